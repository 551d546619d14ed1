/*
 * Has the same setup as the plain proposal test, but the line also carries a normal price and an
 * order flag that counts it in the order value. The scheduler's printout must then follow the
 * Pretzel line with the total value line.
 */
package de.gartemex.android.cashreg.bakery;

import static org.junit.Assert.assertTrue;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.database.OrderEntry.PreOrderEntryDB;
import de.gartemex.android.cashreg.database.system.SchedulerDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.scheduler.SchedulerPGM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The scheduler's order job prints the order value of the proposal, though its screen was never opened. */
@RunWith(RobolectricTestRunner.class)
public class OrderProposalValueTest extends BakeryRegister {

    @Test
    public void schedulerPrintsOrderValue() throws Exception {
        start();
        PreOrderEntryDB.PreOrderData line = new PreOrderEntryDB.PreOrderData(); // 12 pretzels at 1.50, counted in the order value
        line.RandomCode = "3001";
        line.ItemText = "Pretzel";
        line.Advice_QTY.SetEBCD(new EBCD(12000, 3));
        // Two decimals, so 150 is 1.50; the expected value is 12.000 × 1.50 = 18.00.
        line.Normal_Price.SetEBCD(new EBCD(150, 2));
        line.OrderPGM.SetInt(1);                        // "add to order value"
        new PreOrderEntryDB(1).InsertData(line);
        SchedulerDB.SchedulerData job = new SchedulerDB.SchedulerData();
        job.Init();
        job.Name = "Order proposal";
        job.Validity.SetEBCD(new EBCD(2359));
        SchedulerPGM pgm = new SchedulerPGM();
        pgm.SetIntervallType(SchedulerPGM.SCHEDULE_DAILY);
        pgm.SetScheduleAction(SchedulerPGM.ACTION_ORDERENTRY);
        job.PGM.SetEBCD(pgm.GetPGMData());
        job.LINK_1 = "Order proposal";
        new SchedulerDB().InsertData(job);

        ProgramStart.launch(null);
        // Waits for the cut mark rather than the item name, since the total comes after the item
        // lines.
        String proposal = printed("[cut]");
        // The total line must start right after a line break, with spaces before Gesamtwert and
        // between it and EUR18.00.
        assertTrue(proposal, proposal.matches("(?s).*Pretzel.*\n +Gesamtwert +EUR18\\.00 .*"));
    }
}
