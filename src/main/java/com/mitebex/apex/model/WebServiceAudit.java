package com.mitebex.apex.model;

/**
 * Audit record of one web service request.
 */
public interface WebServiceAudit {
}
