/*
 * Lets the clerk pick a location from a grid of buttons. ExecuteKey settles the key size, starting
 * from defaults of 5 by 3 with the system text size (or 20), and a found function record replaces
 * all three values. CreateLocationDisplay then fills the item window row by row with one button
 * per stored location. Each button stores the location record number, its name and this key's
 * program data. onClick reads those back to load the location, update the clerk record unless
 * temporary use is set, set the price shift level and refresh the item area, guidance and info
 * display.
 */
package de.gartemex.android.cashreg.main.key;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.ClerkDB;
import de.gartemex.android.cashreg.database.system.ClerkLocationDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.main.ClerkLocation;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.ScreenID;
import de.gartemex.android.cashreg.main.define.ColoredButton;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.KeySizeDefinition;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.gui.ItemDisplay;
import de.gartemex.android.cashreg.main.key.pgm.LocationKeyPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The class is the click listener of the buttons it creates, and onClick reloads program data from
 * the clicked button rather than relying on what ExecuteKey loaded.
 */
public class LocationKey extends LocationKeyPGM implements FuncKey,View.OnClickListener {
    @Override
    public void SetFuncCode(int FuncCode) {

    }

    @Override
    public int ExecuteKey(KeyButton ClickedKey) {
        // In the lite app the key does nothing and returns 851.
        if (MainActivity.IsKlaRCashLiteApp) return 851;

        FunctionDB FuncDB =new FunctionDB();
        FunctionDB.FuncPGMData FuncData=new FunctionDB.FuncPGMData();

        int KeyWidth=5;
        int KeyHigth=3;
        int TextSize=GeneralSysPGM.getInstance().GetTextKeySize();
        // A system text size of 0 falls back to 20.
        if(TextSize==0) TextSize=20;

        ReadPGM(ClickedKey.GetFuncPGM());

        FuncData=FuncDB.GetFunctionKey(FuncCode.FC_LOCATION, ClickedKey.GetFuncRecordNo());
        // A record number above 0 means the function record was found; width, height and text size
        // are then all taken from it.
        if(FuncData.DBRecNo >0){
            KeyWidth=FuncData.KeyWidth;
            KeyHigth=FuncData.KeyHigth;
            TextSize=FuncData.KeySize;
        }

        // Returns 0 once the grid is built, or ERR_NO_LOCATION when no location is stored.
        return CreateLocationDisplay(KeyWidth,KeyHigth,TextSize);
    }


