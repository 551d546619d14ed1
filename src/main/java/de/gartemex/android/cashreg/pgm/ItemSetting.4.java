package de.gartemex.android.cashreg.pgm;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.database.system.GroupDB;
import de.gartemex.android.cashreg.database.system.GroupDB.GroupPGMData;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.ItemDB.ItemPGMData;
import de.gartemex.android.cashreg.database.system.SubDepartmentDB;
import de.gartemex.android.cashreg.library.ExtEditText;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.ItemDataPGM;
import de.gartemex.android.cashreg.pgm.table.RspFunc;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings screen for one record. KindOfPGM picks the table: 3 uses GroupDB, 2 DepartmentDB, 4
 * SubDepartmentDB, and any other value ItemDB.
 */
public class ItemSetting extends PGMDisplay implements RspFunc
{	private boolean IsChanged = false;
	EditText KeyNameInput;
	EditText RandomCodeInput;
	/*
	 * Flag if it is new creation
	 */
	private boolean IsNewItem = true;
	private String OldDeptName = "";
	private String ItemCode = "";
	private int	ItemPGMID = 0;
	private ItemDataPGM PGMData = new ItemDataPGM();
	private ItemPGMData PluData = new ItemPGMData();
	private int DBRecNo = 0;
	private int		KindOfPGM = 0;
	/**
	 * True only while the Done handler runs, to tell its own focus change apart from the user
	 * leaving the field.
	 */
	private	boolean	IsFromKey = false;

