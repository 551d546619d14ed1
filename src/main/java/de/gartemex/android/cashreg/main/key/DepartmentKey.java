/*
 * Registers a department sale from a key press and later renders and books the stored line.
 * ExecuteKey checks the keypad and register state, then works out price, quantity and rounded
 * amount. It applies the sign and status changes, adds the line to the current index and sends it
 * to the screen, customer display, journal memo and, when configured, the order printer. The Write
 * and Display methods turn a stored detail into lines for the screen, receipt, journal and kitchen
 * order. CalculateFile posts the detail into the report files. Several methods call ReadPGM first,
 * because inherited flags such as tax status and free-price entry are read from whatever program
 * was loaded last.
 */
package de.gartemex.android.cashreg.main.key;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.calfiles.CalFileData;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.ProvisionDB;
import de.gartemex.android.cashreg.device.CustomerDisplay;
import de.gartemex.android.cashreg.device.Pax.PaxInternalDisplay;
import de.gartemex.android.cashreg.library.AddOrderPGM;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.RoundLibrary;
import de.gartemex.android.cashreg.library.TaxCalc;
import de.gartemex.android.cashreg.main.ClerkLocation;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegMode;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.pgm.DepartmentDataPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.print.Order;
import de.gartemex.android.cashreg.reporter.gui.ReceiptView;
import de.gartemex.android.cashreg.sepcheck.SepCheckMain;
import de.gartemex.android.cashreg.sepcheck.SepChkActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Inherits the department program flags filled by ReadPGM and implements FuncKey, so the register
 * can send both key presses and stored detail lines to one object.
 */
public class DepartmentKey extends DepartmentDataPGM implements FuncKey{

    CustomerDisplay CustDisplay =new CustomerDisplay();
    /**
     * Working values for the line being registered. ExecuteKey overwrites them on every press, and
     * the zero-price, minus-price and refund steps change Amount together with the detail so both
     * stay equal.
     */
    EBCD Amount = new EBCD();
    EBCD Quantity = new EBCD();
    EBCD Price = new EBCD();

    /**
     * Set only through SetFuncCode. ExecuteKey takes the function code from the clicked key
     * instead of this field.
     */
    int  FunctionCode = 0;

    public DepartmentKey(){   }

    /**
     * Seeds Amount and Quantity from a stored detail and loads its program, so the inherited
     * checks describe that line without any key press.
     */
    public DepartmentKey(EDetailReg ItemDtl){
       Amount.SetEBCD(ItemDtl.Amount);
       Quantity.SetEBCD(ItemDtl.Quantity);
       ReadPGM(ItemDtl);
    }

    @Override
    public void SetFuncCode(int FuncCode) {
         FunctionCode = FuncCode;
    }

