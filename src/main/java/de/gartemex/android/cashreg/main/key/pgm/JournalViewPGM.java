/*
 * Reads and writes one flag, at slot (1, 1) of the inherited KeyPGM record, that controls whether
 * the old text journal is shown.
 */
package de.gartemex.android.cashreg.main.key.pgm;

//-------------------------------------------------
public class JournalViewPGM extends KeyPGMDef
//-------------------------------------------------
{
 //-------------------------------------------------
 public boolean IsShowOldTextJournal()
 {
  return KeyPGM.GetBitData(1, 1);
 }

 //-------------------------------------------------
 public void SetShowOldTextJournal(boolean IsSet)
 {
  KeyPGM.ChangeBitData(IsSet, 1, 1);
 }

}//EndClass
