/*
 * Keeps the open-check store of a cash register in two content-provider tables: index rows with a
 * check's status, busy flag, clerk and totals, and detail rows with the posted lines, both found
 * by check number. Each write or delete against the primary URIs is repeated against the mirror
 * URIs whenever GeneralSysPGM reports mirroring on, and RestoreCheckTracking copies that mirror
 * back. A check is locked by setting busyflag to 1 (GetIndexByCheckNo, SetIndexBusy) and unlocked
 * by ReleaseIndexByCheckNo. While this device is check master, detail lines removed for editing
 * are parked in LostDetailDB until they are written back. GetAllSepCheckData locks a source check
 * and collects its target sub-checks, and PutAllSepCheckData writes those results back and
 * releases them.
 */
package de.gartemex.android.cashreg.library;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import de.gartemex.android.cashreg.NetCheckTrack.DoNetCheckTrack;
import de.gartemex.android.cashreg.NetCheckTrack.NetCheckTrack;
import de.gartemex.android.cashreg.NetCheckTrack.ResponceContainer;
import de.gartemex.android.cashreg.database.buffer.DetailDB;
import de.gartemex.android.cashreg.database.buffer.IndexDB;
import de.gartemex.android.cashreg.database.buffer.LostDetailDB;
import de.gartemex.android.cashreg.database.guide.ReportDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.system.ClerkDB;
import de.gartemex.android.cashreg.database.system.SysPGM;
import de.gartemex.android.cashreg.datamanagment.SDCardLib;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.pgm.ClerkDataPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/*===========================================================================*/
public class CheckTrack {

    /**
     * Primary provider tables. Every method here reads from and writes to them, selecting rows by
     * a LIKE pattern on check_no built from the number formatted to EIndexReg.CheckNoLen() digits.
     */
    final Uri INDEX_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.checktracking"), "index");
    final Uri DETAIL_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.checktracking"), "detail");

    /**
     * Mirror tables. Writers touch them only when IsCheckTrackMirroring() is true.
     * RestoreIndexData and RestoreDetailData read them back, and ClearCheckTrackDataBase leaves
     * them untouched.
     */
    final Uri SAVEINDEX_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.extchecktrack"), "index");
    final Uri SAVEDETAIL_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.extchecktrack"), "detail");

    /**
     * Converters shared by the instance. IndexData maps index rows between cursor and
     * ContentValues, and DetailRegData builds detail ContentValues. LostDtlDB holds the lines
     * GetDetailData removes while this device is check master.
     */
    IndexDB IndexData = new IndexDB();
    DetailDB DetailRegData = new DetailDB();
    LostDetailDB LostDtlDB = new LostDetailDB();


    /*---------------------------------------------------------------------------*/
    // alle zum check gehörenden detaildaten lesen, optional löschen und returnieren - osx_dtl_get
    public List<EDetailReg> GetDetailData( EBCD CheckNo, boolean DoDelData ) {

        // The pattern matches any row whose check_no contains the formatted number. The same
        // string is reused for the deletes below, so the rows read and the rows removed are
        // selected alike.
        String where = "check_no like '%" + CheckNo.toString( EIndexReg.CheckNoLen() ) + "%'"; // like ladder
        Cursor DataCursor = MainActivity.getMainContext().getContentResolver().query( DETAIL_URI, null, where, null, null);
        List<EDetailReg> Details = new ArrayList<EDetailReg>();

        // A null cursor returns an empty list and skips the delete step entirely, so nothing is
        // removed.
        if (DataCursor == null) {
            return ( Details );
        }

        if (DataCursor.moveToFirst()) {
            do {
                EDetailReg DtlData = new EDetailReg();
                // Rows are appended in the order the provider returns them, since no sort order is
                // requested.
                DtlData = new DetailDB().GetDetailFromCursor( DtlData, DataCursor );
                Details.add( DtlData );
            } while (DataCursor.moveToNext());
        }

        // Deletion runs only after every row has been copied into the list, so the caller holds
        // the removed lines. PutDetailData(List, EBCD) is the counterpart that stores them again
        // under the check number.
        if ( DoDelData ) {
            int count = MainActivity.getMainContext().getContentResolver().delete( DETAIL_URI, where, null );
            LogCat.LogTracking( "GetDetailData Delete = " + count );
            if ( GeneralSysPGM.getInstance().IsCheckTrackMirroring() ) {
                count = MainActivity.getMainContext().getContentResolver().delete( SAVEDETAIL_URI, where, null );
            }
            // As check master, the removed lines are also saved to LostDtlDB. GetIndexByCheckNo
            // reads them back when it finds the check still busy and SysPGM reports check self
            // master. Both PutDetailData overloads call ClearDetailData for the check.
            if ( DoNetCheckTrack.IamCheckMaster ) {
                LostDtlDB.SaveDetailData( Details );
            }
        }
        if ( DataCursor != null ) {
            if ( !DataCursor.isClosed() ) {
                DataCursor.close();
            }
        }
        return ( Details );
    }

    /*---------------------------------------------------------------------------*/
    // alle posten für einen bon zählen - anzahl detailreg pro key
    public int GetDetailCount( EBCD CheckNo ) {

        // Counts only rows whose value at column index 4 passes DTLTYPE.IsItemDtlType, so other
        // line types add nothing. A null cursor or no match gives 0.
        String where = "check_no like '%" + CheckNo.toString( EIndexReg.CheckNoLen() ) + "%'"; // like ladder
        Cursor DataCursor = MainActivity.getMainContext().getContentResolver().query( DETAIL_URI, null, where, null, null);
        int DtlCount = 0;

        if (DataCursor == null) {
            return( DtlCount );
        }

        if (DataCursor.moveToFirst()) {
            do {
                int DtlType = DataCursor.getInt( 4 );
                if ( DTLTYPE.IsItemDtlType( DtlType ) ) {
                    DtlCount++;
                }
            } while (DataCursor.moveToNext());
        }

        if ( DataCursor != null ) {
            if ( !DataCursor.isClosed() ) {
                DataCursor.close();
            }
        }
        return( DtlCount );
    }




    /*---------------------------------------------------------------------------*/
    // einen einzelnen detail reg satz schreiben
    public boolean PutDetailData( EDetailReg DetailData ) {
        // Stores a single line under the CheckNo it already carries, unlike the list overload,
        // which stamps the number. The mirror gets its own ContentValues built from the same
        // record.
        MainActivity.getMainContext().getContentResolver().insert( DETAIL_URI, DetailRegData.CreateContentDetailData ( DetailData ) );
        if ( GeneralSysPGM.getInstance().IsCheckTrackMirroring() ) {
            MainActivity.getMainContext().getContentResolver().insert( SAVEDETAIL_URI, DetailRegData.CreateContentDetailData( DetailData ) );
        }
        // As check master, storing a line for this check calls ClearDetailData with its number,
        // the buffer GetDetailData filled when the lines were taken out.
        if ( DoNetCheckTrack.IamCheckMaster ) {
            LostDtlDB.ClearDetailData( DetailData.CheckNo );
        }
        return true;
    }

