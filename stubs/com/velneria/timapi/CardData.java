// Stand-in for the Velneria TIM payment-terminal API (SIX terminals), written from its callers in the app.
package com.velneria.timapi;

/** The card a transaction was made with. */
public class CardData {
    private final String brandName;
    private final String aid;

    public CardData(String brandName, String aid) {
        this.brandName = brandName;
        this.aid = aid;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getAid() {
        return aid;
    }
}
