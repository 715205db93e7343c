package com.mitebex.apex.web.cocoon.validation;

import com.mitebex.apex.services.IntegrationManagementService;
import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;

import java.math.BigDecimal;
import java.util.Locale;

import org.apache.avalon.framework.context.Context;
import org.apache.cocoon.forms.datatype.validationruleimpl.AbstractValidationRule;
import org.apache.cocoon.forms.validation.ValidationError;
import org.apache.log4j.Logger;
import org.outerj.expression.Expression;
import org.outerj.expression.ExpressionContext;
import org.outerj.expression.ExpressionException;

/**
 * ensure the uniqueness of the integration service name.
 *
 */
public class IntegrationServiceValidationRule extends AbstractValidationRule {

    private static final Logger logger = Logger.getLogger(IntegrationServiceValidationRule.class);

    private Context context;
    private Expression integrationServiceIdExpression;
    private Expression eventDomainIdExpression;

    /**
     * Constructor for integration service  validation rule
     *
     * @param context context of the validation rule
     * @param integrationServiceIdExpression expression to retrieve integration service id
     * @param eventDomainIdExpression expression to retrieve event domain id
     */
    public IntegrationServiceValidationRule(Context context,
                        Expression integrationServiceIdExpression, Expression eventDomainIdExpression) {
        this.context = context;
        this.integrationServiceIdExpression = integrationServiceIdExpression;
        this.eventDomainIdExpression = eventDomainIdExpression;
    }

    /**
     * Validate the new integration service to check the service id,
     * and to ensure for the uniqueness of integration service name.
     *
     * @param obj object to be validated
     * @param expressionContext expression context
     * @return validation error in case a problem exists
     */
    public ValidationError validate(Object obj, ExpressionContext expressionContext) {
        WebFormValidatorUtility validationService = new WebFormValidatorUtility(context);
        Locale locale = new Locale((String) validationService.getSession().getAttribute("locale"));
        ErrorMessageService errorMsgService = validationService.getErrorMessageService();
        String name = (String) obj;

        try {
            BigDecimal bd = (BigDecimal) integrationServiceIdExpression.evaluate(expressionContext);
            Long integrationServiceId = bd.longValue();

            bd = (BigDecimal) eventDomainIdExpression.evaluate(expressionContext);
            Long eventDomainId = bd.longValue();

            IntegrationManagementService integrationManagementService =
                validationService.getIntegrationManagementService();

            if (integrationManagementService.isIntegrationServiceNameUnique(
                        name, integrationServiceId, eventDomainId)) {

                return validateName(name, errorMsgService, locale);
            }
            else {
                // check if message exists, if not, use default message
                return hasFailMessage() ? getFailMessage()
                        : new ValidationError(errorMsgService.getMessage(
                                locale, ErrorMessageType.DUPLICATE_INTEGRATION_SERVICE_NAME, name));
            }

        } catch (ExpressionException ex) {
            logger.error(ex.toString(), ex);
            return hasFailMessage() ? getFailMessage()
                    : new ValidationError(errorMsgService.getMessage(locale,
                        ErrorMessageType.INVALID_INTEGRATION_SERVICE_NAME));
        }
    }

    /**
     * Ensure the integration service name starts with a letter and contains only alphanumerics, - and _ .
     *
     * @param name name for the service
     * @param errorMsgService error message service
     * @param locale locale
     * @return validation error where the name doesn't match these rules
     */
    public ValidationError validateName(String name,
            ErrorMessageService errorMsgService, Locale locale) {
        if (!name.matches("[a-zA-Z]([a-zA-Z0-9_[-]])*")) {
            // check if message exists, if not, use default message
            return hasFailMessage() ? getFailMessage()
                    : new ValidationError(errorMsgService.getMessage(locale,
                        ErrorMessageType.INVALID_INTEGRATION_SERVICE_NAME));
        }
        return null;
    }

    public boolean supportsType(Class clazz, boolean isArrayType) {
        return clazz.isAssignableFrom(String.class) && !isArrayType;
    }
}
