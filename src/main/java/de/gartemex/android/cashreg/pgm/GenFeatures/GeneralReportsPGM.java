/*
 * Builds and runs a settings screen for report-related register options, with one row per option
 * inside a scrolling area. StartDispSetting lays out the headline, the scroll area and a two-key
 * bar, then CreateReportEntry fills the scroll area. Each check box takes its first state from the
 * shared GeneralSysPGM instance and writes back to it on every click, which also sets IsChanged.
 * The financial print flags are the exception: they sit in a multi-selection spinner whose
 * positions 0 to 51 map one-to-one onto 52 flags, and SetFinPrintSelection copies them back only
 * when Save is pressed. Save writes a journal entry, saves the settings and refreshes the system
 * data. Cancel warns once if anything changed and otherwise rereads the settings; both keys then
 * close the screen and set the register status to CLERKINTERRUPTBL.
 */
package de.gartemex.android.cashreg.pgm.GenFeatures;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.gartemex.android.cashreg.database.sales.FinancialDB;
import de.gartemex.android.cashreg.database.system.SysPGM;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.MultiSelectionSpinner;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.network.LoxBoxClient;
import de.gartemex.android.cashreg.pgm.PGMScreenIds;
import de.gartemex.android.cashreg.pgm.journal.GeneralJournal;
import de.gartemex.android.cashreg.pgm.table.DevicePGMTable;
import de.gartemex.android.cashreg.pgm.table.RspFunc;

import java.util.List;
import de.gartemex.android.cashreg.main.define.ErrorNo;

/**
 * The settings screen. It uses layout helpers and fields inherited from PGMDisplay (MainLayout,
 * MyContext, KeyButtonLayout, AddNextLine, CreateHeadLine, CreateVerticalScrollArea, CLearFocus).
 * It implements RspFunc so that StartDispSetting can register it with DevicePGMTable.
 */
