/*
 * Runs the batch network program as a register table. PreExecute sets any compulsory-entry
 * guidance, shows the data-mode guidance box and stores in CurTable the register table to return
 * to. Both Execute overloads turn the input into a pressed key code and then call
 * ExecutePostEntry. ExecutePostEntry branches on that code: it steps through XZ data with
 * NetworkBatchKey and NetworkReportKey, starts NetworkReport over NetworkReportKey.AllConnected
 * once no more data is pending (-1), and then switches the register to CurTable or to the
 * report-abort table. CurTable is static and is handed to XZNetworkTable.CurTable on the abort
 * path.
 */
package de.gartemex.android.cashreg.main.reg.table;

import de.gartemex.android.cashreg.database.sales.FinancialDB;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.NetworkBatchKey;
import de.gartemex.android.cashreg.main.key.NetworkReportKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.networkreport.NetworkReport;
import de.gartemex.android.cashreg.tools.LogCat;

public class BatchNetworkTable extends TableDef {

    /**
     * Register table to go back to when the batch finishes or is left. PreExecute sets it from
     * RegTable's last table, and the Dallas sign-on path replaces it with RegTable.WAITSIGNON.
     */
    private static int CurTable=0;

    //===============================================================================================================================================================================================================
    //
    //      Constructor
    //
    //===============================================================================================================================================================================================================

    public BatchNetworkTable () {
          // Codes 403, 1006 and 1005 are registered without a handler class because
          // Execute(KeyButton) maps them directly to FC_NETWORK_PGM, FC_ERRORCANCEL and
          // FC_ERROROK.
          FuncTable.put(403,new KeyTbl(2,null,0));
          FuncTable.put(1006,new KeyTbl(2,null,0));
          FuncTable.put(1005,new KeyTbl(2,null,0));
    }

    //===============================================================================================================================================================================================================
    //
    //      PreExecute
    //
    //===============================================================================================================================================================================================================

    @Override
    public int PreExecute() {
        // Only the first true condition in this chain sets a message, in the order check, house,
        // customer number, then reference number.
        if ( CurrentClerk.getInstance().IsCheckCompulsory() )
            Guidance.getInstance().SetCompulsoryMessage(Guidance.REC_CHECK_COMPULSORY);
        else if ( CurrentClerk.getInstance().IsHouseCompulsory() )
            Guidance.getInstance().SetCompulsoryMessage(Guidance.REC_HOUSE_COMPULSORY);
        else if ( CurrentClerk.getInstance().IsCustNoCompulsory() )
            Guidance.getInstance().SetCompulsoryMessage(Guidance.REC_CUSTUMER_ENTRY);
        else if ( CurrentClerk.getInstance().IsReverenceNoCompulsory() )
            Guidance.getInstance().SetCompulsoryMessage(Guidance.REC_NUMBER_ENTRY);

        // This check runs apart from the chain above, so a second compulsory message can be set
        // when financial record 32 holds a zero amount.
        if ( GeneralSysPGM.getInstance().GetChangeEntryCompulsory() ){
            FinancialDB.FinancialData   FinData=new FinancialDB().GetFinRecData(32);
            if ( FinData.Amount.IsZero() )
                Guidance.getInstance().SetCompulsoryMessage(Guidance.REC_CHANGE_COMPULSORY);
        }

        Guidance.getInstance().CreateGuidanceMSGBox(Guidance.REC_DATAMODE,MainActivity.getMainContext(),MainActivity.getMainLayout());
        // CurTable is captured on every entry to the table, so each later return goes back to the
        // table that was active just before this one.
        CurTable = RegTable.getInstance().GetLastRegTbl();
        return 0;
    }

    //===============================================================================================================================================================================================================
    //
    //      Execute all Keys
    //
    //===============================================================================================================================================================================================================

    @Override
    public int Execute(KeyButton ClickedKey)  {
        int Rsp=0;
        int funcCode;

        // The function code of the clicked key alone picks the pressed key code that
        // ExecutePostEntry later branches on.
        funcCode=ClickedKey.GetFunctionCode();

        // Any other code answers 6 and clears the pressed code, so ExecutePostEntry only resets
        // the entry state.
        switch (funcCode){
            case 403:
                SetPressedKeyCode(FuncCode.FC_NETWORK_PGM);
                break;
            case 1005:
                SetPressedKeyCode(FuncCode.FC_ERROROK);
                break;
            case 1006:
                SetPressedKeyCode(FuncCode.FC_ERRORCANCEL);
                break;
            default:
                SetPressedKeyCode(0);
                Rsp=ErrorNo.ERR_WRONGKEY;
                break;
        }
        // ExecutePostEntry runs for every key, even a wrong one, so the ten-key data and the error
        // state are always reset.
        ExecutePostEntry(Rsp);
        return Rsp;
    }

