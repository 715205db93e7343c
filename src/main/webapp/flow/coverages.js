// Page flow of the coverages pages.

// Shows the current page with the page data, the requested coverage (coverageId) and the values given,
// when the user may view the page (a page with a registered action skips GoverningAction's permission check).
function showCoveragePage(values) {
    if (!permitted()) {
        return;
    }
    var data = pageData();
    data.coverage = requestedCoverage();
    for (var name in values) {
        data[name] = values[name](data.coverage, data.user);
    }
    cocoon.sendPage("view/" + cocoon.parameters.page, data);
}

function requestedCoverage() {
    var id = cocoon.request.getParameter("coverageId");
    return id == null || id == "" ? null : getBean("groupService").getCoverage(java.lang.Long.parseLong(id));
}

// Adding a coverage: named by the user, supervised by him, covered around the clock by a 24x7 schedule.
function Coverages() {
    var name = cocoon.request.getParameter("targetName");
    var added = cocoon.request.getParameter("addButton") != null && name != null && name.trim() != "";
    var refused = added ? refusedAddForm({coverageId: "0"}) : null;
    if (added && refused == null) {
        var service = getBean("groupService");
        var coverage = service.createCoverage(pageData().user);
        coverage.setTargetName(name.trim());
        coverage.setDescription(cocoon.request.getParameter("description"));
        service.saveOrUpdateGroup(coverage);
        service.setTwentyFourSevenSchedule(coverage);
    }
    showCoveragePage(addFormView(refused, {
        coverages: function (coverage, user) {
            return getBean("groupService").getCoveragesForUser(user, searchedName(user));
        }
    }));
}

// The current page's add form (forms/<page>_def.xml) with the values, read from the request and checked by its rules:
// the form when they refuse it (the page shows their messages), else null.
function refusedAddForm(values) {
    var form = newForm(cocoon.parameters.page, values);
    return accepted(form) ? null : form;
}

// The page's values with those of its add form: the form its rules refused (refused, else null), their messages and
// the request, whose values the page shows again, when refused (kept).
function addFormView(refused, values) {
    values.refused = function () { return refused == null ? null : refused.getWidget(); };
    values.kept = function () { return refused == null ? null : cocoon.request; };
    values.messages = function () { return new Packages.com.mitebex.apex.web.cocoon.forms.ValidationMessages(); };
    return values;
}

// The name the coverages are searched by (searchName, "contains"), or null for all.
function searchedName(user) {
    var search = new Packages.com.mitebex.apex.web.search.GroupSearchCriteriaView(user.organization);
    var criterion = new Packages.com.mitebex.apex.web.search.GenericSearchCriterion(search.searchFieldName);
    criterion.setFieldName("NAME");
    criterion.setOperator("CONTAINS");
    criterion.setValue(cocoon.request.getParameter("searchName"));
    search.getSearchCriterionList().add(criterion);
    var name = null;
    for (var found = search.getSearchCriteria().getSearchCriterion().iterator(); found.hasNext();) {
        name = found.next().getValue();
    }
    return name;
}

// The coverage with the steps of its setting up that are done.
function Coverage() {
    showCoveragePage({
        wizard: function (coverage) { return new Packages.com.mitebex.apex.web.view.wizards.GroupWizard(coverage); }
    });
}

// The coverage's schedules, each with the steps of its setting up that are done (details, a team with members).
function CoverageTimeframe() {
    showCoveragePage({
        scheduleWizards: function (coverage) {
            var wizards = new java.util.ArrayList();
            for (var schedules = coverage.schedules.iterator(); schedules.hasNext();) {
                var schedule = schedules.next();
                wizards.add(new Packages.com.mitebex.apex.web.view.wizards.GroupScheduleWizard(schedule,
                        schedule.workerTeam));
            }
            return wizards;
        }
    });
}

