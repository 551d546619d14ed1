/*
 * Sums mix-and-match sales per ItemText into MixMatchSalesDB records. A sale whose record is found
 * by trimmed name is added to a cached copy of that record. Any other sale builds an entry that
 * will be inserted. StartCalculation clears both static maps, which all instances share.
 * EndCalculation then writes them with one bulk update and one bulk insert. Only Amount and
 * Quantity are accumulated.
 */
package de.gartemex.android.cashreg.calfiles.salesdata;

import android.content.ContentValues;
import android.util.SparseArray;

import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.database.sales.ItemSalesDB.ItemSalesData;
import de.gartemex.android.cashreg.database.sales.MixMatchSalesDB;
import de.gartemex.android.cashreg.main.MainActivity;

public class MixMatchSalesCalc {

  /**
   * Stored records keyed by DBRecNo. Key 0 never occurs here.
   */
  public static SparseArray<ItemSalesData> CalcDataArray;
  /**
   * New entries keyed by ItemText.hashCode(), which also becomes their DBRecNo.
   */
  public static SparseArray<ItemSalesData> OldCalcDataArray;
  static {
    CalcDataArray = new SparseArray<ItemSalesData>();
    OldCalcDataArray = new SparseArray<ItemSalesData>();
  }
  MixMatchSalesDB CalcFile;

  public MixMatchSalesCalc() {
    CalcFile = new MixMatchSalesDB();
  }

  public static void StartCalculation() {
    CalcDataArray.clear();
    OldCalcDataArray.clear();
  }

  public void InsertCalculation(final ItemSalesData CalcData) {
    // The lite app skips every sale, so neither map gains an entry from it.
    if (MainActivity.IsKlaRCashLiteApp) return;
    // Used without a null check. When DBRecNo is 0, CalcDataArray.get(0) is null, so the sale
    // takes the insert branch.
    ItemSalesData OldCalcData = CalcFile.GetSalesRecDataByName(CalcData.ItemText.trim());
    ItemSalesData NewCalcData = CalcDataArray.get(OldCalcData.DBRecNo);
    if (NewCalcData == null) NewCalcData = OldCalcData;
    if (NewCalcData.DBRecNo == 0) {
      // The key is the hash of ItemText as passed in. A later sale with the same text finds and
      // extends the same entry.
      int HashValue = CalcData.ItemText.hashCode();
      NewCalcData = OldCalcDataArray.get(HashValue);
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
   * The bulk update of stored records runs before the bulk insert, each in ascending key order.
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
