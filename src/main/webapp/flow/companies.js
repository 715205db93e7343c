// Page flow of the companies pages.

// Shows the page (the current one unless named) with the page data, the requested company and the values given,
// when the user may view the current page.
function showCompanyPage(values, page) {
    if (!permitted()) {
        return;
    }
    var data = pageData();
    data.company = getBean("webUIUtility").getRequestedOrganization(cocoon.request);
    for (var name in values) {
        data[name] = values[name](data.company, data.user);
    }
    cocoon.sendPage("view/" + (page || cocoon.parameters.page), data);
}

function requestAttribute(name) {
    return function () { return cocoon.request.getAttribute(name); };
}

function Sites() {
    showCompanyPage({
        sites: function (company) { return getBean("orgService").getSitesInOrg(company); },
        undeletable: requestAttribute("undeletableSites")
    });
}

function Roles() {
    showCompanyPage({
        roles: function (company) { return getBean("accessService").getOrgRolesInOrg(company); },
        // the users by role: the persons holding the role asked for, by the name searched for
        roleUsers: function (company) {
            var search = new Packages.com.mitebex.apex.web.search.ViewUsersByRoleSearchCriteriaView(company);
            search.setRoleId(cocoon.request.getParameter("roleId"));
            var name = new Packages.com.mitebex.apex.web.search.GenericSearchCriterion(search.searchFieldName);
            name.setFieldName(cocoon.request.getParameter("field") || "LAST_NAME");
            name.setOperator("BEGINS_WITH");
            name.setValue(cocoon.request.getParameter("name"));
            search.searchCriterionList.add(name);
            if (!search.roleId) {
                return null;
            }
            // paged in the database, 10 a page
            var roleId = java.lang.Long.valueOf(search.roleId);
            var personService = getBean("personService");
            var pager = new Packages.com.mitebex.apex.web.search.PaginationListHandlerImpl();
            pager.setDisplayListSize(10);
            pager.setCurrentPageNumber(parseInt(cocoon.request.getParameter("pageNumber") || "1"));
            pager.setTotalRecords(personService.countPersons(company, search.getSearchCriteria(), roleId));
            pager.setNumberOfPages(java.lang.Math.max(1, java.lang.Math.ceil(pager.totalRecords / 10)));
            pager.setList(new java.util.ArrayList(personService.searchPersons(company, search.getSearchCriteria(), roleId,
                    pager.getPaginationSettings())));
            return pager;
        },
        errors: requestAttribute("undeletableRoles")
    });
}

function AdministrativeGroups() {
    showCompanyPage({
        groups: function (company) { return getBean("orgService").getViewableAdministrativeGroupsInOrg(company); },
        errors: requestAttribute("errorMessages")
    });
}

function Companies() {
    showCompanyPage({
        companies: function () { return getBean("orgService").getAllOrganizations(); },
        undeletable: requestAttribute("undeletableCompanies")
    });
}

// The person search of the request: simple (one field) or advanced (rows field<i>, operator<i>, value<i> with
// ANY or ALL, a site, custom attributes), all persons, or the last names beginning with a letter (formAction).
function personSearch(company) {
    var request = cocoon.request;
    var search = new Packages.com.mitebex.apex.web.search.PersonSearchCriteriaView(company);
    search.setShowAdvancedSearch(request.getParameter("advanced") == "true");
    // the Search button runs the fields' search; Previous, Next and Remove go on with the one shown (formAction)
    search.setFormAction(request.getParameter("searchButton") == null && request.getParameter("formAction") || "SEARCH");
    search.setSearchLogic(request.getParameter("searchLogic"));
    search.basicSearchCriterion.setFieldName(request.getParameter("basicField") || "LAST_NAME");
    search.basicSearchCriterion.setOperator(request.getParameter("basicOperator") || "CONTAINS");
    search.basicSearchCriterion.setValue(request.getParameter("basicValue"));
    for (var i = 0; request.getParameter("field" + i) != null; i++) {
        var row = new Packages.com.mitebex.apex.web.search.GenericSearchCriterion(search.searchFieldName);
        row.setFieldName(request.getParameter("field" + i));
        row.setOperator(request.getParameter("operator" + i));
        row.setValue(request.getParameter("value" + i));
        search.searchCriterionList.add(row);
    }
    search.setSiteId(request.getParameter("siteId"));
    var attributes = request.getParameterValues("attributeId");
    for (var a = 0; attributes != null && a < attributes.length; a++) {
        search.customAttributeIdList.add(attributes[a]);
    }
    return search;
}

