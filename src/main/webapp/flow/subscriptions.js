// Page flow of the subscriptions pages.

// Shows the page (view/<page>) with the page data, the requested company and the values given, when the user may
// view the current page (a page with a registered action skips GoverningAction's permission check).
function showSubscriptionsPage(page, values) {
    var webUtil = getBean("webUIUtility");
    if (!webUtil.hasPermissionForRequest(cocoon.request)) {
        displayPermissionError();
        return;
    }
    var data = pageData();
    data.company = webUtil.getRequestedOrganization(cocoon.request);
    for (var name in values) {
        data[name] = values[name](data.company, data.user);
    }
    cocoon.sendPage("view/" + page, data);
}

function attribute(name) {
    return function () { return cocoon.request.getAttribute(name); };
}

// The text given, without leading and trailing blanks ("" for none).
function trimmed(value) {
    return value == null ? "" : String(new java.lang.String(value).trim());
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
        errors: attribute("errorMessages"),
        predicateErrors: attribute("errorMessageList"),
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
        undeletable: attribute("undeletableSubscriptionDomains")
    });
}

// Shows the edit form of the current page with the values (showForm), and saves it through the function given once
// the form's rules accept it; then shows the page given. The ids are request parameters the rules read: the template
// sends them back as hidden fields. The session values are set for the rules that read them there.
function subscriptionsForm(ids, values, save, done, sessionValues) {
    var webUtil = getBean("webUIUtility");
    var company = webUtil.getRequestedOrganization(cocoon.request);
    sessionValues = sessionValues || {};
    sessionValues.companyId = company.id;
    if (!startForm(sessionValues)) {
        return;
    }
    var form = showForm(values, {company: company, ids: ids});
    save(webUtil.getRequestedOrganization(cocoon.request), form);
    cocoon.redirectTo(done);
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
    subscriptionsForm({eventDomainId: domainId, service: service}, {name: service == null ? null : service.name, serviceId: decimal(id == null ? 0 : id),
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
    subscriptionsForm({subscriptionDomainId: id == null ? "0" : id, orgId: String(orgId)}, {name: domain == null ? null : domain.name}, function (company, form) {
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

// A subscription of a subscription domain: its name, the recipients subscribed (target names, comma separated) and,
// for each predicate of the domain, the operator and values (comma separated) events must match.
function SubscriptionDetails() {
    var id = requestedId("subscriptionId");
    var domainId = requestedId("subscriptionDomainId");
    var service = getBean("subscriptionService");
    var subscription = id == null ? null : service.getSubscription(id);
    var orgId = getBean("webUIUtility").getRequestedOrganization(cocoon.request).id;
    var predicates = new java.util.ArrayList(service.getSubscriptionDomain(domainId).predicates);
    subscriptionsForm({subscriptionDomainId: domainId, subscriptionId: id == null ? "0" : id, organizationId: String(orgId),
            predicates: predicates}, {name: subscription == null ? null : subscription.name}, function (company, form) {
        subscription = id == null ? new Packages.com.mitebex.apex.model.Subscription() : service.getSubscription(id);
        subscription.name = form.getChild("name").getValue();
        subscription.subscriptionDomain = service.getSubscriptionDomain(domainId);
        var user = getBean("webUIUtility").getLoggedInUser(cocoon.request);
        if (id == null) {
            subscription.managers.add(user);
        }
        var names = form.getChild("recipients").getValue();
        names = names == null ? [] : String(names).split(",");
        for (var i = 0; i < names.length; i++) {
            var person = trimmed(names[i]) == "" ? null : getBean("personService").getPersonByTargetNameInOrg(trimmed(names[i]), company.id);
            if (person != null) {
                subscription.addRecipient(new Packages.com.mitebex.apex.model.SubscriptionRecipientImpl(person, user));
            }
        }
        subscription.predicateValues.clear();
        for (var p = subscription.subscriptionDomain.predicates.iterator(); p.hasNext();) {
            var predicate = p.next();
            var values = cocoon.request.getParameter("value_" + predicate.id);
            if (values != null && trimmed(values) != "") {
                var value = new Packages.com.mitebex.apex.model.PredicateValueImpl();
                value.predicate = predicate;
                value.setOperatorType(cocoon.request.getParameter("operator_" + predicate.id) || "CONTAINS");
                values = String(values).split(",");
                for (var v = 0; v < values.length; v++) {
                    value.values.add(trimmed(values[v]));
                }
                subscription.addPredicateValue(value);
            }
        }
        service.saveOrUpdateSubscription(subscription);
    }, "/telviro/Admin/SubscriptionDomains/SubscriptionDomains.do");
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
    subscriptionsForm({eventDomainId: domainId, predicates: predicates}, {name: messageDomain == null ? null : messageDomain.name},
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
    showSubscriptionsPage("Scenarios", {
        scenarios: function (company) { return getBean("scenarioService").getScenarios(company); }
    });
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
    subscriptionsForm({orgId: String(company.id), scenarioId: id == null ? "" : id, messageDomains: messageDomains},
            {name: scenario == null ? null : scenario.name}, function (company, form) {
        scenario = id == null ? new Packages.com.mitebex.apex.model.messaging.Scenario() : service.getScenario(id);
        scenario.name = form.getChild("name").getValue();
        scenario.messageDomain = getBean("messageDomainService").getMessageDomainById(requestedId("messageDomainId"));
        var duration = form.getChild("duration").getValue();
        scenario.duration = duration == null ? 0 : duration.intValue();
        var names = form.getChild("recipients").getValue();
        names = names == null ? [] : String(names).split(",");
        for (var i = 0; i < names.length; i++) {
            var person = trimmed(names[i]) == "" ? null : getBean("personService").getPersonByTargetNameInOrg(trimmed(names[i]), company.id);
            if (person != null) {
                scenario.recipients.add(person);
            }
        }
        service.saveScenario(scenario);
    }, "/telviro/Messaging/Scenarios/Scenarios.do");
}

// The company's scheduled messages (their Quartz schedules); deleteId deletes one.
function ScheduledMessages() {
    var service = getBean("scheduledMessagingService");
    showSubscriptionsPage("ScheduledMessages", {
        messages: function (company) {
            var id = requestedId("deleteId");
            if (id != null) {
                service.deleteScheduledMessage(id, company.id);
            }
            return service.getScheduledMessages(company.id);
        }
    });
}

// A new scheduled message: its name, Quartz cron expression and message, shown again while the expression is invalid.
function ScheduledMessageDetails() {
    var webUtil = getBean("webUIUtility");
    if (!webUtil.hasPermissionForRequest(cocoon.request)) {
        displayPermissionError();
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
        cocoon.parameters.page = page; // a continuation's request names no page
        form = showForm(values, view);
    }
    var template = new Packages.com.mitebex.apex.model.event.EventTemplate();
    template.name = form.getChild("name").getValue();
    template.cronExpression = form.getChild("cron").getValue();
    getBean("scheduledMessagingService").saveScheduledMessage(template, company.id,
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

// Sends a message (MessagingData from the request: eventDomain, APPEND_SUBJECT_main, messageText, PREDICATE_<name>)
// to the recipients named (target names, comma separated): it becomes an event with its notifications.
function SendMessage() {
    var webUtil = getBean("webUIUtility");
    if (!webUtil.hasPermissionForRequest(cocoon.request)) {
        displayPermissionError();
        return;
    }
    var company = webUtil.getRequestedOrganization(cocoon.request);
    var data = new Packages.com.mitebex.apex.web.view.messaging.MessagingData();
    data.companyId = String(company.id);
    data.timezone = webUtil.getLoggedInUserTimeZone(cocoon.session) || java.util.TimeZone.getDefault();
    data.initializeSchedulingData();
    data.eventDomains = new java.util.ArrayList(company.eventDomains.values());
    var error = null;
    if (cocoon.request.getParameter("send") != null) {
        data.setSelectedEventDomain(cocoon.request.getParameter("eventDomain"));
        var params = new java.util.HashMap();
        for (var names = cocoon.request.getParameterNames(); names.hasMoreElements();) {
            var name = names.nextElement();
            params.put(name, cocoon.request.getParameterValues(name));
        }
        data.injectFields(params, true);
        // MessagingData keeps recipients in a TreeSet, but Recipient is not Comparable: a list holds them here
        data.recipients = new java.util.ArrayList();
        var targets = trimmed(cocoon.request.getParameter("recipients")).split(",");
        for (var i = 0; i < targets.length; i++) {
            var person = trimmed(targets[i]) == "" ? null : getBean("personService").getPersonByTargetNameInOrg(trimmed(targets[i]), company.id);
            if (person != null) {
                data.addRecipient(person);
            }
        }
        if (data.hasRecipients() && trimmed(data.messageText) != "") {
            getBean("enhancedMessageService").sendMessage(data, webUtil.getLoggedInUser(cocoon.request));
            cocoon.redirectTo("/telviro/Messaging/SentMessages/SentMessages.do");
            return;
        }
        error = "Name at least one recipient of this company and write a message.";
    } else if (cocoon.request.getParameter("schedule") != null) {
        // a scheduled message: its name and schedule (ScheduledMessaging.* of the cron schedule view) and message
        data.scheduledMessage = true;
        data.setSelectedEventDomain(cocoon.request.getParameter("eventDomain"));
        var params = new java.util.HashMap();
        for (var names = cocoon.request.getParameterNames(); names.hasMoreElements();) {
            var name = names.nextElement();
            params.put(name, cocoon.request.getParameterValues(name));
        }
        data.injectFields(params, true);
        var service = getBean("scheduledMessagingService");
        var template = new Packages.com.mitebex.apex.model.event.EventTemplate();
        template.name = trimmed(data.eventTemplateName);
        data.cronSchedule.createCronTrigger(data.timezone);
        template.cronExpression = data.cronSchedule.getCronString(data.timezone);
        if (template.name == "" || service.checkIfTemplateNameExists(template.name, 0, company.id)) {
            error = "Give the scheduled message a name not yet in use.";
        } else if (!Packages.org.quartz.CronExpression.isValidExpression(template.cronExpression)) {
            error = "This is not a valid schedule.";
        } else {
            service.saveScheduledMessage(template, company.id, webUtil.getLoggedInUser(cocoon.request).webLogin,
                    data.concatenatedMessageBody);
            cocoon.redirectTo("/telviro/Messaging/ScheduledMessages/ScheduledMessages.do");
            return;
        }
    }
    showSubscriptionsPage("SendMessage", {messaging: function () { return data; }, error: function () { return error; }});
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
