/*
 * Checks that a statistics report's end date and time lie within the window still held by the
 * expired-data job: no earlier than now minus the retention period and no later than now. The date
 * and time strings come from two form expressions. They are joined and parsed with the configured
 * pattern in the session's time zone. The retention period is the job parameter stored on the
 * PROCESS_EXPIRED_DATA scheduler job, or that parameter's default when the job or its entry is
 * missing.
 */
package com.mitebex.apex.web.cocoon.validation;

import com.mitebex.apex.component.scheduling.JobParameter;
import com.mitebex.apex.component.scheduling.SchedulableAPEJobs;
import com.mitebex.apex.component.scheduling.quartz.PersistentSchedulerManager;
import com.mitebex.apex.model.location.TimeZone;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.avalon.framework.context.Context;
import org.apache.cocoon.forms.datatype.validationruleimpl.AbstractValidationRule;
import org.apache.cocoon.forms.validation.ValidationError;
import org.outerj.expression.Expression;
import org.outerj.expression.ExpressionContext;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;

/**
 * Validation rule for checking if a given end date/time is after a certain threshold
 * This threshold can be based on either the configured node network statistics expiration
 * period or the current date
 */
public class NodeNetworkStatisticsReportEndTimeValidationRule extends AbstractValidationRule
{
    private final Context context;
    private final Expression endDateExpression;
    private final Expression endTimeExpression;
    /**
     * A SimpleDateFormat pattern that must match the "date time" string built in validate, with
     * the date first and a single space before the time.
     */
    private final String pattern;


    public NodeNetworkStatisticsReportEndTimeValidationRule(final Context context, final Expression endDateExpression,
            final Expression endTimeExpression, final String pattern)
    {
        this.context = context;
        this.endDateExpression = endDateExpression;
        this.endTimeExpression = endTimeExpression;
        this.pattern = pattern;
    }

    public ValidationError validate(final Object value, final ExpressionContext expressionContext)
    {
        try
        {
            // The rule's own value is not used; both parts are read from other widgets through the
            // expressions.
            String endDateStr = (String) this.endDateExpression.evaluate(expressionContext);
            String endTimeStr = (String) this.endTimeExpression.evaluate(expressionContext);

            WebFormValidatorUtility validationService = new WebFormValidatorUtility(this.context);
            PersistentSchedulerManager persistentSchedulerManager = validationService.getWebuiUtil().getPersistentSchedulerManager();

            JobDetail schJob = persistentSchedulerManager.getJobDetail(
                    SchedulableAPEJobs.PROCESS_EXPIRED_DATA.getName(),
                    SchedulableAPEJobs.PROCESS_EXPIRED_DATA.getGroup());

            // The default applies when no scheduled job exists or its data map lacks the
            // parameter.
            long retentionPeriod = JobParameter.EXPIRED_STATISTICS_RETENTION_PERIOD.defaultLongValue();

            if (schJob != null)
            {
                JobDataMap jobDataMap = schJob.getJobDataMap();
                boolean paramExists = jobDataMap.containsKey(
                        JobParameter.EXPIRED_STATISTICS_RETENTION_PERIOD.toString());

                if (paramExists)
                {
                    retentionPeriod = jobDataMap.getLong(JobParameter.EXPIRED_STATISTICS_RETENTION_PERIOD.toString());
                }
            }

            // When the session holds no time zone, the formatter keeps the JVM default zone.
            TimeZone timeZone = (TimeZone)(validationService.getSession().getAttribute("timeZone"));


            SimpleDateFormat formatter = new SimpleDateFormat();
            formatter.applyPattern(this.pattern);


            if (timeZone != null)
            {
                formatter.setTimeZone(timeZone);
            }


            // Joining with one space means, for example, "2/3/2010" and "10:30" become "2/3/2010
            // 10:30", which the pattern must accept.
            Date endDateTime = formatter.parse(endDateStr + " " + endTimeStr);
            Date now = new Date();

            // retentionPeriod is subtracted as milliseconds. With 86400000 and now at 12:00, an
            // end earlier than 12:00 the day before fails.
            Date minEndDate = new Date(now.getTime() - retentionPeriod);

            if (endDateTime.before(minEndDate))
            {
                ValidationError validationError = this.hasFailMessage() ? this.getFailMessage() :
                    new ValidationError("validation.enddate.lessthanretention");

                return validationError;
            }

            // Both bounds are inclusive: an end exactly at minEndDate or at now passes.
            if (endDateTime.after(now))
            {
                ValidationError validationError = this.hasFailMessage() ? this.getFailMessage() :
                    new ValidationError("validation.enddate.aftercurrent");

                return validationError;
            }
        }
        catch (ParseException ex)
        {
            // The parser's message is shown verbatim, with i18n turned off.
            return new ValidationError(ex.getMessage(), false);
        }
        catch(Exception ex)
        {
            // "Unknown variable" messages are dropped so the rule passes. Any other exception
            // message is shown verbatim.
            if (ex.getMessage() == null || !ex.getMessage().startsWith("Unknown variable"))
            {
                return new ValidationError(ex.getMessage() != null ? ex.getMessage() : ex.toString(), false);
            }
        }

        return null;
    }

    public boolean supportsType(final Class clazz, final boolean array)
    {
        // Any type is accepted because validate never reads the value itself.
        return true;
    }
}
