/*
 * Handles the customer-card inquiry function key. ExecuteKey reads the key's program and picks one
 * path: redeeming a numbered voucher through a generated coupon key, starting a house-bon item,
 * paying out a prepaid card before a sale, or reading the customer card in a background task whose
 * result goes to the register table. The remaining methods display, print and book the detail
 * records an inquiry produces, switching on the detail type. ReadPGM must run before any KeyAs/Is
 * accessor, because those accessors read whichever program was loaded last. The static
 * IsCustPrePaid flag carries the key's prepaid setting from ExecuteKey to the card-reading task.
 */
package de.gartemex.android.cashreg.main.key;

import android.os.AsyncTask;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.calfiles.CalFileData;
import de.gartemex.android.cashreg.customer.CustCardInfo;
import de.gartemex.android.cashreg.customer.CustomerCard;
import de.gartemex.android.cashreg.customer.CustomerCardPGM;
import de.gartemex.android.cashreg.customer.CustomerElatecCard;
import de.gartemex.android.cashreg.customer.PayOutInquiryCustCard;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.coupon.CouponSalesDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.ColorAdapter;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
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
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.key.pgm.CouponKeyPGM;
import de.gartemex.android.cashreg.main.key.pgm.CustGroupPGM;
import de.gartemex.android.cashreg.main.key.pgm.CustInquiryKeyPGM;
import de.gartemex.android.cashreg.main.key.pgm.HouseBonKeyPGM;
import de.gartemex.android.cashreg.main.key.pgm.VoucherKeyPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.main.reg.table.InquiryTable;
import de.gartemex.android.cashreg.main.reg.table.RegTable;

import java.util.ArrayList;
import java.util.List;

public class CustInquiryKey  extends CustInquiryKeyPGM implements FuncKey {

    /**
     * Reset and set in ExecuteKey just before GetCustomerCard starts, then read in its background
     * thread to choose the prepaid table path. It is static, so every instance shares it.
     */
    static boolean IsCustPrePaid = false;
    /**
     * Takes the keypad entry when a prepaid key's calc-value mode is 5; MoveEntry transfers the
     * entry into this shared value.
     */
    public static EBCD SubAmount = new EBCD();

    @Override
    public void SetFuncCode(int FuncCode) {
    }

