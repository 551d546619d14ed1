/*
 * Holds the register's general settings in memory as EBCD records. Each record is loaded from and
 * saved to GeneralDB under a fixed record number, and one extra system record goes through SysPGM.
 * ReadPGM fills the records, and the Get and Is methods decode single digits, runs of digits or
 * bit flags from them. The Set methods change only the in-memory copy until SaveSettings writes
 * every GeneralDB record back, while the system-record setters persist through SysPGM at once.
 * Several readers override the stored value from MainActivity licence or app-variant flags or from
 * ModelSupport hardware checks, so a getter can return something other than what its setter
 * stored.
 */
package de.gartemex.android.cashreg.main.pgm;

import android.content.Context;

import de.gartemex.android.cashreg.database.system.GeneralDB;
import de.gartemex.android.cashreg.database.system.SysPGM;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.MainActivity;

public class GeneralSysPGM
{
	/**
	 * Shared instance, created lazily; only getInstance assigns it, and once made it stays for the
	 * life of the process.
	 */
	private static GeneralSysPGM GeneralSysInstance = null;

	/**
	 * Record numbers used as GeneralDB keys. A number must appear in ReadPGM, SaveSettings,
	 * GetUsedRecNo and GetPGMRecDirect for its record to be loaded, saved, listed and reachable by
	 * number. Being final with constant initializers, they count as constant expressions, which is
	 * what lets GetPGMRecDirect use them as case labels.
	 */
	private final int GENERALPGM = 1;
	private final int CLERKINTERRUPTPGM = 2;
	private final int GENERALLANPGM = 4;
	private final int GENERALSTOCKPGM = 5;
	private final int GENERALTIMEATTEND = 6;
	private final int GENERALKEYPGM = 10;
	private final int GENERALCHECKPGM = 15;
	private final int AUTOCHECKPGM = 16;
	private final int TSETAXPGM = 17;
	private final int PRICEEANPGM = 26;
	private final int MAXRCTVALUEPGM = 27;
	private final int GENERALRCTPGM = 28;
	private final int GENERALPRINTERPGM = 29;
	private final int GENERALSEPCHKPGM = 30;
	private final int GENERALORDERPGM = 31;
	private final int GENERALTIMERPGM = 32;
	private final int GENERALSCREENPGM = 33;
	private final int GENERALSCALEPGM = 39;
	private final int GENERALDRINKPGM = 40;
	private final int GENERALEFTPGM = 41;
	private final int GENERALFLOORPGM = 42;
	private final int GENERALREPORTER = 43;
	private final int GENERALBAKERY = 44;
	private final int GENERALHOTEL = 45;
	private final int GENERALEFTIP = 46;
	private final int GENERALCLOUD = 47;
	private final int GENERALVMPPGM = 50;
	private final int GENERALTAXNUMBER = 51;
	private final int GENERALREPORT = 52;
	private final int GENERALFINANCIAL = 53;
	private final int GENERALCHANGE = 54;
	private final int GENERALMNYDEC = 55;
	private final int GENERALCUSTDISP = 60;
	private final int GENERALLOXBOXIP = 61;
	private final int GENERALA4PRINTERIP = 62;
	private final int GENERALLANTSE = 63;
	private final int GENERALCUSTOMER = 65;
	private final int GENERALDRYCLEANER = 66;

	/**
	 * One EBCD per record number above. Accessors address a record by digit position (single
	 * digits or runs of digits) and by bit masks 1, 2 and 4 inside a digit, so two methods that
	 * use the same position and mask read and write the same setting.
	 */
	private EBCD GeneralPGM;
	private EBCD WLanPGM;
	private EBCD StockPGM;
	private EBCD TimeAttendPGM;
	private EBCD VMPNummerPGM;
	private EBCD GeneralKeyPGM;
	private EBCD CheckTrackPGM;
	private EBCD AutoCheckPGM;
	private EBCD SepCheckPGM;
	private EBCD ORDERPGM;
	private EBCD PrinterPGM;
	private EBCD TimerPGM;
	private EBCD ScreenPGM;
	private EBCD ReceiptPGM;
	private EBCD TaxNumberPGM;
	private EBCD ReportPGM;
	private EBCD DrinkDispPGM;
	private EBCD EFTPGM;
	private EBCD FloorPlanPGM;
	private EBCD ReporterPGM;
	private EBCD FinancialPGM;
	private EBCD ChangePGM;
	/**
	 * Treated as one whole value instead of being split into fields; GetMaxReceiptValue hands out
	 * this very object.
	 */
	private EBCD MaxReceiptValue;
	private EBCD MoneyDecPGM;
	private EBCD CustDisplayPGM;
	private EBCD LoxBoxIPPGM;
	private EBCD A4PrinterIPPGM;
	private EBCD CustomerCtrlPGM;
	private EBCD ClerkInterruptPGM;
	private EBCD PriceEANPGM;
	/**
	 * Has no GeneralDB record number. It is filled from SysPGM by ReadPGM() and ReadSysPGM and
	 * written back through SysPGM by its own setters, and it is absent from SaveSettings,
	 * GetUsedRecNo and GetPGMRecDirect.
	 */
	private EBCD SysGeneralPGM;
	private EBCD LanTSEPGM;
	private EBCD TSE_TaxSetPGM;
	private EBCD BakeryPGM;
	private EBCD HotelPGM;
	private EBCD EFT_TCPIP;
	private EBCD CloudPGM;
	private EBCD ScalePGM;
	private EBCD DryCleanerPGM;

	/**
	 * Synchronized so that two threads racing on the first call cannot each build an instance. The
	 * returned object's records stay in their freshly constructed state until ReadPGM or
	 * ReadSysPGM runs on it.
	 */
	public static synchronized GeneralSysPGM getInstance()
	{
		if ( GeneralSysInstance == null )
			GeneralSysInstance = new GeneralSysPGM();

		return GeneralSysInstance;
	}

	/**
	 * Public, so a caller can also build a separate object whose records are not shared with
	 * getInstance(). Every record starts as a new empty EBCD, and each getter decodes that empty
	 * state until a read replaces it.
	 */
	public GeneralSysPGM()
	{
		super();

		GeneralPGM = new EBCD();
		WLanPGM = new EBCD();
		StockPGM = new EBCD();
		TimeAttendPGM = new EBCD();
		VMPNummerPGM = new EBCD();
		GeneralKeyPGM = new EBCD();
		CheckTrackPGM = new EBCD();
		AutoCheckPGM = new EBCD();
		SepCheckPGM = new EBCD();
		ORDERPGM = new EBCD();
		PrinterPGM = new EBCD();
		TimerPGM = new EBCD();
		ScreenPGM = new EBCD();
		ReceiptPGM = new EBCD();
		TaxNumberPGM = new EBCD();
		ReportPGM = new EBCD();
		DrinkDispPGM = new EBCD();
		EFTPGM = new EBCD();
		FloorPlanPGM = new EBCD();
		ReporterPGM = new EBCD();
		FinancialPGM = new EBCD();
		ChangePGM = new EBCD();
		MaxReceiptValue = new EBCD();
		MoneyDecPGM = new EBCD();
		CustDisplayPGM = new EBCD();
		LoxBoxIPPGM = new EBCD();
		A4PrinterIPPGM = new EBCD();
		CustomerCtrlPGM = new EBCD();
		ClerkInterruptPGM = new EBCD();
		PriceEANPGM = new EBCD();
		SysGeneralPGM = new EBCD();
		LanTSEPGM = new EBCD();
		TSE_TaxSetPGM = new EBCD();
		BakeryPGM = new EBCD();
		HotelPGM = new EBCD();
		EFT_TCPIP = new EBCD();
		CloudPGM = new EBCD();
		ScalePGM = new EBCD();
		DryCleanerPGM = new EBCD();
	}

	/**
	 * Loads every GeneralDB record through a GeneralDB built with the given context. Unlike the
	 * no-argument overload it does not touch SysGeneralPGM, so the system flags keep their earlier
	 * or initial content unless ReadSysPGM is also called. The fields are never reassigned, only
	 * filled through SetEBCD, so references handed out earlier by GetPGMRecDirect or
	 * GetMaxReceiptValue stay attached to the live records.
	 */
	public void ReadPGM( Context context )
	{
		GeneralDB GenDB = new GeneralDB( context );
		GeneralPGM.SetEBCD( GenDB.GetGPgmByRecNo( GENERALPGM ) );
		WLanPGM.SetEBCD( GenDB.GetGPgmByRecNo( GENERALLANPGM ) );
		StockPGM.SetEBCD( GenDB.GetGPgmByRecNo( GENERALSTOCKPGM ) );
		GeneralKeyPGM.SetEBCD( GenDB.GetGPgmByRecNo( GENERALKEYPGM ) );
		CheckTrackPGM.SetEBCD( GenDB.GetGPgmByRecNo( GENERALCHECKPGM ) );
		AutoCheckPGM.SetEBCD( GenDB.GetGPgmByRecNo( AUTOCHECKPGM ) );
		SepCheckPGM.SetEBCD( GenDB.GetGPgmByRecNo( GENERALSEPCHKPGM ) );
		ORDERPGM.SetEBCD( GenDB.GetGPgmByRecNo( GENERALORDERPGM ) );
		PrinterPGM.SetEBCD( GenDB.GetGPgmByRecNo( GENERALPRINTERPGM ) );
		TimerPGM.SetEBCD( GenDB.GetGPgmByRecNo( GENERALTIMERPGM ) );
		ScreenPGM.SetEBCD( GenDB.GetGPgmByRecNo( GENERALSCREENPGM ) );
		VMPNummerPGM.SetEBCD( GenDB.GetGPgmByRecNo( GENERALVMPPGM ) );
		MaxReceiptValue.SetEBCD( GenDB.GetGPgmByRecNo( MAXRCTVALUEPGM ) );
		ReceiptPGM.SetEBCD( GenDB.GetGPgmByRecNo( GENERALRCTPGM ) );
		TaxNumberPGM.SetEBCD( GenDB.GetGPgmByRecNo( GENERALTAXNUMBER ) );
		ReportPGM.SetEBCD( GenDB.GetGPgmByRecNo( GENERALREPORT ) );
		DrinkDispPGM.SetEBCD( GenDB.GetGPgmByRecNo( GENERALDRINKPGM ) );
		EFTPGM.SetEBCD( GenDB.GetGPgmByRecNo( GENERALEFTPGM ) );
		FloorPlanPGM.SetEBCD( GenDB.GetGPgmByRecNo( GENERALFLOORPGM ) );
		FinancialPGM.SetEBCD( GenDB.GetGPgmByRecNo( GENERALFINANCIAL ) );
		ChangePGM.SetEBCD( GenDB.GetGPgmByRecNo( GENERALCHANGE ) );
		MoneyDecPGM.SetEBCD( GenDB.GetGPgmByRecNo( GENERALMNYDEC ) );
		CustDisplayPGM.SetEBCD( GenDB.GetGPgmByRecNo( GENERALCUSTDISP ) );
		LoxBoxIPPGM.SetEBCD( GenDB.GetGPgmByRecNo( GENERALLOXBOXIP ) );
		A4PrinterIPPGM.SetEBCD( GenDB.GetGPgmByRecNo( GENERALA4PRINTERIP ) );
		CustomerCtrlPGM.SetEBCD( GenDB.GetGPgmByRecNo( GENERALCUSTOMER ) );
		ClerkInterruptPGM.SetEBCD( GenDB.GetGPgmByRecNo( CLERKINTERRUPTPGM ) );
		PriceEANPGM.SetEBCD( GenDB.GetGPgmByRecNo( PRICEEANPGM ) );
		ReporterPGM.SetEBCD( GenDB.GetGPgmByRecNo( GENERALREPORTER ) );
		TSE_TaxSetPGM.SetEBCD( GenDB.GetGPgmByRecNo( TSETAXPGM ) );
		LanTSEPGM.SetEBCD( GenDB.GetGPgmByRecNo( GENERALLANTSE ) );
		BakeryPGM.SetEBCD( GenDB.GetGPgmByRecNo( GENERALBAKERY ) );
		TimeAttendPGM.SetEBCD( GenDB.GetGPgmByRecNo( GENERALTIMEATTEND ) );
		HotelPGM.SetEBCD( GenDB.GetGPgmByRecNo( GENERALHOTEL ) );
		EFT_TCPIP.SetEBCD( GenDB.GetGPgmByRecNo( GENERALEFTIP ) );
		CloudPGM.SetEBCD( GenDB.GetGPgmByRecNo( GENERALCLOUD ) );
		ScalePGM.SetEBCD( GenDB.GetGPgmByRecNo( GENERALSCALEPGM ) );
		DryCleanerPGM.SetEBCD( GenDB.GetGPgmByRecNo( GENERALDRYCLEANER ) );
	}

	/**
	 * Same load as the context overload, but it uses GeneralDB's no-argument constructor and also
	 * refreshes SysGeneralPGM from SysPGM in the middle of the sequence. The order of the reads
	 * does not matter, since each one fills only its own record.
	 */
	public void ReadPGM()
	{
		GeneralDB GenDB = new GeneralDB();
		GeneralPGM.SetEBCD( GenDB.GetGPgmByRecNo( GENERALPGM ) );
		WLanPGM.SetEBCD( GenDB.GetGPgmByRecNo( GENERALLANPGM ) );
		StockPGM.SetEBCD( GenDB.GetGPgmByRecNo( GENERALSTOCKPGM ) );
		GeneralKeyPGM.SetEBCD( GenDB.GetGPgmByRecNo( GENERALKEYPGM ) );
		CheckTrackPGM.SetEBCD( GenDB.GetGPgmByRecNo( GENERALCHECKPGM ) );
		AutoCheckPGM.SetEBCD( GenDB.GetGPgmByRecNo( AUTOCHECKPGM ) );
		SepCheckPGM.SetEBCD( GenDB.GetGPgmByRecNo( GENERALSEPCHKPGM ) );
		ORDERPGM.SetEBCD( GenDB.GetGPgmByRecNo( GENERALORDERPGM ) );
		PrinterPGM.SetEBCD( GenDB.GetGPgmByRecNo( GENERALPRINTERPGM ) );
		TimerPGM.SetEBCD( GenDB.GetGPgmByRecNo( GENERALTIMERPGM ) );
		ScreenPGM.SetEBCD( GenDB.GetGPgmByRecNo( GENERALSCREENPGM ) );
		VMPNummerPGM.SetEBCD( GenDB.GetGPgmByRecNo( GENERALVMPPGM ) );
		MaxReceiptValue.SetEBCD( GenDB.GetGPgmByRecNo( MAXRCTVALUEPGM ) );
		ReceiptPGM.SetEBCD( GenDB.GetGPgmByRecNo( GENERALRCTPGM ) );
		TaxNumberPGM.SetEBCD( GenDB.GetGPgmByRecNo( GENERALTAXNUMBER ) );
		ReportPGM.SetEBCD( GenDB.GetGPgmByRecNo( GENERALREPORT ) );
		DrinkDispPGM.SetEBCD( GenDB.GetGPgmByRecNo( GENERALDRINKPGM ) );
		EFTPGM.SetEBCD( GenDB.GetGPgmByRecNo( GENERALEFTPGM ) );
		FloorPlanPGM.SetEBCD( GenDB.GetGPgmByRecNo( GENERALFLOORPGM ) );
		FinancialPGM.SetEBCD( GenDB.GetGPgmByRecNo( GENERALFINANCIAL ) );
		ChangePGM.SetEBCD( GenDB.GetGPgmByRecNo( GENERALCHANGE ) );
		MoneyDecPGM.SetEBCD( GenDB.GetGPgmByRecNo( GENERALMNYDEC ) );
		CustDisplayPGM.SetEBCD( GenDB.GetGPgmByRecNo( GENERALCUSTDISP ) );
		LoxBoxIPPGM.SetEBCD( GenDB.GetGPgmByRecNo( GENERALLOXBOXIP ) );
		A4PrinterIPPGM.SetEBCD( GenDB.GetGPgmByRecNo( GENERALA4PRINTERIP ) );
		CustomerCtrlPGM.SetEBCD( GenDB.GetGPgmByRecNo( GENERALCUSTOMER ) );
		SysGeneralPGM.SetEBCD( new SysPGM().GetSysGeneralPGM() );
		ClerkInterruptPGM.SetEBCD( GenDB.GetGPgmByRecNo( CLERKINTERRUPTPGM ) );
		PriceEANPGM.SetEBCD( GenDB.GetGPgmByRecNo( PRICEEANPGM ) );
		ReporterPGM.SetEBCD( GenDB.GetGPgmByRecNo( GENERALREPORTER ) );
		TSE_TaxSetPGM.SetEBCD( GenDB.GetGPgmByRecNo( TSETAXPGM ) );
		LanTSEPGM.SetEBCD( GenDB.GetGPgmByRecNo( GENERALLANTSE ) );
		BakeryPGM.SetEBCD( GenDB.GetGPgmByRecNo( GENERALBAKERY ) );
		TimeAttendPGM.SetEBCD( GenDB.GetGPgmByRecNo( GENERALTIMEATTEND ) );
		HotelPGM.SetEBCD( GenDB.GetGPgmByRecNo( GENERALHOTEL ) );
		EFT_TCPIP.SetEBCD( GenDB.GetGPgmByRecNo( GENERALEFTIP ) );
		CloudPGM.SetEBCD( GenDB.GetGPgmByRecNo( GENERALCLOUD ) );
		ScalePGM.SetEBCD( GenDB.GetGPgmByRecNo( GENERALSCALEPGM ) );
		DryCleanerPGM.SetEBCD( GenDB.GetGPgmByRecNo( GENERALDRYCLEANER ) );
	}

