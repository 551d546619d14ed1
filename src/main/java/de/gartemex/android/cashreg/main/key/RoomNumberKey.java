/*
 * Handles a room-number key press: it works out a room number from the key's programmed link
 * string, the stored guest record or the keypad entry, then looks up that room's occupation and
 * shows the guest's details. GetHotelSoftware() chooses the path. The value 2 asks UKServer and
 * keeps the reply in the static myGuestData between presses. Any other value asks HotelCom, stores
 * the parsed reply in RoomStructure.RoomData, and may show a function menu or an occupation list
 * instead. On success the static KreditID is set from GetKreditKeyID(), so ReadPGM has to run
 * first. The other FuncKey methods do nothing except report the fixed room number.
 */
package de.gartemex.android.cashreg.main.key;

import de.gartemex.android.cashreg.HotelServer.HotelCom;
import de.gartemex.android.cashreg.HotelServer.RoomStructure;
import de.gartemex.android.cashreg.HotelServer.UKServer;
import de.gartemex.android.cashreg.HotelServer.UKServerGui;
import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.FileListDisplay;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.key.pgm.RoomNoPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;

//******************************************************************************
//*** RoomNumberKey
//******************************************************************************
public class RoomNumberKey  extends RoomNoPGM implements FuncKey{
/*================================================= Deklarationen =============================================================*/
	public static int         KreditID       = 0;
	/**
	 * Shared across key presses. It is created on first use in the UKServer path and replaced by
	 * each GetRoomRequest result. It is reset to null when no folio exists, so a later non-FC_ROOM
	 * press starts from a fresh record.
	 */
	public static UKServer.GuestData myGuestData    = null;
/*================================================= Methoden =============================================================*/
	public RoomNumberKey(){
	}
	//*************************************************************************
	@Override
	public void SetFuncCode(int FuncCode){
		//nichts zu tun
	}//SetFuncCode
	//*************************************************************************
	@Override
	public int ExecuteKey(KeyButton ClickedKey){ //0 = OK, sonst Fehlercode bzw. Menü-/Listenanzeige
		// Starts as the fixed number programmed on the key. It may later be replaced by the stored
		// guest room or by the keypad entry.
		String   RoomNo = ClickedKey.GetPGMLinkString().trim();
		// Loads this key's program so that GetKreditKeyID() reads its settings. The FC_ROOMTRS
		// path replaces it with the program of the FC_ROOM function.
		ReadPGM(ClickedKey.GetFuncPGM());
		
		if(GeneralSysPGM.getInstance().GetHotelSoftware() == 2){  //UK-Server, NUR UK
			Guidance.getInstance().ClearGuidanceMSGBox(); //eine vorige Fehlermeldung löschen
 
			if(myGuestData == null)  myGuestData = new UKServer.GuestData(); //nur einmal anlegen
			if(ClickedKey.GetFunctionCode() != FuncCode.FC_ROOM ){
				// Keys other than FC_ROOM, such as FC_ROOMMSG, act on the room of the last
				// successful lookup.
				RoomNo= String.valueOf(myGuestData.RoomNo.GetInt());// die aktuell gespeicherte Roomnumber holen
			}
			EBCD RoomNum = new EBCD();
			RoomNum.fromFormatedString(RoomNo.getBytes());	
			// A number that parses to zero counts as no number at all, so a key programmed with
			// "0" falls through to the keypad entry below.
			if(RoomNum.IsZero())RoomNo = ""; 	

			       //eine Zimmernummer ist vorhanden (kein Hotlistcode mit ---)
			if(!RoomNo.isEmpty() && !RoomNo.startsWith("---") ){
				//zusätzlich eine Eingabe am Tastenfeld ist nicht erlaubt
				if(MainActivity.KeyPad.KeyPadData.KeyCount > 0){ 
					// A fixed number plus typed digits is rejected before any server call, and the
					// keypad is left as it is.
					return ErrorNo.ERR_FIXENTRY;
				}
			}else{ //keine Zimmernummer, dann die Eingabe am Tastenfeld nehmen
				// With nothing typed, RoomNo keeps its value and the zero check below decides
				// whether it can be used.
				if(MainActivity.KeyPad.KeyPadData.KeyCount > 0)RoomNo = String.valueOf(MainActivity.KeyPad.GetEntry().GetInt());
			}

			// Parsed again because RoomNo may now hold the keypad entry instead of the programmed
			// number.
			RoomNum.fromFormatedString(RoomNo.getBytes());
			if(RoomNum.IsZero())return ErrorNo.ERR_ENTRY_ZERO; //keine gültige Zimmernummer
				// The lookup is given the current record, and its return value replaces
				// myGuestData.
				myGuestData = new UKServer().GetRoomRequest(RoomNum, myGuestData);
		
			// A MaxFolio of zero means the room has no occupation. The record is dropped and the
			// keypad entry is kept.
			if(myGuestData.MaxFolio == 0) {
				myGuestData = null;
				return ErrorNo.ERR_NO_ROOM_OCCUPATION; // keine Zimmerbelegung vorhanden
			}else{
				// FC_ROOMMSG shows the guest's messages; every other function code shows the guest
				// data.
				if(ClickedKey.GetFunctionCode() == FuncCode.FC_ROOMMSG){
					new UKServerGui().CreateGuestMsg(myGuestData);
				}else{
					new UKServerGui().CreateGuestData(myGuestData);
				}
				// A result of 0 from GetKreditKeyID() becomes 1, so a successful lookup always
				// leaves KreditID nonzero.
				KreditID=GetKreditKeyID();
				if(KreditID == 0)KreditID = 1;
				// Cleared only here, so after any error return the operator can still correct the
				// typed number.
				MainActivity.KeyPad.ClearTenkeyData(true);// erst wenn alles ok das Tastenfeld löschen
				return 0;
			}
		}else{
			//lokaler Hotelserver, kein UK-Server
			RoomStructure.clearOccupationData(); // ist kein RoomRequest, also löschen
			// Reset first, so every early return in this path leaves KreditID at 0.
			KreditID = 0;
			// When the clerk must enter a number or a reference number, a room lookup is refused
			// unless the register status has IsNoNumEntry set.
			if((CurrentClerk.getInstance().IsNumberCompulsoryAtEnd()||CurrentClerk.getInstance().IsReverenceNoCompulsory()) && !CurrentReg.GlobalIndex.Status.IsNoNumEntry()) return ErrorNo.ERR_NUMBER_COMPULSORY; //Zimmernummer hier nicht möglich

			// FC_ROOMTRS uses the program of the FC_ROOM function and takes the room from the key
			// string, not the link. No menu is offered for it.
			if(ClickedKey.GetFunctionCode() == FuncCode.FC_ROOMTRS ){
				FunctionDB.FuncPGMData  FuncData = new FunctionDB(MainActivity.getMainContext()).GetKeyBoardFuncCode(FuncCode.FC_ROOM);
				ReadPGM(FuncData.ItemPGM);
				RoomNo = ClickedKey.GetKeyString();
			}else{
				// A return of -1 means a function menu is now on screen. The -1 is passed straight
				// back to the caller.
				if(CreateFunctionArea(ClickedKey.GetLinkString(), ClickedKey.GetKeyString(), ClickedKey.GetFuncRecordNo())==-1) return -1; //Menü wird angezeigt, daher hier abbrechen
			}
						        //keine Zimmernummer vorhanden
			if(RoomNo.isEmpty() || RoomNo.startsWith("---") ){
				if(MainActivity.KeyPad.KeyPadData.KeyCount > 0){
				    	// Only the integer value of the entry is used.
				    	RoomNo = String.valueOf(MainActivity.KeyPad.GetEntry().GetInt()); //nimm die Eingabe
				}else{
					//keine Eingabe: Liste aller Zimmerbelegungen anzeigen
					List<String> AllGuestInfo = new HotelCom().GetOccupationList();
					// Each line of the occupation list is parsed into an OccupationData and then
					// shown for selection. ERR_CUSTOMERSELECT tells the caller to wait for the
					// operator's choice.
					List<RoomStructure.OccupationData> AllGuestData = new ArrayList<RoomStructure.OccupationData>();
					for(String Info : AllGuestInfo){
						AllGuestData.add(RoomStructure.CreateRoomPackage(Info));
					}		
					new FileListDisplay().CreateRoomListDisp(AllGuestData);
					return ErrorNo.ERR_CUSTOMERSELECT; //Liste wird angezeigt, daher hier abbrechen
				}
			}else{
				//Zimmernummer vorhanden, zusätzlich eine Eingabe am Tastenfeld ist nicht erlaubt
				if(MainActivity.KeyPad.KeyPadData.KeyCount > 0) return ErrorNo.ERR_FIXENTRY;
			}	
			// The checks run in this order: an empty reply means no occupation, and a reply
			// starting with "ERROR" means the server could not be reached.
			String GuestInfo = new HotelCom().GetSingleOccupation(RoomNo);
	        if(GuestInfo.trim().isEmpty())return ErrorNo.ERR_NO_ROOM_OCCUPATION;
	        LogCat.LogDebug(GuestInfo);
	        if(GuestInfo.startsWith("ERROR"))return ErrorNo.ERR_NO_CONNECTION;
			RoomStructure.RoomData = RoomStructure.CreateRoomPackage(GuestInfo);
			// A reply that parses but has a blank ObjectNr is also treated as an unoccupied room.
			if(RoomStructure.RoomData.ObjectNr.trim().isEmpty())return ErrorNo.ERR_NO_ROOM_OCCUPATION;

			List<String>Package = new ArrayList<String>();
			Package.add(RoomStructure.RoomData.GuestName);
			Package.add(SysMsg.GetPGMText(SysMsg.PGM_ARRIVAL)+"   "+RoomStructure.RoomData.Date_From);
			Package.add(SysMsg.GetPGMText(SysMsg.PGM_DEPARTURE)+"   "+RoomStructure.RoomData.Date_To);
			// An ObjectNr longer than 5 characters is used as the title on its own. A shorter one,
			// such as "12", gets the room label in front.
			if(RoomStructure.RoomData.ObjectNr.length()>5) {
				MainActivity.ErrorGuide.CreateRoomInfo(RoomStructure.RoomData.ObjectNr,Package);
			}else{
				MainActivity.ErrorGuide.CreateRoomInfo(SysMsg.GetPGMText(SysMsg.PGM_ROOM)+" "+RoomStructure.RoomData.ObjectNr,Package);
			}
			// Same default as the UKServer path, but here the keypad entry is not cleared.
			KreditID=GetKreditKeyID();
			if(KreditID == 0)KreditID = 1;
			return 0;
		}
	}//ExecuteKey
	//*************************************************************************
	@Override
	public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Total){
		return null;
	}//CalculateIndex 
	//*************************************************************************
	@Override
	public void CalculateFile(EDetailReg DtlData, EIndexReg Index){
		//nichts zu tun
	}//CalculateFile
	//*************************************************************************
	@Override
	public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl) {
		//nichts zu tun
	}//WriteDisplay
	//*************************************************************************
	@Override
	public OutString WriteReceipt(EDetailReg DtlData, String PrinterType) {
		return null;
	}//WriteReceipt
	//*************************************************************************
	@Override
	public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {
		return null;
	}//WriteJournal
	//*************************************************************************
	@Override
	public OutString WriteOrder(EDetailReg DtlData, String PrinterType) {
		return null;
	}//WriteOrder
	//*************************************************************************
	@Override
	public OutString DisplayWrite(EDetailReg DtlData){
		return null;
	}//DisplayWrite
	//*************************************************************************
	@Override
	public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc) {
		return null;
	}//ReCalcAmount
	//*************************************************************************
	@Override
	public EBCD CalcDiscount(EDetailReg DtlData, List<CalDetailFile.CalcDetail> Detail) {
		return null;
	}//CalcDiscount
	//*************************************************************************
	@Override
	public EBCD CalcDiscountDetail(EDetailReg DtlData, List<EDetailReg> Detail) {
		return null;
	}//CalcDiscountDetail
	//*************************************************************************
	@Override
	public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex) {
		List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<PrintBufferDB.PrintData>();
		// A report line is written only when the function has a fixed room number programmed.
		if(!FuncData.PGMLink.trim().isEmpty()){
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(
					                                       PrinterID, 
					                                       PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_FIX_ROOMNO), FuncData.PGMLink.trim()),
					                                       true, MyIndex.IsTrainingClerk));
		}
		return FuncPrintData;
	}//GetFuncPGMReportData
	//***********************************************************************
	public int CreateFunctionArea(String Link,String KeyName,String RndCode){
		//nur wenn am Tastenfeld nichts eingegeben wurde, wird das Menü angezeigt
		if(MainActivity.KeyPad.GetEntry().IsZero()){
				//kein Link vorhanden?
				if(Link.trim().length() == 0) return 0;//nein
				//es ist ein Menü, es muss erst angezeigt werden bevor es bearbeitet wird
				MainActivity.FuncDisp.CreateFunctionArea(Link, KeyName,RndCode);
				// -1 makes ExecuteKey stop at once, because the menu must be handled first.
				return -1; //Menü wird angezeigt, daher abbrechen
		}
		else{ //das Tastenfeld ist nicht leer
		}    
		// Returns 0 when the keypad holds an entry or the key has no link, so ExecuteKey goes on
		// and uses the typed number.
		return 0;
	}//CreateFunctionArea
	//*************************************************************************

}//RoomNumberKey
