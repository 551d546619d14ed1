/*
 * Records changes made in a programming screen into the program journal and can print them as a
 * receipt. OpenPGMJournalData starts a journal block and keeps its first record number in
 * LastEntryRecNo. Each Store…Change method then saves one change record, tagged with a ChangeID: 1
 * string, 2 EBCD, 3 integer, 4 boolean, 5 individual. ClosePGMJournalData ends the block.
 * PrintPGMReceipt then walks the journal from LastEntryRecNo on a background task and queues the
 * formatted lines. The static MyIndex, MainString as program name and ChangeFlag as change type
 * are shared by all these calls.
 */
package de.gartemex.android.cashreg.pgm.journal;

import android.content.Context;
import android.os.AsyncTask;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.journal.PGMJournal;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.ReceiptOnOffKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.print.PrintBuffer;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.print.RctMessage;

import java.util.ArrayList;
import java.util.List;

public class PGMJournalFunction {

    /**
     * Static, so every instance shares it. It is filled in OpenPGMJournalData and then passed to
     * every save and end call. The printing code reads its training-clerk flag and builds the date
     * and clerk lines from it.
     */
    public static EIndexReg MyIndex = new EIndexReg();
    String MainString = new String();
    /**
     * First record of the block opened most recently by this instance. It stays 0 until a block is
     * opened, and PrintPGMReceipt does nothing while it is 0.
     */
    int LastEntryRecNo = 0;
    /**
     * Copied into each record's ChangeType. When printing, 0 means a new record (only new values
     * are printed), 1 a changed record and 2 a deleted one.
     */
    public int ChangeFlag = 1;
    Context MyContext;

//------------------------------------------------------------------------------------------------
    public PGMJournalFunction(String IDString, int ChangeID, Context NewContext) {
    super();
    // Becomes the PGMName of every record this instance writes, and so the header line of the
    // receipt.
    MainString = IDString;
    ChangeFlag = ChangeID;
    MyContext = NewContext;
  }
//================================================================================================


    void OpenPGMJournalData(int ID) {
//* Legt die Aufzeichnung an
        PGMJournal.PGMJMemoData PGMChangeData = new PGMJournal.PGMJMemoData();
        CurrentReg Reg = CurrentReg.getInstance();
        // Rebuilds the shared MyIndex before the block starts, so the following save and end calls
        // use the index built here.
        Reg.MakePGMIndex(MyIndex, MyContext);
        PGMChangeData.PGMNumber = ID;
        PGMChangeData.PGMName = MainString;
        PGMChangeData.ChangeType = ChangeFlag;
        PGMJournal PGMJournal= new PGMJournal(MyContext);
        // Overwrites any earlier value, so a later receipt starts at this newest block and not at
        // an older one.
        LastEntryRecNo = PGMJournal.StartPGMJournal(MyIndex,PGMChangeData);
    }
//================================================================================================


    void ClosePGMJournalData(int ID) {
//* Das Aufzeichnen der Änderungen ist beendet
        PGMJournal.PGMJMemoData PGMChangeData = new PGMJournal.PGMJMemoData();
        PGMChangeData.PGMNumber = ID;
        PGMChangeData.PGMName = MainString;
        PGMJournal PGMJournal= new PGMJournal(MyContext);
        // Uses MyIndex as left by the last OpenPGMJournalData, so a block must have been opened
        // before it is closed.
        PGMJournal.EndPGMJournal(MyIndex,PGMChangeData);
    }

//================================================================================================


