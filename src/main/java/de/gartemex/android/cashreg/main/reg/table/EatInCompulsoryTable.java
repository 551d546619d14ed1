/*
 * Runs the register while eat-in entry is compulsory. The constructor maps function codes to key
 * handler classes, and PreExecute prepares the screen. Execute handles the Dallas and NFC keys
 * itself, and ExecutePostEntry turns the response into an error message or the next registration
 * status. PreExecute and Execute can both set the inherited NextTable, which ExecutePostEntry
 * applies only for responses of zero or below that match none of its special codes.
 * SepCheckMain.IsSepCheckDisplayed changes both the setup and the Dallas handling.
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
import de.gartemex.android.cashreg.main.key.DallasKey;
import de.gartemex.android.cashreg.main.key.DepartmentKey;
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
import de.gartemex.android.cashreg.main.key.SelectionKey;
import de.gartemex.android.cashreg.main.key.SepChkKey;
import de.gartemex.android.cashreg.main.key.ShutDownKey;
import de.gartemex.android.cashreg.main.key.SlipPrintKey;
import de.gartemex.android.cashreg.main.key.StockInquiryKey;
import de.gartemex.android.cashreg.main.key.TimeAttendKey;
import de.gartemex.android.cashreg.main.key.ValidationKey;
import de.gartemex.android.cashreg.sepcheck.SepCheckMain;
import de.gartemex.android.cashreg.tools.LogCat;

/**
 * Eat In Compulsory entry table
 */
public class EatInCompulsoryTable extends TableDef {

