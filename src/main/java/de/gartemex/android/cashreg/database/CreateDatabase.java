package de.gartemex.android.cashreg.database;

import android.content.Context;

import de.gartemex.android.cashreg.License.LicenseApps;
import de.gartemex.android.cashreg.License.LicenseTool;
import de.gartemex.android.cashreg.database.OrderEntry.OrderAdviceDB;
import de.gartemex.android.cashreg.database.OrderEntry.PreorderKeysDB;
import de.gartemex.android.cashreg.database.guide.CustDispDB;
import de.gartemex.android.cashreg.database.guide.DtlTypeDB;
import de.gartemex.android.cashreg.database.guide.ErrorGuideDB;
import de.gartemex.android.cashreg.database.guide.FuncKeysDB;
import de.gartemex.android.cashreg.database.guide.PGMGuideDB;
import de.gartemex.android.cashreg.database.guide.PgmCodeDB;
import de.gartemex.android.cashreg.database.guide.RegGuideDB;
import de.gartemex.android.cashreg.database.guide.RepCodeDB;
import de.gartemex.android.cashreg.database.guide.ReportDB;
import de.gartemex.android.cashreg.database.sales.FinancialDB;
import de.gartemex.android.cashreg.database.sales.GrandTotalDB;
import de.gartemex.android.cashreg.database.sales.RepCounterDB;
import de.gartemex.android.cashreg.database.system.AddItemDB;
import de.gartemex.android.cashreg.database.system.BackGroundDB;
import de.gartemex.android.cashreg.database.system.ClerkDB;
import de.gartemex.android.cashreg.database.system.ClerkRepDefDB;
import de.gartemex.android.cashreg.database.system.CurrencyDB;
import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.database.system.FloorPlanDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.GeneralDB;
import de.gartemex.android.cashreg.database.system.GroupDB;
import de.gartemex.android.cashreg.database.system.IOParameterDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.KeyLogoDB;
import de.gartemex.android.cashreg.database.system.KeyPadDB;
import de.gartemex.android.cashreg.database.system.NonPluDB;
import de.gartemex.android.cashreg.database.system.OrderCharDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.database.system.ProvisionDB;
import de.gartemex.android.cashreg.database.system.PullDownDB;
import de.gartemex.android.cashreg.database.system.RctLogoDB;
import de.gartemex.android.cashreg.database.system.RctMsgDB;
import de.gartemex.android.cashreg.database.system.SetMenuDB;
import de.gartemex.android.cashreg.database.system.ShopRepDefDB;
import de.gartemex.android.cashreg.database.system.SpecialCharDB;
import de.gartemex.android.cashreg.database.system.SubDepartmentDB;
import de.gartemex.android.cashreg.database.system.SysPGM;
import de.gartemex.android.cashreg.database.system.TaxPgmDB;
import de.gartemex.android.cashreg.database.system.TextRecallDB;
import de.gartemex.android.cashreg.main.define.FuncCode;

/**
 * This class will initialize all Data Base Table's.
 */
public class CreateDatabase {

    /**
     * Every table helper is built with this context.
     */
    private Context DBContext;

    public CreateDatabase(Context context) {
        DBContext = context;
    }

    /**
     * Creates all system tables only when the Hardware field of the system record is blank.
     * Returns true only in that case; an existing installation is left as it is.
     */
    public boolean CreateSystemDB() {

        SysPGM SysDataDB = new SysPGM(DBContext);
        SysPGM.SystemPGMData SysPGMData = new SysPGM.SystemPGMData();
        SysPGMData = SysDataDB.GetSysPGMData();

        // If there is no data base created we have to create all data base record's!!
        if (SysPGMData.Hardware.trim().length() == 0) {

            // Its result is not used here.
            LicenseTool.isOldLicenseServiceInstalled(DBContext);

            // create system program data record
            SysDataDB.CreateDataBase();

            // Read Systemdata to control the correct initialisation of the data base
            SysPGMData = SysDataDB.GetSysPGMData();

            // create background data base for the normal Calculator Program
            new BackGroundDB(DBContext).CreateDataBase();

            // create clerk report defaults
            new ClerkRepDefDB(DBContext).CreateDataBase(SysPGMData.Language);

            // create shop report defaults
            new ShopRepDefDB(DBContext).CreateDataBase(SysPGMData.Language);

            // Create department data base
            new DepartmentDB(DBContext).CreateDataBase(SysPGMData.Language);

            // Create Subdepartment data base
            new SubDepartmentDB(DBContext).CreateDataBase(SysPGMData.Language);

            // Create FunctionDB data base
            new FunctionDB(DBContext).CreateDataBase(SysPGMData.Language);

            // Create data base with System Pull Down Keys
            new GeneralDB(DBContext).CreateDataBase();

            // Create Group data base
            new GroupDB(DBContext).CreateDataBase(SysPGMData.Language);

            // Create IOParameter Data Base
            new IOParameterDB(DBContext).CreateDataBase();

            // Create item records
            new ItemDB(DBContext).CreateDataBase(SysPGMData.Language);

            // Create non plu records
            new NonPluDB(DBContext).CreateDataBase();

            // Create Printer Default records
            new PrinterDB(DBContext).CreateDataBase(SysPGMData.Language);

            // Create Pull Down Menu keys records
            new PullDownDB(DBContext).CreateDataBase(SysPGMData.Language);

            // Create Receipt Logo keys records
            new RctLogoDB(DBContext).CreateDataBase();

            // Create Key Logo DB Default records
            new KeyLogoDB(DBContext).CreateDataBase();

            // Create Set Menu records
            new SetMenuDB(DBContext).CreateDataBase(SysPGMData.Language);

            // Create Floor Plan Area records
            new FloorPlanDB(DBContext).CreateDataBase();

            // Create Add Items Table's
            new AddItemDB(DBContext).CreateDataBase();

            // Create Order Character Table's
            new OrderCharDB(DBContext).CreateDataBase();

            // Create KeyPad records
            new KeyPadDB(DBContext).CreateDataBase();

            // The temporary license is set only during this first-time setup.
            LicenseTool.SetTemporaryLicense(LicenseApps.KlarCash, DBContext);
            // Create order advice records
            new OrderAdviceDB(DBContext).CreateDataBase();

            // Create preorder keys records
            new PreorderKeysDB(DBContext).CreateDataBase();

            // True tells the caller that a fresh database was created.
            return true;
        }

        return false;
    }

