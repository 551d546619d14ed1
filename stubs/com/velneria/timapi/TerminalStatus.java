// Stand-in for the Velneria TIM payment-terminal API (SIX terminals), written from its callers in the app.
package com.velneria.timapi;

import com.velneria.timapi.constants.ConnectionStatus;
import com.velneria.timapi.constants.RequestType;
import com.velneria.timapi.constants.TransactionType;

import java.util.List;

/** Snapshot of the terminal: connection, display lines and what it is busy with. */
public class TerminalStatus {
    private final ConnectionStatus connectionStatus;
    private final List<String> displayContent;
    private final RequestType managementStatus;
    private final TransactionType transactionStatus;

    TerminalStatus(ConnectionStatus connectionStatus, List<String> displayContent,
            RequestType managementStatus, TransactionType transactionStatus) {
        this.connectionStatus = connectionStatus;
        this.displayContent = displayContent;
        this.managementStatus = managementStatus;
        this.transactionStatus = transactionStatus;
    }

    public ConnectionStatus getConnectionStatus() {
        return connectionStatus;
    }

    public List<String> getDisplayContent() {
        return displayContent;
    }

    /** The card is in the reader while a transaction runs. */
    public String getCardReaderStatus() {
        return transactionStatus != null ? "CARD_INSERTED" : "CARD_READER_EMPTY";
    }

    /** The running request, null when idle. */
    public RequestType getManagementStatus() {
        return managementStatus;
    }

    /** The running transaction, null when idle. */
    public TransactionType getTransactionStatus() {
        return transactionStatus;
    }
}
