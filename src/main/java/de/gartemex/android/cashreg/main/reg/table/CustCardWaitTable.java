/*
 * Waiting state while the customer-card-clear error is shown. It reacts only to the error dialog's
 * OK or cancel key, returns to LastTable and, 500 ms later, either clears the customer card data
 * or runs the card removal task. Dallas-key events are only recorded, by setting
 * WaitingTable.DallasKeyRemove, which CurrencyTable reads to sign the clerk off.
 */
package de.gartemex.android.cashreg.main.reg.table;

import android.os.Handler;

import de.gartemex.android.cashreg.customer.RemoveCustomerCard;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.key.CustAdjustKey;

public class CustCardWaitTable extends TableDef {

    /**
     * Status to return to; public and static, and every return path below reads it.
     */
    public static int LastTable = 0;

    public int PreExecute()
    {
        return 0;
    }

    public int Execute(KeyButton ClickedKey) {
        int Rsp = 0;

        // Any key while a different error is active, or any key other than error OK or cancel, is
        // ignored and returns 0.
        if (ErrorNo.getInstance().GetError() == ErrorNo.ERR_CUSTCARD_CLEAR)
        {
            if ((ClickedKey.GetFunctionCode() == FuncCode.FC_ERRORCANCEL) || (ClickedKey.GetFunctionCode() == FuncCode.FC_ERROROK)) {
                SetPressedKeyCode(ClickedKey.GetFunctionCode());
                ExecutePostEntry(Rsp);
            }
        }
        return Rsp;
    }

    public int Execute(int FunctionCode, String Msg, String AddMag) {
        int Rsp = 0;

        // Clears NextTable first. This overload never calls ExecutePostEntry, so its result is
        // returned but not shown.
        NextTable = 0;

        new KeyButton(MainActivity.getMainContext()).DoKeyClick();

        switch (FunctionCode) {

            case FuncCode.FC_DALLAS:
                if (Msg.trim().length() > 0) {
                    Rsp = ErrorNo.ERR_ALLREADYSIGNED;
                    TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_DALLAS);
                } else {
                    if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_DALLAS) {
                        TableDef.getInstance().SetPressedKeyCode(0);
                    } else {
                        WaitingTable.DallasKeyRemove = true;
                    }
                }
                break;

            default:
                // Any other code returns 1 rather than an ErrorNo value.
                Rsp = 1;
        }

        return Rsp;
    }

    public  void ExecutePostEntry(int ErrNo) {

        if (ErrNo > 0) {
            MainActivity.ErrorGuide.CreateError(ErrNo);
        }

        if (ErrorNo.getInstance().GetError() == ErrorNo.ERR_CUSTCARD_CLEAR) {

            // Either pressed-key source counts, the shared TableDef instance or this one. Cancel
            // clears the error, forces LastTable and then starts RemoveCustomerCard.
            if ((TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_ERRORCANCEL) || (GetPressedKeyCode() == FuncCode.FC_ERRORCANCEL)) {
                MainActivity.ErrorGuide.ClearError();
                ErrorNo.getInstance().ClearPostError();
                RegTable.ForceSetNextRegStatus(LastTable);

                Handler handler = new Handler();
                // A Handler built without a looper posts to the calling thread's looper, so the
                // task runs on that thread about 500 ms after the status change.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        new RemoveCustomerCard().execute();
                    }
                }, 500);
            }

            // OK follows the same steps as cancel but clears the customer card data through
            // CustAdjustKey instead.
            if ((TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_ERROROK) || (GetPressedKeyCode() == FuncCode.FC_ERROROK)) {
                MainActivity.ErrorGuide.ClearError();
                ErrorNo.getInstance().ClearPostError();
                RegTable.ForceSetNextRegStatus(LastTable);

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        new CustAdjustKey().ClearCustomerCard();
                    }
                }, 500);

            }

        } else {
            // Without the card error, the status is requested normally instead of forced.
            RegTable.SetNextRegStatus(LastTable);
        }
    }
}
