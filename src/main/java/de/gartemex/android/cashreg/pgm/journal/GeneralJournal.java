/*
 * Journals changes to the general system program records. StoreChanges walks the record numbers
 * reported by the GeneralSysPGM singleton and compares each in-memory record with the copy held in
 * GeneralDB. Any differing pair is logged as a BCD change under a display name picked from the
 * record number. After the loop it closes the journal if the change flag ended true, and it always
 * prints the program receipt.
 */
package de.gartemex.android.cashreg.pgm.journal;

import de.gartemex.android.cashreg.database.system.GeneralDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;

public class GeneralJournal
{
    /**
     * Record numbers of the general program records, each mapped to a display label in the switch
     * below. The numbers have gaps, and a record number with no constant keeps the name created
     * before the switch.
     */
    private final int  GENERALPGM        =  1;
    private final int  CLERKINTERRUPTPGM =  2;
    private final int  GENERALLANPGM     =  4;
    private final int  GENERALSTOCKPGM   =  5;
    private final int  GENERALKEYPGM     = 10;
    private final int  GENERALCHECKPGM   = 15;
    private final int  AUTOCHECKPGM      = 16;
    private final int  PRICEEANPGM       = 26;
    private final int  MAXRCTVALUEPGM    = 27;
    private final int  GENERALRCTPGM     = 28;
    private final int  GENERALPRINTERPGM = 29;
    private final int  GENERALSEPCHKPGM  = 30;
    private final int  GENERALORDERPGM   = 31;
    private final int  GENERALTIMERPGM   = 32;
    private final int  GENERALSCREENPGM  = 33;
    private final int  GENERALDRINKPGM   = 40;
    private final int  GENERALEFTPGM     = 41;
    private final int  GENERALFLOORPGM   = 42;
    private final int  GENERALREPORTER   = 43;
    private final int  GENERALVMPPGM     = 50;
    private final int  GENERALTAXNUMBER  = 51;
    private final int  GENERALREPORT     = 52;
    private final int  GENERALFINANCIAL  = 53;
    private final int  GENERALCHANGE     = 54;
    private final int  GENERALMNYDEC     = 55;
    private final int  GENERALCUSTDISP   = 60;
    private final int  GENERALLOXBOXIP   = 61;
    private final int  GENERALA4PRINTERIP = 62;
    private final int  GENERALLANTSE      = 63;
    private final int  GENERALCUSTOMER    = 65;
    /**
     * Never changed here. It is passed as the edit kind to the PGMJournalFunction constructor.
     */
    int ChangeFlag = 1;

    public GeneralJournal()
    {
    }

