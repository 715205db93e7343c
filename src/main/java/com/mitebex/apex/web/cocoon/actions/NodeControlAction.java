/*
 * Stops or removes the selected nodes, depending on whether the stop or the remove button was
 * submitted. Removal skips nodes that are still running and flags that case on the request. It
 * also adds up the unposted message count of every node it removes and reports the total on the
 * request when it is above zero.
 */
package com.mitebex.apex.web.cocoon.actions;

import com.mitebex.apex.web.services.NodeServiceView;
import com.mitebex.apex.web.view.NodeView;

import java.util.Map;

import org.apache.avalon.framework.parameters.Parameters;
import org.apache.cocoon.environment.ObjectModelHelper;
import org.apache.cocoon.environment.Redirector;
import org.apache.cocoon.environment.Request;
import org.apache.cocoon.environment.SourceResolver;

public class NodeControlAction extends ApplicationContextAwareAction {
    @Override
	public Map act(Redirector redirector, SourceResolver resolver, Map objectModel,
			String source, Parameters parameters) throws Exception {
		Request request = ObjectModelHelper.getRequest(objectModel);

		if (isActionSubmitted(objectModel, "stopButton")) {
			stopNodes(request);
		}
		else if (isActionSubmitted(objectModel, "removeButton")) {
			deleteNodes(request);
		}
		return null;
	}

	private void stopNodes(Request request) {
		NodeServiceView service = getNodeServiceView();
		for (String componentId : getActionIds(request)) {
			// Ids arrive as strings; a non-numeric id throws NumberFormatException and ends the
			// loop.
			service.stopNode(Long.parseLong(componentId));
		}
	}

	private void deleteNodes(Request request) {
		NodeServiceView service = getNodeServiceView();
	    int unpostedMessageCount = 0;
		for (String idStr : getActionIds(request)) {
			NodeView node = service.getNodeById(idStr);
			if (!node.isStopped()) {
				// The same flag is set however many running nodes are found, and the loop moves on
				// to the next id.
				request.setAttribute("isRunning", Boolean.TRUE);
				continue;
			}

			// The count is read before the node is removed. For example, nodes with 3 and 0
			// unposted messages give a total of 3.
			unpostedMessageCount += service.getUnpostedMessageCount(node);
			service.removeNode(node);
		}

		// A zero total sets no attribute, so the page sees the attribute only when removed nodes
		// held messages.
		if (unpostedMessageCount > 0 ) {
			request.setAttribute("unpostedMessageCount", new Integer(unpostedMessageCount));
		}
	}

}
