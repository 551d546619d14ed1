/*
 * Base type for every key program class. It holds two EBCD records, loads them from supplied
 * records, clears them, and hands them out. Subclasses read and write only KeyPGM; SecKeyPGM is
 * filled and cleared here but not used by any accessor shown.
 */
package de.gartemex.android.cashreg.main.key.pgm;

import de.gartemex.android.cashreg.library.EBCD;

//-------------------------------------------------
public class KeyPGMDef
//-------------------------------------------------
{
 /**
  * Created in the constructor and never reassigned, so subclass accessors can use it without a
  * null check.
  */
 public EBCD KeyPGM;
 public EBCD SecKeyPGM;

 //-------------------------------------------------
 public KeyPGMDef()
 {
  KeyPGM = new EBCD();
  SecKeyPGM = new EBCD();
 }//Constructor

 //-------------------------------------------------
 public void ReadPGM(EBCD PGM)
 {
  // Loads only the primary record and leaves SecKeyPGM as it was, so call ClearPGM first if the
  // secondary record should not carry over.
  KeyPGM.SetEBCD(PGM);
 }//ReadPGM

 //-------------------------------------------------
 public void ReadPGM(EBCD PGM, EBCD SecPGM)
 {
  KeyPGM.SetEBCD(PGM);
  SecKeyPGM.SetEBCD(SecPGM);
 }//ReadPGM

 //-------------------------------------------------
 public void ClearPGM()
 {
  // Clears both records, unlike the one-argument ReadPGM, which loads only the primary.
  KeyPGM.Clear();
  SecKeyPGM.Clear();
 }//ClearPGM

 //-------------------------------------------------
 public EBCD GetPGMData()
 {
  // Returns the field itself, not a copy, so changes made by the caller show up in this object's
  // accessors.
  return KeyPGM;
 }//GetPGMData

 //-------------------------------------------------
 public EBCD GetSecPGMData()
 {
  return SecKeyPGM;
 }//GetSecPGMData

}//EndClass
