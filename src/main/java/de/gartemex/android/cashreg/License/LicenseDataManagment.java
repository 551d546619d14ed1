/*
 * Keeps one license record in a private SharedPreferences file and copies it to and from
 * LicenseManager.ECRLicense objects. The constructor first seeds every key with defaults, guarded
 * by an INITFLAG key so seeding happens only on first use or after the file is cleared. GetLicense
 * reads every key into a caller-supplied record, PutLicense writes every field back, and
 * PutExpiredLicense keeps the identity and date strings but resets the license id, all feature
 * flags and the DSFinV_K value. A separate getter and setter manage the DSFinV_K value, and the
 * setter also updates the static LicenseManager.ecrLicense. Every write uses apply(), so changes
 * are visible to later reads at once while the disk write happens asynchronously.
 */
package de.gartemex.android.cashreg.License;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.NetworkLib;

public class LicenseDataManagment
{
    /**
     * The same file name is used by the constructor, SetDefaultConfiguration and DeleteFile;
     * changing it leaves existing stored data unread.
     */
    private final String     PREF_FILENAME = "de.gartemex.android.cashreg.LicenseFile";

    /**
     * Key names are persisted on disk; renaming one makes GetLicense fall back to its default (""
     * , false or 0) for existing installs.
     */
    private final String     PREF_LicenseCode          = "LicenseCode";
    private final String     PREF_MainLicenseCode      = "MainLicenseCode";
    private final String     PREF_MacAdresse           = "MacAdresse";
    private final String     PREF_ModelName            = "ModelName";
    private final String     PREF_Manufacture          = "Manufacture";
    private final String     PREF_ApiKey               = "ApiKey";
    private final String     PREF_CreateDate           = "CreateDate";
    private final String     PREF_ExpireDate           = "ExpireDate";
    private final String     PREF_Continues            = "Continues";
    private final String     PREF_MainLicenseID        = "MainLicenseID";
    private final String     PREF_KlarCashCH           = "KlarCashCH";
    private final String     PREF_DrinkDispencer       = "DrinkDispencer";
    private final String     PREF_EFT                  = "EFT";
    private final String     PREF_Gurado               = "Gurado";
    private final String     PREF_Reporter             = "Reporter";
    private final String     PREF_Network              = "Network";
    private final String     PREF_Floorplan            = "Floorplan";
    private final String     PREF_CustDisplay          = "CustDisplay";
    private final String     PREF_DrinkDispClient      = "DrinkDispClient";
    private final String     PREF_Customer             = "Customer";
    private final String     PREF_Fiscal               = "Fiscal";
    private final String     PREF_Bakery               = "Bakery";
    private final String     PREF_Gastropack15         = "Gastropack15";
    private final String     PREF_Gastropack16         = "Gastropack16";
    private final String     PREF_Gastropack17         = "Gastropack17";
    private final String     PREF_Gastropack18         = "Gastropack18";
    private final String     PREF_Gastropack19         = "Gastropack19";
    private final String     PREF_Gastropack20         = "Gastropack20";
    private final String     PREF_Gastropack21         = "Gastropack21";
    private final String     PREF_Gastropack22         = "Gastropack22";
    private final String     PREF_Gastropack23         = "Gastropack23";
    private final String     PREF_Gastropack24         = "Gastropack24";
    private final String     PREF_Gastropack25         = "Gastropack25";
    private final String     PREF_Gastropack26         = "Gastropack26";
    private final String     PREF_Gastropack27         = "Gastropack27";
    private final String     PREF_Gastropack28         = "Gastropack28";
    private final String     PREF_Gastropack29         = "Gastropack29";
    private final String     PREF_TempLicense          = "TempLicense";
    private final String     PREF_DSFInV_K             = "DSFInV_K";

    /**
     * Obtained in the constructor and reassigned in DeleteFile; all getters and putters work
     * through it.
     */
    private SharedPreferences SharedPref;

    /**
     * Defaults are written before the handle is taken; since apply() updates the in-memory store
     * immediately, reads through SharedPref right after construction already see the seeded
     * values.
     */
    public LicenseDataManagment(Context context)
    {
        SetDefaultConfiguration(context);
        SharedPref = context.getSharedPreferences(PREF_FILENAME, Context.MODE_PRIVATE);
    }

