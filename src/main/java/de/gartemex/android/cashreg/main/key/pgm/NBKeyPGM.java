/*
 * Holds a small set of receipt flags at slots (1, 1), (2, 1), (5, 1) and (8, 2) of the inherited
 * KeyPGM record. These match the slots of the same-named or similarly named flags in
 * FinalizeKeyPGM, but each object reads its own KeyPGM record.
 */
package de.gartemex.android.cashreg.main.key.pgm;

//-------------------------------------------------
public class NBKeyPGM extends KeyPGMDef
//-------------------------------------------------
{
 //-------------------------------------------------
 public boolean DoPostRctPrinting()
 {
  // Reads slot (1, 1), the slot FinalizeKeyPGM.DoPostRctPrinting also uses. Unlike FinalizeKeyPGM,
  // this class has no receipt-printing flag gating other flags.
  return KeyPGM.GetBitData(1, 1);
 }

 //-------------------------------------------------
 public boolean DoOpenDrawer()
 {
  return KeyPGM.GetBitData(2, 1);
 }

 //-------------------------------------------------
 public boolean IsPrintRctCopy()
 {
  return KeyPGM.GetBitData(5, 1);
 }

 //-------------------------------------------------
 public boolean IsPrintCheckEAN()
 {
  // Slot (8, 2) is the same slot FinalizeKeyPGM reads as IsPrintPriceEAN.
  return KeyPGM.GetBitData(8, 2);
 }

 //-------------------------------------------------
 public void SetPostRctPrinting(boolean IsPrint)
 {
  KeyPGM.ChangeBitData(IsPrint, 1, 1);
 }

 //-------------------------------------------------
 public void SetOpenDrawer(boolean IsToOpen)
 {
  KeyPGM.ChangeBitData(IsToOpen, 2, 1);
 }

 //-------------------------------------------------
 public void SetPrintRctCopy(boolean IsSet)
 {
  KeyPGM.ChangeBitData(IsSet, 5, 1);
 }

 //-------------------------------------------------
 public void SetPrintCheckEAN(boolean IsSet)
 {
  KeyPGM.ChangeBitData(IsSet, 8, 2);
 }

}//EndClass
