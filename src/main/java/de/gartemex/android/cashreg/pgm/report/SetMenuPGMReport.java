/*
 * Prints the set menu definitions on the report printer. StartReportPrinting does the same printer
 * lookup, header, footer, buffer and queue steps as the other reports, and calls PrintItemData for
 * each name returned by GetAllSetMenu. PrintItemData loads the entries for that name with
 * GetSetMenuData. In a short report each menu is one name line, and a single dash line separates
 * the names from the title. In a full report each menu gets its own dashed heading, then numbered
 * lines for items and submenus.
 */
package de.gartemex.android.cashreg.pgm.report;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.database.system.SetMenuDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.print.PrintBuffer;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.print.RctMessage;

import java.util.ArrayList;
import java.util.List;

public class SetMenuPGMReport {

    public void StartReportPrinting(boolean IsShortReport) {

        RctMessage RctMesg = new RctMessage();
        int PrinterID;
        EIndexReg MyIndex = new EIndexReg();

        PrinterDB CurPrinter = new PrinterDB();
        PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();

        PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER), PrinterTypeData);
        //No configured report printer was found -> no print
        if (PrinterTypeData.DBRecNo == 0)
            return;

        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<PrintBufferDB.PrintData>();
        CurrentReg MyReg = CurrentReg.getInstance();
        MyReg.MakeIndex(new EBCD(ClerkKey.getClerkPGM().GetClerkInterruptNo()), MyIndex);
        PrinterID = PrintQueue.GetNextJobNo();
        PrintFMT PrintFormat = new PrintFMT(PrinterTypeData.PrinterType);
        PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTLOGO), PrinterTypeData.PrinterType));

        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_SETMENU), true, true, 0, true), true, MyIndex.IsTrainingClerk));
        // Only the short report needs a dash line under the title. In the full report every menu
        // block opens with its own dash line, which takes this place.
        if (IsShortReport)
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, MyIndex.IsTrainingClerk));

        SetMenuDB CurSetMenuDB = new SetMenuDB();
        List<SetMenuDB.SetMenuData> AllData = CurSetMenuDB.GetAllSetMenu();

        // Each record's Name is handed to PrintItemData, which looks up that menu's entries by
        // name.
        for (SetMenuDB.SetMenuData MsgData : AllData)
            PrintDetail.addAll(PrintItemData(MsgData.Name, PrinterID, PrintFormat, IsShortReport));

        // This closing dash line is added in both modes, after the last menu.
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, MyIndex.IsTrainingClerk));

        // Print clerk
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, MyIndex.IsTrainingClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateDateLine(MyIndex), true, MyIndex.IsTrainingClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintClerkLine(MyIndex), true, MyIndex.IsTrainingClerk));

        new PrintBuffer().PutDetailData(PrintDetail);
        PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, 0, false, null);
    }

    /**
     * Returns the lines for one menu, named by MsgData. The lines are stamped with PrinterID so
     * they join the same print job.
     */
    private List<PrintBufferDB.PrintData> PrintItemData(String MsgData, int PrinterID, PrintFMT PrintFormat, boolean IsShortReport) {

        List<PrintBufferDB.PrintData> PrintData = new ArrayList<PrintBufferDB.PrintData>();

        SetMenuDB CurSetMenuDB = new SetMenuDB();
        List<SetMenuDB.SetMenuData> AllData = CurSetMenuDB.GetSetMenuData(MsgData);

        // A short report prints only the menu name, with no entries.
        if (IsShortReport)
            PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(MsgData, false, false, 0, true), true, false));
        else {
            PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));
            PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(MsgData, false, true, 0, true), true, false));
            PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));

            // Items and submenus share one running number that restarts at 1 for each menu. For
            // example item, submenu, item are numbered 1, 2 and 3.
            int Counter = 1;
            for (SetMenuDB.SetMenuData ListData : AllData) {

                // Type 0 entries get a second line with their RandomCode. Any other type is
                // printed as a submenu line with no code line.
                if (ListData.Type == 0) {//Particular Item
                    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PD_ITEM), ListData.ItemText, Counter++), true, false));
                    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDoubleNumber(ListData.RandomCode), true, false));
                }
                else//Submenu
                    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PULLDOWN), ListData.ItemText, Counter++), true, false));
            }
        }
        return PrintData;
    }
}
