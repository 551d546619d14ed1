/*
 * Defines two key id bases, offsetting ScreenID's item-button and first-department screen ids by
 * 1000 and 2000.
 */
package de.gartemex.android.cashreg.main.define;

import de.gartemex.android.cashreg.main.ScreenID;

public class KeyClickListener
{
    public static final int ItemKeyID = ScreenID.GetScreenID(ScreenID.ItemButtonID)+1000;
    public static final int DeptKeyID = ScreenID.GetScreenID(ScreenID.Dept_1_ID)+2000;
}
