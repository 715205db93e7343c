/*
 * Handles the device list's submit buttons, testing, resetting or validating the selected devices,
 * and otherwise tests the single device named by the "deviceId" parameter. Testing builds a map of
 * localized message templates from the session locale and passes it, with the user and ids, to the
 * device service. Validation reads codes from "validationcode<id>" parameters and passes them to
 * the device service. Any localized errors go into the "errorMessageList" request attribute for
 * the page, and act returns null once the branch has run.
 */
package com.mitebex.apex.web.cocoon.actions;

import com.mitebex.apex.model.Person;
import com.mitebex.apex.services.view.DeviceService;
import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.messages.UserMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;
import com.mitebex.apex.web.services.UserMessageService;
import com.mitebex.foundation.utility.StringUtility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.avalon.framework.parameters.Parameters;
import org.apache.cocoon.environment.ObjectModelHelper;
import org.apache.cocoon.environment.Redirector;
import org.apache.cocoon.environment.Request;
import org.apache.cocoon.environment.SourceResolver;

public class DeviceAction extends ApplicationContextAwareAction {

	@SuppressWarnings("unchecked")
	public Map act(Redirector redirector, SourceResolver sourceResolver, Map objectModel, String source, Parameters parameters) throws Exception {		
		// The buttons are checked in order and the first match wins; any other request, including
		// a plain page load, falls through to single-device testing.
		if (isActionSubmitted(objectModel, "testSelectedDevices")) {
			testDevices(ObjectModelHelper.getRequest(objectModel), getLoggedInUser(objectModel), getActionIds(objectModel));
		} else if (isActionSubmitted(objectModel, "resetSelectedDevices")) {
			resetDevices(getActionIds(objectModel));
		} else if (isActionSubmitted(objectModel, "validateDevices")) {
			validateDevices(ObjectModelHelper.getRequest(objectModel), getActionIds(objectModel));
		} else {
			// Without a "deviceId" parameter this branch does nothing, so an ordinary visit to the
			// page has no side effects.
			testDevice(ObjectModelHelper.getRequest(objectModel), getLoggedInUser(objectModel));
		}
		return null;
	}

	private void testDevice(Request request, Person loggedInUser) {
		String deviceId = request.getParameter("deviceId");
		// A missing or empty id skips testing; otherwise the id is wrapped in a one-element list
		// so the bulk testing path is reused.
		if(!StringUtility.isEmptyString(deviceId)){
			List<String> ids = new ArrayList<String>();
			ids.add(deviceId);
			testDevices(request, loggedInUser, ids);
		}
	}
	
	private void testDevices(Request request, Person loggedInUser, List<String> deviceIds) {
		// Get localized validation message templates out of the dictionary.
		UserMessageService userMessageService = getWebuiUtil().getUserMessageService();
		// The session must hold a "locale" string, because the Locale constructor throws
		// NullPointerException when given null.
		Locale locale = new Locale((String)request.getSession().getAttribute("locale"));
		// The device service receives these three templates under the keys SUBJECT, PAYLOAD and
		// ABBREVIATED, together with the ids.
		HashMap<String,String> messageTemplates = new HashMap<String,String>();
		
		messageTemplates.put("SUBJECT",userMessageService.getMessage(locale, UserMessageType.VALIDATION_MESSAGE_SUBJECT));
		messageTemplates.put("PAYLOAD",userMessageService.getMessage(locale, UserMessageType.VALIDATION_MESSAGE_PAYLOAD));
		messageTemplates.put("ABBREVIATED",userMessageService.getMessage(locale, UserMessageType.VALIDATION_MESSAGE_ABBREVIATED));
		
		getDeviceService().testDevices(loggedInUser, deviceIds, messageTemplates);
	}

	private void resetDevices(List<String> deviceIds) {
		getDeviceService().resetDevices(deviceIds);
	}

	private void validateDevices(Request request, List<String> deviceIds){
		
		Map<Long,String> validationCodes = new HashMap<Long,String>();
		
		Locale locale = new Locale((String)request.getSession().getAttribute("locale"));
		ErrorMessageService messageService = getWebuiUtil().getErrorMessageService();
		List<String> errorMessageList = new ArrayList<String>();
		boolean anyValidationCodeInput = false;	//track whether or not any form fields were non-blank.
		
		// Parameters are scanned by name, not by the selected ids, so every code field on the form
		// is read whether or not its device was selected.
		Enumeration<String> enumer = (Enumeration<String>)request.getParameterNames();
		while(enumer.hasMoreElements()){
			String nextParamName = enumer.nextElement();
			if(nextParamName.startsWith("validationcode")){
				// A value of only spaces does not count as input for the NO_VALIDATION_CODE check
				// below.
				if(null != request.getParameter(nextParamName) && request.getParameter(nextParamName).trim().length() != 0){
					anyValidationCodeInput = true;
				}
				// The id is the text after the prefix, so "validationcode42" gives 42. A suffix
				// that is not a number throws NumberFormatException out of the action.
				Long id = new Long(nextParamName.substring("validationcode".length()));
				if(!StringUtility.isEmptyString(request.getParameter(nextParamName))){
					try{
						// Parsing to int and back normalizes the code, so "007" is stored as "7".
						// Text that is not numeric or is out of int range adds an
						// INTEGER_FIELD_MAXIMUM message, and the loop goes on.
						int value = Integer.valueOf(request.getParameter(nextParamName));
						validationCodes.put(id, String.valueOf(value));
					}catch(Exception e){
						String errorMessage = messageService.getMessage(locale, ErrorMessageType.INTEGER_FIELD_MAXIMUM, "Validation Code");
						errorMessageList.add(errorMessage);
					}
				} else {
					// A blank code is reported only when its device was among the selected ids;
					// blanks for unselected devices are ignored.
					if (deviceIds.contains(id.toString())) {
						String errorMessage = messageService.getMessage(locale, ErrorMessageType.VALIDATE_FIELD_EMPTY, getDeviceService().getDevice(id).getDisplayName());
						errorMessageList.add(errorMessage);
					}
				}
			}
		}
		// The device service is called only if at least one code parsed. It returns the ids whose
		// codes failed, and each becomes a VALIDATE_FAILED message naming the device.
		if(!validationCodes.isEmpty()){
			Collection<Long> failedIds = getDeviceService().validateDevices(validationCodes);
			for(Long id : failedIds){
				String msg = messageService.getMessage(locale, ErrorMessageType.VALIDATE_FAILED, getDeviceService().getDevice(id).getDisplayName());
				errorMessageList.add(msg);
			}
		}
		// This message is added when every validationcode field was blank or absent, on top of any
		// per-device messages.
		if(!anyValidationCodeInput){
			String msg = messageService.getMessage(locale, ErrorMessageType.NO_VALIDATION_CODE);
			errorMessageList.add(msg);
		}

		// The attribute is set only when there are errors, so its absence means nothing went
		// wrong.
		if(!errorMessageList.isEmpty()){
			request.setAttribute("errorMessageList", errorMessageList);
		}
	}

	private DeviceService getDeviceService(){
		return getWebuiUtil().getDeviceService();
	}
}
