/*
 * Routes one serial-port API (open, close, send, receive) to one of several drivers: the USB RFID
 * port, a PL2303 USB adapter, the FEC driver, the Ixnono SerialPort on Zink hardware, or
 * VRSerialPort as the fallback. The driver is chosen on every call from the static IsUSBPort and
 * DeviceName, the hardware model and the Android version. Open, send, receive and close therefore
 * reach the same driver only while these stay unchanged. SerialData is the buffer type that
 * SendBytes reads from and GetBytes fills.
 */
package de.gartemex.android.cashreg.device;

import android.os.Build;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.VRLibrary.VRSerialPort;
import de.gartemex.android.cashreg.database.system.IOParameterDB;
import de.gartemex.android.cashreg.device.FEC.FECSerialPort;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.tools.LogCat;

import ixnono.com.firichsdk.SerialPort;

import java.io.IOException;
import java.util.Arrays;

public class SeriellPort {
	
    /**
     * Buffer holds up to 4096 bytes and Length counts the valid ones. The Zink path of GetBytes
     * appends at Length, so Length must be 0 before a fresh read.
     */
    public static final class SerialData {
        public byte[] Buffer;
        public volatile int Length;
        public volatile int Error;
        
		public SerialData( ) {			
    		Buffer  = new byte[4096];
    		Arrays.fill(Buffer, (byte) 0);
    		Length  = 0;
    		Error   = 0;
		}
    }

    /**
     * Each value is ten times the seconds in its name, e.g. TIMEOUT_1M = 600; drivers receive it
     * through GetBytes.
     */
    public static final int TIMEOUT_0_5S = 5;    //sollte so gehen bei dem Zeitdelay was man so hat
	public static final int TIMEOUT_1S   = 10;
	public static final int TIMEOUT_2S   = 20; 
	public static final int TIMEOUT_3S   = 30;
	public static final int TIMEOUT_5S   = 50;
	public static final int TIMEOUT_10S  = 100; 
	public static final int TIMEOUT_1M   = 600; 

	/**
	 * Static, so shared by every instance. Creating any SeriellPort with the no-argument
	 * constructor switches all instances back to non-USB routing, while DeviceName stays as it
	 * was.
	 */
	private static boolean IsUSBPort = false;
	private static String DeviceName = null;
    
	VRSerialPort SerialPortVR  = new VRSerialPort();
	FECSerialPort SerialPortFEC = new FECSerialPort();
	PL2303SerialDriver SerialPLDriver = new PL2303SerialDriver(); 
	
	USBPort SerialUSBPort   = new USBPort();
	
	/**
	 * Used only on Zink hardware, through intSerialPortHandle.
	 */
	private SerialPort Serial = new SerialPort();		//Ixnono Driver
	int intSerialPortHandle = -1;
	

	public final int ERR_COM_SUCCESS = 1;
	public final int ERR_COM_NONE = 0;
	public final int ERR_COM_TIMEOUT = -6;
	public final int COM_SUCCESS = 0;	

	public SeriellPort() {
		//die von Parameter Tree VR700 oder EPOS mit USB
		LogCat.LogDebug(" new SeriellPort false" );
		IsUSBPort = false;
	}

	public SeriellPort( boolean isUSBPort, String USBDevice ) {
		//die von Parameter Tree VR700 oder EPOS mit USB
		LogCat.LogDebug(" new SeriellPort true" );
		IsUSBPort = isUSBPort;
		DeviceName = USBDevice;
	}


	/**
	 * When a PL2303 adapter is found, switches the static routing so later calls on every instance
	 * go to the PL2303 driver.
	 */
	public boolean SearchPL2303Connected() {
		if ( SerialPLDriver.IsPL2303Connected(  ) ) {
			LogCat.LogDebug(" IsPL2303Connected true" );
			IsUSBPort = true;
			DeviceName = "PL2303";
			return true;
		} else
			return false;
	}
	
	public boolean OpenComport( IOParameterDB.SerielValues ComValues ) {
		// RFID goes to USBPort, and PL2303 is used only from Lollipop on; any other USB device
		// falls through to the FEC and VR checks.
		if ( IsUSBPort && DeviceName != null ) {
			if ( DeviceName.contains("RFID Device") ) {			
				return SerialUSBPort.OpenComportByDefault(DeviceName);
			} else {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					if (DeviceName.contains("PL2303")) {
						return SerialPLDriver.OpenComportByDefault(ComValues);
					}
				}
			}
		}

