/*
 * Shows a fixed list of receipt message types and opens RctMsgSetting for the chosen one. onCreate
 * builds the headline, a scroll area, a two-key bar and one RegView row per message, and
 * preselects the first row. SetTouchSelect keeps a single highlighted row in LastTouchPos. A
 * second tap on that row, or the Edit key, calls StartProgramming, which sends the row's text as
 * "RctMsgID". The screen registers itself as the DevicePGMTable responder in onCreate and again in
 * onResume, and it refuses all device input.
 */
package de.gartemex.android.cashreg.pgm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.pgm.table.DevicePGMTable;
import de.gartemex.android.cashreg.pgm.table.RspFunc;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import de.gartemex.android.cashreg.main.define.ErrorNo;

public class RctMsgTbl extends PGMDisplay implements OnClickListener, RspFunc
{	
	private final int    MAXKEYNO=2; 	
	/**
	 * View ID of the highlighted row, or 0 when no row is highlighted; SetTouchSelect, the Edit
	 * key and StartProgramming all depend on it.
	 */
	private int          LastTouchPos=0;
	private ErrorGuide   PGMErrorGuide;
	
	public void onCreate(Bundle savedInstanceState)
	{	
		super.onCreate(savedInstanceState);		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);
		
		MainLayout = (RelativeLayout) findViewById(R.id.MainScreen);
		MainLayout.setBackgroundColor(-2894893);
		NavigationBar.DoHideSysBar(this,findViewById(R.id.MainScreen));
		PGMErrorGuide=new ErrorGuide(this,MainLayout);
		MyContext=this;
		// Makes this screen the RspFunc that DevicePGMTable reports device input to, so scanner,
		// Dallas and NFC events reach the Execute methods below.
		DevicePGMTable.SetResponce(this);	
		
		CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_RCT_MSG));
		// The scroll area has to exist first: the key area is placed BELOW its ID, and the message
		// rows are added to ScrollViewLayout.
		CreateHorizontalScrollArea(DispWidth,DispHeight-ScreenPos.HeadLineSize-ScreenPos.KeyLineSize);
		CreateKeyButtonArea();
		CreateRctMsgSelection();

		// hide the system bars again as soon as the navigation bar shows up
		View decorView = getWindow().getDecorView();
		decorView.setOnSystemUiVisibilityChangeListener( visibility -> {
			if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0)
       			NavigationBar.DoHideSysBar(MyContext,getWindow().getDecorView());
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,Intent data) 
	{
		// The message list is fixed, so coming back from RctMsgSetting only needs the system bars
		// hidden again, and no rows are rebuilt.
		super.onActivityResult(requestCode, resultCode, data);
		NavigationBar.DoHideSysBar(this,findViewById(R.id.MainScreen));
	}	
		
	private void CreateKeyButtonArea()
	{
		KeyButtonLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(DispWidth,ScreenPos.KeyLineSize);
		ScrollAreaLayout.addRule(RelativeLayout.BELOW,PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
		ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		MainLayout.addView(KeyButtonLayout,ScrollAreaLayout);
		
		Button CancelButton=new ExtButton(this);
		RelativeLayout.LayoutParams ButtonLayout = 
			   new RelativeLayout.LayoutParams((DispWidth-24)/2, ScreenPos.KeySizeHeigth);		
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		ButtonLayout.setMargins(8, 5, 0, 0);
		CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
		CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
		KeyButtonLayout.addView(CancelButton,ButtonLayout);		
		CancelButton.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0) 
			{
				KeyButton ExeFunc=new KeyButton(MyContext);				
				ExeFunc.DoKeyClick();
				// Plays the key click and then closes this screen; nothing is stored here.
				finish();
			}});
		
		Button ItemEdit=new ExtButton(this);
		RelativeLayout.LayoutParams EditLayout = 
			   new RelativeLayout.LayoutParams((DispWidth-24)/2, ScreenPos.KeySizeHeigth);		
		EditLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
		EditLayout.addRule(RelativeLayout.RIGHT_OF,PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
		EditLayout.setMargins(8, 5, 0, 0);
		ItemEdit.setText(SysMsg.GetPGMText(SysMsg.PGM_EDIT));
		ItemEdit.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_EDIT_ID));
		KeyButtonLayout.addView(ItemEdit,EditLayout);	
		ItemEdit.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0) 
			{
				KeyButton ExeFunc=new KeyButton(MyContext);				
				ExeFunc.DoKeyClick();									
					
				// The first row is preselected when the list is built, so this error appears only
				// if no highlighted row exists.
				if (LastTouchPos!=0)
					StartProgramming();
				else
					PGMErrorGuide.CreateError(ErrorNo.ERR_PGMSELECT);      
			}});		
		
	}	
	
	private void CreateRctMsgSelection()
	{
		List<String>  	    AllMsgData=new ArrayList<String>();
		RegView             MsgView;
		int					LastID;
		
		// Row IDs start one past EndID and go up by one per entry in list order, so each message's
		// ID depends on its position in AllMsgData.
		LastID=PGMScreenIds.GetScreenID(PGMScreenIds.EndID)+1;
		AllMsgData.add(MainActivity.getMainContext().getText(R.string.POSTRCTLOGO).toString());
		AllMsgData.add(MainActivity.getMainContext().getText(R.string.POSTRCTTEXT).toString());
		AllMsgData.add(MainActivity.getMainContext().getText(R.string.POSTRCTBOTTOM).toString());
		AllMsgData.add(MainActivity.getMainContext().getText(R.string.GUESTRCTLOGO).toString());
		AllMsgData.add(MainActivity.getMainContext().getText(R.string.GUESTRCTTEXT).toString());
		AllMsgData.add(MainActivity.getMainContext().getText(R.string.GUESTRCTBOTTOM).toString());
		AllMsgData.add(MainActivity.getMainContext().getText(R.string.GUESTRCTCOPY).toString());
		AllMsgData.add(MainActivity.getMainContext().getText(R.string.GUESTRCTNO).toString());
		AllMsgData.add(MainActivity.getMainContext().getText(R.string.ADDONMSG).toString());
		AllMsgData.add(MainActivity.getMainContext().getText(R.string.REPORTLOGO).toString());
		AllMsgData.add(MainActivity.getMainContext().getText(R.string.SERVEDMSG).toString());
		AllMsgData.add(MainActivity.getMainContext().getText(R.string.ORDERLOGO).toString());
		AllMsgData.add(MainActivity.getMainContext().getText(R.string.ORDERBOTTOM).toString());
		AllMsgData.add(MainActivity.getMainContext().getText(R.string.SLIPLOGO).toString());
		AllMsgData.add(MainActivity.getMainContext().getText(R.string.SLIPBOTTOM).toString());
		AllMsgData.add(MainActivity.getMainContext().getText(R.string.CUSTDISPLAY).toString());
		// With HasGuradoLicence set, one extra entry is added here, and the ADVERTISMENT and
		// DeliveryNote rows get IDs one higher than without it.
		if (MainActivity.HasGuradoLicence)
			AllMsgData.add(SysMsg.GetPGMText(SysMsg.PGM_RCT_POINTS_TEXT));

		AllMsgData.add(MainActivity.getMainContext().getText(R.string.ADVERTISMENT).toString());
		AllMsgData.add(MainActivity.getMainContext().getText(R.string.DeliveryNote).toString());
		
		Iterator<String> ite=AllMsgData.iterator();
		while (ite.hasNext())
		{
			MsgView=new RegView(this);
			// Pads each title with spaces to at least 24 characters, so rows line up, e.g. a
			// 10-character title gets 14 spaces; longer titles are left as they are.
			StringBuffer MsgString=new StringBuffer(24);
			MsgString.append(ite.next());
			for (int i=MsgString.length();i<24;i++)
				MsgString.append(' ');
			
    		MsgView.setOnClickListener(this);
    		if (ModelSupport.getInstance().IsVerticalPGM())
    			MsgView.setTextSize(ScreenPos.ListTextSize);
    		else
    			MsgView.setTextSize(ScreenPos.SelectTextHigth);
    		MsgView.setText(MsgString);    		
			MsgView.setId(LastID++); 
			// The stored name is trimmed, which removes the padding again; StartProgramming passes
			// this value to RctMsgSetting.
			MsgView.DetailItem.ItemName=MsgString.toString().trim();
	        ScrollViewLayout.addView(MsgView,new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}	
		// Highlights the first row. LastTouchPos is still 0, so SetTouchSelect selects the row
		// instead of opening the editor.
		SetTouchSelect(PGMScreenIds.GetScreenID(PGMScreenIds.EndID)+1);
	}

	
	private void StartProgramming()
	{
		// Reads the highlighted row by ID and hands its name over under "RctMsgID"; request code 1
		// is the only one this screen starts.
		RegView	TouchView=(RegView)ScrollViewLayout.findViewById(LastTouchPos);
	    Intent RctMsg=new Intent(MainActivity.getMainContext(),RctMsgSetting.class);		    
	    RctMsg.putExtra("RctMsgID",TouchView.DetailItem.ItemName);
	    startActivityForResult(RctMsg,1);
	}
	
	private void SetTouchSelect(int ID)
	{
		RegView TouchView,LastView;
		
		// A second tap on the row that is already highlighted opens the editor instead of changing
		// the selection.
		if (LastTouchPos==ID) 
		{
			StartProgramming();
			return;
		}
		if (LastTouchPos!=0)
		{		
			LastView=(RegView)ScrollViewLayout.findViewById(LastTouchPos);
			if (LastView!=null)
			{
				// Restores the colours of the previous row, using the same background value that
				// onCreate gives the whole screen.
				LastView.setBackgroundColor(-2894893);
				LastView.setTextColor(Color.BLACK);
			}
			// The selection is cleared before the lookup below, so an ID with no matching row
			// leaves nothing selected.
			LastTouchPos=0;				
		}
		
		TouchView=(RegView)ScrollViewLayout.findViewById(ID);
		if (TouchView!=null)
		{	
			TouchView.setBackgroundColor(Color.BLACK);
			TouchView.setTextColor(Color.WHITE);
			LastTouchPos=ID;
		}		
	}

	
	public void onResume()
	{
		super.onResume();
		// Registers again on each resume, so device input comes back to this screen once it is in
		// front after another screen.
		DevicePGMTable.SetResponce(this);
	}




	@Override
	public void onClick(View v) 
	{
		SetTouchSelect(v.getId());
	}	



	@Override
	public int ExecuteScanner(String EANCode) 
	{
		// Scanned codes, Dallas keys and NFC IDs have no use on this list, so all three are
		// rejected with ERR_WRONGMODE.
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

	@Override
	public int ExecuteDelButton() 
	{
		// The Delete and Break keys have no action on this screen and report 0.
		return 0;
	}

	@Override
	public int ExecuteBreakButton() 
	{
		return 0;
	}
}
