package de.gartemex.android.cashreg.device;

import android.util.Log;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.customer.CustomerCard;
import de.gartemex.android.cashreg.database.system.IOParameterDB;
import de.gartemex.android.cashreg.library.AES;
import de.gartemex.android.cashreg.library.Library;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.Arrays;

public class ElatecReader 
{
	// Error message
	public static final int Success        	  =  0;
	public static final int UNKNOWNCMD        =  1;
	public static final int NoCardInsert   	  =  2;
	public static final int NoReader          =  3;
	public static final int NoResponce     	  =  4;
	public static final int WrongCMD       	  =  5;
	public static final int WrongFormat       =  6;
	public static final int GeneralError      =  7;
	public static final int InvalidCmd        =  8;
	public static final int WrongOperation	  =  9;
	public static final int WrongValue		  = 10;
	public static final int ReadError         = 11;
	public static final int WriteError        = 12;
	public static final int LoginOKMsg        = 14;
	public static final int LoginError        = 332;
	
	private final char MyFare_ReadOnly = 0x02;
	private final char MyFare_ReadWrite = 0x01;
	private final String LoginCmd = "";
	private final String ReadCmd = "";
	private final String WriteCmd = "";
	private final String CardNoCmd = "";
	private final String MasterKeyCmd = "";
	private final String ErrorNoTag = "";
	private final String ErrorNoCmd = "?";
	private final String ErrorFormat = "";
	private final String ErrorGeneral = "";
	private final String ErrorInvalid = "";
	private final String ErrorOperation = "";
	private final String ErrorValue = "";
	private final String LoginCmdOK = "";
	private final int ASCII_CR = 0x0D;
	private final int ASCII_LF = 0x0A;	
	private SeriellPort Seriell = new SeriellPort(); 
	private Library Lib = new Library();
	private boolean IsPortOpen = false;
	public static class CardResponce
	{
		public String Answer = new String();
		public String Answer2 = new String();	// Need for Double readcard
		public int ErrorCode = 0;
	}
	private String CasioCode = "";
	private String KlaRCashCode = "";
	private String NoneCode = "FFFFFFFFFFFF";
	private String SecretCode = "";
	// Mifare Classic 1K: 16 sectors of 4 blocks. Block 0 (maker data) and the last block of each
	// sector (keys and access bits) are read only (2), all other blocks read/write (1).
	protected char[] SegmentInfo = new char[]{
		2,1,1,2, 1,1,1,2, 1,1,1,2, 1,1,1,2,
		1,1,1,2, 1,1,1,2, 1,1,1,2, 1,1,1,2,
		1,1,1,2, 1,1,1,2, 1,1,1,2, 1,1,1,2,
		1,1,1,2, 1,1,1,2, 1,1,1,2, 1,1,1,2
	};
	
	public ElatecReader()
	{
		LogCat.LogDebug("ElatecReader " + CustomerCard.IsUSBPort);
		if (CustomerCard.IsUSBPort)			// USB Port ???
		{
			Seriell = new SeriellPort(CustomerCard.IsUSBPort, "RFID Device");
		}
	}
	
	public ElatecReader(boolean IsUSBPort)
	{
		LogCat.LogDebug("ElatecReader "+ CustomerCard.IsUSBPort + " " + IsUSBPort);
		if (IsUSBPort)			// USB Port ???
		{
			Seriell = new SeriellPort(IsUSBPort, "RFID Device");
		}
		CustomerCard.IsUSBPort = IsUSBPort;
	}
	
