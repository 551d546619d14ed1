/*
 * Tests report paths end to end on a Robolectric register. Batch report keys, the network report
 * key and the Reporter are built and pressed in code, and their output is read either from the
 * printer file in a temporary device folder or from the screen. Scheduler jobs are written into
 * the scheduler table so that the program's own scheduler runs them, and they are checked by the
 * broadcasts sent to the mail app. Helpers store keys, mail addresses and jobs as the programming
 * screens would, and poll screen texts or broadcasts in 50 ms steps that both move the looper
 * clock and sleep in real time.
 */
package de.gartemex.android.cashreg.Report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.ScreenPrinter;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.MailAddressDB;
import de.gartemex.android.cashreg.database.system.SchedulerDB;
import de.gartemex.android.cashreg.datamanagment.CashSale;
import de.gartemex.android.cashreg.datamanagment.SDCardLib;
import de.gartemex.android.cashreg.main.KeyClick;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.reporter.gui.ReportView;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.key.pgm.BatchRepPGM;
import de.gartemex.android.cashreg.scheduler.SchedulerPGM;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowStatFs;

/** Reports: batch report key, network report, Reporter, and what the scheduler runs by itself. */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {

    /**
     * A fresh folder for each test, holding the printer file the tests read.
     */
    @Rule
    public TemporaryFolder devices = new TemporaryFolder();

    @After
    public void printQueueDone() throws Exception {
        ProgramStart.printQueueDone();
    }

    /** A batch report key (fc 411) with the financial and the department report prints both after a sale. */
    @Test
    public void batchReportKeyPrintsItsReports() throws Exception {
        // The device folder and model are set before the sale starts the register.
        System.setProperty("cashreg.devices", devices.getRoot().getPath());
        ShadowBuild.setModel("V-R200");
        Activity register = CashSale.sellOneItemForCash();
        KeyButton batch = new KeyButton(register);
        batch.SetFunctionCode(411);
        batch.SetKeyString("Batch report");
        batch.SetLinkString("");
        batch.SetFuncPGM(50100);                          // report slots 1 and 2: financial (1), departments (5)
        new KeyClick().ManualClick(batch);
        // The printout the report writes into the printer file, read once the file holds [cut].
        String report = ProgramStart.printedUntilCut(new File(devices.getRoot(), "casio-printer-builtin.txt"));
        assertTrue(report, report.contains("Financial report") && report.contains("Departments") && report.contains("Food"));
    }

    /** A batch key's "do not print" on report slot 7 leaves out that slot only; slot 9 prints. */
    @Test
    public void batchReportSlotSevenNotPrinted() throws Exception {
        System.setProperty("cashreg.devices", devices.getRoot().getPath());
        ShadowBuild.setModel("V-R200");
        Activity register = CashSale.sellOneItemForCash();
        // BatchRepPGM builds the key's programming, which spans two values, set below as the main
        // and the additional programming.
        BatchRepPGM program = new BatchRepPGM();
        program.SetReport7(1);                            // financial, marked "do not print"
        program.SetNotPrintReport7(true);
        program.SetReport9(5);                            // departments
        KeyButton batch = new KeyButton(register);
        batch.SetFunctionCode(411);
        batch.SetKeyString("Batch report");
        batch.SetLinkString("");
        batch.SetFuncPGM(program.GetPGMData());
        batch.SetAddFuncPGM(program.GetSecPGMData());
        new KeyClick().ManualClick(batch);
        String report = ProgramStart.printedUntilCut(new File(devices.getRoot(), "casio-printer-builtin.txt"));
        assertTrue(report, report.contains("Departments") && !report.contains("Financial report"));
    }

    /** A daily scheduler job (price level 2) that is due when the register starts runs by itself. */
    @Test
    public void dueSchedulerJobRunsByItself() throws Exception {
        // Only launched, not confirmed, so the job is in the table before the register starts and
        // is due at that start.
        Activity init = ProgramStart.launch(null);          // tables made, setup screen shown
        SchedulerDB.SchedulerData job = new SchedulerDB.SchedulerData();
        Calendar now = Calendar.getInstance();
        job.Name = "Level 2";
        // The current time as hhmm; for example, 14:07 gives 1407.
        job.StartTime.SetInt(now.get(Calendar.HOUR_OF_DAY) * 100 + now.get(Calendar.MINUTE)); // hhmm, now
        job.Validity.SetInt(30);                            // for 30 minutes
        SchedulerPGM program = new SchedulerPGM();
        program.SetIntervallType(SchedulerPGM.SCHEDULE_DAILY);
        program.SetScheduleAction(SchedulerPGM.ACTION_PRCLVL);
        program.SetPriceLevel(2);
        // The job's programming as one value, stored with the job.
        job.PGM.SetEBCD(program.GetPGMData());
        new SchedulerDB(init).InsertData(job);
        // OK on the setup screen opens the register, with the job already due.
        Activity register = ProgramStart.confirmSetup(init);
        List<String> screen = ScreenPrinter.texts(register);
        // Polls for up to 100 steps of 50 ms, about 5 s, rereading the screen after each step.
        for (int i = 0; i < 100 && !screen.contains("Price level 2"); i++, screen = ScreenPrinter.texts(register)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));   // the scheduler polls on its own thread
            Thread.sleep(50);
        }
        assertTrue(screen.toString(), screen.contains("Price level 2"));
    }

    /** The Reporter (fc 419, behind its licence) shows the day's financial figures and prints them. */
    @Test
    public void reporterShowsAndPrintsTheDaysFigures() throws Exception {
        System.setProperty("cashreg.devices", devices.getRoot().getPath());
        ShadowBuild.setModel("V-R200");
        // Registers external storage with 100000 blocks, 50000 of them free and available, so a
        // free-space check there finds room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 50_000, 50_000);
        Activity register = ProgramStart.toRegister();
        MainActivity.HasReporterLicence = true;            // the test's own step behind the licence check
        // Clerk 1, then a 1.00 Food sale paid in cash: the one sale the report should show.
        ProgramStart.press(register, "1", "OK", "1", "0", "0", "Food", "Cash");
        KeyButton reporter = new KeyButton(register);
        reporter.SetFunctionCode(419);
        reporter.SetKeyString("Reporter");
        reporter.SetLinkString("");
        new KeyClick().ManualClick(reporter);
        shadowOf(Looper.getMainLooper()).idle();
        // The menu texts come from SysMsg, so the presses match the language shown.
        ProgramStart.press(register, SysMsg.GetPGMText(SysMsg.REP_REPORTS), "Financial report");
        List<String> screen = shown(register, "Gross sales");
        // The regex allows any run of spaces between the name, the count and the amount.
        assertTrue(screen.toString(), screen.stream().anyMatch(line -> line.matches("Gross sales +1 +EUR1\\.00")));
        // Print sends the report on screen to the printer file.
        ProgramStart.press(register, SysMsg.GetPGMText(SysMsg.REP_PRINT));
        String printed = ProgramStart.printedUntilCut(new File(devices.getRoot(), "casio-printer-builtin.txt"));
        // (?s) lets .* span lines; the line must start with a space after a newline and end with a
        // space after the amount.
        assertTrue(printed, printed.matches("(?s).*Financial report.*\n Gross sales +1 +EUR1\\.00 .*"));
    }

    /** The Reporter's receipt view with no receipts of the day: Home, then Print, stays on no receipt. */
    @Test
    public void receiptViewWithoutReceiptsHomeThenPrint() throws Exception {
        ShadowBuild.setModel("V-R200");                    // fixed receipt text size on this model
        // External storage again reports free space for the Reporter.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 50_000, 50_000);
        Activity register = ProgramStart.toRegister();
        MainActivity.HasReporterLicence = true;            // the test's own step behind the licence check
        ProgramStart.press(register, "1", "OK");
        ProgramStart.pressProgrammed(register, 419, "Reporter");
        keyWithCode(register.getWindow().getDecorView(), 3002).performClick();   // Receipts (the register has a "Receipt" key too)
        List<String> screen = ScreenPrinter.texts(register);
        // Waits up to about 5 s for the empty counter "0/  0".
        for (int i = 0; i < 100 && !screen.contains("0/  0"); i++, screen = ScreenPrinter.texts(register)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));   // the list is read by a worker
            Thread.sleep(50);
        }
        keyWithCode(register.getWindow().getDecorView(), 534).performClick();   // Home
        ProgramStart.press(register, SysMsg.GetPGMText(SysMsg.REP_PRINT));
        screen = ScreenPrinter.texts(register);
        assertTrue(screen.toString(), screen.contains("0/  0"));
    }

    /** The first key under a view with this function code (the receipt view's arrow keys show no text). */
    private static KeyButton keyWithCode(android.view.View view, int code) {
        // Depth-first in child order, the first KeyButton with the code wins; the result is null
        // if there is none.
        if (view instanceof KeyButton && ((KeyButton) view).GetFunctionCode() == code) return (KeyButton) view;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                KeyButton key = keyWithCode(((android.view.ViewGroup) view).getChildAt(i), code);
                if (key != null) return key;
            }
        return null;
    }

    /** A daily journal-mail job of the scheduler (due at the next start) sends the day's journal to its address by the mail app's broadcast. */
    @Test
    public void scheduledJournalMailSendsItsBroadcast() throws Exception {
        CashSale.sellOneItemForCash();
        // The backed-up journal file, whose path the mail must name.
        File journal = CashSale.backupJournal();
        // A journal job, which has no link.
        mailJobToOffice("Journal mail", SchedulerPGM.ACTION_JMEMO, null);
        ProgramStart.launch(null);                         // the next start: the scheduler checks at once
        // Up to 100 steps of 50 ms, about 5 s.
        List<Intent> sent = broadcasts("de.gartemex.android.mail.SendNewJobMail", 100);
        // Exactly one broadcast, so a job run twice would fail here.
        assertEquals(1, sent.size());
        // The extra is one string list that holds both the file path and the address.
        List<String> mail = sent.get(0).getStringArrayListExtra("MailAddress");
        assertTrue(mail.toString(), mail.contains(journal.getPath()) && mail.contains("office@example.org"));
    }

    /** A daily batch-report job of the scheduler (a batch key set to "do not print", behind the Reporter licence) mails the report as a PDF by the mail app's report broadcast. */
    @Test
    public void scheduledBatchReportMailSendsItsBroadcast() throws Exception {
        // There is no launch here: the scheduler that came with the sale's register runs the job
        // on its next pass.
        CashSale.sellOneItemForCash();
        MainActivity.HasReporterLicence = true;            // the test's own step behind the licence check
        BatchRepPGM program = new BatchRepPGM();
        program.SetReport1(1);                            // financial
        program.SetNotPrint(true);
        // Stored as the key named "Day report", the name the job below links to.
        dayReportKey(program);
        mailJobToOffice("Report mail", SchedulerPGM.ACTION_REPORT, "Day report");
        List<Intent> sent = broadcasts("de.gartemex.android.mail.SendNewReportMail", 800);   // the scheduler's next pass: within 30 s
        assertEquals(1, sent.size());
        List<String> mail = sent.get(0).getStringArrayListExtra("MailAddress");
        // The second list entry is the PDF, which must exist on disk and keep its fixed name under
        // the PDF folder.
        assertTrue(mail.toString(), new File(mail.get(1)).isFile() && mail.get(1).endsWith("/PDF/Bericht.pdf") && mail.contains("office@example.org"));
    }

    /** After the network report key, a scheduled batch-report mail whose batch key leaves slot 1 empty (financial in slot 2) still mails its PDF. */
    @Test
    public void scheduledBatchReportMailAfterNetworkReportWithEmptyFirstSlot() throws Exception {
        System.setProperty("cashreg.devices", devices.getRoot().getPath());
        ShadowBuild.setModel("V-R200");
        Activity register = CashSale.sellOneItemForCash();
        // Both licences are needed: first for the network report key, then for the report mail.
        MainActivity.HasNetworkLicence = true;             // the test's own steps behind the licence checks
        MainActivity.HasReporterLicence = true;
        // Confirms the dialog's choice of terminal; its printout is waited for before the job is
        // set up.
        pressNetworkReport(register).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ProgramStart.printedUntilCut(new File(devices.getRoot(), "casio-printer-builtin.txt"));
        BatchRepPGM program = new BatchRepPGM();
        program.SetReport2(1);                            // slot 1 empty, financial in slot 2
        program.SetNotPrint(true);
        dayReportKey(program);
        mailJobToOffice("Report mail", SchedulerPGM.ACTION_REPORT, "Day report");
        // The same 800-step wait, about 40 s, for the scheduler's pass.
        List<Intent> sent = broadcasts("de.gartemex.android.mail.SendNewReportMail", 800);
        assertEquals(1, sent.size());
    }

    /** The network report key (fc 412, behind its licence), this terminal chosen, prints this terminal's financial figures. */
    @Test
    public void networkReportPrintsThisTerminalsFigures() throws Exception {
        System.setProperty("cashreg.devices", devices.getRoot().getPath());
        ShadowBuild.setModel("V-R200");
        Activity register = CashSale.sellOneItemForCash();
        MainActivity.HasNetworkLicence = true;             // the test's own step behind the licence check
        AlertDialog terminals = pressNetworkReport(register);   // the terminals to ask: this one
        // Only one terminal is in the list; the positive button then confirms it.
        assertEquals(1, terminals.getListView().getCount());
        terminals.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String report = ProgramStart.printedUntilCut(new File(devices.getRoot(), "casio-printer-builtin.txt"));
        // The terminal's model name must start a line, followed by the financial figures of the
        // one 1.00 sale.
        assertTrue(report, report.contains("\nV-R200 ") && report.matches("(?s).*Financial report.*\n Gross sales +1 +EUR1\\.00 .*"));
    }

    /** The Reporter's analysis (fc 419), items by department of an item sold at price level 2, shown and then mailed as A4: the PDF names the level once. */
    @Test
    public void analysisA4NamesThePriceLevelOnce() throws Exception {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 50_000, 50_000);
        Activity register = ProgramStart.toRegister();
        MainActivity.HasReporterLicence = true;            // the test's own step behind the licence check
        // The existing item with code 1001 is read, given level 2 and price 400, and inserted as a
        // further record.
        ItemDB.ItemPGMData sausage = new ItemDB().GetItemByRandomCode("1001");   // level 2 of the item, as the item programming stores it
        sausage.PriceLevel = 2;
        sausage.Price.SetInt(400);
        new ItemDB().InsertData(sausage);
        // The Office address is needed for the send below.
        officeAddress();
        ProgramStart.press(register, "1", "OK", "2");     // clerk 1, then level 2 for the price level key
        ProgramStart.pressProgrammed(register, 120, "Price level");
        // Sausage is sold at level 2 and paid in cash.
        ProgramStart.press(register, "Sausage", "Cash");
        ProgramStart.pressProgrammed(register, 419, "Reporter");
        ProgramStart.press(register, SysMsg.GetPGMText(SysMsg.REP_ANALYSE), SysMsg.GetPGMText(SysMsg.PGM_REPORTER_ITEM_BY_DEPT));
        // The level's label comes from SpecialChar, so the test does not depend on its text.
        String level = new SpecialChar().GetPrcLevelString(2);
        List<String> screen = shown(register, level + " Sausage");
        assertTrue(screen.toString(), screen.toString().contains(level + " Sausage"));
        ProgramStart.press(register, SysMsg.GetPGMText(SysMsg.REP_SEND));
        // The path of the PDF that the send writes, built from the storage path and the trimmed
        // model name.
        File pdf = new File(new SDCardLib().GetSDCardPath() + "/KlarCash/" + android.os.Build.MODEL.trim() + "/PDF/Bericht.pdf");
        String text = new PdfTextExtractor(new PdfReader(pdf.getPath())).getTextFromPage(1);
        // The level must appear before the item, but never twice in a row.
        assertTrue(text, text.contains(level + " Sausage") && !text.contains(level + " " + level));
    }

    /** Show on the report view; the screen once it shows the text (the report is made by a worker). */
    private static List<String> shown(Activity register, String text) throws Exception {
        ReportView.MainTextSize = 20;                      // Robolectric lays out no text lines for the view's size probe
        ReportView.MainDblTextSize = 40;
        ProgramStart.press(register, SysMsg.GetPGMText(SysMsg.REP_SHOW));
        List<String> screen = ScreenPrinter.texts(register);
        // Up to 100 steps of 50 ms, about 5 s; the screen is returned as last read even without a
        // match, which leaves the check to the caller.
        for (int i = 0; i < 100 && !screen.toString().contains(text); i++, screen = ScreenPrinter.texts(register)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        return screen;
    }

    /** A batch-report key "Day report" (fc 411) with this programming, as the key programming stores it. */
    private static void dayReportKey(BatchRepPGM program) {
        FunctionDB.FuncPGMData key = new FunctionDB.FuncPGMData();
        // ID 1 and key name "Day report"; only the main programming is stored, with no additional
        // one.
        key.FunctionID = "1";
        key.FunctionCode = 411;
        key.KeyName = "Day report";
        key.ItemPGM.SetEBCD(program.GetPGMData());
        new FunctionDB().InsertData(key);
    }

    /** Presses the network report key (fc 412, report 1: financial, X) and returns its dialog of terminals. */
    private static AlertDialog pressNetworkReport(Activity register) {
        KeyButton network = new KeyButton(register);
        network.SetFunctionCode(412);
        network.SetKeyString("Network report");
        network.SetLinkString("");
        network.SetFuncPGM(1);                             // report 1: financial, X
        new KeyClick().ManualClick(network);
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the dialog shown last, which the press has just opened.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The mail address "Office" (office@example.org), as the mail screen stores it. */
    private static void officeAddress() {
        MailAddressDB.EMAILData office = new MailAddressDB.EMAILData();
        office.MailName = "Office";
        office.MailAdress = "office@example.org";
        new MailAddressDB().InsertData(office);
    }

    /** A daily scheduler job, due now, that mails to the address "Office" (office@example.org), as the scheduler and mail screens store them. */
    private static void mailJobToOffice(String name, int action, String link) {
        // Stored first, so that the job's mail name Office has an address.
        officeAddress();
        SchedulerDB.SchedulerData job = new SchedulerDB.SchedulerData();
        Calendar now = Calendar.getInstance();
        job.Name = name;
        // Due now and for the next 30 minutes, as in the price-level job.
        job.StartTime.SetInt(now.get(Calendar.HOUR_OF_DAY) * 100 + now.get(Calendar.MINUTE));
        job.Validity.SetInt(30);
        SchedulerPGM program = new SchedulerPGM();
        program.SetIntervallType(SchedulerPGM.SCHEDULE_DAILY);
        program.SetScheduleAction(action);
        job.PGM.SetEBCD(program.GetPGMData());
        // A link is set only when one is given; the journal job passes null.
        if (link != null) job.LINK_1 = link;
        job.MAIL_1 = "Office";
        // The second and third mail slots hold the no-link text, so the job mails to Office alone.
        job.MAIL_2 = SysMsg.GetPGMText(SysMsg.PGM_NOLINK);
        job.MAIL_3 = SysMsg.GetPGMText(SysMsg.PGM_NOLINK);
        new SchedulerDB().InsertData(job);
    }

    /** The broadcasts with this action that the program sent, waited for in steps of 50 ms. */
    private static List<Intent> broadcasts(String action, int steps) throws Exception {
        List<Intent> sent = new ArrayList<>();
        // Stops at the first step that finds a match. Each step rescans every broadcast sent so
        // far, so all matches up to that point are returned; after steps times 50 ms with no
        // match, the list is empty.
        for (int i = 0; i < steps && sent.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
                if (action.equals(intent.getAction())) sent.add(intent);
        }
        return sent;
    }
}
