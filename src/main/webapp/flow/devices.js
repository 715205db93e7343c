// Page flow of the devices pages.

cocoon.load("resource://org/apache/cocoon/forms/flow/javascript/Form.js");

// Shows the page when the user may view it (a page with a registered action skips GoverningAction's check).
function showDevicePage(view, data) {
    if (!getBean("webUIUtility").hasPermissionForRequest(cocoon.request)) {
        displayPermissionError();
        return;
    }
    cocoon.sendPage("view/" + view, data);
}

// My devices.
function MyDevices() {
    var data = pageData();
    data.devices = new java.util.ArrayList();
    var owned = data.user.ownedDevices.iterator();
    while (owned.hasNext()) {
        var d = owned.next();
        if (!d.isDeleted) data.devices.add(d);
    }
    data.undeletable = cocoon.request.getAttribute("undeletableDevice");
    data.errors = cocoon.request.getAttribute("errorMessageList");
    showDevicePage("MyDevices", data);
}

// Shows the CForms edit form of the current page with the values; once its rules accept it, saves it through
// the function given (with the company read anew) and goes to the page done, if any. Session values are
// those the rules read.
function editDeviceForm(sessionValues, values, view, save, done) {
    var webUtil = getBean("webUIUtility");
    if (!webUtil.hasPermissionForRequest(cocoon.request)) {
        displayPermissionError();
        return;
    }
    var company = webUtil.getRequestedOrganization(cocoon.request);
    sessionValues.companyId = company.id;
    for (var name in sessionValues) {
        cocoon.session.setAttribute(name, sessionValues[name] == null ? null : String(sessionValues[name]));
    }
    var page = cocoon.parameters.page;
    var form = new Form("forms/" + page + "_def.xml");
    for (var name in values) {
        form.getChild(name).setValue(values[name]);
    }
    var data = pageData();
    data.messages = new Packages.com.mitebex.apex.web.cocoon.forms.ValidationMessages();
    for (var name in view) {
        data[name] = view[name];
    }
    data.CocoonFormsInstance = form.getWidget();
    do {
        cocoon.sendPageAndWait("view/" + page, data);
    } while (!form.getWidget().process(new Packages.org.apache.cocoon.forms.FormContext(cocoon.request,
            java.util.Locale.getDefault())));
    save(getBean("orgService").getOrganization(company.id), form);
    if (done != null) {
        cocoon.redirectTo(done);
    }
}

function OrgDeviceNameDetails() {
    var type = Packages.com.mitebex.apex.model.devices.DeviceType.convertToDeviceType(cocoon.request.getParameter("deviceType"));
    editDeviceForm({deviceType: type.name()}, {}, {deviceType: type}, function (company, form) {
        var deviceName = new Packages.com.mitebex.apex.model.devices.OrgDeviceName(company, type.name());
        deviceName.name = form.getChild("name").getValue();
        deviceName.description = form.getChild("description").getValue();
        deviceName.setFormattedDomains(form.getChild("domains").getValue());
        company.addDeviceName(deviceName);
        getBean("orgService").persistOrganization(company);
    }, "/telviro/Admin/OrgDeviceNames.do?orgId=" + getBean("webUIUtility").getRequestedOrganization(cocoon.request).id);
}