	/**
	 * Refreshes only the system record, for callers that need its flags without reloading the
	 * GeneralDB records.
	 */
	public void ReadSysPGM()
	{
		SysGeneralPGM.SetEBCD( new SysPGM().GetSysGeneralPGM() );
	}

	/**
	 * Writes the in-memory content of all 38 GeneralDB records back under their numbers. Every
	 * setter except the system-record ones therefore reaches storage only through this call.
	 * SysGeneralPGM is not written here.
	 */
	public void SaveSettings()
	{
		GeneralDB GenDB = new GeneralDB();
		GenDB.SetGPgmByRecNo( GENERALPGM, GeneralPGM );
		GenDB.SetGPgmByRecNo( GENERALLANPGM, WLanPGM );
		GenDB.SetGPgmByRecNo( GENERALSTOCKPGM, StockPGM );
		GenDB.SetGPgmByRecNo( GENERALKEYPGM, GeneralKeyPGM );
		GenDB.SetGPgmByRecNo( GENERALCHECKPGM, CheckTrackPGM );
		GenDB.SetGPgmByRecNo( AUTOCHECKPGM, AutoCheckPGM );
		GenDB.SetGPgmByRecNo( GENERALPRINTERPGM, PrinterPGM );
		GenDB.SetGPgmByRecNo( GENERALSEPCHKPGM, SepCheckPGM );
		GenDB.SetGPgmByRecNo( GENERALORDERPGM, ORDERPGM );
		GenDB.SetGPgmByRecNo( GENERALTIMERPGM, TimerPGM );
		GenDB.SetGPgmByRecNo( GENERALSCREENPGM, ScreenPGM );
		GenDB.SetGPgmByRecNo( MAXRCTVALUEPGM, MaxReceiptValue );
		GenDB.SetGPgmByRecNo( GENERALRCTPGM, ReceiptPGM );
		GenDB.SetGPgmByRecNo( GENERALDRINKPGM, DrinkDispPGM );
		GenDB.SetGPgmByRecNo( GENERALVMPPGM, VMPNummerPGM );
		GenDB.SetGPgmByRecNo( GENERALTAXNUMBER, TaxNumberPGM );
		GenDB.SetGPgmByRecNo( GENERALREPORT, ReportPGM );
		GenDB.SetGPgmByRecNo( GENERALEFTPGM, EFTPGM );
		GenDB.SetGPgmByRecNo( GENERALFLOORPGM, FloorPlanPGM );
		GenDB.SetGPgmByRecNo( GENERALFINANCIAL, FinancialPGM );
		GenDB.SetGPgmByRecNo( GENERALCHANGE, ChangePGM );
		GenDB.SetGPgmByRecNo( GENERALMNYDEC, MoneyDecPGM );
		GenDB.SetGPgmByRecNo( GENERALCUSTDISP, CustDisplayPGM );
		GenDB.SetGPgmByRecNo( GENERALLOXBOXIP, LoxBoxIPPGM );
		GenDB.SetGPgmByRecNo( GENERALA4PRINTERIP, A4PrinterIPPGM );
		GenDB.SetGPgmByRecNo( GENERALCUSTOMER, CustomerCtrlPGM );
		GenDB.SetGPgmByRecNo( CLERKINTERRUPTPGM, ClerkInterruptPGM );
		GenDB.SetGPgmByRecNo( PRICEEANPGM, PriceEANPGM );
		GenDB.SetGPgmByRecNo( GENERALREPORTER, ReporterPGM );
		GenDB.SetGPgmByRecNo( TSETAXPGM, TSE_TaxSetPGM );
		GenDB.SetGPgmByRecNo( GENERALLANTSE, LanTSEPGM );
		GenDB.SetGPgmByRecNo( GENERALBAKERY, BakeryPGM );
		GenDB.SetGPgmByRecNo( GENERALTIMEATTEND, TimeAttendPGM );
		GenDB.SetGPgmByRecNo( GENERALHOTEL, HotelPGM );
		GenDB.SetGPgmByRecNo( GENERALEFTIP, EFT_TCPIP );
		GenDB.SetGPgmByRecNo( GENERALCLOUD, CloudPGM );
		GenDB.SetGPgmByRecNo( GENERALSCALEPGM, ScalePGM );
		GenDB.SetGPgmByRecNo( GENERALDRYCLEANER, DryCleanerPGM );
	}

	/**
	 * Lists the 38 record numbers in ascending order, followed by a trailing 0. GetPGMRecDirect
	 * answers that 0 with a fresh empty record. The array initializer builds a new array on every
	 * call, so a caller can modify the result without affecting later calls.
	 */
	public int[] GetUsedRecNo()
	{
		int[] AryDBRecNo = { GENERALPGM, CLERKINTERRUPTPGM, GENERALLANPGM, GENERALSTOCKPGM, GENERALTIMEATTEND, GENERALKEYPGM,
				GENERALCHECKPGM, AUTOCHECKPGM, TSETAXPGM, PRICEEANPGM, MAXRCTVALUEPGM, GENERALRCTPGM, GENERALPRINTERPGM,
				GENERALSEPCHKPGM, GENERALORDERPGM, GENERALTIMERPGM, GENERALSCREENPGM, GENERALSCALEPGM, GENERALDRINKPGM, GENERALEFTPGM,
				GENERALFLOORPGM, GENERALREPORTER, GENERALBAKERY, GENERALHOTEL, GENERALEFTIP, GENERALCLOUD, GENERALVMPPGM, GENERALTAXNUMBER,
				GENERALREPORT, GENERALFINANCIAL, GENERALCHANGE, GENERALMNYDEC, GENERALCUSTDISP, GENERALLOXBOXIP, GENERALA4PRINTERIP,
				GENERALLANTSE, GENERALCUSTOMER, GENERALDRYCLEANER, 0 };
		return AryDBRecNo;
	}

	/**
	 * Maps a record number to the live record object, so changes made through the result go
	 * straight into this instance and are saved by the next SaveSettings. Any other number,
	 * including the trailing 0 from GetUsedRecNo, gets the new empty Zero object, and changes to
	 * it are kept nowhere. SysGeneralPGM cannot be reached through this method.
	 */
	public EBCD GetPGMRecDirect( int RecNo )
	{
		EBCD Zero = new EBCD();
		switch ( RecNo )
		{
			case GENERALPGM:
				return GeneralPGM;
			case GENERALLANPGM:
				return WLanPGM;
			case GENERALSTOCKPGM:
				return StockPGM;
			case GENERALKEYPGM:
				return GeneralKeyPGM;
			case GENERALCHECKPGM:
				return CheckTrackPGM;
			case AUTOCHECKPGM:
				return AutoCheckPGM;
			case PRICEEANPGM:
				return PriceEANPGM;
			case MAXRCTVALUEPGM:
				return MaxReceiptValue;
			case GENERALRCTPGM:
				return ReceiptPGM;
			case GENERALPRINTERPGM:
				return PrinterPGM;
			case GENERALSEPCHKPGM:
				return SepCheckPGM;
			case GENERALSCALEPGM:
				return ScalePGM;
			case GENERALORDERPGM:
				return ORDERPGM;
			case GENERALTIMERPGM:
				return TimerPGM;
			case GENERALSCREENPGM:
				return ScreenPGM;
			case GENERALVMPPGM:
				return VMPNummerPGM;
			case GENERALDRINKPGM:
				return DrinkDispPGM;
			case GENERALTAXNUMBER:
				return TaxNumberPGM;
			case GENERALREPORT:
				return ReportPGM;
			case GENERALEFTPGM:
				return EFTPGM;
			case GENERALFLOORPGM:
				return FloorPlanPGM;
			case GENERALFINANCIAL:
				return FinancialPGM;
			case GENERALCHANGE:
				return ChangePGM;
			case GENERALMNYDEC:
				return MoneyDecPGM;
			case GENERALCUSTDISP:
				return CustDisplayPGM;
			case GENERALLOXBOXIP:
				return LoxBoxIPPGM;
			case GENERALA4PRINTERIP:
				return A4PrinterIPPGM;
			case GENERALCUSTOMER:
				return CustomerCtrlPGM;
			case CLERKINTERRUPTPGM:
				return ClerkInterruptPGM;
			case GENERALREPORTER:
				return ReporterPGM;
			case TSETAXPGM:
				return TSE_TaxSetPGM;
			case GENERALLANTSE:
				return LanTSEPGM;
			case GENERALBAKERY:
				return BakeryPGM;
			case GENERALTIMEATTEND:
				return TimeAttendPGM;
			case GENERALHOTEL:
				return HotelPGM;
			case GENERALEFTIP:
				return EFT_TCPIP;
			case GENERALCLOUD:
				return CloudPGM;
			case GENERALDRYCLEANER:
				return DryCleanerPGM;
			default:
				return Zero;
		}
	}

	/**
	 * Digit 1, bit 1 of DryCleanerPGM, the only part of that record any accessor here uses.
	 */
	public boolean IsPaymentInfoOnRct()
	{
		return DryCleanerPGM.GetBitData( 1, 1 );
	}

	public void SetPaymentInfoOnRct( final boolean IsSet )
	{
		DryCleanerPGM.ChangeBitData( IsSet, 1, 1 );
	}
	/**
	 * The connection ID is the single digit at position 1 of ScalePGM; SetScaleConnection writes
	 * the same digit.
	 */
	public int GetScaleConnection()
	{
		return ScalePGM.GetDigitData( 1, 1 );
	}

	public void SetScaleConnection( final int ID )
	{
		ScalePGM.SetDigitData( 1, 1, ID );
	}

	/**
	 * Returns 0 without reading the record unless at least one of the two MainActivity licence
	 * flags is set. A stored ID stays in the record but reads as 0 while unlicensed, and
	 * SetCloudConnection still writes it whatever the licence state.
	 */
	public int GetCloudConnection()
	{
		if ( ( MainActivity.HasGuradoLicence ) || ( MainActivity.HasCloudLicence ) )
			return CloudPGM.GetDigitData( 1, 1 );
		return 0;
	}

	/**
	 * Digit 2, bit 1 of CloudPGM, read with no licence check, unlike the connection and retrieval
	 * getters.
	 */
	public boolean IsSendNoPGMData()
	{
		return CloudPGM.GetBitData( 2, 1 );
	}

	/**
	 * Two-digit value starting at digit 10, behind the same either-licence gate as
	 * GetCloudConnection.
	 */
	public int GetPGMRetreival()
	{
		if ( ( MainActivity.HasGuradoLicence ) || ( MainActivity.HasCloudLicence ) )
			return CloudPGM.GetDigitData( 10, 2 );
		return 0;
	}

	/**
	 * Reads the two-digit value at digit 12 and returns 0 if it is 0 or if the cloud licence flag
	 * is missing; the other licence flag does not count here. Values 1 to 4 are lifted to 15, and
	 * anything else is returned unchanged. Examples: stored 0 gives 0, stored 3 gives 15, stored 4
	 * gives 15, stored 5 gives 5, stored 30 gives 30.
	 */
	public int GetSendSalesTime()
	{
		int time = CloudPGM.GetDigitData( 12, 2 );
		if ( time == 0 || !MainActivity.HasCloudLicence )
			return 0;

		if ( time < 5 )
			return 15;
		return time;
	}

	/**
	 * Digit 20, bit 1 of CloudPGM, no licence check.
	 */
	public boolean EKaBSAsA4Invoice()
	{
		return CloudPGM.GetBitData( 20, 1 );
	}

	/**
	 * The cloud setters write unconditionally; licence checks exist only in the getters, so a
	 * value set while unlicensed becomes visible as soon as a licence flag is set.
	 */
	public void SetCloudConnection( final int ID )
	{
		CloudPGM.SetDigitData( 1, 1, ID );
	}

	public void SetSendNoPGMData( final boolean IsSet )
	{
		CloudPGM.ChangeBitData( IsSet, 2, 1 );
	}

	/**
	 * Stores the raw two-digit value at 10; nothing here clamps it.
	 */
	public void SetPGMRetreival( final int Time )
	{
		CloudPGM.SetDigitData( 10, 2, Time );
	}

	public void SetSendSalesTime( final int Time )
	{
		// Stores the raw value; the 0 and 1-to-4 handling of GetSendSalesTime happens only on
		// read, so a stored 3 stays 3 in the record.
		CloudPGM.SetDigitData( 12, 2, Time );
	}

	public void SetEKaBSAsA4Invoice( final boolean IsSet )
	{
		CloudPGM.ChangeBitData( IsSet, 20, 1 );
	}

	/**
	 * The EFT address is kept as four three-digit runs at digits 2, 5, 8 and 11, with a five-digit
	 * port at 16. The arguments read as start digit and digit count, as the spacing of these runs
	 * shows. The hotel, LanTSEPGM, customer display, LoxBoxIPPGM and A4 printer records repeat the
	 * same four-run layout.
	 */
	public int GetEFTIPAddress_0()
	{
		return EFT_TCPIP.GetDigitData( 2, 3 );
	}

	public int GetEFTIPAddress_1()
	{
		return EFT_TCPIP.GetDigitData( 5, 3 );
	}

	public int GetEFTIPAddress_2()
	{
		return EFT_TCPIP.GetDigitData( 8, 3 );
	}

	public int GetEFTIPAddress_3()
	{
		return EFT_TCPIP.GetDigitData( 11, 3 );
	}

	public String GetEFTIPAddress()
	{
		return String.valueOf( GetEFTIPAddress_0() ) + "." + String.valueOf( GetEFTIPAddress_1() ) + "."
				+ String.valueOf( GetEFTIPAddress_2() ) + "." + String.valueOf( GetEFTIPAddress_3() );
	}

	public int GetEFTPort()
	{
		return EFT_TCPIP.GetDigitData( 16, 5 );
	}

	/**
	 * Each address setter writes one run and leaves the others alone, so changing a whole address
	 * takes all four calls, plus SaveSettings to persist it.
	 */
	public void SetEFTIPAddress_0( final int Address )
	{
		EFT_TCPIP.SetDigitData( 2, 3, Address );
	}

	public void SetEFTIPAddress_1( final int Address )
	{
		EFT_TCPIP.SetDigitData( 5, 3, Address );
	}

	public void SetEFTIPAddress_2( final int Address )
	{
		EFT_TCPIP.SetDigitData( 8, 3, Address );
	}

	public void SetEFTIPAddress_3( final int Address )
	{
		EFT_TCPIP.SetDigitData( 11, 3, Address );
	}

	/**
	 * Five digits starting at 16, the same run GetEFTPort reads.
	 */
	public void SetEFTPort( final int Port )
	{
		EFT_TCPIP.SetDigitData( 16, 5, Port );
	}

	/**
	 * HotelPGM keeps a single-digit software ID at digit 1, the four address runs at 2 to 13, and
	 * three independent flags in digit 15 at masks 1, 2 and 4.
	 */
	public int GetHotelSoftware()
	{
		return HotelPGM.GetDigitData( 1, 1 );
	}

	public int GetHotelIPAddress_0()
	{
		return HotelPGM.GetDigitData( 2, 3 );
	}

	public int GetHotelIPAddress_1()
	{
		return HotelPGM.GetDigitData( 5, 3 );
	}

	public int GetHotelIPAddress_2()
	{
		return HotelPGM.GetDigitData( 8, 3 );
	}

	public int GetHotelIPAddress_3()
	{
		return HotelPGM.GetDigitData( 11, 3 );
	}

	/**
	 * Same dot-joined form as GetEFTIPAddress, built from HotelPGM's runs.
	 */
	public String GetHotelIPAddress()
	{
		return String.valueOf( GetHotelIPAddress_0() ) + "." + String.valueOf( GetHotelIPAddress_1() ) + "."
				+ String.valueOf( GetHotelIPAddress_2() ) + "." + String.valueOf( GetHotelIPAddress_3() );
	}

	/**
	 * The three hotel flags share digit 15 but use separate masks, so setting one leaves the other
	 * two as they were.
	 */
	public boolean SendAllFinKeys()
	{
		return HotelPGM.GetBitData( 15, 1 );
	}

	public boolean UseFinCategoryTotalizer()
	{
		return HotelPGM.GetBitData( 15, 2 );
	}

	public boolean UseRoomChargeTotalizer()
	{
		return HotelPGM.GetBitData( 15, 4 );
	}

	/**
	 * Writes digit 1, which sits before the first address run, so the address is not disturbed.
	 */
	public void SetHotelSoftware( final int ID )
	{
		HotelPGM.SetDigitData( 1, 1, ID );
	}

	public void SetHotelIPAddress_0( final int Address )
	{
		HotelPGM.SetDigitData( 2, 3, Address );
	}

	public void SetHotelIPAddress_1( final int Address )
	{
		HotelPGM.SetDigitData( 5, 3, Address );
	}

	public void SetHotelIPAddress_2( final int Address )
	{
		HotelPGM.SetDigitData( 8, 3, Address );
	}

	public void SetHotelIPAddress_3( final int Address )
	{
		HotelPGM.SetDigitData( 11, 3, Address );
	}

	public void SetSendAllFinKeys( final boolean IsSet )
	{
		HotelPGM.ChangeBitData( IsSet, 15, 1 );
	}

	public void SetFinCategoryTotalizer( final boolean IsSet )
	{
		HotelPGM.ChangeBitData( IsSet, 15, 2 );
	}

