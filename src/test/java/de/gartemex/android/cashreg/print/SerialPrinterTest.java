/*
 * Sets COM1 to the printer on the first-start screen, then points the stored receipt printer at
 * serial port 1 through PrinterDB and checks the receipt in the COM1 device file, using
 * InternalPrinterTest's sale and polling. Afterwards it makes the slip printer a networked
 * TM_H6000, presses a key programmed as validation, and checks the slip file. The slip check comes
 * after the sale because the validation prints the last receipt's payment.
 */
package de.gartemex.android.cashreg.print;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Spinner;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.init.InitScreenID;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/** A receipt printer on COM1 of a V-R200 prints the receipt, the validation key prints on the slip printer. */
@RunWith(RobolectricTestRunner.class)
public class SerialPrinterTest {

    @Rule
    public TemporaryFolder devices = new TemporaryFolder();

    @Test
    public void receiptPrintsOnSerialPrinterOnCom1AndValidationOnTheSlipPrinter() throws Exception {
        System.setProperty("cashreg.devices", devices.getRoot().getPath());
        ShadowBuild.setModel("V-R200");
        Activity init = ProgramStart.launch(null);
        Spinner com1 = init.findViewById(InitScreenID.GetScreenID(InitScreenID.Com1SelectID));
        // Selects the entry whose text equals the init_printer string. If several match, the last
        // one wins; if none matches, the spinner keeps its default.
        for (int i = 0; i < com1.getCount(); i++) if (init.getString(R.string.init_printer).equals(com1.getItemAtPosition(i))) com1.setSelection(i);
        Activity register = ProgramStart.confirmSetup(init);
        PrinterDB printers = new PrinterDB(); // the receipt printer set to the serial port, as the printer programming stores it
        PrinterDB.PrinterData printer = printers.GetPrinterByName(register.getString(R.string.RECEIPTPRINTER), new PrinterDB.PrinterData());
        // Connection and Port take the app's own resource strings, so the values follow the
        // register's language and match what the printer programming offers.
        printer.Connection = register.getString(R.string.SERIEL);
        printer.Port = register.getString(R.string.PGM_PORT_1);
        printers.UpdatePrinter(printer);

        // The receipt is expected in the COM1 printer's file, not in casio-printer-builtin.txt,
        // which shows that the serial setting took effect.
        String receipt = InternalPrinterTest.sellAndPrint(register, new File(devices.getRoot(), "casio-up400-com1.txt"));
        assertTrue(receipt, receipt.matches("(?s).*\n +1 +Food +EUR2\\.50 *\n.*\n +TOTAL +EUR2\\.50 *\n.*\\[cut]\n"));

        PrinterDB.PrinterData slip = printers.GetPrinterByName(register.getString(R.string.SLIPPRINTER), new PrinterDB.PrinterData());
        slip.PrinterType = register.getString(R.string.TM_H6000); // an Epson slip printer on the network
        slip.Connection = register.getString(R.string.NETWORK);
        slip.IPAdress = "127.0.0.1";
        printers.UpdatePrinter(slip);
        ProgramStart.pressProgrammed(register, FuncCode.FC_VLD, "Validation");
        File slipPrinter = new File(devices.getRoot(), "epson-printer.txt");
        // Polls for at most 100 rounds, about 5 s of sleep, until the form feed mark that ends a
        // slip job.
        for (int i = 0; i < 100 && !InternalPrinterTest.read(slipPrinter).contains("[form feed]"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        String validation = InternalPrinterTest.read(slipPrinter); // the last receipt's payment, then the slip released
        // The slip must start with Manager, name the model V-R200 and end with the sale's Cash
        // EUR2.50 line, then the form feed mark and a newline.
        assertTrue(validation, validation.matches("(?s)Manager .*V-R200 .*Cash +EUR2\\.50\n\\[form feed]\n"));
    }
}