function SearchPersons() {
    var search = null;
    var current = function (company) { return search = search || personSearch(company); };
    // a number per page that is not a whole number is refused, and all are listed
    var pageSize = String(cocoon.request.getParameter("pageSize") || "") || "0";
    var pageSizeError = /^\d{1,9}$/.test(pageSize) ? null : "Enter the number per page as a whole number (0: all).";
    showCompanyPage({
        search: current,
        // the found persons, a page of pageSize (0: all) at a time
        persons: function (company) {
            var pager = new Packages.com.mitebex.apex.web.search.PageListHandlerImpl();
            pager.setList(new java.util.ArrayList(getBean("personService").searchPersons(company,
                    current(company).getAllSearchCriteria(), null, null)));
            pager.setDisplayListSize(pageSizeError ? 0 : parseInt(pageSize, 10));
            pager.setCurrentPageNumber(parseInt(cocoon.request.getParameter("pageNumber") || "1"));
            return pager;
        },
        letters: function () { return java.util.Arrays.asList(new java.lang.String("ABCDEFGHIJKLMNOPQRSTUVWXYZ").split("")); },
        pageSizeError: function () { return pageSizeError; },
        errors: requestAttribute("errorMessages")
    });
}

// Shows the edit form of the current page with the values, and saves it through the function given once the
// form's rules accept it. Session attributes are those the rules read (the id of the thing edited); view holds
// more data for the page.
function editForm(sessionValues, values, save, done, view) {
    companyForm(sessionValues, values, view, function (company, form) { save(company.id, form); }, done);
}

function SiteDetails() {
    var siteService = getBean("siteService");
    var siteId = cocoon.request.getParameter("siteId");
    var site = siteId ? siteService.getSite(siteId) : null;
    var zones = getBean("orgService").getTimeZonesInOrg(getBean("webUIUtility").getRequestedOrganization(cocoon.request));
    editForm({siteDetailsId: siteId}, {name: site ? site.name : null, countryId: site ? site.countryId : null,
            timezoneId: site && site.timezone ? site.timezone.id : null}, function (companyId, form) {
        var location = Packages.com.mitebex.apex.model.location;
        var saved = siteId ? siteService.getSite(siteId) : new location.Site();
        saved.name = form.getChild("name").getValue();
        var countryId = form.getChild("countryId").getValue();
        saved.address = saved.address || new location.Site.Address();
        saved.address.country = countryId == null ? null : getBean("localeService").getCountryById(String(countryId));
        // the site's time zone: the one of the company's zones chosen
        for (var i = 0; i < zones.size(); i++) {
            if (zones.get(i).id.equals(form.getChild("timezoneId").getValue())) {
                saved.timezone = zones.get(i);
            }
        }
        if (!siteId) {
            saved.organization = getBean("orgService").getOrganization(companyId);
        }
        siteService.saveOrUpdateSite(saved);
    }, "/telviro/Admin/Sites/Sites.do", {countries: getBean("localeService").countries, zones: zones});
}

function RoleDetails() {
    var accessService = getBean("accessService");
    var roleId = cocoon.request.getParameter("orgRoleId");
    var role = roleId ? accessService.getOrgRole(roleId) : null;
    editForm({orgRoleId: roleId}, {name: role ? role.name : null}, function (companyId, form) {
        var saved = roleId ? accessService.getOrgRole(roleId) : new Packages.com.mitebex.apex.access.OrgRole();
        saved.name = form.getChild("name").getValue();
        if (!roleId) {
            saved.organization = getBean("orgService").getOrganization(companyId);
        }
        accessService.saveOrUpdateOrgRole(saved);
    }, "/telviro/Admin/Roles/Roles.do");
}

function AdministrativeGroupDetails() {
    var accessService = getBean("accessService");
    var groupId = cocoon.request.getParameter("adminGroupId");
    var group = groupId ? accessService.getAdministrativeGroup(groupId) : null;
    var company = getBean("webUIUtility").getRequestedOrganization(cocoon.request);
    editForm({adminGroupId: groupId || 0}, {name: group ? group.name : null}, function (companyId, form) {
        var saved = groupId ? accessService.getAdministrativeGroup(groupId) : new Packages.com.mitebex.apex.access.AdministrativeGroup();
        saved.name = form.getChild("name").getValue();
        saved.roles.clear();
        var roles = form.getChild("roles").getValue();
        for (var i = 0; roles != null && i < roles.length; i++) {
            saved.roles.add(accessService.getOrgRole(roles[i]));
        }
        accessService.saveOrUpdateAdministrativeGroup(saved, getBean("orgService").getOrganization(companyId));
    }, "/telviro/Admin/AdministrativeGroups/AdministrativeGroups.do",
    {roles: accessService.getOrgRolesInOrg(company), held: heldIds(group ? group.roles : null)});
}

