package de.gartemex.android.cashreg.reporter.calculation;

import android.util.SparseArray;

import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.sales.ClerkSalesDB;
import de.gartemex.android.cashreg.database.sales.FinancialDB;
import de.gartemex.android.cashreg.database.sales.FreeFuncDB;
import de.gartemex.android.cashreg.database.sales.ItemSalesDB;
import de.gartemex.android.cashreg.database.system.ClerkRepDefDB;
import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.database.system.GroupDB;
import de.gartemex.android.cashreg.database.system.SubDepartmentDB;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.reporter.analyze.CreateAnalyze;
import de.gartemex.android.cashreg.reporter.analyze.Hourly;
import de.gartemex.android.cashreg.reporter.library.SortLibrary;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * Builds the clerk report rows for one clerk from the journal memo data of one business day.
 */
public class AllClerkReport {

	public AllClerkReport() {
	}

	/**
	 * Calculates the report data for one clerk.
	 * 
	 * @param ClerkNo The clerk number
	 * @param StartDate The start date
	 * @return list with the results for this clerk report
	 */
	public List<ClerkSalesDB.ClerkSalesData> CalcClerkData(EBCD ClerkNo, final String StartDate) {
		// Output order: financial rows, free function rows, then sub departments (file 3),
		// departments (5), groups (6) and items (4).
		List<ClerkSalesDB.ClerkSalesData> AllData = new ArrayList<>();
		List<CreateAnalyze.ItemByDeptClass> AllItems = new ArrayList<>();
		ClerkRepDefDB RepClerkDef = new ClerkRepDefDB();
		
		// StartDate is passed as the end date too. The helpers read only the start date.
		AllData.addAll(CalcClerkFinData(ClerkNo, StartDate, StartDate));
		AllData.addAll(CalcClerkFreeData(ClerkNo, StartDate, StartDate));
		
		// Check if any item data is needed
		if (RepClerkDef.IsFileNoExist(6) ||
			RepClerkDef.IsFileNoExist(5) ||
			RepClerkDef.IsFileNoExist(4) ||
			RepClerkDef.IsFileNoExist(3) ||
			GeneralSysPGM.getInstance().IsCalcAllItemsInClerkReport() == true) {
			// Do an item by department analysis first
			AllItems.addAll(GetClerkItemData(ClerkNo, StartDate, StartDate));
		}
		
		// Do we have sub departments to display
		if (RepClerkDef.IsFileNoExist(3) == true) {
			AllData.addAll(AddClerkSubDeptData(ClerkNo, AllItems));
		}
		if (RepClerkDef.IsFileNoExist(5) == true) {
			AllData.addAll(AddClerkDeptData(ClerkNo, AllItems));
		}
		if (RepClerkDef.IsFileNoExist(6) == true) {
			AllData.addAll(AddClerkGroupData(ClerkNo, AllItems));
		}
		// Nothing is added for these files
		RepClerkDef.IsFileNoExist(49);
		RepClerkDef.IsFileNoExist(82);
		// AllItems has already been filled under the same conditions, so items are never listed
		// from an empty analysis while they are needed.
		if (RepClerkDef.IsFileNoExist(4) == true ||
			GeneralSysPGM.getInstance().IsCalcAllItemsInClerkReport() == true) {
			AllData.addAll(AddClerkItemData(ClerkNo, AllItems));
		}
	
		
		return AllData;
	}
	

