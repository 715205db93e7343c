package com.mitebex.apex.services.model;

/** Domain service for dynamic teams. */
public interface DynamicTeamDomainService {
}
