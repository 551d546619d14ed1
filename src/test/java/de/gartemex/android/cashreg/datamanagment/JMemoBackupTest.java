package de.gartemex.android.cashreg.datamanagment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import de.gartemex.android.cashreg.database.journal.JMemCopy;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.tools.JMemImport;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The encrypted journal backup of a sale reads back through the journal import. */
@RunWith(RobolectricTestRunner.class)
public class JMemoBackupTest {

    @Test
    public void encryptedJournalBackupOfASaleImportsBack() throws Exception {
        CashSale.sellOneItemForCash();
        JMemoBackup.LastFilePath = "";
        assertEquals(0, new JMemoBackup().ExecuteJMemBackup());
        long end = System.currentTimeMillis() + 60_000;
        while ((JMemoBackup.LastFilePath.isEmpty() || MainActivity.DontReact) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        File journal = new File(JMemoBackup.LastFilePath);
        String text = new String(Files.readAllBytes(journal.toPath()), "ISO-8859-1");
        assertFalse("records are encrypted", text.contains("Food"));

        assertEquals(0, new JMemImport().ImportJMemCopy(2, journal, false, 0, 1));
        JMemo.JMemoData sold = new JMemo.JMemoData(), read = new JMemo.JMemoData();
        int n = 1;
        for (; (sold = JMemo.getInstance().GetJMemoDataRec(n, sold)).DBRecNo != 0; n++) {
            read = new JMemCopy(2).GetJMemoDataRec(n, read);
            assertEquals(sold.ItemName.trim(), read.ItemName.trim());
            assertEquals(sold.DtlType, read.DtlType);
            assertEquals(sold.Amount.toString(), read.Amount.toString());
        }
        assertTrue("the sale has its records", n > 4);
    }
}
