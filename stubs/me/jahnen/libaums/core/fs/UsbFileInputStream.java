// Stand-in for libaums' reading stream (me.jahnen.libaums.core.fs.UsbFileInputStream).
package me.jahnen.libaums.core.fs;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilterInputStream;

/**
 * Reads the local file directly.
 */
public class UsbFileInputStream extends FilterInputStream {

	public UsbFileInputStream(UsbFile file) throws FileNotFoundException {
		super(new FileInputStream(file.file));
	}
}
