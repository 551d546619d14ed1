/*
 * Builds and runs the reporter's start screen, a full-window overlay of four half-screen quadrants
 * with touch keys for reports, analysis, receipt view, settings, data manager, e-mail jobs and
 * close. CreateMainScreen measures the display, forcing landscape on portrait devices, derives
 * margins and button sizes from the width, and attaches the overlay to the main activity's layout.
 * onClick maps each key's function code either to a sub-view, recording it in ReporterMode, or to
 * an external activity. ClearReporterMainView uses the shared static state to tear the sub-view
 * and overlay down and restore portrait where needed. CreateMainScreen must run first, since the
 * other two rely on the layouts it stores.
 */
package de.gartemex.android.cashreg.reporter.gui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.ScreenID;
import de.gartemex.android.cashreg.main.define.ColoredButton;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.pgm.MailSetting;
import de.gartemex.android.cashreg.reporter.config.Settings;
import de.gartemex.android.cashreg.tools.LogCat;
import de.gartemex.android.cashreg.main.define.ErrorNo;

public class ReporterMain implements View.OnClickListener
{
    /**
     * Host layout borrowed from MainActivity and kept static so the static ClearReporterMainView
     * can detach the overlay from it.
     */
    private static RelativeLayout ActivityLayout;
    /**
     * Root of this screen; onClick resolves pressed keys through it by view id.
     */
    private static RelativeLayout MainLayout;
    public static boolean IsReporterRunning = false;
    /**
     * 0 while the start screen is active; 1 to 4 for the reports, analyse, receipt and e-mail job
     * sub-views opened by onClick.
     */
    public static int ReporterMode = 0;
    /**
     * Set when the device reported portrait and landscape was forced, so closing the screen can
     * switch back to portrait.
     */
    public static boolean IsOnMobleRunning = false;

    private Context MyContext;

    /**
     * Half the measured screen width and height, the size of each quadrant.
     */
    private int MAXBUTTON_WIDTH = 0;
    private int MAXBUTTON_HEIGTH = 0;

    /**
     * Ids are consecutive from a screen-specific base so each key is unique within MainLayout,
     * which onClick relies on for its lookup.
     */
    private final int ReportID = ScreenID.GetScreenID(ScreenID.ItemButtonID) + 6000;
    private final int AnalyseID = ReportID + 1;
    private final int BonViewID = AnalyseID + 1;
    private final int SettingID = BonViewID + 1;
    private final int DataManagerID = SettingID + 1;
    private final int EMailJobsID = DataManagerID + 1;
    private final int CloseID = EMailJobsID + 1;