function PersonDetails() {
    var personService = getBean("personService");
    var personId = cocoon.request.getParameter("personId");
    var person = personId > 0 ? personService.getPerson(personId) : null;
    var webUtil = getBean("webUIUtility");
    var company = webUtil.getRequestedOrganization(cocoon.request);
    // the person's edit bean (custom values of PASSWORD type shown as ********; a super administrator's has neither
    // those nor mobile access)
    var beans = Packages.com.mitebex.apex.web.view.beans;
    var superAdmin = person != null && person.superAdmin;
    var view = superAdmin ? new beans.SuperAdministratorView(person) : person ? new beans.PersonView(person) : null;
    var values = {personId: person ? String(person.id) : "0", companyId: String(company.id),
            personNumber: new java.math.BigDecimal(person ? person.id : 0)};
    if (person) {
        values.targetName = view.targetName;
        values.firstName = view.firstName;
        values.lastName = view.lastName;
        values.webLogin = person.webLogin;
        values.phoneLogin = person.phoneLogin;
        values.active = view.active;
        values.hasMobileAccess = person.hasMobileAccess;
    }
    // the ids of the custom attributes the person holds
    var held = heldIds(person ? person.attributes : null);
    editForm({personId: person ? person.id : null, userId: person ? person.id : null}, values, function (companyId, form) {
        var edited = superAdmin ? new beans.SuperAdministratorView() : new beans.PersonView();
        edited.person = person ? personService.getPerson(personId) : personService.createPerson(webUtil.getLoggedInUser(cocoon.request));
        edited.targetName = form.getChild("targetName").getValue();
        edited.firstName = form.getChild("firstName").getValue();
        edited.lastName = form.getChild("lastName").getValue();
        if (!superAdmin) {
            edited.hasMobileAccess = java.lang.Boolean.TRUE.equals(form.getChild("hasMobileAccess").getValue());
        }
        edited.active = java.lang.Boolean.TRUE.equals(form.getChild("active").getValue());
        var saved = edited.getModifiedPerson();
        var organization = getBean("orgService").getOrganization(companyId);
        saved.organization = organization;
        saved.webLogin = form.getChild("webLogin").getValue();
        if (form.getChild("webPassword").getValue() != null) {
            saved.webPassword = form.getChild("webPassword").getValue();
        }
        saved.phoneLogin = form.getChild("phoneLogin").getValue();
        // the company's custom attributes checked, and the role chosen among the company's (a built-in group the
        // person is in stays)
        keepChecked(saved.attributes, organization.allCustomAttributes, form.getChild("attributes").getValue());
        keepChecked(saved.administrativeGroups, getBean("orgService").getViewableAdministrativeGroupsInOrg(organization),
                form.getChild("roles").getValue());
        // the company's custom field values entered (custom<field id>; none: no value); a PASSWORD value left as the
        // mask PersonView shows it with is kept
        for (var f = superAdmin ? null : organization.customFields.values().iterator(); f != null && f.hasNext();) {
            var field = f.next();
            var key = java.lang.Long.valueOf(String(field.id));
            var entered = cocoon.request.getParameter("custom" + key);
            if (entered == null || entered == "") {
                saved.customValueMap.remove(key);
            } else if (entered != "********" || String(field.type) != "PASSWORD") {
                var value = new Packages.com.mitebex.apex.model.CustomValue();
                value.customField = field;
                value.value = entered;
                saved.customValueMap.put(key, value);
            }
        }
        personService.saveOrUpdatePerson(saved);
    }, "/telviro/Admin/Persons/SearchPersons.do", {person: superAdmin ? null : view, superAdmin: superAdmin,
        fields: company.customFields.values(), categories: getBean("orgService").getOrganization(company.id).customAttributeCategories,
        held: held, roles: getBean("orgService").getViewableAdministrativeGroupsInOrg(company),
        heldRoles: heldIds(person ? person.administrativeGroups : null)});
}

