// Stand-in for the Velneria TIM payment-terminal API (SIX terminals), written from its callers in the app.
package com.velneria.timapi;

/** Result of the end-of-day balance: its receipts. */
public class BalanceResponse {
    private final PrintData printData;

    public BalanceResponse(PrintData printData) {
        this.printData = printData;
    }

    public PrintData getPrintData() {
        return printData;
    }
}
