/*
 * Appends text to a file. CreateBackupHeader writes the DataECRHeader header record, and
 * WriteRecordData appends any string, returning true once the bytes are written and flushed.
 */
package de.gartemex.android.cashreg.datamanagment;

import de.gartemex.android.cashreg.library.DataECRHeader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class OnlineOperation {


	public boolean CreateBackupHeader(File LogFile, boolean CloseFile ){
		DataECRHeader MyHeader = new DataECRHeader();
		return WriteRecordData(MyHeader.GetHeader(0).toString(), LogFile, CloseFile );
	}


	public boolean WriteRecordData(String WriteString, File JMemFile, boolean CloseFile ){

		BufferedOutputStream JMemStream;

		try {
			JMemStream = new BufferedOutputStream(new FileOutputStream(JMemFile,true));
			try {
				JMemStream.write ( WriteString.getBytes() );
				JMemStream.flush();
				// When CloseFile is false, the data is flushed but the stream is not closed.
				if ( CloseFile == true ) {
					JMemStream.close();
				}
				return true;
			} catch (IOException e) {}
		} catch (FileNotFoundException e) { return false; }
		return false;
	}

}
