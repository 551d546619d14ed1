/*
 * Handles a coupon-sale function key in the register: one path issues a local voucher at once, the
 * other stages a sale or an info request for an external coupon service (Gurado or e_guma) and
 * finishes it after a code is scanned. In the local path ExecuteKey creates the voucher through
 * CouponSalesDB, builds a detail line, books it into the current index, builds a 13-digit scan
 * code and saves the line to the journal memo. In the external path ExecuteKey fills the static
 * CouponDetail, and ExecuteScanKey or ExecuteScanKeyInfo later add the scanned code and send it to
 * e_guma or to StartCouponSystem. The Gurado calls return -1 at once; their callbacks report
 * through RegTable.ExecuteTablePostEntry, and a successful sale goes through ActivateCoupon to
 * ExecuteCouponKey, which registers the line. The remaining overrides format, print and book lines
 * whose PGM digit 19 and DtlType decide the layout and tax bucket.
 */
package de.gartemex.android.cashreg.main.key;

import de.gartemex.android.cashreg.Voucher.e_guma;
import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.calfiles.CalFileData;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.coupon.CouponSalesDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.LoginDataDB;
import de.gartemex.android.cashreg.device.CustomerDisplay;
import de.gartemex.android.cashreg.device.Pax.PaxInternalDisplay;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.ScanCodeLib;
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
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.key.pgm.CouponKeyPGM;
import de.gartemex.android.cashreg.main.key.pgm.VoucherKeyPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.galdero.ecr.guradoapi.Gurado;
import de.galdero.ecr.guradoapi.operation.OperationCallback;
import de.galdero.ecr.guradoapi.pojos.Coupon;
import de.galdero.ecr.guradoapi.pojos.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Flag queries such as DoEANCouponUsing, KeyIsCouponSale and GetTaxStatus are called right after
 * ReadPGM, so they answer for whichever PGM was loaded into this object last.
 */
public class CouponSaleKey extends CouponKeyPGM implements FuncKey {
    /**
     * Static, so it is shared by every instance. ExecuteKey fills it, the scan methods set its
     * LinkRndCode and read its PGM, and the Gurado info callback writes the balance into its
     * Amount. Pressing a coupon key again overwrites a pending request.
     */
    public static EDetailReg  CouponDetail =new EDetailReg();

    /**
     * The argument is not stored; ExecuteKey takes the function code from the pressed key instead.
     */
    @Override
    public void SetFuncCode(int FuncCode){

    }


