package de.gartemex.android.cashreg.main;

import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.gui.MainDisplay;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.PriceSftKey;
import de.gartemex.android.cashreg.main.key.RefoundKey;
import de.gartemex.android.cashreg.main.key.VoidKey;
import de.gartemex.android.cashreg.main.reg.table.RegTable;

/**
 * Single global holder of the register state bits; cancel and end-of-receipt handling decide which
 * bits survive.
 */
public class RegStatus {
	
	  private static RegStatus StatusInstance=null;
	  
	  // Reg Status SteuerBits
	  
	  /** Status ist inizialisierung */
	  final public int STATUS_NONE = 0x00000000;

	  /** Ecken Status */
	  final public int STATUS_EATIN = 0x00000001;
	  
	  /** PLU in rot  erfassten */
	  final public int STATUS_REDPRICE = 0x00000002;

	  /** Rückgabe Status */
	  final public int STATUS_REFOUND = 0x00000004;
	  
	  /** Rückgabe Status */
	  final public int STATUS_REFOUND_MODE  = 0x00000008;

	  /** Pfand Status */
	  final public int STATUS_PLEDGE = 0x00000010;
	  
	  /** Pfand Status fertig */
	  final public int STATUS_PLEDGE_FIN = 0x00000020;
	  
	  /** Pfand Zwangsmode */
	  final public int STATUS_PLEDGE_MODE = 0x00000040;
	  
	  /** Schalterstellung Permanent + - */
	  final public int STATUS_CONDIMENT_SFT = 0x00000080;
	  
	  /** Preis Schalterstellung 1 */
	  final public int STATUS_PRICESFT = 0x00000100;
	  
	  /** Preis Schalter per Taste ein / ausgeschaltet */
	  final public int STATUS_PRICESFT_KEY = 0x00000200;
	  
	  /** Preis Schalterstellung 2 fertig = kein Durchstreichen von Preisen */
	  final public int STATUS_PRICESFT_FIN = 0x00000400;
	  
	  /** Preis Schalterstellung 2 */
	  final public int STATUS_PRICESFT_MODE = 0x00000800;
	  
	  /** Brotmarke */
	  final public int STATUS_HOUSEBON = 0x00001000;
	  
	  /** Brotmarke fertig */
	  final public int STATUS_HOUSEBON_FIN = 0x00002000;
	  
	  /** Preisänderung, Zeichen an Taste x aufmach */
	  final public int STATUS_PRICE_CHG = 0x00004000;
	  
	  /** Preisänderung Mode */
	  final public int STATUS_PRICE_CHG_MODE = 0x00008000;
	  
	  /** Waehrung wurde ueber WaehrungsTaste Waehlbar */
	  final public int STATUS_CURRENCY = 0x00010000;
	  
	  /** Zeichen Menü offen */
	  final public int STATUS_CHANGE_IN_CE = 0x00020000;

	  /** Zwangsmode nach Ware vor und zurückbuchen  */
	  final public int STATUS_ORDER_CHG = 0x00040000;
	  
	  /** nur für die Zurückbuchung in den POS */
	  final public int STATUS_ORDER_MODE = 0x00080000;
	  
	  /** Manager fragt Bediener nach Name und Kennwort ab */
	  final public int STATUS_MANAGER_CALC = 0x00100000;
	  
	  /** Status Cafe Restaurant */
	  final public int STATUS_NORMAL_RCT = 0x00200000;
	  
	  /** Status Bestands Eingabe */
	  final public int STATUS_ITEMSTOCK_ENTRY = 0x00400000;
	  
	  /** Status Pulldown reentry  */
	  final public int STATUS_PULLDOWN_REENTRY = 0x00800000;
	  
	  /** Status Kundenkarte Rabatt  */
	  final public int STATUS_CUSTCARDDISCOUNT = 0x01000000;
	  
	  /** Status Kundenkarte Bonus  */
	  final public int STATUS_CUSTCARDBONUS = 0x02000000;

	  /** Status Kundenkarte Abfrage  */
	  final public int STATUS_CUSTCARDINQUIRY = 0x04000000;

	  /** Status Preorder  */
	  final public int STATUS_PREORDER = 0x08000000;
	  
	  /** Status Produktinfo  */
	  final public int STATUS_PRODUCTINFO = 0x10000000;
	  
