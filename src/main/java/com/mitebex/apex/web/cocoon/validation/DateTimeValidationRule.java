/*
 * Checks that an end date and time come strictly after a start date and time. Each pair is joined
 * as date + " " + time and parsed with one pattern. When the check fails, both dates are reparsed
 * at midnight to decide whether the end date or only the end time is at fault. The error is set on
 * that child widget, looked up by id on the validated value, and is also returned. Parse failures
 * and other exceptions become plain-message errors, except those whose message begins "Unknown
 * variable", which pass.
 */
package com.mitebex.apex.web.cocoon.validation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.avalon.framework.context.Context;
import org.apache.cocoon.forms.datatype.validationruleimpl.AbstractValidationRule;
import org.apache.cocoon.forms.formmodel.Widget;
import org.apache.cocoon.forms.validation.ValidationError;
import org.apache.cocoon.forms.validation.ValidationErrorAware;
import org.outerj.expression.Expression;
import org.outerj.expression.ExpressionContext;

/**
 * DateTimeValidationRule.java
 * Validates that the end date and time lie after the start date and time.
 */
public class DateTimeValidationRule extends AbstractValidationRule {

	private Context context;

	private Expression startDateExpression;

	private Expression startTimeExpression;

	private Expression endDateExpression;

	private Expression endTimeExpression;

	private String pattern;

	private String endDateId;

	private String endTimeId;

	/**
	 * Constructor
	 * @param context
	 * @param startDateExpression
	 * @param startTimeExpression
	 * @param endDateExpression
	 * @param endTimeExpression
	 * @param pattern
	 * @param endDateId
	 * @param endTimeId
	 */
	public DateTimeValidationRule(Context context, Expression startDateExpression,
			Expression startTimeExpression, Expression endDateExpression,
			Expression endTimeExpression, String pattern,
			String endDateId, String endTimeId) {
		this.context = context;
		this.startDateExpression = startDateExpression;
		this.startTimeExpression = startTimeExpression;
		this.endDateExpression = endDateExpression;
		this.endTimeExpression = endTimeExpression;
		this.pattern = pattern;
		this.endDateId = endDateId;
		this.endTimeId = endTimeId;
	}

	/**
	 * {@inheritDoc}
	 * validate
	 */
	@Override
	public ValidationError validate(Object value, ExpressionContext expressionContext) {

		try {

			String startDateStr = (String)startDateExpression.evaluate(expressionContext);
			String startTimeStr = (String)startTimeExpression.evaluate(expressionContext);
			String endDateStr = (String)endDateExpression.evaluate(expressionContext);
			String endTimeStr = (String)endTimeExpression.evaluate(expressionContext);
			SimpleDateFormat formatter = new SimpleDateFormat(pattern);
			// The midnight reparse below appends " 00:00", so the time part of the pattern must
			// accept that form.
			Date startDateTime = formatter.parse(startDateStr + " " + startTimeStr);
			Date endDateTime = formatter.parse(endDateStr + " " + endTimeStr);

			// Date.compareTo returns -1, 0 or 1, so this means strictly after. Equal start and end
			// instants fail.
			if (endDateTime.compareTo(startDateTime) >= 1) {
				return null;
			} else {
				// The value must be the container widget holding the end date and end time
				// widgets. A failed cast is caught by the generic handler below.
				Widget formWidget = (Widget) value;
				Widget endDateWidget = formWidget.lookupWidget(endDateId);
				Widget endTimeWidget = formWidget.lookupWidget(endTimeId);
				Date startDate = formatter.parse(startDateStr + " 00:00");
				Date endDate = formatter.parse(endDateStr + " 00:00");
				// For example, start 2020/05/10 09:00 and end 2020/05/10 08:00 have equal midnight
				// dates, so the time widget gets the error. An end date of 2020/05/09 sends it to
				// the date widget.
				if (endDate.compareTo(startDate)  < 0) {
					ValidationError validationError = hasFailMessage()? getFailMessage() : 
						new ValidationError("validation.enddate.lessthanstart");
					((ValidationErrorAware)endDateWidget).setValidationError(validationError);
					// The same error instance is both set on the widget and returned.
					return validationError;
				} else {
					ValidationError validationError = hasFailMessage()? getFailMessage() : 
						new ValidationError("validation.endtime.lessthanstart");
					((ValidationErrorAware)endTimeWidget).setValidationError(validationError);
					return validationError;
				}
			}

		} catch (ParseException ex) {
			return new ValidationError(ex.getMessage(), false);
		} catch (Exception ex) {
			// A null message, as from a NullPointerException, is reported through toString()
			// instead.
			if (ex.getMessage() == null || !ex.getMessage().startsWith("Unknown variable")) {
				return new ValidationError(ex.getMessage() != null ? ex.getMessage() : ex.toString(), false);
			}
		}

		return null;

	}

	/**
	 * {@inheritDoc}
	 * supportsType
	 */
	public boolean supportsType(Class clazz, boolean arrayType) {
		// Accepts every type, because the value is used as a form widget rather than a string.
		return true;
	}

}
