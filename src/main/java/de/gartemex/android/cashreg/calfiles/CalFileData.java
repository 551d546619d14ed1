/*
 * Posts each registered sale, tender, tax, discount and special function into running report
 * totals, writing a day total and a period total side by side through paired SalesCalc and
 * PeriSalesCalc writers. Most public entry points build a fresh record from the caller's values,
 * negate amount and quantity when the context's CalReverse is set, skip the file writes when
 * IsTraining is set, and then cascade to linked subdepartment, department and group totals and to
 * clerk and shop report lines. Clerk report lines are still written in training when CalClerk is
 * set, while shop report lines are not. All per-call state comes from the CalContext argument; the
 * class itself keeps only its lazily created shared instance. Financial and grand-total records
 * are addressed by the integer record constants declared at the top.
 */
package de.gartemex.android.cashreg.calfiles;

import de.gartemex.android.cashreg.calfiles.salesdata.ClerkPeriSalesCalc;
import de.gartemex.android.cashreg.calfiles.salesdata.ClerkSalesCalc;
import de.gartemex.android.cashreg.calfiles.salesdata.CurrencyPeriSalesCalc;
import de.gartemex.android.cashreg.calfiles.salesdata.CurrencySalesCalc;
import de.gartemex.android.cashreg.calfiles.salesdata.CustomerSalesCalc;
import de.gartemex.android.cashreg.calfiles.salesdata.DeptPeriSalesCalc;
import de.gartemex.android.cashreg.calfiles.salesdata.DeptSalesCalc;
import de.gartemex.android.cashreg.calfiles.salesdata.FinSalesCalc;
import de.gartemex.android.cashreg.calfiles.salesdata.FuncPeriSalesCalc;
import de.gartemex.android.cashreg.calfiles.salesdata.FuncSalesCalc;
import de.gartemex.android.cashreg.calfiles.salesdata.GTSalesCalc;
import de.gartemex.android.cashreg.calfiles.salesdata.GroupPeriSalesCalc;
import de.gartemex.android.cashreg.calfiles.salesdata.GroupSalesCalc;
import de.gartemex.android.cashreg.calfiles.salesdata.ItemPeriSalesCalc;
import de.gartemex.android.cashreg.calfiles.salesdata.ItemSalesCalc;
import de.gartemex.android.cashreg.calfiles.salesdata.MixMatchPeriSalesCalc;
import de.gartemex.android.cashreg.calfiles.salesdata.MixMatchSalesCalc;
import de.gartemex.android.cashreg.calfiles.salesdata.PledgePeriSalesCalc;
import de.gartemex.android.cashreg.calfiles.salesdata.PledgeSalesCalc;
import de.gartemex.android.cashreg.calfiles.salesdata.ShopPeriSalesCalc;
import de.gartemex.android.cashreg.calfiles.salesdata.ShopSalesCalc;
import de.gartemex.android.cashreg.calfiles.salesdata.SubDeptPeriSalesCalc;
import de.gartemex.android.cashreg.calfiles.salesdata.SubDeptSalesCalc;
import de.gartemex.android.cashreg.calfiles.salesdata.VoidPeriSalesCalc;
import de.gartemex.android.cashreg.calfiles.salesdata.VoidSalesCalc;
import de.gartemex.android.cashreg.database.sales.ClerkSalesDB.ClerkSalesData;
import de.gartemex.android.cashreg.database.sales.CurrencySalesDB.CurrencySaleData;
import de.gartemex.android.cashreg.database.sales.CustomerSalesDB.CustomerSaleData;
import de.gartemex.android.cashreg.database.sales.FinancialDB;
import de.gartemex.android.cashreg.database.sales.FinancialDB.FinancialData;
import de.gartemex.android.cashreg.database.sales.FreeFuncDB.FreeFuncData;
import de.gartemex.android.cashreg.database.sales.ItemSalesDB.ItemSalesData;
import de.gartemex.android.cashreg.database.sales.PledgeSalesDB.PledgeSalesData;
import de.gartemex.android.cashreg.database.sales.ShopSalesDB.ShopSalesData;
import de.gartemex.android.cashreg.database.system.ClerkRepDefDB;
import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.database.system.GroupDB;
import de.gartemex.android.cashreg.database.system.GroupDB.GroupPGMData;
import de.gartemex.android.cashreg.database.system.ItemDB.ItemPGMData;
import de.gartemex.android.cashreg.database.system.ShopRepDefDB;
import de.gartemex.android.cashreg.database.system.SubDepartmentDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;

public class CalFileData
{
	// ------- Financial File Recordnumers -----------
	public static final int GROSS_REC                    =  1;
	public static final int NET_REC                      =  2;
	public static final int CASH_REC                     =  3;
	public static final int CASH_DECLA_REC              =  4;
	public static final int CREDIT_REC                  =  5;
	public static final int CREDIT_DECLA_REC            =  6;
	public static final int CHEQUE_REC                  =  7;
	public static final int CHEQUE_DECLA_REC            =  8;
	public static final int CARD_REC                    =  9;
	public static final int CARD_DECLA_REC              = 10;
	public static final int COUPON_REC                  = 11;
	public static final int CUSTOMER_REC                = 12;
	public static final int OPENTABLE_REC               = 13;
	public static final int PREPAID_REC                 = 14;
	public static final int CUSTTRS_REC                 = 15;
	public static final int PORC_REC                    = 16;
	public static final int RETOURE_REC                 = 17;
	public static final int DISCOUNT_REC                = 18;
	public static final int ST_DISCOUNT_REC             = 19;
	public static final int CANCEL_REC                  = 20;
	public static final int HOUSEBON_REC                = 21;
	public static final int PROVISION_REC               = 22;
	public static final int SWISSROUND_REC              = 23;
	public static final int PLEDGEFIN_REC               = 24;
	public static final int EXTRA_CHARGE_REC            = 25;
	public static final int ST_EXTRA_CHARGE_REC         = 26;
	public static final int VOID_REC                    = 27;
	public static final int REOPEN_REC                  = 28;
	public static final int COUPONSALE_REC              = 29;
	public static final int CARDADDITIONAL_REC          = 30;
	public static final int TIP_REC                     = 31;
	public static final int LOAN_REC                    = 32;
	public static final int PREORDER_REC                = 33;
	public static final int BONUSAMOUNT_REC             = 35;
	public static final int TAXABLETIP_REC              = 36;
	public static final int TAX1_REC                    = 38;
	public static final int TAN1_REC                    = 39;
	public static final int TA1_REC                     = 40;
	public static final int TAX2_REC                    = 41;
	public static final int TAN2_REC                    = 42;
	public static final int TA2_REC                     = 43;
	public static final int TAX3_REC                    = 44;
	public static final int TAN3_REC                    = 45;
	public static final int TA3_REC                     = 46;
	public static final int TAX4_REC                    = 47;
	public static final int TAN4_REC                    = 48;
	public static final int TA4_REC                     = 49;
	public static final int TAX5_REC                    = 50;
	public static final int TAN5_REC                    = 51;
	public static final int TA5_REC                     = 52;
	public static final int TAX6_REC                    = 53;
	public static final int TAN6_REC                    = 54;
	public static final int TA6_REC                     = 55;
	public static final int TAX_FREE_REC                = 56;
	/**
	 * CUSTACCOUNT_REC is declared out of numeric order; its value 34 falls between PREORDER_REC
	 * (33) and BONUSAMOUNT_REC (35), so check this line too before adding a new record number in
	 * that range.
	 */
	public static final int CUSTACCOUNT_REC             = 34;
	
	/**
	 * These numbered slots follow TAX_FREE_REC; no method here names them, but CalFixAmount,
	 * CalFixQuantity and CalFinTax accept any record number as FinREC or TaxRecNo, so they can be
	 * booked through those methods.
	 */
	public static final int REC_57                      = 57;
	public static final int REC_58                      = 58;
	public static final int REC_59                      = 59;
	public static final int REC_60                      = 60;
	public static final int REC_61                      = 61;
	public static final int REC_62                      = 62;
	public static final int REC_63                      = 63;
	public static final int REC_64                      = 64;
	public static final int REC_65                      = 65;
	public static final int REC_66                      = 66;
	public static final int REC_67                      = 67;
	public static final int REC_68                      = 68;
	public static final int REC_69                      = 69;
	public static final int REC_70                      = 70;
	public static final int REC_71                      = 71;
	public static final int REC_72                      = 72;
	
	// ---------- GrandTotal File REC numbers ---------
	public static final int GT1_POSITVE_REC  = 1;
	/**
	 * Grand-total record numbers form their own numbering, separate from the financial records
	 * above, so GT1_POSITVE_REC and GROSS_REC share the value 1 but are written by different
	 * writers. GrandTotal redirects training postings to GT3_TRAINING_REC, and LoxBoxGrandTotal
	 * always uses GT6_LOXBOX_REC.
	 */
	public static final int GT2_NEGATIVE_REC = 2;
	public static final int GT3_TRAINING_REC = 3;
	public static final int GT4_VOID_REC     = 4;
	public static final int GT5_DISCOUNT_REC = 5;
	public static final int GT6_LOXBOX_REC   = 6;
	
	/**
	 * The only field of the class. Every method works from its arguments plus the databases and
	 * global settings it reads, so calls do not affect one another through this object.
	 */
	private static CalFileData CalFileInstance = null;

	/**
	 * Creates the shared instance on first use. The method is synchronized so that two threads
	 * calling it at the same moment cannot each build their own instance.
	 */
	public static synchronized CalFileData getInstance()
	{
		if(CalFileInstance==null)
		{
			CalFileInstance = new CalFileData();
		}
		return CalFileInstance;
	}
	
