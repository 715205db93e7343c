// Page flow of the subscriptions pages.

// Shows the page named (view/<page>) through showCompanyPage.
function showSubscriptionsPage(page, values) {
    showCompanyPage(values, page);
}

// The text given, without leading and trailing blanks ("" for none).
function trimmed(value) {
    return value == null ? "" : String(new java.lang.String(value).trim());
}

// The company's scheduled message whose event template the request names (templateId), or null.
function requestedScheduledMessage(companyId) {
    var templateId = requestedId("templateId");
    for (var m = getBean("scheduledMessagingService").getScheduledMessages(companyId).iterator(); templateId != null && m.hasNext();) {
        var scheduled = m.next();
        if (String(scheduled.eventTemplate.id) == String(templateId)) {
            return scheduled;
        }
    }
    return null;
}

// The persons of the company named by the target names of the text (comma separated); unknown names are passed over.
function personsNamed(text, companyId) {
    var persons = new java.util.ArrayList();
    var names = trimmed(text).split(",");
    var personService = getBean("personService");
    for (var i = 0; i < names.length; i++) {
        var person = trimmed(names[i]) == "" ? null : personService.getPersonByTargetNameInOrg(trimmed(names[i]), companyId);
        if (person != null) {
            persons.add(person);
        }
    }
    return persons;
}

// The company's device names of the types a device filter takes (DeviceFilterType ALL's): no Virtual or Browser names.
function filterableDeviceNames(company) {
    var all = Packages.com.mitebex.apex.web.view.messaging.DeviceFilterType.ALL;
    var types = all.getDeviceTypes(all);
    var names = new java.util.ArrayList();
    for (var n = company.orgDeviceNames.iterator(); n.hasNext();) {
        var name = n.next();
        if (types.contains(name.type)) {
            names.add(name);
        }
    }
    return names;
}

function requestedId(name) {
    var id = cocoon.request.getParameter(name);
    return id == null || id == "" ? null : java.lang.Long.valueOf(id);
}

// The company's event domains; for the chosen one (eventDomainId) its predicates and integration services.
// An exported integration (EventDomainsAction) is sent as an XML file instead.
function EventDomains() {
    var exported = cocoon.request.getAttribute("IntegrationExport");
    if (exported != null) {
        cocoon.response.setHeader("Content-Disposition",
                "attachment; filename=\"" + cocoon.request.getAttribute("targetFileName") + "\"");
        var parser = cocoon.getComponent(Packages.org.apache.excalibur.xml.dom.DOMParser.ROLE);
        var integration = parser.parseDocument(new Packages.org.xml.sax.InputSource(new java.io.ByteArrayInputStream(exported)));
        cocoon.releaseComponent(parser);
        showSubscriptionsPage("IntegrationExport", {integration: function () { return integration; }});
        return;
    }
    var id = requestedId("eventDomainId");
    var domain = id == null ? null : getBean("subscriptionService").getEventDomain(String(id));
    showSubscriptionsPage("EventDomains", {
        domains: function (company) { return company.eventDomains.values(); },
        domain: function () { return domain; },
        services: function () { return domain == null ? null : getBean("integrationManagementService").getIntegrationServices(id); },
        errors: requestAttribute("errorMessages"),
        predicateErrors: requestAttribute("errorMessageList"),
        messageDomains: function () { return domain == null ? null : getBean("messageDomainService").getMessageDomainsByEventDomain(domain); },
        constants: function () {
            var service = getBean("eventDomainConstantService");
            var deleted = requestedId("deleteConstantId");
            if (deleted != null) {
                service.deleteConstant(deleted);
            }
            return domain == null ? null : service.getConstants(id);
        },
        panels: function () {
            var service = getBean("eventDomainService");
            var deleted = requestedId("deletePanelId");
            if (deleted != null) {
                service.deleteCustomMessagingPanel(deleted);
            }
            return domain == null ? null : service.getCustomMessagingPanels(id);
        }
    });
}

function SubscriptionDomains() {
    showSubscriptionsPage("SubscriptionDomains", {
        domains: function (company, user) { return getBean("subscriptionService").getSubscriptionDomainsByPerson(user); },
        undeletable: requestAttribute("undeletableSubscriptionDomains")
    });
}

// Shows the edit form of the current page with the values (showForm), and saves it through the function given once
// the form's rules accept it; then shows the page given. The ids are request parameters the rules read: the template
// sends them back as hidden fields. The session values are set for the rules that read them there.
function subscriptionsForm(ids, values, save, done, sessionValues) {
    companyForm(sessionValues, values, {company: getBean("webUIUtility").getRequestedOrganization(cocoon.request), ids: ids},
            save, done);
}

function EventDomainDetails() {
    var id = requestedId("eventDomainId");
    var service = getBean("subscriptionService");
    var domain = id == null ? null : service.getEventDomain(String(id));
    subscriptionsForm({eventDomainId: id == null ? "0" : id}, {name: domain == null ? null : domain.name}, function (company, form) {
        domain = id == null ? new Packages.com.mitebex.apex.model.EventDomain() : service.getEventDomain(String(id));
        domain.name = form.getChild("name").getValue();
        getBean("eventDomainService").saveEventDomain(domain, company.id);
    }, "/telviro/Admin/EventDomains/EventDomains.do");
}