	  /** Status Shop Korrektur */
	  final public int STATUS_SHOPCORRECTION = 0x20000000;
	  
	  /** Status Customer Account */
	  final public int STATUS_CUSTACCOUNT = 0x40000000;

	  /** Resetet Hole Status Taste */
	  private int CurStatus = STATUS_NONE;
	  
	  /**
	   * Separate bit set for the STATUS_RCPO/STATUS_MM flags. Their values overlap CurStatus bits
	   * (0x0001 equals STATUS_EATIN), so use them only with the Ext methods.
	   */
	  private int ExtendStatus = STATUS_NONE;
	  
	  /** Erweiterter Status Receipt -> Payment */
	  final public int STATUS_RCPO_EFTPAYMENT = 0x0001;
	  
	  final public int STATUS_MM_SETMU = 0x0002;
	  
	  public RegStatus(){
		  
	  }
	  
	  /**
	   *
	   * hole Singleton instanze des Reg Status
	   * @return  Instanz des Reg Status
	   *
	   */
	  static synchronized public RegStatus getInstance() {
	    
	    // Created lazily on first call; synchronized so concurrent first calls share one instance.
	    if (StatusInstance == null)
	    {
	      StatusInstance = new RegStatus();
	    }
	    return StatusInstance;
	  }
	  
	  public void SetStatus(final int StatusNo) {
		  // Accepts several flags OR-ed into one mask; bits already set are never cleared here.
		  CurStatus |=  StatusNo;
		  
	  }
	  
	  public void ResetStatus(final int StatusNo) {
		  // Clears every bit in the mask and leaves all other bits untouched.
		  CurStatus &= (~StatusNo);
	  }
	  
	  public void ResetAllStatus() {
	      // A price shift set by key in shift mode survives a full reset together with
	      // STATUS_PRICESFT; every other flag is cleared.
	      if (IsStatus(STATUS_PRICESFT_MODE) && IsStatus(STATUS_PRICESFT_KEY)){
	          CurStatus = STATUS_NONE;
	          SetStatus(STATUS_PRICESFT_MODE);
	          SetStatus(STATUS_PRICESFT_KEY);
	          SetStatus(STATUS_PRICESFT);
	      }
	      else{
	          CurStatus = STATUS_NONE;
	      }
	  }
	  
