/*
 * Checks a time typed into a text field, but only when an injected condition evaluates true and
 * the field is not empty. The format type set through setFormatType picks the check: "HH:mm" goes
 * through validateTime, "HH" is parsed strictly with SimpleDateFormat, and any other format is
 * always reported as invalid. setFormatType must be called before validate. Errors use the
 * localized TIME_FIELD_INVALID or HH_TIME_FIELD_INVALID message with the label, unless a fail
 * message is configured.
 */
package com.mitebex.apex.web.cocoon.validation;

import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;
import com.mitebex.foundation.utility.StringUtility;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.avalon.framework.context.Context;
import org.apache.cocoon.forms.datatype.validationruleimpl.AbstractValidationRule;
import org.apache.cocoon.forms.validation.ValidationError;
import org.outerj.expression.Expression;
import org.outerj.expression.ExpressionContext;
import org.outerj.expression.ExpressionException;

public class TimeValidationRule extends AbstractValidationRule {
    private Context context;
    private String formatType;
    private String label;
    /**
     * Must evaluate to a Boolean; a false result turns the rule off for that submission.
     */
    private Expression ifExpression;
    
    public TimeValidationRule(Context context, Expression ifExpression) 
    {
        this.context = context;
        this.ifExpression = ifExpression;
    }
    
    public void setFormatType(String formatType)
    {
      this.formatType = formatType;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }
    
    @Override
    public ValidationError validate(Object value, ExpressionContext expressionContext) 
    {
        WebFormValidatorUtility validationService = new WebFormValidatorUtility(this.context);
        ErrorMessageService errorMsgService = validationService.getErrorMessageService();
        Locale locale = new Locale((String)validationService.getSession().getAttribute("locale"));
        String inputTime = (String)value;
        
        try
        {            
            boolean ifExpreValue = (Boolean)this.ifExpression.evaluate(expressionContext);
            
            // A false condition and an empty field both mean no error.
            if(!ifExpreValue || StringUtility.isEmptyString(inputTime))
            {
                return null;
            }
            else
            {
                if(this.formatType.equals("HH:mm"))
                {
                    return validateTime(inputTime, errorMsgService, locale);
                }
                else if(this.formatType.equals("HH"))
                {
                    SimpleDateFormat formatter = new SimpleDateFormat(this.formatType);
                    // Non-lenient parsing stops out-of-range hours from being rolled over into a
                    // valid date.
                    formatter.setLenient(false);
                    try
                    {
                        ParsePosition position = new ParsePosition(0);
                        // Parsing can succeed on a prefix, so the position must reach the end:
                        // "12a" parses 12 but stops at index 2 and is rejected.
                        if(formatter.parse((String)value, position) == null || position.getIndex() != ((String)value).length())
                        {
                            // Thrown only to reach the catch below, which turns it into the HH
                            // message.
                            throw new ParseException((String)value, position.getErrorIndex());
                        }
                        return null;    
                    }
                    catch(ParseException e)
                    {
                        return hasFailMessage() ? getFailMessage() : new ValidationError(errorMsgService.getMessage(
                            locale, ErrorMessageType.HH_TIME_FIELD_INVALID, this.label));
                    }
                }
                else
                {
                    // Any format other than the two handled here always fails, whatever the value.
                    return hasFailMessage() ? getFailMessage() : new ValidationError(errorMsgService.getMessage(
                        locale, ErrorMessageType.TIME_FIELD_INVALID, this.label));
                }
            }
        }
        catch (ExpressionException ex)
        {
            //An unresolved variable means the condition cannot be evaluated yet, so
            //validation is skipped instead of reporting an error.
            if(!ex.getMessage().startsWith("Unknown variable"))
            {
                // The expression's own message is shown as plain text, not as an i18n key.
                return new ValidationError(ex.getMessage(), false);
            }
        }
        return null;                  
    }
    
    /**
     * Splits the text at colons and checks the first two parts: the hour must be present, digits
     * only and at most 23; the minute must have at least two characters, digits only and at most
     * 59. For example "9:30" passes, "9:5" fails on the minute length, and "24:00" fails on the
     * range.
     */
    public ValidationError validateTime(String time, ErrorMessageService errorMsgService, Locale locale)
    {
        String colon = ":";
        String hours = "00";
        String minutes = "00";
        
        if (time.indexOf(colon) == -1)
        {
            return hasFailMessage() ? getFailMessage() : new ValidationError(errorMsgService.getMessage(
                    locale, ErrorMessageType.TIME_FIELD_INVALID, this.label));
        }
        else
        {
            String[] timeArray = time.split(colon);
            
            // A leading colon, as in ":30", leaves an empty hour part and fails.
            if (timeArray == null || StringUtility.isEmptyString(timeArray[0]))
            {
                return hasFailMessage() ? getFailMessage() : new ValidationError(errorMsgService.getMessage(
                        locale, ErrorMessageType.TIME_FIELD_INVALID, this.label));
            }
            else 
            {
                hours = timeArray[0];

                // A trailing colon such as "9:" gives a one-element array because split drops
                // trailing empty strings, so the length test catches it along with one-digit
                // minutes.
                if (timeArray.length <= 1 || StringUtility.isEmptyString(timeArray[1]) || timeArray[1].length() <= 1)
                {
                    return hasFailMessage() ? getFailMessage() : new ValidationError(errorMsgService.getMessage(
                            locale, ErrorMessageType.TIME_FIELD_INVALID, this.label));
                }
                else
                {
                    minutes = timeArray[1];
                    
                    // Any run of non-digit characters marks a part as wrong, for example "9a" or
                    // "-1".
                    Pattern p = Pattern.compile("[^0-9]+");
                    boolean hoursIncorrect = false;
                    boolean minutesIncorrect = false;
                    
                    if(!hours.equals("00"))
                    {
                        Matcher m = p.matcher(hours);
                        hoursIncorrect = m.find();
                    }
                    
                    if(!minutes.equals("00"))
                    {
                        Matcher m = p.matcher(minutes);
                        minutesIncorrect = m.find();
                    }
                    
                    if(!hoursIncorrect && !minutesIncorrect) //neither hours nor minutes contain a non-digit character
                    {
                        try
                        {
                            // Integer.valueOf can still fail on digit strings too long for an int,
                            // and the catch below reports that as the same invalid-time error.
                            if(Integer.valueOf(hours).intValue() > 23 || Integer.valueOf(minutes).intValue() > 59)
                            {
                                return hasFailMessage() ? getFailMessage() : new ValidationError(errorMsgService.getMessage(
                                locale, ErrorMessageType.TIME_FIELD_INVALID, label));
                            }
                        }
                        catch(NumberFormatException e)
                        {
                            return hasFailMessage() ? getFailMessage() : new ValidationError(errorMsgService.getMessage(
                            locale, ErrorMessageType.TIME_FIELD_INVALID, label));
                        }
                    }
                    else //at least one of them are incorrect
                    {
                        return hasFailMessage() ? getFailMessage() : new ValidationError(errorMsgService.getMessage(
                            locale, ErrorMessageType.TIME_FIELD_INVALID, this.label));
                    }
                }
            }
        }
        // Reached only when both parts passed every check.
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
