/*
 * Static string checks that accept null without throwing; nothing here trims or changes the
 * string.
 */
package de.gartemex.android.cashreg.library;

/**
 * Small string helpers of the app (not org.apache.commons.codec.binary.StringUtils).
 */
public class StringUtils {

    /**
     * True for null or "". Blanks are not trimmed, so " " is not empty.
     */
    public static boolean isNullOrEmpty(String Text) {
        return Text == null || Text.isEmpty();
    }
}
