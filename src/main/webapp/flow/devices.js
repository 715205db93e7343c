// Page flow of the devices pages.

// Shows the page when the user may view it (a page with a registered action skips GoverningAction's check).
function showDevicePage(view, data) {
    if (!permitted()) {
        return;
    }
    cocoon.sendPage("view/" + view, data);
}

// The person whose devices a page shows: the person of the id given, or the user when none is given. Another
// person's devices are for a user who may open the person page; else the permission error is shown and null answered.
function deviceOwner(personId) {
    var user = pageData().user;
    if (personId == null || String(personId) == String(user.id)) {
        return user;
    }
    var permissions = cocoon.session.getAttribute("currentPermissions");
    for (var i = permissions == null ? null : permissions.iterator(); i != null && i.hasNext();) {
        if (i.next().hasViewPermission("PersonDetails")) {
            return getBean("personService").getPerson(personId);
        }
    }
    displayPermissionError();
    return null;
}

// The devices (not deleted) that a person owns, of the device type name and device name id given (any for none or "0").
function ownedDevices(person, type, nameId) {
    var devices = new java.util.ArrayList();
    for (var owned = person.ownedDevices.iterator(); owned.hasNext();) {
        var d = owned.next();
        if (!d.isDeleted && (!type || type == "0" || String(d.type.name()) == String(type))
                && (!nameId || nameId == "0" || String(d.deviceName.id) == String(nameId))) {
            devices.add(d);
        }
    }
    return devices;
}

// My devices, or the devices of the person asked for (personId).
function MyDevices() {
    var data = pageData();
    data.owner = deviceOwner(cocoon.request.getParameter("personId"));
    if (data.owner == null) {
        return;
    }
    data.devices = ownedDevices(data.owner);
    data.deviceNames = new Packages.com.mitebex.apex.web.view.DeviceNameView(getBean("orgService"), data.user.organization);
    data.deviceTypes = Packages.com.mitebex.apex.model.devices.DeviceType.values();
    data.undeletable = cocoon.request.getAttribute("undeletableDevice");
    data.errors = cocoon.request.getAttribute("errorMessageList");
    showDevicePage("MyDevices", data);
}

// A new company device name of the device type given, or the one of the id given (deviceNameId) edited.
function OrgDeviceNameDetails() {
    var type = Packages.com.mitebex.apex.model.devices.DeviceType.convertToDeviceType(cocoon.request.getParameter("deviceType"));
    var deviceNameId = cocoon.request.getParameter("deviceNameId");
    var shown = deviceNameId == null ? null : new Packages.com.mitebex.apex.web.view.DeviceNameView(getBean("orgService"),
            getBean("webUIUtility").getRequestedOrganization(cocoon.request)).getDeviceName(deviceNameId, type.name());
    companyForm({deviceType: type.name()}, shown == null ? {} : {name: shown.name, description: shown.description,
            domains: shown.domains}, {deviceType: type, deviceName: shown}, function (company, form) {
        var names = new Packages.com.mitebex.apex.web.view.DeviceNameView(getBean("orgService"), company);
        var deviceName = names.getDeviceName(deviceNameId, type.name());
        deviceName.name = form.getChild("name").getValue();
        deviceName.description = form.getChild("description").getValue();
        deviceName.setFormattedDomains(form.getChild("domains").getValue());
        names.save(deviceName);
    }, "/telviro/Admin/OrgDeviceNames.do?orgId=" + getBean("webUIUtility").getRequestedOrganization(cocoon.request).id);
}

// The view class of each device type and the fields of its device that it carries (BROWSER devices have no view; a
// fax view's fields are the parts of its fax number).
var DEVICE_VIEWS = {BES: "BESDeviceView address", EMAIL: "EmailDeviceView address",
    FAX: "FaxDeviceView countryCode areaCode number extension", GENERIC: "GenDeviceView pin",
    IM: "InstantMsgDeviceView address", NUMERIC_PAGER: "NumericPagerDeviceView usePIN pin country areaCode pagerNumber",
    TEXT_PAGER: "TextPagerDeviceView pin twoWay", TEXT_PHONE: "TextPhoneDeviceView country phoneNumber",
    VIRTUAL: "VirtualDeviceView virtualType", VOICE: "VoiceDeviceView country areaCode number extension"};

