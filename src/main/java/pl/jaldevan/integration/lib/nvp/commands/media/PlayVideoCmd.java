/*
 * Builds the M2 command that plays a video, optionally looping, on top of the name, length and
 * checksum arguments from UploadableMediaCmd. A file source is checked first: it must exist, have
 * a listed video extension, be under the size limit and report exactly the supported width and
 * height through Android's MediaMetadataRetriever. Raw byte sources skip these checks.
 */
package pl.jaldevan.integration.lib.nvp.commands.media;

import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.IOException;

import pl.jaldevan.integration.lib.protocol.ProtocolException;

public class PlayVideoCmd extends UploadableMediaCmd {

    private static final String TYPE = "M2";

    private final boolean playInLoop;

    public PlayVideoCmd(Source source, boolean playInLoop, boolean forceUpload) {
        super(source, forceUpload);
        this.playInLoop = playInLoop;
    }

    public PlayVideoCmd(Source source, boolean playInLoop) {
        this(source, playInLoop, false);
    }

    @Deprecated
    public PlayVideoCmd(File file, boolean playInLoop) {
        this(Source.file(file), playInLoop);
    }

    @Override
    public boolean isFinished() {
        return true;
    }

    @Override
    protected String type() {
        return TYPE;
    }

    @Override
    protected boolean isSourceValid(Source source) {
        return source.file == null || checkVideoRequirements(source.file);
    }

    @Override
    protected String getSourceName(Source source) {
        return source.file == null ? Constants.VIDEO_SOURCE_RAW_NAME : source.file.getName();
    }

    @Override
    protected Object[] args() throws ProtocolException {
        // The loop flag goes first as 1 or 0, followed by the three parent arguments, so the array
        // is one slot longer than what super.args() returns.
        Object[] args = new Object[4];
        args[0] = playInLoop ? 1 : 0;
        Object[] superArgs = super.args();
        System.arraycopy(superArgs, 0, args, 1, superArgs.length);
        return args;
    }

    @SuppressWarnings("ThrowFromFinallyBlock")
    private boolean checkVideoRequirements(File videoFile) {

        if (!videoFile.exists()) return false;

        String path = videoFile.getPath();
        // The extension keeps its dot, e.g. clip.mp4 gives .mp4, which is then searched for in the
        // space-separated list.
        String fileFormat = path.substring(path.lastIndexOf("."));

        if (!Constants.SUPPORTED_VIDEO_FORMATS.contains(fileFormat)) return false;
        // A file of exactly MAX_VIDEO_LENGTH bytes is already rejected.
        if (videoFile.length() >= Constants.MAX_VIDEO_LENGTH) return false;

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            int width, height;
            String heightStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String widthStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            // Both values arrive as strings and are parsed; a 480x272 video passes, while 272x480
            // fails because width and height are compared separately.
            width = Integer.valueOf(widthStr);
            height = Integer.valueOf(heightStr);

            return width == Constants.SUPPORTED_MEDIA_WIDTH && height == Constants.SUPPORTED_MEDIA_HEIGHT;
        } finally {
            // Released in finally so the retriever is freed even when reading metadata throws.
            // Since API 29 release() declares IOException; a failed release changes no result.
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
        }
    }
}
