/*
 * Sends a PUT to record a voucher sale, using the coupon's JSON as body and its code or external
 * id to build the URL. The reply is parsed into a Response that Base hands to the callback.
 */
package de.galdero.ecr.guradoapi.operation.web;

import android.content.Context;

import de.galdero.ecr.guradoapi.operation.OperationCallback;
import de.galdero.ecr.guradoapi.pojos.Coupon;
import de.galdero.ecr.guradoapi.pojos.PropertyInfo;
import de.galdero.ecr.guradoapi.pojos.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Sale extends Base<Response> {

    //region Members

    private final Coupon coupon;

    //endregion

    //region Constructor

    public Sale(Context context, String shopName, String key, String secret, OperationCallback<Response> callback, Coupon coupon) {
        // The header helpers are static because they run inside the super(...) arguments, before
        // the instance exists; the content type header marks the coupon body as JSON.
        super(context, PUT_METHODE, shopName, callback, getContentProperty(), getKeyProperty(key), getSecretProperty(secret));
        this.coupon = coupon;
        // Content starts as an empty Response, so a body that fails to parse hands that back.
        this.content = new Response();
    }

    //endregion

    //region Private Methods

    private static PropertyInfo getKeyProperty(String key){
        PropertyInfo sessionProp = new PropertyInfo();
        sessionProp.setName("X-GURADO-CONSUMER-KEY");
        sessionProp.setValue(key);

        return sessionProp;
    }

    private static PropertyInfo getSecretProperty(String secret){
        PropertyInfo sessionProp = new PropertyInfo();
        sessionProp.setName("X-GURADO-CONSUMER-SECRET");
        sessionProp.setValue(secret);

        return sessionProp;
    }

    private static PropertyInfo getContentProperty(){
        PropertyInfo sessionProp = new PropertyInfo();
        sessionProp.setName("CONTENT-TYPE");
        sessionProp.setValue("application/json");

        return sessionProp;
    }

    //endregion

    //region Override Methods

    @Override
    protected void parseResult(String result) {
        try {
            // On a JSONException content keeps its prior value, at first the empty Response, and
            // the callback still runs with it.
            content = new Response(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected String getCompletedURL(){
        try {
            // Tries the code first, then the external id with an ext- prefix: a coupon with only
            // externalId "A1" gives .../vouchers/ext-A1/sale. With neither key the bare vouchers
            // URL is used.
            return super.getCompletedURL() + coupon.getString("code") + "/sale";
        } catch (JSONException e) {
            try {
                return super.getCompletedURL() + "ext-"+coupon.getString("externalId") + "/sale";
            } catch (JSONException e1) {
                return super.getCompletedURL();
            }
        }
    }

    @Override
    protected JSONObject getJSON() {
        // The coupon itself is the request body, serialized in Base.doInBackground.
        return coupon;
    }

    //endregion
}
