package de.gartemex.android.cashreg.pgm;

import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.pgm.table.RspFunc;

/**
 * Settings screen whose rows are checkboxes bound one-to-one to flags held in the GeneralSysPGM
 * singleton.
 */
public class GeneralSetting extends PGMDisplay implements RspFunc {
    /**
     * Set to true by every checkbox tap in this section and never cleared here, so it only records
     * that some tap happened.
     */
    private boolean IsChanged;
    /**
     * Next view id to hand out. Each row that calls setId takes the current value and leaves the
     * counter one higher.
     */
    private int ItemPGMID;
    /**
     * In this section only the set menu price row takes its color from this field; every other row
     * is fixed to black.
     */
    private int TextColor;

    /*
     * Builds the checkbox rows of the receipt printing section and wires each checkbox to its setting.
     */
    private void CreateGeneralRCTPrinting() {
        // Each checkbox local is assigned exactly once, which keeps it effectively final so the
        // listeners can capture it. A second assignment to any of them would stop the listener
        // that reads it from compiling.
        LinearLayout GuideLayout;
        CheckBox PrintConsolidation;
        CheckBox PrintDepenceCons;
        CheckBox Box5;
        CheckBox PrintAmountCondiment;
        CheckBox PrintItemNo;
        CheckBox PrintBigLetter;
        CheckBox SwissRoundingOnRct;
        CheckBox TaxSignPrt;
        CheckBox Box1;
        CheckBox Box1_1;
        CheckBox Box1_2;
        CheckBox Box2;
        CheckBox Box3;
        CheckBox Box6;
        CheckBox Box4;
        CheckBox Box9;
        CheckBox Box10;
        CheckBox Box7;
        CheckBox Box8;
        CheckBox Box11;
        CheckBox Box12;
        CheckBox Box13;
        CheckBox Box14;
        CheckBox Box15;

        // Only the first row carries the section heading text; every later row passes null. Each
        // call yields the layout that the next checkbox is added to.
        GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_RCTPRINTER));
        PrintConsolidation = new ExtCheckBox(this);
        // The starting state comes from the stored setting. setChecked does not invoke an
        // OnClickListener, and none is attached yet anyway, so loading the screen never sets
        // IsChanged.
        PrintConsolidation.setChecked(GeneralSysPGM.getInstance().IsPrintItemConsolidation());
        PrintConsolidation.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINTITEMCONS) + " " + SysMsg.GetPGMText(SysMsg.PGM_PRINTCONOLIDATION));
        PrintConsolidation.setTextColor(Color.BLACK);
        // Ids follow the order rows are added. For example, if ItemPGMID is 100 on entry, this box
        // gets 100 and the next gets 101. The 22 rows that call setId end with the counter at 122,
        // so reordering rows changes their ids.
        PrintConsolidation.setId(ItemPGMID++);
        GuideLayout.addView(PrintConsolidation, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        PrintConsolidation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // A CheckBox flips its own state before it calls its click listener, so
                // isChecked() already holds the new value. The value goes straight into the
                // singleton with no separate apply step.
                GeneralSysPGM.getInstance().SetPrintItemConsolidation(PrintConsolidation.isChecked());
                // This is set even when a second tap restores the original value.
                IsChanged = true;

            }
        });

        // Every following row starts a new line of its own, so the on-screen order matches the
        // order of these blocks.
        GuideLayout = AddNextLine(null);
        PrintDepenceCons = new ExtCheckBox(this);
        PrintDepenceCons.setChecked(GeneralSysPGM.getInstance().IsPrintDepenceConsolidation());
        // The label joins two message entries with a space. The second entry is the same one the
        // item consolidation row uses.
        PrintDepenceCons.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINTDEPENCECONS) + " " + SysMsg.GetPGMText(SysMsg.PGM_PRINTCONOLIDATION));
        PrintDepenceCons.setTextColor(Color.BLACK);
        PrintDepenceCons.setId(ItemPGMID++);
        GuideLayout.addView(PrintDepenceCons, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        PrintDepenceCons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                GeneralSysPGM.getInstance().SetPrintDepenceConsolidation(PrintDepenceCons.isChecked());
                IsChanged = true;

            }
        });

        GuideLayout = AddNextLine(null);
        Box5 = new ExtCheckBox(this);
        Box5.setChecked(GeneralSysPGM.getInstance().IsEatInTakeOutConsolidation());
        // The label joins two consecutive message entries. If PGM_EATIN_TAKEOUT is n, the text is
        // entry n, a space, then entry n+1. The same pattern appears on the main item price, clerk
        // print buffer and end date rows.
        Box5.setText(SysMsg.GetPGMText(SysMsg.PGM_EATIN_TAKEOUT) + " " + SysMsg.GetPGMText(SysMsg.PGM_EATIN_TAKEOUT + 1));
        Box5.setTextColor(Color.BLACK);
        Box5.setId(ItemPGMID++);
        GuideLayout.addView(Box5, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Box5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                GeneralSysPGM.getInstance().SetEatInTakeOutConsolidation(Box5.isChecked());
                IsChanged = true;

            }
        });

        GuideLayout = AddNextLine(null);
        PrintAmountCondiment = new ExtCheckBox(this);
        PrintAmountCondiment.setChecked(GeneralSysPGM.getInstance().IsPrintAmountCondiment());
        // The second half of this label differs from the two consolidation rows above it.
        PrintAmountCondiment.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINTAMTCONDIMENT) + " " + SysMsg.GetPGMText(SysMsg.PGM_PRINTDOPRINT));
        PrintAmountCondiment.setTextColor(Color.BLACK);
        PrintAmountCondiment.setId(ItemPGMID++);
        GuideLayout.addView(PrintAmountCondiment, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        PrintAmountCondiment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                GeneralSysPGM.getInstance().SetPrintAmountCondiment(PrintAmountCondiment.isChecked());
                IsChanged = true;

            }
        });

        GuideLayout = AddNextLine(null);
        PrintItemNo = new ExtCheckBox(this);
        PrintItemNo.setChecked(GeneralSysPGM.getInstance().IsPrintItemNo());
        PrintItemNo.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINT_PLUNO));
        PrintItemNo.setTextColor(Color.BLACK);
        PrintItemNo.setId(ItemPGMID++);
        GuideLayout.addView(PrintItemNo, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        PrintItemNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                GeneralSysPGM.getInstance().SetPrintItemNo(PrintItemNo.isChecked());
                IsChanged = true;

            }
        });

        GuideLayout = AddNextLine(null);
        PrintBigLetter = new ExtCheckBox(this);
        PrintBigLetter.setChecked(GeneralSysPGM.getInstance().IsPrintInBigLetter());
        PrintBigLetter.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINT_BIGLETTER));
        PrintBigLetter.setTextColor(Color.BLACK);
        PrintBigLetter.setId(ItemPGMID++);
        GuideLayout.addView(PrintBigLetter, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        PrintBigLetter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                GeneralSysPGM.getInstance().SetPrintInBigLetter(PrintBigLetter.isChecked());
                IsChanged = true;

            }
        });

        GuideLayout = AddNextLine(null);
        SwissRoundingOnRct = new ExtCheckBox(this);
        SwissRoundingOnRct.setChecked(GeneralSysPGM.getInstance().IsSwissRoundingOnRct());
        SwissRoundingOnRct.setText(SysMsg.GetPGMText(SysMsg.PGM_SWISS_RCTROUND));
        SwissRoundingOnRct.setTextColor(Color.BLACK);
        SwissRoundingOnRct.setId(ItemPGMID++);
        GuideLayout.addView(SwissRoundingOnRct, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        SwissRoundingOnRct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                GeneralSysPGM.getInstance().SetSwissRoundingOnRct(SwissRoundingOnRct.isChecked());
                IsChanged = true;

            }
        });

        GuideLayout = AddNextLine(null);
        TaxSignPrt = new ExtCheckBox(this);
        TaxSignPrt.setChecked(GeneralSysPGM.getInstance().IsRctPrintTaxSign());
        TaxSignPrt.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINT_TAXSIGN));
        TaxSignPrt.setTextColor(Color.BLACK);
        TaxSignPrt.setId(ItemPGMID++);
        GuideLayout.addView(TaxSignPrt, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        TaxSignPrt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                GeneralSysPGM.getInstance().SetRctPrintTaxSign(TaxSignPrt.isChecked());
                IsChanged = true;

            }
        });

        GuideLayout = AddNextLine(null);
        Box1 = new ExtCheckBox(this);
        // The checked state is read from DontPrintClerkNameOnRCT, and the click writes isChecked()
        // to SetPrintClerkNameOnRCT. Both directions must change together if either setter or
        // getter is swapped.
        Box1.setChecked(GeneralSysPGM.getInstance().DontPrintClerkNameOnRCT());
        Box1.setText(SysMsg.GetPGMText(SysMsg.PGM_NO_CLERK_ON_RCT));
        Box1.setTextColor(Color.BLACK);
        Box1.setId(ItemPGMID++);
        GuideLayout.addView(Box1, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Box1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                GeneralSysPGM.getInstance().SetPrintClerkNameOnRCT(Box1.isChecked());
                IsChanged = true;
            }
        });

        GuideLayout = AddNextLine(null);
        Box1_1 = new ExtCheckBox(this);
        // This row and the next one each map to their own flag. Nothing here links their checked
        // states to each other.
        Box1_1.setChecked(GeneralSysPGM.getInstance().PrintCheckNameOnRct());
        Box1_1.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINTCHECKNAME));
        Box1_1.setTextColor(Color.BLACK);
        Box1_1.setId(ItemPGMID++);
        GuideLayout.addView(Box1_1, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Box1_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                GeneralSysPGM.getInstance().SetPrintCheckNameOnRct(Box1_1.isChecked());
                IsChanged = true;
            }
        });
        GuideLayout = AddNextLine(null);
        Box1_2 = new ExtCheckBox(this);
        Box1_2.setChecked(GeneralSysPGM.getInstance().PrintIncludeCheckNameOnRct());
        Box1_2.setText(SysMsg.GetPGMText(SysMsg.PGM_ADD_PRINTCHECKNAME));
        Box1_2.setTextColor(Color.BLACK);
        Box1_2.setId(ItemPGMID++);
        GuideLayout.addView(Box1_2, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Box1_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                GeneralSysPGM.getInstance().SetPrintIncludeCheckNameOnRct(Box1_2.isChecked());
                IsChanged = true;
            }
        });


        GuideLayout = AddNextLine(null);
        Box2 = new ExtCheckBox(this);
        Box2.setChecked(GeneralSysPGM.getInstance().IsPrintExchangeRate());
        Box2.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINT_EXCHANGE));
        Box2.setTextColor(Color.BLACK);
        Box2.setId(ItemPGMID++);
        GuideLayout.addView(Box2, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Box2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                GeneralSysPGM.getInstance().SetPrintExchangeRate(Box2.isChecked());
                IsChanged = true;

            }
        });


        GuideLayout = AddNextLine(null);
        Box3 = new ExtCheckBox(this);
        Box3.setChecked(GeneralSysPGM.getInstance().IsDepartmentSorting());
        Box3.setText(SysMsg.GetPGMText(SysMsg.PGM_DEPT_SORTING));
        Box3.setTextColor(Color.BLACK);
        Box3.setId(ItemPGMID++);
        GuideLayout.addView(Box3, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Box3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                GeneralSysPGM.getInstance().SetDepartmentSorting(Box3.isChecked());
                IsChanged = true;

            }
        });

        GuideLayout = AddNextLine(null);
        Box6 = new ExtCheckBox(this);
        Box6.setChecked(GeneralSysPGM.getInstance().IsOrderGroupSorting());
        Box6.setText(SysMsg.GetPGMText(SysMsg.PGM_ORDER_SORTING));
        Box6.setTextColor(Color.BLACK);
        Box6.setId(ItemPGMID++);
        GuideLayout.addView(Box6, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Box6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                GeneralSysPGM.getInstance().SetOrderGroupSorting(Box6.isChecked());
                IsChanged = true;

            }
        });


        GuideLayout = AddNextLine(null);
        Box4 = new ExtCheckBox(this);
        Box4.setChecked(GeneralSysPGM.getInstance().IsPrintZeroPriceItem());
        Box4.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINT_ZERO_PRICE));
        Box4.setTextColor(Color.BLACK);
        Box4.setId(ItemPGMID++);
        GuideLayout.addView(Box4, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Box4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                GeneralSysPGM.getInstance().SetPrintZeroPriceItem(Box4.isChecked());
                IsChanged = true;

            }
        });


        GuideLayout = AddNextLine(null);
        Box9 = new ExtCheckBox(this);
        Box9.setChecked(GeneralSysPGM.getInstance().IsSetMenuTotalPrice());
        Box9.setText(SysMsg.GetPGMText(SysMsg.PGM_ONLY_SETMENU_PRICE));
        // This color comes from the TextColor field rather than a literal, so the row follows
        // whatever value the field holds when the section is built.
        Box9.setTextColor(TextColor);
        Box9.setId(ItemPGMID++);
        GuideLayout.addView(Box9, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Box9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                GeneralSysPGM.getInstance().SetSetMenuTotalPrice(Box9.isChecked());
                IsChanged = true;

            }
        });


        GuideLayout = AddNextLine(null);
        Box10 = new ExtCheckBox(this);
        Box10.setChecked(GeneralSysPGM.getInstance().IsMainItemPrice());
        // The same split label as the eat-in/take-out row: entry PGM_USE_MAINITEMPRICE followed by
        // the entry one after it.
        Box10.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_MAINITEMPRICE) + " " + SysMsg.GetPGMText(SysMsg.PGM_USE_MAINITEMPRICE + 1));
        Box10.setTextColor(Color.BLACK);
        Box10.setId(ItemPGMID++);
        GuideLayout.addView(Box10, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Box10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                GeneralSysPGM.getInstance().SetMainItemPrice(Box10.isChecked());
                IsChanged = true;

            }
        });

        GuideLayout = AddNextLine(null);
        Box7 = new ExtCheckBox(this);
        Box7.setChecked(GeneralSysPGM.getInstance().IsPrintClerkNameChange());
        Box7.setText(SysMsg.GetPGMText(SysMsg.PGM_CLERKPRINTBUFFER) + " " + SysMsg.GetPGMText(SysMsg.PGM_CLERKPRINTBUFFER + 1));
        Box7.setTextColor(Color.BLACK);
        Box7.setId(ItemPGMID++);
        GuideLayout.addView(Box7, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Box7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                GeneralSysPGM.getInstance().SetPrintClerkNameChange(Box7.isChecked());
                IsChanged = true;

            }
        });

        GuideLayout = AddNextLine(null);
        Box8 = new ExtCheckBox(this);
        Box8.setChecked(GeneralSysPGM.getInstance().IsPrintCurrentTimeOnRct());
        Box8.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_END_DATE) + " " + SysMsg.GetPGMText(SysMsg.PGM_USE_END_DATE + 1));
        Box8.setTextColor(Color.BLACK);
        Box8.setId(ItemPGMID++);
        GuideLayout.addView(Box8, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Box8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                GeneralSysPGM.getInstance().SetPrintCurrentTimeOnRct(Box8.isChecked());
                IsChanged = true;

            }
        });


        GuideLayout = AddNextLine(null);
        Box11 = new ExtCheckBox(this);
        // The no-time and no-date rows are independent flags. Both can be ticked at once, and
        // nothing here enforces an order between them.
        Box11.setChecked(GeneralSysPGM.getInstance().IsPrintNoTimeOnReceipt());
        Box11.setText(SysMsg.GetPGMText(SysMsg.PGM_NO_TIME_ON_RCT));
        Box11.setTextColor(Color.BLACK);
        Box11.setId(ItemPGMID++);
        GuideLayout.addView(Box11, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Box11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                GeneralSysPGM.getInstance().SetPrintNoTimeOnReceipt(Box11.isChecked());
                IsChanged = true;

            }
        });

        GuideLayout = AddNextLine(null);
        Box12 = new ExtCheckBox(this);
        Box12.setChecked(GeneralSysPGM.getInstance().IsPrintNoDateOnReceipt());
        Box12.setText(SysMsg.GetPGMText(SysMsg.PGM_NO_DATE_ON_RCT));
        Box12.setTextColor(Color.BLACK);
        Box12.setId(ItemPGMID++);
        GuideLayout.addView(Box12, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Box12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                GeneralSysPGM.getInstance().SetPrintNoDateOnReceipt(Box12.isChecked());
                IsChanged = true;

            }
        });

        GuideLayout = AddNextLine(null);
        Box13 = new ExtCheckBox(this);
        // The starting state is read from PrintSoldItemCounterOnReceipt, and the click writes
        // through SetPrintSoldItemCounterOnReceipt.
        Box13.setChecked(GeneralSysPGM.getInstance().PrintSoldItemCounterOnReceipt());
        Box13.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_ITEMCOUNTER));
        Box13.setTextColor(Color.BLACK);
        Box13.setId(ItemPGMID++);
        GuideLayout.addView(Box13, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Box13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                GeneralSysPGM.getInstance().SetPrintSoldItemCounterOnReceipt(Box13.isChecked());
                IsChanged = true;

            }
        });


        GuideLayout = AddNextLine(null);
        // This row is built with MyContext instead of this, and it calls no setId, so ItemPGMID is
        // not advanced for it or for the optional row below.
        Box14 = new ExtCheckBox(MyContext);
        // The listener writes the new state on each tap, exactly as in the rows above.
        Box14.setChecked(GeneralSysPGM.getInstance().DoReceiptPrintFirst());
        Box14.setText(SysMsg.GetPGMText(SysMsg.PGM_RCT_FIRST));
        Box14.setTextColor(Color.BLACK);
        GuideLayout.addView(Box14, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Box14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                GeneralSysPGM.getInstance().SetReceiptPrintFirst(Box14.isChecked());
                IsChanged = true;

            }
        });


        // Only on Sunmi D3 mini hardware: option for an 80mm internal receipt printer
        if (ModelSupport.getInstance().IsSumniD3miniHardware()) {
            // This row exists only when the check above passes. Box15 is assigned and captured
            // only inside this block, so it is never read unassigned.
            GuideLayout = AddNextLine(null);
            Box15 = new ExtCheckBox(MyContext);
            Box15.setChecked(GeneralSysPGM.getInstance().Is80mmInternalPrinter());
            Box15.setText(SysMsg.GetPGMText(SysMsg.PGM_IS_80MM_PRINTER));
            Box15.setTextColor(Color.BLACK);
            GuideLayout.addView(Box15, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // A lambda behaves like the anonymous listeners above. It reads the already toggled
            // state and marks the section as changed.
            Box15.setOnClickListener(arg0 -> {

                // Without this hardware the flag is neither shown nor written from this screen, so
                // it keeps whatever value it already had.
                GeneralSysPGM.getInstance().Set80mmInternalPrinter(Box15.isChecked());
                IsChanged = true;

            });
        }
    }

}
