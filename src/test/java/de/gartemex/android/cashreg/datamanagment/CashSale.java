package de.gartemex.android.cashreg.datamanagment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;

import java.io.File;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.database.buffer.CalcDetailDB;
import de.gartemex.android.cashreg.main.MainActivity;

import org.robolectric.shadows.ShadowStatFs;

/** Test helper: on a fresh register, the default clerk (secret number 1) sells Food for 1.00 cash. */
public final class CashSale {

    private CashSale() {}

    public static Activity sellOneItemForCash() throws Exception {
        // Robolectric's StatFs reports no free space unless told; the program checks it before writing.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 50_000, 50_000);
        Activity register = ProgramStart.toRegister();
        ProgramStart.press(register, "1", "OK", "1", "0", "0", "Food", "Cash");
        // A worker books the sale's totals: wait until it has emptied its buffer and ended.
        for (int i = 0; i < 200 && (!new CalcDetailDB().GetDetailData().isEmpty() || CalDetailFile.IsDuringCalculation()); i++)
            Thread.sleep(50);
        return register;
    }

    /** Runs the journal backup and waits for its worker; returns the journal file. */
    public static File backupJournal() throws Exception {
        JMemoBackup.LastFilePath = "";
        assertEquals(0, new JMemoBackup().ExecuteJMemBackup());
        long end = System.currentTimeMillis() + 60_000;
        while ((JMemoBackup.LastFilePath.isEmpty() || MainActivity.DontReact) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return new File(JMemoBackup.LastFilePath);
    }
}
