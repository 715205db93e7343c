/*
 * Checks a Cocoon form date range read through expressions: the start and end date strings are
 * parsed with the configured pattern, and the end must come at least one calendar month after the
 * start. A given day of month, moved into the end date's month, must also not lie in the past. The
 * rule applies only when the if-expression is true. Parse and number errors are reported as plain
 * messages, while an expression error whose message begins "Unknown variable" lets the field pass.
 */
package com.mitebex.apex.web.cocoon.validation;

import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.avalon.framework.context.Context;
import org.apache.cocoon.forms.datatype.validationruleimpl.AbstractValidationRule;
import org.apache.cocoon.forms.validation.ValidationError;
import org.outerj.expression.Expression;
import org.outerj.expression.ExpressionContext;
import org.outerj.expression.ExpressionException;

/**
 * DateRangeOneMonthSpanValidationRule
 * Cocoon validation rule
 * Validates date ranges to ensure that they span at least one month.
 */
public class DateRangeOneMonthSpanValidationRule extends AbstractValidationRule {

	private Context context;

	private Expression startDateExpression;

	private Expression endDateExpression;

	private Expression startDayExpression;

	private String pattern;

	private Expression ifExpression;

	/**
	 * Constructor.
	 * @param context
	 * @param startDateExpression
	 * @param endDateExpression
	 * @param startDayExpression
	 * @param pattern
	 * @param ifExpression
	 */
	public DateRangeOneMonthSpanValidationRule(Context context, Expression startDateExpression,
			Expression endDateExpression, Expression startDayExpression,
			String pattern, Expression ifExpression) {
		this.context = context;
		this.startDateExpression = startDateExpression;
		this.endDateExpression = endDateExpression;
		this.startDayExpression = startDayExpression;
		this.pattern = pattern;
		this.ifExpression = ifExpression;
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

		try {
			// The cast unboxes the result, so the if-expression must yield a Boolean.
			boolean ifExpreValue = (Boolean)ifExpression.evaluate(expressionContext);
			if (!ifExpreValue) {
				return null;
			}

			String startDateStr = (String)startDateExpression.evaluate(expressionContext);
			String endDateStr = (String)endDateExpression.evaluate(expressionContext);
			String startDayStr = (String)startDayExpression.evaluate(expressionContext);
			SimpleDateFormat formatter = new SimpleDateFormat(pattern);
			Date startDate = formatter.parse(startDateStr);
			Date endDate = formatter.parse(endDateStr);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(startDate);
			// Calendar clamps the day when the next month is shorter: a start of 2020-01-31 gives
			// a minimum end of 2020-02-29.
			calendar.add(Calendar.MONTH, 1);
			Date minEndDate = calendar.getTime();
			// An end date exactly equal to the minimum passes; only a strictly earlier end fails.
			if (endDate.compareTo(minEndDate) < 0) {
				return hasFailMessage() ? getFailMessage() :
					new ValidationError(
						errorMsgService.getMessage(locale, ErrorMessageType.START_END_DATE_SPAN_INVALID));
			} else {
				calendar.setTime(endDate);
				int month1 = calendar.get(Calendar.MONTH);
				// Keeps the end date's year and time of day but uses the start day. For example,
				// end 2020-05-20 with start day 15 gives 2020-05-15. The calendar is lenient, so
				// day 31 in April rolls over to May 1.
				calendar.set(calendar.get(Calendar.YEAR), month1, Integer.parseInt(startDayStr));
				Date date1 = calendar.getTime();
				// Fails when that day in the end month is already earlier than the current moment.
				if (date1.before(new Date())) {
					return hasFailMessage() ? getFailMessage() :
						new ValidationError(
							errorMsgService.getMessage(locale, ErrorMessageType.SPAN_INVALID));
				} else {
					// Steps date1 back one month. In January the month becomes -1, which the
					// lenient calendar turns into December of the previous year.
					calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 1);
					Date date2 = calendar.getTime();
					// Fails when the start day in the end month lies outside the range and the
					// same day one month earlier has already passed.
					if ((date1.after(endDate) || date1.before(startDate)) && date2.before(new Date())) {
						return hasFailMessage() ? getFailMessage() :
								new ValidationError(
									errorMsgService.getMessage(locale, ErrorMessageType.SPAN_INVALID));
					}

				}
			}

		} catch (ParseException ex) {
			return new ValidationError(ex.getMessage(), false);
		} catch (NumberFormatException ex) {
			return new ValidationError(ex.getMessage(), false);
		} catch (ExpressionException ex) {
			if (!ex.getMessage().startsWith("Unknown variable")) {
				return new ValidationError(ex.getMessage(), false);
			}
		}

		return null;
	}

	/** 
	 * {@inheritDoc}
	 * supportType
	 */
	public boolean supportsType(Class clazz, boolean arrayType) {
		// True for String and for any supertype of String, such as Object, but never for arrays.
		return (clazz.isAssignableFrom(String.class)
				&& !arrayType);
	}

}
