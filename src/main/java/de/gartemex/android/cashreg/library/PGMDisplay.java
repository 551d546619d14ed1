/*
 * Base activity that builds program screens in code on MainLayout: a header bar, a scroll area
 * below it, and rows of guide text stacked in the scroll content. The expected order is as
 * follows. CreateHeadLine comes first; it loads the display sizes, GuideAreaWidth and the line
 * heights used later, and gives the header the id the scroll area is placed below. One of the
 * scroll-area methods follows and sets ScrollViewLayout. Then each AddNextLine call appends a
 * horizontal row and returns it, so callers can add their own views beside the text.
 */
package de.gartemex.android.cashreg.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.HorizontalScrollAreaView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.pgm.PGMScreenIds;

import java.util.ArrayList;

public class PGMDisplay extends Activity {

    /**
     * Root container; a subclass must assign it before the Create methods, which add their views
     * to it.
     */
    public RelativeLayout MainLayout;
    public ScrollView ScrollArea;
    public LinearLayout ScrollViewLayout;
    /**
     * Focusable holder inside the scroll content that requests focus when the scroll area is
     * built.
     */
    public LinearLayout FocusLayout;
    public RelativeLayout KeyButtonLayout;
    /**
     * DispWidth, DispHeight and the size fields below are filled by CreateHeadLine and stay 0
     * until it runs.
     */
    public int DispWidth = 0;
    public int DispHeight = 0;
    /**
     * Width of the text column in every row: a third of DispWidth unless CreateHeadLine gets a
     * positive Guidesize. Example: a width of 1200 gives 400.
     */
    public int GuideAreaWidth = 0;
    public int HeadLineSize;
    public int GuideLineSize;
    /**
     * Context for all created views; when it is still null, the Create methods fall back to the
     * activity itself.
     */
    public Context MyContext;

