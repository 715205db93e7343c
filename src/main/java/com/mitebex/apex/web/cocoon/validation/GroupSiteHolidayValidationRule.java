/*
 * Blocks a group choice when the group named by the recipient id already has holiday schedules, as
 * reported by GroupService. The rule works on a Long field and only acts when that field is zero
 * or negative; the group actually checked comes from the recipient id expression, not from the
 * field.
 */
package com.mitebex.apex.web.cocoon.validation;

import com.mitebex.apex.services.view.GroupService;
import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;

import java.util.Locale;

import org.apache.avalon.framework.context.Context;
import org.apache.cocoon.forms.datatype.validationruleimpl.AbstractValidationRule;
import org.apache.cocoon.forms.validation.ValidationError;
import org.outerj.expression.Expression;
import org.outerj.expression.ExpressionContext;

public class GroupSiteHolidayValidationRule extends AbstractValidationRule {
    private Expression recipientIdExpr;
    private Context context;

    public GroupSiteHolidayValidationRule(Context context, Expression recipientIdExpr) {
        this.context=context;
        this.recipientIdExpr=recipientIdExpr;
    }

    public ValidationError validate(Object obj, ExpressionContext expressionContext) {
        try{
            WebFormValidatorUtility validationService = new WebFormValidatorUtility(context);
            ErrorMessageService errorMsgService = validationService.getErrorMessageService();
            Locale locale = new Locale((String) validationService.getSession().getAttribute("locale"));

            Long groupId = (Long) obj;
            // Null or positive values are accepted at once; for example 5 returns null, while 0 or
            // -1 go on to the holiday check.
            if(groupId == null || groupId > 0)
                return null;

            /* The group to check is the one identified by the recipient id */
            String rId = this.recipientIdExpr.evaluate(expressionContext).toString();
            // Example: a field value of 0 and a recipient id of "42" make group 42 the one
            // checked; a non-numeric id throws NumberFormatException, which is caught below and
            // turned into an error.
            groupId = Long.valueOf(rId);
            GroupService groupService = validationService.getGroupService();

            if(groupService.checkIfHolidaySchedulesExists(groupId))
                return hasFailMessage() ? getFailMessage() : new ValidationError(errorMsgService.getMessage(locale, ErrorMessageType.GROUP_SITE_HOILDAY_EXISTS));
            else
                return null;
        } catch (Exception ex) {
            // Exceptions whose message begins with "Unknown variable" are ignored and the value
            // accepted.
            if (ex.getMessage() == null || !ex.getMessage().startsWith("Unknown variable"))
                return new ValidationError(ex.getMessage() != null ? ex.getMessage() : ex.toString(), false);
        }
        return null;
    }

    public boolean supportsType(Class clazz, boolean isArrayType) {
        // Unlike the string rules, this one applies to Long fields or supertypes of Long.
        return clazz.isAssignableFrom(Long.class) && !isArrayType;
    }
}
