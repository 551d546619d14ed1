/*
 * Lets the operator edit one shop report definition line, held in RepData, and save it. onCreate
 * either loads the line whose record number arrives in the "RepDataID" extra or starts a new line
 * that points at financial record 1. It then builds a headline, a scroll area of entry rows and a
 * Cancel/Save bar. Which rows appear depends on RepData.ReportNo, and the rows write their values
 * into RepData; a spinner change also rebuilds every row through DoClerkRepUpdate, so the layout
 * follows the new report type. Save journals the line through ShopRepJournal, updates or inserts
 * it in ShopRepDefDB and returns RESULT_FIRST_USER to the caller, while scanner, Dallas key and
 * NFC input are refused here.
 */
package de.gartemex.android.cashreg.pgm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.database.guide.DtlTypeDB;
import de.gartemex.android.cashreg.database.guide.FuncKeysDB;
import de.gartemex.android.cashreg.database.sales.FinancialDB;
import de.gartemex.android.cashreg.database.system.ClerkRepDefDB;
import de.gartemex.android.cashreg.database.system.CurrencyDB;
import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.database.system.GroupDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.MixAndMatchDB;
import de.gartemex.android.cashreg.database.system.ShopRepDefDB;
import de.gartemex.android.cashreg.database.system.SubDepartmentDB;
import de.gartemex.android.cashreg.database.system.VoidReasonDB;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.ExtEditText;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.define.EditView;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.pgm.journal.ShopRepJournal;
import de.gartemex.android.cashreg.pgm.table.RspFunc;

import java.util.ArrayList;
import java.util.List;
import de.gartemex.android.cashreg.main.define.ErrorNo;

/**
 * Full-screen editing activity for one report line; implementing RspFunc routes device input and
 * the Del/Break buttons to the methods at the end of the class, which reject or ignore them here.
 */
public class ShopReportSetting extends PGMDisplay implements View.OnClickListener, RspFunc {

    /**
     * Set whenever a text field gains focus or a spinner reports a real change; only the Cancel
     * handler reads it, to choose between a warning and closing, and Save stores regardless of it.
     */
    private boolean IsChanged = false;
    /**
     * Shows error and warning messages on top of MainLayout; created in onCreate before any row
     * exists, because both Cancel and the random code lookup report through it.
     */
    private ErrorGuide PGMErrorGuide;
    private final int MAXKEYNO = 2;
    /**
     * The one record this screen edits; it starts as an empty ClerkRepData and is replaced in
     * onCreate when an existing line is loaded. Its DBRecNo decides at save time whether
     * ShopRepDefDB updates (above 0) or inserts (0 or less).
     */
    ClerkRepDefDB.ClerkRepData RepData = new ClerkRepDefDB.ClerkRepData();

    public ShopReportSetting() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base setup has to run first, so that the window and the inherited layout fields
        // exist before they are used below.
        super.onCreate(savedInstanceState);

        // The no-title feature has to be requested before setContentView; Android rejects window
        // features requested after content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); //goto full screen
        setContentView(R.layout.main);
        // MainLayout is the root view for the error guide, the headline, the scroll area and the
        // key bar, so it must be looked up before any of them is created.
        MainLayout = (RelativeLayout) findViewById(R.id.MainScreen);
        MainLayout.setBackgroundColor(0xFFD3D3D3);
        // Hides the system bars right away; the listener at the end of onCreate hides them again
        // whenever they reappear.
        NavigationBar.DoHideSysBar(this,findViewById(R.id.MainScreen));

        // The error guide draws into MainLayout, so it can only be built after that view has been
        // found.
        PGMErrorGuide = new ErrorGuide(this,MainLayout);
        MyContext = this;
        // Screen size comes from ScreenPos constants rather than from measuring the view, so every
        // row and button size below derives from these two values.
        DispWidth = ScreenPos.MAXSCREEN_WIDTH;
        DispHeight = ScreenPos.MAXSCREEN_HEIGTH;

        //------------------------------------------------------------------------------------
        // CALC Display ?
        //------------------------------------------------------------------------------------
        if (ScreenPos.IsCalcDisplay) DispHeight = ScreenPos.PGMScreenHeigth;

