/*
 * Rejects a team template name already used in the current company. validate reads the template id
 * from the form and takes the organization id from the session company. It passes both, with the
 * typed name, to TeamTemplateService, and a true answer becomes an error.
 */
package com.mitebex.apex.web.cocoon.validation;

import com.mitebex.apex.services.view.TeamTemplateService;
import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;

import java.util.Locale;

import org.apache.avalon.framework.context.Context;
import org.apache.cocoon.forms.datatype.validationruleimpl.AbstractValidationRule;
import org.apache.cocoon.forms.validation.ValidationError;
import org.apache.log4j.Logger;
import org.outerj.expression.Expression;
import org.outerj.expression.ExpressionContext;
import org.outerj.expression.ExpressionException;

public class TeamTemplateNameValidationRule extends AbstractValidationRule
{

    private Context context;
    private Expression templateIdExpression;
    private static final Logger logger = Logger.getLogger(TeamTemplateNameValidationRule.class);
    
    public TeamTemplateNameValidationRule(Context context,
            Expression templateIdExpression)
    {
        this.context = context;
        this.templateIdExpression = templateIdExpression;
    }

    @Override
    public ValidationError validate(Object value, ExpressionContext expressionContext)
    {
        WebFormValidatorUtility validationService = new WebFormValidatorUtility(this.context);
        ErrorMessageService errorMsgService = validationService.getErrorMessageService();
        Locale locale = new Locale((String)validationService.getSession().getAttribute("locale"));
        String input = (String)value;
        long teamTemplateId = 0;
        try
        {
            String teamTemplateIdString = this.templateIdExpression.evaluate(expressionContext).toString();
            // The template id widget must hold a whole number; a NumberFormatException is not
            // caught in this method and reaches the caller.
            teamTemplateId = Long.parseLong(teamTemplateIdString);
            TeamTemplateService teamTemplateService = validationService.getTeamTemplateService();
            long orgId = validationService.getCompany().getId();
            
            boolean nameExists = teamTemplateService.checkIfTeamTemplateNameInUse(teamTemplateId, input, orgId);
            
            if(!nameExists)
            {
                return null;
            }
            else
            {
                // A configured fail message takes precedence over the localized
                // TEAM_TEMPLATE_NAME_IN_USE message.
                return  hasFailMessage() ? getFailMessage() : new ValidationError(errorMsgService.getMessage(
                        locale, ErrorMessageType.TEAM_TEMPLATE_NAME_IN_USE));
            }
        }
        catch (ExpressionException e)
        {
            // Only expression errors are caught: they are logged and the name is treated as valid,
            // so an unreadable template id does not block the form.
            logger.error(e.toString(), e);
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public boolean supportsType(Class clazz, boolean arrayType)
    {
        // Accepts String and its supertypes, never arrays.
        boolean isString = clazz.isAssignableFrom(String.class);
        return isString && !arrayType;
    }
}
