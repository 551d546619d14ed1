// Stand-in for the Velneria TIM payment-terminal API (SIX terminals), written from its callers in the app.
package com.velneria.timapi;

import com.velneria.timapi.constants.TransactionType;

/** Result of an approved transaction. getAmountTip() is null when no tip was entered. */
public class TransactionResponse {
    private final TransactionType transactionType;
    private final Amount amount;
    private final Amount amountTip;
    private final TransactionInformation transactionInformation;
    private final CardData cardData;
    private final PrintData printData;

    public TransactionResponse(TransactionType transactionType, Amount amount, Amount amountTip,
            TransactionInformation transactionInformation, CardData cardData, PrintData printData) {
        this.transactionType = transactionType;
        this.amount = amount;
        this.amountTip = amountTip;
        this.transactionInformation = transactionInformation;
        this.cardData = cardData;
        this.printData = printData;
    }

    public TransactionType getTransactionType() {
        return transactionType;
    }

    public Amount getAmount() {
        return amount;
    }

    public Amount getAmountTip() {
        return amountTip;
    }

    public TransactionInformation getTransactionInformation() {
        return transactionInformation;
    }

    public CardData getCardData() {
        return cardData;
    }

    public PrintData getPrintData() {
        return printData;
    }
}
