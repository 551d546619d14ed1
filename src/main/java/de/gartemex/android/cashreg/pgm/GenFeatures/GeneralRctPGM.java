/*
 * Builds a scrollable settings screen for receipt printing and tax printing options, and writes
 * each choice straight into the GeneralSysPGM singleton as soon as the user clicks it.
 * StartDispSetting lays out a head line, a vertical scroll area and a two-button key row. It then
 * fills the scroll area through CreateGeneralRCTPrinting, CreateMaxReceiptValue and
 * CreateGeneralTaxPrint, in that order. Every control sets the shared IsChanged flag. The Cancel
 * button reads that flag to warn once, and on the next press it reloads the settings with ReadPGM
 * and closes the screen. Save calls GeneralJournal.StoreChanges and SaveSettings, refreshes
 * MainActivity.SysPGMData and closes the screen the same way.
 */
package de.gartemex.android.cashreg.pgm.GenFeatures;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import de.gartemex.android.cashreg.database.system.SysPGM;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.pgm.PGMScreenIds;
import de.gartemex.android.cashreg.pgm.journal.GeneralJournal;
import de.gartemex.android.cashreg.pgm.table.DevicePGMTable;
import de.gartemex.android.cashreg.pgm.table.RspFunc;
import de.gartemex.android.cashreg.main.define.ErrorNo;

/**
 * Uses the inherited PGMDisplay members MyContext, MainLayout, KeyButtonLayout, DispWidth,
 * DispHeight, CreateHeadLine, CreateVerticalScrollArea and AddNextLine. It implements RspFunc so
 * that StartDispSetting can hand this instance to DevicePGMTable.SetResponce.
 */
public class GeneralRctPGM extends PGMDisplay implements View.OnClickListener,RspFunc
{
    private int  LastTouchPos = 0;
    /**
     * Set to true by every checkbox click, and by the max receipt value field merely gaining
     * focus. Only the Cancel button reads it, and Cancel resets it to false right after showing
     * its warning, so a second Cancel press leaves the screen.
     */
    private boolean IsChanged = false;
    /**
     * Only the set menu price checkbox (Box9) uses this colour for its label. StartDispSetting
     * switches it to gray for the lite app, and it does so before the checkboxes are built so that
     * the change takes effect.
     */
    private int     TextColor = Color.BLACK;
    /**
     * Created in StartDispSetting. Both key buttons call ClearError on it first, so the buttons
     * depend on StartDispSetting having run.
     */
    private ErrorGuide    PGMErrorGuide;
    /**
     * Kept as a field rather than a local because the listeners of the three separate tax
     * checkboxes uncheck it. It is created only when the hardware is not D2mini and stays null
     * otherwise, so every use in this class is guarded by that same hardware test.
     */
    private CheckBox      PrintOneLine;
    //-----------------------  StartDisplaySetting --------------------------------
    public void StartDispSetting(int MsgNo)
    {
        // On mobile devices or models with a vertical program screen, the activity is forced to
        // landscape before the layout sizes are applied. Cancel and Save repeat the same request
        // when the screen closes.
        if (MainActivity.IsMobile || ModelSupport.getInstance().IsVerticalPGM())MainActivity.GetActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        Guidance.getInstance().ClearGuidanceMSGBox();

        MyContext = MainActivity.getMainContext();
        PGMErrorGuide = new ErrorGuide();
        //--- create the main layout ------------------------------------------------
        MainLayout = new RelativeLayout(MyContext);
        // The root layout spans ScreenPos.MAXSCREEN_WIDTH by HeigthWoMenubar and is pinned to the
        // top-left of the activity layout. All other views of this screen hang below it, so
        // removing it closes the whole screen.
        RelativeLayout.LayoutParams ImageLayout = new RelativeLayout.LayoutParams(ScreenPos.MAXSCREEN_WIDTH,ScreenPos.HeigthWoMenubar);
        ImageLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
        ImageLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
        MainActivity.getMainLayout().addView(MainLayout,ImageLayout);

        MainLayout.setBackgroundColor(-2894893);
        MyContext = MainActivity.getMainContext();

        // The order of these three calls matters. The head line comes first, then the scroll area,
        // and last the key row, which positions itself relative to the scroll area.
        CreateHeadLine(SysMsg.GetPGMText(MsgNo));
        // The scroll height leaves room for the head line and the key line. For example,
        // DispHeight 720 with HeadLineSize 60 and KeyLineSize 80 gives a 580-pixel scroll area.
        CreateVerticalScrollArea(DispWidth,DispHeight - ScreenPos.HeadLineSize - ScreenPos.KeyLineSize);
        // This call must follow CreateVerticalScrollArea, because the key row uses a BELOW rule on
        // the ScrollAreaID view. The argument 2 is the button count used to split the row width.
        CreateKeyButtonArea(2);

        if (MainActivity.IsKlaRCashLiteApp)
            TextColor = Color.GRAY;

        // Fills the scroll area in a fixed order: the receipt printer options, then the maximum
        // receipt value field, then the tax printing options.
        SetGeneralPGM(); //set the base receipt parameter
        // Registers this screen as the RspFunc response target in DevicePGMTable. Scanner, Dallas
        // key, NFC and delete/break calls are routed through the methods at the end of this class.
        DevicePGMTable.SetResponce(this);
    }
    //------------------- SetGeneralPGM -----------------------------------------------
    private void SetGeneralPGM()
    {
        CreateGeneralRCTPrinting();
        CreateMaxReceiptValue();
        CreateGeneralTaxPrint();
    }
    //-------------------- CreateGeneralRCTPrinting -----------------------------------
    private void CreateGeneralRCTPrinting()
    {
        // The first row of the section carries the section title. Every following row passes null
        // instead of a title and only holds its own checkbox.
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_RCTPRINTER));
//-------------------------------
        final CheckBox PrintConsolidation = new ExtCheckBox(MyContext);
        // Every checkbox row below follows this pattern. The initial state is read from
        // GeneralSysPGM and the label comes from SysMsg. A click writes isChecked() back through
        // the matching setter and sets IsChanged.
        PrintConsolidation.setChecked(GeneralSysPGM.getInstance().IsPrintItemConsolidation());
        // The label is two message texts joined by a single space, so it can combine a feature
        // name with a shared consolidation suffix.
        PrintConsolidation.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINTITEMCONS) + " " + SysMsg.GetPGMText(SysMsg.PGM_PRINTCONOLIDATION));
        PrintConsolidation.setTextColor(Color.BLACK);
        GuideLayout.addView(PrintConsolidation,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        PrintConsolidation.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                // CompoundButton toggles its state before the click listener runs, so isChecked()
                // already returns the new value here. The setting changes in memory at once. Save
                // later calls SaveSettings, while Cancel calls ReadPGM.
                GeneralSysPGM.getInstance().SetPrintItemConsolidation(PrintConsolidation.isChecked());
                IsChanged = true;
            }
        });
