package com.mitebex.apex.dao;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.search.SearchCriteria;
import com.mitebex.apex.model.search.SearchCriteriaLogic;
import com.mitebex.apex.model.search.SearchCriterion;
import com.mitebex.apex.model.search.SearchType;

/**
 * Turns search criteria into HQL conditions with positional parameters. Only the fields named in the
 * given map (criterion field name to property path) take part; recipients compare by id; a Boolean value
 * is the "active" flag of a notification, tested against its completed property; a criterion without a
 * value (an unreadable date, say) matches nothing.
 */
public final class SearchHql {

    private SearchHql() {
    }

    static void append(StringBuilder hql, List<Object> values, Collection<SearchCriterion> criteria,
            Map<String, String> properties) {
        append(hql, values, criteria, properties, "and");
    }

    /** Appends the criteria as one condition: all of them must hold, or any one when the logic is ANY. */
    static void append(StringBuilder hql, List<Object> values, SearchCriteria criteria, Map<String, String> properties) {
        boolean any = criteria.getSearchCriteriaLogic() == SearchCriteriaLogic.ANY;
        hql.append(any ? " and (1 = 0" : " and (1 = 1");
        append(hql, values, criteria.getSearchCriterion(), properties, any ? "or" : "and");
        hql.append(")");
    }

    private static void append(StringBuilder hql, List<Object> values, Collection<SearchCriterion> criteria,
            Map<String, String> properties, String connective) {
        if (criteria == null) {
            return;
        }
        String join = " " + connective + " ";
        for (SearchCriterion criterion : criteria) {
            String property = properties.get(criterion.getSearchFieldName());
            if (property == null) {
                continue;
            }
            Object value = criterion.getValue();
            if (value == null) {
                hql.append(join).append("1 = 0");
                continue;
            }
            if (value instanceof Boolean) {
                hql.append(join).append(property).append(((Boolean) value) ? " = false" : " = true");
                continue;
            }
            if (value instanceof Collection) {
                List<Object> ids = new ArrayList<Object>();
                for (Object each : (Collection<?>) value) {
                    ids.add(each instanceof Recipient ? ((Recipient) each).getId() : each);
                }
                hql.append(join).append(ids.isEmpty() ? "1 = 0" : property + " in (");
                for (int i = 0; i < ids.size(); i++) {
                    hql.append(i == 0 ? "?" : ", ?");
                }
                hql.append(ids.isEmpty() ? "" : ")");
                values.addAll(ids);
                continue;
            }
            SearchType op = criterion.getOperator() == null ? SearchType.EQUALS : criterion.getOperator();
            if (value instanceof Recipient) {
                value = ((Recipient) value).getId();
            }
            switch (op) {
            case GREATER_THAN:
                hql.append(join).append(property).append(" > ?");
                break;
            case LESS_THAN:
                hql.append(join).append(property).append(" < ?");
                break;
            case CONTAINS:
            case BEGINS_WITH:
                hql.append(join).append("lower(").append(property).append(") like ?");
                value = (op == SearchType.CONTAINS ? "%" : "") + String.valueOf(value).toLowerCase() + "%";
                break;
            default:
                hql.append(join).append(property).append(" = ?");
            }
            values.add(value);
        }
    }

    /** The rows of one page (pages count from 1) and the number of pages. */
    public static <T> List<T> page(List<T> all, int pageNumber, int pageSize) {
        int size = pageSize > 0 ? pageSize : Math.max(all.size(), 1);
        int from = Math.min(Math.max(pageNumber - 1, 0) * size, all.size());
        return new ArrayList<T>(all.subList(from, Math.min(from + size, all.size())));
    }

    static int pages(int count, int pageSize) {
        return pageSize > 0 ? (count + pageSize - 1) / pageSize : 1;
    }
}
