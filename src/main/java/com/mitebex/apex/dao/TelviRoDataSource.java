package com.mitebex.apex.dao;

import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * The application's data source (bean "telviRoDataSource"): the database that Hibernate
 * and the patch engine share.
 */
public class TelviRoDataSource extends DriverManagerDataSource {
}
