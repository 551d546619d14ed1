package de.gartemex.android.cashreg.pgm;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import de.gartemex.android.cashreg.database.sales.ItemStockDB;
import de.gartemex.android.cashreg.database.system.AddItemDB;
import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.database.system.GroupDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.SubDepartmentDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.main.pgm.ItemDataPGM;
import de.gartemex.android.cashreg.pgm.journal.DeptJournal;
import de.gartemex.android.cashreg.pgm.journal.GroupJournal;
import de.gartemex.android.cashreg.pgm.journal.ItemJournal;
import de.gartemex.android.cashreg.pgm.journal.SubDeptJournal;
import de.gartemex.android.cashreg.pgm.table.RspFunc;

import java.util.ArrayList;
import java.util.List;

/**
 * Item programming screen. Builds the key button row at the bottom of the screen
 * (cancel, save, delete, previous, next and new) and the click handlers that save,
 * navigate and create items.
 */
public class ItemSetting extends PGMDisplay implements RspFunc {

    RelativeLayout KeyButtonLayout;  // the layout for the key buttons
    /**
     * The key width is always a sixth of the usable width, even when only three keys are added.
     */
    int MaxKeys = 6;
    private ErrorGuide PGMErrorGuide;
    // data
    private boolean IsChanged = false;
    /**
     * Decides the result code handed back on close: 1 for a new item, 0 for an existing one.
     */
    private boolean IsNewItem = true;
    /**
     * Compared with the saved text to detect a rename that must be passed on to linked records.
     */
    private String OldDeptName = "";

    private String ItemCode = "";
    private ItemDataPGM PGMData = new ItemDataPGM();
    private ItemDB.ItemPGMData PluData = new ItemDB.ItemPGMData();
    private int DBRecNo = 0;
    /**
     * Index into the sorted item list used by the previous, next and new keys.
     */
    private int SortRecNo = 0;
    /**
     * Selects the table that save writes to: 3, 2 and 4 have their own branches, every other value
     * saves an item.
     */
    private int KindOfPGM = 0;

