/*
 * Base class for key tables: each subclass fills FuncTable, which maps a function code to an entry
 * mode, a FuncKey handler class and a next table number. Execute looks up the pressed key and
 * creates its handler by reflection. It runs the handler, records the follow-up table in
 * NextTable, and ends with the subclass's ExecutePostEntry. The shared instance is created lazily
 * as WaitSignOn. The key-click flag is static, so it is shared across all tables.
 */
package de.gartemex.android.cashreg.main.define;

import android.util.SparseArray;

import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.reg.table.WaitSignOn;

public abstract class TableDef {
	
	private static TableDef KeyInstance = null;
	/**
	 * CancelKeyKlick turns the click off. It is set back to true only after a handler has
	 * executed.
	 */
	private static boolean DoKeyKlick = true;
	public class KeyTbl {
		int TenkeyEntry;
		Class<? extends FuncKey> KeyClass;
		int NextTable;

		public KeyTbl(int EntryCtrl, Class<? extends FuncKey> KC, int NT) {
			TenkeyEntry = EntryCtrl;
			KeyClass = KC;
			NextTable = NT;
		}
	};
	
	public final int NOENTRY = 0;
	public final int WITHENTRY = 1;
	public final int DONTCARE = 2;
	
	/**
	 * Cleared at the start of each key Execute. It is set only when a handler has run, or through
	 * SetNextTable.
	 */
	protected int NextTable = 0;
	
	private int PressedKeyCode = 0;
	
	public abstract int PreExecute();
	public abstract void ExecutePostEntry(int KeyboardNo);

	public TableDef() {
		FuncTable = new SparseArray<KeyTbl>();
	}

	/**
	 * Returns null both for code 0 and for codes with no entry in FuncTable.
	 */
	public KeyTbl GetFuncTable(int CurTableNo) {
		KeyTbl CurTable;
		if (CurTableNo == 0)
			return null;
		CurTable = FuncTable.get(CurTableNo);
		if (CurTable == null)
			return null;
		else
			return CurTable;
	}
 
	public SparseArray<KeyTbl> FuncTable;

	public static synchronized TableDef getInstance() {
		if (KeyInstance == null)
			KeyInstance = new WaitSignOn();
		return KeyInstance;
	}

	/**
	 * Needs an accessible no-argument constructor. If creation fails, the stack trace is printed
	 * and null is returned.
	 */
	public FuncKey GetFuncInstance(Class<? extends FuncKey> Function) {
		FuncKey NextTable = null;
		try {
			NextTable = Function.newInstance();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
		return NextTable;
	}

	/**
	 * A null key returns 0 without calling ExecutePostEntry. Every other path records the key code
	 * first, and the pressed key code stays readable through GetPressedKeyCode.
	 */
	public int Execute(KeyButton ClickedKey) {
		int Rsp = 0;
		NextTable = 0;
		if (ClickedKey == null)
			return 0;
		
		PressedKeyCode = ClickedKey.GetFunctionCode();

		KeyTbl CurTable = GetFuncTable(ClickedKey.GetFunctionCode());
		// Unregistered code: post-entry processing gets the table error code from ErrorNo, and the
		// method returns 0.
		if (CurTable == null) {
			ExecutePostEntry(ErrorNo.getInstance().GetErrorFromTbl());
			return Rsp;
		}
		// An entry without a handler class still runs post-entry processing, with 0.
		if(CurTable.KeyClass == null) {
			ExecutePostEntry(Rsp);
			return Rsp;
		} else {
			FuncKey CurKey = getInstance().GetFuncInstance(CurTable.KeyClass);
			// The handler could not be created, so post-entry processing runs with response 1.
			if (CurKey == null) {
				Rsp = 1;
				ExecutePostEntry(Rsp);
				return Rsp;
			} else {
				if (DoKeyKlick)
					ClickedKey.DoKeyClick();
				
				// While a clock request is pending only keys 37 and 67 may be executed
				if ((ErrorNo.getInstance().GetCompulsoryError() == ErrorNo.ERR_VALIDATION_COMPULSORY) && 
						(ClickedKey.GetFunctionCode() != FuncCode.FC_VLD ) && 
						(ClickedKey.GetFunctionCode() != FuncCode.FC_OPEN_1)) {

					// While the compulsory error is pending, other keys only show that error. The
					// method returns 0 without running post-entry processing, and NextTable stays
					// 0.
					MainActivity.ErrorGuide.CreateError(ErrorNo.getInstance().GetCompulsoryError());
					return Rsp;
				} else {
						CurKey.SetFuncCode(ClickedKey.GetFunctionCode());
						Rsp = CurKey.ExecuteKey(ClickedKey);
						NextTable = CurTable.NextTable;
						DoKeyKlick = true;
				}
			}
		}
		ExecutePostEntry(Rsp);
		return Rsp;
	}

	/**
	 * These overloads only pass ErrorNo's table error to post-entry processing and return the same
	 * value.
	 */
	public int Execute(RegView KeyView, int Mode) {
		ExecutePostEntry(ErrorNo.getInstance().GetErrorFromTbl());
		return ErrorNo.getInstance().GetErrorFromTbl();
	}
	
	public int Execute(int FunctionCode, String Msg, String AddMsg) {
		ExecutePostEntry(ErrorNo.getInstance().GetErrorFromTbl());
		return ErrorNo.getInstance().GetErrorFromTbl();
	}
	
	public int GetPressedKeyCode() {
		return PressedKeyCode;
	}
	
	public void SetPressedKeyCode(int KeyCode) {
		PressedKeyCode = KeyCode;
	}
	
	/**
	 * A code with no table entry throws inside the try block, which leaves NextTable unchanged.
	 */
	public void SetNextTable(int FuncCode) {
        try {
        	KeyTbl CurTable = GetFuncTable(FuncCode);
        	NextTable = CurTable.NextTable;
		} catch (NullPointerException e) {
			
		}	
	}
	public void CancelKeyKlick() {
		DoKeyKlick = false;
	}
}
