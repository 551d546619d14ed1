/*
 * Renders the customer-facing screen of a Pax terminal as a 480-pixel-wide bitmap and sends it to
 * the device through the Nvp library. The Write variants collect a name, an optional amount or
 * quantity, the register index and the main display's detail lines into a DispContents entry. They
 * queue that entry in the shared static DispContainer. A background AsyncTask drains the queue and
 * builds each frame from a top status band, six item bands and a bottom name/value band, stacked
 * with CombineImage. The static IsRunning and BreakCurOperation flags let newer content supersede
 * frames still being drawn or sent, while WriteCustLogo separately shows a stored logo file.
 */
package de.gartemex.android.cashreg.device.Pax;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.datamanagment.SDCardLib;
import de.gartemex.android.cashreg.device.HDMIDisplay;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegMode;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.FuncKeyTable;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pl.jaldevan.integration.lib.nvp.Nvp;
import pl.jaldevan.integration.lib.nvp.commands.media.MediaCmd;
import pl.jaldevan.integration.lib.nvp.commands.media.ShowImageCmd;

public class PaxInternalDisplay
{
    /**
     * One queued frame request; the Write variants set Amount or Quantity to null when that value
     * is not to be shown.
     */
    public class DispContents
    {
        String Name;
        EIndexReg MyIndex = new EIndexReg();
        /**
         * Filled with addAll at queue time, so later additions to the main display's list do not
         * change an entry already waiting.
         */
        List<EDetailReg> Detail = new ArrayList<>();
        EBCD   Amount = new EBCD();
        EBCD   Quantity = new EBCD();
        String CESign;                       // sign shown instead of the default currency sign
    }

    /**
     * Pending frames in arrival order; synchronized because callers add entries while the
     * background task reads and removes them.
     */
    private static List<DispContents> DispContainer = Collections.synchronizedList(new ArrayList<DispContents>());
    /**
     * Set in the worker's onPreExecute and cleared in onPostExecute, so CreateCustDispImage only
     * starts a new worker while none is marked running.
     */
    public static volatile boolean IsRunning = false;
    /**
     * Set when a new entry arrives during a run; the worker then discards all but the newest entry
     * and stops retrying its current send.
     */
    public static volatile boolean BreakCurOperation = false;

    /**
     * Pixel heights of the top, bottom and item bands plus the image width; 29 + 6 × 31 + 57 gives
     * a 480 × 272 frame.
     */
    private final int TopLineSize = 29, BottomLineSize = 57, ItemLineSize = 31, DispImageWidth = 480;
    /**
     * Character widths that CreateBottomLine and CreateTopLine pad their text to before placing
     * fields.
     */
    private final int BottomLineLen=28, TopLineLen=41;
    /**
     * Number of item bands drawn below the top band, padded with blank bands when fewer lines
     * exist.
     */
    private final int MaxLines = 6 ;

