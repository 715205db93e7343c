/*
 * Contract for finding, loading, saving, merging and deleting web service users. The paging query
 * returns a WebServiceUsersPage that carries one page of users and the page count.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.WebServiceUser;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.search.PaginationSettings;
import com.mitebex.apex.model.search.SearchCriteria;

/**
 * Data access for web service users.
 */
public interface WebServiceUserDAO {

    WebServiceUsersPage getPageOfWebServiceUsers(Person searchingUser, Organization organization, SearchCriteria criteria,
            String assignable, PaginationSettings paginationSettings);

    WebServiceUser getWebServiceUser(long webServiceUserId);

    void persistWebServiceUser(WebServiceUser webServiceUser);

    WebServiceUser attachWebServiceUser(WebServiceUser webServiceUser);

    void deleteWebServiceUser(WebServiceUser webServiceUser);
}