	// ------------------------------------------------------------------------------------------------------------------
	public void CalVoidReason(String Reason, EBCD Amount, EBCD Quantity, CalFileContext.CalContext CurContext)
	{
		// Books a void under its reason text. The reason becomes the item text, so both the void
		// totals and the clerk/shop void-reason lookup in CalClerkVoidReasonFile are keyed by that
		// string.
		ItemSalesData CalData = new ItemSalesData();
	   	
		CalData.ItemText= Reason;
		CalData.Amount.SetEBCD(Amount);
		// Wenn Item mit Menge 1 
		if(Quantity != null)
		{
			CalData.Quantity.SetEBCD(Quantity);
		}
		else
		{
			// With no quantity passed, the fixed raw value 10000 is booked, as the existing note
			// about items with quantity 1 says. A non-null Quantity is copied as given.
			CalData.Quantity.SetInt(10000);
		}
		// Both fields get SetDpCt(0) after copying, whatever the caller's values carried. This
		// happens before the sign flip and before any writer sees the record.
		CalData.Amount.SetDpCt(0);
		CalData.Quantity.SetDpCt(0);
		// Reversal negates the record itself. The same negated values therefore reach the void
		// totals and, through CalData, the clerk and shop void-reason lines, which do not flip the
		// sign again.
		if(CurContext.CalReverse)
		{
			CalData.Amount.ChangeSign();
			CalData.Quantity.ChangeSign();
		}
		if(!CurContext.IsTraining)
		{
			// Day and period totals are written together, so a change to one writer call should be
			// mirrored in the other.
			new VoidSalesCalc().InsertCalculation(CalData);
			new VoidPeriSalesCalc().InsertCalculation(CalData);
		}
		// 82 is the kind passed with the reason text to IsVoidReasonExist. CalcMixMatch uses the
		// same helper with 41, which keeps the two sets of reason lines apart in the clerk and
		// shop reports. This call runs even in training.
		CalClerkVoidReasonFile(82, CalData, CurContext);
	}

// ------------------------------------------------------------------------------------------------------------------
	public void CalcMixMatch(String Reason, EBCD Amount, EBCD Quantity, CalFileContext.CalContext CurContext)
	{
		// Same steps as CalVoidReason, including the default quantity and the reversal, but the
		// totals go to the MixMatch writers and the clerk/shop lookup uses kind 41.
		ItemSalesData CalData = new ItemSalesData();
	   	
		CalData.ItemText= Reason;
		CalData.Amount.SetEBCD(Amount);
		// Wenn Item mit Menge 1 
		if(Quantity != null)
		{
			CalData.Quantity.SetEBCD(Quantity);
		}
		else
		{
			CalData.Quantity.SetInt(10000);
		}
		CalData.Amount.SetDpCt(0);
		CalData.Quantity.SetDpCt(0);
		if(CurContext.CalReverse)
		{
			CalData.Amount.ChangeSign();
			CalData.Quantity.ChangeSign();
		}
		if(!CurContext.IsTraining)
		{
			new MixMatchSalesCalc().InsertCalculation(CalData);
			new MixMatchPeriSalesCalc().InsertCalculation(CalData);
		}
		CalClerkVoidReasonFile(41, CalData, CurContext);
	}

// ------------------------------------------------------------------------------------------------------------------
	public void CalFinGross(EBCD Quantity, EBCD Amount, CalFileContext.CalContext CurContext)
	{
		// Gross amount and quantity are taken as given, with no scaling of the quantity, unlike
		// CalFinNet, which builds its quantity from an integer counter.
		FinancialData CalData = new FinancialData();
	   	
		CalData.Amount.SetEBCD(Amount);
		CalData.Quantity.SetEBCD(Quantity);
		CalData.Amount.SetDpCt(0);
		CalData.Quantity.SetDpCt(0);
		CalData.DBRecNo = GROSS_REC;
		// CalFileFixDB applies reversal, the training check and the clerk/shop report lookups,
		// which is why every financial entry point ends there instead of calling FinSalesCalc
		// directly.
		CalFileFixDB(CalData, CurContext);
	}

	public void CalFinNet(int Counter, EBCD Amount, CalFileContext.CalContext CurContext)
	{
		FinancialData CalData = new FinancialData();
		
		// The integer counter becomes an EBCD and gets ShiftLeft(4) before it is copied into the
		// record. CalDeclaration, CalFixAmount and CalFixQuantity apply the same shift to their
		// counts.
		EBCD Quantity = new EBCD(Counter);
		
		Quantity.ShiftLeft(4);
		CalData.Amount.SetEBCD(Amount);
		CalData.Quantity.SetEBCD(Quantity);
		CalData.Amount.SetDpCt(0);
		CalData.Quantity.SetDpCt(0);
		CalData.DBRecNo = NET_REC;
		CalFileFixDB(CalData, CurContext);
	}
	public void CalFinDrawer(int KeyCode, int Counter, EBCD Amount, CalFileContext.CalContext CurContext)
	{
		FinancialData CalData = new FinancialData();
		
		EBCD Quantity = new EBCD(Counter);
		
		// The local quantity gets ShiftLeft(4) and then SetDpCt(4). The record's own quantity is
		// reset with SetDpCt(0) after the copy, like the other financial records.
		Quantity.ShiftLeft(4);
		Quantity.SetDpCt(4);
		CalData.Amount.SetEBCD(Amount);
		CalData.Quantity.SetEBCD(Quantity);
		CalData.Amount.SetDpCt(0);
		CalData.Quantity.SetDpCt(0);
		// Only cash, cheque, credit and card key codes choose a drawer record. Any other key code
		// leaves DBRecNo as FinancialData's constructor set it, and the record is still posted
		// through CalFileFixDB.
		switch(KeyCode)
		{
			case FuncCode.FC_CASH:  // Cash
				CalData.DBRecNo = CASH_REC;
				break;
			case FuncCode.FC_CHEQUE:  // Cheque
				CalData.DBRecNo = CHEQUE_REC;
				break;
			case FuncCode.FC_CREDIT: // Credit
				CalData.DBRecNo = CREDIT_REC;
				break;
			case FuncCode.FC_CARD: // Card
				CalData.DBRecNo = CARD_REC;
				break;
			default:
		}
		CalFileFixDB(CalData, CurContext);
	}
	public void CalFinTax(int TaxRecNo, EBCD Amount, CalFileContext.CalContext CurContext)
	{
		// Only the amount is set. The quantity stays as FinancialData constructs it, and TaxRecNo
		// is used unchecked as the record number.
		FinancialData CalData = new FinancialData();
	   	
		CalData.Amount.SetEBCD(Amount);
		CalData.Amount.SetDpCt(0);
		CalData.DBRecNo = TaxRecNo;
		CalFileFixDB(CalData, CurContext);
	}	
	public void CalDeclaration(int KeyCode, EBCD Amount, CalFileContext.CalContext CurContext)
	{
		FinancialData CalData = new FinancialData();
	
		// A declaration always counts once. The count is built as EBCD 1 with ShiftLeft(4), the
		// same way CalFinNet builds its counter.
		EBCD Quantity = new EBCD(1);
	   	
		Quantity.ShiftLeft(4);
		CalData.Amount.SetEBCD(Amount);
		CalData.Quantity.SetEBCD(Quantity);
		CalData.Amount.SetDpCt(0);
		CalData.Quantity.SetDpCt(0);
	   	
		// This switch follows CalFinDrawer, but it picks the DECLA records. Unknown key codes
		// again leave DBRecNo unset.
		switch(KeyCode)
		{
			case FuncCode.FC_CASH:  // Cash
				CalData.DBRecNo = CASH_DECLA_REC;
				break;
			case FuncCode.FC_CHEQUE:  // Cheque
				CalData.DBRecNo = CHEQUE_DECLA_REC;
				break;
			case FuncCode.FC_CREDIT: // Credit
				CalData.DBRecNo = CREDIT_DECLA_REC;
				break;
			case FuncCode.FC_CARD: // Card
				CalData.DBRecNo = CARD_DECLA_REC;
				break;
			default:
		}
		CalFileFixDB(CalData, CurContext);
	}
	public void CalFixAmount(int FinREC, EBCD Amount, int QTY, CalFileContext.CalContext CurContext)
	{
		// Integer-count overload. QTY goes through SetDpCt(0), SetInt and ShiftLeft(4) on the
		// record's own quantity. The EBCD overload below copies its quantity without any shift.
		FinancialData CalData = new FinancialData();
	   	
		CalData.Amount.SetEBCD(Amount);
		CalData.Quantity.SetDpCt(0);
		CalData.Quantity.SetInt(QTY);
		CalData.Quantity.ShiftLeft(4);
		
		CalData.Amount.SetDpCt(0);
		CalData.Quantity.SetDpCt(0);
		CalData.DBRecNo = FinREC;
		CalFileFixDB(CalData, CurContext);
	}
	public void CalFixAmount(int FinREC, EBCD Amount, EBCD Quantity, CalFileContext.CalContext CurContext)
	{
		// The quantity is copied as given, so the caller must pass it already in the shifted form
		// that the integer overloads produce.
		FinancialData CalData = new FinancialData();
	   	
		CalData.Amount.SetEBCD(Amount);
		CalData.Quantity.SetEBCD(Quantity);
		CalData.Amount.SetDpCt(0);
		CalData.Quantity.SetDpCt(0);
		CalData.DBRecNo = FinREC;
		CalFileFixDB(CalData, CurContext);
	}
	public void CalFixQuantity(int FinREC, int QTY, CalFileContext.CalContext CurContext)
	{
		// Posts a count with a cleared amount. The count gets the same SetInt and ShiftLeft(4)
		// treatment as in CalFixAmount.
		FinancialData CalData = new FinancialData();
	   	
		CalData.Amount.Clear();
		CalData.Quantity.SetDpCt(0);
		CalData.Quantity.SetInt(QTY);
		CalData.Quantity.ShiftLeft(4);
		CalData.Amount.SetDpCt(0);
		CalData.Quantity.SetDpCt(0);
		CalData.DBRecNo = FinREC;
		CalFileFixDB(CalData, CurContext);
	}
	//-----------------------------------------------------------
	public void CalFreeCEAmount(EDetailReg DetailData, CalFileContext.CalContext CurContext)
	{
		// Works on CopyDtl, filled by CopyDetail, and passes that copy, not DetailData, to both
		// writers. The quantity is kept as registered, so this does the same as CalFreeQtyAmount.
		EDetailReg CopyDtl = new EDetailReg();
		DetailData.CopyDetail(CopyDtl);
		
		// Function totals are skipped in training, but CalClerkFile is still called so that clerk
		// lines can be booked. CalClerkFile itself skips the shop lines in training.
		if(!CurContext.IsTraining)
		{
			UpdateFreeFunc(CopyDtl, CurContext);
		}
		CalClerkFile(CopyDtl, CopyDtl.Quantity, CurContext);
	}
	