    /**
     * Every entry passes 2 as the first KeyTbl argument. Several codes share one handler class: 45
     * and 46 both go to EatInKey, and 130 to 146 go to FunctionKey except 140, which goes to
     * SelectionKey.
     */
    public EatInCompulsoryTable() {
        FuncTable.put(45,                                   new KeyTbl(2, EatInKey.class, 3));
        FuncTable.put(46,                                   new KeyTbl(2, EatInKey.class, 3));
        FuncTable.put(61,                                   new KeyTbl(2, CheckKey.class, 0));
        FuncTable.put(60,                                   new KeyTbl(2, CheckKey.class, 0));
        // Codes 20 and 528 share ClerkKey, 1002 goes to DallasKey and 1004 to NFCKey, all with the
        // same third argument 550.
        FuncTable.put(20,                                   new KeyTbl(2, ClerkKey.class, 550));
        FuncTable.put(1002,                                 new KeyTbl(2, DallasKey.class, 550));
        FuncTable.put(528,                                  new KeyTbl(2, ClerkKey.class, 550));
        FuncTable.put(11,                                   new KeyTbl(2, DepartmentKey.class, 550));
        FuncTable.put(140,                                  new KeyTbl(2, SelectionKey.class, 550));
        FuncTable.put(130,                                  new KeyTbl(2, FunctionKey.class, 0));
        FuncTable.put(131,                                  new KeyTbl(2, FunctionKey.class, 0));
        FuncTable.put(132,                                  new KeyTbl(2, FunctionKey.class, 0));
        FuncTable.put(133,                                  new KeyTbl(2, FunctionKey.class, 0));
        FuncTable.put(134,                                  new KeyTbl(2, FunctionKey.class, 0));
        FuncTable.put(135,                                  new KeyTbl(2, FunctionKey.class, 0));
        FuncTable.put(136,                                  new KeyTbl(2, FunctionKey.class, 0));
        FuncTable.put(137,                                  new KeyTbl(2, FunctionKey.class, 0));
        FuncTable.put(138,                                  new KeyTbl(2, FunctionKey.class, 0));
        FuncTable.put(139,                                  new KeyTbl(2, FunctionKey.class, 0));
        FuncTable.put(141,                                  new KeyTbl(2, FunctionKey.class, 0));
        FuncTable.put(142,                                  new KeyTbl(2, FunctionKey.class, 0));
        FuncTable.put(143,                                  new KeyTbl(2, FunctionKey.class, 0));
        FuncTable.put(144,                                  new KeyTbl(2, FunctionKey.class, 0));
        FuncTable.put(145,                                  new KeyTbl(2, FunctionKey.class, 0));
        FuncTable.put(146,                                  new KeyTbl(2, FunctionKey.class, 0));
        FuncTable.put(65,                                   new KeyTbl(2, OpenCheckKey.class, 0));
        FuncTable.put(400,                                  new KeyTbl(2, ProgramKey.class, 0));
        FuncTable.put(410,                                  new KeyTbl(2, ReportKey.class, 0));
        // 41 and 1010 both map to ReceiptCopyKey, and 69 and 1015 both map to ReOpenKey.
        FuncTable.put(41,                                   new KeyTbl(2, ReceiptCopyKey.class, 554));
        FuncTable.put(1010,                                 new KeyTbl(2, ReceiptCopyKey.class, 554));
        FuncTable.put(40,                                   new KeyTbl(2, ReceiptKey.class, 0));
        FuncTable.put(70,                                   new KeyTbl(2, LocationKey.class, 0));
        FuncTable.put(66,                                   new KeyTbl(2, CLerkTransKey.class, 551));
        FuncTable.put(405,                                  new KeyTbl(2, BackupKey.class, 552));
        FuncTable.put(406,                                  new KeyTbl(2, RestoreKey.class, 553));
        FuncTable.put(69,                                   new KeyTbl(2, ReOpenKey.class, 554));
        FuncTable.put(1015,                                 new KeyTbl(2, ReOpenKey.class, 554));
        FuncTable.put(128,                                  new KeyTbl(2, PriceInquiryKey.class, 10));
        FuncTable.put(127,                                  new KeyTbl(2, StockInquiryKey.class, 13));
        FuncTable.put(129,                                  new KeyTbl(2, JournalViewKey.class, 555));
        FuncTable.put(411,                                  new KeyTbl(2, BatchReportKey.class, 0));
        FuncTable.put(415,                                  new KeyTbl(2, MnyDecKey.class, 558));
        FuncTable.put(200,                                  new KeyTbl(2, ShutDownKey.class, 556));
        // 47 and 48 both go to RCPOKey, just as 60 and 61 both go to CheckKey.
        FuncTable.put(47,                                   new KeyTbl(2, RCPOKey.class, 0));
        FuncTable.put(48,                                   new KeyTbl(2, RCPOKey.class, 0));
        FuncTable.put(19,                                   new KeyTbl(2, LoanKey.class, 0));
        FuncTable.put(22,                                   new KeyTbl(2, AbsorptionKey.class, 0));
        FuncTable.put(81,                                   new KeyTbl(2, NoSaleKey.class, 0));
        FuncTable.put(201,                                  new KeyTbl(2, ReOrgKey.class, 0));
        FuncTable.put(118,                                  new KeyTbl(2, PaymentChgKey.class, 12));
        FuncTable.put(403,                                  new KeyTbl(2, NetworkPGMKey.class, 610));
        FuncTable.put(404,                                  new KeyTbl(2, NetBatchPGMKey.class, 610));
        FuncTable.put(401,                                  new KeyTbl(2, LogoSendKey.class, 0));
        FuncTable.put(150,                                  new KeyTbl(2, FreeCheckKey.class, 0));
        FuncTable.put(412,                                  new KeyTbl(2, NetworkReportKey.class, 611));
        FuncTable.put(413,                                  new KeyTbl(2, NetworkBatchKey.class, 612));
        FuncTable.put(419,                                  new KeyTbl(2, ReporterKey.class, 0));
        FuncTable.put(421,                                  new KeyTbl(2, BrowserKey.class, 0));
        FuncTable.put(64,                                   new KeyTbl(2, SepChkKey.class, 0));
        FuncTable.put(210,                                  new KeyTbl(2, ManagerKey.class, 557));
        FuncTable.put(1004,                                 new KeyTbl(2, NFCKey.class, 550));
        FuncTable.put(422,                                  new KeyTbl(2, ExternalAppKey.class, 0));
        FuncTable.put(402,                                  new KeyTbl(2, PGMPrintKey.class, 0));
        FuncTable.put(76,                                   new KeyTbl(2, ReceiptOnOffKey.class, 0));
        FuncTable.put(37,                                   new KeyTbl(2, ValidationKey.class, 0));
        FuncTable.put(55,                                   new KeyTbl(2, SlipPrintKey.class, 0));
        FuncTable.put(18,                                   new KeyTbl(2, PriceChangeKey.class, 0));
        FuncTable.put(67,                                   new KeyTbl(2, OpenCompulsoryKey.class,0));
        // 29 maps to RefoundKey while 625 and 635 both map to RefoundSelKey; 237 and 637 both map
        // to TimeAttendKey.
        FuncTable.put(29,                                   new KeyTbl(2, RefoundKey.class,0));
        FuncTable.put(625,                                  new KeyTbl(2, RefoundSelKey.class,0));
        FuncTable.put(635,                                  new KeyTbl(2, RefoundSelKey.class,0));
        FuncTable.put(237,                                  new KeyTbl(2, TimeAttendKey.class,0));
        FuncTable.put(637,                                  new KeyTbl(2, TimeAttendKey.class,0));
    }

