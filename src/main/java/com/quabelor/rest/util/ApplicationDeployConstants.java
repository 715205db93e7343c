/*
 * Builds REST path strings by concatenation; the two engine URL strings end in %s placeholders for
 * String.format, the pattern taking the host first and then the value after /engines/.
 */
package com.quabelor.rest.util;

public interface ApplicationDeployConstants {
	String REST_DEPLOYED_CHAR_SET = "UTF-8";
	
	String QUABELOR_RESTAPI_PATH = "/reapi";
	String VERSION_DATE = "versiondate";
    String VERSION_PART = "/{"+ VERSION_DATE +"}";
    
	String REAPI_VERSION1 = "/2012-03-01";
	
	String CREATE_EVENT_CONTEXT = "/engines";
	
	String REST_DEPLOYED_ENGINE_URL_BASE = QUABELOR_RESTAPI_PATH + REAPI_VERSION1 + CREATE_EVENT_CONTEXT + "/%s";
	
	String DEFAULT_REST_DEPLOYED_ENGINE_URL_PATTERN = "https://%s" + REST_DEPLOYED_ENGINE_URL_BASE;

}
