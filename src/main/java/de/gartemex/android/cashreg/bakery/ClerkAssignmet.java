/*
 * Manages binding clerks to clerk function keys (function code 20) when the bakery licence is
 * present and clerk assignment is switched on. ClerkCanAssign starts an assignment from a clicked
 * key: it sets the static IsDuringAssignment flag, fills ClerkAssignTable statics and moves the
 * register to status 564. AssignClerkKey then completes the assignment with the entered secret
 * number and drawer. It either releases a key that already holds that clerk or binds a free key to
 * the clerk, then stores the key through FunctionDB and rebuilds the function area. ClearClerkKeys
 * wipes the clerk data from every assignable key.
 */
package de.gartemex.android.cashreg.bakery;

import de.gartemex.android.cashreg.database.system.ClerkDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.library.ColorAdapter;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ScanCodeLib;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.gui.MainDisplay;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.pgm.ClerkKeyPGM;
import de.gartemex.android.cashreg.main.pgm.ClerkDataPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.reg.table.ClerkAssignTable;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.network.MessageService;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;

public class ClerkAssignmet {

    /**
     * Set by ClerkCanAssign and cleared at the very start of AssignClerkKey, so every outcome of
     * AssignClerkKey, errors included, ends assignment mode.
     */
    public static boolean IsDuringAssignment = false;

    /**
     * Always returns 0. For each code-20 key whose program allows assignment, it zeroes the secret
     * number and head colour and blanks the label. After the loop it rebuilds the function area.
     */
    public int ClearClerkKeys() {

        if (!MainActivity.HasBakeryAppLicence) return 0;

        if (!GeneralSysPGM.getInstance().UseClerkAssignment()) return 0;

        FunctionDB FuncDB = new FunctionDB(MainActivity.getMainContext());
        List<FunctionDB.FuncPGMData> KeyList = new ArrayList<>();
        ClerkKeyPGM KeyPGM = new ClerkKeyPGM();

        KeyList = FuncDB.GetAllFunctionByKeyCode(20);

        // One ClerkKeyPGM is reused; ReadPGM reloads it from each key before the checks.
        for (FunctionDB.FuncPGMData ClerkKey : KeyList) {
            KeyPGM.ReadPGM(ClerkKey.ItemPGM);
            if (KeyPGM.DoClerkAssignment()) {
                KeyPGM.SetSecretNo(0);
                KeyPGM.SetHeadColor(0);
                ClerkKey.KeyName = " ";
                // The changed program bits must be copied back into ItemPGM before UpDateData, or
                // the reset would not be stored.
                ClerkKey.ItemPGM.SetEBCD(KeyPGM.GetPGMData());
                FuncDB.UpDateData(ClerkKey);
            }
        }

        MainActivity.FuncDisp.ReCreateFunctionArea();
        return 0;
    }

    /**
     * Returns true only if the licence is present, assignment is enabled, no clerk is signed on
     * and the key's program allows assignment. A key that already holds a secret number starts a
     * sign-off; a free key starts a sign-on.
     */
    public boolean ClerkCanAssign(KeyButton ClickedKey) {

        if (!MainActivity.HasBakeryAppLicence) return false;

        if (!GeneralSysPGM.getInstance().UseClerkAssignment()) return false;

        if (ClerkKey.getClerkPGM().IsSignedOn) return false;
        ClerkKeyPGM KeyPGM = new ClerkKeyPGM();

        KeyPGM.ReadPGM(ClickedKey.GetFuncPGM());

        if (!KeyPGM.DoClerkAssignment()) return false;

        MainDisplay.StopDelayDispClear();
        if (KeyPGM.GetSecretNo() > 0) {
            ClerkAssignTable.DispDrawerSelection = false;
            LogCat.LogDebug("StartSignOff ");
        } else {
            // The drawer selection is offered only on sign-on, and only when bit 1 of digit 2 of
            // the system DrawerNo is set.
            if (MainActivity.SysPGMData.DrawerNo.GetBitData(2, 1)) {
                ClerkAssignTable.DispDrawerSelection = true;
            } else {
                ClerkAssignTable.DispDrawerSelection = false;
            }
            LogCat.LogDebug("StartSignOn ");
        }
        // Stores the key's record number and switches the register to status 564 for the next
        // input step.
        ClerkAssignTable.FuncDBRecNo = ClickedKey.GetKeyDBRecNo();
        RegTable.SetNextRegStatus(564);
        IsDuringAssignment = true;
        return true;

    }

