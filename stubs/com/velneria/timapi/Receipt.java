// Stand-in for the Velneria TIM payment-terminal API (SIX terminals), written from its callers in the app.
package com.velneria.timapi;

import com.velneria.timapi.constants.Recipient;

/** One receipt text, lines separated by newline. */
public class Receipt {
    private final Recipient recipient;
    private final String value;

    public Receipt(Recipient recipient, String value) {
        this.recipient = recipient;
        this.value = value;
    }

    public Recipient getRecipient() {
        return recipient;
    }

    public String getValue() {
        return value;
    }
}
