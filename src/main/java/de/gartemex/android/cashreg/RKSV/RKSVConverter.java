/*
 * Builds an RKSV "dep-export.json" from the daily .OEV journal files for a date range, then copies
 * it, with the journal and key files, to removable storage or sends it by mail. Both public entry
 * points start CreateDepExport_Thread. It clears the store directory, reads each day's matching
 * file line by line, and appends every record through the private CreateDepExport(String). That
 * method writes the JSON header on its first call and a comma before each later record, and
 * EndDepExport closes the document. The instance flags IsFromScheduler and SendPerMail are shared
 * between the starter and the background task. They choose between an interactive USB backup and a
 * scheduler run, which copies to the scheduler SD path or mails the file and restarts the
 * scheduler.
 */
package de.gartemex.android.cashreg.RKSV;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;

import com.android.common.osapi.OSApi;
import com.android.common.osapi.impl.IDeviceInfoControl;

import de.gartemex.android.cashreg.OnMediaMountedReceiver;
import de.gartemex.android.cashreg.datamanagment.SDCardLib;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.NetworkLib;
import de.gartemex.android.cashreg.library.USBMemory;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.reporter.reports.ScheduleReport;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;

public class RKSVConverter
{

	/**
	 * Returns at once while a scheduled export is still running. Otherwise it derives the range
	 * from ScheduleType: 0 is today; 1 is the seven days ending yesterday; 2 is the whole report
	 * month; 5 is today with mailing. For case 1 with today D, StartTime first moves back
	 * 86,400,000 ms to D-1, which becomes EndDate. It then moves back another 518,400,000 ms
	 * (still within int range) to D-7, so the range is D-7 to D-1 inclusive.
	 */
	public void StartScheduleDepExport(int ScheduleType)
	{
		ClockLib cllib = new ClockLib();
		String StartDate = cllib.GetReporterDate();
		String EndDate = "";

		if (IsFromScheduler)
		{
			return;
		}

		SendPerMail = false;
		long StartTime = cllib.GetCurrentDateInMilliSecond(StartDate);
		// Set before the switch, so even an unknown type runs as a scheduled export, with EndDate
		// left as an empty string.
		IsFromScheduler = true;
		switch (ScheduleType)
		{
			case 0:
				EndDate = StartDate;
				break;

			case 1:
				StartTime -= 24 * 60 * 60 * 1000;
				EndDate = cllib.getFormattedDateFromTimestamp(StartTime);
				StartTime -= 6 * 24 * 60 * 60 * 1000;
				StartDate = cllib.getFormattedDateFromTimestamp(StartTime);
				break;

			case 2:
				EndDate = cllib.GetLastOfReportMonth(StartDate);
				StartDate = cllib.GetFirstOfReportMonth(StartDate);
				break;

			case 5:
				SendPerMail = true;
				EndDate = StartDate;
				break;

			default:
		}

		//Erzeuge Belege in JSON nach RKSV
		new CreateDepExport_Thread().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, StartDate, EndDate);
	}

	/**
	 * Manual start; it leaves IsFromScheduler and SendPerMail as they are, so normally the task
	 * takes the interactive USB branch.
	 */
	public void CreateDepExport(String StartDate, String EndDate)
	{
		//Erzeuge Belege in JSON nach RKSV
		new CreateDepExport_Thread().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, StartDate, EndDate);
	}


	/**
	 * Takes the start and end date as two strings and publishes progress as pairs: a kind (0 for
	 * guidance, 1 for error) and a message id.
	 */
	private class CreateDepExport_Thread extends AsyncTask<String, Object, Void>
	{
		@Override
		protected void onPreExecute()
		{
			LogCat.Log("Performance", "Start CreateDepExport_Thread");
		}

		@Override
		protected Void doInBackground(String... date)
		{
			// True only when the SDK 33+ USBMemory path was used; it decides how stick removal is
			// awaited later.
			boolean IsFromUSB = false;
			String StartDate = date[0];
			String EndDate = date[1];

			ClockLib cllib = new ClockLib();
			// Day cursor in milliseconds, advanced one day per pass until it passes EndTime.
			long l = cllib.GetCurrentDateInMilliSecond(StartDate);

			long EndTime = cllib.GetCurrentDateInMilliSecond(EndDate);

			// Receives field 4 of the last non-empty record read; if it stays empty, no closing
			// JSON is written.
			String SerialNo = new String();

			//Es wird nur jeweils eine JSON File erzeugt
			DeleteStoreDirectory();

			// The export starts from a store directory that was just deleted, so the first
			// appended record recreates dep-export.json with a fresh header. DontReact stays true
			// until the backup finishes.
			MainActivity.DontReact = true;

			publishProgress(0, Guidance.REC_JOURNAL_READ);

			// The journal folder is named after the local MAC address, or after the device serial
			// number on MiniPos115 hardware, which also uses a different base directory.
			String DestDir = new NetworkLib().getLocalMacAdress(MainActivity.getMainContext());
			File SDCardFile = Environment.getExternalStorageDirectory();

			if (ModelSupport.getInstance().IsMiniPos115Hardware())
			{
				OSApi osApi = new OSApi(MainActivity.getMainContext());
				IDeviceInfoControl control = osApi.getDeviceInfoControl();

				DestDir = control.getSerialNumber();
			}

			File DestDirectory = new File(SDCardFile + "//Android//data//de.gartemex.android.fiscalbox//files//OEVData//" + DestDir);

			if (ModelSupport.getInstance().IsMiniPos115Hardware())
			{
				DestDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_ALARMS) + "//FiscalBox//OEVData//" + DestDir);
			}

			//Füge von Beginn bis Ende die Zeilen hinzu
			File[] filenames = DestDirectory.listFiles();

			// A missing or unreadable folder gives null here; then no JSON is produced, but the
			// backup steps still run.
			if (filenames != null)
			{
				// For each day the expected name is the TSE file date plus ".OEV". The suffix
				// filter ignores case, but the name comparison is exact, and the break after a
				// match stops scanning further files for that day.
				while (l <= EndTime)
				{
					String RKSVDate = cllib.getTSEFileDateFromTimestamp(l);
					RKSVDate += ".OEV";

					for (File tmpf : filenames)
					{
						if (tmpf.isFile())
						{
							if (tmpf.toString().toLowerCase().endsWith(".oev"))
							{
								if (tmpf.getName().compareTo(RKSVDate) == 0)
								{
									LogCat.LogDebug("RKSV Daten: " + tmpf.getName());

									try
									{
										InputStreamReader LogStream = new InputStreamReader(new FileInputStream(tmpf));
										String ReadString = " ";

										//Read File
										BufferedReader buffreader = new BufferedReader(LogStream);

										LogCat.LogTime("Start Convert ");

										//Lese Zeilenweise aus
										while (ReadString != null)
										{
											ReadString = buffreader.readLine();

											if (ReadString != null)
											{
												if (ReadString.length() != 0)
												{
													// Each record needs at least five ';'-separated
													// fields. For example, "x;A;B;C=;S" is appended as
													// "\"A.B.C\"" and sets SerialNo to S.
													String splittString[] = ReadString.split(";");

													CreateDepExport("\"" + splittString[1] + "." + splittString[2] + "." + splittString[3].replace("=", "") + "\"");

													// Lese Pro Tag die Seriennummer
													SerialNo = splittString[4];
												}
											}
											else
											{
												// Nichts mehr zu schreiben
												break;
											}
										}
									}
									catch (IOException e)
									{
										e.printStackTrace();
									}

									break;
								}
							}
						}
					}

					// Adds one day (86,400,000 ms); l is a long, so there is no overflow.
					l = l + 24 * 60 * 60 * 1000; // Next Day
				}

				// Closes the JSON only when at least one record was read.
				if (!SerialNo.isEmpty())
				{
					//Schließe JSON File
					EndDepExport("\"" + SerialNo + "\"");
				}
			}

			LogCat.Log("Performance", "End CreateDepExport_Thread");

			// Interactive path: it polls without a timeout until a stick appears. On SDK 33+ it
			// polls USBMemory every second and then waits one more second. Below 33 it clears
			// MountedPath and polls every 300 ms until the mount receiver fills it again.
			if (IsFromScheduler == false)
			{
				publishProgress(0, Guidance.REC_USB_BACKUP);

				//Prüfe, ob ein USB Stick angeschlossen ist
				if (Build.VERSION.SDK_INT >= 33)
				{
					try
					{
						//Prüfe, ob ein USB Stick angeschlossen ist
						while (new USBMemory().isConnected() == false)
						{
							Thread.sleep(1000);
						}

						// Warte 1 Sekunde
						Thread.sleep(1000);

						// Prüfe die Verbindung erneut
						new USBMemory().isConnected();
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
					// Set even if the wait was interrupted.
					IsFromUSB = true;
				}
				else
				{
					//Prüfe, ob ein USB Stick angeschlossen ist
					OnMediaMountedReceiver.MountedPath = "";

					while (OnMediaMountedReceiver.MountedPath.trim().isEmpty() == true)
					{
						try
						{
							Thread.sleep(300);
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					}
				}

				publishProgress(0, Guidance.REC_BACKUP);

				BackupRKSVFiles();

				publishProgress(0, Guidance.REC_REMOVE_USB);

				// With USBMemory there is only a fixed three-second pause. Otherwise the task
				// waits until the receiver clears MountedPath again on removal.
				if (IsFromUSB)
				{
					try
					{
						// Warte 3 Sekunden
						Thread.sleep(3000);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					while (OnMediaMountedReceiver.MountedPath.trim().isEmpty() == false)
					{
						try
						{
							Thread.sleep(300);
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					}
				}
			}
			else
			{
				// Scheduler path: unless the file is being mailed, MountedPath is pointed at the
				// scheduler SD path so the pre-33 branch of BackupRKSVFiles copies there. On SDK
				// 33+ that branch is not used.
				if (SendPerMail == false)
				{
					OnMediaMountedReceiver.MountedPath = new SDCardLib().GetSchedulerSDCardPath();

					BackupRKSVFiles();
				}
			}

			MainActivity.DontReact = false;

			// Id 0 only clears the guidance box, because a message box is created only for ids
			// above 0.
			publishProgress(0, 0);

			if (IsFromScheduler)
			{
				// The value passed to StartScheduler is 30, raised to 90 when mail is sent.
				int AutoBootSecond = 30;

				if (SendPerMail == true)
				{
					AutoBootSecond = 90;

					// The mailed file sits under the external storage directory at the same
					// relative path that GetStoreDirectory builds.
					File to = new File(SDCardFile + "//KlarCash//" + Build.MODEL.trim() + "//RKSV//dep-export.json");

					new ScheduleReport().StartSendingDSFinV_K(to, "RKSV Daten ");
				}

				LogCat.DoLogFile(MainActivity.getMainContext());

				//Scheduler neu starten
				if (DevDefine.IsDSFinDebugMode == false)
					MainActivity.InternalScheduler.StartScheduler(10, AutoBootSecond, 0, 0, 10, null, 0);
			}

			// Cleared so the next StartScheduleDepExport call is not rejected by its early return.
			IsFromScheduler = false;

			return null;
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			super.onProgressUpdate(values);

			// Kind 0 replaces the guidance message; kind 1 shows an error box for a positive id.
			if ((Integer)values[0] == 0)
			{
				Guidance.getInstance().ClearGuidanceMSGBox();

				if ((Integer)values[1] > 0)
					Guidance.getInstance().CreateGuidanceMSGBox((Integer)values[1], MainActivity.getMainContext(), MainActivity.getMainLayout());
			}
			if ((Integer)values[0] == 1)
			{
				if ((Integer)values[1] > 0)
				{
					Guidance.getInstance().ClearGuidanceMSGBox();

					// Spezielle Fehlermeldungsroutine
					ErrorGuide ErrGuide = new ErrorGuide(MainActivity.getMainContext(), MainActivity.getMainLayout());
					ErrGuide.ClearError();
					ErrGuide.CreateError((Integer) values[1]);
				}
			}
		}
	}

	/**
	 * Appends one compact receipt. The first call creates the file and writes the header that
	 * opens the "Belege-Gruppe" and "Belege-kompakt" arrays; later calls add ",\r\n" first. It
	 * returns 0, or ERR_SD_CARD when the directory or file cannot be made.
	 */
	private int CreateDepExport(String RksvData)
	{
		File StoreDirectory = GetStoreDirectory();

		if (StoreDirectory == null)
			return ErrorNo.ERR_SD_CARD;

		File StoreFile = new File(StoreDirectory, "dep-export.json");

		if (StoreFile.exists() == false)
		{
			try
			{
				// Erstelle die Datei
				if (StoreFile.createNewFile())
				{
					String FirstLine = "{\r\n" +
									   "\t\"Belege-Gruppe\" :\r\n" +
									   "\t[\r\n" +
									   "\t\t{\r\n" +
									   "\t\t\t\"Belege-kompakt\" :\r\n" +
									   "\t\t\t[\r\n";
					//Erzeuge den First Line für das JSon
					WriteRecordData(FirstLine, StoreFile);

				}
			}
			catch (IOException io)
			{
				//Konnte Datei nicht erstellen
				return ErrorNo.ERR_SD_CARD;
			}
		}
		else
		{
			//Erzeuge Komma, wenn Datei bereits existiert
			WriteRecordData(",\r\n", StoreFile);
		}

		// The four tabs indent the record inside the "Belege-kompakt" array.
		WriteRecordData("\t\t\t\t" + RksvData, StoreFile);

		return 0;
	}

	/**
	 * Closes the receipt array, adds "Signaturzertifikat" with the already quoted serial and an
	 * empty "Zertifizierungsstellen" array, then closes both objects. It writes nothing if no
	 * record created the file.
	 */
	private int EndDepExport(String SerialNo)
	{
		// Schließe das Journal
		File StoreDirectory = GetStoreDirectory();

		if (StoreDirectory == null)
			return ErrorNo.ERR_SD_CARD;

		File StoreFile = new File(StoreDirectory, "dep-export.json");

		if (StoreFile.exists())
		{
			String EndLine = "\r\n" +
							 "\t\t\t],\r\n" +
							 "\t\t\t\"Signaturzertifikat\" : " + SerialNo + ",\r\n" +
							 "\t\t\t\"Zertifizierungsstellen\" : []\r\n" +
							 "\t\t}\r\n" +
							 "\t]\r\n" +
							 "}";

			WriteRecordData(EndLine, StoreFile);
		}

		return 0;
	}

	/**
	 * Returns null when SDCardLib gives no path, reports too little free memory, or the directory
	 * cannot be created. Otherwise it returns <SD>/KlarCash/<trimmed model>/RKSV, creating it if
	 * needed.
	 */
	public static File GetStoreDirectory()
	{
		String SDCardPath = new SDCardLib().GetSDCardPath();

		if (SDCardPath == null)
			return null;

		//Benötigt für CleanUp 10MB
		if (new SDCardLib().SDHasEnoughFreeMem(SDCardPath, 10) == false)
			return null;

		File JMemDirectory = new File(SDCardPath + "//KlarCash//" + Build.MODEL.trim() + "//RKSV");

		if (!JMemDirectory.exists())
			if (!JMemDirectory.mkdirs())
				return null;

		return JMemDirectory;
	}

	/**
	 * Deletes only the files directly inside the RKSV folder and ignores each delete result. The
	 * folder delete then fails if subfolders remain. It uses the same SD checks as
	 * GetStoreDirectory.
	 */
	public static int DeleteStoreDirectory()
	{
		String SDCardPath = new SDCardLib().GetSDCardPath();

		if (SDCardPath == null)
			return ErrorNo.ERR_SD_CARD;

		//Benötigt für CleanUp 10MB
		if (new SDCardLib().SDHasEnoughFreeMem(SDCardPath, 10) == false)
			return ErrorNo.ERR_SD_CARD;

		File DestDirectory = new File(SDCardPath + "//KlarCash//" + Build.MODEL.trim() + "//RKSV");

		File[] filenames = DestDirectory.listFiles();

		if (filenames != null)
		{
			//Lösche alle Files aus dem Verzeichnis
			for (File tmp : filenames)
			{
				tmp.delete();
			}
		}

		if (DestDirectory.exists())
			//Lösche Verzeichnis
			DestDirectory.delete();

		return 0;
	}

	/**
	 * SDK 33+ copies through USBMemory into a stick-relative KlarCash/<model>/RKSV folder, taking
	 * the RKSV files and then the AES key files from the public Alarms FiscalBox folder. Older
	 * versions copy to MountedPath. Both branches return 0 when no stick is present.
	 */
	private int BackupRKSVFiles()
	{
		File SourceDirectory;
		File DestDirectory;
		boolean useUSB = (Build.VERSION.SDK_INT >= 33);

		if (useUSB) {
			USBMemory USBStick = new USBMemory();

			if (USBStick.isConnected())
			{
				//Backup in das Verzeichnis KlarCash//(Model)//RKSV des USB Sticks kopieren
				DestDirectory = new File("//KlarCash//" + Build.MODEL.trim() + "//RKSV");

				if (!USBStick.exists(DestDirectory))
					if (!USBStick.mkdirs(DestDirectory))
						return ErrorNo.ERR_SD_CARD;

				//Kopiere alle File aus dem Quelldirectory
				SourceDirectory = new File(String.valueOf(Environment.getExternalStorageDirectory() + "//KlarCash//" + Build.MODEL.trim() + "//RKSV"));

				try
				{
					//Prüfe, ob Files im Verzeichnis existieren
					File[] filesDest = SourceDirectory.listFiles();

					if (filesDest != null)
					{
						//Kopiere alle Dateien, ohne Unterverzeichnisse
						for (File tmp : filesDest)
						{
							if (tmp.isFile())
							{
								File from = new File(SourceDirectory, tmp.getName());
								File to = new File(DestDirectory, tmp.getName());

								//Kopiere Datei
								USBStick.CopyFile(from, DestDirectory, tmp.getName());

								LogCat.LogHandler("File " + to.getName() + " " + to.length() + " " + from.length());
							}
						}
					}

					//Sichere die einzelnen AES Keys
					SourceDirectory = new File(String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_ALARMS) + "//FiscalBox//AESData"));

					//Prüfe, ob Files im Verzeichnis existieren
					filesDest = SourceDirectory.listFiles();

					// A missing key folder ends the backup with success after the RKSV files are
					// copied.
					if (filesDest == null)
						return 0;

					for (File tmp : filesDest)
					{
						if (tmp.isFile())
						{
							File from = new File(SourceDirectory, tmp.getName());
							File to = new File(DestDirectory, tmp.getName());

							//Kopiere AES Key
							USBStick.CopyFile(from, DestDirectory, tmp.getName());

							LogCat.LogHandler("File " + to.getName() + " " + to.length() + " " + from.length());
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

	} else{

			//Prüfe, ob ein USB Stick angeschlossen ist
			if (OnMediaMountedReceiver.MountedPath.trim().isEmpty() == false)
			{
				// Fails with ERR_BACKUP_SDMEM when the mounted medium reports too little free
				// memory.
				if (new SDCardLib().SDHasEnoughFreeMem(OnMediaMountedReceiver.MountedPath, 10) == false)
					return ErrorNo.ERR_BACKUP_SDMEM;

				//Backup in das Verzeichnis KlarCash//(Model)//RKSV des USB Sticks kopieren
				File SaveDirectory = new File(OnMediaMountedReceiver.MountedPath + "//KlarCash//" + Build.MODEL.trim() + "//RKSV");

				//USB Stick prüfen
				if (!SaveDirectory.exists())
					if (!SaveDirectory.mkdirs())
						return ErrorNo.ERR_SD_CARD;

				// The source folder is resolved from the SDCardLib save path.
				File SDCardFile = new File(new SDCardLib().GetSaveSDCardPath());
				//Kopiere alle File aus dem Quelldirectory
				SourceDirectory = new File(SDCardFile + "//KlarCash//" + Build.MODEL.trim() + "//RKSV");

				// Same folder as SaveDirectory, which was created above.
				DestDirectory = new File(OnMediaMountedReceiver.MountedPath + "//KlarCash//" + Build.MODEL.trim() + "//RKSV");

				try
				{
					//Prüfe, ob Files im Verzeichnis existieren
					File[] filesDest = SourceDirectory.listFiles();

					if (filesDest != null)
					{
						//Kopiere alle Dateien, ohne Unterverzeichnisse
						for (File tmp : filesDest)
						{
							if (tmp.isFile())
							{
								File from = new File(SourceDirectory, tmp.getName());
								// Any existing copy on the stick is deleted before CopyFile writes
								// it again.
								File to = new File(DestDirectory, tmp.getName());

								//Prüfe, ob das Zielverzeichnis die Datei schon enthält
								if (to.exists())
									//Lösche die Datei
									to.delete();

								//Kopiere Datei
								CopyFile(from, to);

								LogCat.LogHandler("File " + to.getName() + " " + to.length() + " " + from.length());
							}
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				//Sichere die einzelnen AES Keys
				SourceDirectory = new File(String.valueOf(Environment.getExternalStorageDirectory() + "//Android//data//de.gartemex.android.fiscalbox//files//AESData"));

				//Prüfe, ob Files im Verzeichnis existieren
				File[] filesAES = SourceDirectory.listFiles();

				if (filesAES == null)
					return 0;

				// Each key file has its own try block, so one failed copy does not stop the rest.
				for (File tmp : filesAES)
				{
					if (tmp.isFile())
					{
						try
						{
							File from = new File(SourceDirectory, tmp.getName());
							File to = new File(DestDirectory, tmp.getName());

							if (to.exists())
								//Lösche die Datei
								to.delete();

							//Kopiere AES Key
							CopyFile(from, to);

							LogCat.LogHandler("File " + to.getName() + " " + to.length() + " " + from.length());
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
					}
				}

			}

		}
	return 0;
	}

	//Schnelle File Kopier Routine
	private void CopyFile(File sourceFile, File destFile) throws IOException
	{
		// Copies the whole source in one transferFrom call. force(true) pushes content and
		// metadata to storage before the channels are closed in finally.
		FileChannel source = null;
		FileChannel destination = null;

		try
		{
			source = new FileInputStream(sourceFile).getChannel();
			destination = new FileOutputStream(destFile).getChannel();
			destination.transferFrom(source, 0, source.size());

			destination.force(true);
		}
		finally
		{
			if(source != null)
				source.close();

			if(destination != null)
				destination.close();
		}
	}

	/**
	 * False when the TSE spec is off or the package is not found. Otherwise it reports whether the
	 * installed app is enabled.
	 */
	public static boolean isFiscalBoxServiceInstalled()
	{
		if (DevDefine.UseTSESpec() == false) return false;

		PackageManager packageManager = MainActivity.getMainContext().getPackageManager();

		try
		{
			return packageManager.getApplicationInfo("de.gartemex.android.fiscalbox", 0).enabled;

		} catch (PackageManager.NameNotFoundException e)
		{
		}
		return false;
	}

	/**
	 * Opens the file in append mode on every call and writes the string using the platform default
	 * charset. It returns false when the file cannot be opened or the write fails.
	 */
	public static boolean WriteRecordData(String WriteString, File DSFinFile)
	{
		try
		{
			BufferedOutputStream JMemStream = new BufferedOutputStream(new FileOutputStream(DSFinFile, true));

			try
			{
				JMemStream.write(WriteString.getBytes());

				JMemStream.close();
			}
			catch (IOException e)
			{
				return false;
			}

			return true;
		}
		catch (FileNotFoundException io)
		{
			return false;
		}
	}

	/**
	 * Set by StartScheduleDepExport and read by the task to choose the scheduler branch. It blocks
	 * a second scheduled start until the task clears it.
	 */
	private boolean IsFromScheduler = false;

	/**
	 * Set only by StartScheduleDepExport: reset to false, then true for type 5.
	 */
	private boolean SendPerMail = false;
}