	public void SetRoomChargeTotalizer( final boolean IsSet )
	{
		HotelPGM.ChangeBitData( IsSet, 15, 4 );
	}

	/**
	 * Returns false under MainActivity's lite-app flag without reading the record; the setter
	 * still stores the bit.
	 */
	public boolean IsTimeAttendCompulsory()
	{
		if ( MainActivity.IsKlaRCashLiteApp )
			return false;

		return TimeAttendPGM.GetBitData( 1, 1 );
	}

	/**
	 * Same lite-app override as IsTimeAttendCompulsory, applied to bit 2 of digit 1.
	 */
	public boolean IsTimeAttendNote()
	{
		if ( MainActivity.IsKlaRCashLiteApp )
			return false;

		return TimeAttendPGM.GetBitData( 1, 2 );
	}

	/**
	 * Reads the two-digit value at digit 10, caps it at 24, turns 0 into the default 10, and
	 * finally forces 0 under the lite-app flag whatever was stored. Examples: 0 gives 10, 12 gives
	 * 12, 30 gives 24; under the lite app every stored value gives 0. The cap runs before the
	 * default, and the default of 10 is below the cap anyway.
	 */
	public int GetAutoSignOffTime()
	{
		int time = TimeAttendPGM.GetDigitData( 10, 2 );
		if ( time > 24 )
			time = 24;
		if ( time == 0 )
			time = 10;

		if ( MainActivity.IsKlaRCashLiteApp )
			time = 0;

		return time;
	}

	/**
	 * Stores the raw value; capping and defaulting happen only on read, so a stored 30 stays 30 in
	 * the record even though reads return 24.
	 */
	public void SetAutoSignOffTime( final int Time )
	{
		TimeAttendPGM.SetDigitData( 10, 2, Time );
	}

	public void SetTimeAttendCompulsory( final boolean IsSet )
	{
		TimeAttendPGM.ChangeBitData( IsSet, 1, 1 );
	}

	public void SetTimeAttendNote( final boolean IsSet )
	{
		TimeAttendPGM.ChangeBitData( IsSet, 1, 2 );
	}

	/**
	 * Digit 1, bit 1 of BakeryPGM, the only setting that record carries here.
	 */
	public boolean UseClerkAssignment()
	{
		return BakeryPGM.GetBitData( 1, 1 );
	}

	public void SetClerkAssignment( final boolean IsSet )
	{
		BakeryPGM.ChangeBitData( IsSet, 1, 1 );
	}

	/**
	 * The use flag sits at digit 1, bit 1, just before the four address runs at 2 to 13, so
	 * writing the flag does not change the address.
	 */
	public boolean UseLanTSE()
	{
		return LanTSEPGM.GetBitData( 1, 1 );
	}

	public int GetLanTSEIPAddress_0()
	{
		return LanTSEPGM.GetDigitData( 2, 3 );
	}

	public int GetLanTSEIPAddress_1()
	{
		return LanTSEPGM.GetDigitData( 5, 3 );
	}

	public int GetLanTSEIPAddress_2()
	{
		return LanTSEPGM.GetDigitData( 8, 3 );
	}

	public int GetLanTSEIPAddress_3()
	{
		return LanTSEPGM.GetDigitData( 11, 3 );
	}

	/**
	 * Dot-joined like the other address strings, with no leading zeros.
	 */
	public String GetLanTSEIPAddress()
	{
		return String.valueOf( GetLanTSEIPAddress_0() ) + "." + String.valueOf( GetLanTSEIPAddress_1() ) + "."
				+ String.valueOf( GetLanTSEIPAddress_2() ) + "." + String.valueOf( GetLanTSEIPAddress_3() );
	}

	public void SetUseLanTSE( final boolean IsSet )
	{
		LanTSEPGM.ChangeBitData( IsSet, 1, 1 );
	}

	public void SetLanTSEIPAddress_0( final int Address )
	{
		LanTSEPGM.SetDigitData( 2, 3, Address );
	}

	public void SetLanTSEIPAddress_1( final int Address )
	{
		LanTSEPGM.SetDigitData( 5, 3, Address );
	}

	public void SetLanTSEIPAddress_2( final int Address )
	{
		LanTSEPGM.SetDigitData( 8, 3, Address );
	}

	public void SetLanTSEIPAddress_3( final int Address )
	{
		LanTSEPGM.SetDigitData( 11, 3, Address );
	}

	/**
	 * True whenever IsZero reports the record as non-zero, which any stored non-zero tax link
	 * makes happen.
	 */
	public boolean IsTSETaxLinkExist()
	{
		return !TSE_TaxSetPGM.IsZero();
	}

	/**
	 * Tax IDs 1 to 9 read the single digit at the position equal to the ID, so ID 3 reads digit 3.
	 * Any other ID, such as 0 or 10, returns 0 without touching the record, so a caller cannot
	 * tell an unsupported ID from a stored link of 0.
	 */
	public int GetTSETaxLink( final int TaxID )
	{
		int TaxLink = 0;
		switch ( TaxID )
		{
			case 1:
				TaxLink = TSE_TaxSetPGM.GetDigitData( 1, 1 );
				break;

			case 2:
				TaxLink = TSE_TaxSetPGM.GetDigitData( 2, 1 );
				break;

			case 3:
				TaxLink = TSE_TaxSetPGM.GetDigitData( 3, 1 );
				break;

			case 4:
				TaxLink = TSE_TaxSetPGM.GetDigitData( 4, 1 );
				break;

			case 5:
				TaxLink = TSE_TaxSetPGM.GetDigitData( 5, 1 );
				break;

			case 6:
				TaxLink = TSE_TaxSetPGM.GetDigitData( 6, 1 );
				break;

			case 7:
				TaxLink = TSE_TaxSetPGM.GetDigitData( 7, 1 );
				break;

			case 8:
				TaxLink = TSE_TaxSetPGM.GetDigitData( 8, 1 );
				break;

			case 9:
				TaxLink = TSE_TaxSetPGM.GetDigitData( 9, 1 );
				break;

			default:
				break;
		}
		return TaxLink;
	}

	/**
	 * Mirror of GetTSETaxLink: IDs 1 to 9 write the digit at the matching position, and other IDs
	 * are ignored without any signal to the caller.
	 */
	public void SetTSETaxLink( final int TaxID, final int TaxLink )
	{
		switch ( TaxID )
		{
			case 1:
				TSE_TaxSetPGM.SetDigitData( 1, 1, TaxLink );
				break;

			case 2:
				TSE_TaxSetPGM.SetDigitData( 2, 1, TaxLink );
				break;

			case 3:
				TSE_TaxSetPGM.SetDigitData( 3, 1, TaxLink );
				break;

			case 4:
				TSE_TaxSetPGM.SetDigitData( 4, 1, TaxLink );
				break;

			case 5:
				TSE_TaxSetPGM.SetDigitData( 5, 1, TaxLink );
				break;

			case 6:
				TSE_TaxSetPGM.SetDigitData( 6, 1, TaxLink );
				break;

			case 7:
				TSE_TaxSetPGM.SetDigitData( 7, 1, TaxLink );
				break;

			case 8:
				TSE_TaxSetPGM.SetDigitData( 8, 1, TaxLink );
				break;

			case 9:
				TSE_TaxSetPGM.SetDigitData( 9, 1, TaxLink );
				break;

			default:
				break;
		}
	}

	/**
	 * Builds an HH:MM-style string from digits 1 to 4, taken from 4 down to 1: digits 4 and 3
	 * before the colon, digits 2 and 1 after it. With digits 4, 3, 2 and 1 holding 0, 6, 3 and 0
	 * the result is "06:30". Each digit is appended on its own, so leading zeros are kept; nothing
	 * checks that the hours or minutes are in range.
	 */
	public String GetHospitalityStartTime()
	{
		StringBuffer StartTime = new StringBuffer();

		StartTime.append( String.valueOf( ReporterPGM.GetDigitData( 4, 1 ) ) );
		StartTime.append( String.valueOf( ReporterPGM.GetDigitData( 3, 1 ) ) );
		StartTime.append( ":" );
		StartTime.append( String.valueOf( ReporterPGM.GetDigitData( 2, 1 ) ) );
		StartTime.append( String.valueOf( ReporterPGM.GetDigitData( 1, 1 ) ) );

		return StartTime.toString();
	}

	/**
	 * Returns an int rather than a flag: the four digits read as one run, the same run
	 * SetHospitalityStartTime writes.
	 */
	public int IsHospitalityStartTime()
	{
		return ReporterPGM.GetDigitData( 1, 4 );
	}

	public void SetHospitalityStartTime( final int StartTime )
	{
		ReporterPGM.SetDigitData( 1, 4, StartTime );
	}

	/**
	 * PriceEANPGM holds a flag at digit 1, bit 2, a three-digit flag code starting at 3, and a
	 * five-digit item code starting at 6.
	 */
	public boolean IsPriceProofDigit()
	{
		return PriceEANPGM.GetBitData( 1, 2 );
	}

	public int GetEANFlagCode()
	{
		return PriceEANPGM.GetDigitData( 3, 3 );
	}

	public int GetEANItemCode()
	{
		return PriceEANPGM.GetDigitData( 6, 5 );
	}

	public void SetPriceProofDigit( final boolean IsSet )
	{
		PriceEANPGM.ChangeBitData( IsSet, 1, 2 );
	}

	public void SetEANFlagCode( final int EANFlag )
	{
		PriceEANPGM.SetDigitData( 3, 3, EANFlag );
	}

	public void SetEANItemCode( final int EANItem )
	{
		PriceEANPGM.SetDigitData( 6, 5, EANItem );
	}

	/**
	 * Digit 1, bit 1 of ClerkInterruptPGM, its only setting here.
	 */
	public boolean IsClerkAutoSignOff()
	{
		return ClerkInterruptPGM.GetBitData( 1, 1 );
	}

	public void SetClerkAutoSignOff( final boolean IsSet )
	{
		ClerkInterruptPGM.ChangeBitData( IsSet, 1, 1 );
	}

	/**
	 * Reads the two-digit level at digit 1 and uses 30 when it is 0. While OperateOnlyWithNetwork
	 * is true, anything under 50 is raised to 50. Examples: stored 0 gives 30, or 50 in
	 * network-only mode; stored 40 gives 40, or 50 in network-only mode; stored 70 gives 70 either
	 * way.
	 */
	public int GetMinimumWLanLevel()
	{
		int LowLanLevel = WLanPGM.GetDigitData( 1, 2 );
		if ( LowLanLevel == 0 )
			LowLanLevel = 30;

		if ( OperateOnlyWithNetwork() )
		{
			if ( LowLanLevel < 50 )
				LowLanLevel = 50;
		}

		return LowLanLevel;
	}

	/**
	 * Digit 4, bit 1 of WLanPGM; it also sets the floor of 50 used by GetMinimumWLanLevel.
	 */
	public boolean OperateOnlyWithNetwork()
	{
		return WLanPGM.GetBitData( 4, 1 );
	}

	/**
	 * Values under 30 are stored as 30, and values over 90 are also stored as 30. Examples: 20
	 * stores 30, 60 stores 60, 90 stores 90, 95 stores 30. The network-only floor of 50 is not
	 * applied here, only on read.
	 */
	public void SetMinimumWLanLevel( final int Level )
	{
		int i = Level;
		if ( i < 30 )
			i = 30;
		if ( i > 90 )
			i = 30;
		WLanPGM.SetDigitData( 1, 2, i );
	}

	public void SetOperateOnlyWithNetwork( final boolean IsSet )
	{
		WLanPGM.ChangeBitData( IsSet, 4, 1 );
	}

	/**
	 * Two stock flags share digit 1 at masks 1 and 2, and a third sits at digit 2, mask 1.
	 */
	public boolean IsErrorMsgStockMinus()
	{
		return StockPGM.GetBitData( 1, 1 );
	}

	public boolean IsErrorMsgStockMinimum()
	{
		return StockPGM.GetBitData( 1, 2 );
	}

	public boolean IsIncreaseStockRFMode()
	{
		return StockPGM.GetBitData( 2, 1 );
	}

	public void SetErrorMsgStockMinus( final boolean IsSet )
	{
		StockPGM.ChangeBitData( IsSet, 1, 1 );
	}

	public void SetErrorMsgStockMinimum( final boolean IsSet )
	{
		StockPGM.ChangeBitData( IsSet, 1, 2 );
	}

	public void SetIncreaseStockRFMode( final boolean IsSet )
	{
		StockPGM.ChangeBitData( IsSet, 2, 1 );
	}

	/**
	 * Forced false under the lite-app flag, as is UseAutoCheckFromStart.
	 */
	public boolean UseAutoCheck()
	{
		if ( MainActivity.IsKlaRCashLiteApp )
			return false;

		return AutoCheckPGM.GetBitData( 1, 1 );
	}

	public boolean UseAutoCheckFromStart()
	{
		if ( MainActivity.IsKlaRCashLiteApp )
			return false;

		return AutoCheckPGM.GetBitData( 1, 2 );
	}

	/**
	 * Read without the lite-app override that the two flags above apply.
	 */
	public boolean ResetAutoCheck()
	{
		return AutoCheckPGM.GetBitData( 1, 4 );
	}

	/**
	 * Copies the six-digit run starting at digit 4 into digits 1 to 6 of a new EBCD. The caller
	 * gets a detached value, and changing it leaves the stored setting alone. GetEndAutoCheckNo
	 * does the same with the run starting at 10.
	 */
	public EBCD GetStartAutoCheckNo()
	{
		EBCD SepCheckNo = new EBCD();
		SepCheckNo.SetDigitData( 1, 6, AutoCheckPGM.GetDigitData( 4, 6 ) );
		return SepCheckNo;
	}

	public EBCD GetEndAutoCheckNo()
	{
		EBCD SepCheckNo = new EBCD();
		SepCheckNo.SetDigitData( 1, 6, AutoCheckPGM.GetDigitData( 10, 6 ) );
		return SepCheckNo;
	}

	public void SetAutoCheck( final boolean IsSet )
	{
		AutoCheckPGM.ChangeBitData( IsSet, 1, 1 );
	}

	public void SetAutoCheckFromStart( final boolean IsSet )
	{
		AutoCheckPGM.ChangeBitData( IsSet, 1, 2 );
	}

	public void SetResetAutoCheck( final boolean IsSet )
	{
		AutoCheckPGM.ChangeBitData( IsSet, 1, 4 );
	}

	/**
	 * Parses the characters into a temporary EBCD with fromFormatedString, then copies that
	 * object's digits 1 to 6 into the run starting at 4. The flags in digit 1 and the end number
	 * starting at 10 are not touched.
	 */
	public void SetStartAutoCheckNo( final char[] CharCheckNo )
	{
		EBCD CheckNo = new EBCD();
		CheckNo.fromFormatedString( CharCheckNo );
		AutoCheckPGM.SetDigitData( 4, 6, CheckNo.GetDigitData( 1, 6 ) );
	}

	/**
	 * Same parse-and-copy as SetStartAutoCheckNo, targeting the run starting at digit 10.
	 */
	public void SetEndAutoCheckNo( final char[] CharCheckNo )
	{
		EBCD CheckNo = new EBCD();
		CheckNo.fromFormatedString( CharCheckNo );
		AutoCheckPGM.SetDigitData( 10, 6, CheckNo.GetDigitData( 1, 6 ) );
	}

	/**
	 * Forced false only when the customer display licence flag is missing and ModelSupport also
	 * reports no small HDMI display hardware; either one lets the stored flag through.
	 */
	public boolean UseExternalCustDisplay()
	{
		if ( !MainActivity.HasCustomerDisplayLicence
				&& !ModelSupport.getInstance().IsSmallHDMIDisplayHardware() )
			return false;

		return CustDisplayPGM.GetBitData( 1, 1 );
	}

	/**
	 * Needs the licence flag itself; the hardware exemption of UseExternalCustDisplay does not
	 * apply here or in SendKitchenData.
	 */
	public boolean SendJournalData()
	{
		return ( !MainActivity.HasCustomerDisplayLicence ? false : CustDisplayPGM.GetBitData( 1, 2 ) );
	}

	public boolean SendKitchenData()
	{
		return ( !MainActivity.HasCustomerDisplayLicence ? false : CustDisplayPGM.GetBitData( 1, 4 ) );
	}

	/**
	 * The customer display address uses the shared layout of four three-digit runs at 2, 5, 8 and
	 * 11.
	 */
	public int GetCustIPAddress_0()
	{
		return CustDisplayPGM.GetDigitData( 2, 3 );
	}

	public int GetCustIPAddress_1()
	{
		return CustDisplayPGM.GetDigitData( 5, 3 );
	}

	public int GetCustIPAddress_2()
	{
		return CustDisplayPGM.GetDigitData( 8, 3 );
	}

	public int GetCustIPAddress_3()
	{
		return CustDisplayPGM.GetDigitData( 11, 3 );
	}

	/**
	 * Digit 15 holds two display-type flags at masks 1 and 2; the two-digit runs at 16 and 18 hold
	 * the text values read below.
	 */
	public boolean UseEPSONCustDisplay()
	{
		return CustDisplayPGM.GetBitData( 15, 1 );
	}

	public int GetHDMITextSize()
	{
		return CustDisplayPGM.GetDigitData( 16, 2 );
	}

	public int GetHDMITextHigth()
	{
		return CustDisplayPGM.GetDigitData( 18, 2 );
	}

