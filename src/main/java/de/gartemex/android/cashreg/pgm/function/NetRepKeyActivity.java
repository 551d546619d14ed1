/*
 * Builds the settings screen for a report key by editing the digits and bits of ClassFunkPGM in
 * place. StartPGMSetting adds rows in this order: the report-type spinner, the mode check boxes,
 * the additional setting, and the drawer check box. Each control writes straight into ClassFunkPGM
 * and sets FuncKeySet.IsChanged. The getters return ClassFunkPGM, ClassPrice and KeyString as they
 * are. The spinner owns digits 1 to 3 and forces digit 7 to 9; the check boxes own digits 6 and 4,
 * bits 1 and 2 of digit 5, and bit 1 of digit 8.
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
import de.gartemex.android.cashreg.database.guide.RepCodeDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.pgm.FuncKeySet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NetRepKeyActivity extends KeyPGMActivity {
    /**
     * Returned by GetKeyString. Nothing in this class assigns it.
     */
    String KeyString = new String();

    @Override
    public void StartPGMSetting() {
        // No views can be built without a context, so no rows are added and ClassFunkPGM is left
        // as it is.
        if (ClassContext == null) {
            return;
        }

        // 入力欄の固定表示部分を貼り付け
        CreateCodeSetting();
        CreateModeSetting();
        // 入力欄の設定部分を貼り付け
        CreateKeyPGM();
        // ドロア開閉で使用する場合のチェック
        SetDrawerOpen();
    }

    @Override
    public EBCD GetFuncPGM() {
        // Returns ClassFunkPGM itself, because every control edits it in place rather than a
        // separate copy.
        return(ClassFunkPGM);
    }

    @Override
    public EBCD GetPrice() {
        // ClassPrice is returned unchanged; no control on this screen edits it.
        return(ClassPrice);
    }

    @Override
    public String GetKeyString() {
        return(KeyString);
    }

    /**
     * Adds a labelled spinner listing report codes from RepCodeDB. It preselects the entry that
     * equals ClassFunkPGM once the check box options are cleared.
     */
    private void CreateCodeSetting()
    {
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_KEYPGM_REPORT));

        // Stays 0, the first shown entry, when no record matches.
        int SelectID = 0;
        Spinner DtlTypeSpinner = new Spinner(ClassContext);
        GuideLayout.addView(DtlTypeSpinner,new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, ViewGroup.LayoutParams.MATCH_PARENT));

        List<FuncKeysDB.FuncKeyData> AllData = new ArrayList<FuncKeysDB.FuncKeyData>();

        RepCodeDB RepCode = new RepCodeDB();
        AllData = RepCode.GetAllDtlTypeData();

        List<String> Layout = new ArrayList<String>();
        int SelID = 0;

        for ( Iterator iterator = AllData.iterator(); iterator.hasNext();) {
            FuncKeysDB.FuncKeyData MyKeyData = (FuncKeysDB.FuncKeyData)iterator.next();

            // Nine values of digits 1 to 3 are kept out of the list. These are the same digits the
            // listener copies into ClassFunkPGM.
            int DigitData = MyKeyData.ItemPGM.GetDigitData(1,3);

            // 使用しないコードは一覧に表示しない
            if ( DigitData == 13 ) continue;
            if ( DigitData == 20 ) continue;
            if ( DigitData == 34 ) continue;
            if ( DigitData == 37 ) continue;
            if ( DigitData == 42 ) continue;
            if ( DigitData == 80 ) continue;
            if ( DigitData == 120 ) continue;
            if ( DigitData == 25 ) continue;
            if ( DigitData == 26 ) continue;

            int DefaultDGitData = 0;
            // A copy of ClassFunkPGM with every check box option reset: digits 6 and 4 set to 0,
            // bits 1 and 2 of digit 5 and bit 1 of digit 8 cleared. Turning the Z, periodic, copy,
            // single-ECR or drawer option on therefore does not stop the current report type from
            // matching its record.
            EBCD DefaultPGM = new EBCD(ClassFunkPGM);
            DefaultPGM.SetDigitData( 6 , 1 , DefaultDGitData );
            DefaultPGM.ResetBitData( 5 , 1);
            DefaultPGM.ResetBitData( 5 , 2);
            DefaultPGM.SetDigitData( 4 , 1 , DefaultDGitData );
            DefaultPGM.ResetBitData( 8 , 1);
            
            // This is checked before SelID++, so SelectID is the index of this entry in Layout. If
            // several records match, the last one wins, because later matches overwrite SelectID.
            if ( DefaultPGM.Compare(MyKeyData.ItemPGM) ) SelectID = SelID;
            SelID++;
            Layout.add(MyKeyData.ItemText.trim());
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ClassContext,
                android.R.layout.simple_spinner_item, Layout);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        DtlTypeSpinner.setAdapter(dataAdapter);
        DtlTypeSpinner.setSelection(SelectID);

        // Spinnerの選択処理
        DtlTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // True only for the first onItemSelected call, so the spinner's first report does not
            // change ClassFunkPGM or mark the screen as changed.
            boolean IsAutoSelect = true;

            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                // On that display the item text size is set to 25. This assumes the item view is a
                // TextView, as the simple_spinner_item layout provides.
                if ( ModelSupport.getInstance().IsLandscapeFullHDDisplay() ) {
                    // 1920x1200だとコンボボックスの項目が小さすぎる。ちょっと大きく表示を調整する
                    TextView textView = (TextView) view;
                    textView.setTextSize(25);
                }

                if ( IsAutoSelect == true ) {
                }
                else {
                    // The record is found by the selected display text, which was trimmed when the
                    // list was built, rather than by pos.
                    FuncKeysDB.FuncKeyData MyKeyData = new RepCodeDB().GetDtlTypeByName(DtlTypeSpinner.getSelectedItem().toString());
                    // Only digits 1 to 3 are taken from the chosen record. The mode, period, copy,
                    // single-ECR and drawer settings held in other digits are kept when the report
                    // type changes.
                    ClassFunkPGM.SetDigitData(1,3,MyKeyData.ItemPGM.GetDigitData(1,3));

                    // 7桁目は必ず9に置き換える
                    ClassFunkPGM.SetDigitData(7,1,9);

                    // 動的に設定を変えた場合だけ
                    if ( IsAutoSelect == false ) {
                        // 設定を変化させた現在をRAMにセット
                        FuncKeySet.IsChanged = true;
                    }
                }
                // Cleared after every call, so only the first call is skipped.
                IsAutoSelect = false;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
    
    /**
     * Adds the mode row with the Z, periodic and report-copy check boxes. All three share
     * WidthSize and, with a vertical layout, each moves to its own line.
     */
    private void CreateModeSetting()
    {
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_KEYPGM_MODE));

        // 特殊設定を追加
        CheckBox ModeSelect = new ExtCheckBox(ClassContext);

        // Narrowed by 100 on small hardware. This applies only to the three boxes in this row, not
        // to the boxes added by CreateKeyPGM or SetDrawerOpen.
        int WidthSize = ScreenPos.CHECKBOXWIDTHSIZE;
        if ( ModelSupport.getInstance().IsSmallDisplayHardware() == true ) {
            // 小さい画面ではチェックボックスの幅を縮める
            WidthSize = ScreenPos.CHECKBOXWIDTHSIZE - 100;
        }

        // Starts from digit 6, the digit the click handler writes with ChangeDigitData and the
        // spinner's match resets to 0.
        ModeSelect.setChecked(ClassFunkPGM.IsDigitData(6,1));
        ModeSelect.setText(SysMsg.GetPGMText(SysMsg.PGM_KEYPGM_Z));
        ModeSelect.setTextColor(Color.BLACK);

        GuideLayout.addView(ModeSelect,new RelativeLayout.LayoutParams(WidthSize, ViewGroup.LayoutParams.WRAP_CONTENT));
        ModeSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box's toggled state decides how digit 6 is changed.
                ClassFunkPGM.ChangeDigitData(ModeSelect.isChecked(),6);
                // 設定を変化させた現在をRAMにセット
                FuncKeySet.IsChanged = true;
            }
        });

        // 縦設定対応
        if ( ModelSupport.getInstance().IsVerticalPGM() ) {
            // 次の行に切り替えて表示（縦ならそっちの方が見やすい）
            GuideLayout = AddNextLine(null);
        }

        CheckBox PeriodSelect = new ExtCheckBox(ClassContext);
        // Starts from digit 4, which the click handler below writes and the spinner's match resets
        // to 0.
        PeriodSelect.setChecked(ClassFunkPGM.IsDigitData(4,1));
        PeriodSelect.setText(SysMsg.GetPGMText(SysMsg.PGM_PERIODIC));
        PeriodSelect.setTextColor(Color.BLACK);

        GuideLayout.addView(PeriodSelect,new RelativeLayout.LayoutParams(WidthSize, ViewGroup.LayoutParams.WRAP_CONTENT));
        PeriodSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassFunkPGM.ChangeDigitData(PeriodSelect.isChecked(),4);
                // 設定を変化させた現在をRAMにセット
                FuncKeySet.IsChanged = true;
            }
        });

        // 縦設定対応
        if ( ModelSupport.getInstance().IsVerticalPGM() ) {
            // 次の行に切り替えて表示（縦ならそっちの方が見やすい）
            GuideLayout = AddNextLine(null);
        }

        CheckBox ReportCopyCheck = new ExtCheckBox(ClassContext);
        // Uses bit 1 of digit 5. Bit 2 of the same digit belongs to the single-ECR box, so the two
        // toggle independently.
        ReportCopyCheck.setChecked(ClassFunkPGM.GetBitData(5, 1));
        ReportCopyCheck.setText(SysMsg.GetPGMText(SysMsg.PGM_REPORT_COPY));
        ReportCopyCheck.setTextColor(Color.BLACK);
        GuideLayout.addView(ReportCopyCheck,new RelativeLayout.LayoutParams(WidthSize, ViewGroup.LayoutParams.WRAP_CONTENT));
        ReportCopyCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassFunkPGM.ChangeBitData(ReportCopyCheck.isChecked(),5,1);
                // 設定を変化させた現在をRAMにセット
                FuncKeySet.IsChanged = true;
            }
        });
    }

    /**
     * Adds the additional-settings row holding the single-ECR check box, whose row height depends
     * on the device.
     */
    private void CreateKeyPGM()
    {
        // On phones or VR100 model types the height is doubled. The vertical-layout check comes
        // later, so in that layout the height goes back to single.
        int Higth = ScreenPos.AddTextHigth;
        if ( MainActivity.IsMobile == true || ModelSupport.getInstance().IsVR100ModelType() == true )
        {
            // phone mode
            Higth = ScreenPos.AddTextHigth * 2;
        }

        // 縦設定対応
        if ( ModelSupport.getInstance().IsVerticalPGM() ) {
            Higth = ScreenPos.AddTextHigth;
        }
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ADDITIONALPGM), Color.BLACK, Higth);

        // 特殊設定を追加
        CheckBox SingleEcrCheck = new ExtCheckBox(ClassContext);
        // Uses bit 2 of digit 5. Bit 1 of that digit belongs to the report-copy box.
        SingleEcrCheck.setChecked(ClassFunkPGM.GetBitData(5,2));
        SingleEcrCheck.setText(SysMsg.GetPGMText(SysMsg.PGM_SELECT_SINGLE_ECR));
        SingleEcrCheck.setTextColor(Color.BLACK);
        GuideLayout.addView(SingleEcrCheck,new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, ViewGroup.LayoutParams.WRAP_CONTENT));
        SingleEcrCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassFunkPGM.ChangeBitData(SingleEcrCheck.isChecked(),5,2);

                // 設定を変化させた現在をRAMにセット
                FuncKeySet.IsChanged = true;
            }
        });
    }

    /**
     * Adds the drawer row. Its box reads and writes bit 1 of digit 8, which the spinner's match
     * clears.
     */
    private void SetDrawerOpen() {
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_FINDRAWER));

        // 特殊設定を追加
        CheckBox DrawerOpen = new ExtCheckBox(ClassContext);
        DrawerOpen.setChecked(ClassFunkPGM.GetBitData(8, 1));
        DrawerOpen.setText(SysMsg.GetPGMText(SysMsg.PGM_FINOPENDRAWER));
        DrawerOpen.setTextColor(Color.BLACK);
        GuideLayout.addView(DrawerOpen, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, ViewGroup.LayoutParams.WRAP_CONTENT));
        DrawerOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassFunkPGM.ChangeBitData(DrawerOpen.isChecked(), 8, 1);

                // 設定を変化させた現在をRAMにセット
                FuncKeySet.IsChanged = true;
            }
        });
    }
}
