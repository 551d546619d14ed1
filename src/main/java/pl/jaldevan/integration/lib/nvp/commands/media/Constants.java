/*
 * Shared limits and names for media commands: upload chunk size, raw-source names, read timeout,
 * accepted extensions, maximum video size and the required 480x272 dimensions.
 */
package pl.jaldevan.integration.lib.nvp.commands.media;

interface Constants {

    int PACKAGE_LENGTH = 100000;
    String IMAGE_SOURCE_RAW_NAME = "library_bytes_image";
    String VIDEO_SOURCE_RAW_NAME = "library_bytes_video";
    int DEFAULT_READ_TIMEOUT = 10000;
    String SUPPORTED_IMAGE_FORMATS = ".png";
    String SUPPORTED_VIDEO_FORMATS = ".mp4 .avi .mkv .wmv .3gp .mpg .flv .mov .vob";
    int MAX_VIDEO_LENGTH = 20000000;
    int SUPPORTED_MEDIA_WIDTH = 480;
    int SUPPORTED_MEDIA_HEIGHT = 272;
}
