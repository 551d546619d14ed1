/*
 * Runs card payments, terminal logins, receipt reprints and the close-day report against a card
 * terminal, each on a background thread. Every operation builds a request with CCV_XMLBuilder,
 * sets the static CCV_DeviceInterface.Command, starts a CCV_DeviceInterface server to take the
 * terminal's device requests, sends the request through CCV_OPIInterface, then ends the server.
 * Command must be set before the request is sent, because the server thread reads it for every
 * message it receives. Outcomes go back to MainActivity handlers as messages. Printed lines gather
 * in the shared static PrintDetail list.
 */
package de.gartemex.android.cashreg.payment.CCV;

import android.os.AsyncTask;
import android.os.Message;

import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.ReportFMT;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.key.FinalizeKey;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CCVPayment {
	/**
	 * Static, so it is shared by all instances; once a login returns 0, later payments skip the
	 * login step until the process restarts.
	 */
	private static boolean IsLoginSuccess=false;
    CCV_XMLBuilder xmlbuilder = new CCV_XMLBuilder();
	/**
	 * Remaining amount due. StartEFTPayment compares it with the paid value to detect a partial
	 * card payment.
	 */
	public	static EBCD TotalAmount = new EBCD();
	/**
	 * Shared print buffer. It is filled by CCV_DeviceInterface while Command is 1 or 20, and
	 * cleared both here and after a receipt job has been queued.
	 */
	public static List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<PrintBufferDB.PrintData>();

    /**
     * True while the current payment is sent as a refund; it is reset when the terminal reports a
     * failure.
     */
    public static boolean isRFRMode = false;

	public CCVPayment() 
	{
	}
	
	
	// This Command Handels all Payments.....
	
	public void StartEFTPayment(final EBCD Value , final EBCD CashBack) {
		// Marks the register as waiting for the terminal before the worker thread starts, so the
		// UI state is set even if the thread fails early.
		RegTable.SetNextRegStatus(606);
		TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_EFT_WAIT);
        isRFRMode = false;

        // All terminal I/O runs on this thread; results reach the UI only through MainActivity
        // handler messages.
        new Thread(() -> {
            int Result = 1;
            CCV_DeviceInterface DeviceServer = new CCV_DeviceInterface();
            boolean IsLoginFirst = false;

            if (!IsLoginSuccess) { // Erstmal anmelden
                String LoginRequest = xmlbuilder.CreateCardLogin();
                // Command 10 makes ExecuteXMLResult skip cashier-display messages while the login
                // is running.
                CCV_DeviceInterface.Command = 10;
                DeviceServer.StartDeviceServer();
                Result = new CCV_OPIInterface().ExecuteOPIInterface(LoginRequest);

                // On login failure the server is stopped and FC_CARD is still sent with the
                // nonzero Result, so the waiting caller is always released.
                if (Result != 0) {
                    DeviceServer.EndServer();
                    MainActivity.CreateExternalErrorGuide.sendMessage(MainActivity.CreateExternalErrorGuide.obtainMessage
                            (402, ""));
                    MainActivity.ResponceFromEFTThread.sendMessage(MainActivity.ResponceFromEFTThread.obtainMessage(FuncCode.FC_CARD, Result, 0));
                    return;
                }
                IsLoginSuccess = true;
                IsLoginFirst = true;
                try {
                    // Fixed pause after a fresh login before the payment request is sent.
                    Thread.sleep(5000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }

            // A negative amount is turned positive and sent as a refund request instead.
            if (Value.IsMinus()) {
                isRFRMode = true;
                Value.ChangeSign();
            }

            String PaymentRequest = xmlbuilder.CreateCardPayment(Value, CashBack);
            // Register status 8 also forces a refund request, even for a positive amount.
            if (RegStatus.getInstance().IsStatus(8) || isRFRMode)
                PaymentRequest = xmlbuilder.CreateCardPaymentRefund(Value);
            CCV_DeviceInterface.Command = 0;

            // After a fresh login the server started for the login is still running, so it is
            // reused rather than started a second time.
            if (!IsLoginFirst)
                DeviceServer.StartDeviceServer();

            Result = new CCV_OPIInterface().ExecuteOPIInterface(PaymentRequest);

            // Result 999 makes the code print a receipt with Command 20 and then resend the same
            // payment request, but only if the receipt request returned 0.
            if (Result == 999) { // Request the receipt, then repeat the payment
                String ReceiptRequest = xmlbuilder.CreateReceiptPrint();
                CCV_DeviceInterface.Command = 20;

                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }

                Result = new CCV_OPIInterface().ExecuteOPIInterface(ReceiptRequest);

                if (Result == 0) {
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Result = new CCV_OPIInterface().ExecuteOPIInterface(PaymentRequest);
                }
            }

            // Any positive Result raises error guide 403 and clears refund mode.
            if (Result > 0) {
                MainActivity.CreateExternalErrorGuide.sendMessage(MainActivity.CreateExternalErrorGuide.obtainMessage
                        (403, ""));
                isRFRMode = false;
            }

            // Partial payment: if the total exceeds the paid value, the remainder is sent as
            // message 34 and added to FinalizeKey.EFTAmount. For example, total 50 paid with 20
            // leaves 30.
            if (TotalAmount.IsGreaterAs(Value) && (Result == 0)) {
                TotalAmount.Sub(Value);
                Message msg = new Message();
                msg.what = 34;
                msg.obj = TotalAmount;
                MainActivity.ResponceFromEFTThread.sendMessage(msg);
                FinalizeKey.EFTAmount.Add(TotalAmount);
            }
            // Always sent, on success or failure, with the final Result as arg1; the device server
            // is ended afterwards.
            MainActivity.ResponceFromEFTThread.sendMessage(MainActivity.ResponceFromEFTThread.obtainMessage(FuncCode.FC_CARD, Result, 0));
            DeviceServer.EndServer();

        }).start();
	}
	
	//Verbindung zum Terminal herstellen....
	
	public void ConnectEftDevice(final int command) {
        new Thread(() -> {
            CCV_DeviceInterface DeviceServer = new CCV_DeviceInterface();
            String LoginRequest = xmlbuilder.CreateCardLogin();
            // The caller's command controls how device requests are handled during this login. A
            // command of 0 also clears the message guide at the end.
            CCV_DeviceInterface.Command = command;
            DeviceServer.StartDeviceServer();
            int Result = new CCV_OPIInterface().ExecuteOPIInterface(LoginRequest);

            if (Result == 0) {
                IsLoginSuccess = true;
            }
            DeviceServer.EndServer();

            if (command == 0)
                MainActivity.ClearMSGGuide.sendEmptyMessage(0);
        }).start();
	}
	
	// Extra Thread only to Print Ticket......
	
	public void ExecuteTicketPrint() {
        new Thread(() -> {
			// Cleared first so that only lines of this receipt are queued when the terminal closes
			// its print request.
			PrintDetail.clear();
        	CCV_DeviceInterface DeviceServer = new CCV_DeviceInterface();
    		String ReceiptRequest = xmlbuilder.CreateReceiptPrint();
    		CCV_DeviceInterface.Command=20;
    		DeviceServer.StartDeviceServer();
    	 	int Result = new CCV_OPIInterface().ExecuteOPIInterface(ReceiptRequest);
           // A successful receipt request is also treated as a valid login.
           if (Result == 0) {
              IsLoginSuccess = true;
           }
        	DeviceServer.EndServer();
        	MainActivity.ClearMSGGuide.sendEmptyMessage(0);

        }).start();
	}
	
	public List<PrintBufferDB.PrintData> StartClosedDayCommand (int PrinterID , PrinterDB.PrinterData PrinterTypeData) {
		try {
			// Blocks the calling thread through get() until the close-day exchange finishes.
			// Exceptions are only printed, and the list is still returned.
			PrintDetail.clear();
			startCloseDay myTask = new startCloseDay(result -> LogCat.LogDebug("StartClosedDayCommand "+result));
            myTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, PrinterID , PrinterTypeData.PrinterType).get();
		} catch (Exception e) {
			e.printStackTrace();
		}
        // A dash line is appended after the terminal's report lines. The returned list is the
        // shared static PrintDetail itself.
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, new ReportFMT(PrinterTypeData.PrinterType).PrintDashLine(),false,false));
		return PrintDetail;
    }
	
		
	/**
	 * AsyncTask that runs the close-day request. Its arguments must be the printer id as an
	 * Integer and the printer type as a String, in that order.
	 */
	public static class startCloseDay extends AsyncTask<Object, Object, Void> {

		public interface AsyncResponse {
	        void processFinish(int EFTResult) throws IOException;
	    }
		
		/**
		 * Called on the background thread with the terminal's result code.
		 */
		public AsyncResponse delegate = null;
		
		
		public startCloseDay(AsyncResponse asyncResponse) {
	        delegate = asyncResponse;
	    }
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}
		@Override
		protected Void doInBackground(Object... Data) {
			try {
				
				CCV_DeviceInterface DeviceServer = new CCV_DeviceInterface();
        		String PaymentRequest = new CCV_XMLBuilder().CreateCloseDayCommand();
        		// These casts throw if the argument order is wrong; the exception is caught and
        		// printed, and the delegate is then never called.
        		DeviceServer.PrinterID=  (Integer) Data[0];
        		DeviceServer.PrinterType= (String) Data[1];
        		// Command 1 sends terminal printer lines into PrintDetail, formatted for the given
        		// printer, instead of onto the main display.
        		CCV_DeviceInterface.Command=1;
        		DeviceServer.StartDeviceServer();
        	 	int Result = new CCV_OPIInterface().ExecuteOPIInterface(PaymentRequest);
        	 	DeviceServer.EndServer();
	            delegate.processFinish(Result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onProgressUpdate(Object... values) {
			super.onProgressUpdate(values);
		}

		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
		}
	}
}
