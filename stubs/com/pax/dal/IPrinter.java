// Stand-in for the PAX built-in printer (com.pax.dal.IPrinter).
package com.pax.dal;

import android.graphics.Bitmap;

public interface IPrinter {

	void init();

	void setGray(int level);

	void printBitmap(Bitmap bitmap);

	int start();

	int getStatus();

	int getCutMode();

	void cutPaper(int mode);
}
