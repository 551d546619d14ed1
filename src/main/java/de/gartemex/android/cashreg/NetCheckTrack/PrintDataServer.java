/*
 * Runs a single shared TCP print server on a background thread, listening on port 61590 and
 * handling one client connection at a time. Each request arrives as a command byte, a packet byte
 * and one serialized object, and replies use the same framing. A print request's MAC address is
 * checked against the connection table before the received PrintContainer is passed to DoNetPrint.
 * StartServer closes any leftover streams and sockets and then starts the thread. StopServer
 * clears the running flag and closes the sockets.
 */
package de.gartemex.android.cashreg.NetCheckTrack;

import android.content.Context;
import android.os.Handler;

import de.gartemex.android.cashreg.database.system.ConnectionTblDB;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class PrintDataServer 
{
	ServerSocket providerSocket;
	Socket connection = null;
	ObjectOutputStream MsgOutStream;
	private static PrintDataServer NetServerInstance = null;
	public static boolean IsServerBusy = false;

	Context MyContext;
	private boolean DoRunning = true;
	ResponceContainer responseContainer = new ResponceContainer();
	PrintContainer commandContainer = new PrintContainer();
	Handler ResultHandler;
	  ObjectInputStream MsgInStream;
	/**
	 * Creates the instance lazily on first use; synchronized so that concurrent first calls share
	 * one object.
	 */
	public static synchronized PrintDataServer getInstance()
	{
	      if(NetServerInstance == null)
	    	  NetServerInstance = new PrintDataServer();
	      return(NetServerInstance);
	}
	
	/**
	 * Clearing DoRunning alone would leave the thread blocked in accept, which has no timeout.
	 * Closing providerSocket makes accept throw an IOException, and the loop then sees DoRunning
	 * false and exits.
	 */
	public void StopServer()
	{
		LogCat.LogTracking("PrintDataServer StopServer ");
		DoRunning = false;
		
		 try
		{
			if (MsgInStream != null) MsgInStream.close();
			if (MsgOutStream != null) MsgOutStream.close();
			if (connection != null) connection.close();
			if (providerSocket != null) providerSocket.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public void StartServer(Context ReportContext)
	{
		// Without a network licence no thread is started and the port is never opened.
		if (!MainActivity.HasNetworkLicence) 
			return;
		
		LogCat.LogTracking("StartPrintServer ");
		MyContext = ReportContext;
		// Set before the thread starts so that a flag left false by an earlier StopServer does not
		// end the new loop at once.
		DoRunning = true;
		
		try
		{
			// Releases anything a previous run left open, which frees the port for the new
			// ServerSocket below.
			if (MsgInStream != null) MsgInStream.close();
			if (MsgOutStream != null) MsgOutStream.close();
			if (providerSocket != null) providerSocket.close();
			if (connection != null) connection.close();
		} 
		catch (IOException e2) 
		{
			LogCat.LogTracking("StartPrintServer Close IOException");
			e2.printStackTrace();
		}

		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{	
					// The second argument sets a backlog of 10 pending connections.
					providerSocket = new ServerSocket(61590, 10);
				} 
				catch (IOException e1)
				{
					LogCat.LogTracking("StartPrintServer IOException");
					e1.printStackTrace();
				}
				int PacketNo;
				boolean NoException;
				ConnectionTblDB ConnectTbl = new ConnectionTblDB();
				ConnectionTblDB.ConnectData OldECRData;
				String MacAdress;
				while (DoRunning)
				{
					try
					{
						NoException = true;
						PacketNo = 1;
						providerSocket.setSoTimeout(0);
						LogCat.LogTracking("Waiting for connection");
						connection = providerSocket.accept();
						LogCat.LogTracking("Connection received from " + connection.getInetAddress() + " " + RegTable.getInstance().GetCurrentRegTbl());
						// From here on, any read that stalls for 5 seconds throws
						// SocketTimeoutException.
						connection.setSoTimeout(5000);
						MsgOutStream = new ObjectOutputStream(new BufferedOutputStream(connection.getOutputStream()));
						// ObjectInputStream's constructor blocks until it reads the peer's stream
						// header. Writing this side's header first keeps both ends from waiting on
						// each other.
						MsgOutStream.flush();
						MsgInStream = new ObjectInputStream(new BufferedInputStream(connection.getInputStream()))
						{
							@Override
							protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
							{
								// A class name that DoNetCheckTrack does not accept is refused
								// before it is loaded. The InvalidClassException is an
								// IOException, so the outer catch ends this connection.
								if (!DoNetCheckTrack.isAcceptedClassName(desc.getName())) throw new InvalidClassException(desc.getName(), "Class not accepted");
								return super.resolveClass(desc);
							}

							@Override
							protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException
							{
								for (String name : interfaces)
									if (!DoNetCheckTrack.isAcceptedClassName(name)) throw new InvalidClassException(name, "Class not accepted");
								return super.resolveProxyClass(interfaces);
							}
						};

						String message = new String();
						do
						{
							LogCat.LogTracking("PServer Wait ");
							try
							{
								// The first byte is the command; the second, the packet number, is
								// read and discarded.
								responseContainer.Command = MsgInStream.readByte();
								MsgInStream.readByte();
								// Command 1 carries a String. "OK" is answered with "End", while
								// "NG" leaves the message unchanged, so the loop keeps reading
								// until "End" arrives.
								if (responseContainer.Command == 1)
								{
									message = (String) MsgInStream.readObject();
									if (message.equals("OK")) sendMessage("End", PacketNo, MsgOutStream);
									else if (message.equals("NG"))
									{
									}
									else if (message.equals("End")) {}
								}
								else
								{
									// Any other command carries a PrintContainer, and setting
									// message to "End" below ends the loop after this one request.
									commandContainer = (PrintContainer) MsgInStream.readObject();
									MacAdress = commandContainer.MacAddress;
									LogCat.LogTracking("PServer Get Command " + responseContainer.Command + " " + MacAdress);
									
									if (MacAdress != null)
									{
										OldECRData = ConnectTbl.GetConnectDataByMACAdress(MacAdress);
										// A DBRecNo of 0 means no record exists for this MAC, so
										// the command is rewritten to 98 and the request is
										// handled as a rejection.
										if (OldECRData.DBRecNo == 0)
										{
											LogCat.LogTracking("Unknown MacAdress: "+MacAdress);
											responseContainer.ErrNo = responseContainer.Command;
											responseContainer.Command = 98;
										}
									}
									else
									{
										LogCat.LogTracking("MacAdress is Zero ");
										responseContainer.ErrNo = responseContainer.Command;
										responseContainer.Command = 98;
									}
									
									message = "End";
									// Only 86 and 98 get a reply. For example, 86 from a known MAC
									// is answered with packet 1 and ErrNo 0, and the print then
									// runs. Other commands get no reply but still reach the print
									// step.
									switch (responseContainer.Command)
									{
										case 86:
											responseContainer.ErrNo = 0;
											sendObject(responseContainer.Command, PacketNo++, responseContainer, MsgOutStream);
											break;
										case 98:										// request rejected, no print
											responseContainer.ErrNo = ErrorNo.ERR_PRINTSERVER;
											sendObject(responseContainer.Command, PacketNo++, responseContainer, MsgOutStream);
											// A rejected request is not printed.
											NoException = false;
											break;
									}
								}
							}
							catch (ClassNotFoundException e2)
							{
								LogCat.LogTracking("Data received in unknown format " + responseContainer.Command);
								NoException = false;
							}							
							catch (SocketTimeoutException e)
							{
								LogCat.LogTracking("PServer SocketTimeoutException");
								// A timeout marks the exchange as failed so nothing is printed,
								// but the loop still waits for an "End" message.
								NoException = false;
							}
						}
						while (!message.equals("End"));
						
						// Printing runs on this server thread, so the next client is not accepted
						// until it returns.
						if (NoException) new DoNetPrint().ExecutePrintCommand(commandContainer);
								
						LogCat.LogTracking("PEndServer");
												
					}
					catch (IOException ioException)
					{
						LogCat.LogTracking("StartServer IOException");
						ioException.printStackTrace();
					}
					finally
					{
						try
						{
							// Each client socket is closed after one exchange, whether it
							// succeeded or failed.
							if (connection != null) connection.close();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
					}
				}
				LogCat.LogTracking("PStartServer Ende");
				try
				{
					if (MsgInStream != null) MsgInStream.close();
					if (MsgOutStream != null) MsgOutStream.close();
					if (providerSocket != null) providerSocket.close();
					if (connection != null) connection.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}

			}
		}).start();
	}

	/**
	 * Writes the same frame as sendObject with command 1; an IOException is only logged, and the
	 * caller carries on.
	 */
	private void sendMessage(String msg, int PacketNo, ObjectOutputStream OutPut)
	{
		try
		{
			LogCat.LogTracking("server > " + msg);
			OutPut.writeByte(1);
			// writeByte keeps only the low 8 bits of PacketNo.
			OutPut.writeByte(PacketNo);
			OutPut.writeObject(msg);
			OutPut.flush();
		}
		catch (IOException e)
		{
			LogCat.LogTracking("sendMessage IOException");
		}
	}

	private void sendObject(int id, int PacketNo, Object obj, ObjectOutputStream OutPut)
	{
		try
		{
			OutPut.writeByte(id);
			OutPut.writeByte(PacketNo);
			OutPut.writeObject(obj);
			OutPut.flush();
			LogCat.LogTracking("server > " + id);
		}
		catch (IOException e)
		{
			LogCat.LogTracking("sendMessage IOException");
		}
	}
}
