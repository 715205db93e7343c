/*
 * Deletes the selected companies (organizations) when the remove button is submitted. Each id is
 * parsed, the organization is loaded, and the default organization is skipped; any other is
 * deleted. Refusals and deletion exceptions both become entries in the "undeletableCompanies" map,
 * keyed by message text with the company name as value. That map is kept on the request and also
 * returned.
 */
package com.mitebex.apex.web.cocoon.actions;

import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.services.view.OrganizationService;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.avalon.framework.parameters.Parameters;
import org.apache.cocoon.environment.ObjectModelHelper;
import org.apache.cocoon.environment.Redirector;
import org.apache.cocoon.environment.Request;
import org.apache.cocoon.environment.SourceResolver;

public class CompaniesAction extends ApplicationContextAwareAction {
	
	/**
	 * Empty Constructor
	 */
    public CompaniesAction() { }

	/**
	 * Constructor taking the web UI utility to use
	 */
	public CompaniesAction(WebUIUtility webUIUtility) {
		// Stores the given utility, so getWebuiUtil returns it instead of one supplied later.
		setWebuiUtil(webUIUtility);
	}

	@SuppressWarnings({ "unchecked", "static-access" })
    public Map<String, String> act(Redirector redirector, SourceResolver resolver, Map objectModel, String source, Parameters params) throws Exception
    {
		Request request = ObjectModelHelper.getRequest(objectModel);

		if(isActionSubmitted(objectModel, "removeButton")){
			deleteCompanies(
					getWebuiUtil().getActionIds(request), request);
		}
		
		// The result of deleteCompanies is dropped here; callers read the "undeletableCompanies"
		// request attribute instead.
		return null;
	}
	
	/**
	 * Delete companies
	 * @param companyIds
	 * @param request
	 * @return undeletableCompanies
	 */
	@SuppressWarnings("unchecked")
    public Map<String, String> deleteCompanies(Collection<String> companyIds, Request request) {
		
		// Starts from any map already on the request, so entries added earlier in the same request
		// are kept. It stays null until the first failure.
		Map<String, String> undeletableCompanies = (Map<String, String>) request.getAttribute("undeletableCompanies");
		
		OrganizationService organizationService = getWebuiUtil().getOrgService();
			
		for (String idStr :  companyIds) {
			// A non-numeric id makes Long.parseLong throw; that is not caught, so the loop ends
			// there.
			Organization company = organizationService.getOrganization(Long.parseLong(idStr));
				
				if(organizationService.isDefaultOrganization(company)){
					if(undeletableCompanies == null){
						undeletableCompanies = new HashMap<String, String>();
					}
					
					// The key is a fixed text, so a second default company in the same batch would
					// replace this entry.
					undeletableCompanies.put("Deleting the Default Company is not permitted.", company.getName());
					request.setAttribute("undeletableCompanies", undeletableCompanies);
					// Skips the delete for the default company.
					continue;
				}
				
				try {
					organizationService.deleteOrganization(company);
				} catch (Exception e) {
					if(undeletableCompanies == null){
						undeletableCompanies = new HashMap<String, String>();
					}
					
					// Any exception from the delete is reported as "in use". The company name is
					// part of the key, so each failed company gets its own entry.
					undeletableCompanies.put("Deleting '" + company.getName() + "' is not permitted because it is currently in use.", company.getName());
					request.setAttribute("undeletableCompanies", undeletableCompanies);
				}
		}
		
		// Returns null when nothing failed and no map was on the request before.
		return undeletableCompanies;
	}
}
