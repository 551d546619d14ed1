/*
 * Builds the two monospace header lines of the order-entry screen and fills them by column.
 * CreateHeadArea places both lines above the main scroll area, sizes their text by hardware model
 * and writes the second line's column labels from order advice records 3 to 9. Line one is filled
 * per record by SetHeadLineCustomer, which resets it to blanks, and then by SetHeadLineDate and
 * SetHeadLineProductionDay, which each overwrite their own columns, so the customer call has to
 * come first. All texts are edited in fixed-width StringBuffer templates and then handed to the
 * TextViews.
 */
package de.gartemex.android.cashreg.bakery.orderentry;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.gartemex.android.cashreg.database.OrderEntry.OrderAdviceDB;
import de.gartemex.android.cashreg.database.OrderEntry.ProductionDaysDB;
import de.gartemex.android.cashreg.database.customer.CustomerDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.ScreenID;
import de.gartemex.android.cashreg.main.define.ScreenPos;

/**
 * Klasse für die Darstellung der Display Anzeige.
 */
public class OrderHeadArea implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Total height of both lines; each line takes half.
     */
    public int HeadHigth = ScreenPos.MAINHEAD_HEIGTH-20;
    public TextView HeadLine1;
    public TextView HeadLine2;
    private StringBuffer Line1 = new StringBuffer();
    private StringBuffer Line2 = new StringBuffer();
    Context MyContext;
    Activity MyActivity;

    public void CreateHeadArea(Context NewContext, RelativeLayout MyLayout, Display MyDisplay, Activity NewActivity) {
        MyContext = NewContext;
        MyActivity = NewActivity;

        Point size = new Point();
        // Real display size; only its width is used, as the width of both lines.
        MyDisplay.getRealSize(size);

        Line1 = new StringBuffer();
        Line2 = new StringBuffer();

        // Reset before the hardware adjustment so repeated calls do not add the extra 25 pixels
        // twice.
        HeadHigth = ScreenPos.MAINHEAD_HEIGTH - 20;

        if (ModelSupport.getInstance().IsFECXPHardware()) {
            HeadHigth += 25;
        }

        HeadLine2 = new TextView(MyContext);
        RelativeLayout.LayoutParams DisplayHeadLayout = new RelativeLayout.LayoutParams(size.x, HeadHigth/2);

        // HeadLine2 sits directly above the scroll area and gets DisplayViewID, which HeadLine1's
        // ABOVE rule refers to, so HeadLine1 stacks on top of it.
        DisplayHeadLayout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.MainScrollID));
        DisplayHeadLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        DisplayHeadLayout.setMargins(3,0, 3, 1);
        HeadLine2.setBackgroundColor(Color.BLUE);
        HeadLine2.setId(ScreenID.GetScreenID(ScreenID.DisplayViewID));
        HeadLine2.setOnClickListener(this);        // Short Click
        HeadLine2.setOnLongClickListener(this);    // Long Click
        MyLayout.addView(HeadLine2, DisplayHeadLayout);
        HeadLine2.setGravity(Gravity.TOP|Gravity.LEFT);
        HeadLine2.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
        HeadLine2.setTextColor(Color.YELLOW);

        HeadLine1 = new TextView(MyContext);
        RelativeLayout.LayoutParams DisplayHeadLayout2 = new RelativeLayout.LayoutParams(size.x, HeadHigth/2);

        DisplayHeadLayout2.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.DisplayViewID));
        DisplayHeadLayout2.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        DisplayHeadLayout2.setMargins(3,0, 3, 0);
        HeadLine1.setBackgroundColor(Color.BLUE);
        HeadLine1.setOnClickListener(this);        // Short Click
        HeadLine1.setOnLongClickListener(this);    // Long Click
        MyLayout.addView(HeadLine1, DisplayHeadLayout2);
        HeadLine1.setGravity(Gravity.TOP|Gravity.LEFT);
        HeadLine1.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
        HeadLine1.setTextColor(Color.YELLOW);

        if (ModelSupport.getInstance().IsFECPosHardware()) {
            if (ModelSupport.getInstance().IsFECOldHardware()) {
                HeadLine2.setTextSize(18);
                HeadLine1.setTextSize(18);
            } else {
                HeadLine1.setTextSize(35);
                HeadLine2.setTextSize(35);
            }
        } else {
            HeadLine2.setTextSize(25);
            HeadLine1.setTextSize(25);
        }

        // Later replace calls write into these blanks by column; StringBuffer.replace throws if a
        // start column lies past the end.
        Line1.append("                                                                                          ");
        Line2.append("                                                                                          ");

        // The trimmed blank template leaves line one empty until the Set methods fill it.
        HeadLine1.setText(Line1.toString().trim());

        OrderAdviceDB AdviceDB = new OrderAdviceDB();
        String AddString;

        // Spaltentexte der zweiten Kopfzeile aus den Records 3 bis 9
        int RecNo = 3;
        AddString = AdviceDB.GetCharDataDirect(RecNo++).trim();
        Line2.replace(0, 2, AddString);

        AddString = AdviceDB.GetCharDataDirect(RecNo++).trim();
        // The replaced span is one longer than the label, matching the inserted blank plus label,
        // so later columns keep their positions; columns 20, 47, 56 and 65 follow the same rule.
        Line2.replace(11, AddString.length()+12, " " + AddString);

        AddString = AdviceDB.GetCharDataDirect(RecNo++).trim();
        Line2.replace(20, AddString.length()+21, " " + AddString);

        AddString = AdviceDB.GetCharDataDirect(RecNo++).trim();
        Line2.replace(47, AddString.length()+48, " " + AddString);

        AddString = AdviceDB.GetCharDataDirect(RecNo++).trim();
        Line2.replace(56, AddString.length()+57, " " + AddString);

        AddString = AdviceDB.GetCharDataDirect(RecNo++).trim();
        Line2.replace(65, AddString.length()+66, " " + AddString);

        AddString = AdviceDB.GetCharDataDirect(RecNo++).trim();
        // The last label replaces the fixed span 78 to 89; StringBuffer.replace cuts that end back
        // to the buffer length if the buffer is shorter.
        Line2.replace(78, 89, " " + AddString);

        HeadLine2.setText(Line2.toString().trim());
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false reports the long press as unhandled, so the press can still end as a
        // normal click.
        return false;
    }

    @Override
    public void onClick(View v) {
        // A tap on either header line closes the activity only when the keypad entry equals this
        // fixed number; any other entry does nothing.
        if (OrderProposalEntryGUI.OrderKeyPad.GetEntry().GetLong() == 1212312312) {
            MyActivity.finish();
        }
    }

    /**
     * Shows the label of record 1 followed by CustNo, or by the customer's name when the database
     * finds that number (DBRecNo above zero).
     */
    public void SetHeadLineCustomer(String CustNo) {
        OrderAdviceDB AdviceDB = new OrderAdviceDB();
        CustomerDB.CustomerData CustData;
        String CustString;

        CustString = AdviceDB.GetCharDataDirect(1).trim();
        CustomerDB NewCustomerDB = new CustomerDB();

        CustData = NewCustomerDB.GetCustomerByNumber(CustNo);
        if (CustData.DBRecNo > 0) {
            CustNo = CustData.Name;
        }
        // The customer is the first text written for a record, so the line is set back to its
        // blank template first and nothing of the record shown before stays visible.
        Line1.replace(0, Line1.length(), "                                                                                          ");
        // The span equals the inserted length, e.g. a 6-character label and a 10-character name
        // replace columns 0 to 15, keeping the template width; label and name are joined without a
        // blank.
        Line1.replace(0, CustString.length() + CustNo.length(), CustString + CustNo);
        HeadLine1.setText(Line1);
    }


    /**
     * Right-aligns the label of record 2, a blank and Date to end at column 88, e.g. a 5-character
     * label and a 10-character date start at 88 - 10 - 5 = 73 and fill 73 to 88.
     */
    public void SetHeadLineDate(String Date) {
        OrderAdviceDB AdviceDB = new OrderAdviceDB();
        String DateString;

        DateString =AdviceDB.GetCharDataDirect(2).trim();
        int StartPos = (88 - Date.length() - DateString.length());
        Line1.replace(StartPos, 89, DateString + " " + Date);
        HeadLine1.setText(Line1);
    }

    /**
     * Loads AddPGM into the shared OrderProposalEntryGUI.AdvicePGM and uses its production record
     * to fetch the production day text; a blank text leaves line one unchanged.
     */
    public void SetHeadLineProductionDay(EBCD AddPGM) {
        OrderAdviceDB AdviceDB = new OrderAdviceDB();
        String ProdLiter;
        String AddString;

        OrderProposalEntryGUI.AdvicePGM.ReadPGM(AddPGM);     // PGM einlesen
        ProductionDaysDB NewProducionDaysDB = new ProductionDaysDB();
        ProdLiter = NewProducionDaysDB.GetCharDataDirect(OrderProposalEntryGUI.AdvicePGM.GetProductionRec());
        if (!ProdLiter.trim().isEmpty()) {
            AddString = AdviceDB.GetCharDataDirect(31).trim();
            AddString = " " + AddString;
            // Writes a blank, the label of record 31, a blank and the untrimmed production text
            // from column 25; the end 26 plus both lengths makes the span exactly as long as the
            // inserted text.
            int EndPos = 26 + AddString.length() + ProdLiter.length();
            Line1.replace(25, EndPos, AddString + " " + ProdLiter);
            HeadLine1.setText(Line1);
        }
    }

}
