// Stand-in for the Velneria TIM payment-terminal API (SIX terminals), written from its callers in the app.
package com.velneria.timapi;

import java.util.ArrayList;
import java.util.List;

/** The lines of a receipt before formatting (receipts.CustomReceiptFormatter). */
public class ReceiptItems {
    public final List<String> lines = new ArrayList<>();
}
