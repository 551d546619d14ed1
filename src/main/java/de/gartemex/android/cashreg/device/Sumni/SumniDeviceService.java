/*
 * Keeps one Messenger connection to a service in the driver package and posts device commands to
 * it. ConnectDeviceService binds only when that package is installed and enabled, and a background
 * task waits for the binding callback to set isBound. sendMessage sends a command only while
 * bound. Otherwise it drops the command and starts a reconnect, so commands sent before the
 * binding completes are lost. The connection state lives in static fields, so every instance,
 * including those made with new, shares it.
 */
package de.gartemex.android.cashreg.device.Sumni;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.MainHandler;
import de.gartemex.android.cashreg.tools.LogCat;

public class SumniDeviceService
{
	public static Messenger ApiService = null;
	public static boolean isBound = false;
	/**
	 * True while a connect attempt is running, so repeated sendMessage calls while unbound start
	 * only one attempt.
	 */
	public static boolean isBoundStarted = false;

	private static final String SumniServiceIntent = "de.gartemex.android.sumnidriver";
	private static final String SumniPackageName = "de.gartemex.android.sumnidriver";
	private static final String SumniClassName = "de.gartemex.android.sumnidriver.SumniDriver";

	private static SumniDeviceService CurRegInstance = null;
	private static Context MyContext;
	
	//
	// Define Message Codes for Device Service
	public static final int DisplayHandling = 0;
	public static final int PrinterHandling = 1;
	public static final int DrawerHandling = 2;
	public static final int DallasHandling = 3;
	public static final int BuzzerHandling = 4;
	public static final int RS232Handling = 5;
	public static final int ScannerHandling = 6;

	public static synchronized SumniDeviceService getInstance()
	{
		if (CurRegInstance == null)
		{
			CurRegInstance = new SumniDeviceService();
		}

		return CurRegInstance;
	}

	/**
	 * Stores the context for later reconnects. Nothing happens when the package check fails.
	 */
	public void ConnectDeviceService(Context context)
	{
		if (isDeviceServiceInstalled(SumniPackageName, context))
		{
			MyContext = context;

			if (isBoundStarted == false)
			{
				isBoundStarted = true;

				// Connect to Device Service Process
				new DeviceServiceConnect().execute();
			}
		}
	}

	public static ServiceConnection DeviceConnection = new ServiceConnection()
	{
		public void onServiceConnected(ComponentName className, IBinder service)
		{
			ApiService = new Messenger(service);

			isBound = true;

			LogCat.LogInfo("DeviceConnection " + isBound);

		}

		public void onServiceDisconnected(ComponentName className)
		{
			ApiService = null;
			isBound = false;
		}
	};

	private class DeviceServiceConnect extends AsyncTask<Void, Object, Void>
	{

		/**
		 * bindService is called on the thread that executed the task, before the background wait
		 * starts. onServiceConnected then sets ApiService and isBound.
		 */
		@Override
		protected void onPreExecute()
		{
			// Connect to Device System Service
			MyContext.bindService(getDeviceServiceIntent(), DeviceConnection, Context.BIND_AUTO_CREATE);
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			LogCat.LogInfo("Start ConnectDeviceService ");

			// Polls isBound every 100 ms for up to 121 sleeps, about 12 seconds. An interrupt
			// skips the countdown for that round.
			int loop = 120;

			while (isBound == false)
			{
				try
				{
					Thread.sleep(100);
					if (loop == 0)
						break;
					loop--;
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}

			if (isBound == true)
			{
				publishProgress();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Object... values)
		{
			super.onProgressUpdate(values);

		}

		@Override
		protected void onPostExecute(Void result)
		{
			// Cleared whether or not the binding succeeded, so a later sendMessage while unbound
			// can start a new attempt.
			isBoundStarted = false;
		}
	}

	//
	// Define the Message Command before send to Service
	// Parameter : Message.what - Driver destination
	// Message.arg1 - Sub command
	// Message.arg2 - Mode
	public void sendMessage(int ActCode, int SubCode, int Mode, Bundle Request)
	{
		// Cleared on every call, including when the command is dropped below.
		MainHandler.IsResponce = false;

		if (isBound == false)
		{
			// Reconnect Device Driver Service
			if (MyContext == null)
			{
				MyContext = MainActivity.getMainContext();
			}
			ConnectDeviceService(MyContext);

			return;
		}
		else
		{
			Message SendMsg = Message.obtain();

			if (Request == null)
			{
				Request = new Bundle();
			}

			// Set Receiver for Result Notice
			SendMsg.replyTo = new Messenger(MainHandler.DeviceResponce);
			SendMsg.what = ActCode;
			SendMsg.arg1 = SubCode;
			SendMsg.arg2 = Mode;

			SendMsg.setData(Request);

			try
			{
				// A RemoteException is only printed; the command is not retried.
				ApiService.send(SendMsg);
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
			}
		}
	}

	private static Intent getDeviceServiceIntent()
	{
		Intent result = new Intent(SumniServiceIntent);
		ComponentName component = new ComponentName(SumniPackageName, SumniClassName);
		result.setComponent(component);
		return result;
	}

	// Check whether the driver package is installed and enabled
	public static boolean isDeviceServiceInstalled(String PackageName, Context context)
	{
		try
		{
			PackageManager pm = context.getPackageManager();
			// Returns the package's enabled flag. Any exception, such as a missing package, is
			// logged and gives false.
			return pm.getApplicationInfo(PackageName, 0).enabled;
		}
		catch (Exception e)
		{
            LogCat.LogInfo("Package Notfound " + PackageName);
		}

		return false;
	}

}
