package de.gartemex.android.cashreg.pgm;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.MultiSelectionSpinner;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.pgm.table.RspFunc;

import java.util.ArrayList;
import java.util.List;

//   function=Einstellung allgemeiner Parameter
public class GeneralSetting extends PGMDisplay implements RspFunc{

    /**
     * This is the multi-choice list whose selected positions SetFinPrintSelection turns into print
     * flags.
     */
    MultiSelectionSpinner FinPrintSpinner;
	private int ItemPGMID;
    /**
     * This is set by a user choice in the floor plan spinner or by focusing the remember-time
     * field, but not by the spinner's first automatic callback.
     */
    private boolean IsChanged;

    //________________________________________________________________
    //   function=Einstellung den Ausdruck der Finanzaufstellung
    private void SetFinPrintSelection(){
        // The selection is read once up front and drives the loop that follows the reset.
        List<Integer> AllSelected = FinPrintSpinner.getSelectedIndicies();

        //zuerst alles auf false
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

        //setze die neu ausgesuchten Felder auf true
        for(int SeletedEntry : AllSelected) {
            // Each index must match the entry order of FinPrintSpinner's list. Index 29 sets
            // Line30, so Line30 to Line33 sit at indices 29 to 32. Tax rate n uses indices
            // 33+3*(n-1) to 35+3*(n-1), in the order TA, TAx, VAT. For example, rate 4 uses 42, 43
            // and 44. TaxFree is 51.
            switch (SeletedEntry) {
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

    //________________________________________________________________
    //   function=fuege die Auswahl der Floorplanoptionen hinzu
    private void CreateFloorPlanPGM(){
        // The first row holds the floor plan label, then the spinner, then the additional-info
        // text.
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_FLOORPLAN));

        Spinner SelectSpinner = new Spinner(this);
        // The counter advances per created view, so each input on this screen gets its own id.
        SelectSpinner.setId(ItemPGMID++);
        GuideLayout.addView(SelectSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, ScreenPos.AddTextHigth));

        //ausgewaehlte Werte
        List<String> OKLayout = new ArrayList<String>();
        // The position of each entry is its case number in the listener below. 0 means none of the
        // four flags is set.
        OKLayout.add(SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
        OKLayout.add(SysMsg.GetPGMText(SysMsg.PGM_FLOORPLAN_ST));
        OKLayout.add(SysMsg.GetPGMText(SysMsg.PGM_FLOORPLAN_CLERK));
        OKLayout.add(SysMsg.GetPGMText(SysMsg.PGM_FLOORPLAN_ORDER));
        OKLayout.add(SysMsg.GetPGMText(SysMsg.PGM_FLOORPLAN_OPEN));

        ArrayAdapter<String> OKdataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, OKLayout);
        OKdataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        SelectSpinner.setAdapter(OKdataAdapter);
        // The flags are checked in a fixed order, so if more than one is set, the first match
        // wins. When the spinner fires its first callback for this selection, the switch below
        // clears the other flags, leaving at most one set.
        if(GeneralSysPGM.getInstance().DoFloorPlanKeyWithSubTotal())SelectSpinner.setSelection(1);
        else if(GeneralSysPGM.getInstance().DoFloorPlanKeyWithClerk())SelectSpinner.setSelection(2);
        else if(GeneralSysPGM.getInstance().DoFloorPlanKeyWithOrderTime())SelectSpinner.setSelection(3);
        else if(GeneralSysPGM.getInstance().DoFloorPlanKeyWithOpenTime())SelectSpinner.setSelection(4);
        else SelectSpinner.setSelection(0);

        //den Listener fuer die Anzeige und Selection hinzufuegen
        SelectSpinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
            // This is true until the first callback has run. That callback only reflects the
            // initial selection made by the code, not a user choice.
            boolean IsAutoSelect=true;

            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The spinner uses simple_spinner_item, whose row is a TextView, so the cast
                // holds. The larger text applies only to the landscape full-HD model.
                if(ModelSupport.getInstance().IsLandscapeFullHDDisplay())((TextView) view).setTextSize(25);
                // getSelectedItemId comes from the ArrayAdapter, whose item id equals the
                // position, so the cases 0 to 4 follow the order of OKLayout. Reordering that list
                // changes which flag each case sets.
                switch ((int) SelectSpinner.getSelectedItemId()) {
                    case 0:
                        // Each case writes all four flags, so exactly one or none stays set,
                        // matching the single choice of the spinner.
                        GeneralSysPGM.getInstance().SetFloorPlanKeyWithSubTotal(false);
                        GeneralSysPGM.getInstance().SetFloorPlanKeyKeyWithClerk(false);
                        GeneralSysPGM.getInstance().SetFloorPlanKeyWithOrderTime(false);
                        GeneralSysPGM.getInstance().SetFloorPlanKeyWithOpenTime(false);
                        break;
                    case 1:
                        GeneralSysPGM.getInstance().SetFloorPlanKeyWithSubTotal(true);
                        GeneralSysPGM.getInstance().SetFloorPlanKeyKeyWithClerk(false);
                        GeneralSysPGM.getInstance().SetFloorPlanKeyWithOrderTime(false);
                        GeneralSysPGM.getInstance().SetFloorPlanKeyWithOpenTime(false);
                        break;
                    case 2:
                        GeneralSysPGM.getInstance().SetFloorPlanKeyWithSubTotal(false);
                        GeneralSysPGM.getInstance().SetFloorPlanKeyKeyWithClerk(true);
                        GeneralSysPGM.getInstance().SetFloorPlanKeyWithOrderTime(false);
                        GeneralSysPGM.getInstance().SetFloorPlanKeyWithOpenTime(false);
                        break;
                    case 3:
                        GeneralSysPGM.getInstance().SetFloorPlanKeyWithSubTotal(false);
                        GeneralSysPGM.getInstance().SetFloorPlanKeyKeyWithClerk(false);
                        GeneralSysPGM.getInstance().SetFloorPlanKeyWithOrderTime(true);
                        GeneralSysPGM.getInstance().SetFloorPlanKeyWithOpenTime(false);
                        break;
                    case 4:
                        GeneralSysPGM.getInstance().SetFloorPlanKeyWithSubTotal(false);
                        GeneralSysPGM.getInstance().SetFloorPlanKeyKeyWithClerk(false);
                        GeneralSysPGM.getInstance().SetFloorPlanKeyWithOrderTime(false);
                        GeneralSysPGM.getInstance().SetFloorPlanKeyWithOpenTime(true);
                        break;
                }
                //ein eventueller automatischer erster Aufrug zaehlt nicht
                if(!IsAutoSelect)IsChanged = true;
                IsAutoSelect=false;
            }

