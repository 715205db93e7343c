package com.mitebex.apex.dao.jdbc;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * Base class of the data access objects that query the database through Spring's JdbcTemplate.
 */
public abstract class SpringJDBCDAOImpl extends JdbcDaoSupport {
}
