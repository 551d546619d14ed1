/*
 * Moves registered detail lines to another order group, either a group fixed in the key's link or
 * one chosen from the order groups of the item and department tables. ExecuteKey handles
 * FC_ORDERCHANGE, which applies a group straight to the detail under the cursor or keeps it
 * pending in the static OrderChgDtl. It also handles FC_ORDER_SELECT, which takes a group picked
 * from the list. OrderChgDtl carries the pending group, key program and key text between the two
 * presses, so FC_ORDER_SELECT relies on an earlier FC_ORDERCHANGE having stored the program.
 * ChangeLinkedItems copies every change on a main detail to its dependent lines.
 */
package de.gartemex.android.cashreg.main.key;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.library.ColorAdapter;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.SortIndex;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.MainDisplay;
import de.gartemex.android.cashreg.main.key.pgm.OrderChangePGM;

import java.util.ArrayList;
import java.util.List;

public class OrderChangeKey extends OrderChangePGM implements FuncKey {

    /**
     * Static, so every OrderChangeKey instance, including the ones created inside ExecuteKey,
     * reads and writes this same record.
     */
    private static EDetailReg OrderChgDtl		= new EDetailReg(); // enthaelt die DtlRec, die mit Taste/Display gefunden wurde

    public OrderChangeKey(){
        super();
    }

