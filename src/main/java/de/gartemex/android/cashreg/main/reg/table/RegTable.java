/*
 * Maps numeric register state codes to TableDef classes and tracks which state is current,
 * previous and saved, all in static fields shared across the app. The static Execute and
 * post-entry methods forward key input and results to the TableDef instance for CurRegTable.
 * GetCurTable builds that instance by reflection and keeps only the most recent one, so returning
 * to an earlier state builds a fresh object. SetNextRegStatus is the normal transition: it records
 * the state being left, applies fallbacks and calls PreExecute on the new table. SetNextRegTable
 * and ForceSetNextRegStatus switch state without calling PreExecute.
 */
package de.gartemex.android.cashreg.main.reg.table;

import android.util.SparseArray;

import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.VoidKey;
import de.gartemex.android.cashreg.pgm.table.DevicePGMTable;
import de.gartemex.android.cashreg.tools.LogCat;

public class RegTable 
{
  /**
   * A code of 0 never maps to a table: GetCurTable returns null for it, and SetNextRegStatus turns
   * it into WAITSIGNON.
   */
  public  static final int NOCHANGE 			=  0;
  public  static final int WAITSIGNON 			=  1;
  public  static final int REGSTART   			=  2;
  public  static final int REGBUSY    			=  3;
  public  static final int FINALIZE   			=  4;
  public  static final int REGCHECK   			=  5;
  public  static final int PULLDOWNTBL  		= 6;
  public  static final int REOPENFINTBL  		= 7;
  /**
   * Every code is a key into WorkTable, so each value must stay distinct; a repeated value would
   * make the later put in the constructor replace the earlier class.
   */
  public  static final int ERRORTBL             = 600;
  public  static final int NOTFOUNDTBL          = 601;
  public  static final int AGECTRLTBL           = 602;
  public  static final int CHECKFREETBL         = 603;
  public  static final int JOURNALPRINTTBL      = 604;
  public  static final int JOURNALSAVETBL       = 605;
  public  static final int WAITTBL      		= 606;
  public  static final int DRINKDISPTBL  		= 607;
  public  static final int COUPONENTRYTBL 		= 608;
  public  static final int PROGRAMPRINTTBL 		= 609;
  public  static final int NETPROGRAMTBL 		= 610;
  public  static final int NETREPORTTBL 		= 611;
  public  static final int NETBATCHTBL 		    = 612;
  public  static final int PRICEINQUIRYTBL      = 10;
  public  static final int STOCKINQUIRYTBL      = 13;
  public  static final int STOCKENTRYTBL        = 14;
  public  static final int CURRENCYCHANGETBL    = 15;
  public  static final int JOURNALVIEWTBL   	= 555; //Journal View Screen
  public  static final int PRICECHANGETBL       = 11;
  public static final int INVOICEVALUETBL       = 502;
  public static final int INVOICEENTRYTBL       = 503;
  public static final int INVOICECOPYTBL        = 505; 
  public static final int MNYDECTBL             = 558; 
  public static final int PAYMENTCHGTBL         = 12;

  public  static final int DEVICEPGMTBL 		= 700;
  public  static final int ORDERENTRYTBL 		= 710; //Orderly Entry Screen
  public  static final int FREEORDERENTRYTBL 	= 711; //Free Order Entry Screen
  public  static final int POINTSINQUIRYTBL 	= 561;
  public  static final int PREPAIDINQUIRYTBL 	= 562;
  public  static final int BONUSINQUIRYTBL 		= 563; //Bonus Inquiry Screen
  public  static final int CLOUDRETRY = 617;
  public  static final int CUSTCARDWAITTABLE = 618; //Customer Card Waiting Table

  //Customer Management Relations
  public  static final int CUSTENTRYCOMPULSARYTBL = 504;
  public  static final int CHANGECOMPULSORYTBL    = 510;
  public  static final int CUSTNOSELECTTBL        = 508;
  public  static final int CUSTSEARCHTBL 		  = 507;
  public  static final int EXTENDBNUMBERTBL       = 509;
  public  static final int CLERKTRANSTBL = 551; // Clerk Function

  public  static final int PREORDERTBL = 513;
  public  static final int PREORDERSELECTTBL = 512;
	
