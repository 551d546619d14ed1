/*
 * Keeps a list of item codes, each with a name and price, in the nfplu table of the work or
 * collect sales provider chosen at construction. Unlike the sibling classes, it converts rows
 * itself: getContentData writes code, name and a formatted price, and GetCursorData reads them
 * back by column index, with the row id in column 0. Codes are added one at a time by
 * CalcSalesData, which inserts only when the code is not stored yet. They can also be added in
 * bulk by DoAddBulkInsert, which fills name and price from the item data. Stored rows are read
 * back either as plain codes or as NFPRecordData.
 */
package de.gartemex.android.cashreg.database.sales.network;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.database.sales.NFPSalesDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.ItemDB.ItemPGMData;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class NFPNetworkDB extends MyDBHelper
{
    final Uri WORK_URI 		= Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.salesworkprovider"),"nfplu");
    final Uri COLLECT_URI 	= Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.salescollectprovider"),"nfplu");

	NFPSalesDB MainDB;

	public final String KEY_CODE = "randomcode";
	private final String KEY_NAME = "name";
	private final String KEY_AMT = "amt";
	/**
	 * These fixed indexes are used by GetCursorData and GetAllNFPString: column 0 is the row id,
	 * followed by code, name and amount in that order.
	 */
	private final int KEY_CODE_IDNO = 1;
	private final int KEY_NAME_IDNO = 2;
	private final int KEY_AMT_IDNO = 3;

	Uri CONTENT_URI;


	/**
	 * One stored entry. DBRecNo is 0 for a new object, and CalcSalesData uses that value to tell
	 * that a code was not found.
	 */
	public static class NFPRecordData
    {
        public int DBRecNo;
        public String EANCode = new String();
        public String ItemName = new String();
        public EBCD ItemPrice = new EBCD();
    }

    /**
     * IsCollect true selects the collect provider and false the work provider.
     */
    public NFPNetworkDB(Context NewContext,boolean IsCollect)
	{
		MainDB = new NFPSalesDB();
		DBContext = NewContext;
		if (IsCollect)
		{
    		CONTENT_URI = COLLECT_URI;
		}
		else
		{
			CONTENT_URI = WORK_URI;
		}
    }

    /**
     * Same as the other constructor, but the context comes from MainActivity.getMainContext().
     */
    public NFPNetworkDB(boolean IsCollect)
	{
		MainDB = new NFPSalesDB();
		DBContext = MainActivity.getMainContext();
		if (IsCollect)
		{
    		CONTENT_URI = COLLECT_URI;
		}
		else
		{
			CONTENT_URI = WORK_URI;
		}
    }

	/**
	 * Returns only the code column of every row, in the order getAllTitles gives; a null cursor
	 * gives an empty list.
	 */
	public List<String> GetAllNFPString()
	{
		List<String> AllNFP = new ArrayList<String>();

        Cursor DataCursor = getAllTitles(CONTENT_URI);
		if (DataCursor != null)
		{
        	if (DataCursor.moveToFirst())
        	{
                do
                {
                    AllNFP.add(DataCursor.getString(KEY_CODE_IDNO));
                }
                while (DataCursor.moveToNext());
            }
            if (!DataCursor.isClosed()) {
                DataCursor.close();
            }
		}
		return AllNFP;
	}

    /**
     * Walks the rows the same way as GetAllNFPString but builds full records with GetCursorData.
     */
    public List<NFPRecordData> GetAllNFP()
    {
        List<NFPRecordData> AllNFP = new ArrayList<NFPRecordData>();

        Cursor DataCursor = getAllTitles(CONTENT_URI);
        if (DataCursor != null)
        {
            if (DataCursor.moveToFirst())
            {
                do
                {
                    AllNFP.add(GetCursorData(DataCursor));
                }
                while (DataCursor.moveToNext());
            }
            if (!DataCursor.isClosed()) {
                DataCursor.close();
            }
        }
        return AllNFP;
    }

    /**
     * Returns the first row whose stored code, after trimming, equals RndCode exactly, so case
     * matters here. If no row matches, the result is a blank record with DBRecNo 0.
     */
    public NFPRecordData GetSalesRecData(String RndCode)
	{
    	NFPRecordData SalesData = new NFPRecordData();

		Cursor DataCursor = SearchStringTitle(CONTENT_URI,RndCode.trim(),KEY_CODE,null,false);
		
		if (DataCursor.moveToFirst())
		{
			do
			{
				NFPRecordData SearchData = new NFPRecordData();
				// RndCode itself is not trimmed in this comparison, so callers must pass a trimmed
				// code, as CalcSalesData does.
				if (RndCode.equals(GetCursorData(DataCursor).EANCode.trim()))
				{
					SalesData = GetCursorData(DataCursor);
					break;
				}
			}
			while (DataCursor.moveToNext());
		} // if

		if ((DataCursor != null)||(!DataCursor.isClosed()))
		{
			DataCursor.close();
		}
    	return SalesData;
	}

	/**
	 * Each code is looked up with ItemDB.GetItemByRandomCode, and its code, item text and price
	 * are stored. All rows go in one BulkInsert, whose count is returned. No check for an existing
	 * code is made here, unlike in CalcSalesData.
	 */
	public int DoAddBulkInsert(List<String> SalesData)
	{
		int RecordsAffected = 0;

		List<ContentValues> AllContentData	= new ArrayList<ContentValues>();
    	ItemDB PLUDB = new ItemDB();
    	ItemPGMData ItemData = new ItemPGMData();

		for (String RecData : SalesData)
		{
			ItemData = PLUDB.GetItemByRandomCode(RecData);
			NFPRecordData CalcData = new NFPRecordData();
			CalcData.EANCode  = RecData;
			CalcData.ItemName = ItemData.ItemText;
			CalcData.ItemPrice.SetEBCD(ItemData.Price);
			ContentValues ContentData = getContentData(CalcData);
			AllContentData.add(ContentData);
		}
		RecordsAffected = BulkInsert(CONTENT_URI,AllContentData);

		return RecordsAffected;
	}

	public void InsertSalesRecData(NFPRecordData SalesData)
	{
		DBContext.getContentResolver().insert(CONTENT_URI, getContentData(SalesData));
	}

	public void ClearDataBase()
	{
		DBContext.getContentResolver().delete(CONTENT_URI, null, null);
	}

	/**
	 * Inserts the record only when its trimmed code is not stored yet and leaves an existing entry
	 * unchanged, so repeated calls for one code store it once.
	 */
	public void CalcSalesData(NFPRecordData CalcData)
	{
		NFPRecordData NewCalcData = GetSalesRecData(CalcData.EANCode.trim());
		if (NewCalcData.DBRecNo == 0)
		{
			InsertSalesRecData(CalcData);
		}
	}

	/**
	 * The price is stored as the EBCD formatted string built with argument 21; GetCursorData reads
	 * it back as a blob through fromFormatedString.
	 */
	public ContentValues getContentData(NFPRecordData ReportData)
	{
		ContentValues Values = new ContentValues();

		Values.put(KEY_CODE	,ReportData.EANCode);
		Values.put(KEY_NAME	,ReportData.ItemName);
		Values.put(KEY_AMT,ReportData.ItemPrice.toFormatedString(21));

		return Values;
	}

	/**
	 * Columns are read by fixed index, so the table's column order must stay row id, code, name,
	 * amount.
	 */
	public NFPRecordData GetCursorData(Cursor DBCursor)
	{
		NFPRecordData ReportData = new NFPRecordData();

        ReportData.DBRecNo = DBCursor.getInt(0);
        ReportData.EANCode = DBCursor.getString(KEY_CODE_IDNO);
        ReportData.ItemName = DBCursor.getString(KEY_NAME_IDNO);
        ReportData.ItemPrice.fromFormatedString(DBCursor.getBlob(KEY_AMT_IDNO));

		return ReportData;
	}


}
