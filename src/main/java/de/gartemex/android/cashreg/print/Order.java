/*
 * Turns a list of registered detail lines into order tickets for the configured order printers and
 * queues them for printing. A public entry copies an index, then CreateOrderPrint runs a
 * StartOrderPrintJob on a worker thread and waits for it. The job copies the lines and expands
 * them per printer slot, optionally consolidates them, and then makes four passes: ordinary lines
 * per order group and printer, lines with several copies, single-bon lines split per unit, and
 * consolidating single-bon lines. Each pass picks a group through a collector method, which marks
 * taken lines with IsOrderPrinted so later calls skip them, and hands the group to
 * StartOrderPrint, which formats the tickets and adds them to the PrintBuffer and PrintQueue.
 * Printer options come from the AddOrderPGM singleton, which is reloaded for each printer, so its
 * flags reflect the most recent ReadPGM call.
 */
package de.gartemex.android.cashreg.print;

import android.os.Handler;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.customer.CustIndexDB;
import de.gartemex.android.cashreg.database.customer.CustomerDB;
import de.gartemex.android.cashreg.database.customer.CustomerGroupDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.library.AddOrderPGM;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.SortIndex;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.FuncKeyTable;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.ItemKey;
import de.gartemex.android.cashreg.main.key.pgm.CustGroupPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.ItemDataPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * Used as one shared instance through getInstance; its Index field is a staging copy of the
 * register index that the public entries fill before a job is built.
 */
public class Order {
	
	/**
	 * Slot numbers select which of a detail line's OrderPrinter1..OrderPrinter16 fields the two
	 * switch statements read; both slot loops run from ORDERPRINTER1 to MaxOrderPrinter.
	 */
	private final static int ORDERPRINTER1 = 1;
	private final static int ORDERPRINTER2 = 2;
	private final static int ORDERPRINTER3 = 3;
	private final static int ORDERPRINTER4 = 4;
	private final static int ORDERPRINTER5 = 5;
	private final static int ORDERPRINTER6 = 6;
	private final static int ORDERPRINTER7 = 7;
	private final static int ORDERPRINTER8 = 8;
	private final static int ORDERPRINTER9 = 9;
	private final static int ORDERPRINTER10 = 10;
	private final static int ORDERPRINTER11 = 11;
	private final static int ORDERPRINTER12 = 12;
	private final static int ORDERPRINTER13 = 13;
	private final static int ORDERPRINTER14 = 14;
	private final static int ORDERPRINTER15 = 15;
	private final static int ORDERPRINTER16 = 16;

	/**
	 * Upper bound of the slot loops; a slot above 16 matches no switch case, keeps an empty
	 * printer name and is skipped, so raising this alone adds no routing.
	 */
	private final static int MaxOrderPrinter = ORDERPRINTER16;
	
	/**
	 * Static counter handed to each job as StartNr and incremented on every CreateOrderPrint call,
	 * shared by all callers.
	 */
	static int Number = 1;
	RctMessage      RctMesg = new RctMessage();
	private static Order OrderInstance = null;
    /**
     * Staging index: StartSingleOrderPrint and CreateCancelOrderPrint copy into it, and the
     * StartOrderPrintJob constructor copies it again, so a job keeps its own index once it is
     * constructed.
     */
    EIndexReg       Index = new EIndexReg();

	/**
	 * Lazily creates the single instance; synchronized so two threads calling at once still
	 * receive the same object.
	 */
	public static synchronized Order getInstance() 	
    {
		if ( OrderInstance == null )
			OrderInstance = new Order();

		return OrderInstance;
	};	
	
    /**
     * Queues one detail line: it goes into a fresh list, the global index is copied into the Index
     * field, and the work is posted to a Handler bound to the calling thread's Looper, so this
     * must run on a thread that has one or the Handler constructor throws.
     */
    public void StartSingleOrderPrint(EDetailReg Detail)
    {
        final List<EDetailReg> AllDetail = new ArrayList<>();
        Handler handler = new Handler();

        AllDetail.add(Detail);
        Index.Copy(CurrentReg.GlobalIndex);
        // Runs later on the Handler's thread; CreateOrderPrint then blocks that thread until the
        // whole job has ended, including any receipt wait inside StartOrderPrint.
        handler.post(new Runnable(){
            public void run() {
                CreateOrderPrint(Index,AllDetail);
            }});
    }
	
    /**
     * List variant of the entry above; the references are copied into a new list first, so the
     * caller may change its own list afterwards, though not the line objects before the job
     * constructor has copied them.
     */
    public void StartSingleOrderPrint(List<EDetailReg> Details)
    {
        final List<EDetailReg> AllDetail = new ArrayList<>();
        Handler handler = new Handler();

        AllDetail.addAll(Details);
        Index.Copy(CurrentReg.GlobalIndex);
        handler.post(new Runnable(){
            public void run() {
                CreateOrderPrint(Index,AllDetail);
            }});
    }

