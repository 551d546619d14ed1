/*
 * Records the differences between the stored system settings and a new set of settings in the
 * program-change journal, then prints them as a receipt. StoreSystemChanges compares the settings
 * field by field and calls one of the Store*Change helpers for each difference. The first helper
 * call opens a journal block through OpenPGMJournalData, which fills MyIndex and keeps the block's
 * first record number in LastEntryRecNo. Each helper's boolean result is passed into the next
 * helper, so only one block is opened per run, and ClosePGMJournalData ends it with the same
 * MyIndex. PrintPGMReceipt then reads the block back from LastEntryRecNo through
 * GetDetailPrintData and queues it on the printer found by name.
 */
package de.gartemex.android.cashreg.pgm.journal;

import android.content.Context;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.journal.PGMJournal;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.database.system.SysPGM;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.ReceiptOnOffKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.print.PrintBuffer;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.print.RctMessage;

import java.util.ArrayList;
import java.util.List;

public class SystemJournal
{
	/**
	 * Set by StoreSystemChanges and used by every helper for string resources and journal access,
	 * so the helpers must not run before StoreSystemChanges has assigned it.
	 */
	Context MyContext;
	/**
	 * Register index filled by OpenPGMJournalData and reused for every record of the same block,
	 * for closing it, and for the date and clerk lines on the receipt.
	 */
	EIndexReg MyIndex = new EIndexReg();
	/**
	 * Program number written into every journal record of this class.
	 */
	private final int SYSTEMID = 1;
	/**
	 * Change type stored with each record: 0 marks initial values, 1 marks changes. It is assigned
	 * only here and in StoreSystemChanges, so after one call with IsInit true it stays 0 for this
	 * object.
	 */
	int ChangeFlag = 1;
	/**
	 * Record number returned when the block was started; 0 means no block has been opened by this
	 * object, which PrintPGMReceipt treats as nothing to print.
	 */
	int LastEntryRecNo = 0;

	public SystemJournal()
	{
	}

