/*
 * Brings the cash register's local tables up to the layout and default content the app expects, by
 * running a long fixed sequence of checks from UpdateControl. Most private helpers read one known
 * record (a guide message, key code, totalizer, report or detail type) and, if it is blank or has
 * no record number, rebuild that whole table in the language stored in the system program record.
 * The other steps ask each table class to create or upgrade itself, and CopyTempCustomer moves
 * backed-up customers into the main customer table. UpdateGuideDB is the separate path that
 * rewrites every guide and text table for the current language with no checks. The only shared
 * state is the Context given to the constructor, which each helper hands to fresh table objects it
 * builds per call.
 */
package de.gartemex.android.cashreg.database;

import android.content.Context;

import de.gartemex.android.cashreg.CloudSolution.CloudLostDataDB;
import de.gartemex.android.cashreg.License.LicenseApps;
import de.gartemex.android.cashreg.License.LicenseDataManagment;
import de.gartemex.android.cashreg.License.LicenseTool;
import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.OrderEntry.OrderAdviceDB;
import de.gartemex.android.cashreg.database.OrderEntry.PreorderKeysDB;
import de.gartemex.android.cashreg.database.buffer.CalcDetailDB;
import de.gartemex.android.cashreg.database.buffer.DetailDB;
import de.gartemex.android.cashreg.database.buffer.IndexDB;
import de.gartemex.android.cashreg.database.buffer.ReceiptDB;
import de.gartemex.android.cashreg.database.customer.CustDetailDB;
import de.gartemex.android.cashreg.database.customer.CustomerDB;
import de.gartemex.android.cashreg.database.customer.CustomerGroupDB;
import de.gartemex.android.cashreg.database.customer.TempCustomerDB;
import de.gartemex.android.cashreg.database.guide.CustDispDB;
import de.gartemex.android.cashreg.database.guide.DtlTypeDB;
import de.gartemex.android.cashreg.database.guide.ErrorGuideDB;
import de.gartemex.android.cashreg.database.guide.FuncKeysDB;
import de.gartemex.android.cashreg.database.guide.PGMGuideDB;
import de.gartemex.android.cashreg.database.guide.PgmCodeDB;
import de.gartemex.android.cashreg.database.guide.RegGuideDB;
import de.gartemex.android.cashreg.database.guide.RepCodeDB;
import de.gartemex.android.cashreg.database.guide.ReportDB;
import de.gartemex.android.cashreg.database.info.AllergensDB;
import de.gartemex.android.cashreg.database.info.IngredientsDB;
import de.gartemex.android.cashreg.database.info.ItemAllergensDB;
import de.gartemex.android.cashreg.database.info.ItemIngredientsDB;
import de.gartemex.android.cashreg.database.info.ItemNutritionalDB;
import de.gartemex.android.cashreg.database.info.NutritionalDB;
import de.gartemex.android.cashreg.database.info.ProdinfoDB;
import de.gartemex.android.cashreg.database.info.ProducerDB;
import de.gartemex.android.cashreg.database.info.ShopInfoDB;
import de.gartemex.android.cashreg.database.journal.JMemCopy;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.journal.TSE_QRCodeDB;
import de.gartemex.android.cashreg.database.sales.ClerkSalesDB;
import de.gartemex.android.cashreg.database.sales.CurrencySalesDB;
import de.gartemex.android.cashreg.database.sales.FinancialDB;
import de.gartemex.android.cashreg.database.sales.GrandTotalDB;
import de.gartemex.android.cashreg.database.sales.InventorySalesDB;
import de.gartemex.android.cashreg.database.sales.ItemStockDB;
import de.gartemex.android.cashreg.database.sales.MixMatchSalesDB;
import de.gartemex.android.cashreg.database.sales.MoneyDecDB;
import de.gartemex.android.cashreg.database.sales.OrderEntrySalesDB;
import de.gartemex.android.cashreg.database.sales.RepCounterDB;
import de.gartemex.android.cashreg.database.sales.RetoureEntrySalesDB;
import de.gartemex.android.cashreg.database.sales.ShopSalesDB;
import de.gartemex.android.cashreg.database.sales.SubDeptSalesDB;
import de.gartemex.android.cashreg.database.sales.TimeAttendanceDB;
import de.gartemex.android.cashreg.database.sales.VoidSalesDB;
import de.gartemex.android.cashreg.database.sales.network.ClerkNetworkDB;
import de.gartemex.android.cashreg.database.sales.network.MixMatchNetworkDB;
import de.gartemex.android.cashreg.database.sales.network.ShopNetworkDB;
import de.gartemex.android.cashreg.database.sales.network.StockNetworkDB;
import de.gartemex.android.cashreg.database.sales.network.SubDeptNetworkDB;
import de.gartemex.android.cashreg.database.sales.network.VoidNetworkDB;
import de.gartemex.android.cashreg.database.sales.periode.PeriClerkSalesDB;
import de.gartemex.android.cashreg.database.system.AddItemDB;
import de.gartemex.android.cashreg.database.system.AddOrderDB;
import de.gartemex.android.cashreg.database.system.ClerkDB;
import de.gartemex.android.cashreg.database.system.ClerkLocationDB;
import de.gartemex.android.cashreg.database.system.CompanyDataDB;
import de.gartemex.android.cashreg.database.system.ConnectionTblDB;
import de.gartemex.android.cashreg.database.system.CurrencyDB;
import de.gartemex.android.cashreg.database.system.CustDisplayDB;
import de.gartemex.android.cashreg.database.system.FloorPlanDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.KeyPadDB;
import de.gartemex.android.cashreg.database.system.LoginDataDB;
import de.gartemex.android.cashreg.database.system.MailAddressDB;
import de.gartemex.android.cashreg.database.system.MixAndMatchDB;
import de.gartemex.android.cashreg.database.system.MultiEANDB;
import de.gartemex.android.cashreg.database.system.OrderCharDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.database.system.ProvisionDB;
import de.gartemex.android.cashreg.database.system.PullDownDB;
import de.gartemex.android.cashreg.database.system.RctMsgDB;
import de.gartemex.android.cashreg.database.system.SchedulerDB;
import de.gartemex.android.cashreg.database.system.SelectionDB;
import de.gartemex.android.cashreg.database.system.ShopRepDefDB;
import de.gartemex.android.cashreg.database.system.SpecialCharDB;
import de.gartemex.android.cashreg.database.system.SubDepartmentDB;
import de.gartemex.android.cashreg.database.system.SysPGM;
import de.gartemex.android.cashreg.database.system.TaxPgmDB;
import de.gartemex.android.cashreg.database.system.TextRecallDB;
import de.gartemex.android.cashreg.database.system.TimeAttendReasonDB;
import de.gartemex.android.cashreg.database.system.VoidReasonDB;
import de.gartemex.android.cashreg.dsfinvk.database.GVTypDB;
import de.gartemex.android.cashreg.dsfinvk.database.WaehrungDB;
import de.gartemex.android.cashreg.dsfinvk.database.ZahlartDB;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.SysMsg;

