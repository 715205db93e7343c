package com.mitebex.apex.web.cocoon.validation;

import com.mitebex.apex.model.Device;
import com.mitebex.apex.model.DeviceStatus;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.services.view.DeviceService;
import com.mitebex.apex.services.view.PersonService;
import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;
import com.mitebex.foundation.utility.StringUtility;

import java.util.Locale;

import org.apache.avalon.framework.context.Context;
import org.apache.cocoon.environment.Session;
import org.apache.cocoon.forms.datatype.validationruleimpl.AbstractValidationRule;
import org.apache.cocoon.forms.validation.ValidationError;
import org.outerj.expression.ExpressionContext;

/**
 * DeviceValidationRule.java
 * Prevents deactivating a person's only active default emergency device.
 */
public class DeviceValidationRule extends AbstractValidationRule {

	private String widgetType;

	private String label;

	private Context context;

	/**
	 * Constructor.
	 * @param context
	 */
	public DeviceValidationRule(Context context) {
		this.context = context;
	}

	/**
	 * Set widget type.
	 * @param widgetType
	 */
	public void setWidgetType(String widgetType) {
		this.widgetType = widgetType;
	}

	/**
	 * Set label.
	 * @param label
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	/** 
	 * {@inheritDoc}
	 * validate
	 */
	@Override
	public ValidationError validate(Object value, ExpressionContext expressionContext) {

		WebFormValidatorUtility validationService = new WebFormValidatorUtility(context);
		ErrorMessageService errorMsgService = validationService.getErrorMessageService();

		Locale locale = new Locale((String)validationService.getSession()
				.getAttribute("locale"));

		Boolean input = (Boolean) value;
		DeviceService deviceService = validationService.getDeviceService();
		Device device = getDevice(deviceService, validationService.getSession());
		PersonService personService = validationService.getPersonService();
		Person person = null;
		if (device!=null) {
			person = device.getOwner();
		}else {
			person = getPerson(personService, validationService.getSession());
		}
		int defaultDeviceCount = personService.getActiveDefaultDeviceCount(person);

		// Emergency devices are quirky.
		if (!StringUtility.isEmptyString(widgetType) && person != null) {
			if (widgetType.equals("STATUS") && !input) {
				// When status being set to INACTIVE ensure is NOT the ONLY emergency device AND there is at least 1 active default emergency device.
				if (defaultDeviceCount < 1 && device == null) {
					return hasFailMessage() ? getFailMessage() :
						new ValidationError(
							errorMsgService.getMessage(locale, ErrorMessageType.DEVICE_FIELD_STATUS, label));
				} else if (defaultDeviceCount <= 1 && device != null) {
					// The only default device can't be deactivated.
					if (device.isEmergencyDevice() && device.getStatus().equals(DeviceStatus.ACTIVE)) {
						return hasFailMessage() ? getFailMessage() :
							new ValidationError(
								errorMsgService.getMessage(locale, ErrorMessageType.DEVICE_FIELD_STATUS, label));
					}
				}
			} else if (widgetType.equals("EMERGENCY_DEVICE") && !input) {
				// NOT allowed to inactivate / remove the ONLY default device. Person must have at LEAST ONE emergency device flagged as DEFAULT.
				if (defaultDeviceCount < 1 && device == null) {
					return hasFailMessage() ? getFailMessage() :
							new ValidationError(
								errorMsgService.getMessage(locale, ErrorMessageType.DEVICE_FIELD_DEFAULT_DEVICE, label));
				} else if (defaultDeviceCount <= 1 && device != null) {
					// The only default device can't lose its default flag.
					if (device.isEmergencyDevice() && device.getStatus().equals(DeviceStatus.ACTIVE)) {
						return hasFailMessage() ? getFailMessage() :
							new ValidationError(
								errorMsgService.getMessage(locale, ErrorMessageType.DEVICE_FIELD_DEFAULT_DEVICE, label));
					}
				}
			}
		}

		return null;
	}

	/**
	 * Retrieve device from request-session.
	 * @param deviceService
	 * @param session
	 * @return
	 */
	public Device getDevice(DeviceService deviceService, Session session) {
		// Get device id from session.
		Object deviceIdObj = session.getAttribute("deviceId");
		String deviceIdStr = String.valueOf(deviceIdObj);
		if (deviceIdObj != null && !StringUtility.isEmptyString(deviceIdStr)) {
			Long deviceId = Long.valueOf(deviceIdStr);
			return deviceService.getDevice(deviceId);
		}
		return null;
	}

	/**
	 * Retrieve person from request-session.
	 * @param personService
	 * @param session
	 * @return
	 */
	public Person getPerson(PersonService personService, Session session) {
		// Get person id from session.
		Object personIdObj = session.getAttribute("personId");
		String personIdStr = String.valueOf(personIdObj);
		if (personIdObj != null && !StringUtility.isEmptyString(personIdStr)) {
			Long personId = Long.valueOf(personIdStr);
			return personService.getPerson(personId);
		}
		return null;
	}

	/** {@inheritDoc} */
	public boolean supportsType(Class clazz, boolean arrayType) {
		return (clazz.isAssignableFrom(Boolean.class)
				&& !arrayType);
	}
}
