/*
 * Pairs an attribute category with the ids of selected attributes, converting string ids from a
 * form into Long values.
 */
package com.mitebex.apex.web.search;

import com.mitebex.apex.attributes.Attribute;
import com.mitebex.apex.attributes.AttributeCategory;

import java.util.ArrayList;
import java.util.Collection;

/**
 * This is a super wrapper class for associating custom attributes to
 * dynamic search teams. This aggregates both an {@link AttributeCategory}
 * and a list of associated id values.
 */
public class DynamicTeamCustomAttributeContainer {
    protected AttributeCategory attributeCategory;
    protected Collection<Long> customAttributeIdList;

    public DynamicTeamCustomAttributeContainer() {
    }

    /**
     * Only ids that belong to the category are kept, in the category's attribute order; strings
     * for other ids are dropped.
     */
    public DynamicTeamCustomAttributeContainer(AttributeCategory attributeCategory, Collection<String> customAttributeIdList) {
        this.setAttributeCategory(attributeCategory);

        this.customAttributeIdList = new ArrayList<Long>();

        for (Attribute attribute: attributeCategory.getAttributes()) {
            // Matching is by exact string form, so "7" selects attribute 7 but "07" or " 7" does
            // not.
            if (customAttributeIdList.contains(String.valueOf(attribute.getId()))) {
                this.customAttributeIdList.add(attribute.getId());
            }
        }
    }

    public Collection<Long> getCustomAttributeIdList() {
        return customAttributeIdList;
    }

    public void setCustomAttributeIdList(Collection<Long> customAttributeIdList) {
        this.customAttributeIdList = customAttributeIdList;
    }

    /**
     * Unlike the constructor, this keeps every id without checking the category; a non-numeric
     * string makes Long.valueOf throw NumberFormatException and leaves the list unchanged.
     */
    public void setCustomAttributeIdListWithStrings(Collection<String> customAttributeStringIdList) {
        Collection<Long> customAttributeLongIdList = new ArrayList<Long>();

        for (String stringId: customAttributeStringIdList) {
            customAttributeLongIdList.add(Long.valueOf(stringId));
        }
        this.customAttributeIdList = customAttributeLongIdList;
    }

    public AttributeCategory getAttributeCategory() {
        return attributeCategory;
    }

    public void setAttributeCategory(AttributeCategory attributeCategory) {
        this.attributeCategory = attributeCategory;
    }

}