    boolean StoreIntegerChange(int OldValue,int NewValue,String ChangeName,String ChangeText,boolean DoStartJMem,int ID) {
// Speichert einen Integer Wert
      PGMJournal.PGMJMemoData PGMChangeData = new PGMJournal.PGMJMemoData();
      // DoStartJMem false means no block is open yet, so one is opened first. Callers pass true
      // for later changes in the same session so that one header covers them all. Each call with
      // false starts a new block and moves LastEntryRecNo.
      if (!DoStartJMem) { OpenPGMJournalData(ID);};
      PGMChangeData.PGMNumber = ID;
      PGMChangeData.PGMName = MainString;
      PGMChangeData.ChangeType = ChangeFlag;
      // ChangeID 3 makes GetDetailPrintData print Old_Integer and New_Integer as decimal text.
      PGMChangeData.ChangeID = 3;
      PGMChangeData.ChangeText = ChangeText;
      PGMChangeData.ChangeName = ChangeName;
      PGMChangeData.Old_Integer = OldValue;
      PGMChangeData.New_Integer = NewValue;
      PGMJournal PGMJournal= new PGMJournal(MyContext);
      PGMJournal.SavePGMJournal(MyIndex,PGMChangeData);
      return (true);
  }

    //================================================================================================


    boolean StoreStringChange(String OldString,String NewString,String ChangeName,String ChangeText,boolean DoStartJMem,int ID) {
// Speichert einen String Wert
      PGMJournal.PGMJMemoData PGMChangeData = new PGMJournal.PGMJMemoData();
      if (!DoStartJMem) { OpenPGMJournalData(ID);};
      PGMChangeData.PGMNumber = ID;
      PGMChangeData.PGMName = MainString;
      PGMChangeData.ChangeType = ChangeFlag;
      // ChangeID 1 makes GetDetailPrintData print Old_String and New_String unchanged.
      PGMChangeData.ChangeID = 1;
      PGMChangeData.ChangeText = ChangeText;
      PGMChangeData.ChangeName = ChangeName;
      PGMChangeData.Old_String = OldString;
      PGMChangeData.New_String = NewString;
      PGMJournal PGMJournal= new PGMJournal(MyContext);
      PGMJournal.SavePGMJournal(MyIndex,PGMChangeData);
      return (true);
  }

    //================================================================================================
    boolean StoreBooleanChange(boolean OldValue,boolean NewValue,String ChangeName,String ChangeText,boolean DoStartJMem,int ID) {
// Speichert einen Boolean Wert
      PGMJournal.PGMJMemoData PGMChangeData = new PGMJournal.PGMJMemoData();
      if (!DoStartJMem) { OpenPGMJournalData(ID);};
      PGMChangeData.PGMNumber = ID;
      PGMChangeData.PGMName = MainString;
      PGMChangeData.ChangeType = ChangeFlag;
      // ChangeID 4 makes the printout show the values as the words TRUE or FALSE.
      PGMChangeData.ChangeID = 4;
      PGMChangeData.ChangeText = ChangeText;
      PGMChangeData.ChangeName = ChangeName;
      PGMChangeData.Old_Boolean = OldValue;
      PGMChangeData.New_Boolean = NewValue;
      PGMJournal PGMJournal = new PGMJournal(MyContext);
      PGMJournal.SavePGMJournal(MyIndex,PGMChangeData);
      return (true);
  }

    //================================================================================================
    boolean StoreBCDChange(EBCD OldValue,EBCD NewValue,String ChangeName,String ChangeText,boolean DoStartJMem,int ID) {
// Speichert einen EBCD Wert
      PGMJournal.PGMJMemoData PGMChangeData = new PGMJournal.PGMJMemoData();
      if (!DoStartJMem) { OpenPGMJournalData(ID);};
      PGMChangeData.PGMNumber = ID;
      PGMChangeData.PGMName = MainString;
      PGMChangeData.ChangeType = ChangeFlag;
      // ChangeID 2 stores the values in the Old_PGM and New_PGM fields through SetEBCD. The
      // printout formats them as zero-filled strings of width 20.
      PGMChangeData.ChangeID = 2;
      PGMChangeData.ChangeText = ChangeText;
      PGMChangeData.ChangeName = ChangeName;
      // Copies into the record's existing EBCD fields instead of replacing them with the caller's
      // objects.
      PGMChangeData.Old_PGM.SetEBCD(OldValue);
      PGMChangeData.New_PGM.SetEBCD(NewValue);
      PGMJournal PGMJournal = new PGMJournal(MyContext);
      PGMJournal.SavePGMJournal(MyIndex,PGMChangeData);
      return (true);
  }