import java.util.ArrayList;
import java.util.List;

public class UpdateDatabase
{
	/**
	 * Handed to every table object built in this class; set once in the constructor and never
	 * checked for null.
	 */
	private Context MyContext;
	
	public UpdateDatabase(Context CurContext)
	{
		MyContext = CurContext;
	}
	
	/**
	 * Runs each step in a fixed order and checks no results, so a step that does nothing leaves
	 * the rest to run; an exception from any step stops all later steps. Calling it again repeats
	 * every check, and the existence checks mean tables that are already filled are left as they
	 * are.
	 */
	public void UpdateControl()
	{
		// The boolean result is discarded; only whatever the call does beyond returning matters
		// here.
		LicenseTool.isOldLicenseServiceInstalled(MyContext);
		// Probes one guide message; if it is missing or blank, the whole guide table is rewritten
		// in the current language, not just that message.
		UpdatePGMGuide(SysMsg.PGM_TAP_ON_MOBILE);
		UpdateErrorGuide(872);
		UpdateFuncKeyPGM(38);
		UpdateSpecialCharPGM(20);
        // This overload looks only at characters 4 to 7 of record 20 (substring(4, 8)), so a
        // record whose first four characters are filled but whose next four are blank is still
        // rewritten, after the whole-record check on the line above.
        UpdateSpecialCharPGM(20, 4, 8);
    	// Checks records 21 to 102 inclusive, 82 in all; each one found blank is rewritten on its
    	// own through its message number.
    	for(int i = 21; i<= 102; i++)
        	UpdateSpecialCharPGM(i);
        // The financial table is upgraded before the totalizer-name checks below read records from
        // it.
        FinancialDB FinDB = new FinancialDB(MyContext);
        FinDB.UpgradeSalesDB();
        UpdateFinalizePGM(27);
        UpdateFinalizePGM(11);
        UpdateFinalizePGM(28);
        UpdateFinalizePGM(29);
        UpdateFinalizePGM(30);
        UpdateFinalizePGM(31);
        UpdateFinalizePGM(32);
        UpdateFinalizePGM(14);
        UpdateFinalizePGM(15);
        UpdateFinalizePGM(33);
        UpdateFinalizePGM(34);
        UpdateFinalizePGM(35);
        UpdateFinalizePGM(36);
        // Records 61 to 72 are only added when absent, never overwritten, so existing totalizer
        // data in that range is kept.
        for(int i = 61; i<= 72; i++)
        	AddFinalizePGM(i);
        // Any guidance message from 15 to 36 that has no record triggers a rewrite of the whole
        // guidance table.
        for(int i = 15; i<= 36; i++)
        	UpdateGuidance(i);
        UpdatePGMKeys(55);
        UpgradeCurrencyDB();
        //All Reports
        UpdateReportDB(49);
        UpdateRepCodeDB(49);
        UpdateRecCounter(49);
        
        UpdateReportDB(34);
        UpdateRepCodeDB(34);
        UpdateRecCounter(34);
        
        UpdateReportDB(64);
        UpdateRepCodeDB(64);
        UpdateRecCounter(64);
        
        UpdateReportDB(21);
        UpdateRepCodeDB(21);
        UpdateRecCounter(21);
        
        UpdateReportDB(54);
        UpdateRepCodeDB(54);
        UpdateRecCounter(54);
        
        UpdateReportDB(888);
        UpdateRepCodeDB(888);
        UpdateRecCounter(888);
        
        UpdateReportDB(18);
        UpdateRepCodeDB(18);
        UpdateRecCounter(18);
        
        UpdateRecCounter(999);
        
		UpdateDtlTypeDB(63);
        
        UpdateReportDB(3);
        UpdateRepCodeDB(3);
        UpdateRecCounter(3);  
        
        UpdateRecCounter(22);

        UpdateReportDB(82);
        UpdateRepCodeDB(82);
        UpdateRecCounter(82);
        
        UpdateReportDB(237);
        UpdateRepCodeDB(237);
        UpdateRecCounter(237);
        
        UpdateReportDB(13);
        UpdateRepCodeDB(13);
        UpdateRecCounter(13);
        
        UpdateReportDB(37);
        UpdateRepCodeDB(37);
        UpdateRecCounter(37);
        
        UpdateReportDB(42);
        UpdateRepCodeDB(42);
        UpdateRecCounter(42);
        
        UpdateReportDB(26);
        UpdateRepCodeDB(26);
        UpdateRecCounter(26);

        UpdateReportDB(27);
        UpdateRepCodeDB(27);
        UpdateRecCounter(27);

        UpdateReportDB(28);
        UpdateRepCodeDB(28);
        UpdateRecCounter(28);

        UpdateReportDB(29);
        UpdateRepCodeDB(29);
        UpdateRecCounter(29);

        UpdateReportDB(41);
        UpdateRepCodeDB(41);
        UpdateRecCounter(41);
        
        CreateCurrencySalesDB();
		CreateItemStockDB();
		CreateSchedulerDB();
		UpgradeClerkSalesDB();
		CreateMnyDecDB();
		UpgradePrinterDB();
		CreateNewSystemDBTable();
		UpdateSubDept();
		CreateCompanyDataDB();
		MailAddressDB MailDB = new MailAddressDB(MyContext);
		MailDB.CheckExistingDB();
		VoidReasonDB VoidDB = new VoidReasonDB(MyContext);
		VoidDB.CheckExistingDB();		
        VoidSalesDB VoidSale = new VoidSalesDB(MyContext);
        VoidSale.CheckAndCreateDB();
		VoidNetworkDB VoidNet = new VoidNetworkDB(MyContext,true);
		VoidNet.CheckAndCreateDB();
		new DetailDB().UpgradeDetailDB(MyContext);
		new IndexDB().UpgradeIndexDB(MyContext);
		
		// Lite, satellite and mini POS setups don't keep the saved index
		boolean HasCheckTrackSave = ModelSupport.getInstance().HasExtCheckTrack();
		
		// Either the app build flag or an installed license is enough to count as the lite setup.
		if ((DevDefine.IsKlaRCashLiteApp) 
				|| (LicenseTool.hasLicense(LicenseApps.KlarCashLite, MyContext)))
		{
			HasCheckTrackSave = false;
		}
		
		if ((DevDefine.IsKlarCashSatelliteApp) 
				|| (LicenseTool.hasLicense(LicenseApps.KlarCashSatellite, MyContext)))
		{
			HasCheckTrackSave = false;
		}
		
		if (ModelSupport.getInstance().IsMiniPosHardware())
		{
			HasCheckTrackSave = false;
		}
		
		// The saved-index upgrade runs only when the hardware supports it and none of the lite,
		// satellite or mini POS cases applied.
		if (HasCheckTrackSave)
			new IndexDB().UpgradeSaveIndexDB(MyContext);
		new PullDownDB(MyContext).UpgradePullDownDB();
		new SelectionDB(MyContext).UpgradeSelectionDB();
		new FloorPlanDB(MyContext).UpgradeDataBase();
		new SysPGM(MyContext).UpgradeDB();
		new ConnectionTblDB(MyContext).UpgradeDB();
		new RepCounterDB(MyContext).UpgradeDB();
		new ClerkDB(MyContext).UpgradeClerkDB();
		new OrderCharDB(MyContext).UpgradeDB();
		new KeyPadDB(MyContext).UpgradeDB();
		new FunctionDB(MyContext).UpgradeDB();
		new ShopRepDefDB(MyContext).CheckAndCreateDB();
		new ShopSalesDB(MyContext).CheckAndCreateDB();
		new ShopNetworkDB(MyContext,true).CheckAndCreateDB();
		new OrderEntrySalesDB(MyContext).CheckAndCreateDB();
		new RetoureEntrySalesDB(MyContext).CheckAndCreateDB();
		new InventorySalesDB(MyContext).CheckAndCreateDB();
		// The grand total upgrade takes the number 6 together with the current language.
		UpgradeGTDB(6);
		InsertNewPrinter();
		TextRecallDB XDB = new TextRecallDB(MyContext);
    	XDB.UpgradeTextRecallDB();
    	ClerkLocationDB Cdb = new ClerkLocationDB(MyContext);
    	Cdb.UpgradeLocationDB();
    	LoginDataDB LDB = new LoginDataDB(MyContext);
    	LDB.UpgradeDB();
    	CalcDetailDB CDTDB = new CalcDetailDB(MyContext);
    	CDTDB.CheckAndCreateDB();
    	AddOrderDB AddDB = new AddOrderDB(MyContext);
    	AddDB.CheckAndCreateDB();
    	CustomerGroupDB CGDB = new CustomerGroupDB(MyContext);
    	CGDB.UpgradeDB();
    	ReceiptDB RDB = new ReceiptDB();
    	RDB.UpgradeDB(MyContext);
    	// The same table class is checked twice, first with false and then with true, each on its
    	// own instance.
    	TSE_QRCodeDB QDB = new TSE_QRCodeDB(MyContext);
    	QDB.CheckAndCreateDB(false);
		new TSE_QRCodeDB(MyContext).CheckAndCreateDB(true);
    	JMemCopy JDB = new JMemCopy(MyContext,2);
    	JDB.CheckAndCreateDB();
    	JMemo JMM = new JMemo(MyContext);
    	JMM.CheckAndCreateDB();
 		ClerkNetworkDB CNET = new ClerkNetworkDB(MyContext,true);
 		CNET.CheckAndCreateDB();
 		ItemDB ITDB = new ItemDB(MyContext);
 		ITDB.CheckAndUpgradeDB();
		// Backed-up customers are merged into the customer table and the backup is emptied; see
		// CopyTempCustomer.
		CopyTempCustomer();
		PreorderKeysDB PDB = new PreorderKeysDB(MyContext);
		PDB.CheckAndCreateDB();
		OrderAdviceDB AdvDB = new OrderAdviceDB(MyContext);
		AdvDB.CheckAndCreateDB();
		// Three receipt messages are keyed by localized strings from the app resources and three
		// by fixed literals; each key is passed with the current language.
		UpgradeRctMsgDB(MyContext.getText(R.string.TSE_Ausfall).toString());
		UpgradeRctMsgDB(MyContext.getText(R.string.DeliveryNote).toString());
		UpgradeRctMsgDB(MyContext.getText(R.string.DutchRct).toString());
		UpgradeRctMsgDB("Einzweck");
		UpgradeRctMsgDB("EKaBS");
		UpgradeRctMsgDB("TSECode");
		ShopInfoDB SIDB = new ShopInfoDB(MyContext);
		SIDB.CheckExistingDB();
		CustDetailDB CDTLDB = new CustDetailDB(MyContext);
		CDTLDB.UpgradeDetailDB();
		CustDisplayDB CDDB = new CustDisplayDB(MyContext);
		CDDB.CheckAndCreateDB();
		AllergensDB ALDB = new AllergensDB(MyContext);
		ALDB.CheckExistingDB();
		ItemAllergensDB IAllDB = new ItemAllergensDB(MyContext);
		IAllDB.CheckExistingDB();
		IngredientsDB IGDB = new IngredientsDB(MyContext);
		IGDB.CheckExistingDB();
		ItemIngredientsDB IIDB = new ItemIngredientsDB(MyContext);
		IIDB.CheckExistingDB();
		NutritionalDB NDB = new NutritionalDB(MyContext);
		NDB.CheckExistingDB();
		ItemNutritionalDB INDB = new ItemNutritionalDB(MyContext);
		INDB.CheckExistingDB();
		ProducerDB PrdDB = new ProducerDB(MyContext);
		PrdDB.CheckExistingDB();
		ProdinfoDB PrinDB = new ProdinfoDB(MyContext);
		PrinDB.CheckExistingDB();
		TimeAttendReasonDB TARDB = new TimeAttendReasonDB(MyContext);
		TARDB.CheckExistingDB();
		TimeAttendanceDB TADB = new TimeAttendanceDB(MyContext);
		TADB.CheckAndCreateDB();
		MultiEANDB MDB = new MultiEANDB(MyContext);
		MDB.UpgradeDB();
		CloudLostDataDB CLDB = new CloudLostDataDB(MyContext);
		CLDB.CheckAndCreateDB();
		GVTypDB GVDB = new GVTypDB(MyContext);
		GVDB.CheckAndCreateDB();
		ZahlartDB ZDB = new ZahlartDB(MyContext);
		ZDB.CheckAndCreateDB();
		WaehrungDB WDB = new WaehrungDB(MyContext);
		WDB.CheckAndCreateDB();
		// The returned start date is not kept; the call is made only for what it does inside.
		new LicenseDataManagment(MyContext).GetDSFinV_KStartDate();
		MixAndMatchDB MMDB = new MixAndMatchDB(MyContext);
		MMDB.CheckExistingDB();
		MixMatchSalesDB MMSaleDB = new MixMatchSalesDB(MyContext);
		MMSaleDB.CheckAndCreateDB();
		//network
		MixMatchNetworkDB MMNETDB = new MixMatchNetworkDB(MyContext,true);
		MMNETDB.CheckAndCreateDB();
	}
	