	  /**
	   * Resetet den kompletten status 
	   * Resetet auch die Stati die nich durch einmal drücken von 
	   * Canel gelöscht werden er halten dann wieder
	   */
	  public void ClearStatus() {
	    
	    // Wenn Manager Status an wieder an setzten des Manager Status
	    
	    final boolean IsManagerSTS = IsStatus(STATUS_MANAGER_CALC);
	    // These flags are read before the chain below because most branches overwrite CurStatus
	    // with STATUS_NONE. They are restored from these values afterwards.
	    final  boolean IsOrderChgSTS = IsStatus(STATUS_ORDER_CHG);
	    final  boolean IsRefoundSTS = IsStatus(STATUS_REFOUND);
	    final  boolean IsPrcSftSTS = IsStatus(STATUS_PRICESFT);
	    final  boolean IsCustDiscountSTS = IsStatus(STATUS_CUSTCARDDISCOUNT); 
	    final  boolean IsRedPriceSTS = IsStatus(STATUS_REDPRICE);
	    final  boolean IsCustBonusSTS = IsStatus(STATUS_CUSTCARDBONUS); 
	    final  boolean IsCustAccount = IsStatus(STATUS_CUSTACCOUNT);
	    
	    
	    // falls Rabatt Pulldown Aufruf Status anwesend lösche diesen da kein
	    // Wiederstart nach Abbruch des Rabattes
	    if (IsStatus(STATUS_PULLDOWN_REENTRY)){
	        ResetStatus(STATUS_PULLDOWN_REENTRY);
	    }
	    
	    
	    // falls Pfand Status aktiv setze Status zurück
	    // aber bringe wieder Pfand Status da Pfand im Pos nicht
	    // rückgängig gemacht werden kann
	    if (IsStatus(STATUS_PLEDGE_MODE)){
	        // Only the first matching branch runs, so the order sets priority. Pledge mode cannot
	        // be undone at the POS, so both pledge bits stay and everything else goes, apart from
	        // the flags restored at the end.
	        CurStatus = STATUS_NONE;
	        SetStatus(STATUS_PLEDGE);
	        SetStatus(STATUS_PLEDGE_MODE); 
	    }
	    // falls Preis Schalter durch Schaltuhr gesetzt lösche diesen
	    else if (PriceSftKey.getInstance().IsSchedulerSts ){
	         // A scheduler-driven price shift is reset to level 0 here without touching CurStatus.
	         PriceSftKey.getInstance().ResetPriceSftLevel(0);	         
	     }
	    
	    
	    //Falls Preis Schalter mit Tastendruck gesetzte gesetzt lösche diesen
	    else if ( IsStatus(STATUS_PRICESFT_MODE) ){
	    	
	        // Read before CurStatus is wiped; the key flag is put back only if it was set.
	        final boolean KeySTS = IsStatus(STATUS_PRICESFT_KEY); 
	        CurStatus = STATUS_NONE;
	        SetStatus(STATUS_PRICESFT);
	        SetStatus(STATUS_PRICESFT_MODE);
	        if (KeySTS){
	        	SetStatus(STATUS_PRICESFT_KEY);
	        }
	               
	        if (IsOrderChgSTS){
	            SetStatus(STATUS_ORDER_CHG);
	        }
	        if (IsRefoundSTS){
	            SetStatus(STATUS_REFOUND);
	        }
	    }
	    // Falls Preis Schalter mit einer zweiten Stellung gesetzt lösche 
	    // genannte Stellung
	    else if (IsStatus(STATUS_PRICESFT_FIN)){
	        CurStatus = STATUS_NONE;
	        SetStatus(STATUS_PRICESFT);
	        SetStatus(STATUS_PRICESFT_FIN);
	        if (IsOrderChgSTS){
	            SetStatus(STATUS_ORDER_CHG);
	        }
	        if (IsRefoundSTS){
	            SetStatus(STATUS_REFOUND);
	        }
	    }
	    // Falls Preis Schalter gesetzt lösche diesen
	    else if (IsStatus(STATUS_PRICESFT)){
	       
	        // With a refund active CurStatus is left as it is, so every flag survives. Only
	        // without a refund are the condiment level reset and the item area redrawn.
	        if (!IsRefoundSTS){
	            CurStatus = STATUS_NONE;
	            PriceSftKey.getInstance().ResetCondimetSftLevel();
	            MainActivity.ItemDisp.PriceLevelItemArea();
	        }
	        if (IsOrderChgSTS){
	            SetStatus(STATUS_ORDER_CHG);
	        }
	        if (IsRefoundSTS){
	            SetStatus(STATUS_REFOUND);
	        }
	    }
	    
	    // Brrotmarke löschen 
	    else if (IsStatus(STATUS_HOUSEBON_FIN)){
	        CurStatus = STATUS_NONE;
	        SetStatus(STATUS_HOUSEBON);
	        SetStatus(STATUS_HOUSEBON_FIN);
	      
	    }
	    // Löschen der Broatmarke abbruch
	    else if (IsStatus(STATUS_HOUSEBON)){
	      CurStatus = STATUS_NONE;
	      SetStatus(STATUS_HOUSEBON);
	    }
	    
	    // Stautus Rückgabe bestehen lassen
	    else if (IsStatus(STATUS_REFOUND)){
	        CurStatus = STATUS_NONE;
	        SetStatus(STATUS_REFOUND);
	        if (IsPrcSftSTS){
	            SetStatus(STATUS_PRICESFT);
	        }
	    }
	    // nicht rückbuchen bei Restaurant Auswahl Regster
	    else if (IsStatus(STATUS_REDPRICE) && (RegTable.getInstance().GetCurrentRegTbl() == RegTable.REGSTART) ) {
	        CurStatus = STATUS_NONE;
	        SetStatus(STATUS_REDPRICE);           
	    }
	    // Zurückrbuchen kompletten Status vor und zurückrbuchen
	    else    if (IsStatus(STATUS_ORDER_MODE)){
	        CurStatus = STATUS_NONE;
	        SetStatus(STATUS_ORDER_CHG);
	        SetStatus(STATUS_ORDER_MODE);
	    }
	    // zurückrbuchen des order bei Restaurant Mode 
	    else if ( IsStatus(STATUS_ORDER_CHG) && (RegTable.getInstance().GetCurrentRegTbl() == RegTable.REGSTART) ){
	        // Order change survives a single cancel only while register table 2 is current.
	        CurStatus = STATUS_NONE;
	        SetStatus(STATUS_ORDER_CHG);
	    }
	   
	    //löschen komplett alles
	    else{
	        CurStatus = STATUS_NONE;
	    }
	    // Restored after whichever branch ran, so manager, customer discount, red price, bonus and
	    // customer account outlast any cancel. ClearOneTimeStatus and ClearFinalStatus remove
	    // them.
	    if (IsManagerSTS){
	        SetStatus(STATUS_MANAGER_CALC);
	    }
	    if ( IsCustDiscountSTS ){
	        SetStatus(STATUS_CUSTCARDDISCOUNT);
	    }
	    if (IsRedPriceSTS){
	        SetStatus(STATUS_REDPRICE);
	    }

	    if ( IsCustBonusSTS ){
	        SetStatus(STATUS_CUSTCARDBONUS);
	    }
	    
	    // Refund mode is derived fresh: it is set when refund survived and the current register
	    // entry reports refund status.
	    if (IsStatus(STATUS_REFOUND) && CurrentReg.getInstance().GetCurrentIndex().Status.IsRefundSTS()){
	        SetStatus(STATUS_REFOUND_MODE);
	    }
	    if ( IsCustAccount ){
	        SetStatus(STATUS_CUSTACCOUNT);
	    }
	  }
	  
