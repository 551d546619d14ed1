/*
 * Sums item sales per RandomCode and PriceLevel into the records of ItemSalesDB. Each sale is
 * routed either to a cached stored record or to an in-memory entry that will be inserted.
 * StartCalculation clears the two static maps, which every instance shares. InsertCalculation adds
 * each sale's Amount, Quantity, Discount and Housebon to an entry. EndCalculation writes one bulk
 * update for stored records, then one bulk insert for the new entries.
 */
package de.gartemex.android.cashreg.calfiles.salesdata;

import android.content.ContentValues;
import android.util.SparseArray;

import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.database.sales.ItemSalesDB;
import de.gartemex.android.cashreg.database.sales.ItemSalesDB.ItemSalesData;

public class ItemSalesCalc {

  /**
   * Stored records keyed by DBRecNo. Key 0 is never put here.
   */
  public static SparseArray<ItemSalesData> CalcDataArray;
  /**
   * New entries keyed by probed hash, which is also stored in their DBRecNo.
   */
  public static SparseArray<ItemSalesData> OldCalcDataArray;
  static {
    CalcDataArray = new SparseArray<ItemSalesData>();
    OldCalcDataArray = new SparseArray<ItemSalesData>();
  }
  ItemSalesDB CalcFile;

  public ItemSalesCalc() {
    CalcFile = new ItemSalesDB();
  }

  public static void StartCalculation() {
    CalcDataArray.clear();
    OldCalcDataArray.clear();
  }

  public void InsertCalculation(final ItemSalesData CalcData) {
    // Used without a null check. When DBRecNo is 0, CalcDataArray.get(0) returns null, so the
    // lookup result stays and the insert branch runs.
    ItemSalesData OldCalcData = CalcFile.GetSalesRecData(CalcData.RandomCode, CalcData.PriceLevel);
    ItemSalesData NewCalcData = CalcDataArray.get(OldCalcData.DBRecNo);
    if (NewCalcData == null) NewCalcData = OldCalcData;
    if (NewCalcData.DBRecNo == 0) {
      // The int sum wraps on overflow, and the same ItemText, RandomCode and PriceLevel always
      // give the same start key.
      int HashValue = CalcData.RandomCode.hashCode() + CalcData.ItemText.hashCode() + CalcData.PriceLevel;
      NewCalcData = OldCalcDataArray.get(HashValue);
      // Steps to the next key while the occupant differs in RandomCode, ItemText or PriceLevel. If
      // items X and Y both start at 70, X holds 70 and Y lands on 71. Each later sale of Y passes
      // 70 before reaching 71.
      while (NewCalcData != null && (!NewCalcData.RandomCode.equals(CalcData.RandomCode)
          || !NewCalcData.ItemText.equals(CalcData.ItemText) || NewCalcData.PriceLevel != CalcData.PriceLevel)) {
        HashValue++;
        NewCalcData = OldCalcDataArray.get(HashValue);
      }
      // Entries are never removed before StartCalculation, so no gap can cut a probe chain short.
      if (NewCalcData == null) {
        NewCalcData = new ItemSalesData();
        NewCalcData.DBRecNo = HashValue;
        NewCalcData.RandomCode = CalcData.RandomCode;
        NewCalcData.PriceLevel = CalcData.PriceLevel;
        NewCalcData.ItemText = CalcData.ItemText;
      }
      NewCalcData.Amount.Add(CalcData.Amount);
      NewCalcData.Quantity.Add(CalcData.Quantity);
      NewCalcData.Discount.Add(CalcData.Discount);
      NewCalcData.Housebon.Add(CalcData.Housebon);
      OldCalcDataArray.put(NewCalcData.DBRecNo, NewCalcData);
    } else {
      NewCalcData.Amount.Add(CalcData.Amount);
      NewCalcData.Quantity.Add(CalcData.Quantity);
      NewCalcData.Discount.Add(CalcData.Discount);
      NewCalcData.Housebon.Add(CalcData.Housebon);
      CalcDataArray.put(NewCalcData.DBRecNo, NewCalcData);
    }
  }

  /**
   * Entries are written in ascending key order, since SparseArray keeps its keys sorted.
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
