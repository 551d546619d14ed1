// Stand-in for the Velneria TIM payment-terminal API (SIX terminals), written from its callers in the app.
package com.velneria.timapi.constants;

/** The request a TimEvent completes. */
public enum RequestType {
    CONNECT, DISCONNECT, LOGIN, LOGOUT, ACTIVATE, TRANSACTION, BALANCE_INQUIRY, BALANCE, COMMIT
}
