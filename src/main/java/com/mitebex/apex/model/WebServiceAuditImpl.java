/*
 * Holds one audited web service call as values fixed at construction. Apart from setId there are
 * no setters, so an audit entry is written once and then only read. The no-argument constructor
 * leaves every field null except organizationId, which is 0.
 */
package com.mitebex.apex.model;

import java.util.Date;

/**
 * Default {@link WebServiceAudit}: when, who, which method, with what result, for which organization.
 */
public class WebServiceAuditImpl implements WebServiceAudit {

    private Long id;
    /**
     * Taken from the caller rather than stamped here, so the caller decides which moment is
     * recorded.
     */
    private Date auditDate;
    private String user;
    private String method;
    private String status;
    private String request;
    private String response;
    private String errorMessage;
    /**
     * A primitive long, so an audit with no organization reads as 0 rather than null.
     */
    private long organizationId;

    public WebServiceAuditImpl() {
    }

    public WebServiceAuditImpl(Date auditDate, String user, String method, String status, String request,
            String response, String errorMessage, long organizationId) {
        this.auditDate = auditDate;
        this.user = user;
        this.method = method;
        this.status = status;
        this.request = request;
        this.response = response;
        this.errorMessage = errorMessage;
        this.organizationId = organizationId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Date getAuditDate() {
        return auditDate;
    }

    public String getUser() {
        return user;
    }

    public String getMethod() {
        return method;
    }

    public String getStatus() {
        return status;
    }

    public String getRequest() {
        return request;
    }

    public String getResponse() {
        return response;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public long getOrganizationId() {
        return organizationId;
    }
}
