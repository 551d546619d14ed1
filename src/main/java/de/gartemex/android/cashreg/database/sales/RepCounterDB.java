/*
 * Keeps the report counters for each report number in the counter table of the sales content
 * provider: four counters (X, Z and their period forms XX and ZZ) plus two date and time pairs
 * that record when a report last ran. Each read and write finds the row by matching the report
 * number against the type column through getTitleByRecID, then reads cursor columns by fixed
 * index. Counters are parsed from stored bytes into an EBCD, changed, and written back with
 * toString(6). Seed rows come from the rep_counter raw resource through getContentValues.
 * UpgradeDB rebuilds the table when the peritime column is missing.
 */
package de.gartemex.android.cashreg.database.sales;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import de.gartemex.android.cashreg.CashnessActivity;
import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.contentprovider.SalesDataProvider;
import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.Scanner;

public class RepCounterDB extends MyDBHelper {

	/**
	 * DBContext is inherited from MyDBHelper and every query and write in this class goes through
	 * it, so it must be set before any other call; this constructor takes it from MainActivity.
	 */
	public RepCounterDB() {
		DBContext = MainActivity.getMainContext();
	}

	public RepCounterDB(Context NewContext) {
		DBContext = NewContext;
	}

	/**
	 * The counter table of the sales provider; every method of this class reads and writes through
	 * this one URI.
	 */
	final Uri COUNTER_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.salesdataprovider"), "counter");

	private final String KEY_TYPE = "type";

	private final String KEY_XCOUNTER = "xcounter";
	private final String KEY_ZCOUNTER = "zcounter";
	private final String KEY_XXCOUNTER = "xxcounter";

	private final String KEY_ZZCOUNTER = "zzcounter";

	/**
	 * Cursor column positions for rows returned by getTitleByRecID and getAllTitles; column 0 is
	 * the row id, which IncCounter and DecCounter read with getInt(0). These must follow the
	 * table's column order, or every read takes the wrong field.
	 */
	private final int KEY_TYPE_IDNO = 1;
	private final int KEY_XCOUNTER_IDNO = 2;
	private final int KEY_ZCOUNTER_IDNO = 3;
	private final int KEY_XXCOUNTER_IDNO = 4;
	private final int KEY_ZZCOUNTER_IDNO = 5;
	private final int KEY_DATE_IDNO = 6;
	private final int KEY_TIME_IDNO = 7;
	private final int KEY_PERIDATE_IDNO = 8;
	private final int KEY_PERITIME_IDNO = 9;

	private final String KEY_DATE = "date";
	private final String KEY_TIME = "time";
	private final String KEY_PERIDATE = "peridate";
	private final String KEY_PERITIME = "peritime";

	/**
	 * Seeds the table from the raw resource, inserting one row for every five tokens, and reports
	 * progress: message 10 with the label at the start, 1 after each row and 0 at the end. It
	 * always returns true. Being synchronized, two calls on the same instance cannot interleave
	 * their inserts.
	 */
	public synchronized boolean CreateDataBase() {
		Scanner DeptScanner = new Scanner(DBContext.getResources().openRawResource(R.raw.rep_counter));
		CashnessActivity.ProgressBarUpdate.sendMessage(CashnessActivity.ProgressBarUpdate.obtainMessage(10, "Report Counter"));
		// Both ';' and a newline end a token, so a line "1;0;0;0;0" gives exactly the five tokens
		// one record needs; a line with more or fewer fields shifts every later record.
		DeptScanner.useDelimiter("[;\n]"); // Divide the data with ; and new line
		while (DeptScanner.hasNext()) {
			// Insert data in counter db
			DBContext.getContentResolver().insert(COUNTER_URI, getContentValues(DeptScanner));
			CashnessActivity.ProgressBarUpdate.sendEmptyMessage(1);
		}
		CashnessActivity.ProgressBarUpdate.sendEmptyMessage(0);
		return true;
	}