// A predicate added to an event domain: its name, type, rank and, for a list predicate, its values (one a line).
function PredicateDetails() {
    var id = requestedId("eventDomainId");
    subscriptionsForm({eventDomainId: id}, {}, function (company, form) {
        var domain = getBean("subscriptionService").getEventDomain(String(id));
        var predicate = new Packages.com.mitebex.apex.model.Predicate();
        predicate.name = form.getChild("name").getValue();
        predicate.type = Packages.com.mitebex.apex.model.CustomType.valueOf(form.getChild("type").getValue());
        var rank = form.getChild("rankingNumber").getValue();
        predicate.rankingNumber = rank == null ? 0 : rank.intValue();
        var values = form.getChild("values").getValue();
        if (values != null) {
            var lines = String(values).split("\n");
            for (var i = 0; i < lines.length; i++) {
                if (trimmed(lines[i]) != "") {
                    var value = new Packages.com.mitebex.apex.model.PredicateListValue();
                    value.predicate = predicate;
                    value.value = trimmed(lines[i]);
                    predicate.listValues.add(value);
                }
            }
        }
        domain.predicates.add(predicate);
        getBean("eventDomainService").saveEventDomain(domain, company.id);
    }, "/telviro/Admin/EventDomains/EventDomains.do?eventDomainId=" + id);
}

function IntegrationServiceDetails() {
    var id = requestedId("integrationServiceId");
    var domainId = requestedId("eventDomainId");
    var services = getBean("integrationManagementService");
    var service = id == null ? null : services.getIntegrationService(id);
    var decimal = function (value) { return new java.math.BigDecimal(String(value)); };
    subscriptionsForm({eventDomainId: domainId, service: service, held: heldIds(service ? service.roles : null)}, {name: service == null ? null : service.name, serviceId: decimal(id == null ? 0 : id),
            eventDomainId: decimal(domainId)}, function (company, form) {
        service = id == null ? new Packages.com.mitebex.apex.model.agent.integration.IntegrationServiceImpl() : services.getIntegrationService(id);
        service.name = form.getChild("name").getValue();
        service.eventDomain = getBean("subscriptionService").getEventDomain(String(domainId));
        // the roles that may use it (IntegrationServiceRolesView): any role, or those chosen (roleId)
        var roles = new Packages.com.mitebex.apex.web.view.beans.IntegrationServiceRolesView(service, new java.util.ArrayList());
        roles.accessAllRoles = cocoon.request.getParameter("accessAllRoles") != null;
        var chosen = cocoon.request.getParameterValues("roleId");
        if (chosen != null) {
            roles.addSelectedIds(chosen);
        }
        roles.modifyIntegrationService(service, getBean("accessService"));
        services.saveIntegrationService(service);
    }, "/telviro/Admin/EventDomains/EventDomains.do?eventDomainId=" + domainId);
}

// A subscription domain: its name and the predicates (of the company's event domains) its subscriptions filter on.
function SubscriptionDomainDetails() {
    var id = requestedId("subscriptionDomainId");
    var service = getBean("subscriptionService");
    var domain = id == null ? null : service.getSubscriptionDomain(id);
    var orgId = getBean("webUIUtility").getRequestedOrganization(cocoon.request).id;
    subscriptionsForm({subscriptionDomainId: id == null ? "0" : id, orgId: String(orgId), held: heldIds(domain ? domain.predicates : null)}, {name: domain == null ? null : domain.name}, function (company, form) {
        domain = id == null ? new Packages.com.mitebex.apex.model.SubscriptionDomainImpl() : service.getSubscriptionDomain(id);
        domain.name = form.getChild("name").getValue();
        domain.organization = getBean("orgService").getOrganization(company.id);
        domain.predicates.clear();
        var chosen = cocoon.request.getParameterValues("predicateId");
        for (var i = 0; chosen != null && i < chosen.length; i++) {
            for (var domains = company.eventDomains.values().iterator(); domains.hasNext();) {
                var predicate = domains.next().getPredicateById(chosen[i]);
                if (predicate != null) {
                    domain.predicates.add(predicate);
                }
            }
        }
        service.saveOrUpdateSubscriptionDomain(domain);
    }, "/telviro/Admin/SubscriptionDomains/SubscriptionDomains.do");
}

