/*
 * Checked exception that carries only a message, so every caller must catch or declare it.
 */
package pl.jaldevan.integration.lib.protocol;

/**
 * A frame could not be built or the device's answer could not be parsed.
 */
public class ProtocolException extends Exception {
    public ProtocolException(String message) {
        super(message);
    }
}
