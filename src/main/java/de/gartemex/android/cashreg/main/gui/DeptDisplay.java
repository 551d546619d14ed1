/*
 * Builds and refreshes the register's on-screen strip of department, sub-department, selection and
 * function keys, and passes their clicks on to the key handling. There are two creation paths.
 * CreateDepartmentArea lays out a horizontal strip of two-key columns for the tablet layouts.
 * CreateMobileDepartmentArea lays out a vertical list for mobile devices and layout 1. Both
 * install DeptartmentWindow, the container that the refill methods clear and repopulate with key
 * data from the department, sub-department, selection and function databases. Keys get consecutive
 * view IDs from DeptKeyID (or from the function ID base), and onClick, the two main-looper
 * handlers and Move2CurrentDeptKey all find keys again by those IDs inside DeptartmentWindow.
 * UpdateMobileDeptArea and UpDateMobileFuncDisplay use DeptartmentWindow without a null check, so
 * a creation method has to run before them.
 */
package de.gartemex.android.cashreg.main.gui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.system.BackGroundDB;
import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.KeyLogoDB;
import de.gartemex.android.cashreg.database.system.SelectionDB;
import de.gartemex.android.cashreg.database.system.SubDepartmentDB;
import de.gartemex.android.cashreg.library.ColorAdapter;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.KeyClick;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.ScreenID;
import de.gartemex.android.cashreg.main.define.ColoredButton;
import de.gartemex.android.cashreg.main.define.ColoredTextView;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.HorizontalScrollAreaView;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.MainScrollView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.OpenCheckKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.simplex.SimpleScreen;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Class to create and maintain the department display
 *
 */
public class DeptDisplay implements View.OnClickListener {

    /**
     * Horizontal scroll container of the tablet strip. In this class only CreateDepartmentArea
     * sets it, and Move2CurrentDeptKey returns early while it is null.
     */
    protected HorizontalScrollView ScrollArea;
    /**
     * Container that holds the keys: horizontal with one vertical two-key column per child in the
     * tablet strip, vertical with one key per row on mobile. Every builder adds to it, and onClick
     * and both handlers look keys up in it by view ID, so a key placed anywhere else cannot be
     * triggered through them.
     */
    protected LinearLayout DeptartmentWindow;


    /**
     * Item text of the first key placed by the latest build (first column, top slot in the strip,
     * first row in the mobile list). It keeps its previous value when a build places no such key,
     * for example when the source list is empty.
     */
    public String CurDeptIDString = "";
    /**
     * Shared by all instances. CreateDeptContent and CreateSelectionKeys set it to twice the
     * column count, which is the number of slots including transparent placeholders. Example: 7
     * top and 6 bottom departments give 7 columns and a value of 14.
     */
    public static int MaxDeptSize = 0;
    /**
     * Handler to execute a key by its view ID from a background task
     */

