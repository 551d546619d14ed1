/*
 * Records button presses of the register UI as semicolon-separated lines in a per-model Logger
 * folder on the SD card, and replays a chosen log by posting each recorded key to the handler of
 * the screen it came from. StoreKeyDtl appends one line per key to the file named by
 * CreateLogFileName. StartKeyLogging and StopKeyLogging reset the shared static LastSelection, so
 * the next write gets a fresh file name. Replay starts with DisplayKeyLogger, which lists the log
 * files in a pop-up; a tap stores the chosen name in LastSelection and launches KeyDebuggerExecute
 * on a pool thread. While the replay runs, IsDuringExecute stops recording, and the task waits
 * after each key until DoNextStep is set and no other work is pending.
 */
package de.gartemex.android.cashreg.tools;

import android.app.ActionBar;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.datamanagment.SDCardLib;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.WormAPI;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.ScreenID;
import de.gartemex.android.cashreg.main.define.ColoredButton;
import de.gartemex.android.cashreg.main.define.ColoredTextView;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.MainScrollView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ClerkTransDisplay;
import de.gartemex.android.cashreg.main.gui.DeptDisplay;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.main.gui.FileListDisplay;
import de.gartemex.android.cashreg.main.gui.FuncDisplay;
import de.gartemex.android.cashreg.main.gui.InfoDisplay;
import de.gartemex.android.cashreg.main.gui.ItemDisplay;
import de.gartemex.android.cashreg.main.gui.KeyPad;
import de.gartemex.android.cashreg.main.gui.MainDisplay;
import de.gartemex.android.cashreg.main.gui.PullDownDisplay;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.sepcheck.SepCheckMain;
import de.gartemex.android.cashreg.sepcheck.SepKeyPad;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;

public class KeyLogger implements View.OnClickListener {
	  /**
	   * Key type codes are written as the first field of each log line, and the replay switch uses
	   * them to pick the screen handler that receives the key.
	   */
	  public static final int KEY_NONE = 0;
	  public static final int KEY_ADDERROR = 1;
	  public static final int KEY_CLERKTRANS = 2;
	  public static final int KEY_DEPTARTMENT = 3;
	  public static final int KEY_ERRORGUIDE = 4;
	  public static final int KEY_FUNCTION  = 5;
	  public static final int KEY_GUIDANCE = 6;
	  public static final int KEY_INFODISPLAY = 7;
	  public static final int KEY_ITEM = 8;
	  public static final int KEY_KEYPAD = 9;
	  public static final int KEY_MAINDISPLAY = 10;
	  public static final int KEY_PULLDOWN = 11;
	  public static final int KEY_SETMENU = 12;
	  public static final int KEY_SEPCHECK = 13;
	  public static final int KEY_OPENCHECK = 14;
	  public static final int KEY_FILESELECT = 15;
	  public static final int KEY_DALLAS = 16;
	  public static final int KEY_SCANNER = 17;
	  public static final int KEY_ERROR = 19;
	  public static final int KEY_CustEntry = 20;
	  public static final int KEY_SEPBREAK = 21;
	  public static final int KEY_SEPCANCEL = 22;
	  public static final int KEY_SEPCASH = 23;
	  public static final int KEY_SEPCASHSEL = 24;
	  public static final int KEY_SEPKEYPAD = 25;
	  public static final int KEY_SEPKEYBOARD = 26;
	  /**
	   * For this type the view-ID field of the line holds the delay length that the replay waits
	   * for, instead of a view ID.
	   */
	  public static final int KEY_DELAYTIMER = 99;
	  /**
	   * Also returned by DisplayKeyLogger when there are no log files, so callers can tell that no
	   * list window was opened.
	   */
	  public static final int KEY_EXIT = 98;
	  
	  /**
	   * This flag is written from other threads through PerformNextStep while the replay thread
	   * polls it, which is why it is volatile. Replay clears it before each key and waits until it
	   * is true again.
	   */
	  public static volatile boolean DoNextStep = false;
	 
