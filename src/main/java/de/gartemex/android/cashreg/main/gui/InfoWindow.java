/*
 * Shows a customer card's details in a framed overlay panel on the activity layout and can print
 * the same details on the current receipt printer. CreateCustInfoViewWindow sizes and places the
 * panel from screen size, orientation and hardware model checks. It adds a header, a close key and
 * a print key, then fills a scrolling vertical list through CreateCustCardInfo, which also keeps a
 * copy of the card in a static field. onClick sends the close key to ClearInfoViewWindow and the
 * print key to PrintInfoView, which prints from that stored copy, so printing needs a panel to
 * have been built first. The parent layout, the panel root and the shown flag are static, so every
 * instance, including the one from getInstance, shares them.
 */
package de.gartemex.android.cashreg.main.gui;

import android.content.Context;
import android.content.pm.ActivityInfo;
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
import de.gartemex.android.cashreg.customer.CustomerElatecCard;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.customer.CustomerGroupDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.main.ClerkLocation;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.ScreenID;
import de.gartemex.android.cashreg.main.define.ColoredButton;
import de.gartemex.android.cashreg.main.define.ColoredTextView;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.MainScrollView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.print.PrintBuffer;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.print.RctMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for its own close and print keys, so both keys call back into onClick
 * below.
 */
public class InfoWindow implements View.OnClickListener
{
    /**
     * Parent the panel is attached to and removed from; each constructor overwrites it, so the
     * most recently built instance decides the parent for all of them.
     */
    private static RelativeLayout ActivityLayout;
    /**
     * Root of the panel, created anew on each CreateCustInfoViewWindow call; ClearInfoViewWindow
     * removes only the one stored here, which is the newest.
     */
    private static RelativeLayout     MainLayout;

    /**
     * Vertical list inside the scroll area that CreateViewEntry appends rows to; it is null until
     * CreateCustInfoViewWindow has run.
     */
    private LinearLayout InfoViewWindow;

    /**
     * Set true once the panel is attached and cleared by ClearInfoViewWindow, so removal happens
     * at most once per shown panel.
     */
    public static boolean         IsWinShown  = false;

    /**
     * CreateCustInfoViewWindow declares locals with these same names, so the sizes it uses come
     * from those locals and not from these fields.
     */
    int PDWinWidth   = (int)((float) ScreenPos.MAXSCREEN_WIDTH / 1.828f);
    int PDWinHeigth  = 84;

    /**
     * Shared instance, created lazily by getInstance with the default constructor.
     */
    public static InfoWindow      WinInfoInstance = null;

    private Context  MyContext;
    /**
     * Copy of the card last shown; PrintInfoView reads it and it stays null until
     * CreateCustCardInfo has run once.
     */
    private static CustomerElatecCard.CardInfo CurCustCard;

    /**
     * Takes the context and the parent layout from MainActivity.
     */
    public InfoWindow()
    {
        MyContext      = MainActivity.getMainContext();
        ActivityLayout = MainActivity.getMainLayout();
    }

    /**
     * Uses the given context and layout; the layout replaces the static parent for every instance.
     */
    public InfoWindow(Context NewContext, RelativeLayout NewLayout)
    {
        MyContext      = NewContext;
        ActivityLayout = NewLayout;
    }

    /**
     * Synchronized so concurrent first calls cannot build two instances; only the first call
     * constructs one.
     */
    public static synchronized InfoWindow getInstance()
    {
        if (WinInfoInstance == null)
        {
            WinInfoInstance = new InfoWindow();
        }
        return WinInfoInstance;
    }

