/*
 * Adds user session records and deletes them by IP address or by session id, each delete first
 * loading the matching records.
 */
package com.mitebex.apex.services.view;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import com.mitebex.apex.model.UserSessionImpl;

/**
 * Keeps the record of who is signed on, from which address, in USER_SESSIONS.
 */
public class UserSessionServiceImpl extends HibernateDaoSupport implements UserSessionService {

    public void deleteAllByIpAddress(String ipAddress) {
        // Removes every record from this address, whichever sessions they belong to; no match
        // deletes nothing.
        getHibernateTemplate().deleteAll(getHibernateTemplate().find("from UserSessionImpl s where s.ipAddress = ?", ipAddress));
    }

    public void deleteBySessionId(String sessionId) {
        getHibernateTemplate().deleteAll(getHibernateTemplate().find("from UserSessionImpl s where s.sessionId = ?", sessionId));
    }

    public void save(UserSessionImpl userSession) {
        getHibernateTemplate().save(userSession);
    }
}
