/*
 * Backs a form for creating or editing a person's temporary replacements. When built from a
 * VacationReplacement, it copies that object into string UI fields (type, group ids, replacer id,
 * yyyy/MM/dd dates, two-digit hours and minutes) using the vacationer's preferred time zone; when
 * built from a Person, the form fills those fields. getReplacementPeriod turns the strings back
 * into a DateRange, getVacationReplacements builds one new global or coverage replacement per
 * group id from that range, and hasCircularDependencies walks replacement chains over the same
 * period. Notifications go to the replacer and to the vacationer's supervisors through the
 * injected services.
 */
package com.mitebex.apex.web.view.profile;

import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.VacationReplacementCategory;
import com.mitebex.apex.model.location.TimeZone;
import com.mitebex.apex.model.time.DateRange;
import com.mitebex.apex.model.time.DateRangeImpl;
import com.mitebex.apex.model.vacationReplacements.CoverageVacationReplacement;
import com.mitebex.apex.model.vacationReplacements.CoverageVacationReplacementImpl;
import com.mitebex.apex.model.vacationReplacements.GlobalVacationReplacement;
import com.mitebex.apex.model.vacationReplacements.GlobalVacationReplacementImpl;
import com.mitebex.apex.model.vacationReplacements.VacationReplacement;
import com.mitebex.apex.services.node.NotificationService;
import com.mitebex.apex.services.view.PersonService;
import com.mitebex.apex.web.messages.UserMessageType;
import com.mitebex.apex.web.services.UserMessageService;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A view to display and modify replacements.  This modifies one vacation
 * replacement object at a time but these modifications do not affect the
 * object itself.  It builds a set of vacation replacement objects that can be
 * persisted.
 */
public class TemporaryReplacementView {

    /**
     * Static, so one formatter, carrying whatever pattern and time zone were last applied, serves
     * every instance; each use in this class applies its own pattern right before formatting.
     */
    protected static final SimpleDateFormat formatter = new SimpleDateFormat();

    private Person vacationer;
    private VacationReplacement vacationReplacement;
    private TimeZone timeZone;

    /**
     * Cached calendars behind the UI date fields; built on first read by getStartCalendar and
     * getEndCalendar, and reset before each rebuild of the fields.
     */
    private Calendar internalStartDate;
    private Calendar internalEndDate;

    /*
     * UI fields
     */
    private String vacationType;           // vacation type
    /**
     * getReplacer resolves this id through PersonService, while the built replacements resolve it
     * among the vacationer's favourite persons.
     */
    private Long replacementId;         // replacement id for the subordinate
    /**
     * Id 0 stands for a global replacement; any other value is treated as a coverage id by
     * buildVacationReplacement.
     */
    private List<Long> groupIds;           // list of group or site ids
    /**
     * Read back only through buildDate, so it must follow the yyyy/MM/dd pattern.
     */
    private String startDate;              // the date string in yyyy/MM/dd
    /**
     * Parsed with Integer.valueOf, so a null or non-numeric value throws NumberFormatException
     * whenever a period is built.
     */
    private String startTimeHour;          // 2 digit string hour
    private String startTimeMinute;        // 2 digit string minute
    private String endDate;                // the date string in yyyy/MM/dd
    private String endTimeHour;            // 2 digit string hour
    private String endTimeMinute;          // 2 digit string minute

    /*
     * Services
     */
    private PersonService personService;
    private NotificationService notificationService;
    private UserMessageService userMessageService;


    /**
     * Builds a view for temporary replacements
     * @param personService
     * @param notificationService
     */
    public TemporaryReplacementView(PersonService personService,
                                    NotificationService notificationService,
                                    UserMessageService userMessageService) {
        
        setPersonService(personService);
        setNotificationService(notificationService);
        setUserMessageService(userMessageService);
    }