    /**
     * Loads the screen geometry into the fields, then adds an underlined, centred header at the
     * top left of MainLayout. The header text is the program name from SysMsg followed by a space
     * and HeadString.
     */
    public void CreateHeadLine(String HeadString) {
        TextView HeadLine;
        RelativeLayout.LayoutParams TextViewLayout;

        DispWidth = ScreenPos.MAXSCREEN_WIDTH;
        // The height leaves out the status bar; on a calc display the program screen height from
        // ScreenPos replaces it.
        DispHeight = ScreenPos.MAXSCREEN_HEIGTH - ScreenPos.GetStatusBarHeight();
        GuideAreaWidth = DispWidth/3;
        if (ScreenPos.IsCalcDisplay) {
            DispHeight = ScreenPos.PGMScreenHeigth;
        }
        HeadLineSize = ScreenPos.HeadLineSize;
        GuideLineSize = ScreenPos.GuideLineSize;

        // Header
        if (MyContext == null) {
            MyContext = this;
        }
        HeadLine = new TextView (MyContext);
        TextViewLayout = new RelativeLayout.LayoutParams(DispWidth,HeadLineSize);
        TextViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
        TextViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        TextViewLayout.setMargins(10, 10, 0, 0);
        HeadLine.setBackgroundColor(Colors.LIGHTGRAY);
        HeadLine.setTextColor(Color.BLUE);
        HeadLine.setTextSize(ScreenPos.HeadTextSize);
        HeadLine.setGravity(Gravity.CENTER);
        // The scroll areas use this id with RelativeLayout.BELOW, so the header has to be added
        // before them.
        HeadLine.setId(PGMScreenIds.GetScreenID(PGMScreenIds.HeadLineID));
        HeadLine.setText(SysMsg.GetPGMText(SysMsg.PGM_ECRNAME) + " " + HeadString);
        HeadLine.setPaintFlags(HeadLine.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Tapping the header asks NavigationBar to hide the system bars when the MainScreen view
        // is found; any exception is caught here and not passed on.
        HeadLine.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try {
                    View view = PGMDisplay.this.findViewById(R.id.MainScreen);
                    if (view != null) {
                        NavigationBar.DoHideSysBar(MainActivity.getMainContext(),PGMDisplay.this.findViewById(R.id.MainScreen));
                    }
                } catch (Exception ex) {
                    // do nothing
                }
            }
        });

        MainLayout.addView(HeadLine,TextViewLayout);
    }

    /**
     * Same as the one-argument form, except that a positive Guidesize replaces the one-third guide
     * width; 0 or less keeps one third.
     */
    public void CreateHeadLine(String HeadString,int Guidesize) {
        TextView HeadLine;
        RelativeLayout.LayoutParams TextViewLayout;

        DispWidth = ScreenPos.MAXSCREEN_WIDTH;
        DispHeight = ScreenPos.MAXSCREEN_HEIGTH - ScreenPos.GetStatusBarHeight();
        GuideAreaWidth = DispWidth/3;
        if (ScreenPos.IsCalcDisplay) {
            DispHeight = ScreenPos.PGMScreenHeigth;
        }
        if (Guidesize > 0) {
            GuideAreaWidth = Guidesize;
        }
        HeadLineSize = ScreenPos.HeadLineSize;
        GuideLineSize = ScreenPos.GuideLineSize;

        // Header
        if (MyContext == null) {
            MyContext = this;
        }
        HeadLine = new TextView (MyContext);
        TextViewLayout = new RelativeLayout.LayoutParams(DispWidth,HeadLineSize);
        TextViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
        TextViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        TextViewLayout.setMargins(10, 10, 0, 0);
        HeadLine.setBackgroundColor(Colors.LIGHTGRAY);
        HeadLine.setTextColor(Color.BLUE);
        HeadLine.setTextSize(ScreenPos.HeadTextSize);
        HeadLine.setGravity(Gravity.CENTER);
        HeadLine.setId(PGMScreenIds.GetScreenID(PGMScreenIds.HeadLineID));
        HeadLine.setText(SysMsg.GetPGMText(SysMsg.PGM_ECRNAME) + " " + HeadString);
        HeadLine.setPaintFlags(HeadLine.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        HeadLine.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try {
                    View view = PGMDisplay.this.findViewById(R.id.MainScreen);
                    if (view != null) {
                        NavigationBar.DoHideSysBar(MainActivity.getMainContext(),PGMDisplay.this.findViewById(R.id.MainScreen));
                    }
                } catch (Exception ex) {
                    // do nothing
                }
            }
        });

        MainLayout.addView(HeadLine,TextViewLayout);
    }

    /**
     * Builds a ScrollView under the header whose content is a vertical, centred LinearLayout
     * stored in ScrollViewLayout.
     */
    public void CreateHorizontalScrollArea(final int Width,final int Height) {
        RelativeLayout.LayoutParams ScrollAreaLayout;

        if (MyContext == null) {
            MyContext = this;
        }
        // Returning an empty list from getFocusables keeps the ScrollView from offering any child
        // as a focus target.
        ScrollArea = new ScrollView(MyContext) {
            @Override
            public ArrayList<View> getFocusables(int direction) {
                return new ArrayList<View>();
            }
        };
        ScrollAreaLayout = new RelativeLayout.LayoutParams(Width,Height);
        ScrollAreaLayout.addRule(RelativeLayout.BELOW,PGMScreenIds.GetScreenID(PGMScreenIds.HeadLineID));
        ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        ScrollArea.setId(PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
        ScrollArea.setScrollbarFadingEnabled(false);
        MainLayout.addView(ScrollArea, ScrollAreaLayout);
        ScrollViewLayout = new LinearLayout(MyContext);
        ScrollViewLayout.setOrientation(LinearLayout.VERTICAL);
        ScrollViewLayout.setGravity(Gravity.CENTER);
        // ScrollViewLayout is where every AddNextLine row is placed, so this call must come before
        // them.
        ScrollArea.addView(ScrollViewLayout,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
        FocusLayout = new LinearLayout(MyContext);
        FocusLayout.setFocusable(true);
        FocusLayout.setFocusableInTouchMode(true);
        // The focus holder is added with zero width and height, so it takes focus without using
        // any space in the content.
        ScrollViewLayout.addView(FocusLayout,0,0);
        FocusLayout.requestFocus();
    }

    /**
     * Nests a horizontal scroll view inside the vertical one, so the content can scroll both ways;
     * ScrollViewLayout sits in the inner view.
     */
    public void CreateVerticalScrollArea(final int Width,final int Height) {
        RelativeLayout.LayoutParams ScrollAreaLayout;

        if (MyContext == null) {
            MyContext = this;
        }
        ScrollArea = new ScrollView(MyContext) {
            @Override
            public ArrayList<View> getFocusables(int direction) {
                return new ArrayList<View>();
            }
        };
        ScrollAreaLayout = new RelativeLayout.LayoutParams(Width,Height);
        ScrollAreaLayout.addRule(RelativeLayout.BELOW,PGMScreenIds.GetScreenID(PGMScreenIds.HeadLineID));
        ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        ScrollArea.setId(PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
        ScrollArea.setScrollbarFadingEnabled(false);
        MainLayout.addView(ScrollArea, ScrollAreaLayout);

        // The inner horizontal view also reports no focusables, like the outer ScrollView.
        HorizontalScrollView HorizontalScrollArea= new HorizontalScrollAreaView(MyContext) {
            @Override
            public ArrayList<View> getFocusables(int direction) {
                return new ArrayList<View>();
            }
        };
        HorizontalScrollArea.setId(PGMScreenIds.GetScreenID(PGMScreenIds.HorizScrollAreaID));
        HorizontalScrollArea.setScrollbarFadingEnabled(false);
        ScrollArea.addView(HorizontalScrollArea, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));

        ScrollViewLayout = new LinearLayout(MyContext);
        ScrollViewLayout.setOrientation(LinearLayout.VERTICAL);
        ScrollViewLayout.setGravity(Gravity.CENTER);
        HorizontalScrollArea.addView(ScrollViewLayout,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
        FocusLayout = new LinearLayout(MyContext);
        FocusLayout.setFocusable(true);
        FocusLayout.setFocusableInTouchMode(true);
        // Unlike the other scroll area, the focus holder here gets MATCH_PARENT sizes instead of
        // zero.
        ScrollViewLayout.addView(FocusLayout,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
        FocusLayout.requestFocus();
    }

    /**
     * Appends a row whose text is aligned to the top. With text, a 10-pixel empty spacer comes
     * first and the text view gets GuideAreaWidth minus 10, so the row keeps the guide width; for
     * example, 400 becomes 10 plus 390. With null text, only an unstyled empty view of the full
     * width is added, which still gives the row its GuideLineSize height.
     */
    public LinearLayout AddNextLineTop(String Text,int NewColor) {
        LinearLayout GuideLayout;
        TextView TextGuide,DummyView;
        int Sub_X = 0;

        GuideLayout = new LinearLayout(MyContext);
        GuideLayout.setOrientation(LinearLayout.HORIZONTAL);
        GuideLayout.setGravity(Gravity.LEFT | Gravity.TOP);
        GuideLayout.setFocusableInTouchMode(true);
        // Each row goes at the end of ScrollViewLayout, so rows appear in call order.
        ScrollViewLayout.addView(GuideLayout,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
        TextGuide = new TextView(MyContext);
        if (Text != null) {
            DummyView = new TextView(MyContext);
            GuideLayout.addView(DummyView,new RelativeLayout.LayoutParams(10,GuideLineSize));
            TextGuide.setTextSize(ScreenPos.ITEMPGMSIZE);           // Text Size
            TextGuide.setGravity(Gravity.LEFT | Gravity.TOP);
            TextGuide.setText(Text);
            TextGuide.setTextColor(NewColor);
            Sub_X = 10;
        }
        GuideLayout.addView(TextGuide, new RelativeLayout.LayoutParams(GuideAreaWidth - Sub_X, GuideLineSize));

        return GuideLayout;
    }

    /**
     * Same layout as AddNextLineTop, but the text is centred vertically in its row.
     */
    public LinearLayout AddNextLine(String Text,int NewColor) {
        LinearLayout GuideLayout;
        TextView TextGuide,DummyView;
        int Sub_X = 0;

        GuideLayout = new LinearLayout(MyContext);
        GuideLayout.setOrientation(LinearLayout.HORIZONTAL);
        GuideLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        GuideLayout.setFocusableInTouchMode(true);
        ScrollViewLayout.addView(GuideLayout,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
        TextGuide = new TextView(MyContext);
        if (Text != null) {
            DummyView = new TextView(MyContext);
            GuideLayout.addView(DummyView,new RelativeLayout.LayoutParams(10,GuideLineSize));
            TextGuide.setTextSize(ScreenPos.ITEMPGMSIZE);           // Text Size
            TextGuide.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            TextGuide.setText(Text);
            TextGuide.setTextColor(NewColor);
            Sub_X = 10;
        }
        GuideLayout.addView(TextGuide, new RelativeLayout.LayoutParams(GuideAreaWidth - Sub_X, GuideLineSize));

        return GuideLayout;
    }

    /**
     * Vertically centred row with the text always in black.
     */
    public LinearLayout AddNextLine(String Text) {
        LinearLayout GuideLayout;
        TextView TextGuide,DummyView;
        int Sub_X = 0;

        GuideLayout = new LinearLayout(MyContext);
        GuideLayout.setOrientation(LinearLayout.HORIZONTAL);
        GuideLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        GuideLayout.setFocusableInTouchMode(true);
        ScrollViewLayout.addView(GuideLayout,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));

        TextGuide = new TextView(MyContext);
        if (Text != null) {
            DummyView = new TextView(MyContext);
            GuideLayout.addView(DummyView,new RelativeLayout.LayoutParams(10,GuideLineSize));
            TextGuide.setTextSize(ScreenPos.ITEMPGMSIZE);           // Text Size
            TextGuide.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            TextGuide.setText(Text);
            TextGuide.setTextColor(Color.BLACK);
            Sub_X = 10;
        }
        GuideLayout.addView(TextGuide, new RelativeLayout.LayoutParams(GuideAreaWidth - Sub_X, GuideLineSize));

        return GuideLayout;
    }

    /**
     * Blank row of GuideLineSize height: the null text skips the spacer and the styling.
     */
    public LinearLayout AddNextLine() {

        return AddNextLine(null);
    }

    /**
     * Spacer row of the given height with one empty view as wide as GuideAreaWidth; it has no left
     * spacer.
     */
    public LinearLayout AddNextLine(int Size) {
        LinearLayout GuideLayout;
        TextView TextGuide;

        GuideLayout = new LinearLayout(MyContext);
        GuideLayout.setOrientation(LinearLayout.HORIZONTAL);
        GuideLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        GuideLayout.setFocusableInTouchMode(true);
        ScrollViewLayout.addView(GuideLayout,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));

        TextGuide = new TextView(MyContext);
        GuideLayout.addView(TextGuide, new RelativeLayout.LayoutParams(GuideAreaWidth, Size));

        return GuideLayout;
    }

    /**
     * Like AddNextLine(String, int), but Size sets the height of the spacer, the text view and so
     * the row, in place of GuideLineSize.
     */
    public LinearLayout AddNextLine(String Text,int NewColor, int Size) {
        LinearLayout GuideLayout;
        TextView TextGuide,DummyView;
        int Sub_X = 0;

        GuideLayout = new LinearLayout(MyContext);
        GuideLayout.setOrientation(LinearLayout.HORIZONTAL);
        GuideLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        GuideLayout.setFocusableInTouchMode(true);
        ScrollViewLayout.addView(GuideLayout,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
        TextGuide = new TextView(MyContext);
        if (Text != null) {
            DummyView = new TextView(MyContext);
            GuideLayout.addView(DummyView,new RelativeLayout.LayoutParams(10,Size));
            TextGuide.setTextSize(ScreenPos.ITEMPGMSIZE);           // Text Size
            TextGuide.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            TextGuide.setText(Text);
            TextGuide.setTextColor(NewColor);
            Sub_X = 10;
        }
        GuideLayout.addView(TextGuide, new RelativeLayout.LayoutParams(GuideAreaWidth - Sub_X, Size));

        return GuideLayout;
    }

    /**
     * Removes focus from whichever view inside MainLayout holds it; MainLayout must already be
     * assigned.
     */
    public void CLearFocus() {
        MainLayout.clearFocus();
    }
}