// Adding a team: its name, the persons checked (member<id>) and the schedule it works (scheduleId). Shows the teams
// with the steps of their setting up that are done.
function CoverageTeams() {
    var request = cocoon.request;
    var coverage = requestedCoverage();
    var added = request.getParameter("addTeamButton") != null && coverage != null;
    var refused = added ? refusedAddForm({teamId: "0", coverageName: coverage.targetName}) : null;
    if (added && refused == null) {
        // read again: the rule's look-up of a free team name ends in a rollback, which clears the session
        coverage = requestedCoverage();
        var teamService = getBean("teamService");
        var team = teamService.createTeam(coverage);
        team.setSubTargetName(request.getParameter("teamName"));
        var names = request.getParameterNames();
        while (names.hasMoreElements()) {
            var name = String(names.nextElement());
            if (name.indexOf("member") == 0) {
                team.addMember(getBean("personService").getPerson(name.substring(6)));
            }
        }
        teamService.saveOrUpdateTeam(team, coverage);
        var scheduleId = request.getParameter("scheduleId");
        if (scheduleId != null && scheduleId != "") {
            var groupService = getBean("groupService");
            coverage.setWorkerTeamToSchedule(groupService.getSchedule(java.lang.Long.valueOf(scheduleId)), team);
            groupService.saveOrUpdateGroup(coverage);
        }
    }
    showCoveragePage(addFormView(refused, {
        persons: function (coverage, user) { return getBean("personService").getPersonsInSite(user.currentSite); },
        teamWizards: function (coverage) {
            var wizards = new java.util.ArrayList();
            for (var teams = coverage.ownedTeams.iterator(); teams.hasNext();) {
                var team = teams.next();
                if (!team.getIsDeleted()) {
                    wizards.add(new Packages.com.mitebex.apex.web.view.wizards.GroupTeamWizard(team));
                }
            }
            return wizards;
        }
    }));
}

function CoveragesISupervise() {
    showCoveragePage({
        coveragesISuperviseList: function (coverage, user) {
            return getBean("personService").getCoveragesISupervise(user);
        }
    });
}

function GroupsISupervise() {
    showCoveragePage({
        coverages: function (coverage, user) { return getBean("personService").getCoveragesISupervise(user); }
    });
}

// The zone the schedule pages show their times in: the company zone timeZoneId, else the user's own.
function viewZone(user) {
    var id = cocoon.request.getParameter("timeZoneId");
    var zones = getBean("orgService").getTimeZonesInOrg(user.organization);
    for (var i = 0; id != null && i < zones.size(); i++) {
        if (String(zones.get(i).id) == id) {
            return zones.get(i);
        }
    }
    return user.preferredTimezone;
}

// The day asked for (date, yyyy/MM/dd) in the zone, else now.
function viewDate(zone) {
    var calendar = java.util.Calendar.getInstance(zone.timeZone);
    var date = cocoon.request.getParameter("date");
    if (date != null && date != "") {
        var format = new java.text.SimpleDateFormat("yyyy/MM/dd");
        format.setTimeZone(zone.timeZone);
        calendar.setTime(format.parse(date));
    }
    return calendar;
}

// The gap bar of a week: each of its coalesced ranges with gaps (range), marked as a gap when none of the shift
// views overlaps it.
function gapBar(ranges, shifts) {
    var bar = new java.util.ArrayList();
    for (var i = ranges.iterator(); i.hasNext();) {
        var range = i.next();
        var gap = true;
        for (var j = shifts.iterator(); gap && j.hasNext();) {
            gap = !j.next().shift.overlaps(range);
        }
        bar.add({range: range, gap: gap});
    }
    return bar;
}

// The coverage's week: its shifts with who is on duty and who stands in, by team and by member, and its gap bar.
function GroupScheduleWeekly() {
    var weekly = null;
    var week = function (coverage, user) {
        if (weekly == null) {
            var zone = viewZone(user);
            weekly = new Packages.com.mitebex.apex.web.view.schedules.GroupScheduleWeeklyView(viewDate(zone),
                    coverage, zone, user.organization.id);
            weekly.setCoverage(coverage);
        }
        return weekly;
    };
    showCoveragePage({
        weekly: week,
        gapBar: function (coverage, user) {
            return gapBar(week(coverage, user).coalescedDateRangesWithGaps, weekly.allShifts);
        }
    });
}

// The user's own week across the coverages whose teams he is in, with its gap bar.
function UserScheduleWeekly() {
    var weekly = null;
    var week = function (coverage, user) {
        if (weekly == null) {
            var zone = viewZone(user);
            weekly = new Packages.com.mitebex.apex.web.view.schedules.CoalescedWeeklyScheduleView(viewDate(zone),
                    new java.util.ArrayList(user.coverages), user, zone, user.organization.id);
        }
        return weekly;
    };
    showCoveragePage({
        weekly: week,
        gapBar: function (coverage, user) {
            var shifts = new java.util.ArrayList();
            for (var views = week(coverage, user).allScheduleViews.iterator(); views.hasNext();) {
                shifts.addAll(views.next().allShifts);
            }
            return gapBar(weekly.coalescedDateRangesWithGaps, shifts);
        }
    });
}