		//Testen ob Serial USB Convertor dran
		if( ModelSupport.getInstance().IsFECPosHardware() ) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				try	{
					// FEC returns 0 on success. An IOException falls through to the VR driver
					// instead of failing.
					int Result = SerialPortFEC.OpenComportByValue(ComValues);
					//In der FEC schnittstelle wird handler 0 bei offen geliefert
					if ( Result != 0 ) {
						return false;
					} else {
						return true;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}	
			}	
		}		
			
		int Result = SerialPortVR.OpenComportByValue(ComValues);
		if ( Result != 0 ) {
			return false;
		} else {
			return true;
		}
	}

	public boolean CloseComPort( ) {
		// Requires DeviceName to be set while IsUSBPort is true.
		if ( IsUSBPort ) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				if (DeviceName.contains("PL2303")) {
					return( SerialPLDriver.CloseComPort( ) );
				}
			}
			// The RFID device is closed through USBPort; other USB devices fall through to the driver they were opened with.
			if ( DeviceName.contains("RFID Device") ) {
				return( SerialUSBPort.CloseComPort( ) );
			}
		}
		
		//Testen ob Serial USB Convertor dran
		if( ModelSupport.getInstance().IsFECPosHardware() ) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				try {
					// If the FEC close throws, control falls through to the Zink or VR close.
					return( SerialPortFEC.CloseComPort( ) );
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		//Testen ob Serial USB Convertor auf Pos dran
		if( ModelSupport.getInstance().isZinkPos_Hardware() ) {
			// The Zink close always reports success.
			Serial.close(intSerialPortHandle);
			return true;
		} else {
			int Result = SerialPortVR.CloseComPort();
			if ( Result != 0 ) {
				return false;
			} else {
				return true;
			}

		}
	}

	public int SendBytes( SerialData SendData ) {
		if (  IsUSBPort ) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				if (DeviceName.contains("PL2303")) {
					return( SerialPLDriver.SendBytes( SendData ) );
				}
			}	
			if ( DeviceName.contains("RFID Device") ) {
				return( SerialUSBPort.SendBytes( SendData ) );
			}
		}

		//Testen ob Serial USB Convertor dran
		if( ModelSupport.getInstance().IsFECPosHardware() ) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				try	{		
					// On an IOException, the FEC port is closed and reopened with the settings
					// stored for the card device, and the send is tried once more. A second
					// failure falls through to the Zink or VR path.
					return SerialPortFEC.SendBytes(SendData);
				} catch (IOException e) {
					try {
						//Senden Fehler: Port neu oeffnen und nochmal senden
						SerialPortFEC.CloseComPort( );
						IOParameterDB.SerielValues CardData = new IOParameterDB().GetComPortByDevice( MainActivity.getMainContext().getString(R.string.init_card) ); 
						SerialPortFEC.OpenComportByValue( CardData );
						return( SerialPortFEC.SendBytes( SendData ) );
					} catch (IOException e1) {
						e1.printStackTrace();
					}			
				}
			}	
		}		
		
		if( ModelSupport.getInstance().isZinkPos_Hardware() ) {
			// Copies only the first Length bytes, because write takes a whole array rather than a
			// count.
			byte[] DispData = new byte[SendData.Length];
	        System.arraycopy( SendData.Buffer, 0, DispData, 0, SendData.Length );
			return Serial.write(intSerialPortHandle, DispData);
		} else {
			return( SerialPortVR.SendBytes( SendData ) );
		}	
	}	

	/**
	 * Fills RcvData and returns it; every driver except the Zink path receives TimeOut.
	 */
	public SerialData GetBytes( SerialData RcvData, int TimeOut  ) {
		if ( IsUSBPort ) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				if (DeviceName.contains("PL2303")) {
					return( SerialPLDriver.GetBytes( RcvData, TimeOut  ) );
				}
			}	
			if ( DeviceName.contains("RFID Device") ) {
				return( SerialUSBPort.GetBytes( RcvData, TimeOut ) );
			}
		}
		
		//Testen ob Serial USB Convertor dran
		if( ModelSupport.getInstance().IsFECPosHardware() ) {	
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				return( SerialPortFEC.GetBytes( RcvData, TimeOut ) );
			}	
		}

		if( ModelSupport.getInstance().isZinkPos_Hardware() ) {
			// Takes only data that has already arrived and appends it after RcvData.Length. Bytes
			// beyond the free space are dropped, and an out-of-range Length leaves RcvData
			// unchanged.
			if (Serial.getDataReceivedLength() > 0) {
				byte[] data2 = Serial.getBytDataReceived();
				if ( data2 != null && RcvData.Length >= 0 && RcvData.Length < RcvData.Buffer.length ) {
					int CopyLength = Math.min( data2.length, RcvData.Buffer.length - RcvData.Length );
		            System.arraycopy(data2, 0, RcvData.Buffer, RcvData.Length, CopyLength);
		            RcvData.Length += CopyLength;
				}
			}	
			return RcvData;
		} else {
			return( SerialPortVR.GetBytes( RcvData, TimeOut ) );
		}			
	}
}
