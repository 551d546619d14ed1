/*
 * Builds the settings screen for one network batch report key and keeps the key's stored
 * programming in step with what the user picks. StartPGMSetting loads the key data from
 * ClassFunkPGM and ClassAddPGM into a NetBatchRepPGM. It then adds rows of check boxes for mode,
 * drawer, and extra options, followed by nine report rows. Each report row has a spinner of
 * allowed reports and a "do not print" box. Every widget handler writes straight into the shared
 * KeyPGM object and raises the static FuncKeySet.IsChanged flag. GetFuncPGM later hands the edited
 * data back, so it must run after StartPGMSetting has loaded it.
 */
package de.gartemex.android.cashreg.pgm.function;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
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
import de.gartemex.android.cashreg.main.key.pgm.NetBatchRepPGM;
import de.gartemex.android.cashreg.pgm.FuncKeySet;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for one key's network batch report programming, built on the row helpers and context
 * fields of KeyPGMActivity.
 */
public class NetBatchRepActivity extends KeyPGMActivity {

	/**
	 * Single holder of the key's programming for this screen. It is filled by ReadPGM, changed by
	 * every listener below, and read back out by GetFuncPGM.
	 */
	NetBatchRepPGM KeyPGM = new NetBatchRepPGM();

	@Override
	public void StartPGMSetting() {

		// Without a context no widget can be created, so the screen stays empty and KeyPGM keeps
		// its defaults.
		if (ClassContext == null)
			return;
		// Must come before any Create call, because each widget takes its starting checked state
		// or spinner position from KeyPGM.
		KeyPGM.ReadPGM(ClassFunkPGM, ClassAddPGM);
		// Each helper asks for its rows in turn, so this call order is the top-to-bottom order of
		// the settings. Report rows 2 to 9 have no label and rely on sitting directly under report
		// 1's labelled row.
		CreateModeSetting();
		SetDrawerOpen();
		CreateKeyPGM();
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

	@Override
	public EBCD GetFuncPGM() {

		// Has a side effect as well as a return value: the second data block is written into
		// ClassAddPGM here. A caller that only uses the return value still gets both parts saved.
		ClassAddPGM.SetEBCD(KeyPGM.GetSecPGMData());
		return KeyPGM.GetPGMData();
	}

	private void CreateModeSetting() {

		// In the default layout, the three mode check boxes share this single labelled row.
		LinearLayout GuideLayout = AddNextLine(SysMsg
				.GetPGMText(SysMsg.PGM_KEYPGM_MODE));
		final ExtCheckBox ZReport = new ExtCheckBox(ClassContext);
		// Only these three mode boxes shrink on small displays; every later check box keeps the
		// full CHECKBOXWIDTHSIZE.
		int WidthSize = ScreenPos.CHECKBOXWIDTHSIZE;
		if (ModelSupport.getInstance().IsSmallDisplayHardware())
			WidthSize = ScreenPos.CHECKBOXWIDTHSIZE-100;
		// The starting state comes from the loaded programming, so the screen shows the saved
		// value. Setting it does not run the click listener, so loading does not mark the key as
		// changed.
		ZReport.setChecked(KeyPGM.IsZReport());
		ZReport.setText(SysMsg.GetPGMText(SysMsg.PGM_KEYPGM_Z));
		ZReport.setTextColor(Color.BLACK);
		GuideLayout.addView(ZReport, new RelativeLayout.LayoutParams(
				WidthSize, LinearLayout.LayoutParams.WRAP_CONTENT));		
		// The click listener reads isChecked after the toggle, so the stored flag always matches
		// what is shown. IsChanged is only ever set to true here and never cleared.
		ZReport.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				KeyPGM.SetZReport(ZReport.isChecked());
				FuncKeySet.IsChanged = true;
			}

		});	
		// On vertical layouts each box gets its own unlabelled row. Otherwise GuideLayout still
		// points at the mode row and the next box is added beside Z.
		if (ModelSupport.getInstance().IsVerticalPGM())
			GuideLayout = AddNextLine(null);
		final ExtCheckBox PeriodSelect = new ExtCheckBox(ClassContext);
		PeriodSelect.setChecked(KeyPGM.IsPeriode());
		PeriodSelect.setText(SysMsg.GetPGMText(SysMsg.PGM_PERIODIC));
		PeriodSelect.setTextColor(Color.BLACK);
		GuideLayout.addView(PeriodSelect, new RelativeLayout.LayoutParams(
				WidthSize, LinearLayout.LayoutParams.WRAP_CONTENT));		
		PeriodSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				KeyPGM.SetPeriode(PeriodSelect.isChecked());
				FuncKeySet.IsChanged = true;
			}

		});	
		// Same rule as above, now for the copy box: a new row when vertical, otherwise the third
		// box on the mode row.
		if (ModelSupport.getInstance().IsVerticalPGM())
			GuideLayout = AddNextLine(null);
		final ExtCheckBox Box2 = new ExtCheckBox(ClassContext);
		Box2.setChecked(KeyPGM.IsReportCopy());
		Box2.setText(SysMsg.GetPGMText(SysMsg.PGM_REPORT_COPY));
		Box2.setTextColor(Color.BLACK);
		GuideLayout.addView(Box2, new RelativeLayout.LayoutParams(
				WidthSize, LinearLayout.LayoutParams.WRAP_CONTENT));		
		Box2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				KeyPGM.SetReportCopy(Box2.isChecked());
				FuncKeySet.IsChanged = true;
			}

		});	

	}

	private void SetDrawerOpen() {
		
		// The drawer option always gets its own labelled row, whatever the layout model.
		LinearLayout GuideLayout = this.AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_FINDRAWER));
		final ExtCheckBox DrawerOpen = new ExtCheckBox(this.ClassContext);
		DrawerOpen.setChecked(KeyPGM.DoOpenDrawer());
		DrawerOpen.setText(SysMsg.GetPGMText(SysMsg.PGM_FINOPENDRAWER));
		DrawerOpen.setTextColor(Color.BLACK);
		// Uses the full check box width even on small displays, unlike the mode boxes above.
		GuideLayout.addView(DrawerOpen, new RelativeLayout.LayoutParams(
				ScreenPos.CHECKBOXWIDTHSIZE,
				LinearLayout.LayoutParams.WRAP_CONTENT));		
		DrawerOpen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				KeyPGM.SetOpenDrawer(DrawerOpen.isChecked());
				FuncKeySet.IsChanged = true;
			}
		});	
		
	}
	
	private void CreateKeyPGM() {

		// Row height for the additional-settings label. The base height is doubled on mobile or
		// VR100 models, but a vertical layout resets it to the base, so vertical wins even on a
		// mobile device.
		int Higth = ScreenPos.AddTextHigth;
		if ((MainActivity.IsMobile)||ModelSupport.getInstance().IsVR100ModelType())
			Higth =ScreenPos.AddTextHigth*2;
		if (ModelSupport.getInstance().IsVerticalPGM())
			Higth =ScreenPos.AddTextHigth;		
		// The first two option boxes share this row unless the layout is vertical.
		LinearLayout GuideLayout = AddNextLine(
				SysMsg.GetPGMText(SysMsg.PGM_ADDITIONALPGM), Color.BLACK, Higth);
		final ExtCheckBox CheckBox1 = new ExtCheckBox(ClassContext);
		CheckBox1.setChecked(KeyPGM.IsAllowSingleSelection());
		CheckBox1.setText(SysMsg.GetPGMText(SysMsg
				.PGM_SELECT_SINGLE_ECR));
		CheckBox1.setTextColor(Color.BLACK);
		GuideLayout.addView(CheckBox1, new RelativeLayout.LayoutParams(
				ScreenPos.CHECKBOXWIDTHSIZE,
				LinearLayout.LayoutParams.WRAP_CONTENT));		
		CheckBox1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				KeyPGM.SetAllowSingleSelection(CheckBox1.isChecked());
				FuncKeySet.IsChanged = true;
			}

		});
		// Only the second box depends on the vertical check. The third and fourth boxes below
		// always start new rows.
		if (ModelSupport.getInstance().IsVerticalPGM())
			GuideLayout = AddNextLine(null);
		final ExtCheckBox CheckBox2 = new ExtCheckBox(ClassContext);
		CheckBox2.setChecked(KeyPGM.DoDisplayReport());
		CheckBox2.setText(SysMsg.GetPGMText(SysMsg
				.PGM_DISPLAY_REPORT));
		CheckBox2.setTextColor(Color.BLACK);
		GuideLayout.addView(CheckBox2, new RelativeLayout.LayoutParams(
				ScreenPos.CHECKBOXWIDTHSIZE,
				LinearLayout.LayoutParams.WRAP_CONTENT));		
		CheckBox2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				KeyPGM.SetDisplayReport(CheckBox2.isChecked());
				FuncKeySet.IsChanged = true;
			}

		});
		// Always a new row, so the collect option never sits beside the first two, whatever the
		// layout model.
		GuideLayout = AddNextLine(null);
		final ExtCheckBox CheckBox3 = new ExtCheckBox(ClassContext);
		CheckBox3.setChecked(KeyPGM.DoCollectReport());
		CheckBox3.setText(SysMsg.GetPGMText(SysMsg
				.PGM_REPORT_COLLECT));
		CheckBox3.setTextColor(Color.BLACK);
		GuideLayout.addView(CheckBox3, new RelativeLayout.LayoutParams(
				ScreenPos.CHECKBOXWIDTHSIZE,
				LinearLayout.LayoutParams.WRAP_CONTENT));		
		CheckBox3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				KeyPGM.SetCollectReport(CheckBox3.isChecked());
				FuncKeySet.IsChanged = true;
			}

		});
		// The scheduler print option also always gets a row of its own.
		GuideLayout = AddNextLine(null);
		final ExtCheckBox CheckBox4 = new ExtCheckBox(ClassContext);
		CheckBox4.setChecked(KeyPGM.DoPrintReportInScheduler());
		CheckBox4.setText(SysMsg.GetPGMText(SysMsg
				.PGM_PRINT_WITH_SCHEDULER));
		CheckBox4.setTextColor(Color.BLACK);
		GuideLayout.addView(CheckBox4, new RelativeLayout.LayoutParams(
				ScreenPos.CHECKBOXWIDTHSIZE,
				LinearLayout.LayoutParams.WRAP_CONTENT));		
		CheckBox4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				KeyPGM.SetPrintReportInScheduler(CheckBox4.isChecked());
				FuncKeySet.IsChanged = true;
			}

		});

	}

	
	/**
	 * Returns the entries of AllData in their original order, minus the report numbers listed
	 * below. For example, entries numbered 1, 13 and 14 give a list holding 1 and 14. An empty
	 * input gives an empty list. All nine spinners use this filter, so their contents always
	 * match.
	 */
	private List<FuncKeysDB.FuncKeyData> GetReportSelection(
			List<FuncKeysDB.FuncKeyData> AllData) {

		List<FuncKeysDB.FuncKeyData> Layout = new ArrayList<FuncKeysDB.FuncKeyData>();
		for (FuncKeysDB.FuncKeyData RepData : AllData) {
			// The report number is read with GetDigitData(1, 3). The spinners use the same call
			// both when matching the stored report and when saving a new choice, so all three
			// places must stay in step.
			int RepNo = RepData.ItemPGM.GetDigitData(1, 3);
			// reports that cannot be used in a network batch
			if ((RepNo == 20) ||
				(RepNo == 21) ||
			    (RepNo == 22) ||	
				(RepNo == 25) ||
				(RepNo == 26) ||
				(RepNo == 34) ||
				(RepNo == 37) ||
				(RepNo == 42) ||
				(RepNo == 52) ||
				(RepNo == 53) ||
				(RepNo == 54) ||
				(RepNo == 80) ||
				(RepNo == 120) ||
				(RepNo == 800) ||
				(RepNo == 888) ||
				(RepNo == 998) ||
				(RepNo == 999) ||
				(RepNo == 13))
				continue;
			Layout.add(RepData);
		}
		return Layout;
	}
	
	private void CreateReport1Setting() {


		// Only report 1 carries the section label. Rows 2 to 9 pass null so they stack under it.
		LinearLayout GuideLayout = AddNextLine(SysMsg
				.GetPGMText(SysMsg.PGM_KEYPGM_REPORT));
		Spinner DtlTypeSpinner = new Spinner(ClassContext);
		GuideLayout.addView(DtlTypeSpinner, new RelativeLayout.LayoutParams(
				ScreenPos.SPINNERWIDTHSIZE, LinearLayout.LayoutParams.MATCH_PARENT));
		// SelectID stays 0 when no entry matches the stored report, so the spinner then shows the
		// first entry.
		int SelectID = 0;
		int CountID = 0;

		List<FuncKeysDB.FuncKeyData> AllData = new ArrayList<FuncKeysDB.FuncKeyData>();
		RepCodeDB MyDB = new RepCodeDB();
		// The fresh ArrayList assigned above is replaced by the database result at once. Only the
		// database list is ever used.
		AllData = MyDB.GetAllDtlTypeData();
		List<String> Layout = new ArrayList<String>();
		// Builds the spinner texts and finds the stored report's position in one pass. For
		// example, filtered numbers 1, 14 and 30 with stored report 14 give SelectID 1. If the
		// stored number was filtered out or is missing, SelectID stays 0.
		for (FuncKeysDB.FuncKeyData RepData : GetReportSelection(AllData)) {
			int RepNo = RepData.ItemPGM.GetDigitData(1, 3);
			// If two entries share a number, the last one wins, because SelectID is overwritten on
			// every match.
			if (RepNo == KeyPGM.GetReport1())
				SelectID = CountID;
			CountID++;
			// The text is trimmed, and the listener looks the report up by this trimmed text, so
			// the shown text is the only link back to the database entry.
			Layout.add(RepData.ItemText.trim());
		}
		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
				ClassContext, android.R.layout.simple_spinner_item, Layout);

		// Drop down layout style - list view with radio button
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		DtlTypeSpinner.setAdapter(dataAdapter);
		// Set before the listener is attached. The first callback the spinner sends for this
		// starting position is then ignored by IsAutoSelect below.
		DtlTypeSpinner.setSelection(SelectID);
		DtlTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			// Per-spinner flag that swallows the first onItemSelected call. Without it, just
			// opening the screen would overwrite report 1 with whatever entry is shown and mark
			// the key as changed. This matters most when the stored number had no match and
			// position 0 was shown instead.
			boolean IsAutoSelect = true;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				// On landscape full-HD displays the selected item's view is enlarged on every
				// selection. The cast relies on simple_spinner_item producing a TextView.
				if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()){
					TextView myText = (TextView) view;
					myText.setTextSize(25);
				}
				if (!IsAutoSelect) {
					// The number is recovered through a name lookup on the selected text, not from
					// pos. Entries with identical trimmed text therefore cannot be told apart
					// here.
					FuncKeysDB.FuncKeyData MyKeyData = new RepCodeDB()
							.GetDtlTypeByName(DtlTypeSpinner.getSelectedItem()
									.toString());
					// Stores the chosen report as the same three-digit-position value that
					// GetReportSelection and the matching loop read.
					KeyPGM.SetReport1(MyKeyData.ItemPGM.GetDigitData(1, 3));
					if (!IsAutoSelect) {
						FuncKeySet.IsChanged = true;
					}

				}
				// Cleared after the first call, so every later selection, including one made by
				// the user, is saved.
				IsAutoSelect = false;

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		// An empty spacer view that keeps a fixed gap between the spinner and the no-print box.
		TextView ThrdDummyView = new TextView(ClassContext);
		GuideLayout.addView(ThrdDummyView, new RelativeLayout.LayoutParams(
				ScreenPos.CONDIMENTEMPTYSIZE, ScreenPos.GuideLineSize));

		// A per-report flag held in KeyPGM, independent of which report is chosen in the spinner.
		final ExtCheckBox CheckBox2 = new ExtCheckBox(ClassContext);
		CheckBox2.setChecked(KeyPGM.DoNotPrintReport1());
		CheckBox2.setText(SysMsg.GetPGMText(SysMsg.PGM_NO_PRINT_REPORT));
		CheckBox2.setTextColor(Color.BLACK);
		GuideLayout.addView(CheckBox2, new RelativeLayout.LayoutParams(
				ScreenPos.CHECKBOXWIDTHSIZE,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// Saves the box's state after each click and marks the key as changed, the same way as the
		// check boxes above.
		CheckBox2.setOnClickListener(arg0 -> {
            KeyPGM.SetNotPrintReport1(CheckBox2.isChecked());
            FuncKeySet.IsChanged = true;
        });

	}

	private void CreateReport2Setting() {


		// Unlabelled row placed under report 1. The spinner, spacer and no-print box repeat report
		// 1's layout.
		LinearLayout GuideLayout = AddNextLine(null);
		Spinner DtlTypeSpinner = new Spinner(ClassContext);
		GuideLayout.addView(DtlTypeSpinner, new RelativeLayout.LayoutParams(
				ScreenPos.SPINNERWIDTHSIZE, LinearLayout.LayoutParams.MATCH_PARENT));
		int SelectID = 0;
		int CountID = 0;

		List<FuncKeysDB.FuncKeyData> AllData = new ArrayList<FuncKeysDB.FuncKeyData>();
		RepCodeDB MyDB = new RepCodeDB();
		AllData = MyDB.GetAllDtlTypeData();
		List<String> Layout = new ArrayList<String>();
		for (FuncKeysDB.FuncKeyData RepData : GetReportSelection(AllData)) {
			int RepNo = RepData.ItemPGM.GetDigitData(1, 3);
			// Compares against report 2's stored number. A number that is excluded or absent
			// leaves the spinner on its first entry.
			if (RepNo == KeyPGM.GetReport2())
				SelectID = CountID;
			CountID++;
			Layout.add(RepData.ItemText.trim());
		}
		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
				ClassContext, android.R.layout.simple_spinner_item, Layout);

		// Drop down layout style - list view with radio button
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		DtlTypeSpinner.setAdapter(dataAdapter);
		DtlTypeSpinner.setSelection(SelectID);
		DtlTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			// Skips the spinner's first callback, so loading the screen does not change report 2
			// or set IsChanged.
			boolean IsAutoSelect = true;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()){
					TextView myText = (TextView) view;
					myText.setTextSize(25);
				}
				if (!IsAutoSelect) {
					FuncKeysDB.FuncKeyData MyKeyData = new RepCodeDB()
							.GetDtlTypeByName(DtlTypeSpinner.getSelectedItem()
									.toString());
					// The value saved for report 2 is the number of the entry found by its shown
					// name.
					KeyPGM.SetReport2(MyKeyData.ItemPGM.GetDigitData(1, 3));
					if (!IsAutoSelect) {
						FuncKeySet.IsChanged = true;
					}

				}
				IsAutoSelect = false;

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		TextView ThrdDummyView = new TextView(ClassContext);
		GuideLayout.addView(ThrdDummyView, new RelativeLayout.LayoutParams(
				ScreenPos.CONDIMENTEMPTYSIZE, ScreenPos.GuideLineSize));

		final ExtCheckBox CheckBox2 = new ExtCheckBox(ClassContext);
		// The starting state is report 2's own no-print flag, and the listener below writes only
		// that flag.
		CheckBox2.setChecked(KeyPGM.DoNotPrintReport2());
		CheckBox2.setText(SysMsg.GetPGMText(SysMsg.PGM_NO_PRINT_REPORT));
		CheckBox2.setTextColor(Color.BLACK);
		GuideLayout.addView(CheckBox2, new RelativeLayout.LayoutParams(
				ScreenPos.CHECKBOXWIDTHSIZE,
				LinearLayout.LayoutParams.WRAP_CONTENT));		
		CheckBox2.setOnClickListener(arg0 -> {
            KeyPGM.SetNotPrintReport2(CheckBox2.isChecked());
            FuncKeySet.IsChanged = true;
        });

	}
	private void CreateReport3Setting() {


		// Third report row, built exactly like the one above but bound to report 3's getters and
		// setters.
		LinearLayout GuideLayout = AddNextLine(null);
		Spinner DtlTypeSpinner = new Spinner(ClassContext);
		GuideLayout.addView(DtlTypeSpinner, new RelativeLayout.LayoutParams(
				ScreenPos.SPINNERWIDTHSIZE, LinearLayout.LayoutParams.MATCH_PARENT));
		int SelectID = 0;
		int CountID = 0;

		List<FuncKeysDB.FuncKeyData> AllData = new ArrayList<FuncKeysDB.FuncKeyData>();
		RepCodeDB MyDB = new RepCodeDB();
		AllData = MyDB.GetAllDtlTypeData();
		List<String> Layout = new ArrayList<String>();
		for (FuncKeysDB.FuncKeyData RepData : GetReportSelection(AllData)) {
			int RepNo = RepData.ItemPGM.GetDigitData(1, 3);
			// The position of report 3's stored number in the filtered list, or 0 when it is not
			// there.
			if (RepNo == KeyPGM.GetReport3())
				SelectID = CountID;
			CountID++;
			Layout.add(RepData.ItemText.trim());
		}
		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
				ClassContext, android.R.layout.simple_spinner_item, Layout);

		// Drop down layout style - list view with radio button
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		DtlTypeSpinner.setAdapter(dataAdapter);
		DtlTypeSpinner.setSelection(SelectID);
		DtlTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			// As with the other rows, the first callback after setSelection is not treated as a
			// user choice.
			boolean IsAutoSelect = true;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()){
					TextView myText = (TextView) view;
					myText.setTextSize(25);
				}
				if (!IsAutoSelect) {
					FuncKeysDB.FuncKeyData MyKeyData = new RepCodeDB()
							.GetDtlTypeByName(DtlTypeSpinner.getSelectedItem()
									.toString());
					// Written only after the first callback, once the user changes the spinner.
					KeyPGM.SetReport3(MyKeyData.ItemPGM.GetDigitData(1, 3));
					if (!IsAutoSelect) {
						FuncKeySet.IsChanged = true;
					}

				}
				IsAutoSelect = false;

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		TextView ThrdDummyView = new TextView(ClassContext);
		GuideLayout.addView(ThrdDummyView, new RelativeLayout.LayoutParams(
				ScreenPos.CONDIMENTEMPTYSIZE, ScreenPos.GuideLineSize));

		final ExtCheckBox CheckBox2 = new ExtCheckBox(ClassContext);
		// Report 3's no-print flag. Toggling it leaves the chosen report number unchanged.
		CheckBox2.setChecked(KeyPGM.DoNotPrintReport3());
		CheckBox2.setText(SysMsg.GetPGMText(SysMsg.PGM_NO_PRINT_REPORT));
		CheckBox2.setTextColor(Color.BLACK);
		GuideLayout.addView(CheckBox2, new RelativeLayout.LayoutParams(
				ScreenPos.CHECKBOXWIDTHSIZE,
				LinearLayout.LayoutParams.WRAP_CONTENT));		
		CheckBox2.setOnClickListener(arg0 -> {
            KeyPGM.SetNotPrintReport3(CheckBox2.isChecked());
            FuncKeySet.IsChanged = true;
        });

	}
	
	private void CreateReport4Setting() {


		// Fourth report row. Each row queries the database on its own, so the nine spinners hold
		// separate but identical lists.
		LinearLayout GuideLayout = AddNextLine(null);
		Spinner DtlTypeSpinner = new Spinner(ClassContext);
		GuideLayout.addView(DtlTypeSpinner, new RelativeLayout.LayoutParams(
				ScreenPos.SPINNERWIDTHSIZE, LinearLayout.LayoutParams.MATCH_PARENT));
		int SelectID = 0;
		int CountID = 0;

		List<FuncKeysDB.FuncKeyData> AllData = new ArrayList<FuncKeysDB.FuncKeyData>();
		RepCodeDB MyDB = new RepCodeDB();
		AllData = MyDB.GetAllDtlTypeData();
		List<String> Layout = new ArrayList<String>();
		for (FuncKeysDB.FuncKeyData RepData : GetReportSelection(AllData)) {
			int RepNo = RepData.ItemPGM.GetDigitData(1, 3);
			// If report 4 holds a filtered-out number, position 0 is shown while KeyPGM keeps the
			// old number until the user picks again.
			if (RepNo == KeyPGM.GetReport4())
				SelectID = CountID;
			CountID++;
			Layout.add(RepData.ItemText.trim());
		}
		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
				ClassContext, android.R.layout.simple_spinner_item, Layout);

		// Drop down layout style - list view with radio button
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		DtlTypeSpinner.setAdapter(dataAdapter);
		DtlTypeSpinner.setSelection(SelectID);
		DtlTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			// Swallows only the very first callback for this spinner. Each row has its own flag,
			// so rows do not affect one another.
			boolean IsAutoSelect = true;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()){
					TextView myText = (TextView) view;
					myText.setTextSize(25);
				}
				if (!IsAutoSelect) {
					FuncKeysDB.FuncKeyData MyKeyData = new RepCodeDB()
							.GetDtlTypeByName(DtlTypeSpinner.getSelectedItem()
									.toString());
					// Sets report 4 from the database entry that matches the selected text.
					KeyPGM.SetReport4(MyKeyData.ItemPGM.GetDigitData(1, 3));
					if (!IsAutoSelect) {
						FuncKeySet.IsChanged = true;
					}

				}
				IsAutoSelect = false;

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		TextView ThrdDummyView = new TextView(ClassContext);
		GuideLayout.addView(ThrdDummyView, new RelativeLayout.LayoutParams(
				ScreenPos.CONDIMENTEMPTYSIZE, ScreenPos.GuideLineSize));

		final ExtCheckBox CheckBox2 = new ExtCheckBox(ClassContext);
		CheckBox2.setChecked(KeyPGM.DoNotPrintReport4());
		CheckBox2.setText(SysMsg.GetPGMText(SysMsg.PGM_NO_PRINT_REPORT));
		CheckBox2.setTextColor(Color.BLACK);
		GuideLayout.addView(CheckBox2, new RelativeLayout.LayoutParams(
				ScreenPos.CHECKBOXWIDTHSIZE,
				LinearLayout.LayoutParams.WRAP_CONTENT));		
		// Same behaviour as the lambda listeners on the other rows: the box's state goes into
		// report 4's no-print flag.
		CheckBox2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				KeyPGM.SetNotPrintReport4(CheckBox2.isChecked());
				FuncKeySet.IsChanged = true;
			}

		});

	}
	private void CreateReport5Setting() {


		// Fifth report row, unlabelled like rows 2 to 9.
		LinearLayout GuideLayout = AddNextLine(null);
		Spinner DtlTypeSpinner = new Spinner(ClassContext);
		GuideLayout.addView(DtlTypeSpinner, new RelativeLayout.LayoutParams(
				ScreenPos.SPINNERWIDTHSIZE, LinearLayout.LayoutParams.MATCH_PARENT));
		int SelectID = 0;
		int CountID = 0;

		List<FuncKeysDB.FuncKeyData> AllData = new ArrayList<FuncKeysDB.FuncKeyData>();
		RepCodeDB MyDB = new RepCodeDB();
		AllData = MyDB.GetAllDtlTypeData();
		List<String> Layout = new ArrayList<String>();
		for (FuncKeysDB.FuncKeyData RepData : GetReportSelection(AllData)) {
			int RepNo = RepData.ItemPGM.GetDigitData(1, 3);
			// Matches report 5's stored number against each allowed entry in list order.
			if (RepNo == KeyPGM.GetReport5())
				SelectID = CountID;
			CountID++;
			Layout.add(RepData.ItemText.trim());
		}
		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
				ClassContext, android.R.layout.simple_spinner_item, Layout);

		// Drop down layout style - list view with radio button
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		DtlTypeSpinner.setAdapter(dataAdapter);
		DtlTypeSpinner.setSelection(SelectID);
		DtlTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			// True until the first onItemSelected call has been seen, so the starting position is
			// never saved as a change.
			boolean IsAutoSelect = true;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()){
					TextView myText = (TextView) view;
					myText.setTextSize(25);
				}
				if (!IsAutoSelect) {
					FuncKeysDB.FuncKeyData MyKeyData = new RepCodeDB()
							.GetDtlTypeByName(DtlTypeSpinner.getSelectedItem()
									.toString());
					// Report 5 gets the number of the entry chosen by the user.
					KeyPGM.SetReport5(MyKeyData.ItemPGM.GetDigitData(1, 3));
					if (!IsAutoSelect) {
						FuncKeySet.IsChanged = true;
					}

				}
				IsAutoSelect = false;

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		TextView ThrdDummyView = new TextView(ClassContext);
		GuideLayout.addView(ThrdDummyView, new RelativeLayout.LayoutParams(
				ScreenPos.CONDIMENTEMPTYSIZE, ScreenPos.GuideLineSize));

		final ExtCheckBox CheckBox2 = new ExtCheckBox(ClassContext);
		CheckBox2.setChecked(KeyPGM.DoNotPrintReport5());
		CheckBox2.setText(SysMsg.GetPGMText(SysMsg.PGM_NO_PRINT_REPORT));
		CheckBox2.setTextColor(Color.BLACK);
		GuideLayout.addView(CheckBox2, new RelativeLayout.LayoutParams(
				ScreenPos.CHECKBOXWIDTHSIZE,
				LinearLayout.LayoutParams.WRAP_CONTENT));		
		// Writes report 5's no-print flag and raises IsChanged for the caller.
		CheckBox2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				KeyPGM.SetNotPrintReport5(CheckBox2.isChecked());
				FuncKeySet.IsChanged = true;
			}

		});

	}	
	
	private void CreateReport6Setting() {


		// Sixth report row, built the same way as the rows before it.
		LinearLayout GuideLayout = AddNextLine(null);
		Spinner DtlTypeSpinner = new Spinner(ClassContext);
		GuideLayout.addView(DtlTypeSpinner, new RelativeLayout.LayoutParams(
				ScreenPos.SPINNERWIDTHSIZE, LinearLayout.LayoutParams.MATCH_PARENT));
		int SelectID = 0;
		int CountID = 0;

		List<FuncKeysDB.FuncKeyData> AllData = new ArrayList<FuncKeysDB.FuncKeyData>();
		RepCodeDB MyDB = new RepCodeDB();
		AllData = MyDB.GetAllDtlTypeData();
		List<String> Layout = new ArrayList<String>();
		for (FuncKeysDB.FuncKeyData RepData : GetReportSelection(AllData)) {
			int RepNo = RepData.ItemPGM.GetDigitData(1, 3);
			// Finds report 6's position. SelectID stays 0 when nothing matches.
			if (RepNo == KeyPGM.GetReport6())
				SelectID = CountID;
			CountID++;
			Layout.add(RepData.ItemText.trim());
		}
		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
				ClassContext, android.R.layout.simple_spinner_item, Layout);

		// Drop down layout style - list view with radio button
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		DtlTypeSpinner.setAdapter(dataAdapter);
		DtlTypeSpinner.setSelection(SelectID);
		DtlTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			// Ignores the first selection event so that showing the screen does not count as an
			// edit.
			boolean IsAutoSelect = true;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()){
					TextView myText = (TextView) view;
					myText.setTextSize(25);
				}
				if (!IsAutoSelect) {
					FuncKeysDB.FuncKeyData MyKeyData = new RepCodeDB()
							.GetDtlTypeByName(DtlTypeSpinner.getSelectedItem()
									.toString());
					// The selected text is resolved back to a report number through RepCodeDB
					// before it is stored.
					KeyPGM.SetReport6(MyKeyData.ItemPGM.GetDigitData(1, 3));
					if (!IsAutoSelect) {
						FuncKeySet.IsChanged = true;
					}

				}
				IsAutoSelect = false;

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		TextView ThrdDummyView = new TextView(ClassContext);
		GuideLayout.addView(ThrdDummyView, new RelativeLayout.LayoutParams(
				ScreenPos.CONDIMENTEMPTYSIZE, ScreenPos.GuideLineSize));

		final ExtCheckBox CheckBox2 = new ExtCheckBox(ClassContext);
		CheckBox2.setChecked(KeyPGM.DoNotPrintReport6());
		CheckBox2.setText(SysMsg.GetPGMText(SysMsg.PGM_NO_PRINT_REPORT));
		CheckBox2.setTextColor(Color.BLACK);
		GuideLayout.addView(CheckBox2, new RelativeLayout.LayoutParams(
				ScreenPos.CHECKBOXWIDTHSIZE,
				LinearLayout.LayoutParams.WRAP_CONTENT));		
		// Report 6's no-print flag follows the box on every click.
		CheckBox2.setOnClickListener(arg0 -> {
            KeyPGM.SetNotPrintReport6(CheckBox2.isChecked());
            FuncKeySet.IsChanged = true;
        });

	}

	
	private void CreateReport7Setting() {


		// Seventh report row, unlabelled and stacked under the rows above.
		LinearLayout GuideLayout = AddNextLine(null);
		Spinner DtlTypeSpinner = new Spinner(ClassContext);
		GuideLayout.addView(DtlTypeSpinner, new RelativeLayout.LayoutParams(
				ScreenPos.SPINNERWIDTHSIZE, LinearLayout.LayoutParams.MATCH_PARENT));
		int SelectID = 0;
		int CountID = 0;

		List<FuncKeysDB.FuncKeyData> AllData = new ArrayList<FuncKeysDB.FuncKeyData>();
		RepCodeDB MyDB = new RepCodeDB();
		AllData = MyDB.GetAllDtlTypeData();
		List<String> Layout = new ArrayList<String>();
		for (FuncKeysDB.FuncKeyData RepData : GetReportSelection(AllData)) {
			int RepNo = RepData.ItemPGM.GetDigitData(1, 3);
			// Position of report 7's stored number among the filtered entries.
			if (RepNo == KeyPGM.GetReport7())
				SelectID = CountID;
			CountID++;
			Layout.add(RepData.ItemText.trim());
		}
		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
				ClassContext, android.R.layout.simple_spinner_item, Layout);

		// Drop down layout style - list view with radio button
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		DtlTypeSpinner.setAdapter(dataAdapter);
		DtlTypeSpinner.setSelection(SelectID);
		DtlTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			// First callback suppressed, as in every report row.
			boolean IsAutoSelect = true;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()){
					TextView myText = (TextView) view;
					myText.setTextSize(25);
				}
				if (!IsAutoSelect) {
					FuncKeysDB.FuncKeyData MyKeyData = new RepCodeDB()
							.GetDtlTypeByName(DtlTypeSpinner.getSelectedItem()
									.toString());
					// Report 7 is only overwritten by a selection made after that first callback.
					KeyPGM.SetReport7(MyKeyData.ItemPGM.GetDigitData(1, 3));
					if (!IsAutoSelect) {
						FuncKeySet.IsChanged = true;
					}

				}
				IsAutoSelect = false;

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		TextView ThrdDummyView = new TextView(ClassContext);
		GuideLayout.addView(ThrdDummyView, new RelativeLayout.LayoutParams(
				ScreenPos.CONDIMENTEMPTYSIZE, ScreenPos.GuideLineSize));

		final ExtCheckBox CheckBox2 = new ExtCheckBox(ClassContext);
		CheckBox2.setChecked(KeyPGM.DoNotPrintReport7());
		CheckBox2.setText(SysMsg.GetPGMText(SysMsg.PGM_NO_PRINT_REPORT));
		CheckBox2.setTextColor(Color.BLACK);
		GuideLayout.addView(CheckBox2, new RelativeLayout.LayoutParams(
				ScreenPos.CHECKBOXWIDTHSIZE,
				LinearLayout.LayoutParams.WRAP_CONTENT));		
		// Keeps report 7's no-print flag equal to the box's checked state.
		CheckBox2.setOnClickListener(arg0 -> {
            KeyPGM.SetNotPrintReport7(CheckBox2.isChecked());
            FuncKeySet.IsChanged = true;
        });

	}	
	private void CreateReport8Setting() {


		// Eighth report row, with the same spinner, spacer and check box sequence.
		LinearLayout GuideLayout = AddNextLine(null);
		Spinner DtlTypeSpinner = new Spinner(ClassContext);
		GuideLayout.addView(DtlTypeSpinner, new RelativeLayout.LayoutParams(
				ScreenPos.SPINNERWIDTHSIZE, LinearLayout.LayoutParams.MATCH_PARENT));
		int SelectID = 0;
		int CountID = 0;

		List<FuncKeysDB.FuncKeyData> AllData = new ArrayList<FuncKeysDB.FuncKeyData>();
		RepCodeDB MyDB = new RepCodeDB();
		AllData = MyDB.GetAllDtlTypeData();
		List<String> Layout = new ArrayList<String>();
		for (FuncKeysDB.FuncKeyData RepData : GetReportSelection(AllData)) {
			int RepNo = RepData.ItemPGM.GetDigitData(1, 3);
			// Looks up report 8's stored number. No match leaves the first entry shown.
			if (RepNo == KeyPGM.GetReport8())
				SelectID = CountID;
			CountID++;
			Layout.add(RepData.ItemText.trim());
		}
		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
				ClassContext, android.R.layout.simple_spinner_item, Layout);

		// Drop down layout style - list view with radio button
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		DtlTypeSpinner.setAdapter(dataAdapter);
		DtlTypeSpinner.setSelection(SelectID);
		DtlTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			// Prevents the starting selection from being written back as an edit for report 8.
			boolean IsAutoSelect = true;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()){
					TextView myText = (TextView) view;
					myText.setTextSize(25);
				}
				if (!IsAutoSelect) {
					FuncKeysDB.FuncKeyData MyKeyData = new RepCodeDB()
							.GetDtlTypeByName(DtlTypeSpinner.getSelectedItem()
									.toString());
					// Report 8 takes the number of the database entry whose name matches the
					// selection.
					KeyPGM.SetReport8(MyKeyData.ItemPGM.GetDigitData(1, 3));
					if (!IsAutoSelect) {
						FuncKeySet.IsChanged = true;
					}

				}
				IsAutoSelect = false;

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		TextView ThrdDummyView = new TextView(ClassContext);
		GuideLayout.addView(ThrdDummyView, new RelativeLayout.LayoutParams(
				ScreenPos.CONDIMENTEMPTYSIZE, ScreenPos.GuideLineSize));

		final ExtCheckBox CheckBox2 = new ExtCheckBox(ClassContext);
		CheckBox2.setChecked(KeyPGM.DoNotPrintReport8());
		CheckBox2.setText(SysMsg.GetPGMText(SysMsg.PGM_NO_PRINT_REPORT));
		CheckBox2.setTextColor(Color.BLACK);
		GuideLayout.addView(CheckBox2, new RelativeLayout.LayoutParams(
				ScreenPos.CHECKBOXWIDTHSIZE,
				LinearLayout.LayoutParams.WRAP_CONTENT));		
		// Report 8's no-print flag, saved on each click.
		CheckBox2.setOnClickListener(arg0 -> {
            KeyPGM.SetNotPrintReport8(CheckBox2.isChecked());
            FuncKeySet.IsChanged = true;
        });

	}
	private void CreateReport9Setting() {


		// Ninth and last report row. Nothing else is added to the screen after it.
		LinearLayout GuideLayout = AddNextLine(null);
		Spinner DtlTypeSpinner = new Spinner(ClassContext);
		GuideLayout.addView(DtlTypeSpinner, new RelativeLayout.LayoutParams(
				ScreenPos.SPINNERWIDTHSIZE, LinearLayout.LayoutParams.MATCH_PARENT));
		int SelectID = 0;
		int CountID = 0;

		List<FuncKeysDB.FuncKeyData> AllData = new ArrayList<FuncKeysDB.FuncKeyData>();
		RepCodeDB MyDB = new RepCodeDB();
		AllData = MyDB.GetAllDtlTypeData();
		List<String> Layout = new ArrayList<String>();
		for (FuncKeysDB.FuncKeyData RepData : GetReportSelection(AllData)) {
			int RepNo = RepData.ItemPGM.GetDigitData(1, 3);
			// Finds report 9's position in the filtered list, defaulting to 0.
			if (RepNo == KeyPGM.GetReport9())
				SelectID = CountID;
			CountID++;
			Layout.add(RepData.ItemText.trim());
		}
		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
				ClassContext, android.R.layout.simple_spinner_item, Layout);

		// Drop down layout style - list view with radio button
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		DtlTypeSpinner.setAdapter(dataAdapter);
		DtlTypeSpinner.setSelection(SelectID);
		DtlTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			// The first callback after setSelection is dropped, so report 9 keeps its loaded value
			// until the user picks another entry.
			boolean IsAutoSelect = true;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()){
					TextView myText = (TextView) view;
					myText.setTextSize(25);
				}
				if (!IsAutoSelect) {
					FuncKeysDB.FuncKeyData MyKeyData = new RepCodeDB()
							.GetDtlTypeByName(DtlTypeSpinner.getSelectedItem()
									.toString());
					// Stores report 9's new number, taken from the entry found by its shown name.
					KeyPGM.SetReport9(MyKeyData.ItemPGM.GetDigitData(1, 3));
					if (!IsAutoSelect) {
						FuncKeySet.IsChanged = true;
					}

				}
				IsAutoSelect = false;

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		TextView ThrdDummyView = new TextView(ClassContext);
		GuideLayout.addView(ThrdDummyView, new RelativeLayout.LayoutParams(
				ScreenPos.CONDIMENTEMPTYSIZE, ScreenPos.GuideLineSize));

		final ExtCheckBox CheckBox2 = new ExtCheckBox(ClassContext);
		CheckBox2.setChecked(KeyPGM.DoNotPrintReport9());
		CheckBox2.setText(SysMsg.GetPGMText(SysMsg.PGM_NO_PRINT_REPORT));
		CheckBox2.setTextColor(Color.BLACK);
		GuideLayout.addView(CheckBox2, new RelativeLayout.LayoutParams(
				ScreenPos.CHECKBOXWIDTHSIZE,
				LinearLayout.LayoutParams.WRAP_CONTENT));		
		// Last handler on the screen: it saves report 9's no-print flag and marks the key as
		// changed.
		CheckBox2.setOnClickListener(arg0 -> {
            KeyPGM.SetNotPrintReport9(CheckBox2.isChecked());
            FuncKeySet.IsChanged = true;
        });

	}	
}
