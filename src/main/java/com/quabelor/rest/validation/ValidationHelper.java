package com.quabelor.rest.validation;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ValidationHelper {

	/**
	 * Helper method to check if string is null, or empty after trimming.
	 * 
	 * @param str
	 *            String to be checked
	 * 
	 * @return true if string is null or its trimmed length is 0, false otherwise
	 */
	public static boolean isEmpty(String str) {
		if (str == null || str.trim().length() == 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Helper method to check if string matches provided regex pattern.
	 * 
	 * @param str
	 *            String to be checked.
	 * @param regex
	 * 			regex pattern.
	 * 
	 * @return true if string matches the regex pattern.
	 */
	public static boolean isMatch(String str, String regex) {
		boolean passes = false;
		if (str != null && str.matches(regex)) {
			passes = true;
		}
		return passes;
	}
	
	/**
	 * Helper method to check if string is exceeds the maximum number of allowable characters
	 * specified.
	 * 
	 * @param str
	 *            String to be checked.
	 * @param maxChars
	 * 			Num. max of chars.
	 * 
	 * @return true if string exceeds max characters.
	 */
	public static boolean isExceedMaxChars(String str, int maxChars) {
		boolean passes = false;
		if (str != null && str.length() > maxChars) {
			passes = true;
		}
		return passes;
	}
	
	/**
	 * Helper method to check if string is not empty and is a positive number.
	 * 
	 * @param str
	 *            String to be checked
	 * 
	 * @return true if string is positive number
	 */
	public static boolean isPositiveNumber(String str) {
		boolean passes = false;
		if (!isEmpty(str)) {
			passes = str.matches("^\\d*$"); // only positive integers
		}
		return passes;
	}
	
	/**
	 * Helper method to check if string is positive number that is greater than floor value.
	 * 
	 * @param str
	 *            String to be checked
	 * @param floor
	 *            Minimum value.
	 * 
	 * @return true if string is positive number and greater than floor value.
	 */
	public static boolean isPositiveNumberGreaterThan(String str, int floor) {
		boolean passes = false;
		
		if (str != null && str.matches("^\\d*$")) { // only positive integers
			try {
				if (Integer.parseInt(str) > floor) {
					passes = true;
				}
			} catch (NumberFormatException ex) {
				passes = false;
			}
		}
		return passes;
	}
	
	/**
	 * Helper method to check if string is positive or negative number.
	 * 
	 * @param str
	 *            String to be checked
	 * 
	 * @return true if string is a number.
	 */
	public static boolean isNumber(String str) {
		boolean passes = false;
		if (str != null) {
			passes = str.matches("^[-]?\\d+$"); // integers with optional minus sign
		}
		return passes;
	}
	
	/**
	 * Validate specified map of field ids and field values for uniqueness of values.  Returns
	 * ValidationResults object containing the fields that do or do not pass validation.
	 * @param fieldMap a map of field ids and field values.
	 * @return ValidationResults object with ValidationResults with success/error statuses.
	 */
	public static <T> ValidationResults validateUniqueness(Map<String, T> fieldMap) {
		ValidationResults results = new ValidationResults();
		
		if (fieldMap != null) {
			// This will contain the field Ids from the request mapped to the original list of field
			// values (ex. maps key = field id, map value = field value)
			Set<String> fieldIds = fieldMap.keySet();
			// This is for storing the field for use in validating duplicates
			Set<T> fields = new HashSet<T>();
			// This is so we can hold on to the field Ids with erroneous field values. (ex. List of
			// field Ids)
			Set<String> duplicateFieldIds = new HashSet<String>();
			// Map used for bidirectional needs (ex. map key = field value, map value = original field
			// id)
			Map<T, String> fieldMapReverse = new HashMap<T, String>();
	
			// Let's populate duplicateFieldIds
			for (Iterator<String> it = fieldIds.iterator(); it.hasNext();) {
				String id = it.next();
				T field = fieldMap.get(id);
	
				if (fields.contains(field)) {
					duplicateFieldIds.add(fieldMapReverse.get(field));
					duplicateFieldIds.add(id);
				} else {
					fieldMapReverse.put(field, id);
					fields.add(field);
				}
			}
	
			// Add Validation Results to the ValidationResults object
			for (Iterator<String> it = fieldIds.iterator(); it.hasNext();) {
				String id = it.next();
				ValidationResult result = new ValidationResult(id);
				if (duplicateFieldIds.contains(id)) {
					result.addErrorMessage(ValidationMessageKey.MUST_BE_UNIQUE);
				} else {
					result.addSuccessMessage("");
				}
				results.addResult(result);
			}
		}
		
		return results;
	}
}
