/*
 * Key table used during pre-order entry. The constructor links item, department, sub-department,
 * void, function, deposit, pre-order, price, text and number codes to their handler classes in
 * FuncTable. Execute itself only handles the Dallas-key code and always passes the result to
 * ExecutePostEntry. ExecutePostEntry first finishes a Dallas entry, replaying an OK press through
 * PreOrderKey when status bit 134217728 is set, and then picks the next table or shows an error.
 */
package de.gartemex.android.cashreg.main.reg.table;

import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.key.AddTextKey;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.DepartmentKey;
import de.gartemex.android.cashreg.main.key.DepositKey;
import de.gartemex.android.cashreg.main.key.DeptNoKey;
import de.gartemex.android.cashreg.main.key.FunctionKey;
import de.gartemex.android.cashreg.main.key.ItemKey;
import de.gartemex.android.cashreg.main.key.ItemNoKey;
import de.gartemex.android.cashreg.main.key.NumberKey;
import de.gartemex.android.cashreg.main.key.PreOrderKey;
import de.gartemex.android.cashreg.main.key.PriceSftKey;
import de.gartemex.android.cashreg.main.key.PullDownKey;
import de.gartemex.android.cashreg.main.key.SelectionKey;
import de.gartemex.android.cashreg.main.key.SubDeptKey;
import de.gartemex.android.cashreg.main.key.SubDeptNoKey;
import de.gartemex.android.cashreg.main.key.SubTotalKey;
import de.gartemex.android.cashreg.main.key.TextRecallKey;
import de.gartemex.android.cashreg.main.key.VoidKey;

public class PreOrderTable extends TableDef
{
	/**
	 * Marker set to 1002 by Execute for a Dallas entry and cleared inside the first branch of
	 * ExecutePostEntry.
	 */
	int DallasKey = 0;

	public PreOrderTable()
	{
		FuncTable.put(10, new KeyTbl(2, ItemKey.class,              0));
		FuncTable.put(12, new KeyTbl(2, ItemNoKey.class,            0));
		FuncTable.put(11, new KeyTbl(2, DepartmentKey.class,        0));
		FuncTable.put(140,new KeyTbl(2, SelectionKey.class,         0));
		FuncTable.put(13, new KeyTbl(2, DeptNoKey.class,            0));
		FuncTable.put(23, new KeyTbl(2, SubDeptKey.class,           0));
		FuncTable.put(24, new KeyTbl(2, SubDeptNoKey.class,         0));
		// Codes 112 and 1112 share PullDownKey with the same parameter, and 26, 27 and 28 all go
		// to VoidKey.
		FuncTable.put(112,new KeyTbl(2, PullDownKey.class,          6));
		FuncTable.put(1112,new KeyTbl(2, PullDownKey.class,         6));
		FuncTable.put(25, new KeyTbl(2, SubTotalKey.class,          0));
		FuncTable.put(27, new KeyTbl(2, VoidKey.class,              0));
		FuncTable.put(26, new KeyTbl(2, VoidKey.class,              0));
		FuncTable.put(28, new KeyTbl(2, VoidKey.class,              0));
		FuncTable.put(130,new KeyTbl(2, FunctionKey.class,          0));
		FuncTable.put(131,new KeyTbl(2, FunctionKey.class,          0));
		FuncTable.put(132,new KeyTbl(2, FunctionKey.class,          0));
		FuncTable.put(133,new KeyTbl(2, FunctionKey.class,          0));
		FuncTable.put(134,new KeyTbl(2, FunctionKey.class,          0));
		FuncTable.put(135,new KeyTbl(2, FunctionKey.class,          0));
		FuncTable.put(136,new KeyTbl(2, FunctionKey.class,          0));
		FuncTable.put(137,new KeyTbl(2, FunctionKey.class,          0));
		FuncTable.put(138,new KeyTbl(2, FunctionKey.class,          0));
		FuncTable.put(139,new KeyTbl(2, FunctionKey.class,          0));
		FuncTable.put(141,new KeyTbl(2, FunctionKey.class,          0));
		FuncTable.put(142,new KeyTbl(2, FunctionKey.class,          0));
		FuncTable.put(143,new KeyTbl(2, FunctionKey.class,          0));
		FuncTable.put(144,new KeyTbl(2, FunctionKey.class,          0));
		FuncTable.put(145,new KeyTbl(2, FunctionKey.class,          0));
		FuncTable.put(146,new KeyTbl(2, FunctionKey.class,          0));
		FuncTable.put(33, new KeyTbl(2, DepositKey.class,           0));
		FuncTable.put(273,new KeyTbl(2, PreOrderKey.class,          0));
		FuncTable.put(4,  new KeyTbl(2, PreOrderKey.class,          0));

		FuncTable.put(103,new KeyTbl(2, PreOrderKey.class,          0));
		FuncTable.put(120,new KeyTbl(2, PriceSftKey.class,          0));
		FuncTable.put(9,  new KeyTbl(2, ItemKey.class,              0));
		FuncTable.put(8,  new KeyTbl(2, ItemKey.class,              0));
		FuncTable.put(123,new KeyTbl(2, TextRecallKey.class,        0));
        FuncTable.put(121,new KeyTbl(2, AddTextKey.class,        	0));
        FuncTable.put(82,new KeyTbl(2, NumberKey.class,        	0));
	}

