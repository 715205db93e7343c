/*
 * Imports rows from the Groups sheet, either creating or deleting a group in the current user's
 * organization. importData returns false for rows whose Operation contains "remove", and
 * removeData returns false for all other rows, so each row is acted on by only one of them. A new
 * group gets its observer setting from the defaults, the row's timezone or a default one, the
 * current user as sole supervisor, and a 24x7 schedule. Known failures surface as specific
 * exceptions, and any other failure is wrapped in UnknownImportException.
 */
package com.mitebex.apex.web.xml.data;

import com.mitebex.apex.access.AdministrativeGroup;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.location.OrgTimeZone;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.time.Group;
import com.mitebex.apex.web.services.XMLDataServiceImpl;
import com.mitebex.apex.web.xml.data.exception.GroupExistsException;
import com.mitebex.apex.web.xml.data.exception.GroupNotExistsException;
import com.mitebex.apex.web.xml.data.exception.InvalidObserverException;
import com.mitebex.apex.web.xml.data.exception.TimezoneNotFoundException;
import com.mitebex.apex.web.xml.data.exception.UnknownImportException;
import com.mitebex.foundation.utility.StringUtility;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImportGroups extends ImportSpreadsheet {

    /**
     * Compared ignoring case against the ObserverRole default; on a match every role observes the
     * group instead of one named administrative group.
     */
    public final static String OBSERVED_BY_ALL = "Observed by all";

    @SuppressWarnings("unchecked")
    public ImportGroups(XMLDataServiceImpl xmlDataService, Person currentUser, Spreadsheet workbook, Map<String, String> defaults) {
        super(xmlDataService, currentUser, workbook, defaults, "Groups", GROUP_DEFAULTS);
    }
    
    /**
     * Returns a one-element set holding the first admin group whose name matches observer ignoring
     * case. It returns null when observer is null or nothing matches, and the break keeps at most
     * one group even if names repeat.
     */
    protected Set<AdministrativeGroup> getObserverRole(Organization org, String observer) {
        if (observer == null) {
            return null;
        }
        Set<AdministrativeGroup> observers = new HashSet<AdministrativeGroup>();
        Set<AdministrativeGroup> groups = org.getAdminGroups();
        for (AdministrativeGroup group : groups) {
            if (group.getName().equalsIgnoreCase(observer)) {
                observers.add(group);
                break;
            }
        }
        return (observers.size() == 0 ? null : observers);
    }

    @Override
    protected boolean importData(Row row) throws Exception {
        // get values from input worksheet
        String groupName = row.get("GroupName");
        if (groupName != null) {
            groupName = groupName.trim();
        }
        String description = row.get("Description");
        if (description != null) {
            description = description.trim();
        }
        String timezone = row.get("Timezone");
        if (timezone != null) {
            timezone = timezone.trim();
        }
        // A missing or empty timezone cell falls back to the DefaultTimeZone value in the defaults
        // map.
        if (StringUtility.isEmptyString(timezone)) {
            timezone = getDefaults().get("DefaultTimeZone");
        }
        // The observer is not read from the row, so every group in the sheet gets the same
        // ObserverRole default.
        String observer = getDefaults().get("ObserverRole");
        String operation = row.get("Operation"); // contains "remove" (any capitalization) when a group is to be removed
        if (operation != null) {
            operation = operation.trim();
        }
        // "Remove", " REMOVE group " and "removed" all count as a removal, since the only test is
        // a lowercase substring check.
        boolean delete = (operation != null && operation.toLowerCase().contains("remove"));
        
        // import row into system
        try {
            Organization org = getCurrentUser().getOrganization();
            Group coverage = getXMLDataService().getGroupService().getCoverageByTargetName(org, groupName);
            // Removal rows are left to removeData; returning false marks the row as not imported
            // here.
            if (delete) {
                return false;
            }
            // An existing group name is rejected rather than updated, so running the same sheet
            // again fails on every group already present.
            if (coverage != null) {
                throw new GroupExistsException(getXMLDataService().getErrorMessageService(), groupName);
            }
            
            coverage = getXMLDataService().getGroupService().createCoverage(getCurrentUser());
            // find observer
            if (observer.equalsIgnoreCase(OBSERVED_BY_ALL)) {
                coverage.setAllRolesObserve(true);
            } else {
                coverage.setAllRolesObserve(false);
                Set<AdministrativeGroup> observers = getObserverRole(org, observer);
                if (observers == null) {
                    throw new InvalidObserverException(getXMLDataService().getErrorMessageService(), observer);
                }
                coverage.setObservers(observers);
            }
            
            // update fields
            coverage.setTargetName(groupName);
            coverage.setDescription(description);
            // An id not among the organization's time zones throws TimezoneNotFoundException here,
            // so the row stops before saveOrUpdateGroup runs.
            coverage.changeTimezone(lookupTimezone(timezone));
            
            // add current user as supervisor
            Set<Person> supervisors = new HashSet<Person>();
            supervisors.add(getCurrentUser());
            coverage.setSupervisors(supervisors);
            
            // The group is saved, then given its 24x7 schedule, then persisted. ImportGroupMembers
            // later looks for a 24x7 schedule in the group and fails the row without one.
            getXMLDataService().getGroupService().saveOrUpdateGroup(coverage);
            // add 247 schedule
            getXMLDataService().getGroupService().setTwentyFourSevenSchedule(coverage);
            
            getXMLDataService().getGroupService().persistGroup(coverage);
            
        } catch (InvalidObserverException invx) {
            // Known import exceptions are rethrown as they are; all others become
            // UnknownImportException carrying the localized message.
            throw invx;
        } catch (GroupNotExistsException gnx) {
            throw gnx;
        } catch (GroupExistsException gx) {
            throw gx;
        } catch (TimezoneNotFoundException tznf) {
            throw tznf;
        } catch (Exception x) {
            throw new UnknownImportException(getXMLDataService().getErrorMessageService(), x.getLocalizedMessage());
        }
        
        return true;
    }

    @Override
    protected boolean removeData(Row row) throws Exception {
        // get values from input worksheet
        String groupName = row.get("GroupName");
        if (groupName != null) {
            groupName = groupName.trim();
        }
        String operation = row.get("Operation"); // contains "remove" (any capitalization) when a group is to be removed
        boolean delete = (operation != null && operation.toLowerCase().contains("remove"));
        
        // import row into system
        try {
            Organization org = getCurrentUser().getOrganization();
            Group coverage = getXMLDataService().getGroupService().getCoverageByTargetName(org, groupName);
            // Rows without a remove operation belong to importData, though the group lookup above
            // still runs for them.
            if (!delete) {
                return false;
            }
            // Removing a group that does not exist fails the row with GroupNotExistsException
            // instead of being skipped.
            if (coverage == null) {
                throw new GroupNotExistsException(getXMLDataService().getErrorMessageService(), groupName);
            }
            // delete object and return for counting
            getXMLDataService().getGroupService().deleteCoverage(coverage.getId());
            return true;
            
        } catch (GroupNotExistsException gnx) {
            throw gnx;
        } catch (Exception x) {
            throw new UnknownImportException(getXMLDataService().getErrorMessageService(), x.getLocalizedMessage());
        }
    }

    /**
     * Returns the first organization time zone whose id matches. For example, "america/chicago"
     * finds "America/Chicago", while a null or unmatched id ends in TimezoneNotFoundException.
     */
    protected OrgTimeZone lookupTimezone(String timezone) throws Exception {
        // match time zone ids case-insensitively against the organization's time zones
        Organization org = getCurrentUser().getOrganization();
        List<OrgTimeZone> timezones = getXMLDataService().getOrganizationService().getTimeZonesInOrg(org);
        for (OrgTimeZone item : timezones) {
            if (item.getTimeZone().getID().equalsIgnoreCase(timezone)) {
                return item;
            }
        }
        throw new TimezoneNotFoundException(getXMLDataService().getErrorMessageService(), timezone);
    }
}