  public  static final int NUMBERCOMPULSARYTBL    = 506;
  public  static final int FACTORYRESETTBL = 616;
  public  static final int BACKUPTBL 	  = 552;
  public  static final int RESTORETBL     = 553;
  public  static final int RCTCOPYTBL     = 554;
  public  static final int JOURNALSELECTTBL = 559;
  public  static final int JOURNALTEXTTBL = 560;
  
  public static final int CHECKCOMPULSARYTBL = 500;
  public static final int EATINCOMPULSARYTBL = 501;

  public static final int SHOPINFOTBL = 712;
  public static final int PRODINFOTBL = 713;
  public static final int SHOPCORRECTTBL = 714;

  //ITEM SEARCH
  public  static final int ITEMSEARCHTBL  = 514;
  public  static final int AUTOFINCHECKTBL  = 613; 
  public  static final int REPORTABORTTBL   = 614; 
  public  static final int CHECKTRKRESTORETBL   = 615; 
  public  static final int CUSTOMERACCESSTBL   = 565; 
  public  static final int CUSTTBLTRANSTBL= 511;
  
  public  static final int COUPONVALUETBL = 620;
  public  static final int CardConvertTable    = 621;
  
  public  static final int CLERKASSIGNTBL = 564; 
  public  static final int CLERKINTERRUPTBL= 550;
  public  static final int MANAGERTBL = 557; //Manager Selection Screen
  public  static final int SHUTDOWNTBL = 556; //Shutdown Screen
  public  static final int ROOMTRANSENTRYTBL = 566; //Room Transfer Screen

  /**
   * Every ExecuteCurRegTable and post-entry call goes to the table for this code. It starts at
   * WAITSIGNON until the first transition.
   */
  public static int CurRegTable = WAITSIGNON;  //Current Register Status
  /**
   * This snapshot is written only by SaveCurrentRegTable and read back by RestoreCurrentRegTable;
   * neither of them updates LastRegTable or calls PreExecute.
   */
  public static int SaveRegTable = WAITSIGNON; //Saving Current Register Status for Print and Display
  /**
   * SetNextRegStatus and ForceSetNextRegStatus set this to the state being left; SetNextRegTable
   * leaves it unchanged.
   */
  public static int LastRegTable = WAITSIGNON; //Last Register Status
  public static int ForcedRegTable = NOCHANGE; //Forces Change Table
  /**
   * CurentTableNo and NextTable form a one-entry cache holding the code of the last built table
   * and that instance; it starts at 0 so the first real request always builds a table.
   */
  private static int  CurentTableNo = 0;
  private static TableDef NextTable = null;

  /**
   * Holds each state code mapped to its table class and is filled once in the constructor. A code
   * with no entry makes GetCurTable return null, so every dispatch method ignores it.
   */
  private SparseArray<Class<? extends TableDef>> WorkTable = new SparseArray<Class<? extends TableDef>>();
	
  /**
   * The single instance is created eagerly, and all static methods go through it, so they share
   * the one-entry cache in GetCurTable.
   */
  private static RegTable TableInstance = new RegTable();

  public  static RegTable getInstance() { return(TableInstance); }

