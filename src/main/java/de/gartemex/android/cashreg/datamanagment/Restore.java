/*
 * Restores register programming from a backup text file, table by table, and holds back restores
 * that arrive online until the register can take them. DisplayRestore lists backup files from a
 * USB stick (Android 13 and later) or from the SD card. The chosen name goes to StartRestore,
 * which runs ExecuteRestore on a new thread and posts its error number to
 * ResponceFromRestoreThread on the main looper. ExecuteRestore reads the file line by line,
 * switches the target table at each header line through the number-to-class map that
 * InsertAllDatabases fills, and records each table start in the journal memo. Online restores
 * enter through StartOnlineRestoreThread, which either starts the restore or parks the file in a
 * static queue that RestoreOnlineFiles reposts after a delay.
 */
package de.gartemex.android.cashreg.datamanagment;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import de.gartemex.android.cashreg.CloudSolution.CloudConnection;
import de.gartemex.android.cashreg.database.journal.JMemo;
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
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.USBMemory;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegMode;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FileOperation;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.network.NetServer;
import de.gartemex.android.cashreg.sepcheck.SepCheckMain;
import de.gartemex.android.cashreg.sepcheck.SepChkActivity;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;


public class Restore
{
	/**
	 * Maps each database number found in a backup header to the table class that restores it. The
	 * map belongs to the instance and stays empty until InsertAllDatabases fills it.
	 */
	private SparseArray<Class<? extends FileOperation> > DatabaseTable = new SparseArray<>();
	/**
	 * First-in, first-out list of online backup file names waiting for the register to be free.
	 * StartOnlineRestoreThread appends to it and RestoreOnlineFiles takes from the front.
	 */
	private static List<String> AllRestoreFiles = new ArrayList<>();
	/**
	 * True while a restore thread runs; StartOnlineRestoreThread defers new online files while it
	 * is set.
	 */
	static public boolean IsDuringRestore = false;
	/**
	 * Set for a restore started by StartOnlineRestoreThread; ExecuteRestore then ignores the USB
	 * stick and pushes nothing to the cloud.
	 */
	static public boolean IsOnlineRestore = false;

	/**
	 * Cleared at the start of each ExecuteRestore. After a restore from USB it is handed to
	 * RctLogoSystemData.LoadImageFiles, and KeyFiles goes to KeyLogoSystemData the same way.
	 */
	public static List<String>		RctFiles = new ArrayList<>();
	public static List<String>		KeyFiles = new ArrayList<>();


