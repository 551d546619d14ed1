/*
 * Contract for a command that produces the bytes to send.
 */
package pl.jaldevan.integration.lib.nvp.commands.base;

import pl.jaldevan.integration.lib.protocol.ProtocolException;

public interface Cmd {
    byte[] make() throws ProtocolException;
}