// A subscription of a subscription domain, edited through its SubscriptionBeanImpl: name, escalation override,
// overrides, notification delay, weekly timeframe (RecurringSubscriptionScheduleView: days, start time, duration), device
// type filters (useDeviceFilter*), each predicate's operator and values (PREDICATE_OPERATOR_<name>,
// PREDICATE_VALUE_<name>), the recipients removed (removeRecipientId) and added (target names, comma separated).
function SubscriptionDetails() {
    var id = requestedId("subscriptionId");
    var domainId = requestedId("subscriptionDomainId");
    var service = getBean("subscriptionService");
    var webUtil = getBean("webUIUtility");
    var company = webUtil.getRequestedOrganization(cocoon.request);
    var user = webUtil.getLoggedInUser(cocoon.request);
    var subscription = null;
    var view = null; // its weekly timeframe: days, start time and duration
    var edit = function () {
        subscription = id == null ? new Packages.com.mitebex.apex.model.Subscription() : service.getSubscription(id);
        subscription.subscriptionDomain = service.getSubscriptionDomain(domainId);
        if (subscription.timeFrame == null) {
            subscription.timeFrame = new Packages.com.mitebex.apex.model.Subscription.TimeFrame();
        }
        if (subscription.timeFrame.timeZone == null) {
            subscription.timeFrame.changeTimeZone(user.preferredTimezone);
        }
        var rule = subscription.timeFrame.rule;
        if (rule == null) {
            // none saved yet: every day, all day, from today's midnight
            rule = new Packages.com.mitebex.apex.model.time.RepeatingPattern();
            var midnight = Packages.com.mitebex.foundation.utility.DateUtil.getTodayFromMidnight(subscription.timeFrame.timeZone.timeZone);
            rule.initialStartDate = midnight.time;
            midnight.add(java.util.Calendar.HOUR_OF_DAY, 24);
            rule.initialEndDate = midnight.time;
            for (var d = 0; d < WEEK_DAYS.length; d++) {
                rule[accessor("setOn", WEEK_DAYS[d])](true);
            }
        }
        view = new Packages.com.mitebex.apex.web.view.time.RecurringSubscriptionScheduleView(subscription, company, rule);
        var names = filterableDeviceNames(company);
        var bean = new Packages.com.mitebex.apex.web.cocoon.jsp.SubscriptionBeanImpl(subscription, view, names,
                new Packages.com.mitebex.apex.web.cocoon.jsp.DeviceFilterData(names));
        var voice = getBean("licenseComponentRegistry").getIntegerValidValue(Packages.com.mitebex.apex.licensing.LicensedComponent.NUMBER_OF_VOICE_ENGINES);
        bean.hasVoiceLicense = voice != null && voice.intValue() != 0;
        return bean;
    };
    var bean = edit();
    // the device type filters offered and those chosen ("useDeviceFilter<type>", All for every device name)
    var devices = new java.util.ArrayList(bean.getDeviceTypeOverridesAllowed());
    if (bean.allDeviceFilterAllowed) {
        devices.add(0, "useDeviceFilterAll");
    }
    var types = new java.util.HashSet();
    for (var n = bean.deviceFilterData.filteredDevices.iterator(); n.hasNext();) {
        types.add(n.next().type);
    }
    var values = {name: id == null ? null : bean.name, startTime: bean.startTime, durationHours: bean.durationHours,
            durationMinutes: bean.durationMinutes};
    for (var d = 0; d < WEEK_DAYS.length; d++) {
        values[WEEK_DAYS[d]] = java.lang.Boolean.valueOf(bean[accessor("isOn", WEEK_DAYS[d])]());
    }
    subscriptionsForm({subscriptionDomainId: domainId, subscriptionId: id == null ? "0" : id, organizationId: String(company.id),
            bean: bean, devices: devices, checkedDevices: bean.getWebDeviceTypeNames(types),
            days: WEEK_DAYS}, values, function (company, form) {
        bean = edit();
        bean.readFromRequest(cocoon.request);
        // the timeframe kept from its first day, at the start time and for the duration given, on the days checked
        fillShifts(view, form, view.initialStartDate, "durationHours", "durationMinutes");
        subscription.timeFrame.rule = view.buildRecurrenceRule();
        var removed = cocoon.request.getParameterValues("removeRecipientId");
        if (removed != null) {
            bean.removeRecipients(java.util.Arrays.asList(removed));
        }
        bean.addRecipient(personsNamed(cocoon.request.getParameter("recipients"), company.id));
        if (id == null) {
            subscription.managers.add(user);
        }
        service.saveOrUpdateSubscription(bean.getSubscriptionValues(subscription, user));
    }, "/telviro/Admin/SubscriptionDomains/SubscriptionDomains.do");
}

// The subscriptions of the subscription domain chosen (SubscriptionSearchView) whose values of the predicates filled in
// (predicate_<name>, values comma separated) hold one of the values given.
function SubscriptionSearch() {
    var service = getBean("subscriptionService");
    var user = getBean("webUIUtility").getLoggedInUser(cocoon.request);
    var search = new Packages.com.mitebex.apex.web.search.SubscriptionSearchView(service,
            new java.util.ArrayList(service.getSubscriptionDomainsByPerson(user)));
    search.delimiter = ",";
    var found = new java.util.ArrayList();
    if (requestedId("subscriptionDomainId") != null) {
        search.subscriptionDomainId = requestedId("subscriptionDomainId");
    }
    for (var p = 0; search.predicateList != null && p < search.predicateList.size(); p++) {
        var predicate = search.predicateList.get(p);
        predicate.value = trimmed(cocoon.request.getParameter("predicate_" + predicate.label));
    }
    for (var s = search.subscriptionDomain == null ? null : search.subscriptionDomain.subscriptions.iterator(); s != null && s.hasNext();) {
        var subscription = s.next();
        var matches = true;
        for (var e = search.mapOfPredicateValues.entrySet().iterator(); e.hasNext();) {
            var wanted = e.next();
            var held = false;
            for (var v = subscription.predicateValues.iterator(); v.hasNext();) {
                var value = v.next();
                for (var w = wanted.value.iterator(); String(value.predicateName) == String(wanted.key) && w.hasNext();) {
                    held = value.values.contains(trimmed(w.next())) || held;
                }
            }
            matches = matches && held;
        }
        if (matches) {
            found.add(subscription);
        }
    }
    showSubscriptionsPage("SubscriptionSearch", {
        search: function () { return search; },
        found: function () { return found; }
    });
}

