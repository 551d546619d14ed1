package de.gartemex.android.cashreg.network;

import static de.gartemex.android.cashreg.ProgramStart.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import de.gartemex.android.cashreg.NetCheckTrack.CheckTrackServer;
import de.gartemex.android.cashreg.NetCheckTrack.DoNetCheckTrack;
import de.gartemex.android.cashreg.NetCheckTrack.ResponceContainer;
import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.ScreenPrinter;
import de.gartemex.android.cashreg.database.system.ConnectionTblDB;
import de.gartemex.android.cashreg.database.system.SysPGM;
import de.gartemex.android.cashreg.main.MainActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A satellite asks the check-tracking master (61570); this register as a satellite asks Till 2. */
@RunWith(RobolectricTestRunner.class)
public class CheckTrackServerTest extends OtherTerminal {

    @Test
    public void checkTrackingServerAnswersAKnownSatelliteAndRefusesAnUnknownOne() throws Exception {
        Activity register = ProgramStart.toRegister();
        MainActivity.HasNetworkLicence = true; // a register licensed for the network
        CheckTrackServer.getInstance().StartServer(register); // as MainActivity.StartThreads does
        new ConnectionTblDB().InsertData(till2()); // Till 2 entered as the connection programming (8000098) stores it
        ResponceContainer ask = new ResponceContainer();
        ask.MACAddress = "02:00:00:00:00:99";
        assertEquals(500, checkTrack(81, ask).ErrNo); // unknown terminal
        ask.MACAddress = MAC;
        long before = new SysPGM().GetRctNo().GetInt();
        ResponceContainer answer = checkTrack(81, ask); // next receipt number
        assertTrue(answer.Success);
        assertEquals(before + 1, answer.RspIndex.RctNumber.GetInt());
        assertEquals(0, checkTrack(106, ask).ErrNo); // does check 0 exist: no error left over from the refusal
    }

    @Test
    public void satelliteTakesTheMastersNgAsAFailureAndHangsUp() throws Exception {
        Activity register = ProgramStart.toRegister();
        press(register, "1", "OK", "1", "0", "0", "Food");
        DoNetCheckTrack.IamCheckMaster = false; // Till 2 is the check and clerk master, as the connection table sets it
        DoNetCheckTrack.IamClerkMaster = false;
        NetService.MasterIPAdress = "127.0.0.1";
        CheckTrackServer.getInstance().StopServer(); // a satellite runs no check-tracking server
        ExecutorService till2 = Executors.newSingleThreadExecutor(r -> { Thread t = new Thread(r); t.setDaemon(true); return t; });
        try (ServerSocket master = new ServerSocket(61570)) {
            Future<Integer> hangUp = till2.submit(() -> {
                try (Socket satellite = master.accept()) {
                    satellite.setSoTimeout(10_000);
                    ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(satellite.getOutputStream()));
                    out.flush();
                    ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(satellite.getInputStream()));
                    in.readByte();
                    in.readByte();
                    in.readObject();
                    out.writeByte(1); // a text answer: the master refuses the request
                    out.writeByte(1);
                    out.writeObject("NG");
                    out.flush();
                    return in.read(); // -1 once the satellite hangs up
                }
            });
            press(register, "Cash");
            assertTrue(ScreenPrinter.print(register).contains("Error 500")); // the master refused the server check: the sale does not end
            assertEquals(-1, (int) hangUp.get(20, TimeUnit.SECONDS));
        } finally {
            DoNetCheckTrack.IamCheckMaster = true;
            DoNetCheckTrack.IamClerkMaster = true;
            till2.shutdownNow();
        }
    }

    /** One command to the check-tracking server (61570), as a satellite's NetCheckTrack sends it. */
    private static ResponceContainer checkTrack(int command, ResponceContainer data) throws Exception {
        try (Socket satellite = connect(61570)) {
            ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(satellite.getOutputStream()));
            out.writeByte(command);
            out.writeByte(1);
            out.writeObject(data);
            out.flush();
            ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(satellite.getInputStream()));
            in.readByte();
            in.readByte();
            return (ResponceContainer) in.readObject();
        }
    }
}
