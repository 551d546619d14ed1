/*
 * Processes a customer card read off the UI thread and applies what the card carries to the open
 * register transaction. doInBackground reads the card, then works through its fields in a fixed
 * order: check number or customer number, price-shift group, discount group, points group, bonus
 * group, prepaid group and account group. It never touches the screen itself; it posts numbered
 * actions through publishProgress, which onProgressUpdate runs on the UI thread. UpdatePointsValue
 * and UpdateBonusValue derive the values written back to the card from the lines on the main
 * display, and UpdatePrcSft reprices item lines at a new price level. The shared state is static:
 * MainActivity fields, the current register index, the journal, FinalizeKey, InquiryTable and
 * BonusInquiryTable.
 */
package de.gartemex.android.cashreg.customer;

import android.os.AsyncTask;

import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.customer.CustomerDB;
import de.gartemex.android.cashreg.database.customer.CustomerGroupDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.system.AddItemDB;
import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.library.ColorAdapter;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegMode;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.StockControl;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.FuncKeyTable;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.gui.MainDisplay;
import de.gartemex.android.cashreg.main.key.CheckKey;
import de.gartemex.android.cashreg.main.key.CustAccountKey;
import de.gartemex.android.cashreg.main.key.CustTblTrsKey;
import de.gartemex.android.cashreg.main.key.CustomerNoKey;
import de.gartemex.android.cashreg.main.key.FinalizeKey;
import de.gartemex.android.cashreg.main.key.ItemKey;
import de.gartemex.android.cashreg.main.key.PriceSftKey;
import de.gartemex.android.cashreg.main.key.SubTotalKey;
import de.gartemex.android.cashreg.main.key.pgm.CustGroupPGM;
import de.gartemex.android.cashreg.main.key.pgm.SftPrcKeyPGM;
import de.gartemex.android.cashreg.main.pgm.ItemDataPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.main.reg.table.BonusInquiryTable;
import de.gartemex.android.cashreg.main.reg.table.InquiryTable;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;

/**
 * Runs as an AsyncTask whose second parameter is the card argument passed to GetAllCardInfo. More
 * than two parameters switches to account payment. Progress values are untyped Objects: the first
 * is always an Integer action code (0 to 8 or 10), and the rest are that action's arguments in the
 * order onProgressUpdate casts them.
 */
public class CustomerGroupUpdate extends AsyncTask<String, Object, Void>
{

