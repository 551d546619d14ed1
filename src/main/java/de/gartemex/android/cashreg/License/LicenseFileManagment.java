/*
 * Finds, saves, reads back and deletes the license data held on the shared
 * LicenseManager.ecrLicense object. GetLicenseFromFile scans the public Downloads folder for a
 * suitable "License-" text file and writes the code it finds into ecrLicense.LicenseCode.
 * StoreLicenseFile turns the ecrLicense fields into JSON, encrypts them with AES using the key
 * from generateKey, Base64-encodes the result and writes it to the public Alarms folder.
 * GetLicenseFile reverses those steps, and DeleteLicenseFile removes the file. All three
 * operations find the file through GetFileName, which depends only on Build.MODEL, so a stored
 * file is found again only on the same model and with the same keyString.
 */
package de.gartemex.android.cashreg.License;

import android.os.Build;
import android.os.Environment;
import android.util.Base64;

import de.gartemex.android.cashreg.library.Library;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class LicenseFileManagment {

    /**
     * Input to generateKey for both storing and reading; if the two use different values,
     * decrypting throws and GetLicenseFile returns an empty string.
     */
    private final static String keyString = "LICENSE_FILE_KEY_PLACEHOLDER";
    public LicenseFileManagment() {}

    /**
     * Returns the chosen license code and also leaves it in ecrLicense.LicenseCode; the first
     * accepted file ends the scan, so the directory listing order decides between several
     * candidates.
     */
    public static String GetLicenseFromFile()
    {
        // Reset before scanning so that an empty folder, a failing read or no match returns this
        // dash string instead of an old code.
        LicenseManager.ecrLicense.LicenseCode = "------------------------------";
        File LicenseDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File[] filenames = LicenseDirectory.listFiles();
        // listFiles gives null when the folder is missing or can't be listed; the default code is
        // returned in that case.
        if (filenames == null)
            return LicenseManager.ecrLicense.LicenseCode;

        for (File tmpf : filenames) {
            // Only regular files named "License-*" with a ".txt" or ".TXT" extension are read; a
            // mixed-case extension such as ".Txt" is skipped.
            if (tmpf.isFile() && tmpf.getName().startsWith("License-") && (tmpf.getName().endsWith(".txt") || tmpf.getName().endsWith(".TXT"))) {
                try {
                    InputStreamReader LogStream = new InputStreamReader(new FileInputStream(tmpf));
                    BufferedReader bfReader = new BufferedReader(LogStream);
                    String License = bfReader.readLine();
                    // Line one holds the code; a file whose code equals MainLicenseCode is
                    // skipped, so the main license is never taken as this device's code.
                    if (License.compareTo(LicenseManager.ecrLicense.MainLicenseCode) != 0) {
                        String LicText = bfReader.readLine();
                        // Line two is compared case-insensitively, and files whose text starts
                        // with either of the two server prefixes are rejected.
                        if (!LicText.toLowerCase().startsWith("klarcash lantse server") && !LicText.toLowerCase().startsWith("hotelserver")) {
                            // When a main license code is set, any remaining file is accepted.
                            // Otherwise line three must start with one of the five app prefixes;
                            // for example, an empty main code and a third line "AppMaster X"
                            // accepts the file.
                            if (!LicenseManager.ecrLicense.MainLicenseCode.trim().isEmpty()) {
                                LicenseManager.ecrLicense.LicenseCode = License;
                                break;
                            } else {
                                LicText = bfReader.readLine().trim();
                                if (LicText.startsWith("KlaRCashApp") || LicText.startsWith("KlaRCashMini") || LicText.startsWith("KlaRCashLite") || LicText.startsWith("KlaRCashSat") || LicText.startsWith("AppMaster")) {
                                    LicenseManager.ecrLicense.LicenseCode = License;
                                    break;
                                }
                            }
                        }
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                } catch (NullPointerException es) {
                    // A file with too few lines makes readLine return null, and the string call
                    // that follows throws; the error is caught here and the scan moves on to the
                    // next file.
                    es.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return LicenseManager.ecrLicense.LicenseCode;
    }

    /**
     * The map keys below make up the stored JSON format that GetLicenseFile later returns as text,
     * so renaming a key changes what readers of that text see.
     */
    public static void StoreLicenseFile()  {
        Map<String, Object> jsonValues = new HashMap<String, Object>();
        jsonValues.put("userName", LicenseManager.ecrLicense.UserName);
        jsonValues.put("licenseCode", LicenseManager.ecrLicense.LicenseCode);
        jsonValues.put("mainLicenseCode", LicenseManager.ecrLicense.MainLicenseCode);
        jsonValues.put("macAdresse", LicenseManager.ecrLicense.MacAdresse);
        jsonValues.put("modelName", LicenseManager.ecrLicense.ModelName);
        jsonValues.put("manufacture", LicenseManager.ecrLicense.Manufacture);
        jsonValues.put("apiKey", LicenseManager.ecrLicense.ApiKey);
        jsonValues.put("createDate", LicenseManager.ecrLicense.CreateDate);
        jsonValues.put("expireDate", LicenseManager.ecrLicense.ExpireDate);
        jsonValues.put("mainLicenseID", LicenseManager.ecrLicense.MainLicenseID);
        jsonValues.put("klarCashCH", LicenseManager.ecrLicense.KlarCashCH);
        jsonValues.put("drinkDispencer", LicenseManager.ecrLicense.DrinkDispencer);
        jsonValues.put("eft", LicenseManager.ecrLicense.EFT);
        jsonValues.put("gurado", LicenseManager.ecrLicense.Gurado);
        jsonValues.put("reporter", LicenseManager.ecrLicense.Reporter);
        jsonValues.put("network", LicenseManager.ecrLicense.Network);
        jsonValues.put("floorplan", LicenseManager.ecrLicense.Floorplan);
        jsonValues.put("custDisplay", LicenseManager.ecrLicense.CustDisplay);
        jsonValues.put("drinkDispClient", LicenseManager.ecrLicense.DrinkDispClient);
        jsonValues.put("customer", LicenseManager.ecrLicense.Customer);
        jsonValues.put("fiscal", LicenseManager.ecrLicense.Fiscal);
        jsonValues.put("bakery", LicenseManager.ecrLicense.Bakery);
        jsonValues.put("gastropack15", LicenseManager.ecrLicense.Gastropack15);
        jsonValues.put("gastropack16", LicenseManager.ecrLicense.Gastropack16);
        jsonValues.put("gastropack17", LicenseManager.ecrLicense.Gastropack17);
        jsonValues.put("gastropack18", LicenseManager.ecrLicense.Gastropack18);
        jsonValues.put("gastropack19", LicenseManager.ecrLicense.Gastropack19);
        jsonValues.put("gastropack20", LicenseManager.ecrLicense.Gastropack20);
        jsonValues.put("gastropack21", LicenseManager.ecrLicense.Gastropack21);
        jsonValues.put("gastropack22", LicenseManager.ecrLicense.Gastropack22);
        jsonValues.put("gastropack23", LicenseManager.ecrLicense.Gastropack23);
        jsonValues.put("gastropack24", LicenseManager.ecrLicense.Gastropack24);
        jsonValues.put("gastropack25", LicenseManager.ecrLicense.Gastropack25);
        jsonValues.put("gastropack26", LicenseManager.ecrLicense.Gastropack26);
        jsonValues.put("gastropack27", LicenseManager.ecrLicense.Gastropack27);
        jsonValues.put("gastropack28", LicenseManager.ecrLicense.Gastropack28);
        jsonValues.put("gastropack29", LicenseManager.ecrLicense.Gastropack29);
        jsonValues.put("TempLicense", LicenseManager.ecrLicense.TempLicense);
        jsonValues.put("customerName", LicenseManager.ecrLicense.CustomerName);
        jsonValues.put("continues", LicenseManager.ecrLicense.Continues);
        jsonValues.put("dsfinV_KStart", LicenseManager.ecrLicense.DSFinV_KDate);

        // Built from a HashMap, so the order of keys in the JSON has no defined sequence.
        JSONObject json = new JSONObject(jsonValues);

        try {
            File LicenseDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_ALARMS);
            File LicenseFile = new File(LicenseDirectory, GetFileName());
            // Deleting first means the file is always written fresh rather than appended to; the
            // result of delete is ignored.
            LicenseFile.delete();
            if (!LicenseFile.exists()) {
                LicenseFile.createNewFile();
            }

            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(LicenseFile));

            byte[] yourKey = generateKey(keyString);
            // encodeFile returns Base64 text bytes, so the file holds ASCII only, and
            // GetLicenseFile depends on this when it reads the file through a character reader.
            byte[] fileBytes = encodeFile(yourKey, json.toString().getBytes("UTF8"));
            bos.write(fileBytes);
            bos.flush();
            bos.close();
        }
        catch (Exception e){
            // Any failure, such as storage that can't be written, is only printed; the caller
            // isn't told whether the file was saved.
            e.printStackTrace();
            ;
        }
    }

    /**
     * Returns the decrypted JSON text, or an empty string when the file is missing or any step
     * fails.
     */
    public String GetLicenseFile()
    {
        String jsonresult = new String();
        File LicenseDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_ALARMS);

        try {
            File LicenseFile = new File(LicenseDirectory, GetFileName());
            if (!LicenseFile.exists()) {
                return jsonresult;
            }
            else {
                StringBuilder text = new StringBuilder();
                InputStreamReader LogStream = new InputStreamReader(new FileInputStream(LicenseFile));
                byte[] yourKey = generateKey(keyString);
                // Uses the file length as the character count, which holds because the stored
                // Base64 text has one byte per character.
                int count = (int)LicenseFile.length();
                char[] readChars = new char[count];
                LogStream.read(readChars, 0, count);
                byte[] readBytes = new byte[count];
                Library lib = new Library();
                lib.CopyChar2Byte(readChars, 0,readBytes, 0, count );
                // Removes the Base64 layer added by encodeFile before decrypting, because
                // decodeFile expects raw ciphertext.
                byte[] plaintxt = Base64.decode(readBytes, Base64.NO_WRAP);
                byte[] decodedData = decodeFile(yourKey, plaintxt);

                jsonresult = new String(decodedData);
            }
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException es) {
            es.printStackTrace();
        }
        catch (Exception e){
            e.printStackTrace();
            ;
        }
        return jsonresult;
    }

    /**
     * Any error during deletion is silently ignored, so callers can't tell whether the file still
     * exists.
     */
    public void DeleteLicenseFile()
    {
        File LicenseDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_ALARMS);
        try {
            File LicenseFile = new File(LicenseDirectory, GetFileName());
            if (LicenseFile.exists()) {
                LicenseFile.delete();
            }
        }
        catch (Exception e){
            ;
        }
    }

    /**
     * Works out the file name from the absolute value of the trimmed model name's hashCode; for
     * example, a hash of -12345 gives "12345.log". Widening to long first means even
     * Integer.MIN_VALUE negates to 2147483648 instead of staying negative.
     */
    public static String GetFileName() throws Exception {
        long hash = Build.MODEL.trim().hashCode();
        if (hash < 0)
            hash = -1 * hash;
        return String.valueOf(hash) + ".log";
    }

    /**
     * The SHA-1 digest is 20 bytes, and keeping the first 16 gives a 128-bit AES key; the same
     * password always gives the same key, which is what lets a stored file be decrypted again.
     */
    public static byte[] generateKey(String password) throws Exception {
        byte[] keyStart = password.getBytes("UTF-8");
        MessageDigest sha = MessageDigest.getInstance("SHA-1");
        return Arrays.copyOf(sha.digest(keyStart), 16);
    }

    /**
     * The "AES" transformation uses the provider's default mode and padding, so decodeFile has to
     * request the identical string. NO_WRAP keeps the Base64 output on a single line with no line
     * breaks.
     */
    private static byte[] encodeFile(byte[] key, byte[] fileData) throws Exception {

        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);

        byte[] encrypted = cipher.doFinal(fileData);
        String base64Encrypted = Base64.encodeToString(encrypted, Base64.NO_WRAP);
        return base64Encrypted.getBytes();
    }

    /**
     * A wrong key or damaged ciphertext makes doFinal throw, and GetLicenseFile catches that and
     * returns its empty result.
     */
    private static byte[] decodeFile(byte[] key, byte[] fileData) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        byte[] decrypted = cipher.doFinal(fileData);
        return decrypted;
    }

}
