/*
 * Declares how localized error text is built for an ErrorMessageType key. Each form of arguments
 * comes in a Locale version and a locale-string version, and there is a version with no arguments.
 */
package com.mitebex.apex.web.services;

import com.mitebex.apex.web.messages.ErrorMessageType;

import java.util.Collection;
import java.util.Locale;

public interface ErrorMessageService
{
    public String getMessage(Locale locale, ErrorMessageType key, Object... objectParams);

    public String getMessage(Locale locale, ErrorMessageType key, String stringValue);

    public String getMessage(Locale locale, ErrorMessageType key, Collection<String> stringValues);

    public String getMessage(Locale locale, ErrorMessageType key);

    /**
     * The String locale overloads let callers pass a locale code instead of a Locale object.
     */
    public String getMessage(String locale, ErrorMessageType key, Object... objectParams);

    public String getMessage(String locale, ErrorMessageType key, String stringValue);

    public String getMessage(String locale, ErrorMessageType key, Collection<String> stringValues);

    public String getMessage(String locale, ErrorMessageType key);
}
