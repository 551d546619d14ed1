/*
 * Defines the layout of the local SQLite file System.DB and manages it through Android's
 * SQLiteOpenHelper. Each table has a name constant and a CREATE TABLE IF NOT EXISTS statement.
 * onCreate runs every statement. onUpgrade first drops or alters one table, or drops all of them,
 * depending on the requested version code, and then calls onCreate. A dropped table therefore
 * comes back empty with the current columns, while tables left alone keep their rows. SQLite does
 * not enforce the column sizes written here; from each declared type it only derives a type
 * affinity.
 */
package de.gartemex.android.cashreg.database.system;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.gartemex.android.cashreg.tools.LogCat;

/**
 * Opened through the inherited getWritableDatabase or getReadableDatabase. The helper decides
 * whether onCreate or onUpgrade runs by comparing the version stored in the file with
 * DATABASE_VERSION, and it runs that callback inside one transaction.
 */
public class SystemDB extends SQLiteOpenHelper {
	
	/**
	 * File name handed to the helper; the file is created in the app's private database directory
	 * the first time it is opened.
	 */
	public static final String DATABASE_NAME = "System.DB";
	/**
	 * Requested on every open. A new file, stored version 0, goes through onCreate and then
	 * records 1. When the helper itself triggers an upgrade, this value is the newVersion it
	 * passes. Since 1 matches none of the special codes in onUpgrade, such an upgrade takes the
	 * full-drop branch. Raising this number to any value not listed there would empty every table
	 * on the next open.
	 */
	public static final int DATABASE_VERSION = 1;
	
	
	/**
	 * Table names are public instance fields, so other code needs a SystemDB object to read them.
	 * Each is final and set from a literal, which makes it a compile-time constant. Each create
	 * statement below is therefore a fixed string.
	 */
	public final String DATABASE_TABLE_LOGDATA			= "logindata";
	public final String DATABASE_TABLE_BACKGROUND		= "keybackground";
	public final String DATABASE_TABLE_CLERK			= "clerkpgm";
	public final String DATABASE_TABLE_LOCATION			= "location";
	public final String DATABASE_TABLE_CLERKREP			= "clerkrep";
	public final String DATABASE_TABLE_CONDILINK		= "condimentlink";
	public final String DATABASE_TABLE_CONNECTION		= "connecttbl";
	public final String DATABASE_TABLE_CURRENCY			= "currency";
	public final String DATABASE_TABLE_DEPT				= "deptpgm";
	public final String DATABASE_TABLE_SUBDEPT			= "supdeptpgm";
	public final String DATABASE_TABLE_FUNCTION			= "funcpgm";
	public final String DATABASE_TABLE_GPGM				= "generalpgm";
	public final String DATABASE_TABLE_GROUP			= "grouppgm";
	public final String DATABASE_TABLE_IO				= "ioparameter";
	public final String DATABASE_TABLE_ITEM				= "itempgm";
	public final String DATABASE_TABLE_KEYIMAGE			= "keyimage";
	public final String DATABASE_TABLE_MULTIEAN			= "multiean";
    public final String DATABASE_TABLE_NONEPLU			= "noneplu";
	public final String DATABASE_TABLE_PREPLINK			= "preplink";
	public final String DATABASE_TABLE_PRTTBL			= "prttbl";
	public final String DATABASE_TABLE_PROVISION		= "provision";
	public final String DATABASE_TABLE_PULLDOWN			= "pulldown";
	public final String DATABASE_TABLE_RCTMSG			= "rctmessage";
	public final String DATABASE_TABLE_SETMENU			= "setmenu";
	public final String DATABASE_TABLE_SPECCHAR			= "specchar";
	public final String DATABASE_TABLE_SYSPGM			= "syspgm";
	public final String DATABASE_TABLE_TAXTABLE			= "taxtable";
	public final String DATABASE_TABLE_RECALL			= "textrecall";
	public final String DATABASE_TABLE_KEYLOGO			= "keyimage";
	public final String DATABASE_TABLE_RCTLOGO			= "rctimage";
	public final String DATABASE_TABLE_SCHEDULER		= "scheduler";
	public final String DATABASE_TABLE_SELECTION		= "selection";
	public final String DATABASE_TABLE_FLOORPLAN		= "floorplan";		
	public final String DATABASE_TABLE_ADDITEM_PGM		= "additempgm";
	public final String DATABASE_TABLE_ORDERCHAR		= "orderchar";
	public final String DATABASE_TABLE_KEYPAD			= "keypad";
	public final String DATABASE_TABLE_SHOPREP			= "shoprep";
	public final String DATABASE_TABLE_ADDITEM_ORDER	= "additemorder";
	public final String DATABASE_TABLE_SHOPDATA			= "shopdata";
	public final String DATABASE_TABLE_MAILDATA			= "maildata";
	public final String DATABASE_TABLE_VOIDREASON		= "voidreason";
	public final String DATABASE_TABLE_CUSTDISPLAY		= "customerdisplay";
	/**
	 * SQLite matches table names without regard to case, so queries may write this name in any
	 * case.
	 */
	public final String DATABASE_TABLE_TIMEATTENDANCE	= "TimeAttendance";	
	public final String DATABASE_TABLE_MIXMATCH			= "MixAndMatch";
	
	
	/**
	 * Rebuilt empty when onUpgrade receives code 3901. IF NOT EXISTS, used by every statement
	 * here, leaves an existing table and its rows alone; that is what lets onUpgrade call onCreate
	 * after dropping just one table. "_id integer primary key" makes _id an alias of SQLite's
	 * rowid, so an insert that leaves _id out gets the next free number.
	 */
	private final String DATABASE_CREATE_CUSTDISPLAY = 
			"create table if not exists " + DATABASE_TABLE_CUSTDISPLAY + " (" +
	        "_id integer primary key , " +
	        "name  		text(24), " +
	        "randomcode varchar(14), " +
	        "intervall	int, " +
	        "active		int, " +
	        "sequence	int, " +
	        "pgm   		varchar(20)," +
	        "future_1     text(24), " +
	        "future_2     varchar(20)); ";
	
