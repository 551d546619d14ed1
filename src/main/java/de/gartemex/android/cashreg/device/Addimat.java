/*
 * Links the cash register to a drink dispenser over a serial port and turns the dispenser's
 * bookings into register postings. A single shared instance opens the configured port, and five
 * seconds later a background loop starts that polls the device with ENQ. On an ACK reply, the loop
 * either sends the oldest frame waiting in AddimatRequest or, with the debit system on, sends a
 * data request. The device's reply is parsed into clerk, check, item and quantity, posted to a
 * check, saved, journaled and order-printed, then answered with ACK or NAK. The public methods
 * only queue frames; in this class, only the poll loop writes to the port.
 */
package de.gartemex.android.cashreg.device;

import android.os.Handler;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.buffer.CalcDetailDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.system.ClerkDB;
import de.gartemex.android.cashreg.database.system.ClerkLocationDB;
import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.IOParameterDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.SetMenuDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.Define;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.FuncKeyTable;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.PriceSftKey;
import de.gartemex.android.cashreg.main.pgm.ClerkDataPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.ItemDataPGM;
import de.gartemex.android.cashreg.print.Order;
import de.gartemex.android.cashreg.print.Receipt;
import de.gartemex.android.cashreg.sepcheck.SepFinalize;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;

public class Addimat {
	/**
	 * Shared instance, created on the first call to getInstance and reused afterwards.
	 */
	private static Addimat StatusInstance = null;
	/**
	 * ASCII control bytes used to frame and acknowledge the serial exchange.
	 */
	private final byte xSTX = 2;
	private final byte xETX = 3;
	private final byte xENQ = 5;
	private final byte xACK = 6;
	private final byte xNAK = 0x15;

	/**
	 * Values kept in Command so that the reply step knows whether it answers a data request or a
	 * queued frame.
	 */
	private final int  RequestData = 0;
	private final int  ItemData    = 1;
	private final byte RequestCMD  = (byte) 'K';
	private final byte TableAssignment  = (byte) 'T';
    
    /**
     * IsConnected keeps the poll loop alive, and clearing it ends the loop at its next check.
     * IsRunning keeps a second loop from starting while one is active.
     */
    private SeriellPort ComPort = new SeriellPort();
    boolean IsConnected         = true;
    boolean IsRunning           = false;

	/**
	 * Price shift level for the posting being built. CheckRequestData sets it, and IsCheckInRange
	 * may overwrite it with the location's level.
	 */
	private static int  PrcSftLevel = 0;
    
    /**
     * FIFO of outgoing frames. The head is removed only after the device has taken it or after too
     * many attempts, so a frame is resent until then.
     */
    List<AddimatBuffer> AddimatRequest = new ArrayList<AddimatBuffer>();
	
    /**
     * One outgoing frame of at most 24 bytes; Len says how many of them are sent.
     */
    public class AddimatBuffer
    {
    	int Len;
    	byte Buffer[] = new byte[24];
    	
    	AddimatBuffer()
    	{
    		Len = 0;
    	}
    };
    
    public Addimat()
    {
    	
    }
    
	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized Addimat getInstance()
	{
		if(StatusInstance == null) StatusInstance = new Addimat();
		return StatusInstance;
	}
	  
	/**
	 * Reads the port settings stored for the dispenser device name. It returns true only when a
	 * port number above zero is configured and the port opens. The Handler is bound to the calling
	 * thread's Looper, so this must run on a thread that has one.
	 */
	public boolean StartConnection()
	{
		IOParameterDB.SerielValues ComValues = new IOParameterDB().GetComPortByDevice(MainActivity.getMainContext().getString(R.string.init_wmf));
		// Cleared first, so that any failure path returns false.
		IsConnected = false;
		if(ComValues.ComPortNo > 0)
		{
			if(ComPort.OpenComport(ComValues))
			{
				IsConnected = true;
		    	// start communication 5 seconds later
	            Handler handler = new Handler();
	            handler.postDelayed(new Runnable()
	            {
	                @Override
	                public void run()
	                {
	                	LogCat.LogDebug("RunAddimatThread " + IsConnected + " " + IsRunning);
	                	StartAddimatThread();
	                }
	            }, 5000);
			}
		}
		return(IsConnected);
	}
	
	/**
	 * Clearing IsConnected also ends the poll loop, which checks the flag between its waits.
	 */
	public void CloseConnection()
	{
		ComPort.CloseComPort();
		IsConnected = false;
	}
	