  /**
   * Always returns null; every early return first resets MainActivity.DontReact, so input is
   * blocked only while this method runs.
   */
  @Override
  protected Void doInBackground(String... params)
  {
    // Set in a group branch only while the register is busy, and cleared again after an account
    // group. With IsPreFunktion it decides at the end between removing the card and reporting an
    // invalid group.
    boolean                      HasAnyFunktion = false ;
    // Records that some check, customer or group action has already been queued. The idle-mode
    // exits in the points, bonus and prepaid branches use it to choose post-entry 0 instead of
    // ERR_WRONGMODE.
    boolean                      IsPreFunktion = false ;
    boolean                      AccountPayment = false ;

    CustomerGroupDB.CustGroupData     GroupData = new CustomerGroupDB.CustGroupData() ;
    EDetailReg                        CustCardDtl = new EDetailReg() ;
    CustomerElatecCard.CardInfo       CustCard;
    CustCard = new CustomerElatecCard.CardInfo();
    // params[2] is never read; only the count of parameters is tested.
    if(params.length > 2)
    {
      AccountPayment = true ;
    }

    // Blocks key handling until the card has been processed; each return path below sets it back
    // to false.
    MainActivity.DontReact = true ;
    publishProgress(0, Guidance.REC_CARD_READ);
    // Replaces the empty CardInfo made just above, so later code sees only the values that were
    // read.
    CustCard = new CustomerCard().GetAllCardInfo(null,params[1], false);

    // Card information line, always journaled ahead of a group detail when action 2 is posted.
    CustCardDtl.DtlType          = DTLTYPE.CUSTCARDINFO_TYPE ;
    CustCardDtl.ItemName         = CustCard.CustName.trim() ;
    CustCardDtl.FunctionCode     = FuncCode.FC_CUSTOMER ;
    CustCardDtl.RndCode          = CustCard.CustomerNo ;
    CustCardDtl.LinkRndCode      = CustCard.CardSerialNo ;

    LogCat.LogCust("CustomerGroupUpdate");

    // A nonzero read status stops processing before anything is changed, and action 1 hands the
    // status to ExecutePostEntry.
    if(CustCard.Status != 0)
    {
      publishProgress(1,CustCard.Status);
      MainActivity.DontReact = false ;
      return null ;
    }

    // Account payment path. It needs function record "1" of FC_ACCOUNT and a non-blank customer
    // number, otherwise it fails with ERR_WRONGMODE. The card is removed before action 8 types the
    // customer number and runs the account key on the UI thread.
    if(AccountPayment)
    {
      KeyButton ClickedKey = new KeyButton(MainActivity.getMainContext());
      FunctionDB.FuncPGMData FuncData = new FunctionDB(MainActivity.getMainContext()).GetFunctionKey(FuncCode.FC_ACCOUNT, "1");
      if(FuncData.DBRecNo==0 || CustCard.CustomerNo.trim().isEmpty())
      {
        publishProgress(1, ErrorNo.ERR_WRONGMODE);
        MainActivity.DontReact = false ;
        return null;
      }
      ClickedKey.SetKeyString(FuncData.ItemText) ;
      ClickedKey.SetFunctionCode(FuncCode.FC_ACCOUNT);
      ClickedKey.SetFuncPGM(FuncData.ItemPGM);
      // Action 0 with 0 only clears the guidance box, because onProgressUpdate always clears it
      // and shows a message only for values above zero.
      publishProgress(0,0);
      publishProgress(0,Guidance.REC_CARD_REMOVE);
      new CustomerCard().RemoveCard();
      publishProgress(0,0);
      publishProgress(8,CustCard.CustomerNo,ClickedKey);
      MainActivity.DontReact = false ;
      return null ;
    }

    // A check number on the card opens that check, but only while no registration is in progress.
    if(!CustCard.CheckNo.IsZero())
    {
      if(RegMode.GetRegStatus()!=RegMode.REGBUSY)
      {
        publishProgress(7,CustCard.CheckNo,CustCard.CustomerNo,CustCard.CustName);
        IsPreFunktion = true ;
      }
    }else {
      // Without a check number, a customer number whose card has no account group is used as the
      // check number. An account group is handled further down instead.
      if (!CustCard.CustomerNo.trim().isEmpty() && CustCard.AccountGroup.trim().isEmpty())
      {
        if (RegMode.GetRegStatus() != RegMode.REGBUSY)
        {
          EBCD CheckNo = new EBCD();
          CheckNo.fromFormatedString(CustCard.CustomerNo.getBytes());
          if(CustCard.CustName.trim().isEmpty())
          {
            // A blank name gets a label built from SpecialChar's customer-number text followed by
            // the number, so the check header is never empty.
            CustCard.CustName = new SpecialChar().GetCustNoString() + " " + CustCard.CustomerNo.trim();
          }
          IsPreFunktion = true;
          publishProgress(7, CheckNo, CustCard.CustomerNo, CustCard.CustName);
        }
      }
    }

    // Price-shift group, skipped when the card also has an account group because that branch
    // applies its own price shift.
    if(!CustCard.PrcSftGroup.trim().isEmpty() && CustCard.AccountGroup.trim().isEmpty())
    {
      EDetailReg CustDetail = new EDetailReg() ;
      LogCat.LogCust("CustCard.PrcSftGroup");
      IsPreFunktion = true ;
      HasAnyFunktion = true;
      // The flag stays set only when the register is busy, so an idle register ends in card
      // removal through IsPreFunktion alone.
      if(RegMode.GetRegStatus()!=RegMode.REGBUSY)
      {
        HasAnyFunktion = false ;
      }
      // For this fixed group text no database row is read. A record is built in memory with
      // DBRecNo 1 so UpdatePrcSftValue does not ignore it, and the price level comes from the
      // card.
      if(CustCard.PrcSftGroup.trim().equals("Legic"))
      {
        GroupData.DBRecNo = 1 ;
        CustGroupPGM         GroupPGM = new CustGroupPGM() ;
        GroupPGM.ReadPGM(GroupData.PGM) ;
        GroupPGM.SetPrcSftLvl(CustCard.PrcSftLevel);
        GroupData.PGM.SetEBCD(GroupPGM.GetPGMData());
      }else {
        EBCD GroupID = new EBCD();
        GroupID.fromFormatedString(CustCard.PrcSftGroup.getBytes());
        // The group ID is the digit field that GetDigitData(14, 3) selects from the card text.
        GroupData = new CustomerGroupDB().GetGroupByID(GroupID.GetDigitData(14, 3));
      }
      CustDetail.DtlType = DTLTYPE.CUSTCARDPRCSFT_TYPE;
      CustDetail.ItemName = GroupData.Name.trim();
      CustDetail.FunctionCode = FuncCode.FC_CUSTOMER ;
      CustDetail.RndCode = InquiryTable.InquiryKey.GetFuncRecordNo()  ;
      CustDetail.PGM.SetEBCD(GroupData.PGM);
      CustGroupPGM KeyPGM          = new CustGroupPGM() ;
      KeyPGM.ReadPGM(GroupData.PGM) ;
      CustDetail.PriceSft          = KeyPGM.GetPrcSftLvl() ;

      // Action 2 journals the card line and then the group line, and writes the group line to the
      // display. Action 5 then executes the price-shift key on the UI thread.
      publishProgress(2,CustDetail,CustCardDtl);

      publishProgress(5,GroupData);
    }

    // Discount group, applied whether or not the card has an account group.
    if(!CustCard.DiscountGroup.trim().isEmpty())
    {
      EDetailReg CustDetail = new EDetailReg() ;
      LogCat.LogCust("CustCard.DiscountGroup");
      IsPreFunktion = true ;
      HasAnyFunktion = true;
      if(RegMode.GetRegStatus()!=RegMode.REGBUSY)
      {
        HasAnyFunktion = false ;
      }
      EBCD GroupID = new EBCD();
      GroupID.fromFormatedString(CustCard.DiscountGroup.getBytes());
      GroupData = new CustomerGroupDB().GetGroupByID(GroupID.GetDigitData(14, 3));
      // The group ID is kept in a static field, so it outlives this task.
      FinalizeKey.CustCardGroup = GroupData.ID ;

      // Marks the register status and the current index as discounted before the detail is posted.
      RegStatus.getInstance().SetStatus(16777216);
      CurrentReg.getInstance().GetCurrentIndex().Status.SetDiscountSTS() ;

      CustDetail.DtlType = DTLTYPE.CUSTCARDDISCOUNT_TYPE;
      CustDetail.ItemName = GroupData.Name;
      CustDetail.FunctionCode = FuncCode.FC_CUSTOMER ;
      CustDetail.RndCode = InquiryTable.InquiryKey.GetFuncRecordNo()  ;
      CustDetail.PGM.SetEBCD(GroupData.PGM);
      CustDetail.LinkFuncCode  = GroupData.ID   ;

      publishProgress(2,CustDetail,CustCardDtl);

      // Action 4 shows the group name in the keypad entry area.
      publishProgress(4,CustDetail);
    }

    // Points can only be booked into a running registration. On an idle register the card is
    // removed and processing stops here.
    if(!CustCard.PointsGroup.trim().isEmpty())
    {
      EDetailReg CustDetail = new EDetailReg() ;
      LogCat.LogCust("CustCard.PointsGroup");
      if(RegMode.GetRegStatus()!=RegMode.REGBUSY)
      {
        if(IsPreFunktion)
        {
          publishProgress(1,0);
        }else{
          publishProgress(1,ErrorNo.ERR_WRONGMODE);
        }
        publishProgress(0,Guidance.REC_CARD_REMOVE);
        new CustomerCard().RemoveCard();
        publishProgress(0,0);
        MainActivity.DontReact = false ;
        return null ;
      }
      HasAnyFunktion = true;
      GroupData = new CustomerGroupDB().GetGroupByName(CustCard.PointsGroup.trim());
      EBCD Points = new EBCD() ;
      CustDetail.DtlType = DTLTYPE.CUSTCARDPOINTS_TYPE;
      CustDetail.ItemName = CustCard.PointsGroup.trim();
      CustDetail.FunctionCode = FuncCode.FC_CUSTOMER ;
      CustDetail.RndCode = InquiryTable.InquiryKey.GetFuncRecordNo()  ;
      CustDetail.PGM.SetEBCD(GroupData.PGM);
      // Entry holds the points earned now, Quantity the balance read from the card, and Amount
      // their sum, which is written back. For example, 12 earned on a card holding 30 writes 42.
      Points.SetEBCD(UpdatePointsValue(GroupData)) ;
      CustDetail.Entry.SetEBCD(Points);
      CustDetail.Quantity.SetEBCD(CustCard.PointsValue);
      Points.Add(CustCard.PointsValue);
      CustDetail.Amount.SetEBCD(Points);
      LogCat.LogCust(CustCard.PointsGroup + " " +Points.toFormatedString(10));
      publishProgress(0,Guidance.REC_CARD_WRITE);
      // The write result replaces the status. On failure the points line is neither journaled nor
      // shown.
      CustCard.Status = new CustomerCard().WriteValue2CustCard(GroupData.TYPE.GetInt(),GroupData.ID,Points);
      if(CustCard.Status !=0)
      {
        publishProgress(1,CustCard.Status);
      }else{
        publishProgress(2, CustDetail, CustCardDtl);
        // The next register table is set only after a successful write.
        RegTable.SetNextRegTable(4);
      }
    }

    if(!CustCard.BonusGroup.trim().isEmpty())
    {
      EDetailReg CustDetail = new EDetailReg();
      LogCat.LogCust("CustCard.BonusGroup");
      GroupData = new CustomerGroupDB().GetGroupByName(CustCard.BonusGroup.trim());
      // When the card's bonus balance has reached the group's AllRate and the inquiry is not
      // suppressed, processing stops with ERR_CUSTCARD_BONUS and leaves the card in place. The
      // card data is copied into InquiryTable so the inquiry can continue from it.
      if((CustCard.BonusValue.GetCompareResult(GroupData.AllRate)>=0) && !BonusInquiryTable.NoBonusInquiry)
      {
        publishProgress(0,0);
        publishProgress(6,ErrorNo.ERR_CUSTCARD_BONUS);
        MainActivity.DontReact = false ;
        InquiryTable.CustCard.Copy(CustCard);
        return null;
      }
      if(RegMode.GetRegStatus()!=RegMode.REGBUSY)
      {
        if(IsPreFunktion)
        {
          publishProgress(1,0);
        }else{
          publishProgress(1,ErrorNo.ERR_WRONGMODE);
        }
        publishProgress(0,Guidance.REC_CARD_REMOVE);
        new CustomerCard().RemoveCard();
        publishProgress(0,0);
        MainActivity.DontReact = false ;
        return null ;
      }
      HasAnyFunktion = true;
      EBCD Points = new EBCD() ;
      CustDetail.DtlType = DTLTYPE.CUSTCARDBONUS_TYPE;
      CustDetail.ItemName = GroupData.Name.trim();
      CustDetail.FunctionCode = FuncCode.FC_CUSTOMER ;
      CustDetail.RndCode = InquiryTable.InquiryKey.GetFuncRecordNo()  ;
      CustDetail.PGM.SetEBCD(GroupData.PGM);
      // Counts units of bonus items rather than money. A count of zero writes nothing and reports
      // the current status, which is zero unless an earlier write failed.
      Points.SetEBCD(UpdateBonusValue(GroupData)) ;
      if(!Points.IsZero())
      {
        CustDetail.Entry.SetEBCD(Points);
        CustDetail.Quantity.SetEBCD(CustCard.BonusValue);
        Points.Add(CustCard.BonusValue);
        CustDetail.Amount.SetEBCD(Points);
        LogCat.LogCust(CustCard.BonusGroup + " " +Points.toFormatedString(10));
        publishProgress(0,Guidance.REC_CARD_WRITE);
        if(!CustDetail.Entry.IsZero())
        {
          CustCard.Status = new CustomerCard().WriteValue2CustCard(GroupData.TYPE.GetInt(), GroupData.ID, Points);
        }
        if(CustCard.Status !=0)
        {
          publishProgress(1,CustCard.Status);
        }else{
          publishProgress(2, CustDetail, CustCardDtl);
          publishProgress(4, CustDetail, CustCardDtl);
        }
      }else{
        publishProgress(1,CustCard.Status);
      }
      // Re-arms the bonus inquiry, so suppressing it applies to one card read only.
      BonusInquiryTable.NoBonusInquiry = false ;
    }

    // Prepaid group. It is only checked when another group action has run in a busy registration.
    // A nonzero prepaid value then raises ERR_CUSTCARD_PAIMENT and returns without removing the
    // card.
    if(!CustCard.PrePaidGroup.trim().isEmpty() && CustCard.AccountGroup.trim().isEmpty())
    {
      LogCat.LogCust("CustCard.PrePaidGroup");
      if(RegMode.GetRegStatus()!=RegMode.REGBUSY)
      {
        if(IsPreFunktion)
        {
          publishProgress(1,0);
        }else{
          publishProgress(1,ErrorNo.ERR_WRONGMODE);
        }
        publishProgress(0,Guidance.REC_CARD_REMOVE);
        new CustomerCard().RemoveCard();
        publishProgress(0,0);
        MainActivity.DontReact = false ;
        return null ;
      }
      if(HasAnyFunktion)
      {
        publishProgress(0,0);
        if(CustCard.Status !=0)
        {
          publishProgress(1,CustCard.Status);
        }else{
          if(!CustCard.PrePaidValue.IsZero())
          {
            publishProgress(3, ErrorNo.ERR_CUSTCARD_PAIMENT);
            MainActivity.DontReact = false ;
            return null ;
          }
        }
      }
    }

    // Account group. A customer record for the card's number is required, otherwise processing
    // stops with ERR_WRONGMODE.
    if(!CustCard.AccountGroup.trim().isEmpty())
    {
      CustomerDB.CustomerData CustData = new CustomerDB().GetCustomerByNumber(CustCard.CustomerNo) ;
      if(CustData.DBRecNo<=0)
      {
        publishProgress(1,ErrorNo.ERR_WRONGMODE);
        MainActivity.DontReact = false ;
        return null ;
      }
      EBCD CustNo = new EBCD();
      CustNo.fromFormatedString(CustCard.CustomerNo.getBytes()) ;
      // At the start of a registration, the group's price shift is applied and a check is opened
      // with the customer number through action 7.
      if(RegMode.GetRegStatus()==RegMode.REGSTART)
      {
        EDetailReg CustDetail = new EDetailReg() ;
        LogCat.LogCust("CustCard.PrcSftAccount");
        EBCD GroupID = new EBCD();
        GroupID.fromFormatedString(CustCard.AccountGroup.getBytes());
        GroupData = new CustomerGroupDB().GetGroupByID(GroupID.GetDigitData(14, 3));
        CustDetail.DtlType = DTLTYPE.CUSTCARDPRCSFT_TYPE;
        CustDetail.ItemName = GroupData.Name.trim();
        CustDetail.FunctionCode = FuncCode.FC_CUSTOMER ;
        CustDetail.RndCode = InquiryTable.InquiryKey.GetFuncRecordNo()  ;
        CustDetail.PGM.SetEBCD(GroupData.PGM);
        CustGroupPGM KeyPGM          = new CustGroupPGM() ;
        KeyPGM.ReadPGM(GroupData.PGM) ;
        CustDetail.PriceSft          = KeyPGM.GetPrcSftLvl() ;

        publishProgress(2, CustDetail, CustCardDtl);

        publishProgress(5, GroupData);

        publishProgress(7,CustNo,CustCard.CustomerNo,CustCard.CustName);
      }else {
        EDetailReg CustDetail = new EDetailReg();
        LogCat.LogCust("CustCard.PrcSftAccount");
        EBCD GroupID = new EBCD();
        GroupID.fromFormatedString(CustCard.AccountGroup.getBytes());
        GroupData = new CustomerGroupDB().GetGroupByID(GroupID.GetDigitData(14, 3));
        CustDetail.DtlType      = DTLTYPE.CUSTCARDPRCSFT_TYPE;
        CustDetail.ItemName     = GroupData.Name.trim();
        CustDetail.FunctionCode = FuncCode.FC_CUSTOMER;
        CustDetail.RndCode      = InquiryTable.InquiryKey.GetFuncRecordNo();
        CustDetail.PGM.SetEBCD(GroupData.PGM);
        CustGroupPGM KeyPGM    = new CustGroupPGM();
        KeyPGM.ReadPGM(GroupData.PGM);
        CustDetail.PriceSft    = KeyPGM.GetPrcSftLvl();

        publishProgress(2, CustDetail, CustCardDtl);

        publishProgress(5, GroupData);

        // During a registration, a nonzero group limit caps the customer's stored amount plus the
        // current transaction total. For example, 80 stored plus 30 open against a limit of 100
        // gives 110, which sets ERR_CUSTGROUP_MAXVALUE.
        if (!GroupData.Limit.IsZero()) {
          EBCD CurMaxValue = new EBCD();
          CurMaxValue.Add(CustData.Amount);
          CurMaxValue.Add(CurrentReg.getInstance().GetCurrentIndex().TLAmount);
          if(CurMaxValue.IsGreaterOrSame(GroupData.Limit))
          {
            CustCard.Status = ErrorNo.ERR_CUSTGROUP_MAXVALUE;
          }
        }
        // Only within the limit does action 10 store the scanned invoice for this customer.
        if(CustCard.Status ==0)
        {
          publishProgress(10,CustNo);
        }
      }
      // After an account group the card is removed at the end unless a status was set.
      HasAnyFunktion = false ;
      IsPreFunktion = true ;
    }

    // Final outcome: a nonzero status is reported. Otherwise the card is removed if any action was
    // taken, and a card with no usable group gets ERR_CUSTGROUP_INVALID.
    publishProgress(0,0);
    if(CustCard.Status !=0)
    {
      publishProgress(1,CustCard.Status);
    }else{
      if(HasAnyFunktion || IsPreFunktion)
      {
        publishProgress(0,Guidance.REC_CARD_REMOVE);
        new CustomerCard().RemoveCard();
        publishProgress(0,0);
      }else{
        publishProgress(1,ErrorNo.ERR_CUSTGROUP_INVALID);
      }
    }
    MainActivity.DontReact = false ;
    return null;
  }

