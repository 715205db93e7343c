package com.mitebex.apex.web.xml.data;

/**
 * Counts the rows of one import step that succeeded and that failed.
 */
public class ResultCount
{
	private int successes;
	private int failures;

	public int getSuccesses()
	{
		return successes;
	}

	public void setSuccesses(int successes)
	{
		this.successes = successes;
	}

	public int getFailures()
	{
		return failures;
	}

	public void setFailures(int failures)
	{
		this.failures = failures;
	}
}
