/*
 * Serializable reply object that PrintDataServer writes to its peer over an object stream; it
 * bundles check, clerk, index, detail, stock, memo and TSE data in public fields. copy fills this
 * instance from another one and clear resets it, so one instance can be refilled and reused
 * instead of replaced.
 */
package de.gartemex.android.cashreg.NetCheckTrack;

import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.journal.TSE_QRCodeDB;
import de.gartemex.android.cashreg.database.sales.ItemStockDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.RctTrack;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResponceContainer implements Serializable
{
	/**
	 * Both ends of the stream must see the same value, or readObject throws InvalidClassException;
	 * every field type must also be Serializable.
	 */
	private static final long serialVersionUID = 1L;
	
	public int Command = 0;
	public boolean Success = true;
	public EBCD CheckNo = new EBCD();
	public EBCD ClerkNo = new EBCD();
	
	public EIndexReg RspIndex = new EIndexReg();

	public List<EDetailReg> RspDetails = new ArrayList<EDetailReg>();
	public int ErrNo = 0;
	public EDetailReg RspDetail = new EDetailReg();
	
	public List<EIndexReg> RspAllIndex = new ArrayList<EIndexReg>();
	public boolean Answer = true;
	public long DtlCounter = 0;
	public ItemStockDB.StockData ItemStock = new ItemStockDB.StockData();
	public List<ItemStockDB.StockData> AllItemStock = new ArrayList<ItemStockDB.StockData>();

	/**
	 * 9 is only the initial capacity; the list starts empty.
	 */
	public List<List<EDetailReg>> RspAllDetail = new ArrayList<List<EDetailReg>>(9);

	public EBCD DestCheckNo = new EBCD();

	public List<JMemo.JMemoData> JMemData = new ArrayList<JMemo.JMemoData>();

	public TSE_QRCodeDB.SignaturData TSEData = new TSE_QRCodeDB.SignaturData();

	public boolean Extend_1, Extend_2;

	public List<RctTrack.RctDispData> RctHeads = new ArrayList<RctTrack.RctDispData>();
	public String MACAddress;

	/**
	 * EBCD, index, detail and stock values are copied into this instance's existing objects. Lists
	 * become new ArrayLists that still share their elements with the source. TSEData and RctHeads
	 * are not copied.
	 */
	public void copy (ResponceContainer SrcContainer){
		Command = SrcContainer.Command;
		Success = SrcContainer.Success;
		CheckNo.SetEBCD(SrcContainer.CheckNo);
		ClerkNo.SetEBCD(SrcContainer.ClerkNo);
		RspIndex.Copy(SrcContainer.RspIndex);
		RspDetails = new ArrayList<EDetailReg>(SrcContainer.RspDetails);
		ErrNo = SrcContainer.ErrNo;
		RspDetail.CopySrcDetail(SrcContainer.RspDetail);
		RspAllIndex = new ArrayList<EIndexReg>(SrcContainer.RspAllIndex);
		Answer = SrcContainer.Answer;
		DtlCounter = SrcContainer.DtlCounter;
		ItemStock.Copy(SrcContainer.ItemStock);
		AllItemStock = new ArrayList<ItemStockDB.StockData>(SrcContainer.AllItemStock);
		RspAllDetail.clear();
		if(!SrcContainer.RspAllDetail.isEmpty()){
			for (int n=0; n<SrcContainer.RspAllDetail.size(); n++){
				// Null inner lists stay null, so each index still matches the source.
				if(SrcContainer.RspAllDetail.get(n) == null) {
					RspAllDetail.add(null);
				}else{
					RspAllDetail.add(new ArrayList<EDetailReg>(SrcContainer.RspAllDetail.get(n)));
				}
			}
		}
		DestCheckNo.SetEBCD(SrcContainer.DestCheckNo);
		JMemData = new ArrayList<JMemo.JMemoData>(SrcContainer.JMemData);
		MACAddress = SrcContainer.MACAddress;
		Extend_1 = SrcContainer.Extend_1;
		Extend_2 = SrcContainer.Extend_2;
	}
	/**
	 * ErrNo, RspDetail, MACAddress and RctHeads keep their values.
	 */
	public void clear(){
		Command = 0;
		Success = true;
		CheckNo.Clear();
		ClerkNo.Clear();
		RspIndex.Init();
		RspDetails.clear();
		RspAllIndex.clear();
		Answer = true;
		DtlCounter = 0;
		ItemStock.Init();
		AllItemStock.clear();
		RspAllDetail.clear();
		DestCheckNo.Clear();
		JMemData.clear();
		TSEData.Init();
		Extend_1 = false;
		Extend_2 = false;
	}
}
