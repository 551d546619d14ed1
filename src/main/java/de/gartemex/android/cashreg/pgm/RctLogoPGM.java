/*
 * Full-screen setup screen for receipt printer logos. It shows five logo slots (top, bottom, logo
 * 3, logo 4 and A4) as text rows in a scroll area, each followed by a scaled preview when
 * RctLogoDB holds an image under that slot's name. Tapping a row stores its view id in
 * LastTouchPos and highlights it. Insert then lists image files from a folder on the SD card in a
 * spinner and saves the chosen one under the slot's name. Delete only raises a confirmation; the
 * removal itself runs in ExecuteDelButton, one of the RspFunc callbacks this screen registers with
 * DevicePGMTable. After any change the list is rebuilt in the same fixed order and the selection
 * is cleared.
 */
package de.gartemex.android.cashreg.pgm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.database.system.RctLogoDB;
import de.gartemex.android.cashreg.datamanagment.SDCardLib;
import de.gartemex.android.cashreg.init.InitScreenID;
import de.gartemex.android.cashreg.library.BMPFileAdapter;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.pgm.table.DevicePGMTable;
import de.gartemex.android.cashreg.pgm.table.RspFunc;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import de.gartemex.android.cashreg.main.define.ErrorNo;

public class RctLogoPGM extends PGMDisplay  implements View.OnClickListener, RspFunc {
    /**
     * Shows error and confirmation messages on MainLayout; the key handlers and the RspFunc
     * callbacks clear it or post to it.
     */
    private ErrorGuide PGMErrorGuide;
    /**
     * Number of buttons in the key line, used to split its width: with DispWidth 1280 each button
     * is (1280 - 24) / 3 = 418 px wide, and the 24 px covers the three 8 px left margins.
     */
    private final int MAXKEYNO = 3;
    /**
     * Next id handed to a text row, starting just past the fixed screen ids. AddNextLine
     * increments it for every labelled row, so each rebuild gives the rows fresh, higher ids and
     * never reuses old ones.
     */
    int LastID = PGMScreenIds.GetScreenID(PGMScreenIds.EndID) + 1;
    /**
     * Id of the currently selected row, or 0 when none is selected; Delete and Insert refuse to
     * act while it is 0.
     */
    private int LastTouchPos = 0;
    /**
     * Height of the overlay area that CreateNewBitMap places under the headline.
     */
    private int ScrollAreaHeight = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main);
        MainLayout = findViewById(R.id.MainScreen);
        // The same colour value is written back in onClick when a row is deselected, so an
        // unselected row blends into this background.
        MainLayout.setBackgroundColor(-2894893);
        NavigationBar.DoHideSysBar(this, findViewById(R.id.MainScreen));
        PGMErrorGuide = new ErrorGuide(this,MainLayout);
        MyContext = this;

        // A quarter of the screen width is the width of each row's label column.
        GuideAreaWidth = DispWidth / 4;
        CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_PRINTERLOGOS));
        // The scroll area takes the full height left after the headline and the key line;
        // CreateKeyButtonArea positions itself below this area's id.
        CreateHorizontalScrollArea(DispWidth,DispHeight - ScreenPos.HeadLineSize - ScreenPos.KeyLineSize);
        CreateKeyButtonArea();
        // The five rows are built in this fixed order with slot numbers 1 to 5; both rebuild paths
        // repeat the same sequence, so the order stays stable on screen.
        CreateTopLogoSelection();
        CreateBottomLogoSelection();
        CreateLogo3Selection();
        CreateLogo4Selection();
        CreateA4LogoSelection();
        // Registers this screen as the target of the RspFunc callbacks, such as ExecuteDelButton
        // and ExecuteBreakButton.
        DevicePGMTable.SetResponce(this);

        View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener (
                new View.OnSystemUiVisibilityChangeListener()
                {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility)
                    {
                        // Whenever the navigation bar becomes visible (its hide flag is cleared),
                        // it is hidden again so the screen stays full-screen.
                        if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0)
                        {
                            NavigationBar.DoHideSysBar(MyContext, getWindow().getDecorView());
                        }
                    }
                });

    }

    /**
     * Builds the key line with Cancel, Delete and Insert side by side below the scroll area. Each
     * button after the first is anchored RIGHT_OF the id of the one before it, so every button
     * needs its id set.
     */
    private void CreateKeyButtonArea()
    {
        KeyButtonLayout = new RelativeLayout(this);

        RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(DispWidth, ScreenPos.KeyLineSize);
        // Anchored below the scroll area's id, so CreateHorizontalScrollArea must already have
        // given that area its id.
        ScrollAreaLayout.addRule(RelativeLayout.BELOW, PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
        ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        MainLayout.addView(KeyButtonLayout, ScrollAreaLayout);


        Button CancelButton = new ExtButton(this);
        RelativeLayout.LayoutParams ButtonLayout = new RelativeLayout.LayoutParams((DispWidth - 24) / MAXKEYNO
                ,ScreenPos.KeySizeHeigth);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,  -1);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        ButtonLayout.setMargins(8,5,0,0);
        CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
        CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
        KeyButtonLayout.addView(CancelButton,ButtonLayout);
        // Cancel plays the key click feedback and closes the activity without touching the stored
        // logos.
        CancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyButton myFuncClick = new KeyButton(MyContext);
                myFuncClick.DoKeyClick();
                finish();
            }
        });

        Button DeleteButton = new ExtButton(this);
        RelativeLayout.LayoutParams DeleteLayout = new RelativeLayout.LayoutParams(
                (DispWidth - 24) / MAXKEYNO,ScreenPos.KeySizeHeigth);

        DeleteLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        DeleteLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
        DeleteLayout.setMargins(8,5,0,0);
        DeleteButton.setText(SysMsg.GetPGMText(SysMsg.PGM_DEL));
        DeleteButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_DEL_ID));
        KeyButtonLayout.addView(DeleteButton,DeleteLayout);
        // Delete never removes anything itself: with no row selected it shows the no-line error,
        // otherwise a delete confirmation.
        DeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyButton myFuncClick = new KeyButton(MyContext);
                myFuncClick.DoKeyClick();
                PGMErrorGuide.ClearError();
                if (LastTouchPos == 0) {
                    PGMErrorGuide.CreateError(ErrorNo.ERR_PGM_NOLINESELECT);
                } else {
                    PGMErrorGuide.CreateError(ErrorNo.ERR_PGM_DEL_CONFIRM);
                }
            }
        });

        Button NewButton = new ExtButton(this);
        RelativeLayout.LayoutParams NewLayout = new RelativeLayout.LayoutParams(
                (DispWidth - 24) / MAXKEYNO,ScreenPos.KeySizeHeigth);

        NewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        NewLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_DEL_ID));
        NewLayout.setMargins(8,5,0,0);
        NewButton.setText(SysMsg.GetPGMText(SysMsg.PGM_INSERT));
        NewButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_NEW_ID));
        KeyButtonLayout.addView(NewButton,NewLayout);
        // Insert needs a selected row, because the chosen file is saved under the slot of the row
        // in LastTouchPos.
        NewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyButton myFuncClick = new KeyButton(MyContext);
                myFuncClick.DoKeyClick();
                if (LastTouchPos == 0) {
                    PGMErrorGuide.CreateError(ErrorNo.ERR_PGM_NOLINESELECT);
                } else {
                    CreateNewBitMap();
                }
            }
        });

    }

    /**
     * Builds an overlay area and a hidden spinner, fills the spinner with the image files found in
     * the logo folder and opens it at once. When a file is picked, it is stored for the selected
     * slot and the list is rebuilt.
     */
    private void CreateNewBitMap() {
        Spinner BitMapSpinner;
        RelativeLayout FuncKeyArea = new RelativeLayout(this);
        BitMapSpinner = new Spinner(this);

        RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(DispWidth, ScrollAreaHeight);
        ScrollAreaLayout.addRule(RelativeLayout.BELOW, PGMScreenIds.GetScreenID(PGMScreenIds.HeadLineID));
        ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        // The overlay and the spinner get ids offset by 1000 and 1001 from the scroll area id,
        // which keeps them apart from the fixed ids and the row ids.
        FuncKeyArea.setId(PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID) + 1000);
        MainLayout.addView(FuncKeyArea, ScrollAreaLayout);

        // The spinner is zero by zero in size; it is only used for its dropdown, which
        // performClick opens at the end of this method.
        RelativeLayout.LayoutParams SpinnerLayout = new RelativeLayout.LayoutParams(0,0);
        SpinnerLayout.addRule(RelativeLayout.BELOW, InitScreenID.GetScreenID(InitScreenID.LanguageSpinner));
        SpinnerLayout.addRule(RelativeLayout.RIGHT_OF, InitScreenID.GetScreenID(InitScreenID.LanguageGiudeID));
        BitMapSpinner.setId(PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID) + 1001);
        MainLayout.addView(BitMapSpinner, SpinnerLayout);

        String SDCardPath;
        final List<String> Layout;

        SDCardLib GetSDPath = new SDCardLib();
        SDCardPath = GetSDPath.GetSDCardPath();
        // Without an SD card path there is nothing to list, so an error is shown and no spinner
        // items are set.
        if (SDCardPath == null) {
            PGMErrorGuide.CreateError(ErrorNo.ERR_SD_CARD);
            return;
        }
        // Logos are read from a per-device folder: the SD card root, a fixed folder name, the
        // trimmed Build.MODEL, then RctLogos.
        final String DIRECTORY_PATH = SDCardPath +"//KlarCash//"+ Build.MODEL.trim()+"//RctLogos";
        File LogoDirectory = new File(DIRECTORY_PATH);
        if (LogoDirectory.exists() == false) {
            PGMErrorGuide.CreateError(ErrorNo.ERR_WRONG_DIRECTORY);
            return;
        }
        // A folder that exists but holds no entries is reported with the same wrong-directory
        // error as a missing folder.
        if (LogoDirectory.list().length == 0) {
            PGMErrorGuide.CreateError(ErrorNo.ERR_WRONG_DIRECTORY);
            return;
        }

        Layout = new ArrayList<>();
        // Entry 0 is the no-link placeholder; the selection handler ignores it, so the spinner's
        // initial selection of position 0 stores nothing.
        Layout.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOLINK));

        File[] filenames;

        filenames = LogoDirectory.listFiles();
        for (File tmpf : filenames) {
            if (tmpf.isFile() && tmpf.exists()) {
                // Only all-lowercase or all-uppercase .jpg, .png and .bmp endings are accepted;
                // for example, a file named logo.Png is not listed.
                if ((tmpf.toString().endsWith(".JPG") || tmpf.toString().endsWith(".jpg")
                        || tmpf.toString().endsWith(".PNG") || tmpf.toString().endsWith(".png")
                        || tmpf.toString().endsWith(".BMP") || tmpf.toString().endsWith(".bmp"))) {
                    Layout.add(tmpf.getName());
                }
            }
        }

        BitMapSpinner.setAdapter(new BMPFileAdapter(this, R.layout.bmp_spinner, Layout, DIRECTORY_PATH));
        BitMapSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Only a real file entry, past the placeholder at index 0, is saved; choosing the
                // placeholder leaves the spinner in place and changes nothing.
                if (BitMapSpinner.getSelectedItemId() > 0) {
                    String LogoName = BitMapSpinner.getSelectedItem().toString().trim();
                    MainLayout.removeView(BitMapSpinner);
                    // The slot name defaults to the top logo, and DispDtl 2 to 5 switches it to
                    // the bottom, logo 3, logo 4 or A4 name. For example, a row built with slot
                    // number 3 saves under LOGO_3. This mapping must match ExecuteDelButton and
                    // the Create*Selection methods.
                    String RctName = MainActivity.getMainContext().getString(R.string.TOPLOGO).trim();
                    RegView LastView = (RegView) ScrollViewLayout.findViewById(LastTouchPos);
                    if (LastView != null) {
                        if (LastView.DispDtl == 2) {
                            RctName = MainActivity.getMainContext().getString(R.string.BOTTOMLOGO).trim();
                        }
                        if (LastView.DispDtl == 3) {
                            RctName = MainActivity.getMainContext().getString(R.string.LOGO_3).trim();
                        }
                        if (LastView.DispDtl == 4) {
                            RctName = MainActivity.getMainContext().getString(R.string.LOGO_4).trim();
                        }
                        if (LastView.DispDtl == 5) {
                            RctName = MainActivity.getMainContext().getString(R.string.LOGO_5).trim();
                        }
                    }

                    RctLogoDB DBLogos = new RctLogoDB();
                    // Stores the chosen file, given by its folder and file name, under the slot
                    // name.
                    DBLogos.AddImage(DIRECTORY_PATH, LogoName, RctName);

                    Handler handler = new Handler();
                    final int delay = 300; // milliseconds
                    // The rebuild runs 300 ms later through a Handler, not inside the selection
                    // callback. It clears all rows, recreates them in the fixed order so the new
                    // preview appears, and resets the selection.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            ScrollViewLayout.removeAllViews();
                            CreateTopLogoSelection();
                            CreateBottomLogoSelection();
                            CreateLogo3Selection();
                            CreateLogo4Selection();
                            CreateA4LogoSelection();
                            LastTouchPos = 0;
                        }
                    }, delay);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        BitMapSpinner.performClick();
    }

    /**
     * Adds the slot 1 row. If the database returns a bitmap for the top logo name, a 576 by 168
     * scaled preview and a spacer row follow it; if not, only the label row appears.
     */
    private void CreateTopLogoSelection()
    {
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_PRINT_TOPLOGO), 1);
        RctLogoDB PrintLogos = new RctLogoDB();
        Bitmap KeyBitmap = PrintLogos.GetBitmapImage(MainActivity.getMainContext().getString(R.string.TOPLOGO).trim());

        if (KeyBitmap != null) {
            Bitmap BackImage = Bitmap.createScaledBitmap(KeyBitmap, 576, 168, true);
            ImageView icon = new ImageView(this);
            Drawable KeyDrawable = new BitmapDrawable(getResources(), BackImage);
            icon.setBackground(KeyDrawable);
            GuideLayout.addView(icon, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            AddDummyLine();
        }
    }

    /**
     * Same as the top logo row, but for slot 2 and the bottom logo name.
     */
    private void CreateBottomLogoSelection()
    {
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_PRINT_BOTTOMLOGO), 2);
        RctLogoDB PrintLogos = new RctLogoDB();
        Bitmap KeyBitmap = PrintLogos.GetBitmapImage(MainActivity.getMainContext().getString(R.string.BOTTOMLOGO).trim());

        if (KeyBitmap != null) {
            Bitmap BackImage = Bitmap.createScaledBitmap(KeyBitmap, 576, 168, true);
            ImageView icon = new ImageView(this);
            Drawable KeyDrawable = new BitmapDrawable(getResources(), BackImage);
            icon.setBackground(KeyDrawable);
            GuideLayout.addView(icon, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            AddDummyLine();
        }
    }

    /**
     * Same pattern for slot 3 and the LOGO_3 name, with the same 576 by 168 preview size.
     */
    private void CreateLogo3Selection()
    {
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_PRINTERLOGO_3), 3);
        RctLogoDB PrintLogos = new RctLogoDB();
        Bitmap KeyBitmap = PrintLogos.GetBitmapImage(MainActivity.getMainContext().getString(R.string.LOGO_3).trim());

        if (KeyBitmap != null) {
            Bitmap BackImage = Bitmap.createScaledBitmap(KeyBitmap, 576, 168, true);
            ImageView icon = new ImageView(this);
            Drawable KeyDrawable = new BitmapDrawable(getResources(), BackImage);
            icon.setBackground(KeyDrawable);
            GuideLayout.addView(icon, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            AddDummyLine();
        }
    }

    /**
     * Same pattern for slot 4 and the LOGO_4 name.
     */
    private void CreateLogo4Selection()
    {
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_PRINTERLOGO_4), 4);
        RctLogoDB PrintLogos = new RctLogoDB();
        Bitmap KeyBitmap = PrintLogos.GetBitmapImage(MainActivity.getMainContext().getString(R.string.LOGO_4).trim());

        if (KeyBitmap != null) {
            Bitmap BackImage = Bitmap.createScaledBitmap(KeyBitmap, 576, 168, true);
            ImageView icon = new ImageView(this);
            Drawable KeyDrawable = new BitmapDrawable(getResources(), BackImage);
            icon.setBackground(KeyDrawable);
            GuideLayout.addView(icon, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            AddDummyLine();
        }
    }

    /**
     * Slot 5 holds the A4 logo, stored under the LOGO_5 name, and its preview is scaled larger, to
     * 768 by 236.
     */
    private void CreateA4LogoSelection()
    {
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.REP_A4LOGO), 5);
        RctLogoDB PrintLogos = new RctLogoDB();
        Bitmap KeyBitmap = PrintLogos.GetBitmapImage(MainActivity.getMainContext().getString(R.string.LOGO_5).trim());

        if (KeyBitmap != null) {
            Bitmap BackImage = Bitmap.createScaledBitmap(KeyBitmap, 768, 236, true);
            ImageView icon = new ImageView(this);
            Drawable KeyDrawable = new BitmapDrawable(getResources(), BackImage);
            icon.setBackground(KeyDrawable);
            GuideLayout.addView(icon, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            AddDummyLine();
        }
    }
    

    /**
     * Appends one horizontal row to the scroll layout and returns it, so the caller can add a
     * preview into the same row. With text, a 10 px spacer comes first and the label takes
     * GuideAreaWidth - 10 (for example, 320 - 10 = 310 px); it gets a new id and the slot number
     * in DispDtl, and clicks go to onClick. With null text the label fills the whole column, with
     * no id and no click handling.
     */
    @Override
    public LinearLayout AddNextLine(String Text, int MyID) {

        int Sub_X = 0;

        // 1 ==> Line
        LinearLayout GuideLayout = new LinearLayout(this);
        GuideLayout.setOrientation(LinearLayout.HORIZONTAL);
        GuideLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        GuideLayout.setFocusableInTouchMode(true);
        ScrollViewLayout.addView(GuideLayout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Set Text Guide
        RegView TextGuide = new RegView(this);
        if (Text != null) {
            TextView DummyView = new TextView(this);
            GuideLayout.addView(DummyView, new RelativeLayout.LayoutParams(10, GuideLineSize));
            TextGuide.setTextSize(ScreenPos.ITEMPGMSIZE);
            TextGuide.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            TextGuide.setText(Text);
            TextGuide.setTextColor(Color.BLACK);
            TextGuide.setId(LastID++);
            // DispDtl carries the slot number 1 to 5, which the insert and delete paths map to a
            // logo name.
            TextGuide.DispDtl = MyID;
            TextGuide.setOnClickListener(this);
            Sub_X = 10;
        }
        GuideLayout.addView(TextGuide, new RelativeLayout.LayoutParams(GuideAreaWidth - Sub_X, GuideLineSize));
        return GuideLayout;
    }

    /**
     * Adds an empty 10 px high row that acts as a gap after a logo preview.
     */
    private void AddDummyLine() {
        int Sub_X = 0;

        // 1 ==> Line
        LinearLayout GuideLayout = new LinearLayout(this);
        GuideLayout.setOrientation(LinearLayout.HORIZONTAL);
        GuideLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        GuideLayout.setFocusableInTouchMode(true);
        ScrollViewLayout.addView(GuideLayout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Set Text Guide
        RegView TextGuide = new RegView(this);
        GuideLayout.addView(TextGuide, new RelativeLayout.LayoutParams(GuideAreaWidth - Sub_X, 10));
    }

    /**
     * Keeps at most one row highlighted: the previous row is reset to the background colour and
     * black text, then the tapped row is drawn white on black and its id is stored. Tapping the
     * row that is already selected leaves it selected.
     */
    @Override
    public void onClick(View v) {
        if (LastTouchPos != 0) {
            RegView LastView = (RegView) ScrollViewLayout.findViewById(LastTouchPos);
            if (LastView != null) {
                LastView.setBackgroundColor(-2894893);
                LastView.setTextColor(Color.BLACK);
            }
            LastTouchPos = 0;
        }

        // The lookup is limited to the scroll layout, where only the labelled rows have this class
        // as their click listener.
        RegView TouchView = (RegView) ScrollViewLayout.findViewById(v.getId());
        if (TouchView != null) {
            TouchView.setBackgroundColor(Color.BLACK);
            TouchView.setTextColor(Color.WHITE);
            LastTouchPos = v.getId();
        }
    }

    /**
     * Barcode input does not apply to this screen, so the wrong-mode error is returned.
     */
    @Override
    public int ExecuteScanner(String EANCode) {
        return ErrorNo.ERR_WRONGMODE;
    }

    /**
     * Key-tag input is rejected with the same wrong-mode error.
     */
    @Override
    public int ExecuteDallasKey(String DallasID) {
        return ErrorNo.ERR_WRONGMODE;
    }

    /**
     * NFC input is rejected with the same wrong-mode error.
     */
    @Override
    public int ExecuteNFCKey(String NFCID) {
        return ErrorNo.ERR_WRONGMODE;
    }

    /**
     * Gives callers this activity as the context for dialogs and views.
     */
    @Override
    public Context GetMainContext() {
        return this;
    }

    /**
     * Gives callers the root layout that the error guide and the overlays are attached to.
     */
    @Override
    public RelativeLayout GetMainLayout() {
        return MainLayout;
    }

    /**
     * Runs after the delete confirmation. It maps the selected row's slot number to a logo name,
     * in the same way as the insert path, deletes that image and rebuilds the list at once without
     * a delay. If no row matches LastTouchPos, nothing changes; the result is 0 either way.
     */
    @Override
    public int ExecuteDelButton() {
        RegView LastView = (RegView) ScrollViewLayout.findViewById(LastTouchPos);
        PGMErrorGuide.ClearError();
        if (LastView != null) {
            String RctName = MainActivity.getMainContext().getString(R.string.TOPLOGO).trim();
            if (LastView.DispDtl == 2) {
                RctName = MainActivity.getMainContext().getString(R.string.BOTTOMLOGO).trim();
            }
            if (LastView.DispDtl == 3) {
                RctName = MainActivity.getMainContext().getString(R.string.LOGO_3).trim();
            }
            if (LastView.DispDtl == 4) {
                RctName = MainActivity.getMainContext().getString(R.string.LOGO_4).trim();
            }
            if (LastView.DispDtl == 5) {
                RctName = MainActivity.getMainContext().getString(R.string.LOGO_5).trim();
            }
            RctLogoDB DBLogos = new RctLogoDB();
            DBLogos.DeleteImage(RctName.trim());
            ScrollViewLayout.removeAllViews();
            CreateTopLogoSelection();
            CreateBottomLogoSelection();
            CreateLogo3Selection();
            CreateLogo4Selection();
            CreateA4LogoSelection();
            LastTouchPos = 0;
        }
        return 0;
    }

    /**
     * Answers a cancelled prompt by clearing the shown message only; the selection and the stored
     * logos stay as they are.
     */
    @Override
    public int ExecuteBreakButton() {
        PGMErrorGuide.ClearError();
        return 0;
    }

}