	/** Method OpenPort()
	 * Opens the RFID reader port and selects the login code
	 * 
	 * In:		none
	 * Out:		none
	 * 
	 * Return:
	 * true if the port is open
	 * 
	 * */
	public boolean OpenPort()
	{
		IOParameterDB.SerielValues ComValues;	   	// Serial port parameter	
		int GeneralValue;
		
		if (IsPortOpen)
			return true;
		
		
		if (CustomerCard.IsUSBPort)			// USB Port ???
		{
			Seriell = new SeriellPort(CustomerCard.IsUSBPort, "RFID Device");
		}
		
		IOParameterDB PortInfo = new IOParameterDB();
		ComValues = PortInfo.GetComPortByDevice(MainActivity.getMainContext().getString(R.string.init_card));
		IsPortOpen = Seriell.OpenComport(ComValues);
		if (!IsPortOpen)
		{
			Seriell.CloseComPort();			// Close Port
			IsPortOpen = Seriell.OpenComport(ComValues);
		}
		GeneralValue = GeneralSysPGM.getInstance().GetCardCoding();
		
		if ( GeneralValue == 1)					// No Code
		{
			SecretCode = NoneCode;
		} else if ( GeneralValue == 2)			// Casio code
		{
			SecretCode = CasioCode;
		} else									// KlaRCash code
		{
			SecretCode = KlaRCashCode;
		}
		
		return IsPortOpen;		
	}
	
	
	/** Method ClosePort()
	 * Close RFID reader port
	 * 
	 * In:		none
	 * Out:		none 
	 * 
	 * Return:
	 * always true
	 * 
	 * */
	public boolean ClosePort()
	{
		if (IsPortOpen)
		{
			Seriell.CloseComPort();									//  Close port
			IsPortOpen = false;
		}
		
		return true;
	}
	
	/** Method ReadSerialNo(CardResponce SerialNo)
	 * Reads card serial no.
	 * 
	 * In:		none
	 * Out:		none 
	 * 
	 * Return:
	 * Called CardResponce some info is returned here:
	 *   
	 * Answer   = Serial no.
	 * ErrorCode
	 * 0 = No error
	 * 2 = No card in Device
	 * 4 = No response
	 * 
	 * */
	public CardResponce ReadSerialNo(CardResponce SerialNo)
	{
	   	SeriellPort.SerialData SndPacket = new SeriellPort.SerialData();
    	SeriellPort.SerialData RcvPacket = new SeriellPort.SerialData();
		
		OpenPort();
		
		// Initialize packet length
		SndPacket.Length = (byte) CardNoCmd.length();
    	System.arraycopy(CardNoCmd.getBytes(), 0, SndPacket.Buffer, 0, CardNoCmd.length()); 
    	

    	// Send command
    	if(Seriell.SendBytes(SndPacket) != 0)
    	{
    		SerialNo.ErrorCode = NoResponce;
    		return(SerialNo);
    	};						
    	
    	RcvPacket = Seriell.GetBytes(RcvPacket,5);	
    	if(RcvPacket.Error == 1)
    	{
    		if(CheckAnswer(RcvPacket) == UNKNOWNCMD)
    		{
    			StringBuffer CardNo = new StringBuffer();
    			for(int i = 0; i <= (RcvPacket.Length - 2); i++)
    			{
    				CardNo.append((char)RcvPacket.Buffer[i]);
    			}
    			
    			SerialNo.Answer = CardNo.toString();
    			
    			SerialNo.ErrorCode = Success;
    			return(SerialNo);
    		}
    	}
    	SerialNo.ErrorCode = NoCardInsert;
		return(SerialNo);
	}
		
