/*
 * Sums sales per trimmed ItemText into the mix-and-match records of PeriMixMatchSalesDB. A sale
 * whose record exists adds to a cached copy, and any other sale adds to an entry that will be
 * inserted. StartCalculation empties both static maps, which are shared by every instance.
 * EndCalculation writes the maps as one bulk update followed by one bulk insert. Only Amount and
 * Quantity are summed.
 */
package de.gartemex.android.cashreg.calfiles.salesdata;

import android.content.ContentValues;
import android.util.SparseArray;

import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.database.sales.ItemSalesDB.ItemSalesData;
import de.gartemex.android.cashreg.database.sales.periode.PeriMixMatchSalesDB;
import de.gartemex.android.cashreg.main.MainActivity;

public class MixMatchPeriSalesCalc {

  /**
   * Stored records keyed by DBRecNo, which is never 0 here.
   */
  public static SparseArray<ItemSalesData> CalcDataArray;
  /**
   * Entries with no stored record, keyed by the hash of the trimmed ItemText, which is also set as
   * DBRecNo.
   */
  public static SparseArray<ItemSalesData> OldCalcDataArray;
  static {
    CalcDataArray = new SparseArray<ItemSalesData>();
    OldCalcDataArray = new SparseArray<ItemSalesData>();
  }
  PeriMixMatchSalesDB CalcFile;

  public MixMatchPeriSalesCalc() {
    CalcFile = new PeriMixMatchSalesDB();
  }

  public static void StartCalculation() {
    CalcDataArray.clear();
    OldCalcDataArray.clear();
  }

  public void InsertCalculation(final ItemSalesData CalcData) {
    // In the lite app each sale returns here, so neither map gains an entry.
    if (MainActivity.IsKlaRCashLiteApp) return;
    // Used without a null check. A DBRecNo of 0 sends the sale to the insert map, because
    // CalcDataArray.get(0) finds nothing.
    ItemSalesData OldCalcData = CalcFile.GetSalesRecDataByName(CalcData.ItemText.trim());
    ItemSalesData NewCalcData = CalcDataArray.get(OldCalcData.DBRecNo);
    if (NewCalcData == null) NewCalcData = OldCalcData;
    if (NewCalcData.DBRecNo == 0) {
      // The insert key comes from the trimmed ItemText, like the lookup above.
      int HashValue = CalcData.ItemText.trim().hashCode();
      NewCalcData = OldCalcDataArray.get(HashValue);
      // The first sale for a key creates an entry that holds only ItemText, as given untrimmed.
      // Later sales with the same trimmed text add to it.
      if (NewCalcData == null) {
        NewCalcData = new ItemSalesData();
        NewCalcData.DBRecNo = HashValue;
        NewCalcData.ItemText = CalcData.ItemText;
      }
      NewCalcData.Amount.Add(CalcData.Amount);
      NewCalcData.Quantity.Add(CalcData.Quantity);
      OldCalcDataArray.put(NewCalcData.DBRecNo, NewCalcData);
    } else {
      NewCalcData.Amount.Add(CalcData.Amount);
      NewCalcData.Quantity.Add(CalcData.Quantity);
      CalcDataArray.put(NewCalcData.DBRecNo, NewCalcData);
    }
  }

  /**
   * Both maps iterate in ascending key order. Existing records are updated before new ones are
   * inserted.
   */
  public void EndCalculation() {
    if (CalcDataArray.size() > 0) {
      MyDBHelper.UpdateContent[] UpdateData = new MyDBHelper.UpdateContent[CalcDataArray.size()];
      for (int i = 0; i < CalcDataArray.size(); i++) {
        int Key = CalcDataArray.keyAt(i);
        ItemSalesData DetailData = CalcDataArray.get(Key);
        UpdateData[i] = new MyDBHelper.UpdateContent();
        UpdateData[i].RecNo = DetailData.DBRecNo;
        UpdateData[i].ContentData = CalcFile.getContentData(DetailData);
      }
      CalcFile.DoBulkUpdate(UpdateData);
    }
    if (OldCalcDataArray.size() > 0) {
      ContentValues[] InsertData = new ContentValues[OldCalcDataArray.size()];
      for (int i = 0; i < OldCalcDataArray.size(); i++) {
        int Key = OldCalcDataArray.keyAt(i);
        ItemSalesData DetailData = OldCalcDataArray.get(Key);
        InsertData[i] = CalcFile.getContentData(DetailData);
      }
      CalcFile.DoBulkInsert(InsertData);
    }
  }


}
