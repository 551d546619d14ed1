/*
 * Checks end to end that a print job sent over TCP by a terminal known by its MAC address is
 * printed on this register's built-in printer. The register starts as a V-R200 with its device
 * files in a temporary folder, and the print server is started. Till 2's connection record is
 * stored, then a request is sent and the reply is read. Last, the printer's output file is polled
 * for the job's text.
 */
package de.gartemex.android.cashreg.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import de.gartemex.android.cashreg.NetCheckTrack.PrintContainer;
import de.gartemex.android.cashreg.NetCheckTrack.PrintDataServer;
import de.gartemex.android.cashreg.NetCheckTrack.ResponceContainer;
import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.ConnectionTblDB;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.print.InternalPrinterTest;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/** Another terminal prints a job on this register through its print server (61590). */
@RunWith(RobolectricTestRunner.class)
public class PrintServerTest extends OtherTerminal {

    @Rule
    public TemporaryFolder devices = new TemporaryFolder();

    @Test
    public void printServerPrintsTheJobOfAKnownTerminal() throws Exception {
        // Set before the register starts, so the printer file read at the end is looked for in the
        // temporary folder.
        System.setProperty("cashreg.devices", devices.getRoot().getPath());
        ShadowBuild.setModel("V-R200");
        Activity register = ProgramStart.toRegister();
        MainActivity.HasNetworkLicence = true; // a register licensed for the network
        PrintDataServer.getInstance().StartServer(register); // as MainActivity.StartThreads does
        new ConnectionTblDB().InsertData(till2()); // Till 2 entered as the connection programming (8000098) stores it
        PrintContainer job = new PrintContainer(); // as DoNetPrint sends a job to the print server
        job.MacAddress = MAC;
        job.ServerType.PrinterName = register.getString(R.string.RECEIPTPRINTER);
        PrintBufferDB.PrintData line = new PrintBufferDB.PrintData();
        line.Data2Print.append("Order from Till 2");
        job.ServerData.add(line);
        try (Socket till = connect(61590)) {
            // The request is two bytes followed by the serialized job; the flush pushes it out of
            // the buffer, since the server gets nothing before that.
            ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(till.getOutputStream()));
            out.writeByte(86);
            out.writeByte(1);
            out.writeObject(job);
            out.flush();
            // Built only after the flush, because its constructor waits for the server's stream
            // header.
            ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(till.getInputStream()));
            assertEquals(86, in.readByte());
            // The second reply byte is read to keep the stream in step, but it is not checked.
            in.readByte();
            assertEquals(0, ((ResponceContainer) in.readObject()).ErrNo);
        }
        File printer = new File(devices.getRoot(), "casio-printer-builtin.txt");
        // Printing can finish after the reply, so the file is polled up to 100 times, about ten
        // seconds, until the job's text appears.
        for (int i = 0; i < 100 && !InternalPrinterTest.read(printer).contains("Order from Till 2"); i++) idle();
        assertTrue(InternalPrinterTest.read(printer), InternalPrinterTest.read(printer).contains("Order from Till 2"));
    }
}