	/** Method ReadSerialNo()
	 * Reads card serial no.
	 * 
	 * In:		none
	 * Out:		none 
	 * 
	 * Return:
	 * some info is returned here:
	 *   
	 * 0 = No error
	 * 3 = No valid answer from reader
	 * 4 = No response
	 * 
	 * */
	public int ReadSerialNo()
	{
	   	SeriellPort.SerialData SndPacket = new SeriellPort.SerialData();
    	SeriellPort.SerialData RcvPacket = new SeriellPort.SerialData();
		
		OpenPort();
    	
		// Initialize packet length
		SndPacket.Length = (byte) CardNoCmd.length();
    	System.arraycopy(CardNoCmd.getBytes(), 0, SndPacket.Buffer, 0, CardNoCmd.length()); 

    	// Send command
    	if(Seriell.SendBytes(SndPacket) != 0)
    	{
    		ClosePort();
    		return(NoResponce);
    	};							

    	// Wait for receive data
    	RcvPacket = Seriell.GetBytes(RcvPacket,5);
    	
    	// Check receive status
    	if(RcvPacket.Error != 1)
    	{
    		ClosePort();
    		return(NoReader);
    	}
    	
		// Answer must end with CR LF
    	if((RcvPacket.Length < 3) ||
    	   (RcvPacket.Buffer[RcvPacket.Length - 2] != ASCII_CR) || (RcvPacket.Buffer[RcvPacket.Length - 1] != ASCII_LF))
    	{
    		ClosePort();
    		return(NoReader);	
    	}

	    return(Success);
	}
	
	/** Method GetStringOfPacket(char[] Buffer, int Length)
	 * Returns string of type "01|02|AF|FF" from a char array
	 * 
	 * In:		char[] Buffer = char array,
	 * 			int Length = length in bytes
	 * Out:		none 
	 * 
	 * Return:
	 * char array is returned as string
	 * Example: char[] Buffer = {0x01,0x02,0xAF,0xFF}
	 * int Length = 4
	 * 
	 *  returns "01|02|AF|FF"
	 * 
	 * */
	private String GetStringOfPacket(char[] Buffer, int Length)
	{
		StringBuffer PackString = new StringBuffer();
		char AddChar;
		
		for(int i = 0; i < Length; i++)
		{
			AddChar = (char)(((Buffer[i] >> 4) & 0xF)+ '0');
			if(AddChar > '9')
			{
				AddChar += 7;
			}
			PackString.append(AddChar);
			AddChar = (char) ((Buffer[i] & 0xF) + '0');
			if(AddChar > '9')
			{
				AddChar += 7;
			};
			
			PackString.append(AddChar);
			PackString.append('|');
		}
		
		return(PackString.toString());
	}

	
	/** Method GetStringOfCharPacket(byte[] Buffer, int Length)
	 * Returns a string of the formatted bytes of a byte array,
	 * with '|' after every second byte
	 * 
	 * In:		byte[] Buffer = byte array,
	 * 			int Length = length in bytes
	 * Out:		none 
	 * 
	 * Return:
	 * byte array is returned as string
	 * 
	 * */
	private String GetStringOfCharPacket(byte[] Buffer, int Length)
	{
		StringBuffer PackString = new StringBuffer();
		
		for(int i = 0; i < Length; i++)
		{
			PackString.append(String.format("",Buffer[i]));
			if(i % 2 == 1)
				PackString.append('|');
		}
		
		return(PackString.toString());
	}
	
	
	/** Method ReadDoubleCardData(int BlockNo, boolean DoDecrypt, boolean DoLogin)
	 * Reads two blocks from the card
	 * 
	 * In:		int BlockNo = Sector block no. (see Mifare card info)
	 * Out:		none 
	 * 
	 * Return:
	 * 
	 * answer  = data of BlockNo
	 * answer2 = data of BlockNo + 1
	 *   
	 * error = error code of reading BlockNo (see ReadCardData)
	 * 
	 * */
	public CardResponce ReadDoubleCardData(int BlockNo, boolean DoDecrypt, boolean DoLogin)
	{
		CardResponce CardResp = new CardResponce();
		String FirstName = new String();

		CardResp = ReadCardData(BlockNo + 1, DoDecrypt, DoLogin);
		FirstName = CardResp.Answer;										// First name
		CardResp = ReadCardData(BlockNo, DoDecrypt, DoLogin);
		CardResp.Answer2 = FirstName;
		
		return CardResp;	
	}
	
