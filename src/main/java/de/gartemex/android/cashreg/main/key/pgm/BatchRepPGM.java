package de.gartemex.android.cashreg.main.key.pgm;

import de.gartemex.android.cashreg.main.MainActivity;

/**
 * Position and mask pairs must match in each getter and its setter. If they differ, a saved
 * setting is read back from another bit.
 */
public class BatchRepPGM extends KeyPGMDef
{ 
  // Report Options 
  public boolean IsReportCopy(){ return KeyPGM.GetBitData(1, 1);}  // true - Create Copy;
  /**
   * Always false while MainActivity.HasTempLicence is set, even if SetZReport stored true.
   */
  public boolean IsZReport(){ if(MainActivity.HasTempLicence) return false; return KeyPGM.GetBitData(1, 2);} // False - No Daily Report
  public boolean IsPeriode(){ return KeyPGM.GetBitData(1, 4);}  // Show only periodes 
  public boolean DoOpenDrawer(){ return KeyPGM.GetBitData(2, 1);}  // Open Drawer
  public boolean DoDisplayReport(){ return KeyPGM.GetBitData(2, 2);}// Display only
  public boolean DoNotPrint() { return KeyPGM.GetBitData(2, 4);  }  //Do Not print only X or Z 
  
  /**
   * Each report number uses two digit positions, starting at 3. Report 1 covers 3-4 and report 9
   * covers 19-20, so they stay clear of the flags at positions 1 and 2.
   */
  public int GetReport1(){ return KeyPGM.GetDigitData(3, 2);} // Dep Reports
  public int GetReport2(){ return KeyPGM.GetDigitData(5, 2);} // Tax Reports
  public int GetReport3(){ return KeyPGM.GetDigitData(7,2);} // Hor Reports
  public int GetReport4(){ return KeyPGM.GetDigitData(9,2);} // Plu Reports
  public int GetReport5(){ return KeyPGM.GetDigitData(11,2);}// Clerk Rep.
  public int GetReport6(){ return KeyPGM.GetDigitData(13,2);} // Group
  public int GetReport7(){ return KeyPGM.GetDigitData(15,2);} // CashFlow
  public int GetReport8(){ return KeyPGM.GetDigitData(17,2);}// Coupon
  public int GetReport9(){ return KeyPGM.GetDigitData(19,2);}// Paying
  
  /**
   * These flags are kept in SecKeyPGM, three per position with masks 1, 2 and 4. Report n uses
   * position 3 + (n-1)/3 and mask 1 << ((n-1)%3); for example, report 5 gives position 4, mask 2.
   */
  public boolean DoNotPrintReport1(){ return SecKeyPGM.GetBitData(3, 1);} // Do Not Print Dep Report
  public boolean DoNotPrintReport2(){ return SecKeyPGM.GetBitData(3, 2);} // Do Not Print Tax Report
  public boolean DoNotPrintReport3(){ return SecKeyPGM.GetBitData(3, 4);} // Do Not Print Hor Report
  public boolean DoNotPrintReport4(){ return SecKeyPGM.GetBitData(4, 1);} // Do Not Print Plu Report
  public boolean DoNotPrintReport5(){ return SecKeyPGM.GetBitData(4, 2);} // Do Not Print Clerk Rep.
  public boolean DoNotPrintReport6(){ return SecKeyPGM.GetBitData(4, 4);} // Do Not Print  Group
  public boolean DoNotPrintReport7(){ return SecKeyPGM.GetBitData(5, 1);} // Do Not Print  CashFlow
  public boolean DoNotPrintReport8(){ return SecKeyPGM.GetBitData(5, 2);} // Do Not Print  Coupon
  public boolean DoNotPrintReport9(){ return SecKeyPGM.GetBitData(5, 4);} // Do Not Print  Paying
  
  // Modify Settings 
  public void SetReportCopy(boolean IsSet){ KeyPGM.ChangeBitData(IsSet, 1, 1);}  // true - Create Copy;
  /**
   * Writes the bit even under a temporary licence, but IsZReport ignores it until the licence
   * changes.
   */
  public void SetZReport(boolean IsSet){ KeyPGM.ChangeBitData(IsSet, 1, 2);} // False - No Daily Report
  public void SetPeriode(boolean IsSet){ KeyPGM.ChangeBitData(IsSet, 1, 4);}  // Show only periodes 
  public void SetOpenDrawer(boolean IsSet){ KeyPGM.ChangeBitData(IsSet, 2, 1);}  // Open Drawer
  public void SetDisplayReport(boolean IsSet){ KeyPGM.ChangeBitData(IsSet, 2, 2);}// Display only
  public void SetNotPrint(boolean IsSet){ KeyPGM.ChangeBitData(IsSet, 2, 4);} // 0 - NotPrint
  
  /**
   * Uses the same position and width as the matching GetReport getter, so a number set here is
   * read back unchanged.
   */
  public void SetReport1(int ReportNo){ KeyPGM.SetDigitData(3, 2, ReportNo);} // Dep Reports
  public void SetReport2(int ReportNo){ KeyPGM.SetDigitData(5, 2, ReportNo);} // Tax Reports
  public void SetReport3(int ReportNo){ KeyPGM.SetDigitData(7,2, ReportNo);} // Hor Reports
  public void SetReport4(int ReportNo){ KeyPGM.SetDigitData(9,2, ReportNo);} // Plu Reports
  public void SetReport5(int ReportNo){ KeyPGM.SetDigitData(11,2, ReportNo);}// Clerk Rep.
  public void SetReport6(int ReportNo){ KeyPGM.SetDigitData(13,2, ReportNo);} // Group
  public void SetReport7(int ReportNo){ KeyPGM.SetDigitData(15,2, ReportNo);} // CashFlow
  public void SetReport8(int ReportNo){ KeyPGM.SetDigitData(17,2, ReportNo);}// Coupon
  public void SetReport9(int ReportNo){ KeyPGM.SetDigitData(19,2, ReportNo);}// Paying 
  
  public void SetNotPrintReport1(boolean IsSet){ SecKeyPGM.ChangeBitData(IsSet, 3, 1);} // Dep Report
  public void SetNotPrintReport2(boolean IsSet){ SecKeyPGM.ChangeBitData(IsSet, 3, 2);}// Tax Rep 
  public void SetNotPrintReport3(boolean IsSet){ SecKeyPGM.ChangeBitData(IsSet, 3, 4);}  // Hor Rep
  public void SetNotPrintReport4(boolean IsSet){ SecKeyPGM.ChangeBitData(IsSet, 4, 1);} // Plu Rep
  public void SetNotPrintReport5(boolean IsSet){ SecKeyPGM.ChangeBitData(IsSet, 4, 2);} // Clerk Rep
  public void SetNotPrintReport6(boolean IsSet){ SecKeyPGM.ChangeBitData(IsSet, 4, 4);} // Group 
  public void SetNotPrintReport7(boolean IsSet){ SecKeyPGM.ChangeBitData(IsSet, 5, 1);} // CashFlow
  public void SetNotPrintReport8(boolean IsSet){ SecKeyPGM.ChangeBitData(IsSet, 5, 2);} // Coupon
  public void SetNotPrintReport9(boolean IsSet){ SecKeyPGM.ChangeBitData(IsSet, 5, 4);} // Paying 
}
