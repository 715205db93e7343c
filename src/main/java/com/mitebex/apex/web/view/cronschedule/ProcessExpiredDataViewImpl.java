package com.mitebex.apex.web.view.cronschedule;

import com.mitebex.apex.component.scheduling.JobParameter;

import org.quartz.JobDataMap;

/**
 * View to manage the retention parameters of the expired data processing job.
 * 
 */
public class ProcessExpiredDataViewImpl extends CronScheduleViewImpl
{

	/**
	 * @return Returns the archiveRuntimeDataPeriod, converted to days from
	 *         milliseconds.
	 */
	public long getArchiveRuntimeDataPeriod()
	{
		long millis = getJob().getJobDataMap().getLong(JobParameter.ARCHIVE_RUNTIME_DATA_PERIOD.toString());
		return convertMillisToDays(millis);
	}

	/**
	 * @return Returns the purgeArchiveDataPeriod, converted to days from
	 *         milliseconds.
	 */
	public long getPurgeArchiveDataPeriod()
	{
		long millis = getJob().getJobDataMap().getLong(JobParameter.PURGE_ARCHIVE_DATA_PERIOD.toString());
		return convertMillisToDays(millis);
	}

	/**
	 * @return Returns the expiredCoveragesRetentionPeriod, converted to days
	 *         from milliseconds.
	 */
	public long getExpiredCoveragesRetentionPeriod()
	{
		JobDataMap jobDataMap = getJob().getJobDataMap();
		boolean paramExists = jobDataMap.containsKey(JobParameter.EXPIRED_COVERAGES_RETENTION_PERIOD.toString());
		long millis = 0;

		if (paramExists)
		{
			millis = jobDataMap.getLong(JobParameter.EXPIRED_COVERAGES_RETENTION_PERIOD.toString());
		}
		else
		{
			millis = JobParameter.EXPIRED_COVERAGES_RETENTION_PERIOD.defaultLongValue();
		}

		return convertMillisToDays(millis);
	}

	/**
	 * @return Returns the expiredLowUseUserRetentionPeriod, converted to months
	 *         from milliseconds.
	 */
	public long getExpiredLowuseUserRetentionPeriod()
	{
		JobDataMap jobDataMap = getJob().getJobDataMap();
		boolean paramExists = jobDataMap.containsKey(JobParameter.EXPIRED_LOW_USE_RETENTION_PERIOD.toString());
		long millis = 0;

		if (paramExists)
		{
			millis = jobDataMap.getLong(JobParameter.EXPIRED_LOW_USE_RETENTION_PERIOD.toString());
		}
		else
		{
			millis = JobParameter.EXPIRED_LOW_USE_RETENTION_PERIOD.defaultLongValue();
		}

		return convertMillisToMonths(millis);
	}

	/**
	 * @return Returns the revisionDataRetentionPeriod, converted to days from
	 *         milliseconds.
	 */
	public long getRevisionDataRetentionPeriod()
	{
		JobDataMap jobDataMap = getJob().getJobDataMap();
		boolean paramExists = jobDataMap.containsKey(JobParameter.REVISION_DATA_RETENTION_PERIOD.toString());
		long millis = 0;

		if (paramExists)
		{
			millis = jobDataMap.getLong(JobParameter.REVISION_DATA_RETENTION_PERIOD.toString());
		}
		else
		{
			millis = JobParameter.REVISION_DATA_RETENTION_PERIOD.defaultLongValue();
		}

		return convertMillisToDays(millis);
	}

	/**
	 * @return Returns the expiredPerformanceRetentionPeriod, converted to days
	 *         from milliseconds.
	 */
	public long getExpiredPerformanceRetentionPeriod()
	{
		JobDataMap jobDataMap = getJob().getJobDataMap();
		boolean paramExists = jobDataMap.containsKey(JobParameter.RECIPIENT_PERFORMANCE_RETENTION_PERIOD.toString());
		long millis = 0;

		if (paramExists)
		{
			millis = jobDataMap.getLong(JobParameter.RECIPIENT_PERFORMANCE_RETENTION_PERIOD.toString());
		}
		else
		{
			millis = JobParameter.RECIPIENT_PERFORMANCE_RETENTION_PERIOD.defaultLongValue();
		}

		return convertMillisToDays(millis);
	}

