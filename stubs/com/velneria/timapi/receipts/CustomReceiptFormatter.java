// Stand-in for the Velneria TIM payment-terminal API (SIX terminals), written from its callers in the app.
package com.velneria.timapi.receipts;

import com.velneria.timapi.Receipt;
import com.velneria.timapi.ReceiptItems;
import com.velneria.timapi.Terminal;
import com.velneria.timapi.constants.Recipient;

import java.util.Arrays;
import java.util.List;

/** Makes the cardholder and merchant receipt from the items, headed by the terminal id. */
public class CustomReceiptFormatter {
    public List<Receipt> formatReceipt(Terminal terminal, ReceiptItems receiptItems) {
        String text = "Terminal " + terminal.getTerminalId() + "\n" + String.join("\n", receiptItems.lines);
        return Arrays.asList(new Receipt(Recipient.CARDHOLDER, text + "\nCardholder copy"),
                new Receipt(Recipient.MERCHANT, text + "\nMerchant copy"));
    }
}
