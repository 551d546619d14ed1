/*
 * Shows the stored clerk report definitions as a scrollable list of rows, with four keys: cancel,
 * edit, delete and insert. onCreate builds the headline, the scroll area, the key bar and the
 * rows, in that order. LastTouchPos is shared by the row-selection code and the key handlers.
 * Editing or inserting opens ClerkReportSetting for a result, and the list is rebuilt when that
 * activity returns RESULT_FIRST_USER. Delete only raises a confirmation through the error guide;
 * the record is removed in ExecuteDelButton, which reaches this activity through the RspFunc
 * interface registered with DevicePGMTable.
 */
package de.gartemex.android.cashreg.pgm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.database.system.ClerkRepDefDB;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.pgm.journal.ClerkRepJournal;
import de.gartemex.android.cashreg.pgm.table.DevicePGMTable;
import de.gartemex.android.cashreg.pgm.table.RspFunc;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import de.gartemex.android.cashreg.main.define.ErrorNo;

/*************************************************
 *  Vorgangsbeschreibung: Programmieren der K-Berichte
 * 
 */

public class ClerkReportTbl extends PGMDisplay implements OnClickListener, RspFunc   
{
  /**
   * Divides the key bar width among the buttons; with DispWidth 1024 each button is (1024 - 24) /
   * 4 = 250 pixels wide.
   */
  private final int MAXKEYNO = 4;				//!< Anzahl der Tasten in der Tastenleiste
  /**
   * Holds the view ID of the highlighted row. The value 0 means no row is selected, and the Edit
   * and Delete handlers test for it.
   */
  private int LastTouchPos = 0;					//!< Zurzeit angewählter Eintrag
  private ErrorGuide PGMErrorGuide; 
  /**
   * Replaced by a fresh database read each time the rows are rebuilt and after a deletion.
   */
  List<ClerkRepDefDB.ClerkRepData> AllClerkRepData = new ArrayList<ClerkRepDefDB.ClerkRepData>();
  
  /** Wird beim ANLEGEN des Dialogs aufgerufen. 
   * @param savedInstanceState 
   */ 	
  @Override 
  public void onCreate(Bundle savedInstanceState) 
  { 
	  super.onCreate(savedInstanceState); 
     
       requestWindowFeature(Window.FEATURE_NO_TITLE); 
       getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); 
       setContentView(R.layout.main);      

