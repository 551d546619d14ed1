/*
 * Builds the M1 command that shows an image, using the name, length and checksum arguments from
 * UploadableMediaCmd. File sources must exist, end in .png and decode to exactly the supported
 * width and height; raw byte sources get the fixed raw name and no checks.
 */
package pl.jaldevan.integration.lib.nvp.commands.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class ShowImageCmd extends UploadableMediaCmd {

    private static final String TYPE = "M1";

    public ShowImageCmd(Source source, boolean forceUpload) {
        super(source, forceUpload);
    }

    public ShowImageCmd(Source source) {
        this(source, false);
    }

    @Deprecated
    public ShowImageCmd(File file) {
        this(Source.file(file));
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
        return source.file == null || checkImageRequirements(source.file);
    }

    @Override
    protected String getSourceName(Source source) {
        return source.file == null ? Constants.IMAGE_SOURCE_RAW_NAME : source.file.getName();
    }

    private boolean checkImageRequirements(File imageFile) {

        if (!imageFile.exists()) return false;

        String path = imageFile.getPath();
        String substring = path.substring(path.lastIndexOf("."));

        if (!Constants.SUPPORTED_IMAGE_FORMATS.contains(substring)) return false;

        // The file is decoded in full only to read its size, e.g. a 480x272 PNG passes and a
        // 481x272 one fails.
        Bitmap b = BitmapFactory.decodeFile(imageFile.getAbsolutePath());

        return Constants.SUPPORTED_MEDIA_WIDTH == b.getWidth() && Constants.SUPPORTED_MEDIA_HEIGHT == b.getHeight();
    }
}
