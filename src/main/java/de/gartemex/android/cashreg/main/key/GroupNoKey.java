/*
 * Handles a group key. When the keypad is empty and the key has a link, it opens the linked
 * function sub-area and stops there. Otherwise it fills the department window with the group named
 * in the key's program link and rebuilds the item area for the last department. The print, display
 * and calculation methods return empty, new or null values.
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
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.gui.ItemDisplay;

import java.util.ArrayList;
import java.util.List;

public class GroupNoKey implements FuncKey{


    @Override
    public void SetFuncCode(int FuncCode) {

    }

    @Override
    public int ExecuteKey(KeyButton ClickedKey){
        //Keinen Text=Keine Optionen da

        if(CreateFunctionArea(ClickedKey.GetLinkString(),ClickedKey.GetKeyString(),ClickedKey.GetFuncRecordNo())==-1){
            // -1 means a sub-area was opened, so the department and item windows are left
            // unchanged.
            return -1;
        }
        //Im Dep. Window die zu dieser Gruppe gehörenden Abteilungen zusammensuchen


        if(ClickedKey.GetPGMLinkString().trim().isEmpty()){
            // With no program link, the "-------" group is passed and the item area is not
            // rebuilt.
            MainActivity.DeptDisp.CreateDepAreaByGroup("-------");
        }else {
            // With a group link the departments are rebuilt, then the items of
            // ItemDisplay.LastDepString with mode 0.
            MainActivity.DeptDisp.CreateDepAreaByGroup(ClickedKey.GetPGMLinkString().trim());
            //nun noch Items freimachen;
            MainActivity.ItemDisp.CreateItemArea(ItemDisplay.LastDepString, 0);
        }

        return 0;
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
        // An empty OutString rather than null, so the journal output in WriteJournal is empty as
        // well.
        return new OutString();
    }

    @Override
    public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {
        return WriteReceipt(DtlData,PrinterType);
    }

    @Override
    public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {

    }

    @Override
    public OutString DisplayWrite(EDetailReg DtlData) {
        return new OutString();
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
        // No report lines are produced for this key.
        return new ArrayList<PrintBufferDB.PrintData>();
    }







    /**
     * Es wird ein Untergruppenfenster erstellt
     */

    public int CreateFunctionArea(String Link,String KeyName,String RndCode ) {
     //Wir wenden uns wieder unseren Untergruppen zu
        if(MainActivity.KeyPad.GetEntry().IsZero()==false){
            // A typed keypad entry means no sub-area is opened, and ExecuteKey goes on to the
            // department window.
            return 0;
        }

        if(Link.trim().length()==0) {
            // An empty link also returns 0, so the department window is built instead.
            return 0;
        }
        MainActivity.FuncDisp.CreateFunctionArea(Link,KeyName,RndCode);
        // -1 tells ExecuteKey that the sub-area was shown.
        return -1;
    }






}
