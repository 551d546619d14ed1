package de.gartemex.android.cashreg.main;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.system.ClerkLocationDB;
import de.gartemex.android.cashreg.database.system.FloorPlanDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.key.ClerkKey;

/**
 * Process-wide holder of the signed-on clerk's location (ClerkLocData) and of a temporary location
 * looked up from a check (TempLocData). IsTempLocation chooses which one most getters read.
 */
public class ClerkLocation
{
  private static ClerkLocation CurLocInstance = null;
  private ClerkLocationDB.LocationData ClerkLocData = new ClerkLocationDB.LocationData();
  private ClerkLocationDB.LocationData TempLocData = new ClerkLocationDB.LocationData();
  public boolean IsTempLocation = false;

//
// Singleton for Clerk Location
  public static synchronized ClerkLocation getInstance()
  {
    // Only getInstance is synchronized. The fields themselves are read and written without
    // locking.
    if (CurLocInstance == null)
      CurLocInstance = new ClerkLocation();
    return CurLocInstance;
  } 

//
// check if there is a temporary waiter for a check
//
// parameters: check number to search for
// return: true, location waiter for <CheckNo> exists
//         false, no temporary location waiter exists
  public boolean HasTempLocation(EBCD CheckNo)
  {
    FloorPlanDB FPlanDB = new FloorPlanDB();
    ClerkLocationDB ClerkLocDB = new ClerkLocationDB();
    String Location = "";

    Location = FPlanDB.GetLocation(CheckNo);

    // An empty location name from the floor plan means the check has no temporary location.
    if (Location.trim().isEmpty())
      return false;

    TempLocData = ClerkLocDB.GetLocationByName(Location);
    // DBRecNo <= 0 means no record. TempLocData has already been replaced at this point, and
    // IsTempLocation keeps its previous value.
    if (TempLocData.DBRecNo <= 0)
      return false;

    // Printer names 1 to 15 are trimmed so the case-insensitive comparisons in GetOrderPrinter
    // match. Name 16 is trimmed where it is used.
    TempLocData.OrderPrinter1 = TempLocData.OrderPrinter1.trim();
    TempLocData.OrderPrinter2 = TempLocData.OrderPrinter2.trim();
    TempLocData.OrderPrinter3 = TempLocData.OrderPrinter3.trim();
    TempLocData.OrderPrinter4 = TempLocData.OrderPrinter4.trim();
    TempLocData.OrderPrinter5 = TempLocData.OrderPrinter5.trim();
    TempLocData.OrderPrinter6 = TempLocData.OrderPrinter6.trim();
    TempLocData.OrderPrinter7 = TempLocData.OrderPrinter7.trim();
    TempLocData.OrderPrinter8 = TempLocData.OrderPrinter8.trim();
    TempLocData.OrderPrinter9 = TempLocData.OrderPrinter9.trim();
    TempLocData.OrderPrinter10 = TempLocData.OrderPrinter10.trim();
    TempLocData.OrderPrinter11 = TempLocData.OrderPrinter11.trim();
    TempLocData.OrderPrinter12 = TempLocData.OrderPrinter12.trim();
    TempLocData.OrderPrinter13 = TempLocData.OrderPrinter13.trim();
    TempLocData.OrderPrinter14 = TempLocData.OrderPrinter14.trim();
    TempLocData.OrderPrinter15 = TempLocData.OrderPrinter15.trim();

    IsTempLocation = true;

    return true;
  }


//
// reset the temporary location waiter
  public void ResetTempLocation()
  {
    // Only the flag is cleared. TempLocData keeps its contents until the next lookup.
    IsTempLocation = false;
  }


//
// get location data for a clerk
//
// parameters: <Location> - Location name to get location data for
// return: -
  public void GetClerkLocation(String Location)
  {
    ClerkLocationDB ClerkLocDB = new ClerkLocationDB();

    // No record check is made here. A location that is not found leaves DBRecNo <= 0, which the
    // other methods treat as no location.
    ClerkLocData = ClerkLocDB.GetLocationByName(Location);

    ClerkLocData.OrderPrinter1 = ClerkLocData.OrderPrinter1.trim();
    ClerkLocData.OrderPrinter2 = ClerkLocData.OrderPrinter2.trim();
    ClerkLocData.OrderPrinter3 = ClerkLocData.OrderPrinter3.trim();
    ClerkLocData.OrderPrinter4 = ClerkLocData.OrderPrinter4.trim();
    ClerkLocData.OrderPrinter5 = ClerkLocData.OrderPrinter5.trim();
    ClerkLocData.OrderPrinter6 = ClerkLocData.OrderPrinter6.trim();
    ClerkLocData.OrderPrinter7 = ClerkLocData.OrderPrinter7.trim();
    ClerkLocData.OrderPrinter8 = ClerkLocData.OrderPrinter8.trim();
    ClerkLocData.OrderPrinter9 = ClerkLocData.OrderPrinter9.trim();
    ClerkLocData.OrderPrinter10 = ClerkLocData.OrderPrinter10.trim();
    ClerkLocData.OrderPrinter11 = ClerkLocData.OrderPrinter11.trim();
    ClerkLocData.OrderPrinter12 = ClerkLocData.OrderPrinter12.trim();
    ClerkLocData.OrderPrinter13 = ClerkLocData.OrderPrinter13.trim();
    ClerkLocData.OrderPrinter14 = ClerkLocData.OrderPrinter14.trim();
    ClerkLocData.OrderPrinter15 = ClerkLocData.OrderPrinter15.trim();
  } // end of GetClerkLocation


//
// get location data for a clerk
//
// parameters: <DBRecNo> - DataBase record number to get location data for
// return: -
  public void GetClerkLocation(int DBRecNo)
  {
    ClerkLocationDB ClerkLocDB = new ClerkLocationDB();

    ClerkLocData = ClerkLocDB.GetLocationByRecNo(DBRecNo);

    ClerkLocData.OrderPrinter1 = ClerkLocData.OrderPrinter1.trim();
    ClerkLocData.OrderPrinter2 = ClerkLocData.OrderPrinter2.trim();
    ClerkLocData.OrderPrinter3 = ClerkLocData.OrderPrinter3.trim();
    ClerkLocData.OrderPrinter4 = ClerkLocData.OrderPrinter4.trim();
    ClerkLocData.OrderPrinter5 = ClerkLocData.OrderPrinter5.trim();
    ClerkLocData.OrderPrinter6 = ClerkLocData.OrderPrinter6.trim();
    ClerkLocData.OrderPrinter7 = ClerkLocData.OrderPrinter7.trim();
    ClerkLocData.OrderPrinter8 = ClerkLocData.OrderPrinter8.trim();
    ClerkLocData.OrderPrinter9 = ClerkLocData.OrderPrinter9.trim();
    ClerkLocData.OrderPrinter10 = ClerkLocData.OrderPrinter10.trim();
    ClerkLocData.OrderPrinter11 = ClerkLocData.OrderPrinter11.trim();
    ClerkLocData.OrderPrinter12 = ClerkLocData.OrderPrinter12.trim();
    ClerkLocData.OrderPrinter13 = ClerkLocData.OrderPrinter13.trim();
    ClerkLocData.OrderPrinter14 = ClerkLocData.OrderPrinter14.trim();
    ClerkLocData.OrderPrinter15 = ClerkLocData.OrderPrinter15.trim();
  } // end of GetClerkLocation


//
// Checks if the given CheckNo is in the valid range for the waiter.
//
// parameters: <CheckNo> - Check Number to check
//
// return: true - responsible Waiter ID or in ID range
//         false - CheckNo out of waiter ID range
  public boolean IsCheckInRange(EBCD CheckNo)
  {
    // Always tests the clerk's own location, never TempLocData. The Lite app accepts every check
    // number.
    if(MainActivity.IsKlaRCashLiteApp)                            // no checking without location management
      return true;

    // The copy is shifted by the number's decimal-place count before it is compared. CheckNo
    // itself stays unchanged.
    EBCD CurCheckNo = new EBCD(CheckNo);
    CurCheckNo.ShiftRigth(CheckNo.GetDpCt());

    // A From and To of zero means no range. This test comes before the sign test, so cancellations
    // also pass then.
    if (ClerkLocData.FromCheckNo.IsZero() && ClerkLocData.ToCheckNo.IsZero()) // no check No set to be in range
      return true;

    // A negative check number passes only when it equals the clerk's interrupt number.
    if (CheckNo.IsMinus())                                                    // cancellation?
    {
      if (CurCheckNo.GetCompareResult(ClerkKey.getClerkPGM().GetClerkInterruptNo()) != 0) // last check?
        return false;                                                                     // out of range
    }
    else if (ClerkLocData.DBRecNo > 0)                               // Is Location set?
    {
      // Both bounds are inclusive. With From 100 and To 199, checks 100 and 199 pass, while 99 and
      // 200 fail.
      if (CurCheckNo.GetCompareResult(ClerkLocData.FromCheckNo) < 0) // Is Check No.out of range?
        return false;                                                // Yes

      if (CurCheckNo.GetCompareResult(ClerkLocData.ToCheckNo) > 0)   // Is Check No.out of range?
        return false;                                                // Yes
    }

    return true;                                                     // in range
  } // end of IsCheckInRange


//
// Does the current clerk has a location data set?
// (used to check if location check is needed)
//
// parameters: -
//
// return: true - Waiter has location range to check
//        false - no location range set for waiter
  public boolean ClerkHasLocation()
  {
    if(MainActivity.IsKlaRCashLiteApp)                            // no checking without location management
      return false;

    // The temporary location takes precedence while IsTempLocation is set.
    ClerkLocationDB.LocationData sClerkLocData = ClerkLocData;

    if (IsTempLocation)
      sClerkLocData = TempLocData;

    return sClerkLocData.DBRecNo > 0;
  } // end of ClerkHasLocation


//
// Gets the location name of the current location data
//
// parameters: -
//
// return: location name of current location data
  public String GetLocationName()
  {
    ClerkLocationDB.LocationData sClerkLocData = ClerkLocData;

    if (IsTempLocation)
      sClerkLocData = TempLocData;

    return sClerkLocData.LocationName;
  }

//
// Get the first Check No. to be used from the location data
//
// parameters: -
//
// return: first check number of location data
  public EBCD GetFirstCheckNo()
  {
    // Returns the stored EBCD object itself and ignores TempLocData. Changing the result changes
    // the location data.
    return ClerkLocData.FromCheckNo;
  }

//
// Get the last Check No. to be used from the location data
//
// parameters: -
//
// return: last check number of location data
  public EBCD GetLastCheckNo()
  {
    return ClerkLocData.ToCheckNo;
  }


//
// Get the Transaction mode to be set in SXCK record (Training mode)
//
// parameters: -
//
// return: Transaction mode of the location data, 0 if no location is set
  public int GetPrcSft()
  {
    ClerkLocationDB.LocationData sClerkLocData = ClerkLocData;

    if (IsTempLocation)
      sClerkLocData = TempLocData;

    // With no location record the mode is 0.
    if (sClerkLocData.DBRecNo > 0)
      return sClerkLocData.PcrSft;

    return 0;
  }


//
// Get the Floor Plan to Use or displayed in Main Screen
//
// parameters: -
//
// return: Floor Plan number to be used
  public int GetFloorPlan()
  {
    return ClerkLocData.FloorPlanNo;
  }

//
//
// Return: Name of Receipt Printer for the current waiter
  public String GetCurReceiptPrinter()
  {
    ClerkLocationDB.LocationData sClerkLocData = ClerkLocData;

    if (IsTempLocation)
      sClerkLocData = TempLocData;

    // Slot 16 holds the receipt printer. If it is blank or there is no location, the string
    // resource is used.
    if ((sClerkLocData.DBRecNo > 0) && !sClerkLocData.OrderPrinter16.trim().isEmpty())
      return sClerkLocData.OrderPrinter16.trim();
    
    return MainActivity.getMainContext().getString(R.string.RECEIPTPRINTER);
  }


//
// Resolve the Order Printers 1 - 7 of the Order Record by the printer name pairs
// of the location data (1 -> 2, 3 -> 4, ... 13 -> 14).
//
// Parameters: <Order> Order Data Class
// 
// Return: Order Data Class with Order printer strings resolved
  public EDetailReg GetOrderPrinter(EDetailReg Order)
  {
    ClerkLocationDB.LocationData sClerkLocData = ClerkLocData;

    if (IsTempLocation)
      sClerkLocData = TempLocData;

    if (sClerkLocData.DBRecNo > 0)
    {
      // Only cases 1 to 7 exist, so the eighth pass finds an empty name and changes nothing.
      for (int count = 1; count <= 8; count++) {
        String OrderPrinter = new String();

        switch (count) {
          case 1: {
            OrderPrinter = Order.OrderPrinter1.trim();
            break;
          }
          case 2: {
            OrderPrinter = Order.OrderPrinter2.trim();
            break;
          }
          case 3: {
            OrderPrinter = Order.OrderPrinter3.trim();
            break;
          }
          case 4: {
            OrderPrinter = Order.OrderPrinter4.trim();
            break;
          }
          case 5: {
            OrderPrinter = Order.OrderPrinter5.trim();
            break;
          }
          case 6: {
            OrderPrinter = Order.OrderPrinter6.trim();
            break;
          }
          case 7: {
            OrderPrinter = Order.OrderPrinter7.trim();
            break;
          }
        }

        // Empty order printer slots are left as they are.
        if (!OrderPrinter.isEmpty()) {
          // The pair tests run in sequence on the updated name, so mappings chain. If pair 1 maps
          // "A" to "B" and pair 3 maps "B" to "C", order printer "A" ends as "C".
          if (sClerkLocData.OrderPrinter1.trim().equalsIgnoreCase(OrderPrinter))
            OrderPrinter = sClerkLocData.OrderPrinter2;

          if (sClerkLocData.OrderPrinter3.trim().equalsIgnoreCase(OrderPrinter))
            OrderPrinter = sClerkLocData.OrderPrinter4;

          if (sClerkLocData.OrderPrinter5.trim().equalsIgnoreCase(OrderPrinter))
            OrderPrinter = sClerkLocData.OrderPrinter6;

          if (sClerkLocData.OrderPrinter7.trim().equalsIgnoreCase(OrderPrinter))
            OrderPrinter = sClerkLocData.OrderPrinter8;

          if (sClerkLocData.OrderPrinter9.trim().equalsIgnoreCase(OrderPrinter))
            OrderPrinter = sClerkLocData.OrderPrinter10;

          if (sClerkLocData.OrderPrinter11.trim().equalsIgnoreCase(OrderPrinter))
            OrderPrinter = sClerkLocData.OrderPrinter12;

          if (sClerkLocData.OrderPrinter13.trim().equalsIgnoreCase(OrderPrinter))
            OrderPrinter = sClerkLocData.OrderPrinter14;

          switch (count) {
            case 1: {
              Order.OrderPrinter1 = OrderPrinter;
              break;
            }
            case 2: {
              Order.OrderPrinter2 = OrderPrinter;
              break;
            }
            case 3: {
              Order.OrderPrinter3 = OrderPrinter;
              break;
            }
            case 4: {
              Order.OrderPrinter4 = OrderPrinter;
              break;
            }
            case 5: {
              Order.OrderPrinter5 = OrderPrinter;
              break;
            }
            case 6: {
              Order.OrderPrinter6 = OrderPrinter;
              break;
            }
            case 7: {
              Order.OrderPrinter7 = OrderPrinter;
              break;
            }
          }
        }
      }
    }
    return Order;
  }

} // end of class
