/*
 * Holds process-wide static feature switches and combines them with MainActivity's static licence
 * flags to answer feature questions. The getters read those flags on every call, so their answers
 * follow any later change to either source. Where a Swiss licence is checked, it takes precedence.
 */
package de.gartemex.android.cashreg.main.define;

import de.gartemex.android.cashreg.main.MainActivity;

public class DevDefine {
    public static boolean IsDSFinDebugMode   = false;
    public static boolean IsInDebugMode      = false;
    private static boolean IsFreeDebugApp  = false;
    public static boolean IsFreeLicenceApp = false;
    public static boolean UseLanTSE        = true;
    public static boolean IsTapOnMobile    = false;
    public static boolean UseIISCloud       = true;
    public static boolean IsMixAndMatch     = true;
    public static boolean UseUKServer       = true;
    public static boolean IsKlarCashSatelliteApp = false;
    public static boolean IsKlaRCashLiteApp = false;
    public static boolean IsCustomerApp     = true;
    public static boolean UseNewReporterApp = true;
    public static boolean UseAddOrderPGMSpec = true;
    public static boolean UsePGMJournalSpec  = true;
    private static boolean UseBakerySpec      = true;
    private static boolean UseCustomerSpec    = true;
    public static boolean UseLoxBoxSpec      = true;
    public static boolean IsCheckAssignment  = true;
    public static boolean UseDebugPayment    = false;


    /**
     * A Swiss licence always turns this off; otherwise the answer follows
     * MainActivity.HasDSFinV_KLicence.
     */
    public static boolean HasDSFinVKSpec() {
        if (MainActivity.HasSwissLicence) {
            return false;
        } else {
            return MainActivity.HasDSFinV_KLicence;
        }
    }

    /**
     * Returns true whenever a Swiss licence or debug mode is active; only otherwise does the
     * private UseBakerySpec switch decide.
     */
    public static boolean HasBakerySpec() {
        if (MainActivity.HasSwissLicence) {
            return true;
        }

        if (DevDefine.IsInDebugMode) {
            return true;
        }

        return UseBakerySpec;
    }

    /**
     * The private switch counts only in debug mode, so outside it this returns false even if the
     * field is true.
     */
    public static boolean IsFreeDebugApp() {
        if (IsInDebugMode) {
            return IsFreeDebugApp;
        }
        return false;
    }

    public static boolean HasCustomerSpec() {
        return UseCustomerSpec;
    }

    public static boolean HasLoxBoxSpec() {
        return UseLoxBoxSpec;
    }

    /**
     * The order of checks matters: a Swiss licence gives false, then a free-licence build follows
     * UseLanTSE, and only then does the fiscal-app licence decide.
     */
    public static boolean UseTSESpec() {
        if (MainActivity.HasSwissLicence) {
            return false;
        }

        if (IsFreeLicenceApp) {
            return UseLanTSE;
        }

        return MainActivity.HasKcFiscalAppLicence;
    }

    /**
     * Example: debug mode gives 200 regardless of licences; otherwise, mini-app set with no plus
     * licence gives 1000, and every other combination gives 2000.
     */
    public static int  GetSmallAppItems() {
        if (IsInDebugMode) {
            return 200;
        }

        if (MainActivity.IsKlaRCashMiniApp == true && MainActivity.HasPlusAppLicence == false) {
            return 1000;
        } else {
            return 2000;
        }
    }
}