    private AddItemDB.AddItemData AddData = new AddItemDB.AddItemData();

    
    /**
     * Builds the key row below the scroll area. Each key after the first is placed right of the
     * previous key's id, so keys must be added in this order and every id set before the next key
     * refers to it.
     */
    private void CreateKeyButtonArea() {
        KeyButtonLayout = new RelativeLayout(this);
        // create the layout
        RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(DispWidth, ScreenPos.KeyLineSize);
        // The row spans the full display width and sits directly under the scroll area.
        ScrollAreaLayout.addRule(RelativeLayout.BELOW, PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
        ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        MainLayout.addView(KeyButtonLayout, ScrollAreaLayout);

        //Cancel Button////////////////////////////////////////////////////////////////////////////

        Button CancelButton = new ExtButton(this);

        // Create the Cancel Button Layout
        RelativeLayout.LayoutParams ButtonLayout = new RelativeLayout.LayoutParams((DispWidth - 24) / MaxKeys, ScreenPos.KeySizeHeigth);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        // The first two keys keep an 8 px gap on the left and the later ones 5 px.
        ButtonLayout.setMargins(8, 5, 0, 0);

        CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
        CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
        KeyButtonLayout.addView(CancelButton, ButtonLayout);

        CancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                KeyButton Button = new KeyButton(MyContext);
                Button.DoKeyClick();

                // A message left over from an earlier press is cleared before this press is
                // handled.
                ItemSetting.this.PGMErrorGuide.ClearError();

                // With unsaved changes, the first press only clears the flag and shows error 100.
                // A second press leaves the screen.
                if (ItemSetting.this.IsChanged) {
                    ItemSetting.this.IsChanged = false;
                    ItemSetting.this.PGMErrorGuide.CreateError(100);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("RandomCode", ItemSetting.this.PluData.RandomCode);
                    intent.putExtra("PrcLvl", ItemSetting.this.PluData.PriceLevel);
                    // Same result convention as after saving: 1 for a new item, 0 otherwise.
                    if (ItemSetting.this.IsNewItem) {
                        setResult(1, intent);
                    } else {
                        setResult(0, intent);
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
        SaveButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
        KeyButtonLayout.addView(SaveButton, SaveLayout);
        SaveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                KeyButton Button = new KeyButton(MyContext);
                Button.DoKeyClick();
                ItemSetting.this.PGMErrorGuide.ClearError();
                if (ItemSetting.this.KindOfPGM == 3)  // if groups edit
                {
                    GroupDB AllGroup = new GroupDB();
                    GroupDB.GroupPGMData GroupData = new GroupDB.GroupPGMData();
                    GroupData.ItemText = ItemSetting.this.PluData.ItemText;
                    GroupData.RandomCode = ItemSetting.this.PluData.RandomCode;
                    // A blank or whitespace-only code raises error 101 and returns, so nothing is
                    // stored and the screen stays open.
                    if (GroupData.RandomCode.trim().length() <= 0)   // check if Number in range
                    {
                        ItemSetting.this.PGMErrorGuide.CreateError(101);
                        return;
                    }
                    GroupDB.GroupPGMData OldData = new GroupDB.GroupPGMData();
                    OldData = AllGroup.GetGroupByRandomCode(ItemSetting.this.PluData.RandomCode);
                    // The journal gets the old record number (0 when none exists) before the table
                    // is written, so it still sees the stored data.
                    new GroupJournal().StoreItemChanges(OldData.DBRecNo, GroupData, MyContext);

                    if (OldData.DBRecNo != 0)  // old group found ?
                    {
                        GroupData.DBRecNo = OldData.DBRecNo;
                        AllGroup.UpDateData(GroupData);  // update the data
                        // Renaming a group also renames the group link of the departments that
                        // pointed at the old name. This happens only when an existing group is
                        // updated.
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
                    DepartmentDB DeptDataBase = new DepartmentDB();
                    if (ItemSetting.this.PluData.RandomCode.trim().length() <= 0)   // check if Number in range
                    {
                        ItemSetting.this.PGMErrorGuide.CreateError(101);
                        return;
                    }
                    // The PGM settings are packed into ItemPGM before the journal and the write,
                    // so both see the current settings.
                    ItemSetting.this.PluData.ItemPGM.SetEBCD(ItemSetting.this.PGMData.GetPGMData());   // create the pgm number out of the pgm data
                    ItemDB.ItemPGMData OldPluData = DeptDataBase.GetDeptByRandomCode(ItemSetting.this.PluData.RandomCode.trim());   // get old plu data from dataBase
                    // Same order as for groups: the journal runs before the update or insert
                    // overwrites the stored department.
                    new DeptJournal().StoreItemChanges(OldPluData.DBRecNo, ItemSetting.this.PluData, ItemSetting.this.MyContext); //store the old data
                    if (OldPluData.DBRecNo != 0)  // old plu found ?
                    {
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
                    SubDepartmentDB DeptDataBase = new SubDepartmentDB();
                    if (ItemSetting.this.PluData.RandomCode.trim().length() <= 0)   // check if Number in range
                    {
                        ItemSetting.this.PGMErrorGuide.CreateError(101);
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
                        ItemDB AllPLU = new ItemDB();
                        AllPLU.UpdateDepartmentLink(ItemSetting.this.OldDeptName, ItemSetting.this.PluData.ItemText.trim());
                    }
                }
                else   // save the plu data
                {
                    if (ItemSetting.this.PluData.RandomCode.trim().length() <= 0)   // check if Number in range
                    {
                        ItemSetting.this.PGMErrorGuide.CreateError(101);
                        return;

                    }
                    // A null item text stores nothing, but the screen still closes with a result
                    // below.
                    if (ItemSetting.this.PluData.ItemText != null) {
                        ItemDB PLUDataBase = new ItemDB();
                        ItemSetting.this.PluData.ItemPGM.SetEBCD(ItemSetting.this.PGMData.GetPGMData());   // create the pgm number out of the pgm data
                        ItemSetting.this.AddData.ItemPGM.SetEBCD(ItemSetting.this.PGMData.GetAddPGMData()); // and the additional pgm number

                        ItemDB.ItemPGMData OldPluData = PLUDataBase.GetItemByRandomCode(ItemSetting.this.PluData.RandomCode, ItemSetting.this.PluData.PriceLevel);   // get old plu data from dataBase
                        new ItemJournal().StoreItemChanges(OldPluData.DBRecNo, ItemSetting.this.PluData, ItemSetting.this.MyContext); //store the old data
                        // for these kinds of pgm keep the new item flag unchanged
                        if (ItemSetting.this.KindOfPGM == 23 || ItemSetting.this.KindOfPGM == 21) {
                            // don't change
                        } else
                            ItemSetting.this.IsNewItem = false;

                        if (OldPluData.DBRecNo != 0)  // old plu found ?
                        {
                            ItemSetting.this.PluData.DBRecNo = OldPluData.DBRecNo;  // set DbRecno
                            PLUDataBase.UpDateData(ItemSetting.this.PluData);  // update the data
                            // If  not KlaRCash Lite, then store the PGM Data
                            if (!MainActivity.IsKlaRCashLiteApp) {
                                // A record number of 0 means this item has no additional data yet.
                                // It is inserted, and the screen then reports a new item.
                                if (ItemSetting.this.AddData.DBRecNo == 0)  // if the addData are empty
                                {
                                    ItemSetting.this.IsNewItem = true;
                                    new AddItemDB().InsertData(ItemSetting.this.PluData, ItemSetting.this.AddData);   //store the add pgm Data
                                } else {
                                    new AddItemDB().UpDateData(ItemSetting.this.AddData);  // store the add pgm data
                                }
                                // find the item in the stock data
                                ItemStockDB ItemStockRecData = new ItemStockDB();
                                ItemStockDB.StockData ItemStockData = ItemStockRecData.GetSalesRecData(ItemSetting.this.PluData.RandomCode.trim());
                                // Only an existing stock record is touched, and only its item
                                // text. No stock record is created here.
                                if (ItemStockData.DBRecNo > 0)  // check if data are in
                                {
                                    ItemStockData.ItemText = ItemSetting.this.PluData.ItemText;
                                    ItemStockRecData.UpdateSalesRecData(ItemStockData); // update only ItemName
                                }
                            }
                        }
                        else // no plu found
                        {
                            ItemSetting.this.IsNewItem = true;
                            PLUDataBase.InsertData(ItemSetting.this.PluData);
                            // If  not KlaRCash Lite, then store the addData
                            if (!MainActivity.IsKlaRCashLiteApp)
                                new AddItemDB().InsertData(ItemSetting.this.PluData, ItemSetting.this.AddData);
                        }
                        // The Lite app keeps no additional item data, so that table is emptied
                        // after every item save.
                        if (MainActivity.IsKlaRCashLiteApp) {
                            new AddItemDB().ClearDataBase();
                        }

                    }
                }

                // Every successful save ends here. Result code 1 tells the caller a new item was
                // made, 0 an existing one, and code and price level go back as extras.
                Intent intent = new Intent();
                intent.putExtra("RandomCode", ItemSetting.this.PluData.RandomCode);
                intent.putExtra("PrcLvl", ItemSetting.this.PluData.PriceLevel);
                if (ItemSetting.this.IsNewItem) {
                    setResult(1, intent);
                } else {
                    setResult(0, intent);
                }
                finish();
            }

        });
        // Delete Button ////////////////////////////////////////////////////////////////////////////////

        Button DeleteButton = new ExtButton(this);
        RelativeLayout.LayoutParams DeleteLayout = new RelativeLayout.LayoutParams((DispWidth - 24) / MaxKeys, ScreenPos.KeySizeHeigth);
        DeleteLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        DeleteLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
        DeleteLayout.setMargins(5, 5, 0, 0);
        //
        DeleteButton.setText(SysMsg.GetPGMText(SysMsg.PGM_DEL));
        DeleteButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_DEL_ID));
        KeyButtonLayout.addView(DeleteButton, DeleteLayout);
        DeleteButton.setOnClickListener(new View.OnClickListener() {   // delete the plu
            public void onClick(View arg0) {
                KeyButton Button = new KeyButton(MyContext);
                Button.DoKeyClick();
                // Only shows prompt 102; nothing is removed in this handler.
                ItemSetting.this.PGMErrorGuide.CreateError(102);  // delete the entry ?
            }
        });
        // for these kinds of pgm add "Next/Previous/New" keys
        if (KindOfPGM == 1 || KindOfPGM == 21 || KindOfPGM == 23) {
/////////// PREVIOUS PGM ITEM //////////////////////////////////////////////////////////////////

            KeyButton PreviousButton = new KeyButton(this);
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
                        // Fits the text into the same key size used for the layout above.
                        PreviousButton.resizeText((DispWidth - 24) / MaxKeys, ScreenPos.KeySizeHeigth);
                    }
                }
            }

            PreviousButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {

                    // The current entry must be stored first. When saving fails, the screen stays
                    // on the current item.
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

                    // get the previous plu recnumb
                    ItemSetting.this.SortRecNo--;
                    if (ItemSetting.this.SortRecNo < 0)
                        ItemSetting.this.SortRecNo = 0;
                    if (ItemSetting.this.SortRecNo >= AllItemData.size())
                        ItemSetting.this.SortRecNo = 0;

                    RndCode = AllItemData.get(ItemSetting.this.SortRecNo).RandomCode;
                    PriceLevel = AllItemData.get(ItemSetting.this.SortRecNo).PriceLevel;
                    NewData = AllPLU.GetItemByRandomCode(RndCode, PriceLevel);

                    // ItemCode and DBRecNo must be set before CreatePGMEntry, which rebuilds the
                    // entry list from them. The old views are removed first so entries are not
                    // added twice.
                    ItemSetting.this.ItemCode = RndCode;
                    ItemSetting.this.DBRecNo = NewData.DBRecNo;

                    ItemSetting.this.ScrollViewLayout.removeAllViews();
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
                        if (AllItemData.get(i).DBRecNo == ItemSetting.this.PluData.DBRecNo) {
                            ItemSetting.this.SortRecNo = i;
                        }
                    }
                    // Wraps to the first entry after the last one. Example: with 5 entries, index
                    // 4 steps to 5 and wraps to 0.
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
                        AllItemData = AllPLU.GetSortetItems(true, true);

                        String RndCode = "";

                        // ItemCode must hold a plain number: "41" gives the candidate 42, while
                        // any non-numeric code ends in error 168 with the current item already
                        // saved.
                        int Number = Integer.valueOf(ItemSetting.this.ItemCode.trim());
                        Number++;   // get the next free item numb
                        EBCD NewNumber = new EBCD();
                        EBCD RndCode1 = new EBCD();
                        NewNumber.SetInt(Number);

                        // For KlaR Cash Lite Version, don't store more than the allowed number of items
                        if (MainActivity.IsKlaRCashLiteApp)
                            if (AllItemData.size() >= DevDefine.GetSmallAppItems())
                                return;

                        // get the next plu recnumb and compare it with the last create one
                        for (int i = ItemSetting.this.SortRecNo + 1; i < AllItemData.size(); i++) {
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
                                    ItemSetting.this.DBRecNo = 0;  // set the new dbnumb to 0
                                    ItemSetting.this.ItemCode = String.valueOf(NewNumber.GetInt());  // and set the new item number
                                    break;   // we got the new free item numb
                                }
                            }
                        }
                        // new Item, when all existing are smaller then create a new free item numb
                        if (IsNewItemFound == false) {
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
                        ItemSetting.this.ScrollViewLayout.removeAllViews();
                        ItemSetting.this.IsNewItem = true;
                        ItemSetting.this.CreatePGMEntry();  // and now create the PGM Entry List

                    } catch (NumberFormatException nfe) {
                        ItemSetting.this.PGMErrorGuide.CreateError(168);
                    }


                }

            });
        }

    }

}