	/**
	 * Rebuilt empty by onUpgrade code 3801; any other code leaves it alone unless the full drop
	 * runs.
	 */
	private final String DATABASE_CREATE_VOIDREASON = 
			"create table if not exists " + DATABASE_TABLE_VOIDREASON + " (" +
			        "_id integer primary key , " +
			        "name  		text(24), " +
			        "pgm   		varchar(20)," +
			        "future_1     text(24), " +
			        "future_2     varchar(20)); ";	
	
	/**
	 * Rebuilt empty by onUpgrade code 3701. Both columns have TEXT affinity, and text(50) does not
	 * cut longer values.
	 */
	private final String DATABASE_CREATE_MAILDATA = 
			"create table if not exists " + DATABASE_TABLE_MAILDATA + " (" +
			        "_id integer primary key , " +
			        "mailname  	text(50), " +
			        "mailaddress text(50)); ";	
	
	/**
	 * Rebuilt empty by onUpgrade code 2511. All thirteen data columns have TEXT affinity and are
	 * stored exactly as given.
	 */
	private final String DATABASE_CREATE_SHOPDATA = 
			"create table if not exists " + DATABASE_TABLE_SHOPDATA + " (" +
			        "_id integer primary key , " +
			        "shopname  	text(50), " +
			        "street  		text(50), " +
			        "town 	    text(50), " +
			        "phone        text(50), " +
			        "email 	    text(50), " +
			        "taxno 	    text(50), " +
			        "branchname  	text(50), " +
			        "branchstreet text(50), " +
			        "branchtown 	text(50), " +
			        "pgm 			varchar(20), " +
			        "account 		text(50), " +
			        "iban   		text(50)); ";
	
	
	/**
	 * Rebuilt empty by onUpgrade code 1501. The declared lengths are not checked: a four-character
	 * value in currency text(3) is stored whole, so any limit has to be enforced by the code that
	 * writes it.
	 */
	private final String DATABASE_CREATE_LOGDATA = 
			"create table if not exists " + DATABASE_TABLE_LOGDATA + " (" +
			        "_id integer primary key , " +
			        "username  	text(50), " +
			        "password  	text(50), " +
			        "shopid 	    text(20), " +
			        "currency     text(3), " +
			        "pgm   		varchar(20)); ";
	
	
	/**
	 * Holds named images as blobs. No single-table code exists for it, so only the full drop in
	 * onUpgrade empties it.
	 */
	private final String DATABASE_CREATE_BACKGROUND = 
			"create table if not exists " + DATABASE_TABLE_BACKGROUND + " (" +
			        "_id integer primary key , " +
			        "name  	text(12), " +
			        "image 	blob ); ";

	/**
	 * Rebuilt empty by onUpgrade code 201. Columns declared varchar have TEXT affinity, so a
	 * clerkno of "007" keeps its leading zeros; floorplan int(1) has INTEGER affinity, so "1" is
	 * stored as the number 1.
	 */
	private final String DATABASE_CREATE_CLERK = 
			"create table if not exists " + DATABASE_TABLE_CLERK + " (" +
			        "_id integer primary key , " +
			        "name  		text(24), " +
			        "title  		text(8), " +
			        "clerkno   	varchar(4), " +
			        "dallesno     text(14), " +
			        "keycardno    text(14), " +
			        "persno   	varchar(8), " +
			        "pgm   		varchar(20)," +
			        "function		varchar(20), " + 
			        "link  	    text(24), " +
			        "location		text(16), " +
			        "bufferno		varchar(4)," +
					"link1        text(24), " +
					"link2        text(24), " +
					"link3        text(24), " +
					"function2    varchar(20), " +
					"function3    varchar(20), " +
					"floorplan    int(1)); ";
	
	/**
	 * Rebuilt empty by onUpgrade code 301. The sixteen orderprint columns are fixed. A seventeenth
	 * needs a new statement here, and existing files only gain it when this table is dropped,
	 * which discards its rows.
	 */
	private final String DATABASE_CREATE_LOCATION =
			
		"create table if not exists " + DATABASE_TABLE_LOCATION + " (" +
		        "_id integer primary key , " +
		        "name  			text(24), " +
		        "from_check_no 	varchar(12)," +
		        "to_check_no  	varchar(12)," +
		        "prcsft  		int(1), " +
		        "orderprint1		text(16), " +
		        "orderprint2		text(16), " +
		        "orderprint3		text(16), " +
		        "orderprint4		text(16), " +
		        "orderprint5		text(16), " +
		        "orderprint6		text(16), " +
		        "orderprint7		text(16), " +
		        "orderprint8		text(16), " +
		        "orderprint9		text(16), " +
		        "orderprint10		text(16), " +
		        "orderprint11		text(16), " +
		        "orderprint12		text(16), " +
		        "orderprint13		text(16), " +
		        "orderprint14		text(16), " +
		        "orderprint15		text(16), " +
		        "orderprint16		text(16), " +
		        "floorplan    int(1)); ";	
	
	/**
	 * Same columns as shoprep. There is no single-table code for it, so existing files only pick
	 * up a change here through the full drop.
	 */
	private final String DATABASE_CREATE_CLERKREP = 
			"create table if not exists " + DATABASE_TABLE_CLERKREP + " (" +
			        "_id integer primary key , " +
			        "funcid  	    varchar(14), " +
			        "funccode		int, " +
			        "dtltype		int, " +
			        "reportno		int, " +
			        "recno		int, " +
			        "name  		text(24), " +
			        "randomcode  	varchar(14)); ";
	
	/**
	 * Rebuilt empty by onUpgrade code 411.
	 */
	private final String DATABASE_CREATE_SHOPREP = 
			"create table if not exists " + DATABASE_TABLE_SHOPREP + " (" +
			        "_id integer primary key , " +
			        "funcid  	    varchar(14), " +
			        "funccode		int, " +
			        "dtltype		int, " +
			        "reportno		int, " +
			        "recno		int, " +
			        "name  		text(24), " +
			        "randomcode  	varchar(14)); ";