    /**
     * Moves backed-up customers into the main table by name: each backup whose name has no match
     * is inserted, names already present are left untouched, and the temp table is cleared on
     * every path that returns normally.
     */
    private void CopyTempCustomer()
    {
    	CustomerDB CustDB = new CustomerDB(MyContext);
    	TempCustomerDB TempDB = new TempCustomerDB(MyContext);
    	List<Integer> TempRecNo = TempDB.GetBackupItems();
    	// An empty backup list still clears the temp table before returning.
    	if(TempRecNo.size() <= 0)
    	{
    		TempDB.DoClearDatabase();
    		return;
    	}
    	// When reached, the list is known to be non-empty, so this branch always runs.
    	if(TempRecNo.size() > 0)
    	{
        	for(Integer RecNo: TempRecNo)
        	{
        		CustomerDB.CustomerData CustData = TempDB.GetCustomerByRecNo(RecNo);
        		// Matching is by name alone, so a backup customer whose name already exists is
        		// skipped even if its other data differs.
        		CustomerDB.CustomerData OrgData = CustDB.GetCustomerByName(CustData.Name);
        		// A record number of 0 means no customer with that name was found.
        		if(OrgData.DBRecNo == 0)
        			CustDB.InsertData(CustData);
        	}
        	// Clearing after the loop means each backup entry is processed once; a later run finds
        	// nothing to copy.
        	TempDB.DoClearDatabase();
    	}
    }
	
