/*
 * Prints a validation slip for one register detail on an Epson TM-H6000 through the ePOS print
 * SDK. StartValidation copies the index, detail and line feed count into a ValidData. It starts a
 * PrintExecute AsyncTask and returns without waiting. The task looks up the slip printer and opens
 * it over USB or network. It builds the slip (select command, feeds, clerk and date lines, detail
 * text from the detail's function key class, release command), sends it and closes the printer.
 * GetText adds the detail text and switches the code page when a euro or paragraph sign appears.
 * It shares the IsEuroFontInt flag with the task, which resets it for each print.
 */
package de.gartemex.android.cashreg.print;

import android.os.AsyncTask;

import com.epson.eposprint.Builder;
import com.epson.eposprint.EposException;
import com.epson.eposprint.Print;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.FuncKeyTable;
import de.gartemex.android.cashreg.tools.LogCat;

public class EPSONSlipPrinter {
    /**
     * Timeout in milliseconds passed to sendData.
     */
    final int SEND_TIMEOUT = 10000;

    /**
     * Set once GetText has added the code page command, so later text is added unchanged. It is
     * reset to false before each print.
     */
    private boolean IsEuroFontInt;


    public EPSONSlipPrinter() {
        IsEuroFontInt = false;
    }

    /**
     * Always returns 0 at once. Errors in the background task are only printed or end the task,
     * and are never reported back to the caller.
     */
    public int StartValidation(EIndexReg Index, EDetailReg Detail, int LineFeed) {
        ValidData Data = new ValidData();

        Data.Index.Copy(Index);
        Data.Detail.CopySrcDetail(Detail);
        Data.LineFeed = LineFeed;
        new PrintExecute().execute(Data);
        return 0;
    }

    private class PrintExecute extends AsyncTask<ValidData, Void, Void> {
        @Override
        protected Void doInBackground(ValidData... Options)
        {
            Print printer;
            Builder   builder;

            PrinterDB CurPrinter = new PrinterDB();
            PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();

            // Raw commands added before the slip text and at the end to release the slip.
            byte[] SlipSelect = new byte[]{0x1b, 'c', '0', 0x04};
            byte[] Release = new byte[]{0x0c};

            PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.SLIPPRINTER), PrinterTypeData);
            // Any printer type other than TM-H6000 ends the task before a connection is opened.
            if (!PrinterTypeData.PrinterType.equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.TM_H6000))) {
                //slips are only printed on a TM-H6000
                return null;
            }
            // The type is replaced by the slip printer name. PrintFMT and the function key's
            // WriteReceipt then receive that name as the printer type.
            PrinterTypeData.PrinterType = MainActivity.getMainContext().getString(R.string.SLIPPRINTER);
            PrintFMT pFormat = new PrintFMT(PrinterTypeData.PrinterType);
            printer = new Print(MainActivity.getMainContext());

            //Open Printer
            IsEuroFontInt = false;
            try {
                // The Connection field chooses between the USB path and the IP address. A failure
                // to open ends the task.
                if (PrinterTypeData.Connection.equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.USB)))
                    printer.openPrinter(2, PrinterTypeData.USBPath.trim(), 0, 1000);
                else
                    printer.openPrinter(0, PrinterTypeData.IPAdress.trim(), 0, 1000);
            }catch(EposException ex) {
                ex.printStackTrace();
                return null;
            }
            try {
                LogCat.LogDebug("EposPrintDriver " + PrinterTypeData.PrinterType + ",");
                builder = new Builder("TM-T88V", 0, MainActivity.getMainContext());
            } catch (EposException ex) {
                ex.printStackTrace();
                return null;
            }
            //add Text
            try {
                int[] status = new int[1];
                int[] battery = new int[1];

                builder.addTextFont(0);
                builder.addTextAlign(0);
                builder.addTextLang(0);
                builder.addCommand(SlipSelect);

                // A feed is added only for a positive count.
                if (Options[0].LineFeed > 0)
                    builder.addFeedLine(Options[0].LineFeed);
                builder.addText(pFormat.CreateSlipClerkLine(Options[0].Index).toString());
                builder.addText(pFormat.CreateDateLine(Options[0].Index).GetAllString());

                //print the detail through the receipt output of its function key class
                FuncKeyTable.DtlKeyTbl DtlKey = FuncKeyTable.getInstance().GetFunction(Options[0].Detail.DtlType);
                if (DtlKey != null) {
                    FuncKey PostPrintItem = FuncKeyTable.getInstance().GetFuncInstance(DtlKey.KeyClass);
                    if (PostPrintItem != null)
                        builder = GetText(builder, PostPrintItem.WriteReceipt(Options[0].Detail, PrinterTypeData.PrinterType).GetAllString());
                }

                //release the slip
                builder.addCommand(Release);
                printer.sendData(builder, SEND_TIMEOUT, status, battery);
                builder.clearCommandBuffer();
            }catch(EposException ex) {
                try {
                    printer.closePrinter();
                } catch (Exception e) {
                }
                return null;
            }

            //Close Printer
            try {
                printer.closePrinter();
            } catch (Exception e) {
            }
            return null;
        }
    }

    /**
     * When the code page is already switched, the whole text is added as is. Otherwise, at each
     * euro or paragraph sign, the text gathered so far is added, then EuroInit, and the sign
     * starts a new chunk. For example, "A€B" adds "A", the command, then "€B".
     */
    private Builder GetText(Builder builder, String Text) {
        byte[] EuroInit = {0x1b, 0x74, 0x13};
        StringBuilder PrintText = new StringBuilder();

        try {
            if (IsEuroFontInt) {
                builder.addText(Text);
                return (builder);
            }
        }catch(EposException esex) {
            esex.printStackTrace();
        }
        for(int i = 0; i < Text.length(); i++) {
            if(Text.charAt(i) == '\u20ac' || Text.charAt(i) == '\u00a7') {                   //Euro or paragraph sign
                try {
                    IsEuroFontInt = true;
                    builder.addText(PrintText.toString());
                    builder.addCommand(EuroInit);
                    PrintText.setLength(0);
                }catch(EposException esex) {
                    esex.printStackTrace();
                }
            }
            PrintText.append(Text.charAt(i));
        }
        try {
            if (PrintText.length() > 0)
                builder.addText(PrintText.toString());
        }catch(EposException esex) {
            esex.printStackTrace();
        }
        return(builder);
    }

    /**
     * Carries the copied index, detail and feed count to the task. The defaults are zero feeds and
     * new empty objects.
     */
    public class ValidData {
        int LineFeed;
        EIndexReg Index;
        EDetailReg Detail;

        ValidData() {
            LineFeed = 0;
            Index = new EIndexReg();
            Detail = new EDetailReg();
        }
    }

}
