package de.gartemex.android.cashreg.main.reg;

import static de.gartemex.android.cashreg.ProgramStart.press;
import static de.gartemex.android.cashreg.ProgramStart.pressProgrammed;
import static de.gartemex.android.cashreg.ProgramStart.printed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.ScreenPrinter;
import de.gartemex.android.cashreg.database.system.ClerkDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.KeyClick;
import de.gartemex.android.cashreg.main.ScreenID;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.key.pgm.ManagerPGM;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/** Clerk functions and tools of the register: time attendance, hotel, other clerk, journal viewer, apps; each test on a fresh install. */
@RunWith(RobolectricTestRunner.class)
public class ClerkToolTest {

    @Rule
    public TemporaryFolder devices = new TemporaryFolder();

    @Before
    public void devices() {
        System.setProperty("cashreg.devices", devices.getRoot().getPath());
        ShadowBuild.setModel("V-R200");
    }

    @After
    public void settle() throws Exception {
        ProgramStart.settle();
    }

    @Test
    public void timeAttendanceSignInAndOut() throws Exception {
        Activity register = ProgramStart.toRegister();
        ClerkDB.ClerkPGMData manager = new ClerkDB().GetClerkBySecretNo(new EBCD(1), new ClerkDB.ClerkPGMData());
        manager.PersonalNo.SetInt(1234);                                        // as the clerk setting stores a personal number
        new ClerkDB().SaveClerkData(manager);
        press(register, "1", "OK", "1", "2", "3", "4", "8");                    // 1234 and its check digit 8
        pressProgrammed(register, 237, "Time attendance");
        String in = printed(devices.getRoot(), 1);
        assertTrue(in, in.contains("\nManager ") && in.contains("\nAnmeldung:  "));        // the code's own sign-in text
        press(register, "1", "2", "3", "4", "8");
        pressProgrammed(register, 237, "Time attendance");
        String out = printed(devices.getRoot(), 2).substring(in.length());
        assertTrue(out, out.contains("\nManager ") && out.contains("\nAbmeldung:  "));
    }

    @Test
    public void personalNumberWithAWrongCheckDigitShowsError377() throws Exception {
        Activity register = ProgramStart.toRegister();
        press(register, "1", "OK", "1", "2", "3", "4", "5");
        pressProgrammed(register, 237, "Time attendance");
        assertTrue(ScreenPrinter.print(register).contains("Error 377"));
    }

    @Test
    public void workAsOtherClerkFromTheManagerKey() throws Exception {
        Activity register = ProgramStart.toRegister();
        ClerkDB.ClerkPGMData anna = new ClerkDB().GetClerkBySecretNo(new EBCD(1), new ClerkDB.ClerkPGMData());
        anna.DBRecNo = 0;                                                        // a second clerk, as the clerk setting adds one
        anna.ClerkName = "Anna";
        anna.SecretNo.SetInt(2);
        new ClerkDB().SaveClerkData(anna);
        ManagerPGM otherClerk = new ManagerPGM();
        otherClerk.SetWorkAsOtherClerk(true);
        press(register, "1", "OK");
        pressProgrammed(register, 210, "Other clerk", otherClerk.GetPGMData());
        ScreenPrinter.print(register);
        press(register, "Anna");
        assertTrue(ScreenPrinter.print(register).stream().anyMatch(t -> t.contains("MGR:Anna")));
        press(register, "1", "0", "0", "Food", "Cash", "Receipt");
        String receipt = printed(devices.getRoot(), 1);
        assertTrue(receipt, receipt.contains("\nAnna\n") && !receipt.contains("\nManager"));
    }

    @Test
    public void journalViewerShowsAndPrintsTheLastReceipt() throws Exception {
        Activity register = ProgramStart.toRegister();
        press(register, "1", "OK", "1", "0", "0", "Food", "2", "0", "0", "Drinks", "Cash");
        pressProgrammed(register, 129, "Journal");
        List<String> screen = ScreenPrinter.print(register);
        assertTrue(screen.toString(), screen.contains("Journal") && screen.indexOf("TOTAL    _ _E_U_R_3_._0_0") != screen.lastIndexOf("TOTAL    _ _E_U_R_3_._0_0"));
        printerButton(register.getWindow().getDecorView()).performClick();      // the viewer's printer button
        String copy = printed(devices.getRoot(), 1);
        assertTrue(copy, copy.contains("Journal copy") && copy.contains("  1  Drinks                           EUR2.00")
                && copy.contains("     TOTAL                EUR3.00"));
    }

    @Test
    public void journalViewerWithASevenDigitEntryShowsError12() throws Exception {
        Activity register = ProgramStart.toRegister();
        press(register, "1", "OK", "1", "2", "3", "4", "5", "6", "7");
        pressProgrammed(register, 129, "Journal");
        assertTrue(ScreenPrinter.print(register).contains("Error 12"));
    }

