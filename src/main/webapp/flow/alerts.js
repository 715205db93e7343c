// Page flow of the alerts pages.

var alertsModel = Packages.com.mitebex.apex.model;
var alertsSearch = Packages.com.mitebex.apex.model.search;
var alertsViews = Packages.com.mitebex.apex.web.view.alerts;

// Renders a company-wide page when the user may view it (a page with a registered action skips
// GoverningAction's permission check).
function alertsCompanyPage(fill) {
    if (!permitted()) {
        return;
    }
    alertsPage(fill);
}

// Renders the current page with the page data, once fill has added its own values to them.
function alertsPage(fill) {
    var data = pageData();
    data.zone = data.user.preferredTimezone.timeZone;
    data.org = data.webUtil.getRequestedOrganization(cocoon.request);
    fill(data);
    cocoon.sendPage("view/" + cocoon.parameters.page, data);
}

function alertsParameter(name, fallback) {
    var value = cocoon.request.getParameter(name);
    return value == null || value == "" ? fallback : value;
}

// Takes a session attribute away for this one rendering.
function alertsFlash(name) {
    var value = cocoon.session.getAttribute(name);
    cocoon.session.removeAttribute(name);
    return value;
}

function alertsAllRows() {
    var pagination = new alertsSearch.PaginationSettings();
    pagination.setCurrentPageNumber(1);
    return pagination;
}

function alertsCriterion(field, value) {
    var criterion = new alertsSearch.BasicSearchCriterionImpl();
    criterion.setSearchFieldName(field.getAccessorName());
    criterion.setValue(value);
    return criterion;
}

// My alerts: the user's person notifications not completed yet, with their reply choices; apart, those
// that came from a subscription.
function Alerts() {
    alertsPage(function (data) {
        data.errors = alertsFlash("alertActionErrors");
        data.replied = alertsFlash("newAlertActionIds");
        var criteria = new alertsSearch.HibernateSearchCriteriaImpl();
        criteria.addSearchCriterion(alertsCriterion(alertsSearch.AlertSearchFieldName.RECIPIENT, data.user));
        criteria.addSearchCriterion(alertsCriterion(alertsSearch.AlertSearchFieldName.STATE, java.lang.Boolean.TRUE));
        var page = getBean("personNotificationDAO").findPersonNotifications(criteria, null, alertsAllRows(),
            Packages.com.mitebex.apex.web.services.ArchiveNotificationServiceImpl.getRuntimeOnlyEntityNames());
        data.alerts = new java.util.ArrayList();
        data.subscribed = new java.util.ArrayList();
        for (var i = page.personNotifications.iterator(); i.hasNext();) {
            var n = i.next();
            data.alerts.add(new alertsViews.AlertViewImpl(n));
            if (n.relatedSubscription != null) {
                data.subscribed.add(new alertsViews.SubscribedAlertViewImpl(n));
            }
        }
    });
}

// The live notifications (device deliveries) of the user's alerts.
function NotificationsReport() {
    alertsPage(function (data) {
        data.notifications = getBean("notificationService").getAllNotificationsForPerson(data.user);
    });
}

// The search window of the past alerts pages (default: today), from the request.
function alertsWindow(search) {
    search.setStartDate(alertsParameter("startDate", search.startDate));
    search.setStartTime(alertsParameter("startTime", search.startTime));
    search.setEndDate(alertsParameter("endDate", search.endDate));
    search.setEndTime(alertsParameter("endTime", search.endTime));
    return search;
}

function alertsPastRows(notifications) {
    var rows = new java.util.ArrayList();
    for (var i = notifications.iterator(); i.hasNext();) {
        var n = i.next();
        var replier = n.deliveryStatus.name() == "RECEIVED_RESPONSE" && n.isPersonNotification() ? n.recipient : null;
        rows.add(new alertsViews.PastAlertViewImpl(n, replier, getBean("notificationService")));
    }
    return rows;
}