	public CardResponce ReadCardData(int BlockNo, boolean DoDecrypt, boolean DoLogin)
	{
		SeriellPort.SerialData SndPacket = new SeriellPort.SerialData();
    	SeriellPort.SerialData RcvPacket = new SeriellPort.SerialData();
		CardResponce Responce = new CardResponce();
		
		boolean SecondTime;

		SecondTime = IsPortOpen;
				
		if((BlockNo < 0) ||  (BlockNo >= SegmentInfo.length))
		{
			Responce.ErrorCode = WrongOperation;
			return(Responce);
		}
		if(SegmentInfo[BlockNo] == MyFare_ReadOnly)
		{
			Responce.ErrorCode = WrongOperation;
			return(Responce);
		};
		
		OpenPort();			
		
		// Initialize packet length
		byte[] Block = new byte[4];
		Block = Lib.ConvToSingleAscii(Block,(char)BlockNo);
    	System.arraycopy(ReadCmd.getBytes(), 0, SndPacket.Buffer, 0, ReadCmd.length());
    	System.arraycopy(Block, 0, SndPacket.Buffer, ReadCmd.length(), Block.length); 
    	SndPacket.Length = 3;
    	
    	
    	
    	// Login to card ???
        if(DoLogin)
        {
        	Responce.ErrorCode = SectorLogin(BlockNo,SecretCode);
    	
    		// Check login error
    		if(Responce.ErrorCode != Success)
    		{
    		   	if(SecondTime)									    // Port was already open
    		   	{
    				return(Responce);
    		   	}
    		
    			Responce.ErrorCode = SectorLogin(BlockNo,SecretCode);
    			
    			if(Responce.ErrorCode != Success)
        		{
        			return(Responce);
        		}
    		}
        }
    	
    	// Send command
    	Responce.ErrorCode = Seriell.SendBytes(SndPacket);
    	if(Responce.ErrorCode != 0)
		{
    		return(Responce);
		};
    	    	
    	RcvPacket = Seriell.GetBytes(RcvPacket,5);	
    	if(RcvPacket.Error == 1)
    	{
    		if(CheckAnswer(RcvPacket) == UNKNOWNCMD)
    		{
    			StringBuffer CardData = new StringBuffer();
    			
    			char[] InCardData = new char[16];
    			char[]OutCardData = new char[16];
    	
        		if( (SegmentInfo[BlockNo] != MyFare_ReadOnly) && (DoDecrypt == true) && (BlockNo > 3) )
    			{
    				AES MyAES = new AES();
        	  		
    				MyAES.SetCardEncryptContext();
    				InCardData = Lib.ConvFromDblAsciiWoZero(RcvPacket.Buffer,InCardData,0,RcvPacket.Length-2);
					Log.i("ReadCardData", GetStringOfPacket(InCardData,16));
    				OutCardData = MyAES.Decrypt(InCardData,OutCardData, 1);
    				CardData.append(OutCardData);
    			}
    			else
    			{
    				char[] SegmentData = new char[32];
    				Arrays.fill(SegmentData,' ');
    				Lib.ConvFromDblAscii(RcvPacket.Buffer,SegmentData,0,RcvPacket.Length-2);
    				CardData.append(SegmentData);
    			}
    			Responce.Answer = CardData.toString();
    			Responce.ErrorCode = Success;

    		}	
    		else
    		{
    			Responce.ErrorCode = ReadError;
    		}
    	}
    	else
    	{
    		Responce.ErrorCode = ReadError;
    	}
    	
		return(Responce);
		
	}
	
