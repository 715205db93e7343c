/*
 * Purges runtime tables with native SQL in the current Hibernate session, choosing the set of
 * tables by name prefix according to the purge type. Each purge is recorded as a row giving the
 * person, the purge type and a UTC time.
 */
package com.mitebex.apex.services.view;

import java.sql.Timestamp;

import org.hibernate.Session;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import com.mitebex.apex.audit.PurgeType;
import com.mitebex.apex.dao.hibernate.TelviRoH2Dialect;
import com.mitebex.apex.model.Person;

/**
 * Purges the runtime data of events, notifications and node messages (and their archive with the historical
 * purge), and records who purged.
 */
public class DatabaseManagementServiceImpl extends HibernateDaoSupport implements DatabaseManagementService {

    private static final String[] RUNTIME = {"RUNTIME"};

    private static final String[] RUNTIME_AND_ARCHIVE = {"RUNTIME", "ARCHIVE"};

    public void expireRuntimeData(Person person, PurgeType purgeType) {
        Session session = getSession();
        // DELETE_ALL_RUNTIME_DATA purges only the RUNTIME tables; any other type also purges the
        // ARCHIVE tables with the same steps.
        for (String prefix : purgeType == PurgeType.DELETE_ALL_RUNTIME_DATA ? RUNTIME : RUNTIME_AND_ARCHIVE) {
            session.createSQLQuery("delete from " + prefix + "_AUDIT_EVENTS").executeUpdate();
            session.createSQLQuery("delete from " + prefix + "_SOURCE_RECIPIENTS").executeUpdate();
            // Parent and source links among notifications are cleared before the notification rows
            // are deleted. The statements run in order from audit events and source recipients
            // down to notifications and events.
            session.createSQLQuery("update " + prefix + "_NOTIFICATIONS set PARENT_ID = null, SOURCE_NOTIFICATION_ID = null")
                    .executeUpdate();
            session.createSQLQuery("delete from " + prefix + "_NOTIFICATIONS").executeUpdate();
            session.createSQLQuery("delete from " + prefix + "_EVENTS").executeUpdate();
        }
        // Runtime messages are deleted once, whatever the purge type.
        session.createSQLQuery("delete from RUNTIME_MESSAGES").executeUpdate();
    }

    public void savePurgeAuditEvent(Person person, PurgeType purgeType) {
        getSession().createSQLQuery("insert into PURGE_AUDIT_EVENTS (PERSON_ID, PURGE_TYPE, PURGE_DATE) values (?, ?, ?)")
                .setLong(0, person.getId()).setString(1, purgeType.name())
                .setTimestamp(2, TelviRoH2Dialect.getUtcDate()).executeUpdate();
    }
}
