// Stand-in for the Velneria TIM payment-terminal API (SIX terminals), written from its callers in the app.
package com.velneria.timapi;

/** Receives the terminal's events; every method does nothing until overridden. */
public class DefaultTerminalListener {
    public void requestCompleted(TimEvent event, Object data) {
    }

    public void connectCompleted(TimEvent event) {
    }

    public void loginCompleted(TimEvent event) {
    }

    public void logoutCompleted(TimEvent event) {
    }

    public void transactionCompleted(TimEvent event, TransactionResponse data) {
    }

    public void balanceCompleted(TimEvent event, BalanceResponse data) {
    }

    public void balanceInquiryCompleted(TimEvent event, BalanceInquiryResponse data) {
    }

    public void disconnected(Terminal terminal, TimException exception) {
    }

    public void terminalStatusChanged(Terminal terminal) {
    }
}
