/*
 * Rejects a phone login that is already used within an organization, and separately rejects the
 * value "0". The organization is the session company for a new person or the organization of the
 * person being edited. Both it and the personId go to the person service for the duplicate check.
 */
package com.mitebex.apex.web.cocoon.validation;

import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.services.view.PersonService;
import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;

import java.util.Locale;

import org.apache.avalon.framework.context.Context;
import org.apache.cocoon.forms.datatype.validationruleimpl.AbstractValidationRule;
import org.apache.cocoon.forms.validation.ValidationError;
import org.outerj.expression.ExpressionContext;

public class PhoneLoginNameValidationRule extends AbstractValidationRule {

    private Context context;

    public PhoneLoginNameValidationRule(Context context) {
        this.context = context;
    }

    public ValidationError validate(Object value, ExpressionContext ec) {
        WebFormValidatorUtility validationService = new WebFormValidatorUtility(context);                
        ErrorMessageService errorMsgService = validationService.getErrorMessageService();
        Locale locale = new Locale((String)validationService.getSession().getAttribute("locale"));
        String input = (String) value;
        PersonService personService = validationService.getPersonService();
        // a new person has no personId yet: the company edited is the one in the session
        Long personId = validationService.getLongFromSessionAttribute("personId");
        // For an existing person this loads the person by id, so personId must refer to a person
        // the service can return.
        Organization company = personId == null ? validationService.getCompany() : personService.getPerson(personId).getOrganization();
        boolean isInUse = personService.checkIfPhoneLoginExistsForOrg(input, company, personId);
        if (isInUse) {
            return hasFailMessage() ? getFailMessage() : new ValidationError(errorMsgService
                    .getMessage(locale, ErrorMessageType.PHONE_LOGIN_NAME));
        }

        //0 is not allowed as a valid PhoneLogin
        if(input.equals("0")) {
            // The duplicate check runs first, so a "0" that is already in use reports
            // PHONE_LOGIN_NAME instead. The test is exact, so "00" passes it.
            return hasFailMessage() ? getFailMessage() : new ValidationError(errorMsgService
                    .getMessage(locale, ErrorMessageType.PHONE_LOGIN_NAME_ZERO));
        }

        return null;
    }

    public boolean supportsType(Class klass, boolean convertedValue) {
        return klass.isAssignableFrom(String.class) && !convertedValue;
    }
}
