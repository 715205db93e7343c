/*
 * Stops a text-phone device from mixing SMS-category and other protocol service providers while
 * simple response is enabled. The field value is an array of provider ids. Each id is looked up
 * through ServiceProviderService and sorted by its protocol category, and finding both kinds
 * produces the "usp.sms.simple.response.error" message from the forms catalogue. Any other device
 * type, a disabled simple response or an empty selection passes.
 */
package com.mitebex.apex.web.cocoon.validation;

import com.mitebex.apex.component.MessageProtocol;
import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.apex.model.engines.providers.ProtocolServiceProvider;
import com.mitebex.apex.services.node.SimpleResponseService;
import com.mitebex.apex.services.view.ServiceProviderService;

import org.apache.avalon.framework.context.Context;
import org.apache.cocoon.forms.datatype.validationruleimpl.AbstractValidationRule;
import org.apache.cocoon.forms.util.I18nMessage;
import org.apache.cocoon.forms.validation.ValidationError;
import org.outerj.expression.Expression;
import org.outerj.expression.ExpressionContext;

public class USPSMSSimpleResponseValidationRule extends AbstractValidationRule
{

    private Context context;
	/**
	 * Evaluated against the form to get the device type name that is compared with
	 * DeviceType.TEXT_PHONE.
	 */
	private Expression deviceTypeExpression;

    public USPSMSSimpleResponseValidationRule(Context context, Expression deviceTypeExpression) 
    {
        this.context = context;
        this.deviceTypeExpression = deviceTypeExpression;
    }

	public ValidationError validate(Object value, ExpressionContext expressionContext) 
    {
	    try
	    {
	        // Each element must be a Long provider id; the per-element cast happens in the loop,
	        // and a wrong type ends in the catch below.
	        Object[] protocolProviders = (Object[])value;
	        WebFormValidatorUtility validationService = new WebFormValidatorUtility(this.context); 
            SimpleResponseService simpleResponseService = validationService.getSimpleResponseService();
            ServiceProviderService serviceProviderService = validationService.getServiceProviderService();
            
            String deviceType = (String)this.deviceTypeExpression.evaluate(expressionContext); 
            
	        boolean simpleResponse = simpleResponseService.isSimpleResponseEnabled();
            // The service flag and device type are checked before any provider is loaded, and null
            // or zero-length selections never reach the loop.
            if(simpleResponse && (DeviceType.TEXT_PHONE).toString().equals(deviceType)
                    && protocolProviders != null && protocolProviders.length >= 1)
            {
                boolean hasSMS = false;
                boolean hasNonSMS = false;
                ProtocolServiceProvider provider;
                for(int i=0; i< protocolProviders.length; i++)
                {
                    provider = serviceProviderService.getProtocolServiceProvider((Long)protocolProviders[i]); 
                    // SMPP, GSM, HTTPXMSMS and HTTPC count toward hasSMS; every other category
                    // sets hasNonSMS.
                    if(provider.getProtocolCategory() == MessageProtocol.SMPP 
                            || provider.getProtocolCategory() == MessageProtocol.GSM 
                            || provider.getProtocolCategory() == MessageProtocol.HTTPXMSMS
                            || provider.getProtocolCategory() == MessageProtocol.HTTPC)
                    {
                        hasSMS = true;
                    }
                    else
                    {
                        hasNonSMS = true;
                    }
                }
                
                // Only a mix fails: an SMPP and a GSM provider together give null, while an SMPP
                // provider plus one of any other category gives the error.
                if(hasSMS && hasNonSMS)
                {
                    // Unlike the plain-text errors below, this is an I18nMessage key resolved in
                    // the "forms" catalogue.
                    return new ValidationError(new I18nMessage("usp.sms.simple.response.error", "forms"));
                }
            }
        }
        catch(Exception ex)
        {
            //  An unresolved variable means there is not enough information to validate yet.
            if(ex.getMessage() == null || !ex.getMessage().startsWith("Unknown variable"))
            {
                // The exception's message, or its toString when it has none, is shown as plain
                // text.
                return new ValidationError(ex.getMessage() != null ? ex.getMessage() : ex.toString(), false);
            }
        }
        return null;
      }

    @SuppressWarnings("unchecked")
    public boolean supportsType(Class clazz, boolean array) 
    {
        // Accepts String and its supertypes, never arrays.
        boolean isString = clazz.isAssignableFrom(String.class);
        return(isString && !array);
    }
}
