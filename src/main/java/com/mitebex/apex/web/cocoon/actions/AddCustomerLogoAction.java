/*
 * Finds a customer logo and an OEM logo as static resources and stores the "/static/" path of each
 * one found as a request attribute. The company folder comes from getCompanyName applied to the
 * session's SIGN_OUT_REFERER value, falling back to "default". The image names come from
 * parameterize, which must run before act.
 */
package com.mitebex.apex.web.cocoon.actions;

import java.util.Map;
import java.util.StringTokenizer;

import org.apache.avalon.framework.parameters.Parameterizable;
import org.apache.avalon.framework.parameters.Parameters;
import org.apache.cocoon.acting.AbstractAction;
import org.apache.cocoon.environment.ObjectModelHelper;
import org.apache.cocoon.environment.Redirector;
import org.apache.cocoon.environment.Request;
import org.apache.cocoon.environment.SourceResolver;
import org.apache.excalibur.source.Source;

public class AddCustomerLogoAction extends AbstractAction implements Parameterizable {

  private final String DEFAULT_COMPANY = "default";
  private final String ATTR_SIGN_OUT_REFERER = "SIGN_OUT_REFERER";
  private final String LOGIN_PATH = "jsp/login/";
  private final String REQUEST_ATTR_LOGO_URI = "customerLogoUri";
  private final String REQUEST_ATTR_OEM_LOGO_URI = "oemLogoUri";

  private String imageName = null;
  private String oemLogoName = null;

  public Map act(Redirector redirector, SourceResolver resolver, Map objectModel,
                    String src, Parameters parameters)
    throws Exception {
    Request request = ObjectModelHelper.getRequest(objectModel);
    String companyName = DEFAULT_COMPANY;

	Source source = null;
    try {   	
        // getSession(false) does not create a session; with no session or no attribute the company
        // stays "default".
        Object url = request.getSession(false) != null ? request.getSession(false).getAttribute(ATTR_SIGN_OUT_REFERER) : null;

        if (url != null) {
            companyName = getCompanyName(url.toString(), DEFAULT_COMPANY);
        }
    }
    catch (Exception e) {
        throw new NullPointerException();
    }

    try {
        // With the default image name and no referer this resolves
        // "jsp/login/default/customer-logo2.gif".
        String resourceUri = LOGIN_PATH + companyName + "/" + imageName;
        source = resolver.resolveURI(resourceUri);
        if(source.exists()){
            request.setAttribute(REQUEST_ATTR_LOGO_URI, "/static/" + resourceUri);
        }

        //See if an OEM logo exists in images/oem folder
        resolver.release(source);
        // Each resolved source is released before the variable is reused, so the finally block
        // only has to release the last one.
        source = null;
        resourceUri = "images/oem/"+oemLogoName;
        source = resolver.resolveURI(resourceUri);
        // OEM candidates are tried in order: the configured name (default "logo.png"), then
        // "logo.jpg", then "logo.gif"; the first that exists sets oemLogoUri and the rest are
        // never resolved.
        if(source.exists()){
        	request.setAttribute(REQUEST_ATTR_OEM_LOGO_URI, "/static/" + resourceUri);
        }
        else{
        	resolver.release(source);
        	source = null;
        	resourceUri = "images/oem/"+"logo.jpg";
        	source = resolver.resolveURI(resourceUri);
            if(source.exists()){
            	request.setAttribute(REQUEST_ATTR_OEM_LOGO_URI, "/static/" + resourceUri);
            }
            else{
            	resolver.release(source);
            	source = null;
            	resourceUri = "images/oem/"+"logo.gif";
            	source = resolver.resolveURI(resourceUri);
                if(source.exists()){
                	request.setAttribute(REQUEST_ATTR_OEM_LOGO_URI, "/static/" + resourceUri);
                }     
            }
        }
        
    }
    catch (Exception e) {
        // A resolution failure ends the lookup early, and attributes already set stay on the
        // request.
        return EMPTY_MAP;
    } finally {
        if (source != null) {
            resolver.release(source);
        }
    }

    return null;
}

/**
 * Splits on "/" (StringTokenizer drops empty segments) and returns the second segment when there
 * are more than two. For example, "/app/acme/login.jsp" gives app, acme and login.jsp, so "acme";
 * "/app/login.jsp" has only two segments and gives the default.
 */
private String getCompanyName(String signOnUrl, String defaultName) {
    StringTokenizer stringToken = new StringTokenizer(signOnUrl, "/");
    if (stringToken.countTokens() > 2) {
        //ignore the domain URL
        String token = stringToken.nextToken();

        token = stringToken.nextToken();
        return token;
    }
    else {
        return defaultName;
    }
}


    /**
     * Missing sitemap parameters fall back to "customer-logo2.gif" and "logo.png".
     */
    public void parameterize(Parameters params) {
        this.imageName = params.getParameter("imageName", "customer-logo2.gif");
        this.oemLogoName = params.getParameter("oemLogoName", "logo.png");
    }
}
