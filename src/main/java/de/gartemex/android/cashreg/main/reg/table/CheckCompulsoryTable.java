/*
 * Acts as the register state in which a check must be opened before anything else can be
 * registered. The constructor fills FuncTable, the map from function codes to key handler classes,
 * and some handlers serve several codes. On entry, PreExecute shows the compulsory-check guidance
 * and opens a check window, and it can divert to the shop-info table. Execute itself handles only
 * Dallas and NFC events and passes every result to ExecutePostEntry. ExecutePostEntry either
 * reports an error or chooses the next register state from the error number, the last pressed key,
 * NextTable and the current clerk's compulsory settings. State is shared through the TableDef
 * singleton's pressed key code, the NextTable field and static flags on MainActivity, SepCheckMain
 * and FileListDisplay.
 */
package de.gartemex.android.cashreg.main.reg.table;

import de.gartemex.android.cashreg.database.info.ShopInfoDB;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegMode;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.gui.FileListDisplay;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.key.AbsorptionKey;
import de.gartemex.android.cashreg.main.key.BackupKey;
import de.gartemex.android.cashreg.main.key.BatchReportKey;
import de.gartemex.android.cashreg.main.key.BrowserKey;
import de.gartemex.android.cashreg.main.key.CLerkTransKey;
import de.gartemex.android.cashreg.main.key.CheckKey;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.CustAccountKey;
import de.gartemex.android.cashreg.main.key.CustAdjustKey;
import de.gartemex.android.cashreg.main.key.CustomerNoKey;
import de.gartemex.android.cashreg.main.key.DallasKey;
import de.gartemex.android.cashreg.main.key.DepartmentKey;
import de.gartemex.android.cashreg.main.key.EFTKey;
import de.gartemex.android.cashreg.main.key.EatInKey;
import de.gartemex.android.cashreg.main.key.ExternalAppKey;
import de.gartemex.android.cashreg.main.key.FreeCheckKey;
import de.gartemex.android.cashreg.main.key.FunctionKey;
import de.gartemex.android.cashreg.main.key.JournalViewKey;
import de.gartemex.android.cashreg.main.key.LicenseKey;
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

public class CheckCompulsoryTable extends TableDef {

    /**
     * Each put binds one function code to a KeyTbl that names the handler class. Codes that share
     * a handler, such as 60 and 61 for CheckKey, reach the same class with the same arguments.
     */
    public CheckCompulsoryTable() {

		// Open / close check
        FuncTable.put(61, new KeyTbl(2, CheckKey.class, 3));
        FuncTable.put(60, new KeyTbl(2, CheckKey.class, 3));

		// Sign and Dallas key
        FuncTable.put(20, new KeyTbl(2, ClerkKey.class, 550));
        FuncTable.put(1002, new KeyTbl(2, DallasKey.class, 550));

        FuncTable.put(528, new KeyTbl(2, ClerkKey.class, 550));

        FuncTable.put(11, new KeyTbl(2, DepartmentKey.class, 550));

        FuncTable.put(140, new KeyTbl(2, SelectionKey.class, 550));

		// Function keys 0 - F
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

		// Receipt on / off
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
		// Eat in / take out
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

        FuncTable.put(170, new KeyTbl(2, CustomerNoKey.class, 0));

        FuncTable.put(173, new KeyTbl(2, CustAdjustKey.class, 0));

		// Time attendance (normal / control)
        FuncTable.put(237, new KeyTbl(2, TimeAttendKey.class, 0));
        FuncTable.put(637, new KeyTbl(2, TimeAttendKey.class, 0));

        FuncTable.put(171, new KeyTbl(2, CustAccountKey.class, 0));

        FuncTable.put(423, new KeyTbl(2, LicenseKey.class, 0));

        FuncTable.put(80, new KeyTbl(2, EFTKey.class, 0));
    }

    @Override
    public int PreExecute() {
        // While the separate-check display is up, all setup is skipped, including the check window
        // and the shop-info redirect. NextTable keeps whatever value it had.
        if (SepCheckMain.IsSepCheckDisplayed)
            return 0;

        Guidance.getInstance().SetCompulsoryMessage(Guidance.REC_CHECK_COMPULSORY);

        OpenCheckKey openchecktable = new OpenCheckKey();
        // A return of 0 from CreateCheckWindow is taken as success. Only then, and only if the
        // clerk's StartDept is non-blank after trimming, does the item area switch to price-level
        // items.
        if (openchecktable.CreateCheckWindow(1) == 0) {
            if (ClerkKey.getClerkPGM().StartDept.trim().length() > 0)
                MainActivity.ItemDisp.PriceLevelItemArea();
        }

		/* Check Shop information exist or not */
        ShopInfoDB sidb = new ShopInfoDB();
        // The lookup is keyed by the signed-on clerk's SecretNo and PersonalNo, so its result
        // depends on which clerk is current.
        if (sidb.IsInfoExist(ClerkKey.getClerkPGM().SecretNo,
                ClerkKey.getClerkPGM().PersonalNo)) {

            // When the activity comes from a restore, the shop-info redirect is suppressed and the
            // table stays as it is.
            if (!MainActivity.IsFromRestore) {
                LogCat.LogDebug("IsShopInfoExist " + NextTable + " " + RegTable.getInstance().GetCurrentRegTbl() + " "
                        + RegTable.getInstance().GetLastRegTbl());

                // Both the global next status and this table's NextTable are set. ExecutePostEntry
                // later falls into its final branch with NextTable equal to SHOPINFOTBL and
                // applies it again.
                RegTable.SetNextRegStatus(RegTable.SHOPINFOTBL);
                NextTable = RegTable.SHOPINFOTBL;
            }
        }
        return 0;
    }

