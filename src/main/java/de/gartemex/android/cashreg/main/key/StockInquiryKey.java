/*
 * Handles the stock-inquiry key and the keys routed through it. SetFuncCode stores a function
 * code, and ExecuteKey acts on it. For the inquiry key, ExecuteKey either opens a function area or
 * shows the key text. For the other codes it resolves an item or department from the keypad entry
 * or the key's record number, then shows the name with the current stock quantity in the keypad
 * entry area. PressedFuncCode is static, so all instances share it, and ExecuteKey rewrites it
 * while stepping from OK to item number to item. A second ExecuteKey overload takes a scanned code
 * directly. The remaining FuncKey methods return null, empty lists or new EBCD objects.
 */
package de.gartemex.android.cashreg.main.key;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.sales.ItemStockDB;
import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.MultiEANDB;
import de.gartemex.android.cashreg.device.CustomerDisplay;
import de.gartemex.android.cashreg.device.Pax.PaxInternalDisplay;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.ScanCodeLib;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.StockControl;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;

import java.util.ArrayList;
import java.util.List;

public class StockInquiryKey implements FuncKey {

    /**
     * Shared by all instances and overwritten by ExecuteKey on the OK and item-number paths, so
     * the rewritten code stays in effect until the next SetFuncCode call.
     */
    static int PressedFuncCode = 0;

    @Override
    public void SetFuncCode(int FuncCode)
    {
        PressedFuncCode = FuncCode;
    }

