/*
 * EditText sized by hardware at construction: 30 on non-XGA FEC POS hardware, 20 when
 * IsSumniT2miniHardware holds, the latter check applied last.
 */
package de.gartemex.android.cashreg.library;

import android.content.Context;
import android.widget.EditText;

public class ExtEditText extends EditText
{
	public ExtEditText(Context context)
	{
		super(context);
		
		if (ModelSupport.getInstance().IsFECPosHardware() && !ModelSupport.getInstance().IsXGAHardware())
		{
			setTextSize(30);
		}
		if (ModelSupport.getInstance().IsSumniT2miniHardware())
		{
			setTextSize(20);
		}
	}
}
