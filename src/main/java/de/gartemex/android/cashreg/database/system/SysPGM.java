/*
 * Keeps the register's system settings as a single record in the syspgm table, reached through a
 * content provider URI with the query and update helpers inherited from MyDBHelper. CreateDataBase
 * inserts a default record. GetSysPGMData reads record 1 by column position into a SystemPGMData,
 * and SetSysPGMData writes every field back to the record named by its DBRecNo. All other getters
 * and setters, including the receipt, sequence, bon and check counters, re-read the whole record,
 * change one field and write it all back. UpgradeDB probes for the newest column and, when the
 * probe fails, reads the record by the older layout, has SystemProvider build a new table and
 * inserts the values again.
 */
package de.gartemex.android.cashreg.database.system;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Build;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.contentprovider.SystemProvider;
import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.Library;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.Locale;

public class SysPGM extends MyDBHelper {

	/**
	 * Cursor column positions in the current table layout; position 0 holds the record id that
	 * becomes DBRecNo. GetOldSysPGMData uses these too, except for loxbox and pgm, which sat at
	 * other positions in the older layout.
	 */
	private final int KEY_LANGUAGE_IDNo = 1, KEY_BASECOLOR_IDNo = 2,
        KEY_ECRNAME_IDNo = 3, KEY_NUMBER_IDNo = 4, KEY_CHECKTRACK_IDNo = 5,
		KEY_CLERKINTR_IDNo = 6, KEY_COMPORT1_IDNo = 7, KEY_COMPORT2_IDNo = 8,
        KEY_COMPORT3_IDNo = 9, KEY_CUSTDISP_IDNo = 10, KEY_MACCODE_IDNo = 11, KEY_HARDWARE_IDNo = 12,
        KEY_DRAWER_IDNo = 13, KEY_RCTID_IDNo = 14, KEY_SEQNO_IDNo = 15, KEY_BONID_IDNo = 16,
        KEY_CHECKNO_IDNo = 17, KEY_LINK_IDNo = 18, KEY_LINK2_IDNo = 19, KEY_LINK3_IDNo = 20,
		KEY_LINK4_IDNo = 21, KEY_LOXBOX_IDNo = 22, KEY_PGM_IDNo = 23;

	/**
	 * Column names, used as ContentValues keys when inserting and updating; reads go by the
	 * positions above instead, so both lists must stay in the same order as the table.
	 */
	private final String KEY_LANGUAGE = "language",
                         KEY_BASECOLOR = "basecolor",
                         KEY_ECRNAME = "ecrname",
                         KEY_NUMBER = "number",
                         KEY_CHECKTRACK = "checktrack",
                         KEY_CLERKINTR = "clerkintr",
                         KEY_COMPORT1 = "comport1",
                         KEY_COMPORT2 = "comport2",
                         KEY_COMPORT3 = "comport3",
                         KEY_CUSTDISP = "custdisp",
                         KEY_MACCODE = "licencecode",
                         KEY_HARDWARE = "hardware",
                         KEY_DRAWER = "drawer",
                         KEY_RCTNO = "rct_id",
                         KEY_SEQNO = "seq_no",
                         KEY_BONID = "bon_id",
                         KEY_CHECKNO = "checkno",
                         KEY_LINK = "link",
                         KEY_LINK_2 = "link_2",
                         KEY_LINK_3 = "link_3",
						 KEY_LINK_4 = "link_4",
                         KEY_LOXBOX = "loxbox",
                         KEY_PGM = "pgm";


