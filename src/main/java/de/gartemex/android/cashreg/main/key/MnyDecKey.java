package de.gartemex.android.cashreg.main.key;

import de.gartemex.android.cashreg.NetCheckTrack.NetCheckTrack;
import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.calfiles.CalFileData;
import de.gartemex.android.cashreg.database.buffer.CalcDetailDB;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.sales.FinancialDB;
import de.gartemex.android.cashreg.database.sales.FreeFuncDB;
import de.gartemex.android.cashreg.database.sales.MoneyDecDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.device.ECRDrawer;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.WormAPI;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.MnyDecDisplay;
import de.gartemex.android.cashreg.main.key.pgm.BatchRepPGM;
import de.gartemex.android.cashreg.main.key.pgm.MnyDecKeyPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.MnyDcPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.print.Receipt;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;

////////////////////////////////////////////////////////////////////////////////
//MoneyDeclaration functions
public class MnyDecKey extends MnyDecKeyPGM
                       implements FuncKey
{
/**
 * Static, so one flag is shared by every instance. CheckMnyDecCompulsory resets and sets it; the
 * reset and set methods below expose it.
 */
static private boolean IsMnyDcDone = false;
////////////////////////////////////////////////////////////////////////////////
//Declaration supports the parsing of PGM data within different context.
//Current context is saved in this object
//the values
// MnyDecPGM
// KeyName = Key.GetKeyString();
// ReportKey = Key.GetPGMLinkString();
// FuncID = Key.GetFuncRecordNo();
//define the currently handled Declaration.
static private EBCD    MnyDecPGM = new EBCD();
/**
 * Set by ExecuteKey and read later by CheckMnyDecCompulsory. The values persist between calls and
 * are shared by all instances.
 */
static private String  KeyName = "";
static private String  ReportKey = "";
static private String  FuncID = "";

////////////////////////////////////////////////////////////////////////////////
//SetFuncCode
public void SetFuncCode(int FuncCode)
{
  //Setting of SalesFuncCode is deactivated
}

////////////////////////////////////////////////////////////////////////////////
//ExecuteKey
//creates the further progress in the declaration
public int ExecuteKey(KeyButton ClickedKey)
{
 // With no keypad entry and a non-blank link, only the function area is opened. The declaration
 // does not start, and the drawer stays closed.
 if (CreateFunctionArea(ClickedKey.GetLinkString(),
                        ClickedKey.GetKeyString(),
                        ClickedKey.GetFuncRecordNo()) == -1)
 {
   return(-1);
 }

 //Money declaration in current state not allowed
 if (RegStatus.getInstance().IsStatus(8))
 {
   return (ErrorNo.ERR_RF_OPERATION);
 }

 //When a Report link was defined a possible open check will be checked,
 //because a linked Z-report is not allowed with open checks
 ReportKey = ClickedKey.GetPGMLinkString().trim();
 if (GeneralSysPGM.getInstance().IsNoFinWithOpenChecks())
 {
  if (!ReportKey.isEmpty())
  {
   FunctionDB FuncDB = new FunctionDB(MainActivity.getMainContext());
   // The link is looked up as a function with key code 411. Only a linked Z report blocks on open
   // checks; other report types pass.
   FunctionDB.FuncPGMData FuncData = FuncDB.GetFunctionByNameAndKeyCode(ClickedKey.GetPGMLinkString().trim(),
                                                                        411);
   if (FuncData.DBRecNo > 0)
   {
    BatchRepPGM RepPGM = new BatchRepPGM();
    RepPGM.ReadPGM(FuncData.ItemPGM);
    if (RepPGM.IsZReport())
    {
     NetCheckTrack CheckTrack = new NetCheckTrack();
     if (!CheckTrack.GetOpenChecks().isEmpty())
     {
      return (ErrorNo.ERR_FIN_WO_OPEN_CHECK);
     }
    }
   }
  }
 }

 //When ChangeEntry is compulsory, a change amount must have been entered before

  //ChangeEntry Check
  if (GeneralSysPGM.getInstance().GetChangeEntryCompulsory())
  {
   FreeFuncDB   FreeDB = new FreeFuncDB();
   // A change entry counts as made only when the free function record with code 22 holds a nonzero
   // amount.
   FreeFuncDB.FreeFuncData FreeData = FreeDB.GetFreeRecDataByFuncCode(22);
   if (FreeData.Amount.IsZero())
   {
    //No Declaration without a change entry allowed
    return (ErrorNo.ERR_ABSORPTION_COMPULSARY);
   }
  }


 // Drawer, PGM, key name and record number are set only after every check has passed. The three
 // stored values stay static for the later check and printing.
 ECRDrawer Drawer = new ECRDrawer();
 Drawer.OpenDrawer(CurrentClerk.getInstance().GetDrawerNo());
 MnyDecPGM.SetEBCD(ClickedKey.GetFuncPGM());
 KeyName = ClickedKey.GetKeyString();
 int Status = MnyDecDisplay.getInstance().CreateMnyDecEntry(ClickedKey.GetKeyString());
 FuncID = ClickedKey.GetFuncRecordNo();
 return(Status);

}

////////////////////////////////////////////////////////////////////////////////
//IsMnyDcPerformed
//There are states in the register system wherein the
//performing of a money declaration is awaited
//method for query of status
 static public boolean IsMnyDcPerformed()
 {
  LogCat.LogDebug("IsMnyDcPerformed "+IsMnyDcDone);
  //a money declaration is always assumed as done when it is not compulsory for the clerk
  if (CurrentClerk.getInstance().IsNoClerkMnyDecCompulsory())
  {
   return(true);
  }

  return(IsMnyDcDone);
 }

////////////////////////////////////////////////////////////////////////////////
//
static public void ResetMnyDcPerformed()
{
 IsMnyDcDone = false;
}

///////////////////////////////////////////////////////////////////////////////
//
static public void SetMnyDcPerformed()
{
 IsMnyDcDone = true;
}

////////////////////////////////////////////////////////////////////////////////
//CheckMnyDecCompulsory
//This function sums up all Payment Declarations
//and executes the PGM check
//Parameter:
//List of all money declaration entries
//Return:
//int
//0 when performed, otherwise 160
public int CheckMnyDecCompulsory(List<MoneyDecDB.MynDecData> AllMnyDecData)
{
 //Items for definition of the total amounts to the four Payment categories
 //cash, charge, credit, card
EBCD Cash = new EBCD();
EBCD CashQty = new EBCD();
EBCD Charge = new EBCD();
EBCD ChargeQty = new EBCD();
EBCD Credit = new EBCD();
EBCD CreditQty = new EBCD();
EBCD Card = new EBCD();
EBCD CardQty = new EBCD();

 //Individual declaration is summarized again to total
 for (MoneyDecDB.MynDecData Data : AllMnyDecData)
 {
  MnyDcPGM MnyPGM = new MnyDcPGM();
  MnyPGM.ReadPGM(Data.PGM);
  // Entries whose link is outside 1–4 are left out of every total.
  switch (MnyPGM.GetFinRecLink())
  {
   case 1:
     Cash.Add(Data.Amount);
     CashQty.Add(Data.Quantity);
     break;
   case 2:
     Charge.Add(Data.Amount);
     ChargeQty.Add(Data.Quantity);
     break;
   case 3:
     Credit.Add(Data.Amount);
     CreditQty.Add(Data.Quantity);
     break;
   case 4:
     Card.Add(Data.Amount);
     CardQty.Add(Data.Quantity);
     break;
  }//switch
 }//for

 //and then Compulsory-Check with PGM
 CheckMnyDecCompulsory(Cash, CashQty, Charge, ChargeQty, Credit, CreditQty, Card, CardQty, AllMnyDecData);

 // When the clerk has no compulsory declaration, this is always true, so the stored records are
 // updated even if the check above left the flag false.
 if (IsMnyDcPerformed())
 {
  //Money declaration has been completed then add the declared values to the stored declaration records
  MoneyDecDB MnyDecDB = new MoneyDecDB();
  for (MoneyDecDB.MynDecData Data : AllMnyDecData)
  {
   // All-zero entries are skipped so unchanged records are not rewritten.
   if (Data.Amount.IsZero() && Data.Quantity.IsZero())
   {
    continue;
   }
   // Declared values are added to the stored record rather than replacing it. The record is
   // re-read by its record number first.
   MoneyDecDB.MynDecData RecData = MnyDecDB.GetMnyDecDataByRecNo(Data.DBRecNo);
   RecData.Amount.Add(Data.Amount);
   RecData.Quantity.Add(Data.Quantity);
   MnyDecDB.UpdateData(RecData);
  }
 }
 // 0 means performed, 160 means not performed.
 return(IsMnyDcPerformed() ? 0 : 160);
}


////////////////////////////////////////////////////////////////////////////////
//CheckMnyDecCompulsory
//checks the total values of the payment categories given as parameters,
//journals and prints the declaration
//Parameter:
// see above
//Return
//void
public void CheckMnyDecCompulsory(EBCD Cash, EBCD CashQty,
                           EBCD Charge, EBCD ChargeQty,
                           EBCD Credit, EBCD CreditQty,
                           EBCD Card, EBCD CardQty,
                           List<MoneyDecDB.MynDecData> AllMnyDecData)
{
 SpecialChar SpecChar = new SpecialChar();

 //Find out if a compulsory Payment category was declared
 ResetMnyDcPerformed();
 // Loads the PGM saved by the last ExecuteKey; the compulsory flags below come from it.
 ReadPGM(MnyDecPGM);

 // The first compulsory category with neither amount nor quantity declared returns at once, before
 // anything is journaled, sent to the TSE, printed or saved. The caller then sees
 // IsMnyDcPerformed() false, unless the clerk override applies.
 if (IsMnyDecCash())
 {
  if (Cash.IsZero() && CashQty.IsZero())
  {
   ResetMnyDcPerformed();
   return;
  }
  SetMnyDcPerformed();
 }
 if (IsMnyDecCharge())
 {
  if (Charge.IsZero() && ChargeQty.IsZero())
  {
   ResetMnyDcPerformed();
   return;
  }
  SetMnyDcPerformed();
 }
 if (IsMnyDecCredit())
 {
  if (Credit.IsZero() && CreditQty.IsZero())
  {
   ResetMnyDcPerformed();
   return;
  }
  SetMnyDcPerformed();
 }

 if (IsMnyDecCard())
 {
  if (Card.IsZero() && CardQty.IsZero())
  {
   ResetMnyDcPerformed();
   return;
  }
  SetMnyDcPerformed();
 }


 // If no category is compulsory and all four totals are zero, the flag stays false, but the method
 // still journals and saves the detail lines below.
 if (!IsMnyDecCash() &&
     !IsMnyDecCharge() &&
     !IsMnyDecCredit() &&
     !IsMnyDecCard())
 {
  //no category is compulsory: any declared category counts as performed
  if (!Cash.IsZero() || !CashQty.IsZero())
  {
   SetMnyDcPerformed();
  }
  if (!Charge.IsZero() || !ChargeQty.IsZero())
  {
   SetMnyDcPerformed();
  }
  if (!Credit.IsZero() || !CreditQty.IsZero())
  {
   SetMnyDcPerformed();
  }
  if (!Card.IsZero() || !CardQty.IsZero())
  {
   SetMnyDcPerformed();
  }
 }

 //Transaction starts from this very key, because single payment receipts have no relation to each other
 EIndexReg MyIndex = new EIndexReg();
 // Each declaration opens its own network index under the clerk interrupt number.
 CurrentReg.getInstance().MakeNetWorkIndex(new EBCD(ClerkKey.getClerkPGM().GetClerkInterruptNo()), MyIndex);
 JMemo.getInstance().StartJMemo(MyIndex);
 FinancialDB FinDB = new FinancialDB();

 //All Returnamounts as one List together
 List<EDetailReg> Detail = new ArrayList<EDetailReg>();

  // The start line is added to Detail first, so it leads the receipt and the calculation.
  // CalculateFile recognises it by function code 415.
  EDetailReg StartData = new EDetailReg();
  StartData.ItemName     = KeyName;
  StartData.DtlType      = DTLTYPE.MNYDEC_TYPE;
  StartData.FunctionCode = FuncCode.FC_MNYDEC;
  StartData.Quantity.SetInt(10000);
  StartData.RndCode      = FuncID;
  JMemo.getInstance().SaveJMemoData(MyIndex, StartData);
  Detail.add(StartData);

  //*******************************************************************
  if (DevDefine.UseTSESpec())
  {
   //Gather difference values
   FinancialDB.FinancialData FinData = FinDB.GetFinRecByRecNo(4);
   if (!FinData.Amount.IsZero())
   {
    FinancialDB.FinancialData FinCashData = FinDB.GetFinRecByRecNo(3);
    EDetailReg OldCashData = new EDetailReg();
    OldCashData.DtlType      = DTLTYPE.MNYDEC_TYPE;
    OldCashData.FunctionCode = FuncCode.FC_CASH;
    OldCashData.Discount.SetEBCD(FinData.Amount);
    // Discount = record 4 minus record 3, then negated. For example, 30.00 and 100.00 give -70.00,
    // which becomes 70.00. This line goes only to the TSE; it is neither journaled nor added to
    // Detail.
    OldCashData.Discount.Sub(FinCashData.Amount);
    if (!OldCashData.Discount.IsZero())
    {
     OldCashData.Discount.ChangeSign();
    }
    OldCashData.Amount.SetEBCD(OldCashData.Discount);
    OldCashData.Price.SetEBCD(OldCashData.Discount);
    WormAPI.getInstance().MnyDecTSETransaction(MyIndex, OldCashData);
   }
  }


  //ESpecial - Cash
  EDetailReg CashData = new EDetailReg();
  CashData.ItemName     = SpecChar.GetPaymentString(1);
  CashData.DtlType      = DTLTYPE.MNYDEC_TYPE;
  CashData.FunctionCode = FuncCode.FC_CASH;
  CashData.Amount.SetEBCD(Cash);
  //read the Cash-Line from DataBase
  FinancialDB.FinancialData FinData = FinDB.GetFinRecByRecNo(3);
  //and write difference back to struct
  CashData.Price.SetEBCD(FinData.Amount);
  // Discount = financial minus declared, then negated, so it ends as declared minus financial. For
  // example, financial 100.00 and declared 95.00 give 5.00, which becomes -5.00.
  CashData.Discount.SetEBCD(CashData.Price);
  CashData.Discount.Sub(CashData.Amount);
  //Reverses the sign of a non-zero difference
  if (!CashData.Discount.IsZero())
  {
   CashData.Discount.ChangeSign();
  }

  // All four summary lines are journaled even when a category is zero. Only nonzero categories are
  // added to Detail for printing and calculation.
  JMemo.getInstance().SaveJMemoData(MyIndex, CashData);
  //TSE Storage a Cash-Line
  if (DevDefine.UseTSESpec())
  {
   // Only the cash summary line is passed to the TSE; the charge, credit and card lines are
   // journaled only.
   WormAPI.getInstance().MnyDecTSETransaction(MyIndex, CashData);
  }

  //*******************************************************************
  //ESpecial-Charge
  EDetailReg ChargeData = new EDetailReg();
  ChargeData.ItemName     = SpecChar.GetPaymentString(2);
  ChargeData.DtlType      = DTLTYPE.MNYDEC_TYPE;
  ChargeData.FunctionCode = FuncCode.FC_CHARGE;
  ChargeData.Amount.SetEBCD(Charge);
  FinData = FinDB.GetFinRecByRecNo(7);
  ChargeData.Price.SetEBCD(FinData.Amount);
  ChargeData.Discount.SetEBCD(ChargeData.Price);
  ChargeData.Discount.Sub(ChargeData.Amount);
  //Reverses the sign of a non-zero difference
  if (!ChargeData.Discount.IsZero())
  {
   ChargeData.Discount.ChangeSign();
  }
  JMemo.getInstance().SaveJMemoData(MyIndex, ChargeData);

  //*******************************************************************
  //ESpecial-Credit
  EDetailReg CreditData = new EDetailReg();
  CreditData.ItemName     = SpecChar.GetPaymentString(3);
  CreditData.DtlType      = DTLTYPE.MNYDEC_TYPE;
  CreditData.FunctionCode = FuncCode.FC_CREDIT;
  CreditData.Amount.SetEBCD(Credit);
  FinData = FinDB.GetFinRecByRecNo(5);
  CreditData.Price.SetEBCD(FinData.Amount);
  CreditData.Discount.SetEBCD(CreditData.Price);
  CreditData.Discount.Sub(CreditData.Amount);
  //Reverses the sign of a non-zero difference
  if (!CreditData.Discount.IsZero())
  {
   CreditData.Discount.ChangeSign();
  }
  JMemo.getInstance().SaveJMemoData(MyIndex, CreditData);


  //*******************************************************************
  //ESpecial-Card
  EDetailReg CardData = new EDetailReg();
  CardData.ItemName     = SpecChar.GetPaymentString(4);
  CardData.DtlType      = DTLTYPE.MNYDEC_TYPE;
  CardData.FunctionCode = FuncCode.FC_CARD;
  CardData.Amount.SetEBCD(Card);
  FinData = FinDB.GetFinRecByRecNo(9);
  CardData.Price.SetEBCD(FinData.Amount);
  CardData.Discount.SetEBCD(CardData.Price);
  CardData.Discount.Sub(CardData.Amount);
  //Reverses the sign of a non-zero difference
  if (!CardData.Discount.IsZero())
  {
   CardData.Discount.ChangeSign();
  }
  JMemo.getInstance().SaveJMemoData(MyIndex, CardData);


 //*******************************************************************

 //Paymentrecord CASH
 if (!Cash.IsZero() || !CashQty.IsZero())
 {
  if (IsPrintDenominations())   //all Declarationentries will be written and printed
  {
   for (MoneyDecDB.MynDecData Data : AllMnyDecData)
   {
    MnyDcPGM MnyPGM = new MnyDcPGM();
    MnyPGM.ReadPGM(Data.PGM);
    if (MnyPGM.GetFinRecLink() == 1)
    {
     EDetailReg DtlData = new EDetailReg();
     DtlData.ItemName     = Data.Name;
     DtlData.DtlType      = DTLTYPE.MNYDEC_DTLTYPE;
     DtlData.FunctionCode = FuncCode.FC_CASH;
     DtlData.Amount.SetEBCD(Data.Amount);
     // Denomination lines print the entered value (Entry) as quantity, not the stored Quantity.
     DtlData.Quantity.SetEBCD(Data.Entry);
     Detail.add(DtlData);
    }
   }
  }
  //and summary line
  Detail.add(CashData);
 }//if cash

 //Paymentrecord CHARGE
 if (!Charge.IsZero() || !ChargeQty.IsZero())
 {
  if (IsPrintDenominations())   //all Declarationentries will be written and printed
  {
   for (MoneyDecDB.MynDecData Data : AllMnyDecData)
   {
    MnyDcPGM MnyPGM = new MnyDcPGM();
    MnyPGM.ReadPGM(Data.PGM);
    if (MnyPGM.GetFinRecLink() == 2)
    {
     EDetailReg DtlData = new EDetailReg();
     DtlData.ItemName     = Data.Name;
     DtlData.DtlType      = DTLTYPE.MNYDEC_DTLTYPE;
     DtlData.FunctionCode = 2;
     DtlData.Amount.SetEBCD(Data.Amount);
     DtlData.Quantity.SetEBCD(Data.Entry);
     Detail.add(DtlData);
    }
   }
  }
  //and summary line
  Detail.add(ChargeData);
 }//if charge

 //Paymentrecord CREDIT
 if (!Credit.IsZero() || !CreditQty.IsZero())
 {
  if (IsPrintDenominations())   //all Declarationentries will be written and printed
  {
   for (MoneyDecDB.MynDecData Data : AllMnyDecData)
   {
    MnyDcPGM MnyPGM = new MnyDcPGM();
    MnyPGM.ReadPGM(Data.PGM);
    if (MnyPGM.GetFinRecLink() == 3)
    {
     EDetailReg DtlData = new EDetailReg();
     DtlData.ItemName     = Data.Name;
     DtlData.DtlType      = DTLTYPE.MNYDEC_DTLTYPE;
     DtlData.FunctionCode = FuncCode.FC_CREDIT;
     DtlData.Amount.SetEBCD(Data.Amount);
     DtlData.Quantity.SetEBCD(Data.Entry);
     Detail.add(DtlData);
    }
   }
  }
  //and summary line
  Detail.add(CreditData);
 }//if credit

 //Paymentrecord CARD
 if (!Card.IsZero() || !CardQty.IsZero())
 {
  if (IsPrintDenominations())   //all Declarationentries will be written and printed
  {
   for (MoneyDecDB.MynDecData Data : AllMnyDecData)
   {
    MnyDcPGM MnyPGM = new MnyDcPGM();
    MnyPGM.ReadPGM(Data.PGM);
    if (MnyPGM.GetFinRecLink() == 4)
    {
     EDetailReg DtlData = new EDetailReg();
     DtlData.ItemName     = Data.Name;
     DtlData.DtlType      = DTLTYPE.MNYDEC_DTLTYPE;
     DtlData.FunctionCode = FuncCode.FC_CARD;
     DtlData.Amount.SetEBCD(Data.Amount);
     DtlData.Quantity.SetEBCD(Data.Entry);
     Detail.add(DtlData);
    }
   }
  }
  //and summary line
  Detail.add(CardData);
 }//if card

 //*******************************************************************
 if (IsMnyDcPerformed())
 {
  if (ReportKey.isEmpty())
  {
   // The scheduler is started only when no report is linked.
   MainActivity.InternalScheduler.StartScheduler(5,
                                                 -1,
                                                 600,
                                                 0,
                                                 5,
                                                 null, 0);
  }

  // CheckSTS is set before the receipt is created from the index.
  MyIndex.CheckSTS = 2;
  Receipt.getInstance().CreatePostReceipt(MyIndex, Detail, false, false);
 }

  // The journal memo is closed on every path past the start, even when the declaration was not
  // performed.
  JMemo.getInstance().EndJMemo(MyIndex);

  // Detail always holds at least the start line, so this block runs on every call that reaches it,
  // performed or not.
  if (Detail.size() > 0)
  {
   //if no summary transaction the Finrecords are resetted, then summarized
   if (!IsAddModus())
   {
    // Outside add mode the declaration sums are cleared before the new details are saved, so this
    // declaration replaces the previous one. In add mode it accumulates onto it.
    FinDB.ClearMnyDcSumRegister();
   }

   CalcDetailDB DetDB = new CalcDetailDB();
   DetDB.SaveDetailData(Detail);

   //Calculations start
   CalDetailFile.getInstance().StartDtlFinCalculation(MyIndex);

   //and the linked batch report is printed
   if (!ReportKey.isEmpty())
   {
    // The linked batch report is started only after the declared values have been saved and
    // calculated.
    BatchReportKey BatchRepKey = new BatchReportKey();
    BatchRepKey.MnyDecReport(ReportKey);
   }
  }
}

////////////////////
//Follow the methods of the Pgm-Interface
//not implemented functions are returning null respectively an empty value
public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context)    { return(null); }
public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl)  {  }
////////////////////////////////////////////////////////////////////////////////
//No order print for money declarations
public OutString WriteOrder(EDetailReg DtlData, String PrinterType) { return(null); }
//
public OutString WriteReceipt(EDetailReg DtlData, String PrinterType)
{
 String DeclaString = "";
 PrintFMT PrintFormat = new PrintFMT(PrinterType);
 OutString PrintString = new OutString();

 //load PGM, in order to be able to query later the PGMs from the member function
 ReadPGM(MnyDecPGM);

 // The start line prints only its name.
 if (DtlData.FunctionCode == FuncCode.FC_MNYDEC)
 {
  PrintString.SetOutStringBuffer(PrintFormat.Char(DtlData.ItemName, true, true, 0, true));
 }
 else
 {
  // Denomination lines print quantity, name and amount on one line.
  if (DtlData.DtlType == DTLTYPE.MNYDEC_DTLTYPE)
  {
  PrintString.SetOutStringBuffer(PrintFormat.QuantityCharAmount(DtlData.Quantity, DtlData.ItemName, DtlData.Amount));
  }
  else
  {
   //Financedata
   switch (DtlData.FunctionCode)
   {
    // Function codes outside 1–4 leave the financial text empty.
    case FuncCode.FC_CASH:
    {
     //determine here Finrec and Text
     FinancialDB FinData = new FinancialDB();
     DeclaString = FinData.GetStringRecData(3);
     break;
    }
    case 2:
    {
     FinancialDB FinData = new FinancialDB();
     DeclaString = FinData.GetStringRecData(7);
     break;
    }
    case FuncCode.FC_CREDIT:
    {
     FinancialDB FinData = new FinancialDB();
     DeclaString = FinData.GetStringRecData(5);
     break;
    }
    case FuncCode.FC_CARD:
    {
     FinancialDB FinData = new FinancialDB();
     DeclaString = FinData.GetStringRecData(9);
     break;
    }
   }

   //either the declared amount only, or the financial amount, the declared amount and the difference
   if (IsPrintNoDifference())
   {
    PrintString.SetOutStringBuffer(PrintFormat.CharAmount(DtlData.ItemName, DtlData.Amount));
   }
   else
   {
    // Three lines: financial amount (Price), declared amount (Amount) and difference (Discount).
    PrintString.SetOutStringBuffer(PrintFormat.CharAmount(DeclaString, DtlData.Price));    //FinancialEPT
    PrintString.SetOutStringBuffer(PrintFormat.CharAmount(DtlData.ItemName, DtlData.Amount));
    SpecialChar SpecHar = new SpecialChar();
    PrintString.SetOutStringBuffer(PrintFormat.CharAmount(SpecHar.GetDifferenceString(), DtlData.Discount));
   }
  }
 }

 return(PrintString);
}
//
public OutString WriteJournal(EDetailReg DtlData, String PrinterType) { return(WriteReceipt(DtlData, PrinterType)); };

