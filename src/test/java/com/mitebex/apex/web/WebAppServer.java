/*
 * Runs the webapp in-process under Jetty for the tests and gives them an HTTP client. start
 * configures the server once per JVM and records its port; url builds request URLs from that port;
 * getApplicationContext exposes the webapp's Spring beans. Browser keeps cookies per instance,
 * follows redirects itself and can post plain forms or multipart uploads. It can also find the
 * continuation URL a page's form submits to.
 */
package com.mitebex.apex.web;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.xml.XmlConfiguration;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Starts the webapp once per test run, in-process under Jetty on 127.0.0.1 with an in-memory
 * H2 database, and drives it over HTTP with a cookie-keeping client.
 */
public final class WebAppServer {
    /**
     * Static and set once by start; every other method requires start to have run.
     */
    private static Server server;
    private static WebAppContext webapp;
    /**
     * Holds the port Jetty actually bound, known only after server.start.
     */
    private static int port;

    private WebAppServer() {
    }

    public static synchronized void start() throws Exception {
        // Guarded by the synchronized lock, so concurrent or repeated calls from several test
        // classes start only one server.
        if (server != null) {
            return;
        }
        // Set before the webapp starts. DB_CLOSE_DELAY=-1 keeps the in-memory database and its
        // data alive while no connection is open.
        System.setProperty("telviro.jdbc.url", "jdbc:h2:mem:telviro;DB_CLOSE_DELAY=-1");
        server = new Server();
        ServerConnector connector = new ServerConnector(server);
        // Bound to loopback only; with no port set, Jetty picks a free one.
        connector.setHost("127.0.0.1");
        server.addConnector(connector);
        webapp = new WebAppContext();
        webapp.setContextPath("/");
        webapp.setResourceBase(new File("src/main/webapp").getAbsolutePath());
        // Classes are taken from the test classpath first, so beans cast to their types in tests
        // share one class definition with the webapp.
        webapp.setParentLoaderPriority(true);
        // A failing webapp makes server.start throw, instead of leaving a context that answers
        // every request as unavailable.
        webapp.setThrowUnavailableOnStartupException(true);
        // The context file is resolved against the working directory and applied before the server
        // starts.
        new XmlConfiguration(new File("jetty-context.xml").toURI().toURL()).configure(webapp);
        server.setHandler(webapp);
        server.start();
        port = connector.getLocalPort();
    }

    public static ApplicationContext getApplicationContext() {
        // Throws IllegalStateException if the webapp has no Spring root context.
        return WebApplicationContextUtils.getRequiredWebApplicationContext(webapp.getServletContext());
    }

    public static String url(String path) {
        return "http://127.0.0.1:" + port + path;
    }

    /** The id in the "action&lt;id&gt;" checkbox of the list row whose link reads name. */
    public static String rowId(String page, String name) {
        // Group 1 is the digits after "action" in the checkbox name. The link text in the next
        // cell must equal name exactly, because it is quoted. For input name="action42" followed
        // by a cell linking "North", rowId(page, "North") returns 42.
        java.util.regex.Matcher row = java.util.regex.Pattern.compile("name=\"action(\\d+)\"[^<]*/?>\\s*(</input>)?\\s*</td>\\s*<td><a[^>]*>"
                + java.util.regex.Pattern.quote(name) + "<").matcher(page);
        if (!row.find()) {
            throw new AssertionError("no row " + name + " on " + page);
        }
        return row.group(1);
    }

    /** An HTTP client that keeps its session cookie between requests. */
    public static class Browser {
        /**
         * One store for each Browser, so separate instances are separate sessions.
         */
        private final CookieManager cookies = new CookieManager();
        public int status;
        /** The URL of the last page, after redirects. */
        public String location;

        public String get(String path) throws IOException {
            return send("GET", path, null, null);
        }

        public String post(String path, String... nameValues) throws IOException {
            StringBuilder body = new StringBuilder();
            // Arguments come as name, value pairs; "a","1","b","x y" becomes a=1&b=x+y. An odd
            // count throws ArrayIndexOutOfBoundsException.
            for (int i = 0; i < nameValues.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(URLEncoder.encode(nameValues[i], "UTF-8"))
                        .append('=').append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
            }
            return send("POST", path, "application/x-www-form-urlencoded", body.toString().getBytes("UTF-8"));
        }