    /*---------------------------------------------------------------------------*/
    // eine liste von detail regsätzen unter der checknummer schreiben
    public boolean PutDetailData( List<EDetailReg> Detail, EBCD CheckNo ) {

        // The caller's list is replaced by the result of ConsolidateDisplay before anything is
        // stamped. The array is therefore sized for the consolidated list, and the caller's
        // original entries are not what gets stored.
        Detail = PrintLibrary.getInstance().ConsolidateDisplay( Detail );
        ContentValues[] ContentData = new ContentValues[Detail.size()];
        int i = 0;

        LogCat.LogTracking( "PutDetailData " + Detail.size() + " " + CheckNo );

        for (EDetailReg DetailData : Detail) {
            // Each line is re-filed under CheckNo whatever number it carried, so lines gathered
            // from another check, as in the sub-check split, land on the target check. Note that
            // this mutates the line objects.
            DetailData.CheckNo.SetEBCD( CheckNo );

            // The discount, house-bon and refund tests are independent, so a line can have several
            // status bits converted to their calc forms before storage.
            if ( DetailData.Status.IsDiscountSTS() ) {
                DetailData.Status.SetCalcDiscSTS();
            }

            if ( DetailData.Status.IsHouseBonSTS() ) {
                DetailData.Status.SetCalcHouseSTS();
            }

            if ( DetailData.Status.IsRefundSTS() ) {
                DetailData.Status.SetRFCalcSTS();
            }

            // i indexes the array in list order, so the array and the consolidated list stay
            // position-aligned.
            ContentData[i++] = DetailRegData.CreateContentDetailData( DetailData );
        }

        // One bulkInsert stores the whole check. The same array is then reused for the mirror. An
        // empty list produces a zero-length insert.
        MainActivity.getMainContext().getContentResolver().bulkInsert(DETAIL_URI, ContentData );
        if ( GeneralSysPGM.getInstance().IsCheckTrackMirroring() ) {
            MainActivity.getMainContext().getContentResolver().bulkInsert( SAVEDETAIL_URI, ContentData );
        }
        if ( DoNetCheckTrack.IamCheckMaster ) {
            LostDtlDB.ClearDetailData( CheckNo );
        }
        return true;
    }

    /*---------------------------------------------------------------------------*/
    // delete a detail range of a check
    public long DeleteDetailData( EBCD CheckNo ) {

        // The returned count covers the primary detail table only. The mirror delete's result is
        // ignored.
        long count = 0;
        String where = "check_no like '%" + CheckNo.toString( EIndexReg.CheckNoLen() ) + "%'";
        count = MainActivity.getMainContext().getContentResolver().delete( DETAIL_URI, where, null );
        if ( GeneralSysPGM.getInstance().IsCheckTrackMirroring() ) {
            MainActivity.getMainContext().getContentResolver().delete( SAVEDETAIL_URI, where, null );
        }
        LogCat.LogTracking( "DeleteDetailData = " + count );
        return count;
    }

    /*---------------------------------------------------------------------------*/
    synchronized public boolean IsIndexSame( EBCD CheckNo, int CheckID ) {

        // Returns true only when the first matching index row is busy (column 41 above 0) and its
        // column 1 equals CheckID, that is, the check is still locked under the expected id. The
        // method is synchronized on this instance together with GetIndexByCheckNo.
        String where = "check_no like '%" + CheckNo.toString( EIndexReg.CheckNoLen() ) + "%'";
        int BUSYFLAG = 0;
        int ID = 0;

        Cursor DataCursor = MainActivity.getMainContext().getContentResolver().query( INDEX_URI, null, where, null, null);

        if (DataCursor.moveToFirst()) {
            // These locals feed only the debug line. The test below reads the same columns again.
            BUSYFLAG = DataCursor.getInt( 41 ); // spalte busyflag
            ID = DataCursor.getInt( 1 ); // spalte check id
            LogCat.LogDebug( "IsIndexSame " + BUSYFLAG + " " + CheckID + " == " + ID );

            if ( DataCursor.getInt( 41 ) > 0 ) {
                if ( DataCursor.getInt( 1 ) == CheckID ) {
                    return true;
                }
            }
        }
        return false;
    }


    /*---------------------------------------------------------------------------*/
    // einen satz osx_index_get - ptr eingeben
    synchronized public EIndexReg GetIndexByCheckNo( EBCD CheckNo, EBCD ClerkNo, EIndexReg Index ) {

        // Reads a check and locks it. A free row is marked busy by _id, and a missing row is
        // inserted already busy. A busy row is returned with BusyFlag 1 and either an error or,
        // with takeover rights, recovered lost lines. Callers must check ErrorNo afterwards, as
        // GetAllSepCheckData does.
        String where = "check_no like '%" + CheckNo.toString( EIndexReg.CheckNoLen() ) + "%'"; // like ladder
        long IndexDBPtr = 0;
        Cursor DataCursor = MainActivity.getMainContext().getContentResolver().query( INDEX_URI, null, where, null, null);

        // A null cursor is handled like a missing row: Index is initialised for this check and
        // clerk and inserted as busy.
        if ( DataCursor == null ) {
            Index.Init( CheckNo, ClerkNo );
            SetIndexBusy( Index ); // einfach setzen
            return ( Index );
        }

        if ( DataCursor.moveToFirst() ) {
            // Column 0 holds the row _id. SetIndexBusy(long) uses it to lock exactly this row.
            IndexDBPtr = DataCursor.getInt( 0 ); // ptr ist jetzt die id
            Index = IndexData.GetIndexFromCursor( Index, DataCursor );
            int Busy_Flag = 41; // spalte busyflag

            LogCat.LogTracking( "##GetIndex " + DataCursor.getInt( 41 ) + " " + Index.CheckSTS + " " + Index.CheckNo.toString( 6 ) );
            if ( DataCursor.getInt( Busy_Flag ) > 0 ) {
                LogCat.LogTracking( "###GetIndex " + Busy_Flag + " " + Index.CheckSTS + " " + Index.CheckNo.toString( 6 ) );
                Index.BusyFlag = 1;

                // A negative number is governed by the clerk self-master setting and any other
                // number by the check self-master setting. The error is set both globally and in
                // Index.ErrorFlag. The else branch runs only when the setting for that sign allows
                // reopening a busy record.
                if ( CheckNo.IsMinus() && !new SysPGM().IsClerkSelfMaster() ) {
                    ErrorNo.getInstance().SetError( ErrorNo.ERR_CLERKSINGLEBUSY );
                    Index.ErrorFlag = ErrorNo.ERR_CLERKSINGLEBUSY;
                } else if ( !CheckNo.IsMinus() && !new SysPGM().IsCheckSelfMaster() ) {
                    ErrorNo.getInstance().SetError( ErrorNo.ERR_CHECKSINGLEBUSY );
                    Index.ErrorFlag = ErrorNo.ERR_CHECKSINGLEBUSY;
                } else {
                    // den detaildb neuen puffer suchen und verwerten

                    if ( new SysPGM().IsCheckSelfMaster() ) {
                        List<EDetailReg> LostDetails = new LostDetailDB().GetLostDetails( CheckNo );
                        if ( LostDetails.size() > 0 ) {
                            CurrentReg.getInstance().PutDetailList( CheckNo, LostDetails );
                        }
                    }
                }

            } else { // sperren
                // PutIndexByCheckNo updates or inserts the row, and the fresh query returns its
                // assigned _id. DataCursor now points at the new cursor, which is the one closed
                // at the end.
                if ( IndexDBPtr == 0 ) {
                    // es existiert der invalide record => es gab einen broadcast, schreibe die daten in die db
                    PutIndexByCheckNo( CheckNo, Index );
                    DataCursor = MainActivity.getMainContext().getContentResolver().query( INDEX_URI, null, where, null, null );
                    DataCursor.moveToFirst();
                    IndexDBPtr = DataCursor.getInt( 0 ); // ptr ist jetzt die id
                }
                // Only the busyflag column of the stored row changes. The fields loaded into Index
                // stay as read.
                SetIndexBusy( IndexDBPtr );
            }

        } else {
            // neuer satz
            Index.Init( CheckNo, ClerkNo );
            // SetIndexBusy(EIndexReg) inserts a new row rather than updating, because no matching
            // row was found.
            SetIndexBusy( Index );
        }

        if ( DataCursor != null ) {
            if ( !DataCursor.isClosed() ) {
                DataCursor.close();
            }
        }

        return ( Index );
    }