	/**
	 * Compares the settings on disk with NewSysPGMData and journals every difference. With IsInit
	 * true, the first six fields are journaled even when they are equal, so the block records
	 * their starting values, and no receipt is printed. The port, display and drawer fields are
	 * journaled only when they differ.
	 */
	public void StoreSystemChanges(SysPGM.SystemPGMData NewSysPGMData, Context NewContext, boolean IsInit)
	{
		SysPGM.SystemPGMData SysPGMData = new SysPGM.SystemPGMData();
		SysPGM SysDB;
		boolean IsPGMChange = false;

		// With the journal feature off, nothing is read, written or printed.
		if (!DevDefine.UsePGMJournalSpec)
			return;

		MyContext = NewContext;

		SysDB = new SysPGM(MyContext);
		// SysPGMData now holds the settings still stored, which are the old values; NewSysPGMData
		// must not be saved yet, or no difference is seen.
		SysPGMData = SysDB.GetSysPGMData();

		if (IsInit)
			ChangeFlag = 0;

		// Text fields are compared after trimming and ignoring case, so " de " against "DE" counts
		// as no change and writes nothing.
		if (SysPGMData.Language.trim().compareToIgnoreCase(NewSysPGMData.Language.trim()) != 0 || IsInit == true)
			IsPGMChange = StoreStringChange(SysPGMData.Language, NewSysPGMData.Language, MyContext.getString(R.string.init_lang), IsPGMChange, SYSTEMID);

		// IsPGMChange is false until the first helper runs; that helper opens the block and
		// returns true, so each later helper only appends. Example: if only EcrName and DrawerNo
		// differ, StoreStringChange opens the block, StoreBCDChange adds to it, and one close
		// follows.
		if (SysPGMData.BaseColor != NewSysPGMData.BaseColor || IsInit == true)
			IsPGMChange = StoreBaseColorChange(SysPGMData.BaseColor, NewSysPGMData.BaseColor, IsPGMChange, SYSTEMID);

		// EBCD values are compared with Compare and journaled as the decimal strings of GetInt.
		if (!SysPGMData.EcrNumber.Compare(NewSysPGMData.EcrNumber) || IsInit == true)
			IsPGMChange = StoreStringChange(Integer.toString(SysPGMData.EcrNumber.GetInt()), Integer.toString(NewSysPGMData.EcrNumber.GetInt()), MyContext.getString(R.string.init_mcno), IsPGMChange, SYSTEMID);

		if (SysPGMData.EcrName.trim().compareToIgnoreCase(NewSysPGMData.EcrName.trim()) != 0 || IsInit == true)
			IsPGMChange = StoreStringChange(SysPGMData.EcrName, NewSysPGMData.EcrName, MyContext.getString(R.string.init_mcid), IsPGMChange, SYSTEMID);

		if (SysPGMData.CheckTracking.trim().compareToIgnoreCase(NewSysPGMData.CheckTracking.trim()) != 0 || IsInit == true)
			IsPGMChange = StoreStringChange(SysPGMData.CheckTracking, NewSysPGMData.CheckTracking, MyContext.getString(R.string.init_checktrack), IsPGMChange, SYSTEMID);

		if (SysPGMData.ClerkInterrupt.trim().compareToIgnoreCase(NewSysPGMData.ClerkInterrupt.trim()) != 0 || IsInit == true)
			IsPGMChange = StoreStringChange(SysPGMData.ClerkInterrupt, NewSysPGMData.ClerkInterrupt, MyContext.getString(R.string.init_clerkinterrup), IsPGMChange, SYSTEMID);

		// Com ports, customer display and drawer are not forced on init, so an init run journals
		// them only if they already differ.
		if (SysPGMData.ComPort_1.trim().compareToIgnoreCase(NewSysPGMData.ComPort_1.trim()) != 0)
			IsPGMChange = StoreStringChange(SysPGMData.ComPort_1, NewSysPGMData.ComPort_1, MyContext.getString(R.string.init_comport1), IsPGMChange, SYSTEMID);

		if (SysPGMData.ComPort_2.trim().compareToIgnoreCase(NewSysPGMData.ComPort_2.trim()) != 0)
			IsPGMChange = StoreStringChange(SysPGMData.ComPort_2, NewSysPGMData.ComPort_2, MyContext.getString(R.string.init_comport2), IsPGMChange, SYSTEMID);

		if (SysPGMData.ComPort_3.trim().compareToIgnoreCase(NewSysPGMData.ComPort_3.trim()) != 0)
			IsPGMChange = StoreStringChange(SysPGMData.ComPort_3, NewSysPGMData.ComPort_3, MyContext.getString(R.string.init_comport3), IsPGMChange, SYSTEMID);

		if (SysPGMData.UseCustDisplay != NewSysPGMData.UseCustDisplay)
			IsPGMChange = StoreBooleanChange(SysPGMData.UseCustDisplay, NewSysPGMData.UseCustDisplay, IsPGMChange, SYSTEMID);

		if (!SysPGMData.DrawerNo.Compare(NewSysPGMData.DrawerNo))
			IsPGMChange = StoreBCDChange(SysPGMData.DrawerNo, NewSysPGMData.DrawerNo, IsPGMChange, SYSTEMID);

		// The block is closed only when something was opened, so an unchanged run writes no
		// records.
		if (IsPGMChange)
			ClosePGMJournalData(SYSTEMID);

		// Print Receipt !!!!
		if (!IsInit)
			PrintPGMReceipt();
	}

	/**
	 * Starts a new block: builds a fresh register index, writes the header record with the current
	 * ChangeFlag, and keeps the start record number so the receipt can read the block from there.
	 */
	void OpenPGMJournalData(int ID)
	{
		PGMJournal.PGMJMemoData PGMChangeData = new PGMJournal.PGMJMemoData();
		CurrentReg Register;

		Register = CurrentReg.getInstance();
		Register.MakePGMIndex(MyIndex, MyContext);
		PGMChangeData.PGMNumber = ID;
		PGMChangeData.PGMName = MyContext.getString(R.string.init_head);
		PGMChangeData.ChangeType = ChangeFlag;
		LastEntryRecNo = (new PGMJournal(MyContext)).StartPGMJournal(MyIndex, PGMChangeData);
	}

	/**
	 * Writes the end record at which GetDetailPrintData stops reading the block; it must come
	 * after all change records, with MyIndex unchanged.
	 */
	void ClosePGMJournalData(int ID)
	{
		PGMJournal.PGMJMemoData PGMChangeData = new PGMJournal.PGMJMemoData();

		PGMChangeData.PGMNumber = ID;
		PGMChangeData.PGMName = MyContext.getString(R.string.init_head);

		(new PGMJournal(MyContext)).EndPGMJournal(MyIndex, PGMChangeData);
	}