// A device (a new one of the device name given, for the person asked for or the user): its device name, provider,
// priority threshold, delay, description, emergency flag, status and the fields of its type, read and saved through
// the view of its type.
function DeviceDetails() {
    var company = getBean("webUIUtility").getRequestedOrganization(cocoon.request);
    var deviceId = cocoon.request.getParameter("deviceId");
    var device = deviceId ? getBean("deviceService").getDevice(deviceId) : null;
    var owner = deviceOwner(device ? device.owner.id : cocoon.request.getParameter("personId"));
    if (owner == null) {
        return;
    }
    var deviceName = device ? device.deviceName : getBean("orgService").getOrgDeviceName(company,
            Number(cocoon.request.getParameter("deviceNameId")));
    var type = device ? device.type : deviceName.type;
    var fields = new java.util.ArrayList(java.util.Arrays.asList(new java.lang.String(DEVICE_VIEWS[type.name()] || "").split(" ")));
    var viewClass = String(fields.remove(0));
    var deviceView = function (device) {
        return viewClass ? new Packages.com.mitebex.apex.web.view.devices[viewClass](device) : null;
    };
    var fax = type.name() == "FAX";
    var values = {deviceNameId: java.lang.Long.valueOf(String(deviceName.id)), active: java.lang.Boolean.TRUE};
    if (device) {
        values.emergency = device.emergencyDevice;
        values.active = device.active;
        values.providerId = device.provider == null ? null : java.lang.Long.valueOf(String(device.provider.id));
        values.priorityThreshhold = device.priorityThreshhold == null ? null : device.priorityThreshhold.name();
        values.delay = device.delay;
        values.description = device.description;
        var view = deviceView(device);
        if (type.name() == "NUMERIC_PAGER") {
            // usePIN is not stored: a pager saved with a PIN is reached by it, one saved without by its number
            view.usePIN = device.pin != null && device.pin.length() > 0;
        }
        var held = fax ? view.faxNumber || new Packages.com.mitebex.apex.model.devices.PhoneNumber() : view;
        for (var i = 0; i < fields.size(); i++) {
            var shown = held[String(fields.get(i))];
            values[String(fields.get(i))] = shown instanceof java.lang.Enum ? shown.name() : shown;
        }
    }
    companyForm({deviceId: deviceId, personId: owner.id}, values, {type: type, fields: fields, owner: owner,
            deviceNames: new Packages.com.mitebex.apex.web.view.DeviceNameView(getBean("orgService"), company).getCompanyDeviceNames(type.name()),
            providers: getBean("orgService").getUserLevelProvidersInOrgForDeviceType(company, type),
            priorities: Packages.com.mitebex.apex.model.notifications.NotificationPriority.values(),
            virtualTypes: Packages.com.mitebex.apex.model.devices.VirtualType.values()}, function (company, form) {
        var service = getBean("deviceService");
        var value = function (name) { return form.getChild(name).getValue(); };
        var saved = deviceId ? service.getDevice(deviceId) : service.createDevice(getBean("personService").getPerson(owner.id), type);
        // a new phone or pager is given the country entered (or none) before its view is made: the view falls back
        // on the job site's country, and a site may have no address
        var country = value("country") || Packages.com.mitebex.apex.web.view.devices.DeviceView.EMPTY_COUNTRY_CODE;
        var pager = !deviceId && type.name() == "NUMERIC_PAGER";
        if (!deviceId && type.name() == "VOICE") {
            var number = new Packages.com.mitebex.apex.model.devices.PhoneNumber();
            number.countryCode = country;
            saved.setPhoneNumber(number);
        } else if (pager) {
            saved.setCountry(country);
        }
        var view = deviceView(saved);
        if (pager) {
            saved.setCountry(null);
        }
        var emergency = value("emergency").booleanValue();
        var status = value("active").booleanValue() ? "ACTIVE" : "INACTIVE";
        var deviceName = getBean("orgService").getOrgDeviceName(company, value("deviceNameId"));
        // through the view of its type, which resets the device's test when its provider changes
        var kept = view != null ? view : saved;
        kept.provider = value("providerId") == null ? null : getBean("serviceProviderService").getOrgUserServiceProvider(value("providerId"));
        kept.priorityThreshhold = value("priorityThreshhold") == null ? null
                : Packages.com.mitebex.apex.model.notifications.NotificationPriority.valueOf(value("priorityThreshhold"));
        kept.delay = value("delay");
        kept.description = value("description");
        if (view != null) {
            // a fax number is set whole, so that the view resets the device's test only when the number changes
            var held = fax ? new Packages.com.mitebex.apex.model.devices.PhoneNumber() : view;
            for (var i = 0; i < fields.size(); i++) {
                var field = String(fields.get(i));
                var entered = value(field);
                held[field] = entered instanceof java.lang.Boolean ? entered.booleanValue() : field == "virtualType"
                        ? Packages.com.mitebex.apex.model.devices.VirtualType.valueOf(entered) : entered;
            }
            if (fax) {
                view.faxNumber = held;
            }
            view.deviceName = deviceName;
            view.emergencyDevice = emergency;
            view.setStatus(status);
            saved = view.getDevice();
        } else {
            saved.deviceName = deviceName;
            saved.emergencyDevice = emergency;
            saved.status = Packages.com.mitebex.apex.model.DeviceStatus.convertToEnumType(status);
        }
        service.saveOrUpdateDevice(saved);
    }, "/telviro/MyProfile/MyDevices/MyDevices.do?personId=" + owner.id);
}