	/**
	 * Makes sure a row exists for ReportNo without touching an existing row. A missing row is
	 * added with all four counters taken from a new EBCD and formatted with toString(6); the date
	 * and time columns are not set in that insert.
	 */
	public void UpDateDataBasae(int ReportNo) {

		Cursor DataCursor;

		DataCursor = getTitleByRecID(COUNTER_URI, ReportNo, KEY_TYPE);

		// A null cursor means no query result at all; the empty-cursor case below is handled the
		// same way.
		if (DataCursor == null) {
			ContentValues Values = new ContentValues();
			EBCD Counter = new EBCD();

			Values.put(KEY_TYPE, ReportNo);
			Values.put(KEY_XCOUNTER, Counter.toString(6));
			Values.put(KEY_ZCOUNTER, Counter.toString(6));
			Values.put(KEY_XXCOUNTER, Counter.toString(6));
			Values.put(KEY_ZZCOUNTER, Counter.toString(6));

			// Database werden erweitert aber müssen beschrieben werden
			DBContext.getContentResolver().insert(COUNTER_URI, Values);
		} else {
			if (!DataCursor.moveToFirst()) {
				ContentValues Values = new ContentValues();
				EBCD Counter = new EBCD();

				Values.put(KEY_TYPE, ReportNo);
				Values.put(KEY_XCOUNTER, Counter.toString(6));
				Values.put(KEY_ZCOUNTER, Counter.toString(6));
				Values.put(KEY_XXCOUNTER, Counter.toString(6));
				Values.put(KEY_ZZCOUNTER, Counter.toString(6));

				// Database werden erweitert aber müssen beschrieben werden
				DBContext.getContentResolver().insert(COUNTER_URI, Values);

			}
			// Closing happens only on this branch because the cursor is null on the other one.
			DataCursor.close();

		}

	}

	/**
	 * Probes for the peritime column. If the query throws SQLException, the old rows are fetched
	 * first, then the provider rebuilds the table with CreateNewDatabase(1001), and the counters
	 * are copied back with the current date and time. If the probe succeeds, nothing changes and
	 * its cursor is just closed.
	 */
	public void UpgradeDB() {

		Cursor DataCursor = null;

		String[] ONLY_PGM = { KEY_PERITIME };

		// Database werden erweitert, kann nur ein mal ausgeführt werden
		try {
			DataCursor = GetSortetString(COUNTER_URI, ONLY_PGM, KEY_PERITIME, null, true);
		} catch (SQLException Ex) {
			// Daten sichern
			DataCursor = getAllTitles(COUNTER_URI);
			ContentProviderClient Provider = DBContext.getContentResolver().acquireContentProviderClient("de.gartemex.android.cashreg.salesdataprovider");
			SalesDataProvider SalesProvider = (SalesDataProvider) Provider.getLocalContentProvider();
			SalesProvider.CreateNewDatabase(1001);
			Provider.release();
			// Capacity matches the number of rows read from the old table.
			ContentValues[] InsertData = new ContentValues[DataCursor.getCount()];
			int Count, Size;

			Size = Count = 0;

			// Only columns 1 to 5 are read from the old rows; the four date and time fields are
			// filled with the current clock. Normal time uses GetCurrentTimewWithIncSecond while
			// period time uses GetCurrentTimewWithSecond.
			if (DataCursor.moveToFirst()) {
				do {
					InsertData[Size] = new ContentValues();

					InsertData[Size].put(KEY_TYPE, DataCursor.getInt(KEY_TYPE_IDNO));
					InsertData[Size].put(KEY_XCOUNTER, DataCursor.getString(KEY_XCOUNTER_IDNO));
					InsertData[Size].put(KEY_ZCOUNTER, DataCursor.getString(KEY_ZCOUNTER_IDNO));
					InsertData[Size].put(KEY_XXCOUNTER, DataCursor.getString(KEY_XXCOUNTER_IDNO));
					InsertData[Size].put(KEY_ZZCOUNTER, DataCursor.getString(KEY_ZZCOUNTER_IDNO));

					InsertData[Size].put(KEY_DATE, new ClockLib().GetCurrentDate());
					InsertData[Size].put(KEY_TIME, new ClockLib().GetCurrentTimewWithIncSecond());
					InsertData[Size].put(KEY_PERIDATE, new ClockLib().GetCurrentDate());
					InsertData[Size].put(KEY_PERITIME, new ClockLib().GetCurrentTimewWithSecond());

					Size++;
				} while (DataCursor.moveToNext());
			}

			// bulkInsert is skipped when the old table had no rows, so Count stays 0 in the log
			// line.
			if (InsertData.length > 0) {
				Count = DBContext.getContentResolver().bulkInsert(COUNTER_URI, InsertData);
			}
			LogCat.LogDebug("UpgradeDB CounterDB " + Count);

		}
		// This closes the probe cursor on the normal path, or the cursor of old rows after an
		// upgrade.
		if (DataCursor != null) {
			DataCursor.close();
		}

	}

