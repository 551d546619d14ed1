// Stand-in for the Velneria TIM payment-terminal API (SIX terminals), written from its callers in the app.
package com.velneria.timapi;

/** Reference data of a completed transaction. */
public class TransactionInformation {
    private final String sixTrxRefNum;

    public TransactionInformation(String sixTrxRefNum) {
        this.sixTrxRefNum = sixTrxRefNum;
    }

    public String getSixTrxRefNum() {
        return sixTrxRefNum;
    }
}
