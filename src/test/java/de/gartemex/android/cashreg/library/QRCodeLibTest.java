/*
 * Books a cash sale, waits for its receipt header and stores a TSE finish record with fixed values
 * for that check. It then has WormAPI render the receipt QR code as a Bitmap. The bitmap's pixels
 * are decoded with ZXing, and the semicolon-separated text must start with the stored serial,
 * type, data, transaction number and signature number, and must contain the signature.
 */
package de.gartemex.android.cashreg.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.database.journal.TSE_QRCodeDB;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The TSE QR code the receipt printers put under a receipt (WormAPI.GenerateQRCode through QRCodeLib). */
@RunWith(RobolectricTestRunner.class)
public class QRCodeLibTest {

    @Test
    public void receiptOfABookedSaleGetsItsTseQrCode() throws Exception {
        Activity register = ProgramStart.toRegister();
        ProgramStart.press(register, "1", "OK", "2", "5", "0", "Food", "Cash");
        // the receipt journal is written by a job of its own
        List<RctTrack.RctDispData> receipts = new RctTrack().AllRctHeaderDataByDate("");
        // Retries up to 200 times, 100 ms apart, idling the main looper each time; if no header
        // ever appears, the lookup of the last element below fails on the empty list.
        for (int i = 0; i < 200 && receipts.isEmpty(); i++, Thread.sleep(100)) {
            ShadowLooper.idleMainLooper();
            receipts = new RctTrack().AllRctHeaderDataByDate("");
        }
        // The last header in the list is taken as the receipt of the sale just booked.
        int checkID = receipts.get(receipts.size() - 1).CheckID;

        // the finish record the TSE answers for this check
        TSE_QRCodeDB.SignaturData finish = new TSE_QRCodeDB.SignaturData();
        finish.Init();
        finish.CheckID = checkID;
        finish.ECR_SerialNo = "ECR1";
        finish.TSE_Type = "Kassenbeleg-V1";
        finish.TSE_Data = "Kassenbeleg-V1";
        finish.TransNum = 17;
        finish.EndSignNum = 42;
        finish.StartTime = finish.EndTime = 1700000000L;
        finish.EndSignatur = "SIGNATURE";
        new TSE_QRCodeDB().InsertData(finish);

        Bitmap qr = WormAPI.GenerateQRCode(checkID, null);
        assertNotNull("receipt QR code", qr);
        assertEquals(248, qr.getWidth());
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        // The ARGB pixels are copied row by row, with the stride equal to the width, into one
        // array for ZXing's luminance source; decode throws if it finds no QR code, which fails
        // the test.
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        System.out.println("QR: " + text);
        assertTrue(text, text.startsWith("V0;ECR1;Kassenbeleg-V1;Kassenbeleg-V1;17;42;") && text.contains(";SIGNATURE;"));
    }
}
