package de.gartemex.android.cashreg.library;

import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.key.pgm.RecallKeyPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.ItemDataPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.print.PrintBuffer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * Holds no instance fields; all working data lives in the lists and entries passed to each call,
 * so one shared instance serves every caller.
 */
public class PrintLibrary {
	private static PrintLibrary LibInstance = null;

	/**
	 * Created lazily on first request; synchronized so concurrent first calls all get the same
	 * instance.
	 */
	public static synchronized PrintLibrary getInstance()
	{
		if (LibInstance == null)
			LibInstance = new PrintLibrary();
		return LibInstance;
	}
	
	/**
	 * Builds the receipt sequence: the list first passes through CreatePrintDetailData, which
	 * drops non-printing entries, recounts links and moves finalize entries to the end, and is
	 * then consolidated and sorted according to the system options.
	 */
	public List<EDetailReg> ConsolidatePrinter(List<EDetailReg> DetailData) {
        // no consolidation for discount addition
        if (DtlDataHasSubTotalDiscount(DetailData)) {
            return DetailData;
        }

        // CreatePrintDetailData refills and returns DetailData itself, so list and DetailData are
        // the same object from here on.
        List<EDetailReg> list = CreatePrintDetailData(DetailData);
        // With item consolidation switched off, only a department or order-group sorting option
        // leads to further work; with neither, the prepared list is returned as is.
        if (!GeneralSysPGM.getInstance().IsPrintItemConsolidation()) {
            if (GeneralSysPGM.getInstance().IsDepartmentSorting()) {
                List<EDetailReg> SortData = new ArrayList<>();
                List<EDetailReg> FinData = new ArrayList<>();
                // Customer-account entries always stay unsorted in FinData; sortable item types
                // and item discounts are gathered for merging and department sorting, and every
                // other entry keeps its original order after them.
                for (EDetailReg Data : list) {
                    if (Data.Status.IsCustAccountSTS()) {
                        FinData.add(Data);
                    } else if (DTLTYPE.IsSortItemDtlType(Data.DtlType)) {
                        SortData.add(Data);
                    } else if (DTLTYPE.IsDtlTypeItemDiscount(Data.DtlType)) {
                        SortData.add(Data);
                    } else {
                        FinData.add(Data);
                    }
                }
                // Items are merged first, then ordered by department, and FinData is appended so
                // the non-item entries follow the items.
                SortData = CreateConsolidatePrinter(SortData);
                SortData = new SortIndex().StartItemSortByDept(SortData);
                SortData.addAll(FinData);
                return SortData;
            } else if (GeneralSysPGM.getInstance().IsOrderGroupSorting()) {
                List<EDetailReg> SortData = new ArrayList<>();
                List<EDetailReg> FinData = new ArrayList<>();
                for (EDetailReg Data : list) {
                    if (Data.Status.IsCustAccountSTS()) {
                        FinData.add(Data);
                    } else if (DTLTYPE.IsSortItemDtlType(Data.DtlType)) {
                        // An item without its own order group inherits one: from its department
                        // when the item's programming says it follows the department, otherwise
                        // from the item record.
                        if (Data.OrderGroup.trim().isEmpty()) {
                            ItemDB PluDB = new ItemDB();
                            ItemDB.ItemPGMData ItemData = new ItemDB.ItemPGMData();

                            ItemDataPGM ItemPGM = new ItemDataPGM();
                            ItemPGM.ReadPGM(Data);
                            // The lookup tries random code plus price shift first; a DBRecNo of
                            // zero or less means no record, so it retries by random code alone.
                            ItemData = PluDB.GetItemByRandomCode(Data.RndCode, Data.PriceSft);
                            if (ItemData.DBRecNo <= 0) {
                                ItemData = PluDB.GetItemByRandomCode(Data.RndCode);
                            }
                            if (ItemPGM.IsItemFollowsDepartment()) { // si le group de la ligne est vide on met celui du dept
                                DepartmentDB depDB = new DepartmentDB();
                                // The department is found by the name held in the looked-up item's
                                // DeptLink, so the item lookup above has to succeed for a
                                // department to be found.
                                ItemDB.ItemPGMData DeptData = depDB.GetDeptByName(ItemData.DeptLink);
                                Data.CopyOrder(DeptData);
                            } else {
                                Data.CopyOrder(ItemData);
                            }
                        }
                        // Sort items are collected whether or not they already had an order group;
                        // item discounts are not singled out here as in the department branch, so
                        // unless they are sort item types they land in FinData.
                        SortData.add(Data);
                    } else {
                        FinData.add(Data);
                    }
                }
                SortData = CreateConsolidatePrinter(SortData);
                SortData = new SortIndex().StartItemSortByOrderGroup(SortData);
                SortData.addAll(FinData);
                return SortData;
            }
            return list;
        }

        // With consolidation on, interrupt-type entries act as barriers: the list is cut at each
        // one, each piece is consolidated on its own and the barrier stays between the pieces. For
        // A, A, X, A with X an interrupt type, the two leading A entries can merge but the last A
        // is only compared within its own piece.
        if (ConsInterruptTypeExist(list) == true) {
            List<EDetailReg> ResultData = new ArrayList<>();
            List<EDetailReg> PartData = new ArrayList<>();
            Iterator<EDetailReg> ite = list.iterator();
            while (ite.hasNext()) {
                EDetailReg ConsItem = new EDetailReg();
                ConsItem = ite.next();
                if (DTLTYPE.IsConsInterrupType(ConsItem.DtlType) == false) {
                    PartData.add(ConsItem);
                    continue;
                }
                ResultData.addAll(CreateConsolidatePrinter(PartData));
                ResultData.add(ConsItem);
                PartData.clear();
            }
            // Entries after the last barrier form a final piece of their own.
            if (PartData.size() > 0)
                ResultData.addAll(CreateConsolidatePrinter(PartData));
            return ResultData;
        }

        return CreateConsolidatePrinter(list);
    }
	
	/**
	 * Walks the entries once, building a set from each head and its following dependents, lets
	 * AddItemRct fold later matching sets into it and appends the set to the result; absorbed
	 * entries carry IsConsolidate and are skipped when the walk reaches them.
	 */
	private List<EDetailReg> CreateConsolidatePrinter(List<EDetailReg> DetailData) {
		EDetailReg MainDtl;
		EDetailReg ConsDtl;
		EDetailReg NBDtl = new EDetailReg();
		List<EDetailReg> ResultData = new ArrayList<EDetailReg>();
		List<EDetailReg> SetMenuData = new ArrayList<EDetailReg>();
        boolean IsPrintPlegdeItem = false;
		String ItemName = new String();

		ListIterator<EDetailReg> RctIte = DetailData.listIterator();
		while (RctIte.hasNext()) {
			// Get Main Item
			MainDtl = RctIte.next();

			// No Consolidation for type 5, kept for the end
			if (MainDtl.DtlType == DTLTYPE.NB_TYPE) {
				// Only the last NB_TYPE entry seen is kept; flagging it makes the check below skip
				// it, so it is appended once, after everything else.
				NBDtl = MainDtl;
				NBDtl.IsConsolidate = true;
			}

			// Item allready Consolidated
			if (MainDtl.IsConsolidate)
				continue;

			// No Consolidation for special Item
			if (MainDtl.Status.IsCustAccountSTS() == true) {
				MainDtl.IsConsolidate = true;
				ResultData.add(MainDtl);
				continue;
			}

			// Flagging the head before AddItemRct runs stops its scan of DetailData from matching
			// the head against itself.
			MainDtl.IsConsolidate = true;
			SetMenuData.clear();
			SetMenuData.add(MainDtl);

		    // Dependents are looked for only when the head claims links; the run ends at the first
		    // entry that is not an order dependence type, and previous() steps back so the outer
		    // loop reads that entry as the next head.
		    if (MainDtl.LinkItemCt > 0) {
                // Get Condiments
                while (RctIte.hasNext()) {
                    ConsDtl = RctIte.next();
                    if (DTLTYPE.IsOrderDepenceDtlType(ConsDtl.DtlType) == false) {
                        RctIte.previous();
                        break;
                    }
                    ConsDtl.IsConsolidate = true;

                    // With amount-only condiment printing, dependents with zero price are flagged
                    // but left out of the set unless they are text, recall text or item discount
                    // entries, so they disappear from the receipt.
                    if (GeneralSysPGM.getInstance().IsPrintAmountCondiment()) {
                        if ((ConsDtl.DtlType == DTLTYPE.TEXTENTRY_ITEM_TYPE)
                                || (ConsDtl.DtlType == DTLTYPE.RECALLTEXT_ITEM_TYPE)
                                || (DTLTYPE.IsDtlTypeItemDiscount(ConsDtl.DtlType))
                                || (ConsDtl.Price.IsZero() == false)) {
                            SetMenuData.add(ConsDtl);
                        } else {
                            continue;
                        }
                    } else {
                        SetMenuData.add(ConsDtl);
                    }
                }
            }
			// LinkItemCt is reset to the number of dependents actually kept, e.g. three linked
			// entries of which one had zero price give 2.
			MainDtl.LinkItemCt = SetMenuData.size() - 1;
			AddItemRct(SetMenuData, DetailData);
			ResultData.addAll(SetMenuData);
		}

        // NBDtl starts as a blank entry, so this type check is what tells whether an NB_TYPE entry
        // was found.
        if (NBDtl.DtlType == DTLTYPE.NB_TYPE) {
            ResultData.add(NBDtl);
        }
        // Department sorting also folds pledge entries into the next item: a PLEDGE_TYPE entry
        // goes to neither list, and the next sortable entry gets the pledge print status with the
        // pledge's ItemName stored in LinkRndCode.
        if (GeneralSysPGM.getInstance().IsDepartmentSorting()) {
            List<EDetailReg> SortData = new ArrayList<>();
            List<EDetailReg> FinData = new ArrayList<>();
            for (EDetailReg Data : ResultData) {
                if (Data.DtlType == DTLTYPE.PLEDGE_TYPE) {
                    IsPrintPlegdeItem = true;
                    ItemName = Data.ItemName;
                } else if (Data.Status.IsCustAccountSTS()) {
                    FinData.add(Data);
                } else {
                    if (DTLTYPE.IsSortDtlType(Data.DtlType)) {
                        if (IsPrintPlegdeItem) {
                            Data.Status.SetPrintPledge();
                            Data.LinkRndCode = ItemName;
                        }
                        SortData.add(Data);
                    } else {
                        FinData.add(Data);
                    }
                    // Any entry that is neither a pledge nor a customer-account entry clears the
                    // pending pledge, so it attaches only to the very next such entry and is
                    // dropped if that entry is not sortable; customer-account entries in between
                    // do not clear it.
                    IsPrintPlegdeItem = false;
                }
            }
            SortData = new SortIndex().StartItemSortByDept(SortData);
            SortData.addAll(FinData);
            return SortData;
        } else if (GeneralSysPGM.getInstance().IsOrderGroupSorting()) {
            List<EDetailReg> SortData = new ArrayList<>();
            List<EDetailReg> FinData = new ArrayList<>();
            for (EDetailReg Data : ResultData) {
                if (Data.Status.IsCustAccountSTS()) {
                    FinData.add(Data);
                } else if (DTLTYPE.IsItemDtlType(Data.DtlType)) {
                    SortData.add(Data);
                } else {
                    FinData.add(Data);
                }
            }
            SortData = new SortIndex().StartItemSortByOrderGroup(SortData);
            SortData.addAll(FinData);
            return SortData;
        }

        // Replace complete List
        DetailData.clear();
        // Without sorting, the caller's list is refilled in place, which also removes entries
        // never added to ResultData, such as absorbed duplicates and the zero-price condiments
        // skipped above.
        DetailData.addAll(ResultData);
        return DetailData;
	}

