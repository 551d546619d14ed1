/*
 * Builds the department strip of the simplex screen, a bar along the bottom of the main layout to
 * the right of the function area. It stacks a blue colored view with a horizontal scroll area
 * holding a horizontal row, which is then filled either with selection keys or by the inherited
 * department builder, as the system setting selects. When the setting hides the department
 * display, no views are made and only the first keyboard department's text becomes the current
 * department ID string.
 */
package de.gartemex.android.cashreg.simplex.gui;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.ScreenID;
import de.gartemex.android.cashreg.main.define.ColoredTextView;
import de.gartemex.android.cashreg.main.define.HorizontalScrollAreaView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.gui.DeptDisplay;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;

import java.util.ArrayList;
import java.util.List;

public class SimpleDeptDisplay extends DeptDisplay {

    @Override
    public void CreateDepartmentArea() {
        if(GeneralSysPGM.getInstance().IsShownWODeptDisplay() ) {
            List<ItemDB.ItemPGMData> DeptTopData = new ArrayList<>();
            DeptTopData = new DepartmentDB().GetKeyBoardDepartmentsArray(1);
            // An empty department list leaves CurDeptIDString as it was.
            if (DeptTopData.size() > 0) {
                CurDeptIDString = DeptTopData.get(0).ItemText;
            }
            return;
        }
        // Backing view of the strip; its height is the department height plus 3, like the scroll
        // area.
        TextView DepartmentMain = new ColoredTextView(MainActivity.getMainInflator()).GetColoredTextView(Color.BLUE);
        RelativeLayout.LayoutParams FunctionViewLayout =new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenPos.DEPTMAIN_HEIGTH + 3);
        // Placed right of the view carrying the function-main ID, so that view's position decides
        // where the strip starts.
        FunctionViewLayout.addRule(RelativeLayout.RIGHT_OF,ScreenID.GetScreenID(ScreenID.FunctionMainID));
        FunctionViewLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
        FunctionViewLayout.setMargins(3,1,3,3);
        DepartmentMain.setId(ScreenID.GetScreenID(ScreenID.DeptViewID));
        MainActivity.getMainLayout().addView(DepartmentMain, FunctionViewLayout);
        // Added after the backing view with narrower margins, so it is drawn on top of it.
        ScrollArea = new HorizontalScrollAreaView(MainActivity.getMainContext());
        RelativeLayout.LayoutParams ScrollAreaLayout =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenPos.DEPTMAIN_HEIGTH + 3);
        ScrollAreaLayout.addRule(RelativeLayout.RIGHT_OF,ScreenID.GetScreenID(ScreenID.FunctionMainID));
        ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
        ScrollAreaLayout.setMargins(5,0,5,1);
        ScrollArea.setId(ScreenID.GetScreenID(ScreenID.DeptScrollID));
        // Keeps the scrollbar visible instead of letting it fade out.
        ScrollArea.setScrollbarFadingEnabled(false);
        MainActivity.getMainLayout().addView(ScrollArea, ScrollAreaLayout);
        DeptartmentWindow =new LinearLayout(MainActivity.getMainContext());
        DeptartmentWindow.setOrientation(LinearLayout.HORIZONTAL);
        DeptartmentWindow.removeCallbacks(null);
        // The row is given the fixed department scroll width, and the scroll area scrolls it
        // horizontally.
        ScrollArea.addView(DeptartmentWindow, new ViewGroup.LayoutParams(ScreenPos.DEPTMAIN_SCROLLWIDTH,ViewGroup.LayoutParams.MATCH_PARENT));
        // Selection keys replace the department content; CreateDeptContent gets null as its
        // argument here.
        if ( GeneralSysPGM.getInstance().IsUseSelectionKeys() ) {
            CreateSelectionKeys();
        }
        else {
            CreateDeptContent(null);
        }
    }
}