// Test, reset or validate devices (DeviceAction), then back to the devices of their person.
function Device() {
    MyDevices();
}

// A device's weekly timeframes; on Remove, DeviceTimeframeRuleAction has removed those checked.
function DeviceTimeframeRule() {
    if (cocoon.request.getParameter("removeButton") != null) {
        cocoon.redirectTo("/telviro/MyProfile/MyDevices/MyDevices.do?personId="
                + getBean("deviceService").getDevice(cocoon.request.getParameter("deviceId")).owner.id);
        return;
    }
    var data = pageData();
    data.device = getBean("deviceService").getDevice(cocoon.request.getParameter("deviceId"));
    data.rules = new java.util.TreeMap();
    var session = getBean("sessionFactory").getCurrentSession();
    var rules = data.device.timeframeRules.iterator();
    while (rules.hasNext()) {
        var rule = rules.next();
        data.rules.put(session.getIdentifier(rule), new Packages.com.mitebex.apex.web.view.time.RecurringDeviceScheduleView(
                data.device.owner.preferredTimezone, rule));
    }
    showDevicePage("DeviceTimeframeRule", data);
}

// A new weekly timeframe of a device, in its owner's time zone (its duration checked by DEVICE_TIMEFRAME_DURATION,
// an until date before its start refused).
function DeviceTimeframe() {
    var deviceId = cocoon.request.getParameter("deviceId");
    companyForm({deviceId: deviceId}, {}, {device: getBean("deviceService").getDevice(deviceId), days: WEEK_DAYS,
            fields: new java.lang.String("name,startDate,startTime,durationHours,durationMinutes,untilDate").split(",")},
            function (company, form) {
        var device = getBean("deviceService").getDevice(deviceId);
        var rule = new Packages.com.mitebex.apex.model.time.RepeatingPattern();
        var view = new Packages.com.mitebex.apex.web.view.time.RecurringDeviceScheduleView(device.owner.preferredTimezone, rule);
        fillRecurrence(view, form, "WEEKLY", "durationHours", "durationMinutes");
        device.timeframeRules.add(view.buildRecurrenceRule());
        getBean("deviceService").saveOrUpdateDevice(device);
    }, "/telviro/MyProfile/MyDevices/DeviceTimeframeRule.do?deviceId=" + deviceId,
            refuseUntilBeforeStart("durationHours", "durationMinutes"));
}

