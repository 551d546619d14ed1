/*
 * Base class for backup and restore handlers. Most methods are defaults for subclasses to override
 * that do nothing and return 0, null or a fixed command line. The two synchronized WriteBackup
 * methods write text or bytes to a stream and report an IOException as ErrorNo.ERR_SD_CARD.
 */
package de.gartemex.android.cashreg.main.define;

import de.gartemex.android.cashreg.library.EBCD;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Scanner;

public abstract class FileOperation {

	/**
	 * Each marker, like the command strings below, ends in CR LF.
	 */
	public final String EndString = "-<#end>\r\n";
	public final String ClearString = "-<#clearAll>\r\n";
	public final String UpdateString = "-<#updateAll>\r\n";
	public boolean IsUpdateMode = false;

	/**
	 * The default writes nothing, clears IsUpdateMode and reports 0, meaning no error.
	 */
	public int BackupFile(File LogFile, boolean DoEnd) {
		IsUpdateMode = false;
		return 0;
	}

	public void SetDataBaseNo(int DBNo) {
	}

	public int RestoreFile(Scanner KeyScanner, boolean IsToDelete) {
		return 0;
	}

	public int SaveSumRegister(File LogFile, boolean IsPeriod) {
		return 0;
	}

	public int SaveSumRegister(File LogFile, EBCD ClerkNo, boolean IsPeriod){
		return 0;
	}

	public String GetReportDataByRecNo(int RecNo, boolean IsPeriod){
		return null;
	}

	public String GetReportHeader(boolean IsPeriod){
		return null;
	}

	public List<Integer> GetRepBackupItems(boolean IsPeriod){
		return null;
	}

	public List<Integer> GetBackupItems(){
		return null;
	}

	/**
	 * Synchronized on this object so concurrent callers' writes do not interleave. getBytes uses
	 * the platform default charset. The method returns 0 on success.
	 */
	public synchronized int WriteBackup(BufferedOutputStream LogStream, String WriteString) {
		int   ErrNo = 0;
		try {
			LogStream.write(WriteString.getBytes());
		} catch (IOException e) {
			ErrNo = ErrorNo.ERR_SD_CARD;
		}
		return (ErrNo);
	}

	public synchronized int WriteBackup(BufferedOutputStream LogStream, byte[] Data) {
		int   ErrNo = 0;
		try {
			LogStream.write(Data);
		} catch (IOException e) {
			ErrNo = ErrorNo.ERR_SD_CARD;
		}
		return (ErrNo);
	}

	public String GetFileCommand(boolean IsPeriode) {
		return "-<9000000>\r\n";
	}

	public void DoClearDatabase(){
	}

	public String GetFilePGMCommand() {
		return "-<8000000>\r\n";
	}

	public String GetPGMDataByRecNo(int RecNo) {
		return null;
	}

	public void EndOfRestore(){
	}

	/**
	 * BackupFile's default implementation resets this flag to false.
	 */
	public void SetUpdateMode(boolean IsUpdate){
		IsUpdateMode = IsUpdate;
	}
}
