package de.gartemex.android.cashreg.dsfinvk;

import de.gartemex.android.cashreg.database.system.TaxPgmDB;
import de.gartemex.android.cashreg.library.TaxCalc;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ErrorNo;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

//*******************************************************************************************************
//**
//** Description
//**
//**   Make the main tax with all data
//**
//*******************************************************************************************************

public class MainVAT {

    //*****************************************************************************************
    //* PUBLIC PART
    //*****************************************************************************************

    //*****************************************************************************************
    //* Name       : public int Create_MainVat(String Z_Erstellung,String Z_Number) {
    //* Description: Performs the main tax create a file
    //*              vat.csv
    //* Parameters : Z_Erstellung - Date time as yyyy-mm-ddThh:mm:ss
    //*              String Z_Number
    //* Returns    : 0 or 87 if the file could not be created or written
    //*****************************************************************************************
    public int Create_MainVat(String Z_Erstellung,String Z_Number) {
        File StoreDirectory;
        File StoreFile;
        StringBuilder WriteString;

        //Check if there is a path for store the files
        StoreDirectory = DSFinVK.GetFinalStoreDirectory();
        if (StoreDirectory == null)
            return ErrorNo.ERR_SD_CARD;

        //Check if the file exist and if not create one
        StoreFile = new File(StoreDirectory, "vat.csv");
        if (!StoreFile.exists()) {
            try {
                if (StoreFile.createNewFile()) {
                    WriteLinesDescription(StoreFile);
                }
            } catch (IOException e) {
                return ErrorNo.ERR_SD_CARD;
            }
        }

        //Write all Taxes
        for (int TaxNo = 1;TaxNo <= 7;TaxNo++) {
            WriteString = new StringBuilder();
            WriteString.append(String.format("%s;",MainActivity.SysPGMData.EcrNumber.toFormatedString(3)));  //Z_KASSE_ID
            WriteString.append(String.format("%s;",Z_Erstellung));                                           //Z_ERSTELLUNG
            WriteString.append(String.format("%s;",Z_Number));                                               //Z_NR
            // Locale.GERMAN keeps integer formatting independent of the device locale.
            WriteString.append(String.format(Locale.GERMAN,"%d;",TaxNo));                               //UST_schlussel

            // This assigns the static TaxCalc.TaxData. After the loop it holds the record for key
            // 7, and any code reading it then sees that record.
            TaxCalc.TaxData = new TaxPgmDB().GetDBTaxData(TaxNo);
            // RecNo > 0 means a record was found. Otherwise the rate column gets the fixed text
            // 0,00.
            if (TaxCalc.TaxData.RecNo > 0) {
                // ShiftRigth(2) changes RATE on the record just loaded, before it is formatted
                // with a comma.
                TaxCalc.TaxData.RATE.ShiftRigth(2);
                WriteString.append(String.format("%s;",TaxCalc.TaxData.RATE.toFormatedAmountString(',',false)));}
            else
                WriteString.append(String.format("%s;","0,00"));

            // The description text comes from the key number, not from the tax record. Keys 3 and
            // 4 differ only in this text.
            switch (TaxNo) {
                case 1:
                    WriteString.append(String.format("%s","Regelsteuersatz"));
                    break;
                case 2:
                    WriteString.append(String.format("%s","Ermäßigt"));
                    break;
                case 3:
                    WriteString.append(String.format("%s", "Durchschnittsatz ($24(1)Nr.1 UStG) Übrige Fälle"));
                    break;
                case 4:
                    WriteString.append(String.format("%s","Durchschnittsatz ($24(1)Nr.1 UStG"));
                    break;
                case 5:
                    WriteString.append(String.format("%s","Nicht Steuerbar"));
                    break;
                case 6:
                    WriteString.append(String.format("%s","Umsatzsteuerfrei"));
                    break;
                case 7:
                    WriteString.append(String.format("%s","Nicht ermittelt"));
                    break;
                default:
                    break;
            }

            // The loop stops at the first failed write and returns 87. Rows already written stay
            // in the file.
            if(!DSFinVK.WriteRecordData(WriteString.toString(),StoreFile))
                return ErrorNo.ERR_SD_CARD;
        }

        return 0;
    }

    //*****************************************************************************************
    //* PRIVATE PART
    //*****************************************************************************************


    //*****************************************************************************************
    //* Name       : private void WriteLinesDescription(File DSFinFile)
    //* Description: Write in temporary or final file the description to the file
    //* Parameters : File DSFinFile -> File with the file descriptor
    //*****************************************************************************************
    private void WriteLinesDescription(File DSFinFile) {
        String FirstLine;

        // The header has six columns, matching the row built in Create_MainVat.
        FirstLine = "Z_KASSE_ID;Z_ERSTELLUNG;Z_NR;UST_SCHLUESSEL;UST_SATZ;UST_BESCHR";

        DSFinVK.WriteRecordData(FirstLine,DSFinFile);
    }

}
