/*
 * Lists the clerks for programming: a fixed new-entry row first, then one row per stored clerk
 * showing the right-aligned clerk number and the name. Rows use the same selection scheme as the
 * report list: the first tap highlights a row and a second tap, or the Edit key, opens
 * ClerkSetting with the row's clerk number. A Dallas key or an NFC tag delivered through the
 * RspFunc callbacks opens ClerkSetting directly for the clerk found by that key. onNewIntent reads
 * NFC tag IDs as hex text and forwards them to a handler in MainActivity. A RESULT_FIRST_USER
 * return from ClerkSetting rebuilds the list.
 */
package de.gartemex.android.cashreg.pgm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.database.system.ClerkDB;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.Library;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.main.pgm.ClerkDataPGM;
import de.gartemex.android.cashreg.pgm.table.DevicePGMTable;
import de.gartemex.android.cashreg.pgm.table.RspFunc;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import de.gartemex.android.cashreg.main.define.ErrorNo;

/*************************************************
 *  Vorgangsbeschreibung: Programmieren der Verkäufer
 */
public class ClerkTable extends PGMDisplay implements OnClickListener, RspFunc 
{
  /**
   * Two buttons share the bar; with a width of 1024 each is (1024 - 24) / 2 = 500 pixels wide.
   */
  private final int MAXKEYNO = 2; /*!< Anzahl der Tasten in der Tastenleiste */
  /**
   * The value 0 means nothing is selected. The new-entry row uses EndID, and clerk rows use
   * EndID+1 and above.
   */
  private int LastTouchPos = 0; /*!< Zurzeit angewählter Clerk */
  private ErrorGuide ClerkErrorGuide; /*!< GuideError Handler */
  
  /**
   * Gates NFC foreground dispatch in onPause and onResume. When it is true, mAdapter and
   * mPendingIntent must be set.
   */
  private boolean m_bEnable = false;
  private NfcAdapter mAdapter=null;
  private PendingIntent mPendingIntent=null;
  private Tag mytag;
  /**
   * Created on the first tag read and reused for each later one.
   */
  private ToneGenerator mTone=null; ///< Töne abspielen
  
