/*
 * Checks an uploaded license file against the group and user quotas already set up for
 * organisations. The upload's Part is located, LicenseService decodes its stream into a map of
 * License objects, and only when the service says a multi-company check is needed is each license
 * limiting groups or users compared with the totals from OrgQuotasViewImpl. The first license that
 * falls short produces a localized error. Exceptions become literal error text, except those whose
 * message starts with "Unknown variable", which let the upload pass.
 */
package com.mitebex.apex.web.cocoon.validation;

import com.mitebex.apex.licensing.License;
import com.mitebex.apex.licensing.LicensedComponent;
import com.mitebex.apex.services.view.GroupService;
import com.mitebex.apex.services.view.LicenseService;
import com.mitebex.apex.services.view.OrganizationService;
import com.mitebex.apex.services.view.PersonService;
import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;
import com.mitebex.apex.web.view.OrgQuotasView;
import com.mitebex.apex.web.view.OrgQuotasViewImpl;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.apache.avalon.framework.context.Context;
import org.apache.cocoon.environment.Request;
import org.apache.cocoon.forms.datatype.validationruleimpl.AbstractValidationRule;
import org.apache.cocoon.forms.formmodel.Upload;
import org.apache.cocoon.forms.formmodel.Widget;
import org.apache.cocoon.forms.validation.ValidationError;
import org.apache.cocoon.servlet.multipart.Part;
import org.outerj.expression.ExpressionContext;

public class LicenseValueUploadValidationRule extends AbstractValidationRule
{
    private Context context;

    public LicenseValueUploadValidationRule(final Context context)
    {
        this.context = context;
    }

    public ValidationError validate(final Object value, final ExpressionContext expressionContext)
    {
        try
        {
            WebFormValidatorUtility validationService = new WebFormValidatorUtility(this.context);
            ErrorMessageService errorMsgService = validationService.getErrorMessageService();

            // The session "locale" string is used as the language code when looking up the
            // localized error text.
            Locale locale = new Locale((String)validationService.getSession().getAttribute("locale"));

            LicenseService licenseService = validationService.getLicenseService();

            Upload upload = (Upload)value;

            // An upload that already carries its own error keeps only that error, so this rule
            // adds no second message.
            if (!upload.isValid() && null != upload.getValidationError())
            {
                // Don't need to process if the upload itself is an invalid object
                return null;
            }

            // Request access is needed here because the Part may sit on the request rather than in
            // the widget value.
            Part part = this.getPart(upload, validationService.getRequest());

            Map<String, License> decodedLicenses = licenseService.decodeLicense(part.getInputStream());

            if (licenseService.requiresMultiCompanyCheck(decodedLicenses))
            {
                OrganizationService orgService = validationService.getOrganizationService();
                PersonService personService = validationService.getPersonService();
                GroupService groupService = validationService.getGroupService();
                OrgQuotasView orgQuota = new OrgQuotasViewImpl(orgService, personService, groupService);
                // Quota totals are read once, before the loop, and shared by every decoded license
                // in the map.
                int maxGroup = orgQuota.getTotalGroups();
                int maxUser = orgQuota.getTotalUsers();

                if (!decodedLicenses.isEmpty())
                {
                    Iterator keyIterator = decodedLicenses.keySet().iterator();
                    while (keyIterator.hasNext())
                    {
                        String key = (String)keyIterator.next();
                        License license = decodedLicenses.get(key);

                        int valueOfLicense = license.getValue();

                        // If licensed multi-companies and number of groups > -1
                        if (license.isOfComponent(LicensedComponent.NUMBER_OF_GROUPS) &&
                                !license.isUnlimited() && (maxGroup == -1 || valueOfLicense < maxGroup))
                        {
                            // Reached for a limited group license when the configured total is -1
                            // or exceeds the licensed value. For example, a 50-group license fails
                            // against 60 configured groups and passes against 40. An unlimited
                            // license never fails here.
                            return this.hasFailMessage() ? this.getFailMessage() :
                                new ValidationError(errorMsgService.getMessage(locale,
                                        ErrorMessageType.LICENSE_GROUPS_LESS_THAN_CONFIGED_QUOTAS_GROUPS));
                        }

                        // If licensed multi-companies and number of users > -1
                        if (license.isOfComponent(LicensedComponent.NUMBER_OF_USERS) &&
                                !license.isUnlimited() && (maxUser == -1 || valueOfLicense < maxUser))
                        {
                            // Same test for user counts. A 200-user license fails against 250
                            // configured users and passes against 150. The first failing license
                            // in iteration order decides which message is shown.
                            return this.hasFailMessage() ? this.getFailMessage() :
                                new ValidationError(errorMsgService.getMessage(locale,
                                        ErrorMessageType.LICENSE_USERS_LESS_THAN_CONFIGED_QUOTAS_USERS));
                        }
                    }
                }
            }
        }
        catch(Exception ex)
        {
            // The false flag turns off i18n lookup, so the exception message is shown verbatim.
            // Messages starting with "Unknown variable" are dropped and the rule returns null.
            if (!ex.getMessage().startsWith("Unknown variable"))
            {
                return new ValidationError(ex.getMessage(), false);
            }
        }

        return null;
    }

    /**
     * Same String-or-supertype test as the other rules in this package, rejecting arrays.
     */
    public boolean supportsType(final Class clazz, final boolean array)
    {
        return (clazz.isAssignableFrom(String.class) && !array);
    }

    /**
     * Prefers the widget's own value and falls back to the request entry stored under the widget
     * id. Returns null when the value is null and the request entry is missing or is not a Part.
     */
    private Part getPart(final Widget widget, final Request request)
    {
        if (null != widget.getValue())
        {
            return (Part)widget.getValue();
        }

        Object part = request.get(widget.getId());
        if (null != part && part instanceof Part)
        {
            return (Part)part;
        }

        return null;
    }

}
