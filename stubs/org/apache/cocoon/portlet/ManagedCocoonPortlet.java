/*
 * Stand-in for Cocoon 2.1's portlet environment (the portal block's ManagedCocoonPortlet),
 * which no package registry serves. It holds only what TelviRoPortlet uses: the portlet
 * context, the logger hooks, and init/processAction/render. A render request is handed on to
 * the webapp's Cocoon servlet through the portlet context's request dispatcher, at the path
 * named by the request's "cocoon-portlet-path" parameter (or the portlet's default path);
 * an action request passes its parameters on to the render that follows it.
 */
package org.apache.cocoon.portlet;

import java.io.IOException;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.GenericPortlet;
import javax.portlet.PortletConfig;
import javax.portlet.PortletContext;
import javax.portlet.PortletException;
import javax.portlet.PortletRequestDispatcher;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

import org.apache.avalon.framework.logger.ConsoleLogger;
import org.apache.avalon.framework.logger.Logger;

public abstract class ManagedCocoonPortlet extends GenericPortlet {
    public static final String PATH_PARAMETER = "cocoon-portlet-path";

    protected PortletContext portletContext;

    private Logger log;

    private String defaultPath;

    public void init(PortletConfig conf) throws PortletException {
        super.init(conf);
        portletContext = conf.getPortletContext();
        defaultPath = conf.getInitParameter("default-path");
        if (defaultPath == null) {
            defaultPath = "";
        }
        initLogger();
    }

    protected void initLogger() {
        log = new ConsoleLogger();
    }

    protected Logger getLogger() {
        return log;
    }

    public void processAction(ActionRequest req, ActionResponse res) throws PortletException, IOException {
        res.setRenderParameters(req.getParameterMap());
    }

    public void render(RenderRequest req, RenderResponse res) throws PortletException, IOException {
        String path = req.getParameter(PATH_PARAMETER);
        if (path == null) {
            path = defaultPath;
        }
        if (getLogger() != null && getLogger().isDebugEnabled()) {
            getLogger().debug("Portlet request for /" + path);
        }
        PortletRequestDispatcher dispatcher = portletContext.getRequestDispatcher("/" + path);
        if (dispatcher == null) {
            throw new PortletException("No dispatcher for /" + path);
        }
        dispatcher.include(req, res);
    }
}
