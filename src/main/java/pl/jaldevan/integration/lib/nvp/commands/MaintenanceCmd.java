/*
 * Sends a K1 request with no payload and reports success when a K0 reply with the matching token
 * arrives. A bare negative reply gives isSuccessful false, and a wrong type or token throws.
 * make() must come before response() on the same instance, since it records the token to match.
 */
package pl.jaldevan.integration.lib.nvp.commands;

import pl.jaldevan.integration.lib.nvp.commands.base.BaseResponse;
import pl.jaldevan.integration.lib.nvp.commands.base.CmdWithResponse;
import pl.jaldevan.integration.lib.protocol.HexString;
import pl.jaldevan.integration.lib.protocol.LibProtocol;
import pl.jaldevan.integration.lib.protocol.ProtocolException;

public class MaintenanceCmd implements CmdWithResponse<MaintenanceCmd.Response>
{
    private static final String TYPE = "K1";

    private HexString token;

    @Override
    public byte[] make() throws ProtocolException
    {
        return LibProtocol.toSend(token = CmdUtils.nextToken(), TYPE);
    }

    @Override
    public int timeout()
    {
        // Integer.MAX_VALUE makes the wait for a reply effectively unbounded.
        return Integer.MAX_VALUE;
    }

    @Override
    public Response response(byte[] received) throws ProtocolException
    {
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

            // Success is just the validity flag; the reply's data is never read.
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
