package de.gartemex.android.cashreg.pgm.function;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.QRCodeKeyPGM;
import de.gartemex.android.cashreg.pgm.FuncKeySet;

import java.util.ArrayList;
import java.util.List;

/**
 * Programming screen for a QR code key: choose whether the QR code prints EKaBS or TSE data.
 */
public class QRCodeActivity extends KeyPGMActivity
{
	// key programming data
	QRCodeKeyPGM			KeyPGM = new QRCodeKeyPGM();


	// Start Program
	public void StartPGMSetting()
	{
		if ( ClassContext == null )
			return;

		// prepare data
		KeyPGM.ReadPGM( ClassFunkPGM );

		// create layout
		CreateKeyPGM();
	}



	// Get PGM data
	public EBCD GetFuncPGM()
	{
		return KeyPGM.GetPGMData();
	}



	// create QR Code printing option
	private void CreateKeyPGM()
	{
		// Get main and sub layout one after the other
		LinearLayout	GuideLayout = AddNextLine( SysMsg.GetPGMText( SysMsg.PGM_ADDITIONALPGM ), Color.BLACK );

		Spinner			MainGroup = new Spinner( ClassContext );
		GuideLayout.addView( MainGroup, new RelativeLayout.LayoutParams( ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT ) );

		// create adapter for spinner
		List<String>	MainSpinnerLayout = new ArrayList<String>();
		// The list index is the stored print type: 0 is EKaBS and 1 is TSE, so reordering these
		// lines changes what is saved.
		MainSpinnerLayout.add( 0, SysMsg.GetPGMText( SysMsg.PGM_PRINT_EKABS ) );
		MainSpinnerLayout.add( 1, SysMsg.GetPGMText( SysMsg.PGM_PRINT_TSE ) );
		ArrayAdapter<String>	HeigthAdapter = new ArrayAdapter<String>( ClassContext, android.R.layout.simple_spinner_item, MainSpinnerLayout );

		// set look and data of spinner
		HeigthAdapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
		MainGroup.setAdapter( HeigthAdapter );
		MainGroup.setBackground( MainActivity.GetDrawableForSpinner() );
		// The stored type is used directly as a spinner position and has to be 0 or 1.
		MainGroup.setSelection( KeyPGM.getTypeOfQRCodePrint() );

		// set listener for main group
		MainGroup.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener()
		{
			boolean	IsAutoSelect = true;

			@Override
			public void onItemSelected( AdapterView<?> parent, View view, int pos, long id )
			{
				if ( ModelSupport.getInstance().IsLandscapeFullHDDisplay() == true )
					((TextView)view).setTextSize( 25 );

				// This also runs for the initial selection, which writes the loaded value back
				// unchanged and does not mark the key as changed.
				KeyPGM.setTypeOfQRCodePrint( pos );

				if ( !IsAutoSelect )
					FuncKeySet.IsChanged = true;

				IsAutoSelect = false;
			}

			@Override
			public void onNothingSelected( AdapterView<?> parent )
			{
			}
		});
	}

}
