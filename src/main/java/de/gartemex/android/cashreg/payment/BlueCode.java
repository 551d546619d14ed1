/*
 * Sends a card-less barcode payment to a REST payment server and turns the reply into a
 * NetRestClient.ClientResult. StartBlueCodePayment reads the credentials and shop settings from
 * login record 2 and picks the test or production host by a flag. It posts the payment and then
 * either maps the server's error code onto an ErrorNo value or pulls the slip TAN and note out of
 * a successful reply. IsServerAvailable is a separate ping check against the production host.
 */
package de.gartemex.android.cashreg.payment;

import de.gartemex.android.cashreg.database.system.LoginDataDB;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.network.NetRestClient;
import de.gartemex.android.cashreg.tools.LogCat;

import org.json.JSONException;
import org.json.JSONObject;

public class BlueCode
{
    /**
     * Key of the ping reply field whose value must be PONG for IsServerAvailable to report the
     * server as reachable.
     */
    protected final String MERCHANT_API = "merchant-api";
    protected final String SLIPTAN = "slipTAN";
    protected final String SLIPNOTE = "slipNote";
    protected final String STATE = "state";
    protected final String DATA = "data";
    protected final String OK = "OK";
    protected final String PONG = "pong";
    /**
     * Only one of these two endpoints is used per payment, chosen by the PGM flag of the login
     * record.
     */
    protected final String HTTP_TESTURL = "https://merchant-api.bluecode.biz/v3/transactions/pay";
    protected final String HTTP_URL = "https://merchant-api.bluecode.com/v3/transactions/pay";