    /**
     * Public and repeatable: once INITFLAG is true it does nothing, but after DeleteFile clears
     * the flag a new call reseeds every key.
     */
    public void SetDefaultConfiguration(Context context)
    {
        SharedPreferences ConfigPref = context.getSharedPreferences(PREF_FILENAME, Context.MODE_PRIVATE);

        String   PREF_INITFLAG  = "INITFLAG";

        // A missing flag reads as false, which is the first-run case.
        if (ConfigPref.getBoolean(PREF_INITFLAG, false) == false)
        {
            SharedPreferences.Editor EditPref = ConfigPref.edit();

            EditPref.putBoolean(PREF_INITFLAG, true);

            EditPref.putString(PREF_LicenseCode, "");

            EditPref.putString(PREF_MainLicenseCode, "");

            NetworkLib MacAdress = new NetworkLib();
            // The MAC address, model and manufacturer are captured only at seeding time; later
            // hardware or OS changes are not picked up unless the file is cleared and reseeded.
            EditPref.putString(PREF_MacAdresse, MacAdress.getLocalMacAdress(context));

            EditPref.putString(PREF_ModelName, Build.MODEL.trim());

            EditPref.putString(PREF_Manufacture, Build.MANUFACTURER.trim());

            EditPref.putString(PREF_ApiKey, "");

            ClockLib ClockAdapter = new ClockLib();
            // CreateDate and ExpireDate both come from GetReporterDate at first run, so a freshly
            // seeded file has the expiry date set to the creation date.
            EditPref.putString(PREF_CreateDate, ClockAdapter.GetReporterDate());

            ClockAdapter = new ClockLib();
            EditPref.putString(PREF_ExpireDate, ClockAdapter.GetReporterDate());

            EditPref.putBoolean(PREF_Continues, false);

            EditPref.putBoolean(PREF_KlarCashCH, false);

            // This key is declared locally rather than as a field and stores the first-run time
            // from GetCurTimeInSecond as a long; GetLicense does not copy it into the record.
            String PREF_CurrentDate = "CurrentDate";
            ClockAdapter = new ClockLib();
            EditPref.putLong(PREF_CurrentDate, ClockAdapter.GetCurTimeInSecond());

            EditPref.putInt(PREF_MainLicenseID, 0);

            EditPref.putBoolean(PREF_KlarCashCH, false);

            EditPref.putBoolean(PREF_DrinkDispencer, false);

            EditPref.putBoolean(PREF_EFT, false);

            EditPref.putBoolean(PREF_Gurado, false);

            EditPref.putBoolean(PREF_Reporter, false);

            EditPref.putBoolean(PREF_Network, false);

            EditPref.putBoolean(PREF_Floorplan, false);

            EditPref.putBoolean(PREF_CustDisplay, false);

            EditPref.putBoolean(PREF_DrinkDispClient, false);

            EditPref.putBoolean(PREF_Customer, false);

            EditPref.putBoolean(PREF_Fiscal, false);

            EditPref.putBoolean(PREF_Bakery, false);

            EditPref.putBoolean(PREF_Gastropack15, false);

            EditPref.putBoolean(PREF_Gastropack16, false);

            EditPref.putBoolean(PREF_Gastropack17, false);

            EditPref.putBoolean(PREF_Gastropack18, false);

            EditPref.putBoolean(PREF_Gastropack19, false);

            EditPref.putBoolean(PREF_Gastropack20, false);

            EditPref.putBoolean(PREF_Gastropack21, false);

            EditPref.putBoolean(PREF_Gastropack22, false);

            EditPref.putBoolean(PREF_Gastropack23, false);

            EditPref.putBoolean(PREF_Gastropack24, false);

            EditPref.putBoolean(PREF_Gastropack25, false);

            EditPref.putBoolean(PREF_Gastropack26, false);

            EditPref.putBoolean(PREF_Gastropack27, false);

            EditPref.putBoolean(PREF_Gastropack28, false);

            EditPref.putBoolean(PREF_Gastropack29, false);

            EditPref.putBoolean(PREF_TempLicense, false);

            // Stored as a long 0, the value GetDSFinV_KStartDate treats as not yet set.
            EditPref.putLong(PREF_DSFInV_K, 0);

            EditPref.apply();
        }
    }

