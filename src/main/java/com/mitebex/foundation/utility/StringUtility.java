package com.mitebex.foundation.utility;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * String helpers: blank tests and query-string parsing.
 */
public final class StringUtility {

    private StringUtility() {
    }

    /**
     * @param value the string to test
     * @return true when the string is null or holds only whitespace
     */
    public static boolean isEmptyString(String value) {
        return value == null || value.trim().length() == 0;
    }

    /**
     * Parses a query string into a map from parameter name to its String[] of values. Pairs are
     * separated by any character of the delimiters, names and values are URL-decoded (UTF-8), and a
     * name without '=' gets an empty value.
     * @param query the query string, without the leading '?'
     * @param delimiters the pair separator characters, e.g. "&;"
     * @return the parameter map, empty for an empty query
     */
    public static HashMap<String, Object> getRequestMap(String query, Object delimiters) {
        HashMap<String, Object> result = new HashMap<String, Object>();
        if (isEmptyString(query)) {
            return result;
        }
        String separators = delimiters == null ? "&" : delimiters.toString();
        StringTokenizer pairs = new StringTokenizer(query, separators);
        while (pairs.hasMoreTokens()) {
            String pair = pairs.nextToken();
            if (pair.length() == 0) {
                continue;
            }
            int equalsAt = pair.indexOf('=');
            String name = decode(equalsAt < 0 ? pair : pair.substring(0, equalsAt));
            String value = equalsAt < 0 ? "" : decode(pair.substring(equalsAt + 1));
            String[] previous = (String[]) result.get(name);
            String[] values;
            if (previous == null) {
                values = new String[] {value};
            } else {
                values = new String[previous.length + 1];
                System.arraycopy(previous, 0, values, 0, previous.length);
                values[previous.length] = value;
            }
            result.put(name, values);
        }
        return result;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            throw new IllegalStateException("UTF-8 is not supported", ex);
        }
    }
}
