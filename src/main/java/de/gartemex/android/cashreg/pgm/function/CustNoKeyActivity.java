/*
 * Builds the settings page for a customer-number key: a three-way radio choice for how a customer
 * entry is handled, plus two print checkboxes. StartPGMSetting decodes the stored function program
 * into KeyPGM, then CreateOption builds controls whose initial states come from KeyPGM and whose
 * listeners write back into it. GetFuncPGM re-encodes KeyPGM, so it reflects every edit made
 * through the controls. Each user edit also raises the shared FuncKeySet.IsChanged flag.
 */
package de.gartemex.android.cashreg.pgm.function;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout.LayoutParams;

import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ExtRadioButton;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.CustNoKeyPGM;
import de.gartemex.android.cashreg.pgm.FuncKeySet;

public class CustNoKeyActivity extends KeyPGMActivity
{
    CustNoKeyPGM                KeyPGM = new CustNoKeyPGM();

    @Override
    public void StartPGMSetting()
    {
        // Without a context no views can be built, so the page stays empty and KeyPGM keeps its
        // default contents.
        if (ClassContext == null)
        {
            return;
        }

        // Must run before CreateOption, because every control takes its initial state from the
        // decoded KeyPGM.
        KeyPGM.ReadPGM(ClassFunkPGM);

        CreateOption();
    }

    @Override
    public EBCD GetFuncPGM()
    {
        // Encodes the current KeyPGM flags, including changes made by the listeners, instead of
        // handing back ClassFunkPGM unchanged.
        return KeyPGM.GetPGMData();
    }

    private void CreateOption()
    {
        LinearLayout GuideLayout;

        // select customer entry mode
        GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ADDITIONALPGM),
                                  Color.BLACK);

        // create Radiogroup
        RadioGroup KindOfCustEntry = new RadioGroup(ClassContext);
        KindOfCustEntry.setOrientation(RadioGroup.HORIZONTAL);
        KindOfCustEntry.setGravity(Gravity.CENTER_VERTICAL);
        GuideLayout.addView(KindOfCustEntry,
                            new LayoutParams(LayoutParams.MATCH_PARENT,
                                             ScreenPos.GuideLineSize));

        // create radio buttons
        RadioButton AddEntryButton = new ExtRadioButton(ClassContext);
        // The ids 0, 1 and 2 given to the three buttons are the values the checked-change listener
        // switches on, so an id and its case must change together.
        AddEntryButton.setId(0);
        AddEntryButton.setText(SysMsg.GetPGMText(SysMsg.PGM_ADD_CUSTENTRY));
        AddEntryButton.setTextColor(Color.BLACK);
        AddEntryButton.setChecked(false);
        KindOfCustEntry.addView(	AddEntryButton,
									0,
									new LayoutParams(ScreenPos.RADIOWIDTHSIZE,
													 LayoutParams.WRAP_CONTENT));

        RadioButton OverwriteButton = new ExtRadioButton(ClassContext);
        OverwriteButton.setId(1);
        OverwriteButton.setText(SysMsg.GetPGMText(SysMsg.PGM_OVERWRITE_CUSTENTRY));
        OverwriteButton.setTextColor(Color.BLACK);
        OverwriteButton.setChecked(false);
        KindOfCustEntry.addView(	OverwriteButton,
									1,
									new LayoutParams(ScreenPos.RADIOWIDTHSIZE,
													 LayoutParams.WRAP_CONTENT));

        RadioButton NotAllowedAddButton = new ExtRadioButton(ClassContext);
        NotAllowedAddButton.setId(2);
        NotAllowedAddButton.setText(SysMsg.GetPGMText(SysMsg.PGM_ALLOW_ADD_CUSTENTRY));
        NotAllowedAddButton.setTextColor(Color.BLACK);
        NotAllowedAddButton.setChecked(false);
        KindOfCustEntry.addView(	NotAllowedAddButton,
									2,
									new LayoutParams(ScreenPos.RADIOWIDTHSIZE,
													 LayoutParams.WRAP_CONTENT));

        // Overwrite is tested first, so if both flags are stored true the overwrite button is
        // checked; with neither set, add is the default. These checks happen before the listener
        // is attached, so they don't write to KeyPGM or mark a change.
        if (KeyPGM.IsOverwriteValue())
        {
            OverwriteButton.setChecked(true);
        }
        else if (KeyPGM.IsNotAllowedAddValue())
        {
            NotAllowedAddButton.setChecked(true);
        }
        else
        {
            AddEntryButton.setChecked(true);
        }

        // set event
        KindOfCustEntry.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            boolean IsAutoSelect = false;

            public void onCheckedChanged(	RadioGroup group,
											int checkedId)
            {
                // set function pgm
                KeyPGM.SetNotAllowedAddValue(false);
                KeyPGM.SetOverwriteValue(false);

                switch (checkedId)
                {

                case 1:
                    KeyPGM.SetOverwriteValue(true);
                    break;

                case 2:
                    KeyPGM.SetNotAllowedAddValue(true);
                    break;

                case 0:
                default:
                    break;
                }

                // IsAutoSelect starts false and is reset to false after each call, so every change
                // that reaches here marks the settings as changed.
                if (!IsAutoSelect)
                {
                    FuncKeySet.IsChanged = true;
                }
                IsAutoSelect = false;
            }
        });

        // Starts a new row for the receipt-print checkbox.
        GuideLayout = AddNextLine(null);
        final CheckBox PrintOnReceiptBox = new ExtCheckBox(ClassContext);
        // Starts from the stored flag; the click listener reads isChecked after the toggle, so the
        // stored value follows the visible state.
        PrintOnReceiptBox.setChecked(KeyPGM.PrintOnReceipt());
        PrintOnReceiptBox.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINT_ON_RCT));
        PrintOnReceiptBox.setTextColor(Color.BLACK);
        GuideLayout.addView(PrintOnReceiptBox,
                            new LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE,
                                             LayoutParams.WRAP_CONTENT));
        PrintOnReceiptBox.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                KeyPGM.SetPrintOnReceipt(PrintOnReceiptBox.isChecked());
                FuncKeySet.IsChanged = true;
            }
        });

        GuideLayout = AddNextLine(null);
        final CheckBox PrintOnOrderBox = new ExtCheckBox(ClassContext);
        // Same pattern as the receipt box: initial state from KeyPGM, post-toggle state written
        // back on each click.
        PrintOnOrderBox.setChecked(KeyPGM.PrintOnOrder());
        PrintOnOrderBox.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINT_ON_ORDER));
        PrintOnOrderBox.setTextColor(Color.BLACK);
        GuideLayout.addView(PrintOnOrderBox,
                            new LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE,
                                             LayoutParams.WRAP_CONTENT));
        PrintOnOrderBox.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                KeyPGM.SetPrintOnOrder(PrintOnOrderBox.isChecked());
                FuncKeySet.IsChanged = true;
            }
        });
    }
}
