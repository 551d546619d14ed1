/*
 * Runs the confirmation step for a low-value coupon. SaveCurTable stores the current table and
 * error and switches to COUPONVALUETBL. The shared static fields Code and Amount hold the voucher
 * that OK redeems. Execute handles Dallas events and answers every other code with 1.
 * ExecutePostEntry then either returns to the stored table or shows the stored error again.
 */
package de.gartemex.android.cashreg.main.reg.table;

import de.gartemex.android.cashreg.Voucher.e_guma;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ErrTableDef;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.key.ClerkKey;

import org.json.JSONException;

public class LowValueTable extends ErrTableDef
{
	/**
	 * CurTable is the table that is restored on cancel or OK. SaveCurTable sets it.
	 */
	public static int CurTable;
	/**
	 * CtrlError is the error captured when this step began. Any key other than cancel or OK shows
	 * it again.
	 */
	public static int CtrlError;
	public static EBCD Amount = new EBCD();
    public static String Code;

	public LowValueTable()
	{
		super();
		FuncTable.put(1006,new KeyTbl(2,null,0));
		FuncTable.put(1005,new KeyTbl(2,null,0));
	}

	@Override
	public void SaveCurTable()
	{
		CurTable = RegTable.getInstance().GetCurrentRegTbl();
		// The switch to COUPONVALUETBL happens here, after the current table is saved, so that
		// CurTable holds the table in use before this step.
		RegTable.SetNextRegStatus(RegTable.COUPONVALUETBL);
		CtrlError = ErrorNo.getInstance().GetError();
	}

	@Override
	public int PreExecute()
	{
		return 0;
	}

	@Override
	public int Execute(int FunctionCode, String Msg, String AddMag)
	{
		int Rsp = 0;

		//Common Key sound
		ClerkKey clerkKey;
        KeyButton keySound = new KeyButton(MainActivity.getMainContext()); 
        keySound.DoKeyClick();
		
		// Resetting NextTable to 0 means no table from an earlier key carries over.
		NextTable = 0;   // Default Next Table

		switch(FunctionCode)
		{
			case FuncCode.FC_DALLAS:
		        if(Msg.trim().length() > 0)
		        {
		        	//Barcode check
					Rsp = ErrorNo.ERR_ALLREADYSIGNED;
			        TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_DALLAS);
		        }
		        else if(TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_DALLAS)
		        {
			        TableDef.getInstance().SetPressedKeyCode(0);
		        }
		        else
		        {
		        	//Dallas Key Sign Out handling
			        clerkKey = new ClerkKey();
			        Rsp = clerkKey.SignWithDallasKey(Msg);
		        }
				break;
			default:
				// The value 1 only signals that the key was not handled, because ExecutePostEntry
				// ignores the code.
				Rsp = 1;
				break;
		}
		
		ExecutePostEntry(Rsp);

		return Rsp;
	}
	
	@Override
	public void ExecutePostEntry(int ErrNo)
	{
		// Only the pressed key decides the outcome here, and ErrNo is not read. 1006 and 1005
		// return to the saved table, and 1005 then redeems Code and Amount. A JSONException
		// releases the input and shows the voucher server error.
		if(GetPressedKeyCode() == FuncCode.FC_ERRORCANCEL)
		{
			RegTable.SetNextRegStatus(CurTable);
		}
		else if (GetPressedKeyCode() == FuncCode.FC_ERROROK)
		{
            // The table is restored before the redeem call, so if a JSONException is thrown the
            // register is already back on CurTable.
            RegTable.SetNextRegStatus(CurTable);
            try {
                e_guma.RedeemVoucher(Code, Amount);
            } catch (JSONException e) {
                e.printStackTrace();
                MainActivity.DontReact = false;
                MainActivity.ErrorGuide.CreateError(ErrorNo.ERR_COUPON_SERVER);
            }
        }
		else
		{              
			// Example: a key that is neither cancel nor OK reaches here and shows CtrlError again,
			// so the coupon prompt stays until cancel or OK is pressed.
			MainActivity.ErrorGuide.CreateError(CtrlError);
		}
	}

}
