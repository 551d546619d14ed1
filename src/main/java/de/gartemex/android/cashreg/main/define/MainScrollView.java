/*
 * Lets a scroll view feed every touch to a gesture detector while still scrolling normally.
 */
package de.gartemex.android.cashreg.main.define;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

import de.gartemex.android.cashreg.library.MainGestureDetector;

/**
 * ScrollView of the register screens. With gesture control on, every touch over it is also passed
 * to MainGestureDetector, whose swipes page the main display.
 */
public class MainScrollView extends ScrollView {

	/**
	 * Null when gesture control is off; dispatchTouchEvent then adds nothing.
	 */
	private GestureDetector Gesture;

	public MainScrollView(Context MyContext, boolean UseGesture) {
		super(MyContext);
		if (UseGesture)
			Gesture = new GestureDetector(MyContext, new MainGestureDetector());
	}

	/** A GestureMode of 0 is the same as no gesture control. */
	public MainScrollView(Context MyContext, int GestureMode) {
		this(MyContext, GestureMode != 0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector only watches: its result is ignored and the event always goes on to normal
		// dispatch, so scrolling and clicks on children keep working.
		if (Gesture != null)
			Gesture.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
}
