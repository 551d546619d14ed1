// Stand-in for the Velneria TIM payment-terminal API (SIX terminals), written from its callers in the app.
package com.velneria.timapi;

/** Result of a card balance inquiry: its receipts. */
public class BalanceInquiryResponse {
    private final PrintData printData;

    public BalanceInquiryResponse(PrintData printData) {
        this.printData = printData;
    }

    public PrintData getPrintData() {
        return printData;
    }
}
