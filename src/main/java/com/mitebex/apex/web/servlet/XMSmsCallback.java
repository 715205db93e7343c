/*
 * Receives HTTP callbacks from the XM SMS client and routes each one by which pair of parameters
 * it carries: a notification and node id go to the status update, an api_id and moMsgId to two-way
 * reply handling, and an apiMsgId and cliMsgId to the delivery callback. GET and POST are handled
 * the same way. init must complete before any request, because it loads the WebUIUtility bean
 * named by the servlet's init parameter from the Spring context and takes the messaging service
 * from it. Two-way replies are matched against the configured response keys to find a notification
 * id and response text, and a reply that matches no key is passed on whole with id -1.
 */
package com.mitebex.apex.web.servlet;

import com.mitebex.apex.component.device.engine.misc.InboundMessageProcessor;
import com.mitebex.apex.model.XMSmsStatus;
import com.mitebex.apex.services.view.XMSmsMessagingService;
import com.mitebex.apex.web.cocoon.actions.WebUIUtility;
import com.mitebex.apex.web.view.beans.HttpClientResponseKeys;
import com.mitebex.foundation.utility.StringUtility;

import java.io.IOException;
import java.util.Collection;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Servlet to handle status updates, two way messages and callbacks from the XM SMS HTTP client
 */
public class XMSmsCallback extends HttpServlet {

	private static final long serialVersionUID = -8963196466081036192L;
	public Logger logger = Logger.getLogger(XMSmsCallback.class);
	private WebUIUtility webUtility;
	private XMSmsMessagingService xmsmsMessagingService;
	/**
	 * Created once with the servlet and then used by every two-way request it serves.
	 */
	private InboundMessageProcessor inboundMessageProcessor = new InboundMessageProcessor();


	@Override
	public void init() throws ServletException {
		super.init();

		// Spring throws IllegalStateException here if no root web application context was started,
		// so the servlet fails to initialize.
		WebApplicationContext wac = WebApplicationContextUtils.getRequiredWebApplicationContext(getServletContext());
		setWebUtility((WebUIUtility) wac.getBean(getWebUtilityBeanName()));

		// Must follow setWebUtility, since it reads from the bean just set.
		xmsmsMessagingService = webUtility.getXmsmsMessagingService();
	}

	/**
	 * Hands the request to the matching handler, chosen by the parameters it carries.
	 */
	private void processServlet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		// Only the presence of parameters is checked, not whether they are empty. The order sets
		// precedence: a request that carries both ntfn_id and node_id is treated as a status
		// update even if it also has the other parameters.
		if (request.getParameter("ntfn_id") != null && request.getParameter("node_id") != null) {
			this.logger.debug("Call XMSmsCallback.jsp servlet for updating status");
			this.processStatusUpdate(request);
		} else if (request.getParameter("api_id") != null && request.getParameter("moMsgId") != null) {
			this.logger.debug("Call XMSmsCallback.jsp servlet for two way processing");
			this.processTwoWay(request);
		} else if (request.getParameter("apiMsgId") != null && request.getParameter("cliMsgId") != null) {
			this.logger.debug("Call XMSmsCallback.jsp servlet for callback");
			this.processCallback(request);
		} else {
			// Nothing is written to the response in this case; the request is only logged.
			this.logger.error("Call made to XMSmsCallback.jsp servlet without applicable parameters.");
		}
	}

	private void processCallback(HttpServletRequest request) throws ServletException, IOException {
		String apiMsgId = request.getParameter("apiMsgId");
		String cliMsgId = request.getParameter("cliMsgId");
		String to = request.getParameter("to");
		Date timestamp;
		// A missing timestamp (NullPointerException at trim) or a non-numeric one
		// (NumberFormatException) falls back to the current time instead of rejecting the
		// callback.
		try {
			String rawTimestamp = request.getParameter("timestamp");
			timestamp = this.convertUnixTimestampToDate(rawTimestamp);

		} catch (Exception e) {
			timestamp = new Date();
		}
		String from = request.getParameter("from");
		String status = request.getParameter("status");
		String charge = request.getParameter("charge");

		this.xmsmsMessagingService.processCallback(apiMsgId, cliMsgId, from, to, timestamp, charge,
		    XMSmsStatus.convertToEnum(status));
	}

	/* Converts a Unix timestamp in seconds to a Date */
	Date convertUnixTimestampToDate(String rawTimestamp) {
		// The input is seconds and is scaled to milliseconds, so "1000" gives a Date 1,000,000 ms
		// after the epoch.
		long timestamp = Long.valueOf(rawTimestamp.trim());
		return new Date(timestamp * 1000);
	}

	/**
	 * Process a two way message
	 * 
	 * @param request
	 * @throws ServletException
	 * @throws IOException
	 */
	private void processTwoWay(HttpServletRequest request) throws ServletException, IOException {
		String api_id = request.getParameter("api_id");
		String from = request.getParameter("from");
		String to = request.getParameter("to");
		// The arrival time is used, because no timestamp parameter is read for two-way messages.
		Date timestamp = new Date();
		String charset = request.getParameter("charset");
		// An empty charset or udh is turned into null, so the service sees a parameter that was
		// left blank the same way as one that was never sent.
		if (charset != null && charset.isEmpty()) {
			charset = null;
		}
		String udh = request.getParameter("udh");
		if (udh != null && udh.isEmpty()) {
			udh = null;
		}
		String text = request.getParameter("text");

		Collection<HttpClientResponseKeys> keys = this.webUtility.getConfigurationService()
		    .getHttpClientResponseKeys();
		boolean processed = false;

		for (HttpClientResponseKeys key : keys) {

			// Keys are tried in the order the configuration service returns them, with a space as
			// the separator.
			if (this.inboundMessageProcessor.isAPEReplyMessag(text, key.getNotificationKey(), ' ')) {

				long alarmID = this.inboundMessageProcessor.extractNotifiationId(text, key.getNotificationKey(), ' ');
				String responseText = this.inboundMessageProcessor.extractResponse(text, key.getResponseKey(),
				    key.getResponseMessage());
				// A key counts only if it yields non-empty response text, and the break means the
				// first such key wins.
				if (!StringUtility.isEmptyString(responseText)) {
					processed = true;
					this.xmsmsMessagingService.processTwoWayMessage(api_id, alarmID, from, to, timestamp, charset, udh,
					    responseText);
					break;
				}
			}

		}

		if (!processed) {
			// When no key matched, the whole raw text is forwarded with alarm id -1.
			this.xmsmsMessagingService.processTwoWayMessage(api_id, -1, from, to, timestamp, charset, udh, text);
		}
	}

	/**
	 * Statuses messages
	 * 
	 * @param request
	 */
	private void processStatusUpdate(HttpServletRequest request) throws ServletException, IOException {
		// A missing or non-numeric ntfn_id or node_id throws NumberFormatException, which is not
		// caught and leaves doGet or doPost.
		Long ntfn_id = Long.valueOf(request.getParameter("ntfn_id"));
		Long node_id = Long.valueOf(request.getParameter("node_id"));
		String response_body = request.getParameter("response_body");

		this.xmsmsMessagingService.processStatusUpdate(ntfn_id, node_id, response_body);

	}

	/**
	 * Does the same thing for post events as get event
	 */
	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		this.processServlet(request, response);
	}

	/**
	 * Does the same thing for get events as post event
	 */
	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		this.processServlet(request, response);
	}

	public String getWebUtilityBeanName() {
		return getInitParameter("webUtilityBeanName");
	}

	public void setWebUtility(WebUIUtility webUtility) {
		this.webUtility = webUtility;
	}

}