	/**
	 * Journals one text change with ChangeID 1, which the receipt prints as old and new strings.
	 * It opens the block first when DoStartJMem is false and always returns true, so the caller's
	 * flag marks the block as open.
	 */
	boolean StoreStringChange(String OldString, String NewString, String ChangeName, boolean DoStartJMem, int ID)
	{
		PGMJournal.PGMJMemoData PGMChangeData = new PGMJournal.PGMJMemoData();
		PGMJournal Journal;

		if (!DoStartJMem)
			OpenPGMJournalData(ID);

		PGMChangeData.PGMNumber = ID;
		PGMChangeData.PGMName = MyContext.getString(R.string.init_head);
		PGMChangeData.ChangeType = ChangeFlag;
		PGMChangeData.ChangeID = 1;
		PGMChangeData.ChangeName = ChangeName;
		PGMChangeData.ChangeText = ChangeName;
		PGMChangeData.Old_String = OldString;
		PGMChangeData.New_String = NewString;
		Journal = new PGMJournal(MyContext);
		Journal.SavePGMJournal(MyIndex, PGMChangeData);

		return true;
	}

	/**
	 * Stores colors as name resources rather than numbers, under ChangeID 1, so the receipt prints
	 * them like any other string change.
	 */
	boolean StoreBaseColorChange(int OldValue, int NewValue, boolean DoStartJMem, int ID)
	{
		PGMJournal.PGMJMemoData PGMChangeData = new PGMJournal.PGMJMemoData();
		PGMJournal Journal;

		if (!DoStartJMem)
			OpenPGMJournalData(ID);

		PGMChangeData.PGMNumber = ID;
		PGMChangeData.PGMName = MyContext.getString(R.string.init_head);
		PGMChangeData.ChangeType = ChangeFlag;
		PGMChangeData.ChangeID = 1;
		PGMChangeData.ChangeName = MyContext.getString(R.string.init_basecolor);
		PGMChangeData.ChangeText = PGMChangeData.ChangeName;
		PGMChangeData.Old_String = GetBaseColor(OldValue);
		PGMChangeData.New_String = GetBaseColor(NewValue);
		Journal = new PGMJournal(MyContext);
		Journal.SavePGMJournal(MyIndex, PGMChangeData);

		return true;
	}

	/**
	 * ChangeID 4 records are printed as TRUE or FALSE; the change name is always the customer
	 * display resource, so this helper fits only that one field.
	 */
	boolean StoreBooleanChange(boolean OldValue, boolean NewValue, boolean DoStartJMem, int ID)
	{
		PGMJournal.PGMJMemoData PGMChangeData = new PGMJournal.PGMJMemoData();
		PGMJournal Journal;

		if (!DoStartJMem)
			OpenPGMJournalData(ID);

		PGMChangeData.PGMNumber = ID;
		PGMChangeData.PGMName = MyContext.getString(R.string.init_head);
		PGMChangeData.ChangeType = ChangeFlag;
		PGMChangeData.ChangeID = 4;
		PGMChangeData.ChangeName = MyContext.getString(R.string.init_custdiplay);
		PGMChangeData.ChangeText = PGMChangeData.ChangeName;
		PGMChangeData.Old_Boolean = OldValue;
		PGMChangeData.New_Boolean = NewValue;
		Journal = new PGMJournal(MyContext);
		Journal.SavePGMJournal(MyIndex, PGMChangeData);

		return true;
	}

	/**
	 * ChangeID 2 stores both values through SetEBCD; the receipt prints them with
	 * toFormatedZeroString(20).
	 */
	boolean StoreBCDChange(EBCD OldValue, EBCD NewValue, boolean DoStartJMem, int ID)
	{
		PGMJournal.PGMJMemoData PGMChangeData = new PGMJournal.PGMJMemoData();
		PGMJournal Journal;

		if (!DoStartJMem)
			OpenPGMJournalData(ID);

		PGMChangeData.PGMNumber = ID;
		PGMChangeData.PGMName = MyContext.getString(R.string.init_head);
		PGMChangeData.ChangeType = ChangeFlag;
		PGMChangeData.ChangeID = 2;
		PGMChangeData.ChangeName = MyContext.getString(R.string.init_drawer);
		PGMChangeData.ChangeText = PGMChangeData.ChangeName;
		PGMChangeData.Old_PGM.SetEBCD(OldValue);
		PGMChangeData.New_PGM.SetEBCD(NewValue);
		Journal = new PGMJournal(MyContext);
		Journal.SavePGMJournal(MyIndex, PGMChangeData);

		return true;
	}

