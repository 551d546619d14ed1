/*
 * Posts a form through NetRestClient to a local HttpServer on 61850 and checks that a value with a
 * space, an ampersand and an umlaut arrives unchanged. The handler splits the body on "&" and then
 * on the first "=". It URL-decodes each key and value as UTF-8 into the shared map and answers 200
 * with a small JSON body. The assertions read the map after NetRestPost returns.
 */
package de.gartemex.android.cashreg.network;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import de.gartemex.android.cashreg.ProgramStart;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A form post as BlueCode sends its payment, to a server on 127.0.0.1 that reads the form as a web server does. */
@RunWith(RobolectricTestRunner.class)
public class NetRestClientTest {

    @Test
    public void operatorWithSpaceAmpersandAndUmlautArrivesAsTyped() throws Exception {
        ProgramStart.toRegister();
        Map<String, String> form = new HashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 61850), 0);
        server.createContext("/", exchange -> {
            // A percent-encoded body is plain ASCII, so reading it as ISO-8859-1 loses nothing. An
            // ampersand inside the value survives the split only if the client sent it as %26.
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), "ISO-8859-1").split("&")) {
                // The limit of 2 keeps any later "=" in the value.
                String[] kv = pair.split("=", 2);
                // A pair without "=" is stored with an empty value.
                form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            byte[] answer = "{\"state\":\"APPROVED\"}".getBytes("UTF-8");
            // The exact body length is given, so the client can read the answer to its end.
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        try {
            NetRestClient client = new NetRestClient("http://127.0.0.1:61850/v3/transactions/pay");
            // The header and login data are sent along with the form, but the handler does not
            // check them.
            client.addHeader("User-Agent", "KlaRCash");
            client.addLoginData("merchant", "secret");
            client.addParam("operator", "Jörg Bar & Grill");
            client.addParam("slip", "000042");
            assertEquals(200, client.NetRestPost().Status);
            // The whole received map is the failure message, so a split or misdecoded field shows
            // up under its own key.
            assertEquals(form.toString(), "Jörg Bar & Grill", form.get("operator"));
            assertEquals(form.toString(), "000042", form.get("slip"));
        } finally {
            // stop(0) closes the server without waiting for open exchanges.
            server.stop(0);
        }
    }
}
