/*
 * Names the fixed views of a programming screen and converts between each name and its Android
 * view id, which is R.id.MainScreen plus the enum's ordinal. Both directions hold only while those
 * view ids are consecutive in declaration order.
 */
package de.gartemex.android.cashreg.pgm;

import de.gartemex.android.cashreg.R;

public enum PGMScreenIds {
	NEW_ENTRY_ID,
	KEY_OK_ID,
	KEY_CANCEL_ID,
	KEY_SAVE_ID,
	KEY_NEW_ID,
	KEY_DEL_ID,
	KEY_EDIT_ID,
	KEY_READ_ID,
	KEY_NEXT_ID,
	KEY_PREVIOUS_ID,
	KEY_CLEAR_ID,
	MainScreenID,
	HeadLineID,
	ScrollAreaID,
	HorizScrollAreaID,
	Guide_1_ID,
	Menu_1_ID,
	Guide_2_ID,
	Menu_2_ID,
	Guide_3_ID,
	Menu_3_ID,
	Guide_4_ID,
	Menu_4_ID,
	Guide_5_ID,
	Menu_5_ID,
	Guide_6_ID,
	Menu_6_ID,
	Guide_7_ID,
	Menu_7_ID,
	Guide_8_ID,
	Menu_8_ID,
	Guide_9_ID,
	Menu_9_ID,
	Guide_10_ID,
	Menu_10_ID,
	OKButtonGuideID,
	OKButtonID,
	EndID;

    /**
     * Walks the values in declaration order, counting up from R.id.MainScreen, so NEW_ENTRY_ID
     * gives R.id.MainScreen and KEY_OK_ID gives R.id.MainScreen + 1; 0 is returned only if no
     * value matches.
     */
    public static int GetScreenID(PGMScreenIds myid)
    {
    	int ReturnValue = R.id.MainScreen;
    	for (PGMScreenIds tempID : PGMScreenIds.values())
    	{
    		if (tempID.compareTo(myid) == 0)
    			return ReturnValue;
    		ReturnValue++;
    	};

    	return 0;
    }	

    /**
     * Convert view id to enum
     * @param ViewID view id
     * @return enum value whose ordinal matches the view id offset, EndID if none
     */
    public static PGMScreenIds getByValue(int ViewID) {

    	// Inverse of GetScreenID: R.id.MainScreen + 2 gives offset 2 and so KEY_CANCEL_ID, while
    	// ids below MainScreen or past the last ordinal fall through to EndID.
    	int myid = ViewID - R.id.MainScreen;
    	for (PGMScreenIds dt : PGMScreenIds.values()) {
    		if (dt.ordinal() == myid) {
    			return dt;
    		}
    	}

    	return EndID;
    }	

}
