/*
 * Rounds EBCD cash amounts to coin steps. DoSwissRounding reads the configured rounding setting
 * from GeneralSysPGM and passes the amount to one of the fixed-step methods, while the last two
 * methods take the step as a parameter. Every rounding method rounds the absolute value and
 * restores the sign afterwards. Each one changes the EBCD object the caller passed in and returns
 * that same object.
 */
package de.gartemex.android.cashreg.library;

import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;

public class RoundLibrary {

    public EBCD DoSwissRounding(EBCD Amount) {
        // Setting values 0 to 4 select the 5, 10, 20, 25 and 50 methods in that order; any other
        // value returns the amount unrounded.
        int RndType = GeneralSysPGM.getInstance().GetRoundingCoinsValue();
        switch (RndType) {
            case 0:
                return Do_5_CoinRounding(Amount);
            case 1:
                return Do_10_CoinRounding(Amount);
            case 2:
                return Do_20_CoinRounding(Amount);
            case 3:
                return Do_25_CoinRounding(Amount);
            case 4:
                return Do_50_CoinRounding(Amount);
            default:
                return Amount;
            
        }
    }
    
    public EBCD Do_5_CoinRounding(EBCD Amount) {
        
        boolean Minus = false ;
        if ( Amount.IsMinus() ) {
            Amount.ChangeSign();
            Minus = true ;
        }
        
        // Only the last digit (position 1) decides the result: 3 to 7 becomes 5, and 0 to 2
        // becomes 0. For 8 or 9, 10 is added before the digit is cleared, so ...28 ends as ...30.
        EBCD Round = new EBCD(Amount.GetDigitData(1, 1)) ;
        if (Round.GetInt() > 2 && Round.GetInt() < 8) {
            Amount.SetDigitData(1, 1, 5);
        }
        else {
            if (Round.GetInt() > 7) Amount.Add(10);
            Amount.SetDigitData(1, 1, 0);
        }
        
        // Restoring the sign after rounding the positive value makes negative amounts round the
        // same way as positive ones.
        if ( Minus) Amount.ChangeSign();
        
        return Amount;
    }

    public EBCD Do_10_CoinRounding(EBCD Amount) {

        boolean Minus = false ;
        if ( Amount.IsMinus() ) {
            Amount.ChangeSign();
            Minus = true ;
        }

        EBCD Round = new EBCD(Amount.GetDigitData(1, 1)) ;
        // A last digit of 5 or more carries into the next digit, so ...45 becomes ...50 and ...44
        // becomes ...40.
        if (Round.GetInt() >= 5) {
            Amount.SetDigitData(1, 1, 0);
            Amount.Add(10);
        }
        else {
            Amount.SetDigitData(1, 1, 0);
        }

        if ( Minus) Amount.ChangeSign();

        return Amount;
    }
    
    public EBCD Do_20_CoinRounding(EBCD Amount) {
        
        boolean Minus = false ;
        if ( Amount.IsMinus() ) {
            Amount.ChangeSign();
            Minus = true ;
        }

        // Test, ob Grü-Diff >= 10
        EBCD Remainder = new EBCD(Amount);
        // The remainder is taken on a copy with no decimal places, so the step applies to the raw
        // digits. Digits 1234 give 14, which is at least 10, so the result is 1230 plus 10, which
        // is 1240. Digits 1224 give 4 and become 1220.
        Remainder.SetDpCt(0);
        Remainder.Mod(20);
        if (Remainder.GetInt() >= 10) {
            Amount.SetDigitData(1, 1, 0);
            Amount.Add(10);
        }
        else {
            Amount.SetDigitData(1, 1, 0);
        }
        
        if ( Minus) Amount.ChangeSign();
        
        return Amount;
    }

    public EBCD Do_25_CoinRounding(EBCD Amount) {

        boolean Minus = false ;
        if ( Amount.IsMinus() ) {
            Amount.ChangeSign();
            Minus = true ;
        }

        EBCD Remainder = new EBCD(Amount);
        Remainder.SetDpCt(0);
        Remainder.Mod(25);
        // The remainder is subtracted first, and a full step is added back only when the remainder
        // is above 17. So digits 1243 (remainder 18) become 1250, while 1240 (remainder 15)
        // becomes 1225.
        Amount.Sub(Remainder.GetInt());
        
        if (Remainder.GetInt() > 17) {
            Amount.Add(25);
        }

        if ( Minus) Amount.ChangeSign();

        return Amount;
    }

    public EBCD Do_50_CoinRounding(EBCD Amount) {
    
        boolean Minus = false ;
        if ( Amount.IsMinus() ) {
            Amount.ChangeSign();
            Minus = true ;
        }

        EBCD Remainder = new EBCD(Amount);
        Remainder.SetDpCt(0);
        Remainder.Mod(50);
        Amount.Sub(Remainder.GetInt());
        
        // A remainder of exactly 25 rounds down, so digits 1275 give 1250 and digits 1276 give
        // 1300.
        if (Remainder.GetInt() > 25) {
            Amount.Add(50);
        }
        
        if ( Minus) Amount.ChangeSign();

        return Amount;
    }

    public EBCD Do_CoinRounding(EBCD Amount, int Round ) {

        boolean Minus = false ;
        if ( Amount.IsMinus() ) {
            Amount.ChangeSign();
            Minus = true ;
        }

        EBCD Remainder = new EBCD(Amount);
        Remainder.SetDpCt(0);
        Remainder.Mod(Round);
        Amount.Sub(Remainder.GetInt());
        
        // Half the step uses integer division and the test is strict, so a remainder equal to half
        // rounds down. With Round 10, digits 1235 become 1230; with Round 5 the half is 2, so a
        // remainder of 3 already rounds up.
        if (Remainder.GetInt() > (Round/2)) {
            Amount.Add(Round);
        }

        if ( Minus) Amount.ChangeSign();

        return Amount;
    }
    
    public EBCD Do_CoinUpRounding(EBCD Amount, int Round ) {

        boolean Minus = false ;
        if ( Amount.IsMinus() ) {
            Amount.ChangeSign();
            Minus = true ;
        }

        EBCD Remainder = new EBCD(Amount);
        // A zero amount is returned as it is. Any other amount is lowered to a multiple of Round
        // and then raised by one full step, so Round 50 turns digits 1220 into 1250.
        if ( Remainder.IsZero() ) return Amount ;
        
        Remainder.SetDpCt(0);
        Remainder.Mod(Round);
        Amount.Sub(Remainder.GetInt());
        Amount.Add(Round);
        
        if ( Minus) Amount.ChangeSign();

        return Amount;
    }
}
