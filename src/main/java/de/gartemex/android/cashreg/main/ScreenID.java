package de.gartemex.android.cashreg.main;

/**
 * Declaration order defines each view id through GetScreenID, so constants must not be reordered
 * or inserted casually.
 */
public enum ScreenID {

	MainScreenID,
	
	KeyViewID,
	KeyboardMainID,

	// numerik tastendefinition
	Key_0_ID, Key_00_ID, Key_DP_ID, Key_1_ID,
	Key_2_ID, Key_3_ID, Key_4_ID, Key_5_ID, Key_6_ID, Key_7_ID,
	Key_8_ID, Key_9_ID, Key_C_ID, Key_Win_ID, Key_Mul_ID, Key_OK_ID, Key_Sub_ID,
	Key_Add_ID, Key_Div_ID,Key_ESC_ID,  KeyLogger_ID, 
	KeyLoggerStart_ID,
	Key_Splitt_ID,
	
	// informations anzeige bereich
	DisplayViewID,
	MainScrollID,
	ModeViewID,
	InfoViewID,
	
	// Function taste definitionen
	FunctionViewID,
	FunctionMainID,	
	
	Function_1_ID,
	Function_2_ID,
	Function_3_ID,
	Function_4_ID,
	Function_5_ID,
	Function_6_ID,
	Function_7_ID,
	Function_8_ID,
	Function_9_ID,
	Function_10_ID,
	Function_11_ID,
	Function_12_ID,
	
	
	// abteilungs anzeige
	DeptViewID,
	DeptScrollID,
	DeptMainID,	
	
	Dept_1_ID,
	Dept_2_ID,
	Dept_3_ID,
	Dept_4_ID,
	Dept_5_ID,
	Dept_6_ID,
	Dept_7_ID,
	Dept_8_ID,
	Dept_9_ID,
	Dept_10_ID,
	Dept_11_ID,
	Dept_12_ID,
	
	// plu darstellung
	ItemViewID,
	ItemScrollID,
	ItemButtonID,
	
	// aktions bereihc
	SaveKey_ID,
	PrintKey_ID,
	PrintCopyKey_ID,
	
	// ende aktionsbereich
	MAINDISP_ID,
	
	
	//Mods Funktions Menu 
	FunctionRigthID,
	FunctionLeftID,
	Key_M_ID,
	Key_S_ID,
	Key_P_ID,
	Key_T_ID,
	Key_U_ID,
	Key_B_ID,
	Key_H_ID,
	Key_G_ID,
	
	EndID;
	
	// liefert die View ID aus der Position in der Aufzählung
	public static int GetScreenID(ScreenID myid){ 
		int i=0;
		for (ScreenID tempID : values()) {
			if(tempID.compareTo(myid) == 0){
				// The id is base + 0x10000 + position. MainScreenID (position 0) gives 2131296260
				// and KeyViewID gives 2131296261. Inserting a constant shifts every later id.
				return (2131230724 +  i)  + 0x20000 - 0x10000;
			}
			i++;
		}
		

		return 0;	
	}
	
}
