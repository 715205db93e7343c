/*
 * Rejects a schedule name that the group service reports as existing, given the coverage and
 * schedule ids stored in the session. Both ids are read on each call and passed with the name to
 * the check.
 */
package com.mitebex.apex.web.cocoon.validation;

import com.mitebex.apex.services.view.GroupService;
import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;

import java.util.Locale;

import org.apache.avalon.framework.context.Context;
import org.apache.cocoon.forms.datatype.validationruleimpl.AbstractValidationRule;
import org.apache.cocoon.forms.validation.ValidationError;
import org.outerj.expression.ExpressionContext;

public class ScheduleValidationRule extends AbstractValidationRule {

    private Context context;

    public ScheduleValidationRule(Context context) {
        this.context = context;
    }

    public ValidationError validate(Object value, ExpressionContext ec) {
        WebFormValidatorUtility validationService = new WebFormValidatorUtility(context);
        ErrorMessageService errorMsgService = validationService.getErrorMessageService();
        Locale locale = new Locale((String)validationService.getSession().getAttribute("locale"));
        String input = (String) value;
        GroupService groupService = validationService.getGroupService();
        Object obj = validationService.getSession().getAttribute("coverageId");
        String str = String.valueOf(obj);
        // A missing attribute becomes the string "null", and Long.valueOf then throws
        // NumberFormatException out of validate. So both coverageId and scheduleId must be set in
        // the session before this runs.
        Long coverageId = Long.valueOf(str);
        Object scheduleObj = validationService.getSession().getAttribute("scheduleId");
        String scheduleStr = String.valueOf(scheduleObj);
        Long scheduleId = Long.valueOf(scheduleStr);
        boolean isInUse = groupService.checkIfScheduleNameExists(input, coverageId, scheduleId);
        if (isInUse) {
            // A configured fail message wins over the localized SCHEDULE_NAME message.
            return hasFailMessage() ? getFailMessage() : new ValidationError(errorMsgService
                    .getMessage(locale, ErrorMessageType.SCHEDULE_NAME));
        }
        return null;
    }

    public boolean supportsType(Class klass, boolean convertedValue) {
        return klass.isAssignableFrom(String.class) && !convertedValue;
    }
}
