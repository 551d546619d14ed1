// Stand-in for the handheld device SDK's key remapper (device.sdk.KeyManager): keeps the table it
// is given (empty at first) and logs each change to standin.DeviceLog ("handheld-keys").
package device.sdk;

import android.os.RemoteException;

import device.common.HiJackData;
import standin.DeviceLog;

public class KeyManager {

	private static HiJackData[] table = new HiJackData[0];

	public HiJackData[] getAllHiJackData() throws RemoteException {
		return table.clone();
	}

	public int setAllHiJackData(HiJackData[] data) throws RemoteException {
		table = data.clone();
		for (HiJackData key : data)
			if (key.getFlag() == 2)
				DeviceLog.line("handheld-keys", key.getDefaultKeyCode() + " -> " + key.getConvertKeyCode() + " " + key.getConvertSymbol());
		return 1;
	}
}
