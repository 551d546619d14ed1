/*
 * Builds the settings rows for a function key: a spinner that links the key to one of the
 * function-key records, and a numeric ID field of up to two digits. The key's stored program data
 * is first read into a FunctionKeyPGM, and both rows take their starting values from it. Their
 * listeners write user edits back into that same object, whose data GetFuncPGM returns. Picking an
 * entry in the spinner also resets the ID, to 1 for a linked record and to 0 for the no-link
 * entry.
 */
package de.gartemex.android.cashreg.pgm.function;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.gartemex.android.cashreg.database.guide.FuncKeysDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtEditText;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.FunctionKeyPGM;

import java.util.ArrayList;
import java.util.List;

public class FunctionKeyActivity extends KeyPGMActivity {

    /**
     * Holds the decoded settings that both rows' listeners share; StartPGMSetting loads it and
     * GetFuncPGM reads it back.
     */
    FunctionKeyPGM        KeyPGM      = new FunctionKeyPGM();

    @Override
    public void StartPGMSetting() {
        // Without a context no views can be created, so nothing is read or built.
        if (ClassContext == null) return;

        // Must run before the rows are created, because both rows read their starting values from
        // KeyPGM.
        KeyPGM.ReadPGM(ClassFunkPGM);
        CreateFunctionCodeEntry();
        CreateFunctionIDEntry();
    }

    @Override
    public EBCD GetFuncPGM() {
        return KeyPGM.GetPGMData();
    }
    
