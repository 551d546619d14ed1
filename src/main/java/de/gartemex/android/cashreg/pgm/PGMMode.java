/*
 * Routes a numeric programming-mode selection from the register keypad to the screen that edits
 * that part of the setup. One StartPGMMode overload opens the function-key editor directly. The
 * other reads the code from an EBCD entry, picks an activity class, and applies licence, mobile
 * and lite-app restrictions. It then either starts that activity or runs an in-process setting
 * object. Refused codes clear the wait message and the keypad entry and return an error number;
 * accepted ones leave the register in the device-programming table status. LastPGMFile is static,
 * so it is shared by every PGMMode instance.
 */
package de.gartemex.android.cashreg.pgm;

import android.content.Intent;

import de.gartemex.android.cashreg.MixMatch.MixMatchTable;
import de.gartemex.android.cashreg.init.InitActivity;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.reg.table.RegTable;

public class PGMMode {
	/**
	 * Selection codes are 8000000 plus a program number; the item variants 8000104 to 8000504 add
	 * multiples of 100 to PGM_ITEM's 8000004, so they keep its last digits.
	 */
	public final int PGM_INIT					= 8000001;
	public final int PGM_FUNCKEY				= 8000002;
	public final int PGM_SUBDEPT				= 8000003;
	public final int PGM_ITEM					= 8000004;
	public final int PGM_ITEM_By_Dept			= 8000104;
	public final int PGM_ITEM_PRICE				= 8000204;
	public final int PGM_ITEM_SHORT				= 8000304;
	public final int PGM_ITEM_RANGE				= 8000404;
	public final int PGM_ITEM_DELETE			= 8000504;
	public final int PGM_DEPARTMENT				= 8000005;
	public final int PGM_GROUP					= 8000006;
	public final int PGM_CLERK					= 8000007;
	public final int PGM_LOCATIONS				= 8000009;
	public final int PGM_FINANCIAL				= 8000011;
	public final int PGM_CLERK_REPORT			= 8000017;
	public final int PGM_SHOP_REPORT			= 8000018;
	public final int PGM_GPGM					= 8000022;
	public final int PGM_ADDGPGM				= 8000122;
	public final int PGM_SPEC_CHAR				= 8000023;
	public final int PGM_PRINTER				= 8000024;
	public final int PGM_COMPANYMSG				= 8000031;
	public final int PGM_RCTMSG					= 8000032;
	public final int PGM_TEXTRECALL				= 8000033;
	public final int PGM_MNYDECLARATION			= 8000034;
	public final int PGM_CUSTOMER				= 8000037;
	public final int PGM_TAXTABLE				= 8000040;
	public final int PGM_MIXMATCH				= 8000041;
	public final int PGM_CUSTGROUP				= 8000042;
	public final int PGM_SETMENU				= 8000050;
	public final int PGM_PULLDOWN				= 8000051;
	public final int PGM_CONDIMENT				= 8000052;
	public final int PGM_PREPARATION			= 8000053;
	public final int PGM_SELECTIONKEY			= 8000054;
	public final int PGM_PROVISION				= 8000060;
	public final int PGM_CURRENCY				= 8000061;
	public final int PGM_SCHEDULER				= 8000062;
	public final int PGM_ITEMSTOCK				= 8000064;
	public final int PGM_COUPON					= 8000070;
	public final int PGM_NONEPLU				= 8000077;
	public final int PGM_MULTIEAN				= 8000078;
	public final int PGM_KEYLOGO				= 8000080;
	public final int PGM_PRINTLOGO				= 8000081;
	public final int PGM_FLOORPLAN				= 8000085;
	public final int PGM_MAIL_ADRESS			= 8000088;
	public final int PGM_LOGIN_DATEN			= 8000089;
	public final int PGM_MAINLOGO				= 8000091;
	public final int PGM_CONNECTION				= 8000098;
	public final int PGM_SERIEL					= 8000099;
	public final int PGM_KEYPAD					= 8000102;

	public final int PGM_ORDERADVICE			= 8000750;	
	public final int PGM_ALLERGENS				= 8000760;	
	public final int PGM_ITEMALLERGENS			= 8000761;	
	public final int PGM_INGREDIENTS			= 8000762;	
	public final int PGM_ITEMINGREDIENTS		= 8000763;	
	public final int PGM_NUTRITIONAL			= 8000764;	
	public final int PGM_ITEMNUTRITIONAL		= 8000765;	
	public final int PGM_PRODUCER				= 8000766;	