public void CalculateFile(EDetailReg DtlData, EIndexReg Index)
{
 // Works on a copy of the calculation context, and every detail line, including denomination
 // lines, goes through CalDeclaration.
 CalFileContext.CalContext FinContext = CalFileContext.getInstance().GetCopyOfContext();
 CalFileData.getInstance().CalDeclaration(DtlData.FunctionCode, DtlData.Amount, FinContext);

 //the start line additionally counts the quantity
 if (DtlData.FunctionCode == FuncCode.FC_MNYDEC)
 {
  // Only the start line additionally counts its quantity.
  CalFileData.getInstance().CalFreeQuantity(DtlData, FinContext);
 }
}

////////////////////////////////////////////////////////////////////////////////
//DisplayWrite
//built closely to WriteReceipt
public OutString DisplayWrite(EDetailReg DtlData)
{
 String DeclaString = "";
 OutString PrintString = new OutString();

 // Unlike WriteReceipt, there is no denomination branch and the no-difference option is ignored.
 // Any line other than the start line is shown in the three-line form.
 if (DtlData.FunctionCode == FuncCode.FC_MNYDEC)
 {
  PrintString.SetOutStringBuffer(MakeFMT.getInstance().Char( DtlData.ItemName, true, true, 0, true));
 }//if
 else   //summary
 {
  //Financedata
  switch (DtlData.FunctionCode)
  {
   case FuncCode.FC_CASH:
   {
    //determine here Finrec and Text
    FinancialDB FinData = new FinancialDB();
    DeclaString = FinData.GetStringRecData(3);
    break;
   }
   case 2:
   {
    FinancialDB FinData = new FinancialDB();
    DeclaString = FinData.GetStringRecData(7);
    break;
   }
   case FuncCode.FC_CREDIT:
   {
    FinancialDB FinData = new FinancialDB();
    DeclaString = FinData.GetStringRecData(5);
    break;
   }
   case FuncCode.FC_CARD:
   {
    FinancialDB FinData = new FinancialDB();
    DeclaString = FinData.GetStringRecData(9);
    break;
   }
  }

  //financial amount, declared amount and difference
  PrintString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(DeclaString, DtlData.Price, false));    //FinancialEPT
  PrintString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(DtlData.ItemName, DtlData.Amount, false));
  SpecialChar SpecHar = new SpecialChar();
  PrintString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(SpecHar.GetDifferenceString(), DtlData.Discount, false));
 }

 return(PrintString);
}