	/**
	 * Under MainActivity's mini-app flag this returns true before any licence check. Otherwise the
	 * same licence-or-hardware gate as UseExternalCustDisplay applies before digit 15, bit 2 is
	 * read.
	 */
	public boolean IsHDMICustDisplay()
	{
		if ( MainActivity.IsKlaRCashMiniApp )
			return true;

		if ( !MainActivity.HasCustomerDisplayLicence
				&& !ModelSupport.getInstance().IsSmallHDMIDisplayHardware() )
			return false;

		return CustDisplayPGM.GetBitData( 15, 2 );
	}

	/**
	 * The customer display setters write unconditionally; the licence and hardware gates live only
	 * in the getters.
	 */
	public void SetExternalCustDisplay( final boolean IsSet )
	{
		CustDisplayPGM.ChangeBitData( IsSet, 1, 1 );
	}

	public void SetSendJournalData( final boolean IsSet )
	{
		CustDisplayPGM.ChangeBitData( IsSet, 1, 2 );
	}

	public void SetSendKitchenData( final boolean IsSet )
	{
		CustDisplayPGM.ChangeBitData( IsSet, 1, 4 );
	}

	public void SetCustIPAddress_0( final int Address )
	{
		CustDisplayPGM.SetDigitData( 2, 3, Address );
	}

	public void SetCustIPAddress_1( final int Address )
	{
		CustDisplayPGM.SetDigitData( 5, 3, Address );
	}

	public void SetCustIPAddress_2( final int Address )
	{
		CustDisplayPGM.SetDigitData( 8, 3, Address );
	}

	public void SetCustIPAddress_3( final int Address )
	{
		CustDisplayPGM.SetDigitData( 11, 3, Address );
	}

	public void SetEPSONCustDisplay( final boolean IsSet )
	{
		CustDisplayPGM.ChangeBitData( IsSet, 15, 1 );
	}

	/**
	 * Writes digit 15, bit 2, the bit IsHDMICustDisplay reads after its gates.
	 */
	public void SetHDMIDCustDisplay( final boolean IsSet )
	{
		CustDisplayPGM.ChangeBitData( IsSet, 15, 2 );
	}

	public void SetHDMITextSize( final int Size )
	{
		CustDisplayPGM.SetDigitData( 16, 2, Size );
	}

	public void SetHDMITextHigth( final int Higth )
	{
		CustDisplayPGM.SetDigitData( 18, 2, Higth );
	}

	/**
	 * LoxBoxIPPGM carries three flags in digit 1, the four address runs at 2 to 13, and two more
	 * flags in digit 15. Digit 1, bit 1 also drives IsAustrianLoxBox and through it the receipt
	 * date and time overrides. Digit 15, bit 1 suppresses IsShutDownSystemAfterZ.
	 */
	public boolean UseLoxBoxIP()
	{
		return LoxBoxIPPGM.GetBitData( 1, 1 );
	}

	public boolean PrintSignatureAsQRCode()
	{
		return LoxBoxIPPGM.GetBitData( 1, 2 );
	}

	public boolean ChangeTaxRates()
	{
		return LoxBoxIPPGM.GetBitData( 1, 4 );
	}

	public int GetLoxBoxIPAddress_0()
	{
		return LoxBoxIPPGM.GetDigitData( 2, 3 );
	}

	public int GetLoxBoxIPAddress_1()
	{
		return LoxBoxIPPGM.GetDigitData( 5, 3 );
	}

	public int GetLoxBoxIPAddress_2()
	{
		return LoxBoxIPPGM.GetDigitData( 8, 3 );
	}

	public int GetLoxBoxIPAddress_3()
	{
		return LoxBoxIPPGM.GetDigitData( 11, 3 );
	}

	/**
	 * Besides its own use, this bit forces IsShutDownSystemAfterZ to false.
	 */
	public boolean CreateDSFinVK()
	{
		return LoxBoxIPPGM.GetBitData( 15, 1 );
	}

	public boolean CreateDSFinVKforDatev()
	{
		return LoxBoxIPPGM.GetBitData( 15, 2 );
	}

	/**
	 * Writes the same bit UseLoxBoxIP reads, so the in-memory receipt time and date overrides
	 * change with it at once.
	 */
	public void SetUseIPLoxBox( final boolean IsSet )
	{
		LoxBoxIPPGM.ChangeBitData( IsSet, 1, 1 );
	}

	public void SetPrintSignatureAsQRCode( final boolean IsSet )
	{
		LoxBoxIPPGM.ChangeBitData( IsSet, 1, 2 );
	}

	public void SetChangeTaxRates( final boolean IsSet )
	{
		LoxBoxIPPGM.ChangeBitData( IsSet, 1, 4 );
	}

	public void SetLoxBoxIPAddress_0( final int Address )
	{
		LoxBoxIPPGM.SetDigitData( 2, 3, Address );
	}

	public void SetLoxBoxIPAddress_1( final int Address )
	{
		LoxBoxIPPGM.SetDigitData( 5, 3, Address );
	}

	public void SetLoxBoxIPAddress_2( final int Address )
	{
		LoxBoxIPPGM.SetDigitData( 8, 3, Address );
	}

	public void SetLoxBoxIPAddress_3( final int Address )
	{
		LoxBoxIPPGM.SetDigitData( 11, 3, Address );
	}

	/**
	 * Once set, IsShutDownSystemAfterZ returns false whatever its own bit holds.
	 */
	public void SetCreateDSFinVK( final boolean IsSet )
	{
		LoxBoxIPPGM.ChangeBitData( IsSet, 15, 1 );
	}

	public void SetCreateDSFinVKforDatev( final boolean IsSet )
	{
		LoxBoxIPPGM.ChangeBitData( IsSet, 15, 2 );
	}

	/**
	 * Address runs only, in the shared layout; no accessor here reads digit 1 of this record.
	 */
	public int GetA4PrinterIPAddress_0()
	{
		return A4PrinterIPPGM.GetDigitData( 2, 3 );
	}

	public int GetA4PrinterIPAddress_1()
	{
		return A4PrinterIPPGM.GetDigitData( 5, 3 );
	}

	public int GetA4PrinterIPAddress_2()
	{
		return A4PrinterIPPGM.GetDigitData( 8, 3 );
	}

	public int GetA4PrinterIPAddress_3()
	{
		return A4PrinterIPPGM.GetDigitData( 11, 3 );
	}

	public void SetA4PrinterIPAddress_0( final int Address )
	{
		A4PrinterIPPGM.SetDigitData( 2, 3, Address );
	}

	public void SetA4PrinterIPAddress_1( final int Address )
	{
		A4PrinterIPPGM.SetDigitData( 5, 3, Address );
	}

	public void SetA4PrinterIPAddress_2( final int Address )
	{
		A4PrinterIPPGM.SetDigitData( 8, 3, Address );
	}

	public void SetA4PrinterIPAddress_3( final int Address )
	{
		A4PrinterIPPGM.SetDigitData( 11, 3, Address );
	}

	/**
	 * GeneralPGM keeps up to three flags per digit at masks 1, 2 and 4 across digits 1 to 12,
	 * except digit 11, which is a single-digit value. Getter and setter pairs match by digit and
	 * mask: DoAutostart and SetDoAutoStart both use digit 1, mask 1.
	 */
	public boolean DoAutostart()
	{
		return GeneralPGM.GetBitData( 1, 1 );
	}

	public boolean DoZeroPriceDigit()
	{
		return GeneralPGM.GetBitData( 1, 2 );
	}

	public boolean IsDeptSearchInOneLine()
	{
		return GeneralPGM.GetBitData( 1, 4 );
	}

	public boolean IsNoSignOnAllowed()
	{
		return GeneralPGM.GetBitData( 2, 1 );
	}

	public boolean IsNoCheckOperation()
	{
		return GeneralPGM.GetBitData( 2, 2 );
	}

	public boolean IsNoNewBalanceOperation()
	{
		return GeneralPGM.GetBitData( 2, 4 );
	}

	public boolean IsNoNegativCheckOut()
	{
		return GeneralPGM.GetBitData( 3, 1 );
	}

	public boolean IsAutoCashClerkInterrupt()
	{
		return GeneralPGM.GetBitData( 4, 1 );
	}

	public boolean IsAutoCashZeroCheckAmount()
	{
		return GeneralPGM.GetBitData( 4, 2 );
	}

	public boolean IsAutoCashCheck()
	{
		return GeneralPGM.GetBitData( 4, 4 );
	}

	/**
	 * Forced false under the lite-app flag.
	 */
	public boolean IsCheckTrackMirroring()
	{
		if ( MainActivity.IsKlaRCashLiteApp )
			return false;

		return GeneralPGM.GetBitData( 5, 1 );
	}

	/**
	 * Under the lite-app flag this returns true, the opposite direction from the neighbouring
	 * overrides, so check tracking reads as closed there whatever the stored bit says.
	 */
	public boolean IsCheckTrackClosed()
	{
		if ( MainActivity.IsKlaRCashLiteApp )
			return true;

		return GeneralPGM.GetBitData( 5, 2 );
	}

	public boolean UseKioskMode()
	{
		return GeneralPGM.GetBitData( 5, 4 );
	}

	public boolean IsOnlyManagerUseNFP()
	{
		return GeneralPGM.GetBitData( 6, 1 );
	}

	public boolean IsInHouseWithChkCompulsory()
	{
		return GeneralPGM.GetBitData( 6, 2 );
	}

	public boolean IsAutoSubDeptLinkForNFP()
	{
		return GeneralPGM.GetBitData( 6, 4 );
	}

	public boolean IsExternalDrawer()
	{
		return GeneralPGM.GetBitData( 7, 1 );
	}

	/**
	 * Forced false under the lite-app flag.
	 */
	public boolean UseAdditionalItemPGM()
	{
		if ( MainActivity.IsKlaRCashLiteApp )
			return false;

		return GeneralPGM.GetBitData( 8, 1 );
	}

	public boolean UseNoQtyExtension()
	{
		return GeneralPGM.GetBitData( 8, 2 );
	}

	public boolean IsPrintNoPGMChange()
	{
		return GeneralPGM.GetBitData( 8, 4 );
	}

	public boolean IsNoAutoCalc()
	{
		return GeneralPGM.GetBitData( 9, 4 );
	}

	public boolean IsNoLizenzWarning()
	{
		return GeneralPGM.GetBitData( 10, 1 );
	}

	/**
	 * A digit value rather than a flag; SetStorageLocation writes it directly with SetDigitData.
	 */
	public int GetStorageLocation()
	{
		return GeneralPGM.GetDigitData( 11, 1 );
	}

	public boolean IsSendItemChanges()
	{
		return GeneralPGM.GetBitData( 12, 1 );
	}

	/**
	 * GeneralKeyPGM keeps flags in digits 1 to 4, 8, 9, 17, 19 and 20. It keeps numbers in the
	 * runs starting at 5 (two digits), 7 (one), 10 (two), 12 (three) and 15 (two).
	 */
	public boolean UseKeytone()
	{
		return GeneralKeyPGM.GetBitData( 1, 1 );
	}

	/**
	 * Checks ModelSupport's hardware support first and the lite-app flag second; both must pass
	 * before the stored bit is read.
	 */
	public boolean ExtendNumKeyboard()
	{
		if ( !ModelSupport.getInstance().IsExtendNumHardware() )
			return false;
		if ( MainActivity.IsKlaRCashLiteApp )
			return false;

		return GeneralKeyPGM.GetBitData( 1, 2 );
	}

	/**
	 * False on any device where MainActivity.IsMobile is not set, whatever the stored bit says.
	 */
	public boolean HoldNumKeyboard()
	{
		if ( !MainActivity.IsMobile )
			return false;

		return GeneralKeyPGM.GetBitData( 1, 4 );
	}

	public boolean IsOKKeyNewBalance()
	{
		return GeneralKeyPGM.GetBitData( 2, 1 );
	}

	public boolean IsOKKeyPLU()
	{
		return GeneralKeyPGM.GetBitData( 2, 2 );
	}

	public boolean IsOKWithoutFunction()
	{
		return GeneralKeyPGM.GetBitData( 2, 4 );
	}

	public boolean IsSwissRounding()
	{
		return GeneralKeyPGM.GetBitData( 3, 1 );
	}

	public boolean IsPriceSwissRounding()
	{
		return GeneralKeyPGM.GetBitData( 3, 2 );
	}

	public boolean IsOKGeneralNewBalance()
	{
		return GeneralKeyPGM.GetBitData( 4, 1 );
	}

	public int GetNumberOfDepartments()
	{
		return GeneralKeyPGM.GetDigitData( 5, 2 );
	}

	public int GetNumberOf_X_DotDigit()
	{
		return GeneralKeyPGM.GetDigitData( 7, 1 );
	}

	public boolean IsMultiSignAfterQty()
	{
		return GeneralKeyPGM.GetBitData( 8, 1 );
	}

	public boolean IsShownWODeptDisplay()
	{
		return GeneralKeyPGM.GetBitData( 8, 4 );
	}

	public boolean IsUseSubDeptKeys()
	{
		if ( MainActivity.IsKlaRCashLiteApp )
			return false;

		return GeneralKeyPGM.GetBitData( 9, 1 );
	}

	public boolean IsUseSelectionKeys()
	{
		if ( MainActivity.IsKlaRCashLiteApp )
			return false;

		return GeneralKeyPGM.GetBitData( 9, 2 );
	}

	public int GetTextSizOfOKKey()
	{
		return GeneralKeyPGM.GetDigitData( 10, 2 );
	}

	/**
	 * Caps the three-digit value at 200 on read: stored 350 gives 200, stored 150 gives 150. The
	 * setter stores values unclamped.
	 */
	public int GetMaxItemsPerDepartment()
	{
		if ( GeneralKeyPGM.GetDigitData( 12, 3 ) > 200 )
			return 200;
		return GeneralKeyPGM.GetDigitData( 12, 3 );
	}

	public int GetTextKeySize()
	{
		return GeneralKeyPGM.GetDigitData( 15, 2 );
	}

	public boolean IsAutoKeyTextSize()
	{
		return GeneralKeyPGM.GetBitData( 17, 1 );
	}

	public boolean DoLogCatAsFile()
	{
		return GeneralKeyPGM.GetBitData( 19, 1 );
	}

	public boolean UseKeyLogger()
	{
		return GeneralKeyPGM.GetBitData( 20, 1 );
	}

	public boolean StartKeyLogger()
	{
		return GeneralKeyPGM.GetBitData( 20, 2 );
	}

	public boolean StartAutoStoreLogCat()
	{
		return GeneralKeyPGM.GetBitData( 20, 4 );
	}

	/**
	 * CheckTrackPGM keeps flags in digit 3 and a four-digit check number starting at digit 10.
	 */
	public boolean IsCheckItemConsolidation()
	{
		return CheckTrackPGM.GetBitData( 3, 1 );
	}

	public boolean IsCheckDepenceConsolidation()
	{
		return CheckTrackPGM.GetBitData( 3, 2 );
	}

	/**
	 * Copies the four-digit run starting at 10 into digits 1 to 4 of a new EBCD, so the result is
	 * detached from the record.
	 */
	public EBCD GetReOpenCheck()
	{
		EBCD SepCheckNo = new EBCD();
		SepCheckNo.SetDigitData( 1, 4, CheckTrackPGM.GetDigitData( 10, 4 ) );
		return SepCheckNo;
	}

	/**
	 * Returns the live record, not a copy; changes to the returned object alter the cached setting
	 * and are saved by the next SaveSettings.
	 */
	public EBCD GetMaxReceiptValue()
	{
		return MaxReceiptValue;
	}

	/**
	 * ReceiptPGM keeps flags in digits 1 to 8 at masks 1, 2 and 4.
	 */
	public boolean IsRctPrintTAN()
	{
		return ReceiptPGM.GetBitData( 1, 1 );
	}

	public boolean IsRctPrintTAXN()
	{
		return ReceiptPGM.GetBitData( 1, 2 );
	}

	public boolean IsRctPrintTAGross()
	{
		return ReceiptPGM.GetBitData( 1, 4 );
	}

	/**
	 * Forced false on the hardware model that ModelSupport reports through the check called first.
	 */
	public boolean IsRctPrintTAXOneLine()
	{
		if ( ModelSupport.getInstance().IsSumniD2miniHardware() )
			return false;
		return ReceiptPGM.GetBitData( 2, 1 );
	}

	public boolean IsRctPrintTaxSign()
	{
		return ReceiptPGM.GetBitData( 2, 2 );
	}

	public boolean IsPrintExchangeRate()
	{
		return ReceiptPGM.GetBitData( 3, 1 );
	}

	public boolean IsDepartmentSorting()
	{
		return ReceiptPGM.GetBitData( 3, 2 );
	}

	public boolean IsOrderGroupSorting()
	{
		return ReceiptPGM.GetBitData( 3, 4 );
	}

	public boolean IsPrintZeroPriceItem()
	{
		return ReceiptPGM.GetBitData( 4, 1 );
	}

	public boolean IsSetMenuTotalPrice()
	{
		return ReceiptPGM.GetBitData( 4, 2 );
	}

	public boolean IsMainItemPrice()
	{
		return ReceiptPGM.GetBitData( 4, 4 );
	}

	public boolean IsPrintClerkNameChange()
	{
		return ReceiptPGM.GetBitData( 5, 1 );
	}

	/**
	 * Forced true whenever IsAustrianLoxBox is true, that is, whenever digit 1, bit 1 of
	 * LoxBoxIPPGM is set. The two getters below are forced false in the same case, so all three
	 * then point towards printing time and date.
	 */
	public boolean IsPrintCurrentTimeOnRct()
	{
		if ( IsAustrianLoxBox() )
			return true;
		return ReceiptPGM.GetBitData( 6, 1 );
	}