	private void StartAddimatThread()
	{
		// Each pass of the loop sends ENQ, reads one reply, and may send one frame. It then reads
		// that frame's reply and waits before the next poll.
		Thread AddimatThread = new Thread(new Runnable()
		{
		    public void run() 
		    {
		    	SeriellPort.SerialData AddimatData = new SeriellPort.SerialData();
				int Command = 0,Index,FailureCt = 0,MaxFailureCt,ItemFailureCt = 0;
				// Read once when the loop starts, so a changed setting applies only after the
				// connection is restarted.
				boolean UseDebit = GeneralSysPGM.getInstance().UseDebitSystem();
				
				MaxFailureCt = GeneralSysPGM.getInstance().GetWMFBreakTimes();
				if(MaxFailureCt == 0) MaxFailureCt = 6;	// set default 6 trials
				
				LogCat.LogDebug("StartAddimatThread " + IsConnected + " " + IsRunning);

				// leave if the thread is already running
				if(IsRunning == true)
            	{
            		LogCat.LogDebug("AddimatThread already running ");
            		return;
            	}
				
				while(IsConnected == true)
				{
				    IsRunning = true;
				    // request first character
				    AddimatData.Length = 1;
				    AddimatData.Buffer[0] = xENQ;
				    ComPort.SendBytes(AddimatData);
				    // Here Error 0 is read as a completed send and Error 1 as a received reply.
				    if(AddimatData.Error == 0)
				    {
				    	// wait for reply
				    	AddimatData = ComPort.GetBytes(AddimatData,10);
							    	
				    	if(AddimatData.Error == 1)
				    	{
				    		FailureCt = 0;
				    		if(AddimatData.Buffer[0] == xACK)
				    		{
				    			// An ACK with an empty queue sends nothing unless debit is on. In
				    			// that case Error stays 1 from the read, and the reply step below
				    			// is skipped.
				    			if(AddimatRequest.isEmpty() == true)
				    			{
				    				if(UseDebit == true)
				    				{
						    			Index = 0;
						    			AddimatData.Buffer[Index++] = xSTX;
						    			AddimatData.Buffer[Index++] = RequestCMD;
						    			AddimatData.Buffer[Index++] = xETX;
						    			AddimatData.Buffer[Index++] = 'H';	// check sum
						    			AddimatData.Length = Index;
						    			
							    		ComPort.SendBytes(AddimatData);
				    					Command = RequestData;
				    				}
				    			}
				    			else
				    			{
				    				// get the data
				    				AddimatBuffer Send = AddimatRequest.get(0);
							    	AddimatData.Length = Send.Len;
							    	System.arraycopy(Send.Buffer, 0, AddimatData.Buffer, 0, Send.Len);
							    					    			
						    		ComPort.SendBytes(AddimatData);
				    				Command = ItemData;
				    				// Counts the sends of the current head frame. It is reset only
				    				// when the device takes the frame or the frame is dropped.
				    				ItemFailureCt++;
				    			}
				    		}
				    		else
				    		{
				    			// A reply other than ACK counts as a failure. Above the limit, the
				    			// port is closed, the DrinkDisp error handler is notified, and the
				    			// loop ends.
				    			FailureCt++;
				    			if(FailureCt > MaxFailureCt)
				    			{
				    				if(FailureCt > MaxFailureCt)
				    				{
				    					CloseConnection();
				    					DrinkDisp.CreateDrinkDispError.sendEmptyMessage(0);
				    					break;			// leave thread
				    				}
				    			}
				    		}
				    	}
				    	else
				    	{
			    			// Polls with no reply add up across passes. With the default limit of
			    			// 6, the seventh silent poll in a row closes the port and ends the
			    			// loop.
			    			FailureCt++;
			    			if(FailureCt > MaxFailureCt)
			    			{
			    				if(FailureCt > MaxFailureCt)
			    				{
			    					CloseConnection();
			    					DrinkDisp.CreateDrinkDispError.sendEmptyMessage(0);
			    					break;			// leave thread
			    				}
			    			}
				    	}
				    }
				    
				    if(AddimatData.Error == 0)
				    {
				    	// wait for 0,1 seconds for reply
						try
						{
							Thread.sleep(100);
						}
						catch(InterruptedException e)
						{
							e.printStackTrace();
						}
			
				    	// A short pause lets the device start answering the frame just sent.
				    	AddimatData = ComPort.GetBytes(AddimatData,30);
				    	
				    	if(AddimatData.Error == 1)
				    	{
				    		switch(Command)
				    		{
				    			case RequestData:
				    				// A reply longer than one byte is a booking frame.
				    				// CheckRequestData returns the ACK or NAK to send, or length 0
				    				// when nothing should be answered.
				    				if(AddimatData.Length > 1)
				    				{
				    					AddimatData = CheckRequestData(AddimatData);
				    					if(AddimatData.Length > 0) ComPort.SendBytes(AddimatData);
				    				}
				    				FailureCt = 0;
				    				break;
				    				
				    			case ItemData:
						    		// A plain ACK, or any longer reply, counts as delivery. The
						    		// head frame is removed, and a longer reply also gets an ACK
						    		// back.
						    		if(AddimatData.Buffer[0] == xACK)
						    		{
						    			// remove the first entry
						    			if(AddimatRequest.isEmpty() == false) AddimatRequest.remove(0);
						    			FailureCt = 0;
						    			ItemFailureCt = 0;
						    		}
						    		else if(AddimatData.Length > 1)
						    		{
						    			// remove the first entry
						    			if(AddimatRequest.isEmpty() == false) AddimatRequest.remove(0);
						    			FailureCt = 0;
						    			ItemFailureCt = 0;
				    					AddimatData.Length = 1;
							    		AddimatData.Buffer[0] = xACK;
							    		ComPort.SendBytes(AddimatData);
						    		}
						    		else
						    		{
						    			// The frame stays queued for the next poll. With the
						    			// default limit, it is dropped once its seventh send has
						    			// gone unanswered, since ItemFailureCt is then 7.
						    			FailureCt++;
						    			if(ItemFailureCt > MaxFailureCt)
						    			{
						    				if(AddimatRequest.isEmpty() == false) AddimatRequest.remove(0);
						    				ItemFailureCt = 0;
						    			}
						    		}
				    				break;
				    		}
				    	}
				    	else if(Command == ItemData && ItemFailureCt > MaxFailureCt)
				    	{
				    		if(AddimatRequest.isEmpty() == false) AddimatRequest.remove(0);
				    		ItemFailureCt = 0;
				    	}
				    }

				    // wait up to 0.6 seconds before the next poll
				    for(Index = 0; Index < 3; Index++)
				    {
						try
						{
							Thread.sleep(200);		// wait 0.2 seconds
							if(AddimatRequest.isEmpty() == false) break;		// new request wants to be send
							if(IsConnected == false)
							{
								LogCat.LogDebug("EndAddimatThread " + IsRunning);
								IsRunning = false;
								return;	// end
							}
						}
						catch(InterruptedException e)
						{
							e.printStackTrace();
							break;
						}
				    }
				}
				LogCat.LogDebug("EndAddimatThread " + IsRunning);
				IsRunning = false;
		    }
		});
		AddimatThread.start();
	}
	  
