/*
 * Base for the media commands: a subclass supplies the type code and arguments, and make() wraps
 * them with a fresh token via LibProtocol. response() expects the reply to the latest make(): a
 * bare negative reply gives an invalid Response, and any other reply must carry type M0 and the
 * same token or a ProtocolException is thrown.
 */
package pl.jaldevan.integration.lib.nvp.commands.media;

import java.io.File;

import pl.jaldevan.integration.lib.nvp.commands.CmdUtils;
import pl.jaldevan.integration.lib.nvp.commands.base.BaseResponse;
import pl.jaldevan.integration.lib.nvp.commands.base.CmdWithResponse;
import pl.jaldevan.integration.lib.protocol.HexString;
import pl.jaldevan.integration.lib.protocol.LibProtocol;
import pl.jaldevan.integration.lib.protocol.ProtocolException;

public abstract class MediaCmd implements CmdWithResponse<MediaCmd.Response> {

    private final Source source;
    /**
     * Overwritten by each make(); response() compares the reply's token against this value.
     */
    private HexString token;

    MediaCmd(Source source) {
        this.source = source;
    }

    public Source getSource() {
        return source;
    }

    public boolean shouldRunTestCommunication() {
        return true;
    }

    @Override
    public int timeout() {
        return Constants.DEFAULT_READ_TIMEOUT;
    }

    public abstract boolean isFinished();

    @Override
    public byte[] make() throws ProtocolException {
        return LibProtocol.toSend(token = CmdUtils.nextToken(), type(), args());
    }


    @Override
    public Response response(byte[] received) throws ProtocolException {
        // A plain negative reply skips the type and token checks and is built with no data, with
        // RESPONSE_ERROR passed as the fallback code.
        if (LibProtocol.isJustNegative(received)) {
            return new Response(received, false, null);
        }
        if (!LibProtocol.getType(received).equals(Response.TYPE))
            throw new ProtocolException("type mismatch");
        if (!LibProtocol.getToken(received).equals(token))
            throw new ProtocolException("token mismatch");
        return new Response(received, true, LibProtocol.getData(received));
    }

    protected abstract String type();

    protected abstract Object[] args() throws ProtocolException;

    /**
     * Exactly one of file and bytes is set by the two factories and the other stays null;
     * subclasses test file for null to tell which kind they have.
     */
    public static class Source {

        public final File file;
        public final byte[] bytes;

        public static Source file(File file) {
            return new Source(file, null);
        }

        public static Source raw(byte[] bytes) {
            return new Source(null, bytes);
        }

        private Source(File file, byte[] bytes) {
            this.file = file;
            this.bytes = bytes;
        }
    }

    public static class Response extends BaseResponse {

        public static final int RESPONSE_SUCCESS = 0;
        public static final int RESPONSE_UPLOAD = 1;
        public static final int RESPONSE_ERROR = 2;

        private static final String TYPE = "M0";

        public final int responseCode;

        private Response(byte[] body, boolean isValid, String[] data) {
            super(body, isValid);
            // The first data field is parsed as the code; parseInt throws NumberFormatException if
            // it is not an integer.
            responseCode = Integer.parseInt(CmdUtils.getOrDefaultString(data, 0, String.valueOf(RESPONSE_ERROR)));
        }

        @Override
        public String toString() {
            return "Response{" +
                    "responseCode=" + responseCode +
                    '}';
        }
    }

}