    @Override
    public void SetFuncCode(int FuncCode){}
    @Override
    public int ExecuteKey(KeyButton ClickedKey){
        List<String> OrderGroups = new ArrayList<String>();
        RegView ChangelItem;

        // A positive entry picks a group by its 1-based position; 0 or less shows the group list
        // instead.
        int Entry = MainActivity.KeyPad.GetEntry().GetInt();
        // A non-blank link opens a function area and ends the key with -1. Only a blank link
        // continues.
        if (CreateFunctionArea(ClickedKey.GetLinkString(), ClickedKey.GetKeyString(), ClickedKey.GetFuncRecordNo()) == -1){
            return -1;
        }

        if (ClickedKey.GetFunctionCode() == FuncCode.FC_ORDERCHANGE){

            // No fixed group in the program link, so the group comes from the combined order
            // groups of items and departments.
            if (ClickedKey.GetPGMLinkString().trim().isEmpty() || ClickedKey.GetPGMLinkString().trim().equalsIgnoreCase(SysMsg.GetPGMText(SysMsg.PGM_NOLINK))){
                if (MainActivity.MainDisp.IsCursorDisplayed()){
                    // This branch checks the touched detail, while the fixed-group branch checks
                    // the current main detail. A detail flagged IsOldDtl cannot be changed.
                    ChangelItem = MainActivity.MainDisp.GetTouchDetail();
                    if (ChangelItem.IsOldDtl)
                        return ErrorNo.ERR_OLDORDERCHANGE;
                }
                OrderGroups.addAll(new ItemDB().GetAllOrderGroups());
                OrderGroups.addAll(new DepartmentDB().GetAllOrderGroups());
                if (OrderGroups.isEmpty()){
                    return ErrorNo.ERR_ORDERCHANGE;
                }else{
                    OrderGroups = new SortIndex().StartStringSorting(OrderGroups);
                    // Entry is 1-based in the sorted list: with five groups, Entry 3 takes
                    // OrderGroups.get(2) and Entry 6 returns ERR_ORDERCHANGE.
                    if (Entry > 0){
                        if (OrderGroups.size() < Entry){
                            return ErrorNo.ERR_ORDERCHANGE;
                        }
                        ReadPGM(ClickedKey.GetFuncPGM());
                        RegStatus.getInstance().SetStatus(262144);
                        if (IsOrderChangeFinalize())
                            RegStatus.getInstance().SetStatus(524288);

                        // The pending detail is marked FC_ORDER_SELECT as if the group had been
                        // picked from the list. The second RegStatus value above is set only when
                        // finalizing is programmed.
                        OrderChgDtl.FunctionCode			= FuncCode.FC_ORDER_SELECT;
                        OrderChgDtl.DtlType                 = DTLTYPE.ORDERCHANGE_TYPE;
                        OrderChgDtl.OrderGroup				= OrderGroups.get(Entry-1);
                        OrderChgDtl.PGM.SetEBCD(ClickedKey.GetFuncPGM());
                        OrderChgDtl.ItemName				= ClickedKey.GetKeyString();
                        MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringForKeyPad(OrderChgDtl.OrderGroup));
                        return ErrorNo.ERR_NOORDERCHANGE;
                    }else{
                        // Without a number, only the program and key text are stored and the list
                        // is shown. The method then returns 0, and the later FC_ORDER_SELECT press
                        // supplies the group.
                        OrderChgDtl.PGM.SetEBCD(ClickedKey.GetFuncPGM());
                        OrderChgDtl.ItemName				= ClickedKey.GetKeyString();
                        MainActivity.FileListDisp.CreateOrderGroupListDisp(OrderGroups, 1016, ClickedKey.GetKeyString());
                        MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringForKeyPad(ClickedKey.GetKeyString()));
                        MainActivity.KeyPad.ClearTenkeyData(false);
                    }
                }
            }else{
                // Fixed group from the key link; the program is read first because the colour and
                // finalize checks below depend on it.
                ReadPGM(ClickedKey.GetFuncPGM());
                if (MainActivity.MainDisp.IsCursorDisplayed()){
                    ChangelItem = MainActivity.MainDisp.GetCurrentMainDetail();
                    if (ChangelItem.IsOldDtl)
                        return ErrorNo.ERR_OLDORDERCHANGE;
                    ChangelItem.DetailItem.OrderGroup = ClickedKey.GetPGMLinkString();		// definierte Gruppenummer
                    ChangelItem.DetailItem.OrderChgLink = ChangelItem.DetailItem.OrderGroup;
                    ChangelItem.DetailItem.Status.SetOrderChgSTS();
                    // The text colour comes from the change colour in the program just read.
                    ChangelItem.DetailItem.KeyTextColor = new ColorAdapter(MainActivity.getMainContext()).GetColor(GetChangeColor());
                    MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringForKeyPad(ClickedKey.GetKeyString()));
                    ChangeLinkedItems(ChangelItem);
                    MainActivity.MainDisp.ClearTouchedItem();
                }else{
                    // No cursor: the group is kept pending in OrderChgDtl under the key's own
                    // function code instead of being applied to a line.
                    RegStatus.getInstance().SetStatus(262144);
                    if (IsOrderChangeFinalize())
                        RegStatus.getInstance().SetStatus(524288);

                    OrderChgDtl.FunctionCode		= ClickedKey.GetFunctionCode();
                    OrderChgDtl.DtlType             = DTLTYPE.ORDERCHANGE_TYPE;
                    OrderChgDtl.OrderGroup			= ClickedKey.GetPGMLinkString();		// definierte Gruppenummer
                    OrderChgDtl.PGM.SetEBCD(ClickedKey.GetFuncPGM());
                    OrderChgDtl.ItemName			= ClickedKey.GetKeyString();
                    MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringForKeyPad(OrderChgDtl.OrderGroup));
                }
                return ErrorNo.ERR_NOORDERCHANGE;
            }
        }

        // Handles a group picked from the list, where the key's text is the group name.
        if (ClickedKey.GetFunctionCode() == FuncCode.FC_ORDER_SELECT){
            OrderChgDtl.FunctionCode		= ClickedKey.GetFunctionCode();
            OrderChgDtl.DtlType             = DTLTYPE.ORDERCHANGE_TYPE;
            OrderChgDtl.OrderGroup			= ClickedKey.GetKeyString();		// Taste Langtext
            if (MainActivity.MainDisp.IsCursorDisplayed()){
                ChangelItem = MainActivity.MainDisp.GetCurrentMainDetail();
                if (ChangelItem.IsOldDtl)
                    return ErrorNo.ERR_OLDORDERCHANGE;
                // These fresh instances read the record just filled because OrderChgDtl is static.
                // GetNewOrderGroup also writes it to the journal memo, so the memo entry happens
                // only on this cursor path.
                ChangelItem.DetailItem.OrderGroup = new OrderChangeKey().GetNewOrderGroup();
                ChangelItem.DetailItem.OrderChgLink = ChangelItem.DetailItem.OrderGroup;
                ChangelItem.DetailItem.Status.SetOrderChgSTS();
                ChangelItem.DetailItem.KeyTextColor = new OrderChangeKey().GetNewOrderGroupColor();
                ChangeLinkedItems(ChangelItem);
                MainActivity.MainDisp.ClearTouchedItem();
            }else{
                // No cursor: the program saved by the earlier FC_ORDERCHANGE press decides whether
                // the finalize status is also set.
                ReadPGM(OrderChgDtl.PGM);
                RegStatus.getInstance().SetStatus(262144);
                if (IsOrderChangeFinalize())
                    RegStatus.getInstance().SetStatus(524288);
            }
            MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringForKeyPad(ClickedKey.GetKeyString()));
        }
        return 0;
    }

    private void ChangeLinkedItems(RegView MainView) {
        // Only details with linked lines are walked. The range starts at the view's main detail,
        // and each dependent-type line gets the main line's group, link, status flag and colour,
        // then is redrawn.
        if (MainView.DetailItem.LinkItemCt > 0){
            List<RegView> AllData = MainActivity.MainDisp.GetRangeOfDetailData(MainDisplay.GetMainDtl(MainView));
            for (RegView LinkView : AllData) {
                if (DTLTYPE.IsDepenceDtlType(LinkView.DetailItem.DtlType)){
                    LinkView.DetailItem.OrderGroup			= MainView.DetailItem.OrderGroup;
                    LinkView.DetailItem.OrderChgLink		= MainView.DetailItem.OrderGroup;
                    LinkView.DetailItem.Status.SetOrderChgSTS();
                    LinkView.DetailItem.KeyTextColor		= MainView.DetailItem.KeyTextColor;
                    MainDisplay.UpdateMainDisplay(LinkView, LinkView.DetailItem.KeyTextColor);
                }
            }
        }
    }

    /**
     * Side effect: saves OrderChgDtl to the journal memo under the current index before returning
     * its group.
     */
    public String GetNewOrderGroup() {
        JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), OrderChgDtl);
        return OrderChgDtl.OrderGroup;
    }

    /**
     * Loads OrderChgDtl's stored program into this instance first, so the colour follows the key
     * that started the change.
     */
    public int GetNewOrderGroupColor() {
        ReadPGM(OrderChgDtl.PGM);
        return new ColorAdapter(MainActivity.getMainContext()).GetColor(GetChangeColor());
    }

    @Override
    public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context) {
        return null;
    }

    @Override
    public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl) {

    }

    @Override
    public OutString WriteOrder(EDetailReg DtlData, String PrinterType) {
        return null;
    }

    @Override
    public OutString WriteReceipt(EDetailReg DtlData, String PrinterType) {
        return null;
    }

    @Override
    public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {
        // Journal and display output print only the detail's ItemName, which for a pending change
        // is the key text.
        PrintFMT WriteFMT = new PrintFMT(PrinterType);
        OutString PrintString = new OutString();
        PrintString.SetOutStringBuffer(WriteFMT.Char(DtlData.ItemName,true, true, 0, true));
        return PrintString;
    }



    @Override
    public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {

    }

    @Override
    public OutString DisplayWrite(EDetailReg DtlData) {
        OutString PrintString = new OutString();
        PrintString.SetOutStringBuffer(MakeFMT.getInstance().Char(DtlData.ItemName,true, true, 0,true));
        return PrintString;
    }

    @Override
    public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc) {
        return new EBCD();
    }

    @Override
    public EBCD CalcDiscount(EDetailReg DtlData, List<CalDetailFile.CalcDetail> Detail) {
        return null;
    }

    @Override
    public EBCD CalcDiscountDetail(EDetailReg DtlData, List<EDetailReg> Detail) {
        return null;
    }

    /**
     * Returns 0 for a blank link so ExecuteKey continues. Otherwise it clears a non-zero ten-key
     * entry, opens the function area and returns -1, which ExecuteKey passes on.
     */
    public int CreateFunctionArea(String Link, String KeyName, String RndCode){
        if (Link.trim().length() == 0)
            return 0;
        if (!MainActivity.KeyPad.GetEntry().IsZero())
            MainActivity.KeyPad.ClearTenkeyData(true);
        MainActivity.FuncDisp.CreateFunctionArea(Link, KeyName, RndCode);
        return -1;
    }

    @Override
    public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex) {
        List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<>();
        OutString PrintData;

        // Produces at most one line, when finalizing is programmed, printed with the index's
        // training-clerk flag.
        ReadPGM(FuncData.ItemPGM);

        if (IsOrderChangeFinalize()){
            PrintData = PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SFTFINALIZE), true);
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintData,true,MyIndex.IsTrainingClerk));
        }
        return FuncPrintData;
    }
}