/**
 * Returns a zero value rather than null, unlike the discount methods below.
 */
public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc) { return(new EBCD()); };
public EBCD CalcDiscount(EDetailReg DtlData, List<CalDetailFile.CalcDetail> Detail) { return(null); }
public EBCD CalcDiscountDetail(EDetailReg DtlData, List<EDetailReg> Detail) { return(null); }

public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData,
                                            int PrinterID,
                                            PrintFMT PrintFormat,
                                            EIndexReg MyIndex)
{
 List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<PrintBufferDB.PrintData>();
 // Loads the PGM of the given function. This replaces the PGM state read by ReadPGM elsewhere in
 // this object.
 ReadPGM(FuncData.ItemPGM);

 if ( IsMnyDecCash())
 {
  FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_MNYDEC_CASH), true), true, MyIndex.IsTrainingClerk));
 }
 if ( IsMnyDecCharge())
 {
  FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString( SysMsg.GetPGMText(SysMsg.PGM_MNYDEC_CHARGE), true), true, MyIndex.IsTrainingClerk));
 }
 if ( IsMnyDecCredit())
 {
  FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_MNYDEC_CREDIT), true), true, MyIndex.IsTrainingClerk));
 }
 if ( IsMnyDecCard())
 {
  FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText( SysMsg.PGM_MNYDEC_CARD), true), true, MyIndex.IsTrainingClerk));
 }
 if ( IsPrintDenominations())
 {
  FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText( SysMsg.PGM_PRINT_MNYDC_DENOMINATIONS), true), true, MyIndex.IsTrainingClerk));
 }
 if ( IsPrintNoDifference())
 {
  FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData( PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PRINT_NO_MNYDC_DIFFERENCE), true), true, MyIndex.IsTrainingClerk));
 }
 if ( IsAddModus())
 {
  FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData( PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText( SysMsg.PGM_USE_ADDORDER_MODE), true), true, MyIndex.IsTrainingClerk));
 }
 return(FuncPrintData);
}


///////////////////////////////////////////////////////////////////////////////
//CreateFunctionArea
//common part in some older functions
//Parameter:
//String Link
//String KeyName
//String RndCode
//Return:
//-1 when the function area was created, otherwise 0
public int CreateFunctionArea(String Link, String KeyName, String RndCode)
{
 // Returns 0 when an entry is pending or no link is given; otherwise it opens the function area
 // and returns -1.
 if (!MainActivity.KeyPad.GetEntry().IsZero())
 {
  return(0);
 }
 if (Link.trim().length() == 0)
 {
  return(0);
 }

 MainActivity.FuncDisp.CreateFunctionArea(Link, KeyName, RndCode);
 return(-1);
}

}//MnyDecKey
