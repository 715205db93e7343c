package com.mitebex.foundation.utility;

import java.util.regex.Pattern;

/**
 * Checks DNS domain names.
 */
public final class DomainUtility {

    private static final Pattern LABEL = Pattern.compile("[A-Za-z0-9](?:[A-Za-z0-9-]{0,61}[A-Za-z0-9])?");
    private static final Pattern NUMERIC = Pattern.compile("[0-9]+");

    private DomainUtility() {
    }

    /**
     * Accepts names of at least two dot-separated labels (letters, digits, inner hyphens, 1 to 63
     * characters each), 253 characters at most, whose last label is not all digits.
     * @param domain the domain name
     * @return true when the name is a valid domain name
     */
    public static boolean validateDomainName(String domain) {
        if (domain == null) {
            return false;
        }
        String name = domain.trim();
        if (name.length() == 0 || name.length() > 253 || name.startsWith(".") || name.endsWith(".")) {
            return false;
        }
        String[] labels = name.split("\\.", -1);
        if (labels.length < 2) {
            return false;
        }
        for (String label : labels) {
            if (!LABEL.matcher(label).matches()) {
                return false;
            }
        }
        return !NUMERIC.matcher(labels[labels.length - 1]).matches();
    }
}