	/**
	 * Prints the block starting at LastEntryRecNo on the printer named by the POSTPRINTER
	 * resource. The whole receipt is built before the printer-off and no-print checks, so a job
	 * number is taken even when those checks skip printing.
	 */
	void PrintPGMReceipt()
	{
		int PrinterID;

		if (LastEntryRecNo == 0)
			return;

		RctMessage RctMesg = new RctMessage();

		// The job number tags every print line and is passed to AddJob, so the buffered lines and
		// the job match.
		PrinterID = PrintQueue.GetNextJobNo();
		PrinterDB CurPrinter = new PrinterDB();
		List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<PrintBufferDB.PrintData>();
		PrinterDB.PrinterData printerRec = new PrinterDB.PrinterData();
		// Read Printer Configuration
		PrinterDB.PrinterData printerType = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.POSTPRINTER),printerRec);

		// Printer not found?
		if (printerType.DBRecNo==0)
			return;

		// Create header
		PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.POSTRCTLOGO), printerType.PrinterType));
		// details
		PrintDetail.addAll(GetDetailPrintData(LastEntryRecNo, PrinterID, printerType.PrinterType));
		// is printer off?
		if (ReceiptOnOffKey.IsPrinterOff)
			return;

		// A system setting can turn off receipts for program changes; the journal records stay
		// written either way.
		if (GeneralSysPGM.getInstance().IsPrintNoPGMChange()){
			return;
		}

		// The buffered lines become a print job only through the AddJob call below, which uses the
		// same PrinterID.
		PrintBuffer PrintBuf = new PrintBuffer();
		PrintBuf.PutDetailData(PrintDetail);
		// Start printer
		PrintQueue.AddJob(PrinterID,MainActivity.getMainContext().getString(R.string.POSTPRINTER), false, 0, false, null);
	}

	/**
	 * Reads journal records one by one from StartRecNo and turns them into print lines until it
	 * reaches a 9002 close record or a record with DBRecNo 0, then adds a dash line, a date line
	 * and a clerk line. Example: records 57 (9000 header), 58 (9001, ChangeID 1) and 59 (9002)
	 * give the header name, a dash line, the PGM_CHANGE_RECORD text for ChangeType 1, the change
	 * text, the old and new values, then the footer; record 59 adds no line of its own.
	 */
	List<PrintBufferDB.PrintData>  GetDetailPrintData(int StartRecNo, int PrinterID, String PrinterFormat)
	{
		boolean EndFound = false;
		PrintFMT PrintFormat = new PrintFMT(PrinterFormat);
		List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<PrintBufferDB.PrintData>();
		PGMJournal.PGMJMemoData PGMData = new PGMJournal.PGMJMemoData();
		PGMJournal PGMDB = new PGMJournal();

		while (!EndFound)
		{
			if (EndFound == true)
				return PrintDetail;

			// A returned record with DBRecNo 0, or with JMemoID 9002, ends the loop below; the
			// loop has no other limit.
			PGMData = PGMDB.GetMemoDataRec(StartRecNo);

			// 9000: header record
			if (PGMData.JMemoID == 9000)
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
						PrintFormat.Char(PGMData.PGMName,
								false,
								true,
								0,
								true),
						true,
						MyIndex.IsTrainingClerk));

			if (PGMData.JMemoID == 9000)
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
						PrintFormat.PrintDashLine(),
						true,
						MyIndex.IsTrainingClerk));

			// change type: 0 new, 1 changed, 2 deleted
			if (PGMData.JMemoID == 9000)
				switch (PGMData.ChangeType)
				{
				// ChangeType comes from the writer's ChangeFlag: 0 new or initial, 1 changed, 2
				// deleted; any other value prints no type line.
				case 0:
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
							PrintFormat.Char(new SysMsg().GetGuideText(SysMsg.PGM_NEW_RECORD),
									false,
									false,
									0,
									true),
							true,
							MyIndex.IsTrainingClerk));
					break;
				case 1:
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
							PrintFormat.Char(new SysMsg().GetGuideText(SysMsg.PGM_CHANGE_RECORD),
									false,
									false,
									0,
									true),
							true,
							MyIndex.IsTrainingClerk));
					break;
				case 2:
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
							PrintFormat.Char(new SysMsg().GetGuideText(SysMsg.PGM_DEL_RECORD),
									false,
									false,
									0,
									true),
							true,
							MyIndex.IsTrainingClerk));
					break;
				}

			// 9001: change record
			if (PGMData.JMemoID == 9001)
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
						PrintFormat.Char(PGMData.ChangeText,
								false,
								false,
								0,
								true),
						true,
						MyIndex.IsTrainingClerk));

			// change ID 1: string value
			if (PGMData.JMemoID == 9001 && PGMData.ChangeID == 1)
			{
				// Each old or new line is a SysMsg guide-text label plus the value, joined by
				// PrintPGMString.
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
						PrintFormat.PrintPGMString(new SysMsg().GetGuideText(SysMsg.PGM_OLD_VALUE),
								PGMData.Old_String),
						true,
						MyIndex.IsTrainingClerk));

				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
						PrintFormat.PrintPGMString(new SysMsg().GetGuideText(SysMsg.PGM_NEW_VALUE),
								PGMData.New_String),
						true,
						MyIndex.IsTrainingClerk));

			}

			// change ID 2: BCD value
			if (PGMData.JMemoID == 9001 && PGMData.ChangeID == 2)
			{
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
						PrintFormat.PrintPGMString(new SysMsg().GetGuideText(SysMsg.PGM_OLD_VALUE),
								PGMData.Old_PGM.toFormatedZeroString(20)),
						true,
						MyIndex.IsTrainingClerk));

				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
						PrintFormat.PrintPGMString(new SysMsg().GetGuideText(SysMsg.PGM_NEW_VALUE),
								PGMData.New_PGM.toFormatedZeroString(20)),
						true,
						MyIndex.IsTrainingClerk));
			}

			// change ID 3: integer value
			if (PGMData.JMemoID == 9001 && PGMData.ChangeID == 3)
			{
				// No helper in this class writes ChangeID 3; integer records in a block still
				// print as decimal text.
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
						PrintFormat.PrintPGMString(new SysMsg().GetGuideText(SysMsg.PGM_OLD_VALUE),
								Integer.toString(PGMData.Old_Integer)),
						true,
						MyIndex.IsTrainingClerk));

				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
						PrintFormat.PrintPGMString(new SysMsg().GetGuideText(SysMsg.PGM_NEW_VALUE),
								Integer.toString(PGMData.New_Integer)),
						true,
						MyIndex.IsTrainingClerk));
			}

			// change ID 4: boolean value
			if (PGMData.JMemoID == 9001 && PGMData.ChangeID == 4)
			{
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
						PrintFormat.PrintPGMString(new SysMsg().GetGuideText(SysMsg.PGM_OLD_VALUE),
								((PGMData.Old_Boolean) ? "TRUE" : "FALSE")),
						true,
						MyIndex.IsTrainingClerk));

				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
						PrintFormat.PrintPGMString(new SysMsg().GetGuideText(SysMsg.PGM_NEW_VALUE),
								((PGMData.New_Boolean) ? "TRUE" : "FALSE")),
						true,
						MyIndex.IsTrainingClerk));
			}

			// 9002: close record
			if (PGMData.JMemoID == 9002 || PGMData.DBRecNo == 0)
			{
				// The close record stops reading; any other record moves on to the next record
				// number.
				EndFound = true;
			} else
				StartRecNo++;

		}

		// The footer uses MyIndex, so the date and clerk are the ones captured when the block was
		// opened.
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
				PrintFormat.PrintDashLine(),
				true,
				MyIndex.IsTrainingClerk));

		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
				PrintFormat.CreateDateLine(MyIndex),
				true,
				MyIndex.IsTrainingClerk));

		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateClerkLine(MyIndex), true, MyIndex.IsTrainingClerk));

		return PrintDetail;
	}

	/**
	 * Maps a stored color value to its name resource for the journal. Values not listed fall back
	 * to the init_blue name, the same as the third case, so an unknown color is journaled under
	 * that name.
	 */
	String GetBaseColor(int BaseColor)
	{
		switch (BaseColor)
		{
		case 0xFFFFFFFF:
			return MyContext.getString(R.string.init_white);
		case 0xFFFF0000:
			return MyContext.getString(R.string.init_red);
		case 0xFF6495ED:
			return MyContext.getString(R.string.init_blue);
		case 0xFFFFA500:
			return MyContext.getString(R.string.init_yellow);
		case 0xFF8A8A8A:
			return MyContext.getString(R.string.init_black);
		case 0xFFDA70D6:
			return MyContext.getString(R.string.init_purple);
		case 0xFF32CD32:
			return MyContext.getString(R.string.init_green);
		default:
			return MyContext.getString(R.string.init_blue);
		}
	}
}
