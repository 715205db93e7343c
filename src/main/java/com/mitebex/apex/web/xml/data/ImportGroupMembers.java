/*
 * Imports rows from the GroupMembers sheet, each naming a group and a user ID, and adds that
 * person to the group's worker team. For each row it looks up the group and the person in the
 * current user's organization, then finds or creates the team named after the group with a "-team"
 * suffix. It attaches that team to the group's 24x7 schedule and saves both. Lookup failures
 * surface as specific exceptions, and any other failure is wrapped in UnknownImportException.
 */
package com.mitebex.apex.web.xml.data;

import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Team;
import com.mitebex.apex.model.TeamEscalation;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.time.CoverageTimeframe;
import com.mitebex.apex.model.time.Group;
import com.mitebex.apex.web.services.XMLDataServiceImpl;
import com.mitebex.apex.web.xml.data.exception.CoverageTimeframe24x7MissingException;
import com.mitebex.apex.web.xml.data.exception.GroupMemberExistsException;
import com.mitebex.apex.web.xml.data.exception.GroupNotFoundException;
import com.mitebex.apex.web.xml.data.exception.TargetIDNotFoundException;
import com.mitebex.apex.web.xml.data.exception.UnknownImportException;
import com.mitebex.foundation.utility.StringUtility;

import java.util.Map;
import java.util.Set;

public class ImportGroupMembers extends ImportSpreadsheet {

    public ImportGroupMembers(XMLDataServiceImpl xmlDataService, Person currentUser, Spreadsheet workbook, Map<String, String> defaults) {
        super(xmlDataService, currentUser, workbook, defaults, "GroupMembers", null);
    }

    @Override
    protected boolean importData(Row row) throws Exception {
        
        // get input elements
        String groupName = row.get("GroupName");
        if (groupName != null) {
            // Cells are trimmed before lookup; a missing cell stays null and is passed on as it
            // is.
            groupName = groupName.trim();
        }

        String targetID = row.get("UserID");
        if (targetID != null) {
            targetID = targetID.trim();
        }
        
        // import row into system
        try {
            Organization org = getCurrentUser().getOrganization();
            // get coverage
            Group coverage = getXMLDataService().getGroupService().getCoverageByTargetName(org, groupName);
            if (coverage == null) {
                throw new GroupNotFoundException(getXMLDataService().getErrorMessageService(), groupName);
            }
            // validate user id
            String id = getXMLDataService().getPersonService().getPersonIdByTargetName(org, targetID);
            if (StringUtility.isEmptyString(id)) {
                throw new TargetIDNotFoundException(getXMLDataService().getErrorMessageService(), targetID);
            }
            // The id check above means getPerson is reached only for a user ID known in the
            // organization.
            Person person = getXMLDataService().getPersonService().getPerson(id);
            
            // load team, if found add to, otherwise create new and add
            Team group = isTeamInCoverage(coverage, groupName + "-team");
            if (group == null) {
                group = getXMLDataService().getTeamService().createTeam(coverage);
                group.setSubTargetName(groupName + "-team");
            }
            // Duplicates are rejected only when the group disallows them; otherwise the same
            // person can be added again.
            if (!coverage.isAllowedDuplicates() && group.hasMember(person)) {
                throw new GroupMemberExistsException(getXMLDataService().getErrorMessageService(), groupName, targetID);
            }
            group.addMember(person);
            
            // add team to group coverage schedule (default scheduler to schedule team to 24/7/365)
            coverage.setWorkerTeamToSchedule(getTwentyFourSevenSchedule(coverage), group);
            
            group.resetEscalationType(TeamEscalation.DEFAULT_TYPE);
            
            // persist updates
            getXMLDataService().getTeamService().saveOrUpdateTeam(group, coverage);
        } catch (GroupNotFoundException gnfx) {
            // The known import exceptions are rethrown unchanged so the generic handler below does
            // not replace them with UnknownImportException.
            throw gnfx;
        } catch (TargetIDNotFoundException tinfx) {
            throw tinfx;
        } catch (GroupMemberExistsException gmex) {
            throw gmex;
        } catch (CoverageTimeframe24x7MissingException cfxmx) {
            throw cfxmx;
        } catch (Exception x) {
            throw new UnknownImportException(getXMLDataService().getErrorMessageService(), x.getLocalizedMessage());
        }
        
        return true;
    }

    @Override
    protected boolean removeData(Row row) throws Exception {
        // group members are not removed here; every row is reported as handled
        return true;
    }

    /**
     * Returns the first of the group's schedules, in the order the set yields them, that the group
     * service recognises as 24x7.
     */
    protected CoverageTimeframe getTwentyFourSevenSchedule(Group coverage) throws Exception {
        Set<CoverageTimeframe> timeframes = coverage.getSchedules();
        for (CoverageTimeframe item : timeframes) {
            if (getXMLDataService().getGroupService().isTwentyFourSevenSchedule(item)) {
                return item;
            }
        }
        // schedule not found
        throw new CoverageTimeframe24x7MissingException(getXMLDataService().getErrorMessageService(), coverage.getTargetName());
    }

    /**
     * Returns the owned team whose sub-target name equals group ignoring case, or null when none
     * does; a null result makes importData create a new team.
     */
    protected Team isTeamInCoverage(Group coverage, String group) {
        Set<Team> groups = coverage.getOwnedTeams();
        for (Team item : groups) {
            if (item.getSubTargetName().equalsIgnoreCase(group)) {
                return item;
            }
        }
        return null;
    }
}
