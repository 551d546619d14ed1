package de.gartemex.android.cashreg.pgm;

import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.system.AddItemDB;
import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.database.system.GroupDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.SubDepartmentDB;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.pgm.ItemDataPGM;
import de.gartemex.android.cashreg.pgm.table.RspFunc;
import java.util.List;

/**
 * Screen for editing an item's price level, its department, sub-department and group links, and
 * whether the item follows its department. Choices are written into PluData, AddData and PGMData
 * as they are made.
 */
public class ItemSetting extends PGMDisplay implements RspFunc {

	/**
	 * IsChanged stays false until the user changes a value. Selections made while building the
	 * screen do not count.
	 */
	private boolean IsChanged = false;
	private boolean IsNewItem = true;

	/**
	 * A running counter that gives each created group and spinner its own view id.
	 */
	private int ItemPGMID = 0;
	private ItemDataPGM PGMData = new ItemDataPGM();
	private ItemDB.ItemPGMData PluData = new ItemDB.ItemPGMData();

	private int KindOfPGM = 0;

	private AddItemDB.AddItemData AddData = new AddItemDB.AddItemData();

	RadioGroup.OnCheckedChangeListener PriceGroup_1;
	RadioGroup.OnCheckedChangeListener PriceGroup_2;
	RadioGroup.OnCheckedChangeListener PriceGroup_3;

