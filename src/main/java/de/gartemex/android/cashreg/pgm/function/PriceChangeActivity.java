/*
 * Builds the settings screen for a price-change key. The stored programming in ClassFunkPGM is
 * decoded into a PriceChangeKeyPGM, and two checkboxes start from its flags. Each click writes the
 * new flag back into that object and raises the shared FuncKeySet.IsChanged flag. GetFuncPGM
 * re-encodes the same object, so it always reflects the last click. StartPGMSetting has to run
 * before any control exists; without a context it builds nothing and the object keeps its
 * constructed state.
 */
package de.gartemex.android.cashreg.pgm.function;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.PriceChangeKeyPGM;
import de.gartemex.android.cashreg.pgm.FuncKeySet;

/* ****************************************************************************** */
/*
/* physische PGM-Anzeige
/*
/* ------------------------------------------------------------------------------ */
public class PriceChangeActivity extends KeyPGMActivity
{
  /**
   * Holds the decoded settings for the whole life of the screen; both click listeners and
   * GetFuncPGM work on this one instance.
   */
  PriceChangeKeyPGM KeyPGM = new PriceChangeKeyPGM();

  /**
   * Erzeugt ein Screen für die physische Programmierung
   */
  @Override
  public void StartPGMSetting()
  {

    if (ClassContext == null)
      return;

    // Decoding has to happen before the controls are built, so that each checkbox starts from the
    // stored value and not from the object's defaults.
    KeyPGM.ReadPGM(ClassFunkPGM);
    CreatePGMSetting();
  }

  /**
   * Holt den programierten Tastenteil mittels exportieren
   *
   * @return gibt die Programmierung in Form eines EBCD zurück
   */
  @Override
  public EBCD GetFuncPGM()
  {
    return KeyPGM.GetPGMData();
  }

  /**
   * Zeigt die Programmierfunktionen an
   */
  private void CreatePGMSetting()
  {
    //-------------------------------------------------------------
    LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ADDITIONAL_PGM), Color.BLACK);
    //-------------------------------------------------------------
    @SuppressLint("AppCompatCustomView") final CheckBox CheckBox_1 = new ExtCheckBox(ClassContext);

    // The first row opens a headed section; the permanent-change flag decides whether the box
    // starts ticked.
    CheckBox_1.setChecked(KeyPGM.IsPermanentChange());
    //------------------
    StringBuilder DisplayText = new StringBuilder(SysMsg.GetPGMText(SysMsg.PGM_PERMANENT_PRICE));

    CheckBox_1.setText(DisplayText.toString());
    CheckBox_1.setTextColor(Color.BLACK);
    //------------------
    GuideLayout.addView(CheckBox_1, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
    //------------------
    CheckBox_1.setOnClickListener(new OnClickListener()
    {
      public void onClick(View arg0)
      {
        // The box has already toggled when onClick runs, so the stored flag matches what the user
        // sees. IsChanged is set on every click, even a second click that restores the original
        // state.
        KeyPGM.SetPermanentChange(CheckBox_1.isChecked());
        FuncKeySet.IsChanged = true;
      }
    });
    //-------------------------------------------------------------
    GuideLayout = AddNextLine(null);
    //-------------------------------------------------------------
    @SuppressLint("AppCompatCustomView") final CheckBox CheckBox_2 = new ExtCheckBox(ClassContext);
    //------------------
    CheckBox_2.setChecked(KeyPGM.IsPGMKey());
    //------------------
    DisplayText = new StringBuilder(SysMsg.GetPGMText(SysMsg.PGM_USE_AS_PGM));
    CheckBox_2.setText(DisplayText.toString());
    CheckBox_2.setTextColor(Color.BLACK);
    //------------------
    GuideLayout.addView(CheckBox_2, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
    //------------------
    CheckBox_2.setOnClickListener(new OnClickListener()
    {
      public void onClick(View arg0)
      {
        // Same pattern as the first box: the post-click state is copied into KeyPGM, and the
        // screen is marked as edited.
        KeyPGM.SetAsPGMKey(CheckBox_2.isChecked());
        FuncKeySet.IsChanged = true;
      }
    });
  }
}
