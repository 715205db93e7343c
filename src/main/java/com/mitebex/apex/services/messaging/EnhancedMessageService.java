package com.mitebex.apex.services.messaging;

import com.mitebex.apex.component.communication.EventCommodity;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.messaging.EnhancedMessage;
import com.mitebex.apex.model.messaging.Scenario;
import com.mitebex.apex.web.view.messaging.MessagingData;

import java.util.List;

/** Service for enhanced messages. */
public interface EnhancedMessageService {

    /**
     * Sends the message of the bean: an active event of the sender's company in the chosen event domain, with its
     * source notification and a notification for each person recipient, for the nodes to deliver. Returns the event.
     */
    Event sendMessage(MessagingData message, Person sender);

    /**
     * The event data of the message: its predicates, subject and payload, its device filters (devicefilter: device
     * types, deviceNamefilter: the company device names chosen) and its recipients' target names.
     */
    EventCommodity getEventData(MessagingData message);

    /** Sends the scenario to its recipients as an event of its message domain; the enhanced message records it. */
    EnhancedMessage sendScenario(Scenario scenario, Person sender);

    /** The scenarios the person sent, newest first. */
    List<EnhancedMessage> getSentScenarios(Person sender);

    /** The events the person sent, newest first. */
    List<Event> getSentMessages(Person sender);
}
