package com.mitebex.apex.web.services;

import com.mitebex.apex.model.Person;
import com.mitebex.apex.services.view.DeviceService;
import com.mitebex.apex.services.view.GroupService;
import com.mitebex.apex.services.view.LocaleService;
import com.mitebex.apex.services.view.OrganizationService;
import com.mitebex.apex.services.view.PersonService;
import com.mitebex.apex.services.view.TeamService;
import com.mitebex.apex.web.xml.data.ImportGroupMembers;
import com.mitebex.apex.web.xml.data.ImportGroups;
import com.mitebex.apex.web.xml.data.ImportPersons;
import com.mitebex.apex.web.xml.data.ImportResult;
import com.mitebex.apex.web.xml.data.ResultCount;
import com.mitebex.apex.web.xml.data.Spreadsheet;
import com.mitebex.apex.web.xml.data.exception.ImportProcessingException;
import com.mitebex.apex.web.xml.data.exception.InvalidFileHandleException;
import com.mitebex.apex.web.xml.data.exception.InvalidXmlDataFormatException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UTFDataFormatException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jdom.input.JDOMParseException;
import org.xml.sax.SAXParseException;

/**
 * Performs the actual work of the Spreadsheet Import feature
 */
public class XMLDataServiceImpl implements XMLDataService {
	
	// Injected dependencies
	private PersonService personService;
	private GroupService groupService;
	private TeamService teamService;
	private DeviceService deviceService;
	private OrganizationService organizationService;
	private ErrorMessageService errorMessageService;
	private UserMessageService userMessageService;
	private LocaleService localeService;

	/**
	 * @return the personService
	 */
	public PersonService getPersonService() {
		return personService;
	}

	/**
	 * @param personService
	 *            the personService to set
	 */
	public void setPersonService(PersonService personService) {
		this.personService = personService;
	}

	/**
	 * @return the teamService
	 */
	public TeamService getTeamService() {
		return teamService;
	}

	/**
	 * @param teamService
	 *            the teamService to set
	 */
	public void setTeamService(TeamService teamService) {
		this.teamService = teamService;
	}

	/**
	 * @return the groupService
	 */
	public GroupService getGroupService() {
		return groupService;
	}

	/**
	 * @param groupService
	 *            the groupService to set
	 */
	public void setGroupService(GroupService groupService) {
		this.groupService = groupService;
	}

	/**
	 * @return the deviceService
	 */
	public DeviceService getDeviceService() {
		return deviceService;
	}

	/**
	 * @param deviceService
	 *            the deviceService to set
	 */
	public void setDeviceService(DeviceService deviceService) {
		this.deviceService = deviceService;
	}

	/**
	 * @return the organizationService
	 */
	public OrganizationService getOrganizationService() {
		return organizationService;
	}

	/**
	 * @param organizationService
	 *            the organizationService to set
	 */
	public void setOrganizationService(OrganizationService organizationService) {
		this.organizationService = organizationService;
	}

	/**
	 * @return the errorMessageService
	 */
	public ErrorMessageService getErrorMessageService() {
		return errorMessageService;
	}

	/**
	 * @param errorMessageService
	 *            the errorMessageService to set
	 */
	public void setErrorMessageService(ErrorMessageService errorMessageService) {
		this.errorMessageService = errorMessageService;
	}

	/**
	 * Imports persons, groups and group members from the spreadsheet in the
	 * InputStream. Additions are processed first, then group and person
	 * removals.
	 * 
	 * @param inputStream
	 *            the spreadsheet data
	 * @param flows
	 *            defaults handed to each import step
	 * @param senderPerson
	 *            the user performing the import
	 * @return The ImportResult's results hold the written spreadsheet when
	 *         records were rejected, and are null otherwise. If the input
	 *         could not be read or processed, the ImportResult carries the
	 *         error message instead.
	 * @throws Exception
	 *             if the spreadsheet with the rejected records can't be
	 *             written
	 */
	public ImportResult importData(InputStream inputStream, Map<String, String> flows, Person senderPerson)
			throws Exception {
		Spreadsheet spreadsheet = null;
		ByteArrayOutputStream results = null;
		List<String> rejectedRecords = new ArrayList<String>();
		ResultCount personsAdded = null;
		ResultCount groupsAdded = null;
		ResultCount groupMembersAdded = null;
		ResultCount personsRemoved = null;
		ResultCount groupsRemoved = null;
		boolean invalidData = false;

		try {
			// process the spreadsheet

			spreadsheet = new Spreadsheet(inputStream);

			ImportPersons importPersons = new ImportPersons(this, senderPerson, spreadsheet, flows);
			ImportGroups importGroups = new ImportGroups(this, senderPerson, spreadsheet, flows);
			ImportGroupMembers importGroupMembers = new ImportGroupMembers(this, senderPerson, spreadsheet, flows);

			personsAdded = importPersons.processData(rejectedRecords, false);
			groupsAdded = importGroups.processData(rejectedRecords, false);
			groupMembersAdded = importGroupMembers.processData(rejectedRecords, false);

			groupsRemoved = importGroups.processData(rejectedRecords, true);
			personsRemoved = importPersons.processData(rejectedRecords, true);

		} catch (UTFDataFormatException e) {
			rejectedRecords.add(new InvalidXmlDataFormatException(this.getErrorMessageService())
					.getLocalizedMessage());
			invalidData = true;
		} catch (JDOMParseException e) {
			rejectedRecords.add(new InvalidXmlDataFormatException(this.getErrorMessageService())
					.getLocalizedMessage());
			invalidData = true;

		} catch (SAXParseException e) {
			rejectedRecords.add(new InvalidXmlDataFormatException(this.getErrorMessageService())
					.getLocalizedMessage());
			invalidData = true;
		} catch (IOException e) {
			rejectedRecords.add(new InvalidFileHandleException(errorMessageService).getLocalizedMessage());
			invalidData = true;
		} catch (Exception e) {
			rejectedRecords.add(new ImportProcessingException(this.getErrorMessageService())
					.getLocalizedMessage());
			invalidData = true;
		}

		if (rejectedRecords.size() > 0 && (!invalidData)) {
			results = new ByteArrayOutputStream();
			spreadsheet.write(results);
		}
		return new ImportResult(results == null ? null : results.toByteArray(),
				personsAdded,
				personsRemoved,
				groupsAdded,
				groupsRemoved,
				groupMembersAdded,
				invalidData ? rejectedRecords.get(rejectedRecords.size() - 1) : null);
	}

	public OutputStream writeToOutputStream(OutputStream outputStream, ImportResult importResult) {
		try {
			outputStream.write(importResult.getResults());
		} catch (IOException ioe) {
			ioe.printStackTrace();
			throw new RuntimeException(ioe);
		}
		return outputStream;
	}

	public LocaleService getLocaleService() {
		return localeService;
	}

	public void setLocaleService(LocaleService localeService) {
		this.localeService = localeService;
	}

	public UserMessageService getUserMessageService() {
		return userMessageService;
	}

	public void setUserMessageService(UserMessageService userMessageService) {
		this.userMessageService = userMessageService;
	}

}
