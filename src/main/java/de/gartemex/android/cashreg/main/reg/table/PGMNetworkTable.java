/*
 * Runs the transfer of program data over the network, then returns to the table that was active
 * before. PreExecute remembers that table in CurTable, and both Execute overloads record which key
 * was pressed as the pressed-key code. ExecutePostEntry dispatches on that code to send the first,
 * the same or the next data block through NetworkPGMKey. A send result of -1 ends the transfer:
 * the guidance box is cleared and the status goes back to CurTable.
 */
package de.gartemex.android.cashreg.main.reg.table;

import de.gartemex.android.cashreg.database.guide.ErrorGuideDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.NetworkPGMKey;
import de.gartemex.android.cashreg.tools.LogCat;

public class PGMNetworkTable extends TableDef {

    /**
     * Static, so it is shared across instances. PreExecute overwrites it on each entry, and the
     * Dallas path may replace it with WAITSIGNON.
     */
    static private int CurTable = 0;

    public PGMNetworkTable() {

        // Init Key Table
        FuncTable.put(403, new KeyTbl(2, null, 0));
        FuncTable.put(1006, new KeyTbl(2, null, 0));
        FuncTable.put(1005, new KeyTbl(2, null, 0));
    }

    @Override
	public int PreExecute() {
    	CurTable = RegTable.getInstance().GetLastRegTbl();
        return 0;
    }
        
    @Override
	public int Execute(KeyButton ClickedKey) {
		int Rsp = 0;
		// Keys only record their code here; the actual sending happens in ExecutePostEntry. Any
		// other key clears the recorded code and is refused.
		int FunctionCode = ClickedKey.GetFunctionCode();
        switch( FunctionCode ) {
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
	public int Execute(int FunctionCode, String Msg, String AddMsg) {
        int     Rsp = 0;
        new KeyButton(MainActivity.getMainContext()).DoKeyClick();

        switch( FunctionCode ) {
            case FuncCode.FC_DALLAS:
                // A non-empty message is refused and marks FC_DALLAS. An empty message signs on
                // only when no such mark is pending, and it then records FC_DALLASKEY. Unlike in
                // OrderEntryTable, the FC_DALLAS mark is not cleared here.
                if( Msg.trim().length() > 0 )   { // Assign Dallas Code
                    Rsp = ErrorNo.ERR_ALLREADYSIGNED;
                    getInstance().SetPressedKeyCode(FuncCode.FC_DALLAS);
                    break;
                }
                else {
                    if( getInstance().GetPressedKeyCode() != FuncCode.FC_DALLAS ) {
                        getInstance().SetPressedKeyCode(FuncCode.FC_DALLASKEY);
                        Rsp = (new ClerkKey()).SignWithDallasKey(Msg);
                    }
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
	public void ExecutePostEntry(int ErrNo) {
        // Every call clears the keypad and any global error and shows the data-mode guidance box.
        // Only the branches that finish the transfer remove that box again.
        MainActivity.KeyPad.ClearTenkeyData(true);
        ErrorNo.getInstance().ClearError();
        Guidance.getInstance().CreateGuidanceMSGBox(Guidance.REC_DATAMODE, MainActivity.getMainContext(), MainActivity.getMainLayout());

        LogCat.LogDebug("PGMNetworkTable " + ErrNo + " " + getInstance().GetPressedKeyCode());

        if( getInstance().GetPressedKeyCode() ==  FuncCode.FC_DALLASKEY ) {
                // This changes only where the transfer later returns to; no status switch happens
                // in this call.
                CurTable = RegTable.WAITSIGNON;
        }
        else if( getInstance().GetPressedKeyCode() ==  FuncCode.FC_ONLINE_ESC) {
            // On FC_ONLINE_ESC, a positive error is written to the journal memo under the global
            // index as a NETWORK_ERROR_TYPE detail, holding the error number and its head message.
            // The error is then shown with the client name, and the pressed code is reset to 0.
            if( ErrNo > 0 ) {
                // write the error to the journal memo
                EDetailReg  BackupDetail = new EDetailReg();
                BackupDetail.PGM.SetInt(ErrNo);
                BackupDetail.ItemName =  (new ErrorGuideDB()).GetErrorHeadMsg(ErrNo);
                BackupDetail.DtlType = DTLTYPE.NETWORK_ERROR_TYPE;
                JMemo.getInstance().SaveJMemoData(CurrentReg.GlobalIndex, BackupDetail);

                MainActivity.ErrorGuide.CreateError(ErrorNo.ERR_NO_NETWORK_RESPONCE, (new NetworkPGMKey()).GetClientName());
                getInstance().SetPressedKeyCode(0);
            }
            else if((new NetworkPGMKey()).SendNextPGMData() == -1) {
                Guidance.getInstance().ClearGuidanceMSGBox();
                RegTable.SetNextRegStatus(CurTable);
            }
        }
        else if( getInstance().GetPressedKeyCode() ==  FuncCode.FC_NETWORK_PGM) {
            if((new NetworkPGMKey()).SendFirstPGMData() == -1) {
                Guidance.getInstance().ClearGuidanceMSGBox();
                RegTable.SetNextRegStatus(CurTable);
            }
        }
        else if( GetPressedKeyCode() ==  FuncCode.FC_ERROROK) {
            if((new NetworkPGMKey()).SendSamePGMData() == -1) {
                Guidance.getInstance().ClearGuidanceMSGBox();
                RegTable.SetNextRegStatus(CurTable);
            }
        }
        else if( GetPressedKeyCode() ==  FuncCode.FC_ERRORCANCEL) {  // continue with the next network record
            // Cancelling skips the failing network record. The program record position restarts at
            // 0 and the network record position moves up by one, for example from 3 to 4, before
            // the next send.
            NetworkPGMKey.LastProgramRecID =  0;
            NetworkPGMKey.LastNetworkRecID++;

            if((new NetworkPGMKey()).SendNextPGMData() == -1) {
                Guidance.getInstance().ClearGuidanceMSGBox();
                RegTable.SetNextRegStatus(CurTable);
            }
        }
        else if( ErrNo == 0 || ErrNo == -1 ) {
        	// With none of the tracked codes pressed, a result of 0 or -1 closes the box and
        	// returns to CurTable. Any other code leaves the box up.
        	Guidance.getInstance().ClearGuidanceMSGBox();
            RegTable.SetNextRegStatus(CurTable);
        }
    }
}
