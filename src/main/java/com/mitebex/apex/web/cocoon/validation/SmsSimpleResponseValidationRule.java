/*
 * When the boolean simple-response option is on, scans every organization's text-phone service
 * providers. The form is rejected if any provider mixes SMS-category protocols (SMPP, GSM,
 * HTTPXMSMS, HTTPC) with any other protocol among its internal protocol providers. validate first
 * collects providers by organization name, then classifies each provider's entries. It finally
 * joins the names of the offending providers into one argument for smpp.simple.response.error from
 * the forms catalogue. A false value passes without any lookup.
 */
package com.mitebex.apex.web.cocoon.validation;

import com.mitebex.apex.component.MessageProtocol;
import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.apex.model.engines.providers.OrgUserServiceProvider;
import com.mitebex.apex.model.engines.providers.UserServiceProvider;
import com.mitebex.apex.services.view.OrganizationService;
import com.mitebex.apex.services.view.ServiceProviderService;

import java.util.ArrayList;
import java.util.List;

import org.apache.avalon.framework.context.Context;
import org.apache.cocoon.forms.datatype.validationruleimpl.AbstractValidationRule;
import org.apache.cocoon.forms.util.I18nMessage;
import org.apache.cocoon.forms.validation.ValidationError;
import org.outerj.expression.ExpressionContext;

public class SmsSimpleResponseValidationRule extends AbstractValidationRule
{
    private Context context;

    public SmsSimpleResponseValidationRule(Context context)
    {
        this.context = context;
    }

    public ValidationError validate(Object value, ExpressionContext expressionContext)
    {
        try
        {
            WebFormValidatorUtility validationService = new WebFormValidatorUtility(context);
            ServiceProviderService serviceProviderService = validationService.getServiceProviderService();

            OrganizationService orgService = validationService.getOrganizationService();

            // Unboxing needs a non-null Boolean. A null value throws NullPointerException, which
            // the catch below reports as an error built from toString.
            boolean simpleResponseChoice = (Boolean) value;
            if (!simpleResponseChoice)
                return null;

            List<String> orgNames = orgService.getAllOrganizationNames();

            List<OrgUserServiceProvider> userServiceProviders = new ArrayList<OrgUserServiceProvider>();
            List<OrgUserServiceProvider> failedUserServiceProviders = new ArrayList<OrgUserServiceProvider>();
            for (String orgName : orgNames)
            {
                userServiceProviders.addAll(serviceProviderService.getOrgUserServiceProviderByOrgNameDeviceType
                        (orgName, DeviceType.TEXT_PHONE));
            }

            boolean error = false;
            // The two flags reset for each provider, so mixing is detected only within one
            // provider's own entries, never across providers.
            for (OrgUserServiceProvider serviceProvider : userServiceProviders)
            {
                boolean containsSMS = false;
                boolean containsNonSMS = false;
                for (UserServiceProvider.ProtocolServiceProviderEntry providerEntry : serviceProvider.getInternalProtocolProviders())
                {
                    if (providerEntry.getProvider().getProtocolCategory() == MessageProtocol.SMPP
                            || providerEntry.getProvider().getProtocolCategory() == MessageProtocol.GSM
                            || providerEntry.getProvider().getProtocolCategory() == MessageProtocol.HTTPXMSMS
                            || providerEntry.getProvider().getProtocolCategory() == MessageProtocol.HTTPC)     /// A text phone provider may not mix SMS and non-SMS protocols.
                        containsSMS = true;
                    else
                        containsNonSMS = true;

                    // Once both kinds have been seen, the provider is recorded and the inner loop
                    // stops. For example, an SMPP entry followed by any non-SMS entry flags the
                    // provider at its second entry and adds it once.
                    if (containsSMS && containsNonSMS)
                    {
                        failedUserServiceProviders.add(serviceProvider);
                        error = true;
                        break;
                    }
                }
            }

            if (error && !failedUserServiceProviders.isEmpty())
            {
                String failedServiceProviderList = "";
                for (OrgUserServiceProvider serviceProvider : failedUserServiceProviders)
                {
                    // indexOf returns the first equal element, so a separator follows every name
                    // except the last. Providers A, B and C give "A, B, C".
                    int position = failedUserServiceProviders.indexOf(serviceProvider);
                    failedServiceProviderList = failedServiceProviderList + serviceProvider.getName();
                    if (position < (failedUserServiceProviders.size() - 1))
                    {
                        failedServiceProviderList = failedServiceProviderList + ", ";
                    }
                }
                return new ValidationError(new I18nMessage("smpp.simple.response.error", new String[]{failedServiceProviderList}, "forms"));
            }
            else
            {
                return null;
            }
        }
        catch (Exception ex)
        {
            // An exception with no message, or one not starting with "Unknown variable", becomes a
            // non-i18n error using the message or toString.
            if (ex.getMessage() == null || !ex.getMessage().startsWith("Unknown variable"))
                return new ValidationError(ex.getMessage() != null ? ex.getMessage() : ex.toString(), false);
        }

        return null;
    }

    public boolean supportsType(Class clazz, boolean arrayType)
    {
        return clazz.isAssignableFrom(Boolean.class) && !arrayType;
    }
}
