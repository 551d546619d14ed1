package de.gartemex.android.cashreg.pgm;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import de.gartemex.android.cashreg.database.sales.ItemStockDB;
import de.gartemex.android.cashreg.database.system.AddItemDB;
import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.database.system.GroupDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.SubDepartmentDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ExtEditText;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.ItemDataPGM;
import de.gartemex.android.cashreg.pgm.journal.ItemJournal;
import de.gartemex.android.cashreg.pgm.table.RspFunc;

/**
 * Settings screen for one record. KindOfPGM selects the record kind: 2 department, 3 group, 4
 * sub-department, anything else an item. Edits are collected in PluData, PGMData and AddData and
 * are written only by SaveItem.
 */
public class ItemSetting extends PGMDisplay implements RspFunc {

    private ErrorGuide  PGMErrorGuide;

    private boolean     IsChanged = false;
    /**
     * Starts as true, so a screen opened without a record is treated as a new item.
     */
    private boolean     IsNewItem = true;
    private String      ItemCode = "";
    /**
     * Counts up once per created input, so every input gets its own view id.
     */
    private int         ItemPGMID = 0;
    private ItemDataPGM PGMData = new ItemDataPGM();

    private ItemDB.ItemPGMData PluData = new ItemDB.ItemPGMData();

    /**
     * 0 means there is no stored record to load, and the screen starts from empty data.
     */
    private int    DBRecNo = 0;
    private EBCD   Price = new EBCD();


    private int KindOfPGM = 0;

    private AddItemDB.AddItemData  AddData = new AddItemDB.AddItemData();

    private boolean SaveItem() {
        boolean RetVal = true;

        // A blank or whitespace-only code is rejected with error 101 and nothing is stored. The
        // caller gets false.
        if ( PluData.RandomCode.trim().length() <= 0 ) {
            PGMErrorGuide.CreateError(101);
            RetVal = false;
        }        
        else {
            // The lite app has no price level input, so the level is forced to 0 before the lookup
            // and the save.
            if ( MainActivity.IsKlaRCashLiteApp ) {
                PluData.PriceLevel = 0;
            }

            ItemDB PLUDataBase = new ItemDB();

            // The check box and flag settings held in PGMData are copied into PluData here.
            // Without this step, edits made on the screen would not reach the journal or the
            // database.
            PluData.ItemPGM.SetEBCD(PGMData.GetPGMData());

            ItemDB.ItemPGMData OldPluData = PLUDataBase.GetItemByRandomCode(PluData.RandomCode, PluData.PriceLevel);

            // The change is journaled before the update or insert. OldPluData.DBRecNo is 0 when no
            // record exists yet for this code and price level.
            new ItemJournal().StoreItemChanges(OldPluData.DBRecNo, PluData, MyContext);

            if(OldPluData.DBRecNo != 0) {
                // The new data keeps the existing record number, so UpDateData overwrites that row
                // rather than adding a second one.
                PluData.DBRecNo = OldPluData.DBRecNo;
                PLUDataBase.UpDateData(PluData);
            }
            else {
                PLUDataBase.InsertData(PluData);
                IsNewItem = true;
            }


            if ( ! MainActivity.IsKlaRCashLiteApp ) {
                // The additional record is found by the same code and price level as the item.
                // Record number 0 means none exists yet, so it is inserted; otherwise it is
                // updated.
                AddData.DBRecNo = new AddItemDB().GetItemByRandomCode(PluData.RandomCode, PluData.PriceLevel).DBRecNo;

                if(AddData.DBRecNo == 0) {
                    new AddItemDB().InsertData(PluData, AddData);
                }
                else {
                    new AddItemDB().UpDateData(AddData);
                }

                // The stock lookup uses the trimmed code, while the item lookups above use the
                // code untrimmed.
                ItemStockDB.StockData ItemStockData = new ItemStockDB().GetSalesRecData(PluData.RandomCode.trim());

                // Only an existing stock record gets the new item text; no stock record is created
                // here.
                if ( ItemStockData.DBRecNo > 0 ) {
                    ItemStockData.ItemText = PluData.ItemText;
                    new ItemStockDB().UpdateSalesRecData(ItemStockData);
                }
            }
        }

        return RetVal;
    }

    private void DoUpdate() {

        // All existing inputs are removed first; otherwise the rebuilt inputs would be added below
        // the old ones.
        ScrollViewLayout.removeAllViews();

        // This always rebuilds the full item layout, whatever KindOfPGM is.
        CreateNewItemPGM();
    }

