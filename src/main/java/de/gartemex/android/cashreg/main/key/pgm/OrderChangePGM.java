/*
 * Holds an order-change colour as two digits at positions 6 to 7, and a finalize flag at position
 * 8 with bit value 2.
 */
package de.gartemex.android.cashreg.main.key.pgm;

public class OrderChangePGM extends KeyPGMDef
    {
    public int GetChangeColor()
        {
        return(KeyPGM.GetDigitData(6,2));
        }

    public boolean IsOrderChangeFinalize()
        {
        return(KeyPGM.GetBitData(8,2));
        }

    public void SetChangeColor(int Color)
        {
        KeyPGM.SetDigitData(6,2,Color);
        }

    public void SetOrderChangeFinalize(boolean IsStatus)
        {
        KeyPGM.ChangeBitData(IsStatus,8,2);
        }
    }