// The company's device names.
function OrgDeviceNames() {
    var data = pageData();
    data.company = getBean("webUIUtility").getRequestedOrganization(cocoon.request);
    data.deviceNames = new Packages.com.mitebex.apex.web.view.DeviceNameView(getBean("orgService"), data.company);
    data.deviceTypes = Packages.com.mitebex.apex.model.devices.DeviceType.values();
    data.errors = cocoon.request.getAttribute("errorMessages");
    showDevicePage("OrgDeviceNames", data);
}

function NamesForDeviceTypes() {
    OrgDeviceNames();
}

function UserLevelProviders() {
    var data = pageData();
    data.company = getBean("webUIUtility").getRequestedOrganization(cocoon.request);
    data.providers = new java.util.ArrayList();
    var types = Packages.com.mitebex.apex.model.devices.DeviceType.values();
    for (var i = 0; i < types.length; i++) {
        data.providers.addAll(getBean("orgService").getUserLevelProvidersInOrgForDeviceType(data.company, types[i]));
    }
    data.undeletable = cocoon.request.getAttribute("undeletableServiceProviders");
    // each provider's SMS source addresses and short code compliance by country, for the page's scripts
    var builder = new Packages.com.mitebex.apex.web.view.AddressCountryProviderMapBuilder();
    data.addressMap = builder.getJavascriptMap(data.providers);
    data.defaultSourceAddress = builder.getDefaultSourceAddress(getBean("configurationService"));
    showDevicePage("UserLevelProviders", data);
}

function ProtocolLevelProviders() {
    var data = pageData();
    data.company = getBean("webUIUtility").getRequestedOrganization(cocoon.request);
    data.providers = getBean("serviceProviderService").getProtocolServiceProviders();
    data.undeletable = cocoon.request.getAttribute("undeletableProviders");
    showDevicePage("ProtocolLevelProviders", data);
}

function UserLevelProviderDetails() {
    var service = getBean("serviceProviderService");
    companyForm({providerDetailsId: null}, {}, {deviceTypes: Packages.com.mitebex.apex.model.devices.DeviceType.values(),
            protocolProviders: service.getProtocolServiceProviders()}, function (company, form) {
        var provider = new Packages.com.mitebex.apex.model.engines.providers.OrgUserServiceProviderImpl();
        provider.name = form.getChild("name").getValue();
        provider.organization = company;
        provider.deviceType = Packages.com.mitebex.apex.model.devices.DeviceType.convertToDeviceType(form.getChild("deviceType").getValue());
        var ids = form.getChild("protocolProviderIds").getValue();
        for (var i = 0; i < ids.length; i++) {
            provider.protocolProviders.add(service.getProtocolServiceProvider(ids[i]));
        }
        service.saveOrUpdateOrgUserServiceProvider(provider);
    }, "/telviro/Admin/UserLevelProviders.do");
}

