// Stand-in for libaums' writing stream (me.jahnen.libaums.core.fs.UsbFileOutputStream).
package me.jahnen.libaums.core.fs;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Writes the local file directly.
 */
public class UsbFileOutputStream extends FileOutputStream {

	public UsbFileOutputStream(UsbFile file, boolean append) throws FileNotFoundException {
		super(file.file, append);
	}
}
