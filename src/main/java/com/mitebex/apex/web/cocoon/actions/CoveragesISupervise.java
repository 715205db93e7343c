/*
 * Supplies the sitemap with the groups the logged-in user supervises, under the key
 * "coveragesISuperviseList".
 */
package com.mitebex.apex.web.cocoon.actions;

import com.mitebex.apex.model.devices.VirtualDevice;
import com.mitebex.apex.model.time.Group;
import com.mitebex.apex.services.view.PersonService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.avalon.framework.parameters.Parameters;
import org.apache.cocoon.environment.Redirector;
import org.apache.cocoon.environment.SourceResolver;

public class CoveragesISupervise extends ApplicationContextAwareAction {
	
	public CoveragesISupervise(){
		VirtualDevice dev = new VirtualDevice();
		dev.getVirtualType();
	}
	
	@SuppressWarnings("unchecked")
    public Map act(Redirector redirector, SourceResolver resolver, Map objectModel, String source, Parameters params) throws Exception {
		Map<String, List<Group>> map = new HashMap<String, List<Group>>();
		
		//Init vars
		PersonService personService = (PersonService)(PersonService)
				getApplicationContext().getBean("personService");
		
		// The list comes from PersonService for the logged-in user taken from the object model.
		List<Group> coveragesISuperviseList = personService.getCoveragesISupervise(getLoggedInUser(objectModel));
		
		// The key is present even when the list is empty, and act returns a non-null map. In
		// Cocoon, that lets the nested sitemap run with this value.
		map.put("coveragesISuperviseList", coveragesISuperviseList);
		
		return map;
	}
}