	/**
	 * Reads the configured language from the system program record and hands it to the printer
	 * table so it can add the slip printer.
	 */
	private void InsertNewPrinter()
	{
		SysPGM.SystemPGMData SysPGMData = new SysPGM.SystemPGMData();
        SysPGM ECRSysPGM = new SysPGM(MyContext);
        SysPGMData = ECRSysPGM.GetSysPGMData();
		PrinterDB PrtDB = new PrinterDB(MyContext);
		PrtDB.InsertSlipPrinter(SysPGMData.Language);		
	}
	
	/**
	 * Creates the sub-department table with language-specific defaults first, then its sales table
	 * and its network table.
	 */
	private void UpdateSubDept()
	{
		SysPGM.SystemPGMData SysPGMData = new SysPGM.SystemPGMData();
        SysPGM ECRSysPGM = new SysPGM(MyContext);
        SysPGMData = ECRSysPGM.GetSysPGMData();
		SubDepartmentDB SubDB = new SubDepartmentDB(MyContext);
		SubDB.CheckAndCreateDB(SysPGMData.Language);
		SubDeptSalesDB SubSalesDB = new SubDeptSalesDB(MyContext);
		SubSalesDB.CheckAndCreateDB();
		SubDeptNetworkDB SubNetDB = new SubDeptNetworkDB(MyContext,true);
		SubNetDB.CheckAndCreateDB();

	}
	
