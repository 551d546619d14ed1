/*
 * Builds a landscape panel sized to the full screen width and the height without the menu bar,
 * anchored top-left in the main layout and tinted with the system base color. It then passes that
 * panel to the main, keypad and destination builders in that order, so each builder's content
 * lands inside it.
 */
package de.gartemex.android.cashreg.sepcheck;

import android.app.Activity;
import android.widget.RelativeLayout;

import de.gartemex.android.cashreg.database.system.SysPGM;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ScreenPos;

public class SimpleSepCheckGui {

    /**
     * Holds the panel made by the last CreateSimpleSepCheckScreen call and stays null until then.
     */
    private  RelativeLayout MainLayout = null;

    public SimpleSepCheckGui() {
    }

    public void CreateSimpleSepCheckScreen(Activity SimpleActivity) {
        // Value 0 is Android's landscape orientation constant.
        SimpleActivity.setRequestedOrientation(0);
        MainLayout = new RelativeLayout(SimpleActivity);
        RelativeLayout.LayoutParams ImageLayout = new RelativeLayout.LayoutParams(ScreenPos.MAXSCREEN_WIDTH,ScreenPos.HeigthWoMenubar);
        ImageLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
        ImageLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
        // The panel joins the main layout before the area builders run.
        MainActivity.getMainLayout().addView(MainLayout,ImageLayout);
        MainLayout.setBackgroundColor(new SysPGM().GetSysPGMData().BaseColor);
        CreateMainSepCheckScreen(MainLayout);
        CreateKeyPadSepChekScreen(MainLayout);
        CreateDestSepCheckScreen(MainLayout);
    }

    private void CreateMainSepCheckScreen(RelativeLayout SimpleLayout) {

    }

    private void CreateDestSepCheckScreen(RelativeLayout SimpleLayout) {

    }

    private void CreateKeyPadSepChekScreen(RelativeLayout SimpleLayout) {

    }
}
