/*
 * Builds the settings page for a customer key: checkboxes for display, search and, when enabled,
 * assignment-check flags, then a spinner that links the key to one customer record. Flags are
 * decoded from ClassFunkPGM into KeyPGM, edited by the checkbox listeners and re-encoded by
 * GetFuncPGM, while the customer link is kept separately in ClassLink. The spinner is filled from
 * CustomerDB, preselects the entry matching ClassLink and, on a user choice, parses the customer
 * number back out of the entry text. Each user edit sets FuncKeySet.IsChanged.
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

import de.gartemex.android.cashreg.database.customer.CustomerDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.CustomerKeyPGM;
import de.gartemex.android.cashreg.pgm.FuncKeySet;

import java.util.ArrayList;
import java.util.List;

public class CustomerActivity extends KeyPGMActivity
{
    CustomerKeyPGM             KeyPGM = new CustomerKeyPGM();

    @Override
    public void StartPGMSetting()
    {
        if (ClassContext == null)
        {
            return;
        }

        // Must precede both builders, since their initial states come from KeyPGM.
        KeyPGM.ReadPGM(ClassFunkPGM);

        CreatePGMSetting();

        SetCustomerNo();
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
        Box01.setChecked(KeyPGM.IsShowCustomer());
        Box01.setText(SysMsg.GetPGMText(SysMsg.PGM_CUSTKEY_SHOW_CUSTOMER));
        Box01.setTextColor(Color.BLACK);

        GuideLayout.addView(	Box01,
								new LayoutParams(	LayoutParams.WRAP_CONTENT,
													LayoutParams.WRAP_CONTENT));
        Box01.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                KeyPGM.SetShowCustomer(Box01.isChecked());
                FuncKeySet.IsChanged = true;
            }
        });

        // On vertical layouts the balance checkbox gets its own row; otherwise it shares the row
        // of the show-customer box.
        if (ModelSupport.getInstance().IsVerticalPGM())
        {
            GuideLayout = AddNextLine(null);
        }

        final CheckBox Box1 = new ExtCheckBox(ClassContext);
        Box1.setChecked(KeyPGM.IsShowNewBalance());
        Box1.setText(SysMsg.GetPGMText(SysMsg.PGM_CUSTKEY_SHOW_OPEN_BALANCE));
        Box1.setTextColor(Color.BLACK);
        GuideLayout.addView(	Box1,
								new LayoutParams(	LayoutParams.WRAP_CONTENT,
													LayoutParams.WRAP_CONTENT));
        Box1.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                KeyPGM.SetShowNewBalance(Box1.isChecked());
                FuncKeySet.IsChanged = true;
            }
        });

        GuideLayout = AddNextLine(null);

        final CheckBox Box2 = new ExtCheckBox(ClassContext);
        Box2.setChecked(KeyPGM.UseCustomerSearch());
        Box2.setText(SysMsg.GetPGMText(SysMsg.PGM_CUSTKEY_USE_SEARCHENTRY));
        Box2.setTextColor(Color.BLACK);
        GuideLayout.addView(	Box2,
								new LayoutParams(	LayoutParams.WRAP_CONTENT,
													LayoutParams.WRAP_CONTENT));
        Box2.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                KeyPGM.SetCustomerSearch(Box2.isChecked());
                FuncKeySet.IsChanged = true;
            }
        });

        // The assignment-check option is only offered when DevDefine.IsCheckAssignment is set;
        // otherwise that flag keeps its decoded value.
        if (DevDefine.IsCheckAssignment)
        {
            GuideLayout = AddNextLine(null);

            final CheckBox Box3 = new ExtCheckBox(ClassContext);
            Box3.setChecked(KeyPGM.IsCheckNoAssignment());
            Box3.setText(SysMsg.GetPGMText(SysMsg.PGM_CUSTKEY_CHECK_ASSIGNMENT));
            Box3.setTextColor(Color.BLACK);

            GuideLayout.addView(	Box3,
									new LayoutParams(	LayoutParams.WRAP_CONTENT,
														LayoutParams.WRAP_CONTENT));

            Box3.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    KeyPGM.SetCheckNoAssignment(Box3.isChecked());
                    FuncKeySet.IsChanged = true;
                }
            });
        }
    }

    private void SetCustomerNo()
    {
        LinearLayout GuideLayout;

        GuideLayout = AddNextLine(	SysMsg.GetPGMText(SysMsg.PGM_CUSTKEY_USE_CUSTOMERNO),
									Color.BLACK);

        final Spinner CustSpinner = new Spinner(ClassContext);
        // Twice the standard spinner width, since each entry carries both number and name.
        GuideLayout.addView(CustSpinner,
                            new LayoutParams(	2 * ScreenPos.SPINNERWIDTHSIZE,
												LayoutParams.MATCH_PARENT));

        // Creating adapter for spinner
        List<String> Layout = new ArrayList<String>();
        // Index 0 is the no-link entry, so the customer at list index i sits at spinner position
        // i+1, which is why count starts at 1.
        Layout.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOLINK));

        List<CustomerDB.ShortCustData> CustData;

        CustomerDB Customer = new CustomerDB();
        CustData = Customer.GetShortCustomer(true);

        int count = 1;
        int pos = 0;

        for (CustomerDB.ShortCustData Data : CustData)
        {
            // Matching ignores case and surrounding blanks. If several numbers match, the last one
            // wins, and with no match pos stays 0, the no-link entry. Example: ClassLink "1002"
            // and customers 1001, 1002 give pos 2.
            if (Data.CustNumber.trim().equalsIgnoreCase(ClassLink.trim()))
            {
                pos = count;
            }

            // Entry text is '#', the number, a space, then the name, for example "#1002 " followed
            // by the name; the selection parser below relies on this layout.
            Layout.add("#" + Data.CustNumber + " " + Data.Name);
            count++;
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ClassContext,
                                                                    android.R.layout.simple_spinner_item,
                                                                    Layout);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        CustSpinner.setAdapter(dataAdapter);

        CustSpinner.setSelection(pos);

        CustSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            // The first callback is the spinner's own initial selection; it is skipped so
            // ClassLink keeps its stored value when the page opens.
            boolean IsAutoSelect = true;

            @Override
            public void onItemSelected(	AdapterView<?> arg0,
										View arg1,
										int arg2,
										long arg3)
            {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
                {
                    ((TextView)arg1).setTextSize(25.0f);
                }

                if (!IsAutoSelect)
                {
                    String SelectItem = CustSpinner.getSelectedItem().toString();

                    // take the customer number from the entry, or the no-link marker
                    for (int count = 1; count < SelectItem.length(); count++)
                    {
                        if (SelectItem.charAt(count) == ' ')
                        {
                            ClassLink = SelectItem.substring(1, 15);
                            break;
                        }
                        else if (SelectItem.charAt(count) == '-')
                        {
                            ClassLink = "-----";
                            break;
                        }
                    }
                    FuncKeySet.IsChanged = true;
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
