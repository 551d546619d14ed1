package de.gartemex.android.cashreg.network;

import static org.junit.Assert.assertEquals;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.device.SeriellPort;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The LoxBox (1632) on 127.0.0.1 takes the request and never replies. */
@RunWith(RobolectricTestRunner.class)
public class LoxBoxClientTest {

    @Test
    public void silentBoxEndsTheDirectExchangeWithError200() throws Exception {
        ProgramStart.toRegister();
        GeneralSysPGM settings = GeneralSysPGM.getInstance(); // the box address as the fiscal settings' fields store it
        settings.SetLoxBoxIPAddress_0(127);
        settings.SetLoxBoxIPAddress_1(0);
        settings.SetLoxBoxIPAddress_2(0);
        settings.SetLoxBoxIPAddress_3(1);
        LoxBoxClient.IPAdress = "";
        ExecutorService caller = Executors.newSingleThreadExecutor(r -> { Thread t = new Thread(r); t.setDaemon(true); return t; });
        // The box is bound only to loopback, with a backlog of 1.
        try (ServerSocket box = new ServerSocket(1632, 1, InetAddress.getByName("127.0.0.1"))) {
            SeriellPort.SerialData request = new SeriellPort.SerialData();
            request.Length = 4;
            Future<SeriellPort.SerialData> reply = caller.submit(() -> new LoxBoxClient().SendFiscalData(request));
            // The accepted socket stays open and unread, so the client sees a live connection that
            // sends nothing.
            try (Socket accepted = box.accept()) {
                // get throws a TimeoutException if the client is still waiting after 10 s.
                assertEquals(200, reply.get(10, TimeUnit.SECONDS).Error); // the box's 2 s, not forever
            }
        } finally {
            // shutdownNow interrupts the caller thread if the exchange is still running.
            caller.shutdownNow();
        }
    }
}
