/*
 * Sends a T1 request carrying a fresh token and turns the device's T2 reply into the
 * initialization TID, MID and an initialized flag. make() must run before response() on the same
 * instance, because response() compares the reply's token with the one make() stored. A bare
 * negative reply yields an invalid Response whose three fields are all null.
 */
package pl.jaldevan.integration.lib.nvp.commands;

import java.util.HashMap;

import pl.jaldevan.integration.lib.nvp.commands.base.BaseResponse;
import pl.jaldevan.integration.lib.nvp.commands.base.CmdWithResponse;
import pl.jaldevan.integration.lib.protocol.HexString;
import pl.jaldevan.integration.lib.protocol.LibProtocol;
import pl.jaldevan.integration.lib.protocol.ProtocolException;

public class CheckInitializationCmd implements CmdWithResponse<CheckInitializationCmd.Response>
{
    private static final String TYPE = "T1";

    private HexString token;

    @Override
    public byte[] make() throws ProtocolException
    {
        // The token is stored while the frame is built, so calling make() again replaces the token
        // that a later reply must match.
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
        // A bare negative reply returns before type and token are read; otherwise the type must be
        // T2 and then the token must match, and either mismatch throws.
        if (LibProtocol.isJustNegative(received)) return new Response(received, false, null);
        else if (!LibProtocol.getType(received).equals("T2")) throw new ProtocolException("type mismatch");
        else if (!LibProtocol.getToken(received).equals(token)) throw new ProtocolException("token mismatch");
        else return new Response(received, true, LibProtocol.getData(received));
    }

    public static class Response extends BaseResponse
    {
        private static final String TYPE = "T2";

        public final String initializationTid;
        public final String initializationMid;
        public final Boolean isInitialized;

        private Response(byte[] body, boolean isValid, String[] data)
        {
            super(body, isValid);

            // Extra attributes sit in data field 4 as a JSON array of single-key objects; a
            // missing or unparsable field leaves attributes null.
            HashMap<String, String> attributes = CmdUtils.getExtraAttributes(CmdUtils.getExtraAttributesAsJSON(data, 4));
            this.initializationTid = attributes != null ? attributes.get("INITIALIZATION_TID") : null;
            this.initializationMid = attributes != null ? attributes.get("INITIALIZATION_MID") : null;
            // Three states: null when no attributes were parsed, true only for the exact text
            // "true", false otherwise, including an absent key.
            this.isInitialized = attributes != null ? "true".equals(attributes.get("IS_INITIALIZED")) : null;
        }

        @Override
        public String toString()
        {
            return "Response{" +
                    "initializationTid='" + initializationTid + "'" +
                    ", initializationMid='" + initializationMid + "'" +
                    ", isInitialized=" + isInitialized + "'" +
                    "}";
        }
    }
}
