/*
 * Stores an internal order printer whose order program turns on talons, and points the Food
 * department at it with three single bons. A check holding two Food pieces is then served. The
 * order printer's output is read back and split at its cut marks to count the talons.
 */
package de.gartemex.android.cashreg.main.reg;

import static de.gartemex.android.cashreg.ProgramStart.press;
import static de.gartemex.android.cashreg.ProgramStart.pressProgrammed;
import static de.gartemex.android.cashreg.ProgramStart.printed;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.library.AddOrderPGM;

import org.junit.Test;

/** Dry-cleaning talons: an order printer set to talons prints one for each piece (single bons times quantity). */
public class DryCleaningTalonTest extends RegisterJob {

    @Test
    public void talonsForEachPiece() throws Exception {
        Activity register = ProgramStart.toRegister();
        AddOrderPGM talons = new AddOrderPGM();            // the printer's order settings
        talons.SetUseAddOrderPGM(true);
        talons.SetDryCleaningTalon(true);
        PrinterDB.PrinterData cleaning = new PrinterDB.PrinterData();
        cleaning.PrinterName = "Cleaning";
        cleaning.PrinterType = "Internal";
        cleaning.Connection = "Internal";
        // The two flags set above reach the printer only through this copy of the AddOrderPGM data
        // into the printer's order program.
        cleaning.OrderPGM.SetEBCD(talons.GetPGMData());
        new PrinterDB().InsertData(cleaning);
        ItemDB.ItemPGMData food = new DepartmentDB().GetDeptByName("Food");
        food.OrderPrinter1 = "Cleaning";
        food.NumOfSingleBon.SetInt(3);                     // three single bons a piece
        new DepartmentDB().UpDateData(food);
        press(register, "1", "OK", "5");
        pressProgrammed(register, 60, "Check");
        // 2 X gives two pieces, and with three single bons each, the printer owes six talons.
        press(register, "2", "X", "1", "0", "0", "Food");
        pressProgrammed(register, 6, "Service");
        // Splitting with limit -1 keeps the empty piece after the last cut, so six cuts give seven
        // pieces. The pattern checks that talons 1/6 and 6/6 both carry check 5.
        String talonsPrinted = printed(devices.getRoot(), 6);
        // 2 pieces of 3 single bons each: talons 1/6 to 6/6
        assertTrue(talonsPrinted, talonsPrinted.split("\\[cut]", -1).length == 7
                && talonsPrinted.matches("(?s).*#5 +1/6\n.*#5 +6/6\n.*"));
    }
}
