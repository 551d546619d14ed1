/*
 * Streams the register's program tables as text batches for an online backup. InsertAllDatabases
 * maps seven-digit report codes to FileOperation classes, and GetFuncInstance creates those by
 * reflection. InitPGMFile then selects one table, or every table in ascending code order for code
 * 8000900, and loads its list of record numbers. Repeated GetPGMRecNo calls return batches of at
 * most 100 records and 8192 characters, with a header on the first batch and an end marker at the
 * finish. GetLastPGMRecNo replays the previous batch. All cursor state is static, so every
 * instance shares one transfer, and InitPGMFile must run before the batch or single-record calls.
 */
package de.gartemex.android.cashreg.datamanagment;

import android.util.SparseArray;

import de.gartemex.android.cashreg.datamanagment.infosystem.AllergensSysData;
import de.gartemex.android.cashreg.datamanagment.infosystem.IngredientsSysData;
import de.gartemex.android.cashreg.datamanagment.infosystem.ItemAllergenSysData;
import de.gartemex.android.cashreg.datamanagment.infosystem.ItemInfoSysData;
import de.gartemex.android.cashreg.datamanagment.infosystem.ItemIngredientsSysData;
import de.gartemex.android.cashreg.datamanagment.infosystem.ItemNutritionalSysData;
import de.gartemex.android.cashreg.datamanagment.infosystem.NutritionalSysData;
import de.gartemex.android.cashreg.datamanagment.infosystem.ProdinfoSysData;
import de.gartemex.android.cashreg.datamanagment.infosystem.ProducerSysData;
import de.gartemex.android.cashreg.datamanagment.infosystem.ShopInfoSysData;
import de.gartemex.android.cashreg.datamanagment.orderdata.OrderAdviceOnlineData;
import de.gartemex.android.cashreg.datamanagment.orderdata.PreKeysOnlineData;
import de.gartemex.android.cashreg.datamanagment.orderdata.ProductDaysOnlineData;
import de.gartemex.android.cashreg.datamanagment.orderdata.PurposalOrderOnlineData;
import de.gartemex.android.cashreg.datamanagment.sysdata.AddItemSystemData;
import de.gartemex.android.cashreg.datamanagment.sysdata.AddOrderSystemData;
import de.gartemex.android.cashreg.datamanagment.sysdata.ClerkRepSystemData;
import de.gartemex.android.cashreg.datamanagment.sysdata.ClerkSystemData;
import de.gartemex.android.cashreg.datamanagment.sysdata.CompanySystemData;
import de.gartemex.android.cashreg.datamanagment.sysdata.CondiSystemData;
import de.gartemex.android.cashreg.datamanagment.sysdata.CouponSystemData;
import de.gartemex.android.cashreg.datamanagment.sysdata.CurrencySystemData;
import de.gartemex.android.cashreg.datamanagment.sysdata.CustDispSystemData;
import de.gartemex.android.cashreg.datamanagment.sysdata.CustGroupSystemData;
import de.gartemex.android.cashreg.datamanagment.sysdata.CustomerSystemData;
import de.gartemex.android.cashreg.datamanagment.sysdata.DeptSystemData;
import de.gartemex.android.cashreg.datamanagment.sysdata.FinSystemData;
import de.gartemex.android.cashreg.datamanagment.sysdata.FloorPlanData;
import de.gartemex.android.cashreg.datamanagment.sysdata.FuncKeySystemData;
import de.gartemex.android.cashreg.datamanagment.sysdata.GeneralSystemData;
import de.gartemex.android.cashreg.datamanagment.sysdata.GroupSystemData;
import de.gartemex.android.cashreg.datamanagment.sysdata.ItemStockSystemData;
import de.gartemex.android.cashreg.datamanagment.sysdata.ItemSystemData;
import de.gartemex.android.cashreg.datamanagment.sysdata.KeyLogoSystemData;
import de.gartemex.android.cashreg.datamanagment.sysdata.KeyPadSystemData;
import de.gartemex.android.cashreg.datamanagment.sysdata.LocationSystemData;
import de.gartemex.android.cashreg.datamanagment.sysdata.LoginSystemData;
import de.gartemex.android.cashreg.datamanagment.sysdata.MailSystemData;
import de.gartemex.android.cashreg.datamanagment.sysdata.MixMatchSystemData;
import de.gartemex.android.cashreg.datamanagment.sysdata.MoneyDecSystemData;
import de.gartemex.android.cashreg.datamanagment.sysdata.MultiEANSystemData;
import de.gartemex.android.cashreg.datamanagment.sysdata.NonPluSystemData;
import de.gartemex.android.cashreg.datamanagment.sysdata.OrderCharSystemData;
import de.gartemex.android.cashreg.datamanagment.sysdata.PreparationSystemData;
import de.gartemex.android.cashreg.datamanagment.sysdata.PrinterSystemData;
import de.gartemex.android.cashreg.datamanagment.sysdata.ProvisionSystemData;
import de.gartemex.android.cashreg.datamanagment.sysdata.PullDownSystemData;
import de.gartemex.android.cashreg.datamanagment.sysdata.RctLogoSystemData;
import de.gartemex.android.cashreg.datamanagment.sysdata.RctMsgSystemData;
import de.gartemex.android.cashreg.datamanagment.sysdata.SchedulerSystemData;
import de.gartemex.android.cashreg.datamanagment.sysdata.SelectionSystemData;
import de.gartemex.android.cashreg.datamanagment.sysdata.SetMenuSystemData;
import de.gartemex.android.cashreg.datamanagment.sysdata.ShopRepSystemData;
import de.gartemex.android.cashreg.datamanagment.sysdata.SpecCharSystemData;
import de.gartemex.android.cashreg.datamanagment.sysdata.SubDeptSystemData;
import de.gartemex.android.cashreg.datamanagment.sysdata.TaxTableSystemData;
import de.gartemex.android.cashreg.datamanagment.sysdata.TextRecallSystemData;
import de.gartemex.android.cashreg.datamanagment.sysdata.TimeAttendSystemData;
import de.gartemex.android.cashreg.datamanagment.sysdata.VoidReasonSystemData;
import de.gartemex.android.cashreg.library.DataECRHeader;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.FileOperation;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.pgm.PGMMode;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;

