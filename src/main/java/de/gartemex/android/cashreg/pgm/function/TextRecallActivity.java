/*
 * Builds a settings row with a drop-down that links one text-recall entry to the key being
 * programmed. The list holds the no-link caption first, then the messages from TextRecallDB, then
 * the .txt file names found in the text recall directory. The entry equal to the current ClassLink
 * is preselected. Picking an entry writes it back to ClassLink, and only picks after the first one
 * mark FuncKeySet as changed.
 */
package de.gartemex.android.cashreg.pgm.function;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.gartemex.android.cashreg.database.system.TextRecallDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.TextRecallKey;
import de.gartemex.android.cashreg.pgm.FuncKeySet;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TextRecallActivity extends KeyPGMActivity {

	/**
	 * The chosen link is kept in ClassLink rather than in program data, so GetFuncPGM hands back
	 * this one object, which is created once and never modified here.
	 */
	EBCD ZeroPGM = new EBCD();

	@Override
	public void StartPGMSetting() {
		SetTextRecallFixedEntry();
	}

	@Override
	public EBCD GetFuncPGM() {
		return ZeroPGM;
	}

	private void SetTextRecallFixedEntry() {
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_TEXT_RECALL), Color.BLACK);

		Spinner CurrencySpinner = new Spinner(ClassContext);
		GuideLayout.addView(CurrencySpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE,
				LayoutParams.MATCH_PARENT));

		List<String> Layout = new ArrayList<String>();
		Layout.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
		Layout.addAll(new TextRecallDB().GetStringAllMsg());
		Layout.addAll(GetExternalFiles());

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ClassContext,
				android.R.layout.simple_spinner_item, Layout);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		CurrencySpinner.setAdapter(dataAdapter);

		// Matching trims both sides, ignores case and starts at index 1, so the no-link caption is
		// never matched. For example, a ClassLink of " menu.TXT" selects an entry "Menu.txt". With
		// no match the spinner stays on its first entry.
		String PullLink = ClassLink.trim();
		for (int i = 1; i < Layout.size(); i++) {
			if (Layout.get(i).trim().equalsIgnoreCase(PullLink)) {
				CurrencySpinner.setSelection(i);
				break;
			}
		}

		CurrencySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			// The first onItemSelected call is treated as the spinner settling on its initial or
			// preset position, so it updates ClassLink without setting FuncKeySet.IsChanged. Every
			// later call counts as an edit.
			boolean IsAutoSelect = true;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

				if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
					((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);

				// The displayed text itself is stored, except that choosing index 0 stores an
				// empty link.
				ClassLink = pos == 0 ? "" : CurrencySpinner.getSelectedItem().toString();
				if (!IsAutoSelect)
					FuncKeySet.IsChanged = true;
				IsAutoSelect = false;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Returns bare names, not paths, of regular files whose lower-cased name ends in "txt", so
	 * "Menu.TXT" is listed. A missing directory or a null result from listFiles gives an empty
	 * list. The order is whatever listFiles returns.
	 */
	private List<String> GetExternalFiles() {
		File Directory = new TextRecallKey().GetTextRecallDirectory();
		List<String> AllFiles = new ArrayList<String>();
		if (Directory.exists()) {
			File[] filenames = Directory.listFiles();
			if (filenames == null)
				return AllFiles;
			for (File _file : filenames) {
				if (_file.isFile())
					if (_file.getName().toLowerCase(Locale.getDefault()).endsWith("txt"))
						AllFiles.add(_file.getName());
			}
		}
		return AllFiles;
	}
}