//-----------------------------
        GuideLayout = AddNextLine(null);
        final CheckBox PrintDepenceCons = new ExtCheckBox(MyContext);
        PrintDepenceCons.setChecked(GeneralSysPGM.getInstance().IsPrintDepenceConsolidation());
        PrintDepenceCons.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINTDEPENCECONS) + " " + SysMsg.GetPGMText(SysMsg.PGM_PRINTCONOLIDATION));
        PrintDepenceCons.setTextColor(Color.BLACK);
        GuideLayout.addView(PrintDepenceCons,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        PrintDepenceCons.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                GeneralSysPGM.getInstance().SetPrintDepenceConsolidation(PrintDepenceCons.isChecked());
                IsChanged = true;
            }
        });
//-----------------------------
        GuideLayout = AddNextLine(null);
        final CheckBox Box5 = new ExtCheckBox(MyContext);
        Box5.setChecked(GeneralSysPGM.getInstance().IsEatInTakeOutConsolidation());
        // The second half of the label is the message numbered one after PGM_EATIN_TAKEOUT. The
        // main item price, clerk print buffer and end date labels further down build their text in
        // the same way.
        Box5.setText(SysMsg.GetPGMText(SysMsg.PGM_EATIN_TAKEOUT) + " " + SysMsg.GetPGMText(SysMsg.PGM_EATIN_TAKEOUT + 1));
        Box5.setTextColor(Color.BLACK);
        GuideLayout.addView(Box5,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        Box5.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                GeneralSysPGM.getInstance().SetEatInTakeOutConsolidation(Box5.isChecked());
                IsChanged = true;
            }
        });
//-----------------------------
        GuideLayout = AddNextLine(null);
        final CheckBox PrintAmountCondiment = new ExtCheckBox(MyContext);
        PrintAmountCondiment.setChecked(GeneralSysPGM.getInstance().IsPrintAmountCondiment());
        PrintAmountCondiment.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINTAMTCONDIMENT) + " " + SysMsg.GetPGMText(SysMsg.PGM_PRINTDOPRINT));
        PrintAmountCondiment.setTextColor(Color.BLACK);
        GuideLayout.addView(PrintAmountCondiment,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        PrintAmountCondiment.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                GeneralSysPGM.getInstance().SetPrintAmountCondiment(PrintAmountCondiment.isChecked());
                IsChanged = true;
            }
        });