	/**
	 * Has no single-table code; a changed column list here reaches existing files only through the
	 * full drop. keyhigth is spelled this way in every table that has it, and queries must use
	 * that spelling.
	 */
	private final String DATABASE_CREATE_CONDILINK = 
			"create table if not exists " + DATABASE_TABLE_CONDILINK + " (" +
			        "_id integer primary key , " +
			        "name  		varchar(16), " +
			        "randomcode  	varchar(14), " +
			        "prcsft   	integer, " +
			        "itemname  	text(24), " +
					"keyhigth	    varchar(1), " +
					"keywidth 	varchar(1)); ";
	
	/**
	 * Rebuilt empty by onUpgrade code 601. ipadress text(15) matches the longest dotted IPv4 text
	 * and macadress text(17) a colon-separated MAC address, but SQLite accepts longer values.
	 */
	private final String DATABASE_CREATE_CONNECTION = 
			"create table if not exists " + DATABASE_TABLE_CONNECTION + " (" +
			        "_id integer primary key , " +
			        "ecrname   	text(16), " +
			        "type     	text(16), " +
			        "ipadress  	text(15), " +
			        "checktrack  	text(10), " +
			        "clerkintr	text(10), " +
					"pgm			varchar(8), " +
			        "macadress	text(17));";
	
	/**
	 * Rebuilt empty by onUpgrade code 701. rate and coin have TEXT affinity, so ORDER BY on them
	 * compares strings: "10" sorts before "9". Callers must convert the values to numbers before
	 * comparing or calculating with them.
	 */
	private final String DATABASE_CREATE_CURRENCY = 
			"create table if not exists " + DATABASE_TABLE_CURRENCY + " (" +
			        "_id integer primary key , " +
			        "name			text(24), " +
			        "sign			text(3), " +
			        "rate   		varchar(15), " +
			        "coin   		varchar(9), " +
			        "pgm  		varchar(20));";
	
	/**
	 * No single-table code exists; only the full drop rebuilds it. price and the stock fields are
	 * varchar, so they are kept as text exactly as written.
	 */
	private final String DATABASE_CREATE_DEPT = 
			"create table if not exists " + DATABASE_TABLE_DEPT + " (" +
			        "_id integer primary key , " +
			        "randomcode  	varchar(14), " +
			        "name 		text(24), " +
			        "price   		varchar(9), " +
			        "pgm   		varchar(20), " +
			        "grouplink	text(16), " +
			        "unitstock	varchar(7), " +
			        "minstock		varchar(7), " +
			        "setmenu		text(16), " +
			        "pulldown1	text(16), " +
			        "pulldown2	text(16), " +
			        "pulldown3	text(16), " +
			        "pulldown4	text(16), " +
			        "maxentry		varchar(7), " +
			        "kpbonnum		varchar(2), " +
			        "ordergroup	text(16), " +
			        "orderprint1	text(16), " +
			        "orderprint2	text(16), " +
			        "orderprint3	text(16), " +
			        "orderprint4	text(16), " +
			        "orderprint5	text(16), " +
			        "orderprint6	text(16), " +
			        "orderprint7	text(16), " +
			        "orderprint8	text(16), " +
			        "orderprint9	text(16), " +
			        "orderprint10	text(16), " +
			        "orderprint11	text(16), " +
			        "orderprint12	text(16), " +
			        "orderprint13	text(16), " +
			        "orderprint14	text(16), " +
			        "orderprint15	text(16), " +
			        "orderprint16	text(16), " +
			        "preplink		text(16), " +
			        "condilink	text(16), " +
			        "textcolor 	varchar(8), " +				
			        "backcolor 	varchar(8), " +
					"bmplink 		text(12), " +
					"keysize 		varchar(1), " +							 							 
					"keyboardpos 	varchar(1), " +
					"keypos 		varchar(1), " +
					"keyname	    text(24), " +
					"prepdept	    varchar(1), " +
					"condidept    varchar(1), " +
					"condiprice  	int(1), " +
					"tara			varchar(7), " +
					"keyhigth	    varchar(1), " +
					"keywidth 	varchar(1)); ";	
	
	/**
	 * Rebuilt empty by onUpgrade code 811. Compared with deptpgm it adds deptlink and lacks
	 * keyboardpos, prepdept and condidept, so code shared between the two tables cannot read those
	 * three columns here.
	 */
	private final String DATABASE_CREATE_SUBDEPT = 
			"create table if not exists " + DATABASE_TABLE_SUBDEPT + " (" +
			        "_id integer primary key , " +
			        "randomcode  	varchar(14), " +
			        "name 		text(24), " +
			        "price   		varchar(9), " +
			        "pgm   		varchar(20), " +
			        "deptlink		text(24), " +
			        "grouplink	text(16), " +
			        "unitstock	varchar(7), " +
			        "minstock		varchar(7), " +
			        "setmenu		text(16), " +
			        "pulldown1	text(16), " +
			        "pulldown2	text(16), " +
			        "pulldown3	text(16), " +
			        "pulldown4	text(16), " +
			        "maxentry		varchar(7), " +
			        "kpbonnum		varchar(2), " +
			        "ordergroup	text(16), " +
			        "orderprint1	text(16), " +
			        "orderprint2	text(16), " +
			        "orderprint3	text(16), " +
			        "orderprint4	text(16), " +
			        "orderprint5	text(16), " +
			        "orderprint6	text(16), " +
			        "orderprint7	text(16), " +
			        "orderprint8	text(16), " +
			        "orderprint9	text(16), " +
			        "orderprint10	text(16), " +
			        "orderprint11	text(16), " +
			        "orderprint12	text(16), " +
			        "orderprint13	text(16), " +
			        "orderprint14	text(16), " +
			        "orderprint15	text(16), " +
			        "orderprint16	text(16), " +
			        "preplink		text(16), " +
			        "condilink	text(16), " +
			        "textcolor 	varchar(8), " +				
			        "backcolor 	varchar(8), " +
					"bmplink 		text(12), " +
					"keysize 		varchar(1), " +							 							 
					"keypos 		varchar(1), " +
					"keyname	    text(24), " +
					"condiprice  	int(1), " +
					"tara			varchar(7), " +
					"keyhigth	    varchar(1), " +
					"keywidth 	varchar(1)); ";	
	