    /**
     * Checks run in a fixed order: voucher program, customer licence, lite app, house-bon item,
     * sale state, and then inquiry or OK. Returns 0 on success, including when only a background
     * task was started. Returns -1 when a function area was opened instead, the coupon key's own
     * result on the voucher path, and an error number otherwise.
     */
    @Override
    public int ExecuteKey(KeyButton ClickedKey) {
        int ret_value = 0;
        // Loads this key's program so that KeyAsVoucher and the other accessors below describe the
        // clicked key.
        ReadPGM(ClickedKey.GetFuncPGM());

        // Voucher path: rejected while status 4 is set, when no digits were typed, or when a
        // multiplier is pending. The typed digits are consumed as a 16-character voucher number.
        if(KeyAsVoucher()) {
            if(RegStatus.getInstance().IsStatus(4)) return ErrorNo.ERR_WRONGMODE;
            if(MainActivity.KeyPad.GetTenKeyData().KeyCount == 0) return ErrorNo.ERR_ENTRY_ZERO;
            if(MainActivity.KeyPad.MulKeyData.IsMul()) return ErrorNo.ERR_ENTRY_GREAT;
            String VoucherNo = MainActivity.KeyPad.MoveEntry().toFormatedString(16);
            CouponSalesDB.CouponData Voucher = new CouponSalesDB().GetCouponByNumber(VoucherNo);
            // A DBRecNo of 0 means no voucher with that number exists.
            if(Voucher.DBRecNo == 0) return ErrorNo.ERR_NO_VOUCHER;
            if(Voucher.IsRedeemed == 1) return ErrorNo.ERR_VOUCHER_REDEEMED;
            long CurTime = new ClockLib().GetCurTimeInSecond();
            long ExpTime = new ClockLib().GetCurrentDateInMilliSecond(Voucher.Enddate);
            if(ExpTime < CurTime) return 416;
            // The coupon function key is found by the voucher key ID configured in this key's
            // program. Without it the voucher can't be booked, so the key is refused.
            FunctionDB.FuncPGMData FuncData = new FunctionDB().GetFunctionKey(FuncCode.FC_COUPON, String.valueOf(GetVoucherKeyID()));
            if(FuncData.DBRecNo == 0) return ErrorNo.ERR_WRONGKEY;
            // Builds a synthetic coupon key carrying "name;number" as its link, the coupon key's
            // ID and the voucher amount as price, so CouponKey books the voucher like an ordinary
            // coupon.
            KeyButton NewClickedKey = new KeyButton(MainActivity.getMainContext());
            NewClickedKey.SetKeyString(ClickedKey.GetKeyString());
            NewClickedKey.SetPGMLinkString(Voucher.CouponName + ";" + Voucher. CouponNumber);
            NewClickedKey.SetFuncRecordNo(FuncData. FunctionID.trim());
            NewClickedKey.SetFunctionCode(FuncCode.FC_COUPON);
            NewClickedKey.SetPrice(Voucher.Amount);
            VoucherKeyPGM  VoucherPGM= new VoucherKeyPGM();
            VoucherPGM.ReadPGM(Voucher.PGM);
            CouponKeyPGM  CouponPGM = new CouponKeyPGM();
            CouponPGM.ReadPGM(FuncData.ItemPGM);
            CouponPGM.SetEANCouponUsing(true);
            // Voucher kind 1 copies the voucher's tax status into the coupon program and switches
            // its discount tax settings. Kinds 1 and 2 each write their kind number into digit 19
            // of the coupon program, and any other kind leaves it unchanged.
            if(VoucherPGM.GetKindOfVoucher() == 1) {
                CouponPGM.SetTaxStatus(VoucherPGM.GetTaxStatus());
                CouponPGM.SetDiscountTaxCalc(true);
                CouponPGM.SetDiscountCalcByTax(false);
                CouponPGM.GetPGMData().SetDigitData(19, 1, 1);
            }
            else if(VoucherPGM.GetKindOfVoucher() == 2) {
                CouponPGM.GetPGMData().SetDigitData(19, 1, 2);
            }
            // Remaining value = total + subtotal - voucher amount. Example: total 0.00, subtotal
            // 30.00 and a 50.00 voucher give -20.00, which is turned into 20.00 for the new
            // coupon.
            EBCD TLAmount = new EBCD(CurrentReg.getInstance().GetCurrentIndex().TLAmount);
            TLAmount.Add(CurrentReg.getInstance().GetCurrentIndex().STAmount);
            TLAmount.Sub(Voucher.Amount);
            // Voucher exceeds the total: the remaining value is sold as a new coupon
            if(TLAmount.IsMinus()) {
                TLAmount.ChangeSign();
                // Looks for a function key of code 32 whose PGM link equals the voucher name. If
                // there is none, no remainder coupon is sold, but the redemption still goes ahead.
                FunctionDB.FuncPGMData VoucherData = new FunctionDB().GetFunctionKeyByPGMLink(32, Voucher.CouponName);
                if(VoucherData.DBRecNo != 0) {
                    KeyButton NewVoucherKey = new KeyButton(MainActivity.getMainContext());
                    NewVoucherKey.SetKeyString(VoucherData.ItemText);
                    NewVoucherKey.SetFuncPGM(VoucherData.ItemPGM);
                    NewVoucherKey.SetFuncRecordNo(VoucherData.FunctionID.trim());
                    NewVoucherKey.SetPrice(TLAmount);
                    // The remainder coupon is sold before the voucher itself is booked below.
                    new CouponSaleKey().ExecuteKey(NewVoucherKey);
                    // Copies the coupon program, turns on receipt printing and writes it back into
                    // CouponPGM. This must happen before the program is put on the key a few lines
                    // later, or the setting would not reach CouponKey.
                    CouponKeyPGM _KeyPGM = new CouponKeyPGM();
                    _KeyPGM.ReadPGM(CouponPGM.GetPGMData());
                    _KeyPGM.SetRctPrinting(true);
                    CouponPGM.KeyPGM.SetEBCD(_KeyPGM.KeyPGM);
                }
            }
            NewClickedKey.SetFuncPGM(CouponPGM.GetPGMData());
            ret_value = new CouponKey().ExecuteKey(NewClickedKey);
            // Only a CouponKey result of -2 marks the voucher redeemed, with the reporter date,
            // and saves it. Any other result leaves the voucher usable again.
            if(ret_value == -2) {
                Voucher.IsRedeemed = 1;
                Voucher.RedeemDate = new ClockLib().GetReporterDate();
                new CouponSalesDB().UpDateData(Voucher);
            }
            return ret_value;
        }

        // Every path below requires the customer licence.
        if(!MainActivity.HasCustomerLicence) {
            return 128;
        }

        if(MainActivity.IsKlaRCashLiteApp == true) return 851;

        // House-bon item key: fills the static HouseBonKey detail from the house-bon key with ID
        // "1", when one exists, and then runs the item. There is no return here, so execution
        // continues into the sale-state checks below.
        if(ClickedKey.GetFunctionCode() == FuncCode.FC_PDITEM) {
            FunctionDB           FuncDB     = new FunctionDB(MainActivity.getMainContext());
            FunctionDB.FuncPGMData  FuncData   = new FunctionDB.FuncPGMData();

            FuncData = FuncDB.GetFunctionKey(FuncCode.FC_HOUSEBON,"1");
            if(FuncData.DBRecNo > 0) {
                HouseBonKeyPGM KeyPGM  = new HouseBonKeyPGM();

                KeyPGM.ReadPGM(FuncData.ItemPGM);
                HouseBonKey.HouseBonDtl.PGM.SetEBCD(FuncData.ItemPGM);
                HouseBonKey.HouseBonDtl.RndCode = FuncData.FunctionID;
                HouseBonKey.HouseBonDtl.FunctionCode = FuncData.FunctionCode;
                HouseBonKey.HouseBonDtl.ItemName = FuncData.ItemText;
                HouseBonKey.HouseBonDtl.DtlType  = DTLTYPE.HOUSEBON_TYPE;

                // The key text colour is set only when the house-bon program configures a window
                // colour above 0.
                if(KeyPGM.GetWinColor() > 0)
                    HouseBonKey.HouseBonDtl.KeyTextColor = new ColorAdapter(MainActivity.getMainContext()).GetColor(KeyPGM.GetWinColor());

                HouseBonKey.HouseBonDtl.LinkFuncCode = FuncData.FunctionCode;
                HouseBonKey.HouseBonDtl.LinkRndCode  = FuncData.FunctionID;
            }
            RegStatus.getInstance().SetStatus(33554432);
            MainActivity.PullDownDisp.ForceClearPDWindow();
            new ItemKey().ExecuteKey(ClickedKey);
        }

        // While no sale is open, only the prepaid pay-out inquiry is accepted, and it needs an
        // inserted card. Every other key in this state gets the wrong-mode error.
        if(RegMode.GetRegStatus() == RegMode.REGSTART) {
            if(ClickedKey.GetFunctionCode() == FuncCode.FC_INQUIRY) {
                ReadPGM(ClickedKey.GetFuncPGM());
                if(KeyAsPrePaid() && IsPayOutPrePaid()) {
                    if(!new CustomerCard().IsCardInsert()) return ErrorNo.ERR_NO_CARD_INSERT;
                    // The pay-out runs as its own task, with the key and its PGM link string as
                    // parameters, so 0 is returned at once.
                    new PayOutInquiryCustCard().execute(ClickedKey, ClickedKey.GetPGMLinkString());
                    return 0;
                }
            }
            return ErrorNo.ERR_WRONGMODE;
        }

        // During a sale, a key with a link and no entry first opens its function area and returns
        // -1. Otherwise the card is checked and read.
        if(ClickedKey.GetFunctionCode() == FuncCode.FC_INQUIRY) {
            ret_value = CreateFunctionArea(ClickedKey.GetLinkString(), ClickedKey.GetKeyString(), ClickedKey.GetFuncRecordNo());
            if (ret_value == -1) return -1;
            if (!new CustomerCard().IsCardInsert()) return ErrorNo.ERR_NO_CARD_INSERT;
            // Stores the key in InquiryTable so later table steps can reach it.
            InquiryTable.InquiryKey = ClickedKey;
            ReadPGM(ClickedKey.GetFuncPGM());
            // Cleared on each press so a previous prepaid inquiry does not carry over into the
            // task started below.
            IsCustPrePaid = false;
            if (KeyAsPrePaid() == true) {
                IsCustPrePaid = true;
                // In calc-value mode 5 a non-zero entry is required, and any typed digits are
                // moved into SubAmount.
                if(GetCalcValueAs() == 5) {
                    if (MainActivity.KeyPad.GetEntry().IsZero()) return ErrorNo.ERR_ENTRY_ZERO;
                    if (MainActivity.KeyPad.GetTenKeyData().KeyCount > 0)
                        SubAmount.SetEBCD(MainActivity.KeyPad.MoveEntry());
                }
                // A prepaid pay-out is refused while a sale is busy.
                if (IsPayOutPrePaid()) {
                    if (RegMode.GetRegStatus() == RegMode.REGBUSY) {
                        return ErrorNo.ERR_WRONGMODE;
                    }
                }
            }
            // The card is read off the UI thread. params[0] is unused (null), and params[1] is the
            // key's PGM link string.
            new GetCustomerCard().execute(null, ClickedKey.GetPGMLinkString());
        }

        if(ClickedKey.GetFunctionCode() == FuncCode.FC_OK) {
            Guidance.getInstance().ClearGuidanceMSGBox();
        }

        // Returns 0 even when the card read is still running; its result comes back later through
        // onProgressUpdate.
        return 0;
    }

