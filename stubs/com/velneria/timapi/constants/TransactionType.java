// Stand-in for the Velneria TIM payment-terminal API (SIX terminals), written from its callers in the app.
package com.velneria.timapi.constants;

/** Kind of card transaction. */
public enum TransactionType {
    PURCHASE, CREDIT, LOAD, REVERSAL
}
