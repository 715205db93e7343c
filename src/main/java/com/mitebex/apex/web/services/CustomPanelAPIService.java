package com.mitebex.apex.web.services;

/**
 * The CustomPanelAPIService class provides the ability to access
 * custom panel operations via a web service interface.
 */

public interface CustomPanelAPIService {

	/**
	 * Processes a response to a notification.
	 * @param notificationId the id of the notification being responded to.
	 * @param responseKey the response key.
	 * @param personId the id of the responding person.
	 * @param responseMessage the response message.
	 * @return whether the response was processed.
	 */
	public boolean processNotificationResponse(long notificationId, String responseKey, Long personId, String responseMessage);
}
