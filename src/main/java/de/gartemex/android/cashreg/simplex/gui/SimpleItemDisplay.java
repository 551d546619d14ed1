/*
 * Builds the item area of the simplex screen between the info strip, the department row and the
 * main function column. It adds a coloured background view, then a scroll area with the same
 * anchors. Inside the scroll area goes one vertical container, and a pool of per-department item
 * containers is prepared. The actual item content is handed to CreateItemArea for the current
 * department and page 0.
 */
package de.gartemex.android.cashreg.simplex.gui;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.ScreenID;
import de.gartemex.android.cashreg.main.define.ColoredTextView;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.MainScrollView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.gui.DeptDisplay;
import de.gartemex.android.cashreg.main.gui.ItemDisplay;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.simplex.SimpleScreen;

import java.util.List;

/**
 * Create the item display area within an simplex machine
 */
public class SimpleItemDisplay extends ItemDisplay {

    /**
     * Creates all item-area views and ends by filling them through the inherited CreateItemArea.
     */
    public void CreateWinItemArea(String GetCurDeptIDString) {
        // Normally the scroll area is 6 pixels shorter than the background view, leaving room
        // below it.
        int WinHeigth = SimpleScreen.ITEMSCREEN_HEIGTH - 6;
        if (GeneralSysPGM.getInstance().IsShownWODeptDisplay()) {
            WinHeigth = SimpleScreen.ITEMSCREEN_HEIGTH;
            // Without a department row, item keys take the function key heights. These ScreenPos
            // fields are static, so the change reaches every later reader of them.
            ScreenPos.KEYITEM_HEIGTH_NORMAL = ScreenPos.FUNCKEY_HEIGTH_NORMAL;
            ScreenPos.KEYITEM_HEIGTH_ONEHALF = ScreenPos.FUNCKEY_HEIGTH_ONEHALF;
            ScreenPos.KEYITEM_HEIGTH_DOUBLE = ScreenPos.FUNCKEY_HEIGTH_DOUBLE;
        }

        LayoutInflater CustomInflater = MainActivity.getMainInflator();
        ColoredTextView ItemMainView = new ColoredTextView(CustomInflater);
        TextView ItemView = ItemMainView.GetColoredTextView(Color.BLUE);
        // The background keeps the full item height and is anchored below the info view, above the
        // department view and right of the function column.
        RelativeLayout.LayoutParams ItemViewLayout = new RelativeLayout.LayoutParams(MATCH_PARENT, SimpleScreen.ITEMSCREEN_HEIGTH);
        ItemViewLayout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.DeptViewID));
        ItemViewLayout.addRule(RelativeLayout.BELOW, ScreenID.GetScreenID(ScreenID.InfoViewID));
        ItemViewLayout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.FunctionMainID));
        ItemViewLayout.setMargins(3, 3, 3, 0);
        ItemView.setId(ScreenID.GetScreenID(ScreenID.ItemViewID));
        MainActivity.getMainLayout().addView(ItemView, ItemViewLayout);

        ScrollArea = new MainScrollView(MainActivity.getMainContext(), false);
        // The scroll area uses the same three anchors as the background but its own height,
        // WinHeigth, so it overlays the background.
        RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(MATCH_PARENT, WinHeigth);
        ScrollAreaLayout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.DeptViewID));
        ScrollAreaLayout.addRule(RelativeLayout.BELOW, ScreenID.GetScreenID(ScreenID.InfoViewID));
        ScrollAreaLayout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.FunctionMainID));
        ScrollArea.setId(ScreenID.GetScreenID(ScreenID.ItemScrollID));
        ScrollArea.setHorizontalScrollBarEnabled(false);
        ScrollArea.setScrollbarFadingEnabled(false);
        // The bottom padding is 0 when there is no department row and 3 otherwise.
        if (GeneralSysPGM.getInstance().IsShownWODeptDisplay()) {
            ScrollArea.setPadding(5, 5, 5, 0);
        } else {
            ScrollArea.setPadding(5, 5, 5, 3);
        }
        MainActivity.getMainLayout().addView(ScrollArea, ScrollAreaLayout);


        ItemWindow = new LinearLayout(MainActivity.getMainContext());
        ItemWindow.setOrientation(LinearLayout.VERTICAL);
        // The single vertical container is the only direct child of the scroll area.
        ScrollArea.addView(ItemWindow, new ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT));

        // Prepares one slot for each possible department, each with its own vertical layout; these
        // layouts are not attached to the screen here.
        CurItemWindow = new NewItemWindow[DeptDisplay.MaxDeptSize];
        for (int WinCount = 0; WinCount < DeptDisplay.MaxDeptSize; WinCount++) {
            CurItemWindow[WinCount] = new NewItemWindow();
            CurItemWindow[WinCount].ItemWindow = new LinearLayout(MainActivity.getMainContext());
            CurItemWindow[WinCount].ItemWindow.setOrientation(LinearLayout.VERTICAL);
        }
        // Page index 0 is passed along with the current department string.
        CreateItemArea(GetCurDeptIDString, 0);
    }

    public void CreatePrepCondiArea(List<ItemDB.ItemPGMData> ItemKeys, int KeyCode, String LinkString, KeyButton ClickedKey) {
    }
}
