/*
 * A settings menu that opens as an overlay inside MainActivity's main layout and lists the setting
 * groups by text number. A first tap highlights an entry, and a second tap on the same entry, or
 * the Edit button, opens that group's PGM screen. The highlighted entry is tracked as a view id in
 * LastTouchPos, and the flag isDispSetting tells Cancel whether the function and department areas
 * need rebuilding. StartDispSetting must run first, because it builds the layout the other methods
 * search by id. Cancel removes the overlay, restores the register state and may send the last
 * programming file to the cloud.
 */
package de.gartemex.android.cashreg.pgm;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import de.gartemex.android.cashreg.CloudSolution.CloudConnection;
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
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.pgm.GenFeatures.AdditionalFeatures;
import de.gartemex.android.cashreg.pgm.GenFeatures.GeneralBakeryPGM;
import de.gartemex.android.cashreg.pgm.GenFeatures.GeneralCheckTrackPGM;
import de.gartemex.android.cashreg.pgm.GenFeatures.GeneralConnectionsPGM;
import de.gartemex.android.cashreg.pgm.GenFeatures.GeneralCustomerPGM;
import de.gartemex.android.cashreg.pgm.GenFeatures.GeneralDisplayPGM;
import de.gartemex.android.cashreg.pgm.GenFeatures.GeneralFiscalPGM;
import de.gartemex.android.cashreg.pgm.GenFeatures.GeneralFloorPlanPGM;
import de.gartemex.android.cashreg.pgm.GenFeatures.GeneralKeyPGM;
import de.gartemex.android.cashreg.pgm.GenFeatures.GeneralNetworkPGM;
import de.gartemex.android.cashreg.pgm.GenFeatures.GeneralOrderPGM;
import de.gartemex.android.cashreg.pgm.GenFeatures.GeneralRctPGM;
import de.gartemex.android.cashreg.pgm.GenFeatures.GeneralReporterPGM;
import de.gartemex.android.cashreg.pgm.GenFeatures.GeneralReportsPGM;
import de.gartemex.android.cashreg.pgm.GenFeatures.GeneralScanningPGM;
import de.gartemex.android.cashreg.pgm.GenFeatures.SystemFeatures;
import de.gartemex.android.cashreg.pgm.table.DevicePGMTable;
import de.gartemex.android.cashreg.pgm.table.RspFunc;
import de.gartemex.android.cashreg.tools.LogCat;
import de.gartemex.android.cashreg.main.define.ErrorNo;

public class SystemSetting extends PGMDisplay implements View.OnClickListener, RspFunc {

	private ErrorGuide PGMErrorGuide; 
	/**
	 * Holds the view id of the highlighted entry; 0 means none is highlighted.
	 */
	private int LastTouchPos = 0;
	private boolean IsChanged = false;
	/**
	 * Set only when the GeneralKeyPGM group is opened; Cancel then rebuilds the function and
	 * department areas.
	 */
	private boolean isDispSetting = false;
	// Text numbers of the selectable setting groups
	private int SelectionList[] = {
			449,
			1394,
			269,
			310,
			188,
			177,
			184,
			430,
			1395,
			1396,
			1397,
			1144,
			920,
			1398,
			767,
			648
	};
	
	/**
	 * On mobile or vertical models the screen is locked to landscape while the menu is open;
	 * Cancel sets portrait again.
	 */
	public void StartDispSetting() {
		if (MainActivity.IsMobile || ModelSupport.getInstance().IsVerticalPGM()) {
			// Disable orientation changes
			MainActivity.GetActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		Guidance.getInstance().ClearGuidanceMSGBox();
		MyContext = MainActivity.getMainContext();
		PGMErrorGuide = new ErrorGuide();
		MainLayout = new RelativeLayout(MyContext);
		RelativeLayout.LayoutParams ImageLayout = new RelativeLayout.LayoutParams( 
						  ScreenPos.MAXSCREEN_WIDTH, 
						  ScreenPos.HeigthWoMenubar);
		ImageLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		ImageLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
		// The overlay covers the full screen width and the height without the menu bar, and it
		// stays in MainActivity's layout until Cancel removes it.
		MainActivity.getMainLayout().addView(MainLayout,ImageLayout);
		MainLayout.setBackgroundColor(0xFFD3D3D3);
		MyContext = MainActivity.getMainContext();
		CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_GENERALPGM));

