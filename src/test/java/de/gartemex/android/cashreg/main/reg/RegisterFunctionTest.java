package de.gartemex.android.cashreg.main.reg;

import static de.gartemex.android.cashreg.ProgramStart.press;
import static de.gartemex.android.cashreg.ProgramStart.pressProgrammed;
import static de.gartemex.android.cashreg.ProgramStart.printed;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.ScreenPrinter;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.customer.CustomerDB;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.key.pgm.CustomerKeyPGM;
import de.gartemex.android.cashreg.main.key.pgm.CouponKeyPGM;
import de.gartemex.android.cashreg.main.key.pgm.CustInquiryKeyPGM;
import de.gartemex.android.cashreg.database.coupon.CouponSalesDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.main.key.pgm.ManagerPGM;
import de.gartemex.android.cashreg.main.key.pgm.PledgeKeyPGM;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/** Register functions beside the sale: pledge returns, customers, vouchers, inquiries, stock; each test on a fresh install. */
@RunWith(RobolectricTestRunner.class)
public class RegisterFunctionTest {

    @Rule
    public TemporaryFolder devices = new TemporaryFolder();

    @Before
    public void devices() {
        System.setProperty("cashreg.devices", devices.getRoot().getPath());
        ShadowBuild.setModel("V-R200");
    }

    @After
    public void settle() throws Exception {
        MainActivity.HasCustomerLicence = false;
        ProgramStart.settle();
    }

    @Test
    public void pledgeReturnOfABottleLink() throws Exception {
        Activity register = ProgramStart.toRegister();
        ItemDB.ItemPGMData bottle = new ItemDB().GetItemByRandomCode("2002");   // as the item setting stores a pledge item
        bottle.RandomCode = "9001";
        bottle.ItemText = "Bottle deposit";
        bottle.Price.fromFormatedString("0.25".getBytes());
        bottle.ItemType = 4;
        new ItemDB().InsertData(bottle);
        ItemDB.ItemPGMData water = new ItemDB().GetItemByRandomCode("2002");    // and the bottle link of an item
        water.BottleLink = "9001";
        new ItemDB().UpDateData(water);
        press(register, "1", "OK");
        PledgeKeyPGM untilEnd = new PledgeKeyPGM();                              // a pledge key programmed "until pledge end"
        untilEnd.SetUntilFin(true);
        pressProgrammed(register, 42, "Pledge", untilEnd.GetPGMData());
        press(register, "2", "0", "0", "2");
        pressProgrammed(register, 12, "Item no.");                               // Water 0.5l, booked as its bottle
        pressProgrammed(register, 43, "Pledge end");
        String receipt = printed(devices.getRoot(), 1);
        assertTrue(receipt, receipt.contains("Deposit refund") && receipt.contains("  1  Bottle deposit                  -EUR0.25")
                && receipt.contains("     Pledge end                      -EUR0.25") && !receipt.contains("Water"));
    }

    @Test
    public void pledgeEndOutsidePledgeModeShowsError6() throws Exception {
        Activity register = ProgramStart.toRegister();
        press(register, "1", "OK", "1", "0", "0", "Food");
        pressProgrammed(register, 43, "Pledge end");
        assertTrue(ScreenPrinter.print(register).contains("Error 6"));
    }

    @Test
    public void chosenCustomerIsPrintedOnTheReceipt() throws Exception {
        Activity register = ProgramStart.toRegister();
        MainActivity.HasCustomerLicence = true;                                  // a register licensed for customers
        CustomerDB.CustomerData miller = new CustomerDB.CustomerData();           // as the customer setting stores one
        miller.CustNumber = new CustomerDB().GetNextCustNo();
        miller.Name = "Miller Ltd";
        new CustomerDB().InsertData(miller);
        CustomerKeyPGM showCustomer = new CustomerKeyPGM();
        showCustomer.SetShowCustomer(true);
        press(register, "1", "OK", "1");
        pressProgrammed(register, 170, "Customer", showCustomer.GetPGMData());   // customer 1 chosen by number
        assertTrue(ScreenPrinter.print(register).contains("Miller Ltd"));
        press(register, "1", "0", "0", "Food", "Cash", "Receipt");
        String receipt = printed(devices.getRoot(), 1);
        assertTrue(receipt, receipt.contains("\nMiller Ltd ") && receipt.contains("  1  Food                             EUR1.00"));
    }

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
        press(register, "1", "OK", "1", "0", "0", "0");
        pressProgrammed(register, 32, "Voucher sale", ean.GetPGMData());
        press(register, "Cash");
        assertTrue(ScreenPrinter.print(register).contains("1                   EUR10.00      Voucher no. 1"));
        press(register, "1", "2", "0", "0", "Food", "1");                        // 12.00, then the voucher's code 1
        pressProgrammed(register, 172, "Redeem voucher", redeem.GetPGMData());
        List<String> screen = ScreenPrinter.print(register);
        assertTrue(screen.toString(), screen.contains("Redeem voucher   EUR10.00") && screen.contains("Balance due                             _ _E_U_R_2_._0_0"));
        press(register, "Cash", "1");
        pressProgrammed(register, 172, "Redeem voucher", redeem.GetPGMData());
        assertTrue(ScreenPrinter.print(register).contains("Error 415"));
    }

    @Test
    public void priceAndStockInquiry() throws Exception {
        Activity register = ProgramStart.toRegister();
        press(register, "1", "OK");
        pressProgrammed(register, 128, "Price inquiry");
        press(register, "Sausage");
        assertTrue(ScreenPrinter.print(register).contains("Sausage                   EUR3.50"));
        press(register, "C");
        pressProgrammed(register, 127, "Stock inquiry");
        press(register, "Sausage");
        assertTrue(ScreenPrinter.print(register).contains("Sausage                         0"));
    }

    @Test
    public void inquiryOfAnUnknownItemShowsError6() throws Exception {
        Activity register = ProgramStart.toRegister();
        press(register, "1", "OK");
        pressProgrammed(register, 128, "Price inquiry");
        press(register, "9", "9", "9");
        pressProgrammed(register, 12, "Item no.");
        assertTrue(ScreenPrinter.print(register).contains("Error 6"));
    }

    @Test
    public void stockEntryAndSellOutThenTheSoldOutItemShowsError173() throws Exception {
        Activity register = ProgramStart.toRegister();
        ManagerPGM stockInput = new ManagerPGM();                                // manager keys for stock entry and sell-out entry
        stockInput.SetItemStockInput(true);
        ManagerPGM sellOut = new ManagerPGM();
        sellOut.SetSellOutInput(true);
        press(register, "1", "OK");
        pressProgrammed(register, 210, "Stock entry", stockInput.GetPGMData());
        press(register, "Food");                                                 // Food's items on the item keys
        press(register, "5", "Sausage");
        pressProgrammed(register, 210, "Stock entry", stockInput.GetPGMData());
        pressProgrammed(register, 127, "Stock inquiry");
        press(register, "Sausage");
        assertTrue(ScreenPrinter.print(register).contains("Sausage                    5.0000"));
        press(register, "C");
        pressProgrammed(register, 210, "Sell-out", sellOut.GetPGMData());
        press(register, "1", "Sausage");                                          // one Sausage left, then sold out
        pressProgrammed(register, 210, "Sell-out", sellOut.GetPGMData());
        press(register, "Sausage");
        List<String> screen = ScreenPrinter.print(register);
        assertTrue(screen.toString(), screen.contains("1  Sausage           EUR3.50") && !screen.contains("Error 173"));
        press(register, "Sausage");
        assertTrue(ScreenPrinter.print(register).contains("Error 173"));
    }
}
