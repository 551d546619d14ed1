// Stand-in for the Velneria TIM payment-terminal API (SIX terminals), written from its callers in the app.
package com.velneria.timapi.constants;

/** How the terminal is found: by broadcast of its terminal id. */
public enum ConnectionMode {
    BROADCAST
}
