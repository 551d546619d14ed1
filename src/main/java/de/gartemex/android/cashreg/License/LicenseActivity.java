/*
 * Shows the cash register's license code in five editable segments, lets the user activate or
 * deactivate it, and lists what the current license covers. The shared state is the static
 * LicenseManager.ecrLicense record: the segment fields write into its LicenseCode when they lose
 * focus, a scanner can replace it on ENTER, and the activate and deactivate buttons pass it to a
 * LicenseManager. onCreate first applies any license file, then builds the headline, scroll area,
 * button row, entry area and info area in that order. On Cancel the activity returns result 55 if
 * it was opened with an error code, 56 after a successful activation, and sets no result
 * otherwise.
 */
package de.gartemex.android.cashreg.License;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.device.ScannerDriver;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.pgm.PGMScreenIds;
import de.gartemex.android.cashreg.tools.LogCat;

/**
 * Screen for license entry and display, built in code on PGMDisplay, which supplies MainLayout,
 * MyContext, the display sizes and the layout helpers used below; it also reads scanner keystrokes
 * to fill in a whole code at once.
 */
public class LicenseActivity extends PGMDisplay implements View.OnClickListener {

    /**
     * The five segment fields hold characters 0–5, 7–11, 13–17, 19–23 and 25 onward of
     * LicenseCode; the separators at 6, 12, 18 and 24 have no field.
     */
    EditText License_0;
    EditText License_1;
    EditText License_2;
    EditText License_3;
    EditText License_4;
    /**
     * Shows soft error boxes inside MainLayout; each button clears it before acting, so at most
     * the latest error is visible.
     */
    private ErrorGuide PGMErrorGuide;

    /**
     * Set when the activity was started with a positive ErrorCode extra; makes Cancel return
     * result 55, and a successful activation or deactivation clears it.
     */
    private boolean IsFromMain = false;
    /**
     * Set only by a successful activation and cleared by a successful deactivation; when
     * IsFromMain is false it makes Cancel return result 56.
     */
    private boolean DoRestart = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Hide the title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Comes after the window feature request above, because Android only accepts feature
        // requests before content is set.
        setContentView(R.layout.main);
        MainLayout = (RelativeLayout) findViewById(R.id.MainScreen);
        MainLayout.setBackgroundColor(-2894893);

        // Must be assigned before CreateKeyButtonArea and CreateLicenseInfoArea, which build their
        // views and button sounds with it.
        MyContext = this;

        // ErrorClass
        PGMErrorGuide = new ErrorGuide(this, MainLayout);

        MainLayout.setBackgroundColor(-2894893);

        // Hides the system bar over the main screen so the full display is available.
        NavigationBar.DoHideSysBar(LicenseActivity.this, (View) findViewById(R.id.MainScreen));

        // Lese ein evtl. exitierendes Lizenz File ein und Verarbeite es, wenn vorhanden
        LicenseFileManagment ecrLicenseFileManagment = new LicenseFileManagment();
        // A license file, if present, is applied before any view reads ecrLicense, so the fields
        // built below already show its result.
        String LicenseFromFile = ecrLicenseFileManagment.GetLicenseFile();

        // Wenn Datei nicht da oder leer ist nichts machen, wenn vorhanden Lizenz Updaten
        if (LicenseFromFile.trim().length() != 0) {
            // Only a non-blank file is handed to CreateECRLicenseIfSame, using the main activity's
            // context rather than this one.
            LicenseManager lic = new LicenseManager(MainActivity.getMainContext());
            lic.CreateECRLicenseIfSame(LicenseFromFile);
        }

