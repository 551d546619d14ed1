/*
 * Builds the shop sales report by walking the shop report definitions in their stored order and
 * turning each matching sales record into a formatted print line. The two StartReport methods look
 * up the report printer, draw a job number, collect the lines, buffer them and queue the job. The
 * CreateReport methods and CreateA4Report only return lines, either from lookups in the daily or
 * period sales tables or from a sales list the caller supplies. Entries whose amount and quantity
 * are both zero are dropped, and the line format is chosen by function code and by PGM digit value
 * 49. The first CreateReport also fills the static AllShopReport data when the reporter licence
 * and scheduler flags are both set.
 */
package de.gartemex.android.cashreg.Report;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB.PrintData;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.sales.FinancialDB;
import de.gartemex.android.cashreg.database.sales.RepCounterDB;
import de.gartemex.android.cashreg.database.sales.ShopSalesDB;
import de.gartemex.android.cashreg.database.sales.ShopSalesDB.ShopSalesData;
import de.gartemex.android.cashreg.database.sales.periode.PeriShopSalesDB;
import de.gartemex.android.cashreg.database.system.ClerkRepDefDB.ClerkRepData;
import de.gartemex.android.cashreg.database.system.CurrencyDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.database.system.ShopRepDefDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.ReportFMT;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.print.PrintBuffer;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.print.RctMessage;
import de.gartemex.android.cashreg.reporter.reports.AllShopReport;

import java.util.ArrayList;
import java.util.List;

// ===============================================================
//
//  Class of iREG Shop Report output and print modul
//
// ===============================================================
public class ShopReport {
	/////////////////////////////////////////////////////////////////////////////////
	//   Journal memo output
	public void Write2JMemo(EBCD Parameter) {
        // A zero parameter writes nothing to the journal memo.
        if (Parameter.IsZero()) return;

        // The format here is built from a string resource, not from a printer type as in the
        // report methods.
        ReportFMT PrintFormat = new ReportFMT(MainActivity.getMainContext().getString(R.string.UP_370));

        JMemo.getInstance().SaveJMemoTextData(PrintFormat.CreateReportHeadLine(18, true));
        // Mode is fixed at 1, and the period flag comes from IsDigitData(4,1) of the parameter.
        JMemo.getInstance().SaveJMemoTextData(PrintFormat.CreateReportHeader(18, 1, Parameter.IsDigitData(4,1)));
        JMemo.getInstance().SaveJMemoTextData(PrintFormat.CreateReportDateLine());
    }

