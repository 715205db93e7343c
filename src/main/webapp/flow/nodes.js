// Page flow of the nodes pages.

// Shows the current page with the page data and the values given, when the user may view it.
function showNodesPage(values) {
    if (!permitted()) {
        return;
    }
    var data = pageData();
    for (var name in values) {
        data[name] = values[name];
    }
    cocoon.sendPage("view/" + cocoon.parameters.page, data);
}

// Shows the edit form of the current page (showForm of flow/main.js) with the values and the page data given,
// when the user may view it, after putting in the session the values its rules read; then returns the form.
function showNodesForm(sessionValues, values, data, page) {
    return startForm(sessionValues) ? showForm(values, data, page) : null;
}

function value(form, name) {
    return form.lookupWidget(name).getValue();
}

// The serial port of the first device, or null.
function serialPort(devices) {
    return devices.isEmpty() ? null : devices.get(0).serialDeviceName;
}

// A list of one serial device of the class for the port, or an empty list.
function serialDevices(deviceClass, port) {
    var devices = new java.util.ArrayList();
    if (port != null) {
        devices.add(new deviceClass("<serialDevice><name>" + port + "</name></serialDevice>"));
    }
    return devices;
}

function Clusters() {
    showNodesPage({clusters: getBean("clusterService").getAllClusters(),
        errors: cocoon.request.getAttribute("errorMessages")});
}

function EditCluster() {
    var service = getBean("clusterService");
    var clusterId = cocoon.request.getParameter("clusterId");
    var cluster = clusterId ? service.getClusterById(clusterId) : null;
    var form = showNodesForm({clusterDetailsId: clusterId ? clusterId : 0}, {name: cluster ? cluster.name : null}, {});
    if (form != null) {
        var saved = clusterId ? service.getClusterById(clusterId) : new Packages.com.mitebex.apex.model.location.Cluster();
        saved.name = value(form, "name");
        service.saveCluster(saved);
        cocoon.redirectTo("/telviro/Admin/Clusters/Clusters.do");
    }
}

function Nodes() {
    showNodesPage({nodes: getBean("nodeServiceView").getAllConfiguredNodes(),
        isRunning: cocoon.request.getAttribute("isRunning"),
        unpostedMessageCount: cocoon.request.getAttribute("unpostedMessageCount")});
}

// The settings of each node type on the node form: form field (its path, for one of a group) -> property of the
// node's view.
var NODE_TYPE_SETTINGS = {
    APPLICATION_SERVER: {maxApiConnections: "maxAPIConnections", maxEngineConnections: "maxConcurrentDEConnections",
        "logging/logDirectory": "logDirectory", "logging/scriptLogDirectory": "scriptLogDirectory"},
    NOTIFICATION_SERVER: {maxEngineConnections: "maxConcurrentDEConnections", primaryServer: "primaryApplicationServer",
        secondaryServer: "secondaryApplicationServer", "logging/logDirectory": "logDirectory",
        "logging/scriptLogDirectory": "scriptLogDirectory"}
};

// The settings of every node shown as rows of the node form.
var NODE_SETTINGS = {logLevel: 1, logFileMaxSize: 1, logFileBackups: 1, healthMonitorExecutable: 1, callbackNumber: 1,
    phoneClasses: 1, socketProxies: 1, carrierTimeOut: 1, responseTimeOut: 1};

function EditNode() {
    var service = getBean("nodeServiceView");
    var nodeId = cocoon.request.getParameter("nodeId");
    var node = nodeId ? service.getNodeById(nodeId) : null;
    var type = node ? String(node.type.name()) : (cocoon.request.getParameter("type") || "APPLICATION_SERVER");
    var values = node ? {name: node.name, description: node.description, url: node.URL, cluster: String(node.cluster.id),
            nodeId: nodeId, serialPort: serialPort(node.serialDevices)}
            : {name: null, description: null, url: null, cluster: null, nodeId: "0", serialPort: null};
    var settings = NODE_TYPE_SETTINGS[type];
    for (var field in settings) {
        var setting = node ? node[settings[field]] : null;
        values[field] = typeof setting == "number" ? new java.lang.Integer(setting) : setting;
    }
    var view = node || service.createNode(type);
    var properties = settingProperties(view, Packages.com.mitebex.apex.model.location.NodeImpl, {}, NODE_SETTINGS);
    var data = {clusters: getBean("clusterService").getAllClusters(), type: type, lists: new java.util.HashSet(),
        self: "/telviro/Admin/Nodes/EditNode.do?" + (nodeId ? "nodeId=" + nodeId : "type=" + type)};
    data.settings = viewSettings(view, properties, data.lists);
    // the settings are tried on a new node of the type first: a value it refuses shows the form again
    var form = showSettingsForm({nodeId: nodeId ? nodeId : 0}, values, data, properties, function () {
        return service.createNode(type);
    });
    if (form != null) {
        node = nodeId ? service.getNodeById(nodeId) : service.createNode(type);
        setViewSettings(node, properties, form);
        node.name = value(form, "name");
        node.description = value(form, "description");
        node.URL = value(form, "url");
        node.serialDevices = serialDevices(Packages.com.mitebex.apex.model.config.SerialDevice, value(form, "serialPort"));
        for (var field in settings) {
            if (value(form, field) != null) {
                node[settings[field]] = value(form, field);
            }
        }
        service.persistNode(node, value(form, "cluster"));
        cocoon.redirectTo("/telviro/Admin/Nodes/Nodes.do");
    }
}

