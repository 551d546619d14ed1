/*
 * Holds the network program-key settings: a seven-digit program code at positions 1 to 7, and two
 * flags at position 8 with bit values 1 (receive) and 2 (only update). Each setter writes the
 * position its getter reads.
 */
package de.gartemex.android.cashreg.main.key.pgm;

public class NetworkPGMKeyPGM extends KeyPGMDef
    {
    public int GetProgramCode()
        {
        return(KeyPGM.GetDigitData(1,7));
        }

    public boolean IsProgramReceive()
        {
        return(KeyPGM.GetBitData(8,1));
        }

    public boolean IsOnlyUpdate()
        {
        return(KeyPGM.GetBitData(8,2));
        }

    public void SetProgramCode(int PGMCode)
        {
        KeyPGM.SetDigitData(1,7,PGMCode);
        }

    public void SetProgramReceive(boolean IsAllowed)
        {
        KeyPGM.ChangeBitData(IsAllowed,8,1);
        }

    public void SetOnlyUpdate(boolean IsAllowed)
        {
        KeyPGM.ChangeBitData(IsAllowed,8,2);
        }
    }
