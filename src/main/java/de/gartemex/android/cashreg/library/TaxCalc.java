/*
 * Splits amounts into tax figures for a tax key. It first loads that key's record through the
 * inherited GetDBTaxData, then applies the record's calculation type: ADDINTAX divides the entered
 * amount down, and ADDONTAX multiplies a tax part up from it. DoTaxCalculation returns all figures
 * in a TaxCalData, while GetNetFromAmount and GetGrossFromAmount return a single EBCD. Every
 * lookup overwrites the static TaxData field, so it holds the record of the most recently used
 * key.
 */
package de.gartemex.android.cashreg.library;

import de.gartemex.android.cashreg.database.system.TaxPgmDB;

public class TaxCalc extends TaxPgmDB {
	
	/**
	 * Tax keys TAX1 to TAX6 fill this count, and TAXFREE lies just past it.
	 */
	public final static int MaxTaxRec		=	6;

    public final static int TAXCALC_NONE	=	0;

    public final static int ADDINTAX		=	1;
    public final static int ADDONTAX		=	2;
	
	
	// TAX KEYS
	public static final int TAX1 = 1;
	public static final int TAX2 = 2;
	public static final int TAX3 = 3;
	public static final int TAX4 = 4;
	public static final int TAX5 = 5;
	public static final int TAX6 = 6;
	public static final int TAXFREE = 7;
	
	/**
	 * Shared by all instances and replaced by each method below, so it holds whatever record was
	 * read last.
	 */
	public static TaxData TaxData = new TaxData();
	
	public TaxData GetTaxData(int RecNo) {
		TaxData = GetDBTaxData(RecNo);
		return TaxData;
	}
	
	/**
	 * The sign is stripped first so that scaling and rounding work on a positive value. At the end
	 * it is restored on the caller's TaxAmount and applied to every result. For a key whose type
	 * is neither ADDINTAX nor ADDONTAX, CalType is still copied, but the amounts and strings stay
	 * as the constructor cleared them.
	 */
	public TaxCalData DoTaxCalculation(int TaxNo, EBCD TaxAmount) {
		boolean IsMinus;
		TaxCalData Tax = new TaxCalData();
		IsMinus = false;
		
		if (TaxAmount.IsMinus()) {
			IsMinus = true;
			TaxAmount.ChangeSign();
		}
		
		TaxData = GetDBTaxData(TaxNo);
		Tax.CalType = TaxData.CalType;
		
		if (TaxData.CalType == ADDINTAX) {
			Tax.Gross.SetEBCD(TaxAmount);
			Tax.TAXString = TaxData.TAXString;
			Tax.TAString = TaxData.TAString;
			// The offset is added to the RATE object of the loaded record itself, not to a copy.
			TaxData.RATE.Add(1000000);
			Tax.Tax.SetEBCD(TaxAmount);
			Tax.Ta.SetEBCD(TaxAmount);
			
			// The amount is scaled up before dividing by the adjusted rate, and the division uses
			// the record's rounding setting. Tax then holds the quotient, and the subtraction
			// below leaves the gross minus that quotient in Ta.
			Tax.Tax.ShiftLeft(5);
			Tax.Tax.SetDpCt(1);
			TaxData.RATE.SetDpCt(1);
			Tax.Tax.SetRounding(TaxData.Round);
			Tax.Tax.Div(TaxData.RATE);
			Tax.Tax.SetDpCt(0);
			Tax.Ta.Sub(Tax.Tax);
		}
		
		if ( TaxData.CalType == ADDONTAX) {
			EBCD Vat = new EBCD();
			Tax.Gross.SetEBCD(TaxAmount);
			Tax.TAXString = TaxData.TAXString;
			Tax.TAString = TaxData.TAString;
			Vat.SetEBCD(TaxAmount);
			
			// Vat becomes amount times rate, scaled through shifts.
			Vat.ShiftLeft(4);
			Vat.SetDpCt(0);
			TaxData.RATE.SetDpCt(0);
			Vat.Div(100);
			Vat.Mul(TaxData.RATE);
			Vat.ShiftRigth(7);
			// Adding 5 before the final one-place right shift rounds the dropped digit half up
			// instead of truncating it.
			Vat.Add(5);
			Vat.ShiftRigth(1);
			Vat.SetDpCt(EBCD.GetAmtDpCt());
			// For add-on tax the entered amount stays in Tax, and Gross grows by Vat.
			Tax.Tax.SetEBCD(TaxAmount);
			Tax.Ta.SetEBCD(Vat);
			Tax.Gross.Add(Tax.Ta);
		}
		// Undoes the in-place negation of the caller's amount from the start.
		if (IsMinus) {
			TaxAmount.ChangeSign();
			Tax.Gross.ChangeSign();
			Tax.Tax.ChangeSign();
			Tax.Ta.ChangeSign();
		}
		return Tax;
	}
	
