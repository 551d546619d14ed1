/*
 * Runs the multi-step network X/Z report: it asks connected clients for report data and starts the
 * combined report once a fetch step returns -1, handling OK, Cancel and Dallas key events in
 * between. PreExecute sets the compulsory guidance messages and stores the table to return to in
 * CurTable. Both Execute methods record a pressed code and then call ExecutePostEntry, which reads
 * it to choose the step. Client entries are held in NetworkReportKey.AllConnected and fetched
 * through GetFirstXZData, GetNextXZData and GetSameXZData.
 */
package de.gartemex.android.cashreg.main.reg.table;

import de.gartemex.android.cashreg.Report.JMemoReport;
import de.gartemex.android.cashreg.database.sales.FinancialDB;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.NetworkReportKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.network.NetServer;
import de.gartemex.android.cashreg.networkreport.NetworkReport;
import de.gartemex.android.cashreg.tools.LogCat;

/** This Class is used to handle the complex operation in X Z report for network report
 *
 */
public class XZNetworkTable extends TableDef {

    /**
     * Static, so it is shared across instances. A value of 0 means unset, and ExecutePostEntry
     * then fills it from the sign-on state.
     */
    public static int CurTable = 0;    // table to return to after the report

    /**
     * Registers the accepted function codes in the inherited FuncTable, each with the same
     * KeyTbl(2, null, 0) entry.
     */
    public XZNetworkTable() {
        FuncTable.put(403, new KeyTbl(2, null, 0));
        FuncTable.put(1006, new KeyTbl(2, null, 0));
        FuncTable.put(1005, new KeyTbl(2, null, 0));
    }

    @Override
    /** This Method is used to check corresponding check event need to handle.
     * @return    0   No Error
     */
    public int PreExecute() {
        // Only the first matching clerk requirement sets a message, checked in the order check,
        // house, customer number, reference number. The change-entry test below runs independently
        // of that chain.
        if (CurrentClerk.getInstance().IsCheckCompulsory())
            Guidance.getInstance().SetCompulsoryMessage(Guidance.REC_CHECK_COMPULSORY);
        else if (CurrentClerk.getInstance().IsHouseCompulsory())
            Guidance.getInstance().SetCompulsoryMessage(Guidance.REC_HOUSE_COMPULSORY);
        else if (CurrentClerk.getInstance().IsCustNoCompulsory())
            Guidance.getInstance().SetCompulsoryMessage(Guidance.REC_CUSTUMER_ENTRY);
        else if (CurrentClerk.getInstance().IsReverenceNoCompulsory())
            Guidance.getInstance().SetCompulsoryMessage(Guidance.REC_NUMBER_ENTRY);

        if (GeneralSysPGM.getInstance().GetChangeEntryCompulsory()) {
            // When change entry is compulsory and the amount of the record read by
            // GetFinRecData(32) is zero, the change-compulsory message is set.
            FinancialDB.FinancialData FinData = (new FinancialDB()).GetFinRecData(32);
            if (FinData.Amount.IsZero())
                Guidance.getInstance().SetCompulsoryMessage(Guidance.REC_CHANGE_COMPULSORY);
        }
        Guidance.getInstance().CreateGuidanceMSGBox(Guidance.REC_DATAMODE, MainActivity.getMainContext(), MainActivity.getMainLayout());
        // CurTable is captured before any report key is handled, so every later step can return to
        // the table that was active before the report.
        CurTable = RegTable.getInstance().GetLastRegTbl();
        return 0;
    }

    @Override
    /** This Method is used to handle the button pressed during the network report.
     * @param ClickedKey	the button pressed
     * @return    0 or the error number
     */
    public int Execute(KeyButton ClickedKey) {

        int Rsp = 0;

        // These codes are recorded on this table's own pressed code, which the 1005 and 1006
        // branches read. Other keys answer 6 and clear that code.
        switch (ClickedKey.GetFunctionCode()) {
            case FuncCode.FC_NETWORK_PGM:
                SetPressedKeyCode(FuncCode.FC_NETWORK_PGM);
                break;
            case FuncCode.FC_ERROROK:
                SetPressedKeyCode(FuncCode.FC_ERROROK);
                break;
            case FuncCode.FC_ERRORCANCEL:
                SetPressedKeyCode(FuncCode.FC_ERRORCANCEL);
                break;
            default:
                SetPressedKeyCode(0);
                Rsp = ErrorNo.ERR_WRONGKEY;
                break;
        }

        ExecutePostEntry(Rsp);
        return Rsp;
    }

