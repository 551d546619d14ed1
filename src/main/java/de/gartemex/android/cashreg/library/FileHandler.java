/*
 * Appends text lines to a log file on the SD card. AppendMessageCurrentDate builds a directory
 * from the SD card path, a fixed app folder, the trimmed device model and the given folder, and
 * creates it if needed. It then writes to a file named from ClockLib.GetAutoBackupDate() with a
 * .LOG suffix, and WriteRecordData appends the bytes and reports success as a boolean.
 */
package de.gartemex.android.cashreg.library;

import android.os.Build;

import de.gartemex.android.cashreg.datamanagment.SDCardLib;
import de.gartemex.android.cashreg.main.define.ErrorNo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileHandler
{
	public static int AppendMessageCurrentDate (String Folder, String Message)
	{
		SDCardLib SDCard = new SDCardLib();
		String SDCardPath = SDCard.GetSDCardPath();
		if (SDCardPath == null)
		{
			return ErrorNo.ERR_REPORT_NOSD;
		}

		File LogDirectory = new File(SDCardPath + "//KlarCash//" + Build.MODEL.trim() + "//" +  Folder + "//");
		if (!LogDirectory.exists())
		{
			if (!LogDirectory.mkdirs())
			{
				return ErrorNo.ERR_REPORT_NOSD;
			}
		}

		ClockLib Clock = new ClockLib();
		File LogFile = new File (LogDirectory, Clock.GetAutoBackupDate() + ".LOG");
		if (!LogFile.exists())
		{
			try
			{
				LogFile.createNewFile();
			}
			catch (IOException e)
			{
				return ErrorNo.ERR_REPORT_NOSD;
			}
		}

		// Each message ends with CR LF. The result is 0 on success, 119 when writing fails, and
		// ERR_REPORT_NOSD when the card, directory or file is missing.
		return WriteRecordData (Message + "\r\n", LogFile) ? 0 : 119;
	}

	public static boolean WriteRecordData (String WriteString, File JMemFile)
	{
		try
		{
			// The true flag opens the file in append mode; getBytes() encodes with the platform
			// default charset.
			BufferedOutputStream JMemStream = new BufferedOutputStream(new FileOutputStream(JMemFile, true));
			try
			{
				JMemStream.write(WriteString.getBytes());
				JMemStream.close();
				return true;
			}
			catch (IOException e)
			{
				return false;
			}
		}
		catch (FileNotFoundException e)
		{
			return false;
		}
	}
}
