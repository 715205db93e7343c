/*
 * Validates a single encoded license string typed into a form. LicenseComponentDecoder turns the
 * string into a License. Only licenses for the group-count or user-count component are then
 * compared with the organisation quota totals from OrgQuotasViewImpl. A limited license whose
 * value is below the configured total, or whose total is -1, fails with a localized message. Any
 * exception becomes literal error text unless its message begins with "Unknown variable".
 */
package com.mitebex.apex.web.cocoon.validation;

import com.mitebex.apex.licensing.License;
import com.mitebex.apex.licensing.LicensedComponent;
import com.mitebex.apex.licensing.encryption.LicenseComponentDecoder;
import com.mitebex.apex.services.view.GroupService;
import com.mitebex.apex.services.view.OrganizationService;
import com.mitebex.apex.services.view.PersonService;
import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;
import com.mitebex.apex.web.view.OrgQuotasView;
import com.mitebex.apex.web.view.OrgQuotasViewImpl;

import java.util.Locale;

import org.apache.avalon.framework.context.Context;
import org.apache.cocoon.forms.datatype.validationruleimpl.AbstractValidationRule;
import org.apache.cocoon.forms.validation.ValidationError;
import org.outerj.expression.ExpressionContext;

public class LicenseValueValidationRule extends AbstractValidationRule
{
    private Context context;

    public LicenseValueValidationRule(final Context context)
    {
        this.context = context;
    }

    public ValidationError validate(final Object value, final ExpressionContext expressionContext)
    {
        try
        {
            WebFormValidatorUtility validationService = new WebFormValidatorUtility(this.context);
            ErrorMessageService errorMsgService = validationService.getErrorMessageService();

            // The session "locale" string is taken as the language code for the error message
            // lookup.
            Locale locale = new Locale((String)validationService.getSession().getAttribute("locale"));

            String licenseValue = (String)value;
            LicenseComponentDecoder decoder = new LicenseComponentDecoder();
            // Decoding sits inside the try, so any exception it throws reaches the catch below and
            // becomes an error message.
            License license = decoder.decode(licenseValue);

            // Quota services are only built for the two count components; licenses for any other
            // component pass without consulting them.
            if (license.isOfComponent(LicensedComponent.NUMBER_OF_GROUPS) ||
                    license.isOfComponent(LicensedComponent.NUMBER_OF_USERS))
            {
                OrganizationService orgService = validationService.getOrganizationService();
                PersonService personService = validationService.getPersonService();
                GroupService groupService = validationService.getGroupService();
                OrgQuotasView orgQuota = new OrgQuotasViewImpl(orgService, personService, groupService);
                int valueOfLicense = license.getValue();
                int maxGroup = orgQuota.getTotalGroups();
                int maxUser = orgQuota.getTotalUsers();

                if (license.isOfComponent(LicensedComponent.NUMBER_OF_GROUPS) && !license.isUnlimited() &&
                        (maxGroup == -1 || valueOfLicense < maxGroup))
                {
                    // Example: a 100-group license fails when 120 groups are configured and passes
                    // when 80 are. A total of -1 fails any limited license, and unlimited licenses
                    // skip both checks.
                    return this.hasFailMessage() ? this.getFailMessage() :
                            new ValidationError(errorMsgService.getMessage(locale,
                                    ErrorMessageType.LICENSE_GROUPS_LESS_THAN_CONFIGED_QUOTAS_GROUPS));
                }

                if (license.isOfComponent(LicensedComponent.NUMBER_OF_USERS) && !license.isUnlimited() && (maxUser == -1 || valueOfLicense < maxUser))
                {
                    // The user check mirrors the group check, using the configured user total as
                    // the threshold.
                    return this.hasFailMessage() ? this.getFailMessage() :
                            new ValidationError(errorMsgService.getMessage(locale,
                                    ErrorMessageType.LICENSE_USERS_LESS_THAN_CONFIGED_QUOTAS_USERS));
                }
            }
        }
        catch(Exception ex)
        {
            // The false flag shows the exception message verbatim instead of treating it as an
            // i18n key. "Unknown variable" messages are dropped and the value passes.
            if (!ex.getMessage().startsWith("Unknown variable"))
            {
                return new ValidationError(ex.getMessage(), false);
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
