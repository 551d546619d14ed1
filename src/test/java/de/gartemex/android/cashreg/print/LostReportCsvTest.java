package de.gartemex.android.cashreg.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.ScreenPrinter;
import de.gartemex.android.cashreg.database.sales.FinancialDB;
import de.gartemex.android.cashreg.datamanagment.CashSale;
import de.gartemex.android.cashreg.datamanagment.ReportBackup;
import de.gartemex.android.cashreg.datamanagment.SDCardLib;
import de.gartemex.android.cashreg.main.KeyClick;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.SysMsg;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/**
 * Saved Z reports read back: the lost report reprint of today (Manager key, calendar, Continue) and the
 * scheduler's monthly CSV of last month's backups. The temporary licence turns a Z into an X, which saves
 * no backup, so each test writes the backup a Z writes itself.
 */
@RunWith(RobolectricTestRunner.class)
public class LostReportCsvTest {

    @Rule
    public TemporaryFolder devices = new TemporaryFolder();

    @Test
    public void lostDailyReportOfTodayReprints() throws Exception {
        Activity register = sale();
        File printer = new File(devices.getRoot(), "casio-printer-builtin.txt");
        lostReportOfToday(register);                                   // nothing saved today yet
        assertTrue(ScreenPrinter.texts(register).toString(), ScreenPrinter.texts(register).contains("Error 517"));

        assertEquals(0, new ReportBackup().ExecuteBackup(999, false, false)); // what a daily Z saves
        lostReportOfToday(register);
        String printed = "";
        for (int i = 0; i < 100 && !printed.contains("[cut]"); i++) {
            ProgramStart.idle(50);
            printed = InternalPrinterTest.read(printer);
        }
        assertTrue(printed, printed.contains(SysMsg.GetPGMText(SysMsg.PGM_LOST_REPORT_DATE))
                && printed.contains(" Gross sales             1            EUR1.00"));
    }

    @Test
    public void monthlyCsvOfLastMonthIsWrittenAndMailed() throws Exception {
        Activity register = sale();
        accountsAndBackup();

        scheduleCsvJob();                                              // no backup last month: no file, no mail
        assertTrue(mails(register).isEmpty());

        Calendar day = Calendar.getInstance();                         // today's backups, as kept since the 15th of last month
        day.add(Calendar.MONTH, -1);
        day.set(Calendar.DATE, 15);
        keptOn(day);

        scheduleCsvJob();
        File csv = new File(new SDCardLib().GetSDCardPath() + "/KlarCash/V-R200/PDF",
                "Financial report" + new SimpleDateFormat("MMyyyy", Locale.GERMAN).format(day.getTime()) + ".csv");
        assertTrue(csv + " written", csv.exists());
        assertEquals("Datum;Konto;Bezeichnung;Menge;Betrag\r\n" + rows(day), csvLines(csv));
        List<Intent> mails = mails(register);
        assertEquals(1, mails.size());
        assertEquals(csv.toString(), mails.get(0).getStringArrayListExtra("MailAddress").get(1));
    }

    /** Last month's clock goes back an hour on the 15th: the CSV has the 15th once and the month's last day. */
    @Test
    public void monthlyCsvOverAClockChangeHasEachDayOnce() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        int month = (Calendar.getInstance().get(Calendar.MONTH) + 11) % 12;
        TimeZone.setDefault(new SimpleTimeZone(3_600_000, "DST", (month + 6) % 12, 15, 0, 7_200_000, month, 15, 0, 7_200_000));
        try {
            sale();
            accountsAndBackup();
            Calendar day = Calendar.getInstance(), last = Calendar.getInstance();
            day.add(Calendar.MONTH, -1);
            day.set(Calendar.DATE, 15);
            last.add(Calendar.MONTH, -1);
            last.set(Calendar.DATE, last.getActualMaximum(Calendar.DATE));
            keptOn(day);
            keptOn(last);
            scheduleCsvJob();
            File csv = new File(new SDCardLib().GetSDCardPath() + "/KlarCash/V-R200/PDF",
                    "Financial report" + new SimpleDateFormat("MMyyyy", Locale.GERMAN).format(day.getTime()) + ".csv");
            assertEquals("Datum;Konto;Bezeichnung;Menge;Betrag\r\n" + rows(day) + rows(last), csvLines(csv));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** Account numbers, as the financial setting saves them, then what a financial Z saves. */
    private static void accountsAndBackup() {
        FinancialDB fin = new FinancialDB();
        List<FinancialDB.FinancialData> records = fin.GetFinReport();
        records.get(0).AccountNo = 8400;                               // Gross sales
        records.get(2).AccountNo = 1000;                               // Cash
        fin.UpdateFinRecMsg(records);
        assertEquals(0, new ReportBackup().ExecuteBackup(1, false, false));
    }

    /** Today's report backups copied to the folder of this day. */
    private static void keptOn(Calendar day) throws Exception {
        File reports = new File(new SDCardLib().GetSDCardPath() + "//KlarCash//V-R200//Report");
        File today = new File(reports, new SimpleDateFormat("ddMMyyyy", Locale.GERMAN).format(Calendar.getInstance().getTime()));
        File then = new File(reports, new SimpleDateFormat("ddMMyyyy", Locale.GERMAN).format(day.getTime()));
        assertTrue(then.mkdirs());
        for (File f : today.listFiles()) Files.copy(f.toPath(), new File(then, f.getName()).toPath());
    }

    /** The CSV rows of one day's sale of 1.00 in cash. */
    private static String rows(Calendar day) {
        String date = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN).format(day.getTime());
        return date + ";8400;Gross sales;1,0000;1,00\r\n" + date + ";1000;Cash;1,0000;1,00\r\n";
    }

    private static String csvLines(File csv) throws Exception {
        return new String(Files.readAllBytes(csv.toPath())).replaceAll(" *; *", ";"); // fields padded to width
    }

    /** A fresh register after one cash sale of Food for 1.00, its totals booked. */
    private Activity sale() throws Exception {
        System.setProperty("cashreg.devices", devices.getRoot().getPath());
        ShadowBuild.setModel("V-R200");
        Activity register = CashSale.sellOneItemForCash();
        return register;
    }

    /** Manager key set to reprint lost reports (fc 210, program 4000), then Continue on its calendar. */
    private static void lostReportOfToday(Activity register) throws Exception {
        KeyButton manager = new KeyButton(register);
        manager.SetFunctionCode(FuncCode.FC_MANAGER);
        manager.SetKeyString("Manager");
        manager.SetLinkString("");
        manager.SetFuncPGM(4000);
        new KeyClick().ManualClick(manager);
        ProgramStart.idle(50);
        Button next = ProgramStart.findButton(register.getWindow().getDecorView(), SysMsg.GetPGMText(SysMsg.REP_CONTINUE));
        assertNotNull("the calendar shows Continue", next);
        next.performClick();
        ProgramStart.idle(200);
    }

    /** Scheduler job 16, as the scheduler hands it to the register. */
    private static void scheduleCsvJob() throws Exception {
        MainActivity.ExecuteSchedulerMsg.sendMessage(MainActivity.ExecuteSchedulerMsg.obtainMessage(16, 0, 0));
        ProgramStart.idle(200);
    }

    private static List<Intent> mails(Activity register) {
        List<Intent> sent = shadowOf(register.getApplication()).getBroadcastIntents();
        sent.removeIf(i -> !"de.gartemex.android.mail.SendNewJobMail".equals(i.getAction()));
        return sent;
    }
}