    //===============================================================================================================================================================================================================
    //
    //      Execute Function Code
    //
    //===============================================================================================================================================================================================================

    @Override
    public int Execute(int FunctionCode,String Msg,String AddMsg){
        int Rsp=0;
        KeyButton Key=new KeyButton(MainActivity.getMainContext());

        // A KeyButton is built here only to call DoKeyClick on it. Its result is not used further.
        Key.DoKeyClick();

        switch (FunctionCode){
            case FuncCode.FC_DALLAS:
                // A Dallas read with a non-blank Msg is refused as already signed and leaves
                // FC_DALLAS as the pressed code. A blank Msg signs on through ClerkKey only when
                // the pressed code is not already FC_DALLAS.
                if ( Msg.trim().length() > 0){
                    Rsp=ErrorNo.ERR_ALLREADYSIGNED;
                    TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_DALLAS);
                } else {
                    if ( getInstance().GetPressedKeyCode() != FuncCode.FC_DALLAS ) {
                        // FC_DALLASKEY makes ExecutePostEntry retarget CurTable to WAITSIGNON
                        // instead of running any network step.
                        getInstance().SetPressedKeyCode(FuncCode.FC_DALLASKEY);
                        Rsp = new ClerkKey().SignWithDallasKey(Msg);
                    }
                }
                break;
            default:
                Rsp=ErrorNo.ERR_WRONGKEY;
                break;
        }

