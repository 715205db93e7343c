package com.mitebex.apex.web.cocoon.filter.query;

import com.mitebex.foundation.security.SymmetricCipher;
import com.mitebex.foundation.utility.StringUtility;

import java.net.URLEncoder;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * A simple implementation of {@link HttpQueryCryptor} that uses an
 * instance of {@link SymmetricCipher} to encrypt and decrypt request
 * parameter's values.
 */
public final class UniversalHttpQueryCryptor extends HttpQueryCryptor
{
    private SymmetricCipher cipher;
    
    /**
     * Gets the symmetric cipher for this decyptor.
     * @return the symmetric cipher.
     */
    public SymmetricCipher getCipher()
    {
        return cipher;
    }
        
    /**
     * Sets the symmetric cipher that is used by this instance.
     * @param cipher the symmetric cipher to use.
     */
    public void setCipher(SymmetricCipher cipher)
    {
        this.cipher = cipher;
    }

    /**
     * Encrypts a string with the specified session ID.  Here, the session
     * ID isn't used in anyway; <code>sessionID</code> is ignored.
     * @param sessionID the session ID that identifies the data to save (ignored).
     * @param decryptedString the string to encrypt.
     * @return the URL-encoded encrypted string, <i>or</i>
     * <code>decryptedString</code> if it is empty or <code>null</code>.
     */
    @Override
    public String encrypt(String sessionID, String decryptedString)
                                                throws Exception
    {
        String message = decryptedString;
        
        if (logger.isDebugEnabled())
        {
            logger.debug("======== BEGIN ENCRYPTION ===============");
            logger.debug("encrypt(): Plain String: " + message);
        }
        
        if (!StringUtility.isEmptyString(message))
        {
            message =
                URLEncoder.encode(getCipher().encrypt(message), "UTF-8");
        }
        
        if (logger.isDebugEnabled())
        {
            logger.debug("encrypt(): Encrypted String: " + message);
            logger.debug("======== END ENCRYPTION ===============");
        }
        
        return message;
    }
    
    /**
     * Decrypts a string with the specified session ID.  Here, the session
     * ID isn't used in anyway; <code>sessionID</code> is ignored.
     * @param sessionID the session ID that identifies the data to use (ignored).
     * @param encryptedString the string to decrypt.
     * @return the decrypted string, <i>or</i>
     * <code>encryptedString</code> if it is empty or <code>null</code>.
     */
    @Override
    public String decrypt(String sessionID, String encryptedString)
                                                throws Exception
    {
        String message = encryptedString;
        
        if (logger.isDebugEnabled())
        {
            logger.debug("======== BEGIN DECRYPTION ===============");
            logger.debug("decrypt(): Encrypted String: " + message);
        }
        
        if (!StringUtility.isEmptyString(message))
        {
            message =
                getCipher().decrypt(message);
        }
        
        if (logger.isDebugEnabled())
        {
            logger.debug("decrypt(): Plain String: " + message);
            logger.debug("======== END DECRYPTION ===============");
        }
        
        return message;
    }
    
    
    /**
     * <p>Decrypt the URL request, and return a map of the request parameters.
     * If the request has a parameter named {@link #getQueryName()}, its value
     * is decrypted, and the resulting query string is parsed into a map of
     * name-value pairs.</p>
     * <p>
     * If the request does not have that parameter, or decrypting it leaves the
     * value unchanged, the request's query string is parsed instead.
     * If the request has no query string, <code>null</code> is returned.</p>
     * @param request the servlet request that has a parameter name {@link #getQueryName()}.
     * @return the map of variables that came from the request, or <code>null</code>.
     * @see #decrypt(String, String)
     * @see #decryptQueryString(HttpServletRequest)
     */
    @Override
    public HashMap<String, Object> decryptURL(HttpServletRequest request)
                                                            throws Exception
    {
        String encryptedString = request.getParameter(getQueryName());

        if (encryptedString != null)
        {
            HttpSession session = request.getSession(false);

            String sessionID = null;

            if (session != null)
            {
                sessionID = session.getId();
            }

            String decodedResult = decrypt(sessionID, encryptedString);

            if (!encryptedString.equals(decodedResult))
            {
                return StringUtility.getRequestMap(decodedResult, delimiters);
            }
        }
        
        String queryString = request.getQueryString();
        
        if (queryString != null)
        {
            return StringUtility.getRequestMap(queryString, delimiters);
        }
        else
        {
            return null;
        }
    }
    
    
    /**
     * Gets the decrypted request query string.  If the request has a parameter
     * named {@link #getQueryName()} and decrypting it changes its value, the
     * decrypted value is returned.  Otherwise the request's query string is
     * returned, which may be <code>null</code>.
     * @param request the servlet request that has a parameter name {@link #getQueryName()}.
     * @return the decrypted query string, or the request's query string.
     * @see #decrypt(String, String)
     * @see #decryptURL(HttpServletRequest)
     */
    @Override
    public String decryptQueryString(HttpServletRequest request)
                                                        throws Exception
    {
        String encryptedQueryString = request.getParameter(getQueryName());

        if (encryptedQueryString != null)
        {
            HttpSession session = request.getSession(false);

            String sessionID = null;

            if (session != null)
            {
                sessionID = session.getId();
            }

            String decryptedQueryString = decrypt(sessionID, encryptedQueryString);

            if (!encryptedQueryString.equals(decryptedQueryString))
            {
                return decryptedQueryString;
            }
        }
        
        return request.getQueryString();
    }
}