    //************************************
    //Tastenfeld mit allen Lokationen aufbauen
    //************************************/
    private int CreateLocationDisplay(int KeyWidth,int KeyHigth,int TextSize){

        // Button ids start at the item button base and rise by one per button; onClick accepts
        // only ids from that base upward.
        int ButtonID= ScreenID.GetScreenID(ScreenID.ItemButtonID);
        ColoredButton ButtonView = new ColoredButton(MainActivity.getMainInflator());

        List<ClerkLocationDB.LocationData> AllLocations =new ClerkLocationDB().GetAllLocation();
        Iterator<ClerkLocationDB.LocationData> ite=AllLocations.iterator();
        ClerkLocationDB.LocationData LocationData;
        KeyButton ItemKey;

        int CurFuncCt=0;
        int MaxFunction=AllLocations.size();
        // With no locations the method returns before clearing the item window, so the current
        // keys stay visible.
        if(MaxFunction==0 ) return ErrorNo.ERR_NO_LOCATION;


        MainActivity.ItemDisp.ItemWindow.removeAllViews();
        ItemDisplay.LastDept="";

        KeySizeDefinition ANewKey=new KeySizeDefinition();
        FunctionDB.FuncKeyboard Keyboard=new FunctionDB.FuncKeyboard();

        Keyboard.MaxKeyHigth=KeyHigth;
        Keyboard.MaxKeyWidth=KeyWidth;
        // Keyboard is replaced by GetKeySize's result for the location count; its MaxKeyWidth
        // gives the buttons per row, and its Width and Heigth give each button's size.
        Keyboard=ANewKey.GetKeySize(Keyboard,MaxFunction);

        // Each pass adds one row, and CurFuncCt stops the inner loop calling next past the last
        // location; e.g. 7 locations and 5 per row give rows of 5 and 2.
        while (ite.hasNext() ){

            LinearLayout ItemKeyWindow=new LinearLayout(MainActivity.getMainContext()); //Zeile erzeugen
            ItemKeyWindow.setOrientation(LinearLayout.HORIZONTAL);
            MainActivity.ItemDisp.ItemWindow.addView(ItemKeyWindow,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Keyboard.Heigth));

            for(int n=0; n<Keyboard.MaxKeyWidth; n++){
                if(MaxFunction>CurFuncCt) { //Wir sind nocht nicht am Ende
                    CurFuncCt++;

                    ItemKey=ButtonView.GetColoredButtom(-4198401);

                    LocationData = new ClerkLocationDB.LocationData();
                    LocationData= ite.next();

                    ItemKey.setId(ButtonID);
                    ButtonID++;
                    ItemKey.setText(LocationData.LocationName.trim()); //Name der Lokation

                    // With auto text size the text starts at 20 and may shrink to 10, and TextSize
                    // is not used.
                    if(GeneralSysPGM.getInstance().IsAutoKeyTextSize()) { //KeySize Spezifisch
                        ItemKey.setTextSize(20);
                        ItemKey.IsAutoResize =GeneralSysPGM.getInstance().IsAutoKeyTextSize();
                        ItemKey.setMinTextSize(10);
                        ItemKey.resizeText();
                    } else {
                        ItemKey.setTextSize(TextSize);
                    }

                    ItemKey.setGravity(Gravity.CENTER); //Zentriert Text
                    ItemKey.setOnClickListener(this);
                    ItemKey.SetKeyString(LocationData.LocationName.trim());
                    // Stores this key's program data on the button for ReadPGM in onClick.
                    ItemKey.SetFuncPGM(GetPGMData());
                    // FunctionCode holds the location's record number, which onClick passes to
                    // GetClerkLocation.
                    ItemKey.SetFunctionCode(LocationData.DBRecNo);

                    ItemKeyWindow.addView(ItemKey, new ViewGroup.LayoutParams(Keyboard.Width,ViewGroup.LayoutParams.MATCH_PARENT));

                }
            }
        }
        return 0;
    }
    @Override
    public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context) {
        return null;
    }

    @Override
    public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl) {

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
        return WriteReceipt(DtlData,PrinterType);
    }

    @Override
    public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {

    }

    @Override
    public OutString DisplayWrite(EDetailReg DtlData) {
        return null;
    }

    @Override
    public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc) {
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
        // This button is created only to play the key click.
        KeyButton ItemKey = new KeyButton(MainActivity.getMainContext());

        //erst mal Klick
        ItemKey.DoKeyClick();

        //Dann Lokation melden
        if(v.getId() >= ScreenID.GetScreenID(ScreenID.ItemButtonID) ) {

            // The clicked button is looked up again by id in the item window; nothing happens if
            // it is not found there.
            KeyButton LocationSelect = (KeyButton) MainActivity.ItemDisp.ItemWindow.findViewById(v.getId());
            if(LocationSelect!=null) {
                // Loads the selected location first, because GetPrcSft below reads from it.
                ClerkLocation.getInstance().GetClerkLocation(LocationSelect.GetFunctionCode());
                ReadPGM(LocationSelect.GetFuncPGM());
                // Without temporary use, the location name is written into the current clerk's
                // stored record; with it, the clerk record is left unchanged.
                if (!IsTemporaryUse()) {
                    ClerkDB.ClerkPGMData ClerkPGM = new ClerkDB.ClerkPGMData(); //Daten Informationen
                    ClerkPGM = new ClerkDB().GetClerkByRecNo(ClerkKey.getClerkPGM().DBRecNo, ClerkPGM);
                    ClerkPGM.Location = LocationSelect.GetKeyString();
                    new ClerkDB().SaveClerkData(ClerkPGM);
                }

                //Preissftlvh setzen
                PriceSftKey.getInstance().SetClerkPriceSftLvl(ClerkLocation.getInstance().GetPrcSft());
                // Redraws the item area after the price shift level changes, so it matches the new
                // level.
                MainActivity.ItemDisp.PriceLevelItemArea();

                Guidance Guide = new Guidance();
                Guide.CreateExtendGuidanceMSGBox(Guidance.REC_LOCATION, MainActivity.getMainContext(), MainActivity.getMainLayout(),LocationSelect.GetKeyString());

                MainActivity.InfoDisp.CreateLocationArea(LocationSelect.GetKeyString());
            }
        }
    }

    @Override
    public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT PrintFormat,EIndexReg MyIndex) {
        // Returns a single print line when temporary use is set, and an empty list otherwise.
        List<PrintBufferDB.PrintData> FuncPrintData =new ArrayList<>();
        ReadPGM(FuncData.ItemPGM);

        //Temporäre Nutzung
        if(IsTemporaryUse())
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_LOC_TEMPOARYUSE),true),true,MyIndex.IsTrainingClerk));

        return  FuncPrintData;
    }
}
