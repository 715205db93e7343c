/*
 * Checks that a statistics report's start date and time are not older than the data kept by the
 * expired-data job. The start date and time strings come from two form expressions and are parsed
 * with the configured pattern in the session's time zone. The parsed start is compared with now
 * minus a retention period. That period is read from the PROCESS_EXPIRED_DATA scheduler job's data
 * map, or taken from the parameter's default. Unlike the end-time rule, there is no upper bound,
 * so a start in the future passes.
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
 * Validation rule for checking if a given start date/time is after a certain threshold
 * This threshold is based on the node network statistics expiration period.
 */
public class NodeNetworkStatisticsReportStartTimeValidationRule extends AbstractValidationRule
{
    private Context context;
    private Expression startDateExpression;
    private Expression startTimeExpression;
    /**
     * A SimpleDateFormat pattern covering the "date time" string that validate builds.
     */
    private String pattern;

    public NodeNetworkStatisticsReportStartTimeValidationRule(final Context context, final Expression startDateExpression,
            final Expression startTimeExpression, final String pattern)
    {
        this.context = context;
        this.startDateExpression = startDateExpression;
        this.startTimeExpression = startTimeExpression;
        this.pattern = pattern;
    }

    public ValidationError validate(final Object value, final ExpressionContext expressionContext)
    {
        try
        {
            // The rule's own value is ignored; both parts come from other widgets through these
            // expressions.
            String startDateStr = (String) this.startDateExpression.evaluate(expressionContext);
            String startTimeStr = (String) this.startTimeExpression.evaluate(expressionContext);

            WebFormValidatorUtility validationService = new WebFormValidatorUtility(this.context);
            PersistentSchedulerManager persistentSchedulerManager = validationService.getWebuiUtil().getPersistentSchedulerManager();

            JobDetail schJob = persistentSchedulerManager.getJobDetail(
                    SchedulableAPEJobs.PROCESS_EXPIRED_DATA.getName(),
                    SchedulableAPEJobs.PROCESS_EXPIRED_DATA.getGroup());

            // This default holds unless the scheduled job exists and its data map contains the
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

            // Without a session time zone, parsing uses the JVM default zone.
            TimeZone timeZone = (TimeZone)(validationService.getSession().getAttribute("timeZone"));

            SimpleDateFormat formatter = new SimpleDateFormat();

            if (timeZone != null)
            {
                formatter.setTimeZone(timeZone);
            }

            // applyPattern leaves the time zone set above unchanged, so the order of these two
            // calls does not matter.
            formatter.applyPattern(this.pattern);

            // The date and time are joined with a single space, so the pattern must expect that
            // separator.
            Date startDateTime = formatter.parse(startDateStr + " " + startTimeStr);
            Date now = new Date();

            // Example: a retention of 604800000 ms (seven days) with now at noon on a Monday
            // rejects any start before noon on the previous Monday. A start exactly at the bound
            // passes.
            Date minStartDate = new Date(now.getTime() - retentionPeriod);

            if (startDateTime.before(minStartDate))
            {
                ValidationError validationError = this.hasFailMessage() ? this.getFailMessage() :
                    new ValidationError("validation.startdate.lessthanretention");

                return validationError;
            }
        }
        catch (ParseException ex)
        {
            // The parse failure text is shown verbatim, with i18n turned off.
            return new ValidationError(ex.getMessage(), false);
        }
        catch(Exception ex)
        {
            // "Unknown variable" messages are dropped and the value passes; any other message is
            // shown as-is.
            if (ex.getMessage() == null || !ex.getMessage().startsWith("Unknown variable"))
            {
                return new ValidationError(ex.getMessage() != null ? ex.getMessage() : ex.toString(), false);
            }
        }

        return null;
    }

    public boolean supportsType(final Class clazz, final boolean array)
    {
        // Any type is accepted because the widget's own value is never read.
        return true;
    }
}
