// Stand-in for the Velneria TIM payment-terminal API (SIX terminals), written from its callers in the app.
package com.velneria.timapi;

import com.velneria.timapi.constants.Currency;

/** An amount in minor units (cents) of its currency. */
public class Amount {
    private final long amount;
    private final Currency currency;

    public Amount(long amount, Currency currency) {
        this.amount = amount;
        this.currency = currency;
    }

    public long getAmount() {
        return amount;
    }

    public Currency getCurrency() {
        return currency;
    }

    @Override
    public String toString() {
        return String.format("%s %s%d.%02d", currency, amount < 0 ? "-" : "", Math.abs(amount) / 100, Math.abs(amount) % 100);
    }
}
