/*
 * Stores one key-function number at digit 1 of KeyPGM, read by GetKeyFunction and written by
 * SetKeyFunction.
 */
package de.gartemex.android.cashreg.main.key.pgm;

public class EFTKeyPGM extends KeyPGMDef
{
	public int GetKeyFunction()
	{
		return KeyPGM.GetDigitData(1, 1);
	}
	
	
	public void SetKeyFunction(int KeyFunction)
	{
		KeyPGM.SetDigitData(1, 1, KeyFunction);
	}
}
