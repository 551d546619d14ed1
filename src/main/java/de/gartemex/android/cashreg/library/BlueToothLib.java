/*
 * Looks up a paired Bluetooth device address for use as a printer address.
 */
package de.gartemex.android.cashreg.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import de.gartemex.android.cashreg.tools.LogCat;

import java.util.Set;

public class BlueToothLib {
	
	/**
	 * Returns the last address in the bonded set's iteration order, an empty string when Bluetooth
	 * is on but nothing is paired, and "00:00:00:00:00:00" when there is no adapter or it is
	 * disabled.
	 */
	public String getPrinterMACAddress(){
		
		String MacAdress =new String();
		
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter == null) {
			// Device does not support Bluetooth
			LogCat.LogDebug("Bluetooth not found");
		}
   
		if(mBluetoothAdapter != null && mBluetoothAdapter.isEnabled())
		{

			Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();

			// If there are paired devices
			if (pairedDevices.size() > 0) {
				// Loop through paired devices; the last address wins
				for (BluetoothDevice device : pairedDevices) {
					MacAdress = device.getAddress();
					LogCat.LogDebug("Mac Addressess are: "+ MacAdress );

				}
			}
		}
		else
			MacAdress = "00:00:00:00:00:00";
		
		
		return MacAdress;
		
		
	}

}
