package de.galdero.ecr.guradoapi.pojos;

import org.json.JSONObject;

/**
 * Address of the voucher recipient (Recipient.ADDRESS), filled through the inherited put.
 */
public class Address extends JSONObject {
}
