/*
 * Builds the settings screen for the order-change key program. It loads the stored program into an
 * OrderChangePGM, then adds three rows: a change-color spinner, a finalize checkbox and an
 * order-group link spinner. Each control writes its value back into KeyPGM or ClassLink and sets
 * FuncKeySet.IsChanged when the user edits it. GetFuncPGM then returns the edited program data as
 * EBCD.
 */
package de.gartemex.android.cashreg.pgm.function;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.library.ColorAdapter;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.SortIndex;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.OrderChangePGM;
import de.gartemex.android.cashreg.pgm.FuncKeySet;

import java.util.ArrayList;
import java.util.List;

public class OrderChangeActivity extends KeyPGMActivity
  {
  OrderChangePGM KeyPGM = new OrderChangePGM();

  @Override
  public void StartPGMSetting()
    {
    // Without a context no views can be built, so the screen stays empty and KeyPGM keeps its
    // defaults.
    if (ClassContext == null)
      {
      return;
      }
    // Reading must come first, because each Create method sets its initial control state from
    // KeyPGM.
    KeyPGM.ReadPGM(ClassFunkPGM);
    CreateChangeItemColor();
    CreateOption();
    CreateOrderGroupSelect();

    }

  @Override
  public EBCD GetFuncPGM()
    {
    // Returns whatever the listeners have written into KeyPGM since ReadPGM.
    return KeyPGM.GetPGMData();
    }

  private void CreateChangeItemColor()
    {
    LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_KEYTAXCHANGECOLOR), Color.BLACK, ScreenPos.COLORHEIGTHSIZE);
    final Spinner TextColorSpinner = new Spinner(ClassContext);
    GuideLayout.addView(TextColorSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));

    List<String> colorList = new ArrayList<String>();
    TextColorSpinner.setAdapter(new ColorAdapter(ClassContext, R.layout.color_spinner, colorList));
    // The stored color number is used directly as the spinner position.
    TextColorSpinner.setSelection(KeyPGM.GetChangeColor());
    TextColorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
    {
    // A spinner reports its initial selection once after setup, so the first callback is skipped
    // for the change flag.
    boolean IsAutoSelect = true;

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
      {
      // getSelectedItemPosition returns -1 when nothing is selected, so any non-positive value is
      // stored as 0.
      if (TextColorSpinner.getSelectedItemPosition() > 0)
        {
        KeyPGM.SetChangeColor(TextColorSpinner.getSelectedItemPosition());
        }
      else
        {
        KeyPGM.SetChangeColor(0);
        }
      if (!IsAutoSelect) FuncKeySet.IsChanged = true;
      IsAutoSelect = false;
      }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
      {
      }
    });
    }

  private void CreateOption()
    {
    LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ADDITIONALPGM), Color.BLACK);
    final CheckBox finalizeCheckBox = new ExtCheckBox(ClassContext);
    finalizeCheckBox.setChecked(KeyPGM.IsOrderChangeFinalize());
    finalizeCheckBox.setText(SysMsg.GetPGMText(SysMsg.PGM_SFTFINALIZE));
    finalizeCheckBox.setTextColor(Color.BLACK);
    GuideLayout.addView(finalizeCheckBox, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));

    finalizeCheckBox.setOnClickListener(new View.OnClickListener()
    {
    @Override
    public void onClick(View v)
      {
      KeyPGM.SetOrderChangeFinalize(finalizeCheckBox.isChecked());
      // Unlike the spinners, every click counts as a user edit, so there is no skip flag here.
      FuncKeySet.IsChanged = true;
      }
    });
    }

  private void CreateOrderGroupSelect()
    {
    LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ORDERGRPLINK));
    final Spinner MainGroup = new Spinner(ClassContext);
    GuideLayout.addView(MainGroup, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));
    List<String> MainSpinnerLayout = new ArrayList<String>();
    // Order-group names come from both items and departments and are sorted together.
    MainSpinnerLayout.addAll(new ItemDB().GetAllOrderGroups());
    MainSpinnerLayout.addAll(new DepartmentDB().GetAllOrderGroups());

    List<String> OrderSpinnerLayout = new ArrayList<String>();
    // The no-link entry is added before the sorted names, so index 0 always means no link.
    OrderSpinnerLayout.add(SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
    OrderSpinnerLayout.addAll(new SortIndex().StartStringSorting(MainSpinnerLayout));

    ArrayAdapter<String> HeigthAdapter = new ArrayAdapter<String>(ClassContext, android.R.layout.simple_spinner_item, OrderSpinnerLayout);
    HeigthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    MainGroup.setAdapter(HeigthAdapter);
    // If no entry matches ClassLink, the spinner stays on the no-link entry.
    MainGroup.setSelection(0);

    for (int i = 0; i < OrderSpinnerLayout.size(); i++)
      {
      // The match ignores case and surrounding spaces, and the first match wins. For example, a
      // ClassLink of " bar " selects "BAR".
      if (OrderSpinnerLayout.get(i).trim().compareToIgnoreCase(ClassLink.trim()) == 0)
        {
        MainGroup.setSelection(i);
        break;
        }
      }

    MainGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
    {
    boolean IsAutoSelect = true;

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
      {
      // On a landscape full-HD display, the closed spinner's text is enlarged each time a
      // selection is made.
      if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
        {
        ((TextView) view).setTextSize(25.0F);
        }

      // The display text is stored as the link, so choosing index 0 stores the no-link label
      // itself.
      ClassLink = MainGroup.getSelectedItem().toString();
      if (!IsAutoSelect) FuncKeySet.IsChanged = true;
      IsAutoSelect = false;
      }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
      {
      }
    });
    }
  }