	/**
	 * Runs one job at a time: synchronized on the instance, it starts the job on a new thread and
	 * joins it, so the method returns only after every ticket of the job is queued. An interrupt
	 * while waiting is only printed, and the method then returns while the job thread may still be
	 * running.
	 */
	public synchronized void CreateOrderPrint(EIndexReg PrintIndex, final List<EDetailReg> Detail)
    {
        StartOrderPrintJob runnableJob = new StartOrderPrintJob(PrintIndex, Detail, Number++);

        Thread CalcThread = new Thread(runnableJob);
        CalcThread.start();
        try {
            CalcThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Prints the given lines against a caller-supplied index rather than the global one; unlike
	 * the StartSingleOrderPrint entries it calls CreateOrderPrint directly, so the caller itself
	 * waits for the job.
	 */
	public void CreateCancelOrderPrint(EIndexReg PrintIndex, final List<EDetailReg> Detail)
    {

        Index.Copy(PrintIndex);
        CreateOrderPrint(Index, Detail);
    }

	/**
	 * Formats and queues the tickets for one printer. For each of the 16 slots it gathers the
	 * lines of OrderGroup whose slot field names PrinterName, and every slot that yields lines
	 * produces its own ticket, so a printer named in two slots of the same lines gets two tickets.
	 * ItemCpy is a copy number: callers pass 0 or a 1-based count, and values above 1 add the
	 * duplicate marker line. Index is read for headers and footers and changed in talon mode.
	 */
	private static void StartOrderPrint(String PrinterName, String OrderGrpName, List<EDetailReg> OrderGroup, EIndexReg Index, String PrinterType, int ItemCpy)
	{
		List<EDetailReg> OrderItems;
		EDetailReg          OrderDtl;

		// An empty group produces no ticket and reserves no queue job number.
		if (OrderGroup.isEmpty() )
			return;

        PrintFMT PrintFormat = new PrintFMT(PrinterType);
		RctMessage      RctMesg = new RctMessage();
		// PrintDetail and PrintItems are reused for every slot and cleared at the start of each
		// one.
		List<PrintBufferDB.PrintData> 	PrintDetail = new ArrayList<> ();
		List<EDetailReg> 	PrintItems = new ArrayList<> ();

        for (int Loop = ORDERPRINTER1; Loop <= MaxOrderPrinter; Loop++) {
            OrderItems = OrderGroup;
            PrintItems.clear();
            Iterator<EDetailReg> OrderItemIte = OrderItems.iterator();
            while (OrderItemIte.hasNext()) {
                OrderDtl = OrderItemIte.next();
                String OrderItemPrinter = new String();

                switch (Loop) {
                    case ORDERPRINTER1:
                        OrderItemPrinter = OrderDtl.OrderPrinter1.trim();
                        break;
                    case ORDERPRINTER2:
                        OrderItemPrinter = OrderDtl.OrderPrinter2.trim();
                        break;
                    case ORDERPRINTER3:
                        OrderItemPrinter = OrderDtl.OrderPrinter3.trim();
                        break;
                    case ORDERPRINTER4:
                        OrderItemPrinter = OrderDtl.OrderPrinter4.trim();
                        break;
                    case ORDERPRINTER5:
                        OrderItemPrinter = OrderDtl.OrderPrinter5.trim();
                        break;
                    case ORDERPRINTER6:
                        OrderItemPrinter = OrderDtl.OrderPrinter6.trim();
                        break;
                    case ORDERPRINTER7:
                        OrderItemPrinter = OrderDtl.OrderPrinter7.trim();
                        break;
                    case ORDERPRINTER8:
                        OrderItemPrinter = OrderDtl.OrderPrinter8.trim();
                        break;
                    case ORDERPRINTER9:
                        OrderItemPrinter = OrderDtl.OrderPrinter9.trim();
                        break;
                    case ORDERPRINTER10:
                        OrderItemPrinter = OrderDtl.OrderPrinter10.trim();
                        break;
                    case ORDERPRINTER11:
                        OrderItemPrinter = OrderDtl.OrderPrinter11.trim();
                        break;
                    case ORDERPRINTER12:
                        OrderItemPrinter = OrderDtl.OrderPrinter12.trim();
                        break;
                    case ORDERPRINTER13:
                        OrderItemPrinter = OrderDtl.OrderPrinter13.trim();
                        break;
                    case ORDERPRINTER14:
                        OrderItemPrinter = OrderDtl.OrderPrinter14.trim();
                        break;
                    case ORDERPRINTER15:
                        OrderItemPrinter = OrderDtl.OrderPrinter15.trim();
                        break;
                    case ORDERPRINTER16:
                        OrderItemPrinter = OrderDtl.OrderPrinter16.trim();
                        break;
                }

                // An empty slot field means the line is not routed through this slot; the match
                // against PrinterName is exact and case-sensitive, unlike the collector methods,
                // which ignore case.
                if (OrderItemPrinter.length() != 0) {
                    if (OrderItemPrinter.equals(PrinterName)) {
                        EDetailReg CpyDtl = new EDetailReg();
                        CpyDtl.CopySrcDetail(OrderDtl);
                        PrintItems.add(CpyDtl);
                        // The LinkItemCt lines after a matching line are its linked lines and are
                        // taken whatever printer they name; the shared iterator moves past them,
                        // so they are not matched again on their own in this slot. Example: a
                        // match with LinkItemCt 2 followed by two lines yields three copied
                        // entries. Copies are used so formatting and consolidation do not change
                        // the caller's lines.
                        if (OrderDtl.LinkItemCt > 0) {
                            for (int loop = 0; loop < OrderDtl.LinkItemCt; loop++) {
                                if (OrderItemIte.hasNext()) {
                                    EDetailReg CpyDtl2 = new EDetailReg();
                                    EDetailReg CpyDtl3 = OrderItemIte.next();

                                    CpyDtl2.CopySrcDetail(CpyDtl3);
                                    PrintItems.add(CpyDtl2);
                                }
                            }
                        }
                    }
                }
            }

            // Only a slot that matched at least one line produces a ticket.
            if (!PrintItems.isEmpty()) {
                PrinterDB PrintDB = new PrinterDB();
                PrinterDB.PrinterData PData = new PrinterDB.PrinterData();

                // If no printer record carries this name (DBRecNo 0), the AddOrderPGM options stay
                // as the caller last loaded them.
                PData = PrintDB.GetPrinterByName(PrinterName, PData);
                EBCD STAmount = new EBCD();
                LogCat.LogDebug("OrderPrinter " + PrinterName + " " + PData.PrinterName + " " + PrinterType);

                if(PData.DBRecNo > 0)
                    AddOrderPGM.getInstance().ReadPGM(PData.OrderPGM);

                // With UseAddOrderPGMSpec the lines are consolidated here, per ticket, after
                // IsConsolidate is cleared on each; the job's run skips its own global
                // consolidation in that case.
                if (DevDefine.UseAddOrderPGMSpec) {
                    List<EDetailReg> AllPrintItems = new ArrayList<>();

                    AllPrintItems.addAll(PrintItems);
                    PrintItems.clear();
                    for (EDetailReg Item : AllPrintItems)
                        Item.IsConsolidate = false;
                    PrintItems.addAll(PrintLibrary.getInstance().ConsolidateOrder(AllPrintItems));
                }

                ListIterator<EDetailReg> PrintDtlData = PrintItems.listIterator();
                PrintDetail.clear();

                // NextOrderGrpName holds the group heading last printed; starting it at
                // OrderGrpName keeps the item loop from printing the first group's heading a
                // second time.
                String NextOrderGrpName = OrderGrpName.trim();

                // STQuantity accumulates over all tickets of the job in talon mode, because run
                // clears it only once before the first pass.
                if (AddOrderPGM.getInstance().CreateDryCleaningTalon())
                    Index.STQuantity.Add(10000);
                if (PrintDtlData.hasNext()) {
                    // One job number ties every line of this ticket together: each Put2PrintData
                    // call and the final AddJob use it.
                    int PrinterID = PrintQueue.GetNextJobNo();

                    PrintDetail.clear();
                    // Header order: logo, duplicate marker, printer name, customer block, check
                    // header unless it goes at the end, then a line feed; talon mode drops the
                    // logo, the marker, the top header and that feed.
                    if (!AddOrderPGM.getInstance().CreateDryCleaningTalon())
                        PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.ORDERLOGO), PrinterType));

                    // Example: with NumOfSingleBon 3 the callers pass 1, 2 and 3, so the first
                    // ticket carries no marker and the other two do.
                    if ((ItemCpy > 1) && (!AddOrderPGM.getInstance().CreateDryCleaningTalon()))
                        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.DblCenterCharLine(new SpecialChar().GetDuplicateString()), false, Index.IsTrainingClerk));

                    if (AddOrderPGM.getInstance().IsPrinterNameOnOrder())
                        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.DblCenterCharLine(PData.PrinterName), false, Index.IsTrainingClerk));

                    // The customer block needs a customer number on the index and a check type
                    // other than pre-order; if no customer record is found, nothing is printed
                    // here, not even the closing line feed.
                    if (!Index.CustNumber.trim().isEmpty() && (Index.CheckType != CustIndexDB.PREORDER_INDEX)) {
                        CustomerDB.CustomerData CustData = new CustomerDB.CustomerData();
                        CustomerDB CustDB = new CustomerDB();

                        CustData = CustDB.GetCustomerByNumber(Index.CustNumber.trim());
                        if (CustData.DBRecNo != 0) {
                            // KeyPGM keeps the settings of a freshly created CustGroupPGM when the
                            // customer has no group link or the group is not found, and those
                            // settings then decide which customer fields print.
                            CustGroupPGM KeyPGM = new CustGroupPGM();

                            if (!CustData.GroupLink.trim().isEmpty()) {
                                CustomerGroupDB GroupDB = new CustomerGroupDB();
                                CustomerGroupDB.CustGroupData GroupData;

                                GroupData = GroupDB.GetGroupByName(CustData.GroupLink);
                                if (GroupData.DBRecNo > 0)
                                    KeyPGM.ReadPGM(GroupData.PGM);

                            }
                            if (KeyPGM.PrintCustomerNameOnKP()) {
                                if (!CustData.Name.trim().isEmpty()) {

                                    // The title and a single space are prefixed only when the
                                    // title is not blank.
                                    if (CustData.Title.trim().isEmpty())
                                        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(CustData.Name, false, false, 0, true), false, Index.IsTrainingClerk));
                                    else
                                        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(CustData.Title.trim() + " " + CustData.Name, false, false, 0, true), false, Index.IsTrainingClerk));
                                }
                            }

                            if (KeyPGM.PrintCustomerNumberOnKP()) {
                                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(new SpecialChar().GetCustNoString() + CustData.CustNumber, false, false, 0, true), false, Index.IsTrainingClerk));
                            }

                            if (KeyPGM.PrintCustomerAdressOnKP()) {
                                if (!CustData.Address_1.trim().isEmpty())
                                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(CustData.Address_1, false, false, 0, true), false, Index.IsTrainingClerk));

                                if (!CustData.Address_2.trim().isEmpty())
                                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(CustData.Address_2, false, false, 0, true), false, Index.IsTrainingClerk));

                                if (!CustData.Address_3.trim().isEmpty())
                                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(CustData.Address_3, false, false, 0, true), false, Index.IsTrainingClerk));

                                if (!CustData.Address_4.trim().isEmpty())
                                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(CustData.Address_4, false, false, 0, true), false, Index.IsTrainingClerk));

                                if (!CustData.Address_5.trim().isEmpty())
                                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(CustData.Address_5, false, false, 0, true), false, Index.IsTrainingClerk));

                                if (!CustData.Address_6.trim().isEmpty())
                                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(CustData.Address_6, false, false, 0, true), false, Index.IsTrainingClerk));
                            }

                            // This line feed closes the block whenever a customer record was
                            // found, even when the group settings print no field.
                            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, Index.IsTrainingClerk));
                        }
                    }

                    // Pre-order checks get the pre-order head, the pickup label and the index's
                    // OpenDate and OpenTime between dash lines; other checks get the check name
                    // line. Big letters follow the printer option here, while the end-of-ticket
                    // variant below always passes true.
                    if (!AddOrderPGM.getInstance().IsOrderCheckNoAtTheEnd() && (!AddOrderPGM.getInstance().CreateDryCleaningTalon())) {
                        if (Index.CheckType == CustIndexDB.PREORDER_INDEX) {
                            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreatePreOrderHead(Index, AddOrderPGM.getInstance().IsOrderInBigLetter()), false, Index.IsTrainingClerk));
                            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), false, Index.IsTrainingClerk));
                            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_PREORDER_PICKUP) + ":", true, true, 0, true), false, Index.IsTrainingClerk));
                            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(Index.OpenDate + " " + Index.OpenTime, false, true, 0, false), false, Index.IsTrainingClerk));
                            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), false, Index.IsTrainingClerk));
                        } else
                            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateOrderCheckName(Index, AddOrderPGM.getInstance().IsOrderInBigLetter()), false, Index.IsTrainingClerk));
                    }

                    if (!AddOrderPGM.getInstance().CreateDryCleaningTalon())
                        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, Index.IsTrainingClerk));

                    // Peeks at the first line: the caller's group heading prints only if that line
                    // belongs to it, ignoring case, and previous() puts the iterator back so the
                    // item loop still starts at that line. Example: OrderGrpName "Drinks" with a
                    // first line in "drinks" prints the heading; a first line in another group
                    // does not, and the loop then prints that line's own heading.
                    if (OrderGrpName.trim().length() > 0 && (!AddOrderPGM.getInstance().IsIgnoreOrderGroups())) {
                        if (NextOrderGrpName.equalsIgnoreCase(PrintDtlData.next().OrderGroup.trim()))
                            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.DblCenterCharLine(OrderGrpName), false, Index.IsTrainingClerk));

                        PrintDtlData.previous();
                    }

                    if (AddOrderPGM.getInstance().IsOrderDashLine())
                        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), false, Index.IsTrainingClerk));
                    // The do-while is safe because hasNext was checked above. A heading with a
                    // line feed before and after prints each time the group changes to a non-blank
                    // one; a line with a blank group leaves NextOrderGrpName unchanged, so a
                    // following line of the previous group does not repeat its heading.
                    do {
                        OrderDtl = PrintDtlData.next();

                        if (!NextOrderGrpName.equalsIgnoreCase(OrderDtl.OrderGroup.trim())) {
                            if ((!OrderDtl.OrderGroup.trim().isEmpty()) && (!AddOrderPGM.getInstance().IsIgnoreOrderGroups())) {
                                NextOrderGrpName = OrderDtl.OrderGroup.trim();
                                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, Index.IsTrainingClerk));
                                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.DblCenterCharLine(NextOrderGrpName), false, Index.IsTrainingClerk));
                                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, Index.IsTrainingClerk));
                            }
                        }
                        // Each line is rendered by the function-key class registered for its
                        // DtlType; a type without a table entry is skipped entirely, while a
                        // missing instance or DoOrderPrint false suppresses printing but not the
                        // amount sum below.
                        FuncKeyTable.DtlKeyTbl DtlKey = FuncKeyTable.getInstance().GetFunction((OrderDtl.DtlType));

                        if (DtlKey != null) {
                            FuncKey OrderItem = FuncKeyTable.getInstance().GetFuncInstance(DtlKey.KeyClass);

                            if (OrderItem != null)
                                if (DtlKey.DoOrderPrint)
                                    if (AddOrderPGM.getInstance().CreateDryCleaningTalon()) {
                                        // Talon mode prints a copy whose quantity is reset through
                                        // SetDpCt(4) and SetInt(1); the line in PrintItems keeps
                                        // its own quantity.
                                        EDetailReg TalonDtl = new EDetailReg(OrderDtl);

                                        TalonDtl.Quantity.SetDpCt(4);
                                        TalonDtl.Quantity.SetInt(1);
                                        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, OrderItem.WriteOrder(TalonDtl, PrinterType), false, Index.IsTrainingClerk));
                                    } else
                                        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, OrderItem.WriteOrder(OrderDtl, PrinterType), false, Index.IsTrainingClerk));
                            // STAmount sums the Amount of item-type lines only and feeds the
                            // optional new-balance line.
                            if (DTLTYPE.IsItemDtlType(OrderDtl.DtlType))
                                STAmount.Add(OrderDtl.Amount);
                        }
                    } while (PrintDtlData.hasNext());

                    // The new-balance line uses the item text of the keyboard function FC_NB and
                    // is printed only when that function exists and the sum is not zero.
                    if (AddOrderPGM.getInstance().IsNewBalanceOnOrderticket()) {
                        FunctionDB FuncDB = new FunctionDB();
                        FunctionDB.FuncPGMData FuncData;

                        FuncData = FuncDB.GetKeyBoardFuncCode(FuncCode.FC_NB);

                        if (FuncData.DBRecNo > 0 && !STAmount.IsZero())
                            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CharAmount(FuncData.ItemText, STAmount), false, Index.IsTrainingClerk));
                    }

                    // Footer: talon mode prints the cleaning number and the date, plus, when
                    // payment info is enabled, the paid text for CheckSTS 2 and the balanced text
                    // for any other status; otherwise a line feed, the date line and the clerk
                    // line.
                    if (AddOrderPGM.getInstance().CreateDryCleaningTalon()) {
                        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateCleanNo(Index), false, Index.IsTrainingClerk));
                        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateDateLine(Index), false, Index.IsTrainingClerk));
                        if (GeneralSysPGM.getInstance().IsPaymentInfoOnRct())
                            if (Index.CheckSTS == 2)
                                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(new SpecialChar().GetPaidString(), true, false, 0, false), false, Index.IsTrainingClerk));
                            else
                                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(new SpecialChar().GetBalancedString(), true, false, 0, false), false, Index.IsTrainingClerk));
                    } else {
                        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, Index.IsTrainingClerk));
                        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateDateLine(Index), false, Index.IsTrainingClerk));
                        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateOrderClerkLine(Index), false, Index.IsTrainingClerk));
                    }

                    // The end-of-ticket check header is not suppressed by talon mode, unlike the
                    // top variant.
                    if (AddOrderPGM.getInstance().IsOrderCheckNoAtTheEnd()) {
                        if (Index.CheckType == CustIndexDB.PREORDER_INDEX) {
                            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreatePreOrderHead(Index, true), false, Index.IsTrainingClerk));
                            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), false, Index.IsTrainingClerk));
                            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_PREORDER_PICKUP) + ":", true, true, 0, true), false, Index.IsTrainingClerk));
                            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(Index.OpenDate + " " + Index.OpenTime, false, true, 0, false), false, Index.IsTrainingClerk));
                            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), false, Index.IsTrainingClerk));
                        } else
                            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateOrderCheckName(Index, true), false, Index.IsTrainingClerk));
                    }
                    // The bottom message and a raw control string close the ticket; all collected
                    // lines go into the print buffer before the job number is queued.
                    PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.ORDERBOTTOM), PrinterType));
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, "\u001b|1C", false, Index.IsTrainingClerk));

                    PrintBuffer PrintBuf = new PrintBuffer();
                    PrintBuf.PutDetailData(PrintDetail);

					// When receipts print first, this thread polls the Receipt flags once a second
					// for at most 15 tries. Example: a receipt that finishes after about three
					// seconds leaves loop near 12 in the log; if it never finishes, the loop
					// breaks at 0 and queuing goes ahead anyway.
					if (GeneralSysPGM.getInstance().DoReceiptPrintFirst()) {
						int loop;
						loop = 15;

						// wait up to 15 seconds for a pending receipt print
						while ((Receipt.HasReceiptPrint || Receipt.HasReceiptCopyPrint)) {
							loop--;
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							if (loop <= 0) {
								LogCat.LogDebug("DoReceiptPrintFirst " + Receipt.HasReceiptPrint + " " + Receipt.HasReceiptCopyPrint);
								break;
							}
						}
						LogCat.LogDebug("DoReceiptPrintFirst " + loop + " " + Receipt.HasReceiptPrint + " " + Receipt.HasReceiptCopyPrint);
					}
					// Both flags are cleared after the wait whether or not the receipt finished,
					// so the next ticket does not wait for the same receipt again.
					Receipt.HasReceiptCopyPrint = false;
					Receipt.HasReceiptPrint = false;
                    PrintQueue.AddJob(PrinterID, PrinterName, false, 0, false, null);
                }
                // Reset after each slot that produced a ticket; run resets it again before the
                // single-bon passes.
                ItemKey.LastTaxChangeKey = 0;
            }
        }
    }

	/**
	 * Used for the no-cut option: collects every unprinted line of any type whose OrderPrinter1
	 * equals PrintName ignoring case, across all order groups, and marks each taken line
	 * IsOrderPrinted in OrderList so later calls skip it. Lines with NumOfSingleBon above 1 and
	 * single-bon lines are left for the later passes, and the linked lines of a single-bon line
	 * are stepped over; linked lines of other lines are judged on their own OrderPrinter1. Each
	 * line is checked with a freshly created ItemDataPGM.
	 */
	private List<EDetailReg> AddDtlByPrinter(List<EDetailReg> OrderList, String  PrintName)
	{

		List<EDetailReg> DetailList = new ArrayList<>();
		ListIterator<EDetailReg> iterator = OrderList.listIterator();

		while (iterator.hasNext()) {
			int loop;
			EDetailReg OrderDtl;
			OrderDtl = iterator.next();

			ItemDataPGM ItemPGM = new ItemDataPGM();

			if (!OrderDtl.IsOrderPrinted) {
				if (OrderDtl.NumOfSingleBon <= 1) {
					if (!DTLTYPE.IsOrderNoPGMType(OrderDtl.DtlType))
						ItemPGM.ReadOrderItemPGM(OrderDtl);

					if (!ItemPGM.IsSingleOrderBon() && !OrderDtl.IsSingleOrderItem)
						if (OrderDtl.OrderPrinter1.compareToIgnoreCase(PrintName) == 0) {
							OrderDtl.IsOrderPrinted = true;
							DetailList.add(OrderDtl);
						}
					if ((ItemPGM.IsSingleOrderBon() || OrderDtl.IsSingleOrderItem) && (OrderDtl.LinkItemCt > 0)) {
						for (loop = 0; loop < OrderDtl.LinkItemCt; loop++)
							if (iterator.hasNext())
								iterator.next();
					}
				}
			}
		}
		return DetailList;
	}

    /**
     * Expands the lines into one entry per printer slot: for slot n, each order-print line whose
     * OrderPrinter n is set and that is not marked printed is copied through CopySrcDetail(line,
     * n), and the later stages match printers only by OrderPrinter1. Slots run one after another,
     * so a line routed to two printers appears twice, first in the slot-1 block. The input list is
     * changed in place (LinkItemCt, IsOrderPrinted, IsConsolidate).
     */
    private List<EDetailReg> AddDtlByPrinterAndOrderGroup(List<EDetailReg> OrderList, boolean SortByOrderGroup) {
        int         loop;
        EDetailReg  OrderDtl, SetMain = new EDetailReg();
        List<EDetailReg> DetailList = new ArrayList<>();

        for (loop = ORDERPRINTER1; loop <= MaxOrderPrinter; loop++ ) {
            ListIterator<EDetailReg> iterator = OrderList.listIterator();

            while (iterator.hasNext()) {
                OrderDtl = iterator.next();
                EDetailReg  PrintDtl = new EDetailReg();
                String      OrderItemPrinter = "";

                // Recounts a line's links as the order-print lines among the next LinkItemCt lines
                // and writes that count back, so later slots recount over the reduced number.
                // Example: LinkItemCt 3 where one of the three is not an order-print type becomes
                // 2. The count also stops at the end of the list.
                if (OrderDtl.LinkItemCt > 0) {
                    int ct = 0;

                    int loop2 = 0;
                    while (loop2 < OrderDtl.LinkItemCt && iterator.hasNext()) {
						try {

							if (iterator.hasNext()) {
								EDetailReg NextDtl = iterator.next();

								if (DTLTYPE.IsOrderPrintType(NextDtl.DtlType))
									ct++;
							}
						} catch (NoSuchElementException e) {
							e.printStackTrace();

						}
						loop2++;
                    }

					OrderDtl.LinkItemCt = ct;

                    // Steps back as many times as lines were taken above, so the outer loop
                    // still visits the linked lines itself and can copy them per slot.
                    while (loop2 > 0) {
                        if (iterator.hasPrevious())
                            iterator.previous();
                        loop2--;
                    }
                }
				// The recount above runs before this type check, so a non-print line still gets
				// its LinkItemCt rewritten before it is skipped.
				if (!DTLTYPE.IsOrderPrintType(OrderDtl.DtlType))
					continue;

                switch (loop) {
                    case ORDERPRINTER1:
                        OrderItemPrinter = OrderDtl.OrderPrinter1.trim();
                        break;
                    case ORDERPRINTER2:
                        OrderItemPrinter = OrderDtl.OrderPrinter2.trim();
                        break;
                    case ORDERPRINTER3:
                        OrderItemPrinter = OrderDtl.OrderPrinter3.trim();
                        break;
                    case ORDERPRINTER4:
                        OrderItemPrinter = OrderDtl.OrderPrinter4.trim();
                        break;
                    case ORDERPRINTER5:
                        OrderItemPrinter = OrderDtl.OrderPrinter5.trim();
                        break;
                    case ORDERPRINTER6:
                        OrderItemPrinter = OrderDtl.OrderPrinter6.trim();
                        break;
                    case ORDERPRINTER7:
                        OrderItemPrinter = OrderDtl.OrderPrinter7.trim();
                        break;
                    case ORDERPRINTER8:
                        OrderItemPrinter = OrderDtl.OrderPrinter8.trim();
                        break;
                    case ORDERPRINTER9:
                        OrderItemPrinter = OrderDtl.OrderPrinter9.trim();
                        break;
                    case ORDERPRINTER10:
                        OrderItemPrinter = OrderDtl.OrderPrinter10.trim();
                        break;
                    case ORDERPRINTER11:
                        OrderItemPrinter = OrderDtl.OrderPrinter11.trim();
                        break;
                    case ORDERPRINTER12:
                        OrderItemPrinter = OrderDtl.OrderPrinter12.trim();
                        break;
                    case ORDERPRINTER13:
                        OrderItemPrinter = OrderDtl.OrderPrinter13.trim();
                        break;
                    case ORDERPRINTER14:
                        OrderItemPrinter = OrderDtl.OrderPrinter14.trim();
                        break;
                    case ORDERPRINTER15:
                        OrderItemPrinter = OrderDtl.OrderPrinter15.trim();
                        break;
                    case ORDERPRINTER16:
                        OrderItemPrinter = OrderDtl.OrderPrinter16.trim();
                        break;
                }

                if (OrderItemPrinter.length() != 0) {
                    // A line already marked printed is copied for no slot; within this method only
                    // the set-menu branch below sets that flag.
                    if ((!OrderDtl.IsOrderPrinted)) {
                        PrintDtl.CopySrcDetail(OrderDtl, loop);
                        DetailList.add(PrintDtl);
                    }
                } else if (OrderDtl.Status.IsSetMenuKPSTS() && (loop <= 1)) {
                    List<EDetailReg> SetList = new ArrayList<>();

                    OrderDtl.IsConsolidate = true;
                    SetMain.CopySrcDetail(OrderDtl);

                    for (int n = 1; n <= OrderDtl.LinkItemCt; n++)
                        SetList.add(iterator.next());

                    for (EDetailReg SetDtl : SetList) {

                        // For each component not yet covered, a copy of the set line takes the
                        // component's order fields through CopyOrder and is followed by the
                        // component itself; CopyDtl.LinkItemCt counts what hangs under that
                        // header. Example: components A and B for printer K and C for printer L
                        // give header, A, B, then C as info; then header, C, with A and B as info.
                        EDetailReg CopyDtl = new EDetailReg(), SaveDtl = new EDetailReg(), PrevDtl = new EDetailReg();
                        if (SetDtl.IsOrderPrinted)
                            continue;

                        SaveDtl.CopySrcDetail(SetDtl, loop);
                        CopyDtl.CopySrcDetail(SetMain);
                        CopyDtl.CopyOrder(SaveDtl);
                        SetDtl.IsOrderPrinted = true;
                        DetailList.add(CopyDtl);
                        OrderItemPrinter = SaveDtl.OrderPrinter1;
                        DetailList.add(SetDtl);

                        CopyDtl.LinkItemCt = 1;

                        for (EDetailReg NextDtl : SetList) {
                            if (NextDtl.IsOrderPrinted)
                                continue;
                            if (NextDtl.OrderPrinter1.trim().equalsIgnoreCase(OrderItemPrinter)) {
                                EDetailReg InfoDtl = new EDetailReg();

                                InfoDtl.CopySrcDetail(NextDtl);
                                // A blank text line precedes a same-printer component unless the
                                // component carries a LinkRndCode.
                                if (InfoDtl.LinkRndCode.trim().isEmpty()) {
                                    EDetailReg LineDtl = new EDetailReg();

                                    LineDtl.CopySrcDetail(NextDtl);
                                    LineDtl.DtlType = DTLTYPE.TEXTENTRY_ITEM_TYPE;
                                    LineDtl.ItemName = "  ";
                                    DetailList.add(LineDtl);
                                }
                                DetailList.add(InfoDtl);
                                CopyDtl.LinkItemCt++;
                                NextDtl.IsOrderPrinted = true;
                            }
                            PrevDtl.CopySrcDetail(NextDtl);
                        }
                        // Every component routed to another printer, except preparation lines, is
                        // shown on this ticket as an info line with the dash-line status and its
                        // printer rewritten to this ticket's printer.
                        for (EDetailReg Next1Dtl : SetList)
                            if (!Next1Dtl.OrderPrinter1.trim().equalsIgnoreCase(OrderItemPrinter) && (Next1Dtl.DtlType != DTLTYPE.PREPARATION_TYPE)) {
                                EDetailReg Info1Dtl = new EDetailReg();
                                Info1Dtl.CopySrcDetail(Next1Dtl);
                                Info1Dtl.Status.SetPrintDashLine();
                                Info1Dtl.OrderPrinter1 = OrderItemPrinter;
                                DetailList.add(Info1Dtl);
                                CopyDtl.LinkItemCt++;
                            }
                    }
                    // The flags are reset afterwards, so the components count as unprinted again
                    // for the later slot passes and the job's collectors.
                    for (EDetailReg NextDtl : SetList) {
                        NextDtl.IsOrderPrinted = false;
                        NextDtl.IsConsolidate = true;
                    }
                }
            }
        }
        // The job always passes true, so its expanded list is sorted by order group before
        // consolidation; the log lists the sorted result.
        if (SortByOrderGroup) {
            DetailList =  new SortIndex().StartItemSortByOrderGroup(DetailList);

            for (EDetailReg Next1Dtl : DetailList)
                LogCat.LogInfo("NextDtl " + Next1Dtl.ItemName + " " + Next1Dtl.OrderPrinter1 + " " + Next1Dtl.DtlType + " " + Next1Dtl.OrderGroup);

        }
        return DetailList;
    }

    /**
     * Collects into OrderGroup the unprinted order-print lines that share OrderDtl's trimmed order
     * group (case-sensitive) and whose OrderPrinter1 equals PrinterName ignoring case, excluding
     * lines with NumOfSingleBon above 1 and single-bon lines. Each taken line brings its
     * order-print linked lines, and every taken line is marked IsOrderPrinted in OrderList, so the
     * caller's later iterations and passes skip it. The list passed in is returned.
     */
    private List<EDetailReg> GetItemsPerOrderGroup(EDetailReg OrderDtl, List<EDetailReg> OrderList, List<EDetailReg> OrderGroup, String PrinterName)
	{
		ItemDataPGM ItemPGM = new ItemDataPGM();
		ListIterator<EDetailReg> iterator = OrderList.listIterator();
		String      OrderGrpString = OrderDtl.OrderGroup.trim();

		while (iterator.hasNext()) {

			EDetailReg OrderData;
			OrderData = iterator.next();

			if (DTLTYPE.IsOrderPrintType(OrderData.DtlType)) {
				if ((!OrderData.IsOrderPrinted) && (OrderData.NumOfSingleBon <= 1)) {

					if (!DTLTYPE.IsOrderNoPGMType(OrderData.DtlType))
						ItemPGM.ReadOrderItemPGM(OrderData);

					// A line of another group or printer does not skip its linked lines; each of
					// those is then checked on its own.
					if (!ItemPGM.IsSingleOrderBon() && !OrderData.IsSingleOrderItem) {
						if (OrderData.OrderGroup.trim().equals(OrderGrpString) && OrderData.OrderPrinter1.compareToIgnoreCase(PrinterName) == 0) {
							OrderData.IsOrderPrinted = true;
							OrderGroup.add(OrderData);

							// max keeps the original count while item-discount lines decrement
							// LinkItemCt on the main line. Example: LinkItemCt 3 with one
							// item-discount line among the three still reads three lines but
							// leaves LinkItemCt at 2.
							if (OrderData.LinkItemCt > 0) {
								int max = OrderData.LinkItemCt;
								for (int loop = 0; loop < max; loop++)
									if (iterator.hasNext()) {
										EDetailReg NewOrderData;

										NewOrderData = iterator.next();
										if (DTLTYPE.IsOrderPrintType(NewOrderData.DtlType)) {
											NewOrderData.IsOrderPrinted = true;
											OrderGroup.add(NewOrderData);
										}
										if (DTLTYPE.IsDtlTypeItemDiscount(NewOrderData.DtlType))
											OrderData.LinkItemCt--;
									}
							}
						}
					}
					// The linked lines of a single-bon line are stepped over; LinkItemCt is
					// positive here, so the decrement-then-test loop ends.
					if ((ItemPGM.IsSingleOrderBon() || OrderData.IsSingleOrderItem) && (OrderData.LinkItemCt > 0)) {
						int loop = OrderData.LinkItemCt;
						do {
							if (iterator.hasNext())
								iterator.next();
							loop--;
						} while (loop != 0);
					}
				}
			}
		}
		return OrderGroup;
	}

	/**
	 * Returns at most one multi-copy group: scanning from the start, it passes over printed lines
	 * and single-bon lines with their links, and stops at the first unprinted ordinary line,
	 * taking it with its order-print linked lines only if NumOfSingleBon is above 1. Any line that
	 * is not an order-print type also ends the scan. Taken lines are marked IsOrderPrinted, so the
	 * caller's next call finds the next group.
	 */
	private List<EDetailReg> GetSingleBonItems(List<EDetailReg> OrderList, List<EDetailReg> OrderGroup)
	{
		EDetailReg          OrderData = new EDetailReg();
		ListIterator<EDetailReg> iterator = OrderList.listIterator();
		ItemDataPGM ItemPGM = new ItemDataPGM();

		while (iterator.hasNext()) {
			OrderData = iterator.next();
			if (DTLTYPE.IsOrderPrintType(OrderData.DtlType)) {
				if (!OrderData.IsOrderPrinted) {
					ItemPGM.ReadOrderItemPGM(OrderData);
					if (!ItemPGM.IsSingleOrderBon() && !OrderData.IsSingleOrderItem) {
						if (OrderData.NumOfSingleBon > 1) {
							OrderData.IsOrderPrinted = true;
							OrderGroup.add(OrderData);

							if (OrderData.LinkItemCt > 0) {
								int max = OrderData.LinkItemCt;
								for (int loop = 0; loop < max; loop++)
									if (iterator.hasNext()) {
										OrderData = iterator.next();
										if (DTLTYPE.IsOrderPrintType(OrderData.DtlType)) {
											OrderData.IsOrderPrinted = true;
											OrderGroup.add(OrderData);
										}
									}
							}
						}
						break;
					} else if (OrderData.LinkItemCt > 0) {
						int loop = OrderData.LinkItemCt;
						do {
							if (iterator.hasNext())
								iterator.next();
							loop--;
						} while (loop != 0);
					}
				}
			}
			else
				break;
		}
		return OrderGroup;
	}

	/**
	 * Returns at most one single-bon group whose item options do not consolidate: it ignores lines
	 * of a previous-item type, passes over printed lines and consolidating lines, and stops at the
	 * first other unprinted order-print line, taking it only if it is single-bon or
	 * IsSingleOrderItem. Any other non-print line ends the scan.
	 */
	private List<EDetailReg> GetSingleOrderBonItems(List<EDetailReg> OrderList, List<EDetailReg> OrderGroup)
	{
		EDetailReg          OrderData = new EDetailReg();
		ListIterator<EDetailReg> iterator = OrderList.listIterator();
		ItemDataPGM         ItemPGM = new ItemDataPGM();

		while (iterator.hasNext()) {
			OrderData = iterator.next();

			if (!DTLTYPE.IsPreviousItemDtlType(OrderData.DtlType)) {
				if (DTLTYPE.IsOrderPrintType(OrderData.DtlType)) {
					if (!OrderData.IsOrderPrinted) {
						ItemPGM.ReadOrderItemPGM(OrderData);
						if (!ItemPGM.IsSingleOrderbonConsolidation()) {
							if (ItemPGM.IsSingleOrderBon() || OrderData.IsSingleOrderItem) {
								{
									OrderData.IsOrderPrinted = true;
									OrderGroup.add(OrderData);

									// Linked lines are read without a hasNext check; running out
									// is caught and logged, and the group keeps what was read so
									// far.
									if (OrderData.LinkItemCt > 0) {
										int max = OrderData.LinkItemCt;
										for (int loop = 0; loop < max; loop++)
											try {
												OrderData = iterator.next();
												if (DTLTYPE.IsOrderPrintType(OrderData.DtlType)) {
													OrderData.IsOrderPrinted = true;
													OrderGroup.add(OrderData);
												}
											} catch (NoSuchElementException e) {
												LogCat.LogError(" No More Details for Singlebon ");
											}
									}
									// DashLinePrint is set on the group's last line;
									// IsOrderDashLine reads the printer options most recently
									// loaded into AddOrderPGM.
									if (AddOrderPGM.getInstance().IsOrderDashLine())
										OrderGroup.get(OrderGroup.size() - 1).DashLinePrint = true;
								}
							}
							break;
						}
					}
				} else
					break;
			}
		}
		return OrderGroup;
	}

    /**
     * Counterpart for consolidating items: takes the first unprinted order-print line whose item
     * options are both single-bon (or IsSingleOrderItem) and consolidating, with its order-print
     * linked lines, and stops at the first unprinted line with consolidating options whether it
     * was taken or not. Non-print lines do not end this scan, unlike the two collectors above.
     */
    private List<EDetailReg> GetSingleOrderBonConsItems(List<EDetailReg> OrderList, List<EDetailReg> OrderGroup)
    {
        EDetailReg          OrderData = new EDetailReg();
        ListIterator<EDetailReg> iterator = OrderList.listIterator();
        ItemDataPGM         ItemPGM = new ItemDataPGM();

        while (iterator.hasNext()) {
            OrderData = iterator.next();

            if (DTLTYPE.IsOrderPrintType(OrderData.DtlType)) {
                if (!OrderData.IsOrderPrinted) {
                    ItemPGM.ReadOrderItemPGM(OrderData);
                    if ((ItemPGM.IsSingleOrderBon() || OrderData.IsSingleOrderItem) && ItemPGM.IsSingleOrderbonConsolidation()) {
                        {
                            OrderData.IsOrderPrinted = true;
                            OrderGroup.add(OrderData);

                            if (OrderData.LinkItemCt > 0) {
                                int max = OrderData.LinkItemCt;
                                for (int loop = 0; loop < max; loop++)
                                    try {
                                        OrderData = iterator.next();
                                        if (DTLTYPE.IsOrderPrintType(OrderData.DtlType)) {
                                            OrderData.IsOrderPrinted = true;
                                            OrderGroup.add(OrderData);
                                        }
                                    } catch (NoSuchElementException e) {
                                        LogCat.LogError(" No More Details for Singlebon ");
                                    }
                            }
                            if (AddOrderPGM.getInstance().IsOrderDashLine())
                                OrderGroup.get(OrderGroup.size() - 1).DashLinePrint = true;
                        }
                    }
                    if (ItemPGM.IsSingleOrderbonConsolidation())
                        break;
                }
            }
        }
        return OrderGroup;
    }

    /**
     * Carries its own copies of the index and the lines, so the Index staging field can be reused
     * and the caller's details are not changed by the flags the passes set.
     */
    public class StartOrderPrintJob implements Runnable
    {
        EIndexReg Index = new EIndexReg();
        List<EDetailReg> Detail = new ArrayList<>();
        int  StartNr;

        /**
         * Pre-order lines are dropped unless they are voided; every kept line is a copy.
         */
        StartOrderPrintJob(EIndexReg NewIndex, final List<EDetailReg> NewDetail, int StartNo) {
            Index.Copy(NewIndex);
            for(EDetailReg Dtl : NewDetail)
            {
                EDetailReg NewDtl = new EDetailReg();
                NewDtl.CopySrcDetail(Dtl);

                if( (NewDtl.Status.IsPreOrderItemSTS() && !NewDtl.Status.IsVoidSTS()) )
                    continue;

                Detail.add(NewDtl);
            }
            StartNr = StartNo;
        }

        public void run()
        {
            // Step one expands the lines per printer slot, sorted by order group; without
            // UseAddOrderPGMSpec they are consolidated once here, otherwise StartOrderPrint
            // consolidates per ticket.
            List<EDetailReg> PrinterDetail = new ArrayList<>(AddDtlByPrinterAndOrderGroup(Detail, true));
            List<EDetailReg> ConsDetail = new ArrayList<>();

            if(!DevDefine.UseAddOrderPGMSpec)
            {
                PrinterDetail = PrintLibrary.getInstance().ConsolidateOrder(PrinterDetail);
            }
            // Step two copies every line into ConsDetail, whose IsOrderPrinted flags the
            // collectors set from here on.
            for(EDetailReg CpyDtl : PrinterDetail) {
                EDetailReg DstDtl = new EDetailReg();

                DstDtl.CopySrcDetail(CpyDtl);
                ConsDetail.add(DstDtl);
            }

            EDetailReg            DetailData;
            Iterator<EDetailReg> iterator = ConsDetail.iterator();
            PrinterDB         PrintDB = new PrinterDB();
            // All printers are read once; each pass offers a group to every printer, and
            // StartOrderPrint prints only the slots that name that printer.
            List<PrinterDB.PrinterData> AllPrinterData = PrintDB.GetAllPrinter();
            String              OrderString = "";
            Iterator<PrinterDB.PrinterData> PrintIte;
            List<EDetailReg> OrderGroup = new ArrayList<>();
            // Talon quantities start from zero for each job and then accumulate over its tickets.
            Index.STQuantity.Clear();
            Index.TLQuantity.Clear();
            // Main pass: the first unprinted line of each order group triggers that group's
            // tickets on every printer; the collectors mark what they take, so later lines of the
            // same group find nothing left for those printers. Each printer's options are loaded
            // into AddOrderPGM before its group is collected.
            while (iterator.hasNext()) {
                DetailData = iterator.next();
                if (DTLTYPE.IsOrderPrintType(DetailData.DtlType)) {
                    PrintIte = AllPrinterData.iterator();
                    while (PrintIte.hasNext()) {
                        PrinterDB.PrinterData PData;
                        PData = PrintIte.next();
                        AddOrderPGM.getInstance().ReadPGM(PData.OrderPGM);
                        OrderGroup.clear();
                        // With the no-cut option a printer gets all its ordinary lines on one
                        // ticket, headed by the first line's group; otherwise only the lines of
                        // DetailData's group.
                        if (AddOrderPGM.getInstance().IsNoCutAfterOrderChange()) {
                            OrderGroup.addAll(AddDtlByPrinter(ConsDetail, PData.PrinterName));
                            if (!OrderGroup.isEmpty())
                                OrderString = OrderGroup.get(0).OrderGroup;
                            for (EDetailReg Next1Dtl : OrderGroup)
                                LogCat.LogInfo("OrderGroup " + Next1Dtl.ItemName + " " + Next1Dtl.OrderPrinter1 + " " + Next1Dtl.DtlType + " " + Next1Dtl.OrderGroup);
                        } else {
                            OrderGroup = GetItemsPerOrderGroup(DetailData, ConsDetail, OrderGroup, PData.PrinterName);
                            OrderString = DetailData.OrderGroup;
                        }
                        if (!OrderGroup.isEmpty()) {
                            // In talon mode TLQuantity adds the quantity of every main line in
                            // ConsDetail, scaled by NumOfSingleBon through the EBCD multiply and
                            // right shift when that is above 1; this repeats for each group that
                            // prints, so the total grows with every group.
                            if (AddOrderPGM.getInstance().CreateDryCleaningTalon()) {
                                Iterator<EDetailReg> CleanOrderIte = ConsDetail.iterator();
                                EDetailReg CleanDtl;

                                while (CleanOrderIte.hasNext()) {
                                    CleanDtl = CleanOrderIte.next();
                                    if(!DTLTYPE.IsMainDtlType(CleanDtl.DtlType))
                                        continue;
                                    if(CleanDtl.NumOfSingleBon > 1)
                                    {
                                        EBCD Qty = new EBCD(CleanDtl.NumOfSingleBon * 10000);

                                        Qty.Mul(CleanDtl.Quantity);
                                        Qty.ShiftRigth(4);
                                        Index.TLQuantity.Add(Qty);
                                    }
                                    else
                                        Index.TLQuantity.Add(CleanDtl.Quantity);
                                }
                            }

                            // A printer set to single bon has the group consolidated afresh, and
                            // each order-print line with its linked lines becomes its own set of
                            // tickets.
                            if (AddOrderPGM.getInstance().IsSingleOrderBon()) {
                                EDetailReg          NumberDtl;
                                List<EDetailReg>    AllNumberDtl = new ArrayList<>();

                                ItemKey.LastTaxChangeKey = 0;
                                List<EDetailReg> AllPrintItems = new ArrayList<>();

                                AllPrintItems.addAll(OrderGroup);
                                OrderGroup.clear();
                                for (EDetailReg Item : AllPrintItems)
                                    Item.IsConsolidate = false;
                                OrderGroup.addAll(PrintLibrary.getInstance().ConsolidateOrder(AllPrintItems));

                                Iterator<EDetailReg> SingleOrderIte = OrderGroup.iterator();

                                // Number and text-entry lines are collected as copies; in talon
                                // mode they are put at the head of every single ticket.
                                for (EDetailReg dtl : OrderGroup) {
                                    if (dtl.DtlType == DTLTYPE.NUMBER_TYPE || dtl.DtlType == DTLTYPE.TEXTENTRY_TYPE) {
                                        NumberDtl = new EDetailReg();
                                        dtl.CopyDetail(NumberDtl);
                                        AllNumberDtl.add(NumberDtl);
                                    }
                                }

                                while (SingleOrderIte.hasNext()) {
                                    List<EDetailReg> PrintItem = new ArrayList<>();

                                    EDetailReg NewDetailData = SingleOrderIte.next();

                                    if (!DTLTYPE.IsOrderPrintType(NewDetailData.DtlType))
                                        continue;

                                    if ((!AllNumberDtl.isEmpty()) && (AddOrderPGM.getInstance().CreateDryCleaningTalon()))
                                        PrintItem.addAll(AllNumberDtl);

                                    PrintItem.add(NewDetailData);

                                    // The linked lines come from the same iterator, so they are
                                    // not handled again as lines of their own.
                                    if (NewDetailData.LinkItemCt > 0)
                                        for (int i = 0; i < NewDetailData.LinkItemCt; i++)
                                            if (SingleOrderIte.hasNext()) {
                                                EDetailReg AddDetailData;

                                                AddDetailData = SingleOrderIte.next();
                                                if (DTLTYPE.IsOrderPrintType(AddDetailData.DtlType))
                                                    PrintItem.add(AddDetailData);
                                            }

                                    // Without consolidation the ticket is repeated per unit, Qty
                                    // being the whole part of the first main line's quantity made
                                    // positive. When that quantity's GetInt is above 1 and equals
                                    // LinkItemCt, each non-main line gets its own ticket with the
                                    // main line at quantity 1. Example: GetInt 3 with three linked
                                    // lines prints three tickets, main plus one linked line each;
                                    // a Qty of 2 without that match prints the whole set twice,
                                    // every line at quantity 1.
                                    if (!AddOrderPGM.getInstance().IsSingleOrderBonConsolidation()) {
                                        boolean isDevideItem = false;
                                        EBCD Qty = new EBCD();
                                        EDetailReg MainDtl = new EDetailReg();

                                        Iterator<EDetailReg> iterator2 = PrintItem.iterator();

                                        while (iterator2.hasNext()) {
                                            EDetailReg mDtl = iterator2.next();
                                            if (!DTLTYPE.IsMainDtlType(mDtl.DtlType))
                                                continue;

                                            if ((mDtl.Quantity.GetInt() > 1) && (mDtl.Quantity.GetInt() == mDtl.LinkItemCt)) {
                                                isDevideItem = true;
                                                MainDtl.CopySrcDetail(mDtl);
                                                MainDtl.Quantity.SetInt(1);
                                                MainDtl.Amount.SetEBCD(MainDtl.Price);
                                            }

                                            Qty.SetEBCD(mDtl.Quantity);
                                            Qty.ShiftRigth(4);
                                            Qty.SetDpCt(0);

                                            if (Qty.IsMinus())
                                                Qty.ChangeSign();
                                            break;
                                        }

                                        if (isDevideItem) {
                                            List<EDetailReg> AllPrintDtl = new ArrayList<>();

                                            for (EDetailReg mDtl : PrintItem) {
                                                if (DTLTYPE.IsMainDtlType(mDtl.DtlType))
                                                    continue;

                                                EDetailReg PrintDtl = new EDetailReg();

                                                AllPrintDtl.clear();
                                                AllPrintDtl.add(MainDtl);
                                                mDtl.CopyDetail(PrintDtl);
                                                PrintDtl.Quantity.SetInt(1);
                                                PrintDtl.Amount.SetEBCD(PrintDtl.Price);
                                                AllPrintDtl.add(PrintDtl);
                                                StartOrderPrint(PData.PrinterName.trim(), DetailData.OrderGroup, AllPrintDtl, Index, PData.PrinterType.trim(), 0);
                                            }
                                        } else {
                                            EDetailReg PrintDtl;
                                            for (int n = 0; n < PrintItem.size(); n++) {
                                                PrintDtl = new EDetailReg();
                                                PrintItem.get(n).CopyDetail(PrintDtl);
                                                PrintDtl.Quantity.SetInt(1);
                                                PrintDtl.Amount.SetEBCD(PrintDtl.Price);
                                                PrintItem.set(n, PrintDtl);
                                            }
                                            // A set without a main line leaves Qty at zero, and
                                            // then no ticket is printed.
                                            for (int loop = 1; loop <= Qty.GetInt(); loop++)
                                                StartOrderPrint(PData.PrinterName.trim(), DetailData.OrderGroup, PrintItem, Index, PData.PrinterType.trim(), 0);
                                        }
                                    } else {
                                        // Consolidating printers print the set once as it stands.
                                        StartOrderPrint(PData.PrinterName.trim(), DetailData.OrderGroup, PrintItem, Index, PData.PrinterType.trim(), 0);
                                    }
                                }
                            } else {
								// Printers not in single-bon mode get one ticket for the whole
								// group, headed by OrderString.
								if(OrderGroup.size() > 0)
									StartOrderPrint(PData.PrinterName.trim(), OrderString, OrderGroup, Index, PData.PrinterType.trim(), 0);
                            }
                        }
                    }
                }
            }
            // Second pass, on a freshly consolidated list: groups with NumOfSingleBon above 1
            // print that many times per printer, the copy number going to StartOrderPrint as
            // ItemCpy so that copies after the first carry the duplicate marker.
            List<EDetailReg> ConsSingleOrder = new ArrayList<>();

            ConsSingleOrder.addAll(PrintLibrary.getInstance().ConsolidateOrder(ConsDetail));
            Iterator<EDetailReg> SingleIte = ConsSingleOrder.iterator();

            while (SingleIte.hasNext()) {
                DetailData = SingleIte.next();
                if (DTLTYPE.IsOrderPrintType(DetailData.DtlType)) {
                    OrderGroup.clear();
                    OrderGroup = GetSingleBonItems(ConsSingleOrder, OrderGroup);
                    if (!OrderGroup.isEmpty()) {
                        // TLQuantity is filled here, with the same scaling, only if the main pass
                        // left it at zero.
                        if (AddOrderPGM.getInstance().CreateDryCleaningTalon() && Index.TLQuantity.IsZero())
                        {
                            Iterator<EDetailReg> CleanOrderIte = ConsDetail.iterator();
                            EDetailReg CleanDtl;

                            while (CleanOrderIte.hasNext()) {
                                CleanDtl = CleanOrderIte.next();
                                if(!DTLTYPE.IsMainDtlType(CleanDtl.DtlType))
                                    continue;
                                if(CleanDtl.NumOfSingleBon > 1)
                                {
                                    EBCD Qty = new EBCD(CleanDtl.NumOfSingleBon * 10000);

                                    Qty.Mul(CleanDtl.Quantity);
                                    Qty.ShiftRigth(4);
                                    Index.TLQuantity.Add(Qty);
                                }
                                else
                                    Index.TLQuantity.Add(CleanDtl.Quantity);
                            }
                        }

                        ItemKey.LastTaxChangeKey = 0;
                        PrintIte = AllPrinterData.iterator();
                        while (PrintIte.hasNext()) {
                            PrinterDB.PrinterData PData = PrintIte.next();

                            // In talon mode the copy count is NumOfSingleBon scaled by the first
                            // line's quantity through the same multiply and shift.
                            if (AddOrderPGM.getInstance().CreateDryCleaningTalon()) {
                                EBCD    NumOfSingleBon = new EBCD(OrderGroup.get(0).NumOfSingleBon);

                                NumOfSingleBon.Mul(OrderGroup.get(0).Quantity);
                                NumOfSingleBon.ShiftRigth(4);
                                for (int loop = 1; loop <= NumOfSingleBon.GetInt(); loop++)
                                    StartOrderPrint(PData.PrinterName.trim(), OrderGroup.get(0).OrderGroup, OrderGroup, Index, PData.PrinterType.trim(), loop);
                            } else {
                                for (int loop = 1; loop <= OrderGroup.get(0).NumOfSingleBon; loop++)
                                    StartOrderPrint(PData.PrinterName.trim(), OrderGroup.get(0).OrderGroup, OrderGroup, Index, PData.PrinterType.trim(), loop);
                            }
                        }
                    }
                }
            }

			// Third pass: single-bon groups whose item options do not consolidate are split into
			// num tickets, each repeated NumOfSingleBon times.
			Iterator<EDetailReg> SingleOrderIte = ConsSingleOrder.iterator();

			while (SingleOrderIte.hasNext()) {
				DetailData = SingleOrderIte.next();
				if (!DTLTYPE.IsOrderPrintType(DetailData.DtlType))
					continue;

				OrderGroup.clear();
				OrderGroup = GetSingleOrderBonItems(ConsSingleOrder, OrderGroup);
				if (!OrderGroup.isEmpty()) {

					ItemKey.LastTaxChangeKey = 0;
					PrintIte = AllPrinterData.iterator();
					while (PrintIte.hasNext()) {
						PrinterDB.PrinterData PData = PrintIte.next();
						List<EDetailReg> SingleItem = new ArrayList<>();
						int num = 0;
						EBCD Qty = new EBCD();
						EBCD AllItemQty = new EBCD();

						// num counts tickets from each main line: the whole part of its quantity
						// made positive, plus one when GetDecimalDigit reports more than zero. It
						// is not reset between lines, so a second main line adds to it. Each
						// line's quantity becomes the most recent main quantity divided by the
						// running num, and its amount is reset to its price.
						for (int n = 0; n < OrderGroup.size(); n++) {

							EDetailReg PrintDtl = new EDetailReg();

							OrderGroup.get(n).CopyDetail(PrintDtl);
							if (DTLTYPE.IsMainDtlType(PrintDtl.DtlType)) {
								Qty.SetEBCD(PrintDtl.Quantity);
								AllItemQty.SetEBCD(PrintDtl.Quantity);
								if (Qty.GetDecimalDigit() > 0)
									num++;
								Qty.ShiftRigth(4);
								Qty.SetDpCt(0);
								if (Qty.IsMinus())
									Qty.ChangeSign();
								num += Qty.GetInt();
								Qty.Clear();
							}
							EBCD ItemQty = new EBCD(AllItemQty);
							ItemQty.SetDpCt(0);
							ItemQty.Div(num);

							// Preparation lines get the fixed value 1000 instead of a share.
							if (PrintDtl.DtlType == DTLTYPE.PREPARATION_TYPE)
								ItemQty.SetInt(1000);
							PrintDtl.Quantity.SetEBCD(ItemQty);
							PrintDtl.Amount.SetEBCD(PrintDtl.Price);
							SingleItem.add(PrintDtl);
						}
						// Example: one main line whose quantity gives 2 after the shift, with
						// NumOfSingleBon 1, yields num 2 and so two tickets, each line carrying
						// the main quantity divided by 2.
						for (int loop = 1; loop <= num; loop++) {
							for (int count = 1; count <= OrderGroup.get(0).NumOfSingleBon; count++) {
								StartOrderPrint(PData.PrinterName.trim(), OrderGroup.get(0).OrderGroup, SingleItem, Index, PData.PrinterType.trim(), count);
							}

						}
					}
				}
			}



            // Fourth pass: consolidating single-bon groups print as collected, NumOfSingleBon
            // times per printer; a NumOfSingleBon of 0 on the first line prints nothing.
            Iterator<EDetailReg> ConsSingleOrderIte = ConsSingleOrder.iterator();
            while (ConsSingleOrderIte.hasNext()) {
                DetailData = ConsSingleOrderIte.next();
                if (DTLTYPE.IsOrderPrintType(DetailData.DtlType)) {
                    OrderGroup.clear();
                    OrderGroup = GetSingleOrderBonConsItems(ConsSingleOrder, OrderGroup);
                    if (!OrderGroup.isEmpty()) {
                        PrintIte = AllPrinterData.iterator();
                        while (PrintIte.hasNext()) {
                            List<EDetailReg> SingleItem = new ArrayList<>();
                            PrinterDB.PrinterData PData = PrintIte.next();
                            for (int n = 0; n < OrderGroup.size(); n++) {
                                EDetailReg PrintDtl = new EDetailReg();
                                OrderGroup.get(n).CopyDetail(PrintDtl);
                                SingleItem.add(PrintDtl);
                            }
                            for (int count = 1; count <= OrderGroup.get(0).NumOfSingleBon; count++) {
                                StartOrderPrint(PData.PrinterName.trim(), OrderGroup.get(0).OrderGroup, SingleItem, Index, PData.PrinterType.trim(), count);
                            }
                        }
                    }
                }
            }
        }
    }
}
