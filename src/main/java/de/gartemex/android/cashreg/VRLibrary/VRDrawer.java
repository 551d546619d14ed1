/*
 * Opens a drawer or reads its state through Drawer device 1 on localhost, opening and closing the
 * device on every call.
 */
package de.gartemex.android.cashreg.VRLibrary;

import jp.co.casio.vx.framework.device.Drawer;

public class VRDrawer {
	public void OpenDrawer(int DrawerNo) {
		Drawer MyDrawer = new Drawer();
		MyDrawer.open(1,"localhost");
		MyDrawer.setOpen(DrawerNo);
		MyDrawer.close();
	}

	public boolean IsDrawerOpen(int DrawerNo) {
		Drawer MyDrawer = new Drawer();
		boolean[] status = new boolean[10];
		MyDrawer.open(1,"localhost");
		MyDrawer.getStatus(DrawerNo,status);
		MyDrawer.close();
		// Returns the first flag that getStatus wrote into the array for DrawerNo.
		return status[0];
	}

}
