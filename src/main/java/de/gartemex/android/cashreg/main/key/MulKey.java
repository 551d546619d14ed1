/*
 * Keeps a multiplier built from one to three keypad entries and applies it to amounts and
 * quantities during item entry. ExecuteMulKey checks the current keypad entry through the ErrorNo
 * singleton, then stores it as the first factor or multiplies it into the running result as the
 * second or third factor. ExecuteKettenBonKey and SetMulDirect store a single factor directly.
 * GetMulAmount and GetMulQuantity multiply only once IsMulDone is set, and Init clears everything.
 * The factor values sit in one static MulEntry shared by all instances, while the stage flags
 * belong to each instance.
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
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;

import java.util.ArrayList;
import java.util.List;

public class MulKey implements FuncKey {

    /**
     * Set by every successful entry path; GetMulAmount, GetMulQuantity and IsMul read it to decide
     * whether a multiplier applies.
     */
    private boolean IsMulDone = false;
    private boolean IsMulSingle = false;
    private boolean IsMulDouble = false;
    private boolean IsMulTrible = false;
    private boolean IsKettenBon = false;

    /**
     * Static, so every MulKey instance reads and writes the same factors, and Init on any instance
     * clears them for all instances.
     */
    private static MulEntry MulEntry = new MulEntry();

    // ****************************************************************
    //                       public void Mulkey()
    //
    public void Mulkey() {
        // This has a void return type, so it is an ordinary method and not a constructor; a new
        // instance is not reset until this or Init is called.
        Init();
    } // END public void Mulkey()





    // *********************************************************************************
    //                          public void Init()
    //
    public void Init() {
        // Reset all fields
        MulEntry.Mul_X.Clear();
        MulEntry.Mul_XX.Clear();
        MulEntry.Mul_XXX.Clear();
        MulEntry.Mul_Result.Clear();

        IsMulDone = false;
        IsMulSingle = false;
        IsMulDouble = false;
        IsMulTrible = false;
        IsKettenBon = false;
    }  // END public void Init()





    // ****************************************************************
    //                  public boolean ExecuteMulKey()
    //
    @Override
    public int ExecuteKey(KeyButton ClickedKey){return 0;};

    public boolean ExecuteMulKey() {
        // No Entry
        if (MainActivity.KeyPad.GetEntry().IsZero()) ErrorNo.getInstance().SetError(ErrorNo.ERR_ENTRY_ZERO);

        // To Many Integer Digits
        if (MainActivity.KeyPad.GetEntry().GetIntDigit() > 4) ErrorNo.getInstance().SetError(ErrorNo.ERR_ENTRY_GREAT);
        // The decimal limit comes from the system program setting here, while ExecuteKettenBonKey
        // uses a fixed limit of 4.
        if(MainActivity.KeyPad.GetEntry().GetDecimalDigit() > GeneralSysPGM.getInstance().GetNumberOf_X_DotDigit()) ErrorNo.getInstance().SetError(ErrorNo.ERR_DIGIT_ENTRY);

        // Return -> Error detected
        if (ErrorNo.getInstance().GetError() != 0) return (false);

        // X_1 Entry
        if (IsMulSingle == false) {
            // The first factor is copied into the result so that later factors multiply onto it.
            MulEntry.Mul_X.SetEBCD(MainActivity.KeyPad.GetEntry());         // Set X_1
            MulEntry.Mul_Result.SetEBCD(MulEntry.Mul_X);              // Set in Result

            IsMulSingle = true;
        }

        // X_2 Entry
        else if ((IsMulDouble == false) && (IsMulSingle == true)) {
            MulEntry.Mul_XX.SetEBCD(MainActivity.KeyPad.GetEntry());        // Set X_2

            // Both operands are shifted by their own decimal count before Mul, the product is
            // shifted back, and the result's decimal count becomes the sum of the two counts.
            MulEntry.Mul_Result.ShiftLeft(MulEntry.Mul_Result.GetDpCt());
            MulEntry.Mul_XX.ShiftLeft(MulEntry.Mul_XX.GetDpCt());
            MulEntry.Mul_XX.SetRounding(1);

            MulEntry.Mul_Result.Mul(MulEntry.Mul_XX);

            if (MulEntry.Mul_Result.GetDpCt() > 0)
                MulEntry.Mul_Result.ShiftRigth(MulEntry.Mul_Result.GetDpCt());
            else
                MulEntry.Mul_Result.ShiftRigth(MulEntry.Mul_XX.GetDpCt());

            MulEntry.Mul_Result.SetDpCt(MulEntry.Mul_Result.GetDpCt() + MulEntry.Mul_XX.GetDpCt());

            IsMulDouble = true;

        }

        // X_3 Entry
        else if ((IsMulTrible == false) && (IsMulDouble == true)) {
            // The third factor repeats the second-factor scaling, using the result left by the
            // second entry.
            MulEntry.Mul_XXX.SetEBCD(MainActivity.KeyPad.GetEntry());       // Set X_3

            MulEntry.Mul_Result.ShiftLeft(MulEntry.Mul_Result.GetDpCt());
            MulEntry.Mul_XXX.ShiftLeft(MulEntry.Mul_XXX.GetDpCt());
            MulEntry.Mul_XXX.SetRounding(1);

            MulEntry.Mul_Result.Mul(MulEntry.Mul_XXX);

            if (MulEntry.Mul_Result.GetDpCt() > 0)
                MulEntry.Mul_Result.ShiftRigth(MulEntry.Mul_Result.GetDpCt());
            else
                MulEntry.Mul_Result.ShiftRigth(MulEntry.Mul_XXX.GetDpCt());

            MulEntry.Mul_Result.SetDpCt(MulEntry.Mul_Result.GetDpCt() + MulEntry.Mul_XXX.GetDpCt());

            IsMulTrible = true;

        }

        // A fourth or later call matches no branch, leaves the factors unchanged and still reports
        // success.
        IsMulDone = true;
        return (true);

    } // END public boolean ExecuteMulKey()






    // **********************************************************************************
    //                      public boolean ExecuteKettenBonKey()
    //
    public boolean ExecuteKettenBonKey()  {
        // No Entry
        if(MainActivity.KeyPad.GetEntry().IsZero()) ErrorNo.getInstance().SetError(ErrorNo.ERR_ENTRY_ZERO);

        // To Many Integer Digits
        if(MainActivity.KeyPad.GetEntry().GetIntDigit()      > 4) ErrorNo.getInstance().SetError(ErrorNo.ERR_ENTRY_GREAT);
        if(MainActivity.KeyPad.GetEntry().GetDecimalDigit()  > 4) ErrorNo.getInstance().SetError(ErrorNo.ERR_ENTRY_GREAT);

        // Return -> Erro detected
        if(ErrorNo.getInstance().GetError() != 0) return(false);

        // Only the first stage is set, so a later ExecuteMulKey call multiplies its entry into
        // this value as the second factor.
        MulEntry.Mul_X.SetEBCD(MainActivity.KeyPad.GetEntry());             // Set X_1
        MulEntry.Mul_Result.SetEBCD(MulEntry.Mul_X);                  // Set in Result

        IsMulSingle = true;
        IsMulDone   = true;

        IsKettenBon = true;
        return(true);

    } // END public boolean ExecuteKettenBonKey()






    // ***************************************************************************************
    //                      public void WriteDisplay()
    //
    @Override
    public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl) {

    } // END public void WriteDisplay()






    @Override
    public EBCD CalculateIndex(EDetailReg Detail,EIndexReg Index, CalFileContext.CalContext Context){return(null);}

    // *************************************************************************
    //                      public void CalculateFile()
    //
    @Override
    public void CalculateFile(EDetailReg DtlData, EIndexReg Index){

    } // END public void CalculateFile()





    // **************************************************************************
    //                      public OutString DisplayWrite()
    //
    @Override
    public OutString DisplayWrite(EDetailReg DtlData) {
        return(null);

    } // END public OutString DisplayWrite()






    // ****************************************************************
    //                  public EBCD GetMulAmount()
    //
    public EBCD GetMulAmount(EBCD Amount){

        // The argument object itself is multiplied in place and returned. With no multiplier it
        // comes back unchanged.
        if(IsMulDone == true)
            Amount.Mul(MulEntry.Mul_Result);

        return(Amount);

    } // END public EBCD GetMulAmount()






    // ****************************************************************
    //                  public EBCD GetMulQuantity()
    //
    public EBCD GetMulQuantity(EBCD Quantity) {
        // Quantity 4 digits behind sign required
        Quantity.ShiftLeft(4-Quantity.GetDpCt());
        // The quantity is normalised to four decimals first. For example, a value with one decimal
        // is shifted left by 3 and given a decimal count of 4. Only then is it multiplied, so the
        // result has a fixed scale.
        Quantity.SetDpCt(4);

        if (IsMulDone == true) Quantity.Mul(MulEntry.Mul_Result);

        return(Quantity);

    } // END public EBCD GetMulQuantity()


    // ****************************************************************
    //                  public EBCD GetMulQuantity(int QTY)
    //
    public EBCD GetMulQuantity(int QTY){
        // Same as the EBCD overload, but starts from a new EBCD built from the integer, so no
        // caller object is changed.
        EBCD Quantity = new EBCD(QTY);

        // Quantity 4 digits behind sign required
        Quantity.ShiftLeft(4-Quantity.GetDpCt());
        Quantity.SetDpCt(4);

        if (IsMulDone == true) Quantity.Mul(MulEntry.Mul_Result);

        return(Quantity);

    } // END public EBCD GetMulQuantity(int QTY)





    // ****************************************************************
    //                  public String GetMulString()
    //
    public String GetMulString() {
        String KeyString = new String();            // define return String

        // Each later check overrides the earlier one, so the highest stage reached wins. With no
        // stage set the result is an empty string.
        if (IsMulSingle == true)
            KeyString = "X"    ;

        if (IsMulDouble == true)
            KeyString = "XX"   ;

        if (IsMulTrible == true)
            KeyString = "XXX"  ;

        return(KeyString);

    } // END public String GetMulString()





    /**
     * True after any successful multiplier entry, including the chain-receipt key and
     * SetMulDirect.
     */
    public boolean IsMul() {
        return(IsMulDone);
    }

    public boolean IsKettenBonSTS() {
        return(IsKettenBon);
    }





    // **************************************************************************
    //                  public void SetMulDirect()
    //
    public void SetMulDirect(EBCD NewMulEntry) {
        // Only the single-factor stage is marked. Double, triple and chain-receipt flags keep
        // their current values.
        IsMulSingle = true ;
        IsMulDone   = true ;

        IsMulSingle = true ;
        MulEntry.Mul_X.SetEBCD(NewMulEntry);

        MulEntry.Mul_Result.SetEBCD(MulEntry.Mul_X);

        return;

    } // END public void SetMulDirect()





    // **************************************************************************
    //                  public EBCD GetMulDirect()
    //
    public EBCD GetMulDirect() {

        // Returns the shared result object itself, so changes made by the caller alter the stored
        // multiplier.
        return(MulEntry.Mul_Result);

    } // END public EBCD GetMulDirect()



    /**
     * The fields are package-private, so only code in this package can reach the factors directly.
     */
    public static final class MulEntry {
        EBCD Mul_X = new EBCD()     ;
        EBCD Mul_XX = new EBCD()    ;
        EBCD Mul_XXX = new EBCD()   ;
        EBCD Mul_Result = new EBCD();
    }





    @Override
    public void SetFuncCode(int FuncCode) {}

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
        // The journal output is whatever WriteReceipt returns, which here is null.
        return(WriteReceipt(DtlData,PrinterType));
    }

    @Override
    public EBCD ReCalcAmount(EDetailReg DtlData,int KindOfReCalc) {
        // Returns a new EBCD from the no-argument constructor, regardless of DtlData and
        // KindOfReCalc.
        EBCD Amount = new EBCD();
        return(Amount);
    }

    @Override
    public EBCD CalcDiscount(EDetailReg DtlData, List<CalDetailFile.CalcDetail> Detail) {
        return null;
    }

    @Override
    public EBCD CalcDiscountDetail(EDetailReg DtlData, List<EDetailReg> Detail) {
        return null;
    }

    @Override
    public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex){
        // An empty list rather than null, so callers can iterate the result without a null check.
        List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<>();

        return(FuncPrintData);
    }

}  // END public class MulKey