function DeviceEngines() {
    var nodeId = cocoon.request.getParameter("nodeId");
    var node = getBean("nodeServiceView").getNodeById(nodeId);
    // the node's other components that have a view of their type (hub, health monitor ...), sorted as the engines,
    // each with its settings
    var components = new java.util.TreeMap();
    for (var i = node.components.iterator(); i.hasNext();) {
        var component = i.next();
        if (!component.deviceEngine && component instanceof Packages.com.mitebex.apex.web.view.NodeComponentView) {
            component = getBean("nodeComponentViewService").getNodeComponentById(component.id);
            components.put(component, viewSettings(component, engineProperties(component), new java.util.HashSet()));
        }
    }
    showNodesPage({node: node, engines: getBean("nodeComponentViewService").getAllComponentsForNode(node),
        components: components, undeletable: cocoon.request.getAttribute("undeletableDeviceEngineNames")});
}

// The connection settings of the engine types that have them: form field -> property of the engine's view.
var ENGINE_TYPE_SETTINGS = {
    SMPP_DEVICE_ENGINE: {serverAddress: "serverAddress", serverPort: "serverPort", account: "systemId", password: "systemPassword"},
    SMTP_DEVICE_ENGINE: {serverAddress: "serverAddress", serverPort: "serverPort", account: "emailAccount", password: "password"},
    JABBER_DEVICE_ENGINE: {serverAddress: "serverAddress", serverPort: "serverPort", account: "account", password: "password"}
};

// The settings of a view (a node component, a node, the system settings) that its form shows as rows: the
// properties of simple or list type that its class defines below the class stop, those named in only (when given)
// and not those handled, each readable and writable (a list's setter may answer false for a list it refuses).
function settingProperties(view, stop, handled, only) {
    var result = {};
    var properties = java.beans.Introspector.getBeanInfo(view.getClass(), stop).getPropertyDescriptors();
    for (var i = 0; i < properties.length; i++) {
        var name = String(properties[i].name);
        var type = String(properties[i].propertyType ? properties[i].propertyType.name : "");
        var setter = properties[i].writeMethod;
        if (setter == null && type == "java.util.List") {
            try {
                setter = view.getClass().getMethod("set" + name.charAt(0).toUpperCase() + name.substring(1), [java.util.List]);
            } catch (e) {
            }
        }
        if (properties[i].readMethod != null && setter != null && !handled[name] && (only == null || only[name])
                && /^(java.lang.(String|Integer|Long|Boolean)|boolean|java.util.List)$/.test(type)) {
            result[name] = {type: type, readMethod: properties[i].readMethod, writeMethod: setter};
        }
    }
    return result;
}

// The other settings of an engine's or other node component's type: those NodeComponentViewImpl and the type's own
// view class define, but for the fields of the form and the node manager's activity status (started and stopped
// with the node).
function engineProperties(engine) {
    var handled = {description: 1, maximumThreadCount: 1, statusLocation: 1, deliveryWord: 1, serialDevices: 1,
        nodeManagerActivityStatus: 1};
    var fields = ENGINE_TYPE_SETTINGS[engine.type.name()] || {};
    for (var field in fields) {
        handled[fields[field]] = 1;
    }
    return settingProperties(engine, Packages.com.mitebex.apex.model.NodeComponentModelImpl, handled);
}

