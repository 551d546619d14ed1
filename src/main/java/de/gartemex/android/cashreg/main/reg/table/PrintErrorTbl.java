/*
 * Handles a print job that failed. SaveCurTable records the register table to return to, the
 * failing print ID and the error, then switches to the error table. PreExecute shows the error
 * with the lost job's printer name and, for jobs marked as external, sends a printer error over
 * MessageService. OK re-queues the lost job, Cancel reports it to its response handler, and a
 * Dallas event may sign with the clerk key and lead to the sign-on wait. ExecutePostEntry then
 * takes the next lost job and runs PreExecute for it, or restores the saved table when none is
 * left.
 */
package de.gartemex.android.cashreg.main.reg.table;

import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.gui.ClerkTransDisplay;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.network.MessageService;
import de.gartemex.android.cashreg.print.PrintQueue;

public class PrintErrorTbl extends TableDef{

    /**
     * These fields are static and shared by all instances: the lost job being shown, the table to
     * return to and the error to display. SaveCurTable fills them in.
     */
    public static int CurPrintID = 0;
    public static int CurTable = 0;
    public static int ErrorID = 0;

    public PrintErrorTbl(){

        FuncTable.put(1006 , new KeyTbl( 2 , null , 0 ));
        FuncTable.put(1005 , new KeyTbl( 2 , null , 0 ));
    }

    public void SaveCurTable(int PrintID, int NewErrorID ){

        // The device programming table is replaced by REGSTART, so leaving the error table does
        // not return into device programming.
        CurTable = RegTable.getInstance().GetCurrentRegTbl();
        if( CurTable == RegTable.DEVICEPGMTBL )
            CurTable = RegTable.REGSTART;
        CurPrintID = PrintID;
        ErrorID = NewErrorID;
        // The fields are set before the switch, so they already hold the new job and error when
        // the error table reads them.
        RegTable.SetNextRegStatus( RegTable.ERRORTBL );


    }

    /* (non-Javadoc)
     * @see TableDef#PreExecute()
     */
    @Override
    public int PreExecute() {

        int Rsp = 0;

        PrintQueue.PrintType lostJob = new PrintQueue.PrintType();
        lostJob = PrintQueue.GetCurLostJob(CurPrintID);

        // The lost job's printer name is passed with the error code so the error guide can include
        // it.
        MainActivity.ErrorGuide.CreateError( ErrorID , lostJob.PrinterName );

        //--------------------------------------------------------------
        // Notify External IF
        //--------------------------------------------------------------
        if( PrintQueue.GetCurLostJob(CurPrintID).IsFromExternal == true ){
            // External senders receive the general printer error code, not ErrorID, together with
            // the lost job's printer name.
            PrintQueue.ErrorSendData ErrorMsg = new PrintQueue.ErrorSendData();
            ErrorMsg.ErrorNo = ErrorNo.ERR_GLOBAL_PRINTER;
            ErrorMsg.PrinterName = lostJob.PrinterName;

            MessageService SendMsg = new MessageService();
            SendMsg.SendErrorMessage(ErrorMsg);

        }

        return( Rsp );
    }



    /**
     * Execute Error Procedure
     * @param ClickedKey the pressed key
     */
    @Override
    public int Execute( KeyButton ClickedKey ) {
        int Rsp = 0;

        switch( ClickedKey.GetFunctionCode() ){
            case FuncCode.FC_ERROROK:
                SetPressedKeyCode(FuncCode.FC_ERROROK);

                // Re-queues the lost job under a fresh number from GetNextJobNo. It keeps the
                // job's print ID, printer, confirmation flag, original job number, part-print
                // flag, response handler and external flag, and the lost entry is cleared
                // afterwards.
                PrintQueue.AddNewJob(PrintQueue.GetNextJobNo(), CurPrintID, PrintQueue.GetCurLostJob(CurPrintID).PrinterName
                        , PrintQueue.GetCurLostJob(CurPrintID).DoPrintConfirm, PrintQueue.GetCurLostJob(CurPrintID).JobNo
                        , PrintQueue.GetCurLostJob(CurPrintID).IsPartPrint, PrintQueue.GetCurLostJob(CurPrintID).ResponceHandler
                        , PrintQueue.GetCurLostJob(CurPrintID).IsFromExternal);
                PrintQueue.ClearLostJob(CurPrintID);
                break;

            case FuncCode.FC_ERRORCANCEL:
                SetPressedKeyCode(FuncCode.FC_ERRORCANCEL);
                // When the job has a response handler, it receives a message from PrintQueueResult
                // with what 0 and the job number as its first argument.
                if( PrintQueue.GetCurLostJob(CurPrintID).ResponceHandler != null ) {
                    PrintQueue.GetCurLostJob(CurPrintID).ResponceHandler.sendMessage(PrintQueue.PrintQueueResult.obtainMessage(0
                            , PrintQueue.GetCurLostJob(CurPrintID).JobNo, 0));
                }
                PrintQueue.ClearLostJob(CurPrintID);
                break;
            default:
                Rsp = ErrorNo.ERR_WRONGKEY;
        }
        // Post processing chooses the next step from the pressed code set in the branches above.
        ExecutePostEntry(Rsp);

        return( Rsp );

    }