    private void CreateFunctionIDEntry() {
        LinearLayout GuideLayout = AddNextLine ( SysMsg.GetPGMText ( SysMsg.PGM_CLERK_ID ));
        final EditText FunctionCodeID = new ExtEditText(ClassContext);

        FunctionCodeID.setMaxLines(2);
        FunctionCodeID.setMaxWidth(ScreenPos.EditViewSize);
        FunctionCodeID.setWidth(ScreenPos.EditViewSize);
        FunctionCodeID.setMaxEms(2);
        FunctionCodeID.setTypeface(Typeface.MONOSPACE);
        // Shows the stored ID; the two-character limit is attached only once the field gains
        // focus.
        FunctionCodeID.setText(String.valueOf(KeyPGM.GetFunctionKeyID()));
        FunctionCodeID.setInputType ( android.text.InputType.TYPE_CLASS_NUMBER );
        FunctionCodeID.setImeOptions ( EditorInfo.IME_ACTION_PREVIOUS );
        FunctionCodeID.setGravity( Gravity.RIGHT | Gravity.CENTER_VERTICAL );
        GuideLayout.addView(FunctionCodeID, new RelativeLayout.LayoutParams ( RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        FunctionCodeID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The length filter is set again on each focus gain, which caps typed input at two
                // digits.
                if( hasFocus ) {
                    int maxLength = 2;
                    InputFilter[] FilterArray = new InputFilter[]{new InputFilter.LengthFilter(maxLength)};
                    FunctionCodeID.setFilters(FilterArray);
                }else{
                    // On focus loss the keyboard is hidden and the text is committed; a value that
                    // parses as zero is stored as 1, so an entered 0 or 00 becomes ID 1.
                    InputMethodManager inputManager = (InputMethodManager)ClassContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow( FunctionCodeID.getWindowToken(), 0);
                    EBCD Entry = new EBCD();
                    Entry.fromFormatedString(FunctionCodeID.getText().toString().getBytes());
                    if( Entry.IsZero() ){
                        Entry.SetInt(1);
                    }
                    KeyPGM.SetFunctionKeyID(Entry.GetInt());
                }
            }
        });
    }

    private void CreateFunctionCodeEntry() {
        LinearLayout GuideLayout = AddNextLine ( SysMsg.GetPGMText ( SysMsg.PGM_CLERK_KEY ));
        // Spinner position to preselect; it stays 0, the no-link entry, when no record's code
        // matches the stored code.
        int SelectID = 0;
        
        final Spinner FuncCodeSpinner = new Spinner( ClassContext );
        GuideLayout.addView(FuncCodeSpinner, new RelativeLayout.LayoutParams ( ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.FILL_PARENT));
        List<FuncKeysDB.FuncKeyData> AllData = new ArrayList<FuncKeysDB.FuncKeyData>();
        FuncKeysDB.FuncKeyData EmptyKey = new FuncKeysDB.FuncKeyData ();

        EmptyKey.ItemText = SysMsg.GetPGMText( SysMsg.PGM_NOLINK );
        FuncKeysDB KeysDB = new FuncKeysDB();
        AllData = KeysDB.GetAllFuncKeyData();
        // The no-link entry goes in at position 0, so the database records follow it from position
        // 1 onward.
        AllData.add(0, EmptyKey);
        List<String> Layout = new ArrayList<String>();
        for( FuncKeysDB.FuncKeyData MyKeyData: AllData ){
            // There is no break, so when several records share the stored code the last one's
            // record number wins, and that record number is used directly as the spinner position.
            if( KeyPGM.GetFunctionKeyCode() == MyKeyData.FunctionCode ){ SelectID = MyKeyData.DBRecNo; }
            Layout.add(CreateStringEntry(String.valueOf( MyKeyData.FunctionCode ).trim(), MyKeyData.ItemText.trim()));
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>( ClassContext, android.R.layout.simple_spinner_item, Layout);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        FuncCodeSpinner.setAdapter(dataAdapter);
        FuncCodeSpinner.setSelection( SelectID );
        FuncCodeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Skips the callback fired for the initial selection, so opening the screen does not
            // overwrite the stored code and ID.
            boolean IsFirst = true;
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if( ModelSupport.getInstance().IsLandscapeFullHDDisplay() ) {
                    ((TextView) view).setTextSize(25);
                }
                if( !IsFirst ) {
                    // An ArrayAdapter's item ID is its position, so any value above 0 is a
                    // database entry. That position is passed as the record number for the lookup,
                    // and the ID is reset to 1.
                    if( FuncCodeSpinner.getSelectedItemId() > 0 ) {
                        FuncKeysDB KeysDB = new FuncKeysDB();
                        FuncKeysDB.FuncKeyData MyKeyData = KeysDB.GetFuncKeyByRecNo( FuncCodeSpinner.getSelectedItemId());
                        KeyPGM.SetFunctionKeyCode( MyKeyData.FunctionCode );
                        KeyPGM.SetFunctionKeyID( 1 );
                    }else{
                        // The no-link entry clears both the code and the ID.
                        KeyPGM.SetFunctionKeyCode( 0 );
                        KeyPGM.SetFunctionKeyID( 0 );
                    }
                }
                IsFirst = false;
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Formats one spinner line as '#', the key code zero-padded to three digits, two spaces, then
     * the item text. With a code of up to three digits, the first replace shrinks the 34-character
     * buffer to 24. The second replace's end is then clamped to that length, so the text replaces
     * everything from index 6. Example: code "12" and text "Storno" give "#012" plus 20 spaces,
     * which then becomes "#012  Storno".
     */
    private String CreateStringEntry( String KeyCode, String ItemText ) {
        StringBuffer EntryText = new StringBuffer() ;
        char[] BaseString = { '#', '0', '0', '0',
                ' ', ' ', ' ', ' ', ' ', ' ',
                ' ', ' ', ' ', ' ', ' ', ' ',
                ' ', ' ', ' ', ' ', ' ', ' ',
                ' ', ' ', ' ', ' ', ' ', ' ',
                ' ', ' ', ' ', ' ', ' ', ' ' };
        EntryText.append( BaseString );
        if( KeyCode.length() <= 3 ){
            EntryText.replace ( 4 - KeyCode.length(), 14, KeyCode );
        }
        int length = EntryText.length();
        if( length >= 24 ) { length = 20; }
        EntryText.replace ( 6, 6 + length, ItemText );
        return EntryText.toString();
    }
}
