/*
 * Declares lookup of a localized user message by its UserMessageType key, where the language comes
 * either from a Locale or from a language string. Arguments for the message can be given as
 * varargs, as a single string or as a collection.
 */
package com.mitebex.apex.web.services;

import com.mitebex.apex.web.messages.UserMessageType;

import java.util.Collection;
import java.util.Locale;

/**
 * Access to user messages using locales
 */
public interface UserMessageService
{
  // ------------------------------------------------------------
  // Methods
  // ------------------------------------------------------------

  public String getMessage(Locale locale, UserMessageType key, Object... arguments);
  public String getMessage(Locale locale, UserMessageType key, String argument);
  public String getMessage(Locale locale, UserMessageType key, Collection<String> arguments);
  public String getMessage(Locale locale, UserMessageType key);
  
  /**
   * The language-string forms mirror the Locale forms one for one.
   */
  public String getMessage(String language, UserMessageType key, Object... arguments);
  public String getMessage(String language, UserMessageType key, String argument);
  public String getMessage(String language, UserMessageType key, Collection<String> arguments);
  public String getMessage(String language, UserMessageType key);
}