public class OnlinePGM {
    /**
     * Character budget for one batch; GetPGMRecNo stops adding records before the running length
     * of the strings would pass it.
     */
    private static int BufferSize = 8192;

    /**
     * Record numbers of the current table as returned by GetBackupItems, read through the 1-based
     * cursor cLastRecNo_.
     */
    private static List<Integer> cAllData_ = new ArrayList <>();
    /**
     * 1-based cursor into cAllData_; 0 means no data or the transfer has ended.
     */
    private static int cLastRecNo_;
    /**
     * Cursor value at the start of the last batch, used by GetLastPGMRecNo; GetNextSinglePGMRecord
     * reuses it for the record number it last returned.
     */
    private static int cPrevRecNo_;
    /**
     * Table state at the start of the last batch, so GetLastPGMRecNo can return to it.
     */
    private static List<Integer> cPrevAllData_;
    /**
     * Snapshot of the table instance and table index taken with cPrevAllData_ at the start of each
     * batch.
     */
    private static FileOperation cPrevReportDB_;
    private static int cPrevDataBasePointer_ = 0;
    /**
     * Last two digits of the report code, passed to DataECRHeader for the header line.
     */
    private static int cCurRepNo_ = 0;
    /**
     * True while the header line is still owed; only InitPGMFile sets it, so a transfer sends at
     * most one header even across several tables.
     */
    private static boolean cIsFirst_ = false;

    /**
     * True only for code 8000900, where the batches walk on through every table instead of ending
     * after one.
     */
    private static boolean cIsAllBackup_ = false;
    /**
     * Index, not key, into DatabaseTable; SparseArray.keyAt gives keys in ascending order, so
     * index 0 is the smallest code, 8000002.
     */
    private static int cDataBasePointer_ = 0;

    /**
     * Filled again by every public call through InsertAllDatabases, so its content does not depend
     * on earlier calls.
     */
    private SparseArray<Class<? extends FileOperation>> DatabaseTable;

    public OnlinePGM() {
        DatabaseTable = new SparseArray<>();
    }

