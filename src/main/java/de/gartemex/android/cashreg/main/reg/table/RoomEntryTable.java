/*
 * Drives the room-entry register state: it dispatches room-number, Dallas and finalize keys and
 * returns to the previous table when done. PreExecute points NextTable at RegTable.LastRegTable,
 * and the Dallas button path redirects it. RoomNumberKey's static guest data and KreditID carry
 * the selected room between key presses. Both Execute overloads end in ExecutePostEntry, which
 * reads the shared pressed-key code that the handlers set, decides whether to close guidance or
 * the file list, and then resets that code to 0.
 */
package de.gartemex.android.cashreg.main.reg.table;

import de.gartemex.android.cashreg.HotelServer.UKServerGui;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.gui.FileListDisplay;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.key.DallasKey;
import de.gartemex.android.cashreg.main.key.FinalizeKey;
import de.gartemex.android.cashreg.main.key.RoomNumberKey;

public class RoomEntryTable extends TableDef
{

    public RoomEntryTable()
    {
        FuncTable.put(1006, new KeyTbl(2, null, 0));
        FuncTable.put(1005, new KeyTbl(2, null, 0));
        FuncTable.put(1092, new KeyTbl(2, RoomNumberKey.class, 566));
        FuncTable.put(1002, new KeyTbl(2, DallasKey.class, 550));
        FuncTable.put(1030, new KeyTbl(2, null, 0));
        FuncTable.put(1031, new KeyTbl(2, null, 0));
        FuncTable.put(1032, new KeyTbl(2, RoomNumberKey.class, 0));
        FuncTable.put(1033, new KeyTbl(2, null, 0));
    }


    /**
     * Sets the return target before any key is handled, so that each exit path calling
     * SetNextRegStatus(NextTable) goes back to the table that was active before room entry.
     */
    @Override
    public int PreExecute()
    {
        NextTable=RegTable.LastRegTable;
        return 0;
    }

    @SuppressWarnings("unused")
    @Override
    public int Execute(int FunctionCode, String Msg, String AddMsg)
    {
        int Rsp=0;

        KeyButton ButtonKey = new KeyButton(MainActivity.getMainContext());
        ButtonKey.DoKeyClick();

        switch( FunctionCode )
        {
            case FuncCode.FC_DALLAS:
                new DallasKey().ExecuteKey(Msg);
                // Setting FC_ESC makes ExecutePostEntry close the file-list window, if one is
                // shown, and switch to NextTable.
                TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_ESC);
                break;

            default:
                Rsp=ErrorNo.ERR_WRONGKEY;
                break;
        }

        ExecutePostEntry(Rsp);
        return Rsp;
    }

    @Override
    public int Execute(KeyButton ClickedKey)
    {
        int Rsp=0;

        int FunctionCode;
        FunctionCode = ClickedKey.GetFunctionCode();

        switch( FunctionCode ){

            case FuncCode.FC_DALLAS:
                new DallasKey().ExecuteKey(ClickedKey);
                // Unlike the message overload, a Dallas button changes the return target to the
                // clerk-interrupt table.
                NextTable=RegTable.CLERKINTERRUPTBL;
                break;

            case FuncCode.FC_ROOMTRS:
                new RoomNumberKey().ExecuteKey(ClickedKey);
                // ERR_CUSTOMERSELECT keeps room entry open in ExecutePostEntry so guest selection
                // can go on; the guest data is then dropped for the next lookup.
                Rsp=ErrorNo.ERR_CUSTOMERSELECT;
                RoomNumberKey.myGuestData=null;
                break;

            case FuncCode.FC_ERROROK:
                // Books the sale to the room whose KreditID RoomNumberKey left behind. A result of
                // 0 or less counts as success: it moves to FINALIZE and is set to 0 so that no
                // error is shown. A positive result is kept as the error number.
                Rsp= new FinalizeKey().ExecuteRoomFinKey(String.valueOf(RoomNumberKey.KreditID));
                if(Rsp<=0){
                    NextTable=RegTable.FINALIZE;
                    Rsp= 0;
                }
                break;

            case FuncCode.FC_ERRORCANCEL:
                break;

            case FuncCode.FC_ROOMMSG:
            // These keys also stay in room entry, but unlike FC_ROOMTRS they keep myGuestData.
            case FuncCode.FC_ROOMNEXT:
                new RoomNumberKey().ExecuteKey(ClickedKey);
                Rsp=ErrorNo.ERR_CUSTOMERSELECT;
                break;

            case FuncCode.FC_ROOMCHARGE:
                Rsp= new FinalizeKey().ExecuteRoomFinKey(String.valueOf(RoomNumberKey.KreditID));
                if(Rsp<=0){
                    NextTable=RegTable.FINALIZE;
                    Rsp= 0;
                }
                // Works like FC_ERROROK, but the guest data is dropped whether or not the booking
                // succeeded.
                RoomNumberKey.myGuestData=null;
                break;

            case FuncCode.FC_ROOMCANCEL:
                RoomNumberKey.myGuestData=null;
                TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_ROOMCANCEL);
                break;

            case FuncCode.FC_ROOMMSGPRINT:
                // Prints the current guest's messages, then switches to NextTable here. Rsp 0 also
                // sends ExecutePostEntry through its error branch, which switches again.
                new UKServerGui().PrintGuestMsg(RoomNumberKey.myGuestData);
                RoomNumberKey.myGuestData=null;
                Guidance.getInstance().ClearGuidanceMSGBox();
                RegTable.SetNextRegStatus(NextTable);
                Rsp=0;
                break;

            default:
                Guidance.getInstance().ClearGuidanceMSGBox();
                Rsp=ErrorNo.ERR_WRONGKEY;
                break;
        }

        ExecutePostEntry(Rsp);
        return Rsp;
    }

    /**
     * Only one of the three branches runs, in this order: room cancel, ESC with an open file list,
     * then the error number.
     */
    @Override
    public void ExecutePostEntry(int ErrNo)
    {

        if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_ROOMCANCEL)
        {
            Guidance.getInstance().ClearGuidanceMSGBox();
            RegTable.SetNextRegStatus(NextTable);
        }
        else
        if ( TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_ESC
            && FileListDisplay.IsWinShown )
        {
            new FileListDisplay().ClearFileListWindow();
            RegTable.SetNextRegStatus(NextTable);
        }
        else
        // -15 keeps the room entry open
        if ( ErrNo!=ErrorNo.ERR_CUSTOMERSELECT )
        {
            // ERR_CUSTOMERSELECT never gets here, so in that case the table and the file list stay
            // up.
            if ( ErrNo!=0 )  MainActivity.ErrorGuide.CreateError(ErrNo);
            RegTable.SetNextRegStatus(NextTable);
            new FileListDisplay().ClearFileListWindow();
        }

        TableDef.getInstance().SetPressedKeyCode(0);

    }
}