//-------------------------------
        GuideLayout = AddNextLine(null);
        final CheckBox PrintItemNo = new ExtCheckBox(MyContext);
        PrintItemNo.setChecked(GeneralSysPGM.getInstance().IsPrintItemNo());
        PrintItemNo.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINT_PLUNO));
        PrintItemNo.setTextColor(Color.BLACK);
        GuideLayout.addView(PrintItemNo,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        PrintItemNo.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                GeneralSysPGM.getInstance().SetPrintItemNo(PrintItemNo.isChecked());
                IsChanged = true;
            }
        });
//-------------------------------
        GuideLayout = AddNextLine(null);
        final CheckBox PrintBigLetter = new ExtCheckBox(MyContext);
        PrintBigLetter.setChecked(GeneralSysPGM.getInstance().IsPrintInBigLetter());
        PrintBigLetter.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINT_BIGLETTER));
        PrintBigLetter.setTextColor(Color.BLACK);
        GuideLayout.addView(PrintBigLetter,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        PrintBigLetter.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                GeneralSysPGM.getInstance().SetPrintInBigLetter(PrintBigLetter.isChecked());
                IsChanged = true;
            }
        });
//-------------------------------
        GuideLayout = AddNextLine(null);
        final CheckBox SwissRoundingOnRct = new ExtCheckBox(MyContext);
        SwissRoundingOnRct.setChecked(GeneralSysPGM.getInstance().IsSwissRoundingOnRct());
        SwissRoundingOnRct.setText(SysMsg.GetPGMText(SysMsg.PGM_SWISS_RCTROUND));
        SwissRoundingOnRct.setTextColor(Color.BLACK);
        GuideLayout.addView(SwissRoundingOnRct,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        SwissRoundingOnRct.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                GeneralSysPGM.getInstance().SetSwissRoundingOnRct(SwissRoundingOnRct.isChecked());
                IsChanged = true;
            }
        });
//-----------------------------
        GuideLayout = AddNextLine(null);
        final CheckBox TaxSignPrt = new ExtCheckBox(MyContext);
        TaxSignPrt.setChecked(GeneralSysPGM.getInstance().IsRctPrintTaxSign());
        TaxSignPrt.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINT_TAXSIGN));
        TaxSignPrt.setTextColor(Color.BLACK);
        GuideLayout.addView(TaxSignPrt,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        TaxSignPrt.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                GeneralSysPGM.getInstance().SetRctPrintTaxSign(TaxSignPrt.isChecked());
                IsChanged = true;
            }
        });
//-----------------------------
        GuideLayout = AddNextLine(null);
        final CheckBox Box1 = new ExtCheckBox(MyContext);
        Box1.setChecked(GeneralSysPGM.getInstance().DontPrintClerkNameOnRCT());
        Box1.setText(SysMsg.GetPGMText(SysMsg.PGM_NO_CLERK_ON_RCT));
        Box1.setTextColor(Color.BLACK);
        GuideLayout.addView(Box1,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        Box1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                GeneralSysPGM.getInstance().SetPrintClerkNameOnRCT(Box1.isChecked());
                IsChanged = true;
            }
        });
//-----------------------------
        GuideLayout = AddNextLine(null);
        final CheckBox Box1_1 = new ExtCheckBox(MyContext);
        Box1_1.setChecked(GeneralSysPGM.getInstance().PrintCheckNameOnRct());
        Box1_1.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINTCHECKNAME));
        Box1_1.setTextColor(Color.BLACK);
        GuideLayout.addView(Box1_1,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        Box1_1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                GeneralSysPGM.getInstance().SetPrintCheckNameOnRct(Box1_1.isChecked());
                IsChanged = true;
            }
        });
//-------------------------------
        GuideLayout = AddNextLine(null);
        final CheckBox Box1_2 = new ExtCheckBox(MyContext);
        Box1_2.setChecked(GeneralSysPGM.getInstance().PrintIncludeCheckNameOnRct());
        Box1_2.setText(SysMsg.GetPGMText(SysMsg.PGM_ADD_PRINTCHECKNAME));
        Box1_2.setTextColor(Color.BLACK);
        GuideLayout.addView(Box1_2,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        Box1_2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                GeneralSysPGM.getInstance().SetPrintIncludeCheckNameOnRct(Box1_2.isChecked());
                IsChanged = true;
            }
        });
