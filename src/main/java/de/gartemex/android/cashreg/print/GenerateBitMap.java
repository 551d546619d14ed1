/*
 * Renders the buffered print records for one print ID into a single receipt image and sends that
 * image to the device printer. StartPrint reads each record and parses ESC-prefixed commands (an
 * optional decimal number followed by a letter command, or a '#' block). These select logos, font
 * size ranges, reverse video, line feeds, underline and a QR/TSE block. Each record becomes one
 * bitmap strip through CreateReceipt and is appended below the image built so far by CombineImage.
 * PrintImageWidth is shared state: StartPrint may change it before any strip exists, and both
 * helpers read it. A trailer strip is added before the final print, the paper may be cut, and the
 * job result is posted to PrintQueue.
 */
package de.gartemex.android.cashreg.print;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Message;
import android.os.SystemClock;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ScaleXSpan;
import android.text.style.UnderlineSpan;

import com.google.zxing.WriterException;
import com.pax.dal.IPrinter;
import com.pax.neptunelite.api.NeptuneLiteUser;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.RctLogoDB;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.WormAPI;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;

public class GenerateBitMap {
    /**
     * Strip and receipt width in pixels. StartPrint sets it to 580 on Pax800 hardware and never
     * resets it, so later calls on the same instance keep 580.
     */
    private int PrintImageWidth = 380;