	/**
	 * Keys are the digits between "-<#" and the closing character of a header line. The seven
	 * numbers 8000870 to 8000876 share PurposalOrderOnlineData, and ExecuteRestore tells them
	 * apart with SetDataBaseNo. A number missing here yields a null table, and the lines under
	 * that header are then skipped.
	 */
	public void InsertAllDatabases()
	{
		SparseArray<Class<? extends FileOperation> >		DataTable = DatabaseTable;
		DataTable.put(8000002, FuncKeySystemData.class);
		DataTable.put(8000003, SubDeptSystemData.class);
		DataTable.put(8000004, ItemSystemData.class);
		DataTable.put(8000005, DeptSystemData.class);
		DataTable.put(8000006, GroupSystemData.class);
		DataTable.put(8000007, ClerkSystemData.class);
		DataTable.put(8000009, LocationSystemData.class);
		DataTable.put(8000011, FinSystemData.class);
		DataTable.put(8000017, ClerkRepSystemData.class);
		DataTable.put(8000018, ShopRepSystemData.class);
		DataTable.put(8000022, GeneralSystemData.class);
		DataTable.put(8000023, SpecCharSystemData.class);
		DataTable.put(8000024, PrinterSystemData.class);
		DataTable.put(8000031, CompanySystemData.class);
		DataTable.put(8000032, RctMsgSystemData.class);
		DataTable.put(8000033, TextRecallSystemData.class);
		DataTable.put(8000034, MoneyDecSystemData.class);
		DataTable.put(8000037, CustomerSystemData.class);
		DataTable.put(8000040, TaxTableSystemData.class);
		DataTable.put(8000041, MixMatchSystemData.class);
		DataTable.put(8000042, CustGroupSystemData.class);
		DataTable.put(8000050, SetMenuSystemData.class);
		DataTable.put(8000051, PullDownSystemData.class);
		DataTable.put(8000052, CondiSystemData.class);
		DataTable.put(8000053, PreparationSystemData.class);
		DataTable.put(8000054, SelectionSystemData.class);
		DataTable.put(8000060, ProvisionSystemData.class);
		DataTable.put(8000061, CurrencySystemData.class);
		DataTable.put(8000062, SchedulerSystemData.class);
		DataTable.put(8000064, ItemStockSystemData.class);
		DataTable.put(8000070, CouponSystemData.class);
		DataTable.put(8000077, NonPluSystemData.class);
		DataTable.put(8000078, MultiEANSystemData.class);
		DataTable.put(8000080, KeyLogoSystemData.class);
		DataTable.put(8000081, RctLogoSystemData.class);
		DataTable.put(8000085, FloorPlanData.class);
		DataTable.put(8000088, MailSystemData.class);
		DataTable.put(8000089, LoginSystemData.class);
		DataTable.put(8000102, KeyPadSystemData.class);
		DataTable.put(8000750, OrderAdviceOnlineData.class);
		DataTable.put(8000760, AllergensSysData.class);
		DataTable.put(8000761, ItemAllergenSysData.class);
		DataTable.put(8000762, IngredientsSysData.class);
		DataTable.put(8000763, ItemIngredientsSysData.class);
		DataTable.put(8000764, NutritionalSysData.class);
		DataTable.put(8000765, ItemNutritionalSysData.class);
		DataTable.put(8000766, ProducerSysData.class);
		DataTable.put(8000802, PreKeysOnlineData.class);
		DataTable.put(8000804, AddItemSystemData.class);
		DataTable.put(8000822, VoidReasonSystemData.class);
		DataTable.put(8000867, OrderCharSystemData.class);
		DataTable.put(8000870, PurposalOrderOnlineData.class);
		DataTable.put(8000871, PurposalOrderOnlineData.class);
		DataTable.put(8000872, PurposalOrderOnlineData.class);
		DataTable.put(8000873, PurposalOrderOnlineData.class);
		DataTable.put(8000874, PurposalOrderOnlineData.class);
		DataTable.put(8000875, PurposalOrderOnlineData.class);
		DataTable.put(8000876, PurposalOrderOnlineData.class);
		DataTable.put(8000890, CustDispSystemData.class);
		DataTable.put(8000924, ProductDaysOnlineData.class);
		DataTable.put(8000941, AddOrderSystemData.class);
		DataTable.put(8000944, TimeAttendSystemData.class);
		DataTable.put(8000975, ShopInfoSysData.class);
		DataTable.put(8000976, ItemInfoSysData.class);
		DataTable.put(8000977, ProdinfoSysData.class);
	}


	/**
	 * Returns 0 after showing the sorted names in the file list, whose selection comes back as
	 * FC_RESTORE_START. Returns ERR_BACKUP_NOFILE when no backup file is found.
	 */
	public int DisplayRestore()
	{
		List<String> BackupFiles = GetBackUpFiles();
		// Case-insensitive, so "a.kbf" sorts before "B.KBF"; natural String order would put the
		// upper case name first.
		Collections.sort(BackupFiles, String.CASE_INSENSITIVE_ORDER);
		if(BackupFiles.size() > 0)
		{
			MainActivity.FileListDisp.CreateFileListDisp(BackupFiles, FuncCode.FC_RESTORE_START);
			return 0;
		}
		return ErrorNo.ERR_BACKUP_NOFILE;
	}


	public void StartRestore(String FileName, boolean isFromOnline)
	{
		Guidance.getInstance().CreateGuidanceMSGBox(Guidance.REC_RESTORE, MainActivity.getMainContext(), MainActivity.getMainLayout());
		RegTable.SetNextRegStatus(606);
		// The file is parsed off the main thread, and the result comes back only as the message's
		// what value, which the handler reads on the main looper.
		new Thread(() ->
		{
			IsDuringRestore = true;
			// Set inside the thread so ExecuteRestore sees it before it chooses USB or SD card and
			// before the cloud push.
			IsOnlineRestore = isFromOnline;
			int ErrNo = ExecuteRestore(FileName);
			LogCat.LogInfo("StartRestore " + FileName + " " + ErrNo);
			ResponceFromRestoreThread.sendEmptyMessage(ErrNo);
			IsDuringRestore = false;
			IsOnlineRestore = false;
		}).start();
	}


