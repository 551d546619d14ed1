/*
 * Builds the programming screen for a pull-down key. StartPGMSetting loads the key's stored
 * program into KeyPGM, then adds rows for the linked pull-down spinner, a stay-down check box and
 * the item-number and price display check boxes. The spinner writes the chosen name into the
 * inherited ClassLink, while the check boxes write straight into KeyPGM. Each change made by the
 * user sets FuncKeySet.IsChanged. ReadPGM must run before the layout is built, because every check
 * box takes its initial state from KeyPGM.
 */
package de.gartemex.android.cashreg.pgm.function;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.gartemex.android.cashreg.database.system.PullDownDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.PullDownKeyPGM;
import de.gartemex.android.cashreg.pgm.FuncKeySet;

import java.util.List;

public class PullDownActivity extends KeyPGMActivity
{
	// key programming data
	PullDownKeyPGM			KeyPGM = new PullDownKeyPGM();

	// Start Program
	public void StartPGMSetting()
	{
		// Without a context no views can be created, so the program is neither read nor shown.
		if ( ClassContext == null )
			return;

		// prepare data
		KeyPGM.ReadPGM( ClassFunkPGM );

		// create layout
		CreatePullDownLink();
		// The call order sets the order in which the rows are added below the pull-down spinner.
		SetStayDown();
		SetDisplayOptions();
	}



	// Get PGM data
	public EBCD GetFuncPGM()
	{
		// This holds the check box settings only, because the spinner choice is stored in
		// ClassLink instead.
		return KeyPGM.GetPGMData();
	}



	// Get Price data
	public EBCD GetPrice()
	{
		// ClassPrice is returned as received, since this screen has no control that edits it.
		return ClassPrice;
	}



	// Create pulldown list
	private void CreatePullDownLink()
	{
		// Get main layout
		LinearLayout	GuideLayout = AddNextLine( SysMsg.GetPGMText( SysMsg.PGM_PULLDOWN ), Color.BLACK );

		Spinner			PullDownSpinner = new Spinner( ClassContext );
		GuideLayout.addView( PullDownSpinner, new RelativeLayout.LayoutParams( ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT ) );

		// read pulldown data
		PullDownDB			PullDownData = new PullDownDB();
		// The same list is used both as the spinner content and to find the previously stored
		// link.
		List<String>		PullDownNames = PullDownData.GetStringAllPullDowns();

		// create adapter
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>( ClassContext, android.R.layout.simple_spinner_item, PullDownNames );

		// set look
		dataAdapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
		PullDownSpinner.setAdapter( dataAdapter );

		// prepare old item
		String	PullLink = ClassLink.trim();

		// inserting old selection
		for ( int i = 1; i < PullDownNames.size(); i++ )
		{
			// The search starts at index 1, so entry 0 is never matched and stays selected when
			// nothing matches. Names are trimmed and compared ignoring case, so a stored " Drinks"
			// matches "drinks" at index 3, giving setSelection(3).
			if ( PullDownNames.get( i ).trim().equalsIgnoreCase( PullLink ) == true )
			{
				PullDownSpinner.setSelection( i );
				break;
			}
		}

		// store selection, display different for landscape FULL HD
		PullDownSpinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener()
		{
			// Android calls onItemSelected once for the selection made while setting up. This flag
			// keeps that first call from marking the key as changed, although ClassLink is still
			// set to the shown name.
			boolean	IsAutoSelect = true;

			@Override
			public void onItemSelected( AdapterView<?> parent, View view, int pos, long id )
			{
				// On landscape full-HD displays the text of the closed spinner is enlarged to 25.
				if ( ModelSupport.getInstance().IsLandscapeFullHDDisplay() == true )
					((TextView)view).setTextSize( 25 );

				// store new item
				ClassLink = PullDownSpinner.getSelectedItem().toString();

				// log changing
				if ( IsAutoSelect == false )
					FuncKeySet.IsChanged = true;

				// reset flag for selection
				IsAutoSelect = false;
			}

			@Override
			public void onNothingSelected( AdapterView<?> parent )
			{
			}
		});
	}



	// define if pulldown will stay down after selection
	private void SetStayDown()
	{
		// Get main layout
		LinearLayout GuideLayout = AddNextLine( SysMsg.GetPGMText( SysMsg.PGM_ADDITIONAL_PGM ), Color.BLACK );

		// prepare check box
		CheckBox	StayDownBox = new ExtCheckBox( ClassContext );
		StayDownBox.setChecked( KeyPGM.IsPullDownStayDown() );
		StayDownBox.setText( SysMsg.GetPGMText( SysMsg.PGM_PD_STAYDOWN ) );
		StayDownBox.setTextColor( Color.BLACK );

		// adding check box
		GuideLayout.addView( StayDownBox, new RelativeLayout.LayoutParams( ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT ) );

		StayDownBox.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				// The box has already toggled when onClick runs, so isChecked gives the new state.
				KeyPGM.SetPullDownStayDown( StayDownBox.isChecked() );
				FuncKeySet.IsChanged = true;
			}
		} );
	}



	// define if item number and price are shown on the key
	private void SetDisplayOptions()
	{
		// Get main layout
		LinearLayout GuideLayout = AddNextLine( null, Color.BLACK );

		// prepare check box
		CheckBox	ItemNoBox = new ExtCheckBox( ClassContext );
		ItemNoBox.setChecked( KeyPGM.IsItemNoOnKey() );
		ItemNoBox.setText( SysMsg.GetPGMText( SysMsg.PGM_ITEMKEY_ITEMNO ) );
		ItemNoBox.setTextColor( Color.BLACK );

		// adding check box
		GuideLayout.addView( ItemNoBox, new RelativeLayout.LayoutParams( ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT ) );

		ItemNoBox.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				KeyPGM.SetItemNoOnKey( ItemNoBox.isChecked() );
				FuncKeySet.IsChanged = true;
			}
		} );

		// new line if needed
		if ( ModelSupport.getInstance().IsVerticalPGM() == true )
		{
			// On vertical layouts the price box starts its own row. Otherwise it shares the row
			// with the item-number box.
			GuideLayout = AddNextLine( null );
		}

		// prepare check box
		CheckBox	ItemPriceBox = new ExtCheckBox( ClassContext );
		ItemPriceBox.setChecked( KeyPGM.IsItemPriceOnKey() );
		ItemPriceBox.setText( SysMsg.GetPGMText( SysMsg.PGM_ITEMKEY_ITEMPRICE ) );
		ItemPriceBox.setTextColor( Color.BLACK );

		// adding check box
		GuideLayout.addView( ItemPriceBox, new RelativeLayout.LayoutParams( ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT ) );

		ItemPriceBox.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				KeyPGM.SetItemPriceOnKey( ItemPriceBox.isChecked() );
				FuncKeySet.IsChanged = true;
			}
		} );
	}

}
