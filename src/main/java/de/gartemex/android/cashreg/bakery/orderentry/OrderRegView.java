/*
 * A RegView for order entry that only adds one PreOrderData record, created empty with the view
 * and not used in this class.
 */
package de.gartemex.android.cashreg.bakery.orderentry;

import android.content.Context;

import de.gartemex.android.cashreg.database.OrderEntry.PreOrderEntryDB;
import de.gartemex.android.cashreg.main.define.RegView;

public class OrderRegView extends RegView {

    PreOrderEntryDB.PreOrderData OrderData = new PreOrderEntryDB.PreOrderData();

    public OrderRegView(Context context) {
        super(context);
    }

}
