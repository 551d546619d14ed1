package de.gartemex.android.cashreg.main.key.pgm;

import de.gartemex.android.cashreg.main.MainActivity;

/**
 * The tax status at position 3 is the only digit field; every other getter reads a single flag.
 */
public class CouponKeyPGM extends KeyPGMDef
{ 
   // Common Options
  public boolean DoPostRctPrinting() { return KeyPGM.GetBitData(1, 1);}// After Receipt Coupon End
  public boolean DoRctPrinting(){return KeyPGM.GetBitData(1, 2);}   // False - Post Rct Coupon 
  public boolean DoAddOnRct(){ return KeyPGM.GetBitData(1, 4);}       // Add On Receipt 
  public boolean DoOpenDrawer(){ return KeyPGM.GetBitData(2, 1);}      // Open Drawer 
  public int GetTaxStatus(){ return KeyPGM.GetDigitData(3, 1);}   
  public boolean IsST_Compulsory(){ return KeyPGM.GetBitData(4, 1);}   // 1- Must Be Tendere Amount 
  public boolean IsNoPartPayement(){ return KeyPGM.GetBitData(4, 2);}    // Allow Part Payment
  public boolean IsReceiptCopy(){ return KeyPGM.GetBitData(5, 1);}     // No Receipt Copy 
  public boolean IsCustomerEntry(){ return KeyPGM.GetBitData(5, 2);}   // Customer Entry  
 
  // Key Specific
  public boolean DoGuradoUsing(){ if(!MainActivity.HasGuradoLicence)return false; return  KeyPGM.GetBitData(6, 1);}
  /**
   * Like DoGuradoUsing, DoBlueCodeUsing and Is_e_guma_Using, this returns false without
   * MainActivity.HasGuradoLicence, whatever bit is stored. The setters write regardless, so a
   * stored true takes effect only once the licence is present.
   */
  public boolean KeyIsCouponSale(){  if(!MainActivity.HasGuradoLicence)return false; return  KeyPGM.GetBitData(6, 2);}      // else Coupon Info
  public boolean KeyIsCouponInfo(){  if(!MainActivity.HasGuradoLicence)return false; return  KeyPGM.GetBitData(6, 4);}
  /**
   * Position 7 uses masks 1 and 4 here; mask 2 is not read in this class.
   */
  public boolean UseAddOnCouponSale(){return KeyPGM.GetBitData(7, 1);}      // 0+ - User +
  public boolean IsSearchCustomer(){return KeyPGM.GetBitData(7, 4);} 
  public boolean DoBlueCodeUsing(){if(!MainActivity.HasGuradoLicence)return false; return KeyPGM.GetBitData(8, 1);}
  public boolean DoEANCouponUsing(){ return KeyPGM.GetBitData(8, 2);}
  public boolean IsNoTenderAmount(){ return KeyPGM.GetBitData(9, 1);}   // Do not register Tender Amount 
  public boolean IsDiscountTaxCalc(){ return KeyPGM.GetBitData(9, 2);} // Discount Tax Calculation
  public boolean IsDiscountCalcByTax(){ return KeyPGM.GetBitData(9, 4);} 
  /**
   * False whenever DoRctPrinting is false, even if position 10 mask 1 is set.
   */
  public boolean IsA4Print(){return DoRctPrinting() ? KeyPGM.GetBitData(10, 1) : false;}
  public boolean IsDiscountAddOn(){ return KeyPGM.GetBitData(10, 2);}//   True- On Total, else by qty
  public boolean Is_e_guma_Using(){if(!MainActivity.HasGuradoLicence)return false; return KeyPGM.GetBitData(11, 1);}
  
  // Common Options Set
  public void SetPostRctPrinting(boolean IsSet) { KeyPGM.ChangeBitData(IsSet, 1, 1);}// After Receipt Coupon End
  public void SetRctPrinting(boolean IsSet){KeyPGM.ChangeBitData(IsSet, 1, 2);}   // False - Post Rct Coupon 
  /**
   * Writes the bit read by DoAddOnRct.
   */
  public void SetAddOnPrinting(boolean IsSet){ KeyPGM.ChangeBitData(IsSet, 1, 4);}       // Add On Receipt 
  public void SetOpenDrawer(boolean IsSet){ KeyPGM.ChangeBitData(IsSet, 2, 1);}      // Open Drawer 
  public void SetTaxStatus(int TaxStatus){  KeyPGM.SetDigitData(3, 1, TaxStatus);}   
  public void SetST_Compulsory(boolean IsSet){ KeyPGM.ChangeBitData(IsSet, 4, 1);}   // 1- Must Be Tendere Amount 
  /**
   * Writes the bit read by IsNoPartPayement.
   */
  public void SetIsNoPartPayement(boolean IsSet){ KeyPGM.ChangeBitData(IsSet, 4, 2);}    // Allow Part Payment
  public void SetReceiptCopy(boolean IsSet){ KeyPGM.ChangeBitData(IsSet, 5, 1);}     // No Receipt Copy 
  public void SetCustomerEntry(boolean IsSet){ KeyPGM.ChangeBitData(IsSet, 5, 2);}   // Customer Entry  
 
  // Key Specific Set
  public void SetGuradoUsing(boolean IsSet){ KeyPGM.ChangeBitData(IsSet, 6, 1);}
  public void SetKeyIsCouponSale(boolean IsSet){  KeyPGM.ChangeBitData(IsSet, 6, 2);}      // else Coupon Info
  public void SetKeyIsCouponInfo(boolean IsSet){  KeyPGM.ChangeBitData(IsSet, 6, 4);} 
  public void SetAddOnCouponSale(boolean IsSet){KeyPGM.ChangeBitData(IsSet, 7, 1);}      // 0+ - User +
  public void SetSearchCustomer(boolean IsSet){ KeyPGM.ChangeBitData(IsSet, 7, 4);} 
  public void SetBlueCodeUsing(boolean IsSet){ KeyPGM.ChangeBitData(IsSet, 8, 1);}
  public void SetEANCouponUsing(boolean IsSet){ KeyPGM.ChangeBitData(IsSet, 8, 2);}
  public void SetNoTenderAmount(boolean IsSet){  KeyPGM.ChangeBitData(IsSet, 9, 1);}   // Do not register Tender Amount 
  public void SetDiscountTaxCalc(boolean IsSet){KeyPGM.ChangeBitData(IsSet, 9, 2);} // Discount Tax Calculation
  public void SetDiscountCalcByTax(boolean IsSet){KeyPGM.ChangeBitData(IsSet, 9, 4);} 
  /**
   * Stored even when receipt printing is off; IsA4Print still returns false then.
   */
  public void SetA4Print(boolean IsSet){KeyPGM.ChangeBitData(IsSet, 10, 1);}
  public void SetDiscountAddOn(boolean IsSet){KeyPGM.ChangeBitData(IsSet, 10, 2);}//   True- On Total, else by qty
  public void Set_e_guma_Using(boolean IsSet){ KeyPGM.ChangeBitData(IsSet, 11, 1);}
  
}
