/*
 * A plain HorizontalScrollView whose only constructor takes a Context and adds nothing to the
 * parent's behaviour.
 */
package de.gartemex.android.cashreg.main.define;

import android.content.Context;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroll area of the key and entry screens; callers subclass it in place to change its
 * focus handling.
 */
public class HorizontalScrollAreaView extends HorizontalScrollView {

	public HorizontalScrollAreaView(Context MyContext) {
		super(MyContext);
	}
}