	public boolean IsPrintNoTimeOnReceipt()
	{
		if ( IsAustrianLoxBox() )
			return false;
		return ReceiptPGM.GetBitData( 6, 2 );
	}

	public boolean IsPrintNoDateOnReceipt()
	{
		if ( IsAustrianLoxBox() )
			return false;
		return ReceiptPGM.GetBitData( 6, 4 );
	}

	public boolean PrintSoldItemCounterOnReceipt()
	{
		return ReceiptPGM.GetBitData( 7, 1 );
	}

	public boolean DoReceiptPrintFirst()
	{
		return ReceiptPGM.GetBitData( 8, 1 );
	}

	/**
	 * SetPrintClerkNameOnRCT writes this same bit, so passing true to that setter makes this
	 * method return true.
	 */
	public boolean DontPrintClerkNameOnRCT()
	{
		return PrinterPGM.GetBitData( 1, 1 );
	}

	public boolean PrintCheckNameOnRct()
	{
		return PrinterPGM.GetBitData( 1, 2 );
	}

	public boolean PrintIncludeCheckNameOnRct()
	{
		return PrinterPGM.GetBitData( 1, 4 );
	}

	public boolean IsPrintItemConsolidation()
	{
		return PrinterPGM.GetBitData( 3, 1 );
	}

	public boolean IsPrintDepenceConsolidation()
	{
		return PrinterPGM.GetBitData( 3, 2 );
	}

	public boolean IsPrintAmountCondiment()
	{
		return PrinterPGM.GetBitData( 3, 4 );
	}

	public boolean IsPrintItemNo()
	{
		return PrinterPGM.GetBitData( 4, 1 );
	}

	public boolean IsPrintInBigLetter()
	{
		return PrinterPGM.GetBitData( 4, 2 );
	}

	public boolean IsEatInTakeOutConsolidation()
	{
		return PrinterPGM.GetBitData( 4, 4 );
	}

	public boolean IsSwissRoundingOnRct()
	{
		return PrinterPGM.GetBitData( 5, 1 );
	}

	public boolean Is80mmInternalPrinter()
	{
		return PrinterPGM.GetBitData( 6, 1 );
	}

	/**
	 * SepCheckPGM keeps flags in digits 1 and 2, a single-digit sub-check count at 5, and a
	 * four-digit check number starting at 10.
	 */
	public boolean IsManagerSepCheck()
	{
		return SepCheckPGM.GetBitData( 1, 1 );
	}

	public boolean IsClerkSepCheck()
	{
		return SepCheckPGM.GetBitData( 1, 2 );
	}

	public boolean DoSepUsedSubCheck()
	{
		return SepCheckPGM.GetBitData( 2, 1 );
	}

	public boolean DoSelectAllFinKeys()
	{
		return SepCheckPGM.GetBitData( 2, 2 );
	}

	/**
	 * Copies the four-digit run starting at 10 into a new EBCD, so the caller's object is detached
	 * from the record.
	 */
	public EBCD GetClerkInterruptSepCheck()
	{
		EBCD SepCheckNo = new EBCD();
		SepCheckNo.SetDigitData( 1, 4, SepCheckPGM.GetDigitData( 10, 4 ) );
		return SepCheckNo;
	}

	/**
	 * When digit 5 holds 0, this getter writes 9 into the in-memory record before reading it. A
	 * zero count therefore turns into 9 on the first read, and a later SaveSettings stores 9.
	 * SetNumberOfSubChecks maps 0 to 9 the same way.
	 */
	public int GetNumberOfSubChecks()
	{
		if ( SepCheckPGM.GetDigitData( 5, 1 ) == 0 )
			SepCheckPGM.SetDigitData( 5, 1, 9 );
		return SepCheckPGM.GetDigitData( 5, 1 );
	}

	/**
	 * TimerPGM keeps two four-digit runs starting at 1 and 5, a flag at digit 9, mask 1, and a
	 * two-digit value starting at 10.
	 */
	public int GetOpenDrawerTimer()
	{
		return TimerPGM.GetDigitData( 1, 4 );
	}

	public int GetClearOpenDrawerTimer()
	{
		return TimerPGM.GetDigitData( 5, 4 );
	}

	public boolean IsDispClear()
	{
		return TimerPGM.GetBitData( 9, 1 );
	}

	public int GetDispTimeClear()
	{
		return TimerPGM.GetDigitData( 10, 2 );
	}

	/**
	 * ORDERPGM keeps flags in digits 1 to 7 at masks 1, 2 and 4.
	 */
	public boolean IsOrderSinglePrice()
	{
		return ORDERPGM.GetBitData( 1, 1 );
	}

	public boolean PrintCheckNameOnOrder()
	{
		return ORDERPGM.GetBitData( 1, 2 );
	}

	public boolean PrintIncludeCheckNameOnOrder()
	{
		return ORDERPGM.GetBitData( 1, 4 );
	}

	public boolean IsOrderDashLine()
	{
		return ORDERPGM.GetBitData( 2, 1 );
	}

	public boolean IsOrderItemConsolidation()
	{
		return ORDERPGM.GetBitData( 3, 1 );
	}

	public boolean IsOrderDepenceConsolidation()
	{
		return ORDERPGM.GetBitData( 3, 2 );
	}

	public boolean IsOrderDepenceAdd()
	{
		return ORDERPGM.GetBitData( 3, 4 );
	}

	public boolean IsOrderItemNo()
	{
		return ORDERPGM.GetBitData( 4, 1 );
	}

	public boolean IsOrderInBigLetter()
	{
		return ORDERPGM.GetBitData( 4, 2 );
	}

	public boolean IsOrderInOrderGroupSorting()
	{
		return ORDERPGM.GetBitData( 5, 1 );
	}

	public boolean IsOrderDepartmentSort()
	{
		return ORDERPGM.GetBitData( 5, 2 );
	}

	public boolean IsNewBalanceOnOrderticket()
	{
		return ORDERPGM.GetBitData( 6, 1 );
	}

	public boolean IsOrderCheckNoAtTheEnd()
	{
		return ORDERPGM.GetBitData( 6, 2 );
	}

	public boolean IsPrinterNameOnOrder()
	{
		return ORDERPGM.GetBitData( 6, 4 );
	}

	public boolean IsSendOrderSignal()
	{
		return ORDERPGM.GetBitData( 7, 1 );
	}

	public boolean IsNoReverseLineFeed()
	{
		return ORDERPGM.GetBitData( 7, 2 );
	}

	/**
	 * ScreenPGM keeps flags in digits 1 to 4. The five layout flags use digit 5 (masks 1, 2 and 4)
	 * and digit 7 (masks 1 and 2), and digit 6, mask 2 holds the gesture setting.
	 */
	public boolean IsScreenAfterSignOff()
	{
		return ScreenPGM.GetBitData( 1, 1 );
	}

	public boolean IsNoTaxOnScreen()
	{
		return ScreenPGM.GetBitData( 2, 1 );
	}

	public boolean DoAutoSubtotal()
	{
		return ScreenPGM.GetBitData( 2, 2 );
	}

	public boolean DoShowSinglePrice()
	{
		return ScreenPGM.GetBitData( 2, 4 );
	}

	public boolean IsDeleteClosedItems()
	{
		return ScreenPGM.GetBitData( 3, 1 );
	}

	public boolean DoNoItemAccumulation()
	{
		return ScreenPGM.GetBitData( 4, 1 );
	}

	public boolean IsDisplayItemNo()
	{
		return ScreenPGM.GetBitData( 4, 2 );
	}

	/**
	 * Each layout flag is read on its own, but the SetUse_Layout_ setters keep at most one of the
	 * five set.
	 */
	public boolean Use_Layout_1()
	{
		return ScreenPGM.GetBitData( 5, 1 );
	}

	public boolean Use_Layout_2()
	{
		return ScreenPGM.GetBitData( 5, 2 );
	}

	public boolean Use_Layout_3()
	{
		return ScreenPGM.GetBitData( 5, 4 );
	}

	public boolean NoGestureControl()
	{
		return ScreenPGM.GetBitData( 6, 2 );
	}

	public boolean Use_Layout_4()
	{
		return ScreenPGM.GetBitData( 7, 1 );
	}

	public boolean Use_Layout_5()
	{
		return ScreenPGM.GetBitData( 7, 2 );
	}

	/**
	 * The number and the flag at digit 11 share one record, which is why SetVMP_EHNumber saves and
	 * restores the flag around its rewrite.
	 */
	public String GetVMP_EHNumber()
	{
		return VMPNummerPGM.toString( 10 );
	}

	public boolean IsUseVMP()
	{
		return VMPNummerPGM.GetBitData( 11, 1 );
	}

	public String GetTaxNumber()
	{
		return TaxNumberPGM.toString( 14 );
	}

	/**
	 * ReportPGM keeps flags in digits 1 to 11 at masks 1, 2 and 4.
	 */
	public boolean IsPrintGT()
	{
		return ReportPGM.GetBitData( 1, 1 );
	}

	public boolean IsFinJournalClear()
	{
		return ReportPGM.GetBitData( 1, 2 );
	}

	public boolean IsFinShopReportClear()
	{
		return ReportPGM.GetBitData( 1, 4 );
	}

	public boolean IsNoFinWithOpenChecks()
	{
		return ReportPGM.GetBitData( 2, 1 );
	}

	public boolean IsAutoCheckFinalize()
	{
		return ReportPGM.GetBitData( 2, 2 );
	}

	public boolean IsReCalcTax()
	{
		return ReportPGM.GetBitData( 3, 1 );
	}

	/**
	 * Forced false while CreateDSFinVK is true; only then is digit 4, bit 1 consulted.
	 */
	public boolean IsShutDownSystemAfterZ()
	{
		if ( CreateDSFinVK() )
			return false;
		else
			return ReportPGM.GetBitData( 4, 1 );
	}

	public boolean IsPrintLastReportDate()
	{
		return ReportPGM.GetBitData( 5, 1 );
	}

	/**
	 * Forced false while the system record's connection flag at digit 1, bit 1 is set. That flag
	 * reflects only what ReadPGM() or ReadSysPGM last loaded, or what the system setters changed
	 * since.
	 */
	public boolean IsResetConsecutiveNumber()
	{
		if ( IsLoxBoxConnected() )
			return false;
		return ReportPGM.GetBitData( 6, 1 );
	}

	public boolean IsResetReceiptNumber()
	{
		return ReportPGM.GetBitData( 6, 2 );
	}

	/**
	 * Also gates the cash entry flag in ChangePGM, for reading and for writing.
	 */
	public boolean IsAutoLoanSetting()
	{
		return ReportPGM.GetBitData( 7, 1 );
	}

	public boolean IsFincialBatchReportCutting()
	{
		return ReportPGM.GetBitData( 8, 1 );
	}

	public boolean IsPercentagePrint()
	{
		return ReportPGM.GetBitData( 9, 1 );
	}

	public boolean IsItemNumberPrint()
	{
		return ReportPGM.GetBitData( 9, 2 );
	}

	public boolean IsAverageCoverPrint()
	{
		return ReportPGM.GetBitData( 9, 4 );
	}

	public boolean IsNoFinancialZeroSkip()
	{
		return ReportPGM.GetBitData( 10, 1 );
	}

	public boolean IsNoFinancialClearCashZero()
	{
		return ReportPGM.GetBitData( 10, 2 );
	}

	public boolean IsCalcAllItemsInClerkReport()
	{
		return ReportPGM.GetBitData( 11, 1 );
	}

	/**
	 * DrinkDispPGM keeps flags in digits 1 to 3 and single-digit values at positions 4 and 10.
	 */
	public boolean UseDebitSystem()
	{
		return DrinkDispPGM.GetBitData( 1, 1 );
	}

	public boolean UseClerkCredit()
	{
		return DrinkDispPGM.GetBitData( 1, 2 );
	}

	public boolean IsSendClerkInfo()
	{
		return DrinkDispPGM.GetBitData( 2, 1 );
	}

	public boolean IsSendCheckInfo()
	{
		return DrinkDispPGM.GetBitData( 2, 2 );
	}

	public boolean IsWMFClearAllCredits()
	{
		return DrinkDispPGM.GetBitData( 3, 1 );
	}

	public int GetWMFBreakTimes()
	{
		return DrinkDispPGM.GetDigitData( 4, 1 );
	}

	public int GetDrinkDispProtocol()
	{
		return DrinkDispPGM.GetDigitData( 10, 1 );
	}

	/**
	 * EFTPGM keeps a six-digit run starting at 1, single digits at 7 and 8, flags in digits 9 to
	 * 11, and an eight-digit run starting at 13. The largest eight-digit value, 99999999, still
	 * fits in the int returned.
	 */
	public int GetEFTPassword()
	{
		return EFTPGM.GetDigitData( 1, 6 );
	}

	public int GetEFTCurrency()
	{
		return EFTPGM.GetDigitData( 7, 1 );
	}

	public int GetEFTProtocoll()
	{
		return EFTPGM.GetDigitData( 8, 1 );
	}

	public boolean UseEFTPaymentFunction()
	{
		return EFTPGM.GetBitData( 9, 1 );
	}

	public boolean UseEFTAdminFunction()
	{
		return EFTPGM.GetBitData( 9, 2 );
	}

	public boolean UseEFTSubInformation()
	{
		return EFTPGM.GetBitData( 10, 1 );
	}

	public boolean UseEFT_ECRPaymentFunction()
	{
		return EFTPGM.GetBitData( 11, 1 );
	}

	public boolean UseEFT_ECRAdminFunction()
	{
		return EFTPGM.GetBitData( 11, 2 );
	}

	public int GetEFTTerminalID()
	{
		return EFTPGM.GetDigitData( 13, 8 );
	}

	/**
	 * FloorPlanPGM keeps flags in digits 1 and 2 and a two-digit value starting at 10.
	 */
	public boolean DoFloorPlanKeyWithSubTotal()
	{
		return FloorPlanPGM.GetBitData( 1, 1 );
	}

	public boolean DoFloorPlanKeyWithClerk()
	{
		return FloorPlanPGM.GetBitData( 1, 2 );
	}

	public boolean DoFloorPlanKeyWithOrderTime()
	{
		return FloorPlanPGM.GetBitData( 1, 4 );
	}

	public boolean DoFloorPlanKeyWithOpenTime()
	{
		return FloorPlanPGM.GetBitData( 2, 1 );
	}

	public int GetFloorPlanRememberTime()
	{
		return FloorPlanPGM.GetDigitData( 10, 2 );
	}

	/**
	 * One print flag per report line, three per digit in mask order 1, 2, 4 across digits 1 to 20.
	 * Flag index n, counted from 0, therefore sits at digit n/3+1 with mask 1<<(n%3). Example:
	 * PrintFinancialGross is index 0 at digit 1, mask 1; PrintFinancialTA1 is index 37 at digit
	 * 13, mask 2; PrintFinancialLine60 is index 59 at digit 20, mask 4.
	 */
	public boolean PrintFinancialGross()
	{
		return FinancialPGM.GetBitData( 1, 1 );
	}

	public boolean PrintFinancialNet()
	{
		return FinancialPGM.GetBitData( 1, 2 );
	}

	public boolean PrintFinancialCashInDrw()
	{
		return FinancialPGM.GetBitData( 1, 4 );
	}

	public boolean PrintFinancialCashTotal()
	{
		return FinancialPGM.GetBitData( 2, 1 );
	}

	public boolean PrintFinancialCreditInDrw()
	{
		return FinancialPGM.GetBitData( 2, 2 );
	}

	public boolean PrintFinancialCreditTotal()
	{
		return FinancialPGM.GetBitData( 2, 4 );
	}

	public boolean PrintFinancialScheckInDrw()
	{
		return FinancialPGM.GetBitData( 3, 1 );
	}

	public boolean PrintFinancialScheckTotal()
	{
		return FinancialPGM.GetBitData( 3, 2 );
	}

	public boolean PrintFinancialCardInDrw()
	{
		return FinancialPGM.GetBitData( 3, 4 );
	}

	public boolean PrintFinancialCardTotal()
	{
		return FinancialPGM.GetBitData( 4, 1 );
	}

	public boolean PrintFinancialCoupon()
	{
		return FinancialPGM.GetBitData( 4, 2 );
	}

	public boolean PrintFinancialCover()
	{
		return FinancialPGM.GetBitData( 4, 4 );
	}

	public boolean PrintFinancialOpenChecks()
	{
		return FinancialPGM.GetBitData( 5, 1 );
	}

	public boolean PrintFinancialPrePaid()
	{
		return FinancialPGM.GetBitData( 5, 2 );
	}

	public boolean PrintFinancialRegTrans()
	{
		return FinancialPGM.GetBitData( 5, 4 );
	}

	public boolean PrintFinancialRCPO()
	{
		return FinancialPGM.GetBitData( 6, 1 );
	}

	public boolean PrintFinancialRefound()
	{
		return FinancialPGM.GetBitData( 6, 2 );
	}

	public boolean PrintFinancialDiscount()
	{
		return FinancialPGM.GetBitData( 6, 4 );
	}

	public boolean PrintFinancialSTDiscount()
	{
		return FinancialPGM.GetBitData( 7, 1 );
	}

	public boolean PrintFinancialCancel()
	{
		return FinancialPGM.GetBitData( 7, 2 );
	}

	public boolean PrintFinancialHousebon()
	{
		return FinancialPGM.GetBitData( 7, 4 );
	}

