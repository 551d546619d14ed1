/*
 * Builds the settings screen for a batch report key: check boxes for mode, drawer and output
 * flags, then nine rows that each pair a report spinner with a no-print check box. StartPGMSetting
 * first loads the stored program into the BatchRepPGM held in KeyPGM, then builds the rows in a
 * fixed order, so the order on screen follows the order of calls. Each widget starts from KeyPGM's
 * current value, and its listener writes the user's change back into KeyPGM and raises the shared
 * FuncKeySet.IsChanged flag. GetFuncPGM hands the edited data back, putting the secondary part
 * into ClassAddPGM and returning the primary part. All nine spinners list the same entries, built
 * by GetReportSelection.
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
import de.gartemex.android.cashreg.database.guide.RepCodeDB;
import de.gartemex.android.cashreg.database.guide.ReportDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.BatchRepPGM;
import de.gartemex.android.cashreg.pgm.FuncKeySet;

import java.util.ArrayList;
import java.util.List;

/*  Android - Cash-Register
    batch report functionality */
public class BatchRepActivity extends KeyPGMActivity {

    /**
     * Program being edited. ReadPGM fills it in StartPGMSetting, the widget listeners change it,
     * and GetFuncPGM reads it back. The widgets read their initial values from this object, so it
     * must be loaded before any row is built.
     */
    BatchRepPGM KeyPGM = new BatchRepPGM();

    /**
     * Entry point that fills the screen. Each Create and Set method below appends its own rows
     * through AddNextLine, so reordering these calls reorders the screen.
     */
    @Override
    public void StartPGMSetting() {
        
        // Every view built below takes ClassContext in its constructor, so without a context
        // nothing is built and KeyPGM is not even loaded.
        if (ClassContext == null) return;

        // Must run before the row builders, because each of them reads its check state or
        // preselected report from KeyPGM. Built earlier, the widgets would show values that were
        // never loaded.
        KeyPGM.ReadPGM(ClassFunkPGM, ClassAddPGM);
        // Rows are appended in this order: mode flags, drawer flag, extra output flags, then
        // report slots 1 to 9.
        CreateModeSetting();
        SetDrawerOpen();
        CreateKeyPGM();
        // Only slot 1 carries a caption. Slots 2 to 9 pass null to AddNextLine and so appear as
        // plain rows beneath it.
        CreateReport1Setting();
        CreateReport2Setting();
        CreateReport3Setting();
        CreateReport4Setting();
        CreateReport5Setting();
        CreateReport6Setting();
        CreateReport7Setting();
        CreateReport8Setting();
        CreateReport9Setting();
    }
    
    /**
     * Returns the edited primary program data. As a side effect it also writes the secondary data
     * into ClassAddPGM, so a caller that uses only the return value still leaves ClassAddPGM
     * updated.
     */
    @Override
    public EBCD GetFuncPGM() {

        // Done before the return so that both parts come from the same KeyPGM state that the
        // listeners have been changing.
        ClassAddPGM.SetEBCD(KeyPGM.GetSecPGMData());
        
        return KeyPGM.GetPGMData();
    }
    
