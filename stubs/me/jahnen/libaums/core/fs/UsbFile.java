// Stand-in for libaums' file on the stick (me.jahnen.libaums.core.fs.UsbFile): a file or folder
// under the stick folder, worked on for real.
package me.jahnen.libaums.core.fs;

import java.io.File;
import java.io.IOException;

/**
 * Wraps a local java.io.File rather than a FAT entry on a USB stick, as libaums does.
 */
public class UsbFile {

	final File file;

	UsbFile(File file) {
		this.file = file;
	}

	public String getName() {
		return file.getName();
	}

	public boolean isDirectory() {
		return file.isDirectory();
	}

	public UsbFile[] listFiles() throws IOException {
		File[] files = file.listFiles();
		if (files == null)
			throw new IOException("not a directory: " + file);
		UsbFile[] result = new UsbFile[files.length];
		for (int i = 0; i < files.length; i++)
			result[i] = new UsbFile(files[i]);
		return result;
	}

	public UsbFile createDirectory(String name) throws IOException {
		File dir = new File(file, name);
		if (!dir.mkdir())
			throw new IOException("cannot create " + dir);
		return new UsbFile(dir);
	}

	public UsbFile createFile(String name) throws IOException {
		File created = new File(file, name);
		if (!created.createNewFile())
			throw new IOException("cannot create " + created);
		return new UsbFile(created);
	}

	public void delete() throws IOException {
		if (!file.delete())
			throw new IOException("cannot delete " + file);
	}
}
