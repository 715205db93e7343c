package com.mitebex.apex.web.cocoon.validation;

import com.mitebex.apex.model.devices.OrgDeviceName;
import com.mitebex.foundation.utility.DomainUtility;

import org.apache.avalon.framework.context.Context;
import org.apache.cocoon.forms.datatype.validationruleimpl.AbstractValidationRule;
import org.apache.cocoon.forms.util.I18nMessage;
import org.apache.cocoon.forms.validation.ValidationError;
import org.outerj.expression.ExpressionContext;

/**
 * DeviceNameDomainsValidationRule
 * Checks for valid comma separated domains.
 * This is mostly written to handle invalid domains from being sent in the page and not 
 * for adding domains and handling the logic to interrupt domain addition.
 */
public class DeviceNameDomainsValidationRule extends AbstractValidationRule {

	private final Context context;
	
	/**
	 * Constructor.
	 * @param context
	 */
	public DeviceNameDomainsValidationRule( Context context) {
		this.context = context;
	}

	/** 
	 * {@inheritDoc}
	 * validate
	 */
	@Override
	public ValidationError validate(Object value, ExpressionContext expressionContext) {
		String domains = (String) value;

		OrgDeviceName deviceName = new OrgDeviceName();
		deviceName.setFormattedDomains(domains);
		StringBuilder badDomains = new StringBuilder();

		if (deviceName.getDomainsList() != null && deviceName.getDomainsList().size() > 0) {
			// Validate the domains.
			for (String domain : deviceName.getDomainsList()) {
				// Ensure that these domains are valid
				if (!DomainUtility.validateDomainName(domain)) {
					if (badDomains.length() > 0) {
						badDomains.append(", ");
					}
					badDomains.append("'"+domain+"'");
				}
			}
		}

		String [] badDomainsArray = {badDomains.toString()};
		return badDomains.length() == 0 ? null :  
			new ValidationError(new I18nMessage("validation.string.invaliddomain", badDomainsArray, "forms"));
	}

	/** 
	 * {@inheritDoc}
	 * supportsType
	 */
	public boolean supportsType(Class clazz, boolean arrayType) {
		return (clazz.isAssignableFrom(String.class)
				&& !arrayType);
	}

}
