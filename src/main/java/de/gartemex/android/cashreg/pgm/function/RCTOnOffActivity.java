package de.gartemex.android.cashreg.pgm.function;

import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.RctOnOffPGM;
import de.gartemex.android.cashreg.pgm.FuncKeySet;

/**
 * Programming screen for the receipt on/off key, with one option for EKaBS printing.
 */
public class RCTOnOffActivity extends KeyPGMActivity
{
	// key programming data
	RctOnOffPGM			RctKeyPGM = new RctOnOffPGM();


	// Start Program
	public void StartPGMSetting()
	{
		// check activating
		if ( ClassContext == null )
			return;

		// prepare data
		RctKeyPGM.ReadPGM( ClassFunkPGM );

		// create layout
		CreateKeyPGM();
	}



	// Get PGM data
	public EBCD GetFuncPGM()
	{
		return RctKeyPGM.GetPGMData();
	}



	// create parts for setting
	private void CreateKeyPGM()
	{
		// Get main and sub layout one after the other
		LinearLayout	GuideLayout = AddNextLine( SysMsg.GetPGMText( SysMsg.PGM_KEY_PGM ), Color.BLACK );

		// prepare check box
		CheckBox		EKaBSBox = new ExtCheckBox( ClassContext );
		// This shows the value loaded by ReadPGM, so it needs StartPGMSetting to have read the
		// data first.
		EKaBSBox.setChecked( RctKeyPGM.IsEKaBSPrinting() );
		EKaBSBox.setText( SysMsg.GetPGMText( SysMsg.PGM_EKaBS_ONLY_QRCODE ) );
		EKaBSBox.setTextColor( Color.BLACK );

		// adding check box
		GuideLayout.addView( EKaBSBox, new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT ) );

		// set listener for EKaBS printing
		EKaBSBox.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				// The new state goes straight into the key data, and the flag marks the key set as
				// changed.
				RctKeyPGM.SetEKaBSPrinting( EKaBSBox.isChecked() );

				FuncKeySet.IsChanged = true;
			}
		} );
	}
}