// Who may observe a coverage (coverageId), saved when asked (save; GroupObserversView): every role, or the roles checked
// (roleId, administrative groups).
function CoverageObservers() {
    var coverage = getBean("groupService").getCoverage(requestedId("coverageId"));
    if (cocoon.request.getParameter("save") != null && getBean("webUIUtility").hasPermissionForRequest(cocoon.request)) {
        var view = new Packages.com.mitebex.apex.web.view.beans.GroupObserversView(coverage, new java.util.ArrayList());
        view.allRolesObserve = cocoon.request.getParameter("allRolesObserve") != null;
        view.addSelectedIds(cocoon.request.getParameterValues("roleId"));
        getBean("groupService").saveOrUpdateGroup(view.modifyGroup(coverage, getBean("accessService")));
    }
    showSubscriptionsPage("CoverageObservers", {coverage: function () { return coverage; }});
}

// Whether integration agents are checked (acssCtrlChecking) and the agents allowed (integrationAgents, one a line),
// saved when asked (save; IntegrationAgentAccessControlView).
function IntegrationAgentAccessControl() {
    var service = getBean("integrationManagementService");
    var control = service.getIntegrationAgentAccessControl();
    if (cocoon.request.getParameter("save") != null && getBean("webUIUtility").hasPermissionForRequest(cocoon.request)) {
        var view = new Packages.com.mitebex.apex.web.view.beans.IntegrationAgentAccessControlView(control);
        view.acssCtrlChecking = cocoon.request.getParameter("acssCtrlChecking") != null;
        var agents = new java.util.HashSet();
        var lines = trimmed(cocoon.request.getParameter("integrationAgents")).split("\n");
        for (var i = 0; i < lines.length; i++) {
            if (trimmed(lines[i]) != "") {
                agents.add(trimmed(lines[i]));
            }
        }
        view.integrationAgents = agents;
        service.saveIntegrationAgentAccessControl(view.modifyIntegrationAgentAccessControl(control));
    }
    showSubscriptionsPage("IntegrationAgentAccessControl", {control: function () { return control; }});
}

// The recipients of a subscription (subscriptionId), removed or copied from another subscription by AlertsAction.
function Subscribers() {
    var service = getBean("subscriptionService");
    var subscription = service.getSubscription(requestedId("subscriptionId"));
    showSubscriptionsPage("Subscribers", {
        subscription: function () { return subscription; },
        subscriptions: function () { return subscription.subscriptionDomain.subscriptions; }
    });
}

// A message domain of an event domain (eventDomainId): its name and the event domain's predicates it uses.
function MessageDomainDetails() {
    var id = requestedId("messageDomainId");
    var domainId = requestedId("eventDomainId");
    var service = getBean("messageDomainService");
    var messageDomain = id == null ? null : service.getMessageDomainById(id);
    var predicates = new java.util.ArrayList(getBean("subscriptionService").getEventDomain(String(domainId)).predicates);
    subscriptionsForm({eventDomainId: domainId, predicates: predicates, held: heldIds(messageDomain ? messageDomain.predicates : null, "predicate")}, {name: messageDomain == null ? null : messageDomain.name},
            function (company, form) {
        messageDomain = id == null ? new Packages.com.mitebex.apex.model.messaging.MessageDomain() : service.getMessageDomainById(id);
        messageDomain.name = form.getChild("name").getValue();
        messageDomain.eventDomain = getBean("subscriptionService").getEventDomain(String(domainId));
        messageDomain.predicates.clear();
        var chosen = cocoon.request.getParameterValues("predicateId");
        for (var i = 0; chosen != null && i < chosen.length; i++) {
            var used = new Packages.com.mitebex.apex.model.messaging.MessageDomainPredicate();
            used.messageDomain = messageDomain;
            used.predicate = messageDomain.eventDomain.getPredicateById(chosen[i]);
            messageDomain.predicates.add(used);
        }
        service.saveMessageDomain(messageDomain);
    }, "/telviro/Admin/EventDomains/EventDomains.do?eventDomainId=" + domainId, {messageDomainId: id});
}