    /**
     * Builds a view for temporary replacements of the given user
     * @param user : user
     * @param personService
     * @param notificationService
     */
    public TemporaryReplacementView(Person user,
                                    PersonService personService,
                                    NotificationService notificationService,
                                    UserMessageService userMessageService) {
        
        this(personService, notificationService, userMessageService);
        setVacationer(user);
    }

    /**
     * Builds a view for the given temporary replacement
     *
     * @param temporaryReplacement object for the view
     * @param personService
     * @param notificationService
     */
    public TemporaryReplacementView(VacationReplacement temporaryReplacement,
                                    PersonService personService,
                                    NotificationService notificationService,
                                    UserMessageService userMessageService) {
        
        this(personService, notificationService, userMessageService);
        // Setting the replacement immediately copies it into the UI fields, so a null replacement
        // fails here.
        setVacationReplacement(temporaryReplacement);
    }

    public PersonService getPersonService() {
        return personService;
    }

    public void setPersonService(PersonService service) {
        this.personService = service;
    }
    
    public UserMessageService getUserMessageService() {
        return userMessageService;
    }

    public void setUserMessageService(UserMessageService userMessageService) {
        this.userMessageService = userMessageService;
    }

    public NotificationService getNotificationService() {
        return notificationService;
    }

    public void setNotificationService(NotificationService notificationService) {
        this.notificationService = notificationService;
    }

    public Person getVacationer() {
        return vacationer;
    }

    public void setVacationer(Person vacationer) {
        // Besides storing the person, this switches the static formatter to the vacationer's
        // preferred zone, which then applies to every instance until changed again; a null
        // vacationer or a null preferred timezone throws here.
        this.vacationer = vacationer;

        // Set the appropriate tz
        setTimeZone(vacationer.getPreferredTimezone().getTimeZone());
    }
    
    public ArrayList<Person> getVacationerSupervisors() {
        // Returns a fresh list, so callers can reorder or edit it without touching the
        // vacationer's own supervisor collection.
        return new ArrayList<Person>(getVacationer().getSupervisors());
    }

    public VacationReplacement getVacationReplacement() {
        if (vacationReplacement == null) {
            // TODO want to build a new one but do not know what type
        }
        return vacationReplacement;
    }

    public void setVacationReplacement(VacationReplacement temporaryReplacement) {
        this.vacationReplacement = temporaryReplacement;

        setInternalState();
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
        // Also retargets the shared formatter, so strings formatted after this call use this zone;
        // buildDate reads the zone from getTimeZone().
        formatter.setTimeZone(timeZone);
    }
    
    public String getVacationType() {
        return vacationType;
    }

    public List<Long> getGroupIds() {
        if (groupIds == null) {
            groupIds = new ArrayList<Long>();
        }
        return groupIds;
    }

    public Person getReplacer() {
        // Looks the replacer up by id through PersonService on every call.
        return getPersonService().getPerson(getReplacementId());
    }

    public Long getReplacementId() {
        return replacementId;
    }

    public String getStartTimeHour() {
        return startTimeHour;
    }

