/*
 * Runs a background TCP server through which a LAN client reads and writes this register's data.
 * StartServer accepts one connection at a time on its own thread and hands it to StartConnection,
 * which reads one length-prefixed request, parses its tagged parameters, checks the password and
 * dispatches on the first byte. The handlers then stream programming data, X/Z reports, journal
 * and fiscal files, logos or backups in each direction. Data frames are an int length, an int
 * packet number and the payload; an int 0 ends a transfer, and an int 1 plus one byte reports an
 * error. The current socket and its two streams live in shared fields that every handler uses, and
 * reports or Z clearings run later on the main looper through two handlers.
 */
package de.gartemex.android.cashreg.OnlineServer;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;

import de.gartemex.android.cashreg.NetCheckTrack.NetCheckTrack;
import de.gartemex.android.cashreg.Report.ReportMode;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.KeyLogoDB;
import de.gartemex.android.cashreg.database.system.RctLogoDB;
import de.gartemex.android.cashreg.database.system.SysPGM;
import de.gartemex.android.cashreg.datamanagment.OnlinePGM;
import de.gartemex.android.cashreg.datamanagment.OnlineSave;
import de.gartemex.android.cashreg.datamanagment.ReportBackup;
import de.gartemex.android.cashreg.datamanagment.SDCardLib;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.Library;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegMode;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.key.NetworkReportKey;
import de.gartemex.android.cashreg.main.key.pgm.BatchRepPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.network.NetServer;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Used as a lazily created singleton through getInstance; the constructor is implicit, so nothing
 * stops further instances, but those would not share the socket fields.
 */
public class LanServerTask {

	/**
	 * Fixed TCP port the accept loop listens on, with a backlog of 10 pending clients.
	 */
	private final int LANSERVER_PORT=61055;
	/**
	 * Tag bytes of the tag/length/value parameters that start at offset 6 of a request; 12 is also
	 * the first byte of a file-name packet in both directions.
	 */
	private final byte CMD_BATCHREPORT=10;
	private final byte CMD_PATHNAME=11;
	private final byte CMD_FILENAME=12;
	private final byte CMD_REPORT_DATE=13;
	private final byte CMD_PRINTOPTION=14;
	private final byte CMD_PASSWORT=15;

	/**
	 * Codes sent to the client as the single byte of an error frame, or returned by the handlers.
	 */
	public final int ERROR_WRONG_PASSWORD=11;
	public final int ERROR_ECR_BUSY=12;
	public final int ERROR_NO_Z_POSSIBLE=20;
	public final int ERROR_WRONG_REPORT=21;
	public final int ERROR_NO_REPORTFILE=25;
	public final int ERROR_NO_FILE=26;
	public final int ERROR_NO_DIRECTORY=27;
	public final int ERROR_NO_LICENSE=28;
	
	/**
	 * Maximum payload of one data frame when a file or image is split; a 40000-byte file goes out
	 * as 16384, 16384 and 7232 bytes.
	 */
	private final int PacketLen=16384;
	/**
	 * Keeps the accept loop going; StopServer clears it before closing the socket so the loop ends
	 * instead of accepting again.
	 */
	private boolean DoRunning=true;
	/**
	 * Set once the accept thread starts and cleared only when no listening socket could be
	 * created.
	 */
	private boolean IsRunning=false;
	/**
	 * Per-connection state shared by StartConnection and all handlers; each accept overwrites it,
	 * so only the client being served can be answered.
	 */
	private ServerSocket providerSocket = null; 
	private Socket connection = null;
	/**
	 * The output stream is created right after accept; the input stream only in StartConnection,
	 * which replaces it on every request read.
	 */
	private DataOutputStream MsgOutStream = null;
	private DataInputStream  MsgInStream = null;
	/**
	 * Timeout in milliseconds passed to acquire, so a lock taken for a client request ends by
	 * itself after five minutes.
	 */
	private static final int WAKE_LOCK_TO	= 300000; // 5 Minuten
	/**
	 * Replaced on every request that arrives while the screen is off.
	 */
	private static PowerManager.WakeLock   wakeLock = null;


	private static LanServerTask NetServerInstance=null;


	/**
	 * Synchronized so that two threads asking at once still get the same instance.
	 */
	public static synchronized LanServerTask getInstance(){
		if (NetServerInstance==null) NetServerInstance=new LanServerTask();
		return NetServerInstance;	
	}

	/**
	 * Runs a Z clearing on the main looper for the report numbers that StartReportCmd collected
	 * while answering the client.
	 */
	public static final Handler ZClearFromServerThread= new Handler(Looper.getMainLooper()) 
	{
		@Override
		public void handleMessage(Message msg)
		{
			LogCat.LogDebug("ZClearFromServerThread ");
			NetworkReportKey.ReportContent      ZClearData = (NetworkReportKey.ReportContent) msg.obj;
			EBCD 								ReportNo;

			// Walks all twelve entries; zero entries are not skipped and still reach
			// StartReportMode.
			for (int n=0;n<12;n++) {
				// Entries with this value get no clearing run.
				if (ZClearData.ReportNo[n]==9010) continue;
				ReportNo= new EBCD(ZClearData.ReportNo[n]);
				// The period flag goes into digit 4 only for non-zero numbers; digit 6 is set to 1
				// in every case, the same value PrintOnlineReport puts there for a Z request.
				if (!ReportNo.IsZero())
					ReportNo.SetDigitData(4, 1, ZClearData.IsPeriode?1:0);
				ReportNo.SetDigitData(6, 1, 1);
				// The arguments follow the order used in PrintOnlineReport: no print, saved, no
				// cut, without head or footer.
				new ReportMode().StartReportMode(ReportNo, true, false, true,false,false);
			}

			// Ends the Z mode that StartReportCmd entered with DoZModeRequest(1).
			MainActivity.DoZModeRequest.sendEmptyMessage(0);
		}
	};



	/**
	 * Prints one report on the main looper; what carries digit 6 (1 for Z, 0 for X) and arg1 the
	 * option bits built in StartReportCmd.
	 */
	public static final Handler PrintOnlineReport= new Handler(Looper.getMainLooper()) 
	{
		@Override
		public void handleMessage(Message msg)
		{
			EBCD ReportNo=(EBCD)msg.obj;
			// A zero report number is ignored, so no report is started.
			if (!ReportNo.IsZero()) {
				ReportNo.SetDigitData(6, 1,msg.what);
				// Bits of digit 1 are 4 = don't save, 2 = don't print, 1 = don't cut; bits of
				// digit 2 are 1 = print head, 2 = print footer. For the first of two reports
				// StartReportCmd sets head, don't cut and don't save, so the report prints with a
				// head and without a cut.
				EBCD ConfigByte= new EBCD(msg.arg1);
				boolean DontSave   =ConfigByte.GetBitData(1, 4);
				boolean DontPrint  =ConfigByte.GetBitData(1, 2);
				boolean DontCut    =ConfigByte.GetBitData(1, 1);
				boolean PrintHead  =ConfigByte.GetBitData(2, 1);
				boolean PrintFooter=ConfigByte.GetBitData(2, 2);
				new ReportMode().StartReportMode(ReportNo, DontPrint, DontSave, DontCut,PrintHead,PrintFooter);
			}
		}
	};