    /**
     * Each put replaces any entry with the same key, so repeated calls leave the same table.
     * SparseArray keeps its keys sorted, so the full-backup walk follows numeric code order no
     * matter what order the puts run in.
     */
    public void InsertAllDatabases(){

        final PGMMode pgmmode = new PGMMode();
// all reports have to be added here for the online backup

        DatabaseTable.put(8000002, FuncKeySystemData.class);
        DatabaseTable.put(8000003, SubDeptSystemData.class);
        DatabaseTable.put(8000004, ItemSystemData.class);
        DatabaseTable.put(8000005, DeptSystemData.class);

        DatabaseTable.put(8000006, GroupSystemData.class);
        DatabaseTable.put(8000007, ClerkSystemData.class);
        DatabaseTable.put(8000009, LocationSystemData.class);
        DatabaseTable.put(8000011, FinSystemData.class);
        DatabaseTable.put(8000017, ClerkRepSystemData.class);

        DatabaseTable.put(8000018, ShopRepSystemData.class);
        DatabaseTable.put(8000022, GeneralSystemData.class);
        DatabaseTable.put(8000023, SpecCharSystemData.class);
        DatabaseTable.put(8000024, PrinterSystemData.class);
        DatabaseTable.put(8000031, CompanySystemData.class);

        DatabaseTable.put(8000032, RctMsgSystemData.class);
        DatabaseTable.put(8000033, TextRecallSystemData.class);
        DatabaseTable.put(8000034, MoneyDecSystemData.class);
        DatabaseTable.put(8000037, CustomerSystemData.class);
        DatabaseTable.put(8000040, TaxTableSystemData.class);

        DatabaseTable.put(8000041, MixMatchSystemData.class);
        DatabaseTable.put(8000042, CustGroupSystemData.class);
        DatabaseTable.put(8000050, SetMenuSystemData.class);
        DatabaseTable.put(8000051, PullDownSystemData.class);
        DatabaseTable.put(8000052, CondiSystemData.class);

        DatabaseTable.put(8000053, PreparationSystemData.class);
        DatabaseTable.put(8000054, SelectionSystemData.class);
        DatabaseTable.put(8000060, ProvisionSystemData.class);
        DatabaseTable.put(8000061, CurrencySystemData.class);
        DatabaseTable.put(8000062, SchedulerSystemData.class);

        DatabaseTable.put(8000064, ItemStockSystemData.class);
        DatabaseTable.put(8000070, CouponSystemData.class);
        DatabaseTable.put(8000077, NonPluSystemData.class);
        DatabaseTable.put(8000078, MultiEANSystemData.class);
        DatabaseTable.put(8000080, KeyLogoSystemData.class);

        DatabaseTable.put(8000081, RctLogoSystemData.class);
        DatabaseTable.put(8000085, FloorPlanData.class);
        DatabaseTable.put(8000088, MailSystemData.class);
        DatabaseTable.put(8000089, LoginSystemData.class);
        DatabaseTable.put(8000102, KeyPadSystemData.class);

        DatabaseTable.put(8000750, OrderAdviceOnlineData.class);
        DatabaseTable.put(8000760, AllergensSysData.class);
        DatabaseTable.put(8000761, ItemAllergenSysData.class);
        DatabaseTable.put(8000762, IngredientsSysData.class);
        DatabaseTable.put(8000763, ItemIngredientsSysData.class);
        DatabaseTable.put(8000764, NutritionalSysData.class);
        DatabaseTable.put(8000765, ItemNutritionalSysData.class);
        DatabaseTable.put(8000766, ProducerSysData.class);
        DatabaseTable.put(8000802, PreKeysOnlineData.class);
        DatabaseTable.put(8000804, AddItemSystemData.class);
        DatabaseTable.put(8000822, VoidReasonSystemData.class);
        DatabaseTable.put(8000867, OrderCharSystemData.class);
        // Codes 8000870 to 8000876 share one class; InitPGMFile picks the table through
        // SetDataBaseNo.
        DatabaseTable.put(8000870, PurposalOrderOnlineData.class);
        DatabaseTable.put(8000871, PurposalOrderOnlineData.class);
        DatabaseTable.put(8000872, PurposalOrderOnlineData.class);
        DatabaseTable.put(8000873, PurposalOrderOnlineData.class);
        DatabaseTable.put(8000874, PurposalOrderOnlineData.class);
        DatabaseTable.put(8000875, PurposalOrderOnlineData.class);
        DatabaseTable.put(8000876, PurposalOrderOnlineData.class);
        DatabaseTable.put(8000890, CustDispSystemData.class);
        DatabaseTable.put(8000924, ProductDaysOnlineData.class);
        DatabaseTable.put(8000941, AddOrderSystemData.class);
        DatabaseTable.put(8000944, TimeAttendSystemData.class);
        DatabaseTable.put(8000975, ShopInfoSysData.class);
        DatabaseTable.put(8000976, ItemInfoSysData.class);
        DatabaseTable.put(8000977, ProdinfoSysData.class);

    }