    public String getStartTimeMinute() {
        return startTimeMinute;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndTimeHour() {
        return endTimeHour;
    }

    public String getEndTimeMinute() {
        return endTimeMinute;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setVacationType(String vacationType) {
        this.vacationType = vacationType;
    }

    public void setGroupIds(List<Long> groupIds) {
        this.groupIds = groupIds;
    }

    public void setReplacementId(Long replacementId) {
        this.replacementId = replacementId;
    }

    public void setStartTimeHour(String startTimeHour) {
        this.startTimeHour = startTimeHour;
    }

    public void setStartTimeMinute(String startTimeMinute) {
        this.startTimeMinute = startTimeMinute;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndTimeHour(String endTimeHour) {
        this.endTimeHour = endTimeHour;
    }

    public void setEndTimeMinute(String endTimeMinute) {
        this.endTimeMinute = endTimeMinute;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
    
    public void sendReplacementNotifications(Person replacement, Person vacationer, Date startDate, Date endDate) {
        // Passes an empty group-name string, so the payload gets exactly the same arguments as the
        // subject.
        sendGroupReplacementNotifications(replacement, vacationer, startDate, endDate, "");
       
    }
    
    /**
     * Sends one message to the replacement and one to each of the vacationer's supervisors, with
     * the vacationer passed as the first argument of every injection. Each recipient's dates are
     * formatted in that recipient's preferred zone, and the text is chosen by their preferred
     * language code. The subject uses the arguments without group names, and the payload gets
     * groupTargetNames appended last when it is non-null and non-empty.
     */
    public void sendGroupReplacementNotifications(Person replacement, Person vacationer, Date startDate, Date endDate, String groupTargetNames) {
        DateRange dateRange = new DateRangeImpl(startDate, endDate);
        
        /*
         * Send temporary replacement message to the replacement
         */
        List<String> messages = new ArrayList<String>();
        // Argument order for the replacement's messages: vacationer name, start, end.
        messages.add(vacationer.getDisplayName());
        messages.add(dateRange.getStartDateFormattedAsString(replacement.getPreferredTimezone().getTimeZone()));
        messages.add(dateRange.getEndDateFormattedAsString(replacement.getPreferredTimezone().getTimeZone()));
        
        // A copy, so group names go only into the payload arguments and the subject list stays
        // unchanged.
        List<String> messages2 = new ArrayList<String>(messages);
        if (groupTargetNames != null && !groupTargetNames.isEmpty()) {
            messages2.add(groupTargetNames);
        }

        this.notificationService.injectTemporaryReplacementMessage(
                                        vacationer,
                                        Arrays.asList(replacement.getTargetName()),
                                        this.userMessageService.getMessage(replacement.getPreferredLanguage().getCode(), 
                                            UserMessageType.GLOBAL_REPLACEMENT_MESSAGE_SUBJECT, messages),
                                        this.userMessageService.getMessage(replacement.getPreferredLanguage().getCode(), 
                                            UserMessageType.GLOBAL_REPLACEMENT_MESSAGE_PAYLOAD, messages2));
        /*
         * Send temporary replacement message to the supervisors
         */
        for (Person supervisor : vacationer.getSupervisors()) {
            // Supervisors get four arguments (vacationer name, replacer name, start, end), with
            // the range formatted in the supervisor's zone rather than the replacer's.
            messages = new ArrayList<String>();
            messages.add(vacationer.getDisplayName());
            messages.add(replacement.getDisplayName());
            messages.add(dateRange.getStartDateFormattedAsString(supervisor.getPreferredTimezone().getTimeZone()));
            messages.add(dateRange.getEndDateFormattedAsString(supervisor.getPreferredTimezone().getTimeZone()));

            messages2 = new ArrayList<String>(messages);
            if (groupTargetNames != null && !groupTargetNames.isEmpty()) {
                messages2.add(groupTargetNames);
            }

            this.notificationService.injectTemporaryReplacementMessage(
                            vacationer,
                            Arrays.asList(supervisor.getTargetName()),
                            this.userMessageService.getMessage(supervisor.getPreferredLanguage().getCode(), 
                                UserMessageType.GLOBAL_REPLACEMENT_MESSAGE_SUPERVISOR_SUBJECT, messages),
                            this.userMessageService.getMessage(supervisor.getPreferredLanguage().getCode(), 
                                UserMessageType.GLOBAL_REPLACEMENT_MESSAGE_SUPERVISOR_PAYLOAD, messages2));
        }
    }

    public VacationReplacement getModifiedVacationReplacement() {

        // Build the new replacement period
        Calendar startCal = buildDate(startDate);
        startCal.set(Calendar.HOUR_OF_DAY, getStartTimeHours());
        startCal.set(Calendar.MINUTE, getStartTimeMinutes());

        Calendar endCal = buildDate(endDate);
        endCal.set(Calendar.HOUR_OF_DAY, getEndTimeHours());
        endCal.set(Calendar.MINUTE, getEndTimeMinutes());

        DateRange range = new DateRangeImpl();
        range.setStartDate(startCal.getTime());
        range.setEndDate(endCal.getTime());

        // Gives the held replacement the edited period, then re-derives the UI fields from it and
        // returns that same object, so a replacement must already be set.
        getVacationReplacement().setReplacementPeriod(range);
        setInternalState();

        // Return the replacement object
        return getVacationReplacement();
    }

    /**
     * Builds a new range from the current strings on every call, so it reflects later setter
     * changes. Example: hour "09" and minute "30" put the start at 09:30 on the parsed start day,
     * in this view's time zone.
     */
    public DateRange getReplacementPeriod() {

        // Build the new replacement period
        Calendar startCal = buildDate(startDate);
        startCal.set(Calendar.HOUR_OF_DAY, getStartTimeHours());
        startCal.set(Calendar.MINUTE, getStartTimeMinutes());

        Calendar endCal = buildDate(endDate);
        endCal.set(Calendar.HOUR_OF_DAY, getEndTimeHours());
        endCal.set(Calendar.MINUTE, getEndTimeMinutes());

        DateRange range = new DateRangeImpl();
        range.setStartDate(startCal.getTime());
        range.setEndDate(endCal.getTime());
        return range;
    }

    /**
     * Seeds the path with the vacationer, so a chain of overlapping replacements that starts at
     * the chosen replacer and leads back to the vacationer within the form's period reports true.
     */
    public boolean hasCircularDependencies() {
        HashSet<Person> visited = new HashSet<Person>();
        visited.add(getVacationer());

        Person replacement = getPersonService().getPerson(getReplacementId());
        return checkDependencies(replacement, getReplacementPeriod(), visited);
    }

    /**
     * Depth-first search over who replaces whom, narrowing the period at each step to its overlap
     * with the next replacement's period. visited holds only the current path: a person is added
     * on entry and removed once all their branches fail, so reaching the same person by two
     * separate paths is not a cycle. Example: vacationer A picks B, B is away with C covering an
     * overlapping window, and C names A during that overlap; A is already on the path, so the
     * result is true.
     */
    private boolean checkDependencies(Person replacement,
                                      DateRange period,
                                      Set<Person> visited) {

        // Check for dependencies
        if (visited.contains(replacement)) {
            // This person is already on the current chain, so the chain loops back.
            return true;
        }

        visited.add(replacement);

        // Check down the graph for this new replacement
        Set<VacationReplacement> replacements = replacement.getVacationReplacements(period);
        for (VacationReplacement vacationReplacement : replacements) {
            DateRange range = period.intersection(vacationReplacement.getReplacementPeriod());
            if (checkDependencies(vacationReplacement.getReplacement(), range, visited)) {
                return true;
            }
        }
        // Backtracks so that sibling branches can visit this person again without it being
        // reported as a cycle.
        visited.remove(replacement);
        return false;
    }

    /**
     * Builds the vacation replacements to be persisted for this replacement,
     * one for each group id.
     *
     * @return vacation replacements
     */
    public List<VacationReplacement> getVacationReplacements() {

        /*
         * Create vacation replacement objects for all the entries in here
         */
        List<VacationReplacement> replacements = new ArrayList<VacationReplacement>();

        // Builds one new object per group id, each with a freshly built period from the UI
        // strings; an empty group list gives an empty result, and a malformed time string throws.
        for (Long groupId : getGroupIds()) {

            // TODO Verify that the ids are correct
            VacationReplacement vacation = buildVacationReplacement(groupId, getReplacementPeriod());
            replacements.add(vacation);
        }
        return replacements;
    }

    /**
     * Builds the vacation replacement object based on the group id: a global
     * replacement for id 0, a coverage replacement otherwise.
     *
     * @param groupId group of the replacement
     * @param range replacement range
     * @return a built vacation replacement object.
     */
    private VacationReplacement buildVacationReplacement(Long groupId, DateRange range) {

        // Compares the unboxed value, so a null id throws NullPointerException instead of choosing
        // a branch.
        if (groupId == 0) {
            return createGlobalVacationReplacement(range);

        } else {
            return createCoverageVacationReplacement(groupId, range);
        }
    }

    /**
     * Creates a coverage vacation replacement
     *
     * @param groupId group of the replacement
     * @param range replacement range
     * @return a built vacation replacement object.
     */
    private CoverageVacationReplacement createCoverageVacationReplacement(Long groupId, DateRange range) {
        CoverageVacationReplacementImpl vacation = new CoverageVacationReplacementImpl();
        vacation.setReplacementPeriod(range);
        vacation.setVacationer(getVacationer());
        // The coverage comes from the vacationer's own coverages by group id, and the replacer
        // from the vacationer's favourite persons by replacementId, not from PersonService as in
        // getReplacer.
        vacation.setCoverage(getVacationer().getCoverageIBelongTo(groupId));
        vacation.setReplacement(getVacationer().getFavouritePerson(getReplacementId()));
        return vacation;
    }

    /**
     * Creates a global vacation replacement
     *
     * @param range replacement range
     * @return a built vacation replacement object.
     */
    private GlobalVacationReplacement createGlobalVacationReplacement(DateRange range) {

        GlobalVacationReplacementImpl vacation = new GlobalVacationReplacementImpl();
        vacation.setReplacementPeriod(range);
        vacation.setVacationer(getVacationer());
        vacation.setReplacement(getVacationer().getFavouritePerson(getReplacementId()));
        return vacation;
    }

    /**
     * Returns the hours as a number.
     * @return
     */
    private int getStartTimeHours() {
        // Example: "08" parses to 8; the value is not range-checked here before it reaches
        // Calendar.set.
        return Integer.valueOf(startTimeHour);
    }

    /**
     * Returns the minutes as a number.
     * @return
     */
    private int getStartTimeMinutes() {
        return Integer.valueOf(startTimeMinute);
    }

    /**
     * Returns the hours as a number.
     * @return
     */
    private int getEndTimeHours() {
        return Integer.valueOf(endTimeHour);
    }

    /**
     * Returns the minutes as a number.
     * @return
     */
    private int getEndTimeMinutes() {
        return Integer.valueOf(endTimeMinute);
    }

    /**
     * Returns the date that corresponds to the string date.
     *
     * @param dateString
     * @return
     */
    private Calendar buildDate(String dateString) {
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy/MM/dd");
        if (getTimeZone() != null) {
            dateFormatter.setTimeZone(getTimeZone());
        }
        // Parsing fills this local formatter's calendar, so callers setting hour and minute
        // change only their own copy, not the shared formatter.
        Date parsed = dateFormatter.parse(dateString, new ParsePosition(0));
        if (parsed == null) {
            throw new IllegalArgumentException("Unparseable date: " + dateString);
        }
        return dateFormatter.getCalendar();
    }

    /**
     * Convenience method that is guaranteed to work because it is used
     * on coverage vacation replacements only.
     *
     * @return proper coverage vacation replacements
     */
    private CoverageVacationReplacement getCoverageVacationReplacement() {
        // The cast holds only when the held replacement's type is COVERAGE, which setInternalState
        // checks before calling it.
        return (CoverageVacationReplacement) getVacationReplacement();
    }

    /**
     * Sets all the UI fields based on the vacation replacement object.
     */
    private void setInternalState() {
        // A null held replacement throws here. Group id 0 marks a global replacement; a coverage
        // replacement adds its coverage id, or nothing if its coverage is null.
        setGroupIds(new ArrayList<Long>());
        if (getVacationReplacement().getType() == VacationReplacementCategory.GLOBAL) {
            getGroupIds().add((long)0);

        } else if (getVacationReplacement().getType() == VacationReplacementCategory.COVERAGE  &&
                getCoverageVacationReplacement().getCoverage() != null) {

            getGroupIds().add(getCoverageVacationReplacement().getCoverage().getId());
        }

        setVacationType(getVacationReplacement().getType().getName());
        // Must come before the calendar rebuild, because it sets the vacationer's zone on this
        // view and on the formatter, so the cleared calendars below are recreated and formatted in
        // that zone.
        setVacationer(getVacationReplacement().getVacationer());
        if (getVacationReplacement().getReplacement() != null) {
            setReplacementId(getVacationReplacement().getReplacement().getId());
        }

        // Start
        clearStartDate();
        // The start cache was just cleared, so the first getStartCalendar call rebuilds it from
        // the replacement; each field reapplies its pattern because the formatter is shared.
        // Example: a start at 07:05 gives "07" and "05".
        formatter.applyPattern("HH");
        startTimeHour = formatter.format(getStartCalendar().getTime());

        formatter.applyPattern("mm");
        startTimeMinute = formatter.format(getStartCalendar().getTime());

        formatter.applyPattern("yyyy/MM/dd");
        startDate = formatter.format(getStartCalendar().getTime());

        // End
        clearEndDate();
        formatter.applyPattern("HH");
        endTimeHour = formatter.format(getEndCalendar().getTime());

        formatter.applyPattern("mm");
        endTimeMinute = formatter.format(getEndCalendar().getTime());

        formatter.applyPattern("yyyy/MM/dd");
        endDate = formatter.format(getEndCalendar().getTime());
    }

    /**
     * Without a start date, sets hour/minute/second/millisecond of today to 0.
     *
     * @returns internal calendar object for start
     */
    private Calendar getStartCalendar() {
        // Built once per clear, in the view's zone when one is set. Example: built at 14:30 for a
        // replacement with no period, it becomes 00:00 today, so the fields read "00" and "00".
        if (internalStartDate == null) {

            internalStartDate = Calendar.getInstance();
            if (getTimeZone() != null) {
                internalStartDate.setTimeZone(getTimeZone());
            }

            // If there is a period and a start date
            if (getVacationReplacement().getReplacementPeriod() != null &&
                getVacationReplacement().getReplacementPeriod().getStartDate() != null) {

                internalStartDate.setTime(getVacationReplacement().getReplacementPeriod().getStartDate());
            } else {
                internalStartDate.set(Calendar.HOUR_OF_DAY, 0);
                internalStartDate.set(Calendar.MINUTE, 0);
                internalStartDate.set(Calendar.SECOND, 0);
                internalStartDate.set(Calendar.MILLISECOND, 0);
            }
        }
        return internalStartDate;
    }

    /**
     * Clear the "cached" date items for start date.
     */
    private void clearStartDate() {
        internalStartDate = null;
    }

    /**
     * Without an end date, uses the start of the next day.
     *
     * @returns internal calendar object for end
     */
    private Calendar getEndCalendar() {
        // The default is midnight at the start of the next day: built at 14:30 with no end, it
        // becomes 00:00 tomorrow, so endDate falls one day after the default startDate.
        if (internalEndDate == null) {

            internalEndDate = Calendar.getInstance();
            if (getTimeZone() != null) {
                internalEndDate.setTimeZone(getTimeZone());
            }

            // If there is a period and a end date
            if (getVacationReplacement().getReplacementPeriod() != null &&
                getVacationReplacement().getReplacementPeriod().getEndDate() != null) {

                internalEndDate.setTime(getVacationReplacement().getReplacementPeriod().getEndDate());
            } else {
                internalEndDate.set(Calendar.HOUR_OF_DAY, 0);
                internalEndDate.set(Calendar.MINUTE, 0);
                internalEndDate.set(Calendar.SECOND, 0);
                internalEndDate.set(Calendar.MILLISECOND, 0);
                internalEndDate.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
        return internalEndDate;
    }

    /**
     * Clear the "cached" date items for end date.
     */
    private void clearEndDate() {
        internalEndDate = null;
    }
}