    /**
     * Checks run in order: a zero secret number gives an unknown-clerk error, then a failed proof
     * digit gives a proof-digit error. After those checks, SecretNo is shifted right by one place
     * before the clerk lookup by personal number.
     */
    public int AssignClerkKey(EBCD SecretNo, EBCD DrawerNo, int KeyDBRecNo) {

        int ErrorCode = 0;
        IsDuringAssignment = false;
        if (SecretNo.IsZero()) return ErrorNo.ERR_UNGNOWN_CLERKNO;

        ScanCodeLib MyScanCodeLib = new ScanCodeLib();
        if (!MyScanCodeLib.CheckProofDigit(SecretNo)) {
            return ErrorNo.ERR_WRONG_PROODIGIT;
        }

        FunctionDB FuncDB = new FunctionDB(MainActivity.getMainContext());
        FunctionDB.FuncPGMData ClerkKey = new FunctionDB.FuncPGMData();
        ClerkKeyPGM KeyPGM = new ClerkKeyPGM();
        ClerkDB.ClerkPGMData PGMData = new ClerkDB.ClerkPGMData();

        ClerkKey = FuncDB.GetFuncCodeByRecNo(KeyDBRecNo);

        SecretNo.ShiftRigth(1);

        ClerkDB ClerkDB = new ClerkDB();
        PGMData = ClerkDB.GetClerkByPersonalNo(SecretNo, PGMData);

        KeyPGM.ReadPGM(ClerkKey.ItemPGM);

        // An occupied key holding the same clerk is released: drawer, secret number, colour and
        // label are cleared. Any other clerk on that key gives ERR_CLERKKEY_ALREADY_USED. For a
        // free key, a clerk already on some key gives ERR_ALREADY_SIGNED. Example: a free key and
        // clerk 17 on no key gives the label set to the clerk name and secret number 17.
        if (KeyPGM.GetSecretNo() > 0) {
            if (KeyPGM.GetSecretNo() == PGMData.SecretNo.GetInt()) {
                ClerkKey.KeyName = " ";
                KeyPGM.SetDawerNo(0);
                KeyPGM.SetSecretNo(0);
                KeyPGM.SetHeadColor(0);
            } else {
                ErrorCode = ErrorNo.ERR_CLERKKEY_ALREADY_USED;
                return ErrorCode;
            }
        } else {
            if (IsAlreadyAssigned(PGMData.SecretNo.GetInt())) {
                ErrorCode = ErrorNo.ERR_ALREADY_SIGNED;
                return ErrorCode;
            } else {
                //Tastenbeschriftung auf Kellnername setzen
                ClerkKey.KeyName = PGMData.ClerkName;
                KeyPGM.SetDawerNo(DrawerNo.GetInt());
                KeyPGM.SetSecretNo(PGMData.SecretNo.GetInt());
                // The head colour stored is the palette position of the key's current back colour.
                KeyPGM.SetHeadColor((new ColorAdapter(MainActivity.getMainContext())).GetColorPos(ClerkKey.BackColor));
            }

        }
        ClerkKey.ItemPGM.SetEBCD(KeyPGM.GetPGMData());
        FuncDB.UpDateData(ClerkKey);
        MainActivity.FuncDisp.ReCreateFunctionArea();

        // The update message goes out unless the key program's DoNoSignOnUpdate flag is set.
        if (!KeyPGM.DoNoSignOnUpdate()) {
            MessageService MSG = new MessageService();
            MSG.SendClerkKeydUpdateMessage(ClerkKey);
        }

        return ErrorCode;

    }

    /**
     * Writes into the signed-on clerk's program; a DrawerNo of 0 or less keeps the existing
     * drawer, while the head colour is always overwritten.
     */
    public void AssignDrawerNo(int DrawerNo, int HeadColor) {

        ClerkDataPGM CPGM = new ClerkDataPGM();
        CPGM.ReadPGM(ClerkKey.getClerkPGM().ClerkPGM);
        if (DrawerNo > 0) {
            CPGM.SetDrawerNo(DrawerNo);
        }
        CPGM.SetHeadColor(HeadColor);
        ClerkKey.getClerkPGM().ClerkPGM.SetEBCD(CPGM.GetPGMData());

    }

    /**
     * Finds the local key by function code and ID. Only when a record exists (DBRecNo > 0) is its
     * record number copied into the passed object, saved and redrawn; otherwise nothing changes.
     */
    public void UpdateClerkKey(FunctionDB.FuncPGMData ClerkKey) {

        FunctionDB FuncDB = new FunctionDB(MainActivity.getMainContext());

        FunctionDB.FuncPGMData FuncKey = FuncDB.GetFunctionKey(ClerkKey.FunctionCode, ClerkKey.FunctionID);

        if (FuncKey.DBRecNo > 0) {
            ClerkKey.DBRecNo = FuncKey.DBRecNo;
            FuncDB.UpDateData(ClerkKey);
            MainActivity.FuncDisp.UpdateClerkKey(ClerkKey);
        }

    }

    /**
     * Linear scan over all code-20 keys that returns true at the first key with this secret
     * number. With SecretNo 0, any free key matches.
     */
    private boolean IsAlreadyAssigned(int SecretNo) {
        FunctionDB FuncDB = new FunctionDB(MainActivity.getMainContext());
        List<FunctionDB.FuncPGMData> KeyList = new ArrayList<>();
        ClerkKeyPGM KeyPGM = new ClerkKeyPGM();


        KeyList = FuncDB.GetAllFunctionByKeyCode(20);

        for (FunctionDB.FuncPGMData ClerkKey : KeyList) {
            KeyPGM.ReadPGM(ClerkKey.ItemPGM);
            if (KeyPGM.GetSecretNo() == SecretNo) {
                return true;
            }
        }
        return false;
    }

}
