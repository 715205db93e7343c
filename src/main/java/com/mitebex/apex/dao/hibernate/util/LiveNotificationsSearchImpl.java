package com.mitebex.apex.dao.hibernate.util;

import com.mitebex.apex.dao.LiveNotificationsSearch;

/**
 * The live notification search used with the Hibernate data access objects.
 */
public class LiveNotificationsSearchImpl extends LiveNotificationsSearch {

    public LiveNotificationsSearchImpl() {
    }
}
