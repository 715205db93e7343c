/*
 * Accepts a String field only when it compiles as a java.util.regex pattern. Empty input passes. A
 * PatternSyntaxException's message is returned as a non-i18n validation error.
 */
package com.mitebex.apex.web.cocoon.validation;

import com.mitebex.foundation.utility.StringUtility;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.avalon.framework.context.Context;
import org.apache.cocoon.forms.datatype.validationruleimpl.AbstractValidationRule;
import org.apache.cocoon.forms.validation.ValidationError;
import org.outerj.expression.ExpressionContext;

public class SmppValidationPatternValidationRule extends AbstractValidationRule
{
    private Context context;

    public SmppValidationPatternValidationRule(Context context)
    {
        this.context = context;
    }

    public ValidationError validate(Object value, ExpressionContext expressionContext)
    {
        try
        {
            String input = (String) value;

            if (StringUtility.isEmptyString(input))
                return null;

            try
            {
                // The compiled pattern is discarded because compiling only serves as the syntax
                // check.
                Pattern.compile(input);
                return null;
            }
            catch (PatternSyntaxException ex)
            {
                return new ValidationError(ex.getMessage(), false);
            }
        }
        catch (Exception ex) 
        {
            // Other failures, such as a ClassCastException from a non-String value, become an
            // error unless their message begins with "Unknown variable".
            if (ex.getMessage() == null || !ex.getMessage().startsWith("Unknown variable"))
                return new ValidationError(ex.getMessage() != null ? ex.getMessage() : ex.toString(), false);
        }
        return null;
    }

    public boolean supportsType(Class clazz, boolean arrayType)
    {
        return clazz.isAssignableFrom(String.class) && !arrayType;
    }
}