public class GeneralReportsPGM
        extends PGMDisplay
        implements View.OnClickListener, RspFunc {

    private int LastTouchPos = 0;
    /**
     * Becomes true when any check box is clicked or when the change-value field gains focus, even
     * if nothing is then typed. Only the Cancel key reads it. Cancel sets it back to false when it
     * shows its warning, so a second Cancel with no further changes leaves the screen. Save
     * ignores it.
     */
    private boolean IsChanged = false;

    private int TextColor = Color.BLACK;

    /**
     * Created anew in each StartDispSetting call. Both keys clear its error first, and Cancel uses
     * it to raise ERR_PGMCHANGE when unsaved changes exist.
     */
    private ErrorGuide PGMErrorGuide;

    /**
     * Shared between CreateReportEntry, which fills and preselects it, and SetFinPrintSelection,
     * which reads it back on Save. Both methods depend on the same position order, 0 to 51, so an
     * entry added in one place must be added at the same position in the other.
     */
    MultiSelectionSpinner FinPrintSpinner;

    /**
     * Entry point that builds the whole screen. MsgNo selects the headline text. The order of the
     * steps matters: the root layout must exist before the headline and scroll area are added to
     * it, and the key bar must come after the scroll area because it is placed below the scroll
     * area's ID.
     */
    public void StartDispSetting(int MsgNo)
    {
        // Mobile devices and models with a vertical program layout are switched to landscape while
        // the screen is shown. Both exit paths make the same check again before removing the
        // screen.
        if (MainActivity.IsMobile || ModelSupport.getInstance().IsVerticalPGM())
            MainActivity.GetActivity().setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // Clears any message left in the guidance box by the previous screen before this one is
        // drawn.
        Guidance.getInstance().ClearGuidanceMSGBox();

        MyContext = MainActivity.getMainContext();

        PGMErrorGuide = new ErrorGuide();

        // Root container for the whole screen. Cancel and Save later remove it from the main
        // activity layout to close the screen.
        MainLayout = new RelativeLayout(MyContext);
        RelativeLayout.LayoutParams ImageLayout =
                new RelativeLayout.LayoutParams(ScreenPos.MAXSCREEN_WIDTH, ScreenPos.HeigthWoMenubar);

        // The value -1 is RelativeLayout.TRUE, which these parent-alignment rules need. The layout
        // is pinned top-left at full screen width and at the height left after the menu bar.
        ImageLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        ImageLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        MainActivity.getMainLayout().addView(MainLayout, ImageLayout);

        MainLayout.setBackgroundColor(-2894893);

        MyContext = MainActivity.getMainContext();

        // The headline, scroll area and key bar are added into MainLayout in this order.
        CreateHeadLine(SysMsg.GetPGMText(MsgNo));
        // The scroll area gets the display height minus the headline and key-line heights. For
        // example, DispHeight 800 with HeadLineSize 60 and KeyLineSize 80 gives a 660-pixel scroll
        // area, so the key bar fits below it.
        CreateVerticalScrollArea(DispWidth, DispHeight-ScreenPos.HeadLineSize-ScreenPos.KeyLineSize);
        // Two keys, Cancel and Save, so each button takes about half of the bar's width.
        CreateKeyButtonArea(2);

        if(MainActivity.IsKlaRCashLiteApp)
            TextColor = Color.GRAY;

        // Fills the scroll area with the option rows. It must run after CreateVerticalScrollArea,
        // because AddNextLine adds its rows to that area.
        SetGeneralPGM();

        // Registers this screen with DevicePGMTable as its RspFunc responder. The RspFunc methods
        // at the end of the class are what this screen offers through that interface.
        DevicePGMTable.SetResponce(this);
    }

    /**
     * Only delegates to CreateReportEntry.
     */
    private void SetGeneralPGM()
    {
        CreateReportEntry();

        return;
    }

    /**
     * Builds every option row from top to bottom. AddNextLine with a text starts a titled section
     * (report, financial, DSFinV-K, change value), and with null it adds an untitled row; either
     * way it returns the row's LinearLayout. Check boxes write straight into GeneralSysPGM on each
     * click, so the live settings object already holds the edits before Save. Some rows appear
     * only under licence or connection conditions.
     */
    private void CreateReportEntry()
    {
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_REPORT));
        // Check box bound to the IsPrintGT / SetPrintGT pair; its first state comes from the
        // stored setting.
        CheckBox UseKeyTone = new ExtCheckBox(MyContext);
        UseKeyTone.setChecked(GeneralSysPGM.getInstance().IsPrintGT());
        UseKeyTone.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINT_GT));
        UseKeyTone.setTextColor(Color.BLACK);
        GuideLayout.addView(UseKeyTone, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        UseKeyTone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writes on every click rather than on Save. This is why Cancel calls ReadPGM
                // before leaving: the shared instance already holds the edited value.
                GeneralSysPGM.getInstance().SetPrintGT(UseKeyTone.isChecked());
                IsChanged = true;
            }
        });

        // From here on, each check box gets its own untitled row. The rows keep the order in which
        // they are created here.
        GuideLayout = AddNextLine(null);
        CheckBox UseJournalClear = new ExtCheckBox(MyContext);
        UseJournalClear.setChecked(GeneralSysPGM.getInstance().IsFinJournalClear());
        // The label joins two consecutive message texts, PGM_JOURNAL_CLEAR and
        // PGM_JOURNAL_CLEAR+1, with a space. Several later rows build their labels in the same way
        // from a message number and the one after it.
        UseJournalClear.setText(SysMsg.GetPGMText(SysMsg.PGM_JOURNAL_CLEAR) + " " + SysMsg.GetPGMText(SysMsg.PGM_JOURNAL_CLEAR+1));
        UseJournalClear.setTextColor(Color.BLACK);
        GuideLayout.addView(UseJournalClear, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        UseJournalClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the journal-clear choice in the shared settings at once and marks the
                // screen as changed.
                GeneralSysPGM.getInstance().SetFinJournalClear(UseJournalClear.isChecked());
                IsChanged = true;
            }
        });

        GuideLayout = AddNextLine(null);
        CheckBox UseShopReportClear = new ExtCheckBox(MyContext);
        UseShopReportClear.setChecked(GeneralSysPGM.getInstance().IsFinShopReportClear());
        // Two-part label from PGM_CLEAR_FIL_Report and the message number after it.
        UseShopReportClear.setText(SysMsg.GetPGMText(SysMsg.PGM_CLEAR_FIL_Report) + " " + SysMsg.GetPGMText(SysMsg.PGM_CLEAR_FIL_Report+1));
        UseShopReportClear.setTextColor(Color.BLACK);
        GuideLayout.addView(UseShopReportClear, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        UseShopReportClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Updates the shop-report-clear flag in the shared settings immediately.
                GeneralSysPGM.getInstance().SetFinShopReportClear(UseShopReportClear.isChecked());
                IsChanged = true;
            }
        });

        GuideLayout = AddNextLine(null);
        CheckBox PrintLastReportDate = new ExtCheckBox(MyContext);
        // Starts from the stored print-last-report-date flag.
        PrintLastReportDate.setChecked(GeneralSysPGM.getInstance().IsPrintLastReportDate());
        PrintLastReportDate.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINT_LASTREPORTDATE));
        PrintLastReportDate.setTextColor(Color.BLACK);
        GuideLayout.addView(PrintLastReportDate, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        PrintLastReportDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GeneralSysPGM.getInstance().SetPrintLastReportDate(PrintLastReportDate.isChecked());
                IsChanged = true;
            }
        });

        GuideLayout = AddNextLine(null);
        CheckBox PercentagePrint = new ExtCheckBox(MyContext);
        // Bound to the IsPercentagePrint / SetPercentagePrint pair.
        PercentagePrint.setChecked(GeneralSysPGM.getInstance().IsPercentagePrint());
        PercentagePrint.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINT_PERCENT_SALE));
        PercentagePrint.setTextColor(Color.BLACK);
        GuideLayout.addView(PercentagePrint, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        PercentagePrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GeneralSysPGM.getInstance().SetPercentagePrint(PercentagePrint.isChecked());
                IsChanged = true;
            }
        });

        GuideLayout = AddNextLine(null);
        CheckBox ItemNumberPrint = new ExtCheckBox(MyContext);
        // Bound to the IsItemNumberPrint / SetItemNumberPrint pair.
        ItemNumberPrint.setChecked(GeneralSysPGM.getInstance().IsItemNumberPrint());
        ItemNumberPrint.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINT_PLUNUMBER));
        ItemNumberPrint.setTextColor(Color.BLACK);
        GuideLayout.addView(ItemNumberPrint, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        ItemNumberPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GeneralSysPGM.getInstance().SetItemNumberPrint(ItemNumberPrint.isChecked());
                IsChanged = true;
            }
        });

        GuideLayout = AddNextLine(null);
        CheckBox AverageCoverPrint = new ExtCheckBox(MyContext);
        // Bound to the IsAverageCoverPrint / SetAverageCoverPrint pair.
        AverageCoverPrint.setChecked(GeneralSysPGM.getInstance().IsAverageCoverPrint());
        AverageCoverPrint.setText(SysMsg.GetPGMText(SysMsg.PGM_AVERAGE_CUSTOMER));
        AverageCoverPrint.setTextColor(Color.BLACK);
        GuideLayout.addView(AverageCoverPrint, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        AverageCoverPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GeneralSysPGM.getInstance().SetAverageCoverPrint(AverageCoverPrint.isChecked());
                IsChanged = true;
            }
        });

        GuideLayout = AddNextLine(null);
        CheckBox CalcAllItemsInClerkReport = new ExtCheckBox(MyContext);
        // Bound to the IsCalcAllItemsInClerkReport / SetCalcAllItemsInClerkReport pair.
        CalcAllItemsInClerkReport.setChecked(GeneralSysPGM.getInstance().IsCalcAllItemsInClerkReport());
        CalcAllItemsInClerkReport.setText(SysMsg.GetPGMText(SysMsg.PGM_CLERKREPORT_ALL_ITEMS));
        CalcAllItemsInClerkReport.setTextColor(Color.BLACK);
        GuideLayout.addView(CalcAllItemsInClerkReport, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        CalcAllItemsInClerkReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GeneralSysPGM.getInstance().SetCalcAllItemsInClerkReport(CalcAllItemsInClerkReport.isChecked());
                IsChanged = true;
            }
        });

        // Starts the titled financial section. The spinner below holds all financial print flags
        // in one control instead of one check box each.
        GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_GPGM_FINANCIAL));

        // The second argument is the spinner's prompt text, PGM_FINANCIAL_PRINT.
        FinPrintSpinner = new MultiSelectionSpinner(MainActivity.GetActivity(), SysMsg.GetPGMText(SysMsg.PGM_FINANCIAL_PRINT));

       // The item texts come from FinancialDB. Item i in this list is the entry that
       // setSelection(i, ...) below preselects and that case i in SetFinPrintSelection writes
       // back.
       FinPrintSpinner.setItems(new FinancialDB().GetAllFinDescription());
        GuideLayout.addView(FinPrintSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, ScreenPos.AddTextHigth));

        // Walks the positions 0 to 51. Each setSelection call below uses the current value and
        // then increments it, so the order of the calls fixes which flag belongs to which
        // position.
        int index=0;

        // On landscape full-HD displays, the text of the view passed to onItemSelected is set to
        // size 25 whenever an item is selected, to match the larger fonts used elsewhere on those
        // models.
        if(ModelSupport.getInstance().IsLandscapeFullHDDisplay())
        {
            FinPrintSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    ((TextView)view).setTextSize(25);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }

        // Spinner entries follow the order of the financial description list
        FinPrintSpinner.setSelection(index++, GeneralSysPGM.getInstance().PrintFinancialGross());
        // Position 1. The calls from here to position 28 (CouponSale) follow the same order as
        // cases 1 to 28 in SetFinPrintSelection.
        FinPrintSpinner.setSelection(index++, GeneralSysPGM.getInstance().PrintFinancialNet());
        FinPrintSpinner.setSelection(index++, GeneralSysPGM.getInstance().PrintFinancialCashInDrw());
        FinPrintSpinner.setSelection(index++, GeneralSysPGM.getInstance().PrintFinancialCashTotal());
        FinPrintSpinner.setSelection(index++, GeneralSysPGM.getInstance().PrintFinancialCreditInDrw());
        FinPrintSpinner.setSelection(index++, GeneralSysPGM.getInstance().PrintFinancialCreditTotal());
        FinPrintSpinner.setSelection(index++, GeneralSysPGM.getInstance().PrintFinancialScheckInDrw());
        FinPrintSpinner.setSelection(index++, GeneralSysPGM.getInstance().PrintFinancialScheckTotal());
        FinPrintSpinner.setSelection(index++, GeneralSysPGM.getInstance().PrintFinancialCardInDrw());
        FinPrintSpinner.setSelection(index++, GeneralSysPGM.getInstance().PrintFinancialCardTotal());
        FinPrintSpinner.setSelection(index++, GeneralSysPGM.getInstance().PrintFinancialCoupon());
        FinPrintSpinner.setSelection(index++, GeneralSysPGM.getInstance().PrintFinancialCover());
        FinPrintSpinner.setSelection(index++, GeneralSysPGM.getInstance().PrintFinancialOpenChecks());
        FinPrintSpinner.setSelection(index++, GeneralSysPGM.getInstance().PrintFinancialPrePaid());
        FinPrintSpinner.setSelection(index++, GeneralSysPGM.getInstance().PrintFinancialRegTrans());
        FinPrintSpinner.setSelection(index++, GeneralSysPGM.getInstance().PrintFinancialRCPO());
        FinPrintSpinner.setSelection(index++, GeneralSysPGM.getInstance().PrintFinancialRefound());
        FinPrintSpinner.setSelection(index++, GeneralSysPGM.getInstance().PrintFinancialDiscount());
        FinPrintSpinner.setSelection(index++, GeneralSysPGM.getInstance().PrintFinancialSTDiscount());
        FinPrintSpinner.setSelection(index++, GeneralSysPGM.getInstance().PrintFinancialCancel());
        FinPrintSpinner.setSelection(index++, GeneralSysPGM.getInstance().PrintFinancialHousebon());
        FinPrintSpinner.setSelection(index++, GeneralSysPGM.getInstance().PrintFinancialCommission());
        FinPrintSpinner.setSelection(index++, GeneralSysPGM.getInstance().PrintFinancialRappenRnd());
        FinPrintSpinner.setSelection(index++, GeneralSysPGM.getInstance().PrintFinancialBottleReturn());
        FinPrintSpinner.setSelection(index++, GeneralSysPGM.getInstance().PrintFinancialExtraCharge());
        FinPrintSpinner.setSelection(index++, GeneralSysPGM.getInstance().PrintFinancialSTExtraCharge());
        FinPrintSpinner.setSelection(index++, GeneralSysPGM.getInstance().PrintFinancialVoid());
        FinPrintSpinner.setSelection(index++, GeneralSysPGM.getInstance().PrintFinancialReopenChecks());
        FinPrintSpinner.setSelection(index++, GeneralSysPGM.getInstance().PrintFinancialCouponSale());
        // The Line30 to Line33 flags sit at positions 29 to 32, one lower than the numbers in
        // their names. For example, Line30 is case 29 in SetFinPrintSelection.
        FinPrintSpinner.setSelection(index++, GeneralSysPGM.getInstance().PrintFinancialLine30());
        FinPrintSpinner.setSelection(index++, GeneralSysPGM.getInstance().PrintFinancialLine31());
        FinPrintSpinner.setSelection(index++, GeneralSysPGM.getInstance().PrintFinancialLine32());
        FinPrintSpinner.setSelection(index++, GeneralSysPGM.getInstance().PrintFinancialLine33());

        // The tax block starts at position 33. Each of the six tax rates takes three positions in
        // the order TA, TAx, VAT, so rate n starts at 33 + 3×(n−1). For example, TA3 is at 39, and
        // VAT6 is at 50.
        FinPrintSpinner.setSelection(index++, GeneralSysPGM.getInstance().PrintFinancialTA1());
        FinPrintSpinner.setSelection(index++, GeneralSysPGM.getInstance().PrintFinancialTAx1());
        FinPrintSpinner.setSelection(index++, GeneralSysPGM.getInstance().PrintFinancialVAT1());
        FinPrintSpinner.setSelection(index++, GeneralSysPGM.getInstance().PrintFinancialTA2());
        FinPrintSpinner.setSelection(index++, GeneralSysPGM.getInstance().PrintFinancialTAx2());
        FinPrintSpinner.setSelection(index++, GeneralSysPGM.getInstance().PrintFinancialVAT2());
        FinPrintSpinner.setSelection(index++, GeneralSysPGM.getInstance().PrintFinancialTA3());
        FinPrintSpinner.setSelection(index++, GeneralSysPGM.getInstance().PrintFinancialTAx3());
        FinPrintSpinner.setSelection(index++, GeneralSysPGM.getInstance().PrintFinancialVAT3());
        FinPrintSpinner.setSelection(index++, GeneralSysPGM.getInstance().PrintFinancialTA4());
        FinPrintSpinner.setSelection(index++, GeneralSysPGM.getInstance().PrintFinancialTAx4());
        FinPrintSpinner.setSelection(index++, GeneralSysPGM.getInstance().PrintFinancialVAT4());
        FinPrintSpinner.setSelection(index++, GeneralSysPGM.getInstance().PrintFinancialTA5());
        FinPrintSpinner.setSelection(index++, GeneralSysPGM.getInstance().PrintFinancialTAx5());
        FinPrintSpinner.setSelection(index++, GeneralSysPGM.getInstance().PrintFinancialVAT5());
        FinPrintSpinner.setSelection(index++, GeneralSysPGM.getInstance().PrintFinancialTA6());
        FinPrintSpinner.setSelection(index++, GeneralSysPGM.getInstance().PrintFinancialTAx6());
        FinPrintSpinner.setSelection(index++, GeneralSysPGM.getInstance().PrintFinancialVAT6());
        // TaxFree is the last position, 51, which makes 52 spinner entries in all.
        FinPrintSpinner.setSelection(index++, GeneralSysPGM.getInstance().PrintFinancialTaxFree());

        // Rows after the financial section continue without a title.
        GuideLayout = AddNextLine(null);
        CheckBox MnyDecCompulsory = new ExtCheckBox(MyContext);
        // Bound to the IsMnyDecCompulsory / SetMnyDecCompulsory pair.
        MnyDecCompulsory.setChecked(GeneralSysPGM.getInstance().IsMnyDecCompulsory());
        MnyDecCompulsory.setText(SysMsg.GetPGMText(SysMsg.PGM_MNYDEC_COMPULSORY));
        MnyDecCompulsory.setTextColor(Color.BLACK);
        GuideLayout.addView(MnyDecCompulsory, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        MnyDecCompulsory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GeneralSysPGM.getInstance().SetMnyDecCompulsory(MnyDecCompulsory.isChecked());
                IsChanged = true;
            }
        });

        GuideLayout = AddNextLine(null);
        CheckBox MnyDecCompulsoryXMode = new ExtCheckBox(MyContext);
        // Separate flag for the X-mode variant of the same option, with its own message text.
        MnyDecCompulsoryXMode.setChecked(GeneralSysPGM.getInstance().IsMnyDecCompulsoryXMode());
        MnyDecCompulsoryXMode.setText(SysMsg.GetPGMText(SysMsg.PGM_MNYDEC_COMPULSORY_XMODE));
        MnyDecCompulsoryXMode.setTextColor(Color.BLACK);
        GuideLayout.addView(MnyDecCompulsoryXMode, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        MnyDecCompulsoryXMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GeneralSysPGM.getInstance().SetMnyDecCompulsoryXMode(MnyDecCompulsoryXMode.isChecked());
                IsChanged = true;
            }
        });

        GuideLayout = AddNextLine(null);
        CheckBox NoFinWithOpenChecks = new ExtCheckBox(MyContext);
        NoFinWithOpenChecks.setChecked(GeneralSysPGM.getInstance().IsNoFinWithOpenChecks());
        // Two-part label from PGM_FIN_WO_OPEN_CHECK and the message number after it.
        NoFinWithOpenChecks.setText(SysMsg.GetPGMText(SysMsg.PGM_FIN_WO_OPEN_CHECK) + " " + SysMsg.GetPGMText(SysMsg.PGM_FIN_WO_OPEN_CHECK + 1));
        NoFinWithOpenChecks.setTextColor(Color.BLACK);
        GuideLayout.addView(NoFinWithOpenChecks, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        NoFinWithOpenChecks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GeneralSysPGM.getInstance().SetNoFinWithOpenChecks(NoFinWithOpenChecks.isChecked());
                IsChanged = true;
            }
        });

        GuideLayout = AddNextLine(null);
        CheckBox AutoCheckFinalize = new ExtCheckBox(MyContext);
        AutoCheckFinalize.setChecked(GeneralSysPGM.getInstance().IsAutoCheckFinalize());
        // Two-part label from PGM_FINALIZE_OPEN_CHK and the message number after it.
        AutoCheckFinalize.setText(SysMsg.GetPGMText(SysMsg.PGM_FINALIZE_OPEN_CHK) + " " + SysMsg.GetPGMText(SysMsg.PGM_FINALIZE_OPEN_CHK + 1));
        AutoCheckFinalize.setTextColor(Color.BLACK);
        GuideLayout.addView(AutoCheckFinalize, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        AutoCheckFinalize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 // Stores the auto-finalize choice immediately, like the other rows.
                 GeneralSysPGM.getInstance().SetAutoCheckFinalize(AutoCheckFinalize.isChecked());
                IsChanged = true;
            }
        });

        GuideLayout = AddNextLine(null);
        CheckBox ReCalcTax = new ExtCheckBox(MyContext);
        // Bound to the IsReCalcTax / SetReCalcTax pair, labelled with PGM_ADD_TAXCALC.
        ReCalcTax.setChecked(GeneralSysPGM.getInstance().IsReCalcTax());
        ReCalcTax.setText(SysMsg.GetPGMText(SysMsg.PGM_ADD_TAXCALC));
        ReCalcTax.setTextColor(Color.BLACK);
        GuideLayout.addView(ReCalcTax, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        ReCalcTax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GeneralSysPGM.getInstance().SetReCalcTax(ReCalcTax.isChecked());
                IsChanged = true;
            }
        });

        GuideLayout = AddNextLine(null);
        CheckBox ShutDownSystemAfterZ = new ExtCheckBox(MyContext);
        // Bound to the IsShutDownSystemAfterZ / SetShutDownSystemAfterZ pair.
        ShutDownSystemAfterZ.setChecked(GeneralSysPGM.getInstance().IsShutDownSystemAfterZ());
        ShutDownSystemAfterZ.setText(SysMsg.GetPGMText(SysMsg.PGM_SHUTT_DOWN_REPORT));
        ShutDownSystemAfterZ.setTextColor(Color.BLACK);
        GuideLayout.addView(ShutDownSystemAfterZ, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        ShutDownSystemAfterZ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GeneralSysPGM.getInstance().SetShutDownSystemAfterZ(ShutDownSystemAfterZ.isChecked());
                IsChanged = true;
            }
        });

        // The consecutive-number reset row is only built when IsLoxBoxConnected is false. With a
        // connection, the option is not shown and the stored value is left as it is.
        if(!GeneralSysPGM.getInstance().IsLoxBoxConnected()) {
            GuideLayout = AddNextLine(null);
            CheckBox ResetConsecutiveNumber = new ExtCheckBox(MyContext);
            ResetConsecutiveNumber.setChecked(GeneralSysPGM.getInstance().IsResetConsecutiveNumber());
            ResetConsecutiveNumber.setText(SysMsg.GetPGMText(SysMsg.PGM_RESET_CONSEQNO));
            ResetConsecutiveNumber.setTextColor(Color.BLACK);
            GuideLayout.addView(ResetConsecutiveNumber, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

            ResetConsecutiveNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stores the reset-consecutive-number flag immediately.
                    GeneralSysPGM.getInstance().SetResetConsecutiveNumber(ResetConsecutiveNumber.isChecked());
                    IsChanged = true;
                }
            });
        }

        // The receipt-number reset row is only offered when MainActivity.HasSwissLicence is set.
        if (MainActivity.HasSwissLicence) {
            GuideLayout = AddNextLine(null);
            CheckBox ResetReceiptNumber = new ExtCheckBox(MyContext);
            ResetReceiptNumber.setChecked(GeneralSysPGM.getInstance().IsResetReceiptNumber());
            ResetReceiptNumber.setText(SysMsg.GetPGMText(SysMsg.PGM_RESET_RECEIPTNO));
            ResetReceiptNumber.setTextColor(Color.BLACK);
            GuideLayout.addView(ResetReceiptNumber, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

            ResetReceiptNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GeneralSysPGM.getInstance().SetResetReceiptNumber(ResetReceiptNumber.isChecked());
                    IsChanged = true;
                }
            });
        }

        GuideLayout = AddNextLine(null);
        CheckBox CutFincialBatchReport = new ExtCheckBox(MyContext);
        // Bound to the IsFincialBatchReportCutting / SetFincialBatchReportCutting pair.
        CutFincialBatchReport.setChecked(GeneralSysPGM.getInstance().IsFincialBatchReportCutting());
        CutFincialBatchReport.setText(SysMsg.GetPGMText(SysMsg.PGM_CUTFINANZIALBATCHREPORT));
        CutFincialBatchReport.setTextColor(Color.BLACK);
        GuideLayout.addView(CutFincialBatchReport, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        CutFincialBatchReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GeneralSysPGM.getInstance().SetFincialBatchReportCutting(CutFincialBatchReport.isChecked());
                IsChanged = true;
            }
        });

        GuideLayout = AddNextLine(null);
        CheckBox NoFinancialZeroSkip = new ExtCheckBox(MyContext);
        NoFinancialZeroSkip.setChecked(GeneralSysPGM.getInstance().IsNoFinancialZeroSkip());
        NoFinancialZeroSkip.setText(SysMsg.GetPGMText(SysMsg.PGM_FINANCIAL_ZERO_SKIP));
        NoFinancialZeroSkip.setTextColor(Color.BLACK);
        GuideLayout.addView(NoFinancialZeroSkip, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        // Written as a lambda, but it behaves the same as the anonymous listeners on the other
        // rows.
        NoFinancialZeroSkip.setOnClickListener(view -> {
                GeneralSysPGM.getInstance().SetNoFinancialZeroSkip(NoFinancialZeroSkip.isChecked());
                IsChanged = true;
            });

        GuideLayout = AddNextLine(null);
        CheckBox NoFinancialClearCashZero = new ExtCheckBox(MyContext);
        NoFinancialClearCashZero.setChecked(GeneralSysPGM.getInstance().IsNoFinancialClearCashZero());
        // Two-part label from PGM_FIN_CASH_MINUS and the message number after it.
        NoFinancialClearCashZero.setText(SysMsg.GetPGMText(SysMsg.PGM_FIN_CASH_MINUS) + " " + SysMsg.GetPGMText(SysMsg.PGM_FIN_CASH_MINUS+1));
        NoFinancialClearCashZero.setTextColor(Color.BLACK);
        GuideLayout.addView(NoFinancialClearCashZero, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        NoFinancialClearCashZero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GeneralSysPGM.getInstance().SetNoFinancialClearCashZero(NoFinancialClearCashZero.isChecked());
                IsChanged = true;
            }
        });

        // The DSFinV-K section, with its own title, exists only with the DSFinV-K licence. Both of
        // its check boxes go into this single row, because no AddNextLine call comes between them.
        if (MainActivity.HasDSFinV_KLicence) {
            GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_DSFINVK));
            CheckBox DSFinVKCheck = new ExtCheckBox(MyContext);
            DSFinVKCheck.setChecked(GeneralSysPGM.getInstance().CreateDSFinVK());
            DSFinVKCheck.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_DSFINVK));
            DSFinVKCheck.setTextColor(Color.BLACK);
            GuideLayout.addView(DSFinVKCheck, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

            DSFinVKCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GeneralSysPGM.getInstance().SetCreateDSFinVK(DSFinVKCheck.isChecked());
                    // Along with the export flag, a change resets LoxBoxClient.IPAdress. The Datev
                    // box below does the same.
                    LoxBoxClient.IPAdress = "";
                    IsChanged = true;
                }
            });

            // Added to the same GuideLayout as the box above, so it sits next to it in the same
            // row.
            CheckBox DSFinVKDatevCheck = new ExtCheckBox(MyContext);
            DSFinVKDatevCheck.setChecked(GeneralSysPGM.getInstance().CreateDSFinVKforDatev());
            DSFinVKDatevCheck.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_DATEV));
            DSFinVKDatevCheck.setTextColor(Color.BLACK);
            GuideLayout.addView(DSFinVKDatevCheck, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

            DSFinVKDatevCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GeneralSysPGM.getInstance().SetCreateDSFinVKforDatev(DSFinVKDatevCheck.isChecked());
                    LoxBoxClient.IPAdress = "";
                    IsChanged = true;
                }
            });
        }

        // Titled section holding the editable change value.
        GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_CHANGE_TAKEOVER_VALUE));

        // The change-value field, named ItemPriceInput. It is a local variable, kept alive by its
        // own focus listener.
        EditText ItemPriceInput = new EditText(MyContext);

        ItemPriceInput.setMaxLines(1);
        ItemPriceInput.setMaxWidth(ScreenPos.EditViewSize);
        ItemPriceInput.setWidth(ScreenPos.EditViewSize);

        // Width is fixed to EditViewSize, and text is right-aligned in a monospace font so that
        // digits line up like a till amount.
        ItemPriceInput.setMaxEms(10);
        ItemPriceInput.setTypeface(Typeface.MONOSPACE);
        ItemPriceInput.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        // Shows the stored change value formatted to a width of 10 characters.
        ItemPriceInput.setText(GeneralSysPGM.getInstance().GetChangeValue().toFormatedString(10));

         // Larger text, size 30, on landscape full-HD displays, in line with the 25 used for the
         // spinner and the Save key.
         if(ModelSupport.getInstance().IsLandscapeFullHDDisplay())
         {
          ItemPriceInput.setTextSize(30);
         }

        ItemPriceInput.setBackgroundColor(Color.WHITE);
        // TYPE_CLASS_NUMBER without the decimal flag gives a numeric keyboard that accepts digits
        // only.
        ItemPriceInput.setInputType(InputType.TYPE_CLASS_NUMBER);

        ItemPriceInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
        // Selecting all on focus means the first key typed replaces the whole formatted value
        // instead of adding to it.
        ItemPriceInput.setSelectAllOnFocus(true);

        GuideLayout.addView(ItemPriceInput, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
        ItemPriceInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On gaining focus, input is limited to 7 characters and the screen is marked as
                // changed, even if the user leaves again without typing.
                if (hasFocus) {
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(7);
                    ItemPriceInput.setFilters(FilterArray);
                    IsChanged = true;
                } else {
                    // On losing focus, the soft keyboard is hidden, the text is parsed into an
                    // EBCD value, that value is stored in the shared settings, and the field is
                    // then shown again in its formatted form.
                    EBCD Value = new EBCD();
                    InputMethodManager imm = (InputMethodManager) MyContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ItemPriceInput.getWindowToken(), 0);

                    // The text is converted with the platform default charset. A numeric field
                    // only holds digits, and these come out as single bytes.
                    Value.fromFormatedString(ItemPriceInput.getText().toString().getBytes());
                    GeneralSysPGM.getInstance().SetChangeValue(Value);

                    // Length filters also apply to setText. The limit is therefore raised to 10,
                    // the formatted width, before the reformatted value is written back, so the
                    // display is not held to the 7-character editing limit.
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(10);
                    ItemPriceInput.setFilters(FilterArray);

                    // SetDpCt(2) is applied to the parsed value only after it has been stored, and
                    // before it is formatted back to 10 characters for display.
                    Value.SetDpCt(2);
                    ItemPriceInput.setText(Value.toFormatedString(10));
                }
            }
        });

        GuideLayout = AddNextLine(null);
        // Bound to the IsAutoLoanSetting / SetAutoLoanSetting pair. The label joins PGM_AUTO_LOAN
        // and the message number after it.
        CheckBox AutoLoanSetting = new ExtCheckBox(MyContext);
        AutoLoanSetting.setChecked(GeneralSysPGM.getInstance().IsAutoLoanSetting());
        AutoLoanSetting.setText(SysMsg.GetPGMText(SysMsg.PGM_AUTO_LOAN)+ " " + SysMsg.GetPGMText(SysMsg.PGM_AUTO_LOAN+ 1));
        AutoLoanSetting.setTextColor(Color.BLACK);
        GuideLayout.addView(AutoLoanSetting, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        AutoLoanSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GeneralSysPGM.getInstance().SetAutoLoanSetting(AutoLoanSetting.isChecked());
                IsChanged = true;
            }
        });

        GuideLayout = AddNextLine(null);
        // Bound to the UseMnyDecCashEntry / SetUseMnyDecCashEntry pair.
        CheckBox UseMnyDecCashEntry = new ExtCheckBox(MyContext);
        UseMnyDecCashEntry.setChecked(GeneralSysPGM.getInstance().UseMnyDecCashEntry());
        UseMnyDecCashEntry.setText(SysMsg.GetPGMText(SysMsg.PGM_CALC_MNYDEC_VALUE));
        UseMnyDecCashEntry.setTextColor(Color.BLACK);
        GuideLayout.addView(UseMnyDecCashEntry, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        UseMnyDecCashEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GeneralSysPGM.getInstance().SetUseMnyDecCashEntry(UseMnyDecCashEntry.isChecked());
                IsChanged = true;
            }
        });

        GuideLayout = AddNextLine(null);
        CheckBox ChangeEntryCompulsory = new ExtCheckBox(MyContext);
        // Last row, bound to the GetChangeEntryCompulsory / SetChangeEntryCompulsory pair.
        ChangeEntryCompulsory.setChecked(GeneralSysPGM.getInstance().GetChangeEntryCompulsory());
        ChangeEntryCompulsory.setText(SysMsg.GetPGMText(SysMsg.PGM_CHANGE_COMPULSARY));
        ChangeEntryCompulsory.setTextColor(Color.BLACK);
        GuideLayout.addView(ChangeEntryCompulsory, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        ChangeEntryCompulsory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GeneralSysPGM.getInstance().SetChangeEntryCompulsory(ChangeEntryCompulsory.isChecked());
                IsChanged = true;
            }
        });
    }

    // Clears all financial print flags, then sets those selected in the spinner
    private void SetFinPrintSelection()
    {
        // The positions of the entries the user has ticked in the spinner. Their order does not
        // matter, because every position sets its own flag independently.
        List<Integer> AllSelected = FinPrintSpinner.getSelectedIndicies();

        // All 52 flags are first set to false. Without this step, an entry the user had unticked
        // would keep its old true value, since the loop below only ever sets flags to true.
        GeneralSysPGM.getInstance().SetPrintFinancialGross(false);
        GeneralSysPGM.getInstance().SetPrintFinancialNet(false);
        GeneralSysPGM.getInstance().SetPrintFinancialCashInDrw(false);
        GeneralSysPGM.getInstance().SetPrintFinancialCashTotal(false);
        GeneralSysPGM.getInstance().SetPrintFinancialCreditInDrw(false);
        GeneralSysPGM.getInstance().SetPrintFinancialCreditTotal(false);
        GeneralSysPGM.getInstance().SetPrintFinancialScheckInDrw(false);
        GeneralSysPGM.getInstance().SetPrintFinancialScheckTotal(false);
        GeneralSysPGM.getInstance().SetPrintFinancialCardInDrw(false);
        GeneralSysPGM.getInstance().SetPrintFinancialCardTotal(false);
        GeneralSysPGM.getInstance().SetPrintFinancialCoupon(false);
        GeneralSysPGM.getInstance().SetPrintFinancialCover(false);
        GeneralSysPGM.getInstance().SetPrintFinancialOpenChecks(false);
        GeneralSysPGM.getInstance().SetPrintFinancialPrePaid(false);
        GeneralSysPGM.getInstance().SetPrintFinancialRegTrans(false);
        GeneralSysPGM.getInstance().SetPrintFinancialRCPO(false);
        GeneralSysPGM.getInstance().SetPrintFinancialRefound(false);
        GeneralSysPGM.getInstance().SetPrintFinancialDiscount(false);
        GeneralSysPGM.getInstance().SetPrintFinancialSTDiscount(false);
        GeneralSysPGM.getInstance().SetPrintFinancialCancel(false);
        GeneralSysPGM.getInstance().SetPrintFinancialHousebon(false);
        GeneralSysPGM.getInstance().SetPrintFinancialCommission(false);
        GeneralSysPGM.getInstance().SetPrintFinancialRappenRnd(false);
        GeneralSysPGM.getInstance().SetPrintFinancialBottleReturn(false);
        GeneralSysPGM.getInstance().SetPrintFinancialExtraCharge(false);
        GeneralSysPGM.getInstance().SetPrintFinancialSTExtraCharge(false);
        GeneralSysPGM.getInstance().SetPrintFinancialVoid(false);
        GeneralSysPGM.getInstance().SetPrintFinancialReopenChecks(false);
        GeneralSysPGM.getInstance().SetPrintFinancialCouponSale(false);
        GeneralSysPGM.getInstance().SetPrintFinancialLine30(false);
        GeneralSysPGM.getInstance().SetPrintFinancialLine31(false);
        GeneralSysPGM.getInstance().SetPrintFinancialLine32(false);
        GeneralSysPGM.getInstance().SetPrintFinancialLine33(false);
        GeneralSysPGM.getInstance().SetPrintFinancialTA1(false);
        GeneralSysPGM.getInstance().SetPrintFinancialTAx1(false);
        GeneralSysPGM.getInstance().SetPrintFinancialVAT1(false);
        GeneralSysPGM.getInstance().SetPrintFinancialTA2(false);
        GeneralSysPGM.getInstance().SetPrintFinancialTAx2(false);
        GeneralSysPGM.getInstance().SetPrintFinancialVAT2(false);
        GeneralSysPGM.getInstance().SetPrintFinancialTA3(false);
        GeneralSysPGM.getInstance().SetPrintFinancialTAx3(false);
        GeneralSysPGM.getInstance().SetPrintFinancialVAT3(false);
        GeneralSysPGM.getInstance().SetPrintFinancialTA4(false);
        GeneralSysPGM.getInstance().SetPrintFinancialTAx4(false);
        GeneralSysPGM.getInstance().SetPrintFinancialVAT4(false);
        GeneralSysPGM.getInstance().SetPrintFinancialTA5(false);
        GeneralSysPGM.getInstance().SetPrintFinancialTAx5(false);
        GeneralSysPGM.getInstance().SetPrintFinancialVAT5(false);
        GeneralSysPGM.getInstance().SetPrintFinancialTA6(false);
        GeneralSysPGM.getInstance().SetPrintFinancialTAx6(false);
        GeneralSysPGM.getInstance().SetPrintFinancialVAT6(false);
        GeneralSysPGM.getInstance().SetPrintFinancialTaxFree(false);

        // Each selected position turns one flag back on, and any position outside 0 to 51 matches
        // no case and is skipped. For example, a selection of {0, 35} leaves only Gross and VAT1
        // set to true.
        for(int Pos : AllSelected)
         {
          switch (Pos)
          {
              case 0:
                      GeneralSysPGM.getInstance().SetPrintFinancialGross(true);
                      break;
              case 1:
                  GeneralSysPGM.getInstance().SetPrintFinancialNet(true);
                  break;
              case 2:
                  GeneralSysPGM.getInstance().SetPrintFinancialCashInDrw(true);
                  break;
              case 3:
                  GeneralSysPGM.getInstance().SetPrintFinancialCashTotal(true);
                  break;
              case 4:
                  GeneralSysPGM.getInstance().SetPrintFinancialCreditInDrw(true);
                  break;
              case 5:
                  GeneralSysPGM.getInstance().SetPrintFinancialCreditTotal(true);
                  break;
              case 6:
                  GeneralSysPGM.getInstance().SetPrintFinancialScheckInDrw(true);
                  break;
              case 7:
                  GeneralSysPGM.getInstance().SetPrintFinancialScheckTotal(true);
                  break;
              case 8:
                  GeneralSysPGM.getInstance().SetPrintFinancialCardInDrw(true);
                  break;
              case 9:
                  GeneralSysPGM.getInstance().SetPrintFinancialCardTotal(true);
                  break;
              case 10:
                  GeneralSysPGM.getInstance().SetPrintFinancialCoupon(true);
                  break;
              case 11:
                  GeneralSysPGM.getInstance().SetPrintFinancialCover(true);
                  break;
              case 12:
                  GeneralSysPGM.getInstance().SetPrintFinancialOpenChecks(true);
                  break;
              case 13:
                  GeneralSysPGM.getInstance().SetPrintFinancialPrePaid(true);
                  break;
              case 14:
                  GeneralSysPGM.getInstance().SetPrintFinancialRegTrans(true);
                  break;
              case 15:
                  GeneralSysPGM.getInstance().SetPrintFinancialRCPO(true);
                  break;
              case 16:
                  GeneralSysPGM.getInstance().SetPrintFinancialRefound(true);
                  break;
              case 17:
                  GeneralSysPGM.getInstance().SetPrintFinancialDiscount(true);
                  break;
              case 18:
                  GeneralSysPGM.getInstance().SetPrintFinancialSTDiscount(true);
                  break;
              case 19:
                  GeneralSysPGM.getInstance().SetPrintFinancialCancel(true);
                  break;
              case 20:
                  GeneralSysPGM.getInstance().SetPrintFinancialHousebon(true);
                  break;
              case 21:
                  GeneralSysPGM.getInstance().SetPrintFinancialCommission(true);
                  break;
              case 22:
                  GeneralSysPGM.getInstance().SetPrintFinancialRappenRnd(true);
                  break;
              case 23:
                  GeneralSysPGM.getInstance().SetPrintFinancialBottleReturn(true);
                  break;
              case 24:
                  GeneralSysPGM.getInstance().SetPrintFinancialExtraCharge(true);
                  break;
              case 25:
                  GeneralSysPGM.getInstance().SetPrintFinancialSTExtraCharge(true);
                  break;
              case 26:
                  GeneralSysPGM.getInstance().SetPrintFinancialVoid(true);
                  break;
              case 27:
                  GeneralSysPGM.getInstance().SetPrintFinancialReopenChecks(true);
                  break;
              case 28:
                  GeneralSysPGM.getInstance().SetPrintFinancialCouponSale(true);
                  break;
              case 29:
                  GeneralSysPGM.getInstance().SetPrintFinancialLine30(true);
                  break;
              case 30:
                  GeneralSysPGM.getInstance().SetPrintFinancialLine31(true);
                  break;
              case 31:
                  GeneralSysPGM.getInstance().SetPrintFinancialLine32(true);
                  break;
              case 32:
                  GeneralSysPGM.getInstance().SetPrintFinancialLine33(true);
                  break;
              case 33:
                  GeneralSysPGM.getInstance().SetPrintFinancialTA1(true);
                  break;
              case 34:
                  GeneralSysPGM.getInstance().SetPrintFinancialTAx1(true);
                  break;
              case 35:
                  GeneralSysPGM.getInstance().SetPrintFinancialVAT1(true);
                  break;
              case 36:
                  GeneralSysPGM.getInstance().SetPrintFinancialTA2(true);
                  break;
              case 37:
                  GeneralSysPGM.getInstance().SetPrintFinancialTAx2(true);
                  break;
              case 38:
                  GeneralSysPGM.getInstance().SetPrintFinancialVAT2(true);
                  break;
              case 39:
                  GeneralSysPGM.getInstance().SetPrintFinancialTA3(true);
                  break;
              case 40:
                  GeneralSysPGM.getInstance().SetPrintFinancialTAx3(true);
                  break;
              case 41:
                  GeneralSysPGM.getInstance().SetPrintFinancialVAT3(true);
                  break;
              case 42:
                  GeneralSysPGM.getInstance().SetPrintFinancialTA4(true);
                  break;
              case 43:
                  GeneralSysPGM.getInstance().SetPrintFinancialTAx4(true);
                  break;
              case 44:
                  GeneralSysPGM.getInstance().SetPrintFinancialVAT4(true);
                  break;
              case 45:
                  GeneralSysPGM.getInstance().SetPrintFinancialTA5(true);
                  break;
              case 46:
                  GeneralSysPGM.getInstance().SetPrintFinancialTAx5(true);
                  break;
              case 47:
                  GeneralSysPGM.getInstance().SetPrintFinancialVAT5(true);
                  break;
              case 48:
                  GeneralSysPGM.getInstance().SetPrintFinancialTA6(true);
                  break;
              case 49:
                  GeneralSysPGM.getInstance().SetPrintFinancialTAx6(true);
                  break;
              case 50:
                  GeneralSysPGM.getInstance().SetPrintFinancialVAT6(true);
                  break;
              case 51:
                  GeneralSysPGM.getInstance().SetPrintFinancialTaxFree(true);
                  break;

          }
        }
     }

    /**
     * Builds the key bar under the scroll area. MAXKEYNO is the number of keys the bar's width is
     * divided among.
     */
    private void CreateKeyButtonArea(int MAXKEYNO)
    {
        KeyButtonLayout = new RelativeLayout(MyContext);
        // The bar is 30 pixels narrower than the display.
        int Width = DispWidth-30;
        RelativeLayout.LayoutParams ScrollAreaLayout =
                new RelativeLayout.LayoutParams(Width, ScreenPos.KeyLineSize);
        // Placed below the scroll area by its screen ID, so CreateVerticalScrollArea must already
        // have run; StartDispSetting calls it first.
        ScrollAreaLayout.addRule(RelativeLayout.BELOW, PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));

        ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        MainLayout.addView(KeyButtonLayout, ScrollAreaLayout);

        Button CancelButton = new ExtButton(MyContext);
        // Button width is (Width − 24) / MAXKEYNO. For example, DispWidth 1280 gives Width 1250
        // and (1250 − 24) / 2 = 613 pixels per key, each with an 8-pixel left margin.
        RelativeLayout.LayoutParams ButtonLayout =
                new RelativeLayout.LayoutParams((Width-24)/MAXKEYNO, ScreenPos.KeySizeHeigth);

        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        ButtonLayout.setMargins(8, 5, 0, 0);
        CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
        // The Cancel key gets an ID so that the Save key can be placed RIGHT_OF it. The ID must be
        // set before SaveLayout uses it.
        CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
        KeyButtonLayout.addView(CancelButton, ButtonLayout);
        CancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clears any earlier error before this key press is handled.
                PGMErrorGuide.ClearError();

                // If anything changed, the first press only shows ERR_PGMCHANGE and resets the
                // flag. A second press, with no further edits in between, then leaves the screen
                // without saving.
                if (IsChanged) {
                    IsChanged = false;
                    PGMErrorGuide.CreateError(ErrorNo.ERR_PGMCHANGE);
                } else {
                    // ReadPGM is called on the shared instance that the check box handlers have
                    // already changed in place, before the screen is closed.
                    GeneralSysPGM.getInstance().ReadPGM();
                    if (MainActivity.IsMobile || ModelSupport.getInstance().IsVerticalPGM())
                        MainActivity.GetActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                    // Empties MainLayout and then detaches it from the main activity layout, which
                    // closes the screen.
                    MainLayout.removeAllViews();
                    MainActivity.getMainLayout().removeView(MainLayout);
                    // Returns the register to the CLERKINTERRUPTBL status, in the same way as the
                    // Save path.
                    RegTable.SetNextRegStatus(RegTable.CLERKINTERRUPTBL);

                    // Resets the file list display to its default values when leaving the screen.
                    MainActivity.FileListDisp.RestoreDefaultValue();
                }
            }
        });

        Button SaveButton = new ExtButton(MyContext);
        RelativeLayout.LayoutParams SaveLayout =
                new RelativeLayout.LayoutParams((Width-24)/MAXKEYNO, ScreenPos.KeySizeHeigth);

        SaveLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        // Sits to the right of the Cancel key, with the same size and margins.
        SaveLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
        SaveLayout.setMargins(8, 5, 0, 0);
        SaveButton.setText(SysMsg.GetPGMText(SysMsg.PGM_SAVE));

        if(ModelSupport.getInstance().IsLandscapeFullHDDisplay())
        {
            // Larger key text, size 25, on landscape full-HD displays.
            SaveButton.setTextSize(25);
        }

        SaveButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
        KeyButtonLayout.addView(SaveButton, SaveLayout);
        SaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {

                // Save does not check IsChanged. It always stores and closes.
                PGMErrorGuide.ClearError();
                // CLearFocus runs first. If it takes focus away from the change-value field, that
                // field's focus-loss branch parses and stores the typed value before the settings
                // are saved.
                CLearFocus();
                // Copies the spinner selection into the 52 financial print flags. Without this
                // call, changes made in the spinner would be lost, since the spinner has no
                // listener that writes them.
                SetFinPrintSelection();

                 // The spinner selection is written into the settings before the journal entry
                 // is stored, then the settings are saved.
                 new GeneralJournal().StoreChanges();
                 GeneralSysPGM.getInstance().SaveSettings();

                // Reloads MainActivity.SysPGMData from SysPGM after saving, so the rest of the app
                // reads the new values.
                MainActivity.SysPGMData = new SysPGM().GetSysPGMData();

                // Uses the same orientation check and the same teardown as the Cancel path.
                if (MainActivity.IsMobile || ModelSupport.getInstance().IsVerticalPGM())
                    MainActivity.GetActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                MainLayout.removeAllViews();
                MainActivity.getMainLayout().removeView(MainLayout);

                // Leaves to CLERKINTERRUPTBL and restores the file list defaults, as Cancel does.
                RegTable.SetNextRegStatus(RegTable.CLERKINTERRUPTBL);
                MainActivity.FileListDisp.RestoreDefaultValue();
            }
        });
    }

    @Override
    public void onClick(View V)
    {


    }

    @Override
    public Context GetMainContext() {
        return null;
    }

    @Override
    public RelativeLayout GetMainLayout() {
        return null;
    }

    /**
     * Scanned codes are not handled on this screen. It returns 0 without acting on the code.
     */
    @Override
    public int ExecuteScanner(String EANCode) {return 0;}

    /**
     * Dallas key IDs are passed in but not acted on. It returns 0.
     */
    @Override
    public int ExecuteDallasKey(String DallasID) {return 0;}

    /**
     * NFC IDs are not acted on here. It returns 0.
     */
    @Override
    public int ExecuteNFCKey(String NFCID) {return 0;}

    /**
     * The Del key has no action on this screen. It returns 0.
     */
    @Override
    public int ExecuteDelButton() {return 0;}

    /**
     * The Break key has no action here either; leaving the screen goes through the Cancel key
     * instead. It returns 0.
     */
    @Override
    public int ExecuteBreakButton() {return 0;}

}