    /*---------------------------------------------------------------------------*/
    public EIndexReg GetGuestIndexByCheckNo( EBCD CheckNo, EBCD CLerkNo, EIndexReg Index ) {

        // Same lookup as GetIndexByCheckNo but read-only: no busy check, no ErrorNo, and no lock.
        // Only the first matching row feeds the result.
        String where = "check_no like '%" + CheckNo.toString( EIndexReg.CheckNoLen() ) + "%'"; // like ladder
        long IndexDBPtr = 0;
        Cursor DataCursor = MainActivity.getMainContext().getContentResolver().query( INDEX_URI, null, where, null, null);

        if ( DataCursor.moveToFirst() ) {
            IndexDBPtr = DataCursor.getInt( 0 ); // ptr ist jetzt die id
            Index = IndexData.GetIndexFromCursor( Index, DataCursor );

            LogCat.LogTracking( "GetGuestIndex " + DataCursor.getInt( 41 ) );
            // A row whose _id reads as 0 is written back through PutIndexByCheckNo and queried
            // again, so the returned Index refers to a stored record.
            if ( IndexDBPtr == 0 ) {
                // es existiert der invalide record => es gab einen broadcast, schreibe die daten in die db
                PutIndexByCheckNo( CheckNo, Index );
                DataCursor = MainActivity.getMainContext().getContentResolver().query( INDEX_URI, null, where, null, null );
                DataCursor.moveToFirst();
                IndexDBPtr = DataCursor.getInt( 0 ); // ptr ist jetzt die id
            }

            // Remaining matching rows are read into a local record. The returned Index still comes
            // from the first row.
            while ( DataCursor.moveToNext() ) {
                EIndexReg MyIndex = new EIndexReg();
                MyIndex = IndexData.GetIndexFromCursor( MyIndex, DataCursor );
            }
        } else {
            // neuer satz
            Index.Init( CheckNo, CLerkNo );
        }

        if ( DataCursor != null ) {
            if ( !DataCursor.isClosed() ) {
                DataCursor.close();
            }
        }

        return( Index );
    }

    /*---------------------------------------------------------------------------*/
    // den index satz wieder schreiben
    public boolean PutIndexByCheckNo( EBCD CheckNo, EIndexReg Index ) {

        int count = 0;
        boolean Success = true;

        String where = "check_no like '%" + CheckNo.toString( EIndexReg.CheckNoLen() ) + "%'";

        // Update comes first, and an insert happens only when no row matched (count 0 or less).
        // The primary and mirror decide independently, so the mirror may receive an insert while
        // the primary was updated. The logged count is the primary's.
        if ( ( count = MainActivity.getMainContext().getContentResolver().update( INDEX_URI, IndexData.CreateContentIndexData( Index ), where, null ) ) <= 0 ) {
            MainActivity.getMainContext().getContentResolver().insert( INDEX_URI, IndexData.CreateContentIndexData( Index ) );
        }
        LogCat.LogInfo( "PutIndexByCheckNo " + count );

        if ( GeneralSysPGM.getInstance().IsCheckTrackMirroring() ) {
            if ( ( count = MainActivity.getMainContext().getContentResolver().update( SAVEINDEX_URI, IndexData.CreateContentIndexData( Index ), where, null ) ) <= 0 ) {
                MainActivity.getMainContext().getContentResolver().insert( SAVEINDEX_URI, IndexData.CreateContentIndexData( Index ) );
            }
        }

        // Success is never changed, so the method returns true in every path.
        return Success;
    }

    /*---------------------------------------------------------------------------*/
    // den check releasen
    public long ReleaseIndexByCheckNo( EBCD CheckNo ) {

        ContentValues ContentData = new ContentValues();
        String where = "check_no like '%" + CheckNo.toString( EIndexReg.CheckNoLen() ) + "%'"; // like ladder

        long UpdateCT = 0;
        int count = 0;

        // Only busyflag is written, so status, totals and clerk in the row keep their values.
        ContentData.put( "busyflag", 0 );

        // Up to three attempts while the primary update touches no row, with 100 ms sleeps after
        // each miss. For a check with no index row, that is three updates and three sleeps, about
        // 300 ms, then 0 is returned. The mirror update repeats on each attempt.
        while ( UpdateCT == 0 && count < 3 ) { // höchstens drei versuche
            UpdateCT = MainActivity.getMainContext().getContentResolver().update( INDEX_URI, ContentData, where, null );
            if ( GeneralSysPGM.getInstance().IsCheckTrackMirroring() ) {
                MainActivity.getMainContext().getContentResolver().update( SAVEINDEX_URI, ContentData, where, null );
            }

            if ( UpdateCT <= 0 ) {
                count++;
                try {
                    LogCat.LogError( "ReleaseIndexByCheckNo ");
                    // An interrupted sleep is printed and the loop continues, so the attempt count
                    // is unaffected.
                    Thread.sleep(100);
                } catch ( Exception e ) {
                    e.printStackTrace();
                }
            }
        }

        LogCat.LogTracking( "##  ReleaseIndexByCheckNo " + CheckNo.toFormatedString( 6 ) + " " + UpdateCT );
        return ( UpdateCT );
    }

