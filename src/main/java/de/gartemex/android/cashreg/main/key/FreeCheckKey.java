/*
 * Shows the busy checks and busy clerk entries as a grid of buttons in the item window, and lets
 * the user pick one to free. CreateCheckWindow merges and sorts the entries and filters them by
 * busy flag and, for non-managers, by clerk. Each button gets an ID from the item button range and
 * stores its check number as its program value. onClick turns a press back into a keypad entry and
 * runs the check-free function. StoreJMemInfo writes the journal record for a freed check, which
 * DisplayWrite formats, and the other key interface methods do nothing or return null, empty or
 * new values.
 */
package de.gartemex.android.cashreg.main.key;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import de.gartemex.android.cashreg.NetCheckTrack.DoNetCheckTrack;
import de.gartemex.android.cashreg.NetCheckTrack.NetCheckTrack;
import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.KeyLogoDB;
import de.gartemex.android.cashreg.library.ColorAdapter;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.SortIndex;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.ScreenID;
import de.gartemex.android.cashreg.main.define.ColoredButton;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.KeySizeDefinition;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.gui.ItemDisplay;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.main.reg.table.RegTable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FreeCheckKey implements FuncKey, View.OnClickListener {
    @Override
    public void SetFuncCode(int FuncCode) {

    }

    @Override
    public int ExecuteKey(KeyButton ClickedKey){
        // Returns 0 whatever status CreateCheckWindow gives back.
        CreateCheckWindow();
        return 0;
    }


    /**
     * Es wird ein Fenster mit den offenen Bons erstellt
     */

    public int CreateCheckWindow() {
        // On a terminal that is not check master the method stops before touching the window and
        // returns the satellite error.
        if(DoNetCheckTrack.IamCheckMaster==false){
            return ErrorNo.ERR_NO_SATELITE_FUNCTION;
        }
        // Button IDs start at the item button base and rise by one per shown button; onClick
        // recognizes a check button by an ID at or above this base.
        int ButtonID=ScreenID.GetScreenID(ScreenID.ItemButtonID);
        int n;
        int MaxKeysInArray;
        int CurFuncCt;
        KeyButton ItemKey;
        List<EIndexReg> OpenChkData = new ArrayList<EIndexReg>();
        ColoredButton ButtonView=new ColoredButton(MainActivity.getMainInflator());
        boolean IsManager = false;
        EBCD ClerkNo=new EBCD();

        // Busy checks and busy clerk entries are joined into one list and then sorted, so buttons
        // follow the sorted order rather than the source they came from.
        OpenChkData=(new NetCheckTrack()).GetAllBusyChecks();
        OpenChkData.addAll((new NetCheckTrack()).GetAllBusyClerks());
        OpenChkData=(new SortIndex()).StartCheckSorting(OpenChkData);

        // The iterator is created after the sort, so it walks the sorted list.
        Iterator <EIndexReg> OpenDtlData = OpenChkData.iterator();
        //Einen Manager erkennen und Kellner erkennen
        if(CurrentClerk.getInstance().IsClerkServiceOrManager() || CurrentClerk.getInstance().IsCanOpenOtherCheck()){
            // A manager, or a clerk allowed to open other checks, sees every entry and gets the
            // clerk name as a fourth line on each button.
            IsManager=true;
        }
        // The window is cleared before the empty-list check, so with no entries the item area is
        // left blank and 0 is returned.
        MainActivity.ItemDisp.ItemWindow.removeAllViews();

        ItemDisplay.LastDept="";

        // The signed-on clerk's secret number is compared with each entry's CurrentClerkNo to
        // filter the list for non-managers.
        ClerkNo.SetEBCD(ClerkKey.getClerkPGM().SecretNo);

        CurFuncCt=0;
        MaxKeysInArray=OpenChkData.size();
        if(MaxKeysInArray==0){
            return 0;
        }

        //Anzahl der Funktionstasten in einer Reihe festlegen
        FunctionDB.FuncKeyboard Keyboard = new FunctionDB.FuncKeyboard();

        // Default grid is 3 rows of 5 keys; GetKeySize then recalculates the key width and height
        // from these limits and the entry count.
        Keyboard.MaxKeyHigth=3;
        Keyboard.MaxKeyWidth=5;

        //Im Mobile Hoch bzw. querformat
        if (MainActivity.IsMobile) {
            // Mobile screens use a 4 by 4 grid instead.
            Keyboard.MaxKeyHigth=4;
            Keyboard.MaxKeyWidth=4;
        }

        //neu setzen
        Keyboard=(new KeySizeDefinition()).GetKeySize(Keyboard,MaxKeysInArray);

        // CurFuncCt counts entries taken with next(), skipped ones included, so checking it
        // against MaxKeysInArray keeps next() from running past the end of the list.
        CurFuncCt=0;

        // Each pass adds one horizontal row of height Keyboard.Heigth holding up to MaxKeyWidth
        // buttons; e.g. 7 shown entries at width 5 give a row of 5 and a row of 2.
        while(OpenDtlData.hasNext()) {
            //Einen Layout Bereich mit der entsprechenden Tiefe erstellen
            LinearLayout ItemKeyWindow=new LinearLayout(MainActivity.getMainContext());  // das ist die Keyleiste für diesen Level
            ItemKeyWindow.setOrientation(LinearLayout.HORIZONTAL);
            MainActivity.ItemDisp.ItemWindow.addView(ItemKeyWindow, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, Keyboard.Heigth));

            //Keys erstellen in der Leiste
            EIndexReg SingleIndex;
            for (n = 0; n < Keyboard.MaxKeyWidth; n++) {
                //Maximale Tastenzahl
                if (MaxKeysInArray > CurFuncCt) {
                    CurFuncCt++;
                    //Key erzeugen
                    ItemKey = ButtonView.GetColoredButtom(0xFFBFEFFF);

                    //Das ist der Index für den Kassenbereich

                     SingleIndex= new EIndexReg();
                     // The entry is taken from the list before the filters below, so a skipped
                     // entry is still used up.
                     SingleIndex =OpenDtlData.next(); //hier nehmen wir jetzt eine Checknummer

                    //Ist die wirklich an der Kasse belegt?

                     if(SingleIndex.BusyFlag == 0 ){
                         //wenn nicht, ueberspringen
                         n--;
                         // Decrementing n before continue keeps the slot free: if the second entry
                         // is idle, the third entry fills the second position in the row.
                         continue;
                     }
                    //Alles anzeigen oder nur seine eigenen
                     if(IsManager==false && SingleIndex.CurrentClerkNo.Compare(ClerkNo) == false ){
                         // Without manager rights only entries held by the signed-on clerk get a
                         // button.
                         n--;
                         continue;
                     }

                    //Nun unsere Buttons zurechtsetzen

                    //Title setzen
                     ItemKey.setId(ButtonID);
                     // Consecutive IDs let onClick find the button again in the item window.
                     ButtonID++;
                    ItemKey.setText(CreateCheckMsg(SingleIndex,IsManager));
                    ItemKey.setTextSize(ScreenPos.OPENCHECKTEXTSIZE);

                    // On the calc display the text shrinks to fit the key, down to size 10, if
                    // auto key text size is enabled.
                    if(ScreenPos.IsCalcDisplay) {
                        ItemKey.IsAutoResize=GeneralSysPGM.getInstance().IsAutoKeyTextSize();
                        ItemKey.setMinTextSize(10);
                        ItemKey.resizeText();
                    }
                    ItemKey.setGravity(Gravity.CENTER);

                    //und Clickable machen!
                    ItemKey.setOnClickListener(this);
                     // The check number stored here is read back with GetFuncPGM in onClick and
                     // put into the keypad.
                     ItemKey.SetFuncPGM(SingleIndex.CheckNo);  //mit dem Bon lassen wir uns auch später was machen...


                    //Bei einem Besetzten Bon einen roten Hintergrund verpassen
                    if(SingleIndex.BusyFlag>0) {
                        // The red background is first looked up as a colour bitmap in the key logo
                        // database; if there is no bitmap name or no image, the default background
                        // is multiplied by red instead.
                        String BackBitmap = (new ColorAdapter(MainActivity.getMainContext())).GetColorBMPbyColor(Color.RED);
                        if (BackBitmap != null) {
                            KeyLogoDB KeyImage = new KeyLogoDB(MainActivity.getMainContext());
                            Bitmap KeyBitmap = KeyImage.GetBitmapImage(BackBitmap);
                            if (KeyBitmap != null) {
                                ItemKey.SetBackgroundBitmap(KeyBitmap, Keyboard.Width, Keyboard.Heigth);
                            } else {
                                ItemKey.getBackground().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
                            }

                        } else {
                            ItemKey.getBackground().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
                        }
                    }

                    //und einhängen
                    ItemKeyWindow.addView(ItemKey, new ViewGroup.LayoutParams(Keyboard.Width, ViewGroup.LayoutParams.FILL_PARENT));
                } else {
                    // Once all entries are used up the row ends early, and the outer loop stops
                    // because the iterator is exhausted.
                    break;
                }
            }
        }
        return 0;
    }

    /**
     * Die Anzeige der Checks zusammenbaun
     */

    private String CreateCheckMsg(EIndexReg Index,boolean IsManager) {
        StringBuffer CheckString;
        String ClerkName;
        ClerkKey ClerkData;

        CheckString = new StringBuffer();

        // A negative check number marks a clerk entry, so its first line is the clerk's name
        // instead of the check label and number.
        if(Index.CheckNo.IsMinus()) {
            ClerkName = (new ClerkKey()).GetClerkName(Index.CurrentClerkNo);
            CheckString.append(ClerkName.trim());
        }else{
            // The check number is formatted to EIndexReg.CheckNoLen() after the check label.
            CheckString.append(new SpecialChar().GetCheckNoString() + " " + Index.CheckNo.toFormatedString(EIndexReg.CheckNoLen()));
        }
        CheckString.append('\n');
        // Lines are title, total amount and time, each ended by a newline; managers get the clerk
        // name as a fourth line.
        CheckString.append(MakeFMT.getInstance().AmtForCheckKey(Index.TLAmount));
        CheckString.append('\n');
        CheckString.append(Index.Time);
        CheckString.append('\n');

        if (IsManager==true) {
            // For a clerk entry the name would be repeated, so nothing more is added.
            if(Index.CheckNo.IsMinus()) {
                //Kellnereintrag, der Name steht schon in der ersten Zeile
            }else{
                ClerkData = new ClerkKey();
                ClerkName = ClerkData.GetClerkName(Index.CurrentClerkNo);
                CheckString.append(ClerkName.trim());
            }
        }
        return CheckString.toString();
    }


    @Override
    public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context) {
        return null;
    }

    @Override
    public void WriteDisplay(EDetailReg DtlData,boolean IsOldDtl) {

    }

    @Override
    public OutString WriteOrder(EDetailReg DtlData, String PrinterType) {
        return null;
    }

    @Override
    public OutString WriteReceipt(EDetailReg DtlData, String PrinterType) {
        return null;
    }

    @Override
    public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {
        // Journal output is the receipt output, which is null here.
        return WriteReceipt(DtlData,PrinterType);
    }

    @Override
    public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {

    }

    @Override
    public OutString DisplayWrite(EDetailReg DtlData) {
        OutString DisplayString=new OutString();
        SpecialChar CharPGM=new SpecialChar();
        String TotalString;
        EIndexReg Index;

        TotalString=new String();
        // The balance label is used as the amount caption for both detail types below.
        TotalString=CharPGM.GetInfoBalanceString();

        // For a close-check detail the check number is carried in PGM, and a temporary index
        // holding it is used only to format the check name.
        if(DtlData.DtlType==DTLTYPE.CLOSECHECK_TYPE) {
            Index = new EIndexReg();
            Index.CheckNo.SetEBCD(DtlData.PGM);
            DisplayString.SetString(MakeFMT.getInstance().CreateCheckName(Index, false));
            DisplayString.SetOutStringBuffer(MakeFMT.getInstance().CharDBLAmount(TotalString,  DtlData.Amount));
        }
        // For a free-check detail, as stored by StoreJMemInfo, the item name is the function key
        // text, followed by the amount.
        if(DtlData.DtlType==DTLTYPE.FREECHECK_TYPE) {
            DisplayString.SetOutStringBuffer(MakeFMT.getInstance().Char(DtlData.ItemName, true, true,0,false));
            DisplayString.SetOutStringBuffer(MakeFMT.getInstance().CharDBLAmount(TotalString,  DtlData.Amount));
        }
        // Any other detail type gives an empty OutString.
        return DisplayString;
    }


    /**
     * Das ist die Click Funktion für die Auswahl eines Bons
     */
    @Override
    public void onClick(View v) {
        //Das ist unser Bon Button
        if(v.getId()>=ScreenID.GetScreenID(ScreenID.ItemButtonID)) {
            // The button is looked up in the item window by the clicked view's ID and cast to
            // KeyButton to reach its stored check number.
            KeyButton CheckSelect = (KeyButton) MainActivity.ItemDisp.ItemWindow.findViewById(v.getId());
            // The check number becomes the keypad entry, so the check-free function below works on
            // the chosen check.
            MainActivity.KeyPad.SetTenkey(CheckSelect.GetFuncPGM(),false);
            ErrorNo.getInstance().SetError(ErrorNo.ERR_CHECKFREE_RSP);
            // The error number is set before the check-free entry runs.
            RegTable.ExecuteCurPostEntry(75,FuncCode.FC_CHECK_FREE);
        }
    }

    @Override
    public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc) {
        // Returns a new EBCD rather than null.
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

    public void StoreJMemInfo(EBCD CheckNo){
        EDetailReg DetailData = new EDetailReg();
        EIndexReg Index = new EIndexReg();
        EIndexReg OldIndex;

        // A new index is built for the current register, and its check ID and number are then
        // overwritten with those of the freed check.
        Index=CurrentReg.getInstance().MakePGMIndex(Index,MainActivity.getMainContext());
        FunctionDB FuncDB = new FunctionDB(MainActivity.getMainContext());
        FunctionDB.FuncPGMData FuncData = new FunctionDB.FuncPGMData();

        // The FC_CHECK_FREE key definition supplies the function ID and the text written into the
        // detail.
        FuncData=FuncDB.GetKeyBoardFuncCode(FuncCode.FC_CHECK_FREE);

        OldIndex=CurrentReg.getInstance().GetIndex(CheckNo);
        // The old index is looked up before the check is released; its check ID, number and total
        // are then carried into the journal entry.
        CurrentReg.getInstance().ReleaseIndex(CheckNo);

        Index.CheckID=OldIndex.CheckID;
        Index.CheckNo.SetEBCD(OldIndex.CheckNo);

        DetailData.FunctionCode=FuncCode.FC_CHECK_FREE;

        DetailData.RndCode=FuncData.FunctionID;
        // PGM and Amount hold the freed check's number and total, and DisplayWrite later prints
        // the amount from them.
        DetailData.PGM.SetEBCD(OldIndex.CheckNo);

        DetailData.DtlType= DTLTYPE.FREECHECK_TYPE;
        DetailData.ItemName=FuncData.ItemText;
        DetailData.Amount.SetEBCD(OldIndex.TLAmount);

        // Index and detail are saved together as one journal memo record.
        JMemo.getInstance().SaveAllSingleJMemoData(Index,DetailData);
    }

    @Override
    public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex){
        List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<PrintBufferDB.PrintData>();

        // No report lines are produced for this key.
        return FuncPrintData;
    }
}
