/*
 * Handles keys during a free order entry and offers an on-screen item search. The constructor maps
 * function codes to the key classes that serve them. Execute handles only the Dallas key itself
 * and passes its result to ExecutePostEntry, which also reacts to codes 1177 and 1178 left in the
 * shared pressed-key state. For those codes, CreateSearchEntry builds an overlay with a prompt and
 * an EditText. Confirming it with the Done action removes the overlay, queries ItemDB by code or
 * name, and lists the rows in a file list window. When no order is running, the register returns
 * to REGSTART.
 */
package de.gartemex.android.cashreg.main.reg.table;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ColoredTextView;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.gui.FileListDisplay;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.DepartmentKey;
import de.gartemex.android.cashreg.main.key.FreeOrderEntryKey;
import de.gartemex.android.cashreg.main.key.FunctionKey;
import de.gartemex.android.cashreg.main.key.ItemNoKey;
import de.gartemex.android.cashreg.main.key.SelectionKey;
import de.gartemex.android.cashreg.main.key.SubDeptKey;

import java.util.ArrayList;
import java.util.List;

public class FreeOrderEntryTable extends TableDef {
    /**
     * Overlay container and its entry field. Both are replaced each time CreateSearchEntry runs,
     * and the Done listener reads them.
     */
    RelativeLayout GuideMainView;
    EditText SearchEntry;
    /**
     * True while an overlay is shown, so ExecutePostEntry can clear the old one's views before
     * building another. The Done action resets it.
     */
    boolean IsSearchDisplay = false;

    public FreeOrderEntryTable() {
        this.FuncTable.put(238, new KeyTbl(2, FreeOrderEntryKey.class,2));

        this.FuncTable.put(10,new KeyTbl(2,FreeOrderEntryKey.class,0));
        this.FuncTable.put(12,new KeyTbl(2,ItemNoKey.class,0));
        this.FuncTable.put(11,new KeyTbl(2,DepartmentKey.class,0));
        this.FuncTable.put(140,new KeyTbl(2,SelectionKey.class,0));
        this.FuncTable.put(23,new KeyTbl(2,SubDeptKey.class,0));

        this.FuncTable.put(40,new KeyTbl(2,FreeOrderEntryKey.class,0));

        // Function Key 1-16
        this.FuncTable.put(130,new KeyTbl(2,FunctionKey.class,0));
        this.FuncTable.put(131,new KeyTbl(2,FunctionKey.class,0));
        this.FuncTable.put(132,new KeyTbl(2,FunctionKey.class,0));
        this.FuncTable.put(133,new KeyTbl(2,FunctionKey.class,0));
        this.FuncTable.put(134,new KeyTbl(2,FunctionKey.class,0));
        this.FuncTable.put(135,new KeyTbl(2,FunctionKey.class,0));
        this.FuncTable.put(136,new KeyTbl(2,FunctionKey.class,0));
        this.FuncTable.put(137,new KeyTbl(2,FunctionKey.class,0));
        this.FuncTable.put(138,new KeyTbl(2,FunctionKey.class,0));
        this.FuncTable.put(139,new KeyTbl(2,FunctionKey.class,0));
        this.FuncTable.put(141,new KeyTbl(2,FunctionKey.class,0));
        this.FuncTable.put(142,new KeyTbl(2,FunctionKey.class,0));
        this.FuncTable.put(143,new KeyTbl(2,FunctionKey.class,0));
        this.FuncTable.put(144,new KeyTbl(2,FunctionKey.class,0));
        this.FuncTable.put(145,new KeyTbl(2,FunctionKey.class,0));
        this.FuncTable.put(146,new KeyTbl(2,FunctionKey.class,0));

        this.FuncTable.put(61,new KeyTbl(2,FreeOrderEntryKey.class,2));
        this.FuncTable.put(60,new KeyTbl(2,FreeOrderEntryKey.class,2));

        this.FuncTable.put(40,new KeyTbl(2,FreeOrderEntryKey.class,0));
        this.FuncTable.put(103,new KeyTbl(2,FreeOrderEntryKey.class,0));
        this.FuncTable.put(29,new KeyTbl(2,FreeOrderEntryKey.class,0));
        this.FuncTable.put(30,new KeyTbl(2,FreeOrderEntryKey.class,0));
        this.FuncTable.put(27,new KeyTbl(2,FreeOrderEntryKey.class,0));
        this.FuncTable.put(26,new KeyTbl(2,FreeOrderEntryKey.class,0));
        this.FuncTable.put(28,new KeyTbl(2,FreeOrderEntryKey.class,0));

        this.FuncTable.put(1006,new KeyTbl(2,FreeOrderEntryKey.class,0));
        this.FuncTable.put(1005,new KeyTbl(2,FreeOrderEntryKey.class,2));

        // Codes 1177 and 1178 are also checked in ExecutePostEntry, where they open the search
        // overlay.
        this.FuncTable.put(100,new KeyTbl(2,null,0));
        this.FuncTable.put(1178,new KeyTbl(2,null,0));
        this.FuncTable.put(1177,new KeyTbl(2,null,0));
        this.FuncTable.put(1178,new KeyTbl(2,ItemNoKey.class,0));
    }

