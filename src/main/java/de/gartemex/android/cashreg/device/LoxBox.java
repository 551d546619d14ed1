/*
 * Talks to a fiscal box over LoxBoxClient, one framed request at a time, and keeps the state later
 * requests depend on in one shared instance. Each request builds a packet of STX, ';'-separated
 * fields and ETX, with a two-byte length at offsets 2–3 and four checksum bytes appended. It is
 * sent up to three times, and the reply is judged by an "AC" marker at offset 5 or a status byte
 * at offset 9. AskForBoxStatus checks the box identity, AustrianBillRequest sends receipt totals,
 * and AskForAustrianQRCode stores the returned QR image into a ring of ten slots.
 * CreateScaledBitMap and GetOriginalBitMap turn a stored slot into an Android Bitmap. A nonzero
 * LastErrorNo blocks bill, QR and bitmap calls, and bills other than AU_INITIAL need the start
 * receipt to have been acknowledged first.
 */
package de.gartemex.android.cashreg.device;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.sales.FinancialDB;
import de.gartemex.android.cashreg.database.sales.GrandTotalDB;
import de.gartemex.android.cashreg.database.system.IOParameterDB;
import de.gartemex.android.cashreg.database.system.RctLogoDB;
import de.gartemex.android.cashreg.database.system.SysPGM;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.Library;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.network.LoxBoxClient;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.Arrays;

public class LoxBox {

	/**
	 * Created lazily by getInstance, so every caller shares the flags, error state and QR slots
	 * below.
	 */
	private static LoxBox StatusInstance = null;
	SeriellPort ComPort = new SeriellPort();

	public boolean IsConnected = false;
	/**
	 * A field, separate from the private IsBoxConnected() method; AskForBoxStatus reads it only to
	 * decide whether a failed StartConnection counts as an error.
	 */
	public boolean IsBoxConnected = false;
	/**
	 * Reply offsets: bytes 5 and 6 hold 'A','C' on acknowledgement, and the box serial is up to 20
	 * characters from offset 12.
	 */
	final int ACK_POS = 5;
	final int SERIALNO_POS = 12;
	/**
	 * In a status reply, two identity characters start at offset 54 and the status bit byte is at
	 * offset 57.
	 */
	final int ID_POS = 54;
	final int STATUS_POS = 57;
	/**
	 * In an outgoing bill packet, offset 14 is left empty while the fields are built and later
	 * gets the kind of receipt as an ASCII digit.
	 */
	final int KINDOFRCT_POS = 14;
	/**
	 * Result byte of a QR reply, copied into BitMapErrorNo by SaveQRCodeBitMap.
	 */
	final int QRCODE_RESULT_POS = 13;
	/**
	 * Returned by GetErrorNoFromPacket for status 0x04; the retry loops then decrement their
	 * counter, so the last attempt is repeated until another answer arrives.
	 */
	final int LOXBOX_WAIT = -1;
	
	/**
	 * Request lock: each request waits in 100 ms steps while this is true, sets it before sending
	 * and clears it before returning.
	 */
	public static boolean IsDuringTransmit = false;
	/**
	 * Set from before the lock wait until the request finishes, for status, bill and QR requests
	 * alike.
	 */
	public static boolean IsImportandRequest = false;
	/**
	 * Set after each AskForBoxStatus that gets past the start-receipt check, whatever the outcome.
	 */
	public static boolean IsStatusRequested = false;

	/**
	 * Sticky error: while nonzero, AustrianBillRequest, AskForAustrianQRCode and
	 * CreateScaledBitMap only raise it again and return. AskForBoxStatus clears it for any kind
	 * other than 6, and AustrianBillRequest clears it after its own checks pass.
	 */
	public int LastErrorNo = 0;
	/**
	 * Only SaveQRCodeBitMap changes this, so a QR request that gets no acknowledgement returns the
	 * value from the last saved reply.
	 */
	public int BitMapErrorNo = 0;
	/**
	 * Reset to 0 at the start of each QR request and set to 99 when that request fails.
	 */
	public int BitMapCreateErr = 0;
	public boolean IsLoxBoxBusy = false;
	/**
	 * Once the logo has been packed into BitmapQRCode, later CreateScaledBitMap calls skip that
	 * step; no method of this class sets it back to false.
	 */
	public boolean BMPisConverted = false; 
	public Bitmap QRCode = null;
	/**
	 * 62 header bytes plus 168 rows of 72 bytes (576 one-bit pixels per row): 62 + 168*72 = 12158.
	 */
	private byte BitmapQRCode[] = new byte[12158];

	/**
	 * Ten QR slots of 488 bytes each, enough for 61 rows of 8 bytes, which is exactly what
	 * CreateScaledBitMap reads from one slot.
	 */
	public byte QRCodeArray_1[] = new byte[488]; 
	public byte QRCodeArray_2[] = new byte[488]; 
	public byte QRCodeArray_3[] = new byte[488]; 
	public byte QRCodeArray_4[] = new byte[488];
	public byte QRCodeArray_5[] = new byte[488]; 
	public byte QRCodeArray_6[] = new byte[488]; 
	public byte QRCodeArray_7[] = new byte[488];
	public byte QRCodeArray_8[] = new byte[488]; 
	public byte QRCodeArray_9[] = new byte[488]; 
	public byte QRCodeArray_10[] = new byte[488]; 
	
	/**
	 * Index of the slot SaveQRCodeBitMap wrote most recently. Because it is incremented before
	 * writing, the first save after start goes to slot 1 (QRCodeArray_2).
	 */
	public int NumOfBuffer = 0; 
	/**
	 * One header shared by all slots; each save overwrites it, so it always belongs to the latest
	 * QR reply.
	 */
	public byte BitMapHeader[] = new byte[62]; 

	/**
	 * Kinds of bill; adding 0x30 turns them into the ASCII digits '1' to '6' sent at
	 * KINDOFRCT_POS. AU_JOURNAL (6) is the kind AskForBoxStatus treats specially.
	 */
	public static final int AU_INITIAL  = 1; 
	public static final int AU_SALES    = 2;
	public static final int AU_STORNO   = 3;
	public static final int AU_TRAINING = 4;
	public static final int AU_ZERO     = 5;
	public static final int AU_JOURNAL  = 6;

	public static synchronized LoxBox getInstance()
	{
		// Check if instance already exists
		if (StatusInstance == null) {
			StatusInstance = new LoxBox();
		}
		return (StatusInstance);
	}

	/**
	 * Sets IsConnected only in IP mode and returns the flag as it stands, so once it is true this
	 * stays true even if IP mode is later switched off.
	 */
	public boolean StartConnection() 
	{
		if (GeneralSysPGM.getInstance().UseLoxBoxIP() == true){
			IsConnected = true;
		}

		return IsConnected;
	}

