/*
 * Prints the programming of every function key on the report printer, grouped by the menu a key
 * sits on. Starting from the group named by the Main string resource, keys whose KeyMain matches
 * the current group are collected, marked IsAdded and printed by PrintItems, and the KeyLink
 * values of keys already shown name the groups visited next. When the scan position reaches the
 * number of keys, keys never reached are printed singly, a footer is added and the final job is
 * queued. In the full report each group becomes its own print job, and GetFuncCodeSetting adds
 * per-key settings by delegating to the matching key class.
 */
package de.gartemex.android.cashreg.pgm.report;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB.PrintData;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.FunctionDB.FuncPGMData;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.database.system.PrinterDB.PrinterData;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.AddTextKey;
import de.gartemex.android.cashreg.main.key.BackupKey;
import de.gartemex.android.cashreg.main.key.BatchReportKey;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.CouponKey;
import de.gartemex.android.cashreg.main.key.CurrencyKey;
import de.gartemex.android.cashreg.main.key.DiscountKey;
import de.gartemex.android.cashreg.main.key.EFTKey;
import de.gartemex.android.cashreg.main.key.EatInKey;
import de.gartemex.android.cashreg.main.key.FinalizeKey;
import de.gartemex.android.cashreg.main.key.HouseBonKey;
import de.gartemex.android.cashreg.main.key.LocationKey;
import de.gartemex.android.cashreg.main.key.NBKey;
import de.gartemex.android.cashreg.main.key.NetworkPGMKey;
import de.gartemex.android.cashreg.main.key.NoSaleKey;
import de.gartemex.android.cashreg.main.key.OrderChangeKey;
import de.gartemex.android.cashreg.main.key.PGMPrintKey;
import de.gartemex.android.cashreg.main.key.PledgeKey;
import de.gartemex.android.cashreg.main.key.PriceChangeKey;
import de.gartemex.android.cashreg.main.key.PriceSftKey;
import de.gartemex.android.cashreg.main.key.ProgramKey;
import de.gartemex.android.cashreg.main.key.PullDownKey;
import de.gartemex.android.cashreg.main.key.RCPOKey;
import de.gartemex.android.cashreg.main.key.ReceiptKey;
import de.gartemex.android.cashreg.main.key.RedPriceKey;
import de.gartemex.android.cashreg.main.key.ReportKey;
import de.gartemex.android.cashreg.main.key.RequestKey;
import de.gartemex.android.cashreg.main.key.SepChkKey;
import de.gartemex.android.cashreg.main.key.SubTotalKey;
import de.gartemex.android.cashreg.main.key.VoidKey;
import de.gartemex.android.cashreg.print.PrintBuffer;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.print.RctMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FunctionPGMReport {
    // this function will print all function keys as defined in this register
    public void StartReportPrinting(boolean IsShortReport){
        RctMessage RctMesg = new RctMessage();
        EIndexReg MyIndex = new EIndexReg();
        // StartPos walks ShownFuncData to find the next group link and also decides when grouping
        // ends; CurPos1 only drives the inner comparison loop.
        int CurPos1, StartPos;
        String GroupName;

        // get the report printer
        PrinterDB CurPrinter = new PrinterDB();
        PrinterData PrinterTypeData = new PrinterData();
        PrinterData ReportPrinterData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER),PrinterTypeData);

        // The returned record is used from here on; a DBRecNo of 0 ends the method with nothing
        // buffered or queued.
        if (ReportPrinterData.DBRecNo == 0) return;

        List<PrintData> PrintDetail = new ArrayList<>();
        CurrentReg.getInstance().MakeIndex(new EBCD(ClerkKey.getClerkPGM().GetClerkInterruptNo()),MyIndex);
        // format top line
        int PrinterID = PrintQueue.GetNextJobNo();
        // The formatter follows the report printer's type; PrinterID tags every line of the
        // current job.
        PrintFMT PrintFormat = new PrintFMT(ReportPrinterData.PrinterType);
        PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID,MainActivity.getMainContext().getString(R.string.REPORTLOGO), ReportPrinterData.PrinterType));	// create print data for logo / slogan
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_FUNCTIONKEYS),true,true,0,true), true, MyIndex.IsTrainingClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), true, MyIndex.IsTrainingClerk));

        // AllFuncData holds every key record and is changed as the report runs, since IsAdded is
        // set on keys as they are grouped. ShownFuncData keeps grouped keys in printed order so
        // their links can be followed; PartFuncKeyData holds the current group's keys.
        List<FuncPGMData> PartFuncKeyData = new ArrayList<>();
        List<FuncPGMData> AllFuncData = new FunctionDB().GetAllFunction();
        List<FuncPGMData> ShownFuncData = new ArrayList<>();
        StartPos = 0;
        // Grouping starts at the group whose name equals the Main resource string, compared
        // case-insensitively with trimmed KeyMain values.
        GroupName = MainActivity.getMainContext().getString(R.string.Main);
        while(true){
            // Keys taken by an earlier group are skipped, so each key lands in at most one group
            // even when two links name the same group.
            PartFuncKeyData = GetFunctionByGroup(GroupName,AllFuncData);
            // PrintItems runs even for an empty result, so a named group with no keys still prints
            // its dash lines and title.
            ShownFuncData.addAll(PartFuncKeyData);

            // print the keys of this group
            PrintDetail.addAll(PrintItems(GroupName,PartFuncKeyData,PrinterID,PrintFormat,MyIndex,IsShortReport));

            // find the next group name
            while(StartPos < ShownFuncData.size()){
                // The scan resumes at StartPos, so each shown key's link is read once; a trimmed
                // KeyLink of one character or less is passed over. Example: shown keys A with link
                // "Pay" and B with link "" and StartPos 0 give GroupName "Pay" and StartPos 1.
                GroupName = ShownFuncData.get(StartPos).KeyLink.trim();
                if (GroupName.length() > 1){
                    // compare with the keys before (the result is not used)
                    CurPos1 = 0;
                    while(CurPos1 < StartPos){
                        GroupName.equalsIgnoreCase(ShownFuncData.get(CurPos1).KeyLink.trim());
                        CurPos1++;
                    }
                    StartPos++;
                    break;
                }
                // If no usable link remains, the loop ends with GroupName holding the last short
                // link read, or the previous name when nothing was scanned, and the next pass
                // searches for that name.
                StartPos++;
            }
            // A pass that found no keys moves StartPos one extra step, so each empty pass brings
            // StartPos one nearer to the size of AllFuncData after the links run out.
            if (PartFuncKeyData.size() <= 0){
                StartPos++;
            }

            // last pass - print the keys which are not in any group
            if (StartPos >= AllFuncData.size()){
                // StartPos is compared with the size of AllFuncData, not ShownFuncData, so
                // grouping ends once scanned links plus empty passes reach the total key count.
                // Keys never matched by any group are then printed each with an empty group name,
                // which gives each its own dash line but no title.
                Iterator<FuncPGMData> ite = AllFuncData.iterator();
                while (ite.hasNext()){
                    FuncPGMData CurData = ite.next();
                    if (!CurData.IsAdded){
                        // PartFuncKeyData is reused as a one-element list for each leftover key.
                        PartFuncKeyData.clear();
                        PartFuncKeyData.add(CurData);
                        // print one by one
                        PrintDetail.addAll(PrintItems("",PartFuncKeyData,PrinterID,PrintFormat,MyIndex,IsShortReport));
                    }
                }
                //  Save it to Printer Buffer
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, MyIndex.IsTrainingClerk));
                // Date and time line
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, MyIndex.IsTrainingClerk));
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateDateLine(MyIndex), true, MyIndex.IsTrainingClerk));
                // clerk and Trx line
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintClerkLine(MyIndex), true, MyIndex.IsTrainingClerk));
                // put detail data to queue
                PrintBuffer SaveData = new PrintBuffer();
                // In the full report PrintDetail holds only what was added since the last group
                // flush, so this job carries the leftover keys and the footer; in the short report
                // it carries the whole listing.
                SaveData.PutDetailData(PrintDetail);
                // print job to queue for printing, as the last job then FALSE as last parameter
                PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, 0, false,null);
                // Returning here is the only exit from the outer while(true) loop.
                return;
            }
            
            // Only the full report flushes after every group: the group's lines are stored, queued
            // with true as the fifth argument, and the list is cleared so they are not stored
            // twice. A new job number is drawn because later lines must carry the number of the
            // job they belong to; the short report keeps one job and one number throughout.
            if (!IsShortReport){
                //  Save it to Printer Buffer
                PrintBuffer SaveData = new PrintBuffer();
                SaveData.PutDetailData(PrintDetail);
                // print job to queue for printing
                PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, 0, true,null);
                PrintDetail.clear();
                PrinterID = PrintQueue.GetNextJobNo();
            }
        }
    }

    /**
     * Returns, in AllData order, the keys not yet added whose trimmed KeyMain equals GroupName
     * ignoring case, and sets IsAdded on each so later calls and the final pass skip them. An
     * empty GroupName matches keys whose KeyMain is blank.
     */
    private List<FuncPGMData> GetFunctionByGroup(String GroupName,List<FuncPGMData> AllData)
    {
        List<FuncPGMData> NewData = new ArrayList<>();
        Iterator<FuncPGMData> ite = AllData.iterator();
        while (ite.hasNext()){
            FuncPGMData CurData = ite.next();
            if (!CurData.IsAdded){
                if (GroupName.equalsIgnoreCase(CurData.KeyMain.trim())) {
                    CurData.IsAdded = true;
                    NewData.add(CurData);
                }
            }
        }
        return NewData;
    }

    /**
     * Builds the lines for one group: a dash line and the group name only when the name is not
     * blank, then a dash line, then per key a line from its function code, name and link. The full
     * report adds clerk ID, key position and the key-type settings from GetFuncCodeSetting.
     */
    private List<PrintData> PrintItems(String GroupName, List<FuncPGMData> FuncData, int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex, boolean IsShortReport)
    {
        List<PrintData> FuncPrintData = new ArrayList<>();
        if (!GroupName.trim().isEmpty()){
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, MyIndex.IsTrainingClerk));
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(GroupName,false,true,0,true), true, MyIndex.IsTrainingClerk));
        }
        FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, MyIndex.IsTrainingClerk));

        for(FuncPGMData SingleKey : FuncData){
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SingleKey.FunctionCode,SingleKey.KeyName,SingleKey.KeyLink), true, MyIndex.IsTrainingClerk));
            if (!IsShortReport) {
                // Clerk ID
                if (SingleKey.FunctionID.trim().length() <= 0) SingleKey.FunctionID = "1";
                // A blank FunctionID is written back into the record as "1" before printing, so
                // the in-memory record keeps that default afterwards.
                FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CLERK_ID), SingleKey.FunctionID), true, MyIndex.IsTrainingClerk));
                // Key position
                if (SingleKey.KeyPos == 0) SingleKey.KeyPos = 1;
                // Likewise a KeyPos of 0 is replaced by 1 in the record and printed as 1.
                FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_KEYPOSITION), SingleKey.KeyPos), true, MyIndex.IsTrainingClerk));
                // each function key pgm
                FuncPrintData.addAll(GetFuncCodeSetting(SingleKey,PrinterID,PrintFormat,MyIndex));
            }
        }
        return FuncPrintData;
    }

    /**
     * Picks the settings lines for one key by FunctionCode: each case hands the key record, job
     * number, formatter and index to a new instance of the matching key class and appends its
     * GetFuncPGMReportData result. Several codes share a handler, for example FC_VOID, FC_VOIDCOR
     * and FC_REFOUND all go to VoidKey; a code with no case yields an empty list, so that key
     * shows only its name, clerk and position lines.
     */
    private List<PrintData> GetFuncCodeSetting(FuncPGMData FuncData, int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex)
    {
        List<PrintData> FuncPrintData = new ArrayList<>();

        switch (FuncData.FunctionCode){
            case FuncCode.FC_CASH:
            case 2:
            case FuncCode.FC_CREDIT:
            case FuncCode.FC_CARD:
                FuncPrintData.addAll(new FinalizeKey().GetFuncPGMReportData(FuncData,PrinterID,PrintFormat,MyIndex));
                break;
            case FuncCode.FC_COUPON:
                FuncPrintData.addAll(new CouponKey().GetFuncPGMReportData(FuncData,PrinterID,PrintFormat,MyIndex));
                break;
            case FuncCode.FC_NB:
                FuncPrintData.addAll(new NBKey().GetFuncPGMReportData(FuncData,PrinterID,PrintFormat,MyIndex));
                break;
            case FuncCode.FC_REDPRICE:
                FuncPrintData.addAll(new RedPriceKey().GetFuncPGMReportData(FuncData,PrinterID,PrintFormat,MyIndex));
                break;
            case FuncCode.FC_PRICECHANGE:
                FuncPrintData.addAll(new PriceChangeKey().GetFuncPGMReportData(FuncData,PrinterID,PrintFormat,MyIndex));
                break;
            case FuncCode.FC_CLERK:
                FuncPrintData.addAll(new ClerkKey().GetFuncPGMReportData(FuncData,PrinterID,PrintFormat,MyIndex));
                break;
            case FuncCode.FC_ST:
                FuncPrintData.addAll(new SubTotalKey().GetFuncPGMReportData(FuncData,PrinterID,PrintFormat,MyIndex));
                break;
            case FuncCode.FC_VOID:
            case FuncCode.FC_VOIDCOR:
            case FuncCode.FC_REFOUND:
                FuncPrintData.addAll(new VoidKey().GetFuncPGMReportData(FuncData,PrinterID,PrintFormat,MyIndex));
                break;
            case FuncCode.FC_RECEIPT:
            case FuncCode.FC_RECEIPTCOPY:
                FuncPrintData.addAll(new ReceiptKey().GetFuncPGMReportData(FuncData,PrinterID,PrintFormat,MyIndex));
                break;
            case FuncCode.FC_PLEDGE:
                FuncPrintData.addAll(new PledgeKey().GetFuncPGMReportData(FuncData,PrinterID,PrintFormat,MyIndex));
                break;
            case FuncCode.FC_HOUSEBON:
                FuncPrintData.addAll(new HouseBonKey().GetFuncPGMReportData(FuncData,PrinterID,PrintFormat,MyIndex));
                break;
            case FuncCode.FC_EATIN:
            case FuncCode.FC_TAKEOUT:
                FuncPrintData.addAll(new EatInKey().GetFuncPGMReportData(FuncData,PrinterID,PrintFormat,MyIndex));
                break;
            case FuncCode.FC_PO:
            case FuncCode.FC_RC:
                FuncPrintData.addAll(new RCPOKey().GetFuncPGMReportData(FuncData,PrinterID,PrintFormat,MyIndex));
                break;
            case FuncCode.FC_CURRENCY:
                FuncPrintData.addAll(new CurrencyKey().GetFuncPGMReportData(FuncData,PrinterID,PrintFormat,MyIndex));
                break;
            case FuncCode.FC_PER_MINUS:
            case FuncCode.FC_PER_PLUS:
            case FuncCode.FC_EURO_MINUS:
            case FuncCode.FC_EURO_PLUS:
                FuncPrintData.addAll(new DiscountKey().GetFuncPGMReportData(FuncData,PrinterID,PrintFormat,MyIndex));
                break;
            case FuncCode.FC_SEPCHK:    // separate check
                FuncPrintData.addAll(new SepChkKey().GetFuncPGMReportData(FuncData,PrinterID,PrintFormat,MyIndex));
                break;
            case FuncCode.FC_LOCATION:
                FuncPrintData.addAll(new LocationKey().GetFuncPGMReportData(FuncData,PrinterID,PrintFormat,MyIndex));
                break;
            case FuncCode.FC_EFT:
                FuncPrintData.addAll(new EFTKey().GetFuncPGMReportData(FuncData,PrinterID,PrintFormat,MyIndex));
                break;
            case FuncCode.FC_NOSALE:
                FuncPrintData.addAll(new NoSaleKey().GetFuncPGMReportData(FuncData,PrinterID,PrintFormat,MyIndex));
                break;
            case FuncCode.FC_PULLDOWN:
                FuncPrintData.addAll(new PullDownKey().GetFuncPGMReportData(FuncData,PrinterID,PrintFormat,MyIndex));
                break;
            case FuncCode.FC_ORDERCHANGE:
                FuncPrintData.addAll(new OrderChangeKey().GetFuncPGMReportData(FuncData,PrinterID,PrintFormat,MyIndex));
                break;
            case FuncCode.FC_PRICESIFT:
                FuncPrintData.addAll(new PriceSftKey().GetFuncPGMReportData(FuncData,PrinterID,PrintFormat,MyIndex));
                break;
            case FuncCode.FC_ADDTEXT:
                FuncPrintData.addAll(new AddTextKey().GetFuncPGMReportData(FuncData,PrinterID,PrintFormat,MyIndex));
                break;
            case FuncCode.FC_PGM:
                FuncPrintData.addAll(new ProgramKey().GetFuncPGMReportData(FuncData,PrinterID,PrintFormat,MyIndex));
                break;
            case FuncCode.FC_PRINT_PGM:
                FuncPrintData.addAll(new PGMPrintKey().GetFuncPGMReportData(FuncData,PrinterID,PrintFormat,MyIndex));
                break;
            case FuncCode.FC_NETWORK_PGM:
                FuncPrintData.addAll(new NetworkPGMKey().GetFuncPGMReportData(FuncData,PrinterID,PrintFormat,MyIndex));
                break;
            case FuncCode.FC_BACKUP:
                FuncPrintData.addAll(new BackupKey().GetFuncPGMReportData(FuncData,PrinterID,PrintFormat,MyIndex));
                break;
            case FuncCode.FC_REPORT:
                FuncPrintData.addAll(new ReportKey().GetFuncPGMReportData(FuncData,PrinterID,PrintFormat,MyIndex));
                break;
            case FuncCode.FC_BATCHREPORT:
                FuncPrintData.addAll(new BatchReportKey().GetFuncPGMReportData(FuncData,PrinterID,PrintFormat,MyIndex));
                break;
            case FuncCode.FC_REQUEST:
                FuncPrintData.addAll(new RequestKey().GetFuncPGMReportData(FuncData,PrinterID,PrintFormat,MyIndex));
                break;
        }
        // PrintItems appends this list as it is, including when it is empty.
        return FuncPrintData;
    }
}