        // The guide text column gets a third of the screen width, e.g. a 1920 wide display gives
        // 640.
        GuideAreaWidth = DispWidth / 3;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Bundle.getInt returns 0 when the key is absent, so a bundle without "RepDataID"
            // falls into the new-line branch instead of loading a record.
            int DBRecNo = extras.getInt("RepDataID");
            if (DBRecNo > 0)
                RepData = new ShopRepDefDB().GetShopRepData(DBRecNo);
            else {
                //------------------------------------------------------------------------------------
                // if not DBRecNo was selected initilize the new Line
                //------------------------------------------------------------------------------------
                RepData.ReportNo = 1;
                // A new line starts as report type 1 with no detail type, no function key and
                // function ID "0", so its rows show the financial record selector.
                RepData.DtlType = 0;
                RepData.FunctionCode = 0;
                RepData.FunctionID = "0";
                RepData.RecordNo = 1;
                // The text is copied from financial record 1, so a new line saved without edits
                // still carries that record's name.
                FinancialDB.FinancialData FinData = new FinancialDB().GetFinRecData(RepData.RecordNo);
                RepData.Text = FinData.RecName;
            }
        } else finish();

        // Order matters: the scroll area must exist before the key bar, which is placed below its
        // id, and the entry rows come last because they go into the scroll area.
        CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_SHOPREPORT));
        // The scroll area fills the height left after the headline and key line, e.g. 1080 - 80 -
        // 100 = 900 with those sizes.
        CreateHorizontalScrollArea(DispWidth,DispHeight - ScreenPos.HeadLineSize - ScreenPos.KeyLineSize);
        CreateKeyButtonArea();
        CreateClerkRepEntry();

        //------------------------------------------------------------------------------------
        // Check Vers
        //------------------------------------------------------------------------------------
        if (Build.VERSION.SDK_INT > 30) {
            // On API levels above 30 the window pans instead of resizing when the keyboard opens,
            // so the focused field stays visible without the rows being laid out again.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        //------------------------------------------------------------------------------------
        // Hide the system bars again when they become visible
        //------------------------------------------------------------------------------------
        View decorView = getWindow().getDecorView();
        // The system bars come back after user interaction; this listener hides them again each
        // time the navigation bar is reported as visible.
        decorView.setOnSystemUiVisibilityChangeListener
                (new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // A zero SYSTEM_UI_FLAG_HIDE_NAVIGATION bit means the navigation bar is
                        // showing; a hidden bar triggers nothing, so the listener does not keep
                        // calling itself.
                        if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                            NavigationBar.DoHideSysBar(MyContext,getWindow().getDecorView());
                        }
                    }
                });

    }

    private void CreateKeyButtonArea() {
        // The key bar is a RelativeLayout of its own holding Cancel and Save side by side.
        KeyButtonLayout = new RelativeLayout(this);

        // Each button is half the width minus 30, e.g. (1920 - 30) / 2 = 945, which leaves room
        // for the 8 pixel left margins.
        int Width = DispWidth - 30;
        RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(DispWidth,ScreenPos.KeyLineSize);
        // Anchors the key bar below the scroll area; this works only because
        // CreateHorizontalScrollArea has already given that view its id.
        ScrollAreaLayout.addRule(RelativeLayout.BELOW,PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
        ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
        MainLayout.addView(KeyButtonLayout,ScrollAreaLayout);

        Button CancelButton = new ExtButton(this);
        RelativeLayout.LayoutParams ButtonLayout = new RelativeLayout.LayoutParams(Width / 2,ScreenPos.KeySizeHeigth);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
        ButtonLayout.setMargins(8,5,0,0);
        CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
        // Save's RIGHT_OF rule refers to this id, so the Cancel id and Save's rule must keep using
        // the same PGMScreenIds entry.
        CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));     //Set NormID
        KeyButtonLayout.addView(CancelButton,ButtonLayout);
        //------------------------------------------------------------------------------------
        // Check if Cancel was clicked
        //------------------------------------------------------------------------------------
        CancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Gives the key click feedback before the press is handled.
                KeyButton PressButton = new KeyButton(MyContext);
                PressButton.DoKeyClick();
                // The first Cancel after a change only shows the change warning and clears the
                // flag; a second Cancel then closes the screen without saving, and nothing
                // restores RepData or the database.
                if(IsChanged)
                {
                    //------------------------------------------------------------------------------------
                    // Do Warning
                    //------------------------------------------------------------------------------------
                    IsChanged = false;
                    PGMErrorGuide.CreateError(ErrorNo.ERR_PGMCHANGE);
                }
                else finish();
            }
        });

        // Save sits right of Cancel and takes the same size and margins.
        Button SaveButton = new ExtButton(this);
        RelativeLayout.LayoutParams SaveLayout = new RelativeLayout.LayoutParams(Width / 2,ScreenPos.KeySizeHeigth);
        SaveLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
        SaveLayout.addRule(RelativeLayout.RIGHT_OF,PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
        SaveLayout.setMargins(8,5,0,0);
        SaveButton.setText(SysMsg.GetPGMText(SysMsg.PGM_SAVE));
        SaveButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));     //Set NormID
        KeyButtonLayout.addView(SaveButton,SaveLayout);

        //------------------------------------------------------------------------------------
        // Check if Save was clicked
        //------------------------------------------------------------------------------------
        SaveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                KeyButton PressButton = new KeyButton(MyContext);
                PressButton.DoKeyClick();
                // Called before RepData is read; if it takes focus away from a text field, that
                // field's focus-loss handler copies its text into RepData first.
                CLearFocus();
                //------------------------------------------------------------------------------------
                // Trim Text input
                //------------------------------------------------------------------------------------
                RepData.Text = RepData.Text.trim();
                RepData.FunctionID = RepData.FunctionID.trim();
                //------------------------------------------------------------------------------------
                // Store Data in Journal
                //------------------------------------------------------------------------------------
                new ShopRepJournal().StoreClerkRepChanges(RepData.DBRecNo,RepData,MyContext);
                //------------------------------------------------------------------------------------
                // Store Data to DB
                //------------------------------------------------------------------------------------
                if (RepData.DBRecNo > 0) new ShopRepDefDB().UpdateData(RepData);
                else new ShopRepDefDB().InsertData(RepData);

                // RESULT_FIRST_USER with an empty intent tells the calling screen that a line was
                // stored; Cancel finishes without setting a result.
                Intent intent = new Intent();
                setResult(RESULT_FIRST_USER,intent);
                finish();
            }
        });

    }

    /**
     * Rebuilds the whole row list from RepData after a change. Every spinner is created anew, so
     * each one again skips its first selection callback through its own IsFirst flag.
     */
    private void DoClerkRepUpdate() {
        try {
            // Removes all rows before they are rebuilt; the caught NullPointerException covers a
            // scroll layout that does not exist yet, and the rows are then rebuilt anyway.
            ScrollViewLayout.removeAllViews();
        } catch (NullPointerException nullpException) {
            nullpException.printStackTrace();
        }
        //------------------------------------------------------------------------------------
        // rebuild the entries
        //------------------------------------------------------------------------------------
        CreateClerkRepEntry();
    }

    /**
     * Picks the rows from RepData.ReportNo: 1 shows the financial record, 3 to 6 show a list plus
     * random code field, 49 currency and key, 82 void reason, 41 mix and match, and any other
     * number the function ID, key and detail type rows. The name row comes last for every type.
     */
    private void CreateClerkRepEntry() {
        //------------------------------------------------------------------------------------
        // Report number entry
        //------------------------------------------------------------------------------------
        CreateReportNoEntry();
        // Report type 1 needs only the financial record selector before the name row.
        if (RepData.ReportNo == 1) CreateDBRecNoEntry();
        else if (RepData.ReportNo == 4) {
            // Types 4, 5, 3 and 6 share the list selector and the random code field;
            // CreateSelItemEntry and the random code handlers pick the item, department,
            // sub-department or group table from ReportNo.
            CreateSelItemEntry();
            CreateRandomCodeInputArea();
        } else if (RepData.ReportNo == 5) {
            CreateSelItemEntry();
            CreateRandomCodeInputArea();
        } else if (RepData.ReportNo == 3) {
            CreateSelItemEntry();
            CreateRandomCodeInputArea();
        } else if (RepData.ReportNo == 6) {
            CreateSelItemEntry();
            CreateRandomCodeInputArea();
        } else if (RepData.ReportNo == 49) {
            // Currency lines get currency, then key, then the name row added here, which is why
            // the check after the chain skips type 49.
            CreateCurrencySelection();
            CreateFinalizeEntry();
            CreateItemNameInputArea();
        } else if (RepData.ReportNo == 82) {
            // Void reason lines only choose a reason; the chosen text is stored as both code and
            // name.
            CreateVoidReasonEntry();
        } else if (RepData.ReportNo == 41) {
            // Mix and match lines only choose an entry, stored the same way as a void reason.
            CreateMixMatchEntry();
        } else {
            // Reached by type 2 and by any ReportNo not listed above, for example a stored value
            // outside the spinner's nine types.
            CreateFunctionIDEntry();
            CreateFunctionCodeEntry();
            CreateDtlTypeEntry();
        }
        //------------------------------------------------------------------------------------
        // Currency already got its name entry above.
        //------------------------------------------------------------------------------------
        if (RepData.ReportNo != 49)
            CreateItemNameInputArea();
    }

    /**
     * Adds a spinner listing every mix and match entry behind a no-link entry at position 0,
     * preselects the entry whose text equals RepData.RandomCode, and stores the chosen text in
     * both RandomCode and Text.
     */
    private void CreateMixMatchEntry(){

        //------------------------------------------------------------------------------------
        // Create Pull Down Select
        //------------------------------------------------------------------------------------
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_MIX_AND_MATCH));
        Spinner SelItemSpinner = new Spinner(this);
        GuideLayout.addView(SelItemSpinner,new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE,LinearLayout.LayoutParams.MATCH_PARENT));

        //------------------------------------------------------------------------------------
        // Get Data
        //------------------------------------------------------------------------------------
        List<String> ItemLayout = new ArrayList<>();
        int SelPos = 0;
        //------------------------------------------------------------------------------------
        // Fillup index=0 with the no link entry
        //------------------------------------------------------------------------------------
        ItemLayout.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
        // Entries come after the no-link text, so database entry n sits at spinner position n.
        ItemLayout.addAll(new MixAndMatchDB().GetStringAllMixMatch());

        //------------------------------------------------------------------------------------
        // Create Selection
        //------------------------------------------------------------------------------------
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ItemLayout);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        SelItemSpinner.setAdapter(dataAdapter);
        // Case-insensitive search for the stored code among the entry texts; e.g. stored "promo"
        // matches "PROMO" at position 2, and with no match position 0 stays selected.
        int i = 0;
        for (String CurrencyString : ItemLayout) {
            if (CurrencyString.equalsIgnoreCase(RepData.RandomCode)) {
                SelPos = i;
                break;
            }
            i++;
        }
        SelItemSpinner.setSelection(SelPos);
        SelItemSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // The spinner reports its initial selection once after being shown; skipping that
            // first call keeps the load from marking a change and from rebuilding the rows again
            // and again.
            boolean IsFirst = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // On a landscape Full HD display the shown selection is enlarged to text size 25.
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    ((TextView) view).setTextSize(25);
                }
                if (!IsFirst) {
                    // The entry text itself is the stored link; picking position 0 stores the
                    // no-link text as RandomCode and Text.
                    RepData.RandomCode = (String) SelItemSpinner.getSelectedItem();
                    RepData.Text = RepData.RandomCode;
                    // Rebuilds the rows so the name row below shows the new Text.
                    DoClerkRepUpdate();
                    IsChanged = true;
                }
                IsFirst = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    /**
     * Same pattern as the mix and match row, over the void reason texts: no-link entry first,
     * preselection by RandomCode, and the chosen text copied into RandomCode and Text.
     */
    private void CreateVoidReasonEntry() {

        //------------------------------------------------------------------------------------
        // Create Pull Down Select
        //------------------------------------------------------------------------------------
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_VOID_REASONS));
        Spinner SelItemSpinner = new Spinner(this);
        GuideLayout.addView(SelItemSpinner,new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE,LinearLayout.LayoutParams.MATCH_PARENT));

        //------------------------------------------------------------------------------------
        // Get Data
        //------------------------------------------------------------------------------------
        List<String> ItemLayout = new ArrayList<>();
        int SelPos = 0;
        //------------------------------------------------------------------------------------
        // Fillup index=0 with the no link entry
        //------------------------------------------------------------------------------------
        ItemLayout.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
        // Reasons follow the no-link text, so reason n sits at spinner position n.
        ItemLayout.addAll(new VoidReasonDB().GetStringAllReasons());

        //------------------------------------------------------------------------------------
        // Create Selection
        //------------------------------------------------------------------------------------
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ItemLayout);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        SelItemSpinner.setAdapter(dataAdapter);
        // A case-insensitive match on RepData.RandomCode chooses the start position, and the first
        // matching entry wins.
        int i = 0;
        for (String CurrencyString : ItemLayout) {
            if (CurrencyString.equalsIgnoreCase(RepData.RandomCode)) {
                SelPos = i;
                break;
            }
            i++;
        }
        SelItemSpinner.setSelection(SelPos);
        SelItemSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Skips the spinner's initial selection call for the same reason as the other
            // spinners.
            boolean IsFirst = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    ((TextView) view).setTextSize(25);
                }
                if (!IsFirst) {
                    // The name row below is refreshed from Text by the rebuild that follows.
                    RepData.RandomCode = (String) SelItemSpinner.getSelectedItem();
                    RepData.Text = RepData.RandomCode;
                    DoClerkRepUpdate();
                    IsChanged = true;
                }
                IsFirst = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    /**
     * Currency selector for report type 49: the no-link entry followed by all currency texts, with
     * the chosen text stored as both RandomCode and Text.
     */
    private void CreateCurrencySelection() {

        //------------------------------------------------------------------------------------
        // Create Pull Down Select
        //------------------------------------------------------------------------------------
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CURRENCY));
        Spinner SelItemSpinner = new Spinner(this);
        GuideLayout.addView(SelItemSpinner,new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE,LinearLayout.LayoutParams.MATCH_PARENT));

        //------------------------------------------------------------------------------------
        // Get Data
        //------------------------------------------------------------------------------------
        List<String> ItemLayout = new ArrayList<>();
        int SelPos = 0;
        //------------------------------------------------------------------------------------
        // Fillup index=0 with the no link entry
        //------------------------------------------------------------------------------------
        ItemLayout.add(0,SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
        // Currency n lands at spinner position n behind the no-link text.
        ItemLayout.addAll(new CurrencyDB().GetStringAllCurrency());

        //------------------------------------------------------------------------------------
        // Create Selection
        //------------------------------------------------------------------------------------
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,ItemLayout);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        SelItemSpinner.setAdapter(dataAdapter);
        // The currency whose text equals RandomCode, ignoring case, is preselected; after
        // switching to type 49 RandomCode is set to "", so the spinner opens at the first matching
        // entry or otherwise at position 0.
        int i = 0;
        for (String CurrencyString : ItemLayout) {
            if(CurrencyString.equalsIgnoreCase(RepData.RandomCode))
            {
                SelPos = i;
                break;
            }
            i++;
        }
        SelItemSpinner.setSelection(SelPos);
        SelItemSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Ignores the first selection callback that follows the initial setSelection.
            boolean IsFirst = true;
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if(ModelSupport.getInstance().IsLandscapeFullHDDisplay()) { ((TextView) view).setTextSize(25); }
                if(!IsFirst)
                {
                    // Storing the currency text in Text means the name row added after this one
                    // shows the currency just chosen.
                    RepData.RandomCode = (String)SelItemSpinner.getSelectedItem();
                    RepData.Text = RepData.RandomCode;
                    DoClerkRepUpdate();
                    IsChanged = true;
                }
                IsFirst = false;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

    }

    /**
     * Offers a fixed list of five choices for currency lines, the no-link text and the texts of
     * financial records 3, 7, 5 and 9 in that order, and stores the spinner position in
     * RepData.FunctionCode.
     */
    private void CreateFinalizeEntry() {
        //------------------------------------------------------------------------------------
        // Finalize key selection
        //------------------------------------------------------------------------------------
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CLERK_KEY));

        Spinner SelItemSpinner = new Spinner(this);
        GuideLayout.addView(SelItemSpinner,new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE,LinearLayout.LayoutParams.MATCH_PARENT));
        List<String> ItemLayout = new ArrayList<>();
        ItemLayout.add(0,SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
        // These positions are what gets stored, so FunctionCode 2 means the entry built from
        // financial record 7, not record 2.
        ItemLayout.add(1,new FinancialDB().GetStringRecData(3));
        ItemLayout.add(2,new FinancialDB().GetStringRecData(7));
        ItemLayout.add(3,new FinancialDB().GetStringRecData(5));
        ItemLayout.add(4,new FinancialDB().GetStringRecData(9));
        //------------------------------------------------------------------------------------
        // Create Selection
        //------------------------------------------------------------------------------------
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,ItemLayout);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        SelItemSpinner.setAdapter(dataAdapter);
        // FunctionCode is used directly as the spinner position, so only values 0 to 4 point at an
        // entry of this list.
        SelItemSpinner.setSelection(RepData.FunctionCode);
        SelItemSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Skips the callback that reports the preselected position.
            boolean IsFirst = true;
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if(ModelSupport.getInstance().IsLandscapeFullHDDisplay()) { ((TextView) view).setTextSize(25); }
                if(!IsFirst)  {
                    // With an ArrayAdapter the item id equals the position, so this stores 0 to 4.
                    RepData.FunctionCode = (int)id;
                    DoClerkRepUpdate();
                    IsChanged = true;
                }
                IsFirst = false;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

    }

    /**
     * Two-digit numeric field for RepData.FunctionID that copies its text into RepData when it
     * loses focus.
     */
    private void CreateFunctionIDEntry() {
        //------------------------------------------------------------------------------------
        // Function ID entry
        //------------------------------------------------------------------------------------
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CLERK_ID));
        EditText FunctionCodeID = new ExtEditText(this);
        // Sized to the standard edit width and two ems, matching the two digits the filter allows.
        FunctionCodeID.setMaxLines(2);
        FunctionCodeID.setMaxWidth(ScreenPos.EditViewSize);
        FunctionCodeID.setWidth(ScreenPos.EditViewSize);
        FunctionCodeID.setMaxEms(2);
        FunctionCodeID.setTypeface(Typeface.MONOSPACE);
        FunctionCodeID.setText(RepData.FunctionID);
        // Numeric input shows a number keyboard.
        FunctionCodeID.setInputType(InputType.TYPE_CLASS_NUMBER);
        FunctionCodeID.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
        FunctionCodeID.setGravity(Gravity.RIGHT);
        GuideLayout.addView(FunctionCodeID,new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        FunctionCodeID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The two-character limit is installed on focus, so it applies only to input
                    // made after the field is first focused.
                    int maxLength = 2;
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                    FunctionCodeID.setFilters(FilterArray);
                    // Focusing the field counts as a change even if nothing is typed, so Cancel
                    // then warns.
                    IsChanged = true;
               } else {
                   //------------------------------------------------------------------------------------
                    // Hide Keyboard
                    //------------------------------------------------------------------------------------
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(FunctionCodeID.getWindowToken(), 0);
                    //------------------------------------------------------------------------------------
                    // copy FunctionCodeID String
                    //------------------------------------------------------------------------------------
                    RepData.FunctionID = FunctionCodeID.getText().toString();
                    if (RepData.FunctionID.trim().length() <= 0) RepData.FunctionID = "1";
                }
            }
        });
    }

    /**
     * Function key selector for type 2 lines: the no-link key followed by all function keys, each
     * shown as "#code  text"; choosing a key stores its code and text and clears the detail type.
     */
    private void CreateFunctionCodeEntry() {
        //------------------------------------------------------------------------------------
        // Function key selection
        //------------------------------------------------------------------------------------
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CLERK_KEY));
        int SelectID = 0;
        Spinner FuncCodeSpinner = new Spinner(this);
        GuideLayout.addView(FuncCodeSpinner,new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE,LinearLayout.LayoutParams.MATCH_PARENT));
        List<FuncKeysDB.FuncKeyData> AllData = new ArrayList<>();
        // A placeholder key carrying only the no-link text is inserted at position 0, so database
        // rows start at position 1.
        FuncKeysDB.FuncKeyData EmptyKey = new FuncKeysDB.FuncKeyData();
        EmptyKey.ItemText = SysMsg.GetPGMText(SysMsg.PGM_NOLINK);
        AllData = new FuncKeysDB().GetAllFuncKeyData();
        //------------------------------------------------------------------------------------
        // add empty entry
        //------------------------------------------------------------------------------------
        AllData.add(0,EmptyKey);
        //------------------------------------------------------------------------------------
        // Build the list texts
        //------------------------------------------------------------------------------------
        List<String> Layout = new ArrayList<>();
        // The matching key's DBRecNo is used as spinner position; this lines up only when key
        // records are numbered 1, 2, 3 in list order. The loop does not stop, so the last match
        // wins.
        for (FuncKeysDB.FuncKeyData MyKeyData : AllData) {
            if(RepData.FunctionCode == MyKeyData.FunctionCode) SelectID = MyKeyData.DBRecNo;
            // Each label is built by CreateStringEntry, e.g. code 7 and "CASH" give "#007  CASH".
            Layout.add(CreateStringEntry(String.valueOf(MyKeyData.FunctionCode).trim(),MyKeyData.ItemText.trim()));
        }
        //------------------------------------------------------------------------------------
        // Create Selection
        //------------------------------------------------------------------------------------
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Layout);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        FuncCodeSpinner.setAdapter(dataAdapter);
        // Position 0 stays selected when no key matches RepData.FunctionCode.
        FuncCodeSpinner.setSelection(SelectID);
        FuncCodeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Skips the spinner's first callback so loading does not overwrite RepData.
            boolean IsFirst = true;
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if(ModelSupport.getInstance().IsLandscapeFullHDDisplay()) { ((TextView) view).setTextSize(25); }
                if(!IsFirst)  {
                    // Positions above 0 are read as key record numbers, the same position/record
                    // match the preselection relies on.
                    if(FuncCodeSpinner.getSelectedItemId() > 0)
                    {
                        FuncKeysDB.FuncKeyData MyKeyData =  new FuncKeysDB().GetFuncKeyByRecNo(FuncCodeSpinner.getSelectedItemId());
                        // Choosing a key clears any detail type and fixes the line as report type
                        // 2 with function ID "0", so only one of key or detail type stays set.
                        RepData.FunctionCode = MyKeyData.FunctionCode;
                        RepData.Text = MyKeyData.ItemText;
                        RepData.DtlType = 0;
                        RepData.ReportNo = 2;
                        RepData.FunctionID = "0";
                    } else {
                        // The no-link entry stores code 0 and a label text such as "#000  "
                        // followed by the no-link message.
                        RepData.FunctionCode = 0;
                        RepData.Text = CreateStringEntry(String.valueOf(0).trim(),SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
                    }
                    IsChanged = true;
                    DoClerkRepUpdate();
                }
                IsFirst = false;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Detail type selector: every detail type as "#code  text", without a no-link entry, so list
     * position n shows detail type record n + 1.
     */
    private void CreateDtlTypeEntry() {
        //------------------------------------------------------------------------------------
        // Detail type selection
        //------------------------------------------------------------------------------------
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CLERK_DTLTYPE));
        int SelectID = 0;
        Spinner DtlTypeSpinner = new Spinner(this);
        GuideLayout.addView(DtlTypeSpinner,new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE,LinearLayout.LayoutParams.MATCH_PARENT));
        List<FuncKeysDB.FuncKeyData> AllData = new ArrayList<>();
        // Detail types come back as FuncKeyData, so the same FunctionCode and ItemText fields are
        // used as for keys.
        AllData = new DtlTypeDB().GetAllDtlTypeData();

        //------------------------------------------------------------------------------------
        // Build the list texts
        //------------------------------------------------------------------------------------
        List<String> Layout = new ArrayList<>();
        for (FuncKeysDB.FuncKeyData MyKeyData : AllData) {
            // Record numbers start at 1 and positions at 0, e.g. a match on record 3 selects
            // position 2.
            if(RepData.DtlType == MyKeyData.FunctionCode) SelectID = MyKeyData.DBRecNo - 1;
            Layout.add(CreateStringEntry(String.valueOf(MyKeyData.FunctionCode).trim(),MyKeyData.ItemText.trim()));
        }
        //------------------------------------------------------------------------------------
        // Create Selection
        //------------------------------------------------------------------------------------
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Layout);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        DtlTypeSpinner.setAdapter(dataAdapter);
        // With no match position 0, the first detail type, stays selected.
        DtlTypeSpinner.setSelection(SelectID);
        DtlTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Skips the spinner's first callback so loading does not overwrite RepData.
            boolean IsFirst = true;
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if(ModelSupport.getInstance().IsLandscapeFullHDDisplay()) { ((TextView) view).setTextSize(25); }
                if(!IsFirst) {
                    // Turns the position back into a record number, e.g. position 2 reads record
                    // 3.
                    FuncKeysDB.FuncKeyData MyKeyData =  new DtlTypeDB().GetDtlTypeByRecNo(DtlTypeSpinner.getSelectedItemId() + 1);
                    // A detail type clears the function key, the financial record and the function
                    // ID and fixes the line as type 2.
                    RepData.DtlType = MyKeyData.FunctionCode;
                    RepData.Text = MyKeyData.ItemText;
                    RepData.RecordNo = 0;
                    RepData.FunctionCode = 0;
                    RepData.ReportNo = 2;
                    RepData.FunctionID = "0";
                    IsChanged = true;
                    DoClerkRepUpdate();
                }
                IsFirst = false;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

    }

    /**
     * Report type selector with nine fixed entries; changing it resets the fields that the new
     * type does not use and rebuilds all rows for that type.
     */
    private void CreateReportNoEntry() {
        //------------------------------------------------------------------------------------
        // Report number selection
        //------------------------------------------------------------------------------------
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CLERK_REPNO));
        Spinner ReportNoSpinner = new Spinner(this);
        GuideLayout.addView(ReportNoSpinner,new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE,LinearLayout.LayoutParams.MATCH_PARENT));
        //------------------------------------------------------------------------------------
        // Build the list texts
        //------------------------------------------------------------------------------------
        List<String> Layout = new ArrayList<>();
        // Spinner positions 0 to 8 stand for report types 1, 2, 3, 4, 5, 6, 49, 82 and 41 in this
        // order; the switches below must follow the same order.
        Layout.add(CreateStringEntry(String.valueOf(1).trim(),SysMsg.GetPGMText(SysMsg.PGM_CLERK_FIX)));
        Layout.add(CreateStringEntry(String.valueOf(2).trim(),SysMsg.GetPGMText(SysMsg.PGM_CLERK_FUNCTION)));
        Layout.add(CreateStringEntry(String.valueOf(3).trim(),SysMsg.GetPGMText(SysMsg.PGM_SUB_DEPARTMENT)));
        Layout.add(CreateStringEntry(String.valueOf(4).trim(),SysMsg.GetPGMText(SysMsg.PGM_CLERK_ITEM)));
        Layout.add(CreateStringEntry(String.valueOf(5).trim(),SysMsg.GetPGMText(SysMsg.PGM_CLERK_DEPARTMENT)));
        Layout.add(CreateStringEntry(String.valueOf(6).trim(),SysMsg.GetPGMText(SysMsg.PGM_GROUPPGM)));
        Layout.add(CreateStringEntry(String.valueOf(49).trim(),SysMsg.GetPGMText(SysMsg.PGM_CURRENCY)));
        Layout.add(CreateStringEntry(String.valueOf(82).trim(),SysMsg.GetPGMText(SysMsg.PGM_VOID_REASONS)));
        Layout.add(CreateStringEntry(String.valueOf(41).trim(),SysMsg.GetPGMText(SysMsg.PGM_MIX_AND_MATCH)));

        //------------------------------------------------------------------------------------
        // Create Selection
        //------------------------------------------------------------------------------------
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Layout);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ReportNoSpinner.setAdapter(dataAdapter);
        // Maps the stored type to its position, e.g. 49 to 6; type 1 and any unlisted number fall
        // to position 0.
        switch (RepData.ReportNo) {
            case 2: ReportNoSpinner.setSelection(1);
                break;
            case 3: ReportNoSpinner.setSelection(2);
                break;
            case 4: ReportNoSpinner.setSelection(3);
                break;
            case 5: ReportNoSpinner.setSelection(4);
                break;
            case 6: ReportNoSpinner.setSelection(5);
                break;
            case 49: ReportNoSpinner.setSelection(6);
                break;
            case 82: ReportNoSpinner.setSelection(7);
                break;
            case 41: ReportNoSpinner.setSelection(8);
                break;
            default: ReportNoSpinner.setSelection(0);
                break;
        }

        ReportNoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Skips the callback fired by the preselection so loading does not reset RepData.
            boolean IsFirst = true;
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if(ModelSupport.getInstance().IsLandscapeFullHDDisplay()) { ((TextView) view).setTextSize(25); }
                if(!IsFirst)  {
                    IsChanged = true;
                    // Maps the position back to a type, e.g. position 8 gives 41.
                    switch ((int) ReportNoSpinner.getSelectedItemId()) {
                        // Type 1 is reset exactly like a new line in onCreate, pointing at
                        // financial record 1 with that record's name.
                        case 0:
                            RepData.ReportNo = 1;
                            RepData.DtlType = 0;
                            RepData.FunctionCode = 0;
                            RepData.FunctionID = "0";
                            RepData.RecordNo = 1;
                            FinancialDB.FinancialData FinData = new FinancialDB().GetFinRecData(RepData.RecordNo);
                            RepData.Text = FinData.RecName;
                            break;
                        // Types 2 to 6 reset Text and RecordNo but keep FunctionCode, DtlType and
                        // RandomCode, so e.g. switching from item to department keeps the old code
                        // for the department lookup.
                        case 1:
                            RepData.ReportNo = 2;
                            RepData.Text = SysMsg.GetPGMText(SysMsg.PGM_NOLINK);
                            RepData.RecordNo = 0;
                            break;
                        case 2:
                            RepData.ReportNo = 3;
                            RepData.Text = SysMsg.GetPGMText(SysMsg.PGM_NOLINK);
                            RepData.RecordNo = 0;
                            break;
                        case 3:
                            RepData.ReportNo = 4;
                            RepData.Text = SysMsg.GetPGMText(SysMsg.PGM_NOLINK);
                            RepData.RecordNo = 0;
                            break;
                        case 4:
                            RepData.ReportNo = 5;
                            RepData.Text = SysMsg.GetPGMText(SysMsg.PGM_NOLINK);
                            RepData.RecordNo = 0;
                            break;
                        case 5:
                            RepData.ReportNo = 6;
                            RepData.Text = SysMsg.GetPGMText(SysMsg.PGM_NOLINK);
                            RepData.RecordNo = 0;
                            break;
                        // Types 49, 82 and 41 also clear FunctionCode and RandomCode, because
                        // their spinners read those fields as position and as entry text.
                        case 6:
                            RepData.ReportNo = 49;
                            RepData.Text = SysMsg.GetPGMText(SysMsg.PGM_NOLINK);
                            RepData.FunctionCode = 0;
                            RepData.RecordNo = 0;
                            RepData.RandomCode = "";
                            break;
                        case 7:
                            RepData.ReportNo = 82;
                            RepData.Text = SysMsg.GetPGMText(SysMsg.PGM_NOLINK);
                            RepData.FunctionCode = 0;
                            RepData.RecordNo = 0;
                            RepData.RandomCode = "";
                            break;
                        case 8:
                            RepData.ReportNo = 41;
                            RepData.Text = SysMsg.GetPGMText(SysMsg.PGM_NOLINK);
                            RepData.FunctionCode = 0;
                            RepData.RecordNo = 0;
                            RepData.RandomCode = "";
                            break;
                    }
                    // Rebuilds the rows for the new type.
                    DoClerkRepUpdate();
                }
                IsFirst = false;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    /**
     * Financial record selector for type 1 lines: the no-link text followed by each financial
     * report record as "#number  name", storing the chosen record number and its name.
     */
    private void CreateDBRecNoEntry() {
        //------------------------------------------------------------------------------------
        // Financial record selection
        //------------------------------------------------------------------------------------
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CLERK_DBRECORD));
        int SelectID = 0;
        Spinner DBRecNoSpinner = new Spinner(this);
        GuideLayout.addView(DBRecNoSpinner,new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE,LinearLayout.LayoutParams.MATCH_PARENT));
        List<FinancialDB.FinancialData> AllData = new ArrayList<>();
        // Records come from GetFinReport, shown in the order returned.
        AllData = new FinancialDB().GetFinReport();
        //------------------------------------------------------------------------------------
        // Build the list texts
        //------------------------------------------------------------------------------------
        List<String> Layout = new ArrayList<>();
        Layout.add(0,SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
        // The list is filled only for type 1, the only type that calls this method, so other types
        // would see just the no-link entry.
        if(RepData.ReportNo == 1) for (FinancialDB.FinancialData MyKeyData : AllData) {
            // The record number doubles as spinner position, e.g. RecordNo 3 selects position 3,
            // which holds record 3 only when records 1, 2, 3 come first in that order.
            if(RepData.RecordNo == MyKeyData.DBRecNo) SelectID = MyKeyData.DBRecNo;
            Layout.add(CreateStringEntry(String.valueOf(MyKeyData.DBRecNo).trim(),MyKeyData.RecName.trim()));
        }
        //------------------------------------------------------------------------------------
        // Create Selection
        //------------------------------------------------------------------------------------
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Layout);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        DBRecNoSpinner.setAdapter(dataAdapter);
        // With no match position 0, the no-link entry, stays selected.
        DBRecNoSpinner.setSelection(SelectID);
        DBRecNoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Skips the spinner's first callback so loading does not reload the record.
            boolean IsFirst = true;
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if(ModelSupport.getInstance().IsLandscapeFullHDDisplay()) { ((TextView) view).setTextSize(25); }
                if(!IsFirst)  {
                        // The position is read as a financial record number, and that record's
                        // number and name replace RecordNo and Text.
                        FinancialDB.FinancialData MyKeyData =  new FinancialDB().GetFinRecData((int)DBRecNoSpinner.getSelectedItemId());
                        RepData.RecordNo = MyKeyData.DBRecNo;
                        RepData.Text = MyKeyData.RecName;
                        IsChanged = true;
                        DoClerkRepUpdate();
                }
                IsFirst = false;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

    }

    /**
     * Free-text name field for RepData.Text, limited to 24 characters once focused and stored
     * trimmed on Done or when focus leaves.
     */
    private void CreateItemNameInputArea() {
        //------------------------------------------------------------------------------------
        // create ItemName entry area
        //------------------------------------------------------------------------------------
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ITEMNAME));
        EditText ItemNameInput = new ExtEditText(this);
        // One line, double edit width, 24 ems, matching the length filter set on focus.
        ItemNameInput.setMaxLines(1);
        ItemNameInput.setMaxWidth(ScreenPos.DblEditViewSize);
        ItemNameInput.setWidth(ScreenPos.DblEditViewSize);
        ItemNameInput.setMaxEms(24);
        ItemNameInput.setTypeface(Typeface.MONOSPACE);
        // Text must be non-null here; shown trimmed.
        ItemNameInput.setText(RepData.Text.trim());
        ItemNameInput.setTextColor(Color.BLACK);
        ItemNameInput.setInputType(InputType.TYPE_CLASS_TEXT);
        // The Done action triggers the editor listener below.
        ItemNameInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        GuideLayout.addView(ItemNameInput,new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        ItemNameInput.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done hides the keyboard, stores the trimmed text and moves focus to FocusLayout,
                // so no field is left focused.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    //hide virtual keyboard
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ItemNameInput.getWindowToken(), 0);
                    RepData.Text = ItemNameInput.getText().toString().trim();
                    ItemNameInput.clearFocus();
                    FocusLayout.requestFocus();
                    // Returning true stops the default Done handling.
                    return true; // consume.
                }
                // Other actions keep their default handling.
                return false; // pass on to other listeners.
            }
        });

        ItemNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The 24-character limit is installed on focus, and focusing alone sets
                    // IsChanged.
                    int maxLength = 24;
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                    ItemNameInput.setFilters(FilterArray);
                    IsChanged = true;
                } else {
                    //hide virtual keyboard
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ItemNameInput.getWindowToken(), 0);
                    // Losing focus stores the text as well, so a name typed without pressing Done
                    // still reaches RepData before Save.
                    RepData.Text = ItemNameInput.getText().toString().trim();
                    ItemNameInput.clearFocus();
                    FocusLayout.requestFocus();
                }
            }
        });

    }

    /**
     * List selector for types 3 to 6: a no-link entry followed by the sorted item, department,
     * sub-department or group texts, preselected from RepData.RandomCode and storing the chosen
     * text plus its looked-up code.
     */
    private void CreateSelItemEntry() {
        //------------------------------------------------------------------------------------
        // create the guide line for the selected report type
        //------------------------------------------------------------------------------------
        LinearLayout GuideLayout = new LinearLayout(this);
        // The placeholder layout from the line above is always replaced by the guide row for the
        // current type; type 6 and any other type take the group row.
        if(RepData.ReportNo == 4) GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CLERK_ITEM));
        else if(RepData.ReportNo == 5) GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CLERK_DEPARTMENT));
        else if(RepData.ReportNo == 3) GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_SUB_DEPARTMENT));
        else GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_GROUPPGM));
        //------------------------------------------------------------------------------------
        // Create Pull Down Select
        //------------------------------------------------------------------------------------
        Spinner SelItemSpinner = new Spinner(this);
        GuideLayout.addView(SelItemSpinner,new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE,LinearLayout.LayoutParams.MATCH_PARENT));
        //------------------------------------------------------------------------------------
        // Get Data
        //------------------------------------------------------------------------------------
        List<ItemDB.ItemSortData> AllItemData = new ArrayList<>();
        // Picks the data source by type, with the same mapping the lookups below use.
        if(RepData.ReportNo == 4) AllItemData = new ItemDB().GetSortetItems(true, true);
        else if(RepData.ReportNo == 5) AllItemData = new DepartmentDB().GetSortetDepartments(true);
        else if(RepData.ReportNo == 3) AllItemData = new SubDepartmentDB().GetSortetDepartments(true);
        else AllItemData = new GroupDB().GetSortetAllGroups(true);
        List<String> ItemLayout = new ArrayList<>();
        int SelPos = 0;
        //------------------------------------------------------------------------------------
        // Fillup index=0 with the no link entry
        //------------------------------------------------------------------------------------
        ItemLayout.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOLINK));

        ItemDB.ItemPGMData Item = new ItemDB.ItemPGMData();

        // Looks up the current entry by its stored random code, to find which list text to
        // preselect.
        if(RepData.ReportNo == 4) Item =  new ItemDB().GetItemByRandomCode(RepData.RandomCode);
        else if(RepData.ReportNo == 5) Item =  new DepartmentDB().GetDeptByRandomCode(RepData.RandomCode);
        else if(RepData.ReportNo == 3) Item =  new SubDepartmentDB().GetDeptByRandomCode(RepData.RandomCode);
        else Item =  new GroupDB().GetGroupByRandomCodeWithPGMData(RepData.RandomCode);

        // List texts follow the no-link entry, so entry count sits at position count + 1; e.g. a
        // match on the third text (count 2) selects position 3. Matching ignores case and
        // surrounding spaces, and the last match wins.
        for (int count = 0; count < AllItemData.size(); count++) {
            ItemLayout.add(AllItemData.get(count).ItemText);
            if (AllItemData.get(count).ItemText.trim().compareToIgnoreCase(Item.ItemText.trim()) == 0)
                SelPos = count + 1;
        }
        //------------------------------------------------------------------------------------
        // Create Selection
        //------------------------------------------------------------------------------------
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ItemLayout);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        SelItemSpinner.setAdapter(dataAdapter);
        // With no match position 0, the no-link entry, stays selected.
        SelItemSpinner.setSelection(SelPos);
        SelItemSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Skips the spinner's first callback so loading does not overwrite RepData.
            boolean IsFirst = true;
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if(ModelSupport.getInstance().IsLandscapeFullHDDisplay()) { ((TextView) view).setTextSize(25); }
                if(!IsFirst)
                {
                    // The chosen text becomes Text, and the entry is then looked up by that name
                    // in the table for the current type.
                    RepData.Text = (String)SelItemSpinner.getSelectedItem();

                    ItemDB.ItemPGMData Item = new ItemDB.ItemPGMData();

                    if(RepData.ReportNo == 4) Item = new ItemDB().GetItemByName(RepData.Text);
                    else if(RepData.ReportNo == 5) Item = new DepartmentDB().GetDeptByName(RepData.Text);
                    else if(RepData.ReportNo == 3) Item = new SubDepartmentDB().GetDeptByName(RepData.Text);
                    else Item = new GroupDB().GetGroupByNameWithPGMData(RepData.Text);
                    // The random code of the entry found by name is stored, so the random code
                    // field shows it after the rebuild.
                    RepData.RandomCode = Item.RandomCode;
                    DoClerkRepUpdate();
                    IsChanged = true;
                }
                IsFirst = false;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    /**
     * Random code field for types 3 to 6: entering a code looks up the item, department,
     * sub-department or group and, when found, stores its code and text.
     */
    private void CreateRandomCodeInputArea() {
        //------------------------------------------------------------------------------------
        // create RandomCode entry area
        //------------------------------------------------------------------------------------
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_RANDOMCODE));
        // EditView carries the IsUpDated flag that links the Done handler and the focus handler.
        EditView RandomCodeInput = new EditView(this);
        RandomCodeInput.setMaxLines(1);
        RandomCodeInput.setMaxWidth(ScreenPos.EditViewSize);
        RandomCodeInput.setWidth(ScreenPos.EditViewSize);
        // Up to 14 characters, right aligned, matching the filter set on focus.
        RandomCodeInput.setMaxEms(14);
        RandomCodeInput.setTypeface(Typeface.MONOSPACE);
        RandomCodeInput.setGravity(Gravity.RIGHT);
        RandomCodeInput.setText(RepData.RandomCode);
        RandomCodeInput.setInputType(InputType.TYPE_CLASS_TEXT);
        RandomCodeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        GuideLayout.addView(RandomCodeInput,new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        RandomCodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done hides the keyboard, then sets IsUpDated so the focus-loss handler fired by
                // clearFocus below skips a second lookup and a second error message.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    //hide virtual keyboard
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(RandomCodeInput.getWindowToken(), 0);
                    // check if we have an Item or Department with this Randomcode
                    String RandomCode = RandomCodeInput.getText().toString().trim();
                    //------------------------------------------------------------------------------------
                    // Set High Flag to deactivate focus dependant
                    //------------------------------------------------------------------------------------
                    RandomCodeInput.IsUpDated = true;
                    // Lookup table depends on ReportNo, with the same mapping as
                    // CreateSelItemEntry.
                    ItemDB.ItemPGMData Item = new ItemDB.ItemPGMData();
                    if(RepData.ReportNo == 4) Item = new ItemDB().GetItemByRandomCode(RandomCode);
                    else if(RepData.ReportNo == 5) Item = new DepartmentDB().GetDeptByRandomCode(RandomCode);
                    else if(RepData.ReportNo == 3) Item = new SubDepartmentDB().GetDeptByRandomCode(RandomCode);
                    else Item = new GroupDB().GetGroupByRandomCodeWithPGMData(RandomCode);
                    // A record number above 0 means the code exists; otherwise RepData is left as
                    // it was and an error is shown.
                    if (Item.DBRecNo > 0) {
                        RepData.RandomCode = Item.RandomCode;
                        RepData.Text = Item.ItemText;

                    } else PGMErrorGuide.CreateError(ErrorNo.ERR_MULTI_MAIN_NOTEXIST);
                    // clearFocus fires the focus-loss handler, which sees IsUpDated, skips its
                    // lookup and clears the flag.
                    RandomCodeInput.clearFocus();
                    // The rebuild replaces this field; after a failed lookup it shows the previous
                    // code again.
                    DoClerkRepUpdate();
                    return true; // consume.
                }
                return false; // pass on to other listeners.
            }
        });

        RandomCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The 14-character limit is installed on focus, and focusing alone sets
                    // IsChanged.
                    int maxLength = 14;
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                    RandomCodeInput.setFilters(FilterArray);
                    IsChanged = true;
                } else {
                    //hide virtual keyboard
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the keyboard whenever focus leaves the field.
                    imm.hideSoftInputFromWindow(RandomCodeInput.getWindowToken(), 0);
                    // Only when focus leaves without Done does this handler do the lookup, with
                    // the same result rules as the Done path.
                    if(RandomCodeInput.IsUpDated == false)
                    {
                        // check if we have an Item or Department with this Randomcode
                        String RandomCode = RandomCodeInput.getText().toString().trim();
                        ItemDB.ItemPGMData Item = new ItemDB.ItemPGMData();
                        if(RepData.ReportNo == 4) Item = new ItemDB().GetItemByRandomCode(RandomCode);
                        else if(RepData.ReportNo == 5) Item = new DepartmentDB().GetDeptByRandomCode(RandomCode);
                        else if(RepData.ReportNo == 3) Item = new SubDepartmentDB().GetDeptByRandomCode(RandomCode);
                        else Item = new GroupDB().GetGroupByRandomCodeWithPGMData(RandomCode);
                        if (Item.DBRecNo > 0) {
                            RepData.RandomCode = Item.RandomCode;
                            RepData.Text = Item.ItemText;
                        } else PGMErrorGuide.CreateError(ErrorNo.ERR_MULTI_MAIN_NOTEXIST);
                        // Clearing focus here calls this handler again with the flag still false,
                        // but the field no longer has focus.
                        RandomCodeInput.clearFocus();
                        DoClerkRepUpdate();
                    }
                    //------------------------------------------------------------------------------------
                    // Clear Flag
                    //------------------------------------------------------------------------------------
                    RandomCodeInput.IsUpDated = false;

                }
            }
        });

    }

    /**
     * Builds a list label "#" plus the code as three digits, two spaces and the text, e.g. ("7",
     * "CASH") gives "#007  CASH" and ("123", "X") gives "#123  X".
     */
    private String CreateStringEntry(String KeyCode, String ItemText) {
        //------------------------------------------------------------------------------------
        // create and initial new String
        //------------------------------------------------------------------------------------
        StringBuffer EntryText = new StringBuffer();
        // A 35-character template: "#000" followed by 31 spaces.
        char[] WorkText = { '#','0','0','0',
                ' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',
                ' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',
                ' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',
                ' ' };
        EntryText.append(WorkText);
        //------------------------------------------------------------------------------------
        // inserting KeyCode digits
        //------------------------------------------------------------------------------------
        if(KeyCode.length() <= 3) {
            // Codes of up to three digits replace the zeros from the right and also remove the
            // spaces up to position 14, e.g. "12" becomes "#012" followed by 21 spaces, 25
            // characters in all; longer codes leave "#000" in place.
            EntryText.replace(4 - KeyCode.length(),14, KeyCode);
        }
        // The capped length sets the end of the replace range; the end is clamped to the buffer
        // length.
        int length = EntryText.length();
        if(length >= 24) length = 20;
        // The text replaces everything from position 6 on: a 25-character buffer keeps "#012  "
        // before the text, while a code of four or more digits keeps 9 trailing spaces after it.
        EntryText.replace(6,6+length, ItemText);

        return EntryText.toString();
    }

    /**
     * Empty; each button uses its own listener set in CreateKeyButtonArea.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Scanned codes are rejected with the wrong-mode error while this screen is open.
     */
    @Override
    public int ExecuteScanner(String EANCode) {
        //discard
        return ErrorNo.ERR_WRONGMODE;
    }

    /**
     * Dallas key input is rejected the same way.
     */
    @Override
    public int ExecuteDallasKey(String DallasID) {
        //discard
        return ErrorNo.ERR_WRONGMODE;
    }

    /**
     * NFC input is rejected the same way.
     */
    @Override
    public int ExecuteNFCKey(String NFCID) {
        //discard
        return ErrorNo.ERR_WRONGMODE;
    }

    /**
     * The activity itself serves as context for callers that reach it through RspFunc.
     */
    @Override
    public Context GetMainContext() {
        return this;
    }

    /**
     * Gives callers the root layout that the error guide and rows are drawn into.
     */
    @Override
    public RelativeLayout GetMainLayout() {
        return MainLayout;
    }

    /**
     * The Del button has no effect here and reports 0.
     */
    @Override
    public int ExecuteDelButton() {
        return 0;
    }

    /**
     * The Break button has no effect here and reports 0.
     */
    @Override
    public int ExecuteBreakButton() {
        return 0;
    }

}
