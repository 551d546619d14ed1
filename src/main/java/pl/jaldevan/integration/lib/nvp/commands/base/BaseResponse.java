/*
 * Both fields are public and final, so a response cannot change after it has been built.
 */
package pl.jaldevan.integration.lib.nvp.commands.base;

/**
 * Common part of every parsed answer: the raw frame and whether it was a valid (positive) answer.
 * Only a valid answer is acknowledged to the device.
 */
public abstract class BaseResponse {
    public final byte[] body;
    public final boolean isValid;

    protected BaseResponse(byte[] body, boolean isValid) {
        this.body = body;
        this.isValid = isValid;
    }
}
