/*
 * Declares item-kind int codes 0 to 6 as static constants, numbered apart from DTLTYPE; for
 * example, CONDIMENT_ITEM is 3 while CONDIMENT_TYPE is 101.
 */
package de.gartemex.android.cashreg.main.define;

public class Define {

    // item types
    public static final int NORMAL_ITEM 			= 0;
    public static final int SINGLE_ITEM 			= 1;
    public static final int PREPARATION_ITEM 		= 2;
    public static final int CONDIMENT_ITEM 			= 3;
    public static final int BOTTLELINK_ITEM 		= 4;
    public static final int SCALE_ITEM 				= 5;
    public static final int PETROL_ITEM 			= 6;
}