    /*---------------------------------------------------------------------------*/
    // index und details des checks löschen
    public long PurgeIndexByCheckNo( EBCD CheckNo ) {

        long count = 0;
        String where = "check_no like '%" + CheckNo.toString( EIndexReg.CheckNoLen() ) + "%'"; // like ladder
        // The index delete count is kept as the return value. The detail delete count below only
        // reaches the log.
        count = MainActivity.getMainContext().getContentResolver().delete( INDEX_URI, where, null );
        int IndexCount = (int)count;
        // jede existierende detailzeile dieses checks löschen
        count = MainActivity.getMainContext().getContentResolver().delete( DETAIL_URI, where, null );
        LogCat.LogTracking( "PurgeIndexByCheckNo = " + count + " " + IndexCount );
        if ( GeneralSysPGM.getInstance().IsCheckTrackMirroring() ) {
            MainActivity.getMainContext().getContentResolver().delete( SAVEINDEX_URI, where, null );
            MainActivity.getMainContext().getContentResolver().delete( SAVEDETAIL_URI, where, null );
        }
        return ( IndexCount );
    }


    /*---------------------------------------------------------------------------*/
    // ist dieser bon in der liste der offenen bons
    public boolean IsCheckNoExist( EBCD CheckNo ) {
        // Delegates unchanged. The lookup is the same for check and clerk numbers, since both are
        // matched against check_no.
        return( IsClerkNoExist( CheckNo ) );
    }

    public boolean IsClerkNoExist( EBCD ClerkNo ) {

        // A match counts as existing when its first row is open (CheckSTS 1) or busy. A free row
        // with another status counts as absent, as does a null cursor.
        String where = "check_no like '%" + ClerkNo.toString( EIndexReg.CheckNoLen() ) + "%'"; // like ladder
        boolean IsExist = false;
        Cursor DataCursor = MainActivity.getMainContext().getContentResolver().query( INDEX_URI, null, where, null, null);

        if ( DataCursor == null ) {
            return ( IsExist );
        }

        if ( DataCursor.moveToFirst() ) {
            EIndexReg Index = new EIndexReg();
            IndexData.GetIndexFromCursor( Index, DataCursor );

            if ( ( Index.CheckSTS ==  1 ) || ( Index.BusyFlag != 0 ) ) {
                IsExist = true; // kassierer ist noch besetzt
            }
        }
        if ( DataCursor != null ) {
            if ( !DataCursor.isClosed() ) {
                DataCursor.close();
            }
        }
        return( IsExist );
    }

    /*---------------------------------------------------------------------------*/
    // ist dieser bon aktuell in bearbeitung
    public boolean IsCheckNoBusy( EBCD CheckNo ) {

        // Only the busy flag of the first matching row decides. Status and clerk are ignored,
        // unlike in IsMyCheckNoBusy.
        String where = "check_no like '%" + CheckNo.toString( EIndexReg.CheckNoLen() ) + "%'"; // like ladder
        boolean IsBusy = false;
        Cursor DataCursor = MainActivity.getMainContext().getContentResolver().query( INDEX_URI, null, where, null, null );

        if ( DataCursor == null ) {
            return ( IsBusy );
        }

        if ( DataCursor.moveToFirst() ) {
            if ( DataCursor.getInt( 41 ) > 0 ) { // spalte busyflag
                IsBusy = true;
            }
            LogCat.LogTracking( "IsCheckNoBusy " + IsBusy );
        }
        if ( DataCursor != null ) {
            if ( !DataCursor.isClosed() ) {
                DataCursor.close();
            }
        }
        return ( IsBusy );
    }

    /*---------------------------------------------------------------------------*/
    public EBCD GetCurrentClerk( EBCD CheckNo ) {

        // With a null cursor or no match, a default-constructed EBCD is returned rather than null.
        String where = "check_no like '%" + CheckNo.toString( EIndexReg.CheckNoLen() ) + "%'"; // like ladder
        Cursor DataCursor = MainActivity.getMainContext().getContentResolver().query( INDEX_URI, null, where, null, null );
        EBCD CurrentClerk = new EBCD();

        if ( DataCursor == null ) {
            return CurrentClerk;
        }

        if ( DataCursor.moveToFirst() ) {
            EIndexReg Index = new EIndexReg();
            IndexData.GetIndexFromCursor( Index, DataCursor );
            CurrentClerk.SetEBCD( Index.CurrentClerkNo );
        }

        if ( DataCursor != null ) {
            if ( !DataCursor.isClosed() ) {
                DataCursor.close();
            }
        }

        return ( CurrentClerk );
    }


    /*---------------------------------------------------------------------------*/
    public boolean IsMyCheckNoBusy( EBCD CheckNo, EBCD ClerkNo, ClerkDataPGM PGMData ) {

        // Three rules apply in order. A set busy flag means busy. A free check owned by another
        // clerk, read from the blob at column 12, is busy unless PGMData grants manager or
        // open-other rights. Status 2 at column 5 then overrides both to free. For example, a free
        // check of clerk A asked for by clerk B without rights gives true, and the same row with
        // status 2 gives false.
        String where = "check_no like '%" + CheckNo.toString( EIndexReg.CheckNoLen() ) + "%'"; // like ladder
        boolean IsBusy = false;
        Cursor DataCursor = MainActivity.getMainContext().getContentResolver().query( INDEX_URI, null, where, null, null );

        if ( DataCursor == null ) {
            return ( IsBusy );
        }

        if ( DataCursor.moveToFirst() ) {

            if ( DataCursor.getInt( 41 ) > 0 ) { // spalte busyflag
                IsBusy = true;
            }

            if ( !IsBusy && !PGMData.IsClerkManager() && !PGMData.IsCanOpenOtherCheck() ) { // manager oder berechtigte dürfen auf jeden offenen bon zugreifen
                EBCD CurrentClerkNo = new EBCD();
                CurrentClerkNo.fromFormatedString( DataCursor.getBlob( 12 ) ); // spalte aktueller kassierer
                if ( !ClerkNo.IsSame( CurrentClerkNo ) ) {
                    IsBusy = true;
                }
            }

            if ( DataCursor.getInt( 5 ) == 2 ) { // spalte checksts
                IsBusy = false;
            }

            LogCat.LogTracking( "IsCheckNoBusy " + IsBusy );
        }
        if ( DataCursor != null ) {
            if ( !DataCursor.isClosed() ) {
                DataCursor.close();
            }
        }
        return ( IsBusy );
    }

    /*---------------------------------------------------------------------------*/
    // setzen des flags nur nach id
    public long SetIndexBusy( long IndexDBPtr ) { // ptr, die id

        ContentValues ContentData = new ContentValues();
        // Selecting by _id locks only this row, whereas the check_no LIKE pattern can match
        // several. The mirror is updated by the same _id, and if nothing matches there a row
        // holding only busyflag is inserted. The primary update count is returned.
        String where = "_id = " + IndexDBPtr;

        ContentData.put( "busyflag", 1 );
        long UpdateCt = MainActivity.getMainContext().getContentResolver().update( INDEX_URI, ContentData, where, null );
        if ( GeneralSysPGM.getInstance().IsCheckTrackMirroring() ) {
            if ( MainActivity.getMainContext().getContentResolver().update( SAVEINDEX_URI, ContentData, where, null ) <= 0 ) {
                MainActivity.getMainContext().getContentResolver().insert( SAVEINDEX_URI, ContentData );
            }
        }

        return UpdateCt;
    }


