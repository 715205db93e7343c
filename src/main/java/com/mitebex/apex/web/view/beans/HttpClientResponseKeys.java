/*
 * Holds three strings (a response key, a notification key and a response message) plus one boolean
 * per string, exposed only through plain getters and setters with no checks or logic.
 */
package com.mitebex.apex.web.view.beans;

public class HttpClientResponseKeys {
    
	private String responseKey;
	private String notificationKey;
	private String responseMessage;
    /**
     * Each flag is independent of its string: setResponseKey leaves responseKeySet untouched, so a
     * caller marking a value as present must call both setters; flags start false and strings
     * start null.
     */
    private boolean responseKeySet;
    private boolean notificationKeySet;
    private boolean responseMessageSet;
    
    
    public String getResponseMessage() {
        return responseMessage;
    }
    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }
    
    public String getResponseKey() {
        return responseKey;
    }
    public void setResponseKey(String responseKey) {
        this.responseKey = responseKey;
    }
    public String getNotificationKey() {
        return notificationKey;
    }
    public void setNotificationKey(String notificationKey) {
        this.notificationKey = notificationKey;
    }
    public boolean isResponseKeySet() {
        return responseKeySet;
    }
    public void setResponseKeySet(boolean responseKeySet) {
        this.responseKeySet = responseKeySet;
    }
    public boolean isNotificationKeySet() {
        return notificationKeySet;
    }
    public void setNotificationKeySet(boolean notificationKeySet) {
        this.notificationKeySet = notificationKeySet;
    } 
    public boolean isResponseMessageSet() {
        return responseMessageSet;
    }
    public void setResponseMessageSet(boolean responseMessageSet) {
        this.responseMessageSet = responseMessageSet;
    }

	
}
