package com.mitebex.foundation.log;

import java.text.MessageFormat;

/**
 * Builds log and exception message text tagged with the name of the class that reports it.
 */
public class LogProxy {

    private final Class<?> source;

    public LogProxy(Class<?> source) {
        this.source = source;
    }

    public String logString(Object message) {
        return source.getName() + ": " + String.valueOf(message);
    }

    public String logString(Object message, Object[] arguments) {
        String text = String.valueOf(message);
        if (arguments != null && arguments.length > 0) {
            text = MessageFormat.format(text, arguments);
        }
        return source.getName() + ": " + text;
    }
}
