package de.gartemex.android.cashreg.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import de.gartemex.android.cashreg.NetCheckTrack.CheckTrackServer;
import de.gartemex.android.cashreg.NetCheckTrack.ResponceContainer;
import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.database.system.ConnectionTblDB;
import de.gartemex.android.cashreg.database.system.SysPGM;
import de.gartemex.android.cashreg.main.MainActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A satellite asks the check-tracking master (61570). */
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
