/*
 * Maps a function code to one bit in one of two digit-indexed EBCD values, then reads or changes
 * that bit so each function can be allowed or denied. ReadPGM loads both EBCD values. After that,
 * IsFunctionAllowed and UpdateClerkFunction each resolve a code through GetFunctionData to a digit
 * number, a bit mask of 1, 2 or 4, and a selector for the first or second value. Both values are
 * static, so every instance reads and writes the same pair. GetPGMData and GetPGMData2 hand out
 * those shared objects, including any changes made through UpdateClerkFunction.
 */
package de.gartemex.android.cashreg.main.pgm;

import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.define.FuncCode;

public class ClerkFuncPGM {
    /**
     * First bit set, chosen when FunctionData.PGMNo is 0; being static, it is shared by all
     * instances.
     */
    private static EBCD FuncPGM = new EBCD(); ;
    /**
     * Second bit set, chosen when PGMNo is nonzero; static and shared like FuncPGM.
     */
    private static EBCD FuncPGM2 = new EBCD(); ;

    /**
     * Loads both bit sets through SetEBCD. Until this runs, the queries below see freshly
     * constructed EBCD objects. Because the targets are static, calling this on any instance
     * changes the results for all instances.
     */
    public void ReadPGM(EBCD ClerkFunc, EBCD ClerkFunc2)
    {
        FuncPGM.SetEBCD(ClerkFunc);
        FuncPGM2.SetEBCD(ClerkFunc2);
    }