	/**
	 * Searches the whole DetailData for unconsolidated sets matching SetData and folds their
	 * amounts, quantities and discounts into SetData's entries, flagging the absorbed ones. Every
	 * entry of SetData is tried in turn as the probe, not only the head.
	 */
	private List<EDetailReg> AddItemRct(List<EDetailReg> SetData, List<EDetailReg> DetailData) {
		// Consolidate all Depence Otems in SetData
		if (GeneralSysPGM.getInstance().IsPrintDepenceConsolidation()) {
			// Merging duplicate dependents first lets sets be compared by distinct content: since
			// quantity is not compared, a set holding condiment C twice and a set holding C once
			// both become two entries and can match.
			ConsolidateRctMainSetItems(SetData);
		}

		EDetailReg MainDtl;
		EDetailReg OrderDtl;
		EDetailReg ConsDtl;
		EDetailReg DepenceDtl;

		// Get Set Menu Item Data, add if Depence Item was found
		ListIterator<EDetailReg> SetItemIte = SetData.listIterator();
		List<EDetailReg> SetMenuData = new ArrayList<EDetailReg>();

		// Seach in all Order Entrys for the same Main Item
		while (SetItemIte.hasNext()) {
			MainDtl = SetItemIte.next();
			ListIterator<EDetailReg> AllOrderIte = DetailData.listIterator();

			while (AllOrderIte.hasNext()) {
				OrderDtl = AllOrderIte.next();
				if (OrderDtl.IsConsolidate)
					continue;

				// Main Items are the same
				if (CompareRctItem(MainDtl, OrderDtl, false) == true) {
					SetMenuData.clear();
					SetMenuData.add(OrderDtl);

					// Get Dependence Items
					while (AllOrderIte.hasNext()) {
			             ConsDtl = AllOrderIte.next();
			             if (ConsDtl.IsConsolidate) continue;

						if (DTLTYPE.IsOrderDepenceDtlType(ConsDtl.DtlType) == false) {
                            AllOrderIte.previous();
                            break;
                        }
						// Same zero-price filter as in CreateConsolidatePrinter, except that
						// recall text entries are not exempt here.
						if (GeneralSysPGM.getInstance().IsPrintAmountCondiment()) {
                            if ((ConsDtl.DtlType == DTLTYPE.TEXTENTRY_ITEM_TYPE)
                                    || (DTLTYPE.IsDtlTypeItemDiscount(ConsDtl.DtlType))
                                    || (ConsDtl.Price.IsZero() == false)) {
                                SetMenuData.add(ConsDtl);
                            } else {
                                continue;
                            }
                        } else {
                            SetMenuData.add(ConsDtl);
                        }
					}

					// Consolidate all Depence Otems in SetMenuData
					if (GeneralSysPGM.getInstance().IsPrintDepenceConsolidation()) {
						ConsolidateRctMainSetItems(SetMenuData);
					}

					// Both SetMenus have same main and same link count
					OrderDtl.LinkItemCt = SetMenuData.size() - 1;
					MainDtl.LinkItemCt = SetData.size() - 1;
					if (MainDtl.LinkItemCt == OrderDtl.LinkItemCt) {
						// Consolidate without Depence Items
						if (GeneralSysPGM.getInstance().IsPrintDepenceConsolidation() == false) {
							// check for certanly same main item
							if ((MainDtl.LinkItemCt == 0) && (OrderDtl.LinkItemCt == 0)) {
								// Without dependence consolidation only single items merge: both
								// need zero dependents and must pass the full comparison including
								// link count. The candidate is then flagged so no other set can
								// take it.
								if (CompareRctItem(MainDtl, OrderDtl, true)) {
									ConsolidateItem(MainDtl, OrderDtl);
									OrderDtl.IsConsolidate = true;
								}
							}
						} else if (CompareSetMenuItems(SetData, SetMenuData))
						{
							OrderDtl.IsConsolidate = true; // Entry is conso

							// consolidate order data
							ListIterator<EDetailReg> OrgIte = SetData.listIterator();
							while (OrgIte.hasNext()) {
								ListIterator<EDetailReg> CompIte = SetMenuData.listIterator();
								DepenceDtl = OrgIte.next();
								while (CompIte.hasNext()) {
									OrderDtl = CompIte.next();
									if (CompareDepenceItem(DepenceDtl, OrderDtl, false)) {
										ConsolidateItem(DepenceDtl, OrderDtl);
										OrderDtl.IsConsolidate = true;
									}
								}
							}
						} // end else consolidate Depence
					}
				}
			}
		}
		return SetData;
	}

	/**
	 * Same flow as ConsolidatePrinter for the check display, but governed by the check options and
	 * without the print preparation step, so the entries must already carry correct LinkItemCt
	 * values.
	 */
	public List<EDetailReg> ConsolidateDisplay(List<EDetailReg> DetailData) {
		// No Consolidation at any time
		if (GeneralSysPGM.getInstance().IsCheckItemConsolidation() == false) {
			return DetailData;
		}

        // no consolidation for discount addition
        if (DtlDataHasSubTotalDiscount(DetailData)) {
            return DetailData;
        }

        // Interrupt-type entries split the list exactly as in ConsolidatePrinter.
        if (ConsInterruptTypeExist(DetailData) == true) {
            List<EDetailReg> ResultData = new ArrayList<>();
            List<EDetailReg> PartData = new ArrayList<>();
            Iterator<EDetailReg> ite = DetailData.iterator();
            while (ite.hasNext()) {
                EDetailReg ConsItem = new EDetailReg();
                ConsItem = ite.next();
                if (DTLTYPE.IsConsInterrupType(ConsItem.DtlType) == false) {
                    PartData.add(ConsItem);
                    continue;
                }
                ResultData.addAll(CreateConsolidateDisplay(PartData));
                ResultData.add(ConsItem);
                PartData.clear();
            }
            if (PartData.size() > 0)
                ResultData.addAll(CreateConsolidateDisplay(PartData));
            return ResultData;
        }

		return CreateConsolidateDisplay(DetailData);
	}

