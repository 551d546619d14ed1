// Stand-in for the Velneria TIM payment-terminal API (SIX terminals), written from its callers in the app.
package com.velneria.timapi.constants;

/** Currency of an amount (two decimals). */
public enum Currency {
    EUR, CHF, GBP
}