    /**
     * Returns 0 when the key was accepted, -1 when a function area was opened instead, or an
     * ErrorNo code.
     */
    @Override
    public int ExecuteKey(KeyButton ClickedKey) {
        // CreateFunctionArea returns -1 only when nothing is keyed and the key has a non-blank
        // link. In that case a sub-area of functions is shown and the key itself does nothing
        // more.
        int Ret = CreateFunctionArea(ClickedKey.GetLinkString(),ClickedKey.GetKeyString(),ClickedKey.GetFuncRecordNo());
        if(Ret == -1) return  -1;
        if(RegStatus.getInstance().IsInPledgeMode()) return ErrorNo.ERR_WRONG_FUNC_REGMODE;
        // Must come before DoEANCouponUsing, which reads the loaded PGM.
        ReadPGM(ClickedKey.GetFuncPGM());
        if(DoEANCouponUsing()) {
            VoucherKeyPGM KeyPGM = new VoucherKeyPGM();
            KeyPGM.ReadPGM(ClickedKey.GetFuncPGM());
            // A preset key price and keyed digits together are rejected. For example, a key preset
            // to 10.00 with 5 keyed gives ERR_FIXENTRY, and no price with no digits gives
            // ERR_ENTRY_ZERO.
            if ((MainActivity.KeyPad.GetTenKeyData().KeyCount > 0)&& (!ClickedKey.GetPrice().IsZero())) {
                return ErrorNo.ERR_FIXENTRY;
            } else if((MainActivity.KeyPad.GetTenKeyData().KeyCount == 0)&& (ClickedKey.GetPrice().IsZero())) {
                return ErrorNo.ERR_ENTRY_ZERO;
            }else if (MainActivity.KeyPad.MulKeyData.IsMul()){
                return ErrorNo.ERR_ENTRY_GREAT;
            }else {
                if(RegStatus.getInstance().IsStatus(4)) return ErrorNo.ERR_WRONGMODE;
                // Registration state must be set before anything is booked; on failure the error
                // it recorded is returned.
                if (!RegMode.SetRegistrationStatus()) return ErrorNo.getInstance().GetError();
                FunctionDB.FuncPGMData FuncData;
                FuncData = new FunctionDB().GetFunctionKey(ClickedKey.GetFunctionCode(),ClickedKey.GetFuncRecordNo());

                // The preset price wins; the keyed entry is used only when the key has no price.
                EBCD Amount = new EBCD(ClickedKey.GetPrice());
                if (ClickedKey.GetPrice().IsZero()) {
                    Amount.SetEBCD(MainActivity.KeyPad.GetEntry());
                }
                // Still reachable after the checks above when digits were keyed but their value is
                // zero, such as an entry of 00.
                if (Amount.IsZero()) {
                    return ErrorNo.ERR_ENTRY_ZERO;
                } else {
                    // The returned coupon supplies the number and name that later appear on the
                    // display, receipt and scan code.
                    CouponSalesDB.CouponData Voucher = new CouponSalesDB().CreateNewVoucher(Amount, ClickedKey.GetFuncPGM(),FuncData.PGMLink);
                    EDetailReg VoucherDtl = new EDetailReg();
                    VoucherDtl.LinkRndCode = Voucher.CouponNumber;
                    VoucherDtl.DepartmenLink = Voucher.CouponName;
                    VoucherDtl.DtlType = DTLTYPE.COUPONSALE_TYPE;
                    VoucherDtl.Amount.SetEBCD(Amount);
                    // Uses the same quantity value as the external branch. CalculateIndex adds it
                    // to STQuantity.
                    VoucherDtl.Quantity.SetInt(10000);
                    VoucherDtl.Price.SetEBCD(VoucherDtl.Amount);
                    VoucherDtl.ItemName = ClickedKey.GetKeyString();
                    VoucherDtl.RndCode = ClickedKey.GetFuncRecordNo();
                    VoucherDtl.FunctionCode = ClickedKey.GetFunctionCode();
                    VoucherDtl.PGM = ClickedKey.GetFuncPGM();
                    VoucherKeyPGM VoucherPGM = new VoucherKeyPGM();
                    VoucherPGM.ReadPGM(ClickedKey.GetFuncPGM());
                    // Digit 19 of the PGM drives later handling. Any value above 0 makes the
                    // display and print methods show DepartmenLink and the coupon number, and the
                    // value 2 makes CalculateIndex book the amount under Tax5 whatever the tax
                    // status.
                    if (VoucherPGM.GetKindOfVoucher() == 1) {
                        VoucherDtl.PGM.SetDigitData(19, 1, 1);
                    } else {

                        VoucherDtl.PGM.SetDigitData(19, 1, 2);
                        VoucherDtl.PGM.SetDigitData(3, 1, 5);
                    }
                    VoucherDtl.Status.SetFullHashItemSTS();
                    ItemKey.HasFullHashItem = true;
                    // Booked before WriteDisplay, so the balance shown by InfoDisp already
                    // includes this voucher.
                    CalculateIndex(VoucherDtl,  CurrentReg.getInstance().GetCurrentIndex(), CalFileContext.getInstance().GetCurrentContext());
                    // Build the scan code: prefix 299 in front of the coupon number, then append the check digit
                    VoucherDtl.Rate.fromFormatedString(Voucher.CouponNumber.getBytes());
                    // Taking digit 1 as the rightmost, 299 is written into digits 10 to 12,
                    // leaving nine digits below it for the coupon number. ShiftLeft(1) moves
                    // everything to digits 2 to 13, and the check digit fills digit 1. Example:
                    // coupon 123456789 gives 299123456789, then 2991234567890, then digit 1 is
                    // replaced by the check digit.
                    int len = 3;
                    VoucherDtl.Rate.SetDigitData(13-len,len, 299);
                    VoucherDtl.Rate.ShiftLeft(1);
                    int ProofDigit= new ScanCodeLib().GetProofDigit(VoucherDtl.Rate);
                    VoucherDtl.Rate.SetDigitData(1,1, ProofDigit);
                    WriteDisplay(VoucherDtl, false);
                    // Saved to the journal memo only after index and display have been updated.
                    JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), VoucherDtl);

                    return 0;
                }
            }
        }else{
            // In the lite app variant the external coupon path ends here with error 851.
            if (MainActivity.IsKlaRCashLiteApp) return 851;
            // This branch needs at least one external coupon system, either Gurado or e_guma.
            if((!DoGuradoUsing())&& (!Is_e_guma_Using()))return ErrorNo.ERR_WRONGKEY;
            // An info key books nothing. It keeps the key's PGM in CouponDetail so the later scan
            // can reload it, and switches the register to the coupon entry table to wait for the
            // code.
            if(KeyIsCouponInfo()) {
                CouponDetail.PGM.SetEBCD(ClickedKey.GetFuncPGM());
                TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_COUPON_INFO);
                RegTable.SetNextRegStatus(RegTable.COUPONENTRYTBL);
            }else if (KeyIsCouponSale()) {
                // Same fixed-price rule as the local path. A zero entry on a key with no price is
                // allowed only when add-on coupon sale is enabled, so CouponDetail.Amount may stay
                // zero.
                if ((!MainActivity.KeyPad.GetEntry().IsZero()) && (!ClickedKey.GetPrice().IsZero())) {
                    return ErrorNo.ERR_FIXENTRY;
                }
                if ((!UseAddOnCouponSale())&& (MainActivity.KeyPad.GetEntry().IsZero()) && (ClickedKey.GetPrice().IsZero())  ){
                    return ErrorNo.ERR_ENTRY_ZERO;
                }
                CouponDetail.Amount.SetEBCD(ClickedKey.GetPrice());
                if (CouponDetail.Amount.IsZero()) CouponDetail.Amount.SetEBCD(MainActivity.KeyPad.GetEntry());

                CouponDetail.FunctionCode = ClickedKey.GetFunctionCode();
                CouponDetail.ItemName = ClickedKey.GetKeyString();
                CouponDetail.DtlType = DTLTYPE.COUPONSALE_TYPE;
                CouponDetail.RndCode = ClickedKey.GetFuncRecordNo();
                CouponDetail.PGM.SetEBCD(ClickedKey.GetFuncPGM());
                CouponDetail.Quantity.SetInt(10000);
                CouponDetail.Price.SetEBCD(CouponDetail.Amount);
                // Shows the key name and amount, then prompts for a QR scan. The sale is only
                // booked after the scanned code has been confirmed by the coupon service.
                MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringAmtForKeyPad(CouponDetail.ItemName, CouponDetail.Price));
                Guidance.getInstance().CreateGuidanceMSGBox(Guidance.REC_QR_SCAN_ENTRY, MainActivity.getMainContext(), MainActivity.getMainLayout());
                TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_COUPON_SALE);
            }else  return ErrorNo.ERR_WRONGKEY;
            // 0 here means the request is staged, not that anything has been registered.
            return 0;
        }


    }
    /**
     * Reads the PGM stored in CouponDetail by ExecuteKey, so a coupon key must have been pressed
     * first. Exceptions in the e_guma path reset DontReact and return 144, as for API failures.
     */
    public int ExecuteScanKey(String Code){
        CouponDetail.LinkRndCode = Code.trim();
        ReadPGM(CouponDetail.PGM);
        // e_guma takes priority when it is active; otherwise the Gurado lookup runs with ShowValue
        // false, so a pending coupon gets activated and sold.
        if(Is_e_guma_Using()){
            int Ret =0;
            try {
                if (KeyIsCouponInfo()) {
                    new e_guma();
                    Ret = e_guma.DisplayVoucherValue(Code);
                } else {
                    new e_guma();
                    Ret = e_guma.SaleVoucher(Code, CouponDetail);
                }
            }catch (Exception e){
                e.printStackTrace();
                MainActivity.DontReact = false;
                Ret = ErrorNo.ERR_COUPON_SERVER;
            }
            return Ret;
        } else return StartCouponSystem(CouponDetail,false);

    }
    /**
     * Same routing as ExecuteScanKey, but Gurado runs with ShowValue true to show the balance. In
     * the e_guma path only an info key does anything; a sale key returns 0 untouched. An exception
     * here resets DontReact but still returns 0.
     */
    public int ExecuteScanKeyInfo(String Code){
        CouponDetail.LinkRndCode = Code.trim();
        ReadPGM(CouponDetail.PGM);
        if(Is_e_guma_Using()){
            int Ret =0;
            try {
                if (KeyIsCouponInfo()) {
                    new e_guma();
                    Ret = e_guma.DisplayVoucherValue(Code);
                }
            }catch (Exception e){
                e.printStackTrace();
                MainActivity.DontReact = false;
            }
            return Ret;
        } else return StartCouponSystem(CouponDetail,true);

    }
    /**
     * Voided lines are booked with negated amount and quantity. For example, voiding a 10.00
     * coupon adds -10.00 to STAmount and to its tax bucket. A tax status outside 0 to 6 reaches no
     * bucket. The returned TLAmount is not changed by this method.
     */
    @Override
    public  EBCD  CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context){
        EBCD IndexAMT = new EBCD(Detail.Amount);
        EBCD IndexQTY = new EBCD(Detail.Quantity);
        if (Detail.Status.IsVoidSTS()) {
            IndexAMT.ChangeSign();
            IndexQTY.ChangeSign();
        }
        // Loads the line's own PGM so GetTaxStatus answers for this line. It replaces whatever PGM
        // this object held before.
        ReadPGM(Detail.PGM);
        Index.STAmount.Add(IndexAMT);
        Index.STQuantity.Add(IndexQTY);
        MainActivity.InfoDisp.UpdateBalance(Index.STAmount);
        int TaxSTS = GetTaxStatus();
        if(Detail.PGM.GetDigitData(19,1) == 2) TaxSTS = 5;
        switch (TaxSTS ){
            case 0:
            {
                Index.TaxFree.Add(IndexAMT);
                break;
            }
            case 1:
            {
                Index.Tax1.Add(IndexAMT);
                break;
            }
            case 2:
            {
                Index.Tax2.Add(IndexAMT);
                break;
            }
            case 3:
            {
                Index.Tax3.Add(IndexAMT);
                break;
            }
            case 4:
            {
                Index.Tax4.Add(IndexAMT);
                break;
            }
            case 5:
            {
                Index.Tax5.Add(IndexAMT);
                break;
            }
            case 6:
            {
                Index.Tax6.Add(IndexAMT);
                break;
            }
        }


        return  Index.TLAmount;
    }
    /**
     * Works on a copy in a new RegView, and IsOldDtl is passed through to that view.
     */
    @Override
    public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl){
        RegView DeptView = new RegView(MainActivity.getMainContext(), true);
        DtlData.CopyDetail(DeptView.DetailItem);
        DeptView.IsOldDtl = IsOldDtl;

        OutString WriteString = new OutString();
        // A PGM with digit 19 set gives two lines: quantity, coupon name and amount, then the
        // coupon number. Otherwise one line with the key name is shown.
        if(DtlData.PGM.GetDigitData(19,1)> 0) {
            WriteString.SetOutStringBuffer(MakeFMT.getInstance().QuantityCharAmount(DeptView.DetailItem.Quantity, DeptView.DetailItem.DepartmenLink, DeptView.DetailItem.Amount, 0));
            WriteString.SetOutStringBuffer(MakeFMT.getInstance().Char(new SpecialChar().GetCouponNoString() + " " + DtlData.LinkRndCode, false, false, 0, false));
        }else{
            WriteString.SetOutStringBuffer(MakeFMT.getInstance().QuantityCharAmount(DeptView.DetailItem.Quantity, DeptView.DetailItem.ItemName, DeptView.DetailItem.Amount,0));
        }
        DeptView.SetDispData(WriteString);

        MainActivity.MainDisp.AddMainDisplay(DeptView);

    }
    /**
     * Coupon lines produce no order print output; null is returned for every detail.
     */
    @Override
    public OutString WriteOrder(EDetailReg DtlData, String PrinterType){
        return null;
    }
    /**
     * Three layouts are possible. An info line prints a blank line, then the coupon number, old
     * value (Amount), upgrade (Entry) and new value (Price). Because ExecuteCouponKey clears
     * Amount and copies the sold amount into Entry and Price, a 25.00 sale prints old 0.00,
     * upgrade 25.00 and new 25.00.
     */
    @Override
    public OutString WriteReceipt(EDetailReg DtlData, String PrinterType){
        PrintFMT MyPrintFMT = new PrintFMT(PrinterType);
        OutString PrintString = new OutString();
        if(DtlData.DtlType == DTLTYPE.COUPONINFO_TYPE) {
            String NameString = new String();
            SpecialChar CharPGM = new SpecialChar();
            PrintString.SetString(PrintFMT.LINEFEED(1));
            NameString = CharPGM.GetCouponNoString();
            PrintString.SetOutStringBuffer(MyPrintFMT.Char(NameString + " " + DtlData.LinkRndCode, false, false, 0, false));
            NameString = CharPGM.GetOldCouponValueString();
            PrintString.SetOutStringBuffer(MyPrintFMT.CharAmount(NameString, DtlData.Amount));
            NameString = CharPGM.GetUpgradeCouponString();
            PrintString.SetOutStringBuffer(MyPrintFMT.CharAmount(NameString, DtlData.Entry));
            NameString = CharPGM.GetNewCouponValueString();
            PrintString.SetOutStringBuffer(MyPrintFMT.CharAmount(NameString, DtlData.Price));

        }else if(DtlData.PGM.GetDigitData(19,1)> 0){
            PrintString.SetOutStringBuffer(MyPrintFMT.QuantityCharAmount(DtlData.Quantity, DtlData.DepartmenLink, DtlData.Amount));
            PrintString.SetOutStringBuffer(MyPrintFMT.Char(new SpecialChar().GetCouponNoString()+ " " + DtlData.LinkRndCode, false, false, 0, false));

        }else  PrintString.SetOutStringBuffer(MyPrintFMT.CharAmount(DtlData.ItemName, DtlData.Amount));
        return PrintString;
    }
    /**
     * The journal uses the same layout as the receipt.
     */
    @Override
    public OutString WriteJournal(EDetailReg DtlData, String PrinterType){
        return
                WriteReceipt(DtlData, PrinterType);
    }
    @Override
    public void CalculateFile(EDetailReg DtlData, EIndexReg Index){
        // Works on a copy so the sign change for a cancelled line does not alter the caller's
        // detail.
        EDetailReg CpyDtl = new EDetailReg(DtlData);
        if(CpyDtl.Status.IsCancelSTS()) {
            CpyDtl.Price.ChangeSign();
            CpyDtl.Quantity.ChangeSign();
        }
        // The price is booked into fixed total 29 with count 1, then the copy is passed on for
        // free-amount booking.
        CalFileData.getInstance().CalFixAmount(29,CpyDtl.Price,1, CalFileContext.getInstance().GetCurrentContext());
        CalFileData.getInstance().CalFreeAmount(CpyDtl, CalFileContext.getInstance().GetCurrentContext());
    }
    /**
     * Screen counterpart of WriteReceipt, using MakeFMT instead of a printer format. The digit-19
     * sale layout shows name and amount without the quantity.
     */
    @Override
    public OutString DisplayWrite(EDetailReg DtlData){
        OutString PrintString = new OutString();
        if(DtlData.DtlType == DTLTYPE.COUPONINFO_TYPE) {
            String NameString = new String();
            SpecialChar CharPGM = new SpecialChar();
            PrintString.SetString(PrintFMT.LINEFEED(1));
            NameString = CharPGM.GetCouponNoString();
            PrintString.SetOutStringBuffer(MakeFMT.getInstance().Char(NameString + " " + DtlData.LinkRndCode, false, false, 0, false));
            NameString = CharPGM.GetOldCouponValueString();
            PrintString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(NameString, DtlData.Amount, false));
            NameString = CharPGM.GetUpgradeCouponString();
            PrintString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(NameString, DtlData.Entry, false));
            NameString = CharPGM.GetNewCouponValueString();
            PrintString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(NameString, DtlData.Price, false));
        }else if(DtlData.PGM.GetDigitData(19, 1) > 0 ){
            PrintString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(DtlData.DepartmenLink, DtlData.Amount, false));
            PrintString.SetOutStringBuffer(MakeFMT.getInstance().Char(new SpecialChar().GetCouponNoString() + " " + DtlData.LinkRndCode, false, false, 0, false));
        }else
            PrintString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(DtlData.ItemName, DtlData.Amount, false));
        return PrintString;
    }

    @Override
    public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc){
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
    /**
     * Text is sent as a message with what 0 to the MainActivity handler rather than building the
     * box directly, so the Gurado success callback can use it.
     */
    private void CreateExternalGuidanceMSGBox(String Msg){
        MainActivity.CreateExternalMSGGuide.sendMessage(MainActivity.CreateExternalMSGGuide.obtainMessage(0,Msg));
    }
    private int StartCouponSystem(final EDetailReg Detail, final boolean ShowValue){
        RegTable.SetNextRegStatus(RegTable.WAITTBL);
        Guidance.getInstance().CreateGuidanceMSGBox(Guidance.REC_DATAMODE,MainActivity.getMainContext(),MainActivity.getMainLayout());
        LoginDataDB.LoginData AccessData = new LoginDataDB().GetLoginData(1) ;
        de.galdero.ecr.guradoapi.Gurado  gurado = new Gurado(MainActivity.getMainContext(),AccessData.UserName.trim(),AccessData.Password.trim(),AccessData.ShopID.trim());
        gurado.getCodeInformation(Detail.LinkRndCode, new OperationCallback<Coupon>() {
            @Override
            public void onOperationSuccess(Coupon result) {
                int ErrNo  = 0;
                String Status = result.getCouponProperty("status");
                if(Status.startsWith("I"))ErrNo = ErrorNo.ERR_COUPON_INAKTIVE;
                else if(Status.startsWith("P")){
                    // ActivateCoupon posts its own result, so ErrNo stays 0 here and nothing is
                    // posted twice.
                    if(!ShowValue)ActivateCoupon(Detail);
                    else ErrNo = ErrorNo.ERR_COUPON_PENDING;
                }
                else if(Status.startsWith("A")){
                    if(ShowValue) {

                        // The balance text is parsed with '.' as the decimal point and then scaled
                        // to the register's amount decimals. For example, 12.5 has one decimal; if
                        // the amount decimal count is 2, it is shifted one digit to 1250 with
                        // decimal count 0.
                        CouponDetail.Amount.fromFormatedString(result.getCouponProperty("balance").getBytes(),'.');
                        CouponDetail.Amount.ShiftLeft(EBCD.GetAmtDpCt()- CouponDetail.Amount.GetDecimalDigit());
                        CouponDetail.Amount.SetDpCt(0);
                        char [] Sign= {0,0,0};
                        Sign = new SpecialChar().GetCurrencySign(Sign);
                        CreateExternalGuidanceMSGBox( new SpecialChar().GetOldCouponValueString()+" "+ CouponDetail.Amount.toFormatedAmountString(Sign));
                        TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_COUPON_SALE);
                        RegTable.ExecuteTablePostEntry(ErrNo,FuncCode.FC_COUPON_SALE);
                        return;
                    } else ErrNo = ErrorNo.ERR_COUPON_ACTIVE;
                }
                else ErrNo = ErrorNo.ERR_COUPON_NOVALUE;
                // Every error outcome clears the guidance box and reports the error; the balance
                // display above reports 0 instead.
                if(ErrNo > 0) {
                    Guidance.getInstance().ClearGuidanceMSGBox();
                    TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_COUPON_SALE);
                    RegTable.ExecuteTablePostEntry(ErrNo, FuncCode.FC_COUPON_SALE);

                }
            }

            // A failed lookup always reports error 144.
            @Override
            public void onOperationFailed(Coupon result) {
                TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_COUPON_SALE);
                RegTable.ExecuteTablePostEntry(144,FuncCode.FC_COUPON_SALE);

            }
        });

        return -1;

    }
    /**
     * Sells the scanned code for Detail.Amount, formatted with '.', under the SKU C300 with the
     * current Gurado date. It returns -1 at once; the callback posts the result.
     */
    private int  ActivateCoupon(final EDetailReg Detail){
        LoginDataDB.LoginData AccessData = new LoginDataDB().GetLoginData(1) ;
        de.galdero.ecr.guradoapi.Gurado gurado = new Gurado(MainActivity.getMainContext(),AccessData.UserName.trim(),AccessData.Password.trim(),AccessData.ShopID.trim());
        Coupon coupon = new Coupon();
        coupon.setCouponProperty("code",Detail.LinkRndCode);
        coupon.setCouponProperty("amount",Detail.Amount.toFormatedAmountString('.',true));
        coupon.setCouponProperty("externalProductSku","C300");
        coupon.setCouponProperty("transactionDate",new ClockLib().GetGuradoDate());
        gurado.saleCoupon(coupon, new OperationCallback<Response>() {
            @Override
            public void onOperationSuccess(Response result) {
                int ErrNo;
                // Only a messageStatus of success, trimmed and compared without case, books the
                // sale. Any other reply reports ERR_COUPON_VALUE, and a failed call reports 144.
                if(result.getCouponProperty("messageStatus").trim().compareToIgnoreCase("success")==0){
                    ErrNo   = ExecuteCouponKey(Detail);
                } else {
                    ErrNo = ErrorNo.ERR_COUPON_VALUE;
                }

                TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_COUPON_SALE);
                RegTable.ExecuteTablePostEntry(ErrNo,FuncCode.FC_COUPON_SALE);
            }

            @Override
            public void onOperationFailed(Response result) {
                TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_COUPON_SALE);
                RegTable.ExecuteTablePostEntry(144,FuncCode.FC_COUPON_SALE);

            }
        });

        return -1;
    }
    /**
     * Books the sale line: registration state, keypad, customer display, main display, index and
     * journal, in that order. It then stores a second COUPONINFO_TYPE line whose Amount is zero
     * and whose Entry and Price hold the sale amount, so that line adds nothing to the index.
     */
    public int  ExecuteCouponKey(EDetailReg Detail){
        if (!RegMode.SetRegistrationStatus()) return ErrorNo.getInstance().GetError();
        MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringAmtForKeyPad(Detail.ItemName, Detail.Amount));
        new CustomerDisplay().Write(Detail.ItemName, Detail.Amount);
        WriteDisplay(Detail, false);
        CalculateIndex(Detail, CurrentReg.getInstance().GetCurrentIndex(), CalFileContext.getInstance().GetCurrentContext());
        JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), Detail);
        RegStatus.getInstance().ClearOneTimeStatus();

        EDetailReg DtlData =new EDetailReg();
        Detail.CopyDetail(DtlData);
        DtlData.Entry.SetEBCD(DtlData.Amount);
        DtlData.Price.SetEBCD(DtlData.Amount);
        DtlData.PGM.SetEBCD(Detail.PGM);
        DtlData.Amount.Clear();
        DtlData.DtlType = DTLTYPE.COUPONINFO_TYPE;

        JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(),DtlData );
        MainActivity.MainDisp.AddEndItem(DtlData);
        new PaxInternalDisplay().Write(Detail.ItemName,Detail.Amount, CurrentReg.getInstance().GetCurrentIndex());
        return 0;
    }

    /**
     * Returns 0 to let the key continue when an entry was keyed or the key has no link; otherwise
     * it opens the function area and returns -1.
     */
    public int CreateFunctionArea(String Link, String KeyName, String RndCode){
        if(!MainActivity.KeyPad.GetEntry().IsZero()) return 0;
        if (Link.trim().length() == 0) return 0;
        MainActivity.FuncDisp.CreateFunctionArea(Link, KeyName, RndCode);
        return -1;

    }
    /**
     * Coupon keys add no lines to the function program report; the list is always empty.
     */
    @Override
    public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex) {
        List <PrintBufferDB.PrintData> FuncPrintData = new ArrayList<PrintBufferDB.PrintData>();
        return FuncPrintData;
    }

}
