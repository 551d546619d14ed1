/*
 * Adds sales amounts onto grand-total records kept by GrandTotalDB, either in a batch or one
 * record at a time. StartCalculation empties a static cache that every instance shares.
 * InsertCalculation loads each record once by DBRecNo and adds to it in memory. EndCalculation
 * then writes every cached record in one bulk update. DirectCalculation skips the cache and reads,
 * adds and writes a single record at once.
 */
package de.gartemex.android.cashreg.calfiles.salesdata;

import android.util.SparseArray;

import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.database.sales.FinancialDB.FinancialData;
import de.gartemex.android.cashreg.database.sales.GrandTotalDB;

public class GTSalesCalc {

  /**
   * Static, so all instances fill one batch. Only StartCalculation empties it, so calling
   * EndCalculation twice without it writes the same records again.
   */
  public static SparseArray<FinancialData> CalcDataArray;
  static {
    CalcDataArray = new SparseArray<FinancialData>();
  }

  GrandTotalDB CalcFile;

  public GTSalesCalc() {
    CalcFile = new GrandTotalDB();
  }

  public static void StartCalculation() {
    CalcDataArray.clear();
  }

  /**
   * The first call for a DBRecNo reads the stored record and later calls reuse the cached copy.
   * Two calls with Amount 5 and 3 therefore leave the stored amount plus 8. Quantity and both Peri
   * fields are cleared on each call.
   */
  public void InsertCalculation(final FinancialData CalcData) {
    FinancialData NewCalcData = CalcDataArray.get(CalcData.DBRecNo);
    if (NewCalcData == null) NewCalcData = CalcFile.GetRecData(CalcData.DBRecNo);
    NewCalcData.Type = CalcData.DBRecNo;
    NewCalcData.Amount.Add(CalcData.Amount);
    NewCalcData.Quantity.Clear();
    NewCalcData.Peri_Amount.Clear();
    NewCalcData.Peri_Quantity.Clear();
    CalcDataArray.put(CalcData.DBRecNo, NewCalcData);
  }

  public void EndCalculation() {
    if (CalcDataArray.size() > 0) {
      MyDBHelper.UpdateContent[] ContentData = new MyDBHelper.UpdateContent[CalcDataArray.size()];
      for (int i = 0; i < CalcDataArray.size(); i++) {
        int Key = CalcDataArray.keyAt(i);
        FinancialData DetailData = CalcDataArray.get(Key);
        ContentData[i] = new MyDBHelper.UpdateContent();
        ContentData[i].RecNo = DetailData.DBRecNo;
        ContentData[i].ContentData = CalcFile.getContentData(DetailData);
      }
      CalcFile.DoBulkUpdate(ContentData);
    }
  }

  /**
   * Works on the stored record directly and does not look in CalcDataArray.
   */
  public void DirectCalculation(final FinancialData CalcData) {
    FinancialData NewCalcData = CalcFile.GetRecData(CalcData.DBRecNo);
    NewCalcData.Type = CalcData.DBRecNo;
    NewCalcData.Amount.Add(CalcData.Amount);
    NewCalcData.Quantity.Clear();
    NewCalcData.Peri_Amount.Clear();
    NewCalcData.Peri_Quantity.Clear();
    CalcFile.UpdateRecData(NewCalcData);
  }


}
