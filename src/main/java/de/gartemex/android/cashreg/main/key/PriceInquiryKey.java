/*
 * Handles the price-inquiry key and the item, department and sub-department keys pressed after it,
 * showing a name and price on the keypad display instead of selling anything. SetFuncCode stores
 * the pressed function code in a static field. ExecuteKey then runs a cascade of if blocks that
 * rewrite that code step by step, for example OK to item number to item, until one lookup has run.
 * Pressing the price-inquiry key itself reads its programming and stores whether a remember
 * voucher should be printed, a flag that later lookups, including the scanned-code overload,
 * reuse. The other FuncKey methods leave indexes, printouts and discounts untouched.
 */
package de.gartemex.android.cashreg.main.key;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.MultiEANDB;
import de.gartemex.android.cashreg.database.system.SubDepartmentDB;
import de.gartemex.android.cashreg.device.CustomerDisplay;
import de.gartemex.android.cashreg.device.Pax.PaxInternalDisplay;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.key.pgm.PriceInquiryPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.print.Receipt;

import java.util.ArrayList;
import java.util.List;

public class PriceInquiryKey extends PriceInquiryPGM implements FuncKey {
    /**
     * Static, so every instance shares it. ExecuteKey overwrites it while resolving, so after a
     * call it holds the resolved code, such as FC_ITEM, until SetFuncCode is called again.
     */
    static int PressedFuncCode = 0;

    /**
     * Static and set only when the price-inquiry key itself is executed. It keeps its value for
     * every later lookup through either ExecuteKey overload.
     */
    static boolean IsPrintRememberVoucher = false;

    @Override
    public void SetFuncCode(int FuncCode) {
        PressedFuncCode = FuncCode;
    }

