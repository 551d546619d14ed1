/*
 * EditText with a public IsUpDated flag that starts false.
 */
package de.gartemex.android.cashreg.main.define;

import android.content.Context;
import android.widget.EditText;

public class EditView extends EditText {
	public boolean IsUpDated = false;

	public EditView(Context context) {
		super(context);
	}

}
