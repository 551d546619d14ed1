package de.gartemex.android.cashreg.dsfinvk;

import de.gartemex.android.cashreg.database.system.ConnectionTblDB;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ErrorNo;

import java.io.File;
import java.io.IOException;
import java.util.List;

//*******************************************************************************************************
//**
//** Description
//**
//**   Make the slaves entry
//**
//*******************************************************************************************************

public class MainSlavesCashRegister {

    //*****************************************************************************************
    //* PUBLIC PART
    //*****************************************************************************************

    //*****************************************************************************************
    //* Name       : public int Create_SlaveCashRegister(String Z_Erstellung,String Z_Number)
    //* Description: Writes all connected cash registers to the file
    //*              slaves.csv
    //* Parameters : Z_Erstellung - Date time as yyyy-mm-ddThh:mm:ss
    //*              String Z_Number
    //* Returns    : 0 or 87 if the file could not be created
    //*****************************************************************************************
    public int Create_SlaveCashRegister(String Z_Erstellung,String Z_Number) {
        File StoreDirectory;
        File StoreFile;
        StringBuilder WriteString;

        //Check if there is a path for store the files
        StoreDirectory = DSFinVK.GetFinalStoreDirectory();
        // Without a final store directory nothing can be written, so 87 is returned before any
        // file or database access.
        if (StoreDirectory == null)
            return ErrorNo.ERR_SD_CARD;

        //Check if the file exist and if not create one
        StoreFile = new File(StoreDirectory, "slaves.csv");
        // The header line is written only when this call created the file. A file that already
        // exists gets no second header.
        if (!StoreFile.exists()) {
            try {
                if (StoreFile.createNewFile()) {
                    WriteLinesDescription(StoreFile);
                }
            } catch (IOException e) {
                return ErrorNo.ERR_SD_CARD;
            }
        }

        //Get all connected cash registers
        List<ConnectionTblDB.ConnectData> connected = new ConnectionTblDB().GetAllConnectData();

        // Rows are written only when more than one connection record is returned. With zero or one
        // record the file holds at most the header, and 0 is still returned.
        if (connected.size() > 1) {

            for (ConnectionTblDB.ConnectData connect : connected) {

                WriteString = new StringBuilder();

                // Field order must match the header in WriteLinesDescription. Every field ends
                // with ';' except the last.
                WriteString.append(String.format("%s;",MainActivity.SysPGMData.EcrNumber.toFormatedString(3)));    //Z_KASSE_ID
                WriteString.append(String.format("%s;",Z_Erstellung));                                             //Z_ERSTELLUNG
                WriteString.append(String.format("%s;",Z_Number));                                                 //Z_NR
                // ECRName fills both TERMINAL_ID and TERMINAL_MODELL.
                WriteString.append(String.format("%s;",connect.ECRName));                                          //TERMINAL_ID
                WriteString.append(String.format("%s;","Unknown"));                                                //TERMINAL_BRAND
                WriteString.append(String.format("%s;",connect.ECRName));                                          //TERMINAL_MODELL
                WriteString.append(String.format("%s;",connect.MacAdress));                                        //TERMINAL_SERIENNR
                WriteString.append(String.format("%s;","KlaRCash"));                                               //TERMINAL_SW_BRAND
                WriteString.append(String.format("%s",MainActivity.VersionNo + " Build: " + MainActivity.BuildNo));//TERMINAL_SW_VERSION

                // The write result is not checked here, so the method returns 0 even if a row is
                // not written.
                DSFinVK.WriteRecordData(WriteString.toString(),StoreFile);

            }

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

        // The header has nine semicolon-separated columns, and each row built in
        // Create_SlaveCashRegister must keep this count and order.
        FirstLine = "Z_KASSE_ID;Z_ERSTELLUNG;Z_NR;TERMINAL_ID;TERMINAL_BRAND;TERMINAL_MODELL;TERMINAL_SERIENNR;TERMINAL_SW_BRAND;TERMINAL_SW_VERSION";

        DSFinVK.WriteRecordData(FirstLine,DSFinFile);
    }

}
