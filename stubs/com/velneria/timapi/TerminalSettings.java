// Stand-in for the Velneria TIM payment-terminal API (SIX terminals), written from its callers in the app.
package com.velneria.timapi;

import com.velneria.timapi.constants.ConnectionMode;
import com.velneria.timapi.constants.Guides;

import java.util.EnumSet;

/**
 * Settings of a Terminal. The stand-in terminal uses the terminal id (on its receipts) and
 * auto-commit; the others only configure a real connection or terminal.
 */
public class TerminalSettings {
    private String terminalId = "";
    private boolean autoCommit = true;

    public void setLogDir(String logDir) {
    }

    public void setConnectionMode(ConnectionMode connectionMode) {
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getTerminalId() {
        return terminalId;
    }

    /** The address is found by broadcast; the stand-in has none. */
    public String getConnectionIPString() {
        return "";
    }

    public void setAutoCommit(boolean autoCommit) {
        this.autoCommit = autoCommit;
    }

    public boolean isAutoCommit() {
        return autoCommit;
    }

    public void setTipAllowed(boolean tipAllowed) {
    }

    public void setGuides(EnumSet<Guides> guides) {
    }

    public void setIntegratorId(String integratorId) {
    }
}
