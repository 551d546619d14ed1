// Stand-in for the QuickLZ compressor the PartnerTech SDK ships (JALDAZA.QuickLZ): a pass-through,
// the data is handed on uncompressed.
package JALDAZA;

public class QuickLZ {

	public static byte[] compress(byte[] source, int level) {
		// Returns an uncompressed copy and ignores level, unlike QuickLZ, whose compress returns
		// compressed data.
		return source.clone();
	}
}