//---------------------------------
        GuideLayout = AddNextLine(null);
        final CheckBox Box2 = new ExtCheckBox(MyContext);
        Box2.setChecked(GeneralSysPGM.getInstance().IsPrintExchangeRate());
        Box2.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINT_EXCHANGE));
        Box2.setTextColor(Color.BLACK);
        GuideLayout.addView(Box2,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        Box2.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                GeneralSysPGM.getInstance().SetPrintExchangeRate(Box2.isChecked());
                IsChanged = true;
            }
        });
//-----------------------------
        GuideLayout = AddNextLine(null);
        final CheckBox Box3 = new ExtCheckBox(MyContext);
        Box3.setChecked(GeneralSysPGM.getInstance().IsDepartmentSorting());
        Box3.setText(SysMsg.GetPGMText(SysMsg.PGM_DEPT_SORTING));
        Box3.setTextColor(Color.BLACK);
        GuideLayout.addView(Box3,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        Box3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                GeneralSysPGM.getInstance().SetDepartmentSorting(Box3.isChecked());
                IsChanged = true;
            }
        });
//-------------------------------------
        GuideLayout = AddNextLine(null);
        final CheckBox Box6 = new ExtCheckBox(MyContext);
        Box6.setChecked(GeneralSysPGM.getInstance().IsOrderGroupSorting());
        Box6.setText(SysMsg.GetPGMText(SysMsg.PGM_ORDER_SORTING));
        Box6.setTextColor(Color.BLACK);
        GuideLayout.addView(Box6,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        Box6.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                GeneralSysPGM.getInstance().SetOrderGroupSorting(Box6.isChecked());
                IsChanged = true;
            }
        });
//----------------------------------------
        GuideLayout = AddNextLine(null);
        final CheckBox Box4 = new ExtCheckBox(MyContext);
        Box4.setChecked(GeneralSysPGM.getInstance().IsPrintZeroPriceItem());
        Box4.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINT_ZERO_PRICE));
        Box4.setTextColor(Color.BLACK);
        GuideLayout.addView(Box4,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        Box4.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                GeneralSysPGM.getInstance().SetPrintZeroPriceItem(Box4.isChecked());
                IsChanged = true;
            }
        });
//----------------------------------------
        GuideLayout = AddNextLine(null);
        final CheckBox Box9 = new ExtCheckBox(MyContext);
        Box9.setChecked(GeneralSysPGM.getInstance().IsSetMenuTotalPrice());
        Box9.setText(SysMsg.GetPGMText(SysMsg.PGM_ONLY_SETMENU_PRICE));
        // This is the only label drawn in TextColor instead of fixed black, so it appears gray in
        // the lite app.
        Box9.setTextColor(TextColor);
        GuideLayout.addView(Box9,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        Box9.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                GeneralSysPGM.getInstance().SetSetMenuTotalPrice(Box9.isChecked());
                IsChanged = true;
            }
        });
//-----------------------------------------
        GuideLayout = AddNextLine(null);
        final CheckBox Box10 = new ExtCheckBox(MyContext);
        Box10.setChecked(GeneralSysPGM.getInstance().IsMainItemPrice());
        Box10.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_MAINITEMPRICE) + " " + SysMsg.GetPGMText(SysMsg.PGM_USE_MAINITEMPRICE + 1));
        Box10.setTextColor(Color.BLACK);
        GuideLayout.addView(Box10,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        Box10.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                GeneralSysPGM.getInstance().SetMainItemPrice(Box10.isChecked());
                IsChanged = true;
            }
        });
//-----------------------------------------
        GuideLayout = AddNextLine(null);
        final CheckBox Box7 = new ExtCheckBox(MyContext);
        Box7.setChecked(GeneralSysPGM.getInstance().IsPrintClerkNameChange());
        Box7.setText(SysMsg.GetPGMText(SysMsg.PGM_CLERKPRINTBUFFER) + " " + SysMsg.GetPGMText(SysMsg.PGM_CLERKPRINTBUFFER + 1));
        Box7.setTextColor(Color.BLACK);
        GuideLayout.addView(Box7,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        Box7.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                GeneralSysPGM.getInstance().SetPrintClerkNameChange(Box7.isChecked());
                IsChanged = true;
            }
        });
