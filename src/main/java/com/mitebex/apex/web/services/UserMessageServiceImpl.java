/*
 * Resolves user messages from a UTF-8 resource bundle named by baseName. Every getMessage form
 * ends in messageString, which loads the bundle for the locale, reads the entry whose key is the
 * key's toString, and formats it with MessageFormat. The language-string forms first turn the
 * string into a Locale through getLocale. baseName must be set before any lookup.
 */
package com.mitebex.apex.web.services;

import com.mitebex.apex.web.i18n.Utf8ResourceBundle;
import com.mitebex.apex.web.messages.UserMessageType;
import com.mitebex.foundation.utility.StringUtility;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * @see UserMessageService
 */
public class UserMessageServiceImpl implements UserMessageService
{
  // ------------------------------------------------------------
  // Static data
  // ------------------------------------------------------------

  private static final Locale DEFAULT_LOCALE = new Locale("en");

  // ------------------------------------------------------------
  // State
  // ------------------------------------------------------------

  /**
   * The base name used to load messages
   */
  private String baseName;

  // ------------------------------------------------------------
  // Methods
  // ------------------------------------------------------------

  public ResourceBundle getMessages(Locale locale)
  {
    return Utf8ResourceBundle.getBundle(baseName, locale);
  }

  public String getMessage(Locale locale, UserMessageType key, Object... arguments)
  {
    return messageString(locale, key, arguments);
  }

  public String getMessage(Locale locale, UserMessageType key, String argument)
  {
    // The single string becomes a one-element varargs array, so it fills placeholder {0}.
    return messageString(locale, key, argument);
  }

  public String getMessage(Locale locale, UserMessageType key, Collection<String> arguments)
  {
    // The collection's iteration order decides which element fills {0}, {1} and so on.
    return messageString(locale, key, arguments.toArray());
  }

  public String getMessage(Locale locale, UserMessageType key)
  {
    return messageString(locale, key);
  }

  public String getMessage(String language, UserMessageType key, Object... arguments)
  {
    return getMessage(getLocale(language), key, arguments);
  }

  public String getMessage(String language, UserMessageType key, String argument)
  {
    return getMessage(getLocale(language), key, argument);
  }

  public String getMessage(String language, UserMessageType key, Collection<String> arguments)
  {
    return getMessage(getLocale(language), key, arguments);
  }

  public String getMessage(String language, UserMessageType key)
  {
    return getMessage(getLocale(language), key);
  }

  // ------------------------------------------------------------
  // Standard getters and setters
  // ------------------------------------------------------------

  public String getBaseName()
  {
    return baseName;
  }

  /**
   * Standard setter
   */
  public void setBaseName(String baseName)
  {
    this.baseName = baseName;
  }

  // ------------------------------------------------------------
  // Internal methods
  // ------------------------------------------------------------

  private String messageString(Locale locale, UserMessageType key, Object... arguments)
  {
    // ResourceBundle.getString throws MissingResourceException when the bundle has no entry for
    // the key.
    String message = getMessages(locale).getString(key.toString());

    // The text always passes through MessageFormat, even with no arguments, so single quotes act
    // as quoting; a pattern "can't" is shown as "cant".
    MessageFormat formatter = new MessageFormat(message, locale);
    return formatter.format(arguments);
  }

  private Locale getLocale(String locale)
  {
    // A language string that StringUtility.isEmptyString reports as empty falls back to English.
    if (StringUtility.isEmptyString(locale))
      return DEFAULT_LOCALE;
    // The split accepts "_" or "-" and uses a limit of 3, so "en-GB" gives Locale("en","GB") and
    // "en_US_A_B" gives the variant "A_B".
    String[] parts = locale.split("[_-]", 3);
    if (parts.length == 1)
      return new Locale(parts[0]);
    if (parts.length == 2)
      return new Locale(parts[0], parts[1]);
    return new Locale(parts[0], parts[1], parts[2]);
  }
}
