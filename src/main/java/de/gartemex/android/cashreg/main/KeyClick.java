/*
 * Feeds three kinds of input into RegTable's current register table: hardware or on-screen keys,
 * touched display views, and function codes the system raises itself. Each entry first clears the
 * error, guidance and info windows so old messages do not linger over the new step. Each entry
 * ends with KeyLog.PerformNextStep after the table has run.
 */
package de.gartemex.android.cashreg.main;

import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.gui.FileListDisplay;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.gui.InfoWindow;
import de.gartemex.android.cashreg.main.key.FreeOrderEntryKey;
import de.gartemex.android.cashreg.main.reg.table.RegTable;

public class KeyClick 
{
	public void ManualClick(KeyButton ClickedKey)
	{
		// While the void reason list is open a key press does nothing at all, not even the key log
		// step.
		if (FileListDisplay.VoidReasonListDisp)
			return;							// Nichts machen -> Void Liste ist aktiv
		
		// During an EFT wait the error and guidance boxes are left as they are; otherwise guidance
		// is cleared only when PreDataState is positive and no error was showing before
		// ClearError.
		if (TableDef.getInstance().GetPressedKeyCode () != FuncCode.FC_EFT_WAIT)
		{
			boolean IsError = MainActivity.ErrorGuide.isErrorShown();
			MainActivity.ErrorGuide.ClearError();
			if (FreeOrderEntryKey.PreDataState > 0 && !IsError)
				Guidance.getInstance().ClearGuidanceMSGBox();
		}
			
		InfoWindow.getInstance().ClearInfoViewWindow();

		RegTable.ExecuteCurRegTable(ClickedKey);

		MainActivity.KeyLog.PerformNextStep();
	}

	public int ScreenClick(RegView KeyView, int Mode)
	{
		int Rsp = 0;
		MainActivity.ErrorGuide.ClearError();
		Guidance.getInstance().ClearGuidanceMSGBox();
		InfoWindow.getInstance().ClearInfoViewWindow();

		// A null view skips the table and returns 0, yet the key log still steps.
		if (KeyView != null)
			Rsp = RegTable.ExecuteCurRegTable(KeyView, Mode);

		MainActivity.KeyLog.PerformNextStep();
		return Rsp;
	}

	public void SystemClick(int FunctionCode, String Msg, String AddMsg)
	{
		MainActivity.ErrorGuide.ClearError();
		Guidance.getInstance().ClearGuidanceMSGBox();
		InfoWindow.getInstance().ClearInfoViewWindow();

		RegTable.ExecuteCurRegTable(FunctionCode, Msg, AddMsg);

		MainActivity.KeyLog.PerformNextStep();
		
	}

}