  /**
   * Each registered class is built with Class.newInstance, so it needs an accessible no-argument
   * constructor.
   */
  public RegTable()
  {
    WorkTable.put(WAITSIGNON,    WaitSignOn.class);
    WorkTable.put(REGSTART,      RegStart.class);
    WorkTable.put(REGBUSY,       RegBusy.class);
    WorkTable.put(FINALIZE,      RegFinalize.class);
    WorkTable.put(REGCHECK,      RegCheck.class);
    WorkTable.put(CHECKCOMPULSARYTBL,CheckCompulsoryTable.class);
    WorkTable.put(EATINCOMPULSARYTBL,EatInCompulsoryTable.class);
    WorkTable.put(CLERKINTERRUPTBL,ClerkIntTable.class);
    WorkTable.put(ERRORTBL,      PrintErrorTbl.class);
    WorkTable.put(NOTFOUNDTBL,     NFPTable.class);
    WorkTable.put(AGECTRLTBL,     AgeCtrlTable.class);
    WorkTable.put(CHECKFREETBL,     CheckFreeTable.class);
    WorkTable.put(DEVICEPGMTBL,  DevicePGMTable.class);
    WorkTable.put(PULLDOWNTBL,   PullDownTable.class);
    WorkTable.put(CLERKTRANSTBL, ClerkTransferTable.class);
    WorkTable.put(BACKUPTBL,  BackupTable.class);
    WorkTable.put(RESTORETBL, RestoreTable.class);
    WorkTable.put(JOURNALPRINTTBL,JournalTable.class);
    WorkTable.put(JOURNALSAVETBL,JMemSaveTable.class);
    WorkTable.put(RCTCOPYTBL,ReceiptCopyTable.class);
    WorkTable.put(WAITTBL,WaitingTable.class);
    WorkTable.put(DRINKDISPTBL,WMFErrorTbl.class);
    WorkTable.put(COUPONENTRYTBL,CouponEntryTable.class);
    WorkTable.put(PRICEINQUIRYTBL,PriceInquiryTable.class);
    WorkTable.put(STOCKINQUIRYTBL,StockInquiryTable.class);
    WorkTable.put(STOCKENTRYTBL,StockEntryTable.class);
    WorkTable.put(CURRENCYCHANGETBL,CurrencyTable.class);
    WorkTable.put(JOURNALVIEWTBL,JournalViewTable.class);
    WorkTable.put(PRICECHANGETBL,PriceChangeTable.class);
    WorkTable.put(PROGRAMPRINTTBL,PGMPrintTable.class);
    WorkTable.put(SHUTDOWNTBL, ShutDownTable.class);
    WorkTable.put(INVOICEVALUETBL, InvoiceValueTable.class);
    WorkTable.put(INVOICEENTRYTBL, InvoiceEntryTable.class);
    WorkTable.put(INVOICECOPYTBL, InvoiceCopyTable.class);
    WorkTable.put(MANAGERTBL, ManagerSelectTable.class);
    WorkTable.put(MNYDECTBL, MoneyDecTable.class);
    WorkTable.put(PAYMENTCHGTBL, PaymentChangeTable.class);
    WorkTable.put(NETPROGRAMTBL,PGMNetworkTable.class);
    WorkTable.put(NETREPORTTBL, XZNetworkTable.class);
    WorkTable.put(NETBATCHTBL,BatchNetworkTable.class);
    WorkTable.put(AUTOFINCHECKTBL,AutoFinalizeCheck.class);
    WorkTable.put(REPORTABORTTBL,ReportAbortTable.class);
    WorkTable.put(CHECKTRKRESTORETBL,CheckTrackRestoreTable.class);
    WorkTable.put(FACTORYRESETTBL,FactoryResetTable.class);
    WorkTable.put(CUSTENTRYCOMPULSARYTBL,CustNoEntryTable.class);
    WorkTable.put(JOURNALSELECTTBL,JournalSelectTable.class);
    WorkTable.put(JOURNALTEXTTBL,JournalTextTable.class);
    WorkTable.put(ORDERENTRYTBL,OrderEntryTable.class);
    WorkTable.put(FREEORDERENTRYTBL,FreeOrderEntryTable.class);
    WorkTable.put(REOPENFINTBL, RegReOpenFinTable.class);
    WorkTable.put(NUMBERCOMPULSARYTBL,NumberEntryTable.class);
    WorkTable.put(POINTSINQUIRYTBL,InquiryTable.class);
    WorkTable.put(PREPAIDINQUIRYTBL,PreInquiryTable.class);
    WorkTable.put(CUSTCARDWAITTABLE,CustCardWaitTable.class);
    WorkTable.put(BONUSINQUIRYTBL,BonusInquiryTable.class);
    WorkTable.put(CUSTSEARCHTBL,CustomerSearchTable.class);
    WorkTable.put(CUSTNOSELECTTBL,CustomerNoSelectTable.class);
    WorkTable.put(EXTENDBNUMBERTBL,ExtendNumberTable.class);
    WorkTable.put(CHANGECOMPULSORYTBL, ChangeCompulsoryTable.class);    
    WorkTable.put(SHOPINFOTBL, ShopInfoTable.class);    
    WorkTable.put(PRODINFOTBL, ProdInfoTable.class);    
    WorkTable.put(CUSTTBLTRANSTBL, CustTblTransTable.class);    
    WorkTable.put(PREORDERSELECTTBL, PreOrderSelectTable.class);    
    WorkTable.put(PREORDERTBL, PreOrderTable.class);    
    WorkTable.put(CLERKASSIGNTBL, ClerkAssignTable.class);    
    WorkTable.put(PREORDERTBL, PreOrderTable.class);
    WorkTable.put(SHOPCORRECTTBL, ShopCorrectTable.class); 
    WorkTable.put(CUSTOMERACCESSTBL, CustomerTable.class);    
    WorkTable.put(ITEMSEARCHTBL, ItemSearchTable.class);
    WorkTable.put(ROOMTRANSENTRYTBL, RoomEntryTable.class);
    WorkTable.put(CLOUDRETRY, CloudRetryTable.class);
    WorkTable.put(COUPONVALUETBL, LowValueTable.class);   
    WorkTable.put(CardConvertTable, CardConvertTable.class);
  }
	
