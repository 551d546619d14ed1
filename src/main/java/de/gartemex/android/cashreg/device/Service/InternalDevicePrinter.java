/*
 * Sends the buffered lines of one print job to the external device driver, attaching image or QR
 * data that the lines reference through ESC sequences. StartPrint waits one second when a TSE is
 * connected, then runs RunStartPrint on the UI thread. RunStartPrint loads the job's lines and
 * asks GetBitmap2Print for each line's embedded data. It learns which kind of data came back from
 * four flag fields that GetBitmap2Print sets as a side result. All lines and the collected byte
 * arrays go into one Bundle, which is sent as a PrinterHandling message.
 */
package de.gartemex.android.cashreg.device.Service;

import android.graphics.Bitmap;
import android.os.Bundle;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.RctLogoDB;
import de.gartemex.android.cashreg.device.LoxBox;
import de.gartemex.android.cashreg.library.WormAPI;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.print.GenerateTSEInfo;
import de.gartemex.android.cashreg.print.PrintBuffer;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class InternalDevicePrinter
{
    /**
     * Side results of GetBitmap2Print: a call sets at most one of them, naming the Bundle key for
     * the bytes it returned. RunStartPrint resets all four before each call.
     */
    private boolean IsGraphic2Print = false;
    private boolean IsQRCode2Print = false;
    private boolean IsQRBitmap2Print = false;
    private boolean IsAddOn22Print = false;

    public void StartPrint(final int PrintID, final int JobID, final boolean IsPartPrint)
    {
        // The one-second sleep blocks the calling thread; only the RunStartPrint part is posted to
        // the UI thread.
        if (GeneralSysPGM.getInstance().IsTSEConnected())
        {
            LogCat.LogTSE("MiniPos Start Wait");
            try
            {
                Thread.sleep(1000);
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        MainActivity.GetActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                RunStartPrint(PrintID, JobID, IsPartPrint);
            }
        });
    }

    public void RunStartPrint(int PrintID, int JobID, boolean IsPartPrint)
    {
        Bundle Request = new Bundle();
        PrintBuffer PrintBuffer = new PrintBuffer();
        List<PrintBufferDB.PrintData> DtlPrintData;
        DtlPrintData = new ArrayList<>();
        DtlPrintData = PrintBuffer.GetAllPrintData(PrintID);
        byte[] BMPRawData;
        ArrayList<CharSequence> PrintLines = new ArrayList<>();
        // Flags are reset for each line so a previous line's kind is not reused. Each kind has one
        // Bundle key, so when two lines carry the same kind, the later line's bytes replace the
        // earlier ones. Every line is still added as text, whether or not it carries data.
        for (PrintBufferDB.PrintData PData : DtlPrintData)
        {
            IsGraphic2Print = false;
            IsQRCode2Print = false;
            IsQRBitmap2Print = false;
            IsAddOn22Print = false;
            BMPRawData = GetBitmap2Print(PData.Data2Print);
            if (BMPRawData != null)
            {
                if (IsGraphic2Print) Request.putByteArray("LogoData", BMPRawData);
                if (IsQRCode2Print) Request.putByteArray("QRCodeData", BMPRawData);
                if (IsQRBitmap2Print) Request.putByteArray("QRBitmapData", BMPRawData);
                if (IsAddOn22Print)
                {
                    LogCat.LogDebug("TEST " + new String(BMPRawData));
                    Request.putByteArray("AddOnData", BMPRawData);
                }
            }
            PrintLines.add(PData.Data2Print);
        }
        Request.putCharSequenceArrayList("PrintData", PrintLines);
        // When the driver is not bound, the job is not sent and no connection attempt is made
        // here. Mode is 1 for a full print and 0 when IsPartPrint is set.
        if (DeviceDriverService.isBound)
        {
            if (!IsPartPrint)
            {
                // A fresh instance works because the connection state it uses is static.
                new DeviceDriverService().sendMessage(DeviceDriverService.PrinterHandling, 1, JobID, Request);
            } else
            {
                new DeviceDriverService().sendMessage(DeviceDriverService.PrinterHandling, 0, JobID, Request);
            }
        }
    }

    // Scans the line for ESC sequences that reference a logo, a QR code or TSE data
    byte[] GetBitmap2Print(StringBuffer Data2Print)
    {
        // Returns the bytes for the first recognised reference in the line, or null, and stops
        // scanning at that match. Number adds up the digit values after ESC, so ESC '1' 'B' gives
        // Number 1 and the top logo.
        int Number = 0;

        int i;
        for (i = 0; i < Data2Print.length(); i++)
        {
            if (Data2Print.charAt(i) == '\u001B')
            {
                Number = 0;
                // Parsing starts at the character after ESC. Each pass reads at most one digit,
                // then tests for a letter or '#'. The do-while repeats only while the absolute
                // index, after ++i, is at most 4, so further into the line one pass is made per
                // ESC.
                i++;
                do
                {
                    if (i >= Data2Print.length()) break;
                    if (Data2Print.charAt(i) >= '0' && Data2Print.charAt(i) <= '9')
                    {
                        Number += Data2Print.charAt(i) - 0x30;
                        i++;
                        if (i >= Data2Print.length()) break;
                    }
                    if ((Data2Print.charAt(i) >= 'A' && Data2Print.charAt(i) <= 'Z') || (Data2Print.charAt(i) >= 'a' && Data2Print.charAt(i) <= 'z') || Data2Print.charAt(i) == '#')
                    {
                        // '#' starts a TSE reference written as ESC '#' '#' 'Q' 'R' number ';'
                        // time '%'. A '#' not followed by "#QR" ends this ESC's parse, and the
                        // outer scan continues.
                        if (Data2Print.charAt(i) == '#')
                        {
                            i++;
                            if (Data2Print.charAt(i) == '#' && Data2Print.charAt(i + 1) == 'Q' && Data2Print.charAt(i + 2) == 'R')
                            {
                                StringBuffer TransNum = new StringBuffer();
                                StringBuffer TransTime = new StringBuffer();
                                boolean IsFirst = true;
                                i += 3;
                                // Reads up to 255 characters. Those before ';' form TransNum,
                                // those after it form TransTime, and '%' ends the field and moves
                                // i past it. For example, "12;345%" gives TransNum "12" and
                                // TransTime "345".
                                for (int z = 0; z < 255; z++)
                                {
                                    if (Data2Print.charAt(z + i) == ';')
                                    {
                                        IsFirst = false;
                                    } else if (Data2Print.charAt(z + i) == '%')
                                    {
                                        i += z + 1;
                                        break;
                                    } else
                                    {
                                        if (IsFirst)
                                        {
                                            TransNum.append(Data2Print.charAt(z + i));
                                        } else
                                        {
                                            TransTime.append(Data2Print.charAt(z + i));
                                        }
                                    }
                                }
                                byte[] PrintText;
                                // Both fields being 0 selects the general TSE info QR string.
                                // Because && short-circuits, TransTime is parsed as an integer
                                // only when TransNum is 0. An empty or non-numeric field that gets
                                // parsed throws NumberFormatException.
                                if (Integer.valueOf(TransNum.toString()) == 0 && Integer.valueOf(TransTime.toString()) == 0)
                                {
                                    PrintText = GenerateTSEInfo.GenerateQRString().getBytes();
                                    if (PrintText.length > 0) IsQRCode2Print = true;
                                } else if (GeneralSysPGM.getInstance().PrintSignatureAsQRCode())
                                {
                                    // When signatures print as QR codes, an empty QR string falls
                                    // back to an error text that is sent as add-on data.
                                    PrintText = WormAPI.GenerateQRString(Integer.valueOf(TransNum.toString()), TransTime.toString()).getBytes();
                                    if (PrintText.length > 0) IsQRCode2Print = true;
                                    else
                                    {
                                        PrintText = WormAPI.GenerateTSEErrorString("Intern").GetAllString().getBytes();
                                        IsAddOn22Print = true;
                                    }
                                } else
                                {
                                    // Otherwise the signature values are sent as add-on text
                                    // instead of a QR code.
                                    IsAddOn22Print = true;
                                    PrintText = WormAPI.GenerateTSEValueString(Integer.valueOf(TransNum.toString()), TransTime.toString(), "Intern").GetAllString().getBytes();
                                }
                                return PrintText;
                            }
                            break;
                        }
                        // 'QR' followed by one character loads a stored QR bitmap. Integer.valueOf
                        // receives that character's code, so '1' passes 49 to GetOriginalBitMap.
                        if (Data2Print.charAt(i) == 'Q' && Data2Print.charAt(i + 1) == 'R')
                        {
                            int lineno = Integer.valueOf(Data2Print.charAt(i + 2));
                            LoxBox.getInstance().GetOriginalBitMap(lineno);
                            if (LoxBox.getInstance().QRCode != null)
                            {
                                // The bitmap is scaled to 192 by 192 pixels without filtering and
                                // encoded as PNG. PNG is lossless, so the quality argument 0 has
                                // no effect.
                                Bitmap scaled = Bitmap.createScaledBitmap(LoxBox.getInstance().QRCode, 192, 192, false);
                                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                                scaled.compress(Bitmap.CompressFormat.PNG, 0, outputStream);
                                IsQRBitmap2Print = true;
                                return outputStream.toByteArray();
                            }
                            // With no bitmap, i moves to the index character, which is then tested
                            // for 'B'.
                            i += 2;
                        }
                        // 'B' selects a stored logo by Number: 1 is the top logo, 2 the bottom
                        // logo, and 3 and 4 further logos. Any other Number, or a null lookup,
                        // returns null with no flag set.
                        if (Data2Print.charAt(i) == 'B')
                        {
                            RctLogoDB LogoDB = new RctLogoDB();
                            byte[] PrintLogo = null;
                            if (Number == 1)
                            {
                                PrintLogo = LogoDB.GetImageByName(MainActivity.getMainContext().getString(R.string.TOPLOGO));
                            }
                            if (Number == 2)
                            {
                                PrintLogo = LogoDB.GetImageByName(MainActivity.getMainContext().getString(R.string.BOTTOMLOGO));
                            }

                            if (Number == 3)
                            {
                                PrintLogo = LogoDB.GetImageByName(MainActivity.getMainContext().getString(R.string.LOGO_3));
                            }

                            if (Number == 4)
                            {
                                PrintLogo = LogoDB.GetImageByName(MainActivity.getMainContext().getString(R.string.LOGO_4));
                            }
                            if (PrintLogo != null) IsGraphic2Print = true;
                            return PrintLogo;
                        }
                    }
                } while (++i <= 4);
            }
        }
        // No ESC sequence produced data, so the line is printed as text only.
        return null;
    }
}
