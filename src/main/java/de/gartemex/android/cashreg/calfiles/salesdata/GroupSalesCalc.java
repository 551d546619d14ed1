/*
 * Sums item sales per RandomCode into the group records of GroupSalesDB. A sale whose group record
 * exists is added to a cached copy of that record. Any other sale goes into an in-memory entry
 * that will be inserted. StartCalculation clears both static maps, which every instance shares.
 * InsertCalculation routes each sale to one of the maps, and EndCalculation writes them as a bulk
 * update followed by a bulk insert.
 */
package de.gartemex.android.cashreg.calfiles.salesdata;

import android.content.ContentValues;
import android.util.SparseArray;

import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.database.sales.GroupSalesDB;
import de.gartemex.android.cashreg.database.sales.ItemSalesDB.ItemSalesData;

public class GroupSalesCalc {

  /**
   * Cached stored records keyed by DBRecNo. Key 0 never appears, since only non-zero DBRecNo
   * entries are stored here.
   */
  public static SparseArray<ItemSalesData> CalcDataArray;
  /**
   * Not-yet-stored entries keyed by RandomCode.hashCode(). That key is also written into their
   * DBRecNo.
   */
  public static SparseArray<ItemSalesData> OldCalcDataArray;
  static {
    CalcDataArray = new SparseArray<ItemSalesData>();
    OldCalcDataArray = new SparseArray<ItemSalesData>();
  }
  GroupSalesDB CalcFile;

  public GroupSalesCalc() {
    CalcFile = new GroupSalesDB();
  }

  public static void StartCalculation() {
    CalcDataArray.clear();
    OldCalcDataArray.clear();
  }

  public void InsertCalculation(final ItemSalesData CalcData) {
    // The returned record is used without a null check. A DBRecNo of 0 marks a sale with no stored
    // group record. CalcDataArray.get(0) then returns null, which leaves NewCalcData as that
    // lookup result.
    ItemSalesData OldCalcData = CalcFile.GetSalesRecDataByRndCode(CalcData.RandomCode.trim());
    ItemSalesData NewCalcData = CalcDataArray.get(OldCalcData.DBRecNo);
    if (NewCalcData == null) NewCalcData = OldCalcData;
    // A new entry copies RandomCode, PriceLevel and ItemText from the first sale. Every sale with
    // that key adds its Amount, Quantity and Discount.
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
   * Keys come back in ascending order from SparseArray. Updates of existing records run before the
   * bulk insert of new ones.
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
