/*
 * Holds the shared validation message keys as string constants, which interface fields make
 * public, static and final. ValidationHelper.validateUniqueness attaches MUST_BE_UNIQUE to field
 * ids whose values repeat, and ValidationResult carries such a key with optional arguments. No two
 * values here are equal, so a key string leads back to one constant.
 */
package com.quabelor.rest.validation;

public interface ValidationMessageKey {
	String CANNOT_BE_CHANGED_WHILE_IN_USE = "cannotBeChangedWhileInUse";
	String CANNOT_BE_DECREASED_WHILE_IN_USE = "cannotBeDecreasedWhileInUse";
	String CANNOT_BE_GREATER_THAN = "cannotBeGreaterThan"; 
	String CANNOT_BE_GREATER_THAN_MAX_SIZE = "cannotBeGreaterThanMaxSize"; 
	String CANNOT_BE_GREATER_THAN_MAX_VALUE = "cannotBeGreaterThanMaxValue"; 
	String CANNOT_BE_INCREASED_WHILE_IN_USE = "cannotBeIncreasedWhileInUse";
	String CANNOT_BE_LESS_THAN_MIN_SIZE = "cannotBeLessThanMinSize"; 
	String CANNOT_BE_LESS_THAN_MIN_VALUE = "cannotBeLessThanMinValue"; 
	String CANNOT_HAVE_MORE_THAN_ONE_DEFAULT_ITEM = "cannotHaveMoreThanOneDefaultItem"; 
	String CANNOT_HAVE_EMPTY_LINES = "cannotHaveEmptyLines"; 
	String DEVICES_REQUIRED = "devicesRequired"; 
	String EXCEEDED_MAX_CHARS_LENGTH = "exceededMaxCharsLength"; 
	String EXCEEDED_MAX_LIMIT = "exceededMaximumLimit";
	String EXCEEDED_MAX_VALUE = "exceededMaximumValue";
	String EXCEEDED_MIN_LIMIT = "exceededMinimumLimit";
	String EXCEEDED_SPECIFIED_MAX_CHARS_LENGTH = "exceededSpecifiedMaxCharsLength"; 
	String INVALID_EMPTY_LINES = "invalidEmptyLines"; 
	String INVALID_FORMAT = "invalidFormat";
	String INVALID_PATTERN = "invalidPattern"; 
	String IS_REQUIRED_FIELD = "isRequiredField"; 
	/**
	 * ValidationHelper.isNumber allows a leading minus sign while isPositiveNumber accepts digits
	 * only, a difference a caller choosing between these keys has to keep in mind.
	 */
	String MUST_BE_NUMBER = "mustBeNumber";
	String MUST_BE_POSITIVE_INTEGER = "mustBePositiveInteger";
	String MUST_BE_POSITIVE_NUMBER = "mustBePositiveNumber";
	/**
	 * Given to the first holder of a repeated value as well as to each later one, so all fields
	 * sharing a value are flagged.
	 */
	String MUST_BE_UNIQUE = "mustBeUnique";
	String MUST_MATCH_SPECIFIED_PATTERN = "mustMatchSpecifiedPattern";
	String NAME_ALREADY_IN_USE = "nameAlreadyInUse"; 
	String PROPERTY_IN_USE = "propertyInUse";
	String CANNOT_BE_LESS_THAN_SPECIFIED_MIN_CHARS_LENGTH = "cannotBeLessThanSpecifiedMinCharsLength"; 
	String CANNOT_START_WITH_NUMBER = "cannotStartWithNumber"; 
	String VALUE_OUT_OF_RANGE = "valueOutOfRange";
	/**
	 * The constant name and its string differ here and on the next line, so a search for the
	 * stored key must use the value, not the name.
	 */
	String VALUE_NOT_FOUND = "valueSelectedNotFound";
	String MORE_THAN_SINGLE_VALUE = "moreThanSingleValueSelected";
	
	//Used where the parent application profile is not active
	String APPLICATION_OR_PROFILE_DISABLED = "applicationOrProfileDisabled";
	
	//Generic error message for unhandled errors
	String UNEXPECTED_ERROR = "unexpectedError";
	
	String RECIPIENTS_REQUIRED = "recipientsRequired"; 
	String EVENT_DOMAIN_DOES_NOT_EXIST = "eventDomainDoesNotExist"; 
}