// The coverage's month (date, yyyy/MM/dd), moved to the previous or next month (move), with the day chosen by its
// cell's image (image) shown in detail; a date or an image that names no day of the month is refused with its message
// (a refused date shows this month). With export, the month's spreadsheet: each day's cells below the day before,
// from the view's Excel row.
function MonthlySchedule() {
    var request = cocoon.request;
    var refused = function (text) {
        return getBean("errorMessageService").getMessage(request.getLocale(),
                Packages.com.mitebex.apex.web.messages.ErrorMessageType.DATE_FIELD_INVALID, text);
    };
    var date = request.getParameter("date");
    var error = date != null && date != "" && strictDate(date, "yyyy/MM/dd") == null ? refused(date) : null;
    var monthly = null;
    var month = function (coverage, user) {
        if (monthly == null) {
            var zone = viewZone(user);
            monthly = new Packages.com.mitebex.apex.web.view.schedules.MonthlyScheduleView(error == null ? viewDate(zone)
                    : java.util.Calendar.getInstance(zone.timeZone), getBean("personService"), getBean("teamService"),
                    coverage, zone, user.organization.id);
            var move = request.getParameter("move");
            if (move == "previous" || move == "next") {
                monthly[move == "previous" ? "setPreviousDate" : "setNextDate"]();
                monthly.clearDayOfMonthToDisplay();
            }
            var image = request.getParameter("image");
            if (image != null) {
                var chosen = true;
                try {
                    monthly.updateDOMWithImageURI(image);
                } catch (e) {
                    chosen = false;
                }
                var day = monthly.dayOfMonthToDisplay;
                if (!chosen || day != null && (day < 1 || day > monthly.schedules.size())) {
                    error = refused(image);
                    monthly.clearDayOfMonthToDisplay();
                }
            }
        }
        return monthly;
    };
    if (request.getParameter("export") != null && getBean("webUIUtility").hasPermissionForRequest(request)) {
        month(requestedCoverage(), getBean("webUIUtility").getLoggedInUser(request)).resetExcelRowNumber();
        if (error == null) {
            var cells = [];
            for (var days = monthly.dailySchedulesForMonth.iterator(); days.hasNext();) {
                var shown = days.next();
                if (!shown.gap) {
                    cells.push(shown.toXMLForExcel(monthly.excelRowNumber, 0));
                    monthly.setExcelRowNumber(shown.excelRowNumber);
                    monthly.incrementExcelRowNumber();
                }
            }
            sendSpreadsheet("MonthlySchedule.gnumeric", cells);
            return;
        }
    }
    showCoveragePage({
        monthly: month,
        error: function (coverage, user) { return month(coverage, user) && error; },
        date: function () { return monthDate(monthly); }
    });
}

// The date of the month view (yyyy/MM/dd in its time zone), as its links pass it on.
function monthDate(monthly) {
    var format = new java.text.SimpleDateFormat("yyyy/MM/dd");
    format.setTimeZone(monthly.timeZone);
    return format.format(monthly.date);
}

// The month of the coverages the user supervises, together; day (of the month) is the day shown in detail.
function CoalescedMonthlySchedule() {
    var view = null;
    showCoveragePage({
        monthly: function (coverage, user) {
            var zone = viewZone(user);
            view = new Packages.com.mitebex.apex.web.view.schedules.CoalescedMonthlyScheduleView(viewDate(zone),
                    getBean("personService"), getBean("teamService"), getBean("personService").getCoveragesISupervise(user),
                    zone, user.organization.id);
            // move: to the previous or the next month, its coverages' schedules rebuilt by the view
            var move = cocoon.request.getParameter("move");
            if (move == "previous" || move == "next") {
                view[move == "previous" ? "setPreviousDate" : "setNextDate"]();
            }
            // day: a day of the month shown; another is not chosen, as on the coverage's month
            var day = cocoon.request.getParameter("day");
            if (/^\d+$/.test(day) && day >= 1 && day <= view.schedules.size()) {
                view.setDayOfMonthToDisplay(java.lang.Integer.valueOf(day));
            }
            return view;
        },
        date: function () { return monthDate(view); }
    });
}

// The coverage's day; with export, the day's spreadsheet (Gnumeric XML cells) as a file instead.
function DailySchedules() {
    if (cocoon.request.getParameter("export") != null && getBean("webUIUtility").hasPermissionForRequest(cocoon.request)) {
        var user = getBean("webUIUtility").getLoggedInUser(cocoon.request);
        sendSpreadsheet("DailySchedule.gnumeric", [dailySchedulesView(requestedCoverage(), user).toXMLForExcel(0, 0)]);
        return;
    }
    showCoveragePage({daily: dailySchedulesView});
}

