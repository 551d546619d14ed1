/*
 * Serves the SQLite tables behind the SystemDB helper as an Android content provider, with a table
 * URI and a numeric row URI for each table. A static UriMatcher turns each path into an integer
 * code; insert, bulkInsert, query, update and delete each map that code to a table name in their
 * own switch and then call the database taken from the System field. A row URI narrows the call to
 * the row whose _id is its last segment. Writes that change rows notify the ContentResolver, and
 * query cursors listen on their URI. resetDatabase and CreateNewDatabase rebuild the database
 * through the helper's onUpgrade.
 */
package de.gartemex.android.cashreg.contentprovider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import de.gartemex.android.cashreg.database.system.SystemDB;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;

/**
 * Holds one SystemDB helper per provider instance, while the UriMatcher and all codes are static
 * and shared. Adding a table takes two addURI lines plus a case pair in each of the five table
 * switches and in getType, because each method keeps its own copy of the path-to-table map.
 */
public class SystemProvider extends ContentProvider{
	/**
	 * Authority that a content URI must carry to reach this provider; the path after it, such as
	 * itempgm or itempgm/7, picks the table and optionally the row.
	 */
	public static final String AUTHORITY = "de.gartemex.android.cashreg.systemdatabase";
	/**
	 * Table-wide match codes all end in 1 and so are odd, e.g. ITEMPGM = 1401. Only the public
	 * ones are visible outside this class.
	 */
	private static final int BACKGROUND = 101;
	public static final int CLERKPGM = 201;
	public static final int LOCATION = 301;
	private static final int CLERKREP = 401;
	public static final int SHOPREP = 411;
	private static final int CONDIMENT = 501;
	public static final int CONNECT = 601;
	public static final int CURRENCY = 701;
	private static final int DEPARTMENT = 801;
	public static final int SUBDEPT = 811;
	public static final int FUNCTION = 901;
	private static final int GENERAL = 1101;
	private static final int GROUPPGM = 1201;
	private static final int IOPARAMETER = 1301;
	public static final int ITEMPGM = 1401;
	public static final int ADDITEMPGM = 1411;
	public static final int ADDITEMORDER = 1421;
	public static final int LOGDATA = 1501;
	public static final int MULTIEAN = 1601;
	private static final int NONPLU = 1701;
	private static final int PREPARATION = 1901;
	public static final int PRINTER = 2001;
	private static final int PROVISION = 2101;
	public static final int PULLDOWN = 2201;
	private static final int RCTLOGO = 2301;
	private static final int KEYLOGO = 2401;
	private static final int RCTMSG = 2501;
	public static final int SHOPMSG = 2511;
	private static final int SETMENUE = 2701;
	private static final int SPECCHAR = 2801;
	public static final int SYSTEMPGM = 2901;
	private static final int TAXPGM = 3001;
	public static final int TEXTRECALL = 3101;
	public static final int SCHEDULER = 3201;
	public static final int SELECTION = 3301;
	public static final int FLOORPLAN = 3401;
	public static final int ORDERCHAR = 3501;
	public static final int KEYPAD = 3601;
	public static final int MAILDATA = 3701;
	public static final int VOIDREASON = 3801;
	public static final int CUSTDISP = 3901;
	public static final int TIMEATTEND = 4001;
	public static final int MIXMATCH = 4101;
	
	/**
	 * Each row code is its table code minus one, so every row code is even (ITEMPGM_ID = 1400
	 * against ITEMPGM = 1401). update relies on that parity to tell row URIs from table URIs, so
	 * any new pair must keep it.
	 */
	private static final int BACKGROUND_ID = 100;
	private static final int CLERKPGM_ID = 200;
	private static final int LOCATION_ID = 300;
	private static final int CLERKREP_ID = 400;
	private static final int SHOPREP_ID = 410;
	private static final int CONDIMENT_ID = 500;
	private static final int CONNECT_ID = 600;
	private static final int CURRENCY_ID = 700;
	private static final int DEPARTMENT_ID = 800;
	private static final int SUBDEPT_ID = 810;
	private static final int FUNCTION_ID = 900;
	private static final int GENERAL_ID = 1100;
	private static final int GROUPPGM_ID = 1200;
	private static final int IOPARAMETER_ID = 1300;
	private static final int ITEMPGM_ID = 1400;
	private static final int ADDITEMPGM_ID = 1410;
	private static final int ADDITEMORDER_ID = 1420;
	private static final int LOGDATA_ID = 1500;
	private static final int MULTIEAN_ID = 1600;
	private static final int NONPLU_ID = 1700;
	private static final int PREPARATION_ID = 1900;
	private static final int PRINTER_ID = 2000;
	private static final int PROVISION_ID = 2100;
	private static final int PULLDOWN_ID = 2200;
	private static final int RCTLOGO_ID = 2300;
	private static final int KEYLOGO_ID = 2400;
	private static final int RCTMSG_ID = 2500;
	private static final int SHOPMSG_ID = 2510;
	private static final int SETMENUE_ID = 2700;
	private static final int SPECCHAR_ID = 2800;
	private static final int SYSTEMPGM_ID = 2900;
	private static final int TAXPGM_ID = 3000;
	private static final int TEXTRECALL_ID = 3100;
	private static final int SCHEDULER_ID = 3200;
	private static final int SELECTION_ID = 3300;
	private static final int FLOORPLAN_ID = 3400;
	private static final int ORDERCHAR_ID = 3500;
	private static final int KEYPAD_ID = 3600;
	private static final int MAILDATA_ID = 3700;
	private static final int VOIDREASON_ID = 3800;
	private static final int CUSTDISP_ID = 3900;
	private static final int TIMEATTEND_ID = 4000;
	private static final int MIXMATCH_ID = 4100;

	/**
	 * Returns NO_MATCH (-1) for any path not registered below, which every switch sends to its
	 * default branch and an IllegalArgumentException.
	 */
	private static UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	/**
	 * Shares its name with java.lang.System, so inside this class an unqualified System always
	 * means this field and the JDK class would need its full name. CreateNewDatabase swaps in a
	 * new helper, which is why every method reads the field afresh on each call.
	 */
	private SystemDB System;
	