    private void    CreatePGMEntry() {
        if( KindOfPGM == 3 ) {
            GroupDB AllGroup = new GroupDB();

            GroupDB.GroupPGMData GroupData = new GroupDB.GroupPGMData();

            // With DBRecNo 0, an empty group record is used, so the code and name start blank.
            if ( DBRecNo > 0 ) {
                GroupData = AllGroup.GetGroupByRecNo(DBRecNo);
            }

            PluData.ItemText = GroupData.ItemText;
            PluData.RandomCode = GroupData.RandomCode;
            // Only the code and the name are edited for a group. Everything else in PluData stays
            // as it was.
            PluData.DBRecNo = DBRecNo;

            CreateRandomCodeInputArea();
            CreateItemNameInputArea();
        }
        else if( KindOfPGM == 2 ) {
            DepartmentDB AllDept = new DepartmentDB();

            if ( DBRecNo > 0 ) {
                PluData = AllDept.GetDeptByRecNo(DBRecNo);
            }

            PGMData.ReadPGM(PluData);

            CreateRandomCodeInputArea();
            CreateItemNameInputArea();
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
            SubDepartmentDB AllDept = new SubDepartmentDB();

            if ( DBRecNo > 0 ) {
                PluData = AllDept.GetDeptByRecNo(DBRecNo);
            }

            PGMData.ReadPGM(PluData);

            CreateRandomCodeInputArea();
            CreateItemNameInputArea();
            CreateItemKeyText();
            CreateItemPrice();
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
                PluData = AllPLU.GetItemByRecNo(DBRecNo);
                // The additional data is loaded only for an existing record. For a new item,
                // AddData keeps its initial empty values.
                AddData = new AddItemDB().GetItemByRandomCode(PluData.RandomCode, PluData.PriceLevel);
            }

            // PGMData is read from the loaded record first, so the default set just below is not
            // overwritten by it.
            PGMData.ReadPGM(PluData);

            if ( IsNewItem ) {
                // New items are preset to follow their department.
                PGMData.SetItemFollowsDepartment(true);
            }

            // A non-blank ItemCode replaces the loaded code. This happens after ReadPGM, so it
            // affects only the code field and not the flags.
            if ( ItemCode.trim().length() > 0 ) {
                PluData.RandomCode = ItemCode;
            }
            if ( IsNewItem ) {
                // Only new items take the preset price; the price of an existing record is kept.
                PluData.Price.SetEBCD(Price);
            }

            CreateNewItemPGM();
        }
    }

    private void    CreateNewItemPGM() {

        // Kind 23 gets a shortened input list. Every other kind not handled in CreatePGMEntry gets
        // the full item input list.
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
            // The bakery inputs appear only when the additional item settings are switched on,
            // because they edit AddData fields.
            if ( GeneralSysPGM.getInstance().UseAdditionalItemPGM() ) {
                CreateLine(SysMsg.GetPGMText(SysMsg.PGM_USE_BAKERYFEATURE));
                CreateBakeryPGM();
                CreateOrderProcess();
                CreateOrderUnit();
                CreateOrderSign();
            }
        }
    }

    private void    CreateLine(String Line) {
        LinearLayout GuideLayout = AddNextLine(Line, Color.BLACK);

        RegView LineView = new RegView(this);
        LineView.setText("---------------------------------");
        LineView.DispDtl = 0;
        // The VR100 model uses a fixed text size of 20; other models use the shared selection text
        // height.
        if (ModelSupport.getInstance().IsVR100ModelType()) {
            LineView.setTextSize(20);
        } else {
            LineView.setTextSize(ScreenPos.SelectTextHigth);
        }

        GuideLayout.addView(LineView,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
    }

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

        // A lot size with no decimal places is shown with three, matching what is stored after
        // editing.
        if ( AddData.LotSize.GetDpCt() == 0 ) {
            AddData.LotSize.SetDpCt(3);
        }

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

                    // The limit is 7 characters while typing, then widened to 8 before the
                    // formatted value is written back. Input filters also apply to setText, so the
                    // wider limit keeps the redisplayed value from being cut off.
                    FilterArray[0] = new InputFilter.LengthFilter(7);
                    LotSizeInput.setFilters(FilterArray);
                    // Focusing the field alone marks the record as changed, even when the value is
                    // left as it was.
                    IsChanged = true;
                }
                else {
                    InputMethodManager imm = (InputMethodManager)ItemSetting.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(LotSizeInput.getWindowToken(), 0);

                    AddData.LotSize.fromFormatedString(LotSizeInput.getText().toString().getBytes());
                    // Whatever the user typed, the stored lot size always ends up with three
                    // decimal places.
                    AddData.LotSize.SetDpCt(3);

                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(8);
                    LotSizeInput.setFilters(FilterArray);
                    LotSizeInput.setText(AddData.LotSize.toFormatedString(10));
                }
            }
        });

        GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ORDER_BY_PIECE), Color.BLACK);

        final EditText OrderPieceInput = new ExtEditText(this);

        OrderPieceInput.setId(ItemPGMID++);
        OrderPieceInput.setMaxLines(1);
        OrderPieceInput.setMaxWidth(ScreenPos.EditViewSize);
        OrderPieceInput.setWidth(ScreenPos.EditViewSize);
        OrderPieceInput.setMaxEms(10);
        OrderPieceInput.setTypeface(Typeface.MONOSPACE);
        OrderPieceInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        // Same rule as the lot size: three decimal places when none are set, and three forced
        // after every edit.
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

                    // The piece weight is parsed from the text and stored with exactly three
                    // decimal places.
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

    private void    CreateBakeryPGM() {
        LinearLayout GuideLayout = AddNextLine(null,Color.BLACK);

        final CheckBox CheckBox100 = new ExtCheckBox(this);

        // This flag lives in PGMData, so it is stored through the item flags in SaveItem and not
        // through AddData.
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
        // Any nonzero stored value shows as checked; a click always stores exactly 1 or 0.
        CheckBox99.setChecked(AddData.Item_ID_1 != 0);
        CheckBox99.setText(SysMsg.GetPGMText(SysMsg.PGM_ORDERITEM));
        CheckBox99.setTextColor(Color.BLACK);

        GuideLayout.addView(CheckBox99, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));

        CheckBox99.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                IsChanged = true;
                // Every check box click marks the record as changed and updates the matching field
                // at once.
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

        LinearLayout GuideLayout1 = AddNextLine(null,Color.BLACK);

        final CheckBox CheckBox94 = new ExtCheckBox(this);
        // Like the no-sales flag, this is kept in PGMData and not in AddData.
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


}