        // Headline Area erzeugen
        CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_LICENSEMANGMENT));

        // Scroll Area erzeugen
        CreateVerticalScrollArea(DispWidth, DispHeight - ScreenPos.HeadLineSize - ScreenPos.KeyLineSize - 50);

        // Key Button Area erzeugen mit seine Button
        CreateKeyButtonArea();

        // Entry area must come before the info area: it calls GetCurrentLicense, which loads the
        // ecrLicense data that the info area then prints.
        CreateLicenseEntryArea();
        CreateLicenseInfoArea();

        // Fehlercode aus dem Aufruf anzeigen
        Bundle bundle = getIntent().getExtras();
        // An intent without extras gives a null bundle; with extras but no ErrorCode key, getInt
        // returns 0 and no error is shown.
        if (bundle != null) {
            int ErrorCode = bundle.getInt("ErrorCode");
            if (ErrorCode > 0) {
                PGMErrorGuide.CreateError(ErrorCode);
                IsFromMain = true;
            }
        }
    }

    /**
     * Builds the row of Cancel, Activate and Deactivate buttons; each is a third of the display
     * width less 30, chained left to right by RIGHT_OF on the previous button's id. Example:
     * DispWidth 1280 gives 1250 / 3 = 416 pixels per button, each with an 8 pixel left margin.
     */
    private void CreateKeyButtonArea() {
        ExtButton Button;
        RelativeLayout.LayoutParams ButtonLayout;
        KeyButtonLayout = new RelativeLayout(MyContext);
        int KeyButlenth = DispWidth - 30;

        // Keypart positionieren
        RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(DispWidth, ScreenPos.KeyLineSize);
        // Anchors the row below the scroll area, so CreateVerticalScrollArea must have run first
        // to register that id.
        ScrollAreaLayout.addRule(RelativeLayout.BELOW, PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
        ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        MainLayout.addView(KeyButtonLayout, ScrollAreaLayout);

        Button = new ExtButton(MyContext);
        ButtonLayout = new RelativeLayout.LayoutParams(KeyButlenth / 3, ScreenPos.KeySizeHeigth);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        ButtonLayout.setMargins(8, 5, 0, 0);

        Button.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
        // The id is set so the Activate button can be placed RIGHT_OF it.
        Button.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
        KeyButtonLayout.addView(Button, ButtonLayout);

        Button.setOnClickListener(v -> {

            // Ton für Button Click
            new KeyButton(MyContext).DoKeyClick();

            // Soft Fehlerbox löschen, wenn vorhanden
            PGMErrorGuide.ClearError();

            // Opened from main with an error wins over DoRestart; if neither holds, setResult is
            // not called and the caller receives Android's default RESULT_CANCELED.
            if (IsFromMain) {
                Intent returnIntent = new Intent();
                setResult(55, returnIntent);
            } else {
                if (DoRestart) {
                    Intent returnIntent = new Intent();
                    setResult(56, returnIntent);
                }
            }

            // Closes the screen in every case, after the result has been chosen.
            finish();
        });

        Button = new ExtButton(MyContext);
        ButtonLayout = new RelativeLayout.LayoutParams(KeyButlenth / 3, ScreenPos.KeySizeHeigth);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        ButtonLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
        ButtonLayout.setMargins(8, 5, 0, 0);

        Button.setText(SysMsg.GetPGMText(SysMsg.PGM_LICENSEACTIVATE));
        Button.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
        KeyButtonLayout.addView(Button, ButtonLayout);

        Button.setOnClickListener(v -> {
            // Soft Fehlerbox löschen, wenn vorhanden
            PGMErrorGuide.ClearError();

            // Ton für Button Click
            new KeyButton(MyContext).DoKeyClick();

            // Activates whatever LicenseCode currently holds; a segment's typed text is only in it
            // once that field has lost focus or a scan has set it.
            LicenseManager ActivateLicense = new LicenseManager();
            int ResultCode = ActivateLicense.ActivateNewLicense(
                    LicenseManager.ecrLicense.LicenseCode,
                    LicenseManager.ecrLicense.MainLicenseCode);

            // A positive result is an error code shown in the error box; zero or less counts as
            // success.
            if (ResultCode > 0) {
                PGMErrorGuide.CreateError(ResultCode);
            } else {
                // Lizenzbereich neu aufbauen
                ScrollViewLayout.removeAllViews();
                CreateLicenseEntryArea();
                CreateLicenseInfoArea();

                // Beim Beenden einen Neustart signalisieren
                IsFromMain = false;
                // Makes the next Cancel return 56 rather than 55.
                DoRestart = true;
            }

        });

        Button = new ExtButton(MyContext);
        ButtonLayout = new RelativeLayout.LayoutParams(KeyButlenth / 3, ScreenPos.KeySizeHeigth);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        ButtonLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
        ButtonLayout.setMargins(8, 5, 0, 0);

        Button.setText(SysMsg.GetPGMText(SysMsg.PGM_LICENSEDEACTIATE));
        Button.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_DEL_ID));
        KeyButtonLayout.addView(Button, ButtonLayout);

        Button.setOnClickListener(v -> {

            // Ton für Button Click
            new KeyButton(MyContext).DoKeyClick();

            // Soft Fehlerbox löschen, wenn vorhanden
            PGMErrorGuide.ClearError();

            // Deactivation works on MainLicenseCode, not on the code entered in the fields.
            LicenseManager DeActivateLicenseLic = new LicenseManager();
            int ResultCode = DeActivateLicenseLic.DeActivateNewLicense(
                    LicenseManager.ecrLicense.MainLicenseCode);

            if (ResultCode > 0) {
                PGMErrorGuide.CreateError(ResultCode);
            } else {

                // Lizenzbereich neu aufbauen
                ScrollViewLayout.removeAllViews();
                CreateLicenseEntryArea();
                CreateLicenseInfoArea();

                // Beim Beenden keinen Neustart signalisieren
                IsFromMain = false;
                // After deactivation Cancel returns no result, as neither flag is set.
                DoRestart = false;

                // LicenseDatei wieder löschen
                LicenseFileManagment ecrLicenseFileManagment = new LicenseFileManagment();
                // Removing the file stops the next onCreate from applying the old license again.
                ecrLicenseFileManagment.DeleteLicenseFile();
            }
        });
    }

    /**
     * Builds the "License Code" line with five segment fields and four " - " separators; each
     * field commits its text back into LicenseCode when it loses focus. LicenseCode must be at
     * least 25 characters long here, or the substring calls below throw.
     */
    private void CreateLicenseEntryArea() {

        RelativeLayout.LayoutParams FirstPartLayout;
        RelativeLayout.LayoutParams Point1Layout;
        RelativeLayout.LayoutParams Point2Layout;
        RelativeLayout.LayoutParams Point3Layout;
        RelativeLayout.LayoutParams Point4Layout;

        // Field width starts at 60 pixels, becomes 100 on a landscape full HD display, then gains
        // 50: 110 or 150 pixels.
        int IPEntryWidth = 60;

        LinearLayout LicenseGuideLayout = AddNextLine("License Code");

        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            IPEntryWidth = 100;
        }

        IPEntryWidth += 50;

        // Both loads run before the fields read LicenseCode, so a rebuild after activation shows
        // fresh data.
        new LicenseManager(this).GetCurrentLicense();
        LicenseFileManagment.GetLicenseFromFile();

        License_0 = new EditText(this);
        License_1 = new EditText(this);
        License_2 = new EditText(this);
        License_3 = new EditText(this);
        License_4 = new EditText(this);

        // Ohne eingegebenen Code den Hauptlizenzcode anzeigen
        if (LicenseManager.ecrLicense.LicenseCode.startsWith("-----")) {

            // A first segment of dashes means no code has been entered; then a main license code
            // longer than 20 characters is shown instead.
            if (LicenseManager.ecrLicense.MainLicenseCode.trim().length() > 20) {
                LicenseManager.ecrLicense.LicenseCode = LicenseManager.ecrLicense.MainLicenseCode;
            }
        }

        //
        // Erste 6 Stellen eingeben
        //
        License_0.setMaxLines(1);
        License_0.setMaxWidth(IPEntryWidth);
        License_0.setWidth(IPEntryWidth);
        License_0.setMaxEms(6);
        License_0.setTypeface(Typeface.MONOSPACE);
        License_0.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        // First segment: characters 0 to 5.
        License_0.setText(LicenseManager.ecrLicense.LicenseCode.substring(0, 6));

        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
            License_0.setTextSize(30.0f);
        // The device-model size is set after the full HD size, so it wins if a device matches
        // both.
        if (Build.MODEL.trim().compareToIgnoreCase("RD195TE") == 0)
            License_0.setTextSize(20.0f);

        License_0.setTextColor(Color.BLACK);
        License_0.setInputType(InputType.TYPE_CLASS_TEXT);
        License_0.setImeOptions(EditorInfo.IME_ACTION_DONE);
        License_0.setSelectAllOnFocus(true);
        FirstPartLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
        LicenseGuideLayout.addView(License_0, FirstPartLayout);

        // On gaining focus the field is limited to 6 characters and the other four lose focus. On
        // losing focus, input shorter than 6 characters, empty included, is replaced entirely by
        // six dashes; for example "AB12" becomes "------".
        License_0.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                int maxLength = 6;
                InputFilter[] FilterArray = new InputFilter[1];
                FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                License_0.setFilters(FilterArray);

                License_1.clearFocus();
                License_2.clearFocus();
                License_3.clearFocus();
                License_4.clearFocus();
            } else {
                String Input = License_0.getText().toString().trim();

                if (Input.isEmpty())
                    Input = "------";

                if (Input.length() < 6) {
                    Input = "------";
                }

                // Replaces only characters 0–5 and keeps everything from index 6, separator
                // included.
                LicenseManager.ecrLicense.LicenseCode = Input + LicenseManager.ecrLicense.LicenseCode.substring(6);
                LogCat.LogDebug("License " + LicenseManager.ecrLicense.LicenseCode);
            }
        });

        // Done moves the cursor to the next segment; returning false lets the default editor
        // handling run as well.
        License_0.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                License_0.clearFocus();
                License_1.requestFocus();
            }
            return false;
        });

        // Fixed " - " separator between segments, pushed 15 pixels down to line up with the field
        // text.
        TextView Point1View = new TextView(MyContext);
        Point1View.setText(" - ");
        Point1View.setTextColor(Color.BLACK);
        Point1View.setTextSize(ScreenPos.ITEMPGMSIZE);
        Point1Layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
        Point1Layout.setMargins(10, 15, 0, 0);
        LicenseGuideLayout.addView(Point1View, Point1Layout);

        //
        // Zweite 5 Stellen eingeben
        //
        License_1.setMaxLines(1);
        License_1.setMaxWidth(IPEntryWidth);
        License_1.setWidth(IPEntryWidth);
        License_1.setMaxEms(5);
        License_1.setTypeface(Typeface.MONOSPACE);
        License_1.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        // Second segment: characters 7 to 11.
        License_1.setText(LicenseManager.ecrLicense.LicenseCode.substring(7, 12));

        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
            License_1.setTextSize(30.0f);
        if (Build.MODEL.trim().compareToIgnoreCase("RD195TE") == 0)
            License_1.setTextSize(20.0f);

        License_1.setTextColor(Color.BLACK);
        License_1.setInputType(InputType.TYPE_CLASS_TEXT);
        License_1.setImeOptions(EditorInfo.IME_ACTION_DONE);
        License_1.setSelectAllOnFocus(true);
        FirstPartLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
        LicenseGuideLayout.addView(License_1, FirstPartLayout);

        // Same rules as the first field with a limit of 5: under 5 characters after trimming
        // becomes "-----".
        License_1.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                int maxLength = 5;
                InputFilter[] FilterArray = new InputFilter[1];
                FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                License_1.setFilters(FilterArray);

                License_0.clearFocus();
                License_2.clearFocus();
                License_3.clearFocus();
                License_4.clearFocus();
            } else {
                String Input = License_1.getText().toString().trim();

                if (Input.isEmpty())
                    Input = "-----";

                if (Input.length() < 5) {
                    Input = "-----";
                }

                // Keeps characters 0–6, so the separator at 6 survives, and everything from 12 on.
                LicenseManager.ecrLicense.LicenseCode = LicenseManager.ecrLicense.LicenseCode.substring(0, 7) + Input + LicenseManager.ecrLicense.LicenseCode.substring(12);
                LogCat.LogDebug("License " + LicenseManager.ecrLicense.LicenseCode);
            }
        });

        // Done moves on to the third segment.
        License_1.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                License_1.clearFocus();
                License_2.requestFocus();
            }
            return false;
        });

        TextView Point2View = new TextView(MyContext);
        Point2View.setText(" - ");
        Point2View.setTextColor(Color.BLACK);
        Point2View.setTextSize(ScreenPos.ITEMPGMSIZE);
        Point2Layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
        Point2Layout.setMargins(10, 15, 0, 0);
        LicenseGuideLayout.addView(Point2View, Point2Layout);

        //
        // Dritte 5 Stellen eingeben
        //
        License_2.setMaxLines(1);
        License_2.setMaxWidth(IPEntryWidth);
        License_2.setWidth(IPEntryWidth);
        License_2.setMaxEms(5);
        License_2.setTypeface(Typeface.MONOSPACE);
        License_2.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        // Third segment: characters 13 to 17.
        License_2.setText(LicenseManager.ecrLicense.LicenseCode.substring(13, 18));

        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
            License_2.setTextSize(30.0f);
        if (Build.MODEL.trim().compareToIgnoreCase("RD195TE") == 0)
            License_2.setTextSize(20.0f);

        License_2.setTextColor(Color.BLACK);
        License_2.setInputType(InputType.TYPE_CLASS_TEXT);
        License_2.setImeOptions(EditorInfo.IME_ACTION_DONE);
        License_2.setSelectAllOnFocus(true);
        FirstPartLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
        LicenseGuideLayout.addView(License_2, FirstPartLayout);

        // Same commit rules as the second field, for characters 13–17.
        License_2.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                int maxLength = 5;
                InputFilter[] FilterArray = new InputFilter[1];
                FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                License_2.setFilters(FilterArray);

                License_0.clearFocus();
                License_1.clearFocus();
                License_3.clearFocus();
                License_4.clearFocus();
            } else {
                String Input = License_2.getText().toString().trim();

                if (Input.isEmpty())
                    Input = "-----";

                if (Input.length() < 5) {
                    Input = "-----";
                }

                // Keeps 0–12 and 18 onward, leaving the separators at 12 and 18 in place.
                LicenseManager.ecrLicense.LicenseCode = LicenseManager.ecrLicense.LicenseCode.substring(0, 13) + Input + LicenseManager.ecrLicense.LicenseCode.substring(18);
                LogCat.LogDebug("License " + LicenseManager.ecrLicense.LicenseCode);
            }
        });

        // Done moves on to the fourth segment.
        License_2.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                License_2.clearFocus();
                License_3.requestFocus();
            }
            return false;
        });

        TextView Point3View = new TextView(MyContext);
        Point3View.setText(" - ");
        Point3View.setTextColor(Color.BLACK);
        Point3View.setTextSize(ScreenPos.ITEMPGMSIZE);
        Point3Layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
        Point3Layout.setMargins(10, 15, 0, 0);
        LicenseGuideLayout.addView(Point3View, Point3Layout);

        //
        // Vierte 5 Stellen eingeben
        //
        License_3.setMaxLines(1);
        License_3.setMaxWidth(IPEntryWidth);
        License_3.setWidth(IPEntryWidth);
        License_3.setMaxEms(5);
        License_3.setTypeface(Typeface.MONOSPACE);
        License_3.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        // Fourth segment: characters 19 to 23.
        License_3.setText(LicenseManager.ecrLicense.LicenseCode.substring(19, 24));

        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
            License_3.setTextSize(30.0f);
        if (Build.MODEL.trim().compareToIgnoreCase("RD195TE") == 0)
            License_3.setTextSize(20.0f);

        License_3.setTextColor(Color.BLACK);
        License_3.setInputType(InputType.TYPE_CLASS_TEXT);
        License_3.setImeOptions(EditorInfo.IME_ACTION_DONE);
        License_3.setSelectAllOnFocus(true);
        FirstPartLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
        LicenseGuideLayout.addView(License_3, FirstPartLayout);

        // Same commit rules, for characters 19–23.
        License_3.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                int maxLength = 5;
                InputFilter[] FilterArray = new InputFilter[1];
                FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                License_3.setFilters(FilterArray);

                License_0.clearFocus();
                License_1.clearFocus();
                License_2.clearFocus();
                License_4.clearFocus();
            } else {
                String Input = License_3.getText().toString().trim();

                if (Input.isEmpty())
                    Input = "-----";

                if (Input.length() < 5) {
                    Input = "-----";
                }

                // Keeps 0–18 and 24 onward.
                LicenseManager.ecrLicense.LicenseCode = LicenseManager.ecrLicense.LicenseCode.substring(0, 19) + Input + LicenseManager.ecrLicense.LicenseCode.substring(24);
                LogCat.LogDebug("License " + LicenseManager.ecrLicense.LicenseCode);
            }
        });


        // Done moves on to the last segment.
        License_3.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                License_3.clearFocus();
                License_4.requestFocus();
            }
            return false;
        });

        TextView Point4View = new TextView(MyContext);
        Point4View.setText(" - ");
        Point4View.setTextColor(Color.BLACK);
        Point4View.setTextSize(ScreenPos.ITEMPGMSIZE);
        Point4Layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
        Point4Layout.setMargins(10, 15, 0, 0);
        LicenseGuideLayout.addView(Point4View, Point4Layout);

        //
        // Letzte 5 Stellen eingeben
        //
        License_4.setMaxLines(1);
        License_4.setMaxWidth(IPEntryWidth);
        License_4.setWidth(IPEntryWidth);
        License_4.setMaxEms(5);
        License_4.setTypeface(Typeface.MONOSPACE);
        License_4.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        // Last segment takes everything from index 25 to the end, so a longer code shows more than
        // 5 characters here.
        License_4.setText(LicenseManager.ecrLicense.LicenseCode.substring(25));

        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
            License_4.setTextSize(30.0f);
        if (Build.MODEL.trim().compareToIgnoreCase("RD195TE") == 0)
            License_4.setTextSize(20.0f);

        License_4.setTextColor(Color.BLACK);
        License_4.setInputType(InputType.TYPE_CLASS_TEXT);
        License_4.setImeOptions(EditorInfo.IME_ACTION_DONE);
        License_4.setSelectAllOnFocus(true);
        FirstPartLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
        LicenseGuideLayout.addView(License_4, FirstPartLayout);

        // Last field also hides the soft keyboard when it loses focus, since no further segment
        // follows.
        License_4.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                int maxLength = 5;
                InputFilter[] FilterArray = new InputFilter[1];
                FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                License_4.setFilters(FilterArray);

                License_0.clearFocus();
                License_1.clearFocus();
                License_2.clearFocus();
                License_3.clearFocus();
            } else {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(License_4.getWindowToken(), 0);

                String Input = License_4.getText().toString().trim();

                if (Input.isEmpty())
                    Input = "-----";

                if (Input.length() < 5) {
                    Input = "-----";
                }

                // Everything from index 25 on is replaced by the input, so extra trailing
                // characters are dropped; a full code is 25 + 5 = 30 characters.
                LicenseManager.ecrLicense.LicenseCode = LicenseManager.ecrLicense.LicenseCode.substring(0, 25) + Input;
                LogCat.LogDebug("License " + LicenseManager.ecrLicense.LicenseCode);
            }
        });

        // Done on the last field hides the keyboard and moves focus to FocusLayout; that focus
        // loss runs the listener above and commits the segment.
        License_4.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(License_4.getWindowToken(), 0);

                License_4.clearFocus();
                FocusLayout.requestFocus();
            }
            return false;
        });

    }

    /**
     * Prints the main license code on one line, then a block with the product name, the date range
     * and one "- " line per enabled sub-license or package flag.
     */
    private void CreateLicenseInfoArea() {

        String EcrLicenseGuideTitle = "Main License";
        int InfoTextSize = 30;

        String TEMP_LICENSE_FROM_INFO_MSG = "Temporär";

        String MainLicense = LicenseManager.ecrLicense.MainLicenseCode.trim();

        LinearLayout LicenseGuideLayout = AddNextLine(EcrLicenseGuideTitle);

        TextView LicenseArea = new TextView(this);
        LicenseArea.setTextSize(InfoTextSize);
        LicenseArea.setTextColor(Color.BLACK);
        LicenseArea.setTypeface(Typeface.MONOSPACE);
        LicenseArea.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

        // A stored text "null" or an empty code is shown as a row of dashes instead.
        if (MainLicense.compareTo("null") == 0 || MainLicense.isEmpty()) {
            MainLicense = "--------------------------";
        }

        LicenseArea.setText(MainLicense);

        RelativeLayout.LayoutParams LicenseAreaLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.GuideLineSize);
        LicenseGuideLayout.addView(LicenseArea, LicenseAreaLayout);

        // Main Area
        LicenseGuideLayout = AddNextLine(null);

        TextView MainLicenseArea = new TextView(this);
        MainLicenseArea.setTextSize(InfoTextSize);
        MainLicenseArea.setTextColor(Color.BLACK);
        MainLicenseArea.setTypeface(Typeface.MONOSPACE);
        MainLicenseArea.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

        String MainText;
        // Maps MainLicenseID to a product name; any other value, 0 included, shows the temporary
        // label.
        switch (LicenseManager.ecrLicense.MainLicenseID) {
            case 1:
                MainText = "KlaRCashApp";
                break;
            case 2:
                MainText = "KlaRCashSatellite";
                break;
            case 7:
                MainText = "KlaRCashMini";
                break;
            case 3:
                MainText = "KlaRCashLite";
                break;
            case 5:
                MainText = "AppMaster";
                break;

            default: {
                MainText = TEMP_LICENSE_FROM_INFO_MSG;
            }
        }

        // CreateDate goes through GetExpireDateFromUTC for display, while ExpireDate is appended
        // as stored.
        MainText += ("  " + new ClockLib().GetExpireDateFromUTC(LicenseManager.ecrLicense.CreateDate) + " - " + LicenseManager.ecrLicense.ExpireDate);

        // GetAllSubLicense
        if (LicenseManager.ecrLicense.Gastropack20) {
            MainText += "\n- Update Volllizenz";
        }

        if (LicenseManager.ecrLicense.KlarCashCH) {
            MainText += "\n- KlarCashCH";
        }

        if (LicenseManager.ecrLicense.DrinkDispencer) {
            MainText += "\n- DrinkDispencer";
        }

        if (LicenseManager.ecrLicense.EFT) {
            MainText += "\n- EFT";
        }

        if (LicenseManager.ecrLicense.Gurado) {
            MainText += "\n- Gurado";
        }

        if (LicenseManager.ecrLicense.Reporter) {
            MainText += "\n- Reporter";
        }

        if (LicenseManager.ecrLicense.Network) {
            MainText += "\n- Network";
        }

        if (LicenseManager.ecrLicense.Floorplan) {
            MainText += "\n- Floorplan";
        }

        if (LicenseManager.ecrLicense.CustDisplay) {
            MainText += "\n- CustDisplay";
        }

        if (LicenseManager.ecrLicense.DrinkDispClient) {
            MainText += "\n- DrinkDispClient";
        }

        if (LicenseManager.ecrLicense.Customer) {
            MainText += "\n- Customer";
        }

        if (LicenseManager.ecrLicense.Fiscal) {
            MainText += "\n- Fiscal";
        }

        if (LicenseManager.ecrLicense.Bakery) {
            MainText += "\n- Bakery";
        }

        // Gastropack
        if (LicenseManager.ecrLicense.Gastropack15) {
            MainText += "\n- Hotel Client";
        }

        if (LicenseManager.ecrLicense.Gastropack16) {
            MainText += "\n- Plus Packet";
        }

        if (LicenseManager.ecrLicense.Gastropack17) {
            MainText += "\n- Cloud Solution";
        }

        if (LicenseManager.ecrLicense.Gastropack19) {
            MainText += "\n- EKaBS Solution";
        }

        // With this flag the start date is read through a LicenseDataManagment built on the main
        // activity.
        if (LicenseManager.ecrLicense.Gastropack18) {

            // Start Date for DSFinV-K/RKSV
            LicenseDataManagment ecrLicenseDataManagment = new LicenseDataManagment(MainActivity.GetActivity());

            // Startdatum von Sekunden in Millisekunden umrechnen
            long HourInMilliSeconds = ecrLicenseDataManagment.GetDSFinV_KStartDate() * 1000L;
            // GetDSFinV_KStartDate is in seconds and the formatter takes milliseconds, so it is
            // multiplied by 1000; for example 3600 becomes 3600000.
            ClockLib clockLib = new ClockLib();
            String StartDate = clockLib.getFormattedDateFromTimestamp(HourInMilliSeconds);

            MainText += "\n- DSFinV-K/RKSV ab: " + StartDate;
        }

        MainLicenseArea.setText(MainText);

        RelativeLayout.LayoutParams MainLicenseAreaLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        LicenseGuideLayout.addView(MainLicenseArea, MainLicenseAreaLayout);
    }

    /**
     * Turns the scanner's key buffer into text and stores it as the whole LicenseCode, with no
     * format check. A line feed (10) is appended at the counter, which is then increased, and only
     * codes of 32 or higher are copied, so that line feed and any other control codes are left
     * out: codes for 'A', 'B' and 13 give "AB". The buffer is then cleared; if it is empty nothing
     * changes.
     */
    private void ConvertScanCode() {

        int ScanCodeCount = ScannerDriver.ScanCodeCounter;

        int n;

        StringBuilder Code = new StringBuilder();
        if (ScanCodeCount > 0) {
            ScannerDriver.ScanCode[ScannerDriver.ScanCodeCounter++] = 10;


            for (n = 0; n < ScannerDriver.ScanCodeCounter; n++) {
                try {
                    if (ScannerDriver.ScanCode[n] >= 32) {
                        Code.append((char) ScannerDriver.ScanCode[n]);
                    }
                } catch (Exception ex) {

                    // A failing element is logged and skipped, so the rest of the buffer is still
                    // copied.
                    ex.printStackTrace();
                }
            }

            LicenseManager.ecrLicense.LicenseCode = Code.toString();
            ScannerDriver.ClearUSBScanCode();
        }
    }

    /**
     * Handles ENTER from a scanner: converts the buffered keys and, once LicenseCode holds 30 or
     * more characters after trimming, splits it into the five fields and consumes the event.
     * Shorter codes and all other keys go to the default dispatch, which can reach onKeyDown and
     * onKeyUp below unless a focused view uses the key.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        int keyVal = event.getKeyCode();
        LogCat.LogInfo("LicenseKeyEvent " + keyVal);

        switch (keyVal) {
            case KeyEvent.KEYCODE_ENTER:
                ConvertScanCode();

                // Example: "AAAAAA-BBBBB-CCCCC-DDDDD-EEEEE" has 30 characters and is split at the
                // fixed offsets below; 29 characters pass ENTER on unchanged.
                if (LicenseManager.ecrLicense.LicenseCode.trim().length() < 30) {
                    return super.dispatchKeyEvent(event);
                } else {

                    //
                    // Erste 6 Stellen eingeben
                    //
                    License_0.setText(LicenseManager.ecrLicense.LicenseCode.substring(0, 6));

                    //
                    // Zweite 5 Stellen eingeben
                    //
                    License_1.setText(LicenseManager.ecrLicense.LicenseCode.substring(7, 12));

                    //
                    // Dritte 5 Stellen eingeben
                    //
                    License_2.setText(LicenseManager.ecrLicense.LicenseCode.substring(13, 18));

                    //
                    // Vierte 5 Stellen eingeben
                    //
                    License_3.setText(LicenseManager.ecrLicense.LicenseCode.substring(19, 24));

                    //
                    // Letzte 5 Stellen eingeben
                    //
                    License_4.setText(LicenseManager.ecrLicense.LicenseCode.substring(25));
                }
                // Returning true here keeps this ENTER away from the focused field and from
                // onKeyDown and onKeyUp.
                return true;

        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Each key press is handed to ScannerDriver to begin a scan-code entry.
        ScannerDriver.StartKeyToScanCode(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // Each key release is added to ScannerDriver's scan buffer, which ConvertScanCode reads on
        // ENTER.
        ScannerDriver.AddKeyToScanCode(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }

    /**
     * No view built here registers the activity as its click listener; each button has its own
     * lambda instead.
     */
    @Override
    public void onClick(View v) {

    }
}