//-----------------------------------------
        GuideLayout = AddNextLine(null);
        final CheckBox Box8 = new ExtCheckBox(MyContext);
        Box8.setChecked(GeneralSysPGM.getInstance().IsPrintCurrentTimeOnRct());
        Box8.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_END_DATE) + " " + SysMsg.GetPGMText(SysMsg.PGM_USE_END_DATE + 1));
        Box8.setTextColor(Color.BLACK);
        GuideLayout.addView(Box8,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        Box8.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                GeneralSysPGM.getInstance().SetPrintCurrentTimeOnRct(Box8.isChecked());
                IsChanged = true;
            }
        });
//---------------------------------------
        GuideLayout = AddNextLine(null);
        final CheckBox Box11 = new ExtCheckBox(MyContext);
        Box11.setChecked(GeneralSysPGM.getInstance().IsPrintNoTimeOnReceipt());
        Box11.setText(SysMsg.GetPGMText(SysMsg.PGM_NO_TIME_ON_RCT));
        Box11.setTextColor(Color.BLACK);
        GuideLayout.addView(Box11,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        Box11.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                GeneralSysPGM.getInstance().SetPrintNoTimeOnReceipt(Box11.isChecked());
                IsChanged = true;
            }
        });
//---------------------------------------
        GuideLayout = AddNextLine(null);
        final CheckBox Box12 = new ExtCheckBox(MyContext);
        Box12.setChecked(GeneralSysPGM.getInstance().IsPrintNoDateOnReceipt());
        Box12.setText(SysMsg.GetPGMText(SysMsg.PGM_NO_DATE_ON_RCT));
        Box12.setTextColor(Color.BLACK);
        GuideLayout.addView(Box12,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        Box12.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                GeneralSysPGM.getInstance().SetPrintNoDateOnReceipt(Box12.isChecked());
                IsChanged = true;
            }
        });
//---------------------------------------
        GuideLayout = AddNextLine(null);
        final CheckBox Box13 = new ExtCheckBox(MyContext);
        Box13.setChecked(GeneralSysPGM.getInstance().PrintSoldItemCounterOnReceipt());
        Box13.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_ITEMCOUNTER));
        Box13.setTextColor(Color.BLACK);
        GuideLayout.addView(Box13,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        Box13.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                GeneralSysPGM.getInstance().SetPrintSoldItemCounterOnReceipt(Box13.isChecked());
                IsChanged = true;
            }
        });
//---------------------------------------
        GuideLayout = AddNextLine(null);
        final CheckBox Box14 = new ExtCheckBox(MyContext);
        Box14.setChecked(GeneralSysPGM.getInstance().DoReceiptPrintFirst());
        Box14.setText(SysMsg.GetPGMText(SysMsg.PGM_RCT_FIRST));
        Box14.setTextColor(Color.BLACK);
        GuideLayout.addView(Box14,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        Box14.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                GeneralSysPGM.getInstance().SetReceiptPrintFirst(Box14.isChecked());
                IsChanged = true;
            }
        });
//---------------------------------------
        if (ModelSupport.getInstance().IsSumniD3miniHardware())
        {
            // This row exists only when IsSumniD3miniHardware is true. On any other hardware there
            // is no control for the 80 mm setting, and this screen leaves its stored value
            // untouched.
            GuideLayout = AddNextLine(null);
            final CheckBox Box15 = new ExtCheckBox(MyContext);
            Box15.setChecked(GeneralSysPGM.getInstance().Is80mmInternalPrinter());
            Box15.setText(SysMsg.GetPGMText(SysMsg.PGM_IS_80MM_PRINTER));
            Box15.setTextColor(Color.BLACK);
            GuideLayout.addView(Box15, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Written as a lambda, but it behaves like the anonymous listeners above: it stores
            // the new checked state and marks the screen as changed.
            Box15.setOnClickListener(view ->
            {
                GeneralSysPGM.getInstance().Set80mmInternalPrinter(Box15.isChecked());
                IsChanged = true;
            });
        }
        //---------------------------------------
    }
    //------------------- CreateMaxReceiptValue ----------------------------------------
    private void CreateMaxReceiptValue()
    {
        // The section title row gets an explicit black colour and ScreenPos.COLORHEIGTHSIZE as its
        // height, unlike the plain title used for the receipt printer section.
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_HOSP_RECEIPT),Color.BLACK,ScreenPos.COLORHEIGTHSIZE);
        // ItemPrice holds the value shown in the field. The focus listener parses into it and
        // stores it back, so it must stay final and shared with the listener.
        final EBCD ItemPrice = new EBCD(GeneralSysPGM.getInstance().GetMaxReceiptValue());
        // Applies the decimal-place count returned by EBCD.GetAmtDpCt. The formatted text
        // therefore uses the same decimal layout as other amounts.
        ItemPrice.SetDpCt(EBCD.GetAmtDpCt());
