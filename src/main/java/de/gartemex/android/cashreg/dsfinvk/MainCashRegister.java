/*
 * Appends one line describing the register hardware and software to cashregister.csv in the final
 * DSFinVK directory, writing the column header when the file is first created. Brand and model
 * come from android.os.Build, the serial number from the local MAC address via NetworkLib, and the
 * software version from MainActivity. Returns 0 on a successful write and ErrorNo.ERR_SD_CARD
 * otherwise.
 */
package de.gartemex.android.cashreg.dsfinvk;

import android.os.Build;

import de.gartemex.android.cashreg.library.NetworkLib;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ErrorNo;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class MainCashRegister {

    public MainCashRegister() {
        // Nothing to do here
    }

    public int Create_MainCashRegister(String Z_Erstellung, String Z_Number) {

        File StoreDirectory = DSFinVK.GetFinalStoreDirectory();

        if (StoreDirectory == null)
            return(ErrorNo.ERR_SD_CARD);

        File StoreFile = new File(StoreDirectory, "cashregister.csv");
        if (!StoreFile.exists()) {
            try {
                if (StoreFile.createNewFile())
                    WriteLinesDescription(StoreFile);
                } catch (IOException e) {
                    return(ErrorNo.ERR_SD_CARD);
                }
            }

        StringBuilder WriteString = new StringBuilder();

        WriteString.append(String.format("%s;", MainActivity.SysPGMData.EcrNumber.toFormatedString(3)));
        WriteString.append(String.format("%s;", Z_Erstellung));
        WriteString.append(String.format("%s;", Z_Number));

        WriteString.append(String.format("%s;", Build.MANUFACTURER.trim())); // KasseBrand
        WriteString.append(String.format("%s;", Build.MODEL.trim())); // Kasse Modell

        String LocalNetAdress = "";

        // Both branches read the same address; only below Android 13 (TIRAMISU) are the colons
        // removed, so "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            LocalNetAdress = new NetworkLib().getLocalMacAdress(MainActivity.getMainContext());
        else {
            LocalNetAdress = new NetworkLib().getLocalMacAdress(MainActivity.getMainContext());
            LocalNetAdress = LocalNetAdress.replace(":", "");
        }

        WriteString.append(String.format("%s;", LocalNetAdress)); // Serialnumber
        WriteString.append(String.format("%s;", "KlaRCash")); // SW Brand
        // Version "2.1" with build 345 gives "2.1 Build: 345".
        WriteString.append(String.format("%s;", MainActivity.VersionNo.trim() + " Build: " + MainActivity.BuildNo)); //Software Version
        WriteString.append(String.format("%s;", "EUR")); // Base currency
        // KEINE_UST_ZUORDNUNG is always 1 and, as the last column, has no trailing separator.
        WriteString.append(String.format(Locale.GERMAN, "%d", 1)); // No VAT Allowed

        if (DSFinVK.WriteRecordData(WriteString.toString(), StoreFile))
            return(0);

        return(ErrorNo.ERR_SD_CARD);

    }

    private void WriteLinesDescription(File DSFinFile) {
        String FirstLine;

        // Ten columns, in the order the record above is built.
        FirstLine = "Z_KASSE_ID;Z_ERSTELLUNG;Z_NR;KASSE_BRAND;KASSE_MODELL;KASSE_SERIENNR;" +
                "KASSE_SW_BRAND;KASSE_SW_VERSION;KASSE_BASISWAEH_CODE;KEINE_UST_ZUORDNUNG";

        DSFinVK.WriteRecordData(FirstLine, DSFinFile);
    }

}