	/**
	 * Rebuilt empty by onUpgrade code 901.
	 */
	private final String DATABASE_CREATE_FUNCTION = 
			"create table if not exists " + DATABASE_TABLE_FUNCTION + " (" +
			        "_id integer primary key , " +
			        "funcid  	    varchar(14), " +
			        "funccode		int, " +
			        "name  		text(24), " +
			        "price   		varchar(9), " +
				    "pgm   		varchar(20)," +
				    "textcolor 	varchar(8), " +
				    "backcolor 	varchar(8), " +
					"bmplink 		text(12), " +					
					"keysize 		varchar(1), " +							 							 
					"keyboardpos 	varchar(1), " +
					"keypos 		varchar(1), " +
					"keyname 		text(24), " +
					"main 			text(24), " +
					"link  	    	text(24), " +
					"keyhigth	    varchar(1), " +
					"keywidth		varchar(1), " +
					"pgmlink      	text(24), " +
					"mainkeyhigh  	varchar(1), " +
					"pgm_2   		varchar(20), " +
					"pgm_3   		varchar(20), " +
					"name_2 		text(24), " +
					"name_3 		text(24)); ";
	
	/**
	 * Just _id and pgm; no single-table code, so only the full drop empties it.
	 */
	private final String DATABASE_CREATE_GPGM = 
			"create table if not exists " + DATABASE_TABLE_GPGM + " (" +
			        "_id integer primary key , " +
			        "pgm   		varchar(20)); ";
	
	/**
	 * No single-table code; only the full drop empties it.
	 */
	private final String DATABASE_CREATE_GROUP = 
			"create table if not exists " + DATABASE_TABLE_GROUP + " (" +
			        "_id integer primary key , " +
			        "randomcode  	varchar(14), " +
			        "name 		text(24)); ";
	
	/**
	 * Every column, speed and bitlen included, has TEXT affinity, so numeric settings come back as
	 * strings. No single-table code exists for this table.
	 */
	private final String DATABASE_CREATE_IO = 
			"create table if not exists " + DATABASE_TABLE_IO + " (" +
			        "_id integer primary key , " +
			        "name  		text(16), " +
			        "speed  		text(16), " +
			        "bitlen  		text(1), " +
			        "parity  		text(16), " +
			        "stopbit 		text(1), " +
			        "flowctrl     text(16)); ";
	
	/**
	 * Includes selloutitem, the column that onUpgrade code 1401 adds with ALTER TABLE. On a file
	 * created from this statement the column already exists, so that ALTER fails and is only
	 * logged.
	 */
	private final String DATABASE_CREATE_ITEM = 
			"create table if not exists " + DATABASE_TABLE_ITEM + " (" +
			        "_id integer primary key , " +
			        "randomcode  	varchar(14), " +
			        "name 		text(24), " +
			        "price   		varchar(9), " +
			        "prcsft  		int(1), " +
			        "itemtype  	int(1), " +
			        "pgm   		varchar(20), " +
			        "deptlink		text(24), " +
			        "grouplink	text(24), " +
			        "unitstock	varchar(7), " +
			        "minstock		varchar(7), " +
			        "setmenu		text(24), " +
			        "pulldown1	text(24), " +
			        "pulldown2	text(24), " +
			        "pulldown3	text(24), " +
			        "pulldown4	text(24), " +
			        "maxentry		varchar(7), " +
			        "kpbonnum		varchar(2), " +
			        "ordergroup	text(16), " +
			        "orderprint1	text(16), " +
			        "orderprint2	text(16), " +
			        "orderprint3	text(16), " +
			        "orderprint4	text(16), " +
			        "orderprint5	text(16), " +
			        "orderprint6	text(16), " +
			        "orderprint7	text(16), " +
			        "orderprint8	text(16), " +
			        "orderprint9	text(16), " +
			        "orderprint10	text(16), " +
			        "orderprint11	text(16), " +
			        "orderprint12	text(16), " +
			        "orderprint13	text(16), " +
			        "orderprint14	text(16), " +
			        "orderprint15	text(16), " +
			        "orderprint16	text(16), " +
			        "preplink		text(16), " +
			        "condilink	text(16), " +
			        "condiprice  	int(1), " +
					"bottlelink	varchar(14), " +
					"tara			varchar(7), " +
			        "textcolor 	varchar(8), " +				
			        "backcolor 	varchar(8), " +
					"bmplink		text(12), " +
					"keysize 		varchar(1), " +							 							 
					"keypos 		varchar(1), " +
					"keyname	    text(24), " +
					"selloutitem 	int(1)); ";
	
	/**
	 * No single-table code exists for this table; only the full drop empties it.
	 */
	private final String DATABASE_CREATE_KEYIMAGE =
			"create table if not exists " + DATABASE_TABLE_KEYIMAGE + " (" +
			        "_id integer primary key , " +
			        "name  	text(12), " +
			        "image 	blob ); ";
			
	/**
	 * Rebuilt empty by onUpgrade code 1601. quantity is varchar, so it is stored as text.
	 */
	private final String DATABASE_CREATE_MULTIEAN = 
			"create table if not exists " + DATABASE_TABLE_MULTIEAN + " (" +
			        "_id integer primary key , " +
			        "maincode  	varchar(16), " +
			        "scancode  	varchar(16), " +
					"quantity     varchar(20)); ";

    /**
     * Has no single-table code. It is dropped only by the full-drop branch of onUpgrade, which
     * also empties every other table.
     */
    private final String DATABASE_CREATE_NONEPLU =
            "create table if not exists " + DATABASE_TABLE_NONEPLU + " (" +
                    "_id integer primary key , " +
                    "name    	text(24), " +
                    "pgm     	varchar(20)); ";

	/**
	 * No single-table code; only the full drop empties it.
	 */
	private final String DATABASE_CREATE_PREPLINK = 
			"create table if not exists " + DATABASE_TABLE_PREPLINK + " (" +
			        "_id integer primary key , " +
			        "name  		text(16), " +
			        "randomcode  	varchar(14), " +
			        "itemname  	text(24), " +
					"keyhigth	    varchar(1), " +
					"keywidth 	varchar(1)); ";
	
