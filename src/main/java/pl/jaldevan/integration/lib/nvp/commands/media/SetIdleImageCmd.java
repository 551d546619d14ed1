/*
 * Sets the idle image with type M3 and the image upload arguments, or, given a null source, sends
 * M5 with no arguments to clear it.
 */
package pl.jaldevan.integration.lib.nvp.commands.media;

import pl.jaldevan.integration.lib.protocol.ProtocolException;

public class SetIdleImageCmd extends ShowImageCmd {

    private static final String TYPE_SET_NEW_IMAGE = "M3";
    private static final String TYPE_CLEAR_IMAGE = "M5";

    public SetIdleImageCmd(Source source) {
        super(source);
    }

    @Override
    public boolean isFinished() {
        return true;
    }

    @Override
    protected String type() {
        return getSource() == null ? TYPE_CLEAR_IMAGE : TYPE_SET_NEW_IMAGE;
    }

    @Override
    protected Object[] args() throws ProtocolException {
        // Skipping super.args() for M5 avoids validating and hashing a null source.
        return type().equals(TYPE_SET_NEW_IMAGE) ? super.args() : new Object[0];
    }

}