// The company's scenarios; sendScenarioId sends one (then the sent messages are shown).
function Scenarios() {
    var id = requestedId("sendScenarioId");
    var webUtil = getBean("webUIUtility");
    if (id != null && webUtil.hasPermissionForRequest(cocoon.request)) {
        getBean("enhancedMessageService").sendScenario(getBean("scenarioService").getScenario(id), webUtil.getLoggedInUser(cocoon.request));
        cocoon.redirectTo("/telviro/Messaging/SentMessages/SentMessages.do");
        return;
    }
    var search = null;
    var searchOf = function (company) {
        if (search == null) {
            // copies of the predicates of the company's message domains: the view merges list values into them
            var predicates = new java.util.LinkedHashMap();
            for (var domains = company.eventDomains.values().iterator(); domains.hasNext();) {
                for (var m = getBean("messageDomainService").getMessageDomainsByEventDomain(domains.next()).iterator(); m.hasNext();) {
                    for (var p = m.next().predicates.iterator(); p.hasNext();) {
                        var predicate = p.next().predicate;
                        var copy = new Packages.com.mitebex.apex.model.Predicate();
                        copy.name = predicate.name;
                        copy.type = predicate.type;
                        copy.listValues = new java.util.ArrayList(predicate.listValues);
                        predicates.put(predicate.id, copy);
                    }
                }
            }
            search = new Packages.com.mitebex.apex.web.search.ScenarioSearchCriteriaView(company, predicates.values());
            search.searchLogic = cocoon.request.getParameter("searchLogic");
            for (var c = search.listPredicateCriterion.iterator(); c.hasNext();) {
                var criterion = c.next();
                criterion.predicateValue = cocoon.request.getParameter("search_" + criterion.predicateName);
            }
            for (var c = search.textPredicateCriterion.iterator(); c.hasNext();) {
                var criterion = c.next();
                criterion.predicateValue = trimmed(cocoon.request.getParameter("search_" + criterion.predicateName));
            }
        }
        return search;
    };
    showSubscriptionsPage("Scenarios", {
        search: searchOf,
        scenarios: function (company) {
            var criteria = searchOf(company).searchCriteria;
            return criteria.hasCriterion() ? getBean("scenarioService").searchScenarios(company, criteria)
                    : getBean("scenarioService").getScenarios(company);
        }
    });
}

// The one-time schedule of a scenario (scenarioId): the day (yyyy/MM/dd) and time, in the user's time zone, it is planned
// for (OneTimeScenarioScheduleView over the scenario's DateRuleContainer).
function ScenarioSchedule() {
    var id = requestedId("scenarioId");
    var service = getBean("scenarioService");
    var time = Packages.com.mitebex.apex.web.view.time.OneTimeScenarioScheduleView;
    var timeZone = getBean("webUIUtility").getLoggedInUserTimeZone(cocoon.session) || java.util.TimeZone.getDefault();
    var edit = function (save) {
        var schedule = service.getScenario(id).schedule;
        if (schedule == null || !save && schedule.inclusiveRules.isEmpty()) {
            schedule = new Packages.com.mitebex.apex.model.time.DateRuleContainer(); // shown only: the view would add its rule to the stored one
        }
        var view = new time(schedule);
        view.timeZone = timeZone;
        return view;
    };
    var view = edit();
    subscriptionsForm({scenarioId: id}, {startDate: view.startDate, startTimeHour: view.startTimeHour, startTimeMinute: view.startTimeMinute},
            function (company, form) {
        view = edit(true);
        view.startDate = form.getChild("startDate").getValue();
        view.startTimeHour = form.getChild("startTimeHour").getValue();
        view.startTimeMinute = form.getChild("startTimeMinute").getValue();
        var scenario = service.getScenario(id);
        view.name = scenario.name;
        scenario.schedule = view.buildOneTimeSchedule();
        service.saveScenario(scenario);
    }, "/telviro/Messaging/Scenarios/Scenarios.do");
}

// A scenario: its name, message domain, duration (minutes) and recipients (target names, comma separated).
function ScenarioDetails() {
    var id = requestedId("scenarioId");
    var service = getBean("scenarioService");
    var scenario = id == null ? null : service.getScenario(id);
    var company = getBean("webUIUtility").getRequestedOrganization(cocoon.request);
    var messageDomains = new java.util.ArrayList();
    for (var domains = company.eventDomains.values().iterator(); domains.hasNext();) {
        messageDomains.addAll(getBean("messageDomainService").getMessageDomainsByEventDomain(domains.next()));
    }
    // what the scenario holds, shown for editing: its recipients' target names, its values by message domain
    // predicate (chosen: "<id>=<value>", text: id -> value)
    var names = [], chosen = new java.util.HashSet(), text = new java.util.HashMap();
    for (var r = scenario == null ? null : scenario.recipients.iterator(); r != null && r.hasNext();) {
        names.push(r.next().targetName);
    }
    for (var p = scenario == null ? null : scenario.predicates.iterator(); p != null && p.hasNext();) {
        var given = p.next();
        for (var v = given.selectedListValues.iterator(); v.hasNext();) {
            var held = v.next().value;
            chosen.add(given.messageDomainPredicate.id + "=" + held);
            text.put(String(given.messageDomainPredicate.id), held);
        }
    }
    subscriptionsForm({orgId: String(company.id), scenarioId: id == null ? "" : id, messageDomains: messageDomains,
            wizard: scenario == null ? null : new Packages.com.mitebex.apex.web.view.wizards.ScenarioWizard(scenario),
            scenario: scenario, chosen: chosen, text: text},
            {name: scenario == null ? null : scenario.name, duration: scenario == null ? null : new java.lang.Integer(scenario.duration),
            recipients: names.length == 0 ? null : names.join(", ")}, function (company, form) {
        scenario = id == null ? new Packages.com.mitebex.apex.model.messaging.Scenario() : service.getScenario(id);
        scenario.name = form.getChild("name").getValue();
        scenario.messageDomain = getBean("messageDomainService").getMessageDomainById(requestedId("messageDomainId"));
        var duration = form.getChild("duration").getValue();
        scenario.duration = duration == null ? 0 : duration.intValue();
        scenario.recipients.clear();
        scenario.recipients.addAll(personsNamed(form.getChild("recipients").getValue(), company.id));
        // the values given the message domain's predicates (predicate_<message domain predicate id>)
        scenario.predicates.clear();
        for (var p = scenario.messageDomain.predicates.iterator(); p.hasNext();) {
            var used = p.next();
            var values = cocoon.request.getParameterValues("predicate_" + used.id);
            var given = new Packages.com.mitebex.apex.model.messaging.ScenarioPredicateImpl(scenario, used);
            for (var v = 0; values != null && v < values.length; v++) {
                var value = new Packages.com.mitebex.apex.model.PredicateListValue();
                value.predicate = used.predicate;
                value.value = trimmed(values[v]);
                if (value.value != "") {
                    given.addSelectedListValue(value);
                }
            }
            if (!given.selectedListValues.isEmpty()) {
                scenario.predicates.add(given);
            }
        }
        service.saveScenario(scenario);
    }, "/telviro/Messaging/Scenarios/Scenarios.do");
}