	  /**
	   * The KEY_EXIT case clears this flag to end the replay loop, and onPreExecute sets it again
	   * before each run.
	   */
	  static boolean DoContinue = true;
	  /**
	   * Set for the whole replay run, so StoreKeyDtl does not record the keys the replay itself
	   * triggers.
	   */
	  private  static boolean IsDuringExecute = false; 
      /**
       * Has two roles: the name of the file being written, cached by CreateLogFileName, and the
       * file picked for replay. Clearing it forces a new time-stamped name on the next write.
       */
      public static String LastSelection = "";
      /**
       * The KEY_SEPCASHSEL case sets this to the recorded function code during replay.
       * StartKeyLogging and StopKeyLogging reset it to 0.
       */
      public static int LastSelectPos = 0;
	    
	 private boolean IsStartLogging = false;
	 private Context MyContext;
	 private RelativeLayout MainLayout;
	 private RelativeLayout ActivityLayout;
	 private LinearLayout FileListWindow;
	 
	 /**
	  * Synchronized so that concurrent key events append whole lines. The line format is
	  * type;viewId;keyString;funcCode;recordNo;PGM(20);price;date plus CRLF, and the replay task
	  * parses these fields in this order.
	  */
	 public synchronized void StoreKeyDtl(KeyButton KeyDtl, int KeyType)
	 {
		 // Nothing is recorded while the logger is disabled in the settings or while a replay
		 // runs.
		 if (!GeneralSysPGM.getInstance().UseKeyLogger()) return;
		 if (IsDuringExecute) return;
		 // Logging starts lazily on the first key, but only if GeneralSysPGM.StartKeyLogger()
		 // returns true; otherwise this key is dropped and the check repeats on the next key.
		 if (!IsStartLogging)
		 {
			 if (!GeneralSysPGM.getInstance().StartKeyLogger()) return;
			 IsStartLogging=true;
		 }
		  if (KeyDtl == null) return;
		  /*
		   * Now Store in KeyLogFile
		   */
		  
		  String LogFileName = CreateLogFileName(); 
		  BufferedOutputStream LogStream;
		  File        LogFile,LogDirectory;
		  StringBuilder LogString;
		  
		  String SDCardPath = new SDCardLib().GetSDCardPath();
		  if (SDCardPath == null) return;
		  // Recording is skipped silently when the SD card path is missing or the free-memory
		  // check for 10 fails, so missing lines are the only sign of this.
		  if (!new SDCardLib().SDHasEnoughFreeMem(SDCardPath,10)) return; 
		  LogDirectory = new File(SDCardPath + "//KlarCash//"+android.os.Build.MODEL.trim()+"//Logger");
		  // The folder is SD path/KlarCash/device model/Logger, and StartKeyLogging,
		  // GetLoggerFiles and the replay task build the same path.
		  if (!LogDirectory.exists()) LogDirectory.mkdirs();
		  
		  LogFile = new File(LogDirectory , LogFileName);
		  if (!LogFile.exists())
		  {
			  try
			  {
				  // Failing to create the file raises the SD card error and loses this key.
				  LogFile.createNewFile();
			  }
			  catch (IOException e) /* write Error 87 */
		      {
			     new ErrorGuide().CreateError(ErrorNo.ERR_SD_CARD);
		         return;      
		      }	  
		  }
		  
		  LogString = new StringBuilder();
		  
		  LogString.append(String.valueOf(KeyType));
		  LogString.append(";");
		  LogString.append(String.valueOf(KeyDtl.getId()));
		  LogString.append(";");
		  LogString.append(KeyDtl.GetKeyString().trim());
		  LogString.append(";");
		  LogString.append(String.valueOf(KeyDtl.GetFunctionCode()));
		  LogString.append(";");
		  LogString.append(KeyDtl.GetFuncRecordNo());
		  LogString.append(";");
		  // The PGM value is written as a 20-wide formatted string, which the replay turns back
		  // into an int through EBCD.fromFormatedString.
		  LogString.append(KeyDtl.GetFuncPGM().toFormatedString(20));
		  LogString.append(";");
		  LogString.append(KeyDtl.GetPrice().toFormatedAmountString(null));
		  LogString.append(";");
		  LogString.append(new ClockLib().GetGuradoDate());
		  LogString.append("\r\n");
		  
		  try {
			        // Opened in append mode, so every key adds one line to the same file until
			        // LastSelection is cleared.
			        LogStream = new BufferedOutputStream(new FileOutputStream(LogFile,true));
			    try {
		                	LogStream.write(LogString.toString().getBytes());
		                	LogStream.close();
			    	} 
			      	catch (IOException e) 
		      	    {
		       		   new ErrorGuide().CreateError(ErrorNo.ERR_SD_CARD); 
		      	    }
			} 
		    catch (FileNotFoundException e1) 
		    {
			  // A missing file is only printed here, while a write failure below raises the SD
			  // card error.
			  e1.printStackTrace();
		    }
	 }
	 
