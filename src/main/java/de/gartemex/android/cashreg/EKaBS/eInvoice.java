/*
 * Builds the invoice path from the SD card path, the trimmed device model and the check id, then
 * has GeneratePDF write the check's receipt journal data to that path. The caller learns only
 * through the return value whether the file was written.
 */
package de.gartemex.android.cashreg.EKaBS;

import de.gartemex.android.cashreg.datamanagment.SDCardLib;
import de.gartemex.android.cashreg.library.RctTrack;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.print.GeneratePDF;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.List;

/**
 * A4 invoice for the e-receipt, written as "<CheckID>_invoice.pdf" into the EKaBS folder, where
 * eReceipt picks it up.
 */
public class eInvoice {

    /**
     * Builds the A4 PDF of the check from its receipt journal (RctTrack) with GeneratePDF, like
     * the A4 receipt print. Detail is not needed for that. False if the PDF could not be made.
     */
    public boolean CreateA4BitmapInvoice(EIndexReg Index, List<EDetailReg> Detail) {
        // The model string is trimmed at both ends, and the check id makes the file name; check 17
        // ends the path with /EKaBS/17_invoice.pdf.
        String FileName = new SDCardLib().GetSDCardPath() + "/KlarCash/" + android.os.Build.MODEL.trim() + "/EKaBS/" + Index.CheckID + "_invoice.pdf";
        try {
            GeneratePDF.createPDF_Receipt(new RctTrack().GetAllReceiptData(Index.CheckID), Index.CustNumber, false, FileName, false);
            return true;
        } catch (Exception e) {
            LogCat.LogError("CreateA4BitmapInvoice " + e);
            return false;
        }
    }
}
