/*
 * Extends the person search form with device type and device name filters, turning each non-empty
 * selection into an equality criterion and merging them with the person and custom-field criteria
 * into one search. getAllSearchCriteria is the entry point; hasCriteria builds the full set just
 * to test whether any criterion exists.
 */
package com.mitebex.apex.web.search;

import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.apex.model.devices.OrgDeviceName;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.search.BasicSearchCriterionImpl;
import com.mitebex.apex.model.search.DeviceSearchFieldName;
import com.mitebex.apex.model.search.HibernateSearchCriteriaImpl;
import com.mitebex.apex.model.search.SearchCriteria;
import com.mitebex.apex.model.search.SearchCriteriaLogic;
import com.mitebex.apex.model.search.SearchType;
import com.mitebex.foundation.utility.StringUtility;

import java.util.Set;

/**
 * Device-specific search criteria
 */
public class DeviceSearchCriteriaView extends PersonSearchCriteriaView {
    protected String deviceType;
    protected String deviceName;

    public DeviceSearchCriteriaView(Organization company) {
        super(company);

        Set<OrgDeviceName> orgDeviceNames = company.getOrgDeviceNames();
        for (OrgDeviceName orgDeviceName : orgDeviceNames) {
            orgDeviceName.getName();
        }
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceTypeString) {
        this.deviceType = deviceTypeString;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceNameString) {
        this.deviceName = deviceNameString;
    }

    public SearchCriteria getDeviceSearchCriteria() {
        BasicSearchCriterionImpl criterion;
        SearchCriteria deviceSearchCriteria = new HibernateSearchCriteriaImpl();

        // An empty value or "0" adds no device type filter.
        if (!(StringUtility.isEmptyString(deviceType) || (deviceType.equals("0")))) {
            DeviceType deviceType =
                (DeviceType) DeviceType.valueOf(DeviceType.class, this.deviceType);
            if (deviceType != null) {
                // for device type code
                criterion = new BasicSearchCriterionImpl();
                criterion.setSearchFieldName(DeviceSearchFieldName.DEVICE_TYPE.getAccessorName());
                criterion.setOperator(SearchType.EQUALS);
                // Matches on the type's name string.
                criterion.setValue(deviceType.getName());
                deviceSearchCriteria.addSearchCriterion(criterion);
            }
            // The logic is set to ALL whenever a value was given, even if the lookup found no type
            // and no criterion was added.
            deviceSearchCriteria.setSearchCriteriaLogic(SearchCriteriaLogic.ALL);
        }

        if (!(StringUtility.isEmptyString(deviceName) || (deviceName.equals("0")))) {
            // The name is resolved through the company; an unknown name adds no criterion.
            OrgDeviceName deviceName = this.company.getOrgDeviceName(this.deviceName);
            if (deviceName != null) {
                criterion = new BasicSearchCriterionImpl();
                criterion.setSearchFieldName(DeviceSearchFieldName.DEVICE_NAME.getAccessorName());
                criterion.setOperator(SearchType.EQUALS);
                // Unlike the type filter, the value here is the resolved OrgDeviceName object, not
                // a string.
                criterion.setValue(deviceName);
                deviceSearchCriteria.addSearchCriterion(criterion);
            }
            deviceSearchCriteria.setSearchCriteriaLogic(SearchCriteriaLogic.ALL);
        }
        return deviceSearchCriteria;
    }

    public SearchCriteria getPersonSearchCriteria() {
        // Returns only the person criteria from the parent, without custom-field or device
        // filters.
        return super.getSearchCriteria();
    }

    @Override
    public boolean hasCriteria() {
        // Builds the full merged criteria, so it costs the same lookups as a search.
        return getAllSearchCriteria().hasCriterion();
    }

    @Override
    public SearchCriteria getAllSearchCriteria() {
        // Custom-field and device criteria are appended into the criterion collection of the
        // object from getSearchCriteria, so all filters end up in that one criteria object.
        SearchCriteria criteria = getSearchCriteria();
        SearchCriteria customCriteria = getCustomFieldSearchCriteria();
        SearchCriteria deviceCriteria = getDeviceSearchCriteria();

        if (customCriteria.hasCriterion()) {
            criteria.getSearchCriterion().addAll(customCriteria.getSearchCriterion());
        }

        if (deviceCriteria.hasCriterion()) {
            criteria.getSearchCriterion().addAll(deviceCriteria.getSearchCriterion());
        }

        return criteria;
    }
}