	/**
	 * Takes each unconsolidated head with exactly LinkItemCt following entries as one set, folds
	 * later matching item sets into it through AddDisplayItem, and places non-item heads after all
	 * item sets.
	 */
	private List<EDetailReg> CreateConsolidateDisplay(List<EDetailReg> DetailData) {
		EDetailReg MainDtl;
		EDetailReg LinkedDtl;
		EDetailReg NBDtl = new EDetailReg();
		List<EDetailReg> ConsData;
		List<EDetailReg> ResultData = new ArrayList<>();
        List<EDetailReg> FinData = new ArrayList<>();

        // Consolidate display data
	    ListIterator<EDetailReg> OrderIte = DetailData.listIterator();
		while (OrderIte.hasNext()) {
		    ConsData = new ArrayList<>();

			MainDtl = OrderIte.next();

			if (MainDtl.IsConsolidate)
			    continue;
			MainDtl.IsConsolidate = true;
			ConsData.add(MainDtl);

			// Get all linked Items
			if (MainDtl.LinkItemCt > 0) {
				// If the list ends before LinkItemCt entries were taken, the stack trace is
				// printed and LinkItemCt lowered by one per failure; as the loop bound is
				// LinkItemCt itself, the loop also ends sooner.
				for (int i=0; i<MainDtl.LinkItemCt; i++) {
				    try {
                        LinkedDtl = OrderIte.next();
                        LinkedDtl.IsConsolidate = true;
                        ConsData.add(LinkedDtl);
                    } catch (NoSuchElementException err) {
				        err.printStackTrace();
				        MainDtl.LinkItemCt--;
                    }
				}
			}

			// keep type 5 entry for later
			if (MainDtl.DtlType == DTLTYPE.NB_TYPE) {
				// The linked entries taken above are already flagged, so they do not come back as
				// heads; only the NB_TYPE head is held for the end.
				NBDtl = MainDtl;
				continue;
			}

			// Only item types are merged; for other heads just the head goes to FinData, while the
			// linked entries taken with it are already flagged and so are not output again.
			if (DTLTYPE.IsItemDtlType(MainDtl.DtlType) == true) {
				AddDisplayItem(ConsData, DetailData);
				ResultData.addAll(ConsData);
			} else {
                FinData.add(MainDtl);
            }
		}

        if (!FinData.isEmpty()) {
            ResultData.addAll(FinData);
        }
        // Add type 5 entry as the last Result
		if (NBDtl.DtlType == DTLTYPE.NB_TYPE) {
            ResultData.add(NBDtl);
		}
		return ResultData;
	}

	/**
	 * Display counterpart of AddItemRct with the same search and merge rules, driven by
	 * IsCheckDepenceConsolidation and with no zero-price filter on dependents.
	 */
	private List<EDetailReg> AddDisplayItem(List<EDetailReg> SetData, List<EDetailReg> DetailData) {
		// Consolidate all Depence Otems in SetData
		if (GeneralSysPGM.getInstance().IsCheckDepenceConsolidation()) {
			ConsolidateRctMainSetItems(SetData);
		}

		EDetailReg MainDtl;
		EDetailReg OrderDtl;
		EDetailReg ConsDtl;
		EDetailReg DepenceDtl;

		// Get Set Menu Item Data, add if Depence Item was found
		ListIterator<EDetailReg> SetItemIte = SetData.listIterator();
		List<EDetailReg> SetMenuData = new ArrayList<EDetailReg>();

		// Seach in all Order Entrys for the same Main Item
		while (SetItemIte.hasNext()) {
			MainDtl = SetItemIte.next();
			ListIterator<EDetailReg> AllOrderIte = DetailData.listIterator();

			while (AllOrderIte.hasNext()) {
				OrderDtl = AllOrderIte.next();
				if (OrderDtl.IsConsolidate) continue;

				// Main Items are the same
				if (CompareRctItem(MainDtl, OrderDtl, false) == false) {
                    continue;
                }

				SetMenuData.clear();
				SetMenuData.add(OrderDtl);

				// Get Dependence Items
				while (AllOrderIte.hasNext()) {
		             ConsDtl = AllOrderIte.next();
		             if (ConsDtl.IsConsolidate) continue;

					if (DTLTYPE.IsOrderDepenceDtlType(ConsDtl.DtlType) == false) {
                        AllOrderIte.previous();
                        break;
                    }
					SetMenuData.add(ConsDtl);

				}

				// Consolidate all Depence Otems in SetMenuData
				if (GeneralSysPGM.getInstance().IsCheckDepenceConsolidation()) {
					ConsolidateRctMainSetItems(SetMenuData);
				}

				// Both SetMenus have same main and same link count
				OrderDtl.LinkItemCt = SetMenuData.size() - 1;
				MainDtl.LinkItemCt = SetData.size() - 1;

				// Sets with a different dependent count are skipped, and their gathered dependents
				// stay unflagged.
				if (MainDtl.LinkItemCt != OrderDtl.LinkItemCt) {
					continue;
				}
				// Consolidate without Depence Items
				if (GeneralSysPGM.getInstance().IsCheckDepenceConsolidation() == false) {
					// check for certanly same main item
					if ((MainDtl.LinkItemCt == 0) && (OrderDtl.LinkItemCt == 0)) {
						if (CompareRctItem(MainDtl, OrderDtl, true)) {
							ConsolidateItem(MainDtl, OrderDtl);
							OrderDtl.IsConsolidate = true;
						}
					}
				} else if (CompareSetMenuItems(SetData, SetMenuData))
				{
					OrderDtl.IsConsolidate = true; // Entry is conso

					// consolidate order data
					ListIterator<EDetailReg> OrgIte = SetData.listIterator();
					while (OrgIte.hasNext()) {
						ListIterator<EDetailReg>  CompIte = SetMenuData.listIterator();
						DepenceDtl = OrgIte.next();
						while (CompIte.hasNext()) {
							OrderDtl = CompIte.next();
							if (CompareDepenceItem(DepenceDtl, OrderDtl, false)) {
								ConsolidateItem(DepenceDtl, OrderDtl);
								OrderDtl.IsConsolidate = true;
							}
						}
					}
				} // end else consolidate Depence
			}
		}
		return SetData;
	}

	/**
	 * Builds the order print sequence: the first NUMBER_TYPE entry is lifted out and put first,
	 * the rest is grouped by SortTakeOutOrder and, when order consolidation is on, later sets with
	 * the same head are merged into the first; dash-line flags mark where sets end.
	 */
	public List<EDetailReg> ConsolidateOrder(List<EDetailReg> DetailData) {
		// Consolidate order data
		List<EDetailReg> ResultData = new ArrayList<EDetailReg>();
		List<EDetailReg> SetMenuData = new ArrayList<EDetailReg>();
		List<EDetailReg> FirstPrintData = new ArrayList<EDetailReg>();
		List<EDetailReg> NumPrintData = new ArrayList<EDetailReg>();
		EDetailReg DtlData;
		// Iterating a copy lets the loop remove the number entry from DetailData by index without
		// disturbing its own iterator; count is that index because both lists start identical.
		NumPrintData.addAll(DetailData);
 		int count = 0;

		// move the first type 199 entry to the front
		ListIterator<EDetailReg> NumIte = NumPrintData.listIterator();
		while (NumIte.hasNext()) {
			DtlData = NumIte.next();
			if (DtlData.DtlType == DTLTYPE.NUMBER_TYPE) {
				EDetailReg NumDtl = new EDetailReg();
				// NumDtl is filled from the entry with CopySrcDetail and goes to the front, while
				// the original is marked printed and removed, so only the copy reaches the output.
				NumDtl.CopySrcDetail(DtlData);
				DtlData.IsOrderPrinted = true;
				FirstPrintData.add(NumDtl);
				DetailData.remove(count);
				break;
			}
			count += 1;
		}

		// SortTakeOutOrder refills DetailData in place with normal items, then the eat-in group,
		// then the take-out group, each sorted as AddOrderPGM says.
		DetailData = SortTakeOutOrder(DetailData, true);

		EDetailReg MainDtl;
		EDetailReg LinkDtl;
		EDetailReg ConsDtl;

		ListIterator<EDetailReg> OrderIte = DetailData.listIterator();

		// No consolidation of order items
		if (AddOrderPGM.getInstance().IsOrderItemConsolidation() == false) {
			if (AddOrderPGM.getInstance().IsOrderDashLine()) {
				while (OrderIte.hasNext()) {
					MainDtl = OrderIte.next();
					if (DTLTYPE.IsOrderPrintType(MainDtl.DtlType) == false) continue;

					if (MainDtl.Status.IsImmediateOrderSTS()) continue;

					// For a set with links the line goes on its last linked entry of an order
					// print type; the default is a blank entry outside the list, so when no linked
					// entry qualifies no list entry is marked, and missing followers are silently
					// passed over.
					if (MainDtl.LinkItemCt > 0) {
						EDetailReg LastLinkedDtl = new EDetailReg();
						// get last linked item with order type
						for (int i=0; i<MainDtl.LinkItemCt; i++) {
							try {
								LinkDtl = OrderIte.next();
								if (DTLTYPE.IsOrderPrintType(LinkDtl.DtlType)) {
									LastLinkedDtl = LinkDtl;
								}

							} catch (NoSuchElementException err) { }
						}
						LastLinkedDtl.DashLinePrint = true;
					} else {
						MainDtl.DashLinePrint = true;
					}
				}
			}

			// The number entry goes back to the front in both branches.
			DetailData.addAll(0, FirstPrintData);
			return DetailData;
		}

		while (OrderIte.hasNext()) {
			// Item allready Consolidated
			MainDtl = OrderIte.next();
			if (MainDtl.IsConsolidate) continue;

			// Entries that are not order print types, and immediate orders below, are flagged and
			// never added to ResultData, so they do not appear on the order print.
			if (DTLTYPE.IsOrderPrintType(MainDtl.DtlType) == false) {
				MainDtl.IsConsolidate = true;
				continue;
			}

			// No Consolidation for Immediate Order
			if (MainDtl.Status.IsImmediateOrderSTS() == true) {
				MainDtl.IsConsolidate = true;
				continue;
			}

			// Create SetMenu Vector
			MainDtl.IsConsolidate = true;
			SetMenuData.clear();
			SetMenuData.add(MainDtl);

			// Get Condiments
			if (MainDtl.LinkItemCt > 0) {
				while (OrderIte.hasNext()) {
					ConsDtl = OrderIte.next();

					// stop at the first item that is no depence item
					if (DTLTYPE.IsOrderDepenceDtlType(ConsDtl.DtlType) == false) {
						OrderIte.previous();
						break;
					}

					ConsDtl.IsConsolidate = true;

					// Dependents with separate order print status get IsSeparatorPrint, which
					// ConsolidateSetMenuItems uses as a group boundary.
					if (ConsDtl.Status.IsSepOrderPrtSTS()) {
                        ConsDtl.IsSeparatorPrint = true;
                    }
					SetMenuData.add(ConsDtl);

				}
			}

			// Get all Depence Items for this SetMenu
			AddItemOrder(SetMenuData, DetailData);
			if (AddOrderPGM.getInstance().IsOrderDepenceConsolidation() == true) {
				ConsolidateSetMenuItems(SetMenuData);
			}

			// The dash line goes on the set's last entry, or on the one before it when the last is
			// not an order print type, e.g. in a set of three whose last entry is no order print
			// type the middle one gets it.
			if (AddOrderPGM.getInstance().IsOrderDashLine()) {
				if (SetMenuData.size() > 1) {
					// never put the line on an item that is no order print type
					if (DTLTYPE.IsOrderPrintType(SetMenuData.get(SetMenuData.size()-1).DtlType) == false) {
						SetMenuData.get(SetMenuData.size()-2).DashLinePrint = true;
					} else
						SetMenuData.get(SetMenuData.size()-1).DashLinePrint = true;
				}	else
					SetMenuData.get(SetMenuData.size()-1).DashLinePrint = true;
			}

			// The head's count is refreshed from the final set size; a lone head keeps the count
			// it had.
			if (SetMenuData.size() > 1)
				SetMenuData.get(0).LinkItemCt = SetMenuData.size() - 1;

			ResultData.addAll(SetMenuData);
		}
		// ResultData holds only the sets built here, so the number entry is placed in front of
		// them.
		ResultData.addAll(0, FirstPrintData);
	    return ResultData;
	}