	/** Method WriteDoubleCardData(int BlockNo, char[] WriteData, boolean DoEncrypt)
	 * Writes maximum 32 bytes to two blocks of the card,
	 * 16 bytes per block
	 * 
	 * In:		int BlockNo
	 * 			char[] WriteData, 
	 * Out:		none 
	 * 
	 * Return:
	 * always 0
	 * Note:
	 * Each block buffer is filled with 16 bytes
	 * */
	public int WriteDoubleCardData(int BlockNo, char[] WriteData, boolean DoEncrypt)
	{
		char[] Data = new char[16];
		int Len = WriteData.length;
		int RestLen = 0;

		Arrays.fill(Data, (char) 0x00);								// Clear last data
		
		// Check string length in for 32 bytes length
		if(WriteData.length > 16)
		{
			Len = 16;
			RestLen = WriteData.length - 16; 							// Max 32 bytes are written
			if(RestLen > 16)
				RestLen = 16;
		}
		
		System.arraycopy(WriteData,0,Data,0,Len);


		// First part
		WriteCardData(BlockNo, Data, DoEncrypt,true);					// First block
		Arrays.fill(Data, (char) 0x00);									// Clear last data
		
		// Next part 
		if(RestLen > 0)
		{	
			System.arraycopy(WriteData, Len,Data,0,RestLen);
		}
		WriteCardData(BlockNo + 1,Data, DoEncrypt, false);				// Second block	
		
		return(0);	
	}
	
	public int WriteCardData(int BlockNo, char[] WriteData, boolean DoEncrypt, boolean DoLogin)
	{
		SeriellPort.SerialData SndPacket = new SeriellPort.SerialData();
		SeriellPort.SerialData RcvPacket = new SeriellPort.SerialData();
		byte[]  WriteBuf = new byte[32];

		
		// Write data range error ????
		if((BlockNo >= SegmentInfo.length) || (BlockNo < 0))
		{
			return(WrongOperation);			
		}
		
		OpenPort();
		
		if(SegmentInfo[BlockNo] == MyFare_ReadOnly)
		{
			return(WrongOperation);
		};
		
		// Login to card ???
        if(DoLogin)
        {
        	if(SectorLogin(BlockNo,SecretCode) != Success)		
        	{
				return WriteError;
        	}
        }
		
		if(WriteData.length > WriteBuf.length / 2)
		{
			return(WriteError);
		}
		
		Arrays.fill(WriteBuf, (byte)('0'));
		
		
		// Block > 3 ???
    	if( (DoEncrypt == true) && (BlockNo > 3) )
    	{
    	
    		AES MyAES = new AES();
    		char CryptBuf[] = new char[16];
    		char TmpBuf[] = new char[16];
    		
    		int Len = WriteData.length;
    		if(Len > 16)
    			Len = 16;
    		
    		Arrays.fill(CryptBuf,' ');
    		System.arraycopy(WriteData,0,CryptBuf,0,Len);
    		
    		MyAES.SetCardEncryptContext();
    		TmpBuf = MyAES.Encrypt(CryptBuf, TmpBuf, 1);
    		WriteBuf = Lib.ConvToDblAscii(TmpBuf,WriteBuf,16);
			Log.i("WriteCardData", GetStringOfCharPacket(WriteBuf,32));
    	}
    	else
    	{
    		Lib.ConvToDblAscii(WriteData,WriteBuf, WriteData.length);
    	}
		
		// Initialize packet length
		byte[] WriteBlock = new byte[4];
		WriteBlock = Lib.ConvToSingleAscii(WriteBlock,(char)BlockNo);
    	System.arraycopy(WriteCmd.getBytes(), 0, SndPacket.Buffer, 0,  WriteCmd.length());
    	System.arraycopy(WriteBlock, 0, SndPacket.Buffer, WriteCmd.length(), WriteBlock.length); 
    	SndPacket.Length = 3;
    	
    	// Copy write bytes to packet buffer
    	System.arraycopy(WriteBuf, 0,SndPacket.Buffer,SndPacket.Length,WriteBuf.length); 
    	SndPacket.Length += WriteBuf.length;
    	
    	// Send command
    	if(Seriell.SendBytes(SndPacket) != 0)
    	{
    		return(NoResponce);
    	};
    	    	
    	RcvPacket = Seriell.GetBytes(RcvPacket,5);
    	
    	// Error check
    	if(RcvPacket.Error == 1)
    	{
    		if(CheckAnswer(RcvPacket) == UNKNOWNCMD)
    		{
    			return(Success);
    		}
    	}
		
		return(WriteError);
	}
	
