/*
 * Sends text to the customer display through the iMin ILcdManager, fetched anew on each call for
 * the main activity's context. Every text method builds a four-entry string array whose first and
 * third entries are a single space and whose second and fourth carry the text, and passes it with
 * a four-entry position array to sendLCDMultiString; the class keeps no state between calls.
 */
package de.gartemex.android.cashreg.device.imin;

import com.imin.image.ILcdManager;

import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.main.MainActivity;

// Customer display output via the iMin LCD manager
public class SimpleCustDisplay{
    /**
     * Shows a product and its EBCD amount; the amount entry goes with position value 2, as in
     * WriteCE, WriteQTY and the one-line Write.
     */
    public void Write(String Product, EBCD Line){
        String[] strText = new String[]{" ",Product," ",Line.toFormatedAmountString()};
        int[] iPos = {0,0,0,2};
        ILcdManager.getInstance(MainActivity.getMainContext()).sendLCDMultiString(strText,iPos);
    }

    public void WriteCE(String Product, EBCD Amount, String Prefix){
        // The amount text comes from the shared MakeFMT instance, given the amount, the caller's
        // prefix and the number 10.
        String Outstring = MakeFMT.getInstance().EntryCEAmount(Amount, Prefix, 10).toString();
        String[] strText = new String[]{" ",Product," ",Outstring};
        int[] iPos = {0,0,0,2};
        ILcdManager.getInstance(MainActivity.getMainContext()).sendLCDMultiString(strText,iPos);
    }

    public void WriteQTY(String Product, EBCD Line){
        String[] strText = new String[]{" ",Product," ",Line.toFormatedQuantityString()};
        int[] iPos = {0,0,0,2};
        ILcdManager.getInstance(MainActivity.getMainContext()).sendLCDMultiString(strText,iPos);
    }

    public void Write(String Line1, String Line2){
         String[] strText = new String[]{" ",Line1," ",Line2};
        int[] iPos = {0,0,0,0};
        ILcdManager.getInstance(MainActivity.getMainContext()).sendLCDMultiString(strText,iPos);
    }

    public void Write(String Line1){
        String[] strText = new String[]{" ",Line1," "," "};
        int[] iPos = {0,0,0,2};
        ILcdManager.getInstance(MainActivity.getMainContext()).sendLCDMultiString(strText,iPos);
    }

    public void Write(OutString DispString){
        String[] strText = new String[]{" ",DispString.GetString(1)," ",DispString.GetString(2)};
        int[] iPos = {0,0,0,0};
        ILcdManager.getInstance(MainActivity.getMainContext()).sendLCDMultiString(strText,iPos);
    }

    public void ClearAll(){
        ILcdManager.getInstance(MainActivity.getMainContext()).sendLCDCommand(4);
    }
}