// The company's scheduled messages (their Quartz schedules); deleteId deletes one; templateId shows one's event data.
function ScheduledMessages() {
    var service = getBean("scheduledMessagingService");
    showSubscriptionsPage("ScheduledMessages", {
        messages: function (company) {
            var id = requestedId("deleteId");
            if (id != null) {
                service.deleteScheduledMessage(id, company.id);
            }
            return service.getScheduledMessages(company.id);
        },
        eventData: function (company) {
            var scheduled = requestedScheduledMessage(company.id);
            return scheduled == null ? null : getBean("archiveService").getEventTemplateDataPage(scheduled.eventTemplate,
                    getBean("webUIUtility").getLoggedInUserTimeZone(cocoon.session) || java.util.TimeZone.getDefault());
        }
    });
}

// A new scheduled message: its name, Quartz cron expression and message, shown again while the expression is invalid.
function ScheduledMessageDetails() {
    var webUtil = getBean("webUIUtility");
    if (!permitted()) {
        return;
    }
    var company = webUtil.getRequestedOrganization(cocoon.request);
    var values = {ownerId: String(company.id), templateId: "0"};
    var view = {};
    var page = cocoon.parameters.page;
    var form = showForm(values, view);
    while (!Packages.org.quartz.CronExpression.isValidExpression(form.getChild("cron").getValue())) {
        values.name = form.getChild("name").getValue();
        values.cron = form.getChild("cron").getValue();
        values.message = form.getChild("message").getValue();
        view.cronError = "This is not a valid schedule.";
        form = showForm(values, view, page);
    }
    var template = new Packages.com.mitebex.apex.model.event.EventTemplate();
    template.name = form.getChild("name").getValue();
    template.cronExpression = form.getChild("cron").getValue();
    getBean("scheduledMessagingService").saveScheduledMessage(template, null, company.id,
            webUtil.getLoggedInUser(cocoon.request).webLogin, form.getChild("message").getValue());
    cocoon.redirectTo("/telviro/Messaging/ScheduledMessages/ScheduledMessages.do");
}

// The voice resources (phrases); deleteId deletes one.
function VoiceResources() {
    var service = getBean("resourceService");
    showSubscriptionsPage("VoiceResources", {
        resources: function () {
            var id = requestedId("deleteId");
            if (id != null) {
                service.deleteResource(id);
            }
            return service.getResources();
        }
    });
}

// A new phrase of one event domain or of all ("Global"); the RESOURCE_PHRASE rule reads the request's domain and id.
function VoiceResourceDetails() {
    subscriptionsForm({}, {}, function (company, form) {
        var resource = new Packages.com.mitebex.apex.model.voice.VoiceResource();
        var domain = cocoon.request.getParameter("domain");
        resource.domain = domain == null || domain == "Global" ? null : domain;
        resource.phrase = trimmed(form.getChild("phrase").getValue());
        getBean("resourceService").saveResource(resource);
    }, "/telviro/Messaging/VoiceResources/VoiceResources.do");
}

// A new constant of an event domain (eventDomainId): its name (EVENT_DOMAIN_CONST_NAME rule) and value.
function EventDomainConstantDetails() {
    var domainId = requestedId("eventDomainId");
    subscriptionsForm({}, {constantId: "0", domainId: String(domainId)}, function (company, form) {
        var constant = new Packages.com.mitebex.apex.model.EventDomainConstant();
        constant.eventDomainId = domainId;
        constant.name = form.getChild("name").getValue();
        constant.value = form.getChild("value").getValue();
        getBean("eventDomainConstantService").saveConstant(constant);
    }, "/telviro/Admin/EventDomains/EventDomains.do?eventDomainId=" + domainId);
}