 	/////////////////////////////////////////////////////////////////////////////////
	//   class data direct access
    public void StartReport(int Mode, boolean IsPeriod) {
        RctMessage          RctMesg = new RctMessage();
        boolean             Put2JMemo = false;
        boolean             IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();
        // Only mode 1 passes true as the third Put2PrintData flag for body lines. Header and
        // footer lines always pass true, and line feeds always pass false.
        if (Mode == 1) Put2JMemo = true;

        //////////////////////////////////////////////////////////////////////
        //  Get the correct report printer
        PrinterDB               CurPrinter = new PrinterDB();
        PrinterDB.PrinterData   PrinterTypeData = new PrinterDB.PrinterData();

        // The report printer record is looked up by the name held in a string resource, so the
        // printer type for the format comes from the database.
        PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER), PrinterTypeData);
        // If there is no printer record, the method returns before any job number is requested, so
        // nothing is built or queued.
        if (PrinterTypeData.DBRecNo == 0) return; //No data found !

        //////////////////////////////////////////////////////////////////////
        //  Get the correct report format and create the report data
        ReportFMT           PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);
        // One job number tags every print line and the queued job, which ties the buffered lines
        // to that job.
        int                 PrinterID = PrintQueue.GetNextJobNo();
        List<PrintData>     PrintDetail = new ArrayList<PrintData>();

        // The logo message lines come first, ahead of the head line and header.
        PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTLOGO), PrinterTypeData.PrinterType));

        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportHeadLine(18, true),true, IsTrainClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportHeader(18, Mode, IsPeriod), true, IsTrainClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));

        List<ShopSalesData>  SalesReportData = new ArrayList<ShopSalesData>();
        PeriShopSalesDB      P_SalesDB = new PeriShopSalesDB();
        ShopSalesDB          SalesDB = new ShopSalesDB();
        ShopRepDefDB         RepDefDB = new ShopRepDefDB();
        // The definition records set both which lines appear and the order they print in.
        List<ClerkRepData>   RepData = RepDefDB.GetAllShopRepData();

        for(ClerkRepData CurData : RepData) {
            ShopSalesData        SalesData = new ShopSalesData();

            // For a currency-list entry, the sales record is keyed by RandomCode plus an item link
            // read from FinancialDB. The FinancialDB record depends on the function code: 2 reads
            // record 7, 3 reads 5, 4 reads 9, and any other code reads 3.
            if (CurData.ReportNo == 49 ) {       //Currencylist
            	String 	ItemLink = new String();
            	switch (CurData.FunctionCode) {
                	case 2: 	//Cash-In
                		ItemLink = new FinancialDB().GetStringRecData(7);
                		break;
                	case 3:		//Cash-Out
                		ItemLink = new FinancialDB().GetStringRecData(5);
                		break;
                	case 4:		//Cancel
                		ItemLink = new FinancialDB().GetStringRecData(9);
                		break;
                	default: //Sales
                		ItemLink = new FinancialDB().GetStringRecData(3);
            	}
            	// IsPeriod chooses the period sales table instead of the daily one, with the same
            	// keys.
            	if (IsPeriod) {
            		SalesData = P_SalesDB.GetSalesRecData(CurData.RandomCode.trim(), ItemLink.trim());
            	} else {
            		SalesData = SalesDB.GetSalesRecData(CurData.RandomCode.trim(), ItemLink.trim());
            	}
            } else if (CurData.ReportNo == 4) {  //sales per currency
            	if (IsPeriod) {
            		SalesData = P_SalesDB.GetSalesRecData(CurData.Text.trim(), CurData.RandomCode.trim());
            	} else {
            		SalesData = SalesDB.GetSalesRecData(CurData.Text.trim(), CurData.RandomCode.trim());
            	}
            } else {
            	if (IsPeriod) {
            		SalesData = P_SalesDB.GetSalesRecData(CurData.Text.trim());
            	} else {
            		SalesData = SalesDB.GetSalesRecData(CurData.Text.trim());
            	}
            }

            // A line prints only for an existing record with a non-zero amount or quantity. For
            // example, quantity 2 with amount 0 prints, while both zero prints nothing.
            if (SalesData.DBRecNo > 0 && (SalesData.Amount.IsZero() == false || SalesData.Quantity.IsZero() == false)) {
                switch (CurData.FunctionCode) {
                case 47:             // Money sales
                case 48:             // Money sales +CASHBOX
                    // Money-sales entries look up their function key by code and ID, to find a
                    // currency link in PGMLink.
                    FunctionDB.FuncPGMData  FuncData = new FunctionDB().GetFunctionKey(CurData.FunctionCode, CurData.FunctionID);
                    if (FuncData.DBRecNo > 0) {
                        // In this method, a found key with an empty PGMLink prints no line. Only a
                        // missing key falls back to the plain line.
                        if (!FuncData.PGMLink.trim().isEmpty()) {
                            CurrencyDB.CurrencyData MyCurData = new CurrencyDB().GetCurrencyByName(FuncData.PGMLink.trim());
							PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
									PrintFormat.ReportCurrencyCharQuantityAmount(SalesData.ItemText, SalesData.Quantity, SalesData.Amount, MyCurData.Sign),
									Put2JMemo, IsTrainClerk));
                        }
                    } else {
                    	PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
                    		PrintFormat.ReportCharQuantityAmount(SalesData.ItemText.trim(), SalesData.Quantity, SalesData.Amount),
							Put2JMemo, IsTrainClerk));
                    }
                    break;
                default:
                    // A PGM digit value of 49 marks a currency record. The ItemText names the
                    // currency, and the line uses the definition's Text with that currency's sign.
                    // If the currency has no record, nothing prints.
                    if (SalesData.PGM.GetDigitData(1,3) == 49) {
                        CurrencyDB.CurrencyData PGMData = new CurrencyDB().GetCurrencyByName(SalesData.ItemText.trim());
                        if (PGMData.DBRecNo > 0) {
                            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
                            		PrintFormat.ReportCurrencyCharQuantityAmount(CurData.Text.trim(), SalesData.Quantity, SalesData.Amount, PGMData.Sign),
									Put2JMemo, IsTrainClerk));
                        }
                    } else {
                    	PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
                    		PrintFormat.ReportCharQuantityAmount(SalesData.ItemText.trim(), SalesData.Quantity, SalesData.Amount),
							Put2JMemo, IsTrainClerk));
                    }
                }
            }
        }

        // The footer carries the date line and the clerk line of the current clerk's SecretNo.
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportDateLine(), true, IsTrainClerk));
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportClerkLine(ClerkKey.getClerkPGM().SecretNo), true, IsTrainClerk));

		// buffering for print
		PrintBuffer PrintOut = new PrintBuffer();
		// The lines are buffered before AddJob, so the queued job number already has its data.
		PrintOut.PutDetailData(PrintDetail);

		// Mode 1 queues with the result callback and report mode 18. A period report adds 1000,
		// giving 1018. Other modes queue with false, 0 and no callback.
		if (Mode==1) { 
			// period reports are marked by an offset of 1000
			int 		RepMode = 18;
			if (IsPeriod) {
				RepMode += 1000;
			}
	        PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), true, RepMode, false, ReportMode.PrintReportResult);
		} else {
	        PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, 0, false, null);
		}        
    }

    /**
     * Unlike the first overload, the body is built by CreateReport, header and footer are
     * optional, and DontCut is passed through to the queue.
     */
    public void StartReport(int Mode, boolean DontCut, boolean PrintHeader, boolean PrintFooter, boolean IsPeriod) {

        //////////////////////////////////////////////////////////////////////
        //  Get the correct report printer
        PrinterDB               CurPrinter = new PrinterDB();
        PrinterDB.PrinterData   PrinterTypeData = new PrinterDB.PrinterData();

        PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER), PrinterTypeData);
        // A missing printer record ends the call before a job number is drawn.
        if (PrinterTypeData.DBRecNo == 0) return; //No data found !

        List<PrintData>     PrintDetail = new ArrayList<PrintData>();
        // The job number is drawn before CreateReport because every line it returns carries this
        // number.
        int                 PrinterID = PrintQueue.GetNextJobNo();

        // CreateReport also sets the transaction index block and, when the reporter flags are set,
        // the static AllShopReport data, so calling this overload has those side effects as well.
        PrintDetail.addAll(CreateReport(Mode, PrinterID, PrinterTypeData, PrintHeader, PrintFooter, IsPeriod));

        // buffering for print
        PrintBuffer PrintOut = new PrintBuffer();
        PrintOut.PutDetailData(PrintDetail);

		if (Mode==1) {
			// period reports are marked by an offset of 1000
			int 		RepMode = 18;
			if (IsPeriod) {
				RepMode += 1000;
			}
	        // The queue arguments match the first overload, except that DontCut comes from the
	        // caller.
	        PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), true, RepMode, DontCut, ReportMode.PrintReportResult);
		} else {
	        PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, 0, DontCut, null);
		}        
    }

    /**
     * Returns the lines without buffering or queueing them. The caller supplies the job number and
     * printer record, and decides what to do with the result.
     */
    public List<PrintData> CreateReport(int Mode, int PrinterID, PrinterDB.PrinterData PrinterTypeData, boolean wHeader, boolean wFooter, boolean IsPeriod) {
        RctMessage          RctMesg = new RctMessage();
        boolean             IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();

        //////////////////////////////////////////////////////////////////////
        //  Get the correct report format and create the report data
        ReportFMT           PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);
        boolean             Put2JMemo = false;
        List<PrintData>     PrintDetail = new ArrayList<PrintData>();

        // set the indexblock first time!!
        CurrentReg.getInstance().MakeTblTrsIndex(ClerkKey.getClerkPGM().SecretNo, CurrentReg.GlobalIndex);
    
        if (Mode == 1) Put2JMemo = true;

        //////////////////////////////////////////////////////////////////////
        if (wHeader) {
        	// The logo lines are added only with a header, and wHeader is also passed to the
        	// head-line formatter.
        	PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTLOGO), PrinterTypeData.PrinterType));
        }
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportHeadLine(18, wHeader),   true, IsTrainClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportHeader(18, Mode, IsPeriod), true, IsTrainClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));

        //Print the report range
        if (Mode == 1) {
        	// In mode 1, a system setting adds the report range line and a line feed after the
        	// header.
        	if (GeneralSysPGM.getInstance().IsPrintLastReportDate()) {
        		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportRange(18, IsPeriod), true, IsTrainClerk));
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
        	}
        }

        ////////////////////////////////////////////
        //  for reporter
        if (MainActivity.HasReporterLicence && MainActivity.IsFromScheduler) {
            AllShopReport.ItemData.clear();

            // Z_Number is set from counter 18 of RepCounterDB, with the second argument true for
            // any non-zero mode, and then incremented. A stored counter of 41 therefore gives 42.
            AllShopReport.Z_Number.SetEBCD(new RepCounterDB().GetCounter(18, (Mode==0)?false:true, IsPeriod));
            AllShopReport.RepMode = Mode;
            AllShopReport.Z_Number.Inc();
        }
        ////////////////////////////////////////////

        List<ShopSalesData>  SalesReportData = new ArrayList<ShopSalesData>();
        ShopSalesDB			 SalesDB = new ShopSalesDB();
        PeriShopSalesDB		 P_SalesDB = new PeriShopSalesDB();
        ShopRepDefDB         RepDefDB = new ShopRepDefDB();
        List<ClerkRepData>   RepData = RepDefDB.GetAllShopRepData();

		for(ClerkRepData CurData : RepData) {
            ShopSalesData        SalesData = new ShopSalesData();

            // The FinancialDB link choice matches StartReport. Report number 4 has no separate
            // branch here, so such entries are looked up by Text alone.
            if (CurData.ReportNo == 49 ) {       //Currencylist
            	String 	ItemLink = new String();
            	switch (CurData.FunctionCode) {
	            	case 2: 	//Cash-In
	            		ItemLink = new FinancialDB().GetStringRecData(7);
	            		break;
	            	case 3:		//Cash-Out
	            		ItemLink = new FinancialDB().GetStringRecData(5);
	            		break;
	            	case 4:		//Cancel
	            		ItemLink = new FinancialDB().GetStringRecData(9);
	            		break;
	            	default: //Sales
	            		ItemLink = new FinancialDB().GetStringRecData(3);
            	}
            	if (IsPeriod) {
            		SalesData = P_SalesDB.GetSalesRecData(CurData.RandomCode.trim(), ItemLink.trim());
            	} else {
            		SalesData = SalesDB.GetSalesRecData(CurData.RandomCode.trim(), ItemLink.trim());
            	}
            } else {
            	if (IsPeriod) {
            		SalesData = P_SalesDB.GetSalesRecData(CurData.Text.trim());
            	} else {
            		SalesData = SalesDB.GetSalesRecData(CurData.Text.trim());
            	}
            }

			// The zero check is nested inside this test, so found records with zero amount and
			// quantity still reach the reporter add below.
			if (SalesData.DBRecNo > 0) {
                if (SalesData.Amount.IsZero() == false || SalesData.Quantity.IsZero() == false) {
                    switch (CurData.FunctionCode) {
                    case 47:             // Money sales
                    case 48:             // Money sales +CASHBOX
                        // The function key is read with the definition's code and ID, to take its
                        // PGMLink as a currency name.
                        FunctionDB.FuncPGMData  FuncData = new FunctionDB().GetFunctionKey(CurData.FunctionCode, CurData.FunctionID);
                        // A found key with a currency link prints with its currency sign. Without
                        // a link it prints the plain line, as does a missing key.
                        if (FuncData.DBRecNo > 0) {
                            if (!FuncData.PGMLink.trim().isEmpty()) {
                                CurrencyDB.CurrencyData MyCurData = new CurrencyDB().GetCurrencyByName(FuncData.PGMLink.trim());
								PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
										PrintFormat.ReportCurrencyCharQuantityAmount(SalesData.ItemText, SalesData.Quantity, SalesData.Amount, MyCurData.Sign),
										Put2JMemo, IsTrainClerk));
                                // The break skips the plain line below; the reporter add at the
                                // end of the loop still runs.
                                break;
                            }
                        }
							PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
									PrintFormat.ReportCharQuantityAmount(SalesData.ItemText.trim(), SalesData.Quantity, SalesData.Amount),
									Put2JMemo, IsTrainClerk));
                        break;
                    default:
                        // Currency records print only when a currency with the ItemText name
                        // exists. The line uses the definition's Text and the currency sign.
                        if (SalesData.PGM.GetDigitData(1,3) == 49) {
                            CurrencyDB.CurrencyData PGMData = new CurrencyDB().GetCurrencyByName(SalesData.ItemText.trim());
                            if (PGMData.DBRecNo > 0) {
								PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
										PrintFormat.ReportCurrencyCharQuantityAmount(CurData.Text.trim(), SalesData.Quantity, SalesData.Amount, PGMData.Sign),
										Put2JMemo, IsTrainClerk));
                            }
                        } else {
							// These function codes print the quantity only, without an amount
							// column.
							switch (CurData.FunctionCode) {
							case 64: // Angebote
							case 42: // Punkte
							case 81: // einge. Geschenke
							case 118: // Geschenk: Passiv
							case 63: // Warengutscheine
							case 415: // Takeaway im Paket
								PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
										PrintFormat.ReportCharQuantity(SalesData.ItemText.trim(), SalesData.Quantity),
										Put2JMemo, IsTrainClerk));
								break;
							default:
								PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
										PrintFormat.ReportCharQuantityAmount(SalesData.ItemText.trim(), SalesData.Quantity, SalesData.Amount),
										Put2JMemo, IsTrainClerk));
								break;
							}
                        }
                    }
                }

            	//Add to reporter data
                if (MainActivity.HasReporterLicence && MainActivity.IsFromScheduler) {
                    // Every found record is added in definition order, including records that
                    // printed no line.
                    AllShopReport.ItemData.add(SalesData);
                }
			}
		}

        // There is no line feed before the footer here, unlike StartReport.
        if (wFooter) {
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportDateLine(), true, IsTrainClerk));
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportClerkLine(ClerkKey.getClerkPGM().SecretNo), true, IsTrainClerk));
		}
        return PrintDetail;
    }

    /**
     * Builds lines from a sales list supplied by the caller, with no database sales lookup and no
     * logo or footer.
     */
    public List<PrintData> CreateReport(int Mode, int PrinterID, PrinterDB.PrinterData PrinterTypeData, List<ShopSalesData> SalesReportData, boolean wHeader, boolean IsPeriod) {
        boolean             Put2JMemo = false;
        boolean             IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();

        if (Mode == 1) Put2JMemo = true;

        ////////////////////////////////////////////
        //  for reporter
        if (MainActivity.HasReporterLicence && MainActivity.IsFromScheduler) {
            // Z_Number is set and incremented as in the other CreateReport, but ItemData is
            // neither cleared nor filled here.
            AllShopReport.Z_Number.SetEBCD(new RepCounterDB().GetCounter(18, (Mode==0)?false:true, IsPeriod));
            AllShopReport.RepMode = Mode;
            AllShopReport.Z_Number.Inc();
        }
        ////////////////////////////////////////////

        //////////////////////////////////////////////////////////////////////
        //  Get the correct report format and create the report data
        ReportFMT           PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);
        List<PrintData>     PrintDetail = new ArrayList<PrintData>();

        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportHeadLine(18, true),   true, IsTrainClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));

        // Only modes 0 and 1 get the report header. Higher modes go straight from the head line to
        // the body.
        if (Mode<2) {
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportHeader(18, Mode, IsPeriod), true, IsTrainClerk));
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
        }

        List<ShopSalesData>  SummSalesReportData = new ArrayList<ShopSalesData>();
        ShopRepDefDB         RepDefDB = new ShopRepDefDB();
        List<ClerkRepData>   RepData = RepDefDB.GetAllShopRepData();

		// Output follows definition order first and list order second. A record that matches
		// several definitions prints once for each match.
		for(ClerkRepData CurData : RepData) {
			for (ShopSalesData SalesData : SalesReportData) {
                // A record matches when its ItemText equals the definition's Text, or when it is a
                // currency record (PGM 49) whose ItemText equals the definition's RandomCode.
                if ((CurData.Text.trim().equals(SalesData.ItemText.trim()) == true)
                    || (SalesData.PGM.GetDigitData(1,3) == 49 && CurData.RandomCode.trim().equals(SalesData.ItemText.trim())== true )) {

                	// A record with PGM digit value 4 must also have an ItemLink equal to the
                	// definition's RandomCode. For example, RandomCode "A" with ItemLink "B" is
                	// skipped.
                	if (SalesData.PGM.GetDigitData(1,3) == 4 &&  CurData.RandomCode.trim().equals(SalesData.ItemLink.trim()) != true ) {
                		continue;
                	}

                	if (SalesData.Amount.IsZero() == false || SalesData.Quantity.IsZero() == false) {
                        switch (CurData.FunctionCode) {
                        case 47:             // Money sales
                        case 48:             // Money sales +CASHBOX
                            FunctionDB.FuncPGMData  FuncData = new FunctionDB().GetFunctionKey(CurData.FunctionCode, CurData.FunctionID);
                            // A found key with an empty PGMLink prints nothing, while a missing
                            // key prints the plain line.
                            if (FuncData.DBRecNo > 0) {
                                if (!FuncData.PGMLink.trim().isEmpty()) {
                                    CurrencyDB.CurrencyData MyCurData = new CurrencyDB().GetCurrencyByName(FuncData.PGMLink.trim());
									PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
											PrintFormat.ReportCurrencyCharQuantityAmount(SalesData.ItemText, SalesData.Quantity, SalesData.Amount, MyCurData.Sign),
											Put2JMemo, IsTrainClerk));
                                }
                            } else {
								PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
										PrintFormat.ReportCharQuantityAmount(SalesData.ItemText.trim(), SalesData.Quantity, SalesData.Amount),
										Put2JMemo, IsTrainClerk));
                            }
                            break;
                        default:
                            if (SalesData.PGM.GetDigitData(1,3) == 49) {
                                CurrencyDB.CurrencyData PGMData = new CurrencyDB().GetCurrencyByName(SalesData.ItemText.trim());
                                if (PGMData.DBRecNo > 0) {
									PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
											PrintFormat.ReportCurrencyCharQuantityAmount(CurData.Text.trim(), SalesData.Quantity, SalesData.Amount, PGMData.Sign),
											Put2JMemo, IsTrainClerk));
                                }
                            } else {
								// These function codes print the quantity without an amount, as in
								// the other CreateReport.
								switch (CurData.FunctionCode) {
								case 64: // Angebote -> Warengutscheine
								case 42: // Punkte
								case 81: // einge. Geschenke
								case 118: // Geschenk: Passiv
								case 63: // Warengutscheine
								case 415: // Takeaway im Paket
									PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
											PrintFormat.ReportCharQuantity(SalesData.ItemText.trim(), SalesData.Quantity),
											Put2JMemo, IsTrainClerk));
									break;
								default:
									PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
											PrintFormat.ReportCharQuantityAmount(SalesData.ItemText.trim(), SalesData.Quantity, SalesData.Amount),
											Put2JMemo, IsTrainClerk));
									break;
								}
                            }
                        }
                    }
				}
			}
		}
        
        // The list always ends with one line feed, even when no record matched.
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));

        return PrintDetail;
    }

	/**
	 * Uses the same matching and line choice as the list-based CreateReport, but with a fixed
	 * A4Printer format, job number 0 and no header. It leaves the reporter data untouched.
	 */
	public List<PrintData> CreateA4Report(List<ShopSalesData> SalesReportData) {
		ReportFMT           	PrintFormat = new ReportFMT("A4Printer");
		List<PrintData>     	PrintDetail = new ArrayList<PrintData>();

		// Training is fixed off, and every body line passes false as the third Put2PrintData flag.
		boolean IsTrainClerk = false;

		List<ShopSalesData>         SummSalesReportData = new ArrayList<ShopSalesData>();
		ShopRepDefDB                RepDefDB = new ShopRepDefDB();
		List<ClerkRepData>          RepData = RepDefDB.GetAllShopRepData();

		for(ClerkRepData CurData : RepData) {
			for (ShopSalesData SalesData : SalesReportData) {
				// A record matches by Text, or, as a currency record, by RandomCode against
				// ItemText, exactly as in the list-based CreateReport.
				if ((CurData.Text.trim().equals(SalesData.ItemText.trim()) == true)
						|| (SalesData.PGM.GetDigitData(1,3) == 49 && CurData.RandomCode.trim().equals(SalesData.ItemText.trim())== true )) {

					// PGM 4 records whose ItemLink differs from the definition's RandomCode are
					// skipped.
					if (SalesData.PGM.GetDigitData(1,3) == 4 && CurData.RandomCode.trim().equals(SalesData.ItemLink.trim()) != true ) {
						continue;
					}

					if (SalesData.Amount.IsZero() == false || SalesData.Quantity.IsZero() == false) {
						switch (CurData.FunctionCode) {
						case 47:             // Money sales
						case 48:             // Money sales +CASHBOX
							FunctionDB.FuncPGMData  FuncData = new FunctionDB().GetFunctionKey(CurData.FunctionCode, CurData.FunctionID);
							// A found key with an empty PGMLink prints nothing, and a missing key
							// prints the plain line.
							if (FuncData.DBRecNo > 0) {
								if (!FuncData.PGMLink.trim().isEmpty()) {
									CurrencyDB.CurrencyData MyCurData = new CurrencyDB().GetCurrencyByName(FuncData.PGMLink.trim());
									// Job number 0 is used for all lines, since this report is not
									// tied to a queued job here.
									PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0,
											PrintFormat.ReportCurrencyCharQuantityAmount(SalesData.ItemText, SalesData.Quantity, SalesData.Amount, MyCurData.Sign),
											false, IsTrainClerk));
								}
							} else {
								PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0,
										PrintFormat.ReportCharQuantityAmount(SalesData.ItemText.trim(), SalesData.Quantity, SalesData.Amount),
										false, IsTrainClerk));
							}
							break;
						default:
							if (SalesData.PGM.GetDigitData(1,3) == 49) {
								CurrencyDB.CurrencyData PGMData = new CurrencyDB().GetCurrencyByName(SalesData.ItemText.trim());
								if (PGMData.DBRecNo > 0) {
									PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0,
											PrintFormat.ReportCurrencyCharQuantityAmount(CurData.Text.trim(), SalesData.Quantity, SalesData.Amount, PGMData.Sign),
											false, IsTrainClerk));
								}
							} else {
								// These function codes produce quantity-only lines.
								switch (CurData.FunctionCode) {
								case 64: // Angebote -> Warengutscheine
								case 42: // Punkte
								case 81: // einge. Geschenke
								case 118: // Geschenk: Passiv
								case 63: // Warengutscheine
								case 415: // Takeaway im Paket
									PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0,
											PrintFormat.ReportCharQuantity(SalesData.ItemText.trim(), SalesData.Quantity),
											false, IsTrainClerk));
									break;
								default:
									PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0,
											PrintFormat.ReportCharQuantityAmount(SalesData.ItemText.trim(), SalesData.Quantity, SalesData.Amount),
											false, IsTrainClerk));
									break;
								}
							}
						}
					}
				}
			}
		}

		// A closing line feed is appended even when the input list is empty.
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFMT.LINEFEED(1), false, IsTrainClerk));

		return PrintDetail;
	}
}
