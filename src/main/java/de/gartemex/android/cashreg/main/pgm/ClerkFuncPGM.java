package de.gartemex.android.cashreg.main.pgm;

import de.gartemex.android.cashreg.library.EBCD;

/**
 * Holds the clerk function permissions as two EBCD blocks and maps each function key number to one
 * flag inside them.
 */
public class ClerkFuncPGM {
    /**
     * Static, so every ClerkFuncPGM instance shares these two blocks; a ReadPGM or
     * UpdateClerkFunction through one instance is seen by all others.
     */
    private static EBCD FuncPGM = new EBCD(); ;
    private static EBCD FuncPGM2 = new EBCD(); ;

    /**
     * Loads both permission blocks at once. ClerkFunc feeds the keys with PGMNo 0 and ClerkFunc2
     * those with PGMNo 1, so swapping the arguments mixes up the flags.
     */
    public void ReadPGM(EBCD ClerkFunc, EBCD ClerkFunc2)
    {
        FuncPGM.SetEBCD(ClerkFunc);
        FuncPGM2.SetEBCD(ClerkFunc2);
    }

    /**
     * Looks up where a function key's flag lives: DigitNo picks the digit, BitNo the bit within
     * it, and PGMNo the block (0 for FuncPGM, 1 for FuncPGM2). A key not listed keeps DigitNo 0,
     * which callers treat as "no flag".
     */
    private FunctionData GetFunctionData(int FuncKey)
    {
        FunctionData FuncData = new FunctionData();

        // BitNo is only ever 1, 2 or 4 here. DigitNo runs 1 to 20 in the first block and 1 to 12
        // in the second. If two keys share a digit, bit and block, they read and change as one
        // flag, so a new key needs an unused slot.
        switch (FuncKey) {
            case 33:
                FuncData.DigitNo = 17; FuncData.BitNo = 1;
                break;
            case 34:
                FuncData.DigitNo = 17; FuncData.BitNo = 2;
                break;
            case 40:
                FuncData.DigitNo = 5; FuncData.BitNo = 4;
                break;
            case 41:
                FuncData.DigitNo = 18; FuncData.BitNo = 2;
                break;
            case 60:
                FuncData.DigitNo = 4; FuncData.BitNo = 1;
                break;
            case 61:
                FuncData.DigitNo = 4; FuncData.BitNo = 2;
                break;
            case 63:
                FuncData.DigitNo = 5; FuncData.BitNo = 1;
                break;
            case 64:
                FuncData.DigitNo = 5; FuncData.BitNo = 2;
                break;
            case 66:
                FuncData.DigitNo = 12; FuncData.BitNo = 4;
                break;
            case 67:
                FuncData.DigitNo = 5; FuncData.BitNo = 2; FuncData.PGMNo = 1;
                break;
            case 17:
                FuncData.DigitNo = 6; FuncData.BitNo = 4;
                break;
            case 18:
                FuncData.DigitNo = 3; FuncData.BitNo = 4;
                break;
            case 19:
                FuncData.DigitNo = 1; FuncData.BitNo = 1; FuncData.PGMNo = 1;
                break;
            case 22:
                FuncData.DigitNo = 1; FuncData.BitNo = 2; FuncData.PGMNo = 1;
                break;
            case 26:
                FuncData.DigitNo = 2; FuncData.BitNo = 1;
                break;
            case 27:
                FuncData.DigitNo = 2; FuncData.BitNo = 2;
                break;
            case 28:
                FuncData.DigitNo = 2; FuncData.BitNo = 4;
                break;
            case 29:
                FuncData.DigitNo = 3; FuncData.BitNo = 1;
                break;
            case 30:
                FuncData.DigitNo = 3; FuncData.BitNo = 2;
                break;
            case 37:
                FuncData.DigitNo = 4; FuncData.BitNo = 4; FuncData.PGMNo = 1;
                break;
            case 44:
                FuncData.DigitNo = 15; FuncData.BitNo = 4;
                break;
            case 45:
                FuncData.DigitNo = 6; FuncData.BitNo = 1;
                break;
            case 46:
                FuncData.DigitNo = 6; FuncData.BitNo = 2;
                break;
            case 47:
                FuncData.DigitNo = 16; FuncData.BitNo = 2;
                break;
            case 48:
                FuncData.DigitNo = 16; FuncData.BitNo = 1;
                break;
            case 50:
                FuncData.DigitNo = 13; FuncData.BitNo = 4;
                break;
            case 51:
                FuncData.DigitNo = 14; FuncData.BitNo = 1;
                break;
            case 52:
                FuncData.DigitNo = 14; FuncData.BitNo = 2;
                break;
            case 53:
                FuncData.DigitNo = 14; FuncData.BitNo = 4;
                break;
            case 55:
                FuncData.DigitNo = 5; FuncData.BitNo = 1; FuncData.PGMNo = 1;
                break;
            case 69:
                FuncData.DigitNo = 18; FuncData.BitNo = 4;
                break;
            case 81:
                FuncData.DigitNo = 18; FuncData.BitNo = 1;
                break;
            case 90:
                FuncData.DigitNo = 10; FuncData.BitNo = 1; FuncData.PGMNo = 1;
                break;
            case 110:
                FuncData.DigitNo = 7; FuncData.BitNo = 1;
                break;
            case 111:
                FuncData.DigitNo = 7; FuncData.BitNo = 2;
                break;
            case 115:
                FuncData.DigitNo = 15; FuncData.BitNo = 2;
                break;
            case 118:
                FuncData.DigitNo = 20; FuncData.BitNo = 4;
                break;
            case 119:
                FuncData.DigitNo = 1; FuncData.BitNo = 4; FuncData.PGMNo = 1;
                break;
            case 120:
                FuncData.DigitNo = 7; FuncData.BitNo = 4;
                break;
            case 121:
                FuncData.DigitNo = 13; FuncData.BitNo = 1;
                break;
            case 122:
                FuncData.DigitNo = 15; FuncData.BitNo = 1;
                break;
            case 123:
                FuncData.DigitNo = 13; FuncData.BitNo = 2;
                break;
            case 127:
                FuncData.DigitNo = 17; FuncData.BitNo = 4;
                break;
            case 128:
                FuncData.DigitNo = 16; FuncData.BitNo = 4;
                break;
            case 129:
                FuncData.DigitNo = 8; FuncData.BitNo = 4;
                break;
            case 130:
                FuncData.DigitNo = 9; FuncData.BitNo = 1;
                break;
            case 131:
                FuncData.DigitNo = 9; FuncData.BitNo = 2;
                break;
            case 132:
                FuncData.DigitNo = 9; FuncData.BitNo = 4;
                break;
            case 133:
                FuncData.DigitNo = 10; FuncData.BitNo = 1;
                break;
            case 134:
                FuncData.DigitNo = 10; FuncData.BitNo = 2;
                break;
            case 135:
                FuncData.DigitNo = 10; FuncData.BitNo = 4;
                break;
            case 136:
                FuncData.DigitNo = 11; FuncData.BitNo = 1;
                break;
            case 137:
                FuncData.DigitNo = 11; FuncData.BitNo = 2;
                break;
            case 138:
                FuncData.DigitNo = 11; FuncData.BitNo = 4;
                break;
            case 139:
                FuncData.DigitNo = 12; FuncData.BitNo = 1;
                break;
            case 141:
                FuncData.DigitNo = 11; FuncData.BitNo = 1; FuncData.PGMNo = 1;
                break;
            case 142:
                FuncData.DigitNo = 11; FuncData.BitNo = 2; FuncData.PGMNo = 1;
                break;
            case 143:
                FuncData.DigitNo = 11; FuncData.BitNo = 4; FuncData.PGMNo = 1;
                break;
            case 144:
                FuncData.DigitNo = 12; FuncData.BitNo = 1; FuncData.PGMNo = 1;
                break;
            case 145:
                FuncData.DigitNo = 12; FuncData.BitNo = 2; FuncData.PGMNo = 1;
                break;
            case 146:
                FuncData.DigitNo = 12; FuncData.BitNo = 4; FuncData.PGMNo = 1;
                break;
            case 150:
                FuncData.DigitNo = 12; FuncData.BitNo = 2;
                break;
            case 170:
                FuncData.DigitNo = 3; FuncData.BitNo = 1; FuncData.PGMNo = 1;
                break;
            case 171:
                FuncData.DigitNo = 3; FuncData.BitNo = 2; FuncData.PGMNo = 1;
                break;
            case 172:
                FuncData.DigitNo = 3; FuncData.BitNo = 4; FuncData.PGMNo = 1;
                break;
            case 173:
                FuncData.DigitNo = 4; FuncData.BitNo = 1; FuncData.PGMNo = 1;
                break;
            case 174:
                FuncData.DigitNo = 8; FuncData.BitNo = 2; FuncData.PGMNo = 1;
                break;
            case 200:
                FuncData.DigitNo = 5; FuncData.BitNo = 4; FuncData.PGMNo = 1;
                break;
            case 201:
                FuncData.DigitNo = 6; FuncData.BitNo = 1; FuncData.PGMNo = 1;
                break;
            case 210:
                FuncData.DigitNo = 4; FuncData.BitNo = 4;
                break;
            case 237:
                FuncData.DigitNo = 8; FuncData.BitNo = 4; FuncData.PGMNo = 1;
                break;
            case 238:
                FuncData.DigitNo = 2; FuncData.BitNo = 1; FuncData.PGMNo = 1;
                break;
            case 239:
                FuncData.DigitNo = 9; FuncData.BitNo = 1; FuncData.PGMNo = 1;
                break;
            case 270:
                FuncData.DigitNo = 2; FuncData.BitNo = 2; FuncData.PGMNo = 1;
                break;
            case 273:
                FuncData.DigitNo = 2; FuncData.BitNo = 4; FuncData.PGMNo = 1;
                break;
            case 400:
                FuncData.DigitNo = 1; FuncData.BitNo = 1;
                break;
            case 401:
                FuncData.DigitNo = 1; FuncData.BitNo = 4;
                break;
            case 402:
                FuncData.DigitNo = 6; FuncData.BitNo = 2; FuncData.PGMNo = 1;
                break;
            case 403:
                FuncData.DigitNo = 20; FuncData.BitNo = 2;
                break;
            case 404:
                FuncData.DigitNo = 4; FuncData.BitNo = 2; FuncData.PGMNo = 1;
                break;
            case 405:
                FuncData.DigitNo = 8; FuncData.BitNo = 2;
                break;
            case 406:
                FuncData.DigitNo = 8; FuncData.BitNo = 1;
                break;
            case 410:
                FuncData.DigitNo = 1; FuncData.BitNo = 2;
                break;
            case 411:
                FuncData.DigitNo = 19; FuncData.BitNo = 1;
                break;
            case 412:
                FuncData.DigitNo = 19; FuncData.BitNo = 4;
                break;
            case 413:
                FuncData.DigitNo = 20; FuncData.BitNo = 1;
                break;
            case 415:
                FuncData.DigitNo = 19; FuncData.BitNo = 2;
                break;
            case 418:
                FuncData.DigitNo = 6; FuncData.BitNo = 4; FuncData.PGMNo = 1;
                break;
            case 419:
                FuncData.DigitNo = 7; FuncData.BitNo = 1; FuncData.PGMNo = 1;
                break;
            case 420:
                FuncData.DigitNo = 7; FuncData.BitNo = 2; FuncData.PGMNo = 1;
                break;
            case 421:
                FuncData.DigitNo = 7; FuncData.BitNo = 4; FuncData.PGMNo = 1;
                break;
            case 422:
                FuncData.DigitNo = 8; FuncData.BitNo = 1; FuncData.PGMNo = 1;
                break;
        }
        // Unknown keys come back with all fields 0 and are never an error.
        return FuncData;
    }

