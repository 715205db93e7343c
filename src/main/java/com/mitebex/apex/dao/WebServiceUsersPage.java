/*
 * Holds the result of the web service user paging query: the users on the requested page and the
 * page count computed from the count query.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.WebServiceUser;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of web service users and the number of pages available.
 */
public class WebServiceUsersPage {

    /**
     * Empty by default, so the no-argument constructor gives an empty page with zero pages.
     */
    private List<WebServiceUser> webServiceUsers = new ArrayList<WebServiceUser>();
    private int numberOfPages;

    public WebServiceUsersPage() {
    }

    public WebServiceUsersPage(List<WebServiceUser> webServiceUsers, int numberOfPages) {
        this.webServiceUsers = webServiceUsers;
        this.numberOfPages = numberOfPages;
    }

    public List<WebServiceUser> getWebServiceUsers() {
        return webServiceUsers;
    }

    public int getNumberOfPages() {
        return numberOfPages;
    }
}
