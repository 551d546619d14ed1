package de.gartemex.android.cashreg.dsfinvk;

import de.gartemex.android.cashreg.database.system.TaxPgmDB;
import de.gartemex.android.cashreg.dsfinvk.database.GVTypDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.TaxCalc;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;

import java.io.File;
import java.io.IOException;
import java.util.List;

//*******************************************************************************************************
//**
//** Description
//**
//**   Here are all the data save
//**
//*******************************************************************************************************

public class Z_BusinessCases {

    //*****************************************************************************************
    //* PUBLIC PART
    //*****************************************************************************************

    //*****************************************************************************************
    //* Name       : public int AddBusinessCases(GVTypDB.GVTyp gvTyp,EIndexReg MyIndex)
    //* Description: Stores a business case in the buffer database
    //* Parameters : GVTypDB.GVTyp gvTyp -> Data of the business case
    //*              EIndexReg MyIndex   -> Index of the receipt
    //* Returns    : 0 or 87 if the file could not be created
    //*****************************************************************************************
    public int AddBusinessCases(GVTypDB.GVTyp gvTyp,EIndexReg MyIndex) {
        File StoreDirectory;
        File StoreFile;

        //Check if there is a path for store the files
        StoreDirectory = DSFinVK.GetStoreDirectory();
        if (StoreDirectory == null)
            return ErrorNo.ERR_SD_CARD;

        //Check if the file exist and if not create one
        StoreFile = new File(StoreDirectory, "businesscases.tmp");
        if (!StoreFile.exists()) {
            try {
                if (StoreFile.createNewFile()) {
                    WriteLinesDescription(StoreFile);
                }
            } catch (IOException e) {
                return ErrorNo.ERR_SD_CARD;
            }
        }

        //Safe the slot in the database
        GVTypDB puffer = new GVTypDB();
        // The case stays in the buffer until SaveAllCases writes it out and clears the buffer.
        puffer.AddGVTyp(gvTyp);

        //A debug log feature
        if (DevDefine.IsInDebugMode) {
            //Make all the data
            EBCD Brutto = new EBCD();
            EBCD Netto = new EBCD();
            EBCD Ust = new EBCD();

            // Amounts are stored as plain longs. SetDpCt applies the configured amount decimal
            // count so the comma lands in the right place when formatting.
            Brutto.SetLong(gvTyp.Brutto);
            Brutto.SetDpCt(EBCD.GetAmtDpCt());
            Netto.SetLong(gvTyp.Netto);
            Netto.SetDpCt(EBCD.GetAmtDpCt());
            Ust.SetLong(gvTyp.Ust);
            Ust.SetDpCt(EBCD.GetAmtDpCt());

            // In the debug row the first three columns hold CheckID, SeqNo as six digits and "0",
            // not register id, date and Z number.
            DSFinVK.WriteRecordData(String.format("%s;", MyIndex.CheckID) +
                                            String.format("%s;", MyIndex.SeqNo.toFormatedString(6)) +
                                            String.format("%s;", "0") +                                  //Kassen-ID
                                            String.format("%s;", gvTyp.GV_Type) +                        //GV_TYP
                                            String.format("%s;", gvTyp.GV_Name) +                        //GV_NAME
                                            String.format("%s;", gvTyp.Agentur) +
                                            String.format("%s;", gvTyp.UST_ID) +
                                            String.format("%s;", Brutto.ShiftLeft(3).toFormatedQuantityString(',', 5)) +
                                            String.format("%s;", Netto.ShiftLeft(3).toFormatedQuantityString(',', 5)) +
                                            String.format("%s", Ust.ShiftLeft(3).toFormatedQuantityString(',', 5)), StoreFile);
        }
        //Nothing more todo
        return 0;
    }

