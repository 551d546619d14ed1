/*
 * Product JSON object whose constants give the key names for price, external SKU and name.
 */
package de.galdero.ecr.guradoapi.pojos;

import org.json.JSONObject;

/**
 * Product Class
 */

public class Product extends JSONObject {
    public static final String PRICE = "price";
    public static final String EXTRENAL_SKU = "externalSku";
    public static final String NAME = "name";

}