	public void CalFreeAmount(EDetailReg DetailData, CalFileContext.CalContext CurContext)
	{
		EDetailReg CopyDtl = new EDetailReg();
		DetailData.CopyDetail(CopyDtl);
		
		// Forces a count of one whatever quantity the detail carried: SetDpCt(0) before SetInt(1),
		// then ShiftLeft(4), then SetDpCt(4).
		CopyDtl.Quantity.SetDpCt(0);
		CopyDtl.Quantity.SetInt(1);
		CopyDtl.Quantity.ShiftLeft(4);
		CopyDtl.Quantity.SetDpCt(4);
		
		if(!CurContext.IsTraining)
		{
			UpdateFreeFunc(CopyDtl, CurContext);
		}
		CalClerkFile(CopyDtl, CopyDtl.Quantity, CurContext);
	}
	
	public void CalFreeAmount(EDetailReg DetailData, int Qty, CalFileContext.CalContext CurContext)
	{
		EDetailReg CopyDtl = new EDetailReg();
		DetailData.CopyDetail(CopyDtl);
		
		// Same as the one-count overload but with the caller's Qty. For example, Qty 3 goes
		// through SetInt(3) and then ShiftLeft(4).
		CopyDtl.Quantity.SetDpCt(0);
		CopyDtl.Quantity.SetInt(Qty);
		CopyDtl.Quantity.ShiftLeft(4);
		CopyDtl.Quantity.SetDpCt(4);
		
		if(!CurContext.IsTraining)
		{
			UpdateFreeFunc(CopyDtl, CurContext);
		}
		CalClerkFile(CopyDtl, CopyDtl.Quantity, CurContext);
	}
	
	public void CalFreeQtyAmount(EDetailReg DetailData, CalFileContext.CalContext CurContext)
	{
		// The registered quantity and price are both kept, so the function total and the
		// clerk/shop lines receive them unchanged, apart from the reversal sign.
		EDetailReg CopyDtl = new EDetailReg();
		DetailData.CopyDetail(CopyDtl);
		
		if(!CurContext.IsTraining)
		{
			UpdateFreeFunc(CopyDtl, CurContext);
		}
		CalClerkFile(CopyDtl, CopyDtl.Quantity, CurContext);
	}

	public void CalFreeQuantity(EDetailReg DetailData, CalFileContext.CalContext CurContext)
	{
		EDetailReg CopyDtl;
		
		CopyDtl = new EDetailReg();
		DetailData.CopyDetail(CopyDtl);
		// Price is cleared on the copy. UpdateFreeFunc and CalClerkFile both take their amount
		// from Price, so this posts a count with a zero amount.
		CopyDtl.Price.Clear();
		
		if(!CurContext.IsTraining)
		{
			UpdateFreeFunc(CopyDtl, CurContext);
		}
		CalClerkFile(CopyDtl, CopyDtl.Quantity, CurContext);
	}
	//******************************************************************************************
	public void CalFreeDiscount(EDetailReg DetailData, int QTY, CalFileContext.CalContext CurContext)
	{
		EDetailReg CopyDtl;
		
		CopyDtl = new EDetailReg();
		DetailData.CopyDetail(CopyDtl);
		// The count comes from QTY through SetDpCt(0), SetInt and ShiftLeft(4). The detail's own
		// quantity is replaced.
		CopyDtl.Quantity.SetDpCt(0);
		CopyDtl.Quantity.SetInt(QTY);
		CopyDtl.Quantity.ShiftLeft(4);
		
		// The discount is moved into Price because UpdateFreeFunc and CalClerkFile read their
		// amount from Price. Without this step they would post the line price instead of the
		// discount.
		CopyDtl.Price.SetEBCD(CopyDtl.Discount);
		if(!CurContext.IsTraining)
		{
			UpdateFreeFunc(CopyDtl, CurContext);
		}
		CalClerkFile(CopyDtl, CopyDtl.Quantity, CurContext);
	}

	public void CalSubDeptFile(EDetailReg DetailData, CalFileContext.CalContext CurContext)
	{
		// Posts the line's amount and quantity under its random code and price level to the
		// subdepartment totals. It then cascades: CalSubDeptLinkFile updates the linked department
		// and group, and CalClerkItemFile books clerk and shop lines with kind 3.
		ItemSalesData UpdateData = new ItemSalesData();
   	
		UpdateData.RandomCode= DetailData.RndCode;
		UpdateData.PriceLevel = DetailData.PriceSft;
		UpdateData.ItemText= DetailData.ItemName;
		UpdateData.Amount.SetEBCD(DetailData.Amount);
		UpdateData.Quantity.SetEBCD(DetailData.Quantity);
		// Only UpdateData is negated. DetailData is left as it was, because the link and clerk
		// helpers read DetailData again and apply the reversal themselves.
		if(CurContext.CalReverse)
		{
			UpdateData.Amount.ChangeSign();
			UpdateData.Quantity.ChangeSign();
		}
		if(!CurContext.IsTraining)
		{
			new SubDeptSalesCalc().InsertCalculation(UpdateData);
			new SubDeptPeriSalesCalc().InsertCalculation(UpdateData);
		}
		CalSubDeptLinkFile(DetailData, CurContext);
		CalClerkItemFile(3, DetailData, CurContext);
	}

	public void CalSubDeptLinkFile(EDetailReg DetailData, CalFileContext.CalContext CurContext)
	{
		ItemSalesData DeptUpdateData;
   	
		// Links are names. A blank or all-space link skips that level, and trim() needs the field
		// to be non-null. Example: DepartmenLink "BAR " is looked up as "BAR"; if DepartmentDB
		// finds it, the department day and period totals get the line and the clerk lookup uses
		// kind 5. A DBRecNo of 0 or less means no match, and nothing is posted for that level.
		if(DetailData.DepartmenLink.trim().length()>0)
		{
			ItemPGMData PGMData = new DepartmentDB().GetDeptByName(DetailData.DepartmenLink.trim());
			DeptUpdateData = new ItemSalesData();
			if(PGMData.DBRecNo > 0)
			{
				DeptUpdateData.RandomCode = PGMData.RandomCode;
				DeptUpdateData.ItemText = PGMData.ItemText.trim();
				DeptUpdateData.Amount.SetEBCD(DetailData.Amount);
				DeptUpdateData.Quantity.SetEBCD(DetailData.Quantity);
				DeptUpdateData.Discount.SetEBCD(DetailData.Discount);
				// For a line whose status is a new-price item that is not void and is an old
				// detail, the quantity is zeroed, so the linked total gets the amount without
				// another count.
				if( DetailData.Status.IsNewPriceItem() && 
					(!DetailData.Status.IsVoidSTS()) &&
					DetailData.Status.IsOldDtlSTS())
				{
					DeptUpdateData.Quantity.Clear();
				}
				// Reversal comes after the quantity rule, so a zeroed quantity stays zero. Only
				// amount and quantity are negated; the copied discount keeps its sign.
				if(CurContext.CalReverse)
				{
					DeptUpdateData.Amount.ChangeSign();
					DeptUpdateData.Quantity.ChangeSign();
				}
				if(!CurContext.IsTraining)
				{
					new DeptSalesCalc().InsertCalculation(DeptUpdateData);
					new DeptPeriSalesCalc().InsertCalculation(DeptUpdateData);
				}
				// The record passed on is already sign-adjusted, which is why CalClerkLinkItemFile
				// never flips signs itself.
				CalClerkLinkItemFile(5, DeptUpdateData, CurContext);
			}
		}
		// The group level is independent of the department level. It runs even when the department
		// link is blank or not found.
		if(DetailData.GroupLink.trim().length()>0)
		{
			GroupDB GroupDB = new GroupDB();
			GroupPGMData PGMData = GroupDB.GetGroupByName(DetailData.GroupLink.trim());
			if(PGMData.DBRecNo > 0)
			{
				ItemSalesData GroupUpdateData = new ItemSalesData();
				GroupUpdateData.RandomCode = PGMData.RandomCode;
				GroupUpdateData.ItemText = PGMData.ItemText.trim();
				GroupUpdateData.Amount.SetEBCD(DetailData.Amount);
				GroupUpdateData.Quantity.SetEBCD(DetailData.Quantity);
				GroupUpdateData.Discount.SetEBCD(DetailData.Discount);
				if( DetailData.Status.IsNewPriceItem() && 
					(!DetailData.Status.IsVoidSTS()) &&
					DetailData.Status.IsOldDtlSTS())
				{
					GroupUpdateData.Quantity.Clear();
				}
				if(CurContext.CalReverse)
				{
					GroupUpdateData.Amount.ChangeSign();
					GroupUpdateData.Quantity.ChangeSign();
				}
				if(!CurContext.IsTraining)
				{
					new GroupSalesCalc().InsertCalculation(GroupUpdateData);
					new GroupPeriSalesCalc().InsertCalculation(GroupUpdateData);
				}
				CalClerkLinkItemFile(6, GroupUpdateData, CurContext);
			}
		}
	}

	//	---------------------------  Discount -------------------
	public void CalSubDeptFileDiscount(EDetailReg DetailData, CalFileContext.CalContext CurContext)
	{
		// Posts a discount as its own movement. The discount goes into both Amount and Discount,
		// and the quantity is cleared.
		ItemSalesData UpdateData = new ItemSalesData();
   	
		UpdateData.RandomCode= DetailData.RndCode;
		UpdateData.PriceLevel = DetailData.PriceSft;
		UpdateData.ItemText= DetailData.ItemName;
		UpdateData.Amount.SetEBCD(DetailData.Discount);
		UpdateData.Discount.SetEBCD(DetailData.Discount);
		UpdateData.Quantity.Clear();
		// Reversal flips Amount and Discount. The quantity stays cleared either way.
		if(CurContext.CalReverse)
		{
			UpdateData.Amount.ChangeSign();
			UpdateData.Discount.ChangeSign();
		}
		if(!CurContext.IsTraining)
		{
			new SubDeptSalesCalc().InsertCalculation(UpdateData);
			new SubDeptPeriSalesCalc().InsertCalculation(UpdateData);
		}
		// The cascade uses the discount versions of the link and clerk helpers, still with kind 3,
		// so clerk and shop lines receive only the Discount field.
		CalSubDeptLinkFileDiscount(DetailData, CurContext);
		CalClerkItemFileDiscount(3, DetailData, CurContext);
	}