	/**
	 * Regroups entries in place into normal items, then the eat-in group, then the take-out group,
	 * each head moving with its linked entries. Tax-change entries are split by LinkFuncCode:
	 * FC_EATIN goes to eat-in, anything else to take-out. EATIN_TYPE and TAKEOUT_TYPE marker
	 * entries are held back and written in front of their group.
	 */
	private List<EDetailReg> SortTakeOutOrder(List<EDetailReg> AllData, boolean IsOrder) {
	    List<EDetailReg> EatInItem = new ArrayList<EDetailReg>();
	    List<EDetailReg> TakeOutItem = new ArrayList<EDetailReg>();
	    List<EDetailReg> NormalItem = new ArrayList<EDetailReg>();
	    ListIterator<EDetailReg> AllOrderIte = AllData.listIterator();
		EDetailReg TakeOutOrder = new EDetailReg();
		EDetailReg EatInOrder = new EDetailReg();
		EDetailReg OrderItem;
		EDetailReg NextDtl;
		EDetailReg MainDtl;
		int ListNum;
		EDetailReg SubDtl;

	    while (AllOrderIte.hasNext()) {
      		MainDtl = AllOrderIte.next();
      		ListNum = 0;

      		// On receipts a subtotal closes the groups gathered so far: a marker right after it is
      		// taken into its holder, each group whose marker is held is moved, marker first, into
      		// the normal list ahead of the subtotal, and the holder is reset to NULL_TYPE so a new
      		// group can start.
      		if ((IsOrder == false) && (MainDtl.DtlType == DTLTYPE.SUBTOTAL_TYPE)) {
      			if (AllOrderIte.hasNext()) {
                      NextDtl = AllOrderIte.next();
                      if (NextDtl.DtlType == DTLTYPE.EATIN_TYPE) {
                          EatInOrder.CopySrcDetail(NextDtl);
                      } else if (NextDtl.DtlType == DTLTYPE.TAKEOUT_TYPE) {
                          TakeOutOrder.CopySrcDetail(NextDtl);
                      } else {
                          // Any other entry after the subtotal is stepped back over so the main
                          // loop handles it.
                          AllOrderIte.previous();
                      }
              	}

      			if (EatInOrder.DtlType == DTLTYPE.EATIN_TYPE) {
  					OrderItem = new EDetailReg();
  					OrderItem.CopySrcDetail(EatInOrder);
  					NormalItem.add(OrderItem);

  					NormalItem.addAll(EatInItem);
  					EatInItem.clear();
  					EatInOrder.DtlType = DTLTYPE.NULL_TYPE;
              	}
      			if (TakeOutOrder.DtlType == DTLTYPE.TAKEOUT_TYPE) {
  					OrderItem = new EDetailReg();
  					OrderItem.CopySrcDetail(TakeOutOrder);
  					NormalItem.add(OrderItem);

  					NormalItem.addAll(TakeOutItem);
  					TakeOutItem.clear();
  					TakeOutOrder.DtlType = DTLTYPE.NULL_TYPE;
              	}
      		}

      		if (MainDtl.DtlType == DTLTYPE.EATIN_TYPE) {
				EatInOrder.CopySrcDetail(MainDtl);
  			} else if (MainDtl.DtlType == DTLTYPE.TAKEOUT_TYPE) {
				TakeOutOrder.CopySrcDetail(MainDtl);
  			} else {
				// ListNum records where the head went (0 normal, 1 eat-in, 2 take-out) so its
				// linked entries follow it into the same list.
				if (MainDtl.Status.IsTaxChangeSTS()) {
					if (MainDtl.LinkFuncCode == FuncCode.FC_EATIN) {
						EatInItem.add(MainDtl);
						ListNum = 1;
					} else {
						TakeOutItem.add(MainDtl);
						ListNum = 2;
					}
				} else {
					NormalItem.add(MainDtl);
				}

	      		// Exactly LinkItemCt following entries are taken as members whatever their type;
	      		// if the list runs out, LinkItemCt is set to the position where it ran out, which
	      		// also ends the loop.
	      		if (MainDtl.LinkItemCt > 0) {
					for (int n=1; n<=MainDtl.LinkItemCt; n++) {
						if (AllOrderIte.hasNext()) {
							SubDtl = AllOrderIte.next();
							if (ListNum == 0) {
								NormalItem.add(SubDtl);
							}
							if (ListNum == 1) {
								EatInItem.add(SubDtl);
							}
							if (ListNum == 2) {
								TakeOutItem.add(SubDtl);
							}
						} else {
							MainDtl.LinkItemCt = n;
						}
					}
				}
	      	}
	    }

		// Only order prints sort within groups, by order group or else by department, each group
		// on its own so the grouping stays intact.
		if (IsOrder == true) {
			if (AddOrderPGM.getInstance().IsOrderInOrderGroupSorting()) {
				if (NormalItem.isEmpty() == false)
					NormalItem = new SortIndex().StartOrderSortByOrderGroup(NormalItem);
				if (EatInItem.isEmpty() == false)
					EatInItem = new SortIndex().StartOrderSortByOrderGroup(EatInItem);
				if (TakeOutItem.isEmpty() == false)
					TakeOutItem = new SortIndex().StartOrderSortByOrderGroup(TakeOutItem);
			} else if (AddOrderPGM.getInstance().IsOrderDepartmentSort()) {
				if (NormalItem.isEmpty() == false)
					NormalItem = new SortIndex().StartItemSortByDept(NormalItem);
				if (EatInItem.isEmpty() == false)
					EatInItem = new SortIndex().StartItemSortByDept(EatInItem);
				if (TakeOutItem.isEmpty() == false)
					TakeOutItem = new SortIndex().StartItemSortByDept(TakeOutItem);
			}
		}
		// The caller's list is refilled, so the returned list is AllData itself; a marker still
		// pending heads its group, while groups closed at a subtotal already sit inside
		// NormalItem.
		AllData.clear();
		AllData.addAll(NormalItem);

		if (EatInOrder.DtlType == DTLTYPE.EATIN_TYPE) {
            AllData.add(EatInOrder);
        }
		AllData.addAll(EatInItem);

		if (TakeOutOrder.DtlType == DTLTYPE.TAKEOUT_TYPE) {
            AllData.add(TakeOutOrder);
        }
		AllData.addAll(TakeOutItem);

		return AllData;
	}