    /**
     * Translates a function code into where its bit lives. A code with no matching case returns
     * the default FunctionData, and callers treat its DigitNo of 0 as no bit at all.
     */
    private FunctionData GetFunctionData(int FuncKey)
    {
        FunctionData FuncData = new FunctionData();

        // Case labels must be compile-time constants. Each case sets DigitNo and a BitNo of 1, 2
        // or 4, a single-bit mask within that digit, and sets PGMNo to 1 only when the bit lives
        // in FuncPGM2. Digits used run from 1 to 20 for FuncPGM and from 1 to 12 for FuncPGM2.
        // Example: FC_TIP gives digit 17, bit 2 in FuncPGM, while FC_CASHBACK gives digit 1, bit 4
        // in FuncPGM2.
        switch (FuncKey) {
            case FuncCode.FC_DEPOSIT:
                FuncData.DigitNo = 17; FuncData.BitNo = 1;
                break;
            case FuncCode.FC_TIP:
                FuncData.DigitNo = 17; FuncData.BitNo = 2;
                break;
            case FuncCode.FC_RECEIPT:
                FuncData.DigitNo = 5; FuncData.BitNo = 4;
                break;
            case FuncCode.FC_RECEIPTCOPY:
                FuncData.DigitNo = 18; FuncData.BitNo = 2;
                break;
            case FuncCode.FC_CHECK:
                FuncData.DigitNo = 4; FuncData.BitNo = 1;
                break;
            case FuncCode.FC_CHECKNO:
                FuncData.DigitNo = 4; FuncData.BitNo = 2;
                break;
            case FuncCode.FC_TBLTRS:
                FuncData.DigitNo = 5; FuncData.BitNo = 1;
                break;
            case FuncCode.FC_SEPCHK:
                FuncData.DigitNo = 5; FuncData.BitNo = 2;
                break;
            case FuncCode.FC_CLKTRANS:
                FuncData.DigitNo = 12; FuncData.BitNo = 4;
                break;
            // Uses the same digit and bit as FC_SEPCHK above; only PGMNo 1 keeps the two apart by
            // sending this one to FuncPGM2.
            case FuncCode.FC_OPEN_1:
                FuncData.DigitNo = 5; FuncData.BitNo = 2; FuncData.PGMNo = 1;
                break;
            case FuncCode.FC_REDPRICE:
                FuncData.DigitNo = 6; FuncData.BitNo = 4;
                break;
            case FuncCode.FC_PRICECHANGE:
                FuncData.DigitNo = 3; FuncData.BitNo = 4;
                break;
            case FuncCode.FC_LOAN:
                FuncData.DigitNo = 1; FuncData.BitNo = 1; FuncData.PGMNo = 1;
                break;
            case FuncCode.FC_ABSORPTION:
                FuncData.DigitNo = 1; FuncData.BitNo = 2; FuncData.PGMNo = 1;
                break;
            case FuncCode.FC_ERRCOR:
                FuncData.DigitNo = 2; FuncData.BitNo = 1;
                break;
            case FuncCode.FC_VOID:
                FuncData.DigitNo = 2; FuncData.BitNo = 2;
                break;
            case FuncCode.FC_VOIDCOR:
                FuncData.DigitNo = 2; FuncData.BitNo = 4;
                break;
            case FuncCode.FC_REFOUND:
                FuncData.DigitNo = 3; FuncData.BitNo = 1;
                break;
            case FuncCode.FC_CANCEL:
                FuncData.DigitNo = 3; FuncData.BitNo = 2;
                break;
            case FuncCode.FC_VLD:
                FuncData.DigitNo = 4; FuncData.BitNo = 4; FuncData.PGMNo = 1;
                break;
            case FuncCode.FC_HOUSEBON:
                FuncData.DigitNo = 15; FuncData.BitNo = 4;
                break;
            case FuncCode.FC_EATIN:
                FuncData.DigitNo = 6; FuncData.BitNo = 1;
                break;
            case FuncCode.FC_TAKEOUT:
                FuncData.DigitNo = 6; FuncData.BitNo = 2;
                break;
            case FuncCode.FC_PO:
                FuncData.DigitNo = 16; FuncData.BitNo = 2;
                break;
            case FuncCode.FC_RC:
                FuncData.DigitNo = 16; FuncData.BitNo = 1;
                break;
            case FuncCode.FC_PER_MINUS:
                FuncData.DigitNo = 13; FuncData.BitNo = 4;
                break;
            case FuncCode.FC_PER_PLUS:
                FuncData.DigitNo = 14; FuncData.BitNo = 1;
                break;
            case FuncCode.FC_EURO_MINUS:
                FuncData.DigitNo = 14; FuncData.BitNo = 2;
                break;
            case FuncCode.FC_EURO_PLUS:
                FuncData.DigitNo = 14; FuncData.BitNo = 4;
                break;
            case FuncCode.FC_SLIP:
                FuncData.DigitNo = 5; FuncData.BitNo = 1; FuncData.PGMNo = 1;
                break;
            case FuncCode.FC_REOPEN:
                FuncData.DigitNo = 18; FuncData.BitNo = 4;
                break;
            case FuncCode.FC_NOSALE:
                FuncData.DigitNo = 18; FuncData.BitNo = 1;
                break;
            case FuncCode.FC_ROOM:
                FuncData.DigitNo = 10; FuncData.BitNo = 1; FuncData.PGMNo = 1;
                break;
            case FuncCode.FC_CONDIMENT:
                FuncData.DigitNo = 7; FuncData.BitNo = 1;
                break;
            case FuncCode.FC_PREPARATION:
                FuncData.DigitNo = 7; FuncData.BitNo = 2;
                break;
            case FuncCode.FC_ORDERCHANGE:
                FuncData.DigitNo = 15; FuncData.BitNo = 2;
                break;
            case FuncCode.FC_PAYMENTCHG:
                FuncData.DigitNo = 20; FuncData.BitNo = 4;
                break;
            case FuncCode.FC_CASHBACK:
                FuncData.DigitNo = 1; FuncData.BitNo = 4; FuncData.PGMNo = 1;
                break;
            case FuncCode.FC_PRICESIFT:
                FuncData.DigitNo = 7; FuncData.BitNo = 4;
                break;
            case FuncCode.FC_ADDTEXT:
                FuncData.DigitNo = 13; FuncData.BitNo = 1;
                break;
            case FuncCode.FC_ITEM_SEARCH:
                FuncData.DigitNo = 15; FuncData.BitNo = 1;
                break;
            case FuncCode.FC_TEXTRECALL:
                FuncData.DigitNo = 13; FuncData.BitNo = 2;
                break;
            case FuncCode.FC_STOCKINQUIRY:
                FuncData.DigitNo = 17; FuncData.BitNo = 4;
                break;
            case FuncCode.FC_PRICEINQUIRY:
                FuncData.DigitNo = 16; FuncData.BitNo = 4;
                break;
            case FuncCode.FC_JOURNAL:
                FuncData.DigitNo = 8; FuncData.BitNo = 4;
                break;
            // The ten FC_FUNCTBL codes fill digits 9 to 12 of FuncPGM in mask order 1, 2, 4,
            // ending at digit 12, bit 1.
            case FuncCode.FC_FUNCTBL_0:
                FuncData.DigitNo = 9; FuncData.BitNo = 1;
                break;
            case FuncCode.FC_FUNCTBL_1:
                FuncData.DigitNo = 9; FuncData.BitNo = 2;
                break;
            case FuncCode.FC_FUNCTBL_2:
                FuncData.DigitNo = 9; FuncData.BitNo = 4;
                break;
            case FuncCode.FC_FUNCTBL_3:
                FuncData.DigitNo = 10; FuncData.BitNo = 1;
                break;
            case FuncCode.FC_FUNCTBL_4:
                FuncData.DigitNo = 10; FuncData.BitNo = 2;
                break;
            case FuncCode.FC_FUNCTBL_5:
                FuncData.DigitNo = 10; FuncData.BitNo = 4;
                break;
            case FuncCode.FC_FUNCTBL_6:
                FuncData.DigitNo = 11; FuncData.BitNo = 1;
                break;
            case FuncCode.FC_FUNCTBL_7:
                FuncData.DigitNo = 11; FuncData.BitNo = 2;
                break;
            case FuncCode.FC_FUNCTBL_8:
                FuncData.DigitNo = 11; FuncData.BitNo = 4;
                break;
            case FuncCode.FC_FUNCTBL_9:
                FuncData.DigitNo = 12; FuncData.BitNo = 1;
                break;
            // The six FC_FUNCKEY codes take digits 11 and 12 of FuncPGM2 with masks 1, 2 and 4.
            // These overlap the positions FC_FUNCTBL_6 to FC_FUNCTBL_9 hold in FuncPGM and are
            // kept apart by PGMNo.
            case FuncCode.FC_FUNCKEY_1:
                FuncData.DigitNo = 11; FuncData.BitNo = 1; FuncData.PGMNo = 1;
                break;
            case FuncCode.FC_FUNCKEY_2:
                FuncData.DigitNo = 11; FuncData.BitNo = 2; FuncData.PGMNo = 1;
                break;
            case FuncCode.FC_FUNCKEY_3:
                FuncData.DigitNo = 11; FuncData.BitNo = 4; FuncData.PGMNo = 1;
                break;
            case FuncCode.FC_FUNCKEY_4:
                FuncData.DigitNo = 12; FuncData.BitNo = 1; FuncData.PGMNo = 1;
                break;
            case FuncCode.FC_FUNCKEY_5:
                FuncData.DigitNo = 12; FuncData.BitNo = 2; FuncData.PGMNo = 1;
                break;
            case FuncCode.FC_FUNCKEY_6:
                FuncData.DigitNo = 12; FuncData.BitNo = 4; FuncData.PGMNo = 1;
                break;
            // Shares digit 12, bit 2 with FC_FUNCKEY_5, but sits in FuncPGM because PGMNo stays 0.
            case FuncCode.FC_CHECK_FREE:
                FuncData.DigitNo = 12; FuncData.BitNo = 2;
                break;
            case FuncCode.FC_CUSTOMER:
                FuncData.DigitNo = 3; FuncData.BitNo = 1; FuncData.PGMNo = 1;
                break;
            case FuncCode.FC_ACCOUNT:
                FuncData.DigitNo = 3; FuncData.BitNo = 2; FuncData.PGMNo = 1;
                break;
            case FuncCode.FC_INQUIRY:
                FuncData.DigitNo = 3; FuncData.BitNo = 4; FuncData.PGMNo = 1;
                break;
            case FuncCode.FC_ADJUST:
                FuncData.DigitNo = 4; FuncData.BitNo = 1; FuncData.PGMNo = 1;
                break;
            case FuncCode.FC_CUSTTABLETRANS:
                FuncData.DigitNo = 8; FuncData.BitNo = 2; FuncData.PGMNo = 1;
                break;
            case FuncCode.FC_SHUT_DOWN:
                FuncData.DigitNo = 5; FuncData.BitNo = 4; FuncData.PGMNo = 1;
                break;
            case FuncCode.FC_REORG:
                FuncData.DigitNo = 6; FuncData.BitNo = 1; FuncData.PGMNo = 1;
                break;
            case FuncCode.FC_MANAGER:
                FuncData.DigitNo = 4; FuncData.BitNo = 4;
                break;
            case FuncCode.FC_TIMEATTEND:
                FuncData.DigitNo = 8; FuncData.BitNo = 4; FuncData.PGMNo = 1;
                break;
            case FuncCode.FC_ORDERENTRY:
                FuncData.DigitNo = 2; FuncData.BitNo = 1; FuncData.PGMNo = 1;
                break;
            case FuncCode.FC_PRODUCTINFO:
                FuncData.DigitNo = 9; FuncData.BitNo = 1; FuncData.PGMNo = 1;
                break;
            case FuncCode.FC_ORDERPROPOSAL:
                FuncData.DigitNo = 2; FuncData.BitNo = 2; FuncData.PGMNo = 1;
                break;
            case FuncCode.FC_PREORDER:
                FuncData.DigitNo = 2; FuncData.BitNo = 4; FuncData.PGMNo = 1;
                break;
            case FuncCode.FC_PGM:
                FuncData.DigitNo = 1; FuncData.BitNo = 1;
                break;
            case FuncCode.FC_LOGO_SEND:
                FuncData.DigitNo = 1; FuncData.BitNo = 4;
                break;
            case FuncCode.FC_PRINT_PGM:
                FuncData.DigitNo = 6; FuncData.BitNo = 2; FuncData.PGMNo = 1;
                break;
            case FuncCode.FC_NETWORK_PGM:
                FuncData.DigitNo = 20; FuncData.BitNo = 2;
                break;
            case FuncCode.FC_NETBATCH_PGM:
                FuncData.DigitNo = 4; FuncData.BitNo = 2; FuncData.PGMNo = 1;
                break;
            case FuncCode.FC_BACKUP:
                FuncData.DigitNo = 8; FuncData.BitNo = 2;
                break;
            case FuncCode.FC_RESTORE:
                FuncData.DigitNo = 8; FuncData.BitNo = 1;
                break;
            case FuncCode.FC_REPORT:
                FuncData.DigitNo = 1; FuncData.BitNo = 2;
                break;
            case FuncCode.FC_BATCHREPORT:
                FuncData.DigitNo = 19; FuncData.BitNo = 1;
                break;
            case FuncCode.FC_NET_REPORT:
                FuncData.DigitNo = 19; FuncData.BitNo = 4;
                break;
            case FuncCode.FC_NET_BATCHREPORT:
                FuncData.DigitNo = 20; FuncData.BitNo = 1;
                break;
            case FuncCode.FC_MNYDEC:
                FuncData.DigitNo = 19; FuncData.BitNo = 2;
                break;
            case FuncCode.FC_MEDIAPLAYER:
                FuncData.DigitNo = 6; FuncData.BitNo = 4; FuncData.PGMNo = 1;
                break;
            case FuncCode.FC_REPORTER:
                FuncData.DigitNo = 7; FuncData.BitNo = 1; FuncData.PGMNo = 1;
                break;
            case FuncCode.FC_REQUEST:
                FuncData.DigitNo = 7; FuncData.BitNo = 2; FuncData.PGMNo = 1;
                break;
            case FuncCode.FC_WEBBROUSER:
                FuncData.DigitNo = 7; FuncData.BitNo = 4; FuncData.PGMNo = 1;
                break;
            case FuncCode.FC_EXTERNAL_APP:
                FuncData.DigitNo = 8; FuncData.BitNo = 1; FuncData.PGMNo = 1;
                break;
        }
        // A new object is returned on each call, so a caller may keep or alter it without
        // affecting later lookups.
        return FuncData;
    }