        /**
         * Posts the values and the file (the part named "file") as a multipart upload to the continuation that the
         * page's form submits to.
         */
        public String upload(String page, String fileName, String contentType, byte[] file, String... nameValues)
                throws IOException {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int i = 0; i < nameValues.length; i += 2) {
                // Each field is a part delimited by the fixed XyZ boundary; names and values are
                // written as given, without escaping.
                body.write(("--XyZ\r\nContent-Disposition: form-data; name=\"" + nameValues[i] + "\"\r\n\r\n" + nameValues[i + 1]
                        + "\r\n").getBytes("UTF-8"));
            }
            body.write(("--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\nContent-Type: "
                    + contentType + "\r\n\r\n").getBytes("UTF-8"));
            body.write(file);
            // The closing delimiter, boundary plus "--", ends the multipart body.
            body.write("\r\n--XyZ--\r\n".getBytes("UTF-8"));
            return send("POST", action(page), "multipart/form-data; boundary=XyZ", body.toByteArray());
        }

        /** Follows redirects within the webapp, as a browser does. */
        private String send(String method, String path, String contentType, byte[] body) throws IOException {
            // Absolute URLs, such as a redirect target, are used unchanged; paths are prefixed
            // with the server's base.
            URL target = new URL(path.startsWith("http") ? path : url(path));
            // At most five requests per call; if every one of them is a redirect, the call fails.
            for (int hops = 0; hops < 5; hops++) {
                HttpURLConnection connection = (HttpURLConnection) target.openConnection();
                // Redirects are followed by hand so that cookies set on each hop are stored and
                // sent on the next.
                connection.setInstanceFollowRedirects(false);
                connection.setRequestMethod(method);
                // The cookie header is added by hand because this CookieManager is not installed
                // as the default handler, so HttpURLConnection never consults it.
                String cookie = cookieHeader(target);
                if (cookie != null) {
                    connection.setRequestProperty("Cookie", cookie);
                }
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", contentType);
                    OutputStream out = connection.getOutputStream();
                    out.write(body);
                    out.close();
                }
                // Reading the code sends the request; the status of each hop replaces the previous
                // one.
                status = connection.getResponseCode();
                try {
                    cookies.put(target.toURI(), connection.getHeaderFields());
                } catch (java.net.URISyntaxException ex) {
                    throw new IOException(ex);
                }
                // Updated on every hop, so after return it is the URL of the page actually
                // returned.
                location = target.toString();
                String redirect = connection.getHeaderField("Location");
                // Any 3xx with a Location header is followed as a bodiless GET, with relative
                // targets resolved against the current URL.
                if (status / 100 == 3 && redirect != null) {
                    target = new URL(target, redirect);
                    method = "GET";
                    body = null;
                    continue;
                }
                // Error bodies come from the error stream, which can be null; the result is then
                // an empty string.
                InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                if (in != null) {
                    byte[] buffer = new byte[8192];
                    for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
                        text.write(buffer, 0, read);
                    }
                    in.close();
                }
                // Decoded as UTF-8 whatever charset the response declares.
                return text.toString("UTF-8");
            }
            throw new IOException("Too many redirects");
        }

        private String cookieHeader(URL target) throws IOException {
            try {
                // The store returns only cookies whose domain and path match the target URI.
                java.util.List<java.net.HttpCookie> list = cookies.getCookieStore().get(target.toURI());
                if (list.isEmpty()) {
                    return null;
                }
                StringBuilder header = new StringBuilder();
                for (java.net.HttpCookie c : list) {
                    // Sent as "name=value" pairs separated by "; ".
                    header.append(header.length() == 0 ? "" : "; ").append(c.getName()).append('=').append(c.getValue());
                }
                return header.toString();
            } catch (java.net.URISyntaxException ex) {
                throw new IOException(ex);
            }
        }

        /** Posts the values to the continuation that the page's form submits to. */
        public String submit(String page, String... nameValues) throws IOException {
            return post(action(page), nameValues);
        }

        /** The continuation that the page's form submits to. */
        private static String action(String page) throws IOException {
            // Takes the first form action that starts with "/telviro/" and ends in ".kont"; pages
            // without one fail with the page text in the message.
            java.util.regex.Matcher action = java.util.regex.Pattern.compile("action=\"(/telviro/[^\"]+\\.kont)\"").matcher(page);
            if (!action.find()) {
                throw new IOException("no form on " + page);
            }
            return action.group(1);
        }

        public String signOn(String user, String password, String company) throws IOException {
            get("/telviro/signOn.do");
            return post("/telviro/login.do", "username", user, "password", password, "companyName", company);
        }
    }
}