//---------------------------------------
        final EditText ItemPriceInput = new EditText(MyContext);
        ItemPriceInput.setMaxLines(1);
        ItemPriceInput.setMaxWidth(ScreenPos.EditViewSize);
        ItemPriceInput.setWidth(ScreenPos.EditViewSize);
        ItemPriceInput.setMaxEms(10);
        ItemPriceInput.setTypeface(Typeface.MONOSPACE);
        ItemPriceInput.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        // The value is shown formatted to a width of 10 characters. This is the same width the
        // focus-loss branch uses when it writes the text back.
        ItemPriceInput.setText(ItemPrice.toFormatedString(10));
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
            ItemPriceInput.setTextSize(30);
        ItemPriceInput.setBackgroundColor(Color.WHITE);
        // The field only asks for the numeric keyboard. The typed text is turned into an amount by
        // fromFormatedString on focus loss, not by the input type.
        ItemPriceInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        ItemPriceInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
        // Because the whole text is selected on focus, the first key press replaces the old value
        // instead of appending to it.
        ItemPriceInput.setSelectAllOnFocus(true);
        GuideLayout.addView(ItemPriceInput,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ScreenPos.AddTextHigth));
        ItemPriceInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override public void onFocusChange(View v,boolean hasFocus)
            {
                // Focus gained: typed input is limited to 7 characters. IsChanged is set even if
                // the user leaves the field without editing it, so Cancel will then warn once.
                if (hasFocus)
                {
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(7);
                    ItemPriceInput.setFilters(FilterArray);
                    IsChanged = true;
                }
                else
                {
                    // Focus lost: the soft keyboard is hidden first, then the text is parsed,
                    // reformatted and stored.
                    InputMethodManager imm = (InputMethodManager)MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ItemPriceInput.getWindowToken(),0);
                    // The field text is converted to bytes and parsed into ItemPrice, replacing
                    // its previous value.
                    ItemPrice.fromFormatedString(ItemPriceInput.getText().toString().getBytes());
                    // Android also applies InputFilters on setText. The filter is widened to the
                    // formatted width of 10 before the formatted value is written back, so the
                    // whole value is shown.
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(10);
                    ItemPriceInput.setFilters(FilterArray);
                    ItemPriceInput.setText(ItemPrice.toFormatedString(10));
                    // The new maximum reaches GeneralSysPGM only here, on focus loss, and after
                    // the text has been reformatted. The value stored is the same one that is now
                    // displayed.
                    GeneralSysPGM.getInstance().SetMaxReceiptValue(ItemPrice);
                }
            }
        });
    }
    //------------------- CreateTaxPrint -----------------------------------------------
    private void CreateGeneralTaxPrint()
    {
        // The tax section starts with its own title row. Below it come three separate tax line
        // options, an optional one-line option, and a display option.
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_TAXPRINT));
//-----------------------------
        final CheckBox PrintTAXN = new ExtCheckBox(MyContext);
        // The three separate tax line options (TAN, TAXN and TAGross) and the one-line option
        // exclude each other. Each click on one of the three clears the one-line setting.
        PrintTAXN.setChecked(GeneralSysPGM.getInstance().IsRctPrintTAN());
        PrintTAXN.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINT_TAXN));
        PrintTAXN.setTextColor(Color.BLACK);
        GuideLayout.addView(PrintTAXN,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        PrintTAXN.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                GeneralSysPGM.getInstance().SetRctPrintTAN(PrintTAXN.isChecked());
                // PrintOneLine is null on D2mini hardware, so the checkbox is only unchecked when
                // it was created.
                if (!ModelSupport.getInstance().IsSumniD2miniHardware())
                    PrintOneLine.setChecked(false);
                // This runs on all hardware, so the one-line setting is forced off even on D2mini,
                // where no checkbox for it exists.
                GeneralSysPGM.getInstance().SetRctPrintTAXOneLine(false);
                IsChanged = true;
            }
        });
