/*
 * Validates one of two protocol provider fields, chosen by the widgetType string set through
 * setWidgetType. For "NAME" it rejects a name the service reports as existing for the provider id
 * in the session. For "SPLIT_SIZE" it rejects a split size above the session's messageLength. An
 * empty or unrecognised widgetType validates nothing and returns null.
 */
package com.mitebex.apex.web.cocoon.validation;

import com.mitebex.apex.services.view.ServiceProviderService;
import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;
import com.mitebex.foundation.utility.StringUtility;

import java.util.Locale;

import org.apache.avalon.framework.context.Context;
import org.apache.cocoon.forms.datatype.validationruleimpl.AbstractValidationRule;
import org.apache.cocoon.forms.validation.ValidationError;
import org.outerj.expression.ExpressionContext;

public class ProtocolProviderValidationRule extends AbstractValidationRule {
    /**
     * Compared with exact, case-sensitive equals, so "name" matches neither branch.
     */
    private String widgetType;
    private Context context;

    public ProtocolProviderValidationRule(Context context) {
        this.context = context;
    }

    public void setWidgetType(String widgetType) {
        this.widgetType = widgetType;
    }

    public ValidationError validate(Object value, ExpressionContext ec) {
        WebFormValidatorUtility validationService = new WebFormValidatorUtility(context);
        ErrorMessageService errorMsgService = validationService.getErrorMessageService();
        Locale locale = new Locale((String)validationService.getSession().getAttribute("locale"));
        if (!StringUtility.isEmptyString(widgetType)) {
            if (widgetType.equals("NAME")) {
                String input = (String) value;
                Long providerid = validationService.getLongFromSessionAttribute("providerDetailsId");
                ServiceProviderService providerService = validationService.getServiceProviderService();
                boolean nameExists = providerService.checkIfProtocolProviderNameExists(input, providerid);
                if (nameExists) {
                    // A configured fail message takes precedence over the localized field message.
                    return hasFailMessage() ? getFailMessage() : new ValidationError(errorMsgService
                            .getMessage(locale, ErrorMessageType.PROTOCOL_PROVIDER_FIELD_NAME));
                }
            } else if (widgetType.equals("SPLIT_SIZE")) {
                // The value is parsed from its string form, so a non-numeric value throws
                // NumberFormatException out of validate.
                Long input = new Long(value.toString());
                //*Max Allowable Message Length* is a Long and *Split Size* can not be greater than that.
                Long messageLength = validationService.getLongFromSessionAttribute("messageLength");
                // A messageLength of 0 disables the limit. A split of 200 fails with length 160
                // and passes with length 0, and a split of 160 passes with length 160 because the
                // test is strict.
                if (input > messageLength && messageLength != 0) {
                    return hasFailMessage() ? getFailMessage() : new ValidationError(errorMsgService
                            .getMessage(locale, ErrorMessageType.PROTOCOL_PROVIDER_FIELD_SPLIT_SIZE));
                }
            }
        }
        return null;
    }

    public boolean supportsType(Class klass, boolean convertedValue) {
        return klass.isAssignableFrom(String.class) && !convertedValue;
    }
}
