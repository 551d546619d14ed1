package de.gartemex.android.cashreg.bakery;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.ScreenPrinter;
import de.gartemex.android.cashreg.database.customer.CustomerDB;
import de.gartemex.android.cashreg.database.OrderEntry.PreOrderEntryDB;
import de.gartemex.android.cashreg.database.system.SchedulerDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.KeyClick;
import de.gartemex.android.cashreg.main.ScreenID;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.scheduler.SchedulerPGM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The order proposal: the scheduler's order job prints it, and its screen shows the customer of the selected line. */
@RunWith(RobolectricTestRunner.class)
public class OrderProposalTest extends BakeryRegister {

    @Test
    public void schedulerPrintsOrderProposal() throws Exception {
        start();
        PreOrderEntryDB.PreOrderData line = new PreOrderEntryDB.PreOrderData(); // a proposal in order file 1
        line.RandomCode = "3001";
        line.ItemText = "Pretzel";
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
        assertTrue(proposal, proposal.matches("(?s).*3001.*Pretzel.*12.*"));
    }

    /** On the order proposal screen, a line of a customer with a shorter name, after one with a longer, shows only that name in the head line. */
    @Test
    public void headLineShowsOnlyTheSelectedCustomer() throws Exception {
        Activity register = start();
        String[][] customers = {{"1", "Schmidt-Meier", "Pretzel"}, {"2", "Ott", "Bread roll"}};
        for (String[] c : customers) {
            CustomerDB.CustomerData customer = new CustomerDB.CustomerData();
            customer.CustNumber = c[0];
            customer.Name = c[1];
            new CustomerDB().InsertData(customer);
            PreOrderEntryDB.PreOrderData line = new PreOrderEntryDB.PreOrderData();   // a proposal line for each, in order file 1
            line.CustNumber = c[0];
            line.RandomCode = "3001";
            line.ItemText = c[2];
            new PreOrderEntryDB(1).InsertData(line);
        }
        KeyButton proposal = new KeyButton(register);      // the order proposal key (fc 270) of order file 1
        proposal.SetFunctionCode(270);
        proposal.SetKeyString("Order proposal");
        proposal.SetLinkString("");
        ProgramStart.press(register, "1", "OK");
        new KeyClick().ManualClick(proposal);
        register.findViewById(ScreenID.GetScreenID(ScreenID.ItemButtonID) + 2).performClick();   // the line of Ott
        String head = ScreenPrinter.texts(register).stream().filter(t -> t.startsWith("Kunde:")).findFirst().orElse("");
        assertTrue(head, head.startsWith("Kunde:Ott ") && !head.contains("Meier"));
    }
}
