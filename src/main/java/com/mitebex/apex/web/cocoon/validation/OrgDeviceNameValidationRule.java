/*
 * Rejects an organization device name that already exists for the device type and company stored
 * in the session. The optional label, set through setLabel, is passed as the argument of the
 * localized error message.
 */
package com.mitebex.apex.web.cocoon.validation;

import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.apex.services.view.OrganizationService;
import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;

import java.util.Locale;

import org.apache.avalon.framework.context.Context;
import org.apache.cocoon.forms.datatype.validationruleimpl.AbstractValidationRule;
import org.apache.cocoon.forms.validation.ValidationError;
import org.outerj.expression.ExpressionContext;

public class OrgDeviceNameValidationRule extends AbstractValidationRule {

    private Context context;
    /**
     * The constructor never sets this, so when setLabel is not called the message receives null as
     * its argument.
     */
    private String label;

    public OrgDeviceNameValidationRule(Context context) {
        this.context = context;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public ValidationError validate(Object value, ExpressionContext ec) {
        WebFormValidatorUtility validationService = new WebFormValidatorUtility(context);
        ErrorMessageService errorMsgService = validationService.getErrorMessageService();
        Locale locale = new Locale((String)validationService.getSession().getAttribute("locale"));
        String input = (String) value;
        Long companyId = validationService.getLongFromSessionAttribute("companyId");
        String deviceTypeStr = validationService.getStringFromSessionAttribute("deviceType");
        // The session string is converted with DeviceType.valueOf, so the deviceType attribute
        // must be set and must name a DeviceType before this rule runs.
        DeviceType deviceType = DeviceType.valueOf(deviceTypeStr);
        OrganizationService orgService = validationService.getOrganizationService();
        boolean nameExists = orgService.checkIfOrgDeviceNameNameExists(input, deviceType, companyId);
        if (nameExists) {
            // A configured fail message wins over the localized one.
            return hasFailMessage() ? getFailMessage() : new ValidationError(errorMsgService
                    .getMessage(locale, ErrorMessageType.ORG_DEVICE_NAME_FIELD_NAME, label));
        }
        return null;
    }

    public boolean supportsType(Class klass, boolean convertedValue) {
        return klass.isAssignableFrom(String.class) && !convertedValue;
    }

}
