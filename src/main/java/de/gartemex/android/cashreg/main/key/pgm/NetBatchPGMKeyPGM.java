/*
 * Stores two permission flags and up to six report numbers, each three digits long, in the
 * inherited KeyPGM record. The report number for slot n starts at digit position 3 × n, so the
 * starts run 3, 6, 9, 12, 15 and 18. GetProgram and SetProgram pick one of these six slots by
 * index. Both use the same start positions as the numbered GetReport and SetReport methods, so
 * either way of reading and writing reaches the same data.
 */
package de.gartemex.android.cashreg.main.key.pgm;

//-------------------------------------------------
public class NetBatchPGMKeyPGM extends KeyPGMDef
//-------------------------------------------------
{
 //-------------------------------------------------
 public boolean IsProgramReceive()
 {
  // Slot (1, 1) holds the program-receive permission, and slot (1, 2) holds the update-only
  // permission.
  return KeyPGM.GetBitData(1, 1);
 }

 //-------------------------------------------------
 public boolean IsOnlyUpdate()
 {
  return KeyPGM.GetBitData(1, 2);
 }

 //-------------------------------------------------
 public int GetReport1()
 {
  // Starts at position 3, after the position used by the two flags.
  return KeyPGM.GetDigitData(3, 3);
 }

 //-------------------------------------------------
 public int GetReport2()
 {
  return KeyPGM.GetDigitData(6, 3);
 }

 //-------------------------------------------------
 public int GetReport3()
 {
  return KeyPGM.GetDigitData(9, 3);
 }

 //-------------------------------------------------
 public int GetReport4()
 {
  return KeyPGM.GetDigitData(12, 3);
 }

 //-------------------------------------------------
 public int GetReport5()
 {
  return KeyPGM.GetDigitData(15, 3);
 }

 //-------------------------------------------------
 public int GetReport6()
 {
  // The sixth and last report number, starting at 18, which is 3 × 6.
  return KeyPGM.GetDigitData(18, 3);
 }

 //-------------------------------------------------
 // No between 1 and 6
 //-------------------------------------------------
 public int GetProgram(int No)
 {
  // Forwards to the numbered getters. For example, No 4 calls GetReport4, which reads three digits
  // from position 12.
  switch(No)
  {
   case 1: return GetReport1();
   case 2: return GetReport2();
   case 3: return GetReport3();
   case 4: return GetReport4();
   case 5: return GetReport5();
   case 6: return GetReport6();
  }//switch
  // Reached for any No outside 1 to 6, including 0 and negatives. The result 0 cannot be told
  // apart from a stored report number 0.
  return 0;
 }

 //-------------------------------------------------
 public void SetProgramReceive(boolean IsAllowed)
 {
  KeyPGM.ChangeBitData(IsAllowed, 1, 1);
 }

 //-------------------------------------------------
 public void SetOnlyUpdate(boolean IsAllowed)
 {
  KeyPGM.ChangeBitData(IsAllowed, 1, 2);
 }

 //-------------------------------------------------
 public void SetReport1(int ReportNo)
 {
  KeyPGM.SetDigitData(3, 3, ReportNo);
 }

 //-------------------------------------------------
 public void SetReport2(int ReportNo)
 {
  KeyPGM.SetDigitData(6, 3, ReportNo);
 }

 //-------------------------------------------------
 public void SetReport3(int ReportNo)
 {
  KeyPGM.SetDigitData(9, 3, ReportNo);
 }

 //-------------------------------------------------
 public void SetReport4(int ReportNo)
 {
  KeyPGM.SetDigitData(12, 3, ReportNo);
 }

 //-------------------------------------------------
 public void SetReport5(int ReportNo)
 {
  KeyPGM.SetDigitData(15, 3, ReportNo);
 }

 //-------------------------------------------------
 public void SetReport6(int ReportNo)
 {
  KeyPGM.SetDigitData(18, 3, ReportNo);
 }

 //-------------------------------------------------
 // No between 1 and 6
 //-------------------------------------------------
 public void SetProgram(int No, int ReportNo)
 {
  // Writes directly with the same arguments as SetReport1 to SetReport6. For example, No 2 writes
  // ReportNo at position 6 with length 3.
  switch(No)
  {
   case 1: KeyPGM.SetDigitData(3, 3, ReportNo);break;
   case 2: KeyPGM.SetDigitData(6, 3, ReportNo);break;
   case 3: KeyPGM.SetDigitData(9, 3, ReportNo);break;
   case 4: KeyPGM.SetDigitData(12, 3, ReportNo);break;
   case 5: KeyPGM.SetDigitData(15, 3, ReportNo);break;
   // Any No outside 1 to 6 matches no case, so the call returns without changing the record.
   case 6: KeyPGM.SetDigitData(18, 3, ReportNo);break;
  }//switch
 }

}//EndClass
