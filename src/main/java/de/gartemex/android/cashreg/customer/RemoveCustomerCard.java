/*
 * Runs in the background to show a card-removal prompt and keeps MainActivity.DontReact true until
 * CustomerCard.RemoveCard returns, then clears the prompt; progress values are a mode (0) and a
 * guidance message number.
 */
package de.gartemex.android.cashreg.customer;

import android.os.AsyncTask;

import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.gui.Guidance;

/**
 * This class will be executed as a background Task and asks the customer to remove the card
 */
public class RemoveCustomerCard extends AsyncTask<Void, Integer, Void> {

    @Override
    protected Void doInBackground(Void... params) {
        MainActivity.DontReact = true;
        publishProgress(0,Guidance.REC_CARD_REMOVE);
        CustomerCard custCard = new CustomerCard();
        // Blocks this background thread until RemoveCard returns.
        custCard.RemoveCard();
        // A second value of 0 only clears the box, because onProgressUpdate creates a message only
        // for values above 0.
        publishProgress(0,0);
        MainActivity.DontReact = false;
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (values[0] == 0) {
            Guidance.getInstance().ClearGuidanceMSGBox();
            if (values[1] > 0) {
                Guidance.getInstance().CreateGuidanceMSGBox(values[1],
                        MainActivity.getMainContext(),
                        MainActivity.getMainLayout());
            }
        }
    }
}
