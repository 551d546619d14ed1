/*
 * Builds a customer e-receipt as a PDF and publishes it. CreateReceipt checks the licence, a login
 * record and the cloud flags, then runs a StartPrintJob on a worker thread and waits for it. The
 * job either asks eInvoice for an A4 invoice or renders the escape-coded print records from
 * CreateReceiptData into stacked bitmaps. It does this through CreateBitmapReceipt, CreateReceipt
 * and CombineImage and writes the result as images into an intermediate PDF. addPDFAttachment then
 * embeds the ekabs JSON into a final PDF, which is uploaded, and the returned name is encoded into
 * a URL QR code for the customer display. Both PDFs live in the same SD card folder.
 */
package de.gartemex.android.cashreg.EKaBS;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ScaleXSpan;
import android.text.style.UnderlineSpan;
import android.util.Base64;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.common.BitMatrix;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.pdf.PdfFileSpecification;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfWriter;

import de.gartemex.android.cashreg.CloudSolution.CloudConnection;
import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.customer.CustomerDB;
import de.gartemex.android.cashreg.database.customer.CustomerGroupDB;
import de.gartemex.android.cashreg.database.journal.TSE_QRCodeDB;
import de.gartemex.android.cashreg.database.system.CompanyDataDB;
import de.gartemex.android.cashreg.database.system.LoginDataDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.database.system.RctLogoDB;
import de.gartemex.android.cashreg.datamanagment.SDCardLib;
import de.gartemex.android.cashreg.device.ExternalCustDisplay;
import de.gartemex.android.cashreg.device.HDMIDisplay;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.QRCodeLib;
import de.gartemex.android.cashreg.library.StringUtils;
import de.gartemex.android.cashreg.library.WormAPI;
import de.gartemex.android.cashreg.main.ClerkLocation;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.FuncKeyTable;
import de.gartemex.android.cashreg.main.key.ReceiptOnOffKey;
import de.gartemex.android.cashreg.main.key.pgm.CustGroupPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.print.GeneratePDF;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.print.RctMessage;
import de.gartemex.android.cashreg.print.Receipt;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances hold no state of their own; the only shared values are the static image width and
 * eBonName, which every job reads.
 */
public class eReceipt {

    /**
     * Pixel width of every bitmap strip. Text layouts, logo scaling and QR centring in
     * CombineImage are all measured against it, and at the 32 percent PDF scale it ends up about
     * 266 points wide.
     */
    static int printImageWidth = 830;

    /**
     * Prefix for the uploaded PDF's file name; when it is null or empty, run falls back to the
     * shop branch name or to "invoice".
     */
    public static String eBonName = "";

    /**
     * Entry point. The job starts only when the licence flag is set, login record 6 is not empty,
     * and the cloud flags TempDisconnect and Disconnect are not both true, because the test passes
     * as soon as either one is false.
     */
    public void CreateReceipt(EIndexReg _Index, List<EDetailReg> _Detail, boolean _IncludeAddOn, boolean _IsSignArea) {
        if (MainActivity.HasEKaPSLicence) {
            // Record 6 is also the record whose user name CreateTargetBitmap decodes as the server
            // host for the QR link.
            LoginDataDB.LoginData eReceiptLoginData = new LoginDataDB().GetLoginData(6);
            if (!eReceiptLoginData.IsEmpty()) {
                if (!CloudConnection.TempDisconnect || !CloudConnection.Disconnect) {
                    CreateReceiptTask(_Index, _Detail, _IncludeAddOn, _IsSignArea);
                }
            }
        }

    }

