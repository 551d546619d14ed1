/*
 * Lists the text journal files in the device-model folder on the SD card and reads one of them
 * back as display lines. ListOldJournals gets the bare file names from GetBackUpFiles, sorts them
 * and hands them to the shared file list display under the journal-view function code.
 * GetTextJournal takes one of those bare names and builds the same directory path again to open
 * it. When the card path, folder or file is missing, the methods return an empty list or a "no
 * file" code and do not throw.
 */
package de.gartemex.android.cashreg.datamanagment;

import android.os.Build;

import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JournalView {

	/** Create a dialog with a List of all available Files to Select
	 * 
	 * @return
	 */
	public int ListOldJournals(){
		List<String> JournalFiles;
		
		JournalFiles = GetBackUpFiles();
		// The sort ignores case, so "b.TXT" comes before "C.TXT".
		Collections.sort(JournalFiles, String.CASE_INSENSITIVE_ORDER);

		// ERR_JOURNALVIEW is returned after the list is shown, not as a failure; ERR_BACKUP_NOFILE
		// covers both a missing folder and a folder with no matching files.
		if ( JournalFiles.size() > 0 ){
			MainActivity.FileListDisp.CreateFileListDisp(JournalFiles,FuncCode.FC_JOURNAL_VIEW);
			return ErrorNo.ERR_JOURNALVIEW;
		}
		return ErrorNo.ERR_BACKUP_NOFILE;
	}
	
	
	/** Get a list of all available Backup Files
	 * 
	 * @return List<String>
	 */
	public List<String> GetBackUpFiles(){
		List<String> AllJournalFiles=new ArrayList<String>();
		
		SDCardLib SDCard = new SDCardLib();
		String SDCardPath = SDCard.GetSDCardPath();
		if ( SDCardPath == null ){
			return AllJournalFiles;
		}
		
	    // This path must match the one in GetTextJournal, since only bare names are passed between
	    // them.
	    File LogDirectory=new File(SDCardPath+"//KlarCash//"+Build.MODEL.trim()+"//TextJournal");
		LogCat.LogDebug("LogDirectory "+LogDirectory.getPath());
		
		if ( LogDirectory.exists() == false ) {
			return AllJournalFiles;
		}
	    
	    // listFiles returns null when the path cannot be listed, for example when it is not a
	    // directory.
	    File[] filenames=LogDirectory.listFiles();
	    if ( filenames == null ) {
	    	return AllJournalFiles;
	    }
	    for ( File tmpf : filenames ) {
	    	if ( tmpf.isFile() ) {
	    		// The match is case-sensitive, so "day.txt" is skipped; only the name is kept,
	    		// without the directory.
	    		if ( tmpf.toString().endsWith(".TXT") == true){
	    			AllJournalFiles.add(tmpf.getName());
	    		}
	    	}
	    }
		return AllJournalFiles;
	}

	
	/** Read and prepare the Content of the selected File
	 * 
	 * @param FileName
	 * @return List<String>
	 */
	public List<String> GetTextJournal(String FileName){
		List<String> TextFile=new ArrayList<String>();
		
		SDCardLib SDCard = new SDCardLib();
		String SDCardPath = SDCard.GetSDCardPath();
		if ( SDCardPath == null ){
			return TextFile;
		}
		
		File LogDirectory = new File( SDCardPath+"//KlarCash//"+Build.MODEL.trim()+"//TextJournal" );
		File JournalFile = new File(LogDirectory,FileName);
	    
	    try{
	    	InputStreamReader	LogStream;
	    	LogStream = new InputStreamReader(new FileInputStream(JournalFile));
	    	BufferedReader buffreader = new BufferedReader(LogStream);
	    	String ReadString = " ";
	    	// The counter starts at 0, so the first readLine sets it to 1 and that line is
	    	// dropped.
	    	int Line = 0;
            while ( ReadString != null ) {
                ReadString = buffreader.readLine();
                ++Line;
                // skip empty lines and the first line; the final null is not added
                if ( ReadString != null ){
	    			if ( ReadString.length() == 0 || Line == 1 ){
	    				continue;
	    			}
                    TextFile.add(ReadString);
                }
            }
            LogStream.close();
	    } catch (IOException ioe) {ioe.printStackTrace();}
		// On an IOException, including a missing file, the lines read so far are returned,
		// possibly none.
		return TextFile;
	}
}
