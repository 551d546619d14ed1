/*
 * Sends a print job to a remote print server over TCP and reports the outcome through a callback;
 * on the receiving side it turns incoming print data into a locally queued job. SendPrintData tags
 * the container with command 86, then StartPrintServerOperation fills in the local MAC address,
 * waits for any running transfer on this instance and blocks until a NetPrintClass AsyncTask
 * finishes. The task exchanges framed serialized objects (a type byte, a packet byte, then the
 * object). It writes its outcome into the shared responseContainer field before calling the stored
 * callback. IsBusyNetCheck keeps transfers on one instance from overlapping.
 */
package de.gartemex.android.cashreg.NetCheckTrack;

import android.os.AsyncTask;

import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.library.NetworkLib;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.print.PrintBuffer;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.ConnectException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class DoNetPrint{
	static Socket requestSocket=null;
	ObjectOutputStream MsgOutStream;
	ObjectInputStream MsgInStream;
	static boolean IsSocketOpen=false;
	/**
	 * Set in onPreExecute and cleared on every exit of doInBackground, and on the error path of
	 * StartPrintServerOperation.
	 */
	boolean IsBusyNetCheck=false;
	/**
	 * Shared result of the last transfer: the task resets it and may replace it with the server's
	 * reply object, and the callbacks and error paths read and write it.
	 */
	ResponceContainer responseContainer=new ResponceContainer();
	PrintContainer commandContainer=new PrintContainer();
	String message=new String();
	private CheckTrackCallBack onPrintServerCallBack;
	
	/**
	 * Synchronous variant: StartPrintServerOperation blocks on the task with get(), so the
	 * callback has already stored the outcome in responseContainer by the time the return line
	 * reads ErrNo.
	 */
	public int SendPrintData(PrintContainer PrinterData){
		 this.SendPrintData(PrinterData, new CheckTrackCallBack() {
			@Override
			public void onOperationSuccess(Object data) {
				responseContainer=(ResponceContainer)data;
				LogCat.LogTracking("SendPrintData Success "+responseContainer.ErrNo);
			}

			@Override
			public void onOperationFailed(Object data) {
				responseContainer=(ResponceContainer)data;
				LogCat.LogTracking("SendPrintData Failed "+responseContainer.ErrNo);
			}
		 });	 
		 return responseContainer.ErrNo;				
	}
	
    public void SendPrintData(PrintContainer PrinterData, CheckTrackCallBack Listener) {
    	onPrintServerCallBack=Listener;
    	PrinterData.Command=86;
    	StartPrintServerOperation(PrinterData);
    }
		
	/**
	 * Builds a local print job from received data: every entry shares one new job number from
	 * PrintQueue, and each entry's Data2Print is expanded into detail rows. The rows are stored in
	 * the print buffer before the job is registered with the printer name, confirm flag, job
	 * number and part-print flag taken from ServerType. Always returns 0.
	 */
	public int ExecutePrintCommand(PrintContainer PrinterData){

		List<PrintBufferDB.PrintData>PrintDetail=new ArrayList<PrintBufferDB.PrintData>();
		
        int PrinterID=PrintQueue.GetNextJobNo();
        
		for(PrintBufferDB.PrintData ToPrintData : PrinterData.ServerData){
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,ToPrintData.Data2Print,false,false));
		}
		
		new PrintBuffer().PutDetailData(PrintDetail);		
		PrintQueue.AddExternalJob(PrinterID, PrinterData.ServerType.PrinterName,PrinterData.ServerType.DoPrintConfirm,PrinterData.ServerType.JobNo,PrinterData.ServerType.IsPartPrint,null);

		return 0;
	}

	private ResponceContainer StartPrintServerOperation(PrintContainer CommandContainer){
		boolean IsErrorNetwork=false;
		try {
			 LogCat.LogTracking("PrintServerOperation Start");
			 CommandContainer.MacAddress = new NetworkLib().getLocalMacAdress(MainActivity.getMainContext());
			 // Polls every 100 ms until a previous task on this instance clears the flag; the flag
			 // is per instance, so separate DoNetPrint objects do not wait for each other.
			 while(IsBusyNetCheck){
				 LogCat.LogTracking("PrintServerOperation wait ");
				 Thread.sleep(100);
			 }
			 // get() blocks the caller until doInBackground returns, so the result and the
			 // callback have already run when this line completes.
			 new NetPrintClass().execute(CommandContainer).get();
			 LogCat.LogTracking("PrintServerOperation End");
		} catch (InterruptedException e) {
			e.printStackTrace();
			IsErrorNetwork=true;
		} catch (ExecutionException e) {
			e.printStackTrace();
			IsErrorNetwork=true;
		} catch(ExceptionInInitializerError e){
			e.printStackTrace();
			IsErrorNetwork=true;
		}
		// Reached only when the task could not be run or awaited. The failure callback fires only
		// if the last recorded command is 86, and the flag is cleared so later calls do not spin
		// in the wait loop.
		if(IsErrorNetwork){
			if(responseContainer.Command==86){
				LogCat.LogTracking("Set Failed Responce ");
				responseContainer.ErrNo=ErrorNo.ERR_NETWORK_MASTER;
				onPrintServerCallBack.onOperationFailed(responseContainer);
			}
			IsBusyNetCheck=false;
		}
		return responseContainer;
	}
	
	private class NetPrintClass extends AsyncTask<PrintContainer, Integer, Void> {
	    	protected void onPreExecute() {
	    		IsBusyNetCheck=true;
	    		LogCat.LogTracking("PrintServerClass Start ");
	    	}
	    	
	        protected Void doInBackground(PrintContainer... values) {
	        	// Reset before each run so an earlier success is not reported again; Command is
	        	// recorded so the callback checks below see a print request.
	        	responseContainer.Success=false;
	        	PrintContainer CommandContainer=values[0];
	        	responseContainer.Command=CommandContainer.Command;
				int PacketNo=0;
	    	    try {
	    	        LogCat.LogTracking("PrintData to "+CommandContainer.IPAdress+" on port 61590 "+CommandContainer.Command+" "+CommandContainer.ServerData.size());
	    	        requestSocket = new Socket(CommandContainer.IPAdress,61590);
					// Any read waiting longer than 4 seconds throws SocketTimeoutException, which
					// the inner catch handles.
					requestSocket.setSoTimeout(4000);
	                MsgOutStream = new ObjectOutputStream(new BufferedOutputStream(requestSocket.getOutputStream()));
	                // Flushing writes the serialization stream header at once; the peer's
	                // ObjectInputStream constructor blocks until it reads that header, so without
	                // it both ends could wait on each other while creating input streams.
	                MsgOutStream.flush(); //flush stream to start transmission
	                // Each class and proxy interface named in incoming data is checked with
	                // DoNetCheckTrack.isAcceptedClassName before it is resolved. A rejected name
	                // raises InvalidClassException, which ends in the outer IOException catch.
	                MsgInStream = new ObjectInputStream(new BufferedInputStream(requestSocket.getInputStream())) {
	                	@Override
	                	protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
	                		if (!DoNetCheckTrack.isAcceptedClassName(desc.getName())) {
	                			throw new InvalidClassException(desc.getName(), "Class not accepted");
	                		}
	                		return super.resolveClass(desc);
	                	}

	                	@Override
	                	protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
	                		for (String name : interfaces) {
	                			if (!DoNetCheckTrack.isAcceptedClassName(name)) {
	                				throw new InvalidClassException(name, "Class not accepted");
	                			}
	                		}
	                		return super.resolveProxyClass(interfaces);
	                	}
	                };
	                // The first frame is packet 0, for example bytes 86 and 0 followed by the
	                // serialized container; PacketNo++ leaves the counter at 1.
	                sendObject(CommandContainer.Command,PacketNo++,CommandContainer,MsgOutStream);
		            LogCat.LogTracking("PrintDataClient Wait ");
	                try{
	                	// Exactly one reply frame is read, and its packet byte overwrites the
	                	// local counter, so any frame sent next uses the server's number plus one.
	                	byte Command=MsgInStream.readByte();
	                	PacketNo=MsgInStream.readByte();
	                	LogCat.LogTracking("PrintDataClient Get "+Command+" "+CommandContainer.Command);
	                	// type 1: text message, otherwise a response object follows
	                	if(Command==1){
	                		message=(String)MsgInStream.readObject();
		                    LogCat.LogTracking("CheckTrackClient message "+message);
	                		// On Start the container is sent again and on End an End message is
	                		// echoed. Neither path reads another frame, so responseContainer keeps
	                		// the values set at the top of this method.
	                		if(message.equals("Start")){
	                			sendObject(CommandContainer.Command,PacketNo++,CommandContainer,MsgOutStream);
	                		}
	                		else if(message.equals("End")){
	                			LogCat.LogTracking("NetService.TCPIP_END ");
	                			sendMessage("End", PacketNo++, MsgOutStream);
	                		}
	                	}
	                	else{
	                		LogCat.LogTracking("PrintDataClient Read message Start");
		                    // The server's object replaces the shared field, so its ErrNo and
		                    // Command are what the callback and the synchronous SendPrintData see.
		                    responseContainer=(ResponceContainer)MsgInStream.readObject();
		                    LogCat.LogTracking("PrintDataClient Read message End");
		                    message="End";
	                	}
	                }catch(ClassNotFoundException classnot){
	                	LogCat.LogTracking("data received in unknown format");
	                	responseContainer.Success=false;
	                }catch(SocketTimeoutException exception){
	                	LogCat.LogTracking("Socket TimeOut ");
	                	responseContainer.Success=false;
	                	responseContainer.ErrNo=ErrorNo.ERR_NETWORK_RESPONCE;
	                	if(responseContainer.Command==86){
	                		onPrintServerCallBack.onOperationFailed(responseContainer);
	                	}
	                	IsBusyNetCheck=false;
	                	return null;
	                }
	                responseContainer.Success=true;
	    	    } 
	    	    catch (UnknownHostException unknownHost) {	
	    	    	unknownHost.printStackTrace();
	    	        LogCat.LogTracking("UnknownHostException ");
	                responseContainer.Success=false;
	                responseContainer.ErrNo=ErrorNo.ERR_NETWORK_MASTER;
	    	    } catch (ConnectException exception) {
		    	    		exception.printStackTrace();
		    		LogCat.LogTracking("ConnectException ");
	                responseContainer.Success=false;
	                responseContainer.ErrNo=ErrorNo.ERR_NETWORK_MASTER;
	    	    
	            } catch(IOException ioException) {
	    	        ioException.printStackTrace();
	    	        LogCat.LogTracking("IOException ");
	                responseContainer.Success=false;
	                responseContainer.ErrNo=ErrorNo.ERR_NETWORK_RESPONCE;
	    	    } finally {
	    	    	try {
	    	    		if(requestSocket!=null){
	    	    			requestSocket.close();
	    	    		}
	    	    	} catch(IOException closeException) {
	    	    		closeException.printStackTrace();
	    	    	}
	    	    }
	    		// Reads Command from whatever object responseContainer holds now, which is the
	    		// server's reply when one was read.
	    		if(responseContainer.Command==86){
	    			LogCat.LogTracking("Set PrintResponce ");
	    	    	if(responseContainer.Success){
	    	    		onPrintServerCallBack.onOperationSuccess(responseContainer);
	    	    	}
	    	    	else{
	    	    		onPrintServerCallBack.onOperationFailed(responseContainer);
	    	    	}
	    		}
	    		// Clearing the flag lets a caller spinning in StartPrintServerOperation start its
	    		// own task.
	    		IsBusyNetCheck=false;
	    		return null;
	        }
	 }

	 /**
	  * Frames a text message with type byte 1 so the peer reads a String next; writeByte keeps
	  * only the low 8 bits, so a PacketNo of 256 is sent as 0. IO errors are only printed, and the
	  * caller carries on as if the write succeeded.
	  */
	 void sendMessage(String msg,int PacketNo,ObjectOutputStream OutPut)
	 {
	 	try{
	 	OutPut.writeByte(1);
	 	OutPut.writeByte(PacketNo);
	 	OutPut.writeObject(msg);
		OutPut.flush();
		LogCat.LogTracking("PrintClient >" + msg);
	 	}
	 	catch(IOException ioException){
	 		ioException.printStackTrace();
	 	}
	 }
	 
	
	 /**
	  * Same framing with the given id as the type byte; the object is serialized and flushed at
	  * once so the peer can read it while this side waits for a reply.
	  */
	 void sendObject(int id,int PacketNo,Object obj,ObjectOutputStream OutPut)
	 {
	 	try{
		    OutPut.writeByte(id);
		    OutPut.writeByte(PacketNo);
	    	OutPut.writeObject(obj);
	 		OutPut.flush();
	 		LogCat.LogTracking("PrintClient > "+id+" Object"); 	
	 	}
	 	catch(IOException ioException){
	 		ioException.printStackTrace();
	 	}
	 }	
	
}
