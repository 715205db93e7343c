/*
 * Rejects a node name that the node service reports as already existing, checked against the node
 * id held in the session. A fresh WebFormValidatorUtility built from the Avalon context supplies
 * the session, the services and the localized messages on every call.
 */
package com.mitebex.apex.web.cocoon.validation;

import com.mitebex.apex.services.view.NodeService;
import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;

import java.util.Locale;

import org.apache.avalon.framework.context.Context;
import org.apache.cocoon.forms.datatype.validationruleimpl.AbstractValidationRule;
import org.apache.cocoon.forms.validation.ValidationError;
import org.outerj.expression.ExpressionContext;

public class NodeValidationRule extends AbstractValidationRule {

    private Context context;

    public NodeValidationRule(Context context) {
        this.context = context;
    }

    public ValidationError validate(Object value, ExpressionContext ec) {
        WebFormValidatorUtility validationService = new WebFormValidatorUtility(context);
        ErrorMessageService errorMsgService = validationService.getErrorMessageService();
        Locale locale = new Locale((String)validationService.getSession().getAttribute("locale"));
        String input = (String) value;
        NodeService nodeService = validationService.getNodeService();
        Object obj = validationService.getSession().getAttribute("nodeId");
        String str = String.valueOf(obj);
        // A missing nodeId attribute yields null here and then 0 below. String.valueOf(null) gives
        // "null", but that string is only parsed when the attribute is present.
        Long nodeId = obj == null ? null : Long.valueOf(str);
        if(nodeId == null) {
            nodeId = Long.valueOf("0");
        }
        boolean isInUse = nodeService.checkIfNodeNameExists(input, nodeId);
        if (isInUse) {
            // A fail message configured on the rule takes precedence over the localized NODE_NAME
            // message.
            return hasFailMessage() ? getFailMessage() : new ValidationError(errorMsgService
                    .getMessage(locale, ErrorMessageType.NODE_NAME));
        }
        return null;
    }

    public boolean supportsType(Class klass, boolean convertedValue) {
        return klass.isAssignableFrom(String.class) && !convertedValue;
    }
}
