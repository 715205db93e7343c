/*
 * Builds an HQL query over web service users joined to their person rows, limited to one
 * organization and to persons not marked deleted, plus optional criteria on the target name. One
 * Hibernate callback then runs a count query and a paged select, both bound with the same
 * positional arguments. condition() and value() turn each criterion into a lower-cased comparison
 * and its bound argument. The other methods pass straight to HibernateTemplate get, saveOrUpdate,
 * merge and delete.
 */
package com.mitebex.apex.dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.WebServiceUser;
import com.mitebex.apex.model.WebServiceUserImpl;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.search.PaginationSettings;
import com.mitebex.apex.model.search.SearchCriteria;
import com.mitebex.apex.model.search.SearchCriteriaLogic;
import com.mitebex.apex.model.search.SearchCriterion;
import com.mitebex.apex.model.search.SearchType;

/**
 * Web service users of a company over Hibernate; a web service user's id is the id of its person, whose
 * user id (target name) the searches match.
 */
public class WebServiceUserDAOImpl extends HibernateDaoSupport implements WebServiceUserDAO {

    /**
     * Shared from/where clause. Its single placeholder is the organization id, which must stay
     * first in the argument list.
     */
    private static final String USERS_IN_ORG = " from WebServiceUserImpl w, PersonImpl p"
            + " where p.id = w.id and w.organization.id = ? and p.isDeleted = false";

    public WebServiceUsersPage getPageOfWebServiceUsers(Person searchingUser, Organization organization,
            SearchCriteria criteria, String assignable, PaginationSettings paginationSettings) {
        // Positional arguments in placeholder order: the organization id first, then one value per
        // criterion in the order the clauses are appended.
        final List<Object> arguments = new ArrayList<Object>();
        arguments.add(Long.valueOf(organization.getId()));
        StringBuilder where = new StringBuilder(USERS_IN_ORG);
        if (criteria != null && criteria.hasCriterion()) {
            // ANY joins the criteria with or, and any other logic joins them with and. The group
            // is bracketed so an or cannot escape the organization and deletion filters.
            String logic = criteria.getSearchCriteriaLogic() == SearchCriteriaLogic.ANY ? " or " : " and ";
            where.append(" and (");
            int index = 0;
            for (SearchCriterion criterion : criteria.getSearchCriterion()) {
                where.append(index++ == 0 ? "" : logic).append(condition(criterion.getOperator()));
                // Lower-casing the value to match lower() on the column makes the search
                // case-insensitive. Each criterion therefore needs a non-null string value.
                arguments.add(value(criterion.getOperator(), criterion.getStringValue().toLowerCase()));
            }
            where.append(")");
        }
        final String from = where.toString();
        // Without pagination settings, or with a display size of zero or less, no paging is
        // applied and every match comes back as one page.
        final int size = paginationSettings == null ? 0 : paginationSettings.getDisplayListSize();
        // Page numbers below 1 are raised to 1 so the first-result offset is never negative.
        final int page = paginationSettings == null ? 1 : Math.max(1, paginationSettings.getCurrentPageNumber());
        return (WebServiceUsersPage) getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                Query count = session.createQuery("select count(w)" + from);
                Query users = session.createQuery("select w" + from + " order by p.targetName");
                // HQL positional parameters here are zero-based, so argument i binds to the i-th
                // question mark in both queries.
                for (int i = 0; i < arguments.size(); i++) {
                    count.setParameter(i, arguments.get(i));
                    users.setParameter(i, arguments.get(i));
                }
                long total = ((Number) count.uniqueResult()).longValue();
                if (size > 0) {
                    // Page 3 with size 20 skips 40 rows and fetches at most 20.
                    users.setFirstResult((page - 1) * size).setMaxResults(size);
                }
                @SuppressWarnings("unchecked")
                List<WebServiceUser> list = users.list();
                // Ceiling division: 41 users at 20 per page give (41+19)/20 = 3 pages, and zero
                // users give 0 pages. Unpaged results always report 1.
                int pages = size > 0 ? (int) ((total + size - 1) / size) : 1;
                return new WebServiceUsersPage(list, pages);
            }
        });
    }

    /**
     * BEGINS_WITH, CONTAINS, null and any unlisted operator all fall through to like.
     */
    private String condition(SearchType operator) {
        if (operator == SearchType.GREATER_THAN) {
            return "lower(p.targetName) > ?";
        }
        if (operator == SearchType.LESS_THAN) {
            return "lower(p.targetName) < ?";
        }
        if (operator == SearchType.EQUALS) {
            return "lower(p.targetName) = ?";
        }
        return "lower(p.targetName) like ?";
    }

    /**
     * An operator that is neither listed here nor handled by condition() ends up as a like with no
     * added wildcards.
     */
    private String value(SearchType operator, String value) {
        if (operator == SearchType.BEGINS_WITH) {
            return value + "%";
        }
        if (operator == SearchType.CONTAINS || operator == null) {
            return "%" + value + "%";
        }
        return value;
    }

    public WebServiceUser getWebServiceUser(long webServiceUserId) {
        return (WebServiceUser) getHibernateTemplate().get(WebServiceUserImpl.class, Long.valueOf(webServiceUserId));
    }

    public void persistWebServiceUser(WebServiceUser webServiceUser) {
        getHibernateTemplate().saveOrUpdate(webServiceUser);
    }

    /**
     * merge copies the state onto a persistent instance and returns that instance. The argument
     * stays detached, so callers must continue with the returned object.
     */
    public WebServiceUser attachWebServiceUser(WebServiceUser webServiceUser) {
        return (WebServiceUser) getHibernateTemplate().merge(webServiceUser);
    }

    public void deleteWebServiceUser(WebServiceUser webServiceUser) {
        getHibernateTemplate().delete(webServiceUser);
    }
}
