/*
 * Opens a selection panel of keys that is built from selection records sharing one main function
 * ID. Each ExecuteKey overload loads those records. It turns each record whose KindOfID is not 0
 * into a FuncPGMData through GetFuncKeyData, which handles sub-departments, departments and items
 * and fetches other function keys directly. Records with KindOfID 0 only supply the panel's text
 * and background colours, and the result goes to FuncDisp.CreateSelectionArea. The static
 * LastPrcSftLvl and LastPrcKeyLvl remember the price levels from the previous build, so the item
 * window is cleared when a level changes. ReadPGM must run before the records are converted,
 * because IsItemNoOnKey and IsItemPriceOnKey read the loaded program.
 */
package de.gartemex.android.cashreg.main.key;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.SelectionDB;
import de.gartemex.android.cashreg.database.system.SubDepartmentDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.PullDownKeyPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;

import java.util.ArrayList;
import java.util.List;

//****************************************************************************************************************
//*** SelectionKey
//***
//*** Mit  SelectionKey kann man  Items als Auswahl anzeigen
//******************************************************************************************************************
public class SelectionKey extends PullDownKeyPGM implements FuncKey{
/*================================================= Deklarationen =============================================================*/
	public static int    LastPrcSftLvl = 0,
			              LastPrcKeyLvl = 0;
	

/*================================================= Methoden =============================================================*/
	public SelectionKey(){
	}
	//*************************************************************************
	@Override
	public void SetFuncCode(int FuncCode){
		//nichts zu tun
	}//SetFuncCode
	//*************************************************************************
	@Override
	public int ExecuteKey(KeyButton ClickedKey){
		
		// When IsKlaRCashLiteApp is set, 851 is returned at once and nothing is loaded or shown.
		if(MainActivity.IsKlaRCashLiteApp ) return 851;

		// Records are selected by the key's trimmed function record number; 140 is passed on as it
		// stands.
		List<SelectionDB.SelectionData> AllKeys = new SelectionDB().GetAllKeyData(ClickedKey.GetFuncRecordNo().trim(),140);
		List<FunctionDB.FuncPGMData> FunctionKeys = new ArrayList<FunctionDB.FuncPGMData>();
		int               TextColor    = 0,
				          BackColor    = 0;
		
		// Must precede the loop below, so that item keys are labelled with this key's item-number
		// and price settings.
		ReadPGM(ClickedKey.GetFuncPGM());
        // More than one record is needed. A single record or none gives ERR_WRONGKEY, and the
        // panel title and ID come from the first record.
        if(AllKeys.size() > 1 ){  //es sind Keys gefunden
        	// Both stored levels start at 0, so the first call clears the window only if a level
        	// is already nonzero.
        	if(LastPrcSftLvl != PriceSftKey.getInstance().GetPriceSftLevel() || LastPrcKeyLvl != PriceSftKey.PriceKeyLevel){ //Wenn sich die Preislevel geändert haben, Item-Fenster löschen
        		MainActivity.ItemDisp.ClearItemWindow(AllKeys.get(0).MainItemName.trim());
    		}
        	
        	// If several records have KindOfID 0, the colours of the last one win. If there are
        	// none, both colours stay 0.
        	for(SelectionDB.SelectionData SelData : AllKeys){
    			if(SelData.KindOfID != 0){
    				FunctionDB.FuncPGMData FuncData = GetFuncKeyData(SelData);
    				// Entries whose lookup found no database record (DBRecNo not above 0) are left
    				// out of the panel.
    				if(FuncData.DBRecNo > 0 )FunctionKeys.add(FuncData);
			    }else{ //Kind = 0: nur die Farben übernehmen
					    FunctionDB.FuncPGMData  FuncData = new FunctionDB().GetFunctionKey(SelData.FuncCode, SelData.FuncID,SelData.ItemName);
					    TextColor = FuncData.TextColor;
					    BackColor = FuncData.BackColor;
				}
        	}
        	// Stored only after the panel is built, so the next call compares against the levels
        	// that this panel used.
        	LastPrcSftLvl = PriceSftKey.getInstance().GetPriceSftLevel(); //Lvl speichern um zu prüfen ob sich das geändert hat
        	LastPrcKeyLvl = PriceSftKey.PriceKeyLevel;
           //wenn KindId = 0 Farben holen,  Kind !=0  dann  GetFuncKeyData
       		return MainActivity.FuncDisp.CreateSelectionArea(FunctionKeys,AllKeys.get(0).MainFuncID,AllKeys.get(0).MainItemName, TextColor,BackColor);
        }else{
        	// The stored price levels are not updated on this path.
        	return ErrorNo.ERR_WRONGKEY;
        }
    }//ExecuteKey
	//*************************************************************************
	public int ExecuteKey(SelectionDB.SelectionData KeyData){
		List<SelectionDB.SelectionData> AllKeys = new SelectionDB().GetAllKeyData(KeyData.MainFuncID.trim(),140);
		List<FunctionDB.FuncPGMData> FunctionKeys = new ArrayList<FunctionDB.FuncPGMData>();
		int               TextColor    = 0,
                          BackColor    = 0;
		// The record carries no program, so it is read from the FC_SELECTION function key that
		// matches MainFuncID and MainItemName.
		FunctionDB.FuncPGMData  SelFuncData = new FunctionDB().GetFunctionKey(FuncCode.FC_SELECTION,KeyData.MainFuncID, KeyData.MainItemName);
		ReadPGM(SelFuncData.ItemPGM);
		
        if(AllKeys.size() > 1 ){  //es sind Keys gefunden
        	if(LastPrcSftLvl != PriceSftKey.getInstance().GetPriceSftLevel() || LastPrcKeyLvl != PriceSftKey.PriceKeyLevel){ //Wenn sich die Preislevel geändert haben, Item-Fenster löschen
        		// Clears the window by the passed record's MainItemName instead of the first
        		// loaded record's name.
        		MainActivity.ItemDisp.ClearItemWindow(KeyData.MainItemName.trim());
    		}
	
        	for(SelectionDB.SelectionData SelData : AllKeys){
        		if(SelData.KindOfID != 0){
    				FunctionDB.FuncPGMData FuncData = GetFuncKeyData(SelData);
    				if(FuncData.DBRecNo > 0 )FunctionKeys.add(FuncData); 
			    }else{ //Kind = 0: nur die Farben übernehmen
					    FunctionDB.FuncPGMData  FuncData = new FunctionDB().GetFunctionKey(SelData.FuncCode, SelData.FuncID,SelData.ItemName);
					    TextColor = FuncData.TextColor;
					    BackColor = FuncData.BackColor;
				}
        	}
        	LastPrcSftLvl = PriceSftKey.getInstance().GetPriceSftLevel(); //Lvl speichern um zu prüfen ob sich das geändert hat
        	LastPrcKeyLvl = PriceSftKey.PriceKeyLevel;
           //wenn KindId = 0 Farben holen,  Kind !=0  dann  GetFuncKeyData
       		return MainActivity.FuncDisp.CreateSelectionArea(FunctionKeys,AllKeys.get(0).MainFuncID,AllKeys.get(0).MainItemName, TextColor,BackColor);
        }else{
        	return ErrorNo.ERR_WRONGKEY;
        }
    }//ExecuteKey SelectionData(
	//*************************************************************************
	//Die Daten aus dem Key als Function Key Package aufbereiten
	private FunctionDB.FuncPGMData GetFuncKeyData(SelectionDB.SelectionData SelData){
		FunctionDB.FuncPGMData  FuncData = new FunctionDB.FuncPGMData();
		// Three-character buffer for the currency sign, used only when a price is put on an item
		// key.
		char[] Sign = new char[3];
		SpecialChar  CharPGM = new SpecialChar();
    	Sign = CharPGM.GetCurrencySign(Sign);
		if(SelData.FuncCode == FuncCode.FC_SUBDEPT){
				// Looked up by the record's FuncID as random code. DBRecNo is copied so the caller
				// can drop entries that were not found.
				ItemDB.ItemPGMData ItemData = new SubDepartmentDB().GetDeptByRandomCode(SelData.FuncID);	
				FuncData.TextColor   = ItemData.TextColor;
				FuncData.BackColor   = ItemData.BackColor;
				FuncData.BMPLink     = ItemData.BMPLink;
				FuncData.ItemText    = ItemData.ItemText;
				FuncData.KeyName     = ItemData.KeyName;
				FuncData.FunctionID  = ItemData.RandomCode;
		        FuncData.KeySize     = ItemData.KeySize;
		        FuncData.FunctionCode = FuncCode.FC_SUBDEPT;
		        FuncData.ItemPGM.SetEBCD(ItemData.ItemPGM);
		        FuncData.DBRecNo     = ItemData.DBRecNo;
		}else
		if(SelData.FuncCode == FuncCode.FC_DEPT){
			ItemDB.ItemPGMData ItemData = new DepartmentDB().GetDeptByRandomCode(SelData.FuncID);	
			FuncData.TextColor   = ItemData.TextColor;
			FuncData.BackColor   = ItemData.BackColor;
			FuncData.BMPLink     = ItemData.BMPLink;
			FuncData.ItemText    = ItemData.ItemText;
			FuncData.KeyName     = ItemData.KeyName;
			FuncData.FunctionID  = ItemData.RandomCode;
	        FuncData.KeySize     = ItemData.KeySize;
	   	    FuncData.FunctionCode = FuncCode.FC_DEPT;
	   	    FuncData.ItemPGM.SetEBCD(ItemData.ItemPGM);
	   	    FuncData.DBRecNo     = ItemData.DBRecNo;
	}else
	if(SelData.FuncCode == FuncCode.FC_ITEM){
			// The item is first read at the current shift level. Only when PriceKeyLevel is 0 and
			// nothing was found is it read again without a level.
			ItemDB.ItemPGMData ItemData = new ItemDB().GetItemByRandomCode(SelData.FuncID,PriceSftKey.getInstance().GetPriceSftLevel()); //Level mitübergeben um den korrekten SFT-Preis anzuzeigen
			//wenn hier Null zurückkommt dann auf das andere schalten
			if(PriceSftKey.PriceKeyLevel == 0 && ItemData.DBRecNo == 0) ItemData =  new ItemDB().GetItemByRandomCode(SelData.FuncID); //Level 0 
			// If the item is still not found, FuncData is returned as it was constructed.
			if(ItemData.DBRecNo > 0 ){
			
				FuncData.TextColor   = ItemData.TextColor;
				FuncData.BackColor   = ItemData.BackColor;
				FuncData.BMPLink     = ItemData.BMPLink;
				//Itemnummer und Preis auf der Taste sind abhängig von der Programmierung
		        StringBuffer KeyName = new StringBuffer();
				// With both flags set, item "1001" named "Cola" shows as "#1001", then "Cola",
				// then the formatted price, each on its own line.
				if(IsItemNoOnKey()){
					KeyName.append("#");
					KeyName.append(ItemData.RandomCode.trim());
					KeyName.append("\r\n");
				}
				KeyName.append(ItemData.KeyName.trim());
				if(IsItemPriceOnKey()){ //Preis des aktuellen Preislevels
						// The price is read again at the current shift level, even when the item
						// data above came from the lookup without a level.
						ItemDB.ItemPGMData ItemPGM = new ItemDB().GetItemByRandomCode(ItemData.RandomCode,PriceSftKey.getInstance().GetPriceSftLevel()); 
						KeyName.append("\r\n");
						KeyName.append(ItemPGM.Price.toFormatedAmountString(Sign));
				}
				FuncData.KeyName      = KeyName.toString();
				// ItemText keeps the plain name without the number or price lines that KeyName may
				// carry.
				FuncData.ItemText    = ItemData.KeyName;
				FuncData.FunctionID  = ItemData.RandomCode;
		        FuncData.KeySize     = ItemData.KeySize;
		        FuncData.FunctionCode = FuncCode.FC_ITEM;
		        FuncData.ItemPGM.SetEBCD(ItemData.ItemPGM);
		        FuncData.DBRecNo     = ItemData.DBRecNo;
			}
	}else{ //alle anderen Keys
		// Every other function code keeps the function key exactly as it is programmed.
		FuncData = new FunctionDB().GetFunctionKey(SelData.FuncCode, SelData.FuncID,SelData.ItemName);
	}
	return FuncData;
	}//GetFuncKeyData
	//*************************************************************************
	@Override
	public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Total){		
		return null;	
	}//CalculateIndex
	//*************************************************************************
	@Override
	public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl) {
		//nichts zu tun
	}//WriteDisplay
	//*************************************************************************
	@Override
	public OutString WriteOrder(EDetailReg DtlData, String PrinterType) {
		return null;
	}//WriteOrder
	//*************************************************************************
	@Override
	public OutString WriteReceipt(EDetailReg DtlData, String PrinterType) {
		return null;
	}//WriteReceipt
	//*************************************************************************
	@Override
	public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {
		// Journal output is the same as the receipt output, which is null.
		return WriteReceipt(DtlData,PrinterType);
	}//WriteJournal
	//*************************************************************************
	@Override
	public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {
		//nichts zu tun
	}//CalculateFile
	//*************************************************************************
	@Override
	public OutString DisplayWrite(EDetailReg DtlData){
		return null;
	}//DisplayWrite
	//*************************************************************************
	@Override
	public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc) {
		// Returns a new EBCD instead of null, unlike the other calculation methods here.
		return new EBCD();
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
		// The flags being reported come from the program of the function being listed, not from
		// the last key pressed.
		ReadPGM(FuncData.ItemPGM);
		 if(IsItemNoOnKey()){
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(
					                                      PrinterID, 
					                                      PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ITEMKEY_ITEMNO),true),
					                                      true, MyIndex.IsTrainingClerk));
		}
		if(IsItemPriceOnKey()){
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(
					                                      PrinterID, 
					                                      PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ITEMKEY_ITEMPRICE),true),
					                                      true, MyIndex.IsTrainingClerk));
		}
		return FuncPrintData;
	}//GetFuncPGMReportData
	//*************************************************************************

}//SelectionKey
