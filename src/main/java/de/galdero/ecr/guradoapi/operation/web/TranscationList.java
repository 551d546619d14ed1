/*
 * Fetches a voucher's transaction list with a GET and parses the reply into a Coupon for the
 * callback. The code of the given coupon builds the URL, and only the key and secret headers are
 * sent.
 */
package de.galdero.ecr.guradoapi.operation.web;

import android.content.Context;

import de.galdero.ecr.guradoapi.operation.OperationCallback;
import de.galdero.ecr.guradoapi.pojos.Coupon;
import de.galdero.ecr.guradoapi.pojos.PropertyInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class TranscationList extends Base<Coupon> {

    //region Members

    private final Coupon coupon;

    //endregion

    //region Constructor

    public TranscationList(Context context, String shopName, String sessId, String secret, OperationCallback<Coupon> callback, Coupon coupon) {
        // No content type header, since a GET carries no body; the helpers are static because they
        // run before the instance exists.
        super(context, GET_METHODE, shopName, callback, getKeyProperty(sessId), getSecretProperty(secret));
        this.coupon = coupon;
        // The passed coupon is the starting content, so a reply that fails to parse hands the
        // caller's own coupon back.
        this.content = coupon;
    }

    //endregion

    //region Private Methods

    private static PropertyInfo getKeyProperty(String key) {
        PropertyInfo sessionProp = new PropertyInfo();
        sessionProp.setName("X-GURADO-CONSUMER-KEY");
        sessionProp.setValue(key);

        return sessionProp;
    }

    private static PropertyInfo getSecretProperty(String secret) {
        PropertyInfo sessionProp = new PropertyInfo();
        sessionProp.setName("X-GURADO-CONSUMER-SECRET");
        sessionProp.setValue(secret);

        return sessionProp;
    }

    //endregion

    //region Overwrite Methods

    @Override
    protected void onPostExecute(Void result) {

    }

    @Override
    protected void parseResult(String result) {
        try {
            // Any exception is swallowed, leaving content unchanged.
            content = new Coupon(result);
        } catch (Exception e) {
        }
    }

    protected String getCompletedURL(){
        try {
            // For code "ABC" this gives .../vouchers/ABC/transactions; without a code, the bare
            // vouchers URL.
            return super.getCompletedURL() + coupon.getString("code") + "/transactions";
        } catch (JSONException e) {
            return super.getCompletedURL();
        }
    }

    @Override
    protected JSONObject getJSON() {
        // Not read for this task: Base calls getJSON only for PUT.
        return null;
    }

    //endregion
}