	  /**
	   *  löscht End Stati da diese nach Der Zahlung oder Abbruch 
	   *  fertig sind
	   */
	  public void ClearFinalStatus() {
	    
	    // alle One Time lösch Befehle ausführen
	    ClearOneTimeStatus();
	   
	    // löscht Kunden Rabattstatus 
	    PriceSftKey.getInstance();
        // Runs after ClearOneTimeStatus; customer discount ends with the receipt.
        ResetStatus(STATUS_CUSTCARDDISCOUNT);
	    
	    // lösche den Pulldown Wiederstart Status
	    if ( IsStatus(STATUS_PULLDOWN_REENTRY) ){
            ResetStatus(STATUS_PULLDOWN_REENTRY);
        }
	    
	    //lösche den Schaltuhr stattsu falls aktiv
	   if (PriceSftKey.IsSchedulerSts){
	       PriceSftKey.getInstance().ResetPriceSftLevel(0);
	   }
	   else{
            // A price shift held in key mode (STATUS_PRICESFT_MODE) survives the end of the
            // receipt; otherwise only the finished second position is reset.
            if (!IsStatus(STATUS_PRICESFT_MODE) ){
                // Falls Preis Schalter gesetzt lösche diesen
                if (IsStatus(STATUS_PRICESFT_FIN)){
                    ResetStatus(STATUS_PRICESFT_FIN);
                	PriceSftKey.getInstance().ResetPriceSftLevel(STATUS_PRICESFT);              	
                	MainActivity.ItemDisp.PriceLevelItemArea();
                }
            }
	   }
	       
	    
	    //lösche Brotmarken Status falls vorhanden
	    if ( IsStatus(STATUS_HOUSEBON_FIN) ){
	        ResetStatus(STATUS_HOUSEBON_FIN);
	        ResetStatus(STATUS_HOUSEBON);
	    }
	    
	    // lösche Ecken Status
	    if ( IsStatus(STATUS_EATIN) ){
	        ResetStatus(STATUS_EATIN);
	    }
	   
	    //lösche pfand End Status
	    if ( IsStatus(STATUS_PLEDGE_FIN)  ){
	        ResetStatus(STATUS_PLEDGE_FIN);
	        ResetStatus(STATUS_PLEDGE);
	    }
	    //lösche Rückgabe End Status
	    if ( IsStatus(STATUS_REFOUND_MODE) ){
	        // Both refund bits are cleared before SetCurrentMode so the rebuilt mode display no
	        // longer reflects refund.
	        ResetStatus(STATUS_REFOUND_MODE);
	        ResetStatus(STATUS_REFOUND);
	        SetCurrentMode();
	    }
	    // lösche Order nur Pos seite
	    if ( IsStatus(STATUS_ORDER_MODE) ){
	        ResetStatus(STATUS_ORDER_CHG);
	        ResetStatus(STATUS_ORDER_MODE);
	    }
	    
	    // Wenn Manager Status aktiv war lösch dieser alle andere Status bleiben erhalten
	    if ( IsStatus(STATUS_MANAGER_CALC) ){
	        // Reset before SetCurrentMode; otherwise the manager flag would still select mode 14.
	        ResetStatus(STATUS_MANAGER_CALC);
	        SetCurrentMode();
			MainActivity.InfoDisp.UpdateClerk(ClerkKey.getClerkPGM().ClerkName);
	    }
	    
	    // lösche den Status falls customer Bonmus scan ist 
	    if ( IsStatus(STATUS_CUSTCARDINQUIRY)){
	        ResetStatus(STATUS_CUSTCARDINQUIRY);
	    }
	    
	    // lösche den Status falls CustomerBonus durch Tastedruck auswahl
        if ( IsStatus(STATUS_CUSTCARDBONUS) ){
            ResetStatus(STATUS_CUSTCARDBONUS);
        }
        
        // lösche Customer Account
        if (IsStatus(STATUS_CUSTACCOUNT)){
            ResetStatus(STATUS_CUSTACCOUNT);
        }
        
        // löscht druck vorhanden status 
        RefoundKey.IsPrinted = false;
	  }
	  
