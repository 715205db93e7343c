package com.mitebex.apex.web.view;

import com.mitebex.apex.model.location.OrgQuotas;
import com.mitebex.apex.services.view.GroupService;
import com.mitebex.apex.services.view.OrganizationService;
import com.mitebex.apex.services.view.PersonService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OrgQuotasViewImpl implements OrgQuotasView{
	private OrganizationService orgService;
	private PersonService personService;
	private GroupService groupService;
	private int totalUsers = 0;
	private int totalMobileUsers = 0;
	private int totalUsersInUse = 0;
	private int totalMobileUsersInUse = 0;
	private int totalGroups = 0;
	private int totalGroupsInUse = 0;
	private int totalMinVoiceLinesIb = 0;
	private int totalMinVoiceLinesOb = 0;
	private int totalVoiceLines = 0;
	private boolean hasSIPLicense = false;
	private boolean hasMobileGatewayLicense = false;

	private List<OrgQuotas> orgQuotas;

	public OrgQuotasViewImpl(OrganizationService orgService, PersonService personService, GroupService groupService){
		this.personService = personService;
		this.groupService = groupService;
		this.orgService = orgService;
		orgQuotas = new ArrayList<OrgQuotas>(this.orgService.getAllCompanyQuotaTotals());
		Collections.sort(orgQuotas);
		recalculateTotals();
	}

	/**
	 * Recalculate the totals for the org service; a quota of -1 means unlimited.
	 */
	@Override
	public void recalculateTotals(){

		for(OrgQuotas oqs : orgQuotas){
			oqs.setGroupsInUse(groupService.getActiveGroupCountByOrg(oqs.getOrganization()));
			oqs.setUsersInUse(personService.getActivePersonCountByOrg(oqs.getOrganization()));
			oqs.setMobileUsersInUse(personService.getNumberOfMobileGatewayUsersByOrg(oqs.getOrganization()));
		}

		totalGroups = 0;
		totalUsers = 0;
		totalMobileUsers = 0;
		totalMinVoiceLinesIb = 0;
		totalMinVoiceLinesOb = 0;

		totalGroupsInUse = 0;
		totalUsersInUse = 0;
		totalMobileUsersInUse = 0;
		totalVoiceLines = 0;

		for(OrgQuotas oq: orgQuotas){

			if(oq.getMaxGroups().intValue() == -1){
				totalGroups = -1;
			} else if(totalGroups != -1) {
				totalGroups += oq.getMaxGroups();
			}

			if(oq.getMaxUsers().intValue() == -1){
				totalUsers = -1;
			} else if(totalUsers != -1) {
				totalUsers += oq.getMaxUsers();
			}

			if(oq.getMaxMobileUsers().intValue() == -1){
				totalMobileUsers = -1;
			} else if(totalMobileUsers != -1) {
				totalMobileUsers += oq.getMaxMobileUsers();
			}

			if(oq.getMinVoiceLinesInbound().intValue() == -1){
				totalMinVoiceLinesIb = -1;
			} else if(totalMinVoiceLinesIb != -1) {
				totalMinVoiceLinesIb += oq.getMinVoiceLinesInbound();
			}

			if(oq.getMinVoiceLinesOutbound().intValue() == -1){
				totalMinVoiceLinesOb = -1;
			} else if(totalMinVoiceLinesOb != -1) {
				totalMinVoiceLinesOb += oq.getMinVoiceLinesOutbound();
			}

			totalGroupsInUse += oq.getGroupsInUse();
			totalUsersInUse += oq.getUsersInUse();
			totalMobileUsersInUse += oq.getMobileUsersInUse();
		}

		if(totalMinVoiceLinesIb == -1 || totalMinVoiceLinesOb == -1){
			totalVoiceLines = -1;
		} else {
			totalVoiceLines = totalMinVoiceLinesIb + totalMinVoiceLinesOb;
		}
	}


	// Standard getters/setters
	@Override
	public List<OrgQuotas> getOrgQuotas(){
		if(orgQuotas != null){
			return orgQuotas;
		}

		return new ArrayList<OrgQuotas>();
	}

	/**
	 * 
	 * @param orgQuotas
	 */
	public void setOrgQuotas(List<OrgQuotas> orgQuotas) {
		this.orgQuotas = orgQuotas;
	}

	/**
	 * @return the totalGroups
	 */
	@Override
	public int getTotalGroups() {
		return totalGroups;
	}

	/**
	 * @param totalGroups the totalGroups to set
	 */
	@Override
	public void setTotalGroups(int totalGroups) {
		this.totalGroups = totalGroups;
	}

	/**
	 * @return the totalMinVoiceLinesIb
	 */
	@Override
	public int getTotalMinVoiceLinesIb() {
		return totalMinVoiceLinesIb;
	}

	/**
	 * @param totalMinVoiceLinesIb the totalMinVoiceLinesIb to set
	 */
	@Override
	public void setTotalMinVoiceLinesIb(int totalMinVoiceLinesIb) {
		this.totalMinVoiceLinesIb = totalMinVoiceLinesIb;
	}

	/**
	 * @return the totalMinVoiceLinesOb
	 */
	@Override
	public int getTotalMinVoiceLinesOb() {
		return totalMinVoiceLinesOb;
	}

	/**
	 * @param totalMinVoiceLinesOb the totalMinVoiceLinesOb to set
	 */
	@Override
	public void setTotalMinVoiceLinesOb(int totalMinVoiceLinesOb) {
		this.totalMinVoiceLinesOb = totalMinVoiceLinesOb;
	}

	/**
	 * @return the totalUsers
	 */
	@Override
	public int getTotalUsers() {
		return totalUsers;
	}

	/**
	 * @return the totalMobileUsers
	 */
	public int getTotalMobileUsers() {
		return totalMobileUsers;
	}

	/**
	 * @param totalMobileUsers the totalMobileUsers to set
	 */
	public void setTotalMobileUsers(int totalMobileUsers) {
		this.totalMobileUsers = totalMobileUsers;
	}

	/**
	 * @param totalUsers the totalUsers to set
	 */
	@Override
	public void setTotalUsers(int totalUsers) {
		this.totalUsers = totalUsers;
	}

	/**
	 * @return the orgService
	 */
	@Override
	public OrganizationService getOrgService() {
		return orgService;
	}

	/**
	 * @param orgService the orgService to set
	 */
	@Override
	public void setOrgService(OrganizationService orgService) {
		this.orgService = orgService;
	}

	/**
	 * @return the groupService
	 */
	public GroupService getGroupService() {
		return groupService;
	}

	/**
	 * @param groupService the groupService to set
	 */
	public void setGroupService(GroupService groupService) {
		this.groupService = groupService;
	}

	/**
	 * @return the personService
	 */
	public PersonService getPersonService() {
		return personService;
	}

	/**
	 * @param personService the personService to set
	 */
	public void setPersonService(PersonService personService) {
		this.personService = personService;
	}

	/**
	 * @return the totalGroupsInUse
	 */
	public int getTotalGroupsInUse() {
		return totalGroupsInUse;
	}

	/**
	 * @param totalGroupsInUse the totalGroupsInUse to set
	 */
	public void setTotalGroupsInUse(int totalGroupsInUse) {
		this.totalGroupsInUse = totalGroupsInUse;
	}

	/**
	 * @return the totalUsersInUse
	 */
	public int getTotalUsersInUse() {
		return totalUsersInUse;
	}

	/**
	 * @return the totalMobileUsersInUse
	 */
	public int getTotalMobileUsersInUse() {
		return totalMobileUsersInUse;
	}

	/**
	 * @param totalMobileUsersInUse the totalMobileUsersInUse to set
	 */
	public void setTotalMobileUsersInUse(int totalMobileUsersInUse) {
		this.totalMobileUsersInUse = totalMobileUsersInUse;
	}

	/**
	 * @param totalUsersInUse the totalUsersInUse to set
	 */
	public void setTotalUsersInUse(int totalUsersInUse) {
		this.totalUsersInUse = totalUsersInUse;
	}

	/**
	 * @return the totalVoiceLines
	 */
	public int getTotalVoiceLines() {
		return totalVoiceLines;
	}

	/**
	 * @param totalVoiceLines the totalVoiceLines to set
	 */
	public void setTotalVoiceLines(int totalVoiceLines) {
		this.totalVoiceLines = totalVoiceLines;
	}

	/**
	 * @return the hasMobileGatewayLicense
	 */
	public boolean isHasMobileGatewayLicense() {
		return hasMobileGatewayLicense;
	}

	/**
	 * @param hasMobileGatewayLicense the hasMobileGatewayLicense to set
	 */
	public void setHasMobileGatewayLicense(boolean hasMobileGatewayLicense) {
		this.hasMobileGatewayLicense = hasMobileGatewayLicense;
	}

	/**
	 * @return the hasSIPLicense
	 */
	public boolean isHasSIPLicense() {
		return hasSIPLicense;
	}

	/**
	 * @param hasSIPLicense the hasSIPLicense to set
	 */
	public void setHasSIPLicense(boolean hasSIPLicense) {
		this.hasSIPLicense = hasSIPLicense;
	}

}
