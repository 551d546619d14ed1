/*
 * Runs a TCP server on port 61560 that lets another register or client exchange reports, program
 * data, logos and connection data, and trigger Z clears or Z mode, using Java object streams.
 * StartServer starts one background thread. That thread accepts one connection at a time and reads
 * request frames: a command byte, a packet byte and usually a serialized object. It answers with
 * the same framing through sendMessage or sendObject. Multi-block transfers are driven by
 * RepStatus: a request sets it, each client "OK" sends the next block and each "NG" repeats the
 * last one, until a block holds the end marker and status 99 turns the next "OK" into "End". Work
 * that touches the UI or register state is passed to the main thread through the static Handlers
 * at the bottom, and StopServer clears DoRunning and closes the sockets so the server thread winds
 * down.
 */
package de.gartemex.android.cashreg.network;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;

import de.gartemex.android.cashreg.NetCheckTrack.DoNetCheckTrack;
import de.gartemex.android.cashreg.NetCheckTrack.NetCheckTrack;
import de.gartemex.android.cashreg.Report.ReportMode;
import de.gartemex.android.cashreg.database.sales.FinancialDB;
import de.gartemex.android.cashreg.database.system.ConnectionTblDB;
import de.gartemex.android.cashreg.database.system.KeyLogoDB;
import de.gartemex.android.cashreg.database.system.RctLogoDB;
import de.gartemex.android.cashreg.database.system.SysPGM;
import de.gartemex.android.cashreg.datamanagment.MainScreenLogo;
import de.gartemex.android.cashreg.datamanagment.OnlinePGM;
import de.gartemex.android.cashreg.datamanagment.OnlineSave;
import de.gartemex.android.cashreg.datamanagment.ReportBackup;
import de.gartemex.android.cashreg.datamanagment.Restore;
import de.gartemex.android.cashreg.datamanagment.SDCardLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtendedFile;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegMode;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.key.NetworkReportKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.File;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.List;

/**
 * Process-wide singleton obtained through getInstance; its socket and stream fields are shared
 * between the caller's thread (StartServer, StopServer) and the server thread.
 */
public class NetServer {
	Context MyContext;
	/**
	 * Loop flag of the server thread; StartServer sets it and StopServer clears it, and it is
	 * checked only between sessions, so a running session ends or fails first.
	 */
	private boolean DoRunning = true;
	/**
	 * True while the server thread is inside its accept loop; cleared when the thread exits or
	 * cannot open its ServerSocket.
	 */
	private boolean IsRunning = false;

	private static NetServer NetServerInstance = null;
	
	Handler ResultHandler;
	/**
	 * Static so the end-of-session code and the error catches can see that this session received
	 * SEND_PGM_DATA (54); reset to 0 after each completed session.
	 */
	private static int LastCommand = 0;
	/**
	 * Cleared by REQUEST_SEND_BITMAP and SEND_PGM_DATA and set back to true when a session ends.
	 */
	public static boolean DoRestore = true;
	/**
	 * While true, REQUEST_REPORT_DATA is refused with "End"; this class only reads it.
	 */
	public static boolean IsBusy = false;
	/**
	 * The value is in milliseconds, so each acquired wake lock releases itself after this time
	 * even if unwakelock never runs.
	 */
	private static final int WAKE_LOCK_TO = 300000;  // 5 minutes
	
	/**
	 * Static, and overwritten by every checkDeviceStatus call that finds the screen off, so
	 * unwakelock only sees the most recent lock; earlier ones end by their timeout.
	 */
	private static PowerManager.WakeLock wakeLock = null;	
	/**
	 * Lazily creates the single instance; synchronized so that two threads calling at once cannot
	 * create two servers.
	 */
	public static synchronized NetServer getInstance() {
		if (NetServerInstance == null) {
			NetServerInstance = new NetServer();
		}
		return NetServerInstance;
	}

