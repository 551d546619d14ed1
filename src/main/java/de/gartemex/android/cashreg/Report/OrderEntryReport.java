/*
 * Builds the order-entry report as print data for the report printer and can move unsaved
 * order-buffer rows into the sales store. StartReport builds the whole receipt itself (logo,
 * headline, header, optional range line, order lines grouped by level, footer), writes it to the
 * print buffer and queues a job. The CreateReport overloads only return print data for a caller to
 * buffer: the first adds logo and footer around the second, which renders a given list.
 * Write2JMemo sends only headline, header and date lines to the journal. On the Lite build both
 * report paths clear the sales store before reading it.
 */
package de.gartemex.android.cashreg.Report;

import android.content.ContentValues;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.OrderEntry.OrderBufferDB;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.sales.OrderEntrySalesDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.OrderCharDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.ReportFMT;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.pgm.OrderEntryKeyPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.print.PrintBuffer;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.print.RctMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OrderEntryReport {

  /**
   * *******************************************************
   * Komplett Bericht schreiben auf Journalspeicher
   *  @param  Parameter : Berechnen des Berichts
   */
  public void Write2JMemo(EBCD Parameter) {
    // A zero parameter means nothing is written at all, not even the headline.
    if (Parameter.IsZero()) return;
    // The format comes from a string resource rather than from a printer record, because no
    // printer is looked up on this path.
    ReportFMT PrintFormat = new ReportFMT(MainActivity.getMainContext().getString(R.string.UP_370));
    //Write Headline
    JMemo.getInstance().SaveJMemoTextData(PrintFormat.CreateReportHeadLine(52, true));
    //Write Header
    JMemo.getInstance().SaveJMemoTextData(PrintFormat.CreateReportHeader(52, 1, false));
    //Write Date Report
    JMemo.getInstance().SaveJMemoTextData(PrintFormat.CreateReportDateLine());
  }

  /**
   * *******************************************************
   * String für einen Bon erstellen (normal Print)
   *
   * @param Mode         : 1 = X-Bericht ohne Reset Function
   *                     sonst Z- oder Artikel Bericht
   * @param PrintHeader  : Soll der Kopf gedruckt werden
   * @param PrintFooter  : Soll der Footer gedruckt werden
   * @param DontCut     :  Im Normalfall wird nach dem Drucken automatisch geschnitten
   *                       Evt. weitere Berichte sollen nicht automatisch geschnitten
   *                       werden.
   * @param   IsPeriod :    Soll ein Periode erstellt werden
   */
  public void StartReport(int Mode, boolean DontCut, boolean PrintHeader, boolean PrintFooter, boolean IsPeriod) {
    RctMessage RctMesg = new RctMessage();
    int RepMode;
    boolean Put2JMemo = false;
    boolean IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();
    List<OrderEntrySalesDB.OrderEntryData> SalesData;
    int LevelNo = 0;

    // Only Mode 1 passes true as the flag for each order line; headline, header, range and footer
    // lines always pass true and line feeds always pass false.
    if (Mode == 1) Put2JMemo = true;

    PrinterDB CurPrinter = new PrinterDB();
    PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
    // GetPrinterByName fills the passed record; a DBRecNo of 0 means no printer matched the report
    // printer name, so nothing is buffered or queued.
    PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER), PrinterTypeData);
    //Kein Berichtsdrucker vorhanden
    if (PrinterTypeData.DBRecNo == 0) return;
    ReportFMT PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);
    // The job number is taken before any line is built because every print line carries it, and
    // the queued job must use the same number to find its lines.
    int PrinterID = PrintQueue.GetNextJobNo();
    List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<>();
    //********** Report Logo *****************
    if (PrintHeader) {
      PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTLOGO), PrinterTypeData.PrinterType));
    }
    //Print Headline
    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportHeadLine(52, PrintHeader), true, IsTrainClerk));
    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
    //Print Header
    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportHeader(52, Mode, IsPeriod), true, IsTrainClerk));
    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
    // The report range line appears only for Mode 1 and only when the system program enables
    // printing of the last report date.
    if (Mode == 1 && GeneralSysPGM.getInstance().IsPrintLastReportDate()) {
      PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportRange(52, IsPeriod), true, IsTrainClerk));
      PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
    }
    //KlaRCashLITE: Auftragsspeicher leeren
    OrderEntrySalesDB SalesDB = new OrderEntrySalesDB();

    if (MainActivity.IsKlaRCashLiteApp) {
      SalesDB.ClearDataBase();
    }
    //*************************************
    //PreSet Data
    SalesData = SalesDB.GetReport();

    // A level heading is emitted whenever the level differs from the previous record's, so
    // headings group correctly only if GetReport returns rows ordered by level. For example,
    // levels 1,1,2,1 print headings for 1, 2 and then 1 again. LevelNo starts at 0, so rows of
    // level 0 get no heading.
    for (OrderEntrySalesDB.OrderEntryData OrderData : SalesData) {
      // Rows with a DBRecNo of zero or below are skipped entirely and never trigger a level
      // heading.
      if (OrderData.DBRecNo <= 0) continue;
      if (LevelNo != OrderData.Level) {
        LevelNo = OrderData.Level;
        OrderCharDB LevelDB = new OrderCharDB();
        String LevelString = LevelDB.GetCharDataDirect(LevelNo);
        // A blank level text falls back to the program text for level numbers plus the number,
        // e.g. that text followed by " 3" for level 3.
        if (LevelString.trim().isEmpty())
          LevelString = SysMsg.GetPGMText(SysMsg.PGM_USE_LEVELNUMBER) + " " + OrderData.Level;
        // Headings pass false instead of IsTrainClerk as the last flag, unlike the surrounding
        // lines.
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(LevelString, true, true, 0, true), true, false));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
      }
      PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.OrderReport(OrderData.ItemText, OrderData.RandomCode, OrderData.Quantity),
              Put2JMemo, IsTrainClerk));
    }
    //Linefeed 1 lines
    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
    // The footer holds the date line and the clerk line for the current clerk's secret number.
    if (PrintFooter) {
      //Print Footer
      PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportDateLine(), true, IsTrainClerk));
      PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportClerkLine(ClerkKey.getClerkPGM().SecretNo), true, IsTrainClerk));
    }
    // The lines are buffered under the first job number before any job is queued.
    PrintBuffer PrintBuf = new PrintBuffer();
    PrintBuf.PutDetailData(PrintDetail);
    // Mode 1 queues with report code 52, raised by 1000 for a period report, e.g. 1052.
    if (Mode == 1) {
      RepMode = 52;
      if (IsPeriod)
        RepMode = RepMode + 1000;
      //Kopie: ersten Auftrag einreihen, Druckdaten mit neuer Job-Nr. erneut puffern
      if (ReportMode.IsReportCopy && !DontCut) {
        Iterator<PrintBufferDB.PrintData> ite = PrintDetail.iterator();
        PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, RepMode,
                false, null);
        PrinterID = PrintQueue.GetNextJobNo();
        while (ite.hasNext()) {
          PrintBufferDB.PrintData ThisData = ite.next();
          ThisData.PrintID = PrinterID;
        }
        PrintBuffer PBuf = new PrintBuffer();
        PBuf.PutDetailData(PrintDetail);
      }
      // Only this final job passes DontCut and the PrintReportResult callback, so the callback is
      // attached to the last job queued.
      PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), true, RepMode,
              DontCut, ReportMode.PrintReportResult);
    } else {
      // Modes other than 1 queue with code 0 and no callback.
      PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, 0, DontCut, null);
    }
  }

  /**
   * *******************************************************
   * String für einen Bon erstellen (für PrintOut)
   *
   * @param Mode           : PrintOut
   * @param PrinterID      : Printid
   * @param PrinterTypeData : Druckerinformationen
   * @param wHeader        : Soll der Kopf gedruckt werden
   * @param wFooter        : Soll der Footer gedruckt werden
   * @param IsPeriod       : Soll ein Periode erstellt werden
   */
  public List<PrintBufferDB.PrintData> CreateReport(int Mode, int PrinterID,
                                                    PrinterDB.PrinterData PrinterTypeData, boolean wHeader,
                                                    boolean wFooter, boolean IsPeriod) {
    RctMessage RctMesg = new RctMessage();
    boolean IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();
    ReportFMT PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);
    List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<>();
    CurrentReg.getInstance().MakeTblTrsIndex(ClerkKey.getClerkPGM().SecretNo, CurrentReg.GlobalIndex);

    if (wHeader) {
      //********** Report Logo *****************
      PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTLOGO), PrinterTypeData.PrinterType));
    }
    //KlaRCashLITE: Auftragsspeicher leeren
    OrderEntrySalesDB SalesDB = new OrderEntrySalesDB();

    if (MainActivity.IsKlaRCashLiteApp) {
      SalesDB.ClearDataBase();
    }
    //*************************************
    //PreSet Data
    List<OrderEntrySalesDB.OrderEntryData> SalesData = SalesDB.GetAllReport();
    //Creat Report DATA
    PrintDetail.addAll(CreateReport(Mode, PrinterID, PrinterTypeData, SalesData, wHeader, IsPeriod));

    // The footer follows the trailing line feed that the delegated body always appends.
    if (wFooter) {
      //Print Footer
      PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportDateLine(), true, IsTrainClerk));
      PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportClerkLine(ClerkKey.getClerkPGM().SecretNo), true, IsTrainClerk));
    }
    return PrintDetail;
  }

  //Einträge im Auftragsspeicher, die noch nicht gespeichert wurde übernehmen.
  public void AddUnsavedOrder() {
    // --- search all "Save to Report" Key
    List<OrderEntrySalesDB.OrderEntryData> NewOrderData;
    List<FunctionDB.FuncPGMData> FuncListData;
    List<ContentValues> AddContentData = new ArrayList<>();
    FunctionDB FuncDB = new FunctionDB(MainActivity.getMainContext());
    // Collects every keyboard function with code 238; each one's program decides whether its level
    // buffer is transferred.
    FuncListData = FuncDB.GetKeyBoardFuncCodes(238);
    OrderEntrySalesDB SalesDB = new OrderEntrySalesDB();
    for (FunctionDB.FuncPGMData FuncData : FuncListData) {
      OrderEntryKeyPGM OrderPGM = new OrderEntryKeyPGM(FuncData.ItemPGM);
      // Only keys that allow free entry and whose kind of function is 2 or less take part.
      if (!OrderPGM.DoFreeEntry()) continue;
      if (OrderPGM.GetKindOfFunktion() > 2) continue;
      //Add to OrderEntry
      NewOrderData = new OrderBufferDB(MainActivity.getMainContext()).GetOrderEntryFromBuffer(OrderPGM.GetLevelNo());
      // An empty buffer is neither copied nor cleared.
      if (NewOrderData.isEmpty()) continue;
      for (OrderEntrySalesDB.OrderEntryData OrderData : NewOrderData) {
        AddContentData.add(SalesDB.getContentData(OrderData));
      }
      //Clear Buffer
      new OrderBufferDB(MainActivity.getMainContext()).DoClearDatabase(OrderPGM.GetLevelNo());
    }
    // A single bulk insert covers all levels, and it is skipped when no key yielded rows.
    if (!AddContentData.isEmpty()) {
      SalesDB.DoBulkInsert(AddContentData);
    }
  }

  /**
   * *******************************************************
   * String für einen Bon erstellen
   *
   * @param Mode            : 1 = X-Bericht ohne Reset Function
   *                        sonst Z- oder Artikel Bericht
   * @param PrinterID       : PrintID
   * @param PrinterTypeData : Default Druckertype
   * @param ItemReportData  : Liste der Artikelwerte
   * @param wHeader         : Soll der Kopf gedruckt werden
   * @param IsPeriod        : Soll ein Periode erstellt werden
   */
  public List<PrintBufferDB.PrintData> CreateReport(int Mode, int PrinterID,
                                                    PrinterDB.PrinterData PrinterTypeData,
                                                    List<OrderEntrySalesDB.OrderEntryData> ItemReportData,
                                                    boolean wHeader, boolean IsPeriod) {
    // The body matches StartReport's headline-to-order-lines section, but it uses the supplied
    // list and does no logo, footer, buffering or queueing.
    boolean IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();
    ReportFMT PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);
    boolean Put2JMemo = false;
    int LevelNo = 0;
    List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<>();
    CurrentReg.getInstance().MakeTblTrsIndex(ClerkKey.getClerkPGM().SecretNo, CurrentReg.GlobalIndex);

    // As in StartReport, order lines pass true as their flag only in Mode 1.
    if (Mode == 1) Put2JMemo = true;
    //Print Headline
    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportHeadLine(52, wHeader), true, IsTrainClerk));
    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportHeader(52, Mode, IsPeriod), true, IsTrainClerk));
    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
    if (Mode == 1 && GeneralSysPGM.getInstance().IsPrintLastReportDate()) {
      PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportRange(52, IsPeriod), true, IsTrainClerk));
      PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
    }
    // Grouping follows the supplied list's order: a new level heading starts whenever the level
    // changes, so callers should pass rows sorted by level.
    for (OrderEntrySalesDB.OrderEntryData OrderData : ItemReportData) {
      if (OrderData.DBRecNo <= 0) continue;
      if (LevelNo != OrderData.Level) {
        LevelNo = OrderData.Level;
        OrderCharDB LevelDB = new OrderCharDB();
        String LevelString = LevelDB.GetCharDataDirect(LevelNo);
        if (LevelString.trim().isEmpty())
          LevelString = SysMsg.GetPGMText(SysMsg.PGM_USE_LEVELNUMBER) + " " + OrderData.Level;
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(LevelString, true, true, 0, true), true, false));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
      }
      PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.OrderReport(OrderData.ItemText, OrderData.RandomCode, OrderData.Quantity),
              Put2JMemo, IsTrainClerk));
    }
    //Linefeed 1 lines
    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
    // The list always ends with one line feed; the caller appends any footer after it.
    return PrintDetail;
  }
}
