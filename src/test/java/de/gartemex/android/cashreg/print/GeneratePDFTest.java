/*
 * Tests of A4 output from a booked sale. The first polls the receipt journal until the sale
 * appears, builds the invoice PDF for its check ID, and parses page 1 to check its size and
 * contents. The second opens a local listening socket on port 9100 as a fake A4 printer, sells,
 * presses a receipt key programmed for A4, and checks that the bytes received form a PDF. The
 * third stores two customers with the same name and programs the Cash key to print A4 for a
 * customer chosen from a search list. It picks the second customer by its list line and polls the
 * written Receipt.pdf until the street shows.
 */
package de.gartemex.android.cashreg.print;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import de.gartemex.android.cashreg.EKaBS.eInvoice;
import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.database.customer.CustomerDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.datamanagment.SDCardLib;
import de.gartemex.android.cashreg.library.RctTrack;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.key.pgm.FinalizeKeyPGM;
import de.gartemex.android.cashreg.main.key.pgm.ReceiptKeyPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The A4 invoice of a booked sale, made from its receipt journal the way the e-receipt job makes it. */
@RunWith(RobolectricTestRunner.class)
public class GeneratePDFTest {

    @Test
    public void invoiceOfABookedSaleIsAReadableA4Pdf() throws Exception {
        Activity register = ProgramStart.toRegister();
        // clerk 1 signs on, 2.50 on Food, paid in cash
        ProgramStart.press(register, "1", "OK", "2", "5", "0", "Food", "Cash");
        // the receipt journal is written by a job of its own
        List<RctTrack.RctDispData> receipts = new RctTrack().AllRctHeaderDataByDate("");
        // Polls up to 200 times at 100 ms (about 20 s), running pending main-looper work each
        // round; the loop stops as soon as a header appears.
        for (int i = 0; i < 200 && receipts.isEmpty(); i++, Thread.sleep(100)) {
            ShadowLooper.idleMainLooper();
            receipts = new RctTrack().AllRctHeaderDataByDate("");
        }
        assertTrue("the sale is in the receipt journal", receipts.size() > 0);
        EIndexReg check = new EIndexReg();
        // Takes the check ID of the list's last entry; it names both the folder file and the
        // invoice checked below.
        check.CheckID = receipts.get(receipts.size() - 1).CheckID;

        // eReceipt makes this folder before it asks for the invoice
        File folder = new File(new SDCardLib().GetSDCardPath() + "/KlarCash/" + android.os.Build.MODEL.trim() + "/EKaBS");
        // The result of mkdirs is ignored because the folder may already exist.
        folder.mkdirs();
        assertTrue(new eInvoice().CreateA4BitmapInvoice(check, null));

        // The invoice is read from the same folder under the name "<CheckID>_invoice.pdf".
        PdfReader pdf = new PdfReader(new File(folder, check.CheckID + "_invoice.pdf").getPath());
        String text = new PdfTextExtractor(pdf).getTextFromPage(1);
        System.out.println("PDF page 1:\n" + text);
        // PDF sizes are in points, and an A4 page is about 841.9 points high, so it counts as A4
        // within one point of 842.
        assertTrue("A4 page", Math.abs(pdf.getPageSize(1).getHeight() - 842) < 1);
        // "2.50" comes from the keys 2, 5, 0 pressed as the amount.
        assertTrue(text, text.contains("Food") && text.contains("2.50"));
    }