    /**
     * Returns the last composed image plus the blank trailer. After a mid-job flush this holds
     * only the records processed since that flush. The PrintQueue message is sent whether or not
     * printing succeeded.
     */
    public Bitmap StartPrint(int PrintID, int JobID, boolean IsPartPrint) {

        List<PrintBuilder> list = new ArrayList<PrintBuilder>();
        // Size and DblSize are text sizes in dp, because AbsoluteSizeSpan is built with dip=true.
        // TextHigth is the pixel height of one line; every strip is lines * TextHigth high.
        int Size = 18, DblSize = 36;
        int TextHigth = 22;

        // Pax800 gets larger text (28/56 dp), 32-pixel lines and a 580-pixel width. This must
        // happen before Receipt is created below, so that the starting strip matches the width the
        // helpers read.
        if (ModelSupport.getInstance().IsPax800Hardware()) {
            TextHigth = 32;
            Size = 28;
            DblSize = Size * 2;
            PrintImageWidth = 580;
        }

        PrintBuffer PrintBuffer1 = new PrintBuffer();
        List<PrintBufferDB.PrintData> DtlPrintData = PrintBuffer1.GetAllPrintData(PrintID);
        Bitmap PrintLogo = null;
        Bitmap QRCode = null;
        // This 30-pixel white strip stays at the top as a margin, and every CombineImage call
        // grows the image downward from it.
        Bitmap Receipt = Bitmap.createBitmap(PrintImageWidth, (30), Bitmap.Config.ARGB_8888);

        int Line=0;
        int TextPos = 0;

        for (PrintBufferDB.PrintData PData : DtlPrintData) {
            boolean IsReverse = false;
            boolean IsUnderline = false;
            boolean IsQRCode = false;
            boolean IsPrintLogo = false;
            boolean IsAddedText = false;
            int Number;
            StringBuilder Data2Print = new StringBuilder();
            // Embedded newlines are dropped, so line breaks inside a record come only from the lF
            // command.
            Data2Print.append(PData.Data2Print.toString().replaceAll("\n", ""));
            StringBuffer PrintText = new StringBuffer();
            int lines = 1;
            // Size ranges are per record, so ranges from the previous record must not leak into
            // this one.
            list.clear();
            TextPos = 0;

            Line++;  //Nach 100 Datensätzen das bisherige Bild ausdrucken
            if (Line > 100) {
                try {
                    NeptuneLiteUser PrintUser = NeptuneLiteUser.getInstance();
                    IPrinter BitmapPrinter = PrintUser.getDal(MainActivity.getMainContext()).getPrinter();
                    BitmapPrinter.init();
                    BitmapPrinter.setGray(4);                   // Kontrast setzen
                    BitmapPrinter.printBitmap(Receipt);
                    int ret;
                    // start() is polled every 100 ms while it returns 1; any other code leaves the
                    // loop, and 2, 8 and 9 are logged.
                    while (true) {
                        ret = BitmapPrinter.start();
                        if (ret != 1) {     //1 = Drucker beschäftigt
                            break;
                        }
                        LogCat.LogDebug("Print RctBitmap Status" + BitmapPrinter.getStatus());
                        SystemClock.sleep(100);
                    }
                    if (ret == 2) {
                        LogCat.LogDebug("Print RctBitmap out of Paper");
                    } else if (ret == 8) {
                        LogCat.LogDebug("Print RctBitmap Critical Error");
                    } else if (ret == 9) {
                        LogCat.LogDebug("Print RctBitmap Voltage too low");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Line = 0;
                // The restarted image is only 1 pixel high, so sections after a flush lack the
                // 30-pixel top margin of the first one.
                Receipt = Bitmap.createBitmap(PrintImageWidth, 1, Bitmap.Config.ARGB_8888);
            }

            for (int i = 0; i < Data2Print.length(); i++) {
                // Example: ESC "4C" gives Number 4 and command C, which is double height and
                // width. Digits before the command letter build Number in decimal.
                if (Data2Print.charAt(i) == 27) {        //ESC erkannt
                    i++;
                    Number = 0;

                    //Parse Number
                    for (; i < Data2Print.length(); i++) {
                        if ((Data2Print.charAt(i) >= '0') && (Data2Print.charAt(i) <= '9')) {
                            Number = Number * 10 + Data2Print.charAt(i) - '0';
                            continue;
                        }
                        if ((Data2Print.charAt(i) >= 'A' && Data2Print.charAt(i) <= 'Z')
                                || (Data2Print.charAt(i) >= 'a') && Data2Print.charAt(i) <= 'z'
                                || (Data2Print.charAt(i) == '#')) {

                            //Print QR Code
                            if (Data2Print.charAt(i) == '#') {
                                // Expects "##QR", then the transaction number, ';', the time text
                                // and a closing '%'. For ESC "##QR42;T1%", TransNum becomes "42",
                                // TransTime becomes "T1", and i ends just past '%'. At most 255
                                // characters are scanned.
                                i++;
                                if (Data2Print.charAt(i) == '#') {
                                    if (Data2Print.charAt(i + 1) == 'Q') {
                                        if (Data2Print.charAt(i + 2) == 'R') {
                                            StringBuilder TransNum = new StringBuilder();
                                            StringBuilder TransTime = new StringBuilder();
                                            boolean IsFirst = true;
                                            i = i + 3;
                                            for (int z = 0; z < 255; z++) {
                                                if (Data2Print.charAt(z + i) == ';') {
                                                    IsFirst = false;
                                                } else if (Data2Print.charAt(z + i) == '%') {
                                                    i = i + z + 1;
                                                    break;
                                                } else if (IsFirst) {
                                                    TransNum.append(Data2Print.charAt(z + i));
                                                } else {
                                                    TransTime.append(Data2Print.charAt(z + i));
                                                }
                                            }

                                            try {
                                                // With signature-as-QR enabled, a generated code is
                                                // queued for this record. If no code is produced,
                                                // the TSE error text is drawn instead. Otherwise the
                                                // TSE values are drawn as text lines at base size.
                                                // IsAddedText makes the record's own text and
                                                // effects skip rendering later.
                                                if (GeneralSysPGM.getInstance().PrintSignatureAsQRCode()) {
                                                    QRCode = WormAPI.GenerateQRCode(Integer.parseInt(TransNum.toString()), TransTime.toString());
                                                    if (QRCode != null) {
                                                        IsQRCode = true;
                                                        break;
                                                    } else {     //Print TSE Fehlertext
                                                        OutString TSEString = WormAPI.GenerateTSEErrorString(" ");
                                                        for (int n = 1; n <= TSEString.GetUsedLines(); n++) {
                                                            // Each text line becomes its own strip of lines *
                                                            // TextHigth pixels; lines is 1 here unless an lF
                                                            // came earlier in the record.
                                                            Bitmap bitmap = CreateReceipt(TSEString.GetString(n), lines * TextHigth);
                                                            Receipt = CombineImage(Receipt, bitmap);
                                                        }
                                                        IsAddedText = true;
                                                        break;
                                                    }
                                                } else {     //Print Text
                                                    OutString TSEString = WormAPI.GenerateTSEValueString(Integer.parseInt(TransNum.toString()), TransTime.toString(), " ");
                                                    for (int n = 1; n <= TSEString.GetUsedLines(); n++) {
                                                        SpannableString span = new SpannableString(TSEString.GetString(n));
                                                        span.setSpan(new AbsoluteSizeSpan(Size, true), 0, TSEString.GetString(n).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                        Bitmap bitmap = CreateReceipt(span, lines * TextHigth);
                                                        Receipt = CombineImage(Receipt, bitmap);
                                                    }
                                                    IsAddedText = true;
                                                    break;
                                                }
                                            } catch (NumberFormatException | WriterException e) {
                                                e.printStackTrace();
                                                break;
                                            }
                                        }
                                    }
                                }
                                // The '#' branch always ends the command, whether or not the
                                // "##QR" pattern matched.
                                break;
                            }

                            //Print Receipt logo
                            if (Data2Print.charAt(i) == 'B') {
                                RctLogoDB LogoDB = new RctLogoDB();
                                if (Number == 1) {
                                    PrintLogo = LogoDB.GetBitmapImage(MainActivity.getMainContext().getString(R.string.TOPLOGO));
                                }

                                if (Number == 2) {
                                    PrintLogo = LogoDB.GetBitmapImage(MainActivity.getMainContext().getString(R.string.BOTTOMLOGO));
                                }

                                if (Number == 3) {
                                    PrintLogo = LogoDB.GetBitmapImage(MainActivity.getMainContext().getString(R.string.LOGO_3));
                                }

                                if (Number == 4) {
                                    PrintLogo = LogoDB.GetBitmapImage(MainActivity.getMainContext().getString(R.string.LOGO_4));
                                }

                                // The logo is stretched to the full width and 168 pixels high. If
                                // loading gave null or scaling throws, the empty catch leaves
                                // IsPrintLogo false and the record falls back to text.
                                IsPrintLogo = false;
                                try {

                                    PrintLogo = Bitmap.createScaledBitmap(PrintLogo, PrintImageWidth, 168, true);
                                    IsPrintLogo = true;
                                } catch (Exception e) {
                                }
                            }

                            // 'B' has no break, so the scan keeps consuming characters after it;
                            // ESC N ends a command sequence without any effect of its own.
                            if (Data2Print.charAt(i) == 'N') {
                                break;
                            }

                            //Schriftgröße setzen
                            if (Data2Print.charAt(i) == 'C') {
                                // A C command opens a size range at the current text position and
                                // closes the previous range there. Example: "ab" ESC "4C" "cd" ESC
                                // "1C" "e" yields [2,4) double and [4,end) normal. A Number
                                // outside 1..4 leaves both flags false, which means normal size.
                                PrintBuilder myBuilder = new PrintBuilder();

                                switch (Number) {
                                    case 1: {
                                        myBuilder.IsDoubleWidth = false;
                                        myBuilder.IsDoubleHigth = false;
                                        break;
                                    }

                                    case 2: {
                                        myBuilder.IsDoubleHigth = false;
                                        myBuilder.IsDoubleWidth = true;
                                        break;
                                    }

                                    case 3: {
                                        myBuilder.IsDoubleHigth = true;
                                        myBuilder.IsDoubleWidth = false;
                                        break;
                                    }

                                    case 4: {
                                        myBuilder.IsDoubleHigth = true;
                                        myBuilder.IsDoubleWidth = true;
                                        break;
                                    }
                                }

                                myBuilder.StartPos = TextPos;
                                if (list.size() > 0) {
                                    list.get(list.size() - 1).EndPos = TextPos;
                                }
                                list.add(myBuilder);
                                break;
                            }

                            //Print Reverse Mode
                            if (Data2Print.charAt(i) == 'r' && Data2Print.charAt(i + 1) == 'v') {
                                if (Data2Print.charAt(i - 1) == '!') {
                                    i++;
                                } else {
                                    IsReverse = true;
                                }
                                i = i + 2;
                                break;
                            }

                            // ESC "2lF" appends two newlines and raises lines from 1 to 3, making
                            // the strip 3 * TextHigth high. The i++ consumes the 'F'.
                            if (Data2Print.charAt(i) == 'l' && Data2Print.charAt(i + 1) == 'F') {
                                for (int n = 0; n < Number; n++) {
                                    PrintText.append("\n");
                                    lines++;
                                }
                                i++;
                                break;
                            }

                            //Underline
                            if ((Data2Print.charAt(i) == 'u' && Data2Print.charAt(i + 1) == 'C')) {
                                IsUnderline = true;
                                i++;
                                break;
                            }
                        }
                    }

                } else {    //Normaler Text
                    //Print ASCII Text
                    PrintText.append(Data2Print.charAt(i));
                    // TextPos counts only characters taken as text, and the size ranges from C use
                    // it as span offsets.
                    TextPos++;
                }
            }

            // Only one result per record is drawn, by priority: TSE text already added, then logo,
            // then QR code, then the formatted text.
            if (IsAddedText == false) {
                if (IsPrintLogo) {
                    Receipt = CombineImage(Receipt, PrintLogo);
                } else if (IsQRCode) {
                    Receipt = CombineImage(Receipt, QRCode);
                } else {
                    SpannableString span = new SpannableString(PrintText);
                    span.setSpan(new AbsoluteSizeSpan(Size, true), 0, PrintText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    //Sind weitere Effekte in dieser Zeile vorhanden
                    if (list.size() > 0) {
                        for (PrintBuilder PBuilder : list) {
                            // An EndPos of 0 means the range was never closed by a later C, so it
                            // runs to the end of the text.
                            int EndPos = PrintText.length();
                            if (PBuilder.EndPos > 0) {
                                EndPos = PBuilder.EndPos;
                            }

                            // Each double-height range adds one line to the strip height, so two
                            // such ranges in a record add two.
                            if (PBuilder.IsDoubleHigth && PBuilder.IsDoubleWidth) {             //Verdoppele die Höhe und Zeichenbreite
                                span.setSpan(new AbsoluteSizeSpan(DblSize, true), PBuilder.StartPos, EndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                lines++;
                            } else if (PBuilder.IsDoubleHigth) {                                //Verdoppele die Höhe
                                // Double height alone uses the double size but halves the
                                // horizontal scale, which keeps the glyph width of normal text.
                                span.setSpan(new AbsoluteSizeSpan(DblSize, true), PBuilder.StartPos, EndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                span.setSpan(new ScaleXSpan(0.5f), PBuilder.StartPos, EndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                lines++;
                            } else if (PBuilder.IsDoubleWidth) {      //Verdoppele Zeichenbreite
                                span.setSpan(new AbsoluteSizeSpan(Size, true), PBuilder.StartPos, EndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                // Double width alone keeps the normal size and scales glyphs
                                // horizontally by 2.
                                span.setSpan(new ScaleXSpan(2), PBuilder.StartPos, EndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else {
                                span.setSpan(new AbsoluteSizeSpan(Size, true), PBuilder.StartPos, EndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }

                    //Print Reverse Mode
                    if (IsReverse) {
                        span.setSpan(new BackgroundColorSpan(Color.BLACK), 0, PrintText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        span.setSpan(new ForegroundColorSpan(Color.WHITE), 0, PrintText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    //Underline
                    if (IsUnderline) {
                        span.setSpan(new UnderlineSpan(), 0, PrintText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    CharSequence MyText = span;
                    // A record made only of commands that add no text, such as a lone C, adds no
                    // strip at all.
                    if (MyText.length() > 0) {
                        Bitmap bitmap = CreateReceipt(MyText, lines * TextHigth);
                        Receipt = CombineImage(Receipt, bitmap);
                    }
                }
            }
        }

        Bitmap bitmap;
        // The trailer feeds blank paper after the receipt: 7 line heights on A920 hardware and 2
        // on all other hardware.
        if (ModelSupport.getInstance().IsPaxA920Hardware()){
            bitmap = CreateReceipt("\n\n", TextHigth * 7);
        }else{
            bitmap = CreateReceipt("\n\n", TextHigth * 2);
        }

        // Receipt1 is both what gets printed and what the method returns.
        Bitmap Receipt1 = CombineImage(Receipt, bitmap);

        try {
            NeptuneLiteUser PrintUser = NeptuneLiteUser.getInstance();
            IPrinter BitmapPrinter = PrintUser.getDal(MainActivity.getMainContext()).getPrinter();
            BitmapPrinter.init();
            BitmapPrinter.setGray(4);                   //Kontrast setzen
            BitmapPrinter.printBitmap(Receipt1);

            // start() is polled every 100 ms while it returns 1. Codes 2, 8 and 9 are logged, and
            // any code other than 1 leaves this loop.
            while (true) {
                int ret = BitmapPrinter.start();
                if (ret == 1) {
                    LogCat.LogDebug("Print RctBitmap Status" + BitmapPrinter.getStatus());
                    SystemClock.sleep(100);
                } else if (ret == 2) {
                    LogCat.LogDebug("Print RctBitmap out of Paper");
                    break;
                } else if (ret == 8) {
                    LogCat.LogDebug("Print RctBitmap Critical Error");
                    break;
                } else if (ret == 9) {
                    LogCat.LogDebug("Print RctBitmap Voltage too low");
                    break;
                } else if (ret == 0) {
                    // On success, A920 hardware skips cutting. Elsewhere a cut mode of 2 is passed
                    // as 0, and -1 means cutPaper is not called.
                    if (ModelSupport.getInstance().IsPaxA920Hardware()){
                        break;
                    }
                    int mode = BitmapPrinter.getCutMode();
                    if (mode == 2) {
                        mode = 0;
                    }
                    if (mode != -1) {
                        BitmapPrinter.cutPaper(mode);   //Schneide Papier
                    }
                    LogCat.LogDebug("Print RctBitmap Finnish");
                    break;
                } else {
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The result message carries JobID as what and 0 in both args, and it is sent even when
        // printing failed or threw.
        Message msg = PrintQueue.PrintQueueResult.obtainMessage(JobID, 0, 0);
        PrintQueue.PrintQueueResult.sendMessage(msg);
        return Receipt1;
    }

    /**
     * Zeichnet einen Text in ein Bitmap
     *
     * @param finalText --> Text
     * @return Bitmap
     */
    private Bitmap CreateReceipt(CharSequence finalText, int RctHigth) {

        Typeface font;
        // The strip always spans PrintImageWidth. Its height is fixed by the caller, so text lines
        // laid out beyond RctHigth do not appear.
        int Width = PrintImageWidth;
        int Height = RctHigth;

        Bitmap bitmap = Bitmap.createBitmap(Width, Height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        TextPaint paint = new TextPaint();
        paint.setColor(Color.BLACK);
        paint.setLinearText(true);

        font = Typeface.MONOSPACE;
        paint.setTypeface(font);

        int textWidth = Width - 0;

        // The layout wraps at the full strip width with no extra line spacing, so one text line
        // takes the height of its largest span.
        StaticLayout textLayout = new StaticLayout(finalText, paint, textWidth,
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);

        canvas.save();

        // Shifts the drawn text 20 pixels right as a left margin; the translate is undone by
        // restore.
        canvas.translate(+20, 0);
        // Fills the whole bitmap white first, so the printed background is white rather than
        // transparent.
        canvas.drawColor(Color.WHITE);
        textLayout.draw(canvas);
        canvas.restore();

        return bitmap;
    }

    /**
     * Stacks s below c in a new bitmap that is as wide as c and as high as both together; the
     * inputs are left unchanged.
     */
    private Bitmap CombineImage(Bitmap c, Bitmap s) {
        int width = c.getWidth();
        int height = c.getHeight() + s.getHeight();
        Bitmap cs = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas comboImage = new Canvas(cs);
        comboImage.drawColor(Color.WHITE);

        Rect dest1 = new Rect(0, 0, c.getWidth(), c.getHeight());         // First Image
        comboImage.drawBitmap(c, null, dest1, null);
        Rect dest = null;
        // A narrower image is centered. Example: a 200-pixel QR code on a 380-pixel receipt gives
        // pos (380-200)/2 = 90. A wider image gets a negative pos and is cropped on both sides.
        if (s.getWidth() != PrintImageWidth) {
            int pos = (PrintImageWidth - s.getWidth()) / 2;
            dest = new Rect(pos, c.getHeight(), pos + s.getWidth(), c.getHeight() + s.getHeight());         // 2nd image
        } else {
            dest = new Rect(0, c.getHeight(), 0 + s.getWidth(), c.getHeight() + s.getHeight());
        }
        comboImage.drawBitmap(s, null, dest, null);
        return cs;
    }

    /**
     * Interne Klasse für Text Manipulationen
     */
    public static class PrintBuilder {
        /**
         * Set from the Number of an ESC C command: 2 sets width only, 3 height only, 4 both.
         */
        boolean IsDoubleWidth = false;
        boolean IsDoubleHigth = false;
        /**
         * Index into the record's text where this size range starts, taken from TextPos.
         */
        int StartPos = 0;
        /**
         * Set to the start of the next C range; it stays 0 when no later C exists, meaning the
         * range runs to the end of the text.
         */
        int EndPos = 0;
    }
}