	static{
		//die ungerade zahl ist nur für wenn die Tabelle als ganzes angesprochen wird wie z.B. show alles
		//die gerade mit der Endung ID ist wenn der benutzer ein Argument übergibt.
		sUriMatcher.addURI(AUTHORITY, "background", BACKGROUND);
		// The # wildcard matches one segment of digits only, so background/12 yields BACKGROUND_ID
		// while background/abc or background/12/3 yields NO_MATCH; the row branches therefore only
		// ever see a numeric last segment.
		sUriMatcher.addURI(AUTHORITY, "background/#", BACKGROUND_ID);
		sUriMatcher.addURI(AUTHORITY, "clerkpgm", CLERKPGM);
		sUriMatcher.addURI(AUTHORITY, "clerkpgm/#", CLERKPGM_ID);
		sUriMatcher.addURI(AUTHORITY, "location", LOCATION);
		sUriMatcher.addURI(AUTHORITY, "location/#", LOCATION_ID);
		sUriMatcher.addURI(AUTHORITY, "clerkrep", CLERKREP);
		sUriMatcher.addURI(AUTHORITY, "clerkrep/#", CLERKREP_ID);
		sUriMatcher.addURI(AUTHORITY, "shoprep", SHOPREP);
		sUriMatcher.addURI(AUTHORITY, "shoprep/#", SHOPREP_ID);
		sUriMatcher.addURI(AUTHORITY, "condiment", CONDIMENT);
		sUriMatcher.addURI(AUTHORITY, "condiment/#", CONDIMENT_ID);
		// Path strings need not equal the constant names: the connection path gives CONNECT, and
		// further down syspgm gives SYSTEMPGM.
		sUriMatcher.addURI(AUTHORITY, "connection", CONNECT);
		sUriMatcher.addURI(AUTHORITY, "connection/#", CONNECT_ID);
		sUriMatcher.addURI(AUTHORITY, "currency", CURRENCY);
		sUriMatcher.addURI(AUTHORITY, "currency/#", CURRENCY_ID);
		sUriMatcher.addURI(AUTHORITY, "department", DEPARTMENT);
		sUriMatcher.addURI(AUTHORITY, "department/#", DEPARTMENT_ID);
		sUriMatcher.addURI(AUTHORITY, "subdept", SUBDEPT);
		sUriMatcher.addURI(AUTHORITY, "subdept/#", SUBDEPT_ID);
		sUriMatcher.addURI(AUTHORITY, "function", FUNCTION);
		sUriMatcher.addURI(AUTHORITY, "function/#", FUNCTION_ID);
		sUriMatcher.addURI(AUTHORITY, "general", GENERAL);
		sUriMatcher.addURI(AUTHORITY, "general/#", GENERAL_ID);
		sUriMatcher.addURI(AUTHORITY, "grouppgm", GROUPPGM);
		sUriMatcher.addURI(AUTHORITY, "grouppgm/#", GROUPPGM_ID);
		sUriMatcher.addURI(AUTHORITY, "ioparameter", IOPARAMETER);
		sUriMatcher.addURI(AUTHORITY, "ioparameter/#", IOPARAMETER_ID);
		sUriMatcher.addURI(AUTHORITY, "itempgm", ITEMPGM);
		sUriMatcher.addURI(AUTHORITY, "itempgm/#", ITEMPGM_ID);
		sUriMatcher.addURI(AUTHORITY, "additempgm", ADDITEMPGM);
		sUriMatcher.addURI(AUTHORITY, "additempgm/#", ADDITEMPGM_ID);	
		sUriMatcher.addURI(AUTHORITY, "additemorder", ADDITEMORDER);
		sUriMatcher.addURI(AUTHORITY, "additemorder/#", ADDITEMORDER_ID);
		sUriMatcher.addURI(AUTHORITY, "logdata", LOGDATA);
		sUriMatcher.addURI(AUTHORITY, "logdata/#", LOGDATA_ID);
		sUriMatcher.addURI(AUTHORITY, "multiean", MULTIEAN);
		sUriMatcher.addURI(AUTHORITY, "multiean/#", MULTIEAN_ID);
		sUriMatcher.addURI(AUTHORITY, "nonplu", NONPLU);
		sUriMatcher.addURI(AUTHORITY, "nonplu/#", NONPLU_ID);
		sUriMatcher.addURI(AUTHORITY, "preparation", PREPARATION);
		sUriMatcher.addURI(AUTHORITY, "preparation/#", PREPARATION_ID);
		sUriMatcher.addURI(AUTHORITY, "printer", PRINTER);
		sUriMatcher.addURI(AUTHORITY, "printer/#", PRINTER_ID);
		sUriMatcher.addURI(AUTHORITY, "provision", PROVISION);
		sUriMatcher.addURI(AUTHORITY, "provision/#", PROVISION_ID);
		sUriMatcher.addURI(AUTHORITY, "pulldown", PULLDOWN);
		sUriMatcher.addURI(AUTHORITY, "pulldown/#", PULLDOWN_ID);
		sUriMatcher.addURI(AUTHORITY, "rctlogo", RCTLOGO);
		sUriMatcher.addURI(AUTHORITY, "rctlogo/#", RCTLOGO_ID);		
		sUriMatcher.addURI(AUTHORITY, "keylogo", KEYLOGO);
		sUriMatcher.addURI(AUTHORITY, "keylogo/#", KEYLOGO_ID);
		sUriMatcher.addURI(AUTHORITY, "rctmsg", RCTMSG);
		sUriMatcher.addURI(AUTHORITY, "rctmsg/#", RCTMSG_ID);
		sUriMatcher.addURI(AUTHORITY, "shopmsg", SHOPMSG);
		sUriMatcher.addURI(AUTHORITY, "shopmsg/#", SHOPMSG_ID);
		sUriMatcher.addURI(AUTHORITY, "setmenue", SETMENUE);
		sUriMatcher.addURI(AUTHORITY, "setmenue/#", SETMENUE_ID);
		sUriMatcher.addURI(AUTHORITY, "specchar", SPECCHAR);
		sUriMatcher.addURI(AUTHORITY, "specchar/#", SPECCHAR_ID);
		sUriMatcher.addURI(AUTHORITY, "syspgm", SYSTEMPGM);
		sUriMatcher.addURI(AUTHORITY, "syspgm/#", SYSTEMPGM_ID);
		sUriMatcher.addURI(AUTHORITY, "taxpgm", TAXPGM);
		sUriMatcher.addURI(AUTHORITY, "taxpgm/#", TAXPGM_ID);
		sUriMatcher.addURI(AUTHORITY, "textrecall", TEXTRECALL);
		sUriMatcher.addURI(AUTHORITY, "textrecall/#", TEXTRECALL_ID);
		sUriMatcher.addURI(AUTHORITY, "scheduler", SCHEDULER);
		sUriMatcher.addURI(AUTHORITY, "scheduler/#", SCHEDULER_ID);
		sUriMatcher.addURI(AUTHORITY, "selection", SELECTION);
		sUriMatcher.addURI(AUTHORITY, "selection/#", SELECTION_ID);
		sUriMatcher.addURI(AUTHORITY, "floorplan", FLOORPLAN);
		sUriMatcher.addURI(AUTHORITY, "floorplan/#", FLOORPLAN_ID);
		sUriMatcher.addURI(AUTHORITY, "orderchar", ORDERCHAR);
		sUriMatcher.addURI(AUTHORITY, "orderchar/#", ORDERCHAR_ID);
		sUriMatcher.addURI(AUTHORITY, "keypad", KEYPAD);
		sUriMatcher.addURI(AUTHORITY, "keypad/#", KEYPAD_ID);
		sUriMatcher.addURI(AUTHORITY, "maildata", MAILDATA);
		sUriMatcher.addURI(AUTHORITY, "maildata/#", MAILDATA_ID);		
		sUriMatcher.addURI(AUTHORITY, "voidreason", VOIDREASON);
		sUriMatcher.addURI(AUTHORITY, "voidreason/#", VOIDREASON_ID);
		sUriMatcher.addURI(AUTHORITY, "custdisp", CUSTDISP);
		sUriMatcher.addURI(AUTHORITY, "custdisp/#", CUSTDISP_ID);
		sUriMatcher.addURI(AUTHORITY, "timeattend", TIMEATTEND);
		sUriMatcher.addURI(AUTHORITY, "timeattend/#", TIMEATTEND_ID);
		sUriMatcher.addURI(AUTHORITY, "mixmatch", MIXMATCH);
		sUriMatcher.addURI(AUTHORITY, "mixmatch/#", MIXMATCH_ID);
	}