// A new protocol provider, or the one of the id given (providerDetailsId) edited with its protocol kept: its name,
// message length and split size (checked against the message length entered, or the one saved while none is) and,
// for SMPP and HTTP SMS providers, the source address, short code compliance and per-country overrides.
function ProtocolLevelProviderDetails() {
    var service = getBean("serviceProviderService");
    var providerId = cocoon.request.getParameter("providerDetailsId");
    var shown = providerId ? service.getProtocolServiceProvider(providerId) : null;
    var values = {shortCodeCompliance: "NONE"};
    if (shown) {
        values = {name: shown.name, protocol: shown.protocolCategory.name(), shortCodeCompliance: "NONE",
                messageLength: shown.messageLength == null ? null : String(shown.messageLength),
                splitSize: shown.splitSize == null ? null : String(shown.splitSize)};
        var protocol = String(values.protocol);
        if (protocol == "SMPP" || protocol == "HTTPXMSMS") {
            values.sourceAddress = shown[protocol == "SMPP" ? "sourceAddress" : "from"];
            values.shortCodeCompliance = shown.shortCodeCompliance;
            var lines = [];
            for (var o = shown.routeOverrides.iterator(); o.hasNext();) {
                var override = o.next();
                lines.push(override.countryCode + "," + (override.sourceAddress || "") + "," + override.shortCodeCompliance);
            }
            values.routeOverrides = lines.join("\n");
        }
    }
    var savedLength = values.messageLength || "0";
    companyForm({providerDetailsId: providerId, messageLength: function () {
        var entered = cocoon.request.getParameter("messageLength");
        return entered == null ? savedLength : /^[0-9]{1,10}$/.test(entered) ? entered : "0";
    }}, values, {protocols: Packages.com.mitebex.apex.component.MessageProtocol.values(), provider: shown},
            function (company, form) {
        var providers = Packages.com.mitebex.apex.model.engines.providers;
        var value = function (name) { return form.getChild(name).getValue(); };
        var provider = providerId ? service.getProtocolServiceProvider(providerId) : null;
        var protocol = provider ? String(provider.protocolCategory.name()) : value("protocol");
        if (!provider) {
            provider = protocol == "SMPP" ? new providers.SmppServiceProviderImpl()
                    : protocol == "HTTPXMSMS" ? new providers.HttpClientXMSmsServiceProviderImpl() : new providers.ProtocolServiceProviderImpl();
        }
        provider.name = value("name");
        provider.protocolCategory = Packages.com.mitebex.apex.component.MessageProtocol.valueOf(protocol);
        provider.messageLength = value("messageLength") == null ? null : java.lang.Integer.valueOf(value("messageLength"));
        provider.splitSize = value("splitSize") == null ? null : java.lang.Integer.valueOf(value("splitSize"));
        // SMPP and HTTP SMS providers: the source address (sender), short code compliance and per-country overrides
        if (protocol == "SMPP" || protocol == "HTTPXMSMS") {
            provider[protocol == "SMPP" ? "sourceAddress" : "from"] = value("sourceAddress");
            provider.shortCodeCompliance = value("shortCodeCompliance") == null ? "NONE" : value("shortCodeCompliance");
            provider.routeOverrides.clear();
            var lines = value("routeOverrides") == null ? [] : value("routeOverrides").split("\n");
            for (var i = 0; i < lines.length; i++) {
                var parts = lines[i].split(",");
                if (parts.length < 2 || parts[0].trim().length() == 0) continue;
                var override = protocol == "SMPP" ? new providers.SmppRouteOverride() : new providers.HttpSmsRouteOverride();
                override.countryCode = parts[0].trim();
                override.sourceAddress = parts[1].trim().length() == 0 ? null : parts[1].trim();
                override.shortCodeCompliance = parts.length > 2 && parts[2].trim().length() > 0 ? parts[2].trim() : "NONE";
                provider.routeOverrides.add(override);
            }
        }
        service.saveOrUpdateProtocolServiceProvider(provider);
    }, "/telviro/Admin/ProtocolLevelProviders.do");
}

