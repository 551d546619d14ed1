/*
 * Sends the source of another uploadable command to the device as base64 chunks of up to
 * PACKAGE_LENGTH bytes, one chunk per make(), type M4. The first args() call reads and splits the
 * whole source. Each call then sends the original command's source name, the current chunk index
 * and that chunk, counting the index down to 0. An error reply ends the upload, and an
 * upload-request reply is treated as a protocol error.
 */
package pl.jaldevan.integration.lib.nvp.commands.media;

import java.io.IOException;

import pl.jaldevan.integration.lib.nvp.commands.CmdUtils;
import pl.jaldevan.integration.lib.protocol.ProtocolException;

public class UploadMediaCmd extends MediaCmd {

    private static final String TYPE = "M4";
    private final UploadableMediaCmd originalCmd;

    private String[] uploadPackages;
    /**
     * Starts at its default 0, so isFinished() stays false until packages are built and the last
     * chunk has been sent.
     */
    private int uploadIndex;

    public UploadMediaCmd(UploadableMediaCmd originalCmd) {
        super(null);
        this.originalCmd = originalCmd;
    }

    public UploadableMediaCmd getOriginalCmd() {
        return originalCmd;
    }

    @Override
    public boolean isFinished() {
        return uploadIndex == -1;
    }

    @Override
    public boolean shouldRunTestCommunication() {
        return false;
    }

    @Override
    protected String type() {
        return TYPE;
    }

    @Override
    protected Object[] args() throws ProtocolException {
        Source source = originalCmd.getSource();
        if (uploadPackages == null) {
            try {
                uploadPackages = divideToPackages(CmdUtils.sourceToBytes(source));
                uploadIndex = uploadPackages.length - 1;
            } catch (IOException e) {
                throw new IllegalStateException("Failed to prepare source for upload", e);
            }
        }
        return new Object[]{
                originalCmd.getSourceName(source),
                uploadIndex,
                uploadPackages[uploadIndex--]
        };
    }

    @Override
    public Response response(byte[] received) throws ProtocolException {
        Response response = super.response(received);

        if (response.responseCode == Response.RESPONSE_UPLOAD)
            throw new ProtocolException("Upload source protocol error");
        if (response.responseCode == Response.RESPONSE_ERROR)
            uploadIndex = -1;
        return response;
    }

    // The first bytes go to the highest index, which is sent first as uploadIndex counts down.
    private String[] divideToPackages(byte[] source) throws IOException {

        int packageCount = 0;
        int lastPackageBytes = 0;
        // Counts chunks by stepping i in PACKAGE_LENGTH steps; e.g. 250000 bytes gives three
        // packages with lastPackageBytes 50000, while 200000 bytes gives two full ones and leaves
        // lastPackageBytes at 0.
        for (int i = Constants.PACKAGE_LENGTH; source.length - i > -Constants.PACKAGE_LENGTH; i += Constants.PACKAGE_LENGTH) {
            packageCount++;
            if (source.length - i < 0 && source.length - i >= -Constants.PACKAGE_LENGTH) {
                lastPackageBytes = source.length + Constants.PACKAGE_LENGTH - i;
            }
        }
        String packages[] = new String[packageCount];
        int byteCount = 0;
        for (int i = packages.length - 1; i >= 0; i--) {
            byte pack[];
            // Only index 0 can be short; in the 250000-byte case it receives the final 50000
            // bytes.
            if (i == 0 && lastPackageBytes > 0) {
                pack = new byte[lastPackageBytes];
                for (int j = 0; j <= lastPackageBytes; j++) {
                    if (byteCount == source.length) {
                        continue;
                    }
                    pack[j] = source[byteCount];
                    byteCount++;
                }
            } else {
                pack = new byte[Constants.PACKAGE_LENGTH];
                for (int j = 0; j < Constants.PACKAGE_LENGTH; j++) {
                    if (byteCount == source.length) {
                        continue;
                    }
                    pack[j] = source[byteCount];
                    byteCount++;
                }
            }
            packages[i] = CmdUtils.toBase64(pack);
        }
        return packages;
    }
}
