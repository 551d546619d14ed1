/*
 * Maps manager permissions and options to flags at positions 1 to 5 of the inherited KeyPGM
 * record. Two getters, IsItemStockInput and IsSellOutInput, first check the static
 * MainActivity.IsKlaRCashLiteApp and return false when it is set, whatever the stored flag holds.
 * The matching setters do not make that check, so a flag stored in the lite app is kept and takes
 * effect once the check no longer applies.
 */
package de.gartemex.android.cashreg.main.key.pgm;

import de.gartemex.android.cashreg.main.MainActivity;

//-------------------------------------------------
public class ManagerPGM extends KeyPGMDef
//-------------------------------------------------
{
 //-------------------------------------------------
 public boolean IsWorkAsOtherClerk()
 {
  return KeyPGM.GetBitData(1, 1);
 }

 //-------------------------------------------------
 public boolean IsItemStockInput()
 {
  // In the lite app, stock input is always reported as off, and slot (2, 1) is not read at all.
  if (MainActivity.IsKlaRCashLiteApp)
  {
   return false;
  }
  return KeyPGM.GetBitData(2, 1);
 }

 //-------------------------------------------------
 public boolean IsOverrideStock()
 {
  // IsOverrideStock is not gated by the lite-app check, even though it shares position 2 with item
  // stock input.
  return KeyPGM.GetBitData(2, 2);
 }

 //-------------------------------------------------
 public boolean IsJMemCopy()
 {
  return KeyPGM.GetBitData(3, 1);
 }

 //-------------------------------------------------
 public boolean IsSellOutInput()
 {
  // Same lite-app gate as IsItemStockInput: slot (3, 2) is read only when the static flag is
  // false.
  if (MainActivity.IsKlaRCashLiteApp)
  {
   return false;
  }
  return KeyPGM.GetBitData(3, 2);
 }

 //-------------------------------------------------
 public boolean IsCreateLogFile()
 {
  return KeyPGM.GetBitData(3, 4);
 }

 //-------------------------------------------------
 public boolean IsIncrementalTAR()
 {
  return KeyPGM.GetBitData(4, 1);
 }

 //-------------------------------------------------
 public boolean IsCreateDSFINVK()
 {
  return KeyPGM.GetBitData(4, 2);
 }

 //-------------------------------------------------
 public boolean IsPrintLostFinReport()
 {
  return KeyPGM.GetBitData(4, 4);
 }

 //-------------------------------------------------
 public boolean IsCreateTSEReceipt()
 {
  return KeyPGM.GetBitData(5, 1);
 }

 //-------------------------------------------------
 public void SetWorkAsOtherClerk(boolean IsSet)
 {
  KeyPGM.ChangeBitData(IsSet, 1, 1);
 }

 //-------------------------------------------------
 public void SetItemStockInput(boolean IsSet)
 {
  // Stores the bit unconditionally. Only IsItemStockInput applies the lite-app override, and only
  // when reading.
  KeyPGM.ChangeBitData(IsSet, 2, 1);
 }

 //-------------------------------------------------
 public void SetOverrideStock(boolean IsSet)
 {
  KeyPGM.ChangeBitData(IsSet, 2, 2);
 }

 //-------------------------------------------------
 public void SetJMemCopy(boolean IsSet)
 {
  KeyPGM.ChangeBitData(IsSet, 3, 1);
 }

 //-------------------------------------------------
 public void SetSellOutInput(boolean IsSet)
 {
  // As with SetItemStockInput, the value is written even in the lite app, but IsSellOutInput hides
  // it there.
  KeyPGM.ChangeBitData(IsSet, 3, 2);
 }

 //-------------------------------------------------
 public void SetCreateLogFile(boolean IsSet)
 {
  KeyPGM.ChangeBitData(IsSet, 3, 4);
 }

 //-------------------------------------------------
 public void SetIncrementalTAR(boolean IsSet)
 {
  KeyPGM.ChangeBitData(IsSet, 4, 1);
 }

 //-------------------------------------------------
 public void SetCreateDSFINVK(boolean IsSet)
 {
  KeyPGM.ChangeBitData(IsSet, 4, 2);
 }

 //-------------------------------------------------
 public void SetPrintLostFinReport(boolean IsSet)
 {
  KeyPGM.ChangeBitData(IsSet, 4, 4);
 }

 //-------------------------------------------------
 public void SetCreateTSEReceipt(boolean IsSet)
 {
  KeyPGM.ChangeBitData(IsSet, 5, 1);
 }

}//EndClass
