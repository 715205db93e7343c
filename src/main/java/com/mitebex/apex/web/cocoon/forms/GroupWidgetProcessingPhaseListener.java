/*
 * Puts form Group widgets back into the state the browser sent in "<request parameter name>:state"
 * once a processing phase has ended. The listener keeps the last seen phase and a counter across
 * calls, starting at LOAD_MODEL with counter 0. Restoration runs only when the ending phase equals
 * the stored one and the counter is 0. Any other event stores the new phase and resets the
 * counter. The cocoon object given at construction supplies the current request.
 */
package com.mitebex.apex.web.cocoon.forms;

import java.util.Iterator;

import org.apache.cocoon.components.flow.javascript.fom.FOM_Cocoon;
import org.apache.cocoon.forms.event.ProcessingPhase;
import org.apache.cocoon.forms.event.ProcessingPhaseEvent;
import org.apache.cocoon.forms.event.ProcessingPhaseListener;
import org.apache.cocoon.forms.formmodel.Group;
import org.apache.cocoon.forms.formmodel.Widget;
import org.apache.cocoon.forms.formmodel.WidgetState;

public class GroupWidgetProcessingPhaseListener implements
        ProcessingPhaseListener {

    private FOM_Cocoon cocoon;
    /**
     * Trace: LOAD_MODEL ends and restores, with the counter now 1. VALIDATE ends and is stored,
     * with the counter at 0. VALIDATE ends again and restores.
     */
    private ProcessingPhase phaseEnded = ProcessingPhase.LOAD_MODEL;
    private int phaseCounter = 0;

    public GroupWidgetProcessingPhaseListener(FOM_Cocoon cocoon) {
        this.cocoon = cocoon;
    }

    public void phaseEnded(ProcessingPhaseEvent event) {

        ProcessingPhase phase = event.getPhase();

        if (phase.equals(phaseEnded) && phaseCounter == 0) {
            phaseCounter++;
            // Only the form's direct children are inspected, so a Group nested inside another
            // container is not restored.
            Iterator it = event.getForm().getChildren();
            while (it.hasNext()) {
                Widget widget = (Widget) it.next();
                if (widget instanceof Group) {
                    String originalState = cocoon.getRequest().getParameter(
                            widget.getRequestParameterName() + ":state");
                    // Without the request parameter the Group keeps whatever state processing gave
                    // it.
                    if (originalState != null) {
                        WidgetState originalWidgetState = WidgetState
                                .stateForName(originalState);
                        if (!widget.getState().equals(originalWidgetState)) {
                            widget.setState(originalWidgetState);
                        }
                    }
                }
            }
        } else {
            phaseEnded = phase;
            phaseCounter = 0;
        }
    }

}