// Past alerts of the user in a date and time window, from the runtime or the archive.
function PastAlerts() {
    alertsPage(function (data) {
        data.search = alertsWindow(new Packages.com.mitebex.apex.web.search.PastAlertsSearchCriteriaView(data.org));
        data.alerts = alertsPastRows(getBean("archiveNotificationService").findPastPersonNotifications(
            data.search.getSearchCriteria(data.user), null, alertsAllRows(),
            alertsParameter("selectFrom", "Runtime")).personNotifications);
    });
}

// Past alerts of the groups the user covers, in a date and time window.
function PastGroupAlerts() {
    alertsPage(function (data) {
        data.search = alertsWindow(new Packages.com.mitebex.apex.web.search.PastGroupAlertsSearchCriteriaView(data.org));
        var groups = new java.util.ArrayList(getBean("groupService").getCoveragesForUser(data.user));
        data.alerts = alertsPastRows(getBean("archiveNotificationService").findPastGroupNotifications(
            data.search.getSearchCriteria(groups, data.user), alertsAllRows(),
            alertsParameter("selectFrom", "Runtime")).groupNotifications);
    });
}

// One alert: the event, the notification tree under it, its recipients, the alert's own tree (expanded) and
// deliveries, the event's audit trail (chronological, or hierarchical when asked; filtered to the records whose
// field filterField holds the text filter, and sorted by time, type or message when asked) and its data. The
// event defaults to the alert's, the alert to the event's first.
function AlertDetails() {
    var notificationId = java.lang.Long.parseLong(alertsParameter("notificationId", "0"));
    var eventId = cocoon.request.getParameter("eventId") != null ? java.lang.Long.parseLong(cocoon.request.getParameter("eventId"))
        : getBean("archiveNotificationService").getRecipientNotification(notificationId).eventId;
    var archive = getBean("archiveService");
    alertsPage(function (data) {
        data.recipients = alertsRecipientHistory(archive.getEvent(eventId));
        if (notificationId == 0 && !data.recipients.isEmpty()) {
            notificationId = data.recipients.get(0).alertId;
        }
        data.event = archive.getEventView(eventId, notificationId, getBean("archiveNotificationService"), data.org.id);
        data.history = archive.getNotificationSummary(eventId, data.user, null, false);
        data.expanded = archive.getNotificationExpanded(notificationId, data.user, false);
        data.deliveries = archive.getNotificationDetails(notificationId, data.zone);
        data.notificationId = notificationId;
        var locale = new java.util.Locale(data.user.preferredLanguage.code);
        data.auditMode = alertsParameter("audit", "");
        data.audit = data.auditMode == "hierarchical"
            ? archive.getHierarchicalEventAuditReportRows(eventId, data.zone, data.webUtil.userMessageService, locale, false)
            : archive.getChronologicalEventAuditReportRows(eventId, data.zone, data.webUtil.userMessageService, locale, false);
        data.sort = alertsParameter("sort", "");
        data.ascending = alertsParameter("ascending", "true") == "true";
        data.filterField = alertsParameter("filterField", "message");
        data.filter = alertsParameter("filter", "");
        data.filterFields = java.util.Arrays.asList("message type time".split(" "));
        data.auditLink = "?eventId=" + eventId + "&notificationId=" + notificationId + "&audit=" + data.auditMode
            + "&filterField=" + data.filterField + "&filter=" + java.net.URLEncoder.encode(data.filter, "UTF-8");
        if (data.audit != null) {
            data.audit = new java.util.ArrayList(data.audit);
            if (data.filter != "") {
                var criterion = new alertsSearch.BasicSearchCriterionImpl();
                criterion.setSearchFieldName(data.filterField);
                criterion.setOperator(alertsSearch.SearchType.CONTAINS);
                criterion.setIsCaseInsensitive(true);
                criterion.setValue(data.filter);
                data.audit = archive.filterEventAuditReport(data.audit, java.util.Collections.singletonList(criterion));
                data.auditError = data.audit.isEmpty() ? "No audit record holds \"" + data.filter + "\" in its " + data.filterField + "." : null;
            }
            if (data.sort != "") {
                archive.sortEventAuditReport(data.audit, data.sort, data.ascending);
            }
        }
        data.eventData = archive.getEventDataPage(eventId, data.zone);
    });
}

