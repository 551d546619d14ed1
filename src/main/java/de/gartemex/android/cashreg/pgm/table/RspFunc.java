/*
 * Callback contract for DevicePGMTable, returning error numbers (0 for none) plus the context and
 * layout used for error display.
 */
package de.gartemex.android.cashreg.pgm.table;

import android.content.Context;
import android.widget.RelativeLayout;

public interface RspFunc
{
   
   int ExecuteBreakButton();
   
   int ExecuteNFCKey(String HexKey);
   
   int ExecuteDelButton();
   
   int ExecuteDallasKey(String HexKey);
   
   int ExecuteScanner(String Entry);
   
   Context GetMainContext();
   
   RelativeLayout GetMainLayout();
}