	 public boolean KeyLogIsActive()
	 {
		 return IsStartLogging;
	 }
	 
	 /**
	  * Opens the file-picker window only when at least one log file exists, and caches the main
	  * context and layout that CreateFileListDisp and ClearFileListWindow use.
	  */
	 public int DisplayKeyLogger()
	 {
		 List<String> BackupFiles = GetLoggerFiles();
		 
		 if (BackupFiles.size() <= 0) return KEY_EXIT;
		 
		 MyContext = MainActivity.getMainContext();
		 ActivityLayout = MainActivity.getMainLayout();
		 
		 CreateFileListDisp(BackupFiles);
		 
		 return 0;
	 }


	 /**
	  * Returns the names of every entry in the Logger folder. The list is empty when there is no
	  * SD path, the free-memory check fails or the folder does not exist.
	  */
	 public  List<String> GetLoggerFiles()
	 {
		  String        SDCardPath;
		  List<String>  LogFiles = new ArrayList<String>();
		  
		  File        LogDirectory;
		  
		  SDCardPath = new SDCardLib().GetSDCardPath();
		  if (SDCardPath == null) return LogFiles;
		  if (!new SDCardLib().SDHasEnoughFreeMem(SDCardPath,10)) return LogFiles; 
		  LogDirectory = new File(SDCardPath + "//KlarCash//"+android.os.Build.MODEL.trim()+"//Logger");
		  if (!LogDirectory.exists()) return LogFiles;
		  
		  File[] filenames = LogDirectory.listFiles();
		  
		  for(File tmpf:filenames)
	      {
		     LogFiles.add(tmpf.getName());
	      }
		  
		  return LogFiles;
	 }
	
	 /**
	  * Clears the cached name first, so CreateLogFileName builds a new time-stamped name, and
	  * deletes any file that already has that name. Nothing is done when the logger is disabled in
	  * the settings.
	  */
	 public void StartKeyLogging()
	 {
		  String LogFileName;
		  String SDCardPath;
		  File        LogFile,LogDirectory;
		  
		  if (GeneralSysPGM.getInstance().UseKeyLogger()) 
		  {
		     IsStartLogging = true;
		     LastSelection = "";
		     LastSelectPos = 0;
		     LogFileName = CreateLogFileName();
		     SDCardPath = new SDCardLib().GetSDCardPath();
		     if (SDCardPath == null) return;
		     if (!new SDCardLib().SDHasEnoughFreeMem(SDCardPath,10)) return; 
		     LogDirectory = new File(SDCardPath + "//KlarCash//"+android.os.Build.MODEL.trim()+"//Logger");
		     if (!LogDirectory.exists()) return;
		     LogFile = new File(LogDirectory , LogFileName);
		     if (LogFile.exists())
		     {
			     LogFile.delete();
		     }
		  }
	 }
	  
