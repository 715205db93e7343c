package com.mitebex.apex.services.view;

import com.mitebex.apex.model.XMSmsStatus;

import java.util.Date;

/** Service handling the callbacks and inbound messages of the XMSms gateway. */
public interface XMSmsMessagingService {

    void processCallback(String apiMsgId, String cliMsgId, String from, String to, Date timestamp, String charge, XMSmsStatus status);

    void processStatusUpdate(Long notificationId, Long nodeId, String responseBody);

    void processTwoWayMessage(String apiId, long notificationId, String from, String to, Date timestamp, String charset, String udh, String text);
}
