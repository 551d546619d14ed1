/*
 * Keeps seven float text sizes for screen labels in a private shared preferences file, addressed
 * by a label ID from 0 to 6. The constructor first seeds the file when its init flag is missing,
 * then opens the file for the getter and setter to use. DeleteFile removes every key, including
 * the init flag, so IsConfigValid returns false until SetDefaultConfiguration runs again.
 */
package de.gartemex.android.cashreg.main;

import android.content.Context;
import android.content.SharedPreferences;

public class CalcDisplayFile
{
  private final String PREF_FILENAME = "de.gartemex.android.cashreg.DisplaySetting";
  private final String PREF_INITFLAG = "INITFLAG";
  private final String PREF_CLOSEFLAG = "CLOSEFLAG";
  private final String InfoBarTextSize = "InfoText";
  private final String MainTextSize = "MainText";
  private final String KeyPadNumberSize = "NumberSize";
  private final String KeyPadSingleSize = "SingleSize";
  private final String MainHeadSize = "HeadSize";
  private final String KeyPadExtNumSize = "ExtNumberSize";
  private final String ErrorBarSize = "ErrorSize";

  /**
   * Assigned by the constructor and again by DeleteFile; IsConfigValid, the getter and the setter
   * all read through it.
   */
  private SharedPreferences SharedPref; // only used for shared preferences

// normal constructor
  public CalcDisplayFile(Context context)
  {
    // SetDefaultConfiguration opens the file itself, so it does not depend on SharedPref being
    // assigned yet.
    SetDefaultConfiguration(context);
    SharedPref = context.getSharedPreferences(PREF_FILENAME,Context.MODE_PRIVATE);
  }


//
// Delete the Config File
  public void DeleteFile(Context context)
  {
    SharedPref = context.getSharedPreferences(PREF_FILENAME,Context.MODE_PRIVATE);
    SharedPreferences.Editor EditPref = SharedPref.edit();
    // Clearing removes the init flag too; the next constructor call writes the defaults again.
    EditPref.clear();
    EditPref.commit();
  }


//
// Config File exists and valid?
  public boolean IsConfigValid()
  {
    // False when the file was never seeded or was cleared by DeleteFile.
    return SharedPref.getBoolean(PREF_INITFLAG,false);
  } // end of IsConfigValid


//
// Set the default configuration if not config file exists
  public boolean SetDefaultConfiguration(Context ctx)
  {
    SharedPreferences ConfigPref = ctx.getSharedPreferences(PREF_FILENAME, Context.MODE_PRIVATE);
    boolean IsEmpty = false;

    // A missing init flag reads as false, so IsEmpty is true only for an unseeded or cleared file,
    // and an existing file is left untouched.
    IsEmpty = !ConfigPref.getBoolean(PREF_INITFLAG, false);
    if (IsEmpty)
    {
      SharedPreferences.Editor EditPref = ConfigPref.edit();
      EditPref.putBoolean(PREF_INITFLAG, true);
      EditPref.putBoolean(PREF_CLOSEFLAG, true);

      // Every size starts at 0, the same value the getter returns for a missing key.
      EditPref.putFloat(InfoBarTextSize, 0);
      EditPref.putFloat(MainTextSize, 0);
      EditPref.putFloat(KeyPadNumberSize, 0);
      EditPref.putFloat(KeyPadSingleSize, 0);
      EditPref.putFloat(MainHeadSize, 0);
      EditPref.putFloat(KeyPadExtNumSize, 0);
      EditPref.putFloat(ErrorBarSize, 0);
      EditPref.commit();
    }

    // True only when the defaults were just written by this call.
    return IsEmpty;
  }

//
// Get the Text Size of a Label (0 - Info, 1 - Main, 2 - KeyPadNumber,
// 3 - KeyPadSingle, 4 - MainHead, 5 - KeyPadExtNum, 6 - ErrorBar).
  public float GetTextSizeValue(int ID)
  {
    float Size = 0;

    // An ID outside 0 to 6 matches no case and returns 0.
    switch (ID)
    {
      case 0:
      {
        Size = SharedPref.getFloat(InfoBarTextSize,0);
        break;
      }
      case 1:
      {
        Size = SharedPref.getFloat(MainTextSize,0);
        break;
      }
      case 2:
      {
        Size = SharedPref.getFloat(KeyPadNumberSize,0);
        break;
      }
      case 3:
      {
        Size = SharedPref.getFloat(KeyPadSingleSize,0);
        break;
      }
      case 4:
      {
        Size = SharedPref.getFloat(MainHeadSize,0);
        break;
      }
      case 5:
      {
        Size = SharedPref.getFloat(KeyPadExtNumSize,0);
        break;
      }
      case 6:
      {
        Size = SharedPref.getFloat(ErrorBarSize,0);
        break;
      }
    }
    return Size;
  }


//
// Set the Text Size - <ID> of the Label (0 - Info, 1 - Main, 2 - KeyPadNumber,
// 3 - KeyPadSingle, 4 - MainHead, 5 - KeyPadExtNum, 6 - ErrorBar).
  public void SetTextSizeValue(int ID,float Size)
  {
    SharedPreferences.Editor EditPref = SharedPref.edit();

    // For example, SetTextSizeValue(2, 18.5f) stores 18.5 under NumberSize, which
    // GetTextSizeValue(2) then returns. An ID outside 0 to 6 writes nothing, but commit still runs
    // on the empty editor.
    switch (ID)
    {
      case 0:
      {
        EditPref.putFloat(InfoBarTextSize, Size);
        break;
      }
      case 1:
      {
        EditPref.putFloat(MainTextSize, Size);
        break;
      }
      case 2:
      {
        EditPref.putFloat(KeyPadNumberSize, Size);
        break;
      }
      case 3:
      {
        EditPref.putFloat(KeyPadSingleSize, Size);
        break;
      }
      case 4:
      {
        EditPref.putFloat(MainHeadSize, Size);
        break;
      }
      case 5:
      {
        EditPref.putFloat(KeyPadExtNumSize, Size);
        break;
      }
      case 6:
      {
        EditPref.putFloat(ErrorBarSize, Size);
        break;
      }
    }
    EditPref.commit();
  }
} // end of class