    @Override
    public int ExecuteKey(KeyButton ClickedKey) {

        if(MainActivity.IsKlaRCashLiteApp)
        {
            // In the Lite app the key does nothing and reports code 851 to the caller.
            return 851;
        }
        if(PressedFuncCode == FuncCode.FC_STOCKINQUIRY)
        {
            //Bereich befüllen
            if(CreateFunctionArea(ClickedKey.GetLinkString(),ClickedKey.GetKeyString(), ClickedKey.GetFuncRecordNo()) == -1)
            {
                // -1 means CreateFunctionArea opened the linked function area, so nothing is
                // written to the displays.
                return -1;
            }
            // Reached when no function area was opened, because an entry was typed or the key has
            // no link. The key's own text goes to the keypad, the customer display and the Pax
            // internal display.
            MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringForKeyPad(ClickedKey.GetKeyString()));
            new CustomerDisplay().Write(ClickedKey.GetKeyString());
            new PaxInternalDisplay().Write(ClickedKey.GetKeyString(),CurrentReg.getInstance().GetCurrentIndex());
        }
        else
        {
            ItemStockDB.StockData ItemStock = new ItemStockDB.StockData();
            ItemDB.ItemPGMData ItemData = new ItemDB.ItemPGMData();

            // OK acts as an item-number key only when the system program enables OK as PLU. The
            // code is rewritten to FC_ITEMNO so the next block runs in this same call.
            if(PressedFuncCode == FuncCode.FC_OK)
            {
                if(GeneralSysPGM.getInstance().IsOKKeyPLU())
                {
                    PressedFuncCode = FuncCode.FC_ITEMNO;
                }
                else
                {
                    return ErrorNo.ERR_WRONGKEY;
                }
            }

            if(PressedFuncCode == FuncCode.FC_ITEMNO)
            {
                if(MainActivity.KeyPad.GetEntry().IsZero())
                {
                    return ErrorNo.ERR_ENTRY_ZERO;
                }
                // With a decimal point the entry is formatted with its own decimal count;
                // otherwise it is zero-padded to the number of keys typed. Either string is mapped
                // through MultiEANDB, and the result becomes the key's record number for the
                // FC_ITEM lookup below.
                if(MainActivity.KeyPad.GetEntry().GetDpCt() > 0)
                {
                    //Link ermitteln
                    ClickedKey.SetFuncRecordNo(new MultiEANDB().GetMultiEANCode(MainActivity.KeyPad.GetEntry().toFormatedDpString(MainActivity.KeyPad.GetEntry().GetDpCt(),false)));
                }
                else
                {
                    ClickedKey.SetFuncRecordNo(new MultiEANDB().GetMultiEANCode(MainActivity.KeyPad.GetEntry().toFormatedZeroString(MainActivity.KeyPad.KeyPadData.KeyCount)));
                }
                // Falls through to the item lookup in this same call.
                PressedFuncCode = FuncCode.FC_ITEM;
            }

            if(PressedFuncCode == FuncCode.FC_ITEM)
            {
                //Artikel-Information auslesen.
                ItemStock.Copy(StockControl.getInstance().GetCurrentStock(ClickedKey.GetFuncRecordNo().trim()));
                // The stock query uses the trimmed record number, while the item query gets it
                // untrimmed.
                ItemData = new ItemDB().GetItemByRandomCode(ClickedKey.GetFuncRecordNo());

                // A missing item (DBRecNo zero or less) is reported as a wrong key before anything
                // is displayed.
                if(ItemData.DBRecNo <= 0)
                {
                    return ErrorNo.ERR_WRONGKEY;
                }
            }
            if(PressedFuncCode == FuncCode.FC_DEPT)
            {
                // Department keys show only the department text, in both the entry area and the
                // item area, and return -1 instead of 0. No stock is read.
                ItemData = new DepartmentDB().GetDeptByRandomCode(ClickedKey.GetFuncRecordNo().trim());
                MainActivity.KeyPad.DisplayEntryArea(ItemData.ItemText);
                MainActivity.ItemDisp.ChangeItemArea(ItemData.ItemText,0);
                return -1;
            }
            // If none of the item blocks ran, the freshly constructed ItemData and ItemStock are
            // formatted here.
            MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringQtyForKeyPad(ItemData.ItemText, ItemStock.Quantity));
        }
        return 0;
    }

    /**
     * Scanner variant: the code is mapped through MultiEANDB, looked up as an item, and shown in
     * the same way as on the key path.
     */
    public int ExecuteKey(String  EANCode) {

         EANCode = new MultiEANDB().GetMultiEANCode(EANCode);
        ItemStockDB.StockData ItemStock = new ItemStockDB.StockData();
        ItemDB.ItemPGMData ItemData = new ItemDB.ItemPGMData();

        ItemData = new ItemDB().GetItemByRandomCode(EANCode);
        // Only a DBRecNo of exactly 0 triggers the non-PLU retry. ScanCodeLib extracts the item
        // code from the scanned code, and EANCode is replaced so the stock query below uses the
        // extracted code too.
        if(ItemData.DBRecNo == 0)
        {
            //Gewichtscode untersuchen
            ScanCodeLib.NonPLUItem NPItem = new ScanCodeLib.NonPLUItem();
            NPItem = new ScanCodeLib().GetNonPluData(EANCode);
            ItemData = new ItemDB().GetItemByRandomCode(NPItem.Code);
            EANCode = NPItem.Code;
        }
        // Stock is read before the item check, so it is queried even when the lookup failed.
        ItemStock.Copy(StockControl.getInstance().GetCurrentStock(EANCode));

        if (ItemData.DBRecNo <= 0)
            return ErrorNo.ERR_WRONGKEY;

        MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringQtyForKeyPad(ItemData.ItemText, ItemStock.Quantity));

        return 0;
    }

    @Override
    public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context) {
        return null;
    }

    @Override
    public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl) {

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
        // Delegates to WriteReceipt, which returns null, so this key yields no journal line.
        return WriteReceipt(DtlData, PrinterType);
    }

    @Override
    public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {

    }

    @Override
    public OutString DisplayWrite(EDetailReg DtlData) {
        return null;
    }

    @Override
    public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc)
    {
        EBCD Amount = new EBCD();

        return Amount;
    }

    @Override
    public EBCD CalcDiscount(EDetailReg DtlData, List<CalDetailFile.CalcDetail> Detail)
    {
        return null;
    }

    @Override
    public EBCD CalcDiscountDetail(EDetailReg DtlData, List<EDetailReg> Detail)
    {
        return null;
    }

    /**
     * Returns 0 when a keypad entry exists or the link is blank, and the caller carries on.
     * Otherwise it asks FuncDisp to open the linked area and returns -1, which ExecuteKey passes
     * back to end the key.
     */
    public int CreateFunctionArea(String Link,String KeyName,String RndCode)
    {
        if(!MainActivity.KeyPad.GetEntry().IsZero())
        {
            return 0;
        }
        if(Link.trim().length() == 0)
        {
            return 0;
        }
        MainActivity.FuncDisp.CreateFunctionArea(Link,KeyName, RndCode);

        return -1;
    }

    @Override
    public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex) {

        // Returns an empty list rather than null, so callers can add it to a report without a
        // check.
        List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<PrintBufferDB.PrintData>();

        return FuncPrintData;
    }
}