    /*---------------------------------------------------------------------------*/
    public boolean SetIndexBusy( EIndexReg EIndex ) {
        // den index beim master setzen
        ContentValues ContentData = new ContentValues();
        // The busy flag is forced to 1 after the values are built, so a record read as free is
        // still stored locked. Because this is an insert, callers use it where no row exists or
        // after PurgeIndexByCheckNo. It returns true in every path.
        ContentData = IndexData.CreateContentIndexData( EIndex );
        ContentData.put( "busyflag", 1 );
        MainActivity.getMainContext().getContentResolver().insert(INDEX_URI, ContentData);
        if ( GeneralSysPGM.getInstance().IsCheckTrackMirroring() ) {
            MainActivity.getMainContext().getContentResolver().insert( SAVEINDEX_URI, ContentData );
        }
        LogCat.LogTracking( "SetIndexBusy " + EIndex.CheckNo );

        return true;
    }


    /*---------------------------------------------------------------------------*/
    // get all open checks osx_index_get
    public List<EIndexReg> GetOpenChecks() {

        // Open checks (status 1) are listed in check_no order. Busy rows of any status are
        // appended at the end, so an open check that is also busy appears twice in the result.
        String where = "checksts =? ";
        String[] whereArgs = { String.valueOf( 1 ) };
        List<EIndexReg> AllOpenChecks = new ArrayList<>();
        int LastID = 0;

        Cursor DataCursor = MainActivity.getMainContext().getContentResolver().query( INDEX_URI, null, where, whereArgs, "check_no asc");
        if ( DataCursor == null ) {
            return ( AllOpenChecks );
        }

        if ( DataCursor.moveToFirst() ) {
            do {

                EIndexReg Index = new EIndexReg();
                Index = IndexData.GetIndexFromCursor( Index, DataCursor );

                // Only neighbouring rows are collapsed: ids 5, 5, 7 yield 5 and 7. Because LastID
                // starts at 0, a leading row with CheckID 0, or one that follows another 0, is
                // skipped.
                if ( LastID != Index.CheckID ) { // gleiche check id nur einmal
                    AllOpenChecks.add( Index );
                }
                LastID = Index.CheckID;
            } while (DataCursor.moveToNext());
        }

        if ( DataCursor != null ) {
            if ( !DataCursor.isClosed() ) {
                DataCursor.close();
            }
        }
        AllOpenChecks.addAll( GetALlBusyChecks() );

        return AllOpenChecks;
    }

    /*---------------------------------------------------------------------------*/
    // get all open checks osx_index_get
    public List<EIndexReg> GetNetOpenChecks() {

        // Like GetOpenChecks but without the CheckID collapse. Rows for which IsClerkInterrupt()
        // is true are left out, and busy rows are still appended.
        String where = "checksts =? ";
        String[] whereArgs = { String.valueOf( 1 ) };
        List<EIndexReg> AllOpenChecks = new ArrayList<>();

        Cursor DataCursor = MainActivity.getMainContext().getContentResolver().query( INDEX_URI, null, where, whereArgs, "check_no asc");
        if ( DataCursor == null ) {
            return ( AllOpenChecks );
        }

        if ( DataCursor.moveToFirst() ) {
            do {

                EIndexReg Index = new EIndexReg();
                Index = IndexData.GetIndexFromCursor( Index, DataCursor );
                if ( !Index.IsClerkInterrupt() ) {
                    AllOpenChecks.add( IndexData.GetIndexFromCursor( Index, DataCursor ) );
                }

            } while (DataCursor.moveToNext());
        }

        if ( DataCursor != null ) {
            if ( !DataCursor.isClosed() ) {
                DataCursor.close();
            }
        }
        AllOpenChecks.addAll( GetALlBusyChecks() );

        return AllOpenChecks;
    }

    /*---------------------------------------------------------------------------*/
    // alle offenen, freien checks eines kassierers
    public List<EIndexReg> GetClerkOpenChecks( EBCD ClerkNo ) {

        // cur_clerk is compared for equality with the clerk number formatted to 8 digits, not by
        // LIKE. The loop then keeps only non-negative numbers that are open and free.
        String where = "cur_clerk =? ";
        String[] whereArgs = { ClerkNo.toString( 8 ) };
        List<EIndexReg> AllOpenChecks = new ArrayList<>();

        Cursor DataCursor = MainActivity.getMainContext().getContentResolver().query( INDEX_URI, null, where, whereArgs, "check_no asc");
        if ( DataCursor == null ) {
            return ( AllOpenChecks ); // nichts zu tun
        }

        if ( DataCursor.moveToFirst() ) {
            do {

                EIndexReg Index = new EIndexReg();
                Index = IndexData.GetIndexFromCursor( Index, DataCursor );

                if ( ( !Index.CheckNo.IsMinus() ) && ( Index.CheckSTS == 1 ) && ( Index.BusyFlag == 0 ) ) {
                    AllOpenChecks.add( Index );
                }
            } while (DataCursor.moveToNext());
        }

        if ( DataCursor != null ) {
            if ( !DataCursor.isClosed() ) {
                DataCursor.close();
            }
        }

        return AllOpenChecks;
    }

    /*---------------------------------------------------------------------------*/
    // alle belegten checks ins journal schreiben und löschen - osx_reset_checks
    public int ClearOpenChecks() {

        // Writes one journal memo per index row with status 0 or above, then wipes the index
        // table, every detail line and the lost buffer. It returns the number of index rows
        // deleted.
        List<EIndexReg> AllUsedChecks = GetAllUsedChecks();
        EDetailReg DetailData = new EDetailReg();

        ReportDB ReportDB = new ReportDB();
        DetailData.FunctionCode = 410;
        DetailData.RndCode = "1";
        DetailData.DtlType = DTLTYPE.CLOSECHECK_TYPE;
        // One close-check detail record is reused. Each pass overwrites its Amount and PGM before
        // SaveSingleJMemoData is called for that check.
        DetailData.ItemName = ReportDB.GetReportName( 25 ).trim();

        for ( EIndexReg UsedCheck : AllUsedChecks ) {
            // The sequence number comes from a fresh SysPGM on each pass, so every memo carries
            // the value current when it is saved.
            UsedCheck.SeqNo.SetEBCD( new SysPGM().GetSeqNo() ); // sequenznummer übernehmen
            DetailData.Amount.SetEBCD( UsedCheck.TLAmount ); // summe eintragen
            // checknummer des bons eintragen
            DetailData.PGM.SetEBCD( UsedCheck.CheckNo );
            JMemo.getInstance().SaveSingleJMemoData( UsedCheck, DetailData ); // jeden einzeln in den puffer speichern
        }

        // A null selection deletes every index row, whether open, busy or closed.
        int DelItems = MainActivity.getMainContext().getContentResolver().delete( INDEX_URI, null, null );
        if ( GeneralSysPGM.getInstance().IsCheckTrackMirroring() ) {
            MainActivity.getMainContext().getContentResolver().delete( SAVEINDEX_URI, null, null );
        }

        ClearAllDetails();
        return ( DelItems );
    }

