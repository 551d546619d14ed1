/*
 * Sums item sales per RandomCode into the group records of PeriGroupSalesDB, updating records that
 * already exist and inserting the others. StartCalculation empties two static maps that every
 * instance shares. InsertCalculation adds each sale to an entry in one of the maps. EndCalculation
 * turns CalcDataArray into one bulk update and OldCalcDataArray into one bulk insert. Only
 * StartCalculation empties the maps, so a batch needs that call first.
 */
package de.gartemex.android.cashreg.calfiles.salesdata;

import android.content.ContentValues;
import android.util.SparseArray;

import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.database.sales.ItemSalesDB.ItemSalesData;
import de.gartemex.android.cashreg.database.sales.periode.PeriGroupSalesDB;

public class GroupPeriSalesCalc {

  /**
   * Entries for stored records, keyed by their DBRecNo. It never holds key 0, because only entries
   * with a non-zero DBRecNo are put here.
   */
  public static SparseArray<ItemSalesData> CalcDataArray;
  /**
   * Entries with no stored record yet, keyed by RandomCode.hashCode(), which also becomes their
   * DBRecNo.
   */
  public static SparseArray<ItemSalesData> OldCalcDataArray;
  static {
    CalcDataArray = new SparseArray<ItemSalesData>();
    OldCalcDataArray = new SparseArray<ItemSalesData>();
  }
  PeriGroupSalesDB CalcFile;

  public GroupPeriSalesCalc() {
    CalcFile = new PeriGroupSalesDB();
  }

  public static void StartCalculation() {
    CalcDataArray.clear();
    OldCalcDataArray.clear();
  }

  public void InsertCalculation(final ItemSalesData CalcData) {
    // The lookup result is used without a null check. When its DBRecNo is 0, CalcDataArray.get(0)
    // finds nothing, so NewCalcData falls back to the lookup result and the sale takes the insert
    // branch.
    ItemSalesData OldCalcData = CalcFile.GetSalesRecDataByRndCode(CalcData.RandomCode.trim());
    ItemSalesData NewCalcData = CalcDataArray.get(OldCalcData.DBRecNo);
    if (NewCalcData == null) NewCalcData = OldCalcData;
    // The first sale for a new key creates an entry that copies RandomCode, PriceLevel and
    // ItemText. Later sales with the same key add to that entry.
    if (NewCalcData.DBRecNo == 0) {
      int HashValue = CalcData.RandomCode.hashCode();
      NewCalcData = OldCalcDataArray.get(HashValue);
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
      OldCalcDataArray.put(NewCalcData.DBRecNo, NewCalcData);
    } else {
      NewCalcData.Amount.Add(CalcData.Amount);
      NewCalcData.Quantity.Add(CalcData.Quantity);
      NewCalcData.Discount.Add(CalcData.Discount);
      CalcDataArray.put(NewCalcData.DBRecNo, NewCalcData);
    }
  }

  /**
   * SparseArray returns keys in ascending order, so updates run by record number and inserts by
   * hash. Existing records are written before the new ones are inserted.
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
