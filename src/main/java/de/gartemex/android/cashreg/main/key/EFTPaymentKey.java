/*
 * Turns electronic card-payment results into register details and formats them for the screen,
 * receipts and the journal. Three entry points take terminal results: a ready detail inside a
 * Message, a payment-info object with cardholder and merchant receipt texts, or the extra data of
 * a purchase command. Each builds EDetailReg entries, shows them through WriteDisplay or
 * WriteEFTDisplay and stores them with JMemo against the current index from CurrentReg. The
 * formatting methods pick a layout from the detail type and from single digits of its status word.
 * Those digits are checked in a fixed order, so some override others. CalculateFile books an EFT
 * detail into the totals through CalFileData.
 */
package de.gartemex.android.cashreg.main.key;

import android.os.Message;

import com.velneria.timapi.Receipt;
import com.velneria.timapi.constants.Recipient;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.calfiles.CalFileData;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.payment.SixPayment;

import java.util.List;

import pl.jaldevan.integration.lib.nvp.commands.transactions.PurchaseCmd;

public class EFTPaymentKey implements FuncKey
{
    /**
     * Static, so one value is shared by all instances. Protocol 2 totals on type 221 take the
     * code from the detail instead.
     */
    private static String CurrentCode = null;
    @Override
    public void SetFuncCode(int FuncCode)
    {

    }

    @Override
    public int ExecuteKey(KeyButton ClickedKey)
    {
        return 0;
    }

