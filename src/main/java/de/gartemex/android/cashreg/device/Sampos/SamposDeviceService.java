/*
 * Keeps one Messenger connection to an external device-driver service and sends device requests,
 * identified by the handling codes below, through it. All connection state is static, so every
 * instance, from getInstance or from new, shares the same binding. sendMessage delivers at once
 * when bound. Otherwise it calls ConnectDeviceService, which checks that the driver package is
 * installed and enabled. It then starts a background task that binds, waits for the
 * DeviceConnection callback and afterwards starts key and scanner handling.
 */
package de.gartemex.android.cashreg.device.Sampos;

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

import de.gartemex.android.cashreg.database.system.IOParameterDB;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.MainHandler;
import de.gartemex.android.cashreg.tools.LogCat;

public class SamposDeviceService {

    private static final String SamposServiceIntent = "de.gartemex.android.SamposDriver";
    private static final String SamposPackageName = "de.gartemex.android.SamposDriver";
    private static final String SamposClassName = "de.gartemex.android.SamposDriver.SamposDriver";
    /**
     * Context used for binding, taken from ConnectDeviceService's caller or from the main activity
     * when first needed.
     */
    private static Context MyContext;
    /**
     * Set and cleared together with isBound by DeviceConnection.
     */
    public static Messenger ApiService = null;
    public static boolean isBound = false;
    /**
     * Prevents a second connect task while one is running; reset in onPostExecute whether or not
     * binding succeeded.
     */
    public static boolean isBoundStarted =false;
    private static SamposDeviceService CurRegInstance = null;

    /**
     * Message.what codes telling the service which device a request is for.
     */
    public static final int DisplayHandling = 0;
    public static final int PrinterHandling =1;
    public static final int DrawerHandling =2;
    public static final int DallasHandling =3;
    public static final int BuzzerHandling=4;
    public static final int RS232Handling=5;
    public static final int ScannerHandling = 6;


    // Get the instance
    public static synchronized SamposDeviceService getInstance() {
        if (CurRegInstance==null) {
            CurRegInstance = new SamposDeviceService();
        }
        return CurRegInstance;
    }

    public void StartScanner(IOParameterDB.SerielValues ComValues) {
        Bundle Request;
        // Start the scanner
        Request = new Bundle();
        Request.putInt("ComPort", ComValues.ComPortNo);
        Request.putString("BitLen", ComValues.BitLen);
        Request.putString("FlowCtrl", ComValues.FlowCtrl);
        Request.putString("Parity", ComValues.Parity);
        Request.putString("Speed", ComValues.Speed);
        Request.putString("StopBit", ComValues.StopBit);
        // SubCode 0 starts the scanner with the serial settings of the given port.
        getInstance().sendMessage(SamposDeviceService.ScannerHandling, 0, 0, Request);
    }

    public void StopScanner() {
        Bundle Request;
        // Stop the scanner
        Request = new Bundle();
        // SubCode 1 stops the scanner; the bundle carries no settings.
        getInstance().sendMessage(SamposDeviceService.ScannerHandling, 1, 0, Request);
    }

    // Send a message to the device service
    public void sendMessage(int ActCode, int SubCode, int Mode, Bundle Request) {

        // Reset on every call, including calls that only start the connection.
        MainHandler.IsResponce = false;
        // First try to connect the service if not already done
        if (!isBound) {
            // Make sure we have the right context
            if (MyContext==null)
                MyContext = MainActivity.getMainContext();
            // This request is not sent: the call only starts binding, and requests are delivered
            // only once isBound is true.
            ConnectDeviceService(MyContext);
            return;
        }

        Message SendMsg = Message.obtain();
        if (Request==null) {
            Request = new Bundle();
        }
        // Replies from the service go to MainHandler.DeviceResponce through this Messenger.
        SendMsg.replyTo = new Messenger(MainHandler.DeviceResponce);
        SendMsg.what = ActCode;
        SendMsg.arg1 = SubCode;
        SendMsg.arg2 = Mode;
        SendMsg.setData(Request);
        try {
            // send data to service
            ApiService.send(SendMsg);
        } catch (RemoteException e) {
            // catch exceptions here
            e.printStackTrace();
        }
    }


    public void ConnectDeviceService(Context Context) {

        // Nothing happens when the driver package is missing or disabled, so sendMessage keeps
        // returning without sending.
        if (isDeviceServiceInstalled(SamposPackageName, Context)) {
            // Make sure a valid Context is set otherwise the bind will not work
            MyContext = Context;
            if (!isBoundStarted) {
                isBoundStarted = true;
                // Binding happens in onPreExecute on the calling thread, and the wait for the
                // callback runs in the background.
                new DeviceServiceConnect().execute();
            }
        }
    }


    // Connect to Sampos Device services
    public static ServiceConnection DeviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            // This is called when the connection with the service has been
            // established, giving us a Messenger to communicate with it.
            ApiService = new Messenger(service);
            // Polled by doInBackground to detect that binding finished.
            isBound = true;
            LogCat.LogInfo("DeviceConnection " + isBound);
        }

        public void onServiceDisconnected(ComponentName className) {
            // This is called when the connection with the service has been
            // unexpectedly disconnected -- that is, its process crashed.
            ApiService = null;
            // After a disconnect, the next sendMessage starts a new connect attempt.
            isBound = false;
        }
    };

    private static Intent getDeviceServiceIntent() {
        Intent result = new Intent(SamposServiceIntent);
        ComponentName cn;
        cn = new ComponentName(SamposPackageName, SamposClassName);
        result.setComponent(cn);
        return result;
    }

    public static boolean isDeviceServiceInstalled(String PackageName, Context myContext) {
        boolean Installed;
        PackageManager pm;
        ApplicationInfo IsInstalled;
        try {
            pm = myContext.getPackageManager();
            // Throws when the package is absent, which the catch turns into false.
            IsInstalled = pm.getApplicationInfo(PackageName , 0);
            // An installed but disabled package also counts as not installed.
            Installed = IsInstalled.enabled;
        } catch (Exception e) {
            Installed = false;
            LogCat.LogInfo("Package Notfound " + PackageName);
        }
        return Installed;
    }

    private class DeviceServiceConnect extends AsyncTask<Void, Object, Void> {

        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
            Bundle Request = new Bundle();
            // Start the Dallas key handling
            sendMessage(DallasHandling, 0, 0 , Request);
            // Call method to wait for the external device
            MainActivity.ScanKey.WaitScannerInput();
        }

        @Override
        protected void onPreExecute() {
            // Here we start it
            MyContext.bindService(SamposDeviceService.getDeviceServiceIntent(), SamposDeviceService.DeviceConnection, Context.BIND_AUTO_CREATE);
        }
        @Override
        protected Void doInBackground(Void... params) {
            // Counting from 120 down to -1 gives 121 sleeps of 100 ms, so the wait gives up after
            // about 12 seconds.
            int Wait =120;
            LogCat.LogInfo("Start ConnectDeviceService ");
            while ((!isBound) && (Wait>=0)) {
                try {
                    Thread.sleep(100);
                    Wait--;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (isBound) {
                // publishProgress runs onProgressUpdate on the UI thread, where the follow-up
                // requests are issued.
                publishProgress();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            // Lets a later sendMessage start a new attempt after either success or timeout.
            isBoundStarted = false;
        }
    }
}
