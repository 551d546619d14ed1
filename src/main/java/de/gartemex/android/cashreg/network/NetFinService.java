/*
 * Adds up one financial report amount across several registers. The local amount is read first;
 * then each peer register in the connection table is queried over a socket, and its copy of the
 * same record is added. GetFinancialValue drives the loop and runs StartFinService synchronously
 * for each peer. The task stores the peer's rows in work report 1, which is then read back through
 * FinNetworkDB. The stream fields and message are shared with the task, so only one exchange may
 * run at a time.
 */
package de.gartemex.android.cashreg.network;

import android.os.AsyncTask;

import de.gartemex.android.cashreg.database.sales.FinancialDB;
import de.gartemex.android.cashreg.database.sales.network.FinNetworkDB;
import de.gartemex.android.cashreg.database.system.ConnectionTblDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.networkreport.NetworkReport;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class NetFinService {
	 
	/**
	 * These hold the stream and socket of the current exchange; StartFinService sets them and
	 * closes them in its finally block.
	 */
	ObjectOutputStream out;
	    ObjectInputStream MsgInStream;
	    Socket requestSocket;
	    Socket SendSocket;
	    EBCD FinResult = new EBCD();
	    
	/**
	 * This is the last String received from the peer, and the receive loop stops once it equals
	 * "End".
	 */
	String message = new String();
	
	//==============================================================================================
	public EBCD GetFinancialValue(int FinRec){
		
		EBCD FinValue = new EBCD();
		FinancialDB FinDB = new FinancialDB();
		ConnectionTblDB ConnectTbl = new ConnectionTblDB();
		NetworkReport NetReport = new NetworkReport();
		FinNetworkDB WorkDB = new FinNetworkDB(false);
		int FinRec1 = FinRec - 1;
		
		List<FinancialDB.FinancialData> FinReportData = FinDB.GetFinReport();
		FinValue.SetEBCD(FinReportData.get(FinRec1).Amount);
		LogCat.LogInfo("GetFinancialValue " + FinValue.toFormatedAmountString(null));
		List<ConnectionTblDB.ConnectData> AllConnect = ConnectTbl.GetAllConnectData();
		
		for (ConnectionTblDB.ConnectData EcrData : AllConnect) {
			// Connection record 1 is skipped; only records numbered 2 and up are queried.
			if (EcrData.DBRecNo > 1) {
				try {
					// Work report 1 is emptied first, so the amount read afterwards comes only
					// from this peer's reply.
					NetReport.ClearWorkReport(1);
					// get() blocks until the exchange ends; the task catches its own IOExceptions,
					// so a failed connection also returns here.
					new StartFinService().execute(EcrData.IPAdress).get();
					FinValue.Add(WorkDB.GetFinRecData(FinRec1).Amount);
					LogCat.LogInfo("GetFinancialValue " + EcrData.ECRName + " " + WorkDB.GetFinRecData(FinRec1).Amount.toFormatedAmountString(null));
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}	
			}
		}
		LogCat.LogInfo("GetFinancialValue End " + FinValue.toFormatedAmountString(null));
		return FinValue;
	} 
	
	public class StartFinService extends AsyncTask<Object, Void, Void> {

		protected void onPreExecute() {

		}

		protected Void doInBackground(Object... params) {

			int PacketNo = 0;
			String ToIPAdress = (String) params[0];
			Object obj = String.valueOf(1);
			// It is reset here so that an "End" left from an earlier exchange does not end this
			// loop at once.
			message = new String();

			try {

				// create a socket to connect to the server
				requestSocket = new Socket(ToIPAdress, 61560);

				LogCat.LogDebug("StartFinService Connected to "
				 + ToIPAdress + " on port 61560");
				 // Reads wait at most 500 ms; a timeout is caught inside the loop, so the client
				 // keeps polling until "End" or another IOException.
				 requestSocket.setSoTimeout(500);
				// initialize inputStream and outputStream
				out = new ObjectOutputStream(requestSocket.getOutputStream());
				// Flushing sends the stream header now, so the peer can build its
				// ObjectInputStream; without it both sides could block.
				out.flush();
				MsgInStream = new ObjectInputStream(requestSocket.getInputStream()) {
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
						String name = desc.getName();
						// Only arrays and classes from java.lang, java.util, java.math and the
						// app's package are resolved. Anything else raises InvalidClassException,
						// an IOException that ends the exchange through the outer catch.
						if (!(name.startsWith("[") || name.startsWith("java.lang.") || name.startsWith("java.util.")
								|| name.startsWith("java.math.") || name.startsWith("de.gartemex.android.cashreg."))) {
							throw new InvalidClassException(name, "class not allowed");
						}
						return super.resolveClass(desc);
					}
				};
				
				// Our packet number is 1 for the reply to "Start" and 2 for every later reply.
				PacketNo++;

				do {
					// receive the next message from the server
					try {
						
							LogCat.LogDebug("Client Wait ");
							byte ReqCommand = MsgInStream.readByte();
							// packet number of the server, not used
							MsgInStream.readByte();
						
							// Command 1 carries a String control message; any other command
							// carries a List of report rows.
							if (ReqCommand == 1)
							{
								message = (String) MsgInStream.readObject();
								LogCat.LogDebug("client > " + message);
								if (message.equals("Start"))
								{
									sendObject(51, PacketNo++, obj, out);
								}
								
								if (message.equals("End"))
								{
									// After "End" is echoed, the loop condition sees message equal
									// to "End" and stops.
									sendMessage("End", PacketNo, out);
								}
							} else {
								NetworkReport ReportFin = new NetworkReport();
								List ReceiveData = (List) MsgInStream.readObject();
								ReportFin.AddWorkNetReport(1, ReceiveData, true);
								sendMessage("OK", PacketNo, out);
							}	
					} catch (ClassNotFoundException classnot) {
						// ignore and keep waiting
					}	catch (SocketTimeoutException to) {
						// ignore and keep waiting
					} 
				} while (!message.equals("End"));  

			} catch (UnknownHostException unknownHost) {
				unknownHost.printStackTrace();
			} catch (IOException ioException) {
				ioException.printStackTrace();
			} finally { 
				// close the connection
				try {
					// If connecting failed, these fields may still be null; the
					// NullPointerException is caught so the task still returns.
					MsgInStream.close();
					out.close();
					requestSocket.close();
				} catch (IOException ioException) {
					ioException.printStackTrace();
				} catch (NullPointerException nullpointer) {
					nullpointer.printStackTrace();
				}
			} 
			return null;
		}

	}

	// send a message to the output stream
	void sendMessage(String msg, int PacketNo, ObjectOutputStream OutPut) {
		try {
			// writeByte keeps only the low eight bits, so packet number 256 is sent as 0.
			OutPut.writeByte(1);
			OutPut.writeByte(PacketNo);
			OutPut.writeObject(msg);
			OutPut.flush();
			LogCat.LogDebug("client>" + msg);
		} catch (IOException ioException) {
			ioException.printStackTrace();
		}
	}

	void sendObject(int id, int PacketNo, Object obj, ObjectOutputStream OutPut) {
		try {
			OutPut.writeByte(id);
			OutPut.writeByte(PacketNo);
			OutPut.writeObject(obj);
			OutPut.flush();
			LogCat.LogDebug("client> " + id + " Object");

		} catch (IOException ioException) {
			ioException.printStackTrace();
		}
	} 
}