// The persons of the company who own devices, found by the criteria asked (DeviceSearchCriteriaView).
function SearchDevices() {
    var data = pageData();
    data.company = getBean("webUIUtility").getRequestedOrganization(cocoon.request);
    var search = new Packages.com.mitebex.apex.web.search.DeviceSearchCriteriaView(data.company);
    var param = function (name) { return cocoon.request.getParameter(name); };
    search.setDeviceType(param("deviceType"));
    search.setDeviceName(param("deviceName"));
    // the advanced search: ANY or ALL of a person field (or custom field) criterion, the site and custom attributes
    search.setSearchLogic(param("searchLogic"));
    search.setShowAdvancedSearch(param("advanced") != null);
    var row = new Packages.com.mitebex.apex.web.search.GenericSearchCriterion(search.searchFieldName);
    row.fieldName = param("fieldName");
    row.operator = param("operator");
    row.value = param("value");
    search.searchCriterionList.add(row);
    search.setSiteId(param("siteId"));
    var attributes = cocoon.request.getParameterValues("customAttributeId");
    for (var i = 0; attributes != null && i < attributes.length; i++) {
        search.customAttributeIdList.add(attributes[i]);
    }
    search.setActionSearch();
    data.deviceTypes = Packages.com.mitebex.apex.model.devices.DeviceType.values();
    // each person found, with the devices of the type and name searched, which the page opens
    data.persons = new java.util.LinkedHashMap();
    for (var found = getBean("deviceService").searchDeviceOwners(data.company, search.getAllSearchCriteria()).iterator(); found.hasNext();) {
        var person = found.next();
        data.persons.put(person, ownedDevices(person, param("deviceType"), param("deviceName")));
    }
    showDevicePage("SearchDevices", data);
}

// The health check of the persons the user supervises: inactive, on vacation, without devices, with untested devices.
function SupervisedPersonsHealthCheck() {
    var data = pageData();
    data.check = new Packages.com.mitebex.apex.web.view.profile.SupervisedPersonsHealthCheckView(
            getBean("personService").getPerson(data.user.id));
    showDevicePage("SupervisedPersonsHealthCheck", data);
}

// The system's SMS settings: simple responses (refused while a text phone provider mixes SMS and other protocols)
// and the validation of replies by a pattern and a template of its groups.
function SmsSettings() {
    var service = getBean("configurationService");
    var settings = service.getGlobalConfiguration();
    companyForm({}, {simpleResponse: java.lang.Boolean.valueOf(settings.isEnableSMSSimpleResponse()),
            validation: java.lang.Boolean.valueOf(settings.isEnableSMSValidation()), pattern: settings.getSmsValidationPattern(),
            template: settings.getSmsValidationTemplate()}, {switches: new java.lang.String("simpleResponse,validation").split(",")},
            function (company, form) {
        settings = service.getGlobalConfiguration();
        settings.setEnableSMSSimpleResponse(form.getChild("simpleResponse").getValue().booleanValue());
        settings.setEnableSMSValidation(form.getChild("validation").getValue().booleanValue());
        settings.setSmsValidationPattern(form.getChild("pattern").getValue());
        settings.setSmsValidationTemplate(form.getChild("template").getValue());
        service.saveOrUpdate(settings);
    }, "/telviro/Admin/SmsSettings.do");
}

// A voice prompt upload (checked by the AUDIO_UPLOAD rule): a WAV file is converted to VOX, the format the
// phones play, and the VOX is given back as WAV to listen to.
function VoicePrompt() {
    var webUtil = getBean("webUIUtility");
    var wav = null;
    var voxBytes = 0;
    companyForm({}, {}, {}, function (company, form) {
        var part = form.getChild("file").getValue();
        var vox = part.getFileName().endsWith(".vox")
                ? Packages.org.apache.commons.io.IOUtils.toByteArray(part.getInputStream())
                : webUtil.convertWavToVox(part.getInputStream());
        var out = new java.io.ByteArrayOutputStream();
        webUtil.writeVoxAsWavToStream(vox, out);
        voxBytes = vox.length;
        wav = java.util.Base64.getEncoder().encodeToString(out.toByteArray());
    }, null);
    var data = pageData();
    data.wav = wav;
    data.voxBytes = voxBytes;
    cocoon.sendPage("view/VoicePrompt", data);
}
