/*
 * Base for media commands whose source the device may need to receive: args() checks the source
 * with the subclass rule, hashes its full bytes with SHA1 and returns its name, length and hash in
 * that order. toUploadMediaCmd() wraps the command in an UploadMediaCmd that sends the bytes.
 */
package pl.jaldevan.integration.lib.nvp.commands.media;

import pl.jaldevan.integration.lib.nvp.commands.CmdUtils;
import pl.jaldevan.integration.lib.protocol.ProtocolException;

public abstract class UploadableMediaCmd extends MediaCmd {

    private boolean forceUpload;
    private boolean shouldRunTestCommunication;

    UploadableMediaCmd(Source source, boolean forceUpload) {
        super(source);
        this.forceUpload = forceUpload;
        // Captured once here; setForceUpload() later changes only forceUpload, not this value.
        shouldRunTestCommunication = !forceUpload;
    }

    public void setForceUpload(boolean forceUpload) {
        this.forceUpload = forceUpload;
    }

    public boolean isForceUpload() {
        return forceUpload;
    }

    protected abstract boolean isSourceValid(Source source);

    protected abstract String getSourceName(Source source);

    public UploadMediaCmd toUploadMediaCmd() {
        return new UploadMediaCmd(this);
    }

    @Override
    public boolean shouldRunTestCommunication() {
        return shouldRunTestCommunication;
    }

    @Override
    protected Object[] args() throws ProtocolException {

        Source source = getSource();
        if (!isSourceValid(source)) {
            throw new IllegalStateException("The source doesn't fit requirements");
        }

        String sha1;
        try {
            sha1 = CmdUtils.SHA1(CmdUtils.sourceToBytes(source));
        } catch (Exception e) {
            throw new IllegalStateException("Corrupted source object", e);
        }

        return new Object[]{
                getSourceName(source),
                getSourceLength(source),
                sha1
        };
    }

    private long getSourceLength(Source source) {
        // File length comes from the file system; raw sources use the array length.
        return source.file != null ? source.file.length() : source.bytes.length;
    }
}
