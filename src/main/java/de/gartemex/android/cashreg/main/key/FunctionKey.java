/*
 * Handles a programmable function key that either opens a sub-area of function keys or points to
 * another stored function key, which is then pressed in its place. ExecuteKey first loads the
 * key's program through ReadPGM and then branches on the function code. Codes 130 to 139 need a
 * signed-on clerk unless the program allows use without sign-on. Any other code looks up the
 * target key by the code and ID from the program and replays a click with it. GetFuncPGMReportData
 * prints a manager-use line for programs with that option, and the other interface methods return
 * null, empty or new values.
 */
package de.gartemex.android.cashreg.main.key;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.KeyClick;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.FunctionKeyPGM;

import java.util.ArrayList;
import java.util.List;

public class FunctionKey extends FunctionKeyPGM implements FuncKey{

    @Override
    public int ExecuteKey(KeyButton ClickedKey){

        // ReadPGM is given this key's program before the inherited getters used below are called.
        ReadPGM(ClickedKey.GetFuncPGM());
        //Funktionscodes 130 bis 139 öffnen einen eigenen Funktionsbereich
        if((ClickedKey.GetFunctionCode()>=130) && (ClickedKey.GetFunctionCode()<=139)){
            //jetzt mal schauen ob ein Kellner da ist
            if(CurrentClerk.getInstance().IsClerkSignOn()==false && (IsUseWithoutSignon()==false)) {
                // Without a signed-on clerk, and when the program does not allow use without
                // sign-on, the key is refused with the wrong-key error.
                return ErrorNo.ERR_WRONGKEY;
            }
            if(ClickedKey.GetLinkString().trim().length()==0) {
                // An empty link opens nothing and returns 0 without an error.
                return 0;
            }
            MainActivity.FuncDisp.CreateFunctionArea(ClickedKey.GetLinkString(),ClickedKey.GetKeyString(),ClickedKey.GetFuncRecordNo());
        }else{
            FunctionDB FuncDB = new FunctionDB(MainActivity.getMainContext());
            FunctionDB.FuncPGMData FuncData= new FunctionDB.FuncPGMData();
            //Die Funktionstaste suchen
            FuncData=FuncDB.GetFunctionKey(GetFunctionKeyCode(),String.valueOf(GetFunctionKeyID()));
            // DBRecNo 0 means no stored function key matched the code and ID, so the press is
            // refused.
            if(FuncData.DBRecNo==0){
                return ErrorNo.ERR_WRONGKEY;
            }
            //Neue Taste Clicken lassen
            KeyClick PressedKey = new KeyClick();
            //DE füllen
            ClickedKey.SetKeyString(FuncData.ItemText);
            // The clicked button is overwritten with the target key's data so ManualClick handles
            // it as that key; the button object keeps these values afterwards.
            ClickedKey.SetFunctionCode(FuncData.FunctionCode);
            ClickedKey.SetLinkString(FuncData.KeyLink);
            ClickedKey.SetPGMLinkString(FuncData.PGMLink);
            ClickedKey.SetFuncPGM(FuncData.ItemPGM);
            ClickedKey.SetAddFuncPGM(FuncData.AddFuncPGM);
            ClickedKey.SetPrice(FuncData.Price);
            ClickedKey.SetFuncRecordNo(FuncData.FunctionID.trim());

            ClickedKey.SetKeyTextColor(FuncData.TextColor);
            ClickedKey.SetKeyBackGround(FuncData.BackColor);
            ClickedKey.SetKeyDBRecNo(FuncData.DBRecNo);

            // The replayed click runs the target key's own handling from inside this one.
            PressedKey.ManualClick(ClickedKey);
        }

        // Both the sub-area branch and the replay branch end here with ERR_NOCLRENTRY.
        return ErrorNo.ERR_NOCLRENTRY;
    }

    @Override
    public void SetFuncCode(int FuncCode) {

    }

    @Override
    public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context) {
        return null;
    }

    @Override
    public void WriteDisplay(EDetailReg DtlData,boolean IsOldDtl) {

    }

    @Override
    public OutString WriteOrder(EDetailReg DtlData, String PrinterType) {
        return null;
    }

    @Override
    public OutString WriteReceipt(EDetailReg DtlData, String PrinterType) {
        return null;
    }

    @Override
    public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {
        // Journal output is the receipt output, which is null here.
        return WriteReceipt(DtlData,PrinterType);
    }

    @Override
    public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {

    }

    @Override
    public OutString DisplayWrite(EDetailReg DtlData) {
        return null;
    }

    @Override
    public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc) {
        return new EBCD();
    }

    @Override
    public EBCD CalcDiscount(EDetailReg DtlData, List<CalDetailFile.CalcDetail> Detail) { return null; }

    @Override
    public EBCD CalcDiscountDetail(EDetailReg DtlData, List<EDetailReg> Detail) { return null; }

    @Override
    public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex){
        List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<PrintBufferDB.PrintData>();
        OutString PrintString;
        // The program passed in FuncData is loaded before IsUseWithoutSignon is checked.
        ReadPGM(FuncData.ItemPGM);

        if(IsUseWithoutSignon()){
            PrintString = PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_MANAGER), true);
            // The manager-use line is sent to the given printer with the index's training flag.
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintString,true,MyIndex.IsTrainingClerk));
        }
        return FuncPrintData;
    }
}