	/** Method SectorLogin(int Block, String SecretCode)
	 * Logs in to the card if needed
	 * 
	 * In:
	 * int Block = Block no.
	 * String SecretCode = Secret code to login  
	 * 
	 * Out:		none 
	 * 
	 * Return:
	 * some info is returned here:
	 * error 	= 0		 		-> No error
	 * 		 	= 332  		    -> Login error
	 * 			= 4		 	    -> No response
	 * 
	 * */
	public int SectorLogin(int Block, String SecretCode)
	{
		SeriellPort.SerialData SndPacket = new SeriellPort.SerialData();
		SeriellPort.SerialData RcvPacket = new SeriellPort.SerialData();	

		byte[] BlockString = new byte[10];
		OpenPort();									// Open port
		
		// Initialize packet length
		byte[] ByteBuf = LoginCmd.getBytes();
    	System.arraycopy(ByteBuf, 0, SndPacket.Buffer, 0, LoginCmd.length()); 
    	SndPacket.Length = LoginCmd.length();
    	
		// Convert sector no. to ASCII
		BlockString = Lib.ConvToSingleAscii(BlockString,(char)(Block / 4));
		ByteBuf = BlockString;
    	System.arraycopy(ByteBuf, 0, SndPacket.Buffer, SndPacket.Length, 2); 
    	SndPacket.Length += 2;
    	
        if(Block / 4 == 0)
        {
        	BlockString[3] = 'B';
        	BlockString[4] = 'B';
        	System.arraycopy(BlockString,3, SndPacket.Buffer, SndPacket.Length, 2); 
        	SndPacket.Length += 2;
        	ByteBuf = SecretCode.getBytes();
        	System.arraycopy(ByteBuf, 0, SndPacket.Buffer, SndPacket.Length, SecretCode.length()); 
        	SndPacket.Length += SecretCode.length();
        }
        else
        {
        	BlockString[3] = 'F';
        	BlockString[4] = 'F';
        	BlockString[5] = ASCII_CR;
        	System.arraycopy(BlockString,3, SndPacket.Buffer, SndPacket.Length, 3); 
        	SndPacket.Length += 3;
        }
    	
    	// Send command
    	if(Seriell.SendBytes(SndPacket) != 0)
    	{
    		return(NoResponce);
    	};
    	    	
    	RcvPacket = Seriell.GetBytes(RcvPacket,5);
    	
    	// Error check
    	if(RcvPacket.Error == 1)
    	{
    		if(CheckAnswer(RcvPacket) == LoginOKMsg)
    		{
    			return(Success);
    		}
    	}
      	return(LoginError);
	}
	
	/** Method StoreLoginCode(int Segment, String SecretCode)
	 * Stores a secret key for login in the reader
	 * 
	 * In:
	 * int Segment = Segment no.
	 * String SecretCode = Secret code to login  
	 * 
	 * Out:		none 
	 * 
	 * Return:
	 * "Success"     -> No error
	 * "WriteError"  -> Write error
	 * "NoResponce"  -> No response
	 * 
	 * */
	public String StoreLoginCode(int Segment, String SecretCode)
	{
		SeriellPort.SerialData SndPacket = new SeriellPort.SerialData();
		SeriellPort.SerialData RcvPacket = new SeriellPort.SerialData();
		
		byte[] BlockString = new byte[10];
		OpenPort();									// Open port
		
		// Convert Integer Hex decimal to Hex ASCII
		BlockString = Lib.ConvToSingleAscii(BlockString,new Library().ConvToHex((char)Segment));
		
		// Initialize packet length
    	System.arraycopy(LoginCmd.getBytes(), 0, SndPacket.Buffer, 0, LoginCmd.length()); 
    	SndPacket.Length = LoginCmd.length();
		System.arraycopy(BlockString, 0, SndPacket.Buffer, SndPacket.Length, 2); 
    	SndPacket.Length += 2;
    	System.arraycopy(SecretCode.getBytes(), 0, SndPacket.Buffer, SndPacket.Length, SecretCode.length()); 
    	SndPacket.Length += SecretCode.length();
    	
    	// Send command
    	if(Seriell.SendBytes(SndPacket) != 0)
    	{
    		return("NoResponce");
    	};
    	    	
    	RcvPacket = Seriell.GetBytes(RcvPacket,5);
    	
    	// Error check
    	if(RcvPacket.Error == 1)
    	{
    		if(CheckAnswer(RcvPacket) == UNKNOWNCMD)
    		{
    			return("Success");
    		}
    	}
		
		return("WriteError");
	}
	
