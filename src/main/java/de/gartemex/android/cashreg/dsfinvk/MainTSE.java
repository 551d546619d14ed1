package de.gartemex.android.cashreg.dsfinvk;

import android.util.Base64;

import de.gartemex.android.cashreg.database.journal.TSE_QRCodeDB;
import de.gartemex.android.cashreg.library.Library;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ErrorNo;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

//*******************************************************************************************************
//**
//** Description
//**
//**   Make the main tse entry
//**
//*******************************************************************************************************

public class MainTSE {

    //*****************************************************************************************
    // PRIVATE PART
    //*****************************************************************************************

    //Record numbers of the TSE data in the database
    public final int CertificateRec = 1;
    /**
     * These record numbers select which stored TSE record GetTSEDataRec returns. Changing one puts
     * a different record into its column.
     */
    public final int PublicKeyRec = 2;
    public final int SerialNoRec = 3;

    //*****************************************************************************************

    //*****************************************************************************************
    //* PUBLIC PART
    //*****************************************************************************************

    //*****************************************************************************************
    //* Name       : public int Create_MainTSE(String Z_Erstellung,String Z_Number) {
    //* Description: Performs the main tse create a file
    //*              tse.csv
    //* Parameters : Z_Erstellung - Date time as yyyy-mm-ddThh:mm:ss
    //*              String Z_Number
    //* Returns    : 0 or 87 if the file could not be created or written
    //*****************************************************************************************
    public int Create_MainTSE(String Z_Erstellung,String Z_Number) {
        File StoreDirectory;
        File StoreFile;
        StringBuilder WriteString;
        TSE_QRCodeDB.SignaturData PublicData;
        TSE_QRCodeDB.SignaturData CertData;
        TSE_QRCodeDB.SignaturData SerialData;

        //Check if there is a path for store the files
        StoreDirectory = DSFinVK.GetFinalStoreDirectory();
        if (StoreDirectory == null)
            return ErrorNo.ERR_SD_CARD;

        //Check if the file exist and if not create one
        StoreFile = new File(StoreDirectory, "tse.csv");
        if (!StoreFile.exists()) {
            try {
                if (StoreFile.createNewFile()) {
                    WriteLinesDescription(StoreFile);
                }
            } catch (IOException e) {
                return ErrorNo.ERR_SD_CARD;
            }
        }

        WriteString = new StringBuilder();
        WriteString.append(String.format("%s;",MainActivity.SysPGMData.EcrNumber.toFormatedString(3)));  //Z_KASSE_ID
        WriteString.append(String.format("%s;",Z_Erstellung));                                           //Z_ERSTELLUNG
        WriteString.append(String.format("%s;",Z_Number));                                               //Z_NR
        // TSE_ID is always 1. Locale.GERMAN keeps integer formatting independent of the device
        // locale.
        WriteString.append(String.format(Locale.GERMAN,"%d;",1));                                      //Tse_ID -> A Constant value of One

        //Get all TSE Data
        SerialData = new TSE_QRCodeDB(DSFinVK.IsFromJournal).GetTSEDataRec(SerialNoRec);
        PublicData = new TSE_QRCodeDB(DSFinVK.IsFromJournal).GetTSEDataRec(PublicKeyRec);
        CertData   = new TSE_QRCodeDB(DSFinVK.IsFromJournal).GetTSEDataRec(CertificateRec);

        //Write all data to the file
        if (SerialData.EndSignatur != null &&
            SerialData.StartSignatur != null &&
            PublicData.EndSignatur != null &&
            CertData.EndSignatur != null) {

            //Here if the serial data is empty exit
            if (SerialData.StartSignatur.trim().isEmpty() || SerialData.EndSignatur.trim().isEmpty())
                return 0;

            //Create all the data for the writing
            WriteString.append(String.format("%s;", new Library().ByteArray2String(Base64.decode(SerialData.EndSignatur, Base64.NO_WRAP))));      //TSE_SERIAL
            // StartSignatur of the serial record fills the algorithm column.
            WriteString.append(String.format("%s;", SerialData.StartSignatur));                                            //TSE_SIG_ALGO
            WriteString.append(String.format("%s;", "unixtime"));                                                          //TSE_ZEITFORMAT
            WriteString.append(String.format("%s;", "UTF-8"));                                              //TSE_PD_ENCODING
            WriteString.append(String.format("%s;", PublicData.EndSignatur));                                              //TSE_PUBLIC_KEY

            //Prepare the certificate
            byte[] AllCert = Library.DecodeWithBase64(CertData.EndSignatur);

            String[] certificate = new String(AllCert).split("-----BEGIN CERTIFICATE-----");

            if (CertData.EndSignatur.trim().isEmpty() || certificate.length <= 1) {
                if (CertData.EndSignatur.trim().length() > 1000) {
                    WriteString.append(String.format("%s;", CertData.EndSignatur.trim().substring(0, 1000)));
                    WriteString.append(String.format("%s", CertData.EndSignatur.trim().substring(1000)));
                } else if (CertData.EndSignatur.trim().length() <= 1000) {
                    // A value of 1000 characters or fewer goes whole into column I, and a single
                    // space keeps column II present, so the row still has eleven columns.
                    WriteString.append(String.format("%s;", CertData.EndSignatur.trim()));
                    WriteString.append(String.format("%s", " "));
                }
            } else {
                // The END marker and line feeds are removed so the body fits in one CSV field on
                // one line.
                certificate[1] = certificate[1].replace("-----END CERTIFICATE-----","");
                certificate[1] = certificate[1].replace("\n","");

                //Write the certificate data
                if (certificate[1].length() > 1000) {
                    WriteString.append(String.format("%s;" , certificate[1].substring(0, 1000)));    //TSE_ZERTIFIKAT_I
                    WriteString.append(String.format("%s", certificate[1].substring(1000)));           //TSE_ZERTIFIKAT_II
                } else {
                    WriteString.append(String.format("%s;", certificate[1]));                 //TSE_ZERTIFIKAT_I
                    // The space keeps the eleventh column present when the certificate fits in
                    // column I.
                    WriteString.append(String.format("%s", " "));                                //TSE_ZERTIFIKAT_II
                }
            }

            // This is the only write in this method whose result is checked. A failure returns 87.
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

        // The header has eleven columns, which must match the order built in Create_MainTSE.
        FirstLine = "Z_KASSE_ID;Z_ERSTELLUNG;Z_NR;TSE_ID;TSE_SERIAL;TSE_SIG_ALGO;TSE_ZEITFORMAT;TSE_PD_ENCODING;TSE_PUBLIC_KEY;TSE_ZERTIFIKAT_I;TSE_ZERTIFIKAT_II";

        DSFinVK.WriteRecordData(FirstLine,DSFinFile);
    }

}