    public int PreExecute() {
        return 0;
    }

    /**
     * Only FC_DALLAS is handled; every other code returns ERR_WRONGKEY. Msg must be non-null. The
     * sign-in marks FC_DALLASKEY before calling SignWithDallasKey, so ExecutePostEntry routes to
     * sign-on. If FC_DALLAS is already marked and Msg is blank, nothing is done and Rsp stays 0.
     */
    public int Execute(int FunctionCode, String Msg,String AddMsg) {
        int Rsp = 0;

        new KeyButton(MainActivity.getMainContext()).DoKeyClick();

//========================================== Start Message Work ===========================================
        switch (FunctionCode) {
            case FuncCode.FC_DALLAS:
                if(Msg.trim().length() > 0) {
                    Rsp = ErrorNo.ERR_ALLREADYSIGNED;
                    TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_DALLAS);
                } else {
                    if(TableDef.getInstance().GetPressedKeyCode() != FuncCode.FC_DALLAS) {
                        TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_DALLASKEY);
                        Rsp = new ClerkKey().SignWithDallasKey(Msg);
                    }
                }
                break;

            default:
                Rsp = ErrorNo.ERR_WRONGKEY;
                break;
        }
//========================================== End Message Work =============================================

        ExecutePostEntry(Rsp);
        return Rsp;
    }

    /**
     * Reads the pressed code from the shared TableDef instance, which Execute and the key classes
     * set. The first chain handles Dallas, ESC, and closing the file list for 1178. The second
     * block then opens a search overlay for 1177 or 1178 and clears the code to 0, so the code is
     * not acted on again.
     */
    public void ExecutePostEntry(int ErrNo) {
        if(TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_DALLASKEY) {
            // Only positive codes are shown as errors; 0 means success.
            if(ErrNo > 0) {
                MainActivity.ErrorGuide.CreateError(ErrNo);
            }
            RegTable.SetNextRegStatus(RegTable.WAITSIGNON);
        } else if(TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_ESC) {
            MainActivity.FileListDisp.ClearFileListWindow();
            TableDef.getInstance().SetPressedKeyCode(0);
        } else if(TableDef.getInstance().GetPressedKeyCode() == 1178) {
            MainActivity.FileListDisp.ClearFileListWindow();
        }
        if(TableDef.getInstance().GetPressedKeyCode() == 1178 ||
                  TableDef.getInstance().GetPressedKeyCode() == 1177) {
            // Clears the children of a still-open overlay before a new one is added.
            if(IsSearchDisplay) {
                GuideMainView.removeAllViews();
            }

            // The code is passed as an argument because it is reset on the next line; the
            // listeners in CreateSearchEntry keep this passed value.
            CreateSearchEntry(TableDef.getInstance().GetPressedKeyCode());
            TableDef.getInstance().SetPressedKeyCode(0);
            // CreateSearchEntry has already attached the focus listener, so this request applies
            // the 24-character filter and shows the soft keyboard.
            SearchEntry.requestFocus();
            IsSearchDisplay = true;
        }

        // Checked after every branch above, so whenever FreeOrderEntryKey.IsDuringOrder is false
        // the next state is REGSTART.
        if(!FreeOrderEntryKey.IsDuringOrder) {
            RegTable.SetNextRegStatus(RegTable.REGSTART);
        }
    }

    /**
     * Builds the overlay as stacked layers in GuideMainView: a coloured background, a white frame
     * inset by GUIDEMARGIN_X, a coloured text area inset by twice that, and the EditText on top.
     * FuncKey 1178 selects the name prompt and text input; any other value selects the number
     * prompt and numeric input.
     */
    private void CreateSearchEntry(int FuncKey) {
        ColoredTextView ColorGuideView = new ColoredTextView(MainActivity.getMainInflator());
        // Centres the box horizontally and places its middle at a quarter of the screen height.
        // For example, a 1280-pixel screen width and a 600-pixel box give X = 640 - 300 = 340.
        int GuideWinPosX = ScreenPos.MAXSCREEN_WIDTH/2 - ScreenPos.ERROR_WIDTH/2;
        int GuideWinPosY = ScreenPos.MAXSCREEN_HEIGTH/4 - ScreenPos.GUIDE_HEIGTH/2;

        // On mobile, the screen width feeds the Y position and the height feeds X, the reverse of
        // the formula above.
        if(MainActivity.IsMobile) {
            GuideWinPosY = ScreenPos.MAXSCREEN_WIDTH / 2 - ScreenPos.GUIDE_HEIGTH;
            GuideWinPosX = ScreenPos.MAXSCREEN_HEIGTH/2 - ScreenPos.ERROR_WIDTH/2;
        }
        GuideMainView = new RelativeLayout(MainActivity.getMainContext());

        RelativeLayout.LayoutParams MainViewLayout = new RelativeLayout.LayoutParams(ScreenPos.ERROR_WIDTH, ScreenPos.GUIDE_HEIGTH);
        // -1 equals RelativeLayout.TRUE, so these rules pin the view to the parent's top-left
        // corner, and the margins alone set its position.
        MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
        MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
        MainViewLayout.setMargins(GuideWinPosX,GuideWinPosY,0,0);
        MainActivity.getMainLayout().addView(GuideMainView,MainViewLayout);

        TextView GuideMain = ColorGuideView.GetRegGuideTextView(-9386410);

        RelativeLayout.LayoutParams GuideMainLayout = new RelativeLayout.LayoutParams(ScreenPos.ERROR_WIDTH, ScreenPos.GUIDE_HEIGTH);
        GuideMainLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
        GuideMainLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
        GuideMainView.addView(GuideMain,GuideMainLayout);

        TextView GuideBorder = ColorGuideView.GetColoredTextView(Color.WHITE);
        RelativeLayout.LayoutParams GuideBorderLayout = new RelativeLayout.LayoutParams(ScreenPos.GUIDE_BORDER_WIDTH, ScreenPos.GUIDE_BORDER_HEIGTH);
        GuideBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
        GuideBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
        GuideBorderLayout.setMargins(ScreenPos.GUIDEMARGIN_X,ScreenPos.GUIDEMARGIN_X,0,0);
        GuideMainView.addView(GuideBorder,GuideBorderLayout);

        TextView GuideTextArea = ColorGuideView.GetRegGuideTextView(-9386410);
        RelativeLayout.LayoutParams GuideTextLayout = new RelativeLayout.LayoutParams(ScreenPos.GUIDEMAIN_WIDTH, ScreenPos.GUIDEMAIN_HEIGTH);
        GuideTextLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
        GuideTextLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
        GuideTextLayout.setMargins(ScreenPos.GUIDEMARGIN_X*2,ScreenPos.GUIDEMARGIN_X*2,0,0);

        GuideTextArea.setTextSize(ScreenPos.SelectTextHigth);
        GuideTextArea.setTextColor(Color.WHITE);
        if(FuncKey == 1178) {
            GuideTextArea.setText(SysMsg.GetPGMText(SysMsg.PGM_ITEM_SEARCH_NAME));
        } else {
            GuideTextArea.setText(SysMsg.GetPGMText(SysMsg.PGM_ITEM_SEARCH_NUMBER));
        }
        // Overrides the size set above. The size is computed from the length of the
        // customer-number prompt to fit GUIDEMAIN_WIDTH, for either search mode.
        GuideTextArea.setTextSize(ScreenPos.GetTextPixelSize(SysMsg.GetPGMText(SysMsg.PGM_CUST_SEARCH_NUMBER).trim().length(),ScreenPos.GUIDEMAIN_WIDTH));
        GuideTextArea.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        GuideMainView.addView(GuideTextArea,GuideTextLayout);


        SearchEntry = new EditText(MainActivity.getMainContext());

        RelativeLayout.LayoutParams EditTextLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.KeySizeHeigth);
        EditTextLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
        EditTextLayout.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);

        // The VR100 model gets fixed margins on all sides; other models use
        // ScreenPos.EntryBoxMargin from the top.
        if(ModelSupport.getInstance().IsVR100ModelType()) {
            EditTextLayout.setMargins(30, 60, 30, 20);
        } else {
            EditTextLayout.setMargins(10, ScreenPos.EntryBoxMargin, 0, 0);
        }

        SearchEntry.setMaxLines(1);
        SearchEntry.setWidth(ScreenPos.EntryBoxText);
        SearchEntry.setMaxWidth(ScreenPos.EntryBoxText);
        // 24 ems matches the 24-character LengthFilter that is set when the field gains focus.
        SearchEntry.setMaxEms(24);
        SearchEntry.setTypeface(Typeface.MONOSPACE);
        if(FuncKey == 1178) {
            SearchEntry.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            SearchEntry.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        SearchEntry.setTextSize(ScreenPos.EntryBoxTextSize);
        SearchEntry.setTextColor(Color.BLACK);
        SearchEntry.setBackgroundColor(Color.WHITE);
        SearchEntry.setGravity(Gravity.CENTER);
        // Makes the keyboard offer a Done action, which the editor listener below uses to start
        // the search.
        SearchEntry.setImeOptions(EditorInfo.IME_ACTION_DONE);
        GuideMainView.addView(SearchEntry,EditTextLayout);

        SearchEntry.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Acts only on gaining focus; losing focus after Done does nothing here.
                if (hasFocus) {
                    int maxLength = 24;
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(maxLength);

                    SearchEntry.setFilters(FilterArray);

                    MainActivity.GetActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
                    InputMethodManager imm = (InputMethodManager) MainActivity.getMainContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(SearchEntry,0);
                    NavigationBar.DoHideSysBar(MainActivity.getMainContext(),MainActivity.GetActivity().getWindow().getDecorView());
                }
            }
        });

        SearchEntry.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any other editor action skips the search and just returns false.
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    IsSearchDisplay = false;
                    SearchEntry.clearFocus();
                    InputMethodManager imm = (InputMethodManager) MainActivity.getMainContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(SearchEntry.getWindowToken(), 0);
                    NavigationBar.DoHideSysBar(MainActivity.getMainContext(),MainActivity.GetActivity().getWindow().getDecorView());

                    // The overlay is taken down before the search, but SearchEntry is still
                    // referenced, so its text can be read below.
                    GuideMainView.removeAllViews();
                    MainActivity.getMainLayout().removeView(GuideMainView);

                    List<ItemDB.ItemSortData> AllSearchData;
                    ItemDB DBItem = new ItemDB();

                    // A blank entry skips the wildcard query and loads a sorted list via
                    // GetSortetItems instead.
                    if(!SearchEntry.getText().toString().trim().isEmpty()) {
                        List<Integer> AllItemPGM;

                        // 1177 searches by RandomCode and anything else by KeyName; both receive
                        // the trimmed text.
                        if(FuncKey == 1177) {
                            AllItemPGM = DBItem.GetItemsByWildCardRandomCode(SearchEntry.getText().toString().trim());
                        } else {
                            AllItemPGM = DBItem.GetItemsByWildCardKeyName(SearchEntry.getText().toString().trim());
                        }

                        AllSearchData = new ArrayList<>();
                        int count = 0;
                        // Each record number is resolved with GetItemByRecNo to fill one
                        // ItemSortData row for the list.
                        for (Integer ItemPGM : AllItemPGM) {
                            ItemDB.ItemPGMData ItemData = DBItem.GetItemByRecNo(ItemPGM);
                            ItemDB.ItemSortData SearchData = new ItemDB.ItemSortData();

                            SearchData.DBRecNo = ItemPGM;
                            SearchData.RandomCode = ItemData.RandomCode;
                            SearchData.ItemText = ItemData.ItemText;
                            SearchData.PriceLevel = ItemData.PriceLevel;
                            SearchData.KeyName = ItemData.KeyName;
                            AllSearchData.add(SearchData);
                            // count is raised after each add, so the loop stops once 100 rows are
                            // collected: after the 100th row, count is 100, which is greater than
                            // 99.
                            count++;
                            if(count > 99) {
                                break;
                            }
                        }
                    } else {
                        AllSearchData = DBItem.GetSortetItems(0,true,100);
                    }

                    MainActivity.FileListDisp.ClearFileListWindow();
                    // Passes 1178 as the list code whichever search mode produced the rows,
                    // together with the last entry held by ItemNoKey.
                    new FileListDisplay().CreateItemSearchListDisp(AllSearchData,1178,ItemNoKey.LastOBREntry);
                }
                // Returning false leaves the action unconsumed, so the framework may still apply
                // its default Done handling.
                return false;
            }

        });
    }
}
