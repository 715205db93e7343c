/*
 * Builds localized error messages from a resource bundle named by baseName. baseName must be set
 * first. Every getMessage overload ends in errorString, which loads the bundle for the locale,
 * reads the text stored under the key's toString(), and fills in the arguments with MessageFormat.
 * The locale-string overloads first turn the string into a Locale through getLocale.
 */
package com.mitebex.apex.web.services;

import com.mitebex.apex.web.i18n.Utf8ResourceBundle;
import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.foundation.utility.StringUtility;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Locale;
import java.util.ResourceBundle;

public class ErrorMessageServiceImpl implements ErrorMessageService {

    private String baseName;

    private static final Locale DEFAULT_LOCALE = new Locale("en");

    /**
     * A new bundle is requested through Utf8ResourceBundle.getBundle on each message lookup.
     */
    public ResourceBundle getErrorMessages(Locale locale) {
        return Utf8ResourceBundle.getBundle(baseName, locale);
    }

    public String getMessage(Locale locale, ErrorMessageType key, Object... objectParams) {
        return errorString(locale, key, objectParams);
    }

    public String getMessage(Locale locale, ErrorMessageType key, String stringValue) {
        return errorString(locale, key, stringValue);
    }

    public String getMessage(Locale locale, ErrorMessageType key, Collection<String> stringValues) {
        // toArray() spreads the collection so that its elements fill {0}, {1} and so on, in
        // iteration order.
        return errorString(locale, key, stringValues.toArray());
    }

    public String getMessage(Locale locale, ErrorMessageType key) {
        return errorString(locale, key);
    }

    public String getMessage(String locale, ErrorMessageType key, Object... objectParams) {
        return getMessage(getLocale(locale), key, objectParams);
    }

    public String getMessage(String locale, ErrorMessageType key, String stringValue) {
        return getMessage(getLocale(locale), key, stringValue);
    }

    public String getMessage(String locale, ErrorMessageType key, Collection<String> stringValues) {
        return getMessage(getLocale(locale), key, stringValues);
    }

    public String getMessage(String locale, ErrorMessageType key) {
        return getMessage(getLocale(locale), key);
    }

    public String getBaseName() {
        return baseName;
    }

    public void setBaseName(String baseName) {
        this.baseName = baseName;
    }

    private String errorString(Locale locale, ErrorMessageType key, Object... values) {
        //we need to replace ' with '' or the MessageFormat class is going to blow up on it
        String message = getErrorMessages(locale).getString(key.toString());
        // Because every quote is doubled, the bundle text cannot use MessageFormat quoting to
        // escape braces; "don't {0}" becomes "don''t {0}" and is printed as "don't " followed by
        // the argument.
        message = message.replaceAll("'", "''");
        return MessageFormat.format(message, values);
    }

    /**
     * Null or empty gives English. A limit of 3 keeps any further parts in the variant: "en-US"
     * gives en/US, and "a_b_c_d" gives language a, country b, variant "c_d".
     */
    private Locale getLocale(String locale) {
        if (StringUtility.isEmptyString(locale)) return DEFAULT_LOCALE;
        String[] parts = locale.split("[_-]", 3);
        if (parts.length == 1) return new Locale(parts[0]);
        if (parts.length == 2) return new Locale(parts[0], parts[1]);
        return new Locale(parts[0], parts[1], parts[2]);
    }
}