	public boolean PrintFinancialCommission()
	{
		return FinancialPGM.GetBitData( 8, 1 );
	}

	public boolean PrintFinancialRappenRnd()
	{
		return FinancialPGM.GetBitData( 8, 2 );
	}

	public boolean PrintFinancialBottleReturn()
	{
		return FinancialPGM.GetBitData( 8, 4 );
	}

	public boolean PrintFinancialExtraCharge()
	{
		return FinancialPGM.GetBitData( 9, 1 );
	}

	public boolean PrintFinancialSTExtraCharge()
	{
		return FinancialPGM.GetBitData( 9, 2 );
	}

	public boolean PrintFinancialVoid()
	{
		return FinancialPGM.GetBitData( 9, 4 );
	}

	public boolean PrintFinancialReopenChecks()
	{
		return FinancialPGM.GetBitData( 10, 1 );
	}

	public boolean PrintFinancialCouponSale()
	{
		return FinancialPGM.GetBitData( 10, 2 );
	}

	public boolean PrintFinancialLine30()
	{
		return FinancialPGM.GetBitData( 10, 4 );
	}

	public boolean PrintFinancialLine31()
	{
		return FinancialPGM.GetBitData( 11, 1 );
	}

	public boolean PrintFinancialLine32()
	{
		return FinancialPGM.GetBitData( 11, 2 );
	}

	public boolean PrintFinancialLine33()
	{
		return FinancialPGM.GetBitData( 11, 4 );
	}

	public boolean PrintFinancialLine34()
	{
		return FinancialPGM.GetBitData( 12, 1 );
	}

	public boolean PrintFinancialLine35()
	{
		return FinancialPGM.GetBitData( 12, 2 );
	}

	public boolean PrintFinancialLine36()
	{
		return FinancialPGM.GetBitData( 12, 4 );
	}

	public boolean PrintFinancialLine37()
	{
		return FinancialPGM.GetBitData( 13, 1 );
	}

	public boolean PrintFinancialTA1()
	{
		return FinancialPGM.GetBitData( 13, 2 );
	}

	public boolean PrintFinancialTAx1()
	{
		return FinancialPGM.GetBitData( 13, 4 );
	}

	public boolean PrintFinancialVAT1()
	{
		return FinancialPGM.GetBitData( 14, 1 );
	}

	public boolean PrintFinancialTA2()
	{
		return FinancialPGM.GetBitData( 14, 2 );
	}

	public boolean PrintFinancialTAx2()
	{
		return FinancialPGM.GetBitData( 14, 4 );
	}

	public boolean PrintFinancialVAT2()
	{
		return FinancialPGM.GetBitData( 15, 1 );
	}

	public boolean PrintFinancialTA3()
	{
		return FinancialPGM.GetBitData( 15, 2 );
	}

	public boolean PrintFinancialTAx3()
	{
		return FinancialPGM.GetBitData( 15, 4 );
	}

	public boolean PrintFinancialVAT3()
	{
		return FinancialPGM.GetBitData( 16, 1 );
	}

	public boolean PrintFinancialTA4()
	{
		return FinancialPGM.GetBitData( 16, 2 );
	}

	public boolean PrintFinancialTAx4()
	{
		return FinancialPGM.GetBitData( 16, 4 );
	}

	public boolean PrintFinancialVAT4()
	{
		return FinancialPGM.GetBitData( 17, 1 );
	}

	public boolean PrintFinancialTA5()
	{
		return FinancialPGM.GetBitData( 17, 2 );
	}

	public boolean PrintFinancialTAx5()
	{
		return FinancialPGM.GetBitData( 17, 4 );
	}

	public boolean PrintFinancialVAT5()
	{
		return FinancialPGM.GetBitData( 18, 1 );
	}

	public boolean PrintFinancialTA6()
	{
		return FinancialPGM.GetBitData( 18, 2 );
	}

	public boolean PrintFinancialTAx6()
	{
		return FinancialPGM.GetBitData( 18, 4 );
	}

	public boolean PrintFinancialVAT6()
	{
		return FinancialPGM.GetBitData( 19, 1 );
	}

	public boolean PrintFinancialTaxFree()
	{
		return FinancialPGM.GetBitData( 19, 2 );
	}

	public boolean PrintFinancialLine57()
	{
		return FinancialPGM.GetBitData( 19, 4 );
	}

	public boolean PrintFinancialLine58()
	{
		return FinancialPGM.GetBitData( 20, 1 );
	}

	public boolean PrintFinancialLine59()
	{
		return FinancialPGM.GetBitData( 20, 2 );
	}

	public boolean PrintFinancialLine60()
	{
		return FinancialPGM.GetBitData( 20, 4 );
	}

	/**
	 * Builds a new EBCD from the six-digit run starting at 1 and calls SetDpCt(2) on it, so the
	 * caller receives a detached value.
	 */
	public EBCD GetChangeValue()
	{
		EBCD Value = new EBCD( ChangePGM.GetDigitData( 1, 6 ) );
		Value.SetDpCt( 2 );
		return Value;
	}

	public boolean GetChangeEntryCompulsory()
	{
		return ChangePGM.GetBitData( 7, 1 );
	}

	/**
	 * Returns false without reading its bit unless IsAutoLoanSetting is true.
	 */
	public boolean UseMnyDecCashEntry()
	{
		if ( IsAutoLoanSetting() )
			return ChangePGM.GetBitData( 7, 2 );

		return false;
	}

	/**
	 * Single digit at position 9, after the two flags in digit 7.
	 */
	public int GetRoundingCoinsValue()
	{
		return ChangePGM.GetDigitData( 9, 1 );
	}

	/**
	 * MoneyDecPGM keeps two flags in digit 1, masks 1 and 2.
	 */
	public boolean IsMnyDecCompulsory()
	{
		return MoneyDecPGM.GetBitData( 1, 1 );
	}

	public boolean IsMnyDecCompulsoryXMode()
	{
		return MoneyDecPGM.GetBitData( 1, 2 );
	}

	/**
	 * SetPGMBitData picks SetBitData or ResetBitData from the flag. Setters elsewhere in the class
	 * call ChangeBitData directly with the flag first, followed by the same digit and mask
	 * arguments.
	 */
	public void SetDoAutoStart( final boolean IsSet )
	{
		SetPGMBitData( GeneralPGM, 1, 1, IsSet );
	}

	public void SetZeroPriceDigit( final boolean IsSet )
	{
		SetPGMBitData( GeneralPGM, 1, 2, IsSet );
	}

	public void SetDeptSearchInOneLine( final boolean IsSet )
	{
		SetPGMBitData( GeneralPGM, 1, 4, IsSet );
	}

	public void SetNoSignOnAllowed( final boolean IsSet )
	{
		SetPGMBitData( GeneralPGM, 2, 1, IsSet );
	}

	public void SetNoCheckOperation( final boolean IsSet )
	{
		SetPGMBitData( GeneralPGM, 2, 2, IsSet );
	}

	public void SetNoNewBalanceOperation( final boolean IsSet )
	{
		SetPGMBitData( GeneralPGM, 2, 4, IsSet );
	}

	public void SetNoNegativCheckOut( final boolean IsSet )
	{
		SetPGMBitData( GeneralPGM, 3, 1, IsSet );
	}

	public void SetAutoCashClerkInterrupt( final boolean IsSet )
	{
		SetPGMBitData( GeneralPGM, 4, 1, IsSet );
	}

	public void SetAutoCashZeroCheckAmount( final boolean IsSet )
	{
		SetPGMBitData( GeneralPGM, 4, 2, IsSet );
	}

	public void SetAutoCashCheck( final boolean IsSet )
	{
		SetPGMBitData( GeneralPGM, 4, 4, IsSet );
	}

	public void SetCheckTrackMirroring( final boolean IsSet )
	{
		SetPGMBitData( GeneralPGM, 5, 1, IsSet );
	}

	public void SetCheckTrackClosed( final boolean IsSet )
	{
		SetPGMBitData( GeneralPGM, 5, 2, IsSet );
	}

	public void SetUseKioskMode( final boolean IsSet )
	{
		SetPGMBitData( GeneralPGM, 5, 4, IsSet );
	}

	public void SetOnlyManagerUseNFP( final boolean IsSet )
	{
		SetPGMBitData( GeneralPGM, 6, 1, IsSet );
	}

	public void SetInHouseWithChkCompulsory( final boolean IsSet )
	{
		SetPGMBitData( GeneralPGM, 6, 2, IsSet );
	}

	public void SetAutoSubDeptLinkForNFP( final boolean IsSet )
	{
		SetPGMBitData( GeneralPGM, 6, 4, IsSet );
	}

	public void SetExternalDrawer( final boolean IsSet )
	{
		SetPGMBitData( GeneralPGM, 7, 1, IsSet );
	}

	public void SetUseAdditionalItemPGM( final boolean IsSet )
	{
		SetPGMBitData( GeneralPGM, 8, 1, IsSet );
	}

	public void SetUseNoQtyExtension( final boolean IsSet )
	{
		SetPGMBitData( GeneralPGM, 8, 2, IsSet );
	}

	public void SetPrintNoPGMChange( final boolean IsSet )
	{
		SetPGMBitData( GeneralPGM, 8, 4, IsSet );
	}

	public void SetNoAutoCalc( final boolean IsSet )
	{
		SetPGMBitData( GeneralPGM, 9, 4, IsSet );
	}

	public void SetNoLizenzWarning( final boolean IsSet )
	{
		SetPGMBitData( GeneralPGM, 10, 1, IsSet );
	}

	/**
	 * Writes the single digit at 11 directly; the flags in the neighbouring digits are not
	 * touched.
	 */
	public void SetStorageLocation( final int Value )
	{
		GeneralPGM.SetDigitData( 11, 1, Value );
	}

	public void SetSendItemChanges( final boolean IsSet )
	{
		SetPGMBitData( GeneralPGM, 12, 1, IsSet );
	}

	public void SetEFTPassword( final int Password )
	{
		EFTPGM.SetDigitData( 1, 6, Password );
	}

	public void SetEFTCurrency( final int Currency )
	{
		EFTPGM.SetDigitData( 7, 1, Currency );
	}

	public void SetEFTProtocoll( final int Protocoll )
	{
		EFTPGM.SetDigitData( 8, 1, Protocoll );
	}

	public void SetUseEFTPaymentFunction( final boolean IsSet )
	{
		SetPGMBitData( EFTPGM, 9, 1, IsSet );
	}

	public void SetUseEFTAdminFunction( final boolean IsSet )
	{
		SetPGMBitData( EFTPGM, 9, 2, IsSet );
	}

	public void SetUseEFTSubInformation( final boolean IsSet )
	{
		SetPGMBitData( EFTPGM, 10, 1, IsSet );
	}

	public void SetUseEFT_ECRPaymentFunction( final boolean IsSet )
	{
		SetPGMBitData( EFTPGM, 11, 1, IsSet );
	}

	public void SetUseEFT_ECRAdminFunction( final boolean IsSet )
	{
		SetPGMBitData( EFTPGM, 11, 2, IsSet );
	}

	/**
	 * Writes the eight-digit run starting at 13 that GetEFTTerminalID reads.
	 */
	public void SetEFTTerminalID( final int Password )
	{
		EFTPGM.SetDigitData( 13, 8, Password );
	}

	public void SetUseDebitSystem( final boolean IsSet )
	{
		SetPGMBitData( DrinkDispPGM, 1, 1, IsSet );
	}

	public void SetUseClerkCredit( final boolean IsSet )
	{
		SetPGMBitData( DrinkDispPGM, 1, 2, IsSet );
	}

	public void SetSendClerkInfo( final boolean IsSet )
	{
		SetPGMBitData( DrinkDispPGM, 2, 1, IsSet );
	}

	public void SetSendCheckInfo( final boolean IsSet )
	{
		SetPGMBitData( DrinkDispPGM, 2, 2, IsSet );
	}

	public void SetWMFClearAllCredits( final boolean IsSet )
	{
		SetPGMBitData( DrinkDispPGM, 3, 1, IsSet );
	}

	public void SetWMFBreakTimes( final int Number )
	{
		DrinkDispPGM.SetDigitData( 4, 1, Number );
	}

	public void SetDrinkDispProtocol( final int Number )
	{
		DrinkDispPGM.SetDigitData( 10, 1, Number );
	}

	public void SetUseKeytone( final boolean IsSet )
	{
		SetPGMBitData( GeneralKeyPGM, 1, 1, IsSet );
	}

	/**
	 * Stores the bit unconditionally; the hardware and lite-app checks apply only in
	 * ExtendNumKeyboard.
	 */
	public void SetExtendNumKeyboard( final boolean IsSet )
	{
		SetPGMBitData( GeneralKeyPGM, 1, 2, IsSet );
	}

	public void SetHoldNumKeyboard( final boolean IsSet )
	{
		SetPGMBitData( GeneralKeyPGM, 1, 4, IsSet );
	}

	public void SetOKKeyNewBalance( final boolean IsSet )
	{
		SetPGMBitData( GeneralKeyPGM, 2, 1, IsSet );
	}

	public void SetOKKeyAsPLU( final boolean IsSet )
	{
		SetPGMBitData( GeneralKeyPGM, 2, 2, IsSet );
	}

	public void SetOKWithoutFunction( final boolean IsSet )
	{
		SetPGMBitData( GeneralKeyPGM, 2, 4, IsSet );
	}

	public void SetSwissRounding( final boolean IsSet )
	{
		SetPGMBitData( GeneralKeyPGM, 3, 1, IsSet );
	}

	public void SetPriceSwissRounding( final boolean IsSet )
	{
		SetPGMBitData( GeneralKeyPGM, 3, 2, IsSet );
	}

	public void SetOKGeneralNewBalance( final boolean IsSet )
	{
		SetPGMBitData( GeneralKeyPGM, 4, 1, IsSet );
	}

	/**
	 * Maps 0 to 1 before storing, so 0 never reaches the record through this setter: 0 stores 1,
	 * 12 stores 12.
	 */
	public void SetNumberOfDepartments( final int Digit )
	{
		int i = Digit;
		if ( i == 0 )
			i = 1;
		GeneralKeyPGM.SetDigitData( 5, 2, i );
	}

	public void SetNumberOf_X_DotDigit( final int Digit )
	{
		GeneralKeyPGM.SetDigitData( 7, 1, Digit );
	}

	public void SetMultiSignAfterQty( final boolean IsSet )
	{
		SetPGMBitData( GeneralKeyPGM, 8, 1, IsSet );
	}

	public void SetShownWODeptDisplay( final boolean IsSet )
	{
		SetPGMBitData( GeneralKeyPGM, 8, 4, IsSet );
	}

	public void SetUseSubDeptKeys( final boolean IsSet )
	{
		SetPGMBitData( GeneralKeyPGM, 9, 1, IsSet );
	}

	public void SetUseSelectionKeys( final boolean IsSet )
	{
		SetPGMBitData( GeneralKeyPGM, 9, 2, IsSet );
	}

	public void SetTextSizOfOKKey( final int Digit )
	{
		GeneralKeyPGM.SetDigitData( 10, 2, Digit );
	}

	/**
	 * Stores the value unclamped: 350 stays 350 in the record, and GetMaxItemsPerDepartment reads
	 * it as 200.
	 */
	public void SetMaxItemsPerDepartment( final int Digit )
	{
		GeneralKeyPGM.SetDigitData( 12, 3, Digit );
	}

	public void SetKeyTextSize( final int Digit )
	{
		GeneralKeyPGM.SetDigitData( 15, 2, Digit );
	}

	public void SetAutoKeyTextSize( final boolean IsSet )
	{
		SetPGMBitData( GeneralKeyPGM, 17, 1, IsSet );
	}

	public void SetLogCatAsFile( final boolean IsSet )
	{
		SetPGMBitData( GeneralKeyPGM, 19, 1, IsSet );
	}

	public void SetKeyLogger( final boolean IsSet )
	{
		SetPGMBitData( GeneralKeyPGM, 20, 1, IsSet );
	}

	public void SetStartKeyLogger( final boolean IsSet )
	{
		SetPGMBitData( GeneralKeyPGM, 20, 2, IsSet );
	}

	public void SetStartAutoStoreLogCat( final boolean IsSet )
	{
		SetPGMBitData( GeneralKeyPGM, 20, 4, IsSet );
	}

	public void SetRctPrintTAN( final boolean IsSet )
	{
		SetPGMBitData( ReceiptPGM, 1, 1, IsSet );
	}

	public void SetRctPrintTAXN( final boolean IsSet )
	{
		SetPGMBitData( ReceiptPGM, 1, 2, IsSet );
	}

	public void SetRctPrintTAGross( final boolean IsSet )
	{
		SetPGMBitData( ReceiptPGM, 1, 4, IsSet );
	}

	public void SetRctPrintTAXOneLine( final boolean IsSet )
	{
		SetPGMBitData( ReceiptPGM, 2, 1, IsSet );
	}

	public void SetRctPrintTaxSign( final boolean IsSet )
	{
		SetPGMBitData( ReceiptPGM, 2, 2, IsSet );
	}

	public void SetPrintExchangeRate( final boolean IsSet )
	{
		SetPGMBitData( ReceiptPGM, 3, 1, IsSet );
	}

	public void SetDepartmentSorting( final boolean IsSet )
	{
		SetPGMBitData( ReceiptPGM, 3, 2, IsSet );
	}

	public void SetOrderGroupSorting( final boolean IsSet )
	{
		SetPGMBitData( ReceiptPGM, 3, 4, IsSet );
	}

