/*
 * Shows an on-screen dialog for searching items by number or name, and routes the register's table
 * status once a key has been handled. Execute handles only the Dallas-key sign-on and passes every
 * outcome to ExecutePostEntry. ExecutePostEntry uses the pressed key code that TableDef holds to
 * pick the next table, or to open the search dialog for codes 1177 and 1178. The dialog's editor
 * listener runs the database search when the user confirms, then hands the results to a new
 * FileListDisplay. The fields GuideMainView, SearchEntry and IsSearchDisplay carry the open dialog
 * between these calls.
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
import de.gartemex.android.cashreg.main.gui.CustEntryDisplay;
import de.gartemex.android.cashreg.main.gui.FileListDisplay;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.ItemKey;
import de.gartemex.android.cashreg.main.key.ItemNoKey;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;

public class ItemSearchTable extends TableDef {

   /**
    * Replaced by each CreateSearchEntry call; the editor listener reads its text after the dialog
    * views have been removed, which still works because it keeps the object.
    */
   EditText SearchEntry;
   RelativeLayout GuideMainView;
   /**
    * True from the moment a search dialog is built until the user confirms it with Done; the ESC
    * and NextTable routing in ExecutePostEntry depend on it.
    */
   boolean IsSearchDisplay=false;

   /**
    * Each entry binds a function code to a KeyTbl; 1177 and 1178 are the codes that
    * ExecutePostEntry turns into the number and name search dialogs.
    */
   public ItemSearchTable() {
      FuncTable.put(103, new KeyTbl(2, null, 2));
      FuncTable.put(100, new KeyTbl(2, null, 0));
      FuncTable.put(1178, new KeyTbl(2, null, 0));
      FuncTable.put(1177, new KeyTbl(2, null, 0));
      FuncTable.put(1178, new KeyTbl(2, ItemNoKey.class, 3));
      FuncTable.put(10, new KeyTbl(2, ItemKey.class, 3));
      FuncTable.put(9, new KeyTbl(2, ItemKey.class, 0));
      FuncTable.put(8, new KeyTbl(2, ItemKey.class, 0));
   }

   @Override
   public int PreExecute() {
      return 0;
   }

   @Override
   public int Execute(int FunctionCode, String Msg, String AddMsg) {
      // Stays 0 when FC_DALLAS arrives with an empty Msg while FC_DALLAS is already the pressed
      // code, so nothing happens and the post step sees success.
      int Rsp=0;
      KeyButton Button=new KeyButton(MainActivity.getMainContext());
      Button.DoKeyClick();

      switch (FunctionCode) {
         case FuncCode.FC_DALLAS:
            // Msg must not be null, because trim() is called on it; any non-blank text counts as a
            // sign-on that already exists.
            if (Msg.trim().length()>0) {
               Rsp=ErrorNo.ERR_ALLREADYSIGNED;
               SetPressedKeyCode(FuncCode.FC_DALLAS);
            } else if (TableDef.getInstance().GetPressedKeyCode()!=FuncCode.FC_DALLAS) {
               // The code is set before signing on, so ExecutePostEntry routes to WAITSIGNON even
               // when SignWithDallasKey returns an error.
               SetPressedKeyCode(FuncCode.FC_DALLASKEY);
               Rsp=new ClerkKey().SignWithDallasKey(Msg);
            };
            break;
         default:
            // Every other function code is rejected here, so this table's Execute reacts only to
            // the Dallas key.
            Rsp=ErrorNo.ERR_WRONGKEY;
            break;
      };
      
      // The result is routed before it is returned, so callers get the error number after the next
      // table has already been set.
      ExecutePostEntry(Rsp);
      return Rsp;
   }

   @Override
   public void ExecutePostEntry(int ErrNo) {

      // The checks run in order and only the first match acts, so a Dallas sign-on beats ESC, ESC
      // beats the search keys, and ErrNo is looked at only when no special key code matched.
      if(GetPressedKeyCode()==FuncCode.FC_DALLASKEY) {
         // Login Clerk
         MainActivity.FileListDisp.ClearFileListWindow();
         // Set next Table
         RegTable.SetNextRegStatus(RegTable.WAITSIGNON);
         
      } else if ((TableDef.getInstance().GetPressedKeyCode()==FuncCode.FC_ESC)&&(CustEntryDisplay.getInstance().IsCustDisplay)) {
         CustEntryDisplay.getInstance().ClearCustDisplay();
         // Reset the local value
         TableDef.getInstance().SetPressedKeyCode(0);
         // Set next Table
         RegTable.SetNextRegStatus(RegTable.getInstance().GetLastRegTbl());

      } else if ((TableDef.getInstance().GetPressedKeyCode()==FuncCode.FC_ESC)&&(!IsSearchDisplay)) {
         // Reached only when no customer display and no search dialog is open; ESC with the search
         // dialog open falls through to the ErrNo branches below.
         MainActivity.FileListDisp.ClearFileListWindow();
         // Reset the local value
         TableDef.getInstance().SetPressedKeyCode(0);
         // Set next Table
         RegTable.SetNextRegStatus(RegTable.getInstance().GetLastRegTbl());
         
      } else if (TableDef.getInstance().GetPressedKeyCode()==FuncCode.FC_ITEM) {
         // Clear Action list
         MainActivity.FileListDisp.ClearFileListWindow();
         // Reset the local value
         TableDef.getInstance().SetPressedKeyCode(0);
         // Set next Table
         RegTable.SetNextRegStatus(RegTable.REGBUSY);
      
      } else if ((TableDef.getInstance().GetPressedKeyCode()==1177)||(TableDef.getInstance().GetPressedKeyCode()==1178)) {
         // Pressing a search key again while a dialog is open clears the old dialog's children
         // before a new container is built and added.
         if(IsSearchDisplay) GuideMainView.removeAllViews();
         // The pressed code is read before it is reset on the next line, because CreateSearchEntry
         // needs it to pick the prompt, the input type and the search.
         CreateSearchEntry(TableDef.getInstance().GetPressedKeyCode());
         TableDef.getInstance().SetPressedKeyCode(0);
         SearchEntry.requestFocus();
         IsSearchDisplay=true;

      } else if (ErrNo==0) {
         LogCat.LogDebug("ItemSearch "+MainActivity.PullDownDisp.IsPDDisplay);
         // An open pull-down display takes priority over NextTable.
         if (MainActivity.PullDownDisp.IsPDDisplay) {
            RegTable.SetNextRegStatus(RegTable.PULLDOWNTBL);
         } else if ((NextTable!=0)&&(!IsSearchDisplay)) {
            RegTable.SetNextRegStatus(NextTable);
         }
         // clear the entry data
         MainActivity.KeyPad.ClearAutoTenkeyData(true);

      } else if (ErrNo>0) {
         // A negative ErrNo matches no branch and leaves the status and displays unchanged.
         MainActivity.FileListDisp.ClearFileListWindow();
         MainActivity.ErrorGuide.CreateError(ErrNo);
         RegTable.SetNextRegStatus(RegTable.getInstance().GetLastRegTbl());
      }
   }

   private void CreateSearchEntry(int FuncKey) {
      // Centres the box horizontally and centres it on the line a quarter of the way down the
      // screen, for example with a width of 1280, a box of 600, a height of 800 and a guide of
      // 200: X=640-300=340 and Y=200-100=100.
      int GuideWinPosX=ScreenPos.MAXSCREEN_WIDTH/2-ScreenPos.ERROR_WIDTH/2;
      int GuideWinPosY=ScreenPos.MAXSCREEN_HEIGTH/4-ScreenPos.GUIDE_HEIGTH/2;

      ColoredTextView ColorGuideView=new ColoredTextView(MainActivity.getMainInflator());
      
      if (MainActivity.IsMobile) {
         // On mobile the screen width and height swap axes in the formula, and Y puts the box's
         // bottom edge at half the width rather than centring it.
         GuideWinPosY=ScreenPos.MAXSCREEN_WIDTH/2-ScreenPos.GUIDE_HEIGTH;
         GuideWinPosX=ScreenPos.MAXSCREEN_HEIGTH/2-ScreenPos.ERROR_WIDTH/2;
      }

      // Every view of the dialog goes into this container, so removing it or its children takes
      // the whole dialog down at once.
      GuideMainView=new RelativeLayout(MainActivity.getMainContext());
      // the main view depends on the context and the view size!
      RelativeLayout.LayoutParams MainViewLayout=new RelativeLayout.LayoutParams(ScreenPos.ERROR_WIDTH, ScreenPos.GUIDE_HEIGTH);
      MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
      MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
      MainViewLayout.setMargins(GuideWinPosX,GuideWinPosY,0,0);
      MainActivity.getMainLayout().addView(GuideMainView, MainViewLayout);
      
      // standard gray border for the message box
      TextView GuideMain=ColorGuideView.GetRegGuideTextView(-9386410);
      RelativeLayout.LayoutParams GuideMainLayout=new RelativeLayout.LayoutParams(ScreenPos.ERROR_WIDTH, ScreenPos.GUIDE_HEIGTH);
      GuideMainLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
      GuideMainLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
      GuideMainView.addView(GuideMain, GuideMainLayout);

      // the masked error message area.
      TextView GuideBorder=ColorGuideView.GetColoredTextView(Color.WHITE);
      // Laid over the gray base and inset by GUIDEMARGIN_X, so a gray rim of that width stays
      // visible around it.
      RelativeLayout.LayoutParams GuideBorderLayout=new RelativeLayout.LayoutParams(ScreenPos.GUIDE_BORDER_WIDTH, ScreenPos.GUIDE_BORDER_HEIGTH);
      GuideBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
      GuideBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
      GuideBorderLayout.setMargins(ScreenPos.GUIDEMARGIN_X,ScreenPos.GUIDEMARGIN_X, 0, 0);
      GuideMainView.addView(GuideBorder, GuideBorderLayout);

      // create the masking color
      TextView GuideTextArea=ColorGuideView.GetRegGuideTextView(-9386410);
      // Inset by twice the margin, so a white ring of GUIDEMARGIN_X shows between this gray text
      // area and the outer gray rim.
      RelativeLayout.LayoutParams GuideTextLayout=new RelativeLayout.LayoutParams(ScreenPos.GUIDEMAIN_WIDTH, ScreenPos.GUIDEMAIN_HEIGTH);
      GuideTextLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
      GuideTextLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
      GuideTextLayout.setMargins(ScreenPos.GUIDEMARGIN_X*2, ScreenPos.GUIDEMARGIN_X*2, 0, 0);
      GuideTextArea.setTextSize(ScreenPos.SelectTextHigth); 
      GuideTextArea.setTextColor(Color.WHITE);
      if(FuncKey==1178) {
         GuideTextArea.setText(SysMsg.GetPGMText(SysMsg.PGM_ITEM_SEARCH_NAME));
      } else {
         GuideTextArea.setText(SysMsg.GetPGMText(SysMsg.PGM_ITEM_SEARCH_NUMBER));
      }
      // Replaces the size set above; the pixel size comes from the trimmed length of the
      // PGM_CUST_SEARCH_NUMBER text and GUIDEMAIN_WIDTH, whichever prompt is shown.
      GuideTextArea.setTextSize(ScreenPos.GetTextPixelSize(SysMsg.GetPGMText(SysMsg.PGM_CUST_SEARCH_NUMBER).trim().length(), ScreenPos.GUIDEMAIN_WIDTH));
      GuideTextArea.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
      GuideMainView.addView(GuideTextArea, GuideTextLayout);
      
      // create the entry edit box
      SearchEntry=new EditText(MainActivity.getMainContext());
      RelativeLayout.LayoutParams EditTextLayout=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.KeySizeHeigth);
      EditTextLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
      EditTextLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

      // VR100 models use fixed margins; other models take only the top margin from ScreenPos.
      if(ModelSupport.getInstance().IsVR100ModelType()) {
         EditTextLayout.setMargins(30, 60, 30, 20);
      } else {
         EditTextLayout.setMargins(10, ScreenPos.EntryBoxMargin, 0, 0);
      }

      SearchEntry.setMaxLines(1);
      SearchEntry.setWidth(ScreenPos.EntryBoxText);
      SearchEntry.setMaxWidth(ScreenPos.EntryBoxText);
      int maxLength=24;
      // setMaxEms bounds the width in ems, not the number of characters; the focus listener adds
      // the hard limit of 24 characters.
      SearchEntry.setMaxEms(maxLength);
      SearchEntry.setTypeface(Typeface.MONOSPACE);
      // Key 1178 gets free text for a name search; any other key, in practice 1177, gets a numeric
      // keypad for a code search.
      if(FuncKey==1178) {
         SearchEntry.setInputType(InputType.TYPE_CLASS_TEXT);
      } else {
         SearchEntry.setInputType(InputType.TYPE_CLASS_NUMBER);
      }
      SearchEntry.setTextSize(ScreenPos.EntryBoxTextSize);
      SearchEntry.setTextColor(Color.BLACK);
      SearchEntry.setBackgroundColor(Color.WHITE);
      SearchEntry.setGravity(Gravity.CENTER);
      SearchEntry.setImeOptions(EditorInfo.IME_ACTION_DONE);
      GuideMainView.addView(SearchEntry, EditTextLayout);

      // The length filter is put on and the soft keyboard shown each time the field gains focus;
      // requestFocus in ExecutePostEntry triggers this right after the dialog is built.
      SearchEntry.setOnFocusChangeListener(new View.OnFocusChangeListener() {
         @Override
         public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
               int maxLength=24;
               InputFilter[] FilterArray=new InputFilter[1];
               FilterArray[0]=new InputFilter.LengthFilter(maxLength);
               SearchEntry.setFilters(FilterArray);
               // Open the Keyboard
               MainActivity.GetActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
               InputMethodManager imm=(InputMethodManager) MainActivity.getMainContext().getSystemService(Context.INPUT_METHOD_SERVICE);
               imm.showSoftInput(SearchEntry, 0);
               NavigationBar.DoHideSysBar(MainActivity.getMainContext(), MainActivity.GetActivity().getWindow().getDecorView());
            }
         }
       });
       
      SearchEntry.setOnEditorActionListener(new TextView.OnEditorActionListener(){

         @Override
         public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
            // Other IME actions are ignored; Done closes the dialog first, so the search result
            // list replaces it on screen.
            if(actionId==EditorInfo.IME_ACTION_DONE) {
               IsSearchDisplay=false;
               SearchEntry.clearFocus();
               InputMethodManager imm=(InputMethodManager)MainActivity.getMainContext().getSystemService(Context.INPUT_METHOD_SERVICE);
               imm.hideSoftInputFromWindow(SearchEntry.getWindowToken(), 0);
               NavigationBar.DoHideSysBar(MainActivity.getMainContext(), MainActivity.GetActivity().getWindow().getDecorView());
               // remove the search dialog
               GuideMainView.removeAllViews();
               // The emptied container is taken out of the main layout as well; IsSearchDisplay
               // was cleared above, so the next ExecutePostEntry can route with NextTable again.
               MainActivity.getMainLayout().removeView(GuideMainView);

               ItemDB DBItem=new ItemDB();
               List<ItemDB.ItemSortData> AllSearchData;
               
               // Blank input skips the wildcard search and lists the first 100 items from
               // GetSortetItems instead.
               if(!SearchEntry.getText().toString().trim().isEmpty()) {
                  // handle the search data
                  List<Integer> AllItemPGM;
                  // Key 1177 searches by random code; every other key, so also 1178, searches by
                  // key name.
                  if(FuncKey==1177) {
                     AllItemPGM=DBItem.GetItemsByWildCardRandomCode(SearchEntry.getText().toString().trim());
                  } else {
                     AllItemPGM=DBItem.GetItemsByWildCardKeyName(SearchEntry.getText().toString().trim());
                  };
                  // convert the data to the search box
                  AllSearchData=new ArrayList<ItemDB.ItemSortData>();
                  // The count is checked after each add, so at most 100 results are kept: after
                  // the 100th add, ++count gives 100, which is greater than 99 and stops the loop.
                  int count=0;  
                  for (Integer ItemPGM:AllItemPGM) {
                     // Get the Item information
                     ItemDB.ItemPGMData ItemData=DBItem.GetItemByRecNo(ItemPGM);
                     ItemDB.ItemSortData SearchData=new ItemDB.ItemSortData();
                     SearchData.DBRecNo=ItemPGM;
                     SearchData.RandomCode=ItemData.RandomCode;
                     SearchData.ItemText=ItemData.ItemText;
                     SearchData.PriceLevel=ItemData.PriceLevel;
                     SearchData.KeyName=ItemData.KeyName;
                     AllSearchData.add(SearchData);
                     // limit the values
                     if(++count>99) 
                        break;
                  }
               } else {
                  // search for the first hundred items in the file
                  AllSearchData=DBItem.GetSortetItems(0, true, 100);
               }

               // build the search result box
               MainActivity.FileListDisp.ClearFileListWindow();
               // handle the search list data
               new FileListDisplay().CreateItemSearchListDisp(AllSearchData, 1178,ItemNoKey.LastOBREntry);
            }
            // Returning false leaves the action unconsumed, so the TextView still runs its own
            // default handling for it.
            return false;
         }
      });
   }
}