// Sends the spreadsheet of the cells given (Gnumeric XML, as toXMLForExcel writes them), all under the first one's
// root, as the file named (no page, so it takes no place on the breadcrumb trail).
function sendSpreadsheet(file, cells) {
    var sheet = null;
    for (var i = 0; i < cells.length; i++) {
        var root = new Packages.org.jdom.input.SAXBuilder().build(new java.io.StringReader(cells[i])).getRootElement();
        sheet = sheet == null ? root : sheet.addContent(root.removeContent());
    }
    var xml = new Packages.org.jdom.output.XMLOutputter().outputString(sheet.getDocument());
    var parser = cocoon.getComponent(Packages.org.apache.excalibur.xml.dom.DOMParser.ROLE);
    var data = {spreadsheet: parser.parseDocument(new Packages.org.xml.sax.InputSource(new java.io.StringReader(xml)))};
    cocoon.releaseComponent(parser);
    cocoon.response.setHeader("Content-Disposition", "attachment; filename=\"" + file + "\"");
    cocoon.sendPage("xml-view/DailySchedulesExport", data);
}

function dailySchedulesView(coverage, user) {
    var zone = viewZone(user);
    var date = viewDate(zone);
    var days = coverage.getCoalescedDailySchedulesForMonthOf(date.getTime(), zone.timeZone);
    return new Packages.com.mitebex.apex.web.view.schedules.DailySchedulesView(date.getTime(),
            days.get(date.get(java.util.Calendar.DAY_OF_MONTH) - 1), zone, coverage,
            java.lang.Long.valueOf(user.organization.id), getBean("personService"), getBean("teamService"));
}

// Gives the view the period the request asks for: its start and end day, hour and minute.
function setRequestedPeriod(view) {
    var names = ["startDate", "startTimeHour", "startTimeMinute", "endDate", "endTimeHour", "endTimeMinute"];
    for (var i = 0; i < names.length; i++) {
        view["set" + names[i].substring(0, 1).toUpperCase() + names[i].substring(1)](cocoon.request.getParameter(names[i]));
    }
}

// Who is on duty, day by day over the period asked for, in the user's coverages; a period whose start or end is no
// valid date and time, or that ends before it starts, is refused with a message.
function WhosOnDuty() {
    var error = null;
    var search = null;
    var find = function (coverage, user) {
        if (search != null) {
            return search;
        }
        var request = cocoon.request;
        search = new Packages.com.mitebex.apex.web.view.reports.WhosOnDutySearchCriteriaView(viewZone(user).timeZone, 31);
        if (request.getParameter("startDate") != null) {
            setRequestedPeriod(search);
            var type = Packages.com.mitebex.apex.web.messages.ErrorMessageType;
            var valid = function (date, hour, minute) {
                return strictDate(date + " " + hour + ":" + minute, "yyyy/MM/dd HH:mm") != null;
            };
            var bad = !valid(search.startDate, search.startTimeHour, search.startTimeMinute) ? type.REPORTS_START_DATE
                    : !valid(search.endDate, search.endTimeHour, search.endTimeMinute) ? type.REPORTS_END_DATE
                    : !search.hasValidDateRange() ? type.END_DATE_OCCURS_BEFORE_START_DATE : null;
            if (bad != null) {
                error = getBean("errorMessageService").getMessage(request.getLocale(), bad);
                return search;
            }
        }
        var onDuty = new java.util.HashMap();
        var coverages = getBean("groupService").getCoveragesForUser(user);
        for (var ranges = search.getDateRanges().iterator(); ranges.hasNext();) {
            var range = ranges.next();
            var found = new java.util.ArrayList();
            for (var groups = coverages.iterator(); groups.hasNext();) {
                var group = groups.next();
                for (var schedules = group.schedules.iterator(); schedules.hasNext();) {
                    if (schedules.next().hasShiftInRange(range.startDate, range.endDate)) {
                        found.add(group);
                        break;
                    }
                }
            }
            onDuty.put(range, found);
        }
        search.setResults(onDuty);
        return search;
    };
    showCoveragePage({
        search: find,
        error: function (coverage, user) { return find(coverage, user) && error; }
    });
}

function CustomHolidays() {
    showCoveragePage({
        company: function () { return getBean("webUIUtility").getRequestedOrganization(cocoon.request); },
        holidays: function () { return getBean("holidayService").getCustomHolidays(); }
    });
}

