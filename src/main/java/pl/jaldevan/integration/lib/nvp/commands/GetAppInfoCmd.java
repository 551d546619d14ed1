/*
 * Requests application info with a T1 frame and parses the T2 reply into the firmware version and
 * a list of application name and version pairs. make() stores the token that response() compares,
 * so both run on the same instance in that order. A bare negative reply gives an invalid Response
 * whose fields are null.
 */
package pl.jaldevan.integration.lib.nvp.commands;

import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import pl.jaldevan.integration.lib.nvp.commands.base.BaseResponse;
import pl.jaldevan.integration.lib.nvp.commands.base.CmdWithResponse;
import pl.jaldevan.integration.lib.protocol.HexString;
import pl.jaldevan.integration.lib.protocol.LibProtocol;
import pl.jaldevan.integration.lib.protocol.ProtocolException;

public class GetAppInfoCmd implements CmdWithResponse<GetAppInfoCmd.Response>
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
        // Type is checked before token and either mismatch throws, while a bare negative reply is
        // returned as invalid rather than thrown.
        if (LibProtocol.isJustNegative(received)) return new Response(received, false, null);
        else if (!LibProtocol.getType(received).equals("T2")) throw new ProtocolException("type mismatch");
        else if (!LibProtocol.getToken(received).equals(token)) throw new ProtocolException("token mismatch");
        else return new Response(received, true, LibProtocol.getData(received));
    }

    public static class Response extends BaseResponse
    {
        private static final String TYPE = "T2";

        public final String firmwareVersion;
        public final List<AppInfo> applicationInfo;

        private Response(byte[] body, boolean isValid, String[] data)
        {
            super(body, isValid);

            // Attributes come from data field 4; if it is missing or unparsable both fields stay
            // null.
            HashMap<String, String> attributes = CmdUtils.getExtraAttributes(CmdUtils.getExtraAttributesAsJSON(data, 4));
            this.firmwareVersion = attributes != null ? attributes.get("FIRMWARE_VERSION") : null;
            // APPLICATION_INFO holds a JSON array that getExtraAttributes kept as JSON text, so
            // Gson parses that text again here.
            String appInfo = attributes != null ? attributes.get("APPLICATION_INFO") : null;
            List<AppInfo> appInfoList = null;
            if (appInfo != null)
            {
                try
                {
                    AppInfo[] arr = CmdUtils.getGson().fromJson(appInfo, AppInfo[].class);
                    // Arrays.asList gives a fixed-size list backed by the array, so entries cannot
                    // be added or removed; on a syntax error the list stays null.
                    appInfoList = Arrays.asList(arr);
                }
                catch (JsonSyntaxException e)
                {
                    e.printStackTrace();
                }
            }
            this.applicationInfo = appInfoList;
        }

        @Override
        public String toString()
        {
            return "Response{" +
                    "firmwareVersion='" + firmwareVersion + "'" +
                    ", applicationInfo=" + applicationInfo +
                    "}";
        }
    }

    /**
     * Gson fills this from objects keyed APPLICATION_NAME and APPLICATION_VERSION; a missing key
     * leaves that field null.
     */
    public static class AppInfo
    {
        @SerializedName("APPLICATION_NAME") public final String applicationName;
        @SerializedName("APPLICATION_VERSION") public final String applicationVersion;

        private AppInfo(String applicationName, String applicationVersion)
        {
            this.applicationName = applicationName;
            this.applicationVersion = applicationVersion;
        }

        @Override
        public String toString()
        {
            return "AppInfo{" +
                    "applicationName='" + applicationName + "'" +
                    ", applicationVersion='" + applicationVersion + "'" +
                    "}";
        }
    }
}
