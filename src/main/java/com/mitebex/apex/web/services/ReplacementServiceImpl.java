/*
 * Adds and updates temporary vacation replacements on top of the inherited replacement service.
 * Adding one builds its name from the replacement period, formatted in the replacement person's
 * preferred time zone, plus the group's display name for coverage replacements. The replacement is
 * then saved through the group service for coverage and through the person service otherwise. Both
 * operations finish by adding the replacement person to the vacationer's favourite persons and
 * saving the vacationer. The services are injected through setters and must be set before either
 * method runs.
 */
package com.mitebex.apex.web.services;

import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.VacationReplacementCategory;
import com.mitebex.apex.model.time.Group;
import com.mitebex.apex.model.vacationReplacements.CoverageVacationReplacement;
import com.mitebex.apex.model.vacationReplacements.GlobalVacationReplacement;
import com.mitebex.apex.model.vacationReplacements.VacationReplacement;
import com.mitebex.apex.services.node.NotificationService;
import com.mitebex.apex.services.view.GroupService;
import com.mitebex.apex.services.view.PersonService;

import java.util.ArrayList;
import java.util.List;

public class ReplacementServiceImpl extends com.mitebex.apex.services.ReplacementServiceImpl  implements ReplacementService{
	
	/**
	 * Saves coverage replacements; injected through setGroupService.
	 */
	GroupService groupService;
	/**
	 * Saves global replacements and the vacationer in both operations.
	 */
	PersonService personService;
	NotificationService notificationService;
	UserMessageService userMessageService;
	
	@Override
	public VacationReplacement addTemoraryReplacement(
			VacationReplacement vacationReplacement) {		
		// Only the COVERAGE category takes this branch; any other category must be a
		// GlobalVacationReplacement, or the cast in the else branch throws ClassCastException.
		if(VacationReplacementCategory.COVERAGE == vacationReplacement.getType()){
			CoverageVacationReplacement coverageReplacement = (CoverageVacationReplacement) vacationReplacement;
			
			Group group = coverageReplacement.getCoverage();
			Person vacationer = coverageReplacement.getVacationer();
			Person replacement = coverageReplacement.getReplacement();
			
			// Dates use the replacement person's preferred time zone, not the vacationer's, so the
			// name shows the replacement's local dates.
			String startDateString = vacationReplacement.getReplacementPeriod().getStartDateFormattedAsString(replacement.getPreferredTimezone().getTimeZone());
			String endDateString = vacationReplacement.getReplacementPeriod().getEndDateFormattedAsString(replacement.getPreferredTimezone().getTimeZone());
			
			// The inherited name builder gets the group display name here, so coverage names carry
			// the covered group.
			String vacationName = getNextVacationReplacementName(startDateString, endDateString, group.getDisplayName());
			
			coverageReplacement.setName(vacationName);
			
			// The replacement is saved before the vacationer, whose favourite persons are updated
			// after this branch.
			groupService.saveOrUpdateCoverageVacationReplacement(coverageReplacement);
			
			List<String> vacationDetails = new ArrayList<String>();
			vacationDetails.add(vacationer.getDisplayName());
			vacationDetails.add(coverageReplacement.getReplacementPeriod().getStartDateFormattedAsString(replacement.getPreferredTimezone().getTimeZone()));
			vacationDetails.add(coverageReplacement.getReplacementPeriod().getEndDateFormattedAsString(replacement.getPreferredTimezone().getTimeZone()));
			
			List<String> messagePayload = new ArrayList<String>(vacationDetails);
			messagePayload.add(group.getTargetName());
			
			vacationReplacement = coverageReplacement;

		} else {
			GlobalVacationReplacement globalReplacement = (GlobalVacationReplacement) vacationReplacement;
			
			Person vacationer = globalReplacement.getVacationer();
			Person replacement = globalReplacement.getReplacement();
			
			String startDateString = vacationReplacement.getReplacementPeriod().getStartDateFormattedAsString(replacement.getPreferredTimezone().getTimeZone());
			String endDateString = vacationReplacement.getReplacementPeriod().getEndDateFormattedAsString(replacement.getPreferredTimezone().getTimeZone());
			
			// A global replacement covers no group, so no group name is passed.
			String vacationName = getNextVacationReplacementName(startDateString, endDateString, null);
			
			globalReplacement.setName(vacationName);
			
			// Global replacements are saved through the person service rather than the group
			// service.
			personService.saveOrUpdateGlobalVacationReplacement(globalReplacement);
			
			List<String> vacationDetails = new ArrayList<String>();
			vacationDetails.add(vacationer.getDisplayName());
			vacationDetails.add(globalReplacement.getReplacementPeriod().getStartDateFormattedAsString(replacement.getPreferredTimezone().getTimeZone()));
			vacationDetails.add(globalReplacement.getReplacementPeriod().getEndDateFormattedAsString(replacement.getPreferredTimezone().getTimeZone()));
			
			vacationReplacement = globalReplacement;
		}
		
		// Runs after either branch; vacationReplacement now refers to the cast object, the same
		// instance that was passed in.
		vacationReplacement.getVacationer().addFavouritePerson(vacationReplacement.getReplacement());
		personService.saveOrUpdatePerson(vacationReplacement.getVacationer());
		
		// The caller gets back its own instance, now named and saved.
		return vacationReplacement;
	}
	
	/**
	 * Adds the replacement to the vacationer's favourite persons, saves the vacationer
	 * and persists the vacation replacement.
	 * 
	 */
	@Override
	public void updateTemoraryReplacement(VacationReplacement vacationReplacement) {
		
		// The favourite person is added and the vacationer saved before the replacement itself is
		// persisted.
		vacationReplacement.getVacationer().addFavouritePerson(vacationReplacement.getReplacement());
		personService.saveOrUpdatePerson(vacationReplacement.getVacationer());
		
		// Unlike the add path, no new name is generated, and the save goes through the inherited
		// method rather than the group or person service.
		saveOrUpdateVacationReplacement(vacationReplacement);
	}	

	public GroupService getGroupService() {
		return groupService;
	}
	
	public void setGroupService(GroupService groupService) {
		this.groupService = groupService;
	}
	
	public NotificationService getNotificationService() {
		return notificationService;
	}
	
	public void setNotificationService(NotificationService notificationService) {
		this.notificationService = notificationService;
	}
	
	public PersonService getPersonService() {
		return personService;
	}
	
	public void setPersonService(PersonService personService) {
		this.personService = personService;
	}

	public UserMessageService getUserMessageService() {
		return userMessageService;
	}

	public void setUserMessageService(UserMessageService userMessageService) {
		this.userMessageService = userMessageService;
	}
}