    /**
     * Returns the table's own command string, or null when the code has no entry, because
     * GetFuncInstance yields null for a null class.
     */
    public String GetFilePGMCommand(int aRepCode) {
        InsertAllDatabases();

        LogCat.LogDebug("GetFilePGMCommand " +aRepCode +" "+DatabaseTable.get(aRepCode));
        FileOperation cReportDB_ = GetFuncInstance(DatabaseTable.get(aRepCode));

        if (cReportDB_ != null){
            return (cReportDB_.GetFilePGMCommand());
        }
        return null;
    }


    /**
     * Builds the request line for an online transfer: a marker for the code followed by the
     * password string from SpecialChar.
     */
    public String GetOnlineFilePGMCommand(int aRepCode) {

        InsertAllDatabases();
        PGMMode pgmMode = new PGMMode();

        // Codes 8000900 and 8000091 have no table entry and get a fixed marker. They also rewind
        // the table index.
        if (aRepCode == 8000900) {
            cDataBasePointer_ = 0;
            StringBuffer sbuf = new StringBuffer();
            sbuf.append("-<#8000900>\r\n");
            sbuf.append(new SpecialChar ().GetPassWordString());
            return sbuf.toString();

        }
        if (aRepCode == 8000091) {
            cDataBasePointer_ = 0;
            StringBuffer sbuf = new StringBuffer();
            sbuf.append("-<#8000091>\r\n");
            sbuf.append(new SpecialChar ().GetPassWordString());
            return sbuf.toString();

        }
        FileOperation cReportDB_ = GetFuncInstance(DatabaseTable.get(aRepCode));

        if (cReportDB_ != null) {
            StringBuffer sbuf = new StringBuffer();
            // Eleven characters is the length of "-<#" plus seven digits plus ">", the same shape
            // as the fixed markers above.
            sbuf.append(cReportDB_.GetFilePGMCommand().substring(0, 11));
            sbuf.append(new SpecialChar ().GetPassWordString());
            return sbuf.toString();
        }
        return null;
    }


    /**
     * Advances the full backup to the next table that returns a non-null record list and sets the
     * cursor to 1. Returns false once the index runs past the last entry, or when a class cannot
     * be created.
     */
    private boolean GetNextPGMDataFile() {
        InsertAllDatabases();
        cLastRecNo_ = 0;
        PGMMode pgmMode = new PGMMode();

        while (cLastRecNo_ == 0) {
            cDataBasePointer_++;

            cAllData_ = new ArrayList<>();

            // The index is incremented first because InitPGMFile already used index 0. Equality
            // with size() means every entry has been visited.
            if (cDataBasePointer_ == DatabaseTable.size()) {
                return (false);
            } else {
                LogCat.LogDebug("GetNextPGMDataFile " + cDataBasePointer_ + " "+ DatabaseTable.size() + " " + DatabaseTable.keyAt(cDataBasePointer_));
                // The instance is created before the skip checks below, so skipped tables are
                // still instantiated once each.
                cReportDB_ = GetFuncInstance(DatabaseTable.get(DatabaseTable.keyAt(cDataBasePointer_)));
                if (cReportDB_ == null) {
                    return (false);

                } else {
                    // these tables are left out of the full backup
                    if (DatabaseTable.keyAt(cDataBasePointer_) == 8000080) continue;
                    if (DatabaseTable.keyAt(cDataBasePointer_) == 8000081) continue;
                    if (DatabaseTable.keyAt(cDataBasePointer_) == 8000064) continue;
                    if (DatabaseTable.keyAt(cDataBasePointer_) == 8000089) continue;
                    if (DatabaseTable.keyAt(cDataBasePointer_) == 8000870) continue;
                    if (DatabaseTable.keyAt(cDataBasePointer_) == 8000871) continue;
                    if (DatabaseTable.keyAt(cDataBasePointer_) == 8000872) continue;
                    if (DatabaseTable.keyAt(cDataBasePointer_) == 8000873) continue;
                    if (DatabaseTable.keyAt(cDataBasePointer_) == 8000874) continue;
                    if (DatabaseTable.keyAt(cDataBasePointer_) == 8000875) continue;
                    if (DatabaseTable.keyAt(cDataBasePointer_) == 8000876) continue;

                    // Codes 8000760 to 8000766 are skipped the same way.
                    if (DatabaseTable.keyAt(cDataBasePointer_) == 8000760) continue;
                    if (DatabaseTable.keyAt(cDataBasePointer_) == 8000761) continue;
                    if (DatabaseTable.keyAt(cDataBasePointer_) == 8000762) continue;
                    if (DatabaseTable.keyAt(cDataBasePointer_) == 8000763) continue;
                    if (DatabaseTable.keyAt(cDataBasePointer_) == 8000764) continue;
                    if (DatabaseTable.keyAt(cDataBasePointer_) == 8000765) continue;
                    if (DatabaseTable.keyAt(cDataBasePointer_) == 8000766) continue;

                    // A null list keeps the loop going to the next table. An empty list ends the
                    // loop with cursor 1, and GetPGMRecNo then finds 1 greater than size 0 and
                    // moves on.
                    cAllData_ = cReportDB_.GetBackupItems();
                    if (cAllData_ != null) {
                        cLastRecNo_ = 1;
                    }

                }
            }
        }
        return (true);
    }



