/*
 * Runs the register state where a customer number entry is compulsory. The constructor fills the
 * inherited FuncTable, mapping function codes to key handler classes. PreExecute prepares the
 * screen when the state is entered and may send the register on to the shop info table. Execute
 * acts directly only on the Dallas key and NFC codes, then passes its response to
 * ExecutePostEntry, which shows an error or picks the next register status. The inherited
 * NextTable field links these steps: PreExecute or Execute sets it, and ExecutePostEntry reads it
 * when the response is not an error.
 */
package de.gartemex.android.cashreg.main.reg.table;

import de.gartemex.android.cashreg.database.info.ShopInfoDB;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.key.AbsorptionKey;
import de.gartemex.android.cashreg.main.key.BackupKey;
import de.gartemex.android.cashreg.main.key.BatchReportKey;
import de.gartemex.android.cashreg.main.key.BrowserKey;
import de.gartemex.android.cashreg.main.key.CLerkTransKey;
import de.gartemex.android.cashreg.main.key.CheckKey;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.CustNoEntry;
import de.gartemex.android.cashreg.main.key.EatInKey;
import de.gartemex.android.cashreg.main.key.ExternalAppKey;
import de.gartemex.android.cashreg.main.key.FreeCheckKey;
import de.gartemex.android.cashreg.main.key.FunctionKey;
import de.gartemex.android.cashreg.main.key.JournalViewKey;
import de.gartemex.android.cashreg.main.key.LoanKey;
import de.gartemex.android.cashreg.main.key.LocationKey;
import de.gartemex.android.cashreg.main.key.LogoSendKey;
import de.gartemex.android.cashreg.main.key.ManagerKey;
import de.gartemex.android.cashreg.main.key.MnyDecKey;
import de.gartemex.android.cashreg.main.key.NFCKey;
import de.gartemex.android.cashreg.main.key.NetBatchPGMKey;
import de.gartemex.android.cashreg.main.key.NetworkBatchKey;
import de.gartemex.android.cashreg.main.key.NetworkPGMKey;
import de.gartemex.android.cashreg.main.key.NetworkReportKey;
import de.gartemex.android.cashreg.main.key.NoSaleKey;
import de.gartemex.android.cashreg.main.key.OpenCheckKey;
import de.gartemex.android.cashreg.main.key.OpenCompulsoryKey;
import de.gartemex.android.cashreg.main.key.PGMPrintKey;
import de.gartemex.android.cashreg.main.key.PaymentChgKey;
import de.gartemex.android.cashreg.main.key.PriceChangeKey;
import de.gartemex.android.cashreg.main.key.PriceInquiryKey;
import de.gartemex.android.cashreg.main.key.ProgramKey;
import de.gartemex.android.cashreg.main.key.RCPOKey;
import de.gartemex.android.cashreg.main.key.ReOpenKey;
import de.gartemex.android.cashreg.main.key.ReOrgKey;
import de.gartemex.android.cashreg.main.key.ReceiptCopyKey;
import de.gartemex.android.cashreg.main.key.ReceiptKey;
import de.gartemex.android.cashreg.main.key.ReceiptOnOffKey;
import de.gartemex.android.cashreg.main.key.RefoundKey;
import de.gartemex.android.cashreg.main.key.RefoundSelKey;
import de.gartemex.android.cashreg.main.key.ReportKey;
import de.gartemex.android.cashreg.main.key.ReporterKey;
import de.gartemex.android.cashreg.main.key.RestoreKey;
import de.gartemex.android.cashreg.main.key.SepChkKey;
import de.gartemex.android.cashreg.main.key.ShutDownKey;
import de.gartemex.android.cashreg.main.key.SlipPrintKey;
import de.gartemex.android.cashreg.main.key.StockInquiryKey;
import de.gartemex.android.cashreg.main.key.TimeAttendKey;
import de.gartemex.android.cashreg.main.key.ValidationKey;
import de.gartemex.android.cashreg.sepcheck.SepCheckMain;
import de.gartemex.android.cashreg.tools.LogCat;