	/**
	 * Calculates the clerk finanial data.
	 * 
	 * @param ClerkNo The clerk number
	 * @param StartDate The start date
	 * @param EndDate The end date
	 * @return list filled with the financial report data
	 */
	private List<ClerkSalesDB.ClerkSalesData> CalcClerkFinData(EBCD ClerkNo, final String StartDate, final String EndDate) {
		List<ClerkSalesDB.ClerkSalesData> AllData = new ArrayList<>();			
		ClockLib TimeLib = new ClockLib();
		CreateAnalyze JMemAnalyze = new CreateAnalyze();
		Hourly FinRep = new Hourly();
		FinancialDB FinDB = new FinancialDB();
		
		SparseArray<Hourly.FinDataTbl> FinTable = new SparseArray<>();
	
		// The dots in the date are replaced by dashes before the date is passed to IncrementTime.
		String NewDate = StartDate.replace('.', '-');
		String SearchTime = GeneralSysPGM.getInstance().GetHospitalityStartTime();
		String[] NewNextDateTime;
		// MaxLoop is 24 * 60 / 60 = 24 frames. TimeFrame must divide 1440, or the end of the day
		// is lost: 50 minutes gives 28 frames and covers only 1400 minutes.
		int TimeFrame = 60; // Search time frame in minutes
		int MaxLoop = 0;

	    // Calculate the arrays for the current financial record
	    for (int n = 1; n <= 60; n++) {
	    	// Keys 1 to 60 are all filled here so that FinTable.get(n) in the output loop always
	    	// finds an entry. Both loops must cover the same range.
	    	Hourly.FinDataTbl FinData = new Hourly.FinDataTbl();
	    	FinData.RecName = FinDB.GetFinRecData(n).RecName;
	    	FinTable.put(n, FinData);
	    }

		
		// Get the end of the first time frame
		NewNextDateTime = TimeLib.IncrementTime(NewDate, SearchTime, TimeFrame);

		// Sum a day whatever starttime is set
		MaxLoop = (24 * 60) / TimeFrame;
		// Loop through the day
		for (int count = 0; count < MaxLoop; count++) {
			// Read the list of journal memo data for the selected time frame
			List<JMemo.JMemoData> AllHourlyData = JMemAnalyze.GetDetailsByTimeAndClerk(NewNextDateTime, SearchTime, ClerkNo);
			// Check for finalcial data
			if (AllHourlyData.size() > 0) {
				// Calculation the data for the hourly report
				FinTable = FinRep.CalcFinReport(FinTable, AllHourlyData);
			}
			// Increment the date and time for the next round	
			SearchTime = NewNextDateTime[1];
			// The end of each frame becomes the start of the next. Index 0 is the date, which
			// keeps the day running past midnight, and index 1 is the time. The day runs from the
			// hospitality start time to the same time on the next day.
			NewNextDateTime = TimeLib.IncrementTime(NewNextDateTime[0], SearchTime, TimeFrame);
		}
		
		// Check if the finanial definition is inside the clerk report
		ClerkRepDefDB RepClerkDef = new ClerkRepDefDB();
		// Functions are looked up with fixed arguments for function number n. Only numbers that
		// exist in the definition produce a row, in ascending order.
		ClerkRepDefDB.ClerkRepData ClerkRepData = new ClerkRepDefDB.ClerkRepData();

	    // Calculate the detail data for every defined function
	    for (int n = 1; n <= 60; n++) {
	    	// Check if a function is part of the definition file
			ClerkRepData = RepClerkDef.IsFunctionExist("0", 0, 0, 1, n);
			// Is it part of it?
			if (ClerkRepData.DBRecNo > 0) {
				// Get the calulation data for this function
				Hourly.FinDataTbl TblFinData = FinTable.get(n);
				// Add the coming data to the big list
				ClerkSalesDB.ClerkSalesData NewData = new ClerkSalesDB.ClerkSalesData();
				// Setup the returned data
				NewData.ClerkCode.SetEBCD(ClerkNo);
				// The row text comes from the report definition, not from the financial record
				// name.
				NewData.ItemText = ClerkRepData.Text;
				// Store the result
				NewData.Quantity.SetEBCD(TblFinData.Quantity);
				NewData.Amount.SetEBCD(TblFinData.Amount);
				// Now add all the data to the list
				AllData.add(NewData);
			}
	    }
	    		
		return AllData;
	}

	
	/**
	 * This function calculates the clerk free function data.
	 *
	 * @param ClerkNo The clerk number
	 * @param StartDate The start date
	 * @param EndDate The end date
	 * @return list with the free function data
	 */
	private List<ClerkSalesDB.ClerkSalesData> CalcClerkFreeData(EBCD ClerkNo, final String StartDate, final String EndDate) {
		
		List<ClerkSalesDB.ClerkSalesData> AllData = new ArrayList<>();			
		ClockLib TimeLib = new ClockLib();
		CreateAnalyze JMemAnalyze = new CreateAnalyze();
		Hourly FreeFuncDtl = new Hourly();
		
		SparseArray<FreeFuncDB.FreeFuncData> FreeFunkArray = new SparseArray<>();
		FreeFuncReport FreeFuncRep = new FreeFuncReport();
		
		String NewDate = StartDate.replace('.', '-');
		String SearchTime = GeneralSysPGM.getInstance().GetHospitalityStartTime();
		String[] NewNextDateTime;
		int TimeFrame = 60; // Search time frame in minutes
		int MaxLoop = 0;
		
		// Get the end of the first time frame
		NewNextDateTime = TimeLib.IncrementTime(NewDate, SearchTime, TimeFrame);

		// Sum a day whatever starttime is set
		MaxLoop = (24 * 60) / TimeFrame;
		// Loop through the day
		for (int count = 0; count < MaxLoop; count++) {
			// Read the list of journal memo data for the selected time frame
			List<JMemo.JMemoData> AllHourlyData = JMemAnalyze.GetDetailsByTimeAndClerk(NewNextDateTime, SearchTime, ClerkNo);
			
			// Check for finalcial data
			if (AllHourlyData.size() > 0) {
				
				ListIterator<JMemo.JMemoData> IteDtlData = AllHourlyData.listIterator();
				while (IteDtlData.hasNext()) {
					// Get the detail data into the structure
					JMemo.JMemoData JMemDtlData = IteDtlData.next();
					// Check if we got details
					if (JMemDtlData.JMemoID != 9001) {
						// Only journal memo records with JMemoID 9001 are converted and counted.
						// All others are skipped.
						continue;
					}
					// Convert the journal memo into a detailed transaction
					EDetailReg DetailData = FreeFuncDtl.CreateJMemDetail(JMemDtlData);
					// Check for detail type 54
					if (DetailData.DtlType == DTLTYPE.CANCEL_TYPE) {
						// Flush pending house bon values first
						if(FreeFuncReport.HouseBonAmount.IsZero() == false ||
						    FreeFuncReport.HouseBonQty.IsZero() == false) {
							// A detail type 500 record makes CalcFreeReport book the pending house
							// bon amount and quantity held in the static FreeFuncReport fields.
							// They are booked before the type 54 record so they are not mixed into
							// it. The check ID is 0 because the flush belongs to no check.
							EDetailReg DmyData  = new EDetailReg();
							DmyData.DtlType = DTLTYPE.HOUSECANCELCALC_TYPE;
							// Calculate now the whole stuff
							FreeFunkArray = FreeFuncRep.CalcFreeReport(DmyData, FreeFunkArray, 0);
						}
						
					}
					// Now add all the data to the list
					FreeFunkArray = FreeFuncRep.CalcFreeReport(DetailData, FreeFunkArray, JMemDtlData.CheckID);
					// After a detail type 54 record the walk goes backwards: the first previous()
					// returns the type 54 record itself, and every earlier record is then handled
					// until one of detail type 0 ends the walk. All records found this way are
					// booked under the CheckID of the type 54 record.
					if (DetailData.DtlType == DTLTYPE.CANCEL_TYPE) {
						// Step Back one record
						IteDtlData.previous();
						// Walk back to check for refunds
						while (IteDtlData.hasPrevious() == true) {
							// Get the detail data into the structure
							JMemo.JMemoData CancelData = IteDtlData.previous();
							
							// Check if we got details				
							if (CancelData.DtlType != DTLTYPE.NULL_TYPE) {
								// Convert the journal memo into a detailed transaction
								EDetailReg ItemData = FreeFuncDtl.CreateJMemDetail(CancelData);
								// Skip cancelled records
								if (ItemData.Status.IsCancelSTS() == true) {
									// This continue belongs to the backward walk. A cancelled
									// record is skipped and the walk goes on with the record
									// before it.
									continue;
								}					
								// Check if this was a housebon
								if (ItemData.Status.IsHouseBonSTS() == true) {
									// This is a cancelation we have to change the values
									ItemData.Discount.ChangeSign();
									// House bon records found in the backward walk are booked with
									// inverted signs so they are taken off the totals. The house
									// bon values pending after that are flushed straight away.
									ItemData.Amount.ChangeSign();
									ItemData.Quantity.ChangeSign();

									LogCat.LogReporter("Cancel " + ItemData.ItemName + " " + ItemData.Status.GetStatus().toFormatedString(20) + " " + ItemData.Amount.toFormatedString(10));
									// Now add all the data to the list
									FreeFunkArray = FreeFuncRep.CalcFreeReport(ItemData, FreeFunkArray, JMemDtlData.CheckID);
									// Flush pending house bon values
									if(FreeFuncReport.HouseBonAmount.IsZero() == false ||
										FreeFuncReport.HouseBonQty.IsZero() == false) {
										// Create the dummy data object to force this
										EDetailReg DmyData  = new EDetailReg();
										DmyData.DtlType = DTLTYPE.HOUSECANCELCALC_TYPE;
										// Calculate now the whole stuff
										FreeFunkArray = FreeFuncRep.CalcFreeReport(DmyData, FreeFunkArray, 0);
									}
								}
								// One record can match several of the branches below and is then
								// booked once per matching branch. ItemData is changed in place,
								// so status flags pile up and sign changes carry over: a house bon
								// record that also has a tax change has its amount flipped twice
								// and is booked with its stored sign.
								if (ItemData.Status.IsRefundSTS() == true ||
									ItemData.Status.IsRedPriceSTS() == true) {
									ItemData.Status.SetRFCalcSTS();

									// Now add all the data to the list
									FreeFunkArray = FreeFuncRep.CalcFreeReport(ItemData, FreeFunkArray, JMemDtlData.CheckID);
								}

								if (ItemData.Status.IsTaxChangeSTS() == true) {
									// A tax change record is booked again with its status set and
									// its amount negated.
									ItemData.Status.SetTaxReCalcSts();
									// Change the sign
									ItemData.Amount.ChangeSign();
									
									// Now add all the data to the list
									FreeFunkArray = FreeFuncRep.CalcFreeReport(ItemData, FreeFunkArray, JMemDtlData.CheckID);
								}

								// Check if we got an special discount
								if (DTLTYPE.IsDtlTypeDiscount(ItemData.DtlType) == true ||
										ItemData.DtlType == DTLTYPE.DEPOSIT_TYPE) {
									
									ItemData.Status.SetRFCalcSTS();

									// Now add all the data to the list
									FreeFunkArray = FreeFuncRep.CalcFreeReport(ItemData, FreeFunkArray, JMemDtlData.CheckID);
								}												
							} else { 
								// Step forward again up to the detail type 54 record
								while (IteDtlData.hasNext() == true) {
									// Chcek if we can leave the search
									if (IteDtlData.next().DtlType == DTLTYPE.CANCEL_TYPE) {
										// Advance to next record
										if (IteDtlData.hasNext() == true) {
											IteDtlData.next();
										}
										// Skip up to and including the next record of detail type 0
										while (IteDtlData.hasNext() == true) {
											// On a type 0 record the cursor moves forward past the
											// type 54 record, skips the record right after it, and
											// then stops just after the next type 0 record. The
											// outer loop resumes there, so the records skipped
											// this way never reach the JMemoID check.
											if (IteDtlData.next().DtlType == DTLTYPE.NULL_TYPE) {
												break;
											}
										}
										break;
									}
								}
								// Finished with the cancel search
								break;							
							}
						}
						// The walk reached the list start: resume after the type 54 record
						if (IteDtlData.hasPrevious() == false) {
							while (IteDtlData.next() != JMemDtlData) {
								// Skip forward up to the type 54 record
							}
						}
						
					}
						
				} // End While loop

			}
			
			// Increment the date and time for the next round	
			SearchTime = NewNextDateTime[1];
			NewNextDateTime = TimeLib.IncrementTime(NewNextDateTime[0], SearchTime, TimeFrame);
		}
		
		// Get the clerk report definition
		ClerkRepDefDB RepClerkDef = new ClerkRepDefDB();
		ClerkRepDefDB.ClerkRepData ClerkRepData = new ClerkRepDefDB.ClerkRepData();

		// Rows come out in ascending key order of the free function array. Key 0 entries are never
		// reported.
		int Size = FreeFunkArray.size();  
		//Loop to search inside the array
		for (int count = 0; count < Size; count++) {
		    // Get the current item 
			int Key = FreeFunkArray.keyAt(count);
			// Check if we got a valid key
			if (Key != 0) {
				// Get the free function data 
				FreeFuncDB.FreeFuncData FreeData = FreeFunkArray.get(Key);
		    	// Now check if the function is part of the clerk report
				ClerkRepData = RepClerkDef.IsFunctionExist(FreeData.FunctionID, FreeData.FunctionCode, FreeData.DtlType, 
													0, 0);
				// Is it part of it?
				if (ClerkRepData.DBRecNo > 0) {
					// Create the sales data
					ClerkSalesDB.ClerkSalesData SalesData = new ClerkSalesDB.ClerkSalesData();
					SalesData.ItemText = ClerkRepData.Text;
					SalesData.ClerkCode.SetEBCD(ClerkNo);
					// Store the result
					SalesData.Amount.SetEBCD(FreeData.Amount);
					SalesData.Quantity.SetEBCD(FreeData.Quantity);
					AllData.add(SalesData);
				}
			}
		}
		
		return AllData;   
	}

	
	/**
	 * Only StartDate is used. The item list is sorted twice, and that order is the order of the
	 * item rows.
	 */
	private List<CreateAnalyze.ItemByDeptClass> GetClerkItemData(EBCD ClerkNo, final String StartDate, final String EndDate) {
		List<CreateAnalyze.ItemByDeptClass> AllItems = new ArrayList<>();
		CreateAnalyze JMemAnalyze = new CreateAnalyze();

		//Do an item by department analysis
		AllItems.addAll(JMemAnalyze.GetItemsByDept(StartDate, ClerkNo, false));
		// Now we do some sorting
		AllItems = new SortLibrary().StartItemByDeptSorting(AllItems, false);
		// And again some sorting
		AllItems = new SortLibrary().FinalItemByDeptSorting(AllItems);

		return AllItems;
	}

	
	private List<ClerkSalesDB.ClerkSalesData> AddClerkSubDeptData(EBCD ClerkNo, List<CreateAnalyze.ItemByDeptClass> AllItems) {
		List<ClerkSalesDB.ClerkSalesData> AllSalesData = new ArrayList<>();
		ClerkRepDefDB RepClerkDef = new ClerkRepDefDB();
		ClerkRepDefDB.ClerkRepData ClerkRepData = new
		ClerkRepDefDB.ClerkRepData();

		int Size = AllItems.size();  

		SparseArray<ItemSalesDB.ItemSalesData> SaleDataArray = new SparseArray<>();
		// Used to get the random code of the sub department
		SubDepartmentDB DeptDB = new SubDepartmentDB();
		
		//Loop to search inside the array
		for (int count = 0; count < Size; count++) {
		    // Get the current item 
		    ItemSalesDB.ItemSalesData SalesData = new ItemSalesDB.ItemSalesData();
		    CreateAnalyze.ItemByDeptClass DeptSales = AllItems.get(count);
		    // Sanity check
		    if (DeptSales.SubDeptName.trim().isEmpty() == true) {
		    	// The placeholder name is written into the shared AllItems entry, so later passes
		    	// over the same list see it too.
		    	DeptSales.SubDeptName = "Ohne Anbindung";
		    }
		    // Totals are grouped by the hash of the name, and names with equal hashes share one
		    // entry. Key 0 entries are skipped in the output loop below.
		    int Number = DeptSales.SubDeptName.hashCode();
		    // Check if dept is allready in our array
		    SalesData = SaleDataArray.get(Number, SalesData);
		    // Add the new item once
		    SalesData.Quantity.Add(DeptSales.Quantity);
		    // Amount also gets the discount added below. For example, amount 1000 with discount
		    // -100 is stored as 900.
		    SalesData.Amount.Add(DeptSales.Amount);
		    SalesData.Discount.Add(DeptSales.Discount);
		    SalesData.Housebon.Add(DeptSales.HouseAmt);		    
		    SalesData.HousebonQty.Add(DeptSales.HouseQty);		    
		    
		    // The discount is part of the sales amount
		    SalesData.Amount.Add(DeptSales.Discount);
		    // The house bon amount should be substracted
		    SalesData.Housebon.ChangeSign();
		    
		    // We must setup some important stuff
		    if (SalesData.DBRecNo == 0) {
		    	SalesData.ItemText = DeptSales.SubDeptName;
		    	// The random code is looked up by the name. For the placeholder name it only
		    	// resolves if a sub department of that name exists.
		    	SalesData.RandomCode = DeptDB.GetDeptRandomByName(SalesData.ItemText);
		    	SalesData.DBRecNo = Number;
		    	// Now add the item to the list
		    	SaleDataArray.append(Number, SalesData);
		    } else {
		    	// Not the first time, store the updated data
		    	SaleDataArray.put(Number, SalesData);    	
		    }
		}    
		
		// Get the final data from the array and create new the data
		Size = SaleDataArray.size();  
		//Loop to search inside the array
		for (int count = 0; count < Size; count++) {
		    // Get the current item 
			int Key = SaleDataArray.keyAt(count);
			// Check if we got a valid key
			if (Key != 0) {
				// Get the current detail
				ItemSalesDB.ItemSalesData DeptSale = SaleDataArray.get(Key);
				// Now check if we got a sub department definition
				ClerkRepData = RepClerkDef.IsItemExist(DeptSale.RandomCode, 3);
				// Is it part of it?
				if (ClerkRepData.DBRecNo > 0) {
				   	// The sub department definition is part of the final output
					// so now create the final data
					ClerkSalesDB.ClerkSalesData ClerkData = new ClerkSalesDB.ClerkSalesData();
					// Setup the returned data
					ClerkData.ClerkCode.SetEBCD(ClerkNo);
					ClerkData.ItemText = DeptSale.ItemText;
					// Store the result
					ClerkData.Amount.SetEBCD(DeptSale.Amount);
					ClerkData.Quantity.SetEBCD(DeptSale.Quantity);
					ClerkData.ItemLink = DeptSale.RandomCode;
					// The last digit equals the definition file number used in the lookup above: 3
					// here, 5 for departments, 6 for groups and 4 for items.
					ClerkData.PGM.SetDigitData(1, 3, 3);
					// Now finally add the data to our temporal list
					AllSalesData.add(ClerkData);
				}
			}
		}
    		
		// Rows come out in ascending order of the name hash, not in input or name order.
		return AllSalesData;
	}
	