    @Override
    /** This Method is used to handle the Dallas key entry during the network report.
     * @param FunctionCode	the key function code
     * @param Msg	 string for the key operation
     * @param AddMsg	the additional key information
     * @return    0 or the error number
     */
    public int Execute(int FunctionCode, String Msg, String AddMsg) {

        int Rsp = 0;

        KeyButton CurKey = new KeyButton(MainActivity.getMainContext());
        CurKey.DoKeyClick();

        switch (FunctionCode) {
            case FuncCode.FC_DALLAS:
                // A non-blank Msg gets ERR_ALLREADYSIGNED with FC_DALLAS pending. A blank Msg,
                // unless FC_DALLAS is already pending, records FC_DALLASKEY and signs through
                // ClerkKey, which makes ExecutePostEntry set the return table to WAITSIGNON.
                if (Msg.trim().length() > 0) {
                    Rsp = ErrorNo.ERR_ALLREADYSIGNED;
                    TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_DALLAS);
                    break;
                } else if (TableDef.getInstance().GetPressedKeyCode() != FuncCode.FC_DALLAS) {
                    TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_DALLASKEY);
                    Rsp = new ClerkKey().SignWithDallasKey(Msg);
                }
                break;
            default:
                Rsp = ErrorNo.ERR_WRONGKEY;
                break;
        }

        ExecutePostEntry(Rsp);
        return Rsp;
    }

    @Override
    /** This Method is used to do the detail execute after the key was pressed.
     *		Depending on the pressed key, the network report data is requested and the report is started.
     * @param ErrNo	 the error number generated
     */
    public void ExecutePostEntry(int ErrNo) {

        NetworkReportKey NetRepKey = new NetworkReportKey();

        MainActivity.KeyPad.ClearTenkeyData(true);
        ErrorNo.getInstance().ClearError();
        Guidance.getInstance().CreateGuidanceMSGBox(Guidance.REC_DATAMODE, MainActivity.getMainContext(), MainActivity.getMainLayout());

        // Fallback when PreExecute has not set CurTable: REGSTART if a clerk is signed on,
        // otherwise WAITSIGNON.
        if (CurTable == 0)    // not set
        {
            if (ClerkKey.getClerkPGM().IsSignedOn)
                CurTable = RegTable.REGSTART;
            else
                CurTable = RegTable.WAITSIGNON;
        }

        // A Dallas key event changes only the return table; the next state is not set in this
        // branch.
        if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_DALLASKEY) // Remove Dallas Key
            CurTable = RegTable.WAITSIGNON;
        else if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_ONLINE_ESC) {
            // A positive error is shown with the current client's name, as ERR_CLIENT_BUSY if that
            // was the error and otherwise as ERR_NETWORK_REPORT.
            if (ErrNo > 0) {
                LogCat.LogDebug("ExecutePostEntry " + ErrNo + " " + NetRepKey.GetCurrentClientName());
                int Err = (ErrNo == ErrorNo.ERR_CLIENT_BUSY) ? ErrorNo.ERR_CLIENT_BUSY : ErrorNo.ERR_NETWORK_REPORT;
                MainActivity.ErrorGuide.CreateError(Err, NetRepKey.GetCurrentClientName());
                TableDef.getInstance().SetPressedKeyCode(0);
            } else {
                // The first AllConnected entry is added to the report only while DoCalcReport is
                // true. Clearing the flag afterwards means a repeated call does not add it twice.
                NetworkReportKey.ReportContent CurrentDate = NetworkReportKey.AllConnected.get(0);
                if (CurrentDate.DoCalcReport) {
                    NetworkReport NetRep = new NetworkReport();
                    NetRep.AddNetReport(CurrentDate);
                    CurrentDate.DoCalcReport = false;
                }
                // The combined report starts when GetNextXZData returns -1. The register leaves
                // this table only if StartNetReport returns 0, and the guidance box stays up while
                // NetServer is busy.
                if (NetRepKey.GetNextXZData() == -1) {
                    NetworkReport NetRep = new NetworkReport();
                    if (NetRep.StartNetReport(NetworkReportKey.AllConnected) == 0) {
                        if (!NetServer.IsBusy)
                            Guidance.getInstance().ClearGuidanceMSGBox();
                        if (!ClerkKey.getClerkPGM().IsSignedOn)
                            CurTable = RegTable.WAITSIGNON;
                        // When the first report number is 9010, the register goes to REGSTART
                        // instead of CurTable.
                        if (NetworkReportKey.AllConnected.get(0).ReportNo[0] != 9010)
                            RegTable.SetNextRegStatus(CurTable);
                        else
                            RegTable.SetNextRegStatus(RegTable.REGSTART);
                    }
                }
            }
        } else if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_NETWORK_PGM) {
            // An error of -1 returns straight to CurTable. Otherwise the first client is
            // requested: -1 also returns, 0 keeps waiting for data, and any other value is shown
            // and returns, except ERR_AUTO_FINALIZE_CHECK, which keeps this table.
            if (ErrNo == -1)
            {
                Guidance.getInstance().ClearGuidanceMSGBox();
                RegTable.SetNextRegStatus(CurTable);
            } else {
                int ReportErrorNo = 0;    // 0 is no Error
                if ((ReportErrorNo = NetRepKey.GetFirstXZData()) == -1)
                {
                    Guidance.getInstance().ClearGuidanceMSGBox();
                    RegTable.SetNextRegStatus(CurTable);
                } else if (ReportErrorNo != 0) {
                    Guidance.getInstance().ClearGuidanceMSGBox();
                    MainActivity.ErrorGuide.CreateError(ReportErrorNo);
                    if (ReportErrorNo != ErrorNo.ERR_AUTO_FINALIZE_CHECK)
                        RegTable.SetNextRegStatus(CurTable);
                }
            }
        } else if (GetPressedKeyCode() == FuncCode.FC_ERROROK)
        {
            // OK requests the same data again; on -1 the report starts and the register returns to
            // CurTable.
            if (NetRepKey.GetSameXZData() == -1) {
                NetworkReport NetRep = new NetworkReport();
                NetRep.StartNetReport(NetworkReportKey.AllConnected);
                Guidance.getInstance().ClearGuidanceMSGBox();
                RegTable.SetNextRegStatus(CurTable);
            }
        } else if (GetPressedKeyCode() == FuncCode.FC_ERRORCANCEL)
        {
            // Cancel resets the connection data and LastReportRecID and advances LastNetworkRecID
            // by one before moving on with GetNextXZData. On -1 the report starts with what was
            // collected.
            NetRepKey.SetConnectData(0, 0, false);
            NetworkReportKey.LastReportRecID = 0;
            NetworkReportKey.LastNetworkRecID++;
            if (NetRepKey.GetNextXZData() == -1) {
                NetworkReport NetRep = new NetworkReport();
                NetRep.StartNetReport(NetworkReportKey.AllConnected);
                Guidance.getInstance().ClearGuidanceMSGBox();
                RegTable.SetNextRegStatus(CurTable);
            }
        } else if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_JOURNAL_END) {
            // Journal end shows a pending global error, or otherwise prints the clear message; the
            // next state is not changed here.
            if (ErrorNo.getInstance().IsError())
                MainActivity.ErrorGuide.CreateError(ErrorNo.getInstance().GetError());
            else {
                JMemoReport NetRep = new JMemoReport();
                NetRep.PrintClrMessage();
            }
        }
        else {
            // For any other code, 0 or -1 starts the report and returns to CurTable. Other error
            // numbers leave the table as it is.
            if (ErrNo == 0 || ErrNo == -1)
            {
                NetworkReport NetRep = new NetworkReport();
                NetRep.StartNetReport(NetworkReportKey.AllConnected);
                Guidance.getInstance().ClearGuidanceMSGBox();
                RegTable.SetNextRegStatus(CurTable);
            }
        }

        // This check runs after every branch: a pending abort error overrides any state chosen
        // above and moves to REPORTABORTTBL.
        if (ErrorNo.getInstance().GetError() == ErrorNo.ERR_NETWORK_REPOPRT_ABORT) {
            MainActivity.ErrorGuide.CreateError(ErrorNo.ERR_NETWORK_REPOPRT_ABORT);
            RegTable.SetNextRegStatus(RegTable.REPORTABORTTBL);
        }
    }
}