	 /**
	  * LastSelection is cleared even when the logger is disabled, so the next session always gets
	  * a new file name.
	  */
	 public void StopKeyLogging()
	 {
		  if (GeneralSysPGM.getInstance().UseKeyLogger())  
		  {
		      IsStartLogging = false;
		  }
	      LastSelection = "";
          LastSelectPos = 0;
	 }
	
	 /**
	  * Called by the screens once a replayed key has been handled, which releases the replay
	  * thread's wait loop for the next line.
	  */
	 public void PerformNextStep()
	 {
		 DoNextStep = true;
	 }
	
	 public void ExecuteKeyDebugger()
	 {
		  
		 // Runs on the thread pool so that the replay's sleeps and waits do not block the screens
		 // it is driving.
		 if (GeneralSysPGM.getInstance().UseKeyLogger())  new KeyDebuggerExecute().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	 }
	
	 /**
	  * The name is made once as "LogFile" + ClockLib date + ".Log" and then reused until
	  * LastSelection is cleared. Because onClick also writes LastSelection, the chosen replay file
	  * and the recording file share this one field.
	  */
	 private String CreateLogFileName()
	 {
		  if (LastSelection.length() <= 0) 
		  {
			  LastSelection = ("LogFile"+new ClockLib().GetKeyLoggerDate()+".Log");
		  }
		  return LastSelection;
	 }

