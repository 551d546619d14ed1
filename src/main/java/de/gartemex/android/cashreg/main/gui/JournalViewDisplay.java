/*
 * Builds a pop-up journal panel on top of the activity's main layout and fills it with text: a
 * framed window with a title bar, an escape key and optional scroll, print, transfer and
 * select-all keys above a scrolling vertical list of monospace lines. CreateJournalViewWindow must
 * run before any display or show method, because those append TextViews to the list it creates,
 * and ClearJournalViewWindow removes the panel again. Lines come from three sources: journal memo
 * records rendered through function-key handlers and MakeFMT, print-buffer records stripped of ESC
 * sequences by ConvertDataString, and the lines of a text journal file. onClick maps each key's
 * view id to a function code and hands it on to KeyClick or RegTable. The outer panel, the host
 * layout and the shown flag are static, so every instance shares them.
 */
package de.gartemex.android.cashreg.main.gui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.Report.JMemoReport;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.datamanagment.JournalView;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.main.KeyClick;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.ScreenID;
import de.gartemex.android.cashreg.main.define.ColoredButton;
import de.gartemex.android.cashreg.main.define.ColoredTextView;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.FuncKeyTable;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.MainScrollView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.reg.table.JournalViewTable;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the click listener for every key it places in the panel, so onClick tells them apart
 * purely by view id.
 */
public class JournalViewDisplay implements View.OnClickListener
{
    /**
     * Used for resources, drawables, orientation checks and creating the text line views.
     */
    private Context MyContext;
    /**
     * MainLayout is the panel itself and ActivityLayout the host it is added to; both are static,
     * so creating or clearing through one instance affects the panel seen by all others.
     */
    private static RelativeLayout MainLayout,ActivityLayout;
    /**
     * Vertical list inside the scroll view that receives every text line; it stays null until
     * CreateJournalViewWindow has run.
     */
    private LinearLayout JournalViewWindow;

    /**
     * Width used for the list lines added by CreateTextViewEntry and CreateViewEntry;
     * CreateJournalViewWindow declares a local of the same name, so this field keeps its initial
     * value, e.g. a MAXSCREEN_WIDTH of 1280 gives (int)(1280/1.828) = 700.
     */
    int PDWinWidth = (int)(ScreenPos.MAXSCREEN_WIDTH/1.828f);
    /**
     * Five consecutive ids derived from the item view screen id plus 1000, e.g. a base id of 5
     * gives 1005 to 1009; the layout rules use them to chain the keys leftwards and onClick
     * compares against them.
     */
    private int ItemScroll_UPID = ScreenID.GetScreenID(ScreenID.ItemViewID) + 1000;
    private int ItemScroll_DOWNID = ItemScroll_UPID + 1;
    private int ItemScroll_ACCPRT = ItemScroll_UPID + 2;
    private int ItemScroll_TRANS  = ItemScroll_UPID + 3;
    private int ItemScroll_SELECT = ItemScroll_UPID + 4;

    /**
     * Takes the context and host layout from MainActivity's static accessors, so MainActivity must
     * already have set them.
     */
    public JournalViewDisplay()
    {
        MyContext = MainActivity.getMainContext();
        ActivityLayout = MainActivity.getMainLayout();
    }

    /**
     * Replaces the shared static host layout as well, so a later create or clear through any
     * instance uses NewLayout.
     */
    public JournalViewDisplay(Context NewContext,RelativeLayout NewLayout)
    {
        MyContext = NewContext;
        ActivityLayout = NewLayout;
    }

