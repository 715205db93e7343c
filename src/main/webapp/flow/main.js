// Page flow: GoverningAction names the function to call; "main" renders the page itself.

cocoon.load("resource://org/apache/cocoon/forms/flow/javascript/Form.js");

function getBean(name) {
    var ctx = cocoon.context.getAttribute(Packages.org.springframework.web.context.WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE);
    return ctx.getBean(name);
}

function pageData() {
    var webUtil = getBean("webUIUtility");
    pushBreadCrumb(cocoon.parameters.page);
    return {
        page: cocoon.parameters.page,
        webUtil: webUtil,
        user: webUtil.getLoggedInUser(cocoon.request)
    };
}

// Puts the page shown (its URL, labelled with its template's title) on the session's breadcrumb trail, which
// the page layout shows; a page without a template of its name or without a title (an export), or a continuation
// that names no page, puts none.
function pushBreadCrumb(page) {
    var crumbs = cocoon.session.getAttribute("BreadCrumbHelper");
    if (page && crumbs != null && pageTitle(page) != null) {
        crumbs.pushCrumb(page, pageTitle(page), null, null, cocoon.request);
    }
}

// The titles of the page templates read so far, by page (null: none).
var PAGE_TITLES = {};

// The title of the page's template (pages/<page>.jx), read once; null when there is no such template or it has none.
function pageTitle(page) {
    if (!(page in PAGE_TITLES)) {
        var resolver = cocoon.getComponent(Packages.org.apache.excalibur.source.SourceResolver.ROLE);
        var source = resolver.resolveURI("pages/" + page + ".jx");
        var template = source.exists() ? new java.util.Scanner(source.getInputStream(), "UTF-8") : null;
        try {
            var title = template && /<title>([^<]+)<\/title>/.exec(template.useDelimiter("\\A").next());
            PAGE_TITLES[page] = title ? title[1] : null;
        } finally {
            if (template) {
                template.close();
            }
            resolver.release(source);
            cocoon.releaseComponent(resolver);
        }
    }
    return PAGE_TITLES[page];
}

// Keeps the EncodeURL transformer's patterns of their Spring bean in the session, where the sitemap reads them.
function keepEncodeURLPatterns() {
    var patterns = getBean("encodeURLTransformerPropertyConfigurer");
    cocoon.session.setAttribute("encodeURLIncludeName", patterns.includeName);
    cocoon.session.setAttribute("encodeURLExcludeName", patterns.excludeName);
}

// The sign-on page; AddCustomerLogoAction needs the session that this opens.
function signOn() {
    keepEncodeURLPatterns();
    cocoon.sendPage("signon-view");
}

// After a successful sign-on: record the login and the browser in the session
// (CurrentLoggedInUserListener keeps the signed-on users from them), then show the first page.
function signedOn() {
    var user = getBean("webUIUtility").getLoggedInUser(cocoon.request);
    cocoon.session.setAttribute("webLoginId", user.webLogin);
    cocoon.session.setAttribute("User-Agent", String(cocoon.request.getHeader("User-Agent")));
    keepEncodeURLPatterns();
    cocoon.redirectTo("MyDetails.do");
}

function main() {
    cocoon.sendPage("view/" + cocoon.parameters.page, pageData());
}

// The ids, as strings, of the model objects in a collection (or of each one's part, when named), for the boxes an
// edit page checks; none for null.
function heldIds(objects, part) {
    var held = new java.util.HashSet();
    for (var i = objects ? objects.iterator() : null; i != null && i.hasNext();) {
        var object = i.next();
        held.add(String((part ? object[part] : object).id));
    }
    return held;
}

function displayPermissionError() {
    cocoon.sendPage("view/displayPermissionError", pageData());
}

function MyDetails() {
    main();
}

// Shows the current page's CForms form (forms/<Page>_def.xml), filled with the values, until a submission
// passes its rules, and returns the form. view holds more data for the page; the template reaches the form
// as CocoonFormsInstance and, once a submission was processed, the rules' messages through messages.
// Form.showForm of this CForms release needs Cocoon 2.2, so the form is shown and processed here. page names
// the page when the request names none (a form shown again after its continuation was resumed). sessionValues,
// when given, are put in the session again before each submission is processed, for a rule that removes what
// it reads (the page shown runs the rules once already). refused, when given, checks a submission the rules accept:
// when it answers true (having given a field its message, as refuseUntilBeforeStart does), the form is shown again.
function showForm(values, view, page, sessionValues, refused) {
    page = page || cocoon.parameters.page;
    var form = newForm(page, values);
    var data = pageData();
    for (var name in view) {
        data[name] = view[name];
    }
    data.CocoonFormsInstance = form.getWidget();
    do {
        cocoon.sendPageAndWait("view/" + page, data);
        // the rules' messages show once a submission is processed, not on the form first shown (the page
        // reads the values, which runs the rules)
        data.messages = new Packages.com.mitebex.apex.web.cocoon.forms.ValidationMessages();
        keepInSession(sessionValues);
    } while (!accepted(form) || (refused != null && refused(form)));
    return form;
}

// The page's CForms form (forms/<page>_def.xml) filled with the values.
function newForm(page, values) {
    var form = new Form("forms/" + page + "_def.xml");
    // the form's groups keep the state the request names (<group>:state) once the values are loaded
    form.getWidget().addProcessingPhaseListener(
            new Packages.com.mitebex.apex.web.cocoon.forms.GroupWidgetProcessingPhaseListener(cocoon));
    form.getWidget().informStartLoadingModel();
    for (var name in values) {
        form.lookupWidget(name).setValue(values[name]);
    }
    form.getWidget().informEndLoadingModel();
    return form;
}

