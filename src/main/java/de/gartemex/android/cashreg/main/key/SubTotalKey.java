/*
 * Computes and shows the running subtotal of the current sale. It adds the index's ST and TL
 * amounts, adds tax not included in prices, applies an active customer-card discount and Swiss
 * rounding, then writes the figures to the keypad entry area and the customer display. A key press
 * with status 0 may also add a subtotal row to the main display and to JMemo, while ExecuteAutoKey
 * runs the same path with status 1 and writes no row. DoReCalcSubTotal refreshes existing subtotal
 * rows from the rows above them, and the print methods format subtotal lines. Program flags come
 * from ReadPGM and IsPrintSubtotal, inherited from SubTotalKeyPGM.
 */
package de.gartemex.android.cashreg.main.key;

import android.os.Build;

import de.gartemex.android.cashreg.MixMatch.MixMatchCalc;
import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.device.CustomerDisplay;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.RoundLibrary;
import de.gartemex.android.cashreg.library.TaxCalc;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.FuncKeyTable;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.gui.MainDisplay;
import de.gartemex.android.cashreg.main.key.pgm.SubTotalKeyPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.reg.table.RegTable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

//Zwischensummenklasse

public class SubTotalKey extends SubTotalKeyPGM implements FuncKey
{
    /**
     * Zeigt die Zwischensumme an und schreibt sie ggf. in Monitor und JMemo.
     */
    @Override
    public int ExecuteKey(KeyButton ClickedKey)
    {
        EBCD STTotal = new EBCD();
        EBCD TLTotal = new EBCD();

        //Index kopieren und Steuer berechnen.
        EIndexReg MyIndex = new EIndexReg();
        // Tax is computed on a separate EIndexReg filled by Copy, not on the index that CurrentReg
        // returns.
        MyIndex.Copy(CurrentReg.getInstance().GetCurrentIndex());
        new DiscountKey().CalculateTax(MyIndex,true);

        // Both totals start from STAmount; only TLTotal later receives TLAmount, the temporary tax
        // and the customer discount.
        STTotal = new EBCD(MyIndex.STAmount);
        TLTotal = new EBCD(MyIndex.STAmount);

        //kompatible Version ?
        if(ClickedKey.GetStatus() != 1 && Build.VERSION.SDK_INT >= 24 )
        {
            //MixMatch: günstigsten Gratisartikel neu berechnen
            if(MixMatchCalc.ReCalcCheapestFreeItem())
            {
               // When the MixMatch recalculation reports true, the key ends here with 0 and shows
               // nothing. Auto subtotals (status 1) and API levels below 24 skip this step.
               return 0;
            }
        }
        //Werte für Monitor und F-Füller setzen.
        ReadPGM(ClickedKey.GetFuncPGM());

        // Berechnen Form von Total - Alles was berechnet werden kann Berechnen.
        TLTotal.Add(MyIndex.TLAmount);

        //Hier noch die Tmp Steuer ermitteln...
        if(RegTable.getInstance().GetCurrentRegTbl() != RegTable.FINALIZE)
        {
            // Outside the FINALIZE table, tax of rates not included in the amount is added to
            // TLTotal, which CalculateTempTax changes in place.
            CalculateTempTax(TLTotal,MyIndex);
        }

        //Temporär einen aktiven Kundenrabatt/Kartenrabatt evtl. direkt berücksichtigen ?
        if(RegStatus.getInstance().IsStatus(16777216))
        {
            // When register status 16777216 is set, TLTotal is replaced by the temporary customer
            // discount result for FinalizeKey.CustCardGroup.
            TLTotal.SetEBCD(new DiscountKey().CalcTempCustDiscount(TLTotal,FinalizeKey.CustCardGroup));
        }
        // Swiss Rounding...
        if(GeneralSysPGM.getInstance().IsSwissRounding())
        {
            // Rounding works on a copy of TLTotal and stores the result in STTotal. The keypad
            // thus shows the rounded value as STTotal, while TLTotal, which is also sent to the
            // customer display, stays unrounded.
            EBCD round = new EBCD(TLTotal);
            STTotal.SetEBCD(new RoundLibrary().DoSwissRounding(round));
        }

        // Both totals are formatted with the key text for the entry area, and 40 is passed to
        // DisplayEntryArea as given.
        MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringSubTotalForKeyPad(ClickedKey.GetKeyString(),STTotal,TLTotal), 40);
        new CustomerDisplay().Write(ClickedKey.GetKeyString(),TLTotal);

