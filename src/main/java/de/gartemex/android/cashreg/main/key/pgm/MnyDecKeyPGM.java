/*
 * Holds a money-declaration key's settings as flags in the inherited KeyPGM record. Positions 1
 * and 2 select the tender kinds (cash, charge, credit, card), position 3 holds two print options,
 * and position 4 holds the add mode. Each getter reads the same slot that its setter writes, and
 * none depends on another flag.
 */
package de.gartemex.android.cashreg.main.key.pgm;

//-------------------------------------------------
public class MnyDecKeyPGM extends KeyPGMDef
//-------------------------------------------------
{
 //-------------------------------------------------
 public boolean IsMnyDecCash()
 {
  // Position 1 holds three tender kinds, with values 1, 2 and 4. The fourth kind, card, therefore
  // moves on to position 2.
  return KeyPGM.GetBitData(1, 1);
 }

 //-------------------------------------------------
 public boolean IsMnyDecCharge()
 {
  return KeyPGM.GetBitData(1, 2);
 }

 //-------------------------------------------------
 public boolean IsMnyDecCredit()
 {
  return KeyPGM.GetBitData(1, 4);
 }

 //-------------------------------------------------
 public boolean IsMnyDecCard()
 {
  // The only flag at position 2, read as slot (2, 1).
  return KeyPGM.GetBitData(2, 1);
 }

 //-------------------------------------------------
 public boolean IsPrintDenominations()
 {
  return KeyPGM.GetBitData(3, 1);
 }

 //-------------------------------------------------
 public boolean IsPrintNoDifference()
 {
  // Shares position 3 with IsPrintDenominations, as value 2 next to value 1.
  return KeyPGM.GetBitData(3, 2);
 }

 //-------------------------------------------------
 public boolean IsAddModus()
 {
  // Slot (4, 1), the only flag at position 4.
  return KeyPGM.GetBitData(4, 1);
 }

 //-------------------------------------------------
 public void SetMnyDecCash(boolean IsStatus)
 {
  KeyPGM.ChangeBitData(IsStatus, 1, 1);
 }

 //-------------------------------------------------
 public void SetMnyDecCharge(boolean IsStatus)
 {
  KeyPGM.ChangeBitData(IsStatus, 1, 2);
 }

 //-------------------------------------------------
 public void SetMnyDecCredit(boolean IsStatus)
 {
  KeyPGM.ChangeBitData(IsStatus, 1, 4);
 }

 //-------------------------------------------------
 public void SetMnyDecCard(boolean IsStatus)
 {
  // Writes position 2, not position 1 like the other tender setters.
  KeyPGM.ChangeBitData(IsStatus, 2, 1);
 }

 //-------------------------------------------------
 public void SetPrintDenominations(boolean IsStatus)
 {
  KeyPGM.ChangeBitData(IsStatus, 3, 1);
 }

 //-------------------------------------------------
 public void SetPrintNoDifference(boolean IsStatus)
 {
  KeyPGM.ChangeBitData(IsStatus, 3, 2);
 }

 //-------------------------------------------------
 public void SetAddModus(boolean IsStatus)
 {
  KeyPGM.ChangeBitData(IsStatus, 4, 1);
 }

}//EndClass