// Reads the form's values from the request; answers whether its rules accept them.
function accepted(form) {
    return form.getWidget().process(new Packages.org.apache.cocoon.forms.FormContext(cocoon.request,
            java.util.Locale.getDefault()));
}

// Shows the permission error and answers false when the user may not view the current page (a page with a
// registered action skips GoverningAction's permission check); else answers true.
function permitted() {
    if (!getBean("webUIUtility").hasPermissionForRequest(cocoon.request)) {
        displayPermissionError();
        return false;
    }
    return true;
}

// The date that the whole text gives in the pattern (in the zone, when given), read strictly; null when none does.
function strictDate(text, pattern, zone) {
    var format = new java.text.SimpleDateFormat(pattern);
    format.setLenient(false);
    if (zone) {
        format.setTimeZone(zone);
    }
    var position = new java.text.ParsePosition(0);
    var date = text == null ? null : format.parse(text, position);
    return date != null && position.index == String(text).length ? date : null;
}

// The days of the week, as the weekday fields of the recurring schedule forms are named.
var WEEK_DAYS = new java.lang.String("sunday,monday,tuesday,wednesday,thursday,friday,saturday").split(",");

// The name of the accessor of a property: the prefix ("on", "setOn" for a weekday of a rule) and the name capitalised.
function accessor(prefix, name) {
    name = String(name);
    return prefix + name.substring(0, 1).toUpperCase() + name.substring(1);
}

// Fills a recurring schedule view (coverage or device) from its form: the name, the first day (startDate), its shifts
// (fillShifts), and the end (untilDate, none for ever; handed over with the day's last minute, as the view parses a
// date with a time); the frequency is given.
function fillRecurrence(view, form, frequency, hours, minutes) {
    var value = function (name) { return form.getChild(name).getValue(); };
    view.setName(value("name"));
    view.setFrequency(frequency);
    fillShifts(view, form, value("startDate"), hours, minutes);
    view.setRecurrenceEndType(java.lang.Integer.valueOf(value("untilDate") == null ? 0 : 1));
    view.setFormattedUntilDate(value("untilDate") == null ? null : value("untilDate") + " 23:59");
}

// Refuses the until date of a recurring schedule form (coverage or device) that the view finds before the first day
// (checkForIllegalDates) by its message, for showForm; the hours and minutes fields are named.
function refuseUntilBeforeStart(hours, minutes) {
    return function (form) {
        var view = new Packages.com.mitebex.apex.web.view.time.RecurringScheduleView(
                new Packages.com.mitebex.apex.model.time.RepeatingPattern());
        fillRecurrence(view, form, "WEEKLY", hours, minutes);
        if (!view.checkForIllegalDates()) {
            return false;
        }
        form.lookupWidget("untilDate").setValidationError(new Packages.org.apache.cocoon.forms.validation.ValidationError(
                getBean("errorMessageService").getMessage(cocoon.request.getLocale(),
                Packages.com.mitebex.apex.web.messages.ErrorMessageType.END_DATE_OCCURS_BEFORE_START_DATE), false));
        return true;
    };
}

// Sets a time as the TIME rule takes it (H:mm or HH:mm) on the view through the setters of its hour (two digits) and
// minute, named by their prefix (setStartTime: setStartTimeHour, setStartTimeMinute).
function setViewTime(view, setter, time) {
    var parts = String(time).split(":");
    view[setter + "Hour"](("0" + parts[0]).slice(-2));
    view[setter + "Minute"](parts[1]);
}

// Gives a recurring schedule view (coverage, device or subscription) its first day, and from its form the start time
// (startTime), the length of each shift from the hours and minutes fields named and the weekdays checked (the days a
// weekly schedule repeats on).
function fillShifts(view, form, startDate, hours, minutes) {
    var value = function (name) { return form.getChild(name).getValue(); };
    view.setInitialStartDate(startDate + " 00:00");
    setViewTime(view, "setInitStartDateTime", value("startTime"));
    view.setInitialHourDuration(java.lang.Integer.valueOf(value(hours)));
    view.setInitialMinuteDuration(java.lang.Integer.valueOf(value(minutes)));
    for (var i = 0; i < WEEK_DAYS.length; i++) {
        view.recurrenceRule[accessor("setOn", WEEK_DAYS[i])](value(WEEK_DAYS[i]).booleanValue());
    }
}

// Shows the CForms edit form of the current page for the requested company with the values; once its rules
// accept it, saves it through the function given (with the company read anew) and goes to the page done, if
// any. Session values are those the rules read, with the company's id (companyId); view holds more data for
// the page; refused, when given, checks the submission further (showForm).
function companyForm(sessionValues, values, view, save, done, refused) {
    var company = getBean("webUIUtility").getRequestedOrganization(cocoon.request);
    sessionValues = sessionValues || {};
    sessionValues.companyId = company.id;
    if (!startForm(sessionValues)) {
        return;
    }
    var form = showForm(values, view, null, sessionValues, refused);
    save(getBean("orgService").getOrganization(company.id), form);
    if (done != null) {
        cocoon.redirectTo(done);
    }
}

// The start of every edit form: shows the permission error and answers false when the user may not see the
// page; else puts the values in the session, where the form's rules read them (null removes one; a function gives
// the value from the request at hand, such as another field of the submission), and answers true.
function startForm(sessionValues) {
    if (!permitted()) {
        return false;
    }
    keepInSession(sessionValues);
    return true;
}

function keepInSession(sessionValues) {
    for (var name in sessionValues) {
        if (sessionValues[name] == null) {
            cocoon.session.removeAttribute(name);
        } else {
            var value = sessionValues[name];
            cocoon.session.setAttribute(name, String(typeof value == "function" ? value() : value));
        }
    }
}
