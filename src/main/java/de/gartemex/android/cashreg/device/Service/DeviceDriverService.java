/*
 * Binds to the separate mini-POS driver app's service and forwards device requests to it as
 * Messenger messages. The binder Messenger and the isBound and isBoundStarted flags are static, so
 * every instance shares one connection, including instances created with new. sendMessage only
 * sends once the service is bound. Before that, it starts a bind attempt in a background task and
 * drops the request. When the task sees the binding succeed, it sends a display request, then
 * clears isBoundStarted so a later call can try again.
 */
package de.gartemex.android.cashreg.device.Service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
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

public class DeviceDriverService
{

    /**
     * Action codes that sendMessage places in Message.what.
     */
    public static final int DisplayHandling = 0;
    public static final int PrinterHandling = 1;
    public static final int DrawerHandling = 2;

    private static final String DevicePackageName = "de.gartemex.android.miniposdriver";
    private static final String DeviceServiceIntent = "de.gartemex.android.miniposdriver";
    private static final String DeviceClassName = "de.gartemex.android.miniposdriver.DeviceDriver";

    /**
     * DeviceConnection sets ApiService and isBound together when the service connects and clears
     * both when it disconnects.
     */
    public static Messenger ApiService = null;
    public static boolean isBound = false;
    /**
     * True while a DeviceServiceConnect task runs, so ConnectDeviceService does not start a second
     * bind attempt.
     */
    public static boolean isBoundStarted = false;

    private static DeviceDriverService CurRegInstance = null;
    private static Context MyContext = null;

    public static synchronized DeviceDriverService getInstance()
    {
        if (CurRegInstance == null)
        {
            CurRegInstance = new DeviceDriverService();
        }
        return CurRegInstance;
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

    public void sendMessage(int ActCode, int Mode, int JobID, Bundle Request)
    {
        // The response flag is reset before the bound check, so it is cleared even when the
        // request is not sent.
        MainHandler.IsResponce = false;
        // When not bound, the method connects with the saved context, or with the main activity's
        // context on first use, and discards this request. The connect task later sends its own
        // display request, not this one.
        if (!isBound)
        {
            if (MyContext == null) MyContext = MainActivity.getMainContext();
            ConnectDeviceService(MyContext);
            return;
        }
        Message SendMsg = Message.obtain();
        // A null Request is replaced by an empty Bundle, so setData always gets one.
        if (Request == null) Request = new Bundle();

        // Replies come back through MainHandler.DeviceResponce; what, arg1 and arg2 carry ActCode,
        // Mode and JobID.
        SendMsg.replyTo = new Messenger(MainHandler.DeviceResponce);
        SendMsg.what = ActCode;
        SendMsg.arg1 = Mode;
        SendMsg.arg2 = JobID;
        SendMsg.setData(Request);
        try
        {
            // A failed send is only printed, and the request is lost.
            ApiService.send(SendMsg);
        } catch (RemoteException e)
        {
            e.printStackTrace();
        }
    }

    private class DeviceServiceConnect extends AsyncTask<Void, Object, Void>
    {
        @Override
        protected void onPreExecute()
        {
            // Runs on the UI thread before the background poll starts; BIND_AUTO_CREATE creates
            // the driver service if it is not already running.
            MyContext.bindService(getDeviceServiceIntent(), DeviceConnection, Context.BIND_AUTO_CREATE);
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            LogCat.LogInfo("Start ConnectDeviceService ");

            // Polls isBound every 100 ms. The counter runs from 120 down to 0, giving 121 sleeps,
            // about 12 s, before giving up. An interrupt skips the decrement, so that step is
            // repeated.
            int loop = 120;
            while (isBound == false)
            {
                try
                {
                    Thread.sleep(100);
                    if (loop == 0)
                    {
                        break;
                    } else
                        loop--;
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
            // publishProgress hands over to the UI thread, where onProgressUpdate sends the first
            // display request.
            if (isBound) publishProgress();
            return null;
        }

        @Override
        protected void onProgressUpdate(Object... values)
        {
            super.onProgressUpdate(values);
            Bundle Request = new Bundle();
            sendMessage(DisplayHandling, 0, 0, Request);
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            // Cleared whether or not binding succeeded, so the next unbound sendMessage starts a
            // new attempt.
            isBoundStarted = false;
        }
    }

    public void ConnectDeviceService(Context context)
    {
        // Nothing happens if the driver package is missing or disabled; the context is stored for
        // the task's bindService call.
        if (isDeviceServiceInstalled(DevicePackageName, context))
        {
            MyContext = context;
            if (!isBoundStarted)
            {
                isBoundStarted = true;
                new DeviceServiceConnect().execute();
            }
        }
    }

    private static Intent getDeviceServiceIntent()
    {
        // The explicit component names the driver class, so the intent resolves to that one
        // service.
        Intent result = new Intent(DeviceServiceIntent);
        ComponentName component = new ComponentName(DevicePackageName, DeviceClassName);
        result.setComponent(component);
        return result;
    }

    /**
     * getApplicationInfo throws when the package is absent; that case is logged and returns false.
     * An installed but disabled app also gives false.
     */
    public static boolean isDeviceServiceInstalled(final String PackageName, Context context)
    {
        try
        {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo appInfo;
            appInfo = packageManager.getApplicationInfo(PackageName, 0);
            return appInfo.enabled;
        } catch (Exception e)
        {
            LogCat.LogInfo("Package Notfound " + PackageName);
        }
        return false;
    }
}
