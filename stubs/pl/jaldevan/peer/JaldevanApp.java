// Stand-in for the Jaldevan payment app ("pl.jaldevan"), which payment/EvalonPayment starts with
// startActivityForResult (EFT protocol 3), written from the extras EvalonPayment sends and reads.
package pl.jaldevan.peer;

import android.app.Activity;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The app's answer to one request intent, computed from it: a purchase or refund of a positive
 * amount (PURCHASE_AMOUNT / REFUND_AMOUNT, cents) is approved (RESULT_OK with the card data, its
 * application's AID among them, under the PURCHASE_ / REFUND_ keys and a new reference number),
 * an amount of zero is refused (RESULT_CANCELED); a reconciliation is done (RESULT_OK). A test hands resultCode and data to
 * the activity that made the request, as Android does when the app finishes.
 */
public final class JaldevanApp {
    private static int lastReference;

    public final int resultCode;
    public final Intent data = new Intent();

    public JaldevanApp(Intent request) {
        int type = request.getIntExtra("TYPE", 0);
        String prefix = type == 2026 ? "REFUND_" : "PURCHASE_";
        long amount = request.getLongExtra(prefix + "AMOUNT", 0);
        if (type == 2027 || ((type == 2025 || type == 2026) && amount > 0)) {
            resultCode = Activity.RESULT_OK;
            synchronized (JaldevanApp.class) {
                data.putExtra(prefix + "REFERENCE_NUMBER", String.format("%06d", ++lastReference));
            }
            data.putExtra(prefix + "TIMESTAMP", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
            data.putExtra(prefix + "TID", "JV000001");
            data.putExtra(prefix + "CARD_BRAND", "Stand-in card");
            data.putExtra(prefix + "AID", JaldevanPeer.AID);
            data.putExtra(prefix + "SIGNATURE_NEEDED", false);
        } else {
            resultCode = Activity.RESULT_CANCELED;
        }
        System.out.println("Jaldevan app: request " + type + " amount " + amount + " -> "
                + (resultCode == Activity.RESULT_OK ? "approved" : "refused"));
    }
}
