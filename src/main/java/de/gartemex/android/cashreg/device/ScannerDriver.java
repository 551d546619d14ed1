/*
 * Collects barcode scans from key events or the clipboard into a shared static byte buffer, splits
 * them into a main code and an add-on code, and posts the result to MainActivity.ReadScanKey. A
 * scan is opened by StartKeyToScanCode, filled by AddKeyToScanCode, and closed by
 * StartUSBScanCode, which appends LF and converts. Mobile scanners instead close on key 103 or
 * read the clipboard on keys 50 and 293. ConvertScanData picks the bytes that form the code from
 * the first byte and the length. For serial scanners, an instance copies the stored port settings
 * into a VRScanner and lets it wait for input.
 */
package de.gartemex.android.cashreg.device;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.KeyEvent;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.VRLibrary.VRScanner;
import de.gartemex.android.cashreg.database.system.IOParameterDB;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.tools.LogCat;

public class ScannerDriver {
	public static boolean DoRunThread = true;
	/**
	 * True while a scan started by key 103 is being collected; with m_AddUSBScan it decides
	 * whether AddKeyToScanCode stores characters on non-mobile hardware.
	 */
	private static boolean m_AddScanCode = false;

	/**
	 * Shared scan buffer. On mobile scanners GetFromClipBoard replaces it with an array of the
	 * clipboard's length, and ConvertScanData may shift its bytes left in place.
	 */
	public static byte ScanCode[] = new byte[128];
	/**
	 * Next write index into ScanCode, so also the number of bytes collected.
	 */
	public static int ScanCodeCounter = 0;
	/**
	 * True while a scan that began with any key other than 103 is being collected; only
	 * StartUSBScanCode clears it.
	 */
	private static boolean m_AddUSBScan = false;
	
	VRScanner ScannerVR7 = new VRScanner();
	Context MyContext;
	
	public ScannerDriver() {				
	}
	
	public ScannerDriver( Context NewContext ) {
		MyContext = NewContext;
	}

	public void WaitScannerInput( ) {
   		// Port settings stored under the scanner's device name; the scanner starts only if
   		// SysPGMData also assigns that name to the same port.
   		IOParameterDB.SerielValues ScanComValues = new IOParameterDB().GetComPortByDevice(MainActivity.getMainContext().getString(R.string.init_scanner));
    	if ( IsScannerInSystem(ScanComValues.ComPortNo) ) {
    		// Field-by-field copy into the VRScanner's own settings, after which it reports scans
    		// to the ReadScanKey handler.
    		ScannerVR7.ScanComValues.ComPortNo  = ScanComValues.ComPortNo;
    		ScannerVR7.ScanComValues.Name       = ScanComValues.Name;
    		ScannerVR7.ScanComValues.Speed      = ScanComValues.Speed;
    		ScannerVR7.ScanComValues.BitLen     = ScanComValues.BitLen;
    		ScannerVR7.ScanComValues.Parity     = ScanComValues.Parity;
    		ScannerVR7.ScanComValues.StopBit    = ScanComValues.StopBit;
    		ScannerVR7.ScanComValues.FlowCtrl   = ScanComValues.FlowCtrl;
            ScannerVR7.WaitForScanner( MainActivity.getMainContext(), MainActivity.ReadScanKey );
    	}	
	}