    /**
     * Builds and attaches the panel, then fills it with the card's rows. Calling it again while a
     * panel is shown adds a second panel, and only the newest is kept in MainLayout for later
     * removal.
     */
    public void CreateCustInfoViewWindow(CustomerElatecCard.CardInfo CustCard)
    {
        ColoredTextView PullDownView = new ColoredTextView(MainActivity.getMainInflator());
        ColoredButton  ButtonView   = new ColoredButton(MainActivity.getMainInflator());

        // Default geometry as fractions of the screen; for example a MAXSCREEN_WIDTH of 1280 gives
        // PDWinPosX (int)(1280 / 2.37f) = 540 and PDWinWidth (int)(1280 / 1.828f) = 700.
        int PDWinPosX       = (int) ((float) ScreenPos.MAXSCREEN_WIDTH / 2.37f);
        int PDWinPosY       = (int) ((float) ScreenPos.MAXSCREEN_HEIGTH / 12.53f);
        int PDWinWidth      = (int) ((float) ScreenPos.MAXSCREEN_WIDTH / 1.828f);
        int PDWinHeigth     = (int) ((float) ScreenPos.MAXSCREEN_HEIGTH / 2.122f);
        int FILELIST_SCROLLAREA = ScreenPos.FILELIST_SCROLLAREA;

        // The list area's height is the panel height minus FILELIST_SCROLLAREA, so a smaller value
        // leaves a taller list.
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay() == true)
        {
            FILELIST_SCROLLAREA = 85;
        }
        // Checked after the full HD check, so on hardware matching both, this value is the one
        // used.
        if (ModelSupport.getInstance().IsPax800Hardware()==true)
        {
            FILELIST_SCROLLAREA = ScreenPos.KEYPD_CANCEL_HEIGTH - 10;
        }

        // In portrait the height is derived from MAXSCREEN_WIDTH and the width from
        // MAXSCREEN_HEIGTH, and the panel is centred on both axes.
        if (MyContext.getResources().getConfiguration().orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        {
            if (ModelSupport.getInstance().IsHD720Display() == true)
            {
                // For example, a MAXSCREEN_HEIGTH of 1280 gives width 1230 and PDWinPosX (1280 -
                // 1230) / 2 = 25.
                PDWinHeigth     = ScreenPos.MAXSCREEN_WIDTH  - 170;
                PDWinWidth      = ScreenPos.MAXSCREEN_HEIGTH - 50;
                PDWinPosX       = (ScreenPos.MAXSCREEN_HEIGTH - PDWinWidth)  / 2;
                PDWinPosY       = (ScreenPos.MAXSCREEN_WIDTH  - PDWinHeigth) / 2;
            } else
            {
                // On a calc display all four values come from ScreenPos instead of being computed
                // here.
                if (ScreenPos.IsCalcDisplay == true)
                {
                    PDWinPosX   = ScreenPos.PDWinPosX;
                    PDWinPosY   = ScreenPos.PDWinPosY;
                    PDWinWidth  = ScreenPos.PDWinWidth;
                    PDWinHeigth = ScreenPos.PDWinHeigth;
                } else
                {
                    PDWinHeigth     = ScreenPos.MAXSCREEN_WIDTH  - 900;
                    PDWinWidth      = ScreenPos.MAXSCREEN_HEIGTH - 100;
                    PDWinPosX       = (ScreenPos.MAXSCREEN_HEIGTH - PDWinWidth)  / 2;
                    PDWinPosY       = (ScreenPos.MAXSCREEN_WIDTH  - PDWinHeigth) / 2;
                }
            }
        }

        MainLayout = new RelativeLayout(MyContext);
        // Layout 4 moves the panel so its right edge sits at PGMScreenHeigth; with PGMScreenHeigth
        // 1280 and width 700 the left edge lands at 580.
        if (GeneralSysPGM.getInstance().Use_Layout_4()==true)
        {
            PDWinPosX  = ScreenPos.PGMScreenHeigth - PDWinWidth;
        }

        RelativeLayout.LayoutParams  MainViewLayout;
        // Aligning to the parent's top-left corner and setting only the left and top margins
        // places the panel at absolute position (PDWinPosX, PDWinPosY).
        MainViewLayout       = new RelativeLayout.LayoutParams(PDWinWidth, PDWinHeigth);
        MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        MainViewLayout.setMargins(PDWinPosX,PDWinPosY, 0, 0);

        // The base colour shows as a 4 px outer border, because the blue layer below is inset by 4
        // px and is 8 px smaller in each dimension.
        MainLayout.setBackgroundColor(MainActivity.GetBaseColor());
        ActivityLayout.addView(MainLayout, MainViewLayout);

        TextView BackGround = PullDownView.GetColoredTextView(Color.BLUE);
        RelativeLayout.LayoutParams  BackViewLayout;
        BackViewLayout       = new RelativeLayout.LayoutParams(PDWinWidth - 8, PDWinHeigth - 8);
        BackViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        BackViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        BackViewLayout.setMargins(4, 4, 0, 0);
        MainLayout.addView(BackGround, BackViewLayout);

        // The header is inset 8 px, so a 4 px blue band stays visible around it; it is one key
        // height tall and shows the customer card title.
        TextView HeadArea   = PullDownView.GetColoredTextView(0xFF87CEFA);
        RelativeLayout.LayoutParams  HeadAreaLayout;
        HeadAreaLayout       = new RelativeLayout.LayoutParams(PDWinWidth - 16, ScreenPos.KEYPD_CANCEL_HEIGTH);
        HeadAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        HeadAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        HeadAreaLayout.setMargins(8, 8, 0, 0);

        HeadArea.setIncludeFontPadding(false);
        HeadArea.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        HeadArea.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);