	@Override
	public int PreExecute()  { return 0;}

	/**
	 * Plays the key click, turns the function code into an error number (0 means no error) and
	 * always hands it to ExecutePostEntry before returning it.
	 */
	public int Execute(int FunctionCode,String Msg,String AddMsg)
	{
		int Rsp = 0;

		// Click Key sound is always OK
		KeyButton DummyKey = new KeyButton(MainActivity.getMainContext());
	    DummyKey.DoKeyClick();

		switch (FunctionCode)
		{
			case FuncCode.FC_DALLAS:
			{
				// A non-empty Msg is reported as already signed, but DallasKey is still marked so
				// the OK replay in the post step still runs.
				if (Msg.trim().length() > 0)
				{
					Rsp = ErrorNo.ERR_ALLREADYSIGNED;
					DallasKey = 1002;
				}
				else if (TableDef.getInstance().GetPressedKeyCode() != FuncCode.FC_DALLAS)
				{
					// Signing only runs when the pressed key code is not FC_DALLAS itself;
					// otherwise Rsp stays 0.
					DallasKey   = 1002;
					Rsp = new ClerkKey().SignWithDallasKey(Msg);
				}
				break;
			}
			default:
			{
				Rsp = ErrorNo.ERR_WRONGKEY;
				break;
			}
		}
		
		// Post processing needed?
		ExecutePostEntry(Rsp);
		return(Rsp);
	}

	@Override
	public void ExecutePostEntry(int ErrNo)
	{
		// DallasKey is cleared at once so the OK replay runs only once per Dallas entry.
		if ((TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_DALLASKEY) || (DallasKey == 1002))
    	{
			DallasKey = 0;
			// Close an open pre-order selection with OK
			if (RegStatus.getInstance().IsStatus(134217728))
			{
				// Builds a key carrying FC_OK and runs it through PreOrderKey, the same path as a
				// real OK press.
				KeyButton OKButton = new KeyButton(MainActivity.getMainContext());
				OKButton.SetFunctionCode(FuncCode.FC_OK);
				new PreOrderKey().ExecuteKey(OKButton);
			}
    	}

		// This check runs after the Dallas branch, so an already-signed error still shows after
		// the OK replay. A positive error keeps the current table; otherwise an open pull-down
		// selects PULLDOWNTBL, and only ErrNo 0 with a non-zero NextTable moves to NextTable, so a
		// negative ErrNo leaves the status unchanged.
		if (ErrNo > 0)
		{
			MainActivity.ErrorGuide.CreateError(ErrNo);
		}
    	else if (MainActivity.PullDownDisp.IsPullDownDisplay())
    	{
    		RegTable.SetNextRegStatus(RegTable.PULLDOWNTBL);  // set PullTable Table and Reg Status
    	}
    	else if (ErrNo > -1 && NextTable != 0)
    		RegTable.SetNextRegStatus(NextTable);		// set next Table and Reg Status
	}

}; //PreOrderTable