// Puts in the set the objects offered whose ids are among those checked, and takes the other ones offered out of it.
function keepChecked(set, offered, ids) {
    var checked = new java.util.HashSet();
    for (var i = 0; ids != null && i < ids.length; i++) {
        checked.add(String(ids[i]));
    }
    for (var o = offered.iterator(); o.hasNext();) {
        var next = o.next();
        if (checked.contains(String(next.id))) {
            set.add(next);
        } else {
            set.remove(next);
        }
    }
}

function CompanyDetails() {
    var orgService = getBean("orgService");
    var id = cocoon.request.getParameter("id");
    var company = id ? orgService.getOrganization(id) : null;
    editForm({}, {companyId: id ? id : "0", name: company ? company.name : null}, function (companyId, form) {
        var saved = id ? orgService.getOrganization(id) : new Packages.com.mitebex.apex.model.location.Organization();
        saved.name = form.getChild("name").getValue();
        if (!id) {
            saved.status = Packages.com.mitebex.apex.model.Status.ACTIVE;
        }
        orgService.persistOrganization(saved);
        if (!id) {
            var site = new Packages.com.mitebex.apex.model.location.Site();
            site.name = "Default";
            site.organization = saved;
            getBean("siteService").saveOrUpdateSite(site);
        }
    }, "/telviro/Admin/Companies/Companies.do");
}

function PersonsAssignedToMe() {
    showCompanyPage({
        persons: function (company, user) {
            var persons = new java.util.ArrayList();
            var supervised = getBean("personService").getPerson(user.id).personsSupervised.iterator();
            while (supervised.hasNext()) {
                var person = supervised.next();
                if (!person.isDeleted) {
                    persons.add(person);
                }
            }
            return persons;
        }
    });
}

function CompanyAdministrators() {
    showCompanyPage({
        persons: function (company, user) {
            var personService = getBean("personService");
            var admins = new java.util.ArrayList();
            var persons = personService.findWithMatchingTerm(user, null, 0).iterator();
            while (persons.hasNext()) {
                var person = personService.getPerson(persons.next().id);
                var groups = person.administrativeGroups.iterator();
                while (groups.hasNext() && !admins.contains(person)) {
                    var roles = groups.next().roles.iterator();
                    while (roles.hasNext()) {
                        if (Packages.com.mitebex.apex.services.view.PersonServiceImpl.COMPANY_ADMINISTRATOR_ROLE.equals(roles.next().name)) {
                            admins.add(person);
                            break;
                        }
                    }
                }
            }
            return admins;
        },
        errors: requestAttribute("errorMessages")
    });
}

function LDAPServers() {
    showCompanyPage({
        servers: function (company) { return getBean("orgService").getOrgLDAPs(company); }
    });
}

function LDAPDetails() {
    var orgService = getBean("orgService");
    var company = getBean("webUIUtility").getRequestedOrganization(cocoon.request);
    var ldapId = cocoon.request.getParameter("ldapId");
    var ldap = ldapId ? orgService.getOrgLDAP(company, new java.lang.Long(ldapId)) : null;
    var values = {companyId: String(company.id), ldapId: ldapId ? ldapId : "0"};
    // the stored addresses (primary, then secondary: the directory's address list, tried in turn) are shown apart
    // from the form: the LDAP rules of their fields read the other field from the submitted request, so on the form
    // first shown they would refuse them
    var urls = ldap ? String(ldap.url).split(" ") : [];
    var address = urls[0] ? new java.net.URI(urls[0]) : null;
    var secondary = urls[1] ? new java.net.URI(urls[1]) : null;
    if (ldap) {
        values.name = ldap.name;
        values.principalPattern = ldap.principalPattern;
    }
    editForm({}, values, function (companyId, form) {
        var saved = ldap ? orgService.getOrgLDAP(company, new java.lang.Long(ldapId)) : new Packages.com.mitebex.apex.model.location.OrgLDAPImpl();
        if (java.lang.Boolean.TRUE.equals(form.getChild("delete").getValue())) {
            orgService.deleteOrgLDAP(saved);
            return;
        }
        saved.name = form.getChild("name").getValue();
        saved.url = "ldap://" + form.getChild("primaryHost").getValue() + ":" + form.getChild("primaryPort").getValue();
        if (form.getChild("secondaryHost").getValue() != null) {
            saved.url += " ldap://" + form.getChild("secondaryHost").getValue() + ":" + form.getChild("secondaryPort").getValue();
        }
        saved.principalPattern = form.getChild("principalPattern").getValue();
        saved.organization = orgService.getOrganization(companyId);
        orgService.saveOrUpdateOrgLDAP(saved);
    }, "/telviro/Admin/LDAP/LDAPServers.do", {host: address ? address.host : null, port: address ? String(address.port) : null,
        secondaryHost: secondary ? secondary.host : null, secondaryPort: secondary ? String(secondary.port) : null});
}