	 /**
	  * Builds a framed pop-up on the activity layout: a base-colored box, a blue inset background
	  * 4 px in, a header 8 px in, an escape key at the top right, and a scrolling vertical list
	  * with one button per file name.
	  */
	 public int CreateFileListDisp(List<String> FileNames)
	 {   
		KeyButton             FileKey;
		KeyButton             EscapeKey;
		ColoredTextView        PullDownView = new ColoredTextView(MainActivity.getMainInflator());
		ColoredButton          ButtonView = new ColoredButton(MainActivity.getMainInflator());
		RelativeLayout.LayoutParams  MainViewLayout,BackViewLayout,HeadAreaLayout, ESCLayout,ScrollAreaLayout;
			
		TextView              BackGround,HeadArea;
		String                FileName;
		
		Iterator<String>      ite;
		
		int ButtonID,PDWinPosX,PDWinPosY,PDWinWidth,PDWinHeigth;
		int ZeroPos=0;
		
		
		PDWinPosX = ScreenPos.PDWinPosX;
		PDWinPosY = ScreenPos.PDWinPosY;
		PDWinWidth = ScreenPos.PDWinWidth;
		PDWinHeigth = ScreenPos.PDWinHeigth;
		
		// In portrait mode the window height is taken from MAXSCREEN_WIDTH and the width from
		// MAXSCREEN_HEIGTH, and each is centered by halving the leftover space. For example, a
		// height constant of 720 minus 50 gives a width of 670 and PosX = (720-670)/2 = 25.
		if (MyContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			if (ModelSupport.getInstance().IsHD720Display())
			{ 
		      PDWinHeigth = ScreenPos.MAXSCREEN_WIDTH-170;
		      PDWinWidth = ScreenPos.MAXSCREEN_HEIGTH-50;;
		      PDWinPosX = (ScreenPos.MAXSCREEN_HEIGTH-PDWinWidth)/2;
		      PDWinPosY = (ScreenPos.MAXSCREEN_WIDTH-PDWinHeigth)/2;
			}
			else if (!ScreenPos.IsCalcDisplay)
			{
			   PDWinHeigth = ScreenPos.MAXSCREEN_WIDTH-900;
		       PDWinWidth = ScreenPos.MAXSCREEN_HEIGTH-100;;
		       PDWinPosX = (ScreenPos.MAXSCREEN_HEIGTH-PDWinWidth)/2;
		       PDWinPosY = (ScreenPos.MAXSCREEN_WIDTH-PDWinHeigth)/2;
			}
		}
		
	    MainLayout = new RelativeLayout(MyContext);
		MainViewLayout = new RelativeLayout.LayoutParams(PDWinWidth,PDWinHeigth);
		MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
		MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
		MainViewLayout.setMargins(PDWinPosX,PDWinPosY,0,0);
	    MainLayout.setBackgroundColor(MainActivity.GetBaseColor());
		ActivityLayout.addView(MainLayout,MainViewLayout);

		BackGround = PullDownView.GetColoredTextView(Color.BLUE);
		BackViewLayout = new RelativeLayout.LayoutParams(PDWinWidth-8,PDWinHeigth-8);
		BackViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
		BackViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
		BackViewLayout.setMargins(4,4,0,0);
		MainLayout.addView(BackGround,BackViewLayout);
		    
		HeadArea = PullDownView.GetColoredTextView(0xff87cefa);
		HeadAreaLayout = new RelativeLayout.LayoutParams(PDWinWidth-16,ScreenPos.KEYPD_CANCEL_HEIGTH);
		HeadAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
		HeadAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
		HeadAreaLayout.setMargins(8,8,0,0);
	    HeadArea.setIncludeFontPadding(false);
	    HeadArea.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
	    HeadArea.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
	    HeadArea.setId(ScreenID.GetScreenID(ScreenID.InfoViewID));
	    HeadArea.setTextSize(ScreenPos.KEYPD_TEXTSIZE);
	    HeadArea.setText(SysMsg.GetPGMText(SysMsg.PGM_FILE_SELECT));  
	    MainLayout.addView(HeadArea,HeadAreaLayout);
		    
		EscapeKey = ButtonView.GetEscapeButtom();
		ESCLayout= new RelativeLayout.LayoutParams(ScreenPos.KEYPD_CANCEL_HEIGTH,ScreenPos.KEYPD_CANCEL_HEIGTH-10);
		ESCLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
		ESCLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
		ESCLayout.setMargins(0,12,12,0);
		EscapeKey.setGravity(Gravity.CENTER);
		EscapeKey.setTextSize(ScreenPos.KEYPD_ESCTEXTSIZE);
		EscapeKey.setText("X");
		EscapeKey.setOnClickListener(this);
		EscapeKey.setId(ScreenID.GetScreenID(ScreenID.Key_C_ID));
		
	    MainLayout.addView(EscapeKey,ESCLayout);
		
		ScrollView ScrollArea = new MainScrollView(MainActivity.getMainContext(),true);
		ScrollAreaLayout = new RelativeLayout.LayoutParams(PDWinWidth-16,PDWinHeigth-ScreenPos.KEYPD_CANCEL_HEIGTH-10);
		ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
		ScrollAreaLayout.setMargins(8,ScreenPos.KEYPD_MARGINTOP,ZeroPos,ZeroPos);
		// ZeroPos is 0, so this passes false and the scrollbar stays visible.
		ScrollArea.setScrollbarFadingEnabled(ZeroPos != 0);
	    MainLayout.addView(ScrollArea, ScrollAreaLayout);
	    
	    FileListWindow = new LinearLayout(MainActivity.getMainContext());
	    FileListWindow.setOrientation(LinearLayout.VERTICAL);
	    ScrollArea.addView(FileListWindow,new ActionBar.LayoutParams(PDWinWidth-20,ActionBar.LayoutParams.MATCH_PARENT));
	    
	    ite = FileNames.iterator();
	    // File buttons get consecutive IDs starting at ItemButtonID, so onClick can find each one
	    // again by ID inside FileListWindow.
	    ButtonID = ScreenID.GetScreenID(ScreenID.ItemButtonID);
        while (ite.hasNext())
        {
		    FileKey = ButtonView.GetColoredButtom(0xffbfefff);
		    FileKey.setId(ButtonID++);
		    FileName = ite.next();
		    FileKey.SetKeyString(FileName);
		    FileKey.setText("  " + FileKey.GetKeyString().trim());
		    // Long names get a smaller font. A name of 35 characters is over 29 but not over 39,
		    // so it is drawn at FILETEXTSIZE-10.
		    if (FileKey.GetKeyString().trim().length() > 39) 
		    	FileKey.setTextSize(ScreenPos.FILETEXTSIZE-20);
		    else 
		    if (FileKey.GetKeyString().trim().length() > 29) 
		    	FileKey.setTextSize(ScreenPos.FILETEXTSIZE-10);
		    else 
		    	FileKey.setTextSize(ScreenPos.FILETEXTSIZE);
		    FileKey.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		    FileKey.setOnClickListener(this);
		    FileKey.SetFunctionCode(FuncCode.FC_RESTORE_START);
		    FileListWindow.addView(FileKey, new RelativeLayout.LayoutParams(PDWinWidth-20,90));
         }

        return 0;
	 }