        //nur wenn gedruckt wird, dann auch in den Monitor
        if(ClickedKey.GetStatus() == 0)
        {
            // Prüfen, nicht zwei SubTotale hintereinander...
            if(IsPrintSubtotal())
            {
                // Is2Print is cleared when the newest main display row is already a subtotal, so
                // two presses in a row add only one subtotal row.
                boolean Is2Print = true;
                RegView LastDetail = MainActivity.MainDisp.GetLastDetail();
                if (LastDetail != null)
                {
                    if (LastDetail.DetailItem.DtlType == DTLTYPE.SUBTOTAL_TYPE) Is2Print = false;
                }
                if (Is2Print)
                {
                    //Ab in die Datei und an den Monitor
                    EDetailReg SubTotal = new EDetailReg();

                    // The row carries the unrounded TLTotal as its amount and the key text as its
                    // name.
                    SubTotal.DtlType = DTLTYPE.SUBTOTAL_TYPE;
                    SubTotal.Amount.SetEBCD(TLTotal);
                    SubTotal.ItemName = ClickedKey.GetKeyString();

                    // WriteDisplay appends the row to the main display before it is saved together
                    // with the tax-adjusted index copy.
                    WriteDisplay(SubTotal, false);
                    //Subtotal in die JMemo
                    JMemo.getInstance().SaveJMemoData(MyIndex, SubTotal);
                }
            }
            //Zwischensummentaste als zuletzt gedrückt merken
            TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_ST);
        }

        //Funktionsbereich ggf. anzeigen
        CreateFunctionArea(ClickedKey.GetLinkString(),ClickedKey.GetKeyString(),ClickedKey.GetFuncRecordNo());

        // Returns 0 whether or not a function area was opened; the result of CreateFunctionArea is
        // ignored.
        return 0;
    }

    /**
     * Funktion die das Subtotal ermittelt...
     */
    public EBCD GetSubTotalValue()
    {
        // Same steps as ExecuteKey, but on the index that CurrentReg returns, without CalculateTax
        // or MixMatch. Swiss rounding is applied to the returned TLTotal itself.
        EBCD TLTotal = new EBCD(CurrentReg.getInstance().GetCurrentIndex().STAmount);
        TLTotal.Add(CurrentReg.getInstance().GetCurrentIndex().TLAmount);

        if(RegTable.getInstance().GetCurrentRegTbl() != RegTable.FINALIZE)
        {
            CalculateTempTax(TLTotal,CurrentReg.getInstance().GetCurrentIndex());
        }
        if(RegStatus.getInstance().IsStatus(16777216))
        {
            TLTotal.SetEBCD(new DiscountKey().CalcTempCustDiscount(TLTotal,FinalizeKey.CustCardGroup));
        }
        // Swiss Rounding...
        if(GeneralSysPGM.getInstance().IsSwissRounding())
        {
            TLTotal = new RoundLibrary().DoSwissRounding(TLTotal);
        }
        return TLTotal;
    }

    /*
        Hilfsfunktion -> Zwischensumme automatisch (ohne Druck) ausführen.
    */
    public int ExecuteAutoKey()
    {
        //Warengruppe nicht neu buchen -> Nur autosftotal machen!
        FunctionDB.FuncPGMData FuncData = new FunctionDB().GetKeyBoardFuncCode(FuncCode.FC_ST);

        // The automatic subtotal runs only when an FC_ST function record is programmed; without
        // one the method returns 0 and does nothing.
        if(FuncData.DBRecNo > 0)
        {
            KeyButton ClickedKey;

            // A KeyButton is built from the record's text, program and trimmed function ID, so
            // ExecuteKey reads the same program flags as for a real key press.
            ClickedKey = new KeyButton(MainActivity.getMainContext());

            ClickedKey.SetKeyString(FuncData.ItemText);
            ClickedKey.SetFuncPGM(FuncData.ItemPGM);
            ClickedKey.SetFuncRecordNo(FuncData.FunctionID.trim());

            //autosftotal!
            ClickedKey.SetStatus(1);

            // Status 1 skips the MixMatch step and the monitor/JMemo branch and leaves the pressed
            // key code unchanged, so only the displays are updated.
            return ExecuteKey(ClickedKey);
        }
        return 0;
    }

    /*
      Rechnet die Zwischensummen- und Totalzeilen im Monitor aus den vorangehenden Details neu.
    */
    public void DoReCalcSubTotal()
    {
        // Amount is a running total that is never reset, so each subtotal row gets the sum of all
        // non-subtotal rows above it. Example: rows whose ReCalcAmount returns 2.00 and 3.00, then
        // a subtotal, then 1.00 and another subtotal, give 5.00 and 6.00.
        EBCD Amount = new EBCD();

        List<RegView> DetailData = MainActivity.MainDisp.GetRegViewData();

        Iterator<RegView> ite = DetailData.iterator();

        while(ite.hasNext())
        {
            RegView KeyView = ite.next();
            if(KeyView.DetailItem.DtlType != DTLTYPE.SUBTOTAL_TYPE && KeyView.DetailItem.DtlType != DTLTYPE.MDSUBTOTAL_TYPE)
            {
                //Betrag des Details aufsummieren
                FuncKeyTable.DtlKeyTbl DtlKey = FuncKeyTable.getInstance().GetFunction(KeyView.DetailItem.DtlType);
                // Each row's amount comes from the FuncKey class registered for its detail type,
                // called with ReCalcAmount kind 2. Types with no table entry or no instance add
                // nothing.
                if(DtlKey != null)
                {
                    FuncKey PostCalcItem = FuncKeyTable.getInstance().GetFuncInstance(DtlKey.KeyClass);
                    if(PostCalcItem != null)
                    {
                        Amount.Add(PostCalcItem.ReCalcAmount(KeyView.DetailItem,2));
                    }
                }
            }
            else
            {
                //hier Subtotal erreicht... Detail nicht mehr updaten, Subtotal einsetzen.
                if(KeyView.DetailItem.DtlType == DTLTYPE.MDSUBTOTAL_TYPE)
                {
                    // Both subtotal types are updated the same way: the running total is stored in
                    // the row, its text is reformatted and the row is redrawn.
                    KeyView.DetailItem.Amount.SetEBCD(Amount);
                    KeyView.SetDispData(MakeFMT.getInstance().CharDBLAmount(KeyView.DetailItem.ItemName,KeyView.DetailItem.Amount));

                    MainDisplay.UpdateMainDisplay(KeyView,0);
                }
                else
                {
                    KeyView.DetailItem.Amount.SetEBCD(Amount);
                    KeyView.SetDispData(MakeFMT.getInstance().CharDBLAmount(KeyView.DetailItem.ItemName, KeyView.DetailItem.Amount));

                    MainDisplay.UpdateMainDisplay(KeyView, 0);
                }
            }
        }
    }

    /*
        Funktion, um die Tmp Mwst zu ermitteln...
    */
    public EBCD CalculateTempTax(EBCD Amount, EIndexReg Index)
    {
        TaxCalc TaxCalculation = new TaxCalc();

        // Tax numbers 1 to 6 are checked, and only rates with CalType 2 add to Amount.
        for(int TaxNo = 1; TaxNo <= 6; TaxNo++)
        {
            //Für jeden Steuersatz zuerst mal die Steuerdaten ermitteln...
            TaxCalc.TaxData CurTaxData = TaxCalculation.GetTaxData(TaxNo);

            //Wir rechnen nicht im Betrag auf. Also muss ein Differenzbetrag bleiben
            if(CurTaxData.CalType == 2)
            {
                EBCD CalcTax = new EBCD();
                TaxCalc.TaxCalData RetTaxCal = new TaxCalc.TaxCalData();
                // The switch picks the index's field for this rate (Tax1 to Tax6), and
                // DoTaxCalculation turns it into Ta, which is added to Amount. Example: if only
                // rates 1 and 3 have CalType 2, both their Ta values are added and the other rates
                // add nothing.
                switch(TaxNo)
                {
                    case 1:
                        CalcTax = Index.Tax1;
                        break;
                    case 2:
                        CalcTax = Index.Tax2;
                        break;
                    case 3:
                        CalcTax = Index.Tax3;
                        break;
                    case 4:
                        CalcTax = Index.Tax4;
                        break;
                    case 5:
                        CalcTax = Index.Tax5;
                        break;
                    case 6:
                        CalcTax = Index.Tax6;
                        break;
                }
                RetTaxCal = TaxCalculation.DoTaxCalculation(TaxNo,CalcTax);
                Amount.Add(RetTaxCal.Ta);
            }
        }
        // Amount is changed in place and also returned, so ExecuteKey and GetSubTotalValue can
        // ignore the return value.
        return Amount;
    }

    @Override
     public OutString WriteReceipt(EDetailReg DtlData, String PrinterType)
    {
        // Receipt and journal lines use CharDBLAmount, while WriteSTReceipt formats the same name
        // and amount with CharAmount.
        return new PrintFMT(PrinterType).CharDBLAmount(DtlData.ItemName, DtlData.Amount);
    }

    @Override
    public OutString WriteJournal(EDetailReg DtlData, String PrinterType)
    {
        return WriteReceipt(DtlData,PrinterType);
    }

    public OutString WriteSTReceipt(EDetailReg DtlData, String PrinterType)
    {
        return new PrintFMT(PrinterType).CharAmount(DtlData.ItemName, DtlData.Amount);
    }

    @Override
    public void SetFuncCode(int FuncCode)
    {
    }

    @Override
    public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context)
    {
        return null;
    }
    @Override
    public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl)
    {

        // Builds a monitor row holding the detail and appends it to the main display; IsOldDtl is
        // stored on the row as passed.
        RegView SubTotalView = new RegView(MainActivity.getMainContext(), true);

        SubTotalView.DetailItem = DtlData;
        SubTotalView.IsOldDtl = IsOldDtl;
        SubTotalView.SetDispData(MakeFMT.getInstance().CharDBLAmount(SubTotalView.DetailItem.ItemName,SubTotalView.DetailItem.Amount));

        MainActivity.MainDisp.AddMainDisplay(SubTotalView);

    }
    @Override
    public OutString WriteOrder(EDetailReg DtlData,String PrinterType)
    {
        return null;
    }

    @Override
    public void CalculateFile(EDetailReg DtlData,EIndexReg Index)
    {

    }

    @Override
    public OutString DisplayWrite(EDetailReg DtlData)
    {
        return MakeFMT.getInstance().CharDBLAmount(DtlData.ItemName, DtlData.Amount);
    }

    @Override
    public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc)
    {
        // DoReCalcSubTotal never asks subtotal rows for an amount, since it sets their amounts
        // instead.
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

    @Override
    public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex) {

        List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<PrintBufferDB.PrintData>();

        // The program is read from the function record first, so IsPrintSubtotal reflects this
        // record. The print-subtotal program text is added only when that flag is set.
        ReadPGM(FuncData.ItemPGM);

        //Print
        if(IsPrintSubtotal())
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PRINT_SBTL), true),true,MyIndex.IsTrainingClerk));

        return FuncPrintData;
    }

    /**
     * Returns 0 when an entry exists or the link is blank; otherwise it opens the linked function
     * area and returns -1.
     */
    public int CreateFunctionArea(String Link, String KeyName, String RndCode)
    {
        if(!MainActivity.KeyPad.GetEntry().IsZero())
        {
            return 0;
        }
        if(Link.trim().length() == 0)
        {
            return 0;
        }
        MainActivity.FuncDisp.CreateFunctionArea(Link,KeyName,RndCode);

        return -1;
    }
}
