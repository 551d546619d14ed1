package de.gartemex.android.cashreg.pgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.ScreenPrinter;
import de.gartemex.android.cashreg.database.customer.CustomerDB;
import de.gartemex.android.cashreg.database.sales.FinancialDB;
import de.gartemex.android.cashreg.database.system.CompanyDataDB;
import de.gartemex.android.cashreg.database.system.CondimentLinkDB;
import de.gartemex.android.cashreg.database.system.KeyPadDB;
import de.gartemex.android.cashreg.database.system.LoginDataDB;
import de.gartemex.android.cashreg.database.system.OrderCharDB;
import de.gartemex.android.cashreg.database.system.ProvisionDB;
import de.gartemex.android.cashreg.database.system.PullDownDB;
import de.gartemex.android.cashreg.database.system.SetMenuDB;
import de.gartemex.android.cashreg.database.system.TimeAttendReasonDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.KeyClick;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.ScreenID;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.SysMsg;

import de.gartemex.android.cashreg.print.InternalPrinterTest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;


/** Programming screens and what the register does with their saved entries. */
@RunWith(RobolectricTestRunner.class)
public class ProgrammingTest {

    @Rule
    public TemporaryFolder devices = new TemporaryFolder();

    @After
    public void printQueueDone() throws Exception {
        ProgramStart.printQueueDone();
    }

    /** A fresh register, the default clerk signed on. */
    static Activity signedOnRegister() throws Exception {
        Activity register = ProgramStart.toRegister();
        ProgramStart.press(register, "1", "OK");
        return register;
    }

    /** Opens a row of a programming table: a tap selects it, a tap on the selected row opens it. */
    static Activity row(Activity register, int code, String row) throws Exception {
        Activity table = ItemSettingTest.openPGM(register, code);
        View view = ItemSettingTest.find(table.getWindow().getDecorView(), row);
        view.performClick();
        Intent next = ScreenPrinter.waitForNextActivity(table, 200);
        if (next == null) {
            view.performClick();
            next = ScreenPrinter.waitForNextActivity(table, 200);
        }
        return ScreenPrinter.open(next);
    }

    /** Opens the "New entry" row of a programming table and returns its setting screen. */
    static Activity newEntry(Activity register, int code) throws Exception {
        Activity table = ItemSettingTest.openPGM(register, code);
        ItemSettingTest.find(table.getWindow().getDecorView(), "New entry").performClick();
        ProgramStart.findButton(table.getWindow().getDecorView(), SysMsg.GetPGMText(SysMsg.PGM_EDIT)).performClick();
        return ScreenPrinter.open(shadowOf(table).getNextStartedActivity());
    }

    static List<EditText> fields(Activity setting) {
        List<EditText> fields = new ArrayList<>();
        ItemSettingTest.edits(setting.getWindow().getDecorView(), fields);
        return fields;
    }

