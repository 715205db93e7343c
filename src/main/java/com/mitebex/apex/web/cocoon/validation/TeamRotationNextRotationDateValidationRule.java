/*
 * Rejects a next-rotation date that lies in the past, for teams of type COVERAGE_BASED_ROTATION
 * that have a rotation coverage selected. validate reads the date string, team type and coverage
 * id from the form through the injected expressions. It parses the date with the configured
 * pattern in the session's time zone and compares it with the current instant. The value of the
 * field the rule is attached to is not used.
 */
package com.mitebex.apex.web.cocoon.validation;

import com.mitebex.apex.model.TeamType;
import com.mitebex.apex.model.location.TimeZone;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.avalon.framework.context.Context;
import org.apache.cocoon.forms.datatype.validationruleimpl.AbstractValidationRule;
import org.apache.cocoon.forms.validation.ValidationError;
import org.outerj.expression.Expression;
import org.outerj.expression.ExpressionContext;

public class TeamRotationNextRotationDateValidationRule extends AbstractValidationRule
{
    private Context context;
    private Expression nextRotationDateExpression;
    private Expression teamIdExpression;
    private Expression teamTypeExpression;
    private Expression rotationCoverageIdExpression;
    private String pattern;
    
    public TeamRotationNextRotationDateValidationRule(Context context, Expression nextRotationDateExpression, Expression teamIdExpression, Expression teamTypeExpression, Expression rotationCoverageIdExpression, String pattern)
    {
        this.context = context;
        this.nextRotationDateExpression = nextRotationDateExpression;
        this.teamIdExpression = teamIdExpression;
        this.teamTypeExpression = teamTypeExpression;
        this.rotationCoverageIdExpression = rotationCoverageIdExpression;
        this.pattern = pattern;
    }
    
    @Override
    public ValidationError validate(Object value, ExpressionContext expressionContext)
    {
        try
        {
            String nextRotationDateStr = (String)this.nextRotationDateExpression.evaluate(expressionContext);
            BigDecimal teamId = (BigDecimal)this.teamIdExpression.evaluate(expressionContext);
            String teamTypeStr = (String)this.teamTypeExpression.evaluate(expressionContext);
            BigDecimal rotationCoverageId = (BigDecimal) this.rotationCoverageIdExpression.evaluate(expressionContext);
            WebFormValidatorUtility validationService = new WebFormValidatorUtility(this.context);
            
            // A null coverage id skips the check entirely, as does any team type other than
            // COVERAGE_BASED_ROTATION.
            if(rotationCoverageId != null 
                && (TeamType.COVERAGE_BASED_ROTATION == TeamType.valueOf(teamTypeStr)))
            {
                TimeZone timeZone = (TimeZone) validationService.getSession().getAttribute("timeZone");
                SimpleDateFormat formatter = new SimpleDateFormat();
                // Without a session time zone the formatter keeps the JVM default zone, so the
                // same text can parse to a different instant.
                if(timeZone != null)
                {
                    formatter.setTimeZone(timeZone);
                }
                formatter.applyPattern(this.pattern);
                Date nextRotationDate = formatter.parse(nextRotationDateStr);
                Date now = new Date();
                // The comparison is with the present moment, not the start of today: with a
                // date-only pattern, today's date parses to midnight, is already before now and
                // fails, so only later dates pass.
                if(nextRotationDate.before(now))
                {
                    ValidationError validationError = hasFailMessage() ? getFailMessage() 
                            : new ValidationError("validation.coveragenextrotation.beforetoday");
                    return validationError;
                }
            }
        }
        catch(ParseException ex)
        {
            // Unparseable text is reported with the parser's own message as plain text; this catch
            // has to stay ahead of the general one.
            return  new ValidationError(ex.getMessage(), false);
        }
        catch (Exception ex)
        {
            if(ex.getMessage() == null || !ex.getMessage().startsWith("Unknown variable"))
            {
                return new ValidationError(ex.getMessage() != null ? ex.getMessage() : ex.toString(), false);
            }
        }
        
        return null;
    }

    @SuppressWarnings("unchecked")
    public boolean supportsType(Class clazz, boolean array)
    {
        // Every class and array form is accepted, since the check reads other widgets' values
        // through expressions.
        return true;
    }

}
