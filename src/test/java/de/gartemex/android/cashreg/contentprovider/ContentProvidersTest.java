package de.gartemex.android.cashreg.contentprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.datamanagment.CashSale;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's content providers answer through its content resolver: after a cash sale of Food for 1.00, and for the info system rows. */
@RunWith(RobolectricTestRunner.class)
public class ContentProvidersTest {

    @Test
    public void providersAnswerAfterASale() throws Exception {
        Activity register = CashSale.sellOneItemForCash();
        // system, guide, sales and journal data
        String clerk = rows(register, "systemdatabase/clerkpgm").get(0);
        assertTrue(clerk, clerk.matches("1\\|Manager *\\|.*"));
        assertTrue(rows(register, "giudedatabase/regguide").get(0).contains("|Please sign on|"));
        List<String> depts = new ArrayList<>();
        for (int i = 0; i < 100 && depts.isEmpty(); i++) {
            Thread.sleep(100); // booked by a worker
            depts = rows(register, "salesdataprovider/deptsale");
        }
        assertTrue(depts.toString(), depts.stream().anyMatch(r -> r.equals("1|1|Food|10000|100|0|"))); // quantity 1.0000, amount 1.00
        assertTrue(rows(register, "jmemprovider/jmemo").stream().anyMatch(r -> r.contains("|Food|20000200|0|1.0000|1.0000|1.00|1.00|")));
    }

    /** An update through the URI of one info system row, with no selection, changes that row only. */
    @Test
    public void infoSystemUpdateOfOneRowKeepsTheOthers() throws Exception {
        Activity register = ProgramStart.toRegister();
        Uri allergens = Uri.parse("content://de.gartemex.android.cashreg.infosystemprovider/allergens");
        ContentValues row = new ContentValues();
        row.put("name", "Milk");
        Uri milk = register.getContentResolver().insert(allergens, row);
        row.put("name", "Celery");
        register.getContentResolver().insert(allergens, row);
        row.put("name", "Lactose");
        assertEquals(1, register.getContentResolver().update(milk, row, null, null));
        List<String> rows = rows(register, "infosystemprovider/allergens");
        assertTrue(rows.toString(), rows.size() == 2 && rows.get(0).contains("|Lactose|") && rows.get(1).contains("|Celery|"));
    }

    /** Each row of the query, its columns joined by "|". */
    private static List<String> rows(Activity register, String path) {
        List<String> rows = new ArrayList<>();
        try (Cursor c = register.getContentResolver().query(Uri.parse("content://de.gartemex.android.cashreg." + path), null, null, null, null)) {
            while (c.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < c.getColumnCount(); i++) row.append(c.getType(i) == Cursor.FIELD_TYPE_BLOB ? "<blob>" : c.getString(i)).append('|');
                rows.add(row.toString());
            }
        }
        return rows;
    }
}
