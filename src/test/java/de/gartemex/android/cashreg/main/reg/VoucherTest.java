/*
 * Stores coupon key 1, programs a sale key for EAN vouchers and an inquiry key that redeems
 * through coupon key 1. A 10.00 voucher is sold for cash, then redeemed by its code 1 against a
 * 12.00 sale, and a second redemption of the same code is refused.
 */
package de.gartemex.android.cashreg.main.reg;

import static de.gartemex.android.cashreg.ProgramStart.press;
import static de.gartemex.android.cashreg.ProgramStart.pressProgrammed;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.ScreenPrinter;
import de.gartemex.android.cashreg.main.key.pgm.CouponKeyPGM;
import de.gartemex.android.cashreg.main.key.pgm.CustInquiryKeyPGM;
import de.gartemex.android.cashreg.database.system.FunctionDB;

import java.util.List;

import org.junit.Test;

/** An EAN voucher is sold and redeemed by its code; redeemed again it shows error 415. */
public class VoucherTest extends RegisterJob {

    @Test
    public void eanVoucherSoldThenRedeemedByItsCodeOnceOnly() throws Exception {
        Activity register = ProgramStart.toRegister();
        FunctionDB.FuncPGMData coupon = new FunctionDB.FuncPGMData();            // coupon key 1, as the keyboard programming stores it
        coupon.FunctionCode = 5;
        coupon.FunctionID = "1";
        coupon.ItemText = coupon.KeyName = "Voucher";
        new FunctionDB().InsertData(coupon);
        CouponKeyPGM ean = new CouponKeyPGM();                                   // a voucher sale key for EAN vouchers
        ean.SetEANCouponUsing(true);
        CustInquiryKeyPGM redeem = new CustInquiryKeyPGM();                      // an inquiry key redeeming vouchers by coupon key 1
        redeem.SetKeyAsVoucher(true);
        redeem.SetVoucherKeyID(1);
        // After "1" and "OK", 1000 is 10.00, the voucher's value.
        press(register, "1", "OK", "1", "0", "0", "0");
        pressProgrammed(register, 32, "Voucher sale", ean.GetPGMData());
        press(register, "Cash");
        // The sold voucher gets number 1, the code typed in later.
        assertTrue(ScreenPrinter.print(register).contains("1                   EUR10.00      Voucher no. 1"));
        press(register, "1", "2", "0", "0", "Food", "1");                        // 12.00, then the voucher's code 1
        pressProgrammed(register, 172, "Redeem voucher", redeem.GetPGMData());
        List<String> screen = ScreenPrinter.print(register);
        // 12.00 − 10.00 = 2.00 left to pay; the balance line is matched as ScreenPrinter renders
        // it.
        assertTrue(screen.toString(), screen.contains("Redeem voucher   EUR10.00") && screen.contains("Balance due                             _ _E_U_R_2_._0_0"));
        // Cash pays the 2.00 and ends the receipt; 1 is the same voucher code again.
        press(register, "Cash", "1");
        pressProgrammed(register, 172, "Redeem voucher", redeem.GetPGMData());
        // Voucher 1 was already redeemed, so the second try shows the error line.
        assertTrue(ScreenPrinter.print(register).contains("Error 415"));
    }
}
