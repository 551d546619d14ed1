package de.gartemex.android.cashreg.pgm;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import de.gartemex.android.cashreg.database.sales.FinancialDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.MultiSelectionSpinner;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.network.LoxBoxClient;
import de.gartemex.android.cashreg.pgm.table.RspFunc;

/**
 * Settings screen for reports and financial options. Every control writes its value straight into
 * the GeneralSysPGM singleton when it is clicked or loses focus, then raises IsChanged. No
 * separate save step copies values out of the controls.
 */
public class GeneralSetting extends PGMDisplay implements RspFunc
{
    /**
     * Set by every handler in this screen and never cleared here, so it only records that
     * something was touched, not that a value differs from before.
     */
    private boolean IsChanged = false;

    /**
     * Used as a running view id. Each setId call takes the current value and advances it by one,
     * so adding or removing an id-bearing control shifts the ids of the later ones.
     */
    private int ItemPGMID;


    /**
     * Kept as a field instead of a local, unlike the checkboxes, which live only inside their own
     * click handlers.
     */
    MultiSelectionSpinner FinPrintSpinner;


    /**
     * Builds the report section top to bottom. Rows appear in call order: AddNextLine with a text
     * opens a headed row, and AddNextLine(null) opens a plain row under the same heading. Each
     * control is added to the row returned by the most recent AddNextLine call.
     */
    private void CreateReportEntry()
    {

        LinearLayout GuideLayout;
        GuideLayout = AddNextLine (SysMsg.GetPGMText(SysMsg.PGM_REPORT));

        final CheckBox UseKeyTone = new ExtCheckBox(this);
        // Despite its local name, this box reads and writes the print-GT setting and nothing else.
        UseKeyTone.setChecked(GeneralSysPGM.getInstance().IsPrintGT());

        // setting the title text
        UseKeyTone.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINT_GT));
        UseKeyTone.setTextColor(Color.BLACK);
        // Only a few controls take an id from ItemPGMID. The other checkboxes keep the default id.
        UseKeyTone.setId(ItemPGMID++);
        GuideLayout.addView(UseKeyTone, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        UseKeyTone.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
                // The setting changes as soon as the box is clicked. isChecked already reflects
                // the new state, because the check toggles before the click listener runs.
                GeneralSysPGM.getInstance().SetPrintGT(UseKeyTone.isChecked());
                IsChanged = true;
            }
        });


        GuideLayout = AddNextLine (null);
        // Journal setting
        final CheckBox UseJournalClear = new ExtCheckBox(this);
        UseJournalClear.setChecked (GeneralSysPGM.getInstance().IsFinJournalClear());

        // setting the title text
        UseJournalClear.setText (SysMsg.GetPGMText(SysMsg.PGM_JOURNAL_CLEAR)+" "+SysMsg.GetPGMText(SysMsg.PGM_JOURNAL_CLEAR+1));
        UseJournalClear.setTextColor (Color.BLACK);
        GuideLayout.addView(UseJournalClear, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT) );

        UseJournalClear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                GeneralSysPGM.getInstance().SetFinJournalClear(UseJournalClear.isChecked());
                IsChanged = true;
            }

        });

        // Report Clear Filiale
        GuideLayout = AddNextLine (null);
        final CheckBox UseShopReportClear = new ExtCheckBox(this);
        UseShopReportClear.setChecked (GeneralSysPGM.getInstance().IsFinShopReportClear());

        // setting the title text
        UseShopReportClear.setText (SysMsg.GetPGMText(SysMsg.PGM_CLEAR_FIL_Report)+" "+SysMsg.GetPGMText(SysMsg.PGM_CLEAR_FIL_Report+1));
        UseShopReportClear.setTextColor (Color.BLACK);
        GuideLayout.addView(UseShopReportClear, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT) );

        UseShopReportClear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                GeneralSysPGM.getInstance().SetFinShopReportClear(UseShopReportClear.isChecked());
                IsChanged = true;
            }

        });

        GuideLayout = AddNextLine (null);

        // Last Report Date
        final CheckBox PrintLastReportDate = new ExtCheckBox(this);
        PrintLastReportDate.setChecked (GeneralSysPGM.getInstance().IsPrintLastReportDate());

        // setting the title text
        PrintLastReportDate.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINT_LASTREPORTDATE)) ;
        PrintLastReportDate.setTextColor(Color.BLACK);
        GuideLayout.addView(PrintLastReportDate, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT) );

        PrintLastReportDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                GeneralSysPGM.getInstance().SetPrintLastReportDate(PrintLastReportDate.isChecked());
                IsChanged = true;
            }

        });

        GuideLayout = AddNextLine (null);

        // Percentage print on sale
        final CheckBox PrintPercentage = new ExtCheckBox(this);
        PrintPercentage.setChecked (GeneralSysPGM.getInstance().IsPercentagePrint());

        // setting the title text
        PrintPercentage.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINT_PERCENT_SALE)) ;
        PrintPercentage.setTextColor(Color.BLACK);
        GuideLayout.addView(PrintPercentage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT) );

        PrintPercentage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                GeneralSysPGM.getInstance().SetPercentagePrint(PrintPercentage.isChecked());
                IsChanged = true;
            }
        });
        GuideLayout = AddNextLine (null);

        // Item number print on sale
        final CheckBox PrintItemNumber = new ExtCheckBox(this);
        PrintItemNumber.setChecked (GeneralSysPGM.getInstance().IsItemNumberPrint());

        // setting the title text
        PrintItemNumber.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINT_PLUNUMBER)) ;
        PrintItemNumber.setTextColor(Color.BLACK);
        GuideLayout.addView(PrintItemNumber, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT) );

        PrintItemNumber.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                GeneralSysPGM.getInstance().SetItemNumberPrint(PrintItemNumber.isChecked());
                IsChanged = true;
            }
        });

        GuideLayout = AddNextLine (null);


        // Average cover print
        final CheckBox PrintAverageCover = new ExtCheckBox(this);
        PrintAverageCover.setChecked (GeneralSysPGM.getInstance().IsAverageCoverPrint());

        // setting the title text
        PrintAverageCover.setText(SysMsg.GetPGMText(SysMsg.PGM_AVERAGE_CUSTOMER)) ;
        PrintAverageCover.setTextColor(Color.BLACK);
        GuideLayout.addView(PrintAverageCover, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT) );

        PrintAverageCover.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                GeneralSysPGM.getInstance().SetAverageCoverPrint(PrintAverageCover.isChecked());
                IsChanged = true;
            }
        });
        GuideLayout = AddNextLine (null);

        // ClerkReport, use all items
        final CheckBox ClerkReportAllItems = new ExtCheckBox(this);
        ClerkReportAllItems.setChecked (GeneralSysPGM.getInstance().IsCalcAllItemsInClerkReport());

        // setting the title text
        ClerkReportAllItems.setText(SysMsg.GetPGMText(SysMsg.PGM_CLERKREPORT_ALL_ITEMS)) ;
        ClerkReportAllItems.setTextColor(Color.BLACK);
        GuideLayout.addView(ClerkReportAllItems, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT) );

        ClerkReportAllItems.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                GeneralSysPGM.getInstance().SetCalcAllItemsInClerkReport(ClerkReportAllItems.isChecked());
                IsChanged = true;
            }
        });

        // Starts the headed financial block. The spinner and all rows up to the DSFinV-K heading
        // belong to it.
        GuideLayout = AddNextLine (SysMsg.GetPGMText(SysMsg.PGM_GPGM_FINANCIAL));
        String [] ALLFinList;

        // The title passed here becomes the spinner's caption, separate from the row heading
        // above.
        FinPrintSpinner = new MultiSelectionSpinner(this,SysMsg.GetPGMText(SysMsg.PGM_FINANCIAL_PRINT));
        // The item list comes from the financial database, but the checked state below comes from
        // GeneralSysPGM. The two line up only by index.
        ALLFinList = new FinancialDB().GetAllFinDescription();
        FinPrintSpinner.setItems(ALLFinList);
        // The spinner gets a fixed screen-defined width and height, unlike the checkboxes, which
        // wrap their content.
        GuideLayout.addView(FinPrintSpinner, new LayoutParams(ScreenPos.SPINNERWIDTHSIZE, ScreenPos.AddTextHigth));


        // On landscape full-HD displays, the selected item's text is enlarged to 25 each time a
        // selection is made. The cast assumes the spinner's item view is a TextView.
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
        {
            FinPrintSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
                {
                    ((TextView) view).setTextSize(25);// Set textSize
                }
                public void onNothingSelected(AdapterView<?> arg0) {}
            });
        }

        // The slot index ties each stored flag to a spinner entry purely by position, so these
        // calls must stay in the same order as the descriptions returned by GetAllFinDescription.
        // Inserting, removing or swapping one line moves every later flag onto the wrong entry.
        // The 52 calls leave slot at 52, one past the last index set.
        int slot = 0;
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialGross());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialNet());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialCashInDrw());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialCashTotal());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialCreditInDrw());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialCreditTotal());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialScheckInDrw());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialScheckTotal());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialCardInDrw());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialCardTotal());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialCoupon());

        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialCover());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialOpenChecks());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialPrePaid());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialRegTrans());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialRCPO());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialRefound());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialDiscount());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialSTDiscount());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialCancel());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialHousebon());

        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialCommission());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialRappenRnd());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialBottleReturn());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialExtraCharge());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialSTExtraCharge());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialVoid());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialReopenChecks());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialCouponSale());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialLine30());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialLine31());

        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialLine32());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialLine33());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialTA1());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialTAx1());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialVAT1());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialTA2());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialTAx2());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialVAT2());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialTA3());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialTAx3());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialVAT3());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialTA4());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialTAx4());
        FinPrintSpinner.setSelection(slot++,GeneralSysPGM.getInstance().PrintFinancialVAT4());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialTA5());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialTAx5());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialVAT5());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialTA6());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialTAx6());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialVAT6());
        FinPrintSpinner.setSelection(slot++, GeneralSysPGM.getInstance().PrintFinancialTaxFree());

        GuideLayout = AddNextLine (null);

        // Mny Dec compulsory Entry in financial programs
        final CheckBox MnyDecCompulsory = new ExtCheckBox(this);
        MnyDecCompulsory.setChecked(GeneralSysPGM.getInstance().IsMnyDecCompulsory());

        // setting the title text
        MnyDecCompulsory.setText(SysMsg.GetPGMText(SysMsg.PGM_MNYDEC_COMPULSORY)) ;
        MnyDecCompulsory.setTextColor(Color.BLACK);
        GuideLayout.addView(MnyDecCompulsory, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT) );

        MnyDecCompulsory.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
                GeneralSysPGM.getInstance().SetMnyDecCompulsory(MnyDecCompulsory.isChecked());
                IsChanged=true;
            }
        });

        GuideLayout = AddNextLine (null);

        // MnyDec compulsory dialog in X Mode
        final CheckBox MnyDecCompulsoryXMode = new ExtCheckBox(this);
        MnyDecCompulsoryXMode.setChecked(GeneralSysPGM.getInstance().IsMnyDecCompulsoryXMode());

        // setting the title text
        MnyDecCompulsoryXMode.setText(SysMsg.GetPGMText(SysMsg.PGM_MNYDEC_COMPULSORY_XMODE)) ;
        MnyDecCompulsoryXMode.setTextColor(Color.BLACK);
        GuideLayout.addView(MnyDecCompulsoryXMode, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT) );

        MnyDecCompulsoryXMode.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
                GeneralSysPGM.getInstance().SetMnyDecCompulsoryXMode(MnyDecCompulsoryXMode.isChecked());
                IsChanged=true;
            }
        });

        // Each checkbox row follows the same steps: load the stored flag, set the label, add the
        // box to a fresh row, then write back on click.
        GuideLayout = AddNextLine (null);
        // No Financial with open checks program

        final CheckBox NoFinWithOpenChecks = new ExtCheckBox(this);
        NoFinWithOpenChecks.setChecked(GeneralSysPGM.getInstance().IsNoFinWithOpenChecks());

        // setting the title text
        NoFinWithOpenChecks.setText(SysMsg.GetPGMText(SysMsg.PGM_FIN_WO_OPEN_CHECK) + " "+ SysMsg.GetPGMText(SysMsg.PGM_FIN_WO_OPEN_CHECK+1));
        NoFinWithOpenChecks.setTextColor(Color.BLACK);
        GuideLayout.addView(NoFinWithOpenChecks, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT) );

        NoFinWithOpenChecks.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
                GeneralSysPGM.getInstance().SetNoFinWithOpenChecks(NoFinWithOpenChecks.isChecked());
                IsChanged=true;
            }
        });


        GuideLayout = AddNextLine (null);

        // Auto Check Finalize
        final CheckBox AutoCheckFinalize = new ExtCheckBox(this);
        AutoCheckFinalize.setChecked(GeneralSysPGM.getInstance().IsAutoCheckFinalize());

        // setting the title text
        AutoCheckFinalize.setText(SysMsg.GetPGMText(SysMsg.PGM_FINALIZE_OPEN_CHK) + " " + SysMsg.GetPGMText(SysMsg.PGM_FINALIZE_OPEN_CHK+1));
        AutoCheckFinalize.setTextColor(Color.BLACK);
        GuideLayout.addView(AutoCheckFinalize, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT) );

        AutoCheckFinalize.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
                GeneralSysPGM.getInstance().SetAutoCheckFinalize(AutoCheckFinalize.isChecked());
                IsChanged=true;
            }
        });

        GuideLayout = AddNextLine (null);

        // Recalculate Tax Program
        final CheckBox ReCalcTax = new ExtCheckBox(this);
        ReCalcTax.setChecked(GeneralSysPGM.getInstance().IsReCalcTax());

        // setting the title text
        ReCalcTax.setText(SysMsg.GetPGMText(SysMsg.PGM_ADD_TAXCALC));
        ReCalcTax.setTextColor(Color.BLACK);
        GuideLayout.addView(ReCalcTax, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT) );

        ReCalcTax.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
                GeneralSysPGM.getInstance().SetReCalcTax(ReCalcTax.isChecked());
                IsChanged=true;
            }
        });

        GuideLayout = AddNextLine (null);

        // Shut down after Z-Report Program
        final CheckBox ShutDownAfterZ = new ExtCheckBox(this);
        ShutDownAfterZ.setChecked(GeneralSysPGM.getInstance().IsShutDownSystemAfterZ());

        // setting the title text
        ShutDownAfterZ.setText(SysMsg.GetPGMText(SysMsg.PGM_SHUTT_DOWN_REPORT));
        ShutDownAfterZ.setTextColor(Color.BLACK);
        GuideLayout.addView(ShutDownAfterZ, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT) );

        ShutDownAfterZ.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
                GeneralSysPGM.getInstance().SetShutDownSystemAfterZ(ShutDownAfterZ.isChecked());
                IsChanged=true;
            }
        });


        // The reset-consecutive-number option is offered only while no LoxBox is connected. When
        // one is connected, the row is not built and the stored flag cannot be changed here.
        if (GeneralSysPGM.getInstance().IsLoxBoxConnected() == false)
        {
            GuideLayout = AddNextLine (null);

            // reset consecutive number at zero Progr
             final CheckBox ResetConsecutiveNumber = new ExtCheckBox(this);
             ResetConsecutiveNumber.setChecked(GeneralSysPGM.getInstance().IsResetConsecutiveNumber());

             // setting the title text
             ResetConsecutiveNumber.setText(SysMsg.GetPGMText(SysMsg.PGM_RESET_CONSEQNO));
             ResetConsecutiveNumber.setTextColor(Color.BLACK);
             GuideLayout.addView(ResetConsecutiveNumber, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT) );

             ResetConsecutiveNumber.setOnClickListener(new View.OnClickListener()
             {
                 public void onClick(View arg0)
                 {
                     GeneralSysPGM.getInstance().SetResetConsecutiveNumber(ResetConsecutiveNumber.isChecked());
                     IsChanged=true;
                 }
             });
         }

        // The reset-receipt-number row exists only with the Swiss licence. Otherwise its stored
        // value is left untouched.
        if (MainActivity.HasSwissLicence)
        {
            GuideLayout = AddNextLine (null);

            // reset receipt number at zero Progr
             final CheckBox ResetReceiptNumber = new ExtCheckBox(this);
             ResetReceiptNumber.setChecked(GeneralSysPGM.getInstance().IsResetReceiptNumber());

             // setting the title text
             ResetReceiptNumber.setText(SysMsg.GetPGMText(SysMsg.PGM_RESET_RECEIPTNO));
             ResetReceiptNumber.setTextColor(Color.BLACK);
             GuideLayout.addView(ResetReceiptNumber, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT) );

             ResetReceiptNumber.setOnClickListener(new View.OnClickListener()
             {
                 public void onClick(View arg0)
                     {
                         GeneralSysPGM.getInstance().SetResetReceiptNumber(ResetReceiptNumber.isChecked());
                         IsChanged=true;
                     }
             });
        }

        GuideLayout = AddNextLine (null);

        // Cut finanzial batch report
        final CheckBox FincialBatchReportCutting = new ExtCheckBox(this);
        FincialBatchReportCutting.setChecked(GeneralSysPGM.getInstance().IsFincialBatchReportCutting());

        // setting the title text
        FincialBatchReportCutting.setText(SysMsg.GetPGMText(SysMsg.PGM_CUTFINANZIALBATCHREPORT));
        FincialBatchReportCutting.setTextColor(Color.BLACK);
        GuideLayout.addView(FincialBatchReportCutting, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT) );

        FincialBatchReportCutting.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
                GeneralSysPGM.getInstance().SetFincialBatchReportCutting(FincialBatchReportCutting.isChecked());
                IsChanged=true;
            }
        });

        GuideLayout = AddNextLine (null);

        // financial zero skip  off
        final CheckBox NoFinancialZeroSkip = new ExtCheckBox(this);
        // The box shows the stored flag as it is. Checking it sets the no-zero-skip flag to true,
        // with no inversion in between.
        NoFinancialZeroSkip .setChecked(GeneralSysPGM.getInstance().IsNoFinancialZeroSkip());

        // setting the title text
        NoFinancialZeroSkip.setText(SysMsg.GetPGMText(SysMsg.PGM_FINANCIAL_ZERO_SKIP));
        NoFinancialZeroSkip.setTextColor(Color.BLACK);
        GuideLayout.addView(NoFinancialZeroSkip , new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT) );

        NoFinancialZeroSkip.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
                GeneralSysPGM.getInstance().SetNoFinancialZeroSkip(NoFinancialZeroSkip.isChecked());
                IsChanged=true;
            }
        });

        GuideLayout = AddNextLine (null);

        // No cash with minus
        final CheckBox NoFinancialClearCashZero = new ExtCheckBox(this);
        NoFinancialClearCashZero .setChecked(GeneralSysPGM.getInstance().IsNoFinancialClearCashZero());

        // setting the title text
        NoFinancialClearCashZero.setText(SysMsg.GetPGMText(SysMsg.PGM_FIN_CASH_MINUS) + " "+ SysMsg.GetPGMText(SysMsg.PGM_FIN_CASH_MINUS+1));
        NoFinancialClearCashZero.setTextColor(Color.BLACK);
        GuideLayout.addView(NoFinancialClearCashZero, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT) );

        NoFinancialClearCashZero.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
                GeneralSysPGM.getInstance().SetNoFinancialClearCashZero(NoFinancialClearCashZero.isChecked());
                IsChanged=true;
            }
        });
        // This whole DSFinV-K section, with its heading row, appears only when the licence flag is
        // set. Without it, the stored DSFinV-K flags are shown nowhere on this screen and stay as
        // they are.
        if (MainActivity.HasDSFinV_KLicence)
        {
            GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_DSFINVK));

            final CheckBox UseDSFinVK = new ExtCheckBox(this);
            UseDSFinVK.setChecked(GeneralSysPGM.getInstance().CreateDSFinVK());

            // setting the title text
            UseDSFinVK.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_DSFINVK));
            UseDSFinVK.setTextColor(Color.BLACK);
            UseDSFinVK.setId(ItemPGMID++);
            GuideLayout.addView(UseDSFinVK, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            UseDSFinVK.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    GeneralSysPGM.getInstance().SetCreateDSFinVK(UseDSFinVK.isChecked());
                    // Toggling either DSFinV-K box, on or off, blanks the shared
                    // LoxBoxClient.IPAdress before the change is flagged.
                    LoxBoxClient.IPAdress = "";
                    IsChanged = true;
                }
            });
            // No AddNextLine call comes between the two DSFinV-K boxes, so the Datev box sits on
            // the same row as the main DSFinV-K box.
            final CheckBox UseDSFinVKDatev = new ExtCheckBox(MyContext);
            UseDSFinVKDatev.setChecked(GeneralSysPGM.getInstance().CreateDSFinVKforDatev());

            // setting the title text
            UseDSFinVKDatev.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_DATEV));
            UseDSFinVKDatev.setTextColor(Color.BLACK);
            GuideLayout.addView(UseDSFinVKDatev, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            UseDSFinVKDatev.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    GeneralSysPGM.getInstance().SetCreateDSFinVKforDatev(UseDSFinVKDatev.isChecked());
                    LoxBoxClient.IPAdress = "";
                    IsChanged = true;
                }
            });

        }

        GuideLayout = AddNextLine (SysMsg.GetPGMText(SysMsg.PGM_CHANGE_TAKEOVER_VALUE));
        final EditText ItemPriceInput = new EditText(this);
        ItemPriceInput.setId(ItemPGMID++);
        ItemPriceInput.setMaxLines(1);
        ItemPriceInput.setMaxWidth(ScreenPos.EditViewSize);
        ItemPriceInput.setWidth(ScreenPos.EditViewSize);
        ItemPriceInput.setMaxEms(10);
        ItemPriceInput.setTypeface(Typeface.MONOSPACE);
        ItemPriceInput.setGravity(Gravity. RIGHT | Gravity.CENTER_VERTICAL);

        // The current change value is read once, when the screen is built. Later changes made
        // elsewhere are not reflected in this field.
        EBCD Value = GeneralSysPGM.getInstance().GetChangeValue();
        // No length filter is installed yet, so the initial 10-wide formatted value is shown in
        // full. The 7 and 8 character limits only start once the field has gained focus.
        ItemPriceInput.setText(Value.toFormatedString(10));

        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
        {
            // Larger text on full-HD landscape screens, matching the enlarged spinner entry.
            ItemPriceInput.setTextSize(30);
        }
        // A plain number input type without decimal or signed flags gives a digits-only keyboard.
        // The user enters the amount as digits, and fromFormatedString interprets them.
        ItemPriceInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The IME action only sets the label of the keyboard's action key. Committing the value
        // still depends on the field losing focus.
        ItemPriceInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);

        // Selecting all on focus means the first keystroke replaces the whole old value instead of
        // appending to it.
        ItemPriceInput.setSelectAllOnFocus(true);

        GuideLayout.addView(ItemPriceInput, new LayoutParams( LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
        // The focus handler both edits and commits the value. Gaining focus counts as a change
        // even if nothing is typed, and losing focus is the only point where the typed text is
        // parsed and stored.
        ItemPriceInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    // While editing, input is capped at 7 characters. Replacing the filter array
                    // does not re-filter text already in the field, so a longer formatted value
                    // stays visible until the user edits it.
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(7);
                    ItemPriceInput.setFilters(FilterArray);
                    IsChanged = true;
                }
                else
                {
                    // A fresh EBCD is filled from the field text on every focus loss. Whatever the
                    // field holds at that moment becomes the stored change value, including an
                    // empty or partly typed entry.
                    EBCD Value = new EBCD();

                    // The soft keyboard is hidden here because focus moving to a checkbox does not
                    // dismiss it on its own.
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ItemPriceInput.getWindowToken(), 0);

                    // The text is parsed as raw bytes of the Java string, in the platform default
                    // charset. It is stored before the decimal count is adjusted below.
                    Value.fromFormatedString(ItemPriceInput.getText().toString().getBytes());
                    GeneralSysPGM.getInstance().SetChangeValue(Value);

                    // After editing, the cap is raised to 8. Android applies input filters to
                    // setText as well, so the redisplayed text below is cut to at most 8
                    // characters, even though it is formatted to width 10.
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(8);

                    ItemPriceInput.setFilters(FilterArray);

                    // The decimal count is set to 2 only after SetChangeValue has run, so this
                    // step shapes the redisplayed text.
                    Value.SetDpCt(2);
                    ItemPriceInput.setText(Value.toFormatedString(10));
                }
            }
        });
        GuideLayout = AddNextLine(null);
        final CheckBox AutoLoanSetting = new ExtCheckBox(this);

        // The auto-loan flag is loaded fresh from the singleton here, so it reflects any change
        // made earlier on this screen.
        AutoLoanSetting.setChecked(GeneralSysPGM.getInstance().IsAutoLoanSetting());

        // setting the title text
        AutoLoanSetting.setText(SysMsg.GetPGMText(SysMsg.PGM_AUTO_LOAN) +" "+SysMsg.GetPGMText(SysMsg.PGM_AUTO_LOAN + 1));
        AutoLoanSetting.setTextColor(Color.BLACK);
        GuideLayout.addView(AutoLoanSetting, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT) );

        AutoLoanSetting.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
                GeneralSysPGM.getInstance().SetAutoLoanSetting(AutoLoanSetting.isChecked());
                IsChanged=true;
            }
        });

        GuideLayout = AddNextLine (null);

        final CheckBox UseMnyDecCashEntry = new ExtCheckBox(this);
        UseMnyDecCashEntry.setChecked(GeneralSysPGM.getInstance().UseMnyDecCashEntry());

        // setting the title text
        UseMnyDecCashEntry.setText(SysMsg.GetPGMText(SysMsg.PGM_CALC_MNYDEC_VALUE));
        UseMnyDecCashEntry.setTextColor(Color.BLACK);
        GuideLayout.addView(UseMnyDecCashEntry, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT) );

        UseMnyDecCashEntry.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
                GeneralSysPGM.getInstance().SetUseMnyDecCashEntry(UseMnyDecCashEntry.isChecked());
                IsChanged=true;
            }
        });

        GuideLayout = AddNextLine (null);

        final CheckBox ChangeEntryCompulsory= new ExtCheckBox(this);
        // The checked state comes from GetChangeEntryCompulsory and is written back through
        // SetChangeEntryCompulsory, the getter/setter pair for this flag.
        ChangeEntryCompulsory.setChecked(GeneralSysPGM.getInstance().GetChangeEntryCompulsory());

        // setting the title text
        ChangeEntryCompulsory.setText(SysMsg.GetPGMText(SysMsg.PGM_CHANGE_COMPULSARY));
        ChangeEntryCompulsory.setTextColor(Color.BLACK);
        GuideLayout.addView(ChangeEntryCompulsory, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT) );

        ChangeEntryCompulsory.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
                GeneralSysPGM.getInstance().SetChangeEntryCompulsory(ChangeEntryCompulsory.isChecked());
                IsChanged=true;
            }
        });
    }
}