// The view's settings in the order of their names, with their values (none for passwords); the names of list
// settings go to lists, their values one entry a line (a text, or the XML description of an object such as a SIP
// server).
function viewSettings(view, properties, lists) {
    var settings = new java.util.TreeMap();
    for (var name in properties) {
        var setting = /assword/.test(name) ? null : properties[name].readMethod.invoke(view, []);
        if (setting instanceof java.util.List) {
            lists.add(name);
            var entries = [];
            for (var i = 0; i < setting.size(); i++) {
                entries.push(String(setting.get(i).valueXML || setting.get(i)));
            }
            setting = entries.join("\n");
        }
        settings.put(name, setting == null ? "" : String(setting));
    }
    return settings;
}

// The entries of a list setting's text, one a line, as its setter takes them: texts, or objects made from them.
function listEntries(property, text) {
    var setter = property.writeMethod;
    var entryClass = setter.declaringClass.classLoader.loadClass(/<(.+)>/.exec(setter.toGenericString())[1]);
    var lines = text == null ? [] : String(text).split(/\s*\n\s*/);
    var entries = new java.util.ArrayList();
    for (var i = 0; i < lines.length; i++) {
        if (lines[i] != "") {
            entries.add(entryClass.name == "java.lang.String" ? lines[i]
                    : entryClass.getConstructor([java.lang.String]).newInstance([lines[i]]));
        }
    }
    return entries;
}

// Sets the settings of the form's rows that differ from the view's on the view through its setters (an empty
// password, or an empty value of a number or a switch, keeps the one set); answers the first value refused, with
// its setting's name, or null (a list whose setter answers false, the node's phone classes, names one twice).
function setViewSettings(view, properties, form) {
    var rows = form.getChild("settings");
    var set = viewSettings(view, properties, new java.util.HashSet());
    for (var i = 0; i < rows.getSize(); i++) {
        var name = rows.getRow(i).getChild("name").getValue();
        var setting = rows.getRow(i).getChild("value").getValue();
        var property = properties[name];
        var type = property == null ? null : property.type;
        if (property == null || String(set.get(name)) == String(setting || "")
                || (setting == null && (!/String|List/.test(type) || /assword/.test(name)))) {
            continue;
        }
        try {
            var answer = property.writeMethod.invoke(view, [type == "java.lang.Integer" ? java.lang.Integer.valueOf(setting)
                    : type == "java.lang.Long" ? java.lang.Long.valueOf(setting)
                    : /oolean/.test(type) ? java.lang.Boolean.valueOf(setting)
                    : type == "java.util.List" ? listEntries(property, setting) : setting]);
            if (String(answer) == "false") {
                return name + ": a name is given twice.";
            }
        } catch (e) {
            var cause = e.javaException;
            while (cause != null && cause.cause != null) {
                cause = cause.cause;
            }
            return name + ": " + (cause instanceof java.lang.NumberFormatException ? "must be a whole number."
                    : cause != null ? cause.message : e);
        }
    }
    return null;
}

// Shows the edit form of the current page (with the view's settings as rows, data.settings and data.lists) until
// a submission passes its rules and its rows are taken by a new view from trial (none tried when trial is null):
// a value refused shows the form again with its message (data.settingsError). Returns the form, or null.
function showSettingsForm(sessionValues, values, data, properties, trial) {
    var page = cocoon.parameters.page;
    var form = showNodesForm(sessionValues, values, data);
    while (form != null && trial != null && (data.settingsError = setViewSettings(trial(), properties, form)) != null) {
        for (var i = 0; i < form.getChild("settings").getSize(); i++) {
            var row = form.getChild("settings").getRow(i);
            data.settings.put(row.getChild("name").getValue(), row.getChild("value").getValue() || "");
        }
        for (var field in values) {
            values[field] = value(form, field);
        }
        form = showNodesForm(sessionValues, values, data, page);
    }
    return form;
}

