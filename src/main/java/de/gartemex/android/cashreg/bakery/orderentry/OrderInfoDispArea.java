/*
 * Shows two yellow info lines below the main scroll area and right of the key view on the
 * order-entry screen. CreateInfoArea builds both lines and their blank templates. ShowCurrentValue
 * and ShowCustomerValue each rewrite their own half of line one, while ShowOrderInfo rebuilds line
 * two from scratch with the last order date, last order and last return of a pre-order record.
 * Labels come from order advice records, and values go into fixed columns of monospace templates.
 */
package de.gartemex.android.cashreg.bakery.orderentry;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.view.Display;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.gartemex.android.cashreg.database.OrderEntry.OrderAdviceDB;
import de.gartemex.android.cashreg.database.OrderEntry.PreOrderEntryDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.ScreenID;
import de.gartemex.android.cashreg.main.define.ScreenPos;

public class OrderInfoDispArea {
    private StringBuffer InfoLine1 = new StringBuffer();
    private StringBuffer InfoLine2 = new StringBuffer();

    /**
     * Source of every label text, read by record number.
     */
    OrderAdviceDB AdviceDB = new OrderAdviceDB();
    Context MyContext;
    TextView Line1;
    TextView Line2;

    public void CreateInfoArea(Context NewContext, RelativeLayout MyLayout, Display MyDisplay) {
        MyContext = NewContext;

        Point size = new Point();
        MyDisplay.getRealSize(size);

        Line1 = new TextView(MyContext);
        RelativeLayout.LayoutParams DisplayViewLayout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, ScreenPos.KEYPAD_ENTRYAREA);

