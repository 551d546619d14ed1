/*
 * Edits one item, department, group or sub-department record in a full-screen Android activity,
 * chosen by the KindOfPGM extra: 1, 21 and 23 are item forms, 2 is a department, 3 a group and 4 a
 * sub-department. onCreate reads the extras and builds the headline, a scroll area and a bottom
 * key row. CreatePGMEntry then loads the record by DBRecNo and calls a chain of Create* row
 * builders. Every row reads from and writes back into the shared PluData, AddData and PGMData
 * objects, mostly on focus loss or spinner selection, and sets IsChanged. Save, the navigation
 * keys and ExecuteDelButton write or delete the records, log them to a journal, and then finish or
 * rebuild the form.
 */
package de.gartemex.android.cashreg.pgm;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.database.sales.ItemStockDB;
import de.gartemex.android.cashreg.database.system.AddItemDB;
import de.gartemex.android.cashreg.database.system.CondimentLinkDB;
import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.database.system.GroupDB;
import de.gartemex.android.cashreg.database.system.GroupDB.GroupPGMData;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.ItemDB.ItemPGMData;
import de.gartemex.android.cashreg.database.system.KeyLogoDB;
import de.gartemex.android.cashreg.database.system.PreparationLinkDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.database.system.PullDownDB;
import de.gartemex.android.cashreg.database.system.SetMenuDB;
import de.gartemex.android.cashreg.database.system.SubDepartmentDB;
import de.gartemex.android.cashreg.database.system.TaxPgmDB;
import de.gartemex.android.cashreg.device.ScannerDriver;
import de.gartemex.android.cashreg.library.BMPAdapter;
import de.gartemex.android.cashreg.library.ColorAdapter;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ExtEditText;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.library.ScanCodeLib;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.Define;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.ItemDataPGM;
import de.gartemex.android.cashreg.pgm.journal.DeptJournal;
import de.gartemex.android.cashreg.pgm.journal.GroupJournal;
import de.gartemex.android.cashreg.pgm.journal.ItemJournal;
import de.gartemex.android.cashreg.pgm.journal.SubDeptJournal;
import de.gartemex.android.cashreg.pgm.table.DevicePGMTable;
import de.gartemex.android.cashreg.pgm.table.RspFunc;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;
import de.gartemex.android.cashreg.main.define.ErrorNo;


/**************************************************************************************************
 * Description:
 * This class implements the program screen for item, department, group and sub-department
 * settings.
 *
 *
 * Class:         ItemSetting
 *
* Example
* Call: <p>
* Intent i = new Intent(MyContext, ItemSetting.class);
* i.putExtra("KindOfPGM", KindOfPGM);
* i.putExtra("RandomCode", "");
* startActivity(i);
 *
**************************************************************************************************/
public class ItemSetting extends PGMDisplay implements RspFunc {

    /**
     * Row container placed below the scroll area. Cancel, Save and Delete always go in it;
     * Previous, Next and New are added only for the item kinds 1, 21 and 23. Each key is
     * positioned RIGHT_OF the key before it by id, so the order in which keys are added is their
     * left-to-right order on screen.
     */
    RelativeLayout      KeyButtonLayout;
    /**
     * These listeners are kept in fields so that each of the three radio rows can detach a sibling
     * row's listener, clear that row and put the same listener back. ItemGroup_* belong to the
     * item type rows built in CreateItemTypeSelect, PriceGroup_* to the price level rows of
     * CreateItemPriceLevel. A rebuild of the form replaces all of them with new instances.
     */
    RadioGroup.OnCheckedChangeListener ItemGroup_3, PriceGroup_3;
    RadioGroup.OnCheckedChangeListener ItemGroup_2, PriceGroup_2;
    RadioGroup.OnCheckedChangeListener ItemGroup_1, PriceGroup_1;

    /**
     * Kept as fields because other code reaches them after they are created: the item-name
     * listener writes the key name into KeyNameInput, and ExecuteScanner writes a scanned code
     * into RandomCodeInput. KeyNameInput exists only when CreateItemKeyText has run for the
     * current form; kind 23 and groups never build it.
     */
    EditText      KeyOrderInput, KeyNameInput, RandomCodeInput;
    /**
     * Divides the row width among the keys: each key is (DispWidth - 24) / MaxKeys pixels wide.
     * For example a 1024 px wide display gives 166 px per key with six keys, and 333 px for the
     * three keys that kinds 2, 3 and 4 show.
     */
    int           MaxKeys=6;                        // some setting need less than 6 keys
    /**
     * Pixel text size taken from the minimum stock input in CreateItemMinStock. CreateTara applies
     * it to its own input only when it is above 0, so it takes effect only if the minimum stock
     * row was built before the tara row, in this form or an earlier one.
     */
    private int   TextSize=0;

    /**
     * Set by nearly every row as soon as the user focuses an input or changes a selection. Cancel
     * consults it: while it is set, the first press only clears it and shows ERR_PGMCHANGE, and
     * only a second press leaves the screen.
     */
    private boolean  IsChanged = false;
    /**
     * Chooses the result code on leaving: true gives RESULT_FIRST_USER, false gives
     * RESULT_CANCELED. It starts true and turns false when the intent brings a positive DBRecNo;
     * name commits, price-level changes, free codes and some department link changes set it back
     * to true.
     */
    private boolean  IsNewItem = true;
    /**
     * Name the record had when the name row was built. The department, sub-department and group
     * saves compare the new name against it to decide whether records linked by that name must be
     * renamed too.
     */
    private String   OldDeptName = "";
    /**
     * Code handed in by the intent or chosen by Previous, Next, New or a code lookup.
     * CreatePGMEntry copies it into PluData.RandomCode when it is not blank, New parses it as an
     * integer, and the department save compares the current code against it.
     */
    private String   ItemCode = "";
    /**
     * Next free view id. It starts after the fixed screen ids, and each row takes one or more ids
     * with ItemPGMID++. It is never reset, so a rebuilt form keeps counting upward from where the
     * previous form stopped.
     */
    private int      ItemPGMID = 0;
    /**
     * Decoded program flags of the record. ReadPGM fills it from PluData, the rows read and set
     * single options on it, and the saves pack it back with GetPGMData into PluData.ItemPGM and
     * with GetAddPGMData into AddData.ItemPGM.
     */
    private ItemDataPGM PGMData = new ItemDataPGM();
    /**
     * Record under edit, shared by every row builder and listener. Department and sub-department
     * records use this same type; for groups only ItemText, RandomCode and DBRecNo are filled from
     * the group data.
     */
    private ItemDB.ItemPGMData PluData = new ItemDB.ItemPGMData();
    /**
     * Database record number to load. A value above 0 makes CreatePGMEntry read the stored record;
     * 0 leaves the current PluData in place, which is how the New key keeps the previous item as a
     * template for the next one.
     */
    private int      DBRecNo = 0;
    /**
     * Position of the current item in the sorted item list that Previous, Next and New walk
     * through. It may come in with the intent as SortRecNo; otherwise it starts at 0, the first
     * entry.
     */
    private int      SortRecNo = 0;
    /**
     * Preset price passed in as a formatted string. CreatePGMEntry copies it into PluData.Price
     * only when the item is new, so loaded items keep their stored price.
     */
    private EBCD     Price = new EBCD();
    private int      KindOfPGM = 0;
    /**
     * Additional item data kept in AddItemDB next to the item record. It is read and written only
     * for item kinds and not at all in the Lite app, where each item save empties that table.
     */
    private AddItemDB.AddItemData AddData = new AddItemDB.AddItemData();
    /**
     * True only while the code input's Done action runs. The Done handler moves the focus away
     * itself, which fires the focus-loss handler; that handler sees IsFromKey and skips its own
     * lookup, so the code is checked once per Done press.
     */
    private boolean  IsFromKey = false;

    /**
     * Shows errors and confirmation prompts inside MainLayout; ClearError removes whichever
     * message is showing.
     */
    private ErrorGuide PGMErrorGuide;

    /**
     * Called when the activity is first created. This is where you should do all of your normal
     * static set up: create views, bind data to lists, and so on. This method is passed a Bundle
     * object containing the activity's previous state, if that state was captured. Always followed
     * by onStart().
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hide the title bar and show full screen
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The no-title feature has to be requested before setContentView is called, which is why
        // the window calls above come first.
        setContentView(R.layout.main);
        MainLayout = (RelativeLayout)findViewById(R.id.MainScreen);
        MainLayout.setBackgroundColor(Color.rgb(211, 211, 211));
        // Created only after MainLayout exists, because the guide draws its messages into that
        // layout.
        PGMErrorGuide = new ErrorGuide(this, MainLayout);

        // Hides the system bars at start; the visibility listener set further down hides them
        // again whenever they reappear.
        NavigationBar.DoHideSysBar(this, findViewById(R.id.MainScreen));

        // get the selected PGM parameter - get all parameters as a Bundle interface
        // in the target PGM - the same keys are used.
        ItemPGMID = PGMScreenIds.GetScreenID(PGMScreenIds.EndID);
        // Without extras every field keeps its default: KindOfPGM stays 0, no headline is set, no
        // navigation keys appear, and CreatePGMEntry falls through to the full item form with a
        // new, empty record.
        Bundle SendBack = getIntent().getExtras();
        if (SendBack != null) {
            KindOfPGM = SendBack.getInt("KindOfPGM");
            // For kinds 23 and 21 the department comes with the intent, so a new item is linked to
            // it, and Previous and Next walk only the items of that department.
            if (KindOfPGM == 23 || KindOfPGM == 21 ){
                PluData.DeptLink = SendBack.getString("DepLink"); // add PLU to current Department
            }
            // Bundle.getString returns null for a missing key, and ItemCode is trimmed later in
            // CreatePGMEntry, so callers send RandomCode always, an empty string for a new record
            // as in the class example.
            ItemCode = SendBack.getString("RandomCode");
            DBRecNo = SendBack.getInt("DBRecNo");
            // SortRecNo is optional and stays 0 when missing, so navigation then starts from the
            // first entry of the list.
            if ( SendBack.containsKey("SortRecNo") )
                SortRecNo = SendBack.getInt("SortRecNo");
            // A positive record number means an existing record is edited, so the result is
            // RESULT_CANCELED unless a later change marks the item as new again.
            if (DBRecNo > 0)
                IsNewItem = false; // change PLU Item record
            // The price string is parsed from its bytes by EBCD.fromFormatedString; it matters
            // only when the item turns out to be new.
            if ( SendBack.containsKey("Price") )
                Price.fromFormatedString(SendBack.getString("Price").getBytes());
        }

        // MyContext is read by the anonymous key listeners, where this would refer to the listener
        // object.
        MyContext = this;
        if (KindOfPGM == 1)
            MaxKeys=6;
        // set headline
        switch (KindOfPGM){
            // Kinds 2, 3 and 4 show only Cancel, Save and Delete, so MaxKeys drops to 3 and those
            // keys get twice the width; kinds 1, 21 and 23 keep six keys. Any other value sets no
            // headline at all.
            case 1:
                CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_ITEMSETTING));
                break;
            case 2:
                CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_DEPTSETTING));
                MaxKeys=3;
                break;
            case 3:
                CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_GROUPPGM));
                MaxKeys=3;
                break;
            case 4:
                CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_SUB_DEPARTMENT));
                MaxKeys=3;
                break;
            case 21:
                CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_ITEM_BY_DEPARTMENT));
                break;
            case 23:
                CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_ITEM_SHORT_PGM));
                break;

        }
        // The scroll area fills the height left between the headline and the key row; for example
        // a 600 px display with a 60 px headline and an 80 px key line leaves 460 px for the rows.
        CreateVerticalScrollArea(DispWidth, DispHeight - ScreenPos.HeadLineSize - ScreenPos.KeyLineSize );
        // Order matters: the key row is laid out BELOW the scroll area's id, so the scroll area
        // must exist first, and CreatePGMEntry then fills ScrollViewLayout with the rows of the
        // record.
        CreateKeyButtonArea();
        CreatePGMEntry();
        // Registers this activity with DevicePGMTable, so the RspFunc callbacks further down
        // (scanner, key ids, delete and break) reach this screen.
        DevicePGMTable.SetResponce(this);

        /* Hide the system bars again whenever the navigation bar becomes visible */
        View decorView = getWindow().getDecorView();
        // When the navigation bar becomes visible again its HIDE_NAVIGATION bit reads 0, and the
        // bars are hidden once more.
        decorView.setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility){
                        if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0){
                            NavigationBar.DoHideSysBar(MyContext, getWindow().getDecorView());
                        }
                    }
                });

        // On SDK levels above 30 the window pans instead of resizing when the soft keyboard opens,
        // so the focused input stays in view without relayout of the rows.
        if (Build.VERSION.SDK_INT > 30){
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }

    }

    
    /**
     * Builds the bottom key row. Each key gets its id before the next key is added, because the
     * next key is positioned RIGHT_OF that id; the item kinds then append Previous, Next and New
     * after Delete.
     */
    private void CreateKeyButtonArea() {
        KeyButtonLayout = new RelativeLayout(this);
        // create the layout
        RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(DispWidth, ScreenPos.KeyLineSize);
        // Anchored below the scroll area and to the left edge; the row is as high as
        // ScreenPos.KeyLineSize and each key as high as ScreenPos.KeySizeHeigth.
        ScrollAreaLayout.addRule(RelativeLayout.BELOW, PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
        ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        MainLayout.addView(KeyButtonLayout, ScrollAreaLayout);

        //Cancel Button////////////////////////////////////////////////////////////////////////////

        Button CancelButton = new ExtButton(this);

        // Create the Cancel Button Layout
        RelativeLayout.LayoutParams ButtonLayout = new RelativeLayout.LayoutParams((DispWidth - 24) / MaxKeys, ScreenPos.KeySizeHeigth);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        // Cancel and Save use an 8 px left margin, the later keys 5 px; all keys sit 5 px below
        // the top of the row.
        ButtonLayout.setMargins(8, 5, 0, 0);

        CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
        // Save's RIGHT_OF rule refers to this id, so it must be set before Save is laid out.
        CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
        KeyButtonLayout.addView(CancelButton, ButtonLayout);

        CancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                KeyButton Button = new KeyButton(MyContext);
                Button.DoKeyClick();

                // Any visible error is removed first, so the press starts from a clean message
                // area.
                ItemSetting.this.PGMErrorGuide.ClearError();

                // Two-step leave: with unsaved changes the first press only clears IsChanged and
                // shows ERR_PGMCHANGE; a second press then finds IsChanged false and finishes
                // without saving anything.
                if (ItemSetting.this.IsChanged) {
                    ItemSetting.this.IsChanged = false;
                    ItemSetting.this.PGMErrorGuide.CreateError(ErrorNo.ERR_PGMCHANGE);
                } else {
                    Intent intent = new Intent();
                    // The caller gets back the code and price level of the record on screen even
                    // though nothing was saved.
                    intent.putExtra("RandomCode", ItemSetting.this.PluData.RandomCode);
                    intent.putExtra("PrcLvl", ItemSetting.this.PluData.PriceLevel);
                    // RESULT_FIRST_USER when IsNewItem is set, RESULT_CANCELED otherwise, the same
                    // rule the Save key applies.
                    if (ItemSetting.this.IsNewItem) {
                        setResult(RESULT_FIRST_USER, intent);
                    } else {
                        setResult(RESULT_CANCELED, intent);
                    }
                    finish();
                }
            }

        });

        // Save Button ////////////////////////////////////////////////////////////////////////////////

        Button SaveButton = new ExtButton(this);
        RelativeLayout.LayoutParams SaveLayout = new RelativeLayout.LayoutParams((DispWidth - 24) / MaxKeys, ScreenPos.KeySizeHeigth);
        SaveLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        SaveLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
        SaveLayout.setMargins(8, 5, 0, 0);
        //
        SaveButton.setText(SysMsg.GetPGMText(SysMsg.PGM_SAVE));
        // Delete is laid out RIGHT_OF this id.
        SaveButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
        KeyButtonLayout.addView(SaveButton, SaveLayout);
        SaveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                KeyButton Button = new KeyButton(MyContext);
                Button.DoKeyClick();
                ItemSetting.this.PGMErrorGuide.ClearError();
                // The group branch stores only name and code in GroupDB; option flags in PGMData
                // are not part of a group record.
                if (ItemSetting.this.KindOfPGM == 3)  // if groups edit
                {
                    GroupDB AllGroup = new GroupDB();
                    GroupDB.GroupPGMData GroupData = new GroupDB.GroupPGMData();
                    GroupData.ItemText = ItemSetting.this.PluData.ItemText;
                    GroupData.RandomCode = ItemSetting.this.PluData.RandomCode;
                    // An empty code aborts with ERR_PGMITEMEXIST and leaves the activity open;
                    // nothing is written and no journal entry is made.
                    if (GroupData.RandomCode.trim().length() <= 0)   // check if Number in range
                    {
                        ItemSetting.this.PGMErrorGuide.CreateError(ErrorNo.ERR_PGMITEMEXIST);
                        return;
                    }
                    GroupDB.GroupPGMData OldData = new GroupDB.GroupPGMData();
                    // The code decides between update and insert: an existing group with this code
                    // is overwritten, otherwise a new group is inserted. The journal gets the old
                    // record number before the write, 0 for a new group.
                    OldData = AllGroup.GetGroupByRandomCode(ItemSetting.this.PluData.RandomCode);
                    new GroupJournal().StoreItemChanges(OldData.DBRecNo, GroupData, MyContext);

                    if (OldData.DBRecNo != 0)  // old group found ?
                    {
                        GroupData.DBRecNo = OldData.DBRecNo;
                        AllGroup.UpDateData(GroupData);  // update the data
                        // When the name differs from the name loaded, ignoring case and
                        // surrounding spaces, departments that pointed to the old group name are
                        // relinked to the new name through UpdateGroupLink.
                        if (!ItemSetting.this.PluData.ItemText.trim().equalsIgnoreCase(ItemSetting.this.OldDeptName)) {
                            DepartmentDB AllDept = new DepartmentDB();
                            AllDept.UpdateGroupLink(ItemSetting.this.OldDeptName, ItemSetting.this.PluData.ItemText.trim());
                        }
                    } else // no group found
                    {
                        AllGroup.InsertData(GroupData);
                    }
                } else if (ItemSetting.this.KindOfPGM == 2) //if department
                {
                    // Department branch: the same empty-code check, then the program flags are
                    // packed into PluData before the lookup, the journal entry and the write.
                    DepartmentDB DeptDataBase = new DepartmentDB();
                    if (ItemSetting.this.PluData.RandomCode.trim().length() <= 0)   // check if Number in range
                    {
                        ItemSetting.this.PGMErrorGuide.CreateError(ErrorNo.ERR_PGMITEMEXIST);
                        return;
                    }
                    ItemSetting.this.PluData.ItemPGM.SetEBCD(ItemSetting.this.PGMData.GetPGMData());   // create the pgm number out of the pgm data
                    // Looked up by trimmed code; a DBRecNo of 0 in the result means no department
                    // uses this code yet.
                    ItemDB.ItemPGMData OldPluData = DeptDataBase.GetDeptByRandomCode(ItemSetting.this.PluData.RandomCode.trim());   // get old plu data from dataBase
                    new DeptJournal().StoreItemChanges(OldPluData.DBRecNo, ItemSetting.this.PluData, ItemSetting.this.MyContext); //store the old data
                    if (OldPluData.DBRecNo != 0)  // old plu found ?
                    {
                        // Taking the stored record number makes the update hit that row even when
                        // PluData was loaded from a different record.
                        ItemSetting.this.PluData.DBRecNo = OldPluData.DBRecNo;  // set DbRecno
                        DeptDataBase.UpDateData(ItemSetting.this.PluData);  // update the data

                    } else // no department found
                    {
                        DeptDataBase.InsertData(ItemSetting.this.PluData);

                    }
                    // check if Dept Link has changed and update item if needed
                    if (!ItemSetting.this.PluData.ItemText.trim().equalsIgnoreCase(ItemSetting.this.OldDeptName) && !ItemSetting.this.OldDeptName.trim().isEmpty() && ItemSetting.this.PluData.RandomCode.trim().compareTo(ItemSetting.this.ItemCode.trim()) == 0) {
                        ItemDB AllPLU = new ItemDB();
                        AllPLU.UpdateDepartmentLink(ItemSetting.this.OldDeptName, ItemSetting.this.PluData.ItemText.trim());
                    }
                }  else if (ItemSetting.this.KindOfPGM == 4) //if sub department
                {
                    // Sub-department branch, built like the department branch but stored through
                    // SubDepartmentDB and journalled through SubDeptJournal.
                    SubDepartmentDB DeptDataBase = new SubDepartmentDB();
                    if (ItemSetting.this.PluData.RandomCode.trim().length() <= 0)   // check if Number in range
                    {
                        ItemSetting.this.PGMErrorGuide.CreateError(ErrorNo.ERR_PGMITEMEXIST);
                        return;
                    }
                    ItemSetting.this.PluData.ItemPGM.SetEBCD(ItemSetting.this.PGMData.GetPGMData());   // create the pgm number out of the pgm data
                    ItemDB.ItemPGMData OldPluData = DeptDataBase.GetDeptByRandomCode(ItemSetting.this.PluData.RandomCode.trim());   // get old plu data from dataBase
                    new SubDeptJournal().StoreItemChanges(OldPluData.DBRecNo, ItemSetting.this.PluData, ItemSetting.this.MyContext); //store the old data
                    if (OldPluData.DBRecNo != 0)  // old plu found ?
                    {
                        ItemSetting.this.PluData.DBRecNo = OldPluData.DBRecNo;  // set DbRecno
                        DeptDataBase.UpDateData(ItemSetting.this.PluData);  // update the data

                    } else // no department found
                    {
                        DeptDataBase.InsertData(ItemSetting.this.PluData);

                    }
                    // check if Dept Link has changed and update item if needed
                    if (!ItemSetting.this.PluData.ItemText.trim().equalsIgnoreCase(ItemSetting.this.OldDeptName) && !ItemSetting.this.OldDeptName.trim().isEmpty()) {
                        // This branch does not compare the code with ItemCode, so a changed name
                        // relinks items whenever an old name exists.
                        ItemDB AllPLU = new ItemDB();
                        AllPLU.UpdateDepartmentLink(ItemSetting.this.OldDeptName, ItemSetting.this.PluData.ItemText.trim());
                    }
                }
                else   // save the plu data
                {
                    // Item branch, used by kinds 1, 21, 23 and any kind not listed above.
                    if (ItemSetting.this.PluData.RandomCode.trim().length() <= 0)   // check if Number in range
                    {
                        ItemSetting.this.PGMErrorGuide.CreateError(ErrorNo.ERR_PGMITEMEXIST);
                        return;

                    }
                    if (ItemSetting.this.PluData.ItemText != null) {
                        ItemDB PLUDataBase = new ItemDB();
                        // Both program values are rebuilt from PGMData right before saving, so
                        // flags changed in any row reach the database.
                        ItemSetting.this.PluData.ItemPGM.SetEBCD(ItemSetting.this.PGMData.GetPGMData());   // create the pgm number out of the pgm data
                        ItemSetting.this.AddData.ItemPGM.SetEBCD(ItemSetting.this.PGMData.GetAddPGMData()); // and the additional pgm number

                        // An item is keyed by code plus price level: the same code at another
                        // level is a separate record, so changing the level makes this lookup miss
                        // and a new record is inserted.
                        ItemDB.ItemPGMData OldPluData = PLUDataBase.GetItemByRandomCode(ItemSetting.this.PluData.RandomCode, ItemSetting.this.PluData.PriceLevel);   // get old plu data from dataBase
                        new ItemJournal().StoreItemChanges(OldPluData.DBRecNo, ItemSetting.this.PluData, ItemSetting.this.MyContext); //store the old data
                        // for these kinds of pgm keep the new item flag unchanged
                        if (ItemSetting.this.KindOfPGM == 23 || ItemSetting.this.KindOfPGM == 21) {
                            // don't change
                        } else
                            ItemSetting.this.IsNewItem = false;

                        if (OldPluData.DBRecNo != 0)  // old plu found ?
                        {
                            // Update path: the stored record number replaces PluData's own before
                            // UpDateData runs.
                            ItemSetting.this.PluData.DBRecNo = OldPluData.DBRecNo;  // set DbRecno
                            PLUDataBase.UpDateData(ItemSetting.this.PluData);  // update the data
                            // If  not KlaRCash Lite, then store the PGM Data
                            if (!MainActivity.IsKlaRCashLiteApp) {
                                // An AddData.DBRecNo of 0 means no additional record was loaded
                                // with this item, so one is inserted; IsNewItem is then forced
                                // true, which returns RESULT_FIRST_USER.
                                if (ItemSetting.this.AddData.DBRecNo == 0)  // if the addData are empty
                                {
                                    ItemSetting.this.IsNewItem = true;
                                    new AddItemDB().InsertData(ItemSetting.this.PluData, ItemSetting.this.AddData);   //store the add pgm Data
                                } else {
                                    new AddItemDB().UpDateData(ItemSetting.this.AddData);  // store the add pgm data
                                }
                                // find the item in the stock data
                                ItemStockDB ItemStockRecData = new ItemStockDB();
                                // Stock data is found by trimmed code; only its item text is
                                // refreshed, so a renamed item shows its new name in the stock
                                // record while amounts stay as they are.
                                ItemStockDB.StockData ItemStockData = ItemStockRecData.GetSalesRecData(ItemSetting.this.PluData.RandomCode.trim());
                                if (ItemStockData.DBRecNo > 0)  // check if data are in
                                {
                                    ItemStockData.ItemText = ItemSetting.this.PluData.ItemText;
                                    ItemStockRecData.UpdateSalesRecData(ItemStockData); // update only ItemName
                                }
                            }
                        }
                        else // no plu found
                        {
                            // Insert path: a newly stored item always returns RESULT_FIRST_USER,
                            // whatever the kind.
                            ItemSetting.this.IsNewItem = true;
                            PLUDataBase.InsertData(ItemSetting.this.PluData);
                            // If  not KlaRCash Lite, then store the addData
                            if (!MainActivity.IsKlaRCashLiteApp)
                                new AddItemDB().InsertData(ItemSetting.this.PluData, ItemSetting.this.AddData);
                        }
                        // In the Lite app the additional item table is emptied after every item
                        // save, so no additional data survive there.
                        if (MainActivity.IsKlaRCashLiteApp) {
                            new AddItemDB().ClearDataBase();
                        }

                    }
                }

                // Every save that passed its checks ends here: the result carries code and price
                // level, and the activity closes.
                Intent intent = new Intent();
                intent.putExtra("RandomCode", ItemSetting.this.PluData.RandomCode);
                intent.putExtra("PrcLvl", ItemSetting.this.PluData.PriceLevel);
                if (ItemSetting.this.IsNewItem) {
                    setResult(RESULT_FIRST_USER, intent);
                } else {
                    setResult(RESULT_CANCELED, intent);
                }
                finish();
            }

        });
        // Delete Button ////////////////////////////////////////////////////////////////////////////////

        Button DeleteButton = new ExtButton(this);
        RelativeLayout.LayoutParams DeleteLayout = new RelativeLayout.LayoutParams((DispWidth - 24) / MaxKeys, ScreenPos.KeySizeHeigth);
        DeleteLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        DeleteLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
        // Delete and the keys after it use a 5 px left margin; only Cancel and Save use 8 px.
        DeleteLayout.setMargins(5, 5, 0, 0);
        //
        DeleteButton.setText(SysMsg.GetPGMText(SysMsg.PGM_DEL));
        DeleteButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_DEL_ID));
        KeyButtonLayout.addView(DeleteButton, DeleteLayout);
        DeleteButton.setOnClickListener(new View.OnClickListener() {   // delete the plu
            public void onClick(View arg0) {
                KeyButton Button = new KeyButton(MyContext);
                Button.DoKeyClick();
                // Delete removes nothing here; it raises ERR_PGM_DEL_CONFIRM, and the deletion
                // itself happens in ExecuteDelButton once that is called.
                ItemSetting.this.PGMErrorGuide.CreateError(ErrorNo.ERR_PGM_DEL_CONFIRM);  // delete the entry ?
            }
        });
        // for these kinds of pgm add "Next/Previous/New" keys
        if (KindOfPGM == 1 || KindOfPGM == 21 || KindOfPGM == 23) {
/////////// PREVIOUS PGM ITEM //////////////////////////////////////////////////////////////////

            KeyButton PreviousButton = new KeyButton(this);
            // Previous, Next and New exist only for the item kinds 1, 21 and 23 because they walk
            // the item list.
            RelativeLayout.LayoutParams PreviousLayout = new RelativeLayout.LayoutParams((DispWidth - 24) / MaxKeys, ScreenPos.KeySizeHeigth);
            PreviousLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            PreviousLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_DEL_ID));
            PreviousLayout.setMargins(5, 5, 0, 0);
            //
            PreviousButton.setText(SysMsg.GetPGMText(SysMsg.PGM_PREVIOUS_ITEM));
            PreviousButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_PREVIOUS_ID));
            KeyButtonLayout.addView(PreviousButton, PreviousLayout);

            // extra for better FullHD Resolutions Size (higher key height)
            if (ScreenPos.IsCalcDisplay) // only for KeyPad
            {
                // Key text size on calculator-style displays: landscape Full HD gets 20 or 25
                // depending on the hardware type, one older hardware type 15, and all other
                // hardware starts at 10 and shrinks down to 6 to fit the key's width and height.
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    if (ModelSupport.getInstance().IsFECSTHardware())
                        PreviousButton.setTextSize(20.0f);
                    else
                        PreviousButton.setTextSize(25.0f);
                }
                else {
                    if (ModelSupport.getInstance().IsFECOldHardware())
                        PreviousButton.setTextSize(15.0f);
                    else {
                        PreviousButton.setTextSize(10.0f);
                        PreviousButton.IsAutoResize = true;
                        PreviousButton.setMinTextSize(6.0f);
                        // resizeText receives the same width every key of the row gets, (DispWidth
                        // - 24) / MaxKeys, and the key height.
                        PreviousButton.resizeText((DispWidth - 24) / MaxKeys, ScreenPos.KeySizeHeigth);
                    }
                }
            }

            PreviousButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {

                    // Navigation saves the current item first; SaveItem returns false only for an
                    // empty code, and then the user stays on the current item with an error shown.
                    if (!ItemSetting.this.SaveItem())  // not saved, so back
                        return;

                    // Kinds 21 and 23 walk only the items linked to PluData.DeptLink; the other
                    // item kinds walk the whole sorted item list.
                    ItemDB AllPLU = new ItemDB();
                    List<ItemDB.ItemSortData> AllItemData = new ArrayList();
                    // if food items, the show sorted items
                    if (ItemSetting.this.KindOfPGM == 21 || ItemSetting.this.KindOfPGM == 23)
                        AllItemData = AllPLU.GetSortedItemsByDeptLink(ItemSetting.this.PluData.DeptLink);
                    else
                        AllItemData = AllPLU.GetSortetItems(true, true);

                    ItemDB.ItemPGMData NewData = new ItemDB.ItemPGMData();
                    String RndCode = "";
                    int PriceLevel = 0;

                    // get the previous plu recnumb
                    ItemSetting.this.SortRecNo--;
                    // Moving back stops at the start instead of wrapping: SortRecNo 0 becomes -1,
                    // is clamped to 0, and the first item is reloaded. A position at or past the
                    // end, after the list shrank, also falls back to 0.
                    if (ItemSetting.this.SortRecNo < 0)
                        ItemSetting.this.SortRecNo = 0;
                    if (ItemSetting.this.SortRecNo >= AllItemData.size())
                        ItemSetting.this.SortRecNo = 0;

                    // The list entry supplies code and price level; the full record is then read
                    // with both, since together they form the item key.
                    RndCode = AllItemData.get(ItemSetting.this.SortRecNo).RandomCode;
                    PriceLevel = AllItemData.get(ItemSetting.this.SortRecNo).PriceLevel;
                    NewData = AllPLU.GetItemByRandomCode(RndCode, PriceLevel);

                    ItemSetting.this.ItemCode = RndCode;
                    // The new record number drives CreatePGMEntry, which loads the record from
                    // ItemDB because the number is above 0.
                    ItemSetting.this.DBRecNo = NewData.DBRecNo;

                    // The old rows are removed before rebuilding, since CreatePGMEntry only
                    // appends rows to ScrollViewLayout.
                    ItemSetting.this.ScrollViewLayout.removeAllViews();
                    // A loaded record is not new, so leaving right after navigation returns
                    // RESULT_CANCELED.
                    ItemSetting.this.IsNewItem = false;
                    ItemSetting.this.CreatePGMEntry();  // and now create the PGM Entry List

                }

            });
