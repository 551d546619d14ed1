/*
 * Routes item stock reads, writes and checks to one of two places, decided on each call by
 * DoNetCheckTrack.IamCheckMaster: the local ItemStockDB, or NetCheckTrack on a terminal that is
 * not the check master. ItemHasEnoughStock is the sale-time entry point. It turns an item's
 * program data and entered quantity into a StockData request and passes it to IsItemStockEnough.
 * On the master that runs CalcNewItemStock, which adjusts and saves the stock record and returns
 * an error number; on success the on-screen stock keys are refreshed. GetNetCurrentStock and
 * SetNetCurrentStock always use the local database, whatever the master flag says. Apart from its
 * single shared instance, the class holds no state.
 */
package de.gartemex.android.cashreg.main;

import de.gartemex.android.cashreg.NetCheckTrack.DoNetCheckTrack;
import de.gartemex.android.cashreg.NetCheckTrack.NetCheckTrack;
import de.gartemex.android.cashreg.database.sales.ItemStockDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.ItemDataPGM;
import de.gartemex.android.cashreg.network.MessageService;

import java.util.ArrayList;
import java.util.List;

public class StockControl {
	
	/**
	 * Created lazily on first use; getInstance is synchronized so that concurrent first calls
	 * still create only one instance.
	 */
	private static StockControl CurStockInstance = null;
	
	public static synchronized StockControl getInstance() {
        
        if(CurStockInstance == null) {
        	
        	CurStockInstance = new StockControl();
        }
        
        return CurStockInstance;
    }
	
	
 	/**
 	 * Collects the department's stock records into a new list, read from the local database on the
 	 * check master and from NetCheckTrack on any other terminal.
 	 */
 	public List<ItemStockDB.StockData> GetAllInlineStock(String DeptLink) {

		List<ItemStockDB.StockData>  AllStockData = new ArrayList<ItemStockDB.StockData>();
		
		if(DoNetCheckTrack.IamCheckMaster) {

			ItemStockDB MyDB = new ItemStockDB();
		
			AllStockData.addAll(MyDB.GetStockReportByDeptLink(DeptLink));
		
		} else {

			NetCheckTrack MyCheckTrack = new NetCheckTrack();
		
			AllStockData.addAll(MyCheckTrack.GetAllStockData(DeptLink));
			
		}
		
		return AllStockData;
				
 	}
	
	public ItemStockDB.StockData GetCurrentStock(String RndCode) {
		
		// This placeholder is always replaced by the result of one of the two branches, so the
		// caller gets whatever the database or the network returns for the code.
		ItemStockDB.StockData ItemStock = new ItemStockDB.StockData();
		
		if(DoNetCheckTrack.IamCheckMaster) {
		
			ItemStockDB MyDB = new ItemStockDB();
		
			ItemStock = MyDB.GetSalesRecData(RndCode);
			
		} else {

			NetCheckTrack MyCheckTrack = new NetCheckTrack();
					
			ItemStock = MyCheckTrack.GetStockData(RndCode);
			
		}
		
		return ItemStock;
	
	}
	
	public void UpdateCurrentStock(ItemStockDB.StockData ItemStock) {
		
		if(DoNetCheckTrack.IamCheckMaster) {
			
			ItemStockDB MyDB = new ItemStockDB();
			
			MyDB.UpdateSalesRecData(ItemStock);
			
		} else {
		
			NetCheckTrack MyCheckTrack = new NetCheckTrack();
			
			MyCheckTrack.PutStockData(ItemStock);
			
		}
		
	}
	
	/**
	 * Returns 0 when the sale may go ahead, otherwise an ErrorNo code. On the master, the local
	 * CalcNewItemStock both checks and stores the new quantity; elsewhere NetCheckTrack's
	 * calculation is used.
	 */
	public int IsItemStockEnough(ItemStockDB.StockData ItemStock) {
		
     	int ret;
     	
     	if(DoNetCheckTrack.IamCheckMaster) {
     	
    		ret = CalcNewItemStock(ItemStock);
    		
    	} else {

    		NetCheckTrack MyCheckTrack = new NetCheckTrack();
    		
     		ret = MyCheckTrack.CalcNewItemStock(ItemStock);
     		
    	}

     	return ret;
     	
	}
  
