package com.quabelor.rest.validation.exception;

import com.quabelor.rest.validation.ValidationResults;

import java.io.Serializable;

/**
 * ValidationException is used when data fails Bean Validation
 */
public class ValidationException extends Exception implements Serializable
{
    private ValidationResults results = null;

    /**
     * Returns all of the validation results for this exception
     */
    public ValidationResults getValidationResults()
    {
        return results;
    }

    /**
     * Sets the ValidationResults that are to be reported with this exception
     * @param results the results; an empty set is used when null
     */
    public void setValidationResults(ValidationResults results)
    {
        if (results == null)
        {
            results = new ValidationResults();
        }
        this.results = results;
    }
}
