/*
 * Runs a T1 communication check and reads the first four data fields of the T2 reply as protocol
 * version, manufacturer, device type and serial number. make() stores the token that response()
 * verifies, so call them in that order on one instance. A bare negative reply yields an invalid
 * Response with all four fields null.
 */
package pl.jaldevan.integration.lib.nvp.commands;

import pl.jaldevan.integration.lib.nvp.commands.base.BaseResponse;
import pl.jaldevan.integration.lib.nvp.commands.base.CmdWithResponse;
import pl.jaldevan.integration.lib.protocol.HexString;
import pl.jaldevan.integration.lib.protocol.LibProtocol;
import pl.jaldevan.integration.lib.protocol.ProtocolException;

public class TestCommunicationCmd implements CmdWithResponse<TestCommunicationCmd.Response>
{
    private static final String TYPE = "T1";

    private HexString token;

    @Override
    public byte[] make() throws ProtocolException
    {
        return LibProtocol.toSend(token = CmdUtils.nextToken(), TYPE);
    }

    @Override
    public int timeout()
    {
        return 2000;
    }

    @Override
    public Response response(byte[] received) throws ProtocolException
    {
        // A wrong reply type or token throws ProtocolException; only a bare negative reply comes
        // back as an invalid Response.
        if (LibProtocol.isJustNegative(received)) return new Response(received, false, null);
        else if (!LibProtocol.getType(received).equals("T2")) throw new ProtocolException("type mismatch");
        else if (!LibProtocol.getToken(received).equals(token)) throw new ProtocolException("token mismatch");
        else return new Response(received, true, LibProtocol.getData(received));
    }

    public static class Response extends BaseResponse
    {
        private static final String TYPE = "T2";

        public final String protocolVersion;
        public final String manufacturer;
        public final String deviceType;
        public final String serialNumber;

        private Response(byte[] body, boolean isValid, String[] data)
        {
            super(body, isValid);

            // Fields are read by position, and a missing or empty one becomes null, so a short
            // reply still builds a Response.
            this.protocolVersion = CmdUtils.getOrNullString(data, 0);
            this.manufacturer = CmdUtils.getOrNullString(data, 1);
            this.deviceType = CmdUtils.getOrNullString(data, 2);
            this.serialNumber = CmdUtils.getOrNullString(data, 3);
        }

        @Override
        public String toString()
        {
            return "Response{" +
                    "protocolVersion='" + protocolVersion + "'" +
                    ", manufacturer='" + manufacturer + "'" +
                    ", deviceType='" + deviceType + "'" +
                    ", serialNumber='" + serialNumber + "'" +
                    "}";
        }
    }
}
