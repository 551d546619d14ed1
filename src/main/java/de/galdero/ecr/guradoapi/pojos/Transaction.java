/*
 * Empty JSON object subclass whose string constants give the key names for a voucher transaction,
 * such as receipt and order numbers, amount, outlet and action.
 */
package de.galdero.ecr.guradoapi.pojos;

import org.json.JSONObject;

public class Transaction extends JSONObject {
    public static final String RECEIPT_NUMBER = "receiptNumber";
    public static final String DATE = "date";
    public static final String AMOUNT = "amount";
    public static final String ORDER_NUMBER = "orderNumber";
    public static final String OUTLET = "outlet";
    public static final String ACTION = "action";
    public static final String EXTERNAL_RECEIPT_NUMBER = "externalReceiptNumber";
}
