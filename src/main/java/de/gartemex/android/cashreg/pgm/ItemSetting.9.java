package de.gartemex.android.cashreg.pgm;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.pgm.ItemDataPGM;
import de.gartemex.android.cashreg.pgm.table.RspFunc;
import java.util.List;

//--------------------------------------------------------------------------------------------------
// Name:         ItemSetting
// Function:     Window to change the PLU programming data
//--------------------------------------------------------------------------------------------------
public class ItemSetting extends PGMDisplay implements RspFunc {

    /**
     * Only IsItemFollowsDepartment is read here; when it is true, the order printer labels are
     * drawn gray.
     */
    private ItemDataPGM        PGMData     = new ItemDataPGM();          // PGM Data
    /**
     * Holds OrderPrinter1 to OrderPrinter16 as printer names. A single space means no printer. The
     * spinner listeners write straight into these fields, so the values outlive this method.
     */
    private ItemDB.ItemPGMData PluData     = new ItemDB.ItemPGMData();   // Item PGM Data
    /**
     * Set only by a user pick in an order printer spinner. The first callback each spinner gets
     * for its initial selection never sets it.
     */
    private boolean            IsChanged   = false;                      // Data changed
    /**
     * Each spinner takes the current value and then increments it, so this method uses 16 IDs.
     * Example: entering with 5 gives the spinners IDs 5 to 20 and leaves 21.
     */
    private int                ItemPGMID   = 0;                          // Next view ID