            // Flags are left untouched when nothing is selected.
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        //der Text fuer die Auswahlbox
        TextView SelectText = new TextView(this);
        SelectText.setText(SysMsg.GetPGMText(SysMsg.PGM_ADDITIONAL_INFO));
        SelectText.setTextColor(Color.BLACK);
        SelectText.setTextSize(ScreenPos.AddTextSize);
        RelativeLayout.LayoutParams KeyOKLayout = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
        // There is a 15-pixel gap to the left of the text and a 10-pixel gap above it, to set it
        // apart from the spinner.
        KeyOKLayout.setMargins(15,10,0, 0);    //links,oben,rechts,unten

        RelativeLayout KeyOKView = new RelativeLayout(this);
        GuideLayout.addView(KeyOKView, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
        KeyOKView.addView(SelectText, KeyOKLayout);


        //------- 2 Zeile ------------------------------------
        GuideLayout = AddNextLine(null);

        //den Key anhaengen
        EditText TimerInput = new EditText(this);
        // This takes the next id after the spinner's, keeping ids unique in creation order.
        TimerInput.setId(ItemPGMID++);
        TimerInput.setMaxLines(1);
        TimerInput.setMaxWidth(ScreenPos.EditViewSize);
        TimerInput.setWidth(ScreenPos.EditViewSize);
        // Two ems keep the field about two digits wide, matching the length filter set on focus.
        TimerInput.setMaxEms(2);
        TimerInput.setTypeface(Typeface.MONOSPACE);
        TimerInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        // The field shows the stored remember time when the screen opens.
        TimerInput.setText(String.valueOf(GeneralSysPGM.getInstance().GetFloorPlanRememberTime()));
        if(ModelSupport.getInstance().IsLandscapeFullHDDisplay())TimerInput.setTextSize(30);
        // The number input type limits the soft keyboard to digits.
        TimerInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        TimerInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Selecting all on focus lets a new value replace the old one instead of being appended to
        // it.
        TimerInput.setSelectAllOnFocus(true);
        GuideLayout.addView(TimerInput, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        TimerInput.setOnFocusChangeListener( new View.OnFocusChangeListener() {
            //*** for keyboard pop up ***
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The two-character limit is set on each focus gain, so the stored remember
                    // time has at most two digits, 0 to 99.
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(2);
                    TimerInput.setFilters(FilterArray);
                    // Gaining focus alone marks the settings as changed, even if nothing is typed.
                    IsChanged = true;
                } else {
                    // Hiding the keyboard when focus is lost keeps it from staying open over the
                    // next field.
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(TimerInput.getWindowToken(), 0);

                    // The text is parsed through EBCD and stored as an int. The same conversion
                    // runs in the Done handler below, so both paths must stay in step.
                    EBCD Value = new EBCD();
                    Value.fromFormatedString(TimerInput.getText().toString().getBytes());
                    GeneralSysPGM.getInstance().SetFloorPlanRememberTime(Value.GetInt());

                    // The view has already lost focus here, so this call has no further effect.
                    TimerInput.clearFocus();
                }
            }
        });

        TimerInput.setOnEditorActionListener( new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done hides the keyboard and stores the value directly, because pressing it does
                // not always move the focus away.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(TimerInput.getWindowToken(), 0);

                    EBCD Value = new EBCD();
                    Value.fromFormatedString(TimerInput.getText().toString().getBytes());
                    GeneralSysPGM.getInstance().SetFloorPlanRememberTime(Value.GetInt());

                    // Clearing focus here also runs the focus-loss branch above, so the value is
                    // parsed and stored a second time with the same result.
                    TimerInput.clearFocus();
                }
                // Returning false leaves the Done action to the default handling as well.
                return false;
            }
        });

        //den Zeittext fuer die Auswahlbox
        RelativeLayout RelDummyView = new RelativeLayout(this);
        GuideLayout.addView(RelDummyView, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        TextView TimerInputText = new TextView(this);
        RelativeLayout.LayoutParams TextViewLayout = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth);
        // This uses the same margins as the additional-info text, so both labels line up with the
        // first row.
        TextViewLayout.setMargins(15,10,0, 0);    //links,oben,rechts,unten
        TimerInputText.setText(SysMsg.GetPGMText(SysMsg.PGM_REMEMBER_TIME));
        TimerInputText.setTextColor(Color.BLACK);
        TimerInputText.setTextSize(ScreenPos.AddTextSize);
        RelDummyView.addView(TimerInputText, TextViewLayout);
    }
}
