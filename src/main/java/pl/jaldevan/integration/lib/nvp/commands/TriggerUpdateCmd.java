/*
 * Asks the device to start an update by sending K1 tagged TMS, and reports success when a K0 reply
 * with the matching token arrives within the timeout. make() records the token that response()
 * checks, so one instance must handle both, in that order.
 */
package pl.jaldevan.integration.lib.nvp.commands;

import pl.jaldevan.integration.lib.nvp.commands.base.BaseResponse;
import pl.jaldevan.integration.lib.nvp.commands.base.CmdWithResponse;
import pl.jaldevan.integration.lib.protocol.HexString;
import pl.jaldevan.integration.lib.protocol.LibProtocol;
import pl.jaldevan.integration.lib.protocol.ProtocolException;

public class TriggerUpdateCmd implements CmdWithResponse<TriggerUpdateCmd.Response>
{
    private static final String TYPE = "K1";
    private static final String TYPE_SYMBOL = "TMS";

    private HexString token;

    @Override
    public byte[] make() throws ProtocolException
    {
        return LibProtocol.toSend(token = CmdUtils.nextToken(), TYPE, TYPE_SYMBOL);
    }

    @Override
    public int timeout()
    {
        return 5000;
    }

    @Override
    public Response response(byte[] received) throws ProtocolException
    {
        // A bare negative reply gives isSuccessful false, while a wrong type or token throws; the
        // reply's data is never read.
        if (LibProtocol.isJustNegative(received)) return new Response(received, false);
        else if (!LibProtocol.getType(received).equals("K0")) throw new ProtocolException("type mismatch");
        else if (!LibProtocol.getToken(received).equals(token)) throw new ProtocolException("token mismatch");
        else return new Response(received, true);
    }

    public static class Response extends BaseResponse
    {
        private static final String TYPE = "K0";

        public final boolean isSuccessful;

        private Response(byte[] body, boolean isValid)
        {
            super(body, isValid);

            this.isSuccessful = isValid;
        }

        @Override
        public String toString()
        {
            return "Response{" +
                    "isSuccessful=" + isSuccessful +
                    '}';
        }
    }
}
