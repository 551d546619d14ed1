/*
 * Holds a function key's program data: one flag for use without sign-on, and two three-digit
 * numbers, a key code at position 4 and a key ID at position 7. Each getter and setter pair uses
 * identical arguments on the inherited KeyPGM record.
 */
package de.gartemex.android.cashreg.main.key.pgm;

//-------------------------------------------------
public class FunctionKeyPGM extends KeyPGMDef
//-------------------------------------------------
{
 //-------------------------------------------------
 public boolean IsUseWithoutSignon()
 {
  return KeyPGM.GetBitData(1, 1);
 }

 //-------------------------------------------------
 public int GetFunctionKeyCode()
 {
  // Reads with position 4 and length 3. SetFunctionKeyCode writes with the same arguments, so a
  // change here must be made to both methods.
  return KeyPGM.GetDigitData(4, 3);
 }

 //-------------------------------------------------
 public int GetFunctionKeyID()
 {
  // Reads with position 7 and length 3, the same arguments that SetFunctionKeyID writes.
  return KeyPGM.GetDigitData(7, 3);
 }

 //-------------------------------------------------
 public void SetUseWithoutSignon(boolean IsSet)
 {
  KeyPGM.ChangeBitData(IsSet, 1, 1);
 }

 //-------------------------------------------------
 public void SetFunctionKeyCode(int KeyCode)
 {
  KeyPGM.SetDigitData(4, 3, KeyCode);
 }

 //-------------------------------------------------
 public void SetFunctionKeyID(int KeyID)
 {
  KeyPGM.SetDigitData(7, 3, KeyID);
 }

}//EndClass