    //*****************************************************************************************
    //* Name       : public int SaveAllCases(String Z_Erstellung, String Z_Number)
    //* Description: Writes all buffered business cases to the file and clears the buffer
    //* Parameters : Z_Erstellung - Date time as yyyy-mm-ddThh:mm:ss
    //*              String Z_Number
    //* Returns    : 0 or 87 if the file could not be created
    //*****************************************************************************************
    public int SaveAllCases(String Z_Erstellung, String Z_Number) {
        File StoreDirectory;
        File StoreFile;
        StringBuilder WriteString;

        //Check if there is a path for store the files
        StoreDirectory = DSFinVK.GetFinalStoreDirectory();
        if (StoreDirectory == null)
            return ErrorNo.ERR_SD_CARD;

        //Check if the file exist and if not create one
        StoreFile = new File(StoreDirectory, "businesscases.csv");
        if (!StoreFile.exists()) {
            try {
                if (StoreFile.createNewFile()) {
                    WriteLinesDescription(StoreFile);
                }
            } catch (IOException e) {
                return ErrorNo.ERR_SD_CARD;
            }
        }

        //Get all GV type from the database and save it
        List<GVTypDB.GVTyp> allTyps = new GVTypDB().GetAllData();

        //Write all Data
        for(GVTypDB.GVTyp typ : allTyps) {
            //Make all the data
            EBCD Brutto = new EBCD();
            EBCD Netto  = new EBCD();
            EBCD Ust    = new EBCD();
            Brutto.SetLong(typ.Brutto);
            Netto.SetLong(typ.Netto);
            Ust.SetLong(typ.Ust);
            Brutto.SetDpCt(EBCD.GetAmtDpCt());
            Netto.SetDpCt(EBCD.GetAmtDpCt());
            Ust.SetDpCt(EBCD.GetAmtDpCt());

            // Net and tax come from the buffered record unless a tax record exists for UST_ID. In
            // that case both are recalculated from Brutto.
            TaxCalc TaxCalculation = new TaxCalc();
            // TaxData is loaded before DoTaxCalculation is called. RecNo > 0 means a record exists
            // for UST_ID.
            TaxCalc.TaxData = new TaxPgmDB().GetDBTaxData(typ.UST_ID);
            if (TaxCalc.TaxData.RecNo > 0) {
                TaxCalc.TaxCalData AddTaxData = TaxCalculation.DoTaxCalculation(typ.UST_ID, Brutto);
                Netto.SetEBCD(AddTaxData.Tax);
                Ust.SetEBCD(AddTaxData.Ta);
            }

            WriteString = new StringBuilder();

            WriteString.append(String.format("%s;",MainActivity.SysPGMData.EcrNumber.toFormatedString(3)));//Z_KASSE_ID
            WriteString.append(String.format("%s;",Z_Erstellung));                                                              //Z_Erstellung
            WriteString.append(String.format("%s;",Z_Number));                                                                  //Z_Number
            WriteString.append(String.format("%s;",typ.GV_Type));                                            //GV_TYP
            WriteString.append(String.format("%s;",typ.GV_Name));                                            //GV_NAME
            WriteString.append(String.format("%s;",typ.Agentur));
            WriteString.append(String.format("%s;",typ.UST_ID));
            WriteString.append(String.format("%s;",Brutto.ShiftLeft(3).toFormatedQuantityString(',',5)));                     //Brutto
            // When net and tax are both zero, the gross value fills Z_UMS_NETTO.
            if (Netto.IsZero() && Ust.IsZero())
                WriteString.append(String.format("%s;",Brutto.toFormatedQuantityString(',',5)));
            else
                WriteString.append(String.format("%s;", Netto.ShiftLeft(3).toFormatedQuantityString(',', 5)));                   //Netto
            WriteString.append(String.format("%s",Ust.ShiftLeft(3).toFormatedQuantityString(',',5)));                          //Ust

            // If the row did not reach the file, the buffer is kept and 87 is returned.
            if (!DSFinVK.WriteRecordData(WriteString.toString(),StoreFile))
                return ErrorNo.ERR_SD_CARD;
        }

        //Delete all data from buffer
        new GVTypDB().ClearDataBase();

        //Back without any errors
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

        // The header has ten columns, matching the rows of SaveAllCases. The debug rows of
        // AddBusinessCases also have ten fields.
        FirstLine = "Z_KASSE_ID;Z_ERSTELLUNG;Z_NR;GV_TYP;GV_NAME;AGENTUR_ID;UST_SCHLUESSEL;Z_UMS_BRUTTO;Z_UMS_NETTO;Z_UST";

        DSFinVK.WriteRecordData(FirstLine,DSFinFile);
    }

}