	/**
	 * Stop Server
	 */
	public void StopServer() {
		LogCat.LogDebug("NetServer StopServer ");

		// Cleared before closing, so that when the closed sockets make the server thread's accept
		// or read throw, its while loop sees false and exits instead of accepting again.
		DoRunning = false;
		try {
			if (MsgInStream != null) { MsgInStream.close(); }
			if (MsgOutStream != null) { MsgOutStream.close(); }
			if (connection != null) { connection.close(); }
			// Closing the ServerSocket makes a thread blocked in accept throw a SocketException,
			// which the server thread catches as an IOException.
			if (providerSocket != null) { providerSocket.close(); }

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public boolean IsServerRunning() {
		return IsRunning;
	}
	
	// Variables
	ServerSocket providerSocket = null;
	Socket connection = null;

	ObjectOutputStream MsgOutStream = null;
	ObjectInputStream MsgInStream = null;

	private final int COMMEND_LEN = 11;

	/**
	 * start a server and wait for ECR order request
	 */
	public void StartServer(Context RunningContext) {
		// The context is kept for UpDateMyConnectTable. The previous session's streams and sockets
		// are closed first so the new ServerSocket can bind the port again.
		DoRunning = true;
		MyContext = RunningContext;
		try {
			if (MsgInStream != null) { MsgInStream.close(); }
			if (MsgOutStream != null) { MsgOutStream.close(); }
			if (providerSocket != null) { providerSocket.close(); }
			if (connection != null) { connection.close(); }
				
		} catch (IOException e2) {
			LogCat.LogDebug("StartServer Close IOException");
			e2.printStackTrace();
		}
			
		// All network I/O runs on this thread, and one client is served at a time; the next accept
		// happens only after the current session loop ends or throws.
		new Thread(new Runnable() {
					public void run() {
						int Command = 0;
						boolean IsExtZMode = false;
						try {
							// Allows a backlog of 10 pending connections, and a timeout of 0 makes
							// accept wait indefinitely.
							providerSocket = new ServerSocket(61560, 10);
							providerSocket.setSoTimeout(0);
						} catch (IOException e1) {
							LogCat.LogDebug("StartServer IOException");
							e1.printStackTrace();
						}
						String message = "";
						int ReqCommand = 0;
						int PacketNo = 1;
						while (DoRunning) {
							IsRunning = true;
							PacketNo = 1;
							try {
								LogCat.LogDebug("Waiting for connection");
								// The ServerSocket could not be created, for example because the
								// port is taken, so the thread ends here without the cleanup at
								// its end.
								if (providerSocket == null) {
									LogCat.LogDebug("connection failed");
									IsRunning = false;
									return;
								}
								connection = providerSocket.accept();

								LogCat.LogDebug("Connection received from "
										+ connection.getInetAddress() + " "
										+ RegTable.getInstance().GetCurrentRegTbl());
	
								// initialize Input and Output streams
								MsgOutStream = new ObjectOutputStream(connection
										.getOutputStream());
								// The output stream is created and flushed before the input stream
								// because the ObjectInputStream constructor blocks until it reads
								// the peer's stream header; if both sides built their input first,
								// both would wait forever.
								MsgOutStream.flush();
								MsgInStream = new ObjectInputStream(connection
										.getInputStream()) {
									// Every class named in the incoming stream is checked by
									// DoNetCheckTrack before it is loaded. A rejected name throws
									// InvalidClassException, an IOException, which skips the inner
									// catches, ends the session loop and lands in the outer catch;
									// the thread then waits for the next connection.
									@Override
									protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
										if (!DoNetCheckTrack.isAcceptedClassName(desc.getName())) {
											throw new InvalidClassException(desc.getName(), "class not allowed");
										}
										return super.resolveClass(desc);
									}
								};
	
								// Every session opens with the server sending "Start" as packet 1.
								sendMessage("Start", PacketNo, MsgOutStream);
								ReqCommand = 0;
								String stringdata;
								// 1 start, 10 connect data, 11 report list, 12 program data,
								// 17 bitmap transfer, 18 NFP/WMF data, 99 finished
								int RepStatus = 1;
								message = "";
								Command = 0;

								// The loop runs until message is "End", set either by the client's
								// answer in command 1 or by REQUEST_REPORT_SINGLE; a client
								// "Break" gets an "End" reply but does not end the loop by itself.
								do { // Handel the request from client
									try {
										LogCat.LogDebug("Server Wait " + Command + " " + RepStatus);
										// Each request frame starts with a command byte and the
										// client's packet byte; what follows depends on the
										// command.
										Command = MsgInStream.readByte();
										// packet number of the client is not used
										MsgInStream.readByte();

										LogCat.LogDebug("Server Get Command " + Command  + " " + RepStatus);
										// wake the device if the screen is off
										checkDeviceStatus();
										
										/**
										 * Select TCPIP Worker basic on client Command
										 */
										switch (Command) {
												// Client answers drive the multi-block transfers
												// started by commands 51, 53 and 92, and RepStatus
												// tells which transfer is active.
												case 1: // answer of the client
												{
													message = (String) MsgInStream.readObject();
													
													LogCat.LogDebug("server < " + message);
													// Both "End" and "Break" are answered with "End"
													// unless the transfer already reached status 99;
													// only "End" stops the loop.
													if (message.equals("End") && RepStatus != 99) {
														sendMessage("End", PacketNo, MsgOutStream);
													}
													if (message.equals("Break") && RepStatus != 99) {
														sendMessage("End", PacketNo, MsgOutStream);
													}
													// "NG" asks for the last block again. PacketNo is
													// pre-decremented, so the copy carries the number of
													// the block it repeats: after block 3 was sent
													// PacketNo is 4, and --PacketNo sends the copy as 3.
													// A repeated block that holds the end marker still
													// moves RepStatus to 99.
													if (message.equals("NG")) {
														// resend the last block
														if (RepStatus == 11) {
															ReportBackup OnlineReport = new ReportBackup();

															List<String> RepString = OnlineReport.GetLastReportRecNo();
															sendObject(RepStatus, --PacketNo, RepString, MsgOutStream);
															for (int i=0; i < RepString.size(); i++) {
																if (RepString.get(i).compareTo("-<#end>\r\n") == 0)
																	RepStatus = 99;
															}
														} else if (RepStatus == 12) {
															OnlinePGM OnlineBackup = new OnlinePGM();
															List<String> PGMString = OnlineBackup.GetLastPGMRecNo();
															sendObject(RepStatus, --PacketNo, PGMString, MsgOutStream);
															for (int i=0; i < PGMString.size(); i++) {
																if (PGMString.get(i).compareTo("-<#end>\r\n") == 0)
																	RepStatus = 99;
															}												
														} 
													}
													// "OK" advances the transfer: the next report block
													// (11), the next program block (12), the next logo
													// (17), or "End" once status 99 is reached; at other
													// statuses nothing is sent.
													if (message.equals("OK")) {
														switch (RepStatus) {
														case 11:
														{
															ReportBackup OnlineReport = new ReportBackup();
															List<String> RepString = OnlineReport.GetReportRecNo(false);
															sendObject(RepStatus, PacketNo++, RepString, MsgOutStream);
															// A block containing the line "-<#end>\r\n" was the
															// last one, and status 99 makes the next OK answer
															// "End".
															for (int i=0; i < RepString.size(); i++) {
																if (RepString.get(i).compareTo("-<#end>\r\n") == 0)
																	RepStatus = 99;
															}
															break;
														}
														case 12:
														{
															OnlinePGM OnlineBackup = new OnlinePGM();
															List<String> PGMString = OnlineBackup.GetPGMRecNo();
															sendObject(RepStatus, PacketNo++, PGMString, MsgOutStream);
															for (int i=0; i < PGMString.size(); i++) {
																if (PGMString.get(i).compareTo("-<#end>\r\n") == 0)
																	RepStatus = 99;
															}												
															break;
														}
														case 17:
														{
															OnlinePGM OnlineBitMap = new OnlinePGM();
															LogCat.LogDebug("server < RECIEVE_BITMAP_DATA " + ReqCommand);
															int RecNo = 0;
															ExtendedFile o = null;
															// This file comes from a fixed path on the SD card.
															// ReqCommand is then zeroed, so the next OK finds
															// RecNo 0 and answers "End".
															if (ReqCommand == 8000091) {
																SDCardLib SDLib = new SDCardLib();

																String SDPath = SDLib.GetSDCardPath(MainActivity.getMainContext());							
																o = new ExtendedFile(new File(SDPath + "//KlarCash//" + Build.MODEL.trim() + "//Screenlogo","Startlogo.jpg"));
																sendObject(17, PacketNo++, o, MsgOutStream);
																LogCat.LogDebug("server < RECIEVE_BITMAP_DATA " + o.getName());
				
																ReqCommand = 0;
																break;
															}
															
															// With ReqCommand 0 no record is fetched, RecNo
															// stays 0, and the transfer ends with "End".
															if (ReqCommand != 0) {
																RecNo = OnlineBitMap.GetNextSinglePGMRecord();
															}
															if (RecNo == 0) {
																sendMessage("End", PacketNo, MsgOutStream);
																LogCat.LogDebug("server < NetService.TCPIP_END ");
																break;
															}
															// The logo table depends on ReqCommand: 8000080
															// reads KeyLogoDB and 8000081 reads RctLogoDB; any
															// other value ends the transfer.
															if (ReqCommand == 8000080) {
																KeyLogoDB LogoDB = new KeyLogoDB();
																o = new ExtendedFile(LogoDB.GetImageByRecNo(RecNo), LogoDB.GetImageNameByRecNo(RecNo));
																sendObject(17, PacketNo++, o, MsgOutStream);
																LogCat.LogDebug("server < RECIEVE_BITMAP_DATA " + o.getName());
																break;
															}
															if (ReqCommand == 8000081) {
																RctLogoDB PrintLogoDB = new RctLogoDB();
																o = new ExtendedFile(PrintLogoDB.GetImageByRecNo(RecNo), PrintLogoDB.GetImageNameByRecNo(RecNo));
																sendObject(17, PacketNo++, o, MsgOutStream);
																LogCat.LogDebug("server < RECIEVE_BITMAP_DATA " + o.getName());
																break;
															}
															sendMessage("End", PacketNo, MsgOutStream);
															LogCat.LogDebug("server < NetService.TCPIP_END " + ReqCommand);
															break;
														}
														case 99:
															sendMessage("End", PacketNo, MsgOutStream);
															break;
														}
													}
													break;
												}
												// The payload is two bytes and then the password
												// string. Only a first byte of 1 is looked up, as a
												// FinancialDB record whose number is the second
												// byte; any other value answers "0". The session
												// ends after this request on both paths, because
												// message is set to "End".
												case 56: // REQUEST_REPORT_SINGLE
												{
													LogCat.LogDebug("REQUEST_REPORT_SINGLE " + Command);
													
													byte FinRecNo = MsgInStream.readByte();
													
													byte TrackRecNo = MsgInStream.readByte();
													
													/**
													 * Check the password of the request
													 */
													if (!IsSamePassWord((String) MsgInStream.readObject())) {
														sendMessage("End", PacketNo, MsgOutStream);
														message = "End";
														break;
													}

													String RepString ="0";
													
													if (FinRecNo == 1) {
														RepString  = new FinancialDB().GetFinRecByRecNo(TrackRecNo).Amount.toFormatedAmountString();
													}
													sendObject(56, PacketNo++, RepString, MsgOutStream);
													
													LogCat.LogDebug("server < REQUEST_REPORT_SINGLE " + FinRecNo + " " + TrackRecNo);
													
													RepStatus = 99;
													message = "End";
													break;
												}
												// Only records the logo type for a later SEND_BITMAP
												// upload and answers "OK".
												case 91: // REQUEST_SEND_BITMAP
												{
													LogCat.LogDebug("server < REQUEST_SEND_BITMAP " + Command);

													
													String BitMapData = new String();
													BitMapData = (String) MsgInStream.readObject();
													
													/**
													 * Check the password of the request
													 */
													if (!IsSamePassWord(BitMapData)) {
														sendMessage("End", PacketNo, MsgOutStream);
													} else {
	
														/**
														 * Get the requested logo type from the header
														 */
														if (BitMapData.startsWith("-<#")) {
															// For this command the type is read from characters
															// 4 to 9 of the header, six characters, while the
															// other commands take seven starting at index 3.
															ReqCommand  = Integer.valueOf(BitMapData.substring(4, 10));
															DoRestore = false;
															LogCat.LogDebug("client > REQUEST_SEND_BITMAP" + BitMapData);

															sendMessage("OK", PacketNo, MsgOutStream);
														} else {
															sendMessage("End", PacketNo, MsgOutStream);
															LogCat.LogDebug("client > REQUEST_SEND_BITMAP Error End");												
														}
													}
													break;
												}
												// Starts a logo download: the header selects the
												// source, InitPGMFile prepares the record list
												// (skipped for the SD-card start logo), and "OK" is
												// sent. The first logo follows at once, and
												// RepStatus 17 lets each client OK fetch the next
												// one in command 1.
												case 92: // RECIEVE_BITMAP
												{
													String LogoNo = new String();
													LogoNo = (String) MsgInStream.readObject();
													if (LogoNo == null) {
														LogCat.LogDebug("server < Illegal String " + ReqCommand);
														
														sendMessage("End", PacketNo, MsgOutStream);
														break;
													}
													LogoNo = LogoNo.trim();
													
													/**
													 * Check the password of the request
													 */
													if (!IsSamePassWord(LogoNo)) {
														sendMessage("End", PacketNo, MsgOutStream);
														break;
													}

													/**
													 * Get the requested logo type from the header
													 */
													if (LogoNo.startsWith("-<#")) {
														// If characters 3 to 9 of the header read 8000081,
														// ReqCommand becomes 8000081 and the images below
														// come from RctLogoDB.
														ReqCommand  = Integer.valueOf(LogoNo.substring(3, 10));
													}
													LogCat.LogDebug("server < REQUEST_RCV_BITMAP " + Command + " " + ReqCommand);
														
													OnlinePGM OnlineBitMap = new OnlinePGM();
													if (ReqCommand != 8000091) {
														OnlineBitMap.InitPGMFile(ReqCommand);
													}
													sendMessage("OK", PacketNo, MsgOutStream);
													RepStatus = 17;
													int RecNo = 0;
													ExtendedFile o = null;
													if (ReqCommand == 8000091) {
														SDCardLib SDLib = new SDCardLib();
														
														String SDPath = SDLib.GetSDCardPath(MainActivity.getMainContext());							
														o = new ExtendedFile(new File(SDPath + "//KlarCash//" + Build.MODEL.trim() + "//Screenlogo","Startlogo.jpg"));

														sendObject(17, PacketNo++, o, MsgOutStream);
														LogCat.LogDebug("server < RECIEVE_BITMAP_DATA " + o.getName());
														
														// Only one file is sent, so status 99 makes the next
														// client OK answer "End".
														RepStatus = 99;
														break;
													}
													
													if (ReqCommand != 0) {
														RecNo = OnlineBitMap.GetNextSinglePGMRecord();
													}
													if (RecNo == 0) {
														sendMessage("End", PacketNo, MsgOutStream);
														LogCat.LogDebug("server < NetService.TCPIP_END ");
														break;
													}
													if (ReqCommand == 8000080) {
														KeyLogoDB LogoDB = new KeyLogoDB();
														
														o = new ExtendedFile(LogoDB.GetImageByRecNo(RecNo), LogoDB.GetImageNameByRecNo(RecNo));

														sendObject(17, PacketNo++, o, MsgOutStream);
														LogCat.LogDebug("server < RECIEVE_BITMAP_DATA " + o.getName());

														break;
													}
													if (ReqCommand == 8000081) {
														RctLogoDB PrintLogoDB = new RctLogoDB();

														o = new ExtendedFile(PrintLogoDB.GetImageByRecNo(RecNo), PrintLogoDB.GetImageNameByRecNo(RecNo));
														sendObject(17, PacketNo++, o, MsgOutStream);
														LogCat.LogDebug("server < RECIEVE_BITMAP_DATA " + o.getName());
														
														break;
													}
													sendMessage("End", PacketNo, MsgOutStream);
													LogCat.LogDebug("server < NetService.TCPIP_END " + ReqCommand);
													break;
												}
												// Stores an uploaded image. The target depends on
												// the ReqCommand left by an earlier request in this
												// session: 80 goes to the key logos, 81 to the
												// receipt logos and 91 to the main screen logo. With
												// any other value nothing is stored, but "OK" is
												// still sent.
												case 16: // SEND_BITMAP
												{
													ExtendedFile o = (ExtendedFile) MsgInStream.readObject();
													LogCat.LogDebug("server < SEND_BITMAP_DATA " + o.getName() + " " + ReqCommand);
													
													if (ReqCommand == 80) {
														KeyLogoDB LogoDB = new KeyLogoDB();
														LogoDB.AddImage(o.getName(), o.getContent());
													}
													if (ReqCommand == 81) {
														RctLogoDB RctLogoDB = new RctLogoDB();
														RctLogoDB.AddImage(o.getName(), o.getContent());
													}
													if (ReqCommand == 91) {
														MainScreenLogo ScreenLogo = new MainScreenLogo();
														ScreenLogo.SaveScreenLogo(o.getContent());
													}
													sendMessage("OK", PacketNo, MsgOutStream);
													break;
												}
												// Refused with "End" when the name is null, IsBusy
												// is set, the register is not in REGSTART, a restore
												// is running, or the password fails. Otherwise
												// InitReportFile prepares the requested report, and
												// its first block follows right after "OK".
												case 51: // REQUEST_REPORT_DATA
												{
													LogCat.LogTime("Server REQUEST_REPORT_DATA");
													String RepName = (String) MsgInStream.readObject();
													if (RepName == null || IsBusy) {
														LogCat.LogError("server < Illegal String " + ReqCommand );
														
														sendMessage("End", PacketNo, MsgOutStream);
														break;
													}
													if ((RegMode.GetRegStatus() != RegMode.REGSTART) || MainActivity.IsDuringRestore) {
														LogCat.LogDebug("server < ECR Busy " + ReqCommand );
														sendMessage("End", PacketNo, MsgOutStream);
														break;
													}
													ReportBackup OnlineReport = new ReportBackup();

													RepName = RepName.trim();
													/**
													 * Check the password of the request
													 */
													if (!IsSamePassWord(RepName)) {
														sendMessage("End", PacketNo, MsgOutStream);
														break;
													}

													if ((RegMode.GetRegStatus() == RegMode.REGBUSY) || MainActivity.IsDuringRestore) {
														sendMessage("End", PacketNo, MsgOutStream);
														break;
													}

													
													if (RepName.startsWith("-<#")) {
														ReqCommand  = Integer.valueOf(RepName.substring(3, 10));
													}
													LogCat.LogDebug("server < REQUEST_REPORT_DATA " + ReqCommand);
													sendMessage("OK", PacketNo, MsgOutStream);
													RepStatus = 11;
													OnlineReport.InitReportFile(ReqCommand);
													List<String> RepString = OnlineReport.GetReportRecNo(false);
													sendObject(RepStatus, PacketNo++, RepString, MsgOutStream);
													for (int i=0; i < RepString.size(); i++) {
														if (RepString.get(i).compareTo("-<#end>\r\n") == 0) {
															RepStatus = 99;
														}
													}
													break;
												}
												// Same flow as REQUEST_REPORT_DATA, but for program
												// data and with no register-state check; later
												// blocks follow each client OK under status 12.
												case 53: // REQUEST_PGM_DATA
												{
													String PGMName = (String) MsgInStream.readObject();
													if (PGMName == null) {
														LogCat.LogDebug("server < Illegal String " + ReqCommand );
														sendMessage("End", PacketNo, MsgOutStream);
														break;
													}
													OnlinePGM OnlineBackup = new OnlinePGM();

													PGMName = PGMName.trim();
													/**
													 * Check the password of the request
													 */
													if (!IsSamePassWord(PGMName)) {
														sendMessage("End", PacketNo, MsgOutStream);
														break;
													}

													if (PGMName.startsWith("-<#")) {
														ReqCommand  = Integer.valueOf(PGMName.substring(3, 10));
													}
													LogCat.LogDebug("server < REQUEST_PGM_DATA " + ReqCommand);
													sendMessage("OK", PacketNo, MsgOutStream);
													RepStatus = 12;
													OnlineBackup.InitPGMFile(ReqCommand);
													List<String> PGMString = OnlineBackup.GetPGMRecNo();
													sendObject(RepStatus, PacketNo++, PGMString, MsgOutStream);
													for (int i=0; i < PGMString.size(); i++) {
														if (PGMString.get(i).compareTo("-<#end>\r\n") == 0) {
															RepStatus = 99;
														}
													}
													break;
												}
												// Passes the header string to OnlineSave.CreateFile.
												// LastCommand 54 marks the session, so its end
												// queues a restore of the file and a failure runs
												// CheckFile4End.
												case 54: // SEND_PGM_DATA
												{
													LogCat.LogDebug("server < REQUEST_SEND_PGM_DATA " + Command);

													stringdata = new String();
													stringdata = (String) MsgInStream.readObject();
													/**
													 * Check the password of the request
													 */
													if (!IsSamePassWord(stringdata)) {
														sendMessage("End", PacketNo, MsgOutStream);
														break;
													}
													OnlineSave Online = new OnlineSave();
													Online.CreateFile(stringdata);
													
													LogCat.LogDebug("client > REQUEST_SEND_PGM_DATA " + stringdata);
													sendMessage("OK", PacketNo, MsgOutStream);
													LastCommand = 54;
													DoRestore = false;												
													break;
												}
												// Each block of program data arrives as a List of
												// strings and is handed to OnlineSave.SaveOnlineFile
												// before "OK" is sent.
												case 15: // RECIEVE_PGM_DATA
												{
													LogCat.LogDebug("RECIEVE_PGM_DATA " + Command);

													List<String> SaveList = (List<String>) MsgInStream.readObject();
													OnlineSave Online2 = new OnlineSave();
													Online2.SaveOnlineFile(SaveList);
													
													sendMessage("OK", PacketNo, MsgOutStream);
													
													break;
												}
												// Reads a flag byte and a header. After the password
												// check, the text from index 3 up to the last
												// character is parsed into an EBCD report number and
												// posted to PrintOnlineReport on the main thread,
												// with the flag as arg1.
												case 52: // REQUEST_ZCLEAR
												{
													byte AllReports = MsgInStream.readByte();
													stringdata = (String) MsgInStream.readObject();												
													LogCat.LogDebug("server < REQUEST_ZClear " + stringdata + " " + AllReports);
													
													if (stringdata == null) {
														LogCat.LogDebug("server < Illegal String " + ReqCommand );
														
														sendMessage("End", PacketNo, MsgOutStream);
													} else {
														stringdata = stringdata.trim();
														
														EBCD RepNoPrint = new EBCD();

														/**
														 * Check the password of the request
														 */
														if (!IsSamePassWord(stringdata)) {
															sendMessage("End", PacketNo, MsgOutStream);
															break;
														}

														if (stringdata.startsWith("-<#")) {
															RepNoPrint.fromFormatedString(stringdata.substring(3, stringdata.length()-1).toCharArray());
															MainActivity.PrintOnlineReport.sendMessage(MainActivity.PrintOnlineReport.obtainMessage(0, AllReports, 0, RepNoPrint));
														}
													}
												}
												// Still part of case 52. It is reached unless the
												// password check broke out of the switch, so a null
												// string gets "End" followed by "OK".
												sendMessage("OK", PacketNo, MsgOutStream);
												break;
												// The payload is a ReportContent and then the
												// password. Once past the password check, the Z
												// clear is queued on ZClearFromServerThread on every
												// path. "NG" (register busy, restoring, or open
												// checks where those block it) or "OK" only reports
												// the state, and status 99 closes the transfer.
												case 55: // REQUEST_ZCLEAR_ALL
												{
													NetworkReportKey.ReportContent MergeData = (NetworkReportKey.ReportContent) MsgInStream.readObject();
													
													/**
													 * Check the password of the request
													 */
													if (!IsSamePassWord((String) MsgInStream.readObject())) {
														sendMessage("End", PacketNo, MsgOutStream);
														break;
													}

													LogCat.LogDebug("server < REQUEST_ZCLEAR_ALL");
													
													if ((RegMode.GetRegStatus() == RegMode.REGBUSY) || MainActivity.IsDuringRestore) {
														sendMessage("NG", PacketNo, MsgOutStream);
														RepStatus = 99;
														
														ZClearFromServerThread.sendMessage(ZClearFromServerThread.obtainMessage(0, MergeData));
														break;														
													}
													if (GeneralSysPGM.getInstance().IsNoFinWithOpenChecks() && new SysPGM().IsCheckSelfMaster()) {
														if (!new NetCheckTrack().GetOpenChecks().isEmpty()) {
															sendMessage("NG", PacketNo, MsgOutStream);
															RepStatus = 99;
															
															ZClearFromServerThread.sendMessage(ZClearFromServerThread.obtainMessage(0,MergeData));
															break;														
														}
													}
													sendMessage("OK", PacketNo, MsgOutStream);
													RepStatus = 99;
													
													ZClearFromServerThread.sendMessage(ZClearFromServerThread.obtainMessage(0, MergeData));
													break;	
												}
											// A status of 1 is refused with "NG" while the
											// register is busy or restoring. Any other status, or
											// 1 while idle, is forwarded to DoZModeRequest on the
											// main thread.
											case 65: // REQUEST_ZMODE
											{
												int Status = MsgInStream.readByte();
												LogCat.LogDebug("server < REQUEST_ZMode " + Status);
												
												if ((Status==1) && ((RegMode.GetRegStatus() == RegMode.REGBUSY) || MainActivity.IsDuringRestore)) {
													sendMessage("NG", PacketNo, MsgOutStream);
													RepStatus = 99;
													break;
												}
												MainActivity.DoZModeRequest.sendEmptyMessage(Status);
												sendMessage("OK", PacketNo, MsgOutStream);
												RepStatus = 99;
												break;	
											}
											// Like REQUEST_ZMODE, but entering with status 1 also
											// requires no blocking open checks and an available SD
											// card path. IsExtZMode ends true only when status 1
											// passes every check, and then the end-of-session
											// notification is not sent.
											case 66: // REQUEST_ZMODE_EXT
											{
												int Status = MsgInStream.readByte();
												IsExtZMode = false;
												if (Status == 1) {
													if ((RegMode.GetRegStatus() == RegMode.REGBUSY) || MainActivity.IsDuringRestore) {
														sendMessage("NG", PacketNo, MsgOutStream);
														RepStatus = 99;
														break;
													}
													// check for open posistions to prevent n fin z ext mode
													if (GeneralSysPGM.getInstance().IsNoFinWithOpenChecks() && new SysPGM().IsCheckSelfMaster()) {
														if (!new NetCheckTrack().GetOpenChecks().isEmpty()) {
															sendMessage("NG", PacketNo, MsgOutStream);
															RepStatus = 99;
															break;
														}
													}

													if (new SDCardLib().GetSDCardPath() == null) {
														sendMessage("NG", PacketNo, MsgOutStream);
														RepStatus = 99;
														break;
													}														
													IsExtZMode= true;
												}
												MainActivity.DoZModeRequest.sendEmptyMessage(Status);
												sendMessage("OK", PacketNo, MsgOutStream);
												RepStatus = 99;
												break;	
											}
											// Stores the peer's connection data in the local
											// connection table; RepStatus 10 makes later client
											// OKs send nothing.
											case 10: // SEND_OWN_CONNECT_DATA
											{
												ConnectionTblDB.ConnectData NewData = (ConnectionTblDB.ConnectData) MsgInStream.readObject();
												UpDateMyConnectTable(NewData);
												LogCat.LogDebug("server < SEND_OWN_CONNECT_DATA");
												sendMessage("OK", PacketNo, MsgOutStream);
												RepStatus = 10;
												break;	
											}
											// SEND_NFP_DATA and SEND_WMF_DATA are only
											// acknowledged; RepStatus 18 makes later client OKs
											// send nothing.
											case 18: // SEND_NFP_DATA
												LogCat.LogDebug("server < SEND_NFP_DATA");
												sendMessage("OK", PacketNo, MsgOutStream);
												RepStatus = 18;
												break;
											case 19: // SEND_WMF_DATA
												LogCat.LogDebug("server < SEND_WMF_DATA");
												sendMessage("OK", PacketNo, MsgOutStream);
												RepStatus = 18;
												break;									
											// Unknown commands are logged and get no reply, and
											// the loop reads the next frame.
											default:
												LogCat.LogDebug("Server Unknown " + Command );
										}	
									} catch (ClassNotFoundException e5) {
										LogCat.LogDebug("Data received in unknown format " + Command);
										ResponceFromServerThread.sendEmptyMessage(0);
										if (LastCommand == 54) {
											OnlineSave Online = new OnlineSave();
											Online.CheckFile4End();
										}
									} catch (SocketTimeoutException e5) {
										LogCat.LogDebug("SocketTimeoutException");
										ResponceFromServerThread.sendEmptyMessage(0);
										MainActivity.DoZModeRequest.sendEmptyMessage(0);
										if (LastCommand == 54) {
											OnlineSave Online = new OnlineSave();
											Online.CheckFile4End();
										}
									}catch (NullPointerException e) {
										e.printStackTrace();
										LogCat.LogDebug("NullPointerException ");
										ResponceFromServerThread.sendEmptyMessage(0);
										if (LastCommand == 54) {
											OnlineSave Online = new OnlineSave();
											Online.CheckFile4End();
										}
									}
								} while (!message.equals("End"));

								providerSocket.setSoTimeout(0);
								// Notifies the main thread that the session ended, except after an
								// entered extended Z mode or after REQUEST_REPORT_SINGLE.
								if (!IsExtZMode) {
									if (Command != 56) {
										ResponceFromServerThread.sendEmptyMessage(0);
									}
								}
								LogCat.LogDebug("EndServer = " + LastCommand + " " + DoRestore);
								DoRestore = true;
								// After a program upload, a file that OnlineSave marked as closed
								// is handed to RestoreFromServerThread, which starts the restore
								// on the main thread 8 seconds later.
								if (LastCommand == 54) {
									LogCat.LogDebug("OnlineSave.DoCloseFile" + OnlineSave.DoCloseFile);
									if (OnlineSave.DoCloseFile) {
										RestoreFromServerThread.sendMessage(RestoreFromServerThread.obtainMessage(0, OnlineSave.OnlineFileName));
									}
								}
								LastCommand = 0;
							} catch (IOException e) {
								LogCat.LogDebug("StartServer IOException "
										+ LastCommand);
								e.printStackTrace();
								if (LastCommand == 54) {
									OnlineSave Online = new OnlineSave();
									Online.CheckFile4End();
								}
							}
						}		
						// Reached once DoRunning is false: releases the last wake lock and closes
						// what the last session left open.
						IsRunning = false;
						unwakelock();
						LogCat.LogDebug("StartServer Ende");
						try {
						if (MsgInStream != null) { MsgInStream.close(); }
						if (MsgOutStream != null) { MsgOutStream.close(); }
						if (providerSocket != null) { providerSocket.close(); }
						if (connection != null) { connection.close(); }
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}).start();
	}	

	/**
	 * Compares the password sent with a request against the ECR password.
	 */
	public boolean IsSamePassWord(String PassWord) {
		// The client's password is everything after the first 11 characters of the string,
		// trimmed; a string of 11 or fewer characters gives an empty password.
		String ECRPassWord = new SpecialChar().GetPassWordString();

		String OnlinePassWord = new String();
		try {
			OnlinePassWord = PassWord.substring(11).trim();
		} catch (StringIndexOutOfBoundsException e) {
			OnlinePassWord ="";
		}		
		LogCat.LogDebug("Passwort " + ECRPassWord.length() + " " + OnlinePassWord.length());

		// A length mismatch fails at once. With an empty ECR password, a string of 11 or fewer
		// characters has matching lengths and returns true without a comparison; with an ECR
		// password of length 4, the same string fails here.
		if (ECRPassWord.length() != OnlinePassWord.length()) {
			return false;
		}
		// Only strings longer than 11 reach the comparison, where equal lengths are already known,
		// so the result comes down to compareTo equality.
		if (PassWord.length() > 11) {
			LogCat.LogDebug("IsSamePassWord");
			
			if (ECRPassWord.length() == 0 && OnlinePassWord.length() > 0) return false;
			if (ECRPassWord.length() > 0 && OnlinePassWord.length() == 0) return false;
			if (ECRPassWord.compareTo(OnlinePassWord) != 0) return false;
		}
		return true;
	}

	/**
	 * Stores the connection data received from another ECR, updating the
	 * entry with the same MAC address if there is one.
	 * 
	 * @param NewECRData
	 */
	public void UpDateMyConnectTable(ConnectionTblDB.ConnectData NewECRData) {
		ConnectionTblDB ConTbl = new ConnectionTblDB(MyContext);
		try {
			// A null argument is only logged here. The dereference below then throws
			// NullPointerException, which the catch turns into a log line, so nothing is stored.
			if (NewECRData == null) {
				LogCat.LogDebug("NewECRData = null ");
			}
			
			ConnectionTblDB.ConnectData OldECRData = ConTbl.GetConnectDataByMACAdress(NewECRData.MacAdress);
			// With no stored entry for this MAC, the new data gets record number 0, the copy below
			// keeps 0 and the insert branch runs. Otherwise the stored record number is copied
			// over and that row is updated.
			if (OldECRData == null) {
				OldECRData = NewECRData;
				NewECRData.DBRecNo = 0;
				LogCat.LogDebug("OldECRData = null ");
			}
			LogCat.LogDebug("UpDateMyConnectTable " + NewECRData.MacAdress + " " + OldECRData.MacAdress + " " + OldECRData.DBRecNo);

			NewECRData.DBRecNo = OldECRData.DBRecNo;
			
			if (NewECRData.DBRecNo > 0) {
				ConTbl.UpdateData(NewECRData);
			} else {
				ConTbl.InsertData(NewECRData);
			}
		} catch (NullPointerException e) {
			LogCat.LogDebug("UpDateMyConnectTable = null ");
		}
	}

	/**
	 * send a message to the output stream
	 * 
	 * @param msg
	 *            The message/command string to be send
	 */
	private void sendMessage(String msg, int PacketNo, ObjectOutputStream OutPut) {
		try {
			LogCat.LogDebug("server >" + msg + " ");
			// In this frame, command byte 1 marks a text message, followed by the packet byte and
			// the string. writeByte keeps only the low 8 bits, so packet 256 arrives as 0. Write
			// errors are only logged.
			OutPut.writeByte(1);
			OutPut.writeByte(PacketNo);
			OutPut.writeObject(msg);
			OutPut.flush();
		} catch (IOException e) {
			LogCat.LogDebug("sendMessage IOException");
		}
	}

	/**
	 * send a Object to the output stream
	 * 
	 * @param obj
	 *            The object to be send
	 */
	private void sendObject(int id, int PacketNo,Object obj, ObjectOutputStream OutPut) {
		try {
			// Same framing as sendMessage, but the first byte is the caller's id (11, 12, 17 or
			// 56), so the client can tell block types apart.
			OutPut.writeByte(id);
			OutPut.writeByte(PacketNo);
			OutPut.writeObject(obj);
			OutPut.flush();
			LogCat.LogDebug("server > Object " + PacketNo);
		} catch (IOException ioException) {
			ioException.printStackTrace();
		}
	}

	private void checkDeviceStatus() {
		final Context context = MainActivity.getMainContext();

		PowerManager pm = null;
		// Any exception here is swallowed, so a failed wake-up never interrupts request handling.
		try {
			pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);		

			// Despite its name, screenOn becomes true when the screen is off: isInteractive is
			// used from API 21 on, and isScreenOn before that.
			boolean screenOn = false;
			if (pm != null) {
				if (Build.VERSION.SDK_INT >= 21) {
					screenOn = !pm.isInteractive();
				} else {
					screenOn = !pm.isScreenOn();
				}
			}		

			if (screenOn) {		

				// Where IsFECPosHardware is true, a full wake lock turns the screen on. Other
				// devices get a partial lock that wakes the device, with ON_AFTER_RELEASE set.
				if( ModelSupport.getInstance().IsFECPosHardware() ) {	
					wakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP|PowerManager.FULL_WAKE_LOCK, "MainActivity:");					
				}
				else {
					wakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP|PowerManager.ON_AFTER_RELEASE|PowerManager.PARTIAL_WAKE_LOCK, "ksService:comWakeUp");	
				}		 
				wakeLock.acquire(WAKE_LOCK_TO);							
			}		
		} catch (Exception e) {
		}
	}