	/**
	 * Returns "date time" from the period pair or the normal pair. It returns an empty string when
	 * no row matches or when the date is blank after trimming. Seeded rows hold " ", so a report
	 * that never ran gives "".
	 */
	public String GetLastReportTime(int ReportNo, boolean IsPeriod) {

		StringBuilder Time = new StringBuilder();
		Cursor DataCursor;

		DataCursor = getTitleByRecID(COUNTER_URI, ReportNo, KEY_TYPE);

		if (DataCursor.moveToFirst()) {
			if (IsPeriod) {
				if (DataCursor.getString(KEY_PERIDATE_IDNO) != null && !DataCursor.getString(KEY_PERIDATE_IDNO).trim().isEmpty()) {
					Time.append(DataCursor.getString(KEY_PERIDATE_IDNO));
					Time.append(" ");
					Time.append(DataCursor.getString(KEY_PERITIME_IDNO));
				}
			} else {
				if (DataCursor.getString(KEY_DATE_IDNO) != null && !DataCursor.getString(KEY_DATE_IDNO).trim().isEmpty()) {
					Time.append(DataCursor.getString(KEY_DATE_IDNO));
					Time.append(" ");
					Time.append(DataCursor.getString(KEY_TIME_IDNO));
				}
			}
		}
		if (!DataCursor.isClosed()) {
			DataCursor.close();
		}

		return Time.toString();
	}

	/**
	 * Stamps the current date and time into the pair chosen by IsPeriod. The update matches
	 * type=ReportNo, so if no row exists nothing is written.
	 */
	public void SetLastReportTime(int ReportNo, boolean IsPeriod) {

		ContentValues Values = new ContentValues();

		if (IsPeriod) {
			Values.put(KEY_PERIDATE, new ClockLib().GetCurrentDate());
			Values.put(KEY_PERITIME, new ClockLib().GetCurrentTimewWithSecond());
		} else {
			Values.put(KEY_DATE, new ClockLib().GetCurrentDate());
			Values.put(KEY_TIME, new ClockLib().GetCurrentTimewWithIncSecond());
		}

		DBContext.getContentResolver().update(COUNTER_URI, Values, KEY_TYPE + "=" + ReportNo, null);
	}

	/**
	 * Reads without changing anything. Mode 1 selects the Z counter and any other value selects X;
	 * the period counters are never read here.
	 */
	public EBCD GetJournalCounter(int ReportNo, int Mode) {

		boolean IsZMode;

		IsZMode = false;
		if (Mode == 1) {
			IsZMode = true;
		}

		return GetCounter(ReportNo, IsZMode, false);
	}

	/**
	 * Increments the counter and returns the new value
	 * 
	 * @param ReportNo
	 * @param Mode
	 * @param IsPeriod
	 * @return the incremented counter
	 */
	public EBCD GetRepCounter(int ReportNo, int Mode, boolean IsPeriod) {

		boolean IsZMode;

		IsZMode = false;
		// Only Mode 1 means Z here, while IncReportCounter and DecReportCounter treat every value
		// except 0 as Z. For example, Mode 2 increments X here but Z there.
		if (Mode == 1) {
			IsZMode = true;
		}

		return IncCounter(ReportNo, IsZMode, IsPeriod);

	}

