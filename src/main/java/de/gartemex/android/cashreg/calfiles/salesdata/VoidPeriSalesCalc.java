/*
 * Accumulates voided item sales per trimmed item name into PeriVoidSalesDB rows during one
 * calculation run. StartCalculation clears the two static maps. Each InsertCalculation adds a
 * sale's amount and quantity either to an existing row, keyed by its record number, or to a
 * pending new row, keyed by the name's hash. EndCalculation then writes the first group as one
 * bulk update and the second as one bulk insert. The maps are static, so every instance shares
 * them until the next StartCalculation.
 */
package de.gartemex.android.cashreg.calfiles.salesdata;

import android.content.ContentValues;

import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.database.sales.ItemSalesDB;
import de.gartemex.android.cashreg.database.sales.periode.PeriVoidSalesDB;
import de.gartemex.android.cashreg.main.MainActivity;

public class VoidPeriSalesCalc
{

  /**
   * Existing table rows touched in this run, keyed by DBRecNo; each value holds the stored totals
   * plus everything this run has added.
   */
  public static android.util.SparseArray<ItemSalesDB.ItemSalesData> CalcDataArray = new android.util.SparseArray<>();
  /**
   * Holds rows not yet in the table, keyed by the hash of the trimmed item text.
   */
  public static android.util.SparseArray<ItemSalesDB.ItemSalesData> OldCalcDataArray = new android.util.SparseArray<>();
  /**
   * Per-instance handle used for the name lookup, the ContentValues conversion and both bulk
   * writes.
   */
  PeriVoidSalesDB CalcFile = new PeriVoidSalesDB();

  public VoidPeriSalesCalc()
  {
  }

  /**
   * Must run before a batch of InsertCalculation calls, because EndCalculation does not clear the
   * maps and a second run would otherwise write earlier totals again.
   */
  public static void StartCalculation()
  {
    CalcDataArray.clear();
    OldCalcDataArray.clear();
  }

  public void InsertCalculation(ItemSalesDB.ItemSalesData CalcData)
  {

    // With the IsKlaRCashLiteApp flag set nothing is collected, so EndCalculation later finds both
    // maps empty and writes nothing.
    if(MainActivity.IsKlaRCashLiteApp)
    {
      return;
    }

    ItemSalesDB.ItemSalesData OldCalcData = CalcFile.GetSalesRecDataByName(CalcData.ItemText.trim());

    // Prefer the copy already collected in this run, so repeated sales of one item add up instead
    // of restarting from the stored totals; the lookup result is dereferenced here, so the lookup
    // must return an object.
    ItemSalesDB.ItemSalesData NewCalcData = CalcDataArray.get(OldCalcData.DBRecNo);
    if(NewCalcData == null)
    {
      NewCalcData = OldCalcData;
    }

    // New rows are grouped by the trimmed name, like the lookup above.
    if(NewCalcData.DBRecNo == 0)
    {
      // Neuer Satz
      int HashValue = CalcData.ItemText.trim().hashCode();
      // evtl schon im alten array ?
      NewCalcData = OldCalcDataArray.get(HashValue);
      if(NewCalcData == null)
      {
        NewCalcData = new ItemSalesDB.ItemSalesData();
        // The hash serves both as map key and as placeholder DBRecNo; for example "Cola " and
        // "Cola" both trim to "Cola" and land in one pending row.
        NewCalcData.DBRecNo = HashValue;
        NewCalcData.ItemText = CalcData.ItemText;
      }
      NewCalcData.Amount.Add(CalcData.Amount);
      NewCalcData.Quantity.Add(CalcData.Quantity);
      OldCalcDataArray.put(NewCalcData.DBRecNo,NewCalcData);
      return;
    }

    // Example: stored quantity 3, then two calls with quantity 1 give 4 and then 5, because the
    // second call picks up the entry already held in CalcDataArray.
    NewCalcData.Amount.Add(CalcData.Amount);
    NewCalcData.Quantity.Add(CalcData.Quantity);
    CalcDataArray.put(NewCalcData.DBRecNo,NewCalcData);

  }

  public void EndCalculation()
  {
    // Each collected row becomes an UpdateContent addressed by its DBRecNo and carries the full
    // accumulated values, not only this run's delta.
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

    // Pending new rows are written in one bulk insert, in ascending order of their hash keys as
    // SparseArray keeps them.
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