	/** Method CheckAnswer(SeriellPort.SerialData Packet)
	 * Checks reader answer for an error or status tag
	 * 
	 * In:
	 * SeriellPort.SerialData Packet = Serial port data structure
	 * 
	 * Out:		none 
	 * 
	 * Return:
	 * some info is returned here:
	 * 			= 1		 		-> No tag found, answer is data
	 * 			= 2		 	    -> No card in device
	 * 			= 5             -> Wrong command
	 * 			= 6 	        -> Wrong format
	 * 		 	= 7  		    -> General error
	 * 			= 8             -> Invalid command
	 * 			= 9             -> Wrong operation
	 * 			= 10            -> Wrong value
	 * 			= 14            -> Login ok
	 * 
	 * */
	private int CheckAnswer(SeriellPort.SerialData Packet)
	{
		// Tag answer: one char followed by CR LF
    	if((Packet.Length < 3) ||
    	   (Packet.Buffer[1] != ASCII_CR) || (Packet.Buffer[2] != ASCII_LF))
    	{
    		return(UNKNOWNCMD);
    	}
    	else if(Packet.Buffer[0] == (byte) ErrorNoTag.charAt(0))						// No card ???
    	{
    		return(NoCardInsert);
    	}
    	else if(Packet.Buffer[0] == (byte) ErrorNoCmd.charAt(0))
    	{
    		return(WrongCMD);
    	}
    	else if(Packet.Buffer[0] == (byte) ErrorFormat.charAt(0))
    	{
    		return(WrongFormat);
    	}
    	else if(Packet.Buffer[0] == (byte) ErrorGeneral.charAt(0))
    	{
    		return(GeneralError);
    	}
    	else if(Packet.Buffer[0] == (byte) ErrorInvalid.charAt(0))
    	{
    		return(InvalidCmd);
    	}
    	else if(Packet.Buffer[0] == (byte) ErrorOperation.charAt(0))
    	{
    		return(WrongOperation);
    	}
    	else if(Packet.Buffer[0] == (byte) ErrorValue.charAt(0))
    	{
    		return(WrongValue);
    	}
    	else if(Packet.Buffer[0] == (byte) LoginCmdOK.charAt(0))
    	{
    		return(LoginOKMsg);
    	}
    	else
    	{
    		return(UNKNOWNCMD);
    	}
	}
	
