package com.mitebex.apex.web.cocoon.validation;

import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;
import com.mitebex.foundation.utility.StringUtility;

import java.util.Locale;

import org.apache.avalon.framework.context.Context;
import org.apache.cocoon.forms.datatype.validationruleimpl.AbstractValidationRule;
import org.apache.cocoon.forms.validation.ValidationError;
import org.outerj.expression.ExpressionContext;

public class IntegerValidationRule extends AbstractValidationRule {
    private Context context;
    private String label;       // label for the input field


    public IntegerValidationRule(Context context) {
        this.context = context;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public ValidationError validate(Object obj, ExpressionContext ec) {
        WebFormValidatorUtility validationService = new WebFormValidatorUtility(context);
        ErrorMessageService errorMsgService = validationService.getErrorMessageService();
        Locale locale = new Locale((String) validationService.getSession().getAttribute("locale"));

        // values larger than 2147483647 don't fit in an int and are rejected
        String value = (String) obj;
        if (!StringUtility.isEmptyString(value)) {
            long intValue = Long.valueOf(value).longValue();
            long maxValue = Long.valueOf("2147483648").longValue();
            if (intValue >= maxValue) {
                /** if no message is defined, use the default message */
                return hasFailMessage() ? getFailMessage() : new ValidationError(errorMsgService.getMessage(locale,
                        ErrorMessageType.INTEGER_FIELD_MAXIMUM, this.label));
            }
        }
        return null;

    }

    public boolean supportsType(Class clazz, boolean isArrayType) {
        return clazz.isAssignableFrom(String.class) && !isArrayType;
    }
}
