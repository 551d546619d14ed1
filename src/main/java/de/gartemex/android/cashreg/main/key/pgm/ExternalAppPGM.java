/*
 * Reads and writes one flag, bit 1 of digit 1 in KeyPGM, through GetBitData and ChangeBitData.
 */
package de.gartemex.android.cashreg.main.key.pgm;

public class ExternalAppPGM extends KeyPGMDef
{
	public boolean IsDisplayNavigationBar()
	{
		return KeyPGM.GetBitData(1, 1);
	}
	
	
	public void SetDisplayNavigationBar(boolean IsSet)
	{
		KeyPGM.ChangeBitData(IsSet, 1, 1);
	}
}
