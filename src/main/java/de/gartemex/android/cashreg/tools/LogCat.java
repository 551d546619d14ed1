/*
 * Sends tagged messages to Android logcat and, when the GeneralSysPGM singleton's DoLogCatAsFile
 * flag is set, also appends them as timestamped lines to a dated "LogFile" through FileHandler.
 * The integer constants feed Log(int, String), which picks a tag and writes to logcat only, while
 * the named LogXxx methods each pair a fixed tag with the optional file copy. GetUsedLinesOfLogCat
 * and DoLogFile run "logcat -d" as a child process to count or save the device's buffered log.
 * DoLogFile then clears that buffer with "logcat -c", so each dump holds only what was logged
 * since the last one.
 */
package de.gartemex.android.cashreg.tools;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Build;
import android.util.Log;

import de.gartemex.android.cashreg.datamanagment.SDCardLib;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.FileHandler;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Class to Display Logcat Messages with some Enhancements
 *
 */
public class LogCat{
	
	/**
	 * Mode codes for Log(int, String); each value selects one tag in its switch, and any value
	 * outside 0 to 12 falls to the default branch and prints nothing.
	 */
	public static final  int DEBUG = 0; 
	public static final int DBHelper = 1;
	public static final int CRITICAL = 2;
	public static final int Info = 3;
	public static final int Logger = 4;
	public static final int Time = 5;
	public static final int CALC = 6;
	public static final int TRACKING = 7;
	public static final int HANDLER = 8;	
	public static final int LoxBox = 9;	
	public static final int Reporter = 10;	
	public static final int DsFinVK = 11;	
	public static final int MMCalc = 12;	
				
		
	/**
	 * Log a Message with a predefined Method. The message is only written to LogCat.
	 * @param Mode
	 *        The Mode how the Message should be written. 
	 * @param PrintOut
	 *        the String which should be written to LogCat
	 */
	public static void Log(int Mode,String PrintOut){		
		// Writes to logcat only, whatever the DoLogCatAsFile flag says. Every case logs at info
		// level except MMCalc, which logs at debug level under the tag "MixMatch".
		switch (Mode) {
		case DEBUG:
			 Log.i("Debug", PrintOut);	 
			break;
		case DBHelper:
			 Log.i("DBHelper", PrintOut);
			break;
		case CRITICAL:
			Log.i("Critical Error", PrintOut);
			break;
		case Info:
			Log.i("Info", PrintOut);
			break;
		case Logger:
			Log.i("Logger", PrintOut);
			break;
		case Time:
			Log.i("Time", PrintOut);
			break;
		case CALC:
			Log.i("Calculation", PrintOut);
			break;
		case TRACKING:
			Log.i("Tracking", PrintOut);
			break;				
		case HANDLER:
			Log.i("Handler", PrintOut);
			break;
		case LoxBox:
			Log.i("LoxBox", PrintOut);
			break;
		case Reporter:
			Log.i("Reporter", PrintOut);
			break;
		case DsFinVK:
			Log.i("DsFinVK", PrintOut);
			break;
		case MMCalc:
			Log.d("MixMatch",PrintOut);
			break;					
		default:	
			break;
		}				
	}
		
	/**
	 * The caller supplies the tag. The file line is built as "<time with ms> <Mode> <PrintOut>",
	 * for example "<time> Sync started". The flag is read from the singleton on every call, so
	 * switching it takes effect for the next message.
	 */
	public static void Log(String Mode,String PrintOut){
		Log.d(Mode,PrintOut);
		if(GeneralSysPGM.getInstance().DoLogCatAsFile()){
			FileHandler.AppendMessageCurrentDate("LogFile",new ClockLib().GetNowTimewWithMilliSecond() + " " + Mode + " " + PrintOut);
		}		
	}
	
	public static void LogReporter(String PrintOut){
		Log.d("Reporter",PrintOut);
		if(GeneralSysPGM.getInstance().DoLogCatAsFile()){
			FileHandler.AppendMessageCurrentDate("LogFile",new ClockLib().GetNowTimewWithMilliSecond() + " " + "Reporter" + " " + PrintOut);
		}		
	}
	
	public static void LogCursor(Cursor DataCursor){
		// When file logging is on, dumpCursorToString runs a second time for the file copy, so the
		// cursor is walked twice.
		Log.v("Cursor Object",DatabaseUtils.dumpCursorToString(DataCursor));
		if(GeneralSysPGM.getInstance().DoLogCatAsFile()){
			FileHandler.AppendMessageCurrentDate("LogFile",new ClockLib().GetNowTimewWithMilliSecond() + " " + "Cursor Object" + " " + DatabaseUtils.dumpCursorToString(DataCursor));
		}		
	}

