package com.mitebex.apex.web.cocoon.validation;

import com.mitebex.apex.exceptions.TelviRoInvalidPropertyException;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.messaging.Scenario;
import com.mitebex.apex.services.messaging.ScenarioService;
import com.mitebex.apex.services.view.OrganizationService;
import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;
import com.mitebex.foundation.utility.StringUtility;

import java.util.Locale;

import org.apache.avalon.framework.context.Context;
import org.apache.cocoon.forms.datatype.validationruleimpl.AbstractValidationRule;
import org.apache.cocoon.forms.validation.ValidationError;
import org.outerj.expression.ExpressionContext;

public class ScenarioValidationRule extends AbstractValidationRule {

    private Context context;

    /**
     * Create a new ScenarioValidationRule
     *
     * @param context Context from ExpressionContext
     */
    public ScenarioValidationRule(Context context)
    {
        this.context = context;
    }

    /**
     * Try to determine if a name field is unique.
     * 
     * @param parent Context from ExpressionContext
     * 
     * @return Null if the name does not exist, or a message validation error if it
     *         does
     */
    public ValidationError validate(Object value, ExpressionContext parent)
    {
        WebFormValidatorUtility validationService = new WebFormValidatorUtility(context);
        Locale locale = new Locale((String) validationService.getSession().getAttribute("locale"));
        ErrorMessageService errorMsgService = validationService.getErrorMessageService();

        OrganizationService orgService = validationService.getOrganizationService();
        String input = (String) value;
        
        // Organization id is required in the request; scenario id is optional
        String orgId = validationService.getRequest().getParameter("orgId");        
        if (StringUtility.isEmptyString(orgId)) {
            throw new TelviRoInvalidPropertyException("Organization Id must be set in the request object.");
        }
        String scenarioId = validationService.getRequest().getParameter("scenarioId");
        Organization org = orgService.getOrganization(Long.parseLong(orgId));

        ScenarioService scenarioService = validationService.getScenarioService(); 
        Scenario scenario = scenarioService.getScenarioByName(org, input);
        
        if (scenario != null && (StringUtility.isEmptyString(scenarioId) || scenario.getId() != Long.parseLong(scenarioId))) {
            return hasFailMessage() ? getFailMessage() : new ValidationError(errorMsgService
                    .getMessage(locale, ErrorMessageType.DUPLICATE_SCENARIO_NAME, input));
        }

        return null;
    }

    /**
     * Returns true if object is a String.
     */
    public boolean supportsType(Class klass, boolean convertedValue) {
        return klass.isAssignableFrom(String.class) && !convertedValue;
    }
}
