/*
 * Holds the print key options: an easy-report flag at position 1, bit value 1, and a three-digit
 * report number at positions 3 to 5.
 */
package de.gartemex.android.cashreg.main.key.pgm;

public class PGMPrintKeyPGM extends KeyPGMDef
    {
    public boolean PrintEasyReport()
        {
        return(KeyPGM.GetBitData(1,1));
        }

    public int GetReportNo()
        {
        return(KeyPGM.GetDigitData(3,3));
        }

    public void SetPrintEasyReport(boolean IsSet)
        {
        KeyPGM.ChangeBitData(IsSet,1,1);
        }

    public void SetReportNo(int ReportNo)
        {
        KeyPGM.SetDigitData(3,3,ReportNo);  // always three digits
        }
    }
