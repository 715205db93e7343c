/*
 * Checks that an SMS provider's response template refers only to capture groups its pattern
 * defines. Pattern and template both come from evaluating the configured expressions, and the
 * field's own value is not read. Groups are counted by scanning for unescaped parentheses, and the
 * template's highest $n reference is found with a regex. The form fails with
 * sms.provider.pattern.error when the template has no reference or one beyond the group count.
 */
package com.mitebex.apex.web.cocoon.validation;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.avalon.framework.context.Context;
import org.apache.cocoon.forms.datatype.validationruleimpl.AbstractValidationRule;
import org.apache.cocoon.forms.util.I18nMessage;
import org.apache.cocoon.forms.validation.ValidationError;
import org.outerj.expression.Expression;
import org.outerj.expression.ExpressionContext;

public class SmsValidationValidationRule extends AbstractValidationRule
{
    private Expression patternExpression;
    private Expression templateExpression;
    private Context context;

    public SmsValidationValidationRule(Context context, Expression patternExpression, Expression templateExpression)
    {
        this.context = context;
        this.patternExpression = patternExpression;
        this.templateExpression = templateExpression;
    }

    public ValidationError validate(Object value, ExpressionContext expressionContext)
    {
        try
        {
            String pattern = patternExpression.evaluate(expressionContext).toString();
            String template = templateExpression.evaluate(expressionContext).toString();

            // Counts each "(" not preceded by a backslash that has a later ")" not preceded by a
            // backslash. For example, "(\d+)-(\w+)" gives 2, and a non-capturing "(?:" is counted
            // too.
            int patternReferences = 0;
            for (int i = 0; i < pattern.length(); i++)
            {
                if (String.valueOf(pattern.charAt(i)).equals("(")
                        && ( i == 0 || !String.valueOf(pattern.charAt(i - 1)).equals("\\")))
                {
                    for (int j = i + 1; j < pattern.length(); j++)
                    {
                        if (String.valueOf(pattern.charAt(j)).equals(")")
                                && !String.valueOf(pattern.charAt(j - 1)).equals("\\"))
                        {
                            patternReferences++;
                            break;
                        }
                    }
                }
            }

            // For the template "Code $1 from $2" the largest index becomes 2, while "$0" alone
            // leaves it at 0.
            int largestTemplateIndex = 0;
            Pattern regexp = Pattern.compile("\\$(\\d+)");
            Matcher matcher = regexp.matcher(template);
            while (matcher.find())
            {
                String match = matcher.group(1);
                if(Integer.parseInt(match) > largestTemplateIndex)
                    largestTemplateIndex = Integer.parseInt(match);
            }
            
            // With the pattern "(\d+)", which has one group, the template "$2" fails because 2 >
            // 1. A template without any $n reference also fails.
            if ( ((largestTemplateIndex == 0) || (largestTemplateIndex > patternReferences) ) )
                return new ValidationError(new I18nMessage("sms.provider.pattern.error", "forms"));

        }
        catch (Exception ex)
        {
            // A missing message falls back to toString. Messages starting with "Unknown variable"
            // make the rule pass.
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
