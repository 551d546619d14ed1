/*
 * Builds the page that ties a key to a fixed department chosen from a spinner filled from
 * DepartmentDB. Only ClassLink is edited here: GetFuncPGM and GetPrice hand back ClassFunkPGM and
 * ClassPrice as they are. The chosen department's text becomes ClassLink, and position 0, the
 * no-link entry, stores a single blank.
 */
package de.gartemex.android.cashreg.pgm.function;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TextView;

import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.pgm.FuncKeySet;

import java.util.List;

public class DepartmentNoActivity extends KeyPGMActivity
{
    @Override
    public void StartPGMSetting()
    {
        CreateItemDeptLink();
    }

    @Override
    public EBCD GetFuncPGM()
    {
        return ClassFunkPGM;
    }

    @Override
    public EBCD GetPrice()
    {
        return ClassPrice;
    }

    private void CreateItemDeptLink()
    {
        LinearLayout GuideLayout;

        GuideLayout = AddNextLine(	SysMsg.GetPGMText(SysMsg.PGM_FIX_DEPARTMENT),
									Color.BLACK);

        final Spinner DeptLinkSpinner = new Spinner(ClassContext);
        GuideLayout.addView(DeptLinkSpinner,
                            new LayoutParams(	ScreenPos.SPINNERWIDTHSIZE,
												LayoutParams.MATCH_PARENT));

        List<String> Layout = new DepartmentDB().GetAllDepartment();
        // Inserting the no-link entry at 0 shifts every department up by one, so the search below
        // starts at 1.
        Layout.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOLINK));

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ClassContext,
                                                                    android.R.layout.simple_spinner_item,
                                                                    Layout);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        DeptLinkSpinner.setAdapter(dataAdapter);

        // currently set Dept
        String DeptLink = ClassLink.trim();
        // Stops at the first match, ignoring case and blanks; with no match no selection is set
        // and the spinner keeps its first entry, the no-link one.
        for (int i = 1; i < Layout.size(); i++)
        {
            if (Layout.get(i).trim().equalsIgnoreCase(DeptLink))
            {
                DeptLinkSpinner.setSelection(i);
                break;
            }
        }

        DeptLinkSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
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

                // For an ArrayAdapter the item id equals the position, so any id above 0 is a
                // department.
                if (DeptLinkSpinner.getSelectedItemId() > 0)
                {
                    // ClassLink is written on every callback, including the first automatic one,
                    // so opening the page already replaces ClassLink with the matched entry's
                    // untrimmed text, or " " when nothing matched; only the change flag waits for
                    // a user choice.
                    ClassLink = DeptLinkSpinner.getSelectedItem().toString();
                }
                else
                {
                    ClassLink = " ";
                }

                if (!IsAutoSelect)
                {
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