	/**
	 * Looks up the lines stored for one error number; no lines at all counts as missing and
	 * rewrites the entire error guide, not just that error.
	 */
	private void UpdateErrorGuide(int ErrNo)
	{
		ErrorGuideDB ErrDB = new ErrorGuideDB(MyContext);
		List<ErrorGuideDB.ErrorMsg> ErrMsg = new ArrayList<ErrorGuideDB.ErrorMsg>();
		ErrMsg = ErrDB.GetErrorMsg(ErrNo);
		int NoOfLines = ErrMsg.size();
		if(NoOfLines < 1)
		{
			//Need to create the error now.
	        SysPGM.SystemPGMData SysPGMData = new SysPGM.SystemPGMData();
	        SysPGM ECRSysPGM = new SysPGM(MyContext);
	        SysPGMData = ECRSysPGM.GetSysPGMData();
	        ErrDB.UpdateDataBase(SysPGMData.Language);
		}
	}
	
	/**
	 * Trimming first means a message made only of spaces counts as missing, so the guide table is
	 * rewritten.
	 */
	private void UpdatePGMGuide(int MsgNo)
	{
		String Name;
		PGMGuideDB PGMGuideDB1 = new PGMGuideDB(MyContext);
		Name = PGMGuideDB1.GetPGMGiudeMsg(MsgNo);
		Name = Name.trim();
		if((Name.length()) <= 0)
		{
	        SysPGM.SystemPGMData SysPGMData = new SysPGM.SystemPGMData();
	        SysPGM ECRSysPGM = new SysPGM(MyContext);
	        SysPGMData = ECRSysPGM.GetSysPGMData();
	        PGMGuideDB1.UpdateDataBase(SysPGMData.Language);
		}
	}
	
