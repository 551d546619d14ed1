/*
 * Runs a free order entry on the register: an order key opens an order, item keys add or change
 * rows on the main display, and a second order key press or the check key closes it. The running
 * total, heading text, the order key's settings and a small yes/no state machine live in static
 * fields, so every key press sees the state left by the previous one. Closing an order either
 * prints, saves or parks the rows. Printing goes to the report printer queue, saving merges
 * quantities into one of three sales tables chosen by the order kind, and parking writes them to a
 * per-level buffer table. CreateFreeOrder reads that buffer back the next time the same level is
 * opened. StartScheduleSave runs the same print-and-save path from buffered rows without any
 * display.
 */
package de.gartemex.android.cashreg.main.key;

import android.content.ContentValues;
import android.os.Handler;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.bakery.orderentry.OrderProposalEntryGUI;
import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.OrderEntry.OrderAdviceDB;
import de.gartemex.android.cashreg.database.OrderEntry.OrderBufferDB;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.database.sales.InventorySalesDB;
import de.gartemex.android.cashreg.database.sales.OrderEntrySalesDB;
import de.gartemex.android.cashreg.database.sales.RetoureEntrySalesDB;
import de.gartemex.android.cashreg.database.system.AddItemDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.OrderCharDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.ReportFMT;
import de.gartemex.android.cashreg.library.SortIndex;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.gui.MainDisplay;
import de.gartemex.android.cashreg.main.key.pgm.OrderEntryKeyPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.ItemDataPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.print.PrintBuffer;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.print.RctMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Key handler for free orders. It inherits the order program reader, but the settings of the order
 * in progress are held in the separate static OrderPGM, which is loaded only when an order is
 * opened or a scheduled save runs.
 */
public class FreeOrderEntryKey extends OrderEntryKeyPGM implements FuncKey {

    public FreeOrderEntryKey()
    {

    }

    /**
     * Set by CreateFreeOrder and cleared whenever an order is closed, buffered or saved. While it
     * is false, the order key opens a new order and StartScheduleSave may run.
     */
    public static boolean IsDuringOrder         = false;
    /**
     * Running value of the open order. It is cleared when an order starts, changed by every item
     * add, update or removal, shown by SetTotalValue and printed as the total by PrintOrder.
     * StartScheduleSave also overwrites it.
     */
    private static EBCD TotalValue              = new EBCD();
    /**
     * Order heading, set when an order opens. It is shown in the display head, printed as the
     * receipt head and used as the title of every yes/no prompt.
     */
    private static String HeadString            = new String();
    /**
     * Settings of the order key that opened the current order. Because the field is static, they
     * stay in force for all later item, check and answer keys until another order is opened or a
     * scheduled save reloads them.
     */
    private static OrderEntryKeyPGM OrderPGM    = new OrderEntryKeyPGM();
    /**
     * Armed by the void-type keys in add mode, so that the next quantity is subtracted instead of
     * added. It is reset after each item change and whenever the order is closed.
     */
    public static boolean IsMinusEntry          = false;
    public static int PreDataState              = 0;   // 0 = keine Nachfrage, 1 = Drucken, 2 = Speichern

    /**
     * The yes answer moves from PRELEVEL_PRINT to PRELEVEL_SAVE with PreDataState++, which depends
     * on SAVE being PRINT plus one.
     */
    private static final int PRELEVEL_NOTHING   = 0;   // Es gibt keine Nachfrage
    private static final int PRELEVEL_PRINT     = 1;   // Auf der Level wurde noch nicht gedruckt
    private static final int PRELEVEL_SAVE      = 2;   // Auf der Level wurde schon gedruckt

    /**
     * The function code is not kept. Behaviour is chosen from the clicked key's own function code
     * in ExecuteKey.
     */
    @Override
    public void SetFuncCode(int FuncCode)
    {

    }

