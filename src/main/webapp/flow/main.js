// Page flow: GoverningAction names the function to call; "main" renders the page itself.

function getBean(name) {
    var ctx = cocoon.context.getAttribute(Packages.org.springframework.web.context.WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE);
    return ctx.getBean(name);
}

function pageData() {
    var webUtil = getBean("webUIUtility");
    return {
        page: cocoon.parameters.page,
        webUtil: webUtil,
        user: webUtil.getLoggedInUser(cocoon.request)
    };
}

// The sign-on page; AddCustomerLogoAction needs the session that this opens.
function signOn() {
    cocoon.session;
    cocoon.sendPage("signon-view");
}

// After a successful sign-on: record the login and the browser in the session
// (CurrentLoggedInUserListener keeps the signed-on users from them), then show the first page.
function signedOn() {
    var user = getBean("webUIUtility").getLoggedInUser(cocoon.request);
    cocoon.session.setAttribute("webLoginId", user.webLogin);
    cocoon.session.setAttribute("User-Agent", String(cocoon.request.getHeader("User-Agent")));
    cocoon.redirectTo("MyDetails.do");
}

function main() {
    cocoon.sendPage("view/" + cocoon.parameters.page, pageData());
}

function displayPermissionError() {
    cocoon.sendPage("view/displayPermissionError", pageData());
}

function MyDetails() {
    main();
}