    /**
     * Resets the transfer state for one report code and loads that table's record list. Code
     * 8000900 starts the full backup at index 0.
     */
    public void InitPGMFile(int aRepCode){
        EBCD Rep = new EBCD(aRepCode);
        PGMMode pgmMode = new PGMMode();

        InsertAllDatabases();

        cIsAllBackup_ = false;
        cDataBasePointer_ = 0;
        cPrevDataBasePointer_ = 0;

        if (aRepCode == 8000900) {
            cIsAllBackup_ = true;
            cReportDB_ = GetFuncInstance(DatabaseTable.get(DatabaseTable.keyAt(cDataBasePointer_)));
        }
        else{
            // The lookup key is the value EBCD extracts from aRepCode with GetDigitData(1,8).
            cReportDB_ = GetFuncInstance(DatabaseTable.get(Rep.GetDigitData(1,8)));

            // With MainActivity.OnlyUpdate set, codes 8000005 and 8000002 run their tables in
            // update mode.
            if (aRepCode == 8000005) {
                if (MainActivity.OnlyUpdate)
                    cReportDB_.SetUpdateMode (true);
            }

            if (aRepCode == 8000002) {
                if (MainActivity.OnlyUpdate)
                    cReportDB_.SetUpdateMode (true);
            }

            // order proposal tables 1 to 7
            if ((aRepCode >= 8000870) && (aRepCode <= 8000876))
                cReportDB_.SetDataBaseNo(aRepCode - 8000870 +1);
        }
        LogCat.LogDebug("InitPGMFile "+aRepCode+" "+DatabaseTable.keyAt(cDataBasePointer_));

        // Example: 8000900 gives 0, 8000005 gives 5 and 8000873 gives 73.
        cCurRepNo_ = aRepCode % 100;

        cLastRecNo_ = 0;
        // When no class exists for the code, the cursor stays 0, and the next GetPGMRecNo returns
        // only the end marker.
        if (cReportDB_ != null) {
            cAllData_ = cReportDB_.GetBackupItems();

            if (cAllData_ != null) {
                cLastRecNo_ = 1;
            }
            cIsFirst_ = true;
        }

    }

    /**
     * Re-sends the previous batch by restoring the cursor. In a full backup it also restores the
     * list, table and index when the last batch moved on to another table. cIsFirst_ is not
     * restored, so a header already sent is not sent again.
     */
    public List<String> GetLastPGMRecNo()
    {
    if (cIsAllBackup_ && cDataBasePointer_ != cPrevDataBasePointer_) {
        cAllData_ = cPrevAllData_;
        cReportDB_ = cPrevReportDB_;
        cDataBasePointer_ = cPrevDataBasePointer_;
    }
    cLastRecNo_ = cPrevRecNo_;
    return GetPGMRecNo();
}