	/**
	 * Merges later order sets with the same head into SetData's head and appends their dependents
	 * to SetData. Amounts and quantities add up on the head, while dependents stay as separate
	 * groups split by IsSeparatorPrint, for ConsolidateSetMenuItems to compare.
	 */
	private List<EDetailReg> AddItemOrder(List<EDetailReg> SetData, List<EDetailReg> DetailData) {
		EDetailReg MainDtl;
		EDetailReg OrderDtl;
		EDetailReg DepenceDtl;

		// Get Set Menu Item Data, add if Depence Item was found
		ListIterator<EDetailReg> SetItemIte = SetData.listIterator();
		if (SetItemIte.hasNext() == false) return SetData;

		MainDtl = SetItemIte.next();

		// Seach in all Order Entrys for the same Main Item
		ListIterator<EDetailReg> AllOrderIte = DetailData.listIterator();
		while (AllOrderIte.hasNext()) {
			OrderDtl = AllOrderIte.next();
			if (OrderDtl.IsConsolidate) continue;

			// no consolidation of items if option set by config
			// items can be identical but are no part of SetMenu
			ItemDataPGM ItemPGM = new ItemDataPGM();
			// The item's own programming and, when used, AddOrderPGM can forbid merging single
			// order bons; such a setting skips every candidate, so SetData comes back unchanged.
			ItemPGM.ReadOrderItemPGM(MainDtl);
			if (ItemPGM.IsSingleOrderBon()) {
				if (ItemPGM.IsSingleOrderbonConsolidation() == false)
					continue;
			}
			if (AddOrderPGM.getInstance().IsUseAddOrderPGM()) {
				if (AddOrderPGM.getInstance().IsSingleOrderBon()) {
					if (AddOrderPGM.getInstance().IsSingleOrderBonConsolidation() == false)
						continue;
				}
			}

			// Main Items are the same
			if (CompareOrderNormalItem(MainDtl, OrderDtl, false) == false) continue;

			//don't consolidate if one item contains dependencies
			if (((MainDtl.LinkItemCt == 0) && (OrderDtl.LinkItemCt > 0)) ||
					((MainDtl.LinkItemCt > 0) && (OrderDtl.LinkItemCt == 0))) {
				continue;
			}

			OrderDtl.IsConsolidate = true;

			// set separator print, if depence data is present
			if (DTLTYPE.IsOrderDepenceDtlType(SetData.get(SetData.size()-1).DtlType)) {
                SetData.get(SetData.size()-1).IsSeparatorPrint = true;
            }

		    MainDtl = ConsolidateItem(MainDtl, OrderDtl);
			// The candidate's run of dependents moves into SetData and is flagged; the run ends at
			// the first entry that is not an order dependence type, which is stepped back over.
			while (AllOrderIte.hasNext()) {
				DepenceDtl = AllOrderIte.next();
				if (DTLTYPE.IsOrderDepenceDtlType(DepenceDtl.DtlType) == false) {
					AllOrderIte.previous();
					break;
				}
				if (DepenceDtl.Status.IsSepOrderPrtSTS()) {
					DepenceDtl.IsSeparatorPrint = true;
				}
				DepenceDtl.IsConsolidate = true;
				SetData.add(DepenceDtl);
			}
		}

		// never a separator print at the end of a SetMenu
		SetData.get(SetData.size()-1).IsSeparatorPrint = false;

		return SetData;
	}

	/**
	 * Reorganises one order set built by AddItemOrder: dependents are split into groups at
	 * IsSeparatorPrint, duplicates inside a group are merged, a later group equal to an earlier
	 * one is merged into it, and a final pass merges equal dependents across the kept groups. The
	 * list is rebuilt as a new head followed by the surviving dependents.
	 */
	private List<EDetailReg> ConsolidateSetMenuItems(List<EDetailReg> SetMenuItems) {
		EDetailReg DepenceDtl;
		EDetailReg MainDtl = new EDetailReg();
		EDetailReg OrgDtl;
		EDetailReg OrderDtl;

		List<EDetailReg> OrgItems = new ArrayList<EDetailReg>();
		List<EDetailReg> CompItems = new ArrayList<EDetailReg>();
		List<EDetailReg> AllItems = new ArrayList<EDetailReg>();

		// clear consolidation flag
		ClearConsolidationFlag(SetMenuItems);

		// get all originals items
		ListIterator<EDetailReg> SetItemIte = SetMenuItems.listIterator();
		// The head is handed to CopyDetail with a fresh MainDtl, which heads the rebuilt list; the
		// original head entry is not put back.
		SetItemIte.next().CopyDetail(MainDtl);
		MainDtl.IsConsolidate = true;

		while (SetItemIte.hasNext()) {
			OrgItems.clear();
			// Collects the next group: unflagged entries up to and including the one marked as
			// separator, flagging each; a group closed by a separator has its duplicates merged.
			while (SetItemIte.hasNext()) {
				DepenceDtl = SetItemIte.next();
				if (DepenceDtl.IsConsolidate)
					continue;
				DepenceDtl.IsConsolidate = true;
				OrgItems.add(DepenceDtl);
				if (DepenceDtl.IsSeparatorPrint) {
					ConsolidateMainSetItems(OrgItems);
					break;
				}
			}

			// seach next consolidateable item
			ListIterator<EDetailReg> CompItemIte = SetMenuItems.listIterator();
			// Skips the head, which belongs to no group.
			CompItemIte.next();
			while (CompItemIte.hasNext()) {
				CompItems.clear();
				while (CompItemIte.hasNext()) {
					DepenceDtl = CompItemIte.next();
					if (DepenceDtl.IsConsolidate) continue;
					CompItems.add(DepenceDtl);
					if (DepenceDtl.IsSeparatorPrint) break;
				}
				// CompItems are unflagged while ConsolidateMainSetItems runs, so it restores them
				// unflagged too.
				ConsolidateMainSetItems(CompItems);
				if (CompareSetMenuItems(OrgItems, CompItems)) {
					ListIterator<EDetailReg> OrgIte = OrgItems.listIterator();
					while (OrgIte.hasNext()) {
						ListIterator<EDetailReg> CompIte = CompItems.listIterator();
						OrgDtl = OrgIte.next();
						while (CompIte.hasNext()) {
							OrderDtl = CompIte.next();
							if (CompareDepenceItem(OrgDtl, OrderDtl, false)) {
								ConsolidateItem(OrgDtl, OrderDtl);
								OrderDtl.IsConsolidate = true;
							}
						}
					}
				}
			}
			// Only current groups add their entries; groups merged into them add nothing.
			AllItems.addAll(OrgItems);
		}

		// clear and insert cosolidated items
		SetMenuItems.clear();


        // LinkItemCt counts every dependent kept after the cross-group pass, and the final entry
        // never carries a separator.
        ConsolidateMainSetItems(AllItems);
		MainDtl.LinkItemCt = AllItems.size();
	      SetMenuItems.add(MainDtl);
		SetMenuItems.addAll(AllItems);
		SetMenuItems.get(SetMenuItems.size()-1).IsSeparatorPrint = false;

		return SetMenuItems;
	}

	/**
	 * Merges equal entries within one set, keeping the first of each kind in order with the
	 * others' amounts, quantities and discounts added. Text entries whose recall key is not set to
	 * print on the receipt are dropped, and the head's LinkItemCt is set to the remaining
	 * dependent count.
	 */
	private List<EDetailReg> ConsolidateRctMainSetItems(List<EDetailReg> OrgMenuItems) {
		EDetailReg OrgDtl;
		EDetailReg DepenceDtl;
		boolean IsConsolidate = false;
		List<EDetailReg> AllItems = new ArrayList<EDetailReg>();

		ListIterator<EDetailReg> OrgItemIte = OrgMenuItems.listIterator();
		// A set of one has nothing to merge and is returned untouched; an empty list comes back
		// empty.
		if (OrgMenuItems.size() == 1) {
            return OrgMenuItems;
        }

		// clear all consolidation flags
		for (EDetailReg LinkItem : OrgMenuItems) {
			IsConsolidate = LinkItem.IsConsolidate;
			LinkItem.IsConsolidate = false;
		}

		while (OrgItemIte.hasNext()) {
			OrgDtl = OrgItemIte.next();
			if (OrgDtl.IsConsolidate) continue;
			OrgDtl.IsConsolidate = true;

			// check all existing items
			ListIterator<EDetailReg> CompItemIte = OrgMenuItems.listIterator();

			// Skipping the first entry loses nothing, since it is the first OrgDtl and is already
			// flagged.
			CompItemIte.next();
			while (CompItemIte.hasNext()) {
				DepenceDtl = CompItemIte.next();
				if (DepenceDtl.IsConsolidate) continue;
				// Quantity is not compared, so one-piece and two-piece entries of the same
				// condiment merge into one entry with quantity 3.
				if (CompareDepenceItem(OrgDtl, DepenceDtl, false)) {
					ConsolidateItem(OrgDtl, DepenceDtl);
					DepenceDtl.IsConsolidate = true;
				}
			}

            // if Item is printable on receipt
            if (OrgDtl.DtlType == DTLTYPE.TEXTENTRY_ITEM_TYPE) {
                RecallKeyPGM KeyPGM = new RecallKeyPGM();
                KeyPGM.ReadPGM(OrgDtl.PGM);
                if (!KeyPGM.IsPrintOnRct()) {
                    continue;
                }
            }

			AllItems.add(OrgDtl);
		}

		// set original flags
		OrgMenuItems.clear();
		// The caller's list is refilled with the survivors and every flag set back to the saved
		// value.
		OrgMenuItems.addAll(AllItems);
		for (EDetailReg LinkItem : OrgMenuItems)
			LinkItem.IsConsolidate = IsConsolidate;

		//set depence item dount
		if (OrgMenuItems.size() > 0) {
            // The head is the first survivor, e.g. head, C, C, D becomes head, C with doubled
            // amount, D, with a count of 2.
            OrgMenuItems.get(0).LinkItemCt = OrgMenuItems.size() - 1;
        }

		return OrgMenuItems;
	}