	final Uri SYSTEMPGM_URI = (Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.systemdatabase"), "syspgm"));


	/**
	 * The given context is kept in the inherited DBContext and used for string resources and, in
	 * UpgradeDB, for the content resolver.
	 */
	public SysPGM(Context context) {
		super();
		DBContext = context;
	}

    /**
     * Uses the main activity's context, so the main activity must already have one when this
     * constructor runs.
     */
    public SysPGM() {
        super();
		DBContext = MainActivity.getMainContext();
    }


    /**
     * Positions of loxbox and pgm in the older layout, read only by GetOldSysPGMData; in the
     * current layout they are 22 and 23.
     */
    private final int OLD_KEY_LOXBOX_ID = 20, OLD_KEYPGM_ID = 21;

	/**
	 * Builds one default record and inserts it; it returns true whatever insertTitle does. The
	 * language comes from the default locale, so "fr" selects sel_french and any language outside
	 * the five listed falls back to sel_english.
	 */
	public synchronized boolean CreateDataBase() {

		ContentValues SysValues = new ContentValues();

		if (Locale.getDefault().getLanguage().equals("de"))
			SysValues.put(KEY_LANGUAGE, DBContext.getString(R.string.sel_german));
		else if (Locale.getDefault().getLanguage().equals("en"))
			SysValues.put(KEY_LANGUAGE, DBContext.getString(R.string.sel_english));
		else if (Locale.getDefault().getLanguage().equals("fr"))
			SysValues.put(KEY_LANGUAGE, DBContext.getString(R.string.sel_french));
		else if (Locale.getDefault().getLanguage().equals("it"))
			SysValues.put(KEY_LANGUAGE, DBContext.getString(R.string.sel_italiano));
		else if (Locale.getDefault().getLanguage().equals("es"))
			SysValues.put(KEY_LANGUAGE, DBContext.getString(R.string.sel_spain));
		else
			SysValues.put(KEY_LANGUAGE, DBContext.getString(R.string.sel_english));

		// Base color is stored as hex-digit text; GetSysPGMData turns it into an int with
		// Ascii2Hex and SetSysPGMData turns it back with Hex2Ascii.
		SysValues.put(KEY_BASECOLOR, "FF6495ED");
		SysValues.put(KEY_ECRNAME, ModelSupport.getInstance()
				.GetModelName());
		// Stored as formatted text that fromFormatedString parses back into an EBCD when the
		// record is read.
		SysValues.put(KEY_NUMBER, " 1");
		SysValues.put(KEY_CHECKTRACK, "Selfmaster ");
		SysValues.put(KEY_CLERKINTR, "Selfmaster ");
		SysValues.put(KEY_COMPORT1, DBContext.getString(R.string.init_nodevice));
		SysValues.put(KEY_COMPORT2, DBContext.getString(R.string.init_nodevice));
		SysValues.put(KEY_COMPORT3, DBContext.getString(R.string.init_nodevice));
		SysValues.put(KEY_CUSTDISP, 0);
		SysValues.put(KEY_MACCODE, "..:..:..:..:..:..");
		SysValues.put(KEY_HARDWARE, Build.MODEL.trim());
		// Zero strings whose widths (4 for drawer, 8 for the counters) match the widths
		// SetSysPGMData later writes with toFormatedString.
		SysValues.put(KEY_DRAWER, "0000");
		SysValues.put(KEY_RCTNO, "00000000");
		SysValues.put(KEY_SEQNO, "00000000");
		SysValues.put(KEY_BONID, "00000000");

		// Link and loxbox columns start as a single space, the same value the readers use when a
		// column cannot be read. checkno and pgm get no value here, and the readers wrap both in
		// try blocks.
		SysValues.put(KEY_LINK, " ");
		SysValues.put(KEY_LINK_2, " ");
		SysValues.put(KEY_LINK_3, " ");
		SysValues.put(KEY_LINK_4, " ");
		SysValues.put(KEY_LOXBOX, " ");

		insertTitle(SYSTEMPGM_URI, SysValues);

		return true;
	}

	/**
	 * In-memory copy of one system record; each field corresponds to one column, with numeric
	 * columns held as EBCD and the base color as an int.
	 */
	public static final class SystemPGMData {
	// Data
		public int DBRecNo, BaseColor;
		public String Language = new String(),
				EcrName = new String(),
				CheckTracking = new String(),
				ClerkInterrupt = new String(),
				ComPort_1 = new String(),
				ComPort_2 = new String(),
				ComPort_3 = new String(),
                MACCode = new String(),
                Hardware = new String(),
				StartDeptList = new String(),
				StartFuncList = new String(),
                LoxBoxID = new String(),
				StartLocation = new String(),
				SaveLocation = new String();
        /**
         * Created up front so the readers can fill them in place with fromFormatedString, or call
         * Clear, without a null check.
         */
        public EBCD EcrNumber = new EBCD(),
                    DrawerNo = new EBCD(),
                    ReceiptNo = new EBCD(),
                    SeqNo = new EBCD(),
                    BonID = new EBCD(),
                    CheckNo = new EBCD(),
					PGM = new EBCD();
		public boolean UseCustDisplay;

	} // SystemPGMData

	/**
	 * Upgrades the table only when needed. A SQLException from the probe query on link_4 is taken
	 * to mean the table still has the older layout; otherwise nothing changes.
	 */
	public void UpgradeDB() {
		SystemPGMData SysPGMData;
		String[] ONLY_PGM = {KEY_LINK_4};
		Cursor DataCursor = null;

		// Check if Upgrade Nessesary ?
		try {
			DataCursor = GetSortetString(SYSTEMPGM_URI, ONLY_PGM, KEY_LINK_4, null, true);
		} catch (SQLException ex) {
			// Get actual Data
			SysPGMData = GetOldSysPGMData();

			// Erzeuge hier den neuen Table
			ContentProviderClient client = DBContext.getContentResolver().acquireContentProviderClient("de.gartemex.android.cashreg.systemdatabase");
			// getLocalContentProvider yields the provider object only when it runs in this
			// process, which the cast to SystemProvider relies on.
			SystemProvider syspro = (SystemProvider) client.getLocalContentProvider();
			// GetOldSysPGMData has already run, so the old values are held in memory before the
			// provider builds the new table and the record is inserted again.
			syspro.CreateNewDatabase(2901);
			client.release();

			// Save it back to database
			ContentValues ContentData = new ContentValues(12);
			// Same buffer sizes as in SetSysPGMData, so the base color text is produced
			// identically on both paths.
			char[] CharBaseColor = new char[9];
			StringBuffer StringBaseColor = new StringBuffer(10);

			ContentData.put(KEY_LANGUAGE, SysPGMData.Language.toString());
			Library.Hex2Ascii(SysPGMData.BaseColor, CharBaseColor);
			StringBaseColor.append(CharBaseColor);
			ContentData.put(KEY_BASECOLOR, StringBaseColor.toString());
			ContentData.put(KEY_ECRNAME, SysPGMData.EcrName.toString());
			ContentData.put(KEY_NUMBER, SysPGMData.EcrNumber.toFormatedString(4));
			ContentData.put(KEY_CHECKTRACK, SysPGMData.CheckTracking.toString());
			ContentData.put(KEY_CLERKINTR, SysPGMData.ClerkInterrupt.toString());
			ContentData.put(KEY_COMPORT1, SysPGMData.ComPort_1.toString());
			ContentData.put(KEY_COMPORT2, SysPGMData.ComPort_2.toString());
			ContentData.put(KEY_COMPORT3, SysPGMData.ComPort_3.toString());
			if (SysPGMData.UseCustDisplay)
				ContentData.put(KEY_CUSTDISP, 1);
			else
				ContentData.put(KEY_CUSTDISP, 0);
			ContentData.put(KEY_HARDWARE, SysPGMData.Hardware.toString());
            // The MAC code is reset to the placeholder instead of carrying over the value
            // GetOldSysPGMData read.
            ContentData.put(KEY_MACCODE, "..:..:..:..:..:..");
			ContentData.put(KEY_SEQNO, SysPGMData.SeqNo.toFormatedString(8));
			ContentData.put(KEY_BONID, SysPGMData.BonID.toFormatedString(8));
			ContentData.put(KEY_DRAWER, SysPGMData.DrawerNo.toFormatedString(4));
			ContentData.put(KEY_RCTNO, SysPGMData.ReceiptNo.toFormatedString(8));
			// The check number width comes from EIndexReg.CheckNoLen rather than a fixed number,
			// so it follows that setting.
			ContentData.put(KEY_CHECKNO, SysPGMData.CheckNo.toFormatedString(EIndexReg.CheckNoLen()));

            ContentData.put(KEY_LINK, SysPGMData.StartDeptList.toString());
            ContentData.put(KEY_LINK_2, SysPGMData.StartFuncList.toString());
            // GetOldSysPGMData always sets both location fields to a single space, so the new
            // link_3 and link_4 columns start blank.
            ContentData.put(KEY_LINK_3, SysPGMData.StartLocation.toString());
			ContentData.put(KEY_LINK_4, SysPGMData.SaveLocation.toString());
			ContentData.put(KEY_LOXBOX, SysPGMData.LoxBoxID.toString());
			// PGM is written 20 wide, as in SetSysPGMData.
			ContentData.put(KEY_PGM, SysPGMData.PGM.toFormatedString(20));
			insertTitle(SYSTEMPGM_URI, ContentData);

		}

		// The cursor is set only when the probe succeeded; on the upgrade path it stays null.
		if (DataCursor != null)
			DataCursor.close();

	}

	/**
	 * Reads record 1 using the older column layout. A null cursor returns a default-filled object,
	 * and a cursor with no row leaves all fields at their defaults.
	 */
	public SystemPGMData GetOldSysPGMData() {
		SystemPGMData SysPGMData = new SystemPGMData();
		Cursor SysDataCursor = getTitle(SYSTEMPGM_URI, 1);
		if (SysDataCursor == null)
			return SysPGMData;

		if (SysDataCursor.moveToFirst()) {
			SysPGMData.DBRecNo = SysDataCursor.getInt(0);
			SysPGMData.Language = SysDataCursor.getString(KEY_LANGUAGE_IDNo);
			SysPGMData.BaseColor = Library.Ascii2Hex(SysDataCursor
					.getBlob(KEY_BASECOLOR_IDNo));
			SysPGMData.EcrName = SysDataCursor.getString(KEY_ECRNAME_IDNo);
			SysPGMData.EcrNumber.fromFormatedString(SysDataCursor
					.getBlob(KEY_NUMBER_IDNo));
			SysPGMData.CheckTracking = SysDataCursor
					.getString(KEY_CHECKTRACK_IDNo);
			SysPGMData.ClerkInterrupt = SysDataCursor
					.getString(KEY_CLERKINTR_IDNo);
			SysPGMData.ComPort_1 = SysDataCursor.getString(KEY_COMPORT1_IDNo);
			SysPGMData.ComPort_2 = SysDataCursor.getString(KEY_COMPORT2_IDNo);
			SysPGMData.ComPort_3 = SysDataCursor.getString(KEY_COMPORT3_IDNo);

			SysPGMData.UseCustDisplay = false;
			if (SysDataCursor.getInt(KEY_CUSTDISP_IDNo) == 1)
				SysPGMData.UseCustDisplay = true;
           
            SysPGMData.MACCode = SysDataCursor.getString(KEY_MACCODE_IDNo);
            SysPGMData.Hardware = SysDataCursor.getString(KEY_HARDWARE_IDNo);
			SysPGMData.DrawerNo.fromFormatedString(SysDataCursor
					.getBlob(KEY_DRAWER_IDNo));
			SysPGMData.ReceiptNo.fromFormatedString(SysDataCursor
					.getBlob(KEY_RCTID_IDNo));
			SysPGMData.SeqNo.fromFormatedString(SysDataCursor
					.getBlob(KEY_SEQNO_IDNo));
			SysPGMData.BonID.fromFormatedString(SysDataCursor
					.getBlob(KEY_BONID_IDNo));
			// The checkno column is read in a try; any exception leaves CheckNo cleared so the
			// upgrade still gets a value to write.
			try {
				SysPGMData.CheckNo.fromFormatedString(SysDataCursor
						.getBlob(KEY_CHECKNO_IDNo));
            } catch (Exception ex) {
                SysPGMData.CheckNo.Clear();
            }

			// The older layout provides only the first two link columns; both location fields are
			// forced to a single space, and if either read throws, all four become a single space.
			try {
				SysPGMData.StartDeptList = SysDataCursor
						.getString(KEY_LINK_IDNo);
				SysPGMData.StartFuncList = SysDataCursor
						.getString(KEY_LINK2_IDNo);
                SysPGMData.StartLocation = " ";
				SysPGMData.SaveLocation = " ";
			} catch (Exception ex) {
				SysPGMData.StartDeptList = " ";
				SysPGMData.StartFuncList = " ";
				SysPGMData.StartLocation = " ";
				SysPGMData.SaveLocation = " ";
			}

			// Old table layout: LoxBox and PGM on columns 20 and 21
			try {
				// If either column cannot be read, LoxBoxID falls back to a single space and PGM
				// is cleared.
				SysPGMData.LoxBoxID = SysDataCursor
						.getString(OLD_KEY_LOXBOX_ID);
                SysPGMData.PGM.fromFormatedString(SysDataCursor
                        .getBlob(OLD_KEYPGM_ID));
			} catch (Exception ex) {
				SysPGMData.LoxBoxID = " ";
                SysPGMData.PGM.Clear();
			}

		}
		SysDataCursor.close();

		return SysPGMData;
	}

	/**
	 * Reads record 1 with the current layout. Every getter and setter in this class calls this, so
	 * each of them runs a fresh query rather than using a cached copy.
	 */
	public SystemPGMData GetSysPGMData() {
		SystemPGMData SysPGMData = new SystemPGMData();
		Cursor SysDataCursor = getTitle(SYSTEMPGM_URI, 1);
				
		if (SysDataCursor == null)
			return SysPGMData;

		if (SysDataCursor.moveToFirst()) {
			// This id is what SetSysPGMData later passes to updateTitle.
			SysPGMData.DBRecNo = SysDataCursor.getInt(0);
			SysPGMData.Language = SysDataCursor.getString(KEY_LANGUAGE_IDNo);
			SysPGMData.BaseColor = Library.Ascii2Hex(SysDataCursor
					.getBlob(KEY_BASECOLOR_IDNo));
			SysPGMData.EcrName = SysDataCursor.getString(KEY_ECRNAME_IDNo);
			SysPGMData.EcrNumber.fromFormatedString(SysDataCursor
					.getBlob(KEY_NUMBER_IDNo));
			SysPGMData.CheckTracking = SysDataCursor
					.getString(KEY_CHECKTRACK_IDNo);
			SysPGMData.ClerkInterrupt = SysDataCursor
					.getString(KEY_CLERKINTR_IDNo);
			SysPGMData.ComPort_1 = SysDataCursor.getString(KEY_COMPORT1_IDNo);
			SysPGMData.ComPort_2 = SysDataCursor.getString(KEY_COMPORT2_IDNo);
			SysPGMData.ComPort_3 = SysDataCursor.getString(KEY_COMPORT3_IDNo);

			// Only a stored 1 turns the customer display on; any other value leaves it off.
			SysPGMData.UseCustDisplay = false;
			if (SysDataCursor.getInt(KEY_CUSTDISP_IDNo) == 1)
				SysPGMData.UseCustDisplay = true;

            SysPGMData.MACCode = SysDataCursor.getString(KEY_MACCODE_IDNo);
            SysPGMData.Hardware = SysDataCursor.getString(KEY_HARDWARE_IDNo);
			SysPGMData.DrawerNo.fromFormatedString(SysDataCursor
					.getBlob(KEY_DRAWER_IDNo));
			SysPGMData.ReceiptNo.fromFormatedString(SysDataCursor
					.getBlob(KEY_RCTID_IDNo));
			SysPGMData.SeqNo.fromFormatedString(SysDataCursor
					.getBlob(KEY_SEQNO_IDNo));
			SysPGMData.BonID.fromFormatedString(SysDataCursor
					.getBlob(KEY_BONID_IDNo));
			try {
				SysPGMData.CheckNo.fromFormatedString(SysDataCursor
						.getBlob(KEY_CHECKNO_IDNo));
            } catch (Exception ex) {
                SysPGMData.CheckNo.Clear();
            }

			// The four link columns share one try, so a failure on any of them resets all four to
			// a single space, including values already read.
			try {
				SysPGMData.StartDeptList = SysDataCursor
						.getString(KEY_LINK_IDNo);
                SysPGMData.StartFuncList = SysDataCursor
						.getString(KEY_LINK2_IDNo);
				SysPGMData.StartLocation = SysDataCursor
						.getString(KEY_LINK3_IDNo);
				SysPGMData.SaveLocation = SysDataCursor
						.getString(KEY_LINK4_IDNo);
			}
            catch (Exception ex) {
				SysPGMData.StartDeptList = " ";
				SysPGMData.StartFuncList = " ";
				SysPGMData.StartLocation = " ";
				SysPGMData.SaveLocation = " ";
			}

			// See Function UpgradeDB()!!
			try {
				// LoxBox and PGM are read from positions 22 and 23; if either read fails, LoxBoxID
				// becomes a single space and PGM is cleared.
				SysPGMData.LoxBoxID = SysDataCursor
						.getString(KEY_LOXBOX_IDNo);
				SysPGMData.PGM.fromFormatedString(SysDataCursor
						.getBlob(KEY_PGM_IDNo));
			} catch (Exception ex) {
				SysPGMData.LoxBoxID = " ";
				SysPGMData.PGM.Clear();
			}

		}
		SysDataCursor.close();
		
		return SysPGMData;
	}

	/**
	 * Writes every column of the record named by DBRecNo. Numeric fields are formatted to fixed
	 * widths: EcrNumber and DrawerNo 4, SeqNo, BonID and ReceiptNo 8, CheckNo per
	 * EIndexReg.CheckNoLen, PGM 20.
	 */
	public void SetSysPGMData(SystemPGMData SysPGMData) {
		ContentValues ContentData = new ContentValues(12);
		char[] CharBaseColor = new char[9];
		StringBuffer StringBaseColor = new StringBuffer(10);

		ContentData.put(KEY_LANGUAGE, SysPGMData.Language.toString());
		Library.Hex2Ascii(SysPGMData.BaseColor, CharBaseColor);
		StringBaseColor.append(CharBaseColor);
		ContentData.put(KEY_BASECOLOR, StringBaseColor.toString());
		ContentData.put(KEY_ECRNAME, SysPGMData.EcrName.toString());
		ContentData.put(KEY_NUMBER, SysPGMData.EcrNumber.toFormatedString(4));
		ContentData.put(KEY_CHECKTRACK,
				SysPGMData.CheckTracking.toString());
		ContentData.put(KEY_CLERKINTR, SysPGMData.ClerkInterrupt.toString());
		ContentData.put(KEY_COMPORT1, SysPGMData.ComPort_1.toString());
		ContentData.put(KEY_COMPORT2, SysPGMData.ComPort_2.toString());
		ContentData.put(KEY_COMPORT3, SysPGMData.ComPort_3.toString());

		if (SysPGMData.UseCustDisplay)
			ContentData.put(KEY_CUSTDISP, 1);
		else
			ContentData.put(KEY_CUSTDISP, 0);

       	ContentData.put(KEY_HARDWARE, SysPGMData.Hardware.toString());
		// Unlike UpgradeDB, this carries the stored MAC code through unchanged.
		ContentData.put(KEY_MACCODE, SysPGMData.MACCode.toString());

		ContentData.put(KEY_SEQNO,
				SysPGMData.SeqNo.toFormatedString(8));
		ContentData.put(KEY_BONID,
				SysPGMData.BonID.toFormatedString(8));
		ContentData.put(KEY_DRAWER,
				SysPGMData.DrawerNo.toFormatedString(4));
		ContentData.put(KEY_RCTNO, SysPGMData.ReceiptNo
				.toFormatedString(8));
		ContentData.put(KEY_CHECKNO, SysPGMData.CheckNo
				.toFormatedString(EIndexReg.CheckNoLen()));

		ContentData.put(KEY_LINK, SysPGMData.StartDeptList.toString());
		ContentData.put(KEY_LINK_2, SysPGMData.StartFuncList.toString());
		ContentData.put(KEY_LINK_3, SysPGMData.StartLocation.toString());
		ContentData.put(KEY_LINK_4, SysPGMData.SaveLocation.toString());

        ContentData.put(KEY_LOXBOX,	SysPGMData.LoxBoxID.toString());
		ContentData.put(KEY_PGM, SysPGMData.PGM.toFormatedString(20));

		updateTitle(SYSTEMPGM_URI, SysPGMData.DBRecNo, ContentData);

	}

	/**
	 * Updates only the name and the two master-mode columns; every other column of the record
	 * keeps its stored value.
	 */
	public void SetConnectPGMData(SystemPGMData SysPGMData) {
		
		ContentValues ContentData = new ContentValues(12);	
		
		ContentData.put(KEY_ECRNAME, SysPGMData.EcrName.toString());
		ContentData.put(KEY_CHECKTRACK, SysPGMData.CheckTracking.toString());
		ContentData.put(KEY_CLERKINTR, SysPGMData.ClerkInterrupt.toString());
		
		updateTitle(SYSTEMPGM_URI, SysPGMData.DBRecNo, ContentData);
		
	}

	/**
	 * The returned EBCD belongs to a freshly read copy, so changing it alters nothing stored until
	 * it is passed to SetBonID.
	 */
	public EBCD GetBonID() {
		SystemPGMData SysPGMData = new SystemPGMData();	
		SysPGMData = GetSysPGMData();
		return SysPGMData.BonID;
	}

	/**
	 * Read-modify-write: the whole record is re-read, only BonID is replaced, and all columns are
	 * written back.
	 */
	public void SetBonID(EBCD BonID) {
		SystemPGMData SysPGMData = new SystemPGMData();	
		SysPGMData = GetSysPGMData();
		SysPGMData.BonID.SetEBCD(BonID);
		SetSysPGMData(SysPGMData);		
	}

	/**
	 * Works on a copy of the stored value, increments it, stores it and returns the stored value.
	 * The read and the write are separate calls with no lock between them.
	 */
	public EBCD IncBonID() {
		EBCD BonID = new EBCD();
		
		BonID.SetEBCD(GetBonID());
		BonID.Inc();
		SetBonID(BonID);
		
		return BonID;
	}

	public EBCD GetSeqNo() {
		SystemPGMData SysPGMData = new SystemPGMData();	
		SysPGMData = GetSysPGMData();
		return SysPGMData.SeqNo;
	}

	public void SetSeqNo(EBCD SeqNo) {
		SystemPGMData SysPGMData = new SystemPGMData();	
		SysPGMData = GetSysPGMData();
		SysPGMData.SeqNo.SetEBCD(SeqNo);
		SetSysPGMData(SysPGMData);		
	}

	public EBCD IncSeqNo() {
		EBCD SeqNo = new EBCD();
		
		SeqNo.SetEBCD(GetSeqNo());
		SeqNo.Inc();
		SetSeqNo(SeqNo);
		
		return SeqNo;
	}

	/**
	 * A new EBCD holds the default value, which SetSeqNo writes back formatted 8 wide.
	 */
	public void ResetSeqNo() {
		EBCD RctNo = new EBCD();
		SetSeqNo(RctNo);
	}

	public EBCD GetRctNo() {
		SystemPGMData SysPGMData = new SystemPGMData();	
		SysPGMData = GetSysPGMData();
		return SysPGMData.ReceiptNo;
	}

	public void SetRctNo(EBCD RctNo) {
		SystemPGMData SysPGMData = new SystemPGMData();	
		SysPGMData = GetSysPGMData();
		SysPGMData.ReceiptNo.SetEBCD(RctNo);
		SetSysPGMData(SysPGMData);	
	}

	public EBCD IncRctNo() {
		// The copy constructor keeps the increment off the EBCD returned by GetRctNo.
		EBCD RctNo = new EBCD(GetRctNo());
		
		RctNo.Inc();
		SetRctNo(RctNo);
		
		return RctNo;
	}

	public void ResetRctNo() {
		EBCD RctNo = new EBCD();
		
		SetRctNo(RctNo);
	}	

	public EBCD GetCheckNo() {
		SystemPGMData SysPGMData = new SystemPGMData();	
		SysPGMData = GetSysPGMData();
		return SysPGMData.CheckNo;
	}

	public void SetCheckNo(EBCD CheckNo) {
		SystemPGMData SysPGMData = new SystemPGMData();	
		SysPGMData = GetSysPGMData();
		SysPGMData.CheckNo.SetEBCD(CheckNo);
		SetSysPGMData(SysPGMData);	
	}

	public EBCD IncCheckNo() {
		EBCD CheckNo = new EBCD(GetCheckNo());	
		CheckNo.Inc();
		SetCheckNo(CheckNo);		
		return CheckNo;
	}

	/**
	 * Input is trimmed before storing; the same holds for the other list, location and loxbox
	 * setters below.
	 */
	public void SetStartDepartment(String DeptGroup) {
		SystemPGMData SysPGMData = new SystemPGMData();	
		SysPGMData = GetSysPGMData();		
		SysPGMData.StartDeptList = DeptGroup.trim();
		SetSysPGMData(SysPGMData);
	}

	public String GetStartDepartment() {
		SystemPGMData SysPGMData = new SystemPGMData();	
		SysPGMData = GetSysPGMData();		
		return SysPGMData.StartDeptList;		
	}

	public void SetStartFuncList(String FuncList) {
		SystemPGMData SysPGMData = new SystemPGMData();	
		SysPGMData = GetSysPGMData();		
		SysPGMData.StartFuncList = FuncList.trim();
		SetSysPGMData(SysPGMData);
	}

	public String GetStartFuncList() {
		SystemPGMData SysPGMData = new SystemPGMData();	
		SysPGMData = GetSysPGMData();		
		return SysPGMData.StartFuncList;		
	}	

	public void SetStartLocation(String StartLocation) {
		SystemPGMData SysPGMData = new SystemPGMData();	
		SysPGMData = GetSysPGMData();		
		SysPGMData.StartLocation = StartLocation.trim();
		SetSysPGMData(SysPGMData);
	}

	public String GetStartLocation() {
		SystemPGMData SysPGMData = new SystemPGMData();	
		SysPGMData = GetSysPGMData();		
		return SysPGMData.StartLocation;		
	}	

	public void SetSaveLocation(String SaveLocation) {
		SystemPGMData SysPGMData = new SystemPGMData();	
		SysPGMData = GetSysPGMData();		
		SysPGMData.SaveLocation = SaveLocation.trim();
		SetSysPGMData(SysPGMData);
	}

	public String GetSaveLocation() {
		SystemPGMData SysPGMData = new SystemPGMData();	
		SysPGMData = GetSysPGMData();		
		return SysPGMData.SaveLocation;		
	}		

	public void SetLoxBoxID(String LoxBoxID) {
		SystemPGMData SysPGMData = new SystemPGMData();	
		SysPGMData = GetSysPGMData();		
		SysPGMData.LoxBoxID = LoxBoxID.trim();
		SetSysPGMData(SysPGMData);
	}

	public String GetLoxBoxID() {
		SystemPGMData SysPGMData = new SystemPGMData();	
		SysPGMData = GetSysPGMData();		
		// Trimmed on read as well, so the single-space default comes back as an empty string,
		// unlike the other string getters.
		return SysPGMData.LoxBoxID.trim();
	}

	/**
	 * Sets PGM to 0 and writes the whole record back.
	 */
	public void ResetSysGeneralPGM() {
		SystemPGMData SysPGMData = new SystemPGMData();
		SysPGMData = GetSysPGMData();
		SysPGMData.PGM.SetInt(0);
		SetSysPGMData(SysPGMData);
	}	

	public void SetSysGeneralPGM(EBCD PGM) {
		SystemPGMData SysPGMData = new SystemPGMData();
		SysPGMData = GetSysPGMData();		
		SysPGMData.PGM.SetEBCD(PGM);
		SetSysPGMData(SysPGMData);
	}

	public EBCD GetSysGeneralPGM() {
		SystemPGMData SysPGMData = new SystemPGMData();	
		SysPGMData = GetSysPGMData();
		return SysPGMData.PGM;
	}

	/**
	 * In the lite app this is always true. Otherwise CheckTracking is compared, trimmed and
	 * ignoring case, with the init_selfmaster resource; the trim also drops the trailing space
	 * CreateDataBase stores after "Selfmaster".
	 */
	public boolean IsCheckSelfMaster()
	{
		if (MainActivity.IsKlaRCashLiteApp)
			return true;
		
		SystemPGMData SysPGMData = new SystemPGMData();
		SysPGMData = GetSysPGMData();

		// Logs both sides of the comparison before it is made.
		LogCat.LogTracking("IsCheckSelfMaster = " + SysPGMData.CheckTracking.trim() + " " + MainActivity.getMainContext().getString(R.string.init_selfmaster).trim());

		return SysPGMData.CheckTracking.trim().equalsIgnoreCase(
				MainActivity.getMainContext().getString(R.string.init_selfmaster).trim());
	}

	/**
	 * Same test as IsCheckSelfMaster, applied to ClerkInterrupt.
	 */
	public boolean IsClerkSelfMaster()
	{
		if (MainActivity.IsKlaRCashLiteApp)
			return true;
		
		SystemPGMData SysPGMData = new SystemPGMData();	
		SysPGMData = GetSysPGMData();
		return SysPGMData.ClerkInterrupt.trim().equalsIgnoreCase(
				MainActivity.getMainContext().getString(R.string.init_selfmaster).trim());
	}

	/**
	 * Compares CheckTracking with the init_master resource instead; in the lite app this is also
	 * always true.
	 */
	public boolean IsCheckMaster()
	{
		if (MainActivity.IsKlaRCashLiteApp)
			return true;
		
		SystemPGMData SysPGMData = new SystemPGMData();	
		SysPGMData = GetSysPGMData();
		return SysPGMData.CheckTracking.trim().equalsIgnoreCase(
				MainActivity.getMainContext().getString(R.string.init_master).trim());
	}		
}
