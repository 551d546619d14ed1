/*
 * Plays a video file from the SD card in an overlay panel laid over the main activity layout.
 * ExecuteKey runs its checks in a fixed order and calls CreateVideoView only when all of them
 * pass, after setting the register status to WAITTBL. CreateVideoView builds the panel, the
 * header, the escape button, the video view and a bottom frame that hosts the media controller.
 * The escape button's listener takes all of this down again and sets the status back to REGSTART.
 * getMedia and IsFileExist build the same file path, so a change to one must be made to both.
 */
package de.gartemex.android.cashreg.main.key;

import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.datamanagment.SDCardLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.ScreenID;
import de.gartemex.android.cashreg.main.define.ColoredButton;
import de.gartemex.android.cashreg.main.define.ColoredTextView;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.reg.table.RegTable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoKey implements FuncKey {
    /**
     * Overlay panel made fresh on each CreateVideoView call; the escape listener removes it from
     * ActivityLayout.
     */
    private RelativeLayout MainLayout;
    private RelativeLayout ActivityLayout;
    /**
     * Only used here to derive ItemScroll_DOWNID, which is one higher. The prepared listener looks
     * up the bottom controller frame by that ID.
     */
    private int ItemScroll_UPID = ScreenID.GetScreenID(ScreenID.ItemViewID) + 1000;
    private int ItemScroll_DOWNID = ItemScroll_UPID + 1;
    /**
     * Anonymous subclass created in CreateVideoView; its overridden hide() refers back to this
     * field.
     */
    private MediaController controller;
    /**
     * Assigned in CreateVideoView; the escape listener calls stopPlayback on it, so a click needs
     * a completed CreateVideoView first.
     */
    private VideoView VideoArea;
    @Override
    public void SetFuncCode(int FuncCode) {
        return;
    }
    @Override
    public int ExecuteKey(KeyButton ClickedKey) {
        String StartLink = ClickedKey.GetLinkString();
        String HeadLine = ClickedKey.GetKeyString();
        String RndCode = ClickedKey.GetFuncRecordNo();

        if (MainActivity.IsKlaRCashLiteApp) {
            return (851);
        }

        // A result of -1 means a function area was opened instead of the video; -1 is passed up
        // unchanged.
        if (CreateFunctionArea(StartLink, HeadLine, RndCode) == -1) {
            return(-1);
       	}

        if (ModelSupport.getInstance().IsVerticalPGM()) {
            return(ErrorNo.ERR_WRONGMODE);
        }

        if (ClickedKey.GetPGMLinkString().trim().isEmpty()) {
            return(ErrorNo.ERR_WRONGMODE);
        }

        if (!IsFileExist(ClickedKey.GetPGMLinkString().trim())) {
            return(ErrorNo.ERR_WRONGMODE);
        }

        if (ModelSupport.getInstance().IsSumniT2miniHardware()) {
            return(ErrorNo.ERR_WRONGMODE);
        }

        // Set before the view is built; only the escape listener resets it to REGSTART.
        RegTable.ForceSetNextRegStatus(RegTable.WAITTBL);
        CreateVideoView(ClickedKey.GetPGMLinkString().trim());
        return(0);
    }

    @Override
    public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index,
                               CalFileContext.CalContext Context) {
        return null;
    }

    @Override
    public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl) {
        return;
    }

    @Override
    public OutString WriteOrder(EDetailReg DtlData, String PrinterType) {
        return null;
    }

    @Override
    public OutString WriteReceipt(EDetailReg DtlData, String PrinterType) {
        return null;
    }

    @Override
    public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {
        // Delegates, so it returns null just as WriteReceipt does.
        return (WriteReceipt(DtlData, PrinterType));
    }

    @Override
    public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {
        return;
    }

    @Override
    public OutString DisplayWrite(EDetailReg DtlData) {
        return (new OutString());
    }

    @Override
    public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc) {
        return (new EBCD());
    }

  @Override
    public EBCD CalcDiscount(EDetailReg DtlData,
                             List<CalDetailFile.CalcDetail> Detail) {
        return null;
    }

    @Override
    public EBCD CalcDiscountDetail(EDetailReg DtlData,
                                   List<EDetailReg> Detail) {
        return null;
    }
    @Override
    public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData,
                                    int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex) {
        return (new ArrayList<PrintBufferDB.PrintData>());
    }

    /**
     * The parameter is the video file name; it is shown as the header and resolved by getMedia.
     * The panel size subtracts both margins from each axis, so the right and bottom also keep 10.
     * For example, a screen width of 1280 gives a panel width of 1260.
     */
    public void CreateVideoView(String HeadString) {
        int PDWinPosX = 10;
        int PDWinPosY = 10;
        int PDWinWidth = ScreenPos.MAXSCREEN_WIDTH - PDWinPosX - PDWinPosY;
        int PDWinHeigth = ScreenPos.MAXSCREEN_HEIGTH - PDWinPosX - PDWinPosY;

        // Kept in a field so the escape listener can remove MainLayout from it later.
        ActivityLayout = MainActivity.getMainLayout();
        MainLayout = new RelativeLayout(MainActivity.getMainContext());

        ColoredTextView MainView = new ColoredTextView(MainActivity.getMainInflator());
        ColoredButton ButtonView = new ColoredButton(MainActivity.getMainInflator());

        RelativeLayout.LayoutParams MainViewLayout = new
                RelativeLayout.LayoutParams(PDWinWidth, PDWinHeigth);

        MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        MainViewLayout.setMargins(PDWinPosX, PDWinPosY, 0, 0);

        MainLayout.setBackgroundColor(MainActivity.GetBaseColor());
        ActivityLayout.addView(MainLayout, MainViewLayout);

        // Blue backdrop shrunk by DOT_8 and offset by DOT_4, which leaves a DOT_4 border of the
        // base colour on every side.
        TextView BackGround = MainView.GetColoredTextView(Color.BLUE);
        RelativeLayout.LayoutParams BackViewLayout = new
                RelativeLayout.LayoutParams(PDWinWidth - ScreenPos.DOT_8_SIZE,
                PDWinHeigth - ScreenPos.DOT_8_SIZE);

        BackViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        BackViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        BackViewLayout.setMargins(ScreenPos.DOT_4_SIZE, ScreenPos.DOT_4_SIZE, 0, 0);
        MainLayout.addView(BackGround, BackViewLayout);

        // Header width is reduced by DOT_16 and offset by DOT_8, leaving DOT_8 on each side. Its
        // height equals the cancel-key height.
        TextView HeadArea =  MainView.GetColoredTextView(-7876870);
        RelativeLayout.LayoutParams HeadAreaLayout = new
                RelativeLayout.LayoutParams(PDWinWidth - ScreenPos.DOT_16_SIZE, ScreenPos.KEYPD_CANCEL_HEIGTH);

        HeadAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        HeadAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        HeadAreaLayout.setMargins(ScreenPos.DOT_8_SIZE, ScreenPos.DOT_8_SIZE, 0, 0);
        HeadArea.setIncludeFontPadding(false);
        HeadArea.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        HeadArea.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
        // Reuses the shared info-view ID, so findViewById on that ID inside this panel finds the
        // header.
        HeadArea.setId(ScreenID.GetScreenID(ScreenID.InfoViewID));

        if (ScreenPos.IsCalcDisplay) {
            HeadArea.setTextSize(ScreenPos.PULDDOWNHEADTEXTSIZE);
        } else {
            HeadArea.setTextSize(ScreenPos.KEYPD_TEXTSIZE);
        }

        HeadArea.setText(HeadString);

        MainLayout.addView(HeadArea, HeadAreaLayout);

        // Cancel-key height wide, DOT_10 shorter than that, pinned top-right with DOT_12 margins
        // so it sits inside the header band.
        KeyButton EscapeKey =  ButtonView.GetEscapeButtom();
        RelativeLayout.LayoutParams ESCLayout = new
                RelativeLayout.LayoutParams(ScreenPos.KEYPD_CANCEL_HEIGTH,
                ScreenPos.KEYPD_CANCEL_HEIGTH - ScreenPos.DOT_10_SIZE);

        ESCLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        ESCLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        ESCLayout.setMargins(0, ScreenPos.DOT_12_SIZE, ScreenPos.DOT_12_SIZE, 0);

        EscapeKey.setGravity(Gravity.CENTER);
        EscapeKey.setTextSize(ScreenPos.KEYPD_ESCTEXTSIZE);
        EscapeKey.setText("X");

        // On the calculator display the "X" shrinks to fit the button, down to size 4.
        if (ScreenPos.IsCalcDisplay) {
            EscapeKey.IsAutoResize = true;
            EscapeKey.setMinTextSize(4);
            EscapeKey.resizeText();
        }

        // Stops playback before the views are detached, sets the register status back to REGSTART
        // and hides the system bar again.
        EscapeKey.setOnClickListener(v -> {
            VideoArea.stopPlayback();
            MainLayout.removeAllViews();
            ActivityLayout.removeView(MainLayout);
            RegTable.ForceSetNextRegStatus(RegTable.REGSTART);
            NavigationBar.DoHideSysBar(MainActivity.getMainContext(),
                    MainActivity.GetActivity().getWindow().getDecorView());
            return;
        });

        EscapeKey.setId(ScreenID.GetScreenID(ScreenID.Key_C_ID));
        MainLayout.addView(EscapeKey, ESCLayout);
        // Its height is only 10 less than the panel and it starts at KEYPD_MARGINTOP. The bottom
        // media frame is added later, so it is drawn over the lower part of the video.
        VideoArea =new VideoView(MainActivity.getMainContext());
        RelativeLayout.LayoutParams JournalAreaLayout = new
                RelativeLayout.LayoutParams(PDWinWidth - ScreenPos.DOT_16_SIZE,
                PDWinHeigth - 10);

        JournalAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        JournalAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        JournalAreaLayout.setMargins(ScreenPos.DOT_8_SIZE, ScreenPos.KEYPD_MARGINTOP, 0, ScreenPos.DOT_8_SIZE);

        MainLayout.addView(VideoArea, JournalAreaLayout);


        // Fixed 100-pixel frame aligned to the bottom; the prepared listener moves the controller
        // into it by its ID.
        FrameLayout mediaArea = new FrameLayout(MainActivity.getMainContext());
        RelativeLayout.LayoutParams MediaAreaLayout = new RelativeLayout.LayoutParams(
                PDWinWidth - ScreenPos.DOT_16_SIZE,
                100);
        MediaAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        MediaAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        MediaAreaLayout.setMargins(ScreenPos.DOT_8_SIZE,
                ScreenPos.KEYPD_MARGINTOP, 0, ScreenPos.DOT_8_SIZE);

        mediaArea.setId(ItemScroll_DOWNID);
        MainLayout.addView(mediaArea, MediaAreaLayout);

        // keeps the playback controls permanently visible
        controller = new MediaController(MainActivity.GetActivity()) {
            // MediaController.show(0) means no timeout. Re-showing on every hide request therefore
            // keeps the bar visible.
            @Override
            public void hide() {
                controller.show(0);

            }
        };

        // Parsed from a plain file path with no scheme.
        Uri videoUri = getMedia(HeadString);

        VideoArea.setVideoURI(videoUri);
        // Nothing happens at the end; the panel stays until the escape key is pressed.
        VideoArea.setOnCompletionListener(mediaPlayer -> {
        });

        // Runs once the media is ready. The controller is taken from its current parent and placed
        // in the bottom frame. Any exception while doing so is swallowed, so start is still
        // reached even if the controller could not be placed.
        VideoArea.setOnPreparedListener(player -> {
            player.setOnVideoSizeChangedListener((mp, width, height) -> {
            });
            // move the controller into the bottom media area
            try {
                ((ViewGroup) controller.getParent()).removeView(controller);
                ((FrameLayout) MainLayout.findViewById(ItemScroll_DOWNID)).addView(controller);
                // Binds the controller to the video view and anchors it there before it is shown.
                controller.setMediaPlayer(VideoArea);
                controller.setAnchorView(VideoArea);
                VideoArea.setMediaController(controller);
                controller.show();
            } catch (Exception e) {
            }
            VideoArea.start();
        });

	}

    /**
     * Builds the path as the SD card root, then a fixed folder, then the trimmed Build.MODEL, then
     * a Video folder, then the name. For example, a model of "X1" and the name "a.mp4" end in
     * .../X1//Video//a.mp4.
     */
    private Uri getMedia(String mediaName) {
        String SDCardPath = new SDCardLib().GetSDCardPath();

        return Uri.parse(SDCardPath + "//KlarCash//" + android.os.Build.MODEL.trim() + "//Video//" + mediaName);
    }

    /**
     * Returns 0 to let the key go on when a keypad entry is present or the link is blank.
     * Otherwise it opens the function display for the link and returns -1 so ExecuteKey stops
     * there.
     */
    private int CreateFunctionArea(String Link, String KeyName, String RndCode) {
        if (!MainActivity.KeyPad.GetEntry().IsZero()) {
            return (0);
        }

        if (Link.trim().length() == 0) {
            return (0);
        }

        MainActivity.FuncDisp.CreateFunctionArea(Link, KeyName, RndCode);

        return (-1);
    }

    /**
     * Must use the same path as getMedia; otherwise the existence check and the playback would
     * look at different files.
     */
    private boolean IsFileExist(String mediaName) {
        String SDCardPath = new SDCardLib().GetSDCardPath();

        File VideoFile = new File(SDCardPath + "//KlarCash//" + android.os.Build.MODEL.trim() + "//Video//" + mediaName);

        return (VideoFile.exists());
    }
}