	/**
	 * Parses one booking frame and posts it. It returns a one-byte ACK when a check was found, a
	 * NAK when none was, and length 0 when the frame is too short.
	 */
	private SeriellPort.SerialData CheckRequestData(SeriellPort.SerialData AddimatData)
	{
		int i;
		
		// calculate check sum (result is not evaluated)
		CalcRcvCheckSum(AddimatData.Buffer,AddimatData.Length);

		// parse from the first byte that is not STX
		for(i = 0; i < 9 && i < AddimatData.Length; i++)
		{
			if(AddimatData.Buffer[i] != xSTX)
			{
				// the frame must hold all fields up to the sign byte
				if(i + 18 >= AddimatData.Length || i + 18 >= AddimatData.Buffer.length) break;
				
	    		EBCD CheckNo = new EBCD(),ClerkNo = new EBCD();
	    		EBCD ItemNo = new EBCD(),QTY = new EBCD();
	    		
	    		// Each ASCII digit becomes its value by subtracting '0', filled from the highest
	    		// digit position down to position 1.
	    		ClerkNo.SetDigitData(3,1,AddimatData.Buffer[i  ] - '0');
	    		ClerkNo.SetDigitData(2,1,AddimatData.Buffer[i+1] - '0');
	    		ClerkNo.SetDigitData(1,1,AddimatData.Buffer[i+2] - '0');

	    		CheckNo.SetDigitData(5,1,AddimatData.Buffer[i+3] - '0');
	    		CheckNo.SetDigitData(4,1,AddimatData.Buffer[i+4] - '0');
	    		CheckNo.SetDigitData(3,1,AddimatData.Buffer[i+5] - '0');
	    		CheckNo.SetDigitData(2,1,AddimatData.Buffer[i+6] - '0');
	    		CheckNo.SetDigitData(1,1,AddimatData.Buffer[i+7] - '0');

	    		ItemNo.SetDigitData(5,1,AddimatData.Buffer[i+ 8] - '0');
	    		ItemNo.SetDigitData(4,1,AddimatData.Buffer[i+ 9] - '0');
	    		ItemNo.SetDigitData(3,1,AddimatData.Buffer[i+10] - '0');
	    		ItemNo.SetDigitData(2,1,AddimatData.Buffer[i+11] - '0');
	    		ItemNo.SetDigitData(1,1,AddimatData.Buffer[i+12] - '0');

	    		QTY.SetDigitData(5,1,AddimatData.Buffer[i+13] - '0');
	    		QTY.SetDigitData(4,1,AddimatData.Buffer[i+14] - '0');
	    		QTY.SetDigitData(3,1,AddimatData.Buffer[i+15] - '0');
	    		QTY.SetDigitData(2,1,AddimatData.Buffer[i+16] - '0');
	    		QTY.SetDigitData(1,1,AddimatData.Buffer[i+17] - '0');

	    		if(AddimatData.Buffer[i+18] == '-') QTY.ChangeSign();

	    		// post Item

				EIndexReg Index = null;
				
				EDetailReg ItemDtl = new EDetailReg();
				
	    		ClerkDB.ClerkPGMData ClerkPGM = new ClerkDB.ClerkPGMData();
	    		ClerkDataPGM ClerkData;
	    		ClerkDB Clerk = new ClerkDB();
	    		
		    	// first find the user description
		    	Clerk.GetClerkBySecretNo(ClerkNo,ClerkPGM);
		    	ClerkLocationDB.LocationData ClerkLocData = (new ClerkLocationDB()).GetLocationByName(ClerkPGM.Location);
		    	
		    	ClerkData = new ClerkDataPGM();
		    	
		    	ClerkData.ReadPGM(ClerkPGM.ClerkPGM);
		    	// The clerk's level is taken first. IsCheckInRange may then replace it with the
		    	// location's level, level 1 becomes 0, and anything below 2 falls back to the
		    	// current price shift key. Example: level 1 gives the key level, level 3 is kept.
		    	PrcSftLevel = ClerkData.GetClerkSftLevel();
		    	
		    	IsCheckInRange(ClerkLocData,CheckNo);

		    	if(PrcSftLevel == 1) PrcSftLevel = 0;
		    	if(PrcSftLevel < 2)  PrcSftLevel = PriceSftKey.getInstance().GetPriceSftLevel();
		    	
		    	// get check number if given
		    	if(CheckNo.IsZero()) CheckNo = new EBCD(ClerkPGM.GetClerkInterruptNo()); 
		    	
		    	// check if check number is busy
		    	if(CurrentReg.getInstance().IsCheckBusy(CheckNo) == true)
		    	{
		    		Index  = null;
		    	}
		    	else Index = CurrentReg.getInstance().GetExternalIndex(CheckNo,ClerkNo);
	    		
	    		// Builds a fallback check number from digit 5 of the original, then 9, 0 and the
	    		// clerk's last two digits. Example: check 00042 and clerk 012 become 09012.
	    		if(Index == null)
	    		{
	    			CheckNo.SetDigitData(4,1,9);
	    			CheckNo.SetDigitData(3,1,0);
	    			CheckNo.SetDigitData(2,1,ClerkNo.GetDigitData(2,1));
	    			CheckNo.SetDigitData(1,1,ClerkNo.GetDigitData(1,1));

	    			Index = CurrentReg.getInstance().GetExternalIndex(CheckNo,ClerkNo);
	    		}
	    		
	    		// fall back to the clerk interrupt check
	    		if(Index == null)
	    		{
	    			CheckNo = new EBCD(ClerkPGM.GetClerkInterruptNo()); 
	    			Index = CurrentReg.getInstance().GetExternalIndex(CheckNo,ClerkNo);
	    		}
	    		
	    		// A missing item still gets an ACK, but nothing is posted for it.
	    		if(Index != null)
	    		{
	    			ItemDB.ItemPGMData ItemData = new ItemDB.ItemPGMData();
			    	
		    		// The item is looked up by the frame's item number at the price shift level
		    		// worked out above.
		    		ItemData = new ItemDB().GetItemByRandomCode(ItemNo.toFormatedString(4),PrcSftLevel);
		    		
		    		if(ItemData.DBRecNo != 0)
		    		{
				    	ItemDataPGM ItemPGM = new ItemDataPGM();

				    	ItemPGM.ReadPGM(ItemData);

			    		// posting context without training mode
			    		CalFileContext.CalContext MyContext = CalFileContext.getInstance().GetCopyOfContext();
			    		
			    		MyContext.Init();
			    		
			    		MyContext.CalReverse	= false;
			    		MyContext.IsTraining	= false;
			    		MyContext.ClerkNo.SetEBCD(ClerkNo);
			    		
			    		// Defaults to one unit priced at the item price. A quantity of 0 or 1 from
			    		// the frame therefore posts one unit.
			    		ItemDtl.Amount.SetEBCD(ItemData.Price);
			    		ItemDtl.Price.SetEBCD(ItemData.Price);
			    		ItemDtl.Quantity.SetDigitData(5,1,1);
			    		
			    		// IsMinus comes first: GetInt strips the sign nibble it reads.
			    		if(QTY.IsMinus() || QTY.GetInt() > 1)
			    		{
			    			// A negative quantity or one above 1 is rescaled to four decimal
			    			// places, and the amount becomes price times quantity.
			    			QTY.ShiftLeft(4);
			    			ItemDtl.Quantity.SetEBCD(QTY);
			    			ItemDtl.Quantity.SetDpCt(4);
			    			ItemDtl.Amount.SetDpCt(EBCD.GetAmtDpCt());
			    			ItemDtl.Amount.Mul(ItemDtl.Quantity);
			    		}

			    		ItemDtl.Entry.SetEBCD(ItemDtl.Quantity);
			    		ItemDtl.RndCode  = ItemData.RandomCode.trim();
			    		ItemDtl.PGM.SetEBCD(ItemData.ItemPGM);
			    		ItemDtl.FunctionCode = FuncCode.FC_ITEM;
			    		ItemDtl.ItemName = ItemData.ItemText;
			    		ItemDtl.DepartmenLink = ItemData.DeptLink;
			    		ItemDtl.GroupLink = ItemData.GroupLink;
			    		ItemDtl.PriceSft = ItemData.PriceLevel;
				    	
			    		// Maps the item type to a detail type; any other type is posted as a PLU.
			    		switch(ItemPGM.GetItemType())
			    		{
			    			case Define.PREPARATION_ITEM:	ItemDtl.DtlType = DTLTYPE.PREPARATION_TYPE;
			    					break;
			    						
			    			case Define.CONDIMENT_ITEM:	ItemDtl.DtlType = DTLTYPE.CONDIMENT_TYPE;
			    					break;
			    						
			    			case Define.BOTTLELINK_ITEM:	ItemDtl.DtlType = DTLTYPE.BOTTLEITEM_TYPE;
			    					break;
			    						
			    			case Define.PETROL_ITEM:	ItemDtl.DtlType = DTLTYPE.PETROL_TYPE;
			    					break;
			    					
			    			default:ItemDtl.DtlType = DTLTYPE.PLU_TYPE;
			    					break;
			    		}
			    		
			    		// Items that follow their department take the department's order data and
			    		// group. The item's own single-bon count is kept.
			    		if(ItemPGM.IsItemFollowsDepartment() == true)
			    		{
			    			int Save = 0;
			    			
			    			Save = ItemData.NumOfSingleBon.GetInt();
			    			ItemDB.ItemPGMData DeptData = new DepartmentDB().GetDeptByName(ItemData.DeptLink);
			    			
			    			ItemDtl.CopyOrder(DeptData);
			    			ItemDtl.GroupLink = DeptData.GroupLink;
			    			ItemDtl.NumOfSingleBon = Save;
			    		}
			    		else
			    		{
				    		ItemDtl.GroupLink = ItemData.GroupLink;
			    			ItemDtl.CopyOrder(ItemData);
			    		}
			    		
				    	// The detail type selects a calculator class. It first updates the check
				    	// index and then the file data for this detail; if no class is found, the
				    	// detail is stored uncalculated.
				    	FuncKeyTable.DtlKeyTbl DtlKey = FuncKeyTable.getInstance().GetFunction(ItemDtl.DtlType);		// Calculate Object
			    		
				    	if(DtlKey != null)
				    	{
				    		FuncKey PostPrintItem = FuncKeyTable.getInstance().GetFuncInstance(DtlKey.KeyClass);
				    		
				    		if(PostPrintItem != null)
				    		{
				    			// calculate the detail
				    			PostPrintItem.CalculateIndex(ItemDtl, Index, MyContext);
				    			PostPrintItem.CalculateFile(ItemDtl, Index);
				    		}
				    	}
	    			
				    	// add the selected item first
			    		List<EDetailReg> Detail = new ArrayList<EDetailReg>();
			    		Detail.add(ItemDtl);
						// check if this is a set menu
			    		if(ItemData.SetMenu.trim().length() > 0)
			    		{
						    List<SetMenuDB.SetMenuData> SetData = new SetMenuDB().GetSetMenuData(ItemData.SetMenu.trim());

						    ListIterator<SetMenuDB.SetMenuData> ite = SetData.listIterator();
						    
						    while(ite.hasNext())
						    {
						    	SetMenuDB.SetMenuData PluData = ite.next();
						    	
					    		ItemDB.ItemPGMData ItemData1 = new ItemDB().GetItemByRandomCode(PluData.RandomCode);
						    	// ItemPGM is re-read for each component, so the drink dispenser
						    	// test below applies to the component rather than the main item.
						    	ItemPGM.ReadPGM(ItemData1);
					    		
						    	EDetailReg PluDtl = new EDetailReg();
						    	
						    	// copy detail entry to new file
							    ItemDtl.CopyDetail(PluDtl);
						    	
						    	// now post the new item
						    	PluDtl.PGM.SetEBCD(ItemData1.ItemPGM);	
						    	PluDtl.RndCode = ItemData1.RandomCode;
						    	PluDtl.ItemName = ItemData1.ItemText;
						    	PluDtl.DtlType= DTLTYPE.CONDIMENT_TYPE;
						    	PluDtl.Amount.Clear();
						    	PluDtl.Price.Clear();
						    	
						    	PluDtl.ItemLevel++;
								    	
						    	Detail.add(PluDtl);
							    
								if(ItemPGM.IsDrinkDispItem() == true)
								{
									int ShortClerkNo;
									
									// A manager posts under the check's current clerk; any other
									// clerk uses the logged-in clerk's secret number.
									if(CurrentClerk.getInstance().GetClerkType() == ClerkDataPGM.CLERKTYPE_MANAGER) 
									{
										ShortClerkNo = Index.CurrentClerkNo.GetDigitData(1,3);
									}
									else
									{
										ShortClerkNo = ClerkKey.getClerkPGM().SecretNo.GetDigitData(1,3);
									}
						    		SendItem(PluDtl,ShortClerkNo);
								}
						    }
			    		}
			    		
					    // A negative check number finalizes and closes the check. Otherwise a
					    // new-balance line keeps the check open.
					    if(CheckNo.IsMinus() == true)
					    {
							List<EDetailReg> FinDetail = new SepFinalize().DoExternFinalize(Index,false);
							Detail.addAll(FinDetail);
							Index.CheckSTS = EIndexReg.CHECKSTS_FIN;
					    }
					    else
					    {
				    		Detail.add(DoNewBalance(Index));		// new balance for opening a check
				    		Index.CheckSTS = EIndexReg.CHECKSTS_NB;
					    }
			    		
					    // save new status info(with check end)
					    CurrentReg.getInstance().PutAllRelease(Index,Detail);
					    
						// save the detail data
					    new CalcDetailDB().SaveDetailData(Detail);
					    
					    CalDetailFile.getInstance().CreateDtlFinThread(Index);
					    
					    if(CheckNo.IsMinus() == true)
					    {
					    	List<EDetailReg> NewDetail = CurrentReg.getInstance().GetDetailList(Index.CheckNo,false);
					    	// print
							Receipt.getInstance().CreatePostReceipt(Index, NewDetail,false, false);
					    }
	    				
					    // create a Journal entry
					    JMemo.getInstance().StartJMemo(Index);
					    
			    		// Every detail, including the finalize or new-balance lines, gets a
			    		// journal entry, and its consolidation flag is cleared.
			    		ListIterator<EDetailReg> ite = Detail.listIterator();
					    
			    		while(ite.hasNext())
					    {
			    			EDetailReg JDetail = ite.next();

			    			JMemo.getInstance().SaveJMemoData(Index, JDetail);
			    		    JDetail.IsConsolidate = false;
					    }
					    JMemo.getInstance().EndJMemo(Index);
					    
					    // create order print
					    Order.getInstance().CreateOrderPrint(Index,Detail);
		    		}
	    			AddimatData.Length = 1;
	    			AddimatData.Buffer[0] = xACK;
	    		}
	    		else
	    		{
	    			AddimatData.Length = 1;
	    			AddimatData.Buffer[0] = xNAK;
	    		}
		    	return(AddimatData);
			}
		}
		AddimatData.Length = 0;
		return(AddimatData);
	}
	
