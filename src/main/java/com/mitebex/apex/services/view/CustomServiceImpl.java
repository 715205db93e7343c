/*
 * Checks name clashes for three kinds of custom items by appending one shared name-and-id filter
 * to a query that selects a company's items as c. Removing a category's attributes first collects
 * every attribute used in search criteria, and clears the collection only when there is none.
 */
package com.mitebex.apex.services.view;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import com.mitebex.apex.attributes.Attribute;
import com.mitebex.apex.attributes.AttributeCategory;
import com.mitebex.apex.model.location.Organization;

/**
 * Custom attribute categories, custom fields and custom messaging panels of the companies. Names are unique per
 * company, ignoring case.
 */
public class CustomServiceImpl extends HibernateDaoSupport implements CustomService {

    public boolean checkIfCustomAttributeCategoryNameExists(String name, Long categoryId, Long companyId) {
        return exists("select c.id from Organization o join o.customAttributeCategories c where o.id = ?",
                companyId, name, categoryId);
    }

    public boolean checkIfCustomFieldNameExists(String name, Long customFieldId, Organization organization) {
        return organization != null && exists("select c.id from Organization o join o.customFields c where o.id = ?",
                Long.valueOf(organization.getId()), name, customFieldId);
    }

    public boolean checkIfCustomMessagingPanelNameExists(String name, Long customMessagingPanelId,
            Organization organization) {
        // Messaging panels belong to a company through its event domains, so this query joins
        // those domains instead of a direct collection.
        return organization != null && exists("select c.id from CustomMessagingPanelImpl c, Organization o"
                + " join o.eventDomains d where c.eventDomain = d and o.id = ?",
                Long.valueOf(organization.getId()), name, customMessagingPanelId);
    }

    private boolean exists(String query, Long companyId, String name, Long id) {
        if (name == null || companyId == null) {
            return false;
        }
        // The base query must alias the item as c and end in a where clause on the company id,
        // because the filter is appended with "and". The name is trimmed and compared ignoring
        // case, and a null id becomes 0 so nothing is excluded. For example, " Alpha " clashes
        // with a stored alpha.
        return !getHibernateTemplate().find(query + " and lower(c.name) = lower(?) and c.id <> ?", companyId,
                name.trim(), id == null ? Long.valueOf(0L) : id).isEmpty();
    }

    /**
     * Removes the attributes of the category, unless search criteria (such as those of dynamic teams) use one.
     *
     * @return for each attribute in use, its name mapped to the reason; empty when the attributes were removed
     */
    public Map<String, String> removeCustomAttributes(String categoryId) {
        Map<String, String> inUse = new HashMap<String, String>();
        // Long.valueOf throws on a non-numeric id. An unknown id returns an empty map, the same
        // result as a successful removal.
        AttributeCategory category = (AttributeCategory) getHibernateTemplate().get(AttributeCategory.class,
                Long.valueOf(categoryId.trim()));
        if (category == null) {
            return inUse;
        }
        List<?> used = getHibernateTemplate().find("select distinct a from CustomAttributeSearchCriterionImpl c"
                + " join c.value a where a in (select x from AttributeCategory g join g.attributes x where g.id = ?)",
                category.getId());
        for (Object attribute : used) {
            String name = ((Attribute) attribute).getName();
            inUse.put(name, "The attribute " + name + " of " + category.getName()
                    + " is used in search criteria and cannot be removed.");
        }
        // The attributes are cleared only when none is in use, and the flush writes the change at
        // once.
        if (inUse.isEmpty()) {
            category.getAttributes().clear();
            getHibernateTemplate().flush();
        }
        return inUse;
    }
}