    @Override
    public int Execute( int FunctionCode , String Msg , String AddMag ){
        int Rsp = 0;

        // NextTable is reset so this entry starts without a pending next table.
        NextTable = 0;
        KeyButton KeyClick = new KeyButton(MainActivity.getMainContext());
        KeyClick.DoKeyClick();

        switch( FunctionCode ){
            /* ----------------------------------------------------
             *  Dallas Key
             ------------------------------------------------------ */
            case FuncCode.FC_DALLAS:
                // A non-blank Msg is answered with ERR_ALLREADYSIGNED and marks FC_DALLAS. A
                // following blank event then does not sign, because signing needs a last pressed
                // code other than FC_DALLAS; in that case Rsp stays 0.
                if( Msg.trim().length() > 0 ) {
                    Rsp = ErrorNo.ERR_ALLREADYSIGNED;
                    TableDef.getInstance().SetPressedKeyCode( FuncCode.FC_DALLAS );
                }
                else {
                    if( TableDef.getInstance().GetPressedKeyCode() != FuncCode.FC_DALLAS ) {
                        TableDef.getInstance().SetPressedKeyCode( FuncCode.FC_DALLASKEY );
                        // Setting FC_DALLASKEY here sends ExecutePostEntry down its sign-on
                        // branch.
                        Rsp = new ClerkKey().SignWithDallasKey(Msg);
                    }
                }
                break;
            default:

                Rsp = ErrorNo.ERR_WRONGKEY;
        }
        ExecutePostEntry(Rsp);

        return( Rsp );

    }

    @Override
    public void ExecutePostEntry( int ErrNo ){

        PrintQueue.PrintType lostJob = new PrintQueue.PrintType();

        // The error display is cleared before any branch is taken.
        ErrorNo.getInstance().ClearError();
        //--------------------------------------------------------------
        //  Signed with Dallas Key
        //--------------------------------------------------------------
        if( TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_DALLASKEY) {
            // After a Dallas sign, the clerk window is cleared, the status goes to WAITSIGNON and
            // the current lost job is dropped without being re-queued. The method returns without
            // looking at further lost jobs.
            ClerkTransDisplay.getInstance().ClearClerkTransWindow();
            RegTable.SetNextRegStatus(RegTable.WAITSIGNON);
            //---------------------------------------------
            // Clear Queue
            //---------------------------------------------
            PrintQueue.ClearLostJob( CurPrintID );
            ErrorNo.getInstance().ClearError();
            return ;
        }
        else {
            // Every pressed code except 1005 and 1006, including 0, re-adds the current lost job
            // before clearing it. 1005 has already re-added it in Execute.
            if( GetPressedKeyCode() == FuncCode.FC_ERRORCANCEL || GetPressedKeyCode() == FuncCode.FC_ERROROK ){
                PrintQueue.ClearLostJob( CurPrintID );
            }
            else{
                PrintQueue.AddNewJob(PrintQueue.GetNextJobNo(), CurPrintID, PrintQueue.GetCurLostJob(CurPrintID).PrinterName
                        , PrintQueue.GetCurLostJob(CurPrintID).DoPrintConfirm, PrintQueue.GetCurLostJob(CurPrintID).JobNo
                        , PrintQueue.GetCurLostJob(CurPrintID).IsPartPrint, PrintQueue.GetCurLostJob(CurPrintID).ResponceHandler
                        , PrintQueue.GetCurLostJob(CurPrintID).IsFromExternal);
                PrintQueue.ClearLostJob(CurPrintID);
            }
        }
        // Lost jobs are handled one at a time. The next one becomes CurPrintID, and PreExecute
        // shows its error while the error table stays active.
        lostJob = PrintQueue.GetNextLostJob();

        // The pressed code is reset so the next lost job starts without the OK or Cancel choice
        // made for the previous one.
        SetPressedKeyCode( 0 );

        if( lostJob != null ){
            CurPrintID = lostJob.PrintID;
            PreExecute();
        }
        else {
            // With no lost job left, the table saved by SaveCurTable is restored.
            RegTable.SetNextRegStatus( CurTable );
            ErrorNo.getInstance().ClearError();
        }
    }



}