// A new custom holiday: its name, first day (startDate) and length in hours (duration), every year.
function CustomHolidayDetails() {
    var zone = pageData().user.preferredTimezone.timeZone;
    coverageForm({}, {duration: java.lang.Long.valueOf(24)}, function (form) {
        var format = new java.text.SimpleDateFormat("yyyy/MM/dd");
        format.setTimeZone(zone);
        var start = format.parse(form.getChild("startDate").getValue());
        var holiday = new Packages.com.mitebex.apex.model.time.HolidayContainer();
        holiday.setDescription(form.getChild("name").getValue());
        holiday.setStartRange(new Packages.com.mitebex.apex.model.time.DateRangeImpl(start,
                new java.util.Date(start.getTime() + form.getChild("duration").getValue() * 3600000)));
        getBean("holidayService").saveOrUpdateHoliday(holiday);
    }, "/telviro/Coverages/CustomHolidays.do");
}

function CompanyHolidays() {
    showCoveragePage({
        company: function () { return getBean("webUIUtility").getRequestedOrganization(cocoon.request); }
    });
}

// Adding a temporary replacement of the user: the person replacing him (replacementId) over the period given
// (checked by the form's date and time rules), in all his coverages (groupId 0) or in one whose teams he is in;
// the replacement and the supervisors are told. One that would replace him back over the period is refused.
function VacationCoverage() {
    if (!startForm({})) {
        return;
    }
    var page = cocoon.parameters.page;
    var user = pageData().user;
    var shown = {circular: false, notices: new Packages.com.mitebex.apex.web.view.profile.TemporaryReplacementNotificationView(user),
        persons: getBean("personService").getPersonsInSite(user.currentSite), coverages: new java.util.ArrayList(user.coverages)};
    var values = {groupId: java.lang.Long.valueOf(0)};
    do {
        var form = showForm(values, shown, page);
        var value = function (name) { return form.getChild(name).getValue(); };
        user = pageData().user;
        var view = new Packages.com.mitebex.apex.web.view.profile.TemporaryReplacementView(user,
                getBean("personService"), getBean("notificationService"), getBean("userMessageService"));
        view.setReplacementId(value("replacementId"));
        view.setStartDate(value("startDate"));
        setViewTime(view, "setStartTime", value("startTime"));
        view.setEndDate(value("endDate"));
        setViewTime(view, "setEndTime", value("endTime"));
        var groupIds = new java.util.ArrayList();
        groupIds.add(value("groupId"));
        view.setGroupIds(groupIds);
        var replacer = view.getReplacer();
        user.addFavouritePerson(replacer);
        shown.circular = view.hasCircularDependencies();
        for (var name in {replacementId: 0, groupId: 0, startDate: 0, startTime: 0, endDate: 0, endTime: 0}) {
            values[name] = value(name);
        }
    } while (shown.circular);
    for (var replacements = view.getVacationReplacements().iterator(); replacements.hasNext();) {
        getBean("replacementService").addTemoraryReplacement(replacements.next());
    }
    var period = view.getReplacementPeriod();
    view.sendReplacementNotifications(replacer, user, period.startDate, period.endDate);
    cocoon.redirectTo("/telviro/Coverages/VacationCoverage.do");
}

// Shows the page's form (forms/<page>_def.xml) with the values until its rules accept it, then saves it through
// the function given and goes on to the page done. Session values are those the rules read; refused, when given,
// checks the submission further (showForm).
function coverageForm(sessionValues, values, save, done, view, refused) {
    if (!startForm(sessionValues)) {
        return;
    }
    view = view || {};
    view.coverage = requestedCoverage();
    save(showForm(values, view, null, null, refused));
    cocoon.redirectTo(done);
}

// The form of a schedule of the requested coverage: a new one, or the one asked for (scheduleId), whose form values
// read answers; view holds more data for the page. build fills the schedule (the coverage's, in its zone; a new one
// has id 0) from the form and answers the schedule that the coverage keeps; refused, when given, checks the form first.
function scheduleForm(build, read, view, refused) {
    var coverageId = requestedCoverage().id;
    var scheduleId = cocoon.request.getParameter("scheduleId");
    var groupService = getBean("groupService");
    coverageForm({coverageId: coverageId, scheduleId: scheduleId || 0},
            scheduleId ? read(groupService.getSchedule(java.lang.Long.valueOf(scheduleId))) : {}, function (form) {
        var coverage = getBean("groupService").getCoverage(coverageId);
        var schedule = scheduleId ? groupService.getSchedule(java.lang.Long.valueOf(scheduleId))
                : new Packages.com.mitebex.apex.model.time.CoverageTimeframe();
        schedule.setOwner(coverage);
        schedule.setTimeZone(schedule.timeZone || coverage.timezone);
        coverage.getSchedules().add(build(form, schedule));
        getBean("groupService").saveOrUpdateGroup(coverage);
    }, "/telviro/Coverages/CoverageTimeframe.do?coverageId=" + coverageId, view, refused);
}

