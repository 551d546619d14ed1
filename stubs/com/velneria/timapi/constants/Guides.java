// Stand-in for the Velneria TIM payment-terminal API (SIX terminals), written from its callers in the app.
package com.velneria.timapi.constants;

/** Function sets enabled on the terminal. */
public enum Guides {
    RETAIL, GASTRO, ADVANCED_RETAIL, VALUE_ADDED_SERVICES
}
