/*
 * Turns swipes into messages for MainDisplay.UpdateDisplay. onScroll adds each step to Scroll_X
 * and Scroll_Y, onDown clears them while MainDisplay.LastDispID is above 0, and onFling maps the
 * totals to a code. While FreeOrderEntryKey.IsDuringOrder is set, scrolls and flings are not
 * consumed and no message is sent.
 */
package de.gartemex.android.cashreg.library;

import android.view.GestureDetector;
import android.view.MotionEvent;

import de.gartemex.android.cashreg.main.gui.MainDisplay;
import de.gartemex.android.cashreg.main.key.FreeOrderEntryKey;

public class MainGestureDetector implements GestureDetector.OnGestureListener {
	float Scroll_X;
	float Scroll_Y;

	public MainGestureDetector() {

	}

	@Override
	public boolean onDown(MotionEvent e) {
		if (MainDisplay.LastDispID > 0) {
			Scroll_X = 0;
			Scroll_Y = 0;
		}
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (FreeOrderEntryKey.IsDuringOrder) {
			return false;
		}
		if (MainDisplay.LastDispID > 0) {
			// message codes for MainDisplay.UpdateDisplay
			int Direction = 0;
			// Android reports scroll distance as previous minus current position. A total above
			// 100 therefore means an upward move (code 1) and below -100 a downward one (code 2).
			// A leftward move over 100 gives code 3 and overrides either; rightward swipes send
			// nothing.
			if (Scroll_Y > 100) {
				Direction = 1;
			} else if (Scroll_Y < -100) {
				Direction = 2;
			}
			if (Scroll_X > 100) {
				Direction = 3;
			}
			if (Direction > 0) {
				MainDisplay.UpdateDisplay.sendEmptyMessage(Direction);
				return true;
			}
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		Scroll_X = Scroll_X + distanceX;
		Scroll_Y = Scroll_Y + distanceY;
		if (FreeOrderEntryKey.IsDuringOrder) {
			return false;
		}
		if (MainDisplay.LastDispID > 0) {
			return true;
		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

}