	/**
	 * Rebuilt empty by onUpgrade code 2001.
	 */
	private final String DATABASE_CREATE_PRTTBL = 
			"create table if not exists " + DATABASE_TABLE_PRTTBL + " (" +
			        "_id integer primary key , " +
			        "name  		text(16), " +
			        "type 		text(10), " +
			        "connect 		text(10), " +
			        "port  		text(8), " +
			        "ipaddress 	varchar(15), " +
			        "backup		text(16), " +
			        "server		text(16), " +
					"usb_path     text(40), " +
			        "pgm     	 varchar(20)); ";
	
	/**
	 * rate varchar(5) is text. There is no single-table code, so only the full drop rebuilds this
	 * table.
	 */
	private final String DATABASE_CREATE_PROVISION = 
			"create table if not exists " + DATABASE_TABLE_PROVISION + " (" +
			        "_id integer primary key , " +
			        "name			text(24), " +
			        "rate   		varchar(5)); ";
	
	/**
	 * Rebuilt empty by onUpgrade code 2201. minqty and maxqty are text, so range checks must
	 * convert them first.
	 */
	private final String DATABASE_CREATE_PULLDOWN = 
			"create table if not exists " + DATABASE_TABLE_PULLDOWN + " (" +
			        "_id integer primary key , " +
			        "name  		varchar(24), " +
			        "minqty  		varchar(7), " +
			        "maxqty  		varchar(7), " +
			        "type  	    int(1), " +
			        "randomcode  	varchar(14), " +
			        "itemname 	text(24), " +				
			        "textcolor 	varchar(8), " +				
			        "backcolor 	varchar(8), " +
					"bmplink		text(12), " +
					"keysize 		varchar(1)); ";
	
	/**
	 * Each flag column is int(1) with INTEGER affinity, so values such as "1" are stored as
	 * numbers. No single-table code exists; only the full drop rebuilds it.
	 */
	private final String DATABASE_CREATE_RCTMSG = 
			"create table if not exists " + DATABASE_TABLE_RCTMSG + " (" +
			        "_id integer primary key , " +
			        "type			text(16), " +
			        "line  		int(1), " +
			        "string  		text(48), " +
			        "graphno 		int(1), " +
			        "italic  		int(1), " +
			        "center 		int(1), " +
			        "heigth  		int(1), " +
			        "width  		int(1), " +
			        "underline	int(1), " +
			        "invers  		int(1), " +
			        "bold  		int(1), " +
			        "linefeed		int(1)); ";	
	
	/**
	 * No single-table code; only the full drop empties it.
	 */
	private final String DATABASE_CREATE_SETMENU =
			"create table if not exists " + DATABASE_TABLE_SETMENU + " (" +
			        "_id integer primary key , " +
			        "name  		varchar(24), " +
			        "type  	    int(1), " +
			        "randomcode  	varchar(14), " +
			        "itemname  	text(24), " +
			        "price   		varchar(9), " +
			        "maxqty  		varchar(7)); ";
	
	/**
	 * Same layout as orderchar, but there is no single-table code for it, unlike orderchar's 3501.
	 */
	private final String DATABASE_CREATE_SPECCHAR = 
			"create table if not exists " + DATABASE_TABLE_SPECCHAR + " (" +
			        "_id integer primary key , " +
			        "string 		text(20)); ";
	
	/**
	 * Rebuilt empty by onUpgrade code 2901. custdisp bit(1) matches none of SQLite's INT, CHAR,
	 * CLOB, TEXT, BLOB, REAL, FLOA or DOUB rules, so it gets NUMERIC affinity: "1" is stored as
	 * the integer 1.
	 */
	private final String DATABASE_CREATE_SYSPGM = 
			"create table if not exists " + DATABASE_TABLE_SYSPGM + " (" +
			        "_id integer primary key , " +
			        "language  	text(10), " +
			        "basecolor 	varchar(8), " +
			        "ecrname   	text(16), " +
			        "number    	varchar(2), " +
			        "checktrack  	text(10), " +
			        "clerkintr  	text(10), " +
			        "comport1  	text(10), " +
			        "comport2  	text(10), " +
			        "comport3  	text(10), " +
			        "custdisp     bit(1), " +
					"licencecode  text(25), " +
					"hardware		text(10), " +
					"drawer		varchar(4), " +
			        "rct_id		varchar(8), " +
			        "seq_no  		varchar(8), " +
			        "bon_id  		varchar(8), " +
			        "checkno 		varchar(12), " +
			        "link 		text(24), " +
			        "link_2 		text(24), " +
			        "link_3 		text(24), " +
			        "link_4 		text(24), " +
			        "loxbox 		text(14), " +
			        "pgm   		varchar(20)); ";
	
	/**
	 * round and caltype have INTEGER affinity, and rate is text. There is no single-table code for
	 * this table.
	 */
	private final String DATABASE_CREATE_TAXTABLE = 
			"create table if not exists " + DATABASE_TABLE_TAXTABLE + " (" +
			        "_id integer primary key , " +
			        "tax_name		text(24), " +
			        "ta_name 		text(24), " +
			        "rate   	    varchar(8), " +
			        "round   		int(2), " +
			        "caltype 		int(2));";

	/**
	 * Rebuilt empty by onUpgrade code 3101.
	 */
	private final String DATABASE_CREATE_RECALL = 
			"create table if not exists " + DATABASE_TABLE_RECALL + " (" +
			        "_id integer primary key, " +
			        "message		text(30), " +
			        "orderprinter	text(16), " +
			        "pgm			varchar(20), " +
			        "printer2		text(16), " +
			        "printer3		text(16), " +
			        "printer4		text(16), " +
			        "printer5		text(16), " +
			        "printer6		text(16), " +
			        "printer7		text(16), " +
			        "printer8		text(16)); ";

	/**
	 * No single-table code; only the full drop empties it.
	 */
	private final String DATABASE_CREATE_RCTLOGO =
			"create table if not exists " + DATABASE_TABLE_RCTLOGO + " (" +
			        "_id integer primary key , " +
			        "name  	text(12), " +
			        "image 	blob ); ";

	private final String DATABASE_CREATE_KEYLOGO =
			"create table if not exists " + DATABASE_TABLE_KEYLOGO + " (" +
			        "_id integer primary key , " +
			        "name  	text(12), " +
			        "image 	blob ); ";
	
