// Stand-in for the Velneria TIM payment-terminal API (SIX terminals), written from its callers in the app.
package com.velneria.timapi.comm;

import com.velneria.timapi.constants.ResultCode;

/** Receives the events of a CommEndpoint. */
public interface CommListener {
    void connected();

    void connectionFailed(ResultCode resultCode);

    void messageReceived(byte[] message);

    void disconnected();
}
