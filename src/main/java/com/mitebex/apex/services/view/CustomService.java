/*
 * Declares name-clash checks, ignoring case, for custom attribute categories, custom fields and
 * custom messaging panels within a company, plus removal of a category's attributes that reports
 * which attributes block it.
 */
package com.mitebex.apex.services.view;

import com.mitebex.apex.model.location.Organization;

import java.util.Map;

/** Service for custom attributes, custom fields and custom messaging panels. */
public interface CustomService {

    boolean checkIfCustomAttributeCategoryNameExists(String name, Long categoryId, Long companyId);

    boolean checkIfCustomFieldNameExists(String name, Long customFieldId, Organization organization);

    boolean checkIfCustomMessagingPanelNameExists(String name, Long customMessagingPanelId, Organization organization);

    Map<String, String> removeCustomAttributes(String categoryId);
}