	/**
	 * Runs on the restore thread. Returns 87 when no SD card path is found, 98 when the backup file
	 * cannot be read, otherwise 0. The table
	 * map is refilled on each call; put overwrites, so repeated calls keep the same mapping.
	 */
	public int ExecuteRestore(final String FileName)
	{
		// A Restore created by StartOnlineRestoreThread reaches here with an empty map, so the
		// fill must come before any header lookup.
		InsertAllDatabases();
		EIndexReg 	MyIndex = new EIndexReg();
		EDetailReg	BackupDetail = new EDetailReg();
		File RestoreDirectory = null;
		boolean	isInternal = true;

		// Builds the journal index from the current clerk's interrupt number. The same index
		// opens, logs into and closes the journal memo below.
		CurrentReg.getInstance().MakeRestoreIndex(new EBCD(ClerkKey.getClerkPGM().GetClerkInterruptNo()), MyIndex);

		// Image names from a previous restore are dropped so that LoadImageFiles later sees only
		// names added during this run.
		RctFiles.clear();
		KeyFiles.clear();

		// The USB stick is used only on API 33 (TIRAMISU) and later, and never for online
		// restores. Otherwise, or with no stick attached, the SD card path is used.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !IsOnlineRestore)
		{
			USBMemory USBStick = new USBMemory();
			if(USBStick.isConnected())
			{
				isInternal = false;
				// This path carries no SD card prefix; it is passed as it stands to USBMemory's
				// stream call below.
				RestoreDirectory = new File("//KlarCash//" + Build.MODEL.trim() + "//Backup");
			}
		}
		if(isInternal)
		{
			SDCardLib SDCard = new SDCardLib();
			String SDCardPath = SDCard.GetSDCardPath();
			// Returns before the journal memo is started, so nothing is journaled in this case.
			if(SDCardPath == null)
				return ErrorNo.ERR_SD_CARD;
			RestoreDirectory = new File(SDCardPath + "//KlarCash//" + Build.MODEL.trim() + "//Backup");
		}

		File RestoreFile = new File(RestoreDirectory, FileName);
		FileOperation RestoreDB = null;
		List<Integer>	CloudFiles = new ArrayList<>();
		int		ErrNo = 0;
		// Opened before reading. EndJMemo below still runs after an IOException, because the catch
		// falls through to it.
		JMemo.getInstance().StartJMemo(MyIndex);

		// Separate from the static Restore.IsDuringRestore. This flag lives on MainActivity and is
		// cleared right after the journal memo ends.
		MainActivity.IsDuringRestore = true;


		try
		{
			InputStreamReader LogStream;
			// Internal files open as a plain FileInputStream. Stick files go through USBMemory,
			// which is closed after reading.
			if(isInternal)
				LogStream = new InputStreamReader(new FileInputStream(RestoreFile));
			else
			{
				USBMemory USBStick = new USBMemory();
				LogStream = new InputStreamReader(USBStick.getFileInputStream(RestoreFile));
			}
			BufferedReader buffreader = new BufferedReader(LogStream);
			// Seeded with a non-null value so the while test passes before the first readLine.
			String ReadString = " ";
			LogCat.LogTime("Start Restore ");
			// The loop ends at end of file or at an "-<#end>" line; blank lines are skipped.
			while(ReadString != null)																		// end of textfile
			{
				ReadString = buffreader.readLine();
				if(ReadString != null && ReadString.length() != 0)
				{
					Scanner KeyScanner = new Scanner(ReadString);
					// readLine strips the newline, so fields split on semicolons. The first field
					// is the line tag, and the rest stay in the scanner for RestoreFile.
					KeyScanner.useDelimiter("[;\n]");
					boolean	IsToDelete = false;
					String DBString = KeyScanner.next().trim();												// read filetype from textfile
					// The control lines act on the table of the last header. Before any header
					// RestoreDB is null, and they do nothing.
					if(DBString.compareToIgnoreCase("-<#clearAll>") == 0)									// if filetype equals deleteallfiles
					{
						if(RestoreDB != null)
							RestoreDB.DoClearDatabase();													// delete old databasefile
					}
					else
					if(DBString.compareToIgnoreCase("-<#updateAll>") == 0)									// if filetype equals updateallfiles
					{
						if(RestoreDB != null)
							RestoreDB.SetUpdateMode(true);													// switch database to update mode
					}
					else
					if(DBString.compareToIgnoreCase("-<#end>") == 0)										// end of backupfile ?
					{
						if(RestoreDB != null)																// write endofrestore to databasefile
							RestoreDB.EndOfRestore();
						break;																				// end restore from textfile
					}
					else
					{
    					// Lines starting with "-<#I", "-<#T" or "-<#D" are ignored entirely. Any
    					// other "-<#" line that reaches here opens a new table.
    					if((!DBString.startsWith("-<#I")) && (!DBString.startsWith("-<#T")) && (!DBString.startsWith("-<#D")))
    					{
							if(DBString.startsWith("-<#"))
							{
								// The previous table is finished before the switch, so each header
								// closes the table opened by the one before it.
								if(RestoreDB != null)														// write endofrestore to databasefile
									RestoreDB.EndOfRestore();
								// Drops the "-<#" prefix and the last character: "-<#8000004>"
								// gives 8000004, which the map turns into ItemSystemData.
								int DataBaseNo = Integer.parseInt(DBString.substring(3, DBString.length() - 1));			// read databasenumber from textfile
								RestoreDB = GetFuncInstance(DatabaseTable.get(DataBaseNo));
								// Sub-table index for the shared class: 8000870 gives 1, 8000872
								// gives 3 and 8000876 gives 7.
								if(DataBaseNo >= 8000870 && DataBaseNo <= 8000876)
									RestoreDB.SetDataBaseNo(DataBaseNo-8000870+1);
								// One journal entry per header records the database number and the
								// backup file name as a restore start.
								BackupDetail.PGM.SetInt(DataBaseNo);
								BackupDetail.ItemName = RestoreFile.getName();
								BackupDetail.DtlType = DTLTYPE.RESTORESTART_TYPE;
								JMemo.getInstance().SaveJMemoData(MyIndex, BackupDetail);
								// Stored without the 8000000 offset, so 8000004 becomes 4; these
								// numbers feed the cloud push after reading.
								CloudFiles.add(DataBaseNo-8000000);
							}
							else
							{

								// Only "-c", "-a" and "-u" carry data. "-c" passes true as
								// RestoreFile's second argument and the other two pass false; any
								// other tag is ignored.
								if((DBString.compareToIgnoreCase("-c") == 0) || (DBString.compareToIgnoreCase("-a") == 0) || (DBString.compareToIgnoreCase("-u") == 0))
								{
									if(DBString.compareToIgnoreCase("-c") == 0)
										IsToDelete = true;
									if(RestoreDB != null)
										RestoreDB.RestoreFile(KeyScanner, IsToDelete);							// write backupdata to database
								}
							}
    					}
					}
				}
			}
			LogCat.LogTime("End Restore ");
			LogStream.close();
			if(!isInternal)
			{
				USBMemory USBStick = new USBMemory();
				USBStick.close();
			}
		}
		catch (IOException e)
		{
			// A missing or unreadable file ends the read early and sets ERR_BACKUP_NOFILE, while
			// the journal close and cloud steps below still run.
			e.printStackTrace();
			ErrNo = ErrorNo.ERR_BACKUP_NOFILE;
		}
		if(!isInternal)
		{
			// Image lists are loaded only after a restore from the USB stick.
			new RctLogoSystemData().LoadImageFiles(RctFiles);
			new KeyLogoSystemData().LoadImageFiles(KeyFiles);
		}

		JMemo.getInstance().EndJMemo(MyIndex);
		MainActivity.IsDuringRestore = false;
		// With a cloud connection value from 1 to 3, each table number read from a header is sent
		// via ExecutePGMSend; online restores skip this.
		if(GeneralSysPGM.getInstance().GetCloudConnection() > 0 && GeneralSysPGM.getInstance().GetCloudConnection() < 4 && !IsOnlineRestore)
			for (Integer DataFile : CloudFiles)
			{
				LogCat.LogTime("Add Restore to Queue " + DataFile);
				CloudConnection.ExecutePGMSend(DataFile);
			}
		return ErrNo;
	}