	public void CalSubDeptLinkFileDiscount(EDetailReg DetailData, CalFileContext.CalContext CurContext)
	{
		ItemSalesData DeptUpdateData;
   	
		// Unlike the sale path, the discount link path has no new-price quantity rule. Amount and
		// Discount both carry the line's discount.
		if(DetailData.DepartmenLink.trim().length()>0)
		{
			ItemPGMData PGMData = new DepartmentDB().GetDeptByName(DetailData.DepartmenLink.trim());
			DeptUpdateData = new ItemSalesData();
			if(PGMData.DBRecNo > 0)
			{
				DeptUpdateData.RandomCode = PGMData.RandomCode;
				DeptUpdateData.ItemText = PGMData.ItemText.trim();
				DeptUpdateData.Amount.SetEBCD(DetailData.Discount);
				DeptUpdateData.Discount.SetEBCD(DetailData.Discount);
				if(CurContext.CalReverse)
				{
					DeptUpdateData.Amount.ChangeSign();
					DeptUpdateData.Discount.ChangeSign();
				}
				if(!CurContext.IsTraining)
				{
					new DeptSalesCalc().InsertCalculation(DeptUpdateData);
					new DeptPeriSalesCalc().InsertCalculation(DeptUpdateData);
				}
				CalClerkLinkItemFile(5, DeptUpdateData, CurContext);
			}
		}
		if(DetailData.GroupLink.trim().length()>0)
		{
			GroupDB GroupDB = new GroupDB();
			GroupPGMData PGMData = GroupDB.GetGroupByName(DetailData.GroupLink.trim());
			if(PGMData.DBRecNo > 0)
			{
				ItemSalesData GroupUpdateData = new ItemSalesData();
				GroupUpdateData.RandomCode = PGMData.RandomCode;
				GroupUpdateData.ItemText = PGMData.ItemText.trim();
				GroupUpdateData.Amount.SetEBCD(DetailData.Discount);
				GroupUpdateData.Discount.SetEBCD(DetailData.Discount);
				if(CurContext.CalReverse)
				{
					GroupUpdateData.Amount.ChangeSign();
					GroupUpdateData.Discount.ChangeSign();
				}
				if(!CurContext.IsTraining)
				{
					new GroupSalesCalc().InsertCalculation(GroupUpdateData);
					new GroupPeriSalesCalc().InsertCalculation(GroupUpdateData);
				}
				CalClerkLinkItemFile(6, GroupUpdateData, CurContext);
			}
		}
	}

	//------------------------------------------
	public void CalItemFile(EDetailReg DetailData, CalFileContext.CalContext CurContext)
	{
		// Item sales post to the item totals and then cascade through all three link levels and to
		// clerk and shop lines with kind 4.
		ItemSalesData UpdateData = new ItemSalesData();
   	
		UpdateData.RandomCode= DetailData.RndCode;
		UpdateData.PriceLevel = DetailData.PriceSft;
		UpdateData.ItemText= DetailData.ItemName;
		UpdateData.Amount.SetEBCD(DetailData.Amount);
		UpdateData.Quantity.SetEBCD(DetailData.Quantity);
		// Early exit: a line marked for reporter calculation that is void and not red-priced posts
		// nothing at all. The return comes before every write, so no link or clerk lines are
		// booked either.
		if( DetailData.Status.IsReporterCalcSTS() && 
			DetailData.Status.IsVoidSTS() &&
			!DetailData.Status.IsRedPriceSTS()
		  )
		{
			 return;
		}
		// A house-bon line puts its discount into Housebon instead of Discount, so the two never
		// mix in the item totals.
		if(DetailData.Status.IsHouseBonSTS())
		{
			UpdateData.Housebon.SetEBCD(DetailData.Discount);
		}
		else
		{
			UpdateData.Discount.SetEBCD(DetailData.Discount);
		}
		// The red-price flag negates the discount on its own. Reversal below negates only amount
		// and quantity, so the discount's sign follows the red-price flag alone.
		if(DetailData.Status.IsRedPriceSTS())
		{
			UpdateData.Discount.ChangeSign();
		}
		if(	DetailData.Status.IsNewPriceItem() &&
		   	!DetailData.Status.IsVoidSTS() &&
		   	DetailData.Status.IsOldDtlSTS())
		{
			UpdateData.Quantity.Clear();
		}
		
		if(CurContext.CalReverse)
		{
			UpdateData.Amount.ChangeSign();
			UpdateData.Quantity.ChangeSign();
		}
		if(!CurContext.IsTraining)
		{
			new ItemSalesCalc().InsertCalculation(UpdateData);
			new ItemPeriSalesCalc().InsertCalculation(UpdateData);
		}
		// The link cascade and CalClerkItemFile read DetailData, not UpdateData, so the quantity
		// zeroing and sign flips above do not carry over; each helper applies its own rules.
		CalItemLinkFile(DetailData, CurContext);
		CalClerkItemFile(4, DetailData, CurContext);
	}
	//------------------------------------------
	public void CalItemFileDiscount(EDetailReg DetailData, CalFileContext.CalContext CurContext)
	{
		// Discount counterpart of CalItemFile. It has no early exit and no house-bon or red-price
		// handling: the discount is posted as both Amount and Discount with the quantity cleared.
		ItemSalesData UpdateData = new ItemSalesData();
   	
		UpdateData.RandomCode= DetailData.RndCode;
		UpdateData.PriceLevel = DetailData.PriceSft;
		UpdateData.ItemText= DetailData.ItemName;
		UpdateData.Amount.SetEBCD(DetailData.Discount);
		UpdateData.Discount.SetEBCD(DetailData.Discount);
		UpdateData.Quantity.Clear();
		if(CurContext.CalReverse)
		{
			UpdateData.Amount.ChangeSign();
			UpdateData.Discount.ChangeSign();
		}
		if(!CurContext.IsTraining)
		{
			new ItemSalesCalc().InsertCalculation(UpdateData);
			new ItemPeriSalesCalc().InsertCalculation(UpdateData);
		}
		CalItemLinkFileDiscount(DetailData, CurContext);
		CalClerkItemFileDiscount(4, DetailData, CurContext);
	}
	public void CalDeptFile(EDetailReg DetailData, CalFileContext.CalContext CurContext)
	{
		// Department sales cascade only to the linked group, via CalDeptLinkFile, and book clerk
		// and shop lines with kind 5.
		ItemSalesData UpdateData = new ItemSalesData();
   	
		UpdateData.RandomCode= DetailData.RndCode;
		UpdateData.PriceLevel = DetailData.PriceSft;
		UpdateData.ItemText= DetailData.ItemName;
		UpdateData.Amount.SetEBCD(DetailData.Amount);
		UpdateData.Quantity.SetEBCD(DetailData.Quantity);
		if(CurContext.CalReverse)
		{
			UpdateData.Amount.ChangeSign();
			UpdateData.Quantity.ChangeSign();
		}
		if(!CurContext.IsTraining)
		{
			new DeptSalesCalc().InsertCalculation(UpdateData);
			new DeptPeriSalesCalc().InsertCalculation(UpdateData);
		}
		CalDeptLinkFile(DetailData, CurContext);
		CalClerkItemFile(5, DetailData, CurContext);
	}
	public void CalDeptFileDiscount(EDetailReg DetailData, CalFileContext.CalContext CurContext)
	{
		// The quantity is not touched here, so it stays as ItemSalesData constructs it. Amount and
		// Discount both carry the discount.
		ItemSalesData UpdateData = new ItemSalesData();
   	
		UpdateData.RandomCode= DetailData.RndCode;
		UpdateData.PriceLevel = DetailData.PriceSft;
		UpdateData.ItemText= DetailData.ItemName;
		UpdateData.Amount.SetEBCD(DetailData.Discount);
		UpdateData.Discount.SetEBCD(DetailData.Discount);
		if(CurContext.CalReverse)
		{
			UpdateData.Amount.ChangeSign();
			UpdateData.Discount.ChangeSign();
		}
		if(!CurContext.IsTraining)
		{
			new DeptSalesCalc().InsertCalculation(UpdateData);
			new DeptPeriSalesCalc().InsertCalculation(UpdateData);
		}
		CalDeptLinkFileDiscount(DetailData, CurContext);
		CalClerkItemFileDiscount(5, DetailData, CurContext);
	}

	public void CalDeptLinkFile(EDetailReg DetailData, CalFileContext.CalContext CurContext)
	{
		ItemSalesData GroupUpdateData;
   		// A department has only a group link. There is no new-price quantity rule and no discount
   		// copy on this path, only amount and quantity.
   		if(DetailData.GroupLink.trim().length()>0)
		{
			GroupDB GroupDB = new GroupDB();
			GroupPGMData PGMData = GroupDB.GetGroupByName(DetailData.GroupLink.trim());
			if(PGMData.DBRecNo > 0)
			{
				GroupUpdateData = new ItemSalesData();
				GroupUpdateData.RandomCode = PGMData.RandomCode;
				GroupUpdateData.ItemText = PGMData.ItemText.trim();
				GroupUpdateData.Amount.SetEBCD(DetailData.Amount);
				GroupUpdateData.Quantity.SetEBCD(DetailData.Quantity);
				if(CurContext.CalReverse)
				{
					GroupUpdateData.Amount.ChangeSign();
					GroupUpdateData.Quantity.ChangeSign();
				}
				if(!CurContext.IsTraining)
				{
					new GroupSalesCalc().InsertCalculation(GroupUpdateData);
					new GroupPeriSalesCalc().InsertCalculation(GroupUpdateData);
				}
				CalClerkLinkItemFile(6, GroupUpdateData, CurContext);
			}
		}
	}

