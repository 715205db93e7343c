package com.mitebex.apex.services.view;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.SQLQuery;
import org.hibernate.Session;

import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.PersonImpl;
import com.mitebex.apex.model.devices.DeviceName;
import com.mitebex.apex.model.location.Site;
import com.mitebex.apex.model.search.CustomAttributeSearchCriterionImpl;
import com.mitebex.apex.model.search.CustomFieldSearchCriterionImpl;
import com.mitebex.apex.model.search.PaginationSettings;
import com.mitebex.apex.model.search.SearchCriteria;
import com.mitebex.apex.model.search.SearchCriteriaContainerImpl;
import com.mitebex.apex.model.search.SearchCriteriaLogic;
import com.mitebex.apex.model.search.SearchCriterion;
import com.mitebex.apex.model.search.SearchType;

/**
 * The SQL of the person searches (persons, device owners, dynamic team members): search criteria as a condition on
 * the person p (PERSONS), and the persons a query selects. The values of the parameters are added to a list in order.
 */
final class PersonConditions {

    /** The columns of the person fields searched, by search field name. */
    static final Map<String, String> PERSON_COLUMNS = new HashMap<String, String>();

    static {
        PERSON_COLUMNS.put("firstName", "p.FIRST_NAME");
        PERSON_COLUMNS.put("lastName", "p.LAST_NAME");
        PERSON_COLUMNS.put("site", "p.SITE_ID");
    }

    private PersonConditions() {
    }

    /**
     * @return the criteria as one condition: all of them must hold, or any one when the logic is ANY; a container's
     *         criteria in brackets; custom attributes held (PERSON_ATTRIBUTES), custom field values and the fields of
     *         the columns given compared with the criterion's value (text ignoring case: equal, beginning with or
     *         containing it; a site or device name: its id); criteria without a value or column left out; empty for none
     */
    static String condition(SearchCriteria criteria, Map<String, String> columns, List<Object> values) {
        String connective = criteria.getSearchCriteriaLogic() == SearchCriteriaLogic.ANY ? " or " : " and ";
        StringBuilder condition = new StringBuilder();
        for (SearchCriterion criterion : criteria.getSearchCriterion()) {
            String term = term(criterion, columns, values);
            if (term != null) {
                condition.append(condition.length() == 0 ? "" : connective).append(term);
            }
        }
        return condition.toString();
    }

    /** @return the condition of the criteria in brackets; no criteria: true when all must hold, false when any may */
    static String group(SearchCriteria criteria, Map<String, String> columns, List<Object> values) {
        String condition = condition(criteria, columns, values);
        return "(" + (condition.length() > 0 ? condition
                : criteria.getSearchCriteriaLogic() == SearchCriteriaLogic.ANY ? "1 = 0" : "1 = 1") + ")";
    }

    private static String term(SearchCriterion criterion, Map<String, String> columns, List<Object> values) {
        if (criterion instanceof SearchCriteriaContainerImpl) {
            return group((SearchCriteria) criterion.getValue(), columns, values);
        }
        if (criterion instanceof CustomAttributeSearchCriterionImpl) {
            Long attribute = ((CustomAttributeSearchCriterionImpl) criterion).getCustomAttributeId();
            if (attribute == null) {
                return "1 = 0";
            }
            values.add(attribute);
            return "p.ID in (select PERSON_ID from PERSON_ATTRIBUTES where ATTRIBUTE_ID = ?)";
        }
        Object value = criterion.getValue();
        if (value == null || value.toString().length() == 0) {
            return null;
        }
        if (criterion instanceof CustomFieldSearchCriterionImpl) {
            values.add(((CustomFieldSearchCriterionImpl) criterion).getCustomField().getId());
            return "p.ID in (select PERSON_ID from PERSON_CUSTOM_VALUES where CUSTOM_FIELD_ID = ? and "
                    + comparison("VALUE_TEXT", criterion, values) + ")";
        }
        String column = columns.get(criterion.getSearchFieldName());
        if (column == null) {
            return null;
        }
        if (value instanceof Site || value instanceof DeviceName) {
            values.add(Long.valueOf(value instanceof Site ? ((Site) value).getId() : ((DeviceName) value).getId()));
            return column + " = ?";
        }
        return comparison(column, criterion, values);
    }

    /** The column compared with the criterion's value, ignoring case. */
    private static String comparison(String column, SearchCriterion criterion, List<Object> values) {
        String value = criterion.getStringValue().toLowerCase();
        if (criterion.getOperator() == SearchType.CONTAINS || criterion.getOperator() == SearchType.BEGINS_WITH) {
            values.add((criterion.getOperator() == SearchType.CONTAINS ? "%" : "") + value + "%");
            return "lower(" + column + ") like ?";
        }
        values.add(value);
        return "lower(" + column + ") = ?";
    }

    /**
     * @return the persons of the ids the query selects with the values as its parameters; with a page size, those
     *         of that page alone
     */
    static List<Person> persons(Session session, String sql, List<Object> values, PaginationSettings page) {
        SQLQuery query = session.createSQLQuery(sql);
        for (int i = 0; i < values.size(); i++) {
            query.setParameter(i, values.get(i));
        }
        if (page != null && page.getDisplayListSize() > 0) {
            query.setFirstResult((page.getCurrentPageNumber() - 1) * page.getDisplayListSize());
            query.setMaxResults(page.getDisplayListSize());
        }
        List<Person> persons = new ArrayList<Person>();
        for (Object id : query.list()) {
            persons.add((Person) session.get(PersonImpl.class, Long.valueOf(((Number) id).longValue())));
        }
        return persons;
    }
}
