/*
 * Builds the settings screen for a program key. A spinner lists the detail types read from
 * PgmCodeDB, and the entry whose programming equals ClassFunkPGM is preselected. When the user
 * picks an entry, the type is looked up again by its displayed name and its programming is copied
 * into ClassFunkPGM, which GetFuncPGM returns directly. No separate settings object exists here;
 * ClassFunkPGM is both input and result.
 */
package de.gartemex.android.cashreg.pgm.function;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.gartemex.android.cashreg.database.guide.FuncKeysDB;
import de.gartemex.android.cashreg.database.guide.PgmCodeDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.pgm.FuncKeySet;

import java.util.ArrayList;
import java.util.List;

/* ****************************************************************************** */
/*
/* physische PGM-Anzeige
/*
/* ------------------------------------------------------------------------------ */
public class ProgKeyActivity extends KeyPGMActivity {
    /**
     * Erzeugt ein Screen für die physische Programmierung
     */
    @Override
    public void StartPGMSetting() {

        // Without a context nothing is built, and ClassFunkPGM is returned as it came in.
        if (ClassContext == null)
            return;

        CreateCodeSetting();
    }

    /**
     * Holt den programierten Tastenteil mittels exportieren
     *
     * @return gibt die Programmierung in Form eines EBCD zurück
     */
    @Override
    public EBCD GetFuncPGM() {
        // ClassFunkPGM is returned as is, because the spinner listener overwrites it in place.
        return ClassFunkPGM;
    }

    /**
     * Erzeugt ein Screen für die physische Programmierung
     */
    private void CreateCodeSetting() {
        //-------------------------------------------------------------
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_KEYPGM_PGM));
        //-------------------------------------------------------------
        int SelectID = 0;

        final Spinner DtlTypeSpinner = new Spinner(ClassContext);

        GuideLayout.addView(DtlTypeSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));

        List<FuncKeysDB.FuncKeyData> AllData = new ArrayList<FuncKeysDB.FuncKeyData>();
        // The list created just above is replaced at once by the database result.
        AllData = new PgmCodeDB().GetAllDtlTypeData();

        List<String> Layout = new ArrayList<String>();

        // Drops the third entry from the end before the list is shown. The list needs at least
        // three entries, otherwise remove throws.
        AllData.remove(AllData.size() - 3);

        boolean IsCount = true;
        for (FuncKeysDB.FuncKeyData MyKeyData : AllData) {
            // Entries matching this digit value are skipped entirely. Because they never reach
            // Layout, they also do not advance SelectID, so SelectID stays aligned with spinner
            // positions.
            if (MyKeyData.ItemPGM.GetDigitData(1, 2) == 0x55)
                continue;
            Layout.add(MyKeyData.ItemText.trim());

            // IsCount turns false before the increment on the matching entry. With a match at the
            // third shown entry, SelectID is 2, which is that entry's position.
            if (ClassFunkPGM.Compare(MyKeyData.ItemPGM))
                IsCount = false;

            if (IsCount)
                SelectID++;
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ClassContext, android.R.layout.simple_spinner_item, Layout);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        DtlTypeSpinner.setAdapter(dataAdapter);

        // When no entry matched, SelectID equals the list size (e.g. 4 of 4). It falls back to
        // position 0.
        if (SelectID == Layout.size())
            SelectID = 0;

        DtlTypeSpinner.setSelection(SelectID);

        //-------------------------------------------------------------
        DtlTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean IsFirst = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // On landscape Full-HD displays the selected item's text is enlarged to 25.
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
                    ((TextView) view).setTextSize(25);

                // The type is found again by its trimmed display text, so two entries with the
                // same text resolve to the same type.
                FuncKeysDB.FuncKeyData MyKeyData = new PgmCodeDB().GetDtlTypeByName(DtlTypeSpinner.getSelectedItem().toString());

                // The first callback comes from the initial setSelection. It is skipped so that
                // opening the screen neither overwrites ClassFunkPGM nor marks it changed.
                if (!IsFirst) {
                    ClassFunkPGM.SetEBCD(MyKeyData.ItemPGM);
                    FuncKeySet.IsChanged = true;
                }

                IsFirst = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