	public static boolean IsExecuting() {
		return IsDuringExecute;
	}

	/**
	 * Depends on CreateFileListDisp having run first, because MainLayout and ActivityLayout are
	 * only set up there and in DisplayKeyLogger.
	 */
	public void ClearFileListWindow() 
    {
	   	  MainLayout.removeAllViews();
		  ActivityLayout.removeView(MainLayout);
    }
	
	@Override
	public void onClick(View v) 
	{
		 KeyButton            FileKey;
		
		 // The escape key only closes the list, and no replay starts.
		 if (v.getId() == ScreenID.GetScreenID(ScreenID.Key_C_ID))
		 {
           ClearFileListWindow();
		   return;
		 }
		 
	     // Any other click comes from a file button, whose stored key string is the file name that
	     // the replay task opens through LastSelection.
	     FileKey = (KeyButton)FileListWindow.findViewById(v.getId());
		 LastSelection = FileKey.GetKeyString();
		 
		 ClearFileListWindow();
	     ExecuteKeyDebugger();
	}
	
	 /**
	  * Static nested task, so it shares state with the recording side only through the static
	  * fields DoNextStep, DoContinue, IsDuringExecute, LastSelection and LastSelectPos.
	  */
	 private static class KeyDebuggerExecute extends AsyncTask<Void,Void, Void> {

		 @Override
		 protected void onPreExecute() 
		 {
			 // Setting this before the background work starts stops StoreKeyDtl from recording
			 // keys that the replay posts.
			 IsDuringExecute = true;
			 DoContinue = true;
			 try {
			      Thread.sleep(500);
			      } catch (Exception e) {
				     e.printStackTrace();
			      }
		 }
	     
