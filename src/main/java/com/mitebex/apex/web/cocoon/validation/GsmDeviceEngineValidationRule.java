/*
 * Refuses a serial port name that a node already uses for one of its serial devices. The node id
 * comes from an expression evaluated on the form, the node is fetched through the web UI utility's
 * node service view, and its device list is scanned for the typed name.
 */
package com.mitebex.apex.web.cocoon.validation;

import com.mitebex.apex.model.config.SerialDevice;
import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;
import com.mitebex.apex.web.view.NodeView;

import java.util.List;
import java.util.Locale;

import org.apache.avalon.framework.context.Context;
import org.apache.cocoon.forms.datatype.validationruleimpl.AbstractValidationRule;
import org.apache.cocoon.forms.validation.ValidationError;
import org.outerj.expression.Expression;
import org.outerj.expression.ExpressionContext;

public class GsmDeviceEngineValidationRule extends AbstractValidationRule{
    private final Context context;
    /**
     * Its value is passed to getNodeById as a string.
     */
    private final Expression nodeIdExpression;
    public GsmDeviceEngineValidationRule(Context context,Expression nodeId) {
        this.context=context;
        nodeIdExpression=nodeId;
    }

    public ValidationError validate(Object obj, ExpressionContext expressionContext) {
        try{
            WebFormValidatorUtility validationService = new WebFormValidatorUtility(context);
            ErrorMessageService errorMsgService = validationService.getErrorMessageService();
            Locale locale = new Locale((String) validationService.getSession().getAttribute("locale"));
            String serialPortName=(String)obj;
            String nodeId=nodeIdExpression.evaluate(expressionContext).toString();
            if(nodeId!=null) {
                NodeView nodeView=validationService.getWebuiUtil().getNodeServiceView().getNodeById(nodeId);
                List<SerialDevice> serialDevices=nodeView.getSerialDevices();
                // Names match ignoring case, so "COM1" clashes with "com1"; the first match ends
                // the scan and returns SERIAL_PORT_USED with the port name as the message
                // argument.
                for(SerialDevice serialDevice:serialDevices) {
                    if(serialDevice.getSerialDeviceName().equalsIgnoreCase(serialPortName)) {
                        return new ValidationError(errorMsgService.getMessage(locale,
                                ErrorMessageType.SERIAL_PORT_USED, serialPortName));                        
                    }
                }                
            }
                  
        } catch (Exception ex) {
            // A missing node, device list or name throws inside the try, is caught here and,
            // without an "Unknown variable" message, becomes an error from its message or
            // toString.
            if (ex.getMessage() == null || !ex.getMessage().startsWith("Unknown variable"))
                return new ValidationError(ex.getMessage() != null ? ex.getMessage() : ex.toString(), false);
        }
        return null;
    }

    public boolean supportsType(Class clazz, boolean isArrayType) {
        // Accepts String or a supertype of it; array fields are refused.
        return clazz.isAssignableFrom(String.class) && !isArrayType;
    }
}