    public void CreateMainScreen() {

        // Factory for the styled KeyButton instances used for every key below.
        ColoredButton ButtonView = new ColoredButton(MainActivity.getMainInflator());

        Display display = MainActivity.GetActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // Real size includes system decorations, so the quadrants span the whole physical display.
        display.getRealSize(size);
        // Portrait device: switch to landscape and use the swapped dimensions
        if (size.x < size.y) {
            int saveX = size.x;
            int saveY = size.y;
            MainActivity.GetActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // The display is measured again after requesting landscape, because the rotation may
            // already be applied.
            MainActivity.GetActivity().getWindowManager().getDefaultDisplay().getRealSize(size);
            // If the new size is still portrait-shaped the rotation has not happened yet, so the
            // saved dimensions are swapped by hand.
            if (size.x <= size.y) {
                size.x = saveY;
                size.y = saveX;
                // For this one device model the landscape width is forced to a fixed value instead
                // of the swapped height.
                if (Build.MODEL.trim().compareToIgnoreCase("SM-A405FN") == 0) {
                    size.x = 2115;
                }
            }
            IsOnMobleRunning = true;
        }
        MyContext = MainActivity.getMainContext();
        MAXBUTTON_WIDTH = size.x / 2;
        MAXBUTTON_HEIGTH = size.y / 2;

        // Margins scale with the screen width; at 1920 px they come out as left 125, top 77, right
        // 77, bottom 137.
        int left = (int)(size.x / 15.36f);
        int top = (int)(size.x / 24.83f);
        int right = (int)(size.x / 24.83f);
        int bottom = (int)(size.x / 13.96f);
        // Each settings-quadrant key gets half of the quadrant left after the margins; for
        // 1920x1080 that is (540-77-137)/2 = 163 high and (960-125-77)/2 = 379 wide.
        int heigth = (MAXBUTTON_HEIGTH - top - bottom) / 2;
        int width = (MAXBUTTON_WIDTH - left - right) / 2;
        int TextSize = 20;
        // On HD720 displays or forced-landscape phones the fixed size of 20 is replaced by one
        // computed from the data manager label, likely the longest, plus two characters, fitted to
        // the key width.
        if ((ModelSupport.getInstance().IsHD720Display()) || (IsOnMobleRunning)) {
            TextSize = (int) ScreenPos.GetTextPixelSize(SysMsg.GetPGMText(SysMsg.REP_DATA_MANAGER).length() + 2, width);
        }
        LogCat.LogDebug("Size " + size.x + " " + size.y);
        LogCat.LogDebug("Size " + MAXBUTTON_WIDTH + " " + MAXBUTTON_HEIGTH);

        // Set before the views are built so other code can tell the reporter overlay is open.
        IsReporterRunning = true;
        ReporterMode = 0;

        MainLayout = new RelativeLayout(MyContext);
        ActivityLayout = MainActivity.getMainLayout();

        // One params instance, with the margins above, is shared by the content of all four
        // quadrants so each key or key group fills its quadrant inside the same margins.
        RelativeLayout.LayoutParams TextViewLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        TextViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
        TextViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
        TextViewLayout.setMargins(left, top, right, bottom);

        RelativeLayout.LayoutParams MainViewLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
        MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
        // The overlay is attached to the host before it is filled; ClearReporterMainView removes
        // it again.
        ActivityLayout.addView(MainLayout, MainViewLayout);

        // Top-left quadrant carrying the reports artwork; the three other quadrants follow the
        // same pattern at the other corners.
        RelativeLayout ReportBackGround = new RelativeLayout(MyContext);
        RelativeLayout.LayoutParams ReportBackLayout = new RelativeLayout.LayoutParams(MAXBUTTON_WIDTH,MAXBUTTON_HEIGTH);
        ReportBackLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
        ReportBackLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
        ReportBackGround.setBackground(MyContext.getResources().getDrawable(R.drawable.reports));
        ReportBackGround.setOnClickListener(null);
        MainLayout.addView(ReportBackGround,ReportBackLayout);

        RelativeLayout AnalyseBackGround = new RelativeLayout(MyContext);
        RelativeLayout.LayoutParams AnalyseBackLayout = new RelativeLayout.LayoutParams(MAXBUTTON_WIDTH,MAXBUTTON_HEIGTH);
        AnalyseBackLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
        AnalyseBackLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
        AnalyseBackGround.setBackground(MyContext.getResources().getDrawable(R.drawable.analyse));
        AnalyseBackGround.setOnClickListener(null);
        MainLayout.addView(AnalyseBackGround,AnalyseBackLayout);

        RelativeLayout BonViewBackGround = new RelativeLayout(MyContext);
        RelativeLayout.LayoutParams BonViewBackLayout = new RelativeLayout.LayoutParams(MAXBUTTON_WIDTH,MAXBUTTON_HEIGTH);
        BonViewBackLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
        BonViewBackLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
        BonViewBackGround.setBackground(MyContext.getResources().getDrawable(R.drawable.bonview));
        BonViewBackGround.setOnClickListener(null);
        MainLayout.addView(BonViewBackGround,BonViewBackLayout);

        RelativeLayout SettingBackGround = new RelativeLayout(MyContext);
        RelativeLayout.LayoutParams SettingBackLayout = new RelativeLayout.LayoutParams(MAXBUTTON_WIDTH,MAXBUTTON_HEIGTH);
        SettingBackLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
        SettingBackLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
        SettingBackGround.setBackground(MyContext.getResources().getDrawable(R.drawable.adjustment));
        SettingBackGround.setOnClickListener(null);
        MainLayout.addView(SettingBackGround,SettingBackLayout);

        // Large fixed-size text is used for the three single-key quadrants; only the four smaller
        // settings keys use the computed TextSize.
        KeyButton ReportKey = ButtonView.GetDarkBlueButtom();
        ReportKey.setTextColor(Color.WHITE);
        ReportKey.setTextSize(40);
        ReportKey.setText(SysMsg.GetPGMText(SysMsg.REP_REPORTS));
        ReportKey.setOnClickListener(this);
        ReportKey.setId(ReportID);
        // The function code, not the id, selects the action in onClick.
        ReportKey.SetFunctionCode(FuncCode.FC_REPORTS);
        ReportBackGround.addView(ReportKey,TextViewLayout);

        KeyButton AnalyseKey = ButtonView.GetDarkBlueButtom();
        AnalyseKey.setTextColor(Color.WHITE);
        AnalyseKey.setTextSize(40);
        AnalyseKey.setText(SysMsg.GetPGMText(SysMsg.REP_ANALYSE));
        AnalyseKey.setOnClickListener(this);
        AnalyseKey.setId(AnalyseID);
        AnalyseKey.SetFunctionCode(FuncCode.FC_ANALYSE);
        AnalyseBackGround.addView(AnalyseKey,TextViewLayout);

        KeyButton BonView = ButtonView.GetDarkBlueButtom();
        BonView.setTextColor(Color.WHITE);
        BonView.setTextSize(40);
        BonView.setText(SysMsg.GetPGMText(SysMsg.REP_RECEIPT));
        BonView.setOnClickListener(this);
        BonView.setId(BonViewID);
        BonView.SetFunctionCode(FuncCode.FC_BONVIEW);
        BonViewBackGround.addView(BonView,TextViewLayout);

        // The settings quadrant is split into two horizontal rows, each holding two keys of the
        // computed width and height.
        LinearLayout SettingView = new LinearLayout(MyContext);
        SettingView.setOrientation(LinearLayout.VERTICAL);
        SettingBackGround.addView(SettingView,TextViewLayout);

        LinearLayout Line_1 = new LinearLayout(MyContext);
        Line_1.setOrientation(LinearLayout.HORIZONTAL);
        Line_1.setBaselineAligned(false);
        SettingView.addView(Line_1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heigth));