    /**
     * Items with a zero minimum stock are not stock-controlled and return 0 at once. Otherwise the
     * entered quantity is scaled by the unit stock into a positive stock quantity, the flags are
     * copied into a StockData and the check runs. On result 0 or 172 the item's program is read.
     * If it has inline stock control, the three on-screen stock keys are refreshed and a keyboard
     * update message carrying the StockData is sent.
     */
    public int ItemHasEnoughStock(ItemDB.ItemPGMData ItemData, EBCD Quantity, boolean IsRF, boolean IsVoid, boolean IsMinusStock) {
    	
   		boolean sellOutDefault = false;
    	
    	if(!ItemData.MinStock.IsZero()) {
    		
    		// unit stock is always 4 dp
    		EBCD StockQty = new EBCD(Quantity);
    		EBCD UnitStock = new EBCD(ItemData.UnitStock);
    		
    		ItemStockDB.StockData ItemStock = new ItemStockDB.StockData();
    		
    		ItemDataPGM ItemPGM = new ItemDataPGM();
    		
    		// A zero unit stock is replaced by the integer 10000 before its decimal count is
    		// forced to 4, so the multiplier is never zero.
    		if(UnitStock.IsZero()) {
    			
    			UnitStock.SetDpCt(0);
    			
    			UnitStock.SetInt(10000);
    		}
    		    			
			UnitStock.SetDpCt(4);
    		
    		StockQty.Mul(UnitStock);
    		
    		// Only the magnitude is kept; whether stock goes up or down is decided later in
    		// CalcNewItemStock from IsRF and IsVoid.
    		if(StockQty.IsMinus()) StockQty.ChangeSign();
    		
    		ItemStock.EntryQty.SetEBCD(Quantity);
    		
    		ItemStock.StockQty.SetEBCD(StockQty);
    		
    		ItemStock.MinStock.SetEBCD(ItemData.MinStock);
    		
        	// Brought to 4 decimal places to match the unit-scaled stock quantity, so the
        	// minimum-stock comparison works on the same scale.
        	ItemStock.MinStock.SetDpCt(4);
    		
    	    ItemStock.IsRF = IsRF;
    		
    	    ItemStock.IsVoid = IsVoid;
    	    
    	    ItemStock.IsMinusStock = IsMinusStock;
    	    
    	    ItemStock.RandomCode = ItemData.RandomCode;
    	    
    	    ItemStock.ItemText = ItemData.ItemText;
    	    
    	    ItemStock.DeptLink = ItemData.DeptLink;
    	    
    	    // A non-zero program flag makes this a sell-out item. In CalcNewItemStock that refuses
    	    // negative stock even when the general minus-stock error is off, unless IsMinusStock
    	    // is set.
    	    ItemStock.IsSellOutItem = ItemData.IsSellOutItem != 0 ? true : sellOutDefault;
    	    
    	    int ret = IsItemStockEnough(ItemStock);
    	    
    	    if(ret == 0  ||  ret == 172) {

    	    	ItemPGM.ReadPGM(ItemData.ItemPGM);
    	    	
    	    	if(ItemPGM.IsInlineStockControl()) {
    	    		
    	    		MainActivity.ItemDisp.UpdateStockKey();
    	    		
    	    		MainActivity.PullDownDisp.UpdateStockKey();
    	    		
    	    		MainActivity.FuncDisp.UpdateStockKey();
    	    		
    	    		new MessageService().SendKeyBoardUpdateMessage(ItemStock);
    	    		
    	    	}
    	    	
    	    }
    	    
    	    return ret;
    		
     	} 
     	
    	return 0;
    	
     } 	

 	/**
 	 * Reads the local stock record and copies its code, name, quantity, record number and
 	 * department link into an EDetailReg. Unlike the routed methods, it never consults the master
 	 * flag.
 	 */
 	public EDetailReg GetNetCurrentStock(String RndCode) {
		
		ItemStockDB.StockData ItemStock = new ItemStockDB.StockData();
		
		EDetailReg StockDtl = new EDetailReg();
		
		ItemStockDB MyDB = new ItemStockDB();
	
		ItemStock = MyDB.GetSalesRecData(RndCode);
		
		StockDtl.RndCode = ItemStock.RandomCode;
		
		StockDtl.ItemName = ItemStock.ItemText;
		
		StockDtl.Quantity.SetEBCD(ItemStock.Quantity);
		
		StockDtl.DtlPos = ItemStock.DBRecNo;
		
		StockDtl.DepartmenLink = ItemStock.DeptLink;
		
		return StockDtl;
	
	}