	/**
	 * The sales data per charge item is put in one array.
	 * 
	 * @param ClerkNo The clerk number
	 * @param AllItems The array list with all clerk items
	 * @return the new list with the sales data
	 */
	private List<ClerkSalesDB.ClerkSalesData> AddClerkItemData(EBCD ClerkNo, List<CreateAnalyze.ItemByDeptClass> AllItems) {
		List<ClerkSalesDB.ClerkSalesData> SalesData = new ArrayList<>();
		ClerkRepDefDB RepClerkDef = new ClerkRepDefDB();
		ClerkRepDefDB.ClerkRepData ClerkRepData = new
		ClerkRepDefDB.ClerkRepData();
		
		boolean IsAll = GeneralSysPGM.getInstance().IsCalcAllItemsInClerkReport();
		
		for (CreateAnalyze.ItemByDeptClass DetailData : AllItems) {

			// Items with a file 4 definition are always listed. When the calc all items flag is
			// set, every item is listed.
			ClerkRepData = RepClerkDef.IsItemExist(DetailData.ItemRndCode, 4);
			if(ClerkRepData.DBRecNo <=0 && IsAll == false) {
				continue;
				}
				
			// Create the data for the return list
			ClerkSalesDB.ClerkSalesData ClerkData = new ClerkSalesDB.ClerkSalesData();
			// Setup the returned data
			ClerkData.ClerkCode.SetEBCD(ClerkNo);
			// Item rows use the item name from the analysis, not a text from the definition.
			ClerkData.ItemText = DetailData.ItemName;
			// Store the result
			ClerkData.Amount.SetEBCD(DetailData.Amount);
			ClerkData.Quantity.SetEBCD(DetailData.Quantity);
			ClerkData.ItemLink = DetailData.ItemRndCode;
			ClerkData.PGM.SetDigitData(1, 3, 4);
			// Now finally add the data to our temp list
			SalesData.add(ClerkData);
		}	
		
		return SalesData;
	}

	
	private List<ClerkSalesDB.ClerkSalesData> AddClerkDeptData(EBCD ClerkNo, List<CreateAnalyze.ItemByDeptClass> AllItems) {
		List<ClerkSalesDB.ClerkSalesData> AllSalesData = new ArrayList<>();
		ClerkRepDefDB RepClerkDef = new ClerkRepDefDB();
		ClerkRepDefDB.ClerkRepData ClerkRepData = new
		ClerkRepDefDB.ClerkRepData();
		
		int Size = AllItems.size();  

		SparseArray<ItemSalesDB.ItemSalesData> SaleDataArray = new SparseArray<>();
		DepartmentDB DeptDB = new DepartmentDB();
		//Loop to search inside the array
		for (int count = 0; count < Size; count++) {
			// Get the current item 
			ItemSalesDB.ItemSalesData SalesData = new ItemSalesDB.ItemSalesData();
			CreateAnalyze.ItemByDeptClass DeptSales = AllItems.get(count);
			// Sanity check
			if (DeptSales.DeptName.trim().isEmpty() == true) {
				DeptSales.DeptName = "Ohne Anbindung";
			}
			int Number = DeptSales.DeptName.hashCode();
			// Check if dept is allready in our array
			SalesData = SaleDataArray.get(Number, SalesData);
			// Add the new item once
			SalesData.Quantity.Add(DeptSales.Quantity);
			SalesData.Amount.Add(DeptSales.Amount);
			SalesData.Discount.Add(DeptSales.Discount);
			SalesData.Housebon.Add(DeptSales.HouseAmt);		    
			SalesData.HousebonQty.Add(DeptSales.HouseQty);		    
			
			// The discount is part of the sales amount
			SalesData.Amount.Add(DeptSales.Discount);
			// The house bon amount should be substracted
			SalesData.Housebon.ChangeSign();
			
			// We must setup some important stuff
			if (SalesData.DBRecNo == 0) {
				SalesData.ItemText = DeptSales.DeptName;
				// The random code is looked up by department name, and the definition check below
				// depends on it.
				SalesData.RandomCode = DeptDB.GetDeptRandomByName(SalesData.ItemText);
				SalesData.DBRecNo = Number;
				// Now add the item to the list
				SaleDataArray.append(Number, SalesData);
			} else {
				// Not the first time, store the updated data
				SaleDataArray.put(Number, SalesData);    	
			}
		}    
		
		// Get the final data from the array and create new the data
		Size = SaleDataArray.size();  
		//Loop to search inside the array
		for (int count = 0; count < Size; count++) {
			// Get the current item 
			int Key = SaleDataArray.keyAt(count);
			// Check if we got a valid key
			if (Key != 0) {
				// Get the current detail
				ItemSalesDB.ItemSalesData DeptSale = SaleDataArray.get(Key);
				// Now check if we got a department definition
				ClerkRepData = RepClerkDef.IsItemExist(DeptSale.RandomCode, 5);
				// Is it part of it?
				if (ClerkRepData.DBRecNo > 0) {
					// The department definition is part of the final output
					// so now create the final data
					ClerkSalesDB.ClerkSalesData ClerkData = new ClerkSalesDB.ClerkSalesData();
					// Setup the returned data
					ClerkData.ClerkCode.SetEBCD(ClerkNo);
					ClerkData.ItemText = DeptSale.ItemText;
					// Store the result
					ClerkData.Amount.SetEBCD(DeptSale.Amount);
					ClerkData.Quantity.SetEBCD(DeptSale.Quantity);
					ClerkData.ItemLink = DeptSale.RandomCode;
					ClerkData.PGM.SetDigitData(1, 3, 5);
					// Now finally add the data to our temporal list
					AllSalesData.add(ClerkData);
				}
			}
		}
		
		return AllSalesData;
	}
	

