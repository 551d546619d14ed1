/*
 * Holds the one charset the frames use; ISO-8859-1 maps each char from 0 to 255 onto exactly one
 * byte.
 */
package pl.jaldevan.integration.lib.protocol;

import java.nio.charset.Charset;

/**
 * Single-byte charset of the frames, so the LRC character appended by LibProtocol stays one byte.
 */
public final class Constants {
    public static final Charset CHARSET = Charset.forName("ISO-8859-1");

    private Constants() {
    }
}
