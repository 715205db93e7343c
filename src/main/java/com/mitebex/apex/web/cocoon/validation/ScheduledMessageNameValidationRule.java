/*
 * Rejects a scheduled message template name that the scheduled messaging service reports as
 * existing for an owner. The owner id and template id come from two expressions evaluated against
 * the form's expression context at validation time. Any exception raised along the way is turned
 * into a form error instead of escaping.
 */
package com.mitebex.apex.web.cocoon.validation;

import com.mitebex.apex.services.scheduling.ScheduledMessagingService;
import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;

import java.util.Locale;

import org.apache.avalon.framework.context.Context;
import org.apache.cocoon.forms.datatype.validationruleimpl.AbstractValidationRule;
import org.apache.cocoon.forms.validation.ValidationError;
import org.outerj.expression.Expression;
import org.outerj.expression.ExpressionContext;

public class ScheduledMessageNameValidationRule extends AbstractValidationRule {
    
    private Context context;
    private Expression ownerIdExpr;
    private Expression scheduledMsgEventTemplateIdExpr;

    public ScheduledMessageNameValidationRule(Context context, 
                                              Expression ownerIdExpr,
                                              Expression scheduledMsgEventTemplateIdExpr) {
        this.context = context;
        this.ownerIdExpr = ownerIdExpr;
        this.scheduledMsgEventTemplateIdExpr = scheduledMsgEventTemplateIdExpr;
    }

    public ValidationError validate(Object value, ExpressionContext ec) {
        try {
            WebFormValidatorUtility validationService = new WebFormValidatorUtility(context);
            ErrorMessageService errorMsgService = validationService.getErrorMessageService();
            Locale locale = new Locale((String) validationService.getSession().getAttribute("locale"));
            
            String input = (String) value;
            // Each expression result is cast to String and later parsed as a long. A non-String
            // result throws ClassCastException and a non-numeric one throws NumberFormatException,
            // and both are caught below.
            String ownerId = (String) ownerIdExpr.evaluate(ec);
            String scheduledMsgEventTemplateId = 
                (String) scheduledMsgEventTemplateIdExpr.evaluate(ec);
            
            ScheduledMessagingService schdMsgService = 
                validationService.getScheduledMessagingService();
            
            boolean isInUse = schdMsgService.checkIfTemplateNameExists(input, 
                                                                       Long.parseLong(scheduledMsgEventTemplateId), 
                                                                       Long.parseLong(ownerId));
            if (!isInUse) {
                return null;
            }
            
            // A configured fail message wins, and otherwise the localized CLUSTER_FIELD_NAME
            // message is used.
            return hasFailMessage() ? getFailMessage() : 
                    new ValidationError(errorMsgService.getMessage(locale, ErrorMessageType.CLUSTER_FIELD_NAME));
        }
        catch (Exception ex) {
            // The exception message becomes the error text, with false marking it as not for
            // translation, and a null message is passed on as null.
            return new ValidationError(ex.getMessage(), false);
        }
    }

    public boolean supportsType(Class klass, boolean convertedValue) {
        return klass.isAssignableFrom(String.class) && !convertedValue;
    }
}
