package com.mitebex.apex.services.view;

/** Service for system quotas. */
public interface SystemQuotaService {
}
