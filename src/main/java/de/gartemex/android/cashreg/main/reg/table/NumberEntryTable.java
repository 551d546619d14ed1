/*
 * Drives one register state in which number entry is required. The constructor fills FuncTable
 * with the numeric codes this state accepts, each mapped to a KeyTbl naming a key class.
 * PreExecute decides on entry whether to divert elsewhere, switch to extended entry or show the
 * number-entry guidance. Execute handles the Dallas and NFC codes passed in directly, and
 * ExecutePostEntry turns the result code into an error display or a choice of next state.
 * PreExecute and Execute both write the NextTable field, and ExecutePostEntry applies a non-zero
 * value only when no error or routing code comes first. Every state change goes through
 * RegTable.SetNextRegStatus.
 */
package de.gartemex.android.cashreg.main.reg.table;

import de.gartemex.android.cashreg.database.info.ShopInfoDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.gui.ExtendNumberDisplay;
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
import de.gartemex.android.cashreg.main.key.NumberKey;
import de.gartemex.android.cashreg.main.key.OpenCheckKey;
import de.gartemex.android.cashreg.main.key.OpenCompulsoryKey;
import de.gartemex.android.cashreg.main.key.PGMPrintKey;
import de.gartemex.android.cashreg.main.key.PaymentChgKey;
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
import de.gartemex.android.cashreg.main.key.ValidationKey;
import de.gartemex.android.cashreg.main.key.pgm.NumberKeyPGM;
import de.gartemex.android.cashreg.sepcheck.SepCheckMain;
import de.gartemex.android.cashreg.tools.LogCat;

public class NumberEntryTable extends TableDef {

    public NumberEntryTable() {

        // Init Key Table
        FuncTable.put(71, new KeyTbl(2, CustNoEntry.class, 3));
        // Several codes share one handler class: 61 and 60 both map to CheckKey, and 528 and 20
        // both map to ClerkKey. Removing one of these entries leaves the other code working. Every
        // entry in this table passes 2 as the first KeyTbl argument.
        FuncTable.put(61, new KeyTbl(2, CheckKey.class, 0));
        FuncTable.put(60, new KeyTbl(2, CheckKey.class, 0));
        FuncTable.put(528, new KeyTbl(2, ClerkKey.class, 550));
        FuncTable.put(20, new KeyTbl(2, ClerkKey.class, 550));

        // Function Key PGM
        FuncTable.put(130, new KeyTbl(2, FunctionKey.class, 0));
        // Together with 130 above, this run covers 130 to 146 except 140, which has no entry in
        // this table.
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

        // Program //
        FuncTable.put(65, new KeyTbl(2, OpenCheckKey.class, 0));
        // More handlers appear under two codes: ReceiptCopyKey under 41 and 1010, ReOpenKey under
        // 69 and 1015, RCPOKey under 47 and 48, EatInKey under 45 and 46, and RefoundSelKey under
        // 625 and 635.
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
        FuncTable.put(82, new KeyTbl(2, NumberKey.class, 3));
        FuncTable.put(67, new KeyTbl(2, OpenCompulsoryKey.class, 0));
        FuncTable.put(29, new KeyTbl(2, RefoundKey.class, 0));
        FuncTable.put(625, new KeyTbl(2, RefoundSelKey.class, 0));
        FuncTable.put(635, new KeyTbl(2, RefoundSelKey.class, 0));
    }

    @Override
	public int PreExecute() {
    	// While the separate-check screen is shown, entry does nothing else: there is no shop-info
    	// redirect, no guidance and no switch to extended entry.
    	if( SepCheckMain.IsSepCheckDisplayed )  		return 0;

        // Compulsory Shop Info Input
        if( (new ShopInfoDB()).IsInfoExist(ClerkKey.getClerkPGM().SecretNo, ClerkKey.getClerkPGM().PersonalNo) && !MainActivity.IsFromRestore ) {
            // Reached when shop info exists for the signed-on clerk's secret and personal numbers
            // and the app did not come from a restore. The redirect is both queued through
            // SetNextRegStatus and stored in NextTable, which ExecutePostEntry applies when no
            // other code takes priority.
            LogCat.LogDebug( "IsShopInfoExist " + NextTable  + " " + RegTable.getInstance().GetCurrentRegTbl() + " " + RegTable.getInstance().GetLastRegTbl());

            RegTable.SetNextRegStatus(RegTable.SHOPINFOTBL);
            NextTable = RegTable.SHOPINFOTBL;
            return 0;
        }

        // A StartDept made only of whitespace counts as absent because of the trim.
        if( ClerkKey.getClerkPGM().StartDept.trim().length() > 0 ) { // if StartDept exist
            MainActivity.ItemDisp.PriceLevelItemArea();
        }
        
    	// Statuses that report IsNoNumEntry skip both the guidance and the extended-display check
    	// and return 0.
    	if( CurrentReg.getInstance().GetCurrentIndex().Status.IsNoNumEntry() )  	return 0;

    	Guidance.getInstance().SetCompulsoryMessage(Guidance.REC_NUMBER_ENTRY);

        // Only the FC_NUMBER function record looked up with "1" is consulted. A DBRecNo of 0 or
        // less means no record, so normal entry stays active and 0 is returned.
        NumberKeyPGM NumPGM = new NumberKeyPGM();
        FunctionDB.FuncPGMData FuncData = (new FunctionDB()).GetFunctionKey(FuncCode.FC_NUMBER, "1");
        if (FuncData.DBRecNo > 0 ) {
            NumPGM.ReadPGM(FuncData.ItemPGM);
            if( NumPGM.IsExtendedEntry() ) { // switch to the extended number display
                (new ExtendNumberDisplay()).CreateNumberDisplay(FuncData.ItemText);
                // The current table is saved through a fresh ExtendNumberTable before the status
                // moves to EXTENDBNUMBERTBL. -16 is the only non-zero result PreExecute gives.
                new ExtendNumberTable().SaveCurTable();
                RegTable.SetNextRegStatus(RegTable.EXTENDBNUMBERTBL);
                return -16;
            }
        }
        return 0;
    }
    