    public static final Handler ExecuteKeyByViewID = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main looper, so a background thread only has to post a message whose
            // what field carries the view ID of a key in DeptartmentWindow. The handler is static
            // and reaches the live instance through MainActivity.DeptDisp. A bare View with that
            // ID stands in for the key: onClick reads only its ID and fetches the real KeyButton,
            // so the same guards apply as for a touch.
            View KeyView = new View(MainActivity.getMainContext());
            KeyView.setId(msg.what);
            MainActivity.DeptDisp.onClick(KeyView);
        }
    };


    /**
     * Handler to execute a Function key  by a background task
     */

    public static final Handler ExecuteKey = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            // Unlike the handler above, this one skips onClick. The key with ID msg.what is run
            // and logged directly, without the error-guide and register-table checks that onClick
            // makes and without special handling of the key-logger IDs.
            KeyClick PressedKey = new KeyClick();
            PressedKey.ManualClick((KeyButton) MainActivity.DeptDisp.DeptartmentWindow.findViewById(msg.what));
            // Logs the same key after it has run, passing the same second argument, 3, that
            // onClick passes for an ordinary key press.
            MainActivity.KeyLog.StoreKeyDtl((KeyButton) MainActivity.DeptDisp.DeptartmentWindow.findViewById(msg.what), 3);

        }
    };

    /**
     * Base view ID for department and selection keys. Each build numbers its keys upward from here
     * and restarts at this value, so a given slot keeps the same ID across rebuilds.
     * Move2CurrentDeptKey scans at most 100 IDs from this base.
     */
    int DeptKeyID = ScreenID.GetScreenID(ScreenID.Dept_1_ID) + 20000;


    /**
     * Recreate all items in the department display
     */
    public void ReCreateDepartmentArea() {

        // Mobile devices and layout 1 use the vertical list built by CreateMobileDepartmentArea.
        // Other layouts use the horizontal strip, which is skipped entirely when the system runs
        // without a department display.
        if (MainActivity.IsMobile || GeneralSysPGM.getInstance().Use_Layout_1()) {
            LogCat.LogInfo("ReCreateDepartmentArea " + FuncDisplay.SelectStatus);


            // Layout 1 with selection keys first builds selection columns; UpdateMobileDeptArea
            // then clears the window and fills it again, following the same selection-key setting.
            if (GeneralSysPGM.getInstance().Use_Layout_1() && GeneralSysPGM.getInstance().IsUseSelectionKeys())
                CreateSelectionKeys();


            // Null loads all departments (or all selection keys) instead of a single group.
            UpdateMobileDeptArea(null);

        } else if (!GeneralSysPGM.getInstance().IsShownWODeptDisplay()) {
            // The window stays null until CreateDepartmentArea has built the strip, so a refresh
            // before that does nothing. The builders only append, so the old keys are removed
            // first.
            if (DeptartmentWindow != null) {
                DeptartmentWindow.removeAllViews();
                if (GeneralSysPGM.getInstance().IsUseSelectionKeys())
                    CreateSelectionKeys();
                else
                    CreateDeptContent(null);
            }
        }


    }

    /**
     * Recreate only departments under a main group
     *
     * @param GroupLink The main group name
     *                  Departments under the main group will be displayed
     */
    public void CreateDepAreaByGroup(String GroupLink) {

        // Mobile and layout 1 hand the group filter to UpdateMobileDeptArea, which clears its own
        // window.
        if (MainActivity.IsMobile || GeneralSysPGM.getInstance().Use_Layout_1()) {
            UpdateMobileDeptArea(GroupLink);
            return;
        }

        if (GeneralSysPGM.getInstance().IsShownWODeptDisplay())
            return;

        // Group filtering in the strip needs an existing window. CreateDeptContent appends without
        // clearing, so removeAllViews has to come first.
        if (DeptartmentWindow != null) {
            DeptartmentWindow.removeAllViews();
            CreateDeptContent(GroupLink);
        }
    }

    /**
     * Create the total department display area for mobile devices
     */
    public void CreateMobileDepartmentArea() {
        // Blue header view placed above the list. It gets DeptViewID, the same ID that
        // CreateDepartmentArea gives its header.
        ColoredTextView Department = new ColoredTextView(MainActivity.getMainInflator());
        TextView DepartmentMain = Department.GetColoredTextView(Color.BLUE);

        RelativeLayout.LayoutParams FunctionViewLayout = new RelativeLayout.LayoutParams(ScreenPos.KEYPAD_WIDTH,
                ScreenPos.DEPTMAIN_HEIGTH);
        // Size and anchors depend on the layout. Layout 1 takes the function pane size and sits
        // right of the item view, below the info view. Other layouts take the key pad width and
        // sit right of the display view, below the function view. RelativeLayout resolves these
        // anchors against views with those IDs in the main layout.
        if (GeneralSysPGM.getInstance().Use_Layout_1()) {
            FunctionViewLayout = new RelativeLayout.LayoutParams(ScreenPos.FUNCMAIN_WIDTH,
                    ScreenPos.FUNCMAIN_HEIGTH);
            FunctionViewLayout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.ItemViewID));
            FunctionViewLayout.addRule(RelativeLayout.BELOW, ScreenID.GetScreenID(ScreenID.InfoViewID));
        } else {
            FunctionViewLayout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.DisplayViewID));
            FunctionViewLayout.addRule(RelativeLayout.BELOW, ScreenID.GetScreenID(ScreenID.FunctionViewID));
        }
        FunctionViewLayout.setMargins(3, 3, 3, 3);

        DepartmentMain.setId(ScreenID.GetScreenID(ScreenID.DeptViewID));
        MainActivity.getMainLayout().addView(DepartmentMain, FunctionViewLayout);

        // This local variable hides the ScrollArea field, which stays unchanged here, so
        // Move2CurrentDeptKey, which works on the field, does not scroll this list.
        MainScrollView ScrollArea = new MainScrollView(MainActivity.getMainContext(), false);

        RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(
                ScreenPos.DEPTMAIN_SCROLLWIDTH, ScreenPos.DEPTMAIN_SCROLLHEIGTH);
        // The scroll area takes the same anchors as the header. Only its size differs between
        // layout 1 and the other layouts.
        if (GeneralSysPGM.getInstance().Use_Layout_1()) {
            ScrollAreaLayout = new RelativeLayout.LayoutParams(
                    ScreenPos.FUNCSCROLL_WIDTH, ScreenPos.FUNCSCROLL_HEIGTH);
            ScrollAreaLayout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.ItemViewID));
            ScrollAreaLayout.addRule(RelativeLayout.BELOW, ScreenID.GetScreenID(ScreenID.InfoViewID));
        } else {
            ScrollAreaLayout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.DisplayViewID));
            ScrollAreaLayout.addRule(RelativeLayout.BELOW, ScreenID.GetScreenID(ScreenID.FunctionViewID));
        }
        ScrollAreaLayout.setMargins(5, 5, 1, 1);

        // The tablet strip's scroll view uses this same ID.
        ScrollArea.setId(ScreenID.GetScreenID(ScreenID.DeptScrollID));
        ScrollArea.setScrollbarFadingEnabled(false);
        MainActivity.getMainLayout().addView(ScrollArea, ScrollAreaLayout);


        // Vertical container, so each key added later becomes one row of the list.
        DeptartmentWindow = new LinearLayout(MainActivity.getMainContext());
        DeptartmentWindow.setOrientation(LinearLayout.VERTICAL);
        DeptartmentWindow.removeCallbacks(null);
        // Width fixed to the department scroll width; height follows the scroll view.
        ScrollArea.addView(DeptartmentWindow, new ViewGroup.LayoutParams(ScreenPos.DEPTMAIN_SCROLLWIDTH, ViewGroup.LayoutParams.MATCH_PARENT));


        // Initial fill with all departments or, when selection keys are configured, with all
        // selection keys.
        UpdateMobileDeptArea(null);

    }

    /**
     * Update the mobile department area according to a new group selection
     *
     * @param GroupLink The group link for the new department display
     */
    public void UpdateMobileDeptArea(String GroupLink) {
        // Running view ID for the keys of this fill. It starts at the shared department base so
        // that onClick and the handlers can find the keys in DeptartmentWindow.
        int WindowID = DeptKeyID;

        ColoredButton ButtomView;
        ButtomView = new ColoredButton(MainActivity.getMainInflator());

        // Old keys are removed first because both branches only append. The method also resets the
        // open-check window flag and, outside layout 1, the mobile select key held by FuncDisp.
        DeptartmentWindow.removeAllViews();
        OpenCheckKey.IsChkWindowOpen = false;
        if (!GeneralSysPGM.getInstance().Use_Layout_1())
            MainActivity.FuncDisp.SetMobileSelectKey(0, false);
        KeyButton DeptKeyTop;
        List<ItemDB.ItemPGMData> DeptAllData;
        // Selection-key branch: selection keyboard rows 1 and 2 are merged into one list, row 1
        // first, and each entry is resolved to displayable data through GetFuncKeyData.
        if (GeneralSysPGM.getInstance().IsUseSelectionKeys()) {
            SelectionDB SelectDB = new SelectionDB(MainActivity.getMainContext());
            List<SelectionDB.SelectionData> AllSelectData;


            AllSelectData = new ArrayList<SelectionDB.SelectionData>();
            AllSelectData.addAll(SelectDB.GetKeyBoardArray(1));
            AllSelectData.addAll(SelectDB.GetKeyBoardArray(2));

            int MaxKeys = AllSelectData.size();


            // In this vertical list, the key width is the department key height and the row height
            // comes from the per-count department width, so the strip's column width becomes the
            // list's row height. Counts 5 to 10 each pick their own constant; any other count uses
            // DEPTKEY_WIDTH.
            int KeyTopWidth = ScreenPos.DEPTKEY_HEIGTH;
            int KeyTopHigth;
            switch (GeneralSysPGM.getInstance().GetNumberOfDepartments()) {
                case 5:
                    KeyTopHigth = ScreenPos.DEPTKEY_WIDTH_5;
                    break;
                case 6:
                    KeyTopHigth = ScreenPos.DEPTKEY_WIDTH_6;
                    break;
                case 7:
                    KeyTopHigth = ScreenPos.DEPTKEY_WIDTH_7;
                    break;
                case 8:
                    KeyTopHigth = ScreenPos.DEPTKEY_WIDTH_8;
                    break;
                case 9:
                    KeyTopHigth = ScreenPos.DEPTKEY_WIDTH_9;
                    break;
                case 10:
                    KeyTopHigth = ScreenPos.DEPTKEY_WIDTH_10;
                    break;
                default:
                    KeyTopHigth = ScreenPos.DEPTKEY_WIDTH;

            }
            // Layout 1 instead divides the function scroll height evenly by the configured count,
            // using 4 rows for counts outside 5 to 10. Integer division drops the remainder: a
            // height of 603 with 6 rows gives 100 per row. The key width is then the function key
            // width.
            if (GeneralSysPGM.getInstance().Use_Layout_1()) {
                switch (GeneralSysPGM.getInstance().GetNumberOfDepartments()) {
                    case 5:
                        KeyTopHigth = ScreenPos.FUNCSCROLL_HEIGTH / 5;
                        break;
                    case 6:
                        KeyTopHigth = ScreenPos.FUNCSCROLL_HEIGTH / 6;
                        break;
                    case 7:
                        KeyTopHigth = ScreenPos.FUNCSCROLL_HEIGTH / 7;
                        break;
                    case 8:
                        KeyTopHigth = ScreenPos.FUNCSCROLL_HEIGTH / 8;
                        break;
                    case 9:
                        KeyTopHigth = ScreenPos.FUNCSCROLL_HEIGTH / 9;
                        break;
                    case 10:
                        KeyTopHigth = ScreenPos.FUNCSCROLL_HEIGTH / 10;
                        break;
                    default:
                        KeyTopHigth = ScreenPos.FUNCSCROLL_HEIGTH / 4;
                }
                KeyTopWidth = ScreenPos.FUNCKEY_WIDTH;
            }
            for (int ItemCt = 0; ItemCt < MaxKeys; ItemCt++) {
                DeptKeyTop = ButtomView.GetColoredButtom(-7876870);

                // The selection entry supplies only the function code below; the resolved record
                // supplies text, size, colors, record number, price and program data.
                ItemDB.ItemPGMData DeptData = GetFuncKeyData(AllSelectData.get(ItemCt));

                // The ID is read before the increment, so keys get consecutive IDs in list order.
                DeptKeyTop.setId(WindowID++);
                DeptKeyTop.setText(DeptData.KeyName.trim());
                DeptKeyTop.setTextSize(DeptData.KeySize);

                // Background is chosen in this order. If a logo link is set, the logo from
                // KeyLogoDB is used, and the background stays unchanged if it does not load.
                // Otherwise, for a non-zero back color, the stored bitmap that ColorAdapter maps
                // to that color is loaded from BackGroundDB. If there is no mapping, or the bitmap
                // is missing, a new ARGB_8888 bitmap of the key size is filled with the color. A
                // zero back color keeps the button's default look.
                String BmpLink = DeptData.BMPLink.trim();
                if (BmpLink.length() > 0) {
                    KeyLogoDB KeyImage = new KeyLogoDB(MainActivity.getMainContext());
                    Bitmap KeyBitmap;
                    KeyBitmap = KeyImage.GetBitmapImage(DeptData.BMPLink);
                    if (KeyBitmap != null)
                        DeptKeyTop.SetBackgroundBitmap(KeyBitmap, KeyTopWidth, KeyTopHigth);
                } else if (DeptData.BackColor != 0) {
                    ColorAdapter ColorLinks = new ColorAdapter(MainActivity.getMainContext());
                    String BackBitmap = ColorLinks.GetColorBMPbyColor(DeptData.BackColor);
                    if (BackBitmap != null) {

                        BackGroundDB KeyImage = new BackGroundDB(MainActivity.getMainContext());

                        Bitmap KeyBitmap = KeyImage.GetBitmapImage(BackBitmap);
                        if (KeyBitmap != null)
                            DeptKeyTop.SetBackgroundBitmap(KeyBitmap, KeyTopWidth, KeyTopHigth);
                        else {
                            final Bitmap FuncKeyBitmap = Bitmap.createBitmap(KeyTopWidth, KeyTopHigth,
                                    Bitmap.Config.ARGB_8888);

                            FuncKeyBitmap.eraseColor(DeptData.BackColor);
                            DeptKeyTop.SetBackgroundBitmap(FuncKeyBitmap, KeyTopWidth, KeyTopHigth);

                        }

                    } else {
                        final Bitmap FuncKeyBitmap = Bitmap.createBitmap(KeyTopWidth, KeyTopHigth,
                                Bitmap.Config.ARGB_8888);

                        FuncKeyBitmap.eraseColor(DeptData.BackColor);
                        DeptKeyTop.SetBackgroundBitmap(FuncKeyBitmap, KeyTopWidth, KeyTopHigth);
                    }

                }
                // A zero text color keeps the button's default text color.
                if (DeptData.TextColor != 0)
                    DeptKeyTop.setTextColor(DeptData.TextColor);

                DeptKeyTop.SetKeyString(DeptData.ItemText);
                DeptKeyTop.setGravity(Gravity.CENTER);

                // This instance handles the clicks, so every key goes through onClick.
                DeptKeyTop.setOnClickListener(this);
                // The function code comes from the selection entry, not from the resolved record,
                // so a key can carry a department, sub-department or function code.
                DeptKeyTop.SetFunctionCode(AllSelectData.get(ItemCt).MainFuncCode);
                DeptKeyTop.SetFuncRecordNo(DeptData.RandomCode);
                DeptKeyTop.SetPrice(DeptData.Price);
                DeptKeyTop.SetFuncPGM(DeptData.ItemPGM);


                // Layout 1 rows are one function key wide; other layouts stretch each row across
                // the list width.
                if (GeneralSysPGM.getInstance().Use_Layout_1())
                    DeptartmentWindow.addView(DeptKeyTop, new ViewGroup.LayoutParams(ScreenPos.FUNCKEY_WIDTH, KeyTopHigth));
                else
                    DeptartmentWindow.addView(DeptKeyTop, ViewGroup.LayoutParams.MATCH_PARENT, KeyTopHigth);

                if (ItemCt == 0) {
                    CurDeptIDString = DeptData.ItemText;
                }

            } // for

        } else {
            // Department branch. A group link loads only that group's departments. A null link, or
            // one containing the dash marker, loads everything: from the sub-department table when
            // sub-department keys are on, otherwise from department keyboard rows 1 and 2 merged,
            // row 1 first.
            DeptAllData = new ArrayList<ItemDB.ItemPGMData>();

            if (GroupLink != null && !GroupLink.contains("------")) {
                DepartmentDB DeptDB = new DepartmentDB(MainActivity.getMainContext());
                DeptAllData.addAll(DeptDB.GetKeyBoardPosByGroup(GroupLink));
            } else {

                if (GeneralSysPGM.getInstance().IsUseSubDeptKeys()) {
                    SubDepartmentDB SubDept = new SubDepartmentDB(MainActivity.getMainContext());

                    List<ItemDB.ItemPGMData> AllData = SubDept.GetAllDepartmentsByKeyPos();
                    DeptAllData.addAll(AllData);
                } else {
                    DepartmentDB DeptDB = new DepartmentDB(MainActivity.getMainContext());

                    DeptAllData.addAll(DeptDB.GetKeyBoardDepartmentsArray(1));
                    DeptAllData.addAll(DeptDB.GetKeyBoardDepartmentsArray(2));
                }
            }

            // Only a group fill updates ItemDisplay.LastDepString, setting it to the group's first
            // department.
            if (GroupLink != null && DeptAllData.size() > 0)
                ItemDisplay.LastDepString = DeptAllData.get(0).ItemText;

            int MaxKeys = DeptAllData.size();

            // Here the variable names follow the strip: KeyTopWidth is the per-count department
            // width and KeyTopHigth the department key height. addView takes the width first,
            // though, so KeyTopHigth becomes each row's width and KeyTopWidth its height.
            int KeyTopWidth;
            switch (GeneralSysPGM.getInstance().GetNumberOfDepartments()) {
                case 5:
                    KeyTopWidth = ScreenPos.DEPTKEY_WIDTH_5;
                    break;
                case 6:
                    KeyTopWidth = ScreenPos.DEPTKEY_WIDTH_6;
                    break;
                case 7:
                    KeyTopWidth = ScreenPos.DEPTKEY_WIDTH_7;
                    break;
                case 8:
                    KeyTopWidth = ScreenPos.DEPTKEY_WIDTH_8;
                    break;
                case 9:
                    KeyTopWidth = ScreenPos.DEPTKEY_WIDTH_9;
                    break;
                case 10:
                    KeyTopWidth = ScreenPos.DEPTKEY_WIDTH_10;
                    break;
                default:
                    KeyTopWidth = ScreenPos.DEPTKEY_WIDTH;

            }
            int KeyTopHigth = ScreenPos.DEPTKEY_HEIGTH;
            // Layout 1 divides the function scroll height into equal rows (4 for counts outside 5
            // to 10) and uses the function key width as the row width, reduced by 25 on FEC POS
            // hardware.
            if (GeneralSysPGM.getInstance().Use_Layout_1()) {
                switch (GeneralSysPGM.getInstance().GetNumberOfDepartments()) {
                    case 5:
                        KeyTopWidth = ScreenPos.FUNCSCROLL_HEIGTH / 5;
                        break;
                    case 6:
                        KeyTopWidth = ScreenPos.FUNCSCROLL_HEIGTH / 6;
                        break;
                    case 7:
                        KeyTopWidth = ScreenPos.FUNCSCROLL_HEIGTH / 7;
                        break;
                    case 8:
                        KeyTopWidth = ScreenPos.FUNCSCROLL_HEIGTH / 8;
                        break;
                    case 9:
                        KeyTopWidth = ScreenPos.FUNCSCROLL_HEIGTH / 9;
                        break;
                    case 10:
                        KeyTopWidth = ScreenPos.FUNCSCROLL_HEIGTH / 10;
                        break;
                    default:
                        KeyTopWidth = ScreenPos.FUNCSCROLL_HEIGTH / 4;
                }
                KeyTopHigth = ScreenPos.FUNCKEY_WIDTH;
                if (ModelSupport.getInstance().IsFECPosHardware())
                    KeyTopHigth = KeyTopHigth - 25;

            }

            for (int ItemCt = 0; ItemCt < MaxKeys; ItemCt++) {
                DeptKeyTop = ButtomView.GetColoredButtom(-7876870);

                ItemDB.ItemPGMData DeptData = DeptAllData.get(ItemCt);

                DeptKeyTop.setId(WindowID++);
                DeptKeyTop.setText(DeptData.KeyName.trim());
                DeptKeyTop.setTextSize(DeptData.KeySize);

                // Same background order as the selection branch. Bitmaps get the swapped pair,
                // width first, so they match the row's size.
                String BmpLink = DeptData.BMPLink.trim();
                if (BmpLink.length() > 0) {
                    KeyLogoDB KeyImage = new KeyLogoDB(MainActivity.getMainContext());
                    Bitmap KeyBitmap;
                    KeyBitmap = KeyImage.GetBitmapImage(DeptData.BMPLink);
                    if (KeyBitmap != null)
                        DeptKeyTop.SetBackgroundBitmap(KeyBitmap, KeyTopHigth, KeyTopWidth);
                } else if (DeptData.BackColor != 0) {
                    ColorAdapter ColorLinks = new ColorAdapter(MainActivity.getMainContext());
                    String BackBitmap = ColorLinks.GetColorBMPbyColor(DeptData.BackColor);
                    if (BackBitmap != null) {

                        BackGroundDB KeyImage = new BackGroundDB(MainActivity.getMainContext());

                        Bitmap KeyBitmap = KeyImage.GetBitmapImage(BackBitmap);
                        if (KeyBitmap != null)
                            DeptKeyTop.SetBackgroundBitmap(KeyBitmap, KeyTopHigth, KeyTopWidth);
                        else {
                            final Bitmap FuncKeyBitmap = Bitmap.createBitmap(KeyTopHigth, KeyTopWidth,
                                    Bitmap.Config.ARGB_8888);

                            FuncKeyBitmap.eraseColor(DeptData.BackColor);
                            DeptKeyTop.SetBackgroundBitmap(FuncKeyBitmap, KeyTopHigth, KeyTopWidth);

                        }

                    } else {
                        final Bitmap FuncKeyBitmap = Bitmap.createBitmap(KeyTopHigth, KeyTopWidth,
                                Bitmap.Config.ARGB_8888);

                        FuncKeyBitmap.eraseColor(DeptData.BackColor);
                        DeptKeyTop.SetBackgroundBitmap(FuncKeyBitmap, KeyTopHigth, KeyTopWidth);
                    }

                }
                if (DeptData.TextColor != 0)
                    DeptKeyTop.setTextColor(DeptData.TextColor);

                DeptKeyTop.SetKeyString(DeptData.ItemText);
                DeptKeyTop.setGravity(Gravity.CENTER);

                DeptKeyTop.setOnClickListener(this);
                // Tagged FC_DEPT, so onClick runs it as a department key.
                DeptKeyTop.SetFunctionCode(FuncCode.FC_DEPT);
                DeptKeyTop.SetFuncRecordNo(DeptData.RandomCode);
                DeptKeyTop.SetFuncPGM(DeptData.ItemPGM);
                DeptKeyTop.SetPrice(DeptData.Price);
                DeptKeyTop.removeCallbacks(null);
                // Width KeyTopHigth, height KeyTopWidth, as set up above.
                DeptartmentWindow.addView(DeptKeyTop, KeyTopHigth, KeyTopWidth);


                if (ItemCt == 0) {
                    CurDeptIDString = DeptData.ItemText;
                }

            } // for

        }
    }


    /**
     * Fill the mobile department area with the function keys of a function group
     *
     * @param FuncArea The function group; if empty the clerk's group or the main group is used
     */
    public void UpDateMobileFuncDisplay(String FuncArea) {

        // Replaces the mobile list with the function keys of one group. Their IDs start at
        // Function_1_ID rather than the department base, so Move2CurrentDeptKey does not find
        // them.
        FunctionDB FuncDB = new FunctionDB(MainActivity.getMainContext());
        ColoredButton ButtomView;
        ButtomView = new ColoredButton(MainActivity.getMainInflator());

        DeptartmentWindow.removeAllViews();
        KeyButton FuncKey;

        List<FunctionDB.FuncPGMData> FuncKeys;
        int WindowID = ScreenID.GetScreenID(ScreenID.Function_1_ID);
        // A blank area name falls back to the group named by the clerk's key link, and if that is
        // empty too, to the group named by the Main string resource.
        if (FuncArea.trim().isEmpty()) {
            if (ClerkKey.getClerkPGM().KeyLink.trim().length() > 0) {
                FuncKeys = FuncDB.GetFunctionByGroup(ClerkKey.getClerkPGM().KeyLink.trim());
            } else
                FuncKeys = FuncDB.GetFunctionByGroup(MainActivity.getMainContext().getString(R.string.Main));
        } else
            FuncKeys = FuncDB.GetFunctionByGroup(FuncArea);
        // This runs before the iterator is created, so whatever the call leaves in the list is
        // what gets buttons.
        MainActivity.FuncDisp.RemoveNotAllowedClerkFunctions(FuncKeys);

        Iterator<FunctionDB.FuncPGMData> iterator = FuncKeys.iterator();
        // Base key height taken from the per-count department width, as in the department list;
        // each key's own height is derived from it further down.
        int KeyTopHigth;
        switch (GeneralSysPGM.getInstance().GetNumberOfDepartments()) {
            case 5:
                KeyTopHigth = ScreenPos.DEPTKEY_WIDTH_5;
                break;
            case 6:
                KeyTopHigth = ScreenPos.DEPTKEY_WIDTH_6;
                break;
            case 7:
                KeyTopHigth = ScreenPos.DEPTKEY_WIDTH_7;
                break;
            case 8:
                KeyTopHigth = ScreenPos.DEPTKEY_WIDTH_8;
                break;
            case 9:
                KeyTopHigth = ScreenPos.DEPTKEY_WIDTH_9;
                break;
            case 10:
                KeyTopHigth = ScreenPos.DEPTKEY_WIDTH_10;
                break;
            default:
                KeyTopHigth = ScreenPos.DEPTKEY_WIDTH;

        }

        // Debug builds only: when the key logger is enabled and the clerk is a service or manager
        // clerk, two key-logger buttons head the list. onClick checks their fixed IDs to show the
        // log or to toggle logging.
        if (DevDefine.IsInDebugMode) {

            if (GeneralSysPGM.getInstance().UseKeyLogger() && CurrentClerk.getInstance().IsClerkServiceOrManager()) {
                FuncKey = ButtomView.GetColoredButtom(-7876870);

                FuncKey.setText("Execute KeyLogger");
                FuncKey.setTextSize(18);

                FuncKey.setId(ScreenID.GetScreenID(ScreenID.KeyLogger_ID));
                FuncKey.setGravity(Gravity.CENTER);
                FuncKey.setOnClickListener(this);
                FuncKey.SetKeyString("Execute KeyLogger");
                FuncKey.SetFunctionCode(FuncCode.FC_KEYLOGGER);
                DeptartmentWindow.addView(FuncKey, new ViewGroup.LayoutParams(ScreenPos.DEPTKEY_HEIGTH, KeyTopHigth));

                FuncKey = ButtomView.GetColoredButtom(-7876870);

                FuncKey.setText("Start KeyLogger");
                FuncKey.setTextSize(18);

                FuncKey.setId(ScreenID.GetScreenID(ScreenID.KeyLoggerStart_ID));
                FuncKey.setGravity(Gravity.CENTER);
                FuncKey.setOnClickListener(this);
                FuncKey.SetKeyString("Start KeyLogger");
                FuncKey.SetFunctionCode(FuncCode.FC_KEYLOGSTART);
                // While logging is active, the start button is shown yellow: with the stored
                // yellow bitmap when one exists, otherwise with a plain yellow background. Its
                // color thus shows the logging state that onClick toggles.
                if (MainActivity.KeyLog.KeyLogIsActive()) {
                    ColorAdapter ColorLinks = new ColorAdapter(MainActivity.getMainContext());
                    String BackBitmap = ColorLinks.GetColorBMPbyColor(Color.YELLOW);
                    if (BackBitmap != null) {

                        BackGroundDB KeyImage = new BackGroundDB(MainActivity.getMainContext());

                        Bitmap KeyBitmap = KeyImage.GetBitmapImage(BackBitmap);
                        if (KeyBitmap != null)
                            FuncKey.SetBackgroundBitmap(KeyBitmap, ScreenPos.DEPTKEY_HEIGTH, KeyTopHigth);
                        else
                            FuncKey.setBackgroundColor(Color.YELLOW);
                    } else {
                        FuncKey.setBackgroundColor(Color.YELLOW);

                    }

                }
                FuncKey.removeCallbacks(null);
                DeptartmentWindow.addView(FuncKey, new ViewGroup.LayoutParams(ScreenPos.DEPTKEY_HEIGTH, KeyTopHigth));

            }
        }

        while (iterator.hasNext()) {
            FunctionDB.FuncPGMData FuncData = iterator.next();
            // MainKeyHigth scales the base height: 2 gives 1.5 times, 3 gives twice, 0 or 1 gives
            // the base, and any other value keeps FUNCKEY_HEIGTH_NORMAL. Example: a base of 75
            // gives 112 for 2 (the cast drops the .5) and 150 for 3.
            int FunkKeyHigth = ScreenPos.FUNCKEY_HEIGTH_NORMAL;
            FuncKey = ButtomView.GetColoredButtom(-7876870);
            switch (FuncData.MainKeyHigth) {
                case 2:
                    FunkKeyHigth = (int) (KeyTopHigth * 1.5);
                    break;
                case 3:
                    FunkKeyHigth = KeyTopHigth * 2;
                    break;
                case 1:
                case 0:
                    FunkKeyHigth = KeyTopHigth;
                    break;

            }

            FuncKey.setText(FuncData.KeyName.trim());
            FuncKey.setTextSize(FuncData.KeySize);
            // Text color is applied before the background. The background order matches the
            // department keys, with the key width fixed at DEPTKEY_HEIGTH and the height taken
            // from the scaled value.
            String BmpLink = FuncData.BMPLink.trim();
            if (FuncData.TextColor != 0)
                FuncKey.setTextColor(FuncData.TextColor);

            if (BmpLink.length() > 0) {
                KeyLogoDB KeyImage = new KeyLogoDB(MainActivity.getMainContext());
                Bitmap KeyBitmap;
                KeyBitmap = KeyImage.GetBitmapImage(FuncData.BMPLink);
                if (KeyBitmap != null)
                    FuncKey.SetBackgroundBitmap(KeyBitmap, ScreenPos.DEPTKEY_HEIGTH, FunkKeyHigth);
            } else if (FuncData.BackColor != 0) {

                ColorAdapter ColorLinks = new ColorAdapter(MainActivity.getMainContext());
                String BackBitmap = ColorLinks.GetColorBMPbyColor(FuncData.BackColor);
                if (BackBitmap != null) {

                    BackGroundDB KeyImage = new BackGroundDB(MainActivity.getMainContext());

                    Bitmap KeyBitmap = KeyImage.GetBitmapImage(BackBitmap);
                    if (KeyBitmap != null)
                        FuncKey.SetBackgroundBitmap(KeyBitmap, ScreenPos.DEPTKEY_HEIGTH, FunkKeyHigth);
                    else {
                        final Bitmap FuncKeyBitmap = Bitmap.createBitmap(ScreenPos.DEPTKEY_HEIGTH, FunkKeyHigth,
                                Bitmap.Config.ARGB_8888);

                        FuncKeyBitmap.eraseColor(FuncData.BackColor);
                        FuncKey.SetBackgroundBitmap(FuncKeyBitmap, ScreenPos.DEPTKEY_HEIGTH, FunkKeyHigth);

                    }

                } else {
                    final Bitmap FuncKeyBitmap = Bitmap.createBitmap(ScreenPos.DEPTKEY_HEIGTH, FunkKeyHigth,
                            Bitmap.Config.ARGB_8888);

                    FuncKeyBitmap.eraseColor(FuncData.BackColor);
                    FuncKey.SetBackgroundBitmap(FuncKeyBitmap, ScreenPos.DEPTKEY_HEIGTH, FunkKeyHigth);
                }

            }


            // Function IDs run consecutively from Function_1_ID. Links, program link, price,
            // colors and record number are stored on the key so the key handling has them after a
            // click.
            FuncKey.setId(WindowID++);
            FuncKey.setGravity(Gravity.CENTER);
            FuncKey.setOnClickListener(this);
            FuncKey.SetKeyString(FuncData.ItemText);
            FuncKey.SetFunctionCode(FuncData.FunctionCode);
            FuncKey.SetLinkString(FuncData.KeyLink);
            FuncKey.SetPGMLinkString(FuncData.PGMLink);
            FuncKey.SetFuncPGM(FuncData.ItemPGM);
            FuncKey.SetPrice(FuncData.Price);
            FuncKey.SetFuncRecordNo(FuncData.FunctionID.trim());
            FuncKey.SetKeyTextColor(FuncData.TextColor);
            FuncKey.SetKeyBackGround(FuncData.BackColor);
            FuncKey.removeCallbacks(null);
            // Width DEPTKEY_HEIGTH, height the scaled value for this key.
            DeptartmentWindow.addView(FuncKey, ScreenPos.DEPTKEY_HEIGTH, FunkKeyHigth);


        }

    }

    /**
     * Create the department area
     */
    public void CreateDepartmentArea() {

        // Without a department display nothing is built and DeptartmentWindow stays null. Only the
        // first department of keyboard row 1 is remembered as current, and only when that row is
        // not empty.
        if (GeneralSysPGM.getInstance().IsShownWODeptDisplay()) {
            DepartmentDB DB = new DepartmentDB();
            List<ItemDB.ItemPGMData> DeptTopData = DB.GetKeyBoardDepartmentsArray(1);

            if (DeptTopData.size() > 0)
                CurDeptIDString = DeptTopData.get(0).ItemText;


            return;
        }

        ColoredTextView Department = new ColoredTextView(MainActivity.getMainInflator());

        // Horizontal anchor to the function view: right of it normally, left of it in layout 4,
        // which mirrors the arrangement. The scroll margins below are mirrored the same way.
        int ALIGN_KEY = RelativeLayout.RIGHT_OF;

        if (GeneralSysPGM.getInstance().Use_Layout_4())
            ALIGN_KEY = RelativeLayout.LEFT_OF;

        TextView DepartmentMain = Department.GetColoredTextView(Color.BLUE);

        RelativeLayout.LayoutParams FunctionViewLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenPos.DEPTMAIN_HEIGTH);
        FunctionViewLayout.addRule(ALIGN_KEY, ScreenID.GetScreenID(ScreenID.FunctionViewID));

        // Vertical placement: layout 1 pins to the parent's right edge, layout 2 to its bottom,
        // and the other layouts sit below the info view. The scroll area below repeats these
        // rules.
        if (GeneralSysPGM.getInstance().Use_Layout_1())
            FunctionViewLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        else if (GeneralSysPGM.getInstance().Use_Layout_2())
            FunctionViewLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        else
            FunctionViewLayout.addRule(RelativeLayout.BELOW, ScreenID.GetScreenID(ScreenID.InfoViewID));

        FunctionViewLayout.setMargins(3, 3, 3, 3);

        DepartmentMain.setId(ScreenID.GetScreenID(ScreenID.DeptViewID));
        MainActivity.getMainLayout().addView(DepartmentMain, FunctionViewLayout);

        // Stored in the field so that Move2CurrentDeptKey can scroll it horizontally later.
        ScrollArea = new HorizontalScrollAreaView(MainActivity.getMainContext());

        RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(
                ScreenPos.DEPTMAIN_SCROLLWIDTH, ScreenPos.DEPTMAIN_SCROLLHEIGTH);
        ScrollAreaLayout.addRule(ALIGN_KEY, ScreenID.GetScreenID(ScreenID.FunctionViewID));

        if (GeneralSysPGM.getInstance().Use_Layout_1())
            ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        else if (GeneralSysPGM.getInstance().Use_Layout_2())
            ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        else
            ScrollAreaLayout.addRule(RelativeLayout.BELOW, ScreenID.GetScreenID(ScreenID.InfoViewID));

        if (GeneralSysPGM.getInstance().Use_Layout_4())
            ScrollAreaLayout.setMargins(1, 5, 5, 1);
        else
            ScrollAreaLayout.setMargins(5, 5, 1, 1);

        ScrollArea.setId(ScreenID.GetScreenID(ScreenID.DeptScrollID));
        ScrollArea.setScrollbarFadingEnabled(false);
        MainActivity.getMainLayout().addView(ScrollArea, ScrollAreaLayout);


        // Horizontal container in which each child is one column holding a top key and a bottom
        // key.
        DeptartmentWindow = new LinearLayout(MainActivity.getMainContext());
        DeptartmentWindow.setOrientation(LinearLayout.HORIZONTAL);
        DeptartmentWindow.removeCallbacks(null);
        ScrollArea.addView(DeptartmentWindow, new ViewGroup.LayoutParams(ScreenPos.DEPTMAIN_SCROLLWIDTH, ViewGroup.LayoutParams.MATCH_PARENT));
        // Initial fill, either from the selection table or from all departments.
        if (GeneralSysPGM.getInstance().IsUseSelectionKeys())
            CreateSelectionKeys();
        else {
            CreateDeptContent(null);
        }
    }

    /**
     * Fill the content of the department display according to a new group
     *
     * @param GroupLink The group if existing from which the departments shall be loaded
     *                  If the group link is null all defined departments are loaded
     */

    protected void CreateDeptContent(String GroupLink) {

        if (GeneralSysPGM.getInstance().IsShownWODeptDisplay())
            return;



        // The two lists are the top and bottom rows; column i pairs entry i of each list.
        ColoredButton ButtomView = new ColoredButton(MainActivity.getMainInflator());
        int WindowID = DeptKeyID;
        List<ItemDB.ItemPGMData> DeptTopData = new ArrayList<>();
        List<ItemDB.ItemPGMData> DeptButtomData = new ArrayList<>();

        // Group fill. In one-line mode everything goes to the top row. Otherwise the first half,
        // rounded down, goes on top and the rest below, so 5 departments give 2 on top and 3
        // below. A single department stays on top rather than landing alone in the bottom row.
        if (GroupLink != null && !GroupLink.contains("------")) {

            {
                DepartmentDB DeptDB = new DepartmentDB(MainActivity.getMainContext());
                List<ItemDB.ItemPGMData> DeptData;
                DeptData = DeptDB.GetKeyBoardPosByGroup(GroupLink);
                if (GeneralSysPGM.getInstance().IsDeptSearchInOneLine())
                    DeptTopData.addAll(DeptData);
                else {
                    if (DeptData.size() > 1) {
                        DeptTopData.addAll(DeptData.subList(0, DeptData.size() / 2));
                        DeptButtomData.addAll(DeptData.subList(DeptData.size() / 2, DeptData.size()));
                    } else
                        DeptTopData.addAll(DeptData);
                }
            }
        } else {
            // The sub-department fill rounds the top half up instead: 5 entries give Size 3, so 3
            // on top and 2 below.
            if (GeneralSysPGM.getInstance().IsUseSubDeptKeys()) {
                SubDepartmentDB SubDept = new SubDepartmentDB(MainActivity.getMainContext());

                List<ItemDB.ItemPGMData> AllData = SubDept.GetAllDepartmentsByKeyPos();
                if (GeneralSysPGM.getInstance().IsDeptSearchInOneLine())
                    DeptTopData.addAll(AllData);
                else {
                    int Size = (AllData.size() / 2) + (AllData.size() % 2);
                    DeptTopData.addAll(AllData.subList(0, Size));

                    DeptButtomData.addAll(AllData.subList(Size, AllData.size()));
                }
            } else {

                // Plain departments come already split by keyboard row: row 1 on top and row 2
                // below, or row 2 appended to row 1 in one-line mode.
                DepartmentDB DeptDB = new DepartmentDB(MainActivity.getMainContext());
                DeptTopData = DeptDB.GetKeyBoardDepartmentsArray(1);
                if (GeneralSysPGM.getInstance().IsDeptSearchInOneLine())
                    DeptTopData.addAll(DeptDB.GetKeyBoardDepartmentsArray(2));
                else
                    DeptButtomData = DeptDB.GetKeyBoardDepartmentsArray(2);
            }
        }

        if (GroupLink != null && DeptTopData.size() > 0)
            ItemDisplay.LastDepString = DeptTopData.get(0).ItemText;


        // The column count is the length of the longer row; the shorter row is padded with
        // transparent placeholders.
        int MaxKeys = DeptTopData.size();


        if (MaxKeys < DeptButtomData.size())
            MaxKeys = DeptButtomData.size();
        MaxDeptSize = MaxKeys * 2;
        // The new-item window is cleared only on a full reload, not when filtering by group.
        if (GroupLink == null)
            MainActivity.ItemDisp.ClearNewItemWindow();
        KeyButton FuncKey;

        int KeyTopWidth;
        // Key height is the two-row height, or the single-row height in one-line mode.
        int KeyTopHigth = ScreenPos.DEPTKEY_HEIGTH;
        if (GeneralSysPGM.getInstance().IsDeptSearchInOneLine())
            KeyTopHigth = ScreenPos.DEPTKEY_SINGLEHEIGTH;

        // With the Simplex licence, a department count of 0 is first set to 3, since the count is
        // then used as a divisor. Keys split the main department height in two (or fill it in
        // one-line mode) and split the Simplex department width by the count: a width of 900 with
        // a count of 3 gives 300 per key. Without the licence, the width comes from the count as
        // in the other builders.
        if (MainActivity.HasSimplexAppLicence) {
            // one screen
            if (GeneralSysPGM.getInstance().GetNumberOfDepartments() == 0)
                GeneralSysPGM.getInstance().SetNumberOfDepartments(3);

            KeyTopHigth = ScreenPos.DEPTMAIN_HEIGTH / 2;
            if (GeneralSysPGM.getInstance().IsDeptSearchInOneLine())
                KeyTopHigth = ScreenPos.DEPTMAIN_HEIGTH;

            KeyTopWidth = SimpleScreen.DEPTSCREEN_WIDTH / GeneralSysPGM.getInstance().GetNumberOfDepartments();
        } else
            switch (GeneralSysPGM.getInstance().GetNumberOfDepartments()) {
                case 5:
                    KeyTopWidth = ScreenPos.DEPTKEY_WIDTH_5;
                    break;
                case 6:
                    KeyTopWidth = ScreenPos.DEPTKEY_WIDTH_6;
                    break;
                case 7:
                    KeyTopWidth = ScreenPos.DEPTKEY_WIDTH_7;
                    break;
                case 8:
                    KeyTopWidth = ScreenPos.DEPTKEY_WIDTH_8;
                    break;
                case 9:
                    KeyTopWidth = ScreenPos.DEPTKEY_WIDTH_9;
                    break;
                case 10:
                    KeyTopWidth = ScreenPos.DEPTKEY_WIDTH_10;
                    break;
                default:
                    KeyTopWidth = ScreenPos.DEPTKEY_WIDTH;

            }


        for (int ItemCt = 0; ItemCt < MaxKeys; ItemCt++) {

            // Each column is a vertical layout one key width wide, holding the top slot and then
            // the bottom slot.
            LinearLayout DoubleKeyWindow = new LinearLayout(MainActivity.getMainContext());
            DoubleKeyWindow.setOrientation(LinearLayout.VERTICAL);
            DeptartmentWindow.addView(DoubleKeyWindow, new ViewGroup.LayoutParams(KeyTopWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

            FuncKey = ButtomView.GetColoredButtom(-7876870);
            // Top slot. IDs run top then bottom within a column, and only real keys take one;
            // Move2CurrentDeptKey relies on this when it halves its counter.
            if (DeptTopData.size() > ItemCt) {
                ItemDB.ItemPGMData DeptData = DeptTopData.get(ItemCt);
                FuncKey.setId(WindowID++);
                FuncKey.setText(DeptData.KeyName.trim());
                FuncKey.setTextSize(DeptData.KeySize);


                // Background order as in the mobile lists: logo first, then the stored color
                // bitmap, then a plain color fill. A zero color keeps the default look.
                String BmpLink = DeptData.BMPLink.trim();
                if (BmpLink.length() > 0) {
                    KeyLogoDB KeyImage = new KeyLogoDB(MainActivity.getMainContext());
                    Bitmap KeyBitmap;
                    KeyBitmap = KeyImage.GetBitmapImage(DeptData.BMPLink);
                    if (KeyBitmap != null)
                        FuncKey.SetBackgroundBitmap(KeyBitmap, KeyTopWidth, KeyTopHigth);
                } else if (DeptData.BackColor != 0) {

                    ColorAdapter ColorLinks = new ColorAdapter(MainActivity.getMainContext());
                    String BackBitmap = ColorLinks.GetColorBMPbyColor(DeptData.BackColor);
                    if (BackBitmap != null) {

                        BackGroundDB KeyImage = new BackGroundDB(MainActivity.getMainContext());

                        Bitmap KeyBitmap = KeyImage.GetBitmapImage(BackBitmap);
                        if (KeyBitmap != null)
                            FuncKey.SetBackgroundBitmap(KeyBitmap, KeyTopWidth, KeyTopHigth);
                        else {
                            final Bitmap FuncKeyBitmap = Bitmap.createBitmap(KeyTopWidth, KeyTopHigth,
                                    Bitmap.Config.ARGB_8888);

                            FuncKeyBitmap.eraseColor(DeptData.BackColor);
                            FuncKey.SetBackgroundBitmap(FuncKeyBitmap, KeyTopWidth, KeyTopHigth);

                        }

                    } else {
                        final Bitmap FuncKeyBitmap = Bitmap.createBitmap(KeyTopWidth, KeyTopHigth,
                                Bitmap.Config.ARGB_8888);

                        FuncKeyBitmap.eraseColor(DeptData.BackColor);
                        FuncKey.SetBackgroundBitmap(FuncKeyBitmap, KeyTopWidth, KeyTopHigth);
                    }

                }

                if (DeptData.TextColor != 0)
                    FuncKey.setTextColor(DeptData.TextColor);

                FuncKey.SetKeyString(DeptData.ItemText);

                FuncKey.setGravity(Gravity.CENTER);
                FuncKey.setOnClickListener(this);
                // The function code follows the sub-department setting, so onClick runs the
                // matching kind of department key.
                if (GeneralSysPGM.getInstance().IsUseSubDeptKeys())
                    FuncKey.SetFunctionCode(FuncCode.FC_SUBDEPT);
                else
                    FuncKey.SetFunctionCode(FuncCode.FC_DEPT);

                FuncKey.SetFuncRecordNo(DeptData.RandomCode);
                FuncKey.SetFuncPGM(DeptData.ItemPGM);
                FuncKey.SetPrice(DeptData.Price);
                DoubleKeyWindow.addView(FuncKey, KeyTopWidth, KeyTopHigth);


                if (ItemCt == 0) {
                    CurDeptIDString = DeptData.ItemText;
                }

            } else {
                // Placeholder: a transparent KeyButton without an ID or click listener fills the
                // top slot so the bottom key stays in its row.
                FuncKey = new KeyButton(MainActivity.getMainContext());
                FuncKey.setBackgroundColor(Color.TRANSPARENT);
                DoubleKeyWindow.addView(FuncKey, KeyTopWidth, KeyTopHigth);
            }

            // Bottom slot, built the same way from the second list.
            FuncKey = ButtomView.GetColoredButtom(-7876870);
            if (DeptButtomData.size() > ItemCt) {
                ItemDB.ItemPGMData DeptData = DeptButtomData.get(ItemCt);
                FuncKey.setId(WindowID++);
                FuncKey.setText(DeptData.KeyName.trim());
                FuncKey.setTextSize(DeptData.KeySize);
                String BmpLink = DeptData.BMPLink.trim();
                if (BmpLink.length() > 0) {
                    KeyLogoDB KeyImage = new KeyLogoDB(MainActivity.getMainContext());
                    Bitmap KeyBitmap;
                    KeyBitmap = KeyImage.GetBitmapImage(DeptData.BMPLink);
                    if (KeyBitmap != null)
                        FuncKey.SetBackgroundBitmap(KeyBitmap, KeyTopWidth, KeyTopHigth);
                } else if (DeptData.BackColor != 0) {

                    ColorAdapter ColorLinks = new ColorAdapter(MainActivity.getMainContext());
                    String BackBitmap = ColorLinks.GetColorBMPbyColor(DeptData.BackColor);
                    if (BackBitmap != null) {

                        BackGroundDB KeyImage = new BackGroundDB(MainActivity.getMainContext());

                        Bitmap KeyBitmap = KeyImage.GetBitmapImage(BackBitmap);
                        if (KeyBitmap != null)
                            FuncKey.SetBackgroundBitmap(KeyBitmap, KeyTopWidth, KeyTopHigth);
                        else {
                            final Bitmap FuncKeyBitmap = Bitmap.createBitmap(KeyTopWidth, KeyTopHigth,
                                    Bitmap.Config.ARGB_8888);

                            FuncKeyBitmap.eraseColor(DeptData.BackColor);
                            FuncKey.SetBackgroundBitmap(FuncKeyBitmap, KeyTopWidth, KeyTopHigth);

                        }

                    } else {
                        final Bitmap FuncKeyBitmap = Bitmap.createBitmap(KeyTopWidth, KeyTopHigth,
                                Bitmap.Config.ARGB_8888);

                        FuncKeyBitmap.eraseColor(DeptData.BackColor);
                        FuncKey.SetBackgroundBitmap(FuncKeyBitmap, KeyTopWidth, KeyTopHigth);
                    }

                }

                if (DeptData.TextColor != 0)
                    FuncKey.setTextColor(DeptData.TextColor);

                FuncKey.SetKeyString(DeptData.ItemText);
                FuncKey.setGravity(Gravity.CENTER);
                FuncKey.setOnClickListener(this);

                if (GeneralSysPGM.getInstance().IsUseSubDeptKeys())
                    FuncKey.SetFunctionCode(FuncCode.FC_SUBDEPT);
                else
                    FuncKey.SetFunctionCode(FuncCode.FC_DEPT);

                FuncKey.SetFuncRecordNo(DeptData.RandomCode);
                FuncKey.SetFuncPGM(DeptData.ItemPGM);
                FuncKey.SetPrice(DeptData.Price);
                DoubleKeyWindow.addView(FuncKey, KeyTopWidth, KeyTopHigth);
            } else {
                // Transparent bottom placeholder when the bottom row is shorter than the top row.
                FuncKey = new KeyButton(MainActivity.getMainContext());
                FuncKey.setBackgroundColor(Color.TRANSPARENT);
                DoubleKeyWindow.addView(FuncKey, KeyTopWidth, KeyTopHigth);
            }

        } // for
    }

    /**
     * Create keys by definitions saved in the selection keys DB
     */
    protected void CreateSelectionKeys() {

        // Same column grid as CreateDeptContent, but the rows come from selection keyboard rows 1
        // and 2 and each entry is resolved through GetFuncKeyData. There is no group filter here.
        ColoredButton ButtomView = new ColoredButton(MainActivity.getMainInflator());
        int WindowID = DeptKeyID;
        SelectionDB SelectDB = new SelectionDB(MainActivity.getMainContext());

        List<SelectionDB.SelectionData> DeptButtomData = new ArrayList<>();
        List<SelectionDB.SelectionData> DeptTopData = SelectDB.GetKeyBoardArray(1);
        if (GeneralSysPGM.getInstance().IsDeptSearchInOneLine())
            DeptTopData.addAll(SelectDB.GetKeyBoardArray(2));
        else
            DeptButtomData = SelectDB.GetKeyBoardArray(2);


        int MaxKeys = DeptTopData.size();
        if (MaxKeys < DeptButtomData.size())
            MaxKeys = DeptButtomData.size();
        MaxDeptSize = MaxKeys * 2;
        // Unlike CreateDeptContent, this clears the new-item window on every call.
        MainActivity.ItemDisp.ClearNewItemWindow();
        KeyButton FuncKey;

        int KeyTopWidth;
        int KeyTopHigth = ScreenPos.DEPTKEY_HEIGTH;
        if (GeneralSysPGM.getInstance().IsDeptSearchInOneLine())
            KeyTopHigth = ScreenPos.DEPTKEY_SINGLEHEIGTH;

        // Same Simplex sizing as CreateDeptContent, including the default count of 3 before the
        // division.
        if (MainActivity.HasSimplexAppLicence) {
            // one screen
            if (GeneralSysPGM.getInstance().GetNumberOfDepartments() == 0)
                GeneralSysPGM.getInstance().SetNumberOfDepartments(3);

            KeyTopHigth = ScreenPos.DEPTMAIN_HEIGTH / 2;
            if (GeneralSysPGM.getInstance().IsDeptSearchInOneLine())
                KeyTopHigth = ScreenPos.DEPTMAIN_HEIGTH;

            KeyTopWidth = SimpleScreen.DEPTSCREEN_WIDTH / GeneralSysPGM.getInstance().GetNumberOfDepartments();
        } else
            switch (GeneralSysPGM.getInstance().GetNumberOfDepartments()) {
                case 5:
                    KeyTopWidth = ScreenPos.DEPTKEY_WIDTH_5;
                    break;
                case 6:
                    KeyTopWidth = ScreenPos.DEPTKEY_WIDTH_6;
                    break;
                case 7:
                    KeyTopWidth = ScreenPos.DEPTKEY_WIDTH_7;
                    break;
                case 8:
                    KeyTopWidth = ScreenPos.DEPTKEY_WIDTH_8;
                    break;
                case 9:
                    KeyTopWidth = ScreenPos.DEPTKEY_WIDTH_9;
                    break;
                case 10:
                    KeyTopWidth = ScreenPos.DEPTKEY_WIDTH_10;
                    break;
                default:
                    KeyTopWidth = ScreenPos.DEPTKEY_WIDTH;

            }

        for (int ItemCt = 0; ItemCt < MaxKeys; ItemCt++) {

            LinearLayout DoubleKeyWindow = new LinearLayout(MainActivity.getMainContext());
            DoubleKeyWindow.setOrientation(LinearLayout.VERTICAL);
            DeptartmentWindow.addView(DoubleKeyWindow, new ViewGroup.LayoutParams(KeyTopWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

            FuncKey = ButtomView.GetColoredButtom(-7876870);
            if (DeptTopData.size() > ItemCt) {
                ItemDB.ItemPGMData DeptData = GetFuncKeyData(DeptTopData.get(ItemCt));
                // A resolved record number of 0 is treated as no key. The top slot gets a
                // transparent placeholder without an ID, and the current department text is not
                // set from this entry.
                if (DeptData.DBRecNo == 0) {
                    FuncKey = new KeyButton(MainActivity.getMainContext());
                    FuncKey.setBackgroundColor(Color.TRANSPARENT);
                    DoubleKeyWindow.addView(FuncKey, KeyTopWidth, KeyTopHigth);
                } else {

                FuncKey.setId(WindowID++);


                FuncKey.setText(DeptData.KeyName.trim());
                FuncKey.setTextSize(DeptData.KeySize);


                String BmpLink = DeptData.BMPLink.trim();
                if (BmpLink.length() > 0) {
                    KeyLogoDB KeyImage = new KeyLogoDB(MainActivity.getMainContext());
                    Bitmap KeyBitmap;
                    KeyBitmap = KeyImage.GetBitmapImage(DeptData.BMPLink);
                    if (KeyBitmap != null)
                        FuncKey.SetBackgroundBitmap(KeyBitmap, KeyTopWidth, KeyTopHigth);
                } else if (DeptData.BackColor != 0) {

                    ColorAdapter ColorLinks = new ColorAdapter(MainActivity.getMainContext());
                    String BackBitmap = ColorLinks.GetColorBMPbyColor(DeptData.BackColor);
                    if (BackBitmap != null) {

                        BackGroundDB KeyImage = new BackGroundDB(MainActivity.getMainContext());

                        Bitmap KeyBitmap = KeyImage.GetBitmapImage(BackBitmap);
                        if (KeyBitmap != null)
                            FuncKey.SetBackgroundBitmap(KeyBitmap, KeyTopWidth, KeyTopHigth);
                        else {
                            final Bitmap FuncKeyBitmap = Bitmap.createBitmap(KeyTopWidth, KeyTopHigth,
                                    Bitmap.Config.ARGB_8888);

                            FuncKeyBitmap.eraseColor(DeptData.BackColor);
                            FuncKey.SetBackgroundBitmap(FuncKeyBitmap, KeyTopWidth, KeyTopHigth);

                        }

                    } else {
                        final Bitmap FuncKeyBitmap = Bitmap.createBitmap(KeyTopWidth, KeyTopHigth,
                                Bitmap.Config.ARGB_8888);

                        FuncKeyBitmap.eraseColor(DeptData.BackColor);
                        FuncKey.SetBackgroundBitmap(FuncKeyBitmap, KeyTopWidth, KeyTopHigth);
                    }

                }

                if (DeptData.TextColor != 0)
                    FuncKey.setTextColor(DeptData.TextColor);

                FuncKey.SetKeyString(DeptData.ItemText);

                FuncKey.setGravity(Gravity.CENTER);
                FuncKey.setOnClickListener(this);
                // The function code comes from the selection entry, as in the mobile selection
                // list.
                FuncKey.SetFunctionCode(DeptTopData.get(ItemCt).MainFuncCode);
                FuncKey.SetFuncRecordNo(DeptData.RandomCode);
                FuncKey.SetPrice(DeptData.Price);
                FuncKey.SetFuncPGM(DeptData.ItemPGM);
                DoubleKeyWindow.addView(FuncKey, KeyTopWidth, KeyTopHigth);


                if (ItemCt == 0) {
                    CurDeptIDString = DeptData.ItemText;
                }
                }

            } else {
                FuncKey = new KeyButton(MainActivity.getMainContext());
                FuncKey.setBackgroundColor(Color.TRANSPARENT);
                DoubleKeyWindow.addView(FuncKey, KeyTopWidth, KeyTopHigth);
            }

            FuncKey = ButtomView.GetColoredButtom(-7876870);
            if (DeptButtomData.size() > ItemCt) {
                // Bottom slot from selection row 2, resolved through GetFuncKeyData in the same
                // way.
                ItemDB.ItemPGMData DeptData = GetFuncKeyData(DeptButtomData.get(ItemCt));
                FuncKey.setId(WindowID++);
                FuncKey.setText(DeptData.KeyName.trim());
                FuncKey.setTextSize(DeptData.KeySize);
                String BmpLink = DeptData.BMPLink.trim();
                if (BmpLink.length() > 0) {
                    KeyLogoDB KeyImage = new KeyLogoDB(MainActivity.getMainContext());
                    Bitmap KeyBitmap;
                    KeyBitmap = KeyImage.GetBitmapImage(DeptData.BMPLink);
                    if (KeyBitmap != null)
                        FuncKey.SetBackgroundBitmap(KeyBitmap, KeyTopWidth, KeyTopHigth);
                } else if (DeptData.BackColor != 0) {

                    ColorAdapter ColorLinks = new ColorAdapter(MainActivity.getMainContext());
                    String BackBitmap = ColorLinks.GetColorBMPbyColor(DeptData.BackColor);
                    if (BackBitmap != null) {

                        BackGroundDB KeyImage = new BackGroundDB(MainActivity.getMainContext());

                        Bitmap KeyBitmap = KeyImage.GetBitmapImage(BackBitmap);
                        if (KeyBitmap != null)
                            FuncKey.SetBackgroundBitmap(KeyBitmap, KeyTopWidth, KeyTopHigth);
                        else {
                            final Bitmap FuncKeyBitmap = Bitmap.createBitmap(KeyTopWidth, KeyTopHigth,
                                    Bitmap.Config.ARGB_8888);

                            FuncKeyBitmap.eraseColor(DeptData.BackColor);
                            FuncKey.SetBackgroundBitmap(FuncKeyBitmap, KeyTopWidth, KeyTopHigth);

                        }

                    } else {
                        final Bitmap FuncKeyBitmap = Bitmap.createBitmap(KeyTopWidth, KeyTopHigth,
                                Bitmap.Config.ARGB_8888);

                        FuncKeyBitmap.eraseColor(DeptData.BackColor);
                        FuncKey.SetBackgroundBitmap(FuncKeyBitmap, KeyTopWidth, KeyTopHigth);
                    }

                }

                if (DeptData.TextColor != 0)
                    FuncKey.setTextColor(DeptData.TextColor);

                FuncKey.SetKeyString(DeptData.ItemText);
                FuncKey.setGravity(Gravity.CENTER);
                FuncKey.setOnClickListener(this);
                FuncKey.SetFunctionCode(DeptButtomData.get(ItemCt).MainFuncCode);
                FuncKey.SetFuncRecordNo(DeptData.RandomCode);
                FuncKey.SetPrice(DeptData.Price);
                FuncKey.SetFuncPGM(DeptData.ItemPGM);
                DoubleKeyWindow.addView(FuncKey, KeyTopWidth, KeyTopHigth);
            } else {
                FuncKey = new KeyButton(MainActivity.getMainContext());
                FuncKey.setBackgroundColor(Color.TRANSPARENT);
                DoubleKeyWindow.addView(FuncKey, KeyTopWidth, KeyTopHigth);
            }

        } // for
    }

    /**
     * Find a Selection key by code in the database
     *
     * @param SelData The Selection DB array
     * @return the item data from the item DB
     */
    protected ItemDB.ItemPGMData GetFuncKeyData(SelectionDB.SelectionData SelData) {

        // Departments and sub-departments are looked up by their random code. Any other code is
        // treated as a function key: it is found by code and ID, and its fields are copied into a
        // new item record, with the key name used as both item text and key name and the function
        // ID as the random code. Fields that are not copied keep the values of a fresh
        // ItemPGMData.
        ItemDB.ItemPGMData ItemData = new ItemDB.ItemPGMData();
        if (SelData.FuncCode == FuncCode.FC_DEPT)
            ItemData = (new DepartmentDB()).GetDeptByRandomCode(SelData.FuncID);

        else if (SelData.FuncCode == FuncCode.FC_SUBDEPT)
            ItemData = (new SubDepartmentDB()).GetDeptByRandomCode(SelData.FuncID);
        else {
            FunctionDB FuncDB = new FunctionDB();
            FunctionDB.FuncPGMData FuncData = FuncDB.GetFunctionKey(SelData.FuncCode, SelData.FuncID);

            ItemData.DBRecNo = FuncData.DBRecNo;
            ItemData.TextColor = FuncData.TextColor;
            ItemData.BackColor = FuncData.BackColor;
            ItemData.BMPLink = FuncData.BMPLink;
            ItemData.ItemText = FuncData.KeyName;
            ItemData.KeyName = FuncData.KeyName;
            ItemData.RandomCode = FuncData.FunctionID;
            ItemData.KeySize = FuncData.KeySize;
            // Program data is copied through SetEBCD rather than by assigning the field.
            ItemData.ItemPGM.SetEBCD(FuncData.ItemPGM);

        }

        return ItemData;
    }

    /**
     * get the selected department ID
     *
     * @return the department id as string
     */
    public String GetCurDeptIDString() {
        return CurDeptIDString;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while the error guide reports a response error or while the
        // customer-number selection table is active.
        if (MainActivity.ErrorGuide.IsResponceError)
            return;
        if (RegTable.getInstance().GetCurrentRegTbl() == RegTable.CUSTNOSELECTTBL)
            return;
        // Key-logger buttons exist only in the debug part of the mobile function list; this one
        // shows the log.
        if (v.getId() == ScreenID.GetScreenID(ScreenID.KeyLogger_ID)) {
            MainActivity.KeyLog.DisplayKeyLogger();
        } else if (v.getId() == ScreenID.GetScreenID(ScreenID.KeyLoggerStart_ID)) {
            // The toggle changes logging and the button's look together. Stopping clears the
            // background bitmap. Starting sets the stored yellow bitmap, sized as a normal
            // function key, when that bitmap is found; no plain-color fallback is set here.
            KeyButton FuncKey = (KeyButton) DeptartmentWindow.findViewById(v.getId());
            if (MainActivity.KeyLog.KeyLogIsActive()) {
                MainActivity.KeyLog.StopKeyLogging();
                FuncKey.ClearBackgroundBitmap();

            } else {

                MainActivity.KeyLog.StartKeyLogging();
                ColorAdapter ColorLinks = new ColorAdapter(MainActivity.getMainContext());
                String BackBitmap = ColorLinks.GetColorBMPbyColor(Color.YELLOW);
                if (BackBitmap != null) {

                    BackGroundDB KeyImage = new BackGroundDB(MainActivity.getMainContext());

                    Bitmap KeyBitmap = KeyImage.GetBitmapImage(BackBitmap);
                    if (KeyBitmap != null)
                        FuncKey.SetBackgroundBitmap(KeyBitmap, ScreenPos.FUNCKEY_WIDTH, ScreenPos.FUNCKEY_HEIGTH_NORMAL);
                }

            }
        } else {
            // Any other key is looked up again in DeptartmentWindow by its ID, so a bare View from
            // ExecuteKeyByViewID works as well as the real button. The key is run and then logged
            // with argument 3.
            KeyClick PressedKey = new KeyClick();
            PressedKey.ManualClick((KeyButton) DeptartmentWindow.findViewById(v.getId()));
            MainActivity.KeyLog.StoreKeyDtl((KeyButton) DeptartmentWindow.findViewById(v.getId()), 3);

        }
    }

    /**
     * Move to a current department key using a handler
     *
     * @param MainDisplay the main display item to use the key position to scroll
     */
    public void Move2CurrentDeptKey(String MainDisplay) {


        // Column width from the configured count, using the same table the strip builder uses
        // without the Simplex licence.
        int KeyTopWidth;
        switch (GeneralSysPGM.getInstance().GetNumberOfDepartments()) {
            case 5:
                KeyTopWidth = ScreenPos.DEPTKEY_WIDTH_5;
                break;
            case 6:
                KeyTopWidth = ScreenPos.DEPTKEY_WIDTH_6;
                break;
            case 7:
                KeyTopWidth = ScreenPos.DEPTKEY_WIDTH_7;
                break;
            case 8:
                KeyTopWidth = ScreenPos.DEPTKEY_WIDTH_8;
                break;
            case 9:
                KeyTopWidth = ScreenPos.DEPTKEY_WIDTH_9;
                break;
            case 10:
                KeyTopWidth = ScreenPos.DEPTKEY_WIDTH_10;
                break;
            default:
                KeyTopWidth = ScreenPos.DEPTKEY_WIDTH;

        }
        final int keyWidth = KeyTopWidth;
        // The handler is bound to the calling thread's looper, and the scan runs 100 ms later on
        // that thread.
        Handler mHandler = new Handler();
        mHandler.postDelayed(() -> {
            if (ScrollArea == null)
                return;
            KeyButton DeptButton;
            int KeyCt = 0;
            int NetPos = 0;
            // Walks the department IDs from the base and stops at the first missing one, or after
            // 100 IDs. A key whose trimmed text equals MainDisplay, ignoring case, sets the target
            // column; the last match wins, and with no match the position stays 0, which scrolls
            // to the start. Example: a match at the fifth ID found (KeyCt 4) lies in column 2, so
            // the strip scrolls to 2 times the key width.
            for (int K = DeptKeyID; K < DeptKeyID + 100; K++) {

                DeptButton = (KeyButton) DeptartmentWindow.findViewById(K);
                if (DeptButton == null)
                    break;
                // two keys (top and bottom) share one column
                if (DeptButton.GetKeyString().trim().equalsIgnoreCase(MainDisplay))
                    NetPos = (KeyCt / 2) * keyWidth;
                KeyCt++;
            }
            // Only the horizontal position changes; the current vertical scroll is kept.
            ScrollArea.scrollTo(NetPos, ScrollArea.getScrollY());


        }, 100L);

    }

}
