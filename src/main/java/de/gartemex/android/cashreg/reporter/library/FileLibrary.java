/*
 * Tells whether a saved report file ending in ".rep" exists on the SD card, under a
 * per-device-model, per-date Reporter folder. The two overloads differ only in where the base file
 * name comes from. A missing SD card path or missing date folder yields false.
 */
package de.gartemex.android.cashreg.reporter.library;

import android.os.Build;

import de.gartemex.android.cashreg.database.guide.ReportDB;
import de.gartemex.android.cashreg.datamanagment.SDCardLib;
import de.gartemex.android.cashreg.library.ClockLib;

import java.io.File;

public class FileLibrary {

    public static boolean IsFileExist(String Date, int RepID){
        String SDCardPath = new SDCardLib().GetSDCardPath();
        StringBuffer LogFileName = new StringBuffer();
        if (SDCardPath == null) return (false);
        // The path is built from the SD card root, the trimmed device model and the date as
        // converted by ClockLib, so the same date and report on another model point to a different
        // folder.
        File LogDirectory = new File(SDCardPath+"//KlarCash//"+Build.MODEL.trim()+"//Reporter//"+ClockLib.ConvDate(Date));
        if (!LogDirectory.exists()) return (false);
        // The base name comes from the report table by ID and is trimmed before the extension is
        // appended.
        LogFileName.append((new ReportDB().GetReportName(RepID)).trim()+".rep");
        File LogFile = new File(LogDirectory,LogFileName.toString());
        return (LogFile.exists());
    }
    
    public static boolean IsFileExist(String Date, String FileName){
    	
    	String SDCardPath = (new SDCardLib()).GetSDCardPath();

    	
    	StringBuffer LogFileName = new StringBuffer();
    	if (SDCardPath == null) return (false);
    	File LogDirectory = new File(SDCardPath+"//KlarCash//"+Build.MODEL.trim()+"//Reporter//"+ClockLib.ConvDate(Date));
    	if (!LogDirectory.exists()) return (false);
    	// Unlike the ID overload, the caller's name is used as given, without trimming.
    	LogFileName.append(FileName+".rep");
    	File LogFile = new File(LogDirectory,LogFileName.toString());
    	return (LogFile.exists());
    }
}
