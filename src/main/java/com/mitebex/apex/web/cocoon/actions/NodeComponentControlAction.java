/*
 * Handles a form post on a list of selected node components, running only the first submitted
 * button out of start, stop and remove. Start passes each component's type to the service. Remove
 * deletes only stopped components and collects the names of running ones; those names are sorted
 * and put on the request for the page. The action always returns null.
 */
package com.mitebex.apex.web.cocoon.actions;

import com.mitebex.apex.web.services.NodeComponentServiceView;
import com.mitebex.apex.web.view.NodeComponentView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.avalon.framework.parameters.Parameters;
import org.apache.cocoon.environment.Redirector;
import org.apache.cocoon.environment.SourceResolver;

public class NodeComponentControlAction extends ApplicationContextAwareAction {
    @Override
    @SuppressWarnings("unchecked")
    public Map act(Redirector redirector, SourceResolver resolver, Map objectModel,
                   String source, Parameters parameters) throws Exception {
        NodeComponentServiceView nodeComponentService = getWebuiUtil().getNodeComponentServiceView();

        // The selected component ids are read once and shared by whichever branch runs; an empty
        // list makes every branch a no-op.
        List<String> nodeComponentIds = getActionIds(objectModel);

        // Buttons are tested in order start, stop, remove, so if more than one is flagged only the
        // first of these is acted on.
        if (isActionSubmitted(objectModel, "startButton")) {
            for (String componentId : nodeComponentIds) {
                NodeComponentView nodeComponent =
                            nodeComponentService.getNodeComponentById(componentId);
                // The type is not among the ids, so each component is fetched first just to pass
                // its type when starting it.
                nodeComponentService.startNodeComponent(componentId, nodeComponent.getType());
            }
        }
        else if (isActionSubmitted(objectModel, "stopButton")) {
             for (String componentId : nodeComponentIds) {
                nodeComponentService.stopNodeComponent(componentId);
             }
        }
        else if (isActionSubmitted(objectModel, "removeButton")) {
            List<String> undeletableDeviceEngineNames = new ArrayList<String>();
             for (String nodeComponentId : nodeComponentIds) {
                NodeComponentView deviceEngine =
                                nodeComponentService.getNodeComponentById(nodeComponentId);
                // The node's timestamp is set from the service's UTC date before the stopped
                // check, so running components get it too even though they are not removed.
                deviceEngine.getNode().setCurrentTimestamp(nodeComponentService.getUTCDate());
                if (deviceEngine.isStopped()) {
                    nodeComponentService.remove(deviceEngine);
                }
                else {
                   // A running component is skipped and only its name is kept, so the rest of the
                   // selection is still processed.
                   undeletableDeviceEngineNames.add(deviceEngine.getName());
                }
             }
             if (!undeletableDeviceEngineNames.isEmpty()) {
                 // Case-insensitive order puts names like "alpha", "Beta", "gamma" in that order
                 // instead of putting upper-case names first.
                 Collections.sort(undeletableDeviceEngineNames, String.CASE_INSENSITIVE_ORDER);
                 getRequest(objectModel).setAttribute(
                         "undeletableDeviceEngineNames",
                         undeletableDeviceEngineNames);

             }
        }
        return null;
    }
}