    /**
     * A missing function key record 1 (DBRecNo 0) marks the language-dependent tables as absent.
     * Returns true only when they were created here.
     */
    public boolean CreateCountryDB() {
        FuncKeysDB.FuncKeyData KeyData = new FuncKeysDB(DBContext).GetKeyBoardFuncCode(FuncCode.FC_CASH);

        if (KeyData.DBRecNo == 0) {
            SysPGM.SystemPGMData SysPGMData = new SysPGM.SystemPGMData(); // Object of the structure system data
            //Class for access to the system data base
            SysPGM ECRSysPGM = new SysPGM(DBContext);
            // Language comes from the system record, so this relies on CreateSystemDB having run
            // first.
            SysPGMData = ECRSysPGM.GetSysPGMData();

            // Create function keys Table's
            new FuncKeysDB(DBContext).CreateDataBase(SysPGMData.Language);

            // Create Customer Description Table's
            new CustDispDB(DBContext).CreateDataBase(SysPGMData.Language);

            // Create Financial Totalizer Table's
            new FinancialDB(DBContext).UpdateTotalizerString(SysPGMData.Language, false, 0);

            // Create Sales Totalizer Table's
            new GrandTotalDB(DBContext).UpdateTotalizerString(SysPGMData.Language);

            // Create Clerk Table's
            new ClerkDB(DBContext).CreateDataBase(SysPGMData.Language);

            // Create Currency Table's
            new CurrencyDB(DBContext).CreateDataBase(SysPGMData.Language);

            // Create Detail type Table's
            new DtlTypeDB(DBContext).CreateDataBase(SysPGMData.Language);

            // Create Program error code Table's
            new PgmCodeDB(DBContext).CreateDataBase(SysPGMData.Language);

            // Create Provision Table's
            new ProvisionDB(DBContext).CreateDataBase(SysPGMData.Language);

            // Create Receipt Message Table's
            new RctMsgDB(DBContext).CreateDataBase(SysPGMData.Language);

            // Create Report Code Table's
            new RepCodeDB(DBContext).CreateDataBase(SysPGMData.Language);

            // Create Special Character GUI Data
            new SpecialCharDB(DBContext).CreateDataBase(SysPGMData.Language);

            // Create Tax PGM Table's
            new TaxPgmDB(DBContext).CreateDataBase(SysPGMData.Language);

            // Create Text Recall Table's
            new TextRecallDB(DBContext).CreateDataBase(SysPGMData.Language);

            // Create Report Table's
            new ReportDB(DBContext).CreateDataBase(SysPGMData.Language);

            return true;
        }

        return false;
    }

    /**
     * Guidance message 1 serves as the marker; a DBRecNo of 0 or below means the three guidance
     * tables are created. Returns true only then.
     */
    public boolean CreateGuideDB() {
        RegGuideDB.GuidText GuidString = new RegGuideDB(DBContext).GetSingleGuideMsg(1);

        // RegisterGuide Data Base is empty we have to initialize it
        if (GuidString.DBRecNo <= 0) {

            SysPGM.SystemPGMData SysPGMData = new SysPGM.SystemPGMData(); // Object of the structure system data
            SysPGM ECRSysPGM = new SysPGM(DBContext);
            SysPGMData = ECRSysPGM.GetSysPGMData();

            // Create Guidance Message Table's
            new RegGuideDB(DBContext).CreateDataBase(SysPGMData.Language);

            // Create Error Guidance Message Table's
            new ErrorGuideDB(DBContext).CreateDataBase(SysPGMData.Language);

            // Create Program Guidance Message Table's
            new PGMGuideDB(DBContext).CreateDataBase(SysPGMData.Language);
            return true;
        }

        return false;
    }

    /**
     * A blank name on grand total record 1 marks the sales tables as missing. The financial, grand
     * total and report counter tables are then created.
     */
    public boolean CreateSalesDB() {
        FinancialDB.FinancialData FinData = new GrandTotalDB(DBContext).GetRecData(1);

        // The first grand total record is empty, so the sales tables have to be created
        if (FinData.RecName.trim().length() <= 0) {

            SysPGM.SystemPGMData SysPGMData = new SysPGM.SystemPGMData(); // Object of the structure system data
            SysPGM ECRSysPGM = new SysPGM(DBContext);
            SysPGMData = ECRSysPGM.GetSysPGMData();

            // Create Financial Totalizer Table's
            new FinancialDB(DBContext).CreateDataBase(SysPGMData.Language);

            // Create Sales Totalizer Table's
            new GrandTotalDB(DBContext).CreateDataBase(SysPGMData.Language);

            // Create Report Counter Table's
            new RepCounterDB(DBContext).CreateDataBase();

            return true;
        }

        return false;
    }

    /**
     * Creates nothing and always reports true.
     */
    public boolean CreateCustomerDB() {
        return true;
    }
}