	/**
	 * mail1 to mail3 are already part of this statement. When onUpgrade code 3201 runs on a file
	 * whose scheduler table was created from this text, the columns exist and its first ALTER
	 * fails.
	 */
	private final String DATABASE_CREATE_SCHEDULER = 
			"create table if not exists " + DATABASE_TABLE_SCHEDULER + " (" +
			        "_id integer primary key , " +
			        "name  		text(24), " +
			        "starttime 	varchar(5)," +
			        "endtime 		varchar(5)," +
			        "validity 	varchar(5)," +
			        "pgm   		varchar(20), " +
			        "action		varchar(20), " +
					"link1        text(24), " +
					"link2        text(24), " +
					"link3        text(24), " +
			        "mail1        text(50), " +
			        "mail2        text(50), " +
			        "mail3        text(50)); ";
	
	/**
	 * Rebuilt empty by onUpgrade code 3301.
	 */
	private final String DATABASE_CREATE_SELECTION = 
			"create table if not exists " + DATABASE_TABLE_SELECTION + " (" +
			        "_id integer primary key , " +
			        "mainid  	    varchar(14), " +
			        "mainfunccode	int, " +
			        "mainname  	text(24), " +
			        "funcid  		varchar(14), " +
			        "funccode		int, " +
			        "name  		text(24), " +
			        "id			int, " +
			        "pos			int, " +
			        "keyboardpos 	varchar(1), " +
			        "pgm     		varchar(20), " +
			        "future_1     varchar(20), " +
			        "future_2     varchar(20), " +
			        "future_3     varchar(20), " +
			        "future_4     text(24), " +
			        "future_5     text(24)); ";	
	
	/**
	 * Rebuilt empty by onUpgrade code 3401. The positions and sizes posx, posy, heigth and width
	 * have INTEGER affinity.
	 */
	private final String DATABASE_CREATE_FLOORPLAN = 
			"create table if not exists " + DATABASE_TABLE_FLOORPLAN + " (" +
			        "_id integer primary key , " +
					"floorid		int, " +
					"typeid		int, " +
			        "keytype		int, " +
			        "funccode		int, " +
			        "name  		text(24), " +
			        "pgm     		varchar(20), " +
			        "textsize 	int, " +
			        "textcolor 	varchar(8), " +
					"backcolor    varchar(8), " +
					"bmplink 		text(12), " +
					"posx			int, " +
					"posy			int, " +
					"heigth		int, " +
					"width		int, " +
					"screenid		int, " +
					"future_1     varchar(20), " +
					"future_2     varchar(20), " +
					"future_3     text(24), " +
					"future_4     text(24), " +
					"future_5     int, " +
					"future_6     int ); ";	
	
	/**
	 * Rebuilt empty by onUpgrade code 1411.
	 */
	private final String DATABASE_CREATE_ADDITEM_PGM = 
			"create table if not exists " + DATABASE_TABLE_ADDITEM_PGM + " (" +
			        "_id integer primary key , " +
			        "randomcode  	varchar(14), " +
			        "name 		text(24), " +
			        "price   		varchar(9), " +
			        "prcsft  		int(1), " +
			        "lotsize 		varchar(10), " +
					"weigth 		varchar(10), " +
			        "pgm     		varchar(20), " +
			        "pgm1    		varchar(20), " +
			        "pgm2    		varchar(20), " +
			        "pgm3    		varchar(20), " +
					"link  		text(24), " +
			        "link1  		text(24), " +
			        "link2 		text(24), " +
			        "link3 		text(24), " +
					"id_1         int, " +
					"id_2         int, " +
					"id_3         int, " +
					"id_4         int, " +
					"id_5     	int ); ";
	
	/**
	 * Rebuilt empty by onUpgrade code 3501.
	 */
	private final String DATABASE_CREATE_ORDERCHAR = 
			"create table if not exists " + DATABASE_TABLE_ORDERCHAR + " (" +
			        "_id integer primary key , " +
			        "string 		text(20)); ";
	
	/**
	 * Rebuilt empty by onUpgrade code 3601.
	 */
	private final String DATABASE_CREATE_KEYPAD =
			"create table if not exists " + DATABASE_TABLE_KEYPAD + " (" +
			        "_id integer primary key , " +
			        "funccode		int, " +
			        "keytext	    text(24), " +				
			        "textcolor 	varchar(8), " +				
			        "backcolor 	varchar(8), " +
					"bmplink		text(12), " +
					"keysize      varchar(1)); ";
	
	/**
	 * Rebuilt empty by onUpgrade code 1421.
	 */
	private final String DATABASE_CREATE_ADDITEM_ORDER = 
			"create table if not exists " + DATABASE_TABLE_ADDITEM_ORDER + " (" +
			        "_id integer primary key , " +
			        "randomcode  	varchar(14), " +
			        "name	    	text(24), " +
			        "pgm     		varchar(20), " +
			        "prcsft  		int(1), " +
			        "id_1         int(1), " +
					"id_2         int(1), " +
					"id_3         int(1), " +
					"id_4         int(1), " +
					"id_5     	int(1) ); ";
	/**
	 * Rebuilt empty by onUpgrade code 4001.
	 */
	private final String DATABASE_CREATE_TIMEATTENDANCE = 
			"create table if not exists " + DATABASE_TABLE_TIMEATTENDANCE + " (" +
			        "_id integer primary key , " +
			        "name   		text(40), " +
			        "pgm     		varchar(20)," +
			        "future_1     integer, " +
			        "future_2     varchar(20)); ";
	
