/*
 * Keeps a map from action names to actions, which can be injected through setActionMap, and looks
 * actions up by key in it.
 */
package com.mitebex.apex.web.cocoon.actions;

import java.util.HashMap;
import java.util.Map;

/**
 *  A spring bean that registers Cocoon actions by name. 
 */
public class ActionRegistry {
	protected Map<String, ApplicationContextAwareAction> actionMap;

	public Map<String, ApplicationContextAwareAction> getActionMap() {
		// Creates an empty map on first access, so getAction and hasKey work before any map is
		// set; a map set to null is replaced the same way on the next access.
		if (actionMap == null) {
			actionMap = new HashMap<String, ApplicationContextAwareAction>();
		}
		return actionMap;
	}

	public void setActionMap(Map<String, ApplicationContextAwareAction> actionMap) {
		this.actionMap = actionMap;
	}
	
	public ApplicationContextAwareAction getAction(String key) {
		return getActionMap().get(key);
	}
	
	public boolean hasKey(String key) {
		return getActionMap().containsKey(key);
	}
}