// The history of each person, group and team the event was sent to, people with their devices.
function alertsRecipientHistory(event) {
    var kinds = Packages.com.mitebex.apex.model.notifications;
    var rows = new java.util.ArrayList();
    for (var s = event.sourceNotifications.iterator(); s.hasNext();) {
        for (var i = s.next().childrenRecursive.iterator(); i.hasNext();) {
            var n = i.next();
            if (n instanceof kinds.person.PersonNotification) {
                rows.add(new alertsViews.AlertDeviceHistoryViewImpl(event, n));
            } else if (n instanceof kinds.group.GroupNotification) {
                rows.add(new alertsViews.AlertGroupHistoryViewImpl(event, n));
            } else if (n instanceof kinds.team.TeamNotification) {
                rows.add(new alertsViews.AlertTeamHistoryViewImpl(event, n));
            }
        }
    }
    return rows;
}

// The events sent to a recipient (default: the user), newest first, from the runtime or the archive; or the
// company's events of the incident id searched for.
function EventActivity() {
    alertsPage(function (data) {
        var archive = getBean("archiveService");
        data.incidentId = alertsParameter("incidentId", "");
        if (data.incidentId != "") {
            var rows = new java.util.ArrayList();
            for (var e = archive.getEventsByIncidentId(data.incidentId).iterator(); e.hasNext();) {
                var event = e.next();
                if (String(event.companyId) == String(data.org.id)) {
                    rows.add(archive.buildActivityReportRowFromEvent(event, data.zone));
                }
            }
            if (!rows.isEmpty()) {
                data.activity = new alertsModel.reports.EventActivityPageImpl();
                data.activity.setActivityReportRows(rows);
                return;
            }
            data.error = "No event of this company has the incident id \"" + data.incidentId + "\".";
        }
        data.activity = archive.getPageOfEventActivity(
            java.lang.Long.parseLong(alertsParameter("recipientId", String(data.user.id))), null,
            alertsParameter("sort", "creationDate"), false, data.zone, 1, 0, null, data.org.id,
            alertsParameter("selectFrom", "Runtime"));
    });
}

// The company's live notifications still waiting for delivery, or all of them (list=total; of every company for a
// super administrator), or those sent to the devices whose number or address holds the text searched for, from the
// runtime or the archive.
function LiveNotifications() {
    var archive = getBean("archiveService");
    alertsCompanyPage(function (data) {
        var device = cocoon.request.getParameter("device");
        if (alertsParameter("list", "") == "total") {
            data.total = new java.util.ArrayList();
            for (var i = archive.getPageOfTotalLiveNotifications(1, 0).liveNotifications.iterator(); i.hasNext();) {
                var n = i.next();
                if (data.user.superAdmin || String(n.event.companyId) == String(data.org.id)) {
                    data.total.add(n);
                }
            }
            return;
        }
        if (device == null || device == "") {
            data.live = archive.getPageOfActiveLiveNotifications(data.zone, 1, 0, data.org.id, false);
            return;
        }
        var search = archive.getLiveNotificationsSearchInstance();
        var criterion = new alertsSearch.BasicSearchCriterionImpl();
        criterion.setSearchFieldName("devicePIN");
        criterion.setOperator(alertsSearch.SearchType.CONTAINS);
        criterion.setValue(device);
        search.criteria.add(criterion);
        search.setPageSize(0);
        data.live = archive.getSubmittedNotificationPage(search, data.zone, alertsParameter("selectFrom", "Runtime"), false);
        data.error = data.live.activityReportRows.isEmpty() ? "No live notification went to a device holding \"" + device + "\"." : null;
    });
}

