/*
 * Backs up the register's programming tables into one .KBF file and copies journal, text journal,
 * programming protocol, TSE, report and log folders to removable storage. DatabaseTable maps each
 * numeric table code to a FileOperation class; each class is created by reflection and appends its
 * records to the file through BackupFile, and journal memo entries are written around the run.
 * Manual and scheduled backups write to a connected USB stick on Android 13 and later, and
 * otherwise to a folder under the SD card path. They run CreateBackup on a worker thread, and its
 * error code comes back to the main looper through ResponceFromBackupThread. The journal copy is
 * an AsyncTask that skips files already present, waits for the TSE tar export and then writes a
 * backup of all tables; the static fields LogFileName, BackUpCode and IsFromScheduler carry state
 * from one call to the next.
 */
package de.gartemex.android.cashreg.datamanagment;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import de.gartemex.android.cashreg.OnMediaMountedReceiver;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.system.ConnectionTblDB;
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
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.DataECRHeader;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.USBMemory;
import de.gartemex.android.cashreg.library.WormAPI;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FileOperation;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.ManagerKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.pgm.PGMMode;
import de.gartemex.android.cashreg.reporter.reports.ScheduleReport;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class Backup {
        /**
         * Set by ExecuteBackup and ScheduleBackupExec and read again by ClearBackupFileandExecute,
         * so that method only makes sense after one of the other two has run. It is static, so
         * every Backup instance sees the last name used.
         */
        private static String LogFileName = new String();
        /**
         * Table code chosen through StartBackup(EBCD) and read with GetInt when an execute method
         * starts the worker thread. Because it is static, a code set on one instance is used by
         * another.
         */
        private static EBCD BackUpCode = new EBCD();
        /**
         * Set to true by the scheduled entry points. When CreateBackup finishes with the flag set,
         * it passes the file to ScheduleReport and clears the flag; onProgressUpdate also reads
         * and clears it to decide whether the remove-USB prompt appears.
         */
        public static boolean IsFromScheduler = false;
        public static String LastFilePath = new String();

        /**
         * Bound to the main looper so the result of a background backup is handled on the UI
         * thread. msg.what holds the value CreateBackup returned: 0 on success, otherwise an
         * ErrorNo code or a nonzero BackupFile result.
         */
        public final static Handler ResponceFromBackupThread = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Hand the result of the backup thread back to the register table
                TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_BACKUP_END);
                RegTable.ExecuteTablePostEntry(msg.what, FuncCode.FC_BACKUP_END);
            }
        };

        /**
         * Keys are table codes and values are FileOperation subclasses. A SparseArray keeps its
         * keys sorted, so keyAt walks the tables in ascending numeric order and index 0 is always
         * the lowest code present. put on an existing key replaces the value, so refilling the map
         * never creates duplicates.
         */
        private SparseArray<Class<? extends FileOperation>> DatabaseTable = new SparseArray<Class<? extends FileOperation>>();
        /**
         * Chooses between the USBMemory calls and plain java.io for the journal copy. It is set by
         * StartJMemBackup and StartSchedulerJMemBackup and read by the inner AsyncTask and by
         * CopyFileFromDirectory, which all share this instance.
         */
        boolean isUSBMemory = false;

        /**
         * Fills DatabaseTable with every known table. CreateBackup and GetFileCommand both call it
         * first, which puts the full map back after an item-only backup has narrowed it to two
         * entries.
         */
        public void InsertAllDatabases()
        {
            PGMMode Mode = new PGMMode();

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
            // Seven consecutive codes share one class. In the all-tables loop each key still gets
            // its own new instance, its own BackupFile call and its own journal memo entry.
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
         * Must be called before ExecuteBackup or ScheduleBackupExec, because those read the table
         * code from the static BackUpCode when they start the thread. It always returns 0.
         */
        public int StartBackup(final EBCD Entry)
        {
            BackUpCode.SetEBCD(Entry);
            return 0;
        }

        /**
         * Builds the file name by adding .KBF, so "Daily" becomes "Daily.KBF". If the file already
         * exists it returns ERR_BACKUP_FILEEXIST; ClearBackupFileandExecute is the variant that
         * deletes it first. On success it returns 0 at once, while the real result arrives later
         * through ResponceFromBackupThread.
         */
        public int ExecuteBackup(final String MyLogFileName)
        {
            StringBuffer BackupName = new StringBuffer();
            boolean isInternal = true;
            LogFileName = MyLogFileName;

            BackupName.append(MyLogFileName);
            BackupName.append(".KBF");

            // On API 33 and later a connected USB stick takes priority. Clearing isInternal skips
            // the SD card branch below, and with no stick the code falls through to the SD card.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            {
                USBMemory USBStick = new USBMemory();
                if (USBStick.isConnected())
                {
                    // The path has no storage prefix because it is only passed to USBMemory
                    // methods, which resolve it on the stick. Each device model gets its own
                    // folder from the trimmed Build.MODEL.
                    File Directory = new File("//KlarCash//"+android.os.Build.MODEL.trim()+"//Backup");
                    File LogFile = new File(Directory, BackupName.toString());

                    isInternal = false;
                    if (!USBStick.exists(Directory.getPath()))
                        USBStick.mkdirs(Directory.getPath());

                    // Refuses to overwrite; an existing backup with this name ends the call before
                    // anything is shown or started.
                    if (USBStick.exists(LogFile.toString()))
                        return ErrorNo.ERR_BACKUP_FILEEXIST;
                    else
                    {
                        if (!USBStick.createNewFile(LogFile))
                            return ErrorNo.ERR_SD_CARD;
                    }

                    // The guidance box and the next register status are set before the thread
                    // starts. The handler later posts FC_BACKUP_END to close the operation.
                    Guidance.getInstance().CreateGuidanceMSGBox(Guidance.REC_BACKUP, MainActivity.getMainContext(), MainActivity.getMainLayout());

                    RegTable.SetNextRegStatus(606);

                    // Returns at once; CreateBackup runs on a new thread, so any write error
                    // reaches the caller only through the handler.
                    StartBackup(BackUpCode.GetInt(), LogFile);
                }
            }

            if (isInternal)
            {
                // A null SD card path means there is nowhere to write, so the call returns
                // ERR_SD_CARD.
                String SDCardPath = new SDCardLib().GetSDCardPath();
                if (SDCardPath == null)
                    return ErrorNo.ERR_SD_CARD;

                // When SDCardLib reports that free space is below its threshold for the argument
                // 10, the call returns ERR_BACKUP_SDMEM without creating any folder.
                if (new SDCardLib().SDHasEnoughFreeMem(SDCardPath, 10))
                {
                    File Directory = new File(SDCardPath + "//KlarCash//"+android.os.Build.MODEL.trim()+"//Backup");
                    File LogFile = new File(Directory, BackupName.toString());
                    // The result of mkdirs is only logged. If the folder could not be made,
                    // createNewFile below throws IOException, and the catch turns that into
                    // ERR_SD_CARD.
                    if (!Directory.exists())
                    {
                        boolean IsMade = Directory.mkdirs();
                        LogCat.LogDebug("MakeDir " + IsMade);
                    }
                    if (LogFile.exists())
                        return ErrorNo.ERR_BACKUP_FILEEXIST;
                    else
                    {
                        try
                        {
                            LogFile.createNewFile();
                        } catch (IOException e)
                        {
                            e.printStackTrace();
                            return ErrorNo.ERR_SD_CARD;
                        }
                    }

                    Guidance.getInstance().CreateGuidanceMSGBox(Guidance.REC_BACKUP, MainActivity.getMainContext(), MainActivity.getMainLayout());

                    RegTable.SetNextRegStatus(606);

                    StartBackup(BackUpCode.GetInt(), LogFile);

                } else
                    return ErrorNo.ERR_BACKUP_SDMEM;
            }

            return  0;
        }

        /**
         * Works like ExecuteBackup but overwrites: an existing file of the same name is removed
         * first. It also sets IsFromScheduler, so after writing, CreateBackup hands the finished
         * file to ScheduleReport.StartSendingBackup.
         */
        public int ScheduleBackupExec(final String MyLogFileName)
        {
            StringBuffer BackupName = new StringBuffer();
            boolean isInternal = true;
            LogFileName = MyLogFileName;

            BackupName.append(MyLogFileName);
            BackupName.append(".KBF");

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            {
                USBMemory USBStick = new USBMemory();
                if (USBStick.isConnected())
                {
                    File Directory = new File("//KlarCash//"+android.os.Build.MODEL.trim()+"//Backup");
                    File LogFile = new File(Directory, BackupName.toString());

                    isInternal = false;
                    if (!USBStick.exists(Directory.getPath()))
                        USBStick.mkdirs(Directory.getPath());

                    if (!USBStick.exists(LogFile.toString()))
                    {
                        if (!USBStick.createNewFile(LogFile))
                            return ErrorNo.ERR_SD_CARD;
                    }
                    else
                    {
                        // On the stick the old file is deleted and an empty one created. If
                        // creation fails the call returns ERR_SD_CARD before the flag is set or
                        // the thread is started.
                        USBStick.delete(LogFile.toString());
                        if (!USBStick.createNewFile(LogFile))
                            return ErrorNo.ERR_SD_CARD;
                    }

                    IsFromScheduler = true;

                    Guidance.getInstance().CreateGuidanceMSGBox(Guidance.REC_BACKUP, MainActivity.getMainContext(), MainActivity.getMainLayout());

                    RegTable.SetNextRegStatus(606);

                    StartBackup(BackUpCode.GetInt(), LogFile);
                }
            }

            if (isInternal)
            {
                String SDCardPath = new SDCardLib().GetSDCardPath();
                if (SDCardPath == null)
                    return ErrorNo.ERR_SD_CARD;

                if (new SDCardLib().SDHasEnoughFreeMem(SDCardPath, 10))
                {
                    File LogDirectory = new File(SDCardPath + "//KlarCash//"+android.os.Build.MODEL.trim()+"//Backup");
                    if (!LogDirectory.exists())
                        LogDirectory.mkdirs();

                    File LogFile = new File(LogDirectory, BackupName.toString());
                    // A missing file is created here. An existing one is deleted, and the first
                    // header write in CreateBackup recreates it, because WriteRecordData opens a
                    // FileOutputStream in append mode, which creates a missing file.
                    if (!LogFile.exists())
                    {
                        try {
                            LogFile.createNewFile();
                        } catch (IOException e) {
                            return ErrorNo.ERR_SD_CARD;
                        }
                    }
                    else
                        LogFile.delete();

                    // Set just before the worker thread starts; CreateBackup reads it on that
                    // thread when the write is done.
                    IsFromScheduler = true;

                    Guidance.getInstance().CreateGuidanceMSGBox(Guidance.REC_BACKUP, MainActivity.getMainContext(), MainActivity.getMainLayout());

                    RegTable.SetNextRegStatus(606);

                    StartBackup(BackUpCode.GetInt(), LogFile);

                } else
                    return ErrorNo.ERR_BACKUP_SDMEM;
            }

            return  0;
        }

        /**
         * Runs CreateBackup on a plain new thread and posts its return value as the message code.
         * The worker changes the instance's DatabaseTable, so a second backup started on the same
         * instance before the first ends would share that map.
         */
        public void StartBackup(final int Code, final File LogFile)
        {
            new Thread(new Runnable() {
                public void run() {
                    int ErrNo = CreateBackup(Code, LogFile);
                    Backup.ResponceFromBackupThread.sendEmptyMessage(ErrNo);
                }
            }).start();
        }

        /**
         * Deletes the backup file named by the last LogFileName and then runs ExecuteBackup again
         * with that name. For example, after ExecuteBackup("Daily") returned ERR_BACKUP_FILEEXIST,
         * this removes Daily.KBF and retries. When the folder or the file is missing there is
         * nothing to delete, so it goes straight to ExecuteBackup.
         */
        public int ClearBackupFileandExecute()
        {
            StringBuffer BackupName = new StringBuffer();
            boolean isInternal = true;
            BackupName.append(LogFileName);
            BackupName.append(".KBF");

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            {
                USBMemory USBStick = new USBMemory();
                if (USBStick.isConnected())
                {
                    // Clearing isInternal keeps a stick run from also touching the SD card; once
                    // the file is deleted, ExecuteBackup checks the stick again on its own.
                    isInternal = false;
                    File Directory = new File("//KlarCash//"+android.os.Build.MODEL.trim()+"//Backup");
                    if (!USBStick.exists(Directory.getPath()))
                        return ExecuteBackup(LogFileName);

                    File LogFile = new File(Directory, BackupName.toString());
                    if (!USBStick.exists(LogFile.toString()))
                        return ExecuteBackup(LogFileName);
                    else
                        USBStick.delete(LogFile.toString());
                }
            }

            if (isInternal)
            {
                String SDCardPath = new SDCardLib().GetSDCardPath();
                if (SDCardPath == null)
                    return ErrorNo.ERR_SD_CARD;

                // The free-space check comes before deletion, so a card that is too full keeps its
                // old backup and returns ERR_BACKUP_SDMEM.
                if (new SDCardLib().SDHasEnoughFreeMem(SDCardPath, 10))
                {
                    File LogDirectory = new File(SDCardPath + "//KlarCash//"+android.os.Build.MODEL.trim()+"//Backup");
                    if (!LogDirectory.exists())
                        return ExecuteBackup(LogFileName);

                    File LogFile = new File(LogDirectory, BackupName.toString());
                    if (!LogFile.exists())
                        return ExecuteBackup(LogFileName);
                    else
                        LogFile.delete();
                }
                else
                    return ErrorNo.ERR_BACKUP_SDMEM;
            }

            // Reached after the old file was deleted. ExecuteBackup then finds no file, creates a
            // new one and starts the worker thread.
            return ExecuteBackup(LogFileName);
        }

        /**
         * Runs on the worker thread or inside the journal AsyncTask. It opens a journal memo,
         * refills the table map, writes the header and then writes either one table or all of
         * them, saving a memo detail for each. Every return after StartJMemo first calls EndJMemo.
         * The result is 0, the first nonzero BackupFile result, or ERR_BACKUP_WRONGDB.
         */
        public int CreateBackup(int MyBackUpCode, final File LogFile)
        {
            EIndexReg MyIndex = new EIndexReg();
            EDetailReg BackupDetail = new EDetailReg();
            PGMMode Mode = new PGMMode();

            // The restore index comes from the current clerk's interrupt number. The same MyIndex
            // is used for StartJMemo, every SaveJMemoData and the EndJMemo calls below.
            CurrentReg.getInstance().MakeRestoreIndex(new EBCD(ClerkKey.getClerkPGM().GetClerkInterruptNo()), MyIndex);
            JMemo.getInstance().StartJMemo(MyIndex);

            // The map is refilled for each backup because an earlier item backup may have cleared
            // it down to two entries.
            InsertAllDatabases();

            BackupDetail.FunctionCode = FuncCode.FC_BACKUP;

            // Written first so the header starts the file; each table's BackupFile call then adds
            // after it. The boolean result is not checked.
            CreateBackupHeader(LogFile);

            LogCat.LogDebug("CreateBackup " + MyBackUpCode);

            // An item backup also covers the additional item data
            if (MyBackUpCode == 8000004)
            {
                // The map is narrowed to the two item tables, and the code is set to 0 so the
                // all-tables branch below writes exactly these two in key order. 8000004 is at
                // index 0 and gets BACKUPSTART_TYPE; 8000804 is the last index and gets IsEnd
                // true.
                DatabaseTable.clear();
                DatabaseTable.put(8000004, ItemSystemData.class);
                DatabaseTable.put(8000804, AddItemSystemData.class);
                MyBackUpCode = 0;
            }

            // 8000900 is the automatic backup of all tables
            if ((MyBackUpCode > 0) && (MyBackUpCode != 8000900))
            {
                // For a code missing from the map, get returns null and newInstance throws
                // NullPointerException. GetFuncInstance catches it and returns null, so for
                // example code 8000001 ends in ERR_BACKUP_WRONGDB.
                FileOperation BackupDB = GetFuncInstance(DatabaseTable.get(MyBackUpCode));
                if (BackupDB != null)
                {
                    // A single-table backup is both the first and the last table, so BackupFile
                    // gets true as its end flag. A nonzero result closes the memo and is returned
                    // unchanged.
                    int ret = BackupDB.BackupFile(LogFile, true);
                    if (ret != 0)
                    {
                        JMemo.getInstance().EndJMemo(MyIndex);
                        return ret;
                    }

                    // The one BackupDetail object is reused. Only PGM, ItemName and DtlType change
                    // per table, while FunctionCode stays FC_BACKUP from the setup above.
                    BackupDetail.PGM.SetInt(MyBackUpCode);
                    BackupDetail.ItemName = LogFile.getName();
                    BackupDetail.DtlType = DTLTYPE.BACKUPSTART_TYPE;

                    JMemo.getInstance().SaveJMemoData(MyIndex, BackupDetail);
                }
                else
                {
                    JMemo.getInstance().EndJMemo(MyIndex);
                    return ErrorNo.ERR_BACKUP_WRONGDB;
                }
            }
            else
            {
                // In the all-tables branch a detail with only FC_BACKUP set is saved before the
                // loop, ahead of the per-table entries.
                JMemo.getInstance().SaveJMemoData(MyIndex, BackupDetail);
                for (int loop = 0; loop < DatabaseTable.size(); loop++) {

                    FileOperation BackupDB = GetFuncInstance(DatabaseTable.get(DatabaseTable.keyAt(loop)));
                    // A table whose command string contains the marker for 8000089 or 8000064 is
                    // left out of multi-table backups and gets neither a BackupFile call nor a
                    // memo entry. Both codes are keys in the full map.
                    if (BackupDB.GetFilePGMCommand().contains("-<#8000089>"))
                        continue;
                    if (BackupDB.GetFilePGMCommand().contains("-<#8000064>"))
                        continue;
                    if (BackupDB != null)
                    {
                        boolean IsEnd = false;
                        // The end flag depends only on the index: it is true for the entry at
                        // index size - 1, which is the highest code in the map.
                        if (loop == DatabaseTable.size() - 1)
                            IsEnd = true;

                        int ret = BackupDB.BackupFile(LogFile, IsEnd);
                        if (ret != 0)
                        {
                            JMemo.getInstance().EndJMemo(MyIndex);
                            return ret;
                        }


                        BackupDetail.PGM.SetInt(DatabaseTable.keyAt(loop));
                        BackupDetail.ItemName = LogFile.getName();
                        // Only the entry at index 0, the lowest code, is recorded as the start of
                        // the backup; every later table is recorded as BACKUP_TYPE.
                        if (loop == 0)
                            BackupDetail.DtlType = DTLTYPE.BACKUPSTART_TYPE;
                        else
                            BackupDetail.DtlType = DTLTYPE.BACKUP_TYPE;

                        JMemo.getInstance().SaveJMemoData(MyIndex, BackupDetail);
                    }
                }
            }

            JMemo.getInstance().EndJMemo(MyIndex);

            // Only scheduled runs pass the finished file to ScheduleReport.StartSendingBackup.
            // Clearing the flag afterwards keeps a later manual backup from being sent too.
            if (IsFromScheduler) {
                new ScheduleReport().StartSendingBackup(LogFile);
                IsFromScheduler = false;
            }

            return  0;
        }

        /**
         * Creates the table class through its no-argument constructor. An inaccessible class, a
         * failed instantiation or a null class (from an unknown code) prints a stack trace and
         * returns null instead of throwing.
         */
        private FileOperation GetFuncInstance(final Class<? extends FileOperation> Function)
        {
            FileOperation NextTable = null;

            try {
                NextTable = Function.newInstance();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }catch (NullPointerException e)
            {
                e.printStackTrace();
            }

            return NextTable;
        }

        /**
         * Returns the programming command string of the table mapped to RepCode, or null when the
         * code is not in the map. It fills the map itself, so it works without any backup having
         * run.
         */
        public String GetFileCommand(final int RepCode)
        {
            InsertAllDatabases();

            FileOperation ReportDB = GetFuncInstance(DatabaseTable.get(RepCode));
            if (ReportDB != null)
                return ReportDB.GetFilePGMCommand();

            return null;
        }

        /**
         * Writes the text of DataECRHeader.GetHeader(0) as the first record of the backup file and
         * returns whether that write succeeded.
         */
        private boolean CreateBackupHeader(final File LogFile)
        {
            DataECRHeader Header = new DataECRHeader();

            return WriteRecordData(Header.GetHeader(0).toString(), LogFile);
        }

        /**
         * Opens a stream through USBMemory when a stick is connected on API 33 and later,
         * otherwise an appending FileOutputStream. It writes the whole string in one call and
         * closes the stream. It returns false if the file cannot be opened or the write fails, and
         * true otherwise.
         */
        private boolean WriteRecordData(final String WriteString, final File JMemFile)
        {
            BufferedOutputStream JMemStream = null;
            boolean isInternal = true;

            try
            {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                {
                    if (new USBMemory().isConnected())
                    {
                        JMemStream = new USBMemory().BufferOutputStream(JMemFile);
                        isInternal = false;
                    }
                }
                if (isInternal)
                    JMemStream = new BufferedOutputStream(new FileOutputStream(JMemFile, true));

            }catch (FileNotFoundException e)
            {
                return false;
            }

            try
            {
                // String.getBytes uses the platform default charset, so the header bytes depend on
                // the device's encoding.
                JMemStream.write(WriteString.getBytes());
                JMemStream.close();
            }catch (IOException e)
            {
                return false;
            }

            return true;
        }

        /**
         * Chooses the removable target and then runs StartJMemBackup, returning its result. Below
         * KitKat, or on API 33 and later with no stick connected, it returns 0 and does nothing.
         * Returning 0 here is different from the -1 StartJMemBackup returns once the copy task has
         * started.
         */
        public int StartSchedulerJMemBackup()
        {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT)
                return 0;

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            {
                isUSBMemory = false;
                USBMemory USBStick = new USBMemory();
                OnMediaMountedReceiver.MountedPath = null;
                if (USBStick.isConnected())
                {
                    // On the stick MountedPath is set to a fixed non-empty string, so the
                    // null-or-blank check in StartJMemBackup passes; the destination paths on the
                    // stick are built without it.
                    OnMediaMountedReceiver.MountedPath = "/Android/data/de.gartemex.android.cashreg/files";
                    isUSBMemory = true;
                }
                else
                    return 0;
            }
            else {
                // getExternalFilesDirs lists the primary storage at index 0 and secondary volumes
                // after it; an entry can be null when that volume is not available.
                File[] extMounts = MainActivity.getMainContext().getExternalFilesDirs(null);
                int _storage = GeneralSysPGM.getInstance().GetStorageLocation();
                // The configured storage location picks entry storage + 1. For example, storage 0
                // needs at least two entries and uses index 1, and storage 1 needs three and uses
                // index 2; otherwise the call returns 0.
                if (extMounts.length <= (_storage + 1))
                    return 0;

                File removalpath = extMounts[_storage + 1];
                if (removalpath == null)
                    return 0;

                OnMediaMountedReceiver.MountedPath = removalpath.toString();
            }

            LogCat.LogHandler("OnMediaMountedReceiver " + OnMediaMountedReceiver.MountedPath);
            IsFromScheduler = true;

            return StartJMemBackup();
        }

        /**
         * Checks the target, creates every destination folder, then starts the copy task. It
         * returns -1 once the task is started, or ERR_SD_CARD or ERR_BACKUP_SDMEM. On API 33 and
         * later it resets MountedPath, so without a stick a path set earlier by
         * OnMediaMountedReceiver is dropped and the call returns ERR_SD_CARD.
         */
        public int StartJMemBackup() {
            isUSBMemory = false;
            USBMemory USBStick = new USBMemory();

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            {
                OnMediaMountedReceiver.MountedPath = null;
                if (USBStick.isConnected())
                {
                    OnMediaMountedReceiver.MountedPath = "/Android/data/de.gartemex.android.cashreg/files";
                    isUSBMemory = true;
                }
            }


            // Below API 33 the target comes only from OnMediaMountedReceiver.MountedPath as set
            // earlier; a null or blank value means no medium is mounted.
            if ((OnMediaMountedReceiver.MountedPath == null) || OnMediaMountedReceiver.MountedPath.trim().isEmpty())
                return ErrorNo.ERR_SD_CARD;

            // The free-space check runs only on the java.io path; on API 33 and later it is
            // skipped.
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                if (!new SDCardLib().SDHasEnoughFreeMem(OnMediaMountedReceiver.MountedPath, 10))
                    return ErrorNo.ERR_BACKUP_SDMEM;
            }

            // Each destination folder is created before the task starts: Journal, TextJournal,
            // PGMProtocol, TSE, Report, Logcat and Backup. On the stick the relative path replaces
            // the mounted one. Any failed mkdirs returns ERR_SD_CARD, and the copy does not start.
            File JMemDirectory = new File(OnMediaMountedReceiver.MountedPath + "//KlarCash//"+android.os.Build.MODEL.trim()+"//Journal");
            if (isUSBMemory)
            {
                JMemDirectory = new File("//KlarCash//"+android.os.Build.MODEL.trim()+"//Journal");
                if (!USBStick.direxists(JMemDirectory.getPath()))
                {
                    if (!USBStick.mkdirs(JMemDirectory.getPath()))
                        return ErrorNo.ERR_SD_CARD;
                }
            }
            else
            {
                if (!JMemDirectory.exists())
                {
                    if(!JMemDirectory.mkdirs())
                        return ErrorNo.ERR_SD_CARD;
                }
            }

            JMemDirectory = new File(OnMediaMountedReceiver.MountedPath + "//KlarCash//"+android.os.Build.MODEL.trim()+"//TextJournal");
            if (isUSBMemory)
            {
                JMemDirectory = new File("//KlarCash//"+android.os.Build.MODEL.trim()+"//TextJournal");
                if (!USBStick.direxists(JMemDirectory.getPath()))
                {
                    if (!USBStick.mkdirs(JMemDirectory.getPath()))
                        return ErrorNo.ERR_SD_CARD;
                }
            }
            else
            {
                if (!JMemDirectory.exists())
                {
                    if(!JMemDirectory.mkdirs())
                        return ErrorNo.ERR_SD_CARD;
                }
            }

            JMemDirectory = new File(OnMediaMountedReceiver.MountedPath + "//KlarCash//"+android.os.Build.MODEL.trim()+"//PGMProtocol");
            if (isUSBMemory)
            {
                JMemDirectory = new File("//KlarCash//"+android.os.Build.MODEL.trim()+"//PGMProtocol");
                if (!USBStick.direxists(JMemDirectory.getPath()))
                {
                    if (!USBStick.mkdirs(JMemDirectory.getPath()))
                        return ErrorNo.ERR_SD_CARD;
                }
            }
            else
            {
                if (!JMemDirectory.exists())
                {
                    if(!JMemDirectory.mkdirs())
                        return ErrorNo.ERR_SD_CARD;
                }
            }

            JMemDirectory = new File(OnMediaMountedReceiver.MountedPath + "//KlarCash//"+android.os.Build.MODEL.trim()+"//TSE");
            if (isUSBMemory)
            {
                JMemDirectory = new File("//KlarCash//"+android.os.Build.MODEL.trim()+"//TSE");
                if (!USBStick.direxists(JMemDirectory.getPath()))
                {
                    if (!USBStick.mkdirs(JMemDirectory.getPath()))
                        return ErrorNo.ERR_SD_CARD;
                }
            }
            else
            {
                if (!JMemDirectory.exists())
                {
                    if(!JMemDirectory.mkdirs())
                        return ErrorNo.ERR_SD_CARD;
                }
            }

            JMemDirectory = new File(OnMediaMountedReceiver.MountedPath + "//KlarCash//"+android.os.Build.MODEL.trim()+"//Report");
            if (isUSBMemory)
            {
                JMemDirectory = new File("//KlarCash//"+android.os.Build.MODEL.trim()+"//Report");
                if (!USBStick.direxists(JMemDirectory.getPath()))
                {
                    if (!USBStick.mkdirs(JMemDirectory.getPath()))
                        return ErrorNo.ERR_SD_CARD;
                }
            }
            else
            {
                if (!JMemDirectory.exists())
                {
                    if(!JMemDirectory.mkdirs())
                        return ErrorNo.ERR_SD_CARD;
                }
            }

            JMemDirectory = new File(OnMediaMountedReceiver.MountedPath + "//KlarCash//"+android.os.Build.MODEL.trim()+"//Logcat");
            if (isUSBMemory)
            {
                JMemDirectory = new File("//KlarCash//"+android.os.Build.MODEL.trim()+"//Logcat");
                if (!USBStick.direxists(JMemDirectory.getPath()))
                {
                    if (!USBStick.mkdirs(JMemDirectory.getPath()))
                        return ErrorNo.ERR_SD_CARD;
                }
            }
            else
            {
                if (!JMemDirectory.exists())
                {
                    if(!JMemDirectory.mkdirs())
                        return ErrorNo.ERR_SD_CARD;
                }
            }

            // When TSE is used and connected, the TSE folder is checked again. Since it was
            // created just above, the exists check normally skips mkdirs.
            if (DevDefine.UseTSESpec() && GeneralSysPGM.getInstance().IsTSEConnected())
            {
                JMemDirectory = new File(OnMediaMountedReceiver.MountedPath + "//KlarCash//"+android.os.Build.MODEL.trim()+"//TSE");
                if (isUSBMemory)
                {
                    JMemDirectory = new File("//KlarCash//"+android.os.Build.MODEL.trim()+"//TSE");
                    if (!USBStick.direxists(JMemDirectory.getPath()))
                    {
                        if (!USBStick.mkdirs(JMemDirectory.getPath()))
                            return ErrorNo.ERR_SD_CARD;
                    }
                } else {
                    if (!JMemDirectory.exists()) {
                        if (!JMemDirectory.mkdirs())
                            return ErrorNo.ERR_SD_CARD;
                    }
                }
            }

            JMemDirectory = new File(OnMediaMountedReceiver.MountedPath + "//KlarCash//"+android.os.Build.MODEL.trim()+"//Backup");
            if (isUSBMemory)
            {
                JMemDirectory = new File("//KlarCash//"+android.os.Build.MODEL.trim()+"//Backup");
                if (!USBStick.direxists(JMemDirectory.getPath()))
                {
                    if (!USBStick.mkdirs(JMemDirectory.getPath()))
                        return ErrorNo.ERR_SD_CARD;
                }
            }
            else
            {
                if (!JMemDirectory.exists())
                {
                    if(!JMemDirectory.mkdirs())
                        return ErrorNo.ERR_SD_CARD;
                }
            }

            // With the report client licence, journal folders are also made for the other
            // terminals, record numbers 2 up to getMaxSize capped at 11. A size of 15 gives
            // records 2 to 11, ten terminals, while a size of 1 makes no extra folders. Folder
            // names come from each terminal's ECRName.
            if (MainActivity.HasReportClientLicence)
            {
                int MaxTerminals = new ConnectionTblDB().getMaxSize();
                if (MaxTerminals > 11)
                    MaxTerminals = 11;

                for (int count=2; count <=  MaxTerminals; count++) {
                    ConnectionTblDB.ConnectData ConData = new ConnectionTblDB().GetConnectDataByRecNo(count);

                    JMemDirectory = new File(OnMediaMountedReceiver.MountedPath + "//KlarCash//" + ConData.ECRName+"//Journal");
                    if (isUSBMemory)
                    {
                        JMemDirectory = new File("//KlarCash//" + ConData.ECRName + "//Journal");
                        if (!USBStick.direxists(JMemDirectory.getPath()))
                        {
                            if (!USBStick.mkdirs(JMemDirectory.getPath()))
                                return ErrorNo.ERR_SD_CARD;
                        }
                    }
                    else
                    {
                        if (!JMemDirectory.exists())
                        {
                            if(!JMemDirectory.mkdirs())
                                return ErrorNo.ERR_SD_CARD;
                        }
                    }
                }
            }

            // The mount path is passed to the task as params[0]; the method returns before any
            // file has been copied.
            new StartJMemBackup().execute(OnMediaMountedReceiver.MountedPath);

            // The copy runs asynchronously
            return -1;
        }

        /**
         * An inner, non-static task, so it reads the outer isUSBMemory and calls the outer
         * CopyFile, CopyFileFromDirectory and CreateBackup. Progress code 1 shows a file name, 2
         * marks the end, whether the run succeeded or failed, and 3 starts the TSE export on the
         * UI thread.
         */
        public class StartJMemBackup extends AsyncTask<String, Object, Void> {
            @Override
            protected Void doInBackground(String... params) {

                // Sources are always read from the save path given by SDCardLib. Destinations use
                // params[0], or the relative stick path when isUSBMemory is set.
                File SDCardFile = new File(new SDCardLib().GetSaveSDCardPath());

                List<String> SourceFiles = new ArrayList<String>();

                File SourceDirectory = new File(SDCardFile + "//KlarCash//" + Build.MODEL.trim() + "//Journal");
                File DestDirectory = new File(params[0] + "//KlarCash//" + Build.MODEL.trim() + "//Journal");

                if (isUSBMemory)
                    DestDirectory = new File("//KlarCash//" + Build.MODEL.trim() + "//Journal");

                // Held true for the whole copy. Every exit path, the final one included, sets it
                // back to false before publishing progress 2.
                MainActivity.DontReact = true;

                // Only .JRN and .jrn files directly in the source Journal folder are listed; a
                // missing or unreadable folder gives an empty list and nothing is copied.
                SourceFiles.addAll(GetJournalFiles(SourceDirectory.toString()));
                USBMemory USBStick = new USBMemory();

                for (String SourceFile : SourceFiles) {
                    File Source = new File(SourceDirectory, SourceFile);
                    File Destination = new File(DestDirectory, SourceFile);

                    // Published before the skip check, so the name of a skipped file is also shown
                    // briefly.
                    publishProgress(1, SourceFile);

                    // Files are matched by name only. A destination file with the same name is
                    // never replaced, even if the source has changed since.
                    if (isUSBMemory)
                    {
                        if (USBStick.exists(DestDirectory, SourceFile))
                            continue;
                    }
                    else
                    {
                        if (Destination.exists())
                            continue;
                    }

                    try {
                        // On the stick the copy goes through USBMemory with the folder and name;
                        // otherwise CopyFile streams it over FileChannels.
                        if (isUSBMemory)
                            new USBMemory().CopyFile(Source, DestDirectory, SourceFile);
                        else
                            CopyFile(Source, Destination);
                        LogCat.LogHandler("File " + Destination.getName() + " " + Destination.length() + " " + Source.length());
                    } catch (IOException e) {
                        e.printStackTrace();
                        MainActivity.DontReact = false;
                        publishProgress(2, params[0]);
                        return null;
                    }
                }
                SourceFiles.clear();

                // Same per-file copy for text journals, selected by the .TXT or .txt suffix.
                SourceDirectory = new File(SDCardFile + "//KlarCash//" + Build.MODEL.trim() + "//TextJournal");
                DestDirectory = new File(params[0] + "//KlarCash//" + Build.MODEL.trim() + "//TextJournal");

                if (isUSBMemory)
                    DestDirectory = new File("//KlarCash//" + Build.MODEL.trim() + "//TextJournal");

                SourceFiles.addAll(GetTextJournalFiles(SourceDirectory.toString()));

                for (String SourceFile : SourceFiles) {
                    File Source = new File(SourceDirectory, SourceFile);
                    File Destination = new File(DestDirectory, SourceFile);

                    publishProgress(1, SourceFile);

                    if (isUSBMemory)
                    {
                        if (USBStick.exists(DestDirectory, SourceFile))
                            continue;
                    }
                    else
                    {
                        if (Destination.exists())
                            continue;
                        }

                    try {
                        if (isUSBMemory)
                            new USBMemory().CopyFile(Source, DestDirectory, SourceFile);
                        else
                            CopyFile(Source, Destination);
                        LogCat.LogHandler("File " + Destination.getName() + " " + Destination.length() + " " + Source.length());
                    } catch (IOException e) {
                        e.printStackTrace();
                        MainActivity.DontReact = false;
                        publishProgress(2, params[0]);
                        return null;
                    }
                }
                SourceFiles.clear();

                // Same per-file copy for programming protocol files, selected by the .PPR or .ppr
                // suffix.
                SourceDirectory = new File(SDCardFile + "//KlarCash//" + Build.MODEL.trim() + "//PGMProtocol");
                DestDirectory = new File(params[0] + "//KlarCash//" + Build.MODEL.trim() + "//PGMProtocol");

                if (isUSBMemory)
                    DestDirectory = new File("//KlarCash//" + Build.MODEL.trim() + "//PGMProtocol");

                SourceFiles.addAll(GetPGMProtocolFiles(SourceDirectory.toString()));

                for (String SourceFile : SourceFiles) {
                    File Source = new File(SourceDirectory, SourceFile);
                    File Destination = new File(DestDirectory, SourceFile);

                    publishProgress(1, SourceFile);

                    if (isUSBMemory)
                    {
                        if (USBStick.exists(DestDirectory, SourceFile))
                            continue;
                    }
                    else
                    {
                        if (Destination.exists())
                            continue;
                    }

                    try {
                        if (isUSBMemory)
                            new USBMemory().CopyFile(Source, DestDirectory, SourceFile);
                        else
                            CopyFile(Source, Destination);
                        LogCat.LogHandler("File " + Destination.getName() + " " + Destination.length() + " " + Source.length());
                    } catch (IOException e) {
                        e.printStackTrace();
                        MainActivity.DontReact = false;
                        publishProgress(2, params[0]);
                        return null;
                    }
                }
                SourceFiles.clear();

                // Same per-file copy for TSE files already on the save path, selected by the .TSE
                // or .tse suffix.
                SourceDirectory = new File(SDCardFile + "//KlarCash//" + Build.MODEL.trim() + "//TSE");
                DestDirectory = new File(params[0] + "//KlarCash//" + Build.MODEL.trim() + "//TSE");

                if (isUSBMemory)
                    DestDirectory = new File("//KlarCash//" + Build.MODEL.trim() + "//TSE");

                SourceFiles.addAll(GetTSEJournalFiles(SourceDirectory.toString()));

                for (String SourceFile : SourceFiles) {
                    File Source = new File(SourceDirectory, SourceFile);
                    File Destination = new File(DestDirectory, SourceFile);

                    publishProgress(1, SourceFile);

                    if (isUSBMemory)
                    {
                        if (USBStick.exists(DestDirectory, SourceFile))
                            continue;
                    }
                    else
                    {
                        if (Destination.exists())
                            continue;
                    }

                    try {
                        if (isUSBMemory)
                            new USBMemory().CopyFile(Source, DestDirectory, SourceFile);
                        else
                            CopyFile(Source, Destination);
                        LogCat.LogHandler("File " + Destination.getName() + " " + Destination.length() + " " + Source.length());
                    } catch (IOException e) {
                        e.printStackTrace();
                        MainActivity.DontReact = false;
                        publishProgress(2, params[0]);
                        return null;
                    }
                }
                SourceFiles.clear();

                SourceDirectory = new File(SDCardFile + "//KlarCash//" + Build.MODEL.trim() + "//Report");
                DestDirectory = new File(params[0] + "//KlarCash//" + Build.MODEL.trim() + "//Report");

                if (isUSBMemory)
                    DestDirectory = new File("//KlarCash//" + Build.MODEL.trim() + "//Report");

                // Report is copied one subfolder at a time. Each subfolder goes to
                // CopyFileFromDirectory, and a destination subfolder that already exists is
                // skipped entirely, with none of its files copied.
                SourceFiles.addAll(GetAllDirectories(SourceDirectory.toString()));

                for (String SourceFile : SourceFiles) {
                    File Source = new File(SourceDirectory, SourceFile);
                    File Destination = new File(DestDirectory, SourceFile);

                    publishProgress(1, SourceFile);

                    if (isUSBMemory)
                    {
                        // On the stick the skip test uses the absolute path of a File built from
                        // the relative stick folder, checked with direxists.
                        if (USBStick.direxists(Destination.getAbsolutePath()))
                            continue;
                    }
                    else
                    {
                        if (Destination.exists())
                            continue;
                    }

                    try {
                        CopyFileFromDirectory(Source, Destination);
                    } catch (IOException e) {
                        e.printStackTrace();
                        MainActivity.DontReact = false;
                        publishProgress(2, params[0]);
                        return null;
                    }
                }
                SourceFiles.clear();

                // Logcat subfolders are copied the same way; after the backup file is written, the
                // source Logcat folder is emptied by deleteDir.
                SourceDirectory = new File(SDCardFile + "//KlarCash//" + Build.MODEL.trim() + "//Logcat");
                DestDirectory = new File(params[0] + "//KlarCash//" + Build.MODEL.trim() + "//Logcat");

                if (isUSBMemory)
                    DestDirectory = new File("//KlarCash//" + Build.MODEL.trim() + "//Logcat");

                SourceFiles.addAll(GetAllDirectories(SourceDirectory.toString()));

                for (String SourceFile : SourceFiles) {
                    File Source = new File(SourceDirectory, SourceFile);
                    File Destination = new File(DestDirectory, SourceFile);

                    publishProgress(1, SourceFile);

                    if (isUSBMemory) {
                        if (USBStick.direxists(Destination.getAbsolutePath()))
                            continue;
                    }
                    else
                    {
                        if (Destination.exists())
                            continue;
                    }
                    try {
                        CopyFileFromDirectory(Source, Destination);
                    } catch (IOException e) {
                        e.printStackTrace();
                        MainActivity.DontReact = false;
                        publishProgress(2, params[0]);
                        return null;
                    }
                }

                // Journals of the other terminals use the same range as the folder creation in
                // StartJMemBackup: records 2 to at most 11, one folder per ECRName.
                if (MainActivity.HasReportClientLicence)
                {
                    int MaxTerminals = new ConnectionTblDB().getMaxSize();
                    if (MaxTerminals > 11)
                        MaxTerminals = 11;

                    for (int count=2; count <=  MaxTerminals; count++) {
                        ConnectionTblDB.ConnectData ConData = new ConnectionTblDB().GetConnectDataByRecNo(count);

                        // Cleared for each terminal so that files listed for one terminal are not
                        // copied again from the next terminal's folder.
                        SourceFiles.clear();

                        SourceDirectory = new File(SDCardFile + "//KlarCash//" + ConData.ECRName + "//Journal");
                        DestDirectory = new File(params[0] + "//KlarCash//" + ConData.ECRName + "//Journal");

                        if (isUSBMemory)
                            DestDirectory = new File("//KlarCash//" + ConData.ECRName + "//Journal");

                        SourceFiles.addAll(GetJournalFiles(SourceDirectory.toString()));

                        for (String SourceFile : SourceFiles) {
                            File Source = new File(SourceDirectory, SourceFile);
                            File Destination = new File(DestDirectory, SourceFile);

                            publishProgress(1, SourceFile);

                            if (isUSBMemory)
                            {
                                if (USBStick.exists(DestDirectory, SourceFile))
                                    continue;
                            }
                            else
                            {
                                if (Destination.exists())
                                    continue;
                            }

                            try {
                                if (isUSBMemory)
                                    new USBMemory().CopyFile(Source, DestDirectory, SourceFile);
                                else
                                    CopyFile(Source, Destination);
                                LogCat.LogHandler("File " + Destination.getName() + " " + Destination.length() + " " + Source.length());
                            } catch (IOException e) {
                                e.printStackTrace();
                                MainActivity.DontReact = false;
                                publishProgress(2, params[0]);
                                return null;
                            }
                        }
                    }
                }

                // Progress 3 makes onProgressUpdate start the tar export on the UI thread, and the
                // flag is cleared here so the loop below waits for that export.
                if (DevDefine.UseTSESpec() && GeneralSysPGM.getInstance().IsTSEConnected())
                {
                    publishProgress(3, params[0]);
                    WormAPI.IsTarFileStoreFinish = false;
                }

                // Wait until the TSE export has finished
                while (WormAPI.IsTarFileStoreFinish == false)
                {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                StringBuffer BackupName = new StringBuffer();
                // The name is Backup. plus the auto-backup date string plus .KBF. Two runs that
                // get the same date string target the same file, which is replaced below.
                BackupName.append("Backup." + new ClockLib().GetAutoBackupDate() + ".KBF");

                File DestDirectory2 = new File(params[0] + "//KlarCash//"+android.os.Build.MODEL.trim()+"//Backup");

                if (isUSBMemory)
                    DestDirectory2 = new File("//KlarCash//"+android.os.Build.MODEL.trim()+"//Backup");

                File Backup = new File(DestDirectory2, BackupName.toString());

                publishProgress(1, BackupName.toString());

                // On the stick the Backup folder is created if missing, and the file is created or
                // deleted and created again. A failed create ends the task with progress 2 before
                // any table is written.
                if (isUSBMemory)
                {
                    if (!USBStick.exists(DestDirectory2.getPath()))
                        USBStick.mkdirs(DestDirectory2.getPath());

                    if (!USBStick.exists(Backup))
                    {
                        if (!USBStick.createNewFile(Backup))
                        {
                            MainActivity.DontReact = false;
                            publishProgress(2, params[0]);
                            return null;
                        }
                    }
                    else
                    {
                        USBStick.delete(Backup.toString());
                        if (!USBStick.createNewFile(Backup))
                        {
                            MainActivity.DontReact = false;
                            publishProgress(2, params[0]);
                            return null;
                        }
                    }
                }
                else if (Backup.exists())
                    Backup.delete();

                new PGMMode();
                // Runs synchronously on the task thread with the all-tables code, and its return
                // value is not checked. For a scheduled run IsFromScheduler is still true at this
                // point, so CreateBackup also sends the file and clears the flag.
                CreateBackup(8000900, Backup);
                MainActivity.DontReact = false;
                publishProgress(2, params[0]);

                // Only the model's own Logcat source folder is cleared, and only after the copy
                // and the backup file are done.
                deleteDir(new File(SDCardFile + "//KlarCash//"+android.os.Build.MODEL.trim()+"//Logcat"));

                return null;
            }

                @Override
                protected void onProgressUpdate(Object... values) {
                    super.onProgressUpdate(values);
                    Guidance.getInstance().ClearGuidanceMSGBox();
                    // For code 1, values[1] is the file or folder name being copied, shown in the
                    // extended guidance box.
                    if ((Integer) values[0] == 1)
                        Guidance.getInstance().CreateExtendGuidanceMSGBox(Guidance.REC_START_RESTORE, MainActivity.getMainContext(), MainActivity.getMainLayout(), (String)values[1]);

                    if ((Integer) values[0] == 2)
                    {
                    // The remove-USB prompt appears only when IsFromScheduler is false when this
                    // update runs; the flag is then cleared either way.
                    if(!IsFromScheduler)
                        Guidance.getInstance().CreateGuidanceMSGBox(Guidance.REC_REMOVE_USB, MainActivity.getMainContext(), MainActivity.getMainLayout());

                        IsFromScheduler = false;
                    }

                    if ((Integer) values[0] == 3) {

                        // For code 3, values[1] is the mount path from params[0], and the TSE
                        // folder is built under it, or relative on the stick.
                        File DestDirectory = new File(values[1] + "//KlarCash//" + Build.MODEL.trim() + "//TSE");

                        if (isUSBMemory)
                            DestDirectory = new File("//KlarCash//" + Build.MODEL.trim() + "//TSE");

                        // The export starts with the incremental setting from ManagerKey, while
                        // the background thread polls WormAPI.IsTarFileStoreFinish.
                        WormAPI.getInstance().StartTarFileExport(DestDirectory, ManagerKey.IsIncrementalTARFiles, isUSBMemory);
                    }
                }
        }

        /**
         * Copies the regular files directly inside sourceDir into destDir; subfolders are not
         * followed. For java.io, mkdirs returns false when the folder already exists, and the
         * method then returns without copying. The callers skip existing destinations, so it only
         * runs for new ones. IOException from a copy goes to the caller.
         */
        private void CopyFileFromDirectory(final File sourceDir, final File destDir) throws IOException {

            if (isUSBMemory)
            {
                USBMemory USBStick = new USBMemory();
                if (!USBStick.mkdirs(destDir.toString()))
                    return;

                List<String> SourceFiles = new ArrayList<String>();
                File[] filenames = sourceDir.listFiles();
                if (filenames != null) {
                    for (File tmpf : filenames) {
                        // Only regular files are collected, so nested folders inside a report or
                        // log subfolder are left out.
                        if (tmpf.isFile())
                            SourceFiles.add(tmpf.getName());
                    }
                }

                if (SourceFiles.isEmpty())
                    return;

                for (String SourceFile : SourceFiles) {
                    File Source = new File(sourceDir, SourceFile);
                    File Destination = new File(destDir, SourceFile);

                    // A file already on the stick is kept, matching the name-only skip used for
                    // the other sections.
                    if (USBStick.exists(destDir, SourceFile))
                        continue;

                    new USBMemory().CopyFile(Source, destDir, SourceFile);
                    LogCat.LogHandler("File " + Destination.getName() + " " + Destination.length() + " " + Source.length());
                }
            }
            else {

                if (!destDir.mkdirs()) {
                    return;
                }

                List<String> SourceFiles = new ArrayList<String>();
                File[] filenames = sourceDir.listFiles();
                if (filenames != null) {
                    for (File tmpf : filenames) {
                        if (tmpf.isFile())
                            SourceFiles.add(tmpf.getName());
                    }
                }

                if (SourceFiles.isEmpty())
                    return;

                for (String SourceFile : SourceFiles) {
                    File Source = new File(sourceDir, SourceFile);
                    File Destination = new File(destDir, SourceFile);

                    if (Destination.exists())
                        continue;

                    CopyFile(Source, Destination);
                    LogCat.LogHandler("File " + Destination.getName() + " " + Destination.length() + " " + Source.length());
                }
            }
        }

        /**
         * Copies the whole source starting at position 0 through FileChannel.transferFrom.
         * FileOutputStream truncates an existing destination first. force(true) writes content and
         * metadata to the device before close, and the finally block closes whichever channels
         * were opened.
         */
        private void CopyFile(final File sourceFile, final File destFile) throws IOException {
            FileChannel source = null;
            FileChannel destination = null;

            try {
                source = new FileInputStream(sourceFile).getChannel();
                destination = new FileOutputStream(destFile).getChannel();
                destination.transferFrom(source, 0, source.size());
                destination.force(true);
            } finally {
                if (source != null) {
                    source.close();
                }
                if (destination != null) {
                    destination.close();
                }
            }
        }

        /**
         * Returns the bare names, not paths, of regular files ending in .JRN or .jrn; for example
         * A1.JRN matches but A1.Jrn does not. It returns an empty list when the save path is null,
         * the folder is missing or listing fails.
         */
        private List<String> GetJournalFiles(final String Path)
        {
            List<String> BackupFiles = new ArrayList<String>();

            String SDCardPath = new SDCardLib().GetSaveSDCardPath();
            if(SDCardPath == null)
                return BackupFiles;

            File LogDirectory = new File(Path);
            if (!LogDirectory.exists())
                return BackupFiles;

            File[] filenames = LogDirectory.listFiles();
            if (filenames == null)
                return BackupFiles;

            for (File tmpf : filenames)
            {
                if (tmpf.isFile() && ((tmpf.toString().endsWith(".JRN") || (tmpf.toString().endsWith(".jrn")))))
                    BackupFiles.add(tmpf.getName());
            }

            return BackupFiles;
        }

    /**
     * Same rules as GetJournalFiles, but selects the .TXT or .txt suffix for text journals.
     */
    private List<String> GetTextJournalFiles(final String Path)
    {
        List<String> BackupFiles = new ArrayList<String>();

        String SDCardPath = new SDCardLib().GetSaveSDCardPath();
        if(SDCardPath == null)
            return BackupFiles;

        File LogDirectory = new File(Path);
        if (!LogDirectory.exists())
            return BackupFiles;

        File[] filenames = LogDirectory.listFiles();
        if (filenames == null)
            return BackupFiles;

        for (File tmpf : filenames)
        {
            if (tmpf.isFile() && ((tmpf.toString().endsWith(".TXT") || (tmpf.toString().endsWith(".txt")))))
                BackupFiles.add(tmpf.getName());
        }

        return BackupFiles;
    }

    /**
     * Same rules as GetJournalFiles, but selects the .PPR or .ppr suffix for programming
     * protocols.
     */
    private List<String> GetPGMProtocolFiles(final String Path)
    {
        List<String> BackupFiles = new ArrayList<String>();

        String SDCardPath = new SDCardLib().GetSaveSDCardPath();
        if(SDCardPath == null)
            return BackupFiles;

        File LogDirectory = new File(Path);
        if (!LogDirectory.exists())
            return BackupFiles;

        File[] filenames = LogDirectory.listFiles();
        if (filenames == null)
            return BackupFiles;

        for (File tmpf : filenames)
        {
            if (tmpf.isFile() && ((tmpf.toString().endsWith(".PPR") || (tmpf.toString().endsWith(".ppr")))))
                BackupFiles.add(tmpf.getName());
        }

        return BackupFiles;
    }

    /**
     * Same rules as GetJournalFiles, but selects the .TSE or .tse suffix.
     */
    private List<String> GetTSEJournalFiles(final String Path)
    {
        List<String> BackupFiles = new ArrayList<String>();

        String SDCardPath = new SDCardLib().GetSaveSDCardPath();
        if(SDCardPath == null)
            return BackupFiles;

        File LogDirectory = new File(Path);
        if (!LogDirectory.exists())
            return BackupFiles;

        File[] filenames = LogDirectory.listFiles();
        if (filenames == null)
            return BackupFiles;

        for (File tmpf : filenames)
        {
            if (tmpf.isFile() && ((tmpf.toString().endsWith(".TSE") || (tmpf.toString().endsWith(".tse")))))
                BackupFiles.add(tmpf.getName());
        }

        return BackupFiles;
    }

        /**
         * Returns the names of subfolders only, with plain files left out. Report and Logcat are
         * copied folder by folder from this list, and an empty list means nothing is copied.
         */
        private List<String> GetAllDirectories(final String Path)
        {
            List<String> BackupFiles = new ArrayList<String>();

            String SDCardPath = new SDCardLib().GetSaveSDCardPath();
            if(SDCardPath == null)
                return BackupFiles;

            File LogDirectory = new File(Path);
            if (!LogDirectory.exists())
                return BackupFiles;

            File[] filenames = LogDirectory.listFiles();
            if (filenames == null)
                return BackupFiles;

            for (File tmpf : filenames)
            {
                if (tmpf.isDirectory())
                    BackupFiles.add(tmpf.getName());
            }

            return BackupFiles;
        }


        /**
         * Removal reaches two levels: first the direct children of each subfolder, then each entry
         * of LogDirectory itself. LogDirectory is kept, and an unreadable folder returns without
         * deleting anything.
         */
        void deleteDir(final File LogDirectory) {
            File[] filenames = LogDirectory.listFiles();
            if (filenames == null)
                return;

                for (File tmpf : filenames)
                {
                    if (tmpf.isDirectory())
                    {
                        for (File child : tmpf.listFiles())
                            child.delete();
                    }
                    tmpf.delete();
                }
            }


}
