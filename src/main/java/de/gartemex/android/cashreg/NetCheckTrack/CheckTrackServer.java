/*
 * Runs a TCP server on port 61570 on the terminal acting as check master, answering object-stream
 * requests about open checks, customers, stock, receipts and shared counters. StartServer starts
 * one background thread that serves one connection at a time. A connection may exchange text
 * frames first and then carries one command frame, whose ResponceContainer payload a switch hands
 * to CheckTrack, CustTrack, StockControl, RctTrack and related classes. Every frame in both
 * directions is a command byte, a packet byte and one serialized object. StopServer clears the
 * running flag and closes the sockets, which ends the thread.
 */
package de.gartemex.android.cashreg.NetCheckTrack;

import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;

import de.gartemex.android.cashreg.bakery.orderentry.PreOrderEntry;
import de.gartemex.android.cashreg.database.customer.CustDetailDB;
import de.gartemex.android.cashreg.database.customer.CustIndexDB;
import de.gartemex.android.cashreg.database.journal.JMemCopy;
import de.gartemex.android.cashreg.database.system.ConnectionTblDB;
import de.gartemex.android.cashreg.database.system.SysPGM;
import de.gartemex.android.cashreg.library.CheckTrack;
import de.gartemex.android.cashreg.library.CustTrack;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.RctTrack;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.StockControl;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.key.CheckKey;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class CheckTrackServer
	{
	/**
	 * Listening socket, created inside the server thread and closed by StartServer, StopServer and
	 * at thread end so port 61570 is released.
	 */
	ServerSocket	providerSocket;
	/**
	 * Socket of the client being served; replaced on every accept and closed in the loop's finally
	 * block.
	 */
	Socket				connection;
	// stream write the message
	ObjectOutputStream	MsgOutStream;

	// stream read the message sent by the client
	ObjectInputStream	MsgInStream;
	/**
	 * Single shared instance; the fields below are written by the server thread and closed from
	 * whichever thread calls StopServer.
	 */
	private static CheckTrackServer	NetServerInstance=null;

	/**
	 * Synchronized so two callers racing on the first call cannot create two servers competing for
	 * the same port.
	 */
	synchronized public static CheckTrackServer getInstance()
	  {
    if (NetServerInstance==null)
        NetServerInstance=new CheckTrackServer();
	  return NetServerInstance;
    }

	/**
	 * Read only at the top of the accept loop, so clearing it alone does not end a waiting accept
	 * or an active session; StopServer also closes the sockets for that.
	 */
	private boolean DoRunning=true;
	Context         MyContext;
	Handler         ResultHandler;
	/**
	 * The flag is cleared before the sockets are closed: closing providerSocket makes the blocked
	 * accept throw, and the loop must then see false and exit instead of accepting again.
	 */
	public void StopServer()
	  {
	  LogCat.LogTracking("CheckTrackServer StopServer ");
    DoRunning=false;
    try
    		{
        if (MsgInStream!=null)
          MsgInStream.close();
        
        if (MsgOutStream!=null)
          MsgOutStream.close();

        if (connection!=null)
          connection.close();

        if (providerSocket!=null)
          providerSocket.close();
        }
    catch (IOException e)
      {
      e.printStackTrace();
      }

    }
	
  public static boolean IsServerBusy=false;
  
  /**
   * Reply being built for the current request; replaced at the start of every read, and some
   * commands swap in a container returned by the handler.
   */
  ResponceContainer responseContainer=new ResponceContainer();
  /**
   * Payload of the last command frame; still used after the reply is sent, by the follow-up saves
   * for commands 100, 120, 123 and 127.
   */
  ResponceContainer commandContainer=new ResponceContainer();

	/**
	 * Does nothing unless the network licence is present and this terminal is check master. Any
	 * earlier streams and sockets are closed before the new thread binds the port again.
	 */
	public void StartServer(Context context )
		{
		if (!MainActivity.HasNetworkLicence)
			return;
		    
		LogCat.LogTracking("StartServer "+ DoNetCheckTrack.IamCheckMaster);
		if (!DoNetCheckTrack.IamCheckMaster)
      {
      return ;
      }
		
		MyContext= context;
    DoRunning=true;
    try
    	{
      if (MsgInStream!=null)
        MsgInStream.close();
      
      if (MsgOutStream!=null)
        MsgOutStream.close();

      if (providerSocket!=null)
        providerSocket.close();
      
      if (connection!=null)
        connection.close();
    	}
    catch (IOException e2)
      {
      LogCat.LogTracking("StartServer Close IOException");
      e2.printStackTrace();
      }

    // All networking runs on this thread, so StartServer returns at once; requests are handled one
    // after another, never in parallel.
    Thread NewThread=new Thread(new Runnable() 
      {
      @Override
      public void run()
        {
        try
        		{
            // Backlog 10 lets up to ten further clients queue while one session is being served.
            providerSocket = new ServerSocket(61570,10);
        		}
        catch (IOException e1)
          {
          LogCat.LogTracking("ServerSocket IOException");
          e1.printStackTrace();
          }
				
        // One connection-table accessor per thread, reused for the MAC address lookup of every
        // request.
        ConnectionTblDB		ConnectTbl=new ConnectionTblDB();
        ConnectionTblDB.ConnectData	OldECRData;
				// PacketNo is reset to 1 for every accepted connection and increases with each
				// object frame sent on it.
				while (DoRunning)
					{
		      int         PacketNo=1;
          try
          	{
            // Zero means accept blocks with no time limit; only a client or the closing of the
            // socket wakes it.
            providerSocket.setSoTimeout(0);   // Wait till Message received or Server Stop
          	
          	LogCat.LogTracking("Waiting for connection");
          	connection = providerSocket.accept();
          	
          	LogCat.LogTracking("Connection received from " + connection.getInetAddress() + " " + RegTable.getInstance().GetCurrentRegTbl());
            // Reads on the client socket time out after 5000 ms; the timeout ends the session
            // through the SocketTimeoutException handler.
            connection.setSoTimeout(5000); // time out is 5 sec

            // The output stream is created and flushed before the input stream because the
            // ObjectInputStream constructor blocks until it reads the peer's stream header;
            // flushing sends this side's header so the client's constructor can finish.
            MsgOutStream = new ObjectOutputStream(new BufferedOutputStream(connection.getOutputStream()));
            MsgOutStream.flush();

            // Deserialization is filtered: each class and proxy interface name must pass
            // DoNetCheckTrack.isAcceptedClassName, otherwise InvalidClassException ends the
            // session through the general Exception handler.
            MsgInStream = new ObjectInputStream(new BufferedInputStream(connection.getInputStream()))
              {
              @Override
              protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
                {
                if (!DoNetCheckTrack.isAcceptedClassName(desc.getName()))
                  throw new InvalidClassException(desc.getName(), "Class not accepted");
                return super.resolveClass(desc);
                }

              @Override
              protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException
                {
                for (String name : interfaces)
                  if (!DoNetCheckTrack.isAcceptedClassName(name))
                    throw new InvalidClassException(name, "Class not accepted");
                return super.resolveProxyClass(interfaces);
                }
              };
            // Connection-table record number of the sender, found from its MAC address; it stays 0
            // for commands 114 and 103, which skip the lookup.
            int 							MCIdDBRecNo=0;
            String      InMessage=new String();
            // The loop repeats only while InMessage is not "End", so text frames can repeat, but
            // any object command ends the session after its one reply.
            do
	            {
	            try
		            {
    		        LogCat.LogTracking("Server Wait ");
    		        responseContainer=new ResponceContainer();	// no result or error of an earlier request in this answer
    	          // First header byte is the command; the second is read and dropped, matching the
    	          // position where this server writes its packet number.
    	          responseContainer.Command=MsgInStream.readByte();
		            MsgInStream.readByte();
		            LogCat.LogTracking("Server Get Command "+ responseContainer.Command);
		            // On mobile devices the screen is woken and held on for at most 5000 ms, after
		            // which the timed wake lock releases itself.
		            if(MainActivity.IsMobile)
	            	  {
 					        PowerManager pm = (PowerManager)MainActivity.getMainContext().getSystemService(Context.POWER_SERVICE);
 					        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK 
 					                  | PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");

 					        //acquire the WakeLock
 					        wl.acquire(5000);
	            	  }

		            if (responseContainer.Command==1)
		              {
		              // Text message: the connection stays open until "End" is received
		              InMessage=(String) MsgInStream.readObject();
		              // An "OK" text is answered with "End" as packet 1, without raising PacketNo.
		              if (InMessage.equals("OK"))
		              	sendMessage("End",PacketNo,MsgOutStream);
		              // In a do-while, continue jumps to the condition; InMessage holds the
		              // received text, so the session goes on unless the client itself sent "End".
		              continue;
		              }
		            else
                  {
			            // The payload is always read as a ResponceContainer; any other object type
			            // throws ClassCastException and ends the session.
			            commandContainer=(ResponceContainer) MsgInStream.readObject();
        		      
			            // Commands other than 114 and 103 need a registered MAC address
									if ((responseContainer.Command!=114) &&
											(responseContainer.Command!=103))																					
							  		{	
										String MacAdress=commandContainer.MACAddress;
							  		if (MacAdress!=null)
							  			{
							  			LogCat.LogDebug("MacAdress: "+MacAdress);
							  	    // A DBRecNo of 0 is taken as "MAC address not registered".
							  	    OldECRData=ConnectTbl.GetConnectDataByMACAdress(MacAdress);
							  	  	MCIdDBRecNo=OldECRData.DBRecNo;
								      if (MCIdDBRecNo==0)
									      {
								        // The original command is kept in ErrNo so case 98 can put
								        // it back as the reply id.
								        responseContainer.ErrNo=responseContainer.Command;
												responseContainer.Command=98;
                				}
							  			}
							  		else
								  		{	
								  		LogCat.LogDebug("MacAdress is Zero ");
								  		responseContainer.ErrNo=responseContainer.Command;
											responseContainer.Command=98;
    								}
			      					}
                  }
          		    
            		// Set before dispatch so every object command, whatever its outcome, closes
            		// the session after one reply; a new command needs a new connection.
            		InMessage="End";
		            LogCat.LogDebug("Server "+responseContainer.Command);
            		switch (responseContainer.Command)
                  {
                  case 102 :
              			responseContainer.Answer=new CheckTrack().PutIndexByCheckNo(commandContainer.CheckNo, commandContainer.RspIndex);
                  break;
                  
                  // Commands 100 and 127 are only acknowledged here; their data is stored after
                  // the reply has been sent.
                  case 100 :
                  case 127 :
                  responseContainer.Success=true;
                  break;
                  
                  case 110:
              			responseContainer.DtlCounter=new CheckTrack().ReleaseIndexByCheckNo(commandContainer.CheckNo);
        				  break;
                  
                  case 104 :
                  responseContainer.Answer=new CheckTrack().PutDetailData(commandContainer.RspDetail);
                  break;
                  
                  case 101 :
                  responseContainer.RspIndex=new CheckTrack().GetIndexByCheckNo(commandContainer.CheckNo,commandContainer.ClerkNo,commandContainer.RspIndex);
                  // Errors from the lookup are reported through the global ErrorNo; clearing it
                  // keeps the error from showing up in a later, unrelated request.
                  if (ErrorNo.getInstance().IsError())
              	    {
      			        responseContainer.ErrNo=ErrorNo.getInstance().GetError();
                    ErrorNo.getInstance().ClearError();
                    responseContainer.Success=false;
              	    }
                  break;
                  
                  case 103 :
                  responseContainer.RspDetails=new CheckTrack().GetDetailData(commandContainer.CheckNo,commandContainer.Answer);
                  break;
                  
                  case 112 :
                  responseContainer.Answer=new CheckTrack().IsCheckNoBusy(commandContainer.CheckNo);
                  break;
                  
                  case 111 :
              			responseContainer.DtlCounter=new CheckTrack().PurgeIndexByCheckNo(commandContainer.CheckNo);                    
                  break;
                  
                  case 106 :
                  responseContainer.Answer=new CheckTrack().IsCheckNoExist(commandContainer.CheckNo);
                  break;
                  
                  case 107 :
                  responseContainer.Answer=new CheckTrack().IsClerkNoExist(commandContainer.CheckNo);
                  break;
                  
                  case  114 :
                  responseContainer.RspAllIndex=new CheckTrack().GetNetOpenChecks();
                  break;
                  
                  case  108 :
                  responseContainer.DtlCounter=new CheckTrack().GetDetailCount(commandContainer.CheckNo);
                  break;
                  
                  case 113 :
                  responseContainer.CheckNo=new CheckTrack().GetCurrentClerk(commandContainer.CheckNo);
                  break;
                  
                  case  80 :
                  responseContainer.Success=true;
                  // Check IDs and receipt numbers come from this master's own counters, so each
                  // client that asks gets the next value.
                  responseContainer.RspIndex.CheckID=new SysPGM().IncBonID().GetInt();
                  break;
                  
                  case  81 :
                  responseContainer.Success=true;
                  responseContainer.RspIndex.RctNumber.SetEBCD(new SysPGM().IncRctNo());
                  break;

                  case  117 :
                  responseContainer.DtlCounter=new CheckTrack().ClearOpenChecks();
                  break;

                  case  116 :
                  responseContainer.RspAllIndex=new CheckTrack().GetClerkOpenChecks(commandContainer.CheckNo);
                  break;

                  // The handler returns a whole new container, so the command id is set again to
                  // make the reply frame carry 70; the same holds for 73.
                  case  70 :
                  responseContainer=new CheckKey().GetNextAutoCheckNo();
                  responseContainer.Command=70;
                  break;

                  case  73 :
                  responseContainer=new CheckKey().ResetThisAutoCheckNo(commandContainer.CheckNo);
                  responseContainer.Command=73;
                  break;

                  case  90 :
                  case  115 :
                  responseContainer.RspAllIndex=new CheckTrack().GetALlBusyChecks();
                  break;

                  case  87 :
	                responseContainer.AllItemStock=StockControl.getInstance().GetAllInlineStock(commandContainer.ItemStock.RandomCode);
	                break;
                  
                  case  82 :
                	responseContainer.RspDetail=StockControl.getInstance().GetNetCurrentStock(commandContainer.ItemStock.RandomCode);
                  	break;
                  	
                  case  83 :
                  	responseContainer.Success=StockControl.getInstance().SetNetCurrentStock(commandContainer.ItemStock);
                  	break;

                  case  84 :
                  	// ErrNo takes the result of the stock calculation, and the reply carries the
                  	// item stock object after CalcNewItemStock has been given it.
                  	responseContainer.ErrNo=StockControl.getInstance().CalcNewItemStock(commandContainer.ItemStock);
                  	responseContainer.ItemStock.Copy(commandContainer.ItemStock);
                  	break;

                  case  105 :
                  responseContainer.Answer=new CheckTrack().PutDetailData(commandContainer.RspDetails,commandContainer.CheckNo);
                  break;

                  case  99 :
	                responseContainer.Success=true;
	                break;

                  case  121 :
                    new NetCheckOperation().GetIndexData(commandContainer,responseContainer);
                    break;

                  case  122 :
                    new NetCheckOperation().GetNetClerkData(commandContainer, responseContainer);
                    break;

                  case  109 :
                    responseContainer.DtlCounter=new CheckTrack().DeleteDetailData(commandContainer.CheckNo);                    
                    break;

                  case  61 :
                    responseContainer.Answer=new CustIndexDB().IsPreOrderExist();
                    break;
              
                  case  66 :
                    responseContainer.DtlCounter=PreOrderEntry.GetPickUpNo();
                    break;
                    
                  case  60 :
              			responseContainer.Answer=new CustTrack().PutCustomerData(commandContainer.RspIndex,commandContainer.RspDetails);
                  break;
                  
                  case  65 :
                		// DtlCounter serves as a generic numeric parameter for customer commands;
                		// it is cast to int for 65, 62, 69, 63, 68, 64 and 67.
                		responseContainer.DtlCounter=new CustTrack().PurgeIndexByCheckNo(commandContainer.RspIndex.CustNumber,(int)commandContainer.DtlCounter);        			
              			break;
                  
                  case  62 :
                    responseContainer.RspAllIndex.clear();
                    responseContainer.RspAllIndex.addAll(new CustIndexDB().GetAllCustIndex((int)commandContainer.DtlCounter,commandContainer.Extend_1,commandContainer.Extend_2));
                    break;
                    
                  case  69 :
                		responseContainer.DtlCounter=new CustTrack().DeleteCustDataBySeqNo(commandContainer.CheckNo, (int)commandContainer.DtlCounter);        			
              			break;
              			
                  case  63 :
                    // The check number is turned into a string of EIndexReg.CheckNoLen()
                    // characters before the customer index lookup; case 64 does the same.
                    responseContainer.RspIndex=new CustIndexDB().GetCustIndexData(commandContainer.CheckNo.toString(EIndexReg.CheckNoLen()),
                                                                        (int)commandContainer.DtlCounter,
                                                                        responseContainer.RspIndex,
                                                                        commandContainer.Extend_1);
              			break;
              			
                  case  68 :
                    responseContainer.RspDetails.clear();
                    responseContainer.RspDetails.addAll(
                    		new CustDetailDB().GetDetailDataBySeqNo(
                    				commandContainer.CheckNo,
                    				(int)commandContainer.DtlCounter,
                    				commandContainer.Extend_1));
              			break;
                    
                  case  64 :
                    responseContainer.RspDetails.clear();
                    							  	
                    responseContainer.RspDetails.addAll(new CustDetailDB().GetDetailsByCheckNo(commandContainer.CheckNo.toString(EIndexReg.CheckNoLen()),
                        (int)commandContainer.DtlCounter, 
                        commandContainer.Extend_1));
              			break;
              			
                  case  67 :
						        responseContainer.RspAllIndex.clear();
						        responseContainer.RspAllIndex.addAll(new CustIndexDB().GetCustIndexByDate((int)commandContainer.DtlCounter, commandContainer.RspIndex.CustNumber,
						        		commandContainer.RspIndex.OpenTransActionTime, commandContainer.RspIndex.TransActionTime));
						        break;
						        
            		// 72, 71 and 126 also replace the container but do not reset Command, so the
            		// reply id is whatever the returned container carries.
            		case 72 :
            			responseContainer=new RctTrack().GetAllReceiptData(commandContainer);
            			break;
        					        
            		case 71 :
            			responseContainer=new RctTrack().GetRctHeads(commandContainer);
            			break;
        					        
            		case 126 :
            			responseContainer=new CheckTrack().GetAllSepCheckData(commandContainer.CheckNo,commandContainer.DestCheckNo,commandContainer.ClerkNo);
            			break;
        					        
            		case 125 :
                  responseContainer.RspIndex=new CheckTrack().GetGuestIndexByCheckNo(commandContainer.CheckNo,commandContainer.ClerkNo,commandContainer.RspIndex);
            			break;
        					        
                case 123 :
	                responseContainer.Success=true;
	                break;
        					        
                case  118 :
              			responseContainer.DtlCounter=new CheckTrack().SetIndexBusy(commandContainer.DtlCounter);
              			break;
              			
                case 124 :
                	new NetCheckOperation().GetSepIndexData(commandContainer,responseContainer);
                	break;
                	
                case 98 :
                	// Unknown sender: answer with the original command and error 500
                	responseContainer.Success=false;
                	responseContainer.Answer=false;
                	responseContainer.Command=responseContainer.ErrNo;
                	responseContainer.ErrNo=ErrorNo.ERR_NETWORK_MASTER;
                	break;
                	
                case 120 :
                	responseContainer.Answer=true;
                	break;
                	
                case  119 :
              			responseContainer.Answer=new CheckTrack().SetIndexBusy(commandContainer.RspIndex);
              			break;
            		}

						// One object frame answers every command, including rejected ones; its
						// first byte is responseContainer.Command as it stands after the switch.
						sendObject(responseContainer.Command,PacketNo++,(Object)responseContainer,MsgOutStream);
      
						// Follow-up work runs only after the reply is flushed, so the client is
						// answered before the save finishes.
						if (responseContainer.Command==127)
          	  {
            	new CheckTrack().PutAllSepCheckData(commandContainer);
          	  }

						if (responseContainer.Command==100)
          	  {
            	LogCat.LogTracking("PutJMemDataCMD Data Revceived from "+ MCIdDBRecNo);
            	new JMemCopy(MCIdDBRecNo).SaveClientData(commandContainer.JMemData);
          	  }

						// Command 120 stores a check sent from a client: index, then details, then
						// release of the index, all under commandContainer.CheckNo.
						if (responseContainer.Command==120)
          	  {
							// Check if CheckID has changed from Input
							if (!new CheckTrack().IsIndexSame(commandContainer.RspIndex.CheckNo,commandContainer.RspIndex.CheckID))
								{
								EBCD CheckStatus = commandContainer.RspIndex.Status.GetStatus();
	      	        
								// Status digit 20 is 0: the received check gets a new number and ID
								if (CheckStatus.GetDigitData(20,1)==0)
									{
									commandContainer.RspIndex.CheckNo.Add(990000);
									commandContainer.CheckNo.SetEBCD(commandContainer.RspIndex.CheckNo);
									commandContainer.RspIndex.CheckID=new SysPGM().IncBonID().GetInt();
									}
								else
								  {
									// Clear status digit 20
									CheckStatus.SetDigitData(20,1,0);
									}
								}

							// Save new Check data
							new CheckTrack().PutIndexByCheckNo(commandContainer.CheckNo,commandContainer.RspIndex);        	            
							new CheckTrack().PutDetailData(commandContainer.RspDetails,commandContainer.CheckNo);    
							new CheckTrack().ReleaseIndexByCheckNo(commandContainer.CheckNo);
          	  }
        		           
          	if (responseContainer.Command==123)
          	  {
            	new NetCheckOperation().SaveGuestRct(commandContainer,responseContainer);
          	  }
            }
	          catch (ClassNotFoundException classNot){
	            LogCat.LogError("Data received in unknown format "+responseContainer.Command);
	            InMessage="End";
	          }
		        catch(SocketTimeoutException timeout)
	        	  {
	    		    InMessage="End";
	          	LogCat.LogError("SocketTimeoutException");
	          	}		        
		        catch (EOFException e)
	        	  {
		        	e.printStackTrace();
	        	  LogCat.LogError("EOF Exception");
	    		    InMessage="End";
	        		}		        
	          catch (Exception e)
	        		{
	        		e.printStackTrace();
	        	  LogCat.LogError("Unknown Exception");
	    		    InMessage="End";
	        		}
	
	            } while (!InMessage.equals("End"));
            
            providerSocket.setSoTimeout(0);
          	LogCat.LogTracking("EndServer");
        		}
          catch (IOException ioException)
              {
    	        LogCat.LogError("StartServer IOException");
              ioException.printStackTrace();
              }  
	        catch (Exception e)
      		  {
      		  e.printStackTrace();
      	    LogCat.LogError("Unknown Exception at End");
      		  }
          finally
            {
            // The client socket is closed after every session, whether it ended normally or by an
            // exception.
            try
              {
              if (connection!=null)
                connection.close();
              }
            catch (IOException e)
              {
              e.printStackTrace();
              }
            }
          }

       // Reached once DoRunning is false; all streams and sockets are closed so a later
       // StartServer can bind the port again.
       LogCat.LogTracking("StartServer Ende");
        try
        		{
            if (MsgInStream!=null)
              MsgInStream.close();
            
            if (MsgOutStream!=null)
              MsgOutStream.close();

            if (providerSocket!=null)
              providerSocket.close();
            
            if (connection!=null)
              connection.close();
        		}
        catch (IOException e)
          {
          e.printStackTrace();
          }
 	      }
      });
     NewThread.start();
		}	
		
	//send a message to the output stream
		private void sendMessage(String msg,int PacketNo, ObjectOutputStream OutPut)
		  {try{
			LogCat.LogDebug("server >" + msg);
			OutPut.writeByte(1);
			OutPut.writeByte(PacketNo);
			OutPut.writeObject(msg);
			OutPut.flush();
	    }catch(IOException e){LogCat.LogDebug("sendMessage IOException");}
		  }	
		
		/**
		 * Writes an object frame: the command id byte, the packet byte and the serialized object.
		 * The flush is needed because the stream is buffered, and without it the reply would stay
		 * in the buffer.
		 */
		private void sendObject(int id,int PacketNo, Object obj, ObjectOutputStream OutPut)
	      {try{
	        OutPut.writeByte(id);
	        OutPut.writeByte(PacketNo);
	        OutPut.writeObject(obj);
	        OutPut.flush();
	        LogCat.LogDebug("server >Object");
	    }catch(IOException ioException){ioException.printStackTrace();}
	      }	
}