	public final int PGM_PREKEYS				= 8000802;
	public final int PGM_ADDITEM				= 8000804;
	public final int PGM_VOIDREASON				= 8000822;
	public final int PGM_ORDERCHAR				= 8000867;
	public final int PGM_PREORDER_SUN			= 8000870;
	public final int PGM_PREORDER_MON			= 8000871;
	public final int PGM_PREORDER_TUE			= 8000872;
	public final int PGM_PREORDER_WED			= 8000873;
	public final int PGM_PREORDER_THU			= 8000874;
	public final int PGM_PREORDER_FRI			= 8000875;
	public final int PGM_PREORDER_SAT			= 8000876;
	public final int PGM_CUSTDISPLAY			= 8000890;
	public final int PGM_ALL_DATA				= 8000900;
	public final int PGM_PRODDAYS				= 8000924;
	public final int PGM_ADDORDER				= 8000941;
	public final int PGM_TIMEATTEND				= 8000944;
	public final int PGM_SHOPINFO				= 8000975;
	public final int PGM_ITEMINFO				= 8000976;
	public final int PGM_PRODINFO				= 8000977;

	/**
	 * Static, so the value outlives any PGMMode instance; the function-key overload sets it to 2,
	 * and the EBCD overload sets it from the entry's digits when it launches an activity.
	 */
	static public  int LastPGMFile = 0;

	/**
	 * Opens the function-key editor for KeyNo at record 0 with the Direct flag, bypassing the code
	 * switch of the other overload; it always returns 0 and neither saves the register table nor
	 * shows the wait message.
	 */
	public int	StartPGMMode(int KeyNo) {

		int Status = 0;
		
		Intent		myIntent = null;
		myIntent = new Intent(MainActivity.getMainContext(), FuncKeySet.class);
		myIntent.putExtra("FuncKey", KeyNo);
		myIntent.putExtra("DBRecNo", 0);
		myIntent.putExtra("Direct", true);
		// Request code 1 is the same one the EBCD overload uses, so the main activity receives
		// results from both paths under one code.
		MainActivity.GetActivity().startActivityForResult(myIntent, 1);

		LastPGMFile = 2;

		return Status;
	}

