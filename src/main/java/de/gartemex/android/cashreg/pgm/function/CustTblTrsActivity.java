/*
 * Builds the settings page for a customer-table key: two checkboxes for stored flags and a spinner
 * choosing how customers are sorted. StartPGMSetting decodes ClassFunkPGM into KeyPGM first, and
 * both builder methods read their initial values from it. Listeners write changes back and raise
 * FuncKeySet.IsChanged, and GetFuncPGM returns KeyPGM re-encoded, so it carries those edits.
 */
package de.gartemex.android.cashreg.pgm.function;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TextView;

import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.CustTblTrsKeyPGM;
import de.gartemex.android.cashreg.pgm.FuncKeySet;

import java.util.ArrayList;
import java.util.List;

public class CustTblTrsActivity extends KeyPGMActivity
{
    CustTblTrsKeyPGM            KeyPGM = new CustTblTrsKeyPGM();

    @Override
    public void StartPGMSetting()
    {
        // With no context nothing is decoded or built.
        if (ClassContext == null)
        {
            return;
        }

        // Has to precede both builders, since each control's initial state is read from KeyPGM.
        KeyPGM.ReadPGM(ClassFunkPGM);

        CreatePGMSetting();

        CreateItemSort();
    }

    @Override
    public EBCD GetFuncPGM()
    {
        return KeyPGM.GetPGMData();
    }

    private void CreatePGMSetting()
    {
        LinearLayout GuideLayout;

        GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ADDITIONAL_PGM));

        final CheckBox Box01 = new ExtCheckBox(ClassContext);
        // Box01 starts from the stored personal-number flag; its click listener copies the
        // post-toggle state back to KeyPGM.
        Box01.setChecked(KeyPGM.IsPersonalNo());
        Box01.setText(SysMsg.GetPGMText(SysMsg.PGM_RECRUITMENT));
        Box01.setTextColor(Color.BLACK);

        GuideLayout.addView(	Box01,
								new LayoutParams(	LayoutParams.WRAP_CONTENT,
													LayoutParams.WRAP_CONTENT));
        Box01.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                KeyPGM.SetPersonalNo(Box01.isChecked());
                FuncKeySet.IsChanged = true;
            }
        });

        GuideLayout = AddNextLine(null);

        final CheckBox Box1 = new ExtCheckBox(ClassContext);
        // Box1 reflects and edits the delivery-note flag in the same way.
        Box1.setChecked(KeyPGM.IsCreateDeliveryNote());
        Box1.setText(SysMsg.GetPGMText(SysMsg.PGM_CREATE_DELIVERY_NOTE));
        Box1.setTextColor(Color.BLACK);

        GuideLayout.addView(	Box1,
								new LayoutParams(	LayoutParams.WRAP_CONTENT,
													LayoutParams.WRAP_CONTENT));
        Box1.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                KeyPGM.SetCreateDeliveryNote(Box1.isChecked());
                FuncKeySet.IsChanged = true;
            }
        });

    }

    private void CreateItemSort()
    {
        LinearLayout GuideLayout;

        GuideLayout = AddNextLine(	SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_SORT),
									Color.BLACK);

        final Spinner KeyWidthSpinner = new Spinner(ClassContext);
        GuideLayout.addView(KeyWidthSpinner,
                            new LayoutParams(	ScreenPos.SPINNERWIDTHSIZE,
												LayoutParams.MATCH_PARENT));

        // Creating adapter for spinner
        List<String> Layout = new ArrayList<String>();
        // The list order defines the stored sort values: position 0 is alphabetical, position 1 is
        // customer number, and SetSortType receives the position directly.
        Layout.add(SysMsg.GetPGMText(SysMsg.PGM_SORT_BY_ALPHA));
        Layout.add(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_NUMBER));

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ClassContext,
                                                                    android.R.layout.simple_spinner_item,
                                                                    Layout);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        KeyWidthSpinner.setAdapter(dataAdapter);

        // currently set sort type
        KeyWidthSpinner.setSelection(KeyPGM.GetSortType());

        KeyWidthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            // Starts true because the spinner reports its initial selection once after setup; that
            // first callback is skipped, so opening the page neither overwrites the sort type nor
            // marks a change.
            boolean IsAutoSelect = true;

            @Override
            public void onItemSelected(	AdapterView<?> arg0,
										View arg1,
										int arg2,
										long arg3)
            {
                // On landscape full-HD models the selected row view is enlarged to size 25; arg1
                // is the row built from simple_spinner_item, which is a TextView.
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
                {
                    ((TextView)arg1).setTextSize(25.0f);
                }

                if (!IsAutoSelect)
                {
                    FuncKeySet.IsChanged = true;
                    KeyPGM.SetSortType(arg2);
                }

                IsAutoSelect = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0)
            {
            }
        });
    }
}