	/**
	 * Queues a 'T' frame with eight '0' digits. It has no STX, ETX or checksum byte, so Len is 9.
	 */
	public void ClearAllCredit()
	{
		AddimatBuffer Send = new AddimatBuffer();
		int Index = 0;
		    			
		Arrays.fill(Send.Buffer, (byte)0);
			    			
		Send.Buffer[Index++] = TableAssignment;	// table assignment
		Send.Buffer[Index++] = '0';					// table assignment
		Send.Buffer[Index++] = '0';					// table assignment
		Send.Buffer[Index++] = '0';					// table assignment
		Send.Buffer[Index++] = '0';		        	// item number value
		Send.Buffer[Index++] = '0';	       			// item number value
		Send.Buffer[Index++] = '0';	         		// item number value
		Send.Buffer[Index++] = '0';	        		// item number value
		Send.Buffer[Index++] = '0';	        		// item number value
    			
		Send.Len = Index;

		AddimatRequest.add(Send);			    		
	}
	
	/**
	 * Negative or zero check numbers, or sending check info switched off, queue nothing. Otherwise
	 * it queues 'T', three clerk digits, five check digits and a checksum, 10 bytes in all.
	 */
	public void CreateOpenCheck(EIndexReg Index)
	{
    	if(Index.CheckNo.IsMinus()) return;
    	if(Index.CheckNo.IsZero())  return;
    	
    	if(GeneralSysPGM.getInstance().IsSendCheckInfo() == false) return;
    	
    	AddimatBuffer Send = new AddimatBuffer();
    	EBCD ClerkNo = new EBCD();
    	int Index1 = 0;

    	// The buffer is zeroed first because CalcSendCheckSum stops at the first zero byte. At
    	// that point it covers exactly the digits written so far.
    	Arrays.fill(Send.Buffer, (byte)0);
	    			
    	Send.Buffer[Index1++] = TableAssignment;	// table assignment
    	
    	if(CurrentClerk.getInstance().GetClerkType() == ClerkDataPGM.CLERKTYPE_MANAGER) ClerkNo.SetEBCD(Index.CurrentClerkNo);
    	else ClerkNo.SetEBCD(ClerkKey.getClerkPGM().SecretNo);
    			
    	Send.Buffer[Index1++] = (byte) (ClerkNo.GetDigitData(3,1) + '0');	// table assignment
    	Send.Buffer[Index1++] = (byte) (ClerkNo.GetDigitData(2,1) + '0');	// table assignment
    	Send.Buffer[Index1++] = (byte) (ClerkNo.GetDigitData(1,1) + '0');	// table assignment
    			
    	Send.Buffer[Index1++] = (byte) (Index.CheckNo.GetDigitData(5,1) + '0');	// Item number value
    	Send.Buffer[Index1++] = (byte) (Index.CheckNo.GetDigitData(4,1) + '0');	// Item number value
    	Send.Buffer[Index1++] = (byte) (Index.CheckNo.GetDigitData(3,1) + '0');	// Item number value
    	Send.Buffer[Index1++] = (byte) (Index.CheckNo.GetDigitData(2,1) + '0');	// Item number value
    	Send.Buffer[Index1++] = (byte) (Index.CheckNo.GetDigitData(1,1) + '0');	// Item number value
    			
    	Send.Buffer[Index1++] = CalcSendCheckSum(Send.Buffer);	// Check sum

    	Send.Len = Index1;

    	AddimatRequest.add(Send);			    		
	}
	    	
