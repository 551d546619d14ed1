/*
 * Compares what the first-start setup screen shows and stores with the addresses Java reports for
 * this machine. It collects the IPv4 addresses and 6-byte MACs of interfaces that are up and not
 * loopback. It then requires the setup screen to show one of those IPs, and connection record 1 to
 * hold one of the IPs and one of the MACs.
 */
package de.gartemex.android.cashreg.library;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.ScreenPrinter;
import de.gartemex.android.cashreg.database.system.ConnectionTblDB;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** NetworkLib as the setup screen and the connection table use it: this machine's own addresses. */
@RunWith(RobolectricTestRunner.class)
public class NetworkLibTest {

    @Test
    public void setupShowsAndStoresThisMachinesAddresses() throws Exception {
        List<String> ips = new ArrayList<>(), macs = new ArrayList<>();
        for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            if (nif.isLoopback() || !nif.isUp()) continue;
            for (InetAddress a : Collections.list(nif.getInetAddresses()))
                if (a instanceof Inet4Address) ips.add(a.getHostAddress());
            byte[] mac = nif.getHardwareAddress();
            if (mac != null && mac.length == 6)
                macs.add(String.format("%02X:%02X:%02X:%02X:%02X:%02X", mac[0], mac[1], mac[2], mac[3], mac[4], mac[5]));
        }
        assertTrue("this machine has a network address", !ips.isEmpty());

        Activity init = ProgramStart.launch(null);
        List<String> shown = ScreenPrinter.texts(init);
        assertTrue("setup screen shows one of " + ips + ": " + shown, shown.stream().anyMatch(ips::contains));

        ProgramStart.confirmSetup(init);
        ConnectionTblDB.ConnectData own = new ConnectionTblDB().GetConnectDataByRecNo(1);
        assertTrue(own.IPAdress + " in " + ips, ips.contains(own.IPAdress));
        // When no interface reports a 6-byte MAC, the stored MAC must be empty.
        assertTrue(own.MacAdress + " in " + macs, macs.isEmpty() ? own.MacAdress.isEmpty() : macs.contains(own.MacAdress));
    }
}