	/**
	 * @return Returns the expiredStatisticsRetentionPeriod, converted to days
	 *         from milliseconds.
	 */
	public long getExpiredStatisticsRetentionPeriod()
	{
		JobDataMap jobDataMap = getJob().getJobDataMap();
		boolean paramExists = jobDataMap.containsKey(JobParameter.EXPIRED_STATISTICS_RETENTION_PERIOD.toString());
		long millis = 0;

		if (paramExists)
		{
			millis = jobDataMap.getLong(JobParameter.EXPIRED_STATISTICS_RETENTION_PERIOD.toString());
		}
		else
		{
			millis = JobParameter.EXPIRED_STATISTICS_RETENTION_PERIOD.defaultLongValue();
		}

		return convertMillisToDays(millis);
	}

	/**
	 * @return Returns the expiredAuditRetentionPeriod, converted to days from
	 *         milliseconds.
	 */
	public long getExpiredAuditRetentionPeriod()
	{
		JobDataMap jobDataMap = getJob().getJobDataMap();
		boolean paramExists = jobDataMap.containsKey(JobParameter.EXPIRED_SECURITY_WEBSERVICE_AUDIT_RETENTION_PERIOD
				.toString());
		long millis = 0;

		if (paramExists)
		{
			millis = jobDataMap.getLong(JobParameter.EXPIRED_SECURITY_WEBSERVICE_AUDIT_RETENTION_PERIOD.toString());
		}
		else
		{
			millis = JobParameter.EXPIRED_SECURITY_WEBSERVICE_AUDIT_RETENTION_PERIOD.defaultLongValue();
		}

		return convertMillisToDays(millis);
	}

	/**
	 * @param archivePeriod
	 *            The archivePeriod (in days) to set.
	 */
	public void setArchiveRuntimeDataPeriod(long archivePeriod)
	{
		long millis = convertDaysToMillis(archivePeriod);
		getJob().getJobDataMap().put(JobParameter.ARCHIVE_RUNTIME_DATA_PERIOD.toString(), millis);
	}

	/**
	 * @param purgePeriod
	 *            The purgePeriod (in days) to set.
	 */
	public void setPurgeArchiveDataPeriod(long purgePeriod)
	{
		long millis = convertDaysToMillis(purgePeriod);
		getJob().getJobDataMap().put(JobParameter.PURGE_ARCHIVE_DATA_PERIOD.toString(), millis);
	}

	/**
	 * @param coveragePeriod
	 *            The coveragePeriod (in days) to set.
	 */
	public void setExpiredCoveragesRetentionPeriod(long coveragePeriod)
	{
		long millis = convertDaysToMillis(coveragePeriod);
		getJob().getJobDataMap().put(JobParameter.EXPIRED_COVERAGES_RETENTION_PERIOD.toString(), millis);
	}

	/**
	 * @param lowusePeriod
	 *            The lowusePeriod (in months) to set.
	 */
	public void setExpiredLowuseUserRetentionPeriod(long lowusePeriod)
	{
		long millis = convertMonthsToMillis(lowusePeriod);
		getJob().getJobDataMap().put(JobParameter.EXPIRED_LOW_USE_RETENTION_PERIOD.toString(), millis);
	}

	/**
	 * @param revisionPeriod
	 *            The revisionPeriod (in days) to set.
	 */
	public void setRevisionDataRetentionPeriod(long revisionPeriod)
	{
		long millis = convertDaysToMillis(revisionPeriod);
		getJob().getJobDataMap().put(JobParameter.REVISION_DATA_RETENTION_PERIOD.toString(), millis);
	}

	/**
	 * @param period
	 *            The period (in days) to set.
	 */
	public void setExpiredPerformanceRetentionPeriod(long period)
	{
		long millis = convertDaysToMillis(period);
		getJob().getJobDataMap().put(JobParameter.RECIPIENT_PERFORMANCE_RETENTION_PERIOD.toString(), millis);
	}

	/**
	 * @param statisticsPeriod
	 *            The statisticsPeriod (in days) to set.
	 */
	public void setExpiredStatisticsRetentionPeriod(long statisticsPeriod)
	{
		long millis = convertDaysToMillis(statisticsPeriod);
		getJob().getJobDataMap().put(JobParameter.EXPIRED_STATISTICS_RETENTION_PERIOD.toString(), millis);
	}

	/**
	 * @param aduitPeriod
	 *            The auditPeriod (in days) to set.
	 */
	public void setExpiredAuditRetentionPeriod(long aduitPeriod)
	{
		long millis = convertDaysToMillis(aduitPeriod);
		getJob().getJobDataMap().put(JobParameter.EXPIRED_SECURITY_WEBSERVICE_AUDIT_RETENTION_PERIOD.toString(), millis);
	}
}
