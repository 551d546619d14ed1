/*
 * Handles a key that starts another Android application. ExecuteKey may first hand the key over to
 * a function area, refuses the key while register status 8 is set, and loads the key's program
 * with ReadPGM. It then posts a delayed message to MainActivity.StartExternalAPK that carries the
 * target link and a navigation-bar flag. GetFuncPGMReportData loads a function record's program
 * the same way and prints the application link and, if enabled, the navigation-bar option. Most
 * other FuncKey methods do nothing or return null.
 */
package de.gartemex.android.cashreg.main.key;

import android.os.Message;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.ExternalAppPGM;

import java.util.ArrayList;
import java.util.List;

public class ExternalAppKey extends ExternalAppPGM implements FuncKey {

// Key Handling
	public void  SetFuncCode(int FuncCode)
 {
	 return;
 }
	
	public int ExecuteKey(KeyButton ClickedKey)
 {
  Message  APPMessage;
  
//  Display link text
  if( CreateFunctionArea(ClickedKey.GetLinkString(),ClickedKey.GetKeyString(),ClickedKey.GetFuncRecordNo()) == -1)
  {
	return -1;    
  }

  // This check comes before ReadPGM, so a refused key loads no program settings and sends no
  // message.
  if( RegStatus.getInstance().IsStatus(8) ) return ErrorNo.ERR_RF_OPERATION;

  
  // The key's program is loaded before IsDisplayNavigationBar is queried for the message below.
  ReadPGM(ClickedKey.GetFuncPGM());

  // Start the external application with a delay
  APPMessage = new Message();
  APPMessage.what = 3;
  // The handler receives the message code, the flag as 1 or 0, and the link string in obj;
  // sendMessageDelayed returns at once, so ExecuteKey returns 0 before the launch is handled 200
  // ms later.
  APPMessage.arg1 = (IsDisplayNavigationBar() ? 1 : 0);
  APPMessage.obj = ClickedKey.GetPGMLinkString();
  MainActivity.StartExternalAPK.sendMessageDelayed(APPMessage, 200);
    
  return 0;
 }	// end ExecuteKey

	public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context)
 {
  return null;
 }
	
// Event Handling
	public void  WriteDisplay(EDetailReg DtlData,boolean IsOldDtl)
 {
  return;
 }
	public OutString WriteOrder(EDetailReg DtlData,String PrinterType)
 {
  return null;
 }
	public OutString WriteReceipt(EDetailReg DtlData,String PrinterType)
 {
  return null;
 }
	public OutString WriteJournal(EDetailReg DtlData,String PrinterType)
 {
    // WriteReceipt returns null here, so the journal gets nothing for this key.
    return WriteReceipt(DtlData, PrinterType);
 }
	public void CalculateFile(EDetailReg DtlData, EIndexReg Index)
 {
  	return;
 }
	public OutString DisplayWrite(EDetailReg DtlData)
 {
  return null;
 }
	public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc)
 {
  return new de.gartemex.android.cashreg.library.EBCD();
 }
	public EBCD CalcDiscount(EDetailReg DtlData, List<CalDetailFile.CalcDetail> Detail)
 {
  return null;
 }	

	public EBCD CalcDiscountDetail(EDetailReg DtlData, List<EDetailReg> Detail)
 {
  return null;
 }
	public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex)
 {
  List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<PrintBufferDB.PrintData>();

  // The program comes from the function record's ItemPGM and not from a clicked key, so the report
  // follows the stored function settings.
  ReadPGM(FuncData.ItemPGM);

  // Print Name of Application
  FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_APP_CLASS_NAME), FuncData.PGMLink), true, MyIndex.IsTrainingClerk));
  
  // Print navigation bar option
  if( IsDisplayNavigationBar() )
  {
    FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_DISP_NAVIGATIONBAR), true), true, MyIndex.IsTrainingClerk));
  }

  return FuncPrintData;
 }	// end GetFuncPGMReportData
	
	/**
	 * Returns 0 to let the key go on when the keypad holds a non-zero entry or the link is blank;
	 * for example, with 5 typed on the keypad the area is skipped and the application starts.
	 * Otherwise it shows the area and returns -1.
	 */
	public int  CreateFunctionArea(String  Link,String  KeyName,String  RndCode)
 {
  // Ignore if an entry is pending
  if( MainActivity.KeyPad.GetEntry().IsZero() == false ) return 0;

  // Ignore if Link is empty
  if(Link.trim().length() == 0)  return 0;
	
  MainActivity.FuncDisp.CreateFunctionArea(Link,KeyName,RndCode);
  return -1;
 }	// end CreateFunctionArea
	

	/**
	 * Pairs a package name and a class name; both start as new empty strings.
	 */
	static public class AppName
  {
      String PackageName = new String();
	  String ClassName = new String();      
  }	// end class AppName
}