    //================================================================================================


    boolean StoreIndividualChange(PGMJournal.PGMJMemoData PGMChangeData,boolean DoStartJMem,int ID) {
// Speichert eine individuelle Änderung
        if (!DoStartJMem) { OpenPGMJournalData(ID);};
        // The caller fills the other fields. This overwrites only the identity fields and ChangeID
        // 5, so GetIndividual later picks the layout by PGMNumber.
        PGMChangeData.PGMNumber = ID;
        PGMChangeData.PGMName = MainString;
        PGMChangeData.ChangeType = ChangeFlag;
        PGMChangeData.ChangeID = 5;
        PGMJournal PGMJournal = new PGMJournal(MyContext);
        PGMJournal.SavePGMJournal(MyIndex,PGMChangeData);
        return (true);
    }

//================================================================================================


    void PrintPGMReceipt() {
// Führt den Parameterausdruck aus
        if (LastEntryRecNo == 0) { return;};
        PGMReceiptExecute PrintPGMReceipt = new PGMReceiptExecute();
        // Runs on an AsyncTask so the journal reads, printer lookup and formatting stay off the
        // calling thread.
        PrintPGMReceipt.execute();
    }
//================================================================================================

    private class PGMReceiptExecute extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {
        RctMessage RctMesg = new RctMessage();
        // One job number is reserved up front. The logo lines, the detail lines and the queued job
        // all refer to it.
        int PrinterID = PrintQueue.GetNextJobNo();
        PrinterDB CurPrinter = new PrinterDB();
        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<>();
        PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();

        PrinterDB.PrinterData CurPrinterData = CurPrinter.GetPrinterByName(MyContext.getString(R.string.POSTPRINTER),PrinterTypeData);
        // The printer is looked up by the name stored in the resource. DBRecNo 0 means no such
        // printer exists, so the task ends before anything is read.
        if (CurPrinterData.DBRecNo == 0) {return null;};
        // The logo message lines come first, so they print above the journal lines.
        PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MyContext.getString(R.string.POSTRCTLOGO),CurPrinterData.PrinterType));
        PrintDetail.addAll(GetDetailPrintData(LastEntryRecNo,PrinterID,CurPrinterData.PrinterType));
        // The detail lines are already built at this point. If the printer is switched off, or the
        // system option suppresses change printouts, the data is dropped without being buffered or
        // queued.
        if (ReceiptOnOffKey.IsPrinterOff) {return null;}
        if (GeneralSysPGM.getInstance().IsPrintNoPGMChange()) {return null;};
        PrintBuffer PrintBuff = new PrintBuffer();
        // Puts the lines in the print buffer before the job that refers to PrinterID is queued.
        PrintBuff.PutDetailData(PrintDetail);
        PrintQueue.AddJob(PrinterID,MyContext.getString(R.string.POSTPRINTER),false,0,false,null);
        return null;
        };
    }
