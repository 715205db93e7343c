/*
 * Backs a month calendar page for one coverage group. It holds one set of coalesced timeframes per
 * day of the displayed month, index 0 being day 1, and lays those days out in rows of seven cells,
 * padding the first and last rows with date-less DailySchedulesView cells. The inherited calendar
 * and startDate drive everything: every navigation method moves the calendar, recomputes startDate
 * and endDate through setDateRange, then reloads the month's schedules from the coverage, which
 * keeps the three aligned. Week rows, the flat Excel list, image URI maps and the selected-day
 * detail are all rebuilt from schedules and startDate on each call rather than cached. The
 * selected day is kept as a day-of-month number that can come from a constructor, from the current
 * date, or from a clicked image URI.
 */
package com.mitebex.apex.web.view.schedules;

import com.mitebex.apex.model.location.OrgTimeZone;
import com.mitebex.apex.model.time.CoverageTimeframe;
import com.mitebex.apex.model.time.Group;
import com.mitebex.apex.services.view.PersonService;
import com.mitebex.apex.services.view.TeamService;
import com.mitebex.foundation.utility.StringUtility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

@SuppressWarnings("unused")
public class MonthlyScheduleView
    extends AbstractScheduleView {

    /**
     * Row width for every week layout, and also the step used by setPreviousWeek and setNextWeek.
     */
    private static final int DAYS_IN_THE_WEEK = 7;

    /**
     * Day of the month, counted from 1, whose detail is shown. Null means none is chosen, in which
     * case getDayOfMonthToDisplay may default it to today.
     */
    private Integer dayOfMonthToDisplay;

    /**
     * The underlying store of values for {@code getSchedules}
     */
    private List<Set<CoverageTimeframe>> schedules;

    /**
     * Locale for the selected-day heading. Setting it to null falls back to the JVM default
     * locale.
     */
    private Locale locale = Locale.US;

    /**
     * Next spreadsheet row for the Excel monthly view. It starts at 4, and resetExcelRowNumber
     * returns it to 4.
     */
    private int excelRowNumber = 4;

    /**
     * Passed into every DailySchedulesView built here. None of the constructors assign it; only
     * setLoginUserOrgId does.
     */
    private Long loginUserOrgId;

    // these are required MSP services

    private PersonService personService;
    private TeamService teamService;


    /**
     * File-name prefix of the day images. getWeeklyURIMaps appends the day number to it and
     * updateDOMWithImageURI strips it off again, so both must keep the same prefix.
     */
    private static final String MONTHLY_CALENDAR_DAY_URI_PREFIX = "monthly_calendar_day_";

    /**
     * Leaves coverage and schedules unset. setCoverage must be called before any week or day
     * method, because they all read getSchedules.
     */
    public MonthlyScheduleView() {
        super();
    }

    public MonthlyScheduleView(Calendar date, PersonService personService,
                               TeamService teamService, OrgTimeZone tz, long loggedInOrgId) {
        // No coverage is given here, so schedules stay null until setCoverage runs.
        super(date, tz, loggedInOrgId);
        setPersonService(personService);
        setTeamService(teamService);
    }

    /**
     * Class constructor.
     *
     * @param date
     * @param coverage     The coverage that is attempting to be displayed.
     * @param tz           The browser time zone.
     * @param loggedInOrgId
     */
    public MonthlyScheduleView(Calendar date, PersonService personService,
                               TeamService teamService, Group coverage, OrgTimeZone tz,
                               long loggedInOrgId) {
        super(date, coverage, tz, loggedInOrgId);
        // Loads one entry per day of the month that contains date. It needs super to have set the
        // date and time zone first.
        setSchedules(getCoverage().getCoalescedDailySchedulesForMonthOf(getDate(), getTimeZone()));
        setPersonService(personService);
        setTeamService(teamService);

        // if the date we are pointing at is the current month, then pick a day to render
        if (date.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH)
            && date.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
            // Preselects today only when the requested date falls in the current month and year,
            // judged by the JVM default clock and time zone.
            setDayOfMonthToDisplay(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        }
    }

    /**
     * Class constructor.
     *
     * @param date
     * @param coverage     The coverage that is attempting to be displayed.
     * @param tz           The browser time zone.
     * @param loggedInOrgId
     * @param dayOfMonth
     */
    public MonthlyScheduleView(Calendar date, PersonService personService,
                               TeamService teamService, Group coverage, OrgTimeZone tz,
                               long loggedInOrgId, String dayOfMonth) {
        this(date, personService, teamService, coverage, tz, loggedInOrgId);
        // Replaces any today preselection made by the delegated constructor. A non-numeric string
        // throws NumberFormatException.
        setDayOfMonthToDisplay(Integer.valueOf(dayOfMonth));
    }

    /**
     * This method sets the coverage to be displayed on the monthly calendar and
     * recomputes the schedules for the month.
     *
     * @param coverage The coverage for which the details should be displayed.
     *                 This must be non-null.
     */
    @Override
    public void setCoverage(Group coverage) {
        super.setCoverage(coverage);
        // Schedules belong to the coverage, so they are reloaded here; the date range does not
        // change.
        setSchedules(getCoverage().getCoalescedDailySchedulesForMonthOf(getDate(), getTimeZone()));
    }

    /**
     * This getter returns a collection of coalesced daily schedules that will be rendered
     * on the Month view of this coverage.
     *
     * @return The coalesced schedules that must be displayed on the monthly view.
     */
    public List<Set<CoverageTimeframe>> getSchedules() {
        return schedules;
    }

    /**
     * This setter fills the underlying list of coalesced schedules that are
     * used on this monthly view.
     *
     * @param schedules
     */
    public void setSchedules(List<Set<CoverageTimeframe>> schedules) {
        this.schedules = schedules;
    }

    /**
     * Sets startDate to midnight on the 1st of threshold's month and endDate to midnight on the
     * 1st of the following month, which makes the range half-open. For day 14 of a 30-day month,
     * endDate first goes to day 30, then moving one day forward rolls it to day 1 of the next
     * month.
     */
    @Override
    protected void setDateRange(Date threshold) {
        // The zones are set before setTime so the day and hour fields below are computed in the
        // view's zone. With no zone, the calendars keep whatever zone they already had.
        TimeZone tz = getTimeZone();
        if (tz != null) {
            startDate.setTimeZone(tz);
            endDate.setTimeZone(tz);
        }
        startDate.setTime(threshold);
        startDate.set(Calendar.DAY_OF_MONTH, 1);
        startDate.set(Calendar.HOUR_OF_DAY, 0);
        startDate.set(Calendar.MINUTE, 0);
        startDate.set(Calendar.SECOND, 0);
        startDate.set(Calendar.MILLISECOND, 0);

        endDate.setTime(threshold);
        endDate.set(Calendar.DAY_OF_MONTH, endDate.getActualMaximum(Calendar.DAY_OF_MONTH));
        // Moving one day past the last day rolls into the next month, or into the next year from
        // the last month.
        endDate.add(Calendar.DAY_OF_MONTH, 1);
        endDate.set(Calendar.HOUR_OF_DAY, 0);
        endDate.set(Calendar.MINUTE, 0);
        endDate.set(Calendar.SECOND, 0);
        endDate.set(Calendar.MILLISECOND, 0);
    }

    @Override
    public String getFormattedScheduleDate() {
        // The output is the full month name and a four-digit year.
        synchronized (formatter) {
            formatter.applyPattern("MMMMM yyyy");
            return formatter.format(getDate());
        }
    }

    @Override
    public void setPreviousDate() {
        // The range is recomputed after the move because the week and day methods read startDate,
        // while the schedules are reloaded from getDate.
        getCalendar().add(Calendar.MONTH, -1);
        setDateRange(getDate());
        setSchedules(getCoverage().getCoalescedDailySchedulesForMonthOf(getDate(), getTimeZone()));
    }

    @Override
    public void setNextDate() {
        getCalendar().add(Calendar.MONTH, 1);
        setDateRange(getDate());
        setSchedules(getCoverage().getCoalescedDailySchedulesForMonthOf(getDate(), getTimeZone()));
    }

    /**
     * This method sets our date pointer back by one full week, and recomputes our
     * schedules so that we are now pointing back by 7 days.
     */
    public void setPreviousWeek() {
        // Going back seven days may stay in the same month, in which case the same month is
        // reloaded. Crossing a month boundary switches the whole view to that other month.
        getCalendar().add(Calendar.DAY_OF_MONTH, -DAYS_IN_THE_WEEK);
        setDateRange(getDate());
        setSchedules(getCoverage().getCoalescedDailySchedulesForMonthOf(getDate(), getTimeZone()));
    }

    /**
     * This method sets our date pointer forward by one full week, and recomputes our
     * schedules so that we are now pointing forward by 7 days.
     */
    public void setNextWeek() {
        getCalendar().add(Calendar.DAY_OF_MONTH, DAYS_IN_THE_WEEK);
        setDateRange(getDate());
        setSchedules(getCoverage().getCoalescedDailySchedulesForMonthOf(getDate(), getTimeZone()));
    }

    /**
     * Builds a date-less cell that pads week rows before day 1 and after the last day.
     */
    protected DailySchedulesView getDailySchedulesView() {
        return new DailySchedulesView(getCoverage(), loginUserOrgId,
                                      personService, teamService);
    }

    /**
     * Gets a new {@link DailySchedulesView} for a given date and set of timeframes. This
     * method should be used from within the loop that builds individual {@link DailySchedulesView}
     * objects for month or week views.
     *
     * @param date      The date for which the schedules view should be created.
     * @param schedules The set of timeframes that should comprise the new schedules view.
     * @return A {@link DailySchedulesView} that contains the timeframe coalesced schedules
     *         on the date provided.
     */
    protected DailySchedulesView getDailySchedulesView(Date date,
        Set<CoverageTimeframe> schedules) {
        // Builds a real day cell. The caller must pass a calendar positioned on the day that
        // matches the schedules entry.
        return new DailySchedulesView(date, schedules, getOrgTimeZone(), getCoverage(),
                                      loginUserOrgId, personService, teamService);
    }

    /**
     * This method builds a list of {@link DailySchedulesView} objects that
     * represents the timeframes for the requested week of the calendar month.
     *
     * @param weekOfMonth Identifies which week within the given month is being
     *                    requested. 1 represents the first week, 2 represents the second week
     *                    of the month, and 6 represents the sixth week of the month.
     * @return The days of the requested week, or null when the requested week
     *         starts after the end of the month.
     */
    public List<DailySchedulesView> getCalendarWeek(int weekOfMonth) {
        // we start off by cloning the class date we are holding.
        Calendar cal = (Calendar) startDate.clone();
        // The clone keeps startDate unchanged, because the overload below moves cal around.
        return getCalendarWeek(cal, weekOfMonth);
    }

    /**
     * This method builds a list of {@link DailySchedulesView} objects that
     * represents the timeframes for the requested week of the calendar month.
     *
     * @param cal         The calendar to set with.
     * @param weekOfMonth Identifies which week within the given month is being
     *                    requested. 1 represents the first week, 2 represents the second week
     *                    of the month, and 6 represents the sixth week of the month.
     * @return The days of the requested week, or null when the requested week
     *         starts after the end of the month.
     */
    public List<DailySchedulesView> getCalendarWeek(Calendar cal, int weekOfMonth) {
        // Any value below 2, including 0 or negatives, returns the first week.
        if (weekOfMonth < 2) {
            return getFirstWeek(cal);
        }

        // Later weeks start right after the days of the first week. Example: with Sunday as the
        // first day and the 1st on a Wednesday, three gaps leave four days in week one, so week 2
        // starts at index 4 (day 5) and week 5 at 4 + 21 = 25 (day 26).
        int startingIndex = numberOfDaysInFirstWeek() + DAYS_IN_THE_WEEK * (weekOfMonth - 2);
        // A start past the last day means the week does not exist. In that example for a 30-day
        // month, week 6 would start at index 32, so null is returned.
        if (startingIndex >= getSchedules().size()) {
            return null;
        }
        int endingIndex = startingIndex + DAYS_IN_THE_WEEK;
        // Index i maps to day i + 1. The day is set explicitly on every call rather than trusting
        // where a previous call left cal.
        cal.set(Calendar.DAY_OF_MONTH, startingIndex + 1);
        List<DailySchedulesView> week = new ArrayList<DailySchedulesView>(DAYS_IN_THE_WEEK);
        List<Set<CoverageTimeframe>> schedules = getSchedules();
        for (int i = startingIndex; i < endingIndex; i++) {
            if (i < schedules.size()) {
                week.add(getDailySchedulesView(cal.getTime(), schedules.get(i)));
                // The calendar is never advanced past the last day. This keeps it from rolling
                // into the next month when getWeeklySchedulesForMonth reuses it for the following
                // week.
                if (i < schedules.size() - 1) {
                    cal.add(Calendar.DAY_OF_MONTH, 1);
                }
            }
            else {
                // Cells past the last day are padding. In the example, week 5 gets days 26 to 30
                // plus two padding cells.
                week.add(getDailySchedulesView());
            }
        }
        return week;
    }

    /**
     * This method builds a list of {@link DailySchedulesView} objects that
     * represents the timeframes for the first week of the month.
     *
     * @param cal the calendar positioned in the month being displayed.
     * @return List of the first week of the month.
     */
    private List<DailySchedulesView> getFirstWeek(Calendar cal) {
        // Adds padding for the days before the 1st, then days 1 to 7 − gaps; with three gaps that
        // is days 1 to 4.
        List<DailySchedulesView> week = new ArrayList<DailySchedulesView>(DAYS_IN_THE_WEEK);
        int gaps = numberOfGapsInFirstWeek();
        for (int i = 0; i < gaps; i++) {
            week.add(getDailySchedulesView());
        }

        int startingIndex = 0;
        int endingIndex = DAYS_IN_THE_WEEK - gaps;
        cal.set(Calendar.DAY_OF_MONTH, startingIndex + 1);

        List<Set<CoverageTimeframe>> schedules = getSchedules();
        for (int i = startingIndex; i < endingIndex; i++) {
            // Needs at least 7 − gaps entries in schedules, which holds for any month of 28 days
            // or more.
            week.add(getDailySchedulesView(cal.getTime(), schedules.get(i)));
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
        return week;
    }

    /**
     * This method builds a list of lists of weekly {@link DailySchedulesView} objects that
     * represents the timeframes for the entire calendar month. Note that the outer list
     * has 4 to 6 weeks, each with 7 elements, although we could have gaps in the
     * weeks at the beginning or end of the month.
     *
     * @return A list of weekly lists if {@link DailySchedulesView} objects that comprise
     *         the entire month range.
     */
    public List<List<DailySchedulesView>> getWeeklySchedulesForMonth() {
        // Four weeks are always added. Weeks 5 and 6 are added only when getCalendarWeek finds
        // days left for them, which gives 4 to 6 rows; a 28-day month that begins on the first day
        // of the week fills exactly four.
        List<List<DailySchedulesView>> weeksForMonth
            = new ArrayList<List<DailySchedulesView>>(6);

        // we start off by cloning the class date we are holding.
        Calendar cal = (Calendar) startDate.clone();

        weeksForMonth.add(getCalendarWeek(cal, 1));
        weeksForMonth.add(getCalendarWeek(cal, 2));
        weeksForMonth.add(getCalendarWeek(cal, 3));
        weeksForMonth.add(getCalendarWeek(cal, 4));

        List<DailySchedulesView> fifth = getCalendarWeek(cal, 5);
        if (fifth != null) {
            weeksForMonth.add(fifth);
        }

        List<DailySchedulesView> sixth = getCalendarWeek(cal, 6);
        if (sixth != null) {
            weeksForMonth.add(sixth);
        }

        return weeksForMonth;
    }

    /**
     * This method builds a flat list of daily {@link DailySchedulesView} objects that
     * represents the timeframes for the entire calendar month, padded with gaps
     * at the beginning and end so that it fills whole weeks.
     * <p>
     * This method is provided for the Excel monthly view, which requires all the daily
     * elements to be processed in sequence, one per row.
     *
     * @return A list of the daily {@link DailySchedulesView} objects in order, with
     *         possible Gaps thrown in at the beginning and/or end.
     */
    public List<DailySchedulesView> getDailySchedulesForMonth() {
        // Produces leading padding, then every day of the month in order, then trailing padding up
        // to 35 or 42 cells.
        List<DailySchedulesView> week = new ArrayList<DailySchedulesView>(DAYS_IN_THE_WEEK * 5);
        int firstWeekGaps = numberOfGapsInFirstWeek();
        for (int i = 0; i < firstWeekGaps; i++) {
            week.add(getDailySchedulesView());
        }

        // we start off by cloning the class date we are holding.
        Calendar cal = (Calendar) startDate.clone();
        // Setting the 1st again keeps the schedule index and the calendar day in step.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        for (Set<CoverageTimeframe> schedule : getSchedules()) {
            week.add(getDailySchedulesView(cal.getTime(), schedule));
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }

        // Counts the cells still needed to reach 35; for example, 30 days with 3 leading gaps
        // gives 35 − 33 = 2. A negative count means the month spills into a sixth row, and the
        // loop then adds nothing. A count of 7 would make the fifth row all padding, so it is
        // skipped.
        int fifthWeekGaps = numberOfGapsInFifthWeek();
        if (fifthWeekGaps < 7) {
            for (int i = 0; i < fifthWeekGaps; i++) {
                week.add(getDailySchedulesView());
            }
        }

        // Counts the cells needed to reach 42. This is always seven more than the fifth-week
        // count, so it is below 7 only when that count was negative, and at most one of the two
        // padding blocks runs. Example: 31 days with 5 leading gaps gives −1 and then 6, for 42
        // cells.
        int sixthWeekGaps = numberOfGapsInSixthWeek();
        if (sixthWeekGaps < 7) { // if no need to add to this then it doesn't actually exist
            for (int i = 0; i < sixthWeekGaps; i++) {
                week.add(getDailySchedulesView());
            }
        }

        return week;
    }

    /**
     * Counts the cells before the 1st from the calendar's first day of the week, wrapping negative
     * results. Example: with Monday first (2) and the 1st on a Sunday (1), 1 − 2 = −1 becomes 6.
     */
    private int numberOfGapsInFirstWeek() {
        int dow = startDate.get(Calendar.DAY_OF_WEEK);
        int gaps = dow - startDate.getFirstDayOfWeek();
        if (gaps < 0) {
            gaps += DAYS_IN_THE_WEEK;
        }
        return gaps;
    }

    private final int numberOfDaysInFirstWeek() {
        return DAYS_IN_THE_WEEK - numberOfGapsInFirstWeek();
    }

    /**
     * The result may be negative or 7 and above; the only caller acts on it only when it is below
     * 7.
     */
    private final int numberOfGapsInFifthWeek() {
        int totalDays = 35;
        return totalDays - getSchedules().size() - numberOfGapsInFirstWeek();
    }

    private final int numberOfGapsInSixthWeek() {
        int totalDays = 42;
        return totalDays - getSchedules().size() - numberOfGapsInFirstWeek();
    }

    /**
     * Defaults to today when nothing is selected and startDate lies in the current month and year
     * by the JVM default clock. In other months it stays null.
     */
    public Integer getDayOfMonthToDisplay() {
        if (dayOfMonthToDisplay == null) {
            // set it if it is the current month (first page load or back to today)
            Calendar cal = Calendar.getInstance();
            if (cal.get(Calendar.MONTH) == ((Calendar) startDate.clone()).get(Calendar.MONTH)
                && cal.get(Calendar.YEAR) == ((Calendar) startDate.clone()).get(Calendar.YEAR)) {
                setDayOfMonthToDisplay(cal.get(Calendar.DAY_OF_MONTH));
            }
        }
        return dayOfMonthToDisplay;
    }

    public void setDayOfMonthToDisplay(Integer dayOfMonthToDisplay) {
        this.dayOfMonthToDisplay = dayOfMonthToDisplay;
    }

    /**
     * After clearing, the next getDayOfMonthToDisplay call may select today again if the view is
     * on the current month.
     */
    public void clearDayOfMonthToDisplay() {
        dayOfMonthToDisplay = null;
    }

    public DailySchedulesView getDailySchedulesForDayToDisplay() {
        Integer day = getDayOfMonthToDisplay();
        if (day != null) {
            // The selected day must lie between 1 and the number of days loaded, or the get below
            // throws. A null selection returns null.
            Calendar cal = (Calendar) startDate.clone();
            cal.set(Calendar.DAY_OF_MONTH, day);
            // The offset for day of month is 1
            return getDailySchedulesView(cal.getTime(), getSchedules().get(day - 1));
        }
        else {
            return null;
        }
    }

    /**
     * This method formats the date information of a selected day to display
     * on the calendar.
     *
     * @return If the user has selected or navigated a day, the heading will
     *         show something like "Thursday October 7 2010"
     */
    public String formattedDateForDayToDisplay() {
        Integer day = getDayOfMonthToDisplay();
        if (day != null) {
            // The clone keeps startDate's zone, and that zone is handed to the formatter so the
            // weekday name matches the view's time zone.
            Calendar cal = (Calendar) startDate.clone();
            cal.set(Calendar.DAY_OF_MONTH, day);
            SimpleDateFormat formatter = null;
            // letting existing web jsp work
            if (getLocale() == null) {
                formatter = new SimpleDateFormat("EEEE MMMM d yyyy");
            }
            else {
                formatter = new SimpleDateFormat("EEEE MMMM d yyyy", getLocale());
            }
            formatter.setTimeZone(cal.getTimeZone());
            return formatter.format(cal.getTime());
        }
        return null;
    }

    /**
     * This method checks whether the given week of the monthly calendar has any coverage.
     *
     * @param week The zero-based index of the week within the month.
     * @return True when the week has full or partial coverage on any day, otherwise False.
     */
    public boolean hasWeeklyScheduleHasCoverage(int week) {
        // Rebuilds the whole month on every call. week is a zero-based index into 4 to 6 rows, and
        // larger values throw. Padding cells never count as coverage.
        for (DailySchedulesView day : getWeeklySchedulesForMonth().get(week)) {
            if (!day.isGap() && (day.hasFullCoverage() || day.hasPartialCoverage())) {
                return true;
            }
        }
        return false;
    }

    /**
     * This method builds list of list, that represents different URIs of
     * day images shown in months and different images for selected weeks. ex months(28, 29, 30 or 31 days) and weeks ( 4,5 or 6  weeks).
     *
     * @return weeklyURIMap List of lists representing weekly list of URI's shown.
     */
    public List<WeeklyCalendarMapURIView> getWeeklyURIMaps() {
        // Counts real days only, so it stays equal to the day number even though padding cells are
        // skipped and past days get the empty image.
        int dayOfMonth = 1; // this is the only day of the month that we increment
        int week = 1;
        List<WeeklyCalendarMapURIView> weeklyURIMap = new ArrayList<WeeklyCalendarMapURIView>();
        // Each week list ends up with seven day URIs followed by one weekly button URI, the order
        // that WeeklyCalendarMapURIView expects.
        for (List<DailySchedulesView> weeklySchedule : getWeeklySchedulesForMonth()) {
            List<String> weekURIMap = new ArrayList<String>();
            for (DailySchedulesView dailySchedule : weeklySchedule) {

                // check if the Day is a GAP
                if (dailySchedule.isGap()) {
                    weekURIMap.add("/static/images/monthly_schedule/empty_monthly_calendar_day.jpg");
                    continue;
                }

                // set the coverageImage to be no_coverage by default
                String coverageImage = "no_coverage";
                // When none of the three checks match, the default no_coverage stays.
                if (dailySchedule.hasNoCoverage()) {
                    coverageImage = "no_coverage";
                }
                else if (dailySchedule.hasFullCoverage()) {
                    coverageImage = "full_coverage";
                }
                else if (dailySchedule.hasPartialCoverage()) {
                    coverageImage = "partial_coverage";
                }

                // Past days show the blank image but still advance dayOfMonth below.
                if (dailySchedule.isBeforeToday()) {
                    weekURIMap.add("/static/images/monthly_schedule/empty_monthly_calendar_day.jpg");
                }
                else {
                    // Example: day 12 with full coverage gives
                    // /static/images/monthly_schedule/full_coverage/monthly_calendar_day_12.jpg,
                    // which updateDOMWithImageURI can parse back.
                    weekURIMap.add("/static/images/monthly_schedule/" + coverageImage + "/"
                                       + MONTHLY_CALENDAR_DAY_URI_PREFIX + dayOfMonth + ".jpg");
                }
                dayOfMonth++;
            }

            // add the weekly button image; weeks that ended before today get an
            // empty button, except the 5th, which is always shown.
            if (weeklySchedule.get(weeklySchedule.size() - 1).isBeforeToday() && week != 5) {
                weekURIMap.add("/static/images/monthly_schedule/weeks/weekly_button_empty.jpg");
            }
            else {
                weekURIMap.add("/static/images/monthly_schedule/weeks/weekly_button_" + week + ".jpg");
            }

            weeklyURIMap.add(new WeeklyCalendarMapURIView(weekURIMap));
            week++;
        }

        return weeklyURIMap;
    }

    /**
     * This method sets the day of month to display based on the URI of the selected day's image.
     * ex URI: /static/images/monthly_schedule/full_coverage/monthly_calendar_day_X.jpg
     *
     * @param imageURI The URI of the selected day image.
     */
    public void updateDOMWithImageURI(String imageURI) {
        // Splitting a path that has a leading slash gives an empty first element. A day image path
        // therefore yields six parts with the file name last, while the empty-day image yields
        // five and is ignored.
        String[] inputs = imageURI.split("\\/");

        if (inputs.length == 6) {
            // Weekly button paths also have six parts; they are excluded by their file-name
            // prefix.
            if (!StringUtility.isEmptyString(inputs[5])
                && !inputs[5].startsWith("weekly_button_")) {
                // A file name exactly as long as the prefix plus one character and ".jpg" holds a
                // one-digit day, and anything else is read as two digits;
                // monthly_calendar_day_12.jpg gives 12. Non-digit characters throw
                // NumberFormatException.
                if (inputs[5].length() == (MONTHLY_CALENDAR_DAY_URI_PREFIX + "X.jpg").length()) {
                    setDayOfMonthToDisplay(Integer.valueOf(
                        inputs[5].substring(MONTHLY_CALENDAR_DAY_URI_PREFIX.length(),
                                            MONTHLY_CALENDAR_DAY_URI_PREFIX.length() + 1)));
                }
                else {
                    setDayOfMonthToDisplay(Integer.valueOf(
                        inputs[5].substring(MONTHLY_CALENDAR_DAY_URI_PREFIX.length(),
                                            MONTHLY_CALENDAR_DAY_URI_PREFIX.length() + 2)));
                }
            }
        }
    }

    /**
     * This method verifies a DayOfWeek in the WeekOfMonth is the selected day.
     *
     * @param dayOfWeek   The requested day of the week.
     * @param weekOfMonth The requested week of the month.
     * @return True when the requested day is the selected day to display, otherwise False.
     */
    public boolean checkIfSelected(int dayOfWeek, int weekOfMonth) {
        if (getDayOfMonthToDisplay() != null) {
            // Uses a fresh calendar in the default zone, set to the view date and then moved to
            // the selected day, to read that day's week of month and weekday.
            Calendar cal = Calendar.getInstance();
            cal.setTime(getDate());
            cal.set(Calendar.DAY_OF_MONTH, getDayOfMonthToDisplay());

            // First check the requested Week-of-Month (from the JSP) is as same as the
            // selected week-of-month.
            if (weekOfMonth == cal.get(Calendar.WEEK_OF_MONTH)) {
                // On Monday-first calendars, the caller's dayOfWeek is treated as a column number
                // in the Sunday-first constants and shifted by one: 1 becomes MONDAY, and 7
                // (SATURDAY) wraps to SUNDAY.
                if (cal.getFirstDayOfWeek() == Calendar.MONDAY) {
                    if (dayOfWeek == Calendar.SATURDAY) {
                        dayOfWeek = Calendar.SUNDAY;
                    }
                    else {
                        dayOfWeek++;
                    }
                }
                // Second check the requested Day-of-Week(from the JSP)  is as same as the
                // selected day of week.
                if (dayOfWeek == cal.get(Calendar.DAY_OF_WEEK)) {
                    return true;
                }
            }
        }
        return false;
    }

    public int getExcelRowNumber() {
        return excelRowNumber;
    }

    public void setExcelRowNumber(int excelRowNumber) {
        this.excelRowNumber = excelRowNumber;
    }

    /**
     * This method increments the excel-based row number for rendering the
     * group monthly view
     */
    public void incrementExcelRowNumber() {
        setExcelRowNumber(1 + getExcelRowNumber());
    }

    /**
     * This method resets the excel-based row number to the starting value (4)
     */

    public void resetExcelRowNumber() {
        setExcelRowNumber(4);
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    /**
     * Returns false when no coverage is set; otherwise the coverage's own validCoverage decides.
     */
    public boolean isGroupComplete() {
        if (getCoverage() == null) {
            return false;
        }
        return getCoverage().validCoverage();
    }

    public Long getLoginUserOrgId() {
        return loginUserOrgId;
    }

    public void setLoginUserOrgId(Long loginUserOrgId) {
        this.loginUserOrgId = loginUserOrgId;
    }

    public void setPersonService(PersonService personService) {
        this.personService = personService;
    }

    public void setTeamService(TeamService teamService) {
        this.teamService = teamService;
    }
}