	/**
	 * Builds the helper with the provider's context and returns true so the system treats the
	 * provider as loaded.
	 */
	@Override
	public boolean onCreate(){
		System = new SystemDB(getContext());
		return true;
	}
	/**
	 * Passes old and new version 0 to the helper's onUpgrade on the current database; what gets
	 * rebuilt is decided inside SystemDB, and this helper stays in use afterwards.
	 */
	public void resetDatabase(){
		//"dropping" der SystemDB
		System.onUpgrade(System.getReadableDatabase(), 0, 0);	
	}
	/**
	 * Runs onUpgrade with DBType as the new version, then closes the database and the helper and
	 * creates a fresh SystemDB, so the next call to any provider method opens the database again
	 * through the new helper.
	 */
	public void CreateNewDatabase(int DBType){
		System.onUpgrade(System.getReadableDatabase(), 0, DBType);
		System.getReadableDatabase().close();
		System.close();
		// Reassigning the field is what later calls pick up; the closed helper is not reachable
		// from this class any more.
		System = new SystemDB(getContext());
	}
	/**
	 * Deletes rows from the table the URI names and returns how many went. A table URI deletes
	 * what selection matches, so a null or empty selection removes every row; a row URI deletes at
	 * most the row with that _id, narrowed further by selection. Example: clerkpgm/3 with
	 * selection "name = ?" runs with where "_id = 3 AND (name = ?)".
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs){
		//lösche von der Datenbank
		int delCount = 0;
		String DB_Table = "";
		boolean IsFromID = false;
		switch(sUriMatcher.match(uri)){
			// Each row case sets IsFromID and then falls through into its table case for the table
			// name; a break after the flag would leave DB_Table empty and pass that empty name to
			// SQLite.
			case BACKGROUND_ID:
				IsFromID = true;
			case BACKGROUND:
				// The background path is stored in table keybackground; several paths map to
				// tables of other names, e.g. subdept to supdeptpgm and nonplu to noneplu.
				DB_Table = "keybackground";
				break;
			case CLERKPGM_ID:
				IsFromID = true;
			case CLERKPGM:
				DB_Table = "clerkpgm";
				break;
			case LOCATION_ID:
				IsFromID = true;
			case LOCATION:
				DB_Table = "location";
				break;
			case CLERKREP_ID:
				IsFromID = true;
			case CLERKREP:
				DB_Table = "clerkrep";
				break;
			case SHOPREP_ID:
				IsFromID = true;
			case SHOPREP:
				DB_Table = "shoprep";
				break;
			case CONDIMENT_ID:
				IsFromID = true;
			case CONDIMENT:
				DB_Table = "condimentlink";
				break;
			case CONNECT_ID:
				IsFromID = true;
			case CONNECT:
				DB_Table = "connecttbl";
				break;
			case CURRENCY_ID:
				IsFromID = true;
			case CURRENCY:
				DB_Table = "currency";
				break;
			case DEPARTMENT_ID:
				IsFromID = true;
			case DEPARTMENT:
				DB_Table = "deptpgm";
				break;
			case SUBDEPT_ID:
				IsFromID = true;
			case SUBDEPT:
				DB_Table = "supdeptpgm";
				break;
			case FUNCTION_ID:
				IsFromID = true;
			case FUNCTION:
				DB_Table = "funcpgm";
				break;
			case GENERAL_ID:
				IsFromID = true;
			case GENERAL:
				DB_Table = "generalpgm";
				break;
			case GROUPPGM_ID:
				IsFromID = true;
			case GROUPPGM:
				DB_Table = "grouppgm";
				break;
			case IOPARAMETER_ID:
				IsFromID = true;
			case IOPARAMETER:
				DB_Table = "ioparameter";
				break;
			case ITEMPGM_ID:
				IsFromID = true;
			case ITEMPGM:
				DB_Table = "itempgm";
				break;
			case ADDITEMPGM_ID:
				IsFromID = true;
			case ADDITEMPGM:
				DB_Table = "additempgm";
				break;
			case ADDITEMORDER_ID:
				IsFromID = true;
			case ADDITEMORDER:
				DB_Table = "additemorder";
				break;
			case LOGDATA_ID:
				IsFromID = true;
			case LOGDATA:
				DB_Table = "logindata";
				break;
			case MULTIEAN_ID:
				IsFromID = true;
			case MULTIEAN:
				DB_Table = "multiean";
				break;
			case NONPLU_ID:
				IsFromID = true;
			case NONPLU:
				DB_Table = "noneplu";
				break;
			case PREPARATION_ID:
				IsFromID = true;
			case PREPARATION:
				DB_Table = "preplink";
				break;
			case PRINTER_ID:
				IsFromID = true;
			case PRINTER:
				DB_Table = "prttbl";
				break;
			case PROVISION_ID:
				IsFromID = true;
			case PROVISION:
				DB_Table = "provision";
				break;
			case PULLDOWN_ID:
				IsFromID = true;
			case PULLDOWN:
				DB_Table = "pulldown";
				break;
			case RCTLOGO_ID:
				IsFromID = true;
			case RCTLOGO:
				DB_Table = "rctimage";
				break; 
			case KEYLOGO_ID:
				IsFromID = true;
			case KEYLOGO:
				DB_Table = "keyimage";
				break;
			case RCTMSG_ID:
				IsFromID = true;
			case RCTMSG:
				DB_Table = "rctmessage";
				break;
			case SHOPMSG_ID:
				IsFromID = true;
			case SHOPMSG:
				DB_Table = "shopdata";
				break;	
			case SETMENUE_ID:
				IsFromID = true;
			case SETMENUE:
				DB_Table = "setmenu";
				break;
			case SPECCHAR_ID:
				IsFromID = true;
			case SPECCHAR:
				DB_Table = "specchar";
				break;
			case SYSTEMPGM_ID:
				IsFromID = true;
			case SYSTEMPGM:
				DB_Table = "syspgm";
				break;
			case TAXPGM_ID:
				IsFromID = true;
			case TAXPGM:
				DB_Table = "taxtable";
				break;
			case TEXTRECALL_ID:
				IsFromID = true;
			case TEXTRECALL:
				DB_Table = "textrecall";
				break;
			case SCHEDULER_ID:
				IsFromID = true;
			case SCHEDULER:
				DB_Table = "scheduler";
				break;
			case SELECTION_ID:
				IsFromID = true;
			case SELECTION:
				DB_Table = "selection";
				break;
			case FLOORPLAN_ID:
				IsFromID = true;
			case FLOORPLAN:
				DB_Table = "floorplan";
				break;
			case ORDERCHAR_ID:
				IsFromID = true;
			case ORDERCHAR:
				DB_Table = "orderchar";
				break;
			case KEYPAD_ID:
				IsFromID = true;
			case KEYPAD:
				DB_Table = "keypad";
				break;
			case MAILDATA_ID:
				IsFromID = true;
			case MAILDATA:
				DB_Table = "maildata";
				break;
			case VOIDREASON_ID:
				IsFromID = true;
			case VOIDREASON:
				DB_Table = "voidreason";
				break;
			case CUSTDISP_ID:
				IsFromID = true;
			case CUSTDISP:
				DB_Table = "customerdisplay";
				break;
			case TIMEATTEND_ID:
				IsFromID = true;
			case TIMEATTEND:
				DB_Table = "TimeAttendance";
				break;
			case MIXMATCH_ID:
				IsFromID = true;
			case MIXMATCH:
				DB_Table = "MixAndMatch";
				break;
			// Reached for NO_MATCH and any code not listed, so the exception is thrown before the
			// database is touched.
			default:
				throw new IllegalArgumentException("Unsupported URI for insertion: " + uri);
		}
		// The row branch writes the id as literal text and adds no ? of its own, so selectionArgs
		// still bind one to one to the ? marks inside selection, which comes after the _id test.
		if(IsFromID){
			String idStr = uri.getLastPathSegment();
			String where = "_id = " + idStr;
			// The parentheses keep an OR in selection inside the row filter: "_id = 3 AND (a = ?
			// OR b = ?)" stays limited to row 3.
			if(!TextUtils.isEmpty(selection))
				where += " AND (" + selection + ")";
			delCount = System.getReadableDatabase().delete(DB_Table, where, selectionArgs);
		}else{
			// Table URI: selection is passed on unchanged.
			delCount = System.getReadableDatabase().delete(DB_Table, selection, selectionArgs);
		}                                      
		// Observers are told only when a row actually went, so a delete that matched nothing
		// triggers no refresh.
		if(delCount > 0)
			getContext().getContentResolver().notifyChange(uri, null);
		return delCount;
	}
	/**
	 * Reports the MIME type for a URI; the table code and the row code of a table share one
	 * vnd.android.cursor.dir type, so a row URI is also reported with a directory type.
	 */
	@Override
	public String getType(Uri uri){
		//return selection type
		switch (sUriMatcher.match(uri)) {
		case BACKGROUND_ID:
		case BACKGROUND:
			return "vnd.android.cursor.dir/background";
		case CLERKPGM_ID:
		case CLERKPGM:
			return "vnd.android.cursor.dir/clerkpgm";
		case LOCATION_ID:
		case LOCATION:
			return "vnd.android.cursor.dir/location";
		case CLERKREP_ID:
		case CLERKREP:
			return "vnd.android.cursor.dir/clerkrep";
		case SHOPREP_ID:
		case SHOPREP:
			return "vnd.android.cursor.dir/shoprep";
		case CONDIMENT_ID:
		case CONDIMENT:
			return "vnd.android.cursor.dir/condiment";
		case CONNECT_ID:
		case CONNECT:
			return "vnd.android.cursor.dir/connection";
		case CURRENCY_ID:
		case CURRENCY:
			return "vnd.android.cursor.dir/currency";
		case DEPARTMENT_ID:
		case DEPARTMENT:
			return "vnd.android.cursor.dir/department";
		case SUBDEPT_ID:
		case SUBDEPT:
			return "vnd.android.cursor.dir/subdepartment";
		case FUNCTION_ID:
		case FUNCTION:
			return "vnd.android.cursor.dir/function";
		case GENERAL_ID:
		case GENERAL:
			return "vnd.android.cursor.dir/general";
		case GROUPPGM_ID:
		case GROUPPGM:
			return "vnd.android.cursor.dir/grouppgm";
		case IOPARAMETER_ID:
		case IOPARAMETER:
			return "vnd.android.cursor.dir/ioparameter";
		case ITEMPGM_ID:
		case ITEMPGM:
			return "vnd.android.cursor.dir/itempgm";
		case ADDITEMPGM_ID:
		case ADDITEMPGM:
			return "vnd.android.cursor.dir/additempgm";
		case ADDITEMORDER_ID:
		case ADDITEMORDER:
			return "vnd.android.cursor.dir/additemorder";
		case LOGDATA_ID:
		case LOGDATA:
			return "vnd.android.cursor.dir/logdata";
		case MULTIEAN_ID:
		case MULTIEAN:
			return "vnd.android.cursor.dir/multiean";
		case NONPLU_ID:
		case NONPLU:
			return "vnd.android.cursor.dir/nonplu";
		case PREPARATION_ID:
		case PREPARATION:
			return "vnd.android.cursor.dir/preparation";
		case PRINTER_ID:
		case PRINTER:
			return "vnd.android.cursor.dir/printer";
		case PROVISION_ID:
		case PROVISION:
			return "vnd.android.cursor.dir/provision";
		case PULLDOWN_ID:
		case PULLDOWN:
			return "vnd.android.cursor.dir/pulldown";
		case RCTLOGO_ID:
		case RCTLOGO:
			return "vnd.android.cursor.dir/rctlogo";
		case KEYLOGO_ID:
		case KEYLOGO:
			return "vnd.android.cursor.dir/keylogo";
		case RCTMSG_ID:
		case RCTMSG:
			return "vnd.android.cursor.dir/rctmsg";
		case SHOPMSG_ID:
		case SHOPMSG:
			return "vnd.android.cursor.dir/shopmsg";
		case SETMENUE_ID:
		case SETMENUE:
			return "vnd.android.cursor.dir/setmenue";
		case SPECCHAR_ID:
		case SPECCHAR:
			return "vnd.android.cursor.dir/specchar";
		case SYSTEMPGM_ID:
		case SYSTEMPGM:
			return "vnd.android.cursor.dir/syspgm";
		case TAXPGM_ID:
		case TAXPGM:
			return "vnd.android.cursor.dir/taxpgm";
		case TEXTRECALL_ID:
		case TEXTRECALL:
			return "vnd.android.cursor.dir/textrecall";
		case SCHEDULER_ID:
		case SCHEDULER:
			return "vnd.android.cursor.dir/scheduler";
		case SELECTION_ID:
		case SELECTION:
			return "vnd.android.cursor.dir/selection";
		case FLOORPLAN_ID:
		case FLOORPLAN:
			return "vnd.android.cursor.dir/floorplan";
		case ORDERCHAR_ID:
		case ORDERCHAR:
			return "vnd.android.cursor.dir/orderchar";
		case KEYPAD_ID:
		case KEYPAD:
			return "vnd.android.cursor.dir/keypad";
		case MAILDATA_ID:
		case MAILDATA:
			return "vnd.android.cursor.dir/maildata";
		case VOIDREASON_ID:
		case VOIDREASON:
			return "vnd.android.cursor.dir/voidreason";
		case CUSTDISP_ID:
		case CUSTDISP:
			return "vnd.android.cursor.dir/custdisplay";
		case TIMEATTEND_ID:
		case TIMEATTEND:
			return "vnd.android.cursor.dir/timeattendance";
		case MIXMATCH_ID:
		case MIXMATCH:
			return "vnd.android.cursor.dir/mixmatch";
		// Unregistered URIs throw here instead of returning null.
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}
	/**
	 * Inserts one row of values into the table a table URI names and returns the new row's URI. A
	 * row URI passes the switch but inserts nothing, so rowID stays 0 and the call ends in the
	 * SQLException at the end.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values){
		//Wir überprüfen erstmal welche URI wir benutzen und ordnen dieser ein richtige Tabelle zu
		long rowID = 0;
		String DB_Table = "";
		boolean IsFromID = false;
		// Same path-to-table map as in delete; all five switches have to be kept in step.
		switch(sUriMatcher.match(uri)){
		case BACKGROUND_ID:
			IsFromID = true;
		case BACKGROUND:
			DB_Table = "keybackground";
			break;
		case CLERKPGM_ID:
			IsFromID = true;
		case CLERKPGM:
			DB_Table = "clerkpgm";
			break;
		case LOCATION_ID:
			IsFromID = true;
		case LOCATION:
			DB_Table = "location";
			break;
		case CLERKREP_ID:
			IsFromID = true;
		case CLERKREP:
			DB_Table = "clerkrep";
			break;
		case SHOPREP_ID:
			IsFromID = true;
		case SHOPREP:
			DB_Table = "shoprep";
			break;
		case CONDIMENT_ID:
			IsFromID = true;
		case CONDIMENT:
			DB_Table = "condimentlink";
			break;
		case CONNECT_ID:
			IsFromID = true;
		case CONNECT:
			DB_Table = "connecttbl";
			break;
		case CURRENCY_ID:
			IsFromID = true;
		case CURRENCY:
			DB_Table = "currency";
			break;
		case DEPARTMENT_ID:
			IsFromID = true;
		case DEPARTMENT:
			DB_Table = "deptpgm";
			break;
		case SUBDEPT_ID:
			IsFromID = true;
		case SUBDEPT:
			DB_Table = "supdeptpgm";
			break;
		case FUNCTION_ID:
			IsFromID = true;
		case FUNCTION:
			DB_Table = "funcpgm";
			break;
		case GENERAL_ID:
			IsFromID = true;
		case GENERAL:
			DB_Table = "generalpgm";
			break;
		case GROUPPGM_ID:
			IsFromID = true;
		case GROUPPGM:
			DB_Table = "grouppgm";
			break;
		case IOPARAMETER_ID:
			IsFromID = true;
		case IOPARAMETER:
			DB_Table = "ioparameter";
			break;
		case ITEMPGM_ID:
			IsFromID = true;
		case ITEMPGM:
			DB_Table = "itempgm";
			break;
		case ADDITEMPGM_ID:
			IsFromID = true;
		case ADDITEMPGM:
			DB_Table = "additempgm";
			break;
		case ADDITEMORDER_ID:
			IsFromID = true;
		case ADDITEMORDER:
			DB_Table = "additemorder";
			break;
		case LOGDATA_ID:
			IsFromID = true;
		case LOGDATA:
			DB_Table = "logindata";
			break;
		case MULTIEAN_ID:
			IsFromID = true;
		case MULTIEAN:
			DB_Table = "multiean";
			break;
		case NONPLU_ID:
			IsFromID = true;
		case NONPLU:
			DB_Table = "noneplu";
			break;
		case PREPARATION_ID:
			IsFromID = true;
		case PREPARATION:
			DB_Table = "preplink";
			break;
		case PRINTER_ID:
			IsFromID = true;
		case PRINTER:
			DB_Table = "prttbl";
			break;
		case PROVISION_ID:
			IsFromID = true;
		case PROVISION:
			DB_Table = "provision";
			break;
		case PULLDOWN_ID:
			IsFromID = true;
		case PULLDOWN:
			DB_Table = "pulldown";
			break;
		case RCTLOGO_ID:
			IsFromID = true;
		case RCTLOGO:
			DB_Table = "rctimage";
			break; 
		case KEYLOGO_ID:
			IsFromID = true;
		case KEYLOGO:
			DB_Table = "keyimage";
			break;
		case RCTMSG_ID:
			IsFromID = true;
		case RCTMSG:
			DB_Table = "rctmessage";
			break;
		case SHOPMSG_ID:
			IsFromID = true;
		case SHOPMSG:
			DB_Table = "shopdata";
			break;	
		case SETMENUE_ID:
			IsFromID = true;
		case SETMENUE:
			DB_Table = "setmenu";
			break;
		case SPECCHAR_ID:
			IsFromID = true;
		case SPECCHAR:
			DB_Table = "specchar";
			break;
		case SYSTEMPGM_ID:
			IsFromID = true;
		case SYSTEMPGM:
			DB_Table = "syspgm";
			break;
		case TAXPGM_ID:
			IsFromID = true;
		case TAXPGM:
			DB_Table = "taxtable";
			break;
		case TEXTRECALL_ID:
			IsFromID = true;
		case TEXTRECALL:
			DB_Table = "textrecall";
			break;
		case SCHEDULER_ID:
			IsFromID = true;
		case SCHEDULER:
			DB_Table = "scheduler";
			break;
		case SELECTION_ID:
			IsFromID = true;
		case SELECTION:
			DB_Table = "selection";
			break;
		case FLOORPLAN_ID:
			IsFromID = true;
		case FLOORPLAN:
			DB_Table = "floorplan";
			break;
		case ORDERCHAR_ID:
			IsFromID = true;
		case ORDERCHAR:
			DB_Table = "orderchar";
			break;
		case KEYPAD_ID:
			IsFromID = true;
		case KEYPAD:
			DB_Table = "keypad";
			break;
		case MAILDATA_ID:
			IsFromID = true;
		case MAILDATA:
			DB_Table = "maildata";
			break;
		case VOIDREASON_ID:
			IsFromID = true;
		case VOIDREASON:
			DB_Table = "voidreason";
			break;
		case CUSTDISP_ID:
			IsFromID = true;
		case CUSTDISP:
			DB_Table = "customerdisplay";
			break;
		case TIMEATTEND_ID:
			IsFromID = true;
		case TIMEATTEND:
			DB_Table = "TimeAttendance";
			break;
		case MIXMATCH_ID:
			IsFromID = true;
		case MIXMATCH:
			DB_Table = "MixAndMatch";
			break;
		// Unmatched URIs throw before any insert is tried.
		default:
			throw new IllegalArgumentException("Unsupported URI for insertion: " + uri);
		}
		//Da wir unsere Tabelle nun haben, können wir uns direkt darum kümmern unsere Tabelle zu füllen
		if(!IsFromID)//über eine ID-URI wird nichts eingefügt
			rowID = System.getReadableDatabase().insert(DB_Table, null, values);
		//den Wert zurück geben wenn erfolgreich
		if(rowID > 0){
			// Builds the row URI from the request URI and the new id, e.g. itempgm with rowID 42
			// becomes itempgm/42, which matches ITEMPGM_ID.
			Uri _uri = ContentUris.withAppendedId(uri, rowID);
			// Notifying the row URI also reaches cursors registered on the table URI, since a
			// cursor's notification URI listens to its descendants.
			getContext().getContentResolver().notifyChange(_uri, null);
			return _uri;
		}
		// SQLiteDatabase.insert reports a refused row as -1 rather than throwing, so that case and
		// the row URI case both end here, with the table name in the message.
		throw new SQLException("Problem while inserting into " + DB_Table + ", uri: " + uri);
	}
	/**
	 * Writes values into the rows of the table the URI names and returns how many changed.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs){
		int updateCount = 0;//Dies dient der Rückgabe der Anzahl der geänderten Daten. Welche grundsätzlich beim Erfolg eins größer als 0 sein muss.
		String DB_Table = "";
		// Unlike the other methods this switch keeps no IsFromID flag; the row case is found again
		// after the switch from the match code itself.
		switch(sUriMatcher.match(uri)){
		case BACKGROUND_ID:
		case BACKGROUND:
			DB_Table = "keybackground";
			break;
		case CLERKPGM_ID:
		case CLERKPGM:
			DB_Table = "clerkpgm";
			break;
		case LOCATION_ID:
		case LOCATION:
			DB_Table = "location";
			break;
		case CLERKREP_ID:
		case CLERKREP:
			DB_Table = "clerkrep";
			break;
		case SHOPREP_ID:
		case SHOPREP:
			DB_Table = "shoprep";
			break;
		case CONDIMENT_ID:
		case CONDIMENT:
			DB_Table = "condimentlink";
			break;
		case CONNECT_ID:
		case CONNECT:
			DB_Table = "connecttbl";
			break;
		case CURRENCY_ID:
		case CURRENCY:
			DB_Table = "currency";
			break;
		case DEPARTMENT_ID:
		case DEPARTMENT:
			DB_Table = "deptpgm";
			break;
		case SUBDEPT_ID:
		case SUBDEPT:
			DB_Table = "supdeptpgm";
			break;
		case FUNCTION_ID:
		case FUNCTION:
			DB_Table = "funcpgm";
			break;
		case GENERAL_ID:
		case GENERAL:
			DB_Table = "generalpgm";
			break;
		case GROUPPGM_ID:
		case GROUPPGM:
			DB_Table = "grouppgm";
			break;
		case IOPARAMETER_ID:
		case IOPARAMETER:
			DB_Table = "ioparameter";
			break;
		case ITEMPGM_ID:
		case ITEMPGM:
			DB_Table = "itempgm";
			break;
		case ADDITEMPGM_ID:
		case ADDITEMPGM:
			DB_Table = "additempgm";
			break;
		case ADDITEMORDER_ID:
		case ADDITEMORDER:
			DB_Table = "additemorder";
			break;
		case LOGDATA_ID:
		case LOGDATA:
			DB_Table = "logindata";
			break;
		case MULTIEAN_ID:
		case MULTIEAN:
			DB_Table = "multiean";
			break;
		case NONPLU_ID:
		case NONPLU:
			DB_Table = "noneplu";
			break;
		case PREPARATION_ID:
		case PREPARATION:
			DB_Table = "preplink";
			break;
		case PRINTER_ID:
		case PRINTER:
			DB_Table = "prttbl";
			break;
		case PROVISION_ID:
		case PROVISION:
			DB_Table = "provision";
			break;
		case PULLDOWN_ID:
		case PULLDOWN:
			DB_Table = "pulldown";
			break;
		case RCTLOGO_ID:
		case RCTLOGO:
			DB_Table = "rctimage";
			break; 
		case KEYLOGO_ID:
		case KEYLOGO:
			DB_Table = "keyimage";
			break;
		case RCTMSG_ID:
		case RCTMSG:
			DB_Table = "rctmessage";
			break;
		case SHOPMSG_ID:
		case SHOPMSG:
			DB_Table = "shopdata";
			break;	
		case SETMENUE_ID:
		case SETMENUE:
			DB_Table = "setmenu";
			break;
		case SPECCHAR_ID:
		case SPECCHAR:
			DB_Table = "specchar";
			break;
		case SYSTEMPGM_ID:
		case SYSTEMPGM:
			DB_Table = "syspgm";
			break;
		case TAXPGM_ID:
		case TAXPGM:
			DB_Table = "taxtable";
			break;
		case TEXTRECALL_ID:
		case TEXTRECALL:
			DB_Table = "textrecall";
			break;
		case SCHEDULER_ID:
		case SCHEDULER:
			DB_Table = "scheduler";
			break;
		case SELECTION_ID:
		case SELECTION:
			DB_Table = "selection";
			break;
		case FLOORPLAN_ID:
		case FLOORPLAN:
			DB_Table = "floorplan";
			break;
		case ORDERCHAR_ID:
		case ORDERCHAR:
			DB_Table = "orderchar";
			break;
		case KEYPAD_ID:
		case KEYPAD:
			DB_Table = "keypad";
			break;
		case MAILDATA_ID:
		case MAILDATA:
			DB_Table = "maildata";
			break;
		case VOIDREASON_ID:
		case VOIDREASON:
			DB_Table = "voidreason";
			break;
		case CUSTDISP_ID:
		case CUSTDISP:
			DB_Table = "customerdisplay";
			break;
		case TIMEATTEND_ID:
		case TIMEATTEND:
			DB_Table = "TimeAttendance";
			break;
		case MIXMATCH_ID:
		case MIXMATCH:
			DB_Table = "MixAndMatch";
			break;
		default:
			throw new IllegalArgumentException("Unsupported URI for insertion: " + uri);
		}
		// For an ID URI (even match code) the row id in the path is added to the filter, joined with
		// any selection by AND. For a table URI only selection decides which rows change, and a
		// null selection changes every row of the table.
		String where = selection;
		// Row codes are even, table codes odd: taxpgm/4 matches 3000 and gets where "_id = 4",
		// while taxpgm matches 3001 and keeps selection as it is. An unmatched URI already threw
		// in the switch, so -1 never reaches this test.
		if(sUriMatcher.match(uri) % 2 == 0){
			where = "_id = " + uri.getLastPathSegment();
			if(!TextUtils.isEmpty(selection))
				where += " AND (" + selection + ")";
		}
		// selectionArgs bind only to the ? marks in selection, since the _id part is written out
		// as text.
		updateCount = System.getReadableDatabase().update(DB_Table, values, where, selectionArgs);
		// No notification is sent when nothing changed.
		if(updateCount > 0)
			getContext().getContentResolver().notifyChange(uri, null);
		return updateCount;
	}
	/**
	 * Returns a cursor over the table the URI names, filtered by selection and, for a row URI,
	 * also by its _id.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
						String sortOrder){
		Cursor cursor = null;
		String DB_Table = "";
		// The builder lets the row filter be added with appendWhere apart from the caller's
		// selection, and joins the two with AND when it runs the query.
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		boolean IsFromID = false;
		// Same map as in the other switches; row cases set IsFromID and fall through for the table
		// name.
		switch(sUriMatcher.match(uri)){
		case BACKGROUND_ID:	
			IsFromID = true;
		case BACKGROUND:
			DB_Table = "keybackground";
			break;
		case CLERKPGM_ID:	
			IsFromID = true;
		case CLERKPGM:
			DB_Table = "clerkpgm";
			break;
		case LOCATION_ID:	
			IsFromID = true;
		case LOCATION:
			DB_Table = "location";
			break;
		case CLERKREP_ID:	
			IsFromID = true;	
		case CLERKREP:
			DB_Table = "clerkrep";
			break;
		case SHOPREP_ID:	
			IsFromID = true;	
		case SHOPREP:
			DB_Table = "shoprep";
			break;
		case CONDIMENT_ID:	
			IsFromID = true;	
		case CONDIMENT:
			DB_Table = "condimentlink";
			break;
		case CONNECT_ID:	
			IsFromID = true;	
		case CONNECT:
			DB_Table = "connecttbl";
			break;
		case CURRENCY_ID:	
			IsFromID = true;	
		case CURRENCY:
			DB_Table = "currency";
			break;
		case DEPARTMENT_ID:	
			IsFromID = true;	
		case DEPARTMENT:
			DB_Table = "deptpgm";
			break;
		case SUBDEPT_ID:	
			IsFromID = true;	
		case SUBDEPT:
			DB_Table = "supdeptpgm";
			break;
		case FUNCTION_ID:	
			IsFromID = true;	
		case FUNCTION:
			DB_Table = "funcpgm";
			break;
		case GENERAL_ID:
			IsFromID = true;
		case GENERAL:
			DB_Table = "generalpgm";
			break;
		case GROUPPGM_ID:	
			IsFromID = true;	
		case GROUPPGM:
			DB_Table = "grouppgm";
			break;
		case IOPARAMETER_ID:	
			IsFromID = true;	
		case IOPARAMETER:
			DB_Table = "ioparameter";
			break;
		case ITEMPGM_ID:	
			IsFromID = true;	
		case ITEMPGM:
			DB_Table = "itempgm";
			break;
		case ADDITEMPGM_ID:	
			IsFromID = true;	
		case ADDITEMPGM:
			DB_Table = "additempgm";
			break;
		case ADDITEMORDER_ID:	
			IsFromID = true;	
		case ADDITEMORDER:
			DB_Table = "additemorder";
			break;
		case LOGDATA_ID:
			IsFromID = true;
		case LOGDATA:
			DB_Table = "logindata";
			break;
		case MULTIEAN_ID:
			IsFromID = true;
		case MULTIEAN:
			DB_Table = "multiean";
			break;
		case NONPLU_ID:
			IsFromID = true;
		case NONPLU:
			DB_Table = "noneplu";
			break;
		case PREPARATION_ID:
			IsFromID = true;
		case PREPARATION:
			DB_Table = "preplink";
			break;
		case PRINTER_ID:	
			IsFromID = true;	
		case PRINTER:
			DB_Table = "prttbl";
			break;
		case PROVISION_ID:
			IsFromID = true;
		case PROVISION:
			DB_Table = "provision";
			break;
		case PULLDOWN_ID:	
			IsFromID = true;	
		case PULLDOWN:
			DB_Table = "pulldown";
			break;
		case RCTLOGO_ID:
			IsFromID = true;
		case RCTLOGO:
			DB_Table = "rctimage";
			break; 
		case KEYLOGO_ID:
			IsFromID = true;
		case KEYLOGO:
			DB_Table = "keyimage";
			break;
		case RCTMSG_ID:
			IsFromID = true;
		case RCTMSG:
			DB_Table = "rctmessage";
			break;
		case SHOPMSG_ID:
			IsFromID = true;
		case SHOPMSG:
			DB_Table = "shopdata";
			break;
		case SETMENUE_ID:
			IsFromID = true;
		case SETMENUE:
			DB_Table = "setmenu";
			break;
		case SPECCHAR_ID:
			IsFromID = true;
		case SPECCHAR:
			DB_Table = "specchar";
			break;
		case SYSTEMPGM_ID:
			IsFromID = true;
		case SYSTEMPGM:
			DB_Table = "syspgm";
			break;
		case TAXPGM_ID:
			IsFromID = true;
		case TAXPGM:
			DB_Table = "taxtable";
			break;
		case TEXTRECALL_ID:
			IsFromID = true;
		case TEXTRECALL:
			DB_Table = "textrecall";
			break;
		case SCHEDULER_ID:
			IsFromID = true;
		case SCHEDULER:
			DB_Table = "scheduler";
			break;
		case SELECTION_ID:
			IsFromID = true;
		case SELECTION:
			DB_Table = "selection";
			break;
		case FLOORPLAN_ID:
			IsFromID = true;
		case FLOORPLAN:
			DB_Table = "floorplan";
			break;
		case ORDERCHAR_ID:
			IsFromID = true;
		case ORDERCHAR:
			DB_Table = "orderchar";
			break;
		case KEYPAD_ID:
			IsFromID = true;
		case KEYPAD:
			DB_Table = "keypad";
			break;
		case MAILDATA_ID:
			IsFromID = true;
		case MAILDATA:
			DB_Table = "maildata";
			break;
		case VOIDREASON_ID:
			IsFromID = true;
		case VOIDREASON:
			DB_Table = "voidreason";
			break;
		case CUSTDISP_ID:
			IsFromID = true;
		case CUSTDISP:
			DB_Table = "customerdisplay";
			break;
		case TIMEATTEND_ID:
			IsFromID = true;
		case TIMEATTEND:
			DB_Table = "TimeAttendance";
			break;
		case MIXMATCH_ID:
			IsFromID = true;
		case MIXMATCH:
			DB_Table = "MixAndMatch";
			break;
		default:
			throw new IllegalArgumentException("Unsupported URI for insertion: " + uri);
		}
		// An ID URI is limited to that row.
		if(IsFromID) qb.appendWhere("_id = " + uri.getLastPathSegment());
		{
			// These braces form a plain block, not the body of the if above, so setTables and the
			// query run for both table and row URIs.
			qb.setTables(DB_Table);
			// For clerkpgm/5 and selection "col = ?" the builder queries with the WHERE part (_id
			// = 5) AND (col = ?); a null projection returns every column and a null sortOrder
			// leaves the order to SQLite.
			cursor = qb.query(System.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
			// The cursor listens on the request URI, so the notifyChange calls in insert, update,
			// delete and bulkInsert tell it when its data may be stale.
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
		}
		return cursor;
	}
	/**
	 * Inserts each ContentValues of the array into the table a table URI names, inside one
	 * transaction, and returns the number of rows stored. A row URI inserts nothing and returns 0;
	 * an empty array also returns 0 and sends no notification.
	 */
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) throws IllegalArgumentException{
		// Counts only rows that got a positive row id, and is set back to 0 if the loop throws.
		int insertCount = 0;
		String DB_Table = "";
		boolean IsFromID = false;
		switch(sUriMatcher.match(uri)){
			case BACKGROUND_ID:
				IsFromID = true;
			case BACKGROUND:
				DB_Table = "keybackground";
				break;
			case CLERKPGM_ID:
				IsFromID = true;
			case CLERKPGM:
				DB_Table = "clerkpgm";
				break;
			case LOCATION_ID:
				IsFromID = true;
			case LOCATION:
				DB_Table = "location";
				break;
			case CLERKREP_ID:
				IsFromID = true;
			case CLERKREP:
				DB_Table = "clerkrep";
				break;
			case SHOPREP_ID:
				IsFromID = true;
			case SHOPREP:
				DB_Table = "shoprep";
				break;
			case CONDIMENT_ID:
				IsFromID = true;
			case CONDIMENT:
				DB_Table = "condimentlink";
				break;
			case CONNECT_ID:
				IsFromID = true;
			case CONNECT:
				DB_Table = "connecttbl";
				break;
			case CURRENCY_ID:
				IsFromID = true;
			case CURRENCY:
				DB_Table = "currency";
				break;
			case DEPARTMENT_ID:
				IsFromID = true;
			case DEPARTMENT:
				DB_Table = "deptpgm";
				break;
			case SUBDEPT_ID:
				IsFromID = true;
			case SUBDEPT:
				DB_Table = "supdeptpgm";
				break;
			case FUNCTION_ID:
				IsFromID = true;
			case FUNCTION:
				DB_Table = "funcpgm";
				break;
			case GENERAL_ID:
				IsFromID = true;
			case GENERAL:
				DB_Table = "generalpgm";
				break;
			case GROUPPGM_ID:
				IsFromID = true;
			case GROUPPGM:
				DB_Table = "grouppgm";
				break;
			case IOPARAMETER_ID:
				IsFromID = true;
			case IOPARAMETER:
				DB_Table = "ioparameter";
				break;
			case ITEMPGM_ID:
				IsFromID = true;
			case ITEMPGM:
				DB_Table = "itempgm";
				break;
			case ADDITEMPGM_ID:
				IsFromID = true;
			case ADDITEMPGM:
				DB_Table = "additempgm";
				break;
			case ADDITEMORDER_ID:
				IsFromID = true;
			case ADDITEMORDER:
				DB_Table = "additemorder";
				break;
			case LOGDATA_ID:
				IsFromID = true;
			case LOGDATA:
				DB_Table = "logindata";
				break;
			case MULTIEAN_ID:
				IsFromID = true;
			case MULTIEAN:
				DB_Table = "multiean";
				break;
			case NONPLU_ID:
				IsFromID = true;
			case NONPLU:
				DB_Table = "noneplu";
				break;
			case PREPARATION_ID:
				IsFromID = true;
			case PREPARATION:
				DB_Table = "preplink";
				break;
			case PRINTER_ID:
				IsFromID = true;
			case PRINTER:
				DB_Table = "prttbl";
				break;
			case PROVISION_ID:
				IsFromID = true;
			case PROVISION:
				DB_Table = "provision";
				break;
			case PULLDOWN_ID:
				IsFromID = true;
			case PULLDOWN:
				DB_Table = "pulldown";
				break;
			case RCTLOGO_ID:
				IsFromID = true;
			case RCTLOGO:
				DB_Table = "rctimage";
				break; 
			case KEYLOGO_ID:
				IsFromID = true;
			case KEYLOGO:
				DB_Table = "keyimage";
				break;
			case RCTMSG_ID:
				IsFromID = true;
			case RCTMSG:
				DB_Table = "rctmessage";
				break;
			case SHOPMSG_ID:
				IsFromID = true;
			case SHOPMSG:
				DB_Table = "shopdata";
				break;
			case SETMENUE_ID:
				IsFromID = true;
			case SETMENUE:
				DB_Table = "setmenu";
				break;
			case SPECCHAR_ID:
				IsFromID = true;
			case SPECCHAR:
				DB_Table = "specchar";
				break;
			case SYSTEMPGM_ID:
				IsFromID = true;
			case SYSTEMPGM:
				DB_Table = "syspgm";
				break;
			case TAXPGM_ID:
				IsFromID = true;
			case TAXPGM:
				DB_Table = "taxtable";
				break;
			case TEXTRECALL_ID:
				IsFromID = true;
			case TEXTRECALL:
				DB_Table = "textrecall";
				break;
			case SCHEDULER_ID:
				IsFromID = true;
			case SCHEDULER:
				DB_Table = "scheduler";
				break;
			case SELECTION_ID:
				IsFromID = true;
			case SELECTION:
				DB_Table = "selection";
				break;
			case FLOORPLAN_ID:
				IsFromID = true;
			case FLOORPLAN:
				DB_Table = "floorplan";
				break;
			case ORDERCHAR_ID:
				IsFromID = true;
			case ORDERCHAR:
				DB_Table = "orderchar";
				break;
			case KEYPAD_ID:
				IsFromID = true;
			case KEYPAD:
				DB_Table = "keypad";
				break;
			case MAILDATA_ID:
				IsFromID = true;
			case MAILDATA:
				DB_Table = "maildata";
				break;
			case VOIDREASON_ID:
				IsFromID = true;
			case VOIDREASON:
				DB_Table = "voidreason";
				break;
			case CUSTDISP_ID:
				IsFromID = true;
			case CUSTDISP:
				DB_Table = "customerdisplay";
				break;
			case TIMEATTEND_ID:
				IsFromID = true;
			case TIMEATTEND:
				DB_Table = "TimeAttendance";
				break;
			case MIXMATCH_ID:
				IsFromID = true;
			case MIXMATCH:
				DB_Table = "MixAndMatch";
				break;
			default:
				throw new IllegalArgumentException("Unsupported URI for insertion: " + uri);
		}
		// A row URI skips the whole block and so returns 0.
		if(!IsFromID){
			SQLiteDatabase sqlDB = System.getReadableDatabase();
			try{
				// One transaction covers the whole array, so the rows are committed together
				// rather than one at a time.
				sqlDB.beginTransaction();
				for(ContentValues value : values){
					// A row SQLite refuses yields -1 without an exception and is skipped while the
					// others still commit; with three values and the second refused, insertCount
					// ends at 2.
					long rowID = sqlDB.insert(DB_Table, null, value);
					if(rowID > 0){
						insertCount++;
					}
				}
				// Without this mark endTransaction would roll back every row even after a clean
				// loop.
				sqlDB.setTransactionSuccessful();
			}catch(Exception e){
				// The transaction is rolled back, so no row of this call was stored.
				insertCount = 0;
				// A null values array also lands here, from the for-each, and is logged like any
				// other failure.
				LogCat.LogError("SystemProvider bulkInsert " + e);
			}finally{
				// Runs on success and on exception alike, and commits only if
				// setTransactionSuccessful was reached.
				sqlDB.endTransaction();
			}
		}
		// One notification on the table URI covers the whole array instead of one per row.
		if(insertCount > 0)
			getContext().getContentResolver().notifyChange(uri, null);
		return insertCount;
	}
	/**
	 * Runs a list of operations by handing it to the base ContentProvider, which applies each
	 * operation in order through this provider's insert, update, delete or query and returns one
	 * result per operation.
	 */
	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		// Writes an entry to the error log on each call, before any operation runs.
		LogCat.LogError("SystemProvider applyBatch");
		// No transaction is opened around the batch here, so operations applied before a failing
		// one stay applied.
		return super.applyBatch(operations);
	}

}