	/**
	 * Builds three rows of three radio buttons for levels 1 to 9. Listeners make them act as one
	 * group.
	 */
	private void CreateItemPriceLevel() {
		// The level is kept before it is cleared, so a stored level of 1 still checks the first
		// button. Levels 0 and 1 both check button 1. A level outside 0 to 9 leaves no button
		// checked.
		int PriceLevel = PluData.PriceLevel;
		if (PluData.PriceLevel == 1) {
			// Clear possible wrong value
			PluData.PriceLevel = 0;
		}

		int ID = 0;

		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_SHFTPRICE), Color.BLACK);

		final RadioGroup PriceLevelGroup = new RadioGroup(this);
		PriceLevelGroup.setOrientation(LinearLayout.HORIZONTAL);
		PriceLevelGroup.setGravity(Gravity.CENTER_VERTICAL);
		PriceLevelGroup.setId(ItemPGMID++);
		GuideLayout.addView(PriceLevelGroup, new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, ScreenPos.GuideLineSize));

		RadioButton ItemLevel_1 = new RadioButton(this);
		// Button ids are fixed at 1 to 9 and equal the price level. Group ids come from the
		// ItemPGMID counter instead.
		ItemLevel_1.setId(ID + 1);
		ItemLevel_1.setText(SysMsg.GetPGMText(SysMsg.PGM_PRICE_1));
		ItemLevel_1.setTextColor(Color.BLACK);
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
			ItemLevel_1.setTextSize(25);
		}
		ItemLevel_1.setChecked(false);
		if ((PriceLevel == 0) || (PriceLevel == 1)) {
			ItemLevel_1.setChecked(true);
		}
		PriceLevelGroup.addView(ItemLevel_1, 0, new RelativeLayout.LayoutParams(
				ScreenPos.RADIOWIDTHSIZE, LinearLayout.LayoutParams.WRAP_CONTENT));
		RadioButton ItemLevel_2 = new RadioButton(this);
		ItemLevel_2.setId(ID + 2);
		ItemLevel_2.setText(SysMsg.GetPGMText(SysMsg.PGM_PRICE_2));
		ItemLevel_2.setTextColor(Color.BLACK);
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
			ItemLevel_2.setTextSize(25);
		}
		ItemLevel_2.setChecked(false);
		if (PriceLevel == 2) {
			ItemLevel_2.setChecked(true);
		}
		PriceLevelGroup.addView(ItemLevel_2, 1, new RelativeLayout.LayoutParams(
				ScreenPos.RADIOWIDTHSIZE, LinearLayout.LayoutParams.WRAP_CONTENT));
		RadioButton ItemLevel_3 = new RadioButton(this);
		ItemLevel_3.setId(ID + 3);
		ItemLevel_3.setText(SysMsg.GetPGMText(SysMsg.PGM_PRICE_3));
		ItemLevel_3.setTextColor(Color.BLACK);
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
			ItemLevel_3.setTextSize(25);
		}
		ItemLevel_3.setChecked(false);
		if (PriceLevel == 3) {
			ItemLevel_3.setChecked(true);
		}
		PriceLevelGroup.addView(ItemLevel_3, 2, new RelativeLayout.LayoutParams(
				ScreenPos.RADIOWIDTHSIZE, LinearLayout.LayoutParams.WRAP_CONTENT));

		GuideLayout = AddNextLine(null, Color.BLACK);

		final RadioGroup PriceLevelGroup_2 = new RadioGroup(this);
		PriceLevelGroup_2.setOrientation(LinearLayout.HORIZONTAL);
		PriceLevelGroup_2.setGravity(Gravity.CENTER_VERTICAL);
		PriceLevelGroup_2.setId(ItemPGMID++);
		GuideLayout.addView(PriceLevelGroup_2, new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, ScreenPos.GuideLineSize));

		RadioButton ItemLevel_4 = new RadioButton(this);
		ItemLevel_4.setId(ID + 4);
		ItemLevel_4.setText(SysMsg.GetPGMText(SysMsg.PGM_PRICE_4));
		ItemLevel_4.setTextColor(Color.BLACK);
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
			ItemLevel_4.setTextSize(25);
		}
		ItemLevel_4.setChecked(false);
		if (PriceLevel == 4) {
			ItemLevel_4.setChecked(true);
		}
		PriceLevelGroup_2.addView(ItemLevel_4, 0, new RelativeLayout.LayoutParams(
				ScreenPos.RADIOWIDTHSIZE, LinearLayout.LayoutParams.WRAP_CONTENT));
		RadioButton ItemLevel_5 = new RadioButton(this);
		ItemLevel_5.setId(ID + 5);
		ItemLevel_5.setText(SysMsg.GetPGMText(SysMsg.PGM_PRICE_5));
		ItemLevel_5.setTextColor(Color.BLACK);
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
			ItemLevel_5.setTextSize(25);
		}
		ItemLevel_5.setChecked(false);
		if (PriceLevel == 5) {
			ItemLevel_5.setChecked(true);
		}
		PriceLevelGroup_2.addView(ItemLevel_5, 1, new RelativeLayout.LayoutParams(
				ScreenPos.RADIOWIDTHSIZE, LinearLayout.LayoutParams.WRAP_CONTENT));
		RadioButton ItemLevel_6 = new RadioButton(this);
		ItemLevel_6.setId(ID + 6);
		ItemLevel_6.setText(SysMsg.GetPGMText(SysMsg.PGM_PRICE_6));
		ItemLevel_6.setTextColor(Color.BLACK);
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
			ItemLevel_6.setTextSize(25);
		}
		ItemLevel_6.setChecked(false);
		if (PriceLevel == 6) {
			ItemLevel_6.setChecked(true);
		}
		PriceLevelGroup_2.addView(ItemLevel_6, 2, new RelativeLayout.LayoutParams(
				ScreenPos.RADIOWIDTHSIZE, LinearLayout.LayoutParams.WRAP_CONTENT));

		GuideLayout = AddNextLine(null, Color.BLACK);

		final RadioGroup PriceLevelGroup_3 = new RadioGroup(this);
		PriceLevelGroup_3.setOrientation(LinearLayout.HORIZONTAL);
		PriceLevelGroup_3.setGravity(Gravity.CENTER_VERTICAL);
		PriceLevelGroup_3.setId(ItemPGMID++);
		GuideLayout.addView(PriceLevelGroup_3, new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, ScreenPos.GuideLineSize));

		RadioButton ItemLevel_7 = new RadioButton(this);
		ItemLevel_7.setId(ID + 7);
		ItemLevel_7.setText(SysMsg.GetPGMText(SysMsg.PGM_PRICE_7));
		ItemLevel_7.setTextColor(Color.BLACK);
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
			ItemLevel_7.setTextSize(25);
		}
		ItemLevel_7.setChecked(false);
		if (PriceLevel == 7) {
			ItemLevel_7.setChecked(true);
		}
		PriceLevelGroup_3.addView(ItemLevel_7, 0, new RelativeLayout.LayoutParams(
				ScreenPos.RADIOWIDTHSIZE, LinearLayout.LayoutParams.WRAP_CONTENT));
		RadioButton ItemLevel_8 = new RadioButton(this);
		ItemLevel_8.setId(ID + 8);
		ItemLevel_8.setText(SysMsg.GetPGMText(SysMsg.PGM_PRICE_8));
		ItemLevel_8.setTextColor(Color.BLACK);
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
			ItemLevel_8.setTextSize(25);
		}
		ItemLevel_8.setChecked(false);
		if (PriceLevel == 8) {
			ItemLevel_8.setChecked(true);
		}
		PriceLevelGroup_3.addView(ItemLevel_8, 1, new RelativeLayout.LayoutParams(
				ScreenPos.RADIOWIDTHSIZE, LinearLayout.LayoutParams.WRAP_CONTENT));
		RadioButton ItemLevel_9 = new RadioButton(this);
		ItemLevel_9.setId(ID + 9);
		ItemLevel_9.setText(SysMsg.GetPGMText(SysMsg.PGM_PRICE_9));
		ItemLevel_9.setTextColor(Color.BLACK);
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
			ItemLevel_9.setTextSize(25);
		}
		ItemLevel_9.setChecked(false);
		if (PriceLevel == 9) {
			ItemLevel_9.setChecked(true);
		}
		PriceLevelGroup_3.addView(ItemLevel_9, 2, new RelativeLayout.LayoutParams(
				ScreenPos.RADIOWIDTHSIZE, LinearLayout.LayoutParams.WRAP_CONTENT));

		// the three rows act as one radio group: checking in one row clears the others
		PriceLevelGroup
				.setOnCheckedChangeListener(PriceGroup_1 = new RadioGroup.OnCheckedChangeListener() {

					// Ignores negative ids: clearCheck reports -1 to the listener. The button ids
					// 1 to 9 are the price levels themselves, so arg1 is stored as the level
					// directly.
					@Override
					public void onCheckedChanged(RadioGroup arg0, int arg1) {
						if (arg1 > 0) {
							// Each other row's listener is detached around clearCheck so the clear
							// does not re-enter these handlers and overwrite the level just
							// picked. It is then reattached. The listener fields are read only
							// when a click arrives, after all three have been assigned below.
							PriceLevelGroup_2.setOnCheckedChangeListener(null);
							PriceLevelGroup_2.clearCheck();
							PriceLevelGroup_2.setOnCheckedChangeListener(PriceGroup_2);
							PriceLevelGroup_3.setOnCheckedChangeListener(null);
							PriceLevelGroup_3.clearCheck();
							PriceLevelGroup_3.setOnCheckedChangeListener(PriceGroup_3);
							PluData.PriceLevel = arg1;

							// Button 1 maps back to level 0, matching the load step, so levels 0
							// and 1 are stored the same. The other rows hold ids 4 to 9 and need
							// no such mapping.
							if (PluData.PriceLevel == 1) {
								// Cleared wrong value
								PluData.PriceLevel = 0;
							}

							IsChanged = true;
							IsNewItem = true;
						}
					}
				});
		PriceLevelGroup_2
				.setOnCheckedChangeListener(PriceGroup_2 = new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup arg0, int arg1) {
						if (arg1 > 0) {
							PriceLevelGroup.setOnCheckedChangeListener(null);
							PriceLevelGroup.clearCheck();
							PriceLevelGroup.setOnCheckedChangeListener(PriceGroup_1);
							PriceLevelGroup_3.setOnCheckedChangeListener(null);
							PriceLevelGroup_3.clearCheck();
							PriceLevelGroup_3.setOnCheckedChangeListener(PriceGroup_3);
							PluData.PriceLevel = arg1;
							IsNewItem = true;
							IsChanged = true;
						}
					}
				});
		PriceLevelGroup_3
				.setOnCheckedChangeListener(PriceGroup_3 = new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup arg0, int arg1) {
						if (arg1 > 0) {
							PriceLevelGroup.setOnCheckedChangeListener(null);
							PriceLevelGroup.clearCheck();
							PriceLevelGroup.setOnCheckedChangeListener(PriceGroup_1);
							PriceLevelGroup_2.setOnCheckedChangeListener(null);
							PriceLevelGroup_2.clearCheck();
							PriceLevelGroup_2.setOnCheckedChangeListener(PriceGroup_2);
							PluData.PriceLevel = arg1;
							IsChanged = true;
							IsNewItem = true;
						}
					}
				});
	}

	private void CreateItemSubDeptLink() {
		LinearLayout GuideLayout = AddNextLine(
				SysMsg.GetPGMText(SysMsg.PGM_SUB_DEPARTMENT_LINK), Color.BLACK);

		final Spinner DeptLinkSpinner = new Spinner(this);
		DeptLinkSpinner.setId(ItemPGMID++);
		GuideLayout.addView(DeptLinkSpinner, new RelativeLayout.LayoutParams(
				ScreenPos.SPINNERWIDTHSIZE, LinearLayout.LayoutParams.MATCH_PARENT));

		SubDepartmentDB SubDeptDB = new SubDepartmentDB();
		List<String> Layout = SubDeptDB.GetAllDepartment();
		// Index 0 is reserved for the no-link entry, which shifts every stored name up by one
		// position.
		Layout.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOLINK));

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, Layout);

		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		DeptLinkSpinner.setAdapter(dataAdapter);

		// The sub-department link is kept in AddData, not in the item record.
		String DeptLink = AddData.SubdeptLink.trim();
		// The search starts at 1 so the no-link entry at index 0 is never matched. The match
		// ignores case and padding, and the first match wins. With no match the spinner stays on
		// no-link.
		for (int i = 1; i < Layout.size(); i++) {
			if (Layout.get(i).trim().equalsIgnoreCase(DeptLink)) {
				DeptLinkSpinner.setSelection(i);
				break;
			}
		}

		DeptLinkSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// The first onItemSelected comes from the initial selection, not the user, so it
			// stores the link but does not set IsChanged.
			boolean IsAutoSelect = true;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// On landscape full-HD displays the shown text is enlarged. The view is a TextView
				// because the adapter uses simple_spinner_item.
				if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
					((TextView) view).setTextSize(25);
				}
				// For an ArrayAdapter the item id is the position, so 0 is the inserted no-link
				// entry. It is stored as a single space.
				if (DeptLinkSpinner.getSelectedItemId() > 0) {
					AddData.SubdeptLink = DeptLinkSpinner.getSelectedItem().toString();
				} else {
					AddData.SubdeptLink = " ";
				}

				if (IsAutoSelect != true) {
					IsChanged = true;
				}
				IsAutoSelect = false;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	private void CreateItemDeptLink() {
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_DEPTLINK), Color.BLACK);

		final Spinner DeptLinkSpinner = new Spinner(this);
		DeptLinkSpinner.setId(ItemPGMID++);
		GuideLayout.addView(DeptLinkSpinner, new RelativeLayout.LayoutParams(
				ScreenPos.SPINNERWIDTHSIZE, LinearLayout.LayoutParams.MATCH_PARENT));

		DepartmentDB DeptDB = new DepartmentDB();
		List<String> Layout = DeptDB.GetAllDepartment();
		Layout.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOLINK));

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, Layout);

		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		DeptLinkSpinner.setAdapter(dataAdapter);

		String DeptLink = PluData.DeptLink.trim();
		for (int i = 1; i < Layout.size(); i++) {
			if (Layout.get(i).trim().equalsIgnoreCase(DeptLink)) {
				DeptLinkSpinner.setSelection(i);
				break;
			}
		}

		DeptLinkSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			boolean IsAutoSelect = true;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
					((TextView) view).setTextSize(25);
				}
				if (DeptLinkSpinner.getSelectedItemId() > 0) {
					PluData.DeptLink = DeptLinkSpinner.getSelectedItem().toString();
				} else {
					PluData.DeptLink = " ";
				}

				if (IsAutoSelect != true) {
					IsChanged = true;
				}
				IsAutoSelect = false;

				// For program kinds 21 and 23 a department change also sets IsNewItem.
				if ((KindOfPGM == 21) || (KindOfPGM == 23)) {
					IsNewItem = true;
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		TextView ThrdDummyView = new TextView(this);
		GuideLayout.addView(ThrdDummyView, new RelativeLayout.LayoutParams(
				ScreenPos.CONDIMENTEMPTYSIZE,
				ScreenPos.GuideLineSize));

		// The follow-department checkbox is not shown for program kind 4.
		if (KindOfPGM != 4) {
			final CheckBox CheckBox1 = new ExtCheckBox(this);
			CheckBox1.setChecked(PGMData.IsItemFollowsDepartment());
			CheckBox1.setText(SysMsg.GetPGMText(SysMsg.PGM_ITEMFOLLOWDEPT));
			CheckBox1.setTextColor(Color.BLACK);
			GuideLayout.addView(CheckBox1, new RelativeLayout.LayoutParams(
					ScreenPos.CHECKBOXWIDTHSIZE,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			CheckBox1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					int Delay = 100;
					if (android.os.Build.MODEL.trim().compareToIgnoreCase(
							MainActivity.getMainContext().getString(
									R.string.VR100)) == 0) {
						Delay = 150;
					}
					// The flag is stored before DoUpdate is posted, so the delayed call sees the
					// new value. The delay is 100 ms, or 150 ms when the device model matches the
					// VR100 string.
					PGMData.SetItemFollowsDepartment(CheckBox1.isChecked());
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {
							DoUpdate();
						}

					}, Delay);
					// This also sets the IsChanged flag held in FuncKeySet, besides this screen's
					// own flag.
					FuncKeySet.IsChanged = true;
				}
			});
		}
	}

	private void CreateItemGroupLink() {
		int ActiveColor = Color.BLACK;
		// group link is shown inactive if department follow is enabled
		if (PGMData.IsItemFollowsDepartment()) {
			ActiveColor = Color.GRAY;
		}
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_GROUPLINK), ActiveColor);

		final Spinner GroupLinkSpinner = new Spinner(this);
		GroupLinkSpinner.setId(ItemPGMID++);
		GuideLayout.addView(GroupLinkSpinner, new RelativeLayout.LayoutParams(
				ScreenPos.SPINNERWIDTHSIZE, LinearLayout.LayoutParams.MATCH_PARENT));

		GroupDB GrpDB = new GroupDB();
		List<String> Layout = GrpDB.GetAllGroups();
		Layout.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOLINK));

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, Layout);

		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		GroupLinkSpinner.setAdapter(dataAdapter);

		String GroupLink = PluData.GroupLink.trim();
		for (int i = 1; i < Layout.size(); i++) {
			if (Layout.get(i).trim().equalsIgnoreCase(GroupLink)) {
				GroupLinkSpinner.setSelection(i);
				break;
			}
		}

		GroupLinkSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			boolean IsAutoSelect = true;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
					((TextView) view).setTextSize(25);
				}
				// Position 0 is the no-link entry and is stored as a single space, as for the
				// department spinners.
				if (GroupLinkSpinner.getSelectedItemId() > 0) {
					PluData.GroupLink = GroupLinkSpinner.getSelectedItem().toString();
				} else {
					PluData.GroupLink = " ";
				}

				if (IsAutoSelect != true) {
					IsChanged = true;
				}
				IsAutoSelect = false;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}
}