    /**
     * Returns the raw client result with ErrorCode set: 0 on success, an ErrorNo value on a mapped
     * failure, or left as the client set it when a 200 reply lacks an OK state.
     */
    public NetRestClient.ClientResult StartBlueCodePayment (String BlueCodeNumber, EBCD Amount, EIndexReg CurIndex)
    {
        NetRestClient.ClientResult PostResult;
        String  ErrorString;
        String  URL_String;


        // Record 2 supplies the user name, password, shop ID, currency and the PGM flag word for
        // this payment.
        LoginDataDB.LoginData BlueCodeData = new LoginDataDB().GetLoginData(2);

        // When bit (1,1) of PGM is set, the request goes to the test host instead of production.
        if (BlueCodeData.PGM.GetBitData(1,1) == true)
        {
            URL_String = HTTP_TESTURL;
        }
        else
        {
            URL_String = HTTP_URL;
        }

        NetRestClient PayClient = new NetRestClient (URL_String);

        PayClient.addHeader("User-Agent", "KlaRCash_" + MainActivity.VersionNo.trim() + "_B" + MainActivity.BuildNo.trim());

        PayClient.addLoginData(BlueCodeData.UserName, BlueCodeData.Password);
        PayClient.addParam("branch", BlueCodeData.ShopID);
        PayClient.addParam("amount", Amount.toFormatedNewDpString(0,false));
        PayClient.addParam("currency", BlueCodeData.Currency);
        PayClient.addParam("barcode", BlueCodeNumber);
        PayClient.addParam("terminal", CurIndex.MCID.trim());
        PayClient.addParam("operator", new ClerkKey().GetClerkName(CurIndex.CurrentClerkNo).trim());
        // The register's sequence number, rendered by SeqNo.toString(6), serves as the slip
        // identifier sent to the server.
        PayClient.addParam("slip", CurIndex.SeqNo.toString(6));
        PayClient.addParam("slipDateTime", new ClockLib().GetUTCTimeFormat());

        // The post blocks until the server answers, so the result can be checked directly below.
        PostResult = PayClient.NetRestPost();

        LogCat.LogLoxBox ("PostResult.Status = " + PostResult.Status);

        // Any status other than 200 ends in this branch, and every path through it returns with an
        // ErrorCode set.
        if (PostResult.Status != 200)
        {
            // Fehler: map the server error code to the dialog error number
            try
            {
                // The code field is read before the 404 test. A 404 reply without a "code" field
                // throws JSONException and ends as NO_RESPONCE rather than SYSTEM_ERROR.
                ErrorString = PostResult.jObject.getString("code");
                LogCat.LogLoxBox ("ErrorCode = " + ErrorString);

                if (PostResult.Status == 404) // Not Found
                {
                    PostResult.ErrorCode = ErrorNo.ERR_BLUECODE_SYSTEM_ERROR;
                    return PostResult;
                }

                // compareToIgnoreCase returning 0 means a case-insensitive match. For example,
                // "insufficient_funds" still maps to ERR_INSUFFICIENT_FUNDS.
                if (ErrorString.compareToIgnoreCase("SYSTEM_FAILURE") == 0)
                {
                    PostResult.ErrorCode = ErrorNo.ERR_BLUECODE_SYSTEM_ERROR;
                    return PostResult;
                }
                else if (ErrorString.compareToIgnoreCase("INVALID_PARAMETER") == 0)
                {
                    PostResult.ErrorCode = ErrorNo.ERR_INVALID_PARAMETER;
                    return PostResult;
                }
                else if (ErrorString.compareToIgnoreCase("INVALID_BARCODE") == 0)
                {
                    PostResult.ErrorCode = ErrorNo.ERR_INVALID_BARCODE;
                    return PostResult;
                }
                else if (ErrorString.compareToIgnoreCase("INVALID_STATE") == 0)
                {
                    PostResult.ErrorCode = ErrorNo.ERR_INVALID_STATE;
                    return PostResult;
                }
                else if (ErrorString.compareToIgnoreCase("INSUFFICIENT_FUNDS") == 0)
                {
                    PostResult.ErrorCode = ErrorNo.ERR_INSUFFICIENT_FUNDS;
                    return PostResult;
                }
                else if (ErrorString.compareToIgnoreCase("FRAUD_DETECTED") == 0)
                {
                    PostResult.ErrorCode = ErrorNo.ERR_FRAUD_DETECTED;
                    return PostResult;
                }
                else if (ErrorString.compareToIgnoreCase("LIMIT_EXCEEDED") == 0)
                {
                    PostResult.ErrorCode = ErrorNo.ERR_LIMIT_EXCEEDED;
                    return PostResult;
                }
                else if (ErrorString.compareToIgnoreCase("CANCELLED_BY_USER") == 0)
                {
                    PostResult.ErrorCode = ErrorNo.ERR_CANCELLED_BY_USER;
                    return PostResult;
                }
                else if (ErrorString.compareToIgnoreCase("ISSUER_NOT_SUPPORTED") == 0)
                {
                    PostResult.ErrorCode = ErrorNo.ERR_ISSUER_NOT_SUPPORTED;
                    return PostResult;
                }
                else if (ErrorString.compareToIgnoreCase("INVALID_CREDENTIALS") == 0)
                {
                    PostResult.ErrorCode = ErrorNo.ERR_BLUECODE_INVALID_ACCESS;
                    return PostResult;
                }

                // A code that matches none of the known strings is reported the same way as no
                // response.
                PostResult.ErrorCode = ErrorNo.ERR_BLUECODE_NO_RESPONCE;

                return PostResult;
            }
            catch (NullPointerException e)
            {
                // Reached when jObject is null, that is, the error reply had no JSON body.
                e.printStackTrace();
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            PostResult.ErrorCode = ErrorNo.ERR_BLUECODE_NO_RESPONCE;

            return PostResult;
        }

        try
        {
            // Unlike the error codes above, the state must equal "OK" exactly, including case.
            String state = PostResult.jObject.getString(STATE);

            if (state.equals(OK))
            {
                String MyData = PostResult.jObject.getString(DATA);

                if (MyData != null)
                {
                    // The data field is parsed again as a separate JSON object to reach slipTAN
                    // and slipNote.
                    JSONObject MyJObject = new JSONObject (MyData);
                    PostResult.SlipTAN = MyJObject.getString(SLIPTAN);
                    PostResult.SlipNote = MyJObject.getString(SLIPNOTE);

                    LogCat.LogLoxBox("Status OK " + PostResult.SlipTAN + " " + PostResult.SlipNote);

                    // A value of 0 is what callers treat as a completed payment.
                    PostResult.ErrorCode = 0;
                    return PostResult;
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        // A 200 reply whose state is not OK, or whose data cannot be parsed, returns here with
        // ErrorCode not touched by this method.
        return PostResult;
    }

    public boolean IsServerAvailable ()
    {
        // The ping always targets the production host, even when payments are configured for the
        // test host.
        NetRestClient PingClient = new NetRestClient("https://merchant-api.bluecode.com/ping");

        NetRestClient.ClientResult Result = PingClient.NetRestGet();

        try
        {
            if (Result.Status != 200)
            {
                return false;
            }

            // The null check covers replies without a JSON body. A reply that lacks the
            // merchant-api key throws JSONException and yields false.
            if (Result.jObject != null && Result.jObject.getString(MERCHANT_API).equalsIgnoreCase(PONG) == true)
            {
                return true;
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return false;
    }
}
