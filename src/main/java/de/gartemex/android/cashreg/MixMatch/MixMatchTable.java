/*
 * Shows the stored mix-and-match records as a selectable list, with a row of cancel, edit, delete
 * and insert buttons under it. StartDispSetting loads the records from MixAndMatchDB and adds one
 * RegView row per record, with the record number kept in the row's DispDtl. LastTouchPos holds the
 * view ID of the selected row. Tapping that row a second time, or pressing edit, removes this
 * screen and opens MixMatchSetting for the record, while insert opens it with 0. The delete button
 * only asks for confirmation; ExecuteDelButton, reached through the RspFunc registration, removes
 * the record and rebuilds the list.
 */
package de.gartemex.android.cashreg.MixMatch;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;

import de.gartemex.android.cashreg.database.system.MixAndMatchDB;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.pgm.PGMScreenIds;
import de.gartemex.android.cashreg.pgm.table.DevicePGMTable;
import de.gartemex.android.cashreg.pgm.table.RspFunc;

import java.util.ArrayList;
import java.util.List;
import de.gartemex.android.cashreg.main.define.ErrorNo;

public class MixMatchTable extends PGMDisplay implements OnClickListener,RspFunc{
    /**
     * View ID of the selected row; 0 stands for no selection and is the value the edit and delete
     * handlers test for.
     */
    private int LastTouchPos                    = 0;
    private boolean IsChanged                   = false;
    private ErrorGuide PGMErrorGuide;
    /**
     * Records behind the rows, loaded at start and reloaded after each deletion.
     */
    private List<MixAndMatchDB.MixAndMatchData> ReasonData = new ArrayList<>();

    /**
     * The order matters: the key area is placed below the scroll area's ID, so the scroll area
     * must exist first, and ReasonData must be loaded before CreateEntry builds rows from it.
     */
    public void StartDispSetting(){
        // Forces landscape on mobile or vertical-PGM models; cancel restores portrait under the
        // same condition.
        if((MainActivity.IsMobile)||(ModelSupport.getInstance().IsVerticalPGM())){
            MainActivity.GetActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);		
        }
         
        Guidance.getInstance().ClearGuidanceMSGBox();
        
        MyContext = MainActivity.getMainContext();
        
        PGMErrorGuide = new ErrorGuide();

