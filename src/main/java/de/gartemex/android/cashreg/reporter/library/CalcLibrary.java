/*
 * Finds a discount in the journal of one check and returns it as a new detail record holding only
 * its discount amount and detail type; if nothing matches, the record comes back as freshly
 * constructed.
 */
package de.gartemex.android.cashreg.reporter.library;

import de.gartemex.android.cashreg.database.journal.JMemCopy;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.library.ItemSTS;
import de.gartemex.android.cashreg.main.define.EDetailReg;

import java.util.List;
import java.util.ListIterator;

public class CalcLibrary {
	
	public EDetailReg GetLastSubTotalDiscount(EDetailReg VoidDtlData, int CurType, int CheckID) {
		EDetailReg STDiscount = new EDetailReg();

		JMemCopy JMCopy = new JMemCopy();
		List<JMemo.JMemoData> AllJMemVoidData = JMCopy.GetAllJMemoData(CheckID);
		if (!AllJMemVoidData.isEmpty()) {
			ListIterator<JMemo.JMemoData> iterator = AllJMemVoidData.listIterator();
			JMemo.JMemoData JDiscData;
			JDiscData = iterator.next();
			
			// The first stage stops at the earliest entry whose trimmed round code matches the
			// voided detail and whose status counts as a discount.
			while (!VoidDtlData.RndCode.trim().equals(JDiscData.RndCode.trim()) || !new ItemSTS(JDiscData.Status).IsDiscountSTS()) {
				if (!iterator.hasNext()) return (STDiscount); //Keine Rabatte wurden gefunden!
				JDiscData = iterator.next();
			}
			
			// The second stage starts after that matching entry and takes the first later entry of
			// the requested detail type, so the matched entry itself is never the result.
			if (!iterator.hasNext()) return (STDiscount);
			JDiscData = iterator.next();
			while (JDiscData.DtlType != CurType) {
				if (!iterator.hasNext()) return (STDiscount);
				JDiscData = iterator.next();
			}
			
			STDiscount.Discount.SetEBCD(JDiscData.Discount);
			STDiscount.DtlType = JDiscData.DtlType;
		}
		return (STDiscount);
	}

}