// A device of the user: its device name (for a new one), address, emergency flag and status.
function DeviceDetails() {
    var user = pageData().user;
    var deviceId = cocoon.request.getParameter("deviceId");
    var device = deviceId ? getBean("deviceService").getDevice(deviceId) : null;
    var values = device ? {deviceNameId: java.lang.Long.valueOf(String(device.deviceName.id)), emergency: device.emergencyDevice,
            active: device.active, address: device.type.name() == "EMAIL" ? device.addressAsString : device.type.name() == "TEXT_PHONE" ? device.phoneNumber : null}
            : {active: java.lang.Boolean.TRUE};
    editDeviceForm({deviceId: deviceId, personId: user.id}, values, {deviceNames: user.organization.orgDeviceNames},
            function (company, form) {
        var service = getBean("deviceService");
        var saved = deviceId ? service.getDevice(deviceId) : null;
        if (saved == null) {
            var deviceName = getBean("orgService").getOrgDeviceName(company, form.getChild("deviceNameId").getValue());
            saved = service.createDevice(getBean("personService").getPerson(user.id), deviceName.type);
            saved.deviceName = deviceName;
        }
        // the device's view: a changed address resets the device's test state
        var address = form.getChild("address").getValue();
        var views = Packages.com.mitebex.apex.web.view.devices;
        var view = null;
        if (saved instanceof Packages.com.mitebex.apex.model.devices.EmailDevice) {
            view = new views.EmailDeviceView(saved);
            view.setAddress(address);
        } else if (saved instanceof Packages.com.mitebex.apex.model.devices.TextPhoneDevice) {
            view = new views.TextPhoneDeviceView(saved);
            view.setPhoneNumber(address);
        }
        if (view != null) {
            view.setEmergencyDevice(form.getChild("emergency").getValue().booleanValue());
            view.setStatus(form.getChild("active").getValue().booleanValue() ? "ACTIVE" : "INACTIVE");
            saved = view.getDevice();
        } else {
            saved.emergencyDevice = form.getChild("emergency").getValue().booleanValue();
            saved.status = Packages.com.mitebex.apex.model.DeviceStatus.convertToEnumType(
                    form.getChild("active").getValue().booleanValue() ? "ACTIVE" : "INACTIVE");
        }
        service.saveOrUpdateDevice(saved);
    }, "/telviro/MyProfile/MyDevices/MyDevices.do");
}

// Test, reset or validate devices (DeviceAction), then back to the user's devices.
function Device() {
    MyDevices();
}

function DeviceTimeframeRule() {
    cocoon.redirectTo("/telviro/MyProfile/MyDevices/MyDevices.do");
}

// The company's device names.
function OrgDeviceNames() {
    var data = pageData();
    data.company = getBean("webUIUtility").getRequestedOrganization(cocoon.request);
    data.deviceNames = new java.util.TreeSet(data.company.orgDeviceNames);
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
    editDeviceForm({providerDetailsId: null}, {}, {deviceTypes: Packages.com.mitebex.apex.model.devices.DeviceType.values(),
            protocolProviders: service.getProtocolServiceProviders()}, function (company, form) {
        var provider = new Packages.com.mitebex.apex.model.engines.providers.OrgUserServiceProviderImpl();
        provider.name = form.getChild("name").getValue();
        provider.organization = company;
        provider.deviceType = Packages.com.mitebex.apex.model.devices.DeviceType.convertToDeviceType(form.getChild("deviceType").getValue());
        provider.protocolProviders.add(service.getProtocolServiceProvider(form.getChild("protocolProviderId").getValue()));
        service.saveOrUpdateOrgUserServiceProvider(provider);
    }, "/telviro/Admin/UserLevelProviders.do");
}

function ProtocolLevelProviderDetails() {
    editDeviceForm({providerDetailsId: null}, {}, {protocols: Packages.com.mitebex.apex.component.MessageProtocol.values()},
            function (company, form) {
        var provider = new Packages.com.mitebex.apex.model.engines.providers.ProtocolServiceProviderImpl();
        provider.name = form.getChild("name").getValue();
        provider.protocolCategory = Packages.com.mitebex.apex.component.MessageProtocol.valueOf(form.getChild("protocol").getValue());
        getBean("serviceProviderService").saveOrUpdateProtocolServiceProvider(provider);
    }, "/telviro/Admin/ProtocolLevelProviders.do");
}

// A voice prompt upload (checked by the AUDIO_UPLOAD rule): a WAV file is converted to VOX, the format the
// phones play, and the VOX is given back as WAV to listen to.
function VoicePrompt() {
    var webUtil = getBean("webUIUtility");
    var wav = null;
    var voxBytes = 0;
    editDeviceForm({}, {}, {}, function (company, form) {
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