        // As in the key overload, post-entry handling runs whatever the result, including
        // ERR_WRONGKEY.
        ExecutePostEntry(Rsp);
        return Rsp;
    }

    //===============================================================================================================================================================================================================
    //
    //      Execute Post Entry
    //
    //===============================================================================================================================================================================================================

    @Override
    public void ExecutePostEntry(int ErrNo) {
        NetworkBatchKey NetBatchKey=new NetworkBatchKey();
        NetworkReportKey NetRepKey=new NetworkReportKey();
        int RspErrorNo;

        // Ten-key data, the current error and the guidance box are reset before branching, so
        // every branch below starts from a clean entry state.
        MainActivity.KeyPad.ClearTenkeyData(true);
        ErrorNo.getInstance().ClearError();
        Guidance.getInstance().CreateGuidanceMSGBox(Guidance.REC_DATAMODE,MainActivity.getMainContext(),MainActivity.getMainLayout());
        // Dallas sign-on only changes CurTable here. The register table itself is not switched in
        // this call.
        if ( TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_DALLASKEY )
            CurTable=RegTable.WAITSIGNON;
        else {
            if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_ONLINE_ESC) {
                // When started from the scheduler, an error is dropped. The connection data is
                // reset, the report record ID is set to 0 and the network record ID is advanced,
                // and the code then continues down the success path below.
                if ( MainActivity.IsFromScheduler == true && ErrNo > 0) {
                    ErrNo=0;
                    NetRepKey.SetConnectData(0,0,false);
                    NetworkReportKey.LastReportRecID=0;
                    NetworkReportKey.LastNetworkRecID++;
                }

                if (ErrNo > 0) {
                    LogCat.LogDebug("ExecutePostEntry "+ErrNo+" "+NetRepKey.GetCurrentClientName());

                    // Every error other than ERR_CLIENT_BUSY is shown as ERR_NETWORK_REPORT,
                    // together with the current client name.
                    if ( ErrNo == ErrorNo.ERR_CLIENT_BUSY )
                        ErrNo=ErrorNo.ERR_CLIENT_BUSY;
                    else
                        ErrNo=ErrorNo.ERR_NETWORK_REPORT;
                    MainActivity.ErrorGuide.CreateError(ErrNo,NetRepKey.GetCurrentClientName());
                    TableDef.getInstance().SetPressedKeyCode(0);
                } else {
                    // AllConnected must hold at least one entry here, or get(0) throws.
                    // DoCalcReport is cleared after AddNetReport so that a repeated pass does not
                    // add the same report twice.
                    NetworkReportKey.ReportContent    FirstConnect=NetworkReportKey.AllConnected.get(0);
                    if ( FirstConnect.DoCalcReport ){
                        new NetworkReport().AddNetReport(FirstConnect);
                        FirstConnect.DoCalcReport=false;
                    }
                    // A result of -1 means no further XZ data is pending. Only then does the
                    // collected report start. Any other value leaves the register table unchanged.
                    if (NetRepKey.GetNextXZData() == -1) {
                        int    NetErrNo;

                        // A result of 0 returns to CurTable. An abort hands CurTable to
                        // XZNetworkTable and switches to REPORTABORTTBL. Any other result switches
                        // no table.
                        if ((NetErrNo = new NetworkReport().StartNetReport(NetworkReportKey.AllConnected)) == 0) {
                            Guidance.getInstance().ClearGuidanceMSGBox();
                            RegTable.SetNextRegStatus(CurTable);
                        } else if ( NetErrNo == ErrorNo.ERR_NETWORK_REPOPRT_ABORT ) {
                            XZNetworkTable.CurTable=CurTable;
                            RegTable.SetNextRegStatus(RegTable.REPORTABORTTBL);
                        }
                    }
                }
            } else if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_NETWORK_PGM) {
                // An ErrNo of -1 leaves the network program at once and returns to CurTable.
                if (ErrNo == -1) {
                    Guidance.getInstance().ClearGuidanceMSGBox();
                    RegTable.SetNextRegStatus(CurTable);
                } else {
                    // From GetFirstXZData, -1 returns to CurTable, and any other non-zero value is
                    // shown as an error and also returns, except ERR_AUTO_FINALIZE_CHECK, which
                    // keeps this table active. A result of 0 leaves the guidance box open.
                    if ((RspErrorNo = NetBatchKey.GetFirstXZData()) == -1){
                        Guidance.getInstance().ClearGuidanceMSGBox();
                        RegTable.SetNextRegStatus(CurTable);
                    }
                    else if ( RspErrorNo != 0 ) {
                        Guidance.getInstance().ClearGuidanceMSGBox();
                        MainActivity.ErrorGuide.CreateError(RspErrorNo);
                        if ( RspErrorNo != ErrorNo.ERR_AUTO_FINALIZE_CHECK )
                            RegTable.SetNextRegStatus(CurTable);
                    }
                }
            } else if (GetPressedKeyCode() == FuncCode.FC_ERROROK) {

                // OK on an error dialog retries the same XZ data. The report starts only when that
                // retry reports nothing pending (-1).
                if (NetRepKey.GetSameXZData() == -1) {
                    int    NetErrNo = new NetworkReport().StartNetReport(NetworkReportKey.AllConnected);

                    Guidance.getInstance().ClearGuidanceMSGBox();
                    if ( NetErrNo == ErrorNo.ERR_NETWORK_REPOPRT_ABORT ) {
                        XZNetworkTable.CurTable=CurTable;
                        RegTable.SetNextRegStatus(RegTable.REPORTABORTTBL);
                    } else {
                        RegTable.SetNextRegStatus(CurTable);
                    }
                }
            } else if (GetPressedKeyCode() == FuncCode.FC_ERRORCANCEL) {

                // Cancel skips the current client the same way the scheduler path does, then
                // fetches the next XZ data.
                NetRepKey.SetConnectData(0,0,false);
                NetworkReportKey.LastReportRecID=0;
                NetworkReportKey.LastNetworkRecID++;

                if ( NetRepKey.GetNextXZData() == -1) {
                    int    NetErrNo = new NetworkReport().StartNetReport(NetworkReportKey.AllConnected);

                    Guidance.getInstance().ClearGuidanceMSGBox();
                    if ( NetErrNo == ErrorNo.ERR_NETWORK_REPOPRT_ABORT ) {
                        XZNetworkTable.CurTable=CurTable;
                        RegTable.SetNextRegStatus(RegTable.REPORTABORTTBL);
                    } else {
                        RegTable.SetNextRegStatus(CurTable);
                    }
                }
            } else if ( ErrNo == 0 || ErrNo == -1) {
                new NetworkReport().StartNetReport(NetworkReportKey.AllConnected);
                Guidance.getInstance().ClearGuidanceMSGBox();
                RegTable.SetNextRegStatus(CurTable);
            }
        }
    }
}
