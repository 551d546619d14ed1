/*
 * Stores and deletes customer tracking records through a content provider with an index table and
 * a detail table, reached via the main activity's content resolver. PutCustomerData inserts one
 * index row and, if the provider returns a positive id, bulk-inserts all detail rows built with
 * that same index. The delete methods remove matching rows from both tables, matching the index
 * table on check_type and the detail table on future7, each against the same CustIndexID.
 */
package de.gartemex.android.cashreg.library;

import android.content.ContentValues;
import android.net.Uri;

import de.gartemex.android.cashreg.database.buffer.IndexDB;
import de.gartemex.android.cashreg.database.customer.CustDetailDB;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.List;

public class CustTrack {

	final Uri CUSTINDEX_URI =Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.checktracking"), "custindex");
	final Uri CUSTDETAIL_URI =Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.checktracking"), "custdetail");

	IndexDB IndexData = new IndexDB();
	CustDetailDB DetailRegData = new CustDetailDB();

	final String KEY_CHECKTYPE	="check_type";
	final String KEY_CUSTINDEX	="future7";
	final String KEY_CONSEQNO	="conseqno";
	
	

	
	public CustTrack(){


	}



	public boolean  PutCustomerData(EIndexReg Index,List<EDetailReg> DtlData){

		boolean Result=false;

		// The new row id is read from the last path segment of the returned Uri; only a value
		// above 0 leads to the detail insert.
		Uri result=MainActivity.getMainContext().getContentResolver().insert(CUSTINDEX_URI, IndexData.CreateContentIndexData(Index));



		LogCat.LogDebug("PutCustomerData "+ Integer.valueOf(result.getLastPathSegment())+" "+Index.CheckNo.toFormatedString(12));



		if(Integer.valueOf(result.getLastPathSegment())>0){


			// Array is sized to the list, and each detail row is built by CreateContentDetailData
			// together with Index.
			ContentValues[] ContentData= new ContentValues[DtlData.size()];

			int i=0;

			for(EDetailReg DetailData : DtlData){

				ContentData[i++]=DetailRegData.CreateContentDetailData(DetailData,Index);			
			}

			MainActivity.getMainContext().getContentResolver().bulkInsert(CUSTDETAIL_URI, ContentData);

			// The bulkInsert count is not checked; true only reflects that the index row was
			// inserted.
			Result=true;
		}


		return Result;
	}
	/**
	 * Removes every row for one CustIndexID from both tables.
	 */
	public void ClearCustTrackDataBase(int CustIndexID){

		String where = KEY_CHECKTYPE+ " =?";
		String[] whereArgs = {String.valueOf(CustIndexID)}; 

		String D_where = KEY_CUSTINDEX+ " =?";
		String[] D_whereArgs = {String.valueOf(CustIndexID)}; 

		MainActivity.getMainContext().getContentResolver().delete(CUSTINDEX_URI, where, whereArgs);
		MainActivity.getMainContext().getContentResolver().delete(CUSTDETAIL_URI, D_where, D_whereArgs);

	}

	/**
	 * SeqNo is formatted by SeqNo.toString(6) to compare with conseqno; only the index-table
	 * deletion count is returned, and the detail count is just logged.
	 */
	public long DeleteCustDataBySeqNo(EBCD SeqNo,int CustIndexID){
		
		String where = KEY_CHECKTYPE+ " =? and "+KEY_CONSEQNO+" =? ";
		String[] whereArgs = {String.valueOf(CustIndexID),SeqNo.toString(6)}; 

		String D_where = KEY_CUSTINDEX+ " =?  and "+KEY_CONSEQNO+" =? ";
		String[] D_whereArgs = {String.valueOf(CustIndexID),SeqNo.toString(6)}; 

		long delCount= MainActivity.getMainContext().getContentResolver().delete(CUSTINDEX_URI, where, whereArgs);
		int count = MainActivity.getMainContext().getContentResolver().delete(CUSTDETAIL_URI, D_where, D_whereArgs);

		LogCat.LogTracking("DeleteCustDataBySeqNo = "+ count+" "+delCount);


		return delCount;


	}

	/**
	 * CheckNo is wrapped in % wildcards, so any check_no containing it matches, for example "12"
	 * matches both "0012" and "1200"; one argument array serves both tables, and only the
	 * index-table count is returned.
	 */
	public long PurgeIndexByCheckNo(String CheckNo,int CustIndexID){

		String where = KEY_CHECKTYPE+ " =? AND check_no like ?";
		String  D_where = KEY_CUSTINDEX +" =? AND check_no like ?";

		String[] whereArgs = {String.valueOf(CustIndexID), "%"+CheckNo+"%"}; 

		long delCount= MainActivity.getMainContext().getContentResolver().delete(CUSTINDEX_URI, where, whereArgs);
		int count = MainActivity.getMainContext().getContentResolver().delete(CUSTDETAIL_URI, D_where, whereArgs);

		LogCat.LogTracking("PurgeCustIndex = "+ count+" "+delCount);

		return delCount;


	}




}
