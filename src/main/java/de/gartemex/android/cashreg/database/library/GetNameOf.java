/*
 * Ten public string constants hold fixed names, such as "ReceiptBuffer" or "Journal", so other
 * code can refer to them instead of repeating the literal text; the class has no behavior of its
 * own.
 */
package de.gartemex.android.cashreg.database.library;

public class GetNameOf {
    public static final String RECEIPTBUFDB = "ReceiptBuffer";
    public static final String PRINTERBUFDB = "PrintBuffer";
    public static final String COUNTRYDB = "Country";
    public static final String CUSTOMERDB = "Customer";
    public static final String GUIDEDB = "Guide";
    public static final String JOURNALDB = "Journal";
    public static final String SAVEDETAIL = "Save";
    public static final String SALESDB = "Sales";
    public static final String CHECKTRACKDB = "CheckTracking";
    public static final String SYSTEMDB = "System";
}
