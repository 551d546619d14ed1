/*
 * Holds a Gurado service reply as a JSON object, built empty or parsed from a string, with
 * constants naming its message status, description and code keys. Unlike Coupon, reads take the
 * named key from the top level, so values put by setCouponProperty can be read back.
 */
package de.galdero.ecr.guradoapi.pojos;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response Class
 */

public class Response extends JSONObject {


    public static final String MESSAGE_STATUS = "messageStatus";
    public static final String MESSAGE_DESCRIPTION = "messageDescription";
    public static final String MESSAGE_CODE = "messageCode";

    /**
     * Empty response
     */
    public Response() {
    }

    /**
     * Response Object from JSON Response
     *
     * @param jSONString JSON Object response
     * @throws JSONException
     */
    public Response(String jSONString) throws JSONException {
        super(jSONString);


    }

    public void setCouponProperty(String name, String value) {
        try {
            put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * A missing key yields an empty string rather than an exception.
     */
    public String getCouponProperty(String name) {
        try {
            return getString(name);
        } catch (JSONException e) {
            return "";
        }
    }


}