	/**
	 * Same in-place merge of equal entries as ConsolidateRctMainSetItems, without dropping text
	 * entries and without touching LinkItemCt; used on the dependent groups of order sets.
	 */
	private List<EDetailReg> ConsolidateMainSetItems(List<EDetailReg> OrgMenuItems) {
		EDetailReg OrgDtl;
		EDetailReg DepenceDtl;
		boolean IsConsolidate = false;
		List<EDetailReg> AllItems = new ArrayList<EDetailReg>();

		ListIterator<EDetailReg> OrgItemIte = OrgMenuItems.listIterator();
		if (OrgMenuItems.size() == 1) return OrgMenuItems;

		// clear all consolidation flags
		for (EDetailReg LinkItem : OrgMenuItems) {
			IsConsolidate = LinkItem.IsConsolidate;
			LinkItem.IsConsolidate = false;
		}

		while (OrgItemIte.hasNext()) {
			OrgDtl = OrgItemIte.next();
			if (OrgDtl.IsConsolidate) continue;
			OrgDtl.IsConsolidate = true;

			// check all existing items
			ListIterator<EDetailReg> CompItemIte = OrgMenuItems.listIterator();
			CompItemIte.next();
			while (CompItemIte.hasNext()) {
				DepenceDtl = CompItemIte.next();
				if (DepenceDtl.IsConsolidate) continue;
				if (CompareDepenceItem(OrgDtl, DepenceDtl, false)) {
					ConsolidateItem(OrgDtl, DepenceDtl);
					DepenceDtl.IsConsolidate = true;
				}
			}
			AllItems.add(OrgDtl);
		}

		// set original flags
		OrgMenuItems.clear();
		OrgMenuItems.addAll(AllItems);
		for (EDetailReg LinkItem : OrgMenuItems)
			LinkItem.IsConsolidate = IsConsolidate;

		return OrgMenuItems;
	}

	/**
	 * Prepares raw details for the receipt: finalize entries move to the end, preparation entries
	 * and text entries not meant for the receipt are dropped, zero-amount condiments are dropped
	 * under amount-only condiment printing, and each main entry's LinkItemCt is set to its counted
	 * condiments. With the main-item-price option a main entry's amount then absorbs its
	 * dependents' amounts.
	 */
	private List<EDetailReg> CreatePrintDetailData(List<EDetailReg> PrintData) {
		List<EDetailReg> SingleItems = new ArrayList<EDetailReg>();
		List<EDetailReg> CalcItems = new ArrayList<EDetailReg>();
		List<EDetailReg> FinItems = new ArrayList<EDetailReg>();

		//remove items not for printer
		int LastMainItem = 0;
		int CondimentCounter = 0;
		for (int count=0; count<PrintData.size(); count++) {
			if (DTLTYPE.IsFinalizeType(PrintData.get(count).DtlType))
				FinItems.add(PrintData.get(count));
			else {
				// At each main entry the count collected so far is written to the previous main
				// when nonzero, and counting restarts for the new one.
				if (DTLTYPE.IsMainDtlType(PrintData.get(count).DtlType)) {
					if (CondimentCounter > 0)
						PrintData.get(LastMainItem).LinkItemCt = CondimentCounter;
					LastMainItem = count;
					CondimentCounter = 0;
				}

				if (PrintData.get(count).DtlType == DTLTYPE.CONDIMENT_TYPE) {
					// A zero-amount condiment is skipped before it is counted, so it neither
					// prints nor raises the main's count.
					if (GeneralSysPGM.getInstance().IsPrintAmountCondiment() && PrintData.get(count).Amount.IsZero()) {
						continue;
					} else CondimentCounter++;
				}

				if (PrintData.get(count).DtlType == DTLTYPE.PREPARATION_TYPE) {
				  continue;
				}

				// remove if item is not printable on a receipt
				if ((PrintData.get(count).DtlType == DTLTYPE.RECALLTEXT_ITEM_TYPE) ||
				    (PrintData.get(count).DtlType == DTLTYPE.TEXTENTRY_ITEM_TYPE)) {
				  RecallKeyPGM KeyPGM = new RecallKeyPGM();
				  KeyPGM.ReadPGM(PrintData.get(count).PGM);
				  if (!KeyPGM.IsPrintOnRct()) {
				    continue;
				  }
				}

				// The last main's count is refreshed after every kept entry, so it is current even
				// when no further main entry follows.
				if (LastMainItem > 0) {
					PrintData.get(LastMainItem).LinkItemCt = CondimentCounter;
				}
				SingleItems.add(PrintData.get(count));

	          	// add depence count for discount item
				if (DTLTYPE.IsDtlTypeItemDiscount(PrintData.get(count).DtlType)) {
					if (PrintData.get(count-1).LinkItemCt == 0) {
						PrintData.get(count-1).LinkItemCt++;
					}
				}
			}
		}
		// PrintData is cleared only after all index-based access above; the kept entries are
		// already held in SingleItems and FinItems.
		PrintData.clear();
		if (GeneralSysPGM.getInstance().IsMainItemPrice()) {
			List<EDetailReg> MainItems = new ArrayList<EDetailReg>();
			EBCD Amount = new EBCD();
			EBCD Price = new EBCD();
			boolean HasMainItemPrice = false;

			// Each main with dependents opens a group whose running Amount starts at the main's
			// amount; dependents other than bottle links add their amount to it and are zeroed.
			// The total is written to the main when the next main with dependents or any other
			// entry closes the group, e.g. a main of 4.00 with condiments of 0.50 and 1.00 prints
			// 5.50 on the main and 0 on both condiments.
			for (EDetailReg Item : SingleItems) {
				if(DTLTYPE.IsMainDtlType(Item.DtlType) && (Item.LinkItemCt > 0)) {
					if (HasMainItemPrice) {
						MainItems.get(0).Amount.SetEBCD(Amount);
						CalcItems.addAll(MainItems);
						MainItems.clear();
					}
					Amount.SetEBCD(Item.Amount);
					Price.SetEBCD(Item.Price);
					MainItems.add(Item);
					HasMainItemPrice = true;
	            } else if(DTLTYPE.IsDepenceDtlType(Item.DtlType) && Item.DtlType != DTLTYPE.BOTTLELINK_TYPE) {
					Amount.Add(Item.Amount);
					Item.Amount.Clear();
					MainItems.add(Item);
				} else {
					if (HasMainItemPrice) {
						MainItems.get(0).Amount.SetEBCD(Amount);
						HasMainItemPrice = false;
					}

					MainItems.add(Item);
					CalcItems.addAll(MainItems);
					MainItems.clear();
				}
			}
			// A group still open at the end gets its total amount, and its price is set again from
			// the value saved at the group start.
			if (MainItems.isEmpty() == false) {
				if (HasMainItemPrice) {
					MainItems.get(0).Amount.SetEBCD(Amount);
					MainItems.get(0).Price.SetEBCD(Price);
				}
				CalcItems.addAll(MainItems);
				MainItems.clear();
			}
			if (CalcItems.isEmpty() == false) {
				SingleItems.clear();
				SingleItems.addAll(CalcItems);
			}
		}

		// Eat-in and take-out grouping runs last, and finalize entries are appended after every
		// item.
		SingleItems = SortTakeOutOrder(SingleItems, false);
		PrintData.addAll(SingleItems);
		PrintData.addAll(FinItems);
		return PrintData;
	}

	/**
	 * Two sets are equal when they have the same size and every OrgItems entry has some match in
	 * CompItems by CompareDepenceItem. The check runs in one direction and one CompItems entry may
	 * serve several OrgItems entries; two empty sets are equal.
	 */
	private boolean CompareSetMenuItems(List<EDetailReg> OrgItems, List<EDetailReg> CompItems) {
		// compare the size of items
		if (OrgItems.size() != CompItems.size()) {
            return false;
        }

		// check all current items for this SetMenu
		ListIterator<EDetailReg>  OrgIte = OrgItems.listIterator();

		boolean SameItem = false;
		EDetailReg OrgDTL;
		EDetailReg CompDTL;
		while (OrgIte.hasNext()) {
			ListIterator<EDetailReg> CmpIte = CompItems.listIterator();
			OrgDTL = OrgIte.next();
			while (CmpIte.hasNext()) {
				CompDTL = CmpIte.next();
				SameItem = CompareDepenceItem(OrgDTL, CompDTL, false);
				if (SameItem == true)
					break;
			}
			if (SameItem == false)
				return false;
		}
		return true;
	}