    /**
     * Returns 0 when a line was registered. Returns -1 when the press only changed what the keypad
     * or item area shows. Returns an ErrorNo code when a check fails. The multiply and price
     * entries are cleared only after the quantity and maximum-value checks pass, so most rejected
     * presses leave the entry in place for correction.
     */
    @Override
    public int ExecuteKey(KeyButton ClickedKey) {
        // key with function code 11 pressed without any numeric or price entry
        boolean IsEntry = ClickedKey.GetFunctionCode() == FuncCode.FC_DEPT
                && MainActivity.KeyPad.PriceKeyData.GetPriceEntry().IsZero()
                && MainActivity.KeyPad.GetEntry().IsZero();

        // Loads the key's own program so IsFreePriceEntry describes this key. It is replaced
        // further down by the program of the database record.
        ReadPGM(ClickedKey.GetFuncPGM());

		boolean IsFreePrice =IsFreePriceEntry();
		// A fixed price means free-price entry is allowed and the key carries its own nonzero
		// price. Such a key bypasses the sign-on, table and empty-entry gate below.
		boolean IsFixedPrice=(IsFreePrice && !(ClickedKey.GetPrice().IsZero()));

        // Check if is Free App
        if (MainActivity.IsKlaRCashLiteApp) {
            // With both flags false, a typed number on a key without its own price returns
            // ERR_NOCLRENTRY, and a pending price entry is only echoed and not registered.
            IsFreePrice = false;
            IsFixedPrice =false;
        }

		// ordering is running
        if (FreeOrderEntryKey.IsDuringOrder) {
            // While a free order entry is running, the key only shows its text and nothing is
            // registered.
            MainActivity.KeyPad.DisplayEntryArea(ClickedKey.getText().toString());
            MainActivity.ItemDisp.ChangeItemArea(ClickedKey.GetKeyString().toString(), 0);
            return -1;
        }

		// Return if Numeric Entry with fixed price
		// ermöglichen das Aufbewaren der Eingabe in Numarsiche Entry mit Artikel die keine Free Price eingeschaltet hat
		// Available to keep entries in numeric entry with items that don't have a free price turned on
		if (!MainActivity.KeyPad.GetEntry().IsZero() && !IsFreePrice && ClickedKey.GetPrice().IsZero()) {
			// Hide Keyboard if needed
			if (GeneralSysPGM.getInstance().HoldNumKeyboard()) {
				MainActivity.KeyPad.ClearMobileKeypad();
			}
			// Applies only when a number was typed, free price is off and the key has no own
			// price. The typed number is left on the keypad and ERR_NOCLRENTRY is reported.
			MainActivity.ItemDisp.ChangeItemArea(ClickedKey.GetKeyString().toString(), 0);
			return ErrorNo.ERR_NOCLRENTRY;
		}

        // Return if Price Entry is running
        if (!MainActivity.KeyPad.PriceKeyData.GetPriceEntry().IsZero() && !IsFreePrice){
			// Hide Keyboard if needed
			if (GeneralSysPGM.getInstance().HoldNumKeyboard()) {
				MainActivity.KeyPad.ClearMobileKeypad();
			}
			// A price entry on a key that does not allow free price is only echoed. The price
			// entry is not cleared, so it can still be used with another key.
			MainActivity.KeyPad.DisplayEntryArea(ClickedKey.getText().toString());
			MainActivity.ItemDisp.ChangeItemArea(ClickedKey.GetKeyString().toString(), 0);
			return -1;
        }

      // Without a fixed price, nothing is registered when no clerk is signed on, a table is
      // compulsory, or an FC_DEPT key was pressed with neither a number nor a price entry. Ten-key
      // input on one of three compulsory tables returns that table's error. Otherwise the keypad
      // shows the running total or the key text and -1 is returned.
      if (!IsFixedPrice &&(!ClerkKey.getClerkPGM().IsSignedOn || RegTable.getInstance().IsTableCompulsory() || IsEntry)){
                        // Nummernschlüssel Bögen Auf Reg 500
          // Number key arcs on Reg 500
		  if ((MainActivity.KeyPad.GetTenKeyData().KeyCount > 0 &&
                 RegTable.getInstance().GetCurrentRegTbl() == RegTable.CHECKCOMPULSARYTBL)) {
              // 10 Button has special function arcs
              return ErrorNo.ERR_CHECK_COMPULSORY;
          }
          // Nummernschlüssel Sent-Aufträge auf 501
          // Number key sent orders to 501
		  if ((MainActivity.KeyPad.GetTenKeyData().KeyCount > 0 &&
                 RegTable.getInstance().GetCurrentRegTbl() == RegTable.EATINCOMPULSARYTBL)) {
			  // 10 Button has special sent orders
			  return ErrorNo.ERR_HOUSE_COMPULSORY;
		  }
          // Nummernschlüssel rechnen nach zeilen auf reg 504
          // the key rechnen nach zeilen auf reg 504
          if ((MainActivity.KeyPad.GetTenKeyData().KeyCount > 0)
                  && (RegTable.getInstance().GetCurrentRegTbl() == RegTable.CUSTENTRYCOMPULSARYTBL)) {
              // 10 Button has special function
              return ErrorNo.ERR_CUSTOMER_COMPULSORY;
          }

		  // Numerische Eingabe in der Eingabe löschen
		  // Numeric entry in input delete!
		  RegStatus.getInstance().ClearPrcSftCondimetStatus();
		  // Running total means subtotal plus total amount of the current index, passed as both
		  // values. It is shown only while the register is busy; otherwise the key text is shown.
		  if (GeneralSysPGM.getInstance().DoAutoSubtotal() &&
				  RegTable.getInstance().GetCurrentRegTbl() == RegTable.REGBUSY) {
			  EBCD Total = new EBCD(CurrentReg.getInstance().GetCurrentIndex().STAmount);
			  Total.Add(CurrentReg.getInstance().GetCurrentIndex().TLAmount);

			  MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance()
					  .StringSubTotalForKeyPad(new SpecialChar().GetSubTotalString(), Total, Total));
		  } else {
			  MainActivity.KeyPad.DisplayEntryArea(ClickedKey.getText().toString());
		  }
		  // Hide Keyboard if needed
		  MainActivity.KeyPad.ClearMobileKeypad();
		  MainActivity.ItemDisp.ChangeItemArea(ClickedKey.GetKeyString().toString(), 0);
		  return -1;
      }

      // Any highlighted line on the main display is released before a new line is added.
      if (MainActivity.MainDisp.IsCursorDisplayed())
            MainActivity.MainDisp.ClearTouchedItem();
      TableDef.getInstance().SetPressedKeyCode(0);
      // Only the busy and start states accept a registration. Every other state returns
      // ERR_WRONGKEY.
      if (!(RegTable.getInstance().GetCurrentRegTbl() == RegTable.REGBUSY || RegTable.getInstance().GetCurrentRegTbl() == RegTable.REGSTART)){
            return ErrorNo.ERR_WRONGKEY;
      }
      // The pledge-mode error is stored in ErrorNo as well as returned.
      if (RegStatus.getInstance().IsInPledgeMode()){
          ErrorNo.getInstance().SetError(ErrorNo.ERR_PLEDGE_MODE);
          return ErrorNo.ERR_PLEDGE_MODE;
      }

      EDetailReg DeptDetail = new EDetailReg();

