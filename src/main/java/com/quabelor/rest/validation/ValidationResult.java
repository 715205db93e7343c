package com.quabelor.rest.validation;

import com.quabelor.rest.validation.exception.ValidationException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This object represents a single validation result and its status.  This object will contain the
 * associated Status - either Success or Error.  Upon error, each ValidationResult object 
 * will have the key to the message - set as the subkey in the message bundle.   Also, 
 * optional message arguments will be set on error to be replaced in the message as arguments.
 */
public class ValidationResult implements Serializable {
	private static final long serialVersionUID = 2605864614705681893L;
	
	public enum Status {
		SUCCESS, ERROR
	}
	public enum Type {
		PROPERTY("properties"), 
		RECIPIENT("recipients");
		
		private String type;
		
		Type(String type){
			this.type = type;
		}
		
		@Override
		public String toString(){
			return type;
		}
	}
	
	private String context = null;
	private String key = null;
	private Status status = null;
	private List<String> messageArgs = null;
	private Type type;
	
	public ValidationResult() {
		this(null, Type.PROPERTY);
	}
	
	public ValidationResult(String context) {
		this(context, Type.PROPERTY);
	}

	public ValidationResult(String context, Type type) {
		this.status = Status.SUCCESS;
		this.context = context;
		this.key = null;
		this.messageArgs = null;
		this.type = type;
	}
	
	public void addSuccessMessage(String key) {
		addMessage(Status.SUCCESS, key, new ArrayList<String>());
	}
	
	public void addErrorMessage(String key) {
		addMessage(Status.ERROR, key, new ArrayList<String>());
	}
		
	public void addErrorMessage(String key, String... messages) {
		addErrorMessage(key, Arrays.asList(messages));
	}
	
	public void addErrorMessage(String key, List<String> messageArgs) {
		addMessage(Status.ERROR, key, messageArgs);
	}
	
	public void addMessage(Status status, String key, List<String> messageArgs) {
		this.status = status;
		this.key = key;
		this.messageArgs = messageArgs;
	}

	public String getContext() {
		return this.context;
	}

	public String getKey() {
		return key;
	}

	public Status getStatus() {
		return status;
	}

	public List<String> getMessageArgs() {
		return messageArgs;
	}
	
	public boolean isSuccess() {
		return (Status.SUCCESS == getStatus());
	}

	public boolean isError() {
		return (Status.ERROR == getStatus());
	}

	public Type getType() {
		return type;
	}

	/**
	 * This will convert a single validation result into a validation results
	 * and throw a ValidationException with the validation results.
	 * 
	 * @param validationResult
	 * @throws ValidationException
	 */
	public static void throwAsValidationException(ValidationResult validationResult) throws ValidationException {
		if(validationResult.isError()) {
			ValidationResults results = new ValidationResults();
			results.addResult(validationResult);
			ValidationException ex = new ValidationException();
			ex.setValidationResults(results);
			throw ex;
		}
	}
	
    @Override
    public String toString() {
    	StringBuilder sb = new StringBuilder("ValidationResult:");
    	sb.append("Status ["+status+"], ");
    	sb.append("Context ["+context+"], ");
    	sb.append("Key ["+key+"], ");
    	sb.append("Message Args [");
    	if (messageArgs != null)
    		for(String arg : messageArgs) {
    			sb.append("("+arg+")");
    		}
    	else
    		sb.append(messageArgs);
    	sb.append("]");
    	
    	return sb.toString();
    }

	public void setContext(String context) {
		this.context = context;
	}
}
