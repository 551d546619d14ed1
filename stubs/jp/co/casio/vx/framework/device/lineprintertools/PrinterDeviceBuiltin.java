// Stand-in for the Casio VX built-in printer device (jp.co.casio.vx.framework.device.lineprintertools.PrinterDeviceBuiltin).
package jp.co.casio.vx.framework.device.lineprintertools;

public class PrinterDeviceBuiltin extends LinePrinterDeviceBase {

	public PrinterDeviceBuiltin() {
		super("casio-printer-builtin");
	}
}