	private void UpdateFuncKeyPGM(int KeyCode)
	{
		FuncKeysDB KeyDB = new FuncKeysDB(MyContext);
		FuncKeysDB.FuncKeyData KeyData = KeyDB.GetKeyBoardFuncCode(KeyCode);
		if(KeyData.DBRecNo <= 0)
		{
	        SysPGM.SystemPGMData SysPGMData = new SysPGM.SystemPGMData();
	        SysPGM ECRSysPGM = new SysPGM(MyContext);
	        SysPGMData = ECRSysPGM.GetSysPGMData();
	        KeyDB.UpdateDataBase(SysPGMData.Language);
		}
	}
	
	/**
	 * Only characters Start to End-1 are tested, so the stored text must be at least End
	 * characters long or substring throws. With Start 4 and End 8, the text "ABCD    X" gives "
	 * ", which trims to empty and triggers the rewrite.
	 */
	private void UpdateSpecialCharPGM(int MsgNo, int Start, int End)
	{
		String Name;
		SpecialCharDB SpecCharDB = new SpecialCharDB(MyContext);
		Name = SpecCharDB.GetCharDataDirect(MsgNo);
		Name = Name.substring(Start, End);
		Name = Name.trim();
		if((Name.length()) <= 0)
		{
	        SysPGM.SystemPGMData SysPGMData = new SysPGM.SystemPGMData();
	        SysPGM ECRSysPGM = new SysPGM(MyContext);
	        SysPGMData = ECRSysPGM.GetSysPGMData();
	        SpecCharDB.UpdateDataBase(SysPGMData.Language, MsgNo);
		}		
	}
	
	/**
	 * Same check as the overload above but over the whole stored text; a blank or space-only
	 * record rewrites just that message number.
	 */
	private void UpdateSpecialCharPGM(int MsgNo)
	{
		String Name;
		SpecialCharDB SpecCharDB = new SpecialCharDB(MyContext);
		Name = SpecCharDB.GetCharDataDirect(MsgNo);
		Name = Name.trim();
		if((Name.length()) <= 0)
		{
	        SysPGM.SystemPGMData SysPGMData = new SysPGM.SystemPGMData();
	        SysPGM ECRSysPGM = new SysPGM(MyContext);
	        SysPGMData = ECRSysPGM.GetSysPGMData();
	        SpecCharDB.UpdateDataBase(SysPGMData.Language, MsgNo);
		}
	}
	
	/**
	 * A blank record name rewrites the totalizer string for this one record (true plus the record
	 * number), where UpdateGuideDB passes false and 0.
	 */
	private void UpdateFinalizePGM(int MsgNo)
	{
		FinancialDB FinCharDB = new FinancialDB(MyContext);
		FinancialDB.FinancialData FinData = FinCharDB.GetFinRecData(MsgNo);
		String RecName = FinData.RecName.trim();
		if(RecName.length() <= 0)
		{
			SysPGM.SystemPGMData SysPGMData = new SysPGM.SystemPGMData();
	        SysPGM ECRSysPGM = new SysPGM(MyContext);
	        SysPGMData = ECRSysPGM.GetSysPGMData();
	        FinCharDB.UpdateTotalizerString(SysPGMData.Language, true,MsgNo);			
		}		
	}
	
	/**
	 * Reuses the empty record returned for a missing number: sets its Type to the requested number
	 * and adds it. For example, if record 61 is missing, a record with Type 61 is added; if it
	 * exists, nothing changes.
	 */
	private void AddFinalizePGM(int RecNo)
	{
		FinancialDB FinCharDB = new FinancialDB(MyContext);
		FinancialDB.FinancialData FinData = FinCharDB.GetFinRecData(RecNo);
		if(FinData.DBRecNo == 0)
		{
			FinData.Type = RecNo;
			FinCharDB.AddFinRecData(FinData);			
		}		
	}
	
	/**
	 * A record number of 0 or below means the message is missing, and the whole guidance table is
	 * rewritten in the current language.
	 */
	private void UpdateGuidance(int MsgNo)
	{
		RegGuideDB RegDB = new RegGuideDB(MyContext);
		RegGuideDB.GuidText GuidString = RegDB.GetSingleGuideMsg(MsgNo);
		if(GuidString.DBRecNo <= 0)
		{
	        SysPGM.SystemPGMData SysPGMData = new SysPGM.SystemPGMData();
	        SysPGM ECRSysPGM = new SysPGM(MyContext);
	        SysPGMData = ECRSysPGM.GetSysPGMData();
	        RegDB.UpdateDataBase(SysPGMData.Language);
		}		
	}
	