    @Override
	public int Execute(int FunctionCode, String Msg, String AddMsg) {
		int Rsp = 0;
        // The key click plays for every code, including codes later rejected as wrong keys.
        new KeyButton(MainActivity.getMainContext()).DoKeyClick();

        switch( FunctionCode ) {
        case FuncCode.FC_DALLAS:
    		// The message carries the Dallas key data. An open separate-check screen is cancelled
    		// whatever the sign-on result is. Success (0) stores WAITSIGNON in NextTable, which
    		// ExecutePostEntry then applies.
    		Rsp = (new ClerkKey()).SignWithDallasKey(Msg);
    		if( SepCheckMain.IsSepCheckDisplayed )	SepCheckMain.getInstance().CancelByDallasKey();
            if( Rsp == 0 )  NextTable = RegTable.WAITSIGNON;
    		break;
        case FuncCode.FC_NFC:
            (new NFCKey()).ExecuteKey(Msg);
        	break;
        default:
        	// Any other code is rejected here; ExecutePostEntry shows it as ERR_NUMBER_COMPULSORY.
        	Rsp = ErrorNo.ERR_WRONGKEY;
        	break;
        }

        ExecutePostEntry(Rsp);

        return Rsp;
	}
    
    @Override
	public void ExecutePostEntry(int ErrNo) {
       	// Tenkey data is kept only for ERR_CHECKFREE_RSP; every other code clears it first.
       	if( ErrNo != ErrorNo.ERR_CHECKFREE_RSP ) MainActivity.KeyPad.ClearTenkeyData(true);

        // A pending global error replaces a zero result, so a handler that records its error in
        // ErrorNo instead of returning it still gets reported.
        if( ErrorNo.getInstance().IsError() && ErrNo == 0 ) {
        	ErrNo = ErrorNo.getInstance().GetError();
        }

        if( ErrNo > 0 ) {
            // The remapping changes what is shown only when no global error is pending, because
            // CreateError prefers ErrorNo's own error whenever it is positive. For example,
            // ERR_WRONGKEY with no pending error shows ERR_NUMBER_COMPULSORY.
            if( ErrNo == ErrorNo.ERR_WRONGKEY )   ErrNo = ErrorNo.ERR_NUMBER_COMPULSORY;
            MainActivity.ErrorGuide.CreateError(ErrorNo.getInstance().GetError() > 0 ? ErrorNo.getInstance().GetError():ErrNo);
        }
        else {
            // This branch runs only for zero or negative codes. The codes below are tested in
            // order and the first match picks the next table. -1 and ERR_FLOORPLANENTRY leave the
            // state unchanged, and a code that matches nothing falls through to the NextTable and
            // IsNoCalcSTS checks.
            if( ErrNo == ErrorNo.ERR_INVOICEAMOUNT ) {
            	RegTable.SetNextRegStatus(RegTable.INVOICEVALUETBL);
			}
            else if( ErrNo == ErrorNo.ERR_JOURNALVIEW ) {
                RegTable.SetNextRegStatus(RegTable.JOURNALSELECTTBL);
            }
            else if( ErrNo == ErrorNo.ERR_INVOICEENTRY ) {
            	RegTable.SetNextRegStatus(RegTable.INVOICEENTRYTBL);
			}
            else if( ErrNo == ErrorNo.ERR_INVOICECOPY ) {
                RegTable.SetNextRegStatus(RegTable.INVOICECOPYTBL);
            }
            else if( ErrNo == ErrorNo.ERR_CUSTOMERSEARCH ) { // <Compulsory Shop Info Input>
                RegTable.SetNextRegStatus(RegTable.CUSTSEARCHTBL);
            }
            else if( ErrNo == ErrorNo.ERR_STOCKENTRY ) {
                RegTable.SetNextRegStatus(RegTable.STOCKENTRYTBL);
            }
            else if( ErrNo == -1 ) { // nothing to do
            }
            else if( ErrNo == ErrorNo.ERR_FLOORPLANENTRY ) { // nothing to do
            }
            else if( ErrNo == ErrorNo.ERR_EXTENDNUMBER ) { // <Move To Disp Table>
                RegTable.SetNextRegStatus(RegTable.EXTENDBNUMBERTBL);
            }
            else if( NextTable != 0 ) {
                // NextTable takes effect only after all the routing codes above. For example, a
                // successful Dallas sign-on returns 0 and lands here with WAITSIGNON stored in
                // NextTable.
                Guidance.getInstance().ResetGuideLineMsg();
                RegTable.SetNextRegStatus(NextTable);
            }
            else if( CurrentReg.getInstance().GetCurrentIndex().Status.IsNoCalcSTS() ) {
                // With no target set, a status that reports IsNoCalcSTS goes to REGBUSY; any other
                // status is left as it is.
                Guidance.getInstance().ResetGuideLineMsg();
                RegTable.SetNextRegStatus(RegTable.REGBUSY);
            }
        }
    }
}