    /*---------------------------------------------------------------------------*/
    // checks mit status 2 oder 0 samt details löschen
    public void ClearUsedChecks() {

        // Status 2 and status 0 rows are removed together with their details, in primary and
        // mirror. Each deletion uses the LIKE pattern built from that row's own check number.
        String where = "checksts =? OR checksts =?";
        String[] whereArgs = { String.valueOf( 2 ), String.valueOf( 0 ) };
        Cursor DataCursor = MainActivity.getMainContext().getContentResolver().query( INDEX_URI, null, where, whereArgs, "check_no asc");
        if ( DataCursor == null ) {
            return;
        }

        if ( DataCursor.moveToFirst() ) {
            do {
                EIndexReg Index = new EIndexReg();
                Index = IndexData.GetIndexFromCursor( Index, DataCursor );
                String option = "check_no like '%" + Index.CheckNo.toString( EIndexReg.CheckNoLen() ) + "%'";
                MainActivity.getMainContext().getContentResolver().delete( INDEX_URI, option, null );
                MainActivity.getMainContext().getContentResolver().delete( DETAIL_URI, option, null );
                if ( GeneralSysPGM.getInstance().IsCheckTrackMirroring() ) {
                    MainActivity.getMainContext().getContentResolver().delete( SAVEINDEX_URI, option, null );
                    MainActivity.getMainContext().getContentResolver().delete( SAVEDETAIL_URI, option, null );
                }
            } while (DataCursor.moveToNext());
        }

        if ( DataCursor != null ) {
            if ( !DataCursor.isClosed() ) {
                DataCursor.close();
            }
        }
    }

    /*---------------------------------------------------------------------------*/
    private void ClearAllDetails() {
        // Wipes every detail line in primary and mirror and empties LostDtlDB. ClearOpenChecks
        // calls it after the index table is cleared.
        MainActivity.getMainContext().getContentResolver().delete( DETAIL_URI, null, null );
        if ( GeneralSysPGM.getInstance().IsCheckTrackMirroring() ) {
            MainActivity.getMainContext().getContentResolver().delete( SAVEDETAIL_URI, null, null );
        }
        LostDtlDB.ClearDataBase();
    }

    /*---------------------------------------------------------------------------*/
    // alle belegten checks
    public List<EIndexReg> GetAllUsedChecks() {

        // Status 0 or above selects every row carrying a non-negative status, busy or not, in
        // check_no order.
        String where = "checksts >=? ";
        String[] whereArgs = { String.valueOf( 0 ) };
        List<EIndexReg> AllOpenChecks = new ArrayList<>();

        Cursor DataCursor = MainActivity.getMainContext().getContentResolver().query( INDEX_URI, null, where, whereArgs, "check_no asc");
        if ( DataCursor == null ) {
            return ( AllOpenChecks );
        }

        if ( DataCursor.moveToFirst() ) {
            do {
                EIndexReg Index = new EIndexReg();
                AllOpenChecks.add( IndexData.GetIndexFromCursor( Index, DataCursor ) );

            } while (DataCursor.moveToNext());
        }
        if ( DataCursor != null ) {
            if ( !DataCursor.isClosed() ) {
                DataCursor.close();
            }
        }

        return AllOpenChecks;
    }

    /*---------------------------------------------------------------------------*/
    // alle gesperrten checks
    public List<EIndexReg> GetALlBusyChecks() {

        // Matches busyflag equal to 1, the value both SetIndexBusy overloads write.
        // ReleaseIndexByCheckNo sets 0, which removes a row from this list.
        String where = "busyflag =? ";
        String[] whereArgs = { String.valueOf( 1 ) };
        List<EIndexReg> AllOpenChecks = new ArrayList<>();

        Cursor DataCursor = MainActivity.getMainContext().getContentResolver().query( INDEX_URI, null, where, whereArgs, "check_no asc");
        if ( DataCursor == null ) {
            return ( AllOpenChecks );
        }

        if ( DataCursor.moveToFirst() ) {
            do {

                EIndexReg Index = new EIndexReg();
                AllOpenChecks.add( IndexData.GetIndexFromCursor( Index, DataCursor ) );

            } while (DataCursor.moveToNext());
        }

        if ( DataCursor != null ) {
            if ( !DataCursor.isClosed() ) {
                DataCursor.close();
            }
        }

        return AllOpenChecks;
    }


    /*---------------------------------------------------------------------------*/
    public void ClearCheckTrackDataBase() {
        // Only the primary tables are cleared. The mirror and LostDtlDB keep their contents, which
        // is what RestoreCheckTracking later reads back.
        MainActivity.getMainContext().getContentResolver().delete( INDEX_URI, null, null );
        MainActivity.getMainContext().getContentResolver().delete( DETAIL_URI, null, null );
    }

    /*---------------------------------------------------------------------------*/
    // check tracking aus der gespiegelten datenbank wiederherstellen
    public int RestoreCheckTracking() {

        // Each guard returns early with its own code, and only after all of them pass does the
        // restore run and return 0. The guards require mirroring on, a network licence, no open
        // checks reported by NetCheckTrack, and both the backup folder and its database file on
        // the external SD card.
        if ( !GeneralSysPGM.getInstance().IsCheckTrackMirroring() ) {
            return ( 512 );
        }

        if ( !MainActivity.HasNetworkLicence ) {
            return ( 511 );
        }

        NetCheckTrack Checktrack = new NetCheckTrack();
        if ( !Checktrack.GetOpenChecks().isEmpty() ) {
            return ( 161 ); // es gibt noch offene checks
        }

        SDCardLib sdCardLib = new SDCardLib();
        String SDCardPath = sdCardLib.GetExternalSDCardPath();
        // The backup folder is built from the external SD card path, fixed folder names and the
        // device model, so a backup is found only on a device reporting the same model string.
        File LogDirectory = new File( SDCardPath + "//KlarCash//" + Build.MODEL.trim() + "//CheckTrack" );
        if ( !LogDirectory.exists() ) {
            return ( 512 ); // kein backup vorhanden
        }

        File LogFile = new File( LogDirectory, "ExtCheckTrack.DB" );
        if ( !LogFile.exists() ) {
            return ( 512 ); // kein backup vorhanden
        }

        // Details are restored only when the index restore inserted at least one row. Otherwise
        // the primary detail table keeps its current lines.
        if ( RestoreIndexData() > 0 ) {
            RestoreDetailData();
        }

        return 0;
    }