// A one-time schedule of the coverage: one shift from start to end, in the coverage's zone.
function OneTimeSchedule() {
    scheduleForm(function (form, schedule) {
        if (schedule.id == 0) {
            var shifts = new Packages.com.mitebex.apex.model.time.DateRangeCollection();
            var now = new java.util.Date();
            shifts.addDateRange(new Packages.com.mitebex.apex.model.time.DateRangeImpl(now, now));
            schedule.getRules().addInclusiveRule(shifts);
        }
        var view = new Packages.com.mitebex.apex.web.view.time.OneTimeScheduleView(schedule);
        var format = new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm");
        var value = function (name) { return String(form.getChild(name).getValue()); };
        var minutes = (format.parse(value("endDate") + " " + value("endTime")).getTime()
                - format.parse(value("startDate") + " " + value("startTime")).getTime()) / 60000;
        view.setName(value("name"));
        view.setStartDate(value("startDate"));
        setViewTime(view, "setStartTime", value("startTime"));
        view.setHourDuration(java.lang.Integer.valueOf(Math.floor(minutes / 60)));
        view.setMinuteDuration(java.lang.Integer.valueOf(minutes % 60));
        return view.buildOneTimeSchedule();
    }, function (schedule) {
        var view = new Packages.com.mitebex.apex.web.view.time.OneTimeScheduleView(schedule);
        var format = new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm");
        format.setTimeZone(view.timeZone);
        var end = String(format.format(view.oneTimeRule.endDate));
        return {name: view.name, startDate: view.startDate, startTime: view.startTimeHour + ":" + view.startTimeMinute,
            endDate: end.substring(0, 10), endTime: end.substring(11)};
    });
}

function TeamTemplates() {
    showCoveragePage({
        company: function () { return getBean("webUIUtility").getRequestedOrganization(cocoon.request); },
        templates: function (coverage, user) { return getBean("teamTemplateService").getTeamTemplates(user.organization); }
    });
}

// A new team template of the user's company, named uniquely in it.
function TeamTemplateDetails() {
    var companyId = pageData().user.organization.id;
    coverageForm({companyId: companyId}, {}, function (form) {
        var template = new Packages.com.mitebex.apex.model.TeamTemplate();
        template.setName(form.getChild("name").getValue());
        template.setOrganization(getBean("orgService").getOrganization(companyId));
        getBean("teamTemplateService").saveOrUpdateTeamTemplate(template);
    }, "/telviro/Coverages/TeamTemplates.do");
}

// A recurring schedule of the coverage: a shift of the length given from the start, repeated at the frequency (weekly
// on the days checked) until the date given (refused before the start), the number of times given (count), or forever.
function RecurringSchedule() {
    // the schedule's repeating pattern: its rule, or a new one
    var pattern = function (schedule) {
        return schedule.id == 0 ? new Packages.com.mitebex.apex.model.time.RepeatingPattern()
                : schedule.rules.inclusiveRules.iterator().next();
    };
    scheduleForm(function (form, schedule) {
        var view = new Packages.com.mitebex.apex.web.view.time.RecurringCoverageScheduleView(schedule, pattern(schedule));
        fillRecurrence(view, form, form.getChild("frequency").getValue(), "hours", "minutes");
        var count = form.getChild("count").getValue();
        if (count != null) {
            view.recurrenceRule.setCount(java.lang.Integer.valueOf(count.intValue()));
            view.recurrenceRule.setUntil(null);
            view.setRecurrenceEndType(java.lang.Integer.valueOf(2));
        }
        schedule.getRules().addInclusiveRule(view.buildRecurrenceRule());
        return schedule;
    }, function (schedule) {
        var view = new Packages.com.mitebex.apex.web.view.time.RecurringCoverageScheduleView(schedule, pattern(schedule));
        var values = {name: view.name, frequency: view.frequency, startDate: view.initialStartDate,
            startTime: view.initStartDateTimeHour + ":" + view.initStartDateTimeMinute,
            hours: java.lang.Long.valueOf(String(view.initialHourDuration)),
            minutes: java.lang.Long.valueOf(String(view.initialMinuteDuration)), untilDate: view.formattedUntilDate,
            count: view.recurrenceEndType == 2 ? java.lang.Long.valueOf(String(view.recurrenceRule.count)) : null};
        for (var i = 0; i < WEEK_DAYS.length; i++) {
            values[WEEK_DAYS[i]] = view.recurrenceRule[accessor("on", WEEK_DAYS[i])];
        }
        return values;
    }, {days: WEEK_DAYS, frequencies: new java.lang.String("DAILY,WEEKLY,MONTHLY").split(",")},
            refuseUntilBeforeStart("hours", "minutes"));
}

