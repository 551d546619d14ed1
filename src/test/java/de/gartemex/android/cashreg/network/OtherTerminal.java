/*
 * Plays a second terminal on the loopback address: connect opens a TCP socket to a register server
 * once it listens, till2 builds that terminal's connection record, and idle lets the register's
 * main looper and background threads move on between steps.
 */
package de.gartemex.android.cashreg.network;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import de.gartemex.android.cashreg.database.system.ConnectionTblDB;

import java.net.Socket;

/** Another terminal on 127.0.0.1 that talks to the register's servers (each test class in a JVM of its own). */
public abstract class OtherTerminal {

    /** Connects to a server of the register once it listens. */
    static Socket connect(int port) throws Exception {
        for (int i = 0; ; i++) {
            try {
                Socket peer = new Socket("127.0.0.1", port);
                peer.setSoTimeout(20_000);
                return peer;
            } catch (java.net.ConnectException notYet) {
                // After 101 refused tries, about ten seconds of idling, the last refusal is thrown
                // to the test.
                if (i == 100) throw notYet;
                idle();
            }
        }
    }

    static final String MAC = "02:00:00:00:00:02";

    static ConnectionTblDB.ConnectData till2() {
        ConnectionTblDB.ConnectData till2 = new ConnectionTblDB.ConnectData();
        till2.ECRName = "Till 2";
        till2.IPAdress = "127.0.0.1";
        till2.MacAdress = MAC;
        return till2;
    }

    static void idle() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        // The sleep gives the register's own threads time that running the looper alone does not
        // give them.
        Thread.sleep(100);
    }
}
