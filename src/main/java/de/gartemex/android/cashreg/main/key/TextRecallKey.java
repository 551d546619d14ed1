/*
 * Handles a cash-register key that recalls text, either from a .txt file in a per-device storage
 * folder or from stored recall messages chosen by typed number, by key link or from a generated
 * button grid. File lines are either posted one by one into the current sale or, after an -H
 * header line, collected into a receipt-printer job that a -C line closes and queues.
 * ExecuteRecallFunction is the shared path that turns one recall message into a journal detail,
 * shown on screen and saved to the journal memo. The Write and Display methods later render such a
 * detail. Three of them first reload the flags stored in its PGM through ReadPGM, because center,
 * double and print-on-receipt flags are instance state shared by every call on this object.
 */
package de.gartemex.android.cashreg.main.key;

import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.database.system.TextRecallDB;
import de.gartemex.android.cashreg.datamanagment.SDCardLib;
import de.gartemex.android.cashreg.library.ColorAdapter;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.ReportFMT;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegMode;
import de.gartemex.android.cashreg.main.ScreenID;
import de.gartemex.android.cashreg.main.define.ColoredButton;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.KeySizeDefinition;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.gui.ItemDisplay;
import de.gartemex.android.cashreg.main.gui.MainDisplay;
import de.gartemex.android.cashreg.main.key.pgm.RecallKeyPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.print.PrintBuffer;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.print.RctMessage;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Serves both as the function key and as the click listener for the selection buttons it builds,
 * so a grid click runs ExecuteRecallFunction on this same instance.
 */
public class TextRecallKey extends RecallKeyPGM implements FuncKey,View.OnClickListener {


	/**
	 * The function code passed in is ignored; nothing is stored.
	 */
	@Override
	public void SetFuncCode(int FuncCode){
	}

	/**
	 * Returns null when no storage path is found, when SDHasEnoughFreeMem with 10 reports false,
	 * or when the folder cannot be created. Otherwise it returns <storage>//KlarCash//<device
	 * model>//TextRecall, creating it if needed.
	 */
	public File GetTextRecallDirectory(){
		String SDCardPath = new SDCardLib().GetSDCardPath();
		if (SDCardPath == null) return null;
		if (!new SDCardLib().SDHasEnoughFreeMem(SDCardPath,10)) return null;
		File JMemDirectory = new File(SDCardPath + "//KlarCash//" + Build.MODEL.trim() + "//TextRecall");
		if (!JMemDirectory.exists()) {
			if (!JMemDirectory.mkdirs()) return null;
		}
		return JMemDirectory;
	}
	