// A holiday schedule of the coverage: a shift of the length given from the start, every year until the date
// given, or forever; its times are in the coverage site's zone, so a coverage without a site in a zone is refused.
function HolidaySchedule() {
    var site = requestedCoverage().site;
    if (site == null || site.timezone == null) {
        showCoveragePage({noSiteZone: function () { return true; }});
        return;
    }
    scheduleForm(function (form, schedule) {
        var value = function (name) { return form.getChild(name).getValue(); };
        if (schedule.id == 0) {
            var holiday = new Packages.com.mitebex.apex.model.time.HolidayContainer();
            var now = new java.util.Date();
            holiday.setStartRange(new Packages.com.mitebex.apex.model.time.DateRangeImpl(now, now));
            schedule.setHolidayContainer(holiday);
            // the holiday is the schedule's date rule too, as the schedule's set-up steps read its rules
            schedule.getRules().addInclusiveRule(holiday);
        }
        var view = new Packages.com.mitebex.apex.web.view.time.HolidayScheduleView(schedule);
        view.setName(value("name"));
        view.setStartDate(value("startDate"));
        setViewTime(view, "setStartTime", value("startTime"));
        view.setHourDuration(java.lang.Integer.valueOf(value("hours")));
        view.setMinuteDuration(java.lang.Integer.valueOf(value("minutes")));
        view.setRecurrenceEndType(java.lang.Integer.valueOf(value("untilDate") == null ? 0 : 1));
        view.setFormattedUntilDate(value("untilDate"));
        view.buildHolidaySchedule();
        return schedule;
    }, function (schedule) {
        var view = new Packages.com.mitebex.apex.web.view.time.HolidayScheduleView(schedule);
        return {name: view.name, startDate: view.startDate, startTime: view.startTimeHour + ":" + view.startTimeMinute,
            hours: java.lang.Long.valueOf(String(view.hourDuration)), minutes: java.lang.Long.valueOf(String(view.minuteDuration)),
            untilDate: view.formattedUntilDate == "" ? null : view.formattedUntilDate};
    });
}

// The coverage's site (siteId, 0 for none); the coverage keeps its site while it has holiday schedules.
function CoverageSite() {
    var coverage = requestedCoverage();
    var coverageId = coverage.id;
    coverageForm({}, {coverageId: String(coverageId), siteId: coverage.site == null ? null : new java.lang.Long(coverage.site.id)}, function (form) {
        var coverage = getBean("groupService").getCoverage(coverageId);
        coverage.setSite(coverage.organization.getSite(form.getChild("siteId").getValue()));
        getBean("groupService").saveOrUpdateGroup(coverage);
    }, "/telviro/Coverages/Coverage.do?coverageId=" + coverageId);
}

// A team's type and rotation: a rotation moves on every interval (rotationIntervalValue rotationIntervalUnits) from
// its start (rotationStart, rotationStartTime); a coverage-based rotation moves on with the schedule chosen
// (rotationCoverageId) from the next rotation date, which may not be past.
function TeamDetails() {
    var team = getBean("teamService").getTeamById(java.lang.Long.parseLong(cocoon.request.getParameter("teamId")));
    var teamId = team.id;
    var shown = new Packages.com.mitebex.apex.web.view.beans.TeamView(team, getBean("groupService"));
    shown.setInternalState();
    coverageForm({}, {teamId: new java.math.BigDecimal(teamId), teamType: shown.type, rotationDirection: shown.rotationDirection,
            nextRotationDate: shown.nextRotation, rotationIntervalValue: shown.rotationIntervalValue,
            rotationIntervalUnits: shown.rotationIntervalUnits, rotationStart: shown.rotationStart,
            rotationStartTime: shown.rotationStartTime, rotationCoverageId: shown.rotationCoverage == null ? null
            : new java.math.BigDecimal(String(shown.rotationCoverage))}, function (form) {
        var value = function (name) { return form.getChild(name).getValue(); };
        var team = getBean("teamService").getTeamById(teamId);
        var view = new Packages.com.mitebex.apex.web.view.beans.TeamView(team, getBean("groupService"));
        view.setInternalState();
        view.setType(value("teamType"));
        view.setRotationDirection(value("rotationDirection"));
        view.setNextRotation(value("nextRotationDate"));
        view.setRotationIntervalValue(value("rotationIntervalValue"));
        view.setRotationIntervalUnits(value("rotationIntervalUnits"));
        view.setRotationStart(value("rotationStart"));
        view.setRotationStartTime(value("rotationStartTime"));
        if (value("rotationCoverageId") != null) {
            view.setRotationCoverage(java.lang.Integer.valueOf(value("rotationCoverageId").intValue()));
        }
        getBean("teamService").saveOrUpdateTeam(view.getModifiedTeam(), team.owner);
    }, "/telviro/Coverages/CoverageTeams.do?coverageId=" + team.owner.id);
}