    @Override
    public int ExecuteKey(KeyButton ClickedKey) {
        // Stays unassigned on the price-inquiry branch. The else branch starts it as an empty
        // record, so a code that matches no block below still reaches the final display with empty
        // data.
        ItemDB.ItemPGMData ItemData;
        if (PressedFuncCode == FuncCode.FC_PRICEINQUIRY) {
            // A return of -1 means a function area was opened for the user to pick from, so
            // nothing else runs for this press.
            if (CreateFunctionArea(ClickedKey.GetLinkString(), ClickedKey.GetKeyString(), ClickedKey.GetFuncRecordNo()) == -1)
                return -1;
            //Function was procced then run the PGM part
            MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringForKeyPad(ClickedKey.GetKeyString()));
            //Set text to customer display
            (new CustomerDisplay()).Write(ClickedKey.GetKeyString());
            (new PaxInternalDisplay()).Write(ClickedKey.GetKeyString(), CurrentReg.getInstance().GetCurrentIndex());
            // ReadPGM must run before IsPrintRememberVoucher(), because that call reads the
            // programming just loaded for this key.
            ReadPGM(ClickedKey.GetFuncPGM());
            //Ask for Print Remember Voucher.
            IsPrintRememberVoucher = IsPrintRememberVoucher();
        } else {
            //Check the EAN code or plu code from numpad
            ItemData = new ItemDB.ItemPGMData();
            // The OK key only counts as a PLU entry when the general system programming allows it.
            // Otherwise the press is rejected as a wrong key.
            if (PressedFuncCode == FuncCode.FC_OK) {
                if (!GeneralSysPGM.getInstance().IsOKKeyPLU())
                    return ErrorNo.ERR_WRONGKEY;
                PressedFuncCode = FuncCode.FC_ITEMNO;
            }
            // The blocks are plain ifs, not else-ifs, on purpose. Each one rewrites
            // PressedFuncCode so the next block picks up the result, and the item-number block
            // ends up in the item lookup below.
            if (PressedFuncCode == FuncCode.FC_ITEMNO) {
                //Check for 0.00 value in numpad area
                if (MainActivity.KeyPad.GetEntry().IsZero())
                    return ErrorNo.ERR_ENTRY_ZERO;

                // The typed number becomes a string and is passed through the multi-EAN table. Its
                // result is stored as the key's record number, which the item block then uses as
                // the random code.
                if (MainActivity.KeyPad.GetEntry().GetDpCt() > 0) {
                    //use pgm decimal place to calc number of zero
                    String ScreenValue = MainActivity.KeyPad.GetEntry().toFormatedDpString(MainActivity.KeyPad.GetEntry().GetDpCt(), false);
                    ClickedKey.SetFuncRecordNo((new MultiEANDB()).GetMultiEANCode(ScreenValue));
                } else {
                    //DP may be zero use keycount to calc buffer
                    String ScreenValue = MainActivity.KeyPad.GetEntry().toFormatedZeroString(MainActivity.KeyPad.KeyPadData.KeyCount);
                    // With no decimal point, the string is built with zeros up to the keypad's
                    // KeyCount.
                    ClickedKey.SetFuncRecordNo((new MultiEANDB()).GetMultiEANCode(ScreenValue));
                }
                PressedFuncCode = FuncCode.FC_ITEM;
            }
            // An item picked from the pull-down list closes that list first and is then handled
            // like any other item.
            if (PressedFuncCode == FuncCode.FC_PDITEM)  {
                MainActivity.PullDownDisp.ForceClearPDWindow();
                PressedFuncCode = FuncCode.FC_ITEM;
            }
            if (PressedFuncCode == FuncCode.FC_ITEM) {
                // With a price-shift level active, the item is first looked up at that level. It
                // falls back to the base lookup when nothing is found there, and fails only if
                // both lookups find no record.
                if (PriceSftKey.getInstance().GetPriceSftLevel() > 0) {
                    ItemData = (new ItemDB()).GetItemByRandomCode(ClickedKey.GetFuncRecordNo(), PriceSftKey.getInstance().GetPriceSftLevel());
                    if (ItemData.DBRecNo <= 0)
                        ItemData = (new ItemDB()).GetItemByRandomCode(ClickedKey.GetFuncRecordNo());
                } else
                    ItemData = (new ItemDB()).GetItemByRandomCode(ClickedKey.GetFuncRecordNo());
                if (ItemData.DBRecNo <= 0)
                    return ErrorNo.ERR_WRONGKEY;
            }
            if (PressedFuncCode == FuncCode.FC_DEPTNO) {
                // The typed number is used when the key has no linked department name or when an
                // entry was typed. A linked name is used only when the entry is zero.
                if (ClickedKey.GetPGMLinkString().trim().isEmpty() || !MainActivity.KeyPad.GetEntry().IsZero()) {
                    ItemData = (new DepartmentDB()).GetDeptByRandomCode(MainActivity.KeyPad.GetEntry().toFormatedString(14));
                    if (ItemData.DBRecNo <= 0)
                        //No information is found in DB
                        return ErrorNo.ERR_WRONG_DEPTNO;
                    // MoveEntry takes the entry off the keypad while storing it as the key's
                    // record number.
                    ClickedKey.SetFuncRecordNo(MainActivity.KeyPad.MoveEntry().toFormatedString(14));
                } else {
                    ItemData = (new DepartmentDB()).GetDeptByName(ClickedKey.GetPGMLinkString().trim());
                    if (ItemData.DBRecNo <= 0)
                        return ErrorNo.ERR_WRONG_DEPTNO;
                    ClickedKey.SetFuncRecordNo(ItemData.RandomCode);
                }
                PressedFuncCode = FuncCode.FC_DEPT;
            }
            // A department only shows its text and returns -1. It never reaches the price display
            // or the voucher below.
            if (PressedFuncCode == FuncCode.FC_DEPT) {
                ItemData = (new DepartmentDB()).GetDeptByRandomCode(ClickedKey.GetFuncRecordNo().trim());
                MainActivity.KeyPad.DisplayEntryArea(ItemData.ItemText);
                MainActivity.ItemDisp.ChangeItemArea(ItemData.ItemText, 0);
                return -1;
            }
            if (PressedFuncCode == FuncCode.FC_SUBDEPTNO) {
                // Same choice as for departments: a typed number wins, and the linked
                // sub-department name is used only when there is no entry.
                if (ClickedKey.GetPGMLinkString().trim().isEmpty() || !MainActivity.KeyPad.GetEntry().IsZero()) {
                    ItemData = (new SubDepartmentDB()).GetDeptByRandomCode(MainActivity.KeyPad.GetEntry().toFormatedString(14));
                    if (ItemData.DBRecNo <= 0)
                        //No information is found in DB
                        return ErrorNo.ERR_WRONG_DEPTNO;
                    ClickedKey.SetFuncRecordNo(MainActivity.KeyPad.MoveEntry().toFormatedString(14));
                } else {
                    ItemData = (new SubDepartmentDB()).GetDeptByName(ClickedKey.GetPGMLinkString().trim());
                    if (ItemData.DBRecNo <= 0)
                        return ErrorNo.ERR_WRONG_DEPTNO;
                    ClickedKey.SetFuncRecordNo(ItemData.RandomCode);
                }
                PressedFuncCode = FuncCode.FC_SUBDEPT;
            }
            if (PressedFuncCode == FuncCode.FC_SUBDEPT) {
                ItemData = (new SubDepartmentDB()).GetDeptByRandomCode(ClickedKey.GetFuncRecordNo().trim());
                // Unlike departments, a sub-department that is found falls through and has its
                // text and price shown on the keypad.
                if (ItemData.DBRecNo <= 0)
                    return -1;
            }
            if (IsPrintRememberVoucher) {
                // Only item lookups print a voucher. Sub-department lookups never do, even with
                // the flag set.
                if (PressedFuncCode == FuncCode.FC_ITEM)
                    Receipt.getInstance().PrintRememberVoucher(ItemData);
            }
            //Show price inquery on keypad area. PLU internal display is set.
            MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringAmtForKeyPad(ItemData.ItemText, ItemData.Price));
        }
        return 0;
    }

    /**
     * Lookup for a scanned code. It takes the same multi-EAN and price-shift path as FC_ITEM but
     * skips the function-code cascade. With the flag set, a voucher prints for each code found.
     */
    public int ExecuteKey(String EANCode) {
        String RndCode = (new MultiEANDB()).GetMultiEANCode(EANCode);
        ItemDB.ItemPGMData ItemData = new ItemDB.ItemPGMData();
        if (PriceSftKey.getInstance().GetPriceSftLevel() > 0) {
            ItemData = (new ItemDB()).GetItemByRandomCode(RndCode, PriceSftKey.getInstance().GetPriceSftLevel());
            if (ItemData.DBRecNo <= 0)
                ItemData = (new ItemDB()).GetItemByRandomCode(RndCode);
        } else
            ItemData = (new ItemDB()).GetItemByRandomCode(RndCode);
        if (ItemData.DBRecNo <= 0)
            return ErrorNo.ERR_WRONGKEY;

        if (IsPrintRememberVoucher) {
            Receipt.getInstance().PrintRememberVoucher(ItemData);
        }
        //Show price inquery on keypad area. PLU internal display is set.
        MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringAmtForKeyPad(ItemData.ItemText, ItemData.Price));
        return 0;
    }

    /**
     * Returns null because a price inquiry adds nothing to the transaction index.
     */
    @Override
    public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context) {
        /* No import to index */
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

    /**
     * Delegates to WriteReceipt, so the journal output is null as well.
     */
    @Override
    public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {
        return WriteReceipt(DtlData, PrinterType);
    }

    @Override
    public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {
        //No need for calculation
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
    public EBCD CalcDiscount(EDetailReg DtlData, List<CalDetailFile.CalcDetail> Detail) {
        return null;
    }

    @Override
    public EBCD CalcDiscountDetail(EDetailReg DtlData, List<EDetailReg> Detail) {
        //DTL key no discount
        return null;
    }

    /**
     * Returns an empty list so report code can iterate it without a null check.
     */
    @Override
    public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex) {
        return new ArrayList<PrintBufferDB.PrintData>();
    }

    /**
     * Returns 0 to let the caller go on. It returns -1 only when no amount is typed and the link
     * text is not blank, after handing the link to the function display to build a selection area.
     */
    public int CreateFunctionArea(String Link, String KeyName, String RndCode) {
        /* Check Amount entry, there must be no amount in entry */
        if (!MainActivity.KeyPad.GetEntry().IsZero())
            return 0;
        // Make sure link is not empty
        if (Link.trim().length() == 0)
            return 0;
        //Create a function area on screen
        MainActivity.FuncDisp.CreateFunctionArea(Link, KeyName, RndCode);
        return -1;
    }

}