  // values[0] selects the UI action, the following values are its arguments
  @Override
  protected void onProgressUpdate(Object... values)
  {
    // Each update first clears any guidance box, so a new message replaces the old one and action
    // 0 with 0 just clears it.
    super.onProgressUpdate(values) ;
    Guidance.getInstance().ClearGuidanceMSGBox();

    if(((Integer)values[0])==0)
    {
      if( ((Integer)values[1])>0)
      {
        Guidance.getInstance().CreateGuidanceMSGBox((Integer) values[1], MainActivity.getMainContext(), MainActivity.getMainLayout());
      }
    }

    // Clears the error display, then runs the post-entry step with the given number, which is 0 on
    // the success paths.
    if(((Integer)values[0])==1)
    {
      ErrorGuide  ErrGuide = new ErrorGuide(MainActivity.getMainContext(),MainActivity.getMainLayout()) ;
      ErrGuide.ClearError();
      RegTable.ExecutePostEntry((Integer)values[1]);
    }

    // Journal order matters: the card information line (values[2]) is saved before the group line
    // (values[1]). Only the group line is written to the display.
    if(((Integer)values[0])==2)
    {
      JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), (EDetailReg)values[2]);
      JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), (EDetailReg)values[1]);
      new CustomerNoKey().WriteDisplay((EDetailReg) values[1],false);
      RegTable.ExecutePostEntry(0) ;
    }

    // The next register status is set before the error is raised; action 6 does the same with a
    // different status.
    if(((Integer)values[0])==3)
    {
      RegTable.SetNextRegStatus(562);
      MainActivity.ErrorGuide.CreateError((Integer)values[1]);
    }

    if(((Integer)values[0])==4)
    {
      EDetailReg Detail = (EDetailReg)values[1];
      MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringForKeyPad(Detail.ItemName));
    }

    if(((Integer)values[0])==5)
    {
      UpdatePrcSftValue((CustomerGroupDB.CustGroupData)values[1]);
    }

    if(((Integer)values[0])==6)
    {
      RegTable.SetNextRegStatus(563);
      MainActivity.ErrorGuide.CreateError((Integer) values[1]);
    }

    // Opens the check automatically with the given number, then stores customer number and name in
    // the current index. The head area changes only for a non-blank name.
    if(((Integer)values[0])==7)
    {
      new CheckKey().AutoCheckKey((EBCD)values[1]);
      RegTable.SetNextRegStatus(3);
      CurrentReg.getInstance().GetCurrentIndex().CustNumber = (String)values[2];
      CurrentReg.getInstance().GetCurrentIndex().CheckName = values[3].toString().trim() ;
      if(!CurrentReg.getInstance().GetCurrentIndex().CheckName.trim().isEmpty()){
        MainActivity.MainDisp.DisplayHeadArea(CurrentReg.getInstance().GetCurrentIndex().CheckName.trim());
      }
    }

    // Loads the customer number into the ten-key as if it had been typed, runs the account key,
    // and clears the ten-key. Of the key's results, only ERR_CUSTOMER_ACCOUNT is shown.
    if(((Integer)values[0])==8)
    {
      EBCD CustNo = new EBCD();
      String sCustNo = (String)values[1] ;
      CustNo.fromFormatedString(sCustNo.getBytes()) ;
      MainActivity.KeyPad.SetTenkey(CustNo,false);
      int ret =new CustAccountKey().ExecuteKey((KeyButton)values[2]) ;
      MainActivity.KeyPad.ClearTenkeyData(true);
      if(ret==ErrorNo.ERR_CUSTOMER_ACCOUNT)
      {
        MainActivity.ErrorGuide.CreateError(ErrorNo.ERR_CUSTOMER_ACCOUNT);
      }
    }

    // A positive result from storing the invoice is shown as an error number.
    if(((Integer)values[0])==10)
    {
      int ret =new CustTblTrsKey().StoreScanInvoice((EBCD)values[1],false) ;
      if(ret>0)
      {
        MainActivity.ErrorGuide.CreateError(ret);
      }
    }
  }

  /**
   * Computes the points earned by the item lines on the main display. A group without a database
   * record earns zero.
   */
  public EBCD UpdatePointsValue(CustomerGroupDB.CustGroupData GroupData)
  {
    EBCD                    Points = new EBCD() ;
    EBCD                    Amount = new EBCD() ;
    EBCD                    SiSt1Amount = new EBCD() ;
    EBCD                    SiSt2Amount = new EBCD() ;
    EBCD                    SiSt3Amount = new EBCD() ;
    EBCD                    SiSt4Amount = new EBCD() ;
    EBCD                    SiSt5Amount = new EBCD() ;
    EBCD                    SiSt6Amount = new EBCD() ;
    EBCD                    SiSt7Amount = new EBCD() ;
    EBCD                    SiSt8Amount = new EBCD() ;
    EBCD                    SiSt9Amount = new EBCD() ;
    List<EDetailReg>        AllDetail ;

    if(GroupData.DBRecNo==0) return Points ;

    CustGroupPGM            KeyGroup = new CustGroupPGM() ;

    AllDetail = new ArrayList<EDetailReg>();
    AllDetail.addAll(MainActivity.MainDisp.GetDetailData());

    KeyGroup.ReadPGM(GroupData.PGM);

    // A line already marked as point-calculated is skipped, and each line counted is marked. A
    // points line on the display clears all sums, so only items after the last points line
    // contribute.
    for(EDetailReg Detail:AllDetail)
    {
      ItemDataPGM ItemPGM = new ItemDataPGM() ;
      ItemPGM.ReadPGM(Detail);
      if(DTLTYPE.IsItemDtlType(Detail.DtlType))
      {
        if(Detail.Status.IsPointsCalc()) continue ;
        Detail.Status.SetPointsCalc();
        Amount.Add(Detail.Amount);
        // An item in selective group n is added both to the overall sum and to that group's sum,
        // so it earns AllRate plus RATE_n.
        if(ItemPGM.IsSelectiveItem(1)) SiSt1Amount.Add(Detail.Amount);
        if(ItemPGM.IsSelectiveItem(2)) SiSt2Amount.Add(Detail.Amount);
        if(ItemPGM.IsSelectiveItem(3)) SiSt3Amount.Add(Detail.Amount);
        if(ItemPGM.IsSelectiveItem(4)) SiSt4Amount.Add(Detail.Amount);
        if(ItemPGM.IsSelectiveItem(5)) SiSt5Amount.Add(Detail.Amount);
        if(ItemPGM.IsSelectiveItem(6)) SiSt6Amount.Add(Detail.Amount);
        if(ItemPGM.IsSelectiveItem(7)) SiSt7Amount.Add(Detail.Amount);
        if(ItemPGM.IsSelectiveItem(8)) SiSt8Amount.Add(Detail.Amount);
        if(ItemPGM.IsSelectiveItem(9)) SiSt9Amount.Add(Detail.Amount);
      }else{
        if(Detail.DtlType==DTLTYPE.CUSTCARDPOINTS_TYPE)
        {
          Amount.Clear();
          SiSt1Amount.Clear();
          SiSt2Amount.Clear();
          SiSt3Amount.Clear();
          SiSt4Amount.Clear();
          SiSt5Amount.Clear();
          SiSt6Amount.Clear();
          SiSt7Amount.Clear();
          SiSt8Amount.Clear();
          SiSt9Amount.Clear();
        }
      }
    }

    // Drops the decimal point so that the digits can be rounded by hand. If the amounts carry two
    // decimals, 12.49 becomes 1249.
    Amount.SetDpCt(0);
    SiSt1Amount.SetDpCt(0);
    SiSt2Amount.SetDpCt(0);
    SiSt3Amount.SetDpCt(0);
    SiSt4Amount.SetDpCt(0);
    SiSt5Amount.SetDpCt(0);
    SiSt6Amount.SetDpCt(0);
    SiSt7Amount.SetDpCt(0);
    SiSt8Amount.SetDpCt(0);
    SiSt9Amount.SetDpCt(0);

    // With rounding mode 2, 50 is added before two digits are shifted off, which rounds half up:
    // 1249 gives 12 and 1250 gives 13. Any other mode truncates to 12.
    if(KeyGroup.GetPointRounding()!=0)
    {
      if(KeyGroup.GetPointRounding()==2)
      {
        Amount.Add(50) ;
        SiSt1Amount.Add(50) ;
        SiSt2Amount.Add(50) ;
        SiSt3Amount.Add(50) ;
        SiSt4Amount.Add(50) ;
        SiSt5Amount.Add(50) ;
        SiSt6Amount.Add(50) ;
        SiSt7Amount.Add(50) ;
        SiSt8Amount.Add(50) ;
        SiSt9Amount.Add(50) ;
      }
    }
    Amount.ShiftRigth(2);
    SiSt1Amount.ShiftRigth(2);
    SiSt2Amount.ShiftRigth(2);
    SiSt3Amount.ShiftRigth(2);
    SiSt4Amount.ShiftRigth(2);
    SiSt5Amount.ShiftRigth(2);
    SiSt6Amount.ShiftRigth(2);
    SiSt7Amount.ShiftRigth(2);
    SiSt8Amount.ShiftRigth(2);
    SiSt9Amount.ShiftRigth(2);

    // The whole-unit sums are multiplied by their rates and added into the returned points.
    Amount.Mul(GroupData.AllRate);
    Points.Add(Amount);

    SiSt1Amount.Mul(GroupData.RATE_1);
    Points.Add(SiSt1Amount);
    SiSt2Amount.Mul(GroupData.RATE_2);
    Points.Add(SiSt2Amount);
    SiSt3Amount.Mul(GroupData.RATE_3);
    Points.Add(SiSt3Amount);
    SiSt4Amount.Mul(GroupData.RATE_4);
    Points.Add(SiSt4Amount);
    SiSt5Amount.Mul(GroupData.RATE_5);
    Points.Add(SiSt5Amount);
    SiSt6Amount.Mul(GroupData.RATE_6);
    Points.Add(SiSt6Amount);
    SiSt7Amount.Mul(GroupData.RATE_7);
    Points.Add(SiSt7Amount);
    SiSt8Amount.Mul(GroupData.RATE_8);
    Points.Add(SiSt8Amount);
    SiSt9Amount.Mul(GroupData.RATE_9);
    Points.Add(SiSt9Amount);

    return Points ;
  }

  /**
   * Applies a group's price level through the price-shift key. Nothing happens when the group has
   * no record or its level is not above zero. It also needs function record "1" of FC_PRICESIFT.
   */
  public void UpdatePrcSftValue(CustomerGroupDB.CustGroupData GroupData)
  {
    KeyButton PrcSftKey ;
    if(GroupData.DBRecNo==0)  return ;
    CustGroupPGM            KeyPGM = new CustGroupPGM() ;
    KeyPGM.ReadPGM(GroupData.PGM);
    if(KeyPGM.GetPrcSftLvl()<=0)
    {
      return ;
    }
    FunctionDB.FuncPGMData  FuncData ;
    FunctionDB              FuncDB = new FunctionDB(MainActivity.getMainContext());
    FuncData = new FunctionDB.FuncPGMData() ;
    FuncData = FuncDB.GetFunctionKey(FuncCode.FC_PRICESIFT,"1") ;
    if(FuncData.DBRecNo>0)
    {
      PrcSftKey = new KeyButton(MainActivity.getMainContext());
      SftPrcKeyPGM  SftPGM = new SftPrcKeyPGM() ;
      EBCD SftKeyPGM = new EBCD();
      SftPGM.ReadPGM(SftKeyPGM);

      // The key program takes its flags from the group: the only-price-shift-items setting, the
      // level, and price-shift finalize set to true.
      SftPGM.SetOnlyPriceSftItems(KeyPGM.IsOnlyPriceSftItems());
      SftPGM.SetSftLevel(KeyPGM.GetPrcSftLvl());
      SftPGM.SetPriceSftFinalize(true);

      PrcSftKey.SetFuncPGM(SftPGM.KeyPGM);
      PrcSftKey.SetKeyString(FuncData.ItemText);
      PrcSftKey.SetFuncRecordNo(FuncData.FunctionID.trim());
      // After the key has run, the displayed item lines are repriced at the group's level, with
      // color 0, which leaves the color untranslated.
      PriceSftKey.getInstance().ExecuteKey(PrcSftKey);
      UpdatePrcSft(KeyPGM.GetPrcSftLvl(),0);
    }
  }


  /**
   * Reprices the item lines on the display to PrcLevel. It does nothing at the start of a
   * registration, when no lines exist yet.
   */
  public static void UpdatePrcSft(int PrcLevel,int NewColor)
  {
    if(RegMode.GetRegStatus()==RegMode.REGSTART) return ;

    List<RegView>             AllDetail ;

    AllDetail = new ArrayList<RegView>();
    AllDetail.addAll(MainActivity.MainDisp.GetNewRegViewData());
    ItemDB PluDB = new ItemDB() ;
    EIndexReg MyIndex = CurrentReg.getInstance().GetCurrentIndex() ;
    CalFileContext.CalContext MyContext = CalFileContext.getInstance().GetCurrentContext() ;
    for(RegView NewView:AllDetail) {
      if (DTLTYPE.IsItemDtlType(NewView.DetailItem.DtlType)) {
        LogCat.LogCust("PrcSftDtl " + NewView.DetailItem.ItemName);
        // Lines that already carry a discount, reduced price, house bonus, no-discount or
        // later-price mark, or are discount-closed, or already have a price level above 1, keep
        // their price. Old lines also keep it unless HasSwissLicence is set.
        if (NewView.DetailItem.Status.IsDiscountSTS() ||
                NewView.DetailItem.Status.IsRedPriceSTS() ||
                NewView.DetailItem.Status.IsHouseBonSTS() ||
                NewView.DetailItem.Status.IsNoDiscPriceItem() ||
                NewView.DetailItem.Status.IsLaterPriceItem() ||
                (new ItemKey(NewView.DetailItem).IsDiscountClosedItem()) ||
                (!MainActivity.HasSwissLicence && NewView.IsOldDtl) ||
                 NewView.DetailItem.PriceSft>1
                ) continue;
        EDetailReg ChgDetail = new EDetailReg() ;
        ItemDataPGM OrgPGM = new ItemDataPGM() ;
        OrgPGM.ReadPGM(NewView.DetailItem.PGM);
        if(OrgPGM.IsMinusPrice()  || OrgPGM.IsFreePriceEntry()) continue ;

        ItemDB.ItemPGMData ItemData ;
        // Only items with a record at the requested level are repriced and redrawn. Lines with
        // minus price or free price entry were already skipped above.
        ItemData = PluDB.GetItemByRandomCode(NewView.DetailItem.RndCode,PrcLevel);
        if (ItemData.DBRecNo != 0) {
          // A copy of the line before the change, used below to reverse its effect on the totals
          // and in the journal.
          ChgDetail.CopySrcDetail(NewView.DetailItem);

          FuncKeyTable.DtlKeyTbl DtlKey = FuncKeyTable.getInstance().GetFunction(NewView.DetailItem.DtlType);
          if(DtlKey!=null)
          {
            FuncKey ScreenItem = FuncKeyTable.getInstance().GetFuncInstance(DtlKey.KeyClass);
            if(ScreenItem!=null)
            {
              ItemDataPGM DataPGM = new ItemDataPGM() ;
              DataPGM.ReadPGM(ItemData.ItemPGM);
              // Lines not yet stored are also skipped when the new item is closed, has a minus
              // price, or fails the stock check for the line's quantity.
              if(!NewView.IsOldDtl)
              {
                if(DataPGM.IsClosedItem()) continue;
                if(DataPGM.IsMinusPrice()) continue;
                int StockError = StockControl.getInstance().ItemHasEnoughStock(ItemData, NewView.DetailItem.Quantity, RegStatus.getInstance().IsStatus(4), false,DataPGM.IsMinusStockItem());
                if(StockError>0) continue ;
              }
              // Amount is price times quantity, computed with one extra digit: 5 is added to that
              // digit and it is shifted off, which rounds half up at the last kept digit. The
              // result is then set to the amount precision.
              NewView.DetailItem.Price.SetEBCD(ItemData.Price);
              NewView.DetailItem.Amount.SetEBCD(ItemData.Price);
              NewView.DetailItem.Amount.SetDpCt(2);
              NewView.DetailItem.Amount.ShiftLeft(1);
              NewView.DetailItem.Amount.Mul(NewView.DetailItem.Quantity);
              NewView.DetailItem.Amount.Add(5);
              NewView.DetailItem.Amount.ShiftRigth(1);
              NewView.DetailItem.Amount.SetDpCt(EBCD.GetAmtDpCt());
              NewView.DetailItem.PriceSft = PrcLevel;
              // The shifted key's name is linked to the line when the price level is to be printed
              // on orders or on receipts.
              if(PriceSftKey.getInstance().PrintOnOrder())
              {
                NewView.DetailItem.PrcLvlLink = PriceSftKey.getInstance().GetKeyName();
                NewView.DetailItem.Status.SetPrintOrderPrcLVL();
              }
              if(PriceSftKey.getInstance().PrintOnRct())
              {
                NewView.DetailItem.PrcLvlLink = PriceSftKey.getInstance().GetKeyName();
                NewView.DetailItem.Status.SetPrintRctPrcLVL();
              }
              // Only lines not yet stored take over the new item's program, department and
              // subdepartment links and order data.
              if(!NewView.IsOldDtl)
              {
                NewView.DetailItem.PGM.SetEBCD(ItemData.ItemPGM);
                NewView.DetailItem.DepartmenLink = ItemData.DeptLink;
                NewView.DetailItem.SubdeptLink = new AddItemDB().GetItemByRandomCode(NewView.DetailItem.RndCode,PrcLevel).SubdeptLink;

                // Items that follow their department copy order data from the department, but the
                // item's single-ticket count is kept.
                if (DataPGM.IsItemFollowsDepartment()) {
                  int Save = ItemData.NumOfSingleBon.GetInt() ;
                  ItemDB.ItemPGMData DeptData = new DepartmentDB().GetDeptByName(ItemData.DeptLink);
                  NewView.DetailItem.CopyOrder(DeptData);
                  NewView.DetailItem.GroupLink = DeptData.GroupLink;
                  NewView.DetailItem.NumOfSingleBon = Save ;
                  DataPGM.ReadPGM(NewView.DetailItem);
                  NewView.DetailItem.PGM.SetEBCD(DataPGM.SetDeptItemPGM());
                } else {
                  NewView.DetailItem.GroupLink = ItemData.GroupLink;
                  NewView.DetailItem.CopyOrder(ItemData);
                }
              }
              NewView.SetDispData(ScreenItem.DisplayWrite(NewView.DetailItem));
              // The index is first recalculated in reverse with the unchanged copy and then
              // forward with the new line, which swaps the old value for the new one. CalReverse
              // must be reset in between, or the new line would be subtracted too.
              MyContext.CalReverse = true ;
              ScreenItem.CalculateIndex(ChgDetail,MyIndex,MyContext);
              MyContext.CalReverse = false ;
              ScreenItem.CalculateIndex(NewView.DetailItem,MyIndex,MyContext);

              // The journal gets a voided, negated copy of the old line followed by the new line,
              // so the stored history nets to the change.
              ChgDetail.Status.SetVoidSTS();
              ChgDetail.Quantity.ChangeSign();
              ChgDetail.Amount.ChangeSign();
              ChgDetail.Price.ChangeSign();
              JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(),ChgDetail);
              JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), NewView.DetailItem);
            }
          }
          // A color above zero is translated through ColorAdapter before the line is redrawn.
          if (NewColor > 0) {
            NewColor = new ColorAdapter(MainActivity.getMainContext()).GetColor(NewColor);
          }
          MainDisplay.UpdateMainDisplay(NewView,NewColor);
        }
      }
    }

    // After all lines, the balance display is updated and the subtotal key runs automatically.
    MainActivity.InfoDisp.UpdateBalance(CurrentReg.getInstance().GetCurrentIndex().STAmount);
    new SubTotalKey().ExecuteAutoKey();
  }

  /**
   * Counts units, not money, for the bonus: the absolute quantity of each main line that is not a
   * house bonus, once for each bonus group n from 1 to 9 that the line's item belongs to. A
   * quantity of -2 counts 2. A bonus line on the display resets the count, so only lines after the
   * last bonus line count.
   */
  private EBCD UpdateBonusValue(CustomerGroupDB.CustGroupData GroupData)
  {
    EBCD                  Points = new EBCD() ;
    List<EDetailReg>      AllDetail ;

    AllDetail = new ArrayList<EDetailReg>();
    AllDetail.addAll(MainActivity.MainDisp.GetDetailData());

    ItemDataPGM   ItemPGM  ;
    CustGroupPGM  CustPGM  ;
    ItemPGM = new ItemDataPGM();
    CustPGM = new CustGroupPGM();
    CustPGM.ReadPGM(GroupData.PGM);

    for(EDetailReg ItemDtl:AllDetail)
    {
      if(ItemDtl.DtlType==DTLTYPE.CUSTCARDBONUS_TYPE)
      {
        Points.Clear();
      }
      if(!DTLTYPE.IsMainDtlType(ItemDtl.DtlType)) continue ;
      if(ItemDtl.Status.IsHouseBonSTS()) continue ;
      ItemPGM.ReadPGM(ItemDtl);

      for(int n=1;n<=9;n++)
      {
        if(CustPGM.IsBounusItem(n))
        {
          if(ItemPGM.IsSelectiveItem(n))
          {
            LogCat.LogCust("UpdateBonusValue " + ItemDtl.ItemName + " " + n);
            ItemDtl.Quantity.GetAbsoluteInt();
            Points.Add(ItemDtl.Quantity.GetAbsoluteInt());
          }
        }
      }
    }

    return Points ;
  }

  /**
   * Applies a card's price-shift group directly on the calling thread, resolving the group the
   * same way as doInBackground. Levels below 2 stop before anything is journaled. Otherwise it
   * journals the card line and then the group line, shows the group line, and runs
   * UpdatePrcSftValue.
   */
  public void AutoUpdatePrcSft(CustomerElatecCard.CardInfo CustCard)
  {
    EDetailReg CustDetail = new EDetailReg() ;
    LogCat.LogCust("CustCard.PrcSftGroup");
    CustomerGroupDB.CustGroupData GroupData = new CustomerGroupDB.CustGroupData() ;
    EDetailReg CustCardDtl = new EDetailReg() ;
    CustGroupPGM GroupPGM        = new CustGroupPGM();

    CustCardDtl.DtlType          = DTLTYPE.CUSTCARDINFO_TYPE ;
    CustCardDtl.ItemName         = CustCard.CustName.trim() ;
    CustCardDtl.FunctionCode     = FuncCode.FC_CUSTOMER ;
    CustCardDtl.RndCode          = CustCard.CustomerNo ;
    CustCardDtl.LinkRndCode      = CustCard.CardSerialNo ;


    if(CustCard.PrcSftGroup.trim().equals("Legic"))
    {
      GroupData.DBRecNo          = 1 ;
      GroupPGM.ReadPGM(GroupData.PGM) ;
      GroupPGM.SetPrcSftLvl(CustCard.PrcSftLevel);
      GroupData.PGM.SetEBCD(GroupPGM.GetPGMData());
    }else {
      EBCD GroupID = new EBCD();
      GroupID.fromFormatedString(CustCard.PrcSftGroup.getBytes());
      GroupData = new CustomerGroupDB().GetGroupByID(GroupID.GetDigitData(14, 3));
    }
    CustDetail.DtlType           = DTLTYPE.CUSTCARDPRCSFT_TYPE;
    CustDetail.ItemName          = GroupData.Name.trim();
    CustDetail.FunctionCode      = FuncCode.FC_CUSTOMER ;
    CustDetail.RndCode           = InquiryTable.InquiryKey.GetFuncRecordNo() ;
    CustDetail.PGM.SetEBCD(GroupData.PGM);

    // The program is read again here because for the fixed group text it was rewritten with the
    // card's level.
    GroupPGM.ReadPGM(GroupData.PGM) ;
    if(GroupPGM.GetPrcSftLvl()<2)
    {
      return;
    }
    CustDetail.PriceSft          = GroupPGM.GetPrcSftLvl() ;

    JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(),CustCardDtl);
    JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(),CustDetail);
    new CustomerNoKey().WriteDisplay(CustDetail,false);

    UpdatePrcSftValue(GroupData);
  }

}