	/**
	 * Rebuilt empty by onUpgrade code 4101, the last single-table code checked. Each of the five
	 * combi slots has a code, name, quantity and amount column. The amount columns come after the
	 * fut columns, so code that reads by column position must count them there.
	 */
	private final String DATABASE_CREATE_MIXMATCH = 
			"create table if not exists " + DATABASE_TABLE_MIXMATCH + " (" +
			        "_id integer primary key , " +
			        "name 		text(24), " +
			        "rate   		varchar(9), " +
			        "pgm   		varchar(20), " +
			        "couponcode  	varchar(14), " +
			        "targetcode  	varchar(14), " +
			        "targetname  	text(24), " +
			        "targetqty  	varchar(9), " +
			        "combicode_1  varchar(14), " +
			        "combiname_1  text(24), " +
			        "combiqty_1  	varchar(9), " +
			        "combicode_2  varchar(14), " +
			        "combiname_2  text(24), " +
			        "combiqty_2  	varchar(9), " +
			        "combicode_3  varchar(14), " +
			        "combiname_3  text(24), " +
			        "combiqty_3  	varchar(9), " +
			        "combicode_4  varchar(14), " +
			        "combiname_4  text(24), " +
			        "combiqty_4  	varchar(9), " +
			        "combicode_5  varchar(14), " +
			        "combiname_5  text(24), " +
			        "combiqty_5  	varchar(9), " +
			        "futint_1     integer, " + 
			        "futint_2     integer, " +
			        "futint_3     integer, " +
			        "futvar_1     varchar(20), " +
			        "futvar_2     varchar(20), " +
			        "futvar_3     varchar(20)," +
			        "targetamt  	varchar(9), " +
			        "combiamt_1  	varchar(9), " +
			        "combiamt_2  	varchar(9), " +			        
			        "combiamt_3  	varchar(9), " +
			        "combiamt_4  	varchar(9), " +
			        "combiamt_5  	varchar(9)); ";
	
	
	public SystemDB(Context ctx) {
		// Opening is deferred. The file is only created or opened, and onCreate or onUpgrade only
		// run, on the first getWritableDatabase or getReadableDatabase call. The null
		// CursorFactory selects the default cursors.
		super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
	}	
	