function CustomFields() {
    showCompanyPage({
        fields: function (company) { return getBean("orgService").getOrganization(company.id).customFields.values(); },
        errors: requestAttribute("ERROR_MAP")
    });
}

function CustomAttributes() {
    showCompanyPage({
        categories: function (company) { return getBean("orgService").getOrganization(company.id).customAttributeCategories; },
        errors: requestAttribute("ERROR_MAP")
    });
}

function CustomFieldDetails() {
    var orgService = getBean("orgService");
    var company = getBean("webUIUtility").getRequestedOrganization(cocoon.request);
    var id = cocoon.request.getParameter("customFieldId");
    var field = id ? orgService.getOrganization(company.id).getCustomField(id) : null;
    editForm({}, {customFieldId: id ? id : "0", name: field ? field.name : null, type: field ? field.type : "STRING"},
            function (companyId, form) {
        var saved = orgService.getOrganization(companyId);
        var edited = id ? saved.getCustomField(id) : new Packages.com.mitebex.apex.model.CustomField();
        edited.name = form.getChild("name").getValue();
        edited.type = form.getChild("type").getValue();
        if (!id) {
            // saved by cascade; the map's key is the field's id (a formula), read when the company is next loaded
            saved.customFields.put(java.lang.Long.valueOf(0), edited);
        }
        orgService.persistOrganization(saved);
    }, "/telviro/Admin/Custom/CustomFields.do");
}

function CustomAttributeDetails() {
    var orgService = getBean("orgService");
    var id = cocoon.request.getParameter("categoryId");
    var company = getBean("webUIUtility").getRequestedOrganization(cocoon.request);
    // the category asked for among those of the company, as loaded
    var categoryOf = function (company) {
        var category = null;
        for (var categories = company.customAttributeCategories.iterator(); id && categories.hasNext();) {
            var next = categories.next();
            category = String(next.id) == id ? next : category;
        }
        return category;
    };
    var category = categoryOf(orgService.getOrganization(company.id));
    var values = {name: category ? category.name : null, attributes: null};
    if (category) {
        var names = new java.lang.StringBuilder();
        var attributes = category.attributes.iterator();
        while (attributes.hasNext()) {
            names.append(attributes.next().name).append("\n");
        }
        values.attributes = String(names).replace(/\s+$/, "");
    }
    editForm({categoryId: id}, values, function (companyId, form) {
        var saved = orgService.getOrganization(companyId);
        var edited = category ? categoryOf(saved) : new Packages.com.mitebex.apex.attributes.CustomAttributeCategory();
        edited.name = form.getChild("name").getValue();
        var names = String(form.getChild("attributes").getValue() || "").split(/\s*[\r\n]+\s*/);
        var kept = new java.util.ArrayList();
        for (var i = 0; i < names.length; i++) {
            var name = names[i].replace(/^\s+|\s+$/g, "");
            var attribute = null;
            for (var a = edited.attributes.iterator(); name && attribute == null && a.hasNext();) {
                var held = a.next();
                attribute = held.name == name ? held : null;
            }
            if (name && attribute == null) {
                attribute = new Packages.com.mitebex.apex.attributes.Attribute();
                attribute.name = name;
            }
            if (attribute != null) {
                kept.add(attribute);
            }
        }
        edited.attributes.retainAll(kept);
        kept.removeAll(edited.attributes);
        edited.attributes.addAll(kept);
        if (!category) {
            saved.customAttributeCategories.add(edited);
        }
        orgService.persistOrganization(saved);
    }, "/telviro/Admin/Custom/CustomAttributes.do");
}

function CompanyConstants() {
    showCompanyPage({
        constants: function (company) { return getBean("companyConstantService").getCompanyConstants(company); }
    });
}

