/*
 * Screen of the cash register for managing the logo images kept by KeyLogoDB. It lists each stored
 * logo as a row with a scaled icon and a clickable name, and lets the user select a row, delete it
 * after a confirmation message, or import a new image file from the SD card. onCreate builds the
 * headline, the scroll area and a three-button bar, fills the list, and registers this object
 * through DevicePGMTable.SetResponce as the RspFunc whose ExecuteDelButton and ExecuteBreakButton
 * act on the shown messages. LastTouchPos is shared by onClick, the Delete button and
 * ExecuteDelButton. After an import or a deletion, ScrollViewLayout is emptied and CreateBMPList
 * runs again.
 */
package de.gartemex.android.cashreg.pgm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.database.system.KeyLogoDB;
import de.gartemex.android.cashreg.datamanagment.SDCardLib;
import de.gartemex.android.cashreg.init.InitScreenID;
import de.gartemex.android.cashreg.library.BMPFileAdapter;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.pgm.table.DevicePGMTable;
import de.gartemex.android.cashreg.pgm.table.RspFunc;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import de.gartemex.android.cashreg.main.define.ErrorNo;

/*****
 * 
 * 
 * Diese Klasse wird benutzt um Logo Icons zu definieren.
 * 
 */
public class KeyLogoPGM extends PGMDisplay implements View.OnClickListener, 
												   RspFunc {
	
	/**
	 * Number of buttons sharing the width of the key bar.
	 */
	private final int MAXKEYNO = 3;
	/**
	 * Next view id for a name row; it starts one past the fixed screen id EndID and is never
	 * reset, so rows built by a later rebuild get fresh ids.
	 */
	int LastID;
	private ErrorGuide PGMErrorGuide;
	/**
	 * View id of the highlighted name row, or 0 when no row is selected.
	 */
	private int LastTouchPos = 0;
	private int ScrollAreaHeight = 0;
	
	public KeyLogoPGM() {
		super();
		
		LastID = PGMScreenIds.GetScreenID(PGMScreenIds.EndID)+1;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		/**** Definition dieser Activity **/
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// requestWindowFeature above must run before setContentView, otherwise Android rejects the
		// feature request.
		setContentView(R.layout.main);
		MainLayout = (RelativeLayout) this.findViewById(R.id.MainScreen);
		MainLayout.setBackgroundColor(0xffd3d3d3);

		NavigationBar.DoHideSysBar(this, findViewById(R.id.MainScreen));
		PGMErrorGuide = new ErrorGuide(this, MainLayout);
		MyContext = this;
		
		// Height of the spinner container opened by CreateNewBitMap: the display height minus the
		// headline and one key height.
		ScrollAreaHeight = DispHeight - ScreenPos.HeadLineSize - ScreenPos.KeySizeHeigth;

		CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_KEYLOGOS));
        // The list takes the height left after the headline and the key line, and the button bar
        // below gets KeyLineSize.
        CreateHorizontalScrollArea(DispWidth, DispHeight - ScreenPos.HeadLineSize - ScreenPos.KeyLineSize);
        CreateKeyButtonArea(DispWidth, ScreenPos.KeyLineSize);
		
		// Runs after CreateHorizontalScrollArea because the rows are added into ScrollViewLayout.
		CreateBMPList();

       /**** Rsponsefunction setzen **/
		DevicePGMTable.SetResponce(this);

		/** Listener installieren, um diesn System UI Bar auszublenden **/
        View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() 
        {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // The navigation flag bit is clear when the system bars became visible again, so
                // they are hidden once more.
                if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {

                	NavigationBar.DoHideSysBar(MyContext, getWindow().getDecorView());
                }
            }
        });
        
	}
	
	/**
	 * Places the bar below the scroll area and chains Cancel, Delete and New left to right with
	 * RIGHT_OF on the previous button's id. Example: Width 1024 gives (1024-24)/3 = 333 pixels per
	 * button, plus an 8 pixel left margin each, 1023 in total.
	 */
	private void CreateKeyButtonArea(int Width, int Height)
    {
        RelativeLayout.LayoutParams ScrollAreaLayout;
        RelativeLayout.LayoutParams ButtonLayout;
        RelativeLayout.LayoutParams DeleteLayout;
        RelativeLayout.LayoutParams NewLayout;
        
        KeyButtonLayout = new RelativeLayout(this);

        ScrollAreaLayout = new RelativeLayout.LayoutParams(Width,Height);
        ScrollAreaLayout.addRule(RelativeLayout.BELOW,PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
        ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
        MainLayout.addView(KeyButtonLayout, ScrollAreaLayout);

        Button CancelButton = new ExtButton(this);
        ButtonLayout = new RelativeLayout.LayoutParams((Width - 24)/MAXKEYNO,ScreenPos.KeySizeHeigth);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
        ButtonLayout.setMargins(8, 5,0,0);
        CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
        CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
        KeyButtonLayout.addView(CancelButton, ButtonLayout);

        CancelButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
        		KeyButton KeyLib = new KeyButton(MyContext);
        		KeyLib.DoKeyClick();
                // Cancel plays the key click and closes the screen without further action.
                finish();
            }
        });

        Button DeleteButton = new ExtButton(this);
        DeleteLayout = new RelativeLayout.LayoutParams((Width - 24)/MAXKEYNO,ScreenPos.KeySizeHeigth);
        DeleteLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
        DeleteLayout.addRule(RelativeLayout.RIGHT_OF,PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
        DeleteLayout.setMargins(8, 5,0,0);
        DeleteButton.setText(SysMsg.GetPGMText(SysMsg.PGM_DEL));
        DeleteButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_DEL_ID));
        KeyButtonLayout.addView(DeleteButton, DeleteLayout);

        DeleteButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
        		KeyButton KeyLib = new KeyButton(MyContext);
        		KeyLib.DoKeyClick();
        		PGMErrorGuide.ClearError();
        		
        		// Delete only posts a message: an error without a selection, otherwise a
        		// confirmation; the removal itself happens in ExecuteDelButton.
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
        
        Button NewButton = new ExtButton(this);
        NewLayout = new RelativeLayout.LayoutParams((Width - 24)/MAXKEYNO,ScreenPos.KeySizeHeigth);
        NewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
        NewLayout.addRule(RelativeLayout.RIGHT_OF,PGMScreenIds.GetScreenID(PGMScreenIds.KEY_DEL_ID));
        NewLayout.setMargins(8, 5,0,0);
        NewButton.setText(SysMsg.GetPGMText(SysMsg.PGM_INSERT));
        NewButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_NEW_ID));
        KeyButtonLayout.addView(NewButton, NewLayout);

        NewButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
        		KeyButton KeyLib = new KeyButton(MyContext);
        		KeyLib.DoKeyClick();
        		CreateNewBitMap();
            }
        });
    }

	/**
	 * Builds one row per name from GetImageList. Names whose bitmap comes back null get no icon or
	 * text. Each name row gets the next LastID and this class as its click listener, followed by a
	 * spacer layout and a 10 pixel gap line in ScrollViewLayout.
	 */
	private void CreateBMPList()
	{
		LinearLayout GuideLayout;
		ImageView icon;
		RegView TextGuide;			
		TextView DummyLine;
		TextView DummyView;
		LinearLayout DummyLayout;
		
		GuideLayout = new LinearLayout (this);
		KeyLogoDB KeyLogos = new KeyLogoDB();
		List<String> Layout = KeyLogos.GetImageList();

		for (Iterator<String> ite = Layout.iterator(); ite.hasNext();)
		{
			
			GuideLayout = AddNextLine(null);
			
			String LogoName =  ite.next();
			Bitmap KeyBitmap = KeyLogos.GetBitmapImage(LogoName.trim());
			if (KeyBitmap != null)
			{
				// Scaled to a GuideLineSize square with filtering, so images that are not square
				// are stretched.
				Bitmap BackImage = Bitmap.createScaledBitmap(KeyBitmap, GuideLineSize, GuideLineSize, true);
				icon = new ImageView(this);
				Drawable KeyDrawable = new BitmapDrawable(getResources(), BackImage);
				icon.setBackground(KeyDrawable);
				GuideLayout.addView(icon, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
				
			    /** Ausgabe des Textes **/
			    DummyView = new TextView(this);
			    DummyView.setTextSize(ScreenPos.ITEMPGMSIZE);			
			    DummyView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);		
			    DummyView.setText("  ");		
			    DummyView.setTextColor(0xFF000000);
			    GuideLayout.addView(DummyView, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));

				TextGuide = new RegView(this);
				TextGuide.setTextSize(ScreenPos.ITEMPGMSIZE);			
		        TextGuide.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);		
		        // The name is shown untrimmed; ExecuteDelButton trims the text again before
		        // deleting.
		        TextGuide.setText(LogoName);		
		        TextGuide.setTextColor(0xFF000000);
		        TextGuide.setId(LastID++);
		        TextGuide.setOnClickListener(this);
		        GuideLayout.addView(TextGuide, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		        
		        /*** Laytout unter den Eintrag**/
		        DummyLayout = new LinearLayout(this);
		        DummyLayout.setOrientation(LinearLayout.HORIZONTAL);			
		        DummyLayout.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
		        DummyLayout.setFocusableInTouchMode(true);
				ScrollViewLayout.addView(DummyLayout,new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
				
				DummyLine = new TextView(this);
				ScrollViewLayout.addView(DummyLine,new RelativeLayout.LayoutParams(GuideAreaWidth,10));
			}
		}
	}

	/**
	 * Opens a file picker for new logos: a container below the headline and a spinner of zero size
	 * whose drop-down is opened right away. Each failed check shows an error and returns before
	 * the spinner gets an adapter.
	 */
	private void CreateNewBitMap() {
		final Spinner BitMapSpinner;
		RelativeLayout FuncKeyArea;
        RelativeLayout.LayoutParams ScrollAreaLayout;
        RelativeLayout.LayoutParams SpinnerLayout;

        FuncKeyArea = new RelativeLayout(this);
        BitMapSpinner = new Spinner(this);
        
        /** Definition Scrollbereich ***/
        ScrollAreaLayout = new RelativeLayout.LayoutParams(DispWidth, ScrollAreaHeight);
        ScrollAreaLayout.addRule(RelativeLayout.BELOW,
        						 PGMScreenIds.GetScreenID(PGMScreenIds.HeadLineID));
        ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
        // Ids offset by 1000 and 1001 from the scroll area id keep the container and spinner apart
        // from the fixed screen ids.
        FuncKeyArea.setId(PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID) + 1000);

        MainLayout.addView(FuncKeyArea, ScrollAreaLayout);

        // Zero size keeps the spinner itself invisible; only its drop-down, opened by
        // performClick, is seen.
        SpinnerLayout = new RelativeLayout.LayoutParams(0,0);
		SpinnerLayout.addRule(RelativeLayout.BELOW,InitScreenID.GetScreenID(InitScreenID.LanguageSpinner));
		SpinnerLayout.addRule(RelativeLayout.RIGHT_OF,InitScreenID.GetScreenID(InitScreenID.LanguageGiudeID));
		BitMapSpinner.setId(PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID) + 1001);
		MainLayout.addView(BitMapSpinner, SpinnerLayout);

		SDCardLib SDCard = new SDCardLib();
		String SDCardPath = SDCard.GetSDCardPath();
		
		if (SDCardPath == null)
		{
			/*** Keine SD Karte vorhanden **/
			PGMErrorGuide.CreateError(ErrorNo.ERR_SD_CARD);
			return;
		}
		
		// Example: SD path /mnt/sdcard and model X1 give /mnt/sdcard//KlarCash//X1//KeyLogos;
		// java.io.File collapses the doubled separators.
		final String DIRECTORY_PATH = SDCardPath + "//"+ "KlarCash" + "//" + Build.MODEL.trim() + "//" + "KeyLogos";
		
		File LogoDirectory = new File(DIRECTORY_PATH);
		
		if (LogoDirectory.exists() == false)
		{
			PGMErrorGuide.CreateError(ErrorNo.ERR_WRONG_DIRECTORY);
			return;
		}

		// list() returns null when the path is not a directory or cannot be read.
		String FileList[] = LogoDirectory.list();
		
		if (FileList == null || FileList.length == 0)
		{
			PGMErrorGuide.CreateError(ErrorNo.ERR_WRONG_DIRECTORY);
			return;
		}
		
		List<String> Layout = new ArrayList<String>();
		
		// Index 0 holds the no-link placeholder text, so the first file sits at index 1.
		Layout.add(0,SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
		
		for (int i=0; i<FileList.length; i++)
		{
			File ImageFile = new File(LogoDirectory,FileList[i]);
			// Files larger than 1,000,000 bytes are left out of the picker.
			if (ImageFile.length() <= 1000000L) // nur Dateien bis max. 1.000.000 Byte
			{
				Layout.add(FileList[i]);
			}
		}
		
		BitMapSpinner.setAdapter(new BMPFileAdapter(this, R.layout.bmp_spinner, Layout, DIRECTORY_PATH));
		BitMapSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{
		    @Override
		    public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) 
		    {
		    	// A spinner selects its first item on its own when filled; only an id above 0
		    	// leads to an import, so the placeholder does nothing.
		    	if (BitMapSpinner.getSelectedItemId() > 0)
		    	{
		    		String LogoName = BitMapSpinner.getSelectedItem().toString().trim();
		    		// The spinner is removed after a pick, so each New press builds a fresh one.
		    		MainLayout.removeView(BitMapSpinner);
		    		KeyLogoDB KeyLogos = new KeyLogoDB();
		    		KeyLogos.AddImage(DIRECTORY_PATH, LogoName);
		    		
		            Handler handler = new Handler();
		            // The list is rebuilt 300 ms later on the handler of the current thread.
		            handler.postDelayed(new Runnable()
		            {
		                @Override
		                public void run() 
		                {			    		
		            		ScrollViewLayout.removeAllViews();
		            		CreateBMPList();
		                }
		            }, 300L);
		    	}
		    }
		    @Override
		    public void onNothingSelected(AdapterView<?> parent) 
		    {
		    }
		});

		BitMapSpinner.performClick();
		return;
		
	}

	/**
	 * Restores the grey background and black text of the previous row, then marks the touched row
	 * black with white text and stores its id. Touching the same row again keeps it selected.
	 */
	@Override
	public void onClick(View v) 
	{
		if (LastTouchPos != 0)
		{
			RegView LastView = (RegView)ScrollViewLayout.findViewById(LastTouchPos);
			if (LastView != null)
			{
				LastView.setBackgroundColor(0xffd3d3d3);		
				LastView.setTextColor(0xFF000000);
			}
			LastTouchPos = 0;
		}
		
		final RegView TouchView = (RegView)ScrollViewLayout.findViewById(v.getId());

		if (TouchView != null)
		{
			TouchView.setBackgroundColor(0xFF000000);		
			TouchView.setTextColor(0xFFFFFFFF);		
			LastTouchPos = v.getId();
		}
		
	}

	/**
	 * Scanner, Dallas key and NFC input are all refused with ERR_WRONGMODE on this screen.
	 */
	@Override
	public int ExecuteScanner(String EANCode) 
	{
		return ErrorNo.ERR_WRONGMODE;
	}

	@Override
	public int ExecuteDallasKey(String DallasID) 
	{
		return ErrorNo.ERR_WRONGMODE;
	}

	@Override
	public int ExecuteNFCKey(String NFCID) 
	{
		return ErrorNo.ERR_WRONGMODE;
	}

	@Override
	public Context GetMainContext() 
	{
		return this;
	}

	@Override
	public RelativeLayout GetMainLayout() 
	{
		return MainLayout;
	}

	/**
	 * Looks up the selected row by LastTouchPos, deletes the image by its trimmed name, rebuilds
	 * the list and clears the selection. Without a matching row only the message is cleared; 0 is
	 * returned in both cases.
	 */
	@Override
	public int ExecuteDelButton() 
	{
		RegView LastView = (RegView)ScrollViewLayout.findViewById(LastTouchPos);
		PGMErrorGuide.ClearError();
		if (LastView != null)
		{
			KeyLogoDB KeyLogos = new KeyLogoDB();
			KeyLogos.DeleteImage(LastView.getText().toString().trim());
    		ScrollViewLayout.removeAllViews();
    		CreateBMPList();
	      	LastTouchPos = 0;
		}
		return 0;
	}

	/**
	 * Only the message is cleared; the selected row stays highlighted.
	 */
	@Override
	public int ExecuteBreakButton() 
	{
		PGMErrorGuide.ClearError();
		return 0;
	}

}
