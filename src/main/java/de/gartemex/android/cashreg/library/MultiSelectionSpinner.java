/*
 * Turns a spinner into a multi-choice picker. Tapping it opens a dialog that back and outside taps
 * do not close; the dialog lists the items with checkboxes, while the spinner itself shows only
 * one header entry. setItems must run first, because it sizes the parallel arrays mitems,
 * mSelection and intSelection that the dialog and every selection method index. Checkbox taps
 * write into mSelection directly. The positive and cancel buttons report back by sending a Message
 * to the handler set through SetResponceHandler. Callers then read the result through the
 * getSelected methods.
 */
package de.gartemex.android.cashreg.library;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import de.gartemex.android.cashreg.main.define.SysMsg;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class MultiSelectionSpinner extends Spinner implements DialogInterface.OnMultiChoiceClickListener {

    /**
     * Item labels shown in the dialog; entry i belongs with mSelection[i] and intSelection[i].
     */
    String[] mitems = null;
    /**
     * Check state per item; it is passed to the dialog builder, so existing checks appear when the
     * dialog opens and taps are stored back here.
     */
    boolean[] mSelection = null;
    String HeadString = new String();
    String CancelString = new String();
    String PositiveString = new String();
    /**
     * One integer per item that callers store and read by index; setItems resets it to zeros and
     * nothing else in this class reads it.
     */
    int[] intSelection = null;
    /**
     * Target of the button Message: RspMsg goes into arg1, and RspMsg2 into arg2 for the positive
     * button.
     */
    Handler ResponceHandler = null;
    int RspMsg = 0;
    int RspMsg2 = 0;
    /**
     * The spinner's own adapter; it holds the one displayed entry rather than the item list.
     */
    ArrayAdapter<String> simple_adapter;
    Activity MyContext;

    /**
     * Constructor for layout inflation: HeadString stays empty and the adapter has no entry until
     * the header or the items are set.
     */
    public MultiSelectionSpinner(Activity context, AttributeSet attrs) {
        super(context, attrs);
        simple_adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item);
        // Goes through super because this class's own setAdapter always throws.
        super.setAdapter(simple_adapter);
        MyContext = context;
        CancelString = SysMsg.GetPGMText(SysMsg.PGM_CANCEL);
        // An empty positive text means performClick adds no positive button until
        // SetNewPositiveString supplies one.
        PositiveString = "";
    }

    public MultiSelectionSpinner(Activity context, String Head) {
        super(context);
        simple_adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item);
        HeadString = Head;
        super.setAdapter(simple_adapter);
        simple_adapter.add(Head);
        MyContext = context;
        CancelString = SysMsg.GetPGMText(SysMsg.PGM_CANCEL);
        PositiveString = "";
    }

    /**
     * Called by the dialog for each checkbox tap, with which as the item index. The adapter is
     * reset so that HeadString is again the single shown entry. A tap before setItems, or an index
     * past the array, throws IllegalArgumentException.
     */
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        if (mSelection != null && which < mSelection.length) {
            mSelection[which] = isChecked;
            simple_adapter.clear();
            simple_adapter.add(HeadString);
        } else {
            throw new IllegalArgumentException(
                    "Argument 'arg1' is out of bounds.");
        }
    }

    /**
     * Replaces the normal dropdown with the multi-choice dialog and returns true to mark the click
     * as handled. Each button is added only when its text is not empty.
     */
    @Override
    public boolean performClick() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(MyContext);
        builder.setTitle(HeadString);
        builder.setMultiChoiceItems(mitems, mSelection, this);
        if (!PositiveString.isEmpty()) {
            builder.setPositiveButton(PositiveString, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int id) {
                    // The what field stays 0 for both buttons, so receivers tell them apart by
                    // arg2: RspMsg2 here, -1 on cancel.
                    dialog.cancel();
                    if (ResponceHandler != null) {
                        Message Msg = new Message();
                        Msg.what = 0;
                        Msg.arg1 = RspMsg;
                        Msg.arg2 = RspMsg2;
                        ResponceHandler.sendMessage(Msg);
                    }
                }
            });
        }
        if (!CancelString.isEmpty()) {
            builder.setNegativeButton(CancelString, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int id) {
                    dialog.cancel();
                    if (ResponceHandler != null) {
                        Message Msg = new Message();
                        Msg.what = 0;
                        Msg.arg1 = RspMsg;
                        Msg.arg2 = -1;  //Abbruch
                        ResponceHandler.sendMessage(Msg);
                    }
                }
            });
        }
        builder.setCancelable(false);
        builder.show();
        return true;
    }

    /**
     * Rejects outside adapters so the header-only adapter from the constructor stays in place.
     */
    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        throw new RuntimeException(
                "setAdapter is not supported by MultiSelectSpinner.");
    }

    /**
     * Leaves RspMsg2 unchanged, so a value set earlier through the three-argument form still
     * applies.
     */
    public void SetResponceHandler(Handler RspHandler,int Msg) {
        ResponceHandler = RspHandler;
        RspMsg = Msg;
    }

    public void SetResponceHandler(Handler RspHandler,int Msg,int Msg2) {
        ResponceHandler = RspHandler;
        RspMsg = Msg;
        RspMsg2 = Msg2;
    }

    public void SetNewHeadString(String NewString) {
        HeadString = NewString;
    }
    public void SetNewCancelString(String NewString) {
        CancelString = NewString;
    }
    public void SetNewPositiveString(String NewString) {
        PositiveString = NewString;
    }

    /**
     * Replaces the items and starts every check at false and every integer value at 0. The spinner
     * then shows the first item rather than HeadString, and an empty array makes mitems[0] throw.
     */
    public void setItems(String[] items) {
        mitems = items;
        mSelection = new boolean[mitems.length];
        intSelection = new int[mitems.length];
        simple_adapter.clear();
        simple_adapter.add(mitems[0]);
        Arrays.fill(mSelection, false);
    }

    /**
     * Copies the list into a new array. The adapter receives each item inside the loop but is
     * cleared again afterwards, so only HeadString is shown.
     */
    public void setItems(List<String> items) {
        String[] additems = new String[items.size()];
        int i = 0;
        simple_adapter.clear();
        for (String sel : items) {
            simple_adapter.add(sel);
            additems[i] = sel;
            i++;
        }
        mitems = additems;
        mSelection = new boolean[mitems.length];
        intSelection = new int[mitems.length];
        simple_adapter.clear();
        simple_adapter.add(HeadString);
    }

    /**
     * Adds checks for matching labels and keeps earlier checks; labels not in mitems are ignored,
     * and a label occurring twice in mitems checks both entries.
     */
    public void setSelection(String[] selection) {
        for (String cell : selection) {
            for (int j = 0; j < mitems.length; ++j) {
                if (mitems[j].equals(cell)) {
                    mSelection[j] = true;
                }
            }
        }
    }

    /**
     * Clears every check first, so afterwards only the labels in the list are checked.
     */
    public void setSelection(List<String> selection) {
        for (int i = 0; i < mSelection.length; i++) {
            mSelection[i] = false;
        }
        for (String sel : selection) {
            for (int j = 0; j < mitems.length; ++j) {
                if (mitems[j].equals(sel)) {
                    mSelection[j] = true;
                }
            }
        }
    }

    /**
     * No bounds check here: index must lie within the items given to setItems.
     */
    public void setSelection(int index, boolean IsSet) {
        mSelection[index] = IsSet;
    }

    public void setIntegerValue(int index, int Value) {
        intSelection[index] = Value;
    }

    /**
     * An index at or past the end returns 0, but a negative index still throws.
     */
    public int getIntegerValue(int index) {
        if (index < intSelection.length) {
            return intSelection[index];
        } else {
            return 0;
        }
    }

    /**
     * Clears all checks, then checks each index; an out-of-range index throws after the earlier
     * indices are already set.
     */
    public void setSelection(int[] selectedIndicies) {
        for (int i = 0; i < mSelection.length; i++) {
            mSelection[i] = false;
        }
        for (int index : selectedIndicies) {
            if (index >= 0 && index < mSelection.length) {
                mSelection[index] = true;
            } else {
                throw new IllegalArgumentException("Index " + index + " is out of bounds.");
            }
        }
    }

    public List<String> getSelectedStrings() {
        List<String> selection = new LinkedList<String>();
        for (int i = 0; i < mitems.length; ++i) {
            if (mSelection[i]) {
                selection.add(mitems[i]);
            }
        }
        return selection;
    }

    public List<Integer> getSelectedIndicies() {
        List<Integer> selection = new LinkedList<Integer>();
        for (int i = 0; i < mitems.length; ++i) {
            if (mSelection[i]) {
                selection.add(i);
            }
        }
        return selection;
    }

    /**
     * Example: items A, B and C with A and C checked give "A, C"; with nothing checked the result
     * is an empty string.
     */
    public String getSelectedItemsAsString() {
        StringBuilder sb = new StringBuilder();
        boolean foundOne = false;

        for (int i = 0; i < mitems.length; ++i) {
            if (mSelection[i]) {
                if (foundOne) {
                    sb.append(", ");
                }
                foundOne = true;
                sb.append(mitems[i]);
            }
        }
        return sb.toString();
    }
}