        // Line1 gets ModeViewID, which Line2's BELOW rule uses, so the two stack under the scroll
        // area.
        DisplayViewLayout.addRule(RelativeLayout.BELOW, ScreenID.GetScreenID(ScreenID.MainScrollID));
        DisplayViewLayout.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.KeyViewID));
        DisplayViewLayout.setMargins(3, 1, 3, 1);

        Line1.setId(ScreenID.GetScreenID(ScreenID.ModeViewID));
        Line1.setBackgroundColor(Color.YELLOW);
        MyLayout.addView(Line1, DisplayViewLayout);

        Line2 = new TextView(MyContext);
        RelativeLayout.LayoutParams DisplayViewLayout2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, ScreenPos.KEYPAD_ENTRYAREA);

        DisplayViewLayout2.addRule(RelativeLayout.BELOW, ScreenID.GetScreenID(ScreenID.ModeViewID));
        DisplayViewLayout2.addRule(RelativeLayout.RIGHT_OF, ScreenID.GetScreenID(ScreenID.KeyViewID));
        DisplayViewLayout2.setMargins(3, 1, 3, 3);

        Line2.setId(ScreenID.GetScreenID(ScreenID.InfoViewID));
        Line2.setBackgroundColor(Color.YELLOW);
        MyLayout.addView(Line2, DisplayViewLayout2);

        Line1.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
        Line1.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
        Line1.setTextColor(Color.BLACK);

        InfoLine1 = new StringBuffer();
        InfoLine2 = new StringBuffer();

        if (ModelSupport.getInstance().IsFECPosHardware()) {
            if (ModelSupport.getInstance().IsFECOldHardware()) {
                Line1.setTextSize(26);
                Line2.setTextSize(16);
            } else {
                Line1.setTextSize(54);
                Line2.setTextSize(32);
            }
        } else {
            Line1.setTextSize(40);
            Line2.setTextSize(25);
        }

        // The Show methods write into these blanks by column; StringBuffer.replace throws if a
        // start column lies past the end.
        InfoLine1.append("                                         ");
        Line1.setText(InfoLine1);

        Line2.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
        Line2.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
        Line2.setTextColor(Color.BLACK);

        InfoLine2.append("                                                                 ");
        Line2.setText(InfoLine2);

        Line1.setOnClickListener(null);        // Short Click
        Line1.setOnLongClickListener(null);    // Long Click
        Line2.setOnClickListener(null);        // Short Click
        Line2.setOnLongClickListener(null);    // Long Click
    }



    /**
     * Fills columns 1 to 19 of line one with the label of record 10 and then the formatted value,
     * placed by its count of integer digits.
     */
    public void ShowCurrentValue(EBCD PreOrderValue) {
        int Pos;

        String GWert;

        // Blanks 19 columns with 19 blanks, so the template width is kept and the customer half
        // from column 21 is untouched.
        InfoLine1.replace(1, 20, "                   ");
        PreOrderValue.SetDpCt(0);
        GWert = AdviceDB.GetCharDataDirect(10).trim();
        if (!GWert.isEmpty()) {
            InfoLine1.replace(1, 1 + GWert.length(), GWert);
        }

        // The value starts at label length + 9 minus its integer digits, e.g. a 5-character label
        // and 3 digits give 11; a negative or zero value starts one column further left, and an
        // empty label counts as length 0.
        Pos = (GWert.length() + 9) - PreOrderValue.GetIntDigit();

        if (PreOrderValue.IsMinus() || PreOrderValue.IsZero()) {
            Pos--;
        }

        String PreOrderString = PreOrderValue.toFormatedAmountString(null);
        // The replaced span equals the string's length, so the template width is kept.
        InfoLine1.replace(Pos, Pos + PreOrderString.length(), PreOrderString);
        Line1.setText(InfoLine1);
    }


    /**
     * Fills columns 21 to 39 of line one: the label of record 11 ends at column 26 and the
     * formatted value ends at column 39.
     */
    public void ShowCustomerValue(EBCD CustomerValue) {
        int Pos;

        String CustWert;
        // Twenty blanks over twenty columns, so the width stays the same.
        InfoLine1.replace(21, 41, "                    ");
        CustomerValue.SetDpCt(0);

        CustWert = AdviceDB.GetCharDataDirect(11).trim();
        if (!CustWert.isEmpty()) {
            InfoLine1.replace(27-CustWert.length(), 27, CustWert);
        }

        String CustValueString = CustomerValue.toFormatedAmountString(null);

        // Wert rechtsbündig bis Spalte 40
        Pos = 40-CustValueString.length();


        // E.g. a 6-character value gives Pos 34 and fills 34 to 39; the span matches its length.
        InfoLine1.replace(Pos, 40, CustValueString);
        Line1.setText(InfoLine1);
    }


    /**
     * Rebuilds line two for one pre-order record; the fresh template leaves nothing of the record
     * shown before.
     */
    public void ShowOrderInfo (boolean ShowInfo, PreOrderEntryDB.PreOrderData OderData) {
        int StartPos;
        int EndPos;
        String OrderReplace;

        String RetValue;
        String DelValue;
        String AddString;
        String Date;

        RetValue = AdviceDB.GetCharDataDirect(39).trim();
        DelValue = AdviceDB.GetCharDataDirect(40).trim();
        Date     = AdviceDB.GetCharDataDirect(46).trim();
        InfoLine2 = new StringBuffer();
        InfoLine2.append("                                                                 ");

        // The date part appears only if the last order or the last return is nonzero; a blank
        // date, or one starting with "00", shows just the label.
        if (!OderData.LastOrder.IsZero() || !OderData.LastReturn.IsZero()) {
            StartPos = 1;
            EndPos = Date.length() + 2 + OderData.LastDate.length();
            if (OderData.LastDate.trim().isEmpty() || OderData.LastDate.startsWith("00")) {
                AddString = Date + " ";
                InfoLine2.replace(StartPos, EndPos, AddString);
            } else {
                AddString = Date + " " + OderData.LastDate;
                InfoLine2.replace(StartPos, EndPos, AddString);
            }
        }


        // The last order goes from column 33 as the label of record 40, a blank and the order
        // string; e.g. a 4-character label and 6-character string give EndPos 44 and fill 33 to
        // 43.
        EndPos = 33;
        if (!OderData.LastOrder.IsZero()) {
            OrderReplace = OderData.LastOrder.toFormatedOrderString(false);
            StartPos     = 33;
            EndPos = EndPos + 1 + DelValue.length() + OrderReplace.length();
            AddString = DelValue + " " + OrderReplace;
            InfoLine2.replace(StartPos, EndPos, AddString);
        }

        // The last return follows the same rule from column 52, with the label of record 39.
        if (!OderData.LastReturn.IsZero()) {
            OrderReplace = OderData.LastReturn.toFormatedOrderString(false);
            StartPos     = 52;
            EndPos       = 52;
            EndPos = EndPos + 1 + RetValue.length() + OrderReplace.length();
            AddString = RetValue + " " + OrderReplace;
            InfoLine2.replace(StartPos, EndPos, AddString);
        }
        Line2.setText(InfoLine2.toString());
    }
}
