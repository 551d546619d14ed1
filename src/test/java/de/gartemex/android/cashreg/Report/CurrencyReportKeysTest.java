/*
 * Runs the register with its device files in a temporary folder. One test pays a sale partly in
 * cash and partly through a programmed currency key, then reads the currency and financial reports
 * from the printer file. The other presses every report the report-code list offers and checks
 * each printout. Reports are started by building a report key in code, then waiting for the
 * printer file to grow past the size it had before the press.
 */
package de.gartemex.android.cashreg.Report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.ScreenPrinter;
import de.gartemex.android.cashreg.database.guide.FuncKeysDB;
import de.gartemex.android.cashreg.database.guide.RepCodeDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.datamanagment.CashSale;
import de.gartemex.android.cashreg.main.KeyClick;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.print.InternalPrinterTest;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/** A foreign currency payment in the currency and financial reports; every report the report-key list offers prints, under its name. */
@RunWith(RobolectricTestRunner.class)
public class CurrencyReportKeysTest {

    /**
     * A new folder for each test; the printer file that report reads lives in it.
     */
    @Rule
    public TemporaryFolder devices = new TemporaryFolder();

    @Test
    public void currencyPaymentShowsInCurrencyAndFinancialReports() throws Exception {
        onV_R200();
        Activity register = ProgramStart.toRegister();
        // One record object serves both keys: it is inserted, then changed and inserted again
        // under ID 2.
        FunctionDB.FuncPGMData usd = new FunctionDB.FuncPGMData();  // a currency key, as the key setting stores it
        usd.FunctionID = "1";
        usd.FunctionCode = FuncCode.FC_CURRENCY;
        usd.ItemText = "US Dollar";
        usd.PGMLink = "US Dollar";
        new FunctionDB().InsertData(usd);
        usd.FunctionID = "2";                                        // and one linked to no currency
        usd.PGMLink = "Yen";
        new FunctionDB().InsertData(usd);

        // After 1 and OK comes a 12.00 Food sale, a subtotal and 5.00 in cash, which leaves 7.00
        // open for the currency key.
        ProgramStart.press(register, "1", "OK", "1", "2", "0", "0", "Food", "Subtotal", "5", "0", "0", "Cash");
        // Read back by function code and record ID, so the key carries every stored field; the key
        // linked to Yen is refused with Error 6.
        press(register, new FunctionDB().GetFunctionKey(FuncCode.FC_CURRENCY, "2"));
        assertTrue(ScreenPrinter.texts(register).toString(), ScreenPrinter.texts(register).contains("Error 6"));
        press(register, new FunctionDB().GetFunctionKey(FuncCode.FC_CURRENCY, "1"));
        // The open 7.00, shown in dollars as one padded display line.
        assertTrue(ScreenPrinter.texts(register).toString(), ScreenPrinter.texts(register).contains("US Dollar                   USD7.56"));
        ProgramStart.press(register, "2", "0", "0", "0", "Cash");
        // 20.00 dollars are tendered against the 7.00 open, and the excess comes back as euro
        // change.
        assertTrue(ScreenPrinter.texts(register).toString(), ScreenPrinter.texts(register).contains("Change                  EUR11.51"));
        ProgramStart.idle(2000);                                                  // booked by a worker

        String currencies = report(register, 9000049);
        // The dollars are booked under Cash with count 1 and the 20.00 that was tendered.
        assertTrue(currencies, currencies.contains("US Dollar") && currencies.contains(" Cash                    1           USD20.00"));
        String financial = report(register, 9000001);                // the euros: 5.00 taken, 11.51 change paid for the dollars
        // Cash nets to 5.00 minus 11.51, that is -6.51, over two entries, against gross sales of
        // 12.00.
        assertTrue(financial, financial.contains(" Gross sales             1           EUR12.00")
                && financial.contains(" Cash                    2           -EUR6.51"));
    }

    @Test
    public void reportKeyListOffersReportsThatPrint() throws Exception {
        onV_R200();
        // A register after one cash sale, so every report has data.
        Activity register = CashSale.sellOneItemForCash();
        int count = 0;
        for (FuncKeysDB.FuncKeyData offered : new RepCodeDB().GetAllDtlTypeData()) {
            // Each offered report is printed by its stored program number.
            String printed = report(register, offered.ItemPGM.GetInt());
            assertTrue(offered.ItemText.trim() + " prints", printed.contains("Sample Shop") && printed.contains("[cut]"));
            assertTrue(printed, printed.contains(offered.ItemText.trim()) || offered.ItemPGM.GetInt() == 9000999); // under its name; the daily report in its parts
            count++;
        }
        // Exactly 34 reports must be offered; any change in the list fails here.
        assertEquals(34, count);
    }

    private void onV_R200() {
        // Points the program's device files at the temporary folder and sets the model, both
        // before the register starts.
        System.setProperty("cashreg.devices", devices.getRoot().getPath());
        ShadowBuild.setModel("V-R200");
    }

    /** Presses a programmed key as the register does for a function key: the key built from its record. */
    private static void press(Activity register, FunctionDB.FuncPGMData record) throws Exception {
        // Copies every stored field onto a new key, as the register's function key would hold it,
        // and then clicks it.
        KeyButton key = new KeyButton(register);
        key.SetKeyString(record.ItemText);
        key.SetFunctionCode(record.FunctionCode);
        key.SetLinkString(record.KeyLink);
        key.SetPGMLinkString(record.PGMLink);
        key.SetFuncPGM(record.ItemPGM);
        key.SetAddFuncPGM(record.AddFuncPGM);
        key.SetPrice(record.Price);
        key.SetFuncRecordNo(record.FunctionID.trim());
        key.SetKeyDBRecNo(record.DBRecNo);
        new KeyClick().ManualClick(key);
        ProgramStart.idle(50);
    }

    /** Presses a report key with this program (X mode) and returns what the report printer printed for it. */
    private String report(Activity register, long program) throws Exception {
        File printer = new File(devices.getRoot(), "casio-printer-builtin.txt");
        // The file length before the press, so that only this report's output is returned.
        int before = InternalPrinterTest.read(printer).length();
        KeyButton key = new KeyButton(register);
        key.SetFunctionCode(FuncCode.FC_REPORT);
        key.SetKeyString("Report");
        key.SetLinkString("");
        // The program number is narrowed to int; the numbers used here fit.
        key.SetFuncPGM((int) program);
        new KeyClick().ManualClick(key);
        String printed = "";
        // Up to 100 steps of 50 ms, about 5 s, until this report's part of the file holds [cut].
        for (int i = 0; i < 100 && !printed.contains("[cut]"); i++) {
            ProgramStart.idle(50);
            printed = InternalPrinterTest.read(printer).substring(before);
        }
        ProgramStart.idle(300);                                                   // a report may print more than one part
        return InternalPrinterTest.read(printer).substring(before);
    }
}