      // The key's record number, trimmed, is used as the random code to fetch the department. Its
      // program then replaces the key's program for all later flag checks.
      ItemDB.ItemPGMData DeptData = new DepartmentDB().GetDeptByRandomCode(ClickedKey.GetFuncRecordNo().trim());

      ReadPGM(DeptData);
      // Department-number key. A stored price of zero requires a price entry, for example stored 0
      // with no price entry returns ERR_DEPT_NOPRICE. A nonzero stored price is used unless a
      // price entry was typed, which is accepted only when free price is on.
      if (ClickedKey.GetFunctionCode() == FuncCode.FC_DEPTNO){
           if ( !IsFreePrice && !MainActivity.KeyPad.PriceKeyData.GetPriceEntry().IsZero()){
                  return ErrorNo.ERR_FREE_PRICE_ENTRY;
           }
           if (DeptData.Price.IsZero()){
        	   if(MainActivity.KeyPad.PriceKeyData.GetPriceEntry().IsZero()) {
                   return ErrorNo.ERR_DEPT_NOPRICE;
               }
        	   Price.SetEBCD(MainActivity.KeyPad.PriceKeyData.GetPriceEntry());
        	   // The price entry is consumed here because it became the price. The other paths
        	   // clear it after the range checks.
        	   MainActivity.KeyPad.PriceKeyData.Init();
           } else{
                 if (!(MainActivity.KeyPad.PriceKeyData.GetPriceEntry().IsZero())){
                     if (IsFreePrice)
                           Price.SetEBCD(MainActivity.KeyPad.PriceKeyData.GetPriceEntry());
                     else
                         return ErrorNo.ERR_FREE_PRICE_ENTRY;
                 }else
                       Price.SetEBCD(DeptData.Price);
           }
           // Scales the price to the amount decimal count so the amount copied from it starts at
           // the same scale.
           Price.SetDpCt(EBCD.GetAmtDpCt());
           Amount.SetEBCD(Price);

           // Passes 1 as the default to GetMulQuantity, which supplies the multiply-key quantity
           // when one was entered.
           Quantity.SetInt(1);
           Quantity.SetEBCD(MainActivity.KeyPad.MulKeyData.GetMulQuantity(Quantity));
           // Menge*Preis
           Amount.SetDpCt(2);
           // Keeps one guard digit: the two-decimal amount is shifted left one digit, multiplied
           // by the quantity, 5 is added at the guard digit and it is shifted back, rounding half
           // up. For example 1.99 times 0.5 gives 0.995, which becomes 1.00 rather than 0.99.
           Amount.ShiftLeft(1);
           Amount.Mul(Quantity);
           Amount.Add(5);  //round
           Amount.ShiftRigth(1);
           Amount.SetDpCt(EBCD.GetAmtDpCt());
           // In this branch Swiss rounding is applied to the final amount. The booking-key branch
           // rounds the typed price before it is multiplied instead.
           if (GeneralSysPGM.getInstance().IsPriceSwissRounding())
                 Amount.SetEBCD(new RoundLibrary().DoSwissRounding(Amount));
      }else{ // Buchungs schlüssel
            // Booking key: the typed number is the price itself. It needs free-price entry unless
            // the multiply entry is in KettenBon state.
            if (!IsFreePrice && !MainActivity.KeyPad.MulKeyData.IsKettenBonSTS())
                      return ErrorNo.ERR_FREE_PRICE_ENTRY;
            // Return if eingabe hat decimal.
            if(MainActivity.KeyPad.GetEntry().GetDecimalDigit()>0){
              // The typed price must be whole, have at most 7 integer digits, and not be combined
              // with a pending price entry. Any of these failing returns an error before a price
              // is chosen.
              return ErrorNo.ERR_WRONG_DOT_PLU;
            }
            // Return if eingabe hat greater than 7 digits.
            if (MainActivity.KeyPad.GetEntry().GetIntDigit() > 7)
                    return ErrorNo.ERR_ENTRY_GREAT;
            // return if price entry and numeric entry are both active
            if ( !MainActivity.KeyPad.PriceKeyData.GetPriceEntry().IsZero() && !MainActivity.KeyPad.GetEntry().IsZero())
                   return ErrorNo.ERR_ENTRY_GREAT;
                   // wenn Eingabe nicht null ist
            if (!MainActivity.KeyPad.GetEntry().IsZero()){
                // Price source by priority: typed number, then price entry, then stored department
                // price. Swiss rounding applies only to the two typed sources.
                if (MainActivity.KeyPad.GetEntry().GetDpCt() > EBCD.GetAmtDpCt())
                         return ErrorNo.ERR_ENTRY_GREAT;
                Price.SetEBCD(MainActivity.KeyPad.GetEntry());
                if(GeneralSysPGM.getInstance().IsPriceSwissRounding())
                          Price.SetEBCD(new RoundLibrary().DoSwissRounding(Price));
            }else{
                if (!MainActivity.KeyPad.PriceKeyData.GetPriceEntry().IsZero()){
                       Price.SetEBCD(MainActivity.KeyPad.PriceKeyData.GetPriceEntry());
                       if(GeneralSysPGM.getInstance().IsPriceSwissRounding())
                                   Price.SetEBCD(new RoundLibrary().DoSwissRounding(Price));
                }else
                       Price.SetEBCD(DeptData.Price);
            }

            if (Price.IsZero() )
                          return ErrorNo.ERR_DEPT_NOPRICE;

            // A zero price from all three sources was rejected just above. The rest repeats the
            // guard-digit rounding used for department-number keys.
            Price.SetDpCt(EBCD.GetAmtDpCt());
            Amount.SetEBCD(Price);
            Amount.SetDpCt(EBCD.GetAmtDpCt());
            Quantity.SetInt(1);
            Quantity.SetEBCD(MainActivity.KeyPad.MulKeyData.GetMulQuantity(Quantity));
            // Menge*Preis
            Amount.SetDpCt(2);
            Amount.ShiftLeft(1);
            Amount.Mul(Quantity);
            Amount.Add(5);  //round
            Amount.ShiftRigth(1);

            Amount.SetDpCt(EBCD.GetAmtDpCt());
            }