public class CustNoEntryTable extends TableDef {
    /**
     * Several codes share one handler class: 60 and 61 both map to CheckKey, and 130 to 139 plus
     * 141 to 146 all map to FunctionKey. Each entry is built the same way, with the handler class
     * in the middle argument of KeyTbl.
     */
    public CustNoEntryTable() {
        FuncTable.put(71, new KeyTbl(2, CustNoEntry.class, 3));
        FuncTable.put(61, new KeyTbl(2, CheckKey.class, 0));
        FuncTable.put(60, new KeyTbl(2, CheckKey.class, 0));
        FuncTable.put(528, new KeyTbl(2, ClerkKey.class, 550));
        FuncTable.put(20, new KeyTbl(2, ClerkKey.class, 550));
        FuncTable.put(130, new KeyTbl(2, FunctionKey.class, 0));
        FuncTable.put(131, new KeyTbl(2, FunctionKey.class, 0));
        FuncTable.put(132, new KeyTbl(2, FunctionKey.class, 0));
        FuncTable.put(133, new KeyTbl(2, FunctionKey.class, 0));
        FuncTable.put(134, new KeyTbl(2, FunctionKey.class, 0));
        FuncTable.put(135, new KeyTbl(2, FunctionKey.class, 0));
        FuncTable.put(136, new KeyTbl(2, FunctionKey.class, 0));
        FuncTable.put(137, new KeyTbl(2, FunctionKey.class, 0));
        FuncTable.put(138, new KeyTbl(2, FunctionKey.class, 0));
        FuncTable.put(139, new KeyTbl(2, FunctionKey.class, 0));
        FuncTable.put(141, new KeyTbl(2, FunctionKey.class, 0));
        FuncTable.put(142, new KeyTbl(2, FunctionKey.class, 0));
        FuncTable.put(143, new KeyTbl(2, FunctionKey.class, 0));
        FuncTable.put(144, new KeyTbl(2, FunctionKey.class, 0));
        FuncTable.put(145, new KeyTbl(2, FunctionKey.class, 0));
        FuncTable.put(146, new KeyTbl(2, FunctionKey.class, 0));
        FuncTable.put(65, new KeyTbl(2, OpenCheckKey.class, 0));
        FuncTable.put(400, new KeyTbl(2, ProgramKey.class, 0));
        FuncTable.put(410, new KeyTbl(2, ReportKey.class, 0));
        FuncTable.put(41, new KeyTbl(2, ReceiptCopyKey.class, 554));
        FuncTable.put(1010, new KeyTbl(2, ReceiptCopyKey.class, 554));
        FuncTable.put(40, new KeyTbl(2, ReceiptKey.class, 0));
        FuncTable.put(70, new KeyTbl(2, LocationKey.class, 0));
        FuncTable.put(66, new KeyTbl(2, CLerkTransKey.class, 551));
        FuncTable.put(405, new KeyTbl(2, BackupKey.class, 552));
        FuncTable.put(406, new KeyTbl(2, RestoreKey.class, 553));
        FuncTable.put(69, new KeyTbl(2, ReOpenKey.class, 554));
        FuncTable.put(1015, new KeyTbl(2, ReOpenKey.class, 554));
        FuncTable.put(128, new KeyTbl(2, PriceInquiryKey.class, 10));
        FuncTable.put(127, new KeyTbl(2, StockInquiryKey.class, 13));
        FuncTable.put(129, new KeyTbl(2, JournalViewKey.class, 555));
        FuncTable.put(411, new KeyTbl(2, BatchReportKey.class, 0));
        FuncTable.put(415, new KeyTbl(2, MnyDecKey.class, 558));
        FuncTable.put(200, new KeyTbl(2, ShutDownKey.class, 556));
        FuncTable.put(47, new KeyTbl(2, RCPOKey.class, 0));
        FuncTable.put(48, new KeyTbl(2, RCPOKey.class, 0));
        FuncTable.put(19, new KeyTbl(2, LoanKey.class, 0));
        FuncTable.put(22, new KeyTbl(2, AbsorptionKey.class, 0));
        FuncTable.put(81, new KeyTbl(2, NoSaleKey.class, 0));
        FuncTable.put(201, new KeyTbl(2, ReOrgKey.class, 0));
        FuncTable.put(118, new KeyTbl(2, PaymentChgKey.class, 12));
        FuncTable.put(403, new KeyTbl(2, NetworkPGMKey.class, 610));
        FuncTable.put(404, new KeyTbl(2, NetBatchPGMKey.class, 610));
        FuncTable.put(401, new KeyTbl(2, LogoSendKey.class, 0));
        FuncTable.put(150, new KeyTbl(2, FreeCheckKey.class, 0));
        FuncTable.put(45, new KeyTbl(2, EatInKey.class, 3));
        FuncTable.put(46, new KeyTbl(2, EatInKey.class, 3));
        FuncTable.put(412, new KeyTbl(2, NetworkReportKey.class, 611));
        FuncTable.put(413, new KeyTbl(2, NetworkBatchKey.class, 612));
        FuncTable.put(419, new KeyTbl(2, ReporterKey.class, 0));
        FuncTable.put(421, new KeyTbl(2, BrowserKey.class, 0));
        FuncTable.put(64, new KeyTbl(2, SepChkKey.class, 0));
        FuncTable.put(210, new KeyTbl(2, ManagerKey.class, 557));
        FuncTable.put(1004, new KeyTbl(2, NFCKey.class, 550));
        FuncTable.put(422, new KeyTbl(2, ExternalAppKey.class, 0));
        FuncTable.put(402, new KeyTbl(2, PGMPrintKey.class, 0));
        FuncTable.put(76, new KeyTbl(2, ReceiptOnOffKey.class, 0));
        FuncTable.put(37, new KeyTbl(2, ValidationKey.class, 0));
        FuncTable.put(55, new KeyTbl(2, SlipPrintKey.class, 0));
        FuncTable.put(18, new KeyTbl(2, PriceChangeKey.class, 0));
        FuncTable.put(67, new KeyTbl(2, OpenCompulsoryKey.class, 0));
        FuncTable.put(29, new KeyTbl(2, RefoundKey.class, 0));
        FuncTable.put(625, new KeyTbl(2, RefoundSelKey.class, 0));
        FuncTable.put(635, new KeyTbl(2, RefoundSelKey.class, 0));
        FuncTable.put(237, new KeyTbl(2, TimeAttendKey.class, 0));
        FuncTable.put(637, new KeyTbl(2, TimeAttendKey.class, 0));
    }

