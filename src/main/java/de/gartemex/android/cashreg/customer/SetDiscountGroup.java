package de.gartemex.android.cashreg.customer;

import android.os.AsyncTask;

import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.key.FinalizeKey;

import java.util.List;

/**
 * Looks up the customer group of a check in the journal and sets it as the discount group.
 */
public class SetDiscountGroup extends AsyncTask<Integer, Integer, Void> {

    @Override
    protected Void doInBackground(Integer... listIndex) {
        JMemo.JMemoData jMemData;
        // listIndex[0] is the check ID whose journal entries are searched.
        List<JMemo.JMemoData> jMemDataList = new JMemo().GetJMemByCheckID(listIndex[0]);

        // Only the first entry with detail type 73 is used. If none matches, nothing is published
        // and the discount group stays as it was.
        for (JMemo.JMemoData JMData: jMemDataList) {
            jMemData = JMData;
            // detail type 73 holds the customer group
            if (jMemData.DtlType == DTLTYPE.CUSTCARDDISCOUNT_TYPE) {
                publishProgress(jMemData.LinkCode);
                return null;
            }
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... value) {
        super.onProgressUpdate(value);
        // A LinkCode of 0 or below is ignored. Otherwise the group and status change on the UI
        // thread.
        if (value[0] > 0) {
            FinalizeKey.CustCardGroup = value[0];
            RegStatus.getInstance().SetStatus(16777216);
        }
    }

}