      // The quantity may carry no more decimals than the program allows. For example, with one
      // decimal allowed, a quantity of 1.25 returns ERR_DIGIT_ENTRY.
      if (Quantity.GetDecimalDigit() > GetNumberOf_X_DotDigit())
                         return ErrorNo.ERR_DIGIT_ENTRY;
      //  Menge oder EntryCount> max_Art
      //  quantity Or entry count> max item
      if ((GetMaxQtyEntry()>0) && (Quantity.GetAbsInt() >GetMaxQtyEntry()))
                       return ErrorNo.ERR_ENTRY_GREAT;

      // A zero MaxEntry means no limit. The amount is compared before the minus-price and refund
      // sign changes, so negative lines are checked by their positive size.
      if ( !(DeptData.MaxEntry.IsZero()) && (Amount.GetCompareResult(DeptData.MaxEntry) >0))
                        return ErrorNo.ERR_MAXVALUE;
      // Read now while the department program is still loaded.
      int AgeControl = GetAgeControl();
      // The KettenBon state is read before MulKeyData.Init below resets the multiply entry.
      if (MainActivity.KeyPad.MulKeyData.IsKettenBonSTS())
                      DeptDetail.IsSingleOrderItem = true;
      MainActivity.KeyPad.MulKeyData.Init();
      MainActivity.KeyPad.PriceKeyData.Init();

            // Neue aufträge schreiben DatenDetail
            // Write new order data detail
      DeptDetail.BonPos = CurrentReg.getInstance().GetCurrentIndex().BonPosCt++;
      DeptDetail.Amount.SetEBCD(Amount);
      DeptDetail.Quantity.SetEBCD(Quantity);
      DeptDetail.Entry.SetEBCD(Quantity);
      DeptDetail.Price.SetEBCD(Price);
      DeptDetail.DtlType = DTLTYPE.DEPARTMENT_TYPE;
      DeptDetail.RndCode = DeptData.RandomCode.trim();
      DeptDetail.PGM.SetEBCD(DeptData.ItemPGM);
      DeptDetail.FunctionCode = ClickedKey.GetFunctionCode();
      DeptDetail.ItemName =DeptData.ItemText;
      DeptDetail.GroupLink =DeptData.GroupLink;
      DeptDetail.DepartmenLink =DeptData.ItemText;
      DeptDetail.CopyOrder(DeptData);

      // Check article price
      if (IsZeroPrice()){
         // A zero-price program registers the line with zero amount, entry and price while keeping
         // the quantity.
         DeptDetail.Amount.Clear();
         DeptDetail.Entry.Clear();
         Amount.Clear();
         DeptDetail.Price.Clear();
      }
      // A minus-price program negates the line. If refund status also applies below, the two
      // negations cancel and the line ends positive.
      if (IsMinusPrice()){
         DeptDetail.Amount.ChangeSign();
         DeptDetail.Entry.ChangeSign();
         Amount.ChangeSign();
         DeptDetail.Price.ChangeSign();
      }

      // GetOrderPrinter returns the detail to use from here on, so the result replaces DeptDetail.
      DeptDetail = ClerkLocation.getInstance().GetOrderPrinter(DeptDetail);
      // With this status bit set, the line joins a new order group whose code also becomes its
      // link code and whose colour is used for its text.
      if (RegStatus.getInstance().IsStatus(262144)){
          DeptDetail.OrderGroup = new OrderChangeKey().GetNewOrderGroup();
          DeptDetail.LinkRndCode = DeptDetail.OrderGroup;
          DeptDetail.Status.SetOrderChgSTS();
          DeptDetail.KeyTextColor =new OrderChangeKey().GetNewOrderGroupColor();
      }

      // With status bit 4 set, amount, entry, price and the working Amount are negated and the
      // line is marked as refund.
      if (RegStatus.getInstance().IsStatus(4) ){
          DeptDetail.Amount.ChangeSign();
          DeptDetail.Entry.ChangeSign();
          Amount.ChangeSign();
          DeptDetail.Price.ChangeSign();
          DeptDetail.Status.SetRefundSTS();
      }

