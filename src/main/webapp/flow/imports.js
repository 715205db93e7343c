// Page flow of the imports pages.

// The page data with the requested company when the user may view the current page; else shows the
// permission error and returns null.
function importsPageData() {
    if (!permitted()) {
        return null;
    }
    var data = pageData();
    data.company = getBean("webUIUtility").getRequestedOrganization(cocoon.request);
    return data;
}

// Web service users of the company: makes the person with the user id given a web service user, removes
// the checked ones and lists those whose user id contains the search text.
function WebServiceUsers() {
    var data = importsPageData();
    if (data == null) {
        return;
    }
    var request = cocoon.request;
    var service = getBean("webServiceUserService");
    var personService = getBean("personService");
    if (request.getParameter("addButton") != null) {
        var person = personService.getPersonByTargetNameInOrg(request.getParameter("newUserId"), data.company.id);
        if (person == null || service.getWebServiceUser(person.id) != null) {
            data.error = request.getParameter("newUserId");
        } else {
            var wsUser = service.createWebServiceUser(data.company);
            wsUser.setId(person.getId());
            service.persistWebServiceUser(wsUser);
        }
    }
    if (request.getParameter("removeButton") != null) {
        service.deleteWebServiceUsers(data.webUtil.getActionIds(request));
    }
    var search = new Packages.com.mitebex.apex.web.search.WebServiceUserSearchCriteriaView(data.company);
    var criterion = search.getBasicSearchCriterion();
    criterion.setFieldName("USER_ID");
    criterion.setOperator("CONTAINS");
    criterion.setValue(request.getParameter("userId"));
    var users = service.getPageOfWebServiceUsers(data.user, data.company, search.getSearchCriteria(), null, null);
    data.persons = new java.util.ArrayList();
    for (var i = users.getWebServiceUsers().iterator(); i.hasNext();) {
        data.persons.add(personService.getPerson(i.next().getId()));
    }
    data.search = criterion;
    cocoon.sendPage("view/WebServiceUsers", data);
}

// Imports the uploaded workbook (checked by the IMPORT_DATA rule) and shows the counts, with the workbook
// of the rejected rows and their Problems column when there are any.
function ImportData() {
    var data = importsPageData();
    if (data == null) {
        return;
    }
    var form = showForm({}, {});
    var defaults = new java.util.HashMap();
    for (var name in {DefaultSite: 0, DefaultRole: 0, DefaultTimeZone: 0, ObserverRole: 0}) {
        defaults.put(name, form.getChild(name).getValue());
    }
    data = pageData();
    data.result = getBean("xmlDataService").importData(form.getChild("file").getValue().getInputStream(),
            defaults, data.user);
    var workbook = data.result.getResults();
    data.workbook = workbook == null ? null : java.util.Base64.getEncoder().encodeToString(workbook);
    cocoon.sendPage("view/ImportDataResult", data);
}

// The application audit report of the table chosen, in the user's time zone, with the rows whose column
// matches the filter given, a page of 10 rows at a time.
function ApplicationAuditReport() {
    var data = importsPageData();
    if (data == null) {
        return;
    }
    var request = cocoon.request;
    var archive = getBean("archiveService");
    data.tables = archive.getReportableTableNames();
    data.table = request.getParameter("table");
    if (data.table != null) {
        var criteria = new java.util.ArrayList();
        // the report and filter chosen, for the links to the other pages
        data.query = "table=" + encodeURIComponent(data.table);
        if (request.getParameter("value")) {
            for (var name in {field: 0, operator: 0, value: 0}) {
                data.query += "&" + name + "=" + encodeURIComponent(request.getParameter(name));
            }
            var criterion = new Packages.com.mitebex.apex.model.search.BasicSearchCriterionImpl();
            criterion.setSearchFieldName(request.getParameter("field"));
            criterion.setOperator(Packages.com.mitebex.apex.model.search.SearchType.valueOf(request.getParameter("operator")));
            criterion.setValue(auditFilterValue(data, String(request.getParameter("field")), criterion.getOperator(),
                    String(request.getParameter("value"))));
            if (data.error == null) {
                criteria.add(criterion);
            }
        }
        data.report = archive.getApplicationAuditReport(data.table, criteria, data.company,
                data.webUtil.getLoggedInUserTimeZone(cocoon.session));
        data.pagination = new Packages.com.mitebex.apex.web.search.SimplePaginationImpl();
        data.pagination.setCurrentPage(parseInt(request.getParameter("pageNumber") || "1"));
        data.report.setPaginationInfo(data.pagination);
        data.pagination.setNumberOfPages(data.report.getTotalNumberOfPages());
    }
    cocoon.sendPage("view/ApplicationAuditReport", data);
}

// The filter value as the column holds it: a number for the key and id columns (ID, ..._ID), for the time columns
// (WHEN_...) the date, as the report shows it, in the user's time zone, else the text. A value that is not of its
// column's kind is refused: data.error names the kind and data.value the value, and null is returned.
function auditFilterValue(data, field, operator, value) {
    if (/^(.+_)?ID$/.test(field)) {
        if (/^-?\d{1,18}$/.test(value)) {
            return java.lang.Long.valueOf(value);
        }
        data.error = "a number";
    } else if (/^WHEN_/.test(field) && operator != Packages.com.mitebex.apex.model.search.SearchType.CONTAINS) {
        var forms = ["yyyy/MM/dd HH:mm:ss.SSS", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd"];
        for (var i = 0; i < forms.length; i++) {
            var date = strictDate(value, forms[i], data.webUtil.getLoggedInUserTimeZone(cocoon.session));
            if (date != null) {
                return date;
            }
        }
        data.error = "a date as yyyy/MM/dd HH:mm:ss";
    } else {
        return value;
    }
    data.value = value;
    return null;
}

// The data synchronizer's runs for the company, newest first; for the run named, the rows it copied per table
// and its failures.
function SynchronizerAudit() {
    var data = importsPageData();
    if (data == null) {
        return;
    }
    var reporting = getBean("reportingService");
    var rows = Packages.com.mitebex.apex.model.reports;
    data.events = reporting.getSynchronizationEvents(rows.SynchronizerAuditRow.SortType.Timestamp,
            rows.SynchronizerAuditRow.SortOrder.Descending, data.company.name);
    data.run = cocoon.request.getParameter("name");
    if (data.run != null) {
        data.counts = reporting.getSynchronizationTableCounts(data.run, rows.SynchronizerTableAuditRow.SortType.TableName,
                rows.SynchronizerTableAuditRow.SortOrder.Ascending);
        data.failures = reporting.getSynchroniationTableFailures(data.run, data.company.name, null,
                rows.SynchronizerFailureAuditRow.SortType.Timestamp, rows.SynchronizerFailureAuditRow.SortOrder.Ascending);
    }
    cocoon.sendPage("view/SynchronizerAudit", data);
}