	@Override
	public int ExecuteKey(KeyButton ClickedKey) {
		// The keypad entry is read before any branch and is only used on the stored-message path,
		// as a record number.
		EBCD Entry = new EBCD(MainActivity.KeyPad.MoveEntry());

		TextRecallDB RecallDB = new TextRecallDB();
		
		// The lite build rejects this key with a fixed error code before anything is looked up.
		if (MainActivity.IsKlaRCashLiteApp) return 851;
		// A link ending in .txt names a file in the TextRecall folder.
		if (ClickedKey.GetPGMLinkString().trim().endsWith(".txt")) {	// --------------- print from sd card -------------------
			// If the folder lookup returned null, java.io.File treats the link name as a path on
			// its own.
			File SourceFile = new File(GetTextRecallDirectory(),ClickedKey.GetPGMLinkString().trim());
			// Becomes true once an -H line is read; from then on text lines go to the print job
			// instead of the sale.
			boolean IsDirektPrint=false;

			if (SourceFile.exists()) {	// is sourcefile exists
				PrinterDB CurPrinter = new PrinterDB();
				PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
				ReportFMT PrintFormat = null;
				List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<>();
				int PrinterID = 0;

				try {
					InputStreamReader LogStream = new InputStreamReader(new FileInputStream(SourceFile));
					BufferedReader buffreader = new BufferedReader(LogStream);
					// Starts non-null so the loop reads at least once. A file that reaches its end
					// without a -C line handled in print mode leaves through the catch below with
					// result 0.
					String ReadString=" ";

					try {
						while (ReadString != null) {
							ReadString = buffreader.readLine();

							LogCat.LogDebug(ReadString);
							// A fresh record and program object are made for each line, so -F and
							// -Z flags apply only to the line that carries them.
							TextRecallDB.RecallMSGData RecallData = new TextRecallDB.RecallMSGData();
							RecallKeyPGM KeyPGM=new RecallKeyPGM();

							KeyPGM.ReadPGM(RecallData.PGM);

							// Header: finds the receipt printer by name and fails if none is found
							// (DBRecNo 0). It then builds the report format, takes a new print job
							// number and starts the job with the report logo message.
							if (ReadString.startsWith("-H")){		// print TextfileHeader
								IsDirektPrint=true;
								PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.RECEIPTPRINTER),PrinterTypeData);
								if (PrinterTypeData.DBRecNo == 0) return ErrorNo.ERR_NO_TEXTRECALL_ENTRY;
								PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);
								PrinterID = PrintQueue.GetNextJobNo();

								PrintDetail.addAll(new RctMessage().CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTLOGO),PrinterTypeData.PrinterType));
							} else {
								// Each prefix is removed together with one following character.
								// They are tested in the order -N, -F, -Z. So "-F -Z Hello" prints
								// "Hello" doubled and centered, while "-Z -F Hello" prints "-F
								// Hello" centered only.
								if (ReadString.startsWith("-N")) ReadString = ReadString.substring("-N ".length());
								if (ReadString.startsWith("-F")) {
									ReadString = ReadString.substring("-F ".length());
									KeyPGM.SetDoDoublePrint(true);
								}
								if (ReadString.startsWith("-Z")) {
									ReadString = ReadString.substring("-Z ".length());
									KeyPGM.SetDoCenterPrint(true);
								}
								// An -L line is replaced by four spaces, giving an empty-looking
								// line.
								if (ReadString.startsWith("-L")) ReadString = "    ";

								// A -C line closes the job only in print mode; without an earlier
								// -H it is neither printed nor posted, and reading goes on.
								if (ReadString.startsWith("-C")) {		//print Textfileclosing, sign off with -S
									if (IsDirektPrint) {
										// The footer is a dash line, a date line, a clerk line
										// built from the signed-on clerk's SecretNo, and the guest
										// receipt bottom message. The lines are then stored in the
										// print buffer before the job is queued for the receipt
										// printer.
										PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), false, false));
										PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportDateLine(), false, false));
										PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportClerkLine(ClerkKey.getClerkPGM().SecretNo), false, false));
										PrintDetail.addAll(new RctMessage().CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.GUESTRCTBOTTOM), PrinterTypeData.PrinterType));

										new PrintBuffer().PutDetailData(PrintDetail);
										PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.RECEIPTPRINTER), false, 0, false, null);

										// After "-C " is removed, a following -S signs the clerk
										// off and sets the register to wait for sign-on. For
										// example, "-C -S" prints the footer and signs off.
										ReadString = ReadString.substring( "-C ".length());

										if (ReadString.startsWith("-S")) {
											new ClerkKey().DoClerkSignOff(true);
											RegTable.SetNextRegStatus(RegTable.WAITSIGNON);
										}
										// Returns -1, the same value this class gives after
										// opening a function or selection area, and stops reading
										// the rest of the file.
										return -1;
									}
								}
								else {		// print textline normal, double, centered
									// The PrintOnRct and DontFollowItem flags are written into the
									// record's PGM, so the ReadPGM call in ExecuteRecallFunction
									// sees them. The line is then posted as standalone text rather
									// than linked to the last item.
									RecallData.Message = ReadString;
									KeyPGM.SetPrintOnRct(true);
									KeyPGM.SetDontFollowItem(true);
								
									RecallData.PGM.SetEBCD(KeyPGM.GetPGMData());
									if (IsDirektPrint) {		// print to paper
										// Text is formatted with its center and double flags,
										// level 0, and true as the last argument, then appended to
										// the open job.
										PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(ReadString, KeyPGM.IsDoCenterPrint(), KeyPGM.IsDoDoublePrint(), 0, true), false, false));
									}
									else ExecuteRecallFunction(RecallData);	// print text in sales register
								}
							}
						}
					}
					catch (Exception error){return 0;}
				}
				catch (Exception error){return 0;}
			}
			else return ErrorNo.ERR_NO_TEXTRECALL_ENTRY;
		}
		else {
			// An empty link or one containing "----" makes a general recall key. The key's
			// function link, if any, is opened first, but only while the keypad entry is zero.
			if ( ClickedKey.GetPGMLinkString().trim().isEmpty() || ClickedKey.GetPGMLinkString().contains("----")) {
				if (CreateFunctionArea(ClickedKey.GetLinkString(), ClickedKey.GetKeyString(), ClickedKey.GetFuncRecordNo()) == -1)
					return -1;
				// A typed number is accepted only when the link is empty; a "----" link with an
				// entry gives ERR_FIXENTRY. For example, typing 5 on an empty-link key recalls
				// message record 5.
				if (!Entry.IsZero()){
					if ( ClickedKey.GetPGMLinkString().trim().isEmpty() ==false) return ErrorNo.ERR_FIXENTRY;
					TextRecallDB.RecallMSGData RecallData = RecallDB.GetRecallMsg(Entry.GetInt());
					if (RecallData.DBRecNo == 0) return ErrorNo.ERR_NO_TEXTRECALL_ENTRY;
					return ExecuteRecallFunction(RecallData);
				}
				else {
					if ( ClickedKey.GetPGMLinkString().trim().isEmpty() ==false && ClickedKey.GetPGMLinkString().contains("----")==false) {
						TextRecallDB.RecallMSGData RecallData = RecallDB.GetRecallMsg(ClickedKey.GetPGMLinkString().trim());
						if (RecallData.DBRecNo == 0) return ErrorNo.ERR_NO_TEXTRECALL_ENTRY;
						return ExecuteRecallFunction(RecallData);
					}
					else
						CreateTextRecallSelectArea(ClickedKey.GetKeyString(), ClickedKey.GetFuncRecordNo());
						// With no entry, the selection grid is built and -1 is returned.
						return -1;
				}
			}
			else {
				// Any other link names one recall message directly.
				TextRecallDB.RecallMSGData RecallData = RecallDB.GetRecallMsg(ClickedKey.GetPGMLinkString().trim());
				if (RecallData.DBRecNo == 0) return ErrorNo.ERR_NO_TEXTRECALL_ENTRY;

				int ret = ExecuteRecallFunction(RecallData);
				// The key's function link is opened only after a successful recall (result 0) and
				// only while the entry is zero. Otherwise the recall result is passed on.
				if (!ClickedKey.GetLinkString().trim().isEmpty()) {
					if ((ret == 0) && (CreateFunctionArea(ClickedKey.GetLinkString(), ClickedKey.GetKeyString(), ClickedKey.GetFuncRecordNo()) == -1))
						return -1;
					return ret;
				}
				else return ret;
			}
		}
		return 0;
	}

	/**
	 * The text is attached to the detail under the cursor when a cursor is shown, else to the last
	 * detail. It becomes either an item-linked line or a standalone line with its own order
	 * printers, and is then displayed and saved to the journal memo.
	 */
	private int ExecuteRecallFunction(TextRecallDB.RecallMSGData RecallData){
		EDetailReg RecallText = new EDetailReg();
		RegView LastDetail = MainActivity.MainDisp.GetLastDetail();
	
		if (MainActivity.MainDisp.IsCursorDisplayed()) LastDetail = MainActivity.MainDisp.GetTouchDetail();
		
		// Loads this message's flags into the shared instance state that the Is... getters below
		// read.
		ReadPGM(RecallData.PGM);
		
		PrinterDB.PrinterData OrderPrinter = new PrinterDB.PrinterData();
		new PrinterDB().GetPrinterByName(RecallData.OrderPrinter,OrderPrinter);

		// A NULL or NB last detail leaves nothing to attach to; this is allowed only for text
		// marked DontFollowItem.
		if (((LastDetail.DetailItem.DtlType == DTLTYPE.NULL_TYPE) || (LastDetail.DetailItem.DtlType == DTLTYPE.NB_TYPE))	&& !IsDontFollowItem()) return ErrorNo.ERR_NO_TEXTRECALL_ITEM; 
		
		else {	// record Entry to journal
			// Text cannot be added after an old item detail, even when DontFollowItem is set.
			if ((LastDetail != null) && LastDetail.IsOldDtl && DTLTYPE.IsItemDtlType(LastDetail.DetailItem.DtlType)) 	return ErrorNo.ERR_NO_TEXTRECALL_ITEM; 
			
			else {	// record Entry to journal
				// Registration status must be set before anything is changed; on failure, the
				// error held by ErrorNo is returned.
				if (RegMode.SetRegistrationStatus()==false) return ErrorNo.getInstance().GetError();

				// Attaches to the sale line when the previous detail is an item or a text entry,
				// unless DontFollowItem is set.
				if ((LastDetail != null) && (DTLTYPE.IsItemDtlType(LastDetail.DetailItem.DtlType) || DTLTYPE.IsTextEntryType(LastDetail.DetailItem.DtlType)) && (IsDontFollowItem() == false)) {
					RecallText.DtlType = DTLTYPE.RECALLTEXT_ITEM_TYPE;
					LastDetail = MainActivity.MainDisp.GetCurrentMainDetail();
					// LinkItemCt counts the lines attached to the main detail; the display line is
					// refreshed to match.
					LastDetail.DetailItem.LinkItemCt ++;
					MainDisplay.UpdateMainDisplay(LastDetail, 0);
					RecallText.CopyOrder(LastDetail.DetailItem);

					// Level example: a dependent item at level 1 gives level 2. A dependent text
					// entry at level 2 keeps level 2, and its LinkItemCt is not raised. With no
					// dependent detail the level is 1.
					LastDetail = MainActivity.MainDisp.GetCurrentDepenceDetail();
					if (LastDetail != null) {
						if (DTLTYPE.IsTextEntryType(LastDetail.DetailItem.DtlType)	== false) LastDetail.DetailItem.LinkItemCt ++;
						MainDisplay.UpdateMainDisplay(LastDetail, 0);
						RecallText.ItemLevel = LastDetail.DetailItem.ItemLevel;
						if (DTLTYPE.IsTextEntryType(LastDetail.DetailItem.DtlType)	== false) RecallText.ItemLevel ++;
					}
					else RecallText.ItemLevel = 1;
				}
				else {
					// Standalone text carries the message's eight order printers, whereas attached
					// text copies its order data from the main detail via CopyOrder.
					RecallText.DtlType = DTLTYPE.RECALLTEXT_TYPE;
					RecallText.OrderPrinter1 = RecallData.OrderPrinter;
					RecallText.OrderPrinter2 = RecallData.Printer_2;
					RecallText.OrderPrinter3 = RecallData.Printer_3;
					RecallText.OrderPrinter4 = RecallData.Printer_4;
					RecallText.OrderPrinter5 = RecallData.Printer_5;
					RecallText.OrderPrinter6 = RecallData.Printer_6;
					RecallText.OrderPrinter7 = RecallData.Printer_7;
					RecallText.OrderPrinter8 = RecallData.Printer_8;
				}
				
				// Saves the flags loaded by ReadPGM into the detail, so the Write methods can
				// restore them later.
				RecallText.PGM.SetEBCD(KeyPGM);
				RecallText.ItemName = RecallData.Message.toString();
				RecallText.KeyTextColor = new ColorAdapter(MainActivity.getMainContext()).GetColor(GetWinColor());
				// RndCode keeps the recall record number as text.
				RecallText.RndCode = String.valueOf(RecallData.DBRecNo);

				// The text is shown in the keypad entry area, then on the main display, then saved
				// to the journal memo at the current global index.
				MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringForKeyPad(RecallText.ItemName));
				WriteDisplay(RecallText, false);
				JMemo.getInstance().SaveJMemoData(CurrentReg.GlobalIndex, RecallText);
			}
		}
		return 0;
	}

	/**
	 * Clears the item window and fills it with one button per stored message; an empty list leaves
	 * the window empty. Rows are rounded up: 7 messages at a key width of 3 give 7/3 = 2 plus 1
	 * for the remainder, so 3 rows with a single button in the last. All items are used up in one
	 * pass of the for loops.
	 */
	private void CreateTextRecallSelectArea(String KeyString, String RndCode){
		int ButtonID = ScreenID.GetScreenID(ScreenID.ItemButtonID);
		LinearLayout ItemKeyWindow;
		KeyButton ItemKey;
		ColoredButton ButtonView = new ColoredButton(MainActivity.getMainInflator());
		List<TextRecallDB.RecallMSGData> AllData = new TextRecallDB().GetRecallAllMsg();
		Iterator<TextRecallDB.RecallMSGData> iterator = AllData.iterator();

		int LineX;
		int CurFuncCt = 0;

		MainActivity.ItemDisp.ItemWindow.removeAllViews();
		ItemDisplay.LastDept = "";

		int MaxFunction = AllData.size();
		if (MaxFunction == 0) return;

		FunctionDB.FuncKeyboard Keyboard = new FunctionDB().GetFuncKeyboard(KeyString,RndCode);
		Keyboard = new KeySizeDefinition().GetKeySize(Keyboard,MaxFunction);

		while (iterator.hasNext()) {
			LineX = MaxFunction / Keyboard.MaxKeyWidth;
			if ((MaxFunction % Keyboard.MaxKeyWidth) > 0) LineX++;

			for (int FuncCt = 0 ;FuncCt < LineX ;FuncCt++){
				ItemKeyWindow = new LinearLayout(MainActivity.getMainContext());
				ItemKeyWindow.setOrientation(LinearLayout.HORIZONTAL);
				MainActivity.ItemDisp.ItemWindow.addView(ItemKeyWindow, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Keyboard.Heigth));

				for (int n = 0; n < Keyboard.MaxKeyWidth; n++) {
					TextRecallDB.RecallMSGData RecallData = new TextRecallDB.RecallMSGData();
					if (MaxFunction > CurFuncCt) {
						CurFuncCt++;
						RecallData = iterator.next();
						ItemKey = ButtonView.GetColoredButtom(-4198401);
						// IDs count up from the item button base ID, which onClick relies on to
						// recognize these buttons.
						ItemKey.setId(ButtonID++);
						ItemKey.setText(RecallData.Message.trim());
						ItemKey.setTextSize(20.0f);
						ItemKey.IsAutoResize = GeneralSysPGM.getInstance().IsAutoKeyTextSize();
						ItemKey.setMinTextSize(10.0f);
						ItemKey.resizeText();
						ItemKey.SetKeyString(RecallData.Message);
						ItemKey.setGravity(Gravity.CENTER);
						ItemKey.setOnClickListener(this);
						ItemKey.SetFuncPGM(RecallData.PGM);
						// The message's record number is stored on the button so onClick can load
						// it again.
						ItemKey.SetFuncRecordNo(String.valueOf(RecallData.DBRecNo));
						ItemKeyWindow.addView(ItemKey, new ViewGroup.LayoutParams(Keyboard.Width, ViewGroup.LayoutParams.MATCH_PARENT));
					}
				}
			}
		}
	}

	@Override
	public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context) {
		return null;
	}

	@Override
	public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl) {
		// Builds a display row with the text indented by its item level and formatted with the
		// current center and double flags.
		RegView TextView = new RegView(MainActivity.getMainContext(),true);
		TextView.DetailItem = DtlData;
		TextView.IsOldDtl = IsOldDtl;
		TextView.SetDispData(MakeFMT.getInstance().Char(DtlData.ItemName, IsDoCenterPrint(),IsDoDoublePrint(), DtlData.ItemLevel,false));

		// Item-linked text replaces the last display line when no cursor is shown; with a cursor
		// it is inserted at the cursor position. Standalone text is appended.
		if (DtlData.DtlType == DTLTYPE.RECALLTEXT_ITEM_TYPE){
			if (MainActivity.MainDisp.IsCursorDisplayed() == false) {
				MainActivity.MainDisp.RemoveLastDtlLine();
				MainActivity.MainDisp.AddMainDisplay(TextView);
			}
			else MainActivity.MainDisp.AddMainDisplayAtCursorPos(TextView, true);
		}
		else MainActivity.MainDisp.AddMainDisplay(TextView);
	}

	@Override
	public OutString WriteOrder(EDetailReg DtlData, String PrinterType) {
		PrintFMT PrintFormat = new PrintFMT(PrinterType);
		OutString PrintString = new OutString();

		// Restores the flags saved in the detail before formatting.
		ReadPGM(DtlData.PGM);
		EBCD Qty = new EBCD(DtlData.Quantity);
		// The quantity is shifted by 4 minus its decimal count. A result whose integer value is
		// one is cleared before being passed to the formatter.
		Qty.ShiftLeft(4-Qty.GetDpCt());
		if (Qty.GetInt() == 1) Qty.Clear();

		if (DtlData.DtlType == DTLTYPE.RECALLTEXT_ITEM_TYPE) {
			PrintString.SetOutStringBuffer(PrintFormat.OrderQuantityChar(Qty, DtlData.ItemName, DtlData.ItemLevel, false, false));
		}
		else PrintString.SetOutStringBuffer(PrintFormat.Char(DtlData.ItemName,IsDoCenterPrint(),IsDoDoublePrint(), 0, true));

		// The separator line and dash line are appended after the text when the detail asks for
		// them.
		if (DtlData.IsSeparatorPrint){
			PrintString.SetStringBuffer(PrintFormat.PrintAddLine());
		}
		if (DtlData.DashLinePrint){
			PrintString.SetStringBuffer(PrintFormat.PrintDashLine());
		}

		return PrintString;
	}

	@Override
	public OutString WriteReceipt(EDetailReg DtlData, String PrinterType) {
		PrintFMT PrintFormat = new PrintFMT(PrinterType);
		OutString PrintString = new OutString();

		ReadPGM(DtlData.PGM);
		
		// Without the PrintOnRct flag in the detail's PGM, an empty OutString is returned.
		if (IsPrintOnRct()){
			// Item-linked text is indented by level, without center or double; standalone text
			// uses the stored flags at level 0.
			if (DtlData.DtlType == DTLTYPE.RECALLTEXT_ITEM_TYPE) {
				PrintString.SetOutStringBuffer(PrintFormat.Char(DtlData.ItemName, false,false, DtlData.ItemLevel, false));
			}
			else PrintString.SetOutStringBuffer(PrintFormat.Char(DtlData.ItemName,IsDoCenterPrint(),IsDoDoublePrint(), 0, true));
		}
		return PrintString;
	}

	@Override
	public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {
		PrintFMT PrintFormat = new PrintFMT(PrinterType);
		OutString PrintString = new OutString();

		// Unlike the receipt, the journal always gets the text, formatted the same way.
		ReadPGM(DtlData.PGM);

		if (DtlData.DtlType == DTLTYPE.RECALLTEXT_ITEM_TYPE) {
			PrintString.SetOutStringBuffer(PrintFormat.Char(DtlData.ItemName, false,false, DtlData.ItemLevel, false));
		}
		else PrintString.SetOutStringBuffer(PrintFormat.Char(DtlData.ItemName,IsDoCenterPrint(),IsDoDoublePrint(), 0, true));

		return PrintString;
	}

	@Override
	public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {
	}

	@Override
	public OutString DisplayWrite(EDetailReg DtlData) {
		OutString DisplayString = new OutString();
		// Uses whatever flags were last loaded into this instance, since no ReadPGM call happens
		// here.
		DisplayString.SetOutStringBuffer(MakeFMT.getInstance().Char(DtlData.ItemName,IsDoCenterPrint(),IsDoDoublePrint(),DtlData.ItemLevel,false));
		return DisplayString;
	}

	@Override
	public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc) {
		// Returns a new EBCD rather than null, unlike the two discount hooks below.
		return new EBCD();
	}

	@Override
	public EBCD CalcDiscount(EDetailReg DtlData, List<CalDetailFile.CalcDetail> Detail) {
		return null;
	}

	@Override
	public EBCD CalcDiscountDetail(EDetailReg DtlData, List<EDetailReg> Detail) {
		return null;
	}

	@Override
	public void onClick(View v) {

		// A temporary button is made only to run the key-click handling.
		KeyButton clickedKey = new KeyButton(MainActivity.getMainContext());
		clickedKey.DoKeyClick();

		// Only IDs at or above the item button base belong to the selection grid.
		if (v.getId() >= ScreenID.GetScreenID(ScreenID.ItemButtonID)) {
			KeyButton RecallSelect = (KeyButton) MainActivity.ItemDisp.ItemWindow.findViewById(v.getId());

			// The record number stored on the button selects the message. The recall result is
			// then passed with FC_TEXTRECALL to the register's post-entry handling.
			TextRecallDB.RecallMSGData RecallData = new TextRecallDB().GetRecallMsg(Integer.valueOf(RecallSelect.GetFuncRecordNo()).intValue());
			RegTable.ExecuteCurPostEntry(ExecuteRecallFunction(RecallData),FuncCode.FC_TEXTRECALL);
		}
	}

	/**
	 * Does nothing and returns 0 when a keypad entry is present or the link is blank. Otherwise it
	 * opens the linked function area and returns -1.
	 */
	public int CreateFunctionArea(String Link, String KeyName, String RndCode){
		if (MainActivity.KeyPad.GetEntry().IsZero() == false) return 0;
		if (Link.trim().length()==0) return 0;
		MainActivity.FuncDisp.CreateFunctionArea(Link,KeyName, RndCode);
		return -1;
	}

	@Override
	public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex){
		// Contributes no lines to function program reports.
		return new ArrayList<>();
	}
}
