/*
 * Builds a landscape settings screen for customer-display advertisements. Each stored record
 * becomes a row holding a line number, a picture preview, sequence and interval inputs, and an
 * item or department link; Save writes the whole list back in one call. StartDispSetting loads the
 * records, items and departments, builds two header rows and then one row per record, and
 * registers this instance with DevicePGMTable as its response handler. CustAdvertisment and the
 * scroll rows are kept in the same order, so a row's 1-based line number indexes the list at
 * DispDtl-1 and the scroll children at LineCount+DispDtl-1. Insert and delete renumber both
 * afterwards, while LastTouchPos tracks the selected line and IsChanged guards Cancel against
 * losing edits.
 */
package de.gartemex.android.cashreg.pgm;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import de.gartemex.android.cashreg.database.system.CustDisplayDB;
import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.datamanagment.SDCardLib;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.ScreenID;
import de.gartemex.android.cashreg.main.define.ColoredButton;
import de.gartemex.android.cashreg.main.define.EditView;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.main.gui.FileListDisplay;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.pgm.table.DevicePGMTable;
import de.gartemex.android.cashreg.pgm.table.RspFunc;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import de.gartemex.android.cashreg.main.define.ErrorNo;

/**
 * Screen fields such as MyContext, MainLayout, ScrollViewLayout, ScrollArea, DispWidth and
 * GuideLineSize are not declared here and come from the PGMDisplay base. Clicks on line labels and
 * on file-picker buttons both arrive in onClick.
 */
public class CustDispSetting extends PGMDisplay implements View.OnClickListener,RspFunc {
	/**
	 * File picker filled by CreateNewBitMap. It is created only at the very end of
	 * StartDispSetting, so the picker must not be used before that method has finished.
	 */
	FileListDisplay BMPKeyDisplay;
	/**
	 * In-memory advertisement records in display order. Insert and delete edit this list, and Save
	 * passes it whole to CustDisplayDB.
	 */
	List<CustDisplayDB.CustDispContents> CustAdvertisment= new ArrayList<CustDisplayDB.CustDispContents>();
	/**
	 * Items loaded once at start; the link spinner lists them when the department flag of a record
	 * is clear.
	 */
	List<ItemDB.ItemSortData> AllItemData=new ArrayList<ItemDB.ItemSortData>();
	/**
	 * Departments loaded once at start; the link spinner lists them when bit (1,1) of a record's
	 * PGM is set.
	 */
	List<ItemDB.ItemSortData> AllDeptData=new ArrayList<ItemDB.ItemSortData>();
	private ErrorGuide PGMErrorGuide;
	/**
	 * Index of the first entry row inside ScrollViewLayout, which is the number of children
	 * present when the entries start. That count includes the two header rows from
	 * CreateContentLine.
	 */
	private int  LineCount=0;
	/**
	 * View id of the currently selected line-number label, where 0 means no line is selected.
	 * Insert uses it to place a new row before that line, and delete uses it to pick the row to
	 * remove.
	 */
	private int LastTouchPos=0;
	/**
	 * Next id to give a line-number label. It starts at the EndID screen id and is incremented for
	 * every label built or renumbered.
	 */
	private int MsgPGMID=0;
	/**
	 * Set by any edit, insert or delete. Cancel checks it and shows a warning instead of leaving
	 * while it is true.
	 */
	private boolean IsChanged=false;


