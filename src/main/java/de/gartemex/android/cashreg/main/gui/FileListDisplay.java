/*
 * Builds a pull-down selection window over the activity layout and fills it with one button per
 * entry for files, receipts, order groups, items, customers, pre-orders, reasons and rooms. Each
 * Create...Disp method first calls CreateFileWindow, which attaches a new window with a title, an
 * escape key and optional search keys, and leaves an empty vertical FileListWindow inside a scroll
 * view. The method then sizes rows for the orientation, display and hardware, and adds buttons
 * with sequential view IDs and a function code. A click on escape or a search key passes its code
 * to RegTable and leaves the window open. A click on an entry closes the window and replays that
 * button through KeyClick.ManualClick. The window layouts and the shown-state flags are static, so
 * every instance and the static handler work on the same window.
 */
package de.gartemex.android.cashreg.main.gui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import de.gartemex.android.cashreg.HotelServer.RoomStructure;
import de.gartemex.android.cashreg.NetCheckTrack.NetCheckTrack;
import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.customer.CustIndexDB;
import de.gartemex.android.cashreg.database.customer.CustomerDB;
import de.gartemex.android.cashreg.database.guide.FuncKeysDB;
import de.gartemex.android.cashreg.database.system.ClerkDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.TimeAttendReasonDB;
import de.gartemex.android.cashreg.database.system.VoidReasonDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.RctTrack;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.KeyClick;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.ScreenID;
import de.gartemex.android.cashreg.main.define.ColoredButton;
import de.gartemex.android.cashreg.main.define.ColoredTextView;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.MainScrollView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.main.reg.table.InvoiceCopyTable;
import de.gartemex.android.cashreg.main.reg.table.InvoiceEntryTable;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.reporter.gui.ReporterMain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Pull down window that shows selectable list entries as buttons.
 */
public class FileListDisplay implements View.OnClickListener
{
    /**
     * Runs on the main looper, so code on another thread can make a selection by posting a
     * message. arg1 becomes the function code, and obj becomes LastSelection through toString, so
     * obj must not be null. arg2 is used as the key status only when arg1 is 1015. The window
     * views are removed before the key is replayed, and IsWinShown and the reason flags are left
     * unchanged.
     */
    public static final Handler ExecuteKeyByViewID = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            // A new button is built only to carry the function code and status into ManualClick;
            // it is never added to any layout.
            ColoredButton ButtonView = new ColoredButton(MainActivity.getMainInflator());
            KeyClick PressedKey = new KeyClick();
            KeyButton FileKey = ButtonView
                    .GetColoredButtom(-4198401);

