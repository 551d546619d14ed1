package de.gartemex.android.cashreg.dsfinvk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;

import de.gartemex.android.cashreg.OnMediaMountedReceiver;
import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.Report.FinReport;
import de.gartemex.android.cashreg.datamanagment.CashSale;
import de.gartemex.android.cashreg.datamanagment.ReportBackup;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DevDefine;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The scheduled DSFinV-K export of a day with one sale, copied as a ZIP of CSV files to the mounted medium;
 * a day whose Z left no closing record takes its closing values from the day's financial report file.
 */
@RunWith(RobolectricTestRunner.class)
public class DSFinVKTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void exportOfADayWithOneSaleWritesCsvZipToMountedMedium() throws Exception {
        System.setProperty("cashreg.usbstick", new File(tmp.getRoot(), "no-stick").getPath());
        CashSale.sellOneItemForCash();
        new ReportBackup().ExecuteBackup(1, false, false); // the daily Z's closing record
        CashSale.backupJournal();

        File[] zips = export();
        assertTrue("a ZIP on the medium", zips != null && zips.length == 1 && zips[0].getName().startsWith("DSFinV-K"));
        List<String> entries = new ArrayList<>();
        try (ZipFile zip = new ZipFile(zips[0])) {
            for (java.util.zip.ZipEntry e : Collections.list(zip.entries())) entries.add(e.getName());
            System.out.println("ZIP " + entries);
            assertTrue(entries.toString(), entries.contains("lines.csv") && entries.contains("cashpointclosing.csv"));
            assertTrue("the sold item is in lines.csv",
                    new String(zip.getInputStream(zip.getEntry("lines.csv")).readAllBytes(), "ISO-8859-1").contains("Food"));
        }
    }

    @Test
    public void closingValuesAreReadFromTheDaysFinancialReportFile() throws Exception {
        System.setProperty("cashreg.usbstick", new File(tmp.getRoot(), "no-stick").getPath());
        CashSale.sellOneItemForCash();
        ReportBackup.isDSFinVKStore = false;                 // as a network Z leaves it: no closing record, only the file
        assertEquals(0, new ReportBackup().ExecuteBackup(1, false, false)); // "Financial report.000001" of the day
        new FinReport().Write2JMemo(new EBCD(1));            // the report name and Z head lines a Z writes to the journal
        CashSale.backupJournal();

        File[] zips = export();
        assertTrue("a ZIP on the medium", zips != null && zips.length == 1);
        try (ZipFile zip = new ZipFile(zips[0])) {
            String closing = new String(zip.getInputStream(zip.getEntry("cashpointclosing.csv")).readAllBytes(), "ISO-8859-1");
            assertTrue(closing, closing.trim().endsWith(";1,00;1,00"));   // payments, cash payments
        }
    }

    /** The report month's export when its clock goes back an hour on the 15th: a journal of its last day is exported. */
    @Test
    public void reportMonthExportOverAClockChangeReachesItsLastDay() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        int month = (Calendar.getInstance().get(Calendar.MONTH) + 11) % 12;
        TimeZone.setDefault(new SimpleTimeZone(3_600_000, "CET", (month + 6) % 12, 15, 0, 7_200_000, month, 15, 0, 7_200_000));   // the clock goes back on the 15th of last month
        try {
            System.setProperty("cashreg.usbstick", new File(tmp.getRoot(), "no-stick").getPath());
            CashSale.sellOneItemForCash();
            new ReportBackup().ExecuteBackup(1, false, false);
            File journal = CashSale.backupJournal();
            Calendar last = Calendar.getInstance();
            last.set(Calendar.DATE, 0);                                  // the last day of last month
            String day = new SimpleDateFormat("ddMMyyyy", Locale.GERMAN).format(last.getTime());
            assertTrue(journal.renameTo(new File(journal.getParent(), day + journal.getName().substring(8))));

            File[] zips = export(2);
            assertTrue("a ZIP of the last day", zips != null && zips.length == 1
                    && zips[0].getName().contains(new SimpleDateFormat("yyyyMMdd", Locale.GERMAN).format(last.getTime())));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** An export that ends on an error (no journal in the last seven days) no longer counts as running. */
    @Test
    public void exportEndingOnAnErrorIsNoLongerRunning() throws Exception {
        CashSale.sellOneItemForCash();
        CashSale.backupJournal();                                        // today's journal only
        new DSFinVK().StartScheduleDSFinVK(1);
        for (int i = 0; i < 200 && DSFinVK.IsRunning; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50); }
        assertFalse(DSFinVK.IsRunning);
    }

    /** The scheduled export on a register that has made no journal backup yet (no journal folder) ends on its error. */
    @Test
    public void exportWithoutAJournalFolderEndsOnItsError() throws Exception {
        ProgramStart.toRegister();
        new DSFinVK().StartScheduleDSFinVK(0);
        for (int i = 0; i < 200 && DSFinVK.IsRunning; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50); }
        assertFalse(DSFinVK.IsRunning);
    }

    /** The scheduled export onto a mounted medium; the files in its FiskalDaten folder. */
    private File[] export() throws Exception {
        return export(0);
    }

    private File[] export(int type) throws Exception {
        File medium = tmp.newFolder("medium");
        ShadowStatFs.registerStats(medium, 100_000, 50_000, 50_000);
        new OnMediaMountedReceiver().onReceive(MainActivity.getMainContext(), new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(medium)));

        File fiskal = new File(medium, "KlarCash/" + Build.MODEL.trim() + "/FiskalDaten");
        boolean debug = DevDefine.IsInDebugMode;
        // The import refuses a MAC containing 00:00:00 outside debug mode; a container's MAC (02:FC:00:00:00:01) does.
        DevDefine.IsInDebugMode = true;
        try {
            new DSFinVK().StartScheduleDSFinVK(type);
            long end = System.currentTimeMillis() + 120_000;
            while ((fiskal.list() == null || fiskal.list().length == 0 || !fiskal.list()[0].endsWith(".zip")) && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
        } finally {
            DevDefine.IsInDebugMode = debug;
        }
        return fiskal.listFiles();
    }
}
