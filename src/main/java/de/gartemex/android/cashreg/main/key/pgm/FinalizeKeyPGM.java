/*
 * Wraps the finalize key's program data in named flags and one number, each read from or written
 * to the inherited KeyPGM record. Every getter reads the same position and value (1, 2 or 4) that
 * its setter writes, so each flag has one fixed slot in that record. Two getters depend on other
 * flags, forming the chain receipt printing, then A4 printing, then mail sending. The setters do
 * not keep that chain: each writes only its own slot. GetDojoTestID and SetDojoTestID handle the
 * one numeric field at position 20.
 */
package de.gartemex.android.cashreg.main.key.pgm;

//-------------------------------------------------
public class FinalizeKeyPGM extends KeyPGMDef
//-------------------------------------------------
{
 //-------------------------------------------------
 public boolean DoPostRctPrinting()
 {
  return KeyPGM.GetBitData(1, 1);
 }

 //-------------------------------------------------
 public boolean DoRctPrinting()
 {
  return KeyPGM.GetBitData(1, 2);
 }

 //-------------------------------------------------
 public boolean DoAddOnRct()
 {
  // Reads the same slot (1, 4) that SetAddOnPrinting writes, although the two names differ.
  return KeyPGM.GetBitData(1, 4);
 }

 //-------------------------------------------------
 public boolean DoOpenDrawer()
 {
  return KeyPGM.GetBitData(2, 1);
 }

 //-------------------------------------------------
 public boolean IsUseEFT()
 {
  return KeyPGM.GetBitData(3, 1);
 }

 //-------------------------------------------------
 public boolean IsST_Compulsory()
 {
  return KeyPGM.GetBitData(4, 1);
 }

 //-------------------------------------------------
 public boolean IsTender_Compulsory()
 {
  return KeyPGM.GetBitData(4, 2);
 }

 //-------------------------------------------------
 public boolean IsNoOverPayment()
 {
  return KeyPGM.GetBitData(4, 4);
 }

 //-------------------------------------------------
 public boolean IsReceiptCopy()
 {
  // NBKeyPGM also reads slot (5, 1), through IsPrintRctCopy, but on its own record, since each
  // instance builds its own KeyPGM.
  return KeyPGM.GetBitData(5, 1);
 }

 //-------------------------------------------------
 public boolean DoPrintSignArea()
 {
  // The getters at position 5 are not in slot order: this one reads value 4, and IsCustomerEntry
  // below reads value 2.
  return KeyPGM.GetBitData(5, 4);
 }

 //-------------------------------------------------
 public boolean IsCustomerEntry()
 {
  return KeyPGM.GetBitData(5, 2);
 }

 //-------------------------------------------------
 public boolean IsKreditAddOn()
 {
  return KeyPGM.GetBitData(6, 1);
 }

 //-------------------------------------------------
 public boolean IsDiscountAddOn()
 {
  return KeyPGM.GetBitData(6, 2);
 }

 //-------------------------------------------------
 public boolean IsNoNegativCheckOut()
 {
  return KeyPGM.GetBitData(6, 4);
 }

 //-------------------------------------------------
 public boolean IsUseQuestCheck()
 {
  return KeyPGM.GetBitData(7, 1);
 }

 //-------------------------------------------------
 public boolean IsValidationCompulsory()
 {
  return KeyPGM.GetBitData(7, 2);
 }

 //-------------------------------------------------
 public boolean IsSearchCustomer()
 {
  return KeyPGM.GetBitData(7, 4);
 }

 //-------------------------------------------------
 public boolean IsNoTenderAmount()
 {
  return KeyPGM.GetBitData(8, 1);
 }

 //-------------------------------------------------
 public boolean IsPrintPriceEAN()
 {
  return KeyPGM.GetBitData(8, 2);
 }

 //-------------------------------------------------
 public boolean IsChangeIsTip()
 {
  return KeyPGM.GetBitData(8, 4);
 }

 //-------------------------------------------------
 public boolean IsA4Print()
 {
  // A4 printing counts only while receipt printing is on. If slot (1, 2) is clear, this returns
  // false even when slot (10, 1) is set.
  if( DoRctPrinting() )
  {
   return KeyPGM.GetBitData(10, 1);
  }
  return false;
 }

 //-------------------------------------------------
 public boolean IsMailSend()
 {
  // Builds on IsA4Print, so mail sending needs slots (1, 2), (10, 1) and (10, 2) all set. For
  // example, with (1, 2) clear and both position 10 slots set, this still returns false.
  if( IsA4Print() )
  {
   return KeyPGM.GetBitData(10, 2);
  }
  return false;
 }

 //-------------------------------------------------
 public int GetDojoTestID()
 {
  // Reads a single digit at position 20, unlike the other members of this class, which all handle
  // flags.
  return KeyPGM.GetDigitData(20, 1);
 }
 
 //-------------------------------------------------
 public void SetPostRctPrinting(boolean IsSet)
 {
  KeyPGM.ChangeBitData(IsSet, 1, 1);
 }

 //-------------------------------------------------
 public void SetRctPrinting(boolean IsSet)
 {
  KeyPGM.ChangeBitData(IsSet, 1, 2);
 }

 //-------------------------------------------------
 public void SetAddOnPrinting(boolean IsSet)
 {
  KeyPGM.ChangeBitData(IsSet, 1, 4);
 }

 //-------------------------------------------------
 public void SetOpenDrawer(boolean IsSet)
 {
  KeyPGM.ChangeBitData(IsSet, 2, 1);
 }

 //-------------------------------------------------
 public void SetUseEFT(boolean IsSet)
 {
  KeyPGM.ChangeBitData(IsSet, 3, 1);
 }

 //-------------------------------------------------
 public void SetST_Compulsory(boolean IsSet)
 {
  KeyPGM.ChangeBitData(IsSet, 4, 1);
 }

 //-------------------------------------------------
 public void SetTender_Compulsory(boolean IsSet)
 {
  KeyPGM.ChangeBitData(IsSet, 4, 2);
 }

 //-------------------------------------------------
 public void SetNoOverPayment(boolean IsSet)
 {
  KeyPGM.ChangeBitData(IsSet, 4, 4);
 }

 //-------------------------------------------------
 public void SetReceiptCopy(boolean IsSet)
 {
  KeyPGM.ChangeBitData(IsSet, 5, 1);
 }

 //-------------------------------------------------
 public void SetCustomerEntry(boolean IsSet)
 {
  KeyPGM.ChangeBitData(IsSet, 5, 2);
 }

 //-------------------------------------------------
 public void SetPrintSignArea(boolean IsSet)
 {
  KeyPGM.ChangeBitData(IsSet, 5, 4);
 }

 //-------------------------------------------------
 public void SetKreditAddOn(boolean IsSet)
 {
  KeyPGM.ChangeBitData(IsSet, 6, 1);
 }

 //-------------------------------------------------
 public void SetDiscountAddOn(boolean IsSet)
 {
  KeyPGM.ChangeBitData(IsSet, 6, 2);
 }

 //-------------------------------------------------
 public void SetNoNegativCheckOut(boolean IsSet)
 {
  KeyPGM.ChangeBitData(IsSet, 6, 4);
 }

 //-------------------------------------------------
 public void SetUseQuestCheck(boolean IsSet)
 {
  KeyPGM.ChangeBitData(IsSet, 7, 1);
 }

 //-------------------------------------------------
 public void SetValidationCompulsory(boolean IsSet)
 {
  KeyPGM.ChangeBitData(IsSet, 7, 2);
 }

 //-------------------------------------------------
 public void SetSearchCustomer(boolean IsSet)
 {
  KeyPGM.ChangeBitData(IsSet, 7, 4);
 }

 //-------------------------------------------------
 public void SetNoTenderAmount(boolean IsSet)
 {
  KeyPGM.ChangeBitData(IsSet, 8, 1);
 }

 //-------------------------------------------------
 public void SetPrintPriceEAN(boolean IsSet)
 {
  KeyPGM.ChangeBitData(IsSet, 8, 2);
 }

 //-------------------------------------------------
 public void SetChangeIsTip(boolean IsSet)
 {
  KeyPGM.ChangeBitData(IsSet, 8, 4);
 }

 //-------------------------------------------------
 public void SetA4Print(boolean IsSet)
 {
  // Writes slot (10, 1) whatever the receipt-printing flag holds. The stored flag is therefore
  // only gated when it is read back through IsA4Print.
  KeyPGM.ChangeBitData(IsSet, 10, 1);
 }

 //-------------------------------------------------
 public void SetMailSend(boolean IsSet)
 {
  // Like SetA4Print, this stores slot (10, 2) without checking the flags that IsMailSend requires
  // when reading it.
  KeyPGM.ChangeBitData(IsSet, 10, 2);
 }

 //-------------------------------------------------
 public void SetDojoTestID(int ID)
 {
  // Writes through the same position 20 and length 1 that GetDojoTestID reads, so the value should
  // fit one digit.
  KeyPGM.SetDigitData(20, 1, ID);
 }

}//EndClass