  /** Wird beim ANLEGEN des Dialogs aufgerufen.*/ 	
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
 	 ClerkErrorGuide = new ErrorGuide(this, MainLayout);
     MyContext = this;
     CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_ALLCLERK));
     CreateHorizontalScrollArea(DispWidth, DispHeight - ScreenPos.HeadLineSize - ScreenPos.KeyLineSize);
     CreateKeyButtonArea(DispWidth, ScreenPos.KeyLineSize);
     CreateClerkList();
     // Registers this activity for DevicePGMTable callbacks; onResume repeats this after a child
     // activity returns.
     DevicePGMTable.SetResponce(this);    
  }
  
  /** NFC Key erfassen. */
  @Override
  protected void onNewIntent(Intent sntIn)
  {
    super.onNewIntent(sntIn);
  	char[] NFC_ID = new char[20];
  	StringBuffer MyID = new StringBuffer();
  	 	
  	mytag = null;
    // Intents without a tag extra are ignored.
    mytag = (Tag) sntIn.getParcelableExtra(NfcAdapter.EXTRA_TAG);
    if (mytag != null) 
    {  	   
		// Allows two hex characters per ID byte plus a terminator, with at least 20. A 7-byte ID
		// gets 20 chars, a 16-byte ID gets 33.
		NFC_ID = new char[Math.max(20, mytag.getId().length * 2 + 1)];
		Library.hex2char(NFC_ID, mytag.getId(), mytag.getId().length, true);
		 
		// Copies characters up to the first 0 char or the end of the buffer.
		for (int i = 0; i < NFC_ID.length && NFC_ID[i] != 0; i++)
			MyID.append(NFC_ID[i]);
		
		LogCat.LogDebug(MyID.toString());
		
	    // Passes the hex ID as a StringBuffer in a what-0 message to the MainActivity.ReadNFCKey
	    // handler.
	    MainActivity.ReadNFCKey.sendMessage(MainActivity.ReadNFCKey.obtainMessage(0, MyID));
       	// Ton ausgeben
        if (mTone == null)
           mTone = new ToneGenerator(AudioManager.STREAM_SYSTEM, ToneGenerator.MAX_VOLUME);	    	
    	// Plays a tone after each tag that carried an ID.
    	mTone.startTone(25);
    }       
  }
  
  /** Wird von Android bei Rückkehr von einer anderen Activitys aufgerufen */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) 
  {
     super.onActivityResult(requestCode, resultCode, data);
     // The selection is cleared before the rebuild so that SetNewRecordInfo's SetTouchSelect
     // highlights the new-entry row instead of opening the editor for it.
     if (resultCode == RESULT_FIRST_USER)
     {
        LastTouchPos = 0;
        ScrollViewLayout.removeAllViews();
        CreateClerkList();
     }
	 NavigationBar.DoHideSysBar(this, findViewById(R.id.MainScreen));
  }
  
  @Override
  public void onPause()
  {
	  // Dispatch is turned off before super.onPause, mirroring onResume.
	  if (m_bEnable) mAdapter.disableForegroundDispatch(this);	  
	  super.onPause();
  }
  
  @Override
  public void onResume() 
  {	  
	  // The null filter and tech lists send every tag to this activity while it is in the
	  // foreground.
	  if (m_bEnable) mAdapter.enableForegroundDispatch(this, mPendingIntent, null, null);	  	  
	  DevicePGMTable.SetResponce(this);	  
	  super.onResume();
  }
  
  /** Tastenleiste erzeugen */
  private void CreateKeyButtonArea(int Width, int Height)
  { 
     RelativeLayout.LayoutParams ButtonLayout, ScrollAreaLayout;
     Button CancelButton, ItemEdit;
     
     KeyButtonLayout = new RelativeLayout(this);
     ScrollAreaLayout = new RelativeLayout.LayoutParams(Width, Height);      
     ScrollAreaLayout.addRule(RelativeLayout.BELOW, PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
     ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
     MainLayout.addView(KeyButtonLayout,ScrollAreaLayout);          

     //Schaltfläche Abbrechen
     CancelButton = new ExtButton(this);
     ButtonLayout = new RelativeLayout.LayoutParams((Width - 24) / MAXKEYNO,ScreenPos.KeySizeHeigth);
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
           finish();	// Aktiviy schliessen
        }
     });
     
     // Schaltfläche editieren
     ItemEdit = new ExtButton(this);
     ButtonLayout = new RelativeLayout.LayoutParams((Width - 24) / MAXKEYNO,ScreenPos.KeySizeHeigth);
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
      	   // Because the list build highlights the new-entry row, Edit on a fresh list opens that
      	   // row. The error appears only when no row is highlighted.
      	   if (LastTouchPos != 0)
                   StartProgramming();
      	   else
      		   ClerkErrorGuide.CreateError(ErrorNo.ERR_PGMSELECT);      		   
         }
     }); 
     
  }
  
  
  /** Clerk Liste erzeugen */
  private void CreateClerkList()
  {
	  Iterator<ClerkDB.ClerkPGMData> ite = null;		// Iterator für die ScrollArea
	  RegView ItemView;
	  ClerkDB.ClerkPGMData ClerkData;
	  ClerkDB ClerkDataBase;
	  ClerkDataPGM ClerkPGM;
	  StringBuffer ClerkNo = null;
	  String ClerkNoString;
	  int len;
	  int LastID;						// Zuletzt belegte ID in der aktuellen MDI
	      
      // Clerk Daten einlesen
	  List<ClerkDB.ClerkPGMData> AllClerkData = new ArrayList<ClerkDB.ClerkPGMData>();
	  ClerkDataBase = new ClerkDB();
	  AllClerkData = ClerkDataBase.GetAllClerks();
	  ite = AllClerkData.iterator();
	  // Clerk rows take IDs from EndID+1. The new-entry row keeps EndID itself.
	  LastID = PGMScreenIds.GetScreenID(PGMScreenIds.EndID) + 1;		// Letzte ID im aktuellen Dialog ermitteln
	  
	  // Adds the new-entry row above the clerks and highlights it.
	  SetNewRecordInfo();
      while(ite.hasNext()) 
      {										//Neuen Clerk erzeugen
           ItemView = new RegView(this);		// Neue Zeile              	
           ClerkNo = new StringBuffer(6);
           ClerkNoString = new String();
           ClerkData = ite.next();                             // naechsten Eintrag lesen
           ClerkPGM = new ClerkDataPGM();
           ClerkPGM.ReadPGM(ClerkData.ClerkPGM);
           // Service-Verkäufer nur anzeigen, wenn der angemeldete Verkäufer selbst Service-Verkäufer ist
           if ((ClerkPGM.IsClerkService()) && (!CurrentClerk.getInstance().IsClerkService()))
        	   continue;
           // Skipped service clerks take no ID because the continue comes before LastID++, so the
           // shown rows stay consecutive. The six spaces form the field that the number is
           // right-aligned into.
           ClerkNo.append("      ");
           ClerkNoString = ClerkData.SecretNo.toFormatedString(6);
           // Right-aligns the trimmed number. For "42", len is 4 and the replace fills positions
           // 4–5, giving "    42".
           len = 6 - ClerkNoString.trim().length();
           ClerkNo.replace(len, ClerkNoString.trim().length() + len, ClerkNoString.trim());
           ItemView.setOnClickListener(this);
           ItemView.setTextSize(ScreenPos.SelectTextHigth);
           // Row text is the 6-character number, three spaces, then the name.
           ItemView.setText(ClerkNo.toString() + "   " + ClerkData.ClerkName);
           ItemView.DispDtl = ClerkData.DBRecNo;
           ItemView.setId(LastID++);
           // RndCode keeps the 6-character formatted number that StartProgramming sends as
           // ClerkNo.
           ItemView.DetailItem.RndCode = ClerkData.SecretNo.toFormatedString(6);
           ScrollViewLayout.addView(ItemView,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
      }	   
  }
  
  /** Legt die Zeile für neue Verkäufer an*/
  private void SetNewRecordInfo()
  {
      RegView ItemView;
      StringBuffer NewEntry;
		  
	  ItemView = new RegView(this);
	  NewEntry = new StringBuffer(24);
	  NewEntry.append(SysMsg.GetPGMText(SysMsg.PGM_NEWENTRY));
	  // Pads the label to 24 characters, as the clerk rows do with their names.
	  for(int i = NewEntry.length(); i < 24; i++)
		  NewEntry.append(' ');
	  ItemView.setOnClickListener(this);
      ItemView.setTextSize(ScreenPos.SelectTextHigth);
      // Dashes stand in the number column, because this row has no clerk.
      ItemView.setText("----   " + NewEntry);
      // DispDtl 0 marks the row as having no database record.
      ItemView.DispDtl = 0;
      ItemView.setId(PGMScreenIds.GetScreenID(PGMScreenIds.EndID));
      ScrollViewLayout.addView(ItemView,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
      // LastTouchPos must not already equal EndID here; otherwise this call opens the editor
      // instead of highlighting.
      SetTouchSelect(ItemView.getId());	  		      
  }
  
  /** setzt den selektierten Eintrag 
   * @param ID zu selektierende View
   */
  private void SetTouchSelect(int ID)
  { 
	  RegView TouchView, LastView;
	  
	  // A second tap on the highlighted row opens ClerkSetting.
	  if (LastTouchPos == ID)
		  StartProgramming();
	  else
	  {
	      if (LastTouchPos != 0) // War eine aktuelle ID vorhanden
	      {               
	    	  LastView = (RegView) ScrollViewLayout.findViewById(LastTouchPos);// Vorhergehende View farblich zurücksetzen
	    	  if (LastView != null)
	    	  {
	    		  LastView.setBackgroundColor(-2894893);
	    		  LastView.setTextColor(Color.BLACK);
	    	  }
	    	  LastTouchPos = 0;
	      }       
	      // The previous row gets the screen background from onCreate and black text. The new
	      // row gets black background with white text.
	      TouchView = (RegView) ScrollViewLayout.findViewById(ID);
	      if (TouchView != null)
	      {
	    	  TouchView.setBackgroundColor(Color.BLACK);
	    	  TouchView.setTextColor(Color.WHITE);    	  
	    	  LastTouchPos = ID;
	      }
	  }
         
  }
  
  /** Programmieren der Verkäufer starten*/
  private void StartProgramming()
  {
      RegView TouchView;

      // Relies on LastTouchPos naming an existing row, which callers check first.
      TouchView = (RegView) ScrollViewLayout.findViewById(LastTouchPos);
	  Intent i = new Intent(MainActivity.getMainContext(), ClerkSetting.class);            
      // ClerkSetting receives the row's formatted clerk number under the key ClerkNo.
      i.putExtra("ClerkNo", TouchView.DetailItem.RndCode);
      startActivityForResult(i, 1);
  }
  
  public void onClick(View v) 
  {
	  // Unlike the key buttons, a row tap plays no key click here.
	  SetTouchSelect(v.getId());	      
  }  
   
  public int ExecuteScanner(String EANCode)
  {
	  // Scanner input is refused in this dialog.
	  return(ErrorNo.ERR_WRONGMODE);
 }
  
  public int ExecuteDallasKey(String DallasID)
  {
	  ClerkDB CurClerk;
	  ClerkDB.ClerkPGMData ClerkData;
	
      // Blank IDs are ignored and return 0.
      if (DallasID.trim().length() == 0)
    	  return(0);
      
      CurClerk = new ClerkDB();
	  ClerkData = new ClerkDB.ClerkPGMData();
	  // The lookup's return value replaces the object passed in, and that returned object supplies
	  // the clerk number below.
	  ClerkData = CurClerk.GetClerkByDallasID(DallasID, ClerkData);
	   Intent i = new Intent(MainActivity.getMainContext(), ClerkSetting.class);            
       // The clerk number is formatted to 4 places here, while the list rows use 6.
       i.putExtra("ClerkNo", ClerkData.SecretNo.toFormatedString(4));
       i.putExtra("DallasID", DallasID);
       // NFCID is sent empty so that ClerkSetting receives only the Dallas key.
       i.putExtra("NFCID", "");
       startActivityForResult(i, 1);          
	   
	  return(0);
 }

 public int ExecuteNFCKey(String NFCID)
 {
	 ClerkDB CurClerk;
	  ClerkDB.ClerkPGMData ClerkData;
	
      if (NFCID.trim().length() == 0)
    	  return(0);
      
      CurClerk = new ClerkDB();
	  ClerkData = new ClerkDB.ClerkPGMData();
	  // Same lookup as the Dallas path, but keyed on the NFC ID.
	  ClerkData = CurClerk.GetClerkByNFCID(NFCID, ClerkData);
	   Intent i = new Intent(MainActivity.getMainContext(), ClerkSetting.class);            
       i.putExtra("ClerkNo", ClerkData.SecretNo.toFormatedString(4));
       i.putExtra("NFCID", NFCID);
       // DallasID is sent empty so that only the NFC key is passed on.
       i.putExtra("DallasID", "");
       startActivityForResult(i, 1);          
	   
	  return(0);
 }
 
 public Context GetMainContext ()
 {
	return this;
 } 
 
 public RelativeLayout GetMainLayout()
 {
      return MainLayout;
 }
 
 public int ExecuteDelButton()
 {
	 // The delete callback does nothing in this dialog and returns 0.
	 return(0);
 }
 
 public int ExecuteBreakButton()
 {
	 // The break callback likewise does nothing and returns 0.
	 return(0);
 }
}
