/*
 * Writes at most one program-protocol file per time stamp to the model's PGMProtocol folder.
 * ExecuteBackup names the file after the current ClockLib time and, only when that file does not
 * yet exist, creates it and writes a header. It then appends every record that PGMJournal lists
 * for the last report time stored under counter 21. Afterwards RepCounterDB counter 21 is advanced
 * and its report time updated.
 */
package de.gartemex.android.cashreg.datamanagment;

import android.os.Build;

import de.gartemex.android.cashreg.database.journal.PGMJournal;
import de.gartemex.android.cashreg.database.sales.RepCounterDB;
import de.gartemex.android.cashreg.datamanagment.salesdata.PGMJournalData;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.DataECRHeader;
import de.gartemex.android.cashreg.main.define.ErrorNo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class PGMProtocolBackup {

	/**
	 * Set at the start of every ExecuteBackup, even one that returns early, and used as the file
	 * name stem.
	 */
	public static String	LastJMemTime	=	"";

	public void ExecuteBackup(){
		String SDCardPath;

		LastJMemTime = new ClockLib().GetVMPDate();

		SDCardLib SDCard = new SDCardLib();
		SDCardPath = SDCard.GetSDCardPath();
		if ( SDCardPath == null ){
			return;
		}

		SDCard = new SDCardLib();
		if ( SDCard.SDHasEnoughFreeMem(SDCardPath,10) == false ){		// check for enough free Memory
			return;
		}

		File JMemDirectory=new File(SDCardPath+"//KlarCash//"+Build.MODEL.trim()+"//PGMProtocol" );
		if ( JMemDirectory.exists() == false ) {
			if ( JMemDirectory.mkdirs() == false ){
				return;
			}
		}
		
		File JournalFile=new File(JMemDirectory,LastJMemTime+".PPR");
		
		// If a file for this time stamp already exists, nothing is written, so a second call
		// within the same stamp adds no data.
		if ( JournalFile.exists() == false ){
			try {
				JournalFile.createNewFile();
			} catch (IOException e) { return; }

			// Records are written only after the header succeeds, so a file never holds data
			// without a header.
			if ( CreateHeader ( JournalFile ) == true ) {
				CreatePGMData ( JournalFile );
			}
		}
	}
	

	private boolean CreateHeader(File JMemFile){
		DataECRHeader MyHeader = new DataECRHeader();
		return WriteRecordData(MyHeader.GetHeader(0).toString(),JMemFile);
	}

	

	private int CreatePGMData(File JMemFile){
		int ErrNo = 0;
		// The arguments 21 and false are the same ones passed to IncXCounter and SetLastReportTime
		// below.
		String LastDate = new RepCounterDB().GetLastReportTime(21,false);

		PGMJournalData PGMJMem = new PGMJournalData();
		List<Integer> UsedRecs =PGMJournal.getInstance().GetBackupItems(LastDate);

		if ( UsedRecs.isEmpty() == false){
			for ( int RecNo : UsedRecs ){
				if ( WriteRecordData ( ( PGMJMem.GetReportDataByRecNo( RecNo, false )),JMemFile )  == false ){
					ErrNo = ErrorNo.ERR_JOURNAL_SDMEM;
					break;
				}
			}
			// The counter advances only when records were found. The report time below is set
			// only when every record was written.
			new RepCounterDB().IncXCounter(21,false);
		}
		// ErrNo also stays 0 when no records were found, so the report time is updated then as
		// well.
		if ( ErrNo == 0 ){
			new RepCounterDB().SetLastReportTime ( 21,false);
		}
		return ErrNo;
	}
	
	/**
	 * Each call opens, writes and closes the file in append mode. It returns false when the file
	 * cannot be opened or the write fails.
	 */
	public boolean WriteRecordData(String WriteString, File JMemFile ){
		BufferedOutputStream JMemStream;

		try {
			JMemStream = new BufferedOutputStream(new FileOutputStream(JMemFile,true));
			try {
				JMemStream.write ( WriteString.getBytes() );
				JMemStream.close();
				return true;
			} catch (IOException e) {}
		} catch (FileNotFoundException e) { return false; }
		return false;
	}
}