    /**
     * pre process.
     *
     * @return  0 : success.
     *          the others : failure.
     */
    public int PreExecute() {

        // While the separate check screen is shown, none of the setup below runs: no shop info
        // jump, no compulsory guidance and no price level area.
        if(SepCheckMain.IsSepCheckDisplayed){
            return 0;
        }

        ShopInfoDB ShopInfo = new ShopInfoDB();
        // Shop info is looked up for the signed-on clerk's SecretNo and PersonalNo. The jump is
        // skipped while MainActivity.IsFromRestore is true.
        if (ShopInfo.IsInfoExist(ClerkKey.getClerkPGM().SecretNo, ClerkKey.getClerkPGM().PersonalNo)
         && MainActivity.IsFromRestore == false) {
            // Logs the NextTable value it is about to overwrite, together with the current and
            // last registration tables.
            LogCat.LogDebug("IsShopInfoExist " + NextTable + " " + RegTable.getInstance().GetCurrentRegTbl() + " " + RegTable.getInstance().GetLastRegTbl());
            // Both the status and NextTable are set, so SHOPINFOTBL stays available to
            // ExecutePostEntry. Execute only overwrites NextTable on a successful Dallas sign-on.
            RegTable.SetNextRegStatus(RegTable.SHOPINFOTBL);
            NextTable=RegTable.SHOPINFOTBL;     // set the NextTable
        }

        //guidance
        Guidance.getInstance().SetCompulsoryMessage(Guidance.REC_HOUSE_COMPULSORY);

        // show the price level item area when the clerk has a start department
        if(ClerkKey.getClerkPGM().StartDept.trim().length()>0){
            // Runs only when StartDept is not blank after trimming; StartDept must not be null.
            MainActivity.ItemDisp.PriceLevelItemArea();
        }
            return 0;
    }

    /**
     * Plays the key click, handles the Dallas and NFC codes, and reports any other code as
     * ERR_WRONGKEY, which ExecutePostEntry turns into ERR_HOUSE_COMPULSORY. Every path ends in
     * ExecutePostEntry with the response before returning it.
     */
    public int Execute(int FunctionCode, String Msg, String AddMsg){
        int Rsp = 0;

        KeyButton KeyBtn = new KeyButton(MainActivity.getMainContext());
        // The click is played before the code is examined, so it sounds even for rejected keys.
        KeyBtn.DoKeyClick();

        switch(FunctionCode){
            case FuncCode.FC_DALLAS:
                // Here sign-on is tried whatever Msg holds. A shown separate check is cancelled
                // afterwards, even if the sign-on failed.
                Rsp = new ClerkKey().SignWithDallasKey(Msg);
                if(SepCheckMain.IsSepCheckDisplayed){
                    SepCheckMain.getInstance().CancelByDallasKey();
                }

                // Only a zero response sets NextTable to WAITSIGNON, which ExecutePostEntry
                // applies later in its zero-or-below branch.
                if(Rsp == 0){
                    NextTable=RegTable.WAITSIGNON;     // set the NextTable
                }
                break;
            case FuncCode.FC_NFC:
                // The result of ExecuteKey is not used, so Rsp stays 0. ExecutePostEntry treats
                // the NFC read as a success unless an error is pending in ErrorNo.
                NFCKey NFCKey = new NFCKey();
                NFCKey.ExecuteKey(Msg);
                break;
            default :
                Rsp = ErrorNo.ERR_WRONGKEY;
                break;
        }

        // Post entry processing runs for every code, including the wrong-key default, so each
        // press ends with either an error message or a status decision.
        ExecutePostEntry(Rsp);      //post entry processing
        return Rsp;
    }