	/**
	 * On API 33 and later with a stick attached, the stick listing replaces the SD card listing
	 * and returns every name that listFiles gives. The SD card branch keeps only regular files
	 * ending in .KBF or .kbf. An empty list comes back when the directory or the SD card path is
	 * missing.
	 */
	public List<String> GetBackUpFiles()
	{
		List<String> BackupFiles = new ArrayList<>();
		boolean	isInternal = true;

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			USBMemory USBStick = new USBMemory();
			if(USBStick.isConnected())
			{
				isInternal = false;
				File Directory = new File("//KlarCash//" + Build.MODEL.trim() + "//Backup");
				if(!USBStick.exists(Directory.getPath()))
					return BackupFiles;
				BackupFiles = USBStick.listFiles(Directory);
			}
		}
		if(isInternal)
		{
			SDCardLib SDCard = new SDCardLib();
			String SDCardPath = SDCard.GetSDCardPath();
			if(SDCardPath == null)
				return BackupFiles;
			File LogDirectory = new File(SDCardPath + "//KlarCash//" + Build.MODEL.trim() + "//Backup");
			LogCat.LogDebug("LogDirectory " + LogDirectory.getPath());
			if(!LogDirectory.exists())
				return BackupFiles;
			File[] filenames = LogDirectory.listFiles();
			// File.listFiles returns null on an I/O error or when the path is not a directory.
			if(filenames == null)
				return BackupFiles;
			for(File tmpf : filenames)
			{
				if(tmpf.isFile() && ((tmpf.toString().endsWith(".KBF")) || (tmpf.toString().endsWith(".kbf"))))
					BackupFiles.add(tmpf.getName());
			}
		}
		return BackupFiles;
	}


	/**
	 * Creates the table through its no-argument constructor. Returns null when the class is null,
	 * because the number had no map entry, or when it cannot be instantiated.
	 */
	private FileOperation GetFuncInstance(Class<? extends FileOperation> Function)
	{
		FileOperation NextTable = null;
		try
		{
			NextTable = Function.newInstance();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		catch (InstantiationException e)
		{
			e.printStackTrace();
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
		}
		return NextTable;
	}



	/**
	 * Runs on the main thread. msg.what is the restore result (0, 87 or 98) and is handed to the table
	 * post entry with key code 1012.
	 */
	public static final Handler	ResponceFromRestoreThread = new Handler(Looper.getMainLooper()) 				// for my thread
	{
		@Override
		public void handleMessage(Message msg)
		{
			LogCat.LogInfo("ResponceFromRestoreThread" + msg.what);
			// Marks the return as coming from a restore and sets the pressed key, so the table
			// post entry handles the error number as FC_RESTORE_END.
			MainActivity.IsFromRestore = true;
			TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_RESTORE_END);
			RegTable.ExecuteTablePostEntry(msg.what, FuncCode.FC_RESTORE_END);
		}
	};

	/**
	 * Handles online restore requests; msg.obj carries the backup file name.
	 */
	public static final Handler	StartOnlineRestoreThread = new Handler(Looper.getMainLooper()) 				// for my thread
	{
		@Override
		public void handleMessage(Message msg)
		{
			LogCat.LogInfo("StartOnlineRestoreThread " + (String) msg.obj);
			// A restore starts only when the register is at REGSTART, NetServer.DoRestore is set,
			// no separate check screen is shown or running, and no restore is in progress.
			// Otherwise the file is queued and retried.
			if(RegMode.GetRegStatus() != RegMode.REGSTART || !NetServer.DoRestore || SepCheckMain.IsSepCheckDisplayed || SepChkActivity.IsSepCheckRunning || IsDuringRestore)
			{
				// Appending and then reposting the head gives a retry loop. About every 500 ms the
				// oldest queued file comes back here, and it is queued again if the register is
				// still busy.
				AllRestoreFiles.add((String) msg.obj);
				RestoreOnlineFiles();
			}
			else
				(new Restore()).StartRestore((String) msg.obj, true);
		}
	};

	/**
	 * Takes the oldest queued name and posts it to StartOnlineRestoreThread after 500 ms, one file
	 * per call. Does nothing when the queue is empty.
	 */
	public static void RestoreOnlineFiles()
	{
		LogCat.LogInfo("RestoreOnlineFiles " + AllRestoreFiles.size());
		if(!AllRestoreFiles.isEmpty())																		// stored backupfile to restore ?
		{
			// The name is read into the message before removal, so removing it from the queue
			// below does not lose it.
			Restore.StartOnlineRestoreThread.sendMessageDelayed(Restore.StartOnlineRestoreThread.obtainMessage(0, AllRestoreFiles.get(0)), 500);
			LogCat.LogInfo("RestoreOnlineFiles Start " + AllRestoreFiles.get(0));
			AllRestoreFiles.remove(0);
		}
	}

}
