/*
 * Carries the outcome of one import: a results byte array, five ResultCount tallies for person
 * adds and removes, group adds and removes and member adds, and an optional failure message. Only
 * the message can change after construction; hasAnyFailures summarizes the tallies and
 * hasFailMessage the message.
 */
package com.mitebex.apex.web.xml.data;

public class ImportResult
{
	private byte[] results;
	private ResultCount personAddResults;
	private ResultCount groupAddResults;
	private ResultCount memberAddResults;
	private ResultCount personRemoveResults;
	private ResultCount groupRemoveResults;
	private String failMessage;
	
	/**
	 * The argument order differs from the field order: person add, person remove, group add, group
	 * remove, then member add.
	 */
	public ImportResult( byte[] results, ResultCount personAddResults, ResultCount personRemoveResults, ResultCount groupAddResults, ResultCount groupRemoveResults, ResultCount memberAddResults, String failMessage ){
		this.results = results;
		this.personAddResults = personAddResults;
		this.personRemoveResults = personRemoveResults;
		this.groupAddResults = groupAddResults;
		this.groupRemoveResults = groupRemoveResults;
		this.memberAddResults = memberAddResults;
		this.failMessage = failMessage;
	}

	/**
	 * @return the results
	 */
    public byte[] getResults()
    {
    	return results;
    }

	/**
	 * @return the personAddResults
	 */
    public ResultCount getPersonAddResults()
    {

    	return personAddResults;
    }

	/**
	 * @return the personRemoveResults
	 */
    public ResultCount getPersonRemoveResults()
    {

    	return personRemoveResults;
    }

	/**
	 * @return the groupAddResults
	 */
    public ResultCount getGroupAddResults()
    {

    	return groupAddResults;
    }

	/**
	 * @return the groupRemoveResults
	 */
    public ResultCount getGroupRemoveResults()
    {

    	return groupRemoveResults;
    }

	/**
	 * @return the memberAddResults
	 */
    public ResultCount getMemberAddResults()
    {

    	return memberAddResults;
    }
    
    /**
     * True when any tally is missing or reports failures; all five present with zero failures
     * gives false, while a null member tally alone gives true.
     */
    public boolean hasAnyFailures(){
    	return 
    		this.getPersonAddResults() == null || this.getPersonAddResults().getFailures() > 0 ||
    		this.getPersonRemoveResults() == null || this.getPersonRemoveResults().getFailures() > 0 ||
    		this.getGroupAddResults() == null || this.getGroupAddResults().getFailures() > 0 ||
    		this.getGroupRemoveResults() == null || this.getGroupRemoveResults().getFailures() > 0 ||
    		this.getMemberAddResults() == null || this.getMemberAddResults().getFailures() > 0
    		;
    }

	/**
	 * @return the failMessage
	 */
    public String getFailMessage()
    {

    	return failMessage;
    }

	/**
	 * @param failMessage the failMessage to set
	 */
    public void setFailMessage(String failMessage)
    {

    	this.failMessage = failMessage;
    }
    
    /**
     * Only null counts as no message; any other string, even blank, is reported as a failure
     * message.
     */
    public boolean hasFailMessage(){
    	return this.failMessage != null;
    }
}