    @Override
    public int PreExecute() {
        // While the separate check screen is shown, the method returns at once. The compulsory
        // message, the shop info redirect and the price level area are all skipped.
        if (SepCheckMain.IsSepCheckDisplayed)
            return 0;

        // The customer entry message is set before the shop info check, so it is already in place
        // if the state then moves on.
        Guidance.getInstance().SetCompulsoryMessage(Guidance.REC_CUSTUMER_ENTRY);
        ShopInfoDB shopInfoDB = new ShopInfoDB();
        // The redirect needs two things: shop info must exist for the current clerk's SecretNo and
        // PersonalNo, and the register must not be coming from a restore. This method never clears
        // NextTable, so if the test fails the field keeps its earlier value.
        if (shopInfoDB.IsInfoExist(ClerkKey.getClerkPGM().SecretNo, ClerkKey.getClerkPGM().PersonalNo) &&
            !MainActivity.IsFromRestore) {
            // Logs NextTable before it is overwritten, together with the current and last register
            // tables, to help trace transitions.
            LogCat.LogDebug("IsShopInfoExist "+NextTable+" "+RegTable.getInstance().GetCurrentRegTbl()+" "+RegTable.getInstance().GetLastRegTbl());
            // Sets both the register status and NextTable, so a later ExecutePostEntry with no
            // error also routes to SHOPINFOTBL.
            RegTable.SetNextRegStatus(RegTable.SHOPINFOTBL);
            NextTable = RegTable.SHOPINFOTBL;
        }

        // Only a StartDept with non-blank text triggers the price level area, because
        // whitespace-only values trim to length 0.
        if(ClerkKey.getClerkPGM().StartDept.trim().length()>0)
            MainActivity.ItemDisp.PriceLevelItemArea();

        // Returns 0 on every path, so a failure here never shows up as an error code.
        return 0;
    }