    /**
     * Must run before the in-memory records are written back to GeneralDB, because the old side of
     * every comparison is read from the database. Once the records are saved, both sides match and
     * nothing is journalled.
     */
    public void StoreChanges()
    {
        int [] UsedRecNo = GeneralSysPGM.getInstance().GetUsedRecNo();
        GeneralDB DataDB = new GeneralDB();
        boolean IsPGMChange = false;

        // The context comes from MainActivity rather than from a caller parameter.
        PGMJournalFunction JMemFunc = new PGMJournalFunction( SysMsg.GetPGMText( SysMsg.PGM_GENERALPGM ), ChangeFlag, MainActivity.getMainContext() );
        // The array is zero-terminated: the loop stops at the first 0 entry and needs one, or
        // indexing runs past the end and throws ArrayIndexOutOfBoundsException. For example, {1,
        // 4, 0} checks records 1 and 4.
        for ( int count = 0; UsedRecNo[ count ] != 0; count++ )
        {
            EBCD NewPGM = new EBCD();
            EBCD OldPGM = new EBCD();
            String ChangeName = new String();

            // The new value is taken straight from the in-memory program, and the old value from
            // the stored database record with the same number.
            NewPGM.SetEBCD( GeneralSysPGM.getInstance().GetPGMRecDirect( UsedRecNo[ count ] ) );
            OldPGM.SetEBCD( DataDB.GetGPgmByRecNo( UsedRecNo[ count ] ) );
            // Only the label is chosen here. Every record is compared the same way afterwards,
            // whether or not it has a case.
            switch ( UsedRecNo[ count ] )
            {
                case GENERALPGM:
                    ChangeName = SysMsg.GetPGMText( SysMsg.PGM_SYSTEM );
                    break;
                case CLERKINTERRUPTPGM:
                    ChangeName = SysMsg.GetPGMText( SysMsg.PGM_CLERK_INTERRUPT );
                    break;
                case GENERALLANPGM:
                    ChangeName = SysMsg.GetPGMText( SysMsg.PGM_NETWORK );
                    break;
                case GENERALSTOCKPGM:
                    ChangeName = SysMsg.GetPGMText( SysMsg.PGM_ITEMSTOCK_ENTRY );
                    break;
                case GENERALKEYPGM:
                    ChangeName = SysMsg.GetPGMText( SysMsg.PGM_KEY_PGM );
                    break;
                case GENERALCUSTOMER:
                    ChangeName = SysMsg.GetPGMText( SysMsg.PGM_CUSTOMER_CONTROL );
                    break;
                case GENERALCHECKPGM:
                    ChangeName = SysMsg.GetPGMText( SysMsg.PGM_CHECKTRACKING );
                    break;
                case AUTOCHECKPGM:
                    ChangeName = SysMsg.GetPGMText( SysMsg.PGM_AUTO_CHECK_PGM );
                    break;
                case PRICEEANPGM:
                    ChangeName = SysMsg.GetPGMText( SysMsg.PGM_EAN_SETTING );
                    break;
                case MAXRCTVALUEPGM:
                    ChangeName = SysMsg.GetPGMText( SysMsg.PGM_HOSP_RECEIPT );
                    break;
                case GENERALRCTPGM:
                    ChangeName = SysMsg.GetPGMText( SysMsg.PGM_TAXPRINT );
                    break;
                case GENERALPRINTERPGM:
                    ChangeName = SysMsg.GetPGMText( SysMsg.PGM_RCTPRINTER );
                    break;
                case GENERALSEPCHKPGM:
                    ChangeName = SysMsg.GetPGMText( SysMsg.PGM_SEPCHK );
                    break;
                case GENERALORDERPGM:
                    ChangeName = SysMsg.GetPGMText( SysMsg.PGM_ORDERSYSPGM );
                    break;
                case GENERALTIMERPGM:
                    ChangeName = SysMsg.GetPGMText( SysMsg.PGM_FINDRAWER );
                    break;
                case GENERALSCREENPGM:
                    ChangeName = SysMsg.GetPGMText( SysMsg.PGM_MAINDISPLAY );
                    break;
                case GENERALDRINKPGM:
                    ChangeName = SysMsg.GetPGMText( SysMsg.PGM_DRINKDISP_WMF );
                    break;
                case GENERALEFTPGM:
                    ChangeName = SysMsg.GetPGMText( SysMsg.PGM_EFT_FUNCTION );
                    break;
                case GENERALFLOORPGM:
                    ChangeName = SysMsg.GetPGMText( SysMsg.PGM_FLOORPLAN );
                    break;
                case GENERALREPORTER:
                    ChangeName = SysMsg.GetPGMText( SysMsg.PGM_REPORTER );
                    break;
                case GENERALCUSTDISP:
                    ChangeName = SysMsg.GetPGMText( SysMsg.PGM_EXT_CUSTDISPLAY );
                    break;
                case GENERALVMPPGM:
                    ChangeName = SysMsg.GetPGMText( SysMsg.PGM_VMP );
                    break;
                case GENERALTAXNUMBER:
                    ChangeName = SysMsg.GetPGMText( SysMsg.PGM_ECR_TAXNO );
                    break;
                case GENERALREPORT:
                    ChangeName = SysMsg.GetPGMText( SysMsg.PGM_REPORT );
                    break;
                case GENERALFINANCIAL:
                    ChangeName = SysMsg.GetPGMText( SysMsg.PGM_FINANCIAL_PRINT );
                    break;
                case GENERALCHANGE:
                    ChangeName = SysMsg.GetPGMText( SysMsg.PGM_CHANGE_TAKEOVER_VALUE );
                    break;
                case GENERALMNYDEC:
                    ChangeName = SysMsg.GetPGMText( SysMsg.PGM_REPORT );
                    break;
                case GENERALLOXBOXIP:
                    ChangeName = SysMsg.GetPGMText( SysMsg.PGM_FISCALBOX );
                    break;
                case GENERALA4PRINTERIP:
                    ChangeName = SysMsg.GetPGMText( SysMsg.PGM_A4PRINTER_ADRESS );
                    break;
                case GENERALLANTSE:
                    ChangeName = SysMsg.GetPGMText( SysMsg.PGM_USE_TSE );
                    break;
            }
            // Records that are equal per Compare produce no entry. IsPGMChange is threaded through
            // and replaced by each store call's return value.
            if ( NewPGM.Compare( OldPGM ) == false )
            {
                IsPGMChange = JMemFunc.StoreBCDChange( OldPGM, NewPGM, ChangeName, ChangeName, IsPGMChange, 22 );
            }
        }
        // The receipt prints whether or not the flag ended true.
        if ( IsPGMChange == true )
        {
            JMemFunc.ClosePGMJournalData( 22 );
        }
        JMemFunc.PrintPGMReceipt();
    }
}