	/**
	 * Increments and throws away the new value; Mode 0 selects X and any other value selects Z.
	 */
	public void IncReportCounter(int ReportNo, int Mode, boolean IsPeriod) {

		if (Mode == 0) {
			IncXCounter(ReportNo, IsPeriod);
		} else {
			IncZCounter(ReportNo, IsPeriod);
		}

	}

	public void DecReportCounter(int ReportNo, int Mode, boolean IsPeriod) {

		if (Mode == 0) {
			DecCounter(ReportNo, false, IsPeriod);
		} else {
			DecCounter(ReportNo, true, IsPeriod);
		}

	}

	public EBCD GetXCounter(int ReportNo, boolean IsPeriod) {
		return GetCounter(ReportNo, false, IsPeriod);
	}

	public EBCD GetZCounter(int ReportNo, boolean IsPeriod) {
		return GetCounter(ReportNo, true, IsPeriod);
	}

	public void IncXCounter(int ReportNo, boolean IsPeriod) {
		IncCounter(ReportNo, false, IsPeriod);
	}

	public void IncZCounter(int ReportNo, boolean IsPeriod) {
		IncCounter(ReportNo, true, IsPeriod);
	}

	/**
	 * Maps the flags to a column: Z with period gives zzcounter, Z alone gives zcounter, X with
	 * period gives xxcounter, and X alone gives xcounter. When no row matches, it returns a new
	 * EBCD left as it was constructed.
	 */
	public EBCD GetCounter(int CountNo, boolean IsZMode, boolean IsPeriod) {

		EBCD Counter = new EBCD();
		Cursor DataCursor;

		DataCursor = getTitleByRecID(COUNTER_URI, CountNo, KEY_TYPE);
		if (DataCursor.moveToFirst()) {
			if (IsZMode) {
				if (IsPeriod) {
					Counter.fromFormatedString(DataCursor.getBlob(KEY_ZZCOUNTER_IDNO));
				} else {
					Counter.fromFormatedString(DataCursor.getBlob(KEY_ZCOUNTER_IDNO));
				}
			} else {
				if (IsPeriod) {
					Counter.fromFormatedString(DataCursor.getBlob(KEY_XXCOUNTER_IDNO));
				} else {
					Counter.fromFormatedString(DataCursor.getBlob(KEY_XCOUNTER_IDNO));
				}
			}
		}

		if (!DataCursor.isClosed()) {
			DataCursor.close();
		}
		return Counter;
	}

	/**
	 * Reads the selected counter, increments it, and writes only that column back. The update
	 * matches the row id from column 0, not the type. It returns the incremented value, or an
	 * untouched new EBCD when no row matches, in which case nothing is written.
	 */
	private EBCD IncCounter(int CountNo, boolean IsZMode, boolean IsPeriod) {

		EBCD Counter = new EBCD();
		Cursor DataCursor;
		ContentValues Values = new ContentValues();

		DataCursor = getTitleByRecID(COUNTER_URI, CountNo, KEY_TYPE);
		if (DataCursor.moveToFirst()) {
			if (IsZMode) {
				if (IsPeriod) {
					Counter.fromFormatedString(DataCursor.getBlob(KEY_ZZCOUNTER_IDNO));
					Counter.Inc();
					Values.put(KEY_ZZCOUNTER, Counter.toString(6));
				} else {
					Counter.fromFormatedString(DataCursor.getBlob(KEY_ZCOUNTER_IDNO));
					// The logged value is the one stored before the increment.
					LogCat.LogDebug("IncCounter " + CountNo + " " + DataCursor.getInt(KEY_TYPE_IDNO) + " " + Counter.toFormatedString(10));
					Counter.Inc();
					Values.put(KEY_ZCOUNTER, Counter.toString(6));
				}
			} else {
				if (IsPeriod) {
					Counter.fromFormatedString(DataCursor.getBlob(KEY_XXCOUNTER_IDNO));
					Counter.Inc();
					Values.put(KEY_XXCOUNTER, Counter.toString(6));
				} else {
					Counter.fromFormatedString(DataCursor.getBlob(KEY_XCOUNTER_IDNO));
					Counter.Inc();
					Values.put(KEY_XCOUNTER, Counter.toString(6));
				}
			}

			// Save the counter value
			DBContext.getContentResolver().update(COUNTER_URI, Values, KEY_ROWID + "=" + DataCursor.getInt(0), null);
		}

		if (!DataCursor.isClosed()) {
			DataCursor.close();
		}

		return Counter;
	}

