/*
 * Sends the argument-free M6 command to show the idle image; it has no media source, so the parent
 * is given null.
 */
package pl.jaldevan.integration.lib.nvp.commands.media;

import pl.jaldevan.integration.lib.protocol.ProtocolException;

public class ShowIdleImageCmd extends MediaCmd {

    private static final String TYPE = "M6";

    public ShowIdleImageCmd() {
        super(null);
    }

    @Override
    public boolean isFinished() {
        return true;
    }

    @Override
    protected String type() {
        return TYPE;
    }

    @Override
    protected Object[] args() throws ProtocolException {
        return new Object[0];
    }
}