    static void save(Activity setting) {
        ProgramStart.findButton(setting.getWindow().getDecorView(), SysMsg.GetPGMText(SysMsg.PGM_SAVE)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("Save closes the screen", setting.isFinishing());
    }


    /** A clerk saved in program 8000007 signs on by its secret number; an unknown number shows error 2. */
    @Test
    public void newClerkSignsOnAndUnknownClerkShowsError2() throws Exception {
        Activity register = signedOnRegister();
        Activity setting = newEntry(register, 8000007);
        List<EditText> f = fields(setting);
        View clerkKey = register.findViewById(ScreenID.GetScreenID(ScreenID.InfoViewID));
        ItemSettingTest.enter(f.get(0), "Anna");
        ItemSettingTest.enter(f.get(2), "7");
        save(setting);
        ProgramStart.backToRegister(register);
        ProgramStart.press(register, "9");                 // the info line is the clerk key (fc 528)
        clerkKey.performClick();
        List<String> screen = ScreenPrinter.print(register);
        assertTrue(screen.toString(), screen.contains("Error 2"));
        ProgramStart.press(register, "C", "7");
        clerkKey.performClick();
        screen = ScreenPrinter.print(register);
        assertTrue(screen.toString(), screen.get(0).contains(" Anna "));
    }

    /** A changed first line of the receipt header (program 8000032) prints on the next receipt. */
    @Test
    public void changedReceiptHeaderPrints() throws Exception {
        System.setProperty("cashreg.devices", devices.getRoot().getPath());
        ShadowBuild.setModel("V-R200");                    // its built-in printer
        Activity register = signedOnRegister();
        Activity setting = row(register, 8000032, "GUESTRCTLOGO");
        List<EditText> f = fields(setting);
        ItemSettingTest.enter(f.get(0), "Corner Shop");
        save(setting);
        ProgramStart.backToRegister(register);
        String receipt = InternalPrinterTest.sellAndPrint(register, new File(devices.getRoot(), "casio-printer-builtin.txt"));
        assertTrue(receipt, receipt.contains("Corner Shop") && !receipt.contains("Sample Shop"));
    }

    /** A changed tax rate (program 8000040, Net 7% of Food to 10%) books the new tax of a sale. */
    @Test
    public void changedTaxRateGivesNewTaxLine() throws Exception {
        Activity register = signedOnRegister();
        Activity setting = row(register, 8000040, "Net 7%");
        ItemSettingTest.enter(fields(setting).get(2), "10.0000");
        save(setting);
        ProgramStart.backToRegister(register);
        ProgramStart.press(register, "2", "5", "0", "Food", "Cash");
        String tax = "";
        for (int i = 0; i < 100 && !tax.endsWith("0.23"); i++, Thread.sleep(50))   // booked by a worker
            for (FinancialDB.FinancialData row : new FinancialDB().GetFinReport())
                if (row.RecName.trim().equals("Tax 2")) tax = row.Amount.toFormatedString(21);
        assertEquals("2.50 gross at 10%", "0.23", tax);
    }

    /** Program printout key (fc 402, departments) prints the department programming; report key PGM journal prints a changed price. */
    @Test
    public void programPrintoutAndJournalOfChangedPrice() throws Exception {
        System.setProperty("cashreg.devices", devices.getRoot().getPath());
        ShadowBuild.setModel("V-R200");
        Activity register = ProgramStart.toRegister();
        ProgramStart.press(register, "1", "OK");
        KeyButton printout = new KeyButton(register);
        printout.SetFunctionCode(402);
        printout.SetKeyString("Program printout");
        printout.SetLinkString("");
        printout.SetFuncPGM(500);                          // report 5: departments
        new KeyClick().ManualClick(printout);
        File printer = new File(devices.getRoot(), "casio-printer-builtin.txt");
        String printed = ProgramStart.printedUntilCut(printer);
        assertTrue(printed, printed.contains("Food") && printed.contains("Drinks"));

        Activity items = ItemSettingTest.openPGM(register, 8000004);
        ItemSettingTest.find(items.getWindow().getDecorView(), "Sausage").performClick();
        ProgramStart.findButton(items.getWindow().getDecorView(), SysMsg.GetPGMText(SysMsg.PGM_EDIT)).performClick();
        Activity setting = ScreenPrinter.open(ScreenPrinter.waitForNextActivity(items, 1000));
        ItemSettingTest.enter(fields(setting).get(4), "4.20");    // price 3.50 -> 4.20, taken when the field is left
        fields(setting).get(0).requestFocus();
        save(setting);
        ProgramStart.backToRegister(register);
        printer.delete();
        KeyButton journal = new KeyButton(register);       // report key "PGM journal" (xz_keys)
        journal.SetFunctionCode(410);
        journal.SetKeyString("PGM journal");
        journal.SetLinkString("");
        journal.SetFuncPGM(9000021);
        new KeyClick().ManualClick(journal);
        printed = ProgramStart.printedUntilCut(printer);
        assertTrue(printed, printed.contains("Sausage") && printed.contains("4.20"));
        assertTrue(printed, printed.matches("(?s).*Machine ID *\nNew value +V-R200 .*"));   // as the setup screen names it
    }

    /** A password changed in the login data (program 8000089) is named in the PGM journal, but not printed there. */
    @Test
    public void changedLoginPasswordIsNotPrinted() throws Exception {
        System.setProperty("cashreg.devices", devices.getRoot().getPath());
        ShadowBuild.setModel("V-R200");
        Activity register = signedOnRegister();
        MainActivity.HasGuradoLicence = true;              // a register licensed for Gurado
        Activity setting = ItemSettingTest.openPGM(register, 8000089);
        ItemSettingTest.enter(fields(setting).get(1), "Secret42");   // Gurado: user name, password, shop number
        save(setting);
        ProgramStart.backToRegister(register);
        File printer = new File(devices.getRoot(), "casio-printer-builtin.txt");
        KeyButton journal = new KeyButton(register);       // report key "PGM journal" (xz_keys)
        journal.SetFunctionCode(410);
        journal.SetKeyString("PGM journal");
        journal.SetLinkString("");
        journal.SetFuncPGM(9000021);
        new KeyClick().ManualClick(journal);
        String printed = ProgramStart.printedUntilCut(printer);
        assertTrue(printed, printed.contains(SysMsg.GetPGMText(SysMsg.PGM_PASSWORD).trim()) && !printed.contains("Secret42"));
    }

    /** A function key made new in program 8000002 (Subtotal as "Sum", key 11 of the main area) shows on the register and works. */
    @Test
    public void newFunctionKeyShowsOnRegisterAndWorks() throws Exception {
        Activity register = signedOnRegister();
        Activity table = ItemSettingTest.openPGM(register, 8000002);
        ProgramStart.findButton(table.getWindow().getDecorView(), SysMsg.GetPGMText(SysMsg.PGM_NEW)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Spinner codes = spinner(table.getWindow().getDecorView());
        for (int i = 0; i < codes.getCount(); i++)
            if (codes.getItemAtPosition(i).toString().startsWith("#025")) codes.setSelection(i);   // the list of function codes
        shadowOf(Looper.getMainLooper()).idle();
        Activity setting = ScreenPrinter.open(ScreenPrinter.waitForNextActivity(table, 1000));
        List<EditText> f = fields(setting);
        ItemSettingTest.enter(f.get(0), "Sum");
        ItemSettingTest.enter(f.get(1), "Sum");
        ItemSettingTest.enter(f.get(4), "11");
        f.get(0).requestFocus();
        save(setting);
        table.finish();
        ProgramStart.backToRegister(register);
        ProgramStart.press(register, "1", "0", "0", "Food", "Sum");   // the key is there and subtotals
        List<String> screen = ScreenPrinter.texts(register);
        assertTrue(screen.toString(), screen.stream().anyMatch(line -> line.matches("Sum +EUR1\\.00")));
    }

    /** A scheduler entry (8000062) saved while its name field still has focus is stored under that name. */
    @Test
    public void schedulerSavedWhileNameHasFocusIsListed() throws Exception {
        Activity register = signedOnRegister();
        Activity scheduler = ItemSettingTest.openPGM(register, 8000062);
        ProgramStart.findButton(scheduler.getWindow().getDecorView(), SysMsg.GetPGMText(SysMsg.PGM_NEW)).performClick();
        Activity job = ScreenPrinter.open(ScreenPrinter.waitForNextActivity(scheduler, 1000));
        EditText name = fields(job).get(0);
        name.requestFocus();
        name.setText("Night");                             // typed, neither Done nor another field
        save(job);
        assertTrue(ItemSettingTest.find(ItemSettingTest.openPGM(register, 8000062).getWindow().getDecorView(), "Night") != null);
    }

    /** Company data (8000031), financial names (8000011), login data (8000089), a location (8000009), a money declaration (8000034)
     *  and a shop report line (8000018), each saved while the typed field still has focus, keep what was typed. */
    @Test
    public void settingsSavedWhileFieldHasFocusKeepTypedText() throws Exception {
        Activity register = signedOnRegister();
        MainActivity.HasGuradoLicence = true;              // a register licensed for Gurado
        Activity company = ItemSettingTest.openPGM(register, 8000031);
        typeInFocus(fields(company).get(0), "Corner Shop");
        save(company);
        assertEquals("Corner Shop", new CompanyDataDB().GetShopData().Company.trim());
        Activity financial = ItemSettingTest.openPGM(register, 8000011);
        typeInFocus(fields(financial).get(0), "Tips");
        save(financial);
        assertEquals("Tips", new FinancialDB().GetFinReport().get(0).RecName.trim());
        Activity login = ItemSettingTest.openPGM(register, 8000089);
        typeInFocus(fields(login).get(0), "anna");         // Gurado user name
        save(login);
        assertEquals("anna", new LoginDataDB().GetLoginData(1).UserName.trim());
        String[] names = {"Terrace", "Float", "Evening"};
        int[] codes = {8000009, 8000034, 8000018};
        for (int i = 0; i < codes.length; i++) {
            Activity table = ItemSettingTest.openPGM(register, codes[i]);
            ProgramStart.findButton(table.getWindow().getDecorView(), SysMsg.GetPGMText(SysMsg.PGM_INSERT)).performClick();
            Activity entry = ScreenPrinter.open(ScreenPrinter.waitForNextActivity(table, 1000));
            typeInFocus(fields(entry).get(0), names[i]);
            save(entry);
            assertTrue(names[i], ItemSettingTest.find(ItemSettingTest.openPGM(register, codes[i]).getWindow().getDecorView(), names[i]) != null);
        }
    }

    /** Typed as a user types: the field has focus, and neither Done nor another field follows. */
    static void typeInFocus(EditText field, String text) {
        field.requestFocus();
        field.setText(text);
    }

    /** A time attendance reason (8000944) typed, Cancel pressed once (its warning), then Save: the reason is stored. */
    @Test
    public void timeAttendReasonSavedAfterCancelWarning() throws Exception {
        Activity register = signedOnRegister();
        EBCD reasons = new EBCD();                         // the page opens over the register
        reasons.SetInt(8000944);
        assertEquals(0, new PGMMode().StartPGMMode(reasons));
        shadowOf(Looper.getMainLooper()).idle();
        ProgramStart.press(register, SysMsg.GetPGMText(SysMsg.PGM_INSERT));
        List<EditText> f = fields(register);
        ItemSettingTest.enter(f.get(f.size() - 1), "Doctor");
        register.findViewById(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID)).performClick();   // warns, the page stays
        ProgramStart.press(register, SysMsg.GetPGMText(SysMsg.PGM_SAVE));
        List<String> stored = new ArrayList<>();
        for (TimeAttendReasonDB.TimeReasonData reason : new TimeAttendReasonDB().GetAllReasonData()) stored.add(reason.Reason.trim());
        assertTrue(stored.toString(), stored.contains("Doctor"));
    }

    /** Keypad (8000102), provision rates (8000060) and order texts (8000867): edited, Cancel pressed once (its warning), then Save: the edits are stored. */
    @Test
    public void settingsSavedAfterCancelWarning() throws Exception {
        Activity register = signedOnRegister();
        Activity keypad = ItemSettingTest.openPGM(register, 8000102);
        typeInFocus(fields(keypad).get(0), "Drinks");
        cancelThenSave(keypad);
        Activity rates = ItemSettingTest.openPGM(register, 8000060);
        ItemSettingTest.enter(fields(rates).get(0), "2.50");
        cancelThenSave(rates);
        Activity texts = ItemSettingTest.openPGM(register, 8000867);
        ItemSettingTest.enter(fields(texts).get(0), "Well done");
        cancelThenSave(texts);
        assertEquals("Drinks", new KeyPadDB().GetAllFunction().get(0).ItemText.trim());
        assertEquals("2.50", new ProvisionDB().GetAllProvisionData().get(0).Rate.toFormatedString(10).trim());
        assertEquals("Well done", new OrderCharDB().GetAllOrderCharData().get(0).trim());
    }

    /** Cancel pressed once (its warning, the screen stays), then Save. */
    private static void cancelThenSave(Activity setting) {
        setting.findViewById(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID)).performClick();
        assertTrue("Cancel warns first", !setting.isFinishing());
        save(setting);
    }

