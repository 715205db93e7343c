/*
 * Declares operations on web service users: a paged search, in-memory creation for an
 * organization, persisting, attaching, fetching by id, deleting one or many, and a
 * case-insensitive lookup of a request name within a set.
 */
package com.mitebex.apex.web.services;

import com.mitebex.apex.dao.WebServiceUsersPage;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.WebServiceUser;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.search.PaginationSettings;
import com.mitebex.apex.model.search.SearchCriteria;

import java.util.List;
import java.util.Set;

public interface WebServiceUserService
{
  WebServiceUsersPage getPageOfWebServiceUsers( Person searchingUser,
                                                Organization searchOrg,
                                                SearchCriteria criteria,
                                                String userNameCaseSensitive,
                                                PaginationSettings paginationSettings );


  /**
   * The returned user is not stored; persistWebServiceUser is the separate step that saves it.
   */
  WebServiceUser createWebServiceUser( Organization organization );
  void persistWebServiceUser( WebServiceUser webServiceUser );
  WebServiceUser attachWebServiceUser( WebServiceUser webServiceUser );
  WebServiceUser getWebServiceUser( long webServiceUserId );
  void deleteWebServiceUser( WebServiceUser webServiceUser );
  /**
   * The ids come as strings here, unlike the long id taken by getWebServiceUser.
   */
  void deleteWebServiceUsers( List<String> webServiceUserIds );

  /**
   * Finds the request name in the set that matches the given name, ignoring case.
   */
  String getWebServiceRequestWithName( String logicalRequestName,
                                       Set<String> availableWSRequestsNamesOrdered );

  
}
