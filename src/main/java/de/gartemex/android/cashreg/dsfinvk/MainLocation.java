/*
 * Appends one location line to location.csv in the final DSFinVK directory, writing the header
 * when the file is first created. Name, street and town come from the branch fields of the
 * CompanyDataDB shop data, and a blank branch name or street falls back to the company's own
 * value. The VAT ID column is filled only for a TaxNo starting with DE.
 */
package de.gartemex.android.cashreg.dsfinvk;

import de.gartemex.android.cashreg.database.system.CompanyDataDB;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ErrorNo;

import java.io.File;
import java.io.IOException;

public class MainLocation {
    public MainLocation() {
        // Nothing to do here
    }

    public int Create_MainLocation(String Z_Erstellung, String Z_Number) {

        File StoreDirectory = DSFinVK.GetFinalStoreDirectory();

        if (StoreDirectory == null)
            return(ErrorNo.ERR_SD_CARD);

        File StoreFile = new File(StoreDirectory, "location.csv");
        if (!StoreFile.exists()) {
            try {
                if (StoreFile.createNewFile())
                    WriteLinesDescription(StoreFile);
                } catch (IOException e) {
                    return(ErrorNo.ERR_SD_CARD);
                }
            }

        StringBuilder WriteString = new StringBuilder();

        CompanyDataDB.ShopMsgData RepData;

        RepData = new CompanyDataDB().GetShopData();

        WriteString.append(String.format("%s;", MainActivity.SysPGMData.EcrNumber.toFormatedString(3) ));
        WriteString.append(String.format("%s;", Z_Erstellung));
        WriteString.append(String.format("%s;", Z_Number));

        if (RepData.Branch.trim().isEmpty())
            WriteString.append(String.format("%s;", RepData.Company.trim()));
        else
            WriteString.append(String.format("%s;", RepData.Branch.trim()));

        if (RepData.BranchStreet.trim().isEmpty())
            WriteString.append(String.format("%s;", RepData.Street.trim()));
        else
            WriteString.append(String.format("%s;", RepData.BranchStreet.trim()));

        // The town is split at its first space into LOC_PLZ and LOC_ORT; a BranchTown starting
        // with a space, such as " 12345 Town", gives an empty first part, and then the shop's Town
        // is split instead.
        if (!RepData.BranchTown.trim().isEmpty()) {

            String[] ShopTown = RepData.BranchTown.split(" ", 2);
            if (ShopTown[0].trim().isEmpty())
                ShopTown = RepData.Town.split(" ", 2);

            if (ShopTown.length > 0)
                WriteString.append(String.format("%s;", ShopTown[0]));
            else
                WriteString.append(String.format("%s;", " "));

            if (ShopTown.length > 1)
                WriteString.append(String.format("%s;", ShopTown[1].trim()));
            else
                WriteString.append(String.format("%s;", " "));
        }
        else {
            // A blank BranchTown writes a blank for both PLZ and ORT, without falling back to the
            // shop's Town.
            WriteString.append(String.format("%s;", " "));
            WriteString.append(String.format("%s;", " "));
        }

        WriteString.append(String.format("%s;", "DEU"));

        // LOC_USTID, the last column, is the TaxNo with slashes removed only when it starts with
        // DE; otherwise it is empty.
        if (RepData.TaxNo.toUpperCase().startsWith("DE"))
            WriteString.append(String.format("%s", RepData.TaxNo.trim().replace("/", "")));
        else
            WriteString.append(String.format("%s", ""));

        if (DSFinVK.WriteRecordData(WriteString.toString(), StoreFile))
            return(0);

        return (ErrorNo.ERR_SD_CARD);

    }

    private void WriteLinesDescription(File DSFinFile) {
        String FirstLine;

        FirstLine = "Z_KASSE_ID;Z_ERSTELLUNG;Z_NR;LOC_NAME;LOC_STRASSE;LOC_PLZ;LOC_ORT;LOC_LAND;LOC_USTID";

        DSFinVK.WriteRecordData(FirstLine, DSFinFile);
    }

}