	public void CalDeptLinkFileDiscount(EDetailReg DetailData, CalFileContext.CalContext CurContext)
	{
		// Posts the department line's discount to the linked group as both Amount and Discount,
		// using the same lookup rules as the sale path.
		ItemSalesData GroupUpdateData;
   	
		if(DetailData.GroupLink.trim().length()>0)
		{
			GroupDB GroupDB = new GroupDB();
			GroupPGMData PGMData = GroupDB.GetGroupByName(DetailData.GroupLink.trim());
			if(PGMData.DBRecNo > 0)
			{
				GroupUpdateData = new ItemSalesData();
				GroupUpdateData.RandomCode = PGMData.RandomCode;
				GroupUpdateData.ItemText = PGMData.ItemText.trim();
				GroupUpdateData.Amount.SetEBCD(DetailData.Discount);
				GroupUpdateData.Discount.SetEBCD(DetailData.Discount);
				if(CurContext.CalReverse)
				{
					GroupUpdateData.Amount.ChangeSign();
					GroupUpdateData.Discount.ChangeSign();
				}
				if(!CurContext.IsTraining)
				{
					new GroupSalesCalc().InsertCalculation(GroupUpdateData);
					new GroupPeriSalesCalc().InsertCalculation(GroupUpdateData);
				}
				CalClerkLinkItemFile(6, GroupUpdateData, CurContext);
			}
		}
	}
	public void CalItemLinkFile(EDetailReg DetailData, CalFileContext.CalContext CurContext)
	{
		// Applies the same rules at each of three levels in order: subdepartment, department,
		// group. Each level copies amount, quantity and discount, zeroes the quantity in the
		// new-price, not-void, old-detail case, negates the discount for red-price lines, and
		// negates amount and quantity on reversal.
		ItemSalesData DeptUpdateData;
   	
		if(DetailData.SubdeptLink.trim().length()>0)
		{
			SubDepartmentDB SubDeptDB = new SubDepartmentDB();
			ItemPGMData PGMData = SubDeptDB.GetDeptByName(DetailData.SubdeptLink.trim());
			// DeptUpdateData is reused for the subdepartment and department levels, but it gets a
			// fresh object before each, so no values carry from one level to the next.
			DeptUpdateData = new ItemSalesData();
			if(PGMData.DBRecNo > 0)
			{
				DeptUpdateData.RandomCode = PGMData.RandomCode;
				DeptUpdateData.ItemText = PGMData.ItemText.trim();
				DeptUpdateData.Amount.SetEBCD(DetailData.Amount);
				DeptUpdateData.Quantity.SetEBCD(DetailData.Quantity);
				DeptUpdateData.Discount.SetEBCD(DetailData.Discount);
				if(	DetailData.Status.IsNewPriceItem() &&
					!DetailData.Status.IsVoidSTS() &&
					DetailData.Status.IsOldDtlSTS())
				{
					DeptUpdateData.Quantity.Clear();
				}
				if(DetailData.Status.IsRedPriceSTS())
				{
					DeptUpdateData.Discount.ChangeSign();
				}
				if(CurContext.CalReverse)
				{
					DeptUpdateData.Amount.ChangeSign();
					DeptUpdateData.Quantity.ChangeSign();
				}
				if(!CurContext.IsTraining)
				{
					new SubDeptSalesCalc().InsertCalculation(DeptUpdateData);
					new SubDeptPeriSalesCalc().InsertCalculation(DeptUpdateData);
				}
				// Subdepartment links book clerk lines with kind 3, matching what CalSubDeptFile
				// passes for a directly registered subdepartment line.
				CalClerkLinkItemFile(3, DeptUpdateData, CurContext);
			}
		}
		//----------------------------------------------------
		if(DetailData.DepartmenLink.trim().length()>0)
		{
			DepartmentDB DeptDB = new DepartmentDB();
			ItemPGMData PGMData = DeptDB.GetDeptByName(DetailData.DepartmenLink.trim());
			DeptUpdateData = new ItemSalesData();
			if(PGMData.DBRecNo > 0)
			{
				DeptUpdateData.RandomCode = PGMData.RandomCode;
				DeptUpdateData.ItemText = PGMData.ItemText.trim();
				DeptUpdateData.Amount.SetEBCD(DetailData.Amount);
				DeptUpdateData.Quantity.SetEBCD(DetailData.Quantity);
				DeptUpdateData.Discount.SetEBCD(DetailData.Discount);
				if(	DetailData.Status.IsNewPriceItem() &&
					!DetailData.Status.IsVoidSTS() &&
					DetailData.Status.IsOldDtlSTS())
				{
					DeptUpdateData.Quantity.Clear();
				}
				if(DetailData.Status.IsRedPriceSTS())
				{
					DeptUpdateData.Discount.ChangeSign();
				}
				if(CurContext.CalReverse)
				{
					DeptUpdateData.Amount.ChangeSign();
					DeptUpdateData.Quantity.ChangeSign();
				}
				if(!CurContext.IsTraining)
				{
					new DeptSalesCalc().InsertCalculation(DeptUpdateData);
					new DeptPeriSalesCalc().InsertCalculation(DeptUpdateData);
				}
				CalClerkLinkItemFile(5, DeptUpdateData, CurContext);
			}
		}
		// Group level, same rules, kind 6.
		if(DetailData.GroupLink.trim().length()>0)
		{
			GroupDB GroupDB = new GroupDB();
			GroupPGMData PGMData = GroupDB.GetGroupByName(DetailData.GroupLink.trim());
			if(PGMData.DBRecNo > 0)
			{
				ItemSalesData GroupUpdateData = new ItemSalesData();
				GroupUpdateData.RandomCode = PGMData.RandomCode;
				GroupUpdateData.ItemText = PGMData.ItemText.trim();
				GroupUpdateData.Amount.SetEBCD(DetailData.Amount);
				GroupUpdateData.Quantity.SetEBCD(DetailData.Quantity);
				GroupUpdateData.Discount.SetEBCD(DetailData.Discount);
				if(	DetailData.Status.IsNewPriceItem() &&
					!DetailData.Status.IsVoidSTS() &&
					DetailData.Status.IsOldDtlSTS())
				{
					GroupUpdateData.Quantity.Clear();
				}
				if(DetailData.Status.IsRedPriceSTS())
				{
					GroupUpdateData.Discount.ChangeSign();
				}
				if(CurContext.CalReverse)
				{
					GroupUpdateData.Amount.ChangeSign();
					GroupUpdateData.Quantity.ChangeSign();
				}
				if(!CurContext.IsTraining)
				{
					new GroupSalesCalc().InsertCalculation(GroupUpdateData);
					new GroupPeriSalesCalc().InsertCalculation(GroupUpdateData);
				}
				CalClerkLinkItemFile(6, GroupUpdateData, CurContext);
			}
		}
	}

	public void CalItemLinkFileDiscount(EDetailReg DetailData, CalFileContext.CalContext CurContext)
	{
		// Discount counterpart of CalItemLinkFile. At each of the three levels, Amount and
		// Discount both carry the line's discount, reversal flips both, and there is no quantity
		// or red-price handling.
		ItemSalesData DeptUpdateData;
   	
		if(DetailData.SubdeptLink.trim().length()>0)
		{
			SubDepartmentDB SubDeptDB = new SubDepartmentDB();
			ItemPGMData PGMData = SubDeptDB.GetDeptByName(DetailData.SubdeptLink.trim());
			DeptUpdateData = new ItemSalesData();
			if(PGMData.DBRecNo > 0)
			{
				DeptUpdateData.RandomCode = PGMData.RandomCode;
				DeptUpdateData.ItemText = PGMData.ItemText.trim();
				DeptUpdateData.Amount.SetEBCD(DetailData.Discount);
				DeptUpdateData.Discount.SetEBCD(DetailData.Discount);
				if(CurContext.CalReverse)
				{
					DeptUpdateData.Amount.ChangeSign();
					DeptUpdateData.Discount.ChangeSign();
				}
				if(!CurContext.IsTraining)
				{
					new SubDeptSalesCalc().InsertCalculation(DeptUpdateData);
					new SubDeptPeriSalesCalc().InsertCalculation(DeptUpdateData);
				}
				CalClerkLinkItemFile(3, DeptUpdateData, CurContext);
			}
		}
		if(DetailData.DepartmenLink.trim().length()>0)
		{
			DepartmentDB DeptDB = new DepartmentDB();
			ItemPGMData PGMData = DeptDB.GetDeptByName(DetailData.DepartmenLink.trim());
			DeptUpdateData = new ItemSalesData();
			if(PGMData.DBRecNo > 0)
			{
				DeptUpdateData.RandomCode = PGMData.RandomCode;
				DeptUpdateData.ItemText = PGMData.ItemText.trim();
				DeptUpdateData.Amount.SetEBCD(DetailData.Discount);
				DeptUpdateData.Discount.SetEBCD(DetailData.Discount);
				if(CurContext.CalReverse)
				{
					DeptUpdateData.Amount.ChangeSign();
					DeptUpdateData.Discount.ChangeSign();
				}
				if(!CurContext.IsTraining)
				{
					new DeptSalesCalc().InsertCalculation(DeptUpdateData);
					new DeptPeriSalesCalc().InsertCalculation(DeptUpdateData);
				}
				CalClerkLinkItemFile(5, DeptUpdateData, CurContext);
			}
		}
		if(DetailData.GroupLink.trim().length()>0)
		{
			GroupDB GroupDB = new GroupDB();
			GroupPGMData PGMData = GroupDB.GetGroupByName(DetailData.GroupLink.trim());
			if(PGMData.DBRecNo > 0)
			{
				ItemSalesData GroupUpdateData = new ItemSalesData();
				GroupUpdateData.RandomCode = PGMData.RandomCode;
				GroupUpdateData.ItemText = PGMData.ItemText.trim();
				GroupUpdateData.Amount.SetEBCD(DetailData.Discount);
				GroupUpdateData.Discount.SetEBCD(DetailData.Discount);
				if(CurContext.CalReverse)
				{
					GroupUpdateData.Amount.ChangeSign();
					GroupUpdateData.Discount.ChangeSign();
				}
				if(!CurContext.IsTraining)
				{
					new GroupSalesCalc().InsertCalculation(GroupUpdateData);
					new GroupPeriSalesCalc().InsertCalculation(GroupUpdateData);
				}
				CalClerkLinkItemFile(6, GroupUpdateData, CurContext);
			}
		}
	}

