/*
 * Lists each shop report definition read from ShopRepDefDB as a row, where the user picks one and
 * edits, deletes or adds definitions in the ShopReportSetting screen. Each row keeps its record
 * number, DBRecNo, in DispDtl, and the editor and the delete path use that number, not the row
 * text. LastTouchPos is shared by the rows and the four buttons and holds the highlighted row's
 * view ID, with 0 meaning none. ExecuteDelButton writes a journal entry and removes the record. It
 * then rebuilds the list, or closes the screen when no definitions remain.
 */
package de.gartemex.android.cashreg.pgm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.database.system.ClerkRepDefDB;
import de.gartemex.android.cashreg.database.system.ShopRepDefDB;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.pgm.journal.ShopRepJournal;
import de.gartemex.android.cashreg.pgm.table.DevicePGMTable;
import de.gartemex.android.cashreg.pgm.table.RspFunc;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import de.gartemex.android.cashreg.main.define.ErrorNo;

// Programmiertabelle für die Shopreports
public class ShopReportTbl extends PGMDisplay implements View.OnClickListener, RspFunc{
	/**
	 * Number of bottom-bar buttons, used to split the display width among them.
	 */
	private final int MAXKEYNO = 4;
	/**
	 * A view ID, not an index; 0 makes Edit and Delete report that no line is selected.
	 */
	private int LastTouchPos = 0;  // zuletzt gedrueckte Position
	private ErrorGuide	PGMErrorGuide;			// Fehlerhinweis
	/**
	 * Rows as last read; ShopRepDefDB returns them with the ClerkRepDefDB.ClerkRepData element
	 * type.
	 */
	List<ClerkRepDefDB.ClerkRepData> 			AllShopRepData	= new ArrayList<ClerkRepDefDB.ClerkRepData>();

	
	/** Called when the activity is first created. */
    @Override
public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);	//Full Screen

        setContentView(R.layout.main);
      	
        MainLayout = (RelativeLayout)findViewById(R.id.MainScreen);
      // Bildschirm loeschen
    	MainLayout.setBackgroundColor(-2894893);
    	NavigationBar.DoHideSysBar(this, findViewById(R.id.MainScreen));

    	// Fehlermeldungen
    	PGMErrorGuide	= new ErrorGuide(this, MainLayout);


    	MyContext = this;

    	// Sets the size before any area is built, because the list height and the button widths
    	// below use DispWidth and DispHeight.
    	DispWidth = ScreenPos.MAXSCREEN_WIDTH;
        DispHeight = ScreenPos.MAXSCREEN_HEIGTH;   	
        if (ScreenPos.IsCalcDisplay)
        {
        	// With IsCalcDisplay the height becomes PGMScreenHeigth, and the list height shrinks
        	// with it.
        	DispHeight = ScreenPos.PGMScreenHeigth;
        }

    	
        // Makes this screen the receiver of the RspFunc callbacks, including ExecuteDelButton.
        DevicePGMTable.SetResponce(this);
	 	
        CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_SHOPREPORT));
        CreateHorizontalScrollArea(DispWidth, DispHeight - ScreenPos.HeadLineSize - ScreenPos.KeyLineSize);
        CreateKeyButtonArea();
        
        // Builds the rows last; with LastTouchPos still 0 the first row ends up highlighted.
        CreateClerkReportSelection();
    }
    
    // wenn von der Eingabemaske zurueck gekommen wird
  	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent 	data)
  	{
  		super.onActivityResult(requestCode, resultCode, data);

  		// Daten wurden geaendert
  		if (resultCode == RESULT_FIRST_USER)
  		{
            // Reset before the rebuild, or SetTouchSelect on the first row ID would find it
            // already selected and open the editor again.
            LastTouchPos = 0;
  			ScrollViewLayout.removeAllViews();
  			CreateClerkReportSelection();
  		}
    	// Runs for every result, whether or not the list was rebuilt.
    	NavigationBar.DoHideSysBar(this, findViewById(R.id.MainScreen));
  	}
  	
	/**
	 * Puts Cancel, Edit, Delete and New in a bar under the scroll area, each placed RIGHT_OF the
	 * previous button's ID. Each is (DispWidth-3*8)/MAXKEYNO wide, so a width of 1024 gives
	 * (1024-24)/4 = 250 pixels, with an 8-pixel left margin.
	 */
	private void CreateKeyButtonArea()
	{
		// Button Bereich	
		KeyButtonLayout	= new RelativeLayout(this);
		RelativeLayout.LayoutParams ScrollAreaLayout	= new RelativeLayout.LayoutParams(DispWidth, ScreenPos.KeyLineSize);
		ScrollAreaLayout.addRule(RelativeLayout.BELOW, PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
		ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);

		MainLayout.addView(KeyButtonLayout, ScrollAreaLayout);

		final Button	CancelButton = new ExtButton(this);
		RelativeLayout.LayoutParams ButtonLayout	= new RelativeLayout.LayoutParams((DispWidth-3*8)/MAXKEYNO, ScreenPos.KeySizeHeigth);
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
		ButtonLayout.setMargins(8, 5 ,0, 0);

		CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
		CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
		KeyButtonLayout.addView(CancelButton, ButtonLayout);

		CancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {  			
				(new KeyButton(MyContext)).DoKeyClick();
				// Leaves the screen without setting a result code.
				finish();
			}
		});

		final Button	ItemEdit = new ExtButton(this);
		RelativeLayout.LayoutParams EditLayout	= new RelativeLayout.LayoutParams((DispWidth-3*8)/MAXKEYNO, ScreenPos.KeySizeHeigth);
		EditLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
		EditLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
		EditLayout.setMargins(8, 5, 0, 0);

		ItemEdit.setText(SysMsg.GetPGMText(SysMsg.PGM_EDIT));
		ItemEdit.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_EDIT_ID));
		KeyButtonLayout.addView(ItemEdit, EditLayout);

		ItemEdit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {  			
				(new KeyButton(MyContext)).DoKeyClick();
				// Edit only acts on a highlighted row; otherwise it shows ERR_PGMSELECT.
				if (LastTouchPos != 0)
				{
					StartProgramming(); 				
				}
				else
				{
					PGMErrorGuide.CreateError(ErrorNo.ERR_PGMSELECT);
				}
			}
		});

		final Button	DeleteButton = new ExtButton(this);
		RelativeLayout.LayoutParams DeleteLayout	= new RelativeLayout.LayoutParams((DispWidth-3*8)/MAXKEYNO, ScreenPos.KeySizeHeigth);
		DeleteLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
		DeleteLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_EDIT_ID));
		DeleteLayout.setMargins(8, 5 , 0, 0);

		DeleteButton.setText(SysMsg.GetPGMText(SysMsg.PGM_DEL));
		DeleteButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_DEL_ID));
		KeyButtonLayout.addView(DeleteButton, DeleteLayout);

		// Loeschen der Taste
		DeleteButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {  			
				(new KeyButton(MyContext)).DoKeyClick();
				PGMErrorGuide.ClearError();
				// Only raises a message: ERR_PGM_NOLINESELECT without a selection, or
				// ERR_PGM_DEL_CONFIRM with one, while the record is removed in ExecuteDelButton.
				if (LastTouchPos == 0)
				{
					PGMErrorGuide.CreateError(ErrorNo.ERR_PGM_NOLINESELECT);
				}
				else
				{
					PGMErrorGuide.CreateError(ErrorNo.ERR_PGM_DEL_CONFIRM);
				}
			}
		});

		final Button	NewButton = new ExtButton(this);
		RelativeLayout.LayoutParams NewLayout	= new RelativeLayout.LayoutParams((DispWidth-3*8)/MAXKEYNO, ScreenPos.KeySizeHeigth);
		NewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
		NewLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_DEL_ID));
		NewLayout.setMargins(8, 5 , 0, 0);

		NewButton.setText(SysMsg.GetPGMText(SysMsg.PGM_INSERT));
		NewButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_NEW_ID));
		KeyButtonLayout.addView(NewButton, NewLayout);

		NewButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {  			
				(new KeyButton(MyContext)).DoKeyClick();
				PGMErrorGuide.ClearError();

				Intent intent = new Intent(MainActivity.getMainContext(), ShopReportSetting.class);
				// Passes record number 0 where Edit passes the selected row's DispDtl;
				// ExecuteDelButton also treats 0 as having no record to delete.
				intent.putExtra("RepDataID",0);
				// Request code 1 is not checked on return; only RESULT_FIRST_USER triggers a
				// rebuild.
				startActivityForResult(intent, 1);
			}
		});
	}

    /**
     * Reads all shop report definitions and adds one clickable RegView per record, with
     * consecutive IDs from one above the EndID screen ID, then highlights the first row. With no
     * records no view is found, so LastTouchPos stays 0.
     */
    private void CreateClerkReportSelection()
   {
		// Datenbank lesen
		AllShopRepData = (new ShopRepDefDB()).GetAllShopRepData();
		final Iterator<ClerkRepDefDB.ClerkRepData> ite = AllShopRepData.iterator();
		int LastID = PGMScreenIds.GetScreenID(PGMScreenIds.EndID) + 1;  // erste ID
		ClerkRepDefDB.ClerkRepData RepData;
		
		while (ite.hasNext())
		{
			RegView MsgView = new RegView(this);
			StringBuffer MsgString =	new StringBuffer(24);

			RepData = ite.next();
			MsgString.append(RepData.Text.trim());
			// Pads the text to 24 characters, so "Z-Report" gets 16 spaces; longer texts stay
			// whole.
			for (int i=MsgString.length();i<24;i++)
			{
				MsgString.append(' ');
			}
			
			MsgView.setOnClickListener(this);
			MsgView.setTextSize(ScreenPos.SelectTextHigth);
			MsgView.setText(MsgString);
			
			MsgView.setId(LastID++);	// hier ID
			MsgView.DetailItem.ItemName = MsgString.toString().trim();
			// DispDtl is the record number that StartProgramming sends as RepDataID and that
			// ExecuteDelButton deletes by.
			MsgView.DispDtl = RepData.DBRecNo;

			ScrollViewLayout.addView(MsgView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
		}
		
      // The first row's ID, so the first record is the one selected.
      SetTouchSelect(PGMScreenIds.GetScreenID(PGMScreenIds.EndID) + 1);

   }

    // zur edit Maske verzweigen
    private void StartProgramming()
    {
    	// Sends the highlighted row's record number to ShopReportSetting; callers reach this only
    	// with a nonzero LastTouchPos.
    	RegView TouchView = (RegView)ScrollViewLayout.findViewById(LastTouchPos);
        Intent intent = new Intent(MainActivity.getMainContext(), ShopReportSetting.class);
        intent.putExtra("RepDataID",TouchView.DispDtl);
        startActivityForResult(intent, 1);
    }

    /**
     * A tap on the already highlighted row opens the editor. Otherwise the old row goes back to
     * the background value with black text, and the new row turns black with white text.
     * LastTouchPos keeps the new ID only if a view with that ID exists.
     */
    private void SetTouchSelect(int ID)
    {
    	if (LastTouchPos == ID)
    	{
    		StartProgramming();
    	}
    	else
    	{
    		if (LastTouchPos != 0)
    		{
    			RegView LastView = 	(RegView)ScrollViewLayout.findViewById(LastTouchPos);    			
    			if (LastView != null)
    			{
    				LastView.setBackgroundColor(-2894893);
    				LastView.setTextColor(Color.BLACK);
    			}
    			LastTouchPos = 0;
    		}
        	RegView TouchView = 	(RegView)ScrollViewLayout.findViewById(ID);
    		if (TouchView != null)
    		{
    			TouchView.setBackgroundColor(Color.BLACK);
    			TouchView.setTextColor(Color.WHITE);
    			LastTouchPos = ID;
    		}
    	}

    }

    @Override
	public void onResume() {
		super.onResume();
  	    // Registers again on every resume, so the callbacks return here whenever this screen is in
  	    // front.
  	    DevicePGMTable.SetResponce(this);		
	}

	public void onClick(View v) {
   		(new KeyButton(MyContext)).DoKeyClick();
    	SetTouchSelect(v.getId());
    }

	@Override
	public int ExecuteScanner(String EANCode) {
		return ErrorNo.ERR_WRONGMODE;  // keine Erkennung in dieser Maske
	}

	@Override
	public int ExecuteDallasKey(String DallasID) {
		return ErrorNo.ERR_WRONGMODE;  // keine Erkennung in dieser Maske
	}

	@Override
	public int ExecuteNFCKey(String NFCID) {
		return ErrorNo.ERR_WRONGMODE;  // keine Erkennung in dieser Maske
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
		PGMErrorGuide.ClearError();					// Fehlermeldung loeschen
		
        // Nothing happens if no view matches LastTouchPos, and the list then stays as it is.
        RegView LastView = 	(RegView)ScrollViewLayout.findViewById(LastTouchPos);  // zuletzt gedrueckte Pos
        if (LastView != null)
        {
			// The rows are cleared before the database change and are always rebuilt, or the
			// screen is closed, below. A DispDtl of 0 skips the journal entry and the delete, but
			// the list is still reloaded.
			ScrollViewLayout.removeAllViews();

        	// in die Journale stellen
        	if (LastView.DispDtl != 0)
        	{
        		(new ShopRepJournal()).StoreClerkRepDelete(LastView.DispDtl,MyContext);		// wird der Shopreport geloescht, in das Journal stellen	
        		(new ShopRepDefDB()).DeleteData(LastView.DispDtl);      // es wird das DB RecNo geliefert
        	}
        	LastTouchPos = 0;
        	// Reads again only to decide: with records left the list is rebuilt, with none the
        	// screen closes.
        	AllShopRepData = (new ShopRepDefDB()).GetAllShopRepData();
       		// noch welche da?
       		if (AllShopRepData.size() > 0)
       		{
       			CreateClerkReportSelection();
       		}
       		else
       		{
       			finish();
       		}
       		
        }
		return 0;
	}

	@Override
	public int ExecuteBreakButton() {
		// Only clears the message, such as a pending delete confirmation; the selection is kept.
		PGMErrorGuide.ClearError();				// Fehlermeldungen loeschen
		return 0;
	}

}