    /*---------------------------------------------------------------------------*/
    private int RestoreIndexData() {

        // The mirror is queried before the primary index is wiped. If that cursor is null, the
        // primary index stays empty and 0 is returned.
        Cursor DataCursor = MainActivity.getMainContext().getContentResolver().query( SAVEINDEX_URI, null, null, null, null);
        List<EIndexReg> AllChecks = new ArrayList<>();
        int UpdateCt = 0;

        MainActivity.getMainContext().getContentResolver().delete( INDEX_URI, null, null );

        if ( DataCursor != null ) {
            if ( DataCursor.moveToFirst() ) {
                do {

                    EIndexReg Index = new EIndexReg();
                    AllChecks.add( IndexData.GetIndexFromCursor( Index, DataCursor ) ); // indexreg records sammeln

                } while (DataCursor.moveToNext());
            }

            // Rows are rebuilt through CreateContentIndexData and inserted in one bulk call. An
            // empty mirror yields a zero-length insert and 0.
            ContentValues[] InsertData = new ContentValues[AllChecks.size()];
            for ( int i = 0; i < AllChecks.size(); i++ ) {
                InsertData[i] = IndexData.CreateContentIndexData( AllChecks.get( i ) );
            }

            UpdateCt = MainActivity.getMainContext().getContentResolver().bulkInsert( INDEX_URI, InsertData );

            if ( DataCursor != null ) {
                if ( !DataCursor.isClosed() ) {
                    DataCursor.close();
                }
            }
        }

        LogCat.LogDebug( "RestoreIndexData " + UpdateCt );
        // The restore message box is shown whatever the count, including after a null mirror
        // cursor.
        Guidance.getInstance().CreateGuidanceMSGBox(Guidance.REC_CHECK_RESTORE, MainActivity.getMainContext(), MainActivity.getMainLayout() );
        return ( UpdateCt );
    }

    /*---------------------------------------------------------------------------*/
    private int RestoreDetailData() {

        List<EDetailReg> Details = new ArrayList<>();
        int UpdateCt = 0;
        DetailDB DtlDB = new DetailDB();
        // Same steps as RestoreIndexData for detail lines: the mirror is queried, the primary
        // detail table is wiped, then the mirror rows are inserted in one bulk call.
        Cursor DataCursor = MainActivity.getMainContext().getContentResolver().query( SAVEDETAIL_URI, null, null, null, null );

        MainActivity.getMainContext().getContentResolver().delete( DETAIL_URI, null, null );

        if ( DataCursor != null ) {
            if ( DataCursor.moveToFirst() ) {
                do {
                    EDetailReg DtlData = new EDetailReg();
                    DtlData = DtlDB.GetDetailFromCursor( DtlData, DataCursor );
                    Details.add( DtlData );
                } while ( DataCursor.moveToNext() );
            }

            ContentValues[] InsertData = new ContentValues[Details.size()];
            for ( int i = 0; i < Details.size(); i++ ) {
                InsertData[i] = DtlDB.CreateContentDetailData( Details.get( i ) );
            }

            UpdateCt = MainActivity.getMainContext().getContentResolver().bulkInsert( DETAIL_URI, InsertData );

            if ( DataCursor != null ) {
                if ( !DataCursor.isClosed() ) {
                    DataCursor.close();
                }
            }
        }

        LogCat.LogDebug( "RestoreDetailData " + UpdateCt );
        return ( UpdateCt );
    }

    /*---------------------------------------------------------------------------*/
    public ResponceContainer GetAllSepCheckData( EBCD Source, EBCD Dest, EBCD ClerkNo ) {

        // Locks the source, takes its detail lines and fills RspContainer with the targets.
        // RspAllIndex and RspAllDetail are appended in pairs, so entry i of one belongs to entry i
        // of the other, which PutAllSepCheckData relies on.
        ResponceContainer RspContainer = new ResponceContainer();
        EIndexReg SourceIndex = new EIndexReg();
        int MaxSepCheck = GeneralSysPGM.getInstance().GetNumberOfSubChecks();

        // A busy error from GetIndexByCheckNo is cleared here and reported only through Success
        // false, before any detail lines are removed.
        SourceIndex = GetIndexByCheckNo( Source, ClerkNo, SourceIndex );
        if ( ErrorNo.getInstance().IsError() ) {
            ErrorNo.getInstance().ClearError();
            RspContainer.Success = false;
            return RspContainer;
        }

        // The source lines are read and deleted, with their copy held in RspDetails for the
        // caller.
        List<EDetailReg> SourceDtl = GetDetailData( Source, true );
        RspContainer.RspDetails.addAll( SourceDtl );
        RspContainer.RspIndex.Copy( SourceIndex );

        // A negative source with no target is redirected to the configured interrupt sub-check, so
        // it takes the explicit-target branch below.
        if ( Source.IsMinus() && Dest.IsZero() ) {
            Dest.SetEBCD( GeneralSysPGM.getInstance().GetClerkInterruptSepCheck() ); // auf den interruptcheck wechseln
        }

        // ziel 0: auf die freien subchecks aufteilen
        if ( Dest.IsZero() ) {
            List<EIndexReg> OpenChkData = GetSepOpenChecks(); // besetzte bons gesammelt

            // Candidate numbers start from the source number. When it has no decimal places, it is
            // shifted left by one and given one decimal place before counting starts.
            Dest.SetEBCD( Source ); // das erste zu setzende subbon ist source
            if ( Dest.GetDpCt() == 0 ) {
                Dest.ShiftLeft( 1 );
                Dest.SetDpCt( 1 );
            }

            // LastCheckNo is the exclusive upper limit. GetNextFreeCheckNo fails once a candidate
            // no longer compares below it.
            EBCD LastCheckNo = new EBCD( Dest );
            LastCheckNo.SetDigitData( 1, 1, 0 );
            LastCheckNo.Add( 10 );

            // The clerk's program is loaded by secret number so IsMyCheckNoBusy can apply the
            // manager and open-other rights.
            ClerkDB.ClerkPGMData ClerkData = new ClerkDB.ClerkPGMData();
            ClerkData = new ClerkDB().GetClerkBySecretNo( ClerkNo, ClerkData );
            ClerkDataPGM ClerkPGM = new ClerkDataPGM();
            ClerkPGM.ReadPGM( ClerkData.ClerkPGM );

            // At most MaxSepCheck candidates are visited, and the loop stops early when no free
            // number remains below LastCheckNo.
            for ( int i = 1; i <= MaxSepCheck; i++ ) {

                EIndexReg DestIndex = new EIndexReg();
                if ( !GetNextFreeCheckNo( Dest, LastCheckNo, OpenChkData ) ) {
                    break; // vorzeitig sauber beenden
                }

                // A number not in the open list is set up as a fresh sub-check: any leftovers are
                // purged, a locked index is inserted, and an empty detail list is paired with it.
                if ( !IsCheckIndexExist( Dest, OpenChkData ) ) {
                    if ( !IsMyCheckNoBusy( Dest, ClerkNo, ClerkPGM ) ) {

                        List<EDetailReg> DestDtl = new ArrayList<>();
                        EIndexReg DestIndex1 = CurrentReg.getInstance().MakeSepIndex( Dest, DestIndex );
                        DestIndex1.ClearTotalizer();

                        PurgeIndexByCheckNo( DestIndex1.CheckNo );
                        SetIndexBusy( DestIndex1 );
                        RspContainer.RspAllIndex.add( DestIndex1 );
                        RspContainer.RspAllDetail.add( DestDtl );
                        DeleteDetailData( Dest );
                    }
                } else {
                    // A number already open is taken over only if this clerk may use it. Its lines
                    // are removed into the container, and GetIndexByCheckNo locks it.
                    if ( !IsMyCheckNoBusy( Dest, ClerkNo, ClerkPGM ) ) {
                        List<EDetailReg> DestDtl = GetDetailData( Dest, true );
                        EIndexReg DestIndex1 = GetIndexByCheckNo( Dest, ClerkNo, DestIndex );
                        RspContainer.RspAllIndex.add( DestIndex1 );
                        RspContainer.RspAllDetail.add( DestDtl );
                    }
                }
            }

            // Success is false when no target was gathered. The source has already been locked and
            // its lines removed at this point.
            if ( RspContainer.RspAllIndex.isEmpty() ) {
                RspContainer.Success = false;
                return RspContainer;
            }

        } else {

            EIndexReg DestIndex = new EIndexReg();
            // SourceIndex is handed in as the record GetIndexByCheckNo fills, which is why the
            // source was copied into RspIndex beforehand.
            DestIndex = GetIndexByCheckNo( Dest, ClerkNo, SourceIndex );
            if ( ErrorNo.getInstance().IsError() ) {
                ErrorNo.getInstance().ClearError();
                RspContainer.Success = false;
                return RspContainer;
            }
            // An open target contributes its existing lines. Any other status is replaced by a
            // fresh sub-check built from the source with cleared totals.
            if ( DestIndex.CheckSTS == 1 ) {

                List<EDetailReg> DestDtl = GetDetailData( Dest, true );
                RspContainer.RspAllIndex.add( DestIndex );
                RspContainer.RspAllDetail.add( DestDtl );
            } else {

                DestIndex = CurrentReg.getInstance().MakeSepIndex( Dest, DestIndex );
                DestIndex.ClearTotalizer();
                RspContainer.RspAllIndex.add( DestIndex );
                // An empty detail list keeps RspAllDetail at the same position as RspAllIndex.
                RspContainer.RspAllDetail.add( new ArrayList<>() );
                // Old index and detail rows of the target are removed, so PutAllSepCheckData later
                // stores only what the container holds.
                PurgeIndexByCheckNo( DestIndex.CheckNo );
                DeleteDetailData( Dest );
            }
        }

        RspContainer.Success = true;
        return RspContainer;
    }