	/**
	 * Like CreateOpenCheck, but the clerk field is fixed at "000".
	 */
	public void CreateCloseCheck(EIndexReg Index)
	{
    	if(Index.CheckNo.IsMinus()) return;
    	if(Index.CheckNo.IsZero())  return;
    	
    	if(GeneralSysPGM.getInstance().IsSendCheckInfo() == false) return;
    	
    	AddimatBuffer Send = new AddimatBuffer();
    	int Index1 = 0;

    	Arrays.fill(Send.Buffer, (byte)0);
	    			
    	Send.Buffer[Index1++] = TableAssignment;	// table assignment;
    	Send.Buffer[Index1++] = '0';				// table assignment;
    	Send.Buffer[Index1++] = '0';				// table assignment;
    	Send.Buffer[Index1++] = '0';				// table assignment;
    			
    	Send.Buffer[Index1++] = (byte) (Index.CheckNo.GetDigitData(5,1) + '0');	// Item number value
    	Send.Buffer[Index1++] = (byte) (Index.CheckNo.GetDigitData(4,1) + '0');		// Item number value
    	Send.Buffer[Index1++] = (byte) (Index.CheckNo.GetDigitData(3,1) + '0');		// Item number value
    	Send.Buffer[Index1++] = (byte) (Index.CheckNo.GetDigitData(2,1) + '0');		// Item number value
    	Send.Buffer[Index1++] = (byte) (Index.CheckNo.GetDigitData(1,1) + '0');		// Item number value

    	Send.Buffer[Index1++] = CalcSendCheckSum(Send.Buffer);		// Check sum

    	Send.Len = Index1;

    	AddimatRequest.add(Send);			    		
	}
	
