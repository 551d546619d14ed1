/*
 * Extends Cmd with the wait time and the parser that turn a received frame into the typed response
 * R.
 */
package pl.jaldevan.integration.lib.nvp.commands.base;

import pl.jaldevan.integration.lib.protocol.ProtocolException;

/**
 * A command whose frame is answered by the device: the answer is awaited for timeout() ms and
 * parsed by response().
 */
public interface CmdWithResponse<R extends BaseResponse> extends Cmd {
    int timeout();

    R response(byte[] received) throws ProtocolException;
}
