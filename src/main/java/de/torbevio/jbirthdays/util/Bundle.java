package de.torbevio.jbirthdays.util;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Reads localized texts.
 *
 */
public final class Bundle {

    private Bundle() {
    }

    /**
     * Returns the text of a key from the "Bundle" resource bundle in the package of a class.
     *
     * @param clazz class whose package holds the bundle
     * @param key key of the text
     * @param args values for the placeholders {0}, {1}, ... of the text
     * @return the text with its placeholders filled
     */
    public static String getString(Class<?> clazz, String key, Object... args) {
        // A class in package de.torbevio.jbirthdays.xmlrepo reads the bundle
        // "de/torbevio/jbirthdays/xmlrepo/Bundle".
        String bundleName = clazz.getPackage().getName().replace('.', '/') + "/Bundle";
        // A missing key throws MissingResourceException, and single quotes in the text escape
        // placeholders.
        return MessageFormat.format(ResourceBundle.getBundle(bundleName).getString(key), args);
    }
}