	/**
	 * Closing the listening socket makes a blocked accept throw, and the loop then sees DoRunning
	 * false and ends. All closes share one try, so an exception on an earlier close skips the
	 * later ones.
	 */
	public void StopServer(){
		DoRunning=false;
		try {
			if (MsgInStream!=null)   MsgInStream.close();
			if (MsgOutStream!=null)   MsgOutStream.close();
			if (connection!=null) connection.close();
			if (providerSocket!=null) providerSocket.close();
		} catch (IOException IOEx) {
			IOEx.printStackTrace();
		}   
	}


	/**
	 * Returns at once; the socket is opened and served on a new thread, so IsRunning only turns
	 * true some time later.
	 */
	public void StartServer(final Context MyContext)
	{
		DoRunning=true;

		new Thread(new Runnable() {
			public void run() {

				try {
					providerSocket = new ServerSocket(LANSERVER_PORT, 10); 
					// A timeout of 0 lets accept block until a client connects.
					providerSocket.setSoTimeout(0);
				} catch (IOException e1) {
					LogCat.LogDebug("StartServer IOException");
					e1.printStackTrace();
				}

				// Set before the socket is checked; a failed bind leaves providerSocket null, and
				// the loop below then clears the flag and stops.
				IsRunning=true;
				LogCat.LogDebug("Starte Online Server ");

				while (DoRunning) {
					try {
						if (providerSocket!=null) {
							// Each client is handled to the end on this thread before the next
							// accept, so requests never run in parallel.
							connection = providerSocket.accept();
							// The output stream must exist before StartConnection, because the
							// password check and every handler write through MsgOutStream.
							MsgOutStream= new DataOutputStream(connection.getOutputStream());            
							MsgOutStream.flush();											
							LogCat.LogDebug("Get Client Request");
							// Wakes the device first if its screen is off, so the request is
							// served while the device is idle.
							checkDeviceStatus();
							StartConnection();
						}else {
							LogCat.LogDebug("connection failed");
							IsRunning=false;
							break;
						}
					} catch (IOException IOEx) {
						// A failing accept or request is only logged; the loop then accepts again
						// while DoRunning is set.
						IOEx.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * Reads one request frame from the current connection and answers it. The backup commands call
	 * it four more times, so several requests can share one socket.
	 */
	private void StartConnection()  {
		byte[] message; 
		int length;
		byte Command;
		String RndCode="";
		boolean HasPassword=false;

		try {
			MsgInStream = new DataInputStream(connection.getInputStream());
			// A request is an int length and that many bytes; a length of 0 or less is read and
			// then ignored without any reply.
			length = MsgInStream.readInt();   

			if (length>0) {
				message= new byte[length];            
				MsgInStream.readFully(message, 0, message.length);

				LogCat.LogDebug(connection.getInetAddress().toString()+" Input : "+new String(message,"UTF-8")+" Len: "+message.length);
				int FileNo = 0;
				String pathName = "";
				String fileName = "";
				String ReportDate = "";
				byte   PrintOption = 0;
				
				// The first byte picks the command letter; for the letters below, bytes 2 to 5
				// hold a four-digit number, so such a request needs at least six bytes.
				Command=message[0];
				if (Command==(byte)'B'||Command==(byte)'F'||Command==(byte)'X'||Command==(byte)'Z'||Command==(byte)'K'||Command==(byte)'L'||Command==(byte)'R'||Command==(byte)'S') {            			       
					FileNo=CreateFileNo(message);
				}

				// parameters follow from offset 6 as tag, length, value
				if (length>6 && Command!=(byte)'A') {
					// After a tag at count, the case adds the length byte plus one and the loop's
					// ++ lands on the next tag. A file name of 5 bytes tagged at offset 6 has its
					// value at 8..12, count becomes 12, and the next tag is read at 13.
					for (int count=6;count<message.length;count++)
					{
						switch (message[count]){
							case CMD_REPORT_DATE:
								byte[] cReportDate = new byte[message[count+1]];
								new Library().CopyByte2Byte(message, count+2, cReportDate, 0, message[count+1]);
								ReportDate=new String(cReportDate,"UTF-8");
								LogCat.LogDebug("ReportDate "+ReportDate);
								count+=message[count+1]+1;
								break;
							case CMD_BATCHREPORT:
								byte[] cRndCode = new byte[message[count+1]];
								new Library().CopyByte2Byte(message, count+2, cRndCode, 0, message[count+1]);
								RndCode=new String(cRndCode,"UTF-8");
								LogCat.LogDebug("cRndCode "+RndCode);
								count+=message[count+1]+1;
								break;
							case CMD_PATHNAME:
								byte[] cpathName = new byte[message[count+1]];
								new Library().CopyByte2Byte(message, count+2, cpathName, 0, message[count+1]);
								pathName=new String(cpathName,"UTF-8");
								LogCat.LogDebug("cpathName "+pathName);
								count+=message[count+1]+1;
								break;             				
							case CMD_FILENAME:
								byte[] cfileName = new byte[message[count+1]];
								new Library().CopyByte2Byte(message, count+2, cfileName, 0, message[count+1]);
								fileName=new String(cfileName,"UTF-8");
								LogCat.LogDebug("cfileName "+fileName);
								count+=message[count+1]+1;
								break; 
							case CMD_PRINTOPTION:
								// Any print-option tag sets the option to 'Q'; its value bytes are
								// skipped and not read.
								PrintOption=(byte)'Q';
								count+=message[count+1]+1;
								LogCat.LogDebug("PrintOption "+PrintOption);
								break;
							case CMD_PASSWORT:
								byte[] cPassWord = new byte[message[count+1]];
								new Library().CopyByte2Byte(message, count+2, cPassWord, 0, message[count+1]);
								String MyPassword=new String(cPassWord,"UTF-8");
								HasPassword=true;

								LogCat.LogDebug("GetPassword");
								// On a mismatch the client gets the error frame, and overwriting
								// the command byte with a space makes every dispatch branch below
								// skip the request.
								if (new SpecialChar().GetPassWordString().compareTo(MyPassword)!=0) {
									Thread.sleep(300);
									MsgOutStream.writeInt(1);
									MsgOutStream.writeByte(ERROR_WRONG_PASSWORD);
									MsgOutStream.flush();   
									message[0]=(byte)' ';
								}
								count+=message[count+1]+1;
								break;

							default:
								count+=message[count+1]+1;
						}
					}
				}else RndCode="";

				// a request without the password counts as a wrong password, unless the register has none
				if (!HasPassword&&Command!=(byte)'A'&&!new SpecialChar().GetPassWordString().isEmpty()) {
					Thread.sleep(300);
					MsgOutStream.writeInt(1);
					MsgOutStream.writeByte(ERROR_WRONG_PASSWORD);
					MsgOutStream.flush();
					message[0]=(byte)' ';
				}
				
				// Always sent, also after an error frame, so the client gets an int 0 before any
				// data of the chosen handler.
				MsgOutStream.writeInt(0);
				MsgOutStream.flush();  

				// Command 'A' skips parameter parsing and the password check, and the whole
				// request is passed as a string decoded with the default charset.
				if (message[0]==(byte)'A') new ItemDB().UpdateChangedItems(new String (message));
				// 'R' and 'S' send or receive programming file 8000000 plus the four-digit number,
				// so "R 0005" addresses 8000005.
				if (message[0]==(byte) 'R')  StartSendCmd(MsgOutStream,FileNo);
				if (message[0]==(byte) 'S')  StartReceiveCmd(MsgInStream,FileNo);
				if (message[0]==(byte) 'X')  StartReportCmd(MsgOutStream, FileNo, message[0], PrintOption,RndCode);
				if (message[0]==(byte) 'Z')  {
					// Without a report date, 'Z' (like 'X') runs a report; with a date, the number
					// selects a stored file set: 20, 21 and 24 journals, 22 TSE exports, 23 the
					// Reporter folder, 26 to 28 fiscal exports, and any other number the Report
					// folder.
					if (ReportDate.trim().isEmpty()) StartReportCmd(MsgOutStream, FileNo, message[0], PrintOption,RndCode);
					else {
						if (FileNo==20) StartJournalFileCmd(MsgOutStream,ReportDate,FileNo);
						else if (FileNo==21) StartJournalFileCmd(MsgOutStream,ReportDate,FileNo);
						else if (FileNo==22) StartTSEFileCmd(MsgOutStream,ReportDate);
						else if (FileNo==23) StartReporterFileCmd(MsgOutStream,ReportDate);
						else if (FileNo==24) StartJournalFileCmd(MsgOutStream,ReportDate,FileNo);
						else if (FileNo==26||FileNo==27||FileNo==28) StartDSFInVFileCmd(MsgOutStream,ReportDate,FileNo);
						else StartReportFileCmd(MsgOutStream,ReportDate);					
					}
				}
				// For 'F', 'K', 'L' and 'B' the number 1 means the register sends to the client;
				// any other number means it receives.
				if (message[0]==(byte) 'F')  {  
					if (FileNo==1) {
						StartSendFileCmd(MsgOutStream,pathName,fileName);
					}else {
						StartReceiveFileCmd(MsgInStream,pathName,fileName);
					}
				}
				if (message[0]==(byte) 'K')  {  
					if (FileNo==1) StartSendKeyCmd(MsgOutStream,fileName);
					else StartReceiveLogoCmd(MsgInStream,"Backup//Images",fileName,0);
				}
				if (message[0]==(byte) 'L')  {  
					if (FileNo==1) StartSendRctCmd(MsgOutStream,fileName);
					else StartReceiveLogoCmd(MsgInStream,"rctlogos",fileName,1);
				}
				if (message[0]==(byte) 'B')  {  
					if (FileNo==1) StartSendBackupCmd(MsgOutStream);
					else StartReceiveBackupCmd(MsgInStream,fileName);
				}
			}	
			
		} catch (IOException | InterruptedException  Ex) {
			Ex.printStackTrace();
		}  
	}

	/**
	 * Sends programming file 900, then serves four more requests in turn on the same socket, so
	 * the client has to follow with exactly these requests.
	 */
	private int StartSendBackupCmd(DataOutputStream out) throws IOException {
		// StartSendCmd always returns 0, so RetError is 0 too.
		int RetError= StartSendCmd(out,900);
		StartConnection();
		StartConnection();
		StartConnection();
		StartConnection();
		return RetError;		
	}

	/**
	 * Stores the received file in the custdisplay folder and then, like the send side, serves four
	 * more requests on the same connection.
	 */
	private int StartReceiveBackupCmd(DataInputStream in,String fileName) {
		StartReceiveFileCmd(in, "custdisplay",fileName);
		StartConnection();
		StartConnection();
		StartConnection();
		StartConnection();
		return 0;
	}

	/**
	 * Sends receipt logos from RctLogoDB. With a name starting with "*" it sends every stored
	 * image, each preceded by a file-name packet; otherwise it sends the one image without a name
	 * packet. An empty image sends error 26 and stops, after any images already sent.
	 */
	private int StartSendRctCmd(DataOutputStream out, String fileName) {
		List<String> ImageList=new ArrayList<>();
		RctLogoDB LogoDB=new RctLogoDB();
		boolean IsMultiSend=false;
		byte[] buffer;
		
		// Any requested name starting with "A4" becomes "A4 LOGO.png", which is looked up below as
		// "A4 LOGO".
		if (fileName.startsWith("A4")) fileName="A4 LOGO.png";
		
		try {
			if (fileName.startsWith("*")) {
				ImageList.addAll(LogoDB.GetImageList());
				IsMultiSend=true;
			} else {
				ImageList.add(fileName);
			}
			for (String ImageName:ImageList)
			{
				String mImageName=ImageName;
				// The database keys have no ".png", so "Shop.png" is looked up as "Shop".
				if (ImageName.endsWith(".png")) mImageName=ImageName.substring(0, ImageName.length()-4);
				buffer=LogoDB.GetImageByName(mImageName);
				if (buffer.length>0) {
					if (IsMultiSend) {
						// In a multi-send the A4 logo goes out as "A4_LOGO.png", and names without
						// a dot get ".png" added so the client receives a file name.
						if (ImageName.startsWith("A4")) ImageName="A4_LOGO.png";
						if (!ImageName.contains(".")) ImageName+=".png";
						
						SendFileName(out,ImageName);
					}
					SendBMPData(out,buffer);
				}else {
					SendErrorNo(out,(byte)ERROR_NO_FILE);
					LogCat.LogDebug("StartSendRctCmd no files ");
					return ERROR_NO_FILE;
				}
			}
			// The pause comes before the int 0 that ends the transfer for the client.
			Thread.sleep(300);
			out.writeInt(0);   
			out.flush();  
		} catch (IOException | InterruptedException e) {
			e.printStackTrace();
		}    
		return 0;
	}

	/**
	 * Works like StartSendRctCmd for key images in KeyLogoDB, except that names are used as
	 * stored, with no extension handling.
	 */
	private int StartSendKeyCmd(DataOutputStream out, String fileName) {
		List<String> ImageList=new ArrayList<>();
		KeyLogoDB LogoDB=new KeyLogoDB();
		boolean IsMultiSend=false;
		byte[] buffer;
		try {
			if (fileName.startsWith("*")) {
				ImageList.addAll(LogoDB.GetImageList());
				IsMultiSend=true;
			} else {
				ImageList.add(fileName);
			}
			for (String ImageName:ImageList)
			{
				buffer=LogoDB.GetImageByName(ImageName);
				if (buffer.length>0) {
					if (IsMultiSend) SendFileName(out,ImageName);
					SendBMPData(out,buffer);
				}else {
					SendErrorNo(out,(byte)ERROR_NO_FILE);
					LogCat.LogDebug("StartSendKeyCmd no files ");
					return ERROR_NO_FILE;
				}
			}
			Thread.sleep(300);
			out.writeInt(0);   
			out.flush();  
		} catch (IOException | InterruptedException e) {
			e.printStackTrace();
		}    
		return 0;
	}


	/**
	 * Receives logo images into a folder under the register's storage and stores each in a
	 * database: LogoCmd 0 puts them in KeyLogoDB under the full file name, any other value in
	 * RctLogoDB under the name without its last four characters. A path outside the storage folder
	 * returns ERROR_NO_FILE before anything is written.
	 */
	private int StartReceiveLogoCmd(DataInputStream in, String Path, String fileName, int LogoCmd) {
		File SaveFile;
		String SDCardPath =new SDCardLib().GetSDCardPath();
		File   Directory = new File(SDCardPath+"//KlarCash//"+Build.MODEL.trim()+"//"+Path+"//");
		SaveFile = new File(Directory,fileName);
		// This renaming applies to both logo kinds; the renaming inside the loop only applies when
		// LogoCmd is 1.
		if (fileName.startsWith("A4")) {
			fileName="A4 LOGO.png";
			SaveFile = new File(Directory,fileName);
		}
		try {
			if (!IsInStorage(SaveFile)) throw new IOException("outside the storage folder: "+SaveFile);
			// mkdir creates only the last folder, so the folders above it must already exist.
			if (!Directory.exists()) Directory.mkdir();
			// An existing file is deleted so the packets below are appended to an empty file; with
			// "*" the real name only comes with a name packet.
			if ((!fileName.startsWith("*")&&SaveFile.exists())) SaveFile.delete();
			
			// Reads frames until an int length of 0 or less; every frame is an int length, an int
			// packet number and the payload. The length and the payload are read from the same
			// stream, because the caller passes MsgInStream as in.
			while (true) {
				byte[] data;  
				int length= in.readInt();
				if (length>0) {
					int PacketNo= in.readInt();
					data= new byte[length];            
					MsgInStream.readFully(data, 0, data.length);
					OutputStream outStream;
					LogCat.LogDebug(" Len: "+data.length +" PacketNo: "+PacketNo);

					// Packet number 0 carries a file name (tag 12, length, name) for the next
					// file, as written by SendFileName; the new target is checked and emptied
					// before its data arrives.
					if (PacketNo==0) {
						if (data[0]==CMD_FILENAME) {
							byte[] cfileName = new byte[data[1]];
							new Library().CopyByte2Byte(data, 2, cfileName, 0, data[1]);
							fileName=new String(cfileName,"UTF-8");
							if (LogoCmd==1) {
								if (fileName.startsWith("A4")) fileName="A4 LOGO.png";
							};
							SaveFile = new File(Directory,fileName);
							if (!IsInStorage(SaveFile)) throw new IOException("outside the storage folder: "+SaveFile);
							if (SaveFile.exists()) SaveFile.delete();
							LogCat.LogDebug(" KeyImage: "+SaveFile);
						}
					}
					else {
						// Each data packet is appended and the whole file is read back, so the
						// database entry is rewritten after every packet and holds the complete
						// image after the last one.
						outStream = new FileOutputStream(SaveFile,true);
						outStream.write(data);
						outStream.close();	
						InputStream is = new FileInputStream(SaveFile);
						DataInputStream dis = new DataInputStream(is);
						byte[] buf= new byte[dis.available()];
						dis.readFully(buf);	
						if (LogoCmd==0) { 
							KeyLogoDB LogoDB=new KeyLogoDB();
							LogoDB.AddImage(fileName, buf);
						}else {
							// Drops a four-character extension such as ".png", so "Shop.png" is
							// stored as "Shop", the key StartSendRctCmd looks up.
							String ImageName=fileName.substring(0, fileName.length()-4);
							if (LogoCmd==1) {
								if (ImageName.startsWith("A4")) ImageName="A4 LOGO";
							}
							RctLogoDB LogoDB=new RctLogoDB();
							LogoDB.AddImage(ImageName, buf);
						}
					}	
				}
				else break;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return ERROR_NO_FILE;
		}

		return 0;
	}


	/**
	 * Sends files from a folder under the register's storage: with "*" every regular file, each
	 * after a file-name packet; otherwise the named file as data only. Errors go to the client as
	 * 26 (no file) or 27 (folder missing or outside storage), each followed by nothing else.
	 */
	private int StartSendFileCmd(DataOutputStream out, String Path, String fileName) {
		String SDCardPath =new SDCardLib().GetSDCardPath();
		File   Directory = new File(SDCardPath+"//KlarCash//"+Build.MODEL.trim()+"//"+Path+"//");
		File ReadFile;
		boolean IsFile;

		ReadFile = new File(Directory,fileName);
		try {
			if (Directory.exists()&&IsInStorage(Directory)) {
				if (fileName.startsWith("*")) {
					File[] filenames = Directory.listFiles(); 
					if (filenames!=null) {
						boolean HasJournalFiles=false;

						for(File tmpf:filenames){
							IsFile=false;
							if (tmpf.isFile()) IsFile=true;
						    if (IsFile) {
								LogCat.LogDebug("StartSendFileCmd "+tmpf.getName());
								HasJournalFiles=true;

								SendFileName(out,tmpf.getName());
								SendFileData(out,tmpf);
							}	
						}
						if (HasJournalFiles==false){
							SendErrorNo(out,(byte)ERROR_NO_FILE);
							LogCat.LogDebug("StartSendFileCmd no Files ");
							return ERROR_NO_FILE;					 
						}
					}else {
						SendErrorNo(out,(byte)ERROR_NO_FILE);
						LogCat.LogDebug("StartSendFileCmd no files ");
						return ERROR_NO_FILE;
					}
				}else {
					// The single file is checked separately, because a name such as "../x" can
					// lead out of a folder that passed the check.
					if (ReadFile.exists()&&IsInStorage(ReadFile)){
						SendFileData(out,ReadFile);
					} else {
						SendErrorNo(out,(byte)ERROR_NO_FILE);
						LogCat.LogDebug("StartReporterFileCmd no files ");
						return ERROR_NO_FILE;
					}
				}

				Thread.sleep(300);
				out.writeInt(0);   
				out.flush();  
			} else {
				SendErrorNo(out,(byte)ERROR_NO_DIRECTORY);
				LogCat.LogDebug("StartSendFileCmd no directory ");
				return ERROR_NO_DIRECTORY;					 	
			}
		} catch (IOException | InterruptedException e) {
			e.printStackTrace();
		}
		return 0;
	}


	/**
	 * Receives one or more files into a folder under the register's storage, with the same packet
	 * rules as StartReceiveLogoCmd but without any database step.
	 */
	private int StartReceiveFileCmd(DataInputStream in, String Path, String fileName) {
		File SaveFile;
		String SDCardPath =new SDCardLib().GetSDCardPath();
		File   Directory = new File(SDCardPath+"//KlarCash//"+Build.MODEL.trim()+"//"+Path+"//");
		SaveFile = new File(Directory,fileName);
		try {
			if (!IsInStorage(SaveFile)) throw new IOException("outside the storage folder: "+SaveFile);
			if (!Directory.exists()) Directory.mkdir();
			// The named target is emptied first because packets are appended; with "*" the target
			// is set by a later name packet.
			if (!fileName.startsWith("*")&&SaveFile.exists()) SaveFile.delete();
			while (true) {
				byte[] data;  
				int length= in.readInt();
				if (length>0) {
					int PacketNo= in.readInt();
					data= new byte[length];            
					MsgInStream.readFully(data, 0, data.length);
					OutputStream outStream;
					LogCat.LogDebug(" Len: "+data.length +" PacketNo: "+PacketNo);

					// A packet numbered 0 whose first byte is not 12 is skipped, and the following
					// data still goes to the current target.
					if (PacketNo==0) {
						if (data[0]==CMD_FILENAME) {
							byte[] cfileName = new byte[data[1]];
							new Library().CopyByte2Byte(data, 2, cfileName, 0, data[1]);
							fileName=new String(cfileName,"UTF-8");
							SaveFile = new File(Directory,fileName);
							if (!IsInStorage(SaveFile)) throw new IOException("outside the storage folder: "+SaveFile);
							if (SaveFile.exists()) SaveFile.delete();
							LogCat.LogDebug(" SaveFile: "+SaveFile);
						}
					}
					else {
						outStream = new FileOutputStream(SaveFile,true);
						outStream.write(data);
						outStream.close();	
					}	
				}
				else break;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return ERROR_NO_FILE;
		}

		return 0;
	}



	/**
	 * Sends every regular file in the Reporter folder of the given date, each after a file-name
	 * packet; a missing folder sends error 27, an empty one error 25.
	 */
	private int StartReporterFileCmd(DataOutputStream out, String Date) {
		String SDCardPath =new SDCardLib().GetSDCardPath();
		File JMemDirectory = new File(SDCardPath+"//KlarCash//"+Build.MODEL.trim()+"//Reporter//"+Date);

		try {
			if (JMemDirectory.exists()&&IsInStorage(JMemDirectory)) {
				File[] filenames = JMemDirectory.listFiles(); 
				if (filenames!=null) {
					boolean HasJournalFiles=false;

					for(File tmpf:filenames){
						boolean IsFile=false;

						if (tmpf.isFile()) IsFile=true;
					    if (IsFile) {
							LogCat.LogDebug("StartReporterFileCmd "+tmpf.getName());
							HasJournalFiles=true;

							SendFileName(out,tmpf.getName());
							SendFileData(out,tmpf);
						}	
					}
					if (HasJournalFiles==false){
						SendErrorNo(out,(byte)ERROR_NO_REPORTFILE);
						LogCat.LogDebug("StartReporterFileCmd no TSEfiles ");
						return ERROR_NO_REPORTFILE;					 
					}
				}else {
					SendErrorNo(out,(byte)ERROR_NO_REPORTFILE);
					LogCat.LogDebug("StartReporterFileCmd no files ");
					return ERROR_NO_REPORTFILE;
				}

				Thread.sleep(300);
				out.writeInt(0);   
				out.flush();  
				LogCat.LogDebug("EndReporterFileCmd ");
			} else {
				SendErrorNo(out,(byte)ERROR_NO_DIRECTORY);
				LogCat.LogDebug("StartReporterFileCmd no directory ");
				return ERROR_NO_DIRECTORY;					 	
			}
		} catch (InterruptedException | IOException e1) {
			e1.printStackTrace();
		}
		return 0;
	}

	/**
	 * Sends TSE export files, but only with the DSFinV-K licence; without it, the method returns
	 * before writing, so the client gets nothing after the int 0 acknowledgement.
	 */
	private int StartTSEFileCmd(DataOutputStream out, String TSEDate) {
		if (!MainActivity.HasDSFinV_KLicence) return ERROR_NO_LICENSE;

		// The client's date is converted to the date prefix of the TSE file names; a result of "*"
		// selects every file in the folder.
		String s=ClockLib.ConvertOnline4TSEDate(TSEDate);
		String SDCardPath =new SDCardLib().GetSDCardPath();
		File JMemDirectory = new File(SDCardPath+"//KlarCash//"+Build.MODEL.trim()+"//TSE");

		try {
			if (JMemDirectory.exists()) {
				File[] filenames = JMemDirectory.listFiles(); 
				if (filenames!=null) {
					boolean HasJournalFiles=false;

					for(File tmpf:filenames){
						boolean IsFile=false;

						if (tmpf.isFile()) { 
							LogCat.LogDebug("StartTSEJournalFileCmd "+s);
							// A file matches when its name starts with the converted date and ends
							// in ".TSE", and that suffix check is case-sensitive.
							if (tmpf.getName().startsWith(s)&&tmpf.getName().endsWith(".TSE")) IsFile=true;
							if (s.compareTo("*")==0) IsFile=true;
							if (IsFile) {
								LogCat.LogDebug("StartTSEJournalFileCmd "+tmpf.getName());
								HasJournalFiles=true;

								SendFileName(out,tmpf.getName());
								SendFileData(out,tmpf);
							}
						}
					}
					if (HasJournalFiles==false){
						SendErrorNo(out,(byte)ERROR_NO_FILE);
						LogCat.LogDebug("StartTSEJournalFileCmd no TSEfiles ");
						return ERROR_NO_FILE;					 
					}
				}else {
					SendErrorNo(out,(byte)ERROR_NO_FILE);
					LogCat.LogDebug("StartJournalFileCmd no files ");
					return ERROR_NO_FILE;
				}

				Thread.sleep(300);
				out.writeInt(0);   
				out.flush();  
				LogCat.LogDebug("EndTSEJournalFileCmd ");
			} else {
				SendErrorNo(out,(byte)ERROR_NO_DIRECTORY);
				LogCat.LogDebug("StartJournalFileCmd no directory ");
				return ERROR_NO_DIRECTORY;					 	
			}
		} catch (InterruptedException | IOException e1) {
			e1.printStackTrace();
		}
		return 0;
	}

	/**
	 * Sends fiscal export archives from the FiskalDaten folder of the given date; the number
	 * selects which ones.
	 */
	private int StartDSFInVFileCmd(DataOutputStream out, String Date, int FileNo) {
		boolean HasJournalFiles;
		String FileExtension=".ZIP";
		String FileName="DSFinV-K";
		
		String SDCardPath =new SDCardLib().GetSDCardPath();
		File JMemDirectory = new File(SDCardPath+"//KlarCash//"+Build.MODEL.trim()+"//FiskalDaten//"+Date);
		// 26 sends every ".TAR" file, 27 the ".ZIP" files whose names start with "DSFinV-K", and
		// 28 the ".ZIP" files starting with "Report".
		if (FileNo==26) FileExtension=".TAR";
		if (FileNo==28) FileName="Report";

		try {
			if (JMemDirectory.exists()&&IsInStorage(JMemDirectory)) {
				File[] filenames = JMemDirectory.listFiles(); 
				if (filenames!=null) {
					HasJournalFiles=false;
					for(File tmpf:filenames){
						// The extension is compared on the upper-cased name, so "export.tar" also
						// matches ".TAR"; the name prefix is compared as is.
						if (tmpf.isFile()&&tmpf.getName().toUpperCase().endsWith(FileExtension)) {
							// For 26 any name passes; only 27 and 28 also test the prefix.
							if (!(FileNo>26)||tmpf.getName().startsWith(FileName)) {
								LogCat.LogDebug("StartDSFInVFileCmd "+tmpf.getName());
								HasJournalFiles=true;
								SendFileName(out,tmpf.getName());
								SendFileData(out,tmpf);
							}
						}
					}
					if (HasJournalFiles==false){
						SendErrorNo(out,(byte)ERROR_NO_FILE);
						LogCat.LogDebug("StartPGMJournalFileCmd no PGMfiles ");
						return ERROR_NO_FILE;					 
					}
				}else {
					SendErrorNo(out,(byte)ERROR_NO_FILE);
					LogCat.LogDebug("StartDSFInVFileCmd no files ");
					return ERROR_NO_FILE;
				}

				Thread.sleep(300);
				out.writeInt(0);   
				out.flush();  
				LogCat.LogDebug("EndPGMJournalFileCmd ");
			} else {
				SendErrorNo(out,(byte)ERROR_NO_DIRECTORY);
				LogCat.LogDebug("StartJournalFileCmd no directory ");
				return ERROR_NO_DIRECTORY;					 	
			}
		} catch (InterruptedException | IOException e1) {
			e1.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Sends journal files whose names start with the given date: 21 from PGMProtocol (".PPR"), 20
	 * from Journal (".JRN", only with the licence), and any other number, 24 in practice, from
	 * TextJournal (".TXT").
	 */
	private int StartJournalFileCmd(DataOutputStream out, String Date, int FileNo) {
		String FileExtension=".PPR";
		
		String SDCardPath =new SDCardLib().GetSDCardPath();
		File JMemDirectory;
		if (FileNo==21) {
			JMemDirectory = new File(SDCardPath+"//KlarCash//"+Build.MODEL.trim()+"//PGMProtocol");
		}else if (FileNo==20) { 
			// Without the licence it returns before writing anything, as StartTSEFileCmd does.
			if (!MainActivity.HasDSFinV_KLicence) return ERROR_NO_LICENSE;

			JMemDirectory = new File(SDCardPath+"//KlarCash//"+Build.MODEL.trim()+"//Journal");
			FileExtension=".JRN";
		}else {
			JMemDirectory = new File(SDCardPath+"//KlarCash//"+Build.MODEL.trim()+"//TextJournal");
			FileExtension=".TXT";
		}

		try {
			if (JMemDirectory.exists()) {
				File[] filenames = JMemDirectory.listFiles(); 
				if (filenames!=null) {
					boolean HasJournalFiles=false;

					for(File tmpf:filenames){
						if (tmpf.isFile()) { 
							boolean IsFile=false;
							LogCat.LogDebug("StartPGMJournalFileCmd "+Date);
							if (tmpf.getName().startsWith(Date)&&tmpf.getName().endsWith(FileExtension)) IsFile=true;
							// A date of "*" selects every regular file in the folder, whatever its
							// extension.
							if (Date.compareTo("*")==0) IsFile=true;
							if (IsFile) {
								LogCat.LogDebug("StartPGMJournalFileCmd "+tmpf.getName());
								HasJournalFiles=true;
								SendFileName(out,tmpf.getName());
								SendFileData(out,tmpf);
							}
						}
					}
					if (HasJournalFiles==false){
						SendErrorNo(out,(byte)ERROR_NO_FILE);
						LogCat.LogDebug("StartPGMJournalFileCmd no PGMfiles ");
						return ERROR_NO_FILE;					 
					}
				}else {
					SendErrorNo(out,(byte)ERROR_NO_FILE);
					LogCat.LogDebug("StartJournalFileCmd no files ");
					return ERROR_NO_FILE;
				}

				Thread.sleep(300);
				out.writeInt(0);   
				out.flush();  
				LogCat.LogDebug("EndPGMJournalFileCmd ");
			} else {
				SendErrorNo(out,(byte)ERROR_NO_DIRECTORY);
				LogCat.LogDebug("StartJournalFileCmd no directory ");
				return ERROR_NO_DIRECTORY;					 	
			}
		} catch (InterruptedException | IOException e1) {
			e1.printStackTrace();
		}
		return 0;
	}

	/**
	 * Sends every regular file in the Report folder of the given date, each after a file-name
	 * packet; the date itself filters no names.
	 */
	private int StartReportFileCmd(DataOutputStream out, String Date) {
		String SDCardPath =new SDCardLib().GetSDCardPath();
		File JMemDirectory = new File(SDCardPath+"//KlarCash//"+Build.MODEL.trim()+"//Report//"+Date);

		try {
			if (JMemDirectory.exists()&&IsInStorage(JMemDirectory)) {
				File[] filenames = JMemDirectory.listFiles(); 
				if (filenames!=null) {
					boolean HasJournalFiles=false;

					for(File tmpf:filenames){
						boolean IsFile=true;

						if (tmpf.isFile()) { 
							LogCat.LogDebug("StartReportFileCmd "+Date);
							if (IsFile) {
								LogCat.LogDebug("StartReportFileCmd "+tmpf.getName());
								HasJournalFiles=true;

								SendFileName(out,tmpf.getName());
								SendFileData(out,tmpf);
							}	
						}
					}
					if (HasJournalFiles==false){
						SendErrorNo(out,(byte)ERROR_NO_FILE);
						LogCat.LogDebug("StartReportFileCmd no PGMfiles ");
						return ERROR_NO_FILE;					 
					}
				}else {
					SendErrorNo(out,(byte)ERROR_NO_FILE);
					LogCat.LogDebug("StartReportFileCmd no files ");
					return ERROR_NO_FILE;
				}

				Thread.sleep(300);
				out.writeInt(0);   
				out.flush();  
				LogCat.LogDebug("EndReportFileCmd ");
			} else {
				SendErrorNo(out,(byte)ERROR_NO_DIRECTORY);
				LogCat.LogDebug("StartReportFileCmd no directory ");
				return ERROR_NO_DIRECTORY;					 	
			}
		} catch (InterruptedException | IOException e1) {
			e1.printStackTrace();
		}
		return 0;
	}
	
	
	
	
	/**
	 * Runs an X or Z report, or a batch of them, and streams its text to the client as numbered
	 * frames. It collects report numbers in a zero-terminated list, refuses a Z while checks are
	 * open or while the register is busy, and then sends each report in turn. Afterwards it can
	 * queue printing, and for Z the clearing, on the main looper.
	 */
	private int StartReportCmd(DataOutputStream out, int ReqCommand, byte Mode, byte PrintOption, String RndCode) {      		
		// At most ten of the eleven slots are ever written, so the last slot stays 0 and the send
		// loop stops at a 0 before count+1 can run past the array.
		int[] BatchCmd= {0,0,0,0,0,0,0,0,0,0,0};
		int pos=0;
		ReportBackup OnlineReport= new ReportBackup();

		BatchCmd[pos++]=ReqCommand;
		// A Z of report 1 gets report 800 inserted right after it.
		if (Mode==(byte)'Z'&&ReqCommand==1) BatchCmd[pos++]=800;

		// 998 takes the batch programmed on the function key found with the client's code. A
		// period batch adds 1000 to every entry, so reports 1 and 2 become 1001 and 1002, and the
		// programmed list replaces the requested number.
		if (ReqCommand==998) {
			FunctionDB FuncDB = new FunctionDB(MainActivity.getMainContext());
			FunctionDB.FuncPGMData FuncData = FuncDB.GetFunctionKey(FuncCode.FC_BATCHREPORT, RndCode);

			if (FuncData.DBRecNo>0) {
				BatchRepPGM RepPGM = new BatchRepPGM();
				RepPGM.ReadPGM(FuncData.ItemPGM);
				int Periode=0;
				
				if (RepPGM.IsPeriode()) Periode=1000;
				// the programmed batch replaces the requested report number
				pos=0;
				BatchCmd[pos++]=Periode+RepPGM.GetReport1();
				if (Mode==(byte)'Z'&&RepPGM.GetReport1()==1) BatchCmd[pos++]=800;
				BatchCmd[pos++]=Periode+RepPGM.GetReport2();
				BatchCmd[pos++]=Periode+RepPGM.GetReport3();
				BatchCmd[pos++]=Periode+RepPGM.GetReport4();
				BatchCmd[pos++]=Periode+RepPGM.GetReport5();
				BatchCmd[pos++]=Periode+RepPGM.GetReport6();
				BatchCmd[pos++]=Periode+RepPGM.GetReport7();
				BatchCmd[pos++]=Periode+RepPGM.GetReport8();
				BatchCmd[pos++]=Periode+RepPGM.GetReport9();
			}else {
				// A missing batch key answers with error 26 on the wire but returns
				// ERROR_NO_Z_POSSIBLE.
				try {
					SendErrorNo(out,(byte)ERROR_NO_FILE);
				} catch (InterruptedException | IOException e) {
					e.printStackTrace();
				}
				LogCat.LogDebug("StartReportCmd ECR has no Batchreport "+ReqCommand);
				return ERROR_NO_Z_POSSIBLE;
			}
		}
		// 999 is a fixed batch of reports 1, 2, 5 and 17, with 800 after report 1 for a Z.
		if (ReqCommand==999) {
			pos=0;
			BatchCmd[pos++]=1;
			if (Mode==(byte)'Z') BatchCmd[pos++]=800;
			BatchCmd[pos++]=2;
			BatchCmd[pos++]=5;				
			BatchCmd[pos++]=17;				
		}
		
		try {
			if (Mode==(byte)'Z'){
				for (int count=0;count<(BatchCmd.length-1);count++) {
					// A Z that includes report 1 is refused with error 20 when the setting blocks
					// finalizing with open checks, this register is the check master and checks
					// are still open.
					if (BatchCmd[count]==1&&GeneralSysPGM.getInstance().IsNoFinWithOpenChecks()&&new SysPGM().IsCheckSelfMaster()) {
						if (!new NetCheckTrack().GetOpenChecks().isEmpty()) {
							SendErrorNo(out,(byte)ERROR_NO_Z_POSSIBLE);
							LogCat.LogDebug("StartReportCmd ECR has open Checks "+ReqCommand);
							return ERROR_NO_Z_POSSIBLE;
						}
					}
				}
			}	
			// This check runs after the open-check test, so a busy register still answers 20 when
			// checks are open.
			if (RegMode.GetRegStatus()==RegMode.REGBUSY||MainActivity.IsDuringRestore){
					SendErrorNo(out,(byte)ERROR_ECR_BUSY);
					LogCat.LogDebug("StartReportCmd ECR Busy "+ReqCommand);
					return ERROR_ECR_BUSY;
			}
			// The register is held in Z mode while the report streams, and released at the end or
			// on a report error.
			if (Mode==(byte)'Z') MainActivity.DoZModeRequest.sendEmptyMessage(1);

			boolean IsEnd=false;

			int PacketNo=1;

			// Packet numbers keep counting across all reports of the batch, so the client sees one
			// stream.
			for (int count=0;count<BatchCmd.length;count++) {
				boolean DoNextCmd=false;

				if (BatchCmd[count]==0) break;
				OnlineReport.InitReportFile(BatchCmd[count]);

				while (true) {
					ByteArrayOutputStream output= new ByteArrayOutputStream();
					// The first report is read with false and every later one with true.
					List<String> RepString=OnlineReport.GetReportRecNo(count==0?false:true);
					int RepSize=RepString.size();


					if (!RepString.isEmpty()){
						for (int n=0;n<RepString.size();n++) {
							// The end marker is sent only after the last report; for any earlier
							// report it is dropped and DoNextCmd moves on, so the whole batch ends
							// with a single marker.
							if (RepString.get(n).compareTo("-<#end>\r\n")==0) {
								if (BatchCmd[count+1]==0)  {
									output.write(RepString.get(n).getBytes());
									IsEnd=true;
								}else {
									DoNextCmd=true;
								}
							} else {
								output.write(RepString.get(n).getBytes());
							}	
						}
						// When a batch of lines held only the dropped marker, no empty frame is
						// written and the loop reads again before moving on.
						if (output.toByteArray().length==0&&DoNextCmd) continue;
						out.writeInt(output.toByteArray().length);       
						out.writeInt(PacketNo++); 
						out.write(output.toByteArray());
						out.flush();    
						if (RepSize==0) break;
						if (IsEnd) {
							Thread.sleep(300);
							out.writeInt(0);   
							out.flush();  
							LogCat.LogDebug("End LanServer StartSendCmd");   	
							break;
						}	
						if (DoNextCmd) break;
					}
				}
			}

			// With print option 'Q', every report in the list, 800 included, is queued for
			// printing on the main looper after streaming.
			if (PrintOption==(byte)'Q') {
				for (int count=0;count<(BatchCmd.length-1);count++) {
					EBCD ConfigByte= new EBCD();
					EBCD RepNoPrint= new EBCD(BatchCmd[count]);;

					// Head on the first report, no cut while another follows, footer on the last,
					// and never saved. A batch of 1, 2 and 5 prints 1 with a head and no cut, 2
					// with no cut, and 5 with a footer and a cut.
					if (count==0) ConfigByte.SetBitData(2,1);
					if (BatchCmd[count+1]!=0) ConfigByte.SetBitData(1,1);
					else ConfigByte.SetBitData(2, 2);
					ConfigByte.SetBitData(1,4);

					PrintOnlineReport.sendMessage(PrintOnlineReport.obtainMessage(Mode==(byte)'Z'?1:0, ConfigByte.GetInt(),0,RepNoPrint));
					if (BatchCmd[count+1]==0) break;
				}
			} 	
			if (Mode==(byte)'Z') {
				NetworkReportKey.ReportContent      ZClearData = new NetworkReportKey.ReportContent();

				ZClearData.IsPeriode=(ZClearData.ReportNo[0]>1000);

				// The report numbers are copied until the first 0, and the clearing then runs on
				// the main looper after this thread returns.
				for (int count=0;count<(BatchCmd.length-1); count++) {
					if (BatchCmd[count]==0) break;
					ZClearData.ReportNo[count]=BatchCmd[count] ;
				}
				ZClearFromServerThread.sendMessage(ZClearFromServerThread.obtainMessage(0,ZClearData));

				MainActivity.DoZModeRequest.sendEmptyMessage(0);
			}	
		} catch (IOException | InterruptedException Ex) {
			Ex.printStackTrace();
		} catch (NullPointerException nEx) {
			try {
				SendErrorNo(out,(byte)ERROR_WRONG_REPORT);
				LogCat.LogDebug("NullPointerException LanServer X/Z Command "+ReqCommand);
				if (Mode==(byte)'Z') MainActivity.DoZModeRequest.sendEmptyMessage(0);
			} catch (InterruptedException | IOException e) {
				e.printStackTrace();
			}
		}	

		return 0;
	}





	/**
	 * Streams programming file 8000000 plus the requested number as numbered frames; the last
	 * frame is the one whose final line is the end marker, followed by the int 0 terminator.
	 */
	private int StartSendCmd(DataOutputStream out, int ReqCommand) {      		
		int pgmNo = 8000000;
		pgmNo+=ReqCommand;
		boolean IsEnd=false;
		int PacketNo=1;

		try {
			OnlinePGM OnlineBackup= new OnlinePGM();

			OnlineBackup.InitPGMFile(pgmNo);

			while (true) {
				ByteArrayOutputStream output= new ByteArrayOutputStream();
				// Each call returns the next batch of lines, and each batch becomes one frame.
				List<String> RepString=OnlineBackup.GetPGMRecNo();
				int RepSize=RepString.size();

				if (!RepString.isEmpty()){
					for (int n=0;n<RepString.size();n++) {
						output.write(RepString.get(n).getBytes());
					}

					out.writeInt(output.toByteArray().length);       
					out.writeInt(PacketNo++); 
					out.write(output.toByteArray());
					out.flush();    

					if (RepSize==0) break;
					if (RepString.get(RepString.size()-1).compareTo("-<#end>\r\n")==0) IsEnd=true;
					if (IsEnd) {
						Thread.sleep(300);
						out.writeInt(0);   
						out.flush();  
						LogCat.LogDebug("End LanServer StartSendCmd");   
						break;
					}	
				}
			}
		} catch (IOException | InterruptedException Ex) {
			Ex.printStackTrace();
		}	
		return 0;
	}
	

	/**
	 * Saves the client's frames, appending each payload, into the file OnlineSave creates for
	 * 8000000 plus the number, until a length of 0 or less, and then asks NetServer's handler to
	 * restore from it. The restore is queued also when reading fails partway.
	 */
	private int StartReceiveCmd(DataInputStream in, int ReqCommand) {

		OnlineSave SaveOnline= new OnlineSave();
		File SaveFile= SaveOnline.CreateFile(8000000+ReqCommand);

		try {
			while (true) {
				byte[] data;  
				int length= in.readInt();
				if (length>0) {
					@SuppressWarnings("unused")
					int PacketNo= in.readInt();
					data= new byte[length];            
					MsgInStream.readFully(data, 0, data.length);

					OutputStream outStream = new FileOutputStream(SaveFile,true);
					outStream.write(data);
				}
				else break;
			}
		} catch (IOException Ex) {
			Ex.printStackTrace();
		}

		NetServer.RestoreFromServerThread.sendMessage(NetServer.RestoreFromServerThread.obtainMessage(0,OnlineSave.OnlineFileName));

		return 0;
	}

	
	/**
	 * Reads bytes 2 to 5 as ASCII digits, so "Z 0020" gives 20 and "R 0900" gives 900; other bytes
	 * are not checked and give other values.
	 */
	private int CreateFileNo(byte[] message) {
		int FileNo;
		
		FileNo=(message[2]-48);
		FileNo=(FileNo*10)+(message[3]-48);
		FileNo=(FileNo*10)+(message[4]-48);
		FileNo=(FileNo*10)+(message[5]-48);
		
		return FileNo;
	}
	
	
	/**
	 * Reads the whole file into memory and sends it as frames of at most PacketLen bytes numbered
	 * from 1, with 10 ms between frames; an empty file sends no frame.
	 */
	private int SendFileData(DataOutputStream out, File fileName) throws IOException, InterruptedException {    	
		InputStream is = new FileInputStream(fileName);
		DataInputStream dis = new DataInputStream(is);
		Library        Lib=new Library();

		// For a file input stream, available gives the bytes left to read, here the file size.
		int length= dis.available();
		byte[] buf= new byte[length];
		dis.readFully(buf);	
		int Loop=length/PacketLen;
		int Rest=length%PacketLen;
		int PacketNo=1;
		int count;


		for (count=0;count<Loop;count++) {
			Thread.sleep(10);
			byte[] data  = new byte[PacketLen];

			Lib.CopyByte2Byte(buf, count*PacketLen, data, 0, PacketLen);
			out.writeInt(PacketLen);       
			out.writeInt(PacketNo++); 
			out.write(data,0,PacketLen);
			out.flush();    
		}

		if (Rest>0) {
			Thread.sleep(10);
			byte[] data  = new byte[Rest];

			Lib.CopyByte2Byte(buf, Loop*PacketLen, data, 0, Rest);
			out.writeInt(Rest);       
			out.writeInt(PacketNo++); 
			out.write(data,0,Rest);
			out.flush();    
		}	

		return 0;
	}


	/**
	 * Sends a file-name packet: frame length of the name plus 2, packet number 0, tag 12, the
	 * name's length byte, then the name. The receivers use packet 0 to tell names from data.
	 */
	private int SendFileName(DataOutputStream out, String FileName) throws InterruptedException, IOException {    	
		String WriteName;
		LogCat.LogDebug("FileName = "+FileName);
		
		// The length fields count characters, which match the bytes written only for one-byte
		// characters, and umlauts and ß are replaced with '_' first.
		WriteName=FileName.replace('ä', '_').replace('ö', '_').replace('ü', '_').replace('Ä', '_').replace('Ö', '_').replace('Ü', '_').replace('ß', '_');
		Thread.sleep(100);
		out.writeInt(WriteName.length()+2);       
		out.writeInt(0); 
		out.writeByte(CMD_FILENAME);
		out.writeByte((byte)WriteName.length());
		out.write(WriteName.getBytes());
		out.flush();    

		return 0;
	}


	/**
	 * An error frame is an int 1 and one code byte, with no packet number, after a 300 ms pause.
	 */
	private int SendErrorNo(DataOutputStream out, byte ErrorMsg) throws InterruptedException, IOException {    	

		Thread.sleep(300);
		out.writeInt(1);	       
		out.writeByte(ErrorMsg);	       
		out.flush();    
		return 0;
	}

	/**
	 * Splits an image already in memory like SendFileData, but without pauses between frames.
	 */
	private int SendBMPData(DataOutputStream out, byte[] buf) throws IOException {    	
		int length= buf.length;
		int Loop=length/PacketLen;
		int Rest=length%PacketLen;
		int PacketNo=1;
		int count;
		Library        Lib=new Library();

		for (count=0;count<Loop;count++) {
			byte[] data  = new byte[PacketLen];

			Lib.CopyByte2Byte(buf, count*PacketLen, data, 0, PacketLen);
			out.writeInt(PacketLen);       
			out.writeInt(PacketNo++); 
			out.write(data,0,PacketLen);
			out.flush();    
		}

		if (Rest>0) {
			byte[] data  = new byte[Rest];

			Lib.CopyByte2Byte(buf, Loop*PacketLen, data, 0, Rest);
			out.writeInt(Rest);       
			out.writeInt(PacketNo++); 
			out.write(data,0,Rest);
			out.flush();    
		}	

		return 0;
	}


	/** True when the file lies inside the register's own folder, the one a client names its paths and file names in. */
	private boolean IsInStorage(File CheckFile) throws IOException {
		// The trailing separator keeps a sibling such as ".../ModelX2" from passing as inside
		// ".../ModelX", and canonical paths resolve ".." parts, so "Journal/../../x" is rejected.
		String Storage=new File(new SDCardLib().GetSDCardPath()+"//KlarCash//"+Build.MODEL.trim()).getCanonicalPath()+File.separator;
		return (CheckFile.getCanonicalPath()+File.separator).startsWith(Storage);
	}

	/**
	 * Takes a timed wake lock when the screen is off, choosing the flags and tag by hardware;
	 * every error here is ignored, so a request is served whether or not the lock was taken.
	 */
	private void checkDeviceStatus() {
		boolean bg=false;
		Context mainContext = MainActivity.getMainContext();
		
		try  {
			PowerManager pm =(PowerManager)mainContext.getSystemService(Context.POWER_SERVICE);
			
			if (pm!=null) {
				// isInteractive exists from API 21; older devices use isScreenOn instead.
				if (Build.VERSION.SDK_INT >= 21) bg=!pm.isInteractive();
				else bg=!pm.isScreenOn();
			}
			if (bg) {
				if (ModelSupport.getInstance().IsFECPosHardware()) {
					wakeLock=pm.newWakeLock(268435482, "MainActivity:");
				}else  wakeLock=pm.newWakeLock(805306369, "ksService:comWakeUp");
				wakeLock.acquire(WAKE_LOCK_TO);	
			}
		} catch (Exception ex) {
		}
	}
}
