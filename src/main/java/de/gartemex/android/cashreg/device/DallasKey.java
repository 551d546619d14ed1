/*
 * Reads a Dallas key identifier, either from the platform key reader or from bytes buffered by
 * ScannerDriver, and reports it by posting to the MainActivity.ReadDallasKey handler. On reader
 * hardware, WaitForDallasKey starts listening and StopDallasKey closes the reader. For
 * keyboard-style input, ConvDallasCode decodes the scan buffer into the shared static OldDallasID,
 * which GetCurrentDallasKey returns on external key hardware. ConvDallasCode carries state between
 * calls in IsDallasKeyCode, so a keyboard code without a prefix is posted on the call after the
 * one that decoded it.
 */
package de.gartemex.android.cashreg.device;

import de.gartemex.android.cashreg.VRLibrary.VRDallasKey;
import de.gartemex.android.cashreg.database.system.ClerkDB;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.gui.KeyPad;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.Arrays;
import java.util.Locale;

public class DallasKey {

    VRDallasKey DallasKey = new VRDallasKey();

    /**
     * Last decoded key ID, shared by all instances; it starts as an empty string.
     */
    static public String OldDallasID = new String();
    /**
     * Set when a keyboard-style code has been decoded but not yet posted; the next ConvDallasCode
     * call posts it and clears the flag.
     */
    static boolean IsDallasKeyCode = false;

    public void WaitForDallasKey() {
        if (ModelSupport.getInstance().IsCasioHardware()) {
            DallasKey.WaitForDallasKey(MainActivity.getMainContext(), MainActivity.ReadDallasKey);
        }
    }

    public void StopDallasKey() {
        //Stop Dallas Key
        if (ModelSupport.getInstance().IsCasioHardware()) {
            DallasKey.CloseDallasKey();
        }
    }

    /**
     * The local variable shadows the field, so the reader object must be reached through
     * this.DallasKey.
     */
    public String GetCurrentDallasKey() {
        String DallasKey = new String();
        //Read Dallas Key
        if(ModelSupport.getInstance().IsExternalDallasKeyHardware())
   {
       DallasKey = OldDallasID;
   }
        else
   {
       DallasKey = this.DallasKey.GetCurrentDallasKey();
   }
        return DallasKey;
    }

    /**
     * Returns true when a pending keyboard code was posted or a new one was just recognised, and
     * false for a prefixed code (posted at once) or input not taken as a key.
     */
    public boolean ConvDallasCode() {
        //Dallas Key OnKeyBoard
        String DallasBuffer;
        char[] DallasCode;
        int InCounter = 0;

        LogCat.LogDebug("ScanCodeCounter "+ScannerDriver.ScanCodeCounter);
        if (IsDallasKeyCode) {
            LogCat.LogDebug("ScanCodeCounter "+ScannerDriver.ScanCodeCounter);
            // An empty ID or one made only of zeros, such as "000000", counts as no key, and a
            // blank "   " is posted instead; otherwise the ID is posted only for a known clerk or
            // in external or secret mode.
            if (OldDallasID.replace('0', ' ').trim().isEmpty()) {
                MainActivity.ReadDallasKey.sendMessage(MainActivity.ReadDallasKey.obtainMessage(0, "   "));
            } else {
                if (new ClerkDB().IsClerkByDallasIDExist(OldDallasID) || MainActivity.IsFromExternal || KeyPad.IsSecretMode) {
                    MainActivity.ReadDallasKey.sendMessage(MainActivity.ReadDallasKey.obtainMessage(0, OldDallasID));
                }
            }
            ScannerDriver.ClearUSBScanCode();
            IsDallasKeyCode = false;
            return true;
        } else {
            LogCat.LogDebug("DallasCode " + (int) ScannerDriver.ScanCode[0]);
            // Prefix ']' or '+' marks a short Dallas code
            if ((ScannerDriver.ScanCode[0] == 93 || ScannerDriver.ScanCode[0] == 43) && ScannerDriver.ScanCodeCounter <= 12) {
                DallasCode = new char[ScannerDriver.ScanCodeCounter];
                Arrays.fill(DallasCode, ' ');
                // Starts at 1 to skip the prefix byte. Bytes of 10 or less are dropped and the
                // rest are packed to the front, so InCounter ends as the decoded length; for
                // example, ']' plus eight bytes, one of them 10, gives seven characters.
                for (int Idx = 1; Idx < ScannerDriver.ScanCodeCounter; Idx++) {
                    if (ScannerDriver.ScanCode[Idx] > 10) {
                        DallasCode[InCounter] = (char) (ScannerDriver.ScanCode[Idx]);
                        InCounter++;
                    }
                }
                DallasBuffer = new String(DallasCode);
                OldDallasID = DallasBuffer.toUpperCase(Locale.GERMANY).substring(0, InCounter);
                if (OldDallasID.replace('0', ' ').trim().isEmpty()) {
                    MainActivity.ReadDallasKey.sendMessage(MainActivity.ReadDallasKey.obtainMessage(0, "   "));
                } else {
                    MainActivity.ReadDallasKey.sendMessage(MainActivity.ReadDallasKey.obtainMessage(0, OldDallasID));
                }
                ScannerDriver.ClearUSBScanCode();
                // Zeroes the first slot so the prefix cannot match there again on a later call.
                ScannerDriver.ScanCode[0] = 0;
                return false;
            } else {
                if (ScannerDriver.ScanCodeCounter >= 5 && ScannerDriver.ScanCodeCounter <= 10 || ScannerDriver.ScanCodeCounter == 18)
                {
                    DallasCode = new char[ScannerDriver.ScanCodeCounter];
                    Arrays.fill(DallasCode, ' ');

                    for (int Idx = 0; Idx < ScannerDriver.ScanCodeCounter; Idx++) {
                        if (ScannerDriver.ScanCode[Idx] > 10)
                        {
                            DallasCode[InCounter] = (char) (ScannerDriver.ScanCode[Idx]);
                            InCounter++;
                        }
                    }
                    DallasBuffer = new String(DallasCode);
                    OldDallasID = DallasBuffer.toUpperCase(Locale.GERMANY).substring(0, InCounter);
                    // Only decoded lengths under 7 or exactly 15 are taken as keys: a counter of 7
                    // with one dropped byte gives 6 and is accepted, while an 18-byte scan must
                    // keep exactly 15.
                    if (OldDallasID.length() < 7 || OldDallasID.length() == 15)
                    {
                        LogCat.LogDebug("DallasKeyBoard " + OldDallasID + " " + OldDallasID.length() + " " + ScannerDriver.ScanCodeCounter);
                        IsDallasKeyCode = true;
                    }
                }
                return IsDallasKeyCode;
            }
        }
    }
}