	/**
	 * Only ADDINTAX keys change the value; the division mirrors the one in DoTaxCalculation. For
	 * any other type the caller's own Amount object is returned, not a copy.
	 */
	public EBCD GetNetFromAmount(int TaxNo, EBCD Amount) {
		TaxCalData Tax = new TaxCalData();
		
		TaxData = GetDBTaxData(TaxNo);
		if (TaxData.CalType == ADDINTAX)  {
			TaxData.RATE.Add(1000000);
			Tax.Tax.SetEBCD(Amount);
			Tax.Tax.ShiftLeft(5);
			Tax.Tax.SetDpCt(1);
			TaxData.RATE.SetDpCt(1);
			Tax.Tax.SetRounding(TaxData.Round);
			Tax.Tax.Div(TaxData.RATE);
			Tax.Tax.SetDpCt(0);
			return Tax.Tax;
		}
		return Amount;
	}

	/**
	 * Converts an amount upward for ADDONTAX keys by multiplying with the offset rate. Rounding
	 * happens only when the record's Round equals 1; otherwise the last shift truncates. Other
	 * types return the Amount object itself. The sign is handled as in DoTaxCalculation.
	 */
	public EBCD GetGrossFromAmount(int TaxNo, EBCD Amount) {
		
		TaxData = GetDBTaxData(TaxNo);
		if (TaxData.CalType == ADDONTAX)  {
			boolean IsMinus = false;
			EBCD Vat = new EBCD();

			if (Amount.IsMinus()) {
				IsMinus = true;
				Amount.ChangeSign();
			}
			TaxData.RATE.Add(1000000);
			Vat.SetEBCD(Amount);
			Vat.SetDpCt(0);
			Vat.Mul(TaxData.RATE);
			Vat.ShiftRigth(5);
			if (TaxData.Round == 1) {
				Vat.Add(5);
			}
			Vat.ShiftRigth(1);
			if (IsMinus) {
				Amount.ChangeSign();
				Vat.ChangeSign();
			}
			return Vat;
		}
		return Amount;
	}
	
	
	/**
	 * One tax key's record as returned by GetDBTaxData.
	 */
	public static final class TaxData {
		public int RecNo;
		public int CalType;
		public int Round;
		public String TAXString = new String();
		public String TAString = new String();
		public EBCD RATE = new EBCD();
	}
	
public static final class TaxCalData {
		
		
		public String TAXString = new String();
		public String TAString = new String();;
		public EBCD Tax = new EBCD();
		public EBCD Ta = new EBCD();
		public EBCD Gross = new EBCD();
		public int CalType;
		
		/**
		 * Every result starts with cleared amounts and TAXCALC_NONE, so unmatched calculation
		 * types still return defined values.
		 */
		public TaxCalData() {
			Tax.Clear();
			Ta.Clear();
			Gross.Clear();
			CalType = TAXCALC_NONE;
		}
	}
}
