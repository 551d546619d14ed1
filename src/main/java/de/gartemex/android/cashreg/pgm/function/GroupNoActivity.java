/*
 * Builds one settings row whose spinner links the key to a goods group by name. The link is kept
 * in the inherited ClassLink string, not in the program data, which GetFuncPGM passes back
 * unchanged. The list starts with a no-link entry, followed by all group names from GroupDB. The
 * current link is preselected, and later user picks mark the key set as changed.
 */
package de.gartemex.android.cashreg.pgm.function;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.gartemex.android.cashreg.database.system.GroupDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.pgm.FuncKeySet;

import java.util.ArrayList;
import java.util.List;

public class GroupNoActivity extends KeyPGMActivity {

    @Override
    public void StartPGMSetting() {
        // Without a context no views can be built, so the row is skipped.
        if (ClassContext == null) return;

        SetGroupLink();
    }

    @Override
    public EBCD GetFuncPGM() {
        return ClassFunkPGM;
    }

// ******************************************************************************************
// Link zu einer Warengruppe
// ******************************************************************************************
    private void SetGroupLink() {
        LinearLayout GuideLayout = AddNextLine( SysMsg.GetPGMText( SysMsg.PGM_GROUPLINK ));
        final Spinner GroupSpinner = new Spinner( ClassContext );
        GuideLayout.addView( GroupSpinner, new RelativeLayout.LayoutParams ( ScreenPos.SPINNERWIDTHSIZE,RelativeLayout.LayoutParams.FILL_PARENT));
        List<String> Layout = new ArrayList<String>();

        Layout.add( 0, SysMsg.GetPGMText( SysMsg.PGM_NOLINK ));
        GroupDB GroupData = new GroupDB();
        Layout.addAll( GroupData.GetAllGroups() );
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>( ClassContext, android.R.layout.simple_spinner_item, Layout);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        GroupSpinner.setAdapter( dataAdapter );
        // The search starts at 1, so the no-link entry is never matched. The first group whose
        // trimmed name equals the link, ignoring case, is selected; with no match the spinner
        // stays on the no-link entry.
        String  PullLink = ClassLink.trim();
        for( int i = 1; i < Layout.size(); i++ ){
            if( Layout.get( i ).trim().equalsIgnoreCase( PullLink ) ){
                GroupSpinner.setSelection( i );
                break;
            }
        }

        GroupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // The first callback comes from the initial selection, so it updates ClassLink without
            // flagging a change.
            boolean IsAutoSelect = true;
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // On a landscape full-HD display the text of the shown item is enlarged to 25 sp.
                if( ModelSupport.getInstance().IsLandscapeFullHDDisplay() ) {
                    ((TextView) view).setTextSize(25);
                }
                // Runs on the first callback too, so ClassLink takes the spinner text; the no-link
                // entry at position 0 gives an empty link.
                ClassLink = pos == 0 ? "" : GroupSpinner.getSelectedItem().toString();
                if( !IsAutoSelect ){ FuncKeySet.IsChanged = true; }
                IsAutoSelect = false;
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }
}
