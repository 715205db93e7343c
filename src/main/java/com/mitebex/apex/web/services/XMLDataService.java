package com.mitebex.apex.web.services;

import com.mitebex.apex.model.Person;
import com.mitebex.apex.web.xml.data.ImportResult;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * Provides methods that support import operations
 */
public interface XMLDataService
{
  // ------------------------------------------------------------
  // Methods
  // ------------------------------------------------------------

  /**
   * Imports data from XML.
   */
  public ImportResult importData(InputStream is, Map<String, String> subscriptionIdToContactNamePairs, Person actorDetails)
    throws Exception;

  /**
   * Writes the import result to the given stream.
   */
  public OutputStream writeToOutputStream( OutputStream os, ImportResult importResult );
}
