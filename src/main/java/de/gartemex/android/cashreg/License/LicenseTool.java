/*
 * Static front end to LicenseManager's shared license state, so callers can query or set licenses
 * without holding a manager. Several methods ignore their Apps or context arguments and just
 * forward.
 */
package de.gartemex.android.cashreg.License;

import android.content.Context;

public class LicenseTool {


    /**
     * Compares only the main ID; unlike HasLicense it never checks expiry.
     */
    public static boolean hasAppMasterLicense() {
        return (LicenseManager.ecrLicense.MainLicenseID == LicenseManager.AppMaster);
    }


    public static boolean hasNewLicense(LicenseApps Apps, Context context) {
        return LicenseManager.HasLicense(Apps, context);
    }

    public static boolean hasLicense(LicenseApps Apps, Context context) {
        return LicenseManager.HasLicense(Apps, context);
    }

    public static boolean hasTemporaryLicense(LicenseApps Apps, Context context) {
        return LicenseManager.hasTemporaryLicense(context);
    }

    public static void SetTemporaryLicense(LicenseApps Apps, Context context) {

        LicenseManager.SetTemporaryLicense(Apps, context);
    }


    public static String[] GetAppLicensePeriod(LicenseApps Apps, Context context) {
        return LicenseManager.GetAppLicensePeriod();
    }


    public static String GetDate(Context context) {
        return LicenseManager.GetDate();
    }


    /**
     * Loads the stored license into LicenseManager.ecrLicense through a new manager and reports
     * nothing. It also creates the shared store, so it must run before the other calls here.
     */
    public static void isOldLicenseServiceInstalled(Context context) {
        LicenseManager _licenseManager = new LicenseManager(context);
        _licenseManager.GetCurrentLicense();
    }

    public static String GetLicenceCode(Context context) {

        return LicenseManager.ecrLicense.LicenseCode;
    }
}