       MainLayout = (RelativeLayout) findViewById (R.id.MainScreen);
       MainLayout.setBackgroundColor(-2894893);
   	   NavigationBar.DoHideSysBar(this, findViewById(R.id.MainScreen));
   	   PGMErrorGuide = new ErrorGuide(this, MainLayout);
   	   MyContext = this;
   	   // Routes DevicePGMTable callbacks such as ExecuteDelButton to this activity; onResume
   	   // registers it again after a child activity returns.
   	   DevicePGMTable.SetResponce(this);           
	   CreateHeadLine (SysMsg.GetPGMText(SysMsg.PGM_CLERK_REPORT));
	   // The scroll area gets the display height minus the headline and the key bar. The key bar
	   // is laid out BELOW the scroll area's ID, so the scroll area must exist first.
	   CreateHorizontalScrollArea (DispWidth, DispHeight - ScreenPos.HeadLineSize - ScreenPos.KeyLineSize);
	   CreateKeyButtonArea();
	   CreateClerkReportSelection();
  }
    	    
  /** Wird von Android bei Rückkehr von einer anderen Activitys aufgerufen */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) 
  {
     super.onActivityResult(requestCode, resultCode, data);
     // Only RESULT_FIRST_USER triggers a rebuild. The selection is cleared first because the
     // rebuild calls SetTouchSelect on the first row ID, and a matching old ID would reopen the
     // editor instead of highlighting the row.
     if (resultCode == RESULT_FIRST_USER)
     {
        LastTouchPos = 0;
        ScrollViewLayout.removeAllViews();
        CreateClerkReportSelection();
     }
	 // The system bar is hidden again on every return, whatever the result.
	 NavigationBar.DoHideSysBar(this, findViewById(R.id.MainScreen));
  }

  /** Tastenleiste erzeugen*/    
  private void CreateKeyButtonArea()
  {
     Button CancelButton, ItemEdit, DeleteButton, NewButton;			// Zeiger auf die Schaltflächen
     RelativeLayout.LayoutParams ButtonLayout;   		// Position der Schaltfläche
     
     KeyButtonLayout = new RelativeLayout(this);		// Neuer Bereich für die Tasten
     RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(DispWidth, ScreenPos.KeyLineSize);
     // Anchors the key bar under the scroll area, which was created earlier in onCreate.
     ScrollAreaLayout.addRule(RelativeLayout.BELOW, PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
     ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
     MainLayout.addView(KeyButtonLayout,ScrollAreaLayout);          

     //Schaltfläche Abbrechen
     CancelButton = new ExtButton(this);
     ButtonLayout = new RelativeLayout.LayoutParams((DispWidth - 24) / MAXKEYNO,ScreenPos.KeySizeHeigth);
     ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
     ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
     ButtonLayout.setMargins(8, 5, 0, 0);      
     CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
     CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
     KeyButtonLayout.addView(CancelButton,ButtonLayout);                    
     CancelButton.setOnClickListener(new OnClickListener() 
     {
        public void onClick(View arg0) 
        {
     	   (new KeyButton(MyContext)).DoKeyClick();
           finish();	// Aktiviy schließen
        }
     });      

    // Schaltfläche editieren
    ItemEdit = new ExtButton(this);
    ButtonLayout = new RelativeLayout.LayoutParams((DispWidth - 24) / MAXKEYNO,ScreenPos.KeySizeHeigth);
    ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
    ButtonLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
    ButtonLayout.setMargins(8, 5, 0, 0);
    ItemEdit.setText(SysMsg.GetPGMText(SysMsg.PGM_EDIT));
    ItemEdit.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_EDIT_ID));
    KeyButtonLayout.addView(ItemEdit,ButtonLayout);                    
    ItemEdit.setOnClickListener(new OnClickListener() 
    {
        public void onClick(View arg0) 
        {
     	   (new KeyButton(MyContext)).DoKeyClick();
     	   // Edit needs a highlighted row; without one, only the selection error is shown.
     	   if (LastTouchPos != 0)
               StartProgramming();
     	   else
     		  PGMErrorGuide.CreateError(ErrorNo.ERR_PGMSELECT);  
        }
     });      

    // Schaltfläche Löschen
    DeleteButton = new ExtButton(this);
    ButtonLayout = new RelativeLayout.LayoutParams((DispWidth - 24) / MAXKEYNO, ScreenPos.KeySizeHeigth);
    ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
    ButtonLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_EDIT_ID));
    ButtonLayout.setMargins(8, 5, 0, 0);
    DeleteButton.setText(SysMsg.GetPGMText(SysMsg.PGM_DEL));
    DeleteButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_DEL_ID));
    KeyButtonLayout.addView(DeleteButton,ButtonLayout);                    
    DeleteButton.setOnClickListener(new OnClickListener() 
    {
        public void onClick(View arg0) 
        {
     	   (new KeyButton(MyContext)).DoKeyClick();
           PGMErrorGuide.ClearError();
           if (LastTouchPos == 0)	// Trifft der Fall nicht ein, wurde das Programm falsch aufgerufen 
       	      PGMErrorGuide.CreateError(ErrorNo.ERR_PGM_NOLINESELECT);     		     
     	   else // Sicherheitsabfrage vor dem Löschen
     	   {      			      
			   // Shows only a confirmation prompt here; ExecuteDelButton performs the actual
			   // deletion.
			   PGMErrorGuide.CreateError(ErrorNo.ERR_PGM_DEL_CONFIRM);     					
     	   }
        }
     });

    // Schaltfläche Hizufügen
    NewButton = new ExtButton(this);
    ButtonLayout = new RelativeLayout.LayoutParams((DispWidth - 24) / MAXKEYNO, ScreenPos.KeySizeHeigth);     
    ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
    ButtonLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_DEL_ID));
    ButtonLayout.setMargins(8, 5, 0, 0);
    NewButton.setText(SysMsg.GetPGMText(SysMsg.PGM_INSERT));
    NewButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_NEW_ID));
    KeyButtonLayout.addView(NewButton,ButtonLayout);                    
    NewButton.setOnClickListener(new OnClickListener() 
    {
        public void onClick(View arg0) 
        {           
        	(new KeyButton(MyContext)).DoKeyClick();
        	PGMErrorGuide.ClearError();
        	Intent i = new Intent(MainActivity.getMainContext(), ClerkReportSetting.class);            
            // RepDataID 0 requests a new record, while StartProgramming passes the selected row's
            // database record number.
            i.putExtra("RepDataID", 0);
            // Insert and edit both use request code 1, and onActivityResult checks only the result
            // code.
            startActivityForResult(i, 1);
        }
     });      
  } 
    
  /** erzeugt die Auswahlliste mit allen K-Berichten */
  private void CreateClerkReportSelection()
  {
	  RegView MsgView;						
	  int LastID;								    	  
      StringBuffer MsgString;  
      ClerkRepDefDB.ClerkRepData RepData;
      
      AllClerkRepData = (new ClerkRepDefDB()).GetAllClerkRepData();
	  Iterator<ClerkRepDefDB.ClerkRepData> ite = AllClerkRepData.iterator();	// Iterator für die ScrollArea
	  // Row IDs start one past EndID and increase by one per row, so three reports get EndID+1 to
	  // EndID+3.
	  LastID = PGMScreenIds.GetScreenID(PGMScreenIds.EndID) + 1;		// Letzte ID im aktuellen Dialog ermitteln
		      
	  while(ite.hasNext()) 
	  {				
		  MsgView = new RegView(this);						//Neue Zeile erzeugen
          MsgString = new StringBuffer(24);
          RepData = ite.next();                             // Menüeintrag lesen 
          MsgString.append(RepData.Text.trim());
          // Pads the trimmed text to 24 characters. A 5-character name gets 19 spaces, and longer
          // names are left as they are.
          for(int i = MsgString.length(); i < 24; i++)		// Menüeintrag auffüllen
        	  MsgString.append(' ');			    	  
          MsgView.setOnClickListener(this);
          MsgView.setTextSize(ScreenPos.SelectTextHigth);
          MsgView.setText(MsgString);         
          MsgView.setId(LastID++);
          // Stores the name without the padding that was added for display.
          MsgView.DetailItem.ItemName = MsgString.toString().trim();
          // DispDtl carries the database record number that the edit and delete paths read back.
          MsgView.DispDtl = RepData.DBRecNo; 
          ScrollViewLayout.addView(MsgView,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT)); 
	  }
	  // Highlights the first row. With no reports, no view has that ID, so nothing is selected and
	  // LastTouchPos stays 0.
	  SetTouchSelect(PGMScreenIds.GetScreenID (PGMScreenIds.EndID) + 1);     // Zeiger auf den ersten Eintrag
		      
  }
  
  /** Starten des Programmierdialogs */
  private void StartProgramming()
  {
	  // Relies on LastTouchPos naming an existing row, which the Edit handler and SetTouchSelect
	  // check before calling.
	  RegView TouchView = (RegView) ScrollViewLayout.findViewById(LastTouchPos);
      Intent i = new Intent(MainActivity.getMainContext(), ClerkReportSetting.class);            
      i.putExtra("RepDataID", TouchView.DispDtl);
      startActivityForResult(i, 1);
  }
  
  /** Touch Selektion setzen
   * @param ID ID der anzuzeigenden View die selektiert werden soll.
   *  */
  private void SetTouchSelect(int  ID)
  { 
	  RegView TouchView, LastView;
	  
	  // A tap on the row that is already highlighted opens the editor. A tap on any other row only
	  // moves the highlight.
	  if (LastTouchPos == ID)
		  StartProgramming();
	  else
	  {      		
	      // The previous row gets the screen background from onCreate and black text. The new
	      // row gets the reverse: black background with white text.
	      if (LastTouchPos != 0) // War eine aktuelle ID vorhanden
	      {               
	    	  LastView = (RegView) ScrollViewLayout.findViewById(LastTouchPos);
	    	  if (LastView != null)
	    	  {
	    		  LastView.setBackgroundColor(-2894893);
	    		  LastView.setTextColor(Color.BLACK);
	    	  }
	    	  // Cleared before the new lookup, so an ID with no view leaves nothing selected.
	    	  LastTouchPos = 0;
	      }       
	      TouchView = (RegView) ScrollViewLayout.findViewById(ID);
	      if (TouchView != null)
	      {
	    	  TouchView.setBackgroundColor(Color.BLACK);
	    	  TouchView.setTextColor(Color.WHITE);    	  
	    	  LastTouchPos = ID;
	      }
	  }      
  }  

  @Override
  public void onResume() 
  {	  
	  super.onResume();
	  DevicePGMTable.SetResponce(this);	  	  
  }

  /** Elementselektion ändern */
  public void onClick(View v) 
  {
	  (new KeyButton(MyContext)).DoKeyClick();      	      	     
      // The tapped row's view ID becomes the new selection target.
      SetTouchSelect(v.getId());
  }
  
  public int ExecuteScanner(String EANCode)
  {
	  // Scanner, Dallas and NFC input are all refused in this dialog with ERR_WRONGMODE.
	  return(ErrorNo.ERR_WRONGMODE);
 }

  public int ExecuteDallasKey(String DallasID)
 {
	 return(ErrorNo.ERR_WRONGMODE);
 }
  
  public int ExecuteNFCKey(String NFCID)
  {
	  return(ErrorNo.ERR_WRONGMODE);
  }

 public Context GetMainContext ()
 {
	return this;
 } 
 
 public RelativeLayout GetMainLayout()
 {
      return MainLayout;
 }
 
 /**
  * Deletes the highlighted report after the confirmation. It writes a journal entry and then
  * removes the database record, rebuilds the rows, or closes the dialog when none remain. When no
  * row is selected, the lookup finds nothing and nothing changes. It returns 0 in every case.
  */
 public int ExecuteDelButton()
 {
	 RegView LastView; 
	 	 
	 PGMErrorGuide.ClearError(); 
	 LastView = (RegView) ScrollViewLayout.findViewById(LastTouchPos);	 
     if (LastView != null)
     {	    	
    	 // The rows are cleared while LastView is still held, so its record number remains
    	 // readable below.
    	 ScrollViewLayout.removeAllViews();
    	 // A DispDtl of 0 has no database record, so only the list is rebuilt.
    	 if (LastView.DispDtl != 0) // Existiert ein Datensatz
    	 {
    	    (new ClerkRepJournal()).StoreClerkRepDelete(LastView.DispDtl, MyContext);
    	    (new ClerkRepDefDB()).DeleteData(LastView.DispDtl);
    	 }
    	 // Reset so that the rebuild highlights the first row instead of treating it as a second
    	 // tap.
    	 LastTouchPos = 0;
         AllClerkRepData = (new ClerkRepDefDB()).GetAllClerkRepData();
     	 // When the last report is deleted, the dialog closes instead of showing an empty list.
     	 if (AllClerkRepData.size() > 0)
     		 CreateClerkReportSelection();
     	 else
     		 finish();
     }
	 return(0);
 }
 
 public int ExecuteBreakButton()
 {
	// Dismissing the confirmation only clears the message and leaves the selection in place.
	PGMErrorGuide.ClearError(); 
	return(0);
 }
}
