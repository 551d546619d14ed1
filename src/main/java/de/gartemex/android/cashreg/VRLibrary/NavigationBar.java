/*
 * Hides or shows the Android system bars, choosing the mechanism by device model. Both methods
 * first compare Build.MODEL with four string resources. On a match they start an external service
 * named by package and class. Any other model falls through to independent ModelSupport hardware
 * checks, each using its own API or broadcast, and then the view's system UI flags are set.
 * DoShowSysBar follows the same branch structure with show commands.
 */
package de.gartemex.android.cashreg.VRLibrary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.android.common.osapi.OSApi;
import com.android.common.osapi.impl.IDisplayControl;
import com.fecapi.FecApi;
import com.pax.neptunelite.api.NeptuneLiteUser;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.MainActivity;

public class NavigationBar {

	@SuppressLint("InlinedApi")
	public static void DoHideSysBar(Context MyContext, View v) {

		// Model names are compared after trimming and ignoring case. The four matching models skip
		// every ModelSupport check below.
		if ((Build.MODEL.trim().compareToIgnoreCase(
				MyContext.getString(R.string.VR7000)) == 0)
				|| (Build.MODEL.trim().compareToIgnoreCase(
						MyContext.getString(R.string.VR200)) == 0)
				|| (Build.MODEL.trim().compareToIgnoreCase(
						MyContext.getString(R.string.VT500E)) == 0)
				|| (Build.MODEL.trim().compareToIgnoreCase(
						MyContext.getString(R.string.VT500GE)) == 0)
				) {
			// Only the layout-stable, layout-fullscreen and fullscreen flags are set here. The
			// navigation-hiding flags used on the other path are not set.
			v.setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					);
			// The explicit intent starts the service by package and class name and passes the hide
			// command in the "command" extra.
			Intent i = new Intent();
			i.setClassName("jp.dradania.vx.CasioIntent",
					"jp.dradania.vx.CasioIntent.CasioIntent");
			i.putExtra("command", "CASIO_HIDE_SYSTEMBAR");
			MyContext.startService(i);
		} else {
			// The hardware checks are separate ifs, not else-ifs. A device that reports several
			// types runs every matching block in turn.
			if (ModelSupport.getInstance().IsMiniPos115Hardware() == true) {
				try {
					// OSApi is built from MainActivity's stored context, not from MyContext. A
					// value of 0 disables the navigation bar, and any exception is only printed.
					Context context = MainActivity.getMainContext();
					OSApi api = new OSApi(context);
					IDisplayControl display = api.getDisplayControl();
					display.setNavigationBarEnable(0);
				} catch (java.lang.Exception exp) {
					exp.printStackTrace();
				}
			}
			if (ModelSupport.getInstance().IsFECPosHardware() == true) {
				try {
					// Devices with the ORA variant are handled by a broadcast, and the others call
					// FecApi directly. A SecurityException from either is ignored.
					if (ModelSupport.getInstance().IsFECPosHardwareWithORA() == true) {
						Intent broadcast = new Intent();
						broadcast
								.setAction("action.ACTION_API_HIDE_NAVIGATION");
						MyContext.sendBroadcast(broadcast);
					} else {
						FecApi fec = new FecApi(MyContext);
						fec.hideStatusBar();
					}
				} catch (SecurityException e) {
				}
			}
			if (ModelSupport.getInstance().isZinkPos_Hardware() == true) {
				Intent launchNewIntent = new Intent(
						"android.intent.action.NAVIBAR");
				launchNewIntent.putExtra("navibar_show", false);
				MyContext.sendBroadcast(launchNewIntent);
			}
			if (ModelSupport.getInstance().IsPaxHardware() == true) {
				NeptuneLiteUser WinUser = NeptuneLiteUser.getInstance();
				try {
					WinUser.getDal(MyContext).getSys().enableNavigationBar(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Immersive sticky mode keeps the bars hidden and lets a swipe show them only for a
			// short time. The layout flags keep the content size stable while the bars appear.
			v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}
	}

	/**
	 * On the four matching models only the show command is sent, and the view's flags are left as
	 * DoHideSysBar set them.
	 */
	public static void DoShowSysBar(Context MyContext, View v) {
		if ((Build.MODEL.trim().compareToIgnoreCase(
				MyContext.getString(R.string.VR7000)) == 0)
				|| (Build.MODEL.trim().compareToIgnoreCase(
						MyContext.getString(R.string.VR200)) == 0)
				|| (Build.MODEL.trim().compareToIgnoreCase(
						MyContext.getString(R.string.VT500E)) == 0)
				|| (Build.MODEL.trim().compareToIgnoreCase(
						MyContext.getString(R.string.VT500GE)) == 0)) {
			Intent i = new Intent();
			i.setClassName("jp.dradania.vx.CasioIntent",
					"jp.dradania.vx.CasioIntent.CasioIntent");
			i.putExtra("command", "CASIO_SHOW_SYSTEMBAR");
			MyContext.startService(i);
		} else {
			if (ModelSupport.getInstance().IsMiniPos115Hardware() == true) {
				try {
					Context context = MainActivity.getMainContext();
					OSApi api = new OSApi(context);
					IDisplayControl display = api.getDisplayControl();
					display.setNavigationBarEnable(1);
				} catch (java.lang.Exception exp) {
					exp.printStackTrace();
				}
			}
			if (ModelSupport.getInstance().IsPaxHardware() == true) {
				NeptuneLiteUser WinUser = NeptuneLiteUser.getInstance();
				try {
					WinUser.getDal(MyContext).getSys().enableNavigationBar(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (ModelSupport.getInstance().IsFECPosHardware() == true) {
				if (ModelSupport.getInstance().IsFECPosHardwareWithORA() == true) {
					Intent broadcast = new Intent();
					broadcast.setAction("action.ACTION_API_SHOW_NAVIGATION");
					MyContext.sendBroadcast(broadcast);
				} else {
					FecApi fec = new FecApi(MyContext);
					fec.showStatusBar();
				}
			}
			if (ModelSupport.getInstance().isZinkPos_Hardware() == true) {
				Intent launchNewIntent = new Intent(
						"android.intent.action.NAVIBAR");
				launchNewIntent.putExtra("navibar_show", true);
				MyContext.sendBroadcast(launchNewIntent);
			}
			// SYSTEM_UI_FLAG_VISIBLE is 0, so this clears every flag the hide path set, including
			// the layout ones.
			v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
		}
	}
}
