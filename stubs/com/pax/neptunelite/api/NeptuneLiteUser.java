// Stand-in for the PAX NeptuneLite entry point (com.pax.neptunelite.api.NeptuneLiteUser): its
// device access layer prints the receipt bitmaps as PNG files and opens the drawer through
// standin.DeviceLog ("pax-printer", "pax-drawer", "pax-system").
package com.pax.neptunelite.api;

import android.content.Context;
import android.graphics.Bitmap;

import com.pax.dal.ICashDrawer;
import com.pax.dal.IDAL;
import com.pax.dal.IPrinter;
import com.pax.dal.ISys;

import java.util.ArrayList;
import java.util.List;

import standin.DeviceLog;

public class NeptuneLiteUser {

	private static final NeptuneLiteUser instance = new NeptuneLiteUser();

	public static NeptuneLiteUser getInstance() {
		return instance;
	}

	public IDAL getDal(Context context) throws Exception {
		return new IDAL() {
			public IPrinter getPrinter() {
				return new IPrinter() {
					private final List<Bitmap> job = new ArrayList<>();

					public void init() {
						job.clear();
					}

					// Ignored here; the real setGray sets the print darkness.
					public void setGray(int level) {
					}

					public void printBitmap(Bitmap bitmap) {
						job.add(bitmap);
					}

					public int start() {
						for (Bitmap bitmap : job)
							DeviceLog.image("pax-printer", bitmap);
						job.clear();
						return 0;
					}

					// Always 0 here; the real getStatus reads the printer's state.
					public int getStatus() {
						return 0;
					}

					public int getCutMode() {
						return 0;
					}

					public void cutPaper(int mode) {
						DeviceLog.mark("pax-printer", "cut");
					}
				};
			}

			public ICashDrawer getCashDrawer() {
				return () -> {
					DeviceLog.drawer("pax-drawer", 1);
					return 0;
				};
			}

			public ISys getSys() {
				return enable -> DeviceLog.line("pax-system", "navigation bar " + (enable ? "on" : "off"));
			}
		};
	}
}