            // MainLayout is null until CreateFileWindow has run once, so a message sent before any
            // window was built fails here. Removal comes before the click, so the replayed
            // function runs with the list already gone.
            MainLayout.removeAllViews();
            ActivityLayout.removeView(MainLayout);
            FileKey.SetFunctionCode(msg.arg1);
            LastSelection = msg.obj.toString();
            if (msg.arg1 == 1015)
            {
                FileKey.SetStatus(msg.arg2);
            }
            PressedKey.ManualClick(FileKey);
        }
    };
    /**
     * Key string of the last chosen entry, shared by all instances; written by onClick and by the
     * handler.
     */
    public static String LastSelection = new String();
    /**
     * True from CreateFileWindow until ClearFileListWindow, which acts only while it is true.
     */
    public static boolean IsWinShown = false;
    /**
     * Set by CreateVoidReasonListDisp and reset by ClearFileListWindow.
     */
    public static boolean VoidReasonListDisp = false;
    /**
     * Set by CreateTimeAttendListDisp and reset by ClearFileListWindow.
     */
    public static boolean TimeReasonListDisp = false;
    /**
     * Holds the isCustAccount argument of the last CreateCustTransListDisp call;
     * ClearFileListWindow does not change it.
     */
    public static boolean CustTransListDisp = false;
    /**
     * Base main layout from this activity.
     */
    private static RelativeLayout ActivityLayout;
    /**
     * Relative Layout the hold the display properties.
     */
    private static RelativeLayout MainLayout;
    /**
     * Source of resources and of the orientation that every Create method checks to choose row
     * sizes.
     */
    private Context MyContext;
    /**
     * Vertical list that receives the entry buttons. CreateFileWindow replaces it on each call,
     * and onClick searches it by view ID to find the pressed entry.
     */
    public LinearLayout FileListWindow;
    /**
     * The two search-key IDs are derived from the item view screen ID plus 1000, so onClick can
     * tell them apart from entry buttons; the down ID is always the up ID plus one.
     */
    private int ItemScroll_UPID = ScreenID.GetScreenID(
            ScreenID.ItemViewID) + 1000;
    private int ItemScroll_DOWNID = ItemScroll_UPID + 1;

    /**
     * Uses the main activity's context and layout. ActivityLayout is static, so creating any
     * instance changes where every instance and the handler attach and remove the window.
     */
    public FileListDisplay()
    {
        MyContext = MainActivity.getMainContext();
        ActivityLayout = MainActivity.getMainLayout();
    }

    /**
     * Places windows in another context and layout. The static ActivityLayout is overwritten for
     * all instances until RestoreDefaultValue or the default constructor sets the main activity
     * layout again.
     */
    public FileListDisplay(Context NewContext, RelativeLayout NewLayout)
    {
        MyContext = NewContext;
        ActivityLayout = NewLayout;
    }

    /**
     * Points context and target layout back at the main activity, undoing the second constructor.
     */
    public void RestoreDefaultValue()
    {
        MyContext = MainActivity.getMainContext();
        ActivityLayout = MainActivity.getMainLayout();
    }

    /**
     * Shows plain string entries. Each button carries KeyFunction and the entry string as its key
     * string. The method returns 0 on every path.
     */
    public int CreateFileListDisp(List<String> FileNames,
                                        int KeyFunction)
    {
        int ButtonID = 0;
        int PDWinWidth, PDWinHeigth;
        int SmallTextSize;
        ColoredButton ButtonView = new ColoredButton(
                MainActivity.getMainInflator());
        KeyButton FileKey;

        CreateFileWindow(SysMsg.GetPGMText(SysMsg.PGM_FILE_SELECT), false);
        Iterator<String> ite = FileNames.iterator();
        // IDs start at the item button base and count up by one per row, so each entry has a
        // distinct ID inside FileListWindow for the lookup in onClick.
        ButtonID = ScreenID.GetScreenID(ScreenID.ItemButtonID);
        // Default row width is the screen width divided by 1.828 and the default row height is 84;
        // the orientation and display checks below can replace both.
        PDWinWidth = (int) (ScreenPos.MAXSCREEN_WIDTH / 1.828f);
        PDWinHeigth = 84;
        // In portrait the row width comes from MAXSCREEN_HEIGTH. For example, with
        // MAXSCREEN_HEIGTH 800, a high-definition display gets rows 750 wide and 90 high, while
        // other non-calculator displays get rows 690 wide and 242 high.
        if (MyContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            if (ModelSupport.getInstance().IsHD720Display())
            {
                PDWinWidth = ScreenPos.MAXSCREEN_HEIGTH - 50;
                PDWinHeigth = 90;
            }
            else if (ScreenPos.IsCalcDisplay == false)
            {
                PDWinWidth = ScreenPos.MAXSCREEN_HEIGTH - 110;
                PDWinHeigth = 242;
            }
        }
        else if (ModelSupport.getInstance().IsSVGADisplay())
            PDWinHeigth = 75;
        // Long names get a font 10 smaller than FILETEXTSIZE; on the calculator display both sizes
        // are replaced just below.
        SmallTextSize = ScreenPos.FILETEXTSIZE - 10;
        // The calculator-style display ignores every earlier size choice and uses the file window
        // width plus DOT_20_SIZE and the fixed file window height from ScreenPos.
        if (ScreenPos.IsCalcDisplay == true)
        {
            PDWinWidth = ScreenPos.FileWinWidth
                    + ScreenPos.DOT_20_SIZE;
            PDWinHeigth = ScreenPos.FileWinHeigth;
            SmallTextSize = ScreenPos.FILESMALLTEXTSIZE;
        }
        while (ite.hasNext())
        {
            FileKey = ButtonView
                    .GetColoredButtom(-4198401);
            FileKey.setId(ButtonID++);
            // The raw string is kept as the key string, so LastSelection later gets it with its
            // original padding. The label shows it trimmed, after two leading spaces.
            FileKey.SetKeyString(ite.next());
            FileKey.setText("  " + FileKey.GetKeyString().trim());
            // For example, a name that is 30 characters after trimming exceeds 29 and uses
            // SmallTextSize, while a 29-character name keeps FILETEXTSIZE.
            if (FileKey.GetKeyString().trim().length() > 29)
                FileKey.setTextSize(SmallTextSize);
            else
                FileKey.setTextSize(ScreenPos.FILETEXTSIZE);
            FileKey.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            FileKey.setOnClickListener(this);
            FileKey.SetFunctionCode(KeyFunction);
            // Rows here are DOT_16_SIZE narrower than the computed width, while the other lists
            // subtract DOT_20_SIZE.
            FileListWindow.addView(FileKey, new RelativeLayout.LayoutParams(
                    PDWinWidth - ScreenPos.DOT_16_SIZE, PDWinHeigth));
        }
        IsWinShown = true;
        return 0;
    }

    /**
     * Shows receipt headers as fixed-column monospace rows and returns 0. Each button carries the
     * check ID as its status and RetFuncCode as its function code.
     */
    public int CreateRctCopyListDisp(List<RctTrack.RctDispData> RctHeadData,
                                           int RetFuncCode, String HeadString)
    {
        int ButtonID = 0;
        // Column limits inside the 68-character row: the sequence number ends before column 32,
        // the date starts at column 34, and the amount ends before column 66.
        int WinHigth, TextSize, AmountPos = 66, DatePos = 34, SeqNoPos = 32;
        int PDWinWidth;
        ColoredButton ButtonView = new ColoredButton(
                MainActivity.getMainInflator());
        KeyButton FileKey;

        CreateFileWindow(HeadString, false);
        Iterator<RctTrack.RctDispData> iterator = RctHeadData.iterator();
        ButtonID = ScreenID.GetScreenID(ScreenID.ItemButtonID);
        PDWinWidth = (int) (ScreenPos.MAXSCREEN_WIDTH / 1.828f);
        SpecialChar SpcChar = new SpecialChar();
        ClerkKey ClerkData = new ClerkKey();
        StringBuffer DispString = new StringBuffer();
        char[] Sign = new char[3];
        String WriteString = new String();
        StringBuffer DateString = new StringBuffer();
        char[] Buffer = new char[68];

        // The currency sign is read once and reused for every amount in the list.
        Sign = SpcChar.GetCurrencySign(Sign);
        // Buffer is the blank 68-character template copied into DispString at the start of every
        // row.
        Arrays.fill(Buffer, ' ');
        TextSize = 35;
        WinHigth = 117;
        // Text size and row height depend on orientation, display class and hardware model. The
        // checks run in order and later ones win, so a landscape device that matches both the SVGA
        // check and a hardware check gets the hardware values.
        if (MyContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            TextSize = 15;
            WinHigth = 289;
            if (ModelSupport.getInstance().IsHD720Display())
                WinHigth = 135;
        }
        else
        {
            if (ModelSupport.getInstance().IsSVGADisplay())
            {
                TextSize = 20;
                WinHigth = 75;
            }
            if (ModelSupport.getInstance().IsGalaxiTabHardware()
                    || ModelSupport.getInstance().IsSmallDisplayHardware())
            {
                if (ModelSupport.getInstance().IsFECPosHardware() ||
                        ModelSupport.getInstance().IsSmallDisplayHardware())
                    TextSize = (int) ScreenPos.GetTextPixelSize(34, PDWinWidth);
                else
                    TextSize = 25;
                WinHigth = 105;
            }
        }
        // On the calculator display the row height is a fixed share of the scroll area: a tenth on
        // one hardware model and a fifth otherwise, so about ten or five rows fill it.
        if (ScreenPos.IsCalcDisplay == true)
        {
            PDWinWidth = ScreenPos.FileWinWidth
                    + ScreenPos.DOT_20_SIZE;
            if (ModelSupport.getInstance().IsETL10Hardware())
                WinHigth = ScreenPos.KEYPD_SCROLLAREA / 10;
            else
                WinHigth = ScreenPos.KEYPD_SCROLLAREA / 5;
            if (ModelSupport.getInstance().IsSunmiM2MAXHardware())
                TextSize = 29;
            else
                TextSize = (int) ScreenPos.GetTextPixelSize(36, PDWinWidth);
        }
        new FuncKeysDB(MyContext);
        int FinDtlType = 0;
        // Indexed by the financial type returned for a check: 0 gives a blank, 1 the cash text,
        // and 2 to 4 the cashless text. Any other value throws ArrayIndexOutOfBoundsException when
        // the reopen label is built.
        String[] FinKeys = { " ", SysMsg.GetPGMText(SysMsg.PGM_Cash),
                SysMsg.GetPGMText(SysMsg.PGM_Cashless),
                SysMsg.GetPGMText(SysMsg.PGM_Cashless),
                SysMsg.GetPGMText(SysMsg.PGM_Cashless) };
        while (iterator.hasNext())
        {
            RctTrack.RctDispData RctHead;

            RctHead = iterator.next();
            // Both buffers are emptied and the row is refilled with 68 blanks, so no text from the
            // previous receipt remains.
            DispString.setLength(0);
            DateString.setLength(0);
            DispString.append(Buffer);
            // The financial type is looked up, and later used, only when the list is for reopening
            // a check.
            if (RetFuncCode == FuncCode.FC_REOPEN_START)
                FinDtlType = new RctTrack().GetFinTypeByCheckID(RctHead.CheckID);
            // A receipt with a zero amount is skipped unless its detail check returns 5 or more.
            if (RctHead.Amount.IsZero() == true)
                if (new RctTrack().CheckHasDetailData(RctHead.CheckID) < 5)
                    continue;
            // Label choice: a negative check number shows the current clerk's name; otherwise a
            // non-empty check name is shown; otherwise the check-number prefix and the formatted
            // check number.
            if (RctHead.CheckNo.IsMinus())
                WriteString = ClerkData.GetClerkName(RctHead.CurrentClerkNo)
                        .trim();
            else if (RctHead.CheckName.trim().isEmpty() == false)
                WriteString = RctHead.CheckName.trim();
            else
                WriteString = SpcChar.GetCheckNoString() + " "
                        + RctHead.CheckNo.toFormatedString(EIndexReg.CheckNoLen());
            // Each replace covers exactly the length of its text, so it overwrites blanks without
            // changing the row length; every field below is placed the same way.
            DispString.replace(0, WriteString.length(), WriteString);
            // The sequence number is right-aligned. For example, a six-character number fills
            // columns 26 to 31 and ends just before column 32.
            WriteString = RctHead.SeqNo.toString(6);
            DispString.replace(SeqNoPos - WriteString.length(), SeqNoPos,
                    WriteString);
            // Reopen lists leave out the weekday, so their date text is shorter.
            if (RetFuncCode != FuncCode.FC_REOPEN_START)
                DateString.append(SpcChar.GetDayOfWeekString(RctHead
                        .DayOfWeek));
            // substring throws when Date is null or shorter than five characters. The row then
            // shows dashes in place of the date but keeps the time. Nothing reaches the buffer
            // from the try, because the argument is built before append runs.
            try
            {
                DateString.append(RctHead.Date.substring(0, 5) + " "
                        + RctHead.Time);
            }
            catch (Exception e)
            {
                DateString.append("--.-- " + RctHead.Time);
            }
            // The date text, with or without the weekday, is written from column 34 onward.
            DispString.replace(DatePos, DateString.length() + DatePos,
                    DateString.toString());
            // In reopen lists the amount is prefixed with the payment text. A cash check, for
            // example, shows the cash text, a space and the formatted amount, all right-aligned to
            // end before column 66.
            if (RetFuncCode == FuncCode.FC_REOPEN_START)
                WriteString = FinKeys[FinDtlType].trim()
                        + " "
                        + RctHead.Amount.toFormatedAmountString(Sign)
                        .toString();
            else
                WriteString = RctHead.Amount.toFormatedAmountString(Sign)
                        .toString();
            DispString.replace(AmountPos - WriteString.length(), AmountPos,
                    WriteString);
            FileKey = ButtonView
                    .GetColoredButtom(-4198401);
            FileKey.setId(ButtonID++);
            // The check ID travels in the status; for reopen clicks onClick copies it into the
            // key's program data.
            FileKey.SetStatus(RctHead.CheckID);
            FileKey.setTypeface(Typeface.MONOSPACE);
            FileKey.setText(DispString.toString());
            FileKey.setTextSize(TextSize);
            FileKey.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            FileKey.setOnClickListener(this);
            FileKey.SetFunctionCode(RetFuncCode);
            FileListWindow.addView(FileKey, new RelativeLayout.LayoutParams(
                    PDWinWidth - ScreenPos.DOT_20_SIZE, WinHigth));
        }
        IsWinShown = true;
        return 0;
    }

    /**
     * Shows order-group names as monospace buttons with RetFuncCode and returns 0. The name is
     * both the label and the key string. This method does not set IsWinShown; CreateFileWindow
     * already has.
     */
    public int CreateOrderGroupListDisp(List<String> OrderGroupData,
                                              int RetFuncCode, String HeadString)
    {
        int ButtonID = 0;
        int WinHigth, TextSize;
        int PDWinWidth;
        ColoredButton ButtonView = new ColoredButton(
                MainActivity.getMainInflator());
        KeyButton FileKey;

        CreateFileWindow(HeadString, false);
        ButtonID = ScreenID.GetScreenID(ScreenID.ItemButtonID);
        PDWinWidth = (int) (ScreenPos.MAXSCREEN_WIDTH / 1.828f);
        TextSize = 35;
        WinHigth = 73;
        // Portrait rows are taller with smaller text, and SVGA landscape rows are shorter. The
        // calculator display then sets the height to an eighth of the scroll area in portrait or a
        // sixth otherwise, reading orientation from the activity rather than MyContext.
        if (MyContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            TextSize = 20;
            WinHigth = 206;
        }
        else if (ModelSupport.getInstance().IsSVGADisplay())
        {
            TextSize = 20;
            WinHigth = 50;
        }
        if (ScreenPos.IsCalcDisplay == true)
        {
            PDWinWidth = ScreenPos.FileWinWidth
                    + ScreenPos.DOT_20_SIZE;
            if (MainActivity.GetActivity().getResources()
                    .getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                WinHigth = ScreenPos.KEYPD_SCROLLAREA / 8;
            else
                WinHigth = ScreenPos.KEYPD_SCROLLAREA / 6;
            TextSize = (int) ScreenPos.GetTextPixelSize(24, PDWinWidth);
        }
        for (String OrderGroup : OrderGroupData)
        {
            FileKey = ButtonView
                    .GetColoredButtom(-4198401);
            FileKey.setId(ButtonID++);
            FileKey.setTypeface(Typeface.MONOSPACE);
            FileKey.setText(OrderGroup);
            FileKey.SetKeyString(OrderGroup);
            FileKey.setTextSize(TextSize);
            FileKey.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            FileKey.setOnClickListener(this);
            FileKey.SetFunctionCode(RetFuncCode);
            FileListWindow.addView(FileKey, new RelativeLayout.LayoutParams(
                    PDWinWidth - ScreenPos.DOT_20_SIZE, WinHigth));
        }
        return 0;
    }

    /**
     * Shows items as "code  name" rows, ten per scroll area height, each carrying its database
     * record number. The window gets the two search keys.
     */
    public int CreateItemSearchListDisp(List<ItemDB.ItemSortData> AllItemData,
                                              int RetFuncCode, String HeadString)
    {
        int ButtonID = 0;
        int WinHigth, TextSize;
        int PDWinWidth;
        ColoredButton ButtonView = new ColoredButton(
                MainActivity.getMainInflator());
        KeyButton FileKey;
        int Size;

        // The returned scroll height sets the row size: a 600-pixel scroll area, for example,
        // gives rows 60 high.
        Size = CreateFileWindow(HeadString, true);
        ButtonID = ScreenID.GetScreenID(ScreenID.ItemButtonID);
        PDWinWidth = (int) (ScreenPos.MAXSCREEN_WIDTH / 1.828f);
        WinHigth = Size / 10;
        // GetTextPixelSize is given 42 and the row width. Two hardware checks pass 52 or 45
        // instead, and the second check wins when both match.
        TextSize = (int) ScreenPos.GetTextPixelSize(42, PDWinWidth
                - ScreenPos.DOT_20_SIZE);
        if (ModelSupport.getInstance().IsETL10Hardware())
            TextSize = (int) ScreenPos.GetTextPixelSize(52, PDWinWidth
                    - ScreenPos.DOT_20_SIZE);
        if (ModelSupport.getInstance().IsFECOldHardware())
            TextSize = (int) ScreenPos.GetTextPixelSize(45, PDWinWidth
                    - ScreenPos.DOT_20_SIZE);
        for (ItemDB.ItemSortData OrderGroup : AllItemData)
        {
            FileKey = ButtonView
                    .GetColoredButtom(-4198401);
            FileKey.setId(ButtonID++);
            FileKey.setTypeface(Typeface.MONOSPACE);
            FileKey.setText(OrderGroup.RandomCode + "  " + OrderGroup.KeyName);
            FileKey.SetKeyString(OrderGroup.RandomCode + "  "
                    + OrderGroup.KeyName);
            FileKey.setTextSize(TextSize);
            FileKey.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            FileKey.setOnClickListener(this);
            FileKey.SetFunctionCode(RetFuncCode);
            // The database record number rides on the key, while the label and key string hold the
            // same "code  name" text.
            FileKey.SetKeyDBRecNo(OrderGroup.DBRecNo);
            FileListWindow.addView(FileKey, new RelativeLayout.LayoutParams(
                    PDWinWidth - ScreenPos.DOT_20_SIZE, WinHigth));
        }
        return 0;
    }

    /**
     * Shows customers with name, number, second address line and a balance. A new-customer key
     * comes first when the settings allow. IsFromCustNo adds the search keys and switches the row
     * function code to customer transfer.
     */
    public int CreateCustomerListDisp(boolean IsFromCustNo,
                                            boolean DisplayNB, List<CustomerDB.CustomerData> NewCustData)
    {
        int ButtonID = 0;
        int WinHigth, TextSize;
        ColoredButton ButtonView = new ColoredButton(
                MainActivity.getMainInflator());
        KeyButton FileKey;
        KeyButton AddKey;
        int PDWinWidth;
        StringBuffer DispString = new StringBuffer();
        SpecialChar SpcChar = new SpecialChar();
        char[] Buffer = new char[68];
        List<CustomerDB.CustomerData> CustData;

        CreateFileWindow(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_DATA),
                IsFromCustNo);
        // IDs here start at the save key base rather than the item button base.
        ButtonID = ScreenID.GetScreenID(ScreenID.SaveKey_ID);
        PDWinWidth = (int) (ScreenPos.MAXSCREEN_WIDTH / 1.828f);
        TextSize = 35;
        WinHigth = 117;
        Arrays.fill(Buffer, ' ');
        // A null list loads all customers sorted by name from the database; any other list is
        // shown in the order given.
        if (NewCustData == null)
            CustData = new CustomerDB().GetSortedCustomerByName(true);
        else
            CustData = NewCustData;
        // Portrait uses small text and tall rows. In landscape the SVGA and tablet checks set
        // fixed sizes, and a later small-display check refits only the text size.
        if (MyContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            TextSize = 15;
            WinHigth = 289;
            if (ModelSupport.getInstance().IsHD720Display())
                WinHigth = 135;
        }
        else
        {
            if (ModelSupport.getInstance().IsSVGADisplay())
            {
                TextSize = 20;
                WinHigth = 75;
            }
            if (ModelSupport.getInstance().IsGalaxiTabHardware())
            {
                TextSize = 25;
                WinHigth = 105;
            }
            if (ModelSupport.getInstance().IsSmallDisplayHardware())
                TextSize = (int) ScreenPos.GetTextPixelSize(34, PDWinWidth);
        }
        // On the calculator display the row height is a fifth of the scroll area unless a hardware
        // branch sets an eighth or a sixth. The text size is then fixed per model or computed from
        // the row width.
        if (ScreenPos.IsCalcDisplay == true)
        {
            PDWinWidth = ScreenPos.FileWinWidth
                    + ScreenPos.DOT_20_SIZE;
            WinHigth = ScreenPos.KEYPD_SCROLLAREA / 5;
            if (ModelSupport.getInstance().IsETL10Hardware())
            {
                WinHigth = ScreenPos.KEYPD_SCROLLAREA / 8;
                TextSize = 15;
            }
            else if (ModelSupport.getInstance().IsFECPosHardware())
            {
                if (ModelSupport.getInstance().IsFECOldHardware())
                {
                    TextSize = 26;
                    WinHigth = ScreenPos.KEYPD_SCROLLAREA / 6;
                }
                else if (ModelSupport.getInstance().IsFECSTHardware())
                    TextSize = 34;
                else
                    TextSize = 50;
            }
            else
                TextSize = (int) ScreenPos.GetTextPixelSize(34, PDWinWidth);
        }
        // The new-customer key is the first row when present and opens the customer details
        // function; it holds no customer data.
        if (GeneralSysPGM.getInstance().IsAutoNewCustomer()
                || GeneralSysPGM.getInstance().IsAllowedNewCustomer())
        {
            AddKey = ButtonView
                    .GetColoredButtom(-4198401);
            AddKey.setId(ButtonID++);
            AddKey.setTypeface(Typeface.MONOSPACE);
            AddKey.setText(SysMsg.GetPGMText(SysMsg.PGM_ENTRY_NEW_CUSTOMER));
            AddKey.setTextSize(TextSize);
            AddKey.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            AddKey.setOnClickListener(this);
            AddKey.SetFunctionCode(FuncCode.FC_CUSTDETAILS);
            FileListWindow.addView(AddKey, new RelativeLayout.LayoutParams(
                    PDWinWidth - ScreenPos.DOT_20_SIZE, WinHigth));
        }
        // Open checks are loaded only when DisplayNB is set. With an empty list each row shows
        // just the stored customer amount, or nothing when that amount is zero.
        List<EIndexReg> OpenChkData = new ArrayList<>();
        if (DisplayNB == true)
            OpenChkData.addAll(new NetCheckTrack().GetOpenChecks());
        for (CustomerDB.CustomerData Data : CustData)
        {
            // Row layout: name from column 0, customer number right-aligned to end before column
            // 33, second address line from column 34, amount right-aligned to end before column
            // 67. For example, a number that trims to four characters fills columns 29 to 32.
            DispString.setLength(0);
            DispString.append(Buffer);
            DispString.replace(0, Data.Name.length(), Data.Name);
            DispString.replace(33 - Data.CustNumber.trim().length(), 33,
                    Data.CustNumber.trim());
            DispString.replace(34, Data.Address_2.length() + 34,
                    Data.Address_2);
            if (OpenChkData.isEmpty() == false)
            {
                EBCD Value = new EBCD();

                // Because of the break, only the first open check whose trimmed customer number
                // matches, ignoring case, is counted. Checks without a customer number are
                // skipped.
                for (EIndexReg Index : OpenChkData)
                {
                    if (Index.CustNumber.trim().isEmpty())
                        continue;
                    if (Index.CustNumber.trim().equalsIgnoreCase(
                            Data.CustNumber.trim()))
                    {
                        // The check's STAmount plus TLAmount forms the value, and the stored
                        // customer amount is added on top below when it is non-zero.
                        Value.SetEBCD(Index.STAmount);
                        Value.Add(Index.TLAmount);
                        break;
                    }
                }
                if (Data.Amount.IsZero() == false)
                    Value.Add(Data.Amount);
                // A zero total leaves the amount columns blank.
                if (Value.IsZero() == false)
                {
                    String Amount;

                    Amount = Value.toFormatedAmountString(SpcChar
                            .GetCurrencySign());
                    DispString.replace(67 - Amount.trim().length(), 67,
                            Amount.trim());
                }
            }
            else if (Data.Amount.IsZero() == false)
            {
                String Amount;

                Amount = Data.Amount.toFormatedAmountString(SpcChar
                        .GetCurrencySign());
                DispString.replace(67 - Amount.trim().length(), 67,
                        Amount.trim());
            }
            FileKey = ButtonView
                    .GetColoredButtom(-4198401);
            FileKey.setId(ButtonID++);
            FileKey.setTypeface(Typeface.MONOSPACE);
            FileKey.setText(DispString.toString());
            FileKey.setTextSize(TextSize);
            FileKey.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            FileKey.setOnClickListener(this);
            // Name and number travel on the key. For customer selections onClick copies the name
            // into InvoiceEntryTable.
            FileKey.SetLinkString(Data.Name);
            FileKey.SetFuncRecordNo(Data.CustNumber);
            if (IsFromCustNo == true)
                FileKey.SetFunctionCode(FuncCode.FC_CUSTTRANSFER);
            else
                FileKey.SetFunctionCode(FuncCode.FC_CUSTOMER);
            FileListWindow.addView(FileKey, new RelativeLayout.LayoutParams(
                    PDWinWidth - ScreenPos.DOT_20_SIZE, WinHigth));
        }
        IsWinShown = true;
        return 0;
    }

    /**
     * Shows pre-orders or other customer-index entries with name, check number, opening date and
     * time, and total. Every entry row selects with FC_SELPREORDER and carries the index ID as its
     * key position.
     */
    public int CreatePreOrderListDisp(String Header, int CustIndexID,
                                            List<EIndexReg> NewAllIndex)
    {
        int ButtonID = 0;
        int WinHigth, TextSize;
        ColoredButton ButtonView = new ColoredButton(
                MainActivity.getMainInflator());
        KeyButton FileKey;
        KeyButton AddKey;
        int PDWinWidth;
        StringBuffer DispString = new StringBuffer();
        SpecialChar SpcChar = new SpecialChar();
        char[] Buffer = new char[68];
        List<EIndexReg> AllIndex;

        CreateFileWindow(Header, true);
        ButtonID = ScreenID.GetScreenID(ScreenID.SaveKey_ID);
        PDWinWidth = (int) (ScreenPos.MAXSCREEN_WIDTH / 1.828f);
        TextSize = 35;
        WinHigth = 117;
        // Sizes here depend only on hardware model, not on orientation. A later matching check
        // overrides an earlier one, so the last two model checks can replace the first block's
        // text size and height.
        if (ModelSupport.getInstance().IsFECPosHardware())
        {
            if (ModelSupport.getInstance().IsFECOldHardware())
            {
                TextSize = 24;
                WinHigth = ScreenPos.KEYPD_SCROLLAREA / 6;
            }
            else
            {
                TextSize = 36;
                WinHigth += 13;
            }
        }
        if (ModelSupport.getInstance().IsSumniT2LiteHardware())
        {
            TextSize = 30;
            WinHigth = ScreenPos.KEYPD_SCROLLAREA / 6;
        }
        else if (ModelSupport.getInstance().isSAM4S_Hardware())
            TextSize = 34;
        Arrays.fill(Buffer, ' ');
        List <EIndexReg> PreOrderCustData = new ArrayList<>();
        // A null list loads every entry for CustIndexID from CurrentReg; otherwise the caller's
        // entries are copied into the list shown.
        if (NewAllIndex == null)
        {
            AllIndex = CurrentReg.getInstance().GetAllCustIndex(CustIndexID,
                    false, false);
            PreOrderCustData.addAll(AllIndex);
        }
        else
            PreOrderCustData.addAll(NewAllIndex);
        // The new pre-order key appears only for the pre-order index, and only when the entries
        // were loaded here rather than passed in.
        if (CustIndexID == CustIndexDB.PREORDER_INDEX && NewAllIndex == null)
        {
            AddKey = ButtonView
                    .GetColoredButtom(-4198401);
            AddKey.setId(ButtonID++);
            AddKey.setTypeface(Typeface.MONOSPACE);
            AddKey.setText(SysMsg.GetPGMText(SysMsg.PGM_NEW_PREORDER));
            AddKey.setTextSize(TextSize);
            AddKey.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            AddKey.setOnClickListener(this);
            AddKey.SetFunctionCode(FuncCode.FC_NEWPREORDER);
            FileListWindow.addView(AddKey, new RelativeLayout.LayoutParams(
                    PDWinWidth - ScreenPos.DOT_20_SIZE, WinHigth));
        }
        for (EIndexReg PreOrder : PreOrderCustData)
        {
            DispString.setLength(0);
            DispString.append(Buffer);
            // The displayed total is TLAmount added to a new EBCD, formatted with the currency
            // sign.
            EBCD Value = new EBCD();
            Value.Add(PreOrder.TLAmount);

            String Amount = Value.toFormatedAmountString(SpcChar.GetCurrencySign());

            // A name that begins with the pre-order prefix is shortened to just the prefix; any
            // other name is shown in full from column 0.
            if (PreOrder.CheckName.trim().startsWith(SpcChar.GetPreOrderNoString()) == false)
            {
                DispString.replace(0, PreOrder.CheckName.trim().length(),
                        PreOrder.CheckName.trim());
            }
            else
                DispString.replace(0, SpcChar.GetPreOrderNoString().length(),
                        SpcChar.GetPreOrderNoString());

            // The check number is formatted six wide, trimmed and right-aligned to end before
            // column 33.
            DispString.replace(33 - PreOrder.CheckNo.toFormatedString(6).trim().length(), 33,
                    PreOrder.CheckNo.toFormatedString(6).trim());

            // Column 34 holds a carriage return, the date and time follow from column 35, and the
            // amount ends at column 68, the end of the 68-character row.
            DispString.setCharAt(34, '\r');
            String DateTime = PreOrder.OpenDate + " " + PreOrder.OpenTime;
            DispString.replace(35, DateTime.length() + 35, DateTime);
            DispString.replace( 68 - Amount.trim().length(), 68,
                    Amount.trim());
            FileKey = ButtonView.GetColoredButtom(-4198401);
            FileKey.setId(ButtonID++);
            FileKey.setTypeface(Typeface.MONOSPACE);
            FileKey.setText(DispString.toString());
            FileKey.setTextSize(TextSize);
            FileKey.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            FileKey.setOnClickListener(this);

            // The key keeps the check number at the full check-number length, not the six-wide
            // display form.
            FileKey.SetFuncRecordNo(PreOrder.CheckNo.toString(EIndexReg.CheckNoLen()));
            FileKey.SetFunctionCode(FuncCode.FC_SELPREORDER);
            FileKey.SetKeyPos(CustIndexID);
            FileListWindow.addView(FileKey, new RelativeLayout.LayoutParams(
                    PDWinWidth - ScreenPos.DOT_20_SIZE, WinHigth));
        }
        IsWinShown = true;
        return 0;
    }

    /**
     * Shows customer balances, or with IsPersNo, clerks that have a personal number. isCustAccount
     * limits the list to non-zero balances selected for payment, and its value is stored in
     * CustTransListDisp.
     */
    public int CreateCustTransListDisp(boolean IsPersNo, List<CustomerDB.CustomerData> NewCustData,
                                             boolean isCustAccount, int SortLvl)
    {
        int ButtonID = 0;
        int WinHigth, TextSize;
        ColoredButton ButtonView = new ColoredButton(
                MainActivity.getMainInflator());
        KeyButton FileKey;
        KeyButton AddKey;
        int PDWinWidth;
        StringBuffer DispString = new StringBuffer();
        SpecialChar SpcChar = new SpecialChar();
        char[] Buffer = new char[68];
        List<CustomerDB.CustomerData> CustData = new ArrayList<>();

        CreateFileWindow(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_DATA), true);
        ButtonID = ScreenID.GetScreenID(ScreenID.SaveKey_ID);
        PDWinWidth = (int) (ScreenPos.MAXSCREEN_WIDTH / 1.828f);
        TextSize = 35;
        WinHigth = 117;
        Arrays.fill(Buffer, ' ');
        CustTransListDisp = isCustAccount;
        // In clerk mode a customer record is built for each clerk: a clerk with a zero personal
        // number is skipped, and the others get that number formatted eight wide as customer
        // number and the clerk name as name.
        if (IsPersNo == true)
        {
            if (NewCustData == null)
            {
                List<ClerkDB.ClerkPGMData> AllClerkData = new ArrayList<>();
                CustomerDB.CustomerData Data;
                AllClerkData.addAll(new ClerkDB().GetAllClerksByName());
                for (ClerkDB.ClerkPGMData ClerkData : AllClerkData)
                {
                    Data = new CustomerDB.CustomerData();
                    if (ClerkData.PersonalNo.IsZero())
                        continue;
                    Data.CustNumber = ClerkData.PersonalNo.toFormatedString(8);
                    Data.Name = ClerkData.ClerkName;
                    CustData.add(Data);
                }
            }
            else
                CustData.addAll(NewCustData);
        }
        else
        {
            if (NewCustData == null)
            {
                // SortLvl 0 sorts by name; any other value sorts by number.
                if (SortLvl == 0)
                    CustData.addAll(new CustomerDB().GetSortedCustomerByName(true));
                else
                    CustData.addAll(new CustomerDB().GetSortedCustomerByNumber(true));
            }
            else
                CustData.addAll(NewCustData);
        }
        if (MyContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            TextSize = 15;
            WinHigth = 289;
            if (ModelSupport.getInstance().IsHD720Display())
                WinHigth = 135;
        }
        else
        {
            if (ModelSupport.getInstance().IsSVGADisplay())
            {
                TextSize = 20;
                WinHigth = 75;
            }
            if (ModelSupport.getInstance().IsGalaxiTabHardware())
            {
                TextSize = 25;
                WinHigth = 105;
            }
        }
        if (ScreenPos.IsCalcDisplay == true)
        {
            PDWinWidth = ScreenPos.FileWinWidth
                    + ScreenPos.DOT_20_SIZE;
            WinHigth = ScreenPos.KEYPD_SCROLLAREA / 5;
            if (ModelSupport.getInstance().IsFECPosHardware())
            {
                if (ModelSupport.getInstance().IsFECSTHardware())
                    TextSize = 32;
                else if (ModelSupport.getInstance().IsFECOldHardware())
                    TextSize = (int) ScreenPos.GetTextPixelSize(34, PDWinWidth);
                else
                    TextSize = 50;
            }
            else
                TextSize = (int) ScreenPos.GetTextPixelSize(34, PDWinWidth);
        }
        // The new-customer key is offered only in plain customer mode, neither for clerks nor in
        // account mode, and only when the settings allow it.
        if (IsPersNo == false && isCustAccount == false)
            if (GeneralSysPGM.getInstance().IsAutoNewCustomer()
                    || GeneralSysPGM.getInstance().IsAllowedNewCustomer())
            {
                AddKey = ButtonView
                        .GetColoredButtom(-4198401);
                AddKey.setId(ButtonID++);
                AddKey.setTypeface(Typeface.MONOSPACE);
                AddKey.setText(SysMsg.GetPGMText(SysMsg.PGM_ENTRY_NEW_CUSTOMER));
                AddKey.setTextSize(TextSize);
                AddKey.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                AddKey.setOnClickListener(this);
                AddKey.SetFunctionCode(FuncCode.FC_CUSTDETAILS);
                FileListWindow.addView(AddKey, new RelativeLayout.LayoutParams(
                        PDWinWidth - ScreenPos.DOT_20_SIZE, WinHigth));
            }
        // Open checks are loaded only in clerk mode, so customer mode always takes the amount from
        // the customer record.
        List<EIndexReg> OpenChkData = new ArrayList<>();
        if (IsPersNo == true)
            OpenChkData.addAll(new NetCheckTrack().GetOpenChecks());
        for (CustomerDB.CustomerData Data : CustData)
        {
            // Account mode hides every customer whose stored amount is zero.
            if (isCustAccount == true)
                if (Data.Amount.IsZero())
                    continue;
            DispString.setLength(0);
            DispString.append(Buffer);
            DispString.replace(0, Data.Name.length(), Data.Name);
            DispString.replace(33 - Data.CustNumber.trim().length(), 33,
                    Data.CustNumber.trim());
            DispString.replace(34, Data.Address_2.length() + 34,
                    Data.Address_2);
            // When open checks exist, only the first matching check's STAmount plus TLAmount is
            // shown and the stored amount is not used. A customer without a matching check gets
            // blank amount columns.
            if (OpenChkData.isEmpty() == false)
            {
                EBCD Value = new EBCD();

                for (EIndexReg Index : OpenChkData)
                {
                    if (Index.CustNumber.trim().isEmpty())
                        continue;
                    if (Index.CustNumber.trim().equalsIgnoreCase(
                            Data.CustNumber.trim()))
                    {
                        Value.SetEBCD(Index.STAmount);
                        Value.Add(Index.TLAmount);

                        String Amount = Value.toFormatedAmountString(SpcChar.GetCurrencySign());
                        DispString.replace(67 - Amount.trim().length(), 67,
                                Amount.trim());
                        break;
                    }
                }
            }
            else
                if (Data.Amount.IsZero() == false)
                {
                    // Without open checks, a customer with a non-zero amount shows that amount
                    // plus Discount, summed as EBCD values and right-aligned to end before column
                    // 67.
                    EBCD Amt = new EBCD(Data.Amount);

                    Amt.Add(Data.Discount);
                    String Amount = Amt.toFormatedAmountString(SpcChar.GetCurrencySign());
                    DispString.replace(67 - Amount.trim().length(), 67,
                            Amount.trim());
                }
            FileKey = ButtonView
                    .GetColoredButtom(-4198401);
            FileKey.setId(ButtonID++);
            FileKey.setTypeface(Typeface.MONOSPACE);
            FileKey.setText(DispString.toString());
            FileKey.setTextSize(TextSize);
            FileKey.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            FileKey.setOnClickListener(this);
            FileKey.SetLinkString(Data.Name);
            FileKey.SetFuncRecordNo(Data.CustNumber);
            // Account mode selects the customer for payment; otherwise the key selects the
            // customer.
            if (isCustAccount == true)
                FileKey.SetFunctionCode(FuncCode.FC_CUSTPAYMENT);
            else
                FileKey.SetFunctionCode(FuncCode.FC_CUSTOMER);
            FileListWindow.addView(FileKey, new RelativeLayout.LayoutParams(
                    PDWinWidth - ScreenPos.DOT_20_SIZE, WinHigth));
        }
        IsWinShown = true;
        return 0;
    }

    /**
     * Lists void, cancel or refund reasons from the database, filtered by digits of each reason's
     * program data, and sets VoidReasonListDisp.
     */
    public int CreateVoidReasonListDisp(int RetFuncCode, int VoidReasonCode)
    {
        int ButtonID = 0;
        int WinHigth, TextSize;
        int PDWinWidth;
        ColoredButton ButtonView = new ColoredButton(
                MainActivity.getMainInflator());
        KeyButton FileKey;

        CreateFileWindow(SysMsg.GetPGMText(SysMsg.PGM_VOID_REASONS), false);
        ButtonID = ScreenID.GetScreenID(ScreenID.ItemButtonID);
        PDWinWidth = (int) (ScreenPos.MAXSCREEN_WIDTH / 1.828f);
        List<VoidReasonDB.VoidReasonData> ReasonData = new VoidReasonDB().GetAllReasonData();
        TextSize = 35;
        WinHigth = 73;
        if (MyContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            TextSize = 20;
            WinHigth = 206;
        }
        else if (ModelSupport.getInstance().IsSVGADisplay())
        {
            TextSize = 20;
            WinHigth = 50;
        }
        if (ScreenPos.IsCalcDisplay == true)
        {
            PDWinWidth = ScreenPos.FileWinWidth
                    + ScreenPos.DOT_20_SIZE;
            if (MainActivity.GetActivity().getResources()
                    .getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                WinHigth = ScreenPos.KEYPD_SCROLLAREA / 8;
            else
                WinHigth = ScreenPos.KEYPD_SCROLLAREA / 6;
            TextSize = (int) ScreenPos.GetTextPixelSize(24, PDWinWidth);
        }
        // For cancel and refund lists a manual-entry key comes first. Its function code is
        // RetFuncCode plus 10, so 300, for example, becomes 310, while the reason rows use
        // RetFuncCode itself.
        if (VoidReasonCode == VoidReasonDB.CancelReason ||
                VoidReasonCode == VoidReasonDB.RefoundReason)
        {
            KeyButton ManualEntryKey = ButtonView
                    .GetColoredButtom(-4198401);

            ManualEntryKey.setId(ButtonID++);
            ManualEntryKey.setTypeface(Typeface.MONOSPACE);
            ManualEntryKey.setText(SysMsg.GetPGMText(SysMsg.PGM_MANUAL_ENTRY));
            ManualEntryKey.SetKeyString(SysMsg.GetPGMText(SysMsg.PGM_MANUAL_ENTRY));
            ManualEntryKey.setTextSize(TextSize);
            ManualEntryKey.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            ManualEntryKey.setOnClickListener(this);
            ManualEntryKey.SetFunctionCode(RetFuncCode + 10);
            FileListWindow.addView(ManualEntryKey, new RelativeLayout.LayoutParams(
                    PDWinWidth - ScreenPos.DOT_20_SIZE, WinHigth));
        }
        for (VoidReasonDB.VoidReasonData Void : ReasonData)
        {
            // Void lists drop reasons whose digit at (2,2) is above zero. Cancel lists keep only
            // reasons with a non-zero digit at (2,1), and refund lists only those with a non-zero
            // digit at (3,1). Any other code shows all reasons.
            if (VoidReasonCode == VoidReasonDB.VoidReason && Void.PGM.GetDigitData(2, 2) > 0)
                continue;
            if (VoidReasonCode == VoidReasonDB.CancelReason && Void.PGM.GetDigitData(2, 1) == 0)
                continue;
            if (VoidReasonCode == VoidReasonDB.RefoundReason && Void.PGM.GetDigitData(3, 1) == 0)
                continue;
            FileKey = ButtonView
                    .GetColoredButtom(-4198401);
            FileKey.setId(ButtonID++);
            FileKey.setTypeface(Typeface.MONOSPACE);
            FileKey.setText(Void.Reason);
            FileKey.SetKeyString(Void.Reason);
            FileKey.setTextSize(TextSize);
            // The reason's program data travels on the key together with its text as key string.
            FileKey.SetFuncPGM(Void.PGM);
            FileKey.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            FileKey.setOnClickListener(this);
            FileKey.SetFunctionCode(RetFuncCode);
            FileListWindow.addView(FileKey, new RelativeLayout.LayoutParams(
                    PDWinWidth - ScreenPos.DOT_20_SIZE, WinHigth));
        }
        VoidReasonListDisp = true;
        return 0;
    }

    /**
     * Lists the caller's time-attendance reasons in the given order. Each key carries the reason's
     * record number as status and its program data, and TimeReasonListDisp is set.
     */
    public int CreateTimeAttendListDisp(int RetFuncCode,
                                              List<TimeAttendReasonDB.TimeReasonData> Reasons)
    {
        int ButtonID = 0;
        int WinHigth, TextSize;
        int PDWinWidth;
        ColoredButton ButtonView = new ColoredButton(
                MainActivity.getMainInflator());
        KeyButton FileKey;

        CreateFileWindow(SysMsg.GetPGMText(SysMsg.PGM_TIMEATTENDANCE), false);
        ButtonID = ScreenID.GetScreenID(ScreenID.ItemButtonID);
        PDWinWidth = (int) (ScreenPos.MAXSCREEN_WIDTH / 1.828f);
        TextSize = 35;
        WinHigth = 73;
        if (MyContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            TextSize = 20;
            WinHigth = 206;
        }
        else if (ModelSupport.getInstance().IsSVGADisplay())
        {
            TextSize = 20;
            WinHigth = 50;
        }
        if (ScreenPos.IsCalcDisplay == true)
        {
            PDWinWidth = ScreenPos.FileWinWidth
                    + ScreenPos.DOT_20_SIZE;
            if (MainActivity.GetActivity().getResources()
                    .getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                WinHigth = ScreenPos.KEYPD_SCROLLAREA / 8;
            else
                WinHigth = ScreenPos.KEYPD_SCROLLAREA / 6;
            TextSize = (int) ScreenPos.GetTextPixelSize(24, PDWinWidth);
        }
        for (TimeAttendReasonDB.TimeReasonData SignReason : Reasons)
        {
            FileKey = ButtonView
                    .GetColoredButtom(-4198401);
            FileKey.setId(ButtonID++);
            FileKey.setTypeface(Typeface.MONOSPACE);
            FileKey.setText(SignReason.Reason);
            FileKey.SetStatus(SignReason.DBRecNo);
            FileKey.SetKeyString(SignReason.Reason);
            FileKey.setTextSize(TextSize);
            FileKey.SetFuncPGM(SignReason.PGM);
            FileKey.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            FileKey.setOnClickListener(this);
            FileKey.SetFunctionCode(RetFuncCode);
            FileListWindow.addView(FileKey, new RelativeLayout.LayoutParams(
                    PDWinWidth - ScreenPos.DOT_20_SIZE, WinHigth));
        }
        TimeReasonListDisp = true;
        return 0;
    }

    /**
     * Lists room occupations as "object number  guest name" rows that trigger FC_ROOMTRS. The key
     * string holds the object number and the record-number field holds the guest name.
     */
    public int CreateRoomListDisp(List<RoomStructure.OccupationData> Data)
    {
        int ButtonID = 0;
        int WinHigth, TextSize;
        ColoredButton ButtonView = new ColoredButton(
                MainActivity.getMainInflator());
        KeyButton FileKey;
        int PDWinWidth;

        CreateFileWindow(SysMsg.GetPGMText(SysMsg.PGM_ROOM), false);
        ButtonID = ScreenID.GetScreenID(ScreenID.ItemButtonID);
        PDWinWidth = (int) (ScreenPos.MAXSCREEN_WIDTH / 1.828f);
        TextSize = 35;
        WinHigth = 73;
        if (MyContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            TextSize = 20;
            WinHigth = 206;
        }
        else if (ModelSupport.getInstance().IsSVGADisplay())
        {
            TextSize = 20;
            WinHigth = 50;
        }
        if (ScreenPos.IsCalcDisplay == true)
        {
            PDWinWidth = ScreenPos.FileWinWidth
                    + ScreenPos.DOT_20_SIZE;
            if (MainActivity.GetActivity().getResources()
                    .getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                WinHigth = ScreenPos.KEYPD_SCROLLAREA / 8;
            else
                WinHigth = ScreenPos.KEYPD_SCROLLAREA / 6;
            TextSize = (int) ScreenPos.GetTextPixelSize(40, PDWinWidth);
        }
        for (RoomStructure.OccupationData RoomData : Data)
        {
            FileKey = ButtonView
                    .GetColoredButtom(-4198401);
            FileKey.setId(ButtonID++);
            FileKey.setTypeface(Typeface.MONOSPACE);
            FileKey.setText(RoomData.ObjectNr + "  " + RoomData.GuestName);
            FileKey.SetKeyString(RoomData.ObjectNr);
            FileKey.SetFuncRecordNo(RoomData.GuestName);
            FileKey.setTextSize(TextSize);
            FileKey.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            FileKey.setOnClickListener(this);
            FileKey.SetFunctionCode(FuncCode.FC_ROOMTRS);
            FileListWindow.addView(FileKey, new RelativeLayout.LayoutParams(
                    PDWinWidth - ScreenPos.DOT_20_SIZE, WinHigth));
        }
        return 0;
    }

    /**
     * Remove the File List window and all its entries when it is shown.
     */
    public void ClearFileListWindow()
    {
        // Only the first call after a window was shown removes it, so repeated calls do nothing;
        // CustTransListDisp keeps its value.
        if (IsWinShown == true)
        {
            IsWinShown = false;
            MainLayout.removeAllViews();
            ActivityLayout.removeView(MainLayout);
            VoidReasonListDisp = false;
            TimeReasonListDisp = false;
        }
    }

    /**
     * Look for active File List Window, return true when available.
     *
     * @return File List Window active state as Boolean
     */
    public boolean IsWindowShown()
    {
        return IsWinShown;
    }

    /**
     * Escape and the two search keys are handled first and leave the window open, with RegTable
     * processing their codes as a post-entry. Any other click is an entry button, looked up by ID
     * in FileListWindow; a view missing there would come back null and fail on use.
     */
    @Override
    public void onClick(View v)
    {
        if (v.getId() == ScreenID.GetScreenID(ScreenID.Key_C_ID))
        {
            new KeyButton(MyContext).DoKeyClick();
            TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_ESC);
            RegTable
                    .ExecuteCurPostEntry(0, FuncCode.FC_ESC);
            return;
        }
        if (v.getId() == ItemScroll_DOWNID)
        {
            new KeyButton(MyContext).DoKeyClick();
            // The down key passes 1178 and the up key 1177 as pressed key codes, the same way
            // escape passes FC_ESC.
            TableDef.getInstance().SetPressedKeyCode(1178);
            RegTable.ExecuteCurPostEntry(0, 1178);
            return;
        }
        if (v.getId() == ItemScroll_UPID)
        {
            new KeyButton(MyContext).DoKeyClick();
            TableDef.getInstance().SetPressedKeyCode(1177);
            RegTable.ExecuteCurPostEntry(0, 1177);
            return;
        }
        KeyClick PressedKey = new KeyClick();
        KeyButton FileKey;
        FileKey = (KeyButton) FileListWindow.findViewById(v.getId());
        // The pressed code is recorded before the window is cleared and the key replayed, so table
        // code can read it during ManualClick.
        TableDef.getInstance().SetPressedKeyCode(FileKey.GetFunctionCode());
        // The window is removed before ManualClick, so a list window opened by the replayed
        // function is not removed here.
        ClearFileListWindow();
        LastSelection = FileKey.GetKeyString();
        // Customer selections copy the row's name into InvoiceEntryTable before the click is
        // replayed.
        if (FileKey.GetFunctionCode() == FuncCode.FC_CUSTOMER)
        {
            InvoiceEntryTable.CustName = FileKey.GetLinkString();
        }
        // While the invoice copy table is active, the row's link string is handed to
        // InvoiceCopyTable whatever the function code.
        if (RegTable.getInstance().GetCurrentRegTbl() == RegTable.INVOICECOPYTBL)
            InvoiceCopyTable.SetInvoiceEnviroment(FileKey.GetLinkString());
        PressedKey.ManualClick(FileKey);
        // For reopen lists the check ID kept in the status is written into the key's program data
        // after ManualClick has run.
        if (FileKey.GetFunctionCode() == FuncCode.FC_REOPEN_START)
        {
            FileKey.GetFuncPGM().SetInt(FileKey.GetStatus());
        }
        MainActivity.KeyLog.StoreKeyDtl(FileKey, 15);
    }

    /**
     * Create the pull down File Display Window with its title, escape key
     * and optional search keys.
     *
     * @return height of the scroll area
     */
    public int CreateFileWindow(String HeadString, boolean HasSearchKeys)
    {
        // Builds the window frame and returns the scroll height. The layers are window layout,
        // background, title, escape key, optional search keys, and a scroll view holding
        // FileListWindow.
        ColoredTextView PullDownView = new ColoredTextView(
                MainActivity.getMainInflator());
        RelativeLayout.LayoutParams HeadAreaLayout, ESCLayout, BackViewLayout, MainViewLayout;
        TextView BackGround;
        TextView HeadArea;
        ColoredButton ButtonView = new ColoredButton(
                MainActivity.getMainInflator());
        KeyButton EscapeKey;
        int PDWinPosX, PDWinPosY, PDWinWidth, PDWinHeigth, KEYPD_CANCEL_HEIGTH, ScrollSize;
        ScrollView ScrollArea;
        RelativeLayout.LayoutParams ScrollAreaLayout;

        // Starts from the ScreenPos window geometry, which the later checks can replace.
        PDWinPosX = ScreenPos.PDWinPosX;
        PDWinPosY = ScreenPos.PDWinPosY;
        PDWinWidth = ScreenPos.PDWinWidth;
        PDWinHeigth = ScreenPos.PDWinHeigth;
        KEYPD_CANCEL_HEIGTH = ScreenPos.KEYPD_CANCEL_HEIGTH;

        // In portrait the width comes from MAXSCREEN_HEIGTH and the height from MAXSCREEN_WIDTH,
        // centred. For example, with MAXSCREEN_HEIGTH 800 a high-definition display gets a width
        // of 750 at x 25.
        if (MyContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            if (ModelSupport.getInstance().IsHD720Display() ||
                    ModelSupport.getInstance().IsETL10Hardware())
            {
                PDWinHeigth = ScreenPos.MAXSCREEN_WIDTH - 170;
                PDWinWidth = ScreenPos.MAXSCREEN_HEIGTH - 50;
                PDWinPosX = (ScreenPos.MAXSCREEN_HEIGTH - PDWinWidth) / 2;
                PDWinPosY = (ScreenPos.MAXSCREEN_WIDTH - PDWinHeigth) / 2;
            }
            else
                if (ScreenPos.IsCalcDisplay == false)
                {
                    PDWinHeigth = ScreenPos.MAXSCREEN_WIDTH - 900;
                    PDWinWidth = ScreenPos.MAXSCREEN_HEIGTH - 100;
                    PDWinPosX = (ScreenPos.MAXSCREEN_HEIGTH - PDWinWidth) / 2;
                    PDWinPosY = (ScreenPos.MAXSCREEN_WIDTH - PDWinHeigth) / 2;
                }
        }
        // For the reporter on a mobile, size and position follow the screen. A 1280 by 800 screen,
        // for example, gives a 700 by 656 window at 290, 72 with a title height of 70.
        if (ReporterMain.IsOnMobleRunning)
        {
            PDWinWidth = (int) (ScreenPos.MAXSCREEN_WIDTH / 1.828f);
            PDWinHeigth = (int) (ScreenPos.MAXSCREEN_HEIGTH / 1.2182f);
            PDWinPosX = (ScreenPos.MAXSCREEN_WIDTH - PDWinWidth) / 2;
            PDWinPosY = (ScreenPos.MAXSCREEN_HEIGTH - PDWinHeigth) / 2;
            KEYPD_CANCEL_HEIGTH = (int) (ScreenPos.MAXSCREEN_HEIGTH / 11.4285f);
        }
        // Layout 4 moves the window so that its right edge sits at PGMScreenHeigth.
        if (GeneralSysPGM.getInstance().Use_Layout_4())
        {
            PDWinPosX = ScreenPos.PGMScreenHeigth - PDWinWidth;
        }
        // A new MainLayout is made on every call and the static field keeps only the newest. A
        // shown window must therefore be cleared first, or the older one stays attached with no
        // reference left to remove it.
        MainLayout = new RelativeLayout(MyContext);
        MainViewLayout = new RelativeLayout.LayoutParams(PDWinWidth,
                PDWinHeigth);
        MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,
                RelativeLayout.TRUE);
        MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
                RelativeLayout.TRUE);
        MainViewLayout.setMargins(PDWinPosX, PDWinPosY, 0, 0);
        MainLayout.setBackgroundColor(MainActivity.GetBaseColor());
        // The window is pinned to the top left of ActivityLayout and offset by the computed
        // margins.
        ActivityLayout.addView(MainLayout, MainViewLayout);
        BackGround = PullDownView
                .GetColoredTextView(Color.BLUE);
        // Add the background area for the pull down list.
        BackViewLayout = new RelativeLayout.LayoutParams(PDWinWidth
                - ScreenPos.DOT_8_SIZE, PDWinHeigth
                - ScreenPos.DOT_8_SIZE);
        BackViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,
                RelativeLayout.TRUE);
        BackViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
                RelativeLayout.TRUE);
        // The background is inset by DOT_4_SIZE on each side, so it is DOT_8_SIZE smaller than the
        // window in both directions.
        BackViewLayout.setMargins(ScreenPos.DOT_4_SIZE,
                ScreenPos.DOT_4_SIZE, 0, 0);
        MainLayout.addView(BackGround, BackViewLayout);
        // Add the title area for the File List.
        HeadArea = PullDownView
                .GetColoredTextView(-7876870);
        // The title is inset by DOT_8_SIZE, is DOT_16_SIZE narrower than the window, and is
        // KEYPD_CANCEL_HEIGTH high.
        HeadAreaLayout = new RelativeLayout.LayoutParams(PDWinWidth
                - ScreenPos.DOT_16_SIZE, KEYPD_CANCEL_HEIGTH);
        HeadAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,
                RelativeLayout.TRUE);
        HeadAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
                RelativeLayout.TRUE);
        HeadAreaLayout.setMargins(ScreenPos.DOT_8_SIZE,
                ScreenPos.DOT_8_SIZE, 0, 0);
        HeadArea.setIncludeFontPadding(false);
        HeadArea.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        HeadArea.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
        HeadArea.setId(ScreenID.GetScreenID(ScreenID.InfoViewID));
        if (ScreenPos.IsCalcDisplay == true)
            HeadArea.setTextSize(ScreenPos.PULDDOWNHEADTEXTSIZE);
        else
            HeadArea.setTextSize(ScreenPos.KEYPD_TEXTSIZE);
        HeadArea.setText(HeadString);
        MainLayout.addView(HeadArea, HeadAreaLayout);
        // Add the Escape button for cancel input.
        EscapeKey = ButtonView.GetEscapeButtom();
        // The escape key is KEYPD_CANCEL_HEIGTH wide and DOT_10_SIZE less high, pinned top right
        // with DOT_12_SIZE margins.
        ESCLayout = new RelativeLayout.LayoutParams(KEYPD_CANCEL_HEIGTH,
                KEYPD_CANCEL_HEIGTH - ScreenPos.DOT_10_SIZE);
        ESCLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        ESCLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        ESCLayout.setMargins(0, ScreenPos.DOT_12_SIZE,
                ScreenPos.DOT_12_SIZE, 0);
        EscapeKey.setGravity(Gravity.CENTER);
        EscapeKey.setTextSize(ScreenPos.KEYPD_ESCTEXTSIZE);
        EscapeKey.setText("X");
        if (ScreenPos.IsCalcDisplay == true)
        {
            EscapeKey.IsAutoResize = true;
            EscapeKey.setMinTextSize(2.0f);
            EscapeKey.resizeText();
        }
        EscapeKey.setOnClickListener(this);
        // onClick tests this Key_C_ID, and the down search key uses it as its LEFT_OF anchor.
        EscapeKey.setId(ScreenID.GetScreenID(ScreenID.Key_C_ID));
        MainLayout.addView(EscapeKey, ESCLayout);
        // The search keys chain leftward: the down key sits left of escape and the up key sits
        // left of the down key, each with the escape key's size and margins.
        if (HasSearchKeys == true)
        {
            KeyButton ArrowDownKey;
            RelativeLayout.LayoutParams ArrowDownLayout;

            ArrowDownKey = ButtonView.GetEscapeButtom();
            ArrowDownLayout = new RelativeLayout.LayoutParams(
                    KEYPD_CANCEL_HEIGTH, KEYPD_CANCEL_HEIGTH
                    - ScreenPos.DOT_10_SIZE);
            ArrowDownLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,
                    RelativeLayout.TRUE);
            ArrowDownLayout.addRule(RelativeLayout.LEFT_OF,
                    ScreenID.GetScreenID(ScreenID.Key_C_ID));
            ArrowDownLayout.setMargins(0, ScreenPos.DOT_12_SIZE,
                    ScreenPos.DOT_12_SIZE, 0);
            ArrowDownKey.setId(ItemScroll_DOWNID);
            ArrowDownKey.setBackground(MyContext.getResources().getDrawable(
                    R.drawable.kc_find_abc));
            ArrowDownKey.setOnClickListener(this);
            MainLayout.addView(ArrowDownKey, ArrowDownLayout);
            KeyButton ArrowUpKey;
            RelativeLayout.LayoutParams ArrowUpLayout;

            ArrowUpKey = ButtonView.GetEscapeButtom();
            ArrowUpLayout = new RelativeLayout.LayoutParams(
                    KEYPD_CANCEL_HEIGTH, KEYPD_CANCEL_HEIGTH
                    - ScreenPos.DOT_10_SIZE);
            ArrowUpLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,
                    RelativeLayout.TRUE);
            ArrowUpLayout.addRule(RelativeLayout.LEFT_OF, ItemScroll_DOWNID);
            ArrowUpLayout.setMargins(0, ScreenPos.DOT_12_SIZE,
                    ScreenPos.DOT_12_SIZE, 0);
            ArrowUpKey.setBackground(MyContext.getResources().getDrawable(
                    R.drawable.kc_find_123));
            ArrowUpKey.setOnClickListener(this);
            ArrowUpKey.setId(ItemScroll_UPID);
            MainLayout.addView(ArrowUpKey, ArrowUpLayout);
        }
        ScrollArea = new MainScrollView(MainActivity.getMainContext(), true);
        // The calculator display uses KEYPD_SCROLLAREA as the scroll height itself; the other
        // branch subtracts it from the window height.
        if (ScreenPos.IsCalcDisplay == true)
        {
            ScrollSize = ScreenPos.KEYPD_SCROLLAREA;
            ScrollAreaLayout = new RelativeLayout.LayoutParams(PDWinWidth
                    - ScreenPos.DOT_16_SIZE, ScreenPos.KEYPD_SCROLLAREA);
            ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
                    RelativeLayout.TRUE);
            ScrollAreaLayout.setMargins(ScreenPos.DOT_8_SIZE,
                    ScreenPos.KEYPD_MARGINTOP, 0, 0);
            ScrollArea.setScrollbarFadingEnabled(false);
            MainLayout.addView(ScrollArea, ScrollAreaLayout);
        }
        else
        {
            // For example, a 700-pixel window with KEYPD_SCROLLAREA 150 gives a scroll height of
            // 550, or 530 on the model type checked here.
            ScrollSize = (PDWinHeigth - ScreenPos.KEYPD_SCROLLAREA);
            if (ModelSupport.getInstance().IsVR100ModelType())
                ScrollSize -= 20;
            ScrollAreaLayout = new RelativeLayout.LayoutParams(PDWinWidth
                    - ScreenPos.DOT_16_SIZE, ScrollSize);
            ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
                    RelativeLayout.TRUE);
            ScrollAreaLayout.setMargins(ScreenPos.DOT_8_SIZE,
                    ScreenPos.KEYPD_MARGINTOP, 0, 0);
            ScrollArea.setScrollbarFadingEnabled(false);
            MainLayout.addView(ScrollArea, ScrollAreaLayout);
        }
        // Create Layout for allocation the keys, connect the windows layout to the key layout.
        FileListWindow = new LinearLayout(MainActivity.getMainContext());
        // Entry buttons stack vertically inside the scroll view, and each Create method adds its
        // rows after this method returns.
        FileListWindow.setOrientation(LinearLayout.VERTICAL);
        ScrollArea.addView(FileListWindow, new ViewGroup.LayoutParams(PDWinWidth
                - ScreenPos.DOT_20_SIZE, ViewGroup.LayoutParams.MATCH_PARENT));
        // IsWinShown is set here, so ClearFileListWindow can close every list, including those
        // whose Create method does not set the flag itself.
        IsWinShown = true;
        // Only CreateItemSearchListDisp uses the returned height, to size its rows.
        return ScrollSize;
    }

}
