package de.gartemex.android.cashreg.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.tools.LogCat;

import pl.jaldevan.integration.lib.nvp.commands.transactions.PurchaseCmd;

/**
 * Singleton that starts the pl.jaldevan app for card payments. Each request code is sent as the
 * TYPE extra and also used as the activity request code, and GetResultFromActivity matches replies
 * by these values.
 */
public class EvalonPayment
{
    private static EvalonPayment CurInstance=null;

    public final int CHECK_INIT_STATUS_REQUEST_CODE = 2023;
    public final int INITIALIZATION_REQUEST_CODE = 2024;
    public final int PURCHASE_REQUEST_CODE = 2025;
    public final int REFUND_REQUEST_CODE = 2026;
    public final int RECONCILIATION_REQUEST_CODE = 2027;
    public final int UPDATE_REQUEST_CODE = 2028;
    public final int EXCHANGE_RATES_REQUEST_CODE = 2029;
    public final int VOID_REQUEST_CODE = 2030;
    public final int SALE_REPORT_REQUEST_CODE = 2031;
    public final int PRINT_LAST_TRANSACTION_REQUEST_CODE = 2032;

    private static boolean ReconResponse = false;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized EvalonPayment getInstance()
    {
        if(CurInstance==null)
        {
            CurInstance=new EvalonPayment();
        }
        return CurInstance;
    }

    public void StartEFTPayment(EBCD Value, EBCD CashBack)
    {
        //reset number of decimal places, payment h/w do not support fractional part
        Value.SetDpCt(0);

        RegTable.SetNextRegStatus(606);
        TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_EFT_WAIT);

