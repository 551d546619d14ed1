// Stand-in for the Casio VX line-printer tools' text encoder (jp.co.casio.vx.framework.device.lineprintertools.Encoding):
// the named charset, or code page 858 once setPC858(true).
package jp.co.casio.vx.framework.device.lineprintertools;

import java.nio.charset.Charset;

public class Encoding {

	private final Charset charset;
	private boolean pc858;

	public Encoding(String charsetName) {
		charset = Charset.forName(charsetName);
	}

	public void setPC858(boolean on) {
		pc858 = on;
	}

	public byte[] getBytes(String text) {
		return text.getBytes(pc858 ? Charset.forName("IBM00858") : charset);
	}
}
