package com.mitebex.apex.web.cocoon.validation;

import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;
import com.mitebex.foundation.utility.StringUtility;

import java.util.Locale;

import org.apache.avalon.framework.context.Context;
import org.apache.cocoon.forms.datatype.validationruleimpl.AbstractValidationRule;
import org.apache.cocoon.forms.validation.ValidationError;
import org.outerj.expression.ExpressionContext;

/**
 * DeviceTimeframeValidationRule 
 * Validates that "on" durations (hours and/or minutes) do not exceed the shortest span
 * between the enabled days.
 */
public class DeviceTimeframeValidationRule extends AbstractValidationRule {

	private String widgetType;

	private Context context;

	/**
	 * Constructor.
	 * @param context
	 */
	public DeviceTimeframeValidationRule(Context context) {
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
	 * {@inheritDoc}
	 * validate
	 */
	@Override
	public ValidationError validate(Object value, ExpressionContext expressionContext) {

		WebFormValidatorUtility validationService = new WebFormValidatorUtility(context);
		ErrorMessageService errorMsgService = validationService.getErrorMessageService();

		Locale locale = new Locale((String)validationService.getSession()
				.getAttribute("locale"));

		Integer minutes = null;
		Integer hours = null;

		if (!StringUtility.isEmptyString(widgetType)) {
			// both numbers: a field that is none is refused by its own pattern
			if (String.valueOf(validationService.getRequest().getParameter("durationHours")).matches("[0-9]{1,9}") &&
					String.valueOf(validationService.getRequest().getParameter("durationMinutes")).matches("[0-9]{1,9}")) {

				// The validated value is the field this rule is attached to; the other comes from the request.
				if (widgetType.equals("durationMinutes")) { // Minutes
					minutes = Integer.parseInt((String) value);
					hours = Integer.parseInt(validationService.getRequest().getParameter("durationHours"));
				} else { // Hours
					hours = Integer.parseInt((String) value);
					minutes = Integer.parseInt(validationService.getRequest().getParameter("durationMinutes"));
				}

				String days [] = new String[7];
				days[0] = validationService.getRequest().getParameter("sunday");
				days[1] = validationService.getRequest().getParameter("monday");
				days[2] = validationService.getRequest().getParameter("tuesday");
				days[3] = validationService.getRequest().getParameter("wednesday");
				days[4] = validationService.getRequest().getParameter("thursday");
				days[5] = validationService.getRequest().getParameter("friday");
				days[6] = validationService.getRequest().getParameter("saturday");

				// Determine the hours-in-week using passed in day (selected duration days) values
				int shortest = 168; // default to 1 week's worth of hours.
				int current = 0;
				String day = null;
				for (int i = 0; i < days.length*2; i++) {
					day = days[i % days.length];
					if (day != null) {
						if (current != 0 && current < shortest) shortest = current;
						current = 24; // had a day. add 24 hours for day.
					} else if (current != 0) {
						current += 24; // otherwise just add 24 hours to our day count
					}
				}

				int maxDurationInMin = shortest * 60;
				long durationInMin = (hours * 60L) + minutes;

				if (durationInMin > maxDurationInMin) {
					return hasFailMessage() ? getFailMessage() :
						new ValidationError(
							errorMsgService.getMessage(locale, ErrorMessageType.DEVICE_TIMEFRAME_TO_LONG, shortest + ":00"));
				}
			}
		}
		return null;
	}

	/** {@inheritDoc} */
	public boolean supportsType(Class clazz, boolean arrayType) {
		return (clazz.isAssignableFrom(String.class)
				&& !arrayType);
	}
}