    /** A line deleted from a condiment group (8000052) leaves the other lines and the group rows, the group saved under a name typed then; a customer deleted in its table (8000037) is gone. */
    @Test
    public void deletedCondimentLineAndCustomer() throws Exception {
        Activity register = signedOnRegister();
        for (String item : new String[] {"Ketchup", "Mayo", "Mustard"}) {
            CondimentLinkDB.CondiPrepLinkData line = new CondimentLinkDB.CondiPrepLinkData();
            line.Name = "Sauces";
            line.ItemText = item;
            new CondimentLinkDB().InsertData(line);
        }
        Activity group = row(register, 8000052, "Sauces");
        ItemSettingTest.find(group.getWindow().getDecorView(), "2.").performClick();   // the line number selects the line
        ProgramStart.findButton(group.getWindow().getDecorView(), SysMsg.GetPGMText(SysMsg.PGM_DEL)).performClick();
        ProgramStart.findButton(group.getWindow().getDecorView(), "OK").performClick();   // to "Delete the entry?"
        shadowOf(Looper.getMainLooper()).idle();
        typeInFocus(fields(group).get(0), "Dips");
        save(group);
        List<String> lines = new ArrayList<>();
        for (CondimentLinkDB.CondiPrepLinkData line : new CondimentLinkDB().GetAllItemCondiments("Dips")) lines.add(line.ItemText.trim());
        assertEquals("[Ketchup, Mustard]", lines.toString());

        String[] names = {"Alpha", "Beta"};
        for (int i = 0; i < names.length; i++) {
            CustomerDB.CustomerData stored = new CustomerDB.CustomerData();
            stored.CustNumber = String.valueOf(i + 1);
            stored.Name = names[i];
            new CustomerDB().InsertData(stored);
        }
        Activity customers = ItemSettingTest.openPGM(register, 8000037);
        ItemSettingTest.find(customers.getWindow().getDecorView(), "Beta").performClick();   // one tap selects the row
        KeyButton delete = new KeyButton(customers);       // the delete key (function code 1005)
        delete.SetFunctionCode(1005);
        new KeyClick().ManualClick(delete);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, new CustomerDB().GetCustomerByNumber("2").DBRecNo);
        assertEquals("Alpha", new CustomerDB().GetCustomerByNumber("1").Name.trim());
        assertTrue(ItemSettingTest.find(customers.getWindow().getDecorView(), "Beta") == null);
    }

    private static Spinner spinner(View view) {
        if (view instanceof Spinner) return (Spinner) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Spinner found = spinner(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    /** A customer (8000037), a customer group (8000042) and a Mix&Match entry (8000041) are saved and listed again. */
    @Test
    public void customerGroupAndMixMatchEntriesAreSavedAndListed() throws Exception {
        Activity register = signedOnRegister();
        Activity customer = row(register, 8000037, "New entry");
        List<EditText> f = fields(customer);
        ItemSettingTest.enter(f.get(0), "5001");
        ItemSettingTest.enter(f.get(2), "Meier");
        f.get(0).requestFocus();
        save(customer);
        assertTrue(ItemSettingTest.find(ItemSettingTest.openPGM(register, 8000037).getWindow().getDecorView(), "5001  Meier") != null);

        Activity groups = ItemSettingTest.openPGM(register, 8000042);
        ProgramStart.findButton(groups.getWindow().getDecorView(), SysMsg.GetPGMText(SysMsg.PGM_INSERT)).performClick();
        Activity group = ScreenPrinter.open(ScreenPrinter.waitForNextActivity(groups, 1000));
        ItemSettingTest.enter(fields(group).get(0), "Regulars");
        fields(group).get(1).requestFocus();
        save(group);
        assertTrue(ItemSettingTest.find(ItemSettingTest.openPGM(register, 8000042).getWindow().getDecorView(), "Regulars") != null);

        EBCD mixMatch = new EBCD();                        // Mix&Match opens over the register
        mixMatch.SetInt(8000041);
        assertEquals(0, new PGMMode().StartPGMMode(mixMatch));
        shadowOf(Looper.getMainLooper()).idle();
        ProgramStart.press(register, SysMsg.GetPGMText(SysMsg.PGM_INSERT));
        EditText name = (EditText) ItemSettingTest.find(register.getWindow().getDecorView(), SysMsg.GetPGMText(SysMsg.PGM_MM_DISCOUNT));
        ItemSettingTest.enter(name, "Combo");
        ProgramStart.press(register, SysMsg.GetPGMText(SysMsg.PGM_SAVE));
        List<String> screen = ScreenPrinter.print(register);
        assertTrue(screen.toString(), screen.contains("Combo") && !screen.contains("Combination item 1"));   // listed, the setting closed
    }

    /** New after Next in a customer (8000037) takes a free number; the customer shown before keeps its data. */
    @Test
    public void newCustomerAfterNextKeepsExistingCustomer() throws Exception {
        Activity register = signedOnRegister();
        String[] names = {"Alpha", "Beta", "Gamma"};
        for (int i = 0; i < names.length; i++) {
            CustomerDB.CustomerData stored = new CustomerDB.CustomerData();
            stored.CustNumber = String.valueOf(i + 1);
            stored.Name = names[i];
            new CustomerDB().InsertData(stored);
        }
        Activity customer = row(register, 8000037, "Alpha");
        ProgramStart.findButton(customer.getWindow().getDecorView(), SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_NEXT)).performClick();
        ProgramStart.findButton(customer.getWindow().getDecorView(), SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_NEW)).performClick();
        List<EditText> f = fields(customer);
        ItemSettingTest.enter(f.get(2), "Delta");
        f.get(0).requestFocus();
        save(customer);
        assertEquals("Beta", new CustomerDB().GetCustomerByNumber("2").Name.trim());
        assertEquals("Delta", new CustomerDB().GetCustomerByNumber("4").Name.trim());
    }

    /** A line inserted before line 1 of a condiment group (8000052), a set menu (8000050) and a pull-down (8000051):
     *  Save keeps the name, and the group's key width. */
    @Test
    public void lineInsertedBeforeFirstLine() throws Exception {
        Activity register = signedOnRegister();
        for (String item : new String[] {"Ketchup", "Mayo"}) {
            CondimentLinkDB.CondiPrepLinkData line = new CondimentLinkDB.CondiPrepLinkData();
            line.Name = "Sauces";
            line.ItemText = item;
            line.KeyWidth = 4;
            new CondimentLinkDB().InsertData(line);
        }
        Activity group = row(register, 8000052, "Sauces");
        ItemSettingTest.find(group.getWindow().getDecorView(), "1.").performClick();   // selects line 1
        ProgramStart.findButton(group.getWindow().getDecorView(), SysMsg.GetPGMText(SysMsg.PGM_INSERT)).performClick();
        save(group);
        List<CondimentLinkDB.CondiPrepLinkData> lines = new CondimentLinkDB().GetAllItemCondiments("Sauces");
        assertEquals(3, lines.size());
        assertEquals(4, lines.get(0).KeyWidth);

        SetMenuDB.SetMenuData set = new SetMenuDB.SetMenuData();
        set.Name = "Lunch";
        new SetMenuDB().InsertData(set);
        PullDownDB.PullDownData list = new PullDownDB.PullDownData();
        list.Name = "Sides";
        new PullDownDB().InsertData(list);
        for (String name : new String[] {"Lunch", "Sides"}) {
            Activity setting = row(register, name.equals("Lunch") ? 8000050 : 8000051, name);
            ItemSettingTest.find(setting.getWindow().getDecorView(), "1.").performClick();
            ProgramStart.findButton(setting.getWindow().getDecorView(), SysMsg.GetPGMText(SysMsg.PGM_INSERT)).performClick();
            save(setting);
        }
        assertEquals(2, new SetMenuDB().GetSetMenuData("Lunch").size());
        assertEquals(2, new PullDownDB().GetPullDownData("Sides").size());
    }
}
