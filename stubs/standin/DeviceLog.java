// Stand-in helper, no vendor code: the one place where the device stand-ins in stubs/ show their
// work. What a printer or display would print or show goes as readable text lines to
// <folder>/<device>.txt and to System.out; a drawer leaves <device>-drawer<N>.open while it is
// open (delete the file to shut it); what a serial port or scanner reads is what feed() gave it.
// The folder is the system property "cashreg.devices", by default <java.io.tmpdir>/cashreg-devices.
package standin;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public final class DeviceLog {

	private static final Map<String, StringBuilder> pending = new HashMap<>();
	private static final Map<String, Charset> codepage = new HashMap<>();
	private static final Map<String, String> qrData = new HashMap<>();
	private static final Map<String, byte[]> input = new HashMap<>();
	private static int images = 0;

	private DeviceLog() {
	}

	public static File dir() {
		File dir = new File(System.getProperty("cashreg.devices",
				new File(System.getProperty("java.io.tmpdir"), "cashreg-devices").getPath()));
		dir.mkdirs();
		return dir;
	}

	/** Appends one line of output of the device. */
	public static synchronized void line(String device, String text) {
		System.out.println("[" + device + "] " + text);
		try (FileWriter out = new FileWriter(new File(dir(), device + ".txt"), true)) {
			out.write(text + "\n");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Plain text: every '\n' ends a line. */
	public static synchronized void text(String device, String text) {
		for (int i = 0; i < text.length(); i++)
			put(device, text.charAt(i));
	}

	public static synchronized void flush(String device) {
		StringBuilder line = pending.remove(device);
		if (line != null)
			line(device, line.toString());
	}

	private static void put(String device, char c) {
		if (c == '\n') {
			StringBuilder line = pending.remove(device);
			line(device, line == null ? "" : line.toString());
		} else if (c >= ' ' || c == '\t') {
			pending.computeIfAbsent(device, k -> new StringBuilder()).append(c);
		}
	}

	/** A line for what the device did besides text (cut, drawer, image, code). */
	public static synchronized void mark(String device, String what) {
		flush(device);
		line(device, "[" + what + "]");
	}

	public static synchronized void drawer(String device, int no) {
		mark(device, "drawer " + no + " opened");
		try {
			new File(dir(), device + "-drawer" + no + ".open").createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static boolean drawerOpen(String device, int no) {
		return new File(dir(), device + "-drawer" + no + ".open").exists();
	}

	/** A picture the device printed or showed is kept as a PNG beside the text. */
	public static synchronized void image(String device, Bitmap bitmap) {
		File file = new File(dir(), device + "-" + (++images) + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		}
		mark(device, "image " + bitmap.getWidth() + "x" + bitmap.getHeight() + " " + file.getName());
	}

	/** Bytes on a serial line: printable ones as text, the others as <hex>. */
	public static synchronized void raw(String device, byte[] data, int off, int len) {
		StringBuilder text = new StringBuilder();
		for (int i = off; i < off + len; i++) {
			int b = data[i] & 0xff;
			text.append(b >= 0x20 && b < 0x7f ? String.valueOf((char) b) : String.format("<%02X>", b));
		}
		line(device, text.toString());
	}

	/** What the device will read next (a scan, a reply, a key). */
	public static synchronized void feed(String device, byte[] data) {
		byte[] old = input.getOrDefault(device, new byte[0]);
		byte[] all = new byte[old.length + data.length];
		System.arraycopy(old, 0, all, 0, old.length);
		System.arraycopy(data, 0, all, old.length, data.length);
		input.put(device, all);
	}

	/** Hands on up to len fed bytes; 0 when nothing was fed. */
	public static synchronized int take(String device, byte[] buf, int off, int len) {
		byte[] all = input.getOrDefault(device, new byte[0]);
		int n = Math.min(len, all.length);
		System.arraycopy(all, 0, buf, off, n);
		byte[] rest = new byte[all.length - n];
		System.arraycopy(all, n, rest, 0, rest.length);
		input.put(device, rest);
		return n;
	}

	/** JavaPOS text as given to a line printer: ESC|...X sequences are layout, ESC|nE carries n raw ESC/POS bytes. */
	public static synchronized void jpos(String device, String data) {
		for (int i = 0; i < data.length(); i++) {
			char c = data.charAt(i);
			if (c != 0x1b || i + 1 >= data.length() || data.charAt(i + 1) != '|') {
				put(device, c);
				continue;
			}
			int start = i + 2, end = start;
			while (end < data.length() && !Character.isUpperCase(data.charAt(end)))
				end++;
			String seq = data.substring(start, Math.min(end + 1, data.length()));
			i = end;
			if (seq.endsWith("P")) {
				mark(device, "cut");
			} else if (seq.matches("\\d+B")) {
				mark(device, "stored logo " + seq.substring(0, seq.length() - 1));
			} else if (seq.endsWith("lF")) {
				String n = seq.replaceAll("\\D", "");
				flush(device);
				for (int k = n.isEmpty() ? 1 : Integer.parseInt(n); k > 0; k--)
					line(device, "");
			} else if (seq.endsWith("E") && seq.length() > 1 && seq.substring(0, seq.length() - 1).matches("\\d+")) {
				int n = Math.min(Integer.parseInt(seq.substring(0, seq.length() - 1)), data.length() - i - 1);
				escpos(device, data.substring(i + 1, i + 1 + n).getBytes(Charset.forName("ISO-8859-1")), 0, n);
				i += n;
			}
		}
	}

	/** ESC/POS bytes as sent to a receipt printer, decoded to the text it would print. */
	public static synchronized void escpos(String device, byte[] d, int off, int len) {
		int end = off + len;
		for (int i = off; i < end; ) {
			int b = d[i] & 0xff;
			int n = i + 1 < end ? d[i + 1] & 0xff : 0;
			if (b == 0x1b) {
				switch (n) {
					case '@': case '2': case 'i': case 'm': case '<': case 'L': case 'S': case 0x0c:
						if (n == 'i' || n == 'm') mark(device, "cut");
						i += 2; break;
					case 'd':
						for (int k = at(d, i + 2, end); k > 0; k--)
							put(device, '\n');
						i += 3; break;
					case 'J': case 'e':
						flush(device); i += 3; break;
					case 't':
						codepage.put(device, charset(at(d, i + 2, end), codepage.get(device))); i += 3; break;
					case 'p':
						drawer(device, at(d, i + 2, end) + 1); i += 5; break;
					case '$': case '\\':
						i += 4; break;
					case 'c':
						i += 4; break;
					case 'W':
						i += 10; break;
					case '*': {
						int w = at(d, i + 3, end) + 256 * at(d, i + 4, end);
						i += 5 + w * (at(d, i + 2, end) < 2 ? 1 : 3);
						mark(device, "bit image " + w + " dots wide");
						break;
					}
					default:
						i += 3;
				}
			} else if (b == 0x1d) {
				switch (n) {
					case 'V': {
						int m = at(d, i + 2, end);
						mark(device, "cut");
						i += (m == 65 || m == 66 || m == 97 || m == 98 || m == 103 || m == 104) ? 4 : 3;
						break;
					}
					case 'v': {
						int x = at(d, i + 4, end) + 256 * at(d, i + 5, end);
						int y = at(d, i + 6, end) + 256 * at(d, i + 7, end);
						mark(device, "raster image " + (x * 8) + "x" + y);
						i += 8 + x * y;
						break;
					}
					case 'k': {
						int m = at(d, i + 2, end), s, e;
						if (m <= 6) {
							s = i + 3;
							e = s;
							while (e < end && d[e] != 0) e++;
							i = e + 1;
						} else {
							s = i + 4;
							e = Math.min(s + at(d, i + 3, end), end);
							i = e;
						}
						mark(device, "barcode " + new String(d, s, e - s, Charset.forName("ISO-8859-1")));
						break;
					}
					case '(': {
						int l = at(d, i + 3, end) + 256 * at(d, i + 4, end);
						if (at(d, i + 2, end) == 'k' && l == 0) {
							// a symbol whose data runs to the end of the block
							mark(device, "QR code image");
							i = end;
							break;
						}
						if (at(d, i + 2, end) == 'k' && l >= 3) {
							int fn = at(d, i + 6, end);
							if (fn == 80)
								qrData.put(device, new String(d, i + 8, Math.min(l - 3, end - i - 8), Charset.forName("ISO-8859-1")));
							else if (fn == 81)
								mark(device, "QR code " + qrData.getOrDefault(device, ""));
						}
						i += 5 + l;
						break;
					}
					case '*': {
						i += 4 + 8 * at(d, i + 2, end) * at(d, i + 3, end);
						break;
					}
					case '/':
						mark(device, "downloaded image");
						i += 3;
						break;
					case 'P': case 'L': case 'W': case '$': case '\\':
						i += 4; break;
					default:
						i += 3;
				}
			} else if (b == 0x1c) {
				if (n == 'p') {
					mark(device, "stored logo " + at(d, i + 2, end));
					i += 4;
				} else {
					i += (n == '.' || n == '&') ? 2 : 3;
				}
			} else if (b == 0x10) {
				if (n == 0x14 && at(d, i + 2, end) == 1)
					drawer(device, at(d, i + 3, end) + 1);
				i += n == 0x14 ? 5 : 3;
			} else if (b == 0x0a) {
				put(device, '\n');
				i++;
			} else if (b == 0x09) {
				put(device, ' ');
				i++;
			} else if (b == 0x0c) {
				mark(device, "form feed");
				i++;
			} else {
				if (b >= 0x20) {
					Charset cs = codepage.getOrDefault(device, Charset.forName("windows-1252"));
					put(device, new String(d, i, 1, cs).charAt(0));
				}
				i++;
			}
		}
	}

	private static int at(byte[] d, int i, int end) {
		return i < end ? d[i] & 0xff : 0;
	}

	/** ESC t code table to charset; unknown tables leave the one in use. */
	public static Charset charset(int table, Charset old) {
		switch (table) {
			case 0: return Charset.forName("IBM437");
			case 2: return Charset.forName("IBM850");
			case 16: return Charset.forName("windows-1252");
			case 19: return Charset.forName("IBM00858");
			default: return old;
		}
	}
}