	/**
	 * Runs when the helper finds a new file, and again at the end of every onUpgrade. Under the
	 * helper an exception here rolls back the whole transaction, so a new file ends up with either
	 * all tables or none.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// Nothing here declares a foreign key, so the order of the statements does not matter. A
		// table added later needs its statement here, and also a drop in the full-drop branch of
		// onUpgrade if that branch should empty it.
		db.execSQL(DATABASE_CREATE_KEYPAD);
		db.execSQL(DATABASE_CREATE_LOGDATA);
		db.execSQL(DATABASE_CREATE_BACKGROUND);
		db.execSQL(DATABASE_CREATE_CLERK);
		db.execSQL(DATABASE_CREATE_LOCATION);
		db.execSQL(DATABASE_CREATE_CLERKREP);
		db.execSQL(DATABASE_CREATE_CONDILINK);
		db.execSQL(DATABASE_CREATE_CONNECTION);		
		db.execSQL(DATABASE_CREATE_CURRENCY);
		db.execSQL(DATABASE_CREATE_DEPT);
		db.execSQL(DATABASE_CREATE_FUNCTION);
		db.execSQL(DATABASE_CREATE_GPGM);
		db.execSQL(DATABASE_CREATE_GROUP);
		db.execSQL(DATABASE_CREATE_IO);
		db.execSQL(DATABASE_CREATE_ITEM);
		db.execSQL(DATABASE_CREATE_KEYIMAGE);
		db.execSQL(DATABASE_CREATE_MULTIEAN);
        db.execSQL(DATABASE_CREATE_NONEPLU);
		db.execSQL(DATABASE_CREATE_PREPLINK);
		db.execSQL(DATABASE_CREATE_PRTTBL);
		db.execSQL(DATABASE_CREATE_PROVISION);
		db.execSQL(DATABASE_CREATE_PULLDOWN);
		db.execSQL(DATABASE_CREATE_RCTMSG);
		db.execSQL(DATABASE_CREATE_SETMENU);
		db.execSQL(DATABASE_CREATE_SPECCHAR);
		db.execSQL(DATABASE_CREATE_SYSPGM);
		db.execSQL(DATABASE_CREATE_TAXTABLE);
		db.execSQL(DATABASE_CREATE_RECALL);
		db.execSQL(DATABASE_CREATE_RCTLOGO);
		db.execSQL(DATABASE_CREATE_KEYLOGO);
		db.execSQL(DATABASE_CREATE_SCHEDULER);
		db.execSQL(DATABASE_CREATE_SELECTION);
		db.execSQL(DATABASE_CREATE_FLOORPLAN);
		db.execSQL(DATABASE_CREATE_ADDITEM_PGM);
		db.execSQL(DATABASE_CREATE_ORDERCHAR);
		db.execSQL(DATABASE_CREATE_SHOPREP);
		db.execSQL(DATABASE_CREATE_SUBDEPT);
		db.execSQL(DATABASE_CREATE_ADDITEM_ORDER);
		db.execSQL(DATABASE_CREATE_SHOPDATA);
		db.execSQL(DATABASE_CREATE_MAILDATA);
		db.execSQL(DATABASE_CREATE_VOIDREASON);
		db.execSQL(DATABASE_CREATE_CUSTDISPLAY);
		db.execSQL(DATABASE_CREATE_TIMEATTENDANCE);
		db.execSQL(DATABASE_CREATE_MIXMATCH);
  
		
		// Logged at error level on every pass, including the onCreate call at the end of each
		// upgrade.
		LogCat.LogError(" Create SystemDB ");
		
	}

	/**
	 * Each single-table branch matches one exact newVersion code, whatever version the file held.
	 * Any other code falls through to the full drop at the end, which discards every stored row
	 * before onCreate rebuilds empty tables. Adding a new single-table code therefore needs its
	 * own branch before that final else. Without one, the new code wipes everything.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// SystemProvider passes 0, but SQLiteOpenHelper passes the version stored in the file,
		// never 0. The branches below are therefore selected by the new version code alone.
		oldVersion = 0;
		// Special version codes drop or alter a single table; anything else drops all tables.
		if (newVersion==701 && oldVersion==0){
			// Example: code 701 drops only currency. onCreate then rebuilds currency empty with
			// the column list above, while every other table keeps its rows because of IF NOT
			// EXISTS.
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_CURRENCY); 
		}else{
			// Every code is an exact match, so the order of these checks does not change which
			// branch runs; each code selects at most one table.
			if (newVersion==1421 && oldVersion==0){
				db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_ADDITEM_ORDER); 
			}else{
				if (newVersion==2511 && oldVersion==0){
					db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_SHOPDATA); 
				}else{
					if (newVersion==3601 && oldVersion==0){
						db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_KEYPAD); 
					}else {
						if (newVersion==2001 && oldVersion==0){
							db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_PRTTBL);
						} else {
							if (newVersion == 201 && oldVersion == 0) {
								db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_CLERK);
							} else {
								if (newVersion==2201 && oldVersion==0){
									db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_PULLDOWN);
								} else {
									if (newVersion==3201 && oldVersion==0){
										// Creates scheduler first when it is missing, so the
										// ALTERs have a table to work on. On an older table
										// without mail columns the three ALTERs add them.
										try	{
											db.execSQL(DATABASE_CREATE_SCHEDULER);
											// SQLite refuses to add a NOT NULL column without a
											// non-null default. The single-space default fills the
											// new column in every existing row. If mail1 already
											// exists, this statement throws, and the two below are
											// skipped.
											db.execSQL("ALTER TABLE "+ DATABASE_TABLE_SCHEDULER +" ADD COLUMN mail1 TEXT not null default ' '");
											db.execSQL("ALTER TABLE "+ DATABASE_TABLE_SCHEDULER +" ADD COLUMN mail2 TEXT not null default ' '");
											db.execSQL("ALTER TABLE "+ DATABASE_TABLE_SCHEDULER +" ADD COLUMN mail3 TEXT not null default ' '");
										}	catch (Exception ex) {
											// The error is only logged. onUpgrade goes on to
											// onCreate, which changes nothing here because every
											// table still exists.
											LogCat.LogError("Altering "+ DATABASE_TABLE_SCHEDULER + ": " + ex.getMessage());
										}
									}else{
										if (newVersion==1401 && oldVersion==0){
											try	{
												// Existing rows get 0 in the new column. If the
												// column is already there, the exception goes to the
												// catch, and no table is dropped.
												db.execSQL ("ALTER TABLE "+ DATABASE_TABLE_ITEM +" ADD COLUMN selloutitem integer not null default 0 ");										
											}	catch (Exception ex) {
												LogCat.LogError("Altering "+ DATABASE_TABLE_ITEM + ": " + ex.getMessage());
											}
										}else{
											if (newVersion==3301 && oldVersion==0){
												// Code 3301; as with every drop branch, onCreate
												// rebuilds just this table, empty.
												db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_SELECTION); 
											}else{
												if (newVersion==3401 && oldVersion==0){
													db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_FLOORPLAN); 
												}else{
													if (newVersion==2901 && oldVersion==0){
														db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_SYSPGM); 
													}else{
														if (newVersion==601 && oldVersion==0){
															db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_CONNECTION);
														}else{
															if (newVersion==1411 && oldVersion==0){
																db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_ADDITEM_PGM);
															}else{
																if (newVersion==3501 && oldVersion==0){
																	db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_ORDERCHAR);
																}else{
																	if (newVersion==901 && oldVersion==0){
																		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_FUNCTION);
																	}else{
																		if (newVersion==3101 && oldVersion==0){
																			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_RECALL);
																		}else{
																			if (newVersion==301 && oldVersion==0){
																				db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_LOCATION);
																			}else{
																				if (newVersion==411 && oldVersion==0){
																					db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_SHOPREP);
																				}else{
																					if (newVersion==1501 && oldVersion==0){
																						db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_LOGDATA);
																					}else{
																						if (newVersion==811 && oldVersion==0){
																							db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_SUBDEPT);
																						}else{
																							if (newVersion==3701 && oldVersion==0){
																								db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_MAILDATA);
																							}else{
																								if (newVersion==3801 && oldVersion==0){
																									db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_VOIDREASON);
																								}else{
																									if (newVersion==3901 && oldVersion==0){
																										db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_CUSTDISPLAY);
																									}else{
																										if (newVersion==4001 && oldVersion==0){
																											db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_TIMEATTENDANCE);
																										}else{
																											if (newVersion==1601 && oldVersion==0){
																												db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_MULTIEAN);
																											}else{
																									        	// Code 4101 is the last exact match; every code that
																									        	// reaches the else below, including 1, takes the
																									        	// full drop.
																									        	if (newVersion == 4101 && oldVersion == 0) {
																									        		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_MIXMATCH);
																									        	} else {
																										// Drops every table whose create statement runs in
																										// onCreate, including noneplu and the sixteen tables
																										// that have no single-table code. All stored rows
																										// are lost, and onCreate rebuilds every table empty.
																										// IF EXISTS keeps a drop from failing when that
																										// table is already gone.
																										db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_KEYPAD); 
																										db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_LOGDATA);
																										db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_BACKGROUND);
																										db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_CLERK);
																										db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_LOCATION);
																										db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_CLERKREP);
																										db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_CONDILINK);
																										db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_CONNECTION); 
																										db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_CURRENCY);
																										db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_DEPT);
																										db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_FUNCTION);
																										db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_GPGM);
																										db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_GROUP);
																										db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_IO);
																										db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_ITEM);
																										db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_KEYIMAGE);
																										db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_MULTIEAN);
                                                                                                        db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_NONEPLU);
																										db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_PREPLINK);
																										db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_PRTTBL);
																										db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_PROVISION);
																										db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_PULLDOWN);
																										db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_RCTMSG);
																										db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_SETMENU);
																										db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_SPECCHAR);
																										db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_SYSPGM);
																										db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_TAXTABLE);
																										db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_RECALL);
																										db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_RCTLOGO);
																										db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_KEYLOGO);
																										db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_SCHEDULER);
																										db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_SELECTION);
																										db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_FLOORPLAN);
																										db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_ADDITEM_PGM);
																										db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_ORDERCHAR);
																										db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_SHOPREP);
																										db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_SUBDEPT);
																										db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_ADDITEM_ORDER);
																										db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_SHOPDATA);
																										db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_MAILDATA);
																										db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_VOIDREASON);
																										db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_CUSTDISPLAY);
																										db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_TIMEATTENDANCE);
																										db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_MIXMATCH);
																									        	}
																										}
																									}
																								}
																							}
																						}
																					}
																				}
																			}
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}					
		}
        // Runs after every branch. A dropped table is rebuilt from its statement above, not from
        // its old layout; tables left in place keep their rows and columns. After the two ALTER
        // branches no table is missing, so this call creates nothing.
        onCreate(db);
	}

}