	//------------------------------------------------------------------------------------------------------------------
	public void LoxBoxGrandTotal(EBCD Amount, CalFileContext.CalContext CurContext)
	{
		// In training nothing is posted here at all, not even to the training record, unlike
		// GrandTotal.
		FinancialData UpdateData = new FinancialData();
		
   		if(CurContext.IsTraining)
		{
			return;
		}
		// Reversal negates the caller's Amount object itself before it is copied, so the caller
		// sees the flipped sign afterwards.
		if(CurContext.CalReverse)
		{
			Amount.ChangeSign();
		}
		UpdateData.DBRecNo = GT6_LOXBOX_REC;
		UpdateData.Amount.SetEBCD(Amount);
		// This uses DirectCalculation rather than the InsertCalculation that every other writer
		// call here uses.
		new GTSalesCalc().DirectCalculation(UpdateData);
	}
	// -----------------------------------------
	public void GrandTotal(int GT_REC, EBCD Amount, CalFileContext.CalContext CurContext)
	{
		// Grand totals take no reversal flag. The amount is made non-negative and booked to the
		// given GT record, or to the training record.
		FinancialData UpdateData  = new FinancialData();
		
		// The caller's Amount is changed in place. Example: -12.50 becomes 12.50 and is booked
		// under GT_REC.
		if(Amount.IsMinus())
		{
			Amount.ChangeSign();
		}
		// In training, a Swiss-licence install books nothing. Otherwise the amount goes to
		// GT3_TRAINING_REC instead of the requested record.
		if(CurContext.IsTraining)
		{
			if(MainActivity.HasSwissLicence)
			{
				return;
			}
			Amount.Abs();
			GT_REC = GT3_TRAINING_REC;
		}
		UpdateData.DBRecNo = GT_REC;
		UpdateData.Amount.SetEBCD(Amount);
		new GTSalesCalc().InsertCalculation(UpdateData);
	}
	public void CalFilePledgeIn(EDetailReg DetailData, CalFileContext.CalContext CurContext)
	{
		// Builds the pledge record by adding to or subtracting from the fresh AMT_IN and QTY_IN
		// fields instead of negating afterwards, so a reversal books the in-values as their
		// negatives.
		PledgeSalesData UpdateData = new PledgeSalesData();
   		
		UpdateData.ItemText= DetailData.ItemName;
		UpdateData.RandomCode = DetailData.RndCode.trim();
		
		if(CurContext.CalReverse)
		{
			UpdateData.AMT_IN.Sub(DetailData.Amount);
			UpdateData.QTY_IN.Sub(DetailData.Quantity);
		}
		else
		{
			UpdateData.AMT_IN.Add(DetailData.Amount);
			UpdateData.QTY_IN.Add(DetailData.Quantity);
		}
		if(!CurContext.IsTraining)
		{
			new PledgeSalesCalc().InsertCalculation(UpdateData);
			new PledgePeriSalesCalc().InsertCalculation(UpdateData);
		}
		// The caller's DetailData.Amount is negated in place before the link cascade, so pledges
		// taken in reduce the linked subdepartment, department and group amounts, and the caller's
		// detail keeps the flipped sign. CalClerkFile reads Price, not Amount, so its lines are
		// not affected by this flip.
		DetailData.Amount.ChangeSign();
		CalItemLinkFile(DetailData, CurContext);
		CalClerkFile(DetailData, DetailData.Quantity, CurContext);
	}
	public void CalFilePledgeOut(EDetailReg DetailData, CalFileContext.CalContext CurContext)
	{
		// Same as CalFilePledgeIn but for the OUT fields. The amount is not negated before the
		// link cascade, so pledges paid out raise the linked amounts.
		PledgeSalesData UpdateData = new PledgeSalesData();
		
		UpdateData.ItemText= DetailData.ItemName;
		UpdateData.RandomCode = DetailData.RndCode.trim();
		
		if(CurContext.CalReverse)
		{
			UpdateData.AMT_OUT.Sub(DetailData.Amount);
			UpdateData.QTY_OUT.Sub(DetailData.Quantity);
		}
		else
		{
			UpdateData.AMT_OUT.Add(DetailData.Amount);
			UpdateData.QTY_OUT.Add(DetailData.Quantity);
		}
		
		if(!CurContext.IsTraining)
		{
			new PledgeSalesCalc().InsertCalculation(UpdateData);
			new PledgePeriSalesCalc().InsertCalculation(UpdateData);
		}
		CalItemLinkFile(DetailData, CurContext);
		CalClerkFile(DetailData, DetailData.Quantity, CurContext);
	}
	private void CalFileFixDB(FinancialData CalData, CalFileContext.CalContext CurContext)
	{
		// Shared end point for all financial entry points. The sign flip is applied to the record
		// here, so the clerk and shop lines read the already flipped values.
		if(CurContext.CalReverse)
		{
			CalData.Amount.ChangeSign();
			CalData.Quantity.ChangeSign();
		}
		if(!CurContext.IsTraining)
		{
			new FinSalesCalc().InsertCalculation(CalData);
		}
		// The report number passed is always GROSS_REC's value 1. The record's own DBRecNo is what
		// tells the financial records apart in the report lookup.
		CalClerkFile(GROSS_REC, CalData, CurContext);
	}
	public void UpdateFreeFunc(EDetailReg DetailData, CalFileContext.CalContext CurContext)
	{
		// A FunctionCode of 0 books nothing. Training is not checked here; the free-function entry
		// points above call this only outside training.
		FreeFuncData UpdateData = new FreeFuncData();
   	
		if(DetailData.FunctionCode==0)
		{
			return;
		}
		UpdateData.ItemText = DetailData.ItemName;
		// The function is keyed by the trimmed random code plus the function code. The amount
		// comes from Price, not Amount, which is why CalFreeQuantity and CalFreeDiscount adjust
		// Price first.
		UpdateData.FunctionID  = DetailData.RndCode.trim();
		UpdateData.FunctionCode = DetailData.FunctionCode;
		UpdateData.Amount.SetEBCD(DetailData.Price);
		
		UpdateData.Quantity.SetEBCD(DetailData.Quantity);
		
		if(CurContext.CalReverse)
		{
			UpdateData.Amount.ChangeSign();
			UpdateData.Quantity.ChangeSign();
		}
		new FuncSalesCalc().InsertCalculation(UpdateData);
		// The day total is written first, then the period total. The period method repeats the
		// same FunctionCode guard and field mapping.
		UpdateFreeFuncPeriode(DetailData, CurContext);
	}
	public void UpdateFreeFuncPeriode(EDetailReg DetailData, CalFileContext.CalContext CurContext)
	{
		// Period counterpart of UpdateFreeFunc, with the same field mapping and sign handling,
		// written to FuncPeriSalesCalc.
		FreeFuncData UpdateData = new FreeFuncData();
   	
		if(DetailData.FunctionCode==0)
		{
			return;
		}
		UpdateData.ItemText = DetailData.ItemName;
		UpdateData.FunctionID  = DetailData.RndCode.trim();
		UpdateData.FunctionCode = DetailData.FunctionCode;
		UpdateData.Amount.SetEBCD(DetailData.Price);
		UpdateData.Quantity.SetEBCD(DetailData.Quantity);
		if(CurContext.CalReverse)
		{
			UpdateData.Amount.ChangeSign();
			UpdateData.Quantity.ChangeSign();
		}
		new FuncPeriSalesCalc().InsertCalculation(UpdateData);
	}
	
