package de.gartemex.android.cashreg.dsfinvk;

import de.gartemex.android.cashreg.dsfinvk.database.ZahlartDB;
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
//**   This class collect all payment type data
//**
//*******************************************************************************************************

public class Z_Payment {

    //*****************************************************************************************
    // PRIVATE PART
    //*****************************************************************************************

    private String PaymentType[] = {"Bar",                 //0x00
                                    "Unbar",               //0x01
                                    "Keine",               //0x02
                                    "ECKarte",             //0x03
                                    "Kreditkarte",         //0x04
                                    "ElZahlungsdienstleister", //0x05
                                    "Guthabenkarte"};      //0x06

    //*****************************************************************************************


    //*****************************************************************************************
    //* PUBLIC PART
    //*****************************************************************************************

    //*****************************************************************************************
    //* Name       : public int AddPayments(EDetailReg Payment)
    //* Description: This call can be done whenever some kind of payment has occurred
    //* Parameters : EDetailReg Payment -> Detail record of the payment
    //* Returns    : 0 or 87 if the debug file could not be created
    //*****************************************************************************************
    public int AddPayments(EDetailReg Payment) {
        File StoreDirectory;
        File StoreFile;
        // Any detail type not listed keeps index 0, "Bar".
        int paytyp = 0;

        // Training entries return before the buffer or any file is touched.
        if (DSFinVK.IsTraining)
            return 0;

        //Check for all kind of payment types
        switch (Payment.DtlType) {
            case DTLTYPE.CASH_TYPE:
                break;
            case DTLTYPE.CHEQUE_TYPE:
                paytyp = 1;
                break;
            case DTLTYPE.CREDIT_TYPE:
                paytyp = 1;
                break;
            case DTLTYPE.CARD_TYPE:
                paytyp = 3;
                break;
            case DTLTYPE.RC_TYPE:
            case DTLTYPE.PO_TYPE:
                // For types 30 and 31, PGM digit (3,1) selects the type: 0 is Bar, 1 and 2 are
                // Unbar, 3 is ECKarte. Any other digit keeps index 0.
                switch (Payment.PGM.GetDigitData(3,1)) {
                    case 0:
                        paytyp = 0;
                        break;
                    case 1:
                        paytyp = 1;
                        break;
                    case 2:
                        paytyp = 1;
                        break;
                    case 3:
                        paytyp = 3;
                    default:
                        break;
                }
                break;
            case DTLTYPE.ABSORPTION_TYPE:
                paytyp = 0;
                break;
            case DTLTYPE.COUPON_FIN_TYPE:
                paytyp = 1;
                break;
            case DTLTYPE.PREPAID_PO_TYPE:
            case DTLTYPE.PREPAID_BONUS_TYPE:
                paytyp = 0;
                break;
            // Types 504 and 505 both map to "Keine".
            case DTLTYPE.ONECOUPONFINTYPE_TYPE:
                paytyp = 2;
                break;
            case DTLTYPE.MORECOUPONFINTYPE_TYPE:
                paytyp = 2;
                break;
            default:
                break;
        }

        ZahlartDB.ZahlArt zahlArt = new ZahlartDB.ZahlArt();
        ZahlartDB zahlhDB = new ZahlartDB();

        // The decimal count is set to 0 before GetLong. SaveAllPayment restores it with
        // EBCD.GetAmtDpCt(), so both sides must use the same count.
        EBCD Amt = new EBCD(Payment.Amount);
        Amt.SetDpCt(0);
        zahlArt.Value = Amt.GetLong();
        // Z_Name is always empty, so ZAHLART_NAME stays blank in payment.csv.
        zahlArt.Z_Name = "";
        zahlArt.Z_Typ = PaymentType[paytyp];
        zahlhDB.AddZahlart(zahlArt);

        // The directory and file are only checked in debug mode. Outside debug mode this method
        // always returns 0.
        if (DevDefine.IsInDebugMode) {
            //Check if there is a path for store the files
            StoreDirectory = DSFinVK.GetStoreDirectory();
            if (StoreDirectory == null)
                return ErrorNo.ERR_SD_CARD;

            //Check if the file exist and if not create one
            StoreFile = new File(StoreDirectory, "payment.tmp");
            if (!StoreFile.exists()) {
                try {
                    if (StoreFile.createNewFile()) {
                        WriteLinesDescription(StoreFile);
                    }
                } catch (IOException e) {
                    return ErrorNo.ERR_SD_CARD;
                }
            }

            // In the debug row, "0" stands in for register id, date and Z number.
            DSFinVK.WriteRecordData(String.format("%s;", "0") +
                            String.format("%s;", "0") +
                            String.format("%s;", "0") +
                            String.format("%s;", PaymentType[paytyp]) +
                            String.format("%s;", "") +
                            String.format("%s", Payment.Amount.toFormatedAmountString(',', false))
                    ,StoreFile);
        }

        return 0;
    }

    //*****************************************************************************************
    //* Name       : public int SaveAllPayment(String Z_Erstellung, String Z_Number)
    //* Description: Writes all buffered payments to the file and clears the buffer
    //* Parameters : Z_Erstellung - Date time as yyyy-mm-ddThh:mm:ss
    //*              String Z_Number
    //* Returns    : 0 or 87 if the file could not be created
    //*****************************************************************************************
    public int SaveAllPayment(String Z_Erstellung, String Z_Number) {
        File StoreDirectory;
        File StoreFile;

        //Check if there is a path for store the files
        StoreDirectory = DSFinVK.GetFinalStoreDirectory();
        if (StoreDirectory == null)
            return ErrorNo.ERR_SD_CARD;

        //Check if the file exist and if not create one
        StoreFile = new File(StoreDirectory, "payment.csv");
        if (!StoreFile.exists()) {
            try {
                if (StoreFile.createNewFile()) {
                    WriteLinesDescription(StoreFile);
                }
            } catch (IOException e) {
                return ErrorNo.ERR_SD_CARD;
            }
        }
        // One row is written per record returned. If a row did not reach the file, the buffer is
        // kept and 87 is returned.
        List<ZahlartDB.ZahlArt> allTyps = new ZahlartDB().GetAllData();

        for(ZahlartDB.ZahlArt typ : allTyps) {
            EBCD Brutto = new EBCD();
            Brutto.SetLong(typ.Value);
            Brutto.SetDpCt(EBCD.GetAmtDpCt());

            if (!DSFinVK.WriteRecordData(String.format("%s;",MainActivity.SysPGMData.EcrNumber.toFormatedString(3)) +
                                        String.format("%s;",Z_Erstellung) +
                                        String.format("%s;",Z_Number)+
                                        String.format("%s;", typ.Z_Typ) +
                                        String.format("%s;", typ.Z_Name) +
                                        String.format("%s", Brutto.toFormatedAmountString(',',false))
                                       ,StoreFile))
                return ErrorNo.ERR_SD_CARD;
        }

        //Delete all data from buffer
        new ZahlartDB().ClearDataBase();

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

        // The header has six columns, matching the rows of SaveAllPayment and the debug rows of
        // AddPayments.
        FirstLine = "Z_KASSE_ID;Z_ERSTELLUNG;Z_NR;ZAHLART_TYP;ZAHLART_NAME;Z_ZAHLART_BETRAG";

        DSFinVK.WriteRecordData(FirstLine,DSFinFile);
    }

}