	  /**
	   * Canel druck einmal wirkt sich auf den Zondiment sfalter aus
	   * 
	   */
	  public void ClearPrcSftCondimetStatus(){
	      // Acts only while the condiment switch flag is set; STATUS_CONDIMENT_SFT itself stays
	      // set.
	      if (IsStatus(STATUS_CONDIMENT_SFT)){
	          // neutral stellung Placebo
	          ResetStatus(STATUS_PRICESFT_FIN);
	          PriceSftKey.getInstance().ResetCondimetSftLevel();
	      }
	  }
	  
	  /**
	   * 
	   * frage STatus ab
	   *
	   * @param StatusNo - STATUSNO
	   * @return true wenn status bitte gesetzt ist
	   */
	  public boolean IsStatus(final int StatusNo){
	    // True when any bit of the mask is set, so a combined mask means "any of", not "all of";
	    // STATUS_NONE always yields false. All flags lie below the sign bit, so a match is always
	    // positive.
	    return ((StatusNo & CurStatus) > 0);
	  }
	  
	  /**
	   * 
	   * löscht OneTime Stati die nicht durch einmal canelTaste 
	   * 
	   */
	  public void ClearOneTimeStatus(){
	      // löscht Pulldown Wiederstart Status
	      if (IsStatus(STATUS_PULLDOWN_REENTRY) && ! VoidKey.IsReStartPulldown) {
	          ResetStatus(STATUS_PULLDOWN_REENTRY);
          }
	      
	      // löscht Rückgabe nach erstem Druck wenn nicht  Rückgabe Mode 
	      if (!IsStatus(STATUS_REFOUND_MODE)) {
	        // Refund lasts one entry unless refund mode is active; SetCurrentMode then refreshes
	        // the mode display.
	        CurStatus &= ( ~STATUS_REFOUND);
	        SetCurrentMode();
	      }
	      
	      // löschen Pfand Mode 
	      if ( !IsStatus(STATUS_PLEDGE_MODE)  && !IsStatus(STATUS_PLEDGE_FIN)  && (ErrorNo.getInstance().GetError() != ErrorNo.ERR_PLEDGE_MODE) && IsStatus(STATUS_PLEDGE) ) {
	          // A single pledge is dropped only when neither pledge mode nor pledge finished is
	          // set and the current error is not 88. A trailing detail of type 23 is removed with
	          // it.
	          CurStatus &= ( ~STATUS_PLEDGE);
	        // falls Zeichen letzter Dtl dieses entfernen
	          if (MainActivity.MainDisp.GetLastDetail().DetailItem.DtlType == DTLTYPE.PLEDGE_TYPE){
	              MainDisplay.RemoveLastDetail();
	          }
	      }

	      // Preis schaltermode löschen
	      if ( IsStatus(STATUS_PRICESFT) && ( ! IsStatus(STATUS_PRICESFT_MODE)) && (!IsStatus(STATUS_PRICESFT_FIN)) ){
	          // Only a plain price shift lasts one entry; key mode or a finished second position
	          // keep it.
	          CurStatus &= ( ~STATUS_PRICESFT);
	          // neutral stellung lösch preisschalter bet condimentschalter
	          PriceSftKey.getInstance().ResetPriceSftLevel(STATUS_PRICESFT);
	          // bitte Itemscreen Refreshen
	          MainActivity.ItemDisp.PriceLevelItemArea();
	      }
	      
	      // lösche Brotmarke falls nicht fertig
	      if ( !IsStatus(STATUS_HOUSEBON_FIN) ){
	          // An unfinished house bon is dropped; a finished one is left for ClearFinalStatus.
	          CurStatus &= ( ~STATUS_HOUSEBON);
	      }
	      // löscht redPrice Status
	      if ( IsStatus(STATUS_REDPRICE) ){
	          CurStatus &= ( ~STATUS_REDPRICE);
          }
	      // löscht Währungs Status also den Code 
	      if ( IsStatus(STATUS_CURRENCY) ){
	          // Clearing the currency flag also clears STATUS_CHANGE_IN_CE in the same step.
	          CurStatus &= ( ~STATUS_CURRENCY & ~STATUS_CHANGE_IN_CE);
	      }
	      // löscht Korrekturstatus also wird Status von Zeihen
	      if ( IsStatus(STATUS_PRICE_CHG) ){
	          CurStatus &= ( ~STATUS_PRICE_CHG);
	      }
	    
	      // löscht Order change Status
	      if ( IsStatus(STATUS_ORDER_CHG) && !IsStatus(STATUS_ORDER_MODE) ){
	          // Order change stays while order mode holds it.
	          CurStatus &= ( ~STATUS_ORDER_CHG);
	      }
	}
	  /**
	   * Prüft ob ein Pfand Status aktiv ist
	   *
	   * @return Wahr wenn ein Pfand Status gesetzt ist
	   */
	  public boolean IsInPledgeMode(){
	    // True when any of the three pledge bits is set.
	    final int StatusNo = STATUS_PLEDGE | STATUS_PLEDGE_MODE | STATUS_PLEDGE_FIN;
	    return ((StatusNo & CurStatus) > 0);
	  }
	  
