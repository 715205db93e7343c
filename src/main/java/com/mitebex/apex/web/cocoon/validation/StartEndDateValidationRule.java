package com.mitebex.apex.web.cocoon.validation;

import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.avalon.framework.context.Context;
import org.apache.cocoon.forms.datatype.validationruleimpl.AbstractValidationRule;
import org.apache.cocoon.forms.validation.ValidationError;
import org.outerj.expression.Expression;
import org.outerj.expression.ExpressionContext;
import org.outerj.expression.ExpressionException;

public class StartEndDateValidationRule extends AbstractValidationRule
{
    private Context context;
    private Expression startDateExpression;
    private Expression endDateExpression;
    private Expression maxRangeExpression;
    private String pattern;
    private Expression ifExpression;
    private String endDateId;
    private String widgetSpecific;
    private String formatType;
    private String label;

    public StartEndDateValidationRule(Context context, Expression startDateExpression,
                                      Expression endDateExpression, Expression maxRangeExpression,
                                      String pattern, String endDateId, Expression ifExpression)
    {
        this.context = context;
        this.startDateExpression = startDateExpression;
        this.endDateExpression = endDateExpression;
        this.pattern = pattern;
        this.endDateId = endDateId;
        this.ifExpression = ifExpression;
        this.maxRangeExpression = maxRangeExpression;
    }

    public void setFormatType(String formatType)
    {
        this.formatType = formatType;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public void setWidgetSpecific(String widgetSpecific)
    {
        this.widgetSpecific = widgetSpecific;
    }

    public ValidationError validate(Object value, ExpressionContext expressionContext)
    {
        WebFormValidatorUtility validationService = new WebFormValidatorUtility(context);
        ErrorMessageService errorMsgService = validationService.getErrorMessageService();
        Locale locale = new Locale((String) validationService.getSession().getAttribute("locale"));
        try
        {
            boolean ifExpreValue = (Boolean) ifExpression.evaluate(expressionContext);
            if (!ifExpreValue)
                return null;
            String startDateStr = (String) startDateExpression.evaluate(expressionContext);
            String endDateStr = (String) endDateExpression.evaluate(expressionContext);
            SimpleDateFormat formatter = new SimpleDateFormat(pattern);
            Date startDate = formatter.parse(startDateStr);
            Date endDate = formatter.parse(endDateStr);

            /// For a regular widget, start date has to be less than end date: error if startDate >= endDate
            /// For a multivalue widget, start date has to be less than or equal end date: error if startDate > endDate
            /// If it is a multivalue widget, a validation value is provided.
            if (endDate.compareTo(startDate) < 1)
            {
                if(widgetSpecific != null && widgetSpecific.equals("true"))
                {
                    if(endDate.compareTo(startDate) == 0)
                    {
                        ///Don't go into second if to do max range validation, Start date equals to End date ok for multivalue Date widget.
                        return null;
                    }
                }
                return hasFailMessage()
                        ? getFailMessage()
                        : new ValidationError("validation.enddate.lessthanstart");
            }


            /// If there's no maximum range set, return.
            if (maxRangeExpression == null)
                return null;

            /// Transform type Object to Long and subtraction in milliseconds is divided by number of milliseconds in one day to get number of days.
            Long maxRange = Long.parseLong(maxRangeExpression.evaluate(expressionContext).toString());
            if (maxRange < (endDate.getTime() - startDate.getTime()) / (1000 * 60 * 60 * 24))
                return hasFailMessage()
                        ? getFailMessage()
                        : new ValidationError(errorMsgService.getMessage(locale, ErrorMessageType.DATE_RANGE_INVALID, maxRange.toString()));
        }

        catch (ParseException ex)
        {
            return new ValidationError(ex.getMessage(), false);
        }
        catch (ExpressionException ex)
        {
            if (!ex.getMessage().startsWith("Unknown variable"))
                return new ValidationError(ex.getMessage(), false);
        }
        return null;
    }

    public boolean supportsType(Class clazz, boolean arrayType)
    {
        return clazz.isAssignableFrom(String.class) && !arrayType;
    }
}
