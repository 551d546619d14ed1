// Stand-in for the Velneria TIM payment-terminal API (SIX terminals), written from its callers in the app.
package com.velneria.timapi.constants;

/** Who a receipt is for. */
public enum Recipient {
    MERCHANT, CARDHOLDER
}
