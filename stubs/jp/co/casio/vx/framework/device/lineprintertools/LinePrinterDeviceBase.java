// Stand-in for the Casio VX line-printer tools' printer device (jp.co.casio.vx.framework.device.lineprintertools.LinePrinterDeviceBase):
// names the device whose printout standin.DeviceLog keeps.
package jp.co.casio.vx.framework.device.lineprintertools;

public abstract class LinePrinterDeviceBase {

	private final String name;

	protected LinePrinterDeviceBase(String name) {
		this.name = name;
	}

	public void setMulticharMode(int mode) {
	}

	@Override
	public String toString() {
		return name;
	}
}
