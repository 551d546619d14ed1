package de.gartemex.android.cashreg.pgm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.system.AddItemDB;
import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.database.system.GroupDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.SubDepartmentDB;
import de.gartemex.android.cashreg.device.ScannerDriver;
import de.gartemex.android.cashreg.library.ColorAdapter;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.library.ScanCodeLib;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.main.pgm.ItemDataPGM;
import de.gartemex.android.cashreg.pgm.journal.DeptJournal;
import de.gartemex.android.cashreg.pgm.journal.GroupJournal;
import de.gartemex.android.cashreg.pgm.journal.ItemJournal;
import de.gartemex.android.cashreg.pgm.journal.SubDeptJournal;
import de.gartemex.android.cashreg.pgm.table.RspFunc;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings screen for one record of the kind set in KindOfPGM (1 and 21 item, 2 department, 3
 * group, 4 sub-department); it also receives scanner, Dallas and NFC input through RspFunc.
 */
public class ItemSetting extends PGMDisplay implements RspFunc {

	private ErrorGuide PGMErrorGuide;
	EditText RandomCodeInput;
	private boolean IsChanged = false;
	private int ItemPGMID = 0;
	private ItemDataPGM PGMData = new ItemDataPGM();
	private ItemDB.ItemPGMData PluData = new ItemDB.ItemPGMData();
	private int KindOfPGM = 0;
	private AddItemDB.AddItemData AddData = new AddItemDB.AddItemData();