	/**
	 * Decides whether two receipt or display entries may merge: ItemA must be a consolidatable
	 * type, both need the same type and code with case ignored, neither may be weighed, and they
	 * must agree on unsigned price, price shift, house bon, order change and its link, refund,
	 * pledge and tax-change rules below; WithLink also demands equal link counts.
	 */
	public boolean CompareRctItem(EDetailReg ItemA, EDetailReg ItemB, boolean WithLink) {
		// Consolidate only consolidatable types
		if (DTLTYPE.IsConsolidateType(ItemA.DtlType) == false) {
            return false;
        }

		// Compare Types
		if (ItemA.DtlType != ItemB.DtlType) {
            return false;
        }

		// Compare Weight Items, no weight item consolidation
		if (ItemA.Status.IsWeigthItemSts() || ItemB.Status.IsWeigthItemSts()) {
            return false;
        }

		if (WithLink) {
			// Compare linked Items
			if (ItemA.LinkItemCt != ItemB.LinkItemCt) {
                return false;
            }
		}

		// only identicle items can consolidate
		if (ItemA.RndCode.compareToIgnoreCase(ItemB.RndCode) != 0) {
            return false;
        }

		// compare original price
		if (ItemA.Price.Compare(ItemB.Price) == false) {
			EBCD ItemAPrice = new EBCD(ItemA.Price);
			EBCD ItemBPrice = new EBCD(ItemB.Price);
			ItemAPrice.Abs();
			ItemBPrice.Abs();
			if (ItemAPrice.Compare(ItemBPrice) == false) {
                return false;
            }
		}

		// compare sft
		if (ItemA.PriceSft != ItemB.PriceSft) {
            return false;
        }

		// compare house bon status
		if (ItemA.Status.IsHouseBonSTS() != ItemB.Status.IsHouseBonSTS()) {
            return false;
        }

		// Compare Order Change Data
		if (ItemA.Status.IsOrderChgSTS() != ItemB.Status.IsOrderChgSTS()) {
            return false;
        }

		if (ItemA.Status.IsOrderChgSTS() && ItemB.Status.IsOrderChgSTS()) {
			if (ItemA.OrderChgLink.equalsIgnoreCase(ItemB.OrderChgLink) == false)
				return false;
		}

		// no consolidation for eat in and take out orders
		if (GeneralSysPGM.getInstance().IsEatInTakeOutConsolidation() == false) {
			if (GeneralSysPGM.getInstance().IsRctPrintTaxSign() == false)
				if (ItemA.Status.IsTaxChangeSTS() != ItemB.Status.IsTaxChangeSTS()) {
                    return false;
                }
		}

		if (GeneralSysPGM.getInstance().IsRctPrintTaxSign() == true) {
			if (ItemA.Status.IsTaxChangeSTS() != ItemB.Status.IsTaxChangeSTS()) {
                return false;
            }
		}

		// compare reversal status
		if (ItemA.Status.IsRefundSTS() != ItemB.Status.IsRefundSTS()) {
            return false;
        }

		// compare pledge status
		if (ItemA.Status.IsPledgeSTS() != ItemB.Status.IsPledgeSTS()) {
            return false;
        }

		// Compare Weight Items or ordered Items
		if ((ItemA.Quantity.GetDecimalDigit() > 2)
				|| (ItemB.Quantity.GetDecimalDigit() > 2)) {
            return false;
        }

		return true;
	}

	/**
	 * Variant of CompareRctItem without the eat-in/take-out option: tax-change status must match
	 * only when a tax sign is printed. The order change link is compared whenever both statuses
	 * are equal, so two entries without order change must also have equal OrderChgLink text.
	 */
	public boolean CompareNormalItem(EDetailReg ItemA, EDetailReg ItemB, boolean WithLink) {
		// Consolidate only consolidatable types
		if (DTLTYPE.IsConsolidateType(ItemA.DtlType) == false) {
            return false;
        }

		// Compare Types
		if (ItemA.DtlType != ItemB.DtlType) {
            return false;
        }

		// Compare linked Items
		if (WithLink) {
			if (ItemA.LinkItemCt != ItemB.LinkItemCt) {
                return false;
            }
		}

		// only identicle items can consolidate
		if (ItemA.RndCode.compareToIgnoreCase(ItemB.RndCode) != 0) {
            return false;
        }

		// comapre original price
		if (ItemA.Price.Compare(ItemB.Price) == false) {
			EBCD ItemAPrice = new EBCD(ItemA.Price);
			EBCD ItemBPrice = new EBCD(ItemB.Price);
			ItemAPrice.Abs();
			ItemBPrice.Abs();
			if (ItemAPrice.Compare(ItemBPrice) == false)
				return false;
		}

		// compare sft
		if (ItemA.PriceSft != ItemB.PriceSft) {
            return false;
        }

		if (GeneralSysPGM.getInstance().IsRctPrintTaxSign() == true) {
			if (ItemA.Status.IsTaxChangeSTS() != ItemB.Status.IsTaxChangeSTS()) {
                return false;
            }
		}

		// Compare Weight Items, no no consolidation of weigth items
		if (ItemA.Status.IsWeigthItemSts() || ItemB.Status.IsWeigthItemSts()) {
            return false;
        }

		// compare house bon status
		if (ItemA.Status.IsHouseBonSTS() != ItemB.Status.IsHouseBonSTS()) {
            return false;
        }

		// Compare Order Change Data
		if (ItemA.Status.IsOrderChgSTS() != ItemB.Status.IsOrderChgSTS()) {
            return false;
        }

		if (ItemA.Status.IsOrderChgSTS() == ItemB.Status.IsOrderChgSTS()) {
			if (ItemA.OrderChgLink.equalsIgnoreCase(ItemB.OrderChgLink) == false) {
                return false;
            }
		}

		// compare reversal status
		if (ItemA.Status.IsRefundSTS() != ItemB.Status.IsRefundSTS()) {
            return false;
        }

		// compare pledge status
		if (ItemA.Status.IsPledgeSTS() != ItemB.Status.IsPledgeSTS()) {
            return false;
        }

		// Compare Weight Items or ordered Items
		if ((ItemA.Quantity.GetDecimalDigit() > 2) || (ItemB.Quantity.GetDecimalDigit() > 2)) {
            return false;
        }

		return true;
	}

	/**
	 * Match rule for order sets: besides type, code and unsigned price it needs equal void, refund
	 * and tax-change status and price shift, but ignores weight, house bon, pledge status and
	 * quantity digits. With IsIgnoreOrderGroups on, order change status may differ, and the link
	 * names are then compared only when the statuses agree.
	 */
	public boolean CompareOrderNormalItem(EDetailReg ItemA, EDetailReg ItemB, boolean WithLink) {
		// Consolidate only consolidatable types
		if (DTLTYPE.IsConsolidateType(ItemA.DtlType) == false) {
            return false;
        }

		// Compare Types
		if (ItemA.DtlType != ItemB.DtlType) {
            return false;
        }
		// Compare linked Items
		if (WithLink) {
			if (ItemA.LinkItemCt != ItemB.LinkItemCt) {
                return false;
            }
		}
		// only identicle items can consolidate
		if (ItemA.RndCode.compareToIgnoreCase(ItemB.RndCode) != 0) {
            return false;
        }
		// compare original price
		if (ItemA.Price.Compare(ItemB.Price) == false) {
			EBCD ItemAPrice = new EBCD(ItemA.Price);
			EBCD ItemBPrice = new EBCD(ItemB.Price);
			ItemAPrice.Abs();
			ItemBPrice.Abs();
			if (ItemAPrice.Compare(ItemBPrice) == false) {
                return false;
            }
		}

		if (ItemA.Status.IsVoidSTS() != ItemB.Status.IsVoidSTS()) {
            return false;
        }

		// compare reversal status
		if (ItemA.Status.IsRefundSTS() != ItemB.Status.IsRefundSTS()) {
            return false;
        }
		// compare eat in take out
		if (ItemA.Status.IsTaxChangeSTS() != ItemB.Status.IsTaxChangeSTS()) {
            return false;
        }
		//compare sft
		if (ItemA.PriceSft != ItemB.PriceSft) {
            return false;
        }

		// use only order groups for consolidation of oder items
		if (AddOrderPGM.getInstance().IsIgnoreOrderGroups() == false) {
			if (ItemA.Status.IsOrderChgSTS() != ItemB.Status.IsOrderChgSTS()) {
                return false;
            }
		}
		// compare order link names
		if (ItemA.Status.IsOrderChgSTS() == ItemB.Status.IsOrderChgSTS()) {
			if (ItemA.OrderChgLink.equalsIgnoreCase(ItemB.OrderChgLink) == false) {
                return false;
            }
		}
		return true;
	}

	/**
	 * Matches heads and dependents inside sets: same type and code with case ignored, same price
	 * ignoring sign, exactly equal rate and discount, and for text entries the same name compared
	 * case-sensitively. NotSameMain adds a MainItemRecNo check; every call here passes false.
	 */
	private boolean CompareDepenceItem(EDetailReg ItemA, EDetailReg ItemB, boolean NotSameMain) {
		// Compare Types
		if (ItemA.DtlType != ItemB.DtlType) {
            return false;
        }

		// only indicentle items can consolidate
		if (ItemA.RndCode.compareToIgnoreCase(ItemB.RndCode) != 0) {
            return false;
        }

		// Compare Prices
		if (ItemA.Price.Compare(ItemB.Price) == false) {
			EBCD ItemAPrice = new EBCD(ItemA.Price);
			EBCD ItemBPrice = new EBCD(ItemB.Price);
			ItemAPrice.Abs();
			ItemBPrice.Abs();
			if (ItemAPrice.Compare(ItemBPrice) == false) {
                return false;
            }
		}

		// compare rate
		if (ItemA.Rate.Compare(ItemB.Rate) == false) {
            return false;
        }

		// comare discount and surcharge
		if (ItemA.Discount.Compare(ItemB.Discount) == false) {
            return false;
        }

		// Compare recall items, compare item names
		if (ItemA.DtlType == DTLTYPE.TEXTENTRY_ITEM_TYPE) {
			if (ItemA.ItemName.compareTo(ItemB.ItemName) != 0) {
                return false;
            }
		}

		// Compare main item record numbers
		if (NotSameMain) {
			if (ItemA.MainItemRecNo != ItemB.MainItemRecNo) {
                return false;
            }
		}

		return true;
	}