    @Override
    public int Execute(int FunctionCode, String Msg, String AddMsg) {
        // Stays 0 unless a branch below sets it. The NFC branch never assigns it, so
        // ExecutePostEntry sees 0 there unless ErrorNo holds a pending error.
        int Rsp = 0;

        // The key click plays for every function code, including codes that are then rejected as
        // the wrong key.
        KeyButton keyButton = new KeyButton(MainActivity.getMainContext());
        keyButton.DoKeyClick();

        switch(FunctionCode){
            case FuncCode.FC_DALLAS:
                // Dallas Key
                Rsp = new ClerkKey().SignWithDallasKey(Msg);
                if(SepCheckMain.IsSepCheckDisplayed)
                    SepCheckMain.getInstance().CancelByDallasKey();
                // A successful sign-on sets NextTable, so ExecutePostEntry resets the guidance
                // line and moves to WAITSIGNON.
                if(Rsp==0)
                    NextTable = RegTable.WAITSIGNON;
                break;
            case FuncCode.FC_NFC:
                new NFCKey().ExecuteKey(Msg);
                break;
            default :
                // Every other code is rejected. ExecutePostEntry turns ERR_WRONGKEY into
                // ERR_CUSTOMER_COMPULSORY before showing it.
                Rsp = ErrorNo.ERR_WRONGKEY;
                break;
        }

        // Runs before the return, so the caller gets the raw response, for example ERR_WRONGKEY
        // rather than the mapped code that was shown.
        ExecutePostEntry(Rsp);

        return Rsp;
    }

    @Override
    public void ExecutePostEntry(int ErrNo) {
        // Keypad data is kept only for ERR_CHECKFREE_RSP; every other response clears it.
        if(ErrNo!=ErrorNo.ERR_CHECKFREE_RSP)
            MainActivity.KeyPad.ClearTenkeyData(true);
        // A pending global error takes the place of a zero response, so a handler that reported
        // through ErrorNo still gets shown.
        if(ErrorNo.getInstance().IsError()&&ErrNo==0)
            ErrNo = ErrorNo.getInstance().GetError();
        // Positive values are errors to display. Any value that is not positive falls into the
        // chain below and works as a routing signal.
        if (ErrNo > 0) {
            // Example: ErrNo is ERR_WRONGKEY and no global error is set, so CErrNo becomes
            // ERR_CUSTOMER_COMPULSORY. If ErrorNo holds any positive error, that error overrides
            // both.
            int CErrNo=ErrNo;
            if(CErrNo==ErrorNo.ERR_WRONGKEY)
                CErrNo=ErrorNo.ERR_CUSTOMER_COMPULSORY;
            if(ErrorNo.getInstance().GetError()>0)
                CErrNo=ErrorNo.getInstance().GetError();
            MainActivity.ErrorGuide.CreateError(CErrNo);
        } else if (ErrNo == ErrorNo.ERR_INVOICEAMOUNT)
            RegTable.SetNextRegStatus(RegTable.INVOICEVALUETBL);
        else if (ErrNo == ErrorNo.ERR_JOURNALVIEW)
            RegTable.SetNextRegStatus(RegTable.JOURNALSELECTTBL);
        else if (ErrNo == ErrorNo.ERR_INVOICEENTRY)
            RegTable.SetNextRegStatus(RegTable.INVOICEENTRYTBL);
        else if (ErrNo == ErrorNo.ERR_INVOICECOPY)
            RegTable.SetNextRegStatus(RegTable.INVOICECOPYTBL);
        else if (ErrNo == ErrorNo.ERR_CUSTOMERSEARCH)
            RegTable.SetNextRegStatus(RegTable.CUSTSEARCHTBL);
        else if (ErrNo == ErrorNo.ERR_STOCKENTRY)
            RegTable.SetNextRegStatus(RegTable.STOCKENTRYTBL);
        else if (ErrNo == -1)
            return;
        else if (ErrNo == ErrorNo.ERR_FLOORPLANENTRY)
            return;
        else if (NextTable != 0) {
            // Clears the guideline before the move so the compulsory customer message does not
            // carry over into the next table.
            Guidance.getInstance().ResetGuideLineMsg();
            RegTable.SetNextRegStatus(NextTable);
        } else if (ErrNo != ErrorNo.ERR_NOCLRENTRY) {
            if (CurrentReg.getInstance().GetCurrentIndex().Status.IsNoCalcSTS()) {
                Guidance.getInstance().ResetGuideLineMsg();
                // Otherwise the register stays in this table, and the compulsory entry continues
                // to wait for input.
                RegTable.SetNextRegStatus(RegTable.REGBUSY);
            }
        }
    }
}
