/*
 * Shows two checkboxes that decide whether the item number and the item price appear on the key,
 * both bound to a PullDownKeyPGM loaded from ClassFunkPGM. Each click writes the new state into
 * KeyPGM and sets FuncKeySet.IsChanged. GetFuncPGM returns the KeyPGM data for saving.
 */
package de.gartemex.android.cashreg.pgm.function;

import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.PullDownKeyPGM;
import de.gartemex.android.cashreg.pgm.FuncKeySet;

public class SelectKeyActivity extends KeyPGMActivity

{

    //object to handle PGM settings

	PullDownKeyPGM KeyPGM = new PullDownKeyPGM();

    

	@Override
	public void StartPGMSetting()

    {

		// Without a context KeyPGM is not read and no checkboxes are built.
		if (ClassContext == null)

		{

		    return;

		}

		//reading PGM data

		KeyPGM.ReadPGM(ClassFunkPGM);

	

		// Must run after ReadPGM, because the checkboxes take their initial state from KeyPGM.
		SetDisplayOptions();

    }

    @Override
    public EBCD GetFuncPGM()

    {

		//return the values for saving

		return KeyPGM.GetPGMData();

    }

   

    @Override
    public EBCD GetPrice()

    {

		// ClassPrice is returned unchanged; this screen has no price input.
		return ClassPrice;

   

    }

    

    private void SetDisplayOptions()

    {

    	LinearLayout GuideLayout =AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ADDITIONAL_PGM));

		final CheckBox CheckBox1 = new ExtCheckBox(ClassContext);

		// Starts from the loaded state, so an unchanged screen saves the same flags it read.
		CheckBox1.setChecked(KeyPGM.IsItemNoOnKey());

		CheckBox1.setText(SysMsg.GetPGMText(SysMsg.PGM_ITEMKEY_ITEMNO));

		CheckBox1.setTextColor(Color.BLACK);

		

		GuideLayout.addView(CheckBox1,new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE,

			LayoutParams.WRAP_CONTENT));

		// By the time onClick runs the box has already toggled, so isChecked gives the new state.
		CheckBox1.setOnClickListener(new OnClickListener() {

		    @Override
		    public void onClick(View arg0) {

				KeyPGM.SetItemNoOnKey(CheckBox1

					.isChecked());

					FuncKeySet.IsChanged = true;

		    }

			});

		// On a vertical layout the second checkbox moves to a new line with no text; otherwise
		// both share the first line.
		if(ModelSupport.getInstance().IsVerticalPGM())
		{
			GuideLayout= AddNextLine(null);
		}
	
		final CheckBox CheckBox2 = new ExtCheckBox(ClassContext);

		CheckBox2.setChecked(KeyPGM.IsItemPriceOnKey());

		CheckBox2.setText(SysMsg

			.GetPGMText(SysMsg.PGM_ITEMKEY_ITEMPRICE));

		CheckBox2.setTextColor(Color.BLACK);

	

		GuideLayout.addView(CheckBox2, new RelativeLayout.LayoutParams(

			ScreenPos.CHECKBOXWIDTHSIZE, 

			LayoutParams.WRAP_CONTENT));

		CheckBox2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				KeyPGM.SetItemPriceOnKey(CheckBox2

					.isChecked());
					FuncKeySet.IsChanged = true;

			}

		});

		

	   

    }

}
