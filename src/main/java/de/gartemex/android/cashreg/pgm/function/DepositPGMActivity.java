/*
 * Builds the settings page for a deposit key with two checkboxes, one for the negative-value flag
 * and one for receipt printing. StartPGMSetting decodes ClassFunkPGM into KeyPGM before building;
 * each checkbox starts from its decoded flag, and its click listener writes the new state back and
 * sets FuncKeySet.IsChanged. GetFuncPGM re-encodes KeyPGM, so it carries those edits.
 */
package de.gartemex.android.cashreg.pgm.function;

import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout.LayoutParams;

import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.DepositKeyPGM;
import de.gartemex.android.cashreg.pgm.FuncKeySet;

public class DepositPGMActivity extends KeyPGMActivity
{
    DepositKeyPGM       KeyPGM = new DepositKeyPGM();

    @Override
    public void StartPGMSetting()
    {
        // With no context nothing is decoded or built.
        if (ClassContext == null)
        {
            return;
        }

        KeyPGM.ReadPGM(ClassFunkPGM);

        CreateKeyPGM();
    }

    @Override
    public EBCD GetFuncPGM()
    {
        return KeyPGM.GetPGMData();
    }

    private void CreateKeyPGM()
    {
        LinearLayout GuideLayout;

        GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ADDITIONALPGM));

        final CheckBox CheckBox1 = new ExtCheckBox(ClassContext);
        CheckBox1.setChecked(KeyPGM.IsNegativeValue());
        CheckBox1.setText(SysMsg.GetPGMText(SysMsg.PGM_NEGATIVE_VALUE));
        CheckBox1.setTextColor(Color.BLACK);

        GuideLayout.addView(	CheckBox1,
								new LayoutParams(	ScreenPos.CHECKBOXWIDTHSIZE,
													LayoutParams.WRAP_CONTENT));

        CheckBox1.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Reads isChecked after the toggle, so the stored flag matches what the user sees.
                KeyPGM.SetNegativeValue(CheckBox1.isChecked());
                FuncKeySet.IsChanged = true;
            }
        });

        // On vertical layouts the receipt box gets its own row; otherwise it shares the row of the
        // negative-value box.
        if (ModelSupport.getInstance().IsVerticalPGM())
        {
            GuideLayout = AddNextLine(null);
        }

        final CheckBox RctPrintType = new ExtCheckBox(ClassContext);
        RctPrintType.setChecked(KeyPGM.DoRctPrinting());
        RctPrintType.setText(SysMsg.GetPGMText(SysMsg.PGM_FINGUESTRCT));
        RctPrintType.setTextColor(Color.BLACK);

        GuideLayout.addView(RctPrintType,
                            new LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE,
                                             LayoutParams.WRAP_CONTENT));

        RctPrintType.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Copies the post-toggle state into the receipt-printing flag of KeyPGM.
                KeyPGM.SetRctPrinting(RctPrintType.isChecked());
                FuncKeySet.IsChanged = true;
            }
        });
    }
}
