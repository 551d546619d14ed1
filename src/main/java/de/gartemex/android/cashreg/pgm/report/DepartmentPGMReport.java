/*
 * Builds and queues a printout that lists the programmed settings of every department.
 * StartReportPrinting finds the report printer and takes one job number. Under that number it
 * collects print records in paper order: a logo, a title, a dash line, one section per department,
 * a closing dash line, a blank line, then the date and clerk lines. It stores the records through
 * PrintBuffer and then adds the job to PrintQueue. PrintItemData builds each department section.
 * In short mode a section has only the number and text/price lines; otherwise it also lists every
 * link and flag that is set.
 */
package de.gartemex.android.cashreg.pgm.report;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.database.system.TaxPgmDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.pgm.ItemDataPGM;
import de.gartemex.android.cashreg.print.PrintBuffer;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.print.RctMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields, so each call builds its own database, formatter and list objects and leaves
 * nothing behind between reports.
 */
public class DepartmentPGMReport {

    /**
     * Has nothing to set up, because all state lives in local variables of the report methods.
     */
    public DepartmentPGMReport() {

    }

    /**
     * IsShortReport is passed unchanged to every department section, so one report is either all
     * short or all long. Nothing is returned; the result is a queued print job, or no job at all
     * when no report printer is configured.
     */
    public void StartReportPrinting(boolean IsShortReport) {

        RctMessage RctMesg = new RctMessage();

        EIndexReg MyIndex = new EIndexReg();

        PrinterDB CurPrinter = new PrinterDB();

        PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();

        // Drucker auslesen, der den Bericht drucken soll

        PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER), PrinterTypeData);

        // A DBRecNo of 0 means the named report printer was not found, so the method stops here.
        // No job number has been taken yet and no records have been written, because GetNextJobNo
        // and the buffer calls come later.
        if (PrinterTypeData.DBRecNo == 0) {
            return;
        }


        // Records are printed in the order they are added, so the order of the addAll calls below
        // is the order of lines on paper.
        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<>();

        // MakeIndex fills MyIndex from the current clerk interrupt number. It must run before the
        // first Put2PrintData call, because the header and footer lines pass
        // MyIndex.IsTrainingClerk, and the date and clerk lines read MyIndex.
        CurrentReg.getInstance().MakeIndex(new EBCD(ClerkKey.getClerkPGM().GetClerkInterruptNo()), MyIndex);

        // Every record in this report carries this single job number, which links the buffered
        // records to the queue entry added at the end.
        int PrinterID = PrintQueue.GetNextJobNo();

        // The formatter is built for the found printer's type, so all formatted lines in the
        // report, department sections included, use the same layout.
        PrintFMT PrintFormat = new PrintFMT(PrinterTypeData.PrinterType);

        // The logo block comes first and is built for the same job number and printer type as the
        // rest of the report.
        PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTLOGO),PrinterTypeData.PrinterType));

        // The title line uses the department-settings program text. Like the other header and
        // footer lines, it passes the clerk's training flag as the last argument.
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.
                Char(SysMsg.GetPGMText(SysMsg.PGM_DEPTSETTING),true,true, 0,true),true, MyIndex.IsTrainingClerk));

        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, MyIndex.IsTrainingClerk));

        // If the list is empty, the report still prints, with only the header, the two dash lines,
        // the blank line and the date and clerk lines.
        List<String> AllDepartments = new DepartmentDB().GetAllDepartment();

        for (String DeptName : AllDepartments) {

            // Each name is looked up again to get its full record. The department sections appear
            // in the order GetAllDepartment returns the names.
            ItemDB.ItemPGMData ItemData = new DepartmentDB().GetDeptByName(DeptName);

            // Each section is appended straight after the previous one, inside the two dash lines.
            PrintDetail.addAll(PrintItemData(ItemData, PrinterID, PrintFormat, IsShortReport));
        }

        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, MyIndex.IsTrainingClerk));

        // Eine Leerzeile abdrucken

        PrintDetail.addAll((PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1),false, MyIndex.IsTrainingClerk)));

        // Datumszeile drucken

        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateDateLine(MyIndex), true, MyIndex.IsTrainingClerk));

        // Nun den ClerkIndex drucken

        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintClerkLine(MyIndex), true, MyIndex.IsTrainingClerk));

        // All records are stored under the job number before the job is queued, so the queue entry
        // refers to records that already exist.
        new PrintBuffer().PutDetailData(PrintDetail);

        // The job is addressed by the same report printer name used in the lookup above.
        PrintQueue.AddJob(PrinterID,MainActivity.getMainContext().getString(R.string.REPORTPRINTER),false,0,false,null);

    }

    // Department-Sektion drucken

    private List<PrintBufferDB.PrintData> PrintItemData(ItemDB.ItemPGMData ItemData, int PrinterID, PrintFMT PrintFormat, boolean IsShortReport) {

        // ItemDataPGM answers the flag questions below (tax status, zero price, commissions and so
        // on) only after ReadPGM has loaded this department into it.
        ItemDataPGM ItemPGM = new ItemDataPGM();

        // Collects this department's records in print order and returns them to the caller, which
        // appends them to the report.
        List<PrintBufferDB.PrintData>    PrintData = new ArrayList<>();

        // Section lines pass false as the last argument, unlike the header and footer lines, which
        // pass the clerk's training flag.
        PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDoubleNumber(ItemData.RandomCode), true, false));

        // Prints the department text together with its price and price level on one formatted
        // line.
        PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CharAmountLvl(ItemData.ItemText,ItemData.Price,ItemData.PriceLevel), true, false));

        // ReadPGM runs after the two lines above, which use ItemData directly, and before any
        // ItemPGM query. Moving it below the first query would make that query run before this
        // department is loaded.
        ItemPGM.ReadPGM(ItemData);

        // In short mode each department ends here with exactly the two lines above; all the detail
        // lines below are skipped.
        if (!IsShortReport) {

            // The key name is always printed in long mode, even when it is empty.
            PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_KEYPGM),ItemData.KeyName),true, false));

            // The condiment flag is shown with the hidden-department label.
            if (ItemData.IsCondimentDept) {

                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_HIDDENDEPT),true),true, false));
            }

            // An empty group link prints the no-link text, so the group line always appears in
            // long mode. isEmpty does not trim, so a link of only spaces is printed as it is,
            // unlike the order group and printer fields, which are trimmed.
            if (ItemData.GroupLink.isEmpty()) {

                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_GROUPLINK),SysMsg.GetPGMText(SysMsg.PGM_NOLINK)),true, false));

            } else {

                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_GROUPLINK),ItemData.GroupLink),true, false));

            }

            // The tax status from ItemPGM is turned into text by TaxPgmDB before printing, and
            // this line always appears in long mode.
            PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_TAXLINK),new TaxPgmDB().GetTaxLinkString(ItemPGM.GetTaxStatus())),true, false));

            // Each of the following flag lines appears only when its flag is set; an unset flag
            // leaves no line at all.
            if (ItemPGM.IsZeroPrice()) {

                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ZEROITEM),true),true, false));
            }

            if (ItemPGM.IsMinusPrice()) {

                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_MINUSITEM),true),true, false));
            }

            if (ItemPGM.IsDrinkDispItem()) {

                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_DRINKDISP_ITEM),true),true,false));

            }

            if (ItemPGM.IsFreePriceEntry()) {

                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_FREE_ENTRY), true),true,false));

            }

            // The maximum entry line appears only when the value is not zero. It is formatted with
            // the amount decimal count from EBCD, without the extra option the last argument
            // controls.
            if (!ItemData.MaxEntry.IsZero()) {

                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_MAXENTRY), ItemData.MaxEntry.toFormatedDpString(EBCD.GetAmtDpCt(), false)),true,false));
            }

            // 0 or a negative value prints nothing. A value of 1 prints the 18 label. Any other
            // positive value, for example 2 or 5, prints the 16 label.
            if (ItemPGM.GetAgeControl() > 0) {

                if (ItemPGM.GetAgeControl() == 1) {

                    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_AGE_CONTROL_18),true),true,false));
                } else {

                    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_AGE_CONTROL_16),true),true,false));
                }
            }

            // The nine commission checks are independent, so a department can list several
            // commission lines, always in order from 1 to 9.
            if (ItemPGM.IsProvision(1)) {

                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_COMMISSION1),true),true,false));
            }

            if (ItemPGM.IsProvision(2)) {

                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_COMMISSION2),true),true,false));
            }

            if (ItemPGM.IsProvision(3)) {

                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_COMMISSION3),true),true,false));
            }

            if (ItemPGM.IsProvision(4)) {

                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_COMMISSION4),true),true,false));
            }

            if (ItemPGM.IsProvision(5)) {

                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_COMMISSION5),true),true,false));
            }

            if (ItemPGM.IsProvision(6)) {

                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_COMMISSION6),true),true,false));
            }

            if (ItemPGM.IsProvision(7)) {

                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_COMMISSION7),true),true,false));
            }

            if (ItemPGM.IsProvision(8)) {

                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_COMMISSION8),true),true,false));
            }

            if (ItemPGM.IsProvision(9)) {

                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_COMMISSION9),true),true,false));
            }

            // OrderGroup

            if (ItemData.OrderGroup.trim().length() > 0) {

                // The order group is trimmed before the test, so a value of only spaces counts as
                // empty and is skipped. A non-empty value is printed trimmed.
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ORDERGRPLINK),ItemData.OrderGroup.trim()),true,false));
            }

            // OrderPrinter 1-16

            if (ItemData.OrderPrinter1.trim().length() > 0) {

                // Order printers 1 to 16 are checked one by one in the same way: a blank or
                // whitespace-only entry is skipped, and any other entry is printed trimmed under
                // its own numbered label.
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_1),ItemData.OrderPrinter1.trim()),true,false));
            }

            if (ItemData.OrderPrinter2.trim().length() > 0) {

                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_2),ItemData.OrderPrinter2.trim()),true,false));
            }

            if (ItemData.OrderPrinter3.trim().length() > 0) {

                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_3),ItemData.OrderPrinter3.trim()),true,false));
            }

            if (ItemData.OrderPrinter4.trim().length() > 0) {

                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_4),ItemData.OrderPrinter4.trim()),true,false));
            }

            if (ItemData.OrderPrinter5.trim().length() > 0) {

                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_5),ItemData.OrderPrinter5.trim()),true,false));
            }

            if (ItemData.OrderPrinter6.trim().length() > 0) {

                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_6),ItemData.OrderPrinter6.trim()),true,false));
            }

            if (ItemData.OrderPrinter7.trim().length() > 0) {

                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_7),ItemData.OrderPrinter7.trim()),true,false));
            }

            if (ItemData.OrderPrinter8.trim().length() > 0) {

                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_8),ItemData.OrderPrinter8.trim()),true,false));
            }

            if (ItemData.OrderPrinter9.trim().length() > 0) {

                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_9),ItemData.OrderPrinter9.trim()),true,false));
            }

            if (ItemData.OrderPrinter10.trim().length() > 0) {

                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_10),ItemData.OrderPrinter10.trim()),true,false));
            }

            if (ItemData.OrderPrinter11.trim().length() > 0) {

                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_11),ItemData.OrderPrinter11.trim()),true,false));
            }

            if (ItemData.OrderPrinter12.trim().length() > 0) {

                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_12),ItemData.OrderPrinter12.trim()),true,false));
            }

            if (ItemData.OrderPrinter13.trim().length() > 0) {

                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_13),ItemData.OrderPrinter13.trim()),true,false));
            }

            if (ItemData.OrderPrinter14.trim().length() > 0) {

                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_14),ItemData.OrderPrinter14.trim()),true,false));
            }

            if (ItemData.OrderPrinter15.trim().length() > 0) {

                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_15),ItemData.OrderPrinter15.trim()),true,false));
            }

            if (ItemData.OrderPrinter16.trim().length() > 0) {

                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_16),ItemData.OrderPrinter16.trim()),true,false));
            }

            // Invers

            if (ItemPGM.IsInverseKPColor()) {

                // Shown only when the inverse colour flag is set.
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_KPINVERS),true),true,false));
            }

            // Anzahl Bons

            if (ItemData.NumOfSingleBon.GetInt() > 1) {

                // The number of bons is printed only when it is greater than 1, so both 0 and 1
                // are left out. A value of 3, for example, prints a line with 3.
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_NUMOFBONS),ItemData.NumOfSingleBon.toFormatedString(1)),true,false));
            }

            // Shown only when the single order bon flag is set.
            if (ItemPGM.IsSingleOrderBon()) {

                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ITEM_SINGLEORDER),true),true,false));
            }

            // The discount-closed flag takes precedence over the selective flags: if it is set,
            // only the discount line prints, and selective flags 1 to 9 are not shown even when
            // they are set.
            if (ItemPGM.IsDiscountClosedItem()) {

                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_DISCOUNTITEM),true),true,false));

            } else {

                // The nine selective checks are independent and print in order from 1 to 9, one
                // line for each flag that is set.
                if (ItemPGM.IsSelectiveItem(1)) {

                    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM1),true),true,false));
                }

                if (ItemPGM.IsSelectiveItem(2)) {

                    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM2),true),true,false));
                }

                if (ItemPGM.IsSelectiveItem(3)) {

                    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM3),true),true,false));
                }

                if (ItemPGM.IsSelectiveItem(4)) {

                    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM4),true),true,false));
                }

                if (ItemPGM.IsSelectiveItem(5)) {

                    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM5),true),true,false));
                }

                if (ItemPGM.IsSelectiveItem(6)) {

                    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM6),true),true,false));
                }

                if (ItemPGM.IsSelectiveItem(7)) {

                    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM7),true),true,false));
                }

                if (ItemPGM.IsSelectiveItem(8)) {

                    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM8),true),true,false));
                }

                if (ItemPGM.IsSelectiveItem(9)) {

                    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM9),true),true,false));
                }
            }
        }

        // Returns two lines in short mode, or two lines plus the key, group and tax lines and
        // every flag or link that is set in long mode.
        return(PrintData);

    }

}
