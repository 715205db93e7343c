/*
 * Rejects a site name that the site service reports as already existing, with the site id and
 * company id taken from the HTTP session. Each validate call gets the locale, ids and service
 * through a fresh WebFormValidatorUtility and returns null when the name is free. supportsType
 * limits the rule to single String values.
 */
package com.mitebex.apex.web.cocoon.validation;

import com.mitebex.apex.services.view.SiteService;
import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;

import java.util.Locale;

import org.apache.avalon.framework.context.Context;
import org.apache.cocoon.forms.datatype.validationruleimpl.AbstractValidationRule;
import org.apache.cocoon.forms.validation.ValidationError;
import org.outerj.expression.ExpressionContext;

public class SiteValidationRule extends AbstractValidationRule
{
    private Context context;

    public SiteValidationRule(Context context)
    {
        this.context = context;
    }

    public ValidationError validate(Object value, ExpressionContext expressionContext)
    {
        WebFormValidatorUtility validationService = new WebFormValidatorUtility(context);
        ErrorMessageService errorMsgService = validationService.getErrorMessageService();

        Locale locale = new Locale((String) validationService.getSession().getAttribute("locale"));
        String input = (String) value;
        // Both ids are read from session attributes, so they must be stored in the session before
        // the form is validated. The site id is passed to the service along with the name and
        // company id.
        Long siteId = validationService.getLongFromSessionAttribute("siteDetailsId");
        Long companyId = validationService.getLongFromSessionAttribute("companyId");
        SiteService siteService = validationService.getSiteService();

        boolean nameExists = siteService.checkIfSiteNameExists(input, siteId, companyId);
        // A configured fail message takes precedence over the localized SITE_FIELD_NAME text.
        if (nameExists)
            return hasFailMessage()
                    ? getFailMessage()
                    : new ValidationError(errorMsgService.getMessage(locale, ErrorMessageType.SITE_FIELD_NAME));

        return null;
    }

    public boolean supportsType(Class clazz, boolean arrayType)
    {
        return clazz.isAssignableFrom(String.class)
                && !arrayType;
    }
}
