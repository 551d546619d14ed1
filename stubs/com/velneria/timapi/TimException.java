// Stand-in for the Velneria TIM payment-terminal API (SIX terminals), written from its callers in the app.
package com.velneria.timapi;

import com.velneria.timapi.constants.ResultCode;

/** A refused or failed request; a declined transaction carries its receipts. */
public class TimException extends Exception {
    private final ResultCode resultCode;
    private final PrintData printData;

    public TimException(ResultCode resultCode, String errorMessage, PrintData printData) {
        super(errorMessage);
        this.resultCode = resultCode;
        this.printData = printData;
    }

    public ResultCode getResultCode() {
        return resultCode;
    }

    public String getErrorMessage() {
        return getMessage();
    }

    public PrintData getPrintData() {
        return printData;
    }
}
