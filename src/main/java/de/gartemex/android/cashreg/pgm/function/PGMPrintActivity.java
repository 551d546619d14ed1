/*
 * Builds the settings screen for a key that prints a report. A spinner lists the print entries
 * from PgmCodeDB, leaves out entries whose code is 900, and preselects the entry matching the
 * stored report number; a user change stores the new number. A final "easy report" checkbox row
 * appears only for report numbers outside a fixed list. It is rebuilt after each user change, and
 * IsShown records whether it is currently the last child of ScrollViewLayout so it can be removed
 * first.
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

import de.gartemex.android.cashreg.database.guide.FuncKeysDB;
import de.gartemex.android.cashreg.database.guide.PgmCodeDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.PGMPrintKeyPGM;
import de.gartemex.android.cashreg.pgm.FuncKeySet;

import java.util.ArrayList;
import java.util.List;

public class PGMPrintActivity extends KeyPGMActivity {
    PGMPrintKeyPGM KeyPGM = new PGMPrintKeyPGM();

    /**
     * True only while the easy-report row exists as the last child of ScrollViewLayout.
     * CreateSingleReportSetting relies on it to remove exactly that row before rebuilding.
     */
    boolean IsShown = false;

    @Override
    public void StartPGMSetting() {
        if (ClassContext == null) {
            return;
        }
        KeyPGM.ReadPGM(ClassFunkPGM);

        CreatePGMSetting();
        // Called after CreatePGMSetting so the optional row is the last child, which is what the
        // removal in CreateSingleReportSetting expects.
        CreateSingleReportSetting();
    }

    @Override
    public EBCD GetFuncPGM() {
        return KeyPGM.GetPGMData();
    }

    private void CreatePGMSetting() {
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_KEYPGM_PGM), Color.BLACK);

        int SelectID = 0;

        Spinner DtlTypeSpinner = new Spinner(ClassContext);
        GuideLayout.addView(DtlTypeSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        final List<FuncKeysDB.FuncKeyData> AllData = new PgmCodeDB().GetAllDtlTypeDataPrintPGM();

        List<String> Layout = new ArrayList<String>();
        // Entries shown in the spinner, in the same order as Layout
        final List<FuncKeysDB.FuncKeyData> ShownData = new ArrayList<FuncKeysDB.FuncKeyData>();

        for (FuncKeysDB.FuncKeyData MyKeyData : AllData) {
            // The value GetDigitData(1, 3) returns serves as the report number, both for matching
            // the stored setting and for SetReportNo.
            int PgmCode = MyKeyData.ItemPGM.GetDigitData(1, 3);

            if (PgmCode == 900) {
                continue;
            }

            // SelectID is an index into Layout, not AllData, because skipped entries shift
            // positions. If the second of four entries is 900 and the fourth matches, SelectID is
            // 2. With no match it stays 0, so the first shown entry is selected.
            if (KeyPGM.GetReportNo() == PgmCode) {
                SelectID = Layout.size();
            }

            Layout.add(MyKeyData.ItemText.trim());
            ShownData.add(MyKeyData);
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ClassContext,
                android.R.layout.simple_spinner_item, Layout);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        DtlTypeSpinner.setAdapter(dataAdapter);
        DtlTypeSpinner.setSelection(SelectID);


        DtlTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            boolean IsFirst = true;

            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    ((TextView) view).setTextSize(25.0F);
                }
                // ShownData keeps spinner positions aligned with entries. The entry is then
                // fetched again by its untrimmed name.
                FuncKeysDB.FuncKeyData MyKeyData = new PgmCodeDB().GetDtlTypeByName(ShownData.get(pos).ItemText);

                // Skips the automatic first callback, so the stored report number is not
                // overwritten and the row is not rebuilt on opening.
                if (!IsFirst) {
                    KeyPGM.SetReportNo(MyKeyData.ItemPGM.GetDigitData(1, 3));
                    FuncKeySet.IsChanged = true;

                    CreateSingleReportSetting();
                }
                IsFirst = false;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void CreateSingleReportSetting() {
        // Removes the last child only when the flag says this method added it. This relies on
        // nothing else having been appended after that row.
        if (IsShown) {
            ScrollViewLayout.removeViewAt(ScrollViewLayout.getChildCount() - 1); // remove last
        }
        IsShown = false;

        int ReportNo = KeyPGM.GetReportNo();

        // These reports have no easy report option
        if (ReportNo == 0 ||
                ReportNo == 1 ||
                ReportNo == 6 ||
                ReportNo == 9 ||
                ReportNo == 11 ||
                ReportNo == 17 ||
                ReportNo == 32 ||
                ReportNo == 34 ||
                ReportNo == 89 ||
                ReportNo == 23 ||
                ReportNo == 24 ||
                ReportNo == 77 ||
                ReportNo == 78 ||
                ReportNo == 98 ||
                ReportNo == 99 ||
                ReportNo == 60 ||
                ReportNo == 61 ||
                ReportNo == 62) {
            return;
        }

        LinearLayout GuideLayout = AddNextLine(null);

        final CheckBox PrintEasyReportCheckBox = new ExtCheckBox(ClassContext);
        PrintEasyReportCheckBox.setChecked(KeyPGM.PrintEasyReport());
        PrintEasyReportCheckBox.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINT_EASY_REPORT));
        PrintEasyReportCheckBox.setTextColor(Color.BLACK);
        GuideLayout.addView(PrintEasyReportCheckBox, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE,
                RelativeLayout.LayoutParams.WRAP_CONTENT));

        PrintEasyReportCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyPGM.SetPrintEasyReport(PrintEasyReportCheckBox.isChecked());
                FuncKeySet.IsChanged = true;
            }
        });
        // Set only after the row is added, so an early return leaves the flag false.
        IsShown = true;
    }
}
