package com.mitebex.apex.services.view;

/** Service for security audit records. */
public interface SecurityAuditService {
}
