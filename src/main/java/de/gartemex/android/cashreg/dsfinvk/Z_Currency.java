package de.gartemex.android.cashreg.dsfinvk;

import de.gartemex.android.cashreg.dsfinvk.database.WaehrungDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;

import java.io.File;
import java.io.IOException;
import java.util.List;

//*******************************************************************************************************
//**
//** Description
//**
//**   This class collect all currency data
//**
//*******************************************************************************************************

public class Z_Currency {

    //*****************************************************************************************
    //* PUBLIC PART
    //*****************************************************************************************

    //*****************************************************************************************
    //* Name       : public int AddCurrency(EDetailReg DtlItem)
    //* Description: This collect all euro data
    //* Parameters : EDetailReg DtlItem -> Include the detail record
    //* Returns    : 0 or 87 if the file could not be created
    //*****************************************************************************************
    public int AddCurrency(EDetailReg DtlItem) {
        File StoreDirectory;
        File StoreFile;

        //Check if there is a path for store the files
        StoreDirectory = DSFinVK.GetStoreDirectory();
        if (StoreDirectory == null)
            return ErrorNo.ERR_SD_CARD;

        //Check if the file exist and if not create one
        StoreFile = new File(StoreDirectory, "cash_per_currency.tmp");
        // The file is created before the training check, so training calls can also return 87 when
        // the directory is missing.
        if (!StoreFile.exists()) {
            try {
                if (StoreFile.createNewFile()) {
                    WriteLinesDescription(StoreFile);
                }
            } catch (IOException e) {
                return ErrorNo.ERR_SD_CARD;
            }
        }

        // Training entries are never buffered.
        if (DSFinVK.IsTraining)
            return 0;

        //Database for the collected currency data
        WaehrungDB curDB;

        curDB = new WaehrungDB();

        //Skip the detail types that are not collected
        switch (DtlItem.DtlType) {
            case DTLTYPE.CHEQUE_TYPE:
            case DTLTYPE.CREDIT_TYPE:
            case DTLTYPE.CARD_TYPE:
            case DTLTYPE.COUPON_FIN_TYPE:
            case DTLTYPE.NOTENDERAMT_TYPE:
            case DTLTYPE.PREPAID_PO_TYPE:
                return 0;
            case DTLTYPE.RC_TYPE:
            case DTLTYPE.PO_TYPE:
                if (DtlItem.PGM.GetDigitData(3,1) != 0)
                    return 0;
                break;
            default:
                break;
        }

        WaehrungDB.WAEHRUNG curData = new WaehrungDB.WAEHRUNG();
        // The currency is always EUR.
        curData.Currency = "EUR";

        // The decimal count is set to 0 before GetLong. SaveAllCurrency applies EBCD.GetAmtDpCt()
        // when reading the value back, so both sides must agree on the decimal count.
        EBCD Amt = new EBCD(DtlItem.Amount);
        Amt.SetDpCt(0);
        curData.Value = Amt.GetLong();
        // Each call adds one record to the buffer.
        curDB.AddZahlart(curData);

        if (DevDefine.IsInDebugMode) {
            // In the debug row, "0" stands in for register id, date and Z number.
            DSFinVK.WriteRecordData(String.format("%s;", "0") +
                    String.format("%s;", "0") +
                    String.format("%s;", "0") +
                    String.format("%s;", "EUR") +
                    String.format("%s", DtlItem.Amount.toFormatedAmountString(',', false))
                    , StoreFile);
        }

        return 0;
    }

    //*****************************************************************************************
    //* Name       : public int SaveAllCurrency(String Z_Erstellung, String Z_Number)
    //* Description: Writes all buffered currency data to the file and clears the buffer
    //* Parameters : Z_Erstellung - Date time as yyyy-mm-ddThh:mm:ss
    //*              String Z_Number
    //* Returns    : 0 or 87 if the file could not be created
    //*****************************************************************************************
    public int SaveAllCurrency(String Z_Erstellung, String Z_Number) {
        File StoreDirectory;
        File StoreFile;

        //Check if there is a path for store the files
        StoreDirectory = DSFinVK.GetFinalStoreDirectory();
        if (StoreDirectory == null)
            return ErrorNo.ERR_SD_CARD;

        //Check if the file exist and if not create one
        StoreFile = new File(StoreDirectory, "cash_per_currency.csv");
        if (!StoreFile.exists()) {
            try {
                if (StoreFile.createNewFile()) {
                    WriteLinesDescription(StoreFile);
                }
            } catch (IOException e) {
                return ErrorNo.ERR_SD_CARD;
            }
        }
        // One row is written per record returned. An empty buffer leaves only the header.
        List<WaehrungDB.WAEHRUNG> allTyps = new WaehrungDB().GetAllData();

        for(WaehrungDB.WAEHRUNG typ : allTyps) {
            EBCD Brutto = new EBCD();
            Brutto.SetLong(typ.Value);
            Brutto.SetDpCt(EBCD.GetAmtDpCt());

            // If the row did not reach the file, the buffer is kept and 87 is returned.
            long LengthBefore = StoreFile.length();
            DSFinVK.WriteRecordData(String.format("%s;",MainActivity.SysPGMData.EcrNumber.toFormatedString(3)) +
                                            String.format("%s;",Z_Erstellung) +
                                            String.format("%s;",Z_Number)+
                                            String.format("%s;", typ.Currency) +
                                            String.format("%s", Brutto.toFormatedAmountString(',',false))
                                           ,StoreFile);
            if (StoreFile.length() <= LengthBefore)
                return ErrorNo.ERR_SD_CARD;
        }

        //Delete all data from buffer
        new WaehrungDB().ClearDataBase();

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

        // The header has five columns, matching the rows of SaveAllCurrency and the debug rows of
        // AddCurrency.
        FirstLine = "Z_KASSE_ID;Z_ERSTELLUNG;Z_NR;ZAHLART_WAEH;ZAHLART_BETRAG_WAEH";

        DSFinVK.WriteRecordData(FirstLine,DSFinFile);
    }

}
