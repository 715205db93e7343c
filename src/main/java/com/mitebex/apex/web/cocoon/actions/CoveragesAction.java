/*
 * When the remove button is submitted, deletes each selected coverage; GroupService is fetched
 * from the application context by the bean name "groupService".
 */
package com.mitebex.apex.web.cocoon.actions;

import com.mitebex.apex.services.view.GroupService;

import java.util.Collection;
import java.util.Map;

import org.apache.avalon.framework.parameters.Parameters;
import org.apache.cocoon.environment.Redirector;
import org.apache.cocoon.environment.SourceResolver;

public class CoveragesAction extends ApplicationContextAwareAction {
    
	@SuppressWarnings({ "unchecked"})
    public Map act(Redirector redirector, SourceResolver resolver, Map objectModel, String source, Parameters params) throws Exception
    {
		if(isActionSubmitted(objectModel, "removeButton")){
			deleteCoverages(getWebuiUtil().getActionIds(getRequest(objectModel)));
		}		
		return null;
	}

	private void deleteCoverages(Collection<String> coverageIds){
		// An empty selection skips the bean lookup; the collection itself must be non-null.
		if(coverageIds.size() > 0){
			// The cast throws ClassCastException if the "groupService" bean is not a GroupService.
			GroupService coverageServ = (GroupService) getApplicationContext().getBean("groupService");

			for (String id : coverageIds){
				long coverageId = Long.parseLong(id);
				coverageServ.deleteCoverage(coverageId);
			}
		}
	}
	
	
}
