/*
 * RadioButton sized by hardware at construction: 25 on non-XGA FEC POS hardware, 20 when
 * IsSumniT2miniHardware holds, the latter check applied last.
 */
package de.gartemex.android.cashreg.library;

import android.content.Context;
import android.widget.RadioButton;

public class ExtRadioButton extends RadioButton
{
	public ExtRadioButton(Context context)
	{
		super(context);

		if (ModelSupport.getInstance().IsFECPosHardware() && !ModelSupport.getInstance().IsXGAHardware())
		{
			setTextSize(25);
		}
		if (ModelSupport.getInstance().IsSumniT2miniHardware())
		{
			setTextSize(20);
		}
	}
}
