/*
 * Opens the order-proposal screen. ExecuteKey loads the key's program and checks that the
 * pre-order file numbered GetOrderFile()+1 holds any entry. If it does, it builds an
 * OrderProposalEntryGUI for that file and the key's database record. GetFuncPGMReportData loads
 * the program but returns an empty list, so no settings are printed for this key. WriteReceipt and
 * DisplayWrite return empty OutStrings rather than null, and the calculation methods are stubs.
 */
package de.gartemex.android.cashreg.main.key;

import de.gartemex.android.cashreg.bakery.orderentry.OrderProposalEntryGUI;
import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.OrderEntry.PreOrderEntryDB;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.key.pgm.OrderProposalKeyPGM;

import java.util.ArrayList;
import java.util.List;

public class OrderProposalKey extends OrderProposalKeyPGM implements FuncKey {

    @Override
    public EBCD CalculateIndex(EDetailReg dtl, EIndexReg Index, CalFileContext.CalContext Max) {
        return null;
    }

    @Override
    public EBCD ReCalcAmount(EDetailReg DtlData,final int KindOfReCalc) {
        return  new EBCD();
    }
    
    @Override
    public EBCD CalcDiscount(EDetailReg Dtl,List<CalDetailFile.CalcDetail> CalDtl) {
        return  null;
    }

    @Override
    public EBCD CalcDiscountDetail(EDetailReg Dtl,List<EDetailReg> Detail) {
        return  null;
    }    

    @Override
    public void WriteDisplay(EDetailReg DtlData,boolean isOld) {
    }
    
    @Override
    public OutString WriteOrder(EDetailReg dtl, String PrinterType) {
        return null;
    }
    
    @Override
    public void CalculateFile(EDetailReg dtl, EIndexReg Index) {
        
    }
    
    @Override
    public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {
        // The journal gets the same empty OutString that WriteReceipt builds.
        return WriteReceipt(DtlData,PrinterType);
    }
    
    @Override
    public OutString DisplayWrite(EDetailReg DtlData) {
        return new OutString();
    }
    
    @Override
    public void SetFuncCode(int FuncCode) {
        // Dummy
    }
    
    @Override
    public OutString WriteReceipt(EDetailReg DtlData, String PrinterType) {
        OutString RetStr=new OutString();
        
        return RetStr;
    }

    @Override
    public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID,
                                                             PrintFMT PrintFormat, EIndexReg MyIndex) {
        final List<PrintBufferDB.PrintData> FuncPrintData=new ArrayList<>();
        // Loads the program into this instance, but nothing is added to the list.
        ReadPGM(FuncData.ItemPGM );
        return FuncPrintData;
    }

    @Override
    public int ExecuteKey(KeyButton ClickedKey) {
        int ReturnCode=0;

        // The lite app variant returns 851 before the licence check.
        if (MainActivity.IsKlaRCashLiteApp) {
            return 851;
        }

        // Ist überhaupt die Bäckerei Lizenz vorhanden?
        if (!MainActivity.HasBakeryAppLicence ) {
            // Without the bakery licence flag the key returns 128 and never reads its program.
            return 128;
        }

        //-- hole den Block mit den Parametern aus FkeyDB
        ReadPGM(ClickedKey.GetFuncPGM() );

        // The pre-order file number is the program's order file plus one, the same offset used
        // when the screen is built, so both address one file. All items are loaded just to count
        // them; an empty file yields ERR_NO_PREORDER and no screen.
        if (new PreOrderEntryDB(GetOrderFile()+1).GetAllItems().size()<1) {
            // keine Vorbereitungseinträge vorhanden
            ReturnCode=ErrorNo.ERR_NO_PREORDER;
        } else {
            // Es sind Vorbereitungseinträge vorhanden
            OrderProposalEntryGUI OrderDisplay=new OrderProposalEntryGUI();
            // The key's database record number is passed on with the file number when the screen
            // is built.
            OrderDisplay.CreateOrderDisplay(GetOrderFile()+1,ClickedKey.GetKeyDBRecNo());

            ReturnCode=0;
        }

        return ReturnCode;
    }

}