    @Test
    public void a4ReceiptGoesToTheA4PrinterAtAShortAddress() throws Exception {
        Activity register = ProgramStart.toRegister();
        MainActivity.HasReporterLicence = true;            // A4 receipts need the reporter licence
        GeneralSysPGM settings = GeneralSysPGM.getInstance();
        // The printer address is set one octet at a time, giving the loopback address.
        settings.SetA4PrinterIPAddress_0(127);             // the A4 printer at 127.0.0.1, port 9100
        settings.SetA4PrinterIPAddress_1(0);
        settings.SetA4PrinterIPAddress_2(0);
        settings.SetA4PrinterIPAddress_3(1);
        ExecutorService printer = Executors.newSingleThreadExecutor();
        // The socket is bound before the sale so the register's connection is not refused;
        // try-with-resources closes it even when a check fails.
        try (ServerSocket port = new ServerSocket()) {
            port.bind(new InetSocketAddress("127.0.0.1", 9100));
            // accept gives up after 60 s, so the background task cannot block forever.
            port.setSoTimeout(60_000);
            // readAllBytes returns only at end of stream, so the future completes only after the
            // register has sent the whole job and closed the connection.
            Future<byte[]> received = printer.submit(() -> {
                try (Socket job = port.accept()) {
                    return job.getInputStream().readAllBytes();
                }
            });
            ProgramStart.press(register, "1", "OK", "2", "5", "0", "Food", "Cash");
            // Waits until the sale is in the receipt journal before pressing the A4 key, which
            // prints the last receipt.
            for (int i = 0; i < 200 && new RctTrack().AllRctHeaderDataByDate("").isEmpty(); i++, Thread.sleep(100))
                ShadowLooper.idleMainLooper();
            // the receipt key set to print the last receipt on A4
            ReceiptKeyPGM a4 = new ReceiptKeyPGM();
            a4.SetA4Print(true);
            ProgramStart.pressProgrammed(register, 40, "A4 receipt", a4.GetPGMData());
            // Polls up to 600 times at 50 ms (about 30 s) while running main-looper work.
            for (int i = 0; i < 600 && !received.isDone(); i++, Thread.sleep(50))
                ShadowLooper.idleMainLooper();
            assertTrue("the A4 printer at 127.0.0.1 gets a job", received.isDone());
            // ISO-8859-1 maps each byte to exactly one char, so the binary PDF survives conversion
            // and the ASCII markers can be searched.
            String pdf = new String(received.get(), StandardCharsets.ISO_8859_1);
            assertTrue("the A4 printer gets the receipt as a PDF", pdf.startsWith("%PDF-") && pdf.contains("%%EOF"));
        } finally {
            // Interrupts the reader task if no job ever arrived.
            printer.shutdownNow();
        }
    }

    @Test
    public void a4InvoiceShowsTheCustomerChosenFromTheList() throws Exception {
        Activity register = ProgramStart.toRegister();
        MainActivity.HasReporterLicence = true;            // A4 receipts need the reporter licence
        // After the loop this holds the number of the last customer inserted, the Elm Street one.
        String number = "";
        for (String street : new String[] {"Oak Street", "Elm Street"}) {   // two customers of one name
            CustomerDB.CustomerData miller = new CustomerDB.CustomerData();
            // The next customer number is asked for before each insert, after the previous
            // customer is stored.
            miller.CustNumber = number = new CustomerDB().GetNextCustNo().trim();
            miller.Name = "Miller";
            miller.Address_2 = street;
            miller.EMail = "miller@example.com";
            new CustomerDB().InsertData(miller);
        }
        // the Cash key set to print on A4 for a customer searched in the list
        KeyButton cash = (KeyButton) ProgramStart.findButton(register.getWindow().getDecorView(), "Cash");
        FunctionDB.FuncPGMData key = new FunctionDB().GetFunctionKey(1, cash.GetFuncRecordNo());
        FinalizeKeyPGM pgm = new FinalizeKeyPGM();
        // Loading the key's current program first means only the four flags set below change; the
        // result is written back into the record and saved.
        pgm.ReadPGM(key.ItemPGM);
        pgm.SetRctPrinting(true);
        pgm.SetA4Print(true);
        pgm.SetCustomerEntry(true);
        pgm.SetSearchCustomer(true);
        key.ItemPGM.SetEBCD(pgm.GetPGMData());
        new FunctionDB().UpDateData(key);
        ProgramStart.press(register, "1", "OK", "2", "5", "0", "Food", "Cash");
        // the list line of the second Miller: name, number ending at column 33, second address line
        ProgramStart.press(register, String.format("%-" + (33 - number.length()) + "s%s %-34s", "Miller", number, "Elm Street"));
        File a4 = new File(new SDCardLib().GetSDCardPath() + "/KlarCash/" + android.os.Build.MODEL.trim() + "/PDF/Receipt.pdf");
        String text = "";
        // Polls up to 100 times at 100 ms; while the file is missing or half written, PdfReader
        // throws, and the exception is dropped so the next round retries.
        for (int i = 0; i < 100 && !text.contains("Street"); i++) {
            ProgramStart.idle(100);
            try {
                text = new PdfTextExtractor(new PdfReader(a4.getPath())).getTextFromPage(1);
            } catch (Exception notYetWritten) {
            }
        }
        // Only Elm Street may appear, so the second customer, not the first, reached the invoice.
        assertTrue(text, text.contains("Elm Street") && !text.contains("Oak Street"));
    }
}
