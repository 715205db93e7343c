package com.mitebex.apex.dao;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Source notifications over Hibernate (the interface declares no operation of its own).
 */
public class SourceNotificationDAOImpl extends HibernateDaoSupport implements SourceNotificationDAO {
}