	public static void LogLoxBox(String PrintOut){
		// The timestamp goes at the end of the logcat text and at the front of the file line.
		// These come from two separate ClockLib calls, so the two values can differ slightly.
		Log.d("LoxBox",PrintOut + " " + new ClockLib().GetNowTimewWithMilliSecond());
		if(GeneralSysPGM.getInstance().DoLogCatAsFile()){
			FileHandler.AppendMessageCurrentDate("LogFile",new ClockLib().GetNowTimewWithMilliSecond() + " " + "LoxBox" + " " + PrintOut);
		}		
	}

	public static void LogDsFinVK(String PrintOut){
		Log.d("LogDsFinVK",PrintOut);
		if(GeneralSysPGM.getInstance().DoLogCatAsFile()){
			FileHandler.AppendMessageCurrentDate("LogFile",new ClockLib().GetNowTimewWithMilliSecond() + " " + "LogDsFinVK" + " " + PrintOut);
		}		
	}

	public static void LogTSE(String PrintOut){
		Log.d("LogTSE",PrintOut + " " + new ClockLib().GetNowTimewWithMilliSecond());
		if(GeneralSysPGM.getInstance().DoLogCatAsFile()){
			FileHandler.AppendMessageCurrentDate("LogFile",new ClockLib().GetNowTimewWithMilliSecond() + " " + "LogTSE" + " " + PrintOut);
		}		
	}


	public static void LogDSFin(String PrintOut){
		Log.d("LogDsFinV-K",PrintOut + " " + new ClockLib().GetNowTimewWithMilliSecond());
		if(GeneralSysPGM.getInstance().DoLogCatAsFile()){
			FileHandler.AppendMessageCurrentDate("LogFile",new ClockLib().GetNowTimewWithMilliSecond() + " " + "LogDsFinV" + " " + PrintOut);
		}		
	}

	public static void LogHandler(String PrintOut){
		Log.d("Handler",PrintOut + " " + new ClockLib().GetNowTimewWithMilliSecond());
		if(GeneralSysPGM.getInstance().DoLogCatAsFile()){
			FileHandler.AppendMessageCurrentDate("LogFile",new ClockLib().GetNowTimewWithMilliSecond() + " " + "Handler" + " " + PrintOut);
		}		
	}

	public static void LogTSEReq(String PrintOut){
		Log.d("LogTSEReq",PrintOut + " " + new ClockLib().GetNowTimewWithMilliSecond());
		if(GeneralSysPGM.getInstance().DoLogCatAsFile()){
			FileHandler.AppendMessageCurrentDate("LogFile",new ClockLib().GetNowTimewWithMilliSecond() + " " + "LogTSEReq" + " " + PrintOut);
		}		
	}

	public static void LogDebug(String PrintOut){
		Log.d("Debug",PrintOut);
		if(GeneralSysPGM.getInstance().DoLogCatAsFile()){
			FileHandler.AppendMessageCurrentDate("LogFile",new ClockLib().GetNowTimewWithMilliSecond() + " " + "Debug" + " " + PrintOut);
		}		
	}

	public static void LogCust(String PrintOut){
		Log.d("CustCard",PrintOut);
		if(GeneralSysPGM.getInstance().DoLogCatAsFile()){
			FileHandler.AppendMessageCurrentDate("LogFile",new ClockLib().GetNowTimewWithMilliSecond() + " " + "CustCard" + " " + PrintOut);
		}		
	}


	public static void LogInfo(String PrintOut){
		Log.i("Info",PrintOut);
		if(GeneralSysPGM.getInstance().DoLogCatAsFile()){
			FileHandler.AppendMessageCurrentDate("LogFile",new ClockLib().GetNowTimewWithMilliSecond() + " " + "Info" + " " + PrintOut);
		}		
	}

	public static void LogError(String PrintOut){
		// Uses Log.e rather than Log.i, so these messages show up under an error-level logcat
		// filter, unlike the CRITICAL mode of Log(int, String).
		Log.e("Critical Error",PrintOut);
		if(GeneralSysPGM.getInstance().DoLogCatAsFile()){
			FileHandler.AppendMessageCurrentDate("LogFile",new ClockLib().GetNowTimewWithMilliSecond() + " " + "Critical Error" + " " + PrintOut);
		}		
	}

	public static void LogLogger(String PrintOut){
		Log.d("Logger",PrintOut);
		if(GeneralSysPGM.getInstance().DoLogCatAsFile()){
			FileHandler.AppendMessageCurrentDate("LogFile",new ClockLib().GetNowTimewWithMilliSecond() + " " + "Debug" + " " + PrintOut);
		}		
	}

	public static void LogTime(String PrintOut){
		Log.d("Time",PrintOut + " " + new ClockLib().GetNowTimewWithMilliSecond());
		if(GeneralSysPGM.getInstance().DoLogCatAsFile()){
			FileHandler.AppendMessageCurrentDate("LogFile",new ClockLib().GetNowTimewWithMilliSecond() + " " + "Time" + " " + PrintOut);
		}		
	}

