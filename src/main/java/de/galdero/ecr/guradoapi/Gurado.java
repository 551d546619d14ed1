package de.galdero.ecr.guradoapi;

import android.content.Context;

import de.galdero.ecr.guradoapi.operation.OperationCallback;
import de.galdero.ecr.guradoapi.operation.web.Redeem;
import de.galdero.ecr.guradoapi.operation.web.Sale;
import de.galdero.ecr.guradoapi.operation.web.TranscationList;
import de.galdero.ecr.guradoapi.operation.web.VoucherInfo;
import de.galdero.ecr.guradoapi.pojos.Coupon;
import de.galdero.ecr.guradoapi.pojos.Response;

/**
 * Main class for initiating the different operations (i.e. coupon sales,
 * redemptions etc).
 * Example usage:
 * Gurado gurado = new Gurado(context, "apiKey", "apiSecret", "01");
 * gurado.saleCoupon(myCoupon, new OperationCallback<Response>(){
 *     @Override
 *     public void onOperationSuccess(Response response){
 *         // Coupon sold.
 *     }
 *     @Override
 *     public void onOperationFailed(Response response){
 *         // Coupon sale not successful.
 *     }
 * });
 *
 */
public class Gurado {

    /**
     * These values are passed to every operation. The operations take them in the order
     * outletNumber, key, secret, not in the constructor's order.
     */
    private final Context context;
    private final String key;
    private final String secret;
    private final String outletNumber;

    /**
     *
     * @param context       Passed on to the operations.
     * @param key           The API key.
     * @param secret        The API secret.
     * @param outletNumber  The number of the current outlet.
     */
    public Gurado(Context context, String key, String secret, String outletNumber) {
        this.context = context;
        this.key = key;
        this.secret = secret;
        this.outletNumber = outletNumber;
    }

    /**
     * Use the given Coupon object to sell a coupon to the customer.
     * @param coupon The coupon object with a few essential properties
     *               already set.
     * @param callback Callback to receive information about the coupon sale's
     *                 result.
     */
    public void saleCoupon(Coupon coupon, OperationCallback<Response> callback) {
        if (key == null || secret == null || outletNumber == null) {
            Coupon errorCoupon = new Coupon();
            callback.onOperationFailed(new Response());
        } else {
            // An exception while building or starting the operation is reported through
            // onOperationFailed with an empty Response.
            try {
                new Sale(context, outletNumber, key, secret, callback, coupon)
                        .execute();
            } catch (Exception e) {
                callback.onOperationFailed(new Response());
            }
        }
    }

    /**
     * Use the given Coupon object to redeem a coupon to the customer.
     * @param coupon The coupon object with a few essential properties
     *               already set.
     * @param callback Callback to receive information about the coupon
     *                 transaction's result.
     */
    public void redeemCoupon(Coupon coupon, OperationCallback<Response> callback) {
        if (key == null || secret == null || outletNumber == null) {
            Coupon errorCoupon = new Coupon();
            callback.onOperationFailed(new Response());
        } else {
            try {
                new Redeem(context, outletNumber, key, secret, callback, coupon)
                        .execute();
            } catch (Exception e) {
                callback.onOperationFailed(new Response());
            }
        }
    }

    /**
     * This looks up one voucher code. The request coupon carries only the "code" entry.
     */
    public void getCodeInformation(String code,
                                   OperationCallback<Coupon> callback) {
        // The coupon is created before the try so the failure callback can receive it. It holds
        // the code only if put succeeded.
        Coupon coupon = new Coupon();
        if (key == null || secret == null || outletNumber == null) {
            Coupon errorCoupon = new Coupon();
            callback.onOperationFailed(errorCoupon);
        } else {
            try {
            	 coupon.put("code", code);
            	 new VoucherInfo(context, outletNumber, key, secret, callback, coupon)
                 .execute();
            } catch (Exception e) {
                callback.onOperationFailed(coupon);
            }
        }
    }

   
    /**
     * This works like getCodeInformation but starts a transaction list request for the code.
     */
    public void listVoucherTransactions(String code, OperationCallback<Coupon> callback) {
        Coupon coupon = new Coupon();
        if (key == null || secret == null || outletNumber == null) {
            Coupon errorCoupon = new Coupon();
            callback.onOperationFailed(errorCoupon);
        } else {
            try {
           	 coupon.put("code", code);
           	 new TranscationList(context, outletNumber, key, secret, callback, coupon)
             .execute();
           } catch (Exception e) {
               callback.onOperationFailed(coupon);
           }
        }
    }
}