    /**
     * Progress codes: 0 clears the guidance box and, when the message number is above 0, shows
     * that message; 2 posts the card status to the normal inquiry table; 3 forces the prepaid
     * inquiry table first. AsyncTask runs onProgressUpdate on the UI thread.
     */
    private class GetCustomerCard extends AsyncTask<String, Object, Void> {

        @Override
        protected Void doInBackground(String... params) {
            CustomerElatecCard.CardInfo CustCard = new CustomerElatecCard.CardInfo();
            CustomerCardPGM CardPGM = new CustomerCardPGM();
            // DontReact is set while the card is being read and cleared afterwards.
            MainActivity.DontReact = true;
            publishProgress(0, Guidance.REC_CARD_READ);
            CustCard = new CustomerCard().GetAllCardInfo(null, params[1], false);
            publishProgress(0,0);
            MainActivity.DontReact = false;
            // The card data is copied into the static InquiryTable.CustCard before code 2 or 3 is
            // published, so the table step on the UI thread sees the new card.
            InquiryTable.CustCard.Copy(CustCard);

            CardPGM.ReadPGM(CustCard.CardIDPGM);
            // The prepaid path needs both the card's own program and the clicked key to be
            // prepaid. A prepaid card read by a points key takes the normal path.
            if(CardPGM.IsCustomerPrePaid() && IsCustPrePaid)
                publishProgress(3, CustCard.Status);
            else publishProgress(2, CustCard.Status);

            return null;
        }
        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
            // If some Message should be displayed
            if((Integer)values[0] == 0) {
                Guidance.getInstance().ClearGuidanceMSGBox();
                if((Integer)values[1] > 0) Guidance.getInstance().CreateGuidanceMSGBox((int) values[1], MainActivity.getMainContext(), MainActivity.getMainLayout());
            }
            // Insert position
            if((Integer)values[0] == 2) {
                TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_INQUIRY);
                RegTable.ExecuteTablePostEntry((int)values[1], FuncCode.FC_INQUIRY);
            }
            if((Integer)values[0] == 3) {
                RegTable.ForceSetNextRegStatus(RegTable.PREPAIDINQUIRYTBL);
                TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_INQUIRY);
                RegTable.ExecuteTablePostEntry((int)values[1], FuncCode.FC_INQUIRY);
            }
        }
    }

    /**
     * Turns a scanned code into an inquiry key press using the keyboard's FC_INQUIRY key, and
     * refuses the scan when no such key exists.
     */
    public int ExecuteScanKey(String EANCode) {
        FunctionDB           FuncDB     = new FunctionDB(MainActivity.getMainContext());
        FunctionDB.FuncPGMData  FuncData   = FuncDB.GetKeyBoardFuncCode(FuncCode.FC_INQUIRY);
        if(FuncData.DBRecNo == 0) return ErrorNo.ERR_WRONGKEY;

        // Digits 6 to 11 of the scanned code are entered as the number
        EBCD CheckNo = new EBCD();
        // The code must be at least 12 characters long. Example: "2400001234567" gives "123456".
        CheckNo.fromFormatedString(EANCode.substring(6, 12).getBytes());
        KeyButton CheckButton = new KeyButton(MainActivity.getMainContext());

        // The number goes into the keypad entry, so the entry is non-zero and ExecuteKey skips the
        // function area and reads the card directly.
        MainActivity.KeyPad.SetTenkey(CheckNo,false);
        CheckButton.SetFuncPGM(FuncData.ItemPGM);
        CheckButton.SetKeyString(FuncData.KeyName);
        CheckButton.SetFuncRecordNo(FuncData.FunctionID);
        CheckButton.SetFunctionCode(FuncCode.FC_INQUIRY);
        return ExecuteKey(CheckButton);
    }

    @Override
    public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context) {
        Index.TLAmount.Add(Index.STAmount);
        Index.STAmount.Clear();
        Index.TLAmount.Sub(Detail.Amount);
        return Index.TLAmount;
    }

    @Override
    public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl) {
        // Builds one register view line from the detail and adds it to the main display;
        // DisplayWrite and WriteReceipt produce the same text.
        RegView     DTLView    = new RegView(MainActivity.getMainContext(), true);
        OutString   WriteString = new OutString();
        CustGroupPGM KeyPGM     = new CustGroupPGM();

        DtlData.CopyDetail(DTLView.DetailItem);
        DTLView.IsOldDtl = IsOldDtl;

        // The detail's Status carries the customer-group program and its PGM carries the key
        // program. Both must be read before their flags are used below.
        KeyPGM.ReadPGM(DtlData.Status.GetStatus());
        ReadPGM(DtlData.PGM);
            // Card-info details are rendered entirely by CustCardInfo.
            if (DtlData.DtlType == DTLTYPE.CUSTCARDINFO_TYPE) {
                new CustCardInfo().WriteDisplay(DtlData, IsOldDtl);
                return;
            }

            if(DtlData.DtlType == DTLTYPE.CUSTINQUIRYPOINTS_TYPE) {
                // Points as value shows the name with the amount. Otherwise the point count with
                // the name and the amount is shown, but only when Discount is non-zero, so a zero
                // Discount without value display gives no amount line. Entry is shown as new
                // points and Quantity as the total.
                if (IsPointsAsValue() && !DtlData.Amount.IsZero()) {
                    WriteString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount( DtlData.ItemName, DtlData.Amount, false));
                } else {
                  if(!DtlData.Discount.IsZero())  {
                      WriteString.SetOutStringBuffer(MakeFMT.getInstance().NumberChar(DtlData.Discount, DtlData.ItemName, 0));
                      WriteString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount( " ", DtlData.Amount, false));
                  }
                }
                if (KeyPGM.PrintNewPointValue() && !DtlData.Entry.IsZero()) {
                    WriteString.SetOutStringBuffer(MakeFMT.getInstance().NumberChar(DtlData.Entry, new SpecialChar().GetAcquiryString(), 0));
                }

                if (KeyPGM.PrintTotalPointValue()) {
                    WriteString.SetOutStringBuffer(MakeFMT.getInstance().NumberChar(DtlData.Quantity, new SpecialChar().GetTotalPointsString(), 0));
                }
            }

            // Prepaid details show Entry as the old value and Price as the new value.
            if(DtlData.DtlType == DTLTYPE.CUSTINQUIRYPREPAID_TYPE) {
                if(KeyPGM.PrintNewPointValue()) {
                    WriteString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(new SpecialChar().GetOldCouponValueString(), DtlData.Entry, false));
                }
                if(KeyPGM.PrintTotalPointValue()) {
                    WriteString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(new SpecialChar().GetNewCouponValueString(), DtlData.Price, false));
                }
            }
            if(DtlData.DtlType == DTLTYPE.CUSTINQUIRYBONUS_TYPE) {
                if(KeyPGM.PrintNewPointValue()) {
                    WriteString.SetOutStringBuffer(MakeFMT.getInstance().Char(DtlData.ItemName, false, false, 0, false));
                    // SetDpCt changes the detail's own Entry and Quantity to show no decimals, and
                    // the change stays on DtlData after this call.
                    DtlData.Entry.SetDpCt(0);
                    WriteString.SetOutStringBuffer(MakeFMT.getInstance().NumberChar(DtlData.Entry, new SpecialChar().GetAdjustPointsString(), 0));
                    DtlData.Quantity.SetDpCt(0);
                    WriteString.SetOutStringBuffer(MakeFMT.getInstance().NumberChar(DtlData.Quantity, new SpecialChar().GetTotalPointsString(), 0));
                }
            }
        DTLView.SetDispData(WriteString);
        MainActivity.MainDisp.AddMainDisplay(DTLView);
    }

    @Override
    public OutString WriteOrder(EDetailReg DtlData, String PrinterType) {
        // Produces no order-printer text and returns null rather than an empty OutString.
        return null;
    }

    @Override
    public OutString WriteReceipt(EDetailReg DtlData, String PrinterType) {
        PrintFMT    PrintFormat = new PrintFMT(PrinterType);
        OutString   WriteString = new OutString();
        CustGroupPGM KeyPGM     = new CustGroupPGM();

        KeyPGM.ReadPGM(DtlData.Status.GetStatus());
        ReadPGM(DtlData.PGM);
            if (DtlData.DtlType == DTLTYPE.CUSTCARDINFO_TYPE) {
                return new CustCardInfo().WriteReceipt(DtlData, PrinterType);
            }

            if (DtlData.DtlType == DTLTYPE.CUSTINQUIRYPOINTS_TYPE) {
                if (IsPointsAsValue() && !DtlData.Amount.IsZero()) {
                    WriteString.SetOutStringBuffer(PrintFormat.CharAmount( DtlData.ItemName, DtlData.Amount));
                } else {
                    if(!DtlData.Discount.IsZero())  {
                        WriteString.SetOutStringBuffer(PrintFormat.NumberChar(DtlData.Discount, DtlData.ItemName, 0));
                        WriteString.SetOutStringBuffer(PrintFormat.CharAmount( " ", DtlData.Amount));
                    }
                }
                if (KeyPGM.PrintNewPointValue() && !DtlData.Entry.IsZero())
                    WriteString.SetOutStringBuffer(PrintFormat.NumberChar(DtlData.Entry, new SpecialChar().GetAcquiryString(), 0));
                if (KeyPGM.PrintTotalPointValue())
                    WriteString.SetOutStringBuffer(PrintFormat.NumberChar(DtlData.Quantity, new SpecialChar().GetTotalPointsString(), 0));
            }

            if(DtlData.DtlType == DTLTYPE.CUSTINQUIRYPREPAID_TYPE) {
                if(KeyPGM.PrintNewPointValue()) {
                    WriteString.SetOutStringBuffer(PrintFormat.CharAmount(new SpecialChar().GetOldCouponValueString(), DtlData.Entry));
                }
                if(KeyPGM.PrintTotalPointValue()) {
                    WriteString.SetOutStringBuffer(PrintFormat.CharAmount(new SpecialChar().GetNewCouponValueString(), DtlData.Price));
                }
            }
            if(DtlData.DtlType == DTLTYPE.CUSTINQUIRYBONUS_TYPE) {
                if(KeyPGM.PrintNewPointValue()) {
                    WriteString.SetOutStringBuffer(PrintFormat.Char(DtlData.ItemName, false, false, 0, false));
                    DtlData.Entry.SetDpCt(0);
                    WriteString.SetOutStringBuffer(PrintFormat.NumberChar(DtlData.Entry, new SpecialChar().GetAdjustPointsString(), 0));
                    DtlData.Quantity.SetDpCt(0);
                    WriteString.SetOutStringBuffer(PrintFormat.NumberChar(DtlData.Quantity, new SpecialChar().GetTotalPointsString(), 0));
                }
            }
        return WriteString;
    }

    @Override
    public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {
        // The journal gets exactly the receipt text.
        return WriteReceipt(DtlData, PrinterType);
    }

    @Override
    public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {
        CalFileContext.CalContext CurContext = CalFileContext.getInstance().GetCopyOfContext();
        EDetailReg CalcDtl = new EDetailReg();
        CalcDtl.CopySrcDetail(DtlData);
        ReadPGM(DtlData.PGM);
        // Prepaid details add their amount to fixed total 14, with the copy's price set to the
        // amount; all others add to fixed total 11. In both cases the count is 1.
        if(DtlData.DtlType == DTLTYPE.CUSTINQUIRYPREPAID_TYPE) {
            CalcDtl.Price.SetEBCD(CalcDtl.Amount);
            CalFileData.getInstance().CalFixAmount(14, DtlData.Amount, 1, CurContext);
        }
        else
            CalFileData.getInstance().CalFixAmount(11, DtlData.Amount, 1, CurContext);
        CalFileData.getInstance().CalFreeAmount(CalcDtl, CurContext);
    }

    @Override
    public OutString DisplayWrite(EDetailReg DtlData) {
        OutString   WriteString = new OutString();
        CustGroupPGM KeyPGM     = new CustGroupPGM();
        KeyPGM.ReadPGM(DtlData.Status.GetStatus());
        ReadPGM(DtlData.PGM);
            if (DtlData.DtlType == DTLTYPE.CUSTCARDINFO_TYPE) {
                return new CustCardInfo().DisplayWrite(DtlData);
            }

            if(DtlData.DtlType == DTLTYPE.CUSTINQUIRYPOINTS_TYPE) {
                if (IsPointsAsValue() && !DtlData.Amount.IsZero()) {
                    WriteString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(DtlData.ItemName, DtlData.Amount, false));
                } else {
                  if(!DtlData.Discount.IsZero())  {
                      WriteString.SetOutStringBuffer(MakeFMT.getInstance().NumberChar(DtlData.Discount, DtlData.ItemName, 0));
                      WriteString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount( " ", DtlData.Amount, false));
                  }
                }
                if (KeyPGM.PrintNewPointValue() && !DtlData.Entry.IsZero()) {
                    WriteString.SetOutStringBuffer(MakeFMT.getInstance().NumberChar(DtlData.Entry, new SpecialChar().GetAcquiryString(), 0));
                }

                if (KeyPGM.PrintTotalPointValue()) {
                    WriteString.SetOutStringBuffer(MakeFMT.getInstance().NumberChar(DtlData.Quantity, new SpecialChar().GetTotalPointsString(), 0));
                }
            }

            if(DtlData.DtlType == DTLTYPE.CUSTINQUIRYPREPAID_TYPE) {
                if(KeyPGM.PrintNewPointValue()) {
                    WriteString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(new SpecialChar().GetOldCouponValueString(), DtlData.Entry, false));
                }
                if(KeyPGM.PrintTotalPointValue()) {
                    WriteString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(new SpecialChar().GetNewCouponValueString(), DtlData.Price, false));
                }
            }
            if(DtlData.DtlType == DTLTYPE.CUSTINQUIRYBONUS_TYPE) {
                if(KeyPGM.PrintNewPointValue()) {
                    WriteString.SetOutStringBuffer(MakeFMT.getInstance().Char(DtlData.ItemName, false, false, 0, false));
                    DtlData.Entry.SetDpCt(0);
                    WriteString.SetOutStringBuffer(MakeFMT.getInstance().NumberChar(DtlData.Entry, new SpecialChar().GetAdjustPointsString(), 0));
                    DtlData.Quantity.SetDpCt(0);
                    WriteString.SetOutStringBuffer(MakeFMT.getInstance().NumberChar(DtlData.Quantity, new SpecialChar().GetTotalPointsString(), 0));
                }
            }
        return WriteString;
    }

    @Override
    public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc) {
        // Returns a new EBCD; these details are not recalculated.
        return new EBCD();
    }

    @Override
    public EBCD CalcDiscount(EDetailReg DtlData, List<CalDetailFile.CalcDetail> Detail) {
        return null;
    }

    @Override
    public EBCD CalcDiscountDetail(EDetailReg DtlData, List<EDetailReg> Detail) {
        return null;
    }

    @Override
    public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT MyClassPrintFormat, EIndexReg MyIndex) {
        List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<>();
        ReadPGM(FuncData.ItemPGM);
        FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, MyClassPrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_EFTKEY_AS), SysMsg.GetPGMText(KeyAsPrePaid() ? SysMsg.PGM_CUSTOMER_PREPAID : SysMsg.PGM_CUSTOMER_POINTS)), true, MyIndex.IsTrainingClerk));
        if(IsPointsAsValue())  {
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, MyClassPrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_INQUIRY_POINTS_AS_VALUE), true), true, MyIndex.IsTrainingClerk));
        }
        if(IsIgnoreNewPoints())
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, MyClassPrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_INQUIRY_IGNORE_NEW_POINTS), true), true, MyIndex.IsTrainingClerk));
        if(UseLastItem()) {
            // The last-item description is built from two consecutive text IDs.
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, MyClassPrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_INQUIRY_LAST_ITEMVALUE) + " " + SysMsg.GetPGMText(SysMsg.PGM_INQUIRY_LAST_ITEMVALUE + 1), true), true, MyIndex.IsTrainingClerk));
        }

        FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, MyClassPrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_INQUIRY_MIN_POINTS), GetMinPoints()), true, MyIndex.IsTrainingClerk));

         return FuncPrintData;
    }

    /**
     * Returns 0 when there is an entry or the link is blank, so the caller continues. Otherwise it
     * opens the linked function area and returns -1, and the key stops there.
     */
    public int CreateFunctionArea(String Link, String KeyName, String RndCode) {
        if(!MainActivity.KeyPad.GetEntry().IsZero()) return 0;
        if(Link.trim().length() == 0) return 0;
        MainActivity.FuncDisp.CreateFunctionArea(Link,  KeyName, RndCode);
        return -1;
    }

    /**
     * Only for one-purpose voucher cards: subtracts the detail amount from the tax bucket chosen
     * by the program, 0 being tax-free and 1 to 6 Tax1 to Tax6. Any other value changes nothing.
     * Example: tax 2 with 10.00 takes Tax2 from 50.00 to 40.00.
     */
    public static void CalcTaxOnePurposeVoucher(EDetailReg Detail, EIndexReg Index) {
        CustInquiryKeyPGM KeyPGM = new CustInquiryKeyPGM();
        KeyPGM.ReadPGM(Detail.PGM);
        if(KeyPGM.CardIsOnePurposeVoucher()) {
            switch(KeyPGM.GetOnePurposeVoucherTax()) {
                case 0:
                    Index.TaxFree.Sub(Detail.Amount);
                    break;
                case 1:
                    Index.Tax1.Sub(Detail.Amount);
                    break;
                case 2:
                    Index.Tax2.Sub(Detail.Amount);
                    break;
                case 3:
                    Index.Tax3.Sub(Detail.Amount);
                    break;
                case 4:
                    Index.Tax4.Sub(Detail.Amount);
                    break;
                case 5:
                    Index.Tax5.Sub(Detail.Amount);
                    break;
                case 6:
                    Index.Tax6.Sub(Detail.Amount);
                    break;
            }
        }
    }

}
