/*
 * Runs client sessions with a server over TCP using Java object streams, each on a background
 * AsyncTask thread. StartClient drives a longer exchange. Once the server says Start, it sends the
 * request chosen by Command. It then answers OK, NG and End words, report lists, save files and
 * bitmaps until an End word arrives or reads keep timing out. StartRequestClient does a short
 * exchange on another port and acts only for command 85. Every frame is a type byte, a packet
 * number byte and a payload, written by the three send helpers; StartClient always posts its
 * result code to the main-thread handler, while StartRequestClient posts only nonzero codes.
 */
package de.gartemex.android.cashreg.network;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import de.gartemex.android.cashreg.NetCheckTrack.DoNetCheckTrack;
import de.gartemex.android.cashreg.database.system.KeyLogoDB;
import de.gartemex.android.cashreg.database.system.RctLogoDB;
import de.gartemex.android.cashreg.datamanagment.MainScreenLogo;
import de.gartemex.android.cashreg.datamanagment.OnlinePGM;
import de.gartemex.android.cashreg.datamanagment.OnlineSave;
import de.gartemex.android.cashreg.datamanagment.Restore;
import de.gartemex.android.cashreg.datamanagment.SDCardLib;
import de.gartemex.android.cashreg.library.ExtendedFile;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.networkreport.NetworkReport;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.File;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

public class NetClient {

	static Socket requestSocket;// socket connect to the server
	static ObjectOutputStream out;//stream write to the socket
	static ObjectInputStream MsgInStream; // stream read from the socket
	static Socket SendSocket;//socket connect to the server
	static String message = "";   