    /**
     * Builds the mode row with three check boxes: Z report, periodic and report copy. With a
     * vertical program layout, each box after the first goes on a fresh line from
     * AddNextLine(null). Otherwise all three share the captioned row.
     */
    private void CreateModeSetting() {

        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_KEYPGM_MODE));
        
        CheckBox ZReport = new ExtCheckBox(ClassContext);

        // Width shared by the three mode boxes. On small display hardware it becomes
        // CHECKBOXWIDTHSIZE minus 100, so three boxes fit on one row. SetDrawerOpen and
        // CreateKeyPGM always use the full width.
        int WidthSize = ScreenPos.CHECKBOXWIDTHSIZE;
        if (ModelSupport.getInstance().IsSmallDisplayHardware()) WidthSize = ScreenPos.CHECKBOXWIDTHSIZE - 100;
        
        // Initial state comes from the loaded program, so opening the screen shows the stored flag
        // without marking anything as changed.
        ZReport.setChecked(KeyPGM.IsZReport());
        ZReport.setText(SysMsg.GetPGMText(SysMsg.PGM_KEYPGM_Z));
        ZReport.setTextColor(Color.BLACK);
        GuideLayout.addView(ZReport, new RelativeLayout.LayoutParams(WidthSize, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // Copies the new state into KeyPGM on every click and raises the shared change flag.
        // Nothing is written back if the box is never touched.
        ZReport.setOnClickListener(arg0 -> {
            KeyPGM.SetZReport(ZReport.isChecked());
            FuncKeySet.IsChanged = true;
        });
        
        // In vertical layout the next box goes on its own line without a caption. In horizontal
        // layout GuideLayout still points at the captioned row, so the box is placed beside the
        // previous one.
        if (ModelSupport.getInstance().IsVerticalPGM()) {
           GuideLayout = AddNextLine(null);
        }
              
        // Periodic flag. It is read with IsPeriode and written with SetPeriode on the same KeyPGM,
        // in the same way as the Z report box.
        CheckBox PeriodSelect = new ExtCheckBox(ClassContext);
        
        PeriodSelect.setChecked(KeyPGM.IsPeriode());
        PeriodSelect.setText(SysMsg.GetPGMText(SysMsg.PGM_PERIODIC));
        PeriodSelect.setTextColor(Color.BLACK);
        GuideLayout.addView(PeriodSelect, new RelativeLayout.LayoutParams(WidthSize, RelativeLayout.LayoutParams.WRAP_CONTENT));
        PeriodSelect.setOnClickListener(arg0 -> {
            KeyPGM.SetPeriode(PeriodSelect.isChecked());
            FuncKeySet.IsChanged = true;
        });
        
        // Same line break as above, so in vertical layout the report copy box also gets its own
        // line.
        if (ModelSupport.getInstance().IsVerticalPGM()) {
           GuideLayout = AddNextLine(null);
        }
        
        // Report copy flag, the third and last box of the mode row. It uses the reduced width on
        // small displays.
        CheckBox ReportCopy = new ExtCheckBox(ClassContext);
        
        ReportCopy.setChecked(KeyPGM.IsReportCopy());
        ReportCopy.setText(SysMsg.GetPGMText(SysMsg.PGM_REPORT_COPY));
        ReportCopy.setTextColor(Color.BLACK);
        GuideLayout.addView(ReportCopy, new RelativeLayout.LayoutParams(WidthSize, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // Like the other mode boxes, it stores the new state at once and raises
        // FuncKeySet.IsChanged.
        ReportCopy.setOnClickListener(arg0 -> {
            KeyPGM.SetReportCopy(ReportCopy.isChecked());
            FuncKeySet.IsChanged = true;
        });
    }

    /**
     * Builds a captioned row with one check box for the drawer-open flag. The box is read from
     * DoOpenDrawer and written through SetOpenDrawer.
     */
    private void SetDrawerOpen() {

        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_FINDRAWER));
        
        CheckBox DrawerOpen = new ExtCheckBox(ClassContext);
        
        DrawerOpen.setChecked(KeyPGM.DoOpenDrawer());
        DrawerOpen.setText(SysMsg.GetPGMText(SysMsg.PGM_FINOPENDRAWER));
        DrawerOpen.setTextColor(Color.BLACK);
        // Uses the full checkbox width even on small displays, because this row holds only one
        // box.
        GuideLayout.addView(DrawerOpen, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // Each click stores the new state and raises the shared change flag, as the mode boxes do.
        DrawerOpen.setOnClickListener(arg0 -> {
            KeyPGM.SetOpenDrawer(DrawerOpen.isChecked());
            FuncKeySet.IsChanged = true;
        });
    }

    /**
     * Builds the extra program row with two key-wide flags, display report and no print. These
     * flags are separate from the per-slot no-print boxes in the report rows.
     */
    private void CreateKeyPGM() {
        
        // Row height starts at AddTextHigth. On a mobile device with horizontal program layout it
        // doubles: a base height of 40 becomes 80. In vertical layout, or off mobile, it stays 40.
        int Higth = ScreenPos.AddTextHigth;
        
        if (MainActivity.IsMobile) {
            if (!ModelSupport.getInstance().IsVerticalPGM()) {
                Higth = ScreenPos.AddTextHigth * 2;
            }
        }
        // Uses the AddNextLine overload that also takes a colour value and the height computed
        // above, unlike the other rows, which pass only the caption.
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ADDITIONALPGM), -16777216, Higth);
        
        CheckBox DisplayReport = new ExtCheckBox(ClassContext);
        
        // Initial state comes from DoDisplayReport on the loaded program.
        DisplayReport.setChecked(KeyPGM.DoDisplayReport());
        DisplayReport.setText(SysMsg.GetPGMText(SysMsg.PGM_DISPLAY_REPORT));
        DisplayReport.setTextColor(Color.BLACK);
        GuideLayout.addView(DisplayReport, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // Stores the display-report flag and raises the shared change flag on each click.
        DisplayReport.setOnClickListener(arg0 -> {
            KeyPGM.SetDisplayReport(DisplayReport.isChecked());
            FuncKeySet.IsChanged = true;
        });
        // In vertical layout the no-print box moves to its own uncaptioned line. Otherwise it sits
        // beside the display box on the enlarged row.
        if (ModelSupport.getInstance().IsVerticalPGM()) {
            GuideLayout = AddNextLine(null);
        }
        
        // Key-wide no-print flag, read with DoNotPrint and written with SetNotPrint. The report
        // rows use DoNotPrintReport1 to DoNotPrintReport9 for their own slots.
        CheckBox NoPrintReport = new ExtCheckBox(ClassContext);
        
        NoPrintReport.setChecked(KeyPGM.DoNotPrint());
        NoPrintReport.setText(SysMsg.GetPGMText(SysMsg.PGM_NO_PRINT_REPORT));
        NoPrintReport.setTextColor(Color.BLACK);
        GuideLayout.addView(NoPrintReport, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // Stores the key-wide no-print state and raises the change flag.
        NoPrintReport.setOnClickListener(arg0 -> {
            KeyPGM.SetNotPrint(NoPrintReport.isChecked());
            FuncKeySet.IsChanged = true;
        });
    }
    
    /**
     * Builds the list of entries the report spinners offer. It takes every record from RepCodeDB
     * except those whose report number is on a fixed exclusion list. When the bakery licence is
     * present, it then appends one extra entry. The records kept are the ones passed in, in their
     * original order.
     */
    private List<FuncKeysDB.FuncKeyData> GetReportSelection(List<FuncKeysDB.FuncKeyData> AllData) {

        // Fresh list. AllData itself is not changed.
        List<FuncKeysDB.FuncKeyData> Layout = new ArrayList<>();
        
        for (FuncKeysDB.FuncKeyData RepData : AllData) {
            // Report number of the record, read with GetDigitData(1, 3). The row builders read it
            // the same way to find the stored selection.
            int RepNo = RepData.ItemPGM.GetDigitData(1, 3);
            // These numbers are dropped from the list, so they can never be picked in any slot. A
            // slot that already stores one of them finds no match, and its spinner falls back to
            // the first entry.
            if (RepNo == 20) continue;
            if (RepNo == 21) continue;
            if (RepNo == 22) continue;
            if (RepNo == 25) continue;
            if (RepNo == 26) continue;
            if (RepNo == 34) continue;
            if (RepNo == 80) continue;
            if (RepNo == 120) continue;
            if (RepNo == 7) continue;
            if (RepNo == 800) continue;
            if (RepNo == 888) continue;
            if (RepNo == 237) continue;
            if (RepNo == 998) continue;
            if (RepNo == 999) continue;
            
            // Records kept in their database order, which is also the spinner order and the index
            // base for SelectID.
            Layout.add(RepData);
        }
        
        // Appended after all database records, so with the licence the synthetic entry is always
        // last in each spinner.
        if (MainActivity.HasBakeryAppLicence) {
            
            // New record that gets only a report number and a display text. Nothing else is filled
            // in here.
            FuncKeysDB.FuncKeyData FirstSale = new FuncKeysDB.FuncKeyData();
                     
            // Number 90 lets the row builders preselect this entry when a slot stores 90, through
            // the same GetDigitData(1, 3) comparison.
            FirstSale.ItemPGM.SetDigitData(1, 3, 90);   //bakery special report!
            // Display text taken from ReportDB entry 2005. The spinner listeners compare against
            // this same name to recognise the entry when it is picked.
            FirstSale.ItemText = new ReportDB().GetReportName(2005);
            Layout.add(FirstSale);
        }
        
        // Can be empty if RepCodeDB returns nothing and there is no licence. The spinner then has
        // no entries.
        return Layout;
    }
    
    /**
     * Builds report slot 1: a captioned row with a spinner of reports and a no-print box for this
     * slot. Slots 2 to 9 repeat this pattern, each bound to its own KeyPGM getter and setter.
     */
    private void CreateReport1Setting() {
        
        // Caption for the whole block of nine report rows. Only this first row shows it.
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_KEYPGM_REPORT));
        
        Spinner DtlTypeSpinner = new Spinner(ClassContext);
        
        // The spinner is added to the row before it is filled. Its width is fixed at
        // SPINNERWIDTHSIZE and its height fills the row.
        GuideLayout.addView(DtlTypeSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));
        
        // SelectID stays 0 unless a record matches the stored report, so an unknown or excluded
        // stored value preselects the first entry.
        int SelectID = 0, CountID = 0;
        List<String> Layout = new ArrayList<>();
        
        // Each row queries RepCodeDB and filters again, so all nine spinners hold equal but
        // separate lists.
        List<FuncKeysDB.FuncKeyData> AllData = GetReportSelection(new RepCodeDB().GetAllDtlTypeData());
            
        // Finds the index of the stored report. For entries with numbers 3, 5 and 9 and
        // GetReport1() returning 5, SelectID ends at 1. If two records share a number, the later
        // index wins.
        for (FuncKeysDB.FuncKeyData RepData : AllData) {
            int RepNo = RepData.ItemPGM.GetDigitData(1, 3);
            if (RepNo == KeyPGM.GetReport1()) SelectID = CountID;
            CountID++;
            // Text is trimmed for display. The listener later looks the record up again by this
            // trimmed text.
            Layout.add(RepData.ItemText.trim());
        }
        
        // Adapter over the display names only. The report numbers are not kept with it, which is
        // why the listener maps a name back to a record.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(ClassContext, android.R.layout.simple_spinner_item, Layout);
        
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        DtlTypeSpinner.setAdapter(dataAdapter);
        // Sets the initial selection before the listener is attached. The spinner still reports
        // that selection once to the listener, which the flag below handles.
        DtlTypeSpinner.setSelection(SelectID);
        DtlTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // True until the first onItemSelected call. That call is the spinner reporting the
            // preselected entry, so skipping it keeps the loaded report and leaves the change flag
            // down.
            boolean IsAutoSelect = true; 
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // On landscape full HD displays, enlarges the text of the shown item to size 25.
                // This runs on every call, including the skipped first one, so the initial item is
                // enlarged too.
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    ((TextView) view).setTextSize(25);
                }
                
                // Only a real user choice reaches here. The first callback falls through to the
                // flag reset below.
                if (!IsAutoSelect) {
                        
                    // Maps the chosen display text back to its RepCodeDB record through
                    // GetDtlTypeByName. Which record comes back for a name is up to that lookup.
                    FuncKeysDB.FuncKeyData MyKeyData = new RepCodeDB().GetDtlTypeByName(DtlTypeSpinner.getSelectedItem().toString());
                    // Stores the report for slot 1 from the record's digits, read with
                    // GetDigitData(1, 2).
                    KeyPGM.SetReport1(MyKeyData.ItemPGM.GetDigitData(1, 2));
                    
                    // With the bakery licence, a choice whose text equals report 2005's name is
                    // stored as 90, the same number GetReportSelection gave that synthetic entry.
                    // So the entry round-trips to its own selection when the screen is built
                    // again.
                    if (MainActivity.HasBakeryAppLicence) {
                        if (DtlTypeSpinner.getSelectedItem().toString().compareTo(new ReportDB().GetReportName(2005)) == 0) {
                                KeyPGM.SetReport1(90);   //bakery special report!
                        }
                    }
                    
                    // Marks the program as changed, but only for user choices.
                    if (!IsAutoSelect) FuncKeySet.IsChanged = true;
                }
                // Cleared after every call, so from the second callback on every selection is
                // treated as the user's.
                IsAutoSelect = false;
            }
            // Left empty, so a spinner with no selection keeps whatever report slot 1 last stored.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                
            }
        });
        
        // Empty view used as a spacer, CONDIMENTEMPTYSIZE wide and GuideLineSize high, between the
        // spinner and the no-print box.
        TextView ThrdDummyView = new TextView(ClassContext);
        GuideLayout.addView(ThrdDummyView, new RelativeLayout.LayoutParams(ScreenPos.CONDIMENTEMPTYSIZE, ScreenPos.GuideLineSize));
        
        // Per-slot no-print flag, separate from the key-wide flag in CreateKeyPGM.
        CheckBox NoPrintReport = new ExtCheckBox(ClassContext);
        
        NoPrintReport.setChecked(KeyPGM.DoNotPrintReport1());
        NoPrintReport.setText(SysMsg.GetPGMText(SysMsg.PGM_NO_PRINT_REPORT));
        NoPrintReport.setTextColor(Color.BLACK);
        GuideLayout.addView(NoPrintReport, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // Stores slot 1's no-print state on every click and raises the change flag.
        NoPrintReport.setOnClickListener(arg0 -> {
            KeyPGM.SetNotPrintReport1(NoPrintReport.isChecked());
            FuncKeySet.IsChanged = true;
        });
    }
    
    /**
     * Report slot 2. It follows the slot 1 pattern with GetReport2 and SetReport2 and the slot 2
     * no-print flag, in a row without a caption.
     */
    private void CreateReport2Setting() {

        // A null caption gives an unlabeled row directly under slot 1.
        LinearLayout GuideLayout = AddNextLine(null);
        
        Spinner DtlTypeSpinner = new Spinner(ClassContext);
        
        GuideLayout.addView(DtlTypeSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));
        
        int SelectID = 0, CountID = 0;
        List<String> Layout = new ArrayList<>();
        
        // Same filtered list as every other slot, including the bakery entry when licensed.
        List<FuncKeysDB.FuncKeyData> AllData = GetReportSelection(new RepCodeDB().GetAllDtlTypeData());
        
        for (FuncKeysDB.FuncKeyData RepData : AllData) {
            int RepNo = RepData.ItemPGM.GetDigitData(1, 3);
            // Preselects the entry matching slot 2's stored report. Without a match it stays on
            // index 0.
            if (RepNo == KeyPGM.GetReport2()) SelectID = CountID;
            CountID++;
            Layout.add(RepData.ItemText.trim());
        }
        
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(ClassContext, android.R.layout.simple_spinner_item, Layout);
        
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        DtlTypeSpinner.setAdapter(dataAdapter);
        DtlTypeSpinner.setSelection(SelectID);
        DtlTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Skips the spinner's initial callback, so building the screen neither overwrites slot
            // 2 nor sets the change flag.
            boolean IsAutoSelect = true; 
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    ((TextView) view).setTextSize(25);
                }
                if (!IsAutoSelect) {
                        
                    // Maps the chosen text back to a record and stores its digits as slot 2's
                    // report.
                    FuncKeysDB.FuncKeyData MyKeyData = new RepCodeDB().GetDtlTypeByName(DtlTypeSpinner.getSelectedItem().toString());
                    KeyPGM.SetReport2(MyKeyData.ItemPGM.GetDigitData(1, 2));
                    
                    // The bakery entry is recognised by its text, not by position, and stored as
                    // 90.
                    if (MainActivity.HasBakeryAppLicence) {
                        if (DtlTypeSpinner.getSelectedItem().toString().compareTo(new ReportDB().GetReportName(2005)) == 0) {
                                KeyPGM.SetReport2(90);   //bakery special report!
                        }
                    }
                    
                    if (!IsAutoSelect) FuncKeySet.IsChanged = true;
                }
                // From the next callback on, every selection in slot 2 is stored.
                IsAutoSelect = false;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                
            }
        });
        // Spacer that keeps slot 2's no-print box aligned with the boxes in the other rows.
        TextView ThrdDummyView = new TextView(ClassContext);
        GuideLayout.addView(ThrdDummyView, new RelativeLayout.LayoutParams(ScreenPos.CONDIMENTEMPTYSIZE, ScreenPos.GuideLineSize));
        
        CheckBox NoPrintReport = new ExtCheckBox(ClassContext);
        
        // Initial state from DoNotPrintReport2, written back through SetNotPrintReport2.
        NoPrintReport.setChecked(KeyPGM.DoNotPrintReport2());
        NoPrintReport.setText(SysMsg.GetPGMText(SysMsg.PGM_NO_PRINT_REPORT));
        NoPrintReport.setTextColor(Color.BLACK);
        GuideLayout.addView(NoPrintReport, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));
        NoPrintReport.setOnClickListener(arg0 -> {
            KeyPGM.SetNotPrintReport2(NoPrintReport.isChecked());
            FuncKeySet.IsChanged = true;
        });
    }
    
    /**
     * Report slot 3, bound to GetReport3, SetReport3 and the slot 3 no-print flag. The list,
     * preselection and listener behave as in slot 1.
     */
    private void CreateReport3Setting() {

        LinearLayout GuideLayout = AddNextLine(null);
        
        Spinner DtlTypeSpinner = new Spinner(ClassContext);
        
        GuideLayout.addView(DtlTypeSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));
        
        int SelectID = 0, CountID = 0;
        List<String> Layout = new ArrayList<>();
        
        // Fresh filtered list for this spinner. Changing GetReportSelection changes what every
        // slot offers.
        List<FuncKeysDB.FuncKeyData> AllData = GetReportSelection(new RepCodeDB().GetAllDtlTypeData());
        
        for (FuncKeysDB.FuncKeyData RepData : AllData) {
            int RepNo = RepData.ItemPGM.GetDigitData(1, 3);
            // Index of the record whose number equals slot 3's stored report. An excluded number
            // such as 7 never matches, so index 0 is shown.
            if (RepNo == KeyPGM.GetReport3()) SelectID = CountID;
            CountID++;
            Layout.add(RepData.ItemText.trim());
        }
        
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(ClassContext, android.R.layout.simple_spinner_item, Layout);
        
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        DtlTypeSpinner.setAdapter(dataAdapter);
        DtlTypeSpinner.setSelection(SelectID);
        DtlTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Per-listener flag. Each spinner has its own, so the first callback is skipped
            // separately in every row.
            boolean IsAutoSelect = true; 
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    ((TextView) view).setTextSize(25);
                }
                if (!IsAutoSelect) {
                        
                    // Text lookup back into RepCodeDB. It relies on the spinner text matching the
                    // record's trimmed ItemText.
                    FuncKeysDB.FuncKeyData MyKeyData = new RepCodeDB().GetDtlTypeByName(DtlTypeSpinner.getSelectedItem().toString());
                    KeyPGM.SetReport3(MyKeyData.ItemPGM.GetDigitData(1, 2));
                    
                    if (MainActivity.HasBakeryAppLicence) {
                        if (DtlTypeSpinner.getSelectedItem().toString().compareTo(new ReportDB().GetReportName(2005)) == 0) {
                                // Bakery entry stored as 90 for slot 3 when its name matches and
                                // the licence is present.
                                KeyPGM.SetReport3(90);   //bakery special report!
                        }
                    }
                    
                    if (!IsAutoSelect) FuncKeySet.IsChanged = true;
                }
                // Reset after the first call, so later picks in slot 3 are saved.
                IsAutoSelect = false;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                
            }
        });
        TextView ThrdDummyView = new TextView(ClassContext);
        GuideLayout.addView(ThrdDummyView, new RelativeLayout.LayoutParams(ScreenPos.CONDIMENTEMPTYSIZE, ScreenPos.GuideLineSize));
        
        CheckBox NoPrintReport = new ExtCheckBox(ClassContext);
        
        // Slot 3's own no-print state, independent of the other slots and of the key-wide flag.
        NoPrintReport.setChecked(KeyPGM.DoNotPrintReport3());
        NoPrintReport.setText(SysMsg.GetPGMText(SysMsg.PGM_NO_PRINT_REPORT));
        NoPrintReport.setTextColor(Color.BLACK);
        GuideLayout.addView(NoPrintReport, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));
        NoPrintReport.setOnClickListener(arg0 -> {
            KeyPGM.SetNotPrintReport3(NoPrintReport.isChecked());
            FuncKeySet.IsChanged = true;
        });
    }
    
    /**
     * Report slot 4, the same row pattern bound to GetReport4, SetReport4 and the slot 4 no-print
     * flag.
     */
    private void CreateReport4Setting() {

        LinearLayout GuideLayout = AddNextLine(null);
        
        Spinner DtlTypeSpinner = new Spinner(ClassContext);
        
        GuideLayout.addView(DtlTypeSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));
        
        int SelectID = 0, CountID = 0;
        List<String> Layout = new ArrayList<>();
        
        List<FuncKeysDB.FuncKeyData> AllData = GetReportSelection(new RepCodeDB().GetAllDtlTypeData());
        
        for (FuncKeysDB.FuncKeyData RepData : AllData) {
            int RepNo = RepData.ItemPGM.GetDigitData(1, 3);
            // Matches on the three-digit report number, the same field GetReportSelection filters
            // on.
            if (RepNo == KeyPGM.GetReport4()) SelectID = CountID;
            CountID++;
            Layout.add(RepData.ItemText.trim());
        }
        
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(ClassContext, android.R.layout.simple_spinner_item, Layout);
        
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        DtlTypeSpinner.setAdapter(dataAdapter);
        DtlTypeSpinner.setSelection(SelectID);
        DtlTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // True only until the spinner's first callback, which reports the preselected entry
            // for slot 4.
            boolean IsAutoSelect = true; 
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The enlarged text applies only on landscape full HD displays. Other displays
                // keep the adapter's default item layout.
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    ((TextView) view).setTextSize(25);
                }
                if (!IsAutoSelect) {
                        
                    // After a user choice, the record found by name gives the value stored with
                    // SetReport4.
                    FuncKeysDB.FuncKeyData MyKeyData = new RepCodeDB().GetDtlTypeByName(DtlTypeSpinner.getSelectedItem().toString());
                    KeyPGM.SetReport4(MyKeyData.ItemPGM.GetDigitData(1, 2));
                    
                    if (MainActivity.HasBakeryAppLicence) {
                        // Compares with compareTo, so only an exact text match with report 2005's
                        // name switches slot 4 to 90.
                        if (DtlTypeSpinner.getSelectedItem().toString().compareTo(new ReportDB().GetReportName(2005)) == 0) {
                                KeyPGM.SetReport4(90);   //bakery special report!
                        }
                    }
                    
                    if (!IsAutoSelect) FuncKeySet.IsChanged = true;
                }
                IsAutoSelect = false;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                
            }
        });
        TextView ThrdDummyView = new TextView(ClassContext);
        GuideLayout.addView(ThrdDummyView, new RelativeLayout.LayoutParams(ScreenPos.CONDIMENTEMPTYSIZE, ScreenPos.GuideLineSize));
        
        CheckBox NoPrintReport = new ExtCheckBox(ClassContext);
        
        // Initial state from DoNotPrintReport4. A click stores the new state and raises the change
        // flag.
        NoPrintReport.setChecked(KeyPGM.DoNotPrintReport4());
        NoPrintReport.setText(SysMsg.GetPGMText(SysMsg.PGM_NO_PRINT_REPORT));
        NoPrintReport.setTextColor(Color.BLACK);
        GuideLayout.addView(NoPrintReport, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));
        NoPrintReport.setOnClickListener(arg0 -> {
            KeyPGM.SetNotPrintReport4(NoPrintReport.isChecked());
            FuncKeySet.IsChanged = true;
        });
    }
    
    /**
     * Report slot 5, the same row pattern bound to GetReport5, SetReport5 and the slot 5 no-print
     * flag.
     */
    private void CreateReport5Setting() {

        LinearLayout GuideLayout = AddNextLine(null);
        
        Spinner DtlTypeSpinner = new Spinner(ClassContext);
        
        GuideLayout.addView(DtlTypeSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));
        
        int SelectID = 0, CountID = 0;
        List<String> Layout = new ArrayList<>();
        
        List<FuncKeysDB.FuncKeyData> AllData = GetReportSelection(new RepCodeDB().GetAllDtlTypeData());
        
        for (FuncKeysDB.FuncKeyData RepData : AllData) {
            int RepNo = RepData.ItemPGM.GetDigitData(1, 3);
            // With the bakery licence and a stored report of 90, the synthetic last entry is
            // preselected here.
            if (RepNo == KeyPGM.GetReport5()) SelectID = CountID;
            CountID++;
            Layout.add(RepData.ItemText.trim());
        }
        
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(ClassContext, android.R.layout.simple_spinner_item, Layout);
        
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        DtlTypeSpinner.setAdapter(dataAdapter);
        DtlTypeSpinner.setSelection(SelectID);
        DtlTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Prevents the initial callback from writing slot 5 and from marking the program
            // changed.
            boolean IsAutoSelect = true; 
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    ((TextView) view).setTextSize(25);
                }
                if (!IsAutoSelect) {
                        
                    // Resolves the picked name to a RepCodeDB record, whose digits become slot 5's
                    // report.
                    FuncKeysDB.FuncKeyData MyKeyData = new RepCodeDB().GetDtlTypeByName(DtlTypeSpinner.getSelectedItem().toString());
                    KeyPGM.SetReport5(MyKeyData.ItemPGM.GetDigitData(1, 2));
                    
                    if (MainActivity.HasBakeryAppLicence) {
                        if (DtlTypeSpinner.getSelectedItem().toString().compareTo(new ReportDB().GetReportName(2005)) == 0) {
                                // Replaces the stored value with 90 when the bakery entry was
                                // picked.
                                KeyPGM.SetReport5(90);   //bakery special report!
                        }
                    }
                    
                    if (!IsAutoSelect) FuncKeySet.IsChanged = true;
                }
                // Later selections in slot 5 are treated as user choices.
                IsAutoSelect = false;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                
            }
        });
        TextView ThrdDummyView = new TextView(ClassContext);
        GuideLayout.addView(ThrdDummyView, new RelativeLayout.LayoutParams(ScreenPos.CONDIMENTEMPTYSIZE, ScreenPos.GuideLineSize));
        
        CheckBox NoPrintReport = new ExtCheckBox(ClassContext);
        
        // Slot 5's no-print box. It is read and written only through the slot 5 accessors.
        NoPrintReport.setChecked(KeyPGM.DoNotPrintReport5());
        NoPrintReport.setText(SysMsg.GetPGMText(SysMsg.PGM_NO_PRINT_REPORT));
        NoPrintReport.setTextColor(Color.BLACK);
        GuideLayout.addView(NoPrintReport, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));
        NoPrintReport.setOnClickListener(arg0 -> {
            KeyPGM.SetNotPrintReport5(NoPrintReport.isChecked());
            FuncKeySet.IsChanged = true;
        });
    }
    
    /**
     * Report slot 6, the same row pattern bound to GetReport6, SetReport6 and the slot 6 no-print
     * flag.
     */
    private void CreateReport6Setting() {

        LinearLayout GuideLayout = AddNextLine(null);
        
        Spinner DtlTypeSpinner = new Spinner(ClassContext);
        
        GuideLayout.addView(DtlTypeSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));
        
        int SelectID = 0, CountID = 0;
        List<String> Layout = new ArrayList<>();
        
        List<FuncKeysDB.FuncKeyData> AllData = GetReportSelection(new RepCodeDB().GetAllDtlTypeData());
        
        for (FuncKeysDB.FuncKeyData RepData : AllData) {
            int RepNo = RepData.ItemPGM.GetDigitData(1, 3);
            // If the stored slot 6 report is absent from the filtered list, SelectID keeps 0 and
            // the first entry shows. Nothing is stored until the user picks.
            if (RepNo == KeyPGM.GetReport6()) SelectID = CountID;
            CountID++;
            Layout.add(RepData.ItemText.trim());
        }
        
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(ClassContext, android.R.layout.simple_spinner_item, Layout);
        
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        DtlTypeSpinner.setAdapter(dataAdapter);
        DtlTypeSpinner.setSelection(SelectID);
        DtlTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Skips exactly one callback, the spinner's report of the preselected item.
            boolean IsAutoSelect = true; 
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    ((TextView) view).setTextSize(25);
                }
                if (!IsAutoSelect) {
                        
                    // Looks up the record by its display text and stores its digits for slot 6.
                    FuncKeysDB.FuncKeyData MyKeyData = new RepCodeDB().GetDtlTypeByName(DtlTypeSpinner.getSelectedItem().toString());
                    KeyPGM.SetReport6(MyKeyData.ItemPGM.GetDigitData(1, 2));
                    
                    if (MainActivity.HasBakeryAppLicence) {
                        if (DtlTypeSpinner.getSelectedItem().toString().compareTo(new ReportDB().GetReportName(2005)) == 0) {
                                // The licensed bakery entry is stored as 90 for slot 6.
                                KeyPGM.SetReport6(90);   //bakery special report!
                        }
                    }
                    
                    if (!IsAutoSelect) FuncKeySet.IsChanged = true;
                }
                IsAutoSelect = false;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                
            }
        });
        TextView ThrdDummyView = new TextView(ClassContext);
        GuideLayout.addView(ThrdDummyView, new RelativeLayout.LayoutParams(ScreenPos.CONDIMENTEMPTYSIZE, ScreenPos.GuideLineSize));
        
        CheckBox NoPrintReport = new ExtCheckBox(ClassContext);
        
        // Slot 6's no-print flag, independent of the flags of the other slots.
        NoPrintReport.setChecked(KeyPGM.DoNotPrintReport6());
        NoPrintReport.setText(SysMsg.GetPGMText(SysMsg.PGM_NO_PRINT_REPORT));
        NoPrintReport.setTextColor(Color.BLACK);
        GuideLayout.addView(NoPrintReport, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));
        NoPrintReport.setOnClickListener(arg0 -> {
            KeyPGM.SetNotPrintReport6(NoPrintReport.isChecked());
            FuncKeySet.IsChanged = true;
        });
    }
    
    /**
     * Report slot 7, the same row pattern bound to GetReport7, SetReport7 and the slot 7 no-print
     * flag.
     */
    private void CreateReport7Setting() {

        LinearLayout GuideLayout = AddNextLine(null);
        
        Spinner DtlTypeSpinner = new Spinner(ClassContext);
        
        GuideLayout.addView(DtlTypeSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));
        
        int SelectID = 0, CountID = 0;
        List<String> Layout = new ArrayList<>();
        
        List<FuncKeysDB.FuncKeyData> AllData = GetReportSelection(new RepCodeDB().GetAllDtlTypeData());
        
        for (FuncKeysDB.FuncKeyData RepData : AllData) {
            int RepNo = RepData.ItemPGM.GetDigitData(1, 3);
            // Compares each record's number with slot 7's stored report to find the index to
            // preselect.
            if (RepNo == KeyPGM.GetReport7()) SelectID = CountID;
            CountID++;
            Layout.add(RepData.ItemText.trim());
        }
        
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(ClassContext, android.R.layout.simple_spinner_item, Layout);
        
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        DtlTypeSpinner.setAdapter(dataAdapter);
        DtlTypeSpinner.setSelection(SelectID);
        DtlTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Keeps the loaded slot 7 value untouched while the screen is being built.
            boolean IsAutoSelect = true; 
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    ((TextView) view).setTextSize(25);
                }
                if (!IsAutoSelect) {
                        
                    // A user choice in slot 7 stores the digits of the record found by name.
                    FuncKeysDB.FuncKeyData MyKeyData = new RepCodeDB().GetDtlTypeByName(DtlTypeSpinner.getSelectedItem().toString());
                    KeyPGM.SetReport7(MyKeyData.ItemPGM.GetDigitData(1, 2));
                    
                    if (MainActivity.HasBakeryAppLicence) {
                        if (DtlTypeSpinner.getSelectedItem().toString().compareTo(new ReportDB().GetReportName(2005)) == 0) {
                                // Bakery entry recognised by name and stored as 90 for slot 7.
                                KeyPGM.SetReport7(90);   //bakery special report!
                        }
                    }
                    
                    if (!IsAutoSelect) FuncKeySet.IsChanged = true;
                }
                IsAutoSelect = false;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                
            }
        });
        TextView ThrdDummyView = new TextView(ClassContext);
        GuideLayout.addView(ThrdDummyView, new RelativeLayout.LayoutParams(ScreenPos.CONDIMENTEMPTYSIZE, ScreenPos.GuideLineSize));
        
        CheckBox NoPrintReport = new ExtCheckBox(ClassContext);
        
        // Initial slot 7 no-print state. A click stores it back and raises the change flag.
        NoPrintReport.setChecked(KeyPGM.DoNotPrintReport7());
        NoPrintReport.setText(SysMsg.GetPGMText(SysMsg.PGM_NO_PRINT_REPORT));
        NoPrintReport.setTextColor(Color.BLACK);
        GuideLayout.addView(NoPrintReport, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));
        NoPrintReport.setOnClickListener(arg0 -> {
            KeyPGM.SetNotPrintReport7(NoPrintReport.isChecked());
            FuncKeySet.IsChanged = true;
        });
    }
    
    /**
     * Report slot 8, the same row pattern bound to GetReport8, SetReport8 and the slot 8 no-print
     * flag.
     */
    private void CreateReport8Setting() {

        LinearLayout GuideLayout = AddNextLine(null);
        
        Spinner DtlTypeSpinner = new Spinner(ClassContext);
        
        GuideLayout.addView(DtlTypeSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));
        
        int SelectID = 0, CountID = 0;
        List<String> Layout = new ArrayList<>();
        
        List<FuncKeysDB.FuncKeyData> AllData = GetReportSelection(new RepCodeDB().GetAllDtlTypeData());
        
        for (FuncKeysDB.FuncKeyData RepData : AllData) {
            int RepNo = RepData.ItemPGM.GetDigitData(1, 3);
            // Finds slot 8's stored report in the filtered list. If the numbers repeat, the last
            // match decides.
            if (RepNo == KeyPGM.GetReport8()) SelectID = CountID;
            CountID++;
            Layout.add(RepData.ItemText.trim());
        }
        
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(ClassContext, android.R.layout.simple_spinner_item, Layout);
        
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        DtlTypeSpinner.setAdapter(dataAdapter);
        DtlTypeSpinner.setSelection(SelectID);
        DtlTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Flag that separates the spinner's own initial callback from real picks in slot 8.
            boolean IsAutoSelect = true; 
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    ((TextView) view).setTextSize(25);
                }
                if (!IsAutoSelect) {
                        
                    // Name lookup turns the picked text into the record whose digits are stored
                    // for slot 8.
                    FuncKeysDB.FuncKeyData MyKeyData = new RepCodeDB().GetDtlTypeByName(DtlTypeSpinner.getSelectedItem().toString());
                    KeyPGM.SetReport8(MyKeyData.ItemPGM.GetDigitData(1, 2));
                    
                    if (MainActivity.HasBakeryAppLicence) {
                        if (DtlTypeSpinner.getSelectedItem().toString().compareTo(new ReportDB().GetReportName(2005)) == 0) {
                                // Stored as 90 when the bakery entry is chosen and the licence is
                                // present.
                                KeyPGM.SetReport8(90);   //bakery special report!
                        }
                    }
                    
                    if (!IsAutoSelect) FuncKeySet.IsChanged = true;
                }
                IsAutoSelect = false;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                
            }
        });
        TextView ThrdDummyView = new TextView(ClassContext);
        GuideLayout.addView(ThrdDummyView, new RelativeLayout.LayoutParams(ScreenPos.CONDIMENTEMPTYSIZE, ScreenPos.GuideLineSize));
        
        CheckBox NoPrintReport = new ExtCheckBox(ClassContext);
        
        // Slot 8's own no-print flag, written through SetNotPrintReport8.
        NoPrintReport.setChecked(KeyPGM.DoNotPrintReport8());
        NoPrintReport.setText(SysMsg.GetPGMText(SysMsg.PGM_NO_PRINT_REPORT));
        NoPrintReport.setTextColor(Color.BLACK);
        GuideLayout.addView(NoPrintReport, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));
        NoPrintReport.setOnClickListener(arg0 -> {
            KeyPGM.SetNotPrintReport8(NoPrintReport.isChecked());
            FuncKeySet.IsChanged = true;
        });
    }
    
    /**
     * Report slot 9, the last row built by StartPGMSetting. It is bound to GetReport9, SetReport9
     * and the slot 9 no-print flag.
     */
    private void CreateReport9Setting() {

        LinearLayout GuideLayout = AddNextLine(null);
        
        Spinner DtlTypeSpinner = new Spinner(ClassContext);
        
        GuideLayout.addView(DtlTypeSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));
        
        int SelectID = 0, CountID = 0;
        List<String> Layout = new ArrayList<>();
        
        List<FuncKeysDB.FuncKeyData> AllData = GetReportSelection(new RepCodeDB().GetAllDtlTypeData());
        
        for (FuncKeysDB.FuncKeyData RepData : AllData) {
            int RepNo = RepData.ItemPGM.GetDigitData(1, 3);
            // Preselects the entry matching slot 9's stored report, otherwise index 0.
            if (RepNo == KeyPGM.GetReport9()) SelectID = CountID;
            CountID++;
            Layout.add(RepData.ItemText.trim());
        }
        
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(ClassContext, android.R.layout.simple_spinner_item, Layout);
        
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        DtlTypeSpinner.setAdapter(dataAdapter);
        DtlTypeSpinner.setSelection(SelectID);
        DtlTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Skips the first callback, so loading the screen leaves slot 9 and the change flag as
            // they were.
            boolean IsAutoSelect = true; 
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    ((TextView) view).setTextSize(25);
                }
                if (!IsAutoSelect) {
                        
                    // For a user pick, the record found by name supplies the digits stored for
                    // slot 9.
                    FuncKeysDB.FuncKeyData MyKeyData = new RepCodeDB().GetDtlTypeByName(DtlTypeSpinner.getSelectedItem().toString());
                    KeyPGM.SetReport9(MyKeyData.ItemPGM.GetDigitData(1, 2));
                    
                    if (MainActivity.HasBakeryAppLicence) {
                        if (DtlTypeSpinner.getSelectedItem().toString().compareTo(new ReportDB().GetReportName(2005)) == 0) {
                                // Bakery entry stored as 90 for slot 9 under the licence, so it is
                                // found again by GetReportSelection's synthetic entry.
                                KeyPGM.SetReport9(90);   //bakery special report!
                        }
                    }
                    
                    if (!IsAutoSelect) FuncKeySet.IsChanged = true;
                }
                // From now on every selection in slot 9 is stored and marks the program changed.
                IsAutoSelect = false;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                
            }
        });
        TextView ThrdDummyView = new TextView(ClassContext);
        GuideLayout.addView(ThrdDummyView, new RelativeLayout.LayoutParams(ScreenPos.CONDIMENTEMPTYSIZE, ScreenPos.GuideLineSize));
        
        CheckBox NoPrintReport = new ExtCheckBox(ClassContext);
        
        // Last per-slot no-print box. It is read from DoNotPrintReport9 and written through
        // SetNotPrintReport9 on each click.
        NoPrintReport.setChecked(KeyPGM.DoNotPrintReport9());
        NoPrintReport.setText(SysMsg.GetPGMText(SysMsg.PGM_NO_PRINT_REPORT));
        NoPrintReport.setTextColor(Color.BLACK);
        GuideLayout.addView(NoPrintReport, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));
        NoPrintReport.setOnClickListener(arg0 -> {
            KeyPGM.SetNotPrintReport9(NoPrintReport.isChecked());
            FuncKeySet.IsChanged = true;
        });
    }
}
