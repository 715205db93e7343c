package com.quabelor.rest.validation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This object represents a list of validation results, both successes and errors.  
 * It is used for storing the results of the validation results when validation 
 * occurs, which may be performed within a setter operation, or as a standalone validation operation.
 */
public class ValidationResults implements Serializable {
	private static final long serialVersionUID = 7917083510182951166L;
	
	List<ValidationResult> successList = null;
	List<ValidationResult> errorList = null;
	
	public ValidationResults() {
		this.successList = new ArrayList<ValidationResult>();
		this.errorList = new ArrayList<ValidationResult>();
	}

	/**
	 * Add specified ValidationResult to this ValidationResults object.
	 * 
	 * @param result ValidationResult to add.
	 */
	public void addResult(ValidationResult result) {
		if (result != null) {
			if (result.isSuccess()) {
				successList.add(result);
			}
			else if (result.isError()) {
				errorList.add(result);
			}
		}
	}
	
	/**
	 * Add all the validation results from a supplied ValidationResults to this ValidationResults.
	 * @param results
	 */
	public void addResults (ValidationResults results) {
		if (results != null) {
			successList.addAll(results.getSuccessResults());
			errorList.addAll(results.getErrorResults());
		}
	}

	/**
	 * Get the list of validation results that were successful (validation passed) from this 
	 * ValidationResults object
	 * @return  List of ValidationResults
	 */
	public List<ValidationResult> getSuccessResults() {
		return successList;
	}
	
	/**
	 * Get the list of validation results that were errors (does not pass validation)
	 * from this ValidationResults object
	 * @return  List of ValidationResults
	 */
	public List<ValidationResult> getErrorResults() {
		return errorList;
	}
	
	/**
	 * Returns a boolean indication whether there are successful ValidationResult 
	 * stored in ValidationResults object.
	 * 
	 * @return boolean indication whether there are successful ValidationResult objects stored.
	 */
	public boolean hasSuccess() {
		return (successList.size() > 0);
	}
	
	/**
	 * Returns a boolean indication whether there are errored ValidationResult 
	 * stored in ValidationResults object.
	 * 
	 * @return boolean indication whether there are errored ValidationResult objects stored.
	 */
	public boolean hasError() {
		return	(errorList.size() > 0);
	}
	
	/**
	 * Set the context for the ValidationResult Objects.
	 * @param context
	 */
	public void setContext(String context) {
		setContext(successList, context);
		setContext(errorList, context);
	}
	
	private void setContext(List<ValidationResult> results, String context) {
		if (results != null)
			for (ValidationResult result : results) {
				result.setContext(context);
			}
	}
	
}