	private void CreateOrderUnit()
	{	LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_MEASURE_UNIT), Color.BLACK);
		Spinner MeasureUnitSpinner = new Spinner(this);
		GuideLayout.addView(MeasureUnitSpinner, new LayoutParams(ScreenPos.SPINNERWIDTHSIZE, LayoutParams.MATCH_PARENT));
		List<String> Layout = new ArrayList<String>();
		Layout.add(0, SysMsg.GetPGMText(SysMsg.PGM_ORDER_PIECE));
		Layout.add(1, SysMsg.GetPGMText(SysMsg.PGM_ORDER_WEIGTH));
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Layout);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		MeasureUnitSpinner.setAdapter(dataAdapter);
		// Position 0 means piece and 1 means weight, matching the listener below; reordering the
		// list would invert the stored flag.
		MeasureUnitSpinner.setSelection(PGMData.IsMeasureUnitWeigthEntry() ? 1 : 0);
		
		MeasureUnitSpinner.setOnItemSelectedListener(new OnItemSelectedListener()
		{	boolean	IsAutoSelect = true;
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
			{	if (ModelSupport.getInstance().IsLandscapeFullHDDisplay() == true)
				{	((TextView)view).setTextSize(25);
				}
				PGMData.SetMeasureUnitWeigthEntry(pos == 0 ? false : true);
				// The first callback comes from the initial setSelection, not from the user, so it
				// must not mark the entry as changed; only later selections set IsChanged.
				if (IsAutoSelect == false)
				{	IsChanged = true;
				}
				IsAutoSelect = false;
			}
			public void onNothingSelected(AdapterView<?> arg0)
			{
			}
		});
		
		/* Now price unit */
		GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_PRICE_UNIT), Color.BLACK);
		Spinner PriceUnitSpinner = new Spinner(this);
		GuideLayout.addView(PriceUnitSpinner, new LayoutParams(ScreenPos.SPINNERWIDTHSIZE, LayoutParams.MATCH_PARENT));
		List<String> PriceLayout = new ArrayList<String>();
		PriceLayout.add(0, SysMsg.GetPGMText(SysMsg.PGM_ORDER_PIECE));
		PriceLayout.add(1, SysMsg.GetPGMText(SysMsg.PGM_ORDER_WEIGTH));
		ArrayAdapter<String> PriceDataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, PriceLayout);
		PriceDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		PriceUnitSpinner.setAdapter(PriceDataAdapter);
		PriceUnitSpinner.setSelection(PGMData.IsPriceUnitWeigthEntry() ? 1 : 0);
		
		PriceUnitSpinner.setOnItemSelectedListener(new OnItemSelectedListener()
		{	boolean	IsAutoSelect = true;
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
			{	TextView MyView = (TextView)view;
				if (ModelSupport.getInstance().IsLandscapeFullHDDisplay() == true)
				{	MyView.setTextSize(25);
				}
				PGMData.SetPriceUnitWeigthEntry(pos == 0 ? false : true);
				if (IsAutoSelect == false)
				{	IsChanged = true;
				}
				IsAutoSelect = false;
			}
			public void onNothingSelected(AdapterView<?> arg0)
			{
			}
		});
	}

	private void CreateOrderSign()
	{	LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ORDER_SIGN), Color.BLACK);
		Spinner MeasureUnitSpinner = new Spinner(this);
		GuideLayout.addView(MeasureUnitSpinner, new LayoutParams(ScreenPos.SPINNERWIDTHSIZE, LayoutParams.MATCH_PARENT));
		List<String> Layout = new ArrayList<String>();
		Layout.add(0, SysMsg.GetPGMText(SysMsg.PGM_ORDER_NONE));
		Layout.add(1, SysMsg.GetPGMText(SysMsg.PGM_ORDER_LOT_FULL));
		Layout.add(2, SysMsg.GetPGMText(SysMsg.PGM_ORDER_LOT_HALF));
		Layout.add(3, SysMsg.GetPGMText(SysMsg.PGM_ORDER_PIECE_FULL));
		Layout.add(4, SysMsg.GetPGMText(SysMsg.PGM_ORDER_PIECE_HALF));
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Layout);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		MeasureUnitSpinner.setAdapter(dataAdapter);
		// The stored order sign is used directly as the list position, so the five entries above
		// must stay in the order of their stored values 0 to 4.
		MeasureUnitSpinner.setSelection(PGMData.GetOrderSign());
		
		MeasureUnitSpinner.setOnItemSelectedListener(new OnItemSelectedListener()
		{	boolean	IsAutoSelect = true;
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
			{	TextView MyView = (TextView)view;
				if (ModelSupport.getInstance().IsLandscapeFullHDDisplay() == true)
				{	MyView.setTextSize(25);
				}
				PGMData.SetOrderSign(pos);
				if (IsAutoSelect == false)
				{	IsChanged = true;
				}
				IsAutoSelect = false;
			}
			public void onNothingSelected(AdapterView<?> arg0)
			{
			}
		});
	}

	private void CreateRandomCodeInputArea()
	{	LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_RANDOMCODE), Color.BLACK);
		RandomCodeInput = new ExtEditText(this);
		// ItemPGMID is incremented for each field so every input view gets its own id.
		RandomCodeInput.setId(ItemPGMID++);
		RandomCodeInput.setMaxLines(1);
		RandomCodeInput.setMaxWidth(ScreenPos.EditViewSize);
		RandomCodeInput.setWidth(ScreenPos.EditViewSize);
		RandomCodeInput.setMaxEms(16);
		RandomCodeInput.setTypeface(Typeface.MONOSPACE);
		// The gravity flags occupy separate bits, so adding them equals OR-ing them.
		RandomCodeInput.setGravity(Gravity.RIGHT + Gravity.CENTER_VERTICAL);
		RandomCodeInput.setText(PluData.RandomCode);
		RandomCodeInput.setInputType(InputType.TYPE_CLASS_TEXT);
		RandomCodeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		RandomCodeInput.setSelectAllOnFocus(true);
		GuideLayout.addView(RandomCodeInput, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

		/* Add Listener for our keyboard field */
		RandomCodeInput.setOnEditorActionListener(new OnEditorActionListener()
		{	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{	if (actionId == EditorInfo.IME_ACTION_DONE)
				{	InputMethodManager InputMode = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					InputMode.hideSoftInputFromWindow(RandomCodeInput.getWindowToken(), 0);
					PluData.RandomCode = RandomCodeInput.getText().toString().trim();
					// Set before FocusLayout takes focus so the focus-loss listener, which fires
					// from that call, skips its own lookup; it is cleared again at the end of this
					// handler.
					IsFromKey = true;
					FocusLayout.requestFocus();
					// A record found by its code replaces the current form: the scroll area is
					// emptied and CreatePGMEntry rebuilds it for DBRecNo as an existing entry.
					if (KindOfPGM == 3)
					{	GroupDB AllGroup = new GroupDB();
						GroupPGMData GroupData = AllGroup.GetGroupByRandomCode(PluData.RandomCode);
						if (GroupData.DBRecNo > 0)
						{	DBRecNo = GroupData.DBRecNo;
							ScrollViewLayout.removeAllViews();
							IsNewItem = false;
							CreatePGMEntry();
						}
					}
					else if (KindOfPGM == 2)
					{	DepartmentDB AllDept = new DepartmentDB();
						ItemPGMData NewData = AllDept.GetDeptByRandomCode(PluData.RandomCode);
						if (NewData.DBRecNo > 0)
						{	DBRecNo = NewData.DBRecNo;
							ScrollViewLayout.removeAllViews();
							IsNewItem = false;
							CreatePGMEntry();
							ItemCode = NewData.RandomCode;
						}
						else
						{	IsNewItem = true;
						}
					}
					else if (KindOfPGM == 4)
					{	SubDepartmentDB AllDept = new SubDepartmentDB();
						ItemPGMData NewData = AllDept.GetDeptByRandomCode(PluData.RandomCode);
						if (NewData.DBRecNo > 0)
						{	DBRecNo = NewData.DBRecNo;
							ScrollViewLayout.removeAllViews();
							IsNewItem = false;
							CreatePGMEntry();
						}
						else
						{	IsNewItem = true;
						}
					}
					else
					{	ItemDB AllPLU = new ItemDB();
						ItemPGMData NewData = AllPLU.GetItemByRandomCode(PluData.RandomCode);
						if (NewData.DBRecNo > 0)
						{	ItemCode = PluData.RandomCode;
							DBRecNo = NewData.DBRecNo;
							ScrollViewLayout.removeAllViews();
							IsNewItem = false;
							CreatePGMEntry();
						}
						else
						{	IsNewItem = true;
						}
					}
					IsFromKey = false;
					return true;
				}
				return	false;
			}
		});
		
		RandomCodeInput.setOnFocusChangeListener(new OnFocusChangeListener()
		{	public void onFocusChange(View v, boolean hasFocus)
			{	if (hasFocus == true)
				{	InputFilter[] FilterArray = new InputFilter[1];
					int	MaxLength = 0;
					MaxLength = 16;
					FilterArray[0] = new InputFilter.LengthFilter(MaxLength);
					RandomCodeInput.setFilters(FilterArray);
					IsChanged = true;
				}
				else
				{	InputMethodManager InputMode = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					InputMode.hideSoftInputFromWindow(RandomCodeInput.getWindowToken(), 0);
					// The focus-loss lookup differs from the Done key: an item, department or
					// subdepartment code that already exists is rejected by clearing the field,
					// while the Done key loads that record instead. A group code loads its record
					// on both paths.
					if (IsFromKey == false)
					{	if ((KindOfPGM == 4) ||
							(KindOfPGM == 2) ||
							(KindOfPGM == 3))
						{
						}
						else
						{	PluData.RandomCode = RandomCodeInput.getText().toString().trim();
							ItemDB AllPLU = new ItemDB();
							ItemPGMData NewData = AllPLU.GetItemByRandomCode(PluData.RandomCode);
							if (NewData.DBRecNo > 0)
							{	RandomCodeInput.setText("");
								PluData.RandomCode = RandomCodeInput.getText().toString().trim();
							}
							else
							{	ItemCode = PluData.RandomCode;
								IsNewItem = true;
							}
						}
						// For groups, a code that is already used loads that group rather than
						// being cleared.
						if (KindOfPGM == 3)
						{	GroupDB AllGroup = new GroupDB();
							GroupPGMData GroupData = AllGroup.GetGroupByRandomCode(PluData.RandomCode);
							if (GroupData.DBRecNo > 0)
							{	DBRecNo = GroupData.DBRecNo;
								ScrollViewLayout.removeAllViews();
								IsNewItem = false;
								CreatePGMEntry();
							}
						}
						else if (KindOfPGM == 2)
						{	PluData.RandomCode = RandomCodeInput.getText().toString().trim();
							DepartmentDB AllDept = new DepartmentDB();
							ItemPGMData NewData = AllDept.GetDeptByRandomCode(PluData.RandomCode);
							if (NewData.DBRecNo > 0)
							{	RandomCodeInput.setText("");
								PluData.RandomCode = RandomCodeInput.getText().toString().trim();
							}
							else
							{	ItemCode = "0";
								IsNewItem = true;
							}
						}
						else if (KindOfPGM == 4)
						{	PluData.RandomCode = RandomCodeInput.getText().toString().trim();
							SubDepartmentDB AllDept = new SubDepartmentDB();
							ItemPGMData NewData = AllDept.GetDeptByRandomCode(PluData.RandomCode);
							if (NewData.DBRecNo > 0)
							{	RandomCodeInput.setText("");
								PluData.RandomCode = RandomCodeInput.getText().toString().trim();
							}
							else
							{	ItemCode = PluData.RandomCode;
								IsNewItem = true;
							}
						}
					}
					// Moves focus off the field so it does not stay active after its value is
					// taken.
					FocusLayout.requestFocus();
				}
			}
		});
	}
	
	private void CreateItemNameInputArea()
	{	LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ITEMNAME), Color.BLACK);
		EditText ItemNameInput = new ExtEditText(this);
		ItemNameInput.setId(ItemPGMID++);
		ItemNameInput.setMaxLines(1);
		ItemNameInput.setMaxWidth(ScreenPos.DblEditViewSize);
		ItemNameInput.setWidth(ScreenPos.DblEditViewSize);
		ItemNameInput.setMaxEms(24);
		ItemNameInput.setTypeface(Typeface.MONOSPACE);
		ItemNameInput.setText(PluData.ItemText.trim());
		ItemNameInput.setInputType(InputType.TYPE_CLASS_TEXT);
		// Only groups get a Done action, and the editor listener below is attached only for them;
		// other kinds use Previous.
		if (KindOfPGM == 3)
		{	ItemNameInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		}
		else
		{	ItemNameInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
		}
		ItemNameInput.setSelectAllOnFocus(true);
		GuideLayout.addView(ItemNameInput, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		// Keeps the name as loaded, before any edit in this field.
		OldDeptName = PluData.ItemText.trim();

		if (KindOfPGM == 3)
		{	ItemNameInput.setOnEditorActionListener(new OnEditorActionListener()
			{	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
				{	if (actionId == EditorInfo.IME_ACTION_DONE)
					{	InputMethodManager InputMode = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						InputMode.hideSoftInputFromWindow(ItemNameInput.getWindowToken(), 0);
						PluData.ItemText = ItemNameInput.getText().toString().trim();
						// Semicolons and apostrophes become spaces, so the stored name never holds
						// either character; the field shows the cleaned text.
						PluData.ItemText = PluData.ItemText.replaceAll(";", " ");
						PluData.ItemText = PluData.ItemText.replaceAll("'", " ");
						ItemNameInput.setText(PluData.ItemText);
						if (KindOfPGM == 23)
						{	if (PluData.KeySize == 0)
							{	PluData.KeySize = GeneralSysPGM.getInstance().GetTextKeySize();
							}
							if (PluData.KeySize == 0)
							{	PluData.KeySize = 10;
							}
							PluData.KeyName = PluData.ItemText;
						}
						else
						{	if (PluData.KeyName.trim().length() <= 0)
							{	PluData.KeyName = PluData.ItemText;
								if (KindOfPGM != 3)
								{	KeyNameInput.setText(PluData.KeyName);
								}
							}
						}
						ItemNameInput.clearFocus();
						FocusLayout.requestFocus();
						IsNewItem = true;
						return true;
					}
					return	false;
				}
			});
		}
		
		ItemNameInput.setOnFocusChangeListener(new OnFocusChangeListener()
		{	public void onFocusChange(View v, boolean hasFocus)
			{	if (hasFocus == true)
				{	InputFilter[] FilterArray = new InputFilter[1];
					int	MaxLength = 0;
					MaxLength = 24;
					FilterArray[0] = new InputFilter.LengthFilter(MaxLength);
					ItemNameInput.setFilters(FilterArray);
					IsChanged = true;
				}
				else
				{	InputMethodManager InputMode = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					InputMode.hideSoftInputFromWindow(ItemNameInput.getWindowToken(), 0);
					PluData.ItemText = ItemNameInput.getText().toString().trim();
					PluData.ItemText = PluData.ItemText.replaceAll(";", " ");
					PluData.ItemText = PluData.ItemText.replaceAll("'", " ");
					ItemNameInput.setText(PluData.ItemText);
					// A key size of 0 falls back to the system text key size, and to 10 if that is
					// also 0.
					if (KindOfPGM == 23)
					{	if (PluData.KeySize == 0)
						{	PluData.KeySize = GeneralSysPGM.getInstance().GetTextKeySize();
						}
						if (PluData.KeySize == 0)
						{	PluData.KeySize = 10;
						}
						PluData.KeyName = PluData.ItemText;
					}
					else
					{	if (PluData.KeyName.trim().length() <= 0)
						{	PluData.KeyName = PluData.ItemText;
							if (KindOfPGM != 3)
							{	KeyNameInput.setText(PluData.KeyName);
							}
						}
					}
					ItemNameInput.clearFocus();
					FocusLayout.requestFocus();
					// Committing the name always marks the entry as new, even for a record loaded
					// by its code.
					IsNewItem = true;
				}
			}
		});
	}

}
