package com.quabelor.rest.validation.json;

import java.util.ArrayList;

/**
 * This class is used to represent a REST error in a way that can be automatically generated to a json object
 */
public class Error
{
  String type;
  String message;
  ArrayList<ErrorDetails> errorDetails;

  public void setType(String type)
  {
    this.type = type;
  }

  public void setMessage(String message)
  {
    this.message = message;
  }

  public void setErrorDetails(ArrayList<ErrorDetails> errorDetails)
  {
    this.errorDetails = errorDetails;
  }
}