	public void CreateOpenClerk(EBCD SecretNo)
	{
		
	}

	public void CreateCloseClerk(EBCD SecretNo)
	{
		
	}
	
	/**
	 * Handles a dispenser item that arrived over the network. Status true queues a cancel frame;
	 * otherwise it queues a sale frame.
	 */
	public void RcvNetDrinkDispItem(ItemDB.WMFSendData AddimatData)
	{
		LogCat.LogDebug("RcvNetDrinkDispItem Addimat " + AddimatData.RandomCode);
		
		EDetailReg WMFItem = new EDetailReg();
		
		WMFItem.Quantity.SetEBCD(AddimatData.Quantity);
		WMFItem.RndCode = AddimatData.RandomCode;
		WMFItem.PGM.SetEBCD(AddimatData.ItemPGM);
		if(AddimatData.Status == true) SendCancelItem(WMFItem,AddimatData.SecretNo);
		else SendItem(WMFItem,AddimatData.SecretNo);
	}
	
	/**
	 * Queues an 18-byte frame: STX, '/', three clerk digits, five item digits from the random
	 * code, '-', "000", two quantity digits, ETX and the checksum. Example: clerk 12 is sent as
	 * '0','1','2'.
	 */
	private void SendCancelItem(EDetailReg Item,int ClerkNo)
	{
    	AddimatBuffer Send = new AddimatBuffer();
		int Index = 0;
    	EBCD Number = new EBCD();
    	
		Number.fromFormatedString(Item.RndCode.getBytes());
    	
    	ItemDataPGM ItemPGM = new ItemDataPGM();
    	
    	ItemPGM.ReadPGM(Item);
    	
    	if(ItemPGM.IsDrinkDispItem() == false) return;
    	
    	// Zero quantities are skipped as well.
    	if(Item.Quantity.GetDigitData(5, 2) <= 0) return;		// don't send negative items
		
    	Arrays.fill(Send.Buffer, (byte)0);
	    			
    	Send.Buffer[Index++] = xSTX;
    	Send.Buffer[Index++] = (byte)'/';
    	Send.Buffer[Index++] = (byte) ( ClerkNo / 100 + '0');
    	ClerkNo = ClerkNo % 100;
    	Send.Buffer[Index++] = (byte) ( ClerkNo / 10 + '0');
    	ClerkNo = ClerkNo % 10;
    	Send.Buffer[Index++] = (byte) ( ClerkNo + '0');

    	Send.Buffer[Index++] = (byte) ( Number.GetDigitData(5, 1) + '0');		// 5 Item Bytes
    	Send.Buffer[Index++] = (byte) ( Number.GetDigitData(4, 1) + '0');
    	Send.Buffer[Index++] = (byte) ( Number.GetDigitData(3, 1) + '0');
    	Send.Buffer[Index++] = (byte) ( Number.GetDigitData(2, 1) + '0');
    	Send.Buffer[Index++] = (byte) ( Number.GetDigitData(1, 1) + '0');

    	Send.Buffer[Index++] = (byte)'-';
    	
    	Send.Buffer[Index++] = (byte)'0';			// filled with 3 '0' bytes (ASCII: 0x30)
    	Send.Buffer[Index++] = (byte)'0';
    	Send.Buffer[Index++] = (byte)'0';
    			
    	// With the quantity held at four decimal places, digits 6 and 5 are its tens and units, so
    	// a quantity of 2 is sent as "02".
    	Send.Buffer[Index++] = (byte) ( Item.Quantity.GetDigitData(6, 1) + '0');	// 2 bytes quantity,
    	Send.Buffer[Index++] = (byte) ( Item.Quantity.GetDigitData(5, 1) + '0');

    	Send.Buffer[Index++] = xETX;
    			
    	Send.Buffer[Index++] = CalcSendCheckSum(Send.Buffer);	// 1 Byte checksum. XOR of all bytes after STX.

    	Send.Len = Index;

    	AddimatRequest.add(Send);	
	}
	