  /**
   * Returns the table instance for the given number; the last created
   * instance is reused while the number does not change.
   */
  public TableDef GetCurTable(int CurTableNo)
  {
    if(CurTableNo == NOCHANGE) return(null);
    // A cache hit returns the same object, so state set in PreExecute survives later Execute
    // calls. For example, REGBUSY followed by REGBUSY reuses one RegBusy, but REGBUSY, then
    // ERRORTBL, then REGBUSY builds a new RegBusy.
    if(CurentTableNo == CurTableNo) return(NextTable);
    Class<? extends TableDef> CurTable = WorkTable.get(CurTableNo);
    // An unregistered code returns null without touching the cache, so the previously cached table
    // stays in place.
    if(CurTable == null) return(null);
    try
    {
      // Class.newInstance runs the no-argument constructor. Its reflection exceptions are caught
      // here and only their stack traces are printed.
      NextTable = CurTable.newInstance();
    }
    catch (IllegalAccessException e)
    {
      e.printStackTrace();
    }
    catch (InstantiationException e)
    {
      e.printStackTrace();
    }
    CurentTableNo = CurTableNo;
    return(NextTable);
  }

  public int GetLastRegTbl()
  {
    return (LastRegTable);
  }

  public int GetCurrentRegTbl()
  {
    return (CurRegTable);
  }

  public void SetLastRegTbl(int NextTbl) 
  {
    LastRegTable = NextTbl;
  }

  /**
   * Changes only CurRegTable. It skips PreExecute, leaves LastRegTable as it is and skips the zero
   * and sign-on fallbacks of SetNextRegStatus.
   */
  public static void SetNextRegTable(int NextTbl)
  {
    CurRegTable = NextTbl;
  }

  public static void RestoreCurrentRegTable()
  {
    CurRegTable = SaveRegTable;
  }

  public static void SaveCurrentRegTable()
  {
    SaveRegTable = CurRegTable;
  }

  /**
   * Records the state being left and switches without the zero and sign-on fallbacks. GetCurTable
   * then builds or caches the new table, but PreExecute is not called.
   */
  public static void ForceSetNextRegStatus(int NextTbl)
  {
    LogCat.LogInfo("ForceSetNextRegStatus = " + CurRegTable + " " + NextTbl);

    LastRegTable = CurRegTable;
    CurRegTable = NextTbl;
    TableDef TableInstance = RegTable.getInstance().GetCurTable(CurRegTable);
    if (TableInstance == null)
      return;
  }

  public static void SetNextRegStatus(int NextTbl)
  {
    // An error raised from device programming keeps the error table
    if (CurRegTable == ERRORTBL && LastRegTable == DEVICEPGMTBL) {
      // For example, a request for REGSTART while CurRegTable is 600 and LastRegTable is 700 still
      // ends on ERRORTBL.
      NextTbl = ERRORTBL;
    }
    LogCat.LogInfo("SetNextRegStatus = " + CurRegTable + " " + NextTbl + " " + LastRegTable);
    // Unlike GetCurTable, where 0 means no table, here 0 becomes a move to the sign-on state.
    if (NextTbl == 0) {
      //Fail safe signon position set
      NextTbl = WAITSIGNON;
      LogCat.LogDebug("SetNextRegStatus = " + CurRegTable + " " + NextTbl);
    }
    if (NextTbl == REGSTART) {
      // REGSTART needs a signed-on clerk; otherwise the register is sent to WAITSIGNON instead.
      if (!ClerkKey.getClerkPGM().IsSignedOn) NextTbl = WAITSIGNON;
    }
    // The state being left is recorded before CurRegTable changes. PreExecute runs only after the
    // switch, so GetCurrentRegTbl already returns the new code inside it.
    LastRegTable = CurRegTable;
    CurRegTable = NextTbl;
    TableDef TableInstance = RegTable.getInstance().GetCurTable(CurRegTable);
    if (TableInstance == null)
      return;
    // The return value of PreExecute is ignored here.
    TableInstance.PreExecute();
  }