//================================================================================================

    List<PrintBufferDB.PrintData>  GetDetailPrintData(int StartRecNo,int PrinterID,String PrinterFormat) {
// Erzeugt alle Detaildaten
      PrintFMT PrintFormat = new PrintFMT(PrinterFormat);
      List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<>();
      String PrintString = new String();
      PGMJournal.PGMJMemoData PGMData = new PGMJournal.PGMJMemoData();
      PGMJournal PGMDB = new PGMJournal();
      // Reads one journal record per pass, starting at StartRecNo. For example, a start at 120
      // reads 120 (header), 121 and 122 (changes) and 123 (end), then stops. Records with any
      // other JMemoID are read and skipped.
      do {
          PGMData = PGMDB.GetMemoDataRec(StartRecNo);
          // Advanced right after the read, so the next pass fetches the following record whatever
          // this one turns out to be.
          StartRecNo++;
          // 9000 = Kopfsatz
          if (PGMData.JMemoID == 9000) {
              // The header prints the program name and then a dash line. A type line follows only
              // for ChangeType 0, 1 or 2; any other value gets no type line.
              PrintString = PGMData.PGMName;
              PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(PrintString, false, true, 0, true),true,MyIndex.IsTrainingClerk));
              PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintDashLine(),true,MyIndex.IsTrainingClerk));
              switch (PGMData.ChangeType) {
                  case 0:
                      PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(new SysMsg().GetGuideText(SysMsg.PGM_NEW_RECORD), false, false, 0, true),true,MyIndex.IsTrainingClerk));
                      break;
                  case 1:
                      PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(new SysMsg().GetGuideText(SysMsg.PGM_CHANGE_RECORD), false, false, 0, true),true,MyIndex.IsTrainingClerk));
                      break;
                  case 2:
                      PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(new SysMsg().GetGuideText(SysMsg.PGM_DEL_RECORD), false, false, 0, true),true,MyIndex.IsTrainingClerk));
                      break;
              }
          }
          // 9001 = Änderungssatz
          if (PGMData.JMemoID == 9001) {
              // A ChangeText that is blank after trimming adds no line. Otherwise it goes above
              // the old and new values.
              if (!(PGMData.ChangeText.trim().isEmpty())) {
                  PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(PGMData.ChangeText, false, false, 0, true),true,MyIndex.IsTrainingClerk));
              }
              switch (PGMData.ChangeID) {
                  case 1:
                      // A new record (ChangeType 0) has no previous value, so only the new value
                      // is printed.
                      if (PGMData.ChangeType != 0) {
                        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(new SysMsg().GetGuideText(SysMsg.PGM_OLD_VALUE),PGMData.Old_String),true,MyIndex.IsTrainingClerk));
                      }
                      PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(new SysMsg().GetGuideText(SysMsg.PGM_NEW_VALUE),PGMData.New_String),true,MyIndex.IsTrainingClerk));
                      break;
                  case 3:
                      if (PGMData.ChangeType != 0) {
                        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(new SysMsg().GetGuideText(SysMsg.PGM_OLD_VALUE),String.valueOf(PGMData.Old_Integer)),true,MyIndex.IsTrainingClerk));
                      }
                      PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(new SysMsg().GetGuideText(SysMsg.PGM_NEW_VALUE),String.valueOf(PGMData.New_Integer)),true,MyIndex.IsTrainingClerk));
                      break;
                  case 2:
                      if (PGMData.ChangeType != 0) {
                        // toFormatedZeroString(20) gives both EBCD values the same fixed width on
                        // the receipt.
                        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(new SysMsg().GetGuideText(SysMsg.PGM_OLD_VALUE),PGMData.Old_PGM.toFormatedZeroString(20)),true,MyIndex.IsTrainingClerk));
                      }
                      PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(new SysMsg().GetGuideText(SysMsg.PGM_NEW_VALUE),PGMData.New_PGM.toFormatedZeroString(20)),true,MyIndex.IsTrainingClerk));
                      break;
                    case 4:
                        if (PGMData.ChangeType != 0) {
                            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(new SysMsg().GetGuideText(SysMsg.PGM_OLD_VALUE),PGMData.Old_Boolean ? "TRUE" : "FALSE"),true,MyIndex.IsTrainingClerk));
                        }
                        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(new SysMsg().GetGuideText(SysMsg.PGM_NEW_VALUE),PGMData.New_Boolean ? "TRUE" : "FALSE"),true,MyIndex.IsTrainingClerk));
                        break;
                   case 5:
                        // The whole layout comes from GetIndividual. A program number it does not
                        // know gives an empty OutString.
                        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, GetIndividual(PGMData,PrinterFormat),true,MyIndex.IsTrainingClerk));
                        break;
              }
          };
      // 9002 = Endesatz
      } while (( PGMData.JMemoID != 9002) && (PGMData.DBRecNo != 0));