	/** Method ClearCustomerCard()
	 * Clears to all 0x00 customer card
	 * 
	 * In:		none
	 * Out:		none 
	 * 
	 * Return:
	 * always 0
	 * 
	 * */
	public int ClearCustomerCard()
	{
		char Buffer[] = new char[16];
		
		Arrays.fill(Buffer,(char)0x00);
		
		for(int i = 0; i <= SegmentInfo.length; i++)
		{
			WriteCardData(i,Buffer, false,true);
		}
		
		return(0);
	}
	
	
	/** Method ReadCasioCardData(int BlockNo, boolean DoLogin)
	 * Read 16 decrypted bytes = 32 encrypted bytes from a casio card
	 * 
	 * In:		int BlockNo = Sector block no. (see Mifare card info)
	 * Out:		none 
	 * 
	 * Return:
	 * 
	 * char array is returned as string
	 * answer = CardData
	 *   
	 * error = success 	-> No error
	 * 		 = 11,  	-> read error
	 * 		 = 332, 	-> login error
	 * 
	 * */
	public CardResponce ReadCasioCardData(int BlockNo, boolean DoLogin)
	{
		SeriellPort.SerialData SndPacket = new SeriellPort.SerialData();
    	SeriellPort.SerialData RcvPacket = new SeriellPort.SerialData();
		CardResponce Responce = new CardResponce();
		
		boolean SecondTime;

		SecondTime = IsPortOpen;
		
		OpenPort();			
		
		// Initialize packet length
		byte[] Block = new byte[4];
		Block = Lib.ConvToSingleAscii(Block,(char)BlockNo);
    	System.arraycopy(ReadCmd.getBytes(), 0, SndPacket.Buffer, 0, ReadCmd.length());
    	System.arraycopy(Block, 0, SndPacket.Buffer, ReadCmd.length(), Block.length); 
    	SndPacket.Length = 3;
    	
    	// Login to card ???
        if(DoLogin)
        {
        	Responce.ErrorCode = SectorLogin(BlockNo,SecretCode);
    	
    		// Check login error
    		if(Responce.ErrorCode != Success)
    		{
    		   	if(SecondTime)									    // Port was already open
    		   	{
    				return(Responce);
    		   	}
    		
    			Responce.ErrorCode = SectorLogin(BlockNo,SecretCode);
    			
    			if(Responce.ErrorCode != Success)
        		{
        			return(Responce);
        		}
    		}
        }
    	
    	// Send command
    	Responce.ErrorCode = Seriell.SendBytes(SndPacket);
    	if(Responce.ErrorCode != 0)
		{
    		return(Responce);
		};
    	    	
    	RcvPacket = Seriell.GetBytes(RcvPacket,5);	
    	if(RcvPacket.Error == 1)
    	{
    		if(CheckAnswer(RcvPacket) == UNKNOWNCMD)
    		{
    			StringBuffer CardData = new StringBuffer();
    			
    			char[] InCardData = new char[16];
    			char[]OutCardData = new char[16];
    			
    			String newString = new String(RcvPacket.Buffer);
    			LogCat.LogDebug("Test: " + newString.substring(0,31));
    			byte[] ConvBuffer = new byte[64];
    			
    			
    			// Reverse the order of the 16 hex byte pairs
    			int NoPos=31;
    			int i =0;
    		    while(NoPos >= 0)
    		    {
    		    	ConvBuffer[i] = RcvPacket.Buffer[NoPos-1];
    		    	ConvBuffer[i+1] = RcvPacket.Buffer[NoPos];
    		    	NoPos-=2;
    		    	i+=2;
    		    }
    		    
    		    System.arraycopy(ConvBuffer, 0, RcvPacket.Buffer, 0, 32);
    		    
    		    AES MyAES = new AES();
    		    MyAES.SetCardEncryptContext();
				InCardData = Lib.ConvFromDblAsciiWoZero(RcvPacket.Buffer,InCardData,0,RcvPacket.Length-2);
				Log.i("ReadCardData", GetStringOfPacket(InCardData,16));
				OutCardData = MyAES.Decrypt(InCardData,OutCardData, 1);
				for(int index=0; index < 16; index++)
				{
					if(OutCardData[index] >= '0')
						CardData.append(OutCardData[index]);
					else
						CardData.append((char)(OutCardData[index] + 48));
				}
    			Responce.Answer = CardData.toString();
    			Responce.ErrorCode = Success;

    		}	
    		else
    		{
    			Responce.ErrorCode = ReadError;
    		}
    	}
    	else
    	{
    		Responce.ErrorCode = ReadError;
    	}
    	
		return(Responce);
		
	}
	
}
