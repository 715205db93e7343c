/*
 * Carries the inputs for LiveNotificationDAO.getPageOfLiveNotifications: the criteria, the page
 * number and the page size. It defaults to the first page of 10 rows. The class is abstract, so it
 * is used through subclasses.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.search.SearchCriterion;

import java.util.ArrayList;
import java.util.List;

/**
 * A search for a page of live notifications: the criteria and the page wanted.
 */
public abstract class LiveNotificationsSearch {

    /**
     * Setting null is allowed: SearchHql then adds no condition, and every notification matches.
     */
    private List<SearchCriterion> criteria = new ArrayList<SearchCriterion>();
    /**
     * Pages count from 1, and any value below 1 is read as the first page.
     */
    private int pageNumber = 1;
    private int pageSize = 10;

    public List<SearchCriterion> getCriteria() {
        return criteria;
    }

    public void setCriteria(List<SearchCriterion> criteria) {
        this.criteria = criteria;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
