/*
 * Builds the settings page for a report key and edits the shared key program ClassFunkPGM in
 * place. A spinner picks the report type from RepCodeDB records, and checkboxes toggle its mode,
 * periodic, report copy and drawer fields. Report type 64 adds a department link spinner that
 * writes ClassLink. Every listener changes its field at once and raises the static
 * FuncKeySet.IsChanged flag. The link row is the last child of ScrollViewLayout, and CurWinCt,
 * taken once the fixed rows exist, lets the type listener tell whether that row is present and
 * drop it when another type is chosen.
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
import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.pgm.FuncKeySet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RepKeyActivity extends KeyPGMActivity {

    String KeyString = new String();
    /**
     * Child count of ScrollViewLayout after the fixed rows; a larger count means the link row from
     * SetStockOptions is attached. It stays 0 until SetDrawerOpen runs.
     */
    int CurWinCt = 0;

    @Override
    public void StartPGMSetting() {
        if (ClassContext == null) {
            return;
        }

        // The order matters: SetDrawerOpen must add the last fixed row so that CurWinCt counts all
        // of them, and the optional link row must come after it so that it is the last child.
        CreateCodeSetting();
        CreateModeSetting();
        SetDrawerOpen();

        // report type 64 shows the department link options
        if (ClassFunkPGM.GetDigitData(1, 3) == 64) {
            SetStockOptions();
        }
    }

    @Override
    public EBCD GetFuncPGM() {
        // Returns the very field the listeners edit in place, so it carries every change made on
        // this page.
        return ClassFunkPGM;
    }

    @Override
    public EBCD GetPrice() {
        return ClassPrice;
    }

    @Override
    public String GetKeyString() {
        return KeyString;
    }

    private void CreateCodeSetting() {
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_KEYPGM_REPORT));

        // Stays 0, the first entry, when no record matches the stored program.
        int SelectID = 0;

        final Spinner DtlTypeSpinner = new Spinner(ClassContext);
        GuideLayout.addView(DtlTypeSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, ViewGroup.LayoutParams.MATCH_PARENT));

        List<FuncKeysDB.FuncKeyData> MyData = new ArrayList<>();
        RepCodeDB DBAccess = new RepCodeDB();
        MyData = DBAccess.GetAllDtlTypeData();

        List<String> Layout = new ArrayList<>();

        Iterator<FuncKeysDB.FuncKeyData> iterator = MyData.iterator();

        // compare only the report type, masking the option digits and bits
        EBCD FuncPGM = new EBCD(ClassFunkPGM);
        // The copy leaves ClassFunkPGM untouched. Digits 6 and 4 and bits 5 and 8 are exactly the
        // fields the checkboxes below edit, so clearing them lets a key with any of those options
        // set still match its report type record.
        FuncPGM.SetDigitData(6, 1, 0);
        FuncPGM.ResetBitData(5, 1);
        FuncPGM.SetDigitData(4, 1, 0);
        FuncPGM.ResetBitData(8, 1);

        while (iterator.hasNext()) {
            FuncKeysDB.FuncKeyData MyKeyData = iterator.next();
            // The spinner position is the record number minus one, for example record 3 selects
            // entry 2. If several records match, the last one wins.
            if (FuncPGM.Compare(MyKeyData.ItemPGM)) {
                SelectID = MyKeyData.DBRecNo - 1;
            }
            // Entries are added one per record in iteration order, so the position mapping holds
            // only while records come back numbered 1, 2, 3 in that order.
            Layout.add(MyKeyData.ItemText.trim());
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(ClassContext, android.R.layout.simple_spinner_item, Layout);

        dataAdapter.setDropDownViewResource (android.R.layout.simple_spinner_dropdown_item);
        DtlTypeSpinner.setAdapter(dataAdapter);

        DtlTypeSpinner.setSelection(SelectID);

        DtlTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean IsAutoSelect = true;
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The view passed in is the selected item view built from simple_spinner_item, a
                // TextView, and it is enlarged on full HD landscape displays.
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    ((TextView) view).setTextSize(25.0f);
                }
                // The first call comes from the spinner settling on the initial selection and is
                // ignored, so only later selections rewrite the program.
                if (!IsAutoSelect) {
                     // ArrayAdapter uses the position as the item id, so position + 1 is the
                     // record number, the inverse of the SelectID mapping above.
                     FuncKeysDB.FuncKeyData MyKeyData = new RepCodeDB().GetDtlTypeByRecNo(DtlTypeSpinner.getSelectedItemId() + 1);
                    // Only digits 1 to 3, the report type, are copied from the record, so the
                    // mode, periodic, copy and drawer settings on this page survive a type change.
                    ClassFunkPGM.SetDigitData(1, 3, MyKeyData.ItemPGM.GetDigitData(1, 3));
                    ClassFunkPGM.SetDigitData(7, 1, 9);
                    if (!IsAutoSelect) {
                        FuncKeySet.IsChanged = true;
                    }
                    // Picking type 64 appends the link row at the end. Any other type removes the
                    // last child, but only while the count is above CurWinCt, so the fixed rows
                    // are never removed.
                    if (ClassFunkPGM.GetDigitData(1, 3) == 64) {
                        SetStockOptions();
                    } else {
                        if (CurWinCt < ScrollViewLayout.getChildCount()) {
                            ScrollViewLayout.removeViewAt(ScrollViewLayout.getChildCount() - 1);
                        }
                    }
                }
                IsAutoSelect = false;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void CreateModeSetting() {
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_KEYPGM_MODE));

        final CheckBox ModeSelect = new ExtCheckBox (ClassContext);
        // On small displays all three checkboxes are narrowed by 100 from the usual width.
        int WidthSize = ScreenPos.CHECKBOXWIDTHSIZE;
        if (ModelSupport.getInstance().IsSmallDisplayHardware()) {
            WidthSize = ScreenPos.CHECKBOXWIDTHSIZE - 100;
        }

        // The checkbox mirrors digit 6 of the program, and its click writes the new state back to
        // the same digit through ChangeDigitData.
        ModeSelect.setChecked(ClassFunkPGM.IsDigitData(6, 1));
        ModeSelect.setText(SysMsg.GetPGMText(SysMsg.PGM_KEYPGM_Z));
        ModeSelect.setTextColor(Color.BLACK);
        GuideLayout.addView(ModeSelect, new RelativeLayout.LayoutParams(WidthSize, ViewGroup.LayoutParams.WRAP_CONTENT));
        ModeSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClassFunkPGM.ChangeDigitData(ModeSelect.isChecked(), 6);
                FuncKeySet.IsChanged = true;
            }
        });

        // On vertical layouts each checkbox gets its own row; otherwise all three share the mode
        // row.
        if (ModelSupport.getInstance().IsVerticalPGM()) {
            GuideLayout = AddNextLine(null);
        }

        final CheckBox PeriodSelect = new ExtCheckBox (ClassContext);
        PeriodSelect.setChecked(ClassFunkPGM.IsDigitData(4, 1));
        PeriodSelect.setText (SysMsg.GetPGMText(SysMsg.PGM_PERIODIC));
        PeriodSelect.setTextColor(Color.BLACK);
        GuideLayout.addView(PeriodSelect, new RelativeLayout.LayoutParams(WidthSize, ViewGroup.LayoutParams.WRAP_CONTENT));
        PeriodSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClassFunkPGM.ChangeDigitData(PeriodSelect.isChecked(), 4);
                FuncKeySet.IsChanged = true;
            }
        });

        if (ModelSupport.getInstance().IsVerticalPGM()) {
            GuideLayout = AddNextLine(null);
        }

        final CheckBox ReportCopyCheck = new ExtCheckBox(ClassContext);
        // Report copy is kept as a single bit, so it is read and written with the bit calls at
        // position 5 rather than as a digit.
        ReportCopyCheck.setChecked(ClassFunkPGM.GetBitData(5, 1));
        ReportCopyCheck.setText(SysMsg.GetPGMText(SysMsg.PGM_REPORT_COPY));
        ReportCopyCheck.setTextColor(Color.BLACK);
        GuideLayout.addView(ReportCopyCheck, new RelativeLayout.LayoutParams(WidthSize, ViewGroup.LayoutParams.WRAP_CONTENT));
        ReportCopyCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClassFunkPGM.ChangeBitData(ReportCopyCheck.isChecked(), 5, 1);
                FuncKeySet.IsChanged = true;
            }
        });
    }

    private void SetDrawerOpen() {
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_FINDRAWER));

        final CheckBox DrawerOpen = new ExtCheckBox (ClassContext);

        DrawerOpen.setChecked(ClassFunkPGM.GetBitData(8, 1));
        DrawerOpen.setText (SysMsg.GetPGMText(SysMsg.PGM_FINOPENDRAWER));
        DrawerOpen.setTextColor(Color.BLACK);
        GuideLayout.addView(DrawerOpen, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, ViewGroup.LayoutParams.WRAP_CONTENT));
        DrawerOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClassFunkPGM.ChangeBitData(DrawerOpen.isChecked(), 8, 1);
                FuncKeySet.IsChanged = true;
            }
        });
        // Taken after the drawer row is added and before any link row, so it counts exactly the
        // fixed rows.
        CurWinCt = ScrollViewLayout.getChildCount();
    }

    private void SetStockOptions() {
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_PRINT_BY_DEPTLINK), Color.BLACK, ScreenPos.COLORHEIGTHSIZE);

        final Spinner SelectSpinner = new Spinner(ClassContext);
        GuideLayout.addView(SelectSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, ViewGroup.LayoutParams.MATCH_PARENT));

        List<String> Layout = new ArrayList<>();

        // Entry 0 is the no-link text and the departments follow, so department positions start at
        // 1 and position 0 stands for no link.
        Layout.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
        Layout.addAll(new DepartmentDB().GetAllDepartment());

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(ClassContext, android.R.layout.simple_spinner_item, Layout);

        dataAdapter.setDropDownViewResource (android.R.layout.simple_spinner_dropdown_item);
        SelectSpinner.setAdapter(dataAdapter);

        // The stored link is compared trimmed and without regard to case, starting at 1 so the
        // no-link text can never match. For example, a stored " bakery " selects a department
        // listed as "Bakery". With no match the spinner stays on entry 0.
        String PullLink = ClassLink.trim();
        for (int i = 1; i < Layout.size(); i++) {
            if (Layout.get(i).trim().equalsIgnoreCase(PullLink)) {
                SelectSpinner.setSelection(i);
                break;
            }
        }

        SelectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean IsAutoSelect = true;
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Same enlargement as on the report type spinner.
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    ((TextView) view).setTextSize(25.0f);
                }
                // This also runs on the initial call, so a stored link that differs only in case
                // or spacing is replaced by the list's text without flagging a change. Picking
                // entry 0 stores an empty link.
                ClassLink = pos == 0 ? "" : SelectSpinner.getSelectedItem().toString();
                if (!IsAutoSelect) {
                    FuncKeySet.IsChanged = true;
                }
                IsAutoSelect = false;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

}