	/**
	 * Returns 0 once a screen is opened or an in-process setting has run, otherwise an error code:
	 * ERR_WRONGKEY for unknown codes or customer display on mobile, 128 for login data without any
	 * of three licences, ERR_CLOSEDFUNCTION when the check track is closed, and 851 for screens
	 * the lite app excludes.
	 */
	public int	StartPGMMode(EBCD Entry) {

	    Intent myIntent2 = null;
	    
		int		Status = 0;
	    
	    boolean StartIntent = false;
	    Class<?> IntentClass = null;
	    // The register table is saved and the wait message shown before the code is checked, so
	    // every refusal path below must clear the message and the keypad itself.
	    RegTable.SaveCurrentRegTable();
	    Guidance.getInstance().CreateGuidanceMSGBox(Guidance.REC_WAITMESSAGE,	
	    					MainActivity.getMainContext(), 
	    					MainActivity.getMainLayout());

	    // First pass maps the code to an activity class. ADDGPGM, MIXMATCH, CUSTDISPLAY and
	    // TIMEATTEND break without setting StartIntent; they are accepted here but handled
	    // in-process after the launch block.
	    switch (Entry.GetInt()) {
		    case PGM_NONEPLU:
			    IntentClass = NonPLUTable.class;
			    StartIntent = true;
			    break;
			    
		    case PGM_MULTIEAN:
			    IntentClass = MultiEANTbl.class;
			    StartIntent = true;
			    break;
			    
		    case PGM_KEYLOGO:
			    IntentClass = KeyLogoPGM.class;
			    StartIntent = true;
			    break;
			    
		    case PGM_PRINTLOGO:
			    IntentClass = RctLogoPGM.class;
			    StartIntent = true;
			    break;
			    
	    	case PGM_INIT:
			    IntentClass = InitActivity.class;
			    StartIntent = true;
				break;
				
	    	case PGM_FUNCKEY:
			    IntentClass = FuncKeyTbl.class;
			    StartIntent = true;
				break;
				
	    	// Ten codes share ItemTable; the second switch tells them apart through the KindOfPGM
	    	// extra.
	    	case PGM_SUBDEPT:
	    	case PGM_ITEM:
	    	case PGM_ITEM_By_Dept:
	    	case PGM_ITEM_PRICE:
	    	case PGM_ITEM_SHORT:
	    	case PGM_ITEM_RANGE:
	    	case PGM_ITEM_DELETE:
	    	case PGM_DEPARTMENT:
	    	case PGM_GROUP:
	    	case PGM_ADDORDER:
			    IntentClass = ItemTable.class;
			    StartIntent = true;
				break;
				
	    	case PGM_CLERK:
			    IntentClass = ClerkTable.class;
			    StartIntent = true;
				break;
				
	    	case PGM_LOCATIONS:
			    IntentClass = LocationTbl.class;
			    StartIntent = true;
				break;
				
	    	case PGM_FINANCIAL:
			    IntentClass = FinancialSetting.class;
			    StartIntent = true;
				break;
				
	    	case PGM_CLERK_REPORT:
			    IntentClass = ClerkReportTbl.class;
			    StartIntent = true;
				break;
				
	    	case PGM_SHOP_REPORT:
			    IntentClass = ShopReportTbl.class;
			    StartIntent = true;
				break;
				
	    	case PGM_GPGM:
			    IntentClass = GeneralSetting.class;
			    StartIntent = true;
				break;
				
	    	case PGM_ADDGPGM:
				break;
				
	    	case PGM_SPEC_CHAR:
			    IntentClass = SpecialCharSetting.class;
			    StartIntent = true;
				break;
				
	    	case PGM_PRINTER:
			    IntentClass = PrinterTable.class;
			    StartIntent = true;
				break;
				
	    	case PGM_COMPANYMSG:
			    IntentClass = CompanySetting.class;
			    StartIntent = true;
				break;
				
	    	case PGM_RCTMSG:
			    IntentClass = RctMsgTbl.class;
			    StartIntent = true;
				break;
				
	    	case PGM_TEXTRECALL:
			    IntentClass = TextRecallTbl.class;
			    StartIntent = true;
				break;
				
	    	case PGM_MNYDECLARATION:
			    IntentClass = MnyDecTbl.class;
			    StartIntent = true;
				break;
				
	    	case PGM_CUSTOMER:
			    IntentClass = CustomerTable.class;
			    StartIntent = true;
				break;
				
	    	case PGM_TAXTABLE:
			    IntentClass = TaxTablePGM.class;
			    StartIntent = true;
				break;
				
	    	case PGM_MIXMATCH:
				break;

	    	case PGM_CUSTGROUP:
			    IntentClass = CustomerGroupTable.class;
			    StartIntent = true;
				break;
				
	    	case PGM_SETMENU:
			    IntentClass = SetMenuTbl.class;
			    StartIntent = true;
				break;
				
	    	case PGM_PULLDOWN:
			    IntentClass = PullDownTbl.class;
			    StartIntent = true;
				break;
				
	    	case PGM_CONDIMENT:
	    	case PGM_PREPARATION:
			    IntentClass = CondiPrepTbl.class;
			    StartIntent = true;
				break;
				
	    	case PGM_SELECTIONKEY:
			    IntentClass = SelectionTablePGM.class;
			    StartIntent = true;
				break;
				
	    	case PGM_PROVISION:
			    IntentClass = ProvisionSetting.class;
			    StartIntent = true;
				break;
				
	    	case PGM_CURRENCY:
			    IntentClass = CurrencySetting.class;
			    StartIntent = true;
				break;
				
	    	case PGM_SCHEDULER:
			    IntentClass = SchedulerTbl.class;
			    StartIntent = true;
				break;
				
	    	case PGM_KEYPAD:
			    IntentClass = KeyPadSetting.class;
			    StartIntent = true;
				break;
				
	    	case PGM_MAIL_ADRESS:
			    IntentClass = MailSetting.class;
			    StartIntent = true;
				break;
				
	    	case PGM_LOGIN_DATEN:

	    		// Nested ifs: the screen is refused only when none of the three licences is
	    		// present, and any one of them lets it open.
	    		if (!MainActivity.HasGuradoLicence)
	    			if (!MainActivity.HasEFTLicence)
	    				if (!MainActivity.HasCloudLicence)
			    {
			    	Guidance.getInstance().ClearGuidanceMSGBox();
			    	MainActivity.KeyPad.ClearTenkeyData(true);
			    	return 128;
			    }
			    
			    IntentClass = LoginDataPGM.class;
			    StartIntent = true;
				break;
				
	    	case PGM_CONNECTION:

	    		// Connection settings are blocked while the check track is closed, reported as
	    		// ERR_CLOSEDFUNCTION rather than as a wrong key.
	    		if (GeneralSysPGM.getInstance().IsCheckTrackClosed())
			    {
			    	Guidance.getInstance().ClearGuidanceMSGBox();
			    	MainActivity.KeyPad.ClearTenkeyData(true);
			    	return ErrorNo.ERR_CLOSEDFUNCTION;
			    }
			    
			    IntentClass = ConnectTbl.class;
			    StartIntent = true;
				break;
				
	    	case PGM_SERIEL:
			    IntentClass = SerielSetting.class;
			    StartIntent = true;
				break;
				
	    	case PGM_VOIDREASON:
			    IntentClass = VoidReasonSetting.class;
			    StartIntent = true;
				break;
				
	    	case PGM_ORDERCHAR:
			    IntentClass = OrderCharSetting.class;
			    StartIntent = true;
				break;
				
	    	case PGM_CUSTDISPLAY:
				break;
				
	    	case PGM_TIMEATTEND:
	    		break;
			    
	    	// Defined codes without a case above, such as PGM_ITEMSTOCK and PGM_FLOORPLAN, also
	    	// end here with ERR_WRONGKEY.
	    	default:
				Guidance.getInstance().ClearGuidanceMSGBox();
				MainActivity.KeyPad.ClearTenkeyData(true);
				return ErrorNo.ERR_WRONGKEY;		/*    		    Invalid Selection? */
	    }

	    // Runs after the first switch, so only codes it accepted reach this check; on a mobile
	    // device the customer-display setting is refused even though the first pass accepted it.
	    if (MainActivity.IsMobile)
	    	switch (Entry.GetInt()) {
	    	
	    		case PGM_CUSTDISPLAY:	//disables for Mobile
				    Guidance.getInstance().ClearGuidanceMSGBox();
					MainActivity.KeyPad.ClearTenkeyData(true);
					return ErrorNo.ERR_WRONGKEY;		/*    		    Invalid Selection? */
	    	}
	    
		// Lite-app restrictions: the listed screens return 851 instead of opening. For example,
		// PGM_MIXMATCH with HasReporterLicence breaks out and continues, while without it the
		// fall-through reaches the shared refusal.
		if (MainActivity.IsKlaRCashLiteApp)		//PGM for LiteApp /Handling differently
			switch (Entry.GetInt()) {
			
			case PGM_MIXMATCH:
			case PGM_MAIL_ADRESS:
				// only available with the reporter licence
				if (MainActivity.HasReporterLicence)
					break;
				// fall through
			case PGM_SUBDEPT:
			case PGM_LOCATIONS:
			case PGM_SHOP_REPORT:
			case PGM_TEXTRECALL:
			case PGM_CUSTOMER:
			case PGM_CUSTGROUP:
			case PGM_SETMENU:
			case PGM_PULLDOWN:
			case PGM_CONDIMENT:
			case PGM_PREPARATION:
			case PGM_SELECTIONKEY:
			case PGM_PROVISION:
			case PGM_ITEMSTOCK:
			case PGM_FLOORPLAN:
			case PGM_LOGIN_DATEN:
			case PGM_ORDERADVICE:
			case PGM_ALLERGENS:
			case PGM_ITEMALLERGENS:
			case PGM_INGREDIENTS:
			case PGM_ITEMINGREDIENTS:
			case PGM_NUTRITIONAL:
			case PGM_ITEMNUTRITIONAL:
			case PGM_PRODUCER:
			case PGM_PREKEYS:
			case PGM_VOIDREASON:
			case PGM_ORDERCHAR:
			case PGM_CUSTDISPLAY:
			case PGM_PRODDAYS:
			case PGM_ADDORDER:
			case PGM_TIMEATTEND:
			case PGM_SHOPINFO:
			case PGM_ITEMINFO:
			case PGM_PRODINFO:
				    Guidance.getInstance().ClearGuidanceMSGBox();
					MainActivity.KeyPad.ClearTenkeyData(true);
					return 851;
					
			}
	    
	    // StartIntent is true only when the first switch chose a class, so IntentClass is set
	    // whenever this block runs.
	    if (StartIntent)
	    {
			myIntent2 = new Intent(MainActivity.getMainContext(), IntentClass);
			
			// Recorded before the launch; unlike the function-key overload, which stores 2, this
			// value comes from the digits of the entry itself.
			LastPGMFile = Entry.GetDigitData(1,3);
			
		    // Adds per-code extras; codes not listed open their class with no extras. Example:
		    // entry 8000104 (PGM_ITEM_By_Dept) opens ItemTable with KindOfPGM 11, while 8000052
		    // and 8000053 both open CondiPrepTbl, with KindOfPGM 1 and 2.
		    switch (Entry.GetInt())
			{
			    case PGM_INIT:
					myIntent2.putExtra("DoStartUp", false);
					myIntent2.putExtra("FromMain", true);
					break;
					
			    case PGM_SUBDEPT:
					myIntent2.putExtra("KindOfPGM", 4);
					break;
					
			    case PGM_ITEM:
					myIntent2.putExtra("KindOfPGM", 1);
			    	break;
			    	
			    case PGM_DEPARTMENT:
					myIntent2.putExtra("KindOfPGM", 2);
					break;
					
			    case PGM_GROUP:
					myIntent2.putExtra("KindOfPGM", 3);
					break;
					
			    case PGM_CONDIMENT:
					myIntent2.putExtra("KindOfPGM", 1);
					break;
					
			    case PGM_PREPARATION:
					myIntent2.putExtra("KindOfPGM", 2);
					break;
					
			    case PGM_ITEM_By_Dept:

					myIntent2.putExtra("KindOfPGM", 11);
					break;
					
			    case PGM_ITEM_PRICE:

					myIntent2.putExtra("KindOfPGM", 12);
					break;
					
			    case PGM_ITEM_SHORT:

					myIntent2.putExtra("KindOfPGM", 13);
					break;
					
			    case PGM_ITEM_RANGE:
					myIntent2.putExtra("KindOfPGM", 14);
					break;
					
			    case PGM_ITEM_DELETE:
					myIntent2.putExtra("KindOfPGM", 15);
					break;
					
			    case PGM_ADDORDER:
					myIntent2.putExtra("KindOfPGM", 5);
					break;
			}
			// Raised on the main activity for every launched screen, before startActivityForResult
			// is called.
			MainActivity.IsFromExternal = true;
			MainActivity.GetActivity().startActivityForResult(myIntent2, 1);
	    }

	    // These four codes open no activity; each builds its setting object and calls
	    // StartDispSetting directly, because StartIntent stayed false and the launch block was
	    // skipped. The mobile and lite checks have already run, so a refused code never reaches
	    // these calls.
	    if (Entry.GetInt() == PGM_CUSTDISPLAY) {

			CustDispSetting CDS = new CustDispSetting();
	    	CDS.StartDispSetting();
	    }

	    if (Entry.GetInt() == PGM_TIMEATTEND) {

	    	TimeAttendReasonSetting CDS = new TimeAttendReasonSetting();
	    	CDS.StartDispSetting();
	    }

	    if (Entry.GetInt() == PGM_ADDGPGM) {

	    	SystemSetting CDS = new SystemSetting();
	    	CDS.StartDispSetting();
	    }

	    if (Entry.GetInt() == PGM_MIXMATCH) {

	    	MixMatchTable CDS = new MixMatchTable();
	    	CDS.StartDispSetting();
	    }

		// Reached on every accepted path: the keypad entry is cleared, the register moves to the
		// device-programming table status, and Status is still 0.
		MainActivity.KeyPad.ClearTenkeyData(true);

		RegTable.SetNextRegStatus(RegTable.DEVICEPGMTBL);

		return Status;
	}
}