//-------------------------------
        GuideLayout = AddNextLine(null);
        final CheckBox PrintTAXNET = new ExtCheckBox(MyContext);
        PrintTAXNET.setChecked(GeneralSysPGM.getInstance().IsRctPrintTAXN());
        PrintTAXNET.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINT_TAXNET));
        PrintTAXNET.setTextColor(Color.BLACK);
        GuideLayout.addView(PrintTAXNET,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        PrintTAXNET.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                GeneralSysPGM.getInstance().SetRctPrintTAXN(PrintTAXNET.isChecked());
                if (!ModelSupport.getInstance().IsSumniD2miniHardware())
                    PrintOneLine.setChecked(false);
                GeneralSysPGM.getInstance().SetRctPrintTAXOneLine(false);
                IsChanged = true;
            }
        });
//-----------------------------------------
        GuideLayout = AddNextLine(null);
        final CheckBox PrintTAXGROSS = new ExtCheckBox(MyContext);
        PrintTAXGROSS.setChecked(GeneralSysPGM.getInstance().IsRctPrintTAGross());
        PrintTAXGROSS.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINT_TAXGROSS));
        PrintTAXGROSS.setTextColor(Color.BLACK);
        GuideLayout.addView(PrintTAXGROSS,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        PrintTAXGROSS.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                GeneralSysPGM.getInstance().SetRctPrintTAGross(PrintTAXGROSS.isChecked());
                if (!ModelSupport.getInstance().IsSumniD2miniHardware())
                    PrintOneLine.setChecked(false);
                GeneralSysPGM.getInstance().SetRctPrintTAXOneLine(false);
                IsChanged = true;
            }
        });
//----------------------------------------

        if (!ModelSupport.getInstance().IsSumniD2miniHardware())
        {
            GuideLayout = AddNextLine(null);
            PrintOneLine = new ExtCheckBox(MyContext);
            PrintOneLine.setChecked(GeneralSysPGM.getInstance().IsRctPrintTAXOneLine());
            PrintOneLine.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINT_TAXINBLOCK));
            PrintOneLine.setTextColor(Color.BLACK);
            GuideLayout.addView(PrintOneLine, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            PrintOneLine.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Any click on this box, whether it checks or unchecks it, clears all three
                    // separate tax line settings and their checkboxes. Example: TAXN on, then the
                    // user checks one-line, giving one-line true and TAN, TAXN and TAGross false.
                    // If the user then checks TAXNET, TAXN becomes true and one-line false again.
                    GeneralSysPGM.getInstance().SetRctPrintTAXOneLine(PrintOneLine.isChecked());
                    GeneralSysPGM.getInstance().SetRctPrintTAN(false);
                    GeneralSysPGM.getInstance().SetRctPrintTAXN(false);
                    GeneralSysPGM.getInstance().SetRctPrintTAGross(false);
                    PrintTAXN.setChecked(false);
                    PrintTAXNET.setChecked(false);
                    PrintTAXGROSS.setChecked(false);
                    IsChanged = true;
                }
            });
        }
//---------------------------------------
        GuideLayout = AddNextLine(null);
        final CheckBox DisplayTax = new ExtCheckBox(MyContext);
        DisplayTax.setChecked(GeneralSysPGM.getInstance().IsNoTaxOnScreen());
        DisplayTax.setText(SysMsg.GetPGMText(SysMsg.PGM_TAX_ON_DISPLAY));
        DisplayTax.setTextColor(Color.BLACK);
        GuideLayout.addView(DisplayTax,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        DisplayTax.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                GeneralSysPGM.getInstance().SetTaxOnScreen(DisplayTax.isChecked());
                IsChanged = true;
            }
        });
    }
    //------------------ CreateKeyButtonArea -----------------------------------------
    private void CreateKeyButtonArea(int MAXKEYNO)
    {
        // The key row spans DispWidth minus 30 and has height ScreenPos.KeyLineSize. The BELOW
        // rule places it under the scroll area created earlier.
        KeyButtonLayout = new RelativeLayout(MyContext);
        int Width = DispWidth - 30;
        RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(Width,ScreenPos.KeyLineSize);
        ScrollAreaLayout.addRule(RelativeLayout.BELOW,PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
        ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
        MainLayout.addView(KeyButtonLayout,ScrollAreaLayout);
//-----------------------------------------------
        Button CancelButton = new ExtButton(MyContext);
        // Each button gets (Width - 24) / MAXKEYNO. Example: DispWidth 1280 gives Width 1250 and a
        // button width of (1250 - 24) / 2 = 613. With an 8-pixel left margin on each button, the
        // row uses 8 + 613 + 8 + 613 = 1242 of the 1250 pixels.
        RelativeLayout.LayoutParams ButtonLayout = new RelativeLayout.LayoutParams((Width - 24) / MAXKEYNO,ScreenPos.KeySizeHeigth);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
        ButtonLayout.setMargins(8,5,0,0);
        CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
        // The Save button is laid out RIGHT_OF this id, so both must use
        // PGMScreenIds.KEY_CANCEL_ID.
        CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
        KeyButtonLayout.addView(CancelButton,ButtonLayout);
        CancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Any earlier error message is cleared before the new decision, so at most one
                // message from this screen is shown.
                PGMErrorGuide.ClearError();
                // First press after any change: shows ERR_PGMCHANGE and resets the flag without
                // leaving the screen. A second press then takes the else branch.
                if (IsChanged)
                {
                    IsChanged = false;
                    PGMErrorGuide.CreateError(ErrorNo.ERR_PGMCHANGE);
                }
                else
                {
                    // Re-reads the settings, replacing the values the controls wrote into
                    // GeneralSysPGM while the screen was open.
                    GeneralSysPGM.getInstance().ReadPGM();
                    if (MainActivity.IsMobile || ModelSupport.getInstance().IsVerticalPGM())MainActivity.GetActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    // The children are removed first, then the root layout is detached from the
                    // activity layout, which closes the screen.
                    MainLayout.removeAllViews();
                    MainActivity.getMainLayout().removeView(MainLayout);
                    // Hands control back by setting the next register status to CLERKINTERRUPTBL,
                    // then restores the default values of MainActivity.FileListDisp. Save ends
                    // with the same steps.
                    RegTable.SetNextRegStatus(RegTable.CLERKINTERRUPTBL);
                    MainActivity.FileListDisp.RestoreDefaultValue();
                }
            }
        });