    /**
     * Dispatches on the clicked key's function code. It returns Err, which is 0 or the error
     * number from CreateFreeOrder, or -1 when the key is refused, a function area is shown or a
     * question is left open for the operator.
     */
    @Override
    public int ExecuteKey(KeyButton ClickedKey)
    {
        int Err = 0;

        // Loads the clicked key's program into this instance. The open order's own settings stay
        // in OrderPGM.
        ReadPGM(ClickedKey.GetFuncPGM());
        // While a question is open, every key other than yes or no returns -1 with no effect. This
        // keeps the print/save sequence from being left half done.
        if(PreDataState > 0)
        {
            // Es gibt eine offene Nachfrage.
            if(ClickedKey.GetFunctionCode() != FuncCode.FC_ERROROK && ClickedKey.GetFunctionCode() != FuncCode.FC_ERRORCANCEL)
            {
                // Solange die Nachfrage offen ist, werden nur die Tasten 'Ja' und 'Nein' angenommen
                return -1;
            }
        }

        switch (ClickedKey.GetFunctionCode())
        {
            // Adds the item, or updates its existing row, using the current keypad entry as the
            // quantity.
            case FuncCode.FC_ITEM:                                        // Artikel zum Auftrag hinzufügen
                AddOrderItem(ClickedKey);
                break;

            // Passing true marks the receipt as an interim print. The order stays open and
            // PreDataState is not changed.
            case FuncCode.FC_RECEIPT:                                        // Zwischendruck
                PrintOrder(true, null);
                break;

            // Closes the open order, and does nothing when none is open. There are three outcomes:
            // buffer only when saving is never asked; save automatically, printing first if auto
            // print is on; or optionally print an interim receipt and then buffer.
            case FuncCode.FC_CHECK:                                        // Auftrag ist fertig
            case FuncCode.FC_CHECKNO:
                if(IsDuringOrder)
                {
                    IsDuringOrder   = false;
                    IsMinusEntry    = false;
                    if (OrderPGM.DoNotAskForSave())
                    {
                        // Der Auftragsdatensatz wird nur gepuffert !
                        BufferOrderItems();
                    }
                    else
                    {
                        if (OrderPGM.DoAutoSave())
                        {
                            if (OrderPGM.DoAutoPrint())
                            {
                                // Der Bon wird automatisch gedruckt !
                                PrintOrder(false, null);
                            }
                            // Der Auftrag wird automatisch gespeichert
                            SaveOrderEntry(null);
                        }
                        else
                        {
                            if(OrderPGM.DoAutoPrint())
                            {
                                // Der Auftrag wird als Zwischendruck gedruckt
                                PrintOrder(true, null);
                            }
                            // Der Auftrag wird nur gepuffert !
                            BufferOrderItems();
                        }
                    }
                    // The keypad is cleared in all three outcomes, so no typed digits carry over
                    // into the next order.
                    MainActivity.KeyPad.ClearTenkeyData(true);
                }
                break;

            case FuncCode.FC_OK:
                // Only acts when the general setting treats OK as an item number key. Otherwise
                // the key is ignored here.
                if(GeneralSysPGM.getInstance().IsOKKeyPLU())
                    new ItemNoKey().ExecuteAutoKey();
                break;

            case FuncCode.FC_ORDERENTRY:                                       // Auftragstaste
                // CreateFunctionArea returns -1 only when it has displayed a function area, which
                // happens when no digits were typed and the key has a non-blank link. The key then
                // ends here without opening or closing an order.
                if(CreateFunctionArea(ClickedKey.GetLinkString(), ClickedKey.GetKeyString(), ClickedKey.GetFuncRecordNo()) == -1)
                {
                    return -1;
                }
                // A second press of the order key while an order is open finishes that order.
                if (IsDuringOrder)
                {
                    IsMinusEntry = false;
                    // Ohne Autodruck wird nachgefragt, ob gedruckt werden soll
                    if (!OrderPGM.DoAutoPrint())
                    {
                        // Without auto print the operator is asked with the advice text of record
                        // 27, and the handler waits in the PRINT state. The answer arrives as
                        // FC_ERROROK or FC_ERRORCANCEL.
                        Guidance.getInstance().CreateResponceGuide(HeadString, new OrderAdviceDB().GetCharDataDirect(27));
                        PreDataState = PRELEVEL_PRINT;
                        return -1;
                    }
                    else
                    {
                        // Der Beleg wird mit der eingestellten Anzahl Kopien gedruckt
                        for(int n = 0; n <= OrderPGM.GetRctCopy(); n++)
                        {
                            PrintOrder(false, null);
                        }
                        // Auto save writes the sales records first and then empties this level's
                        // buffer, so the finished order is not restored when the order key is
                        // pressed again.
                        if(OrderPGM.DoAutoSave())
                        {
                            SaveOrderEntry(null);
                            new OrderBufferDB().DoClearDatabase(OrderPGM.GetLevelNo());
                            IsDuringOrder = false;
                            MainActivity.KeyPad.ClearTenkeyData(true);
                        }
                        else
                        {
                            // Without auto save, the handler asks with record 22 and waits in the
                            // SAVE state. The order stays open until the answer comes.
                            Guidance.getInstance().CreateResponceGuide(HeadString, new OrderAdviceDB().GetCharDataDirect(22));
                            PreDataState = PRELEVEL_SAVE;
                            return -1;
                        }
                    }
                }
                else
                {
                    // No order is open, so one is started. A refusal from the one-time check is
                    // returned as the key's result.
                    Err = CreateFreeOrder(ClickedKey);
                }
                break;

            // The void-type keys share one handling, and only when the order uses add mode.
            // Otherwise they do nothing.
            case FuncCode.FC_ERRCOR:
            case FuncCode.FC_VOID:
            case FuncCode.FC_VOIDCOR:
            case FuncCode.FC_REFOUND:
            case FuncCode.FC_CANCEL:
                if(OrderPGM.IsUseAddMode())
                {
                    // A touched row is the target when the cursor is shown. With no digits typed
                    // the row is removed whole; with digits typed its quantity is changed by the
                    // typed amount through UpdateOrderItem.
                    if(MainActivity.MainDisp.IsCursorDisplayed())
                    {
                        RegView DelItem = MainActivity.MainDisp.GetTouchDetail();
                        if (DelItem != null) {
                            if(MainActivity.KeyPad.KeyPadData.KeyCount == 0)
                            {
                                // The removed row's amount is taken off the total before the row
                                // leaves the display, so the total stays the sum of the remaining
                                // rows.
                                TotalValue.Sub(DelItem.DetailItem.Amount);
                                MainDisplay.RemoveMainDisplay(DelItem);
                                IsMinusEntry = false;
                                SetTotalValue(TotalValue);
                            }
                            else
                            {
                                // Mit Tastaturzahl und gewähltem Artikel den Betrag updaten und die Berechnung anpassen
                                UpdateOrderItem(DelItem);
                            }
                        }
                    }
                    else
                    {
                        // No row is selected, so minus entry is armed for the next item key. The
                        // keypad shows either a prompt or the typed quantity with its sign
                        // flipped, so the operator sees the negative amount that will be applied.
                        IsMinusEntry = true;
                        if(MainActivity.KeyPad.KeyPadData.KeyCount == 0)
                        {
                            MainActivity.KeyPad.DisplayEntryArea(SysMsg.GetPGMText(SysMsg.PGM_FREE_MINUSENTRY));
                        }
                        else
                        {
                            EBCD TenKey = new EBCD(MainActivity.KeyPad.GetEntry());
                            TenKey.ChangeSign();
                            MainActivity.KeyPad.DisplayEntryArea(TenKey);
                        }
                    }
                }
                break;

            case FuncCode.FC_ERROROK:                                      // Taste 'Ja' gedrückt
                // Yes to the print question. The state advances to SAVE before anything is
                // printed.
                if(PreDataState == PRELEVEL_PRINT)
                {
                    // Es wurde auf die Frage, ob gedruckt werden soll, mit "Ja" geantwortet !
                    Guidance.getInstance().ClearGuidanceMSGBox();
                    PreDataState++;
                    // Die Nachfrage Speichern zum Bedienerhinweis machen
                    if (!OrderPGM.DoNotAskForSave())
                    {
                        // Handler posts run on the calling thread's looper after ExecuteKey has
                        // returned. The 10 ms message box therefore appears before the 50 ms
                        // print. Because PreDataState is already SAVE, PrintOrder ends by posting
                        // the record 22 prompt again, and that is how the save question is put to
                        // the operator.
                        new Handler().postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                Guidance.getInstance().CreateExternalGuidanceMSGBox(
                                        new OrderAdviceDB().GetCharDataDirect(19).trim(),
                                        MainActivity.getMainContext(), MainActivity.getMainLayout());
                            }
                        }, 10);
                        new Handler().postDelayed(new Runnable()
                        {
                            @Override
                            public void run() {
                               PrintOrder(false, null);
                            }
                        }, 50);
                        // Returning -1 keeps the order open while the save question is pending.
                        return -1;
                    }
                    else
                    {
                        // Der Auftrag wird nicht gespeichert !
                        PreDataState = PRELEVEL_NOTHING;
                        // The state is reset before the delayed print, so PrintOrder does not
                        // reopen a prompt. Inside the runnable the print and the buffering both
                        // read the displayed rows, and the keypad is cleared last.
                        IsDuringOrder = false;
                        // Den Nachdruck erzeugen
                        new Handler().postDelayed(new Runnable()
                        {
                            @Override
                            public void run() {
                                PrintOrder(false, null);
                                // Die Daten in die Voreintragsdatenbank stellen
                                BufferOrderItems();
                                MainActivity.KeyPad.ClearTenkeyData(true);
                            }
                        }, 50);
                    }
                }
                else
                {
                    // Yes to the save question. The record 23 box is shown at once, and 50 ms
                    // later the rows are saved, the level buffer is emptied and the order is
                    // closed. SaveOrderEntry itself resets PreDataState.
                    if(PreDataState == PRELEVEL_SAVE)
                    {
                        // Es wurde auf die Frage, ob gespeichert werden soll, mit "Ja" geantwortet !
                        Guidance.getInstance().ClearGuidanceMSGBox();
                        new Handler().postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                Guidance.getInstance().CreateExternalGuidanceMSGBox(
                                        new OrderAdviceDB().GetCharDataDirect(23).trim(),
                                        MainActivity.getMainContext(), MainActivity.getMainLayout());
                            }
                        }, 10);
                        new Handler().postDelayed(new Runnable()
                        {
                            @Override
                            public void run() {
                                IsDuringOrder = false;
                                SaveOrderEntry(null);
                                new OrderBufferDB().DoClearDatabase(OrderPGM.GetLevelNo());
                                MainActivity.KeyPad.ClearTenkeyData(true);
                            }
                        }, 50);
                    }

                    // Reached for every yes outside the PRINT state, including when no question is
                    // open. In that case this reset is its only effect.
                    IsMinusEntry = false;
                }
                break;

            case FuncCode.FC_ERRORCANCEL:                                      // Taste 'Nein' gedrückt
                // The open question box is removed at once for any no answer.
                Guidance.getInstance().ClearGuidanceMSGBox();
                if(PreDataState == PRELEVEL_PRINT)
                {
                    // No to printing when saving is never asked: the order is parked in the buffer
                    // and closed.
                    if (OrderPGM.DoNotAskForSave())
                    {
                        // Der Auftragsdatensatz wird nur gepuffert !
                        IsDuringOrder   = false;
                        PreDataState    = PRELEVEL_NOTHING;
                        BufferOrderItems();
                        MainActivity.KeyPad.ClearTenkeyData(true);
                    }
                    else
                    {
                        // No to printing with auto save: the rows are saved without a receipt and
                        // the level buffer is emptied.
                        if (OrderPGM.DoAutoSave())
                        {
                            // Der Auftrag wird automatisch gespeichert !
                            SaveOrderEntry(null);
                            new OrderBufferDB().DoClearDatabase(OrderPGM.GetLevelNo());
                            IsDuringOrder = false;
                            PreDataState = PRELEVEL_NOTHING;
                            MainActivity.KeyPad.ClearTenkeyData(true);
                        }
                        else
                        {
                            // Der Hinweis "Speichern ?" soll erzeugt werden !
                            PreDataState = PRELEVEL_SAVE;
                            // The state becomes SAVE immediately, so other keys stay blocked,
                            // while the record 22 prompt appears 100 ms later, after the cleared
                            // box is gone.
                            new Handler().postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    Guidance.getInstance().CreateResponceGuide(HeadString, new OrderAdviceDB().GetCharDataDirect(22));
                                }
                            }, 100);
                        }
                    }
                }
                else
                {
                    // No to the save question, and also a no key pressed with no question open,
                    // since the gate lets it through. Both end the order and park the displayed
                    // rows in the buffer instead of saving them, so the next order key press
                    // restores them.
                    IsDuringOrder       = false;
                    PreDataState        = PRELEVEL_NOTHING;
                    BufferOrderItems();
                    MainActivity.KeyPad.ClearTenkeyData(true);
                }
                break;

        }
        return Err;
    }

    /**
     * Opens a free order for the clicked order key. It checks the one-time rule, resets the
     * display and the total, sets the heading, and rebuilds any rows parked in this level's
     * buffer. It returns 0 or ERR_ONLY_ONETIME_ORDER.
     */
    private int CreateFreeOrder(KeyButton ClickedKey)
    {
        int Err = 0;
        List<OrderBufferDB.OrderBufferData> OldOrderData = new ArrayList<>();

        ItemDB.ItemPGMData FuncPGM = new ItemDB.ItemPGMData();
        ItemDB PluDB               = new ItemDB();
        boolean IsDBEmpty          = true;
        ReadPGM(ClickedKey.GetFuncPGM());
        // Bei Einmal-Aufträgen darf die Ebene in der Verkaufsdatei noch keine Daten enthalten
        OrderPGM.ReadPGM(ClickedKey.GetFuncPGM());
        // A one-time order may only open when its level has no records in the sales table that
        // matches its kind.
        if(OrderPGM.DoOnlyOneTime())
        {
            // Kinds 0 to 2 check the order sales table, 3 the RetoureEntrySalesDB table and 4 the
            // InventorySalesDB table. Any other kind leaves IsDBEmpty true, so the order opens.
            switch(OrderPGM.GetKindOfFunktion())
            {
                case 0:
                case 1:
                case 2:
                    IsDBEmpty = new OrderEntrySalesDB().IsDBEmpty(OrderPGM.GetLevelNo());
                    break;
                case 3:
                    IsDBEmpty = new RetoureEntrySalesDB().IsDBEmpty(OrderPGM.GetLevelNo());
                    break;
                case 4:
                    IsDBEmpty = new InventorySalesDB().IsDBEmpty(OrderPGM.GetLevelNo());
                    break;
            }
            if(!IsDBEmpty)
            {
                // Returns before any display or state change, so a refused order leaves the screen
                // and IsDuringOrder as they were.
                return ErrorNo.ERR_ONLY_ONETIME_ORDER;
            }
        }
        MainActivity.KeyPad.ClearTenkeyData(true);
        // Forces the register into the free order table, so later keys are interpreted in the
        // order context.
        RegTable.ForceSetNextRegStatus(RegTable.FREEORDERENTRYTBL);
        MainActivity.MainDisp.ClearMainDisplay();
        MainActivity.InfoDisp.ClearBalance();
        IsDuringOrder = true;
        // The heading is taken from OrderCharDB for this level when the program asks for it, and
        // otherwise from the key's caption.
        if(IsOrderTextFromDB())
            HeadString                      = new OrderCharDB().GetCharDataDirect(GetLevelNo());
        else
            HeadString                      = (String)ClickedKey.getText();
        MainActivity.MainDisp.DisplayHeadArea(HeadString.trim());
        TotalValue.Clear();
        // Restores the rows parked for this level by BufferOrderItems.
        OldOrderData.addAll(new OrderBufferDB(MainActivity.getMainContext()).GetAllBufferData(OrderPGM.GetLevelNo()));
        if(!OldOrderData.isEmpty())
        {
            OrderBufferDB BufferDB = new OrderBufferDB(MainActivity.getMainContext());
            for(OrderBufferDB.OrderBufferData ItemData : OldOrderData)
            {
                // Price gets the register's amount decimal count and Quantity and Entry get three
                // decimals. Amount keeps the stored form.
                EDetailReg ItemDtl   = new EDetailReg();
                ItemDtl.DtlPos       = ItemData.ItemDataDBRecNo;
                ItemDtl.RndCode      = ItemData.RandomCode;
                ItemDtl.ItemName     = ItemData.ItemText;
                ItemDtl.Price.SetEBCD(ItemData.Price);
                ItemDtl.Price.SetDpCt(EBCD.GetAmtDpCt());
                ItemDtl.Quantity.SetEBCD(ItemData.LotSize);
                ItemDtl.Quantity.SetDpCt(3);
                ItemDtl.PGM.SetEBCD(ItemData.PGM);
                ItemDtl.Entry.SetEBCD(ItemData.Entry);
                ItemDtl.Entry.SetDpCt(3);
                ItemDtl.Amount.SetEBCD(ItemData.Amount);

                // The buffer holds no department or group link, so both are read again from the
                // item table by random code. PrintOrder needs the department link to sort and
                // subtotal.
                FuncPGM = PluDB.GetItemByRandomCode(ItemDtl.RndCode);
                ItemDtl.DepartmenLink = FuncPGM.DeptLink;
                ItemDtl.GroupLink     = FuncPGM.GroupLink;

                ItemDtl.DtlType = DTLTYPE.PLU_TYPE;
                WriteDisplay(ItemDtl, true);
                // The total is rebuilt from the parked amounts. For example, rows of 2.50 and 1.20
                // give 3.70.
                TotalValue.Add(ItemData.Amount);
            }
            // Danach kann der Datensatz im Puffer gelöscht werden
            BufferDB.DoClearDatabase(OrderPGM.GetLevelNo());
        }
        // The total is shown even when nothing was restored, in which case it is the freshly
        // cleared value.
        SetTotalValue(TotalValue);

        return Err;
    }


    /**
     * Prints and saves an order parked under the order key whose name is given, with no display
     * involved. If no such key exists, the name is handed to the order proposal list instead.
     */
    public void StartScheduleSave(String LinkFuncName)
    {
        // Looks up the key by its trimmed name together with the fixed number 238. A DBRecNo of 0
        // means no key was found.
        FunctionDB.FuncPGMData KeyData = new FunctionDB().GetFunctionKeyByKeyName(238, LinkFuncName.trim());
        if(KeyData.DBRecNo != 0)
        {
            // Der Auftrag wird automatisch gespeichert !
            if(!IsDuringOrder)
            {
                OrderPGM.ReadPGM(KeyData.ItemPGM);
                // The rows come from the level buffer, not the display. An empty buffer makes the
                // whole call do nothing.
                List<EDetailReg> AllDtlData  = new ArrayList<EDetailReg>(GetBufferdDetail(OrderPGM.GetLevelNo()));
                OrderBufferDB BufferDB;

                if(!AllDtlData.isEmpty())
                {
                    BufferDB = new OrderBufferDB(MainActivity.getMainContext());
                    PreDataState        = PRELEVEL_NOTHING;
                    // IsOrderTextFromDB is evaluated on this instance's own program data, while
                    // the level number comes from OrderPGM.
                    if(IsOrderTextFromDB())
                        HeadString       = new OrderCharDB().GetCharDataDirect(OrderPGM.GetLevelNo());
                    else
                        HeadString       = LinkFuncName;
                    if(OrderPGM.DoAutoPrint())
                    {
                        // The total is recomputed before printing because PrintOrder prints the
                        // shared TotalValue, not a sum over the rows it is given.
                        TotalValue.Clear();
                        for(EDetailReg DtlData : AllDtlData)
                            TotalValue.Add(DtlData.Amount);
                        PrintOrder(false, AllDtlData);
                    }
                    // Saving happens whether or not a receipt was printed, and the buffer is
                    // emptied only afterwards.
                    SaveOrderEntry(AllDtlData);
                    // Danach kann der Datensatz im Puffer gelöscht werden
                    BufferDB.DoClearDatabase(OrderPGM.GetLevelNo());
                }
            }
        }
        else
        {
            // Es handelt sich um eine Vormerkliste
            new OrderProposalEntryGUI().StartScheduleSave(LinkFuncName);
        }
    }

    /**
     * Builds the same detail rows as CreateFreeOrder from the level buffer, but neither shows them
     * nor clears the buffer. It returns an empty list when nothing is parked.
     */
    public List<EDetailReg> GetBufferdDetail(int LevelNo)
    {
        List<EDetailReg> AllDtlData                      = new ArrayList<>();
        List<OrderBufferDB.OrderBufferData> OldOrderData = new ArrayList<>();
        ItemDB.ItemPGMData FuncPGM = new ItemDB.ItemPGMData();
        ItemDB PluDB               = new ItemDB();
        OrderBufferDB BufferDB     = new OrderBufferDB(MainActivity.getMainContext());

        OldOrderData.addAll(BufferDB.GetAllBufferData(LevelNo));
        for(OrderBufferDB.OrderBufferData ItemData : OldOrderData)
        {
            EDetailReg ItemDtl   = new EDetailReg();
            ItemDtl.DtlPos       = ItemData.ItemDataDBRecNo;
            ItemDtl.RndCode      = ItemData.RandomCode;
            ItemDtl.ItemName     = ItemData.ItemText;
            ItemDtl.Price.SetEBCD(ItemData.Price);
            ItemDtl.Price.SetDpCt(EBCD.GetAmtDpCt());
            ItemDtl.Quantity.SetEBCD(ItemData.LotSize);
            ItemDtl.Quantity.SetDpCt(3);
            ItemDtl.PGM.SetEBCD(ItemData.PGM);
            ItemDtl.Entry.SetEBCD(ItemData.Entry);
            ItemDtl.Entry.SetDpCt(3);
            ItemDtl.Amount.SetEBCD(ItemData.Amount);

            // Each row costs one item table lookup by random code to fill its department and group
            // links.
            FuncPGM = PluDB.GetItemByRandomCode(ItemDtl.RndCode);
            ItemDtl.DepartmenLink = FuncPGM.DeptLink;
            ItemDtl.GroupLink     = FuncPGM.GroupLink;

            ItemDtl.DtlType = DTLTYPE.PLU_TYPE;
            AllDtlData.add(ItemDtl);
        }
        return AllDtlData;
    }

    /**
     * Applies the typed quantity to a touched row. In add mode the quantity is added to or
     * subtracted from the row; otherwise it replaces the row's quantity. The order total and the
     * row's display text follow.
     */
    public void UpdateOrderItem(RegView DtlData)
    {
        EBCD Entry      = new EBCD();
        EBCD Total      = new EBCD();
        EBCD Price      = new EBCD();
        EBCD LotSize    = new EBCD();

        // The typed entry is limited to 6 integer digits and 3 decimals. Breaking either limit
        // sets an error that is checked below.
        if(MainActivity.KeyPad.GetEntry().GetIntDigit() > 6)
            ErrorNo.getInstance().SetError(ErrorNo.ERR_ENTRY_GREAT);
        if(MainActivity.KeyPad.GetEntry().GetDecimalDigit() > 3)
            ErrorNo.getInstance().SetError(ErrorNo.ERR_DIGIT_ENTRY);
        // The entry is consumed and the selection cleared before the error check, so a rejected
        // entry is gone and the row is no longer touched.
        Entry.SetEBCD(MainActivity.KeyPad.MoveEntry());
        MainActivity.KeyPad.ClearPriceChgTenkeyData();
        MainActivity.MainDisp.ClearTouchedItem();
        if(ErrorNo.getInstance().GetError() > 0)
        {
            MainActivity.ErrorGuide.CreateError(ErrorNo.getInstance().GetError());
            return;
        }
        // Shifting left by 3 minus the current decimal count and then setting the count to 3
        // brings both values to three decimals. An entry with one decimal is shifted by two
        // digits, one with none by three.
        Total.SetEBCD(Entry);
        Total.ShiftLeft(3 - Total.GetDpCt());
        Total.SetDpCt(3);
        Entry.ShiftLeft(3 - Entry.GetDpCt());
        Entry.SetDpCt(3);
        // The line value is the entry times the row's price, shifted right by one digit.
        // AddOrderItem uses the same steps, so amounts from both paths match.
        Total.Mul(DtlData.DetailItem.Price);
        Total.ShiftRigth(1);
        // The change goes into the order total first. In replace mode the row's old amount is then
        // taken back out below.
        if(IsMinusEntry)
            TotalValue.Sub(Total);
        else
            TotalValue.Add(Total);

        // Add mode accumulates. A typed 2 on a row with entry 3 gives 5, or 1 when minus entry is
        // armed, and the row amount moves by the same line value.
        if(OrderPGM.IsUseAddMode())
        {
            if(IsMinusEntry)
            {
                DtlData.DetailItem.Amount.Sub(Total);
                DtlData.DetailItem.Entry.Sub(Entry);
            }
            else
            {
                DtlData.DetailItem.Amount.Add(Total);
                DtlData.DetailItem.Entry.Add(Entry);
            }
        }
        else
        {
            // Abziehen der alten Position
            TotalValue.Sub(DtlData.DetailItem.Amount);
            // Replace mode: the total has received the new value and lost the old amount, so a row
            // going from 5.00 to 3.00 lowers the total by 2.00.
            DtlData.DetailItem.Amount.SetEBCD(Total);
            DtlData.DetailItem.Entry.SetEBCD(Entry);
            if(IsMinusEntry)
            {
                // With minus entry, the replaced row holds the negated amount and quantity, which
                // matches the earlier subtraction from the total.
                DtlData.DetailItem.Amount.ChangeSign();
                DtlData.DetailItem.Entry.ChangeSign();
            }
        }

        // Price and lot size stay as empty EBCD values unless the program asks for them to be
        // shown.
        if(OrderPGM.IsShowPrice())
            Price.SetEBCD(DtlData.DetailItem.Price);
        if(OrderPGM.IsShowLotsize())
            LotSize.SetEBCD(DtlData.DetailItem.Quantity);

        // The row text is rebuilt from the row's accumulated Entry, not from the typed quantity
        // alone.
        DtlData.SetDispData(MakeFMT.getInstance().CharFreeOrderEntry(DtlData.DetailItem.ItemName,
                            DtlData.DetailItem.Entry, Price, LotSize, " "));
        MainActivity.MainDisp.UpdateMainDisplayWithCursor(DtlData, 0);
        SetTotalValue(TotalValue);

        IsMinusEntry = false;
    }

    /**
     * Adds the clicked item to the order, or changes its existing row. The quantity comes from the
     * keypad or the multiplication key. The item must be enabled for the order's kind, and the
     * running total and display are updated.
     */
    public void AddOrderItem(KeyButton ClickedKey)
    {
        EDetailReg ItemDtl               = new EDetailReg();
        ItemDB PluDB                     = new ItemDB();
        AddItemDB.AddItemData AddData    = new AddItemDB.AddItemData();
        ItemDB.ItemPGMData ItemData      = new ItemDB.ItemPGMData();
        ItemDataPGM ItemPGM              = new ItemDataPGM();
        EBCD Entry                       = new EBCD();
        EBCD Total                       = new EBCD();
        EBCD Price                       = new EBCD();
        EBCD LotSize                     = new EBCD();

        // Quantity rules: a non-zero entry is checked and used; a typed zero gives quantity 0; no
        // keys at all gives 1.
        if(!MainActivity.KeyPad.GetEntry().IsZero())
        {
            if(MainActivity.KeyPad.GetEntry().GetIntDigit() > 6)
                ErrorNo.getInstance().SetError(ErrorNo.ERR_ENTRY_GREAT);
            if(MainActivity.KeyPad.GetEntry().GetDecimalDigit() > 3)
                ErrorNo.getInstance().SetError(ErrorNo.ERR_DIGIT_ENTRY);
            Entry.SetEBCD(MainActivity.KeyPad.MoveEntry());
        }
        else
            if(MainActivity.KeyPad.GetEntry().IsZero() && MainActivity.KeyPad.KeyPadData.KeyCount > 0)
                Entry.Clear();
            else
                Entry.SetInt(1);

        // A pending multiplication overrides the quantity found above and is reset once it has
        // been used.
        if(MainActivity.KeyPad.MulKeyData.IsMul())
        {
            EBCD Qty    = new EBCD(1);
            Entry.SetEBCD(MainActivity.KeyPad.MulKeyData.GetMulQuantity(Qty));
            Entry.ShiftRigth(1);
            MainActivity.KeyPad.MulKeyData.Init();
        }

        MainActivity.KeyPad.ClearPriceChgTenkeyData();
        MainActivity.MainDisp.ClearTouchedItem();
        // The item's AddItemDB record decides whether it may be ordered. Kinds 0 to 4 test
        // Item_ID_1 to Item_ID_5 in turn, and a zero means the function is closed for this item.
        // Other kinds skip the test.
        AddData = new AddItemDB().GetItemByRandomCode(ClickedKey.GetFuncRecordNo());
        switch (OrderPGM.GetKindOfFunktion())
        {
            case 0:
                if(AddData.Item_ID_1 == 0)
                    ErrorNo.getInstance().SetError(ErrorNo.ERR_CLOSEDFUNCTION);
                break;
            case 1:
                if(AddData.Item_ID_2 == 0)
                    ErrorNo.getInstance().SetError(ErrorNo.ERR_CLOSEDFUNCTION);
                break;
            case 2:
                if(AddData.Item_ID_3 == 0)
                    ErrorNo.getInstance().SetError(ErrorNo.ERR_CLOSEDFUNCTION);
                break;
            case 3:
                if(AddData.Item_ID_4 == 0)
                    ErrorNo.getInstance().SetError(ErrorNo.ERR_CLOSEDFUNCTION);
                break;
            case 4:
                if(AddData.Item_ID_5 == 0)
                    ErrorNo.getInstance().SetError(ErrorNo.ERR_CLOSEDFUNCTION);
                break;
        }
        // Any error, from the entry limits or the closed check, is shown and the item is not
        // added. The keypad entry has already been consumed by then.
        if(ErrorNo.getInstance().GetError() > 0)
        {
            MainActivity.ErrorGuide.CreateError(ErrorNo.getInstance().GetError());
            return;
        }
        Total.SetEBCD(Entry);
        Total.ShiftLeft(3 - Total.GetDpCt());
        Total.SetDpCt(3);
        Entry.ShiftLeft(3 - Entry.GetDpCt());
        Entry.SetDpCt(3);
        // The item table record supplies the price, text, links and the DBRecNo used to find an
        // existing row.
        ItemData = PluDB.GetItemByRandomCode(ClickedKey.GetFuncRecordNo());
        ItemPGM.ReadPGM(ItemData.ItemPGM);

        // A row whose DtlPos equals the item's DBRecNo is changed in place, exactly as
        // UpdateOrderItem does, and the method returns. This path keeps one row per item.
        List<RegView> AllDtlData = MainActivity.MainDisp.GetRegViewData();
        for(RegView DtlData : AllDtlData)
        {
            if(DtlData.DetailItem.DtlPos == ItemData.DBRecNo)
            {
                Total.Mul(DtlData.DetailItem.Price);
                Total.ShiftRigth(1);
                if(IsMinusEntry)
                    TotalValue.Sub(Total);
                else
                    TotalValue.Add(Total);

                if(OrderPGM.IsUseAddMode())
                {
                    if(IsMinusEntry)
                    {
                        DtlData.DetailItem.Amount.Sub(Total);
                        DtlData.DetailItem.Entry.Sub(Entry);
                    }
                    else
                    {
                        DtlData.DetailItem.Amount.Add(Total);
                        DtlData.DetailItem.Entry.Add(Entry);
                    }
                }
                else
                {
                    // Abziehen der alten Position
                    TotalValue.Sub(DtlData.DetailItem.Amount);
                    DtlData.DetailItem.Amount.SetEBCD(Total);
                    DtlData.DetailItem.Entry.SetEBCD(Entry);
                    if(IsMinusEntry)
                    {
                        DtlData.DetailItem.Amount.ChangeSign();
                        DtlData.DetailItem.Entry.ChangeSign();
                    }
                }

                if(OrderPGM.IsShowPrice())
                    Price.SetEBCD(DtlData.DetailItem.Price);
                if(OrderPGM.IsShowLotsize())
                    LotSize.SetEBCD(DtlData.DetailItem.Quantity);

                DtlData.SetDispData(MakeFMT.getInstance().CharFreeOrderEntry(DtlData.DetailItem.ItemName,
                                    DtlData.DetailItem.Entry, Price, LotSize, " "));
                MainActivity.MainDisp.UpdateMainDisplayWithCursor(DtlData, 0);
                SetTotalValue(TotalValue);

                IsMinusEntry = false;
                return;
            }
        }
        // No row exists yet, so a new one is priced from the item table with the same
        // multiply-and-shift as above.
        Total.Mul(ItemData.Price);
        Total.ShiftRigth(1);
        TotalValue.Add(Total);

        ItemDtl.ItemName = ItemData.ItemText;
        // The row's Quantity is the lot size from the AddItemDB record, with three decimals, and
        // is shown when the program asks for the lot size.
        ItemDtl.Quantity.SetEBCD(AddData.LotSize);
        ItemDtl.Quantity.SetDpCt(3);
        ItemDtl.Price.SetEBCD(ItemData.Price);
        ItemDtl.Amount.SetEBCD(Total);
        ItemDtl.Entry.SetEBCD(Entry);
        // RndCode and DtlPos let buffering, saving and later lookups find this item again.
        ItemDtl.RndCode    = ClickedKey.GetFuncRecordNo();
        ItemDtl.DtlPos     = ItemData.DBRecNo;
        ItemDtl.DepartmenLink = ItemData.DeptLink;
        ItemDtl.GroupLink  = ItemData.GroupLink;
        ItemDtl.DtlType    = DTLTYPE.PLU_TYPE;
        // The row is shown with IsOldDtl true, the same flag used for rows restored from the
        // buffer.
        WriteDisplay(ItemDtl, true);
        SetTotalValue(TotalValue);

        IsMinusEntry = false;
    }


    /**
     * Shows the order value in the keypad entry area, but only when the program asks for it. That
     * area is also used by the minus entry prompt.
     */
    private void SetTotalValue(EBCD Value)
    {
        if(OrderPGM.IsShowTotalValue())
            MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringAmtForKeyPad(new SpecialChar().GetOrderValue(), Value));
    }

    /**
     * Parks every displayed row under OrderPGM's level in one bulk insert, for CreateFreeOrder or
     * StartScheduleSave to pick up later. Both LotSize and Quantity are filled from the row's
     * Quantity, and only LotSize is read back on restore.
     */
    private void BufferOrderItems()
    {
        List<ContentValues> ContentData             = new ArrayList<>();
        OrderBufferDB.OrderBufferData ItemData;
        OrderBufferDB BufferDB  = new OrderBufferDB(MainActivity.getMainContext());
        List<EDetailReg> AllDtlData = MainActivity.MainDisp.GetDetailData();
        for(EDetailReg DtlData : AllDtlData)
        {
            ItemData = new OrderBufferDB.OrderBufferData();
            ItemData.LevelNo        = OrderPGM.GetLevelNo();
            ItemData.RandomCode     = DtlData.RndCode;
            ItemData.ItemText       = DtlData.ItemName;
            ItemData.Amount.SetEBCD(DtlData.Amount);
            ItemData.Price.SetEBCD(DtlData.Price);
            ItemData.LotSize.SetEBCD(DtlData.Quantity);
            ItemData.Quantity.SetEBCD(DtlData.Quantity);
            ItemData.Entry.SetEBCD(DtlData.Entry);
            ItemData.PGM.SetEBCD(DtlData.PGM);
            ItemData.ItemDataDBRecNo = DtlData.DtlPos;
            ContentData.add(BufferDB.SetContentValues(ItemData));
        }
        BufferDB.DoBulkInsert(ContentData);
    }


    /**
     * Builds and queues a receipt for the report printer. The rows come from AutoDtlData when it
     * is given, and from the display otherwise; the heading comes from HeadString and the total
     * from TotalValue. If a question is still open, it is shown again afterwards.
     */
    public void PrintOrder(boolean IsTemporary, List<EDetailReg> AutoDtlData)
    {

        RctMessage RctMesg              = new RctMessage();
        PrinterDB CurPrinter            = new PrinterDB();
        PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();

        PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER), PrinterTypeData);
        // Without a configured report printer nothing is queued. The early return also skips the
        // re-prompt at the end of the method.
        if(PrinterTypeData.DBRecNo == 0)
            // Es darf nicht gedruckt werden !
            return;
        ReportFMT PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);

        List<de.gartemex.android.cashreg.database.buffer.PrintBufferDB.PrintData>PrintDetail = new ArrayList<>();
        // The job number tags every print line so the queue can collect this job's lines from the
        // print buffer.
        int PrinterID       = PrintQueue.GetNextJobNo();
        EBCD DeptValue      = new EBCD();
        String LastDeptString = new String();

        List<EDetailReg> AllDtlData         = new ArrayList<>();

        PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTLOGO), PrinterTypeData.PrinterType));
        // Kennzeichen für Zwischendruck
        if(IsTemporary)
        {
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(
                    PrinterID,
                    PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_TEMPORARYPRINT), true, true, 0, true), true, false));
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, false));
        }

        // Den Kopf für den Beleg erzeugen
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(HeadString, true, true, 0, true), true, false));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, false));

        // A null list means an interactive order, whose rows are on the display.
        if(AutoDtlData == null)
            AllDtlData.addAll(MainActivity.MainDisp.GetDetailData());
        else
            AllDtlData.addAll(AutoDtlData);

        if(OrderPGM.DoPrintSortedByDept())
        {
            // Nach Warengruppe sortieren; der leere Satz am Ende löst die letzte Summenzeile aus
            EDetailReg NewData = new EDetailReg();
            // After sorting, rows of one department are next to each other, so a department change
            // marks the end of a group.
            AllDtlData = new SortIndex().StartItemSortByDept(AllDtlData);
            AllDtlData.add(NewData);
        }

        for(EDetailReg DetailItem : AllDtlData)
        {
            if(OrderPGM.DoPrintSortedByDept())
            {
                // The first row sets the department whose subtotal is being collected.
                if (LastDeptString.isEmpty())
                    LastDeptString = DetailItem.DepartmenLink;
                // Sub-Summenzeile drucken
                if (!LastDeptString.equals(DetailItem.DepartmenLink))
                {
                    // Die Summenzeile wird gedruckt
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), false, false));
                    // Prints the finished department's subtotal. DeptValue also includes rows with
                    // a zero entry, even though those rows are not printed themselves.
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CharAmount(LastDeptString, DeptValue), false, false));
                    // The line feed after a subtotal is left out when the current row has a zero
                    // entry, since that row prints nothing.
                    if (!DetailItem.Entry.IsZero())
                        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, false));
                    DeptValue.Clear();
                    LastDeptString = DetailItem.DepartmenLink;
                }
                DeptValue.Add(DetailItem.Amount);
            }

            // Rows with a zero quantity, such as an item entered with a typed zero, are left off
            // the receipt.
            if(!DetailItem.Entry.IsZero())
            {
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.OrderReport(DetailItem.ItemName, DetailItem.RndCode, DetailItem.Entry), false, false));
            }
        }
        if(OrderPGM.DoPrintTotalAmount())
        {
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), false, false));
            // The printed total is the shared TotalValue, not a sum over AllDtlData.
            // StartScheduleSave recomputes it for that reason.
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.DBLCharDBLAmount(new SpecialChar().GetOrderValue(), TotalValue, false, false), false, false));
        }
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, false));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportDateLine(), true, false));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportClerkLine(ClerkKey.getClerkPGM().SecretNo), true, false));

        // The lines are stored in the print buffer before the job is queued, so the queue finds
        // them under PrinterID.
        new PrintBuffer().PutDetailData(PrintDetail);

        PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, 0, false, null);
        // In the PRINT-then-yes path the state is already SAVE here. This is where the save
        // question appears, 100 ms after the old box is cleared.
        if(PreDataState > 0)
        {
            // Die Nachfrage "Speichern ?" erneut anzeigen
            Guidance.getInstance().ClearGuidanceMSGBox();
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    Guidance.getInstance().CreateResponceGuide(HeadString, new OrderAdviceDB().GetCharDataDirect(22));
                }
            }, 100);

        }
    }

    /**
     * Merges the rows into the sales table for the order's kind. A row with no record for its
     * random code and level becomes a new record; otherwise its entry is added to the stored
     * quantity. It does not clear the level buffer, which callers do afterwards.
     */
    public void SaveOrderEntry(List<EDetailReg> SaveDtl)
    {
        OrderEntrySalesDB OrderSaleDB                 = new OrderEntrySalesDB();
        List<ContentValues> AddContentData            = new ArrayList<>();
        MyDBHelper.UpdateContent[] UpdateData         = new MyDBHelper.UpdateContent[100];
        List<EDetailReg> AllDtlData                   = new ArrayList<>();

        // A null list reads the display, so this must run before the display is cleared.
        if(SaveDtl == null)
            AllDtlData                                = MainActivity.MainDisp.GetDetailData();
        else
            AllDtlData.addAll(SaveDtl);

        int pos                                       = 0;

        for(EDetailReg DetailItem : AllDtlData)
        {
            OrderEntrySalesDB.OrderEntryData OrderData    = new OrderEntrySalesDB.OrderEntryData();
            OrderEntrySalesDB.OrderEntryData OldOrderData = new OrderEntrySalesDB.OrderEntryData();

            // Looks for an existing record for this item on this level in the table for the
            // order's kind. A DBRecNo of 0 means there is none.
            switch (OrderPGM.GetKindOfFunktion())
            {
                case 3:
                    OldOrderData = new RetoureEntrySalesDB().GetSalesRecData(DetailItem.RndCode, OrderPGM.GetLevelNo());
                    break;
                case 4:
                    OldOrderData = new InventorySalesDB().GetSalesRecData(DetailItem.RndCode, OrderPGM.GetLevelNo());
                    break;
                case 0:
                case 1:
                case 2:
                    OldOrderData = OrderSaleDB.GetSalesRecData(DetailItem.RndCode, OrderPGM.GetLevelNo());
                    break;
            }

            // A new record stores the row's Entry as its quantity.
            if(OldOrderData.DBRecNo == 0)
            {
                OrderData.Level             = OrderPGM.GetLevelNo();
                OrderData.RandomCode        = DetailItem.RndCode;
                OrderData.ItemText          = DetailItem.ItemName;
                OrderData.Quantity.SetEBCD(DetailItem.Entry);
                // Kinds above 2 store no date, as the existing comment says for returns and
                // inventory.
                if(OrderPGM.GetKindOfFunktion() > 2)
                {
                    // Bei Retoure und Inventur wird das Datum mit Null überschrieben
                    OrderData.Date          = null;
                }
                switch (OrderPGM.GetKindOfFunktion())
                {
                    case 1:
                    case 2:
                    case 0:
                        AddContentData.add(OrderSaleDB.getContentData(OrderData));
                        break;
                    case 3:
                        AddContentData.add(new RetoureEntrySalesDB().getContentData(OrderData));
                        break;
                    case 4:
                        AddContentData.add(new InventorySalesDB().getContentData(OrderData));
                        break;
                    // Kind 5 adds no new record.
                    case 5:
                        break;
                }
            }
            else
            {
                // An existing record grows by the row's entry, so a stored 2.000 plus an entry of
                // 1.500 gives 3.500.
                OldOrderData.Quantity.Add(DetailItem.Entry);
                // pos is the next free slot of the update batch and is advanced only after the
                // slot's content is set.
                UpdateData[pos] = new MyDBHelper.UpdateContent();
                UpdateData[pos].RecNo = OldOrderData.DBRecNo;

                switch (OrderPGM.GetKindOfFunktion())
                {
                    case 3:
                        UpdateData[pos++].ContentData = new RetoureEntrySalesDB().getContentData(OldOrderData);
                        break;
                    case 4:
                        UpdateData[pos++].ContentData = new InventorySalesDB().getContentData(OldOrderData);
                        break;
                    case 1:
                    case 2:
                    case 0:
                        UpdateData[pos++].ContentData = OrderSaleDB.getContentData(OldOrderData);
                        break;
                }


                // A full batch of 100 updates is written at once, and a new empty batch replaces
                // it.
                if(pos >= 100)
                {
                    // Bei vollem Puffer die Änderungen zwischendurch speichern
                    switch (OrderPGM.GetKindOfFunktion())
                    {
                        case 3:
                            new RetoureEntrySalesDB().DoBulkUpdate(UpdateData);
                            break;
                        case 4:
                            new InventorySalesDB().DoBulkUpdate(UpdateData);
                            break;
                        case 1:
                        case 2:
                        case 0:
                            OrderSaleDB.DoBulkUpdate(UpdateData);
                            break;
                    }


                    pos        = 0;
                    UpdateData = new MyDBHelper.UpdateContent[100];
                }
            }
        }

        // Writes the collected inserts and the last partly filled update batch. Afterwards the
        // guidance box is closed and PreDataState is reset, which ends any open question.
        switch (OrderPGM.GetKindOfFunktion())
        {
            case 3:
                new RetoureEntrySalesDB().DoBulkInsert(AddContentData);
                new RetoureEntrySalesDB().DoBulkUpdate(UpdateData);
                break;
            case 4:
                new InventorySalesDB().DoBulkInsert(AddContentData);
                new InventorySalesDB().DoBulkUpdate(UpdateData);
                break;
            case 1:
            case 2:
            case 0:
                OrderSaleDB.DoBulkInsert(AddContentData);
                OrderSaleDB.DoBulkUpdate(UpdateData);
                break;
        }

        // Die Bedienerführung zurückstellen
        Guidance.getInstance().ClearGuidanceMSGBox();
        // Die Nachfrage zurückstellen
        PreDataState = PRELEVEL_NOTHING;
    }


    /**
     * Index calculation does not apply to free orders, so the result is null.
     */
    @Override
    public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context) {
        return null;
    }

    // Den Detailsatz als Auftragszeile in die Anzeige stellen
    @Override
    public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl)
    {
        // Each call builds a new RegView holding a copy of the detail, so later changes to the
        // passed detail do not reach the display.
        RegView DispView    = new RegView(MainActivity.getMainContext(), true);
        OutString WriteString = new OutString();
        EBCD LotSize         = new EBCD();
        EBCD Price           = new EBCD();

        DtlData.CopyDetail(DispView.DetailItem);
        DispView.IsOldDtl = IsOldDtl;
        // Price and lot size are shown only when the program enables them. Otherwise empty EBCD
        // values go to the formatter.
        if(OrderPGM.IsShowPrice())
            Price.SetEBCD(DtlData.Price);
        if(OrderPGM.IsShowLotsize())
            LotSize.SetEBCD(DtlData.Quantity);

        // CharFreeOrderEntry uses the same arguments as in UpdateOrderItem and AddOrderItem, so
        // new and changed rows are formatted alike.
        WriteString.SetOutStringBuffer(MakeFMT.getInstance().CharFreeOrderEntry(DtlData.ItemName, DtlData.Entry, Price, LotSize, " "));
        DispView.SetDispData(WriteString);
        MainActivity.MainDisp.AddMainDisplay(DispView);
    }

    /**
     * Free orders produce no order line, so the result is null.
     */
    @Override
    public OutString WriteOrder(EDetailReg DtlData, String PrinterType)
    {
        return null;
    }

    /**
     * Returns an empty line, because free order rows are printed by PrintOrder rather than through
     * receipt lines.
     */
    @Override
    public OutString WriteReceipt(EDetailReg DtlData, String PrinterType)
    {
        OutString WriteString = new OutString();

        return WriteString;
    }

    /**
     * The journal line is the same as the receipt line.
     */
    @Override
    public OutString WriteJournal(EDetailReg DtlData, String PrinterType)
    {
        return WriteReceipt(DtlData, PrinterType);
    }

    /**
     * Free order rows are kept out of the calculation files; saving goes through SaveOrderEntry.
     */
    @Override
    public void CalculateFile(EDetailReg DtlData, EIndexReg Index)
    {

    }

    /**
     * Returns an empty line; display text is built by WriteDisplay instead.
     */
    @Override
    public OutString DisplayWrite(EDetailReg DtlData)
    {
        return new OutString();
    }

    /**
     * Returns a new EBCD whatever the recalculation kind.
     */
    @Override
    public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc)
    {
        return new EBCD();
    }

    /**
     * Free orders take no discount, so the result is null.
     */
    @Override
    public EBCD CalcDiscount(EDetailReg DtlData, List<CalDetailFile.CalcDetail> Detail)
    {
        return null;
    }

    @Override
    public EBCD CalcDiscountDetail(EDetailReg DtlData, List<EDetailReg> Detail)
    {
        return null;
    }

    /**
     * This key adds no lines to the function program report and returns an empty list.
     */
    @Override
    public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex)
    {
        List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<>();

        return FuncPrintData;
    }


    /**
     * Shows the function area for a linked key and returns -1, which makes ExecuteKey stop. It
     * returns 0 and shows nothing when digits are typed or when the link is blank; for example, a
     * link of spaces trims to length 0.
     */
    public int CreateFunctionArea(String Link, String KeyName, String RndCode)
    {
        if(!MainActivity.KeyPad.GetEntry().IsZero())
            // Wenn ein Zehnereintrag vorliegt, dann den Funktionsbereich nicht anzeigen
            return 0;
        if(Link.trim().length() == 0)
            return 0;

        MainActivity.FuncDisp.CreateFunctionArea(Link, KeyName, RndCode);
        return -1;
    }
}