function CompanyConstantDetails() {
    var service = getBean("companyConstantService");
    var company = getBean("webUIUtility").getRequestedOrganization(cocoon.request);
    var id = cocoon.request.getParameter("constantId");
    var constant = id ? service.getCompanyConstant(id) : null;
    editForm({}, {companyId: String(company.id), constantId: id ? id : "0", name: constant ? constant.name : null,
            value: constant ? constant.value : null}, function (companyId, form) {
        var saved = id ? service.getCompanyConstant(id) : new Packages.com.mitebex.apex.model.CompanyConstant();
        if (java.lang.Boolean.TRUE.equals(form.getChild("delete").getValue())) {
            service.deleteCompanyConstant(saved);
            return;
        }
        saved.name = form.getChild("name").getValue();
        saved.value = form.getChild("value").getValue();
        saved.organization = getBean("orgService").getOrganization(companyId);
        service.saveOrUpdateCompanyConstant(saved);
    }, "/telviro/Admin/Constants/CompanyConstants.do");
}

function GlobalConstants() {
    showCompanyPage({
        constants: function () { return getBean("globalConstantsService").getGlobalConstants(); }
    });
}

function GlobalConstantDetails() {
    var service = getBean("globalConstantsService");
    var id = cocoon.request.getParameter("constantId");
    var constant = id ? service.getGlobalConstant(id) : null;
    editForm({}, {constantId: id ? id : "0", name: constant ? constant.name : null, value: constant ? constant.value : null},
            function (companyId, form) {
        var saved = id ? service.getGlobalConstant(id) : new Packages.com.mitebex.apex.model.GlobalConstant();
        if (java.lang.Boolean.TRUE.equals(form.getChild("delete").getValue())) {
            service.deleteGlobalConstant(saved);
            return;
        }
        saved.name = form.getChild("name").getValue();
        saved.value = form.getChild("value").getValue();
        service.saveOrUpdateGlobalConstant(saved);
    }, "/telviro/Admin/Constants/GlobalConstants.do");
}

// Each company's quotas (-1: unlimited) with what is in use, and the totals.
function CompanyQuotas() {
    showCompanyPage({
        quotas: function () {
            return new Packages.com.mitebex.apex.web.view.OrgQuotasViewImpl(getBean("orgService"), getBean("personService"),
                    getBean("groupService"));
        }
    });
}

// The person's supervisors, chosen in the double-list widget of forms/PersonSupervisors_def.xml: the company's other
// persons on the left, the chosen ones on the right; add and remove move the checked persons across (a person added
// twice is refused), save keeps the right side. Each side shows the page of 10 persons that the request names
// (leftPage, rightPage), through the double list handler that sides.of fills from the widget's value.
function PersonSupervisors() {
    var personService = getBean("personService");
    var personId = cocoon.request.getParameter("personId");
    var person = personService.getPerson(personId);
    var persons = new java.util.ArrayList(personService.searchPersons(getBean("webUIUtility").getRequestedOrganization(
            cocoon.request), new Packages.com.mitebex.apex.model.search.HibernateSearchCriteriaImpl(), null, null));
    persons.remove(person);
    var chosen = new java.util.ArrayList();
    for (var i = person.supervisors.iterator(); i.hasNext();) {
        chosen.add(java.lang.Long.valueOf(i.next().id));
    }
    var sides = {of: function (ids) {
        var lists = new Packages.com.mitebex.apex.web.search.PageDoubleListHandlerImpl();
        var held = java.util.Arrays.asList(ids || []);
        var left = new java.util.ArrayList(), right = new java.util.ArrayList();
        for (var i = persons.iterator(); i.hasNext();) {
            var next = i.next();
            (held.contains(java.lang.Long.valueOf(next.id)) ? right : left).add(next);
        }
        lists.setLists(left, right);
        lists.setDisplayListSize(10);
        for (var side in {LEFT: 0, RIGHT: 0}) {
            var number = parseInt(cocoon.request.getParameter(side.toLowerCase() + "Page"));
            lists.setCurrentPageNumber(isNaN(number) ? 1 : number, Packages.com.mitebex.apex.model.search.DoubleListSide[side]);
        }
        return lists;
    }};
    editForm({}, {supervisors: chosen.toArray()}, function (companyId, form) {
        var saved = personService.getPerson(personId);
        saved.supervisors.clear();
        keepChecked(saved.supervisors, persons, form.getChild("supervisors").getValue());
        personService.saveOrUpdatePerson(saved);
    }, "/telviro/Admin/Persons/PersonDetails.do?personId=" + personId,
    {person: person, sides: sides, left: Packages.com.mitebex.apex.model.search.DoubleListSide.LEFT,
        right: Packages.com.mitebex.apex.model.search.DoubleListSide.RIGHT});
}
