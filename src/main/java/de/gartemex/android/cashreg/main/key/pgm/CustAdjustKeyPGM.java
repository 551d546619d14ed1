/*
 * Keeps customer adjust key settings in KeyPGM. A four-wide points field starts at position 2,
 * ahead of the flag at position 6. The card flags share position 7. A tax digit at position 11
 * goes with the voucher flag at position 10. Each getter and setter pair uses the same position
 * and bit or width.
 */
package de.gartemex.android.cashreg.main.key.pgm;

public class CustAdjustKeyPGM extends KeyPGMDef
{
  // Adjust Key 
  public boolean KeyAsPrePaid(){return KeyPGM.GetBitData(1, 1);}
  /**
   * Reads the four-wide field at position 2, which ends before the flag at position 6.
   */
  public int GetPoints(){ return KeyPGM.GetDigitData(2, 4);}
  public boolean AddValue(){ return KeyPGM.GetBitData(6, 1);}
  /**
   * This flag and CreateCustCard share position 7 and differ only by bit value, 1 against 2.
   */
  public boolean ClearCard(){ return KeyPGM.GetBitData(7, 1);}   //  Clear Customer Card
  public boolean CreateCustCard(){ return KeyPGM.GetBitData(7, 2);}   //  Create Customer Card
  public boolean CardIsOnePurposeVoucher(){ return KeyPGM.GetBitData(10, 1);}
  public int GetOnePurposeVoucherTax(){ return KeyPGM.GetDigitData(11, 1);}

  // Modify Key 
  public void SetKeyAsPrePaid(boolean IsSet){ KeyPGM.ChangeBitData(IsSet, 1, 1);}    // Ceate PrePaid If Not Exist 
  public void SetPoints(int Value){KeyPGM.SetDigitData(2, 4, Value);}
  public void SetAddValue(boolean IsSet){ KeyPGM.ChangeBitData(IsSet, 6, 1);}
  public void SetClearCard(boolean IsSet){KeyPGM.ChangeBitData(IsSet, 7, 1);}   //  Clear Customer Card
  public void SetCreateCustCard(boolean IsSet){KeyPGM.ChangeBitData(IsSet, 7, 2);}   //  Create Customer Card
  public void SetCardIsOnePurposeVoucher(boolean IsSet){ KeyPGM.ChangeBitData(IsSet, 10, 1);}
  public void SetOnePurposeVoucherTax(int Value){  KeyPGM.SetDigitData(11, 1, Value);}

}