      // Fails after the detail is built but before anything is posted, returning whatever error
      // ErrorNo holds.
      if (!RegMode.SetRegistrationStatus())
            return ErrorNo.getInstance().GetError();

      // House-bon handling is skipped for refund lines.
      if ((RegStatus.getInstance().IsStatus(4096)) &&
              !(RegStatus.getInstance().IsStatus(4) ))
                   new HouseBonKey().ChangeItemHouseBonStatus(DeptDetail);
       // change price if red price key is pressed before
       if ( RegStatus.getInstance().IsStatus(2)){
           // The red-price change may set an error in ErrorNo, and then the line is not posted.
           new RedPriceKey().ChangeRedPriceStatus(DeptDetail);
           if (ErrorNo.getInstance().GetError() >0 )
                       return ErrorNo.getInstance().GetError();
       }
       // if Ein-/Taxirestaurant Schalter is gedrückt ist Regstatus TAXCHGSTS true
       // if Ein-/Taxirestaurant switch is pressed Regstatus TAXCHGSTS true
       if ( RegStatus.getInstance().IsStatus(1)){
           new EatInKey().ChangeTaxStatus(DeptDetail, false);
       }

       // Posts the line into the current index. The keypad total shown next already includes this
       // line.
       CalculateIndex(DeptDetail, CurrentReg.getInstance().GetCurrentIndex(),CalFileContext.getInstance().GetCurrentContext());

