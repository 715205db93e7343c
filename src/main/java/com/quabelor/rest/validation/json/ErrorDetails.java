package com.quabelor.rest.validation.json;

/**
 * This class is used to represent ErrorDetails in a way that can be automatically generated to a json object
 */
public class ErrorDetails
{
  String jsonPath;
  String details;

  public ErrorDetails(String jsonPath, String details)
  {
    this.jsonPath = jsonPath;
    this.details = details;
  }

  public void setJSONPath(String jSONPath)
  {
    jsonPath = jSONPath;
  }

  public String getJSONPath()
  {
    return jsonPath;
  }

  public String getDetails()
  {
    return details;
  }

  /**
   * @param details the details to set
   */
  public void setDetails(String details)
  {
    this.details = details;
  }

}