	/**
	 * Looks up the program key by its record number; a missing record rewrites the whole program
	 * code table.
	 */
	private void UpdatePGMKeys(int MsgNo)
	{
		//Get the PGM
		PgmCodeDB CodeDB = new PgmCodeDB(MyContext);
		FuncKeysDB.FuncKeyData FuncData = CodeDB.GetDtlTypeByRecNo(MsgNo);
		if(FuncData.DBRecNo <= 0)
		{
	        SysPGM.SystemPGMData SysPGMData = new SysPGM.SystemPGMData();
	        SysPGM ECRSysPGM = new SysPGM(MyContext);
	        SysPGMData = ECRSysPGM.GetSysPGMData();
	        CodeDB.UpdateDataBase(SysPGMData.Language);
		}				
	}

	/**
	 * Unlike the other checks, a report counts as missing by its name: an empty or space-only name
	 * rewrites the whole report table.
	 */
	private void UpdateReportDB(int MsgNo)
	{
		ReportDB CodeDB = new ReportDB(MyContext);
		String RepName = CodeDB.GetReportName(MsgNo);
		if(RepName.trim().isEmpty())
		{
	        SysPGM.SystemPGMData SysPGMData = new SysPGM.SystemPGMData();
	        SysPGM ECRSysPGM = new SysPGM(MyContext);
	        SysPGMData = ECRSysPGM.GetSysPGMData();
	        CodeDB.UpdateDataBase(SysPGMData.Language);	
		}
	}
	
	/**
	 * Looks up the report code by program number; a missing record rewrites the whole report code
	 * table.
	 */
	private void UpdateRepCodeDB(int MsgNo)
	{
		RepCodeDB CodeDB = new RepCodeDB(MyContext);
		FuncKeysDB.FuncKeyData RepData = CodeDB.GetDtlTypeByPGM(MsgNo);
		if(RepData.DBRecNo <= 0)
		{
	        SysPGM.SystemPGMData SysPGMData = new SysPGM.SystemPGMData();
	        SysPGM ECRSysPGM = new SysPGM(MyContext);
	        SysPGMData = ECRSysPGM.GetSysPGMData();
	        CodeDB.UpdateDataBase(SysPGMData.Language);		
		}
	}
	
	/**
	 * A missing detail type record rewrites the whole detail type table in the current language.
	 */
	private void UpdateDtlTypeDB(int MsgNo)
	{
		DtlTypeDB RegDB = new DtlTypeDB(MyContext);
		FuncKeysDB.FuncKeyData Data = RegDB.GetDtlTypeData(MsgNo);
		if(Data.DBRecNo <= 0)
		{
	        SysPGM.SystemPGMData SysPGMData = new SysPGM.SystemPGMData();
	        SysPGM ECRSysPGM = new SysPGM(MyContext);
	        SysPGMData = ECRSysPGM.GetSysPGMData();
	        RegDB.UpdateDataBase(SysPGMData.Language);
		}
	}
	
	/**
	 * Rewrites every guide, key, totalizer and text table in the current language without checking
	 * what is already stored. The language is read once at the start, so all tables get the same
	 * language.
	 */
	public void UpdateGuideDB()
	{
        SysPGM.SystemPGMData SysPGMData = new SysPGM.SystemPGMData();
        SysPGM ECRSysPGM = new SysPGM(MyContext);
        SysPGMData = ECRSysPGM.GetSysPGMData();
        RegGuideDB RegDB = new RegGuideDB(MyContext);
        RegDB.UpdateDataBase(SysPGMData.Language);
        ErrorGuideDB ErrDB = new ErrorGuideDB(MyContext);
        ErrDB.UpdateDataBase(SysPGMData.Language);
        PGMGuideDB PGMDB = new PGMGuideDB(MyContext);
        PGMDB.UpdateDataBase(SysPGMData.Language);
        FuncKeysDB FuncKeyDB = new FuncKeysDB(MyContext);
        FuncKeyDB.UpdateDataBase(SysPGMData.Language);
        CustDispDB CustDB = new CustDispDB(MyContext);
        CustDB.UpdateDataBase(SysPGMData.Language);
        FinancialDB FinDB = new FinancialDB(MyContext);
        // false with 0 is the form that covers the whole table, unlike the per-record call in
        // UpdateFinalizePGM.
        FinDB.UpdateTotalizerString(SysPGMData.Language, false,0);
        GrandTotalDB GTDB = new GrandTotalDB(MyContext);
        GTDB.UpdateTotalizerString(SysPGMData.Language);
        ClerkDB CDB = new ClerkDB(MyContext);
        CDB.UpdateDataBase(SysPGMData.Language);
        
        CurrencyDB CurrDB = new CurrencyDB(MyContext);
        CurrDB.UpdateDataBase(SysPGMData.Language);
        DtlTypeDB DtlDB =  new DtlTypeDB(MyContext);
        DtlDB.UpdateDataBase(SysPGMData.Language);
        PgmCodeDB PgmDB = new PgmCodeDB(MyContext);
        PgmDB.UpdateDataBase(SysPGMData.Language);
        ProvisionDB ProDB = new ProvisionDB(MyContext);
        ProDB.UpdateDataBase(SysPGMData.Language);
        RctMsgDB RctDB = new RctMsgDB(MyContext);
        RctDB.UpdateDataBase(SysPGMData.Language);
        RepCodeDB RepDB = new RepCodeDB(MyContext);
        RepDB.UpdateDataBase(SysPGMData.Language);
        SpecialCharDB SpecDB = new SpecialCharDB(MyContext);
        // 0 is passed here instead of a single message number, unlike the per-record calls in
        // UpdateSpecialCharPGM.
        SpecDB.UpdateDataBase(SysPGMData.Language,0);
        TaxPgmDB TaxDB = new TaxPgmDB(MyContext);
        TaxDB.UpdateDataBase(SysPGMData.Language);
       	TextRecallDB TRDB = new TextRecallDB(MyContext);
       	TRDB.UpdateDataBase(SysPGMData.Language);  
        ReportDB RepotDB = new ReportDB(MyContext);
        RepotDB.UpdateDataBase(SysPGMData.Language);
	}
	
