/*
 * Recipient JSON object naming the email and name keys, with one static Address instance that
 * every caller shares.
 */
package de.galdero.ecr.guradoapi.pojos;

import org.json.JSONObject;

/**
 * Recipient parameter of voucher activation.
 */
public class Recipient extends JSONObject {
    public static final String EMAIL = "email";
    public static final String NAME = "name";
    public static final Address ADDRESS = new Address();
}