	private void CalClerkFile(EDetailReg DetailData, EBCD Quantity, CalFileContext.CalContext CurContext)
	{
		// Looks up a report definition by random code, function code and detail type, with report
		// and record numbers 0. If one exists, it posts Price and the given quantity under that
		// definition's text. The clerk part also needs CalClerk and the context's clerk number.
		// The shop part is skipped in training but, unlike the clerk part, does not depend on
		// CalClerk.
		ClerkRepDefDB ClerkRepDef;
		ShopRepDefDB ShopRepDef;
		
		ClerkRepDefDB.ClerkRepData ClerkRepData ;
		ClerkRepDefDB.ClerkRepData ShopRepData;
		
		if(CurContext.CalClerk)
		{
			ClerkRepDef = new ClerkRepDefDB();
			ClerkRepData = new ClerkRepDefDB.ClerkRepData();
			ClerkRepData = ClerkRepDef.IsFunctionExist(
					DetailData.RndCode, 
					DetailData.FunctionCode, 
					DetailData.DtlType, 
					0,
					0);
			if(ClerkRepData.DBRecNo>0)
			{
				ClerkSalesData SalesData = new ClerkSalesData();
				 
				SalesData.ItemText      = ClerkRepData.Text;
				SalesData.ClerkCode.SetEBCD(CurContext.ClerkNo);
				SalesData.Amount.SetEBCD(DetailData.Price);
				
				SalesData.Quantity.SetEBCD(Quantity);
				// Signs are flipped here, so callers pass unflipped values. The financial overload
				// below is the one that receives values that are already flipped.
				if(CurContext.CalReverse)
				{
					SalesData.Amount.ChangeSign();
					SalesData.Quantity.ChangeSign();
				}
				new ClerkSalesCalc().InsertCalculation(SalesData);
				new ClerkPeriSalesCalc().InsertCalculation(SalesData);
			}
		}
		if(CurContext.IsTraining)
		{
			return;
		}
		ShopRepDef = new ShopRepDefDB();
		ShopRepData = new ClerkRepDefDB.ClerkRepData();
		ShopRepData = ShopRepDef.IsFunctionExist(
				DetailData.RndCode, 
				DetailData.FunctionCode, 
				DetailData.DtlType, 
				0,
				0);
		if(ShopRepData.DBRecNo>0)
		{
			ShopSalesData SalesData = new ShopSalesData();
			 
			SalesData.ItemText  = ShopRepData.Text;
			SalesData.Amount.SetEBCD(DetailData.Price);
			
			SalesData.Quantity.SetEBCD(Quantity);
			if(CurContext.CalReverse)
			{
				SalesData.Amount.ChangeSign();
				SalesData.Quantity.ChangeSign();
			}
			new ShopSalesCalc().InsertCalculation(SalesData);
			new ShopPeriSalesCalc().InsertCalculation(SalesData);
		}
	}
	private void CalClerkFile(int ReportNo, FinancialData CalData, CalFileContext.CalContext CurContext)
	{
		// Financial variant. It looks up by report number and the record's DBRecNo, with the code
		// fields given as "0", 0, 0. CalData arrives already sign-flipped from CalFileFixDB, so no
		// flip happens here.
		ClerkRepDefDB RepClerkDef;
		ShopRepDefDB RepShopDef;
		
		ClerkRepDefDB.ClerkRepData ClerkRepData;
		ClerkRepDefDB.ClerkRepData ShopRepData;
		
		
		if(CurContext.CalClerk)
		{
			RepClerkDef = new ClerkRepDefDB();
			ClerkRepData = new ClerkRepDefDB.ClerkRepData();
			ClerkRepData = RepClerkDef.IsFunctionExist("0", 0,0,   ReportNo, CalData.DBRecNo);
			if(ClerkRepData.DBRecNo>0)
			{
				ClerkSalesData SalesData = new ClerkSalesData();
				SalesData.ItemText      = ClerkRepData.Text;
				
				SalesData.ClerkCode.SetEBCD(CurContext.ClerkNo);
				SalesData.Amount.SetEBCD(CalData.Amount);
				SalesData.Quantity.SetEBCD(CalData.Quantity);
				
				// Three-digit fields of PGM, at digits 1, 4 and 7, take the definition's report
				// number, function code and record number, in that order. The shop line below gets
				// no PGM data.
				SalesData.PGM.SetDigitData(1, 3, ClerkRepData.ReportNo);
				SalesData.PGM.SetDigitData(4, 3, ClerkRepData.FunctionCode);
				SalesData.PGM.SetDigitData(7, 3, ClerkRepData.RecordNo);
				new ClerkSalesCalc().InsertCalculation(SalesData);
				new ClerkPeriSalesCalc().InsertCalculation(SalesData);
			}
		}
		if(CurContext.IsTraining)
		{
			return;
		}
		RepShopDef = new ShopRepDefDB();
		ShopRepData = new ClerkRepDefDB.ClerkRepData();
		ShopRepData = RepShopDef.IsFunctionExist("0", 0,0,   ReportNo, CalData.DBRecNo);
		if(ShopRepData.DBRecNo>0)
		{
			ShopSalesData SalesData = new ShopSalesData();
			SalesData.ItemText      = ShopRepData.Text;
			
			SalesData.Amount.SetEBCD(CalData.Amount);
			SalesData.Quantity.SetEBCD(CalData.Quantity);
			new ShopSalesCalc().InsertCalculation(SalesData);
			new ShopPeriSalesCalc().InsertCalculation(SalesData);
		}
	}
	private void CalClerkItemFile(int KindOfItem, EDetailReg DetailData, CalFileContext.CalContext CurContext)
	{
		// Books clerk and shop lines for a sale posted under the given kind, looking up the
		// definition by the detail's random code and that kind. Amount and quantity come from
		// DetailData, so the quantity zeroing done by the callers does not apply here.
		ClerkRepDefDB RepClerkDef;
		ShopRepDefDB RepShopDef;
		
		ClerkRepDefDB.ClerkRepData ClerkRepData;
		ClerkRepDefDB.ClerkRepData ShopRepData;
		
		if(CurContext.CalClerk)
		{
			RepClerkDef = new ClerkRepDefDB();
			ClerkRepData = new ClerkRepDefDB.ClerkRepData();
			ClerkRepData = RepClerkDef.IsItemExist(DetailData.RndCode, KindOfItem);
			// With the all-items setting on, an item line (kind 4) is always booked under its own
			// ItemName, whether or not a definition exists. Other kinds are booked when a
			// definition exists or the setting is on, under the definition's Text.
			if(KindOfItem == 4 && GeneralSysPGM.getInstance().IsCalcAllItemsInClerkReport())
			{
				ClerkSalesData SalesData = new ClerkSalesData();
				// Report Text
				SalesData.ItemText      = DetailData.ItemName;
				SalesData.ClerkCode.SetEBCD(CurContext.ClerkNo);
				SalesData.Amount.SetEBCD(DetailData.Amount);
				SalesData.Quantity.SetEBCD(DetailData.Quantity);
				// Artikel Random County
				SalesData.ItemLink = DetailData.RndCode;
				SalesData.PGM.SetDigitData(1, 3, KindOfItem);
				if(CurContext.CalReverse)
				{
					SalesData.Amount.ChangeSign();
					SalesData.Quantity.ChangeSign();
				}
				new ClerkSalesCalc().InsertCalculation(SalesData);
				new ClerkPeriSalesCalc().InsertCalculation(SalesData);
			}
			else if(ClerkRepData.DBRecNo>0 || GeneralSysPGM.getInstance().IsCalcAllItemsInClerkReport())
			{
				ClerkSalesData SalesData = new ClerkSalesData();
				// Report Text
				SalesData.ItemText      = ClerkRepData.Text;
				SalesData.ClerkCode.SetEBCD(CurContext.ClerkNo);
				SalesData.Amount.SetEBCD(DetailData.Amount);
				SalesData.Quantity.SetEBCD(DetailData.Quantity);
				// Artikel Random County
				SalesData.ItemLink = DetailData.RndCode;
				SalesData.PGM.SetDigitData(1, 3, KindOfItem);
				if(CurContext.CalReverse)
				{
					SalesData.Amount.ChangeSign();
					SalesData.Quantity.ChangeSign();
				}
				new ClerkSalesCalc().InsertCalculation(SalesData);
				new ClerkPeriSalesCalc().InsertCalculation(SalesData);
			}
		}
		// The shop part uses the same exists-or-setting test as the clerk part, but it has no
		// kind-4 branch, so the text always comes from the shop definition.
		if(CurContext.IsTraining)
		{
			return;
		}
		RepShopDef = new ShopRepDefDB();
		ShopRepData = new ClerkRepDefDB.ClerkRepData();
		ShopRepData = RepShopDef.IsItemExist(DetailData.RndCode, KindOfItem);
		if(ShopRepData.DBRecNo>0 || GeneralSysPGM.getInstance().IsCalcAllItemsInClerkReport())
		{
			ShopSalesData SalesData = new ShopSalesData();
			// Report Text
			SalesData.ItemText      = ShopRepData.Text;
			
			SalesData.Amount.SetEBCD(DetailData.Amount);
			SalesData.Quantity.SetEBCD(DetailData.Quantity);
			// Artikel Random County
			SalesData.ItemLink = DetailData.RndCode;
			SalesData.PGM.SetDigitData(1, 3, KindOfItem);
			if(CurContext.CalReverse)
			{
				SalesData.Amount.ChangeSign();
				SalesData.Quantity.ChangeSign();
			}
			new ShopSalesCalc().InsertCalculation(SalesData);
			new ShopPeriSalesCalc().InsertCalculation(SalesData);
		}
	}
	private void CalClerkItemFileDiscount(int KindOfItem, EDetailReg DetailData, CalFileContext.CalContext CurContext)
	{
		// Discount counterpart of CalClerkItemFile with the same branches and text rules. Only the
		// Discount field is filled, and reversal flips only that field.
		ClerkRepDefDB RepClerkDef;
		ShopRepDefDB RepShopDef;
		
		ClerkRepDefDB.ClerkRepData ClerkRepData;
		ClerkRepDefDB.ClerkRepData ShopRepData;
		
		if(CurContext.CalClerk)
		{
			RepClerkDef = new ClerkRepDefDB();
			ClerkRepData = new ClerkRepDefDB.ClerkRepData();
			ClerkRepData = RepClerkDef.IsItemExist(DetailData.RndCode, KindOfItem);
			if(KindOfItem == 4 && GeneralSysPGM.getInstance().IsCalcAllItemsInClerkReport()) 
			{
				ClerkSalesData SalesData = new ClerkSalesData();
				// Report Text
				SalesData.ItemText      = DetailData.ItemName;
				SalesData.ClerkCode.SetEBCD(CurContext.ClerkNo);
				SalesData.Discount.SetEBCD(DetailData.Discount);
				// Artikel Random County
				SalesData.ItemLink = DetailData.RndCode;
				SalesData.PGM.SetDigitData(1, 3, KindOfItem);
				if(CurContext.CalReverse)
				{
					SalesData.Discount.ChangeSign();
				}
				new ClerkSalesCalc().InsertCalculation(SalesData);
				new ClerkPeriSalesCalc().InsertCalculation(SalesData);
			}
			else if(ClerkRepData.DBRecNo>0 || GeneralSysPGM.getInstance().IsCalcAllItemsInClerkReport())
			{
				ClerkSalesData SalesData = new ClerkSalesData();
				// Report Text
				SalesData.ItemText      = ClerkRepData.Text;
				SalesData.ClerkCode.SetEBCD(CurContext.ClerkNo);
				SalesData.Discount.SetEBCD(DetailData.Discount);
				// Artikel Random County
				SalesData.ItemLink = DetailData.RndCode;
				SalesData.PGM.SetDigitData(1, 3, KindOfItem);
				if(CurContext.CalReverse)
				{
					SalesData.Discount.ChangeSign();
				}
				new ClerkSalesCalc().InsertCalculation(SalesData);
				new ClerkPeriSalesCalc().InsertCalculation(SalesData);
			}
		}
		if(CurContext.IsTraining)
		{
			return;
		}
		RepShopDef = new ShopRepDefDB();
		ShopRepData = new ClerkRepDefDB.ClerkRepData();
		ShopRepData = RepShopDef.IsItemExist(DetailData.RndCode, KindOfItem);
		if(ShopRepData.DBRecNo>0 || GeneralSysPGM.getInstance().IsCalcAllItemsInClerkReport())
		{
			ShopSalesData SalesData = new ShopSalesData();
			// Report Text
			SalesData.ItemText      = ShopRepData.Text;
            
			SalesData.Discount.SetEBCD(DetailData.Discount);
			// Artikel Random County
			SalesData.ItemLink = DetailData.RndCode;
			SalesData.PGM.SetDigitData(1, 3, KindOfItem);
			if(CurContext.CalReverse)
			{
				SalesData.Discount.ChangeSign();
			}
			new ShopSalesCalc().InsertCalculation(SalesData);
			new ShopPeriSalesCalc().InsertCalculation(SalesData);
		}
	}
	private void CalClerkLinkItemFile(int KindOfItem, ItemSalesData SalesData, CalFileContext.CalContext CurContext)
	{
		// Takes a record already built and sign-adjusted by a link method, so it copies amount and
		// quantity as they are. Unlike most helpers here, the shop part runs only when CalClerk is
		// set as well as outside training. Without the all-items setting, the clerk line needs a
		// definition, while the shop line is posted whenever that setting is on.
		ClerkRepDefDB RepClerkDef;
		ShopRepDefDB RepShopDef;
		
		ClerkRepDefDB.ClerkRepData ClerkRepData;
		ClerkRepDefDB.ClerkRepData ShopRepData;
		ClerkSalesData ClerkData;
		ShopSalesData ShopData;
		if(CurContext.CalClerk)
		{
			RepClerkDef = new ClerkRepDefDB();
			ClerkRepData = new ClerkRepDefDB.ClerkRepData();
			ClerkRepData = RepClerkDef.IsItemExist(SalesData.RandomCode, KindOfItem);
			if(KindOfItem == 4 && GeneralSysPGM.getInstance().IsCalcAllItemsInClerkReport()) 
			{
				ClerkData = new ClerkSalesData();
				// Report Text
				ClerkData.ItemText      = SalesData.ItemText;
				ClerkData.ClerkCode.SetEBCD(CurContext.ClerkNo);
				ClerkData.Amount.SetEBCD(SalesData.Amount);
				ClerkData.Quantity.SetEBCD(SalesData.Quantity);
				// Artikel Random County
				ClerkData.ItemLink = SalesData.RandomCode;
				
				new ClerkSalesCalc().InsertCalculation(ClerkData);
				new ClerkPeriSalesCalc().InsertCalculation(ClerkData);
			}
			else
			if(ClerkRepData.DBRecNo>0)
			{
				ClerkData = new ClerkSalesData();
				ClerkData.ItemText      = ClerkRepData.Text;
				ClerkData.ClerkCode.SetEBCD(CurContext.ClerkNo);
				ClerkData.Amount.SetEBCD(SalesData.Amount);
				ClerkData.Quantity.SetEBCD(SalesData.Quantity);
				ClerkData.ItemLink = SalesData.RandomCode;
				new ClerkSalesCalc().InsertCalculation(ClerkData);
				new ClerkPeriSalesCalc().InsertCalculation(ClerkData);
			}
		}
		if(CurContext.IsTraining)
		{
			return;
		}
		RepShopDef = new ShopRepDefDB();
		ShopRepData = new ClerkRepDefDB.ClerkRepData();
		if(CurContext.CalClerk)
		{
			ShopRepData = RepShopDef.IsItemExist(SalesData.RandomCode, KindOfItem);
			if(ShopRepData.DBRecNo>0 || GeneralSysPGM.getInstance().IsCalcAllItemsInClerkReport())
			{
				ShopData = new ShopSalesData();
				// Report Text
				ShopData.ItemText      = ShopRepData.Text;
				ShopData.Amount.SetEBCD(SalesData.Amount);
				ShopData.Quantity.SetEBCD(SalesData.Quantity);
				// Artikel Random County
				ShopData.ItemLink = SalesData.RandomCode;
				new ShopSalesCalc().InsertCalculation(ShopData);
				new ShopPeriSalesCalc().InsertCalculation(ShopData);
			}
		}
	}
	private void CalClerkVoidReasonFile(int KindOfItem, ItemSalesData SalesData, CalFileContext.CalContext CurContext)
	{
		// Looks up void-reason definitions by the reason text and the given kind. The shop part
		// needs CalClerk as well as being outside training, and both parts copy the record's
		// already negated amount and quantity.
		ClerkRepDefDB RepClerkDef;
		ShopRepDefDB RepShopDef;
		
		ClerkRepDefDB.ClerkRepData ClerkRepData;
		ClerkRepDefDB.ClerkRepData ShopRepData;
		ClerkSalesData ClerkData;
		ShopSalesData ShopData;
		if(CurContext.CalClerk)
		{
			RepClerkDef = new ClerkRepDefDB();
			ClerkRepData = new ClerkRepDefDB.ClerkRepData();
			ClerkRepData = RepClerkDef.IsVoidReasonExist(SalesData.ItemText, KindOfItem);
			if(ClerkRepData.DBRecNo>0)
			{
				ClerkData = new ClerkSalesData();
				ClerkData.ItemText      = ClerkRepData.Text;
				ClerkData.ClerkCode.SetEBCD(CurContext.ClerkNo);
				ClerkData.Amount.SetEBCD(SalesData.Amount);
				ClerkData.Quantity.SetEBCD(SalesData.Quantity);
				new ClerkSalesCalc().InsertCalculation(ClerkData);
				new ClerkPeriSalesCalc().InsertCalculation(ClerkData);
			}
		}
		if(CurContext.IsTraining)
		{
			return;
		}
		RepShopDef = new ShopRepDefDB();
		ShopRepData = new ClerkRepDefDB.ClerkRepData();
		if(CurContext.CalClerk)
		{
			ShopRepData = RepShopDef.IsVoidReasonExist(SalesData.ItemText, KindOfItem);
			if(ShopRepData.DBRecNo>0)
			{
				ShopData = new ShopSalesData();
				ShopData.ItemText      = ShopRepData.Text;
				ShopData.Amount.SetEBCD(SalesData.Amount);
				ShopData.Quantity.SetEBCD(SalesData.Quantity);
				new ShopSalesCalc().InsertCalculation(ShopData);
				new ShopPeriSalesCalc().InsertCalculation(ShopData);
			}
		}
	}

