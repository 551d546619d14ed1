/*
 * Runs once per language. It sets the default locale, creates the system, country, guide, sales
 * and customer databases as first start does, and checks that no loader logged an error. It then
 * reads back the department keys, an error guide message, the daily report name and the background
 * images in that language. Finally it snapshots the row counts of every table, runs the update
 * control, and expects the same counts for those tables.
 */
package de.gartemex.android.cashreg.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import de.gartemex.android.cashreg.database.guide.ErrorGuideDB;
import de.gartemex.android.cashreg.database.guide.RepCodeDB;
import de.gartemex.android.cashreg.database.guide.ReportDB;
import de.gartemex.android.cashreg.database.system.BackGroundDB;
import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.main.MainActivity;

/**
 * First start's table creation as the launcher (CashnessActivity) runs it, in the language the
 * system record takes from the device locale, and the defaults the register reads first.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class CreateDatabaseTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> languages() {
        // Each row holds a language code, the department names, the second text of error guide 14
        // and the name of report 999; the name pattern labels each run by its language.
        return Arrays.asList(new Object[][] {
                {"de", new String[] {"Speisen", "Getränke", "Backwaren"}, "Druckerfehler", "Tagesabschluss"},
                {"en", new String[] {"Food", "Drinks", "Bakery"}, "Printer error", "Daily report"}});
    }

    private final String language;
    private final String[] departments;
    private final String printerError;
    private final String dailyReport;

    public CreateDatabaseTest(String language, String[] departments, String printerError, String dailyReport) {
        this.language = language;
        this.departments = departments;
        this.printerError = printerError;
        this.dailyReport = dailyReport;
    }

    @Test
    public void createsEveryTableWithTheRegistersDefaultsAndUpdateControlKeepsThem() {
        // Set first, since the system record takes its language from the device locale when the
        // tables are created.
        Locale.setDefault(new Locale(language));
        Context ctx = RuntimeEnvironment.getApplication();
        MainActivity.getMainContext(); // as the launcher does, before the loaders run
        CreateDatabase create = new CreateDatabase(ctx);
        assertTrue(create.CreateSystemDB());
        assertTrue(create.CreateCountryDB());
        assertTrue(create.CreateGuideDB());
        assertTrue(create.CreateSalesDB());
        // Its result is not asserted, unlike the four calls above.
        create.CreateCustomerDB();

        // every loader read its file to whole records (a short record is logged as an error)
        List<String> errors = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            if (item.msg.startsWith("Scanner") || item.throwable != null) errors.add(item.tag + ": " + item.msg);
        assertEquals("no errors while loading", new ArrayList<String>(), errors);
        // Counts are taken right after creation, before UpdateControl, as the baseline.
        Map<String, Integer> rows = rowCounts(ctx);

        List<String> keyboard = new ArrayList<>();
        for (ItemDB.ItemPGMData dept : new DepartmentDB(ctx).GetKeyBoardDepartmentsArray(1))
            keyboard.add(dept.ItemText.trim());
        assertTrue(keyboard.toString(), keyboard.containsAll(Arrays.asList(departments)));

        List<ErrorGuideDB.ErrorMsg> error = new ErrorGuideDB(ctx).GetErrorMsg(14);
        assertEquals(2, error.size());
        assertEquals(printerError, error.get(1).Text);

        assertEquals(dailyReport, new RepCodeDB(ctx).GetDtlTypeByPGM(999).ItemText.trim());
        assertEquals(dailyReport, new ReportDB(ctx).GetReportName(999).trim());

        Bitmap aqua = new BackGroundDB(ctx).GetBitmapImage("backaqua");
        assertNotNull(aqua);
        assertEquals(16, new BackGroundDB(ctx).GetImageList().size());

        // on an existing install the update adds no row to the tables first start made
        new UpdateDatabase(ctx).UpdateControl();
        Map<String, Integer> after = rowCounts(ctx);
        // Only tables that existed before are compared, so tables the update adds are ignored,
        // while a missing table or a changed count fails.
        after.keySet().retainAll(rows.keySet());
        assertEquals(rows, after);
    }

    /** Rows per table of every database of the app ("db/table" -> count). */
    private static Map<String, Integer> rowCounts(Context ctx) {
        // A TreeMap keeps the keys sorted, so a failing comparison lists tables in order.
        Map<String, Integer> counts = new TreeMap<>();
        for (String name : ctx.databaseList()) {
            // databaseList also names SQLite's companion files, which are not databases to open.
            if (name.endsWith("-journal") || name.endsWith("-wal") || name.endsWith("-shm")) continue;
            SQLiteDatabase db = SQLiteDatabase.openDatabase(ctx.getDatabasePath(name).getPath(), null,
                    SQLiteDatabase.OPEN_READONLY);
            List<String> tables = new ArrayList<>();
            // sqlite_master also lists SQLite's own tables, which are counted like the app's in
            // both snapshots.
            try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null)) {
                while (c.moveToNext()) tables.add(c.getString(0));
            }
            for (String table : tables) {
                // The name is double-quoted so that table names which are keywords or hold odd
                // characters still parse.
                try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM \"" + table + "\"", null)) {
                    c.moveToFirst();
                    counts.put(name + "/" + table, c.getInt(0));
                }
            }
            db.close();
        }
        return counts;
    }
}
