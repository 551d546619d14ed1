/*
 * Builds the settings rows for the HouseBon key: a finalize checkbox and two colour spinners, one
 * stored as the window colour and one as the change colour. The stored program data is read into a
 * HouseBonKeyPGM before any row is created, and each row starts from its value there. Each row's
 * listener writes edits back into that same object, whose data GetFuncPGM returns. Edits made by
 * the user also set FuncKeySet.IsChanged.
 */
package de.gartemex.android.cashreg.pgm.function;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.library.ColorAdapter;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.HouseBonKeyPGM;
import de.gartemex.android.cashreg.pgm.FuncKeySet;

import java.util.ArrayList;
import java.util.List;

public class HouseBonActivity extends KeyPGMActivity {

    /**
     * Decoded settings shared by the listeners of all three rows; ReadPGM fills it and GetFuncPGM
     * reads it back.
     */
    HouseBonKeyPGM        KeyPGM      = new HouseBonKeyPGM();

    @Override
    public void StartPGMSetting() {
        // With no context no views can be made, so the data is not read and no rows are built.
        if (ClassContext == null) return;

        // Must come before the row builders, which read their starting values from KeyPGM.
        KeyPGM.ReadPGM(ClassFunkPGM);

        CreateKeyPGM();
        CreateWinColor();
        CreateChangeItemColor();
    }

    @Override
    public EBCD GetFuncPGM() {
        return KeyPGM.GetPGMData();
    }

// ******************************************************************************************
// Anzeige PGM
// ******************************************************************************************
    private void CreateKeyPGM() {
        LinearLayout GuideLayout = AddNextLine ( SysMsg.GetPGMText ( SysMsg.PGM_KEY_PGM ));

        final CheckBox FinalizeCheckBox = new ExtCheckBox( ClassContext );
        FinalizeCheckBox.setChecked( KeyPGM.IsHouseBonFinalize() );
        FinalizeCheckBox.setText( SysMsg.GetPGMText( SysMsg.PGM_SFTFINALIZE ) );
        FinalizeCheckBox.setTextColor ( Color.BLACK );
        GuideLayout.addView( FinalizeCheckBox, new RelativeLayout.LayoutParams ( ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT) );

        // setChecked does not fire an OnClickListener, so setting the starting state above does
        // not count as a change; only a click stores the new state and flags it.
        FinalizeCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyPGM.SetHouseBonFinalize( FinalizeCheckBox.isChecked());
                FuncKeySet.IsChanged = true;
            }
        });
    }

    private void CreateWinColor() {
        LinearLayout GuideLayout = AddNextLine (SysMsg.GetPGMText(SysMsg.PGM_TEXT_COLOR ), Color.BLACK, ScreenPos.COLORHEIGTHSIZE );
        final Spinner      TextColorSpinner = new Spinner( ClassContext );

        GuideLayout.addView( TextColorSpinner, new RelativeLayout.LayoutParams ( ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));
        List<String> Layout      = new ArrayList<String>();
        TextColorSpinner.setAdapter( new ColorAdapter( ClassContext, R.layout.color_spinner, Layout ));
        // The stored colour value is used directly as the spinner position to preselect.
        TextColorSpinner.setSelection( KeyPGM.GetWinColor());

        TextColorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // True only for the callback from the initial selection, which stores the preselected
            // position again without flagging a change.
            boolean IsAutoSelect = true;
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Stores the selected position as the colour number, with 0 for the first entry;
                // for example, position 3 stores colour 3.
                if( TextColorSpinner.getSelectedItemPosition() > 0 ) {
                    KeyPGM.SetWinColor( TextColorSpinner.getSelectedItemPosition());
                }else{
                    KeyPGM.SetWinColor( 0 );
                }
                if( !IsAutoSelect ){ FuncKeySet.IsChanged = true; }
                IsAutoSelect = false;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
    }

    private void CreateChangeItemColor() {
        // Follows the same pattern as the window-colour row, but reads and writes the change
        // colour.
        LinearLayout GuideLayout = AddNextLine (SysMsg.GetPGMText(SysMsg.PGM_KEYTAXCHANGECOLOR ), Color.BLACK, ScreenPos.COLORHEIGTHSIZE );
        final Spinner      TextColorSpinner = new Spinner( ClassContext );

        GuideLayout.addView( TextColorSpinner, new RelativeLayout.LayoutParams ( ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));
        List<String> Layout      = new ArrayList<String>();
        TextColorSpinner.setAdapter( new ColorAdapter( ClassContext, R.layout.color_spinner, Layout ));
        // The stored change colour is used directly as the spinner position to preselect.
        TextColorSpinner.setSelection( KeyPGM.GetChangeColor());

        TextColorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Lets the callback from the initial selection store the preselected position without
            // marking the key set as changed.
            boolean IsAutoSelect = true;
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if( TextColorSpinner.getSelectedItemPosition() > 0 ) {
                    KeyPGM.SetChangeColor( TextColorSpinner.getSelectedItemPosition());
                }else{
                    KeyPGM.SetChangeColor( 0 );
                }
                if( !IsAutoSelect ){ FuncKeySet.IsChanged = true; }
                IsAutoSelect = false;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
    }



}
