/*
 * Broadcasts register-to-register messages over UDP and runs a background listener that applies
 * the messages it receives from other registers. Each packet is a Java serialization stream: the
 * stream header, one message ID byte, and usually one serialized object. The listener started by
 * StartServer reads that ID and, by a switch, updates the item databases, the key displays or the
 * MainActivity handlers. The Send methods build the matching packets on AsyncTask pool threads.
 * StartServer and StopServer share the static socket and DoRunning flag, so StopServer only ends a
 * listener that StartServer has already opened.
 */
package de.gartemex.android.cashreg.network;

import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import de.gartemex.android.cashreg.NetCheckTrack.DoNetCheckTrack;
import de.gartemex.android.cashreg.bakery.ClerkAssignmet;
import de.gartemex.android.cashreg.database.sales.ItemStockDB;
import de.gartemex.android.cashreg.database.system.AddItemDB;
import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.SubDepartmentDB;
import de.gartemex.android.cashreg.database.system.SysPGM;
import de.gartemex.android.cashreg.device.DrinkDisp;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.NetworkLib;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.ItemDataPGM;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class MessageService {
	
	/**
	 * Listener socket shared by StartServer and StopServer; closing it from StopServer unblocks
	 * the pending receive with a SocketException, which ends the listener thread through the outer
	 * catch.
	 */
	static DatagramSocket socket;
	
	/**
	 * Loop flag for the listener; it is only read between packets, so on its own it cannot end a
	 * thread that is blocked in receive.
	 */
	private static boolean DoRunning = true;
	
	/**
	 * Clears the loop flag and closes the socket; both steps are needed, because a receive that is
	 * waiting for a packet ignores the flag.
	 */
	public static void StopServer() {
		LogCat.LogDebug("MessageService StopServer ");
		DoRunning = false;
		if( socket!=null )
			if( !socket.isClosed() )
				socket.close();
	}

	/**
	 * Starts one listener thread per call; each call binds port 61580 again on the same static
	 * socket field.
	 */
	public static void StartServer() {

		new Thread(new Runnable() {

			// Only read by the ClassNotFoundException log text below.
			ItemDB.ItemSendData NewECRData = new ItemDB.ItemSendData();

			public void run() {

				// Set on the listener thread itself, so a StopServer call that runs before this
				// line is overwritten and the loop still starts.
				DoRunning = true;
				
				try {
					// listen for broadcast messages on the register message port
					InetAddress local = InetAddress.getByName(UPDService.BROADCAST_ADDRESS);
					// Binds the register message port 61580 on the broadcast address, the same
					// address and port that every sender here except SendDisplayMessage targets.
					socket = new DatagramSocket(61580, local);
					socket.setBroadcast(true);

					while (DoRunning) {
						// A fresh buffer for each packet; receive cuts any datagram longer than
						// 1024 bytes to this length and drops the rest.
						byte[] rcvBuf = new byte[1024];

						DatagramPacket packet = new DatagramPacket(rcvBuf,
								rcvBuf.length);
						
						LogCat.LogDebug("MessageService StartServer");
						// Blocks until a packet arrives or the socket is closed.
						socket.receive(packet);
					
						String MyIPAdress = new NetworkLib().getLocalIpAddress(MainActivity.getMainContext());
						String SourceIP = packet.getAddress().toString().substring(1);
						
						LogCat.LogDebug("GetMessage from " + SourceIP +" " + MyIPAdress);

						// ignore own broadcasts
						if ( SourceIP.compareTo(MyIPAdress)!=0) {

							// Wraps the whole 1024-byte buffer; bytes after the message are never
							// read, because each case reads at most one object.
							ByteArrayInputStream MsgByte = new ByteArrayInputStream(
									rcvBuf);

							try {
								// Each class named in the stream must pass
								// DoNetCheckTrack.isAcceptedClassName before it is resolved; a
								// rejected name throws InvalidClassException, an IOException, so
								// the packet is logged and skipped by the IOException catch below.
								ObjectInputStream MsgInStream = new ObjectInputStream(
										new BufferedInputStream(MsgByte)) {
									@Override
									protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
										if (!DoNetCheckTrack.isAcceptedClassName(desc.getName())) {
											throw new InvalidClassException(desc.getName(), "class not allowed");
										}
										return super.resolveClass(desc);
									}
								};

								// The ID is the first value after the stream header, matching the
								// writeByte that follows the first flush in every Send method.
								byte MessageID = MsgInStream.readByte();

								LogCat.LogDebug("GetMessage from " + SourceIP +" " + (int)MessageID);
									
								ItemDB.ItemPGMData DeptData;

								// IDs without a case, including 23 from AnswerWithMyIPAdress, fall
								// to default and the packet is dropped.
								switch (MessageID) {
									case 18: // new in-shop PLU
										ItemDB.ItemSendData ItemData = (ItemDB.ItemSendData) MsgInStream
												.readObject();
	
										// The department is found by the name carried in the
										// item's DeptLink, and its record is merged into the
										// stored item through Copy.
										DeptData = new DepartmentDB()
												.GetDeptByName(ItemData.DeptLink);
	
										new ItemDB().InsertData(ItemData.Copy(DeptData));
	
										// The department record also gets its own AddItemDB row;
										// the sub-department step below finds that row again by
										// RandomCode.
										new AddItemDB().InsertData(DeptData);

										// Only when the general program enables it, the new item
										// is linked to the sub department whose name is the
										// PGM_AUTO_NO_SUBDEPT_LINK text.
										if( GeneralSysPGM.getInstance().IsAutoSubDeptLinkForNFP() ) {
										
											ItemDB.ItemPGMData SupDeptLink = new SubDepartmentDB().GetDeptByName(SysMsg.GetPGMText(SysMsg.PGM_AUTO_NO_SUBDEPT_LINK));
										
											// A DBRecNo above zero is treated as a record that was
											// found; otherwise the link step is skipped.
											if( SupDeptLink.DBRecNo > 0 ) {
												// link the new item to the automatic sub department as well
												AddItemDB.AddItemData PGMData = new AddItemDB().GetItemByRandomCode(DeptData.RandomCode);
		
												if (PGMData.DBRecNo > 0) {
													PGMData.SubdeptLink = SysMsg.GetPGMText(SysMsg.PGM_AUTO_NO_SUBDEPT_LINK);
		
													new AddItemDB().UpDateData(PGMData);
												}
											}
										}
										
										// Refreshes the keyboard for the trimmed department link,
										// so trailing blanks in the stored name do not block the
										// match.
										MainActivity.UpdateNFPKeyboard(DeptData.DeptLink.trim());
										break;
									case 19: // drink dispenser item
										ItemDB.WMFSendData WMFData = (ItemDB.WMFSendData) MsgInStream
										.readObject();
										
										// The drink dispenser singleton handles the received item
										// itself; nothing is stored here.
										DrinkDisp.getInstance().RcvNetDrinkDispItem( WMFData );
										break;
									case 20: // stock / keyboard update
										ItemStockDB.StockData ItemStock = (ItemStockDB.StockData) MsgInStream.readObject();
										// All three key displays are refreshed; only ItemDisp
										// receives the stock record.
										MainActivity.ItemDisp.UpdateStockKey( ItemStock );
										MainActivity.PullDownDisp.UpdateStockKey();
										MainActivity.FuncDisp.UpdateStockKey();
										break;
									case 21: // print server error
										PrintQueue.ErrorSendData ErrorData = (PrintQueue.ErrorSendData) MsgInStream.readObject();
										// The handler message carries ErrorNo as its what field
										// and the printer name as its obj.
										MainActivity.CreateExternalErrorGuide.sendMessage(MainActivity.CreateExternalErrorGuide.obtainMessage(
												ErrorData.ErrorNo, ErrorData.PrinterName));
										break;
									case 22: // request for the check master address
										// Only the register flagged as check master replies; every
										// other register ignores the request.
										if( DoNetCheckTrack.IamCheckMaster )
											AnswerWithMyIPAdress();
										break;
									case 24: // clerk key message
										// The received EBCD is wrapped in a new EBCD before being
										// handed to the main handler with what 0.
										EBCD SecretNo = new EBCD((EBCD) MsgInStream.readObject());

										Message msg = new Message();
										msg.what = 0;
										msg.obj = SecretNo;
										
										// When the clerk program marks this register as its own
										// master, incoming clerk keys are dropped.
										if( !new SysPGM().IsClerkSelfMaster() ) {
											MainActivity.DoExecuteMsg.sendMessage(msg);
										}
										break;
									case 25: // sell-out item
										ItemDB.ItemSendData SellData = (ItemDB.ItemSendData) MsgInStream.readObject();
										// The local item is looked up by RandomCode, and its
										// fields are then overwritten from the sender's program
										// data.
										ItemDB.ItemPGMData OldData = new ItemDB().GetItemByRandomCode(SellData.RandomCode);
										
										ItemDataPGM PLUPGMData = new ItemDataPGM();
										PLUPGMData.ReadPGM(SellData.ItemPGM);
										
										// The sender's item program decides the mode: with in-line
										// stock control the item is flagged sold out and MinStock
										// becomes 10000; without it the flag is cleared and
										// MinStock becomes 0.
										if( PLUPGMData.IsInlineStockControl() ) {
											OldData.IsSellOutItem = 1;
											OldData.MinStock.SetDpCt(0);
											OldData.MinStock.SetInt(10000);
											OldData.ItemPGM.SetEBCD( SellData.ItemPGM );
											
											// The item program is copied from the sender before
											// the save, so both registers keep the same
											// stock-control setting.
											new ItemDB().UpDateData(OldData);

											// Mobile layouts refresh the item display; other
											// layouts mark the single key by RandomCode, with
											// false here and true in the branch below.
											if( MainActivity.IsMobile )
												MainActivity.ItemDisp.UpdateStockKey();
											else
												MainActivity.UpdateSellOutOnKey(SellData.RandomCode.trim(),false);
											
											MainActivity.PullDownDisp.UpdateStockKey();
											MainActivity.FuncDisp.UpdateStockKey();
										}
										else {
											OldData.IsSellOutItem = 0;
											OldData.MinStock.SetDpCt(0);
											OldData.MinStock.SetInt(0);
											OldData.ItemPGM.SetEBCD( SellData.ItemPGM );
											
											new ItemDB().UpDateData(OldData);
											
											if( MainActivity.IsMobile )
												MainActivity.ItemDisp.UpdateStockKey();
											else
												MainActivity.UpdateSellOutOnKey(SellData.RandomCode.trim(),true);
											
											MainActivity.PullDownDisp.UpdateStockKey();
											MainActivity.FuncDisp.UpdateStockKey();
										}
										break;
									case 26: // sign-off message
										// Unlike ID 24, a sign-off is always passed on, with what
										// 1, whatever the clerk master setting.
										EBCD HostSecretNo = new EBCD((EBCD) MsgInStream.readObject());

										Message SignOffmsg = new Message();
										SignOffmsg.what = 1;
										SignOffmsg.obj = HostSecretNo;
										MainActivity.DoExecuteMsg.sendMessage(SignOffmsg);
										break;
									case 27: // clerk key assignment
										FunctionDB.FuncPGMData ClerkKey = (FunctionDB.FuncPGMData) MsgInStream.readObject();
										
										// The received function key record is handed to
										// ClerkAssignmet; the key update itself happens there.
										new ClerkAssignmet().UpdateClerkKey(ClerkKey);
										
										break;
									default:
										break;
								}

								// Runs only when the case finished without an exception; a failed
								// packet leaves its stream to be discarded.
								MsgInStream.close();

							} catch (ClassNotFoundException e) {
								// Deserialization errors are confined to one packet; the loop
								// continues with the next receive.
								e.printStackTrace();
								LogCat.LogDebug("MessageService ClassNotFoundException"
										+ NewECRData.ItemText);
							} catch (ClassCastException e) {
								e.printStackTrace();
								LogCat.LogDebug("MessageService ClassCastException");
							} catch (IOException e) {
								e.printStackTrace();
								LogCat.LogDebug("MessageService IOException in message");
							}
						}
					}
					// Reached only when DoRunning turned false between packets; a stop during
					// receive leaves through the SocketException catch instead.
					if( socket!=null )
						if( !socket.isClosed() )
							socket.close();
					
				} catch (SocketException e) {
					// Any socket or I/O error from bind or receive ends the listener thread;
					// nothing restarts it here.
					e.printStackTrace();
					LogCat.LogDebug("MessageService SocketException");
				} catch (IOException e) {
					e.printStackTrace();
					LogCat.LogDebug("MessageService IOException ");
				}
			}

		}).start();

	}

	
	/**
	 * Answers ID 22 with ID 23; the payload holds only the ID, so the check master's address
	 * travels only in the datagram's source address.
	 */
	private static void AnswerWithMyIPAdress() {

		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {

				LogCat.LogDebug("AnswerWithMyIPAdress ");

				try {
					InetAddress local = InetAddress.getByName(UPDService.BROADCAST_ADDRESS);

					ByteArrayOutputStream MsgByte = new ByteArrayOutputStream(
							128);

					ObjectOutputStream MsgOutStream = new ObjectOutputStream(
							new BufferedOutputStream(MsgByte));

					// The constructor writes the stream header into the BufferedOutputStream; this
					// flush moves it into MsgByte before the ID byte.
					MsgOutStream.flush();
					// write the values to the object
					MsgOutStream.writeByte(23);
					
					// Without this flush the ID byte would stay in the buffer and toByteArray
					// would return only the header.
					MsgOutStream.flush();

					byte[] sendBuf = MsgByte.toByteArray();
					DatagramPacket packet = new DatagramPacket(sendBuf,
							sendBuf.length, local,
							61580);

					// Each send uses a new unbound socket on an ephemeral port and closes it
					// afterwards, so it never competes with the listener on 61580.
					DatagramSocket s = new DatagramSocket();
					s.setBroadcast(true);
					s.send(packet);

					MsgOutStream.close();
					s.close();

				} catch (SocketException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				LogCat.LogDebug("End SendNFPMessage");
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
	}
	
	/**
	 * Broadcasts a clerk key (KindOfMsg 0, ID 24) or a sign-off (KindOfMsg 1, ID 26) carrying
	 * SecretNo; the receivers in StartServer turn these into main handler messages with what 0 and
	 * 1.
	 */
	public void SendClerkMessage( final EBCD SecretNo, final int KindOfMsg ) {
		
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {

			}

			@Override
			protected Void doInBackground(Void... params) {

				LogCat.LogDebug("SendSignOffMessage ");

				try {
					InetAddress local = InetAddress.getByName(UPDService.BROADCAST_ADDRESS);

					ByteArrayOutputStream MsgByte = new ByteArrayOutputStream(
							3096);

					ObjectOutputStream MsgOutStream = new ObjectOutputStream(
							new BufferedOutputStream(MsgByte));

					// Every Send method flushes once after the header and once after the payload;
					// the 3096 passed above is only the starting capacity of the byte array, which
					// grows as needed.
					MsgOutStream.flush();
					// write the values to the object
					
					if( KindOfMsg == 0 )
						MsgOutStream.writeByte(24);
					// Only 0 and 1 select an ID byte; for any other value the object follows the
					// header directly.
					if( KindOfMsg == 1 )
						MsgOutStream.writeByte(26);
					
					// Sent as is, so receivers read the same EBCD type that case 24 and case 26
					// copy.
					MsgOutStream.writeObject(SecretNo);
					
					MsgOutStream.flush();

					LogCat.LogDebug("SendClerkMessage " + KindOfMsg);
					
					byte[] sendBuf = MsgByte.toByteArray();
					DatagramPacket packet = new DatagramPacket(sendBuf,
							sendBuf.length, local,
							61580);

					DatagramSocket s = new DatagramSocket();
					s.setBroadcast(true);
					s.send(packet);

					MsgOutStream.close();
					s.close();

				} catch (SocketException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				LogCat.LogDebug("End SendSignOffMessage");
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		
	}
	
	/**
	 * Broadcasts ID 25 so other registers copy this item's sell-out state and program; send
	 * failures are only printed, and the caller is not told.
	 */
	public void SendSellOutItemMessage( final ItemDB.ItemPGMData DeptData ) {

		new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {

			}

			@Override
			protected Void doInBackground(Void... params) {

				LogCat.LogDebug("SendSellOutItemMessage ");

				try {
					InetAddress local = InetAddress.getByName(UPDService.BROADCAST_ADDRESS);

					ByteArrayOutputStream MsgByte = new ByteArrayOutputStream(
							3096);

					ObjectOutputStream MsgOutStream = new ObjectOutputStream(
							new BufferedOutputStream(MsgByte));

					// Only text, RandomCode, program, department link and price are sent;
					// receivers match the item by RandomCode.
					ItemDB.ItemSendData NewData = new ItemDB.ItemSendData();

					NewData.ItemText = DeptData.ItemText;
					// KeyName takes the item text, since the source record supplies no separate
					// key name.
					NewData.KeyName = DeptData.ItemText;
					NewData.RandomCode = DeptData.RandomCode;
					NewData.ItemPGM.SetEBCD( DeptData.ItemPGM );
					NewData.DeptLink = DeptData.DeptLink;
					NewData.Price.SetEBCD( DeptData.Price );

					MsgOutStream.flush();
					// write the values to the object
					MsgOutStream.writeByte(25);
					MsgOutStream.writeObject(NewData);
					MsgOutStream.flush();

					LogCat.LogDebug("SendSellOutItemMessage " + DeptData.DBRecNo + " " + DeptData.ItemText);
					byte[] sendBuf = MsgByte.toByteArray();
					DatagramPacket packet = new DatagramPacket(sendBuf,
							sendBuf.length, local, 61580 );

					DatagramSocket s = new DatagramSocket();
					s.setBroadcast(true);
					s.send(packet);

					MsgOutStream.close();
					s.close();

				} catch (SocketException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				LogCat.LogDebug("End SendSellOutItemMessage");
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
	}
	
	
	/**
	 * Broadcasts ID 18 with the same item fields as the sell-out message; receivers insert it as a
	 * new item under the named department.
	 */
	public void SendNFPMessage( final ItemDB.ItemPGMData DeptData ) {

		new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {

			}

			@Override
			protected Void doInBackground(Void... params) {

				LogCat.LogDebug("SendNFPMessage ");

				try {
					InetAddress local = InetAddress.getByName(UPDService.BROADCAST_ADDRESS);

					ByteArrayOutputStream MsgByte = new ByteArrayOutputStream(
							3096);

					ObjectOutputStream MsgOutStream = new ObjectOutputStream(
							new BufferedOutputStream(MsgByte));

					ItemDB.ItemSendData NewData = new ItemDB.ItemSendData();

					NewData.ItemText = DeptData.ItemText;
					NewData.KeyName = DeptData.ItemText;
					NewData.RandomCode = DeptData.RandomCode;
					NewData.ItemPGM.SetEBCD( DeptData.ItemPGM );
					NewData.DeptLink = DeptData.DeptLink;
					NewData.Price.SetEBCD( DeptData.Price );

					MsgOutStream.flush();
					// write the values to the object
					MsgOutStream
							.writeByte(18);
					MsgOutStream.writeObject(NewData);
					MsgOutStream.flush();

					LogCat.LogDebug("SendNFPMessage " + DeptData.DBRecNo + " " + DeptData.ItemText);
					byte[] sendBuf = MsgByte.toByteArray();
					DatagramPacket packet = new DatagramPacket(sendBuf,
							sendBuf.length, local,
							61580);

					DatagramSocket s = new DatagramSocket();
					s.setBroadcast(true);
					s.send(packet);

					MsgOutStream.close();
					s.close();

				} catch (SocketException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				LogCat.LogDebug("End SendNFPMessage");
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

	}
	
	/**
	 * Broadcasts ID 19 with the dispenser item as given; receivers pass it to DrinkDisp.
	 */
	public void SendWMFMessage( final ItemDB.WMFSendData ItemData ) {

		new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {

			}

			@Override
			protected Void doInBackground(Void... params) {

				LogCat.LogDebug("SendWMFMessage ");

				try {
					InetAddress local = InetAddress.getByName(UPDService.BROADCAST_ADDRESS);

					ByteArrayOutputStream MsgByte = new ByteArrayOutputStream(
							3096);

					ObjectOutputStream MsgOutStream = new ObjectOutputStream(
							new BufferedOutputStream(MsgByte));
					MsgOutStream.flush();
					// write the values to the object
					MsgOutStream.writeByte(19);
					MsgOutStream.writeObject(ItemData);
					MsgOutStream.flush();

					LogCat.LogDebug("SendWMFMessage " + ItemData.RandomCode);
					
					byte[] sendBuf = MsgByte.toByteArray();
					DatagramPacket packet = new DatagramPacket(sendBuf,
							sendBuf.length, local,
							61580);

					DatagramSocket s = new DatagramSocket();
					s.setBroadcast(true);
					s.send(packet);
					// The socket is closed before the stream here; the packet has already been
					// sent, so the order has no effect.
					s.close();
					MsgOutStream.close();
					
				} catch (SocketException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				LogCat.LogDebug("End SendWMFMessage");
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

	}
	
	/**
	 * Broadcasts ID 20 so that each receiver refreshes its item, pull-down and function key
	 * displays.
	 */
	public void SendKeyBoardUpdateMessage( final ItemStockDB.StockData ItemStock ) {

		new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {

			}

			@Override
			protected Void doInBackground(Void... params) {

				LogCat.LogDebug("Start SendKeyBoardUpdateMessage ");
				
				try {
					InetAddress local = InetAddress.getByName(UPDService.BROADCAST_ADDRESS);

					ByteArrayOutputStream MsgByte = new ByteArrayOutputStream(
							3096);

					ObjectOutputStream MsgOutStream = new ObjectOutputStream(
							new BufferedOutputStream(MsgByte));
					MsgOutStream.flush();
					// write the values to the object
					MsgOutStream.writeByte(20);
					MsgOutStream.writeObject(ItemStock);
					MsgOutStream.flush();

					LogCat.LogDebug("SendKeyBoardUpdateMessage ");
					
					byte[] sendBuf = MsgByte.toByteArray();
					DatagramPacket packet = new DatagramPacket(sendBuf,
							sendBuf.length, local,
							61580);

					DatagramSocket s = new DatagramSocket();
					s.setBroadcast(true);
					s.send(packet);

					MsgOutStream.close();
					s.close();

				} catch (SocketException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				LogCat.LogDebug("End SendKeyBoardUpdateMessage");
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

	}
	
	/**
	 * Broadcasts ID 21 so that other registers show a print error guide with this error number and
	 * printer name.
	 */
	public void SendErrorMessage( final PrintQueue.ErrorSendData ErrorMsg ) {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {

			}

			@Override
			protected Void doInBackground(Void... params) {

				LogCat.LogDebug("Start SEND_PRINTSEVER_ERROR ");
				
				try {
					InetAddress local = InetAddress.getByName(UPDService.BROADCAST_ADDRESS);

					ByteArrayOutputStream MsgByte = new ByteArrayOutputStream(
							3096);

					ObjectOutputStream MsgOutStream = new ObjectOutputStream(
							new BufferedOutputStream(MsgByte));
					MsgOutStream.flush();
					// write the values to the object
					MsgOutStream.writeByte(21);
					MsgOutStream.writeObject(ErrorMsg);
					MsgOutStream.flush();

					LogCat.LogDebug("SEND_PRINTSEVER_ERROR ");
					
					byte[] sendBuf = MsgByte.toByteArray();
					DatagramPacket packet = new DatagramPacket(sendBuf,
							sendBuf.length, local,
							61580);

					DatagramSocket s = new DatagramSocket();
					s.setBroadcast(true);
					s.send(packet);

					MsgOutStream.close();
					s.close();

				} catch (SocketException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				LogCat.LogDebug("End SEND_PRINTSEVER_ERROR");
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

	
	}
	
	/**
	 * Sends display text to the customer display port 61042 instead of the register port, with no
	 * ID byte: the stream holds only the String object.
	 */
	public void SendDisplayMessage( final String DispData) {
		
		// A value of zero for the first customer display address byte is taken to mean no display,
		// and nothing is sent.
		if( GeneralSysPGM.getInstance().GetCustIPAddress_0() == 0 )
			return;
		
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {

			}

			@Override
			protected Void doInBackground(Void... params) {

				try {
					InetAddress local = InetAddress.getByName(UPDService.BROADCAST_ADDRESS);

					ByteArrayOutputStream MsgByte = new ByteArrayOutputStream(
							1024);

					ObjectOutputStream MsgOutStream = new ObjectOutputStream(
							new BufferedOutputStream(MsgByte));
					MsgOutStream.flush();
					// write the values to the object
					MsgOutStream.writeObject(DispData);
					MsgOutStream.flush();

					Log.i("SendDisplay", DispData);
					
					// customer display port
					byte[] sendBuf = MsgByte.toByteArray();
					// Also goes to the broadcast address; the configured customer display address
					// is only checked above and is not used as the target.
					DatagramPacket packet = new DatagramPacket(sendBuf,
							sendBuf.length, local,
							61042 );

					DatagramSocket s = new DatagramSocket();
					s.setBroadcast(true);
					s.send(packet);

					MsgOutStream.close();
					s.close();

				} catch (SocketException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

	
	}
	
	/**
	 * Broadcasts ID 27 with the function key record; receivers apply it through
	 * ClerkAssignmet.UpdateClerkKey.
	 */
	public void SendClerkKeydUpdateMessage( final FunctionDB.FuncPGMData ClerkKey ) {

		new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {

			}

			@Override
			protected Void doInBackground(Void... params) {

				LogCat.LogDebug("Start SendClerkKeyMessage ");
				
				try {
					InetAddress local = InetAddress.getByName(UPDService.BROADCAST_ADDRESS);

					ByteArrayOutputStream MsgByte = new ByteArrayOutputStream(
							3096);

					ObjectOutputStream MsgOutStream = new ObjectOutputStream(
							new BufferedOutputStream(MsgByte));
					MsgOutStream.flush();
					// write the values to the object
					MsgOutStream.writeByte(27);
					MsgOutStream.writeObject(ClerkKey);
					MsgOutStream.flush();

					LogCat.LogDebug("SendClerkKeyMessage ");
					
					byte[] sendBuf = MsgByte.toByteArray();
					DatagramPacket packet = new DatagramPacket(sendBuf,
							sendBuf.length, local,
							61580);

					DatagramSocket s = new DatagramSocket();
					s.setBroadcast(true);
					s.send(packet);

					MsgOutStream.close();
					s.close();

				} catch (SocketException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				LogCat.LogDebug("End SendClerkKeyMessage");
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		
	}

}