	public void SetPrintZeroPriceItem( final boolean IsSet )
	{
		SetPGMBitData( ReceiptPGM, 4, 1, IsSet );
	}

	public void SetSetMenuTotalPrice( final boolean IsSet )
	{
		SetPGMBitData( ReceiptPGM, 4, 2, IsSet );
	}

	public void SetMainItemPrice( final boolean IsSet )
	{
		SetPGMBitData( ReceiptPGM, 4, 4, IsSet );
	}

	public void SetPrintClerkNameChange( final boolean IsSet )
	{
		SetPGMBitData( ReceiptPGM, 5, 1, IsSet );
	}

	public void SetPrintCurrentTimeOnRct( final boolean IsSet )
	{
		SetPGMBitData( ReceiptPGM, 6, 1, IsSet );
	}

	public void SetPrintNoTimeOnReceipt( final boolean IsSet )
	{
		SetPGMBitData( ReceiptPGM, 6, 2, IsSet );
	}

	public void SetPrintNoDateOnReceipt( final boolean IsSet )
	{
		SetPGMBitData( ReceiptPGM, 6, 4, IsSet );
	}

	public void SetPrintSoldItemCounterOnReceipt( final boolean IsSet )
	{
		SetPGMBitData( ReceiptPGM, 7, 1, IsSet );
	}

	public void SetReceiptPrintFirst( final boolean IsSet )
	{
		SetPGMBitData( ReceiptPGM, 8, 1, IsSet );
	}

	/**
	 * Loads the given value into the live record with SetEBCD, then calls SetDpCt(0) on the
	 * record, not on the argument.
	 */
	public void SetMaxReceiptValue( final EBCD Value )
	{
		MaxReceiptValue.SetEBCD( Value );
		MaxReceiptValue.SetDpCt( 0 );
	}

	public void SetManagerSepCheck( final boolean IsSet )
	{
		SetPGMBitData( SepCheckPGM, 1, 1, IsSet );
	}

	public void SetClerkSepCheck( final boolean IsSet )
	{
		SetPGMBitData( SepCheckPGM, 1, 2, IsSet );
	}

	public void SetSepUsedSubCheck( final boolean IsSet )
	{
		SetPGMBitData( SepCheckPGM, 2, 1, IsSet );
	}

	public void SetSelectAllFinKeys( final boolean IsSet )
	{
		SetPGMBitData( SepCheckPGM, 2, 2, IsSet );
	}

	/**
	 * Parses the characters into a temporary EBCD and stores its digits 1 to 4 in the run starting
	 * at 10. The flags in digits 1 and 2 and the count in digit 5 are unchanged.
	 */
	public void SetClerkInterruptSepCheck( final char[] CharCheckNo )
	{
		EBCD CheckNo = new EBCD();
		CheckNo.fromFormatedString( CharCheckNo );

		SepCheckPGM.SetDigitData( 10, 4, CheckNo.GetDigitData( 1, 4 ) );
	}

	/**
	 * Maps 0 to 9, matching the default GetNumberOfSubChecks writes on read.
	 */
	public void SetNumberOfSubChecks( final int Digit )
	{
		int i = Digit;
		if ( i == 0 )
			i = 9;
		SepCheckPGM.SetDigitData( 5, 1, i );
	}

	public void SetOrderSinglePrice( final boolean IsSet )
	{
		SetPGMBitData( ORDERPGM, 1, 1, IsSet );
	}

	public void SetPrintCheckNameOnOrder( final boolean IsSet )
	{
		SetPGMBitData( ORDERPGM, 1, 2, IsSet );
	}

	public void SetPrintIncludeCheckNameOnOrder( final boolean IsSet )
	{
		SetPGMBitData( ORDERPGM, 1, 4, IsSet );
	}

	public void SetOrderDashLine( final boolean IsSet )
	{
		SetPGMBitData( ORDERPGM, 2, 1, IsSet );
	}

	public void SetOrderItemConsolidation( final boolean IsSet )
	{
		SetPGMBitData( ORDERPGM, 3, 1, IsSet );
	}

	public void SetOrderDepenceConsolidation( final boolean IsSet )
	{
		SetPGMBitData( ORDERPGM, 3, 2, IsSet );
	}

	public void SetOrderDepenceAdd( final boolean IsSet )
	{
		SetPGMBitData( ORDERPGM, 3, 4, IsSet );
	}

	public void SetOrderItemNo( final boolean IsSet )
	{
		SetPGMBitData( ORDERPGM, 4, 1, IsSet );
	}

	public void SetOrderInBigLetter( final boolean IsSet )
	{
		SetPGMBitData( ORDERPGM, 4, 2, IsSet );
	}

	public void SetOrderInOrderGroupSorting( final boolean IsSet )
	{
		SetPGMBitData( ORDERPGM, 5, 1, IsSet );
	}

	public void SetOrderDepartmentSort( final boolean IsSet )
	{
		SetPGMBitData( ORDERPGM, 5, 2, IsSet );
	}

	public void SetNewBalanceOnOrderticket( final boolean IsSet )
	{
		SetPGMBitData( ORDERPGM, 6, 1, IsSet );
	}

	public void SetOrderCheckNoAtTheEnd( final boolean IsSet )
	{
		SetPGMBitData( ORDERPGM, 6, 2, IsSet );
	}

	public void SetPrinterNameOnOrder( final boolean IsSet )
	{
		SetPGMBitData( ORDERPGM, 6, 4, IsSet );
	}

	public void SetSendOrderSignal( final boolean IsSet )
	{
		SetPGMBitData( ORDERPGM, 7, 1, IsSet );
	}

	public void SetNoReverseLineFeed( final boolean IsSet )
	{
		SetPGMBitData( ORDERPGM, 7, 2, IsSet );
	}

	public void SetCheckItemConsolidation( final boolean IsSet )
	{
		SetPGMBitData( CheckTrackPGM, 3, 1, IsSet );
	}

	public void SetCheckDepenceConsolidation( final boolean IsSet )
	{
		SetPGMBitData( CheckTrackPGM, 3, 2, IsSet );
	}

	/**
	 * Same parse-and-copy pattern as SetClerkInterruptSepCheck, into CheckTrackPGM's run starting
	 * at digit 10.
	 */
	public void SetReOpenCheck( final char[] CharCheckNo )
	{
		EBCD CheckNo = new EBCD();
		CheckNo.fromFormatedString( CharCheckNo );
		CheckTrackPGM.SetDigitData( 10, 4, CheckNo.GetDigitData( 1, 4 ) );
	}

	/**
	 * Writes the bit DontPrintClerkNameOnRCT reads, so true here makes that getter return true.
	 */
	public void SetPrintClerkNameOnRCT( final boolean IsSet )
	{
		SetPGMBitData( PrinterPGM, 1, 1, IsSet );
	}

	public void SetPrintCheckNameOnRct( final boolean IsSet )
	{
		SetPGMBitData( PrinterPGM, 1, 2, IsSet );
	}

	public void SetPrintIncludeCheckNameOnRct( final boolean IsSet )
	{
		SetPGMBitData( PrinterPGM, 1, 4, IsSet );
	}

	public void SetPrintItemConsolidation( final boolean IsSet )
	{
		SetPGMBitData( PrinterPGM, 3, 1, IsSet );
	}

	public void SetPrintDepenceConsolidation( final boolean IsSet )
	{
		SetPGMBitData( PrinterPGM, 3, 2, IsSet );
	}

	public void SetPrintAmountCondiment( final boolean IsSet )
	{
		SetPGMBitData( PrinterPGM, 3, 4, IsSet );
	}

	public void SetPrintItemNo( final boolean IsSet )
	{
		SetPGMBitData( PrinterPGM, 4, 1, IsSet );
	}

	public void SetPrintInBigLetter( final boolean IsSet )
	{
		SetPGMBitData( PrinterPGM, 4, 2, IsSet );
	}

	public void SetEatInTakeOutConsolidation( final boolean IsSet )
	{
		SetPGMBitData( PrinterPGM, 4, 4, IsSet );
	}

	public void SetSwissRoundingOnRct( final boolean IsSet )
	{
		SetPGMBitData( PrinterPGM, 5, 1, IsSet );
	}

	public void Set80mmInternalPrinter( final boolean IsSet )
	{
		SetPGMBitData( PrinterPGM, 6, 1, IsSet );
	}

	public void SetScreenAfterSignOff( final boolean IsSet )
	{
		SetPGMBitData( ScreenPGM, 1, 1, IsSet );
	}

	/**
	 * Writes the bit IsNoTaxOnScreen reads, so true here makes that getter return true.
	 */
	public void SetTaxOnScreen( final boolean IsSet )
	{
		SetPGMBitData( ScreenPGM, 2, 1, IsSet );
	}

	public void SetAutoSubtotal( final boolean IsSet )
	{
		SetPGMBitData( ScreenPGM, 2, 2, IsSet );
	}

	public void SetShowSinglePrice( final boolean IsSet )
	{
		SetPGMBitData( ScreenPGM, 2, 4, IsSet );
	}

	public void SetDeleteClosedItems( final boolean IsSet )
	{
		SetPGMBitData( ScreenPGM, 3, 1, IsSet );
	}

	public void SetNoItemAccumulation( final boolean IsSet )
	{
		SetPGMBitData( ScreenPGM, 4, 1, IsSet );
	}

	public void SetDisplayItemNo( final boolean IsSet )
	{
		SetPGMBitData( ScreenPGM, 4, 2, IsSet );
	}

	/**
	 * Sets layout 1 from the argument and clears the other four layout bits (digit 5 masks 2 and
	 * 4, digit 7 masks 1 and 2), so at most one layout stays selected. Passing false leaves none
	 * selected. The gesture bit at digit 6, mask 2 is not touched.
	 */
	public void SetUse_Layout_1( final boolean IsSet )
	{
		SetPGMBitData( ScreenPGM, 5, 1, IsSet );

		SetPGMBitData( ScreenPGM, 5, 2, false );
		SetPGMBitData( ScreenPGM, 5, 4, false );
		SetPGMBitData( ScreenPGM, 7, 1, false );
		SetPGMBitData( ScreenPGM, 7, 2, false );
	}

	/**
	 * Same exclusive pattern, with layout 2 (digit 5, mask 2) taking the argument and the other
	 * four cleared.
	 */
	public void SetUse_Layout_2( final boolean IsSet )
	{
		SetPGMBitData( ScreenPGM, 5, 1, false );
		SetPGMBitData( ScreenPGM, 5, 2, IsSet );
		SetPGMBitData( ScreenPGM, 5, 4, false );
		SetPGMBitData( ScreenPGM, 7, 1, false );
		SetPGMBitData( ScreenPGM, 7, 2, false );
	}

	/**
	 * Same exclusive pattern for layout 3 at digit 5, mask 4.
	 */
	public void SetUse_Layout_3( final boolean IsSet )
	{
		SetPGMBitData( ScreenPGM, 5, 1, false );
		SetPGMBitData( ScreenPGM, 5, 2, false );
		SetPGMBitData( ScreenPGM, 5, 4, IsSet );
		SetPGMBitData( ScreenPGM, 7, 1, false );
		SetPGMBitData( ScreenPGM, 7, 2, false );
	}

	/**
	 * Same exclusive pattern for layout 4 at digit 7, mask 1.
	 */
	public void SetUse_Layout_4( final boolean IsSet )
	{
		SetPGMBitData( ScreenPGM, 5, 1, false );
		SetPGMBitData( ScreenPGM, 5, 2, false );
		SetPGMBitData( ScreenPGM, 5, 4, false );
		SetPGMBitData( ScreenPGM, 7, 1, IsSet );
		SetPGMBitData( ScreenPGM, 7, 2, false );
	}

	/**
	 * Same exclusive pattern for layout 5 at digit 7, mask 2.
	 */
	public void SetUse_Layout_5( final boolean IsSet )
	{
		SetPGMBitData( ScreenPGM, 5, 1, false );
		SetPGMBitData( ScreenPGM, 5, 2, false );
		SetPGMBitData( ScreenPGM, 5, 4, false );
		SetPGMBitData( ScreenPGM, 7, 1, false );
		SetPGMBitData( ScreenPGM, 7, 2, IsSet );
	}

	public void SetNoGestureControl( final boolean IsSet )
	{
		SetPGMBitData( ScreenPGM, 6, 2, IsSet );
	}

	public void SetOpenDrawerTimer( final int Timer )
	{
		TimerPGM.SetDigitData( 1, 4, Timer );
	}

	public void SetClearOpenDrawerTimer( final int Timer )
	{
		TimerPGM.SetDigitData( 5, 4, Timer );
	}

	public void SetDispClear( final boolean IsSet )
	{
		SetPGMBitData( TimerPGM, 9, 1, IsSet );
	}

	public void SetDispTimeClear( final int Timer )
	{
		TimerPGM.SetDigitData( 10, 2, Timer );
	}

	/**
	 * Saves the flag at digit 11 first, because Clear wipes the whole record, flag included;
	 * setting it again afterwards keeps IsUseVMP unchanged by a number edit. After Clear, any
	 * digit the parse does not write stays cleared. getBytes uses the platform default charset.
	 */
	public void SetVMP_EHNumber( final String EHNumber )
	{
		boolean UseVMP = IsUseVMP();
		VMPNummerPGM.Clear();
		VMPNummerPGM.fromFormatedString( EHNumber.getBytes() );
		SetUseVMP( UseVMP );
	}

	public void SetUseVMP( final boolean IsSet )
	{
		VMPNummerPGM.ChangeBitData( IsSet, 11, 1 );
	}

	public void SetTaxNumber( final String TaxNumber )
	{
		// getBytes uses the platform default charset to turn the text into the bytes parsed here.
		TaxNumberPGM.fromFormatedString( TaxNumber.getBytes() );
	}

	public void SetPrintGT( final boolean IsSet )
	{
		SetPGMBitData( ReportPGM, 1, 1, IsSet );
	}

	public void SetFinJournalClear( final boolean IsSet )
	{
		SetPGMBitData( ReportPGM, 1, 2, IsSet );
	}

	public void SetFinShopReportClear( final boolean IsSet )
	{
		SetPGMBitData( ReportPGM, 1, 4, IsSet );
	}

	public void SetNoFinWithOpenChecks( final boolean IsSet )
	{
		SetPGMBitData( ReportPGM, 2, 1, IsSet );
	}

	public void SetAutoCheckFinalize( final boolean IsSet )
	{
		SetPGMBitData( ReportPGM, 2, 2, IsSet );
	}

	public void SetReCalcTax( final boolean IsSet )
	{
		SetPGMBitData( ReportPGM, 3, 1, IsSet );
	}

	public void SetShutDownSystemAfterZ( final boolean IsSet )
	{
		// Stores the bit, but IsShutDownSystemAfterZ still reads false while CreateDSFinVK is
		// true.
		SetPGMBitData( ReportPGM, 4, 1, IsSet );
	}

	public void SetPrintLastReportDate( final boolean IsSet )
	{
		SetPGMBitData( ReportPGM, 5, 1, IsSet );
	}

	public void SetResetConsecutiveNumber( final boolean IsSet )
	{
		// Stores the bit, but IsResetConsecutiveNumber still reads false while the system
		// connection flag is set.
		SetPGMBitData( ReportPGM, 6, 1, IsSet );
	}

	public void SetResetReceiptNumber( final boolean IsSet )
	{
		SetPGMBitData( ReportPGM, 6, 2, IsSet );
	}

	public void SetAutoLoanSetting( final boolean IsSet )
	{
		// Must be true before SetUseMnyDecCashEntry can change its bit.
		SetPGMBitData( ReportPGM, 7, 1, IsSet );
	}

	public void SetFincialBatchReportCutting( final boolean IsSet )
	{
		SetPGMBitData( ReportPGM, 8, 1, IsSet );
	}

	public void SetPercentagePrint( final boolean IsSet )
	{
		SetPGMBitData( ReportPGM, 9, 1, IsSet );
	}

	public void SetItemNumberPrint( final boolean IsSet )
	{
		SetPGMBitData( ReportPGM, 9, 2, IsSet );
	}

	public void SetAverageCoverPrint( final boolean IsSet )
	{
		SetPGMBitData( ReportPGM, 9, 4, IsSet );
	}

	public void SetNoFinancialZeroSkip( final boolean IsSet )
	{
		SetPGMBitData( ReportPGM, 10, 1, IsSet );
	}

	public void SetNoFinancialClearCashZero( final boolean IsSet )
	{
		SetPGMBitData( ReportPGM, 10, 2, IsSet );
	}

	public void SetCalcAllItemsInClerkReport( final boolean IsSet )
	{
		SetPGMBitData( ReportPGM, 11, 1, IsSet );
	}

	public void SetFloorPlanKeyWithSubTotal( final boolean IsSet )
	{
		SetPGMBitData( FloorPlanPGM, 1, 1, IsSet );
	}

	public void SetFloorPlanKeyKeyWithClerk( final boolean IsSet )
	{
		SetPGMBitData( FloorPlanPGM, 1, 2, IsSet );
	}

	public void SetFloorPlanKeyWithOrderTime( final boolean IsSet )
	{
		SetPGMBitData( FloorPlanPGM, 1, 4, IsSet );
	}

	public void SetFloorPlanKeyWithOpenTime( final boolean IsSet )
	{
		SetPGMBitData( FloorPlanPGM, 2, 1, IsSet );
	}

	public void SetFloorPlanRememberTime( final int Timer )
	{
		FloorPlanPGM.SetDigitData( 10, 2, Timer );
	}