// Sends a message (MessagingData from the request: eventDomain, incidentId, APPEND_SUBJECT_main, messageText,
// PREDICATE_<name>, customMessagingPanelId with its text APPEND_MESSAGE_addendum, filteredDevices: ids of company device
// names) to the recipients named (target names, comma separated): it becomes an event with its notifications. Posted
// with neither send nor schedule, the page shows the fields of the event domain chosen. Or schedules it (ScheduledMessaging.*: the cron schedule view's fields; templateId:
// the scheduled message edited, whose schedule, message and predicate values are shown back).
function SendMessage() {
    var webUtil = getBean("webUIUtility");
    if (!permitted()) {
        return;
    }
    var company = webUtil.getRequestedOrganization(cocoon.request);
    var data = new Packages.com.mitebex.apex.web.view.messaging.MessagingData();
    data.companyId = String(company.id);
    data.timezone = webUtil.getLoggedInUserTimeZone(cocoon.session) || java.util.TimeZone.getDefault();
    data.initializeSchedulingData();
    data.eventDomains = new java.util.ArrayList(company.eventDomains.values());
    data.deviceFilterData = new Packages.com.mitebex.apex.web.cocoon.jsp.DeviceFilterData(filterableDeviceNames(company));
    var service = getBean("scheduledMessagingService");
    var templateId = requestedId("templateId");
    var scheduled = requestedScheduledMessage(company.id);
    var params = new java.util.HashMap();
    for (var names = cocoon.request.getParameterNames(); names.hasMoreElements();) {
        var name = names.nextElement();
        params.put(name, cocoon.request.getParameterValues(name));
    }
    // a box a device name: DeviceFilterData takes their ids as one value, comma separated
    var ids = cocoon.request.getParameterValues("filteredDevices");
    if (ids != null) {
        var joined = java.lang.reflect.Array.newInstance(java.lang.String, 1);
        joined[0] = java.util.Arrays.asList(ids).toString().replaceAll("[\\[\\] ]", "");
        params.put("filteredDevices", joined);
    }
    // the custom messaging panels of the event domain chosen
    var panels = function () {
        for (var d = data.eventDomains.iterator(); d.hasNext();) {
            var domain = d.next();
            if (String(domain.name) == String(data.selectedEventDomainName)) {
                return getBean("eventDomainService").getCustomMessagingPanels(domain.id);
            }
        }
        return java.util.Collections.emptyList();
    };
    var addRecipients = function () {
        data.setSelectedEventDomain(cocoon.request.getParameter("eventDomain"));
        for (var p = panels().iterator(); p.hasNext();) {
            var panel = p.next();
            if (String(panel.id) == String(requestedId("customMessagingPanelId"))) {
                data.customMessagingPanel = panel;
            }
        }
        data.injectFields(params, true);
        data.incidentId = trimmed(cocoon.request.getParameter("incidentId")) || null;
        for (var persons = personsNamed(cocoon.request.getParameter("recipients"), company.id).iterator(); persons.hasNext();) {
            data.addRecipient(persons.next());
        }
    };
    var error = null;
    var recipients = trimmed(cocoon.request.getParameter("recipients"));
    if (cocoon.request.getParameter("send") != null) {
        addRecipients();
        if (data.hasRecipients() && trimmed(data.messageText) != "") {
            getBean("enhancedMessageService").sendMessage(data, webUtil.getLoggedInUser(cocoon.request));
            cocoon.redirectTo("/telviro/Messaging/SentMessages/SentMessages.do");
            return;
        }
        error = "Name at least one recipient of this company and write a message.";
    } else if (cocoon.request.getParameter("schedule") != null) {
        data.scheduledMessage = true;
        var cron = data.cronSchedule;
        error = "This is not a valid schedule.";
        try {
            // the form showed the frequency posted: its day and month boxes come checked only
            cron.setFrequency(cocoon.request.getParameter("ScheduledMessaging.scheduledMessagingType") || "ONETIME");
            addRecipients();
            // MessagingData reads no daily fields: ScheduledMessaging.Daily.<field> sets the schedule's field
            var daily = ["startDate", "startTime", "endDate", "scheduleOccurrences", "recurrenceEndType"];
            for (var d = 0; cron.frequency == "DAILY" && d < daily.length; d++) {
                var value = cocoon.request.getParameter("ScheduledMessaging.Daily." + daily[d]);
                if (value != null && value != "") {
                    cron[daily[d]] = daily[d] == "recurrenceEndType" ? java.lang.Integer.valueOf(value) : value;
                }
            }
            cron.createCronTrigger(data.timezone);
            cron.cronTrigger.setCronExpression(cron.getCronString(data.timezone));
            cron.setStartEndDateToTrigger();
            cron = cron.cronTrigger.getFireTimeAfter(null) == null ? null : cron; // one that never fires
        } catch (e) {
            cron = null;
        }
        var name = trimmed(data.eventTemplateName);
        if (name == "" || service.checkIfTemplateNameExists(name, templateId == null ? 0 : templateId, company.id)) {
            error = "Give the scheduled message a name not yet in use.";
        } else if (cron != null) {
            var template = scheduled == null ? new Packages.com.mitebex.apex.model.event.EventTemplate() : scheduled.eventTemplate;
            var message = new Packages.com.mitebex.apex.model.scheduling.ScheduledMessage();
            message.eventTemplate = template;
            data.setEventTemplateDetails(message);
            template.name = name;
            template.cronExpression = cron.cronTrigger.cronExpression;
            template.eventCommodity = getBean("enhancedMessageService").getEventData(data);
            service.saveScheduledMessage(template, cron.cronTrigger, company.id, webUtil.getLoggedInUser(cocoon.request).webLogin,
                    data.concatenatedMessageBody);
            cocoon.redirectTo("/telviro/Messaging/ScheduledMessages/ScheduledMessages.do");
            return;
        }
    } else if (cocoon.request.getParameter("eventDomain") != null) {
        addRecipients(); // the fields of the event domain chosen, with the values given so far
    } else if (scheduled != null) {
        data.loadScheduledMessage(scheduled);
        if (scheduled.eventTemplate.domain != null) {
            data.setSelectedEventDomain(scheduled.eventTemplate.domain.name);
        }
        var fields = scheduled.eventTemplate.eventCommodity;
        var field = function (name) {
            var values = fields == null ? null : fields.getStringListValue(name);
            return values == null || values.isEmpty() ? "" : values.get(0);
        };
        data.setTextFieldValue("messageText", field("payload"));
        data.setTextFieldValue("APPEND_SUBJECT_main", field("subject"));
        // the values of the domain's predicates, stored under their names in lower case (injectFields)
        for (var p = data.availablePredicateList.iterator(); p.hasNext();) {
            var predicate = p.next().name;
            data.addSelectedPredicate(predicate, field(predicate.toLowerCase()));
        }
        recipients = fields == null ? "" : String(fields.getStringListValue("recipients")).replace(/^\[|\]$/g, "");
    }
    // the schedule's day and month boxes (by frequency) and those checked
    var list = function (names) { return java.util.Arrays.asList(names.split(" ")); };
    var days = list("monday tuesday wednesday thursday friday saturday sunday");
    var boxes = new java.util.LinkedHashMap();
    boxes.put("Hourly", days);
    boxes.put("Weekly", days);
    boxes.put("Monthly", list("january february march april may june july august september october november december"));
    var checked = new java.util.ArrayList();
    for (var b = boxes.values().iterator(); b.hasNext();) {
        for (var names = b.next().iterator(); names.hasNext();) {
            var box = String(names.next());
            if (data.cronSchedule[accessor("on", box)]) {
                checked.add(box);
            }
        }
    }
    showSubscriptionsPage("SendMessage", {messaging: function () { return data; }, error: function () { return error; },
        templateId: function () { return templateId; }, checked: function () { return checked; }, recipients: function () { return recipients; },
        boxes: function () { return boxes.entrySet(); }, recurring: function () { return list("Hourly Daily Weekly Monthly"); },
        frequencies: function () { return list("ONETIME HOURLY DAILY WEEKLY MONTHLY"); }, panels: panels});
}

