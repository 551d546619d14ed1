/*
 * Accumulates voided item sales per item name into VoidSalesDB rows. StartCalculation clears the
 * shared static maps. InsertCalculation adds amount and quantity either to an existing row keyed
 * by DBRecNo or to a pending new row keyed by the name's hash. EndCalculation bulk-updates the
 * former and bulk-inserts the latter, so the three calls must run in that order for each batch.
 */
package de.gartemex.android.cashreg.calfiles.salesdata;

import android.content.ContentValues;

import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.database.sales.ItemSalesDB;
import de.gartemex.android.cashreg.database.sales.VoidSalesDB;
import de.gartemex.android.cashreg.main.MainActivity;

public class VoidSalesCalc
{
  /**
   * Existing rows changed in this run, keyed by DBRecNo and shared by all instances.
   */
  public static android.util.SparseArray<ItemSalesDB.ItemSalesData> CalcDataArray = new android.util.SparseArray<>();
  /**
   * Rows not yet stored, keyed by the hash of ItemText exactly as passed in.
   */
  public static android.util.SparseArray<ItemSalesDB.ItemSalesData> OldCalcDataArray = new android.util.SparseArray<>();

  VoidSalesDB CalcFile = new VoidSalesDB();

  public VoidSalesCalc()
  {
  }

  /**
   * Call before each batch; the maps are not cleared at the end, so stale totals would otherwise
   * be written again.
   */
  public static void StartCalculation()
  {
    CalcDataArray.clear();
    OldCalcDataArray.clear();
  }

  public void InsertCalculation(ItemSalesDB.ItemSalesData CalcData)
  {

    // With this flag set nothing is collected and EndCalculation has nothing to write.
    if(MainActivity.IsKlaRCashLiteApp)
    {
      return;
    }

    ItemSalesDB.ItemSalesData OldCalcData = CalcFile.GetSalesRecDataByName(CalcData.ItemText.trim());

    // An entry already collected in this run wins over the stored row, so totals accumulate across
    // calls for the same item.
    ItemSalesDB.ItemSalesData NewCalcData = CalcDataArray.get(OldCalcData.DBRecNo);
    if(NewCalcData == null)
    {
      NewCalcData = OldCalcData;
    }

    // A DBRecNo of 0 is taken to mean the item has no stored row yet.
    if(NewCalcData.DBRecNo == 0)
    {
      // Neuer Satz
      int HashValue = CalcData.ItemText.hashCode();
      // evtl schon im alten array ?
      NewCalcData = OldCalcDataArray.get(HashValue);
      // The lookup uses the trimmed name but the key here does not, so "Cola " and "Cola" with no
      // stored row become two separate pending rows.
      if(NewCalcData == null)
      {
        NewCalcData = new ItemSalesDB.ItemSalesData();
        NewCalcData.DBRecNo = HashValue;
        NewCalcData.ItemText = CalcData.ItemText;
      }
      NewCalcData.Amount.Add(CalcData.Amount);
      NewCalcData.Quantity.Add(CalcData.Quantity);
      OldCalcDataArray.put(NewCalcData.DBRecNo,NewCalcData);
      return;
    }

    // Adds onto the stored totals, so the update written later holds the new absolute values.
    NewCalcData.Amount.Add(CalcData.Amount);
    NewCalcData.Quantity.Add(CalcData.Quantity);
    CalcDataArray.put(NewCalcData.DBRecNo,NewCalcData);

  }

  public void EndCalculation()
  {
    // Each collected row is turned into an UpdateContent for its DBRecNo and all of them are sent
    // in one bulk update.
    if(CalcDataArray.size() > 0)
    {
      ItemSalesDB.ItemSalesData DetailData;

      MyDBHelper.UpdateContent[] UpdateData = new MyDBHelper.UpdateContent[CalcDataArray.size()];

      for(int i=0;i< CalcDataArray.size();i++)
      {
        int Key = CalcDataArray.keyAt(i);
        DetailData = CalcDataArray.get(Key);
        UpdateData[i] = new MyDBHelper.UpdateContent();
        UpdateData[i].RecNo = DetailData.DBRecNo;
        UpdateData[i].ContentData = CalcFile.getContentData(DetailData);
      }
      CalcFile.DoBulkUpdate(UpdateData);
    }

    // Every pending row becomes one ContentValues entry for a single bulk insert.
    if(OldCalcDataArray.size() > 0)  // dann sind neue Daten vorhanden
    {
      ContentValues[] InsertData = new ContentValues[OldCalcDataArray.size()];

      ItemSalesDB.ItemSalesData DetailData;
      for(int i=0;i< OldCalcDataArray.size();i++)
      {
        int Key = OldCalcDataArray.keyAt(i);
        DetailData = OldCalcDataArray.get(Key);
        InsertData[i] = CalcFile.getContentData(DetailData);
      }
      CalcFile.DoBulkInsert(InsertData);
    }
  }

}
