package com.mitebex.apex.services.view;

import com.mitebex.apex.audit.PurgeType;
import com.mitebex.apex.model.Person;

/** Service purging runtime data from the database. */
public interface DatabaseManagementService {

    void expireRuntimeData(Person person, PurgeType purgeType);

    void savePurgeAuditEvent(Person person, PurgeType purgeType);
}