    /*
    * (non-Javadoc)
    *
    * @see de.gartemex.android.cashreg.main.define.TableDef#Execute(int ,
    * java.lang.String, java.lang.String)
    */
    @Override
    public int Execute(int FunctionCode, String Msg, String AddMsg) {
        // Rsp stays 0 unless a branch below sets it, and 0 is the no-error result passed on to
        // ExecutePostEntry.
        int Rsp = 0;

        KeyButton kb = new KeyButton(MainActivity.getMainContext());
        kb.DoKeyClick();

        switch (FunctionCode) {
            case FuncCode.FC_DALLAS:
                // A non-blank Msg means a Dallas key is presented while this table is active. That
                // is rejected as ERR_ALLREADYSIGNED, and FC_DALLAS is recorded as the pressed key
                // so the next blank-Msg event can tell it apart.
                if (Msg.trim().length() > 0) {
                    Rsp = ErrorNo.ERR_ALLREADYSIGNED;
                    TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_DALLAS);
                } else {

                    // An open separate-check view is cancelled before any sign-on attempt, so the
                    // sign-on does not happen underneath it.
                    if (SepCheckMain.IsSepCheckDisplayed) {
                        SepCheckMain.getInstance().CancelByDallasKey();
                    }

                    // Sign-on runs only when the previous event was not the rejected insertion
                    // recorded above. In that case the blank-Msg event after it produces no
                    // sign-on and leaves Rsp at 0.
                    if (TableDef.getInstance().GetPressedKeyCode() != FuncCode.FC_DALLAS) {
                        // The FC_DALLASKEY marker is what ExecutePostEntry tests to move to
                        // WAITSIGNON when the sign-on returns no error.
                        TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_DALLASKEY);
                        ClerkKey clkkey = new ClerkKey();
                        Rsp = clkkey.SignWithDallasKey(Msg);
                    }
                }
                break;
            case FuncCode.FC_NFC:
                // The NFC handler's outcome is not captured, so Rsp stays 0 and ExecutePostEntry
                // takes its no-error path.
                NFCKey nfc = new NFCKey();
                nfc.ExecuteKey(Msg);
                break;
            default:
                // Any other code reaching this method counts as a wrong key. ExecutePostEntry then
                // sets the global error to ERR_CHECK_COMPULSORY.
                Rsp = ErrorNo.ERR_WRONGKEY;
                break;
        }
        // Post-processing runs before the return, so the caller gets the same Rsp that already
        // drove the state change or the error display.
        ExecutePostEntry(Rsp);
        return Rsp;
    }

    /*
    * (non-Javadoc)
    *
    * @see de.gartemex.android.cashreg.main.define.TableDef#ExecutePostEntry(int)
    */
    @Override
    public void ExecutePostEntry(int ErrNo) {
        // After a PO or RC key the ten-key entry is discarded, except when the result is
        // ERR_CHECKFREE_RSP. In that case the typed entry survives for the check-free
        // confirmation.
        if (ErrNo != ErrorNo.ERR_CHECKFREE_RSP) {
            if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_PO
                    || TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_RC) {

				/* Clear Tenkey data */
                MainActivity.KeyPad.ClearTenkeyData(true);
            }
        }

        // The error path is taken when ErrNo is positive or a global error is already pending. For
        // example, ErrNo 0 with a pending global error reports that pending error.
        if (ErrNo > 0 || ErrorNo.getInstance().GetError() > 0) {
            // For ERR_WRONGKEY the global error becomes ERR_CHECK_COMPULSORY, while CreateError
            // below still receives ErrNo, which is ERR_WRONGKEY.
            if (ErrNo == ErrorNo.ERR_WRONGKEY)
                ErrorNo.getInstance().SetError(ErrorNo.ERR_CHECK_COMPULSORY);
            if (ErrNo == 0)
                ErrNo = ErrorNo.getInstance().GetError();
            MainActivity.ErrorGuide.CreateError(ErrNo);
        } else {
            // In this branch ErrNo is not positive and no global error is pending. The tests run
            // in order, and the first match alone decides what happens.
            if (ErrNo == ErrorNo.ERR_CUSTOMERSELECT) {
                RegTable.SetNextRegStatus(RegTable.CUSTNOSELECTTBL);

            } else if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_DALLASKEY) {
                // A successful Dallas sign-on started in Execute leads here, because the pressed
                // code is still FC_DALLASKEY.
                RegTable.SetNextRegStatus(RegTable.WAITSIGNON);

            } else if (ErrNo == ErrorNo.ERR_JOURNALVIEW) {

                RegTable.SetNextRegStatus(RegTable.JOURNALSELECTTBL);
            } else if (ErrNo == ErrorNo.ERR_INVOICEAMOUNT) {

                RegTable.SetNextRegStatus(RegTable.INVOICEVALUETBL);
            } else if (ErrNo == ErrorNo.ERR_INVOICEENTRY) {

                RegTable.SetNextRegStatus(RegTable.INVOICEENTRYTBL);
            } else if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_ESC && FileListDisplay.IsWinShown) {

                TableDef.getInstance().SetPressedKeyCode(0);
                FileListDisplay FlsDisp = new FileListDisplay();
                FlsDisp.ClearFileListWindow();

            } else if (ErrNo == ErrorNo.ERR_INVOICECOPY) {

                RegTable.SetNextRegStatus(RegTable.INVOICECOPYTBL);
            } else if (ErrNo == ErrorNo.ERR_CUSTOMERSEARCH) {

                RegTable.SetNextRegStatus(RegTable.CUSTSEARCHTBL);
            } else if (ErrNo == ErrorNo.ERR_STOCKENTRY) {

                RegTable.SetNextRegStatus(RegTable.STOCKENTRYTBL);
            } else if (ErrNo == -1 || ErrNo == -3) {
                // Nothing to do
            } else if (ErrNo == ErrorNo.ERR_FLOORPLANENTRY) {
                // Nothing to do
            } else if (NextTable == RegTable.REGBUSY || NextTable == 0
                    || NextTable == RegTable.CLERKINTERRUPTBL) {

                if (NextTable != 0) {

                    Guidance.getInstance().ResetGuideLineMsg();

                    // The house, customer-number and reference-number checks are tried in that
                    // order. Only the first flag that is set is considered, even if its inner
                    // condition fails and NextTable stays unchanged.
                    if (RegMode.GetRegStatus() == RegMode.REGBUSY) {
                        // House-compulsory switches to the eat-in compulsory table only for a
                        // signed-on clerk. Otherwise NextTable keeps its earlier value.
                        if (CurrentClerk.getInstance().IsHouseCompulsory()) {

                            if (CurrentClerk.getInstance().IsClerkSignOn()) {
                                Guidance
                                        .getInstance()
                                        .SetCompulsoryMessage(
                                                Guidance.REC_HOUSE_COMPULSORY);
                                NextTable = RegTable.EATINCOMPULSARYTBL;
                            }
                        } else if (CurrentClerk.getInstance()
                                .IsCustNoCompulsory()) {

                            if (CurrentClerk.getInstance().IsClerkSignOn()) {

                                // A current index in no-calculation status needs no customer
                                // entry, so the register simply returns to REGBUSY.
                                if (CurrentReg.getInstance()
                                        .GetCurrentIndex().Status.IsNoCalcSTS()) {

                                    Guidance.getInstance()
                                            .ResetGuideLineMsg();
                                    NextTable = RegTable.REGBUSY;
                                } else {

                                    Guidance
                                            .getInstance()
                                            .SetCompulsoryMessage(
                                                    Guidance.REC_CUSTUMER_ENTRY);
                                    NextTable = RegTable.CUSTENTRYCOMPULSARYTBL;
                                }
                            }
                        } else if (CurrentClerk.getInstance()
                                .IsReverenceNoCompulsory()) {

                            // The number-entry table is forced only when the current index does
                            // not carry the no-number-entry status.
                            if (!CurrentReg.getInstance()
                                    .GetCurrentIndex().Status.IsNoNumEntry()) {
                                Guidance.getInstance().SetCompulsoryMessage(
                                        Guidance.REC_NUMBER_ENTRY);
                                NextTable = RegTable.NUMBERCOMPULSARYTBL;
                            }
                        }

                    }
                    // NextTable may have been replaced above, and the new value stays in the field
                    // after this call.
                    RegTable.SetNextRegStatus(NextTable);
                }
            } else {
                // Any other NextTable value, such as SHOPINFOTBL set by PreExecute, is applied
                // unchanged.
                RegTable.SetNextRegStatus(NextTable);

            }
        }
    }
}
