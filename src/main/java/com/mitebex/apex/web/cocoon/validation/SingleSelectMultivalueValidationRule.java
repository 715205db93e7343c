/*
 * Rejects a multivalue selection that holds more than one entry, so the widget acts as
 * single-select. Each validate call builds a WebFormValidatorUtility from the stored context to
 * reach the error message service and the session's locale attribute.
 */
package com.mitebex.apex.web.cocoon.validation;

import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;

import java.util.Locale;

import org.apache.avalon.framework.context.Context;
import org.apache.cocoon.forms.datatype.validationruleimpl.AbstractValidationRule;
import org.apache.cocoon.forms.validation.ValidationError;
import org.outerj.expression.ExpressionContext;

public class SingleSelectMultivalueValidationRule extends AbstractValidationRule
{
    private Context context;

    public SingleSelectMultivalueValidationRule(Context context)
    {
        this.context = context;
    }

    public ValidationError validate(Object value, ExpressionContext expressionContext)
    {
        WebFormValidatorUtility validationService = new WebFormValidatorUtility(context);
        ErrorMessageService errorMsgService = validationService.getErrorMessageService();
        Locale locale = new Locale((String) validationService.getSession().getAttribute("locale"));
        // CForms gives an empty selection as an Object[], a chosen one as Integer[]
        Object selectedInput[] = (Object[]) value;

        // A null array or one with at most one entry passes. With two or more entries, such as {3,
        // 7}, the rule returns the configured fail message if one is set, otherwise the localized
        // MULTIPLE_INPUTS_SELECTED text.
        if(selectedInput!=null && selectedInput.length >1)
        {
            return hasFailMessage()
                ? getFailMessage()
                : new ValidationError(errorMsgService.getMessage(locale, ErrorMessageType.MULTIPLE_INPUTS_SELECTED));
        }

        return null;
    }

    /**
     * The rule applies only to array types whose element class is Integer or a supertype of it,
     * such as Number or Object.
     */
    public boolean supportsType(Class clazz, boolean arrayType)
    {
        return clazz.isAssignableFrom(Integer.class)
            && arrayType;
    }
}
