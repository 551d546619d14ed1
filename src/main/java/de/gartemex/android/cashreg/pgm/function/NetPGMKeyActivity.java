/*
 * Builds the settings screen for a key whose settings are held in a NetworkPGMKeyPGM.
 * StartPGMSetting first loads ClassFunkPGM into KeyPGM, then adds a spinner row for the program
 * code and a row with two check boxes. Each control writes its change back into KeyPGM and sets
 * FuncKeySet.IsChanged. GetFuncPGM returns the data packed by KeyPGM, so edits are read from
 * KeyPGM and not from ClassFunkPGM. ReadPGM must run before both Create methods, because they set
 * their controls from KeyPGM.
 */
package de.gartemex.android.cashreg.pgm.function;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.gartemex.android.cashreg.database.guide.FuncKeysDB;
import de.gartemex.android.cashreg.database.guide.PgmCodeDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.NetworkPGMKeyPGM;
import de.gartemex.android.cashreg.pgm.FuncKeySet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NetPGMKeyActivity extends KeyPGMActivity {
    /**
     * Holds the settings decoded for this key: ReadPGM fills it in StartPGMSetting, every control
     * on the screen changes it, and GetFuncPGM packs it back.
     */
    NetworkPGMKeyPGM KeyPGM = new NetworkPGMKeyPGM();

    @Override
    public void StartPGMSetting() {
        // No views can be built without a context, so the screen stays empty and KeyPGM is never
        // loaded from ClassFunkPGM.
        if (ClassContext == null) {
            return;
        }

        // set funktion pgm
        KeyPGM.ReadPGM(ClassFunkPGM);
        // 入力欄の固定表示部分を貼り付け
        CreateCodeSetting();
        // 入力欄の設定部分を貼り付け
        CreateKeyPGM();
    }

    @Override
    public EBCD GetFuncPGM() {
        // Packs KeyPGM's current settings, so the result includes every spinner and check box
        // change made on this screen.
        return(KeyPGM.GetPGMData());
    }

    /**
     * Adds a labelled row whose spinner lists the program codes from PgmCodeDB and preselects the
     * entry matching KeyPGM's current code.
     */
    private void CreateCodeSetting()
    {
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_KEYPGM_PGM), Color.BLACK);

        // Index the spinner starts on. It stays 0, the first shown entry, when no listed code
        // equals KeyPGM's code.
        int SelectID = 0;
        Spinner DtlTypeSpinner = new Spinner(ClassContext);
        GuideLayout.addView(DtlTypeSpinner,new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, ViewGroup.LayoutParams.MATCH_PARENT));

        List<FuncKeysDB.FuncKeyData> AllData = new ArrayList<FuncKeysDB.FuncKeyData>();

        PgmCodeDB pgmcode = new PgmCodeDB();
        AllData = pgmcode.GetAllDtlTypeData();

        List<String> Layout = new ArrayList<String>();
        // Position the next entry will take in Layout. Skipped codes do not count, so the index
        // stored in SelectID matches the spinner's list.
        int SelID = 0;

        for ( Iterator iterator = AllData.iterator(); iterator.hasNext();) {
            FuncKeysDB.FuncKeyData MyKeyData = (FuncKeysDB.FuncKeyData)iterator.next();
            // Eight fixed codes are left out of the list. If KeyPGM holds one of them, nothing
            // matches and the spinner opens on index 0.
            int PGMCode = MyKeyData.ItemPGM.GetInt();

            // 一覧に表示しないプログラムコード
            if (PGMCode == 8000099) {
                continue;
            }
            else if (PGMCode == 8000098) {
                continue;
            }
            else if (PGMCode == 8000001) {
                continue;
            }
            else if (PGMCode == 8000104) {
                continue;
            }
            else if (PGMCode == 8000204) {
                continue;
            }
            else if (PGMCode == 8000304) {
                continue;
            }
            else if (PGMCode == 8000404) {
                continue;
            }
            else if (PGMCode == 8000504) {
                continue;
            }

            // This is checked before SelID++, so SelectID gets the index this entry will have in
            // Layout. For example, if the third shown entry matches, SelectID becomes 2.
            if ( KeyPGM.GetProgramCode() == MyKeyData.ItemPGM.GetInt() ) SelectID = SelID;
            // The text is trimmed. The selection listener later finds the record again by this
            // trimmed text.
            Layout.add(MyKeyData.ItemText.trim());
            SelID++;
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ClassContext,
                android.R.layout.simple_spinner_item, Layout);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        DtlTypeSpinner.setAdapter(dataAdapter);
        // The selection is set before the listener is attached, and the listener skips its first
        // call.
        DtlTypeSpinner.setSelection(SelectID);

        // Spinnerの選択処理
        DtlTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // The first onItemSelected call does not change KeyPGM or mark the settings as
            // changed. Only later calls do, so opening the screen alone does not count as an edit.
            boolean IsFirst = true;
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if ( ModelSupport.getInstance().IsLandscapeFullHDDisplay() ) {
                    // 1920x1200だとコンボボックスの項目が小さすぎる。ちょっと大きく表示を調整する
                    TextView textView = (TextView) view;
                    // Assumes the item view is a TextView, as the simple_spinner_item layout
                    // provides.
                    textView.setTextSize(25);
                    
                }
                // The record is found by the selected display text rather than by pos. This lookup
                // also runs on the first, skipped call.
                FuncKeysDB.FuncKeyData MyKeyData = new PgmCodeDB().GetDtlTypeByName(DtlTypeSpinner.getSelectedItem().toString());
                if ( IsFirst == false ) {
                    KeyPGM.SetProgramCode(MyKeyData.ItemPGM.GetInt());

                    // 設定を変化させた現在をRAMにセット
                    FuncKeySet.IsChanged = true;
                }
                IsFirst = false;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Adds an unlabelled row with two check boxes. Each box starts from KeyPGM and writes its
     * state straight back on every click.
     */
    private void CreateKeyPGM()
    {
        LinearLayout GuideLayout = AddNextLine(null, Color.BLACK);

        // 特殊設定を追加
        CheckBox ReceiveCheck = new ExtCheckBox(ClassContext);
        ReceiveCheck.setChecked(KeyPGM.IsProgramReceive());
        ReceiveCheck.setText(SysMsg.GetPGMText(SysMsg.PGM_NETWORK_PGM_RECV));
        ReceiveCheck.setTextColor(Color.BLACK);
        GuideLayout.addView(ReceiveCheck,new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, ViewGroup.LayoutParams.WRAP_CONTENT));
        ReceiveCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isChecked already shows the toggled state when onClick runs, so the new value is
                // stored.
                KeyPGM.SetProgramReceive(ReceiveCheck.isChecked());

                // 設定を変化させた現在をRAMにセット
                FuncKeySet.IsChanged = true;
            }
        });
        
        CheckBox UpdateCheck = new ExtCheckBox(ClassContext);
        UpdateCheck.setChecked(KeyPGM.IsOnlyUpdate());
        UpdateCheck.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_UPDATE_FUNKTION));
        UpdateCheck.setTextColor(Color.BLACK);
        GuideLayout.addView(UpdateCheck,new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, ViewGroup.LayoutParams.WRAP_CONTENT));
        UpdateCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the receive box: the toggled state goes into KeyPGM and the
                // screen is marked changed.
                KeyPGM.SetOnlyUpdate(UpdateCheck.isChecked());

                // 設定を変化させた現在をRAMにセット
                FuncKeySet.IsChanged = true;
            }
        });
    }
}
