// Stand-in for the Velneria TIM payment-terminal API (SIX terminals), written from its callers in the app.
package com.velneria.timapi.constants;

/** Connection state of the terminal, in the order it is reached (Terminal compares the order). */
public enum ConnectionStatus {
    DISCONNECTED, LOGGED_OUT, LOGGED_IN
}