// A device engine or other component of a node: each type shows its own fields and settings (a new engine the
// fields of every type, its type chosen on the form).
function EditDeviceEngine() {
    var service = getBean("nodeComponentViewService");
    var nodeId = cocoon.request.getParameter("nodeId");
    var engineId = cocoon.request.getParameter("engineId");
    var engine = engineId ? service.getNodeComponentById(engineId) : null;
    var types = Packages.com.mitebex.apex.component.ComponentType.DEVICE_ENGINES;
    var type = engine ? String(engine.type.name()) : null;
    var values = engine ? {type: type, name: engine.name, description: engine.description, nodeId: nodeId,
            threads: engine.maximumThreadCount} : {nodeId: nodeId};
    if (type == "GSM_DEVICE_ENGINE") {
        values.serialPort = serialPort(engine.serialDevices);
    }
    if (type == "SMPP_DEVICE_ENGINE") {
        values.statusLocation = engine.statusLocation;
        values.deliveryWord = engine.deliveryWord;
    }
    var settings = (engine ? ENGINE_TYPE_SETTINGS[type] : null) || {};
    for (var field in settings) {
        var setting = field == "password" ? null : engine[settings[field]];
        values[field] = setting == null ? null : field == "serverPort" ? new java.lang.Integer(String(setting)) : String(setting);
    }
    var data = {types: types, lists: new java.util.HashSet(), engine: engine, type: type,
        serverFields: type == null || ENGINE_TYPE_SETTINGS[type] != null};
    var properties = engine ? engineProperties(engine) : null;
    data.settings = engine ? viewSettings(engine, properties, data.lists) : null;
    // the type's other settings are tried on a new view of the type first: a value it refuses shows the form again
    var form = showSettingsForm({nodeId: nodeId}, values, data, properties, engine == null ? null : function () {
        return Packages.com.mitebex.apex.web.view.NodeComponentViewImpl.createNodeComponent(engine.type);
    });
    if (form != null) {
        if (engineId) {
            engine = service.getNodeComponentById(engineId);
        } else {
            engine = service.createNodeComponent(getBean("nodeServiceView").getNodeById(nodeId), value(form, "type"));
        }
        engine.name = value(form, "name");
        engine.description = value(form, "description");
        if (engine.deviceEngine) {
            engine.maximumThreadCount = value(form, "threads");
        }
        if (engine.type == Packages.com.mitebex.apex.component.ComponentType.GSM_DEVICE_ENGINE) {
            engine.serialDevices = serialDevices(Packages.com.mitebex.apex.model.config.GSMSerialDevice, value(form, "serialPort"));
        }
        if (engine.type == Packages.com.mitebex.apex.component.ComponentType.SMPP_DEVICE_ENGINE) {
            engine.statusLocation = value(form, "statusLocation");
            engine.deliveryWord = value(form, "deliveryWord");
        }
        if (engineId) {
            setViewSettings(engine, properties, form);
        }
        settings = ENGINE_TYPE_SETTINGS[engine.type.name()] || {};
        for (var field in settings) {
            if (value(form, field) != null) {
                engine[settings[field]] = value(form, field);
            }
        }
        service.saveOrUpdate(engine);
        cocoon.redirectTo("/telviro/Admin/Nodes/DeviceEngines.do?nodeId=" + nodeId);
    }
}

function ClearRuntimeHistory() {
    showNodesPage({errors: cocoon.request.getAttribute("errorMessages")});
}

function Licenses() {
    var registry = getBean("licenseService").getLicenseComponentRegistry();
    var form = showNodesForm({}, {},
        {licenses: new Packages.com.mitebex.apex.web.view.licensing.LicenseRegistryViewImpl(registry).getLicenses()});
    if (form != null) {
        var licenses = new java.util.ArrayList(registry.getLicenses());
        if (value(form, "licenseValue") != null) {
            licenses.add(new Packages.com.mitebex.apex.licensing.encryption.LicenseComponentDecoder().decode(value(form, "licenseValue")));
        }
        if (value(form, "licenseFile") != null) {
            licenses.addAll(getBean("licenseService").decodeLicense(value(form, "licenseFile").getInputStream()).values());
        }
        registry.setLicenses(licenses);
        cocoon.redirectTo("/telviro/Admin/Licenses/Licenses.do");
    }
}

// The platform defaults: the mail and log fields, and as rows the other settings (log backups and compression, the
// health monitor's and the dispatcher's) but for the SMS settings, which have a page of their own.
function SystemSettings() {
    var service = getBean("configurationService");
    var settings = service.getGlobalConfiguration();
    var properties = settingProperties(settings, Packages.com.mitebex.apex.model.TelviRoModelObject, {globalMailHost: 1,
        globalMailPort: 1, globalMailSender: 1, logLevel: 1, logFileMaxSize: 1, smsValidationPattern: 1,
        smsValidationTemplate: 1, enableSMSValidation: 1, enableSMSSimpleResponse: 1});
    var data = {lists: new java.util.HashSet()};
    data.settings = viewSettings(settings, properties, data.lists);
    var form = showSettingsForm({}, {mailHost: settings.globalMailHost, mailPort: settings.globalMailPort,
        mailSender: settings.globalMailSender, logLevel: settings.logLevel, logFileMaxSize: settings.logFileMaxSize},
        data, properties, function () {
            return service.getGlobalConfiguration();
        });
    if (form != null) {
        settings = service.getGlobalConfiguration();
        setViewSettings(settings, properties, form);
        settings.globalMailHost = value(form, "mailHost");
        settings.globalMailPort = value(form, "mailPort");
        settings.globalMailSender = value(form, "mailSender");
        settings.logLevel = value(form, "logLevel");
        settings.logFileMaxSize = value(form, "logFileMaxSize");
        service.saveOrUpdate(settings);
        cocoon.redirectTo("/telviro/Admin/SystemSettings/SystemSettings.do");
    }
}