		 @Override
		 protected Void doInBackground(Void... params) 
		 {
			  File        DebugFile,DebugDirectory;
			  InputStreamReader LogStream;
			  String        ReadString = " ";
			  // Stays true while lines carry the trailing date field; the first line without one
			  // switches it off, and later lines are not expected to have it.
			  boolean		IsExtended = true;
			  
			  Scanner       KeyScanner;
			  Message  		msg; 
			  
			  String SDCardPath = new SDCardLib().GetSDCardPath();
			  if (SDCardPath == null) return null;
			  
			  DebugDirectory = new File(SDCardPath + "//KlarCash//"+android.os.Build.MODEL.trim()+"//Logger");
			  DebugFile = new File(DebugDirectory , LastSelection);
				
				try 
				{
					    LogStream = new InputStreamReader(new FileInputStream(DebugFile));
					    BufferedReader buffreader = new BufferedReader(LogStream);
					    
						while ((ReadString != null) && (DoContinue) )
						{
						  int KeyType, KeyView,KeyFuncCode,KeyPGM;
						  String KeyString;
						  
						  EBCD  mKeyPGM; 

						  ReadString = buffreader.readLine();
						  if (ReadString == null) break;
						  if (ReadString.length() == 0) continue;
						  // Lines starting with # are skipped after a 10 ms pause, and empty lines
						  // are skipped without a pause.
						  if (ReadString.startsWith("#")) 
						  {
							  try {
								     Thread.sleep(10);
							      } catch (InterruptedException e) {
									e.printStackTrace();
								  }
							  continue;
						  }
						  
						  KeyScanner = new Scanner(ReadString);
						  // Fields are split on semicolons. The line break is already removed by
						  // readLine, so each line normally gives a single record.
						  KeyScanner.useDelimiter("[;\n]");
						  while (KeyScanner.hasNext())
						  {
						
						  KeyType = Integer.parseInt(KeyScanner.next());
						  KeyView = Integer.parseInt(KeyScanner.next());
						  KeyString = KeyScanner.next();
						  KeyFuncCode = Integer.parseInt(KeyScanner.next());
						  // The record number and, further down, the price are read only to move
						  // past them; replay does not use them.
						  KeyScanner.next();
						  mKeyPGM = new EBCD();
						  mKeyPGM.fromFormatedString(KeyScanner.next().getBytes());
						  KeyPGM = mKeyPGM.GetInt();
						  KeyScanner.next();
						  if (IsExtended)
						  {
						    // Reads the date field if there is one. When it is missing, the
						    // NoSuchElementException is caught here instead of ending the replay.
						    try { KeyScanner.next(); } catch (NoSuchElementException e) { IsExtended=false;}
						  }
						  
						  // Cleared before the key is posted, so only a confirmation for this key,
						  // or one of the cases below that set it, can release the wait loop.
						  DoNextStep = false;
						  
						  // Report keys are held back until any running CalDetailFile calculation
						  // has finished, checked once a second.
						  if (KeyFuncCode == FuncCode.FC_REPORT)
						  {
							 while (CalDetailFile.IsDuringCalculation())
							 {
                               try {
								      Thread.sleep(1000);
							       } catch (InterruptedException e) {
									e.printStackTrace();
								   }
							 }
						  }
							 
						  msg = new Message();
						  switch (KeyType)
						  {
						    case KEY_ADDERROR:	
					      		KeyPad.ExecuteKeyByViewID.sendEmptyMessage(KeyView);
					    		break;
						    case KEY_CLERKTRANS:
				      			ClerkTransDisplay.ExecuteKeyByViewID.sendEmptyMessage(KeyView);
				      			break;
						    case KEY_DEPTARTMENT:	
				      			DeptDisplay.ExecuteKeyByViewID.sendEmptyMessage(KeyView);
					    		break;
						    case KEY_ERRORGUIDE:	
					      		// The error guide is driven by the recorded function code and not
					      		// by the view ID.
					      		ErrorGuide.ExecuteKeyByViewID.sendEmptyMessage(KeyFuncCode);
					    		break;
						    case KEY_INFODISPLAY:	
				      			InfoDisplay.ExecuteKeyByViewID.sendEmptyMessage(KeyView);
				      			break;
						    case KEY_FUNCTION:
				      			FuncDisplay.ExecuteKeyByViewID.sendEmptyMessage(KeyView);
				      			break;
						    case KEY_GUIDANCE:
				      			break;
						    case KEY_ITEM:
				      			ItemDisplay.ExecuteKeyByViewID.sendEmptyMessage(KeyView);
				      			break;
						    case KEY_KEYPAD:
				      			KeyPad.ExecuteKeyByViewID.sendEmptyMessage(KeyView);
				      			break;
						    case KEY_MAINDISPLAY:
								MainDisplay.ExecuteKeyByViewID.sendEmptyMessage(KeyView);
							    break;
						    case KEY_PULLDOWN:
								PullDownDisplay.ExecuteKeyByViewID.sendEmptyMessage(KeyView);
						    	break;
						    case KEY_OPENCHECK :
						    case KEY_SEPCHECK :
						    case KEY_SETMENU:
							    break;
						    case KEY_FILESELECT:
						    	// File selections pass the file name, function code and PGM value
						    	// in the Message itself, because a view ID alone would not
						    	// identify the file.
						    	msg.obj = KeyString;
						    	msg.arg1= KeyFuncCode;
						    	msg.arg2= KeyPGM;
						    	FileListDisplay.ExecuteKeyByViewID.sendMessage(msg);
						    	break;
						    case KEY_DELAYTIMER:
						            // Each 200 ms sleep adds only 100 to the counter, so the wait
						            // is about twice the recorded value. For example, 500 takes 5
						            // loops, which is 1000 ms, and then the key releases itself.
						            int timer=0;
						    		try {
								    while (timer<KeyView)
								    {
							          Thread.sleep(200);
							          timer+=100;
								    }
								    DoNextStep =  true;
									} catch (InterruptedException e) {
										  e.printStackTrace();
									}
									break;
						    case KEY_EXIT:
						    	DoContinue = false;
						    	break;
						    case KEY_ERROR :
						     	// Error and customer-entry lines release the next step themselves,
						     	// because the wait loop below would otherwise never end for them.
						     	DoNextStep = true;
								break;
						    case KEY_CustEntry :
						     	DoNextStep = true;
								break;
						    case KEY_SEPBREAK :
						    case KEY_SEPCANCEL:
						    case KEY_SEPCASH:
						    	break;
						    case KEY_SEPCASHSEL :
							    LastSelectPos = KeyFuncCode;
							    // Setting this holds the wait loop below until SepCheckMain clears
							    // the flag.
							    SepCheckMain.IsLoggerFinalized = true;
							    break;
						    case KEY_SEPKEYPAD:
						    	SepKeyPad.ExecuteKeyByViewID.sendEmptyMessage(KeyView);
						    	break;
							case KEY_SEPKEYBOARD:
						    	break;
						    default:
						    	// Unknown types are only logged. The loop still waits for
						    	// DoNextStep, so a later PerformNextStep call is needed to
						    	// continue.
						    	LogCat.LogLogger("ExecuteKeyDebugger ="+KeyType);
						    	break;
						  }
						  
						  // Only separate-check keys are forwarded to the main activity
						  if ((KeyType == KEY_SEPCHECK) || (KeyType == KEY_SEPBREAK) || (KeyType == KEY_SEPCANCEL)
								  || (KeyType == KEY_SEPCASH) || (KeyType == KEY_SEPCASHSEL) || (KeyType == KEY_SEPKEYBOARD))
						  {
						     msg.what = KeyView;
						     msg.arg1 = KeyType;
						  
						     MainActivity.ExecuteKeyByViewID.sendMessage(msg);
						  }
						  
						  try {
							  // Moves to the next line only when the current key is confirmed,
							  // WormAPI.IsRunning is false, no calculation is running and no
							  // separate-check finalization is pending, checking every 200 ms.
							  while ((!DoNextStep) || (WormAPI.IsRunning) || (CalDetailFile.IsDuringCalculation()) || (SepCheckMain.IsLoggerFinalized))
							  {
							      Thread.sleep(200);
							  } 
					      } catch (InterruptedException e) 
					      {
							 e.printStackTrace();
					      }
				        }
						  KeyScanner.close();
						}
					  
					  LogStream.close();
					} 
				    catch (IOException e) 
		      	    {
		       		   // Any read failure, including a missing selected file, raises the SD card
		       		   // error and ends the replay.
		       		   new ErrorGuide().CreateError(ErrorNo.ERR_SD_CARD); 
		      	    }
				  return null;
	         }
	     
	   	 @Override
	     protected void onPostExecute(Void result) 
		 {
	   	     // Recording is enabled again, and clearing the name makes the next recorded key start
	   	     // a new log file instead of appending to the replayed one.
	   	     IsDuringExecute = false;
	   	     LastSelection = "";
		 }
	 }
	 
}
