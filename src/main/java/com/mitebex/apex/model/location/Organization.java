package com.mitebex.apex.model.location;

import com.mitebex.apex.access.AdministrativeGroup;
import com.mitebex.apex.attributes.Attribute;
import com.mitebex.apex.attributes.AttributeCategory;
import com.mitebex.apex.model.CustomField;
import com.mitebex.apex.model.EventDomain;
import com.mitebex.apex.model.Status;
import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.apex.model.devices.OrgDeviceName;
import com.mitebex.apex.model.time.HolidayContainer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * A company using the system, with its sites, device names, custom fields and event domains.
 */
public class Organization {

    private long id;
    private String name;
    private Status status;
    private SortedSet<Site> sites = new TreeSet<Site>();
    private Set<OrgDeviceName> orgDeviceNames = new HashSet<OrgDeviceName>();
    private Set<AdministrativeGroup> adminGroups = new HashSet<AdministrativeGroup>();
    private Collection<AttributeCategory> customAttributeCategories = new ArrayList<AttributeCategory>();
    private Map<Long, CustomField> customFields = new HashMap<Long, CustomField>();
    private Map<Long, EventDomain> eventDomains = new HashMap<Long, EventDomain>();
    private Set<DeviceType> validDeviceTypes = new HashSet<DeviceType>();
    private Map<Long, HolidayContainer> holidays = new HashMap<Long, HolidayContainer>();

    public Organization() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public SortedSet<Site> getSites() {
        return sites;
    }

    public void setSites(SortedSet<Site> sites) {
        this.sites = sites;
    }

    /**
     * @return the site of this organization with the given id, or null
     */
    public Site getSite(Long siteId) {
        if (siteId == null) {
            return null;
        }
        for (Site site : sites) {
            if (site.getId() == siteId.longValue()) {
                return site;
            }
        }
        return null;
    }

    public Set<OrgDeviceName> getOrgDeviceNames() {
        return orgDeviceNames;
    }

    public void setOrgDeviceNames(Set<OrgDeviceName> orgDeviceNames) {
        this.orgDeviceNames = orgDeviceNames;
    }

    /**
     * Adds a device name to this organization and makes this organization its owner.
     */
    public void addDeviceName(OrgDeviceName deviceName) {
        deviceName.setOrganization(this);
        orgDeviceNames.add(deviceName);
    }

    /**
     * @param key the name or the id of a device name
     * @return the matching device name of this organization, or null
     */
    public OrgDeviceName getOrgDeviceName(String key) {
        if (key == null) {
            return null;
        }
        for (OrgDeviceName deviceName : orgDeviceNames) {
            if (key.equals(deviceName.getName()) || key.equals(String.valueOf(deviceName.getId()))) {
                return deviceName;
            }
        }
        return null;
    }

    public Set<AdministrativeGroup> getAdminGroups() {
        return adminGroups;
    }

    public void setAdminGroups(Set<AdministrativeGroup> adminGroups) {
        this.adminGroups = adminGroups;
    }

    public Collection<AttributeCategory> getCustomAttributeCategories() {
        return customAttributeCategories;
    }

    public void setCustomAttributeCategories(Collection<AttributeCategory> customAttributeCategories) {
        this.customAttributeCategories = customAttributeCategories;
    }

    /**
     * @return the attributes of all custom attribute categories
     */
    public Collection<Attribute> getAllCustomAttributes() {
        Collection<Attribute> attributes = new ArrayList<Attribute>();
        for (AttributeCategory category : customAttributeCategories) {
            if (category.getAttributes() != null) {
                attributes.addAll(category.getAttributes());
            }
        }
        return attributes;
    }

    /**
     * @return the custom attribute with the given id, or null
     */
    public Attribute getCustomAttribute(Long attributeId) {
        for (Attribute attribute : getAllCustomAttributes()) {
            if (attribute.getId() != null && attribute.getId().equals(attributeId)) {
                return attribute;
            }
        }
        return null;
    }

    public Map<Long, CustomField> getCustomFields() {
        return customFields;
    }

    public void setCustomFields(Map<Long, CustomField> customFields) {
        this.customFields = customFields;
    }

    /**
     * @return the custom field with the given id, or null
     */
    public CustomField getCustomField(long customFieldId) {
        return customFields.get(Long.valueOf(customFieldId));
    }

    public Map<Long, EventDomain> getEventDomains() {
        return eventDomains;
    }

    public void setEventDomains(Map<Long, EventDomain> eventDomains) {
        this.eventDomains = eventDomains;
    }

    /**
     * @param eventDomainId the id of the event domain, as text
     * @return the event domain with that id, or null
     */
    public EventDomain getEventDomain(String eventDomainId) {
        try {
            return eventDomains.get(Long.valueOf(eventDomainId));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public Set<DeviceType> getValidDeviceTypes() {
        return validDeviceTypes;
    }

    public void setValidDeviceTypes(Set<DeviceType> validDeviceTypes) {
        this.validDeviceTypes = validDeviceTypes;
    }

    /**
     * @return the company holidays, keyed by the id of the holiday
     */
    public Map<Long, HolidayContainer> getHolidays() {
        return holidays;
    }

    public void setHolidays(Map<Long, HolidayContainer> holidays) {
        this.holidays = holidays;
    }
}