// The latency and interruptions between every pair of nodes over the window asked (the last day by default);
// a window is asked through the form, whose rules hold it within the statistics retention.
function NodeNetworkStatistics() {
    var zone = cocoon.session.getAttribute("timeZone");
    if (zone == null) {
        zone = new Packages.com.mitebex.apex.model.location.TimeZone();
        zone.setID(java.util.TimeZone.getDefault().getID());
    }
    var range = new Packages.com.mitebex.apex.web.view.time.DateRangeZoned(zone);
    var format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm");
    format.setTimeZone(zone);
    var end = cocoon.request.getParameter("end");
    range.endDate = end ? format.parse(end) : new java.util.Date();
    var start = cocoon.request.getParameter("start");
    range.startDate = start ? format.parse(start) : new java.util.Date(range.endDate.getTime() - 86400000);
    var settings = getBean("configurationService").getGlobalConfiguration();
    start = String(format.format(range.startDate)).split(" ");
    end = String(format.format(range.endDate)).split(" ");
    var form = showNodesForm({}, {startDate: start[0], startTime: start[1], endDate: end[0], endTime: end[1]},
        {statistics: getBean("reportingService").queryNodeNetworkStatisReport(null, range, java.lang.Long.valueOf(24),
            settings.nodeNMLatencyThreshold, settings.nodeNMDropThreshold)});
    if (form != null) {
        cocoon.redirectTo("/telviro/Reports/NodeNetworkStatistics/NodeNetworkStatistics.do?start="
            + java.net.URLEncoder.encode(value(form, "startDate") + " " + value(form, "startTime"), "UTF-8")
            + "&end=" + java.net.URLEncoder.encode(value(form, "endDate") + " " + value(form, "endTime"), "UTF-8"));
    }
}

// The retention periods of the "process expired data" job, kept in its data map in the Quartz job store.
function ExpiredDataRetention() {
    var manager = getBean("persistentSchedulerManager");
    var view = expiredDataView(manager);
    var form = showNodesForm({}, {coverages: new java.lang.Long(view.expiredCoveragesRetentionPeriod),
        lowUse: new java.lang.Long(view.expiredLowuseUserRetentionPeriod),
        performance: new java.lang.Long(view.expiredPerformanceRetentionPeriod),
        statistics: new java.lang.Long(view.expiredStatisticsRetentionPeriod),
        audit: new java.lang.Long(view.expiredAuditRetentionPeriod)}, {});
    if (form != null) {
        view = expiredDataView(manager);
        view.expiredCoveragesRetentionPeriod = value(form, "coverages");
        view.expiredLowuseUserRetentionPeriod = value(form, "lowUse");
        view.expiredPerformanceRetentionPeriod = value(form, "performance");
        view.expiredStatisticsRetentionPeriod = value(form, "statistics");
        view.expiredAuditRetentionPeriod = value(form, "audit");
        manager.scheduler.addJob(view.job, true);
        cocoon.redirectTo("/telviro/Admin/ExpiredDataRetention/ExpiredDataRetention.do");
    }
}

// The view of the stored job, or of a new durable one when none is stored yet.
function expiredDataView(manager) {
    var jobs = Packages.com.mitebex.apex.component.scheduling.SchedulableAPEJobs.PROCESS_EXPIRED_DATA;
    var job = manager.getJobDetail(jobs.getName(), jobs.group);
    if (job == null) {
        job = new Packages.org.quartz.JobDetail(jobs.getName(), jobs.group,
            Packages.com.mitebex.apex.component.scheduling.quartz.ProcessExpiredDataJob);
        job.durability = true;
    }
    var view = new Packages.com.mitebex.apex.web.view.cronschedule.ProcessExpiredDataViewImpl();
    view.job = job;
    return view;
}