	/**
	 * Same frame as SendCancelItem but with '+'. It also queues nothing for non-dispenser items or
	 * quantities that are not positive.
	 */
	private void SendItem(EDetailReg Item,int ClerkNo)
	{
    	AddimatBuffer Send = new AddimatBuffer();
		int Index = 0;
    	EBCD Number = new EBCD();
    	
		Number.fromFormatedString(Item.RndCode.getBytes());
    	
    	ItemDataPGM ItemPGM = new ItemDataPGM();
    	
    	ItemPGM.ReadPGM(Item);
    	
    	if(ItemPGM.IsDrinkDispItem() == false) return;
    	
    	if(Item.Quantity.GetDigitData(5, 2) <= 0) return;		// don't send negative items
		
    	Arrays.fill(Send.Buffer, (byte)0);
	    			
    	Send.Buffer[Index++] = xSTX;
    	Send.Buffer[Index++] = (byte)'/';
    	Send.Buffer[Index++] = (byte) ( ClerkNo / 100 + '0');
    	ClerkNo = ClerkNo % 100;
    	Send.Buffer[Index++] = (byte) ( ClerkNo / 10 + '0');
    	ClerkNo = ClerkNo % 10;
    	Send.Buffer[Index++] = (byte) ( ClerkNo + '0');

    	Send.Buffer[Index++] = (byte) ( Number.GetDigitData(5, 1) + '0');		// 5 Item Bytes
    	Send.Buffer[Index++] = (byte) ( Number.GetDigitData(4, 1) + '0');
    	Send.Buffer[Index++] = (byte) ( Number.GetDigitData(3, 1) + '0');
    	Send.Buffer[Index++] = (byte) ( Number.GetDigitData(2, 1) + '0');
    	Send.Buffer[Index++] = (byte) ( Number.GetDigitData(1, 1) + '0');

    	Send.Buffer[Index++] = (byte)'+';
    	
    	Send.Buffer[Index++] = (byte)'0';			// filled with 3 '0' bytes (ASCII: 0x30)
    	Send.Buffer[Index++] = (byte)'0';
    	Send.Buffer[Index++] = (byte)'0';
    			
    	Send.Buffer[Index++] = (byte) ( Item.Quantity.GetDigitData(6, 1) + '0');	// 2 bytes quantity,
    	Send.Buffer[Index++] = (byte) ( Item.Quantity.GetDigitData(5, 1) + '0');

    	Send.Buffer[Index++] = xETX;
    			
    	Send.Buffer[Index++] = CalcSendCheckSum(Send.Buffer);	// 1 Byte checksum. XOR of all bytes after STX.

    	Send.Len = Index;

    	AddimatRequest.add(Send);	
	}
	
	/**
	 * Adds the subtotal into the check total and builds a new-balance line, then clears the
	 * subtotal. Example: total 10.00 and subtotal 5.00 give price 15.00 and amount 5.00, with the
	 * subtotal left at 0.
	 */
	private EDetailReg DoNewBalance(EIndexReg Index)
	{
    	EDetailReg NB = new EDetailReg();
    	EBCD TotToPrint = new EBCD();
    	        
    	Index.TLAmount.Add(Index.STAmount);
    	        
    	TotToPrint.SetEBCD(Index.TLAmount);
	    	
    	//Preset postings
    	FunctionDB.FuncPGMData FuncData = new FunctionDB().GetKeyBoardFuncCode(FuncCode.FC_NB);
    	NB.ItemName = FuncData.ItemText;
    	NB.PGM = FuncData.ItemPGM;
    	NB.RndCode = FuncData.FunctionID.trim();
    	NB.DtlType = DTLTYPE.NB_TYPE;
    	NB.FunctionCode = FuncCode.FC_NB;
    	NB.Price.SetEBCD(TotToPrint);
    	// Must read STAmount before the Clear below, or the amount would be zero.
    	NB.Amount.SetEBCD(Index.STAmount);
    	NB.Quantity.SetInt(10000);

    	Index.STAmount.Clear();
    	
    	return(NB);
	}
	
