// Stand-in for the Velneria TIM payment-terminal API (SIX terminals), written from its callers in the app.
package com.velneria.timapi.constants;

/** Why a request failed. */
public enum ResultCode {
    API_CONNECT_FAIL_TERMINAL, WRONG_STATE, DECLINED
}
