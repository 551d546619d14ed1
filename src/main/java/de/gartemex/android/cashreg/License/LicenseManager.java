/*
 * Keeps the device's current license in the static ecrLicense, which every instance and
 * LicenseTool share, and talks to a license server to activate or deactivate it. Activation and
 * deactivation build an ECRLicense request from the license codes, MAC address, model and
 * manufacturer. They send it through LicenseClient on the thread pool and block on get() until the
 * callback has written a result code into a one-element array. A successful reply is parsed by
 * CreateECRLicense, saved through LicenseDataManagment and reloaded into ecrLicense by
 * GetCurrentLicense. The static checks read ecrLicense directly, and this class assigns it only in
 * GetCurrentLicense, so that must run before any of them.
 */
package de.gartemex.android.cashreg.License;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.NetworkLib;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.tools.LogCat;

import java.net.HttpURLConnection;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class LicenseManager {
    /**
     * Shared store used by GetCurrentLicense. Only the Context constructor sets it, so an instance
     * built with the no-argument constructor relies on an earlier instance having created it.
     */
    static LicenseDataManagment licenseDataManagment;
    /**
     * Current license loaded from storage; every static check here and in LicenseTool reads this
     * object.
     */
    public static ECRLicense ecrLicense;
    Context _context;
    /**
     * MainLicenseID values compared in HasLicense. ID 0 means no main license: HasLicense sets it
     * on expiry and SetTemporaryLicense requires it. CreateECRLicense treats ID 5 (AppMaster) as
     * temporary.
     */
    public static final int KlaRCashApp = 1;
    public static final int KlaRCashSatellite = 2;
    public static final int KlaRCashLite = 3;
    public static final int HotelServer = 4;
    public static final int AppMaster = 5;
    public static final int KlaRCashMini = 7;

    /**
     * Does not touch licenseDataManagment, so GetCurrentLicense on this instance works only after
     * some earlier instance used the Context constructor.
     */
    public LicenseManager() {
        _context = MainActivity.getMainContext();
    }

    public LicenseManager(Context context) {
        _context = context;
        licenseDataManagment = new LicenseDataManagment(_context);
    }

    /**
     * Hands a default ECRLicense to the store's GetLicense and keeps what it returns as the shared
     * license, so all static checks see it at once.
     */
    public void GetCurrentLicense() {
        ecrLicense = new ECRLicense();
        ecrLicense = licenseDataManagment.GetLicense(ecrLicense);

    }

    /**
     * Returns 0 on success, the server's numeric error code when the reply body parses as an
     * integer, or 7 when it does not. The caller's thread blocks until LicenseClient finishes; if
     * get() throws, the stack trace is printed and the initial 0 is returned.
     */
    public int ActivateNewLicense(String License, String MainLicense) {
       ECRLicense newLicense = new ECRLicense();
       // One-element array so the lambda, which may only capture effectively final locals, can
       // write the result back.
       final int ret[] ={0};

        // Command 1 marks an activation request; DeActivateNewLicense sends 2.
        newLicense.Command = 1;
        newLicense.LicenseCode = License;
        newLicense.MainLicenseCode = MainLicense;
        newLicense.MacAdresse = new NetworkLib().getLocalMacAdress();
        newLicense.ModelName = android.os.Build.MODEL.trim();
        newLicense.Manufacture = android.os.Build.MANUFACTURER.trim();
        // Reuses the API key of the loaded license, so ecrLicense must already be set here.
        newLicense.ApiKey = ecrLicense.ApiKey;


        try {
            new  LicenseClient((Status, Result) -> {
                LogCat.LogDebug("Result: " + Status);
                // A 200 reply carries a full license JSON, which is parsed, saved and reloaded
                // before the license file is written.
                if (Status == HttpURLConnection.HTTP_OK) {

                    CreateECRLicense(Result);
                    LicenseFileManagment.StoreLicenseFile();
                    ret[0] = 0;
                }else if (Status == HttpURLConnection.HTTP_CREATED) {
                    // A 201 reply body is passed to ClockLib as a date; milliseconds are divided
                    // by 1000 to store seconds as the DSFinV_K start date, e.g. 1,700,000,000,000
                    // becomes 1,700,000,000.
                    ClockLib CLib = new ClockLib();
                    long Time = CLib.GetCurrentDateInMilliSecond(Result) / 1000;
                    // Uses the main activity as context rather than this instance's _context.
                    new LicenseDataManagment(MainActivity.GetActivity()).SetDSFinV_KStartDate(Time);
                    LicenseFileManagment.StoreLicenseFile();
                    ret[0] = 0;
                }else {
                    try {
                        // Any other status expects an error code as plain text: a body of "3"
                        // yields 3, while "Bad request" fails to parse and yields 7.
                        ret[0] = Integer.parseInt(Result);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        ret[0] = 7;
                    }
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR ,newLicense).get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        };

        return ret[0];
    }

    /**
     * Same flow as ActivateNewLicense with Command 2 and the one code sent as both license and
     * main license. On 200 the stored license is deleted and the license file rewritten; results
     * follow the same 0, server code or 7 scheme.
     */
    public int DeActivateNewLicense(String License) {
        ECRLicense newLicense = new ECRLicense();
        final int ret[] ={0};

        newLicense.Command = 2;
        newLicense.LicenseCode = License;
        newLicense.MainLicenseCode = License;
        newLicense.MacAdresse = new NetworkLib().getLocalMacAdress();
        newLicense.ModelName = android.os.Build.MODEL.trim();
        newLicense.Manufacture = android.os.Build.MANUFACTURER.trim();
        newLicense.ApiKey = ecrLicense.ApiKey;


        try {
            new  LicenseClient((Status, Result) -> {
                LogCat.LogDebug("Result: " + Status + " " + Result);
                if (Status == HttpURLConnection.HTTP_OK) {

                    // Uses the instance's _context, which the no-argument constructor takes from
                    // MainActivity.
                    new LicenseDataManagment(_context).DeleteFile(_context);
                    LicenseFileManagment.StoreLicenseFile();
                    ret[0] = 0;
                } else {
                    try {
                        ret[0] = Integer.parseInt(Result);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        ret[0] = 7;
                    }
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR ,newLicense).get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        };

        return ret[0];
    }


        /**
         * Accepts a server reply only if its MAC address, model and manufacturer match this
         * device; the MAC is compared untrimmed, the other two after trimming. A mismatch or a
         * missing key returns false and stores nothing. On a match it returns true even if
         * CreateECRLicense fails on a later field, because that method handles its own
         * JSONException.
         */
        public boolean CreateECRLicenseIfSame(String Result) {
            try {
                JSONObject MyJObject = new JSONObject(Result);
/*check licence same*/
            LogCat.LogDebug("macAdresse " + MyJObject.getString("macAdresse"));
            if (new NetworkLib().getLocalMacAdress().compareTo(MyJObject.getString("macAdresse")) != 0) return false;
            LogCat.LogDebug("modelName " + android.os.Build.MODEL.trim() + " " + MyJObject.getString("modelName").trim());
            if (android.os.Build.MODEL.trim().compareTo(MyJObject.getString("modelName").trim()) != 0) return false;
            LogCat.LogDebug("manufacture " + android.os.Build.MANUFACTURER.trim() + " " + MyJObject.getString("manufacture").trim());
            if (android.os.Build.MANUFACTURER.trim().compareTo(MyJObject.getString("manufacture").trim()) != 0) return false;
            CreateECRLicense(Result);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * Copies each field of the server JSON into a new ECRLicense, saves it and reloads ecrLicense.
     * Every key is required: a missing or mistyped one throws JSONException and nothing is saved.
     */
    public void CreateECRLicense(String Result) {
        try {
            JSONObject MyJObject = new JSONObject(Result);
            ECRLicense licence = new ECRLicense();
            licence.UserName = MyJObject.getString("userName");
            licence.LicenseCode = MyJObject.getString("licenseCode");
            licence.MainLicenseCode = MyJObject.getString("mainLicenseCode");
            licence.MacAdresse = MyJObject.getString("macAdresse");
            licence.ModelName = MyJObject.getString("modelName");
            licence.Manufacture = MyJObject.getString("manufacture");
            licence.ApiKey = MyJObject.getString("apiKey");
            licence.CustomerName = MyJObject.getString("customerName");
            licence.CreateDate = MyJObject.getString("createDate");
            licence.ExpireDate = MyJObject.getString("expireDate");
            licence.Continues = MyJObject.getBoolean("continues");
            licence.MainLicenseID = MyJObject.getInt("mainLicenseID");
            licence.KlarCashCH = MyJObject.getBoolean("klarCashCH");
            licence.DrinkDispencer = MyJObject.getBoolean("drinkDispencer");
            licence.EFT = MyJObject.getBoolean("eft");
            licence.Gurado = MyJObject.getBoolean("gurado");
            licence.Reporter = MyJObject.getBoolean("reporter");
            licence.Network = MyJObject.getBoolean("network");
            licence.Floorplan = MyJObject.getBoolean("floorplan");
            licence.CustDisplay = MyJObject.getBoolean("custDisplay");
            licence.DrinkDispClient = MyJObject.getBoolean("drinkDispClient");
            licence.Customer = MyJObject.getBoolean("customer");
            licence.Fiscal = MyJObject.getBoolean("fiscal");
            licence.Bakery = MyJObject.getBoolean("bakery");
            licence.Gastropack15 = MyJObject.getBoolean("gastropack15");
            licence.Gastropack16 = MyJObject.getBoolean("gastropack16");
            licence.Gastropack17 = MyJObject.getBoolean("gastropack17");
            licence.Gastropack18 = MyJObject.getBoolean("gastropack18");
            licence.Gastropack19 = MyJObject.getBoolean("gastropack19");
            licence.Gastropack20 = MyJObject.getBoolean("gastropack20");
            licence.Gastropack21 = MyJObject.getBoolean("gastropack21");
            licence.Gastropack22 = MyJObject.getBoolean("gastropack22");
            licence.Gastropack23 = MyJObject.getBoolean("gastropack23");
            licence.Gastropack24 = MyJObject.getBoolean("gastropack24");
            licence.Gastropack25 = MyJObject.getBoolean("gastropack25");
            licence.Gastropack26 = MyJObject.getBoolean("gastropack26");
            licence.Gastropack27 = MyJObject.getBoolean("gastropack27");
            licence.Gastropack28 = MyJObject.getBoolean("gastropack28");
            licence.Gastropack29 = MyJObject.getBoolean("gastropack29");

            // Main license ID 5 (AppMaster) marks the license as temporary.
            licence.TempLicense = (licence.MainLicenseID == 5);


            // For pack 18 the DSFinV_K start date comes from the value stored earlier, for example
            // by a 201 activation reply; a stored 0 or 1 counts as unset and is replaced by the
            // start of the current day.
            if (licence.Gastropack18) {
                licence.DSFinV_KDate = new LicenseDataManagment(_context).GetDSFinV_KStartDate();
                if (licence.DSFinV_KDate <= 1) {
                    licence.DSFinV_KDate = new ClockLib().GetCurrentDayStart();
                }
            }

        new LicenseDataManagment(_context).PutLicense(licence);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a parse failure, reloading whatever the store now holds.
        GetCurrentLicense();
    }



    /**
     * Answers whether the loaded license grants the given app or pack through a chain of
     * independent ifs; an enum value matched by none of them yields false. For the main app
     * variants and the trader demo, expiry is checked first: an expired license gets MainLicenseID
     * 0, is stored as expired, and false is returned before any ID check.
     */
    public static boolean HasLicense (LicenseApps Apps, Context context) {
        boolean ret = false;
        if (Apps.equals(LicenseApps.KlarCash) || Apps.equals(LicenseApps.KlarCashLite) ||
                Apps.equals(LicenseApps.KlarCashMini) || Apps.equals(LicenseApps.KlarCashSatellite) ||
                Apps.equals(LicenseApps.TraderDemoLicense) ) {
            ClockLib CLib = new ClockLib();
            long CurTime = CLib.GetCurTimeInSecond();
            long ExpTime = CLib.GetCurrentDateInMilliSecond(ecrLicense.ExpireDate);
            if (ExpTime < CurTime) {
                ecrLicense.MainLicenseID = 0;
                new LicenseDataManagment(context).PutExpiredLicense(ecrLicense);
                return false;
            }
        }

        // Main variants compare MainLicenseID with the constants, e.g. ID 3 grants KlarCashLite
        // only; most packs read a boolean feature flag.
        if (Apps.equals(LicenseApps.TraderDemoLicense)) ret = (ecrLicense.MainLicenseID == AppMaster);
        if (Apps.equals(LicenseApps.KlarCash)) ret = (ecrLicense.MainLicenseID == KlaRCashApp);
        if (Apps.equals(LicenseApps.KlarCashLite)) ret = (ecrLicense.MainLicenseID == KlaRCashLite);
        if (Apps.equals(LicenseApps.KlarCashMini)) ret = (ecrLicense.MainLicenseID == KlaRCashMini);
        if (Apps.equals(LicenseApps.KlarCashSatellite)) ret = (ecrLicense.MainLicenseID == KlaRCashSatellite);
        if (Apps.equals(LicenseApps.KlarCashCH)) ret = ecrLicense.KlarCashCH;

        if (Apps.equals(LicenseApps.KcFiscalApp)) ret = ecrLicense.Fiscal;
        if (Apps.equals(LicenseApps.Gastropack1)) ret = ecrLicense.DrinkDispencer;
        if (Apps.equals(LicenseApps.Gastropack2)) ret = ecrLicense.EFT;
        if (Apps.equals(LicenseApps.Gastropack3)) ret = ecrLicense.Gurado;
        if (Apps.equals(LicenseApps.Gastropack4)) ret = ecrLicense.Reporter;
        if (Apps.equals(LicenseApps.Gastropack5)) ret = ecrLicense.Network;
        // Packs 5 and 6 both read the Network flag.
        if (Apps.equals(LicenseApps.Gastropack6)) ret = ecrLicense.Network;
        if (Apps.equals(LicenseApps.Gastropack7)) ret = ecrLicense.Floorplan;
        if (Apps.equals(LicenseApps.Gastropack8)) ret = ecrLicense.DrinkDispClient;
        // Packs 9 and 10 are always refused.
        if (Apps.equals(LicenseApps.Gastropack9)) ret = false;
        if (Apps.equals(LicenseApps.Gastropack10)) ret = false;
        if (Apps.equals(LicenseApps.Gastropack11)) ret = ecrLicense.CustDisplay;
        if (Apps.equals(LicenseApps.Gastropack12)) ret = ecrLicense.Customer;
        if (Apps.equals(LicenseApps.Gastropack13)) ret = ecrLicense.Bakery;

        // Pack 14 depends on the main ID being HotelServer (4), not on a flag.
        if (Apps.equals(LicenseApps.Gastropack14)) ret = (ecrLicense.MainLicenseID == HotelServer);
        if (Apps.equals(LicenseApps.Gastropack15)) ret = ecrLicense.Gastropack15;
        if (Apps.equals(LicenseApps.Gastropack16)) ret = ecrLicense.Gastropack16;
        if (Apps.equals(LicenseApps.Gastropack17)) ret = ecrLicense.Gastropack17;
        if (Apps.equals(LicenseApps.Gastropack18)) ret = ecrLicense.Gastropack18;
        if (Apps.equals(LicenseApps.Gastropack19)) ret = ecrLicense.Gastropack19;
        if (Apps.equals(LicenseApps.Gastropack20)) ret = ecrLicense.Gastropack20;
        if (Apps.equals(LicenseApps.Gastropack21)) ret = ecrLicense.Gastropack21;
        if (Apps.equals(LicenseApps.Gastropack22)) ret = ecrLicense.Gastropack22;
        if (Apps.equals(LicenseApps.Gastropack23)) ret = ecrLicense.Gastropack23;
        if (Apps.equals(LicenseApps.Gastropack24)) ret = ecrLicense.Gastropack24;
        if (Apps.equals(LicenseApps.Gastropack25)) ret = ecrLicense.Gastropack25;
        if (Apps.equals(LicenseApps.Gastropack26)) ret = ecrLicense.Gastropack26;
        if (Apps.equals(LicenseApps.Gastropack27)) ret = ecrLicense.Gastropack27;
        if (Apps.equals(LicenseApps.Gastropack28)) ret = ecrLicense.Gastropack28;
        if (Apps.equals(LicenseApps.Gastropack29)) ret = ecrLicense.Gastropack29;


        return ret;

    }


    /**
     * True only for a license marked temporary whose expiry has not passed. Once it has, the flag
     * is cleared and stored, so later calls return false before reaching the date check.
     */
    public static boolean hasTemporaryLicense(Context context) {
        if (!ecrLicense.TempLicense) return false;

        ClockLib CLib = new ClockLib();
        long CurTime = CLib.GetCurTimeInSecond();
        long ExpTime = CLib.GetCurrentDateInMilliSecond(ecrLicense.ExpireDate);

        if (ExpTime < CurTime) {
            ecrLicense.TempLicense = false;
            new LicenseDataManagment(context).PutLicense(ecrLicense);
        }

        return ecrLicense.TempLicense;
    }

    /**
     * Grants a temporary KlarCash license only when no main license is loaded (ID 0): it flags the
     * license temporary, sets the creation date and an expiry from IncrementLicenseDay(14), and
     * stores it. Any other app, or an existing main license, changes nothing.
     */
    public static void SetTemporaryLicense (LicenseApps Apps, Context context) {
        if (Apps.equals(LicenseApps.KlarCash) && ecrLicense.MainLicenseID == 0) {

            LicenseDataManagment LicMan = new LicenseDataManagment(context);
            ClockLib CLib = new ClockLib();
            ecrLicense.TempLicense = true;
            ecrLicense.CreateDate = CLib.GetReporterDate();
            ecrLicense.ExpireDate = CLib.IncrementLicenseDay(14);

            LicMan.PutLicense(ecrLicense);
        }
    }

    /**
     * Returns the creation and expiry dates with every dot removed, e.g. "1.2.3" becomes "123".
     */
    public static String[] GetAppLicensePeriod() {
        String Date[] = new String[2];

        Date[0] = ecrLicense.CreateDate.replace(".", "");
        Date[1] = ecrLicense.ExpireDate.replace(".", "");

        return Date;
    }

    /**
     * Returns the expiry string unchanged, dots included, unlike GetAppLicensePeriod.
     */
    public static  String GetDate() {
        String Date;
        Date = ecrLicense.ExpireDate;
        return Date;
    }


    /**
     * Serves both as the request sent to the server (Command, codes, device data, ApiKey) and as
     * the stored license. The defaults describe a license with no main ID and no features;
     * CustomerName alone has no default and starts null.
     */
    public static class ECRLicense {
        public int Command = 0;
        public String UserName ="";
        public String LicenseCode ="";
        public String MainLicenseCode ="";
        public String MacAdresse ="";
        public String ModelName ="";
        public String Manufacture ="";
        public String ApiKey ="";
        public String CreateDate ="";
        public String ExpireDate ="";
        public boolean Continues =false;
        public int MainLicenseID =0;
        public boolean KlarCashCH =false;
        public boolean DrinkDispencer =false;
        public boolean EFT =false;
        public boolean Gurado =false;
        public boolean Reporter =false;
        public boolean Network =false;
        public boolean Floorplan =false;
        public boolean CustDisplay =false;
        public boolean DrinkDispClient =false;
        public boolean Customer =false;
        public boolean Fiscal =false;
        public boolean Bakery =false;
        public boolean Gastropack15=false;
        public boolean Gastropack16=false;
        public boolean Gastropack17=false;
        public boolean Gastropack18=false;
        public boolean Gastropack19=false;
        public boolean Gastropack20=false;
        public boolean Gastropack21=false;
        public boolean Gastropack22=false;
        public boolean Gastropack23=false;
        public boolean Gastropack24=false;
        public boolean Gastropack25=false;
        public boolean Gastropack26=false;
        public boolean Gastropack27=false;
        public boolean Gastropack28=false;
        public boolean Gastropack29=false;
        public boolean TempLicense=false;
        public String CustomerName;
        /**
         * Set only for pack 18 licenses in CreateECRLicense; 0 means not set.
         */
        public long DSFinV_KDate =0;
    }

}
