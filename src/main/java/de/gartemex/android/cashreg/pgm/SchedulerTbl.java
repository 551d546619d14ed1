/*
 * Lists the scheduler entries stored in SchedulerDB and lets the user add, edit or delete them.
 * CreateSchedulerList builds one RegView row per record; it keeps the record number in DispDtl and
 * the name in DetailItem. SetTouchSelect tracks one highlighted row in LastTouchPos. New, Edit and
 * a second tap open SchedulerSetting. When that activity returns RESULT_FIRST_USER, the list is
 * rebuilt. The Delete key only shows a confirmation message. The record is removed in
 * ExecuteDelButton, which writes a SchedulerJournal entry, deletes the row in SchedulerDB and
 * rebuilds the list.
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
import de.gartemex.android.cashreg.database.system.SchedulerDB;
import de.gartemex.android.cashreg.database.system.SchedulerDB.SchedulerData;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.pgm.journal.SchedulerJournal;
import de.gartemex.android.cashreg.pgm.table.DevicePGMTable;
import de.gartemex.android.cashreg.pgm.table.RspFunc;

import java.util.ArrayList;
import java.util.List;
import de.gartemex.android.cashreg.main.define.ErrorNo;

public class SchedulerTbl extends PGMDisplay implements OnClickListener, RspFunc
{	
	private RelativeLayout   KeyButtonLayout;
	private final int        MAXKEYNO=4; 
	/**
	 * Rows read by the most recent CreateSchedulerList; each rebuild replaces this list instead of
	 * adding to it.
	 */
	private List<SchedulerData> AllSchedulerData=new ArrayList<>();
	/**
	 * View ID of the highlighted row, or 0 when none; rebuilding the list resets it because row
	 * IDs are handed out again.
	 */
	private int          LastTouchPos=0;
	private ErrorGuide   FuncErrorGuide;
	
	boolean IsFirst=true;
		
	public void onCreate(Bundle savedInstanceState)
	{	
		super.onCreate(savedInstanceState);		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);
		
		MainLayout = (RelativeLayout) findViewById(R.id.MainScreen);
		MainLayout.setBackgroundColor(-2894893);
		NavigationBar.DoHideSysBar(this,findViewById(R.id.MainScreen));
		
		MyContext=this;
		FuncErrorGuide=new ErrorGuide(this,MainLayout);
		CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_SCHEDULER));
		CreateHorizontalScrollArea(DispWidth,DispHeight-ScreenPos.HeadLineSize-ScreenPos.KeyLineSize);
		CreateKeyButtonArea(DispWidth,ScreenPos.KeyLineSize);
		CreateSchedulerList();	
		// Registered after the list exists, so device callbacks such as ExecuteDelButton find
		// ScrollViewLayout filled.
		DevicePGMTable.SetResponce(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_FIRST_USER rebuilds the list; other result codes keep the current rows and
		// selection.
		if (resultCode==RESULT_FIRST_USER)
		{
				// The rebuild numbers rows from EndID+1 again, so an old LastTouchPos could point
				// at a different record.
				LastTouchPos=0;
				ScrollViewLayout.removeAllViews();
				CreateSchedulerList();
		}
		NavigationBar.DoHideSysBar(this,findViewById(R.id.MainScreen));
	}	
		
	private void CreateKeyButtonArea(int Width,int Height)
	{
		KeyButtonLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(Width,Height);
		ScrollAreaLayout.addRule(RelativeLayout.BELOW,PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
		ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		MainLayout.addView(KeyButtonLayout,ScrollAreaLayout);
		
		Button CancelButton=new ExtButton(this);
		RelativeLayout.LayoutParams ButtonLayout = 
			   new RelativeLayout.LayoutParams((Width-24)/4, ScreenPos.KeySizeHeigth);		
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
				finish();
			}});
		
		Button ItemNew=new ExtButton(this);
		RelativeLayout.LayoutParams NewLayout = 
			   new RelativeLayout.LayoutParams((Width-24)/4, ScreenPos.KeySizeHeigth);		
		NewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
		NewLayout.addRule(RelativeLayout.RIGHT_OF,PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
		NewLayout.setMargins(8, 5, 0, 0);
		ItemNew.setText(SysMsg.GetPGMText(SysMsg.PGM_NEW));
		ItemNew.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_NEW_ID));
		KeyButtonLayout.addView(ItemNew,NewLayout);	
		ItemNew.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0) 
			{
				KeyButton ExeFunc=new KeyButton(MyContext);				
				ExeFunc.DoKeyClick();									
				
				Intent SchedulerInput=new Intent(MainActivity.getMainContext(),SchedulerSetting.class);		    
				// Uses the same extra key as Edit, but with a two-space name instead of a row's
				// name.
				SchedulerInput.putExtra("SchedulerName","  ");			    	
				startActivityForResult(SchedulerInput,1);					
				}});	
				
		Button DeleteButton=new ExtButton(this);
		RelativeLayout.LayoutParams DeleteLayout = 
			   new RelativeLayout.LayoutParams((DispWidth-24)/4, ScreenPos.KeySizeHeigth);		
		DeleteLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
		DeleteLayout.addRule(RelativeLayout.RIGHT_OF,PGMScreenIds.GetScreenID(PGMScreenIds.KEY_NEW_ID));
		DeleteLayout.setMargins(8, 5, 0, 0);
		DeleteButton.setText(SysMsg.GetPGMText(SysMsg.PGM_DEL));
		DeleteButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_DEL_ID));
		KeyButtonLayout.addView(DeleteButton,DeleteLayout);		
		DeleteButton.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0) 
			{
				KeyButton ExeFunc=new KeyButton(MyContext);				
				ExeFunc.DoKeyClick();		
				
			    // Removes any earlier message and then only asks for confirmation; this handler
			    // deletes nothing.
			    FuncErrorGuide.ClearError();						
			    if (LastTouchPos==0)
					FuncErrorGuide.CreateError(ErrorNo.ERR_PGM_NOLINESELECT);			
				else
					FuncErrorGuide.CreateError(ErrorNo.ERR_PGM_DEL_CONFIRM);			
			}});		
		
		Button ItemEdit=new ExtButton(this);
		RelativeLayout.LayoutParams EditLayout = 
			   new RelativeLayout.LayoutParams((Width-24)/4, ScreenPos.KeySizeHeigth);		
		EditLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
		EditLayout.addRule(RelativeLayout.RIGHT_OF,PGMScreenIds.GetScreenID(PGMScreenIds.KEY_DEL_ID));
		EditLayout.setMargins(8, 5, 0, 0);
		ItemEdit.setText(SysMsg.GetPGMText(SysMsg.PGM_EDIT));
		ItemEdit.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_EDIT_ID));
		KeyButtonLayout.addView(ItemEdit,EditLayout);		
		ItemEdit.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0) 
			{
				KeyButton ExeFunc=new KeyButton(MyContext);				
				ExeFunc.DoKeyClick();									
					
				// Unlike the receipt message list, no row is preselected here, so Edit shows
				// ERR_PGMSELECT until a row is tapped.
				if (LastTouchPos!=0)
					StartProgramming();
				else
					FuncErrorGuide.CreateError(ErrorNo.ERR_PGMSELECT);      
			}});		
		
	}	
	
	private void CreateSchedulerList()
	{
		RegView             MsgView;
		
		AllSchedulerData=new SchedulerDB().GetAllSchedulerData();		
		int LastID=PGMScreenIds.GetScreenID(PGMScreenIds.EndID)+1;

		for (SchedulerData SchedulData : AllSchedulerData)
		{
				MsgView=new RegView(this);
				StringBuffer MsgString=new StringBuffer(24);
				// The displayed text is trimmed and padded to 24 characters, while ItemName below
				// keeps Name untrimmed for SchedulerSetting.
				MsgString.append(SchedulData.Name.trim());
				for (int i=MsgString.length();i<24;i++)
					MsgString.append(' ');
				
	    		MsgView.setOnClickListener(this);				
	    		if (ModelSupport.getInstance().IsVerticalPGM())
	    			MsgView.setTextSize(ScreenPos.ListTextSize);
	    		else
	    			MsgView.setTextSize(ScreenPos.SelectTextHigth);
				MsgView.setId(LastID++); 
	    		MsgView.setText(MsgString);
	    		// The database record number that ExecuteDelButton uses to delete this entry.
	    		MsgView.DispDtl=SchedulData.DBRecNo;
                MsgView.DetailItem.ItemName=SchedulData.Name;
		        ScrollViewLayout.addView(MsgView,new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}	
	}
	
	private void StartProgramming()
	{
		RegView	TouchView=(RegView)ScrollViewLayout.findViewById(LastTouchPos);		

	    Intent SchedulerInput=new Intent(MainActivity.getMainContext(),SchedulerSetting.class);		    
	    SchedulerInput.putExtra("SchedulerName",TouchView.DetailItem.ItemName);			    	
	    startActivityForResult(SchedulerInput,1);	    
	}
	
	private void SetTouchSelect(int ID)
	{
		RegView TouchView,LastView;
		
		// A second tap on the highlighted row opens the editor, the same as Edit.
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
				LastView.setBackgroundColor(-2894893);
				LastView.setTextColor(Color.BLACK);
			}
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
		DevicePGMTable.SetResponce(this);
	}




	@Override
	public void onClick(View v) 
	{
		// Plays the key click before the selection logic, so every row tap clicks, including the
		// one that opens the editor.
		KeyButton ExeFunc=new KeyButton(MyContext);				
		ExeFunc.DoKeyClick();										
		SetTouchSelect(v.getId());
	}	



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

	@Override
	public int ExecuteDelButton() 
	{
		FuncErrorGuide.ClearError();		
		
		// Finds the highlighted row; if there is none, the method returns 0 without changing
		// anything.
		RegView LastView=(RegView)ScrollViewLayout.findViewById(LastTouchPos);
		if (LastView!=null)
		{	
			// A row with DispDtl 0 skips the journal and database steps, but the list is still
			// rebuilt and the selection cleared.
			if (LastView.DispDtl!=0)
			{
				// Writes the journal entry for the record number first, then deletes that record
				// from SchedulerDB.
				new SchedulerJournal().StoreDelete(LastView.DispDtl);
				new SchedulerDB().DeleteData(LastView.DispDtl);
			}
			ScrollViewLayout.removeAllViews();
	        CreateSchedulerList();
			LastTouchPos=0;				
		}
		return 0;
	}

	@Override
	public int ExecuteBreakButton() 
	{
		// Break only clears the message shown by FuncErrorGuide, such as the delete confirmation.
		FuncErrorGuide.ClearError();
		return 0;
	}
}
