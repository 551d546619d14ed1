/*
 * Starts an end-of-day reconciliation with a K1 frame tagged EOD and parses the K0 reply into a
 * success flag and batch totals. make() records the token that response() checks, so one instance
 * handles both, in that order. A bare negative reply gives isSuccessful false and all totals null.
 */
package pl.jaldevan.integration.lib.nvp.commands;

import java.util.HashMap;

import pl.jaldevan.integration.lib.nvp.commands.base.BaseResponse;
import pl.jaldevan.integration.lib.nvp.commands.base.CmdWithResponse;
import pl.jaldevan.integration.lib.protocol.HexString;
import pl.jaldevan.integration.lib.protocol.LibProtocol;
import pl.jaldevan.integration.lib.protocol.ProtocolException;

public class ReconciliationCmd implements CmdWithResponse<ReconciliationCmd.Response>
{
    private static final String TYPE = "K1";
    private static final String TYPE_SYMBOL = "EOD";

    private HexString token;

    @Override
    public byte[] make() throws ProtocolException
    {
        // The EOD field after the type sets this request apart from the plain K1 and the
        // TMS-tagged K1 sent by the other commands.
        return LibProtocol.toSend(token = CmdUtils.nextToken(), TYPE, TYPE_SYMBOL);
    }

    @Override
    public int timeout()
    {
        return 120000;
    }

    @Override
    public Response response(byte[] received) throws ProtocolException
    {
        if (LibProtocol.isJustNegative(received)) return new Response(received, false, null);
        else if (!LibProtocol.getType(received).equals("K0")) throw new ProtocolException("type mismatch");
        else if (!LibProtocol.getToken(received).equals(token)) throw new ProtocolException("token mismatch");
        else return new Response(received, true, LibProtocol.getData(received));
    }

    public static class Response extends BaseResponse
    {
        private static final String TYPE = "K0";

        public final boolean isSuccessful;
        public final Long reconciliationBach;
        public final Integer reconciliationSales;
        public final Long reconciliationSalesAmt;
        public final Integer reconciliationRefund;
        public final Long reconciliationRefundAmt;

        private Response(byte[] body, boolean isValid, String[] data)
        {
            super(body, isValid);

            // Field 0 is a result code, and only 0 means success; a missing code, or a negative
            // reply with no data, defaults to 1 and reads as false, e.g. "0" gives true and "3"
            // gives false. A non-numeric code throws NumberFormatException out of response().
            this.isSuccessful = CmdUtils.getOrDefaultInteger(data, 0, 1) == 0;

            // Totals come from the attribute array in field 2; the key strings below must match
            // the reply exactly or the field stays null.
            final HashMap<String, String> attrs = CmdUtils.getExtraAttributes(CmdUtils.getExtraAttributesAsJSON(data, 2));
            final String reconciliationBachS = attrs != null ? attrs.get("RECONCILITAION_BACH") : null;
            final String reconciliationSalesS = attrs != null ? attrs.get("RECONCILITAION_SALES") : null;
            final String reconciliationSalesAmtS = attrs != null ? attrs.get("RECONCILITAION_SALES_AMT") : null;
            final String reconciliationRefundS = attrs != null ? attrs.get("RECONCILITAION_REFUND") : null;
            final String reconciliationRefundAmtS = attrs != null ? attrs.get("RECONCILITAION_REFUND_AMT") : null;

            // Empty attribute values were already turned into null, so they give null here, while
            // non-numeric text throws NumberFormatException.
            this.reconciliationBach = reconciliationBachS != null ? Long.valueOf(reconciliationBachS) : null;
            this.reconciliationSales = reconciliationSalesS != null ? Integer.valueOf(reconciliationSalesS) : null;
            this.reconciliationSalesAmt = reconciliationSalesAmtS != null ? Long.valueOf(reconciliationSalesAmtS) : null;
            this.reconciliationRefund = reconciliationRefundS != null ? Integer.valueOf(reconciliationRefundS) : null;
            this.reconciliationRefundAmt = reconciliationRefundAmtS != null ? Long.valueOf(reconciliationRefundAmtS) : null;
        }

        @Override
        public String toString()
        {
            return "Response{" +
                    "isSuccessful=" + isSuccessful +
                    ", reconciliationBach=" + reconciliationBach +
                    ", reconciliationSales=" + reconciliationSales +
                    ", reconciliationSalesAmt=" + reconciliationSalesAmt +
                    ", reconciliationRefund=" + reconciliationRefund +
                    ", reconciliationRefundAmt=" + reconciliationRefundAmt +
                    "}";
        }
    }
}
