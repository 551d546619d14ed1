/*
 * Writes a folder tree into one ZIP archive. zipDirectory opens the output stream and passes it to
 * the recursive AddFiles. AddFiles copies each plain file into its own entry and descends into
 * subfolders with a longer path prefix. Closing the stream in try-with-resources finishes the
 * archive, and folders without files leave no entry.
 */
package de.gartemex.android.cashreg.library;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs a folder into a ZIP file, used by the DSFinV-K export.
 */
public class ZipFiles {

    /**
     * Writes every file below Directory into ZipFile, with paths relative to Directory and "/" as
     * separator. Errors are only printed; the ZIP may then be incomplete.
     */
    public void zipDirectory(File Directory, File ZipFile) {
        try (ZipOutputStream ZipStream = new ZipOutputStream(new FileOutputStream(ZipFile))) {
            // An empty prefix puts the top-level files at the root of the archive.
            AddFiles(ZipStream, Directory, "");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void AddFiles(ZipOutputStream ZipStream, File Directory, String Prefix) throws IOException {
        File[] Files = Directory.listFiles();
        // listFiles() gives null for something that is not a readable folder; such a folder is
        // skipped silently.
        if (Files == null)
            return;
        // One buffer serves all files of this folder; each subfolder call makes its own.
        byte[] Buffer = new byte[8192];
        for (File SingleFile : Files) {
            if (SingleFile.isDirectory()) {
                // The prefix grows by one name and '/' per level, for example sub/ and then
                // sub/deeper/.
                AddFiles(ZipStream, SingleFile, Prefix + SingleFile.getName() + "/");
                continue;
            }
            ZipStream.putNextEntry(new ZipEntry(Prefix + SingleFile.getName()));
            try (InputStream In = new FileInputStream(SingleFile)) {
                int Len;
                while ((Len = In.read(Buffer)) > 0)
                    ZipStream.write(Buffer, 0, Len);
            }
            // Each entry is closed before the next putNextEntry starts another.
            ZipStream.closeEntry();
        }
    }
}