    public boolean IsScannerInSystem( int ComPortNo ) {
    	boolean ScannerInSystem = false;

    	// Only ports 1 to 3 can hold a scanner, so any other number returns false; the configured
    	// name is trimmed and compared ignoring case.
    	switch (ComPortNo) {
    	case 1:
    		if ( MainActivity.SysPGMData.ComPort_1.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.init_scanner)) )
    			ScannerInSystem = true;
    		break;
    	case 2:
    		if ( MainActivity.SysPGMData.ComPort_2.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.init_scanner)) )
    			ScannerInSystem = true;
    		break;
    	case 3:
    		if ( MainActivity.SysPGMData.ComPort_3.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.init_scanner)) )
    			ScannerInSystem = true;
    		break;
    	}
    	return ScannerInSystem;
    }

	public void StopThread() {
		// Wait Thread
		if ( ModelSupport.getInstance().IsVR7000Hardware() || ModelSupport.getInstance().IsVR200Hardware() ) {
			ScannerVR7.StopThread();
		}
	}

	/**
	 * Overwrites ComData in place with the scanner defaults and returns the same object: speed,
	 * parity and flow control come from string resources, with 7 data bits and 1 stop bit. Needs
	 * the Context constructor, because MyContext is null otherwise.
	 */
	public IOParameterDB.SerielValues StdComPortSetting( IOParameterDB.SerielValues ComData) {
		ComData.Name    = MyContext.getString(R.string.init_scanner);
		ComData.Speed   = MyContext.getString(R.string.PGM_2400);
		ComData.BitLen  = "7";
		ComData.Parity  = MyContext.getString(R.string.PGM_PARITY_EVEN);
		ComData.StopBit = "1";
		ComData.FlowCtrl = MyContext.getString(R.string.PGM_FLOWCTRL_RTS);
		return ComData;
	}

	public static void StartKeyToScanCode(int keyCode, KeyEvent event) {
		// Key 103 opens a prefixed scan and restarts the buffer. Any other key opens a USB-style
		// scan, but the counter is reset only on its first key, so later keys of the same scan
		// keep what was collected.
		if ( keyCode == 103 ) {
			//Code ist vorhanden	
			m_AddScanCode = true;
			ScanCodeCounter = 0;
		} else {
			//hat bestimmt einen Timeout is ein Scanner via USB Port 
			if ( m_AddUSBScan == false ) {
				m_AddUSBScan = true;
				ScanCodeCounter = 0;
			}	
		}
	}

	public static void StartUSBScanCode( ) {
	   	String EANCode[];

	   	// Does nothing unless a USB scan is open; with an empty buffer the flag is still cleared
	   	// but nothing is sent.
	   	if ( m_AddUSBScan ) {
			if ( ScanCode != null && ScanCodeCounter > 0 ) {
				// AddKeyToScanCode stops one slot short of the buffer end, so this LF has room.
				ScanCode[ScanCodeCounter++] = 0x0A;		//USB Scanner hot keine NewLine
				EANCode = ConvertScanData( ScanCode, ScanCodeCounter );
				// A non-numeric scan gives null. It is then sent as plain text only while a clerk
				// is signed on and SignedByDalles is false.
				if( EANCode != null ) {
					MainActivity.ReadScanKey.sendMessage( MainActivity.ReadScanKey.obtainMessage(0, EANCode) );
				} else { 		
					//keine EAN Codes z.B. Text
					if ( ClerkKey.getClerkPGM().IsSignedOn && ClerkKey.getClerkPGM().SignedByDalles == false ) {
						EANCode = new String[2];
						StringBuffer Code = new StringBuffer();
						for ( int n = 0; n < ScanCodeCounter; n++ ) {
							try {
								// Bytes are signed, so this keeps printable ASCII and drops
								// control bytes such as the added LF, as well as any byte above
								// 0x7F.
								if ( ScanCode[n] >= 0x20 ) {
				                     Code.append((char) ScanCode[n]);
				                }	
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						EANCode[0] = Code.toString();
						// An empty add-on, whereas ConvertScanData leaves a single space when
						// there is none.
						EANCode[1] = "";
			               MainActivity.ReadScanKey.sendMessage( MainActivity.ReadScanKey.obtainMessage(0, EANCode) );	
					}
				}
				ClearUSBScanCode( );
			}
			m_AddUSBScan = false;
	   	}
	}

	/**
	 * Clears m_AddScanCode but not m_AddUSBScan, which only StartUSBScanCode resets.
	 */
	public static void ClearUSBScanCode( ) {
		m_AddScanCode = false;
		ScanCodeCounter = 0;
	}


	public static void AddKeyToScanCode(int keyCode, KeyEvent event) {
		// Mobile scanners signal through control keys: 103 ends a key-collected scan, and 50 or
		// 293 fetch the scan from the clipboard. Other hardware appends each typed character while
		// a scan is open.
		if ( ModelSupport.getInstance().IsMobileScanner() ) {
			if ( keyCode == 50 ||
				 keyCode == 103 ||
				 keyCode == 293 ) {
				//Code ist vorhanden es wird jetzt wieder von 0 an geschrieben	
				if ( keyCode == 103 ) {
					// Sends only when key 103 opened the scan and bytes were collected; the flag
					// is cleared either way.
					if ( m_AddScanCode ) {
						if ( ScanCode != null && ScanCodeCounter > 0 ) {
							ScanCode[ScanCodeCounter++] = 0x0A;		//USB Scanner hot keine NewLine
				            MainActivity.ReadScanKey.sendMessage( MainActivity.ReadScanKey.obtainMessage(0, ConvertScanData( ScanCode, ScanCodeCounter )) );
				            ClearUSBScanCode( );
						}	
					}
					m_AddScanCode = false;
				} else if ( keyCode == 50 || keyCode == 293 ) {
					// Buffer Holen und ins Scann Array übergeben
					ScanCode = GetFromClipBoard( ); 
					if ( ScanCode != null && ScanCode.length > 0 ) {
						MainActivity.ReadScanKey.sendMessage(MainActivity.ReadScanKey.obtainMessage(0, ConvertScanData( ScanCode, ScanCode.length )));
						ClearUSBScanCode( );
					}
				}
			}
	    } else {
			// getUnicodeChar() is 0 for keys without a character, such as modifiers, so those are
			// skipped; the byte cast keeps only the low 8 bits of the character.
			if ( m_AddScanCode || m_AddUSBScan ) {
				//ein Platz bleibt fuer das abschliessende NewLine frei
				if ( ScanCodeCounter < ScanCode.length - 1 && event.getUnicodeChar() > 0 )
				ScanCode[ScanCodeCounter++] = (byte)event.getUnicodeChar();
			}
	    }
	}
	
	private static byte[] GetFromClipBoard() {
		CharSequence ScanCode = null;

		// Takes the first item's text, then replaces the clip with an empty one so the next key
		// does not read the same scan again.
		ClipboardManager clipboard = (ClipboardManager) MainActivity.GetActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		if ( clipboard.getPrimaryClip() != null )
		{
			ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
	    	ScanCode = item.getText( );
	    	ClipData nullData = ClipData.newPlainText("","");
	    	clipboard.setPrimaryClip(nullData);
		}	
	   	LogCat.LogInfo("From Dashboard " + ScanCode);

	   	StringBuffer ScanString = new StringBuffer();
	   	if ( ScanCode != null )	ScanString.append(ScanCode);
	   	// CR closes the scan like a scanner terminator; an empty or non-text clip yields an empty
	   	// array.
	   	if ( ScanString.length() > 0 )	ScanString.append((char) 0x0D);
	   	
		// getBytes uses the platform default charset.
		return ScanString.toString().getBytes();			
	}
	
	//Zerlegt die Scannerdaten in Hauptbarcode und AddOn Code, null wenn kein numerischer Barcode
	public static String[] ConvertScanData( byte[] Buffer, int Length ) {
		int i;
		// Both slots start as a single space; EANCode[1] keeps it whenever no add-on is possible.
		String EANCode[] = new String[2];
		StringBuffer Code = new StringBuffer();
		int StartPos = 1;
		boolean AddOnPossible = false;
		int MaxLen;

		EANCode[0] = " ";                      //Hauptbarcode 
		EANCode[1] = " ";                      //ADD On Code 

		// The first two bytes are not checked, since they may be a prefix such as A, E, F or ]C.
		// From index 2 on, only digits, CR and LF pass; anything else returns null.
		for ( int n = 2; n < Length; n++) {
			if ( (Buffer[n] >= 0x30 && Buffer[n] <= 0x39) || Buffer[n] == 0x0D || Buffer[n] == 0x0A) {      //Nur Ziffern, CR und LF
			} else {
				return null;
			}
		}
		LogCat.LogDebug("ConvScanner " + Buffer[0] + " " + Length );
		// The first byte picks the layout. For A, E and F with Length 17, bytes 0 to 15 are
		// copied. Otherwise copying starts at index 1 after padding, so A followed by 12 digits
		// becomes a space, a 0 and the 12 digits.
		switch (Buffer[0]) {
		case 'A':			//UPC-A
			if ( Length == 17 ) {
				MaxLen = Length - 2;
				StartPos = 0;
			} else {
				Code.append(' ');
				Code.append('0');                   //Zusatz UP A 
				MaxLen = 12;
			}
			break;
			
		case 'E':			//UPC_E0/ E1
			if ( Length == 17 ) {
				MaxLen = Length - 2;
				StartPos = 0;
			} else {
				for ( i = 1; i < 6; i++ )
					Code.append(' ');
				MaxLen = 8;
			}
			break;

		case 'F':			//EAN8/ EAN13
			if ( Length == 17 ) {
				MaxLen = Length - 2;
				StartPos = 0;
			} else {
				Code.append(' ');
				// With a second F, Buffer[2..9] is copied after one space, giving a space and
				// eight digits.
				if ( Buffer[1] == 'F' ) {
					StartPos = 2;	//Fuellt nicht mehr auf und schneiket Left hat die 0 vorne				
					if ( Length == 19 && Buffer[7] == '-' )
						MaxLen = 15+2;    //Bei DataBar wird die 0 nicht mehr angefügt
					else
						MaxLen = 9;
				} else
					MaxLen = 13;
			}
			break;

		default:
			// A digit first with more than 20 bytes is taken whole up to Length-2, without an
			// add-on.
			if ( (Buffer[0] >= 0x30 && Buffer[0] <= 0x39) && Length > 20) {
				MaxLen = Length - 2;
				AddOnPossible = false;
				StartPos = 0;
			} else {
				// Twelve digits plus CR get a leading 0. Unless the data starts with 0101, this
				// then reaches the add-on branch below with MaxLen 12, where the CR at index 12 is
				// dropped and the add-on stays empty.
				if ( Length == 13 && Buffer[12] == 0x0D ) {
					//OK Dollar Scann
					Code.append('0');
				}			
				// Eight digits plus CR or LF become a space followed by the eight digits.
				if ( Length == 9 && (Buffer[8] == 0x0D || Buffer[8] == 0x0A) ) {
					//EAN8 Scann bekommt kein 0 oder F dazu daher sind es keine AddOn Codes
					Code.append(' ');               //bei EAN8 damit der Code auf 12 kommt
					MaxLen = 8;                     //wegen CR Code ist Positon 9 wir MaxLen dekrementiert
					AddOnPossible = false;
					StartPos = 0;
				} else {
					if ( Length == 17 && Buffer[16] == 0x0D ) {
						MaxLen = Length - 2;
						AddOnPossible = false;
						StartPos = 0;
					} else {
						// Shifts the whole array left in place, dropping the first five bytes, and
						// shortens Length from 20 to 14, so bytes 0 to 13 are used.
						if ( Buffer[0] == ']' && Buffer[1] == 'C' && Length == 20 ) {
							//z.B. Data Bar ]C165561000001158
	                           byte[] src = Buffer;
	                           byte[] dst = Buffer;
	                           int srcOffset = 5;
	                           int dstOffset = 0;	
	                           int copyLengthInBytes = dst.length-5;		          
	                           System.arraycopy(src, srcOffset, dst, dstOffset, copyLengthInBytes);
	                           Length = Length - 6;
	                           MaxLen = Length - 1;
							   AddOnPossible = false;
							   StartPos = 0;
						} else if ( Buffer[0] == '0' && Buffer[1] == '1' && Buffer[2] == '0' && Buffer[3] == '1' ) {
	                           byte[] src = Buffer;
	                           byte[] dst = Buffer;
	                           int srcOffset = 4;
	                           int dstOffset = 0;	
	                           int copyLengthInBytes = dst.length-4;		          
	                           System.arraycopy(src, srcOffset, dst, dstOffset, copyLengthInBytes);
	                           Length = 14;
	                           MaxLen = Length - 1;
							   AddOnPossible = false;
							   StartPos = 0;
						} else {
							// Example: 13 digits, 2 add-on digits, CR and the LF from
							// StartUSBScanCode give Length 17 with LF at index 16, which misses
							// the branch above. Bytes 0 to 12 form the main code, and bytes 13 and
							// 14 the add-on.
							AddOnPossible = true;          //sollte alles mit 0 oder F sein und darf nicht all zu lang sein
							MaxLen = 12;
							StartPos = 0;
						}
					}
				}
			}	
		}

		// A scan too short for the chosen layout returns null; for example, the default add-on
		// layout needs at least 12 bytes.
		if ( Length < MaxLen )           //zu kurz fuer einen Barcode
			return null;

		// The bound is inclusive. Bytes below 0x20, including CR, LF and negative values, are
		// skipped, and an index past the array end is caught and logged so the copy continues.
		for ( i = StartPos; i <= MaxLen; i++  ) {
			try {
				if ( Buffer[i] >= 0x20 ) {
                     Code.append((char) Buffer[i]);
                }	
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
		EANCode[0] = Code.toString();

		if ( AddOnPossible ) {
			//addon Code z.B. ADDON 5 Stellen oder 2 Stellen 
			Code.setLength(0);
			// Add-on bytes are copied unfiltered and leave out the last two bytes of the scan.
			for ( i = MaxLen+1; i < Length-2; i++ )
				Code.append((char) Buffer[i]);
			
			EANCode[1] = Code.toString();
		}
		return EANCode;
	}




}
