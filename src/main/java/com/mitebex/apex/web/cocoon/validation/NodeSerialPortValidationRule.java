/*
 * Rejects a serial port name already configured as a GSM serial port on the node whose id an
 * expression yields. The node's ports arrive as XML strings, each becomes a GSMSerialDevice, and
 * their names are compared with the input. Lookup failures turn into form errors, except one kind,
 * which lets the value pass.
 */
package com.mitebex.apex.web.cocoon.validation;

import com.mitebex.apex.model.config.GSMSerialDevice;
import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.avalon.framework.context.Context;
import org.apache.cocoon.forms.datatype.validationruleimpl.AbstractValidationRule;
import org.apache.cocoon.forms.validation.ValidationError;
import org.outerj.expression.Expression;
import org.outerj.expression.ExpressionContext;

public class NodeSerialPortValidationRule extends AbstractValidationRule {
    private final Context context;
    private final Expression nodeIdExpression;
    
    public NodeSerialPortValidationRule(Context context, Expression nodeIdExpression) {
        this.context = context;
        this.nodeIdExpression = nodeIdExpression;
    }

    @Override
    public ValidationError validate(Object value, ExpressionContext expressionContext) {
        try {
            WebFormValidatorUtility validationService = new WebFormValidatorUtility(context);
            ErrorMessageService errorMsgService = validationService.getErrorMessageService();
            Locale locale = new Locale((String) validationService.getSession().getAttribute("locale"));
            
            String serialPortName = (String) value;
            // The expression result is stringified and then parsed as a Long below, so a
            // non-numeric id ends in the catch block.
            String nodeId = nodeIdExpression.evaluate(expressionContext).toString();
            
            List<String> serialPortsXml = validationService.getWebuiUtil().getNodeComponentServiceView().getConfiguredGsmSerialPorts(
                    Long.valueOf(nodeId));
            ArrayList<GSMSerialDevice> serialDevices = new ArrayList<GSMSerialDevice>();
            for (int i = 0; i < serialPortsXml.size(); i++) {
                serialDevices.add(new GSMSerialDevice(serialPortsXml.get(i)));
            }
            
            //look for the selected serial port name to see if it is being used
            for (GSMSerialDevice device : serialDevices) {
                // The match ignores case, so "com1" collides with a configured "COM1".
                if (device.getSerialDeviceName().equalsIgnoreCase(serialPortName)) {
                    return new ValidationError(errorMsgService.getMessage(locale, ErrorMessageType.SERIAL_PORT_USED, serialPortName));
                }
            }
            
            return null;
        }
        catch (Exception ex) {
            // An exception whose message starts with "Unknown variable" returns null, so the value
            // passes. Any other failure reports its message, or its toString when the message is
            // null, with false marking the text as not for translation.
            if (ex.getMessage() == null || !ex.getMessage().startsWith("Unknown variable")) {
                return new ValidationError(ex.getMessage() != null ? ex.getMessage() : ex.toString(), false);
            }
        }
        
        return null;
    }

    public boolean supportsType(Class clazz, boolean arrayType) {
        // Holds for String and its supertypes such as Object, and never for arrays.
        return clazz.isAssignableFrom(String.class) && !arrayType;
    }

}