  /**
   * Each overload finds the table for CurRegTable and forwards its arguments. An unregistered code
   * is ignored; the RegView overload returns 0 in that case.
   */
  public static void ExecuteCurRegTable(KeyButton ClickedKey) 
  {
    TableDef TableInstance = RegTable.getInstance().GetCurTable(CurRegTable);
    if(TableInstance == null) return;
    TableInstance.Execute(ClickedKey);
  }

  public static int ExecuteCurRegTable(RegView KeyView, int Mode) 
  {
    TableDef TableInstance = RegTable.getInstance().GetCurTable(CurRegTable);
    if(TableInstance == null) return(0);
    return(TableInstance.Execute(KeyView, Mode));
  }  
  
  public static void ExecuteCurRegTable(int FunctionCode, String Msg, String AddMsg) 
  {
    TableDef TableInstance = RegTable.getInstance().GetCurTable(CurRegTable);
    if(TableInstance == null) return;
    TableInstance.Execute(FunctionCode, Msg, AddMsg);
  }  

  public static void ExecuteCurPostEntry(int ErrorNo, int FuncCode)
  {
    TableDef TableInstance = RegTable.getInstance().GetCurTable(CurRegTable);
    if ( TableInstance == null ) return;
    // A non-zero FuncCode is passed to the table as its next table before post-entry runs; 0
    // leaves that setting untouched.
    if(FuncCode != 0)
    {
      TableInstance.SetNextTable(FuncCode);
    }
    TableInstance.ExecutePostEntry(ErrorNo);
  }

  public static void ExecuteTablePostEntry(int ErrNo, int KeyFuncCode)
  {
    TableDef TableInstance = RegTable.getInstance().GetCurTable(CurRegTable);
    if ( TableInstance == null ) return;
    // A card key that ends with a positive error number first has its added payment removed
    // through VoidKey, and only then runs the table's post-entry.
    if(KeyFuncCode == FuncCode.FC_CARD && ErrNo > 0)
    {
      VoidKey voidKey = new VoidKey();
      voidKey.RemoveAddPayment();
    }
    TableInstance.ExecutePostEntry(ErrNo);
  }

  public static void ExecutePostEntry(int ErrNo)
  {
    TableDef TableInstance = RegTable.getInstance().GetCurTable(CurRegTable);
    if ( TableInstance == null ) return;
    TableInstance.ExecutePostEntry(ErrNo);
  }

  public boolean IsTableCompulsory()
  {
    int CurrTable = GetCurrentRegTbl();
    // Only codes 500 and 501 count as compulsory.
    if ((CurrTable == CHECKCOMPULSARYTBL) || (CurrTable == EATINCOMPULSARYTBL)) { return (true); }
    return (false);
  }
  
  /*
   * Table which needsno change
   */
  public boolean IsNoActionTable()
  {
    int CurrTable = GetCurrentRegTbl();
    if (CurrTable == INVOICEVALUETBL || CurrTable == MNYDECTBL || CurrTable == NETPROGRAMTBL) { return (true); }
    else if(CurrTable == JOURNALSAVETBL)
    { 
      // Asking about JOURNALSAVETBL also shows the journal-save guidance box each time, so this
      // check has a visible side effect.
      Guidance.getInstance().CreateGuidanceMSGBox(Guidance.REC_JOURNAL_SAVE,MainActivity.getMainContext(),MainActivity.getMainLayout());
      return (true);
    }
    else if(CurrTable == WAITTBL) {return (true);} 
    return (false);
  }

  /*
   * Tables in which the Guidance is unchanged
   */
  public boolean IsNoGuidanceChange()
  {
    int CurrTable = GetCurrentRegTbl();
    // NETPROGRAMTBL and WAITTBL are the only codes that keep the current guidance.
    if(CurrTable == NETPROGRAMTBL) { return (true); }
    else if(CurrTable == WAITTBL) {return (true);} 
    return (false);
  }

  /*
   * Table which cannot change
   */
  public boolean IsNoChangeTable()
  {
    int CurrTable = GetCurrentRegTbl();
    // JOURNALSAVETBL, NETREPORTTBL and NETBATCHTBL are the only codes reported as unable to
    // change.
    if (CurrTable == JOURNALSAVETBL || CurrTable == NETREPORTTBL || CurrTable == NETBATCHTBL) { return (true); }
    return (false);
  }
}
