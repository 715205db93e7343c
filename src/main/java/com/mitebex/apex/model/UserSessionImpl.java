/*
 * Records one login session as fixed data. The full constructor fills every field and only the id
 * has a setter, so nothing but the id can change after construction. The no-argument constructor
 * leaves all text and date fields null and personId at 0.
 */
package com.mitebex.apex.model;

import java.util.Date;

/**
 * Record of one web login session: who logged in, when, from where and with which browser.
 */
public class UserSessionImpl {

    private Long id;
    private String sessionId;
    private String userFullName;
    private Date loginDate;
    private String ipAddress;
    private String webLogin;
    private String userAgent;
    /**
     * A primitive long, so unlike id it is never null; an unset person reads as 0.
     */
    private long personId;

    public UserSessionImpl() {
    }

    public UserSessionImpl(String sessionId, String userFullName, Date loginDate, String ipAddress, String webLogin,
            String userAgent, long personId) {
        this.sessionId = sessionId;
        this.userFullName = userFullName;
        this.loginDate = loginDate;
        this.ipAddress = ipAddress;
        this.webLogin = webLogin;
        this.userAgent = userAgent;
        this.personId = personId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getUserFullName() {
        return userFullName;
    }

    public Date getLoginDate() {
        return loginDate;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getWebLogin() {
        return webLogin;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public long getPersonId() {
        return personId;
    }
}