	private void CreateKeyBoard() {
		LinearLayout GuideLayout;
		ArrayAdapter<String> dataAdapter;

		/** Key's size selection **/
		GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_KEYWIDTH), Color.BLACK);
		Spinner KeyWidthSpinner = new Spinner(this);
		// Each spinner takes the next number from ItemPGMID as its view id.
		KeyWidthSpinner.setId(ItemPGMID++);
		GuideLayout.addView(KeyWidthSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		List<String> Layout = new ArrayList<String>();
		Layout.add(SysMsg.GetPGMText(SysMsg.PGM_KEY_AUTOWIDTH));
		Layout.add(SysMsg.GetPGMText(SysMsg.PGM_KEY_6WIDTH));
		Layout.add(SysMsg.GetPGMText(SysMsg.PGM_KEY_5WIDTH));
		Layout.add(SysMsg.GetPGMText(SysMsg.PGM_KEY_4WIDTH));
		Layout.add(SysMsg.GetPGMText(SysMsg.PGM_KEY_3WIDTH));
		dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Layout);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		KeyWidthSpinner.setAdapter(dataAdapter);
		// Only stored widths 3 to 6 have an entry; any other value, including 0, shows the auto
		// entry.
		switch (PluData.KeyWidth) {
			case 6:
				KeyWidthSpinner.setSelection(1);
				break;
			case 5:
				KeyWidthSpinner.setSelection(2);
				break;
			case 4:
				KeyWidthSpinner.setSelection(3);
				break;
			case 3:
				KeyWidthSpinner.setSelection(4);
				break;
			default:
				KeyWidthSpinner.setSelection(0);
				break;
		}
		// setSelection runs before this listener is attached, yet the spinner still reports that
		// first selection once it is laid out. IsAutoSelect swallows that one call, so IsChanged
		// is set only when the user picks a value. The same pattern is used by every spinner
		// below.
		KeyWidthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			boolean IsAutoSelect = true;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int pos, long id) {

				if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
					((TextView)view).setTextSize(25);
				}

				// ArrayAdapter item ids equal positions, so this is the list index. Position maps
				// to width as 0 to 0 (auto), 1 to 6, 2 to 5, 3 to 4, 4 to 3, the inverse of the
				// switch above.
				int KeyPos = (int) (KeyWidthSpinner.getSelectedItemId());
				switch (KeyPos) {
					case 3:
						PluData.KeyWidth = 4;
						break;
					case 2:
						PluData.KeyWidth = 5;
						break;
					case 1:
						PluData.KeyWidth = 6;
						break;
					case 4:
						PluData.KeyWidth = 3;
						break;
					case 0:
						PluData.KeyWidth = 0;
						break;
				}
				if (!IsAutoSelect) {
					IsChanged = true;
				}
				IsAutoSelect = false;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		/** Key's heigth selection **/
		GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_KEYHIGTH), Color.BLACK);
		Spinner KeyHeigthSpinner = new Spinner(this);
		KeyHeigthSpinner.setId(ItemPGMID++);
		GuideLayout.addView(KeyHeigthSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		List<String> HeigthLayout = new ArrayList<String>();
		HeigthLayout.add(SysMsg.GetPGMText(SysMsg.PGM_KEY_AUTOHEIGTH));
		HeigthLayout.add(SysMsg.GetPGMText(SysMsg.PGM_KEY_NORMALHEIGTH));
		HeigthLayout.add(SysMsg.GetPGMText(SysMsg.PGM_KEY_ONEHALFHEIGTH));
		HeigthLayout.add(SysMsg.GetPGMText(SysMsg.PGM_KEY_DOUBLEHEIGTH));
		ArrayAdapter<String> HeigthAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				HeigthLayout);
		HeigthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		KeyHeigthSpinner.setAdapter(HeigthAdapter);
		// The height is stored as the list position itself, so a stored value past the four
		// entries is reset to auto (0) before it is used as a selection index.
		if (PluData.KeyHigth >= HeigthLayout.size()) {
			PluData.KeyHigth = 0;
		}
		KeyHeigthSpinner.setSelection(PluData.KeyHigth);
		KeyHeigthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			boolean IsAutoSelect = true;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int pos, long id) {

				if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
					((TextView)view).setTextSize(25);
				}

				PluData.KeyHigth = (int) KeyHeigthSpinner.getSelectedItemId();
				if (!IsAutoSelect) {
					IsChanged = true;
				}
				IsAutoSelect = false;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}


	private void CreateDeptArea() {
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_DEPARTMENMAIN),
				Color.BLACK);

		// Only 1 (top) and 2 (bottom) are valid. 0 becomes 1 and anything above 2 becomes 2, so
		// the spinner below always has a matching entry.
		if (PluData.KeyBoardPos == 0) {
			PluData.KeyBoardPos = 1;
		} else if (PluData.KeyBoardPos > 2) {
			PluData.KeyBoardPos = 2;
		}

		Spinner KeyWidthSpinner = new Spinner(this);
		GuideLayout.addView(KeyWidthSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		List<String> Layout = new ArrayList<String>();
		Layout.add(SysMsg.GetPGMText(SysMsg.PGM_DEPARTMENT_TOP));
		Layout.add(SysMsg.GetPGMText(SysMsg.PGM_DEPARTMENT_BUTTON));
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Layout);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		KeyWidthSpinner.setAdapter(dataAdapter);
		if (PluData.KeyBoardPos == 2) {
			KeyWidthSpinner.setSelection(1);
		} else {
			KeyWidthSpinner.setSelection(0);
		}
		KeyWidthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			boolean IsAutoSelect = true;
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int pos, long id) {
				if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
					((TextView)view).setTextSize(25);
				}

				// Position 0 stores 1 and position 1 stores 2, matching the normalisation above.
				int KeyPos = (int) (KeyWidthSpinner.getSelectedItemId());
				if (KeyPos == 0) {
					PluData.KeyBoardPos = 1;
				} else {
					PluData.KeyBoardPos = 2;
				}
				if (!IsAutoSelect) {
					IsChanged = true;
				}
				IsAutoSelect = false;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private void CreateItemColor() {
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_KEYTAXCHANGECOLOR),
				Color.BLACK, ScreenPos.COLORHEIGTHSIZE);
		Spinner TextColorSpinner = new Spinner(this);
		GuideLayout.addView(TextColorSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		List<String> Layout = new ArrayList<String>();
		TextColorSpinner.setAdapter(new ColorAdapter(this, R.layout.color_spinner, Layout));
		TextColorSpinner.setSelection(PGMData.GetChangeColor());
		TextColorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			boolean IsAutoSelect = true;
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int pos, long id) {
				// getSelectedItemPosition is -1 when nothing is selected, so any position not
				// above 0 is stored as colour 0.
				if (TextColorSpinner.getSelectedItemPosition() > 0) {
					PGMData.SetChangeColor(TextColorSpinner.getSelectedItemPosition());
				} else {
					PGMData.SetChangeColor(0);
				}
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

	/*******************************************************************/
	/**/
	/* 外部機器から機器メッセージを受け取ってこの画面 にリダイレクトするメッセージフック **/
	/**/
	/*******************************************************************/
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		LogCat.LogInfo("dispatchKeyEvent " + event.getKeyCode());
		// Key code 66 is Enter. It is consumed here and passed to ScannerDriver, so it never
		// reaches the focused view.
		if (event.getKeyCode() == 66) {
			ScannerDriver.StartUSBScanCode();
			return true;
		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		ScannerDriver.StartKeyToScanCode(keyCode, event);
		return super.onKeyDown(keyCode, event);

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		ScannerDriver.AddKeyToScanCode(keyCode, event);
		return super.onKeyDown(keyCode, event);
	}

	/* Scanner device message hook **/
	@Override
	public int ExecuteScanner(String EANCode) {
		ScanCodeLib.NonPLUItem NPItem = (new ScanCodeLib()).GetNonPluData(EANCode);
		// Kind 0 carries a price in the code: the extracted code replaces the scanned text and the
		// price is copied into the record. Kind 1 only replaces the code.
		if (NPItem.KindOfCode == 0) {
			EANCode = NPItem.Code;
			PluData.Price.SetEBCD(NPItem.Price);
		}
		if (NPItem.KindOfCode == 1) {
			EANCode = NPItem.Code;
		}
		// Kinds 2 and 3 are rejected. Every other result, including kinds this screen does not
		// name, fills the code field with the text as it stands at this point.
		if ((NPItem.KindOfCode != 2) && (NPItem.KindOfCode != 3)) {
			RandomCodeInput.setText(EANCode);
			PluData.RandomCode = EANCode;
			return 0;
		}
		// 47 is returned for any input this screen does not accept. The Dallas and NFC hooks below
		// always return it.
		return 47;
	}

	@Override
	public int ExecuteDallasKey(String DallasID) {
		return 47;
	}

	@Override
	public int ExecuteNFCKey(String NFCID) {
		return 47;
	}

	@Override
	public Context GetMainContext() {
		return this;
	}

	@Override
	public RelativeLayout GetMainLayout() {
		return MainLayout;
	}

	@Override
	public int ExecuteDelButton() {
		PGMErrorGuide.ClearError();

		Intent intent = new Intent();
		// Only a record that is already stored (DBRecNo above 0) is deleted. A new, unsaved record
		// just closes the screen with result 0.
		if (PluData.DBRecNo > 0) {
			switch (KindOfPGM) {
				// An item also has its additional data removed and is taken out of ItemTable after
				// the database row and the journal entry.
				case 1:
				case 21:
					(new ItemDB()).DeleteData(PluData);
					(new ItemJournal()).StoreItemDelete(PluData, MyContext);
					// delete the additional item data as well
					(new AddItemDB()).DeleteData(AddData);
					ItemTable.DeleteItem(PluData);
					break;
				case 2:
					(new DepartmentDB()).DeleteData(PluData);
					(new DeptJournal()).StoreItemDelete(PluData, MyContext);
					break;
				case 3:
					(new GroupDB()).DeleteData(PluData.DBRecNo);
					(new GroupJournal()).StoreItemDelete(PluData, MyContext);
					break;
				case 4:
					(new SubDepartmentDB()).DeleteData(PluData);
					(new SubDeptJournal()).StoreItemDelete(PluData, MyContext);
					break;
			}
			// Result 1 tells the caller a stored record was handled; result 0 means nothing was
			// stored.
			setResult(1, intent);
		} else {
			setResult(0, intent);
		}
		finish();
		return 0;
	}

	@Override
	public int ExecuteBreakButton() {
		PGMErrorGuide.ClearError();
		return 0;
	}

	/**************************************************************************************/
	/* CREATE CATEGORY SELECTION **/
	/**************************************************************************************/
	private void CreateCategory() {
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_HOTEL_CONNECTION));
		Spinner MaxEntrySpinner = new Spinner(this);
		MaxEntrySpinner.setId(ItemPGMID++);
		GuideLayout.addView(MaxEntrySpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE,
				ScreenPos.GuideLineSize));
		List<String> MaxEntryList = new ArrayList<String>();
		MaxEntryList.add("0");
		MaxEntryList.add("1");
		MaxEntryList.add("2");
		MaxEntryList.add("3");
		MaxEntryList.add("4");
		MaxEntryList.add("5");
		MaxEntryList.add("6");
		MaxEntryList.add("7");
		ArrayAdapter<String> MaxEntryAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				MaxEntryList);
		MaxEntryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		MaxEntrySpinner.setAdapter(MaxEntryAdapter);
		// Categories 0 to 7 are listed in order, so the value doubles as the list index. A larger
		// stored value is reset to 0 before selection.
		if (PGMData.GetCategory() > 7) {
			PGMData.SetCategory(0);
		}
		MaxEntrySpinner.setSelection(PGMData.GetCategory());
		MaxEntrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			boolean IsAutoSelect = true;
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int pos, long id) {
				if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
					((TextView)view).setTextSize(25);
				}

				// The item id is the position, which equals the category number shown.
				PGMData.SetCategory((int) MaxEntrySpinner.getSelectedItemId());
				if (!IsAutoSelect) {
					IsChanged = true;
				}
				IsAutoSelect = false;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		TextView MaxEntryText = new TextView(this);
		MaxEntryText.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_CATEGORY));
		MaxEntryText.setTextColor(Color.BLACK);
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
			MaxEntryText.setTextSize(25);
		} else {
			MaxEntryText.setTextSize(16);
		}

		RelativeLayout.LayoutParams MaxEntryLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				ScreenPos.AddTextHigth);
		MaxEntryLayout.setMargins(15, 10, 0, 0);
		RelativeLayout MaxEntryView = new RelativeLayout(this);
		GuideLayout.addView(MaxEntryView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		MaxEntryView.addView(MaxEntryText, MaxEntryLayout);
	}

}