	/**
	 * Works like IncCounter but calls Dec, and returns nothing.
	 */
	private void DecCounter(int CountNo, boolean IsZMode, boolean IsPeriod) {

		EBCD Counter = new EBCD();
		Cursor DataCursor;
		ContentValues Values = new ContentValues();

		DataCursor = getTitleByRecID(COUNTER_URI, CountNo, KEY_TYPE);
		if (DataCursor.moveToFirst()) {
			if (IsZMode) {
				if (IsPeriod) {
					Counter.fromFormatedString(DataCursor.getBlob(KEY_ZZCOUNTER_IDNO));
					Counter.Dec();
					Values.put(KEY_ZZCOUNTER, Counter.toString(6));
				} else {
					Counter.fromFormatedString(DataCursor.getBlob(KEY_ZCOUNTER_IDNO));
					Counter.Dec();
					Values.put(KEY_ZCOUNTER, Counter.toString(6));
				}
			} else {
				if (IsPeriod) {
					Counter.fromFormatedString(DataCursor.getBlob(KEY_XXCOUNTER_IDNO));
					Counter.Dec();
					Values.put(KEY_XXCOUNTER, Counter.toString(6));
				} else {
					Counter.fromFormatedString(DataCursor.getBlob(KEY_XCOUNTER_IDNO));
					Counter.Dec();
					Values.put(KEY_XCOUNTER, Counter.toString(6));
				}
			}

			// Save the counter value
			DBContext.getContentResolver().update(COUNTER_URI, Values, KEY_ROWID + "=" + DataCursor.getInt(0), null);
		}

		if (!DataCursor.isClosed()) {
			DataCursor.close();
		}
	}

	/**
	 * Deletes every row, then reseeds from the raw resource without progress messages. This resets
	 * all counters to their seed values and blanks all report times.
	 */
	public void ClearDataBase() {
		DBContext.getContentResolver().delete(COUNTER_URI, null, null);
		Scanner DeptScanner = new Scanner(DBContext.getResources().openRawResource(R.raw.rep_counter));
		DeptScanner.useDelimiter("[;\n]");
		while (DeptScanner.hasNext()) {
			DBContext.getContentResolver().insert(COUNTER_URI, getContentValues(DeptScanner));
		}
	}

	/**
	 * Consumes exactly five tokens from the Scanner, in the order type, X, Z, XX, ZZ. Each counter
	 * text is parsed and then reformatted with toString(6). If fewer than five tokens remain,
	 * Scanner.next throws NoSuchElementException.
	 */
	private ContentValues getContentValues(Scanner s) {

		ContentValues Values = new ContentValues();
		EBCD Counter = new EBCD();

		// The type is stored as the raw token string, without converting it to a number.
		Values.put(KEY_TYPE, s.next());

		Counter.fromFormatedString(s.next().getBytes());
		Values.put(KEY_XCOUNTER, Counter.toString(6));

		Counter.fromFormatedString(s.next().getBytes());
		Values.put(KEY_ZCOUNTER, Counter.toString(6));

		Counter.fromFormatedString(s.next().getBytes());
		Values.put(KEY_XXCOUNTER, Counter.toString(6));

		Counter.fromFormatedString(s.next().getBytes());
		Values.put(KEY_ZZCOUNTER, Counter.toString(6));

		// A single space counts as "never run": GetLastReportTime trims it to empty and returns
		// "".
		Values.put(KEY_DATE, " ");
		Values.put(KEY_TIME, " ");
		Values.put(KEY_PERIDATE, " ");
		Values.put(KEY_PERITIME, " ");

		return Values;
	}

}