    /**
     * Runs the job on a new thread but joins it at once, so the caller still waits until the PDF
     * build, upload and cleanup are finished. An interrupt while waiting is only printed, and the
     * method then returns while the job may still be running.
     */
    public void CreateReceiptTask(EIndexReg _Index, List<EDetailReg> _Detail, boolean _IncludeAddOn, boolean _IsSignArea) {
        StartPrintJob runnableJob = new StartPrintJob(_Index, _Detail, _IncludeAddOn, _IsSignArea);
        Thread JobThread = new Thread(runnableJob);
        JobThread.start();
        try {
            JobThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Assembles the guest receipt as print records for the current receipt printer, in printed
     * order. The order is: top logo message, customer block, guest text, check name, dash line,
     * items, date, receipt number and clerk lines, held EFT text, bottom or refund message, TSE
     * QR, add-on text, signature area, and finally any EAN line. It works on copies of the index
     * and details made by Copy and CopyDetail.
     */
    public List<PrintBufferDB.PrintData> CreateReceiptData(EIndexReg NewIndex, List<EDetailReg> NewDetail, boolean IncludeAddOn, boolean IsPrintSignArea) {
        EIndexReg Index = new EIndexReg();
        List<EDetailReg> Detail = new ArrayList<>();

        Index.Copy(NewIndex);
        for (EDetailReg RctDtl : NewDetail) {
            EDetailReg CpyDetail = new EDetailReg();
            RctDtl.CopyDetail(CpyDetail);
            Detail.add(CpyDetail);
        }

        int ItemCt = 0;
        RctMessage RctMesg = new RctMessage();
        EDetailReg EANDetail = null;

        // The job number taken from the print queue tags every record added below, so all of them
        // belong to one print job.
        int PrinterID = PrintQueue.GetNextJobNo();
        PrinterDB CurPrinter = new PrinterDB();
        PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();

        PrinterTypeData = CurPrinter.GetPrinterByName(ClerkLocation.getInstance().GetCurReceiptPrinter(), PrinterTypeData);

        OutString EFTDetail = new OutString();
        PrintFMT PrintFormat = new PrintFMT(PrinterTypeData.PrinterType);
        // The list starts with the top logo message; CreateRctMessageData picks the message block
        // by the string resource passed in, which is how the later guest text, bottom,
        // advertisement and add-on blocks are chosen too.
        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<PrintBufferDB.PrintData>(
                RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.GUESTRCTLOGO),
                        PrinterTypeData.PrinterType));

        CustomerDB.CustomerData CustData = new CustomerDB.CustomerData();
        // A null customer number is treated as empty, so no customer lookup happens and CustData
        // stays the freshly constructed record used by the check-name test further down.
        if (Index.CustNumber == null) Index.CustNumber="";
        if (!Index.CustNumber.trim().isEmpty()) {
            CustData = new CustomerDB().GetCustomerByNumber(Index.CustNumber.trim());
            // A DBRecNo of 0 means no customer was found, and then the whole customer block,
            // including its trailing blank line, is skipped.
            if (CustData.DBRecNo != 0) {
                // IgnoreCustPGM stays true unless the customer's group is found and its program is
                // read. In that case the address lines print regardless, while the number and
                // telephone flags come from a KeyPGM that never read a program.
                boolean IgnoreCustPGM = true;
                CustGroupPGM KeyPGM = new CustGroupPGM();
                if (!CustData.GroupLink.trim().isEmpty()) {
                    CustomerGroupDB.CustGroupData GroupData = new CustomerGroupDB().GetGroupByName(CustData.GroupLink);
                    if (GroupData.DBRecNo > 0) {
                        KeyPGM.ReadPGM(GroupData.PGM);
                        IgnoreCustPGM = false;
                    }
                }

                // When a title is set it is placed before the name with one space between; an
                // empty name prints no name line at all.
                if (!CustData.Name.trim().isEmpty()) {
                    if (CustData.Title.trim().isEmpty()) {
                        PrintDetail.addAll(
                                PrintLibrary.getInstance().Put2PrintData(
                                        PrinterID,
                                        PrintFormat.Char(CustData.Name, false, false, 0, true),
                                        false,
                                        Index.IsTrainingClerk));
                    } else {
                        PrintDetail.addAll(
                                PrintLibrary.getInstance().Put2PrintData(
                                        PrinterID,
                                        PrintFormat.Char(CustData.Title.trim() + " " + CustData.Name, false, false, 0, true),
                                        false,
                                        Index.IsTrainingClerk));
                    }
                }
                if (KeyPGM.PrintCustomerNumber()) {
                    PrintDetail.addAll(
                            PrintLibrary.getInstance().Put2PrintData(
                                    PrinterID,
                                    PrintFormat.Char(new SpecialChar().GetCustNoString() + CustData.CustNumber, false, false, 0, true),
                                    false,
                                    Index.IsTrainingClerk));
                }
                if (IgnoreCustPGM || KeyPGM.PrintCustomerAdress()) {
                    if (!CustData.Address_1.trim().isEmpty()) {
                        PrintDetail.addAll(
                                PrintLibrary.getInstance().Put2PrintData(
                                        PrinterID,
                                        PrintFormat.Char(CustData.Address_1, false, false, 0, true),
                                        false,
                                        Index.IsTrainingClerk));
                    }
                    if (!CustData.Address_2.trim().isEmpty()) {
                        PrintDetail.addAll(
                                PrintLibrary.getInstance().Put2PrintData(
                                        PrinterID,
                                        PrintFormat.Char(CustData.Address_2, false, false, 0, true),
                                        false,
                                        Index.IsTrainingClerk));
                    }
                    if (!CustData.Address_3.trim().isEmpty()) {
                        PrintDetail.addAll(
                                PrintLibrary.getInstance().Put2PrintData(
                                        PrinterID,
                                        PrintFormat.Char(CustData.Address_3, false, false, 0, true),
                                        false,
                                        Index.IsTrainingClerk));
                    }
                    if (!CustData.Address_4.trim().isEmpty()) {
                        PrintDetail.addAll(
                                PrintLibrary.getInstance().Put2PrintData(
                                        PrinterID,
                                        PrintFormat.Char(CustData.Address_4, false, false, 0, true),
                                        false,
                                        Index.IsTrainingClerk));
                    }
                    if (!CustData.Address_5.trim().isEmpty()) {
                        PrintDetail.addAll(
                                PrintLibrary.getInstance().Put2PrintData(
                                        PrinterID,
                                        PrintFormat.Char(CustData.Address_5, false, false, 0, true),
                                        false,
                                        Index.IsTrainingClerk));
                    }
                    if (!CustData.Address_6.trim().isEmpty()) {
                        PrintDetail.addAll(
                                PrintLibrary.getInstance().Put2PrintData(
                                        PrinterID,
                                        PrintFormat.Char(CustData.Address_6, false, false, 0, true),
                                        false,
                                        Index.IsTrainingClerk));
                    }
                }
                if (KeyPGM.PrintCustomerTelephone()) {
                    if (!CustData.Telephon.trim().isEmpty()) {
                        PrintDetail.addAll(
                                PrintLibrary.getInstance().Put2PrintData(
                                        PrinterID,
                                        PrintFormat.Char(CustData.Telephon, false, false, 0, true),
                                        false,
                                        Index.IsTrainingClerk));
                    }
                }
                PrintDetail.addAll(
                        PrintLibrary.getInstance().Put2PrintData(
                                PrinterID,
                                PrintFMT.LINEFEED(1),
                                false,
                                Index.IsTrainingClerk));
            }
        }
        PrintDetail.addAll(
                RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.GUESTRCTTEXT),
                        PrinterTypeData.PrinterType));
        // The check name prints when there is no customer name or when it differs from CheckName,
        // ignoring case and surrounding spaces, so a check named after its customer shows the name
        // only once.
        if (CustData.Name.trim().isEmpty() || !CustData.Name.trim().equalsIgnoreCase(Index.CheckName.trim())) {
            PrintDetail.addAll(
                    PrintLibrary.getInstance().Put2PrintData(
                            PrinterID,
                            PrintFormat.CreateCheckName(Index, true),
                            false,
                            Index.IsTrainingClerk));
        }
        if (GeneralSysPGM.getInstance().IsPrintInBigLetter()) {
            PrintDetail.addAll(
                    PrintLibrary.getInstance().Put2PrintData(
                            PrinterID,
                            "\u001b|3C",
                            false,
                            Index.IsTrainingClerk));
        }
        PrintDetail.addAll(
                PrintLibrary.getInstance().Put2PrintData(
                        PrinterID,
                        PrintFormat.PrintDashLine(),
                        false,
                        Index.IsTrainingClerk));
        // Details are consolidated first. ItemCt adds the quantity of every main-type detail as it
        // is met, so the counter printed at the TOTAL line covers only the lines before it. Main
        // details are counted even when their key is missing or does not print for guests.
        List<EDetailReg> ConsDetail = PrintLibrary.getInstance().ConsolidatePrinter(Detail);
        for (EDetailReg DetailData : ConsDetail) {
            if (DTLTYPE.IsMainDtlType(DetailData.DtlType)) {
                ItemCt = ItemCt + DetailData.Quantity.GetInt();
            }
            FuncKeyTable.DtlKeyTbl DtlKey = FuncKeyTable.getInstance().GetFunction(DetailData.DtlType);
            if (DtlKey == null) {
                continue;
            }
            FuncKey GuestPrintItem = FuncKeyTable.getInstance().GetFuncInstance(DtlKey.KeyClass);
            if (GuestPrintItem != null) {
                // Lines whose key has guest printing switched off are skipped here, so the TOTAL
                // counter and the EAN hold-back below only apply to keys that print.
                if (!DtlKey.DoGstPrint) continue;
                // With the sold-item counter enabled, it is printed just before the TOTAL line
                // itself, using the count reached so far.
                if ((DetailData.DtlType == DTLTYPE.TOTAL_TYPE) && GeneralSysPGM.getInstance().PrintSoldItemCounterOnReceipt()) {
                    if (GeneralSysPGM.getInstance().IsPrintInBigLetter()) {
                        PrintDetail.addAll(
                                PrintLibrary.getInstance().Put2PrintData(
                                        PrinterID,
                                        "\u001b|3C",
                                        false,
                                        Index.IsTrainingClerk));
                    }
                    PrintDetail.addAll(
                            PrintLibrary.getInstance().Put2PrintData(
                                    PrinterID,
                                    PrintFormat.PrintSoldItemCounter(ItemCt),
                                    false,
                                    Index.IsTrainingClerk));
                }
                // The EAN detail is held back and written at the very end of the method; if
                // several appear, only the last copy is kept.
                if (DetailData.DtlType == DTLTYPE.EANCODE_TYPE) {
                    EANDetail = new EDetailReg();
                    DetailData.CopyDetail(EANDetail);
                    continue;
                }
                // NB-type lines are left out once the check is finalized.
                if ((DetailData.DtlType == DTLTYPE.NB_TYPE) && (Index.CheckSTS == EIndexReg.CHECKSTS_FIN)) {
                    continue;
                }

                OutString PrintString = new OutString();

                // When a signature area is requested, an EFT payment whose status digit (2, 1) is
                // 1 has that digit set to 2 before the line is written, so the key class sees the
                // changed status.
                if ((DetailData.DtlType == DTLTYPE.EFTPAYMENT_TYPE) && IsPrintSignArea && (DetailData.Status.GetStatus().GetDigitData(2, 1) == 1)) {
                    EBCD Status = DetailData.Status.GetStatus();
                    Status.SetDigitData(2, 1, 2);
                    DetailData.Status.SetStatus(Status);
                }

                // Most lines print inline. EFTPRINT lines, and under EFT protocol 2 also the four
                // EFT payment types, go to EFTDetail instead, which is printed as one block after
                // the clerk lines.
                if ((DetailData.DtlType != DTLTYPE.EFTPRINT_TYPE) && ((GeneralSysPGM.getInstance().GetEFTProtocoll() != 2) ||
                        ((DetailData.DtlType != DTLTYPE.EFTPAYMENT_TYPE) && (DetailData.DtlType != DTLTYPE.EFTPAYMENTDCC_TYPE) && (DetailData.DtlType != DTLTYPE.EFTPAYMENTRATE_TYPE) && (DetailData.DtlType != DTLTYPE.EFTPAYMENTCALC_TYPE)))) {
                    PrintString.SetOutStringBuffer(GuestPrintItem.WriteReceipt(DetailData, PrinterTypeData.PrinterType), GeneralSysPGM.getInstance().IsPrintInBigLetter());
                    PrintDetail.addAll(
                            PrintLibrary.getInstance().Put2PrintData(
                                    PrinterID,
                                    PrintString,
                                    false,
                                    Index.IsTrainingClerk));

                } else {
                    EFTDetail.SetOutStringBuffer(GuestPrintItem.WriteReceipt(DetailData, PrinterTypeData.PrinterType), GeneralSysPGM.getInstance().IsPrintInBigLetter());
                }

            }
        }
        PrintDetail.addAll(
                PrintLibrary.getInstance().Put2PrintData(
                        PrinterID,
                        PrintFMT.LINEFEED(1),
                        false,
                        Index.IsTrainingClerk));
        if (GeneralSysPGM.getInstance().IsPrintInBigLetter()) {
            PrintDetail.addAll(
                    PrintLibrary.getInstance().Put2PrintData(
                            PrinterID,
                            "\u001b|3C",
                            false,
                            Index.IsTrainingClerk));

        }
        // Closing lines: the open date always prints. For a check not in NB state, the receipt
        // number and served-clerk lines follow; otherwise the clerk line and a blank line follow.
        // Each of these may be preceded by the big-letter escape.
        PrintDetail.addAll(
                PrintLibrary.getInstance().Put2PrintData(
                        PrinterID,
                        PrintFormat.CreateOpenDateLine(Index),
                        false,
                        Index.IsTrainingClerk));
        if (Index.CheckSTS != EIndexReg.CHECKSTS_NB) {
            if (GeneralSysPGM.getInstance().IsPrintInBigLetter()) {
                PrintDetail.addAll(
                        PrintLibrary.getInstance().Put2PrintData(
                                PrinterID,
                                "\u001b|3C",
                                false,
                                Index.IsTrainingClerk));

            }
            PrintDetail.addAll(
                    PrintLibrary.getInstance().Put2PrintData(
                            PrinterID,
                            PrintFormat.CreateRctNoLine(Index, false),
                            false,
                            Index.IsTrainingClerk));
            if (GeneralSysPGM.getInstance().IsPrintInBigLetter()) {
                PrintDetail.addAll(
                        PrintLibrary.getInstance().Put2PrintData(
                                PrinterID,
                                "\u001b|3C",
                                false,
                                Index.IsTrainingClerk));

            }
            PrintDetail.addAll(
                    PrintLibrary.getInstance().Put2PrintData(
                            PrinterID,
                            PrintFormat.CreateServedClerkLine(Index),
                            false,
                            Index.IsTrainingClerk));
        } else {
            if (GeneralSysPGM.getInstance().IsPrintInBigLetter()) {
                PrintDetail.addAll(
                        PrintLibrary.getInstance().Put2PrintData(
                                PrinterID,
                                "\u001b|3C",
                                false,
                                Index.IsTrainingClerk));

            }
            PrintDetail.addAll(
                    PrintLibrary.getInstance().Put2PrintData(
                            PrinterID,
                            PrintFormat.CreateClerkLine(Index),
                            false,
                            Index.IsTrainingClerk));
            PrintDetail.addAll(
                    PrintLibrary.getInstance().Put2PrintData(
                            PrinterID,
                            PrintFMT.LINEFEED(1),
                            false,
                            Index.IsTrainingClerk));
        }

        // EFT text gathered in the loop prints only if it holds at least one line, followed by a
        // blank line.
        if (EFTDetail.GetUsedLines() > 0) {
            PrintDetail.addAll(
                    PrintLibrary.getInstance().Put2PrintData(
                            PrinterID,
                            EFTDetail,
                            false,
                            Index.IsTrainingClerk));
            PrintDetail.addAll(
                    PrintLibrary.getInstance().Put2PrintData(
                            PrinterID,
                            PrintFMT.LINEFEED(1),
                            false,
                            Index.IsTrainingClerk));
        }

        // Refund receipts end with the advertisement message, and all others end with the guest
        // bottom message.
        if (Index.Status.IsRefundSTS()) {
            PrintDetail.addAll(
                    RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.ADVERTISMENT),
                            PrinterTypeData.PrinterType));
        } else {
            PrintDetail.addAll(
                    RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.GUESTRCTBOTTOM),
                            PrinterTypeData.PrinterType));
        }

        // With a TSE connected, a QR record is added from CheckID and the end signature of TSE
        // data record 3, or of record 2 when the signature is printed as a QR code.
        if (GeneralSysPGM.getInstance().IsTSEConnected()) {
            LogCat.LogInfo("StartGuestPrintJob " + Index.CheckID);
            int SerialNoRec = 3;
            if (GeneralSysPGM.getInstance().PrintSignatureAsQRCode()) {
                SerialNoRec = 2;
            }
            TSE_QRCodeDB.SignaturData SerialData = new TSE_QRCodeDB().GetTSEDataRec(SerialNoRec);
            PrintDetail.addAll(
                    PrintLibrary.getInstance().Put2PrintData(
                            PrinterID,
                            PrintFMT.PrintQRCodeFromTSE(Index.CheckID, SerialData.EndSignatur),
                            false,
                            Index.IsTrainingClerk));
        }

        // When requested, the add-on message follows one blank line.
        if (IncludeAddOn) {
            PrintDetail.addAll(
                    PrintLibrary.getInstance().Put2PrintData(
                            PrinterID,
                            PrintFMT.LINEFEED(1),
                            false,
                            Index.IsTrainingClerk));
            PrintDetail.addAll(
                    RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.ADDONMSG),
                            PrinterTypeData.PrinterType));
        }

        // The signature area is four blank lines, a dash line, the signature caption and one more
        // blank line.
        if (IsPrintSignArea) {
            PrintDetail.addAll(
                    PrintLibrary.getInstance().Put2PrintData(
                            PrinterID,
                            PrintFMT.LINEFEED(4),
                            false,
                            Index.IsTrainingClerk));
            PrintDetail.addAll(
                    PrintLibrary.getInstance().Put2PrintData(
                            PrinterID,
                            PrintFormat.PrintDashLine(),
                            false,
                            Index.IsTrainingClerk));

            PrintDetail.addAll(
                    PrintLibrary.getInstance().Put2PrintData(
                            PrinterID,
                            PrintFormat.Char(new SpecialChar().GetSignatureString(), false, false, 5, false),
                            false,
                            Index.IsTrainingClerk));
            PrintDetail.addAll(
                    PrintLibrary.getInstance().Put2PrintData(
                            PrinterID,
                            PrintFMT.LINEFEED(1),
                            false,
                            Index.IsTrainingClerk));
        }

        // DtlKey is not null-checked here; EANDetail is only set after the same type has already
        // resolved to a key in the loop above.
        if (EANDetail != null) {
            FuncKeyTable.DtlKeyTbl DtlKey = FuncKeyTable.getInstance().GetFunction(EANDetail.DtlType);
            FuncKey PostPrintItem = FuncKeyTable.getInstance().GetFuncInstance(DtlKey.KeyClass);

            if (PostPrintItem != null) {
                PrintDetail.addAll(
                        PrintLibrary.getInstance().Put2PrintData(
                                PrinterID,
                                PostPrintItem.WriteReceipt(EANDetail, PrinterTypeData.PrinterType),
                                false,
                                Index.IsTrainingClerk));
            }
        }

        LogCat.LogDebug("eReceipt Length = " + PrintDetail.size());
        return PrintDetail;
    }

    /**
     * Takes its own copies of the index and of each detail when built, clearing IsConsolidate on
     * every detail copy. run then does the file, attachment, upload and display work on those
     * copies.
     */
    private class StartPrintJob implements Runnable {
        EIndexReg Index = new EIndexReg();
        List<EDetailReg> Detail = new ArrayList<>();
        boolean IncludeAddOn;
        boolean IsPrintSignArea;

        StartPrintJob(EIndexReg _Index, List<EDetailReg> _Detail, boolean _IncludeAddOn, boolean _IsSignArea) {
            Index.Copy(_Index);
            for (EDetailReg PrintDtl : _Detail) {
                EDetailReg dtl = new EDetailReg(PrintDtl);
                dtl.IsConsolidate = false;
                Detail.add(dtl);
            }
            IncludeAddOn = _IncludeAddOn;
            IsPrintSignArea = _IsSignArea;
        }

        @Override
        public void run() {
            try {
                boolean ret = true;
                // The working folder is the SD card path, then KlarCash, the trimmed device model
                // and EKaBS, and CreateBitmapReceipt builds the same path for its output. mkdir
                // creates only the last folder, so the parent folders must already exist;
                // otherwise ret is false and run does nothing more.
                String path = new SDCardLib().GetSDCardPath() + "/KlarCash/" + android.os.Build.MODEL.trim() + "/EKaBS";

                File dir = new File(path);
                if (!dir.exists()) {
                    ret = dir.mkdir();
                }
                if (ret) {
                    // The intermediate PDF is named after the check, for example 1234_invoice.pdf
                    // for CheckID 1234, and is removed once the attachment step has written the
                    // final file.
                    File delFile = new File(path + "/" + Index.CheckID + "_invoice.pdf");
                    // A4 mode hands the details to eInvoice and stops if it reports failure.
                    // Receipt mode renders the print records and stops if the intermediate file
                    // was not written.
                    if (GeneralSysPGM.getInstance().EKaBSAsA4Invoice()) {
                        if (!new eInvoice().CreateA4BitmapInvoice(Index, Detail)) {
                            LogCat.LogDebug("Can't create EKaBS Invoice");
                            return;
                        }
                    } else {
                        CreateBitmapReceipt(CreateReceiptData(Index, Detail, IncludeAddOn, IsPrintSignArea), Index.CheckID);
                        if (!delFile.exists()) {
                            LogCat.LogDebug("Can't create EKaBS Receipt");
                            return;
                        }
                    }

                    String fileNameUri;

                    // The final file name uses eBonName as prefix, then the shop branch, then
                    // "invoice", joined to CheckID. For CheckID 1234, branch "Main" and no
                    // eBonName this gives Main_1234.pdf.
                    if (StringUtils.isNullOrEmpty(eBonName)) {

                        CompanyDataDB.ShopMsgData MsgData = new CompanyDataDB().GetShopData();
                        if (StringUtils.isNullOrEmpty(MsgData.Branch)) {
                            fileNameUri = path + "/" + "invoice_" + Index.CheckID + ".pdf";
                        } else {
                            fileNameUri = path + "/" + MsgData.Branch.trim() + "_" + Index.CheckID + ".pdf";
                        }
                    } else {
                        fileNameUri = path + "/" + eBonName + "_" + Index.CheckID + ".pdf";
                    }

                    // Polls every 100 ms, with no time limit, until the intermediate PDF exists;
                    // in receipt mode the file was already checked above, so the loop ends at
                    // once. Interrupts are ignored and polling continues.
                    File Src = new File(path + "/" + Index.CheckID + "_invoice.pdf");
                    while (!Src.exists()) {
                        try {
                            Thread.sleep(100);
                        } catch (Exception ex) {
                        }
                    }

                    // The JSON returned by startEKaBS is embedded into a copy written to
                    // fileNameUri, after which the intermediate file is deleted.
                    addPDFAttachment(path + "/" + Index.CheckID + "_invoice.pdf", fileNameUri, new ekabs().startEKaBS(Index, Detail));

                    if (delFile.exists()) {
                        delFile.delete();
                    }

                    // Upload happens only when Disconnect is false. It returns a file name, or
                    // null, in which case the final PDF stays on the card and no display or
                    // voucher update follows.
                    if (!CloudConnection.Disconnect) {
                        final String FileName = FileUpload.StartReceiptUpload(fileNameUri, Index.TLALLAmount);
                        if (FileName != null) {
                            // --- EKaBS Beleg in Liste speichern ---
                            EKaBSSaver.SaveEKaBS(FileName, Index.CheckID);

                            // The display update is posted to the main looper with a 30 ms delay.
                            // The small HDMI display is used when it is active and supported,
                            // otherwise the external customer display, and an EKaBS voucher is
                            // also printed when that option is on.
                            final Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(() -> {
                                // --- Start updating customer display ---
                                if (HDMIDisplay.IsHDMICustActive && ModelSupport.getInstance().IsSmallHDMIDisplayHardware()) {
                                    HDMIDisplay.SmallCustHDMIDisplay.CreateQRCode(CreateTargetBitmap(FileName));
                                } else {
                                    ExternalCustDisplay.getInstance().CreateQRCode(CreateTargetBitmap(FileName));
                                }
                                if (ReceiptOnOffKey.isEKaBSPrinting) {
                                    Receipt.getInstance().CreateEKaBSVoucher(Index, FileName);
                                }

                            }, 30); // 0.03 Sekunden
                            // The final PDF is deleted right after posting; the posted task uses
                            // only FileName, not the file.
                            new File(fileNameUri).delete();
                        }
                    }

                }
            } catch (JSONException e) {
                // These failures are only printed; the job ends there and any files written so far
                // stay on the card.
                e.printStackTrace();
            } catch (DocumentException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One size run within a print line, from StartPos to EndPos in printed-character positions.
     * CreateBitmapReceipt treats an EndPos of 0 as reaching the end of the line.
     */
    public static class PrintBuilder {
        boolean IsDoubleWidth = false;
        boolean IsDoubleHigth = false;
        int StartPos = 0;
        int EndPos = 0;
    }

    /**
     * Renders each print record into a bitmap strip and stacks the strips into one tall bitmap.
     * Every 70 counted lines, the bitmap is written as a page image and a fresh one is started.
     * Escape sequences in the record text set size runs, reverse video, underline, line feeds,
     * logos and TSE output.
     */
    private void CreateBitmapReceipt(List<PrintBufferDB.PrintData> DtlPrintData, int CheckID) {

        List<PrintBuilder> pBuilder = new ArrayList<>();

        File outputMediaFile = new File(new SDCardLib().GetSDCardPath() + "/KlarCash/" + Build.MODEL.trim() + "/"
                + "EKaBS" + "/" + CheckID + "_invoice.pdf");

        // Uses an A4 page with 38-point left and right margins and 10-point top and bottom
        // margins; failures while opening the writer are only printed.
        com.lowagie.text.Document document = new com.lowagie.text.Document(PageSize.A4, 38, 38, 10, 10);
        Bitmap PrintLogo = null;
        Bitmap QRCode = null;
        // Starts as an 830 by 30 pixel blank bitmap. CombineImage paints it white when the first
        // strip is appended, so each page image begins with a 30 px gap.
        Bitmap Receipt = Bitmap.createBitmap(printImageWidth, 30, Bitmap.Config.ARGB_8888);

        // Each text line is 32 px tall. Size 28 and DblSize 56 are density-independent values,
        // because AbsoluteSizeSpan is built with dip true, so the actual pixel size depends on
        // screen density.
        int TextHigth = 32;
        int Size = 28;
        int DblSize = Size * 2;
        int pageLines = 0;

        try {
            PdfWriter docWriter = PdfWriter.getInstance(document, new FileOutputStream(outputMediaFile));
            GeneratePDF.TableHeader event = new GeneratePDF.TableHeader();
            docWriter.setPageEvent(event);
            document.addCreationDate();
            document.addCreator("KlaRCash");

            document.open();
        } catch (Exception de) {
            de.printStackTrace();
        }

        for (PrintBufferDB.PrintData PData : DtlPrintData) {

            boolean IsReverse = false;
            boolean IsUnderline = false;
            boolean IsQRCode = false;
            boolean IsPrintLogo = false;
            boolean IsAddedText = false;

            StringBuilder Data2Print = new StringBuilder();
            StringBuffer PrintText = new StringBuffer();

            // pageLines counts records plus extra weight: each TSE text line adds 1, a logo 4 and
            // a QR code 15. When it passes 70, the current bitmap is placed on the page, a new
            // page starts, and the count restarts at 1 for this record.
            pageLines++;
            if (pageLines > 70) {
                try {
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    Receipt.compress(Bitmap.CompressFormat.PNG, 0, outputStream);
                    Image image = Image.getInstance(outputStream.toByteArray());
                    // A 32 percent scale turns the 830 px strip into about 266 points, well within
                    // the 519 points between the A4 margins.
                    image.scalePercent(32.0f);
                    image.setAlignment(5);
                    document.add(image);
                    document.newPage();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                Receipt = Bitmap.createBitmap(printImageWidth, 30, Bitmap.Config.ARGB_8888);
                pageLines = 1;
            }

            // Newlines in the record are dropped, since line breaks in the image come only from lF
            // commands.
            Data2Print.append(PData.Data2Print.toString().replaceAll("\n", ""));

            // lines sets the strip height in 32 px units. TextPos counts printed characters only,
            // so escape bytes do not shift the size-run positions.
            int lines = 1;
            int TextPos = 0;
            pBuilder.clear();
            for (int i = 0; i < Data2Print.length(); i++) {
                if (Data2Print.charAt(i) == (char) 27) {
                    int Number = 0;
                    i++;
                    for (; i < Data2Print.length(); i++) {
                        if ((Data2Print.charAt(i) >= '0') && (Data2Print.charAt(i) <= '9')) {
                            Number += (Data2Print.charAt(i) - '0');
                            i++;
                        }
                        if (((Data2Print.charAt(i) >= 'A') && (Data2Print.charAt(i) <= 'Z'))
                                ||
                                ((Data2Print.charAt(i) >= 'a') && (Data2Print.charAt(i) <= 'z'))
                                ||
                                Data2Print.charAt(i) == '#') {

                            // "##QR" marks the TSE block. After it, up to 255 characters are read:
                            // those before ';' form the transaction number and those after it the
                            // time, ending at character code 37.
                            if (Data2Print.charAt(i) == '#') {
                                i++;
                                if ((Data2Print.charAt(i) == '#') && (Data2Print.charAt(i + 1) == 'Q') && (Data2Print.charAt(i + 2) == 'R')) {
                                    StringBuilder TransNum = new StringBuilder();
                                    StringBuilder TransTime = new StringBuilder();
                                    boolean IsFirst = true;

                                    i += 3;
                                    for (int z = 0; z < 255; z++) {
                                        if (Data2Print.charAt(z + i) == ';') {
                                            IsFirst = false;
                                            continue;
                                        }
                                        if (Data2Print.charAt(z + i) != (char) 37) {
                                            if (IsFirst) {
                                                TransNum.append(Data2Print.charAt(z + i));
                                            } else {
                                                TransTime.append(Data2Print.charAt(z + i));
                                            }
                                            continue;
                                        }
                                        i += (z + 1);
                                        break;
                                    }

                                    try {
                                        // Without QR signatures, the TSE values are drawn as text
                                        // lines, each as its own strip, and the record's own text
                                        // is not drawn.
                                        if (!GeneralSysPGM.getInstance().PrintSignatureAsQRCode()) {
                                            OutString TSEString = WormAPI.GenerateTSEValueString(Integer.parseInt(TransNum.toString()),
                                                    TransTime.toString(), " ");

                                            for (int n = 1; n <= TSEString.GetUsedLines(); n++) {
                                                SpannableString span1 = new SpannableString(TSEString.GetString(n));

                                                span1.setSpan(new AbsoluteSizeSpan(Size, true), 0, TSEString.GetString(n).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                                Bitmap bitmap = CreateReceipt(span1, lines * TextHigth);
                                                Receipt = CombineImage(Receipt, bitmap);
                                                pageLines++;
                                            }
                                            IsAddedText = true;
                                            break;
                                        }
                                        // The QR string built from the transaction number and time
                                        // becomes a 400 px code. If the string is empty, or the
                                        // code cannot be made while QRCode is still null, the TSE
                                        // error text is drawn instead. A non-numeric transaction
                                        // number throws NumberFormatException, which is printed
                                        // and leaves the record without TSE output.
                                        String TSECode = WormAPI.GenerateQRString(Integer.parseInt(TransNum.toString()),
                                                TransTime.toString());
                                        if (!StringUtils.isNullOrEmpty(TSECode)) {
                                            QRCode = new QRCodeLib().CreateQRCode(TSECode, 400);
                                        }

                                        if (QRCode == null) {
                                            OutString TSEString = WormAPI.GenerateTSEErrorString(" ");

                                            for (int n = 1; n <= TSEString.GetUsedLines(); n++) {

                                                Bitmap bitmap = CreateReceipt(TSEString.GetString(n), lines * TextHigth);
                                                Receipt = CombineImage(Receipt, bitmap);
                                                pageLines++;
                                            }
                                            IsAddedText = true;
                                        } else {
                                            pageLines += 15;
                                            IsQRCode = true;
                                        }
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                }
                                break;
                            }
                            // 'B' loads logo 1 to 4 by Number and scales it to 830 by 168 px; for
                            // other numbers PrintLogo keeps what it held before. If there is no
                            // bitmap, scaling throws and the logo is skipped. The continue keeps
                            // scanning the same escape sequence.
                            if (Data2Print.charAt(i) == 'B') {
                                RctLogoDB LogoDB = new RctLogoDB();
                                if (Number == 1) {
                                    PrintLogo = LogoDB.GetBitmapImage(MainActivity.getMainContext().getString(R.string.TOPLOGO));
                                }
                                if (Number == 2) {
                                    PrintLogo = LogoDB.GetBitmapImage(MainActivity.getMainContext().getString(R.string.BOTTOMLOGO));
                                }
                                if (Number == 3) {
                                    PrintLogo = LogoDB.GetBitmapImage(MainActivity.getMainContext().getString(R.string.LOGO_3));
                                }
                                if (Number == 4) {
                                    PrintLogo = LogoDB.GetBitmapImage(MainActivity.getMainContext().getString(R.string.LOGO_4));
                                }

                                IsPrintLogo = false;
                                try {
                                    PrintLogo = Bitmap.createScaledBitmap(PrintLogo, printImageWidth, 168, true);
                                    IsPrintLogo = true;
                                } catch (Exception ignored) {

                                }
                                pageLines += 4;
                                continue;
                            }
                            // 'N' ends the command with no effect.
                            if (Data2Print.charAt(i) == 'N') {
                                break;
                            }
                            // 'C' starts a size run at the current TextPos and closes the previous
                            // run there. Number 1 is normal, 2 double width, 3 double height and 4
                            // both, and any other number leaves a normal run.
                            if (Data2Print.charAt(i) == 'C') {
                                PrintBuilder myBuilder = new PrintBuilder();
                                switch (Number) {
                                    case 1:
                                        myBuilder.IsDoubleWidth = false;
                                        myBuilder.IsDoubleHigth = false;
                                        break;
                                    case 2:
                                        myBuilder.IsDoubleHigth = false;
                                        myBuilder.IsDoubleWidth = true;
                                        break;
                                    case 3:
                                        myBuilder.IsDoubleHigth = true;
                                        myBuilder.IsDoubleWidth = false;
                                        break;
                                    case 4:
                                        myBuilder.IsDoubleHigth = true;
                                        myBuilder.IsDoubleWidth = true;
                                        break;

                                }
                                myBuilder.StartPos = TextPos;
                                if (pBuilder.size() > 0) {
                                    pBuilder.get(pBuilder.size() - 1).EndPos = TextPos;
                                }
                                pBuilder.add(myBuilder);
                                break;
                            }

                            // "rv" turns on reverse video for the whole line, unless the character
                            // at this position of the raw record text is code 33, in which case
                            // one more character is skipped instead.
                            if ((Data2Print.charAt(i) == 'r') && (Data2Print.charAt(i + 1) == 'v')) {
                                if (PData.Data2Print.charAt(i) == (char) 33) {
                                    i++;
                                } else {
                                    IsReverse = true;
                                }
                                i += 2;
                                break;
                            }
                            if ((Data2Print.charAt(i) == 'l') && (Data2Print.charAt(i + 1) == 'F')) {
                                for (int n = 0; n < Number; n++) {
                                    PrintText.append("\n");
                                    lines++;
                                }
                                i += 1;
                                break;
                            }
                            // "uC" underlines the whole line.
                            if ((Data2Print.charAt(i) == 'u') && (Data2Print.charAt(i + 1) == 'C')) {
                                IsUnderline = true;
                                i += 1;
                                break;
                            }
                        }
                    }
                } else {
                    PrintText.append(Data2Print.charAt(i));
                    TextPos++;
                }
            }
            // One record adds one strip: a logo, a QR code, or spanned text. Logo wins over QR,
            // and TSE text records were already appended above.
            if (!IsAddedText) {
                if (IsPrintLogo) {
                    Receipt = CombineImage(Receipt, PrintLogo);
                } else if (IsQRCode) {
                    Receipt = CombineImage(Receipt, QRCode);
                } else {
                    // The base size is applied to all the text, and then each size run overrides
                    // its range. Double height draws at 56 with a half-width scale, so the glyphs
                    // only get taller; double width keeps 28 and doubles the width. Each run with
                    // double height adds one line of strip height.
                    SpannableString span1 = new SpannableString(PrintText);

                    span1.setSpan(new AbsoluteSizeSpan(Size, true), 0, PrintText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (pBuilder.size() > 0) {
                        for (PrintBuilder PBuilder : pBuilder) {
                            int EndPos = PrintText.length();

                            if (PBuilder.EndPos > 0) {
                                EndPos = PBuilder.EndPos;
                            }
                            if ((PBuilder.IsDoubleHigth) && (PBuilder.IsDoubleWidth)) {
                                span1.setSpan(new AbsoluteSizeSpan(DblSize, true), PBuilder.StartPos, EndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                lines++;
                            } else if ((PBuilder.IsDoubleHigth)) {
                                span1.setSpan(new AbsoluteSizeSpan(DblSize, true), PBuilder.StartPos, EndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                span1.setSpan(new ScaleXSpan(0.5F), PBuilder.StartPos, EndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                lines++;
                            } else if ((PBuilder.IsDoubleWidth)) {
                                span1.setSpan(new AbsoluteSizeSpan(Size, true), PBuilder.StartPos, EndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                span1.setSpan(new ScaleXSpan(2.0F), PBuilder.StartPos, EndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else {
                                span1.setSpan(new AbsoluteSizeSpan(Size, true), PBuilder.StartPos, EndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }

                    if (IsReverse) {
                        span1.setSpan(new BackgroundColorSpan(Color.BLACK), 0, PrintText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        span1.setSpan(new ForegroundColorSpan(Color.WHITE), 0, PrintText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    if (IsUnderline) {
                        span1.setSpan(new UnderlineSpan(), 0, PrintText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    CharSequence MyText = span1;

                    // Records whose printable text is empty add no strip, so they take no vertical
                    // space.
                    if (MyText.length() > 0) {

                        Bitmap bitmap = CreateReceipt(MyText, lines * TextHigth);
                        Receipt = CombineImage(Receipt, bitmap);
                    }
                }
            }
        }

        // The remaining bitmap is written as the last page image and the document is closed, which
        // completes the intermediate PDF that run checks for.
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            Receipt.compress(Bitmap.CompressFormat.PNG, 0, outputStream);
            Image image = Image.getInstance(outputStream.toByteArray());
            image.scalePercent(32.0f);
            image.setAlignment(5);
            document.add(image);
            document.newPage();
            document.close();
        } catch (Exception de) {
            de.printStackTrace();
        }
    }

    /**
     * Draws the text left-aligned in a monospaced face on a white strip of the full 830 px width
     * and the given height, shifted 20 px to the right. The caller fixes the height, and text that
     * needs more space is cut off at the bitmap edge.
     */
    private Bitmap CreateReceipt(CharSequence finalText, int RctHigth) {

        Bitmap bitmap = Bitmap.createBitmap(printImageWidth, RctHigth, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        TextPaint paint = new TextPaint();
        paint.setColor(Color.BLACK);
        paint.setLinearText(true);
        Typeface font = Typeface.MONOSPACE;
        paint.setTypeface(font);

        int textWidth = canvas.getWidth();

        StaticLayout textLayout = new StaticLayout(finalText, paint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);

        canvas.save();
        canvas.translate(20f, 0f);

        canvas.drawColor(Color.WHITE);

        textLayout.draw(canvas);
        canvas.restore();

        return bitmap;
    }

    /**
     * Returns a new bitmap with s below c on a white background, keeping c's width. A narrower s
     * is centred, so a 400 px QR code lands at x 215; an s of exactly 830 px is placed at x 0.
     */
    private Bitmap CombineImage(Bitmap c, Bitmap s) {
        int width = c.getWidth();
        int height = c.getHeight() + s.getHeight();

        Bitmap cs = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas comboImage = new Canvas(cs);

        comboImage.drawColor(Color.WHITE);

        Rect dest1 = new Rect(0, 0, c.getWidth(), c.getHeight());

        comboImage.drawBitmap(c, null, dest1, null);

        Rect dest2;
        if (s.getWidth() != printImageWidth) {
            int pos = (printImageWidth - s.getWidth()) / 2;
            dest2 = new Rect(pos, c.getHeight(), s.getWidth() + pos, s.getHeight() + c.getHeight());
        } else {
            dest2 = new Rect(0, c.getHeight(), printImageWidth, s.getHeight() + c.getHeight());
        }
        comboImage.drawBitmap(s, null, dest2, null);

        return cs;
    }

    /**
     * Copies the PDF at src to dest and embeds the JSON as a file named ekabs.json, listed under
     * the description "DFKA EKaBS". Closing the stamper writes dest, and src is left as it is.
     */
    public static void addPDFAttachment(String src, String dest, JSONObject jObject)
            throws IOException, DocumentException {
        PdfReader reader = new PdfReader(src);
        PdfStamper stamper
                = new PdfStamper(reader, new FileOutputStream(dest));

        PdfFileSpecification fs = PdfFileSpecification.fileEmbedded(
                stamper.getWriter(),
                null, "ekabs.json", jObject.toString().getBytes());

        stamper.addFileAttachment("DFKA EKaBS", fs);
        stamper.close();
    }

    /**
     * The QR target URL uses the host stored Base64-encoded as the user name of login record 6. It
     * then adds the file name, Base64-encoded without line wraps and with '+' turned into '-' and
     * '/' into '_', so a name that encodes to "a+b/" becomes "a-b_". The result is a 400 px QR
     * code.
     */
    public static Bitmap CreateTargetBitmap(String FileName) {
        LoginDataDB.LoginData ProposLoginData = new LoginDataDB().GetLoginData(6);
        String myURL = "https://" + new String(android.util.Base64.decode(ProposLoginData.UserName.getBytes(), 0)) + "/api/EKaBS?RCT=";
        String returnValue = android.util.Base64.encodeToString(FileName.getBytes(), android.util.Base64.NO_WRAP).trim();
        returnValue = returnValue.replace('+', '-');
        returnValue = returnValue.replace('/', '_');
        myURL += returnValue;

        LogCat.LogDebug(myURL);

        return CreateQRCode(myURL, 400);

    }

    /**
     * Encodes the text with ZXing into a square bit matrix of at least the requested size and
     * copies it pixel by pixel into an RGB_565 bitmap. Any encoding failure returns null, which
     * callers must handle.
     */
    public static Bitmap CreateQRCode(String QRText, int Size) {
        QRCodeWriter qrCodeWriter = new QRCodeWriter();

        // Generate the qrcode matrix.
        try {
            BitMatrix bitMatrix = qrCodeWriter.encode(QRText, BarcodeFormat.QR_CODE, Size, Size);

            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            // create the bitmap and draw qrcode
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            int m = 0;
            int n = 0;
            // n and m follow x and y, so pixel (n, m) takes matrix bit (x, y); the loop bounds
            // rely on the matrix being square.
            for (int x = 0; x < height; x++) {
                m = 0;
                for (int y = 0; y < width; y++) {

                    try {
                        // A set matrix bit is drawn black and a clear one white. If one pixel
                        // fails, the error is logged and the rest of that row is left unset.
                        bmp.setPixel(n, m, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        LogCat.LogError("GenerateQRCode " + n + " " + m + " " + bmp.getHeight() + " " + width);
                        break;
                    }
                    m++;
                }
                n++;
            }
            return bmp;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