    /**
     * Returns the shared static object itself, so a caller that changes it changes what
     * IsFunctionAllowed reads.
     */
    public EBCD GetPGMData()
    {
        return FuncPGM;
    }

    /**
     * Counterpart of GetPGMData for the second bit set, the one read for codes whose PGMNo is 1.
     */
    public EBCD GetPGMData2()
    {
        return FuncPGM2;
    }

    /**
     * Reports the bit for the given function code from whichever set the mapping picks. Unknown
     * codes give false without reading either EBCD.
     */
    public boolean IsFunctionAllowed(int FuncNo)
    {
        boolean RetVal = false;

        FunctionData FuncData = GetFunctionData(FuncNo);
        // DigitNo 0 marks a code absent from the mapping table; skipping the read avoids asking
        // GetBitData for digit 0.
        if ( FuncData.DigitNo != 0 )
        {
            // Example: FC_LOAN maps to digit 1, bit 1, PGMNo 1, so the answer comes from
            // FuncPGM2.GetBitData(1, 1).
            if (FuncData.PGMNo == 0)
                RetVal = FuncPGM.GetBitData(FuncData.DigitNo, FuncData.BitNo);
            else
                RetVal = FuncPGM2.GetBitData(FuncData.DigitNo, FuncData.BitNo);
        }
        return RetVal;
    }

