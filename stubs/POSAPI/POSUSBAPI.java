// Stand-in for the PartnerTech POS SDK's USB port (POSAPI.POSUSBAPI); see POSInterfaceAPI.
package POSAPI;

import android.content.Context;

public class POSUSBAPI extends POSInterfaceAPI {

	public POSUSBAPI(Context context) {
	}
}