        MainActivity.WaitForAnswer = true;
        Intent launchIntent = MainActivity.getMainContext().getPackageManager().getLaunchIntentForPackage("pl.jaldevan");
        // When pl.jaldevan is not installed, nothing is launched and a failure result is posted instead.
        if (launchIntent != null)
        {
            int Command;

            // status 4: return (refund) mode
            if (RegStatus.getInstance().IsStatus(4))
            {
                Command = REFUND_REQUEST_CODE;
                // The refund amount is always sent as a positive number, so a negative return
                // value has its sign flipped first.
                if (Value.IsMinus())
                {
                    Value.ChangeSign();
                }
                launchIntent.putExtra("TYPE", REFUND_REQUEST_CODE);
                launchIntent.putExtra("REFUND_AMOUNT", Value.GetLong()); //Amount of refund in cents
                launchIntent.putExtra("REFUND_BUILD_OWN_RECEIPT", true); //Defines who prints the refund receipt, use customer receipt to build the refund receipt
            }
            else
            {
                Command = PURCHASE_REQUEST_CODE;
                launchIntent.putExtra("TYPE", PURCHASE_REQUEST_CODE);
                launchIntent.putExtra("PURCHASE_AMOUNT", Value.GetLong()); //Amount of the purchase in cents
                // Cashback is sent only with a purchase; in refund mode the CashBack argument is
                // ignored.
                launchIntent.putExtra("PURCHASE_CASHBACK", CashBack.GetLong());  //Amount of cashback in cents
                launchIntent.putExtra("PURCHASE_BUILD_OWN_RECEIPT", true); //Defines who prints the purchase receipt
            }

            // Clears the flags set on the launch intent, such as FLAG_ACTIVITY_NEW_TASK. With a
            // new-task flag, startActivityForResult would report a cancel at once instead of
            // waiting for the payment result.
            launchIntent.setFlags(0);
            MainActivity.GetActivity().startActivityForResult(launchIntent, Command);
        }
        else
        {
            MainActivity.WaitForAnswer = false;
            MainActivity.ResponceFromEFTThread.sendMessage(MainActivity.ResponceFromEFTThread.obtainMessage(FuncCode.FC_CARD, 190, 0));
        }
    }

    /**
     * Starts a reconciliation. Its result only sets ReconResponse and posts no message to
     * ResponceFromEFTThread.
     */
    public void StartShortRptCmd()
    {
        Intent launchIntent = MainActivity.getMainContext().getPackageManager().getLaunchIntentForPackage("pl.jaldevan");
        if (launchIntent != null)
        {
            //Reconciliation request
            launchIntent.putExtra("TYPE",RECONCILIATION_REQUEST_CODE);
            launchIntent.setFlags(0);
            MainActivity.GetActivity().startActivityForResult(launchIntent, RECONCILIATION_REQUEST_CODE);

        }
    }



    /**
     * Routes the payment app's result by request code. Successful purchases and refunds post
     * message 4 with arg1 0.
     */
    public void GetResultFromActivity (int requestCode, final int resultCode, Intent data)
    {
        // Hides the system bar again 200 ms after returning from the payment app. The Handler is
        // bound to the calling thread's looper.
        Handler handler = new Handler ();
        handler.postDelayed(new Runnable()
        {
            public void run()
            {
                NavigationBar.DoHideSysBar(MainActivity.getMainContext(), MainActivity.GetActivity().getWindow().getDecorView());
            }
        }, 200);

        // Any result other than RESULT_OK posts message 4 with arg1 190, including a cancelled
        // reconciliation.
        if (resultCode == Activity.RESULT_OK)
        {
            if (requestCode == REFUND_REQUEST_CODE)
            {

                // Refund fields are stored in the purchase-named fields of PurchaseCmd.Extra, so
                // AddSalesInformation treats both the same way.
                PurchaseCmd.Extra CardInfo = new PurchaseCmd.Extra();

                CardInfo.purchaseTimestamp = data.getStringExtra("REFUND_TIMESTAMP"); //Timestamp of refund
                CardInfo.purchaseReferenceNumber = data.getStringExtra("REFUND_REFERENCE_NUMBER"); //Identifier for each transaction
                CardInfo.purchasePem = data.getStringExtra("REFUND_PEM"); //Payment entry mode
                CardInfo.purchaseCardBrand = data.getStringExtra("REFUND_CARD_BRAND"); //Card brand/payment system used in payment
                CardInfo.purchasePan = data.getStringExtra("REFUND_PAN"); //Primary Account Number
                CardInfo.purchaseMid = data.getStringExtra("REFUND_MID");
                CardInfo.purchaseTid = data.getStringExtra("REFUND_TID"); //Terminal ID used in payment
                CardInfo.purchaseCardBrand = data.getStringExtra("REFUND_CARD_BRAND"); //Card Brand used in payment
                CardInfo.purchaseAid = data.getStringExtra("REFUND_AID"); //Application ID used in payment
                CardInfo.purchaseSignatureNeeded = data.getBooleanExtra("REFUND_SIGNATURE_NEEDED", false); //Boolean flag indicating whether signature is needed for payment

                String purchaseDec = data.getStringExtra("REFUND_DEC");
                if (purchaseDec != null)
                {
                    LogCat.LogDebug("REFUND_DEC " + purchaseDec);
                }

                new Jaldevan ().AddSalesInformation(CardInfo);

                MainActivity.ResponceFromEFTThread.sendMessage(MainActivity.ResponceFromEFTThread.obtainMessage(FuncCode.FC_CARD, 0, 0));
            }

            if (requestCode == PURCHASE_REQUEST_CODE)
            {
                PurchaseCmd.Extra CardInfo = new PurchaseCmd.Extra();

                CardInfo.purchaseTimestamp = data.getStringExtra("PURCHASE_TIMESTAMP"); //Timestamp of transaction
                CardInfo.purchaseReferenceNumber = data.getStringExtra("PURCHASE_REFERENCE_NUMBER"); //Identifier for each transaction
                CardInfo.purchasePem = data.getStringExtra("PURCHASE_PEM"); //Payment entry mode
                CardInfo.purchaseCardBrand = data.getStringExtra("PURCHASE_CARD_BRAND"); //Card brand/payment system used in payment
                CardInfo.purchasePan = data.getStringExtra("PURCHASE_PAN"); //Primary Account Number
                CardInfo.purchaseMid = data.getStringExtra("PURCHASE_MID");
                CardInfo.purchaseTid = data.getStringExtra("PURCHASE_TID"); //Terminal ID used in payment
                CardInfo.purchaseAid = data.getStringExtra("PURCHASE_AID"); //Application ID used in payment
                CardInfo.purchaseSignatureNeeded = data.getBooleanExtra("PURCHASE_SIGNATURE_NEEDED", false); //Boolean flag indicating whether signature is needed for payment

                String purchaseDec = data.getStringExtra("PURCHASE_DEC");
                if (purchaseDec != null)
                {
                    LogCat.LogDebug("PURCHASE_DEC " + purchaseDec);
                }

                new Jaldevan ().AddSalesInformation(CardInfo);

                MainActivity.ResponceFromEFTThread.sendMessage(MainActivity.ResponceFromEFTThread.obtainMessage(FuncCode.FC_CARD, 0, 0));
            }

            if (requestCode == RECONCILIATION_REQUEST_CODE)
            {
                // Private static flag. It starts false, and within this class it is only ever set
                // to true here.
                ReconResponse = true;
            }
        }
        else
        {
            MainActivity.ResponceFromEFTThread.sendMessage(MainActivity.ResponceFromEFTThread.obtainMessage(FuncCode.FC_CARD, 190, 0));
        }
    }
}
