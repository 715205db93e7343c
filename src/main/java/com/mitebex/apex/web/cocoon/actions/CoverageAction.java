/*
 * When the remove button is submitted, deletes each selected coverage through GroupService; a
 * second constructor lets a WebUIUtility be supplied directly.
 */
package com.mitebex.apex.web.cocoon.actions;

import com.mitebex.apex.services.view.GroupService;

import java.util.Collection;
import java.util.Map;

import org.apache.avalon.framework.parameters.Parameters;
import org.apache.cocoon.environment.Redirector;
import org.apache.cocoon.environment.Request;
import org.apache.cocoon.environment.SourceResolver;

public class CoverageAction extends ApplicationContextAwareAction {

	/**
	 * Empty Constructor
	 */
    public CoverageAction() { }

	/**
	 * Constructor taking the web UI utility to use
	 */
	public CoverageAction(WebUIUtility webUIUtility) {
		// Stores the given utility, so getWebuiUtil returns it.
		setWebuiUtil(webUIUtility);
	}

	@SuppressWarnings({ "unchecked", "static-access" })
    public Map act(Redirector redirector, SourceResolver resolver, Map objectModel, String source, Parameters params) throws Exception
    {
		Request request = getRequest(objectModel);

		if(isActionSubmitted(objectModel, "removeButton")){
			deleteCoverage(getWebuiUtil().getActionIds(request));
		}
		
		// Null is returned whether or not anything was deleted.
		return null;
	}
	
	/**
	 * Delete coverage
	 * @param coverageIds
	 */
	public void deleteCoverage(Collection<String> coverageIds) {
		GroupService service = getWebuiUtil().getGroupService();
		// coverageIds must be non-null. Each id is parsed with Long.valueOf, which throws
		// NumberFormatException for non-numeric text.
		for (String id : coverageIds){
			service.deleteCoverage(Long.valueOf(id));
		}
	}
}
