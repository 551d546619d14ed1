/*
 * A single static method that logs the file name and the amount, formatted with a null argument,
 * and then returns null.
 */
package de.gartemex.android.cashreg.EKaBS;

import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.tools.LogCat;

/**
 * Upload of the e-receipt PDF to the EKaBS back office. The back office's upload interface is not
 * part of this project, so nothing is sent.
 */
public class FileUpload {

    /**
     * Returns the name of the uploaded receipt on the server, or null when it was not uploaded;
     * eReceipt then keeps the PDF in the EKaBS folder. Without an upload interface it is always
     * null.
     */
    public static String StartReceiptUpload(String FileName, EBCD TotalAmount) {
        // TotalAmount must not be null, or building this log line throws.
        LogCat.LogInfo("EKaBS upload not available, kept " + FileName + " " + TotalAmount.toFormatedAmountString(null));
        return null;
    }
}