	public static void LogCalc(String PrintOut){
		Log.d("Calculation",PrintOut);
		if(GeneralSysPGM.getInstance().DoLogCatAsFile()){
			FileHandler.AppendMessageCurrentDate("LogFile",new ClockLib().GetNowTimewWithMilliSecond() + " " + "Calculation" + " " + PrintOut);
		}		
	}

	public static void LogTracking(String PrintOut){
		Log.d("Tracking",PrintOut + " " + new ClockLib().GetNowTimewWithMilliSecond());
		if(GeneralSysPGM.getInstance().DoLogCatAsFile()){
			FileHandler.AppendMessageCurrentDate("LogFile",new ClockLib().GetNowTimewWithMilliSecond() + " " + "Tracking" + " " + PrintOut);
		}		
	}
		
	/***
	 * Counts the lines currently held by Logcat.
	 */
	public  static int GetUsedLinesOfLogCat(){
		Process process = null;
		BufferedReader bufferedReader;
		int LineCount = 0;
		try {
			// "logcat -d" prints the current buffer and exits, so readLine reaches null at the end
			// of the dump. If the command cannot start or reading fails, the count read so far is
			// returned, which is 0 when nothing was read.
			process = Runtime.getRuntime().exec("logcat -d");
			bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			while (bufferedReader.readLine() != null) {
				LineCount++;
			}
			bufferedReader.close();
		} catch (IOException e) {
			// Nothing to do
		}
		return LineCount;
	}
		
	/***
	 * Read the current Logcat data and write it to an file. A BufferedStream
	 * is used. After reading all Data from Logcat the Logcat stored internaly 
	 * is cleared.
	 * 
	 * @param MyContext
	 */
	public static void DoLogFile(Context MyContext){
		File LogFile = null;
		Process process = null;
		BufferedReader bufferedReader = null;
		BufferedOutputStream LogStream = null;
		String line = null;
		StringBuffer ToWrite = new StringBuffer();
		StringBuilder LogFileName = new StringBuilder();
		String SDCardPath = null;		
					
		// Check if SDCard can be used
		SDCardLib SDCard = new SDCardLib(MyContext);
		// A null path means no usable SD card, and the method returns before touching logcat.
		SDCardPath = SDCard.GetSDCardPath();		
		
		if(SDCardPath == null){
			// Can not work without SDCard -> Exit function
			return;
		}else{
			// Uses a second SDCardLib built with the no-argument constructor and passes 10 as the
			// free-memory threshold. Not enough room ends the method with nothing written and
			// nothing cleared.
			if(!new SDCardLib().SDHasEnoughFreeMem(SDCardPath,10)){
				// not enough memory free
				return;
			}
		}	
		
		// This is logged before the dump is taken, so the line itself appears in the saved file.
		LogInfo("CreateLogFile ");

		// Directory layout is <SD path>/KlarCash/<device model>/Logcat/<backup date>. java.io.File
		// collapses the doubled separators.
		LogFile = new File( SDCardPath +
				"//KlarCash//" +
				android.os.Build.MODEL.trim() +
				"//Logcat//"
				+ new ClockLib().GetBackupDate());		
		if(!LogFile.exists()){
			// If the directory cannot be created, the method returns and the logcat buffer is left
			// intact.
			if(!LogFile.mkdirs()){
				// Directory can not be created -> Exit
				return;
			}
		}
						
		LogFileName.append("LogFile");
		LogFileName.append(new ClockLib().GetKeyLoggerDate());					
		// The file name is "LogFile" followed by the key-logger date, so calls that produce the
		// same date string share one file.
		LogFile = new File(LogFile,LogFileName.toString());
		if(!LogFile.exists()){
			try {
				LogFile.createNewFile();
			} catch (IOException e1) {
				return;				
			}
		}
		
		
		try {
			// Opens in append mode, so a second dump into an existing file adds to its end instead
			// of replacing it.
			LogStream = new BufferedOutputStream(new FileOutputStream(LogFile,true));
		} catch (FileNotFoundException e) {
			return;
		}
		
		try {
			process = Runtime.getRuntime().exec("logcat -d");
			bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			// Each logcat line is written followed by CRLF, encoded with the platform default
			// charset, and buffered until the stream is closed.
			while ((line = bufferedReader.readLine()) != null) {
				try{
					ToWrite = new StringBuffer();
					ToWrite.append(line);
					ToWrite.append("\r\n");
					LogStream.write(ToWrite.toString().getBytes());
				}catch(IOException eio){
					bufferedReader.close();
					LogStream.close();
					return;
				}
			}
			bufferedReader.close();			
		} catch (IOException e) {
			// Nothing to do
		}	
		
		try{
			LogStream.close();
			// The clear runs only after the file stream has been closed and flushed. start() is
			// not waited on, so the clear may still be running when the method returns.
			ProcessBuilder pb = new ProcessBuilder().command("logcat", "-c").redirectErrorStream(true);
			pb.start();
		}catch(IOException eio){
			eio.printStackTrace();
		}			
		
	}
	
}
