/*
 * Answers archive notification lookups by narrowing each search to closed events and choosing
 * between two families of stored entity names, one for the runtime store and one for the archive
 * store. Both search methods add an equality criterion that sets the state field to false. They
 * pick a name map by comparing selectFrom with "Runtime", ignoring case, and hand the criteria to
 * the group or person DAO. Lookups by id try the runtime entity first and fall back to the archive
 * entity. The two name maps are static, built once on first use, and shared by every instance.
 */
package com.mitebex.apex.web.services;

import com.mitebex.apex.TelviRoObject;
import com.mitebex.apex.dao.GroupNotificationDAO;
import com.mitebex.apex.dao.GroupNotificationsPage;
import com.mitebex.apex.dao.NotificationDAO;
import com.mitebex.apex.dao.PersonNotificationDAO;
import com.mitebex.apex.dao.PersonNotificationsPage;
import com.mitebex.apex.model.notifications.Notification;
import com.mitebex.apex.model.notifications.RecipientNotification;
import com.mitebex.apex.model.notifications.source.SourceNotification;
import com.mitebex.apex.model.search.AlertSearchFieldName;
import com.mitebex.apex.model.search.BasicSearchCriterionImpl;
import com.mitebex.apex.model.search.PaginationSettings;
import com.mitebex.apex.model.search.SearchCriteria;
import com.mitebex.apex.model.search.SearchCriterion;
import com.mitebex.apex.model.search.SearchType;
import com.mitebex.apex.model.time.Group;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArchiveNotificationServiceImpl extends TelviRoObject implements
        ArchiveNotificationService {


    /**
     * Set through the setters below; the methods here call into them without null checks.
     */
    private  GroupNotificationDAO groupNotificationDAO;
    private PersonNotificationDAO personNotificationDAO;
    private NotificationDAO notificationDAO;

    /**
     * Both maps start null and are filled lazily by their synchronized static getters.
     */
    private static Map<String,String> archiveOnlyEntityNames = null;
    private static Map<String,String> runtimeOnlyEntityNames = null;

    private final static String RUNTIME = "Runtime";

    public GroupNotificationsPage findPastGroupNotifications(List<SearchCriteria> criterias,
            PaginationSettings paginationSettings, String selectFrom) {

        // We only want to allow closed events, runtime archive contains both closed events and open events
        SearchCriterion criterion = new BasicSearchCriterionImpl();
        criterion.setIsCaseInsensitive(false);
        criterion.setOperator(SearchType.EQUALS);
        criterion.setSearchFieldName(AlertSearchFieldName.STATE.getAccessorName());
        criterion.setValue(Boolean.FALSE);
        // The criterion goes only into the first criteria set, and into the caller's own object.
        // An empty list throws IndexOutOfBoundsException, and passing the same list again adds the
        // filter again.
        criterias.get(0).addSearchCriterion(criterion);
        // Only a case-insensitive match of "Runtime" selects runtime names. "Archive" or any other
        // value falls to the archive names, and a null selectFrom throws NullPointerException.
        Map<String, String> entityNames = selectFrom.equalsIgnoreCase(RUNTIME) ?
                getRuntimeOnlyEntityNames() : getArchiveOnlyEntityNames();
        // Example: with selectFrom "runtime" this yields "RuntimeGroupNotificationImpl".
        final String entityName = entityNames.get("GroupNotification");
        return getGroupNotificationDAO().findGroupNotifications(criterias, paginationSettings, entityName);
    }

    public PersonNotificationsPage findPastPersonNotifications(
            SearchCriteria searchCriteria, Group coverage, PaginationSettings paginationSettings, String selectFrom) {

        // We only want to allow closed events, runtime archive contains both closed events and open events
        SearchCriterion criterion = new BasicSearchCriterionImpl();
        criterion.setIsCaseInsensitive(false);
        criterion.setOperator(SearchType.EQUALS);
        criterion.setSearchFieldName(AlertSearchFieldName.STATE.getAccessorName());
        criterion.setValue(Boolean.FALSE);
        searchCriteria.addSearchCriterion(criterion);
        Map<String, String> entityNames = selectFrom.equalsIgnoreCase(RUNTIME) ?
                getRuntimeOnlyEntityNames() : getArchiveOnlyEntityNames();
        // The person DAO receives the whole name map rather than one resolved name, unlike the
        // group search.
        PersonNotificationsPage page = getPersonNotificationDAO().findPersonNotifications(searchCriteria,
                coverage, paginationSettings, entityNames);
        return page;
    }

    public RecipientNotification getRecipientNotification(long notificationId) {
        // The simple class name is the key that both name maps hold for this type.
        String key = RecipientNotification.class.getSimpleName();
        return (RecipientNotification) getNotification(key, notificationId);
    }

    public SourceNotification getSourceNotification(long notificationId) {
        String key = SourceNotification.class.getSimpleName();
        return (SourceNotification) getNotification(key, notificationId);
    }

    /**
     * Queries the runtime entity first, and only a null result there leads to a second query
     * against the archive entity, so an id found in both is returned from runtime. A null from
     * both is returned as null, which the public callers' casts pass through unchanged.
     */
    private Notification getNotification(String key, long notificationId){
        String archiveOnlyEntityName = getArchiveOnlyEntityNames().get(key);
        String runtimeOnlyEntityName = getRuntimeOnlyEntityNames().get(key);

        Notification notification = getNotificationDAO().getNotificationFromEntity(
                runtimeOnlyEntityName, notificationId);
        if (notification == null)
        {
            notification = notificationDAO.getNotificationFromEntity(archiveOnlyEntityName,
                    notificationId);
        }  
        return notification;
    }

    public GroupNotificationDAO getGroupNotificationDAO() {
        return groupNotificationDAO;
    }

    public void setGroupNotificationDAO(GroupNotificationDAO groupNotificationDAO) {
        this.groupNotificationDAO = groupNotificationDAO;
    }

    public PersonNotificationDAO getPersonNotificationDAO() {
        return personNotificationDAO;
    }

    public void setPersonNotificationDAO(PersonNotificationDAO personNotificationDAO) {
        this.personNotificationDAO = personNotificationDAO;
    }

    public NotificationDAO getNotificationDAO() {
        return notificationDAO;
    }

    public void setNotificationDAO(NotificationDAO notificationDAO) {
        this.notificationDAO = notificationDAO;
    }

    /**
     * Builds the map on the first call under the class lock, so concurrent first calls fill it
     * once, and later calls return that same map. Keys are GroupNotification, PersonNotification,
     * TeamNotification and the simple names of RecipientNotification and SourceNotification, each
     * mapped to an Archive-prefixed entity name.
     */
    static public synchronized Map<String, String> getArchiveOnlyEntityNames(){
        if(archiveOnlyEntityNames ==null) {

            archiveOnlyEntityNames = new HashMap<String, String>();
            archiveOnlyEntityNames.put("GroupNotification",
                    "ArchiveGroupNotificationImpl");

            archiveOnlyEntityNames.put("PersonNotification",
                    "ArchivePersonNotificationImpl");

            archiveOnlyEntityNames.put("TeamNotification",
                    "ArchiveTeamNotificationImpl");

            archiveOnlyEntityNames.put(RecipientNotification.class.getSimpleName(),
                    "ArchiveRecipientNotificationImpl");

            archiveOnlyEntityNames.put(SourceNotification.class.getSimpleName(),
                    "ArchiveSourceNotificationImpl");

        }

        return archiveOnlyEntityNames;
    }

    /**
     * Uses the same lazy, class-locked construction as the archive map, with the same five keys
     * mapped to Runtime-prefixed names, so any key valid in one map is valid in the other.
     */
    static public synchronized Map<String, String> getRuntimeOnlyEntityNames(){
        if(runtimeOnlyEntityNames ==null) {

            runtimeOnlyEntityNames = new HashMap<String, String>();
            runtimeOnlyEntityNames.put("GroupNotification",
                    "RuntimeGroupNotificationImpl");

            runtimeOnlyEntityNames.put("PersonNotification",
                    "RuntimePersonNotificationImpl");

            runtimeOnlyEntityNames.put("TeamNotification",
                    "RuntimeTeamNotificationImpl");

            runtimeOnlyEntityNames.put(RecipientNotification.class.getSimpleName(),
                    "RuntimeRecipientNotificationImpl");

            runtimeOnlyEntityNames.put(SourceNotification.class.getSimpleName(),
                    "RuntimeSourceNotificationImpl");

        }

        return runtimeOnlyEntityNames;
    }

}