	/**
	 * Has no body; the reconnect path in AskForBoxStatus still calls it before StartConnection.
	 */
	public void CloseConnection()
	{
	}

	/**
	 * Returns true when the box is disabled, or when it is not connected and no earlier error is
	 * stored. Otherwise it sends the 'S','F' status packet and checks serial, identity and memory
	 * bits. For kind 6 it keeps LastErrorNo and skips the start-receipt check.
	 */
	public boolean AskForBoxStatus(int KindOfBill)
	{
		int loop;
		char SerialNumber[] = new char[20];
		StringBuilder BoxSN =  new StringBuilder();
		SeriellPort.SerialData StatusData = new SeriellPort.SerialData();
		SeriellPort.SerialData RcvData = new SeriellPort.SerialData();
		byte SendPacket[] = new byte[21]; 
		byte Status;
		byte ShortBCD[] =  new byte[4];
		int Error;
		int pos = 0;
		int CRC;
		int count;
		boolean ret = true; 

		if (DevDefine.UseLoxBoxSpec == false){
			return true;
		}

		// IsBoxConnected() returning false leaves LastErrorNo untouched, so the result only
		// reflects an error stored by an earlier call.
		if (IsBoxConnected()==false){
			if (LastErrorNo != 0){
				return false;
			}
			return ret;
		} 

		// A failed connection start is reported only when the IsBoxConnected field is true;
		// otherwise the method goes on.
		if ((IsConnected == false) && (StartConnection() == false))
		{
			if (IsBoxConnected)
			{
				ErrorNo.getInstance().SetError(ErrorNo.ERR_EFT_COMINIT);
				LastErrorNo = ErrorNo.ERR_EFT_COMINIT;
				return false;  
			}
		}
		
		LogCat.LogLoxBox("Ask for Status "+ LastErrorNo + " " + KindOfBill);

		// For every kind except 6, the previous error is cleared first. A kind other than
		// AU_INITIAL fails here until the start receipt has been acknowledged.
		if (KindOfBill != 6) {
			LastErrorNo = 0;
			if (GeneralSysPGM.getInstance().IsAustrianLoxBox() == true)
			{
				//Asking before start receipt not possible!
				if ((GeneralSysPGM.getInstance().IsStartbelegExecuted()==false)&&(KindOfBill != AU_INITIAL))
				{
					ErrorNo.getInstance().SetError(ErrorNo.ERR_LOXBOX_INITERRROR);
					LastErrorNo = ErrorNo.ERR_LOXBOX_INITERRROR;
					return false; 
				}
			}
		}
		
		// Busy-waits for any other request to finish before taking the lock.
		IsImportandRequest = true;
		while (IsDuringTransmit) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		IsDuringTransmit = true;

		//---------------------------------------------------------------------------
		SendPacket[pos++] = 2; //STX
		SendPacket[pos++] = ';'; 
		SendPacket[pos++] = 0;  //LenStream 1
		SendPacket[pos++] = 14; //LenStream 2 
		SendPacket[pos++] = ';'; 
		SendPacket[pos++] = 'S'; //ID Info
		SendPacket[pos++] = 'F'; //Status
		SendPacket[pos++] = ';'; 
		SendPacket[pos++] = ';'; 
		SendPacket[pos++] = 3; //ETX

		// The checksum covers the ten bytes before it and goes to offsets 10–13; pos is not
		// advanced because the length is fixed at 14.
		CRC = CalcCheckSum(SendPacket, pos);
		new Library().Short2Char(CRC ,ShortBCD);
		new Library().CopyByte2Byte(ShortBCD,0,SendPacket,pos,4);

		new Library().CopyByte2Byte(SendPacket,0,StatusData.Buffer,0,14);
		StatusData.Length = 14;

		// Up to three attempts; a LOXBOX_WAIT answer on the third attempt decrements loop, so that
		// attempt is repeated.
		for (loop=0; loop<3; loop++) {

			// Only the IP client sends anything; its error code replaces StatusData.Error, which
			// decides the branch below.
			if (GeneralSysPGM.getInstance().UseLoxBoxIP() == true) {
				RcvData = new LoxBoxClient().SendFiscalDataTask(StatusData);
				StatusData.Error = RcvData.Error;
			}

			if (StatusData.Error == 0) {

				// In IP mode, any non-empty reply is treated as received (Error 1) before the ACK
				// check.
				if (GeneralSysPGM.getInstance().UseLoxBoxIP() == true) {
					if (RcvData.Length > 0) {
						RcvData.Error = 1;
					}
				}
				if (RcvData.Error == 1) {
					if (IsAckPacket(RcvData)) {
						//Get Serial Number
						new Library().CopyByte2Char(RcvData.Buffer,SERIALNO_POS,SerialNumber,0,20);
						//Delete unnecessary characters;
						for (count=0; count<20;count++){
						  if (SerialNumber[count]==0){
							  break;
						  }
						  BoxSN.append(SerialNumber[count]);
						}
						BoxSN.setLength(count);

						// The first successful status stores the box serial. A later reply with a
						// different serial fails with ERR_LOXBOX_WRONG_ID and stops the retries.
						String LoxBoxID = new SysPGM().GetLoxBoxID();
						LogCat.LogDebug("LoxBoxID "+BoxSN+" "+LoxBoxID);

						if (LoxBoxID.isEmpty()) {
							new SysPGM().SetLoxBoxID(BoxSN.toString());
						}
						else if (LoxBoxID.compareTo(BoxSN.toString())!=0){
							ErrorNo.getInstance().SetError(ErrorNo.ERR_LOXBOX_WRONG_ID);
							LastErrorNo = ErrorNo.ERR_LOXBOX_WRONG_ID; 
							ret = false;
							break;
						}

						// The two identity characters at offsets 54–55; "FB" without the licence
						// flag fails, and LastErrorNo gets the literal 128.
						String LoxBoxSP = ""+(char)RcvData.Buffer[ID_POS]+(char)RcvData.Buffer[ID_POS+1];
						
						if (LoxBoxSP.contentEquals("FB") && (MainActivity.HasKcFiscalAppLicence==false))	{
								ErrorNo.getInstance().SetError(ErrorNo.ERR_NO_LICENCE);
								LastErrorNo = 128;	
								ret = false;
								break;
						}

						// Status 0x02 only raises the near-full warning and still succeeds. 0x03
						// matches both tests, so both errors are raised and the call fails.
						Status = RcvData.Buffer[STATUS_POS];
						
						if ((Status&0x02) == 0x02){
							ErrorNo.getInstance().SetError(ErrorNo.ERR_LOXBOX_MEMORY_NEAR_FULL);
						}
						if ((Status&0x03) == 0x03){
							ErrorNo.getInstance().SetError(ErrorNo.ERR_LOXBOX_MEMORY_FULL);
						    LastErrorNo = ErrorNo.ERR_LOXBOX_MEMORY_FULL; 
							ret = false;
						}  
						// Records the box as connected in GeneralSysPGM, which IsBoxConnected()
						// checks first on later calls.
						GeneralSysPGM.getInstance().SetLoxBoxConnected(true); 
						break;
					} else {
						// Non-ACK replies are only looked at on the third attempt; before that the
						// method sleeps 50 ms and retries.
						if (loop == 2) {
							Error = GetErrorNoFromPacket(RcvData,0);
							if (Error > 0) {
								ErrorNo.getInstance().SetError(Error);
							    LastErrorNo = Error; //LoxBox Error! 
								MainActivity.CreateExternalErrorGuide.sendMessage(MainActivity.CreateExternalErrorGuide.obtainMessage(Error, ""));
								ret = false;
								break;
                             }
							else
                               if (Error == LOXBOX_WAIT)
                            	  loop--; 
						}
						try {
							Thread.sleep(50);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				} else
				{
				   // On error code -6 it calls CloseConnection, waits 100 ms and calls
				   // StartConnection before the next attempt.
				   if (RcvData.Error == -6)
				   {
					  CloseConnection(); 
					  try {
						  Thread.sleep(100);
					  } catch (InterruptedException e) {
						  e.printStackTrace();
					  }
					  StartConnection(); 
			 	   }
				}  	
			}
			else if (loop == 2)
			{
				ErrorNo.getInstance().SetError(ErrorNo.ERR_LOXBOX_DAMAGE);
				LastErrorNo = ErrorNo.ERR_LOXBOX_DAMAGE;
				ret = false;
			}			   
		}
		 
		// If the last reply still carries -6 after all attempts, the box is reported as damaged.
		if (RcvData.Error == -6)
		{
		   ErrorNo.getInstance().SetError(ErrorNo.ERR_LOXBOX_DAMAGE);
		   LastErrorNo = ErrorNo.ERR_LOXBOX_DAMAGE;
		   ret = false;
		}

		// Releases the lock and pending flags on every path that reached the send stage, including
		// the break exits inside the loop.
		IsDuringTransmit = false;
		IsImportandRequest = false; 
		IsStatusRequested = true; 
		return ret; 
	}


	/**
	 * Sends one receipt record with kind, date, register number, sequence number, timestamp, five
	 * amount fields and the grand total. It returns early on a disabled box, a missing licence, a
	 * stored error, no box, or a non-initial kind before the start receipt.
	 */
	public void AustrianBillRequest(int KindOfBill, EIndexReg Index)
	{
		int len, pos = 0;
		int CRC;
		int loop, Error;
		String TaxString, Tax1String, Tax2String, Tax3String, Tax5String, TaxFreeString;
		EBCD Amount;

		SeriellPort.SerialData EJSendData = new SeriellPort.SerialData();
		SeriellPort.SerialData EJRcvData = new SeriellPort.SerialData();
		EBCD Date = new EBCD();
		byte SendPacket[] = new byte[512]; 
		byte ShortBCD[] =  new byte[4];
		ClockLib TimeLib = new ClockLib();
		
		if (DevDefine.HasLoxBoxSpec()==false){
			return;
		}
		if (MainActivity.HasKcFiscalAppLicence == false) {
			ErrorNo.getInstance().SetError(ErrorNo.ERR_NO_LICENCE);
			return;
		}
		// A stored error blocks every bill until AskForBoxStatus or another path clears
		// LastErrorNo.
		if (LastErrorNo != 0){
			ErrorNo.getInstance().SetError(LastErrorNo);
			return;
		}
		if (IsBoxConnected()==false){
			return;
		}
		
		LogCat.LogLoxBox("Bill Request "); 

		if (GeneralSysPGM.getInstance().IsStartbelegExecuted()==false)
		{
		   //Asking before start receipt not possible!
			if (KindOfBill != AU_INITIAL)
			{
				ErrorNo.getInstance().SetError(ErrorNo.ERR_LOXBOX_INITERRROR);
				LastErrorNo = ErrorNo.ERR_LOXBOX_INITERRROR; 
				return; 
			}
		}
		LastErrorNo = 0;

		// The backup date is converted to EBCD and written as 4 bytes at offsets 9–12.
		Date.fromFormatedString(TimeLib.GetBackupDate().getBytes());

		IsImportandRequest = true;
		while (IsDuringTransmit) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// Grand-total record 6 is read before the lock is taken and set to zero decimal places for
		// the 20-character field.
		GrandTotalDB GTDB = new GrandTotalDB();
		FinancialDB.FinancialData GTData; 
		GTData = GTDB.GetRecData(6);
		GTData.Amount.SetDpCt(0); //no decimal places
		
		IsDuringTransmit = true;

		//---------------------------------------------------------------------------
		SendPacket[pos++] = 2; //STX pos0
		SendPacket[pos++] = ';'; //1
		SendPacket[pos++] = 0;  //LenStream 1 //2
		SendPacket[pos++] = 0; //LenStream 2  //3
		SendPacket[pos++] = ';';  //4
		SendPacket[pos++] = 'O';  //5
		SendPacket[pos++] = 'E';  //6
		SendPacket[pos++] = 'V'; //7 
		SendPacket[pos++] = ';';  //8
		Date.GetBCDData(SendPacket,pos,4);
		pos+=4;
		SendPacket[pos++] = ';'; //13
		// Offset 14 is skipped here and filled with the receipt kind once the branch below knows
		// it.
		pos++; //14, kind of receipt, set below
		SendPacket[pos++] = ';'; //15
		// Fixed-width text fields: register number 4 characters, sequence number 6, timestamp 19,
		// each followed by ';'.
		new Library().CopyByte2Byte(MainActivity.SysPGMData.EcrNumber.toString(4).getBytes(),0,SendPacket,pos,4);
		pos+=4;
		SendPacket[pos++] = ';';  
		new Library().CopyByte2Byte(Index.SeqNo.toString(6).getBytes(),0,SendPacket,pos,6);
		pos+=6;
		SendPacket[pos++] = ';';
		new Library().CopyByte2Byte(TimeLib.GetAustrianDateFormat().getBytes(),0,SendPacket,pos,19);
		pos+=19;
		SendPacket[pos++] = ';';

		// The start receipt sends five zero amounts with 2 decimal places. Its kind is '1' when
		// the grand total is zero and '5' (AU_ZERO) otherwise.
		if (KindOfBill == AU_INITIAL)
		{
			Amount = new EBCD(); 
			Amount.SetDpCt(2);
			TaxString = new String();
			TaxString = Amount.toFormatedString(20,',');

			len = TaxString.getBytes().length;
			new Library().CopyByte2Byte(TaxString.getBytes(),0,SendPacket,pos);
			pos+=len;
			SendPacket[pos++] = ';'; 

			new Library().CopyByte2Byte(TaxString.getBytes(),0,SendPacket,pos);
			pos+=len;
			SendPacket[pos++] = ';'; 
			new Library().CopyByte2Byte(TaxString.getBytes(),0,SendPacket,pos);
			pos+=len;
			SendPacket[pos++] = ';'; 
			new Library().CopyByte2Byte(TaxString.getBytes(),0,SendPacket,pos);
			pos+=len;
			SendPacket[pos++] = ';'; 
			new Library().CopyByte2Byte(TaxString.getBytes(),0,SendPacket,pos);
			pos+=len;
			SendPacket[pos++] = ';'; 
			if (GTData.Amount.IsZero())SendPacket[KINDOFRCT_POS] = AU_INITIAL+0x30; 
			else SendPacket[KINDOFRCT_POS] = AU_ZERO+0x30;  
		}
		else
		{
		    // Amounts are sent in the order Tax1, Tax2, Tax3, TaxFree, Tax4, each with 2 decimals
		    // and ',' as separator, so there are five fields as in the start-receipt branch.
		    Index.Tax1.SetDpCt(2);
		    Index.Tax2.SetDpCt(2);
			Index.Tax3.SetDpCt(2);
			Index.Tax4.SetDpCt(2);
			Index.TaxFree.SetDpCt(2);

	        Tax2String = new String();
	        Tax2String = Index.Tax1.toFormatedString(20,',');

		    new Library().CopyByte2Byte(Tax2String.getBytes(),0,SendPacket,pos);
		    pos+=Tax2String.getBytes().length;
		    SendPacket[pos++] = ';'; 

	        Tax1String = new String();
	        Tax1String = Index.Tax2.toFormatedString(20,',');
		    new Library().CopyByte2Byte(Tax1String.getBytes(),0,SendPacket,pos);
		    pos+=Tax1String.getBytes().length;
		    SendPacket[pos++] = ';';
	     
	        Tax3String = new String();
	        Tax3String = Index.Tax3.toFormatedString(20,',');
		    new Library().CopyByte2Byte(Tax3String.getBytes(),0,SendPacket,pos);
		    pos+=Tax3String.getBytes().length;
		    SendPacket[pos++] = ';'; 

	        TaxFreeString = new String();
	        TaxFreeString = Index.TaxFree.toFormatedString(20,',');
		    new Library().CopyByte2Byte(TaxFreeString.getBytes(),0,SendPacket,pos);
		    pos+=TaxFreeString.getBytes().length;
		    SendPacket[pos++] = ';'; 

            Tax5String = new String();
	        Tax5String = Index.Tax4.toFormatedString(20,',');
		    new Library().CopyByte2Byte(Tax5String.getBytes(),0,SendPacket,pos);
		    pos+=Tax5String.getBytes().length;
		    SendPacket[pos++] = ';'; 

		    // A training clerk takes priority: even a storno is then sent as kind '4'.
		    if (Index.IsTrainingClerk==true)
		    	 SendPacket[KINDOFRCT_POS] = AU_TRAINING +0x30;
		     else
		       if (KindOfBill == AU_STORNO)
				  SendPacket[KINDOFRCT_POS] = AU_STORNO+0x30;
		       else
				  SendPacket[KINDOFRCT_POS] = AU_SALES+0x30; 
			    
		    LogCat.Log("OEV", "Normal"+Index.Tax1.toFormatedAmountString(null));
		    LogCat.Log("OEV", "Reduced 1"+Index.Tax2.toFormatedAmountString(null));
		    LogCat.Log("OEV", "Reduced 2"+Index.Tax3.toFormatedAmountString(null));
		    LogCat.Log("OEV", "Zero     "+Index.TaxFree.toFormatedAmountString(null));
		    LogCat.Log("OEV", "Special  "+Index.Tax4.toFormatedAmountString(null));
		    LogCat.Log("OEV", "GT Amount"+GTData.Amount.toFormatedAmountString(null));	    
		}
		// The grand total goes last as 20 characters without decimals.
		GTData.Amount.SetDpCt(0);
		new Library().CopyByte2Byte(GTData.Amount.toString(20).getBytes(),0,SendPacket,pos,20);
		pos+=20;
		SendPacket[pos++] = ';';
		
 
		//End Data
		SendPacket[pos++] = 3; //ETX
 
		//Write Length into packet 
		SendPacket[2] = (byte) ((pos + 4 >> 8) & 0xff);
		SendPacket[3] = (byte) ((pos + 4) & 0xff);

		CRC = CalcCheckSum(SendPacket,pos);
		new Library().Short2Char(CRC ,ShortBCD);
		new Library().CopyByte2Byte(ShortBCD,0,SendPacket,pos,4);

		pos += 4; 
		new Library().CopyByte2Byte(SendPacket,0,EJSendData.Buffer,0,pos);		
		EJSendData.Length = pos; 

		// Same retry scheme as AskForBoxStatus, without the -6 reconnect inside the loop.
		for (loop=0; loop<3; loop++)
		{
			if (GeneralSysPGM.getInstance().UseLoxBoxIP() == true)
			{
				EJRcvData = new LoxBoxClient().SendFiscalDataTask(EJSendData);
				EJSendData.Error = EJRcvData.Error;
			}

			if (EJSendData.Error==0)
			{
				if (GeneralSysPGM.getInstance().UseLoxBoxIP() == true) {
					if (EJRcvData.Length > 0) {
						EJRcvData.Error = 1;
					}
				}

				if (EJRcvData.Error==1)
				{
					if (IsAckPacket(EJRcvData))
					{
						//Set internal End Receipt Allowed!
						if (KindOfBill == AU_INITIAL) {
							GeneralSysPGM.getInstance().SetStartbelegExecuted(true);
						}
						break; 
					}
					else
					{
						if (loop==2)
						{
							// KindOfBill is passed so that status 0x03 maps to a start error for
							// the start receipt and to damage otherwise.
							Error = GetErrorNoFromPacket(EJRcvData,KindOfBill); 
							if (Error > 0)
							{
								LastErrorNo = Error;
								ErrorNo.getInstance().SetError(Error);
								MainActivity.CreateExternalErrorGuide.sendMessage(MainActivity.CreateExternalErrorGuide.obtainMessage(Error, ""));
								break;
							}
							else
							   if (Error == LOXBOX_WAIT)
	                            	  loop--; 
						}
						try {
							Thread.sleep(50);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
			else if (loop == 2)
			{
				ErrorNo.getInstance().SetError(ErrorNo.ERR_LOXBOX_INITERRROR);
				LastErrorNo = ErrorNo.ERR_LOXBOX_INITERRROR; 
			}			   
		}
		
		if (EJRcvData.Error == -6)
		{
		   ErrorNo.getInstance().SetError(ErrorNo.ERR_LOXBOX_DAMAGE);
		   LastErrorNo = ErrorNo.ERR_LOXBOX_DAMAGE;
		}	

		IsDuringTransmit = false;
		IsImportandRequest = false;

		return;
	}



	/**
	 * Fetches the QR image with an 'O','E','Q' request and saves it into the next ring slot. It
	 * returns BitMapErrorNo, or 0 when skipped by the disabled, stored-error or no-box checks.
	 */
	public int AskForAustrianQRCode() {
		int loop, Error;
		SeriellPort.SerialData EJSendData = new SeriellPort.SerialData();
		SeriellPort.SerialData EJRcvData = new SeriellPort.SerialData();
		byte SendPacket[] = new byte[512];
		byte ShortBCD[] =  new byte[4];
		int pos = 0, CRC;
		BitMapCreateErr=0; 
		
		if (DevDefine.HasLoxBoxSpec()==false){
			return 0; 
		}
		if (LastErrorNo != 0){
			ErrorNo.getInstance().SetError(LastErrorNo);
			return 0;
		}
		if (IsBoxConnected()==false){
			return 0; 
		}

		LogCat.LogLoxBox("QRCode Request "); 
		IsImportandRequest = true;
		while (IsDuringTransmit) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		IsDuringTransmit = true;

		//---------------------------------------------------------------------------
		SendPacket[pos++] = 2; //STX
		SendPacket[pos++] = ';'; 
		SendPacket[pos++] = 0;  //LenStream 1
		SendPacket[pos++] = 0; //LenStream 2 
		SendPacket[pos++] = ';'; 
		SendPacket[pos++] = 'O';
		SendPacket[pos++] = 'E';
		SendPacket[pos++] = 'Q';
		SendPacket[pos++] = ';'; 
		SendPacket[pos++] = ';'; 
		SendPacket[pos++] = 3; //ETX

		SendPacket[2] = (byte) ((pos + 4 >> 8) & 0xff);
		SendPacket[3] = (byte) ((pos + 4) & 0xff);

		CRC = CalcCheckSum(SendPacket,pos);
		new Library().Short2Char(CRC ,ShortBCD);
		new Library().CopyByte2Byte(ShortBCD,0,SendPacket,pos,4);

		pos += 4; 
		new Library().CopyByte2Byte(SendPacket,0,EJSendData.Buffer,0,pos);		
		EJSendData.Length = pos; 

		for (loop=0; loop<3; loop++)
		{
			if (GeneralSysPGM.getInstance().UseLoxBoxIP() == true)
			{
				EJRcvData = new LoxBoxClient().SendFiscalDataTask(EJSendData);
				EJSendData.Error = EJRcvData.Error;
			}
			    
			if (EJSendData.Error==0)
			{
				if (GeneralSysPGM.getInstance().UseLoxBoxIP() == true) {
					if (EJRcvData.Length > 0) {
						EJRcvData.Error = 1;
					}
				}

				if (EJRcvData.Error==1)
				{
					if (IsAckPacket(EJRcvData))
					{
					    // An acknowledged reply is saved before leaving; NumOfBuffer then points
					    // at the slot just written.
					    SaveQRCodeBitMap(EJRcvData.Buffer); 
						break; 
					}
					else
					{
						if (loop==2)
						{
							Error = GetErrorNoFromPacket(EJRcvData,0); 
							if (Error > 0)
							{
								LastErrorNo = Error;
								ErrorNo.getInstance().SetError(Error);
								MainActivity.CreateExternalErrorGuide.sendMessage(MainActivity.CreateExternalErrorGuide.obtainMessage(Error, ""));
								// 99 in BitMapCreateErr marks that this request produced no new
								// image.
								BitMapCreateErr = 99;
								break;
							}
							else
                               if (Error == LOXBOX_WAIT)
                            	  loop--; 
						}
						try {
							Thread.sleep(50);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
			else if (loop == 2)
			{
				ErrorNo.getInstance().SetError(ErrorNo.ERR_LOXBOX_INITERRROR);
				LastErrorNo = ErrorNo.ERR_LOXBOX_INITERRROR;
				BitMapCreateErr = 99;
			}			   
		}
		
		if (EJRcvData.Error == -6)
		{
		   ErrorNo.getInstance().SetError(ErrorNo.ERR_LOXBOX_DAMAGE);
		   LastErrorNo = ErrorNo.ERR_LOXBOX_DAMAGE;
		   BitMapCreateErr = 99;
		}	

		IsImportandRequest = false; 
		IsDuringTransmit = false;

		return BitMapErrorNo;
	}

	/**
	 * Maps the status byte at reply offset 9 to an error number. 0x00, 0x05, 0x33 and any unlisted
	 * code give 0, which on the last attempt ends the loop without an error. 0x04 gives
	 * LOXBOX_WAIT.
	 */
	private int GetErrorNoFromPacket(SeriellPort.SerialData RcvData, int KindOfBill)
	{
		int Error = 0;

		switch (RcvData.Buffer[9])
		{
			case 0x00: 
				Error = 0; 
				break; 
			case 0x01: 
				Error = ErrorNo.ERR_LOXBOX_DAMAGE; 
				break; 
			case 0x02: 
				Error = ErrorNo.ERR_LOXBOX_DAMAGE; 
				break;
			case 0x03: 
				if (KindOfBill == AU_INITIAL)
				  Error = ErrorNo.ERR_LOXBOX_STARTERROR;
				else
				  Error = ErrorNo.ERR_LOXBOX_DAMAGE;
				break;
			case 0x04: 
			    Error = LOXBOX_WAIT;
				break;
			case 0x05: 
				Error = 0;  //No error! LoxBox just requested while waiting!
				break;
			case 0x11: 
				Error = ErrorNo.ERR_LOXBOX_MEMORY_FULL; 
				break;
			case 0x20: 
				Error = ErrorNo.ERR_LOXBOX_DAMAGE; 
				break;
			case 0x21: 
				Error = ErrorNo.ERR_LOXBOX_CONFIGERROR; 
				break;
			case 0x22: 
				Error = ErrorNo.ERR_LOXBOX_DAMAGE; 
				break;
			case 0x23: 
				Error = ErrorNo.ERR_LOXBOX_DAMAGE; 
				break; 
			case 0x33: 
				Error = 0; 
				break; 
			case 0x40: 
				Error = ErrorNo.ERR_LOXBOX_INITERRROR; 
				break; 
			case 0x41: 
				Error = ErrorNo.ERR_LOXBOX_DAMAGE; 
				break; 
			case 0x42: 
				Error = ErrorNo.ERR_LOXBOX_DAMAGE; 
				break; 
		}

		// Each nibble is logged as 0x30 plus its value without a letter adjustment, so 0x2B is
		// logged as "2;".
		char HighByte = (char) (((RcvData.Buffer[9] >> 4) & 0x0F) + 0x30);
		char LowByte = (char) ((RcvData.Buffer[9] & 0x0F) + 0x30);
		LogCat.LogError("LoxBoxError "+HighByte+LowByte+" "+Error);

		return Error;
	}

	/**
	 * Only bytes 5 and 6 are checked; the rest of the reply is not validated here.
	 */
	private boolean IsAckPacket(SeriellPort.SerialData RcvData)
	{
		if ((RcvData.Buffer[ACK_POS]  == 'A') && (RcvData.Buffer[ACK_POS+1]== 'C'))
		{
			return true;
		}
		else
			return false;
	}

	// CRC-16 over the first length bytes of Data
	private int CalcCheckSum(byte Data[], int length)
	{
		int DataByte;
		int CRC16;
		int pos;
		CRC16=0;
		// Starts at 0, updates per byte without a table and masks to 16 bits. For example, a
		// single byte 0x02 gives 0x2312, and length 0 gives 0.
		for (pos=0;pos<length;pos++)
		{
			CRC16 ^= Data[pos]&0xFF;
			DataByte = ((CRC16<<4) ^ CRC16) & 0xFF;
			CRC16 = ((CRC16>>8) ^ (DataByte << 8) ^ (DataByte <<3) ^ (DataByte>>4)) & 0xFFFF;
		}
		return CRC16;
	}

	/**
	 * Checks in order: the connected flag in GeneralSysPGM, IsConnected, a configured COM port or
	 * IP mode, and finally a stored box ID. A stored ID returns true but sets ERR_LOXBOX_DAMAGE,
	 * so the callers then stop on LastErrorNo; no stored ID returns false.
	 */
	private boolean IsBoxConnected()
	{
		if (GeneralSysPGM.getInstance().IsLoxBoxConnected() == true)
		{
			return true;
		}
		else if (IsConnected)
		{
		    return true; 
		}
		else
		{
			IOParameterDB.SerielValues ComValues = new IOParameterDB().GetComPortByDevice(MainActivity.getMainContext().getString(R.string.init_loxbox));

			if ((ComValues.ComPortNo > 0) || (GeneralSysPGM.getInstance().UseLoxBoxIP() == true))
			{
				return true;
			}
			else
			{  
				String BoxID = new SysPGM().GetLoxBoxID();
				if (BoxID.isEmpty()){
					return false;
				}
				ErrorNo.getInstance().SetError(ErrorNo.ERR_LOXBOX_DAMAGE);
				LastErrorNo = ErrorNo.ERR_LOXBOX_DAMAGE;
				return true;  //Box seems to be connected because there was a registration before!
			}
		}
	}

	/**
	 * Hex dump for logging: two characters and a '|' per byte, with +7 moving 10–15 to 'A'–'F';
	 * for example 0x3C becomes "3C|". Buffer must hold at least Length bytes.
	 */
	private String GetStringOfPacket(byte Buffer[], int Length)
	{
		StringBuilder PackString = new StringBuilder(); 
		int i;
		char AddChar;

		for(i=0;i<Length;i++)
		{
			AddChar = (char) (((Buffer[i] >> 4) & 0x0F)+ 0x30);
			if (AddChar> '9')AddChar+=7;
			PackString.append(AddChar);

			AddChar = (char) ((Buffer[i] & 0x0F)+ 0x30);
			if (AddChar> '9')AddChar+=7;
			PackString.append(AddChar);
			PackString.append('|');
		}

		return (PackString.toString());
	}
	public void SaveQRCodeBitMap(byte Buffer[])
	{

		// The increment wraps 9 back to 0, so slots are reused in the order 1, 2, …, 9, 0.
		NumOfBuffer++;
		if (NumOfBuffer>=10)NumOfBuffer = 0;

		// The result byte is stored signed, so values above 0x7F become negative.
		BitMapErrorNo = Buffer[QRCODE_RESULT_POS]; 
		char HighByte = (char) (((Buffer[QRCODE_RESULT_POS] >> 4) & 0x0F) + 0x30);
		char LowByte = (char) ((Buffer[QRCODE_RESULT_POS] & 0x0F) + 0x30);
		LogCat.LogError("QRCodeError "+HighByte+LowByte);
		
		LogCat.Log("OEV", "Save NumOfBuffer = "+NumOfBuffer); 
		switch(NumOfBuffer)
        {
        	// The header (62 bytes from offset 15) ends at offset 77, where the 488 image bytes of
        	// the slot begin.
        	case 0: new Library().CopyByte2Byte(Buffer,77,QRCodeArray_1,0,QRCodeArray_1.length);break; 
        	case 1: new Library().CopyByte2Byte(Buffer,77,QRCodeArray_2,0,QRCodeArray_2.length);break; 
        	case 2: new Library().CopyByte2Byte(Buffer,77,QRCodeArray_3,0,QRCodeArray_3.length);break; 
        	case 3: new Library().CopyByte2Byte(Buffer,77,QRCodeArray_4,0,QRCodeArray_4.length);break; 
        	case 4: new Library().CopyByte2Byte(Buffer,77,QRCodeArray_5,0,QRCodeArray_5.length);break; 
        	case 5: new Library().CopyByte2Byte(Buffer,77,QRCodeArray_6,0,QRCodeArray_6.length);break; 
        	case 6: new Library().CopyByte2Byte(Buffer,77,QRCodeArray_7,0,QRCodeArray_7.length);break; 
        	case 7: new Library().CopyByte2Byte(Buffer,77,QRCodeArray_8,0,QRCodeArray_8.length);break; 
        	case 8: new Library().CopyByte2Byte(Buffer,77,QRCodeArray_9,0,QRCodeArray_9.length);break; 
        	case 9: new Library().CopyByte2Byte(Buffer,77,QRCodeArray_10,0,QRCodeArray_10.length);break; 
        }
		new Library().CopyByte2Byte(Buffer,15,BitMapHeader,0,BitMapHeader.length);

		LogCat.Log("OEV", "SaveQRCodeBitMap = "+GetStringOfPacket(Buffer, 100));
	}

	/**
	 * BufferNo is an ASCII digit: '3' selects QRCodeArray_4. Any other value leaves the image area
	 * as it was, and only header plus one slot (550 bytes) are decoded. It writes into the same
	 * BitmapQRCode buffer that CreateScaledBitMap uses.
	 */
	public Bitmap GetOriginalBitMap(int BufferNo)
	{
		int BufNo; 
		new Library().CopyByte2Byte(BitMapHeader,0,BitmapQRCode,0,BitMapHeader.length);

		BufNo = BufferNo - '0'; 
		LogCat.Log("OEV", "GetOriginalBitMap = "+BufNo); 
		switch (BufNo)
		{
	        case 0: new Library().CopyByte2Byte(QRCodeArray_1,0,BitmapQRCode,62,QRCodeArray_1.length);break; 
			case 1: new Library().CopyByte2Byte(QRCodeArray_2,0,BitmapQRCode,62,QRCodeArray_2.length);break; 
			case 2: new Library().CopyByte2Byte(QRCodeArray_3,0,BitmapQRCode,62,QRCodeArray_3.length);break; 
			case 3: new Library().CopyByte2Byte(QRCodeArray_4,0,BitmapQRCode,62,QRCodeArray_4.length);break; 
			case 4: new Library().CopyByte2Byte(QRCodeArray_5,0,BitmapQRCode,62,QRCodeArray_5.length);break; 
			case 5: new Library().CopyByte2Byte(QRCodeArray_6,0,BitmapQRCode,62,QRCodeArray_6.length);break; 
			case 6: new Library().CopyByte2Byte(QRCodeArray_7,0,BitmapQRCode,62,QRCodeArray_7.length);break; 
			case 7: new Library().CopyByte2Byte(QRCodeArray_8,0,BitmapQRCode,62,QRCodeArray_8.length);break; 
			case 8: new Library().CopyByte2Byte(QRCodeArray_9,0,BitmapQRCode,62,QRCodeArray_9.length);break; 
			case 9: new Library().CopyByte2Byte(QRCodeArray_10,0,BitmapQRCode,62,QRCodeArray_10.length);break; 
		}

		// On a decode failure QRCode becomes null and the first 100 bytes are logged in hex.
		QRCode = BitmapFactory.decodeByteArray(BitmapQRCode, 0, QRCodeArray_1.length + BitMapHeader.length);
		if (QRCode == null)
		{ 
			LogCat.Log("OEV", "GetOriginalBitMap = "+GetStringOfPacket(BitmapQRCode,100));
        }
		
		return QRCode;
	}

	/**
	 * Same digit-to-slot mapping, copying 488 bytes into the caller's buffer, which must hold at
	 * least that many. A non-digit returns null.
	 */
	public byte[] GetOriginalBitMap(int BufferNo, byte Buffer[])
	{
		int BufNo; 

		BufNo = BufferNo - 0x30; 
		LogCat.Log("OEV", "GetOriginalBitMapBuffer = "+BufNo);

		switch (BufNo)
		{
	        case 0: new Library().CopyByte2Byte(QRCodeArray_1,0,Buffer,0,QRCodeArray_1.length);break; 
			case 1: new Library().CopyByte2Byte(QRCodeArray_2,0,Buffer,0,QRCodeArray_2.length);break; 
			case 2: new Library().CopyByte2Byte(QRCodeArray_3,0,Buffer,0,QRCodeArray_3.length);break; 
			case 3: new Library().CopyByte2Byte(QRCodeArray_4,0,Buffer,0,QRCodeArray_4.length);break; 
			case 4: new Library().CopyByte2Byte(QRCodeArray_5,0,Buffer,0,QRCodeArray_5.length);break; 
			case 5: new Library().CopyByte2Byte(QRCodeArray_6,0,Buffer,0,QRCodeArray_6.length);break; 
			case 6: new Library().CopyByte2Byte(QRCodeArray_7,0,Buffer,0,QRCodeArray_7.length);break; 
			case 7: new Library().CopyByte2Byte(QRCodeArray_8,0,Buffer,0,QRCodeArray_8.length);break; 
			case 8: new Library().CopyByte2Byte(QRCodeArray_9,0,Buffer,0,QRCodeArray_9.length);break; 
			case 9: new Library().CopyByte2Byte(QRCodeArray_10,0,Buffer,0,QRCodeArray_10.length);break; 
			default: Buffer = null; break; 
		}
		
		return Buffer; 
	}

	/**
	 * Picks the slot from an ASCII digit and discards the returned Bitmap; the result is still
	 * left in the QRCode field. A non-digit does nothing.
	 */
	public void CreateScaledBitMap(int BufferNo, int PrinterType)
	{
		int BufNo; 

		BufNo = BufferNo - 0x30; 
		LogCat.Log("OEV", "CreateScaledBitMap = "+BufNo); 
		switch (BufNo)
		{
	        case 0: CreateScaledBitMap(QRCodeArray_1,PrinterType);break; 
			case 1: CreateScaledBitMap(QRCodeArray_2,PrinterType);break; 
			case 2: CreateScaledBitMap(QRCodeArray_3,PrinterType);break; 
			case 3: CreateScaledBitMap(QRCodeArray_4,PrinterType);break; 
			case 4: CreateScaledBitMap(QRCodeArray_5,PrinterType);break; 
			case 5: CreateScaledBitMap(QRCodeArray_6,PrinterType);break; 
			case 6: CreateScaledBitMap(QRCodeArray_7,PrinterType);break; 
			case 7: CreateScaledBitMap(QRCodeArray_8,PrinterType);break; 
			case 8: CreateScaledBitMap(QRCodeArray_9,PrinterType);break; 
			case 9: CreateScaledBitMap(QRCodeArray_10,PrinterType);break; 
		}
		
		return;
	}
   

	/**
	 * Builds a 576×168 one-bit BMP in BitmapQRCode: the logo (if any) as background and the QR
	 * slot enlarged twice in both directions, over stored rows 20–141. Returns null without
	 * drawing when LastErrorNo is set.
	 */
	public Bitmap CreateScaledBitMap(byte BitMapArray[], int PrinterType)
	{
		int RecNo, Pos; 
		byte BMPByte; 
		byte LineQRCode[] = new byte[72]; 
		int LinePos = 50;
		Library LibClass = new Library();
		Bitmap Logo; 

		if (LastErrorNo != 0){
			ErrorNo.getInstance().SetError(LastErrorNo);
			return null;
		}

		RecNo = 20;
		Pos = 0;

		// Without a LOGO_3 image, the whole buffer is zeroed on every call, so the QR sits on a
		// blank area.
		if ((new RctLogoDB()).IsBitmapImage(MainActivity.getMainContext().getString(R.string.LOGO_3).trim()))
		{
			if (!BMPisConverted)
			{
				int i,j,pixelpos,width, height, offset;
				// Scaled to exactly the width and height the header below declares.
				Logo = Bitmap.createScaledBitmap((new RctLogoDB().GetBitmapImage(MainActivity.getMainContext().getString(R.string.LOGO_3).trim())), 576, 168, true);
				
				//Reduce the logo to monochrome, eight pixels per byte, bottom line first.
				
				width = Logo.getWidth();
				height = Logo.getHeight();
				int[] pixels = new int[width*height];
				Logo.getPixels(pixels, 0, width, 0, 0, width, height);
				 
				// Starts one below 62 because of the pre-increment, so the first pixel byte lands
				// on offset 62. Rows go from 167 down to 2, so 166 rows (11952 bytes) are written
				// and the last two stored rows are left as they were.
				offset = 61;
				
				for (i=height-1;i>1;i--)
					for (j=0;j<width;j+=8)
					{
						pixelpos = i * width + j;
						
						if (++offset>=BitmapQRCode.length) break;
						
						BitmapQRCode[offset] = 0;
						// A pixel becomes a set bit when its lowest colour byte is below 128, with
						// the leftmost pixel in the highest bit; set bits use palette entry 1,
						// which is black.
						if ((pixels[pixelpos]&0xFF) < 128)BitmapQRCode[offset]+=128;
						if ((pixels[pixelpos+1]&0xFF) < 128)BitmapQRCode[offset]+=64;
						if ((pixels[pixelpos+2]&0xFF) < 128)BitmapQRCode[offset]+=32;
						if ((pixels[pixelpos+3]&0xFF) < 128)BitmapQRCode[offset]+=16;
						if ((pixels[pixelpos+4]&0xFF) < 128)BitmapQRCode[offset]+=8;
						if ((pixels[pixelpos+5]&0xFF) < 128)BitmapQRCode[offset]+=4;
						if ((pixels[pixelpos+6]&0xFF) < 128)BitmapQRCode[offset]+=2;
						if ((pixels[pixelpos+7]&0xFF) < 128)BitmapQRCode[offset]+=1;
					}
				BMPisConverted = true;
			}
		}
		else
		{
			Arrays.fill(BitmapQRCode, (byte) 0);
		}

		// The QR starts at byte column 50 (pixel 400), or at 45 (pixel 360) for printer type 2.
		if (PrinterType == 2)LinePos = 45; 

		// 61 source rows of 8 bytes use up all 488 bytes. Each becomes 16 bytes wide and is
		// written to two consecutive rows: 20 + 61*2 ends at row 141.
		for (int loop = 0; loop<61;loop++)
		{
			 // The existing row is read first so that logo pixels outside the 16 QR bytes stay in
			 // place.
			 LibClass.CopyByte2Byte(BitmapQRCode,62+RecNo*72,LineQRCode,0,LineQRCode.length);
			 for (int count=LinePos; count<LinePos+16;count+=2,Pos++)
			 {
				BMPByte = BitMapArray[Pos]; 
				// Each source bit is doubled. The high nibble forms the first byte and the low
				// nibble the second; for example 0xA0 gives 0xCC, 0x00.
				LineQRCode[count]   = (byte) ((BMPByte&0x80)+((BMPByte&0x80)>>1)+((BMPByte&0x40)>>1)+((BMPByte&0x40)>>2)+((BMPByte&0x20)>>2)+((BMPByte&0x20)>>3)+((BMPByte&0x10)>>3)+((BMPByte&0x10)>>4));
			    LineQRCode[count+1] = (byte) (((BMPByte&0x08)<<4)+((BMPByte&0x08)<<3)+((BMPByte&0x04)<<3)+((BMPByte&0x04)<<2)+((BMPByte&0x02)<<2)+((BMPByte&0x02)<<1)+((BMPByte&0x01)<<1)+(BMPByte&0x01));
			 }
			 LibClass.CopyByte2Byte(LineQRCode,0,BitmapQRCode,62+RecNo++*72,LineQRCode.length);
			 LibClass.CopyByte2Byte(LineQRCode,0,BitmapQRCode,62+RecNo++*72,LineQRCode.length);
		}
		
		// Writes a standard BMP header: "BM" signature, pixel data at offset 62, 40-byte info
		// header, 576×168, 1 plane, 1 bit per pixel, no compression, and a two-entry palette of
		// white then black.
		Pos = 2; 
		BitmapQRCode[0] = 66;
		BitmapQRCode[1] = 77;
		LibClass.long2Membyte(0, BitmapQRCode, Pos);  //Filesize
		Pos += 4;
		LibClass.int2Membyte(0, BitmapQRCode, Pos);  //reserved
		Pos += 2;
		LibClass.int2Membyte(0, BitmapQRCode, Pos);  //reserved
		Pos += 2;
		LibClass.long2Membyte(62, BitmapQRCode, Pos);  //Offset
		Pos += 4;
		LibClass.long2Membyte(40, BitmapQRCode, Pos);  //BMPHeadersize
		Pos += 4;
		LibClass.long2Membyte(576, BitmapQRCode, Pos);  //Width
		Pos += 4;
		LibClass.long2Membyte(168, BitmapQRCode, Pos);  //Height
		Pos += 4;
		LibClass.int2Membyte(1, BitmapQRCode, Pos);   //Color planes
		Pos += 2;
		LibClass.int2Membyte(1, BitmapQRCode, Pos);  //Bits per Pixel
		Pos += 2;
		LibClass.long2Membyte(0, BitmapQRCode, Pos);  //Compression
		Pos += 4;
		LibClass.long2Membyte(0, BitmapQRCode, Pos);  //Image Size
		Pos += 4;
		LibClass.long2Membyte(0, BitmapQRCode, Pos);  //X Pixel
		Pos += 4;
		LibClass.long2Membyte(0, BitmapQRCode, Pos);  //Y Pixel
		Pos += 4;
		LibClass.long2Membyte(2, BitmapQRCode, Pos);  //Number of Colors
		Pos += 4;
		LibClass.long2Membyte(0, BitmapQRCode, Pos);  //Important Colors
		Pos += 4;
		LibClass.long2Membyte(0xFFFFFF, BitmapQRCode, Pos);  //Color white
		Pos += 4;
		LibClass.long2Membyte(0, BitmapQRCode, Pos);  //Color black
		Pos += 4;
		// File size is 62 + 168*72 = 12158, the whole buffer; it is written back at offset 2 and
		// used as the decode length.
		Pos+=168*72; 
		LibClass.long2Membyte(Pos, BitmapQRCode, 2);  //Filesize
		
		QRCode = BitmapFactory.decodeByteArray(BitmapQRCode, 0, Pos);
		return QRCode; 
	}







}
