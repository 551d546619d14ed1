/*
 * Runs card payments through an external payment app by Android intent and reads its answer back.
 * StartEFTPayment builds a JSON request from the amounts and check number, puts the register into
 * its EFT wait state, and launches the app with startActivityForResult under a fixed request code.
 * GetResultFromActivity takes the activity result, decides success from the response's result
 * field, and reports the outcome to MainActivity's handlers as FC_CARD messages with arg1 0 for
 * success or 999 for failure, plus a separate message for any tip. After a successful payment it
 * walks the client receipt's item list and writes each field to the debug log.
 */
package de.gartemex.android.cashreg.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.velneria.timapi.constants.Currency;

import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.key.FinalizeKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.tools.LogCat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TapOnMobile {
    /**
     * Lazily created shared instance; only getInstance assigns it.
     */
    private static TapOnMobile CurInstance = null;
    /**
     * Request codes for startActivityForResult; GetResultFromActivity compares its requestCode
     * against WPI_SVC_PAYMENT to choose the payment path.
     */
    private int WPI_SVC_PAYMENT = 90123;
    private int WPI_SVC_CANCEL_PAYMENT = 90124;
    private int WPI_SVC_REFUND = 90125;

    /**
     * Example response with the fields GetResultFromActivity reads: result, remark, tipAmount and
     * a receipt holding additionalData and receiptTargets.client.items.
     */
    String Result =
"""
    {
        "receipt": {
            "acquirerIdentifier": "14008500000F",
            "additionalData": {
                "transactionType": "AUTH",
                "transactionStatus": "CLEARED",
                "applicationCryptogram": "09F49EF6547CF1B4",
                "cid": "ARQC"
            },
            "amount": 100,
            "applicationIdentifier": "A0000000031010",
            "authorizationCode": "00  - ",
            "brandName": "Visa",
            "cardExpiration": "xxxx",
            "currency": "CHF",
            "duplicate": false,
            "entryMode": "Contactless",
            "legalIdentificationRequired": false,
            "maskedPan": "**** **** **** 6013",
            "operatorIdentifier": "Operator01",
            "paymentSolutionReference": "76f3b01f-a76e-4bd5-b67c-ed599e2e5640",
            "receiptTargets": {
                "client": {
                    "description": "List of field names of the receipt to be included for the client receipt",
                    "items": [
                        "shopInfo",
                        "timestamp",
                        "brandName",
                        "maskedPan",
                        "currency",
                        "amount",
                        "tipAmount",
                        "dcc",
                        "transactionStatus",
                        "authorizationCode",
                        "applicationCryptogram",
                        "applicationIdentifier",
                        "entryMode",
                        "transactionType",
                        "terminalIdentifier",
                        "operatorIdentifier",
                        "reference",
                        "cardExpiration"
                    ]
                },
                "merchant": {
                    "description": "List of field names of the receipt to be included for the merchant receipt",
                    "items": [
                        "shopInfo",
                        "timestamp",
                        "brandName",
                        "maskedPan",
                        "currency",
                        "amount",
                        "tipAmount",
                        "dcc",
                        "transactionStatus",
                        "authorizationCode",
                        "applicationCryptogram",
                        "applicationIdentifier",
                        "entryMode",
                        "transactionType",
                        "terminalIdentifier",
                        "operatorIdentifier",
                        "reference",
                        "cardExpiration"
                    ]
                }
            },
            "reference": "myRef-135",
            "shopInfo": {
                "address": "Musterweg 1, 1000 Beispielstadt",
                "name": "Sample Shop"
            },
            "terminalIdentifier": "Term0001",
            "timestamp": "2025-02-13T10:48:05+01:00"
        },
        "actionCode": "WPI_ACTION_CODE_NONE",
        "applicationIdentifier": "A0000000031010",
        "applicationLabel": "Visa Credit",
        "authorizedAmount": 100,
        "brandName": "Visa",
        "currency": "CHF",
        "customerLanguage": "en",
        "dccOffered": false,
        "dccUsed": false,
        "entryMode": "WPI_ENTRY_MODE_NFC",
        "errorCondition": "WPI_ERR_COND_NONE",
        "paymentSolutionReference": "76f3b01f-a76e-4bd5-b67c-ed599e2e5640",
        "reference": "myRef-135",
        "remark": "Transaction finished",
        "result": "WPI_RESULT_SUCCESS",
        "timestamp": "2025-02-13T10:48:05+01:00"
    }""";

//region Getter/Setter Block

    /*Allows to use Singleton*/
    public static synchronized TapOnMobile getInstance()
    {
        // The method is synchronized on the class, so two threads making the first call together
        // cannot both create an instance.
        if (CurInstance == null)
        {
            CurInstance = new TapOnMobile();
        }
        return CurInstance;
    }

    //endregion

    //region eft Block

    public void StartEFTPayment(EBCD Value, EBCD CashBack, EBCD TIP, int CheckID)
    {
        JSONObject jsonObject = new JSONObject();
        // Stays empty if building the JSON throws, and the empty string is then what goes into the
        // intent below.
        String transactionJson = "";
        Value.SetDpCt(0);
        TIP.SetDpCt(0);
        try {
           // Any EFT currency setting other than 0, 1 or 2 matches no case and leaves the currency
           // key out of the request.
           switch(GeneralSysPGM.getInstance().GetEFTCurrency())
           {
               case 0:  // EUR
                   jsonObject.put("currency", Currency.EUR.toString());
                   break;
                case 1:  // CHF
                    jsonObject.put("currency", Currency.CHF.toString());
                    break;
                case 2:  // GBP
                    jsonObject.put("currency", Currency.GBP.toString());
                    break;
           }
           // Cashback is merged into Value before requestedAmount is read, so the request carries
           // one combined amount; Value 100 with CashBack 20 gives 120. A zero cashback leaves
           // Value untouched.
           if (!CashBack.IsZero())
           {
               CashBack.SetDpCt(0);
               Value.Add(CashBack);
           }
            jsonObject.put("requestedAmount", Value.GetInt());

            // The tipAmount key is only sent when a tip exists; a zero tip omits it rather than
            // sending 0.
            if (!TIP.IsZero())
            {
                jsonObject.put("tipAmount", TIP.GetInt());
            }
            // The reference and the session id both derive from CheckID; CheckID 135 gives
            // "myRef-135" here and "SessionID_135" below, matching the reference form in the
            // sample response.
            jsonObject.put("reference", "myRef-" + CheckID);
            JSONArray jsonArray = new JSONArray();
            // receiptFormat goes out as a one-element array holding "JSON"; GetResultFromActivity
            // later reads the receipt as a JSON object.
            jsonArray.put("JSON");
            jsonObject.put("receiptFormat", jsonArray);
            transactionJson = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Register status 606, the FC_EFT_WAIT key code and WaitForAnswer are all set before the
        // payment app is launched, so the register is already in its waiting state when control
        // passes to the other activity.
        RegTable.SetNextRegStatus(606);
        TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_EFT_WAIT);
        MainActivity.WaitForAnswer = true;

        LogCat.LogDebug("Request : " + transactionJson);

        // The payment app receives the service type, the request JSON, a protocol version string
        // and the session id as string extras of this action.
        Intent intent = new Intent("com.worldline.payment.action.PROCESS_TRANSACTION");
        intent.putExtra("WPI_SERVICE_TYPE", "WPI_SVC_PAYMENT");
        intent.putExtra("WPI_REQUEST", transactionJson);
        intent.putExtra("WPI_VERSION", "2.1");
        intent.putExtra("WPI_SESSION_ID", "SessionID_" + CheckID);
        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an already running instance of the target activity
        // to the front instead of starting a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        // The request code lets GetResultFromActivity tell this payment answer apart from other
        // activity results.
        MainActivity.GetActivity().startActivityForResult(intent, WPI_SVC_PAYMENT);

    }

    /**
     * Returns true only for a WPI_SVC_PAYMENT result whose "result" contains WPI_RESULT_SUCCESS.
     * Other request codes are parsed and logged but return false. A null data or a missing
     * response is treated as a failed payment.
     */
    public boolean GetResultFromActivity(int requestCode, int resultCode, Intent data)
    {
        boolean Success = false;

        // The Handler binds to the calling thread's looper; the system bar is hidden 200 ms later,
        // after control returns from the payment app.
        Handler mHandler = new Handler();
        mHandler.postDelayed(() -> NavigationBar.DoHideSysBar(MainActivity.getMainContext(), MainActivity.GetActivity().getWindow().getDecorView()), 200);

        try {
            // A null Intent and an Intent without a WPI_RESPONSE extra both end up as a null
            // result.
            String result = data != null ? data.getStringExtra("WPI_RESPONSE") : null;
            if (result == null)
            {
                // Only the payment path reports the failure with FC_CARD and arg1 999; for other
                // request codes the method returns false without sending anything.
                if (requestCode ==  WPI_SVC_PAYMENT)
                {
                    MainActivity.ResponceFromEFTThread.sendMessage(MainActivity.ResponceFromEFTThread.obtainMessage(FuncCode.FC_CARD, 999, 0));
                }
                return Success;
            }

            // Parse the result JSON
            JSONObject jsonResult = new JSONObject(result);
            LogCat.LogDebug("Result : " + jsonResult);

            if (requestCode ==  WPI_SVC_PAYMENT)
            {
                if (jsonResult.has("result"))
                {
                    // contains is used rather than equals, so any result value that includes
                    // WPI_RESULT_SUCCESS counts as success.
                    if (jsonResult.getString("result").contains("WPI_RESULT_SUCCESS"))
                    {
                        Success = true;
                    }
                }
                if (!Success)
                {
                    // A remark, when present, goes to the error guide as ERR_EFT_ERROR before the
                    // failure message, so the operator sees the payment app's own reason.
                    if (jsonResult.has("remark"))
                    {
                        MainActivity.CreateExternalErrorGuide.sendMessage(MainActivity.CreateExternalErrorGuide.obtainMessage(ErrorNo.ERR_EFT_ERROR, jsonResult.getString("remark")));
                    }
                    MainActivity.ResponceFromEFTThread.sendMessage(MainActivity.ResponceFromEFTThread.obtainMessage(FuncCode.FC_CARD, 999, 0));
                    return Success;
                }
                else
                {
                    // The tip reported back is sent as message what=34 carrying an EBCD, and it is
                    // also added to FinalizeKey.EFTAmount. Because both messages go to the same
                    // handler queue, the tip message is queued ahead of the success message sent
                    // below.
                    if (jsonResult.has("tipAmount"))
                    {
                        int iTipAmt = jsonResult.getInt("tipAmount");
                        EBCD TIP = new EBCD(iTipAmt);
                        Message m;
                        m = new Message();
                        m.what = 34;
                        m.obj = TIP;
                        MainActivity.ResponceFromEFTThread.sendMessage(m);
                        FinalizeKey.EFTAmount.Add(TIP);
                    }
                }
                // arg1 0 marks success, against the 999 used for every failure path.
                MainActivity.ResponceFromEFTThread.sendMessage(MainActivity.ResponceFromEFTThread.obtainMessage(FuncCode.FC_CARD, 0, 0));
                if (jsonResult.has("remark"))
                {
                    String RemarkTxt = jsonResult.getString("remark");
                    // The remark appears as an information message 300 ms after the success result
                    // is posted.
                    Handler handler = new Handler();
                    handler.postDelayed(() -> MainActivity.CreateExternalMSGGuide.sendMessage(MainActivity.CreateExternalMSGGuide.obtainMessage(0,RemarkTxt)), 300);
                }

                // getJSONObject throws when receipt is missing. The outer catch then returns
                // Success, which is already true, and every success message has already been sent,
                // so receipt problems only affect the log output.
                JSONObject receipt = jsonResult.getJSONObject("receipt");

                LogCat.LogDebug("receipt : " + receipt.toString());
                JSONObject additionalData = receipt.getJSONObject("additionalData");
                LogCat.LogDebug("additionalData : " + additionalData.toString());

                JSONObject receiptTargets = receipt.getJSONObject("receiptTargets");
                LogCat.LogDebug("receiptTargets : " + receiptTargets.toString());
                JSONObject client = receiptTargets.getJSONObject("client");
                LogCat.LogDebug("client : " + client.toString());

                JSONArray items = client.getJSONArray("items");
                LogCat.LogDebug("items : " + items.toString());
                // Items are logged in the order the client target lists them, one log line or
                // block per item.
                for (int i = 0; i < items.length(); i++)
                {
                    // Each item has its own try, so a missing key or wrong type only skips that
                    // item and the loop goes on.
                    try {
                        // The check uses contains and is case-sensitive. "amount" is skipped but
                        // "tipAmount" is not, because of its capital A. The skipped maskedPan and
                        // amount still reach the log, appended to the brandName and currency
                        // lines.
                        if (items.getString(i).contains("dcc") || items.getString(i).contains("maskedPan") || items.getString(i).contains("amount"))
                        {
                            continue;
                        }
                        // Items found at the top level of the receipt are handled first; any other
                        // item is looked up in additionalData.
                        if (receipt.has(items.getString(i)))
                        {
                            if (items.getString(i).contains("shopInfo"))
                            {

                                LogCat.LogDebug("----------------------------------------");
                                JSONObject j = receipt.getJSONObject(items.getString(i));
                                if (j.has("name"))
                                    LogCat.LogDebug(j.getString("name").trim());
                                if (j.has("address"))
                                {
                                    String LogOut = j.getString("address");
                                    // The address is split at commas and each part is trimmed, so
                                    // "A, B" is logged as two lines, "A" and "B".
                                    String[] adr = LogOut.split(",");
                                    for (String ad : adr)
                                    {
                                        LogCat.LogDebug(ad.trim());
                                    }
                                }
                                LogCat.LogDebug("----------------------------------------");
                            }
                            else if (items.getString(i).contains("brandName"))
                            {

                                String Brandname = receipt.getString(items.getString(i));
                                // The brand line carries the masked card number after a space when
                                // the receipt has one.
                                if (receipt.has("maskedPan"))
                                {
                                    Brandname = Brandname + " " + receipt.getString("maskedPan");
                                }
                                LogCat.LogDebug(Brandname);
                            }
                            else if (items.getString(i).contains("currency"))
                            {

                                String Amoutcurrency = receipt.getString(items.getString(i));
                                if (receipt.has("amount"))
                                {
                                    // The amount is read as a string and its bytes are fed to
                                    // EBCD; a numeric 100 in the JSON is read as "100".
                                    EBCD Amount = new EBCD(receipt.getString("amount").getBytes());
                                    Amoutcurrency = Amoutcurrency + " " + Amount.toFormatedAmountString();
                                }
                                LogCat.LogDebug(Amoutcurrency);
                            }
                            else if (items.getString(i).contains("authorizationCode"))
                            {

                                LogCat.LogDebug("Authorization code:       " + receipt.getString(items.getString(i)));
                            }
                            else if (items.getString(i).contains("applicationIdentifier"))
                            {

                                LogCat.LogDebug("AID:       " + receipt.getString(items.getString(i)));
                            }
                            else if (items.getString(i).contains("cardExpiration"))
                            {
                                LogCat.LogDebug("Card expiry date:  " + receipt.getString(items.getString(i)));
                            }
                            else if (items.getString(i).contains("tipAmount"))
                            {
                                // The tip line takes the receipt's tip value and appends the
                                // formatted receipt amount, in the same way as the currency line.
                                String tipAmount = receipt.getString(items.getString(i));
                                if (receipt.has("amount"))
                                {
                                    EBCD Amount = new EBCD(receipt.getString("amount").getBytes());
                                    tipAmount = tipAmount + " " + Amount.toFormatedAmountString();
                                }
                                LogCat.LogDebug(tipAmount);
                            }
                            else if (items.getString(i).contains("terminalIdentifier"))
                            {
                                LogCat.LogDebug("POS ID:   " + receipt.getString(items.getString(i)));
                            }
                            else if (items.getString(i).contains("operatorIdentifier"))
                            {
                                LogCat.LogDebug("MID:   " + receipt.getString(items.getString(i)));
                            }
                            else
                            {
                                LogCat.LogDebug(receipt.getString(items.getString(i)));
                            }
                        }
                        else //Detailed Data
                        {
                            // Fields such as transactionStatus, transactionType and
                            // applicationCryptogram sit under additionalData in the sample
                            // response, so they are resolved here.
                            if (additionalData.has(items.getString(i)))
                            {
                                if (items.getString(i).contains("transactionStatus"))
                                {
                                    LogCat.LogDebug("Status       " + additionalData.getString(items.getString(i)));
                                }
                                else if (items.getString(i).contains("transactionType"))
                                {
                                    LogCat.LogDebug("Transaction Type       " + additionalData.getString(items.getString(i)));
                                }
                                else if (items.getString(i).contains("applicationCryptogram"))
                                {
                                    LogCat.LogDebug("ARQC:       " + additionalData.getString(items.getString(i)));
                                }
                                else
                                {
                                    LogCat.LogDebug(items.getString(i) + additionalData.getString(items.getString(i)) + " ---");
                                }
                            }
                            else
                            {
                                // An item that appears in neither object is still logged, with a
                                // fixed placeholder text after its name.
                                LogCat.LogDebug(items.getString(i) + " : Keine Angabe");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Success;
    }

    //endregion

    public static class Purchase {
        /**
         * Same fields as the request that StartEFTPayment builds: requestedAmount, tipAmount,
         * currency, reference and receiptFormat.
         */
        public int requestedAmount;
        public int tipAmount;
        public String Currency = "", reference = "", receiptFormat = "";
    }
}
