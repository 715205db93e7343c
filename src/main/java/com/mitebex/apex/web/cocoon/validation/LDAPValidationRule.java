/*
 * Cross-field check for LDAP server settings. The rule ignores the value of the widget it is
 * attached to and reads the partner field from the current request instead, so the primary or
 * secondary host field fails when the matching port parameter is blank, and each port field fails
 * when its host is blank. setWidgetType must be called before validation to choose the pairing;
 * otherwise the rule always passes.
 */
package com.mitebex.apex.web.cocoon.validation;

import com.mitebex.foundation.utility.StringUtility;

import org.apache.avalon.framework.context.Context;
import org.apache.cocoon.forms.datatype.validationruleimpl.AbstractValidationRule;
import org.apache.cocoon.forms.util.I18nMessage;
import org.apache.cocoon.forms.validation.ValidationError;
import org.outerj.expression.ExpressionContext;

public class LDAPValidationRule extends AbstractValidationRule
{
    /**
     * Selects the pairing; only PRIMARY_HOST, PRIMARY_PORT, SECONDARY_HOST and SECONDARY_PORT do
     * anything, and null, empty or any other value makes validate pass.
     */
    private String widgetType;
    private Context context;

    public LDAPValidationRule(final Context context)
    {
        this.context = context;
    }

    public void setWidgetType(String widgetType)
    {
        this.widgetType = widgetType;
    }

    /*
        the rule fails when the matching request parameter is empty:
        for Primary Host,   the Primary Port parameter must be set
        for Primary Port,   the Primary Host parameter must be set
        for Secondary Host, the Secondary Port parameter must be set
        for Secondary Port, the Secondary Host parameter must be set
     */
    public ValidationError validate(final Object value, final ExpressionContext expressionContext)
    {
        // Built from the stored Avalon context on every call so it reaches the request being
        // validated now, not one from an earlier call.
        WebFormValidatorUtility validationService = new WebFormValidatorUtility(this.context);

        if (!StringUtility.isEmptyString(this.widgetType)) {
            if (this.widgetType.equals("PRIMARY_HOST")) {
                String primaryPort = validationService.getRequest().getParameter("primaryPort");
                if (StringUtility.isEmptyString(primaryPort)) {
                    // A fail message configured on the rule replaces the built-in i18n error; the
                    // "Primary" or "Secondary" argument is passed to that i18n key as its
                    // parameter.
                    return this.hasFailMessage() ? this.getFailMessage() : new ValidationError(
                                new I18nMessage("ldap.error.host.required", new String[] {"Primary"}));
                }
            } else if (this.widgetType.equals("PRIMARY_PORT")) {
                String primaryHost = validationService.getRequest().getParameter("primaryHost");
                if (StringUtility.isEmptyString(primaryHost)) {
                    return this.hasFailMessage() ? this.getFailMessage() : new ValidationError(
                                new I18nMessage("ldap.error.port.required", new String[] {"Primary"} ));
                }
            } else if (this.widgetType.equals("SECONDARY_HOST")) {
                String secondaryPort = validationService.getRequest().getParameter("secondaryPort");
                if (StringUtility.isEmptyString(secondaryPort)) {
                    return this.hasFailMessage() ? this.getFailMessage() : new ValidationError(
                                new I18nMessage("ldap.error.host.required", new String[] {"Secondary"}));
                }
            } else if (this.widgetType.equals("SECONDARY_PORT")) {
                String secondaryHost = validationService.getRequest().getParameter("secondaryHost");
                if (StringUtility.isEmptyString(secondaryHost)) {
                    return this.hasFailMessage() ? this.getFailMessage() : new ValidationError(
                                new I18nMessage("ldap.error.port.required", new String[] {"Secondary"}));
                }
            }
        }

        // Reached when the partner parameter is non-empty or the widget type matched none of the
        // four cases.
        return null;
    }

    /**
     * Accepts String and its supertypes such as Object, never arrays: String.class gives true,
     * Integer.class gives false, and array=true always gives false.
     */
    public boolean supportsType(final Class clazz, final boolean array)
    {
        return (clazz.isAssignableFrom(String.class) && !array);
    }

}