    /**
     * Returns the next batch of program lines and advances the cursor past them; a batch may end
     * without the end marker, and the caller keeps calling until it sees it.
     */
    public List<String> GetPGMRecNo(){

        // The snapshot is taken before anything moves, so GetLastPGMRecNo can rebuild exactly this
        // batch.
        cPrevRecNo_ = cLastRecNo_;
        cPrevAllData_ = cAllData_;
        cPrevReportDB_ = cReportDB_;
        cPrevDataBasePointer_ = cDataBasePointer_;

        int StringLength=0;
        int Counter = 100;
        List<String> RetString = new ArrayList<>();

    if (cLastRecNo_ != 0) {
        // The header is added in the same pass as the first record, so a batch holds at most 100
        // records plus a header or end marker.
        for (int count=0 ;count < Counter;count++) {
            if (cLastRecNo_ > cAllData_.size()) {
                LogCat.LogDebug("End 3 ");
                cLastRecNo_ = 0;

                // When another table exists, the batch ends with nothing more added, and the next
                // call starts on the new table at cursor 1.
                if (cIsAllBackup_) {
                    if (!GetNextPGMDataFile())
                        RetString.add("-<#end>\r\n");

                } else {
                    RetString.add("-<#end>\r\n");
                }

                break;
            }

            if (cIsFirst_) {
                DataECRHeader ECRData = new DataECRHeader();
                String str = ECRData.GetHeader(cCurRepNo_).toString();
                RetString.add(str);
                StringLength += str.length();
                cIsFirst_ = false;
            }

            // The cursor is 1-based, hence the minus one; cursor 3 reads cAllData_.get(2).
            String str = cReportDB_.GetPGMDataByRecNo(cAllData_.get(cLastRecNo_ - 1));

            // A null record ends a single-table transfer. In a full backup it instead moves to the
            // next table.
            if (str == null) {
                LogCat.LogDebug("End 1 ");
                if (!cIsAllBackup_) {
                    LogCat.LogDebug("End 2 ");
                    RetString.add("-<#end>\r\n");
                    break;
                }
                else{
                    if (!GetNextPGMDataFile()) {
                        RetString.add("-<#end>\r\n");
                        break;
                    }
                    // The new table is left for the next call, so one batch never mixes two
                    // tables.
                    break;
                }
            }


            // Example: a 100-character header plus two 3000-character records gives 6100; a third
            // 3000-character record would make 9100, over 8192. The loop breaks without advancing
            // the cursor, so that record opens the next batch.
            if ((str.length() + StringLength) > BufferSize) {
                break;
            }

            RetString.add(str);
            StringLength += str.length();
            cLastRecNo_++;
        }
    }
    else {
        // With no records to send, the header is still sent on a first call, followed at once by
        // the end marker.
        if (cIsFirst_) {
            DataECRHeader ECRData = new DataECRHeader();
            String str = ECRData.GetHeader(cCurRepNo_).toString();
            RetString.add(str);
        }

        RetString.add("-<#end>\r\n");
        cIsFirst_ = false;
    }
        return (RetString);
}


    /**
     * Returns the record numbers of the list loaded by InitPGMFile one per call, and 0 when the
     * list is null, empty or used up. Both counters are reset to 0 at that point.
     */
    public int GetNextSinglePGMRecord(){
        if(cAllData_ == null || cAllData_.isEmpty()){
            LogCat.LogDebug ("End SingleCmd AllData.isEmpty");
            cLastRecNo_=0;
            cPrevRecNo_=0;
            return 0;
        }

        // The cursor is expected to be at least 1, as InitPGMFile leaves it for a non-null list;
        // cursor 1 returns the first entry and moves to 2.
        if (cLastRecNo_ <= cAllData_.size()) {
            cPrevRecNo_ = (cAllData_.get(cLastRecNo_ - 1));


            LogCat.LogDebug ("GetNextSinglePGMRecord "+cAllData_.get(cLastRecNo_ - 1)+" "+cAllData_.size());

            cLastRecNo_++;

        }
        else{
            LogCat.LogDebug ("End SingleCmd ");
            cLastRecNo_=0;
            cPrevRecNo_=0;
        }

        return (cPrevRecNo_);
    }


    /**
     * Creates a table through its no-argument constructor. A null class, as get returns for an
     * unknown code, throws NullPointerException here, which is caught so the method returns null.
     */
    private FileOperation GetFuncInstance(Class<? extends FileOperation> aFunction){
        FileOperation retTable=null;
        try {
            retTable = aFunction.newInstance();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return retTable;
    }

    /**
     * Current table instance, shared by all calls in the same way as the cursor fields above.
     */
    private static FileOperation cReportDB_;
}
