/*
 * Works out how many days are left on the licence of the running app variant, comparing today's
 * date from ClockLib with the end date LicenseTool returns. The value 99 stands for "no warning
 * needed". It comes back for an unlimited licence, a missing start date, suppressed warnings or
 * any exception.
 */
package de.gartemex.android.cashreg.main;

import de.gartemex.android.cashreg.License.LicenseApps;
import de.gartemex.android.cashreg.License.LicenseTool;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.tools.LogCat;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LicenceControl
{
	public int GetAvaiableDays()
	{
		try
		{
		String[] Licence = {null, null};
		
		// The Lite flag is checked before the small mobile flag, so it wins when both are set.
		if (MainActivity.IsKlaRCashLiteApp)
			Licence = LicenseTool.GetAppLicensePeriod(LicenseApps.KlarCashLite, MainActivity.getMainContext());                // Zeitraum auslesen
		else
		{
			if (MainActivity.IsSmallMobileApp)
				Licence = LicenseTool.GetAppLicensePeriod(LicenseApps.KlarCashSatellite, MainActivity.getMainContext());                // Zeitraum auslesen
			else
				Licence = LicenseTool.GetAppLicensePeriod(LicenseApps.KlarCash, MainActivity.getMainContext());                // Zeitraum auslesen
		}
		if (Licence[0] != null)
		{
            SimpleDateFormat myFormat = new SimpleDateFormat("ddMMyyyy");
			if (Licence[0].equals(Licence[1]))		// unbegrenzte Lizenz
				return 99;

            String CurDate = new ClockLib().GetBackupDate();

            // Matching strings return 0 directly, without parsing.
            if (CurDate.equals(Licence[1]))
            {
                return 0;
            }

            Date NowDate = myFormat.parse(CurDate);
            Date LicenceDate = myFormat.parse(Licence[1]);

            long diff = LicenceDate.getTime() - NowDate.getTime();

            // Both dates parse to midnight, so an end date three days ahead yields 3 and one
            // already passed yields a negative count.
            int diffInDays = (int) (diff / (1000 * 60 * 60 * 24));

            LogCat.LogDebug("Licence Date " + CurDate + " " + Licence[1] + " " + diffInDays);

            // Suppression applies only above one day, so 1, 0 and negative counts still reach the
            // caller.
            if (GeneralSysPGM.getInstance().IsNoLizenzWarning()           // keine Warnung zulassen
                    && diffInDays > 1)                                                          // Lizenzablauf in mehr als 1 Tag
                return 99;

            return diffInDays;
		}
		}
		catch (Exception e)
		{
			// A parse failure is only printed, and the method falls through to 99.
			e.printStackTrace();
		}
		return 99;
	}

}