	public void CalCurrencyFile(EDetailReg DetailData, CalFileContext.CalContext CurContext)
	{
		// The currency is named by the detail's ItemName and the tender by LinkFuncCode. Both
		// become the lookup keys in CalClerkCurrencyFile.
		CurrencySaleData UpdateData = new  CurrencySaleData();
		UpdateData.CurrencyID=  DetailData.ItemName;
		UpdateData.FunctionCode= DetailData.LinkFuncCode;
		UpdateData.Amount.SetEBCD(DetailData.Amount);
		UpdateData.Quantity.SetEBCD(DetailData.Quantity);
		if(CurContext.CalReverse)
		{
			UpdateData.Amount.ChangeSign();
			UpdateData.Quantity.ChangeSign();
		}
		if(!CurContext.IsTraining)
		{
			new CurrencySalesCalc().InsertCalculation(UpdateData);
			new CurrencyPeriSalesCalc().InsertCalculation(UpdateData);
		}
		// Called after the training check, so clerk currency lines can still be booked in training
		// when CalClerk is set.
		CalClerkCurrencyFile(UpdateData, CurContext);
	}
	// Rep und Shop Report
	private void CalClerkCurrencyFile(CurrencySaleData UpdateData, CalFileContext.CalContext CurContext)
	{
		ClerkRepDefDB RepClerkDef;
		ShopRepDefDB RepShopDef;
		
		ClerkRepDefDB.ClerkRepData ClerkRepData;
		ClerkRepDefDB.ClerkRepData ShopRepData;
		ClerkSalesData ClerkData;
		ShopSalesData ShopData;
		
		// Both records start as null and are created only when a definition exists.
		ClerkData = null;
		ShopData = null;
		if(CurContext.CalClerk)
		{
			RepClerkDef = new ClerkRepDefDB();
			ClerkRepData = new ClerkRepDefDB.ClerkRepData();
			ClerkRepData = RepClerkDef.IsCurrencyExist(UpdateData.CurrencyID, UpdateData.FunctionCode);
			if(ClerkRepData.DBRecNo>0)
			{
				ClerkData = new ClerkSalesData();
				FinancialDB FinancialDB = new FinancialDB();
				// ItemLink takes the string data of the financial record for the tender. Cheque,
				// credit and card map to their own records; any other function code, cash
				// included, maps to CASH_REC. Example: FC_CARD links the line to CARD_REC's
				// string.
				switch(UpdateData.FunctionCode)
				{
					case FuncCode.FC_CHEQUE: // Cheque
						ClerkData.ItemLink = FinancialDB.GetStringRecData(CalFileData.CHEQUE_REC);
						break;
					case FuncCode.FC_CREDIT: // Credit
						ClerkData.ItemLink = FinancialDB.GetStringRecData(CalFileData.CREDIT_REC);
						break;
					case FuncCode.FC_CARD: // Card
						ClerkData.ItemLink = FinancialDB.GetStringRecData(CalFileData.CARD_REC);
						break;
					default:
						ClerkData.ItemLink = FinancialDB.GetStringRecData(CalFileData.CASH_REC);
						break;
				}
				// The first three PGM digits take the constant 49 and the next two take the tender
				// function code. UpdateData is already sign-adjusted by CalCurrencyFile, so no
				// flip happens here.
				ClerkData.PGM.SetDigitData(1, 3, 49);
				ClerkData.PGM.SetDigitData(4, 2, UpdateData.FunctionCode);
				ClerkData.ItemText = UpdateData.CurrencyID;
				ClerkData.ClerkCode.SetEBCD(CurContext.ClerkNo);
				ClerkData.Amount.SetEBCD(UpdateData.Amount);
				ClerkData.Quantity.SetEBCD(UpdateData.Quantity);
				new ClerkSalesCalc().InsertCalculation(ClerkData);
				new ClerkPeriSalesCalc().InsertCalculation(ClerkData);
			}
		}
		if(CurContext.IsTraining)
		{
			return;
		}
		RepShopDef = new ShopRepDefDB();
		ShopRepData = new ClerkRepDefDB.ClerkRepData();
		// The shop part repeats the lookup and the tender mapping with ShopRepDefDB. Unlike the
		// clerk part it does not depend on CalClerk.
		ShopRepData = RepShopDef.IsCurrencyExist(UpdateData.CurrencyID, UpdateData.FunctionCode);
		if(ShopRepData.DBRecNo>0)
		{
			ShopData = new ShopSalesData();
			FinancialDB FinancialDB = new FinancialDB();
			switch(UpdateData.FunctionCode)
			{
				case FuncCode.FC_CHEQUE: // Cheque
					ShopData.ItemLink = FinancialDB.GetStringRecData(CalFileData.CHEQUE_REC);
					break;
				case FuncCode.FC_CREDIT: // Credit
					ShopData.ItemLink = FinancialDB.GetStringRecData(CalFileData.CREDIT_REC);
					break;
				case FuncCode.FC_CARD: // Card
					ShopData.ItemLink = FinancialDB.GetStringRecData(CalFileData.CARD_REC);
					break;
				default:
					ShopData.ItemLink = FinancialDB.GetStringRecData(CalFileData.CASH_REC);
					break;
			}
			ShopData.PGM.SetDigitData(1, 3, 49);
			ShopData.PGM.SetDigitData(4, 2, UpdateData.FunctionCode);
			ShopData.ItemText      = UpdateData.CurrencyID;
			ShopData.Amount.SetEBCD(UpdateData.Amount);
			ShopData.Quantity.SetEBCD(UpdateData.Quantity);
			new ShopSalesCalc().InsertCalculation(ShopData);
			new ShopPeriSalesCalc().InsertCalculation(ShopData);
		}
	}
	public void CalFileCustSalesDB(EDetailReg DtlData, CalFileContext.CalContext CurContext)
	{
		 // Posts one customer sale with the line's amount and discount, the fixed raw quantity
		 // 10000, and the customer number formatted from Entry with toFormatedString(14). This
		 // method has no training check and no period writer; it writes to CustomerSalesCalc
		 // alone, even in training.
		 CustomerSaleData CalcData = new CustomerSaleData();
		 
		 CalcData.Amount.SetEBCD(DtlData.Amount);
		 CalcData.Quantity.SetInt(10000);
	     CalcData.Discount.SetEBCD(DtlData.Discount);

	     CalcData.CustomerNo = DtlData.Entry.toFormatedString(14);

	     // Reversal negates all three values, discount included, so a reversed line exactly
	     // offsets the original posting.
	     if (CurContext.CalReverse)
	     {
	 		CalcData.Amount.ChangeSign();
	 		CalcData.Quantity.ChangeSign();
			CalcData.Discount.ChangeSign();
	     }
	     new CustomerSalesCalc().InsertCalculation(CalcData);
	}
}
