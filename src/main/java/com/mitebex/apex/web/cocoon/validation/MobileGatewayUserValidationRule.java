/*
 * Enforces the licensed cap on mobile-gateway users when a person's mobile-gateway flag is
 * switched on. The cap comes from the license component registry, and the current user count comes
 * from PersonService. The person-id expression decides whether that person is left out of the
 * count, as when editing, or not, as when adding. A missing cap means no such users are allowed,
 * and -1 means no cap.
 */
package com.mitebex.apex.web.cocoon.validation;

import com.mitebex.apex.licensing.LicensedComponent;
import com.mitebex.apex.services.view.LicenseService;
import com.mitebex.apex.services.view.PersonService;
import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;

import java.math.BigDecimal;
import java.util.Locale;

import org.apache.avalon.framework.context.Context;
import org.apache.cocoon.forms.datatype.validationruleimpl.AbstractValidationRule;
import org.apache.cocoon.forms.validation.ValidationError;
import org.outerj.expression.Expression;
import org.outerj.expression.ExpressionContext;
import org.outerj.expression.ExpressionException;

public class MobileGatewayUserValidationRule extends AbstractValidationRule
{
    private Context context;
    /**
     * Evaluated against the form's expression context to get the id of the person being saved, as
     * a BigDecimal.
     */
    private Expression personIdExpression;

    public MobileGatewayUserValidationRule(final Context context, final Expression expression)
    {
        this.context = context;
        this.personIdExpression = expression;
    }

    public ValidationError validate(final Object value, final ExpressionContext expressionContext)
    {
        WebFormValidatorUtility validationService = new WebFormValidatorUtility(this.context);

        Locale locale = new Locale((String)validationService.getSession().getAttribute("locale"));

        ErrorMessageService errorMsgService = validationService.getErrorMessageService();

        // The value is the person's on/off flag; when it is off, the license is never consulted
        // and the rule passes.
        Boolean isEnabledMobileGateway = (Boolean)value;

        if (isEnabledMobileGateway)
        {
            LicenseService licenseService = validationService.getLicenseService();
            Integer licensedLimitObj =licenseService.getLicenseComponentRegistry().
                    getIntegerValidValue(LicensedComponent.NUMBER_OF_MOBILE_GATEWAY_USERS);

            // A null registry value is treated as no allowance at all, handled in the else branch.
            if (null != licensedLimitObj)
            {
                int licensedLimit = licensedLimitObj.intValue();
                int numberOfUsers;
                PersonService personService = validationService.getPersonService();

                try
                {
                    // An id of 0 marks a person not yet saved.
                    BigDecimal bd = (BigDecimal)this.personIdExpression.evaluate(expressionContext);

                    Long personId = Long.valueOf(bd.longValue());

                    // When adding, everyone already enabled counts. When updating, the edited
                    // person is excluded so their existing flag is not counted against them.
                    if (personId.longValue() == 0 || personId == null)
                    {
                        // this is adding a user
                        numberOfUsers = personService.getNumberOfMobileGatewayUsers();
                    }
                    else
                    {
                        // this is updating a user
                        numberOfUsers = personService.getNumberOfMobileGatewayUsersExcluseUser(personId);
                    }

                    // Example with a limit of 5: adding when 5 users are enabled fails, and
                    // updating a person while 4 others are enabled passes. A limit of -1 never
                    // fails.
                    if (licensedLimit != -1 && numberOfUsers >= licensedLimit)
                    {
                        return this.hasFailMessage() ? this.getFailMessage() :
                            new ValidationError(
                                errorMsgService.getMessage(locale,
                                    ErrorMessageType.EXCEED_NUMBER_OF_MOBILE_GATEWAY_USERS));
                    }
                }
                catch (ExpressionException ex)
                {
                    // An evaluation failure is only printed, and the method goes on to return
                    // null, so the value passes.
                    ex.printStackTrace();
                }
            }
            else
            {
                // Number of Mobile Gateway Users is null, meaning the company
                // is not licensed for any number of users

                return this.hasFailMessage() ? this.getFailMessage() :
                    new ValidationError(
                        errorMsgService.getMessage(locale,
                            ErrorMessageType.NO_USERS_ALLOWED_OF_MOBILE_GATEWAY_USERS));
            }
        }

        return null;
    }

    /**
     * Accepts String or a supertype of it, and no arrays.
     */
    public boolean supportsType(final Class clazz, final boolean array)
    {
        return (clazz.isAssignableFrom(String.class) && !array);
    }
}