    // XOR from the second byte up to the first zero byte
    private byte CalcSendCheckSum(byte ChkBuffer[])
    {
    	byte CRC;
    	int Index;

    	CRC = ChkBuffer[1];
    	Index = 2;
    	while((Index < ChkBuffer.length) && (ChkBuffer[Index] != 0))
    	{
    		CRC = (byte)(ChkBuffer[Index++] ^ CRC);
    	}
    	return(CRC);
    }
    
    /**
     * XORs bytes 0 to Length-2 and compares the result with the byte at index Length. It returns
     * false when Length lies outside the buffer.
     */
    private boolean CalcRcvCheckSum(byte ChkBuffer[],int Length)
    {
    	byte CRC;
    	int Index;

    	CRC = (byte) 0;
    	
    	for(Index = 0; Index < Length - 1; Index++)
    	{
    		CRC = (byte)(ChkBuffer[Index] ^ CRC);
    	}
    	if(Length >= 0 && Length < ChkBuffer.length && CRC == ChkBuffer[Length])
    	{
    		return(true);
    	}
    	return(false);
    }
    
    /**
     * Hands the check's details to a worker thread, so the caller does not wait while frames are
     * built.
     */
    public synchronized void StartDrinkDispConnection(final EIndexReg Index,final List<EDetailReg> Detail)
    {
    	_StartDrinkDispConnection(Index,Detail);
    }

    private synchronized void _StartDrinkDispConnection(final EIndexReg Index,final List<EDetailReg> Detail)
    {
		Thread TmpThread = new Thread(new Runnable()
		{
		    public void run() 
		    {
		    	EDetailReg DetailData;
		        ListIterator<EDetailReg> ite =Detail.listIterator();
		        ItemDataPGM PluPGM;
		        int ShortClerkNo;

		        DetailData = new EDetailReg();
		        
				if(CurrentClerk.getInstance().GetClerkType() == ClerkDataPGM.CLERKTYPE_MANAGER) 
				{
					// Three digits starting at position 1 form the short clerk number used in the
					// frames.
					ShortClerkNo = Index.CurrentClerkNo.GetDigitData(1,3);
				}
				else
				{ 
					ShortClerkNo = ClerkKey.getClerkPGM().SecretNo.GetDigitData(1,3);
				}
				// The current context's clerk is set from the global index before any detail is
				// handled.
				CalFileContext.getInstance().GetCurrentContext().ClerkNo.SetEBCD(CurrentReg.GlobalIndex.CurrentClerkNo);
			    while(ite.hasNext())
				{
			    	DetailData = ite.next();

			    	if(DTLTYPE.IsDrinkDtlType(DetailData.DtlType) == true)
			    	{
			    		PluPGM = new ItemDataPGM();
			    		
			    		PluPGM.ReadPGM(DetailData);
			    		if(PluPGM.IsDrinkDispItem() == true)
			    		{
			    			// Without a local port, dispenser items are passed to DrinkDisp for
			    			// network sending. With the port, voids and refunds queue cancel
			    			// frames and everything else queues sale frames.
			    			if(IsConnected == false)
			    			{
			    				// not connected locally, send via network
								DrinkDisp.getInstance().SendNetDrinkDispItem(DetailData,Index);
					    	}
			    			else if(DetailData.Status.IsVoidSTS() || DetailData.Status.IsRefundSTS())
			    			{
			    				SendCancelItem(DetailData, ShortClerkNo);
			    			}
			    			else 
				    		{
				   		   		SendItem(DetailData, ShortClerkNo);
				   		   	}
			    		}
			    	}
				}
		    }
		});
		TmpThread.start();
    }
    
    // *** check if the current check is in the clerk range ***
    private boolean IsCheckInRange(ClerkLocationDB.LocationData ClerkLocData,EBCD CheckNo)
    {
    	EBCD CurCheckNo = new EBCD(CheckNo);
    	
    	// Shifting right by the decimal count leaves the whole check number for comparison.
    	CurCheckNo.ShiftRigth(CheckNo.GetDpCt());
    	
		// if both limits are zero the whole range is valid
		if(ClerkLocData.FromCheckNo.IsZero() && ClerkLocData.ToCheckNo.IsZero()) return(true);
		
    	// A negative check must equal the logged-in clerk's interrupt number.
    	if(CheckNo.IsMinus())
    	{
    		if(CurCheckNo.GetCompareResult(ClerkKey.getClerkPGM().GetClerkInterruptNo()) != 0) return(false);
    		if(ClerkLocData.DBRecNo > 0) PrcSftLevel = ClerkLocData.PcrSft;
    	}
    	else if(ClerkLocData.DBRecNo > 0)
    	{
    		// check if in range
    		if(CurCheckNo.GetCompareResult(ClerkLocData.FromCheckNo) < 0)
    		{
    			return(false);
    		}
    		if(CurCheckNo.GetCompareResult(ClerkLocData.ToCheckNo) > 0)
    		{
    			return(false);
    		}
        	PrcSftLevel = ClerkLocData.PcrSft;		// set price level
    	}
		return(true);
    }
}
