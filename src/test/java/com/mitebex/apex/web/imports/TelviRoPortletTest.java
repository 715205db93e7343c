/*
 * Drives the portlet class named in WEB-INF/portlet.xml without a portal. The class and its
 * default-path init parameter are read from the XML with a regex, and the portlet is instantiated
 * reflectively. It is then given config, context, request and response objects built by mock over
 * dynamic proxies. The action's setRenderParameters handler copies the render parameters into the
 * map behind the render request. The render's request dispatcher fetches the page over HTTP as a
 * signed-in user and writes it into the response. Both handlers record whether a Hibernate session
 * is bound to the thread, so seen must read "action true, render true", and afterwards no session
 * may remain.
 */
package com.mitebex.apex.web.imports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.GenericPortlet;
import javax.portlet.PortletConfig;
import javax.portlet.PortletContext;
import javax.portlet.PortletRequestDispatcher;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.transaction.support.TransactionSynchronizationManager;
import org.springframework.web.context.WebApplicationContext;

import com.mitebex.apex.web.WebAppServer;

/**
 * Plays the portal: the portlet declared in WEB-INF/portlet.xml gets an action and then a render request, made
 * of mock portlet objects; each runs in an open Hibernate session and the render reaches the Cocoon page.
 */
public class TelviRoPortletTest {

    @BeforeClass
    public static void startWebapp() throws Exception {
        WebAppServer.start();
    }

    @Test
    public void actionAndRenderRunInOpenSessionAndReachCocoonPages() throws Exception {
        String xml = new String(Files.readAllBytes(Paths.get("src/main/webapp/WEB-INF/portlet.xml")), "UTF-8");
        // Finds the first portlet-class that is directly followed by a default-path init-param:
        // group 1 is the class name and group 2 the path. If portlet.xml puts other elements
        // between them, the match fails.
        Matcher declared = Pattern.compile("<portlet-class>(.+)</portlet-class>\\s*<init-param>\\s*<name>default-path</name>"
                + "\\s*<value>(.+)</value>").matcher(xml);
        assertTrue(declared.find());
        // TransactionSynchronizationManager binds an open session under its session factory, so
        // hasResource on this object tells whether a session is open on the current thread.
        final Object sessionFactory = WebAppServer.getApplicationContext().getBean("sessionFactory");
        final List<String> seen = new ArrayList<String>();
        final WebAppServer.Browser portalUser = new WebAppServer.Browser();
        // The included page is fetched over HTTP with this browser's admin session.
        portalUser.signOn("admin", "admin", "Default");

        Map<String, Object> context = new HashMap<String, Object>();
        // getAttribute has one text argument, so the context mock answers it with the Spring
        // context stored under this attribute name.
        context.put(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, WebAppServer.getApplicationContext());
        // A Handler under the method's name is checked before the text-argument lookup, so each
        // getRequestDispatcher(path) call builds a new dispatcher mock bound to that path.
        context.put("getRequestDispatcher", new Handler() {
            Object call(Object[] args) {
                final String path = (String) args[0];
                return mock(PortletRequestDispatcher.class, new HashMap<String, Object>() {{
                    put("include", new Handler() {
                        Object call(Object[] include) throws Exception {
                            RenderRequest request = (RenderRequest) include[0];
                            // Records the request type attribute set by the portlet and whether a
                            // session is open during the include; for the render below the entry
                            // must read "render true".
                            seen.add(request.getAttribute("telviro-request-type") + " "
                                    + TransactionSynchronizationManager.hasResource(sessionFactory));
                            ((RenderResponse) include[1]).getWriter().print(portalUser.get(path));
                            return null;
                        }
                    });
                }});
            }
        });
        Map<String, Object> config = new HashMap<String, Object>();
        config.put("getPortletContext", mock(PortletContext.class, context));
        // getInitParameter("default-path") has one text argument, so the config mock answers with
        // the value stored under that text; getPortletContext takes no argument and returns the
        // context mock.
        config.put("default-path", declared.group(2));
        // newInstance needs a public no-argument constructor on the declared class.
        GenericPortlet portlet = (GenericPortlet) Class.forName(declared.group(1)).newInstance();
        portlet.init(mock(PortletConfig.class, config));

        final Map<String, Object> renderValues = new HashMap<String, Object>();
        Map<String, Object> actionValues = new HashMap<String, Object>();
        Map<String, String[]> parameters = new HashMap<String, String[]>();
        // Asks the action for the web service users page; getParameterMap takes no argument, so
        // the mock returns this map.
        parameters.put("cocoon-portlet-path", new String[] {"telviro/Admin/WebServiceUsers/WebServiceUsers.do"});
        actionValues.put("getParameterMap", parameters);
        portlet.processAction(mock(ActionRequest.class, actionValues), mock(ActionResponse.class, new HashMap<String, Object>() {{
            put("setRenderParameters", new Handler() {
                Object call(Object[] args) {
                    // Records whether a session is open while processAction hands over its render
                    // parameters.
                    seen.add("action " + TransactionSynchronizationManager.hasResource(sessionFactory));
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) args[0]).entrySet()) {
                        // Keeps only the first value of each parameter, so that the render
                        // request's getParameter(name), a one-text-argument call, finds it in
                        // renderValues.
                        renderValues.put((String) e.getKey(), ((String[]) e.getValue())[0]);
                    }
                    return null;
                }
            });
        }}));
        StringWriter page = new StringWriter();
        Map<String, Object> response = new HashMap<String, Object>();
        // getWriter has no argument, so the response mock returns this writer, and whatever the
        // include prints ends up in page.
        response.put("getWriter", new PrintWriter(page, true));
        // The render request reads parameters and attributes from the same renderValues map, so an
        // attribute the portlet sets is what the dispatcher later reads back.
        portlet.render(mock(RenderRequest.class, renderValues), mock(RenderResponse.class, response));
        // The order shows that the action ran before the render and that both ran inside an open
        // session.
        assertEquals("[action true, render true]", seen.toString());
        assertTrue(page.toString(), page.toString().contains("Web service users of Default"));
        // After both requests, no session is left bound to the test thread.
        assertTrue(!TransactionSynchronizationManager.hasResource(sessionFactory));
    }

    /** A method of a mock that does more than return a value. */
    private abstract static class Handler {
        /**
         * Receives the argument array exactly as the proxy got it; for a method without arguments
         * it is null.
         */
        abstract Object call(Object[] args) throws Exception;
    }

    /**
     * A mock of a portlet interface: setAttribute stores a value; a method with one text argument returns the value
     * stored under that text, any other the value stored under the method's name (a Handler is called).
     */
    private static <T> T mock(Class<T> type, final Map<String, Object> values) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // setAttribute writes into the same map that one-text-argument methods read, so
                // getAttribute returns a stored attribute; the previous value is returned.
                if (method.getName().equals("setAttribute")) {
                    return values.put((String) args[0], args[1]);
                }
                Object value = values.get(method.getName());
                // Checked before the text-argument lookup, so getRequestDispatcher(path) reaches
                // its Handler instead of looking up the path as a key.
                if (value instanceof Handler) {
                    return ((Handler) value).call(args);
                }
                // Serves getAttribute, getParameter and getInitParameter alike; a key that is
                // absent yields null.
                if (args != null && args.length == 1 && args[0] instanceof String) {
                    return values.get(args[0]);
                }
                // Methods with no arguments, or with other arguments, get the value stored under
                // their name, or null if there is none.
                return value;
            }
        }));
    }
}
