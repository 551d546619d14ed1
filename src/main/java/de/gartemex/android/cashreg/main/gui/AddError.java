/*
 * Shows an error box on the activity's RelativeLayout. CreateError reads the records for an error
 * number from ErrorGuideDB and builds the box through CreateSingleError. It then plays the sound
 * named by the first record and clears ErrorNo's pending error. The first record gives the
 * headline, and later records with KeyNo 0 give the body text. Tapping the headline or the body
 * calls ClearError, which removes the box; IsErrorShown keeps at most one box on screen.
 */
package de.gartemex.android.cashreg.main.gui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.gartemex.android.cashreg.database.guide.ErrorGuideDB;
import de.gartemex.android.cashreg.library.ECRSound;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ColoredTextView;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.ScreenPos;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddError {

	/**
	 * Compared with a record's SoundID. NOSOUND, or any other value, plays nothing.
	 */
	private final int NOSOUND = 0;
	private final int NORMALSOUND = 1;
	private final int PIPISOUND = 2;

	private Context ErrContext;
	private LayoutInflater Inflator;
	private RelativeLayout ActivityLayout; 
	private RelativeLayout MainLayout; 
	
	/**
	 * Guards ClearError so that calling it again does nothing, and so that MainLayout is only
	 * touched after a box has been built.
	 */
	private boolean IsErrorShown = false;
	public boolean IsResponceError = false;
	
	public AddError(Context NewContext, RelativeLayout NewLayout) {
		ErrContext = NewContext;
		ActivityLayout = NewLayout;
		Inflator = MainActivity.getMainInflator();

	}
	
	public void CreateError(int ErrNo) {
		ErrorGuideDB ErrorDB = new ErrorGuideDB(ErrContext);
		List<ErrorGuideDB.ErrorMsg> ErrorList = new ArrayList<ErrorGuideDB.ErrorMsg>();
		
		// Any box already shown is removed before a new one is built.
		if (IsErrorShown)
			ClearError();
		
		ErrorList = ErrorDB.GetErrorMsg(ErrNo);
		// With no records, nothing is shown, no sound plays and ErrorNo's pending error stays set.
		if (ErrorList.size() < 1)
			return;
		
		CreateSingleError(ErrorList, null);
		IsErrorShown = true;

		PlayErrorSound(ErrorList.get(0).SoundID);
		ErrorNo.getInstance().ClearError();
	}
	
	public void CreateSingleError(List<ErrorGuideDB.ErrorMsg> ErrorList, String AddInfo) {

        // The container uses this id. Its child views use this id plus 1 to 4, in the order they
        // are added.
        final int ErrorViewID 		= 	0x7F0803EC;
        int MarginBorder = 8;
        int MarginHead = 10; 
        int TextReSize = 0;
        
        ColoredTextView ErrorView = new ColoredTextView(Inflator);
		
		// Centres the box. For example, a 1280 px screen and a 600 px box give X = 640 − 300 =
		// 340.
		int ErrorWinPosX = ScreenPos.MAXSCREEN_WIDTH / 2 - ScreenPos.ERROR_WIDTH / 2;
		int ErrorWinPosY = ScreenPos.MAXSCREEN_HEIGTH / 2 - ScreenPos.SINGLEERROR_HEIGTH / 2;

		if (MainActivity.IsMobile) {
			// In portrait, X is derived from the height constant and Y from the width constant. Y
			// also subtracts the full box height rather than half of it.
			if (ErrContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				ErrorWinPosY = ScreenPos.MAXSCREEN_WIDTH / 2 - ScreenPos.SINGLEERROR_HEIGTH;
				ErrorWinPosX = ScreenPos.MAXSCREEN_HEIGTH / 2 - ScreenPos.ERROR_WIDTH / 2;
			}
			// On mobile, margins and text sizes are reduced. HD720 displays use smaller margins
			// but a smaller text reduction than other mobile displays.
			if (ModelSupport.getInstance().IsHD720Display()) {
				MarginBorder = 6;
				MarginHead = 9; 
				TextReSize = 4;
			} else {
				MarginBorder = 16;
				MarginHead = 22; 
				TextReSize = 5;
			}
		}
	
        MainLayout = new RelativeLayout(ErrContext);
		RelativeLayout.LayoutParams MainViewLayout = new RelativeLayout.LayoutParams(ScreenPos.ERROR_WIDTH, ScreenPos.SINGLEERROR_HEIGTH);
		MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		MainViewLayout.setMargins(ErrorWinPosX, ErrorWinPosY, 0, 0);
		MainLayout.setId(ErrorViewID);
		// The container is attached to the activity layout here. ClearError detaches it again.
		ActivityLayout.addView(MainLayout, MainViewLayout);
		
		//White Frame around Error
		TextView ErrorArea = ErrorView.GetErrorTextView(Color.RED);
		RelativeLayout.LayoutParams ErrorViewLayout = new RelativeLayout.LayoutParams(ScreenPos.ERROR_WIDTH, ScreenPos.SINGLEERROR_HEIGTH);
		ErrorViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		ErrorViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		ErrorViewLayout.setMargins(0, 0, 0, 0);
		ErrorArea.setId(ErrorViewID+1);
		MainLayout.addView(ErrorArea, ErrorViewLayout);
		
		// Added after the red area, so it is drawn on top, inset MarginBorder px from the top and
		// left edges.
		TextView ErrorBorder = ErrorView.GetColoredTextView(Color.WHITE);
		RelativeLayout.LayoutParams ErrorBorderLayout = new RelativeLayout.LayoutParams(ScreenPos.ERRORBORDER_WIDTH, ScreenPos.ERRORSINGLEBORDER_HEIGTH);
		ErrorBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		ErrorBorderLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		ErrorBorderLayout.setMargins(MarginBorder, MarginBorder, 0, 0);
		ErrorBorder.setId(ErrorViewID+2);
		MainLayout.addView(ErrorBorder, ErrorBorderLayout);
		
		//Error Headline
		TextView ErrorHead = ErrorView.GetErrorTextView(Color.RED);
		RelativeLayout.LayoutParams ErrorHeadLayout = new RelativeLayout.LayoutParams(ScreenPos.ERRORHEAD_WIDTH, ScreenPos.ERRORHEAD_HEIGTH);
		ErrorHeadLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		ErrorHeadLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		ErrorHeadLayout.setMargins(MarginHead, MarginHead, 0, 0);
		ErrorHead.setId(ErrorViewID+3);
		// Each text size is the record's own size minus the mobile reduction; the body uses the
		// second record's size.
		ErrorHead.setTextSize(ErrorList.get(0).MainTextSize-TextReSize);
		ErrorHead.setText(ErrorList.get(0).Text.trim());
		MainLayout.addView(ErrorHead, ErrorHeadLayout);

		ErrorHead.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				ClearError();
				}
			});
		
		//Error Main Part
		TextView ErrorMain = ErrorView.GetErrorTextView(Color.RED);
        RelativeLayout.LayoutParams ErrorMainLayout = new RelativeLayout.LayoutParams(ScreenPos.ERRORHEAD_WIDTH, ScreenPos.ERRORSINGLEMAIN_HEIGTH);
        ErrorMainLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        ErrorMainLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
        // Placed at ERRORHEAD_TOP, below the headline, with the same left margin.
        ErrorMainLayout.setMargins(MarginHead, ScreenPos.ERRORHEAD_TOP, 0, 0);
        ErrorMain.setId(ErrorViewID+4);
        ErrorMain.setTextSize(ErrorList.get(1).MainTextSize-TextReSize);
        // Any extra info is passed first, then each body record's trimmed text, in list order,
        // through SetString.
        OutString MainString = new OutString();
        if (AddInfo != null)
        	MainString.SetString(AddInfo);
        
		Iterator<ErrorGuideDB.ErrorMsg> ite = ErrorList.iterator();
		ite.next();	// 1. Satz wurde schon verarbeitet
		while (ite.hasNext()) {
			ErrorGuideDB.ErrorMsg ErrMsg = ite.next();
			 if (ErrMsg.KeyNo == 0)
			 	 MainString.SetString(ErrMsg.Text.trim());
		 }
        ErrorMain.setText(MainString.GetAllTrimString(1));
		MainLayout.addView(ErrorMain, ErrorMainLayout);
		ErrorMain.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				ClearError();
			}
		});

	}
	
	public void ClearError() {
		if (IsErrorShown) {
			// Child views are removed before the container is detached. The pending error and the
			// response flag are also reset, so the next key starts clean.
			MainLayout.removeAllViews();
			ActivityLayout.removeView(MainLayout);
			ErrorNo.getInstance().ClearError();
			IsResponceError = false;
			IsErrorShown = false;
		}
	}
	private void PlayErrorSound(int SoundID) {
		ECRSound Play = new ECRSound();
		switch(SoundID) {
		case NORMALSOUND:
			Play.ErrorSound();
			break;
		case PIPISOUND:
			Play.PiPiSound();
			break;
		}
	}
}