    /**
     * Clears every key including INITFLAG; until SetDefaultConfiguration runs again, GetLicense
     * returns only defaults, so MacAdresse, ModelName and Manufacture come back as empty strings.
     */
    public void DeleteFile(Context context)
    {
        SharedPref = context.getSharedPreferences(PREF_FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor EditPref = SharedPref.edit();
        EditPref.clear();
        EditPref.apply();
    }

    /**
     * Returns the stored value, but when it is 0 it also stores 1, so only the first call after
     * seeding or an expired-license reset sees 0. Example: stored 0, the call returns 0 and stores
     * 1; the next call returns 1 until SetDSFinV_KStartDate writes a real time.
     */
    public long GetDSFinV_KStartDate()
    {
        long StartDate = SharedPref.getLong(PREF_DSFInV_K, 0);

        if (StartDate == 0)
        {
            SharedPreferences.Editor EditPref = SharedPref.edit();
            EditPref.putLong(PREF_DSFInV_K, 1);
            EditPref.apply();
        }

        return StartDate;
    }

    /**
     * Also mirrors the value into the static LicenseManager.ecrLicense, which must be non-null
     * here or a NullPointerException is thrown after the preference write has already been queued.
     */
    public void SetDSFinV_KStartDate(long Time)
    {
        SharedPreferences.Editor EditPref = SharedPref.edit();
        EditPref.putLong(PREF_DSFInV_K, Time);
        EditPref.apply();

        LicenseManager.ecrLicense.DSFinV_KDate = Time;
    }

    /**
     * Fills the passed object in place and returns the same reference, so the caller's record is
     * changed; any missing key yields "", false or 0.
     */
    public LicenseManager.ECRLicense GetLicense(LicenseManager.ECRLicense ecrLicense) {

        ecrLicense.LicenseCode = SharedPref.getString(PREF_LicenseCode, "");

        ecrLicense.MainLicenseCode = SharedPref.getString(PREF_MainLicenseCode, "");

        ecrLicense.MacAdresse = SharedPref.getString(PREF_MacAdresse, "");

        ecrLicense.ModelName = SharedPref.getString(PREF_ModelName, "");

        ecrLicense.Manufacture = SharedPref.getString(PREF_Manufacture, "");

        ecrLicense.ApiKey = SharedPref.getString(PREF_ApiKey, "");

        ecrLicense.ExpireDate = SharedPref.getString(PREF_ExpireDate, "");

        ecrLicense.CreateDate = SharedPref.getString(PREF_CreateDate, "");

        ecrLicense.Continues = SharedPref.getBoolean(PREF_Continues, false);

        ecrLicense.MainLicenseID = SharedPref.getInt(PREF_MainLicenseID, 0);

        ecrLicense.KlarCashCH = SharedPref.getBoolean(PREF_KlarCashCH, false);

        ecrLicense.DrinkDispencer = SharedPref.getBoolean(PREF_DrinkDispencer, false);

        ecrLicense.EFT = SharedPref.getBoolean(PREF_EFT, false);

        ecrLicense.Gurado = SharedPref.getBoolean(PREF_Gurado, false);

        ecrLicense.Reporter = SharedPref.getBoolean(PREF_Reporter, false);

        ecrLicense.Network = SharedPref.getBoolean(PREF_Network, false);

        ecrLicense.Floorplan = SharedPref.getBoolean(PREF_Floorplan, false);

        ecrLicense.CustDisplay = SharedPref.getBoolean(PREF_CustDisplay, false);

        ecrLicense.DrinkDispClient = SharedPref.getBoolean(PREF_DrinkDispClient, false);

        ecrLicense.Customer = SharedPref.getBoolean(PREF_Customer, false);

        ecrLicense.Fiscal = SharedPref.getBoolean(PREF_Fiscal, false);

        ecrLicense.Bakery = SharedPref.getBoolean(PREF_Bakery, false);

        ecrLicense.Gastropack15 = SharedPref.getBoolean(PREF_Gastropack15, false);

        ecrLicense.Gastropack16 = SharedPref.getBoolean(PREF_Gastropack16, false);

        ecrLicense.Gastropack17 = SharedPref.getBoolean(PREF_Gastropack17, false);

        ecrLicense.Gastropack18 = SharedPref.getBoolean(PREF_Gastropack18, false);

        ecrLicense.Gastropack19 = SharedPref.getBoolean(PREF_Gastropack19, false);

        ecrLicense.Gastropack20 = SharedPref.getBoolean(PREF_Gastropack20, false);

        ecrLicense.Gastropack21 = SharedPref.getBoolean(PREF_Gastropack21, false);

        ecrLicense.Gastropack22 = SharedPref.getBoolean(PREF_Gastropack22, false);

        ecrLicense.Gastropack23 = SharedPref.getBoolean(PREF_Gastropack23, false);

        ecrLicense.Gastropack24 = SharedPref.getBoolean(PREF_Gastropack24, false);

        ecrLicense.Gastropack25 = SharedPref.getBoolean(PREF_Gastropack25, false);

        ecrLicense.Gastropack26 = SharedPref.getBoolean(PREF_Gastropack26, false);

        ecrLicense.Gastropack27 = SharedPref.getBoolean(PREF_Gastropack27, false);

        ecrLicense.Gastropack28 = SharedPref.getBoolean(PREF_Gastropack28, false);

        ecrLicense.Gastropack29 = SharedPref.getBoolean(PREF_Gastropack29, false);

        ecrLicense.TempLicense = SharedPref.getBoolean(PREF_TempLicense, false);

        ecrLicense.DSFinV_KDate = SharedPref.getLong(PREF_DSFInV_K, 0);

        return ecrLicense;
    }

    /**
     * Persists only the identity strings, dates and Continues from the record; every feature flag
     * is forced off. The passed object itself is not changed, so callers keep the old flags in
     * memory until they reload with GetLicense.
     */
    public void PutExpiredLicense(LicenseManager.ECRLicense ecrLicense) {

        SharedPreferences.Editor EditPref = SharedPref.edit();

        EditPref.putString(PREF_LicenseCode, ecrLicense.LicenseCode);

        EditPref.putString(PREF_MainLicenseCode, ecrLicense.MainLicenseCode);

        EditPref.putString(PREF_MacAdresse, ecrLicense.MacAdresse);

        EditPref.putString(PREF_ModelName, ecrLicense.ModelName);

        EditPref.putString(PREF_Manufacture, ecrLicense.Manufacture);

        EditPref.putString(PREF_ApiKey, ecrLicense.ApiKey);

        EditPref.putString(PREF_CreateDate, ecrLicense.CreateDate);

        EditPref.putString(PREF_ExpireDate, ecrLicense.ExpireDate);

        EditPref.putBoolean(PREF_Continues, ecrLicense.Continues);

        // The license id returns to 0, the same value written at first-run seeding.
        int StdLicenseId = 0;
        EditPref.putInt(PREF_MainLicenseID, StdLicenseId);

        boolean NoKlarCashCH = false;
        EditPref.putBoolean(PREF_KlarCashCH, NoKlarCashCH);

        boolean NoDrinkDispencer = false;
        EditPref.putBoolean(PREF_DrinkDispencer, NoDrinkDispencer);

        boolean NoEFT = false;
        EditPref.putBoolean(PREF_EFT, NoEFT);

        boolean NoGurado = false;
        EditPref.putBoolean(PREF_Gurado, NoGurado);

        boolean NoReporter = false;
        EditPref.putBoolean(PREF_Reporter, NoReporter);

        boolean NoNetwork = false;
        EditPref.putBoolean(PREF_Network, NoNetwork);

        boolean NoFloorplan = false;
        EditPref.putBoolean(PREF_Floorplan, NoFloorplan);

        boolean NoCustDisplay = false;
        EditPref.putBoolean(PREF_CustDisplay, NoCustDisplay);

        boolean NoDrinkDispClient = false;
        EditPref.putBoolean(PREF_DrinkDispClient, NoDrinkDispClient);

        boolean NoCustomer = false;
        EditPref.putBoolean(PREF_Customer, NoCustomer);

        boolean NoFiscal = false;
        EditPref.putBoolean(PREF_Fiscal, NoFiscal);

        boolean NoBakery = false;
        EditPref.putBoolean(PREF_Bakery, NoBakery);

        // Gastropack15 to Gastropack29 are all forced off, matching the first-run defaults.
        boolean NoLic = false;
        EditPref.putBoolean(PREF_Gastropack15, NoLic);

        NoLic = false;
        EditPref.putBoolean(PREF_Gastropack16, NoLic);

        NoLic = false;
        EditPref.putBoolean(PREF_Gastropack17, NoLic);

        NoLic = false;
        EditPref.putBoolean(PREF_Gastropack18, NoLic);

        NoLic = false;
        EditPref.putBoolean(PREF_Gastropack19, NoLic);

        NoLic = false;
        EditPref.putBoolean(PREF_Gastropack20, NoLic);

        NoLic = false;
        EditPref.putBoolean(PREF_Gastropack21, NoLic);

        NoLic = false;
        EditPref.putBoolean(PREF_Gastropack22, NoLic);

        NoLic = false;
        EditPref.putBoolean(PREF_Gastropack23, NoLic);

        NoLic = false;
        EditPref.putBoolean(PREF_Gastropack24, NoLic);

        NoLic = false;
        EditPref.putBoolean(PREF_Gastropack25, NoLic);

        NoLic = false;
        EditPref.putBoolean(PREF_Gastropack26, NoLic);

        NoLic = false;
        EditPref.putBoolean(PREF_Gastropack27, NoLic);

        NoLic = false;
        EditPref.putBoolean(PREF_Gastropack28, NoLic);

        NoLic = false;
        EditPref.putBoolean(PREF_Gastropack29, NoLic);

        boolean NotTempLicense = false;
        EditPref.putBoolean(PREF_TempLicense, NotTempLicense);

        // Resetting to 0 means the next GetDSFinV_KStartDate call again returns 0 once and then
        // stores 1.
        long NoDsFinV = 0;
        EditPref.putLong(PREF_DSFInV_K, NoDsFinV);

       EditPref.apply();
    }

    /**
     * Writes every field of the record, key for key the reverse of GetLicense; a field added to
     * ECRLicense has to be added to this method, GetLicense, PutExpiredLicense and the defaults. A
     * null string field removes its key, which GetLicense then reads back as "".
     */
    public void PutLicense(LicenseManager.ECRLicense ecrLicense) {

        SharedPreferences.Editor EditPref = SharedPref.edit();

        EditPref.putString(PREF_LicenseCode, ecrLicense.LicenseCode);

        EditPref.putString(PREF_MainLicenseCode, ecrLicense.MainLicenseCode);

        EditPref.putString(PREF_MacAdresse, ecrLicense.MacAdresse);

        EditPref.putString(PREF_ModelName, ecrLicense.ModelName);

        EditPref.putString(PREF_Manufacture, ecrLicense.Manufacture);

        EditPref.putString(PREF_ApiKey, ecrLicense.ApiKey);

        EditPref.putString(PREF_CreateDate, ecrLicense.CreateDate);

        EditPref.putString(PREF_ExpireDate, ecrLicense.ExpireDate);

        EditPref.putBoolean(PREF_Continues, ecrLicense.Continues);

        EditPref.putInt(PREF_MainLicenseID, ecrLicense.MainLicenseID);

        EditPref.putBoolean(PREF_KlarCashCH, ecrLicense.KlarCashCH);

        EditPref.putBoolean(PREF_DrinkDispencer, ecrLicense.DrinkDispencer);

        EditPref.putBoolean(PREF_EFT, ecrLicense.EFT);

        EditPref.putBoolean(PREF_Gurado, ecrLicense.Gurado);

        EditPref.putBoolean(PREF_Reporter, ecrLicense.Reporter);

        EditPref.putBoolean(PREF_Network, ecrLicense.Network);

        EditPref.putBoolean(PREF_Floorplan, ecrLicense.Floorplan);

        EditPref.putBoolean(PREF_CustDisplay, ecrLicense.CustDisplay);

        EditPref.putBoolean(PREF_DrinkDispClient, ecrLicense.DrinkDispClient);

        EditPref.putBoolean(PREF_Customer, ecrLicense.Customer);

        EditPref.putBoolean(PREF_Fiscal, ecrLicense.Fiscal);

        EditPref.putBoolean(PREF_Bakery, ecrLicense.Bakery);

        EditPref.putBoolean(PREF_Gastropack15, ecrLicense.Gastropack15);

        EditPref.putBoolean(PREF_Gastropack16, ecrLicense.Gastropack16);

        EditPref.putBoolean(PREF_Gastropack17, ecrLicense.Gastropack17);

        EditPref.putBoolean(PREF_Gastropack18, ecrLicense.Gastropack18);

        EditPref.putBoolean(PREF_Gastropack19, ecrLicense.Gastropack19);

        EditPref.putBoolean(PREF_Gastropack20, ecrLicense.Gastropack20);

        EditPref.putBoolean(PREF_Gastropack21, ecrLicense.Gastropack21);

        EditPref.putBoolean(PREF_Gastropack22, ecrLicense.Gastropack22);

        EditPref.putBoolean(PREF_Gastropack23, ecrLicense.Gastropack23);

        EditPref.putBoolean(PREF_Gastropack24, ecrLicense.Gastropack24);

        EditPref.putBoolean(PREF_Gastropack25, ecrLicense.Gastropack25);

        EditPref.putBoolean(PREF_Gastropack26, ecrLicense.Gastropack26);

        EditPref.putBoolean(PREF_Gastropack27, ecrLicense.Gastropack27);

        EditPref.putBoolean(PREF_Gastropack28, ecrLicense.Gastropack28);

        EditPref.putBoolean(PREF_Gastropack29, ecrLicense.Gastropack29);

        EditPref.putBoolean(PREF_TempLicense, ecrLicense.TempLicense);

        // Writes whatever DSFinV_KDate the record holds, so a record loaded before
        // SetDSFinV_KStartDate ran overwrites the newer value unless it is the
        // LicenseManager.ecrLicense instance that the setter updates.
        EditPref.putLong(PREF_DSFInV_K, ecrLicense.DSFinV_KDate);

        EditPref.apply();
    }
}