/////////// NEXT PGM ITEM //////////////////////////////////////////////////////////////////////
            KeyButton NextButton = new KeyButton(this);
            RelativeLayout.LayoutParams NextLayout = new RelativeLayout.LayoutParams((DispWidth - 24) / MaxKeys, ScreenPos.KeySizeHeigth);
            NextLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            NextLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_PREVIOUS_ID));
            NextLayout.setMargins(5, 5, 0, 0);
            //
            NextButton.setText(SysMsg.GetPGMText(SysMsg.PGM_NEXT_ITEM));
            NextButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_NEXT_ID));
            KeyButtonLayout.addView(NextButton, NextLayout);

            // extra for better FullHD Resolutions Size (higher key height)
            if (ScreenPos.IsCalcDisplay) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    if (ModelSupport.getInstance().IsFECSTHardware())
                        NextButton.setTextSize(20.0f);
                    else
                        NextButton.setTextSize(25.0f);  // FullHD Display
                }
                else {
                    if (ModelSupport.getInstance().IsFECOldHardware())
                        NextButton.setTextSize(15.0f);
                    else {
                        NextButton.setTextSize(10.0f);
                        NextButton.IsAutoResize = true;
                        NextButton.setMinTextSize(6.0f);
                        NextButton.resizeText((DispWidth - 24) / MaxKeys, ScreenPos.KeySizeHeigth);
                    }
                }
            }

            NextButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    KeyButton Button = new KeyButton(MyContext);
                    Button.DoKeyClick();

                    if (!ItemSetting.this.SaveItem())  // not saved, so back
                        return;

                    ItemDB AllPLU = new ItemDB();
                    List<ItemDB.ItemSortData> AllItemData = new ArrayList();
                    // if food items, the show sorted items
                    if (ItemSetting.this.KindOfPGM == 21 || ItemSetting.this.KindOfPGM == 23)
                        AllItemData = AllPLU.GetSortedItemsByDeptLink(ItemSetting.this.PluData.DeptLink);
                    else
                        AllItemData = AllPLU.GetSortetItems(true, true);

                    ItemDB.ItemPGMData NewData = new ItemDB.ItemPGMData();
                    String RndCode = "";
                    int PriceLevel = 0;

                    // get the next plu recnumb and compare it with the last create one
                    for (int i = 1; i < AllItemData.size(); i++) {
                        // Finds the current item's place in the list by its record number,
                        // checking positions from 1 upward; when no entry matches, the previous
                        // SortRecNo is kept.
                        if (AllItemData.get(i).DBRecNo == ItemSetting.this.PluData.DBRecNo) {
                            ItemSetting.this.SortRecNo = i;
                        }
                    }
                    // Next wraps around: with five entries, position 4 becomes 5, which is reset
                    // to 0, so the first entry follows the last.
                    ItemSetting.this.SortRecNo++;
                    if (ItemSetting.this.SortRecNo >= AllItemData.size())
                        ItemSetting.this.SortRecNo = 0;

                    RndCode = AllItemData.get(ItemSetting.this.SortRecNo).RandomCode;
                    PriceLevel = AllItemData.get(ItemSetting.this.SortRecNo).PriceLevel;
                    NewData = AllPLU.GetItemByRandomCode(RndCode, PriceLevel);

                    ItemSetting.this.ItemCode = RndCode;
                    ItemSetting.this.DBRecNo = NewData.DBRecNo;

                    ItemSetting.this.ScrollViewLayout.removeAllViews();
                    ItemSetting.this.IsNewItem = false;
                    ItemSetting.this.CreatePGMEntry();  // and now create the PGM Entry List

                }

            });