    @Override
    public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context)
    {
        return null;
    }

    /**
     * Derives a numeric code from the detail and builds a separate FC_EFT detail with quantity and
     * name set. It passes that detail to CalFreeQtyAmount together with the context copy. Any
     * exception is printed and swallowed, so nothing is booked for that detail. Examples are a
     * code string shorter than two characters, or a non-numeric RndCode in the default branch.
     */
    @Override
    public void CalculateFile(EDetailReg DtlData, EIndexReg Index)
    {
        try
        {
            CalFileContext.CalContext CalcContext = CalFileContext.getInstance().GetCopyOfContext();

            EBCD RndCode = new EBCD();

            // Where the code comes from depends on the configured protocol. Protocols 2 and 5 read
            // DepartmenLink, and any other value reads RndCode. In every case the first two
            // characters are skipped.
            if (GeneralSysPGM.getInstance().GetEFTProtocoll() == 2)
            {
                try
                {
                    // Protocol 2 tries a plain integer first. Text that Integer.parseInt rejects
                    // is handed to fromFormatedString instead. If substring itself throws, the
                    // inner catch throws again and the outer catch ends the method.
                    RndCode.SetInt(Integer.parseInt(DtlData.DepartmenLink.substring(2)));
                }
                catch (Exception e)
                {
                    RndCode.fromFormatedString(DtlData.DepartmenLink.substring(2).getBytes());
                }
            }
            else if (GeneralSysPGM.getInstance().GetEFTProtocoll() == 5)
                RndCode.fromFormatedString(DtlData.DepartmenLink.substring(2).getBytes());
            else
                RndCode.SetInt(Integer.parseInt(DtlData.RndCode.substring(2)));

            EDetailReg EFTDtlKey = new EDetailReg();

            EFTDtlKey.CopySrcDetail(DtlData);

            EFTDtlKey.FunctionCode = FuncCode.FC_EFT;
            // This is string concatenation, not addition. The formatted code is followed by the
            // decimal digits of PGM times 2000, so a PGM value of 3 appends "6000".
            EFTDtlKey.RndCode = RndCode.toFormatedAmountString() + DtlData.PGM.GetInt() * 2000;
            EFTDtlKey.Quantity.SetInt(1);
            // The quantity is 1 shifted left by four places with EBCD.ShiftLeft, and
            // CalFreeQtyAmount receives it in that shifted form.
            EFTDtlKey.Quantity.ShiftLeft(4);
            EFTDtlKey.ItemName = DtlData.LinkRndCode;
            CalFileData.getInstance().CalFreeQtyAmount(EFTDtlKey, CalcContext);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds a RegView from a copy of the detail and adds it to the main display. Status digit 8
     * takes precedence over every other rule. A value of 2 shows the card-payment program text,
     * and any other non-zero value leaves the line empty. Next, digit 3 equal to 1 shows RndCode
     * as a date and a time. Otherwise the detail type chooses a rate line, a DCC total or a plain
     * code-and-name line.
     */
    @Override
    public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl)
    {
        RegView ItemView = new RegView(MainActivity.getMainContext(), true);
        OutString WriteString = new OutString();

        DtlData.CopyDetail(ItemView.DetailItem);
        ItemView.IsOldDtl = IsOldDtl;

        if (DtlData.Status.GetStatus().GetDigitData(8, 1) > 0)
        {
            if (DtlData.Status.GetStatus().GetDigitData(8, 1) == 2)
                WriteString.SetOutStringBuffer(MakeFMT.getInstance().Char(SysMsg.GetPGMText(SysMsg.PGM_CARD_PAYMENT), false, false, 0, false));
        }
        else if (DtlData.Status.GetStatus().GetDigitData(3, 1) == 1)
        {
            // RndCode must hold at least 14 characters in yyyyMMddHHmmss order, or substring
            // throws. The parts are rearranged into dd.MM.yyyy and HH:mm:ss.
            String EFTDate = DtlData.RndCode.substring(6, 8) + "." + DtlData.RndCode.substring(4, 6) + "." + DtlData.RndCode.substring(0, 4);
            String EFTTime = DtlData.RndCode.substring(8, 10) + ":" + DtlData.RndCode.substring(10, 12) + ":" + DtlData.RndCode.substring(12, 14);

            WriteString.SetOutStringBuffer(MakeFMT.getInstance().CharChar(EFTDate, "Datum:", 0));
            WriteString.SetOutStringBuffer(MakeFMT.getInstance().CharChar(EFTTime, "Zeit:", 0));
        }
        else if (DtlData.DtlType == DTLTYPE.EFTPAYMENTRATE_TYPE)
        {
            // For rate details, digit 4 equal to 2 shows the rate text built from the name and
            // Rate. Any other value shows the currency amount line.
            if (DtlData.Status.GetStatus().GetDigitData(4, 1) == 2)
                WriteString.SetString(MakeFMT.getInstance().MakeStringRate(DtlData.ItemName, DtlData.Rate));
            else
                WriteString.SetOutStringBuffer(MakeFMT.getInstance().EFTCurrencyCharAmount(DtlData, true));
        }
        else if (DtlData.DtlType == DTLTYPE.EFTPAYMENTDCC_TYPE)
        {
            String PayValue = "Total-EFT ";

            // Unlike the receipt layout, DepartmenLink is passed to CurrencyCharAmount as its own
            // argument rather than appended to the label.
            WriteString.SetOutStringBuffer(MakeFMT.getInstance().CurrencyCharAmount(PayValue, DtlData.Price, DtlData.DepartmenLink, false));
        }
        else
            WriteString.SetOutStringBuffer(MakeFMT.getInstance().CharChar(ItemView.DetailItem.RndCode, ItemView.DetailItem.ItemName, 0));

        ItemView.SetDispData(WriteString);

        MainActivity.MainDisp.AddMainDisplay(ItemView);
    }

    /**
     * Applies the same layout rules as WriteDisplay. The difference is that only the copied detail
     * goes to AddEFTItem, and the view is not added to the main display. SetSixPaymentInfo calls
     * it for each line of a cardholder receipt.
     */
    public void WriteEFTDisplay(EDetailReg DtlData, boolean IsOldDtl)
    {
        RegView ItemView = new RegView(MainActivity.getMainContext(), true);
        OutString WriteString = new OutString();

        DtlData.CopyDetail(ItemView.DetailItem);
        ItemView.IsOldDtl = IsOldDtl;

        if (DtlData.Status.GetStatus().GetDigitData(8, 1) > 0)
        {
            if (DtlData.Status.GetStatus().GetDigitData(8, 1) == 2)
                WriteString.SetOutStringBuffer(MakeFMT.getInstance().Char(SysMsg.GetPGMText(SysMsg.PGM_CARD_PAYMENT), false, false, 0, false));
        }
        else if (DtlData.Status.GetStatus().GetDigitData(3, 1) == 1)
        {
            String EFTDate = DtlData.RndCode.substring(6, 8) + "." + DtlData.RndCode.substring(4, 6) + "." + DtlData.RndCode.substring(0, 4);
            String EFTTime = DtlData.RndCode.substring(8, 10) + ":" + DtlData.RndCode.substring(10, 12) + ":" + DtlData.RndCode.substring(12, 14);

            WriteString.SetOutStringBuffer(MakeFMT.getInstance().CharChar(EFTDate, "Datum:", 0));
            WriteString.SetOutStringBuffer(MakeFMT.getInstance().CharChar(EFTTime, "Zeit:", 0));
        }
        else if (DtlData.DtlType == DTLTYPE.EFTPAYMENTRATE_TYPE)
        {
            if (DtlData.Status.GetStatus().GetDigitData(4, 1) == 2)
                WriteString.SetString(MakeFMT.getInstance().MakeStringRate(DtlData.ItemName, DtlData.Rate));
            else
                WriteString.SetOutStringBuffer(MakeFMT.getInstance().EFTCurrencyCharAmount(DtlData, true));
        }
        else if (DtlData.DtlType == DTLTYPE.EFTPAYMENTDCC_TYPE)
        {
            String PayValue = "Total-EFT ";

            WriteString.SetOutStringBuffer(MakeFMT.getInstance().CurrencyCharAmount(PayValue, DtlData.Price, DtlData.DepartmenLink, false));
        }
        else
            WriteString.SetOutStringBuffer(MakeFMT.getInstance().CharChar(ItemView.DetailItem.RndCode, ItemView.DetailItem.ItemName, 0));

        ItemView.SetDispData(WriteString);

        MainActivity.MainDisp.AddEFTItem(ItemView.DetailItem);
    }

    /**
     * Builds printer text for one detail. EFTPRINT_TYPE returns the EFTChar line at once, with PGM
     * digits 1 and 2 passed as flags. Status digits 1 and 2 only add a leading dash line or a
     * header, then fall through. Digits 3, 4, 5 and 6 each produce a complete block and return,
     * checked in that order. Digit 8 returns the item name alone, or nothing for
     * EFTPAYMENTCALC_TYPE. Otherwise the detail type picks the body, and digit 7 adds a closing
     * notice.
     */
    @Override
    public OutString WriteReceipt(EDetailReg DtlData, String PrinterType)
    {
        PrintFMT WriteFMT = new PrintFMT(PrinterType);
        OutString PrintString = new OutString();

        if (DtlData.DtlType == DTLTYPE.EFTPRINT_TYPE)
            return WriteFMT.EFTChar(DtlData.ItemName, false, DtlData.PGM.IsDigitData(1, 1), DtlData.PGM.IsDigitData(2, 1));

        if (DtlData.Status.GetStatus().GetDigitData(1, 1) == 1)
            PrintString.SetStringBuffer(WriteFMT.PrintDashLine());

        if (DtlData.Status.GetStatus().GetDigitData(2, 1) == 1)
            PrintString.SetOutStringBuffer(WriteFMT.Char("** Kundenbeleg **", true, false, 0, false));

        if (DtlData.Status.GetStatus().GetDigitData(2, 1) == 2)
            PrintString.SetOutStringBuffer(WriteFMT.Char("** H\u00e4ndlerbeleg **", true, false, 0, false));

        if (DtlData.Status.GetStatus().GetDigitData(2, 1) == 4)
            PrintString.SetOutStringBuffer(WriteFMT.Char(DtlData.ItemName, false, false, 0, false));

        // SetJaldevanInfo stores its TIME detail with status 111. Reading digit 1 as the lowest
        // decimal place, that sets digits 1, 2 and 3. The detail therefore prints a dash line, the
        // customer-receipt header and then this date and time block.
        if (DtlData.Status.GetStatus().GetDigitData(3, 1) == 1)
        {
            String EFTDate = DtlData.RndCode.substring(6, 8) + "." + DtlData.RndCode.substring(4, 6) + "." + DtlData.RndCode.substring(0, 4);
            String EFTTime = DtlData.RndCode.substring(8, 10) + ":" + DtlData.RndCode.substring(10, 12) + ":" + DtlData.RndCode.substring(12, 14);

            PrintString.SetOutStringBuffer(WriteFMT.CharChar(EFTDate, "Datum:", 0));
            PrintString.SetOutStringBuffer(WriteFMT.CharChar(EFTTime, "Zeit:", 0));
            return PrintString;
        }

        // The brand detail that SetJaldevanInfo stores with status 1000 reaches this block under
        // the same digit reading. Here ItemName and RndCode are passed to CharChar in the reverse
        // order of the other calls.
        if (DtlData.Status.GetStatus().GetDigitData(4, 1) == 1)
        {
            PrintString.SetString(PrintFMT.LINEFEED(1));
            PrintString.SetOutStringBuffer(WriteFMT.Char(SysMsg.GetPGMText(SysMsg.PGM_CARD_PAYMENT), false, false, 0, false));
            PrintString.SetOutStringBuffer(WriteFMT.CharChar(DtlData.ItemName, DtlData.RndCode, 0));
            PrintString.SetString(PrintFMT.LINEFEED(1));
            return PrintString;
        }

        if (DtlData.Status.GetStatus().GetDigitData(5, 1) == 1)
        {
            PrintString.SetOutStringBuffer(WriteFMT.CharChar(DtlData.RndCode, DtlData.ItemName, 0));
            PrintString.SetString(PrintFMT.LINEFEED(1));
            PrintString.SetOutStringBuffer(WriteFMT.Char("*** Zahlung abgebrochen ***", true, false, 0, false));
            PrintString.SetOutStringBuffer(WriteFMT.Char("Bitte Beleg aufbewahren", true, false, 0, false));
            PrintString.SetStringBuffer(WriteFMT.PrintDashLine());
            return PrintString;
        }

        if (DtlData.Status.GetStatus().GetDigitData(6, 1) == 1)
        {
            PrintString.SetString(PrintFMT.LINEFEED(1));
            PrintString.SetOutStringBuffer(WriteFMT.Char(SysMsg.GetPGMText(SysMsg.PGM_CARD_PAYMENT), false, false, 0, false));
            PrintString.SetOutStringBuffer(WriteFMT.CharChar(DtlData.RndCode, DtlData.ItemName, 0));
            return PrintString;
        }

        // A summary detail from SetSixPaymentInfo has EFTPAYMENTCALC_TYPE with digit 8 set to 2,
        // so it prints nothing here. For other types, a value of 2 adds a line feed after the
        // name.
        if (DtlData.Status.GetStatus().GetDigitData(8, 1) > 0)
        {
            if (DtlData.DtlType != DTLTYPE.EFTPAYMENTCALC_TYPE)
            {
                PrintString.SetOutStringBuffer(WriteFMT.Char(DtlData.ItemName));
                if (DtlData.Status.GetStatus().GetDigitData(8, 1) == 2)
                    PrintString.SetString(PrintFMT.LINEFEED(1));
            }
            return PrintString;
        }

        if (DtlData.DtlType == DTLTYPE.EFTPAYMENTCALC_TYPE)
        {
            PrintString.SetOutStringBuffer(WriteFMT.CharChar(DtlData.RndCode, DtlData.ItemName, 0));

            // The label defaults to EUR, and EFT currency 1 swaps in the franc program text.
            // Protocol 2 is checked last, so its Total-EFT label with DepartmenLink overrides
            // both.
            String PayValue = "Betrag EUR";

            if (GeneralSysPGM.getInstance().GetEFTCurrency() == 1)
                PayValue = "Betrag " + SysMsg.GetPGMText(SysMsg.PGM_EFT_FRANKEN).trim();

            if (GeneralSysPGM.getInstance().GetEFTProtocoll() == 2)
                PayValue = "Total-EFT " + DtlData.DepartmenLink;

            PrintString.SetOutStringBuffer(new PrintFMT(PrinterType).CurrencyCharAmount(PayValue, DtlData.Price, null, false));
        }
        else if (DtlData.DtlType == DTLTYPE.EFTPAYMENTDCC_TYPE)
        {
            String PayValue = "Total-EFT " + DtlData.DepartmenLink;

            PrintString.SetOutStringBuffer(new PrintFMT(PrinterType).CurrencyCharAmount(PayValue, DtlData.Price, null, false));

            PrintString.SetString(PrintFMT.LINEFEED(1));

            // The disclaimer holds literal "\n" sequences as line separators
            String[] DCCDisclaimer = DtlData.LinkRndCode.split("\\\\n");

            // Segments that are empty or only whitespace become line feeds, so blank lines in the
            // disclaimer keep their spacing.
            for (int n = 0; n < DCCDisclaimer.length; n++)
            {
                if (DCCDisclaimer[n].trim().length() == 0)
                    PrintString.SetString(PrintFMT.LINEFEED(1));
                else
                    PrintString.SetString(DCCDisclaimer[n]);
            }

            PrintString.SetString(PrintFMT.LINEFEED(1));
        }
        else if (DtlData.DtlType == DTLTYPE.EFTPAYMENTRATE_TYPE)
        {
            if (DtlData.Status.GetStatus().GetDigitData(4, 1) == 2)
                PrintString.SetString(WriteFMT.PrintStringRate(DtlData.ItemName, DtlData.Rate));
            else
                PrintString.SetOutStringBuffer(WriteFMT.EFTCurrencyCharAmount(DtlData));
        }
        else
            PrintString.SetOutStringBuffer(WriteFMT.CharChar(DtlData.RndCode, DtlData.ItemName, 0));

        // The closing notice labels a negative Price as an authorisation and any other Price as a
        // completed payment. Protocol 2 adds a trailing line feed. The EMV-data detail from
        // SetJaldevanInfo carries status 1000000, which by the same digit reading sets digit 7 and
        // so ends with this notice.
        if (DtlData.Status.GetStatus().GetDigitData(7, 1) == 1)
        {
            PrintString.SetString(PrintFMT.LINEFEED(1));

            if (DtlData.Price.IsMinus())
                PrintString.SetOutStringBuffer(WriteFMT.Char("*** Autorisierung erfolgt ***", true, false, 0, false));
            else
                PrintString.SetOutStringBuffer(WriteFMT.Char("*** Zahlung erfolgt ***", true, false, 0, false));

            PrintString.SetOutStringBuffer(WriteFMT.Char("Bitte Beleg aufbewahren", true, false, 0, false));

            if (GeneralSysPGM.getInstance().GetEFTProtocoll() == 2)
                PrintString.SetString(PrintFMT.LINEFEED(1));
        }

        return PrintString;
    }

    /**
     * The journal gets exactly the receipt layout, so any change to WriteReceipt changes the
     * journal output as well.
     */
    @Override
    public OutString WriteJournal(EDetailReg DtlData, String PrinterType)
    {
        return WriteReceipt(DtlData, PrinterType);
    }

    @Override
    public OutString WriteOrder(EDetailReg DtlData, String PrinterType)
    {
        return null;
    }

    /**
     * Returns text instead of adding a view. Digit 8 is checked only for non-rate types, and it
     * returns the name alone. Unlike WriteReceipt, digit 5 does not end the output. The
     * code-and-name line comes first, the cancellation notice is appended, and a digit-7 notice
     * can follow in the same text.
     */
    @Override
    public OutString DisplayWrite(EDetailReg DtlData)
    {
        OutString WriteString = new OutString();

        if (DtlData.DtlType == DTLTYPE.EFTPAYMENTRATE_TYPE)
        {
            if (DtlData.Status.GetStatus().GetDigitData(4, 1) == 2)
                WriteString.SetString(MakeFMT.getInstance().MakeStringRate(DtlData.ItemName, DtlData.Rate));
            else
                WriteString.SetOutStringBuffer(MakeFMT.getInstance().EFTCurrencyCharAmount(DtlData, false));
        }
        else
        {
            if (DtlData.Status.GetStatus().GetDigitData(8, 1) > 0)
            {
                WriteString.SetOutStringBuffer(MakeFMT.getInstance().Char(DtlData.ItemName));
                return WriteString;
            }

            WriteString.SetOutStringBuffer(MakeFMT.getInstance().CharChar(DtlData.RndCode, DtlData.ItemName, 0));
        }

        if (DtlData.Status.GetStatus().GetDigitData(5, 1) == 1)
        {
            WriteString.SetOutStringBuffer(MakeFMT.getInstance().Char("*** Zahlung abgebrochen ***", true, false, 0, false));
            WriteString.SetOutStringBuffer(MakeFMT.getInstance().Char("Bitte Beleg aufbewahren", true, false, 0, false));
        }

        if (DtlData.Status.GetStatus().GetDigitData(7, 1) == 1)
        {
            if (DtlData.Price.IsMinus())
                WriteString.SetOutStringBuffer(MakeFMT.getInstance().Char("*** Autorisierung erfolgt ***", true, false, 0, false));
            else
                WriteString.SetOutStringBuffer(MakeFMT.getInstance().Char("*** Zahlung erfolgt ***", true, false, 0, false));

            WriteString.SetOutStringBuffer(MakeFMT.getInstance().Char("Bitte Beleg aufbewahren", true, false, 0, false));
        }

        return WriteString;
    }

    @Override
    public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc)
    {
        return null;
    }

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

    @Override
    public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT PrintFormat,
                                                              EIndexReg MyIndex)
    {
        return null;
    }

    /**
     * msg.obj must be an EDetailReg, or the cast throws. Its status is replaced with 20000000
     * before it is shown and stored against the current index. With digit 1 as the lowest place,
     * that sets digit 8 to 2, which selects the card-payment line in WriteDisplay.
     */
    public void SetDojoPaymentInfo(Message msg)
    {
        EDetailReg Payment = (EDetailReg) msg.obj;

        Payment.Status.SetStatus(20000000);
        WriteDisplay(Payment, false);
        JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), Payment);
    }

    /**
     * Each cardholder receipt is split into lines, and every line goes to the EFT display list.
     * Each merchant receipt line is stored to the journal memo without being shown. A summary
     * detail then carries the brand, the Aid and the amount, and is displayed and stored.
     * PayInfo.CardInfo and PayInfo.Amount are dereferenced without checks, so both must be set.
     */
    public void SetSixPaymentInfo(Message msg)
    {
        // The index is read once here for the merchant lines. The summary detail reads it again
        // from CurrentReg when it is stored.
        EIndexReg MyIndex = CurrentReg.getInstance().GetCurrentIndex();
        SixPayment.PaymentInfo PayInfo = (SixPayment.PaymentInfo) msg.obj;

        if (PayInfo.printData != null)
        {
            for (Receipt receipt : PayInfo.printData.getReceipts())
            {
                if (receipt.getRecipient() == Recipient.CARDHOLDER)
                {
                    // String.split drops trailing empty strings, so a receipt that ends in a
                    // newline yields no empty final line. An empty receipt still yields one empty
                    // line, and that line gets status 20000000 as the last one.
                    String[] myArray = receipt.getValue().split("\n");

                    for (int n = 0; n < myArray.length; n++)
                    {
                        EDetailReg DtlData = new EDetailReg();

                        DtlData.DtlType = DTLTYPE.EFTPAYMENT_TYPE;
                        DtlData.ItemName = myArray[n];

                        // Only the last line gets status 20000000, so only it takes the
                        // card-payment branch of the display layout.
                        if (n == myArray.length - 1)
                            DtlData.Status.SetStatus(20000000);
                        else
                            DtlData.Status.SetStatus(10000000);

                        WriteEFTDisplay(DtlData, false);
                    }
                }

                if (receipt.getRecipient() == Recipient.MERCHANT)
                {
                    String[] myArray = receipt.getValue().split("\n");

                    for (int n = 0; n < myArray.length; n++)
                    {
                        EDetailReg DtlData = new EDetailReg();

                        DtlData.DtlType = DTLTYPE.EFTPAYMENT_TYPE;
                        DtlData.ItemName = myArray[n];
                        DtlData.Status.SetStatus(10000000);
                        JMemo.getInstance().SaveJMemoData(MyIndex, DtlData);
                    }
                }
            }
        }

        EDetailReg Payment = new EDetailReg();

        Payment.DtlType = DTLTYPE.EFTPAYMENTCALC_TYPE;
        Payment.ItemName = PayInfo.CardInfo.getBrandName();
        Payment.LinkRndCode = PayInfo.CardInfo.getBrandName();

        if (PayInfo.CardInfo.getAid() != null)
            Payment.DepartmenLink = PayInfo.CardInfo.getAid();

        // A zero amount from the terminal is replaced by the current index's TLAmount plus
        // STAmount. For example, 12.00 and 3.00 give 15.00. Amount then mirrors Price.
        if (PayInfo.Amount.IsZero())
        {
            Payment.Price.SetEBCD(CurrentReg.getInstance().GetCurrentIndex().TLAmount);
            Payment.Price.Add(CurrentReg.getInstance().GetCurrentIndex().STAmount);
        }
        else
            Payment.Price.SetEBCD(PayInfo.Amount);

        Payment.Amount.SetEBCD(Payment.Price);
        // Digit 8 set to 2 selects the card-payment text on screen. PGM digit 1 records whether
        // the payment loaded a bon card, as 1 or 0.
        Payment.Status.GetStatus().SetDigitData(8, 1, 2);
        Payment.PGM.SetDigitData(1, 1, PayInfo.IsBonCardLoad ? 1 : 0);

        WriteDisplay(Payment, false);
        JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), Payment);
    }

    /**
     * Turns a purchase result into up to seven labelled details, taken from the timestamp,
     * reference number, card brand, Pan, Mid, Tid and Pem fields. Each of these is shown and
     * stored only when its source field is non-null. An EMV-data detail for the current total is
     * always added at the end, and the details are shown and stored in this order.
     */
    public void SetJaldevanInfo(PurchaseCmd.Extra CardInfo)
    {
        EDetailReg PayTime = new EDetailReg();

        PayTime.DtlType = DTLTYPE.EFTPAYMENT_TYPE;
        PayTime.ItemName = "TIME";
        // Status 111 selects the date and time layout, so purchaseTimestamp needs at least 14
        // characters in yyyyMMddHHmmss order.
        PayTime.Status.SetStatus(111);

        if (CardInfo.purchaseTimestamp != null)
        {
            PayTime.RndCode = CardInfo.purchaseTimestamp;
            WriteDisplay(PayTime, false);
            JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), PayTime);
        }

        EDetailReg TraceNum = new EDetailReg();

        TraceNum.DtlType = DTLTYPE.EFTPAYMENT_TYPE;
        TraceNum.ItemName = "Trace-Nr.";

        if (CardInfo.purchaseReferenceNumber != null)
        {
            TraceNum.RndCode = CardInfo.purchaseReferenceNumber;
            WriteDisplay(TraceNum, false);
            JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), TraceNum);
        }

        EDetailReg Brand = new EDetailReg();

        Brand.DtlType = DTLTYPE.EFTPAYMENT_TYPE;

        // A Pem value starting with 04 or 06 labels the brand line contactless, and any other
        // value gives a single space. A null purchasePem leaves the name as EDetailReg initialises
        // it.
        if (CardInfo.purchasePem != null)
        {
            if (CardInfo.purchasePem.startsWith("04") || CardInfo.purchasePem.startsWith("06"))
                Brand.ItemName = "contactless";
            else
                Brand.ItemName = " ";
        }

        if (CardInfo.purchaseCardBrand != null)
        {
            Brand.RndCode = CardInfo.purchaseCardBrand;
            Brand.Status.SetStatus(1000);
            WriteDisplay(Brand, false);
            JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), Brand);
        }

        EDetailReg PAN = new EDetailReg();

        PAN.DtlType = DTLTYPE.EFTPAYMENT_TYPE;
        PAN.ItemName = "Nr. ";

        if (CardInfo.purchasePan != null)
        {
            PAN.RndCode = CardInfo.purchasePan;
            WriteDisplay(PAN, false);
            JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), PAN);
        }

        EDetailReg MID = new EDetailReg();

        MID.DtlType = DTLTYPE.EFTPAYMENT_TYPE;
        MID.ItemName = "VU-Nr. ";

        if (CardInfo.purchaseMid != null)
        {
            MID.RndCode = CardInfo.purchaseMid;
            WriteDisplay(MID, false);
            JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), MID);
        }

        EDetailReg TID = new EDetailReg();

        TID.DtlType = DTLTYPE.EFTPAYMENT_TYPE;
        TID.ItemName = "Terminal-ID";

        if (CardInfo.purchaseTid != null)
        {
            TID.RndCode = CardInfo.purchaseTid;
            WriteDisplay(TID, false);
            JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), TID);
        }

        EDetailReg PosInfo = new EDetailReg();

        PosInfo.DtlType = DTLTYPE.EFTPAYMENT_TYPE;
        PosInfo.ItemName = "Pos-Info";

        if (CardInfo.purchasePem != null)
        {
            PosInfo.RndCode = CardInfo.purchasePem;
            WriteDisplay(PosInfo, false);
            JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), PosInfo);
        }

        EDetailReg AID = new EDetailReg();

        AID.DtlType = DTLTYPE.EFTPAYMENTCALC_TYPE;
        AID.ItemName = "EMV data";
        AID.LinkRndCode = CardInfo.purchaseCardBrand;

        // The EMV-data detail is stored even when purchaseAid is null, and RndCode then keeps its
        // initial value.
        if (CardInfo.purchaseAid != null)
            AID.RndCode = CardInfo.purchaseAid;

        // Price is the current TLAmount plus STAmount, not an amount reported by the terminal.
        AID.Price.SetEBCD(CurrentReg.getInstance().GetCurrentIndex().TLAmount);
        AID.Price.Add(CurrentReg.getInstance().GetCurrentIndex().STAmount);

        // Purchases that need a signature set the dash-line and post-print flags on the current
        // index before the EMV-data detail is stored.
        if (CardInfo.purchaseSignatureNeeded)
        {
            CurrentReg.getInstance().GetCurrentIndex().Status.SetPrintDashLine();
            CurrentReg.getInstance().GetCurrentIndex().Status.SetPostPrtSTS();
        }

        // With status 1000000, a negative total makes the closing notice read as an authorisation
        // rather than a completed payment.
        AID.Status.SetStatus(1000000);

        WriteDisplay(AID, false);
        JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), AID);
    }
}