    /**
     * Lays out the panel and its keys; the four flags decide which optional keys appear, and their
     * combination also decides which function code the print key sends.
     */
    public void CreateJournalViewWindow(String HeadString,boolean HasUpDownKeys,boolean HasPrintKey,boolean HasTransferKey,boolean HasSelectAllKey)
    {
        ColoredTextView PullDownView = new ColoredTextView(MainActivity.getMainInflator());
        ColoredButton ButtonView = new ColoredButton(MainActivity.getMainInflator());

        // Starts from the ScreenPos defaults; only portrait orientation or layout 4 change them
        // below.
        int PDWinPosX = ScreenPos.PDWinPosX;
        int PDWinPosY = ScreenPos.PDWinPosY;
        int PDWinWidth = ScreenPos. PDWinWidth;
        int PDWinHeigth = ScreenPos.PDWinHeigth;

        // Removes any panel still showing, so repeated calls replace the window instead of
        // stacking a second one on the host layout.
        ClearJournalViewWindow();

        // In portrait the width is taken from MAXSCREEN_HEIGTH and the height from
        // MAXSCREEN_WIDTH, and the panel is centred; e.g. with 1280 and 720 on an HD720 display
        // the height is 1110, the width 670, X is (720 - 670)/2 = 25 and Y is (1280 - 1110)/2 =
        // 85.
        if(MyContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (ModelSupport.getInstance().IsHD720Display()) {
                PDWinHeigth = ScreenPos.MAXSCREEN_WIDTH - 170;
                PDWinWidth = ScreenPos.MAXSCREEN_HEIGTH - 50;
                PDWinPosX = (ScreenPos.MAXSCREEN_HEIGTH - PDWinWidth)/2;
                PDWinPosY = (ScreenPos.MAXSCREEN_WIDTH - PDWinHeigth)/2;
            }
            else if (!ScreenPos.IsCalcDisplay) {
                PDWinHeigth = ScreenPos.MAXSCREEN_WIDTH - 900;
                PDWinWidth = ScreenPos.MAXSCREEN_HEIGTH - 100;
                PDWinPosX = (ScreenPos.MAXSCREEN_HEIGTH - PDWinWidth)/2;
                PDWinPosY = (ScreenPos.MAXSCREEN_WIDTH - PDWinHeigth)/2;
            }
        }

        MainLayout = new RelativeLayout(MyContext);
        // Layout 4 pushes the panel to the right edge by putting its left margin at
        // PGMScreenHeigth minus the panel width; the Y position is left as computed above.
        if(GeneralSysPGM.getInstance().Use_Layout_4()) {
            PDWinPosX = ScreenPos.PGMScreenHeigth - PDWinWidth;
        }
        // Top-left alignment rules plus the left and top margins give the panel an absolute
        // position inside the host layout.
        RelativeLayout.LayoutParams MainViewLayout = new RelativeLayout.LayoutParams(PDWinWidth ,PDWinHeigth);
        MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
        MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        MainViewLayout.setMargins(PDWinPosX ,PDWinPosY,0,0);

        MainLayout.setBackgroundColor(MainActivity.GetBaseColor());
        ActivityLayout.addView(MainLayout, MainViewLayout);

        TextView BackGround = PullDownView.GetColoredTextView(Color.BLUE);
        // Blue inner area, shrunk by DOT_8_SIZE and shifted by DOT_4_SIZE, so a strip of the base
        // colour set above shows around it as a frame.
        RelativeLayout.LayoutParams BackViewLayout = new RelativeLayout.LayoutParams(PDWinWidth - ScreenPos.DOT_8_SIZE ,PDWinHeigth - ScreenPos.DOT_8_SIZE);
        BackViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
        BackViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        BackViewLayout.setMargins(ScreenPos.DOT_4_SIZE ,ScreenPos.DOT_4_SIZE,0,0);
        MainLayout.addView(BackGround,BackViewLayout);

        TextView HeadArea = PullDownView.GetColoredTextView(0xff87cefa);
        // Title bar as tall as the escape key so the keys placed along the top line up with it; it
        // also takes the info view screen id.
        RelativeLayout.LayoutParams HeadAreaLayout = new RelativeLayout.LayoutParams(PDWinWidth - 16 ,ScreenPos.KEYPD_CANCEL_HEIGTH);
        HeadAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
        HeadAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        HeadAreaLayout.setMargins(ScreenPos.DOT_8_SIZE ,ScreenPos.DOT_8_SIZE,0,0);
        HeadArea.setIncludeFontPadding(false);
        HeadArea.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        HeadArea.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
        HeadArea.setId(ScreenID.GetScreenID(ScreenID.InfoViewID));
        if (ScreenPos.IsCalcDisplay)
            HeadArea.setTextSize(ScreenPos.PULDDOWNHEADTEXTSIZE);
        else
            HeadArea.setTextSize(ScreenPos.KEYPD_TEXTSIZE);
        HeadArea.setText(HeadString);
        MainLayout.addView(HeadArea, HeadAreaLayout);

        KeyButton ESCButtom = ButtonView.GetEscapeButtom();
        // The escape key is pinned to the top right corner; its Key_C_ID is the anchor that every
        // other key is chained leftwards from, so it must always be created.
        RelativeLayout.LayoutParams ESCLayout = new RelativeLayout.LayoutParams(ScreenPos.KEYPD_CANCEL_HEIGTH,ScreenPos.KEYPD_CANCEL_HEIGTH - ScreenPos.DOT_10_SIZE);
        ESCLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        ESCLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        ESCLayout.setMargins(0, ScreenPos.DOT_12_SIZE, ScreenPos.DOT_12_SIZE, 0);
        ESCButtom.setGravity(Gravity.CENTER);
        ESCButtom.setTextSize(ScreenPos.KEYPD_ESCTEXTSIZE);
        ESCButtom.setText("X");
        // On the calculator display the "X" label shrinks to fit the key, down to a text size of
        // 2.
        if(ScreenPos.IsCalcDisplay) {
            ESCButtom.IsAutoResize = true;
            ESCButtom.setMinTextSize(2.0f);
            ESCButtom.resizeText();
        }
        ESCButtom.setOnClickListener(this);
        ESCButtom.setId(ScreenID.GetScreenID(ScreenID.Key_C_ID));
        MainLayout.addView(ESCButtom,ESCLayout);

        if(HasUpDownKeys) {
            // The down key is placed left of escape and the up key left of the down key's id, so
            // the scroll pair always sits next to the escape key.
            KeyButton PullDownButtom = ButtonView.GetEscapeButtom();
            RelativeLayout.LayoutParams PullDownLayout = new RelativeLayout.LayoutParams(ScreenPos.KEYPD_CANCEL_HEIGTH, ScreenPos.KEYPD_CANCEL_HEIGTH - ScreenPos.DOT_10_SIZE);
            PullDownLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            PullDownLayout.addRule(RelativeLayout.LEFT_OF, ScreenID.GetScreenID(ScreenID.Key_C_ID));
            // ETL10 hardware uses a smaller top margin and no right gap between keys; all other
            // hardware adds DOT_12_SIZE on both.
            if(ModelSupport.getInstance().IsETL10Hardware())
                PullDownLayout.setMargins(0,ScreenPos.DOT_8_SIZE ,0,0);
            else
                PullDownLayout.setMargins(0,ScreenPos.DOT_12_SIZE ,ScreenPos.DOT_12_SIZE,0);
            PullDownButtom.setId(ItemScroll_DOWNID);
            PullDownButtom.setBackground(MyContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_white_24dp));
            PullDownButtom.setOnClickListener(this);
            MainLayout.addView(PullDownButtom, PullDownLayout);

            KeyButton PullUpButtom = ButtonView.GetEscapeButtom();
            RelativeLayout.LayoutParams PullUpLayout = new RelativeLayout.LayoutParams(ScreenPos.KEYPD_CANCEL_HEIGTH, ScreenPos.KEYPD_CANCEL_HEIGTH - ScreenPos.DOT_10_SIZE);
            PullUpLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            PullUpLayout.addRule(RelativeLayout.LEFT_OF, ItemScroll_DOWNID);
            if(ModelSupport.getInstance().IsETL10Hardware())
                PullUpLayout.setMargins(0,ScreenPos.DOT_8_SIZE ,0,0);
            else PullUpLayout.setMargins(0,ScreenPos.DOT_12_SIZE ,ScreenPos.DOT_12_SIZE,0);
            PullUpButtom.setBackground(MyContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_white_24dp));
            PullUpButtom.setOnClickListener(this);
            PullUpButtom.setId(ItemScroll_UPID);
            MainLayout.addView(PullUpButtom, PullUpLayout);
        }

        if(HasPrintKey) {
            // The print key sits left of the up key when scroll keys exist, otherwise left of
            // escape; the same icon sends different codes depending on which id it gets below.
            KeyButton PrintOrderButtom = ButtonView.GetEscapeButtom();
            RelativeLayout.LayoutParams PullUpLayout = new RelativeLayout.LayoutParams(ScreenPos.KEYPD_CANCEL_HEIGTH, ScreenPos.KEYPD_CANCEL_HEIGTH - ScreenPos.DOT_10_SIZE);
            PullUpLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
           if(HasUpDownKeys)
               PullUpLayout.addRule(RelativeLayout.LEFT_OF, ItemScroll_UPID);
            else PullUpLayout.addRule(RelativeLayout.LEFT_OF, ScreenID.GetScreenID(ScreenID.Key_C_ID));
            if(ModelSupport.getInstance().IsETL10Hardware())
                PullUpLayout.setMargins(0,ScreenPos.DOT_8_SIZE ,0,0);
            else PullUpLayout.setMargins(0,ScreenPos.DOT_8_SIZE ,ScreenPos.DOT_12_SIZE,0);
            PrintOrderButtom.setBackground(MyContext.getResources().getDrawable(R.drawable.receipt_printer));
            PrintOrderButtom.setOnClickListener(this);
            // With scroll keys the id is PrintCopyKey_ID, which onClick maps to FC_JOURNAL_PRT;
            // without them it is PrintKey_ID, mapped to FC_RECEIPTPRINT.
            if(HasUpDownKeys)
                PrintOrderButtom.setId(ScreenID.GetScreenID(ScreenID.PrintCopyKey_ID));
            else PrintOrderButtom.setId(ScreenID.GetScreenID(ScreenID.PrintKey_ID));
            // When a transfer key is also requested the id is replaced by ItemScroll_ACCPRT, so
            // the key sends FC_ACCOUNTPRINT and the transfer and select-all keys can anchor to it.
            if(HasTransferKey)
                PrintOrderButtom.setId(ItemScroll_ACCPRT);
            MainLayout.addView(PrintOrderButtom, PullUpLayout);
        }

        if(HasTransferKey) {
            // The transfer key anchors to escape when neither scroll nor print keys exist, to the
            // up key when only scroll keys exist, and otherwise to the print key, which then
            // carries ItemScroll_ACCPRT.
            KeyButton PrintOrderButtom = ButtonView.GetEscapeButtom();
            RelativeLayout.LayoutParams PullUpLayout = new RelativeLayout.LayoutParams(ScreenPos.KEYPD_CANCEL_HEIGTH, ScreenPos.KEYPD_CANCEL_HEIGTH - ScreenPos.DOT_10_SIZE);
            PullUpLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            if(!HasUpDownKeys && !HasPrintKey)
                PullUpLayout.addRule(RelativeLayout.LEFT_OF, ScreenID.GetScreenID(ScreenID.Key_C_ID));
            else if(HasUpDownKeys && !HasPrintKey)
                PullUpLayout.addRule(RelativeLayout.LEFT_OF, ItemScroll_UPID);
            else PullUpLayout.addRule(RelativeLayout.LEFT_OF, ItemScroll_ACCPRT);
            PullUpLayout.setMargins(0,ScreenPos.DOT_8_SIZE ,ScreenPos.DOT_12_SIZE,0);
            PrintOrderButtom.setBackground(MyContext.getResources().getDrawable(R.drawable.element_add));
            PrintOrderButtom.setOnClickListener(this);
            PrintOrderButtom.setId(ItemScroll_TRANS);
            MainLayout.addView(PrintOrderButtom, PullUpLayout);
        }

        if(HasSelectAllKey) {
            // The select-all key picks its anchor in order: escape when no other optional key
            // exists, the up key when scroll keys exist without print, the print key when there is
            // no transfer key, otherwise the transfer key; with all four flags set the row reads
            // select-all, transfer, print, up, down, escape from left to right.
            KeyButton PrintOrderButtom = ButtonView.GetEscapeButtom();
            RelativeLayout.LayoutParams PullUpLayout = new RelativeLayout.LayoutParams(ScreenPos.KEYPD_CANCEL_HEIGTH, ScreenPos.KEYPD_CANCEL_HEIGTH - ScreenPos.DOT_10_SIZE);
            PullUpLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            if(!HasUpDownKeys && !HasPrintKey && !HasTransferKey)
                PullUpLayout.addRule(RelativeLayout.LEFT_OF, ScreenID.GetScreenID(ScreenID.Key_C_ID));
            else if(HasUpDownKeys && !HasPrintKey)
                PullUpLayout.addRule(RelativeLayout.LEFT_OF, ItemScroll_UPID);
            else if(!HasTransferKey)
                PullUpLayout.addRule(RelativeLayout.LEFT_OF, ItemScroll_ACCPRT);
            else PullUpLayout.addRule(RelativeLayout.LEFT_OF, ItemScroll_TRANS);
            PullUpLayout.setMargins(0,ScreenPos.DOT_8_SIZE ,ScreenPos.DOT_12_SIZE,0);
            PrintOrderButtom.setBackground(MyContext.getResources().getDrawable(R.drawable.selectall));
            PrintOrderButtom.setOnClickListener(this);
            PrintOrderButtom.setId(ItemScroll_SELECT);
            MainLayout.addView(PrintOrderButtom, PullUpLayout);
        }

        // A white area and the scroll view are laid out at the same position and size, so the
        // white area is the background behind the scrolling list.
        TextView JournalArea = PullDownView.GetColoredTextView(Color.WHITE);
        ScrollView ScrollArea = new MainScrollView(MainActivity.getMainContext(),true);

        if(ScreenPos.IsCalcDisplay) {
            // The calculator display uses the fixed KEYPD_SCROLLAREA height; other displays use
            // the panel height minus FILELIST_SCROLLAREA.
            RelativeLayout.LayoutParams JournalAreaLayout = new RelativeLayout.LayoutParams(PDWinWidth - ScreenPos.DOT_16_SIZE, ScreenPos.KEYPD_SCROLLAREA);
            JournalAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            JournalAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            JournalAreaLayout.setMargins(ScreenPos.DOT_8_SIZE,ScreenPos.KEYPD_MARGINTOP ,0,ScreenPos.DOT_8_SIZE);
            JournalArea.setIncludeFontPadding(false);
            MainLayout.addView(JournalArea, JournalAreaLayout);

            RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(PDWinWidth - ScreenPos.DOT_16_SIZE, ScreenPos.KEYPD_SCROLLAREA);
            ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            ScrollAreaLayout.setMargins(ScreenPos.DOT_8_SIZE,ScreenPos.KEYPD_MARGINTOP ,0,ScreenPos.DOT_8_SIZE);
            // Keeps the scroll bar permanently visible instead of fading it out.
            ScrollArea.setScrollbarFadingEnabled(false);
            MainLayout.addView(ScrollArea,ScrollAreaLayout);
        }
        else {
            RelativeLayout.LayoutParams JournalAreaLayout = new RelativeLayout.LayoutParams(PDWinWidth - ScreenPos.DOT_16_SIZE, PDWinHeigth - ScreenPos.FILELIST_SCROLLAREA);
            JournalAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            JournalAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            JournalAreaLayout.setMargins(ScreenPos.DOT_8_SIZE, ScreenPos.KEYPD_MARGINTOP, 0, ScreenPos.DOT_8_SIZE);
            JournalArea.setIncludeFontPadding(false);
            MainLayout.addView(JournalArea, JournalAreaLayout);

            RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(PDWinWidth - ScreenPos.DOT_16_SIZE, PDWinHeigth - ScreenPos.FILELIST_SCROLLAREA);
            ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            ScrollAreaLayout.setMargins(ScreenPos.DOT_8_SIZE, ScreenPos.KEYPD_MARGINTOP, 0, ScreenPos.DOT_8_SIZE);
            ScrollArea.setScrollbarFadingEnabled(false);
            MainLayout.addView(ScrollArea, ScrollAreaLayout);
        }

        // The list is created last and is the only view later methods touch; its width here uses
        // the local panel width computed above.
        JournalViewWindow = new LinearLayout(MainActivity.getMainContext());
        JournalViewWindow.setOrientation(LinearLayout.VERTICAL);
        ScrollArea.addView(JournalViewWindow, new ViewGroup.LayoutParams (PDWinWidth - ScreenPos.DOT_20_SIZE,ViewGroup.LayoutParams.MATCH_PARENT));

        // ClearJournalViewWindow and IsWindowShown rely on this flag, which is set only after the
        // whole panel has been built.
        IsWinShown = true;
    }

    /**
     * Resets the flag before removing the panel, and does nothing when no panel is marked as
     * shown; JournalViewWindow keeps pointing at the detached list afterwards.
     */
    public void ClearJournalViewWindow()
    {
        if(IsWinShown) {
            IsWinShown = false;
            MainLayout.removeAllViews();
            ActivityLayout.removeView(MainLayout);
        }
    }

    public boolean IsWindowShown() { return (IsWinShown); }


    /**
     * Public and static, so code outside this class can read or set it and all instances see the
     * same value.
     */
    public static boolean IsWinShown = false;

    /**
     * Renders one receipt from its memo records in two passes: the first finds the end record's
     * check number and check type, because the header printed at the start record needs them
     * before the end record is reached.
     */
    public void DisplayJournalEntry(List<JMemo.JMemoData> JMemData) {
        JMemoReport JMemRep = new JMemoReport();
        EIndexReg Index;
        JMemo.JMemoData JData;
        EBCD CheckNo = new EBCD();
        // Stays 0 and CheckNo stays zero when the list has no end record; if several end records
        // exist, the last one's values win.
        int CustCheckType = 0;

        for (Iterator<JMemo.JMemoData> iterator = JMemData.iterator(); iterator.hasNext(); ) {
            JData = iterator.next();
            if (JData.JMemoID == JMemo.ENDJMEMO_TYPE) {
                CheckNo.SetEBCD(JData.CheckNo);
                CustCheckType = JData.PGM.GetInt();
            }
       }

        // Second pass: each record is turned into an index and detail structure, and only start,
        // content, single and end records produce lines.
        for (Iterator < JMemo.JMemoData > iterator = JMemData.iterator(); iterator.hasNext();) {
            JData = iterator.next();
            Index = JMemRep.CreateJMemIndex(JData);
            EDetailReg DetailData = JMemoReport.CreateJMemDetail(JData);
            // Only logs single records; they are rendered by the content branch below.
            if(JData.JMemoID == JMemo.SINGLEJMEMO_TYPE)
                LogCat.LogDebug("DisplayJournalEntry " + JMemData.size() + " 9003");
            if(JData.JMemoID == JMemo.STARTJMEMO_TYPE) {
                // A zero check number from the end record leaves the start record's own number in
                // the header.
                if(!CheckNo.IsZero())
                    Index.CheckNo.SetEBCD(CheckNo);
                Index.CustCheckType = CustCheckType;
                CreateViewEntry(" ");
                CreateViewEntry(MakeFMT.getInstance().CreateCheckName(Index,false));
                CreateViewEntry(MakeFMT.getInstance().PrintDashLine());
            }
            if(JData.JMemoID == JMemo.CONTENTJMEMO_TYPE || JData.JMemoID == JMemo.SINGLEJMEMO_TYPE) {
                // Content lines are produced by the function-key handler registered for the detail
                // type; records with no table entry, no handler instance or journalling disabled
                // produce no line.
                FuncKeyTable.DtlKeyTbl DtlKey= FuncKeyTable.getInstance().GetFunction(JData.DtlType);
                if (DtlKey != null) {
                    FuncKey JMemItem = FuncKeyTable.getInstance().GetFuncInstance(DtlKey.KeyClass);
                    if(JMemItem != null)
                        if(DtlKey.DoJounal) {
                            // Red price-change records are skipped entirely, moving on to the next
                            // record.
                            if(DetailData.Status.IsRedPriceChangeSTS()) {
                                continue;
                            }
                            OutString DispString = JMemItem.DisplayWrite(DetailData);
                            if(DispString != null) {
                                // OutString lines are numbered from 1 up to GetUsedLines
                                // inclusive.
                                for (int n = 1; n <= DispString.GetUsedLines(); n++)
                                    CreateViewEntry(DispString.GetString(n));
                            }
                            else  LogCat.LogDebug("JournalView " + DetailData.ItemName + " " + DetailData.DtlType);
                        }
                }
            }
            if(JData.JMemoID == JMemo.ENDJMEMO_TYPE)
            {
                // Index here was built from the end record itself in this same iteration, so date,
                // receipt number and clerk come from that record.
                CreateViewEntry(MakeFMT.getInstance().CreateJMemoDateLine(Index));
                if (!Index.RctNumber.IsZero())
                    CreateViewEntry(MakeFMT.getInstance().CreateRctNoLine(Index,false).toString());
                CreateViewEntry(MakeFMT.getInstance().CreateReportClerkLine(JData.CurrentClerkNo).toString());
                // Stops at the first end record, so any records after it in the list are not
                // shown.
                break;
            }
        }
    }

    /**
     * Converts each print-buffer record into one text line, strips its ESC sequences and chooses
     * its size; only after all lines are added is SetCurTable called on a new JournalViewTable.
     */
    public void DisplayPrintDetailEntry(List<PrintBufferDB.PrintData> AllPrintDetail) {
        PrintBufferDB.PrintData PrintDetail;
        for (Iterator<PrintBufferDB.PrintData> iterator = AllPrintDetail.iterator(); iterator.hasNext();  ) {
            PrintDetail = iterator.next();
            CreateTextViewEntry(ConvertDataString(PrintDetail.Data2Print));
        }
        JournalViewTable JournalView = new JournalViewTable();
        JournalView.SetCurTable();
    }

    /**
     * Copies the journal file's lines into a new list and appends each non-null line; null lines
     * are skipped because CreateViewEntry calls trim on its argument.
     */
    public void ShowJournalTextFile(String JournalFile) {

        JournalView TextJournal = new JournalView();
        List<String> AllEntryLines = new ArrayList<>(TextJournal.GetTextJournal(JournalFile));

        for (Iterator<String> iterator = AllEntryLines.iterator(); iterator.hasNext(); ) {
            String TextLine = iterator.next();
            if(TextLine != null) {
                CreateViewEntry(TextLine);
            }
        }
    }

    /**
     * Picks the text size by a chain of checks where later matches override earlier ones; e.g. a
     * double-width line on Pax A920 hardware first gets 14, then FILETEXTSIZE - 8 in the double
     * branch, and finally 24.
     */
    private void CreateTextViewEntry(StringData ConvData) {
        int TextSize = ScreenPos.FILETEXTSIZE - 16;
        if(ScreenPos.IsCalcDisplay)
            TextSize = ScreenPos.JMEMTEXTSIZE;
        if (ModelSupport.getInstance().IsVR100ModelType())
            TextSize = ScreenPos.FILETEXTSIZE - 10;
        if(ModelSupport.getInstance().IsHD720Display())
            TextSize = ScreenPos.FILETEXTSIZE - 10;
        if(ModelSupport.getInstance().IsPaxA920Hardware())
            TextSize = 14;
        // FEC POS and small-display hardware size the text from the panel width through
        // GetTextPixelSize rather than from FILETEXTSIZE.
        if (ModelSupport.getInstance().IsFECPosHardware() || ModelSupport.getInstance().IsSmallDisplayHardware())
             TextSize = (int)ScreenPos.GetTextPixelSize(52,ScreenPos.PDWinWidth);
        if(ConvData.IsDouble) {
            if (ModelSupport.getInstance().IsVR100ModelType())
                TextSize = ScreenPos.FILETEXTSIZE - 4;
            else if(ModelSupport.getInstance().IsHD720Display())
                TextSize = ScreenPos.FILETEXTSIZE - 4;
            else TextSize = ScreenPos.FILETEXTSIZE - 8;
            // Within the double-width branch the calculator display, FEC POS, Pax 800 and Pax A920
            // checks come last and override the model-based size chosen just before.
            if (ScreenPos.IsCalcDisplay)
                TextSize = ScreenPos.DOUBLEJMEMTEXTSIZE;
            if (ModelSupport.getInstance().IsFECPosHardware())
                TextSize = (int)ScreenPos.GetTextPixelSize(30,ScreenPos.PDWinWidth);
            if(ModelSupport.getInstance().IsPax800Hardware())
                TextSize = 22;
            if(ModelSupport.getInstance().IsPaxA920Hardware())
                TextSize = 24;
        }
        TextView FileKey = new TextView(MyContext);
        FileKey.setIncludeFontPadding(false);
        FileKey.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        FileKey.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
        // Every line is indented by three spaces before ExpandString formats it.
        FileKey.setText(MakeFMT.getInstance().ExpandString("   " + ConvData.PrintString));
        FileKey.setTextColor(Color.BLACK);
        FileKey.setTextSize(TextSize);
        FileKey.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        // Width comes from the field PDWinWidth, not from the panel width computed in
        // CreateJournalViewWindow.
        JournalViewWindow.addView(FileKey, new RelativeLayout.LayoutParams (PDWinWidth - ScreenPos.DOT_20_SIZE,ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Base size depends on the model; lines longer than 30 characters after trimming get a smaller
     * size, e.g. a 35-character line on a display that is not VR100, HD720, calculator or small
     * drops to FILETEXTSIZE - 16.
     */
    private void CreateViewEntry(String Entry) {
        int TextSize = ScreenPos.FILETEXTSIZE - 8;
        if (ModelSupport.getInstance().IsVR100ModelType() || ModelSupport.getInstance().IsHD720Display() )
            TextSize = ScreenPos.FILETEXTSIZE - 4;
        else if (ScreenPos.IsCalcDisplay || ModelSupport.getInstance().IsSmallDisplayHardware()) TextSize = ScreenPos.BOLDJMEMTEXTSIZE;
        // Entry must not be null, since trim is called on it.
        if(Entry.trim().length() > 30) {
            if (ModelSupport.getInstance().IsVR100ModelType())
                TextSize = ScreenPos.FILETEXTSIZE - 10;
            else if (ModelSupport.getInstance().IsHD720Display())
                TextSize = ScreenPos.FILETEXTSIZE - 9;
            else if (!ScreenPos.IsCalcDisplay && !ModelSupport.getInstance().IsSmallDisplayHardware()) TextSize = ScreenPos.FILETEXTSIZE - 16;
            else TextSize = ScreenPos.JMEMTEXTSIZE;
        }
        TextView FileKey = new TextView(MyContext);
        FileKey.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
        FileKey.setIncludeFontPadding(false);
        FileKey.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        FileKey.setText(MakeFMT.getInstance().ExpandString("   " + Entry));
        FileKey.setTextColor(Color.BLACK);
        FileKey.setTextSize(TextSize);
        FileKey.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        JournalViewWindow.addView(FileKey, new RelativeLayout.LayoutParams (PDWinWidth - ScreenPos.DOT_20_SIZE,ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Adds each used line of the OutString as its own list entry, counting from 1.
     */
    private void CreateViewEntry(OutString Entry) {
        for (int n = 1; n <= Entry.GetUsedLines(); n++)
            CreateViewEntry(Entry.GetString(n));
    }

    /**
     * Empties the list but keeps the panel; it needs CreateJournalViewWindow to have run first,
     * since the list is null before that.
     */
    public void ClearViewEntry()
    {
        JournalViewWindow.removeAllViews();
    }

    @Override
    public void onClick(View v) {
        // Escape gives key feedback, records FC_ESC as the pressed key and runs the current
        // register table's post entry directly; the other keys build a KeyButton with a function
        // code, store that code in TableDef and pass it through KeyClick.ManualClick.
        if (v.getId() == ScreenID.GetScreenID(ScreenID.Key_C_ID)) {
            KeyButton FuncKey = new KeyButton(MyContext);
            FuncKey.DoKeyClick();
            TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_ESC);
            RegTable.ExecuteCurPostEntry(0,FuncCode.FC_ESC);
        } else if (v.getId() == ItemScroll_UPID) {
            KeyClick CheckKey = new KeyClick();
            KeyButton CheckButton = new KeyButton(MainActivity.getMainContext());
            CheckButton.SetFunctionCode(FuncCode.FC_JOURNAL_UP);
            TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_JOURNAL_UP);
            CheckKey.ManualClick(CheckButton);
        } else if (v.getId() == ItemScroll_DOWNID) {
            KeyClick CheckKey = new KeyClick();
            KeyButton CheckButton = new KeyButton(MainActivity.getMainContext());
            CheckButton.SetFunctionCode(FuncCode.FC_JOURNAL_DOWN);
            TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_JOURNAL_DOWN);
            CheckKey.ManualClick(CheckButton);
        } else if (v.getId() == ScreenID.GetScreenID(ScreenID.PrintKey_ID)) {
            LogCat.LogDebug("FuncCode.FC_RECEIPTPRINT ");
            KeyClick CheckKey = new KeyClick();
            KeyButton CheckButton = new KeyButton(MainActivity.getMainContext());
            CheckButton.SetFunctionCode(FuncCode.FC_RECEIPTPRINT);
            TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_RECEIPTPRINT);
            CheckKey.ManualClick(CheckButton);
        } else if (v.getId() == ScreenID.GetScreenID(ScreenID.PrintCopyKey_ID)) {
            LogCat.LogDebug("FuncCode.FC_JOURNAL_PRT ");
            KeyClick CheckKey = new KeyClick();
            KeyButton CheckButton = new KeyButton(MainActivity.getMainContext());
            CheckButton.SetFunctionCode(FuncCode.FC_JOURNAL_PRT);
            TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_JOURNAL_PRT);
            CheckKey.ManualClick(CheckButton);
        } else if (v.getId() == ItemScroll_ACCPRT) {
            LogCat.LogDebug("FuncCode.FC_ACCOUNTPRINT ");
            KeyClick CheckKey = new KeyClick();
            KeyButton CheckButton = new KeyButton(MainActivity.getMainContext());
            CheckButton.SetFunctionCode(FuncCode.FC_ACCOUNTPRINT);
            TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_ACCOUNTPRINT);
            CheckKey.ManualClick(CheckButton);
        } else if (v.getId() == ItemScroll_TRANS) {
            LogCat.LogDebug("FuncCode.FC_ACCOUNTADD ");
            KeyClick CheckKey = new KeyClick();
            KeyButton CheckButton = new KeyButton(MainActivity.getMainContext());
            CheckButton.SetFunctionCode(FuncCode.FC_ACCOUNTADD);
            TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_ACCOUNTADD);
            CheckKey.ManualClick(CheckButton);
        } else if (v.getId() == ItemScroll_SELECT) {
            LogCat.LogDebug("FuncCode.FC_ACCOUNTSEL ");
            SelectAll();
    }
    }

    /**
     * Works on the list of MainActivity.JournalViewDisp rather than this instance's own list;
     * every child is cast to KeyButton, so that list must hold only KeyButtons when this runs.
     */
    public void SelectAll() {
        LinearLayout AccountLayout =  MainActivity.JournalViewDisp.GetViewWindow();
        for (int n=0; n< AccountLayout.getChildCount();n++) {
            KeyButton Buttom = (KeyButton) AccountLayout.getChildAt(n);
            // The text colour serves as the selection mark: black turns green, and any other
            // colour turns back to black.
            if (Buttom.getTextColors().getDefaultColor() == Color.BLACK)
                Buttom.setTextColor(Color.GREEN);
            else Buttom.setTextColor(Color.BLACK);
        }
    }

    /**
     * Result of ConvertDataString: the visible text, whether a double-width command was seen, and
     * whether an 'R' followed by 's' sequence was skipped.
     */
    public static class StringData {
        public String PrintString = "";
        public boolean IsDouble = false;
        public boolean NoLineFeed = false;
    }


    // Strips ESC control sequences from the print data and detects double width printing
    public StringData ConvertDataString(StringBuffer PrintData) {
        // Copies every character outside ESC sequences; inside a sequence digits are summed into
        // Number, which is never reset, so the sums carry over into later sequences in the same
        // buffer.
        StringBuilder PrintText = new StringBuilder();
        int Number = 0;
        boolean IsDoubleWidth = false;
        StringData ConvData = new StringData();

        for (int i = 0; i < PrintData.length(); i++) {
            // A sequence runs from ESC up to and including the first uppercase letter or the pair
            // "uC"; e.g. ESC '|' '2' 'C' makes Number 2, the 'C' then marks double width and ends
            // the sequence.
            if(PrintData.charAt(i) == 0x1b) {
                for(; i < PrintData.length(); i++)  {
                    // The 'C' test runs before the digit test on the same character, so only
                    // digits seen earlier in the buffer count toward the 2 or 4.
                    if(PrintData.charAt(i) == 'C' && (Number == 2 || Number == 4)) IsDoubleWidth = true;
                    if(PrintData.charAt(i) >= '0' && PrintData.charAt(i) <= '9') Number += PrintData.charAt(i) - '0';
                    if(PrintData.charAt(i) >= 'A' && PrintData.charAt(i) <= 'Z')  {
                        // The 'R' 's' form jumps 21 characters ahead, then skips up to and past
                        // the next 'e'; the outer loop's increment then also steps over the
                        // character after that 'e'.
                        if(PrintData.charAt(i) == 'R' && PrintData.charAt(i+1) == 's') {
                            ConvData.NoLineFeed = true;
                            i += 21;
                            while(PrintData.charAt(i) != 'e') i++;
                            i++;
                        }
                        break;
                    }
                    // "uC" ends a sequence too; i is moved onto the 'C' so the outer increment
                    // steps past it.
                    if(PrintData.charAt(i) == 'u' && PrintData.charAt(i+1) == 'C') {
                        i++;
                        break;
                    }

                }
            }
            else {
                PrintText.append(PrintData.charAt(i));
            }
        }
        // A buffer of exactly three characters is always shown as three spaces, whatever it
        // contains or whatever was stripped from it.
        if (PrintData.length() == 3)
        {
            PrintText.setLength(0);
            PrintText.append("   ");
        }
        ConvData.PrintString = PrintText.toString();
        ConvData.IsDouble = IsDoubleWidth;
        return ConvData;
    }

    /**
     * Returns null before CreateJournalViewWindow has run; SelectAll reaches the list through this
     * getter.
     */
    public LinearLayout GetViewWindow() {
        return JournalViewWindow;
    }

}
