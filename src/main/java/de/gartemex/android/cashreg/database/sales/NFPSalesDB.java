/*
 * Keeps code strings in the randomcode column of the nfplu provider table, one code per row.
 * SetNewNFP adds codes, and GetAllNFP and GetRecData read them back from column position 1. The
 * clear methods and GetBackupItems work on the whole table or its row ids through DBContext and
 * the inherited helpers.
 */
package de.gartemex.android.cashreg.database.sales;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class NFPSalesDB extends MyDBHelper
{

    public final String KEY_RNDCODE = "randomcode";
    public final int RNDCODE_ID = 1;

    final Uri NFP_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.salesdataprovider"), "nfplu");

    public NFPSalesDB()                                     // constructor
    {
        DBContext = MainActivity.getMainContext();
    }

    public NFPSalesDB(Context NewContext)                   // constructor
    {
        DBContext = NewContext;
    }

// Update functions

    public void SetNewNFP(String EANCode)
    {
        // Each call inserts a new row without checking for an equal code, so the same code can be
        // stored more than once.
        ContentValues NFPValue = new ContentValues();

        NFPValue.put(KEY_RNDCODE, EANCode);

        DBContext.getContentResolver().insert(NFP_URI, NFPValue);
    }

// Get functions

    public List<String> GetAllNFP()
    {
        List<String> AllNFP = new ArrayList<String>();

        Cursor DataCursor = this.getAllTitles(NFP_URI);

        // A null cursor yields an empty list instead of an exception.
        if (DataCursor != null)
        {
            if (DataCursor.moveToFirst())
            {
                do
                {
                    AllNFP.add(DataCursor.getString(RNDCODE_ID));
                } while (DataCursor.moveToNext());
            }

            if (!DataCursor.isClosed())
                DataCursor.close();
        }

        return AllNFP;
    }


    public String GetRecData(int RecordNo)
    {
        String NFPString = new String();

        Cursor DataCursor = this.getTitleByRecID(NFP_URI, RecordNo, KEY_ROWID);
        // When no row has that id, the empty string set at the start is returned.
        if (DataCursor.moveToFirst())
            NFPString = DataCursor.getString(RNDCODE_ID);

        if (DataCursor != null || !DataCursor.isClosed())
            DataCursor.close();

        return NFPString;
    }


// Clear Functions

    public void ClearReport()                               // Clear Sum Data
    {
        deleteTitleNotEqual(NFP_URI, 0, KEY_RNDCODE);
    }

    public void ClearDataBase()                             // clears the whole database
    {
        // The null selection adds no where clause, so no stored code is excluded from the delete.
        DBContext.getContentResolver().delete(NFP_URI, null, null);
    }

    public List<Integer> GetBackupItems()
    {
        List<Integer> AllData = new ArrayList<Integer>();

        String SortTitle[] = {KEY_ROWID};
        // Selects only the row id, so the id is read from position 0, and the list follows row id
        // order.
        Cursor DataCursor = this.GetSortetTitle(NFP_URI, SortTitle, KEY_ROWID, null, true);

        if (DataCursor.moveToFirst())
        {
            do
            {
                AllData.add(DataCursor.getInt(0));
            } while (DataCursor.moveToNext());
        }

        if (DataCursor != null || !DataCursor.isClosed())
            DataCursor.close();
        return AllData;
    }
}