	/**
	 * The financial setters use the same digit and mask layout as the getters, through
	 * ChangeBitData.
	 */
	public void SetPrintFinancialGross( final boolean IsSet )
	{
		FinancialPGM.ChangeBitData( IsSet, 1, 1 );
	}

	public void SetPrintFinancialNet( final boolean IsSet )
	{
		FinancialPGM.ChangeBitData( IsSet, 1, 2 );
	}

	public void SetPrintFinancialCashInDrw( final boolean IsSet )
	{
		FinancialPGM.ChangeBitData( IsSet, 1, 4 );
	}

	public void SetPrintFinancialCashTotal( final boolean IsSet )
	{
		FinancialPGM.ChangeBitData( IsSet, 2, 1 );
	}

	public void SetPrintFinancialCreditInDrw( final boolean IsSet )
	{
		FinancialPGM.ChangeBitData( IsSet, 2, 2 );
	}

	public void SetPrintFinancialCreditTotal( final boolean IsSet )
	{
		FinancialPGM.ChangeBitData( IsSet, 2, 4 );
	}

	public void SetPrintFinancialScheckInDrw( final boolean IsSet )
	{
		FinancialPGM.ChangeBitData( IsSet, 3, 1 );
	}

	public void SetPrintFinancialScheckTotal( final boolean IsSet )
	{
		FinancialPGM.ChangeBitData( IsSet, 3, 2 );
	}

	public void SetPrintFinancialCardInDrw( final boolean IsSet )
	{
		FinancialPGM.ChangeBitData( IsSet, 3, 4 );
	}

	public void SetPrintFinancialCardTotal( final boolean IsSet )
	{
		FinancialPGM.ChangeBitData( IsSet, 4, 1 );
	}

	public void SetPrintFinancialCoupon( final boolean IsSet )
	{
		FinancialPGM.ChangeBitData( IsSet, 4, 2 );
	}

	public void SetPrintFinancialCover( final boolean IsSet )
	{
		FinancialPGM.ChangeBitData( IsSet, 4, 4 );
	}

	public void SetPrintFinancialOpenChecks( final boolean IsSet )
	{
		FinancialPGM.ChangeBitData( IsSet, 5, 1 );
	}

	public void SetPrintFinancialPrePaid( final boolean IsSet )
	{
		FinancialPGM.ChangeBitData( IsSet, 5, 2 );
	}

	public void SetPrintFinancialRegTrans( final boolean IsSet )
	{
		FinancialPGM.ChangeBitData( IsSet, 5, 4 );
	}

	public void SetPrintFinancialRCPO( final boolean IsSet )
	{
		FinancialPGM.ChangeBitData( IsSet, 6, 1 );
	}

	public void SetPrintFinancialRefound( final boolean IsSet )
	{
		FinancialPGM.ChangeBitData( IsSet, 6, 2 );
	}

	public void SetPrintFinancialDiscount( final boolean IsSet )
	{
		FinancialPGM.ChangeBitData( IsSet, 6, 4 );
	}

	public void SetPrintFinancialSTDiscount( final boolean IsSet )
	{
		FinancialPGM.ChangeBitData( IsSet, 7, 1 );
	}

	public void SetPrintFinancialCancel( final boolean IsSet )
	{
		FinancialPGM.ChangeBitData( IsSet, 7, 2 );
	}

	public void SetPrintFinancialHousebon( final boolean IsSet )
	{
		FinancialPGM.ChangeBitData( IsSet, 7, 4 );
	}

	public void SetPrintFinancialCommission( final boolean IsSet )
	{
		FinancialPGM.ChangeBitData( IsSet, 8, 1 );
	}

	public void SetPrintFinancialRappenRnd( final boolean IsSet )
	{
		FinancialPGM.ChangeBitData( IsSet, 8, 2 );
	}

	public void SetPrintFinancialBottleReturn( final boolean IsSet )
	{
		FinancialPGM.ChangeBitData( IsSet, 8, 4 );
	}

	public void SetPrintFinancialExtraCharge( final boolean IsSet )
	{
		FinancialPGM.ChangeBitData( IsSet, 9, 1 );
	}

	public void SetPrintFinancialSTExtraCharge( final boolean IsSet )
	{
		FinancialPGM.ChangeBitData( IsSet, 9, 2 );
	}

	public void SetPrintFinancialVoid( final boolean IsSet )
	{
		FinancialPGM.ChangeBitData( IsSet, 9, 4 );
	}

	public void SetPrintFinancialReopenChecks( final boolean IsSet )
	{
		FinancialPGM.ChangeBitData( IsSet, 10, 1 );
	}

	public void SetPrintFinancialCouponSale( final boolean IsSet )
	{
		FinancialPGM.ChangeBitData( IsSet, 10, 2 );
	}

	public void SetPrintFinancialLine30( final boolean IsSet )
	{
		FinancialPGM.ChangeBitData( IsSet, 10, 4 );
	}

	public void SetPrintFinancialLine31( final boolean IsSet )
	{
		FinancialPGM.ChangeBitData( IsSet, 11, 1 );
	}

	public void SetPrintFinancialLine32( final boolean IsSet )
	{
		FinancialPGM.ChangeBitData( IsSet, 11, 2 );
	}

	public void SetPrintFinancialLine33( final boolean IsSet )
	{
		FinancialPGM.ChangeBitData( IsSet, 11, 4 );
	}

	public void SetPrintFinancialLine34( final boolean IsSet )
	{
		FinancialPGM.ChangeBitData( IsSet, 12, 1 );
	}

	public void SetPrintFinancialLine35( final boolean IsSet )
	{
		FinancialPGM.ChangeBitData( IsSet, 12, 2 );
	}

	public void SetPrintFinancialLine36( final boolean IsSet )
	{
		FinancialPGM.ChangeBitData( IsSet, 12, 4 );
	}

	public void SetPrintFinancialLine37( final boolean IsSet )
	{
		FinancialPGM.ChangeBitData( IsSet, 13, 1 );
	}

	public void SetPrintFinancialTA1( final boolean IsSet )
	{
		FinancialPGM.ChangeBitData( IsSet, 13, 2 );
	}

	public void SetPrintFinancialTAx1( final boolean IsSet )
	{
		FinancialPGM.ChangeBitData( IsSet, 13, 4 );
	}

	public void SetPrintFinancialVAT1( final boolean IsSet )
	{
		FinancialPGM.ChangeBitData( IsSet, 14, 1 );
	}

	public void SetPrintFinancialTA2( final boolean IsSet )
	{
		FinancialPGM.ChangeBitData( IsSet, 14, 2 );
	}

	public void SetPrintFinancialTAx2( final boolean IsSet )
	{
		FinancialPGM.ChangeBitData( IsSet, 14, 4 );
	}

	public void SetPrintFinancialVAT2( final boolean IsSet )
	{
		FinancialPGM.ChangeBitData( IsSet, 15, 1 );
	}

	public void SetPrintFinancialTA3( final boolean IsSet )
	{
		FinancialPGM.ChangeBitData( IsSet, 15, 2 );
	}

	public void SetPrintFinancialTAx3( final boolean IsSet )
	{
		FinancialPGM.ChangeBitData( IsSet, 15, 4 );
	}

	public void SetPrintFinancialVAT3( final boolean IsSet )
	{
		FinancialPGM.ChangeBitData( IsSet, 16, 1 );
	}

	public void SetPrintFinancialTA4( final boolean IsSet )
	{
		FinancialPGM.ChangeBitData( IsSet, 16, 2 );
	}

	public void SetPrintFinancialTAx4( final boolean IsSet )
	{
		FinancialPGM.ChangeBitData( IsSet, 16, 4 );
	}

	public void SetPrintFinancialVAT4( final boolean IsSet )
	{
		FinancialPGM.ChangeBitData( IsSet, 17, 1 );
	}

	public void SetPrintFinancialTA5( final boolean IsSet )
	{
		FinancialPGM.ChangeBitData( IsSet, 17, 2 );
	}

	public void SetPrintFinancialTAx5( final boolean IsSet )
	{
		FinancialPGM.ChangeBitData( IsSet, 17, 4 );
	}

	public void SetPrintFinancialVAT5( final boolean IsSet )
	{
		FinancialPGM.ChangeBitData( IsSet, 18, 1 );
	}

	public void SetPrintFinancialTA6( final boolean IsSet )
	{
		FinancialPGM.ChangeBitData( IsSet, 18, 2 );
	}

	public void SetPrintFinancialTAx6( final boolean IsSet )
	{
		FinancialPGM.ChangeBitData( IsSet, 18, 4 );
	}

	public void SetPrintFinancialVAT6( final boolean IsSet )
	{
		FinancialPGM.ChangeBitData( IsSet, 19, 1 );
	}

	public void SetPrintFinancialTaxFree( final boolean IsSet )
	{
		FinancialPGM.ChangeBitData( IsSet, 19, 2 );
	}

	public void SetPrintFinancialLine57( final boolean IsSet )
	{
		FinancialPGM.ChangeBitData( IsSet, 19, 4 );
	}

	public void SetPrintFinancialLine58( final boolean IsSet )
	{
		FinancialPGM.ChangeBitData( IsSet, 20, 1 );
	}

	public void SetPrintFinancialLine59( final boolean IsSet )
	{
		FinancialPGM.ChangeBitData( IsSet, 20, 2 );
	}

	public void SetPrintFinancialLine60( final boolean IsSet )
	{
		FinancialPGM.ChangeBitData( IsSet, 20, 4 );
	}

	public void SetChangeValue( final EBCD Value )
	{
		// Copies only the first six digits of the argument into the run starting at 1. The
		// argument's SetDpCt state is not stored; GetChangeValue calls SetDpCt(2) on its own
		// result.
		ChangePGM.SetDigitData( 1, 6, Value.GetDigitData( 1, 6 ) );
	}

	public void SetChangeEntryCompulsory( final boolean IsSet )
	{
		ChangePGM.ChangeBitData( IsSet, 7, 1 );
	}

	public void SetUseMnyDecCashEntry( final boolean IsSet )
	{
		// Does nothing while IsAutoLoanSetting is false, so SetAutoLoanSetting(true) must come
		// first for this bit to change. Turning auto loan off later leaves the bit stored but
		// hides it from UseMnyDecCashEntry.
		if ( IsAutoLoanSetting() )
			ChangePGM.ChangeBitData( IsSet, 7, 2 );
	}

	public void SetRoundingCoinsValue( final int Value )
	{
		ChangePGM.SetDigitData( 9, 1, Value );
	}

	public void SetMnyDecCompulsory( final boolean IsSet )
	{
		MoneyDecPGM.ChangeBitData( IsSet, 1, 1 );
	}

	public void SetMnyDecCompulsoryXMode( final boolean IsSet )
	{
		MoneyDecPGM.ChangeBitData( IsSet, 1, 2 );
	}

	/**
	 * Copies the four-digit card ID starting at digit 1 into a new EBCD, detached from
	 * CustomerCtrlPGM. That record also keeps flags in digits 5 to 7 and a single digit at 8.
	 */
	public EBCD GetCustomerCardID()
	{
		EBCD CardNo = new EBCD();
		CardNo.SetDigitData( 1, 4, CustomerCtrlPGM.GetDigitData( 1, 4 ) );
		return CardNo;
	}

	public boolean IsCustomerAutoRCT()
	{
		return CustomerCtrlPGM.GetBitData( 5, 1 );
	}

	public boolean IsAllowedNewCustomer()
	{
		return CustomerCtrlPGM.GetBitData( 5, 2 );
	}

	public boolean IsAutoNewCustomer()
	{
		return CustomerCtrlPGM.GetBitData( 5, 4 );
	}

	public boolean IsSelectCustomerGroup()
	{
		return CustomerCtrlPGM.GetBitData( 6, 1 );
	}

	public boolean IsEntryCustomerAddress()
	{
		return CustomerCtrlPGM.GetBitData( 6, 2 );
	}

	public boolean IsEntryCustomerTelephone()
	{
		return CustomerCtrlPGM.GetBitData( 6, 4 );
	}

	public boolean IsWarningUsingWrongFinalize()
	{
		return CustomerCtrlPGM.GetBitData( 7, 1 );
	}

	public boolean IsAllowAlphaNumEntry()
	{
		return CustomerCtrlPGM.GetBitData( 7, 2 );
	}

	public int GetCardCoding()
	{
		return CustomerCtrlPGM.GetDigitData( 8, 1 );
	}

	/**
	 * Takes the ID as an int and writes it straight into the four-digit run, unlike the getter,
	 * which returns an EBCD.
	 */
	public void SetCustomerCardID( final int Value )
	{
		CustomerCtrlPGM.SetDigitData( 1, 4, Value );
	}

	public void SetCustomerAutoRCT( final boolean IsSet )
	{
		CustomerCtrlPGM.ChangeBitData( IsSet, 5, 1 );
	}

	public void SetAllowedNewCustomer( final boolean IsSet )
	{
		CustomerCtrlPGM.ChangeBitData( IsSet, 5, 2 );
	}

	public void SetAutoNewCustomer( final boolean IsSet )
	{
		CustomerCtrlPGM.ChangeBitData( IsSet, 5, 4 );
	}

	public void SetSelectCustomerGroup( final boolean IsSet )
	{
		CustomerCtrlPGM.ChangeBitData( IsSet, 6, 1 );
	}

	public void SetEntryCustomerAddress( final boolean IsSet )
	{
		CustomerCtrlPGM.ChangeBitData( IsSet, 6, 2 );
	}

	public void SetEntryCustomerTelephone( final boolean IsSet )
	{
		CustomerCtrlPGM.ChangeBitData( IsSet, 6, 4 );
	}

	public void SetWarningUsingWrongFinalize( final boolean IsSet )
	{
		CustomerCtrlPGM.ChangeBitData( IsSet, 7, 1 );
	}

	public void SetAllowAlphaNumEntry( final boolean IsSet )
	{
		CustomerCtrlPGM.ChangeBitData( IsSet, 7, 2 );
	}

	public void SetCardCoding( final int Value )
	{
		CustomerCtrlPGM.SetDigitData( 8, 1, Value );
	}

	/**
	 * Reads SysGeneralPGM, which only ReadPGM() and ReadSysPGM load. After only the context
	 * overload of ReadPGM, this reflects the initial empty record or an earlier load.
	 */
	public boolean IsLoxBoxConnected()
	{
		return SysGeneralPGM.GetBitData( 1, 1 );
	}

	/**
	 * Mirrors UseLoxBoxIP exactly and does not consult IsLoxBoxConnected.
	 */
	public boolean IsAustrianLoxBox()
	{
		if ( UseLoxBoxIP() )
			return true;
		else
			return false;
	}

	/**
	 * Digit 1, mask 4 of the system record, sharing digit 1 with the flag read by
	 * IsLoxBoxConnected.
	 */
	public boolean IsTSEConnected()
	{
		return SysGeneralPGM.GetBitData( 1, 4 );
	}

	public boolean IsStartbelegExecuted()
	{
		return SysGeneralPGM.GetBitData( 2, 1 );
	}

	/**
	 * Digit 4, mask 1, outside the two digits that ClearFiscalBoxConnection zeroes.
	 */
	public boolean IsReceiptOff()
	{
		return SysGeneralPGM.GetBitData( 4, 1 );
	}

	/**
	 * Changes the bit and immediately writes the whole system record through a new SysPGM, unlike
	 * the GeneralDB setters that wait for SaveSettings. Because the whole record is written, it
	 * must have been loaded first for the other system flags to keep their stored values.
	 */
	public void SetLoxBoxConnected( final boolean IsSet )
	{
		SysGeneralPGM.ChangeBitData( IsSet, 1, 1 );
		new SysPGM().SetSysGeneralPGM( SysGeneralPGM );
	}

	/**
	 * Same immediate write-through as SetLoxBoxConnected, for digit 1, mask 4.
	 */
	public void SetTSEConnected( final boolean IsSet )
	{
		SysGeneralPGM.ChangeBitData( IsSet, 1, 4 );
		new SysPGM().SetSysGeneralPGM( SysGeneralPGM );
	}

	/**
	 * Same immediate write-through, for digit 2, mask 1.
	 */
	public void SetStartbelegExecuted( final boolean IsSet )
	{
		SysGeneralPGM.ChangeBitData( IsSet, 2, 1 );
		new SysPGM().SetSysGeneralPGM( SysGeneralPGM );
	}

	/**
	 * Same immediate write-through, for digit 4, mask 1.
	 */
	public void SetReceiptOff( final boolean IsSet )
	{
		SysGeneralPGM.ChangeBitData( IsSet, 4, 1 );
		new SysPGM().SetSysGeneralPGM( SysGeneralPGM );
	}

	/**
	 * Zeroes the two-digit run starting at 1 and persists at once. This clears the flags read by
	 * IsLoxBoxConnected, IsTSEConnected and IsStartbelegExecuted, while the digit 4 flag of
	 * IsReceiptOff keeps its value.
	 */
	public void ClearFiscalBoxConnection()
	{
		SysGeneralPGM.SetDigitData( 1, 2, 0 );
		new SysPGM().SetSysGeneralPGM( SysGeneralPGM );
	}

	/**
	 * Sets or resets one mask in the given record object, so the change lands in the field itself.
	 * It returns that same record, and every caller here ignores the result.
	 */
	private EBCD SetPGMBitData( EBCD PGMData, final int Digit, final int Bit, final boolean IsSet )
	{
		if ( IsSet )
			PGMData.SetBitData( Digit, Bit );
		else
			PGMData.ResetBitData( Digit, Bit );
		return PGMData;
	}
}