    /**
     * Passes IsSet to ChangeBitData for the mapped bit. The change lands in the static bit set, so
     * every instance sees it, as does any holder of the object GetPGMData or GetPGMData2 returned.
     * Unknown codes leave both sets untouched.
     */
    public void UpdateClerkFunction(boolean IsSet, int FuncNo)
    {
        FunctionData FuncData = GetFunctionData(FuncNo);
        if (FuncData.DigitNo != 0) {
            // The same PGMNo test as in IsFunctionAllowed picks the set, so a bit written here is
            // the one read back there.
            if (FuncData.PGMNo == 0)
                FuncPGM.ChangeBitData(IsSet, FuncData.DigitNo, FuncData.BitNo);
            else
                FuncPGM2.ChangeBitData(IsSet, FuncData.DigitNo, FuncData.BitNo);
        }
    }

    /**
     * A non-static inner class, so each instance needs an enclosing ClerkFuncPGM, which
     * GetFunctionData supplies implicitly.
     */
    public class FunctionData
    {
        /**
         * Digit index passed to GetBitData or ChangeBitData; 0 means the code is unmapped.
         */
        public int DigitNo;
        /**
         * Mask within the digit: 1, 2 or 4 for every mapped code.
         */
        public int BitNo;
        /**
         * A value of 0 selects FuncPGM and any other value FuncPGM2; the mapping table only ever
         * sets 1.
         */
        public int PGMNo;

        /**
         * All zeros make an unmapped code read as not allowed and cause updates to be skipped.
         */
        public FunctionData()
        {
            DigitNo = 0;
            BitNo = 0;
            PGMNo = 0;
        }
    }


}
