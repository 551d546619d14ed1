/*
 * Holds a Gurado voucher as a JSON object, either built empty or parsed from a response string,
 * with string constants naming its keys and shared nested Product, Recipient and Transaction
 * templates. Writes through setCouponProperty go to top-level keys. Reads through
 * getCouponProperty look inside the nested "voucher" object and give an empty string when it or
 * the key is absent. The parsing constructor marks any response carrying "messageStatus" as failed
 * by setting "status" to "F", and the deprecated helpers read voucher fields through
 * getCouponProperty.
 */
package de.galdero.ecr.guradoapi.pojos;

import org.json.JSONException;
import org.json.JSONObject;

public class Coupon extends JSONObject {
    @Deprecated
    public static final String ARTICEL_NUMBER = "articleNumber";
    @Deprecated
    public static final String UNIT_PRICE = "unitPrice";
    @Deprecated
    public static final String QUANTITY = "quantity";
    @Deprecated
    public static final String OUTLET_NUMBER = "outletNumber";
    @Deprecated
    public static final String ID = "id";
    @Deprecated
    public static final String DATE = "date";
    @Deprecated
    public static final String VOUCHER_ACTIVATED = "voucherActivated";
    @Deprecated
    public static final String CASH = "cash";
    @Deprecated
    public static final String ACTIVATE = "activate";
    @Deprecated
    public static final String EXPIRY = "expiry";
    @Deprecated
    public static final String RESPONSE = "response";
    public static final String TYPE = "type";
    public static final String CODE = "code";
    public static final String PIN = "pin";
    public static final String STATUS = "status";
    public static final String BALANCE = "balance";
    public static final String CURRENCY_CODE = "currencyCode";
    public static final String AMOUNT = "amount";
    /**
     * VOUCHER_TYPE and TYPE both name the key "type", so they address the same entry.
     */
    public static final String VOUCHER_TYPE = "type";
    public static final String VALID_FROM_DATE = "validFromDate";
    public static final String VALID_TO_DATE = "validToDate";

    public static final String NUMBER_OD_USES_ALLOWED = "nunberOfUsesAllowed";
    public static final String NUMBER_OF_USES_REMAINING = "nunberOfUsesRemaining";

    public static final String EXTERNAIL_ID = "externalId";
    public static final String EXTERNALE_PRODUCT_SKU = "externalProductSku";


    /**
     * These three objects are single static instances shared by every Coupon and every caller, so
     * anything put into one of them is seen everywhere.
     */
    public static final Product PRODUCT = new Product();
    public static final Recipient recipient = new Recipient();
    public static final Transaction transaction = new Transaction();

    /**
     * Standard Gurado coupon
     */
    public Coupon() {
    }

    /**
     * Voucher Object from JSON Response
     *
     * @param jSONString JSON Object response
     * @throws JSONException
     */
    public Coupon(String jSONString) throws JSONException {
        super(jSONString);


        // getString throws when "messageStatus" is missing, and the empty catch treats that as a
        // normal voucher response; when the key is present, the coupon is marked as failed with
        // status "F".
        try {
            String fa = getString("messageStatus");
            if (fa != null) {
                put(STATUS, "F");
            }
        } catch (Exception e) {

        }
    }

    public void setCouponProperty(String name, String value) {
        try {
            put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setCouponProperty(String name, Object value) {
        try {
            put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" instead of throwing when the "voucher" object or the named key inside it is
     * missing.
     */
    public String getCouponProperty(String name) {
        try {
            return getJSONObject("voucher").getString(name);
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * @return true if voucher is activated, false if not
     * @deprecated
     */
    @Deprecated
    public boolean isActivated() {
        try {
            // A missing field gives "", which fails to parse and yields false; "1" gives true,
            // while "0" or "-3" give false.
            int value = Integer.parseInt(getCouponProperty(VOUCHER_ACTIVATED));
            return value > 0 ? true : false;
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    /**
     * this method may not be correct implemented!!!
     *
     * @return current Voucher balance
     * @deprecated
     */
    @Deprecated
    public String getBalance() {

        // BALANCE is checked first, so a balance entry is returned in preference to a cash entry.
        if (getCouponProperty(BALANCE) != null) {
            return "" + getCouponProperty(BALANCE);
        } else if (getCouponProperty(CASH) != null) {

            return getCouponProperty(CASH);

        } else {
            return "0,00";
        }

    }

}
