// Stand-in for libaums' file system (me.jahnen.libaums.core.fs.FileSystem): the stick folder.
package me.jahnen.libaums.core.fs;

import java.io.File;

public class FileSystem {

	private final File folder;

	public FileSystem(File folder) {
		this.folder = folder;
	}

	public UsbFile getRootDirectory() {
		return new UsbFile(folder);
	}
}