	private List<ClerkSalesDB.ClerkSalesData> AddClerkGroupData(EBCD ClerkNo, List<CreateAnalyze.ItemByDeptClass> AllItems) {
		List<ClerkSalesDB.ClerkSalesData> AllSalesData = new ArrayList<>();
		ClerkRepDefDB RepClerkDef = new ClerkRepDefDB();
		ClerkRepDefDB.ClerkRepData ClerkRepData = new
		ClerkRepDefDB.ClerkRepData();
		
		int Size = AllItems.size();  

		SparseArray<ItemSalesDB.ItemSalesData> SaleDataArray = new SparseArray<>();
		GroupDB DBGroup = new GroupDB();
		//Loop to search inside the array
		for (int count = 0; count < Size; count++) {
			// Get the current item 
			ItemSalesDB.ItemSalesData SalesData = new ItemSalesDB.ItemSalesData();
			CreateAnalyze.ItemByDeptClass DeptSales = AllItems.get(count);
			// Sanity check
			if (DeptSales.GroupName.trim().isEmpty() == true) {
				DeptSales.GroupName = "Ohne Anbindung";
			}
			int Number = DeptSales.GroupName.hashCode();
			// Check if group is allready in our array
			SalesData = SaleDataArray.get(Number, SalesData);
			// Add the new item once
			SalesData.Quantity.Add(DeptSales.Quantity);
			SalesData.Amount.Add(DeptSales.Amount);
			SalesData.Discount.Add(DeptSales.Discount);
			SalesData.Housebon.Add(DeptSales.HouseAmt);		    
			SalesData.HousebonQty.Add(DeptSales.HouseQty);		    
			
			// The discount is part of the sales amount
			SalesData.Amount.Add(DeptSales.Discount);
			// The house bon amount should be substracted
			SalesData.Housebon.ChangeSign();
			
			// We must setup some important stuff
			if (SalesData.DBRecNo == 0) {
				SalesData.ItemText = DeptSales.GroupName;
				// The random code is looked up by group name, and the definition check below
				// depends on it.
				SalesData.RandomCode = DBGroup.GetGroupRandomByName(SalesData.ItemText);
				SalesData.DBRecNo = Number;
				// Now add the item to the list
				SaleDataArray.append(Number, SalesData);
			} else {
				// Not the first time, store the updated data
				SaleDataArray.put(Number, SalesData);    	
			}
		}    
		
		// Get the final data from the array and create new the data
		Size = SaleDataArray.size();  
		//Loop to search inside the array
		for (int count = 0; count < Size; count++) {
			// Get the current item 
			int Key = SaleDataArray.keyAt(count);
			// Check if we got a valid key
			if (Key != 0) {
				// Get the current detail
				ItemSalesDB.ItemSalesData DeptSale = SaleDataArray.get(Key);
				// Now check if we got a group definition
				ClerkRepData = RepClerkDef.IsItemExist(DeptSale.RandomCode, 6);
				// Is it part of it?
				if (ClerkRepData.DBRecNo > 0) {
					// The group definition is part of the final output
					// so now create the final data
					ClerkSalesDB.ClerkSalesData ClerkData = new ClerkSalesDB.ClerkSalesData();
					// Setup the returned data
					ClerkData.ClerkCode.SetEBCD(ClerkNo);
					ClerkData.ItemText = DeptSale.ItemText;
					// Store the result
					ClerkData.Amount.SetEBCD(DeptSale.Amount);
					ClerkData.Quantity.SetEBCD(DeptSale.Quantity);
					ClerkData.ItemLink = DeptSale.RandomCode;
					ClerkData.PGM.SetDigitData(1, 3, 6);
					// Now finally add the data to our temporal list
					AllSalesData.add(ClerkData);
				}
			}
		}
		
		return AllSalesData;
	}

}