//-----------------------------------------------
        Button SaveButton = new ExtButton(MyContext);
        RelativeLayout.LayoutParams SaveLayout = new RelativeLayout.LayoutParams((Width - 24) / MAXKEYNO,ScreenPos.KeySizeHeigth);
        SaveLayout.addRule(RelativeLayout.RIGHT_OF,PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
        SaveLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
        SaveLayout.setMargins(8,5,0,0);
        SaveButton.setText(SysMsg.GetPGMText(SysMsg.PGM_SAVE));
        // Only the Save label is enlarged on landscape full HD displays; the Cancel label keeps
        // its default size.
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
            SaveButton.setTextSize(25);

        SaveButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
        KeyButtonLayout.addView(SaveButton,SaveLayout);
        SaveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Save does not look at IsChanged. It always stores, even when nothing was
                // touched.
                PGMErrorGuide.ClearError();
                // GeneralJournal.StoreChanges is called before SaveSettings, so it runs while the
                // in-memory settings hold the edited values and before they are persisted.
                new GeneralJournal().StoreChanges();
                GeneralSysPGM.getInstance().SaveSettings();
                // The cached MainActivity.SysPGMData is rebuilt from SysPGM after saving, so code
                // that reads the cache later sees the new settings.
                MainActivity.SysPGMData = new SysPGM().GetSysPGMData();
                if (MainActivity.IsMobile || ModelSupport.getInstance().IsVerticalPGM())MainActivity.GetActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                MainLayout.removeAllViews();
                MainActivity.getMainLayout().removeView(MainLayout);
                RegTable.SetNextRegStatus(RegTable.CLERKINTERRUPTBL);
                MainActivity.FileListDisp.RestoreDefaultValue();
            }
        });
    }
    //-----------------------------------------------------------------------------

    @Override
    public void onClick(View view)
    {

    }

    @Override
    public int ExecuteScanner(String EANCode)
    {
        // Scanned codes have no effect while this screen is registered; the method always returns
        // 0.
        return 0;
    }

    @Override
    public int ExecuteDallasKey(String DallasID)
    {
        // Dallas key input is ignored on this screen and 0 is returned.
        return 0;
    }

    @Override
    public int ExecuteNFCKey(String NFCID)
    {
        // NFC input is ignored on this screen and 0 is returned.
        return 0;
    }

    @Override
    public Context GetMainContext()
    {
        return null;
    }

    @Override
    public RelativeLayout GetMainLayout()
    {
        return null;
    }

    @Override
    public int ExecuteDelButton()
    {
        // The delete button routed through RspFunc does nothing here and returns 0.
        return 0;
    }

    @Override
    public int ExecuteBreakButton()
    {
        // The break button routed through RspFunc does nothing here and returns 0. Leaving the
        // screen goes only through the Cancel and Save buttons.
        return 0;
    }
}
