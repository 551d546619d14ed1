/*
 * Sells one item, backs up the journal and checks that the word Food does not appear in the raw
 * file. It then imports that file into journal copy 2 through JMemImport. Finally it compares
 * every live journal record with the copy's record at the same number: name, detail type and
 * function code, plus the paid amount on the Cash line.
 */
package de.gartemex.android.cashreg.datamanagment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.gartemex.android.cashreg.database.journal.JMemCopy;
import de.gartemex.android.cashreg.database.journal.JMemo;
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
        File journal = CashSale.backupJournal();
        // ISO-8859-1 maps each byte to exactly one char, so any byte content decodes and the
        // search below runs over the whole file.
        String text = new String(Files.readAllBytes(journal.toPath()), "ISO-8859-1");
        assertFalse("records are encrypted", text.contains("Food"));

        assertEquals(0, new JMemImport().ImportJMemCopy(2, journal, false, 0, 1));
        int n = 1;
        // Record numbers start at 1. A returned record with DBRecNo 0 ends the walk, so n finishes
        // one past the last record compared.
        for (JMemo.JMemoData sold; (sold = JMemo.getInstance().GetJMemoDataRec(n, new JMemo.JMemoData())).DBRecNo != 0; n++) {
            JMemo.JMemoData read = new JMemCopy(2).GetJMemoDataRec(n, new JMemo.JMemoData());
            assertEquals(sold.ItemName.trim(), read.ItemName.trim());
            assertEquals(sold.DtlType, read.DtlType);
            assertEquals(sold.FunctionCode, read.FunctionCode);
            // Only the Cash tender line carries the 1.00 paid, so it is the only amount checked.
            if (read.ItemName.trim().equals("Cash")) assertEquals("1.00", read.Amount.toFormatedString(21));
        }
        // n > 4 means at least four records were read and matched.
        assertTrue("the sale has its records", n > 4);
    }
}