	private void unwakelock() {
		// Release wakeLock.
		if (null != wakeLock) {
			// isHeld is checked because releasing a lock whose timeout has already expired would
			// throw.
			if (wakeLock.isHeld()) {
				wakeLock.release();
			}
			wakeLock = null;		
		}

	}
	/**
	 * Runs on the main thread and acts only while the current register table is 606: a positive
	 * what is raised as an error, and an ESC key entry is executed on that table. This class only
	 * posts 0, so no error is set from here.
	 */
	public final static Handler ResponceFromServerThread = new Handler(
			Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
				LogCat.LogDebug("ResponceFromServerThread ");
				if (RegTable.CurRegTable == 606) {
					if (msg.what > 0)
						ErrorNo.getInstance().SetError(msg.what);
					TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_ESC);
					RegTable.ExecuteCurPostEntry(msg.what, FuncCode.FC_ESC);
				}
				return;
			
		}
	};

	public final static Handler RestoreFromServerThread = new Handler(
			Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// handleMessage runs on the main looper, so this Handler binds to it too. After 8000
			// ms the file name is forwarded to Restore.StartOnlineRestoreThread.
			Handler handler = new Handler();
			final String FileName = (String) msg.obj;

			LogCat.LogInfo("RestoreFromServerThread " + FileName );
			handler.postDelayed(new Runnable() {

				public void run() {
					LogCat.LogInfo("Start RestoreFromServerThread " + FileName + " " + DoRestore + " " + FileName );

					Restore.StartOnlineRestoreThread.sendMessage(Restore.StartOnlineRestoreThread.obtainMessage(0, FileName));
				}
			}, 8000);
		}
	};
	public final static Handler ZClearFromServerThread = new Handler(
			Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			LogCat.LogDebug("ZClearFromServerThread ");

			String[] NetLastFile = new String[9];

			NetworkReportKey.ReportContent ZClearData = (NetworkReportKey.ReportContent) msg.obj;

			// Each of the 12 ReportNo entries other than 9010 is run as a report: for a non-zero
			// number digit 4 carries the IsPeriode flag, digits 6 and 20 are set to 1, and
			// StartReportMode executes it.
			for (int i = 0; i < 12; i++) {
				if (ZClearData.ReportNo[i] != 9010) {
					EBCD ReportNo = new EBCD(ZClearData.ReportNo[i]);
					
					if (!ReportNo.IsZero()) {
						ReportNo.SetDigitData(4, 1, ZClearData.IsPeriode ? 1 : 0);
					}
					ReportNo.SetDigitData(6, 1, 1);
					ReportNo.SetDigitData(20, 1, 1);
						
					new ReportMode().StartReportMode(ReportNo, true, false, true, false, false);
				}
			}

			// Afterwards DoZModeRequest gets 0, the collected report file paths go to
			// ExecuteZReportBroadcast, and the path list is cleared for the next run.
			MainActivity.DoZModeRequest.sendEmptyMessage(0);
			
			int i = 0;

			// Paths are copied in list order into the nine-slot array created above.
			for (String Path : ReportBackup.NetLastFilePath) {
				NetLastFile[i++] = Path;
			}
			
			Message cloundmsg = new Message();
			cloundmsg.obj = NetLastFile;
			MainActivity.ExecuteZReportBroadcast.sendMessage(cloundmsg);

			ReportBackup.NetLastFilePath.clear();
			
			return;
		}
	};

}