		CreateHorizontalScrollArea(DispWidth, 
				                   DispHeight - ScreenPos.HeadLineSize - ScreenPos.KeyLineSize);		
		CreateKeyButtonArea();
		CreateSelectionList();
		
		// Registers this screen with DevicePGMTable as its response handler once the layout
		// exists.
		DevicePGMTable.SetResponce(this);
	}

	/**
	 * Each text number becomes a RegView with consecutive ids in array order, starting at EndID +
	 * 1: 449 gets EndID + 1, 1394 gets EndID + 2, and so on. DispDtl keeps the number for
	 * StartProgramming.
	 */
	private void CreateSelectionList() {

		RegView ItemView;
		int LastID = PGMScreenIds.GetScreenID(PGMScreenIds.EndID) + 1;
		
		for (int pos : SelectionList) {
			
			ItemView = new RegView(MyContext);
			ItemView.setOnClickListener(this);
			ItemView.setTextSize(ScreenPos.SelectTextHigth);
			ItemView.setText(SysMsg.GetPGMText(pos));
			ItemView.DispDtl = pos;
			ItemView.setId(LastID);
			ScrollViewLayout.addView(ItemView, 
					new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT ));
			LastID = LastID + 1; 
		}
		// Preselects the first entry; LastTouchPos is still 0 at this point, so this only
		// highlights the entry and opens nothing.
		SetTouchSelect(PGMScreenIds.GetScreenID(PGMScreenIds.EndID) + 1);
	}
	

	/**
	 * A tap on the entry that is already highlighted opens its group; otherwise the previous entry
	 * goes back to grey and black and the new one turns black with white text. If the id is not
	 * found, LastTouchPos stays 0.
	 */
	private void SetTouchSelect(int ID) {
		
		RegView LastView;
		RegView TouchView;
		
		if (LastTouchPos == ID) {    // Bereits selektiert 
			StartProgramming();
			return;	
		}
		
		if (LastTouchPos != 0) {
			LastView = (RegView) ScrollViewLayout.findViewById(LastTouchPos);
			if (LastView != null) {
				LastView.setBackgroundColor(0xFFD3D3D3);
				LastView.setTextColor(0xFF000000);
			}
			LastTouchPos = 0;
		}
		TouchView = (RegView) ScrollViewLayout.findViewById(ID);
		if (TouchView != null) {
			TouchView.setBackgroundColor(0xFF000000);
			TouchView.setTextColor(0xFFFFFFFF);
			LastTouchPos = ID;
		} 
			
	}

	
	@Override 
	public void onClick(View v) {
		
		// The view id equals the entry id given in CreateSelectionList, so it can be passed
		// straight to SetTouchSelect.
		int TouchPos = v.getId();
		SetTouchSelect(TouchPos);
	}
	
	/**
	 * Looks up the highlighted view through LastTouchPos and dispatches on its text number; every
	 * case must match a value in SelectionList, and a number without a case opens nothing.
	 */
	private void StartProgramming() {
		
		LogCat.LogDebug("TouchSel = " + ((RegView) ScrollViewLayout.findViewById(LastTouchPos)).DispDtl);
		RegView TouchView = (RegView) ScrollViewLayout.findViewById(LastTouchPos);
		switch (TouchView.DispDtl) {
		case 269:
			new GeneralKeyPGM().StartDispSetting(TouchView.DispDtl);
			isDispSetting = true;
			break;
		case 449:
			new SystemFeatures().StartDispSetting(TouchView.DispDtl);
			break;
		case 920:
			new GeneralCustomerPGM().StartDispSetting(TouchView.DispDtl);
			break;
		case 1395:
			new GeneralFiscalPGM().StartDispSetting(TouchView.DispDtl);
			break;
		case 1394:
			new AdditionalFeatures().StartDispSetting(TouchView.DispDtl);
			break;
		case 188:
			new GeneralRctPGM().StartDispSetting(TouchView.DispDtl);
			break;
		case 177:
			new GeneralOrderPGM().StartDispSetting(TouchView.DispDtl);
			break;
		case 430:
			new GeneralReportsPGM().StartDispSetting(TouchView.DispDtl);
			break;
		case 1144:
			new GeneralReporterPGM().StartDispSetting(TouchView.DispDtl);
			break;
		case 310:
			new GeneralDisplayPGM().StartDispSetting(TouchView.DispDtl);
			break;
		case 648:
			new GeneralFloorPlanPGM().StartDispSetting(TouchView.DispDtl);
			break;
		case 1396:
			new GeneralScanningPGM().StartDispSetting(TouchView.DispDtl);
			break;
		case 1397:
			new GeneralNetworkPGM().StartDispSetting(TouchView.DispDtl);
			break;
		case 184:
			new GeneralCheckTrackPGM().StartDispSetting(TouchView.DispDtl);
			break;
		case 1398:
			// The connections group is the only one that also receives the main context.
			new GeneralConnectionsPGM().StartDispSetting(TouchView.DispDtl, MainActivity.getMainContext());
			break;
		case 767:
			new GeneralBakeryPGM().StartDispSetting(TouchView.DispDtl);
			break;
		}
	}
	
	private void CreateKeyButtonArea() {
		
		KeyButtonLayout = new RelativeLayout(MyContext);
		int Width = DispWidth - 30;
		RelativeLayout.LayoutParams ScrollAreaLayout = 
				new RelativeLayout.LayoutParams(DispWidth,	ScreenPos.KeyLineSize);
		ScrollAreaLayout.addRule(RelativeLayout.BELOW, PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
		ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		MainLayout.addView(KeyButtonLayout, ScrollAreaLayout);
		
		Button CancelButton = new ExtButton(MyContext);
		RelativeLayout.LayoutParams ButtonLayout = 
				new RelativeLayout.LayoutParams(Width/2, ScreenPos.KeySizeHeigth);
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		ButtonLayout.setMargins(8, 5, 0, 0);
		CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
		CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
		KeyButtonLayout.addView(CancelButton, ButtonLayout);
		// As on the other PGM screens, the first Cancel after a change only warns and resets
		// IsChanged, so a second Cancel leaves the menu.
		CancelButton.setOnClickListener(arg0 -> {
            new KeyButton(MyContext).DoKeyClick();
            PGMErrorGuide.ClearError();
            if (IsChanged) {
                IsChanged = false;
                PGMErrorGuide.CreateError(ErrorNo.ERR_PGMCHANGE);
            } else {
                if (MainActivity.IsMobile || ModelSupport.getInstance().IsVerticalPGM()) {
                    // Set orientation to vertical
                    MainActivity.GetActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                MainLayout.removeAllViews();
                MainActivity.getMainLayout().removeView(MainLayout);
                // The register returns to the CLERKINTERRUPTBL status, and FileListDisp is reset
                // to its default values.
                RegTable.SetNextRegStatus(RegTable.CLERKINTERRUPTBL);

                MainActivity.FileListDisp.RestoreDefaultValue();
                if (isDispSetting) {
                    MainActivity.FuncDisp.ReCreateFunctionArea();
                    MainActivity.DeptDisp.ReCreateDepartmentArea();
                }
                
                // Send the programming to the cloud when a cloud connection is configured
    			if(GeneralSysPGM.getInstance().GetCloudConnection() > 0 && 
    			   GeneralSysPGM.getInstance().GetCloudConnection() < 4) {
    				CloudConnection.ExecutePGMSend(PGMMode.LastPGMFile);  
    			}			
			}
        });
		
		Button NewButton = new ExtButton(MyContext);
		RelativeLayout.LayoutParams NewLayout = 
				new RelativeLayout.LayoutParams(Width/2, ScreenPos.KeySizeHeigth);
		NewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		NewLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
		NewLayout.setMargins(8, 5, 0, 0);
		NewButton.setText(SysMsg.GetPGMText(SysMsg.PGM_EDIT));
		NewButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_NEW_ID));
		KeyButtonLayout.addView(NewButton, NewLayout);
		// Opens the highlighted group, or shows ERR_PGMSELECT when LastTouchPos is 0.
		NewButton.setOnClickListener(arg0 -> {
            PGMErrorGuide.ClearError();
            new KeyButton(MyContext).DoKeyClick();
            if (LastTouchPos != 0) {
                StartProgramming();
            } else {
                PGMErrorGuide.CreateError(ErrorNo.ERR_PGMSELECT);     // Selection required
            }
        });
	}
	


	/**
	 * Scanner, Dallas key, NFC, delete and break input are all accepted here without any effect,
	 * each returning 0.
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

	@Override
	public int ExecuteDelButton() {
		return 0;
	}

	@Override
	public int ExecuteBreakButton() {
		return 0;
	}

	@Override
	public Context GetMainContext() {
		return null;
	}

	@Override
	public RelativeLayout GetMainLayout() {
		return null;
	}

}
