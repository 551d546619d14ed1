/*
 * Carries a file name and its bytes as one serializable value. The File constructor reads the
 * whole file at once. Content stays null when the path is not a regular file or reading fails, and
 * fileExists() reports exactly that null case.
 */
package de.gartemex.android.cashreg.library;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.file.Files;

/**
 * A file name with its content, sent as one object between NetClient and NetServer.
 */
public class ExtendedFile implements Serializable {
    /**
     * Fixed so that sender and receiver agree on the class version.
     */
    private static final long serialVersionUID = 1L;

    private final String Name;
    private final byte[] Content;

    /**
     * Reads the whole file. A missing or unreadable file gives no content, see fileExists().
     */
    public ExtendedFile(File SourceFile) {
        byte[] Data = null;
        try {
            if (SourceFile.isFile())
                Data = Files.readAllBytes(SourceFile.toPath());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Only the last part of the path is kept, so the receiver never gets the folder.
        Name = SourceFile.getName();
        Content = Data;
    }

    public ExtendedFile(byte[] FileContent, String FileName) {
        Name = FileName;
        Content = FileContent;
    }

    public boolean fileExists() {
        return Content != null;
    }

    public String getName() {
        return Name;
    }

    public byte[] getContent() {
        return Content;
    }
}