    /**
     * Runs the grand total upgrade with the current language and the given number each time it is
     * called, with no prior check.
     */
    private void UpgradeGTDB(int MsgNo)
    {
    	GrandTotalDB CodeDB = new GrandTotalDB(MyContext);
     	SysPGM.SystemPGMData SysPGMData = new SysPGM.SystemPGMData();
        SysPGM ECRSysPGM = new SysPGM(MyContext);
        SysPGMData = ECRSysPGM.GetSysPGMData();
        CodeDB.UpgradeDataBase(SysPGMData.Language, MsgNo);
    }

    private void UpgradeCurrencyDB()
    {
       	CurrencyDB CurrDB = new CurrencyDB(MyContext);
       	CurrDB.UpgradeCurrencyDB();
    }
    
    private void CreateCurrencySalesDB()
    {
    	CurrencySalesDB CurrSaleDB = new CurrencySalesDB(MyContext);
    	CurrSaleDB.CheckAndCreateDB();
    }
    
    private void CreateItemStockDB()
    {
    	ItemStockDB StockDB = new ItemStockDB(MyContext);
    	StockDB.CheckAndCreateDB();
    	//network
    	StockNetworkDB StockNet = new StockNetworkDB(MyContext,true);
    	StockNet.CheckAndCreateDB();
    }
    
    /**
     * Runs for every report number it is given, with no existence check here.
     */
    private void UpdateRecCounter(int ReportCode)
    {
    	RepCounterDB RepDB = new RepCounterDB(MyContext);
    	RepDB.UpDateDataBasae(ReportCode);
    }
	
    private void CreateSchedulerDB()
    {
    	SchedulerDB SchedDB = new SchedulerDB(MyContext);
    	SchedDB.CheckAndCreateDB();    	
    }
    
    private void CreateMnyDecDB()
    {
    	MoneyDecDB MDB = new MoneyDecDB(MyContext);
    	MDB.CheckExistingMnyDecDB();
    }
    
    private void CreateCompanyDataDB()
    {
    	CompanyDataDB CPDB = new CompanyDataDB(MyContext);
    	CPDB.CheckExistingDB();
    }
    
    private void UpgradeClerkSalesDB()
    {
    	ClerkSalesDB SaleDB = new ClerkSalesDB(MyContext);
    	SaleDB.UpgradeSalesDB();
    	PeriClerkSalesDB PSaleDB = new PeriClerkSalesDB(MyContext);
    	PSaleDB.UpgradeSalesDB();
    }

    private void UpgradePrinterDB()
    {
    	PrinterDB PrntDB = new PrinterDB(MyContext);
    	PrntDB.UpgradeDB();
    }
    
    private void CreateNewSystemDBTable()
    {
    	AddItemDB AddDB = new AddItemDB(MyContext);
    	AddDB.CheckAndCreateDB();
    }
	
    /**
     * The parameter is a text key rather than a number; it is passed with the current language to
     * the receipt message upgrade.
     */
    private void UpgradeRctMsgDB(String MsgNo)
    {
     	RctMsgDB MsgDB = new RctMsgDB(MyContext);
     	SysPGM.SystemPGMData SysPGMData = new SysPGM.SystemPGMData();
        SysPGM ECRSysPGM = new SysPGM(MyContext);
        SysPGMData = ECRSysPGM.GetSysPGMData();
        MsgDB.UpgradeDataBase(SysPGMData.Language, MsgNo);
        
    }	
}
