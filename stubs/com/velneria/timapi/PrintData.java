// Stand-in for the Velneria TIM payment-terminal API (SIX terminals), written from its callers in the app.
package com.velneria.timapi;

import java.util.List;

/** The receipts a request produced, for the ECR to print. */
public class PrintData {
    private final List<Receipt> receipts;

    public PrintData(List<Receipt> receipts) {
        this.receipts = receipts;
    }

    public List<Receipt> getReceipts() {
        return receipts;
    }
}