    /*---------------------------------------------------------------------------*/
    public boolean PutAllSepCheckData( ResponceContainer mRspCountainer ) {

        // counter advances in both branches, so detail list i stays paired with index i even when
        // an entry is purged.
        int counter = 0;
        for ( EIndexReg MyIndex : mRspCountainer.RspAllIndex ) {
            // A CheckID of 0 makes the entry purged rather than stored. Otherwise the index is
            // written, its lines are stored under the same number, and the lock is released last.
            if ( MyIndex.CheckID == 0 ) {
                PurgeIndexByCheckNo( MyIndex.CheckNo );
            } else {
                PutIndexByCheckNo( MyIndex.CheckNo, MyIndex );
                PutDetailData( mRspCountainer.RspAllDetail.get( counter ), MyIndex.CheckNo );
                ReleaseIndexByCheckNo( MyIndex.CheckNo );
            }
            counter++;
        }

        return true;
    }

    /*---------------------------------------------------------------------------*/
    // get all open checks osx_index_get
    private List<EIndexReg> GetSepOpenChecks() {

        // Lists every open (status 1) row without the CheckID collapse and without appending busy
        // rows. GetAllSepCheckData uses it as the list of occupied numbers.
        String where = "checksts =? ";
        String[] whereArgs = { String.valueOf( 1 ) };
        List<EIndexReg> AllOpenChecks = new ArrayList<>();

        Cursor DataCursor = MainActivity.getMainContext().getContentResolver().query( INDEX_URI, null, where, whereArgs, "check_no asc");
        if ( DataCursor == null ) {
            return ( AllOpenChecks );
        }

        if ( DataCursor.moveToFirst() ) {
            do {

                EIndexReg Index = new EIndexReg();
                AllOpenChecks.add( IndexData.GetIndexFromCursor( Index, DataCursor ) );

            } while (DataCursor.moveToNext());
        }

        if ( DataCursor != null ) {
            if ( !DataCursor.isClosed() ) {
                DataCursor.close();
            }
        }

        return AllOpenChecks;
    }

    /*---------------------------------------------------------------------------*/
    // falls schon ein index für diesen bon existiert => true
    private boolean IsCheckIndexExist( EBCD CurCheckNo, List<EIndexReg> OpenChkData ) {

        // Linear scan using EBCD.Compare. An empty list always gives false.
        for ( EIndexReg Index : OpenChkData ) {
            if ( Index.CheckNo.Compare( CurCheckNo ) ) {
                return true;
            }
        }
        return false;
    }

    /*---------------------------------------------------------------------------*/
    // falls schon ein index eines trainingskassierers für diesen bon existiert => true
    private boolean IsCheckIndexTrainExist( EBCD CurCheckNo, List<EIndexReg> OpenChkData ) {

        // Only open rows of training clerks count as occupied here.
        for ( EIndexReg Index : OpenChkData ) {
            if ( Index.CheckNo.Compare( CurCheckNo )
                    && Index.IsTrainingClerk ) {
                return true;
            }
        }
        return false;
    }

    /*---------------------------------------------------------------------------*/
    // ab der nächsten position den nächstfreien bon finden
    private boolean GetNextFreeCheckNo( EBCD DstCheckNo, EBCD MaxCheckNo, List<EIndexReg> OpenChkData ) {

        // DstCheckNo is advanced in place, at least once, and the caller keeps using the changed
        // value. With DoSepUsedSubCheck set, only training-clerk numbers are skipped, so a normal
        // open check can be returned and taken over. Otherwise every open number is skipped.
        DstCheckNo.Inc();
        if ( GeneralSysPGM.getInstance().DoSepUsedSubCheck() ) {
            while ( IsCheckIndexTrainExist( DstCheckNo, OpenChkData ) ) {
                DstCheckNo.Inc();
            }
            // Succeeds only if the number reached is still below MaxCheckNo. If the first two
            // numbers after the start are occupied, Dst ends on the third, and the call returns
            // true only if that third number is below the limit.
            return MaxCheckNo.GetCompareResult( DstCheckNo ) > 0;
        } else {
            while ( IsCheckIndexExist( DstCheckNo, OpenChkData ) ) {
                DstCheckNo.Inc();
            }
            return MaxCheckNo.GetCompareResult( DstCheckNo ) > 0;
        }
    }
}
