// Stand-in for the Velneria TIM payment-terminal API (SIX terminals), written from its callers in the app.
package com.velneria.timapi.comm;

import java.io.IOException;

/** Transport to the terminal (SocketCommEndpoint); the stand-in Terminal uses none. */
public interface CommEndpoint {
    void dispose();

    void connect(boolean isReconnect) throws IOException;

    void disconnect();

    void sendMessage(int layer, byte[] message);
}