	  /**
	   * setz corecte mode Anzeige
	   */
	  public void SetCurrentMode(){
	    // falls in normal mode wo price änderung nicht alt item nicht änden
	    if (IsStatus( getInstance().STATUS_PRICE_CHG_MODE)) {
			// Leaves the display unchanged while price-change mode is set or no clerk is signed
			// on.
			return ;
		}
		// falls nicht logged aus
		if (!ClerkKey.getClerkPGM().IsSignedOn) {
			return;
		}
	    // Mode 11 by default, 14 for a manager clerk or an active manager check, and 13 for
	    // training. Training is tested last, so it wins over manager.
	    int CurMode = 11;
		if (CurrentClerk.getInstance().IsClerkManager() || IsStatus(STATUS_MANAGER_CALC)) {
			CurMode = 14;
		}
		if (CurrentClerk.getInstance().IsClerkTraining()) {
			CurMode = 13;
		}
		  RegMode.SetCurrentMode(CurMode);
		  MainActivity.InfoDisp.UpdateMode();

		  // The location area is added only for clerks with a location.
		  if (ClerkLocation.getInstance().ClerkHasLocation()) {
				MainActivity.InfoDisp.CreateLocationArea(ClerkLocation.getInstance().GetLocationName());
		  }	
		  
	  } 
	  
	  /**
	   * setze extend status
	   * @param element zu setzende Status Bits
	   */
	  public void  SetExtStatus(int element){
		  ExtendStatus |= element;
	  }
	  
	  /**
	   * lösch extend status
	   * @param element zu löschende Status Bits
	   */
	  public void  ResetExtStatus(int element){
		  ExtendStatus &= (~element);
	  }
	  /**
	   * frage extend status ab
	   * @param element abzufragende Status Bits
	   */
	  public boolean IsExtendStatus(int element){
		  return ((element & ExtendStatus) > 0);
	  }
}