/////////// NEW PGM ITEM //////////////////////////////////////////////////////////////////////
            Button NewButton = new ExtButton(this);
            RelativeLayout.LayoutParams NewLayout = new RelativeLayout.LayoutParams((DispWidth - 24) / MaxKeys, ScreenPos.KeySizeHeigth);
            NewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            NewLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_NEXT_ID));
            NewLayout.setMargins(5, 5, 0, 0);
            //
            NewButton.setText(SysMsg.GetPGMText(SysMsg.PGM_NEW_ITEM));
            NewButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_NEW_ID));
            KeyButtonLayout.addView(NewButton, NewLayout);

            NewButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    KeyButton Button = new KeyButton(MyContext);
                    Button.DoKeyClick();

                    ItemDB AllPLU = new ItemDB();
                    boolean IsNewItemFound = false;

                    if (!ItemSetting.this.SaveItem())  // no new item so back
                        return;

                    try {
                        List<ItemDB.ItemSortData> AllItemData = new ArrayList();
                        // New always walks the full sorted item list, also for kinds 21 and 23.
                        AllItemData = AllPLU.GetSortetItems(true, true);

                        String RndCode = "";

                        // The current code must be a whole number; any other text throws
                        // NumberFormatException and shows ERR_RNDCODE_FORMAT. Example: code 1000
                        // gives 1001 as the first candidate.
                        int Number = Integer.valueOf(ItemSetting.this.ItemCode.trim());
                        Number++;   // get the next free item numb
                        EBCD NewNumber = new EBCD();
                        EBCD RndCode1 = new EBCD();
                        // NewNumber holds the candidate as an EBCD, so it can be compared with
                        // list codes through IsSame and IsLessThan. In the Lite app New stops
                        // right after the save once the item count reaches
                        // DevDefine.GetSmallAppItems().
                        NewNumber.SetInt(Number);

                        // For KlaR Cash Lite Version, don't store more than the allowed number of items
                        if (MainActivity.IsKlaRCashLiteApp)
                            if (AllItemData.size() >= DevDefine.GetSmallAppItems())
                                return;

                        // get the next plu recnumb and compare it with the last create one
                        for (int i = ItemSetting.this.SortRecNo + 1; i < AllItemData.size(); i++) {
                            // Searches the entries after the current position, considering only
                            // base price-level entries (level 0 or below). A code equal to the
                            // candidate bumps the candidate; the first code greater than it proves
                            // a gap. Example: current 1000 at position 0, then 1001, 1002, 1005:
                            // the candidate goes 1001, 1002, 1003, and 1005 ends the search with
                            // 1003.
                            if (AllItemData.get(i).PriceLevel <= 0) {  // no price level item
                                RndCode = AllItemData.get(i).RandomCode.trim();
                                RndCode1.fromFormatedString(RndCode.getBytes());  // create an EBCD
                                if (NewNumber.IsSame(RndCode1))  // plunumbers are identical ?
                                {
                                    Number++;  // get the next free one
                                    NewNumber.SetInt(Number);
                                } else if (NewNumber.IsLessThan(RndCode1))  // plunumbers are smaller
                                {
                                    IsNewItemFound = true;  // yes we found a free item numb
                                    // Record number 0 makes CreatePGMEntry skip the load, so the
                                    // form keeps the previous item's data under the new code.
                                    ItemSetting.this.DBRecNo = 0;  // set the new dbnumb to 0
                                    ItemSetting.this.ItemCode = String.valueOf(NewNumber.GetInt());  // and set the new item number
                                    break;   // we got the new free item numb
                                }
                            }
                        }
                        // new Item, when all existing are smaller then create a new free item numb
                        if (IsNewItemFound == false) {
                            // No gap found: the code after the last list entry is used, e.g. a
                            // last code of 1005 gives 1006; both branches compute it the same way.
                            // A non-numeric last code throws and is caught below.
                            if (MainActivity.IsKlaRCashLiteApp) {
                                Number = Integer.valueOf(AllItemData.get(AllItemData.size() - 1).RandomCode.trim());  // get the last item numb
                                Number++;   // and increase it by 1
                                ItemSetting.this.DBRecNo = 0;  // set the new dbnumb to 0
                                ItemSetting.this.ItemCode = String.valueOf(Number);  // to eq item number
                            } else {
                                Number = Integer.valueOf(AllItemData.get(AllItemData.size() - 1).RandomCode.trim());  // get the last item numb
                                Number++;   // and increase it by 1
                                ItemSetting.this.DBRecNo = 0;  // set the new dbnumb to 0
                                ItemSetting.this.ItemCode = String.valueOf(Number);  // to eq item number
                            }
                        }

                        // ok now we got a "free" and unused item number
                        ItemSetting.this.PluData.DBRecNo = 0;
                        // PluData.DBRecNo was reset above, so a later save inserts a new record
                        // instead of overwriting the template item. Because IsNewItem is true, the
                        // rebuild copies ItemCode into PluData.RandomCode, the preset Price into
                        // PluData.Price, and sets the follow-department flag.
                        ItemSetting.this.ScrollViewLayout.removeAllViews();
                        ItemSetting.this.IsNewItem = true;
                        ItemSetting.this.CreatePGMEntry();  // and now create the PGM Entry List

                    } catch (NumberFormatException nfe) {
                        // Reached when the current or the last code is not a whole number; the
                        // form is left as it was.
                        ItemSetting.this.PGMErrorGuide.CreateError(ErrorNo.ERR_RNDCODE_FORMAT);
                    }


                }

            });
        }

    }

    /**
     * Saves the current item without leaving, for Previous, Next and New. It follows the item
     * branch of the Save key but looks the additional record up again by code and level instead of
     * using AddData.DBRecNo as loaded, and forces price level 0 in the Lite app. Returns false,
     * with ERR_PGMITEMEXIST shown, only when the code is empty; otherwise true.
     */
    private boolean SaveItem() {
        boolean RetVal = true;

        if ( PluData.RandomCode.trim().length() <= 0 ) {
            PGMErrorGuide.CreateError(ErrorNo.ERR_PGMITEMEXIST);
            RetVal = false;
        }        
        else {
            if ( MainActivity.IsKlaRCashLiteApp ) {
                // The Lite app keeps a single price level, so the item is always saved at level 0.
                PluData.PriceLevel = 0;
            }

            ItemDB PLUDataBase = new ItemDB();

            // Flags from every row are packed into both program values before the lookup.
            PluData.ItemPGM.SetEBCD(PGMData.GetPGMData());
            AddData.ItemPGM.SetEBCD(PGMData.GetAddPGMData());

            // Lookup by code and level, the same key the Save key uses.
            ItemDB.ItemPGMData OldPluData = PLUDataBase.GetItemByRandomCode(PluData.RandomCode, PluData.PriceLevel);

            // The journal is written before the database change and receives the old record
            // number, 0 when the item does not exist yet.
            new ItemJournal().StoreItemChanges(OldPluData.DBRecNo, PluData, MyContext);

            if(OldPluData.DBRecNo != 0) {
                PluData.DBRecNo = OldPluData.DBRecNo;
                PLUDataBase.UpDateData(PluData);
            }
            else {
                PLUDataBase.InsertData(PluData);
                // A first save of this code marks the item new, so leaving afterwards returns
                // RESULT_FIRST_USER.
                IsNewItem = true;
            }


            if ( ! MainActivity.IsKlaRCashLiteApp ) {
                // The additional record is found by code and level, so update or insert follows
                // what is stored, not what was loaded with the form.
                AddData.DBRecNo = new AddItemDB().GetItemByRandomCode(PluData.RandomCode, PluData.PriceLevel).DBRecNo;

                if(AddData.DBRecNo == 0) {
                    new AddItemDB().InsertData(PluData, AddData);
                }
                else {
                    new AddItemDB().UpDateData(AddData);
                }

                // Only the name is copied into an existing stock record; stock amounts are not
                // touched.
                ItemStockDB.StockData ItemStockData = new ItemStockDB().GetSalesRecData(PluData.RandomCode.trim());

                if ( ItemStockData.DBRecNo > 0 ) {
                    ItemStockData.ItemText = PluData.ItemText;
                    new ItemStockDB().UpdateSalesRecData(ItemStockData);
                }
            }
        }

        return RetVal;
    }

    /**
     * Rebuilds the item rows from the current PluData and PGMData without reading the database, so
     * unsaved edits survive. It is posted with a delay from the follow-department checkbox, so
     * rows that depend on that flag are drawn again grey or black.
     */
    private void DoUpdate() {

        ScrollViewLayout.removeAllViews();

        CreateNewItemPGM();
    }

    /**
     * Loads the record of the current kind when DBRecNo is above 0 and appends its rows. Groups
     * get only code and name; departments and sub-departments call their own fixed row lists;
     * every other kind loads an item plus its additional data and hands over to CreateNewItemPGM.
     */
    private void    CreatePGMEntry() {
        if( KindOfPGM == 3 ) {
            GroupDB AllGroup = new GroupDB();

            // A new group starts from an empty GroupPGMData, so text and code come from its
            // defaults.
            GroupDB.GroupPGMData GroupData = new GroupDB.GroupPGMData();

            if ( DBRecNo > 0 ) {
                GroupData = AllGroup.GetGroupByRecNo(DBRecNo);
            }

            // Group data is copied into PluData because the code and name rows, the listeners and
            // the save all work on PluData.
            PluData.ItemText = GroupData.ItemText;
            PluData.RandomCode = GroupData.RandomCode;
            PluData.DBRecNo = DBRecNo;

            CreateRandomCodeInputArea();
            CreateItemNameInputArea();
        }
        else if( KindOfPGM == 2 ) {
            DepartmentDB AllDept = new DepartmentDB();

            if ( DBRecNo > 0 ) {
                // A loaded department replaces PluData entirely; a new department keeps whatever
                // PluData held.
                PluData = AllDept.GetDeptByRecNo(DBRecNo);
            }

            // ReadPGM must run before the rows are built, since every option row reads its initial
            // state from PGMData.
            PGMData.ReadPGM(PluData);

            CreateRandomCodeInputArea();
            CreateItemNameInputArea();
            // The rows appear top to bottom in call order; departments add type, category, sort,
            // keyboard and area rows that the other forms do not have.
            CreateItemKeyText();
            CreateDeptTypeSelect();
            CreateItemPrice();
            CreateItemGroupLink();
            CreateItemTaxLink();
            CreateItemPGM();
            CreateFreeItemPrice();
            CreateItemMaxEntry();
            CreateAgeControl();
            CreateItemProvision();
            CreateItemOrderGroup();
            CreateItemOrderPrinter();
            CreateItemOrderBons();
            CreateSingleOrderBon();
            CreateSiSTItem();
            CreateCategory();
            CreateTextColor();
            CreateBackgroundColor();
            CreateBitMapLink();
            CreateTextSize();
            CreateKeyPos();
            CreateItemSort();
            CreateKeyBoard();
            CreateDeptArea();
        }
        else if( KindOfPGM == 4 ) {
            // Sub-departments get item-like rows without item type, price levels and stock, and
            // link to a department instead of owning sort and keyboard rows.
            SubDepartmentDB AllDept = new SubDepartmentDB();

            if ( DBRecNo > 0 ) {
                PluData = AllDept.GetDeptByRecNo(DBRecNo);
            }

            PGMData.ReadPGM(PluData);

            CreateRandomCodeInputArea();
            CreateItemNameInputArea();
            CreateItemKeyText();
            CreateItemPrice();
            // CreateItemDeptLink leaves out its follow-department checkbox for kind 4.
            CreateItemDeptLink();
            CreateItemGroupLink();
            CreateItemTaxLink();
            CreateItemPGM();
            CreateFreeItemPrice();
            CreateItemMaxEntry();
            CreateAgeControl();
            CreateItemProvision();
            CreateItemOrderGroup();
            CreateItemOrderPrinter();
            CreateItemOrderBons();
            CreateSingleOrderBon();
            CreateSiSTItem();
            CreateTextColor();
            CreateBackgroundColor();
            CreateBitMapLink();
            CreateTextSize();
            CreateKeyPos();
        }
        else {
            ItemDB AllPLU = new ItemDB();

            if ( DBRecNo > 0 ) {
                // Item and additional data are read together; without a record number both keep
                // their current contents, which the New key relies on.
                PluData = AllPLU.GetItemByRecNo(DBRecNo);
                AddData = new AddItemDB().GetItemByRandomCode(PluData.RandomCode, PluData.PriceLevel);
            }

            PGMData.ReadPGM(PluData);

            if ( IsNewItem ) {
                // New items start with the follow-department flag set, so group, tax and similar
                // rows come up grey.
                PGMData.SetItemFollowsDepartment(true);
            }

            if ( ItemCode.trim().length() > 0 ) {
                // A code from the intent or from navigation overrides the record's code; with a
                // blank ItemCode the loaded code stays.
                PluData.RandomCode = ItemCode;
            }
            if ( IsNewItem ) {
                // Only new items take the preset price; loaded items keep their stored price.
                PluData.Price.SetEBCD(Price);
            }

            CreateNewItemPGM();
        }
    }

    /**
     * Appends the item rows. Kind 23 is a short form with code, name, price, price flags, stock,
     * set menu, pull-downs and bottle link; every other item kind gets the full list. The Lite app
     * leaves out order text, price levels, sub-department link, minimum entry, stock, set menu,
     * pull-down, preparation and condiment rows; bakery rows appear only when
     * GeneralSysPGM.UseAdditionalItemPGM() is true.
     */
    private void    CreateNewItemPGM() {

        if( KindOfPGM == 23 ) {
            CreateRandomCodeInputArea();
            CreateItemNameInputArea();
            CreateItemPrice();
            if ( ! MainActivity.IsKlaRCashLiteApp ) {
                CreateItemPriceLevel();
            }
            CreateItemPGM();
            CreateFreeItemPrice();
            if ( ! MainActivity.IsKlaRCashLiteApp ) {
                CreateItemUnitStock();
                CreateItemMinStock();
            }
            if ( ! MainActivity.IsKlaRCashLiteApp ) {
                CreateItemSetMenu();
                CreateItemPullDown();
            }
            CreateBottleLink();
        }
        else {
            CreateRandomCodeInputArea();
            CreateItemNameInputArea();
            // The key text row is built after the name row; the name row's listener writes into
            // KeyNameInput only on later focus changes, when this row exists. Kind 23 builds no
            // key text row, and its name listener never touches KeyNameInput.
            CreateItemKeyText();
            if ( ! MainActivity.IsKlaRCashLiteApp ) {
                CreateItemOrderText();
            }
            CreateItemTypeSelect();
            CreateItemPrice();
            if ( ! MainActivity.IsKlaRCashLiteApp ) {
                CreateItemPriceLevel();
            }
            if ( ! MainActivity.IsKlaRCashLiteApp ) {
                CreateItemSubDeptLink();
            }
            CreateItemDeptLink();
            CreateItemGroupLink();
            CreateItemTaxLink();
            CreateItemPGM();
            CreateFreeItemPrice();
            if ( ! MainActivity.IsKlaRCashLiteApp ) {
                CreateItemMinEntry();
            }
            CreateItemMaxEntry();
            if ( ! MainActivity.IsKlaRCashLiteApp ) {
                CreateItemUnitStock();
                CreateItemMinStock();
            }
            // In the Lite app the minimum stock row is skipped, so TextSize keeps its earlier
            // value and the tara input may keep its default text size.
            CreateTara();
            CreateAgeControl();
            CreateItemProvision();
            CreateItemOrderGroup();
            CreateItemOrderPrinter();
            CreateItemOrderColor();
            CreateItemOrderBons();
            CreateSingleOrderBon();
            if ( ! MainActivity.IsKlaRCashLiteApp ) {
                CreateItemSetMenu();
                CreateItemPullDown();
            }
            CreateSiSTItem();
            CreateBottleLink();
            if ( ! MainActivity.IsKlaRCashLiteApp ) {
                CreatePreparationLink();
                CreateCondimentLink();
            }
            CreateTextColor();
            CreateBackgroundColor();
            CreateBitMapLink();
            CreateTextSize();
            CreateKeyPos();
            CreateItemColor();
            if ( GeneralSysPGM.getInstance().UseAdditionalItemPGM() ) {
                // The bakery block opens with a separator line, then come the no-sale and order
                // checkboxes, lot size and piece inputs, measure and price unit spinners, and the
                // order sign.
                CreateLine(SysMsg.GetPGMText(SysMsg.PGM_USE_BAKERYFEATURE));
                CreateBakeryPGM();
                CreateOrderProcess();
                CreateOrderUnit();
                CreateOrderSign();
            }
        }
    }

    /**
     * Adds a row with a label and a fixed run of dashes as a visual separator; it stores nothing.
     */
    private void    CreateLine(String Line) {
        LinearLayout GuideLayout = AddNextLine(Line, Color.BLACK);

        RegView LineView = new RegView(this);
        LineView.setText("---------------------------------");
        LineView.DispDtl = 0;
        // One model type reported by ModelSupport uses a fixed text size of 20, all others
        // ScreenPos.SelectTextHigth.
        if (ModelSupport.getInstance().IsVR100ModelType()) {
            LineView.setTextSize(20);
        } else {
            LineView.setTextSize(ScreenPos.SelectTextHigth);
        }

        GuideLayout.addView(LineView,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Adds the lot size and piece inputs of the bakery block. Both values live in AddData as EBCD
     * with three decimals and are committed when their input loses focus.
     */
    private void    CreateOrderProcess() {
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ORDER_BY_LOT_SIZE), Color.BLACK);

        final EditText LotSizeInput = new ExtEditText(this);

        LotSizeInput.setId(ItemPGMID++);
        LotSizeInput.setMaxLines(1);
        LotSizeInput.setMaxWidth(ScreenPos.EditViewSize);
        LotSizeInput.setWidth(ScreenPos.EditViewSize);
        LotSizeInput.setMaxEms(10);
        LotSizeInput.setTypeface(Typeface.MONOSPACE);
        LotSizeInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        // A value without a decimal count is given three, so it displays with three decimals,
        // matching what the commit below enforces.
        if ( AddData.LotSize.GetDpCt() == 0 ) {
            AddData.LotSize.SetDpCt(3);
        }

        // Formatted to a width of 10 characters for display.
        LotSizeInput.setText(AddData.LotSize.toFormatedString(10));
        LotSizeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        LotSizeInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
        LotSizeInput.setSelectAllOnFocus(true);

        GuideLayout.addView(LotSizeInput, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        LotSizeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if ( hasFocus ) {
                    InputFilter[] FilterArray = new InputFilter[1];

                    // While editing the field accepts 7 characters; after the commit the filter
                    // widens to 8 so the reformatted value fits.
                    FilterArray[0] = new InputFilter.LengthFilter(7);
                    LotSizeInput.setFilters(FilterArray);
                    // Focusing counts as a change, even when the value stays the same.
                    IsChanged = true;
                }
                else {
                    InputMethodManager imm = (InputMethodManager)ItemSetting.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(LotSizeInput.getWindowToken(), 0);

                    // The typed text is parsed, then the decimal count is forced to 3 whatever was
                    // typed.
                    AddData.LotSize.fromFormatedString(LotSizeInput.getText().toString().getBytes());
                    AddData.LotSize.SetDpCt(3);

                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(8);
                    LotSizeInput.setFilters(FilterArray);
                    // Writing the formatted value back shows the user how the entry was
                    // understood.
                    LotSizeInput.setText(AddData.LotSize.toFormatedString(10));
                }
            }
        });

        // Second input of the block, same rules, stored in AddData.Weigth.
        GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ORDER_BY_PIECE), Color.BLACK);

        final EditText OrderPieceInput = new ExtEditText(this);

        OrderPieceInput.setId(ItemPGMID++);
        OrderPieceInput.setMaxLines(1);
        OrderPieceInput.setMaxWidth(ScreenPos.EditViewSize);
        OrderPieceInput.setWidth(ScreenPos.EditViewSize);
        OrderPieceInput.setMaxEms(10);
        OrderPieceInput.setTypeface(Typeface.MONOSPACE);
        OrderPieceInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        if ( AddData.Weigth.GetDpCt() == 0 ) {
            AddData.Weigth.SetDpCt(3);
        }

        OrderPieceInput.setText(AddData.Weigth.toFormatedString(10));
        OrderPieceInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        OrderPieceInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
        OrderPieceInput.setSelectAllOnFocus(true);

        GuideLayout.addView(OrderPieceInput, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        OrderPieceInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if ( hasFocus ) {
                    InputFilter[] FilterArray = new InputFilter[1];

                    FilterArray[0] = new InputFilter.LengthFilter(7);
                    OrderPieceInput.setFilters(FilterArray);
                    IsChanged = true;
                }
                else {
                    InputMethodManager imm = (InputMethodManager)ItemSetting.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(OrderPieceInput.getWindowToken(), 0);

                    AddData.Weigth.fromFormatedString(OrderPieceInput.getText().toString().getBytes());
                    AddData.Weigth.SetDpCt(3);

                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(8);
                    OrderPieceInput.setFilters(FilterArray);
                    OrderPieceInput.setText(AddData.Weigth.toFormatedString(10));
                }
            }
        });

    }

    /**
     * Adds the bakery checkboxes. The no-sale and partial-order boxes set flags in PGMData; the
     * five order-type boxes write 1 or 0 bytes into AddData.Item_ID_1 to Item_ID_5, which reach
     * the database only through the additional item record.
     */
    private void    CreateBakeryPGM() {
        LinearLayout GuideLayout = AddNextLine(null,Color.BLACK);

        final CheckBox CheckBox100 = new ExtCheckBox(this);

        // The no-sale flag lives in PGMData and is packed into ItemPGM on save.
        CheckBox100.setChecked(PGMData.IsNoSalesItem());
        CheckBox100.setText(SysMsg.GetPGMText(SysMsg.PGM_NO_SALES_ITEM));
        CheckBox100.setTextColor(Color.BLACK);

        GuideLayout.addView(CheckBox100, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));

        CheckBox100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                IsChanged = true;
                PGMData.SetIsNoSalesItem(CheckBox100.isChecked());
            }
        });

        GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ORDERITEM_IS),Color.BLACK);

        final CheckBox CheckBox99 = new ExtCheckBox(this);
        // Any non-zero byte reads as checked, and a click stores exactly 1 or 0, so a stored 5
        // becomes 1 after two clicks.
        CheckBox99.setChecked(AddData.Item_ID_1 != 0);
        CheckBox99.setText(SysMsg.GetPGMText(SysMsg.PGM_ORDERITEM));
        CheckBox99.setTextColor(Color.BLACK);

        GuideLayout.addView(CheckBox99, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));

        CheckBox99.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                IsChanged = true;
                AddData.Item_ID_1 = (CheckBox99.isChecked())?(byte)1:(byte)0;
            }
        });

        GuideLayout = AddNextLine(null,Color.BLACK);

        final CheckBox CheckBox98 = new ExtCheckBox(this);
        CheckBox98.setChecked(AddData.Item_ID_2 != 0);
        CheckBox98.setText(SysMsg.GetPGMText(SysMsg.PGM_WEEKLYITEM));
        CheckBox98.setTextColor(Color.BLACK);

        GuideLayout.addView(CheckBox98, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));

        CheckBox98.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                IsChanged = true;
                AddData.Item_ID_2 = (CheckBox98.isChecked())?(byte)1:(byte)0;
            }
        });

        GuideLayout = AddNextLine(null,Color.BLACK);

        final CheckBox CheckBox97 = new ExtCheckBox(this);
        CheckBox97.setChecked(AddData.Item_ID_3 != 0);
        CheckBox97.setText(SysMsg.GetPGMText(SysMsg.PGM_PERSONALITEM));
        CheckBox97.setTextColor(Color.BLACK);

        GuideLayout.addView(CheckBox97, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));

        CheckBox97.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                IsChanged = true;
                AddData.Item_ID_3 = (CheckBox97.isChecked())?(byte)1:(byte)0;
            }
        });

        GuideLayout = AddNextLine(null,Color.BLACK);

        final CheckBox CheckBox96 = new ExtCheckBox(this);
        CheckBox96.setChecked(AddData.Item_ID_4 != 0);
        CheckBox96.setText(SysMsg.GetPGMText(SysMsg.PGM_RETURNITEM));
        CheckBox96.setTextColor(Color.BLACK);

        GuideLayout.addView(CheckBox96, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));

        CheckBox96.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                IsChanged = true;
                AddData.Item_ID_4 = (CheckBox96.isChecked())?(byte)1:(byte)0;
            }
        });

        GuideLayout = AddNextLine(null,Color.BLACK);

        final CheckBox CheckBox95 = new ExtCheckBox(this);
        CheckBox95.setChecked(AddData.Item_ID_5 != 0);
        CheckBox95.setText(SysMsg.GetPGMText(SysMsg.PGM_INVENTARYITEM));
        CheckBox95.setTextColor(Color.BLACK);

        GuideLayout.addView(CheckBox95, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));

        CheckBox95.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                IsChanged = true;
                AddData.Item_ID_5 = (CheckBox95.isChecked())?(byte)1:(byte)0;
            }
        });

        // A separate layout variable, but the row is built like the others.
        LinearLayout GuideLayout1 = AddNextLine(null,Color.BLACK);

        final CheckBox CheckBox94 = new ExtCheckBox(this);
        CheckBox94.setChecked(PGMData.IsPartialOrder());
        CheckBox94.setText(SysMsg.GetPGMText(SysMsg.PGM_PARTIAL_ORDER));
        CheckBox94.setTextColor(Color.BLACK);

        GuideLayout1.addView(CheckBox94, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));

        CheckBox94.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                IsChanged = true;
                PGMData.SetPartialOrder(CheckBox94.isChecked());
            }
        });
    }

	/**
	 * Adds two spinners, measure unit and price unit, each with a piece entry at position 0 and a
	 * weight entry at 1; position 1 sets the matching weight-entry flag in PGMData.
	 */
	private void CreateOrderUnit()
	{	LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_MEASURE_UNIT), Color.BLACK);
		Spinner MeasureUnitSpinner = new Spinner(this);
		GuideLayout.addView(MeasureUnitSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));
		List<String> Layout = new ArrayList<String>();
		Layout.add(0, SysMsg.GetPGMText(SysMsg.PGM_ORDER_PIECE));
		Layout.add(1, SysMsg.GetPGMText(SysMsg.PGM_ORDER_WEIGTH));
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Layout);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		MeasureUnitSpinner.setAdapter(dataAdapter);
		// The flag picks the start position; the listener is attached only afterwards.
		MeasureUnitSpinner.setSelection(PGMData.IsMeasureUnitWeigthEntry() ? 1 : 0);
		
		MeasureUnitSpinner.setOnItemSelectedListener(new OnItemSelectedListener()
		{	boolean	IsAutoSelect = true;
			// Spinners call onItemSelected once for the initial selection; IsAutoSelect lets that
			// call write the flag but keeps it from setting IsChanged.
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
			{	if (ModelSupport.getInstance().IsLandscapeFullHDDisplay() == true)
				{	((TextView)view).setTextSize(25);
				}
				// Every call, the initial one included, writes the flag, so the stored value
				// always matches the spinner.
				PGMData.SetMeasureUnitWeigthEntry(pos == 0 ? false : true);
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
		// Built like the measure unit spinner; the choice goes to SetPriceUnitWeigthEntry.
		Spinner PriceUnitSpinner = new Spinner(this);
		GuideLayout.addView(PriceUnitSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));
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

	/**
	 * Adds the order sign spinner with five entries; the selected position 0 to 4 is stored
	 * unchanged through SetOrderSign.
	 */
	private void CreateOrderSign()
	{	LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ORDER_SIGN), Color.BLACK);
		Spinner MeasureUnitSpinner = new Spinner(this);
		GuideLayout.addView(MeasureUnitSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));
		List<String> Layout = new ArrayList<String>();
		Layout.add(0, SysMsg.GetPGMText(SysMsg.PGM_ORDER_NONE));
		Layout.add(1, SysMsg.GetPGMText(SysMsg.PGM_ORDER_LOT_FULL));
		Layout.add(2, SysMsg.GetPGMText(SysMsg.PGM_ORDER_LOT_HALF));
		Layout.add(3, SysMsg.GetPGMText(SysMsg.PGM_ORDER_PIECE_FULL));
		Layout.add(4, SysMsg.GetPGMText(SysMsg.PGM_ORDER_PIECE_HALF));
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Layout);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		MeasureUnitSpinner.setAdapter(dataAdapter);
		// The stored sign is used directly as the spinner position.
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

	/**
	 * Adds the code input, the key of every record type. The Done key looks the code up and, when
	 * a record uses it, loads that record into the form; leaving the field without Done checks the
	 * code too, with the rules described in the focus handler.
	 */
	private void CreateRandomCodeInputArea()
	{	LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_RANDOMCODE), Color.BLACK);
		RandomCodeInput = new ExtEditText(this);
		RandomCodeInput.setId(ItemPGMID++);
		RandomCodeInput.setMaxLines(1);
		RandomCodeInput.setMaxWidth(ScreenPos.EditViewSize);
		RandomCodeInput.setWidth(ScreenPos.EditViewSize);
		// Up to 16 characters, enforced by the filter set on focus.
		RandomCodeInput.setMaxEms(16);
		RandomCodeInput.setTypeface(Typeface.MONOSPACE);
		RandomCodeInput.setGravity(Gravity.RIGHT + Gravity.CENTER_VERTICAL);
		RandomCodeInput.setText(PluData.RandomCode);
		RandomCodeInput.setInputType(InputType.TYPE_CLASS_TEXT);
		RandomCodeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		RandomCodeInput.setSelectAllOnFocus(true);
		GuideLayout.addView(RandomCodeInput, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

		/* Add Listener for our keyboard field */
		RandomCodeInput.setOnEditorActionListener(new OnEditorActionListener()
		{	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{	if (actionId == EditorInfo.IME_ACTION_DONE)
				{	InputMethodManager InputMode = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					// The keyboard is hidden first, then the trimmed code is taken from the field.
					InputMode.hideSoftInputFromWindow(RandomCodeInput.getWindowToken(), 0);
					PluData.RandomCode = RandomCodeInput.getText().toString().trim();
					// Set before moving the focus, because the requestFocus below makes this field
					// lose focus and run its focus handler, which checks IsFromKey and skips its
					// lookup.
					IsFromKey = true;
					FocusLayout.requestFocus();
					if (KindOfPGM == 3)
					{	GroupDB AllGroup = new GroupDB();
						// A group with this code replaces the form; an unknown code keeps the
						// form, and Save then inserts it as a new group.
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
						// A found department is loaded and its code remembered in ItemCode; an
						// unknown code marks a new department.
						ItemPGMData NewData = AllDept.GetDeptByRandomCode(PluData.RandomCode);
						if (NewData.DBRecNo > 0)
						{	DBRecNo = NewData.DBRecNo;
							ScrollViewLayout.removeAllViews();
							IsNewItem = false;
							CreatePGMEntry();
							// ItemCode is set after the rebuild and equals the loaded code, which
							// the rename check of the department save compares against.
							ItemCode = NewData.RandomCode;
						}
						else
						{	IsNewItem = true;
						}
					}
					else if (KindOfPGM == 4)
					{	SubDepartmentDB AllDept = new SubDepartmentDB();
						// Sub-departments are handled the same way, without updating ItemCode.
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
						// Items are looked up with the one-argument lookup, which takes no price
						// level.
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
					// Cleared after the handling, so later plain focus changes run their own
					// lookup.
					IsFromKey = false;
					return true;
				}
				// Other editor actions are left to the default handling.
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
					// Focusing the code field alone marks the form as changed.
					IsChanged = true;
				}
				else
				{	InputMethodManager InputMode = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					InputMode.hideSoftInputFromWindow(RandomCodeInput.getWindowToken(), 0);
					// The focus-loss lookup differs from the Done key: an item, department or
					// subdepartment code that another record already uses is rejected by clearing the field,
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
							// Items: a code owned by a different record number empties the field
							// and PluData.RandomCode; a free code is remembered in ItemCode and
							// marks the item new. Example: while editing record 12, typing a code
							// stored in record 30 clears the field, while typing record 12's own
							// code keeps it.
							ItemDB AllPLU = new ItemDB();
							ItemPGMData NewData = AllPLU.GetItemByRandomCode(PluData.RandomCode);
							if (NewData.DBRecNo > 0)
							{	if (NewData.DBRecNo != PluData.DBRecNo)
								{	RandomCodeInput.setText("");
									PluData.RandomCode = RandomCodeInput.getText().toString().trim();
								}
							}
							else
							{	ItemCode = PluData.RandomCode;
								IsNewItem = true;
							}
						}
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
							// Departments: a code held by another department empties the field and
							// the code.
							DepartmentDB AllDept = new DepartmentDB();
							ItemPGMData NewData = AllDept.GetDeptByRandomCode(PluData.RandomCode);
							if (NewData.DBRecNo > 0)
							{	if (NewData.DBRecNo != PluData.DBRecNo)
								{	RandomCodeInput.setText("");
									PluData.RandomCode = RandomCodeInput.getText().toString().trim();
								}
							}
							else
							{	ItemCode = "0";
								// A free department code sets ItemCode to "0", so the rename step
								// of the department save, which needs the code to equal ItemCode,
								// is not taken for it.
								IsNewItem = true;
							}
						}
						else if (KindOfPGM == 4)
						{	PluData.RandomCode = RandomCodeInput.getText().toString().trim();
							// Sub-departments: a taken code is rejected like for departments, but
							// a free code is kept in ItemCode.
							SubDepartmentDB AllDept = new SubDepartmentDB();
							ItemPGMData NewData = AllDept.GetDeptByRandomCode(PluData.RandomCode);
							if (NewData.DBRecNo > 0)
							{	if (NewData.DBRecNo != PluData.DBRecNo)
								{	RandomCodeInput.setText("");
									PluData.RandomCode = RandomCodeInput.getText().toString().trim();
								}
							}
							else
							{	ItemCode = PluData.RandomCode;
								IsNewItem = true;
							}
						}
					}
					// Focus always moves on to FocusLayout, so no input keeps it after the check.
					FocusLayout.requestFocus();
				}
			}
		});
	}
	
	/**
	 * Adds the name input. Losing focus commits the name, turns semicolons and apostrophes into
	 * spaces, fills the key name when needed and marks the item new; groups also commit on the
	 * Done key.
	 */
	private void CreateItemNameInputArea()
	{	LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ITEMNAME), Color.BLACK);
		EditText ItemNameInput = new ExtEditText(this);
		ItemNameInput.setId(ItemPGMID++);
		ItemNameInput.setMaxLines(1);
		ItemNameInput.setMaxWidth(ScreenPos.DblEditViewSize);
		ItemNameInput.setWidth(ScreenPos.DblEditViewSize);
		// 24 characters, enforced by the filter set on focus.
		ItemNameInput.setMaxEms(24);
		ItemNameInput.setTypeface(Typeface.MONOSPACE);
		ItemNameInput.setText(PluData.ItemText.trim());
		ItemNameInput.setInputType(InputType.TYPE_CLASS_TEXT);
		// Only groups, whose form ends after this row, get a Done key on the name; the other kinds
		// show Previous.
		if (KindOfPGM == 3)
		{	ItemNameInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		}
		else
		{	ItemNameInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
		}
		ItemNameInput.setSelectAllOnFocus(true);
		GuideLayout.addView(ItemNameInput, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
		// Remembers the name as loaded, before any edit, for the rename checks of the Save key.
		OldDeptName = PluData.ItemText.trim();

		if (KindOfPGM == 3)
		{	ItemNameInput.setOnEditorActionListener(new OnEditorActionListener()
			{	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
				{	if (actionId == EditorInfo.IME_ACTION_DONE)
					{	InputMethodManager InputMode = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						InputMode.hideSoftInputFromWindow(ItemNameInput.getWindowToken(), 0);
						PluData.ItemText = ItemNameInput.getText().toString().trim();
						// Semicolons and apostrophes become spaces, e.g. Tom's;Pie becomes Tom s
						// Pie.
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
								// Groups have no key text row, so only the key name in PluData is
								// set.
								if (KindOfPGM != 3)
								{	KeyNameInput.setText(PluData.KeyName);
								}
							}
						}
						// Clearing the focus here makes the focus-loss handler run the same commit
						// again.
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
					// Commit on leaving the field; the text is trimmed before the characters are
					// replaced.
					PluData.ItemText = ItemNameInput.getText().toString().trim();
					PluData.ItemText = PluData.ItemText.replaceAll(";", " ");
					PluData.ItemText = PluData.ItemText.replaceAll("'", " ");
					ItemNameInput.setText(PluData.ItemText);
					// Kind 23 has no key text row, so the key name always follows the item name
					// and a key size is settled: the general key size, or 10 when that is 0 too.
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
					// Any name commit marks the item new, so the caller receives RESULT_FIRST_USER
					// afterwards.
					IsNewItem = true;
				}
			}
		});
	}

	/**
	 * Adds the department type radios, normal and hidden (condiment); the checked id sets
	 * PluData.IsCondimentDept or IsPreparationDept. Vertical program layouts stack the radios in a
	 * double-height row, others place them side by side.
	 */
	private void CreateDeptTypeSelect() {
        RadioGroup KindOfItemGroup = new RadioGroup(this);

        if (ModelSupport.getInstance().IsVerticalPGM()) {
            LinearLayout GuideLayout = AddNextLineTop(SysMsg.GetPGMText(SysMsg.PGM_KINDOFDEPT), Color.BLACK);
            KindOfItemGroup.setOrientation(LinearLayout.VERTICAL);
            RelativeLayout.LayoutParams RParam = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, ScreenPos.GuideLineSize * 2);
            GuideLayout.addView(KindOfItemGroup, RParam);
        }   else    {
            LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_KINDOFDEPT), Color.BLACK);
            KindOfItemGroup.setOrientation(LinearLayout.HORIZONTAL);
            KindOfItemGroup.setGravity(Gravity.CENTER_VERTICAL);
            RelativeLayout.LayoutParams RParam = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, ScreenPos.GuideLineSize);
            GuideLayout.addView(KindOfItemGroup, RParam);
        }

        KindOfItemGroup.setId(ItemPGMID++);
		
		/* Normal Item */
		int ID = 0;
		RadioButton NormalItem = new RadioButton(this);
		// The button ids 0 and 1 are the values the listener switches on.
		NormalItem.setId(ID);
		NormalItem.setText(SysMsg.GetPGMText(SysMsg.PGM_NORMALDEPT));
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
			NormalItem.setTextSize(25);
		NormalItem.setTextColor(Color.BLACK);
		NormalItem.setChecked(false);
		// Normal is shown checked when neither the condiment nor the preparation flag is set.
		if ((PluData.IsCondimentDept == false) && (PluData.IsPreparationDept == false)) {
		    NormalItem.setChecked(true);
		}
		// Fixed radio width, except on HD720 and calculator displays, where the buttons wrap their
		// content.
		if (!ModelSupport.getInstance().IsHD720Display() && !ScreenPos.IsCalcDisplay) {
		    KindOfItemGroup.addView(NormalItem, 0, new RelativeLayout.LayoutParams(ScreenPos.RADIOWIDTHSIZE, LayoutParams.WRAP_CONTENT));
		} else {
		    KindOfItemGroup.addView(NormalItem, 0, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
		
		/* Condiment */
		RadioButton Condiment = new RadioButton(this);
		Condiment.setId(ID + 1);
		Condiment.setText(SysMsg.GetPGMText(SysMsg.PGM_HIDDENDEPT));
		Condiment.setTextColor(Color.BLACK);
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
			Condiment.setTextSize(25);
		Condiment.setChecked(PluData.IsCondimentDept);
		if (!ModelSupport.getInstance().IsHD720Display() && !ScreenPos.IsCalcDisplay) {
            KindOfItemGroup.addView(Condiment, 1, new RelativeLayout.LayoutParams(ScreenPos.RADIOWIDTHSIZE, LayoutParams.WRAP_CONTENT));
        } else {
            KindOfItemGroup.addView(Condiment, 1, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
		
        KindOfItemGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Both flags are cleared first, so at most one is set; id 0 leaves both false.
                PluData.IsCondimentDept = false;
                PluData.IsPreparationDept = false;
                
                /* 1 = hidden (condiment) department, 2 = preparation department */
                switch (group.getCheckedRadioButtonId()) {
                    case 1 :
                        PluData.IsCondimentDept = true;
                        break;
                    case 2 :
                        PluData.IsPreparationDept = true;
                        break;
                }
                IsChanged = true;
            }
        });
	}

	/**
	 * Adds the item type radios split over three RadioGroups of three, three and one button. The
	 * listeners make them act as one group, and the checked id is stored straight into
	 * PluData.ItemType, so each button's id is the item type value it stands for.
	 */
	private void CreateItemTypeSelect() {
		// ***************************************************************
		// Kind of Items
		// ***************************************************************
	    LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_KINDOFITEM), Color.BLACK);

	    RadioGroup KindOfItemGroup = new RadioGroup(this);
		KindOfItemGroup.setOrientation(LinearLayout.HORIZONTAL);
		KindOfItemGroup.setGravity(Gravity.CENTER_VERTICAL);
		KindOfItemGroup.setId(ItemPGMID++);
		GuideLayout.addView(KindOfItemGroup, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, ScreenPos.GuideLineSize));
		
		/* Normal Item */
		int ID = 0;
		RadioButton NormalItem = new RadioButton(this);
		NormalItem.setId(ID);
		NormalItem.setText(SysMsg.GetPGMText(SysMsg.PGM_NORMALITEM));
		NormalItem.setTextColor(Color.BLACK);
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
			NormalItem.setTextSize(25);
		NormalItem.setChecked(false);
		// Each button starts checked when ItemType equals its Define constant.
		if (PluData.ItemType == Define.NORMAL_ITEM) {
		    NormalItem.setChecked(true);
		}
		KindOfItemGroup.addView(NormalItem, 0, new RelativeLayout.LayoutParams(ScreenPos.RADIOWIDTHSIZE, LayoutParams.WRAP_CONTENT));
		
		/* Single Item */
		RadioButton SingleItem = new RadioButton(this);
		SingleItem.setId(ID + 1);
		SingleItem.setText(SysMsg.GetPGMText(SysMsg.PGM_SINGLEITEM));
		SingleItem.setChecked(false);
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
			SingleItem.setTextSize(25);
		SingleItem.setTextColor(Color.BLACK);
		if (PluData.ItemType == Define.SINGLE_ITEM) {
		    SingleItem.setChecked(true);
		}
		KindOfItemGroup.addView(SingleItem, 1, new RelativeLayout.LayoutParams(ScreenPos.RADIOWIDTHSIZE, LayoutParams.WRAP_CONTENT));
		
		/* Preparation*/
		RadioButton Preparation = new RadioButton(this);
		Preparation.setId(ID + 2);
		Preparation.setText(SysMsg.GetPGMText(SysMsg.PGM_PREPARATION));
		Preparation.setChecked(false);
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
			Preparation.setTextSize(25);
		Preparation.setTextColor(Color.BLACK);
        if (PluData.ItemType == Define.PREPARATION_ITEM) {
            Preparation.setChecked(true);
        }
        KindOfItemGroup.addView(Preparation, 2, new RelativeLayout.LayoutParams(ScreenPos.RADIOWIDTHSIZE, LayoutParams.WRAP_CONTENT));

        /* Second Line */
        
        GuideLayout = AddNextLine(null, Color.BLACK);
        RadioGroup KindOfItemGroup2 = new RadioGroup(this);
        KindOfItemGroup2.setOrientation(LinearLayout.HORIZONTAL);
        KindOfItemGroup2.setGravity(Gravity.CENTER_VERTICAL);
        KindOfItemGroup2.setId(ItemPGMID++);
        GuideLayout.addView(KindOfItemGroup2, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, ScreenPos.GuideLineSize));
        
		/* Condiment */
		RadioButton Condiment = new RadioButton(this);
		Condiment.setId(ID + 3);
		Condiment.setText(SysMsg.GetPGMText(SysMsg.PGM_CONDIMENT));
		Condiment.setTextColor(Color.BLACK);
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
			Condiment.setTextSize(25);
		Condiment.setChecked(false);
		if (PluData.ItemType == Define.CONDIMENT_ITEM) {
            Condiment.setChecked(true);
        }
		KindOfItemGroup2.addView(Condiment, 0, new RelativeLayout.LayoutParams(ScreenPos.RADIOWIDTHSIZE, LayoutParams.WRAP_CONTENT));
		
		/* Bottle Item */
		RadioButton BottleItem = new RadioButton(this);
		BottleItem.setId(ID + 4);
		BottleItem.setText(SysMsg.GetPGMText(SysMsg.PGM_BOTTLEITEM));
		BottleItem.setTextColor(Color.BLACK);
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
			BottleItem.setTextSize(25);
		BottleItem.setChecked(false);
		if (PluData.ItemType == Define.BOTTLELINK_ITEM) {
            BottleItem.setChecked(true);
        }
		KindOfItemGroup2.addView(BottleItem, 1, new RelativeLayout.LayoutParams(ScreenPos.RADIOWIDTHSIZE, LayoutParams.WRAP_CONTENT));
		
		/* Scale Item */
		RadioButton ScaleItem = new RadioButton(this);
		ScaleItem.setId(ID + 5);
		ScaleItem.setText(SysMsg.GetPGMText(SysMsg.PGM_SCALEIEM));
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
			ScaleItem.setTextSize(25);
		// The scale type is drawn grey when no scale connection is configured; it stays
		// selectable.
		if (GeneralSysPGM.getInstance().GetScaleConnection() > 0) {
			ScaleItem.setTextColor(Color.BLACK);
		} else {
			ScaleItem.setTextColor(Color.GRAY);
		}
        if (ModelSupport.getInstance().IsITGHardware()) {
            // One hardware type sizes the label to fit the radio width, counting two characters
            // more than the label text.
            int width = SysMsg.GetPGMText(SysMsg.PGM_SCALEIEM).length() + 2;
            ScaleItem.setTextSize(ScreenPos.GetTextPixelSize(width, ScreenPos.RADIOWIDTHSIZE));
        }

		ScaleItem.setChecked(false);
		if (PluData.ItemType == Define.SCALE_ITEM) {
            ScaleItem.setChecked(true);
        }
		KindOfItemGroup2.addView(ScaleItem, 2, new RelativeLayout.LayoutParams(ScreenPos.RADIOWIDTHSIZE, LayoutParams.WRAP_CONTENT));
		
		
        /* Third Line */
        
        GuideLayout = AddNextLine(null, Color.BLACK);
        RadioGroup KindOfItemGroup3 = new RadioGroup(this);
        KindOfItemGroup3.setOrientation(LinearLayout.HORIZONTAL);
        KindOfItemGroup3.setGravity(Gravity.CENTER_VERTICAL);
        KindOfItemGroup3.setId(ItemPGMID++);
        GuideLayout.addView(KindOfItemGroup3, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, ScreenPos.GuideLineSize));
        
		/* Petrol Item */
		RadioButton PetrolItem = new RadioButton(this);
		PetrolItem.setId(ID + 6);
		PetrolItem.setText(SysMsg.GetPGMText(SysMsg.PGM_PETROLITEM));
		PetrolItem.setTextColor(Color.BLACK);
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
            PetrolItem.setTextSize(25);
		PetrolItem.setChecked(false);
		if (PluData.ItemType == Define.PETROL_ITEM) {
		    PetrolItem.setChecked(true);
		}
		KindOfItemGroup3.addView(PetrolItem, 0, new RelativeLayout.LayoutParams(ScreenPos.RADIOWIDTHSIZE, LayoutParams.WRAP_CONTENT));
		
		/* handle changes */
		KindOfItemGroup.setOnCheckedChangeListener(ItemGroup_1 = new RadioGroup.OnCheckedChangeListener() {

		    boolean IsAutoSelect = true;
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The other rows are cleared with their listeners detached, so clearCheck does not
				// call back and clear this row in turn; the stored listener is then put back.
				KindOfItemGroup2.setOnCheckedChangeListener(null);
				KindOfItemGroup2.clearCheck();
				KindOfItemGroup2.setOnCheckedChangeListener(ItemGroup_2);

				KindOfItemGroup3.setOnCheckedChangeListener(null);
				KindOfItemGroup3.clearCheck();
				KindOfItemGroup3.setOnCheckedChangeListener(ItemGroup_3);

				// The id of the checked button becomes the item type, e.g. the bottle button, id
				// 4, stores 4.
				PluData.ItemType = checkedId;

				if (!IsAutoSelect) {
				    IsChanged = true;
				}
				IsAutoSelect = false;
			}
		});
		KindOfItemGroup2.setOnCheckedChangeListener(ItemGroup_2 = new RadioGroup.OnCheckedChangeListener() {

		    boolean IsAutoSelect = true;
            @Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Same pattern for the second row: rows one and three are cleared silently.
				KindOfItemGroup.setOnCheckedChangeListener(null);
				KindOfItemGroup.clearCheck();
				KindOfItemGroup.setOnCheckedChangeListener(ItemGroup_1);

				KindOfItemGroup3.setOnCheckedChangeListener(null);
				KindOfItemGroup3.clearCheck();
				KindOfItemGroup3.setOnCheckedChangeListener(ItemGroup_3);

				PluData.ItemType = checkedId;

				if (!IsAutoSelect) {
				    IsChanged = true;
				}
				IsAutoSelect = false;
			}
		});
		KindOfItemGroup3.setOnCheckedChangeListener(ItemGroup_3 = new RadioGroup.OnCheckedChangeListener() {

		    boolean IsAutoSelect = true;
            @Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The third row, petrol only, clears rows one and two the same way.
				KindOfItemGroup.setOnCheckedChangeListener(null);
				KindOfItemGroup.clearCheck();
				KindOfItemGroup.setOnCheckedChangeListener(ItemGroup_1);

				KindOfItemGroup2.setOnCheckedChangeListener(null);
				KindOfItemGroup2.clearCheck();
				KindOfItemGroup2.setOnCheckedChangeListener(ItemGroup_2);

				PluData.ItemType = checkedId;

				if (!IsAutoSelect) {
                    IsChanged = true;
                }
				IsAutoSelect = false;
			}
		});
	}

	/**
	 * Adds the price input. The decimal count of the price follows the item type: petrol items use
	 * EBCD.GetPetrolDpCt(), all others GetAmtDpCt(), both when the row is built and at each
	 * commit.
	 */
	private void CreateItemPrice() {
		// ***************************************************************
		// Item Price
		// ***************************************************************
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ITEMPRICE), Color.BLACK);
		
		/* Price Edit Window*/
		final EditText ItemPriceInput = new ExtEditText(this);
		ItemPriceInput.setId(ItemPGMID++);
		ItemPriceInput.setMaxLines(1);
		ItemPriceInput.setMaxWidth(ScreenPos.EditViewSize);
		ItemPriceInput.setWidth(ScreenPos.EditViewSize);
		ItemPriceInput.setMaxEms(10);
		ItemPriceInput.setTypeface(Typeface.MONOSPACE);
		ItemPriceInput.setGravity(Gravity.RIGHT + Gravity.CENTER_VERTICAL);
		if (PluData.ItemType == Define.PETROL_ITEM) {
		    PluData.Price.SetDpCt(EBCD.GetPetrolDpCt());
		} else {
		    PluData.Price.SetDpCt(EBCD.GetAmtDpCt());
		}
		// Shown formatted to a width of 10.
		ItemPriceInput.setText(PluData.Price.toFormatedString(10));
		ItemPriceInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		ItemPriceInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
		ItemPriceInput.setSelectAllOnFocus(true);
		GuideLayout.addView(ItemPriceInput, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
        
		ItemPriceInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputFilter[] FilterArray = new InputFilter[1];
                    // 7 characters while typing, 8 afterwards so the formatted text fits.
                    FilterArray[0] = new InputFilter.LengthFilter(7);
                    ItemPriceInput.setFilters(FilterArray);
                    IsChanged = true;
                } else {
                    InputMethodManager MyImputManager = (InputMethodManager) getSystemService(
                            INPUT_METHOD_SERVICE);
                    MyImputManager.hideSoftInputFromWindow(ItemPriceInput.getWindowToken(), 0);
                    
                    // Commit on leaving: the typed digits are parsed, then the decimal count is
                    // set again for the current type.
                    PluData.Price.fromFormatedString(ItemPriceInput.getText().toString().getBytes());
                    // The type is read at commit time, so a type changed after the row was built
                    // takes effect at the next commit.
                    if (PluData.ItemType == Define.PETROL_ITEM) {
                        PluData.Price.SetDpCt(EBCD.GetPetrolDpCt());
                    } else {
                        PluData.Price.SetDpCt(EBCD.GetAmtDpCt());
                    }

                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(8);
                    ItemPriceInput.setFilters(FilterArray);
                    ItemPriceInput.setText(PluData.Price.toFormatedString(10));
                }
            }
        });
	}

	/**
	 * Adds nine price-level radios in three rows that act as one group. Button ids 1 to 9 are the
	 * levels; level 1 is stored as 0, and any level change marks the item new because code and
	 * level together identify an item record.
	 */
	private void CreateItemPriceLevel() {
		// The unmodified level decides which button starts checked; 0 and 1 both show as level 1.
		int PriceLevel = PluData.PriceLevel;
		// A stored 1 is turned into 0, the form in which level 1 is saved.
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

					@Override
					public void onCheckedChanged(RadioGroup arg0, int arg1) {
						// clearCheck reports -1, so only positive ids, the real level buttons, are
						// handled.
						if (arg1 > 0) {
							// The other two rows are cleared with their listeners detached, so
							// they do not react to being cleared.
							PriceLevelGroup_2.setOnCheckedChangeListener(null);
							PriceLevelGroup_2.clearCheck();
							PriceLevelGroup_2.setOnCheckedChangeListener(PriceGroup_2);
							PriceLevelGroup_3.setOnCheckedChangeListener(null);
							PriceLevelGroup_3.clearCheck();
							PriceLevelGroup_3.setOnCheckedChangeListener(PriceGroup_3);
							PluData.PriceLevel = arg1;

							// Choosing level 1 stores 0: clicking the first button gives
							// PriceLevel 0, the second gives 2.
							if (PluData.PriceLevel == 1) {
								// Cleared wrong value
								PluData.PriceLevel = 0;
							}

							IsChanged = true;
							// A new level addresses a different record in the save lookup, so the
							// item counts as new.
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
							// Rows two and three store their id directly; only row one needs the
							// mapping of 1 to 0.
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

	/**
	 * Adds the sub-department link spinner: a no-link entry at 0 followed by the names from
	 * SubDepartmentDB. The choice goes to AddData.SubdeptLink, a single space standing for no
	 * link.
	 */
	private void CreateItemSubDeptLink() {
		LinearLayout GuideLayout = AddNextLine(
				SysMsg.GetPGMText(SysMsg.PGM_SUB_DEPARTMENT_LINK), Color.BLACK);

		final Spinner DeptLinkSpinner = new Spinner(this);
		DeptLinkSpinner.setId(ItemPGMID++);
		GuideLayout.addView(DeptLinkSpinner, new RelativeLayout.LayoutParams(
				ScreenPos.SPINNERWIDTHSIZE, LinearLayout.LayoutParams.MATCH_PARENT));

		SubDepartmentDB SubDeptDB = new SubDepartmentDB();
		List<String> Layout = SubDeptDB.GetAllDepartment();
		Layout.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOLINK));

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, Layout);

		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		DeptLinkSpinner.setAdapter(dataAdapter);

		String DeptLink = AddData.SubdeptLink.trim();
		// The stored name is matched trimmed and ignoring case from position 1 on; without a match
		// the spinner stays on no-link.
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
				// For an ArrayAdapter the item id equals the position, so any id above 0 is a real
				// name.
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

	/**
	 * Adds the department link spinner and, except for sub-departments, the checkbox that makes an
	 * item follow its department.
	 */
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

		// Matched the same way as the sub-department link, from position 1, trimmed and ignoring
		// case.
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

				// For kinds 21 and 23 each callback, the automatic first one included, sets
				// IsNewItem.
				if ((KindOfPGM == 21) || (KindOfPGM == 23)) {
					IsNewItem = true;
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// An empty view keeps the checkbox clear of the spinner on the same row.
		TextView ThrdDummyView = new TextView(this);
		GuideLayout.addView(ThrdDummyView, new RelativeLayout.LayoutParams(
				ScreenPos.CONDIMENTEMPTYSIZE,
				ScreenPos.GuideLineSize));

		// Sub-departments have no follow-department option.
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
					// The rebuild waits 100 ms, or 150 ms on the device model whose Build.MODEL
					// matches the R.string.VR100 resource, before DoUpdate redraws the rows; the
					// delay runs through a Handler bound to the UI thread the click runs on.
					int Delay = 100;
					if (android.os.Build.MODEL.trim().compareToIgnoreCase(
							MainActivity.getMainContext().getString(
									R.string.VR100)) == 0) {
						Delay = 150;
					}
					// The flag goes to PGMData at once; the delayed rebuild then greys or enables
					// the dependent rows.
					PGMData.SetItemFollowsDepartment(CheckBox1.isChecked());
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {
							DoUpdate();
						}

					}, Delay);
					FuncKeySet.IsChanged = true;
				}
			});
		}
	}

	/**
	 * Adds the group link spinner; the chosen name goes to PluData.GroupLink, a single space for
	 * no link. The label turns grey when the item follows its department, but the spinner stays
	 * usable.
	 */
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

    /**
     * Adds the tax link spinner and the eat-in/take-out checkbox. The position in the list is
     * stored as the tax status: 0 is no tax link, n is the n-th entry from TaxPgmDB.
     */
    private void CreateItemTaxLink()
    {
        int TaxLink = PGMData.GetTaxStatus();
        LinearLayout GuideLayout;
        int ActiveColor = Color.BLACK;

        if (PGMData.IsItemFollowsDepartment())
            ActiveColor = Color.GRAY;

        GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_TAXLINK), ActiveColor);

        final Spinner TaxLinkSpinner = new Spinner(this);
        TaxLinkSpinner.setId(ItemPGMID++);
        GuideLayout.addView(TaxLinkSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, ViewGroup.LayoutParams.MATCH_PARENT));

        List<String> Layout = new TaxPgmDB().GetAllTaxLink();
        Layout.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOTAXLINK));

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Layout);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        TaxLinkSpinner.setAdapter(dataAdapter);
        // A stored status beyond the list resets to 0; e.g. status 7 with four tax entries, count
        // 5, shows no tax link.
        if (TaxLink >= TaxLinkSpinner.getCount())
            TaxLink = 0;
        TaxLinkSpinner.setSelection(TaxLink);
        TaxLinkSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            // the first call comes from the initial selection and does not mark the data as changed
            boolean IsAutoSelect = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
            {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
                    ((TextView) view).setTextSize(25);
                // The position itself is stored, not the entry's text.
                PGMData.SetTaxStatus(TaxLinkSpinner.getSelectedItemPosition());
                if (!IsAutoSelect)
                    IsChanged = true;
                IsAutoSelect = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
                // doesn't matter
            }
        });
        // Vertical layouts put the checkbox on its own line; others keep it on the spinner's line
        // behind an empty spacer.
        if (ModelSupport.getInstance().IsVerticalPGM())
            GuideLayout = AddNextLine();
        else
        {
            TextView ThrdDummyView = new TextView(this);
            GuideLayout.addView(ThrdDummyView, new RelativeLayout.LayoutParams(ScreenPos.CONDIMENTEMPTYSIZE, ScreenPos.GuideLineSize));
        }

        final CheckBox CheckBox1 = new ExtCheckBox(this);

        CheckBox1.setChecked(PGMData.IsNoEatInTakeOutItem());
        CheckBox1.setText(SysMsg.GetPGMText(SysMsg.PGM_PLUTAXSWITCH));
        CheckBox1.setTextColor(ActiveColor);
        // Calculator displays let the checkbox wrap its text; others use the standard checkbox
        // width.
        if (ScreenPos.IsCalcDisplay)
            GuideLayout.addView(CheckBox1, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        else
            GuideLayout.addView(CheckBox1, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, ViewGroup.LayoutParams.WRAP_CONTENT));

        CheckBox1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PGMData.SetNoEatInTakeOutItem(CheckBox1.isChecked());
                IsChanged = true;
            }
        });
    }

    /**
     * Adds the price-entry radios normal, zero and minus, ids 0, 1 and 2, and for item kinds the
     * closed-item checkbox and, with a licence flag, the drink-dispenser checkbox.
     */
    private void CreateItemPGM()
    {
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ITEMPGM), Color.BLACK);
        final RadioButton NormalPrice, ZeroItem, MinusItem;
        int ID = 0;
        RadioGroup KindOfItemEntry = new RadioGroup(this);
        KindOfItemEntry.setOrientation(LinearLayout.HORIZONTAL);
        KindOfItemEntry.setGravity(Gravity.CENTER_VERTICAL);
        GuideLayout.addView(KindOfItemEntry, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenPos.GuideLineSize));

        NormalPrice = new RadioButton(this);
        NormalPrice.setId(ID);
        NormalPrice.setText(SysMsg.GetPGMText(SysMsg.PGM_NORMALPRICE));
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
            NormalPrice.setTextSize(25);
        NormalPrice.setTextColor(Color.BLACK);
        NormalPrice.setChecked(false);
        KindOfItemEntry.addView(NormalPrice, 0, new RelativeLayout.LayoutParams(ScreenPos.RADIOWIDTHSIZE, ViewGroup.LayoutParams.WRAP_CONTENT));

        ZeroItem = new RadioButton(this);
        ZeroItem.setId(ID + 1);
        ZeroItem.setText(SysMsg.GetPGMText(SysMsg.PGM_ZEROITEM));
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
            ZeroItem.setTextSize(25);
        ZeroItem.setTextColor(Color.BLACK);
        ZeroItem.setChecked(false);
        KindOfItemEntry.addView(ZeroItem, 1, new RelativeLayout.LayoutParams(ScreenPos.RADIOWIDTHSIZE, ViewGroup.LayoutParams.WRAP_CONTENT));

        MinusItem = new RadioButton(this);
        MinusItem.setId(ID + 2);
        MinusItem.setText(SysMsg.GetPGMText(SysMsg.PGM_MINUSITEM));
        MinusItem.setTextColor(Color.BLACK);
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
            MinusItem.setTextSize(25);
        MinusItem.setChecked(false);
        KindOfItemEntry.addView(MinusItem, 2, new RelativeLayout.LayoutParams(ScreenPos.RADIOWIDTHSIZE, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Zero wins when both flags are set, then minus; otherwise normal is checked.
        if (PGMData.IsZeroPrice())
            ZeroItem.setChecked(true);
        else if (PGMData.IsMinusPrice())
            MinusItem.setChecked(true);
        else
            NormalPrice.setChecked(true);
        KindOfItemEntry.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            boolean IsAutoSelect = false;
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // Both flags are cleared first, so the radios always leave at most one of them
                // set.
                PGMData.SetZeroPrice(false);
                PGMData.SetMinusPrice(false);
                switch (checkedId)
                {
                case 1:
                    PGMData.SetZeroPrice(true);
                    break;
                case 2:
                    PGMData.SetMinusPrice(true);
                    break;
                }
                if (!IsAutoSelect)
                    IsChanged = true;
                IsAutoSelect = false;
            }
        });
        // The closed-item option exists only for the item kinds.
        if (KindOfPGM == 1 || KindOfPGM == 21 || KindOfPGM == 23)
        {
            GuideLayout = AddNextLine(null, Color.BLACK);

            final CheckBox CheckBox1 = new ExtCheckBox(this);

            CheckBox1.setChecked(PGMData.IsClosedItem());
            CheckBox1.setText(SysMsg.GetPGMText(SysMsg.PGM_CLOSED_ITEM));
            CheckBox1.setTextColor(Color.BLACK);
            GuideLayout.addView(CheckBox1, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, ViewGroup.LayoutParams.WRAP_CONTENT));

            CheckBox1.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    IsChanged = true;
                    PGMData.SetClosedItem(CheckBox1.isChecked());
                }
            });
        }
        // Shown only when one of the two licence flags in MainActivity is set, and then again only
        // for item kinds.
        if (MainActivity.HasWMFLicence || MainActivity.HasWMFNetworkLicence)
            if (KindOfPGM == 1 || KindOfPGM == 21 || KindOfPGM == 23)
            {
                GuideLayout = AddNextLine(null, Color.BLACK);

                final CheckBox CheckBox1 = new ExtCheckBox(this);

                CheckBox1.setChecked(PGMData.IsDrinkDispItem());
                CheckBox1.setText(SysMsg.GetPGMText(SysMsg.PGM_DRINKDISP_ITEM));
                CheckBox1.setTextColor(Color.BLACK);
                GuideLayout.addView(CheckBox1, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, ViewGroup.LayoutParams.WRAP_CONTENT));

                CheckBox1.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        IsChanged = true;
                        PGMData.SetDrinkDispItem(CheckBox1.isChecked());
                    }
                });
            }
    }
    /**
     * Adds the free-price checkbox and, for item kinds, later-price, hash and full-hash
     * checkboxes; each writes its PGMData flag on click.
     */
    private void CreateFreeItemPrice()
    {
        LinearLayout GuideLayout = AddNextLine(null, Color.BLACK);
        final CheckBox IsFreePriceItem = new ExtCheckBox(this);

        IsFreePriceItem.setChecked(PGMData.IsFreePriceEntry());
        IsFreePriceItem.setText(SysMsg.GetPGMText(SysMsg.PGM_FREE_ENTRY));
        // Greyed for departments in the Lite app; the box still reacts to clicks.
        if (KindOfPGM == 2 && MainActivity.IsKlaRCashLiteApp)
            IsFreePriceItem.setTextColor(Color.GRAY);
        else
            IsFreePriceItem.setTextColor(Color.BLACK);
        IsFreePriceItem.setId(ItemPGMID++);
        GuideLayout.addView(IsFreePriceItem, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, ViewGroup.LayoutParams.WRAP_CONTENT));
        IsFreePriceItem.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PGMData.SetFreePriceEntry(IsFreePriceItem.isChecked());
                IsChanged = true;
            }
        });
        if (KindOfPGM == 1 || KindOfPGM == 21 || KindOfPGM == 23)
        {
            // Vertical layouts start a new line; otherwise later-price shares the free-price line.
            if (ModelSupport.getInstance().IsVerticalPGM())
                GuideLayout = AddNextLine(null, Color.BLACK);

            final CheckBox CheckBox1 = new ExtCheckBox(this);

            CheckBox1.setChecked(PGMData.IsLaterPriceEntry());
            CheckBox1.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_LATER_PRICE));
            if (MainActivity.IsKlaRCashLiteApp)
                CheckBox1.setTextColor(Color.GRAY);
            else
                CheckBox1.setTextColor(Color.BLACK);
            GuideLayout.addView(CheckBox1, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, ViewGroup.LayoutParams.WRAP_CONTENT));
            CheckBox1.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    IsChanged = true;
                    PGMData.SetLaterPriceEntry(CheckBox1.isChecked());
                }
            });

            // Hash and full hash form a further line, split again on vertical layouts.
            GuideLayout = AddNextLine(null, Color.BLACK);

            final CheckBox CheckBox2 = new ExtCheckBox(this);

            CheckBox2.setChecked(PGMData.IsHashItem());
            CheckBox2.setText(SysMsg.GetPGMText(SysMsg.PGM_HASH_ITEM));
            CheckBox2.setTextColor(Color.BLACK);
            GuideLayout.addView(CheckBox2, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, ViewGroup.LayoutParams.WRAP_CONTENT));
            CheckBox2.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    IsChanged = true;
                    PGMData.SetHashItem(CheckBox2.isChecked());
                }
            });
            if (ModelSupport.getInstance().IsVerticalPGM())
                GuideLayout = AddNextLine(null, Color.BLACK);

            final CheckBox CheckBox3 = new ExtCheckBox(this);

            CheckBox3.setChecked(PGMData.IsFullHashItem());
            CheckBox3.setText(SysMsg.GetPGMText(SysMsg.PGM_FULL_HASH_ITEM));
            CheckBox3.setTextColor(Color.BLACK);
            GuideLayout.addView(CheckBox3, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, ViewGroup.LayoutParams.WRAP_CONTENT));
            CheckBox3.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    IsChanged = true;
                    PGMData.SetFullHashItem(CheckBox3.isChecked());
                }
            });
        }
    }

    /**
     * Adds the age control spinner with three entries, none, 18 and 16; the position 0 to 2 is
     * stored through SetAgeControl.
     */
    public void CreateAgeControl()
    {
        int ActiveColor = Color.BLACK;

        if (PGMData.IsItemFollowsDepartment())
            ActiveColor = Color.GRAY;

        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_AGE_CONTROL), ActiveColor);
        final Spinner AgeControlSpinner = new Spinner(this);
        AgeControlSpinner.setId(ItemPGMID++);
        GuideLayout.addView(AgeControlSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, ViewGroup.LayoutParams.MATCH_PARENT));

        List<String> Layout = new ArrayList<String>();

        Layout.add(0, SysMsg.GetPGMText(SysMsg.PGM_AGE_CONTROL_NONE));
        Layout.add(1, SysMsg.GetPGMText(SysMsg.PGM_AGE_CONTROL_18));
        Layout.add(2, SysMsg.GetPGMText(SysMsg.PGM_AGE_CONTROL_16));

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Layout);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        AgeControlSpinner.setAdapter(dataAdapter);
        // Values above 2 reset to 0 before they are used as position.
        if (PGMData.GetAgeControl() > 2)
            PGMData.SetAgeControl(0);
        AgeControlSpinner.setSelection(PGMData.GetAgeControl());
        AgeControlSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            // the first call comes from the initial selection and does not mark the data as changed
            boolean IsAutoSelect = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
            {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
                    ((TextView) view).setTextSize(25);
                PGMData.SetAgeControl(AgeControlSpinner.getSelectedItemPosition());
                if (!IsAutoSelect)
                    IsChanged = true;
                IsAutoSelect = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
                // doesn't matter
            }
        });
    }

    /**
     * Adds nine commission checkboxes. Without IsMobile they form three lines of three (1-3, 4-6,
     * 7-9); with IsMobile, lines of two (1-2, 3-4, 5-6, 7-8) and 9 alone.
     */
    private void CreateItemProvision()
    {
        int ActiveColor = Color.BLACK;
        if (PGMData.IsItemFollowsDepartment())
            ActiveColor = Color.GRAY;

        int WidthSize = ScreenPos.CHECKBOXWIDTHSIZE;
        // Small displays narrow each checkbox by 100 px.
        if (ModelSupport.getInstance().IsSmallDisplayHardware())
            WidthSize = ScreenPos.CHECKBOXWIDTHSIZE - 100;

        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_PROVISION), ActiveColor);

        final CheckBox CommissionItem_1 = new ExtCheckBox(this);
        CommissionItem_1.setChecked(PGMData.IsProvision(1));
        CommissionItem_1.setText(SysMsg.GetPGMText(SysMsg.PGM_COMMISSION1));
        CommissionItem_1.setTextColor(ActiveColor);
        CommissionItem_1.setId(ItemPGMID++);
        GuideLayout.addView(CommissionItem_1, new RelativeLayout.LayoutParams(WidthSize, RelativeLayout.LayoutParams.WRAP_CONTENT));
        CommissionItem_1.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // Each box sets its own commission index in PGMData on click.
                PGMData.SetProvision(1, CommissionItem_1.isChecked());
                IsChanged = true;
            }
        });

        final CheckBox CommissionItem_2 = new ExtCheckBox(this);
        CommissionItem_2.setChecked(PGMData.IsProvision(2));
        CommissionItem_2.setText(SysMsg.GetPGMText(SysMsg.PGM_COMMISSION2));
        CommissionItem_2.setTextColor(ActiveColor);
        CommissionItem_2.setId(ItemPGMID++);
        GuideLayout.addView(CommissionItem_2, new RelativeLayout.LayoutParams(WidthSize, RelativeLayout.LayoutParams.WRAP_CONTENT));
        CommissionItem_2.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                PGMData.SetProvision(2, CommissionItem_2.isChecked());
                IsChanged = true;
            }
        });
        // Mobile wraps before box 3; the non-mobile wrap comes before box 4.
        if (MainActivity.IsMobile)
            GuideLayout = AddNextLine(null, Color.BLACK);

        final CheckBox CommissionItem_3 = new ExtCheckBox(this);
        CommissionItem_3.setChecked(PGMData.IsProvision(3));
        CommissionItem_3.setText(SysMsg.GetPGMText(SysMsg.PGM_COMMISSION3));
        CommissionItem_3.setTextColor(ActiveColor);
        CommissionItem_3.setId(ItemPGMID++);
        GuideLayout.addView(CommissionItem_3, new RelativeLayout.LayoutParams(WidthSize, RelativeLayout.LayoutParams.WRAP_CONTENT));
        CommissionItem_3.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                PGMData.SetProvision(3, CommissionItem_3.isChecked());
                IsChanged = true;
            }
        });

        if (!MainActivity.IsMobile)
            GuideLayout = AddNextLine(null, Color.BLACK);

        final CheckBox CommissionItem_4 = new ExtCheckBox(this);
        CommissionItem_4.setChecked(PGMData.IsProvision(4));
        CommissionItem_4.setText(SysMsg.GetPGMText(SysMsg.PGM_COMMISSION4));
        CommissionItem_4.setTextColor(ActiveColor);
        CommissionItem_4.setId(ItemPGMID++);
        GuideLayout.addView(CommissionItem_4, new RelativeLayout.LayoutParams(WidthSize, RelativeLayout.LayoutParams.WRAP_CONTENT));
        CommissionItem_4.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                PGMData.SetProvision(4, CommissionItem_4.isChecked());
                IsChanged = true;
            }
        });
        if (MainActivity.IsMobile)
            GuideLayout = AddNextLine(null, Color.BLACK);

        final CheckBox CommissionItem_5 = new ExtCheckBox(this);
        CommissionItem_5.setChecked(PGMData.IsProvision(5));
        CommissionItem_5.setText(SysMsg.GetPGMText(SysMsg.PGM_COMMISSION5));
        CommissionItem_5.setTextColor(ActiveColor);
        CommissionItem_5.setId(ItemPGMID++);
        GuideLayout.addView(CommissionItem_5, new RelativeLayout.LayoutParams(WidthSize, RelativeLayout.LayoutParams.WRAP_CONTENT));
        CommissionItem_5.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                PGMData.SetProvision(5, CommissionItem_5.isChecked());
                IsChanged = true;
            }
        });

        final CheckBox CommissionItem_6 = new ExtCheckBox(this);
        CommissionItem_6.setChecked(PGMData.IsProvision(6));
        CommissionItem_6.setText(SysMsg.GetPGMText(SysMsg.PGM_COMMISSION6));
        CommissionItem_6.setTextColor(ActiveColor);
        CommissionItem_6.setId(ItemPGMID++);
        GuideLayout.addView(CommissionItem_6, new RelativeLayout.LayoutParams(WidthSize, RelativeLayout.LayoutParams.WRAP_CONTENT));
        CommissionItem_6.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                PGMData.SetProvision(6, CommissionItem_6.isChecked());
                IsChanged = true;
            }
        });

        GuideLayout = AddNextLine(null, Color.BLACK);

        final CheckBox CommissionItem_7 = new ExtCheckBox(this);
        CommissionItem_7.setChecked(PGMData.IsProvision(7));
        CommissionItem_7.setText(SysMsg.GetPGMText(SysMsg.PGM_COMMISSION7));
        CommissionItem_7.setTextColor(ActiveColor);
        CommissionItem_7.setId(ItemPGMID++);
        GuideLayout.addView(CommissionItem_7, new RelativeLayout.LayoutParams(WidthSize, RelativeLayout.LayoutParams.WRAP_CONTENT));
        CommissionItem_7.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                PGMData.SetProvision(7, CommissionItem_7.isChecked());
                IsChanged = true;
            }
        });

        final CheckBox CommissionItem_8 = new ExtCheckBox(this);
        CommissionItem_8.setChecked(PGMData.IsProvision(8));
        CommissionItem_8.setText(SysMsg.GetPGMText(SysMsg.PGM_COMMISSION8));
        CommissionItem_8.setTextColor(ActiveColor);
        CommissionItem_8.setId(ItemPGMID++);
        GuideLayout.addView(CommissionItem_8, new RelativeLayout.LayoutParams(WidthSize, RelativeLayout.LayoutParams.WRAP_CONTENT));
        CommissionItem_8.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                PGMData.SetProvision(8, CommissionItem_8.isChecked());
                IsChanged = true;
            }
        });
        if (MainActivity.IsMobile)
            GuideLayout = AddNextLine(null, Color.BLACK);

        final CheckBox CommissionItem_9 = new ExtCheckBox(this);
        CommissionItem_9.setChecked(PGMData.IsProvision(9));
        CommissionItem_9.setText(SysMsg.GetPGMText(SysMsg.PGM_COMMISSION9));
        CommissionItem_9.setTextColor(ActiveColor);
        CommissionItem_9.setId(ItemPGMID++);
        GuideLayout.addView(CommissionItem_9, new RelativeLayout.LayoutParams(WidthSize, RelativeLayout.LayoutParams.WRAP_CONTENT));
        CommissionItem_9.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                PGMData.SetProvision(9, CommissionItem_9.isChecked());
                IsChanged = true;
            }
        });
    }

    /**
     * Adds a free-text order group input of up to 16 characters, committed trimmed into
     * PluData.OrderGroup when focus leaves.
     */
    private void CreateItemOrderGroup()
    {
        int ActiveColor = Color.BLACK;
        if (PGMData.IsItemFollowsDepartment())
            ActiveColor = Color.GRAY;

        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ORDERGRPLINK), ActiveColor);	// Bestellgruppenverknuepfung

        final EditText OrderGroupInput = new ExtEditText(this);
        OrderGroupInput.setId(ItemPGMID++);
        OrderGroupInput.setMaxLines(1);
        OrderGroupInput.setMaxWidth(ScreenPos.DblEditViewSize);
        OrderGroupInput.setWidth(ScreenPos.DblEditViewSize);
        OrderGroupInput.setMaxEms(16);
        OrderGroupInput.setTypeface(Typeface.MONOSPACE);

        OrderGroupInput.setText(PluData.OrderGroup.trim());
        OrderGroupInput.setInputType(InputType.TYPE_CLASS_TEXT);
        OrderGroupInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
        OrderGroupInput.setSelectAllOnFocus(true);
        GuideLayout.addView(OrderGroupInput, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        OrderGroupInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    int maxLength = 16;
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                    OrderGroupInput.setFilters(FilterArray);
                    IsChanged = true;
                }
                else
                {
                    InputMethodManager immhide = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    immhide.hideSoftInputFromWindow(OrderGroupInput.getWindowToken(), 0);
                    // No character replacement here, unlike the name and order text fields.
                    PluData.OrderGroup = OrderGroupInput.getText().toString().trim();
                }
            }
        });
    }

    //----------------------------------------------------------------------------------------------
    // Name:         CreateItemOrderPrinter
    // Function:     Create the order printer 1 to 16 assignment lines for the PLU
    //---------------------------------------------------------------------------------------------
    private void CreateItemOrderPrinter() {

        int ActiveColor = Color.BLACK;      // Color of line depend on state Item or Department
        if (PGMData.IsItemFollowsDepartment()) {
            ActiveColor = Color.GRAY;
        }

        //------------------------------------------------------------------------------------------
        // Line 1 order printer 1 assignment
        //------------------------------------------------------------------------------------------
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER),ActiveColor);
        // Sixteen spinners follow, each with a no-link entry at 0 and the printer names.
        // Odd-numbered printers start a line and even-numbered ones join it, except on SVGA and
        // mobile screens, where every spinner gets its own line.
        final Spinner OrderPrinterSpinner_1 = new Spinner(this);
        OrderPrinterSpinner_1.setId(ItemPGMID++);
        GuideLayout.addView(OrderPrinterSpinner_1, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, LinearLayout.LayoutParams.MATCH_PARENT));

        // Create and fill spinner data
        PrinterDB PrinterDB = new PrinterDB();
        // Printer names come from PrinterDB once for spinners 1 to 5; spinners 6 to 16 use a
        // second list read the same way.
        List<String> PrinterName = PrinterDB.GetAllPrinterName();
        PrinterName.add(0,SysMsg.GetPGMText(SysMsg.PGM_NOLINK)); // Add no link entry

        // Set list to adapter and adapter to view
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, PrinterName);
        dataAdapter.setDropDownViewResource (android.R.layout.simple_spinner_dropdown_item);
        OrderPrinterSpinner_1.setAdapter(dataAdapter);

        // Select actual order printer 1 from PLU data
        PluData.OrderPrinter1 = PluData.OrderPrinter1.trim();
        // Matching is exact after trimming and case-sensitive; an empty link selects no-link
        // directly, and an unknown name also leaves the spinner at position 0.
        if (PluData.OrderPrinter1.length() > 0) {
            for (int i = 1; i < PrinterName.size(); i++) {
                if (PrinterName.get(i).trim().compareTo(PluData.OrderPrinter1) == 0) {
                    OrderPrinterSpinner_1.setSelection(i);
                    break;
                }
            }
        } else {
            OrderPrinterSpinner_1.setSelection(0);
        }

        // Action if printer changed
        OrderPrinterSpinner_1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean IsAutoSelect = true;

            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    ((TextView) view).setTextSize(25);
                }
                // The item id equals the position, so 0 means no-link, stored as a single space.
                if (OrderPrinterSpinner_1.getSelectedItemId() > 0) {
                    PluData.OrderPrinter1 = OrderPrinterSpinner_1.getSelectedItem().toString();
                } else {
                    PluData.OrderPrinter1 = " ";    // no printer selected
                }
                if (!IsAutoSelect) {
                    IsChanged = true;   // User changed selection
                }
                IsAutoSelect = false;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Description Order Printer 1
        final TextView OrderString = new TextView(this);
        // The description label is sized 25 on landscape Full HD, 18 elsewhere, and takes the
        // row's active colour.
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            OrderString.setTextSize(25);
        }
        else {
            OrderString.setTextSize(18);
        }
        OrderString.setTextColor(ActiveColor);
        OrderString.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        OrderString.setText(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_1));
        GuideLayout.addView(OrderString, new RelativeLayout.LayoutParams(ScreenPos.EditViewSize, ScreenPos.GuideLineSize));

        //------------------------------------------------------------------------------------------
        // Line 2 order printer 2 assignment
        //------------------------------------------------------------------------------------------
        // SVGA and mobile continue on a new line
        if ((ModelSupport.getInstance().IsSVGADisplay()) || (MainActivity.IsMobile)) {
            // SVGA and mobile put printer 2 on a separate line; other displays keep it next to
            // printer 1's description.
            GuideLayout = AddNextLine(null,Color.BLACK);
        }

        // Create and fill spinner data
        final Spinner OrderPrinterSpinner_2 = new Spinner(this);
        OrderPrinterSpinner_2.setId(ItemPGMID++);
        GuideLayout.addView(OrderPrinterSpinner_2, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, LinearLayout.LayoutParams.MATCH_PARENT));
        // Printers 2 to 5 reuse the adapter of printer 1.
        OrderPrinterSpinner_2.setAdapter(dataAdapter);

        // Select actual order printer 2 from PLU data
        PluData.OrderPrinter2 = PluData.OrderPrinter2.trim();
        if (PluData.OrderPrinter2.length() > 0) {
            for (int i = 1; i < PrinterName.size(); i++) {
                if (PrinterName.get(i).trim().compareTo(PluData.OrderPrinter2) == 0) {
                    OrderPrinterSpinner_2.setSelection(i);
                    break;
                }
            }
        } else {
            OrderPrinterSpinner_2.setSelection(0);
        }

        // Action if printer changed
        OrderPrinterSpinner_2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean IsAutoSelect = true;

            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    ((TextView) view).setTextSize(25);
                }
                if (OrderPrinterSpinner_2.getSelectedItemId() > 0) {
                    PluData.OrderPrinter2 = OrderPrinterSpinner_2.getSelectedItem().toString();
                } else {
                    PluData.OrderPrinter2 = " ";    // no printer selected
                }
                if (!IsAutoSelect) {
                    IsChanged = true;   // User changed selection
                }
                IsAutoSelect = false;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Description Order Printer 2
        TextView OrderString1 = new TextView(this);
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            OrderString1.setTextSize(25);
        }
        else {
            OrderString1.setTextSize(18);
        }
        OrderString1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        OrderString1.setText(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_2));
        OrderString1.setTextColor(ActiveColor);
        GuideLayout.addView(OrderString1, new RelativeLayout.LayoutParams(ScreenPos.EditViewSize, ScreenPos.GuideLineSize));

        //------------------------------------------------------------------------------------------
        // Line 3 order printer 3 assignment
        //------------------------------------------------------------------------------------------
        GuideLayout = AddNextLine(null,Color.BLACK);

        // Create and fill spinner data
        final Spinner OrderPrinterSpinner_3 = new Spinner(this);
        // Printer 3 always opens a new line; the line label is empty and black whatever the active
        // colour.
        OrderPrinterSpinner_3.setId(ItemPGMID++);
        GuideLayout.addView(OrderPrinterSpinner_3, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, LinearLayout.LayoutParams.MATCH_PARENT));
        OrderPrinterSpinner_3.setAdapter(dataAdapter);

        // Select actual order printer 3 from PLU data
        PluData.OrderPrinter3 = PluData.OrderPrinter3.trim();
        if (PluData.OrderPrinter3.length() > 0) {
            for (int i = 1; i < PrinterName.size(); i++) {
                if (PrinterName.get(i).trim().compareTo(PluData.OrderPrinter3) == 0) {
                    OrderPrinterSpinner_3.setSelection(i);
                    break;
                }
            }
        } else {
            OrderPrinterSpinner_3.setSelection(0);
        }

        // Action if printer changed
        OrderPrinterSpinner_3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean IsAutoSelect = true;

            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    ((TextView) view).setTextSize(25);
                }
                // Same commit rule as printer 1: position 0 stores a single space, any other
                // position the printer name.
                if (OrderPrinterSpinner_3.getSelectedItemId() > 0) {
                    PluData.OrderPrinter3 = OrderPrinterSpinner_3.getSelectedItem().toString();
                } else {
                    PluData.OrderPrinter3 = " ";    // no printer selected
                }
                if (!IsAutoSelect) {
                    IsChanged = true;   // User changed selection
                }
                IsAutoSelect = false;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Description Order Printer 3
        OrderString1 = new TextView(this);
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            OrderString1.setTextSize(25);
        }
        else {
            OrderString1.setTextSize(18);
        }
        OrderString1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        OrderString1.setText(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_3));
        OrderString1.setTextColor(ActiveColor);
        GuideLayout.addView(OrderString1, new RelativeLayout.LayoutParams(ScreenPos.EditViewSize, ScreenPos.GuideLineSize));

        //------------------------------------------------------------------------------------------
        // Line 4 order printer 4 assignment
        //------------------------------------------------------------------------------------------
        // SVGA and mobile continue on a new line
        if ((ModelSupport.getInstance().IsSVGADisplay()) || (MainActivity.IsMobile)) {
            GuideLayout = AddNextLine(null,Color.BLACK);
        }

        // Create and fill spinner data
        final Spinner OrderPrinterSpinner_4 = new Spinner(this);
        OrderPrinterSpinner_4.setId(ItemPGMID++);
        GuideLayout.addView(OrderPrinterSpinner_4, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, LinearLayout.LayoutParams.MATCH_PARENT));
        OrderPrinterSpinner_4.setAdapter(dataAdapter);

        // Select actual order printer 4 from PLU data
        PluData.OrderPrinter4 = PluData.OrderPrinter4.trim();
        if (PluData.OrderPrinter4.length() > 0) {
            for (int i = 1; i < PrinterName.size(); i++) {
                if (PrinterName.get(i).trim().compareTo(PluData.OrderPrinter4) == 0) {
                    OrderPrinterSpinner_4.setSelection(i);
                    break;
                }
            }
        } else {
            OrderPrinterSpinner_4.setSelection(0);
        }

        // Action if printer changed
        OrderPrinterSpinner_4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean IsAutoSelect = true;

            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    ((TextView) view).setTextSize(25);
                }
                if (OrderPrinterSpinner_4.getSelectedItemId() > 0) {
                    PluData.OrderPrinter4 = OrderPrinterSpinner_4.getSelectedItem().toString();
                } else {
                    PluData.OrderPrinter4 = " ";    // no printer selected
                }
                if (!IsAutoSelect) {
                    IsChanged = true;   // User changed selection
                }
                IsAutoSelect = false;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Description Order Printer 4
        OrderString1 = new TextView(this);
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            OrderString1.setTextSize(25);
        }
        else {
            OrderString1.setTextSize(18);
        }
        OrderString1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        OrderString1.setText(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_4));
        OrderString1.setTextColor(ActiveColor);
        GuideLayout.addView(OrderString1, new RelativeLayout.LayoutParams(ScreenPos.EditViewSize, ScreenPos.GuideLineSize));

        //------------------------------------------------------------------------------------------
        // Line 5 order printer 5 Assignment
        //------------------------------------------------------------------------------------------
        GuideLayout = AddNextLine(null,Color.BLACK);

        // Create and fill spinner data
        final Spinner OrderPrinterSpinner_5 = new Spinner(this);
        OrderPrinterSpinner_5.setId(ItemPGMID++);
        GuideLayout.addView(OrderPrinterSpinner_5, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, LinearLayout.LayoutParams.MATCH_PARENT));
        OrderPrinterSpinner_5.setAdapter(dataAdapter);

        // Select actual order printer 5 from PLU data
        PluData.OrderPrinter5 = PluData.OrderPrinter5.trim();
        if (PluData.OrderPrinter5.length() > 0) {
            for (int i = 1; i < PrinterName.size(); i++) {
                if (PrinterName.get(i).trim().compareTo(PluData.OrderPrinter5) == 0) {
                    OrderPrinterSpinner_5.setSelection(i);
                    break;
                }
            }
        } else {
            OrderPrinterSpinner_5.setSelection(0);
        }

        // Action if printer changed
        OrderPrinterSpinner_5.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean IsAutoSelect = true;

            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    ((TextView) view).setTextSize(25);
                }
                if (OrderPrinterSpinner_5.getSelectedItemId() > 0) {
                    PluData.OrderPrinter5 = OrderPrinterSpinner_5.getSelectedItem().toString();
                } else {
                    PluData.OrderPrinter5 = " ";    // no printer selected
                }
                if (!IsAutoSelect) {
                    IsChanged = true;   // User changed selection
                }
                IsAutoSelect = false;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Description Order Printer 5
        OrderString1 = new TextView(this);
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            OrderString1.setTextSize(25);
        }
        else {
            OrderString1.setTextSize(18);
        }
        OrderString1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        OrderString1.setText(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_5));
        OrderString1.setTextColor(ActiveColor);
        GuideLayout.addView(OrderString1, new RelativeLayout.LayoutParams(ScreenPos.EditViewSize, ScreenPos.GuideLineSize));

        //------------------------------------------------------------------------------------------
        // Line 6 order printer 6 assignment
        //------------------------------------------------------------------------------------------
        // SVGA and mobile continue on a new line
        if ((ModelSupport.getInstance().IsSVGADisplay()) || (MainActivity.IsMobile)) {
            GuideLayout = AddNextLine(null,Color.BLACK);
        }

        // Create and fill spinner data
        final Spinner OrderPrinterSpinner_6 = new Spinner(this);
        OrderPrinterSpinner_6.setId(ItemPGMID++);
        GuideLayout.addView(OrderPrinterSpinner_6, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, LinearLayout.LayoutParams.MATCH_PARENT));

        // Create and fill spinner data
        PrinterDB = new PrinterDB();
        PrinterName = PrinterDB.GetAllPrinterName();
        PrinterName.add(0,SysMsg.GetPGMText(SysMsg.PGM_NOLINK)); // Add no link entry

        // Set list to adapter and adapter to view
        dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, PrinterName);
        dataAdapter.setDropDownViewResource (android.R.layout.simple_spinner_dropdown_item);
        // From this spinner on, the second adapter is used.
        OrderPrinterSpinner_6.setAdapter(dataAdapter);

        // Select actual order printer 6 from PLU data
        PluData.OrderPrinter6 = PluData.OrderPrinter6.trim();
        if (PluData.OrderPrinter6.length() > 0) {
            for (int i = 1; i < PrinterName.size(); i++) {
                if (PrinterName.get(i).trim().compareTo(PluData.OrderPrinter6) == 0) {
                    OrderPrinterSpinner_6.setSelection(i);
                    break;
                }
            }
        } else {
            OrderPrinterSpinner_6.setSelection(0);
        }

        // Action if printer changed
        OrderPrinterSpinner_6.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean IsAutoSelect = true;

            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    ((TextView) view).setTextSize(25);
                }
                if (OrderPrinterSpinner_6.getSelectedItemId() > 0) {
                    PluData.OrderPrinter6 = OrderPrinterSpinner_6.getSelectedItem().toString();
                } else {
                    PluData.OrderPrinter6 = " ";    // no printer selected
                }
                if (!IsAutoSelect) {
                    IsChanged = true;   // User changed selection
                }
                IsAutoSelect = false;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Description Order Printer 6
        OrderString1 = new TextView(this);
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            OrderString1.setTextSize(25);
        }
        else {
            OrderString1.setTextSize(18);
        }
        OrderString1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        OrderString1.setText(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_6));
        OrderString1.setTextColor(ActiveColor);
        GuideLayout.addView(OrderString1, new RelativeLayout.LayoutParams(ScreenPos.EditViewSize, ScreenPos.GuideLineSize));

        //------------------------------------------------------------------------------------------
        // Line 7 order printer 7 assignment
        //------------------------------------------------------------------------------------------
        GuideLayout = AddNextLine(null,Color.BLACK);

        // Create and fill spinner data
        final Spinner OrderPrinterSpinner_7 = new Spinner(this);
        OrderPrinterSpinner_7.setId(ItemPGMID++);
        GuideLayout.addView(OrderPrinterSpinner_7, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, LinearLayout.LayoutParams.MATCH_PARENT));
        OrderPrinterSpinner_7.setAdapter(dataAdapter);

        // Select actual order printer 7 from PLU data
        PluData.OrderPrinter7 = PluData.OrderPrinter7.trim();
        if (PluData.OrderPrinter7.length() > 0) {
            for (int i = 1; i < PrinterName.size(); i++) {
                if (PrinterName.get(i).trim().compareTo(PluData.OrderPrinter7) == 0) {
                    OrderPrinterSpinner_7.setSelection(i);
                    break;
                }
            }
        } else {
            OrderPrinterSpinner_7.setSelection(0);
        }

        // Action if printer changed
        OrderPrinterSpinner_7.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean IsAutoSelect = true;

            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    ((TextView) view).setTextSize(25);
                }
                if (OrderPrinterSpinner_7.getSelectedItemId() > 0) {
                    PluData.OrderPrinter7 = OrderPrinterSpinner_7.getSelectedItem().toString();
                } else {
                    PluData.OrderPrinter7 = " ";    // no printer selected
                }
                if (!IsAutoSelect) {
                    IsChanged = true;   // User changed selection
                }
                IsAutoSelect = false;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Description Order Printer 7
        OrderString1 = new TextView(this);
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            OrderString1.setTextSize(25);
        }
        else {
            OrderString1.setTextSize(18);
        }
        OrderString1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        OrderString1.setText(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_7));
        OrderString1.setTextColor(ActiveColor);
        GuideLayout.addView(OrderString1, new RelativeLayout.LayoutParams(ScreenPos.EditViewSize, ScreenPos.GuideLineSize));

        //------------------------------------------------------------------------------------------
        // Line 8 order printer 8 assignment
        //------------------------------------------------------------------------------------------
        // SVGA and mobile continue on a new line
        if ((ModelSupport.getInstance().IsSVGADisplay()) || (MainActivity.IsMobile)) {
            GuideLayout = AddNextLine(null,Color.BLACK);
        }

        // Create and fill spinner data
        final Spinner OrderPrinterSpinner_8 = new Spinner(this);
        OrderPrinterSpinner_8.setId(ItemPGMID++);
        GuideLayout.addView(OrderPrinterSpinner_8, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, LinearLayout.LayoutParams.MATCH_PARENT));
        OrderPrinterSpinner_8.setAdapter(dataAdapter);

        // Select actual order printer 8 from PLU data
        PluData.OrderPrinter8 = PluData.OrderPrinter8.trim();
        if (PluData.OrderPrinter8.length() > 0) {
            for (int i = 1; i < PrinterName.size(); i++) {
                if (PrinterName.get(i).trim().compareTo(PluData.OrderPrinter8) == 0) {
                    OrderPrinterSpinner_8.setSelection(i);
                    break;
                }
            }
        } else {
            OrderPrinterSpinner_8.setSelection(0);
        }

        // Action if printer changed
        OrderPrinterSpinner_8.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean IsAutoSelect = true;

            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    ((TextView) view).setTextSize(25);
                }
                // Printer 8 commits into OrderPrinter8 with the same rule; only user selections
                // set IsChanged.
                if (OrderPrinterSpinner_8.getSelectedItemId() > 0) {
                    PluData.OrderPrinter8 = OrderPrinterSpinner_8.getSelectedItem().toString();
                } else {
                    PluData.OrderPrinter8 = " ";    // no printer selected
                }
                if (!IsAutoSelect) {
                    IsChanged = true;   // User changed selection
                }
                IsAutoSelect = false;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Description Order Printer 8
        TextView OrderString2 = new TextView(this);
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            OrderString2.setTextSize(25);
        }
        else {
            OrderString2.setTextSize(18);
        }
        OrderString2.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        OrderString2.setText(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_8));
        OrderString2.setTextColor(ActiveColor);
        GuideLayout.addView(OrderString2, new RelativeLayout.LayoutParams(ScreenPos.EditViewSize, ScreenPos.GuideLineSize));

        //------------------------------------------------------------------------------------------
        // Line 9 order printer 9 assignment
        //------------------------------------------------------------------------------------------
        GuideLayout = AddNextLine(null,Color.BLACK);

        // Create and fill spinner data
        final Spinner OrderPrinterSpinner_9 = new Spinner(this);
        OrderPrinterSpinner_9.setId(ItemPGMID++);
        GuideLayout.addView(OrderPrinterSpinner_9, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, LinearLayout.LayoutParams.MATCH_PARENT));
        OrderPrinterSpinner_9.setAdapter(dataAdapter);

        // Select actual order printer 9 from PLU data
        PluData.OrderPrinter9 = PluData.OrderPrinter9.trim();
        if (PluData.OrderPrinter9.length() > 0) {
            for (int i = 1; i < PrinterName.size(); i++) {
                if (PrinterName.get(i).trim().compareTo(PluData.OrderPrinter9) == 0) {
                    OrderPrinterSpinner_9.setSelection(i);
                    break;
                }
            }
        } else {
            OrderPrinterSpinner_9.setSelection(0);
        }

        // Action if printer changed
        OrderPrinterSpinner_9.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean IsAutoSelect = true;

            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    ((TextView) view).setTextSize(25);
                }
                if (OrderPrinterSpinner_9.getSelectedItemId() > 0) {
                    PluData.OrderPrinter9 = OrderPrinterSpinner_9.getSelectedItem().toString();
                } else {
                    PluData.OrderPrinter9 = " ";    // no printer selected
                }
                if (!IsAutoSelect) {
                    IsChanged = true;   // User changed selection
                }
                IsAutoSelect = false;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Description Order Printer 9
        TextView OrderString3 = new TextView(this);
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            OrderString3.setTextSize(25);
        }
        else {
            OrderString3.setTextSize(18);
        }
        OrderString3.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        OrderString3.setText(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_9));
        OrderString3.setTextColor(ActiveColor);
        GuideLayout.addView(OrderString3, new RelativeLayout.LayoutParams(ScreenPos.EditViewSize, ScreenPos.GuideLineSize));

        //------------------------------------------------------------------------------------------
        // Line 10 order printer 10 assignment
        //------------------------------------------------------------------------------------------
        // SVGA and mobile continue on a new line
        if ((ModelSupport.getInstance().IsSVGADisplay()) || (MainActivity.IsMobile)) {
            GuideLayout = AddNextLine(null,Color.BLACK);
        }

        // Create and fill spinner data
        final Spinner OrderPrinterSpinner_10 = new Spinner(this);
        OrderPrinterSpinner_10.setId(ItemPGMID++);
        GuideLayout.addView(OrderPrinterSpinner_10, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, LinearLayout.LayoutParams.MATCH_PARENT));
        OrderPrinterSpinner_10.setAdapter(dataAdapter);

        // Select actual order printer 10 from PLU data
        PluData.OrderPrinter10 = PluData.OrderPrinter10.trim();
        if (PluData.OrderPrinter10.length() > 0) {
            for (int i = 1; i < PrinterName.size(); i++) {
                if (PrinterName.get(i).trim().compareTo(PluData.OrderPrinter10) == 0) {
                    OrderPrinterSpinner_10.setSelection(i);
                    break;
                }
            }
        } else {
            OrderPrinterSpinner_10.setSelection(0);
        }

        // Action if printer changed
        OrderPrinterSpinner_10.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean IsAutoSelect = true;

            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    ((TextView) view).setTextSize(25);
                }
                // Printer 10 follows the same pattern; its description label shares the line with
                // printer 9.
                if (OrderPrinterSpinner_10.getSelectedItemId() > 0) {
                    PluData.OrderPrinter10 = OrderPrinterSpinner_10.getSelectedItem().toString();
                } else {
                    PluData.OrderPrinter10 = " ";    // no printer selected
                }
                if (!IsAutoSelect) {
                    IsChanged = true;   // User changed selection
                }
                IsAutoSelect = false;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Description Order Printer 10
        TextView OrderString4 = new TextView(this);
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            OrderString4.setTextSize(25);
        }
        else {
            OrderString4.setTextSize(18);
        }
        OrderString4.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        OrderString4.setText(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_10));
        OrderString4.setTextColor(ActiveColor);
        GuideLayout.addView(OrderString4, new RelativeLayout.LayoutParams(ScreenPos.EditViewSize, ScreenPos.GuideLineSize));

        //------------------------------------------------------------------------------------------
        // Line 11 order printer 11 assignment
        //------------------------------------------------------------------------------------------
        GuideLayout = AddNextLine(null,Color.BLACK);

        // Create and fill spinner data
        final Spinner OrderPrinterSpinner_11 = new Spinner(this);
        OrderPrinterSpinner_11.setId(ItemPGMID++);
        GuideLayout.addView(OrderPrinterSpinner_11, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, LinearLayout.LayoutParams.MATCH_PARENT));
        OrderPrinterSpinner_11.setAdapter(dataAdapter);

        // Select actual order printer 11 from PLU data
        PluData.OrderPrinter11 = PluData.OrderPrinter11.trim();
        if (PluData.OrderPrinter11.length() > 0) {
            for (int i = 1; i < PrinterName.size(); i++) {
                if (PrinterName.get(i).trim().compareTo(PluData.OrderPrinter11) == 0) {
                    OrderPrinterSpinner_11.setSelection(i);
                    break;
                }
            }
        } else {
            OrderPrinterSpinner_11.setSelection(0);
        }

        // Action if printer changed
        OrderPrinterSpinner_11.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean IsAutoSelect = true;

            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (OrderPrinterSpinner_11.getSelectedItemId() > 0) {
                    PluData.OrderPrinter11 = OrderPrinterSpinner_11.getSelectedItem().toString();
                } else {
                    PluData.OrderPrinter11 = " ";    // no printer selected
                }
                if (!IsAutoSelect) {
                    IsChanged = true;   // User changed selection
                }
                IsAutoSelect = false;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Description Order Printer 11
        TextView OrderString5 = new TextView(this);
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            OrderString5.setTextSize(25);
        }
        else {
            OrderString5.setTextSize(18);
        }
        OrderString5.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        OrderString5.setText(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_11));
        OrderString5.setTextColor(ActiveColor);
        GuideLayout.addView(OrderString5, new RelativeLayout.LayoutParams(ScreenPos.EditViewSize, ScreenPos.GuideLineSize));

        //------------------------------------------------------------------------------------------
        // Line 12 order printer 12 assignment
        //------------------------------------------------------------------------------------------
        // SVGA and mobile continue on a new line
        if ((ModelSupport.getInstance().IsSVGADisplay()) || (MainActivity.IsMobile)) {
            GuideLayout = AddNextLine(null,Color.BLACK);
        }

        // Create and fill spinner data
        final Spinner OrderPrinterSpinner_12 = new Spinner(this);
        OrderPrinterSpinner_12.setId(ItemPGMID++);
        GuideLayout.addView(OrderPrinterSpinner_12, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, LinearLayout.LayoutParams.MATCH_PARENT));
        OrderPrinterSpinner_12.setAdapter(dataAdapter);

        // Select actual order printer 12 from PLU data
        PluData.OrderPrinter12 = PluData.OrderPrinter12.trim();
        if (PluData.OrderPrinter12.length() > 0) {
            for (int i = 1; i < PrinterName.size(); i++) {
                if (PrinterName.get(i).trim().compareTo(PluData.OrderPrinter12) == 0) {
                    OrderPrinterSpinner_12.setSelection(i);
                    break;
                }
            }
        } else {
            OrderPrinterSpinner_12.setSelection(0);
        }

        // Action if printer changed
        OrderPrinterSpinner_12.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean IsAutoSelect = true;

            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    ((TextView) view).setTextSize(25);
                }
                if (OrderPrinterSpinner_12.getSelectedItemId() > 0) {
                    PluData.OrderPrinter12 = OrderPrinterSpinner_12.getSelectedItem().toString();
                } else {
                    PluData.OrderPrinter12 = " ";    // no printer selected
                }
                if (!IsAutoSelect) {
                    IsChanged = true;   // User changed selection
                }
                IsAutoSelect = false;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Description Order Printer 12
        TextView OrderString6 = new TextView(this);
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            OrderString6.setTextSize(25);
        }
        else {
            OrderString6.setTextSize(18);
        }
        OrderString6.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        OrderString6.setText(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_12));
        OrderString6.setTextColor(ActiveColor);
        GuideLayout.addView(OrderString6, new RelativeLayout.LayoutParams(ScreenPos.EditViewSize, ScreenPos.GuideLineSize));

        //------------------------------------------------------------------------------------------
        // Line 13 order printer 13 assignment
        //------------------------------------------------------------------------------------------
        GuideLayout = AddNextLine(null,Color.BLACK);

        // Create and fill spinner data
        final Spinner OrderPrinterSpinner_13 = new Spinner(this);
        OrderPrinterSpinner_13.setId(ItemPGMID++);
        GuideLayout.addView(OrderPrinterSpinner_13, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, LinearLayout.LayoutParams.MATCH_PARENT));
        OrderPrinterSpinner_13.setAdapter(dataAdapter);

        // Select actual order printer 13 from PLU data
        PluData.OrderPrinter13 = PluData.OrderPrinter13.trim();
        if (PluData.OrderPrinter13.length() > 0) {
            for (int i = 1; i < PrinterName.size(); i++) {
                if (PrinterName.get(i).trim().compareTo(PluData.OrderPrinter13) == 0) {
                    OrderPrinterSpinner_13.setSelection(i);
                    break;
                }
            }
        } else {
            OrderPrinterSpinner_13.setSelection(0);
        }

        // Action if printer changed
        OrderPrinterSpinner_13.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean IsAutoSelect = true;

            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    ((TextView) view).setTextSize(25);
                }
                // Printer 13 opens its own line like every odd-numbered printer.
                if (OrderPrinterSpinner_13.getSelectedItemId() > 0) {
                    PluData.OrderPrinter13 = OrderPrinterSpinner_13.getSelectedItem().toString();
                } else {
                    PluData.OrderPrinter13 = " ";    // no printer selected
                }
                if (!IsAutoSelect) {
                    IsChanged = true;   // User changed selection
                }
                IsAutoSelect = false;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Description Order Printer 13
        TextView OrderString7 = new TextView(this);
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            OrderString7.setTextSize(25);
        }
        else {
            OrderString7.setTextSize(18);
        }
        OrderString7.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        OrderString7.setText(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_13));
        OrderString7.setTextColor(ActiveColor);
        GuideLayout.addView(OrderString7, new RelativeLayout.LayoutParams(ScreenPos.EditViewSize, ScreenPos.GuideLineSize));

        //------------------------------------------------------------------------------------------
        // Line 14 order printer 14 assignment
        //------------------------------------------------------------------------------------------
        // SVGA and mobile continue on a new line
        if ((ModelSupport.getInstance().IsSVGADisplay()) || (MainActivity.IsMobile)) {
            GuideLayout = AddNextLine(null, Color.BLACK);
        }

        // Create and fill spinner data
        final Spinner OrderPrinterSpinner_14 = new Spinner(this);
        OrderPrinterSpinner_14.setId(ItemPGMID++);
        GuideLayout.addView(OrderPrinterSpinner_14, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, LinearLayout.LayoutParams.MATCH_PARENT));
        OrderPrinterSpinner_14.setAdapter(dataAdapter);

        // Select actual order printer 14 from PLU data
        PluData.OrderPrinter14 = PluData.OrderPrinter14.trim();
        if (PluData.OrderPrinter14.length() > 0) {
            for (int i = 1; i < PrinterName.size(); i++) {
                if (PrinterName.get(i).trim().compareTo(PluData.OrderPrinter14) == 0) {
                    OrderPrinterSpinner_14.setSelection(i);
                    break;
                }
            }
        } else {
            OrderPrinterSpinner_14.setSelection(0);
        }

        // Action if printer changed
        OrderPrinterSpinner_14.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean IsAutoSelect = true;

            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    ((TextView) view).setTextSize(25);
                }
                if (OrderPrinterSpinner_14.getSelectedItemId() > 0) {
                    PluData.OrderPrinter14 = OrderPrinterSpinner_14.getSelectedItem().toString();
                } else {
                    PluData.OrderPrinter14 = " ";    // no printer selected
                }
                if (!IsAutoSelect) {
                    IsChanged = true;   // User changed selection
                }
                IsAutoSelect = false;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Description Order Printer 14
        TextView OrderString8 = new TextView(this);
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            OrderString8.setTextSize(25);
        }
        else {
            OrderString8.setTextSize(18);
        }
        OrderString8.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        OrderString8.setText(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_14));
        OrderString8.setTextColor(ActiveColor);
        GuideLayout.addView(OrderString8, new RelativeLayout.LayoutParams(ScreenPos.EditViewSize, ScreenPos.GuideLineSize));

        //------------------------------------------------------------------------------------------
        // Line 15 order printer 15 assignment
        //------------------------------------------------------------------------------------------
        GuideLayout = AddNextLine(null,Color.BLACK);

        // Create and fill spinner data
        final Spinner OrderPrinterSpinner_15 = new Spinner(this);
        OrderPrinterSpinner_15.setId(ItemPGMID++);
        GuideLayout.addView(OrderPrinterSpinner_15, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, LinearLayout.LayoutParams.MATCH_PARENT));
        OrderPrinterSpinner_15.setAdapter(dataAdapter);

        // Select actual order printer 15 from PLU data
        PluData.OrderPrinter15 = PluData.OrderPrinter15.trim();
        if (PluData.OrderPrinter15.length() > 0) {
            for (int i = 1; i < PrinterName.size(); i++) {
                if (PrinterName.get(i).trim().compareTo(PluData.OrderPrinter15) == 0) {
                    OrderPrinterSpinner_15.setSelection(i);
                    break;
                }
            }
        } else {
            OrderPrinterSpinner_15.setSelection(0);
        }

        // Action if printer changed
        OrderPrinterSpinner_15.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean IsAutoSelect = true;

            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    ((TextView) view).setTextSize(25);
                }
                if (OrderPrinterSpinner_15.getSelectedItemId() > 0) {
                    PluData.OrderPrinter15 = OrderPrinterSpinner_15.getSelectedItem().toString();
                } else {
                    PluData.OrderPrinter15 = " ";    // no printer selected
                }
                if (!IsAutoSelect) {
                    IsChanged = true;   // User changed selection
                }
                IsAutoSelect = false;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Description Order Printer 15
        TextView OrderString9 = new TextView(this);
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            OrderString9.setTextSize(25);
        }
        else {
            OrderString9.setTextSize(18);
        }
        OrderString9.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        OrderString9.setText(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_15));
        OrderString9.setTextColor(ActiveColor);
        GuideLayout.addView(OrderString9, new RelativeLayout.LayoutParams(ScreenPos.EditViewSize, ScreenPos.GuideLineSize));

        //------------------------------------------------------------------------------------------
        // Line 16 order printer 16 Assignment
        //------------------------------------------------------------------------------------------
        // SVGA and mobile continue on a new line
        if ((ModelSupport.getInstance().IsSVGADisplay()) || (MainActivity.IsMobile)) {
            GuideLayout = AddNextLine(null,Color.BLACK);
        }

        // Create and fill spinner data
        final Spinner OrderPrinterSpinner_16 = new Spinner(this);
        OrderPrinterSpinner_16.setId(ItemPGMID++);
        GuideLayout.addView(OrderPrinterSpinner_16, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, LinearLayout.LayoutParams.MATCH_PARENT));
        OrderPrinterSpinner_16.setAdapter(dataAdapter);

        // Select actual order printer 16 from PLU data
        PluData.OrderPrinter16 = PluData.OrderPrinter16.trim();
        if (PluData.OrderPrinter16.length() > 0) {
            for (int i = 1; i < PrinterName.size(); i++) {
                if (PrinterName.get(i).trim().compareTo(PluData.OrderPrinter16) == 0) {
                    OrderPrinterSpinner_16.setSelection(i);
                    break;
                }
            }
        } else {
            OrderPrinterSpinner_16.setSelection(0);
        }

        // Action if printer changed
        OrderPrinterSpinner_16.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean IsAutoSelect = true;

            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    ((TextView) view).setTextSize(25);
                }
                if (OrderPrinterSpinner_16.getSelectedItemId() > 0) {
                    PluData.OrderPrinter16 = OrderPrinterSpinner_16.getSelectedItem().toString();
                } else {
                    PluData.OrderPrinter16 = " ";    // no printer selected
                }
                if (!IsAutoSelect) {
                    IsChanged = true;   // User changed selection
                }
                IsAutoSelect = false;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Description Order Printer 16
        TextView OrderString10 = new TextView(this);
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            OrderString10.setTextSize(25);
        }
        else {
            OrderString10.setTextSize(18);
        }
        OrderString10.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        OrderString10.setText(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_16));
        OrderString10.setTextColor(ActiveColor);
        // After this row sixteen spinners have taken sixteen ids from ItemPGMID.
        GuideLayout.addView(OrderString10, new RelativeLayout.LayoutParams(ScreenPos.EditViewSize, ScreenPos.GuideLineSize));
    }

    /**
     * Adds the order printer colour radios, normal with id 0 and inverse with id 1; any positive
     * id sets the inverse flag.
     */
    private void CreateItemOrderColor() {
        boolean IsInverse = PGMData.IsInverseKPColor();
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_KPCOLOR), Color.BLACK);

        RadioGroup KPColorSetting = new RadioGroup(this);
        KPColorSetting.setOrientation(LinearLayout.HORIZONTAL);
        KPColorSetting.setGravity(Gravity.CENTER_VERTICAL);
        KPColorSetting.setId(ItemPGMID++);
        GuideLayout.addView(KPColorSetting, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, ScreenPos.GuideLineSize));

        RadioButton NormalColor = new RadioButton(this);
        NormalColor.setId(0);
        NormalColor.setText(SysMsg.GetPGMText(SysMsg.PGM_KPNORMAL));
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            NormalColor.setTextSize(25);
        }
        NormalColor.setTextColor(Color.BLACK);
        if (IsInverse == false) {
            NormalColor.setChecked(true);
        }
        KPColorSetting.addView(NormalColor, 0, new RelativeLayout.LayoutParams(ScreenPos.RADIOWIDTHSIZE,
                LayoutParams.WRAP_CONTENT));

        RadioButton InverseColor = new RadioButton(this);
        InverseColor.setId(1);
        InverseColor.setText(SysMsg.GetPGMText(SysMsg.PGM_KPINVERS));
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            InverseColor.setTextSize(25);
        }
        InverseColor.setTextColor(Color.BLACK);
        if (IsInverse == true) {
            InverseColor.setChecked(true);
        }
        KPColorSetting.addView(InverseColor, 1, new RelativeLayout.LayoutParams(
                ScreenPos.RADIOWIDTHSIZE, LayoutParams.WRAP_CONTENT));

        KPColorSetting.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // the first callback comes from the initial setup, not from the user
            boolean IsAutoSelect = true;

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Id 1, the inverse button, is the only positive id here.
                if (checkedId > 0) {
                    PGMData.SetInverseKPColor(true);
                } else {
                    PGMData.SetInverseKPColor(false);
                }
                if (IsAutoSelect == false) {
                    IsChanged = true;
                }
                IsAutoSelect = false;
            }
        });
    }

    /**
     * Adds the single-order-bon, consolidation and immediate-order checkboxes. The first two are
     * coupled: consolidation implies single order bons, and turning single order bons off also
     * turns consolidation off.
     */
    private void CreateSingleOrderBon() {
        LinearLayout GuideLayout = AddNextLine(null, Color.BLACK);
        int WidthSize = ScreenPos.CHECKBOXWIDTHSIZE;
        if (ModelSupport.getInstance().IsSmallDisplayHardware()) {
            WidthSize = ScreenPos.CHECKBOXWIDTHSIZE - 100;
        }

        final CheckBox IsSingleOrderItem = new ExtCheckBox(this);
        IsSingleOrderItem.setChecked(PGMData.IsSingleOrderBon());
        IsSingleOrderItem.setText(SysMsg.GetPGMText(SysMsg.PGM_ITEM_SINGLEORDER));
        IsSingleOrderItem.setTextColor(Color.BLACK);
        IsSingleOrderItem.setId(ItemPGMID++);
        GuideLayout.addView(IsSingleOrderItem, new RelativeLayout.LayoutParams(WidthSize, LayoutParams.WRAP_CONTENT));
        IsSingleOrderItem.setOnClickListener(view -> {
            PGMData.SetSingleOrderBon(IsSingleOrderItem.isChecked());
            // Unchecking single order bon clears consolidation too: after the set above
            // IsSingleOrderBon is false and isChecked() passes false. Checking it leaves
            // consolidation as it was.
            if (PGMData.IsSingleOrderBon() == false) {
                PGMData.SetSingleOrderbonConsolidation(IsSingleOrderItem.isChecked());
            }
            IsChanged = true;
        });

        // Vertical layouts put each box on its own line.
        if (ModelSupport.getInstance().IsVerticalPGM()) {
            GuideLayout = AddNextLine(null, Color.BLACK);
        }
        final CheckBox Box1 = new ExtCheckBox(this);
        Box1.setChecked(PGMData.IsSingleOrderbonConsolidation());
        Box1.setText(SysMsg.GetPGMText(SysMsg.PGM_SINGLEBON_CONSOLIDATION));
        Box1.setTextColor(Color.BLACK);
        Box1.setId(ItemPGMID++);
        GuideLayout.addView(Box1, new RelativeLayout.LayoutParams(WidthSize, LayoutParams.WRAP_CONTENT));
        Box1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Consolidation drives the single-order flag in both directions: checked sets both
                // flags, unchecked clears both.
                PGMData.SetSingleOrderbonConsolidation(Box1.isChecked());
                PGMData.SetSingleOrderBon(Box1.isChecked());
                IsChanged = true;
            }
        });

        if (ModelSupport.getInstance().IsVerticalPGM()) {
            GuideLayout = AddNextLine(null, Color.BLACK);
        }
        final CheckBox ImmediateOrderItem = new ExtCheckBox(this);
        ImmediateOrderItem.setChecked(PGMData.IsImmediateOrder());
        ImmediateOrderItem.setText(SysMsg.GetPGMText(SysMsg.PGM_IMMEDIATE_ORDER));
        ImmediateOrderItem.setTextColor(Color.BLACK);
        ImmediateOrderItem.setId(ItemPGMID++);
        GuideLayout.addView(ImmediateOrderItem, new RelativeLayout.LayoutParams(WidthSize, LayoutParams.WRAP_CONTENT));
        ImmediateOrderItem.setOnClickListener(view -> {
            PGMData.SetImmediateOrder(ImmediateOrderItem.isChecked());
            IsChanged = true;
        });
    }

    /**
     * Adds a one-digit input for the number of single order bons, stored as EBCD in
     * PluData.NumOfSingleBon.
     */
    private void CreateItemOrderBons() {
        // A stored 0 is shown and kept as 1, so the form starts with at least one bon.
        if (PluData.NumOfSingleBon.GetInt() == 0) {
            PluData.NumOfSingleBon.SetInt(1);
        }

        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_NUMOFBONS), Color.BLACK);

        final EditText NumOfOrderBons = new ExtEditText(this);
        NumOfOrderBons.setId(ItemPGMID++);
        NumOfOrderBons.setMaxLines(1);
        NumOfOrderBons.setMaxWidth(ScreenPos.EditViewSize);
        NumOfOrderBons.setWidth(ScreenPos.EditViewSize);
        NumOfOrderBons.setMaxEms(1);
        NumOfOrderBons.setTypeface(Typeface.MONOSPACE);
        NumOfOrderBons.setText(PluData.NumOfSingleBon.toFormatedString(1));
        NumOfOrderBons.setInputType(InputType.TYPE_CLASS_NUMBER);
        NumOfOrderBons.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
        NumOfOrderBons.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        NumOfOrderBons.setSelectAllOnFocus(true);
        GuideLayout.addView(NumOfOrderBons, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                ScreenPos.AddTextHigth));

        NumOfOrderBons.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == true) {
                    int maxLength = 1;
                    InputFilter[] FilterArray = new InputFilter[1];
                    // One character only, so the entry is a single digit 0 to 9; a 0 typed here is
                    // kept until the row is rebuilt, when it shows as 1 again.
                    FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                    NumOfOrderBons.setFilters(FilterArray);
                    IsChanged = true;
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(NumOfOrderBons.getWindowToken(), 0);
                    PluData.NumOfSingleBon.fromFormatedString(NumOfOrderBons.getText().toString().getBytes());
                }
            }
        });
    }

    /**
     * Adds the set menu spinner: no-link at 0, then the names from SetMenuDB, matched against
     * PluData.SetMenu ignoring case and spaces.
     */
    private void CreateItemSetMenu() {
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_SETMENULINK), Color.BLACK);

        final Spinner SetMenuSpinner = new Spinner(this);
        SetMenuSpinner.setId(ItemPGMID++);
        GuideLayout.addView(SetMenuSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, LayoutParams.FILL_PARENT));

        List<String> Layout = new ArrayList<String>();

        Layout.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
        Layout.addAll(1, new SetMenuDB().GetStringAllSetMenu());

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, Layout);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        SetMenuSpinner.setAdapter(dataAdapter);

        String SetMenuLink = PluData.SetMenu.trim();
        if (SetMenuLink.length() > 0) {
            for (int i = 1; i < Layout.size(); i++) {
                if (Layout.get(i).trim().equalsIgnoreCase(SetMenuLink) == true) {
                    SetMenuSpinner.setSelection(i);
                    break;
                }
            }
        } else {
            SetMenuSpinner.setSelection(0);
        }

        SetMenuSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            boolean IsAutoSelect = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    ((TextView) view).setTextSize(25);
                }
                // The text of whichever entry is selected goes into PluData.SetMenu.
                PluData.SetMenu = SetMenuSpinner.getSelectedItem().toString();
                if (IsAutoSelect == false) {
                    IsChanged = true;
                }
                IsAutoSelect = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Adds four pull-down link spinners. Spinners 1 and 2 share one adapter, 3 and 4 a second one
     * built from another PullDownDB read; pairs share a line except on SVGA and mobile screens.
     */
    private void CreateItemPullDown() {
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_PULLDOWNLINK), Color.BLACK);

        final Spinner PullDownSpinner_1 = new Spinner(this);
        PullDownSpinner_1.setId(ItemPGMID++);
        GuideLayout.addView(PullDownSpinner_1, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, LayoutParams.FILL_PARENT));

        List<String> Layout = new ArrayList<String>();
        Layout.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
        Layout.addAll(1, new PullDownDB().GetStringAllPullDowns());

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, Layout);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        PullDownSpinner_1.setAdapter(dataAdapter);

        String PullDownLink = PluData.PullDownLink1.trim();
        if (PullDownLink.length() > 0) {
            for (int i = 1; i < Layout.size(); i++) {
                if (Layout.get(i).trim().equalsIgnoreCase(PullDownLink) == true) {
                    PullDownSpinner_1.setSelection(i);
                    break;
                }
            }
        } else {
            PullDownSpinner_1.setSelection(0);
        }

        PullDownSpinner_1.setOnItemSelectedListener(new OnItemSelectedListener() {
            boolean IsAutoSelect = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    ((TextView) view).setTextSize(25);
                }
                // Position 0, no-link, stores ten spaces instead of a name.
                if (pos > 0) {
                    PluData.PullDownLink1 = PullDownSpinner_1.getSelectedItem().toString();
                } else {
                    PluData.PullDownLink1 = "          ";
                }
                if (IsAutoSelect == false) {
                    IsChanged = true;
                }
                IsAutoSelect = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The label beside each spinner names which of the four links it sets.
        TextView PullDownString = new TextView(this);
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            PullDownString.setTextSize(25);
        } else {
            PullDownString.setTextSize(18);
        }
        PullDownString.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        PullDownString.setText(SysMsg.GetPGMText(SysMsg.PGM_PULLDOWNLINK_1));
        PullDownString.setTextColor(Color.BLACK);
        GuideLayout.addView(PullDownString, new RelativeLayout.LayoutParams(ScreenPos.EditViewSize, ScreenPos.GuideLineSize));

        if ((ModelSupport.getInstance().IsSVGADisplay()) || (MainActivity.IsMobile)) {
            GuideLayout = AddNextLine(null, Color.BLACK);
        }

        final Spinner PullDownSpinner_2 = new Spinner(this);
        PullDownSpinner_2.setId(ItemPGMID++);
        GuideLayout.addView(PullDownSpinner_2, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, LayoutParams.FILL_PARENT));
        PullDownSpinner_2.setAdapter(dataAdapter);

        PullDownLink = PluData.PullDownLink2.trim();
        if (PullDownLink.length() > 0) {
            for (int i = 1; i < Layout.size(); i++) {
                if (Layout.get(i).trim().equalsIgnoreCase(PullDownLink) == true) {
                    PullDownSpinner_2.setSelection(i);
                    break;
                }
            }
        } else {
            PullDownSpinner_2.setSelection(0);
        }

        PullDownSpinner_2.setOnItemSelectedListener(new OnItemSelectedListener() {
            boolean IsAutoSelect = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    ((TextView) view).setTextSize(25);
                }
                if (pos > 0) {
                    PluData.PullDownLink2 = PullDownSpinner_2.getSelectedItem().toString();
                } else {
                    PluData.PullDownLink2 = "          ";
                }
                if (IsAutoSelect == false) {
                    IsChanged = true;
                }
                IsAutoSelect = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        TextView PullDownString1 = new TextView(this);
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            PullDownString1.setTextSize(25);
        } else {
            PullDownString1.setTextSize(18);
        }
        PullDownString1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        PullDownString1.setText(SysMsg.GetPGMText(SysMsg.PGM_PULLDOWNLINK_2));
        PullDownString1.setTextColor(Color.BLACK);
        GuideLayout.addView(PullDownString1, new RelativeLayout.LayoutParams(ScreenPos.EditViewSize, ScreenPos.GuideLineSize));

        // Spinner 3 always starts a new line.
        GuideLayout = AddNextLine(null, Color.BLACK);

        final Spinner PullDownSpinner_3 = new Spinner(this);
        PullDownSpinner_3.setId(ItemPGMID++);
        GuideLayout.addView(PullDownSpinner_3, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, LayoutParams.FILL_PARENT));

        Layout = new ArrayList<String>();
        Layout.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
        Layout.addAll(1, new PullDownDB().GetStringAllPullDowns());

        dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, Layout);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        PullDownSpinner_3.setAdapter(dataAdapter);

        PullDownLink = PluData.PullDownLink3.trim();
        if (PullDownLink.length() > 0) {
            for (int i = 1; i < Layout.size(); i++) {
                if (Layout.get(i).trim().equalsIgnoreCase(PullDownLink) == true) {
                    PullDownSpinner_3.setSelection(i);
                    break;
                }
            }
        } else {
            PullDownSpinner_3.setSelection(0);
        }

        PullDownSpinner_3.setOnItemSelectedListener(new OnItemSelectedListener() {
            boolean IsAutoSelect = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    ((TextView) view).setTextSize(25);
                }
                if (pos > 0) {
                    PluData.PullDownLink3 = PullDownSpinner_3.getSelectedItem().toString();
                } else {
                    PluData.PullDownLink3 = "          ";
                }
                if (IsAutoSelect == false) {
                    IsChanged = true;
                }
                IsAutoSelect = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        PullDownString1 = new TextView(this);
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            PullDownString1.setTextSize(25);
        } else {
            PullDownString1.setTextSize(18);
        }
        PullDownString1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        PullDownString1.setText(SysMsg.GetPGMText(SysMsg.PGM_PULLDOWNLINK_3));
        PullDownString1.setTextColor(Color.BLACK);
        GuideLayout.addView(PullDownString1, new RelativeLayout.LayoutParams(ScreenPos.EditViewSize, ScreenPos.GuideLineSize));

        if ((ModelSupport.getInstance().IsSVGADisplay()) || (MainActivity.IsMobile)) {
            GuideLayout = AddNextLine(null, Color.BLACK);
        }

        final Spinner PullDownSpinner_4 = new Spinner(this);
        PullDownSpinner_4.setId(ItemPGMID++);
        GuideLayout.addView(PullDownSpinner_4, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, LayoutParams.FILL_PARENT));
        PullDownSpinner_4.setAdapter(dataAdapter);

        PullDownLink = PluData.PullDownLink4.trim();
        if (PullDownLink.length() > 0) {
            for (int i = 1; i < Layout.size(); i++) {
                if (Layout.get(i).trim().equalsIgnoreCase(PullDownLink) == true) {
                    PullDownSpinner_4.setSelection(i);
                    break;
                }
            }
        } else {
            PullDownSpinner_4.setSelection(0);
        }

        PullDownSpinner_4.setOnItemSelectedListener(new OnItemSelectedListener() {
            boolean IsAutoSelect = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    ((TextView) view).setTextSize(25);
                }
                if (pos > 0) {
                    PluData.PullDownLink4 = PullDownSpinner_4.getSelectedItem().toString();
                } else {
                    PluData.PullDownLink4 = "          ";
                }
                if (IsAutoSelect == false) {
                    IsChanged = true;
                }
                IsAutoSelect = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        TextView PullDownString2 = new TextView(this);
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            PullDownString2.setTextSize(25);
        } else {
            PullDownString2.setTextSize(18);
        }
        PullDownString2.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        PullDownString2.setText(SysMsg.GetPGMText(SysMsg.PGM_PULLDOWNLINK_4));
        PullDownString2.setTextColor(Color.BLACK);
        GuideLayout.addView(PullDownString2, new RelativeLayout.LayoutParams(ScreenPos.EditViewSize, ScreenPos.GuideLineSize));
    }

    /**
     * create register discount action and up to 9 selective too
     */
    private void CreateSiSTItem() {

        //color for button or other items
        int ActiveColor;

        // The checkboxes are drawn grey when the item follows its department; they stay clickable.
        if (PGMData.IsItemFollowsDepartment()) {
            ActiveColor = Color.GRAY;
        } else {

            ActiveColor = Color.BLACK;
        }



        // Small displays narrow each checkbox by 100 px.
        int WidthSize = ScreenPos.CHECKBOXWIDTHSIZE;
        if (ModelSupport.getInstance().IsSmallDisplayHardware()) {
            WidthSize = ScreenPos.CHECKBOXWIDTHSIZE - 100;
        }
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_SISTLINK), ActiveColor);

        // create the SiST link items
        //set the condition to close
        final CheckBox IsDiscountItem = new ExtCheckBox(this);
        // The discount-closed flag sits on the headline row.
        IsDiscountItem.setChecked(PGMData.IsDiscountClosedItem());
        IsDiscountItem.setText(SysMsg.GetPGMText(SysMsg.PGM_DISCOUNTITEM));
        IsDiscountItem.setTextColor(ActiveColor);
        IsDiscountItem.setId(ItemPGMID++);
        GuideLayout.addView(IsDiscountItem, new RelativeLayout.LayoutParams(WidthSize, RelativeLayout.LayoutParams.WRAP_CONTENT));
        IsDiscountItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PGMData.SetDiscountClosedItem(IsDiscountItem.isChecked());
                IsChanged = true;
            }
        });

        // The Lite app stops here, after the discount box, so it has no selective flags.
        if (MainActivity.IsKlaRCashLiteApp) {
            //END not the following for lite mode
            return;
        }


        // Nine selective flags follow in the same arrangement as the commission boxes: lines of
        // three, or lines of two with 9 alone when IsMobile is set.
        GuideLayout = AddNextLine(null, Color.BLACK);
        final CheckBox SelectiveItem_1 = new ExtCheckBox(this);
        SelectiveItem_1.setChecked(PGMData.IsSelectiveItem(1));
        SelectiveItem_1.setText(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM1));
        SelectiveItem_1.setTextColor(ActiveColor);
        SelectiveItem_1.setId(ItemPGMID++);
        GuideLayout.addView(SelectiveItem_1, new RelativeLayout.LayoutParams(WidthSize, RelativeLayout.LayoutParams.WRAP_CONTENT));
        SelectiveItem_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Each box writes its own index 1 to 9 in PGMData.
                PGMData.SetSelectiveItem(1, SelectiveItem_1.isChecked());
                IsChanged = true;
            }
        });
        final CheckBox SelectiveItem_2 = new ExtCheckBox(this);
        SelectiveItem_2.setChecked(PGMData.IsSelectiveItem(2));
        SelectiveItem_2.setText(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM2));
        SelectiveItem_2.setTextColor(ActiveColor);
        SelectiveItem_2.setId(ItemPGMID++);
        GuideLayout.addView(SelectiveItem_2, new RelativeLayout.LayoutParams(WidthSize, RelativeLayout.LayoutParams.WRAP_CONTENT));
        SelectiveItem_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PGMData.SetSelectiveItem(2, SelectiveItem_2.isChecked());
                IsChanged = true;
            }
        });
        if (MainActivity.IsMobile) {
            GuideLayout = AddNextLine(null);
        }

        final CheckBox SelectiveItem_3 = new ExtCheckBox(this);
        SelectiveItem_3.setChecked(PGMData.IsSelectiveItem(3));
        SelectiveItem_3.setText(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM3));
        SelectiveItem_3.setTextColor(ActiveColor);
        SelectiveItem_3.setId(ItemPGMID++);
        GuideLayout.addView(SelectiveItem_3, new RelativeLayout.LayoutParams(WidthSize, RelativeLayout.LayoutParams.WRAP_CONTENT));
        SelectiveItem_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PGMData.SetSelectiveItem(3, SelectiveItem_3.isChecked());
                IsChanged = true;
            }
        });
        if (!MainActivity.IsMobile) {
            GuideLayout = AddNextLine(null);
        }
        final CheckBox SelectiveItem_4 = new ExtCheckBox(this);
        SelectiveItem_4.setChecked(PGMData.IsSelectiveItem(4));
        SelectiveItem_4.setText(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM4));
        SelectiveItem_4.setTextColor(ActiveColor);
        SelectiveItem_4.setId(ItemPGMID++);
        GuideLayout.addView(SelectiveItem_4, new RelativeLayout.LayoutParams(WidthSize, RelativeLayout.LayoutParams.WRAP_CONTENT));
        SelectiveItem_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PGMData.SetSelectiveItem(4, SelectiveItem_4.isChecked());
                IsChanged = true;
            }
        });
        if (MainActivity.IsMobile) {
            GuideLayout = AddNextLine(null);
        }   // add new line for mobile
        final CheckBox SelectiveItem_5 = new ExtCheckBox(this);
        SelectiveItem_5.setChecked(PGMData.IsSelectiveItem(5));
        SelectiveItem_5.setText(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM5));
        SelectiveItem_5.setTextColor(ActiveColor);
        SelectiveItem_5.setId(ItemPGMID++);
        GuideLayout.addView(SelectiveItem_5, new RelativeLayout.LayoutParams(WidthSize, RelativeLayout.LayoutParams.WRAP_CONTENT));
        SelectiveItem_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PGMData.SetSelectiveItem(5, SelectiveItem_5.isChecked());
                IsChanged = true;
            }
        });
        final CheckBox SelectiveItem_6 = new ExtCheckBox(this);
        SelectiveItem_6.setChecked(PGMData.IsSelectiveItem(6));
        SelectiveItem_6.setText(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM6));
        SelectiveItem_6.setTextColor(ActiveColor);
        SelectiveItem_6.setId(ItemPGMID++);
        GuideLayout.addView(SelectiveItem_6, new RelativeLayout.LayoutParams(WidthSize, RelativeLayout.LayoutParams.WRAP_CONTENT));
        SelectiveItem_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PGMData.SetSelectiveItem(6, SelectiveItem_6.isChecked());
                IsChanged = true;
            }
        });

        GuideLayout = AddNextLine(null, Color.BLACK);
        final CheckBox SelectiveItem_7 = new ExtCheckBox(this);
        SelectiveItem_7.setChecked(PGMData.IsSelectiveItem(7));
        SelectiveItem_7.setText(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM7));
        SelectiveItem_7.setTextColor(ActiveColor);
        SelectiveItem_7.setId(ItemPGMID++);
        GuideLayout.addView(SelectiveItem_7, new RelativeLayout.LayoutParams(WidthSize, RelativeLayout.LayoutParams.WRAP_CONTENT));
        SelectiveItem_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PGMData.SetSelectiveItem(7, SelectiveItem_7.isChecked());
                IsChanged = true;
            }
        });
        final CheckBox SelectiveItem_8 = new ExtCheckBox(this);
        SelectiveItem_8.setChecked(PGMData.IsSelectiveItem(8));
        SelectiveItem_8.setText(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM8));
        SelectiveItem_8.setTextColor(ActiveColor);
        SelectiveItem_8.setId(ItemPGMID++);
        GuideLayout.addView(SelectiveItem_8, new RelativeLayout.LayoutParams(WidthSize, RelativeLayout.LayoutParams.WRAP_CONTENT));
        SelectiveItem_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PGMData.SetSelectiveItem(8, SelectiveItem_8.isChecked());
                IsChanged = true;
            }
        });
        if (MainActivity.IsMobile) {
            GuideLayout = AddNextLine(null);
        }   // add new line for mobile
        final CheckBox SelectiveItem_9 = new ExtCheckBox(this);
        SelectiveItem_9.setChecked(PGMData.IsSelectiveItem(9));
        SelectiveItem_9.setText(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM9));
        SelectiveItem_9.setTextColor(ActiveColor);
        SelectiveItem_9.setId(ItemPGMID++);
        GuideLayout.addView(SelectiveItem_9, new RelativeLayout.LayoutParams(WidthSize, RelativeLayout.LayoutParams.WRAP_CONTENT));
        SelectiveItem_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PGMData.SetSelectiveItem(9, SelectiveItem_9.isChecked());
                IsChanged = true;
            }
        });
    }

    /**create the bottle link item
     *
     */
    private void CreateBottleLink() {
        // Adds the bottle link spinner. It lists the names of items whose type is 4, the value the
        // bottle radio button stores, while the link itself is kept as an item code in
        // PluData.BottleLink.
        final LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_BOTTLELINK), Color.BLACK);

        final Spinner BottleLinkSpinner = new Spinner(this);
        BottleLinkSpinner.setId(ItemPGMID++);
        GuideLayout.addView(BottleLinkSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));

        List<String> Layout = new ArrayList<>();
        Layout.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
        //get all the items of type 4 from the database
        Layout.addAll(1, new ItemDB().GetItemTypeArray(4));

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Layout);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        BottleLinkSpinner.setAdapter(dataAdapter);

        // The stored code is turned into a name to find the spinner position; an empty name
        // selects no-link.
        ItemDB.ItemPGMData BottleData = new ItemDB().GetItemByRandomCode(PluData.BottleLink);
        BottleData.ItemText = BottleData.ItemText.trim();
        if (BottleData.ItemText.length() > 0) {
            for (int i = 1; i < Layout.size(); i++) {
                if (Layout.get(i).trim().equalsIgnoreCase(BottleData.ItemText)) {
                    BottleLinkSpinner.setSelection(i);
                    break;
                }
            }
        } else {
            BottleLinkSpinner.setSelection(0);
        }


        BottleLinkSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean IsAutoSelect = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    TextView tv = (TextView) view;
                    tv.setTextSize(25);
                }

                // Only user selections translate the chosen name back into a code; the automatic
                // first callback leaves BottleLink untouched.
                if (!IsAutoSelect) {
                    ItemDB.ItemPGMData BottleData = new ItemDB().GetItemByName(BottleLinkSpinner.getSelectedItem().toString().trim());
                    PluData.BottleLink = BottleData.RandomCode;

                    if (!IsAutoSelect) {
                        IsChanged = true;
                    }
                }
                IsAutoSelect = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Adds the preparation link spinner, listing PreparationLinkDB names behind a no-link entry;
     * the chosen name, or a single space, goes to PluData.PrepItemLink.
     */
    private void CreatePreparationLink() {
        String PreparationLink = PluData.PrepItemLink.trim();

        final LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_PREPARATIONLINK), Color.BLACK);
        final Spinner PreparationSpinner = new Spinner(this);
        PreparationSpinner.setId(ItemPGMID++);
        GuideLayout.addView(PreparationSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));

        List<String> Layout = new PreparationLinkDB().GetAllPreparation();
        Layout.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Layout);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        PreparationSpinner.setAdapter(dataAdapter);

        // No match, an empty link included, leaves the spinner at no-link.
        for (int i = 1; i < Layout.size(); i++) {
            if (Layout.get(i).trim().equalsIgnoreCase(PreparationLink)) {
                PreparationSpinner.setSelection(i);
                break;
            }
        }

        PreparationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean IsAutoSelect = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    TextView tv = (TextView) view;
                    tv.setTextSize(25);
                }

                if (PreparationSpinner.getSelectedItemId() > 0) {
                    PluData.PrepItemLink = PreparationSpinner.getSelectedItem().toString();
                } else {
                    PluData.PrepItemLink = " ";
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

    /**
     * Adds the condiment link spinner, built like the preparation link but fed by CondimentLinkDB
     * and stored in PluData.CondimentLink.
     */
    private void CreateCondimentLink() {
        final LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CONDIMENTLINK), Color.BLACK);

        final Spinner CondimentSpinner = new Spinner(this);
        CondimentSpinner.setId(ItemPGMID++);
        GuideLayout.addView(CondimentSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));

        List<String> Layout = new CondimentLinkDB().GetAllCondiment();
        Layout.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Layout);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        CondimentSpinner.setAdapter(dataAdapter);

        // The link is trimmed in PluData itself before matching.
        PluData.CondimentLink = PluData.CondimentLink.trim();
        for (int i = 1; i < Layout.size(); i++) {
            if (Layout.get(i).trim().equalsIgnoreCase(PluData.CondimentLink)) {
                CondimentSpinner.setSelection(i);
                break;
            }
        }

        CondimentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean IsAutoSelect = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    TextView tv = (TextView) view;
                    tv.setTextSize(25);
                }

                if (CondimentSpinner.getSelectedItemId() > 0) {
                    PluData.CondimentLink = CondimentSpinner.getSelectedItem().toString();
                } else {
                    PluData.CondimentLink = " ";
                }

                if (!IsAutoSelect) {
                    IsChanged = true;
                }
                IsAutoSelect = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });


    }

    /**
     * create the tara input line
     */
    private void CreateTara() {
        // Input and Tara are captured by the focus listener; Tara stays alive between focus
        // changes as the working copy of the value.
        final EditText Input;
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_TARA));
        // The display copy is PluData.ItemTara shifted right by one digit with three decimals; the
        // commit shifts left by one digit and sets four decimals, so stored and shown forms differ
        // by one position.
        EBCD Tara = new EBCD();

        // A plain EditText, unlike the other inputs, given the measured TextSize when one is
        // available.
        Input = new EditText(this);
        Input.setId(ItemPGMID++);
        Input.setMaxLines(1);
        Input.setMaxWidth(ScreenPos.EditViewSize);
        Input.setWidth(ScreenPos.EditViewSize);
        Input.setMaxEms(7);
        Input.setTypeface(Typeface.MONOSPACE);    // to have a good number
        Input.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        // we need to shift for make the condition right
        Tara.SetEBCD(PluData.ItemTara).ShiftRigth(1);
        Tara.SetDpCt(3);    // 3 digits
        Input.setText(Tara.toFormatedDpString(3, false));
        if (TextSize > 0)
            Input.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSize);
        Input.setInputType(InputType.TYPE_CLASS_NUMBER);
        Input.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
        GuideLayout.addView(Input, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));


        Input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // perform task on losing focus
                if (hasFocus) {
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(7);
                    Input.setFilters(FilterArray);


                    IsChanged = true;
                } else {        // lost focus
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                    imm.hideSoftInputFromWindow(Input.getWindowToken(), 0);


                    // An empty field keeps the previous Tara, and the field is then refilled with
                    // it.
                    if (Input.getText().toString().length() > 0) {    // not empty
                        // take the entered value into Tara
                        Tara.fromFormatedString(Input.getText().toString().getBytes());
                    }

                    Input.setText(Tara.toFormatedDpString(3, false));
                    // Stored back shifted one digit left with four decimals, the reverse of the
                    // display conversion.
                    PluData.ItemTara.SetEBCD(Tara).ShiftLeft(1);
                    PluData.ItemTara.SetDpCt(4); // correct the displaypoint

                }
            }
        });
    }

    /* create unit stock line */
    private void CreateItemUnitStock()
    {
        // Unit stock uses four decimals; a zero value becomes 1, so every item starts with one
        // unit.
        PluData.UnitStock.SetDpCt(4);
        if (PluData.UnitStock.IsZero())
        {
            PluData.UnitStock.SetInt(1);
        }

        LinearLayout GuideLayout = this.AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_UNITSTOCK));

        final EditText ItemUnitInput = new ExtEditText(this);
        ItemUnitInput.setId(ItemPGMID++);
        ItemUnitInput.setMaxLines(1);
        ItemUnitInput.setMaxWidth(ScreenPos.EditViewSize);
        ItemUnitInput.setWidth(ScreenPos.EditViewSize);
        ItemUnitInput.setMaxEms(7);
        ItemUnitInput.setTypeface(Typeface.MONOSPACE);
        ItemUnitInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL );
        ItemUnitInput.setText(PluData.UnitStock.toFormatedDpString(4, false));
        ItemUnitInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        ItemUnitInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
        ItemUnitInput.setSelectAllOnFocus(true);
        GuideLayout.addView(ItemUnitInput, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        ItemUnitInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(7);
                    ItemUnitInput.setFilters(FilterArray);

                    IsChanged = true;
                }
                else
                {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ItemUnitInput.getWindowToken(), 0);

                    // An empty entry keeps the current value, which is then shown again.
                    if (ItemUnitInput.getText().toString().length() > 0)
                    {
                        PluData.UnitStock.fromFormatedString(ItemUnitInput.getText().toString().getBytes());
                    }

                    ItemUnitInput.setText(PluData.UnitStock.toFormatedDpString(4, false));
                }
            }
        });
    }

    /* create minimum stock line */
    private void CreateItemMinStock()
    {
        // Adds the minimum stock input followed by the inline stock control and minus stock
        // checkboxes.
        LinearLayout GuideLayout = this.AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_MINSTOCK));

        /* minimum stock input */
        PluData.MinStock.SetDpCt(4);
        final EditText ItemMinStockInput = new ExtEditText(this);
        ItemMinStockInput.setId(ItemPGMID++);
        ItemMinStockInput.setMaxLines(1);
        ItemMinStockInput.setMaxWidth(ScreenPos.EditViewSize);
        ItemMinStockInput.setWidth(ScreenPos.EditViewSize);
        ItemMinStockInput.setMaxEms(7);
        ItemMinStockInput.setTypeface(Typeface.MONOSPACE);
        ItemMinStockInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL );
        ItemMinStockInput.setText(PluData.MinStock.toFormatedDpString(4, false));
        ItemMinStockInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        ItemMinStockInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
        ItemMinStockInput.setSelectAllOnFocus(true);

        // The text size of this input is remembered for CreateTara, which builds its input later
        // in the full item form.
        TextSize = (int)ItemMinStockInput.getTextSize();

        GuideLayout.addView(ItemMinStockInput, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        ItemMinStockInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(7);
                    ItemMinStockInput.setFilters(FilterArray);

                    IsChanged = true;
                }
                else
                {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ItemMinStockInput.getWindowToken(), 0);

                    if (ItemMinStockInput.getText().toString().length() > 0)
                    {
                        PluData.MinStock.fromFormatedString(ItemMinStockInput.getText().toString().getBytes());
                    }

                    ItemMinStockInput.setText(PluData.MinStock.toFormatedDpString(4, false));
                }
            }
        });

        final TextView ThrdDummyView = new TextView(this);
        GuideLayout.addView(ThrdDummyView, new RelativeLayout.LayoutParams(ScreenPos.CONDIMENTEMPTYSIZE, ScreenPos.GuideLineSize));

        final CheckBox InlineStockCheck = new ExtCheckBox(this);

        // Inline stock control flag in PGMData.
        InlineStockCheck.setChecked(PGMData.IsInlineStockControl());
        InlineStockCheck.setText(SysMsg.GetPGMText(SysMsg.PGM_INLINE_STOCKCONTROL));
        InlineStockCheck.setTextColor(Color.BLACK);

        GuideLayout.addView(InlineStockCheck, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, ViewGroup.LayoutParams.WRAP_CONTENT));
        InlineStockCheck.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                IsChanged = true;
                PGMData.SetInlineStockControl(InlineStockCheck.isChecked());
            }
        });

        // for SVGA display don't use empty lines
        if((ModelSupport.getInstance().IsSVGADisplay()) || (MainActivity.IsMobile) || (ModelSupport.getInstance().IsSmallDisplayHardware()))
        {
            // SVGA, mobile and small displays move the minus stock box to a new line; others keep
            // it on the same line behind a spacer.
            GuideLayout = this.AddNextLine(null, Color.BLACK);
        }
        else
        {
            final TextView FourthDummyView = new TextView(this);
            GuideLayout.addView(FourthDummyView, new RelativeLayout.LayoutParams(ScreenPos.CONDIMENTEMPTYSIZE, ScreenPos.GuideLineSize));
        }

        final CheckBox MinusStockCheck = new ExtCheckBox(this);

        MinusStockCheck.setChecked(PGMData.IsMinusStockItem());
        MinusStockCheck.setText(SysMsg.GetPGMText(SysMsg.PGM_ALLOW_MINUS_STOCK));
        MinusStockCheck.setTextColor(Color.BLACK);

        GuideLayout.addView(MinusStockCheck, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, ViewGroup.LayoutParams.WRAP_CONTENT));
        MinusStockCheck.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                IsChanged = true;
                PGMData.SetMinusStockItem(MinusStockCheck.isChecked());
            }
        });
    }

    /**
     * Adds the minimum entry input, stored in AddData.MinEntry and shown with the amount decimal
     * count; an empty entry keeps the old value.
     */
    private void CreateItemMinEntry()
    {
        LinearLayout GuideLayout = this.AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_USE_MINIMUMENTRY), Color.BLACK);

        final EditText ItemMaxEntryInput = new ExtEditText(this);
        ItemMaxEntryInput.setId(ItemPGMID++);
        ItemMaxEntryInput.setMaxLines(1);
        ItemMaxEntryInput.setMaxWidth(ScreenPos.EditViewSize);
        ItemMaxEntryInput.setWidth(ScreenPos.EditViewSize);
        ItemMaxEntryInput.setMaxEms(7);
        ItemMaxEntryInput.setTypeface(Typeface.MONOSPACE);
        ItemMaxEntryInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL );
        ItemMaxEntryInput.setText(AddData.MinEntry.toFormatedNewDpString(EBCD.GetAmtDpCt(), false));
        ItemMaxEntryInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        ItemMaxEntryInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
        ItemMaxEntryInput.setSelectAllOnFocus(true);
        GuideLayout.addView(ItemMaxEntryInput, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        ItemMaxEntryInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(7);
                    ItemMaxEntryInput.setFilters(FilterArray);

                    IsChanged = true;
                }
                else
                {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ItemMaxEntryInput.getWindowToken(), 0);

                    if (ItemMaxEntryInput.getText().toString().length() > 0)
                    {
                        AddData.MinEntry.fromFormatedString(ItemMaxEntryInput.getText().toString().getBytes());
                    }

                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(8);
                    ItemMaxEntryInput.setFilters(FilterArray);
                    ItemMaxEntryInput.setText(AddData.MinEntry.toFormatedNewDpString(EBCD.GetAmtDpCt(), false));
                }
            }
        });
    }

    /**
     * Adds three rows: maximum amount in PluData.MaxEntry, maximum quantity of up to two digits in
     * PGMData, and a spinner for the number of decimal digits 0 to 4.
     */
    private void CreateItemMaxEntry()
    {
        LinearLayout GuideLayout = this.AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_MAXENTRY), Color.BLACK);

        /* maximum entry input */
        final EditText ItemMaxEntryInput = new ExtEditText(this);
        ItemMaxEntryInput.setId(ItemPGMID++);
        ItemMaxEntryInput.setMaxLines(1);
        ItemMaxEntryInput.setMaxWidth(ScreenPos.EditViewSize);
        ItemMaxEntryInput.setWidth(ScreenPos.EditViewSize);
        ItemMaxEntryInput.setMaxEms(7);
        ItemMaxEntryInput.setTypeface(Typeface.MONOSPACE);
        ItemMaxEntryInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL );
        ItemMaxEntryInput.setText(PluData.MaxEntry.toFormatedNewDpString(EBCD.GetAmtDpCt(), false));
        ItemMaxEntryInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        ItemMaxEntryInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
        ItemMaxEntryInput.setSelectAllOnFocus(true);
        GuideLayout.addView(ItemMaxEntryInput, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        ItemMaxEntryInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(7);
                    ItemMaxEntryInput.setFilters(FilterArray);

                    IsChanged = true;
                }
                else
                {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ItemMaxEntryInput.getWindowToken(), 0);

                    if (ItemMaxEntryInput.getText().toString().length() > 0)
                    {
                        PluData.MaxEntry.fromFormatedString(ItemMaxEntryInput.getText().toString().getBytes());
                    }

                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(8);
                    ItemMaxEntryInput.setFilters(FilterArray);
                    ItemMaxEntryInput.setText(PluData.MaxEntry.toFormatedNewDpString(EBCD.GetAmtDpCt(), false));
                }
            }
        });

        GuideLayout = this.AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_MAX_QTY), Color.BLACK);

        /* maximum quantity input */
        final EditText ItemMaxQTYInput = new ExtEditText(this);
        ItemMaxQTYInput.setId(ItemPGMID++);
        ItemMaxQTYInput.setMaxLines(1);
        ItemMaxQTYInput.setMaxWidth(ScreenPos.EditViewSize);
        ItemMaxQTYInput.setWidth(ScreenPos.EditViewSize);
        ItemMaxQTYInput.setMaxEms(2);
        ItemMaxQTYInput.setTypeface(Typeface.MONOSPACE);
        ItemMaxQTYInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL );
        ItemMaxQTYInput.setText(String.valueOf(PGMData.GetMaxQtyEntry()));
        ItemMaxQTYInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        ItemMaxQTYInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
        ItemMaxQTYInput.setSelectAllOnFocus(true);
        GuideLayout.addView(ItemMaxQTYInput, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        ItemMaxQTYInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(2);
                    ItemMaxQTYInput.setFilters(FilterArray);

                    IsChanged = true;
                }
                else
                {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ItemMaxQTYInput.getWindowToken(), 0);

                    if (ItemMaxQTYInput.getText().toString().length() > 0)
                    {
                        // Only digits can be typed, two at most, so the quantity is 0 to 99; an
                        // empty field leaves it unchanged.
                        PGMData.SetMaxQtyEntry(Integer.valueOf(ItemMaxQTYInput.getText().toString()));
                    }
                }
            }
        });

        GuideLayout = this.AddNextLine(null, Color.BLACK);

        final Spinner MaxEntrySpinner = new Spinner(this);
        MaxEntrySpinner.setId(ItemPGMID++);
        GuideLayout.addView(MaxEntrySpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, ScreenPos.GuideLineSize));

        List<String> MaxEntryList = new ArrayList<String>();
        MaxEntryList.add("0");
        MaxEntryList.add("1");
        MaxEntryList.add("2");
        MaxEntryList.add("3");
        MaxEntryList.add("4");
        ArrayAdapter<String> MaxEntryAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, MaxEntryList);
        MaxEntryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        MaxEntrySpinner.setAdapter(MaxEntryAdapter);

        // Values above 4 are cut to 4 before being used as position.
        if (PGMData.GetNumberOf_X_DotDigit() > 4)
        {
            PGMData.SetNumberOf_X_DotDigit(4);
        }

        MaxEntrySpinner.setSelection(PGMData.GetNumberOf_X_DotDigit());
        MaxEntrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            boolean IsAutoSelect = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
            {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
                {
                    ((TextView) view).setTextSize(25);
                }

                // Position and stored digit count coincide, e.g. entry 3 stores 3.
                PGMData.SetNumberOf_X_DotDigit((int) MaxEntrySpinner.getSelectedItemId());

                if (!IsAutoSelect)
                {
                    IsChanged = true;
                }
                IsAutoSelect = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        final TextView MaxEntryText = new TextView(this);
        MaxEntryText.setText(SysMsg.GetPGMText(SysMsg.PGM_ITEM_MAX_DOTDIGIT));
        MaxEntryText.setTextColor(Color.BLACK);         // all text's black

        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
        {
            MaxEntryText.setTextSize(25);
        }
        else
        {
            MaxEntryText.setTextSize(16);
        }

        RelativeLayout.LayoutParams MaxEntryLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
        // The label sits in its own RelativeLayout so a margin of 15 left and 10 top can be
        // applied.
        MaxEntryLayout.setMargins(15, 10, 0, 0);        // margin left, top, ....

        RelativeLayout MaxEntryView = new RelativeLayout(this);
        GuideLayout.addView(MaxEntryView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
        MaxEntryView.addView(MaxEntryText, MaxEntryLayout);
    }

    /**
     * create text color line
     */
    private void CreateTextColor ()
    {
        // Adds the key text colour spinner; entries are compared through ColorAdapter.GetColor
        // against PluData.TextColor.
        LinearLayout GuideLayout = this.AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_TEXTCOLOR), Color.BLACK, ScreenPos.COLORHEIGTHSIZE);

        final Spinner TextColorSpinner = new Spinner(this);
        TextColorSpinner.setId(ItemPGMID++);
        GuideLayout.addView(TextColorSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, ViewGroup.LayoutParams.MATCH_PARENT));

        List<String> Layout = new ArrayList<String>();
        final ColorAdapter TextColorAdapter;
        TextColorSpinner.setAdapter(TextColorAdapter = new ColorAdapter(this, R.layout.color_spinner, Layout));

        // The spinner starts at the first position whose colour equals the stored value, otherwise
        // at 0.
        for (int i = 0; i < TextColorAdapter.getCount(); i++)
        {
            if(TextColorAdapter.GetColor(i) == PluData.TextColor)
            {
                TextColorSpinner.setSelection(i);
                break;
            }
        }

        TextColorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            boolean IsAutoSelect = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
            {
                // Positions above 0 store their colour. Position 0 resets the colour to 0 only
                // when GetColorPos places the stored colour above position 0; otherwise the stored
                // value is kept.
                if(TextColorSpinner.getSelectedItemPosition() > 0)
                {
                    PluData.TextColor = TextColorAdapter.GetColor(TextColorSpinner.getSelectedItemPosition());
                }
                else
                {
                    if (TextColorAdapter.GetColorPos(PluData.TextColor) > 0)
                    {
                        PluData.TextColor = 0;
                    }
                }

                if (!IsAutoSelect)
                {
                    IsChanged = true;
                }
                IsAutoSelect = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });
    }

    /** Adds the row with the spinner for the key background colour
     */
    private void CreateBackgroundColor() {

        // Same rules as the text colour, applied to PluData.BackColor.
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_BACKCOLOR), Color.BLACK, ScreenPos.COLORHEIGTHSIZE);

        final Spinner BackColorSpinner = new Spinner(this);
        BackColorSpinner.setId(ItemPGMID++);
        GuideLayout.addView(BackColorSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));

        List<String> Layout = new ArrayList<>();
        final ColorAdapter BackColorAdapter = new ColorAdapter(this, R.layout.color_spinner, Layout);

        BackColorSpinner.setAdapter(BackColorAdapter);
        for (int i = 0; i < BackColorAdapter.getCount(); i++) {
            if (BackColorAdapter.GetColor(i) == PluData.BackColor) {
                BackColorSpinner.setSelection(i);
                break;
            }
        }

        // Set up a listener whenever a key is changed
        BackColorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean IsAutoSelect = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                if (BackColorSpinner.getSelectedItemPosition() > 0) {
                    PluData.BackColor = BackColorAdapter.GetColor(BackColorSpinner.getSelectedItemPosition());
                } else {
                    int position = BackColorAdapter.GetColorPos(PluData.BackColor);
                    if (position > 0) {
                        PluData.BackColor = 0;
                    }
                }
                if (!IsAutoSelect)
                    IsChanged = true;
                IsAutoSelect = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /** Adds the row with the input for the key text size
     */
    private void CreateTextSize() {


        // Key text size, up to two digits; 0 falls back to the general key size and then to 10.
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_TEXTSIZE), Color.BLACK);
        if (PluData.KeySize == 0) {
            // individual font size is not defined, load from General
            PluData.KeySize = GeneralSysPGM.getInstance().GetTextKeySize();
        }
        if (PluData.KeySize == 0) {
            // not defined, use default size 10
            PluData.KeySize = 10;
        }
        final EditText KeyTextSize = new ExtEditText(this);
        KeyTextSize.setId(ItemPGMID++);
        KeyTextSize.setMaxLines(1);
        KeyTextSize.setMaxWidth(ScreenPos.EditViewSize);
        KeyTextSize.setWidth(ScreenPos.EditViewSize);
        KeyTextSize.setMaxEms(2);
        KeyTextSize.setTypeface(Typeface.MONOSPACE);
        KeyTextSize.setText(Integer.toString(PluData.KeySize));
        KeyTextSize.setInputType(InputType.TYPE_CLASS_NUMBER);
        KeyTextSize.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
        KeyTextSize.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        KeyTextSize.setSelectAllOnFocus(true);
        GuideLayout.addView(KeyTextSize, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        // Set a focus listener to limit the Maximum input length
        KeyTextSize.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    int maxLength = 2;
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                    KeyTextSize.setFilters(FilterArray);

                    IsChanged = true;

                } else {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(KeyTextSize.getWindowToken(), 0);
                    // Parsed through EBCD; a value of 0 ends up as the general size or 10, never
                    // 0.
                    PluData.KeySize = new EBCD(KeyTextSize.getText().toString().getBytes()).GetInt();

                    if (PluData.KeySize == 0) {
                        // individual font size is not defined, load from General
                        PluData.KeySize = GeneralSysPGM.getInstance().GetTextKeySize();
                    }
                    if (PluData.KeySize == 0) {
                        // not defined, use default size 10
                        PluData.KeySize = 10;
                    }
                }
            }
        });
    }

    /** Adds the row with the spinner for the key bitmap link
     */
    private void CreateBitMapLink() {

        // Adds the key image spinner listing KeyLogoDB images behind no-link; the chosen name is
        // trimmed into PluData.BMPLink, and no-link stores a single space.
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_BMPLINK), Color.BLACK, ScreenPos.COLORHEIGTHSIZE);

        final Spinner BitMapSpinner = new Spinner(this);
        BitMapSpinner.setId(ItemPGMID++);
        GuideLayout.addView(BitMapSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));

        List<String> Layout = new KeyLogoDB().GetImageList();
        Layout.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOLINK));

        BMPAdapter DataAdapter = new BMPAdapter(this, R.layout.bmp_spinner, Layout);
        BitMapSpinner.setAdapter(DataAdapter);

        PluData.BMPLink = PluData.BMPLink.trim();
        for (int i = 1; i < Layout.size(); i++) {
            if (Layout.get(i).trim().equalsIgnoreCase(PluData.BMPLink)) {
                BitMapSpinner.setSelection(i);
                break;
            }
        }

        // Set up a listener whenever a key is changed
        BitMapSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean IsAutoSelect = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                if (BitMapSpinner.getSelectedItemId() > 0) {
                    PluData.BMPLink = BitMapSpinner.getSelectedItem().toString().trim();
                } else {
                    PluData.BMPLink = " ";
                }
                if (!IsAutoSelect)
                    IsChanged = true;
                IsAutoSelect = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /** Adds the row with the input for the key text
     */
    private void CreateItemKeyText() {


        // Adds the key text input, up to 24 characters, committed trimmed into PluData.KeyName on
        // focus loss.
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_KEYPGM), Color.BLACK);

        KeyNameInput = new ExtEditText(this);
        KeyNameInput.setId(ItemPGMID++);
        KeyNameInput.setMaxLines(1);
        KeyNameInput.setMaxWidth(ScreenPos.DblEditViewSize);
        KeyNameInput.setWidth(ScreenPos.DblEditViewSize);
        KeyNameInput.setMaxEms(24);
        KeyNameInput.setTypeface(Typeface.MONOSPACE);
        KeyNameInput.setText(PluData.KeyName.trim());
        KeyNameInput.setInputType(InputType.TYPE_CLASS_TEXT);
        KeyNameInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
        KeyNameInput.setSelectAllOnFocus(true);
        GuideLayout.addView(KeyNameInput, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        // Set a focus listener to limit the Maximum input length
        KeyNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    int maxLength = 24;
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                    KeyNameInput.setFilters(FilterArray);

                    IsChanged = true;

                } else {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(KeyNameInput.getWindowToken(), 0);
                    // Replace unvalid chars
                    PluData.ItemText = PluData.ItemText.replaceAll(";", " ");
                    PluData.ItemText = PluData.ItemText.replaceAll("'", " ");

                    PluData.KeyName = KeyNameInput.getText().toString().trim();
                }
            }
        });
    }

    /** Adds the row with the input for the item order text
     */
    private void CreateItemOrderText() {


        // Adds the order text input, kept in AddData.OrderText, trimmed, with semicolons and
        // apostrophes replaced by spaces.
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ITEM_ORDERTEXT), Color.BLACK);

        KeyOrderInput = new ExtEditText(this);
        KeyOrderInput.setId(ItemPGMID++);
        KeyOrderInput.setMaxLines(1);
        KeyOrderInput.setMaxWidth(ScreenPos.DblEditViewSize);
        KeyOrderInput.setWidth(ScreenPos.DblEditViewSize);
        KeyOrderInput.setMaxEms(24);
        KeyOrderInput.setTypeface(Typeface.MONOSPACE);
        KeyOrderInput.setText(AddData.OrderText.trim());
        KeyOrderInput.setInputType(InputType.TYPE_CLASS_TEXT);
        KeyOrderInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
        KeyOrderInput.setSelectAllOnFocus(true);
        GuideLayout.addView(KeyOrderInput, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        // Set a focus listener to limit the Maximum input length
        KeyOrderInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    int maxLength = 24;
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                    KeyOrderInput.setFilters(FilterArray);

                    IsChanged = true;

                } else {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(KeyOrderInput.getWindowToken(), 0);
                    AddData.OrderText = KeyOrderInput.getText().toString().trim();
                    // Replace unvalid chars
                    AddData.OrderText = AddData.OrderText.replaceAll(";", " ");
                    AddData.OrderText = AddData.OrderText.replaceAll("'", " ");
                }
            }
        });
    }

    /** Adds the row with the input for the key position
     */
    private void CreateKeyPos() {

        // Adds the key position input of up to two digits, stored as an int in PluData.KeyPos both
        // when focus leaves and on the Done key.
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_KEYPOSITION), Color.BLACK);

        final EditText KeyPosInput = new ExtEditText(this);
        KeyPosInput.setId(ItemPGMID++);
        KeyPosInput.setMaxLines(1);
        KeyPosInput.setMaxWidth(ScreenPos.EditViewSize);
        KeyPosInput.setWidth(ScreenPos.EditViewSize);
        KeyPosInput.setMaxEms(2);
        KeyPosInput.setTypeface(Typeface.MONOSPACE);
        KeyPosInput.setText(Integer.toString(PluData.KeyPos));
        KeyPosInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        KeyPosInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        KeyPosInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        KeyPosInput.setSelectAllOnFocus(true);
        GuideLayout.addView(KeyPosInput, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        // Set a focus listener to limit the Maximum input length
        KeyPosInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    int maxLength = 2;
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                    KeyPosInput.setFilters(FilterArray);

                    IsChanged = true;

                } else {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(KeyPosInput.getWindowToken(), 0);

                    PluData.KeyPos = new EBCD(KeyPosInput.getText().toString().getBytes()).GetInt();
                }
            }
        });

        KeyPosInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Set up a Done action listener
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(KeyPosInput.getWindowToken(), 0);

                    // Done commits directly and clears the focus, which fires the focus handler to
                    // commit the same value again.
                    PluData.KeyPos = new EBCD(KeyPosInput.getText().toString().getBytes()).GetInt();

                    KeyPosInput.clearFocus();
                    return true;
                } else return false;
            }

        });
    }

    /**
     * Adds the rows for the item sort order and the item key display options
     */
    private void CreateItemSort() {

        // Adds the department's item sort spinner, by id, alphabetical or by code, and checkboxes
        // for showing item number and price on the keys.
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_DEPT_ITEM_SORT), Color.BLACK);
        final Spinner KeyWidthSpinner = new Spinner(this);
        KeyWidthSpinner.setId(ItemPGMID++);
        GuideLayout.addView(KeyWidthSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));

        List<String> Layout = new ArrayList<>();
        Layout.add(SysMsg.GetPGMText(SysMsg.PGM_SORT_BY_ID));
        Layout.add(SysMsg.GetPGMText(SysMsg.PGM_SORT_BY_ALPHA));
        Layout.add(SysMsg.GetPGMText(SysMsg.PGM_SORT_BY_RNDCODE));

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Layout);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        KeyWidthSpinner.setAdapter(dataAdapter);

        KeyWidthSpinner.setSelection(PGMData.GetSortType());

        KeyWidthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean IsAutoSelect = true;

            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
                    ((TextView) view).setTextSize(25);

                // The sort type is written only on user choices; the automatic first callback
                // leaves the stored type alone.
                if (!IsAutoSelect) {
                    IsChanged = true;
                    PGMData.SetSortType(pos);
                }
                IsAutoSelect = false;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        GuideLayout = AddNextLine();

        final CheckBox CheckBox_1 = new ExtCheckBox(this);
        CheckBox_1.setChecked(PGMData.IsItemNoOnKey());
        CheckBox_1.setText(SysMsg.GetPGMText(SysMsg.PGM_ITEMKEY_ITEMNO));
        CheckBox_1.setId(ItemPGMID++);
        CheckBox_1.setTextColor(Color.BLACK);
        GuideLayout.addView(CheckBox_1, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));

        // Register button for clicking
        CheckBox_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PGMData.SetItemNoOnKey(CheckBox_1.isChecked());
                IsChanged = true;
            }
        });

        // Vertical layouts give the price box its own line.
        if (ModelSupport.getInstance().IsVerticalPGM())
            GuideLayout = AddNextLine();

        final CheckBox CheckBox_2 = new ExtCheckBox(this);
        CheckBox_2.setChecked(PGMData.IsItemPriceOnKey());
        CheckBox_2.setText(SysMsg.GetPGMText(SysMsg.PGM_ITEMKEY_ITEMPRICE));
        CheckBox_2.setTextColor(Color.BLACK);
        CheckBox_2.setId(ItemPGMID++);
        GuideLayout.addView(CheckBox_2, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));

        // Register button for clicking
        CheckBox_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PGMData.SetItemPriceOnKey(CheckBox_2.isChecked());
                IsChanged = true;
            }
        });
    }

	/**
	 * Adds key width and key height spinners. Width positions map to stored widths 0 (auto), 6, 5,
	 * 4 and 3; height positions are stored directly as 0 to 3.
	 */
	private void CreateKeyBoard() {
		LinearLayout GuideLayout;
		ArrayAdapter<String> dataAdapter;

		/** Key's size selection **/
		GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_KEYWIDTH), Color.BLACK);
		Spinner KeyWidthSpinner = new Spinner(this);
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
		// Stored width to position: 6 to 1, 5 to 2, 4 to 3, 3 to 4; any other width, 0 included,
		// shows auto.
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
		KeyWidthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			boolean IsAutoSelect = true;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int pos, long id) {

				if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
					((TextView)view).setTextSize(25);
				}

				int KeyPos = (int) (KeyWidthSpinner.getSelectedItemId());
				// The reverse mapping; e.g. picking position 2 stores width 5.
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
		// A height beyond the four entries falls back to 0, auto.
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


	/**
	 * Adds the department area spinner with two entries, top and bottom, stored as KeyBoardPos 1
	 * and 2.
	 */
	private void CreateDeptArea() {
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_DEPARTMENMAIN),
				Color.BLACK);

		// Normalizes the stored value first: 0 becomes 1 and anything above 2 becomes 2, so the
		// spinner always gets a valid start.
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

	/**
	 * Adds the spinner for the key colour used on tax change; here the spinner position itself,
	 * not a colour value, is stored through SetChangeColor.
	 */
	private void CreateItemColor() {
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_KEYTAXCHANGECOLOR),
				Color.BLACK, ScreenPos.COLORHEIGTHSIZE);
		Spinner TextColorSpinner = new Spinner(this);
		GuideLayout.addView(TextColorSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		List<String> Layout = new ArrayList<String>();
		TextColorSpinner.setAdapter(new ColorAdapter(this, R.layout.color_spinner, Layout));
		// The stored position selects the entry directly.
		TextColorSpinner.setSelection(PGMData.GetChangeColor());
		TextColorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			boolean IsAutoSelect = true;
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int pos, long id) {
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
		// Logs every key code. Enter is consumed and starts the USB scan-code handling; all other
		// keys take the normal path.
		LogCat.LogInfo("dispatchKeyEvent " + event.getKeyCode());
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			ScannerDriver.StartUSBScanCode();
			return true;
		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key downs and key ups are both fed to ScannerDriver, which collects them into a scan
		// code.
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
		// Handles a scanned code. ScanCodeLib splits codes: kind 0 yields a code plus a price that
		// goes into PluData.Price, kind 1 only a code; kinds 2 and 3 are refused with
		// ERR_WRONGMODE; any other kind is used as scanned.
		ScanCodeLib.NonPLUItem NPItem = (new ScanCodeLib()).GetNonPluData(EANCode);
		if (NPItem.KindOfCode == 0) {
			EANCode = NPItem.Code;
			PluData.Price.SetEBCD(NPItem.Price);
		}
		if (NPItem.KindOfCode == 1) {
			EANCode = NPItem.Code;
		}
		if ((NPItem.KindOfCode != 2) && (NPItem.KindOfCode != 3)) {
			// The code only fills the field and PluData; no lookup runs until the user leaves the
			// field or presses Done. Returns 0 for accepted codes.
			RandomCodeInput.setText(EANCode);
			PluData.RandomCode = EANCode;
			return 0;
		}
		return ErrorNo.ERR_WRONGMODE;
	}

	@Override
	public int ExecuteDallasKey(String DallasID) {
		// The key-ID callbacks are refused with ERR_WRONGMODE on this screen.
		return ErrorNo.ERR_WRONGMODE;
	}

	@Override
	public int ExecuteNFCKey(String NFCID) {
		return ErrorNo.ERR_WRONGMODE;
	}

	@Override
	public Context GetMainContext() {
		// These accessors hand this activity and its root layout to whatever drives the RspFunc
		// callbacks.
		return this;
	}

	@Override
	public RelativeLayout GetMainLayout() {
		return MainLayout;
	}

	@Override
	public int ExecuteDelButton() {
		// Runs after the delete confirmation. A stored record, DBRecNo above 0, is deleted by kind
		// and journalled, and the activity closes with RESULT_FIRST_USER; an unsaved record just
		// closes with RESULT_CANCELED.
		PGMErrorGuide.ClearError();

		Intent intent = new Intent();
		if (PluData.DBRecNo > 0) {
			switch (KindOfPGM) {
				case 1:
				case 21:
				case 23:
					(new ItemDB()).DeleteData(PluData);
					(new ItemJournal()).StoreItemDelete(PluData, MyContext);
					// delete the additional item data as well
					(new AddItemDB()).DeleteData(AddData);
					// Items also call ItemTable.DeleteItem with the deleted record.
					ItemTable.DeleteItem(PluData);
					break;
				case 2:
					(new DepartmentDB()).DeleteData(PluData);
					(new DeptJournal()).StoreItemDelete(PluData, MyContext);
					break;
				// Groups are deleted by record number, the other kinds by passing the whole
				// record.
				case 3:
					(new GroupDB()).DeleteData(PluData.DBRecNo);
					(new GroupJournal()).StoreItemDelete(PluData, MyContext);
					break;
				case 4:
					(new SubDepartmentDB()).DeleteData(PluData);
					(new SubDeptJournal()).StoreItemDelete(PluData, MyContext);
					break;
			}
			setResult(RESULT_FIRST_USER, intent);
		} else {
			setResult(RESULT_CANCELED, intent);
		}
		finish();
		return 0;
	}

	@Override
	public int ExecuteBreakButton() {
		// Break only dismisses the current message; the form stays open.
		PGMErrorGuide.ClearError();
		return 0;
	}

	/**************************************************************************************/
	/* CREATE CATEGORY SELECTION **/
	/**************************************************************************************/
	private void CreateCategory() {
		// Adds the category spinner with entries 0 to 7, stored as the chosen number through
		// SetCategory, and a label beside it.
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
		// Values above 7 reset to 0 before being used as position.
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

				// The item id equals the position, so the number shown is the number stored.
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
