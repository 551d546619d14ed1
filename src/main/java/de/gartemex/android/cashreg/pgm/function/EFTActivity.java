/*
 * Shows an EFT key's programming as one drop-down of terminal functions and writes the chosen
 * position back into an EFTKeyPGM. StartPGMSetting first loads the key's stored program into
 * EFTPgm and then builds the row. The row's listener updates EFTPgm and sets the shared
 * FuncKeySet.IsChanged flag, and GetFuncPGM returns EFTPgm's data, so that data reflects whatever
 * the user picked. The list offered depends on the hardware model, so the same stored number can
 * name different entries on different devices.
 */
package de.gartemex.android.cashreg.pgm.function;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.EFTKeyPGM;
import de.gartemex.android.cashreg.pgm.FuncKeySet;

import java.util.ArrayList;
import java.util.List;

public class EFTActivity extends KeyPGMActivity {

    /**
     * Holds the loaded key program; the spinner listener edits it in place and GetFuncPGM reads it
     * back.
     */
    EFTKeyPGM EFTPgm = new EFTKeyPGM();

    @Override
    public void StartPGMSetting() {

        // Without the EFT licence no row is built and ReadPGM is skipped, so GetFuncPGM returns
        // the data of the freshly constructed EFTKeyPGM.
        if (MainActivity.HasEFTLicence == false) return;

        if (ClassContext == null) return;

        // Must run before CreateEFTKeyPGMSetting, which seeds the spinner from GetKeyFunction.
        EFTPgm.ReadPGM(ClassFunkPGM);
        CreateEFTKeyPGMSetting();
    }

    @Override
    public EBCD GetFuncPGM() {
        return EFTPgm.GetPGMData();
    }

    private void CreateEFTKeyPGMSetting() {
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_USE_EFTKEY_AS));

        final Spinner CurrencySpinner = new Spinner(ClassContext);
        GuideLayout.addView(CurrencySpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, ScreenPos.AddTextHigth));

        final List<String> CurLayout = new ArrayList<>();
        // PAX hardware gets a five-entry list starting with receipt-again. Other hardware gets ten
        // entries with the two signature options first, so position 0 means signature-on there but
        // receipt-again on PAX.
        if (ModelSupport.getInstance().IsPaxHardware()) {
            CurLayout.add(SysMsg.GetPGMText(SysMsg.PGM_EFT_RCT_AGAIN));
            CurLayout.add(SysMsg.GetPGMText(SysMsg.PGM_EFT_VOID));
            CurLayout.add(SysMsg.GetPGMText(SysMsg.PGM_EFT_COUPON));
            CurLayout.add(SysMsg.GetPGMText(SysMsg.PGM_EFT_REPORT));
            CurLayout.add(SysMsg.GetPGMText(SysMsg.PGM_EFT_DIAGNOSTIC));
        } else {
            CurLayout.add(SysMsg.GetPGMText(SysMsg.PGM_SIGN_EFT_ON));
            CurLayout.add(SysMsg.GetPGMText(SysMsg.PGM_SIGN_EFT_OFF));

            CurLayout.add(SysMsg.GetPGMText(SysMsg.PGM_EFT_RCT_AGAIN));
            CurLayout.add(SysMsg.GetPGMText(SysMsg.PGM_EFT_VOID));
            CurLayout.add(SysMsg.GetPGMText(SysMsg.PGM_EFT_COUPON));
            CurLayout.add(SysMsg.GetPGMText(SysMsg.PGM_EFT_REPORT));
            CurLayout.add(SysMsg.GetPGMText(SysMsg.PGM_EFT_DIAGNOSTIC));
            CurLayout.add(SysMsg.GetPGMText(SysMsg.PGM_EFT_CUSTOMERRECEIPT));
            CurLayout.add(SysMsg.GetPGMText(SysMsg.PGM_EFT_OWNERRECEIPT));
            CurLayout.add(SysMsg.GetPGMText(SysMsg.PGM_EFT_TERMINAL_FREE));
        }
        ArrayAdapter<String> CurDataAdapter = new ArrayAdapter<>(
                ClassContext, android.R.layout.simple_spinner_item, CurLayout);
        CurDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        CurrencySpinner.setAdapter(CurDataAdapter);

        // The stored key function is used directly as the list position: values 1 to 9 select the
        // same index, and any other value, including 0 or a negative number, selects the first
        // entry.
        switch (EFTPgm.GetKeyFunction()) {
            case 1:
                CurrencySpinner.setSelection(1);
                break;
            case 2:
                CurrencySpinner.setSelection(2);
                break;
            case 3:
                CurrencySpinner.setSelection(3);
                break;
            case 4:
                CurrencySpinner.setSelection(4);
                break;
            case 5:
                CurrencySpinner.setSelection(5);
                break;
            case 6:
                CurrencySpinner.setSelection(6);
                break;
            case 7:
                CurrencySpinner.setSelection(7);
                break;
            case 8:
                CurrencySpinner.setSelection(8);
                break;
            case 9:
                CurrencySpinner.setSelection(9);
                break;
            default:
                CurrencySpinner.setSelection(0);
                break;
        }
        CurrencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // The first callback follows the programmatic setSelection above, so it must not mark
            // the settings as changed; only later selections by the user do.
            boolean IsAutoSelect = true;

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // On landscape full HD displays the shown item view is cast to TextView and
                // enlarged to 25 before the value is stored.
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) {
                    ((TextView) view).setTextSize(25.0F);
                }
                // ArrayAdapter item IDs equal positions, so the saved function number is the
                // selected index; for example, picking the third entry stores 2.
                EFTPgm.SetKeyFunction((int) CurrencySpinner.getSelectedItemId());
                if (IsAutoSelect == false) FuncKeySet.IsChanged = true;
                IsAutoSelect = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }
}