	/**
	 * Always writes to the local database and always returns true.
	 */
	public boolean SetNetCurrentStock(ItemStockDB.StockData ItemStock) {
		
 		// Update selling record
 		ItemStockDB StockDB = new ItemStockDB();
 		
 		StockDB.UpdateSalesRecData(ItemStock);

 		return true;
	}
	
	/**
	 * Loads the current record for the item's code, applies the movement, saves it, and returns 0
	 * or an ErrorNo code. A DBRecNo of 0 means no record was found; such a record takes its code
	 * and text from the request before it is saved.
	 */
	public int CalcNewItemStock(ItemStockDB.StockData ItemStock) {
    	
    	ItemStockDB.StockData PLUStock = new ItemStockDB.StockData();
    	
    	PLUStock = new ItemStockDB().GetSalesRecData(ItemStock.RandomCode);
	
    	// set department link
    	PLUStock.DeptLink = ItemStock.DeptLink;
    	
    	if(PLUStock.DBRecNo == 0) {
    		
    		PLUStock.RandomCode = ItemStock.RandomCode;
        	
    		PLUStock.ItemText = ItemStock.ItemText;
    		
    	}

    	// With IsRF, the quantity moves only when the system program enables stock increase in
    	// that mode, and a void reverses the direction. The record is saved either way, which also
    	// stores the department link.
    	if(ItemStock.IsRF) {

    		boolean IsIncreaseRFStock = GeneralSysPGM.getInstance().IsIncreaseStockRFMode();
    		
    		if(IsIncreaseRFStock) {
    			
    			if(ItemStock.IsVoid) {
    		        
    				PLUStock.Quantity.Sub(ItemStock.StockQty);
    				
    		      } else {
    		    	  
    		    	PLUStock.Quantity.Add(ItemStock.StockQty);
    		    	  
    		      }
    			
    		}
    		
    		new ItemStockDB().UpdateSalesRecData(PLUStock);
    	
    	} else if(ItemStock.IsVoid) {
    		
    		PLUStock.Quantity.Add(ItemStock.StockQty);
    		
    		new ItemStockDB().UpdateSalesRecData(PLUStock);
  		
    	} else {
    		
    		PLUStock.Quantity.Sub(ItemStock.StockQty);
    				
    		// Going below zero is refused when the minus-stock error is on or the item is a
    		// sell-out item, unless IsMinusStock allows it. These early returns skip the save, so
    		// the stored quantity stays as it was. Example: stock 5 with entry 6 gives -1 and
    		// ERR_STOCK_ENTRY_QTY; entry 1 against stock 0 gives ERR_STOCKCONTROL.
    		if(PLUStock.Quantity.IsMinus()) {
    			
        		if(GeneralSysPGM.getInstance().IsErrorMsgStockMinus() || ItemStock.IsSellOutItem) {
        			
                	if(ItemStock.EntryQty.GetInt() > 1 &&
                								!ItemStock.IsMinusStock) {
                		
                		return ErrorNo.ERR_STOCK_ENTRY_QTY;
                		
                	} else if(!ItemStock.IsMinusStock) {
                		
            			return ErrorNo.ERR_STOCKCONTROL;
            			
            		}
        			
        		}
        		
    		}
    		
    		new ItemStockDB().UpdateSalesRecData(PLUStock);
    		
    		// Checked after the save, so a minimum-stock error reports a sale that is already
    		// booked. Example: stock 5, quantity 3 and MinStock 2 leave 2 saved, and return
    		// ERR_MIN_STOCKCONTROL when that message is enabled.
    		if(PLUStock.Quantity.GetCompareResult(ItemStock.MinStock) <= 0) { 
    		
    			if(GeneralSysPGM.getInstance().IsErrorMsgStockMinimum()) {
    			
    				return ErrorNo.ERR_MIN_STOCKCONTROL;
    			
    			}
    			
    		}
    		
    	}
    	
    	return 0;
    	
    }
	
}