// The recipient picker: the user's coverages, their teams and members as a tree kept in the session; groups:action
// with groups:path expands or collapses a node, groups:select are the paths checked. Shows the target names chosen.
function RecipientTree() {
    var tree = null;
    var read = function (user) {
        if (tree == null) {
            tree = cocoon.session.getAttribute("recipientTree");
            if (tree == null) {
                tree = new Packages.com.mitebex.apex.web.cocoon.model.RecipientTreeModel("groups",
                        getBean("webUIUtility"), user);
                tree.expandPath(Packages.org.apache.cocoon.forms.formmodel.tree.TreePath.ROOT_PATH);
                cocoon.session.setAttribute("recipientTree", tree);
            }
            tree.readFromRequest(cocoon.request);
        }
        return tree;
    };
    showCoveragePage({
        rows: function (coverage, user) {
            return treeRows(read(user), Packages.org.apache.cocoon.forms.formmodel.tree.TreePath.ROOT_PATH,
                    new java.util.ArrayList());
        },
        targetNames: function (coverage, user) { return read(user).getSelectedRecipientTargetNames(); }
    });
}

// The nodes shown under the path: each child, and the children of those expanded.
function treeRows(tree, path, rows) {
    var children = tree.getChildren(tree.getNode(path));
    for (var nodes = children == null ? null : children.iterator(); nodes != null && nodes.hasNext();) {
        var node = nodes.next();
        var child = new Packages.org.apache.cocoon.forms.formmodel.tree.TreePath(path, node.getKey());
        rows.add({path: String(child), name: node.getName(), depth: child.getPathCount(),
            selected: tree.isPathSelected(child)});
        if (tree.isExpanded(child)) {
            treeRows(tree, child, rows);
        }
    }
    return rows;
}

function DynamicTeams() {
    showCoveragePage({
        teams: function (coverage, user) { return getBean("dynamicTeamService").getDynamicTeams(user.organization); }
    });
}

// A dynamic team of the user's company (dynamicTeamId, else a new one): its name, description and the custom
// attributes checked by category (attribute<categoryId>); its members hold one of those checked in each category.
// Saving is refused while no attribute is checked.
function DynamicTeamDetails() {
    if (!startForm({})) {
        return;
    }
    var request = cocoon.request;
    var user = pageData().user;
    var service = getBean("dynamicTeamService");
    var id = request.getParameter("dynamicTeamId");
    var team = id == null || id == "" ? new Packages.com.mitebex.apex.model.DynamicTeam()
            : service.getDynamicTeam(java.lang.Long.valueOf(id));
    var view = new Packages.com.mitebex.apex.web.search.DynamicTeamSearchCriteriaView(user.organization, team);
    var error = null;
    if (request.getParameter("saveButton") != null) {
        var chosen = new java.util.ArrayList();
        for (var categories = user.organization.customAttributeCategories.iterator(); categories.hasNext();) {
            var values = request.getParameterValues("attribute" + categories.next().id);
            var ids = java.lang.reflect.Array.newInstance(java.lang.Long, values == null ? 0 : values.length);
            for (var i = 0; i < ids.length; i++) {
                ids[i] = java.lang.Long.valueOf(values[i]);
            }
            chosen.add(ids);
        }
        view.setName(request.getParameter("targetName"));
        view.setDescription(request.getParameter("description"));
        view.updateCustomAttributes(chosen);
        if (view.getCustomAttributeIdList().isEmpty()) {
            error = getBean("errorMessageService").getMessage(request.getLocale(),
                    Packages.com.mitebex.apex.web.messages.ErrorMessageType.DYNAMIC_TEAM_EMPTY_CRITERIA);
        } else {
            team = view.getModifiedDynamicTeam();
            team.setOrganization(user.organization);
            service.saveOrUpdateDynamicTeam(team);
            cocoon.redirectTo("/telviro/Coverages/DynamicTeams.do");
            return;
        }
    }
    showCoveragePage({
        view: function () { return view; },
        error: function () { return error; },
        members: function () { return team.id == null ? null : service.getMembers(team); }
    });
}