	/**
	 * Adds B's amount, quantity and discount into A and returns A; B is left as it was, so callers
	 * flag it with IsConsolidate to keep it out of the output.
	 */
	private EDetailReg ConsolidateItem(EDetailReg ItemA, EDetailReg ItemB) {
		ItemA.Amount.Add(ItemB.Amount);
		ItemA.Quantity.Add(ItemB.Quantity);
		ItemA.Discount.Add(ItemB.Discount);
		return ItemA;
	}

	/**
	 * Queues one record for the printer; the printed text gets the training sign while the journal
	 * memo receives the unchanged text. A null string queues nothing.
	 */
	public void Put2PrintBuffer(int PrinterID, String PrintString, boolean WithJMem, boolean IsTraining) {
		PrintBufferDB.PrintData PrintData = new PrintBufferDB.PrintData();
		PrintBuffer PrintBuffer = new PrintBuffer();

		if (PrintString == null)
			return;

		PrintData.Data2Print.setLength(0);
		PrintData.PrintID = PrinterID;
		PrintData.Data2Print.append(SetTrainingSign(PrintString, IsTraining));
		PrintBuffer.PutDetailData(PrintData);

        if (WithJMem) {
			JMemo.getInstance().SaveJMemoTextData(PrintString);
		}
	}

	/**
	 * StringBuffer variant of the single-record call; the buffer is read as a string once for
	 * printing and once for the journal.
	 */
	public void Put2PrintBuffer(int PrinterID, StringBuffer PrintString, boolean WithJMem, boolean IsTraining) {
		PrintBufferDB.PrintData PrintData = new PrintBufferDB.PrintData();
		PrintBuffer PrintBuffer = new PrintBuffer();

		if (PrintString == null)
			return;

		PrintData.Data2Print.setLength(0);
		PrintData.PrintID = PrinterID;
		PrintData.Data2Print.append(SetTrainingSign(PrintString.toString(), IsTraining));
		PrintBuffer.PutDetailData(PrintData);

		if (WithJMem) {
            JMemo.getInstance().SaveJMemoTextData(PrintString.toString());
        }
    }

	/**
	 * Queues one record per used line, counting lines from 1; the same PrintData object is emptied
	 * and refilled for each line, and each line is also journaled when WithJMem is set.
	 */
	public void Put2PrintBuffer(int PrinterID, OutString PrintString, boolean WithJMem, boolean IsTraining) {
		PrintBufferDB.PrintData PrintData = new PrintBufferDB.PrintData();
		PrintBuffer PrintBuffer = new PrintBuffer();

		if (PrintString == null)
			return;

		for (int i = 1; i <= PrintString.GetUsedLines(); i++) {
			PrintData.Data2Print.setLength(0);
			PrintData.PrintID = PrinterID;
			PrintData.Data2Print.append(SetTrainingSign(PrintString.GetString(i), IsTraining));
			PrintBuffer.PutDetailData(PrintData);
			if (WithJMem) {
                JMemo.getInstance().SaveJMemoTextData(PrintString.GetString(i).toString());
            }
        }
    }

	/**
	 * Returns one new PrintData per line instead of queuing it; a null OutString yields an empty
	 * list.
	 */
	public List<PrintBufferDB.PrintData> Put2PrintData(int PrinterID, OutString PrintString, boolean WithJMem, boolean IsTraining) {
		List<PrintBufferDB.PrintData> ListPrintData = new ArrayList<PrintBufferDB.PrintData>();
        boolean IsInverse = false;

		if (PrintString == null)
			return ListPrintData;

		for (int i = 1; i <= PrintString.GetUsedLines(); i++) {
            PrintBufferDB.PrintData PrinterData = new PrintBufferDB.PrintData();
			PrinterData.Data2Print.setLength(0);
            PrinterData.PrintID = PrinterID;
			// Example: lines A, escape, B give two records, A plain and B between the opening and
			// closing escapes; the escape line itself is not added.
			if (IsInverse) {
                PrinterData.Data2Print.append("\033|rvC");
            }
			PrinterData.Data2Print.append(SetTrainingSign(PrintString.GetString(i), IsTraining));
			if (IsInverse) {
                PrinterData.Data2Print.append("\033|!rvC");
            }
			// a line holding only the inverse escape wraps the next line
			if (PrintString.GetString(i).compareTo("\033|rvC") == 0) {
                IsInverse = true;
            } else {
                IsInverse = false;
                ListPrintData.add(PrinterData);
            }

			// Journaling uses the raw line, so escape-only lines and unmarked text reach the memo.
			if (WithJMem) {
                JMemo.getInstance().SaveJMemoTextData(PrintString.GetString(i).toString());
            }
        }

		return ListPrintData;
	}

	/**
	 * Wraps one string as a single-record list; a null string yields an empty list rather than
	 * null.
	 */
	public List<PrintBufferDB.PrintData> Put2PrintData(int PrinterID, String PrintString, boolean WithJMem, boolean IsTraining) {
		List<PrintBufferDB.PrintData> ListPrintData = new ArrayList<PrintBufferDB.PrintData>();

		if (PrintString == null)
			return ListPrintData;

		PrintBufferDB.PrintData PrinterData = new PrintBufferDB.PrintData();
		PrinterData.Data2Print.setLength(0);
		PrinterData.PrintID = PrinterID;
		PrinterData.Data2Print.append(SetTrainingSign(PrintString, IsTraining));
		ListPrintData.add(PrinterData);

		if (WithJMem) {
            JMemo.getInstance().SaveJMemoTextData(PrintString);
        }

		return ListPrintData;
	}

	/**
	 * StringBuffer variant of the single-record list; a null buffer also yields an empty list.
	 */
	public List<PrintBufferDB.PrintData> Put2PrintData(int PrinterID, StringBuffer PrintString, boolean WithJMem, boolean IsTraining) {
		List<PrintBufferDB.PrintData> ListPrintData = new ArrayList<PrintBufferDB.PrintData>();

		if (PrintString == null)
			return ListPrintData;

		PrintBufferDB.PrintData PrinterData = new PrintBufferDB.PrintData();
		PrinterData.Data2Print.setLength(0);
		PrinterData.PrintID = PrinterID;
		PrinterData.Data2Print.append(SetTrainingSign(PrintString.toString(), IsTraining));
		ListPrintData.add(PrinterData);

		if (WithJMem) {
            JMemo.getInstance().SaveJMemoTextData(PrintString.toString());
        }

		return ListPrintData;
	}

	/**
	 * For training output longer than two characters, every space becomes the first character of
	 * the training sign; shorter strings and non-training output pass unchanged. Because replace
	 * swaps all occurrences at once, the first space found converts the whole string and the rest
	 * of the loop finds no more spaces.
	 */
	public String SetTrainingSign(String PrintString, boolean IsTraining) {
		if (IsTraining) {
			SpecialChar TrainChar = new SpecialChar();
			char TRAININGSIGN = TrainChar.GetTrainingSign().charAt(0);

			if (PrintString.length() > 2) {
                int count;
                for (count = 0; count < PrintString.length(); count++) {
                    if (PrintString.charAt(count) == 0x20) {
                        PrintString = PrintString.replace(PrintString.charAt(count), TRAININGSIGN);
                    }
                }
            }
		}

		return PrintString;
	}

	/**
	 * Resets IsConsolidate on every entry so merge marking can start afresh.
	 */
	private List<EDetailReg> ClearConsolidationFlag(List<EDetailReg> SetMenuItems) {

		Iterator<EDetailReg> ite = SetMenuItems.iterator();
		while (ite.hasNext())
			ite.next().IsConsolidate = false;
		return SetMenuItems;
	}

	/**
	 * True as soon as one entry has an interrupt type; an empty list gives false.
	 */
	private boolean ConsInterruptTypeExist(List<EDetailReg> Details) {
		Iterator<EDetailReg> ite = Details.iterator();
		while (ite.hasNext()) {
			if (DTLTYPE.IsConsInterrupType(ite.next().DtlType) == true)
				return true;
		}
		return false;
	}

    /**
     * Any subtotal discount type or MDSUBTOTAL_TYPE entry makes both printer and display
     * consolidation return the list untouched; an empty list gives false.
     */
    private boolean DtlDataHasSubTotalDiscount(List<EDetailReg> DetailData) {
        for (EDetailReg SingleData : DetailData) {
            if (DTLTYPE.IsDtlTypeSTDiscount(SingleData.DtlType)) {
                return true;
            }
            if (SingleData.DtlType == DTLTYPE.MDSUBTOTAL_TYPE) {
                return true;
            }
        }

        return false;
    }
}
