package com.mitebex.apex.web.cocoon.validation;

import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;
import com.mitebex.foundation.utility.StringUtility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.avalon.framework.context.Context;
import org.apache.cocoon.forms.datatype.validationruleimpl.AbstractValidationRule;
import org.apache.cocoon.forms.validation.ValidationError;
import org.outerj.expression.Expression;
import org.outerj.expression.ExpressionContext;
import org.outerj.expression.ExpressionException;

/**
 * DateValidationRule.java
 * Cocoon validation rule
 *
 *	<!-- Used for Startdate, EndDate checking that startdate & enddate are of the form MM/DD etc. -->
 *	<fd:validation-rule>
 *		<fd:simple format-type="M/d" />
 *	</fd:validation-rule>
 */
public class DateValidationRule extends AbstractValidationRule {

	private String formatType;

	private String label;

	private Context context;

	private Locale locale;

	private String widgetSpecific;

	private Expression ifExpression;

	/**
	 * Constructor.
	 * @param context
	 * @param ifExpression
	 */
	public DateValidationRule(Context context, Expression ifExpression) {
		this.context = context;
		this.ifExpression = ifExpression;
	}

	/**
	 * Set the date format pattern.
	 * @param formatType
	 */
	public void setFormatType(String formatType) {
		this.formatType = formatType;
	}

	/**
	 * Set the field label used in error messages.
	 * @param label
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * @param widgetSpecific the widgetSpecific to set
	 */
	public void setWidgetSpecific(String widgetSpecific) {
		this.widgetSpecific = widgetSpecific;
	}

	/** 
	 * {@inheritDoc}
	 * validate
	 */
	@Override
	public synchronized ValidationError validate(Object value, ExpressionContext expressionContext) {
		try {

			WebFormValidatorUtility validationService = new WebFormValidatorUtility(context);
			ErrorMessageService errorMsgService = validationService.getErrorMessageService();

			locale = new Locale((String)validationService.getSession()
					.getAttribute("locale"));

			// Field to applied validation on.
			String inputDate = (String) value;

			// Determine If Expression is true..
			boolean ifExpreValue = (Boolean)ifExpression.evaluate(expressionContext);

			// An empty field is not validated.
			if (StringUtility.isEmptyString(inputDate)) {
				return null;
			}

			if (!StringUtility.isEmptyString(formatType)) {
					if (ifExpreValue) {
						return validateDate(inputDate, errorMsgService, formatType);
					}
			} else {
				return hasFailMessage() ? getFailMessage() :
								new ValidationError("Invalid formater");
			}

		} catch (ExpressionException ex) {
			if (!ex.getMessage().startsWith("Unknown variable")) {
				return new ValidationError(ex.getMessage(), false);
			}
		}

		return null;
	}

	/**
	 * Validate the date against the given pattern.
	 * @param date
	 * @param errorMsgService
	 * @param pattern
	 * @return the validation error, or null if the date is valid
	 */
	public ValidationError validateDate(String date,
			ErrorMessageService errorMsgService, String pattern) {

		Pattern p = Pattern.compile("^[0-9]{4}/[0-9]{2}/[0-9]{2}$"); // Defaults to yyyy/MM/dd

		if (pattern.equals("y/M/d")) {
			p = Pattern.compile("^[0-9]{4}/[0-9]{2}/[0-9]{2}$");
		} else if (pattern.equals("M/d")) {
			p = Pattern.compile("^[0-9]{2}/[0-9]{2}$");
		}

		Matcher m = p.matcher(date);
		boolean found = m.find();

		if (!found) {
			return hasFailMessage() ? getFailMessage() :
					new ValidationError(
						errorMsgService.getMessage(locale, ErrorMessageType.DATE_FIELD_INVALID, label));
		}

		// Check if date is valid
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat();
		simpleDateFormat.setLenient(false); // For strict checking
		simpleDateFormat.applyPattern(pattern);
		try {
			if (!date.equalsIgnoreCase("02/29")) { // Exception to rule.. feb 29 should not be validated
				simpleDateFormat.parse(date);
			}
		} catch (ParseException e) {
			return hasFailMessage() ? getFailMessage() :
				new ValidationError(
					errorMsgService.getMessage(locale, ErrorMessageType.DATE_FIELD_INVALID, label));
		}

		// Check for a year before 1900.
		if (pattern.equals("y/M/d")) {
			if (Integer.parseInt(date.substring(0, 4)) < 1900) {
				return hasFailMessage() ? getFailMessage() :
					new ValidationError(
						errorMsgService.getMessage(locale, ErrorMessageType.DATE_FIELD_INVALID_YEAR, label));
			}
		}

		// Check for Start date not previous than current date
		if (!StringUtility.isEmptyString(widgetSpecific) && widgetSpecific.equals("no-previous-dates")) {

			Calendar currentDate = Calendar.getInstance();
			Calendar validateDate = Calendar.getInstance();
			if (pattern.equals("M/d")) {
				validateDate.set(Calendar.MONTH, Integer.valueOf(date.substring(0, 2)) - 1);
				validateDate.set(Calendar.DAY_OF_MONTH, Integer.valueOf(date.substring(3, 5)));
			} else {
				validateDate.set(Calendar.YEAR, Integer.valueOf(date.substring(0, 4)));
				validateDate.set(Calendar.MONTH, Integer.valueOf(date.substring(5, 7)) - 1);
				validateDate.set(Calendar.DAY_OF_MONTH, Integer.valueOf(date.substring(8, 10)));
			}

			if (validateDate.getTime().before(currentDate.getTime())) {
				return hasFailMessage() ? getFailMessage() :
					new ValidationError(
						errorMsgService.getMessage(locale, ErrorMessageType.DATE_FIELD_PREVIOUS_DATE_NOT_ALLOWED, label));
			}

		}

		return null;
	}

	/** 
	 * {@inheritDoc}
	 * supportType
	 */
	public boolean supportsType(Class clazz, boolean arrayType) {
		return (clazz.isAssignableFrom(String.class)
				&& !arrayType);
	}

}
