/*
 * Sums item sales per RandomCode and PriceLevel into the records of PeriItemSalesDB. A sale for an
 * item with a stored record is added to a cached copy of that record. Any other sale is summed
 * into an in-memory entry under a probed hash key. StartCalculation clears both static maps, which
 * all instances share. InsertCalculation fills the maps, and EndCalculation writes them with one
 * bulk update and one bulk insert.
 */
package de.gartemex.android.cashreg.calfiles.salesdata;

import android.content.ContentValues;
import android.util.SparseArray;

import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.database.sales.ItemSalesDB.ItemSalesData;
import de.gartemex.android.cashreg.database.sales.periode.PeriItemSalesDB;

public class ItemPeriSalesCalc {

  /**
   * Cached stored records keyed by DBRecNo, which is never 0 here.
   */
  public static SparseArray<ItemSalesData> CalcDataArray;
  /**
   * Entries to insert, keyed by a probed hash that is also their DBRecNo.
   */
  public static SparseArray<ItemSalesData> OldCalcDataArray;
  static {
    CalcDataArray = new SparseArray<ItemSalesData>();
    OldCalcDataArray = new SparseArray<ItemSalesData>();
  }
  PeriItemSalesDB CalcFile;

  public ItemPeriSalesCalc() {
    CalcFile = new PeriItemSalesDB();
  }

  public static void StartCalculation() {
    CalcDataArray.clear();
    OldCalcDataArray.clear();
  }

  public void InsertCalculation(final ItemSalesData CalcData) {
    // Used without a null check. A DBRecNo of 0 routes the sale to the insert map, because
    // CalcDataArray.get(0) finds nothing.
    ItemSalesData OldCalcData = CalcFile.GetSalesRecData(CalcData.RandomCode, CalcData.PriceLevel);
    ItemSalesData NewCalcData = CalcDataArray.get(OldCalcData.DBRecNo);
    if (NewCalcData == null) NewCalcData = OldCalcData;
    if (NewCalcData.DBRecNo == 0) {
      // The key is the int sum of both string hashes plus PriceLevel, and it wraps on overflow.
      // For example, if items A and B both sum to 500, A takes 500. B finds 500 held by A, steps
      // to 501 and is created there. B's next sale starts at 500, skips A and adds to 501.
      int HashValue = CalcData.RandomCode.hashCode() + CalcData.ItemText.hashCode() + CalcData.PriceLevel;
      NewCalcData = OldCalcDataArray.get(HashValue);
      // A key taken by a different item moves on to the next free key.
      while (NewCalcData != null && !(NewCalcData.RandomCode.equals(CalcData.RandomCode)
          && NewCalcData.ItemText.equals(CalcData.ItemText) && NewCalcData.PriceLevel == CalcData.PriceLevel)) {
        HashValue++;
        NewCalcData = OldCalcDataArray.get(HashValue);
      }
      // Probing ends at the first empty key. Entries stay until StartCalculation, so a later sale
      // for the same item walks the same chain to its entry.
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
      // Housebon is summed as well as Amount, Quantity and Discount.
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
   * SparseArray yields keys in ascending order, so the bulk update runs by record number and the
   * bulk insert by probed key.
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
