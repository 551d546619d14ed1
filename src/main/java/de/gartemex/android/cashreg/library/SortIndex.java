/*
 * Orders and filters register, receipt, item, sales and function lists for the cash register. Most
 * public methods pass the caller's list to Collections.sort with one of the private comparators
 * and return that same list object, now reordered in place. StartItemLvlSorting, StartGroupSorting
 * and StartCheckSorting then walk the sorted list with a ListIterator and drop neighbouring
 * duplicates, which works because their comparators place equal keys side by side.
 * StartItemSortByDept uses no comparator and instead rebuilds the list in the order DepartmentDB
 * supplies. splitNumeric supports the natural-order text comparisons.
 */
package de.gartemex.android.cashreg.library;

import de.gartemex.android.cashreg.database.sales.FreeFuncDB;
import de.gartemex.android.cashreg.database.sales.ItemSalesDB;
import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class SortIndex {

	public SortIndex() {
		
	}

	/**
	 * Sort List by <code>RctDispData.Date + RctDispData.Time</code> in Descending Order.<br>
	 * @param ToSortIndexList the unsorted List
	 */
	public List<RctTrack.RctDispData> StartReceiptDateSorting(List<RctTrack.RctDispData> ToSortIndexList) {
		// Collections.sort reorders the caller's list itself, and the return value is that same
		// list rather than a copy.
		SortIndex.ReceiptDateComparator ItemArray = new SortIndex.ReceiptDateComparator(); 
		Collections.sort(ToSortIndexList, ItemArray);
		return ToSortIndexList; 
	}

	/**
	 * Orders receipts newest first: a larger millisecond value returns -1, so on the same day
	 * 10:05 goes ahead of 09:30. Equal times give 0, and because Collections.sort is stable those
	 * receipts keep their input order.
	 */
	private class ReceiptDateComparator implements Comparator<RctTrack.RctDispData> {
		/**
		 * One ClockLib per comparator instance, reused for every comparison during a sort.
		 */
		ClockLib CLib = new ClockLib();
		@Override
		public int compare(RctTrack.RctDispData lhs, RctTrack.RctDispData rhs) {
			int ret = 0;
			// Date and time are joined with a single space, so the conversion sees one combined
			// string per receipt.
			long lhsDate = CLib.GetRctDateInMilliSecond(lhs.Date + " " + lhs.Time);
			long rhsDate = CLib.GetRctDateInMilliSecond(rhs.Date + " " + rhs.Time);
			if (lhsDate > rhsDate) {
				ret = -1;
			} else
			if (lhsDate < rhsDate) {
				ret = 1;
			}
			return ret;
		}
	} 

	
	/**
	 * Duplicates are removed by passing the strings through a HashSet, so the returned list
	 * follows the set's iteration order. The input list itself is not changed.
	 */
	public List<String> StartStringSorting(List<String> ToSortList) {
		List<String> list = new ArrayList<String>();
		HashSet<String> hashSet = new HashSet<String>(ToSortList);
		list.addAll(hashSet);
		return list;
	}
	
	/**
	 * Splits text into alternating runs of digits and non-digits, each tagged with a leading N or
	 * S so the comparators can tell them apart. For example, "Table12b" gives ["STable", "N12",
	 * "Sb"]. An empty string yields an empty array, and only the ASCII digits 0 to 9 count as
	 * numeric.
	 */
	private String[] splitNumeric(String input) {
		LinkedList<String> l = new LinkedList<String>();
		
		// Starting at -1 makes the first character open a new run, whichever kind it is.
		int state = -1; // state == 0 -> string, state==1 -> numeric
		for(int x=0; x < input.length(); x++) {
			if ("0123456789".contains(""+input.charAt(x))) {
				if (state == 1) {
					// The character is of the same kind as the previous one, so it extends the
					// last run instead of starting a new one.
					l.set(l.size()-1, l.getLast() + input.charAt(x));
				} else {
					state = 1;
					l.add("N"+input.charAt(x));
				}
			} else {
				if (state == 0) {
					l.set(l.size()-1, l.getLast() + input.charAt(x));
				} else {
					state = 0;
					l.add("S"+input.charAt(x));
				}
			}
		}
		return l.toArray(new String[0]);
	}
	
	/**
	 * Natural-order comparison: runs are compared pairwise until the first difference. If both
	 * differing runs are numeric they decide by value, so "A9" sorts before "A10" (9 - 10 gives
	 * signum -1). Otherwise the whole strings fall back to String.compareTo, which would put "A10"
	 * first.
	 */
	private class StringComparator implements Comparator<String> {
		@Override
		public int compare(String o1, String o2) {
			String[] s1 = splitNumeric(o1);
			String[] s2 = splitNumeric(o2);
			for(int x=0; x < s1.length && x < s2.length; x++) {
				if (s1[x].equals(s2[x])) continue; // identisch	
				if (s1[x].charAt(0) == 'N' && s2[x].charAt(0) == 'N') { // beide Zahl?
					// Long.parseLong throws NumberFormatException for a digit run beyond the long
					// range, such as twenty digits.
					long l1 = Long.parseLong(s1[x].substring(1));
					long l2 = Long.parseLong(s2[x].substring(1));
					return (int)Math.signum(l1 - l2);
				}
				// A text run differs, or text meets a number, so stop and let the plain comparison
				// below decide.
				break;
			}
			// Also reached when one run list is a prefix of the other, as with "A1" against "A1b".
			return o1.compareTo(o2);
		}
	};
	
	/**
	 * Sort ItemList by RandomCode hash and remove entries with the same RandomCode.<br>
	 * @param ToSortIndexList the unsorted Item List
	 */
	public List<ItemDB.ItemPGMData> StartItemLvlSorting(List<ItemDB.ItemPGMData> ToSortIndexList) {
		// Equal RandomCodes have equal hashes, so after this sort they sit next to each other,
		// which the removal loop below relies on.
		SortIndex.ItemLvlComparator ItemArray = new SortIndex.ItemLvlComparator(); 
		Collections.sort(ToSortIndexList, ItemArray);
		ListIterator<ItemDB.ItemPGMData> ite;
		ite = ToSortIndexList.listIterator();
		{
			String Rnd1 = new String();
			String Rnd2 = new String();
			// Walks neighbouring pairs. On a case-insensitive match the second entry is removed
			// and the cursor steps back before the first, so the first is compared again with the
			// next entry, and a run of three equal codes shrinks to its first entry. Without a
			// match the cursor steps back one, making the second entry the first of the next pair.
			while(ite.hasNext()) {
				Rnd1 = ite.next().RandomCode;
				if (ite.hasNext()){
					Rnd2 = ite.next().RandomCode;
					if (Rnd1.compareToIgnoreCase(Rnd2) == 0){
						// previous() returns the second entry again, which makes it the element
						// that remove() deletes.
						ite.previous();
						ite.remove();
						ite.previous();
					}else{
						ite.previous();
					}
				}
			}
		}
		return ToSortIndexList; 
	}


	/**
	 * Sort ItemList by Item Text, numeric parts compared by value.<br>
	 * @param ToSortIndexList the unsorted Item List
	 */
	public List<ItemDB.ItemPGMData> StartItemNameSorting(List<ItemDB.ItemPGMData> ToSortIndexList) {
		SortIndex.ItemNameComparator ItemArray = new SortIndex.ItemNameComparator(); 
		Collections.sort(ToSortIndexList, ItemArray);
		return ToSortIndexList; 
	}
	
	/**
	 * Sort ItemList by Key Position LIST_ASC.<br>
	 * @param ToSortIndexList the unsorted Item List
	 */
	public List<ItemDB.ItemPGMData> StartItemPosSorting(List<ItemDB.ItemPGMData> ToSortIndexList) {
		// KeyPos ascending; entries with equal KeyPos keep their input order because
		// Collections.sort is stable.
		SortIndex.ItemPosComparator ItemArray = new SortIndex.ItemPosComparator(); 
		Collections.sort(ToSortIndexList, ItemArray);
		return ToSortIndexList; 
	}
	
	/**
	 * Sort Tabel ToSortIndexList by variable ,CheckNo with using Highst Digit Count & Shift Variable<br>
	 */
	public List<EIndexReg> StartCheckSorting(List<EIndexReg> ToSortIndexList) {
		// CheckComparator places entries with equal CheckNo next to each other, which the pairwise
		// loop below depends on.
		SortIndex.CheckComparator icc = new SortIndex.CheckComparator();
		Collections.sort(ToSortIndexList, icc);
		ListIterator<EIndexReg> ite;
		ite = ToSortIndexList.listIterator();
		{
			// Two EBCD holders are reused, and SetEBCD loads each visited CheckNo into them for
			// the pairwise check.
			EBCD Rnd1 = new EBCD();
			EBCD Rnd2 = new EBCD();
			while(ite.hasNext()){
				Rnd1.SetEBCD(ite.next().CheckNo);
				if (ite.hasNext()){
					Rnd2.SetEBCD(ite.next().CheckNo);
					// When Compare reports a match, the second entry is removed only if both also
					// have the same GetDpCt. A match with differing GetDpCt keeps both, and the
					// second becomes the first of the next pair.
					if (Rnd1.Compare(Rnd2)) {
						ite.previous();
						if ( Rnd1.GetDpCt() == Rnd2.GetDpCt() ){
							ite.remove();
							// Step back before the kept entry so it is also compared with the
							// following one.
							ite.previous();
						}
					}else{
						ite.previous();
					}
				}
			}	
		}
		return ToSortIndexList; 
	}
	
	/**
	 * Sort ToSortIndexList by variable CheckNo<br>
	 */
	public List<EIndexReg> StartSorting(List<EIndexReg> ToSortIndexList) {
		// Same ordering as StartCheckSorting, but nothing is removed afterwards.
		SortIndex.CheckNoComparator icc = new SortIndex.CheckNoComparator();
		Collections.sort(ToSortIndexList, icc);
		return ToSortIndexList; 
	}
	
	/**
	 * Sort ToSortRctList by variable ,CheckNo with using Highst Digit Count & Shift Variable<br>
	 */
	public List<RctTrack.RctDispData> StartRctSorting(List<RctTrack.RctDispData> ToSortRctList) {
		// Uses the CheckNo ordering, with SeqNo as the final tie-breaker when neither CheckNo has
		// a GetDpCt above zero.
		SortIndex.RctDispComparator icc = new SortIndex.RctDispComparator();
		Collections.sort(ToSortRctList, icc);
		return ToSortRctList; 
	}

	/**
	 * Sort Tabel if need by Main Dept (Save Dept to IfNull to SubItems).<br>
	 */
	public List<EDetailReg> StartItemSortByDept(List<EDetailReg> ToSortItemList) {
		// Holds the DepartmenLink of the most recent main entry; it stays empty until the first
		// main entry is seen.
		String LastLink = new String();
		List<EDetailReg> AddItemList = new ArrayList<EDetailReg>();
		// First pass, in list order: sortable sub-entries take the department of the main entry
		// above them, so they later travel with it. Non-sortable entries are set aside only for
		// recall text, text entry and number types; any other non-sortable type is not carried
		// into the result.
		for (EDetailReg DeptItem : ToSortItemList) {
			if (!DTLTYPE.IsSortDtlType(DeptItem.DtlType)) {
				if ( (DeptItem.DtlType == DTLTYPE.RECALLTEXT_TYPE) || (DeptItem.DtlType == DTLTYPE.TEXTENTRY_TYPE) || (DeptItem.DtlType == DTLTYPE.NUMBER_TYPE) ) {
					AddItemList.add(DeptItem);
				}
			} else if (!DTLTYPE.IsMainDtlType(DeptItem.DtlType)) {
				// Overwrites the entry's own link; a sub-entry that comes before any main entry
				// gets the empty LastLink.
				DeptItem.DepartmenLink = LastLink;
			} else {
				LastLink= DeptItem.DepartmenLink;
			}
		}
		
		List<EDetailReg> SortedItemList = new ArrayList<EDetailReg>();
		// Second pass: departments are taken in the order GetSortetDepartments(true) returns them.
		// Each department collects every entry whose trimmed link equals its trimmed text, keeping
		// list order within the department. Entries whose link matches no listed department are
		// left out of the result.
		List<ItemDB.ItemSortData> AllDeptList = new DepartmentDB().GetSortetDepartments(true);
		for(ItemDB.ItemSortData DeptList : AllDeptList){
			for(int n=0; n < ToSortItemList.size(); n++){	
				// Departments with blank text are skipped, so entries with an empty link never
				// match.
				if ( !DeptList.ItemText.trim().isEmpty() && ToSortItemList.get(n).DepartmenLink.trim().compareTo(DeptList.ItemText.trim()) == 0 ) {
					SortedItemList.add(ToSortItemList.get(n));
				}
			}
		}
		// The caller's list object is cleared and refilled: the kept text and number entries come
		// first, then the department groups.
		ToSortItemList.clear();
		ToSortItemList.addAll(AddItemList);
		ToSortItemList.addAll(SortedItemList);
		
		return ToSortItemList; 
	}
	
	/**
	 * Sort Tabel by Order Group a.Import Priority<br>
	 * @param ToSortItemList
	 * @return Sorted Array ToSortItemList
	 */
	public List<EDetailReg> StartItemSortByOrderGroup(List<EDetailReg> ToSortItemList) {
		SortIndex.OrderGroupComparator icc = new SortIndex.OrderGroupComparator();
		
		// System.setProperty sets the property for the whole process, not only for this sort.
		try {
			// The sort can throw IllegalArgumentException, which is caught here.
			// NumberFormatException from the priority parse is a
			// subclass and is caught here too; the list is then returned without a completed sort.
			System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
			Collections.sort(ToSortItemList, icc);
		} catch (IllegalArgumentException e) {
			LogCat.LogError(" " + e.getMessage());
			e.printStackTrace();
		}
		
		return ToSortItemList; 
	}

	/**
	 * Sort Tabel by Order Group a.Import Priority<br>
	 * @param ToSortItemList
	 * @return Sorted Array ToSortItemList
	 */
	public List<EDetailReg> StartOrderSortByOrderGroup(List<EDetailReg> ToSortItemList) {
		SortIndex.OrderGroupComparator icc = new SortIndex.OrderGroupComparator();
		// Unlike StartItemSortByOrderGroup there is no catch here, so a NumberFormatException from
		// the priority parse reaches the caller.
		Collections.sort(ToSortItemList, icc);
		return ToSortItemList; 
	}

	/**
	 * Items sort by order priority. All non-item entries go after every item and keep their
	 * relative order, since they compare as equal among themselves and the sort is stable.
	 */
	private static class OrderGroupComparator implements Comparator<EDetailReg> {
		@Override
		public int compare(EDetailReg lhs, EDetailReg rhs) {
			int ret = 0;
			// A new FunctionDB is created on each comparison, and every comparison queries it for
			// both sides.
			FunctionDB FuncDB = new FunctionDB();
			boolean lhsIsItem = DTLTYPE.IsItemDtlType(lhs.DtlType);
			if (lhsIsItem && DTLTYPE.IsItemDtlType(rhs.DtlType)) {
				// An entry with no OrderChgLink gets its trimmed OrderGroup written into it during
				// the sort, so the entries are changed and not only reordered.
				if (lhs.OrderChgLink.trim().isEmpty() ) lhs.OrderChgLink = lhs.OrderGroup.trim();
				if (rhs.OrderChgLink.trim().isEmpty() ) rhs.OrderChgLink = rhs.OrderGroup.trim();
				
				String Order1 = FuncDB.GetOrderPriority(lhs.OrderChgLink.trim()).trim();
				String Order2 = FuncDB.GetOrderPriority(rhs.OrderChgLink.trim()).trim();

				int Hash1 = 0;
				int Hash2 = 0;
				// Integer.parseInt throws NumberFormatException for a non-numeric priority text,
				// and nothing in this method catches it.
				if (!StringUtils.isNullOrEmpty(Order1)) {
					Hash1= Integer.parseInt(Order1);
				}
				if (!StringUtils.isNullOrEmpty(Order2)) {
					Hash2= Integer.parseInt(Order2);
				}
				// A priority that parsed to 0 is replaced by the hash of the lookup result. If the
				// lookup returns exactly "0", the value becomes 48, so that entry sorts after one
				// with priority "3".
				if (Hash1 == 0) Hash1 = FuncDB.GetOrderPriority(lhs.OrderChgLink.trim()).hashCode();
				if (Hash2 == 0) Hash2 = FuncDB.GetOrderPriority(rhs.OrderChgLink.trim()).hashCode();
				
				// Ascending by the resulting numbers; equal numbers leave ret at 0.
				if (Hash1 != Hash2) ret = ( Hash1 > Hash2 ? 1 : -1 );
			}else{ /* Command, Department Sorting is after Item´s */
				// At most one side is an item here: an item on the left gives -1, an item on the
				// right gives 1, and two non-items give 0.
				ret = lhsIsItem ? -1 : (DTLTYPE.IsItemDtlType(rhs.DtlType) ? 1 : 0);
			}
			return ret;
		}
	}

	/**
	 * Groups sales rows by RandomCode hash, then orders each group by PriceLevel ascending. For
	 * example, two rows with one code and levels 2 and 1 come out as 1, 2.
	 */
	private class DoItemDataComparator implements Comparator<ItemSalesDB.ItemSalesData> {
		@Override
		public int compare(ItemSalesDB.ItemSalesData lhs, ItemSalesDB.ItemSalesData rhs) {
			int ret = 0;
			if (lhs.RandomCode.hashCode() > rhs.RandomCode.hashCode()) {
				ret = 1;
			} else 
			if (lhs.RandomCode.hashCode() < rhs.RandomCode.hashCode()) {
				ret = -1;
			} else 
			if (lhs.PriceLevel > rhs.PriceLevel) {
				ret = 1;
			} else
			if (lhs.PriceLevel < rhs.PriceLevel) {
				ret = -1;
			} else {
				ret = 0;
			}
			return ret;
		}
	} 

	/**
	 * FunctionCode ascending first. Within one code, a blank FunctionID goes first, and two
	 * numeric IDs compare by integer value, so "9" precedes "10", unlike a text comparison.
	 */
	private class DoFreeFuncComparator implements Comparator<FreeFuncDB.FreeFuncData> {
		@Override
		public int compare(FreeFuncDB.FreeFuncData lhs, FreeFuncDB.FreeFuncData rhs) {
			int ret = 0;
			if (lhs.FunctionCode > rhs.FunctionCode) {
				ret = 1;
			} else 
			if (lhs.FunctionCode < rhs.FunctionCode) {
				ret = -1;
			} else 
			if (lhs.FunctionID.trim().isEmpty()) {
				ret = -1;
			} else 
			if (rhs.FunctionID.trim().isEmpty()) {
				ret = 1;
			} else 
			try {
				Integer lh = Integer.valueOf(lhs.FunctionID.trim());
				Integer rh = Integer.valueOf(rhs.FunctionID.trim());
				if (lh > rh) {
					ret = 1;
				} else 
				if (lh < rh) {
					ret = -1;
				} else {
					ret = 0;
				}
			} catch (Exception e) {
				ret = 0;
				e.printStackTrace();
			}
			return ret;
		}
	} 

	/**
	 * Sort Tabel by RandomCode hash and remove entries with the same RandomCode<br>
	 */
	public List<ItemSalesDB.ItemSalesData> StartGroupSorting(List<ItemSalesDB.ItemSalesData> ToSortIndexList) {
		// Same hash-then-remove-neighbours routine as StartItemLvlSorting, applied to sales data:
		// the first entry of each run of case-insensitively equal RandomCodes remains.
		SortIndex.GroupComparator ItemArray = new SortIndex.GroupComparator(); 
		Collections.sort(ToSortIndexList, ItemArray);
		ListIterator<ItemSalesDB.ItemSalesData> ite;
		ite = ToSortIndexList.listIterator();
		{
			String Rnd1 = new String();
			String Rnd2 = new String();
			while(ite.hasNext()) {
				Rnd1 = ite.next().RandomCode;
				if (ite.hasNext()){
					Rnd2 = ite.next().RandomCode;
					if (Rnd1.compareToIgnoreCase(Rnd2) == 0){
						ite.previous();
						ite.remove();
						ite.previous();
					}else{
						ite.previous();
					}
				}
			}
		}
		return ToSortIndexList; 
	}
 
	/**
	 * Orders by the int hash of RandomCode only, which brings identical codes together without
	 * ranking them in any readable order.
	 */
	private class GroupComparator implements Comparator<ItemSalesDB.ItemSalesData> {
		@Override
		public int compare(ItemSalesDB.ItemSalesData lhs, ItemSalesDB.ItemSalesData rhs) {
			int ret = 0;
			if (lhs.RandomCode.hashCode() > rhs.RandomCode.hashCode()) {
				ret = 1;
			} else 
			if (lhs.RandomCode.hashCode() < rhs.RandomCode.hashCode()) {
				ret = -1;
			} else {
				ret = 0;
			}
			return ret;
		}
	}

	public List<FreeFuncDB.FreeFuncData> GetFreeFuncSort(List<FreeFuncDB.FreeFuncData> ToSortFreeFuncList) {
		SortIndex.DoFreeFuncComparator icc = new SortIndex.DoFreeFuncComparator();
		Collections.sort(ToSortFreeFuncList, icc);
		return ToSortFreeFuncList; 
	}
	
	public List<ItemSalesDB.ItemSalesData> GetItemDataSort(List<ItemSalesDB.ItemSalesData> ToSortItemDataList) {
		SortIndex.DoItemDataComparator icc = new SortIndex.DoItemDataComparator();
		Collections.sort(ToSortItemDataList, icc);
		return ToSortItemDataList; 
	}
	
	/**
	 * Same ordering as StartItemPosSorting: KeyPos ascending.
	 */
	public List<ItemDB.ItemPGMData> StartAddItemByKeyPos(List<ItemDB.ItemPGMData> ToSortIndexList) {
		SortIndex.KeyPosComparator ItemArray = new SortIndex.KeyPosComparator();
		Collections.sort(ToSortIndexList, ItemArray);
		return ToSortIndexList;
	}
	
	public List<RegView> GetItemPriceSort(List<RegView> ToSortItemDataList) {
		SortIndex.DoItemPriceComparator icc = new SortIndex.DoItemPriceComparator();
		Collections.sort(ToSortItemDataList, icc);
		return ToSortItemDataList; 
	}
	
	private class DoItemPriceComparator implements Comparator<RegView> {
		@Override
		public int compare(RegView lhs, RegView rhs) {
			// Multiplying by -1 reverses the order GetCompareResult gives for the two prices.
			return lhs.DetailItem.Price.GetCompareResult(rhs.DetailItem.Price)*-1;
		}
	} 
	
	private class KeyPosComparator implements Comparator<ItemDB.ItemPGMData> {
		@Override
		public int compare(ItemDB.ItemPGMData lhs, ItemDB.ItemPGMData rhs) {
			int ret = 0;
			if (lhs.KeyPos < rhs.KeyPos) {
				ret = -1;
			} else 
			if (lhs.KeyPos > rhs.KeyPos) {
				ret = 1;
			} else {
				ret = 0;
			}
			return ret;
		}
	}
	
	private class ItemPosComparator implements Comparator<ItemDB.ItemPGMData> {
		@Override
		public int compare(ItemDB.ItemPGMData lhs, ItemDB.ItemPGMData rhs) {
			int ret = 0;
			if (lhs.KeyPos > rhs.KeyPos) {
				ret = 1;
			} else 
			if (lhs.KeyPos < rhs.KeyPos) {
				ret = -1;
			} else {
				ret = 0;
			}
			return ret;
		}
	}

	/**
	 * Same natural-order rule as StringComparator, applied to ItemText, so "Item 2" sorts before
	 * "Item 10".
	 */
	private class ItemNameComparator implements Comparator<ItemDB.ItemPGMData> {
		@Override
		public int compare(ItemDB.ItemPGMData o1, ItemDB.ItemPGMData o2) {
			String[] s1 = splitNumeric(o1.ItemText);
			String[] s2 = splitNumeric(o2.ItemText);
			for(int x=0; x < s1.length && x < s2.length; x++) {
				if (s1[x].equals(s2[x])) continue; // identisch	
				if (s1[x].charAt(0) == 'N' && s2[x].charAt(0) == 'N') { // beide Zahl?
					long l1 = Long.parseLong(s1[x].substring(1));
					long l2 = Long.parseLong(s2[x].substring(1));
					return (int)Math.signum(l1 - l2);
				}
				break;
			}
			return o1.ItemText.compareTo(o2.ItemText);
		}
	}

	private class ItemLvlComparator implements Comparator<ItemDB.ItemPGMData> {
		@Override
		public int compare(ItemDB.ItemPGMData lhs, ItemDB.ItemPGMData rhs) {
			int ret = 0;
			if (lhs.RandomCode.hashCode() > rhs.RandomCode.hashCode()) {
				ret = 1;
			} else 
			if (lhs.RandomCode.hashCode() < rhs.RandomCode.hashCode()) {
				ret = -1;
			} else {
				ret = 0;
			}
			return ret;
		}
	} 

	/**
	 * When both CheckNo values have a GetDpCt above zero, GetDigitData(1, GetDpCt()) reads a
	 * sub-number and ShiftRigth by the same count gives the base value. Base values decide first
	 * and sub-numbers break ties. When only one side has a GetDpCt, its shifted value is compared
	 * with the other's raw value, and on a tie the side with the GetDpCt sorts after.
	 */
	private class CheckNoComparator implements Comparator<EIndexReg> {
		@Override
		public int compare(EIndexReg lhs, EIndexReg rhs) {
			int ret;
			if ( lhs.CheckNo.GetDpCt() > 0 && rhs.CheckNo.GetDpCt() > 0 ) {
				// Shifting is done on new EBCD objects built from each CheckNo, and the
				// sub-numbers are read before the shift.
				EBCD LeftCheck = new EBCD(lhs.CheckNo);
				EBCD RigthCheck = new EBCD(rhs.CheckNo);
				int LSubChechNo = LeftCheck.GetDigitData(1, LeftCheck.GetDpCt());
				int RSubChechNo = RigthCheck.GetDigitData(1, RigthCheck.GetDpCt());
				LeftCheck.ShiftRigth(LeftCheck.GetDpCt());
				RigthCheck.ShiftRigth(RigthCheck.GetDpCt());
				ret = LeftCheck.GetCompareResult(RigthCheck);
				if (ret == 0) {
					if (LSubChechNo > RSubChechNo) {
						ret = 1;
					}
					if (LSubChechNo < RSubChechNo) {
						ret = -1;
					}
				}
			} else
			if ( lhs.CheckNo.GetDpCt() > 0 ) {
				EBCD LeftCheck = new EBCD(lhs.CheckNo);
				LeftCheck.ShiftRigth(LeftCheck.GetDpCt());
				ret = LeftCheck.GetCompareResult(rhs.CheckNo);
				if (ret == 0) {
					ret = 1;
				}
			} else 
			if ( rhs.CheckNo.GetDpCt() > 0 ) {
				EBCD RigthCheck = new EBCD(rhs.CheckNo);
				RigthCheck.ShiftRigth(RigthCheck.GetDpCt());
				ret = lhs.CheckNo.GetCompareResult(RigthCheck);
				if (ret == 0) {
					ret = -1;
				}
			} else {
				ret = lhs.CheckNo.GetCompareResult(rhs.CheckNo);
			}
			return ret;
		}
	} 

	/**
	 * Step for step the same as CheckNoComparator; StartCheckSorting uses it before its removal
	 * loop.
	 */
	private class CheckComparator implements Comparator<EIndexReg> {
		@Override
		public int compare(EIndexReg lhs, EIndexReg rhs) {
			int ret;
			if ( lhs.CheckNo.GetDpCt() > 0 && rhs.CheckNo.GetDpCt() > 0 ) {
				EBCD LeftCheck = new EBCD(lhs.CheckNo);
				EBCD RigthCheck = new EBCD(rhs.CheckNo);
				int LSubChechNo = LeftCheck.GetDigitData(1, LeftCheck.GetDpCt());
				int RSubChechNo = RigthCheck.GetDigitData(1, RigthCheck.GetDpCt());
				LeftCheck.ShiftRigth(LeftCheck.GetDpCt());
				RigthCheck.ShiftRigth(RigthCheck.GetDpCt());
				ret = LeftCheck.GetCompareResult(RigthCheck);
				if (ret == 0) {
					if (LSubChechNo > RSubChechNo) {
						ret = 1;
					}
					if (LSubChechNo < RSubChechNo) {
						ret = -1;
					}
				}
			} else
			if ( lhs.CheckNo.GetDpCt() > 0 ) {
				EBCD LeftCheck = new EBCD(lhs.CheckNo);
				LeftCheck.ShiftRigth(LeftCheck.GetDpCt());
				ret = LeftCheck.GetCompareResult(rhs.CheckNo);
				if (ret == 0) {
					ret = 1;
				}
			} else 
			if ( rhs.CheckNo.GetDpCt() > 0 ) {
				EBCD RigthCheck = new EBCD(rhs.CheckNo);
				RigthCheck.ShiftRigth(RigthCheck.GetDpCt());
				ret = lhs.CheckNo.GetCompareResult(RigthCheck);
				if (ret == 0) {
					ret = -1;
				}
			} else {
				ret = lhs.CheckNo.GetCompareResult(rhs.CheckNo);
			}
			return ret;
		}
	} 

	/**
	 * Same rules as CheckNoComparator for receipt display data, with one extra tie-break at the
	 * end.
	 */
	private class RctDispComparator implements Comparator<RctTrack.RctDispData> {
		@Override
		public int compare(RctTrack.RctDispData lhs, RctTrack.RctDispData rhs) {
			int ret;
			if ( lhs.CheckNo.GetDpCt() > 0 && rhs.CheckNo.GetDpCt() > 0 ) {
				EBCD LeftCheck = new EBCD(lhs.CheckNo);
				EBCD RigthCheck = new EBCD(rhs.CheckNo);
				int LSubChechNo = LeftCheck.GetDigitData(1, LeftCheck.GetDpCt());
				int RSubChechNo = RigthCheck.GetDigitData(1, RigthCheck.GetDpCt());
				LeftCheck.ShiftRigth(LeftCheck.GetDpCt());
				RigthCheck.ShiftRigth(RigthCheck.GetDpCt());
				ret = LeftCheck.GetCompareResult(RigthCheck);
				if (ret == 0) {
					if (LSubChechNo > RSubChechNo) {
						ret = 1;
					}
					if (LSubChechNo < RSubChechNo) {
						ret = -1;
					}
				}
			} else
			if ( lhs.CheckNo.GetDpCt() > 0 ) {
				EBCD LeftCheck = new EBCD(lhs.CheckNo);
				LeftCheck.ShiftRigth(LeftCheck.GetDpCt());
				ret = LeftCheck.GetCompareResult(rhs.CheckNo);
				if (ret == 0) {
					ret = 1;
				}
			} else 
			if ( rhs.CheckNo.GetDpCt() > 0 ) {
				EBCD RigthCheck = new EBCD(rhs.CheckNo);
				RigthCheck.ShiftRigth(RigthCheck.GetDpCt());
				ret = lhs.CheckNo.GetCompareResult(RigthCheck);
				if (ret == 0) {
					ret = -1;
				}
			} else {
				ret = lhs.CheckNo.GetCompareResult(rhs.CheckNo);
				if (ret == 0) {
					// The arguments are swapped, so SeqNo ties are broken in the reverse of
					// GetCompareResult's order.
					ret = rhs.SeqNo.GetCompareResult(lhs.SeqNo);
				}
			}
			return ret;
		}
	} 
	
}
