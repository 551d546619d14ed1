// Stand-in for libaums' partition (me.jahnen.libaums.core.partition.Partition): the stick folder.
package me.jahnen.libaums.core.partition;

import java.io.File;

import me.jahnen.libaums.core.fs.FileSystem;

public class Partition {

	private final File folder;

	public Partition(File folder) {
		this.folder = folder;
	}

	public FileSystem getFileSystem() {
		return new FileSystem(folder);
	}
}
