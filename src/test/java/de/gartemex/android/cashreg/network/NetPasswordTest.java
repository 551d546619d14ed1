package de.gartemex.android.cashreg.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.ScreenPrinter;
import de.gartemex.android.cashreg.database.system.ConnectionTblDB;
import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.datamanagment.CashSale;
import de.gartemex.android.cashreg.datamanagment.OnlinePGM;
import de.gartemex.android.cashreg.datamanagment.ReportBackup;
import de.gartemex.android.cashreg.datamanagment.Restore;
import de.gartemex.android.cashreg.main.KeyClick;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.key.NetworkReportKey;
import de.gartemex.android.cashreg.main.key.pgm.NetworkPGMKeyPGM;
import de.gartemex.android.cashreg.main.reg.table.RegTable;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The register's data server (TCP 61560) takes the password as the register's own senders put it. */
@RunWith(RobolectricTestRunner.class)
public class NetPasswordTest {

    private static void idle(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(50))
            shadowOf(Looper.getMainLooper()).idle();
    }

    /** Department 1 renamed on this register, as its programming would store it. */
    private static void renameFood(String name) {
        ItemDB.ItemPGMData food = new DepartmentDB().GetDeptByRecNo(1);
        food.ItemText = name;
        new DepartmentDB().UpDateData(food);
    }

    /** Lets the data server's restore (8 s after a transfer) run and waits until it is done. */
    private static String foodAfterRestore() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        for (int i = 0; i < 200 && (Restore.IsDuringRestore || RegTable.getInstance().GetCurrentRegTbl() == 606); i++) idle(50);
        idle(200);
        return new DepartmentDB().GetDeptByRecNo(1).ItemText.trim();
    }

    /** What a request carries after its command and packet number. */
    interface Body {
        void write(ObjectOutputStream out) throws Exception;
    }

    private static Object request(int command, String text) throws Exception {
        return request(command, out -> out.writeObject(text));
    }

    /** One request as another register sends it: the server's answer, or for request 51 the report list that follows its "OK". */
    private static Object request(int command, Body body) throws Exception {
        try (Socket s = new Socket("127.0.0.1", 61560)) {
            s.setSoTimeout(10_000);
            ObjectOutputStream out = new ObjectOutputStream(s.getOutputStream());
            out.flush();
            ObjectInputStream in = new ObjectInputStream(s.getInputStream());
            in.readByte(); in.readByte();
            assertEquals("Start", in.readObject());
            out.writeByte(command); out.writeByte(1); body.write(out); out.flush();
            in.readByte(); in.readByte();
            Object answer = in.readObject();
            if (command == 51 && "OK".equals(answer)) {
                in.readByte(); in.readByte();
                answer = in.readObject();
            }
            out.writeByte(1); out.writeByte(2); out.writeObject("End"); out.flush();
            return answer;
        }
    }

    @Test
    public void defaultPasswordReachesTheDataServerAndAWrongOneIsRefused() throws Exception {
        Activity register = CashSale.sellOneItemForCash();
        MainActivity.HasNetworkLicence = true;              // a register licensed for the network
        ConnectionTblDB.ConnectData other = new ConnectionTblDB.ConnectData();
        other.ECRName = "Register 2";                       // the second register: this machine
        other.IPAdress = "127.0.0.1";
        other.MacAdress = "02:00:00:00:00:02";
        new ConnectionTblDB().InsertData(other);

        // the network programming key (fc 403) sends the departments (8000005) to all registers
        NetworkPGMKeyPGM pgm = new NetworkPGMKeyPGM();
        pgm.SetProgramCode(8000005);
        KeyButton send = new KeyButton(register);
        send.SetFunctionCode(403);
        send.SetKeyString("Send programming");
        send.SetLinkString("");
        send.SetFuncPGM(pgm.GetPGMData());
        int table = RegTable.getInstance().GetCurrentRegTbl();
        new KeyClick().ManualClick(send);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(200);
        for (int i = 0; i < 300 && RegTable.getInstance().GetCurrentRegTbl() != table; i++) idle(50);
        idle(500);
        renameFood("Fruit");                                // after sending: the server's restore brings "Food" back
        assertEquals("Food", foodAfterRestore());

        // request 51 with the register's own command returns the financial report
        String report = String.valueOf(request(51, new ReportBackup().GetOnlineFileCommand(1)));
        assertTrue(report, report.contains("-<#9000001>") && report.matches("(?s).*;Gross sales *; *1\\.0000; *1\\.00\\r\\n.*"));
        // the form with "\r\n" between tag and password (start logo 8000091, as 8000900) is taken too
        assertEquals("OK", request(91, new OnlinePGM().GetOnlineFilePGMCommand(8000091)));

        // a wrong password gets "End" and changes nothing
        renameFood("Fruit");
        assertEquals("End", request(54, "-<#8000005>Wrong"));
        assertEquals("End", request(51, "-<#9000001>Wrong"));
        assertEquals("End", request(91, "-<#8000091>\r\nWrong"));
        assertEquals("Fruit", foodAfterRestore());

        // so do request 56 (a drawer total) and 55 (Z clearing): the record numbers or report content, then the password
        assertEquals("End", request(56, out -> { out.writeByte(1); out.writeByte(3); out.writeObject("-<#0000056>Wrong"); }));
        assertEquals("End", request(55, out -> { out.writeObject(new NetworkReportKey.ReportContent()); out.writeObject("-<#0000055>Wrong"); }));
        // the paid-out key adds Register 2's drawer (request 56 with the password): 1.50 out of 1.00 here and 1.00 there
        ProgramStart.press(register, "1", "5", "0");
        ProgramStart.pressProgrammed(register, 47, "Paid out");
        String shown = String.join("\n", ScreenPrinter.print(register));
        assertTrue(shown, shown.matches("(?s).*\n *Paid out +-EUR1\\.50\n.*"));
    }
}
