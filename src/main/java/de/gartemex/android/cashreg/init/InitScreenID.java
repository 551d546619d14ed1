/*
 * Names the views of the init screen in declaration order and converts between each constant and
 * its Android view id by counting from R.id.MainScreen.
 */
package de.gartemex.android.cashreg.init;

import de.gartemex.android.cashreg.R;

public enum InitScreenID {

	MainScreenID,
	
	HeadLineID,
	ScrollAreaID,
	DateGuideID,
	DateTextID,
	TimeTextID,
	IPGuideID,
	IPTextID,
	VersionGuideID,
	VersionTextID,
	LanguageGiudeID,
	LanguageSpinner,
	LayoutGiudeID,
	LayoutSpinner,
	MachineGiudeID,
	MachineIDEntry,
	MachineGiudeNo,
	MachineNoEntry,
	CheckSystemGuideID,
	CheckSystemID,
	CheckMasterID,
	CheckSatelliteID,
	CheckSelfMasterID,
	
	ClerkSystemGuideID,
	ClerkSystemID,
	ClerkMasterID,
	ClerkSatelliteID,
	ClerkSelfMasterID,
	
	HardwareGuideID,
	HardwareSpinner,
	Com1GuideID,
	Com1SelectID,
	Com2GuideID,
	Com2SelectID,
	Com3GuideID,
	Com3SelectID,
	CustDispGuideID,
	CusDispSelectID,
	Drawer1GuideID,
	DrawerSelectID1,
	Drawer2GuideID,
	DrawerSelectID2,
	Drawer3GuideID,
	DrawerSelectID3,
	Drawer4GuideID,
	DrawerSelectID4,
	LicenceGuideID,
	LicenceCodeID,
	
	OKButtonGuideID,
	OKButtonID,
	
	EndID;
	
	/**
	 * Returns R.id.MainScreen plus the constant's position in declaration order, so the result
	 * matches the real view id only while the generated ids run consecutively in the same order as
	 * these constants; 0 is returned if the loop finds no match.
	 */
	public static int GetScreenID(InitScreenID myid){
		int i= R.id.MainScreen;
		for (InitScreenID TempID : InitScreenID.values()) {
			if(TempID.compareTo(myid)==0){
				return i;
			}
			i++;
		}
		return 0;
	}
	
	
	public static  InitScreenID getByValue(int ViewID) {

		// Inverse of GetScreenID: for example R.id.MainScreen + 2 gives ID 2, which is
		// ScrollAreaID; an id below MainScreen or past the last constant yields EndID.
		int ID=ViewID-R.id.MainScreen  ;
				
		for (InitScreenID dt : InitScreenID.values()) {
            if (dt.ordinal() == ID) {
                return dt;
            }
        }      
		
		return EndID;
		

	}


}