    public void WriteCustLogo()
    {
        // Runs on the thread pool so the file and device I/O stay off the caller's thread.
        new WriteCustLogoExecute().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class WriteCustLogoExecute extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected Void doInBackground(Void... params)
        {
            if (MainActivity.SysPGMData.UseCustDisplay)
            {
                SDCardLib SDCard = new SDCardLib();
                String SDCardPath = SDCard.GetSDCardPath(MainActivity.getMainContext());

                if (SDCardPath != null)
                {
                    // The logo lives in a per-model folder under the SD card path; the exists()
                    // check below catches a failed mkdirs.
                    File LogoDirectory = new File(SDCardPath + "//KlarCash//" + Build.MODEL.trim() + "//Screenlogo");
                    if (!LogoDirectory.exists())
                        LogoDirectory.mkdirs();

                    if (LogoDirectory.exists())
                    {
                        File CustFile = new File(LogoDirectory + "//custlogo.png");
                        // The bundled drawable is written only once, so an existing custlogo.png
                        // on the card is reused as it is.
                        if (!CustFile.exists())
                        {
                            BitmapFactory.Options o = new BitmapFactory.Options();
                            // inScaled false decodes at the resource's own pixel size, with no
                            // density scaling, before the explicit resize to 420 × 272.
                            o.inScaled = false;
                            Bitmap bm = BitmapFactory.decodeResource(MainActivity.getMainContext().getResources(), R.drawable.custlogo, o);
                            if (bm != null)
                                bm = Bitmap.createScaledBitmap(bm, 420, 272, true);

                            FileOutputStream fos;
                            try
                            {
                                fos = new FileOutputStream(CustFile);
                                // PNG is lossless, so the quality argument 0 does not reduce image
                                // quality.
                                bm.compress(Bitmap.CompressFormat.PNG, 0, fos);
                                fos.close();
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                            catch (NullPointerException e)
                            {
                                e.printStackTrace();
                            }
                        }
                        try
                        {
                            // The logo is shown from the file; any error from the device call is
                            // only printed.
                            Nvp.get().sendCommand(new ShowImageCmd(MediaCmd.Source.file(CustFile), true));
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return null;
        }
    }

    /**
     * Queues a frame with a name and an amount shown with the programmed currency sign; nothing
     * happens unless the customer display is enabled and the hardware is Pax.
     */
    public void Write(String Name, EBCD Amount, EIndexReg CurIndex)
    {
        if (MainActivity.SysPGMData.UseCustDisplay && ModelSupport.getInstance().IsPaxHardware())
        {
            DispContents CurDisp = new DispContents();

            CurDisp.Name = Name;
            CurDisp.Amount.SetEBCD(Amount);
            CurDisp.Quantity = null;
            CurDisp.CESign = null;
            CurDisp.MyIndex.Copy(CurIndex);
            CurDisp.Detail.addAll(MainActivity.MainDisp.GetDetailData());
            CreateCustDispImage(CurDisp);
        }
    }
    /**
     * Like the amount variant, but the bottom line uses CESign, padded or cut to three characters,
     * in place of the programmed currency sign.
     */
    public void WriteCE(String Name, EBCD Amount, String CESign, EIndexReg CurIndex)
    {
        if (MainActivity.SysPGMData.UseCustDisplay && ModelSupport.getInstance().IsPaxHardware())
        {
            DispContents CurDisp = new DispContents();

            CurDisp.Name = Name;
            CurDisp.Amount.SetEBCD(Amount);
            CurDisp.Quantity = null;
            CurDisp.CESign = CESign;
            CurDisp.MyIndex.Copy(CurIndex);
            CurDisp.Detail.addAll(MainActivity.MainDisp.GetDetailData());
            CreateCustDispImage(CurDisp);
        }
    }
    /**
     * Queues a frame whose bottom line shows Quantity right-aligned with its own decimal places
     * and no currency sign.
     */
    public void WriteQTY(String Name, EBCD Quantity, EIndexReg CurIndex)
    {
        if (MainActivity.SysPGMData.UseCustDisplay && ModelSupport.getInstance().IsPaxHardware())
        {
            DispContents CurDisp = new DispContents();

            CurDisp.Name = Name;
            CurDisp.Quantity.SetEBCD(Quantity);
            CurDisp.Amount = null;
            CurDisp.CESign = null;
            CurDisp.MyIndex.Copy(CurIndex);
            CurDisp.Detail.addAll(MainActivity.MainDisp.GetDetailData());
            CreateCustDispImage(CurDisp);
        }
    }
    /**
     * Name-only frame: with both Amount and Quantity null the bottom line holds just Line1.
     */
    public void Write(String Line1, EIndexReg CurIndex)
    {
        if (MainActivity.SysPGMData.UseCustDisplay && ModelSupport.getInstance().IsPaxHardware())
        {
            DispContents CurDisp = new DispContents();

            CurDisp.Name = Line1;
            CurDisp.MyIndex.Copy(CurIndex);
            CurDisp.Amount = null;
            CurDisp.Quantity= null;
            CurDisp.Detail.addAll(MainActivity.MainDisp.GetDetailData());
            CreateCustDispImage(CurDisp);
        }

    }
    /**
     * Reuses the quantity layout so the clerk number appears right-aligned without currency
     * formatting.
     */
    public void WriteWithClerkNo(String Name, EBCD ClerkNo)
    {
        WriteQTY(Name, ClerkNo, CurrentReg.getInstance().GetCurrentIndex());
    }
    public void ClearAll()
    {
        // A single space as name and no value leaves the bottom line blank, while the top band and
        // item lines are still redrawn.
        Write(" ", CurrentReg.getInstance().GetCurrentIndex());
    }
    public void ClearWithAmount()
    {
        // A newly constructed EBCD is formatted as the amount, so the value field keeps its
        // currency layout.
        EBCD Amount = new EBCD();
        Write(" ", Amount, CurrentReg.getInstance().GetCurrentIndex());
    }
    public void CreateCustDispImage(DispContents CurDisp)
    {
        // No frame is queued while the HDMI customer display is active.
        if (!HDMIDisplay.IsHDMICustActive)
        {
            DispContainer.add(CurDisp);

            // executeOnExecutor runs onPreExecute on the calling thread before returning, so
            // IsRunning is already true for the next call; otherwise the running worker is told to
            // jump to the newest entry.
            if (!IsRunning)
                new CustDispCreateExecute().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                BreakCurOperation = true;
        }
    }

    private class CustDispCreateExecute extends AsyncTask<Void, Void, Void>
    {

        @Override
        protected void onPreExecute()
        {
            IsRunning = true;
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            Bitmap CustDisp = null, Item, BottomLine, CustDisp1 = null;
            int BackColor;
            int count;

            // header and bottom line color depends on the base color of the app
            if (MainActivity.GetBaseColor() == -10185235)
                BackColor = -16777011;
            else
                BackColor = -10592674;

            // Loops until the queue is empty, so entries added while a frame is drawn are handled
            // in the same run.
            while (!DispContainer.isEmpty())
            {
                if (BreakCurOperation)
                {
                    BreakCurOperation = false;

                    // drop outdated entries, keep only the latest one
                    while (DispContainer.size() > 1)
                        DispContainer.remove(0);
                }

                // The head entry is removed only after sending, so it stays at index 0 while it is
                // being processed.
                DispContents CurDisp = DispContainer.get(0);

                List<EDetailReg> Details = new ArrayList<>();
                EIndexReg MyIndex = CurDisp.MyIndex;
                Details.addAll(CurDisp.Detail);
                OutString DispString = new OutString();

                //create Image
                LogCat.LogTime("StartCreate Image");
                // Each frame starts with the top status band; storeImage overwrites CustDisp.png
                // on every call.
                CustDisp = drawTextRectangle(CreateTopLine(MyIndex), TopLineSize, 18, BackColor);
                storeImage(CustDisp);

                // Each detail record is rendered through the function key class registered for its
                // DtlType; records with no table entry, no instance or DoDispData false add
                // nothing.
                for (EDetailReg Items : Details)
                {
                    FuncKeyTable.DtlKeyTbl DtlKey = FuncKeyTable.getInstance().GetFunction(Items.DtlType);

                    if (DtlKey != null)
                    {
                        FuncKey JMemItem = FuncKeyTable.getInstance().GetFuncInstance(DtlKey.KeyClass);

                        if (JMemItem != null)
                        {
                            if (DtlKey.DoDispData)
                            {
                                DispString.SetOutStringBuffer(JMemItem.DisplayWrite(Items));
                            }
                        }
                    }
                }

                // show only the last MaxLines lines
                count = DispString.GetUsedLines() - MaxLines;

                if (count <= 0)
                    count = 1;

                if (DispString.GetUsedLines() > MaxLines)
                    count++;

                // Always adds exactly MaxLines item bands, so the frame height stays fixed at 272
                // pixels.
                for (int n = 1; n <= MaxLines; n++)
                {
                    if (count <= DispString.GetUsedLines())
                    {
                        Item = drawTextRectangle(DispString.GetString(count), ItemLineSize, 22, Color.WHITE);
                        count++;
                    }
                    else
                        Item = drawTextRectangle(" ",  ItemLineSize, 22, Color.WHITE);

                    CustDisp = CombineImage(CustDisp, Item);
                }
                storeImage(CustDisp);

                BottomLine = drawTextRectangle(CreateBottomLine(CurDisp),BottomLineSize, 26, BackColor);
                // CustDisp1 holds the full frame, while CustDisp, stored above, lacks the bottom
                // band.
                CustDisp1 = CombineImage(CustDisp, BottomLine);

                LogCat.LogTime("EndCreate Image");

                //Write Image
                try
                {
                    // With UseDebugPayment set the frame is only built and nothing is sent.
                    if (!DevDefine.UseDebugPayment)
                    {
                        // Up to four send attempts; the loop ends early on a true result or when a
                        // newer frame has been requested.
                        for (int n = 0; n <= 3; n++)
                        {
                            if (BreakCurOperation)
                            {
                                LogCat.LogTime("Send break " + n);
                                break;
                            }
                            LogCat.LogTime("Send Image Try " + n);
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            // Compressed again on each attempt into a fresh stream, then sent as
                            // raw PNG bytes.
                            CustDisp1.compress(Bitmap.CompressFormat.PNG, 100, stream);

                            boolean result = Nvp.get().sendCommand(new ShowImageCmd(MediaCmd.Source.raw(stream.toByteArray()), true));

                            LogCat.LogTime("SendImage Result " + result);

                            if (result)
                                break;
                        }
                    }
                }
                catch (Exception ex)
                {
                    // sending errors are ignored
                }

                // Removes the frame just processed; the isEmpty check keeps the remove from
                // running on an empty list.
                if (!DispContainer.isEmpty())
                    DispContainer.remove(0);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            IsRunning = false;
            // Restarts the worker for an entry added after the loop saw an empty queue but while
            // IsRunning was still true, since that call started nothing.
            if (!DispContainer.isEmpty())
                new CustDispCreateExecute().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Draws one band by filling it with the background color, then writing the text in black
     * monospace at the given size, 15 pixels from the left.
     */
    private Bitmap drawTextRectangle(CharSequence finalText, int RctHigth, int TextHeigth, int BackGroundColor)
    {

        Paint mPaint;
        Canvas canvas;
        Bitmap bitmap = Bitmap.createBitmap(DispImageWidth, RctHigth, Bitmap.Config.ARGB_8888);

        canvas = new Canvas(bitmap);

        int TopLeftX, TopLeftY;
        TopLeftX = 1;
        TopLeftY = 1;

        mPaint = new Paint();
        mPaint.setColor(BackGroundColor);
        mPaint.setStyle(Paint.Style.FILL);
        // The fill starts at (1,1), so row 0 and column 0 are not painted by it.
        canvas.drawRect(TopLeftX, TopLeftY, DispImageWidth, RctHigth, mPaint);
        mPaint.setTextSize(TextHeigth);
        mPaint.setColor(Color.BLACK);
        Typeface font = Typeface.MONOSPACE;
        mPaint.setTypeface(font);

        Rect bounds = new Rect();
        mPaint.getTextBounds(finalText.toString(),0,finalText.toString().length(), bounds);

        // The baseline is the band's middle plus half the measured text height, which centers the
        // glyphs vertically; in a 31-pixel item band it lies at 1 + 15 + half the text height.
        canvas.drawText(finalText.toString(), TopLeftX + 15, TopLeftY + (RctHigth/2) + (bounds.bottom - bounds.top)/2, mPaint);
        return bitmap;
    }
    /**
     * Writes the image to CustDisp.png in a CustDisp folder on external storage, replacing the
     * previous file, and returns that file even when writing failed.
     */
    public File storeImage(Bitmap image)
    {
        File LogDirectory = new File(Environment.getExternalStorageDirectory() + "//CustDisp");

        if (!LogDirectory.exists())
            LogDirectory.mkdirs();

        File pictureFile = new File(LogDirectory, "CustDisp.png");

        FileOutputStream fos;
        try
        {
            fos = new FileOutputStream(pictureFile);
            image.compress(Bitmap.CompressFormat.PNG, 0, fos);
            fos.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
        }

        return pictureFile;
    }
    /**
     * Stacks bottomImage under topImage on a white canvas as wide as topImage; a 480 × 215 body
     * plus a 480 × 57 band yields 480 × 272.
     */
    private Bitmap CombineImage(Bitmap topImage, Bitmap bottomImage)
    {

        int width = 0, height = 0;

        height = topImage.getHeight() + bottomImage.getHeight();

        width = topImage.getWidth();

        Bitmap cs = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas comboImage = new Canvas(cs);

        comboImage.drawColor(Color.WHITE);

        Rect dest1 = new Rect(0, 0, topImage.getWidth(), topImage.getHeight());
        comboImage.drawBitmap(topImage, null, dest1, null);


        Rect dest2 = new Rect(0, topImage.getHeight(), bottomImage.getWidth(),bottomImage.getHeight() + topImage.getHeight());
        comboImage.drawBitmap(bottomImage, null, dest2, null);

        return cs;
    }


    /**
     * Builds the 41-character top line: the mode text from column 0, the clerk name from column 5,
     * the info-balance text framed by spaces from column 20, and the total right-aligned at the
     * end; later replacements overwrite earlier text where they overlap.
     */
    public String CreateTopLine(EIndexReg MyIndex)
    {
        StringBuffer DispString = new StringBuffer(TopLineLen);
        EBCD AMT = new EBCD(MyIndex.STAmount);
        char[] Sign = new char[3];
        SpecialChar CharPGM = new SpecialChar();

        for (int i = 1; i <= TopLineLen; i++)
        {
            DispString.append(' ');
        }

        String Mode = RegMode.GetCurModeString();
        Mode = MakeNormalString(Mode);
        DispString.replace(0, Mode.length(), Mode);
        int len = ClerkKey.getClerkPGM().ClerkName.length() + 6;

        DispString.replace(5, len, ClerkKey.getClerkPGM().ClerkName);

        String InfoBalance = CharPGM.GetInfoBalanceString();
        InfoBalance = " " + InfoBalance;
        InfoBalance = InfoBalance + " ";

        DispString.replace(20, InfoBalance.length() + 20, InfoBalance);
        // AMT was seeded from STAmount, so the displayed total is STAmount plus TLAmount.
        AMT.Add(MyIndex.TLAmount);

        String AmtDisp = AMT.toFormatedAmountString(CharPGM.GetCurrencySign(Sign));

        DispString.replace(TopLineLen-AmtDisp.length(), TopLineLen, AmtDisp.toString());
        return DispString.toString();
    }

    /**
     * Builds the 28-character bottom line with the name from column 0 and, if set, the value
     * right-aligned to end at column 27; Quantity is checked before Amount.
     */
    public String CreateBottomLine(DispContents CurDisp)
    {
        StringBuffer DispString = new StringBuffer(BottomLineLen);
        EBCD AMT;
        EBCD Value;

        char[] Sign = new char[3];
        SpecialChar CharPGM = new SpecialChar();
        for (int i = 1; i <= BottomLineLen; i++)
        {
            DispString.append(' ');
        }

        DispString.replace(0, CurDisp.Name.length(), CurDisp.Name);

        if (CurDisp.Quantity != null)
        {
            Value = new EBCD(CurDisp.Quantity);
            String TnkDisp = Value.toFormatedDpString(Value.GetDpCt(),false);

            DispString.replace(BottomLineLen - TnkDisp.length(), BottomLineLen, TnkDisp.toString());
        }
        else if (CurDisp.Amount != null)
        {
            AMT = new EBCD(CurDisp.Amount);
            AMT.SetDpCt(EBCD.GetAmtDpCt());              //set to Amount Decimal Place
            String AmtDisp;

            if ( CurDisp.CESign != null)
            {
                // A three-space buffer pads a shorter CESign, so "$" becomes "$" plus two spaces;
                // only its first three characters reach Sign.
                StringBuffer ReadString = new StringBuffer("   ");
                ReadString.replace(0, CurDisp.CESign.length(), CurDisp.CESign);
                ReadString.getChars(0, 3, Sign, 0);
                AmtDisp = AMT.toFormatedAmountString(Sign);
            }
            else
            {
                AmtDisp = AMT.toFormatedAmountString(CharPGM.GetCurrencySign(Sign));
            }

            DispString.replace(BottomLineLen-AmtDisp.length(), BottomLineLen, AmtDisp.toString());
        }

        return DispString.toString();
    }

    // removes all '_' characters from the string
    public String MakeNormalString(String DblString)
    {
        char [] Norm;
        char [] Dbl = new char[80];
        int n = 0;

        Norm = DblString.toCharArray();

        for (int i = 0; i < DblString.length(); i++)
        {
            if (Norm[i] != (char)0x5F)
            {
                Dbl[n] = Norm[i];
                n++;
            }
        }

        StringBuffer DBLString = new StringBuffer();

        // Only the first n kept characters form the result, so "REG_MODE" yields "REGMODE".
        DBLString.append(Dbl, 0, n );

        return DBLString.toString();
    }
}