//* Erstelle den Fuß
      PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(),true,MyIndex.IsTrainingClerk));
      PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateDateLine(MyIndex),true,MyIndex.IsTrainingClerk));
      PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateClerkLine(MyIndex),true,MyIndex.IsTrainingClerk));
      return (PrintDetail);
  }
//================================================================================================

    private OutString GetIndividual(PGMJournal.PGMJMemoData PGMChangeData,String PrinterType) {
// Erzeugt einen individuellen Ausdruck
        PrintFMT PrintFormat = new PrintFMT(PrinterType);

        // Groups the program numbers that share a printout layout. Every branch uses only the
        // Old_* fields of the record.
        switch (PGMChangeData.PGMNumber) {
            case 2:
                return(PrintFormat.PrintFuncKey(PGMChangeData.Old_PGM.GetInt(),PGMChangeData.Old_String, PGMChangeData.Old_Integer));
            case 7:
            case 9:
            case 11:
            case 17:
            case 22:
            case 23:
            case 24:
            case 33:
            case 34:
            case 40:
            case 60:
            case 61:
            case 62:
            case 99:
                return(PrintFormat.PrintNameNumber(PGMChangeData.Old_PGM,PGMChangeData.Old_String));
            case 37:
                return(PrintFormat.PrintNumberName(PGMChangeData.Old_Future_String,PGMChangeData.Old_String));
            case 4:
            case 5:
            case 6:
            case 77:
            case 78:
                return(PrintFormat.PrintItemKey(PGMChangeData.Old_Future_String,PGMChangeData.Old_String, PGMChangeData.Old_Integer));
            case 32:
                return(PrintFormat.PrintNameIntNumber(PGMChangeData.Old_Integer, PGMChangeData.Old_String));
            case 98:
                return(PrintFormat.PrintMacCodeName(PGMChangeData.Old_Future_String, PGMChangeData.Old_String, PGMChangeData.Old_Integer));
            default:
                // Program numbers outside the cases above print nothing for an individual change.
                return (new OutString());
        }
    }

//================================================================================================

    public String GetKeyWidthText(int Size) {
// Erzeugt den Grundtext für die Größe
        String Text = new String();
        // Only sizes 0, 3, 4, 5 and 6 have a text. Any other value, such as 1, 2 or 7, returns the
        // empty string made above.
        switch (Size) {
            case 0: Text = SysMsg.GetPGMText(SysMsg.PGM_KEY_AUTOWIDTH);
                break;
            case 3: Text = SysMsg.GetPGMText(SysMsg.PGM_KEY_3WIDTH);
                break;
            case 4: Text = SysMsg.GetPGMText(SysMsg.PGM_KEY_4WIDTH);
                break;
            case 5: Text = SysMsg.GetPGMText(SysMsg.PGM_KEY_5WIDTH);
                break;
            case 6: Text = SysMsg.GetPGMText(SysMsg.PGM_KEY_6WIDTH);
                break;
        }
        return(Text);
    }
//================================================================================================

    public String GetKeyHigthText(int Size) {
// Erzeugt den Grundtext für die Höhe
        String Text = new String();
        switch (Size) {
            // Height 0 reuses the automatic text from the width list. 1, 2 and 3 map to normal,
            // one-and-a-half and double height, and other values return the empty string.
            case 0: Text = SysMsg.GetPGMText(SysMsg.PGM_KEY_AUTOWIDTH);
                break;
            case 1: Text = SysMsg.GetPGMText(SysMsg.PGM_KEY_NORMALHEIGTH);
                break;
            case 2: Text = SysMsg.GetPGMText(SysMsg.PGM_KEY_ONEHALFHEIGTH);
                break;
            case 3: Text = SysMsg.GetPGMText(SysMsg.PGM_KEY_DOUBLEHEIGTH);
                break;
        }
        return(Text);
    }
//================================================================================================

}