	/**
	 * Runs on the main looper, so the post entry executes on the UI thread even though results
	 * come from worker threads. A what of 0 means success and leaves the error unset, but the post
	 * entry still runs with FC_ONLINE_ESC as the pressed key; arg1 carries the command but is not
	 * read here.
	 */
	public final static Handler ResponceFromClientThread = new Handler(Looper.getMainLooper()){
	
		@Override
		public void handleMessage(Message msg)
		{
			LogCat.LogHandler("ResponceFromClientThread "+msg.what+" "+RegTable.getInstance().GetCurrentRegTbl());
			if(msg.what > 0) ErrorNo.getInstance().SetError(msg.what);
			// post entry
			TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_ONLINE_ESC);
			RegTable.ExecuteCurPostEntry(msg.what, FuncCode.FC_ONLINE_ESC);
		}
	};

	/**
	 * Runs the whole exchange in doInBackground on the thread pool, so the call returns at once.
	 * Obj is cast to String for commands 53, 54, 91 and 92 and to Integer for 66; FileNo is passed
	 * only to the network report writer.
	 */
	public static void StartClient(final String ToIPAdress, final int Command, final Object obj, final int FileNo)
	{
		new AsyncTask<Void, Void, Integer>()
		{
			protected void onPreExecute() {
				LogCat.LogDebug("Start to "+ToIPAdress+" ");
			};
			@Override
			protected Integer doInBackground(Void... params) {
       		   // PGMCommand holds the number parsed from obj for 54, 91 and 92, and later frames
       		   // read it again to choose their action.
       		   int PGMCommand = 0;
       		   int netErrNo = 0;
       		   Socket requestSocket = null;
       		   ObjectOutputStream out = null;
       		   ObjectInputStream MsgInStream = null;
       		   String message = "";

       		   try
       		   {
       			   // A failed connect throws UnknownHostException or IOException; both end in the
       			   // outer catch with ERR_REQUEST and still reach the finally block.
       			   requestSocket = new Socket(ToIPAdress, 61560);
       			   LogCat.LogDebug("Connected to "+ToIPAdress+" on port 61560 " +FileNo);
       			   // Each read waits at most 5000 ms; a timeout is retried in the loop below
       			   // rather than ending the session at once.
       			   requestSocket.setSoTimeout(5000);
       			   
       			   // The output stream is built and flushed before the input stream because the
       			   // ObjectInputStream constructor blocks until it reads the peer's stream header;
       			   // if both sides waited for the other's header first, neither would proceed.
       			   out = new ObjectOutputStream(requestSocket.getOutputStream());
       			   out.flush();
       			   // Only class names accepted by DoNetCheckTrack.isAcceptedClassName are
       			   // resolved. Any other name throws InvalidClassException, an IOException the
       			   // inner try does not catch, so the session ends through the outer catch with
       			   // ERR_REQUEST.
       			   MsgInStream = new ObjectInputStream(requestSocket.getInputStream()) {
       			   	@Override
       			   	protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
       			   		if (!DoNetCheckTrack.isAcceptedClassName(desc.getName())) {
       			   			throw new InvalidClassException(desc.getName(), "class not allowed");
       			   		}
       			   		return super.resolveClass(desc);
       			   	}
       			   };
       			   // packetNo numbers outgoing frames and is written as one byte, so only its low
       			   // eight bits travel (257 goes out as 1). curPacketNo keeps the last report
       			   // packet number received, readFirst marks the first report frame, and nextMode
       			   // becomes 99 once a PGM batch holds the end marker.
       			   int packetNo = 1;
       			   byte curPacketNo = 0;
       			   int timeOutCounter = 0;
       			   boolean EndSend = false;
       			   boolean readFirst = true;
       			   int nextMode = 0;
       			   int response;

       			   // The server speaks first, and each pass reads one frame and answers it. The
       			   // loop ends when a type 1 frame carries End, after five timeouts in a row, or
       			   // when an IOException leaves it.
       			   while(true){
       				   LogCat.LogDebug("Client Wait ");
       				   try {
       					   // Each frame starts with a type byte and the sender's packet number;
       					   // what follows depends on the type.
       					   response = MsgInStream.readByte();
       					   byte lastPacketNo = MsgInStream.readByte();
       					   LogCat.LogDebug("Client Get Responce "+Command+" "+response+" "+lastPacketNo);
       							   
       					   // Type 1 frames carry a String control word; only these update message,
       					   // which also decides when the loop stops.
       					   if(response == 1)
       					   {
       						   message = (String)MsgInStream.readObject();
       						   LogCat.LogDebug("client > " + message);

       						   if(message.equals("Start"))
       						   {
       							   // On Start the request for Command is sent; a Command with no
       							   // case here sends nothing, and the session just waits for the
       							   // server's next frame.
       							   switch(Command){
       							   case 10:
       								   sendObject(Command, packetNo, obj, out);
       								   LogCat.LogDebug("client > SEND_OWN_CONNECT_DATA");
       								   packetNo++;
       								   break;
       							   case 51:
       								   sendObject(Command, packetNo, obj, out);
       								   LogCat.LogDebug("client > REQUEST_REPORT_DATA" + Command);
       								   packetNo++;
       								   break;
       							   case 53:
       								   // The target file is created before the request, so type 12
       								   // frames arriving later can be saved into it.
       								   new OnlineSave().CreateFile((String)obj);
       								   sendObject(Command, packetNo, obj, out);
       								   LogCat.LogDebug("client > REQUEST_PGM_DATA");
       								   packetNo++;
       								   break;
       							   case 54:
       								   OnlinePGM OnlineBackup = new OnlinePGM();
       								   String PGMNo = (String) obj;
       								   PGMNo = PGMNo.trim();
       								   LogCat.LogDebug("PGMNo = " + PGMNo);
       								   // A string like "-<#8000080>" yields PGMCommand 8000080,
       								   // the seven characters after the three-character prefix;
       								   // any other form leaves PGMCommand at 0.
       								   if (PGMNo.startsWith("-<#")) {
       									   PGMCommand = Integer.parseInt(PGMNo.substring(3, 10));
       								   }
       								   LogCat.LogDebug("PGMCommand = " + PGMCommand);
       								   OnlineBackup.InitPGMFile(PGMCommand);
       								   sendObject(Command, packetNo, obj, out);
       								   LogCat.LogDebug("client > REQUEST_SEND_PGM_DATA");
       								   packetNo++;
       								   break;
       							   case 55:
       								   sendObject(Command, packetNo, obj, out);
       								   // the password follows the report content, as the server checks it
       								   out.writeObject("-<#0000055>" + new SpecialChar().GetPassWordString());
       								   out.flush();
       								   LogCat.LogDebug("client > REQUEST_ZCLEAR_ALL");
       								   packetNo++;
       								   break;
       							   case 66:
       								   // The Integer is narrowed to one byte, so values above 127
       								   // arrive as negatives; for example, 200 is sent as -56.
       								   int ZMode = (Integer)obj;
       								   sendByte(Command, packetNo, (byte) ZMode, out);
       								   LogCat.LogDebug("client > REQUEST_EXT_ZMODE");
       								   packetNo++;
       								   break;
       							   case 85:
       								   sendObject(Command, packetNo, obj, out);
       								   LogCat.LogDebug("client > REQUEST_KOMUNICATION");
       								   packetNo++;
       								   break;
       							   case 18:
       								   sendObject(Command, packetNo, obj, out);
       								   LogCat.LogDebug("client > SEND_NFP_DATA");
       								   packetNo++;
       								   break;
       							   case 19:
       								   sendObject(Command, packetNo, obj, out);
       								   LogCat.LogDebug("client > SEND_WMF_DATA");
       								   packetNo++;
       								   break;
       							   case 91:
       								   OnlinePGM ONPGM = new OnlinePGM();
       								   String BitMapNo = (String) obj;
       								   BitMapNo = BitMapNo.trim();
       								   LogCat.LogDebug("BitMapNo = "+BitMapNo);
       								   if (BitMapNo.startsWith("-<#")) {
       									   PGMCommand = Integer.parseInt(BitMapNo.substring(3, 10));
       								   }
       								   LogCat.LogDebug("PGMCommand = "+PGMCommand);
       								   // the start screen logo is read from the SD card, not from a PGM file
       								   if(PGMCommand != 8000091) ONPGM.InitPGMFile(PGMCommand);
       								   sendObject(Command, packetNo, obj, out);
       								   LogCat.LogDebug("client > REQUEST_SEND_BITMAP");
       								   packetNo++;
       								   break;
       							   case 92:
       								   String BitMapCmd = (String) obj;
       								   BitMapCmd = BitMapCmd.trim();
       								   LogCat.LogDebug("BitMapCmd = " + BitMapCmd);
       								   // The PGMCommand set here picks where the bitmaps in later
       								   // type 17 frames are stored.
       								   if (BitMapCmd.startsWith("-<#")) {
       									   PGMCommand = Integer.parseInt(BitMapCmd.substring(3, 10));
       								   }
       								   LogCat.LogDebug("PGMCommand = " + PGMCommand);
       								   sendObject(Command, packetNo, obj, out);
       								   LogCat.LogDebug("client > REQUEST_RCV_BITMAP");
       								   packetNo++;
       								   break;
       							   }
       						   }
       						   // OK acknowledges the last frame sent; what follows depends on the
       						   // command.
       						   if(message.equals("OK"))
       						   {
       							   switch(Command){
       							   case 10:
       							   case 18:
       							   case 19:
       							   case 85:
       								   sendMessage("End", packetNo, out);
       								   // EndSend keeps the End branch below from sending a second
       								   // End when the server replies with End.
       								   EndSend = true;
       								   break;
       							   case 15:
       							   case 54:
       								   // Once a sent batch held the end marker, the next OK is
       								   // answered with End instead of more records.
       								   if(nextMode == 99)
       								   {
       									   sendMessage("End", packetNo, out);
       									   break;
       								   }
       								   OnlinePGM OnlineBackup = new OnlinePGM();
       								   // Each OK fetches the next batch of PGM records from
       								   // OnlinePGM and sends it as a type 15 frame; the line
       								   // "-<#end>\r\n" anywhere in the batch sets nextMode to 99.
       								   List<String> RepString = OnlineBackup.GetPGMRecNo();
       								   for (int n = 0; n < RepString.size(); n++) {
       									   if (RepString.get(n).compareTo("-<#end>\r\n") == 0) {
       										   nextMode = 99;
       									   }
       								   }
       								   sendObject(15, packetNo, RepString, out);
       								   timeOutCounter = 0;
       								   packetNo++;
       								   break;
       							   case 51:
       								   // Nothing is sent here; the server follows with type 11
       								   // report frames.
       								   LogCat.LogDebug("client > Wait for Data");
       								   break;
       							   case 55:
       								   sendMessage("OK", packetNo, out);
       								   LogCat.LogDebug("client > REQUEST_ZCLEAR_ALL OK");
       								   break;
       							   case 66:
       								   sendMessage("OK", packetNo, out);
       								   LogCat.LogDebug("client > REQUEST_EXT_ZMODE OK");
       								   break;
       							   case 91:
       								   OnlinePGM OnlineBitMap = new OnlinePGM();
       								   // 8000091: start screen logo, 8000080: key logos, 8000081: receipt logos
       								   if(PGMCommand == 8000091)
       								   {
       									   // The start screen logo is looked up on the SD card as
       									   // a jpg first, then as a png.
       									   String SDCardPath = new SDCardLib().GetSDCardPath(MainActivity.getMainContext());
       									   ExtendedFile f = new ExtendedFile(new File(SDCardPath + "//KlarCash//" + Build.MODEL.trim() + "//Screenlogo", "Startlogo.jpg"));
       									   if (!f.fileExists()) {
       										   f = new ExtendedFile(new File(SDCardPath + "//KlarCash//" + Build.MODEL.trim() + "//Screenlogo", "Startlogo.png"));
       									   }
       									   if (!f.fileExists()) {
       										   sendMessage("End", packetNo, out);
       										   EndSend = true;
       										   LogCat.LogDebug("client > SEND_BITMAP_DATA ==> No File ");
       									   }
       									   else
       									   {
       										   sendObject(16, packetNo, f, out);
       										   LogCat.LogDebug("client > SEND_BITMAP_DATA " + f.getName());
       										   packetNo++;
       									   }
       									   // Resetting PGMCommand sends the next OK down the
       									   // SingleRec 0 path, which sends End. So the first OK
       									   // sends the logo file and the second OK ends the
       									   // transfer.
       									   PGMCommand = 0;
       									   break;
       								   }
       								   int SingleRec = 0;
       								   if (PGMCommand != 0) {
       									   // GetNextSinglePGMRecord returns the next record number
       									   // to send; 0 means none are left, which ends the
       									   // transfer with End.
       									   SingleRec = OnlineBitMap.GetNextSinglePGMRecord();
       								   }
       								   if (SingleRec == 0) {
       									   sendMessage("End", packetNo, out);
       									   LogCat.LogDebug("client > NetService.TCPIP_END ");
       									   break;
       								   }
       								   if (PGMCommand == 8000080) {
       									   KeyLogoDB LogoDB = new KeyLogoDB();
       									   // The image content and name for that record number are
       									   // wrapped into an ExtendedFile and sent as a type 16
       									   // frame; 8000081 below does the same from the receipt
       									   // logo table.
       									   ExtendedFile f1 = new ExtendedFile(LogoDB.GetImageByRecNo(SingleRec), LogoDB.GetImageNameByRecNo(SingleRec));
       									   sendObject(16, packetNo, f1, out);
       									   LogCat.LogDebug("client > SEND_BITMAP_DATA " + f1.getName());
       									   packetNo++;
       									   break;
       								   }
       								   if (PGMCommand == 8000081) {
       									   RctLogoDB PrintLogoDB = new RctLogoDB();
       									   ExtendedFile f2 = new ExtendedFile(PrintLogoDB.GetImageByRecNo(SingleRec), PrintLogoDB.GetImageNameByRecNo(SingleRec));
       									   sendObject(16, packetNo, f2, out);
       									   LogCat.LogDebug("client > SEND_BITMAP_DATA " + f2.getName());
       									   packetNo++;
       									   break;
       								   }
       								   // Any other PGMCommand has no bitmap source here, so the
       								   // transfer ends.
       								   sendMessage("End", packetNo, out);
       								   LogCat.LogDebug("client > NetService.TCPIP_END " + PGMCommand);
       								   break;
       							   }
       						   }
       						   // NG means the server rejected the last frame.
       						   if(message.equals("NG"))
       						   {
       							   switch(Command){
       							   case 66:
       								   sendMessage("OK", packetNo, out);
       								   LogCat.LogDebug("client > REQUEST_EXT_ZMODE NG");
       								   // The NG is acknowledged, and the session reports
       								   // ERR_CLIENT_BUSY through the handler once it ends.
       								   netErrNo = ErrorNo.ERR_CLIENT_BUSY;
       								   break;
       							   case 55:
       								   sendMessage("OK", packetNo, out);
       								   LogCat.LogDebug("client > REQUEST_ZCLEAR_ALL NG");
       								   netErrNo = ErrorNo.ERR_CLIENT_BUSY;
       								   break;
       							   case 15:
       							   case 54:
       								   // resend the last PGM records
       								   OnlinePGM OnlineBackup = new OnlinePGM();
       								   // GetLastPGMRecNo returns the previous batch again, and the
       								   // end marker check repeats so nextMode matches the batch
       								   // being resent.
       								   List<String> RepString = OnlineBackup.GetLastPGMRecNo();
       								   for (int n = 0; n < RepString.size(); n++) {
       									   if (RepString.get(n).compareTo("-<#end>\r\n") == 0) {
       										   nextMode = 99;
       									   }
       								   }
       								   // Stepping packetNo back makes the resent batch carry the
       								   // same packet number as the rejected one.
       								   packetNo--;
       								   sendObject(15, packetNo, RepString, out);
       								   timeOutCounter = 0;
       								   break;
       							   }
       						   }
       						   // The server's End is echoed once, unless this side has already
       						   // sent End.
       						   if(message.equals("End") && !EndSend)
       						   {
       							   sendMessage("End", packetNo, out);
       							   EndSend = true;
       						   }
       						   // Any type 1 frame resets the timeout count, so only consecutive
       						   // timeouts end the session.
       						   timeOutCounter = 0;
       					   }
       					   // network report data
       					   if(response == 11)
       					   {
       						   LogCat.LogDebug("Client > AddWorkNetReport " + lastPacketNo + " " + curPacketNo);
       						   List reportData = (List) MsgInStream.readObject();
       						   // A frame that repeats the previous packet number is a resend: it
       						   // is still acknowledged but not added again. For packet numbers 1,
       						   // 2, 2, 3, the report gets 1 (with readFirst true), then 2, then 3.
       						   if(lastPacketNo != curPacketNo)
       						   {
       							   NetworkReport report = new NetworkReport();
       							   report.AddWorkNetReport(FileNo, reportData, readFirst);
       						   }
       						   readFirst = false;
       						   sendMessage("OK", packetNo, out);
       						   timeOutCounter = 0;
       						   curPacketNo = lastPacketNo;
       					   }
       					   // online save file
       					   if(response == 12)
       					   {
       						   // The list is written into the file that CreateFile prepared for
       						   // command 53, and each frame is acknowledged with OK.
       						   new OnlineSave().SaveOnlineFile((List) MsgInStream.readObject());
       						   sendMessage("OK", packetNo, out);
       						   timeOutCounter = 0;
       					   }
       					   // bitmap received from the server
       					   if(response == 17)
       					   {
       						   ExtendedFile f = (ExtendedFile) MsgInStream.readObject();
       						   LogCat.LogDebug("client > RECIEVE_BITMAP_DATA " + f.getName() + " " + response + " " + PGMCommand);
       						   // PGMCommand, set when the request was sent, picks the store: key
       						   // logos, receipt logos or the start screen logo. Any other value
       						   // drops the image but still acknowledges it.
       						   if (PGMCommand == 8000080) {
       							   new KeyLogoDB().AddImage(f.getName(), f.getContent());
       						   }
       						   if (PGMCommand == 8000081) {
       							   new RctLogoDB().AddImage(f.getName(), f.getContent());
       						   }
       						   if (PGMCommand == 8000091) {
       							   new MainScreenLogo().SaveScreenLogo(f.getContent());
       						   }
       						   sendMessage("OK", packetNo, out);
       						   timeOutCounter = 0;
       					   }
				   } catch (ClassNotFoundException classnot) {
					   LogCat.LogDebug("data received in unknown format");
					   netErrNo = ErrorNo.ERR_REQUEST;
				   } catch (SocketTimeoutException ex) {
					   LogCat.LogDebug("Socket TimeOut " + timeOutCounter);
					   // Five timeouts in a row, about 25 seconds of silence at 5000 ms each, end
					   // the session with ERR_REQUEST.
					   if(++timeOutCounter > 4)
					   {
						   netErrNo = ErrorNo.ERR_REQUEST;
						   break;
					   }
				   }

				   // message changes only on type 1 frames, so the loop stops right after an End
				   // word has been handled.
				   if (message.equals("End")) {
					   break;
				   }
       			   }

       		   } catch (UnknownHostException unknownHost) {
				   LogCat.LogDebug("You are trying to connect to an unknown host!");
				   netErrNo = ErrorNo.ERR_REQUEST;
       		   } catch (IOException ioException) {
       			   ioException.printStackTrace();
				   netErrNo = ErrorNo.ERR_REQUEST;
       			   LogCat.LogDebug("StartClient ioException");
       		   } finally {
				   LogCat.LogDebug("StartClient Closing connection" + netErrNo);
				   // The result is posted from the finally block, so the handler runs after
				   // success and after every failure alike; what is 0 on success.
				   Message msg = new Message();
				   msg.what = netErrNo;
				   msg.arg1 = Command;
				   ResponceFromClientThread.sendMessage(msg);

				   //Close connections
				   try {
					   // The NullPointerException catch covers a session that failed before the
					   // streams were built.
					   MsgInStream.close();
					   out.close();
					   requestSocket.close();
				   } catch (IOException ioException) {
					   ioException.printStackTrace();
				   }
				   catch (NullPointerException npe) {
					   npe.printStackTrace();
				   }
			   }

			   return netErrNo;
		    }
    	    
     	   protected void onPostExecute(Integer result) {
    		   // Runs on the main thread after doInBackground. After a successful command 53, the
    		   // restore handler is triggered 5000 ms later with the saved file name.
    		   if(Command == 53)
    		   {
    			   if(result == 0)
    			   {
    				   Restore.StartOnlineRestoreThread.sendMessageDelayed(Restore.StartOnlineRestoreThread.obtainMessage(0,OnlineSave.OnlineFileName), 5000);
    			   }
    		   }
    		   
    	   };

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	 
	/**
	 * Runs a short exchange with ToIPAdress on the second port. Only Command 85 sends anything;
	 * any other command just waits for End. Success is not reported, and errors go to the shared
	 * handler.
	 */
	public static void StartRequestClient(final String ToIPAdress, final int Command, final Object obj)
	{
		new AsyncTask<Void, Void, Void>()
		{
			protected void onPreExecute() {
				LogCat.LogDebug("Start to "+ToIPAdress);
			};
			@Override
			protected Void doInBackground(Void... params) {
			   int netErrNo = 0;
			   Socket SendSocket = null;
			   ObjectOutputStream out = null;
			   ObjectInputStream MsgInStream = null;
			   String message = "";

       		   try
       		   {
       			   SendSocket = new Socket(InetAddress.getByName(ToIPAdress), 61660);
       			   LogCat.LogDebug("Connected to "+ToIPAdress+" on port 61660");
       			   // Reads wait only 500 ms, and the first timeout ends the session with
       			   // ERR_REQUEST.
       			   SendSocket.setSoTimeout(500);
       			   
       			   out = new ObjectOutputStream(SendSocket.getOutputStream());
       			   out.flush();
       			   // Class names are filtered the same way as in StartClient.
       			   MsgInStream = new ObjectInputStream(SendSocket.getInputStream()) {
       			   	@Override
       			   	protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
       			   		if (!DoNetCheckTrack.isAcceptedClassName(desc.getName())) {
       			   			throw new InvalidClassException(desc.getName(), "class not allowed");
       			   		}
       			   		return super.resolveClass(desc);
       			   	}
       			   };
				   
       			   int packetNo = 1;
       			   boolean EndSend = false;
       			   
       			   do{
					   LogCat.LogDebug("Client Wait ");
					   try {
       					   // Every frame is read as type, packet number and a String, whatever the
       					   // type byte says; the packet number is discarded.
       					   byte response = MsgInStream.readByte();
       					   MsgInStream.readByte();
       					   message = (String)MsgInStream.readObject();
       					   if(response == 1)
       					   {
       						   if(message.equals("Start"))
       						   {
       							   switch(Command){
       							   // The object is sent at once and EndSend is set, so a later End
       							   // from the server is not echoed.
       							   case 85:
       								   sendObject(Command, packetNo, obj, out);
       								   EndSend = true;
       								   break;
       							   }
       						   }
       						   if(message.equals("OK"))
       						   {
       							   switch(Command){
       							   case 85:
       								   sendMessage("End", packetNo, out);
       								   EndSend = true;
       								   break;
       							   }
       						   }
       						   if(message.equals("End") && !EndSend)
       						   {
       							   sendMessage("End", packetNo, out);
       							   EndSend = true;
       						   }
       					   }
						   } catch (ClassNotFoundException classnot) {
							   LogCat.LogDebug("data received in unknown format");
							   netErrNo = ErrorNo.ERR_REQUEST;
						   } catch (SocketTimeoutException ex) {
							   LogCat.LogDebug("Socket TimeOut ");
							   netErrNo = ErrorNo.ERR_REQUEST;
							   break;
						   }
       			   } while(!message.equals("End"));

       		   } catch (UnknownHostException unknownHost) {
				   LogCat.LogDebug("You are trying to connect to an unknown host!");
				   netErrNo = ErrorNo.ERR_REQUEST;
			   } catch (IOException ioException) {
       			   ioException.printStackTrace();
       			   LogCat.LogDebug("StartClient ioException");
				   netErrNo = ErrorNo.ERR_REQUEST;
       		   } finally {
				   LogCat.LogDebug("StartClient Closing connection");
				   // Only failures reach the handler, so a successful request runs no post entry.
				   if(netErrNo > 0) ResponceFromClientThread.sendEmptyMessage(netErrNo);
				   //Close connections

				   try {
					   MsgInStream.close();
					   out.close();
					   SendSocket.close();
				   } catch (IOException ioException) {
					   ioException.printStackTrace();
				   }
				   catch (NullPointerException npe) {
					   npe.printStackTrace();
				   }
			   }

		   return null;
		   }
    	    
     	   protected void onPostExecute(Void result) {};

		   }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Writes a type 1 control frame holding the String msg. An IOException is printed and not
	 * passed on, so a broken connection shows up at the caller's next read.
	 */
	static void sendMessage(String msg,int packetNo, ObjectOutputStream output)
   	{
		try {
           		output.writeByte(1);
	   		output.writeByte(packetNo);
			output.writeObject(msg);
			output.flush();
			LogCat.LogDebug("client>" + msg);
		} catch (IOException ioException) {
			ioException.printStackTrace();
		}
   	}
	
	/**
	 * Writes a frame whose type byte is msg, followed by the serialized obj; only the low eight
	 * bits of msg and packetNo are sent.
	 */
	static void sendObject(int msg,int packetNo, Object obj, ObjectOutputStream output)
   	{
		try {
			   	output.writeByte(msg);
			   	output.writeByte(packetNo);
				output.writeObject(obj);
				output.flush();
				LogCat.LogDebug("client> "+msg+" Object");
		} catch (IOException ioException) {
			ioException.printStackTrace();
		}
   	}
	
	/**
	 * Works like sendObject, but the payload is one raw byte written with writeByte rather than a
	 * serialized object.
	 */
	static void sendByte(int msg, int packetNo, byte obj, ObjectOutputStream output)
   	{
		try {
		   		output.writeByte(msg);
			   	output.writeByte(packetNo);
				output.writeByte(obj);
				output.flush();
				LogCat.LogDebug("client> "+msg+" Byte = "+obj);
		} catch (IOException ioException) {
			ioException.printStackTrace();
		}
   	}
}