    /**
     * Process after execute.
     *
     * @param ErrNo
     */
    public void ExecutePostEntry(int ErrNo){

        // For any other response the tenkey data is cleared before routing.
        if (ErrNo != ErrorNo.ERR_CHECKFREE_RSP) {                                      //keep the tenkey data on 75
            MainActivity.KeyPad.ClearTenkeyData(true);          //enable the tenkey's functions
        }

        // A pending error is picked up only when this key itself returned 0, turning an otherwise
        // successful entry into an error report.
        if (ErrorNo.getInstance().IsError() && (ErrNo == 0)) {  //take over a pending error
            ErrNo = ErrorNo.getInstance().GetError();
        }

        // Positive codes never change the registration status here; they only go to the error
        // guide.
        if (ErrNo > 0) {
            // A wrong-key response is reported as ERR_HOUSE_COMPULSORY, which matches the
            // compulsory message set in PreExecute.
            if (ErrNo == ErrorNo.ERR_WRONGKEY) {
                ErrNo = ErrorNo.ERR_HOUSE_COMPULSORY;
            }

            // A stored error always overrides the code from the key, including the
            // ERR_HOUSE_COMPULSORY mapping just made. For example, ErrNo = ERR_WRONGKEY with a
            // stored error E > 0 ends as CreateError(E).
            if (ErrorNo.getInstance().GetError() > 0) {
                ErrNo = ErrorNo.getInstance().GetError();
            }
            //error processing to error guidance.
            MainActivity.ErrorGuide.CreateError(ErrNo);
        }
        else {
            // Responses of zero or below are routed in order. Specific codes open their entry or
            // view tables, -1 and ERR_FLOORPLANENTRY leave the status alone, and only then is
            // NextTable used.
            if (ErrNo == ErrorNo.ERR_INVOICEAMOUNT) {
                RegTable.SetNextRegStatus(RegTable.INVOICEVALUETBL);
            }
            else if (ErrNo == ErrorNo.ERR_INVOICEENTRY) {
                RegTable.SetNextRegStatus(RegTable.INVOICEENTRYTBL);
            }
            else if (ErrNo == ErrorNo.ERR_JOURNALVIEW) {
                RegTable.SetNextRegStatus(RegTable.JOURNALSELECTTBL);
            }
            else if (ErrNo == ErrorNo.ERR_INVOICECOPY) {
                RegTable.SetNextRegStatus(RegTable.INVOICECOPYTBL);
            }
            else if (ErrNo == ErrorNo.ERR_CUSTOMERSEARCH) {
                RegTable.SetNextRegStatus(RegTable.CUSTSEARCHTBL);
            }
            else if (ErrNo == ErrorNo.ERR_STOCKENTRY) {
                RegTable.SetNextRegStatus(RegTable.STOCKENTRYTBL);
            }
            else if (ErrNo == -1) {
                //nothing to do
            }
            else if (ErrNo == ErrorNo.ERR_FLOORPLANENTRY) {
                //nothing to do
            }
            else if (NextTable != 0) {
                //set to normal guideline message.
                Guidance.getInstance().ResetGuideLineMsg();

                // This method does not clear NextTable after applying it.
                RegTable.SetNextRegStatus(NextTable);		//set next registration status
            }
            else {
                // With no NextTable, the status changes only when the current index has the tax
                // change status and CheckSTS equals 1; otherwise the table stays as it is.
                if (CurrentReg.getInstance().GetCurrentIndex().Status.IsTaxChangeSTS()
                        && (CurrentReg.getInstance().GetCurrentIndex().CheckSTS == 1)) {
                    //set to normal guideline message.
                    Guidance.getInstance().ResetGuideLineMsg();

                    //a tax change occurred: go back to the sale status
                    RegTable.SetNextRegStatus(RegTable.REGBUSY);
                }
            }
        }
    }
}