    /**
     * Returns the shared static block itself, so changes made through the result also change what
     * IsFunctionAllowed reports.
     */
    public EBCD GetPGMData()
    {
        return FuncPGM;
    }

    /**
     * Same as GetPGMData, but for the second block, which holds the keys whose PGMNo is 1.
     */
    public EBCD GetPGMData2()
    {
        return FuncPGM2;
    }

    /**
     * Returns true only when the key is mapped and its flag is set in the block chosen by PGMNo.
     */
    public boolean IsFunctionAllowed(int FuncNo)
    {
        boolean RetVal = false;

        FunctionData FuncData = GetFunctionData(FuncNo);
        // Unmapped keys skip the bit lookup and return false, so any function number not in the
        // table counts as not allowed.
        if ( FuncData.DigitNo != 0 )
        {
            if (FuncData.PGMNo == 0)
                RetVal = FuncPGM.GetBitData(FuncData.DigitNo, FuncData.BitNo);
            else
                RetVal = FuncPGM2.GetBitData(FuncData.DigitNo, FuncData.BitNo);
        }
        return RetVal;
    }

    /**
     * Sets or clears one key's flag in whichever shared block PGMNo selects.
     */
    public void UpdateClerkFunction(boolean IsSet, int FuncNo)
    {
        FunctionData FuncData = GetFunctionData(FuncNo);
        // Keys without a mapping are ignored, with no error.
        if (FuncData.DigitNo != 0) {
            if (FuncData.PGMNo == 0)
                FuncPGM.ChangeBitData(IsSet, FuncData.DigitNo, FuncData.BitNo);
            else
                FuncPGM2.ChangeBitData(IsSet, FuncData.DigitNo, FuncData.BitNo);
        }
    }

    /**
     * Result of a table lookup. As a non-static inner class, each instance also keeps a reference
     * to the ClerkFuncPGM that created it.
     */
    public class FunctionData
    {
        public int DigitNo;
        public int BitNo;
        public int PGMNo;

        /**
         * All zeros means "not mapped". Callers test DigitNo for that, and PGMNo 0 selects the
         * first block by default.
         */
        public FunctionData()
        {
            DigitNo = 0;
            BitNo = 0;
            PGMNo = 0;
        }
    }


}
