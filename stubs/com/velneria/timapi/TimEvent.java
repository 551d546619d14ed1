// Stand-in for the Velneria TIM payment-terminal API (SIX terminals), written from its callers in the app.
package com.velneria.timapi;

import com.velneria.timapi.constants.RequestType;

/** Completion of a request: which one, and its failure (null on success). */
public class TimEvent {
    private final RequestType requestType;
    private final TimException exception;

    public TimEvent(RequestType requestType, TimException exception) {
        this.requestType = requestType;
        this.exception = exception;
    }

    public RequestType getRequestType() {
        return requestType;
    }

    public TimException getException() {
        return exception;
    }
}
