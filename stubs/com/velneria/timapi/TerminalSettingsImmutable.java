// Stand-in for the Velneria TIM payment-terminal API (SIX terminals), written from its callers in the app.
package com.velneria.timapi;

import com.velneria.timapi.constants.ConnectionMode;

/** Read-only view of the connection settings, as SocketCommEndpoint reads them. */
public interface TerminalSettingsImmutable {
    ConnectionMode getConnectionMode();

    String getTerminalId();

    String getConnectionIPString();

    int getConnectionIPPort();

    String getConnectionListenIPString();

    int getConnectionListenIPPort();

    boolean isConnectionListen();

    int getConnectTimeout();

    String getBroadcastInterface();
}
