package com.mitebex.apex.dao;

import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.location.Node;
import com.mitebex.apex.model.search.SearchCriterion;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Data access for events, in the runtime and archive entities.
 */
public interface EventDAO {

    List<Event> getAllEvents();

    Event getEventFromEntity(String entityName, long eventId);

    List<Event> getEventsByIncidentId(String entityName, String incidentId);

    /**
     * Returns one page of the events a recipient is related to, filtered by the criteria and sorted.
     */
    EventsPage getPageOfEventsByRecipientAndCriteria(long recipientId, List<SearchCriterion> criteria, String sort,
            boolean isAscending, int pageNumber, int pageSize, List<Object> detailsList, long orgId,
            Map<String, String> entityNames);

    /**
     * Hands the events owned by a node over to another node (to any node when newOwner is null).
     */
    void reposessEvents(Node node, Node newOwner);

    void saveOrUpdateEvent(Event event);

    /**
     * One page of events and the number of pages available.
     */
    class EventsPage {

        private List<Event> events = new ArrayList<Event>();
        private int numberOfPages;

        public EventsPage() {
        }

        public EventsPage(List<Event> events, int numberOfPages) {
            this.events = events;
            this.numberOfPages = numberOfPages;
        }

        public List<Event> getEvents() {
            return events;
        }

        public int getNumberOfPages() {
            return numberOfPages;
        }
    }
}
