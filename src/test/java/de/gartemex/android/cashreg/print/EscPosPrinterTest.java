package de.gartemex.android.cashreg.print;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.system.PrinterDB;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A receipt printer set up as a network TM-T88 gets the receipt as ESC/POS. */
@RunWith(RobolectricTestRunner.class)
public class EscPosPrinterTest {

    @Rule
    public TemporaryFolder devices = new TemporaryFolder();

    @Test
    public void receiptOfCashSalePrintsOnNetworkEscPosPrinter() throws Exception {
        System.setProperty("cashreg.devices", devices.getRoot().getPath());
        Activity register = ProgramStart.toRegister();
        PrinterDB printers = new PrinterDB();
        PrinterDB.PrinterData printer = printers.GetPrinterByName(register.getString(R.string.RECEIPTPRINTER), new PrinterDB.PrinterData());
        printer.PrinterType = register.getString(R.string.TM_T88);
        printer.Connection = register.getString(R.string.NETWORK);
        printer.IPAdress = "127.0.0.1";
        printers.UpdatePrinter(printer);

        String receipt = InternalPrinterTest.sellAndPrint(register, new File(devices.getRoot(), "epson-printer.txt"));
        assertTrue(receipt, receipt.matches("(?s).*\n +1 +Food +EUR2\\.50 *\n.*\n +TOTAL +EUR2\\.50 *\n.*\\[cut]\n"));
    }
}