       // Show the subtotal or the registered item on the keypad
       if (GeneralSysPGM.getInstance().DoAutoSubtotal()) {
           EBCD Total = new EBCD(CurrentReg.getInstance().GetCurrentIndex().STAmount);
           Total.Add(CurrentReg.getInstance().GetCurrentIndex().TLAmount);

           MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance()
                   .StringSubTotalForKeyPad(new SpecialChar().GetSubTotalString(), Total, Total));
       } else {
           MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance()
                   .StringQtyAmtForKeyPad(DeptDetail.ItemName, DeptDetail.Quantity, DeptDetail.Amount));
       }

       // Customer Display
       CustDisplay.Write(DeptDetail.ItemName , DeptDetail.Amount);

       // Immediate the order (single order function)
       if ( IsImmediateOrder()){
           // The order printer gets a copy of the line, while the registered original is marked as
           // already ordered.
           EDetailReg OrderItem = new EDetailReg();
           OrderItem.CopySrcDetail(DeptDetail);
           DeptDetail.Status.SetImmediateOrderSTS();
           Order.getInstance().StartSingleOrderPrint(OrderItem);
       }

       // Screen row, journal memo and the Pax display are written after the index update, so they
       // reflect the new balance.
       WriteDisplay(DeptDetail, false);
       JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), DeptDetail);
       new PaxInternalDisplay().Write(DeptDetail.ItemName, DeptDetail.Amount, CurrentReg.getInstance().GetCurrentIndex());

       VoidKey.IsErrorItem = true;
       // The item stays registered and 0 is returned. An age error is only recorded in ErrorNo,
       // for level 1 or 2 when the matching index flag is still zero.
       if ((ErrorNo.getInstance().GetError() == 0) &&
                (AgeControl > 0) ){
                     if ((AgeControl == 1) && (CurrentReg.getInstance().GetCurrentIndex().AgeCtrl_18 == 0))
                                    ErrorNo.getInstance().SetError(ErrorNo.ERR_AGE_CONTROL_18);
                     if ((AgeControl == 2) &&(CurrentReg.getInstance().GetCurrentIndex().AgeCtrl_16 == 0))
                                    ErrorNo.getInstance().SetError(ErrorNo.ERR_AGE_CONTROL_16);
       }
       // One-time statuses such as refund or red price are cleared only after every step that
       // reads them.
       RegStatus.getInstance().ClearOneTimeStatus();

        return 0;
    }

    /**
     * Adds the amount and quantity to the subtotal and to one tax bucket chosen by the detail's
     * tax status. For example, 3.00 with tax status 2 adds 3.00 to STAmount and Tax2. A status
     * outside 0 to 6 changes only the subtotal. With CalReverse both values are negated first, so
     * cancelling subtracts. TLAmount is returned unchanged.
     */
    @Override
    public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context) {
        EBCD IndexAMT = new EBCD(Detail.Amount);
        EBCD IndexQTY = new EBCD(Detail.Quantity);
        ReadPGM(Detail);
        if (Context.CalReverse) {
            IndexAMT.ChangeSign();
            IndexQTY.ChangeSign();
        }
        Index.STAmount.Add(IndexAMT);
        Index.STQuantity.Add(IndexQTY);
        switch (GetTaxStatus()) {
            case 0:
                Index.TaxFree.Add(IndexAMT);
                break;
            case 1:
                Index.Tax1.Add(IndexAMT);
                break;
            case 2:
                Index.Tax2.Add(IndexAMT);
                break;
            case 3:
                Index.Tax3.Add(IndexAMT);
                break;
            case 4:
                Index.Tax4.Add(IndexAMT);
                break;
            case 5:
                Index.Tax5.Add(IndexAMT);
                break;
            case 6:
                Index.Tax6.Add(IndexAMT);
                break;
        }
        // The balance display follows the subtotal, not TLAmount.
        MainActivity.InfoDisp.UpdateBalance(Index.STAmount);
        return Index.TLAmount;
    }

    /**
     * Builds one main-display row. It holds an optional refund marker, optional red-price lines,
     * and then either a house-bon line or quantity, name, amount and price. IsOldDtl is handed to
     * the view unchanged.
     */
    @Override
    public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl) {
         RegView DeptView =new RegView(MainActivity.getMainContext(), true);
         DtlData.CopyDetail(DeptView.DetailItem);
         DeptView.IsOldDtl =IsOldDtl;
         OutString WriteString =new OutString();
        // Print REFOUNDstring before data
        if (DtlData.Status.IsRefundSTS()){
            // A refund line takes the colour set by the refund key when that colour is nonzero.
            if (RefoundKey.RefoundDetail.KeyTextColor !=0 && DtlData.Status.IsRefundSTS())
                DeptView.DetailItem.KeyTextColor =RefoundKey.RefoundDetail.KeyTextColor;
            WriteString.SetOutStringBuffer(MakeFMT.getInstance().Char(new SpecialChar().GetRefoundString(),true,true,0,false));
        }
        if (DtlData.Status.IsRedPriceSTS()) {
            if (!RedPriceKey.IsPrintPriceChg)
                WriteString.SetOutStringBuffer(MakeFMT.getInstance().Char(new SpecialChar().GetRedPriceString(),true,true,0,false));
            else{
               // When price changes are printed, the old price comes from Rate and the reduction
               // is the detail's discount with its sign flipped.
               WriteString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(new SpecialChar().GetOldPriceString(), DtlData.Rate,false));
               EBCD Discount =new EBCD(DtlData.Discount);
               Discount.ChangeSign();
               WriteString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(new SpecialChar().GetRedPriceString(),Discount,false));
            }
        }
        if (DtlData.Status.IsHouseBonSTS())
            WriteString.SetOutStringBuffer(MakeFMT.getInstance().QuantityCharHouseBon(DeptView.DetailItem.Quantity, DeptView.DetailItem.ItemName, 0));
        else
            WriteString.SetOutStringBuffer(MakeFMT.getInstance().QuantityCharAmount(DeptView.DetailItem.Quantity,DeptView.DetailItem.ItemName,
                    DeptView.DetailItem.Amount, DeptView.DetailItem.Price,0));

        DeptView.SetDispData(WriteString);
        MainActivity.MainDisp.AddMainDisplay(DeptView);
    }

    /**
     * House-bon lines print only quantity and name, without refund or red-price markers. Other
     * lines reload the detail's program so the tax status printed with the price matches that
     * line. Red-price lines use MakeFMT, while the refund and main lines use the printer-specific
     * format.
     */
    @Override
    public OutString WriteReceipt(EDetailReg DtlData, String PrinterType) {

        PrintFMT printFmt =new PrintFMT(PrinterType);
        OutString WriteString = new OutString();
        if (DtlData.Status.IsHouseBonSTS())
            WriteString.SetOutStringBuffer(printFmt.QuantityCharHouseBon(DtlData.Quantity, DtlData.ItemName, DtlData.ItemLevel));
        else{
             ReadPGM(DtlData);
            // Print REFOUNDstring before data
             if (DtlData.Status.IsRefundSTS())
                 WriteString.SetOutStringBuffer(printFmt.Char(new SpecialChar().GetRefoundString(),true,true,0,true));
             if (DtlData.Status.IsRedPriceSTS()) {
                 if (!RedPriceKey.IsPrintPriceChg)
                     WriteString.SetOutStringBuffer(MakeFMT.getInstance().Char(new SpecialChar().GetRedPriceString(), true, true, 0, false));
                 else {
                     WriteString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(new SpecialChar().GetOldPriceString(), DtlData.Rate,false));
                     EBCD Discount =new EBCD(DtlData.Discount);
                     Discount.ChangeSign();
                     WriteString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(new SpecialChar().GetRedPriceString(),Discount,false));
                 }
            }
            WriteString.SetOutStringBuffer(printFmt.QuantityCharPriceAmount(DtlData.Quantity,DtlData.ItemName,
                    DtlData.Price,DtlData.Amount,GetTaxStatus()) );
        }
        return WriteString;
    }

    /**
     * Same layout as the receipt. A tax-change line is first headed by the text of the function
     * key it links to, looked up by link function and random code.
     */
    @Override
    public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {
        PrintFMT printFmt =new PrintFMT(PrinterType);
        OutString WriteString =new OutString();
        // if tax is changed via key switch taxirestaurant
        if (DtlData.Status.IsTaxChangeSTS()){
            FunctionDB.FuncPGMData KeyData = new FunctionDB().GetFunctionKey(DtlData.LinkFuncCode, DtlData.LinkRndCode);
            WriteString.SetOutStringBuffer(printFmt.Char(KeyData.ItemText,true,true,0,true));
        }
        // Write HouseBon if data is House bon department
        if (DtlData.Status.IsHouseBonSTS())
              WriteString.SetOutStringBuffer(printFmt.QuantityCharHouseBon(DtlData.Quantity,DtlData.ItemName,DtlData.ItemLevel));
        else{
               ReadPGM(DtlData);
               // Print REFOUNDstring before data
               if (DtlData.Status.IsRefundSTS())
                   WriteString.SetOutStringBuffer(printFmt.Char(new SpecialChar().GetRefoundString(),true,true,0,true));
             if (DtlData.Status.IsRedPriceSTS()) {
                if (!RedPriceKey.IsPrintPriceChg)
                      WriteString.SetOutStringBuffer(MakeFMT.getInstance().Char(new SpecialChar().GetRedPriceString(),true,true,0,false));
                else{
                    WriteString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(new SpecialChar().GetOldPriceString(), DtlData.Rate,false));
                    EBCD Discount =new EBCD(DtlData.Discount);
                    Discount.ChangeSign();
                    WriteString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(new SpecialChar().GetRedPriceString(),Discount,false));
                }
             }
             WriteString.SetOutStringBuffer(printFmt.QuantityCharPriceAmount(DtlData.Quantity,DtlData.ItemName,DtlData.Price,DtlData.Amount,GetTaxStatus()));
        }

        return WriteString;
    }

    /**
     * Chooses a leading printer command: the inverse-colour prefix, the big-letter prefix only
     * when the printer width is 47, or the normal prefix. Headers and the order line follow.
     */
    @Override
    public OutString WriteOrder(EDetailReg DtlData, String PrinterType) {
        PrintFMT PrintFormat = new PrintFMT(PrinterType);
        OutString WriteString =new OutString();
        boolean KPColor = IsInverseKPColor();

        if (IsInverseKPColor())  // write department data with inverse color
            WriteString.SetString("\u001b|rvC");
        else{  // write department data order in big letter
               if (AddOrderPGM.getInstance().IsOrderInBigLetter()){
                   // Big letters are used only when the order program asks for them and the
                   // receipt width is 47.
                   if (PrintFormat.MaxReceiptLen == 47)
                            WriteString.SetString("\u001b|3C");
                    else
                            WriteString.SetString("\u001b|N");
               }else
                     WriteString.SetString("\u001b|N");
        }

        // if tax is changed via key switch taxirestaurant
        if (DtlData.Status.IsTaxChangeSTS()){
               FunctionDB.FuncPGMData KeyData = new FunctionDB().GetFunctionKey(DtlData.LinkFuncCode, DtlData.LinkRndCode);
             WriteString.SetOutStringBuffer(PrintFormat.Char(KeyData.ItemText,true,true,0,true));
        }
        // if order is Void
        if (DtlData.Status.IsVoidSTS()){
            // A void line gets only its header and order line and returns early, so refund, cancel
            // and house-bon headers and the separator lines are not printed for it.
            WriteString.SetStringBuffer(PrintFormat.DblCenterCharLine(new SpecialChar().GetVoidString()));
            WriteString.SetOutStringBuffer(PrintFormat.OrderQuantityCharAmount(DtlData.Quantity,DtlData.ItemName,DtlData.Price,
                    DtlData.Amount, DtlData.ItemLevel,DtlData.RndCode, KPColor,false) );
            return WriteString;
        }
        // Refund, cancel and house-bon headers are independent checks, so a line can carry more
        // than one.
        if (DtlData.Status.IsRefundSTS())
              WriteString.SetOutStringBuffer(PrintFormat.PrintDBLCenterCharInvers(new SpecialChar().GetRefoundString()));
        if (DtlData.Status.IsCancelSTS())
            WriteString.SetOutStringBuffer(PrintFormat.PrintDBLCenterCharInvers(new SpecialChar().GetCancelString()));
        if (DtlData.Status.IsHouseBonSTS())
            WriteString.SetOutStringBuffer(PrintFormat.PrintDBLCenterCharInvers(new SpecialChar().GetHouseBonString()));
        WriteString.SetOutStringBuffer(PrintFormat.OrderQuantityCharAmount(DtlData.Quantity,DtlData.ItemName,DtlData.Price,
               DtlData.Amount, DtlData.ItemLevel,DtlData.RndCode, KPColor,false) );

        if (DtlData.IsSeparatorPrint)
               WriteString.SetStringBuffer(PrintFormat.PrintAddLine());

        if (DtlData.DashLinePrint)
               WriteString.SetStringBuffer(PrintFormat.PrintDashLine());

        return WriteString;
    }

    /**
     * Books the line into the financial, department, grand-total and provision files, using the
     * context from GetCopyOfContext.
     */
    @Override
    public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {
        ReadPGM(DtlData);
        CalFileContext.CalContext NBCalContext =CalFileContext.getInstance().GetCopyOfContext();
        // Cancelled lines are posted in reverse through this context.
        NBCalContext.CalReverse = DtlData.Status.IsCancelSTS();
        if (DtlData.Status.IsRefundSTS())
                        DtlData.Quantity.ChangeSign();

        // The refund sign change above is made in place on DtlData.Quantity, so the caller's
        // detail keeps the negated quantity after this call.
        CalFileData.getInstance().CalFinGross(DtlData.Quantity,DtlData.Amount, NBCalContext);
        CalFileData.getInstance().CalDeptFile(DtlData, NBCalContext);
        EBCD NetAMT = new EBCD();
        TaxCalc TaxCalculation = new TaxCalc();
        int TaxStatus =GetTaxStatus();
        // Non-negative lines that are not cancelled go to grand-total slot 1; negative or
        // cancelled lines go to slot 2.
        NetAMT.SetEBCD(TaxCalculation.GetGrossFromAmount(TaxStatus,DtlData.Amount));
        if (!(DtlData.Amount.IsMinus() || DtlData.Status.IsCancelSTS()))
                 CalFileData.getInstance().GrandTotal(1, NetAMT,NBCalContext);
         else
                 CalFileData.getInstance().GrandTotal(2, NetAMT,NBCalContext);

        // Provision records 1 to 9 are checked. A provision is booked only when both the
        // department program and the current clerk have it enabled.
        for(int loop =1; loop <10; loop++){
                 if (IsProvision(loop) && CurrentClerk.getInstance().IsProvision(loop)){
                       ProvisionDB.ProvRateData ProvData =new  ProvisionDB().GetProvisionByRecNo(loop);
                       //amount =Amount- Tax
                       EBCD Amount = new EBCD();
                       Amount.SetEBCD(TaxCalculation.GetNetFromAmount(GetTaxStatus(),DtlData.Amount));
                       Amount.SetDpCt(EBCD.GetAmtDpCt());
                       // The net amount is multiplied by the provision rate and shifted right two
                       // digits, dividing the product by 100.
                       Amount.Mul(ProvData.Rate);
                       Amount.ShiftRigth(2);
                       CalFileData.getInstance().CalFixAmount(22,Amount,1,NBCalContext);
                 }
        }
    }

    /**
     * Builds display text for a stored line. Red-price lines come first, followed by a refund
     * marker or the house-bon or quantity and amount line.
     */
    @Override
    public OutString DisplayWrite(EDetailReg DtlData) {
        OutString DisplayString = new OutString();

        if (DtlData.Status.IsRedPriceSTS()) {
            if (!RedPriceKey.IsPrintPriceChg)
                DisplayString.SetOutStringBuffer(MakeFMT.getInstance().Char(new SpecialChar().GetRedPriceString(),true,true,0,false));
            else{
                DisplayString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(new SpecialChar().GetOldPriceString(), DtlData.Rate,false));
                EBCD Discount =new EBCD(DtlData.Discount);
                Discount.ChangeSign();
                DisplayString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(new SpecialChar().GetRedPriceString(),Discount,false));
            }
        }

        // A discount line returns after any red-price text, unless it is void or cancelled or the
        // separate-check or receipt view is active.
        if (DtlData.Status.IsDiscountSTS() && !(DtlData.Status.IsVoidSTS() || DtlData.Status.IsCancelSTS()
                || SepCheckMain.IsSepCheckDisplayed || SepChkActivity.IsSepCheckRunning || ReceiptView.ReceiptMode)){
              return DisplayString;
        }

        if (DtlData.Status.IsRefundSTS())
             DisplayString.SetOutStringBuffer(MakeFMT.getInstance().Char(new SpecialChar().GetRefoundString(),true,true,0,false));
        else{
            if (DtlData.Status.IsHouseBonSTS())
                DisplayString.SetOutStringBuffer(MakeFMT.getInstance().QuantityCharHouseBon(DtlData.Quantity, DtlData.ItemName, DtlData.ItemLevel));
            else {
                DisplayString.SetOutStringBuffer(MakeFMT.getInstance().QuantityCharAmount(DtlData.Quantity, DtlData.ItemName,DtlData.Amount, DtlData.Price, DtlData.ItemLevel));
            }
        }
        return DisplayString;
    }

    /**
     * Kind 2 returns the amount of department lines. Kind 1 returns the amount unless the program
     * closes the item to discounts. Any other kind returns the newly constructed EBCD untouched.
     */
    @Override
    public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc) {
        EBCD Amount =new EBCD();
        if (KindOfReCalc == 2 ){
              if (DtlData.DtlType == DTLTYPE.DEPARTMENT_TYPE)
                      Amount.SetEBCD(DtlData.Amount);
        }
        if (KindOfReCalc == 1 ){
             ReadPGM(DtlData);
             if (!IsDiscountClosedItem())
                     Amount.SetEBCD(DtlData.Amount);
        }
        return Amount;
    }

    /**
     * Department lines compute no discount, and both discount methods return null.
     */
    @Override
    public EBCD CalcDiscount(EDetailReg DtlData, List<CalDetailFile.CalcDetail> Detail) {
        return null;
    }

    @Override
    public EBCD CalcDiscountDetail(EDetailReg DtlData, List<EDetailReg> Detail) {
        return null;
    }

    /**
     * Department keys add no report lines, so an empty list is returned.
     */
    @Override
    public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex) {
        List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<PrintBufferDB.PrintData>();

        return FuncPrintData;
    }

}