        KeyButton Setting = ButtonView.GetDarkBlueButtom();
        Setting.setTextColor(Color.WHITE);
        Setting.setTextSize(TextSize);
        Setting.setText(SysMsg.GetPGMText(SysMsg.REP_SETTING));
        Setting.setOnClickListener(this);
        Setting.setId(SettingID);
        Setting.SetFunctionCode(FuncCode.FC_SETTING);
        Line_1.addView(Setting, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));

        KeyButton DataManager = ButtonView.GetDarkBlueButtom();
        DataManager.setTextColor(Color.WHITE);
        DataManager.setTextSize(TextSize);
        DataManager.setText(SysMsg.GetPGMText(SysMsg.REP_DATA_MANAGER));
        DataManager.setOnClickListener(this);
        DataManager.setId(DataManagerID);
        DataManager.SetFunctionCode(FuncCode.FC_DATAMANAGER);
        Line_1.addView(DataManager, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout Line_2 = new LinearLayout(MyContext);
        Line_2.setOrientation(LinearLayout.HORIZONTAL);
        Line_2.setBaselineAligned(false);
        SettingView.addView(Line_2, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heigth));

        KeyButton MailBottom = ButtonView.GetDarkBlueButtom();
        MailBottom.setTextColor(Color.WHITE);
        MailBottom.setTextSize(TextSize);
        MailBottom.setText(SysMsg.GetPGMText(SysMsg.REP_EMAIL_JOBS));
        MailBottom.setOnClickListener(this);
        MailBottom.setId(EMailJobsID);
        MailBottom.SetFunctionCode(FuncCode.FC_EMAILJOBS);
        Line_2.addView(MailBottom, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));

        KeyButton CloseBottom = ButtonView.GetDarkBlueButtom();
        CloseBottom.setTextColor(Color.WHITE);
        CloseBottom.setTextSize(TextSize);
        CloseBottom.setText(SysMsg.GetPGMText(SysMsg.REP_CLOSE_APP));
        CloseBottom.setOnClickListener(this);
        CloseBottom.setId(CloseID);
        // The close key carries the escape function code, which onClick maps to tearing the screen
        // down.
        CloseBottom.SetFunctionCode(FuncCode.FC_ESC);
        Line_2.addView(CloseBottom, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onClick(View view) {

        Intent ResIntent;

        // Clicks are ignored while a sub-view is open; only ClearReporterMainView resets the mode
        // to 0.
        if (ReporterMode > 0) {
            return;
        }

        // Clears any earlier error message before a new action can raise one.
        MainActivity.ErrorGuide.ClearError();
        try {
            // If the lookup fails or the view is not a KeyButton, the exception reaches the catch
            // below and the whole screen is closed.
            KeyButton PressedKey = (KeyButton) MainLayout.findViewById(view.getId());
            switch (PressedKey.GetFunctionCode()) {
                case FuncCode.FC_REPORTS:
                    ReportView.getInstance().CreateReportView();
                    ReporterMode = 1;
                    break;
                case FuncCode.FC_ANALYSE:
                    AnalyzeView.getInstance().CreateAnalyzeView();
                    ReporterMode = 2;
                    break;
                case FuncCode.FC_BONVIEW:
                    ReceiptView.getInstance().CreateReceiptView();
                    ReporterMode = 3;
                    break;
                case FuncCode.FC_SETTING:
                    // Mail settings open only when the check passes; otherwise the no-mail-server
                    // error is shown and nothing starts.
                    if (Settings.HasEMailAdress()) {
                        // Flag on MainActivity marking that it is launching an external screen.
                        MainActivity.IsFromExternal = true;
                        ResIntent = new Intent(MainActivity.getMainContext(), MailSetting.class);
                        // Started for a result with request code 1, so the result returns to
                        // MainActivity; ReporterMode stays 0 here, keeping this screen active.
                        MainActivity.GetActivity().startActivityForResult(ResIntent, 1);
                        RegTable.SetNextRegStatus(700);
                    }
                    else
                    {
                        MainActivity.ErrorGuide.CreateError(ErrorNo.ERR_NO_MAIL_SERVER);
                    }
                    break;
                case FuncCode.FC_DATAMANAGER:
                    if (Settings.HasEMailAdress()) {
                        // Starts another app's activity by explicit package and class name; the
                        // new-task flag runs it in its own task, and no result is awaited.
                        ResIntent = new Intent();
                        ResIntent.setClassName("de.gartemex.android.mail", "de.gartemex.android.mail.MainActivity");
                        ResIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MainActivity.GetActivity().startActivity(ResIntent);
                    }
                    else
                    {
                        MainActivity.ErrorGuide.CreateError(ErrorNo.ERR_NO_MAIL_SERVER);
                    }
                    break;
                case FuncCode.FC_EMAILJOBS:
                    EMailJobConfig.getInstance().StartJobConfig();
                    ReporterMode = 4;
                    break;
                case FuncCode.FC_ESC:
                    ClearReporterMainView();
                    break;
            }
        } catch (Exception e) {
            // Any failure while dispatching closes the reporter instead of leaving a half-opened
            // sub-view.
            ClearReporterMainView();
        }
    }

    /**
     * Closes whichever sub-view ReporterMode names, then detaches and drops the overlay and resets
     * all shared state, so CreateMainScreen can build it again later.
     */
    public static void ClearReporterMainView() {

        // At most one branch runs, since the mode holds a single value; in mode 0 no sub-view is
        // cleared.
        if (ReporterMode == 1) {
            ReportView.getInstance().ClearReportView();
        }
        if (ReporterMode == 2) {
            AnalyzeView.getInstance().ClearAnalyzeView();
        }
        if (ReporterMode == 3) {
            ReceiptView.getInstance().ClearReceiptView();
        }
        if (ReporterMode == 4) {
            EMailJobConfig.getInstance().ClearEMailJobView();
        }

        // Children are removed before the overlay is detached from the host.
        MainLayout.removeAllViews();
        ActivityLayout.removeView(MainLayout);

        // Both layouts are released so no stale view tree survives until the next
        // CreateMainScreen.
        MainLayout = null;
        ActivityLayout = null;
        IsReporterRunning = false;
        ReporterMode = 0;

        // Portrait is restored only when CreateMainScreen forced landscape.
        if (IsOnMobleRunning) {
            MainActivity.GetActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        IsOnMobleRunning = false;
    }
}