// The messages the user sent (SentMessageViewImpl rows), newest first.
function SentMessages() {
    showSubscriptionsPage("SentMessages", {
        messages: function (company, user) {
            var views = new java.util.ArrayList();
            for (var events = getBean("enhancedMessageService").getSentMessages(user).iterator(); events.hasNext();) {
                views.add(new Packages.com.mitebex.apex.web.view.messaging.SentMessageViewImpl(events.next()));
            }
            return views;
        },
        scenarios: function (company, user) {
            var views = new java.util.ArrayList();
            for (var sent = getBean("enhancedMessageService").getSentScenarios(user).iterator(); sent.hasNext();) {
                views.add(new Packages.com.mitebex.apex.web.view.messaging.SentScenarioViewImpl(sent.next(), getBean("eventService")));
            }
            return views;
        }
    });
}

// The subscriptions the user manages, is assigned to and subscribed to himself (the three alert-assignment views),
// for the subscription domain chosen (subscriptionDomainId) in each.
function MySubscriptions() {
    var beans = Packages.com.mitebex.apex.web.view.beans;
    var id = requestedId("subscriptionDomainId");
    showSubscriptionsPage("MySubscriptions", {
        views: function (company, user) {
            var views = new java.util.ArrayList();
            views.add(new beans.AssignAlertsView(user));
            views.add(new beans.MyAssignedAlertsView(user));
            views.add(new beans.MySubscribedAlertsView(user));
            for (var i = 0; i < views.size() && id != null; i++) {
                views.get(i).subscriptionDomainId = id;
            }
            return views;
        },
        titles: function () {
            var titles = new java.util.ArrayList();
            titles.add("Subscriptions I manage");
            titles.add("Subscriptions I am assigned to");
            titles.add("Subscriptions I subscribed to");
            return titles;
        }
    });
}

// A new custom messaging panel of an event domain (eventDomainId); the CUSTOM_MESSAGING_PANEL rule keeps its name
// unique in the company.
function CustomMessagingPanelDetails() {
    var domainId = requestedId("eventDomainId");
    subscriptionsForm({}, {customMessagingPanelId: "0"}, function (company, form) {
        var panel = new Packages.com.mitebex.apex.model.messaging.CustomMessagingPanelImpl();
        panel.name = trimmed(form.getChild("name").getValue());
        panel.eventDomain = getBean("subscriptionService").getEventDomain(String(domainId));
        getBean("eventDomainService").saveCustomMessagingPanel(panel);
    }, "/telviro/Admin/EventDomains/EventDomains.do?eventDomainId=" + domainId);
}
