package de.gartemex.android.cashreg.network;

import android.os.AsyncTask;
import android.os.Build;

import de.gartemex.android.cashreg.NetCheckTrack.CheckTrackCallBack;
import de.gartemex.android.cashreg.device.SeriellPort;
import de.gartemex.android.cashreg.device.SeriellPort.SerialData;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class LoxBoxClient {

    public static String IPAdress = new String();
    private CheckTrackCallBack onFiscalBoxCallBack;
    String message = new String();

    /**
     * One buffer object serves every call: the socket code writes into it, the callbacks reassign
     * the field to the object they receive (this same object), and the public methods return it.
     */
    SeriellPort.SerialData responseData = new SerialData();
    /**
     * Set for the duration of a socket exchange; the operation methods poll it before starting a
     * new one.
     */
    boolean IsBusyNetCheck = false;
    Socket SendSocket = null;
    /**
     * Used only when an exception aborted the operation and no other error code had been recorded
     * yet.
     */
    public final int ERR_COM_TIMEOUT = -6;

    public LoxBoxClient() {

    }

    public SeriellPort.SerialData SendFiscalData(SeriellPort.SerialData SendData) {

      if ((IPAdress.contentEquals("0.0.0.0") ) || IPAdress.isEmpty()) {
            IPAdress = String.valueOf(GeneralSysPGM.getInstance().GetLoxBoxIPAddress_0()) + "."
                    + String.valueOf(GeneralSysPGM.getInstance().GetLoxBoxIPAddress_1()) + "."
                    + String.valueOf(GeneralSysPGM.getInstance().GetLoxBoxIPAddress_2()) + "."
                    + String.valueOf(GeneralSysPGM.getInstance().GetLoxBoxIPAddress_3());
        }
        // Everything below runs on this thread, so by the time SendPrintData returns the callback
        // has already run and responseData holds the reply or the error.
        SendPrintData(SendData, new CheckTrackCallBack() {
            @Override
            public void onOperationSuccess(Object result) {
                responseData = (SeriellPort.SerialData) result;
                LogCat.LogLoxBox("LoxBoxOperation Success "+responseData.Error);
            }

            @Override
            public void onOperationFailed(Object error) {
                responseData = (SeriellPort.SerialData) error;
                LogCat.LogLoxBox("LoxBoxOperation Failed "+responseData.Error);
            }
        });
        return responseData;
    }

    public void SendPrintData(SerialData SendData, CheckTrackCallBack listener) {
        // Kept in a field because both the socket code and the error path of the operation call it
        // later.
        this.onFiscalBoxCallBack = listener;
        StartLoxBoxOperation(SendData);
    }

    private SerialData StartLoxBoxOperation(SerialData SendData) {
        boolean IsErrorNetwork = false;
        try {
            LogCat.LogLoxBox("LoxBoxOperation Start");
            // No upper limit: this keeps waiting as long as another exchange holds the flag.
            while(IsBusyNetCheck) {
                LogCat.LogLoxBox("LoxBoxOperation wait ");
                Thread.sleep(100);
            }
            StartLoxBoxClient(SendData);
            LogCat.LogLoxBox("LoxBoxOperation End");
        } catch (InterruptedException e) {
            e.printStackTrace();
            IsErrorNetwork = true;
        } catch (ExceptionInInitializerError e) {
            e.printStackTrace();
            IsErrorNetwork = true;
        }
        // Reached only through an exception; an error code that is already set is kept, and the
        // flag is cleared here because the socket code may never have reached its own reset.
        if (IsErrorNetwork) {
            if (responseData.Error == 0) responseData.Error = ERR_COM_TIMEOUT;
            onFiscalBoxCallBack.onOperationFailed(responseData);
            IsBusyNetCheck = false;
        }
        return responseData;
    }

    private void StartLoxBoxClient(SerialData SendData)  {
        // Set before connecting so that any other operation entering the wait loop blocks until
        // this exchange ends.
        IsBusyNetCheck = true;

            LogCat.LogLoxBox("Fiscalbox Start ");
            try {
                // Cleared first so that a length left over from an earlier reply cannot be
                // reported as success.
                responseData.Length = 0;
                responseData.Error = 0;
                // The 2000 ms set below applies only to reads; this connect call has no timeout of
                // its own.
                SendSocket = new Socket(InetAddress.getByName(IPAdress), 1632);
                // The reply is awaited for the same 2 seconds as on the Task path.
                SendSocket.setSoTimeout(2000);
                LogCat.LogLoxBox("Connected to " + IPAdress + " on port 1632");
                OutputStream MsgOutStream = SendSocket.getOutputStream();
                MsgOutStream.flush();
                MsgOutStream.write(SendData.Buffer, 0, SendData.Length);
                MsgOutStream.flush();
                InputStream MsgInStream = SendSocket.getInputStream();
                LogCat.LogLoxBox("Client Wait ");
                try {
                    // A single read fills Buffer from index 0; the length is taken from the header
                    // bytes, not from the byte count read returns. Example: bytes 2 and 3 of 0x01
                    // and 0x2C give 1 * 256 + 44 = 300.
                    MsgInStream.read(responseData.Buffer);
                    responseData.Length = responseData.Buffer[2] & 255;
                    responseData.Length = responseData.Length * 256;
                    responseData.Length = responseData.Length + (responseData.Buffer[3] & 255);

                    LogCat.LogLoxBox("responseData.Length "+responseData.Length);
                } catch (SocketTimeoutException e) {
                    LogCat.LogLoxBox("TimeOut!");
                    // Length stays 0 here, so the finally block reports a failure.
                    responseData.Error = 200;
                }
                MsgOutStream.close();
                MsgInStream.close();
                SendSocket.close();
            } catch (UnknownHostException e) {
                LogCat.LogLoxBox("You are trying to connect to an unknown host!");
                responseData.Error = 200;
            } catch (IOException e) {
                LogCat.LogLoxBox("StartLoxBoxClient ioException");
                responseData.Error = 200;
            } finally {
                // Success depends only on Length, not on Error; afterwards Error is forced to 0 or
                // 200, and since the callback holds the same object, the caller sees that value.
                if (responseData.Length > 0) {
                    onFiscalBoxCallBack.onOperationSuccess(responseData);
                    responseData.Error = 0;
                } else {
                    onFiscalBoxCallBack.onOperationFailed(responseData);
                    responseData.Error = 200;
                }
            }
        IsBusyNetCheck = false;
    }

    /**
     * Same as SendFiscalData, except the exchange runs on an AsyncTask and this thread waits at
     * most 2 seconds for it.
     */
    public SeriellPort.SerialData SendFiscalDataTask(SeriellPort.SerialData SendData) {

      if ((IPAdress.contentEquals("0.0.0.0") ) || IPAdress.isEmpty()) {
            IPAdress = String.valueOf(GeneralSysPGM.getInstance().GetLoxBoxIPAddress_0()) + "."
                    + String.valueOf(GeneralSysPGM.getInstance().GetLoxBoxIPAddress_1()) + "."
                    + String.valueOf(GeneralSysPGM.getInstance().GetLoxBoxIPAddress_2()) + "."
                    + String.valueOf(GeneralSysPGM.getInstance().GetLoxBoxIPAddress_3());
        }
        SendPrintDataTask(SendData, new CheckTrackCallBack() {

            @Override
            public void onOperationSuccess(Object result) {
                responseData = (SeriellPort.SerialData) result;
                LogCat.LogLoxBox("LoxBoxOperation Success "+responseData.Error);
            }

            @Override
            public void onOperationFailed(Object error) {
                responseData = (SeriellPort.SerialData) error;
                LogCat.LogLoxBox("LoxBoxOperation Failed "+responseData.Error);
            }
        });
        return responseData;
    }

    public void SendPrintDataTask(SerialData SendData, CheckTrackCallBack listener) {
        this.onFiscalBoxCallBack = listener;
        StartLoxBoxOperationTask(SendData);
    }

    private SerialData StartLoxBoxOperationTask(SerialData SendData) {
        boolean IsErrorNetwork = false;
        try {
            LogCat.LogLoxBox("LoxBoxOperation Start");
            while(IsBusyNetCheck) {
                LogCat.LogLoxBox("LoxBoxOperation wait ");
                Thread.sleep(100);
            }
            // From API 11 on, execute() would queue behind other AsyncTasks on the serial
            // executor, so the thread pool is named explicitly.
            if (Build.VERSION.SDK_INT >= 11) {
                new StartLoxBoxClientTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, SendData)
                        .get(2, TimeUnit.SECONDS);
            } else {
                new StartLoxBoxClientTask().execute(SendData).get(2, TimeUnit.SECONDS);
            }
            LogCat.LogLoxBox("LoxBoxOperation End");
        } catch (InterruptedException e) {
            e.printStackTrace();
            IsErrorNetwork = true;
        } catch (ExecutionException e) {
            e.printStackTrace();
            IsErrorNetwork = true;
        } catch (TimeoutException e) {
            // Closing the socket makes a read or write blocked in doInBackground throw, which ends
            // the task through its own failure branch.
            if (!(SendSocket == null)) {
                LogCat.LogLoxBox("StartLoxBoxClient TimeOut! Close Socket");
                try {
                    SendSocket.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            IsErrorNetwork = true;
        }
        catch (ExceptionInInitializerError e) {
            e.printStackTrace();
            IsErrorNetwork = true;
        }
        if (IsErrorNetwork) {
            // After a timeout the task may still be running and writing to this same responseData
            // object.
            if (responseData.Error == 0) responseData.Error = ERR_COM_TIMEOUT;
            onFiscalBoxCallBack.onOperationFailed(responseData);
            IsBusyNetCheck = false;
        }
        return responseData;
    }

        /**
         * onPreExecute runs on the thread that calls execute, so the busy flag is already set
         * before the background work begins.
         */
        private class StartLoxBoxClientTask extends AsyncTask<SerialData, Integer, Void> {

        @Override
        protected void onPreExecute() {
            IsBusyNetCheck = true;
            LogCat.LogLoxBox("Fiscalbox Start ");
        }

        @Override
        protected Void doInBackground(SerialData... values) {
            SerialData SendData = values[0];
            try {
                responseData.Length = 0;
                responseData.Error = 0;
                // No read timeout is set on this path; the 2 second limit comes from get() and the
                // socket close in the TimeoutException handler.
                SendSocket = new Socket(InetAddress.getByName(IPAdress), 1632);
                LogCat.LogLoxBox("Connected to " + IPAdress + " on port 1632");
                OutputStream MsgOutStream = SendSocket.getOutputStream();
                MsgOutStream.flush();
                MsgOutStream.write(SendData.Buffer, 0, SendData.Length);
                MsgOutStream.flush();
                InputStream MsgInStream = SendSocket.getInputStream();
                LogCat.LogLoxBox("Client Wait ");
                try {
                    MsgInStream.read(responseData.Buffer);
                    // Same big-endian length as the synchronous path; the masks drop sign
                    // extension, so a byte 2 of 0x80 gives 32768, not a negative value.
                    responseData.Length = (responseData.Buffer[2] << 8 & 65280) + (responseData.Buffer[3] & 255);
                    LogCat.LogLoxBox("Wait Data: " + responseData.Length + " " + String.format("%02X", responseData.Buffer[2]) + " " + String.format("%02X", responseData.Buffer[3]));
                } catch (SocketTimeoutException e) {
                    LogCat.LogLoxBox("TimeOut!");
                    responseData.Error = 200;
                }
                MsgOutStream.close();
                MsgInStream.close();
                SendSocket.close();
            } catch (UnknownHostException e) {
                LogCat.LogLoxBox("You are trying to connect to an unknown host!");
                responseData.Error = 200;
            } catch (IOException e) {
                e.printStackTrace();
                LogCat.LogLoxBox("StartLoxBoxClient ioException");
                responseData.Error = 200;
            } finally {
                // The callback runs on the background thread here, not on the thread that started
                // the task.
                if (responseData.Length > 0) {
                    onFiscalBoxCallBack.onOperationSuccess(responseData);
                    responseData.Error = 0;
                } else {
                    onFiscalBoxCallBack.onOperationFailed(responseData);
                    responseData.Error = 200;
                }
            }
            IsBusyNetCheck = false;
            return null;
        }

    }
}
