/*
 * Checks that an SMPP input has the exact length encoded in a status-location setting, which comes
 * from evaluating the configured expression against the form context. Two formats carry a length:
 * "a-b", where the number after the dash is the length, and "stat: (n)", where n is the length.
 * Any other format, an empty setting or an empty input passes. Errors about unknown variables are
 * ignored, and any other exception becomes a non-i18n error.
 */
package com.mitebex.apex.web.cocoon.validation;

import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;
import com.mitebex.foundation.utility.StringUtility;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.avalon.framework.context.Context;
import org.apache.cocoon.forms.datatype.validationruleimpl.AbstractValidationRule;
import org.apache.cocoon.forms.validation.ValidationError;
import org.outerj.expression.Expression;
import org.outerj.expression.ExpressionContext;

public class SmppDeviceEngineValidationRule extends AbstractValidationRule
{
    private Expression statusLocationExpression;
    private Context context;

    public SmppDeviceEngineValidationRule(Context context, Expression statusLocationExpression)
    {
        this.context = context;
        this.statusLocationExpression = statusLocationExpression;
    }

    public ValidationError validate(Object value, ExpressionContext expressionContext)
    {
        try
        {
            WebFormValidatorUtility validationService = new WebFormValidatorUtility(context);
            ErrorMessageService errorMsgService = validationService.getErrorMessageService();

            Locale locale = new Locale((String) validationService.getSession().getAttribute("locale"));
            String input = (String) value;
            String statusLocation = statusLocationExpression.evaluate(expressionContext).toString();

            Pattern regexp1 = Pattern.compile("^[0-9]+-[0-9]+$");
            Pattern regexp2 = Pattern.compile("^stat: \\([0-9]+\\)$");

            // An empty status location means no length constraint applies, so the input is not
            // examined.
            if (StringUtility.isEmptyString(statusLocation))
                return null;

            Matcher m1 = regexp1.matcher(statusLocation);
            Matcher m2 = regexp2.matcher(statusLocation);

            if (m1.find() && !StringUtility.isEmptyString(input))
            {
                int indexOfSign = statusLocation.indexOf("-");
                // For "12-8" the text after the dash is "8", so the input must be exactly 8
                // characters long.
                String statusLocationLength = statusLocation.substring(indexOfSign + 1, statusLocation.length());
                if (input.length() != Integer.valueOf(statusLocationLength).intValue())
                    return hasFailMessage()
                            ? getFailMessage()
                            : new ValidationError(errorMsgService.getMessage(locale, ErrorMessageType.SMPP_STATUS_LOCATION_LENGTH));
            }

            if (m2.find() && !StringUtility.isEmptyString(input))
            {
                int indexOfSign = statusLocation.indexOf("(");
                // For "stat: (10)" the text between "(" and the last character is "10", so the
                // input must be exactly 10 characters long.
                String statusLocationLength = statusLocation.substring(indexOfSign + 1, statusLocation.length() - 1); //One part to ignore i.e ")"
                if (input.length() != Integer.valueOf(statusLocationLength).intValue())
                    return hasFailMessage()
                            ? getFailMessage()
                            : new ValidationError(errorMsgService.getMessage(locale, ErrorMessageType.SMPP_STATUS_LOCATION_LENGTH));
            }

            return null;
        }
        catch (Exception ex)
        {
            // An exception without a message falls back to toString, so the prefix check never
            // receives null. Messages starting with "Unknown variable" make the rule pass.
            String message = ex.getMessage() != null ? ex.getMessage() : ex.toString();
            if (!message.startsWith("Unknown variable"))
                return new ValidationError(message, false);
        }
        return null;
    }

    public boolean supportsType(Class clazz, boolean arrayType)
    {
        return clazz.isAssignableFrom(String.class) && !arrayType;
    }
}
