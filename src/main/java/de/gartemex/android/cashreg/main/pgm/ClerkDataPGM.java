/*
 * Holds one clerk's programming record as a digit-coded EBCD value and exposes each setting
 * through paired getters and setters, each tied to a fixed digit position and read or written
 * either as a whole digit value or as one flag chosen by 1, 2 or 4 within that digit. The record
 * lives in a single static field, so every instance and the static ReadCurPGM share the same data,
 * and loading a record replaces what all other instances see. The clerk-type checks all derive
 * from GetClerkType, and two getters also consult outside state from OpenCompulsoryKey and
 * MainActivity.
 */
package de.gartemex.android.cashreg.main.pgm;

import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.key.OpenCompulsoryKey;
import de.gartemex.android.cashreg.tools.LogCat;

public class ClerkDataPGM {
	
	/**
	 * Static, so it is shared by all instances; a setter called on any instance changes what the
	 * getters of every other instance return.
	 */
	private static EBCD DataPGM = new EBCD();
	/**
	 * Values stored in digit 1 and compared by the IsClerk checks; CLERKTYPE_USER is the value
	 * IsClerkCashier tests for.
	 */
	public final static int CLERKTYPE_CLERK			= 0;
	public final static int CLERKTYPE_MANAGER		= 1;
	public final static int CLERKTYPE_USER			= 2;
	public final static int CLERKTYPE_TRAINING		= 3;
	public final static int CLERKTYPE_SERVICE		= 4;
	
	
	/**
	 * Loads a record without needing an instance; it does the same as ReadPGM, as both hand the
	 * record to SetEBCD on the shared field.
	 */
	public static void ReadCurPGM (EBCD ClerkPGM) {
		DataPGM.SetEBCD(ClerkPGM);		
	}
	
	public void ReadPGM(EBCD ClerkPGM) {
		DataPGM.SetEBCD(ClerkPGM);		
	}
	
	/**
	 * Returns the shared EBCD object itself rather than a new one, so changes made through it show
	 * up in every getter here.
	 */
	public EBCD GetPGMData() {
		return DataPGM;
	}
	
	public int GetClerkType() {
		return DataPGM.GetDigitData(1, 1);
	}

	public boolean IsClerkManager() {
		return GetClerkType() == CLERKTYPE_MANAGER;
	}
	
	public boolean IsClerkTraining() {
		return GetClerkType() == CLERKTYPE_TRAINING;
	}

	public boolean IsClerkService() {
		return GetClerkType() == CLERKTYPE_SERVICE;
	}
	
	public boolean IsClerkCashier() {
		return GetClerkType() == CLERKTYPE_USER;
	}
	
	/**
	 * Logs the type on every call before testing it; true only for type 1 or 4, e.g. a stored 4
	 * fails the first test and matches the second.
	 */
	public boolean IsClerkServiceOrManager() {
		int Type = GetClerkType();
		LogCat.LogDebug("IsClerkServiceOrManager " + Type + " " + CLERKTYPE_SERVICE);
		
		if (Type == CLERKTYPE_MANAGER) return true;
		return (Type == CLERKTYPE_SERVICE);
	}
	
	public boolean IsClerkServiceOrCashier() {
		int Type = GetClerkType();
		if (Type == CLERKTYPE_USER) return true;
		return (Type == CLERKTYPE_SERVICE);
	}

	public int GetDrawerNo() { 
		return DataPGM.GetDigitData(2, 1);  	
	}
	
	public boolean IsClerkSepCheck() {
		return DataPGM.GetBitData(3, 1);
	}

	public boolean IsCanOpenOtherCheck() {
		if (IsClerkTraining()) return false; // Training clerks never open other checks
		return DataPGM.GetBitData(3, 2);
	}
	
	public boolean IsNoClerkMnyDecCompulsory() {
		return DataPGM.GetBitData(3, 4);
	}

	public boolean IsCheckCompulsory() {
		return DataPGM.GetBitData(4, 1);
	}

	public boolean IsHouseCompulsory() {
		return DataPGM.GetBitData(4, 2);
	}

	public boolean IsCustNoCompulsory() {
		return DataPGM.GetBitData(4, 4);
	}

	public boolean IsOpenDrawerAllowed() {
		return DataPGM.GetBitData(5, 2);
	}

	public boolean IsSignOffAfterFinalize() {
		// Reading this setting has a side effect: while the request flag is set, the first call
		// returns false and clears it, so a second call afterwards already returns the stored flag
		// of digit 5.
		if (OpenCompulsoryKey.ClearSignOffCompulsory) {
			// Skip the sign-off compulsory once and reset the request flag
			OpenCompulsoryKey.ClearSignOffCompulsory=false;
			return false;
		}
		return DataPGM.GetBitData(5, 4);
	}

	public boolean IsCompleteCancel() {
		return DataPGM.GetBitData(6, 1);
	}
	
	/**
	 * Read with 2 as the second argument, where the other digit fields here pass 1.
	 */
	public int GetHeadColor() {
		return DataPGM.GetDigitData(7, 2);
	}

	public boolean IsReverenceNoCompulsory() {
		return DataPGM.GetBitData(9, 2);
	}

	public boolean IsNumberCompulsoryAtEnd() {
		return DataPGM.GetBitData(9, 4);
	}

	public int GetClerkSftLevel() {
		return DataPGM.GetDigitData(10, 1);
	}

	public boolean IsOnlyPriceSftItems() {
		return DataPGM.GetBitData(11, 1);
	}

	public boolean IsAllowedToChangeFloorPlan() {
		return DataPGM.GetBitData(12, 1);
	}
	