	/**
	 * Entry point of the screen; the order of the steps matters. LineCount is read inside
	 * CreateAdvertismentEntry, so CreateContentLine must add its header rows first.
	 * CreateKeyButtonArea places its row below the scroll area id, so it runs after
	 * CreateVerticalScrollArea.
	 */
	public void StartDispSetting()
	{
		MainActivity.GetActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		Guidance.getInstance().ClearGuidanceMSGBox();
		MyContext=MainActivity.getMainContext();
		PGMErrorGuide=new ErrorGuide();
		// Label ids begin at the EndID screen id, so they sit above the ids this screen gives its
		// own controls.
		MsgPGMID=PGMScreenIds.GetScreenID(PGMScreenIds.EndID);
		AllItemData = new ItemDB().GetSortetItems(true,false);
		AllDeptData = new DepartmentDB().GetSortetDepartments(true); 
		MainLayout=new RelativeLayout(MyContext);
		// The screen takes the full width and the height left below the menu bar.
		RelativeLayout.LayoutParams ImageLayout=new RelativeLayout.LayoutParams(ScreenPos.MAXSCREEN_WIDTH,ScreenPos.HeigthWoMenubar);
		ImageLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
		ImageLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
		MainActivity.getMainLayout().addView(MainLayout, ImageLayout); 
		MainLayout.setBackgroundColor(0xffd3d3d3);	
		CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_CUST_ADVERTISMENT));
		// The scroll area gets the display height minus the headline and key-row heights.
		CreateVerticalScrollArea(DispWidth,(DispHeight-ScreenPos.HeadLineSize-ScreenPos.KeyLineSize));
		CreateKeyButtonArea(4);
		CustAdvertisment=new CustDisplayDB().GetAllAdvertisment();
		CreateContentLine();
		CreateAdvertismentEntry();
		// Registers this instance as the RspFunc handler, which the device programming table uses
		// for scanner, key, delete and break callbacks.
		DevicePGMTable.SetResponce(this);
		DevicePGMTable.FromCustDispSet=true;
		BMPKeyDisplay=new FileListDisplay(MyContext,MainLayout);
	}

	/**
	 * Opens the picker with one button per PNG file in the custdisplay folder on the SD card. Each
	 * button calls onClick, which turns the chosen file into a new row. A missing SD card, a
	 * missing folder or an empty folder each raise an error instead of opening the window.
	 */
	private void CreateNewBitMap()
	{
		KeyButton FileKey;
		ColoredButton ButtonView=new ColoredButton(MainActivity.getMainInflator());
		// Picker buttons get consecutive ids starting at the item-button screen id; onClick finds
		// the pressed button by that id.
		int ButtonID=ScreenID.GetScreenID(ScreenID.ItemButtonID);
		int MY_BACKGROUND_COLOR=0xffbfefff;
		
		String SDCardPath = new SDCardLib().GetSDCardPath();
		if(SDCardPath==null)
			PGMErrorGuide.CreateError(ErrorNo.ERR_SD_CARD);
		else {
		    // The folder path is the SD card root, then KlarCash, then the trimmed device model
		    // name, then custdisplay. CreateBitmapSelection builds the same path.
		    String DIRECTORY_PATH = SDCardPath+"//KlarCash//"+Build.MODEL.trim()+"//"+"custdisplay";
		    File LogoDirectory = new File(DIRECTORY_PATH);
		    if(!LogoDirectory.exists()) 
				PGMErrorGuide.CreateError(ErrorNo.ERR_WRONG_DIRECTORY);
			else {
			    if(LogoDirectory.list().length==0)
			    	PGMErrorGuide.CreateError(ErrorNo.ERR_WRONG_DIRECTORY);
			    else {	
			        BMPKeyDisplay.CreateFileWindow(SysMsg.GetPGMText(SysMsg.PGM_FILE_SELECT),false);
			    	// Default picker size: for example, a 1920-pixel-wide screen gives 1920/1.828
			    	// = 1050 pixels wide and 84 high. Calculator displays use their own
			    	// file-window size instead.
			    	int mPDWinWidth=(int) (ScreenPos.MAXSCREEN_WIDTH/1.828F);
					int mPDWinHeigth=84;
					if(ScreenPos.IsCalcDisplay==true) {
						mPDWinWidth=ScreenPos.FileWinWidth+ScreenPos.DOT_20_SIZE;
						mPDWinHeigth=ScreenPos.FileWinHeigth;
					}
			        File filenames[] = LogoDirectory.listFiles();
			    	for (File tmpf : filenames)
				    {   
			    	    if (tmpf.isFile() && tmpf.exists())
			    	    {	
		       	    	    // Only names ending exactly in ".PNG" or ".png" are listed.
		       	    	    if((tmpf.toString().endsWith(".PNG"))||(tmpf.toString().endsWith(".png"))) 
		       	    	    {
								FileKey=ButtonView.GetColoredButtom(MY_BACKGROUND_COLOR);
			    		        FileKey.setId(ButtonID++); 
		     	    		    // The plain file name is kept as the key string; onClick passes it
		     	    		    // to CreateNewEntry, which stores it as AdvertismentName.
		     	    		    FileKey.SetKeyString(tmpf.getName());
								FileKey.setText("  "+FileKey.GetKeyString().trim());
		     	    		    FileKey.setTextSize(ScreenPos.FILETEXTSIZE);
		     	    		    FileKey.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
				    		    FileKey.setOnClickListener(this);
				    		    FileKey.SetFunctionCode(FuncCode.FC_ADD);
					    		// A file that cannot be decoded produces no button, so it never
					    		// appears in the picker.
					    		Bitmap KeyBitmap=BitmapFactory.decodeFile(LogoDirectory+"//"+tmpf.getName());
							    if(KeyBitmap!=null)
							    {
				                   // The thumbnail is one eighth of the window width at full
				                   // button height; with the 1050-pixel example that is 131 by 84
				                   // pixels. It is shown to the left of the file name.
				                   KeyBitmap=Bitmap.createScaledBitmap(KeyBitmap,mPDWinWidth/8,mPDWinHeigth,true);
				                   BitmapDrawable bd = new BitmapDrawable(MyContext.getResources(),KeyBitmap);
								   FileKey.setCompoundDrawablesWithIntrinsicBounds( bd,null,null ,null);
								   BMPKeyDisplay.FileListWindow.addView(FileKey,new RelativeLayout.LayoutParams(mPDWinWidth-ScreenPos.DOT_16_SIZE, mPDWinHeigth));
							    }
		       	    	    }
			    	    }
			        }
			    }
			}
		}
 	}

	/**
	 * Adds a record for the chosen file with an interval of 10 and a RandomCode of a single space.
	 * If a line label is selected, the record goes just before that line; otherwise it goes at the
	 * end. The row widgets are built in the same order as in CreateAdvertismentEntry, so the
	 * column indexes used for renumbering stay valid.
	 */
	private void CreateNewEntry(String FileName)
	{
		CustDisplayDB.CustDispContents NewItem=new CustDisplayDB.CustDispContents();
		NewItem.AdvertismentName=FileName;
		NewItem.IntervalTime=10;
		NewItem.RandomCode=" ";
		LinearLayout GuideLayout=new LinearLayout(MyContext); 
		GuideLayout.setOrientation(LinearLayout.HORIZONTAL);
		GuideLayout.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
		GuideLayout.setFocusableInTouchMode(true);
		// LastTouchPos of 0, or an id not found among the rows, gives null and takes the append
		// path.
		RegView LastView = (RegView) ScrollViewLayout.findViewById(LastTouchPos);
		if(LastView!=null)
		{
			NewItem.Sequence=LastView.DispDtl;
			CustAdvertisment.add(LastView.DispDtl-1, NewItem);
			ScrollViewLayout.addView(GuideLayout,LineCount+LastView.DispDtl-1,
	    			 new RelativeLayout.LayoutParams(
	    					 RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT));	 
		}
		else {
			// Appending: the record is numbered one past the current count, so three existing
			// lines give sequence 4.
			NewItem.Sequence=CustAdvertisment.size()+1; 
			CustAdvertisment.add(CustAdvertisment.size(), NewItem);
			ScrollViewLayout.addView(GuideLayout,
	    			 new RelativeLayout.LayoutParams(
	    					 RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT)); 
		}
		CreateLineNoEntry(GuideLayout,NewItem);
		CreateBitmapSelection(GuideLayout,NewItem);
		SetDummySize(GuideLayout);
		CreateSequenceSetting(GuideLayout,NewItem);
		SetDummySize(GuideLayout);
		CreateTimeIntervalSetting(GuideLayout,NewItem);
		SetDummySize(GuideLayout);
		CreateItemEntry(GuideLayout,NewItem);
        // After an insert in the middle, every following line number is out of date, so all rows
        // and records are renumbered.
        if(LastView!=null)
        {
        	int counter=1;
        	// The loop runs up to and including getChildCount(); that last index has no child and
        	// returns null, which the null check skips.
        	for(int count=LineCount;count<=ScrollViewLayout.getChildCount();count++)
	        {
	            LinearLayout NewView=(LinearLayout) ScrollViewLayout.getChildAt(count);
	            if(NewView!=null)
	            {
	            	// Child 1 of each row is the line-number label; child 0 is the 20-pixel spacer
	            	// from CreateLineNoEntry.
	            	RegView MyView=(RegView) NewView.getChildAt(1);
					// Labels get fresh ids, which makes the stored LastTouchPos stale, so it is
					// cleared below. The highlight colours are also reset.
					MyView.setId(MsgPGMID++); 
	    	        MyView.DispDtl=counter;
	   	            MyView.setText(" "+String.valueOf(counter)+".");
	                MyView.setBackgroundColor(0xffd3d3d3);
	                MyView.setTextColor(Color.BLACK);
	    			// The sequence input is child 4 when the row shows a picture (spacer, label,
	    			// image, spacer, input) and child 3 when no picture loaded (spacer, label,
	    			// spacer, input).
	    			TextView SequenceView=(TextView) NewView.getChildAt(NewView.getChildAt(2) instanceof ImageView ? 4 : 3);
	    	        // The sequence field is overwritten with the row position, replacing any value
	    	        // typed there earlier.
	    	        SequenceView.setText(String.valueOf(counter++));
	            }
            }
        	counter=1;
        	// Records get sequence 1..n in list order, so record and row numbering match again.
        	for(CustDisplayDB.CustDispContents CustDisp:CustAdvertisment)
        		CustDisp.Sequence=counter++;
        	LastTouchPos=0;
        }
        else
        {
    		// The jump to the bottom is posted 300 ms later, after the new row has been added to
    		// the layout. LastTouchPos is cleared at that time.
    		Handler handler=new Handler();
            handler.postDelayed(new Runnable() {
	            public void run() {
           			LastTouchPos=0;
	    			ScrollArea.fullScroll(ScrollView.FOCUS_DOWN);
	            }
            }, 300);   
        }

	}
	
	/** 
	*	Dynamically creates the content line at the head of the list
	* */
	private void CreateContentLine()
	{
		// First header row: one column title each for picture, sequence, interval, link number and
		// department flag.
		LinearLayout GuideLayout=new LinearLayout(MyContext); 
		GuideLayout.setOrientation(LinearLayout.HORIZONTAL);
		GuideLayout.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
		GuideLayout.setFocusableInTouchMode(true);
		ScrollViewLayout.addView(GuideLayout,
    			 new RelativeLayout.LayoutParams(
    					 RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT));
		RegView TextGuide=new RegView(MyContext);
		TextGuide.setText(SysMsg.GetPGMText(SysMsg.PGM_ADVERISMENT_GRAPHIC));
		TextGuide.setGravity(Gravity.CENTER);
		TextGuide.setTextSize(ScreenPos.ITEMPGMSIZE);
		// The picture column is always 20 characters wide. Each following column is its title
		// length plus 4 characters, so a title of 8 characters reserves GetTextSpace(12,
		// ITEMPGMSIZE) pixels.
		int Width=ScreenPos.GetTextSpace(20, ScreenPos.ITEMPGMSIZE);
		GuideLayout.addView(TextGuide,new RelativeLayout.LayoutParams(Width,ScreenPos.AddTextHigth)); 
		RegView SequenceGuide=new RegView(MyContext);
		SequenceGuide.setText(SysMsg.GetPGMText(SysMsg.PGM_ADVERISMENT_SEQUENCE));
		SequenceGuide.setGravity(Gravity.CENTER);
		SequenceGuide.setTextSize(ScreenPos.ITEMPGMSIZE);
		int TextLen=ScreenPos.GetTextSpace(SequenceGuide.getText().length()+4, ScreenPos.ITEMPGMSIZE);
		// Width adds up every column so the separator drawn below spans exactly the header.
		Width+=TextLen;
		GuideLayout.addView(SequenceGuide,new RelativeLayout.LayoutParams(TextLen,ScreenPos.AddTextHigth));
		RegView IntervallGuide=new RegView(MyContext);
		IntervallGuide.setText(SysMsg.GetPGMText(SysMsg.PGM_ADVERISMENT_INTERVAL));
		IntervallGuide.setGravity(Gravity.CENTER);
		IntervallGuide.setTextSize(ScreenPos.ITEMPGMSIZE);
		TextLen=ScreenPos.GetTextSpace(IntervallGuide.getText().length()+4, ScreenPos.ITEMPGMSIZE);
		Width+=TextLen;
		GuideLayout.addView(IntervallGuide,new RelativeLayout.LayoutParams(TextLen,ScreenPos.AddTextHigth));
		RegView ItemNoGuide=new RegView(MyContext);
		ItemNoGuide.setText(SysMsg.GetPGMText(SysMsg.PGM_ADVERISMENT_NUMBER));
		ItemNoGuide.setGravity(Gravity.CENTER);
		ItemNoGuide.setTextSize(ScreenPos.ITEMPGMSIZE);
		TextLen=ScreenPos.GetTextSpace(ItemNoGuide.getText().length()+4, ScreenPos.ITEMPGMSIZE);
		Width+=TextLen;
		GuideLayout.addView(ItemNoGuide,new RelativeLayout.LayoutParams(TextLen,ScreenPos.AddTextHigth));
		RegView DeptGuide=new RegView(MyContext);
		DeptGuide.setText("WGR J/N");
		DeptGuide.setGravity(Gravity.CENTER);
		DeptGuide.setTextSize(ScreenPos.ITEMPGMSIZE);
		TextLen=ScreenPos.GetTextSpace(DeptGuide.getText().length()+4, ScreenPos.ITEMPGMSIZE);
		Width+=TextLen;
		GuideLayout.addView(DeptGuide,new RelativeLayout.LayoutParams(TextLen,RelativeLayout.LayoutParams.MATCH_PARENT));
		// Second header row: a 4-pixel black bar that acts as the separator line. Both header rows
		// count towards LineCount.
		GuideLayout=new LinearLayout(MyContext);
		GuideLayout.setOrientation(LinearLayout.HORIZONTAL);
		ScrollViewLayout.addView(GuideLayout,
   			 new RelativeLayout.LayoutParams(
   					 RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT));	
		RegView Line=new RegView(MyContext);   
		Line.setText(SysMsg.GetPGMText(SysMsg.PGM_ADVERISMENT_NUMBER));
		Line.setGravity(Gravity.CENTER);
		Line.setBackgroundColor(Color.BLACK);
		GuideLayout.addView(Line,new RelativeLayout.LayoutParams(Width, 4));
	}
	
	/** 
	*	Creates all the Entry Lines and fills the content
	* */
	private void CreateAdvertismentEntry()
	{
		LinearLayout GuideLayout;
		// Entry rows start after the header rows, so row i of CustAdvertisment sits at child
		// LineCount+i.
		LineCount=ScrollViewLayout.getChildCount();
		for(CustDisplayDB.CustDispContents Advertisment:CustAdvertisment)
		{
			GuideLayout=new LinearLayout(MyContext);
			GuideLayout.setOrientation(LinearLayout.HORIZONTAL);
			GuideLayout.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
			GuideLayout.setFocusableInTouchMode(true);
			ScrollViewLayout.addView(GuideLayout,
	    			 new RelativeLayout.LayoutParams(
	    					 RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT));
			// Row layout: line label, optional picture, spacer, sequence input, spacer, interval
			// input, spacer, then the link spinner and department checkbox.
			CreateLineNoEntry(GuideLayout,Advertisment);
			CreateBitmapSelection(GuideLayout,Advertisment);
			SetDummySize(GuideLayout);
			CreateSequenceSetting(GuideLayout,Advertisment);
			SetDummySize(GuideLayout);
			CreateTimeIntervalSetting(GuideLayout,Advertisment);
			SetDummySize(GuideLayout);
			CreateItemEntry(GuideLayout,Advertisment);	
		}
		int Line=ScrollViewLayout.getChildCount()+1;
	}
	
	/** 
	*	Creates the First Entry in the line
	*	This is the text which displays the line No.
	*
	*	@param	GuideLayout		The Layout of this line 
	*	@param	MsgData			Record data of the advertisment line
	* */
	private void CreateLineNoEntry(LinearLayout GuideLayout,CustDisplayDB.CustDispContents MsgData) 
	{
		// The 20-pixel spacer is child 0 of the row, which places the label at child 1, where the
		// renumbering loops look for it.
		TextView DummyView= new TextView(MyContext);
		GuideLayout.addView(DummyView,new RelativeLayout.LayoutParams(20, GuideLineSize)); 
		RegView TextGuide=new RegView(MyContext);
		if(ScreenPos.IsCalcDisplay==true)
			TextGuide.setTextSize(ScreenPos.KEYPD_ESCTEXTSIZE);
		else					
			TextGuide.setTextSize(ScreenPos.RCTMSGSIZE);
		TextGuide.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
		TextGuide.setText(" "+String.valueOf(MsgData.Sequence)+". ");
		TextGuide.setTextColor(Color.BLACK);
		// Clicking the label selects or deselects the line in onClick.
		TextGuide.setOnClickListener(this);//Click-Handler setzen
		// The unique id lets onClick and ExecuteDelButton find the label again through
		// LastTouchPos.
		TextGuide.setId(MsgPGMID++);
		// DispDtl holds the 1-based position that insert and delete use to index both the record
		// list and the rows.
		TextGuide.DispDtl=MsgData.Sequence;
		GuideLayout.addView(TextGuide,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));
	}
	
	/** 
	*	Displays the picture of the advertisment line, if it can be loaded
	*
	*	@param	GuideLayout		Layout item of the current line  
	*	@param	MsgData			Record data of the advertisment line
	* */
	private void CreateBitmapSelection(LinearLayout GuideLayout,CustDisplayDB.CustDispContents MsgData) 
	{
	    // Uses the folder path built the same way as in CreateNewBitMap. When the card, the folder
	    // or a decodable file is missing, no image view is added, which shifts the later columns
	    // down by one.
	    String SDCardPath = new SDCardLib().GetSDCardPath(MainActivity.getMainContext());
	    if(SDCardPath!=null)
	    {
		    File LogoDirectory = new File(SDCardPath+"//KlarCash//"+Build.MODEL.trim()+"//"+"custdisplay");
		    if(LogoDirectory.exists()) 
		    {
		        Bitmap KeyBitmap=BitmapFactory.decodeFile(LogoDirectory+"//"+MsgData.AdvertismentName.trim());
	            if(KeyBitmap!=null)
	            {
	                Bitmap BackImage;
					// The preview is 200 by 100 pixels on older hardware and 300 by 168 pixels on
					// other devices.
					if(ModelSupport.getInstance().IsFECOldHardware())
	                    BackImage=Bitmap.createScaledBitmap(KeyBitmap,200,100,true);
	                else
	                    BackImage=Bitmap.createScaledBitmap(KeyBitmap,300,168,true);
	                ImageView icon = new ImageView(MainActivity.getMainContext());
	                Drawable KeyDrawable=new BitmapDrawable(MainActivity.getMainContext().getResources(),BackImage);
	                icon.setBackground(KeyDrawable);
	        	    GuideLayout.addView(icon,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));	
	            }
		    }
	    }
	}
	
	/** 
	*	Creates the input area for the assigned sequence
	*
	*	@param	GuideLayout		Layout item of the current line  
	*	@param	MsgData			Record data of the advertisment line
	* */
	private void CreateSequenceSetting(LinearLayout GuideLayout,CustDisplayDB.CustDispContents MsgData) 
	{
		// Numeric field for the record's Sequence; a Done action writes the value back into the
		// record.
		EditView SequenceInput=new EditView(MainActivity.getMainContext());//eingabefeld 	
		SequenceInput.setMaxLines(1);//bis zu wieviel zeilen soll expandieren ?					
		SequenceInput.setMaxWidth(ScreenPos.EditViewSize);//wie gross ist eine zeile
		SequenceInput.setWidth(ScreenPos.EditViewSize);
		SequenceInput.setMaxEms(7);
		SequenceInput.setTypeface(Typeface.MONOSPACE);
		SequenceInput.setText(String.valueOf(MsgData.Sequence));
		SequenceInput.setInputType(InputType.TYPE_CLASS_NUMBER);
	    SequenceInput.setImeOptions(EditorInfo.IME_ACTION_DONE);// completes the input text
	    SequenceInput.setGravity(Gravity.CENTER);
	    if(ModelSupport.getInstance().IsLandscapeFullHDDisplay()) 
	        SequenceInput.setTextSize(30);
		GuideLayout.addView(SequenceInput,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));	
		SequenceInput.setOnEditorActionListener(new TextView.OnEditorActionListener()//el event handler
		{
		   @Override
		   public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
		   {
		      if (actionId == EditorInfo.IME_ACTION_DONE)
		      {   
		    	 InputMethodManager imm = (InputMethodManager)MainActivity.getMainContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		    	 imm.hideSoftInputFromWindow(SequenceInput.getWindowToken(), 0);
		    	 SequenceInput.IsUpDated=true;
				 // An empty field keeps the previous sequence, and the setText below then shows
				 // that value again. A 7-character cap keeps the parsed number below the int
				 // limit.
				 if(SequenceInput.getText().toString().length()>0)
					 MsgData.Sequence=Integer.valueOf(SequenceInput.getText().toString());
				 SequenceInput.setText(String.valueOf(MsgData.Sequence));
		    	 // Clearing focus from the decor view removes focus from this field after the edit
		    	 // is accepted.
		    	 MainActivity.GetActivity().getWindow().getDecorView().clearFocus();
		    	 // Any accepted edit counts as unsaved for the Cancel guard.
		    	 IsChanged=true;
		    	 return true;
		      }
		      return false;
		   }			                
		});
		SequenceInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {// focus changed
			public void onFocusChange(View v, boolean hasFocus) {
				// The 7-character length filter is applied each time the field gains focus; losing
				// focus resets IsUpDated.
				if(hasFocus==true)// limit the input length while focused
				{
					int maxLength = 7;    
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(maxLength);
					SequenceInput.setFilters(FilterArray);
				}
				else
					SequenceInput.IsUpDated=false;
			}
		});
	}
	
	/** 
	*	Creates the input area for the assigned time interval
	*
	*	@param	GuideLayout		Layout item of the current line  
	*	@param	MsgData			Record data of the advertisment line
	* */
	private void CreateTimeIntervalSetting(LinearLayout GuideLayout,CustDisplayDB.CustDispContents MsgData) 
	{
		// Same pattern as the sequence field, applied to IntervalTime, whose default for a new
		// record is 10.
		EditView TimeIntervalInput=new EditView(MainActivity.getMainContext());//eingabefeld 	
		TimeIntervalInput.setMaxLines(1);//bis zu wieviel zeilen soll expandieren ?					
		TimeIntervalInput.setMaxWidth(ScreenPos.EditViewSize);//wie gross ist eine zeile
		TimeIntervalInput.setWidth(ScreenPos.EditViewSize);
		TimeIntervalInput.setMaxEms(7);
		TimeIntervalInput.setTypeface(Typeface.MONOSPACE);
		TimeIntervalInput.setText(String.valueOf(MsgData.IntervalTime));
		TimeIntervalInput.setInputType(InputType.TYPE_CLASS_NUMBER);
	    TimeIntervalInput.setImeOptions(EditorInfo.IME_ACTION_DONE);// completes the input text
	    TimeIntervalInput.setGravity(Gravity.CENTER);
	    if(ModelSupport.getInstance().IsLandscapeFullHDDisplay()) 
	        TimeIntervalInput.setTextSize(30);
		GuideLayout.addView(TimeIntervalInput,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));	
		TimeIntervalInput.setOnEditorActionListener(new TextView.OnEditorActionListener()//el event handler
		{
		   @Override
		   public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
		   {
		      if (actionId == EditorInfo.IME_ACTION_DONE)
		      {   
		    	 InputMethodManager imm = (InputMethodManager)MainActivity.getMainContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		    	 imm.hideSoftInputFromWindow(TimeIntervalInput.getWindowToken(), 0);
		    	 TimeIntervalInput.IsUpDated=true;
				 // An empty input keeps the old interval, and the field shows that value again.
				 if(TimeIntervalInput.getText().toString().length()>0)
					 MsgData.IntervalTime=Integer.valueOf(TimeIntervalInput.getText().toString());
				 TimeIntervalInput.setText(String.valueOf(MsgData.IntervalTime));
		    	 MainActivity.GetActivity().getWindow().getDecorView().clearFocus();
		    	 IsChanged=true;
		    	 return true;
		      }
		      return false;
		   }			                
		});
		TimeIntervalInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {// focus changed
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus==true)// limit the input length while focused
				{
					int maxLength = 7;    
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(maxLength);
					TimeIntervalInput.setFilters(FilterArray);
				}
				else
					TimeIntervalInput.IsUpDated=false;
			}
		});
	}
	
	/** 
	*	Creates the item entry spinner and the department check box
	*
	*	@param	GuideLayout		Layout item of the current line  
	*	@param	MsgData			Record data of the advertisment line
	* */
	private void CreateItemEntry(LinearLayout GuideLayout,CustDisplayDB.CustDispContents MsgData) 
	{
		// Builds the spinner that links the record to an item or a department, followed by the
		// checkbox that chooses between the two lists.
		int SpinnerSize=ScreenPos.SPINNERWIDTHSIZE;
		Spinner SelItemSpinner=new Spinner(MainActivity.getMainContext());
		// Older hardware gets a spinner 100 pixels wider than the standard spinner width.
		if(ModelSupport.getInstance().IsFECOldHardware())
			SpinnerSize+=100;
	    if(ModelSupport.getInstance().IsLandscapeFullHDDisplay()) 
			GuideLayout.addView(SelItemSpinner,new RelativeLayout.LayoutParams(SpinnerSize, ScreenPos.COLORHEIGTHSIZE));
	    else
	    	GuideLayout.addView(SelItemSpinner,new RelativeLayout.LayoutParams(SpinnerSize, RelativeLayout.LayoutParams.MATCH_PARENT));
		List<String> ItemLayout=new ArrayList<String>();
		int SelPos=0;
		// Entry 0 is always the no-link text, so the list entry for data index i sits at spinner
		// position i+1.
		ItemLayout.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
		// The record's current code is looked up in the item table first and, when the department
		// bit is set, again in the department table. A code with no match in the list leaves
		// SelPos at 0, the no-link entry.
		ItemDB.ItemPGMData Item=new ItemDB().GetItemByRandomCode(MsgData.RandomCode);
		if(MsgData.PGM.GetBitData(1, 1))
		{
			Item=new DepartmentDB().GetDeptByRandomCode(MsgData.RandomCode);
			for(int count=0;count<AllDeptData.size();count++)
			{
				// Each entry reads as the random code, a space and the text; the listener later
				// takes the code back as the first word.
				ItemLayout.add(AllDeptData.get(count).RandomCode+" "+AllDeptData.get(count).ItemText);
				if(AllDeptData.get(count).RandomCode.trim().compareToIgnoreCase(Item.RandomCode.trim())==0)
					SelPos=count+1;
			}
		}
		else
		{
			for(int count=0;count<AllItemData.size();count++)
			{
				ItemLayout.add(AllItemData.get(count).RandomCode+" "+AllItemData.get(count).ItemText);
				if(AllItemData.get(count).RandomCode.trim().compareToIgnoreCase(Item.RandomCode.trim())==0)
					SelPos=count+1;
			}
		}
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(MainActivity.getMainContext(),android.R.layout.simple_spinner_item,ItemLayout);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		SelItemSpinner.setAdapter(dataAdapter);
		SelItemSpinner.setBackground(MainActivity.GetDrawableForSpinner());
		SelItemSpinner.setSelection(SelPos);
		SelItemSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// The spinner reports the first selection set by setSelection once it is shown;
			// IsFirst skips that call so building the screen does not mark it as changed.
			boolean IsFirst=true;
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
        	    if(ModelSupport.getInstance().IsLandscapeFullHDDisplay()) 
        	    	((TextView)view).setTextSize(25);
        	    if(IsFirst==false)
        	    {
					// Takes the first space-separated word of the chosen entry. For example, an
					// entry of "4711 Coffee" gives "4711", which is looked up in the department or
					// item table according to the bit.
					StringTokenizer SplittString=new StringTokenizer((String) SelItemSpinner.getSelectedItem()," ");
					MsgData.RandomCode=SplittString.nextToken();
					ItemDB.ItemPGMData Item;
					if(MsgData.PGM.GetBitData(1, 1))
						Item=new DepartmentDB().GetDeptByRandomCode(MsgData.RandomCode);
					else
						Item=new ItemDB().GetItemByRandomCode(MsgData.RandomCode);
            	    IsChanged=true;
					// The stored code is the RandomCode of the record returned by the lookup, not
					// the raw token.
					MsgData.RandomCode=Item.RandomCode;
        	    }
				IsFirst=false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        SetDummySize(GuideLayout);
		// Checked when bit (1,1) of the record's PGM is set; this bit selects department linking
		// instead of item linking.
		final CheckBox CheckConsolidation= new ExtCheckBox(MyContext);
		CheckConsolidation.setChecked(MsgData.PGM.GetBitData(1, 1));
		GuideLayout.addView(CheckConsolidation,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
		CheckConsolidation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
        	    IsChanged=true;
				// Flips the bit to match the checkbox, then rebuilds the spinner from the other
				// list. The existing RandomCode is looked up in the new table, so it stays
				// selected only if a match with the same code exists there.
				MsgData.PGM.ChangeBitData(CheckConsolidation.isChecked(), 1, 1);
				// ItemLayout is the list captured from the enclosing method; it is cleared and
				// refilled, then placed in a new adapter.
				ItemLayout.clear();
				int SelPos=0;
				ItemLayout.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
				ItemDB.ItemPGMData Item=new ItemDB().GetItemByRandomCode(MsgData.RandomCode);
				if(MsgData.PGM.GetBitData(1, 1))
				{
					Item=new DepartmentDB().GetDeptByRandomCode(MsgData.RandomCode);
					for(int count=0;count<AllDeptData.size();count++)
					{
						ItemLayout.add(AllDeptData.get(count).RandomCode+" "+AllDeptData.get(count).ItemText);
						if(AllDeptData.get(count).RandomCode.trim().compareToIgnoreCase(Item.RandomCode.trim())==0)
							SelPos=count+1;
					}
				}
				else
				{
					for(int count=0;count<AllItemData.size();count++)
					{
						ItemLayout.add(AllItemData.get(count).RandomCode+" "+AllItemData.get(count).ItemText);
						if(AllItemData.get(count).RandomCode.trim().compareToIgnoreCase(Item.RandomCode.trim())==0)
							SelPos=count+1;
					}
				}
				ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(MainActivity.getMainContext(),android.R.layout.simple_spinner_item,ItemLayout);
				dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				SelItemSpinner.setAdapter(dataAdapter);
				SelItemSpinner.setSelection(SelPos);
			}
		});
	}
	
	/**
	 * Fill the empty space with dummy views
	 * @param GuideLayout The Linear layout of the current item.
	 */
	private void SetDummySize(LinearLayout GuideLayout)
	{
        // Spacer one third of the spinner width. On full-HD landscape screens its height is the
        // fixed colour height; elsewhere it fills the row height.
        TextView DmyView=new TextView(MainActivity.getMainContext());		
        if(ModelSupport.getInstance().IsLandscapeFullHDDisplay()) 
			GuideLayout.addView(DmyView,new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE/3, ScreenPos.COLORHEIGTHSIZE));
		else
			GuideLayout.addView(DmyView,new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE/3, RelativeLayout.LayoutParams.MATCH_PARENT));
	}

	/** 
	*	Creates the key buttons 
	* */
	private void CreateKeyButtonArea(int MAXKEYNO)
	{
		// Four keys in a row below the scroll area: Cancel, Save, Delete and Insert. Each key is
		// placed RIGHT_OF the previous key's id, so the ids must be set in this order.
		KeyButtonLayout=new RelativeLayout(MyContext);
		int Width = DispWidth-30;
		RelativeLayout.LayoutParams ScrollAreaLayout=new RelativeLayout.LayoutParams(DispWidth,ScreenPos.KeyLineSize);
		ScrollAreaLayout.addRule(RelativeLayout.BELOW, PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));//Ordering of the elements
	  	ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
	  	MainLayout.addView(KeyButtonLayout,ScrollAreaLayout);
		// Cancel PGM Button	 
		Button CancelButton=new ExtButton(MyContext);
		// Each key is (DispWidth-30)/MAXKEYNO wide; for example, a 1280-pixel display with 4 keys
		// gives 1250/4 = 312 pixels.
		RelativeLayout.LayoutParams ButtonLayout=new RelativeLayout.LayoutParams(Width/MAXKEYNO,ScreenPos.KeySizeHeigth);
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
		ButtonLayout.setMargins(8, 5,0,0);
		CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
		CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
		KeyButtonLayout.addView(CancelButton, ButtonLayout);
		CancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new KeyButton(MyContext).DoKeyClick();
				PGMErrorGuide.ClearError();
		   	    // With unsaved changes the first press only clears the flag and shows a warning. A
		   	    // second press with no new edits in between leaves without saving.
		   	    if(IsChanged==true)
		   	    {
		   	    	IsChanged=false;
		   		    PGMErrorGuide.CreateError(ErrorNo.ERR_PGMCHANGE);
		   	    }
				else
				{
					// Leaving the screen returns mobile devices and vertical-programming models to
					// portrait, removes this screen, clears FromCustDispSet and hands control back
					// to the register state.
					if((MainActivity.IsMobile==true)||ModelSupport.getInstance().IsVerticalPGM()) 
						MainActivity.GetActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
					MainLayout.removeAllViews();
					MainActivity.getMainLayout().removeView(MainLayout);
					DevicePGMTable.FromCustDispSet=false;
					RegTable.SetNextRegStatus(RegTable.CLERKINTERRUPTBL);	
					MainActivity.FileListDisp.RestoreDefaultValue();
				}
			}
		});
    
	  	// Save PGM Button	 
		Button SaveButton=new ExtButton(MyContext);
		RelativeLayout.LayoutParams SaveLayout=new RelativeLayout.LayoutParams(Width/MAXKEYNO,ScreenPos.KeySizeHeigth);
		SaveLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
		SaveLayout.addRule(RelativeLayout.RIGHT_OF,PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
		SaveLayout.setMargins(8, 5,0,0);
		SaveButton.setText(SysMsg.GetPGMText(SysMsg.PGM_SAVE));
		SaveButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
		KeyButtonLayout.addView(SaveButton, SaveLayout);
		SaveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PGMErrorGuide.ClearError();
				new KeyButton(MyContext).DoKeyClick();
				// Save leaves the screen the same way as Cancel, but writes the whole in-memory
				// list first; it does not check IsChanged.
				if((MainActivity.IsMobile==true)||ModelSupport.getInstance().IsVerticalPGM()) 
					MainActivity.GetActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
				MainLayout.removeAllViews();
				MainActivity.getMainLayout().removeView(MainLayout);
				new CustDisplayDB().InsertAllCustDispData(CustAdvertisment);
				DevicePGMTable.FromCustDispSet=false;
				RegTable.SetNextRegStatus(RegTable.CLERKINTERRUPTBL);	
				MainActivity.FileListDisp.RestoreDefaultValue();
			}
		});
        
	  	// FILE DELETE PGM Button	 
		Button DeleteButton=new ExtButton(MyContext);
		RelativeLayout.LayoutParams DeleteLayout=new RelativeLayout.LayoutParams(Width/MAXKEYNO,ScreenPos.KeySizeHeigth);
		DeleteLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
		DeleteLayout.addRule(RelativeLayout.RIGHT_OF,PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
		DeleteLayout.setMargins(8, 5,0,0);
		DeleteButton.setText(SysMsg.GetPGMText(SysMsg.PGM_DEL));
		DeleteButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_DEL_ID));
		KeyButtonLayout.addView(DeleteButton, DeleteLayout);
		DeleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MainActivity.GetActivity().getWindow().getDecorView().clearFocus();
				new KeyButton(MyContext).DoKeyClick();
				PGMErrorGuide.ClearError();
				// Delete only raises a prompt: an error when no line is selected, otherwise a
				// confirmation. The removal itself is done in ExecuteDelButton, which belongs to
				// the RspFunc interface registered in StartDispSetting.
				if(LastTouchPos==0)
					PGMErrorGuide.CreateError(ErrorNo.ERR_PGM_NOLINESELECT);
				else
					PGMErrorGuide.CreateError(ErrorNo.ERR_PGM_DEL_CONFIRM);
			}
		});
        
	  	// NEW PGM Button	
		Button NewButton=new ExtButton(MyContext);
		RelativeLayout.LayoutParams NewLayout=new RelativeLayout.LayoutParams(Width/MAXKEYNO,ScreenPos.KeySizeHeigth);
		NewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
		NewLayout.addRule(RelativeLayout.RIGHT_OF,PGMScreenIds.GetScreenID(PGMScreenIds.KEY_DEL_ID));
		NewLayout.setMargins(8, 5,0,0);
		NewButton.setText(SysMsg.GetPGMText(SysMsg.PGM_INSERT));
		NewButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_NEW_ID));
		KeyButtonLayout.addView(NewButton, NewLayout);
		NewButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PGMErrorGuide.ClearError();
				new KeyButton(MyContext).DoKeyClick();
				// Insert opens the PNG picker; the row is created when a file button is clicked in
				// onClick.
				CreateNewBitMap();
			}
		});

	}
	
	/**
	 * Handles clicks from both the picker buttons and the line labels. While the picker is open, a
	 * click closes it and, if the clicked view is one of its buttons, adds a row for that file.
	 * Line selection works as a toggle: if a line is selected, any click only deselects it;
	 * otherwise the clicked label is highlighted and remembered.
	 */
	@Override
	public void onClick(View v) {
		PGMErrorGuide.ClearError();
   	    if(FileListDisplay.IsWinShown==true)
   	    {
       	    // The picker button is found by the clicked view's id; the key string on it is the
       	    // file name.
       	    KeyButton FileKey=(KeyButton) BMPKeyDisplay.FileListWindow.findViewById(v.getId());
       	    BMPKeyDisplay.ClearFileListWindow();
       	    if(FileKey!=null)
       	    {
       	    	CreateNewEntry(FileKey.GetKeyString());
       	    	IsChanged=true;
       	    }	    
   	    }
		if(LastTouchPos!=0)
		{
			TextView LastView = (TextView) ScrollViewLayout.findViewById(LastTouchPos);
			if (LastView!=null)
			{
				LastView.setBackgroundColor(0xffd3d3d3);
				LastView.setTextColor(Color.BLACK);
			}
			LastTouchPos=0;
		}
		else
		{
			// Only a view found among the scroll rows is selected; its id becomes LastTouchPos and
			// the label is drawn white on black.
			TextView TouchView = (TextView) ScrollViewLayout.findViewById(v.getId());
			if(TouchView!=null)
			{
				TouchView.setBackgroundColor(Color.BLACK);
			    TouchView.setTextColor(Color.WHITE);
			   	LastTouchPos=v.getId(); 
			    MainActivity.GetActivity().getWindow().getDecorView().clearFocus();
			}
		}
				
	}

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

	@Override
	public Context GetMainContext() {
		return MyContext;
	}

	@Override
	public RelativeLayout GetMainLayout() {
		return MainLayout;
	}

	@Override
	public int ExecuteDelButton() {
		PGMErrorGuide.ClearError();
   	    RegView LastView = (RegView) ScrollViewLayout.findViewById(LastTouchPos);
		if(LastView!=null)
		{
            LastView.setBackgroundColor(0xffd3d3d3);
            LastView.setTextColor(Color.BLACK);
			int counter=1;
			// Label ids restart at the EndID screen id, because every remaining label is
			// renumbered below.
			MsgPGMID=PGMScreenIds.GetScreenID(PGMScreenIds.EndID);
			// The row and the record are removed at matching positions, both taken from the
			// label's 1-based DispDtl.
			ScrollViewLayout.removeViewAt(LineCount+LastView.DispDtl-1);
			CustAdvertisment.remove(LastView.DispDtl-1);
        	for(int count=LineCount;count<=ScrollViewLayout.getChildCount();count++)
	        {
	            LinearLayout NewView=(LinearLayout) ScrollViewLayout.getChildAt(count);
	            if(NewView!=null)
	            {
	            	RegView MyView=(RegView) NewView.getChildAt(1);
					MyView.setId(MsgPGMID++);
					MyView.setText(" "+String.valueOf(counter)+".");
					MyView.DispDtl=counter;
	    			// Same column choice as in CreateNewEntry: child 4 when the row has a picture,
	    			// child 3 when it has none.
	    			TextView SequenceView=(TextView) NewView.getChildAt(NewView.getChildAt(2) instanceof ImageView ? 4 : 3);
	    	        SequenceView.setText(String.valueOf(counter++));
	            }
            }
        	counter=1;
        	// Records get sequence 1..n again so they match the renumbered rows.
        	for(CustDisplayDB.CustDispContents CustDisp:CustAdvertisment)
        		CustDisp.Sequence=counter++;
			IsChanged=true;
			LastTouchPos=0;
		}
		return 0;
	}

	@Override
	public int ExecuteBreakButton() {
			
		BMPKeyDisplay.ClearFileListWindow();
		PGMErrorGuide.ClearError();
		return 0;
	}
}
