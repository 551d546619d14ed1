/*
 * onCreate stores the application context and a progress dialog in static fields, then runs the
 * database work on a new thread. That thread reports progress through ProgressBarUpdate, whose
 * messages run on the main looper. It ends by posting StartNextScreen to the same handler, so the
 * screen switch runs on the UI thread after all tables are done.
 */
package de.gartemex.android.cashreg;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import de.gartemex.android.cashreg.License.LicenseApps;
import de.gartemex.android.cashreg.License.LicenseTool;
import de.gartemex.android.cashreg.database.CreateDatabase;
import de.gartemex.android.cashreg.database.UpdateDatabase;
import de.gartemex.android.cashreg.init.InitActivity;
import de.gartemex.android.cashreg.main.MainActivity;

/**
 * Launcher: builds or updates the data bases off the UI thread while a progress bar shows each
 * table, then opens the setup screen on a fresh install or the register otherwise.
 */
public class CashnessActivity extends Activity {

	/**
	 * Static so the static handler can reach it; onCreate replaces it each time it runs.
	 */
	private static ProgressDialog progressDialog;
	/**
	 * The application context, not the activity, so the value can outlive this screen; it is null
	 * until onCreate has run.
	 */
	private static Context context;

	/**
	 * Same protocol as MainActivity.MainProgressBarUpdate: 0 closes the bar, 1 steps it, any
	 * other value opens it with that value as maximum and obj as its text.
	 */
	public static final Handler ProgressBarUpdate = new Handler(Looper.getMainLooper())
	{
		public void handleMessage(Message msg)
		{
			// Messages that arrive before onCreate has made the dialog are dropped.
			if (progressDialog == null)
				return;
			if (msg.what == 0) {
				progressDialog.dismiss();
			}else{
				if (msg.what == 1) {
					progressDialog.incrementProgressBy(1);
				}else {
					progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					progressDialog.setProgress(0);
					progressDialog.setMax(msg.what);
					// obj must not be null for an opening message, or toString throws.
					progressDialog.setMessage(msg.obj.toString());
					progressDialog.setCancelable(false);
					progressDialog.show();
				}
			}
		}
	};

	/**
	 * True while the program's own temporary licence is the one in force.
	 */
	public static boolean HasTempLicence()
	{
		return LicenseTool.hasTemporaryLicense(LicenseApps.KlarCash, context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		context = getApplicationContext();
		progressDialog = new ProgressDialog(this);
		// MainActivity's static handlers are made when its class is loaded; load it here on the
		// UI thread, before the table loaders on the work thread use it.
		MainActivity.getMainContext();
		Bundle extras = getIntent().getExtras();
		// True only when the launching intent carries the boolean extra Language set to true;
		// missing extras count as false.
		final boolean LanguageChanged = extras != null && extras.getBoolean("Language");

		new Thread(new Runnable() {
			public void run() {
				boolean NewInstall = false;
				if (LanguageChanged) {
					// A language change rebuilds only the guide data and never reports a new
					// install.
					new UpdateDatabase(context).UpdateGuideDB();
				} else {
					CreateDatabase Create = new CreateDatabase(context);
					// The result of CreateSystemDB alone decides whether the setup screen opens
					// next.
					NewInstall = Create.CreateSystemDB();
					Create.CreateCountryDB();
					Create.CreateGuideDB();
					Create.CreateSalesDB();
					Create.CreateCustomerDB();
					// UpdateControl runs only when CreateSystemDB did not report a new install.
					if (!NewInstall)
						new UpdateDatabase(context).UpdateControl();
				}
				// Copied into a final local so the posted Runnable can capture it.
				final boolean DoStartUp = NewInstall;
				// Posting to the main-looper handler makes startActivity and finish run on the UI
				// thread.
				ProgressBarUpdate.post(new Runnable() {
					public void run() {
						StartNextScreen(DoStartUp);
					}
				});
			}
		}).start();
	}

	private void StartNextScreen(boolean DoStartUp)
	{
		// A what 0 message may already have closed the dialog.
		if (progressDialog.isShowing())
			progressDialog.dismiss();
		Intent intent;
		if (DoStartUp) {
			intent = new Intent(this, InitActivity.class);
			intent.putExtra("DoStartUp", true);
		} else {
			intent = new Intent(this, MainActivity.class);
		}
		startActivity(intent);
		// finish removes this launcher, so Back does not return to it.
		finish();
	}
}