        MainLayout = new RelativeLayout(MyContext);
        RelativeLayout.LayoutParams ImageLayout = 
            new RelativeLayout.LayoutParams(ScreenPos.MAXSCREEN_WIDTH, ScreenPos.HeigthWoMenubar);
        ImageLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, 
                RelativeLayout.TRUE);
        ImageLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 
                RelativeLayout.TRUE);
        MainActivity.getMainLayout().addView(MainLayout,ImageLayout);
        MainLayout.setBackgroundColor(0xFFD3D3D3);

        MyContext = MainActivity.getMainContext();

        CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_MIX_AND_MATCH));
        // The list gets the height left after the headline and key line, e.g. 600 - 60 - 80 = 460
        // for those sizes.
        CreateHorizontalScrollArea(DispWidth,(DispHeight - ScreenPos.HeadLineSize - ScreenPos.KeyLineSize));
        CreateKeyButtonArea(4);

        ReasonData = new MixAndMatchDB().GetAllMixMatchData();

        CreateEntry();
        
        // Registers this object with DevicePGMTable as its RspFunc, so the Execute methods below
        // receive its responses.
        DevicePGMTable.SetResponce(this);
    }

    /********************************************************
     * 
     * キーを表示する
     * 
     ********************************************************/
    private void CreateKeyButtonArea(int MAXKEYNO)	{							
		KeyButtonLayout = new RelativeLayout(MyContext);			
		RelativeLayout.LayoutParams ScrollAreaLayout = 
			new RelativeLayout.LayoutParams(DispWidth,ScreenPos.KeyLineSize);
		ScrollAreaLayout.addRule(RelativeLayout.BELOW,PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));	
		ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);		
		MainLayout.addView(KeyButtonLayout,ScrollAreaLayout);										

		/************/
		/* キャンセル */
		/************/
		Button CancelButton = new ExtButton(MyContext);				
		RelativeLayout.LayoutParams ButtonLayout = new RelativeLayout.LayoutParams(((DispWidth - 24) / MAXKEYNO),ScreenPos.KeySizeHeigth);
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);	
		ButtonLayout.setMargins(8,5,0,0);
		CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));							
		CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));	
		KeyButtonLayout.addView(CancelButton,ButtonLayout);							
 		CancelButton.setOnClickListener(new OnClickListener() {
	         @Override
	         public void onClick(View arg0) {
	        	 //音を鳴らす
	 			 new KeyButton(MyContext).DoKeyClick();
				 
				 PGMErrorGuide.ClearError();
				 
	        	 // With unsaved changes, the first cancel only clears the flag and shows
	        	 // ERR_PGMCHANGE, so a second press is needed to leave.
	        	 if(IsChanged == true){
		        		IsChanged = false;
		        		PGMErrorGuide.CreateError(ErrorNo.ERR_PGMCHANGE);
	        	 }else{
	        		/*
	        		 * 固定設定の場合は縦に戻す
	        		 */
	 				if((MainActivity.IsMobile)||(ModelSupport.getInstance().IsVerticalPGM())){
	 					MainActivity.GetActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);	
	 				}
					
					// The view is detached before the register status changes, so the next screen
					// does not draw over this one.
					MainLayout.removeAllViews();	
					MainActivity.getMainLayout().removeView(MainLayout);	
					RegTable.SetNextRegStatus(550);
					
					MainActivity.FileListDisp.RestoreDefaultValue();	//表示を初期化する
	        	 }
	         }
		});

		/************/
		/* 変更 */
		/************/
		Button ItemEdit = new ExtButton(MyContext);				
		RelativeLayout.LayoutParams EditLayout = new RelativeLayout.LayoutParams(((DispWidth - 24) / MAXKEYNO),ScreenPos.KeySizeHeigth);
        EditLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
        EditLayout.addRule(RelativeLayout.RIGHT_OF,PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));	
        EditLayout.setMargins(8,5,0,0);											
        ItemEdit.setText(SysMsg.GetPGMText(SysMsg.PGM_EDIT));							
        ItemEdit.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_EDIT_ID));	
        KeyButtonLayout.addView(ItemEdit,EditLayout);							
        ItemEdit.setOnClickListener(new OnClickListener() {
	         @Override
	         public void onClick(View arg0) {
	        	//音を鳴らす
		 		new KeyButton(MyContext).DoKeyClick();
	        	
		 		// Edit needs a selected row; without one it only shows ERR_PGMSELECT.
		 		if(LastTouchPos != 0){
		 			MainLayout.removeAllViews();	
		 			MainActivity.getMainLayout().removeView(MainLayout);	
		 			
	         		// ScrollViewLayout keeps its rows after being detached from MainLayout above,
	         		// so the lookup still finds the selected row.
	         		RegView TouchView = (RegView) ScrollViewLayout.findViewById(LastTouchPos);
	         		
	         		MixMatchSetting	MixMatchDisplay = new MixMatchSetting();//表示クラスのインスタンスを作成
	         		MixMatchDisplay.StartDispSetting(TouchView.DispDtl);
		 		}else{
		 			PGMErrorGuide.CreateError(ErrorNo.ERR_PGMSELECT);
		 		}
	         }
        });
        
		/************/
		/* 削除 */
		/************/
		Button DeleteButton = new ExtButton(MyContext);		
		RelativeLayout.LayoutParams DeleteLayout = new RelativeLayout.LayoutParams(((DispWidth - 24) / MAXKEYNO),ScreenPos.KeySizeHeigth);
        DeleteLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
        DeleteLayout.addRule(RelativeLayout.RIGHT_OF,PGMScreenIds.GetScreenID(PGMScreenIds.KEY_EDIT_ID));	
        DeleteLayout.setMargins(8,5,0,0);											
        DeleteButton.setText(SysMsg.GetPGMText(SysMsg.PGM_DEL));										
        DeleteButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_DEL_ID));	
        KeyButtonLayout.addView(DeleteButton,DeleteLayout);																      
        DeleteButton.setOnClickListener(new OnClickListener() {
	         @Override
	         public void onClick(View arg0) {
	        	//音を鳴らす
		 		new KeyButton(MyContext).DoKeyClick();
	        	 
		 		PGMErrorGuide.ClearError();
		 		
	         	// No deletion happens here; with a row selected this only raises the confirmation
	         	// error.
	         	if(LastTouchPos == 0){
	         		PGMErrorGuide.CreateError(ErrorNo.ERR_PGM_NOLINESELECT);
				}else{
					PGMErrorGuide.CreateError(ErrorNo.ERR_PGM_DEL_CONFIRM);
				}
	         }
       });
        
		/************/
		/* 追加 */
		/************/
		Button NewButton = new ExtButton(MyContext);		
		RelativeLayout.LayoutParams NewLayout = new RelativeLayout.LayoutParams(((DispWidth - 24) / MAXKEYNO),ScreenPos.KeySizeHeigth);
        NewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
        NewLayout.addRule(RelativeLayout.RIGHT_OF,PGMScreenIds.GetScreenID(PGMScreenIds.KEY_DEL_ID));	
        NewLayout.setMargins(8,5,0,0);											
        NewButton.setText(SysMsg.GetPGMText(SysMsg.PGM_INSERT));									
        NewButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_NEW_ID));										
        KeyButtonLayout.addView(NewButton,NewLayout);																                			
        NewButton.setOnClickListener(new OnClickListener() {
	         @Override
	         public void onClick(View arg0) {
	        	//音を鳴らす
		 		new KeyButton(MyContext).DoKeyClick();
	        	 
		 		PGMErrorGuide.ClearError();
		 		MainLayout.removeAllViews();	
	        	MainActivity.getMainLayout().removeView(MainLayout);	
	        	MixMatchSetting	MixMatchDisplay = new MixMatchSetting();//表示クラスのインスタンスを作成
	    		// Record number 0 tells MixMatchSetting to start a new entry.
	    		MixMatchDisplay.StartDispSetting(0);
	         }
       });
   }

    /**
     * Row IDs start one past EndID so they cannot collide with the fixed screen IDs, and they are
     * handed out in record order.
     */
    private void CreateEntry(){
    	int LastID = PGMScreenIds.GetScreenID(PGMScreenIds.EndID) + 1;
    	
    	for (MixAndMatchDB.MixAndMatchData Data : ReasonData) {
	    	//項目名を登録する
			RegView MsgView = new RegView(MyContext);					
			StringBuffer MsgString = new StringBuffer(24);							
			
			MsgString.append(Data.Name.trim());
			// Pads the trimmed name to 24 characters, e.g. "Summer" (6) gets 18 spaces; longer
			// names are kept whole and not cut.
			for(int i = MsgString.length();i < 24;i++){					    
				MsgString.append(' ');						
			}
			MsgView.setOnClickListener(this);			
			if(ModelSupport.getInstance().IsVerticalPGM())
				MsgView.setTextSize(ScreenPos.ListTextSize);				    	
			else
				MsgView.setTextSize(ScreenPos.SelectTextHigth);				
			
			MsgView.setId(LastID++);									
			MsgView.setText(MsgString);									
			// DispDtl carries the record number that edit, a second tap and delete all use.
			MsgView.DispDtl = Data.DBRecNo;									//Displayの値をコピーしておく
			MsgView.DetailItem.ItemName = Data.Name;						//項目内容をコピーしておく			
			ScrollViewLayout.addView(MsgView,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));			
		}
    }
     
    /**
     * A first tap highlights a row and a second tap on the same row opens it; tapping another row
     * moves the highlight.
     */
    private void SetTouchSelect(int ID) {					//対応する項目をセレクトに設定する
		if(LastTouchPos == ID){
     		//前回選択しているものが選ばれたものと同じでしたらPGMへ飛ぶ
     		RegView TouchView = (RegView) ScrollViewLayout.findViewById(LastTouchPos);					    		
     		//待機メッセージを表示する
			Guidance.getInstance().CreateGuidanceMSGBox(Guidance.REC_WAITMESSAGE, MyContext, MainLayout);
     		MainLayout.removeAllViews();	
			MainActivity.getMainLayout().removeView(MainLayout);
			
     		MixMatchSetting	MixMatchDisplay = new MixMatchSetting();//表示クラスのインスタンスを作成
     		MixMatchDisplay.StartDispSetting(TouchView.DispDtl);
		}else{				
			//対応する項目をセレクトに設定する
			if(LastTouchPos != 0){
				RegView LastView = (RegView) ScrollViewLayout.findViewById(LastTouchPos);							
				if(LastView != null){
					LastView.setBackgroundColor(0xFFD3D3D3);		//前回選択していたものが有れば色を戻す					
					LastView.setTextColor(Color.BLACK);					
				}
				LastTouchPos = 0;								
			}
			
			RegView TouchView = (RegView) ScrollViewLayout.findViewById(ID);
			if(TouchView != null){
				TouchView.setBackgroundColor(Color.BLACK);
				TouchView.setTextColor(Color.WHITE);					
				// LastTouchPos is set only when the tapped view is found.
				LastTouchPos = ID;				
			}
		}
	}
     
	@Override
	public void onClick(View v) {
		// Every list row uses this screen as its click listener, so all taps come through here.
		SetTouchSelect(v.getId());
	}
	
	@Override
	public Context GetMainContext() {
		return null;
	}
	
	@Override
	public RelativeLayout GetMainLayout() {
		return null;
	}
	
	/**
	 * Scanner, Dallas key and NFC input have no effect on this screen; each handler returns 0
	 * without acting.
	 */
	@Override
	public int ExecuteScanner(String EANCode) {
		return 0;
	}
	
	@Override
	public int ExecuteDallasKey(String DallasID) {
		return 0;
	}

	@Override
	public int ExecuteNFCKey(String NFCID) {
		return 0;
	}
	
	/**
	 * If no row is selected, or its view is not found, nothing changes. Otherwise all rows are
	 * removed, the record is deleted by its DispDtl, and the list is reloaded and rebuilt from
	 * EndID + 1.
	 */
	@Override
	public int ExecuteDelButton() {
		PGMErrorGuide.ClearError();
		
		RegView LastView = (RegView) ScrollViewLayout.findViewById(LastTouchPos);					
		if(LastView != null){
			ScrollViewLayout.removeAllViews();
			
			if(LastView.DispDtl != 0){
				MixAndMatchDB DBAccess = new MixAndMatchDB();
				DBAccess.DeleteData(LastView.DispDtl);			//データを削除する
				ReasonData = new MixAndMatchDB().GetAllMixMatchData();//データを再取り込みする		
				CreateEntry();						    			//データを表示させる
			}
			// The rebuilt rows may get different IDs, so the old selection is dropped instead of
			// kept.
			LastTouchPos = 0;
		}
		return 0;
	}

	@Override
	public int ExecuteBreakButton() {
		// Break only clears the shown message and leaves the selection as it was.
		PGMErrorGuide.ClearError();
		return 0;
	}
}