        HeadArea.setId(ScreenID.GetScreenID(ScreenID.InfoViewID));
        HeadArea.setTextSize(ScreenPos.KEYPD_TEXTSIZE);
        HeadArea.setText(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMERCARD));
        MainLayout.addView(HeadArea, HeadAreaLayout);


        // The close key sits at the top right and must carry the Key_C_ID id, because the print
        // key's LEFT_OF rule refers to that id.
        KeyButton EscapeKey = ButtonView.GetEscapeButtom();
        RelativeLayout.LayoutParams  ESCLayout;
        ESCLayout = new RelativeLayout.LayoutParams(ScreenPos.KEYPD_CANCEL_HEIGTH, ScreenPos.KEYPD_CANCEL_HEIGTH - 10);
        ESCLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        ESCLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        ESCLayout.setMargins(0, 12, 12, 0);
        EscapeKey.setGravity(Gravity.CENTER);
        EscapeKey.setTextSize(ScreenPos.KEYPD_ESCTEXTSIZE);
        EscapeKey.setText("X");

        // On calc displays the "X" shrinks to fit its key, down to a minimum text size of 20.
        if (ScreenPos.IsCalcDisplay == true)
        {
            EscapeKey.IsAutoResize = true;
            EscapeKey.setMinTextSize(20f);
            EscapeKey.resizeText();
        }

        EscapeKey.setOnClickListener((View.OnClickListener) this);
        EscapeKey.setId(ScreenID.GetScreenID(ScreenID.Key_C_ID));
        MainLayout.addView(EscapeKey, ESCLayout);

        // Built with the same factory as the close key, but its background is replaced with the
        // printer image and it gets its own id for onClick.
        KeyButton  PrintOrderKey = ButtonView.GetEscapeButtom();
        RelativeLayout.LayoutParams  ArrowUpLayout;
        ArrowUpLayout = new RelativeLayout.LayoutParams(ScreenPos.KEYPD_CANCEL_HEIGTH, ScreenPos.KEYPD_CANCEL_HEIGTH - 10);
        ArrowUpLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        ArrowUpLayout.addRule(RelativeLayout.LEFT_OF, ScreenID.GetScreenID(ScreenID.Key_C_ID));
        ArrowUpLayout.setMargins(0, 9, 12, 0);

        PrintOrderKey.setBackground(MyContext.getResources().getDrawable(R.drawable.receipt_printer));
        PrintOrderKey.setOnClickListener((View.OnClickListener) this);
        PrintOrderKey.setId(ScreenID.GetScreenID(ScreenID.PrintKey_ID));
        MainLayout.addView(PrintOrderKey, ArrowUpLayout);


        // White backing with the same size and margins as the scroll area, so the list rows appear
        // on white.
        TextView JournalArea = PullDownView.GetColoredTextView(Color.WHITE);
        RelativeLayout.LayoutParams  JournalAreaLayout;
        JournalAreaLayout = new RelativeLayout.LayoutParams(PDWinWidth - 16, PDWinHeigth - FILELIST_SCROLLAREA);
        JournalAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        JournalAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        JournalAreaLayout.setMargins(8, ScreenPos.KEYPD_MARGINTOP, 0, 8);
        JournalArea.setIncludeFontPadding(false);
        EscapeKey.setOnClickListener((View.OnClickListener) this);
        MainLayout.addView(JournalArea, JournalAreaLayout);

        ScrollView ScrollArea = new MainScrollView(MainActivity.getMainContext(), true);
        RelativeLayout.LayoutParams  ScrollAreaLayout;
        ScrollAreaLayout = new RelativeLayout.LayoutParams(PDWinWidth - 16, PDWinHeigth - FILELIST_SCROLLAREA);
        ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        ScrollAreaLayout.setMargins(8, ScreenPos.KEYPD_MARGINTOP, 0, 8);
        // Keeps the scrollbar visible instead of letting it fade out.
        ScrollArea.setScrollbarFadingEnabled(false);
        MainLayout.addView(ScrollArea, ScrollAreaLayout);

        // Rows added by CreateViewEntry stack top to bottom here and scroll when they exceed the
        // list height.
        InfoViewWindow = new LinearLayout(MainActivity.getMainContext());
        InfoViewWindow.setOrientation(LinearLayout.VERTICAL);
        ScrollArea.addView(InfoViewWindow, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Set before the rows are filled, so ClearInfoViewWindow can remove the panel even if
        // filling the rows fails partway.
        IsWinShown = true;

        CreateCustCardInfo(CustCard);
    }

    /**
     * Adds rows in a fixed order: a blank line, the card serial, the customer line, then each
     * group only when its text is not blank, and the check number only when it is not zero. It
     * ends by storing a copy of the card for printing.
     */
    private void CreateCustCardInfo(CustomerElatecCard.CardInfo CustCard)
    {
        PrintFMT Format    = new PrintFMT("InfoDisplay");
        EBCD     GroupID   = new EBCD();

        CreateViewEntry(" ");
        CreateViewEntry(Format.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_CUSTOMERCARD_ID), CustCard.CardSerialNo.trim()));

        // A dash line appears only when both name and number are blank; otherwise the untrimmed
        // number is shown after "#" together with the trimmed name.
        if (CustCard.CustName.trim().isEmpty() && CustCard.CustomerNo.trim().isEmpty())
        {
            CreateViewEntry(Format.PrintDashLine().toString());
        } else
        {
            CreateViewEntry(Format.PrintPGMString("#" + CustCard.CustomerNo, CustCard.CustName.trim()));
        }

        if (!CustCard.AccountGroup.trim().isEmpty())
        {
            // The group text is parsed into an EBCD, and the digits taken by GetDigitData(14, 3)
            // form the id looked up in CustomerGroupDB for the name shown.
            GroupID.fromFormatedString(CustCard.AccountGroup.getBytes());
            CustomerGroupDB.CustGroupData GroupData = new CustomerGroupDB().GetGroupByID(GroupID.GetDigitData(14, 3));
            CreateViewEntry(Format.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_ACCOUNT), GroupData.Name));
        }
        if (!CustCard.DiscountGroup.trim().isEmpty())
        {
            GroupID.fromFormatedString(CustCard.DiscountGroup.getBytes());
            CustomerGroupDB.CustGroupData GroupData = new CustomerGroupDB().GetGroupByID(GroupID.GetDigitData(14, 3));
            CreateViewEntry(Format.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_DISCOUNT), GroupData.Name));
        }
        if (!CustCard.PointsGroup.trim().isEmpty())
        {
            CreateViewEntry(Format.PrintPGMString(CustCard.PointsGroup,CustCard.PointsValue));
        }
        if (!CustCard.PrcSftGroup.trim().isEmpty())
        {
             // A price shift group of exactly "Legic" shows the level instead of a group name, and
             // level 0 is shown as 1.
             if (CustCard.PrcSftGroup.trim().equals("Legic")==true)
             {
                 int PrcSftLevel = CustCard.PrcSftLevel;
                 if (PrcSftLevel==0)
                 {
                     PrcSftLevel = 1;
                 }
                 CreateViewEntry(Format.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_PRICE_SHIFT), PrcSftLevel));
             } else
             {
                 GroupID.fromFormatedString(CustCard.PrcSftGroup.getBytes());
                 CustomerGroupDB.CustGroupData GroupData = new CustomerGroupDB().GetGroupByID(GroupID.GetDigitData(14, 3));
                 CreateViewEntry(Format.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_PRICE_SHIFT), GroupData.Name));
             }
        }
        if (!CustCard.PrePaidGroup.trim().isEmpty())
        {   CustCard.PrePaidValue.SetDpCt(2);
            CreateViewEntry(Format.PrintPGMString(CustCard.PrePaidGroup,CustCard.PrePaidValue));
        }
        if (!CustCard.BonusGroup.trim().isEmpty())
        {
            CreateViewEntry(Format.PrintPGMString(CustCard.BonusGroup,CustCard.BonusValue));
        }
        if (!CustCard.CheckNo.IsZero())
        {
            CreateViewEntry(Format.PrintPGMString(new SpecialChar().GetCheckNoString(), CustCard.CheckNo));
        }
        // A fresh CardInfo is filled with Copy, so PrintInfoView prints this card even after the
        // panel is closed.
        CurCustCard = new CustomerElatecCard.CardInfo();
        CurCustCard.Copy(CustCard);
    }


    /**
     * Builds receipt lines for the stored card under one job number, buffers them and queues the
     * job on the clerk's current receipt printer. It prints a customer-number line instead of the
     * display's name line, and adds a date, clerk and message footer.
     */
    private void PrintInfoView()
    {
        EIndexReg           Index       = new EIndexReg();
        RctMessage RctMesg = new RctMessage();

        int PrinterID              = PrintQueue.GetNextJobNo();
        EBCD GroupID = new EBCD();

        PrinterDB        CurPrinter     = new PrinterDB();
        PrinterDB.PrinterData PrinterTypeData= new PrinterDB.PrinterData();
        // A record number of 0 from the printer lookup makes the method return without buffering
        // or queueing anything.
        PrinterDB.PrinterData ReceiptPrinterData = CurPrinter.GetPrinterByName(ClerkLocation.getInstance().GetCurReceiptPrinter(), PrinterTypeData);

        if(ReceiptPrinterData.DBRecNo==0)
        {
            return;
        }

        // Fills Index for the current check; it provides the training-clerk flag passed with each
        // line and the data for the date and clerk lines at the end.
        Index              = CurrentReg.getInstance().MakeTblTrsIndex(Index.CheckNo, Index);
        List<PrintBufferDB.PrintData>    PrintDetail = new ArrayList<PrintBufferDB.PrintData>();

        // Lines are formatted for the receipt printer's type rather than for the on-screen format
        // used by the display.
        PrintFMT PrintFormat    = new PrintFMT(ReceiptPrinterData.PrinterType);

        // The header message comes first, before any card line.
        PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.GUESTRCTLOGO),ReceiptPrinterData.PrinterType));

        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_CUSTOMERCARD_ID), CurCustCard.CardSerialNo.trim()), false,Index.IsTrainingClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(),false,Index.IsTrainingClerk));
        // Unlike the display, only a non-blank number is printed, and the customer name is not
        // printed.
        if (!CurCustCard.CustomerNo.trim().isEmpty())
        {
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(new SpecialChar().GetCustNoString(), CurCustCard.CustomerNo.trim()),false,Index.IsTrainingClerk));
        }
        if (!CurCustCard.AccountGroup.trim().isEmpty())
        {
            GroupID.fromFormatedString(CurCustCard.AccountGroup.getBytes());
            CustomerGroupDB.CustGroupData GroupData = new CustomerGroupDB().GetGroupByID(GroupID.GetDigitData(14, 3));
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_ACCOUNT), GroupData.Name),false,Index.IsTrainingClerk));
        }
        if (!CurCustCard.DiscountGroup.trim().isEmpty())
        {
            GroupID.fromFormatedString(CurCustCard.DiscountGroup.getBytes());
            CustomerGroupDB.CustGroupData GroupData = new CustomerGroupDB().GetGroupByID(GroupID.GetDigitData(14, 3));
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_DISCOUNT), GroupData.Name),false,Index.IsTrainingClerk));
        }
        if (!CurCustCard.PointsGroup.trim().isEmpty())
        {
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(CurCustCard.PointsGroup,CurCustCard.PointsValue),false,Index.IsTrainingClerk));
        }
        if (!CurCustCard.PrcSftGroup.trim().isEmpty())
        {
            if (CurCustCard.PrcSftGroup.trim().equals("Legic")==true)
            {
                int PrcSftLevel = CurCustCard.PrcSftLevel;
                if (PrcSftLevel==0)
                {
                    PrcSftLevel = 1;
                }
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_PRICE_SHIFT), PrcSftLevel),false,Index.IsTrainingClerk));
            } else
            {
                GroupID.fromFormatedString(CurCustCard.PrcSftGroup.getBytes());
                CustomerGroupDB.CustGroupData GroupData = new CustomerGroupDB().GetGroupByID(GroupID.GetDigitData(14, 3));
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_PRICE_SHIFT), GroupData.Name),false,Index.IsTrainingClerk));
            }
        }
        if (!CurCustCard.PrePaidGroup.trim().isEmpty())
        {
            // The same SetDpCt(2) is applied here, to the stored copy's value.
            CurCustCard.PrePaidValue.SetDpCt(2);
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(CurCustCard.PrePaidGroup,CurCustCard.PrePaidValue),false,Index.IsTrainingClerk));
        }
        if (!CurCustCard.BonusGroup.trim().isEmpty())
        {
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(CurCustCard.BonusGroup,CurCustCard.BonusValue),false,Index.IsTrainingClerk));
        }
        if (!CurCustCard.CheckNo.IsZero())
        {
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(new SpecialChar().GetCheckNoString(), CurCustCard.CheckNo),false,Index.IsTrainingClerk));
        }

        // Footer order is a dash line, the open date, the clerk, one line feed, then the bottom
        // message.
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(),false,Index.IsTrainingClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateOpenDateLine(Index),false,Index.IsTrainingClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateClerkLine(Index),false,Index.IsTrainingClerk));

        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false,Index.IsTrainingClerk));

        PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.GUESTRCTBOTTOM),ReceiptPrinterData.PrinterType));
        // The detail lines are buffered under PrinterID before the job with that number is queued.
        new PrintBuffer().PutDetailData(PrintDetail);
        PrintQueue.AddJob(PrinterID, ClerkLocation.getInstance().GetCurReceiptPrinter(), false, 0, false, null);
    }


    /**
     * OutString lines are numbered from 1 up to GetUsedLines, so an entry with no used lines adds
     * no rows.
     */
    private void CreateViewEntry(OutString Entry)
    {
         for(int count=1;count<=Entry.GetUsedLines();count++)
         {
             CreateViewEntry(Entry.GetString(count));
        }
    }


    /**
     * Text size depends on the model, and VR100 is checked before HD720 and landscape full HD.
     * With FILETEXTSIZE 30 the default is 14 and a VR100 gets 20.
     */
    private void CreateViewEntry(String Entry)
    {
        int    TextSize = ScreenPos.FILETEXTSIZE-16;

        if (ModelSupport.getInstance().IsVR100ModelType() == true)
        {
            TextSize = ScreenPos.FILETEXTSIZE-10;
        } else  if (ModelSupport.getInstance().IsHD720Display() == true)
        {
            TextSize = ScreenPos.FILETEXTSIZE-9;
        } else if (ModelSupport.getInstance().IsLandscapeFullHDDisplay() == true)
        {
            TextSize = ScreenPos.FILESMALLTEXTSIZE;
        }

        TextView FileKey = new TextView(MyContext);
        FileKey.setIncludeFontPadding(false);
        FileKey.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        FileKey.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);

        // Three leading spaces indent every row from the list's left edge before ExpandString
        // formats it.
        FileKey.setText(MakeFMT.getInstance().ExpandString("   "+ Entry));
        FileKey.setTextColor(Color.BLACK);
        FileKey.setTextSize(TextSize);
        FileKey.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // Each call appends one row at the bottom of the list.
        InfoViewWindow.addView(FileKey, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Does nothing when the flag is already false, so repeated calls are harmless. It empties the
     * panel, then detaches it from the parent.
     */
    public void ClearInfoViewWindow()
    {
        if (IsWinShown == true)
        {
            IsWinShown = false;
            MainLayout.removeAllViews();
            ActivityLayout.removeView(MainLayout);
        }
    }

    public boolean IsWindowShown()
    {
        return IsWinShown;
    }

    /**
     * Both keys give key-click feedback first. Closing removes the panel, while printing leaves it
     * open. Two separate id checks are used, and a view matching neither does nothing.
     */
    @Override
    public void onClick(View v)
    {
        if (v.getId() == ScreenID.GetScreenID(ScreenID.Key_C_ID))
        {
             new KeyButton(MyContext).DoKeyClick();
             ClearInfoViewWindow();
         }
         if (v.getId() == ScreenID.GetScreenID(ScreenID.PrintKey_ID))
         {
             new KeyButton(MyContext).DoKeyClick();
             PrintInfoView();
         }
    }
}
