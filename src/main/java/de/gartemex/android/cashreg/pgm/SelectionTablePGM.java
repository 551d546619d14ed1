/*
 * Shows the selection keys stored in SelectionDB as a scrollable list, resolving each entry's name
 * from the department, sub-department or function key tables, with a two-digit key position field
 * per resolved row. onCreate builds the head line, scroll area and button bar, then
 * CreateSelectKeysList fills the list. A tap goes through onClick to SetTouchSelect, which
 * highlights the row and stores its view id in LastTouchPos (0 means no row). The Edit button, a
 * second tap and ExecuteDelButton all act on that stored id. The Delete button only raises a
 * confirmation error, while ExecuteDelButton, part of the RspFunc interface registered with
 * DevicePGMTable, removes the records.
 */
package de.gartemex.android.cashreg.pgm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.FunctionDB.FuncPGMData;
import de.gartemex.android.cashreg.database.system.ItemDB.ItemPGMData;
import de.gartemex.android.cashreg.database.system.SelectionDB;
import de.gartemex.android.cashreg.database.system.SelectionDB.SelectionData;
import de.gartemex.android.cashreg.database.system.SubDepartmentDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.ExtEditText;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.pgm.table.DevicePGMTable;
import de.gartemex.android.cashreg.pgm.table.RspFunc;

import java.util.ArrayList;
import java.util.List;
import de.gartemex.android.cashreg.main.define.ErrorNo;

public class SelectionTablePGM extends PGMDisplay implements View.OnClickListener, RspFunc {
   private final int MAXKEYNO = 4;
   private ErrorGuide FuncErrorGuide;
   /**
    * Replaced with a fresh query result on every list build, so it always reflects the rows
    * currently drawn.
    */
   private List<SelectionData> AllSelectionData = new ArrayList<SelectionDB.SelectionData>();
   /**
    * View id of the highlighted row, or 0 when none is selected; every rebuild resets it because
    * ids are handed out again from the same start value.
    */
   private int LastTouchPos = 0;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

      setContentView(R.layout.main);

      MainLayout = (RelativeLayout) findViewById(R.id.MainScreen);


      // The same colour literal is used in SetTouchSelect to restore a row that loses its
      // highlight.
      MainLayout.setBackgroundColor(-2894893);
      NavigationBar.DoHideSysBar(this, findViewById(R.id.MainScreen));
      MyContext = this;

      FuncErrorGuide = new ErrorGuide(this, MainLayout);

      CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_SELECTION_KEYS));

      // On full-HD landscape displays the guide area is narrowed to a sixth of the display width.
      if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
         GuideAreaWidth = DispWidth / 6;
      }

      // Mobile models scroll vertically, others horizontally; the height leaves room for the head
      // line above and the button bar below.
      if (ModelSupport.getInstance().IsMobile()) {
         CreateVerticalScrollArea(DispWidth, (DispHeight - ScreenPos.HeadLineSize - ScreenPos.KeyLineSize));
      } else {
         CreateHorizontalScrollArea(DispWidth, (DispHeight - ScreenPos.HeadLineSize - ScreenPos.KeyLineSize));
      }

      // Must run after the scroll area exists, because the button bar is anchored BELOW the scroll
      // area's id.
      CreateKeyButtonArea(DispWidth, ScreenPos.KeyLineSize);



      CreateSelectKeysList();

      // Makes this activity the response target, so ExecuteDelButton and the other RspFunc
      // callbacks reach it.
      DevicePGMTable.SetResponce(this);
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);

      // SelectionSetting, started with request code 1 by New, Edit or a double tap, signals a
      // change with RESULT_FIRST_USER; the list is then rebuilt the same way DoUpdate does.
      if (resultCode == RESULT_FIRST_USER) {
         LastTouchPos = 0;
         ScrollViewLayout.removeAllViews();
         CreateSelectKeysList();
      }

      NavigationBar.DoHideSysBar(this, findViewById(R.id.MainScreen));
   }

   /**
    * Builds four buttons (Cancel, New, Delete, Edit) chained left to right with RIGHT_OF, each
    * (width - 24) / 4 wide; with a width of 1024 each button is 250 pixels plus an 8 pixel left
    * margin.
    */
   private void CreateKeyButtonArea(int Width, int Height) {
      KeyButtonLayout = new RelativeLayout(this);
      RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(Width, Height);

      ScrollAreaLayout.addRule(RelativeLayout.BELOW, PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
      ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
      MainLayout.addView(KeyButtonLayout, ScrollAreaLayout);

      Button CancelButton = new ExtButton(this);
      RelativeLayout.LayoutParams ButtonLayout = new RelativeLayout.LayoutParams((Width - 24) / 4,
            ScreenPos.KeyLineSize);
      ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
      ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
      ButtonLayout.setMargins(8, 5, 0, 0);

      CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
      // The id must be set before the next button can anchor to it with RIGHT_OF.
      CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
      KeyButtonLayout.addView(CancelButton, ButtonLayout);
      CancelButton.setOnClickListener(new View.OnClickListener() {
         public void onClick(View arg0) {
            new KeyButton(MyContext).DoKeyClick();
            finish();
         }
      });

      Button ItemNew = new ExtButton(this);

      RelativeLayout.LayoutParams NewLayout = new RelativeLayout.LayoutParams((Width - 24) / 4, ScreenPos.KeyLineSize);
      NewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
      NewLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
      NewLayout.setMargins(8, 5, 0, 0);

      ItemNew.setText(SysMsg.GetPGMText(SysMsg.PGM_NEW));
      ItemNew.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_NEW_ID));
      KeyButtonLayout.addView(ItemNew, NewLayout);
      ItemNew.setOnClickListener(new View.OnClickListener() {
         public void onClick(View arg0) {
            new KeyButton(MyContext).DoKeyClick();
            // A new entry opens the editor with function code 0 and a blank random code and no
            // FuncName extra; the result comes back through onActivityResult.
            Intent intent = new Intent(MainActivity.getMainContext(), SelectionSetting.class);
            intent.putExtra("FuncCode", 0);
            intent.putExtra("RndCode", " ");
            startActivityForResult(intent, 1);
         }
      });

      Button DeleteButton = new ExtButton(this);

      RelativeLayout.LayoutParams DeleteLayout = new RelativeLayout.LayoutParams((DispWidth - 24) / 4,
            ScreenPos.KeyLineSize);
      DeleteLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
      DeleteLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_NEW_ID));
      DeleteLayout.setMargins(8, 5, 0, 0);

      DeleteButton.setText(SysMsg.GetPGMText(SysMsg.PGM_DEL));
      DeleteButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_DEL_ID));
      KeyButtonLayout.addView(DeleteButton, DeleteLayout);
      DeleteButton.setOnClickListener(new View.OnClickListener() {
         public void onClick(View arg0) {
            new KeyButton(MyContext).DoKeyClick();
            FuncErrorGuide.ClearError();

            // No record is deleted here: without a selection an error is shown, otherwise a
            // confirmation error whose answer leads to ExecuteDelButton.
            if (LastTouchPos == 0) {
               FuncErrorGuide.CreateError(ErrorNo.ERR_PGM_NOLINESELECT);
            } else {
               FuncErrorGuide.CreateError(ErrorNo.ERR_PGM_DEL_CONFIRM);
            }
         }
      });

      Button ItemEdit = new ExtButton(this);

      RelativeLayout.LayoutParams EditLayout = new RelativeLayout.LayoutParams((Width - 24) / 4, ScreenPos.KeyLineSize);
      EditLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
      EditLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_DEL_ID));
      EditLayout.setMargins(8, 5, 0, 0);

      ItemEdit.setText(SysMsg.GetPGMText(SysMsg.PGM_EDIT));
      ItemEdit.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_EDIT_ID));
      KeyButtonLayout.addView(ItemEdit, EditLayout);
      ItemEdit.setOnClickListener(new View.OnClickListener() {
         public void onClick(View arg0) {
            new KeyButton(MyContext).DoKeyClick();
            // Editing needs a highlighted row because StartProgramming reads its data through
            // LastTouchPos.
            if (LastTouchPos != 0) {
               StartProgramming();
            } else {
               FuncErrorGuide.CreateError(ErrorNo.ERR_PGMSELECT);
            }
         }
      });
   }

   /**
    * Used after a key position is saved, clearing the selection before the rows and their ids are
    * recreated.
    */
   private void DoUpdate() {
      LastTouchPos = 0;
      ScrollViewLayout.removeAllViews();
      CreateSelectKeysList();
   }

   /**
    * For each stored entry: draws a separator when the keyboard position rises, resolves the
    * display name by function code, pads it to 24 characters, assigns the next view id and, if
    * resolved, adds a key position field whose focus loss writes the value back.
    */
   private void CreateSelectKeysList() {
      AllSelectionData = new SelectionDB().GetMainKeyData();

      RegView MsgView;
      // Row ids start one past the EndID screen id and rise by one per drawn row; entries skipped
      // with continue don't use an id.
      int LastID = PGMScreenIds.GetScreenID(PGMScreenIds.EndID) + 1;
      int LastSelID = 1;
      for (SelectionData SelectData : AllSelectionData) {

         MsgView = new RegView(this);
         boolean IsAddOn = false;


         // The check is strictly greater than the previous position and starts at 1, so for
         // positions 1, 1, 2, 3 separators appear before the 2 and the 3 only.
         if (LastSelID < SelectData.KeyBoardPos) {
            RegView LineView = new RegView(this);

            LineView.setText("-----------------------------------------------------");
            // DispDtl 0 marks a row with no selection record behind it.
            LineView.DispDtl = 0;
            if (ModelSupport.getInstance().IsVR100ModelType()) {
               LineView.setTextSize(20);
            } else {
               LineView.setTextSize(ScreenPos.SelectTextHigth);
            }
            ScrollViewLayout.addView(LineView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                  RelativeLayout.LayoutParams.WRAP_CONTENT));
            LastSelID = SelectData.KeyBoardPos;
         }

         LinearLayout GuideLayout = AddNextLine();

         // If the department is not found, the row is still added with an id and click listener
         // but stays blank and gets no key position field.
         if (SelectData.FuncCode == FuncCode.FC_DEPT) {
            DepartmentDB DeptDB = new DepartmentDB();
            ItemPGMData ItemData = DeptDB.GetDeptByRandomCode(SelectData.FuncID);
            if (ItemData.DBRecNo > 0) {
               StringBuffer KeyName = new StringBuffer();

               KeyName.append(ItemData.ItemText);
               // Names shorter than 24 characters are padded with spaces, for example a
               // 6-character name gets 18; longer names are left unchanged.
               for (int n = (KeyName.length()); n < 24; n++)
                  KeyName.append(" ");

               MsgView.setText(KeyName);
               // DispDtl keeps the selection record number that ExecuteDelButton deletes;
               // DetailItem holds the values StartProgramming passes to SelectionSetting.
               MsgView.DispDtl = SelectData.DBRecNo;
               MsgView.DetailItem.RndCode = ItemData.RandomCode;
               MsgView.DetailItem.ItemName = ItemData.ItemText;
               MsgView.DetailItem.FunctionCode = SelectData.FuncCode;
               IsAddOn = true;
            }
         } else if (SelectData.FuncCode == FuncCode.FC_SUBDEPT) {
            SubDepartmentDB SubDeptDB = new SubDepartmentDB();
            ItemPGMData ItemData = SubDeptDB.GetDeptByRandomCode(SelectData.FuncID);

            if (ItemData.DBRecNo > 0) {
               StringBuffer KeyName = new StringBuffer();
               KeyName.append(ItemData.ItemText);
               for (int n = (KeyName.length()); n < 24; n++)
                  KeyName.append(" ");

               MsgView.setText(KeyName);
               MsgView.DispDtl = SelectData.DBRecNo;
               MsgView.DetailItem.RndCode = ItemData.RandomCode;
               MsgView.DetailItem.ItemName = ItemData.ItemText;
               MsgView.DetailItem.FunctionCode = SelectData.FuncCode;
               IsAddOn = true;
            }
         } else {

            // Any other function code is looked up as an FC_SELECTION function key by its FuncID,
            // and the row's RndCode takes the key's FunctionID.
            FunctionDB FuncDB = new FunctionDB();
            FuncPGMData FuncData = FuncDB.GetFunctionKey(FuncCode.FC_SELECTION, SelectData.FuncID);
            StringBuffer KeyName = new StringBuffer();
            if (FuncData.DBRecNo > 0) {
               KeyName.append(FuncData.KeyName);

               for (int n = (KeyName.length()); n < 24; n++)
                  KeyName.append(" ");

               MsgView.setText(KeyName);
               MsgView.DispDtl = SelectData.DBRecNo;
               MsgView.DetailItem.RndCode = FuncData.FunctionID;
               MsgView.DetailItem.ItemName = FuncData.KeyName;
               MsgView.DetailItem.FunctionCode = SelectData.FuncCode;
               IsAddOn = true;
            } else {
               // function key no longer exists: remove its selection entries
               List<SelectionData> MySelectionData = new ArrayList<SelectionData>();
               MySelectionData.addAll(new SelectionDB().GetAllKeyData(SelectData.FuncID, 140));
               for (SelectionData SelData : MySelectionData) {
                  new SelectionDB().DeleteData(SelData.DBRecNo);
               }
               // Skipping here leaves out the listener, id and input field, so LastID is not
               // advanced for the removed entry.
               continue;
            }
         }

         MsgView.setOnClickListener(this);

         if (ModelSupport.getInstance().IsVerticalPGM()) {
            MsgView.setTextSize(ScreenPos.ListTextSize);
         } else {
            MsgView.setTextSize(ScreenPos.SelectTextHigth);
         }
         // The id is set before the view is added so findViewById in SetTouchSelect,
         // StartProgramming and ExecuteDelButton can locate the row.
         int NextID = LastID + 1;
         MsgView.setId(LastID);
         GuideLayout.addView(MsgView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
         // Only rows whose name was resolved get an editable key position field.
         if (IsAddOn) {
            EditText KeyPosInput = new ExtEditText(this);
            // Final copies let the listeners below update the right record after the loop variable
            // moves on.
            final SelectionData SelectKeyData = SelectData;
            final int SelItemNo = SelectKeyData.DBRecNo;

            KeyPosInput.setMaxLines(1);
            KeyPosInput.setMaxWidth(ScreenPos.EditViewSize);
            KeyPosInput.setWidth(ScreenPos.EditViewSize);
            KeyPosInput.setMaxEms(2);

            KeyPosInput.setTypeface(Typeface.MONOSPACE);
            // Shows the stored key position so the user edits the current value.
            KeyPosInput.setText(Integer.toString(SelectKeyData.KeyPos));
            KeyPosInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            KeyPosInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
            KeyPosInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            GuideLayout.addView(KeyPosInput, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                  ScreenPos.AddTextHigth));
            KeyPosInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
               public void onFocusChange(View v, boolean hasFocus) {

                  // A two-character length filter is installed on focus, limiting input to two
                  // digits (0 to 99).
                  if (hasFocus) {
                     final int maxLength = 2;
                     final InputFilter[] FilterArray = new InputFilter[1];
                     FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                     KeyPosInput.setFilters(FilterArray);
                  } else {
                     InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                     imm.hideSoftInputFromWindow(KeyPosInput.getWindowToken(), 0);
                     SelectionData SelData = new SelectionDB().GetKeyByRecNo(SelItemNo);
                     SelData.KeyPos = new EBCD(KeyPosInput.getText().toString().getBytes()).GetInt();
                     new SelectionDB().UpDateData(SelData);

                     // Posting the rebuild 100 ms later, rather than calling DoUpdate directly,
                     // avoids removing this field while its focus callback is still running.
                     Handler handler = new Handler();
                     handler.postDelayed(new Runnable() {
                        public void run() {
                           DoUpdate();
                        }
                     }, 100);
                  }
               }
            });

            KeyPosInput.setOnEditorActionListener(new EditText.OnEditorActionListener() {
               public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                  // Done hides the keyboard and clears focus, which triggers the focus-loss branch
                  // above and so saves the value; the selection is dropped without restoring the
                  // highlighted row's colours, but the following rebuild recreates all rows
                  // anyway.
                  if (actionId == EditorInfo.IME_ACTION_DONE) {
                     InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                     imm.hideSoftInputFromWindow(KeyPosInput.getWindowToken(), 0);
                     KeyPosInput.clearFocus();
                     LastTouchPos = 0;
                     return true;
                  }
                  // Returning false leaves other editor actions to the default handling.
                  return false;
               }
            });
         }
         LastID = NextID;
      }
   }

   /**
    * Opens SelectionSetting for the highlighted row; callers only reach this with LastTouchPos set
    * to a row id.
    */
   private void StartProgramming() {
      RegView TouchView = (RegView) ScrollViewLayout.findViewById(LastTouchPos);
      Intent intent = new Intent(MainActivity.getMainContext(), SelectionSetting.class);
      intent.putExtra("FuncCode", TouchView.DetailItem.FunctionCode);
      intent.putExtra("RndCode", TouchView.DetailItem.RndCode);
      intent.putExtra("FuncName", TouchView.DetailItem.ItemName);
      startActivityForResult(intent, 1);
   }

   /**
    * A second tap on the highlighted row opens the editor; a tap on another row resets the old
    * row's colours and highlights the new one, so tapping row A, then B, then B again opens B.
    */
   private void SetTouchSelect(int ID) {
      if (LastTouchPos == ID) {
         StartProgramming();
      } else {
         if (LastTouchPos != 0) {
            RegView LastView = (RegView) ScrollViewLayout.findViewById(LastTouchPos);
            if (LastView != null) {
               LastView.setBackgroundColor(-2894893);
               LastView.setTextColor(Color.BLACK);
            }
            // Cleared before the new lookup so that a missing view leaves no row selected.
            LastTouchPos = 0;
         }
         RegView TouchView = (RegView) ScrollViewLayout.findViewById(ID);
         if (TouchView != null) {
            TouchView.setBackgroundColor(Color.BLACK);
            TouchView.setTextColor(Color.WHITE);
            LastTouchPos = ID;
         }
      }
   }

   public void onResume() {
      super.onResume();
      // Registering again on every resume makes this screen the response target after returning
      // from SelectionSetting.
      DevicePGMTable.SetResponce(this);

   }

   /**
    * Only the list rows register this listener, so the view id is always a row id.
    */
   public void onClick(View v) {
      new KeyButton(MyContext).DoKeyClick();
      SetTouchSelect(v.getId());
   }

   /**
    * Scanner, Dallas key and NFC input are all refused with ERR_WRONGMODE on this screen.
    */
   @Override
   public int ExecuteScanner(String EANCode) {
      return ErrorNo.ERR_WRONGMODE;
   }

   @Override
   public int ExecuteDallasKey(String DallasID) {
      return ErrorNo.ERR_WRONGMODE;
   }

   @Override
   public int ExecuteNFCKey(String NFCID) {
      return ErrorNo.ERR_WRONGMODE;
   }

   /**
    * The activity itself serves as the context for callers of the RspFunc interface.
    */
   @Override
   public Context GetMainContext() {
      return this;
   }

   @Override
   public RelativeLayout GetMainLayout() {
      return MainLayout;

   }

   /**
    * Deletes all selection entries stored under the highlighted row's RndCode and FunctionCode,
    * then the row's own record when DispDtl is non-zero, and rebuilds the list; if no row view has
    * the stored id, nothing is deleted and 0 is still returned.
    */
   @Override
   public int ExecuteDelButton() {
      FuncErrorGuide.ClearError();
      RegView LastView = (RegView) ScrollViewLayout.findViewById(LastTouchPos);
      if (LastView != null) {
         SelectionDB SelDataDB = new SelectionDB();

         // The query result is copied into a new list before records are deleted in the loop.
         List<SelectionData> MySelectionData = new ArrayList<SelectionData>();
         MySelectionData.addAll(SelDataDB.GetAllKeyData(LastView.DetailItem.RndCode, LastView.DetailItem.FunctionCode));
         for (SelectionData SelData : MySelectionData) {
            SelDataDB.DeleteData(SelData.DBRecNo);
         }

         if (LastView.DispDtl != 0) {
            SelDataDB.DeleteData(LastView.DispDtl);
         }
         ScrollViewLayout.removeAllViews();
         CreateSelectKeysList();
         // Reset after the rebuild because the new rows reuse the same ids, so the old id would
         // point at a different entry.
         LastTouchPos = 0;
      }
      return 0;
   }

   @Override
   public int ExecuteBreakButton() {
      FuncErrorGuide.ClearError();
      return 0;
   }

}