	public boolean IsClerkTipTaxable() {
		return DataPGM.GetBitData(13, 1);
	}
	
	public boolean IsClerkDontTakePartOnTA() {
		return DataPGM.GetBitData(13, 2);
	}

	public boolean IsClerkLocked() {
		return DataPGM.GetBitData(14, 1);
	}

	/**
	 * Maps RecNo 1 to 9 onto three digits with three flags each, in the order 1, 2, 4; e.g. RecNo
	 * 5 gives digit 16, flag 2.
	 */
	public boolean IsProvision(int RecNo) {
		int Digit = 0;
		int Bit = 0;
		
		// Any RecNo outside 1 to 9 matches no case, so digit 0 and flag 0 are passed on.
		switch(RecNo) {
		case 1: Digit = 15; Bit = 1; break;
		case 2: Digit = 15; Bit = 2; break;
		case 3: Digit = 15; Bit = 4; break;
		case 4: Digit = 16; Bit = 1; break;
		case 5: Digit = 16; Bit = 2; break;
		case 6: Digit = 16; Bit = 4; break;
		case 7: Digit = 17; Bit = 1; break;
		case 8: Digit = 17; Bit = 2; break;
		case 9: Digit = 17; Bit = 4; break;
		}

		return DataPGM.GetBitData(Digit, Bit);
	}

	public int GetStartFloorPlan() {
		// The Lite app always gets 0 here, whatever SetStartFloorPlan stored in digit 19.
		if (MainActivity.IsKlaRCashLiteApp) return 0; // Not in the Lite app
		return DataPGM.GetDigitData(19, 2);
	}
	
	// Set methods
	
	public void SetClerkType(int ItemType) {
		DataPGM.SetDigitData(1, 1, ItemType);
	}
	
	public void SetDrawerNo(int DrawerNo) {
		DataPGM.SetDigitData(2, 1, DrawerNo);
	}
	
	public void SetClerkSepCheck(boolean IsSet) {
		DataPGM.ChangeBitData(IsSet, 3, 1);
	}

	public void SetCanOpenOtherCheck(boolean IsSet) {
		DataPGM.ChangeBitData(IsSet, 3, 2);
	}
	
	public void SetNoClerkMnyDecCompulsory(boolean IsSet) {
		DataPGM.ChangeBitData(IsSet, 3, 4);
	}
	
	public void SetCheckCompulsory(boolean IsSet) {
		DataPGM.ChangeBitData(IsSet, 4, 1);
	}
	
	public void SetHouseCompulsory(boolean IsSet) {
		DataPGM.ChangeBitData(IsSet, 4, 2);
	}
	
	public void SetCustNoCompulsory(boolean IsSet) {
		DataPGM.ChangeBitData(IsSet, 4, 4);
	}

	public void SetOpenDrawerAllowed(boolean IsSet) {
		DataPGM.ChangeBitData(IsSet, 5, 2);
	}
	
	public void SetSignOffAfterFinalize(boolean IsSet) {
		DataPGM.ChangeBitData(IsSet, 5, 4);
	}
	
	public void SetCompleteCancel(boolean IsSet) {
		DataPGM.ChangeBitData(IsSet, 6, 1);
	}
	
	public void SetHeadColor(int Color) {
		DataPGM.SetDigitData(7, 2, Color);
	}
	
	public void SetReverenceNoCompulsory(boolean IsSet) {
		DataPGM.ChangeBitData(IsSet, 9, 2);
	}
	
	public void SetIsNumberCompulsoryAtEnd(boolean IsSet) {
		DataPGM.ChangeBitData(IsSet, 9, 4);
	}
	
	/**
	 * Unlike the other setters, it returns whatever value SetDigitData gives back.
	 */
	public int SetClerkSftLevel(int SftLevel) {
		return DataPGM.SetDigitData(10, 1, SftLevel);
	}
	
	public void SetOnlyPriceSftItems(boolean IsSet) {
		DataPGM.ChangeBitData(IsSet, 11, 1);
	}
	
	public void SetAllowedToChangeFloorPlan(boolean IsSet) {
		DataPGM.ChangeBitData(IsSet, 12, 1);
	}

	public void SetClerkTipTaxable(boolean IsSet) {
		DataPGM.ChangeBitData(IsSet, 13, 1);
	}

	public void SetClerkDontTakePartOnTA(boolean IsSet) {
		DataPGM.ChangeBitData(IsSet, 13, 2);
	}
	
	public void SetClerkLocked(boolean IsSet) {
		DataPGM.ChangeBitData(IsSet, 14, 1);
	}
	
	/**
	 * Uses the same RecNo table as IsProvision, so both tables must change together; IsCommission
	 * sets or clears the chosen flag.
	 */
	public void SetProvision(int RecNo, boolean IsCommission) {
		int Digit = 0;
		int Bit = 0;
		
		switch(RecNo) {
		case 1: Digit = 15; Bit = 1; break;
		case 2: Digit = 15; Bit = 2; break;
		case 3: Digit = 15; Bit = 4; break;
		case 4: Digit = 16; Bit = 1; break;
		case 5: Digit = 16; Bit = 2; break;
		case 6: Digit = 16; Bit = 4; break;
		case 7: Digit = 17; Bit = 1; break;
		case 8: Digit = 17; Bit = 2; break;
		case 9: Digit = 17; Bit = 4; break;
		}
		
		DataPGM.ChangeBitData(IsCommission, Digit, Bit);		
	}

	public void SetStartFloorPlan(int ItemType) {
		DataPGM.SetDigitData(19, 2, ItemType);
	}
	
}