    //----------------------------------------------------------------------------------------------
    // Name:         CreateItemOrderPrinter
    // Function:     Create the order printer 1 to 16 assignment lines for the PLU
    //---------------------------------------------------------------------------------------------
    private void CreateItemOrderPrinter() {

        // Gray when the item follows its department, black otherwise. It colors the first row's
        // guide line and every order printer label. Rows 2 to 16 are always opened with black.
        int ActiveColor = Color.BLACK;      // Color of line depend on state Item or Department
        if (PGMData.IsItemFollowsDepartment()) {
            ActiveColor = Color.GRAY;
        }

        //------------------------------------------------------------------------------------------
        // Line 1 order printer 1 assignment
        //------------------------------------------------------------------------------------------
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER),ActiveColor);
        // Final so the anonymous listener below can read the spinner's selection.
        final Spinner OrderPrinterSpinner_1 = new Spinner(this);
        // Post-increment: this spinner gets the current ItemPGMID and the next spinner gets the
        // value one higher.
        OrderPrinterSpinner_1.setId(ItemPGMID++);
        // Spinner width is fixed by SPINNERWIDTHSIZE and it fills the row height. The label added
        // later sits to its right in the same row.
        GuideLayout.addView(OrderPrinterSpinner_1, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, LinearLayout.LayoutParams.MATCH_PARENT));

        // Create and fill spinner data
        PrinterDB PrinterDB = new PrinterDB();
        // The returned list must be modifiable, because the next line inserts into it. An
        // unmodifiable list would throw here.
        List<String> PrinterName = PrinterDB.GetAllPrinterName();
        // Inserting at 0 shifts every printer up by one, so a spinner position is the printer's
        // list index plus 1. Example: names [A, B] become [no link, A, B], and B is at position 2.
        PrinterName.add(0,SysMsg.GetPGMText(SysMsg.PGM_NOLINK)); // Add no link entry

        // Set list to adapter and adapter to view
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, PrinterName);
        // Drop-down rows use the platform drop-down layout; the closed spinner uses
        // simple_spinner_item, which is a TextView.
        dataAdapter.setDropDownViewResource (android.R.layout.simple_spinner_dropdown_item);
        // After setAdapter a non-empty spinner starts at position 0, the no link entry, until
        // setSelection changes it.
        OrderPrinterSpinner_1.setAdapter(dataAdapter);

        // Select actual order printer 1 from PLU data
        PluData.OrderPrinter1 = PluData.OrderPrinter1.trim();
        // The stored name was trimmed first, so a stored single space becomes empty and goes to
        // the else branch, entry 0.
        if (PluData.OrderPrinter1.length() > 0) {
            // Starts at 1 so the no link entry is never matched against a stored printer name.
            for (int i = 1; i < PrinterName.size(); i++) {
                // Both sides are trimmed and compareTo must return 0, so the match is exact and
                // case sensitive. With duplicate names the first one wins.
                if (PrinterName.get(i).trim().compareTo(PluData.OrderPrinter1) == 0) {
                    // If no name matches, nothing is selected here and the spinner stays on entry
                    // 0. Its first callback then stores a single space in OrderPrinter1.
                    OrderPrinterSpinner_1.setSelection(i);
                    break;
                }
            }
        } else {
            // Empty stored value means no printer is linked.
            OrderPrinterSpinner_1.setSelection(0);
        }

        // Action if printer changed
        OrderPrinterSpinner_1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // One flag per listener, starting true. It absorbs the callback the spinner makes for
            // its initial selection once laid out.
            boolean IsAutoSelect = true;

            // Also runs once without user action after layout, which is what IsAutoSelect is for.
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The selected view comes from simple_spinner_item, so the cast to TextView holds.
                // On landscape full HD the shown text is enlarged to 25 to match the labels.
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    ((TextView) view).setTextSize(25);
                }
                // ArrayAdapter returns the position as item ID, so 0 is the no link entry and
                // anything above 0 is a real printer.
                if (OrderPrinterSpinner_1.getSelectedItemId() > 0) {
                    // Stores the name as listed, untrimmed. Loading trims it again before
                    // matching.
                    PluData.OrderPrinter1 = OrderPrinterSpinner_1.getSelectedItem().toString();
                } else {
                    // A space rather than an empty string. The next load trims it to empty and
                    // selects entry 0.
                    PluData.OrderPrinter1 = " ";    // no printer selected
                }
                // Checked before the flag is cleared, so the first callback never marks a change
                // and every later one does.
                if (!IsAutoSelect) {
                    IsChanged = true;   // User changed selection
                }
                IsAutoSelect = false;
            }

            // No action: clearing the selection leaves OrderPrinter1 as it was.
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Description Order Printer 1
        final TextView OrderString = new TextView(this);
        // Labels use 25 on landscape full HD and 18 on every other display.
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            OrderString.setTextSize(25);
        }
        else {
            OrderString.setTextSize(18);
        }
        // The label follows ActiveColor, so it turns gray when the item follows the department.
        OrderString.setTextColor(ActiveColor);
        OrderString.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        OrderString.setText(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_1));
        // Added after the spinner, so the label sits to the right of it in the same row.
        GuideLayout.addView(OrderString, new RelativeLayout.LayoutParams(ScreenPos.EditViewSize, ScreenPos.GuideLineSize));

        //------------------------------------------------------------------------------------------
        // Line 2 order printer 2 assignment
        //------------------------------------------------------------------------------------------
        // SVGA and mobile continue on a new line
        if ((ModelSupport.getInstance().IsSVGADisplay()) || (MainActivity.IsMobile)) {
            // SVGA and mobile give each printer its own row. Otherwise printer 2 shares row 1 with
            // printer 1, giving 8 rows of two instead of 16 rows.
            GuideLayout = AddNextLine(null,Color.BLACK);
        }

        // Create and fill spinner data
        final Spinner OrderPrinterSpinner_2 = new Spinner(this);
        // Next sequential ID after spinner 1.
        OrderPrinterSpinner_2.setId(ItemPGMID++);
        GuideLayout.addView(OrderPrinterSpinner_2, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, LinearLayout.LayoutParams.MATCH_PARENT));
        // Shares the first adapter, so spinners 1 to 5 show the same list instance.
        OrderPrinterSpinner_2.setAdapter(dataAdapter);

        // Select actual order printer 2 from PLU data
        PluData.OrderPrinter2 = PluData.OrderPrinter2.trim();
        // Same rule as printer 1: empty after trimming selects entry 0.
        if (PluData.OrderPrinter2.length() > 0) {
            // Index 0 is skipped because it holds the no link entry.
            for (int i = 1; i < PrinterName.size(); i++) {
                if (PrinterName.get(i).trim().compareTo(PluData.OrderPrinter2) == 0) {
                    // An unmatched name leaves entry 0, and the first callback then writes a
                    // single space.
                    OrderPrinterSpinner_2.setSelection(i);
                    break;
                }
            }
        } else {
            OrderPrinterSpinner_2.setSelection(0);
        }

        // Action if printer changed
        OrderPrinterSpinner_2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Separate flag from spinner 1. Each spinner absorbs its own initial callback.
            boolean IsAutoSelect = true;

            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    ((TextView) view).setTextSize(25);
                }
                // The item ID equals the position; 0 is no link.
                if (OrderPrinterSpinner_2.getSelectedItemId() > 0) {
                    PluData.OrderPrinter2 = OrderPrinterSpinner_2.getSelectedItem().toString();
                } else {
                    // Single space as the no printer value, as for printer 1.
                    PluData.OrderPrinter2 = " ";    // no printer selected
                }
                // Only callbacks after the first mark the data changed.
                if (!IsAutoSelect) {
                    IsChanged = true;   // User changed selection
                }
                IsAutoSelect = false;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Description Order Printer 2
        TextView OrderString1 = new TextView(this);
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            OrderString1.setTextSize(25);
        }
        else {
            OrderString1.setTextSize(18);
        }
        OrderString1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        OrderString1.setText(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_2));
        // Label color follows ActiveColor even when the row was opened in black.
        OrderString1.setTextColor(ActiveColor);
        GuideLayout.addView(OrderString1, new RelativeLayout.LayoutParams(ScreenPos.EditViewSize, ScreenPos.GuideLineSize));

        //------------------------------------------------------------------------------------------
        // Line 3 order printer 3 assignment
        //------------------------------------------------------------------------------------------
        GuideLayout = AddNextLine(null,Color.BLACK);

        // Create and fill spinner data
        final Spinner OrderPrinterSpinner_3 = new Spinner(this);
        // Printer 3 always starts a new row on every display, as do all odd printers.
        OrderPrinterSpinner_3.setId(ItemPGMID++);
        GuideLayout.addView(OrderPrinterSpinner_3, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, LinearLayout.LayoutParams.MATCH_PARENT));
        // Still the first adapter; positions match the first PrinterName list.
        OrderPrinterSpinner_3.setAdapter(dataAdapter);

        // Select actual order printer 3 from PLU data
        PluData.OrderPrinter3 = PluData.OrderPrinter3.trim();
        // Empty after trimming selects the no link entry.
        if (PluData.OrderPrinter3.length() > 0) {
            for (int i = 1; i < PrinterName.size(); i++) {
                if (PrinterName.get(i).trim().compareTo(PluData.OrderPrinter3) == 0) {
                    OrderPrinterSpinner_3.setSelection(i);
                    break;
                }
            }
        } else {
            OrderPrinterSpinner_3.setSelection(0);
        }

        // Action if printer changed
        OrderPrinterSpinner_3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Absorbs the initial callback for spinner 3 only.
            boolean IsAutoSelect = true;

            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    ((TextView) view).setTextSize(25);
                }
                // Position above 0 means a printer was chosen.
                if (OrderPrinterSpinner_3.getSelectedItemId() > 0) {
                    PluData.OrderPrinter3 = OrderPrinterSpinner_3.getSelectedItem().toString();
                } else {
                    PluData.OrderPrinter3 = " ";    // no printer selected
                }
                // The first callback never marks a change.
                if (!IsAutoSelect) {
                    IsChanged = true;   // User changed selection
                }
                IsAutoSelect = false;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Description Order Printer 3
        OrderString1 = new TextView(this);
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            OrderString1.setTextSize(25);
        }
        else {
            OrderString1.setTextSize(18);
        }
        OrderString1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        OrderString1.setText(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_3));
        OrderString1.setTextColor(ActiveColor);
        GuideLayout.addView(OrderString1, new RelativeLayout.LayoutParams(ScreenPos.EditViewSize, ScreenPos.GuideLineSize));

        //------------------------------------------------------------------------------------------
        // Line 4 order printer 4 assignment
        //------------------------------------------------------------------------------------------
        // SVGA and mobile continue on a new line
        if ((ModelSupport.getInstance().IsSVGADisplay()) || (MainActivity.IsMobile)) {
            // On wide displays printer 4 shares the row with printer 3.
            GuideLayout = AddNextLine(null,Color.BLACK);
        }

        // Create and fill spinner data
        final Spinner OrderPrinterSpinner_4 = new Spinner(this);
        OrderPrinterSpinner_4.setId(ItemPGMID++);
        GuideLayout.addView(OrderPrinterSpinner_4, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, LinearLayout.LayoutParams.MATCH_PARENT));
        // Last spinner on the first adapter is spinner 5.
        OrderPrinterSpinner_4.setAdapter(dataAdapter);

        // Select actual order printer 4 from PLU data
        PluData.OrderPrinter4 = PluData.OrderPrinter4.trim();
        // Same trim-then-match rule; unmatched names end on entry 0.
        if (PluData.OrderPrinter4.length() > 0) {
            for (int i = 1; i < PrinterName.size(); i++) {
                if (PrinterName.get(i).trim().compareTo(PluData.OrderPrinter4) == 0) {
                    OrderPrinterSpinner_4.setSelection(i);
                    break;
                }
            }
        } else {
            OrderPrinterSpinner_4.setSelection(0);
        }

        // Action if printer changed
        OrderPrinterSpinner_4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Per-spinner flag for the initial callback.
            boolean IsAutoSelect = true;

            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    ((TextView) view).setTextSize(25);
                }
                // Item ID 0 is the no link entry.
                if (OrderPrinterSpinner_4.getSelectedItemId() > 0) {
                    PluData.OrderPrinter4 = OrderPrinterSpinner_4.getSelectedItem().toString();
                } else {
                    PluData.OrderPrinter4 = " ";    // no printer selected
                }
                // Only later callbacks mark the data changed.
                if (!IsAutoSelect) {
                    IsChanged = true;   // User changed selection
                }
                IsAutoSelect = false;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Description Order Printer 4
        OrderString1 = new TextView(this);
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            OrderString1.setTextSize(25);
        }
        else {
            OrderString1.setTextSize(18);
        }
        OrderString1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        OrderString1.setText(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_4));
        OrderString1.setTextColor(ActiveColor);
        GuideLayout.addView(OrderString1, new RelativeLayout.LayoutParams(ScreenPos.EditViewSize, ScreenPos.GuideLineSize));

        //------------------------------------------------------------------------------------------
        // Line 5 order printer 5 Assignment
        //------------------------------------------------------------------------------------------
        GuideLayout = AddNextLine(null,Color.BLACK);

        // Create and fill spinner data
        final Spinner OrderPrinterSpinner_5 = new Spinner(this);
        // Printer 5 starts a new row on every display.
        OrderPrinterSpinner_5.setId(ItemPGMID++);
        GuideLayout.addView(OrderPrinterSpinner_5, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, LinearLayout.LayoutParams.MATCH_PARENT));
        // Spinners 1 to 5 all share this adapter.
        OrderPrinterSpinner_5.setAdapter(dataAdapter);

        // Select actual order printer 5 from PLU data
        PluData.OrderPrinter5 = PluData.OrderPrinter5.trim();
        // Stored value is trimmed before this test.
        if (PluData.OrderPrinter5.length() > 0) {
            for (int i = 1; i < PrinterName.size(); i++) {
                if (PrinterName.get(i).trim().compareTo(PluData.OrderPrinter5) == 0) {
                    OrderPrinterSpinner_5.setSelection(i);
                    break;
                }
            }
        } else {
            OrderPrinterSpinner_5.setSelection(0);
        }

        // Action if printer changed
        OrderPrinterSpinner_5.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Absorbs spinner 5's initial callback.
            boolean IsAutoSelect = true;

            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    ((TextView) view).setTextSize(25);
                }
                // Position above 0 is a printer name.
                if (OrderPrinterSpinner_5.getSelectedItemId() > 0) {
                    PluData.OrderPrinter5 = OrderPrinterSpinner_5.getSelectedItem().toString();
                } else {
                    PluData.OrderPrinter5 = " ";    // no printer selected
                }
                // Only later callbacks mark the data changed.
                if (!IsAutoSelect) {
                    IsChanged = true;   // User changed selection
                }
                IsAutoSelect = false;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Description Order Printer 5
        OrderString1 = new TextView(this);
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            OrderString1.setTextSize(25);
        }
        else {
            OrderString1.setTextSize(18);
        }
        OrderString1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        OrderString1.setText(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_5));
        OrderString1.setTextColor(ActiveColor);
        GuideLayout.addView(OrderString1, new RelativeLayout.LayoutParams(ScreenPos.EditViewSize, ScreenPos.GuideLineSize));

        //------------------------------------------------------------------------------------------
        // Line 6 order printer 6 assignment
        //------------------------------------------------------------------------------------------
        // SVGA and mobile continue on a new line
        if ((ModelSupport.getInstance().IsSVGADisplay()) || (MainActivity.IsMobile)) {
            // On wide displays printer 6 shares the row with printer 5.
            GuideLayout = AddNextLine(null,Color.BLACK);
        }

        // Create and fill spinner data
        final Spinner OrderPrinterSpinner_6 = new Spinner(this);
        // Next ID; the spinner is added before its adapter exists.
        OrderPrinterSpinner_6.setId(ItemPGMID++);
        GuideLayout.addView(OrderPrinterSpinner_6, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, LinearLayout.LayoutParams.MATCH_PARENT));

        // Create and fill spinner data
        PrinterDB = new PrinterDB();
        // Reads the printer names a second time. From here PrinterName and dataAdapter refer to
        // the new list. Spinners 1 to 5 keep the first adapter, and spinners 6 to 16 use this one
        // and are matched against it.
        PrinterName = PrinterDB.GetAllPrinterName();
        // Same one-place shift as the first list: a printer at list index n appears at position n
        // plus 1.
        PrinterName.add(0,SysMsg.GetPGMText(SysMsg.PGM_NOLINK)); // Add no link entry

        // Set list to adapter and adapter to view
        dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, PrinterName);
        dataAdapter.setDropDownViewResource (android.R.layout.simple_spinner_dropdown_item);
        // Spinner 6 is the first to use the second adapter.
        OrderPrinterSpinner_6.setAdapter(dataAdapter);

        // Select actual order printer 6 from PLU data
        PluData.OrderPrinter6 = PluData.OrderPrinter6.trim();
        // Empty after trimming selects the no link entry.
        if (PluData.OrderPrinter6.length() > 0) {
            // Matching now runs against the second list.
            for (int i = 1; i < PrinterName.size(); i++) {
                if (PrinterName.get(i).trim().compareTo(PluData.OrderPrinter6) == 0) {
                    OrderPrinterSpinner_6.setSelection(i);
                    break;
                }
            }
        } else {
            OrderPrinterSpinner_6.setSelection(0);
        }

        // Action if printer changed
        OrderPrinterSpinner_6.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Absorbs spinner 6's initial callback.
            boolean IsAutoSelect = true;

            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    ((TextView) view).setTextSize(25);
                }
                // ArrayAdapter item ID equals position; 0 is no link.
                if (OrderPrinterSpinner_6.getSelectedItemId() > 0) {
                    PluData.OrderPrinter6 = OrderPrinterSpinner_6.getSelectedItem().toString();
                } else {
                    PluData.OrderPrinter6 = " ";    // no printer selected
                }
                // Only later callbacks mark the data changed.
                if (!IsAutoSelect) {
                    IsChanged = true;   // User changed selection
                }
                IsAutoSelect = false;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Description Order Printer 6
        OrderString1 = new TextView(this);
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            OrderString1.setTextSize(25);
        }
        else {
            OrderString1.setTextSize(18);
        }
        OrderString1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        OrderString1.setText(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_6));
        OrderString1.setTextColor(ActiveColor);
        GuideLayout.addView(OrderString1, new RelativeLayout.LayoutParams(ScreenPos.EditViewSize, ScreenPos.GuideLineSize));

        //------------------------------------------------------------------------------------------
        // Line 7 order printer 7 assignment
        //------------------------------------------------------------------------------------------
        GuideLayout = AddNextLine(null,Color.BLACK);

        // Create and fill spinner data
        final Spinner OrderPrinterSpinner_7 = new Spinner(this);
        // Printer 7 always starts a new row.
        OrderPrinterSpinner_7.setId(ItemPGMID++);
        GuideLayout.addView(OrderPrinterSpinner_7, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, LinearLayout.LayoutParams.MATCH_PARENT));
        // Shares the second adapter with spinners 6 to 16.
        OrderPrinterSpinner_7.setAdapter(dataAdapter);

        // Select actual order printer 7 from PLU data
        PluData.OrderPrinter7 = PluData.OrderPrinter7.trim();
        // Same trim-then-match rule.
        if (PluData.OrderPrinter7.length() > 0) {
            for (int i = 1; i < PrinterName.size(); i++) {
                if (PrinterName.get(i).trim().compareTo(PluData.OrderPrinter7) == 0) {
                    OrderPrinterSpinner_7.setSelection(i);
                    break;
                }
            }
        } else {
            OrderPrinterSpinner_7.setSelection(0);
        }

        // Action if printer changed
        OrderPrinterSpinner_7.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Absorbs spinner 7's initial callback.
            boolean IsAutoSelect = true;

            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    ((TextView) view).setTextSize(25);
                }
                // Position above 0 is a printer name.
                if (OrderPrinterSpinner_7.getSelectedItemId() > 0) {
                    PluData.OrderPrinter7 = OrderPrinterSpinner_7.getSelectedItem().toString();
                } else {
                    PluData.OrderPrinter7 = " ";    // no printer selected
                }
                // Only later callbacks mark the data changed.
                if (!IsAutoSelect) {
                    IsChanged = true;   // User changed selection
                }
                IsAutoSelect = false;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Description Order Printer 7
        OrderString1 = new TextView(this);
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            OrderString1.setTextSize(25);
        }
        else {
            OrderString1.setTextSize(18);
        }
        OrderString1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        OrderString1.setText(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_7));
        OrderString1.setTextColor(ActiveColor);
        GuideLayout.addView(OrderString1, new RelativeLayout.LayoutParams(ScreenPos.EditViewSize, ScreenPos.GuideLineSize));

        //------------------------------------------------------------------------------------------
        // Line 8 order printer 8 assignment
        //------------------------------------------------------------------------------------------
        // SVGA and mobile continue on a new line
        if ((ModelSupport.getInstance().IsSVGADisplay()) || (MainActivity.IsMobile)) {
            // On wide displays printer 8 shares the row with printer 7.
            GuideLayout = AddNextLine(null,Color.BLACK);
        }

        // Create and fill spinner data
        final Spinner OrderPrinterSpinner_8 = new Spinner(this);
        OrderPrinterSpinner_8.setId(ItemPGMID++);
        GuideLayout.addView(OrderPrinterSpinner_8, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, LinearLayout.LayoutParams.MATCH_PARENT));
        // Second adapter.
        OrderPrinterSpinner_8.setAdapter(dataAdapter);

        // Select actual order printer 8 from PLU data
        PluData.OrderPrinter8 = PluData.OrderPrinter8.trim();
        // Empty after trimming selects entry 0.
        if (PluData.OrderPrinter8.length() > 0) {
            for (int i = 1; i < PrinterName.size(); i++) {
                if (PrinterName.get(i).trim().compareTo(PluData.OrderPrinter8) == 0) {
                    OrderPrinterSpinner_8.setSelection(i);
                    break;
                }
            }
        } else {
            OrderPrinterSpinner_8.setSelection(0);
        }

        // Action if printer changed
        OrderPrinterSpinner_8.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Absorbs spinner 8's initial callback.
            boolean IsAutoSelect = true;

            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    ((TextView) view).setTextSize(25);
                }
                // Item ID 0 is the no link entry.
                if (OrderPrinterSpinner_8.getSelectedItemId() > 0) {
                    PluData.OrderPrinter8 = OrderPrinterSpinner_8.getSelectedItem().toString();
                } else {
                    PluData.OrderPrinter8 = " ";    // no printer selected
                }
                // Only later callbacks mark the data changed.
                if (!IsAutoSelect) {
                    IsChanged = true;   // User changed selection
                }
                IsAutoSelect = false;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Description Order Printer 8
        TextView OrderString2 = new TextView(this);
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            OrderString2.setTextSize(25);
        }
        else {
            OrderString2.setTextSize(18);
        }
        OrderString2.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        OrderString2.setText(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_8));
        OrderString2.setTextColor(ActiveColor);
        GuideLayout.addView(OrderString2, new RelativeLayout.LayoutParams(ScreenPos.EditViewSize, ScreenPos.GuideLineSize));

        //------------------------------------------------------------------------------------------
        // Line 9 order printer 9 assignment
        //------------------------------------------------------------------------------------------
        GuideLayout = AddNextLine(null,Color.BLACK);

        // Create and fill spinner data
        final Spinner OrderPrinterSpinner_9 = new Spinner(this);
        // Printer 9 always starts a new row.
        OrderPrinterSpinner_9.setId(ItemPGMID++);
        GuideLayout.addView(OrderPrinterSpinner_9, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, LinearLayout.LayoutParams.MATCH_PARENT));
        // Second adapter.
        OrderPrinterSpinner_9.setAdapter(dataAdapter);

        // Select actual order printer 9 from PLU data
        PluData.OrderPrinter9 = PluData.OrderPrinter9.trim();
        // Same trim-then-match rule.
        if (PluData.OrderPrinter9.length() > 0) {
            for (int i = 1; i < PrinterName.size(); i++) {
                if (PrinterName.get(i).trim().compareTo(PluData.OrderPrinter9) == 0) {
                    OrderPrinterSpinner_9.setSelection(i);
                    break;
                }
            }
        } else {
            OrderPrinterSpinner_9.setSelection(0);
        }

        // Action if printer changed
        OrderPrinterSpinner_9.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Absorbs spinner 9's initial callback.
            boolean IsAutoSelect = true;

            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    ((TextView) view).setTextSize(25);
                }
                // Position above 0 is a printer name.
                if (OrderPrinterSpinner_9.getSelectedItemId() > 0) {
                    PluData.OrderPrinter9 = OrderPrinterSpinner_9.getSelectedItem().toString();
                } else {
                    PluData.OrderPrinter9 = " ";    // no printer selected
                }
                // Only later callbacks mark the data changed.
                if (!IsAutoSelect) {
                    IsChanged = true;   // User changed selection
                }
                IsAutoSelect = false;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Description Order Printer 9
        TextView OrderString3 = new TextView(this);
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            OrderString3.setTextSize(25);
        }
        else {
            OrderString3.setTextSize(18);
        }
        OrderString3.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        OrderString3.setText(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_9));
        OrderString3.setTextColor(ActiveColor);
        GuideLayout.addView(OrderString3, new RelativeLayout.LayoutParams(ScreenPos.EditViewSize, ScreenPos.GuideLineSize));

        //------------------------------------------------------------------------------------------
        // Line 10 order printer 10 assignment
        //------------------------------------------------------------------------------------------
        // SVGA and mobile continue on a new line
        if ((ModelSupport.getInstance().IsSVGADisplay()) || (MainActivity.IsMobile)) {
            // On wide displays printer 10 shares the row with printer 9.
            GuideLayout = AddNextLine(null,Color.BLACK);
        }

        // Create and fill spinner data
        final Spinner OrderPrinterSpinner_10 = new Spinner(this);
        OrderPrinterSpinner_10.setId(ItemPGMID++);
        GuideLayout.addView(OrderPrinterSpinner_10, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, LinearLayout.LayoutParams.MATCH_PARENT));
        // Second adapter.
        OrderPrinterSpinner_10.setAdapter(dataAdapter);

        // Select actual order printer 10 from PLU data
        PluData.OrderPrinter10 = PluData.OrderPrinter10.trim();
        // Empty after trimming selects entry 0.
        if (PluData.OrderPrinter10.length() > 0) {
            for (int i = 1; i < PrinterName.size(); i++) {
                if (PrinterName.get(i).trim().compareTo(PluData.OrderPrinter10) == 0) {
                    OrderPrinterSpinner_10.setSelection(i);
                    break;
                }
            }
        } else {
            OrderPrinterSpinner_10.setSelection(0);
        }

        // Action if printer changed
        OrderPrinterSpinner_10.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Absorbs spinner 10's initial callback.
            boolean IsAutoSelect = true;

            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    ((TextView) view).setTextSize(25);
                }
                // Item ID 0 is the no link entry.
                if (OrderPrinterSpinner_10.getSelectedItemId() > 0) {
                    PluData.OrderPrinter10 = OrderPrinterSpinner_10.getSelectedItem().toString();
                } else {
                    PluData.OrderPrinter10 = " ";    // no printer selected
                }
                // Only later callbacks mark the data changed.
                if (!IsAutoSelect) {
                    IsChanged = true;   // User changed selection
                }
                IsAutoSelect = false;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Description Order Printer 10
        TextView OrderString4 = new TextView(this);
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            OrderString4.setTextSize(25);
        }
        else {
            OrderString4.setTextSize(18);
        }
        OrderString4.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        OrderString4.setText(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_10));
        OrderString4.setTextColor(ActiveColor);
        GuideLayout.addView(OrderString4, new RelativeLayout.LayoutParams(ScreenPos.EditViewSize, ScreenPos.GuideLineSize));

        //------------------------------------------------------------------------------------------
        // Line 11 order printer 11 assignment
        //------------------------------------------------------------------------------------------
        GuideLayout = AddNextLine(null,Color.BLACK);

        // Create and fill spinner data
        final Spinner OrderPrinterSpinner_11 = new Spinner(this);
        // Printer 11 always starts a new row.
        OrderPrinterSpinner_11.setId(ItemPGMID++);
        GuideLayout.addView(OrderPrinterSpinner_11, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, LinearLayout.LayoutParams.MATCH_PARENT));
        // Second adapter.
        OrderPrinterSpinner_11.setAdapter(dataAdapter);

        // Select actual order printer 11 from PLU data
        PluData.OrderPrinter11 = PluData.OrderPrinter11.trim();
        // Same trim-then-match rule.
        if (PluData.OrderPrinter11.length() > 0) {
            for (int i = 1; i < PrinterName.size(); i++) {
                if (PrinterName.get(i).trim().compareTo(PluData.OrderPrinter11) == 0) {
                    OrderPrinterSpinner_11.setSelection(i);
                    break;
                }
            }
        } else {
            OrderPrinterSpinner_11.setSelection(0);
        }

        // Action if printer changed
        OrderPrinterSpinner_11.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Absorbs spinner 11's initial callback.
            boolean IsAutoSelect = true;

            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Position above 0 is a printer name; 0 stores a single space.
                if (OrderPrinterSpinner_11.getSelectedItemId() > 0) {
                    PluData.OrderPrinter11 = OrderPrinterSpinner_11.getSelectedItem().toString();
                } else {
                    PluData.OrderPrinter11 = " ";    // no printer selected
                }
                // Only later callbacks mark the data changed.
                if (!IsAutoSelect) {
                    IsChanged = true;   // User changed selection
                }
                IsAutoSelect = false;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Description Order Printer 11
        TextView OrderString5 = new TextView(this);
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            OrderString5.setTextSize(25);
        }
        else {
            OrderString5.setTextSize(18);
        }
        OrderString5.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        OrderString5.setText(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_11));
        OrderString5.setTextColor(ActiveColor);
        GuideLayout.addView(OrderString5, new RelativeLayout.LayoutParams(ScreenPos.EditViewSize, ScreenPos.GuideLineSize));

        //------------------------------------------------------------------------------------------
        // Line 12 order printer 12 assignment
        //------------------------------------------------------------------------------------------
        // SVGA and mobile continue on a new line
        if ((ModelSupport.getInstance().IsSVGADisplay()) || (MainActivity.IsMobile)) {
            // On wide displays printer 12 shares the row with printer 11.
            GuideLayout = AddNextLine(null,Color.BLACK);
        }

        // Create and fill spinner data
        final Spinner OrderPrinterSpinner_12 = new Spinner(this);
        OrderPrinterSpinner_12.setId(ItemPGMID++);
        GuideLayout.addView(OrderPrinterSpinner_12, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, LinearLayout.LayoutParams.MATCH_PARENT));
        // Second adapter.
        OrderPrinterSpinner_12.setAdapter(dataAdapter);

        // Select actual order printer 12 from PLU data
        PluData.OrderPrinter12 = PluData.OrderPrinter12.trim();
        // Empty after trimming selects entry 0.
        if (PluData.OrderPrinter12.length() > 0) {
            for (int i = 1; i < PrinterName.size(); i++) {
                if (PrinterName.get(i).trim().compareTo(PluData.OrderPrinter12) == 0) {
                    OrderPrinterSpinner_12.setSelection(i);
                    break;
                }
            }
        } else {
            OrderPrinterSpinner_12.setSelection(0);
        }

        // Action if printer changed
        OrderPrinterSpinner_12.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Absorbs spinner 12's initial callback.
            boolean IsAutoSelect = true;

            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    ((TextView) view).setTextSize(25);
                }
                // Item ID 0 is the no link entry.
                if (OrderPrinterSpinner_12.getSelectedItemId() > 0) {
                    PluData.OrderPrinter12 = OrderPrinterSpinner_12.getSelectedItem().toString();
                } else {
                    PluData.OrderPrinter12 = " ";    // no printer selected
                }
                // Only later callbacks mark the data changed.
                if (!IsAutoSelect) {
                    IsChanged = true;   // User changed selection
                }
                IsAutoSelect = false;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Description Order Printer 12
        TextView OrderString6 = new TextView(this);
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            OrderString6.setTextSize(25);
        }
        else {
            OrderString6.setTextSize(18);
        }
        OrderString6.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        OrderString6.setText(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_12));
        OrderString6.setTextColor(ActiveColor);
        GuideLayout.addView(OrderString6, new RelativeLayout.LayoutParams(ScreenPos.EditViewSize, ScreenPos.GuideLineSize));

        //------------------------------------------------------------------------------------------
        // Line 13 order printer 13 assignment
        //------------------------------------------------------------------------------------------
        GuideLayout = AddNextLine(null,Color.BLACK);

        // Create and fill spinner data
        final Spinner OrderPrinterSpinner_13 = new Spinner(this);
        // Printer 13 always starts a new row.
        OrderPrinterSpinner_13.setId(ItemPGMID++);
        GuideLayout.addView(OrderPrinterSpinner_13, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, LinearLayout.LayoutParams.MATCH_PARENT));
        // Second adapter.
        OrderPrinterSpinner_13.setAdapter(dataAdapter);

        // Select actual order printer 13 from PLU data
        PluData.OrderPrinter13 = PluData.OrderPrinter13.trim();
        // Same trim-then-match rule.
        if (PluData.OrderPrinter13.length() > 0) {
            for (int i = 1; i < PrinterName.size(); i++) {
                if (PrinterName.get(i).trim().compareTo(PluData.OrderPrinter13) == 0) {
                    OrderPrinterSpinner_13.setSelection(i);
                    break;
                }
            }
        } else {
            OrderPrinterSpinner_13.setSelection(0);
        }

        // Action if printer changed
        OrderPrinterSpinner_13.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Absorbs spinner 13's initial callback.
            boolean IsAutoSelect = true;

            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    ((TextView) view).setTextSize(25);
                }
                // Position above 0 is a printer name.
                if (OrderPrinterSpinner_13.getSelectedItemId() > 0) {
                    PluData.OrderPrinter13 = OrderPrinterSpinner_13.getSelectedItem().toString();
                } else {
                    PluData.OrderPrinter13 = " ";    // no printer selected
                }
                // Only later callbacks mark the data changed.
                if (!IsAutoSelect) {
                    IsChanged = true;   // User changed selection
                }
                IsAutoSelect = false;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Description Order Printer 13
        TextView OrderString7 = new TextView(this);
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            OrderString7.setTextSize(25);
        }
        else {
            OrderString7.setTextSize(18);
        }
        OrderString7.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        OrderString7.setText(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_13));
        OrderString7.setTextColor(ActiveColor);
        GuideLayout.addView(OrderString7, new RelativeLayout.LayoutParams(ScreenPos.EditViewSize, ScreenPos.GuideLineSize));

        //------------------------------------------------------------------------------------------
        // Line 14 order printer 14 assignment
        //------------------------------------------------------------------------------------------
        // SVGA and mobile continue on a new line
        if ((ModelSupport.getInstance().IsSVGADisplay()) || (MainActivity.IsMobile)) {
            // On wide displays printer 14 shares the row with printer 13.
            GuideLayout = AddNextLine(null, Color.BLACK);
        }

        // Create and fill spinner data
        final Spinner OrderPrinterSpinner_14 = new Spinner(this);
        OrderPrinterSpinner_14.setId(ItemPGMID++);
        GuideLayout.addView(OrderPrinterSpinner_14, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, LinearLayout.LayoutParams.MATCH_PARENT));
        // Second adapter.
        OrderPrinterSpinner_14.setAdapter(dataAdapter);

        // Select actual order printer 14 from PLU data
        PluData.OrderPrinter14 = PluData.OrderPrinter14.trim();
        // Empty after trimming selects entry 0.
        if (PluData.OrderPrinter14.length() > 0) {
            for (int i = 1; i < PrinterName.size(); i++) {
                if (PrinterName.get(i).trim().compareTo(PluData.OrderPrinter14) == 0) {
                    OrderPrinterSpinner_14.setSelection(i);
                    break;
                }
            }
        } else {
            OrderPrinterSpinner_14.setSelection(0);
        }

        // Action if printer changed
        OrderPrinterSpinner_14.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Absorbs spinner 14's initial callback.
            boolean IsAutoSelect = true;

            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    ((TextView) view).setTextSize(25);
                }
                // Item ID 0 is the no link entry.
                if (OrderPrinterSpinner_14.getSelectedItemId() > 0) {
                    PluData.OrderPrinter14 = OrderPrinterSpinner_14.getSelectedItem().toString();
                } else {
                    PluData.OrderPrinter14 = " ";    // no printer selected
                }
                // Only later callbacks mark the data changed.
                if (!IsAutoSelect) {
                    IsChanged = true;   // User changed selection
                }
                IsAutoSelect = false;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Description Order Printer 14
        TextView OrderString8 = new TextView(this);
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            OrderString8.setTextSize(25);
        }
        else {
            OrderString8.setTextSize(18);
        }
        OrderString8.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        OrderString8.setText(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_14));
        OrderString8.setTextColor(ActiveColor);
        GuideLayout.addView(OrderString8, new RelativeLayout.LayoutParams(ScreenPos.EditViewSize, ScreenPos.GuideLineSize));

        //------------------------------------------------------------------------------------------
        // Line 15 order printer 15 assignment
        //------------------------------------------------------------------------------------------
        GuideLayout = AddNextLine(null,Color.BLACK);

        // Create and fill spinner data
        final Spinner OrderPrinterSpinner_15 = new Spinner(this);
        // Printer 15 always starts a new row.
        OrderPrinterSpinner_15.setId(ItemPGMID++);
        GuideLayout.addView(OrderPrinterSpinner_15, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, LinearLayout.LayoutParams.MATCH_PARENT));
        // Second adapter.
        OrderPrinterSpinner_15.setAdapter(dataAdapter);

        // Select actual order printer 15 from PLU data
        PluData.OrderPrinter15 = PluData.OrderPrinter15.trim();
        // Same trim-then-match rule.
        if (PluData.OrderPrinter15.length() > 0) {
            for (int i = 1; i < PrinterName.size(); i++) {
                if (PrinterName.get(i).trim().compareTo(PluData.OrderPrinter15) == 0) {
                    OrderPrinterSpinner_15.setSelection(i);
                    break;
                }
            }
        } else {
            OrderPrinterSpinner_15.setSelection(0);
        }

        // Action if printer changed
        OrderPrinterSpinner_15.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Absorbs spinner 15's initial callback.
            boolean IsAutoSelect = true;

            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    ((TextView) view).setTextSize(25);
                }
                // Position above 0 is a printer name.
                if (OrderPrinterSpinner_15.getSelectedItemId() > 0) {
                    PluData.OrderPrinter15 = OrderPrinterSpinner_15.getSelectedItem().toString();
                } else {
                    PluData.OrderPrinter15 = " ";    // no printer selected
                }
                // Only later callbacks mark the data changed.
                if (!IsAutoSelect) {
                    IsChanged = true;   // User changed selection
                }
                IsAutoSelect = false;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Description Order Printer 15
        TextView OrderString9 = new TextView(this);
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            OrderString9.setTextSize(25);
        }
        else {
            OrderString9.setTextSize(18);
        }
        OrderString9.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        OrderString9.setText(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_15));
        OrderString9.setTextColor(ActiveColor);
        GuideLayout.addView(OrderString9, new RelativeLayout.LayoutParams(ScreenPos.EditViewSize, ScreenPos.GuideLineSize));

        //------------------------------------------------------------------------------------------
        // Line 16 order printer 16 Assignment
        //------------------------------------------------------------------------------------------
        // SVGA and mobile continue on a new line
        if ((ModelSupport.getInstance().IsSVGADisplay()) || (MainActivity.IsMobile)) {
            // On wide displays printer 16 shares the row with printer 15, closing the eighth row.
            GuideLayout = AddNextLine(null,Color.BLACK);
        }

        // Create and fill spinner data
        final Spinner OrderPrinterSpinner_16 = new Spinner(this);
        // Last ID used here; ItemPGMID is left 16 above its value on entry.
        OrderPrinterSpinner_16.setId(ItemPGMID++);
        GuideLayout.addView(OrderPrinterSpinner_16, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, LinearLayout.LayoutParams.MATCH_PARENT));
        // Second adapter.
        OrderPrinterSpinner_16.setAdapter(dataAdapter);

        // Select actual order printer 16 from PLU data
        PluData.OrderPrinter16 = PluData.OrderPrinter16.trim();
        // Empty after trimming selects entry 0.
        if (PluData.OrderPrinter16.length() > 0) {
            for (int i = 1; i < PrinterName.size(); i++) {
                if (PrinterName.get(i).trim().compareTo(PluData.OrderPrinter16) == 0) {
                    OrderPrinterSpinner_16.setSelection(i);
                    break;
                }
            }
        } else {
            OrderPrinterSpinner_16.setSelection(0);
        }

        // Action if printer changed
        OrderPrinterSpinner_16.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Absorbs spinner 16's initial callback.
            boolean IsAutoSelect = true;

            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    ((TextView) view).setTextSize(25);
                }
                // Item ID 0 is the no link entry.
                if (OrderPrinterSpinner_16.getSelectedItemId() > 0) {
                    PluData.OrderPrinter16 = OrderPrinterSpinner_16.getSelectedItem().toString();
                } else {
                    PluData.OrderPrinter16 = " ";    // no printer selected
                }
                // Only later callbacks mark the data changed.
                if (!IsAutoSelect) {
                    IsChanged = true;   // User changed selection
                }
                IsAutoSelect = false;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Description Order Printer 16
        TextView OrderString10 = new TextView(this);
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
            OrderString10.setTextSize(25);
        }
        else {
            OrderString10.setTextSize(18);
        }
        OrderString10.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        OrderString10.setText(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_16));
        OrderString10.setTextColor(ActiveColor);
        // Last label; the method leaves GuideLayout on the final row.
        GuideLayout.addView(OrderString10, new RelativeLayout.LayoutParams(ScreenPos.EditViewSize, ScreenPos.GuideLineSize));
    }
}
