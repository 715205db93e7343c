package com.mitebex.apex.web.i18n;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Loads message bundles whose .properties files are written in UTF-8
 * (the JDK reads them as ISO-8859-1).
 */
public final class Utf8ResourceBundle {

    private static final ResourceBundle.Control UTF8_CONTROL = new ResourceBundle.Control() {
        public List<String> getFormats(String baseName) {
            return FORMAT_PROPERTIES;
        }

        public ResourceBundle newBundle(String baseName, Locale locale, String format,
                ClassLoader loader, boolean reload) throws IOException {
            String resourceName = toResourceName(toBundleName(baseName, locale), "properties");
            InputStream stream = loader.getResourceAsStream(resourceName);
            if (stream == null) {
                return null;
            }
            try {
                return new PropertyResourceBundle(new InputStreamReader(stream, "UTF-8"));
            } finally {
                stream.close();
            }
        }
    };

    private Utf8ResourceBundle() {
    }

    public static ResourceBundle getBundle(String baseName, Locale locale) {
        return ResourceBundle.getBundle(baseName, locale, UTF8_CONTROL);
    }
}
