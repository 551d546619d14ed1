/*
 * Stores one proposal line for Pretzel, PLU 3001, in order file 1. It also stores a daily
 * scheduler job whose action is order entry and whose link names the order proposal key. Launching
 * the program again runs the scheduler, and the test waits for Pretzel on the built-in printer.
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

/** The scheduler's order job prints the order proposal of the order proposal key it names. */
@RunWith(RobolectricTestRunner.class)
public class OrderProposalTest extends BakeryRegister {

    @Test
    public void schedulerPrintsOrderProposal() throws Exception {
        start();
        PreOrderEntryDB.PreOrderData line = new PreOrderEntryDB.PreOrderData(); // a proposal in order file 1
        line.RandomCode = "3001";
        line.ItemText = "Pretzel";
        // Three decimals, so 12000 stands for 12.000.
        line.Advice_QTY.SetEBCD(new EBCD(12000, 3));
        new PreOrderEntryDB(1).InsertData(line);
        SchedulerDB.SchedulerData job = new SchedulerDB.SchedulerData(); // as the scheduler settings store a daily job
        job.Init();
        job.Name = "Order proposal";
        job.Validity.SetEBCD(new EBCD(2359));         // all day
        SchedulerPGM pgm = new SchedulerPGM();
        pgm.SetIntervallType(SchedulerPGM.SCHEDULE_DAILY);
        pgm.SetScheduleAction(SchedulerPGM.ACTION_ORDERENTRY);
        job.PGM.SetEBCD(pgm.GetPGMData());
        job.LINK_1 = "Order proposal";                // the order proposal key it runs
        new SchedulerDB().InsertData(job);

        ProgramStart.launch(null);                        // the next start runs the scheduler
        String proposal = printed("Pretzel");
        // The (?s) flag lets the pattern span lines. The printout must hold 3001, Pretzel and 12
        // in that order, anywhere in the text.
        assertTrue(proposal, proposal.matches("(?s).*3001.*Pretzel.*12.*"));
    }
}
