/*
 * Keeps per-clerk sales totals in one of two content-provider tables, the work table or the
 * collect table, picked once by the constructor. CalcSalesData is the main write path. It looks up
 * the row matching a clerk, item text and sometimes a link, adds the incoming amount, quantity and
 * discount onto it, and saves it through UpdateSalesRecData, which updates the row when it has a
 * row id and inserts one otherwise. The report and lookup methods turn cursor rows into
 * ClerkSalesData through MainDB and filter them again in Java after the provider query.
 * CheckAndCreateDB probes both tables and asks the matching provider to create its database when a
 * probe fails.
 */
package de.gartemex.android.cashreg.database.sales.network;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import de.gartemex.android.cashreg.contentprovider.SalesCollectProvider;
import de.gartemex.android.cashreg.contentprovider.SalesWorkProvider;
import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.database.sales.ClerkSalesDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ClerkNetworkDB extends MyDBHelper {
    /**
     * Both tables are the "clerksale" path, under the work provider and under the collect
     * provider; CONTENT_URI points at one of them.
     */
    final Uri WORK_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.salesworkprovider"),"clerksale");
    final Uri COLLECT_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.salescollectprovider"),"clerksale");
    ClerkSalesDB    MainDB = new ClerkSalesDB();

    //das Feld im Datensatz zur Identifizierung
    private final String KEY_CLERKNO    = "clerkno";
    private final String KEY_NAME       = "name";
    private final String KEY_LINK       = "link";
    private final String KEY_DISCOUNT   = "discount";

    /**
     * Set only in the constructors; every method except CheckAndCreateDB reads and writes through
     * it.
     */
    Uri         CONTENT_URI;        //in Abhängigkeit JAnus/ Collect Verkäufte


    /**
     * IsCollect true selects the collect table, false the work table.
     */
    public ClerkNetworkDB(Context NewContext,boolean IsCollect) {
        DBContext = NewContext;
        if (IsCollect)
            CONTENT_URI = COLLECT_URI;
        else
            CONTENT_URI = WORK_URI;
    }
    /**
     * Same choice as the other constructor, using the context returned by
     * MainActivity.getMainContext().
     */
    public ClerkNetworkDB(boolean IsCollect) {
        DBContext = MainActivity.getMainContext();
        if (IsCollect)
            CONTENT_URI = COLLECT_URI;
        else
            CONTENT_URI = WORK_URI;
    }


    //Check ob DB vorhanden und  die Fehler abfangen
    public void CheckAndCreateDB ()
    {
        // The probe asks for the discount column only, since it checks that the table can be
        // queried and never reads the data.
        String[] ONLY_PGM = {KEY_DISCOUNT};    //Suche nur nach einem Feld ist Schneller
        Cursor  DataCursor = null;
        ContentProviderClient OshiftProvider;       //für direkte Interaktion mit dem Provider

        // An SQLException here means the work table cannot be queried, and the catch has the
        // provider build its database.
        try {
            DataCursor = GetSortetString(WORK_URI,ONLY_PGM,KEY_DISCOUNT,null,true);
        }
        catch (SQLException e) {
            OshiftProvider = DBContext.getContentResolver().acquireContentProviderClient("de.gartemex.android.cashreg.salesworkprovider");
            // getLocalContentProvider only returns the provider object when it runs in this
            // process, and the cast needs it to be a SalesWorkProvider.
            SalesWorkProvider   SysProvider = (SalesWorkProvider) OshiftProvider.getLocalContentProvider();
            SysProvider.CreateNewDatabase(101);
            OshiftProvider.release();
        }
        // The probe cursor is closed before DataCursor is reused for the collect check.
        if (DataCursor!=null)
            DataCursor.close();
        // Same probe and recovery for the collect provider's table.
        try {
            DataCursor = GetSortetString(COLLECT_URI,ONLY_PGM,KEY_DISCOUNT,null,true);
        }
        catch (SQLException e) {
            OshiftProvider = DBContext.getContentResolver().acquireContentProviderClient("de.gartemex.android.cashreg.salescollectprovider");
            SalesCollectProvider   SysProvider = (SalesCollectProvider) OshiftProvider.getLocalContentProvider();
            SysProvider.CreateNewDatabase(101);
            OshiftProvider.release();
        }
        if (DataCursor!=null)
            DataCursor.close();

    }


    //<<<Abfragen der List mit denn selektierten Sachen>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
    public List<ClerkSalesDB.ClerkSalesData> GetSalesReport(EBCD ClerkNo) {
        List<ClerkSalesDB.ClerkSalesData>   SalesData = new ArrayList<>();

        // The clerk number goes to the provider as a 4-digit formatted string, and the rows come
        // back in row-id order.
        Cursor  DataCursor = SearchStringTitle(CONTENT_URI,ClerkNo.toFormatedString(4),KEY_CLERKNO,KEY_ROWID,false);
        if (DataCursor.moveToFirst()) {
            do {
                ClerkSalesDB.ClerkSalesData ReportData = new ClerkSalesDB.ClerkSalesData();
                ReportData = MainDB.GetCursorData(DataCursor,ReportData);
                // Only rows whose clerk code compares equal to ClerkNo are kept, so rows the
                // provider search let through for another clerk are dropped.
                if (ReportData.ClerkCode.Compare(ClerkNo))
                    SalesData.add(MainDB.GetCursorData(DataCursor,ReportData));
            } while(DataCursor.moveToNext());
        }
        if (DataCursor!=null || !DataCursor.isClosed())
            DataCursor.close();

        return SalesData;
    }
    //<<<Abfragen der List>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
    public List<ClerkSalesDB.ClerkSalesData> GetSalesReport() {
        // Reads every row of the selected table with no filter; an empty table gives an empty
        // list.
        List<ClerkSalesDB.ClerkSalesData>   SalesData = new ArrayList<>();
        Cursor  DataCursor = getAllTitles(CONTENT_URI);
        if (DataCursor.moveToFirst()) {
            do {
                ClerkSalesDB.ClerkSalesData ReportData = new ClerkSalesDB.ClerkSalesData();
                SalesData.add(MainDB.GetCursorData(DataCursor,ReportData));
            } while(DataCursor.moveToNext());
        }
        if (DataCursor!=null || !DataCursor.isClosed())
            DataCursor.close();

        return SalesData;
    }
    //Lesen eines SaleRecordDaten

    public ClerkSalesDB.ClerkSalesData GetSalesRecData(EBCD ClerkNo,String Name) {
        ClerkSalesDB.ClerkSalesData FinData = new ClerkSalesDB.ClerkSalesData();;
        // The provider search uses both the formatted clerk number and the name; the loop below
        // picks the exact match.
        Cursor  DataCursor = SearchStringStringTitle(CONTENT_URI,ClerkNo.toFormatedString(4),KEY_CLERKNO,Name,KEY_NAME);
        if (DataCursor.moveToFirst()) {
            do {
                FinData = MainDB.GetCursorData(DataCursor,FinData);
                // The stored text is trimmed before comparing, but Name is not, so callers pass it
                // trimmed, as CalcSalesData does.
                if (FinData.ClerkCode.Compare(ClerkNo) && FinData.ItemText.trim().equals(Name))
                    break;
                // A row that does not match is cleared, so a search without an exact match returns
                // an initialised record, which callers treat as not found.
                FinData.Init();
            }
            while(DataCursor.moveToNext());
        }
        else
            FinData.Init();

        if (DataCursor!=null || !DataCursor.isClosed())
            DataCursor.close();

        return FinData;
    }

    //Lesen eines SaleRecordDaten mit Link

    public ClerkSalesDB.ClerkSalesData GetSalesRecData(EBCD ClerkNo,String Name,String Link) {
        ClerkSalesDB.ClerkSalesData FinData = new ClerkSalesDB.ClerkSalesData();;
        String OldName = new String();;
        String LinkName = new String();

        OldName = Name;
        LinkName = Link;

        // Umlauts and ß become "_", which LIKE treats as a one-character wildcard. For example,
        // "Müller" becomes "M_ller" and still matches the stored "Müller".
        String NormName = Name.replaceAll("ü","_").replaceAll("ä","_").replaceAll("ö","_").replaceAll("ß","_");
        String NormLink = Link.replaceAll("ü","_").replaceAll("ä","_").replaceAll("ö","_").replaceAll("ß","_");

        // Together with the "(" added below, this builds "(clerkno LIKE ? ) AND (name LIKE ? ) AND
        // (link LIKE ? )". The arguments are wrapped in % so each one matches as a substring.
        String selectQuery = KEY_CLERKNO +  " LIKE ? ) AND (" + KEY_NAME +" LIKE ? ) AND (" + KEY_LINK +" LIKE ? )";
        String [] selargs = {"%"+ClerkNo.toFormatedString(4)+"%","%" + NormName.trim()+"%","%" + NormLink.trim()+"%"};
        selectQuery = "(" + selectQuery;

        Cursor  DataCursor =
                DBContext.getContentResolver().query(CONTENT_URI,null, selectQuery, selargs, null);
        //Umlaute sind in der Abfrage Platzhalter, daher genauer Vergleich mit den Originalwerten
        if (DataCursor.moveToFirst()) {
            do {
                FinData = MainDB.GetCursorData(DataCursor,FinData);
                // The LIKE wildcards can return near matches, so the row must match clerk code,
                // original name and original link exactly.
                if (FinData.ClerkCode.Compare(ClerkNo) && FinData.ItemText.trim().equals(OldName) && FinData.ItemLink.trim().equals(LinkName))
                    break;
                FinData.Init();
            }
            while(DataCursor.moveToNext());
        }
        else
            FinData.Init();

        if (DataCursor!=null || !DataCursor.isClosed())
            DataCursor.close();

        return FinData;
    }
    //<<<Löschen des Datensatzes>>>>>>>>>>>>>>>>>>>>>>>
    public void ClearDataBase ()
    {
        // A null selection deletes every row in the selected table.
        DBContext.getContentResolver().delete(CONTENT_URI,null,null);
    }
    public void ClearSumRegister (EBCD ClerkNo)
    {
        List<ClerkSalesDB.ClerkSalesData>       SalesData = new ArrayList<>();
        Iterator<ClerkSalesDB.ClerkSalesData>   SalesDtlData;
        ClerkSalesDB.ClerkSalesData             CurSalesData;

        // Deletes one row at a time by row id, covering every row GetSalesReport returns for this
        // clerk.
        SalesDtlData = GetSalesReport(ClerkNo).iterator();
        while (SalesDtlData.hasNext()) {
            CurSalesData = SalesDtlData.next();
            deleteTitleEqual(CONTENT_URI,CurSalesData.DBRecNo,KEY_ROWID);
        }
    }
    //<<<Wechseldatenübergabe>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
    public int DoBulkInsert(List<ClerkSalesDB.ClerkSalesData> SalesData) {
        // Each record is turned into ContentValues by MainDB, and the whole list goes to
        // BulkInsert in one call, whose result is returned.
        List<ContentValues> AllContentData = new ArrayList<>();
        ContentValues ContentData;

        for(ClerkSalesDB.ClerkSalesData RecData : SalesData) {
            ContentData = new ContentValues();
            ContentData = MainDB.getContentData(RecData);
            AllContentData.add(ContentData);
        }
        return this.BulkInsert(CONTENT_URI,AllContentData);
    }


    //<<Update-Daten>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
    //Updaten des Datensatzes mit neuen Werte (der Selektion muss richtige Session sein)
    public void UpdateSalesRecData(ClerkSalesDB.ClerkSalesData SalesData) {
        // A positive DBRecNo updates that row by row id; zero or negative inserts a new row.
        if (SalesData.DBRecNo > 0)
            DBContext.getContentResolver().update(CONTENT_URI,MainDB.getContentData(SalesData), KEY_ROWID + "=" + SalesData.DBRecNo, null);
        else
            DBContext.getContentResolver().insert(CONTENT_URI, MainDB.getContentData(SalesData));

    }

    public void InsertData(ClerkSalesDB.ClerkSalesData PGMData) {
        // Always adds a new row, through the helper's insertTitle rather than the resolver.
        insertTitle(CONTENT_URI, MainDB.getContentData(PGMData));
    }

    //<<Rechnen des Datensatzes>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
    public void CalcSalesData(ClerkSalesDB.ClerkSalesData CalcData) {
        ClerkSalesDB.ClerkSalesData NewCalcData = new ClerkSalesDB.ClerkSalesData();

        // PGM digit values 49 and 4 select the lookup that also matches the link; any other value
        // matches clerk and name only.
        if (CalcData.PGM.GetDigitData(1,3) == 49)
            NewCalcData = GetSalesRecData(CalcData.ClerkCode,CalcData.ItemText.trim(),CalcData.ItemLink.trim());
        else {
            if (CalcData.PGM.GetDigitData(1, 3) == 4)
                NewCalcData = GetSalesRecData(CalcData.ClerkCode, CalcData.ItemText.trim(), CalcData.ItemLink.trim());
                else
                    NewCalcData = GetSalesRecData(CalcData.ClerkCode, CalcData.ItemText.trim());
        }




        // A DBRecNo of 0 means no row matched, so the new record takes its identity fields from
        // the incoming data before totals are added.
        if (NewCalcData.DBRecNo==0) {
            NewCalcData.ItemText = CalcData.ItemText;
            NewCalcData.ClerkCode.SetEBCD(CalcData.ClerkCode);
            NewCalcData.ItemLink = CalcData.ItemLink;
            NewCalcData.PGM.SetEBCD(CalcData.PGM);
        }

        // Adds the incoming values onto the stored totals. For example, a stored amount of 10 plus
        // an incoming 5 gives 15, which is written back.
        NewCalcData.Amount.Add(CalcData.Amount);
        NewCalcData.Quantity.Add(CalcData.Quantity);
        NewCalcData.Discount.Add(CalcData.Discount);
        UpdateSalesRecData(NewCalcData);
    }


}