// Events, sends and replies of the company in a window of days (default: the last day; a days value that is not a
// whole number is refused), per domain, and the totals of every company.
function CompanyThroughput() {
    var reports = alertsModel.reports;
    var byProtocol = [reports.SendCountByProtocol.SortType.Protocol, reports.SendCountByProtocol.SortOrder.Ascending];
    var replies = [reports.ReplyCountByProtocol.SortType.Protocol, reports.ReplyCountByProtocol.SortOrder.Ascending];
    alertsCompanyPage(function (data) {
        var end = new java.util.Date();
        var days = data.days = alertsParameter("days", "1");
        if (!/^0*[1-9]\d{0,3}$/.test(days)) {
            data.error = "Enter the number of days as a whole number from 1 to 9999.";
            days = 1;
        }
        data.range = new alertsModel.time.DateRangeImpl(new java.util.Date(end.getTime() - days * 86400000), end);
        var reporting = getBean("reportingService");
        data.throughput = reporting.queryCompanyThroughput(
            reports.EventCountBySender.SortType.Sender, reports.EventCountBySender.SortOrder.Ascending,
            byProtocol[0], byProtocol[1], replies[0], replies[1], data.range, data.org.id);
        data.domains = reporting.queryCompanyDomainSummary(
            reports.CompanyDomainSummary.SortType.Domain, reports.CompanyDomainSummary.SortOrder.Ascending,
            byProtocol[0], byProtocol[1],
            reports.SendCountBySubscription.SortType.Name, reports.SendCountBySubscription.SortOrder.Ascending,
            byProtocol[0], byProtocol[1], replies[0], replies[1], data.range, data.org.id);
        var sends = new java.util.ArrayList();
        for (var p = 0; p < data.throughput.sendCountByProtocol.length; p++) {
            var row = data.throughput.sendCountByProtocol[p];
            sends.add(new Packages.com.mitebex.apex.web.reports.ProtocolSendCount(row.protocol, row.count));
        }
        data.protocolSends = Packages.com.mitebex.apex.web.reports.ProtocolSendCount.sort(
            sends.toArray(java.lang.reflect.Array.newInstance(Packages.com.mitebex.apex.web.reports.ProtocolSendCount, 0)));
        // replies per protocol, each with its device row: the device type's name, type and count
        var replyRows = java.lang.reflect.Array.newInstance(Packages.com.mitebex.apex.web.reports.ProtocolReplyCount,
            data.throughput.repliesByDeviceByProtocol.length);
        for (var r = 0; r < replyRows.length; r++) {
            var reply = data.throughput.repliesByDeviceByProtocol[r];
            var type = Packages.com.mitebex.apex.model.devices.DeviceType.convertToDeviceType(reply.protocol);
            var device = java.lang.reflect.Array.newInstance(Packages.com.mitebex.apex.web.reports.DeviceReplyCount, 1);
            device[0] = new Packages.com.mitebex.apex.web.reports.DeviceReplyCount(
                type != null ? type.formattedName : reply.protocol, reply.protocol, reply.count);
            replyRows[r] = new Packages.com.mitebex.apex.web.reports.ProtocolReplyCount(reply.protocol,
                Packages.com.mitebex.apex.web.reports.DeviceReplyCount.sort(device));
        }
        data.protocolReplies = Packages.com.mitebex.apex.web.reports.ProtocolReplyCount.sort(replyRows);
        data.totals = new java.util.ArrayList();
        for (var o = getBean("orgService").getAllOrganizations().iterator(); o.hasNext();) {
            var org = o.next();
            data.totals.add(new Packages.com.mitebex.apex.web.reports.MessageThroughputTotal(org.id, org.name,
                getBean("eventService").getEventCount(data.range, org.id),
                getBean("notificationService").getSendCount(data.range, org.id),
                getBean("notificationService").getReplyCount(data.range, org.id)));
        }
    });
}

