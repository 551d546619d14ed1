// Stand-in for the Casio VX device framework's cash drawer (jp.co.casio.vx.framework.device.Drawer):
// opening records it through standin.DeviceLog; the drawer reads open until its .open file is deleted.
package jp.co.casio.vx.framework.device;

import standin.DeviceLog;

public class Drawer {

	public int open(int mode, String host) {
		return 0;
	}

	public int close() {
		return 0;
	}

	public int setOpen(int drawerNo) {
		DeviceLog.drawer("casio-drawer", drawerNo);
		return 0;
	}

	public int getStatus(int drawerNo, boolean[] status) {
		status[0] = DeviceLog.drawerOpen("casio-drawer", drawerNo);
		return 0;
	}
}