    @Test
    public void appAndBrowserKeysStartTheirIntentsAndAFunctionAreaKeyOpensItsKeys() throws Exception {
        Activity register = ProgramStart.toRegister();
        press(register, "1", "OK");
        linkedKey(register, 422, "App", "", "com.example.shop/com.example.shop.Main");
        Intent app = shadowOf(register).getNextStartedActivity();                 // started 200 ms after the key
        assertEquals("com.example.shop", app.getComponent().getPackageName());
        assertEquals("com.example.shop.Main", app.getComponent().getClassName());
        linkedKey(register, 421, "Web", "", "https://shop.example/");
        Intent web = shadowOf(register).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://shop.example/", web.getDataString());
        long cashKeys = ScreenPrinter.print(register).stream().filter("Cash"::equals).count();
        linkedKey(register, 130, "More", "RigthMain", "");                       // a function area key for the keys of group RigthMain
        List<String> screen = ScreenPrinter.print(register);
        assertEquals(cashKeys + 1, screen.stream().filter("Cash"::equals).count());
        assertTrue(screen.toString(), screen.stream().filter("Receipt"::equals).count() == 2);
    }

    @Test
    public void hotelRoomListAndRoomChargePostedThenAnUnoccupiedRoomShowsError240() throws Exception {
        List<String> posted = new CopyOnWriteArrayList<>();
        ServerSocket hotel = new ServerSocket(61750, 5, InetAddress.getByName("127.0.0.1"));
        Thread server = new Thread(() -> {                                       // the hotel server: one request a connection
            for (int n = 0; n < 20 && !hotel.isClosed(); n++) {
                try (Socket client = hotel.accept()) {
                    DataInputStream in = new DataInputStream(client.getInputStream());
                    byte[] request = new byte[in.readInt()];
                    in.readFully(request);
                    String body = new String(request, 4, request.length - 4, "UTF-8");
                    String answer = "";
                    if (request[0] == 13) answer = "7;12;Smith;2026-12-13 14:00;2026-12-16 10:00\n8;14;Jones;2026-12-12 15:00;2026-12-15 10:00\n";
                    if (request[0] == 12 && body.equals("12|")) answer = "7;12;Smith;2026-12-13 14:00;2026-12-16 10:00";
                    if (request[0] == 20) posted.add(body);
                    DataOutputStream out = new DataOutputStream(client.getOutputStream());
                    out.writeInt(answer.length());
                    out.write(answer.getBytes("UTF-8"));
                    out.flush();
                } catch (IOException e) {
                    return;
                }
            }
        });
        server.start();
        try {
            Activity register = ProgramStart.toRegister();
            GeneralSysPGM.getInstance().SetHotelSoftware(1);                    // as the connection settings store the hotel server
            GeneralSysPGM.getInstance().SetHotelIPAddress_0(127);
            GeneralSysPGM.getInstance().SetHotelIPAddress_1(0);
            GeneralSysPGM.getInstance().SetHotelIPAddress_2(0);
            GeneralSysPGM.getInstance().SetHotelIPAddress_3(1);
            GeneralSysPGM.getInstance().SaveSettings();
            FunctionDB.FuncPGMData roomCharge = new FunctionDB.FuncPGMData();  // charge key 1, as the keyboard programming stores it
            roomCharge.FunctionCode = 3;
            roomCharge.FunctionID = "1";
            roomCharge.ItemText = roomCharge.KeyName = "Room charge";
            new FunctionDB().InsertData(roomCharge);
            press(register, "1", "OK", "1", "0", "0", "Food");
            pressProgrammed(register, 90, "Room");                               // no room number: the list of occupied rooms
            List<String> screen = ScreenPrinter.print(register);
            assertTrue(screen.toString(), screen.contains("12  Smith") && screen.contains("14  Jones"));
            press(register, "C", "1", "2");
            pressProgrammed(register, 90, "Room");
            screen = ScreenPrinter.print(register);
            assertTrue(screen.toString(), screen.contains("Room 12") && screen.stream().anyMatch(t -> t.startsWith("Smith Arrival   13-12-2026 14:00")));
            press(register, "Finalize");
            assertTrue(ScreenPrinter.print(register).contains("Room charge       EUR1.00"));
            for (int i = 0; i < 100 && posted.isEmpty(); i++) Thread.sleep(50);
            assertTrue(posted.toString(), posted.size() == 1 && posted.get(0).startsWith("7|") && posted.get(0).contains(";Food;") && posted.get(0).contains(";1.00;1.00;"));
            press(register, "2", "0", "0", "Drinks", "1", "5");
            pressProgrammed(register, 90, "Room");
            assertTrue(ScreenPrinter.print(register).contains("Error 240"));
        } finally {
            hotel.close();
        }
    }

    /** Presses a programmed key with a function area link and a programmed link (app class or web address). */
    private static void linkedKey(Activity register, int functionCode, String text, String link, String pgmLink) {
        KeyButton key = new KeyButton(register);
        key.SetFunctionCode(functionCode);
        key.SetKeyString(text);
        key.SetLinkString(link);
        key.SetPGMLinkString(pgmLink);
        new KeyClick().ManualClick(key);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static View printerButton(View view) {
        if (view instanceof KeyButton && view.getId() == ScreenID.GetScreenID(ScreenID.PrintCopyKey_ID)) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = printerButton(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }
}
