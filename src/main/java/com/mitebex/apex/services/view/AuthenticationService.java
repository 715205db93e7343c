/*
 * Declares two sign-on checks of a user name and password within a named company, one for web
 * users and one for web-service users.
 */
package com.mitebex.apex.services.view;

import com.mitebex.apex.model.Authentication;
import com.mitebex.apex.model.WebServiceAuthentication;

/** Service checking web and web-service login credentials. */
public interface AuthenticationService {

    Authentication authenticateWebLogin(String userName, String password, String companyName);

    WebServiceAuthentication authenticateWebServiceLogin(String userName, String password, String companyName);
}
