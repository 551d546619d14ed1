// Stand-in for the Casio UP-400 network printer device (jp.co.casio.vx.framework.device.lineprintertools.LanUp400);
// nothing is contacted, the printout goes to standin.DeviceLog.
package jp.co.casio.vx.framework.device.lineprintertools;

import java.net.InetAddress;

public class LanUp400 extends LinePrinterDeviceBase {

	public LanUp400(InetAddress host, int port) {
		super("casio-up400-lan");
	}
}