// Recipient performance, kept in the session: the user and the people he supervises, or, drilled down (drill: one
// of the people shown), that person and those he supervises, back up again with back; each with his replies in the
// window (startDate to endDate, yyyy/MM/dd, at most 31 days; the last week to begin with), and the replies per day
// of the trend target (trendId: one of the people shown; the user to begin with) as chart data.
function RecipientPerformance() {
    var views = Packages.com.mitebex.apex.web.view.reports;
    alertsCompanyPage(function (data) {
        var search = cocoon.session.getAttribute("recipientPerformance");
        if (search == null || String(search.organization.id) != String(data.org.id)) {
            search = new views.RecipientPerformanceSearchCriteriaView(data.zone, 31, 6, 7);
            search.setOrganization(data.org);
            search.setTargetRecipientIdForTrend(data.user.id);
            var reportees = new java.util.ArrayList();
            for (var r = data.user.personsSupervised.iterator(); r.hasNext();) {
                reportees.add(r.next().id);
            }
            search.setOriginalReportees(reportees);
            cocoon.session.setAttribute("recipientPerformance", search);
        }
        data.search = search;
        var start = cocoon.request.getParameter("startDate");
        if (start != null) {
            var before = [search.startDate, search.endDate];
            search.setStartDate(start);
            search.setEndDate(alertsParameter("endDate", ""));
            if (!alertsDay(start) || !alertsDay(search.endDate) || !search.hasValidDateRange()
                    || Math.round((search.buildDateRange().endDate.time - search.buildDateRange().startDate.time) / 86400000) > 31) {
                data.error = "Enter the window as yyyy/MM/dd dates, the start before the end, at most 31 days apart.";
                search.setStartDate(before[0]);
                search.setEndDate(before[1]);
            }
        }
        if (cocoon.request.getParameter("back") != null) {
            search.popContext();
        }
        var people = recipientPerformancePeople(search, data.user);
        var chosen = function (name) {
            var id = cocoon.request.getParameter(name);
            for (var i = people.iterator(); id != null && i.hasNext();) {
                var person = i.next();
                if (String(person.id) == String(id)) {
                    return person;
                }
            }
            if (id != null) {
                data.error = "Choose one of the people shown.";
            }
            return null;
        };
        var drilled = chosen("drill");
        if (drilled != null) {
            search.setContextBranch(drilled.id + "|" + drilled.displayName);
            people = recipientPerformancePeople(search, data.user);
        }
        var target = chosen("trendId");
        if (target != null) {
            search.setTargetRecipientIdForTrend(target.id);
        }
        var notifications = getBean("notificationService");
        var range = search.buildDateRange();
        var stats = new java.util.ArrayList();
        for (var p = people.iterator(); p.hasNext();) {
            var person = p.next();
            var stat = new alertsModel.reports.PerformanceAggregateStat();
            stat.setRecipientId(person.id);
            stat.setDisplayName(person.displayName);
            stat.setOrgId(person.organization.id);
            stat.setOrgName(person.organization.name);
            stat.setReplyCount(notifications.getPersonReplyCount(range, person));
            stats.add(stat);
        }
        search.setResults(stats);

        target = getBean("personService").getPerson(search.targetRecipientIdForTrend);
        data.target = target.displayName;
        data.trend = new Packages.com.mitebex.apex.web.reports.performance.TrendingPlotData(
            range.startDate, range.endDate, data.zone);
        data.trend.setResolution(Packages.com.mitebex.foundation.utility.TimeUnit.DAYS);
        var points = new java.util.ArrayList();
        for (var d = search.dateRanges.iterator(); d.hasNext();) {
            points.add(new java.lang.Double(notifications.getPersonReplyCount(d.next(), target)));
        }
        data.trend.setPoints(points);
    });
}

// The people of the recipient performance report: the person drilled down to last (else the user) and the people
// he supervises (the user's as they were when the report began).
function recipientPerformancePeople(search, user) {
    var ids = search.contextRecipientIds;
    var head = ids.isEmpty() ? user : getBean("personService").getPerson(ids.get(0));
    var people = new java.util.ArrayList();
    people.add(head);
    if (ids.isEmpty()) {
        for (var r = search.originalReportees.iterator(); r.hasNext();) {
            people.add(getBean("personService").getPerson(r.next()));
        }
    } else {
        people.addAll(head.personsSupervised);
    }
    return people;
}

// Whether the text is a day written yyyy/MM/dd.
function alertsDay(text) {
    return strictDate(text, "yyyy/MM/dd") != null;
}
