/*
 * Writes outgoing messages and scenarios into the runtime event tables and reads back what a
 * person sent. sendMessage and sendScenario both end in the private send. send saves an active
 * event stamped with the sender's company id and web login, then a source notification listing
 * every recipient, then a person notification for each recipient that is a Person. sendScenario
 * also saves an EnhancedMessage that points at the new event's id and copies the scenario's
 * recipients. The two getters filter on the same company id and login that send stamps.
 */
package com.mitebex.apex.services.messaging;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import com.mitebex.apex.component.communication.CommodityField;
import com.mitebex.apex.component.communication.EventCommodity;
import com.mitebex.apex.component.communication.NotificationCommodity;
import com.mitebex.apex.model.EventDomain;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.event.EventStatus;
import com.mitebex.apex.model.messaging.EnhancedMessage;
import com.mitebex.apex.model.messaging.EnhancedMessageRecipient;
import com.mitebex.apex.model.messaging.Scenario;
import com.mitebex.apex.model.notifications.person.PersonNotification;
import com.mitebex.apex.model.notifications.source.SourceNotification;
import com.mitebex.apex.web.view.messaging.MessagingData;

/** Sent messages and scenarios over the runtime event tables (hbm/alerts/runtime.hbm.xml). */
public class EnhancedMessageServiceImpl extends HibernateDaoSupport implements EnhancedMessageService {

    /**
     * Takes the event domain whose name equals the selected name. If several match, the last one
     * wins. If none matches, chosen stays null and null is passed to send as the event's domain.
     */
    public Event sendMessage(MessagingData message, Person sender) {
        EventDomain chosen = null;
        for (EventDomain domain : message.getEventDomains()) {
            if (domain.getName().equals(message.getSelectedEventDomainName())) {
                chosen = domain;
            }
        }
        return send(chosen, message.getConcatenatedSubject(), message.getConcatenatedMessageBody(), message.getIncidentId(),
                getEventData(message), message.getRecipients(), sender);
    }

    /**
     * Fields go in this order: every selected predicate key with its value, then subject, payload,
     * devicefilter and recipients. List values are passed as String arrays.
     */
    public EventCommodity getEventData(MessagingData message) {
        EventCommodity data = new EventCommodity();
        Map<String, CommodityField> fields = data.getFields();
        for (Map.Entry<String, String> predicate : message.getSelectedPredicates().entrySet()) {
            CommodityField.put(fields, predicate.getKey(), predicate.getValue());
        }
        CommodityField.put(fields, "subject", message.getConcatenatedSubject());
        CommodityField.put(fields, "payload", message.getConcatenatedMessageBody());
        CommodityField.put(fields, "devicefilter", message.getDeviceFilterNames().toArray(new String[0]));
        // deviceNamefilter is added only when device filter data exists and names at least one
        // device; otherwise the key is left out rather than given an empty array.
        if (message.getDeviceFilterData() != null && !message.getDeviceFilterData().getFilteredDeviceNames().isEmpty()) {
            CommodityField.put(fields, "deviceNamefilter", message.getDeviceFilterData().getFilteredDeviceNames().toArray(new String[0]));
        }
        CommodityField.put(fields, "recipients", message.getRecipientTargetNames().toArray(new String[0]));
        return data;
    }

    /**
     * The scenario name serves as the record's name and message, and as the event's subject and
     * payload.
     */
    public EnhancedMessage sendScenario(Scenario scenario, Person sender) {
        EnhancedMessage sent = new EnhancedMessage();
        sent.setName(scenario.getName());
        sent.setMessage(scenario.getName());
        sent.setMessageDomain(scenario.getMessageDomain());
        sent.setScenario(scenario);
        EventCommodity data = new EventCommodity();
        CommodityField.put(data.getFields(), "subject", scenario.getName());
        CommodityField.put(data.getFields(), "payload", scenario.getName());
        // Scenarios carry no incident id. Their event domain is reached through the scenario's
        // message domain, so that message domain must be set.
        Event event = send(scenario.getMessageDomain().getEventDomain(), scenario.getName(), scenario.getName(), null, data,
                scenario.getRecipients(), sender);
        // send has already saved the event, so its id and creation date exist to copy here.
        sent.setEventId(event.getId());
        sent.setCreationTime(event.getCreationDate());
        for (Recipient recipient : scenario.getRecipients()) {
            EnhancedMessageRecipient sentTo = new EnhancedMessageRecipient();
            sentTo.setEnhancedMessage(sent);
            sentTo.setRecipient(recipient);
            sent.getRecipients().add(sentTo);
        }
        // The enhanced message gets its id only when saved, so the event can be pointed back at it
        // only after this save.
        getHibernateTemplate().save(sent);
        event.setEnhancedMessageId(sent.getId());
        return sent;
    }

    @SuppressWarnings("unchecked")
    public List<EnhancedMessage> getSentScenarios(Person sender) {
        // The join on eventId keeps only scenarios whose event carries this company id and web
        // login. Ordering by message id descending lists the newest saved first.
        return getHibernateTemplate().find("select m from EnhancedMessage m, RuntimeEventImpl e where e.id = m.eventId"
                + " and e.companyId = ? and e.sender = ? order by m.id desc", sender.getOrganization().getId(), sender.getWebLogin());
    }

    /**
     * Save order matters: the source notification refers to the event, and each person
     * notification refers to the source. Recipients that are not a Person are only listed on the
     * source and get no person notification.
     */
    private Event send(EventDomain domain, String subject, String body, String incidentId, EventCommodity data,
            Collection<Recipient> recipients, Person sender) {
        Date now = new Date();
        Event event = new Event();
        event.setCompanyId(sender.getOrganization().getId());
        event.setCreationDate(now);
        event.setStatus(EventStatus.ACTIVE);
        event.setSender(sender.getWebLogin());
        event.setIncidentId(incidentId);
        event.setDomain(domain);
        event.setEventCommodity(data);
        // The entity name selects the runtime event mapping, which the getters below query.
        getHibernateTemplate().save("RuntimeEventImpl", event);

        SourceNotification source = new SourceNotification(event, sender.getOrganization().getName(),
                new NotificationCommodity(body, subject));
        source.getRecipients().addAll(recipients);
        getHibernateTemplate().save("RuntimeSourceNotificationImpl", source);
        for (Recipient recipient : recipients) {
            if (recipient instanceof Person) {
                getHibernateTemplate().save("RuntimePersonNotificationImpl",
                        new PersonNotification(source, recipient, body, subject));
            }
        }
        return event;
    }

    @SuppressWarnings("unchecked")
    public List<Event> getSentMessages(Person sender) {
        // Matches the company id and web login that send stamps, newest saved first by id.
        return getHibernateTemplate().find("from RuntimeEventImpl e where e.companyId = ? and e.sender = ? order by e.id desc",
                sender.getOrganization().getId(), sender.getWebLogin());
    }
}
