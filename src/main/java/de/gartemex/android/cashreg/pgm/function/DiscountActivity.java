/*
 * Builds the programming screen for one discount or surcharge key and keeps its settings in a
 * DiscountKeyPGM working copy. StartPGMSetting loads the stored programming into KeyPGM first,
 * then adds rows in a fixed order: a rate or amount field, three rule check boxes, nine
 * selective-item check boxes and a color spinner. Each widget starts from KeyPGM's current value
 * and writes straight back into KeyPGM or the inherited price when edited, setting the shared
 * FuncKeySet.IsChanged flag. GetFuncPGM then hands KeyPGM's packed data back to the caller.
 */
package de.gartemex.android.cashreg.pgm.function;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.library.ColorAdapter;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ExtEditText;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.DiscountKeyPGM;
import de.gartemex.android.cashreg.pgm.FuncKeySet;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen builder for the discount and surcharge function keys, driven through the overridden
 * StartPGMSetting and GetFuncPGM.
 */
public class DiscountActivity extends KeyPGMActivity {
	/**
	 * Working copy of the key's programming; it is filled by ReadPGM, changed by every check box
	 * and spinner listener, and read back by GetFuncPGM.
	 */
	DiscountKeyPGM	KeyPGM	= new DiscountKeyPGM();

	/*******************************************************************************
	 * CreateItemプログラミング画面の作成
	 *
	 *******************************************************************************/
	@Override
	public void StartPGMSetting() {

		// 一時的に設定を保持する領域を初期化
		if (ClassContext == null) {
			// Without a context no widget can be created, so the screen stays empty and ReadPGM is
			// also skipped.
			return;
		}
		// This must run before the Create methods below, because each widget takes its initial
		// state from KeyPGM.
		KeyPGM.ReadPGM(ClassFunkPGM);

		// アイテム単価入力エリアの作成
		CreateItemPrice();

		// サブトータル連動(割引き機能)設定エリア
		CreateKeyPGM();

		// スペック設定エリアの作成
		if (MainActivity.IsMobile && !ModelSupport.getInstance().IsVerticalPGM()) {
			// The mobile layout places two selective-item boxes per row at full width, and is used
			// only on mobile when the vertical programming layout is not in effect.
			CreateMobileSiSTItem();
		} else {
			// All other cases use three selective-item boxes per row, narrowed on small display
			// hardware.
			CreateSiSTItem();

		}

		// 色変更エリアの作成
		CreateWinColor();

	}

	/*******************************************************************************
	 * プログラミング値の取得
	 *
	 *******************************************************************************/
	@Override
	public EBCD GetFuncPGM() {
		// Each check box and spinner change since ReadPGM is already written into KeyPGM, so no
		// widget state is collected here.
		return KeyPGM.GetPGMData();
	}

	/*******************************************************************************
	 * 単価設定エリアの作成
	 *
	 *******************************************************************************/
	private void CreateItemPrice() {
		// If KeyCode matches none of the four cases below, SysStringNo stays 0 and the heading
		// uses PGM text number 0.
		int SysStringNo = 0;

		// キーコードに応じた見出し文字列の選択
		switch (KeyCode) {
			case FuncCode.FC_PER_MINUS:
				SysStringNo = SysMsg.PGM_MINUSRATE;
				break;
			case FuncCode.FC_PER_PLUS:
				SysStringNo = SysMsg.PGM_PLUSRATE;
				break;
			case FuncCode.FC_EURO_MINUS:
				SysStringNo = SysMsg.PGM_MINUSAMOUNT;
				break;
			case FuncCode.FC_EURO_PLUS:
				SysStringNo = SysMsg.PGM_PLUSAMOUNT;
				break;
		}

		// Runs before the price is formatted into the field below, so the text the field first
		// shows depends on this call.
		GetPrice().SetDpCt(2);

		// 新しい行を追加する
		View.OnFocusChangeListener OnFocusChangeListener;
		TextView.OnEditorActionListener OnEditorActionListener;
		// AddNextLine returns the row holding the heading text; the input field is appended to
		// that same row.
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysStringNo));
		// 単価入力欄の追加
		final EditText ItemPriceInput = new ExtEditText(ClassContext);
		ItemPriceInput.setMaxLines(1);
		ItemPriceInput.setMaxWidth(ScreenPos.EditViewSize);
		ItemPriceInput.setWidth(ScreenPos.EditViewSize);
		ItemPriceInput.setMaxEms(6);
		ItemPriceInput.setTypeface(Typeface.MONOSPACE);
		ItemPriceInput.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
		// The field opens with the stored price formatted to a width of 10.
		ItemPriceInput.setText(GetPrice().toFormatedString(10));
		// 数値のみ入力可能にする
		ItemPriceInput.setInputType(InputType.TYPE_CLASS_NUMBER);

		// IME_ACTION_DONE makes the keyboard's Done key reach the editor action listener set up
		// further down.
		ItemPriceInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		GuideLayout.addView(ItemPriceInput, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

		// Gaining focus only applies the length limit and marks the screen changed, even if
		// nothing is then typed; losing focus parses, clamps and stores the value, then rewrites
		// the field.
		OnFocusChangeListener = (v, hasFocus) -> {
			if (hasFocus) {
				// 入力桁数を6桁に制限する
				InputFilter[] FilterArray = new InputFilter[1];
				// The limit of 6 characters is applied each time the field gains focus, so input
				// longer than six characters cannot be entered.
				FilterArray[0] = new InputFilter.LengthFilter(6);
				ItemPriceInput.setFilters(FilterArray);

				FuncKeySet.IsChanged = true;

			} else {
				// プログラムの入力値が正しいか確認する

				InputMethodManager imm = (InputMethodManager) ClassContext.getSystemService(
						Context.INPUT_METHOD_SERVICE);
				// Hides the soft keyboard before the value is committed, since focus has already
				// left the field.
				imm.hideSoftInputFromWindow(ItemPriceInput.getWindowToken(), 0);

				EBCD Rate = new EBCD();
				// The field text is handed to EBCD as raw bytes from getBytes.
				Rate.fromFormatedString(ItemPriceInput.getText().toString().getBytes());
				// With the decimal count set to 0, GetInt gives the whole value used for the limit
				// check; for example, typing 25000 fails the test against 10000 and is replaced by
				// 10000.
				Rate.SetDpCt(0);
				if (Rate.GetInt() > 10000) {
					Rate.SetInt(10000); // 10,000以内に制限
				}

				// The decimal count is switched to the amount setting only after the limit check,
				// and the value is then stored through SetPrice.
				Rate.SetDpCt(EBCD.GetAmtDpCt());
				SetPrice(Rate);

				// 入力桁数を6桁に制限する
				InputFilter[] FilterArray = new InputFilter[1];
				// The same six-character filter is applied again when focus is lost.
				FilterArray[0] = new InputFilter.LengthFilter(6);
				ItemPriceInput.setFilters(FilterArray);

				// Writing the stored value back shows the user the clamped and reformatted result
				// instead of the raw text typed.
				ItemPriceInput.setText(GetPrice().toFormatedString(10));
				// Drops focus from the field once the value has been stored and redisplayed.
				ItemPriceInput.clearFocus();
			}
		};
		ItemPriceInput.setOnFocusChangeListener(OnFocusChangeListener);

		// The Done key runs the same parse, clamp and store steps; clearFocus at the end then
		// fires the focus listener, which parses the text just written back a second time.
		OnEditorActionListener = (v, actionId, event) -> {
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				// モードを終了する
				// プログラムの入力値が正しいか確認する
				InputMethodManager imm = (InputMethodManager) ClassContext.getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(ItemPriceInput.getWindowToken(), 0);

				EBCD Rate = new EBCD();
				Rate.fromFormatedString(ItemPriceInput.getText().toString().getBytes());
				Rate.SetDpCt(0);
				if (Rate.GetInt() > 10000) {
					Rate.SetInt(10000); // 10,000以内に制限
				}

				Rate.SetDpCt(EBCD.GetAmtDpCt());
				SetPrice(Rate);

				ItemPriceInput.setText(GetPrice().toFormatedString(10));
				ItemPriceInput.clearFocus();
			}

			// Returning false leaves the Done action to its default handling as well.
			return false;

		};

		ItemPriceInput.setOnEditorActionListener(OnEditorActionListener);

	}

	/*******************************************************************************
	 * 共通キーPGM割引き・割増し設定画面
	 *
	 *******************************************************************************/
	@SuppressWarnings("deprecation")
	private void CreateKeyPGM() {

		final CheckBox CheckBox1;
		final CheckBox CheckBox2;
		final CheckBox CheckBox4;

		// 新しい行を追加する
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ADDITIONALPGM), Color.BLACK, ScreenPos.COLORHEIGTHSIZE);

		// Every check box in this section uses the same width, reduced by 100 on small display
		// hardware.
		int WidthSize = ScreenPos.CHECKBOXWIDTHSIZE;
		if (ModelSupport.getInstance().IsSmallDisplayHardware()) {
			WidthSize = ScreenPos.CHECKBOXWIDTHSIZE - 100;
		}

		CheckBox1 = new ExtCheckBox(ClassContext);
		// Starts from the value loaded by ReadPGM.
		CheckBox1.setChecked(KeyPGM.IsAfterSubtotalProhibit());
		CheckBox1.setText(SysMsg.GetPGMText(SysMsg.PGM_DISC_AFTER_ST));
		CheckBox1.setTextColor(Color.BLACK);
		GuideLayout.addView(CheckBox1, new RelativeLayout.LayoutParams(WidthSize, ViewGroup.LayoutParams.WRAP_CONTENT));

		// OnClick fires after the box toggles, so isChecked already reports the new state that is
		// written into KeyPGM.
		CheckBox1.setOnClickListener(arg0 -> {

			KeyPGM.SetAfterSubtotalProhibit(CheckBox1.isChecked());
			FuncKeySet.IsChanged = true;

		});



		// On vertical or small-display layouts the second box moves to a new row instead of
		// sharing the heading row.
		if (ModelSupport.getInstance().IsVerticalPGM() || ModelSupport.getInstance().IsSmallDisplayHardware()) {
			GuideLayout = AddNextLine(null);
		}

		CheckBox2 = new ExtCheckBox(ClassContext);
		CheckBox2.setChecked(KeyPGM.IsAfterItemProhibit());
		CheckBox2.setText(SysMsg.GetPGMText(SysMsg.PGM_DISC_AFTER_ITEM));
		CheckBox2.setTextColor(Color.BLACK);
		GuideLayout.addView(CheckBox2, new RelativeLayout.LayoutParams(WidthSize, ViewGroup.LayoutParams.WRAP_CONTENT));

		CheckBox2.setOnClickListener(arg0 -> {

			KeyPGM.SetAfterItemProhibit(CheckBox2.isChecked());
			FuncKeySet.IsChanged = true;

		});

		// On mobile the third box always starts its own row; otherwise it joins whichever row
		// holds the second box.
		if (MainActivity.IsMobile) {
			GuideLayout = AddNextLine(null);
		}
		CheckBox4 = new ExtCheckBox(ClassContext);
		CheckBox4.setChecked(KeyPGM.IsSubTotalDiscount());
		CheckBox4.setText(SysMsg.GetPGMText(SysMsg.PGM_DISC_SUBTOTAL));
		CheckBox4.setTextColor(Color.BLACK);
		GuideLayout.addView(CheckBox4, new RelativeLayout.LayoutParams(WidthSize, ViewGroup.LayoutParams.WRAP_CONTENT));

		CheckBox4.setOnClickListener(arg0 -> {

			// Same write-back pattern as the other two boxes: the new checked state goes into
			// KeyPGM and the screen is marked changed.
			KeyPGM.SetSubTotalDiscount(CheckBox4.isChecked());
			FuncKeySet.IsChanged = true;

		});

	}

	/*******************************************************************************
	 * スペック設定エリアの作成
	 *
	 *******************************************************************************/
	private void CreateMobileSiSTItem() {

		// Nine boxes map to selective items 1 through 9, and each box's index is passed both to
		// IsSelectiveItem and to SetSelectiveItem.
		@SuppressWarnings("deprecation") final CheckBox SelectiveItem_1;
		final CheckBox SelectiveItem_2;
		final CheckBox SelectiveItem_3;
		final CheckBox SelectiveItem_4;
		final CheckBox SelectiveItem_5;
		final CheckBox SelectiveItem_6;
		final CheckBox SelectiveItem_7;
		final CheckBox SelectiveItem_8;
		final CheckBox SelectiveItem_9;

		// 新しい行を追加する
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_SISTLINK));

		// SI/ST連動設定
		SelectiveItem_1 = new ExtCheckBox(ClassContext);
		// Boxes 1 and 2 share the heading row; after that a new row starts before every
		// odd-numbered box, giving rows 1-2, 3-4, 5-6, 7-8 and 9.
		SelectiveItem_1.setChecked(KeyPGM.IsSelectiveItem(1));
		SelectiveItem_1.setText(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM1));
		SelectiveItem_1.setTextColor(Color.BLACK);
		// This layout always uses the full CHECKBOXWIDTHSIZE, with no small-display reduction.
		GuideLayout.addView(SelectiveItem_1, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		SelectiveItem_1.setOnClickListener(arg0 -> {

			// Reads isChecked after the toggle and writes it to item 1.
			KeyPGM.SetSelectiveItem(1, SelectiveItem_1.isChecked());
			FuncKeySet.IsChanged = true;

		});

		// SI/ST連動設定
		SelectiveItem_2 = new ExtCheckBox(ClassContext);
		SelectiveItem_2.setChecked(KeyPGM.IsSelectiveItem(2));
		SelectiveItem_2.setText(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM2));
		SelectiveItem_2.setTextColor(Color.BLACK);
		GuideLayout.addView(SelectiveItem_2, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		SelectiveItem_2.setOnClickListener(arg0 -> {

			KeyPGM.SetSelectiveItem(2, SelectiveItem_2.isChecked());
			FuncKeySet.IsChanged = true;

		});

		// Second row, holding items 3 and 4.
		GuideLayout = AddNextLine(null);
		// SI/ST連動設定
		SelectiveItem_3 = new ExtCheckBox(ClassContext);
		SelectiveItem_3.setChecked(KeyPGM.IsSelectiveItem(3));
		SelectiveItem_3.setText(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM3));
		SelectiveItem_3.setTextColor(Color.BLACK);
		GuideLayout.addView(SelectiveItem_3, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		SelectiveItem_3.setOnClickListener(arg0 -> {

			KeyPGM.SetSelectiveItem(3, SelectiveItem_3.isChecked());
			FuncKeySet.IsChanged = true;

		});

		// SI/ST連動設定
		SelectiveItem_4 = new ExtCheckBox(ClassContext);
		SelectiveItem_4.setChecked(KeyPGM.IsSelectiveItem(4));
		SelectiveItem_4.setText(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM4));
		SelectiveItem_4.setTextColor(Color.BLACK);
		GuideLayout.addView(SelectiveItem_4, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		SelectiveItem_4.setOnClickListener(arg0 -> {

			KeyPGM.SetSelectiveItem(4, SelectiveItem_4.isChecked());
			FuncKeySet.IsChanged = true;

		});

		// Third row, holding items 5 and 6.
		GuideLayout = AddNextLine(null);

		// SI/ST連動設定
		SelectiveItem_5 = new ExtCheckBox(ClassContext);
		SelectiveItem_5.setChecked(KeyPGM.IsSelectiveItem(5));
		SelectiveItem_5.setText(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM5));
		SelectiveItem_5.setTextColor(Color.BLACK);
		GuideLayout.addView(SelectiveItem_5, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		SelectiveItem_5.setOnClickListener(arg0 -> {

			KeyPGM.SetSelectiveItem(5, SelectiveItem_5.isChecked());
			FuncKeySet.IsChanged = true;

		});

		// SI/ST連動設定
		SelectiveItem_6 = new ExtCheckBox(ClassContext);
		SelectiveItem_6.setChecked(KeyPGM.IsSelectiveItem(6));
		SelectiveItem_6.setText(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM6));
		SelectiveItem_6.setTextColor(Color.BLACK);
		GuideLayout.addView(SelectiveItem_6, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		SelectiveItem_6.setOnClickListener(arg0 -> {

			KeyPGM.SetSelectiveItem(6, SelectiveItem_6.isChecked());
			FuncKeySet.IsChanged = true;

		});

		// Fourth row, holding items 7 and 8.
		GuideLayout = AddNextLine(null);
		// SI/ST連動設定
		SelectiveItem_7 = new ExtCheckBox(ClassContext);
		SelectiveItem_7.setChecked(KeyPGM.IsSelectiveItem(7));
		SelectiveItem_7.setText(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM7));
		SelectiveItem_7.setTextColor(Color.BLACK);
		GuideLayout.addView(SelectiveItem_7, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		SelectiveItem_7.setOnClickListener(arg0 -> {

			KeyPGM.SetSelectiveItem(7, SelectiveItem_7.isChecked());
			FuncKeySet.IsChanged = true;

		});

		// SI/ST連動設定
		SelectiveItem_8 = new ExtCheckBox(ClassContext);
		SelectiveItem_8.setChecked(KeyPGM.IsSelectiveItem(8));
		SelectiveItem_8.setText(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM8));
		SelectiveItem_8.setTextColor(Color.BLACK);
		GuideLayout.addView(SelectiveItem_8, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		SelectiveItem_8.setOnClickListener(arg0 -> {

			KeyPGM.SetSelectiveItem(8, SelectiveItem_8.isChecked());
			FuncKeySet.IsChanged = true;

		});

		// Item 9 sits alone on the last row.
		GuideLayout = AddNextLine(null);

		// SI/ST連動設定
		SelectiveItem_9 = new ExtCheckBox(ClassContext);
		SelectiveItem_9.setChecked(KeyPGM.IsSelectiveItem(9));
		SelectiveItem_9.setText(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM9));
		SelectiveItem_9.setTextColor(Color.BLACK);
		GuideLayout.addView(SelectiveItem_9, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		SelectiveItem_9.setOnClickListener(arg0 -> {

			// Same write-back pattern as the earlier boxes, for item 9.
			KeyPGM.SetSelectiveItem(9, SelectiveItem_9.isChecked());
			FuncKeySet.IsChanged = true;

		});

	}

	/*******************************************************************************
	 * スペック設定エリアの作成
	 *
	 *******************************************************************************/
	private void CreateSiSTItem() {

		// Same nine selective items as the mobile version, but laid out three per row.
		@SuppressWarnings("deprecation") final CheckBox SelectiveItem_1;
		final CheckBox SelectiveItem_2;
		final CheckBox SelectiveItem_3;
		final CheckBox SelectiveItem_4;
		final CheckBox SelectiveItem_5;
		final CheckBox SelectiveItem_6;
		final CheckBox SelectiveItem_7;
		final CheckBox SelectiveItem_8;
		final CheckBox SelectiveItem_9;

		// 新しい行を追加する
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_SISTLINK));

		// Same width rule as the rule check boxes: 100 narrower on small display hardware.
		int WidthSize = ScreenPos.CHECKBOXWIDTHSIZE;
		if (ModelSupport.getInstance().IsSmallDisplayHardware()) {
			WidthSize = ScreenPos.CHECKBOXWIDTHSIZE - 100;
		}

		// SI/ST連動設定
		SelectiveItem_1 = new ExtCheckBox(ClassContext);
		// Items 1 to 3 share the heading row.
		SelectiveItem_1.setChecked(KeyPGM.IsSelectiveItem(1));
		SelectiveItem_1.setText(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM1));
		SelectiveItem_1.setTextColor(Color.BLACK);
		GuideLayout.addView(SelectiveItem_1, new RelativeLayout.LayoutParams(WidthSize, ViewGroup.LayoutParams.WRAP_CONTENT));

		SelectiveItem_1.setOnClickListener(arg0 -> {

			// Reads isChecked after the toggle and writes it to item 1.
			KeyPGM.SetSelectiveItem(1, SelectiveItem_1.isChecked());
			FuncKeySet.IsChanged = true;

		});

		// SI/ST連動設定
		SelectiveItem_2 = new ExtCheckBox(ClassContext);
		SelectiveItem_2.setChecked(KeyPGM.IsSelectiveItem(2));
		SelectiveItem_2.setText(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM2));
		SelectiveItem_2.setTextColor(Color.BLACK);
		GuideLayout.addView(SelectiveItem_2, new RelativeLayout.LayoutParams(WidthSize, ViewGroup.LayoutParams.WRAP_CONTENT));

		SelectiveItem_2.setOnClickListener(arg0 -> {

			KeyPGM.SetSelectiveItem(2, SelectiveItem_2.isChecked());
			FuncKeySet.IsChanged = true;

		});

		// SI/ST連動設定
		SelectiveItem_3 = new ExtCheckBox(ClassContext);
		SelectiveItem_3.setChecked(KeyPGM.IsSelectiveItem(3));
		SelectiveItem_3.setText(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM3));
		SelectiveItem_3.setTextColor(Color.BLACK);
		GuideLayout.addView(SelectiveItem_3, new RelativeLayout.LayoutParams(WidthSize, ViewGroup.LayoutParams.WRAP_CONTENT));

		SelectiveItem_3.setOnClickListener(arg0 -> {

			KeyPGM.SetSelectiveItem(3, SelectiveItem_3.isChecked());
			FuncKeySet.IsChanged = true;

		});

		// Second row, holding items 4 to 6.
		GuideLayout = AddNextLine(null);

		// SI/ST連動設定
		SelectiveItem_4 = new ExtCheckBox(ClassContext);
		SelectiveItem_4.setChecked(KeyPGM.IsSelectiveItem(4));
		SelectiveItem_4.setText(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM4));
		SelectiveItem_4.setTextColor(Color.BLACK);
		GuideLayout.addView(SelectiveItem_4, new RelativeLayout.LayoutParams(WidthSize, ViewGroup.LayoutParams.WRAP_CONTENT));

		SelectiveItem_4.setOnClickListener(arg0 -> {

			KeyPGM.SetSelectiveItem(4, SelectiveItem_4.isChecked());
			FuncKeySet.IsChanged = true;

		});

		// SI/ST連動設定
		SelectiveItem_5 = new ExtCheckBox(ClassContext);
		SelectiveItem_5.setChecked(KeyPGM.IsSelectiveItem(5));
		SelectiveItem_5.setText(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM5));
		SelectiveItem_5.setTextColor(Color.BLACK);
		GuideLayout.addView(SelectiveItem_5, new RelativeLayout.LayoutParams(WidthSize, ViewGroup.LayoutParams.WRAP_CONTENT));

		SelectiveItem_5.setOnClickListener(arg0 -> {

			KeyPGM.SetSelectiveItem(5, SelectiveItem_5.isChecked());
			FuncKeySet.IsChanged = true;

		});

		// SI/ST連動設定
		SelectiveItem_6 = new ExtCheckBox(ClassContext);
		SelectiveItem_6.setChecked(KeyPGM.IsSelectiveItem(6));
		SelectiveItem_6.setText(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM6));
		SelectiveItem_6.setTextColor(Color.BLACK);
		GuideLayout.addView(SelectiveItem_6, new RelativeLayout.LayoutParams(WidthSize, ViewGroup.LayoutParams.WRAP_CONTENT));

		SelectiveItem_6.setOnClickListener(arg0 -> {

			KeyPGM.SetSelectiveItem(6, SelectiveItem_6.isChecked());
			FuncKeySet.IsChanged = true;

		});

		// Third row, holding items 7 to 9.
		GuideLayout = AddNextLine(null);

		// SI/ST連動設定
		SelectiveItem_7 = new ExtCheckBox(ClassContext);
		SelectiveItem_7.setChecked(KeyPGM.IsSelectiveItem(7));
		SelectiveItem_7.setText(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM7));
		SelectiveItem_7.setTextColor(Color.BLACK);
		GuideLayout.addView(SelectiveItem_7, new RelativeLayout.LayoutParams(WidthSize, ViewGroup.LayoutParams.WRAP_CONTENT));

		SelectiveItem_7.setOnClickListener(arg0 -> {

			KeyPGM.SetSelectiveItem(7, SelectiveItem_7.isChecked());
			FuncKeySet.IsChanged = true;

		});

		// SI/ST連動設定
		SelectiveItem_8 = new ExtCheckBox(ClassContext);
		SelectiveItem_8.setChecked(KeyPGM.IsSelectiveItem(8));
		SelectiveItem_8.setText(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM8));
		SelectiveItem_8.setTextColor(Color.BLACK);
		GuideLayout.addView(SelectiveItem_8, new RelativeLayout.LayoutParams(WidthSize, ViewGroup.LayoutParams.WRAP_CONTENT));

		SelectiveItem_8.setOnClickListener(arg0 -> {

			KeyPGM.SetSelectiveItem(8, SelectiveItem_8.isChecked());
			FuncKeySet.IsChanged = true;

		});

		// SI/ST連動設定
		SelectiveItem_9 = new ExtCheckBox(ClassContext);
		SelectiveItem_9.setChecked(KeyPGM.IsSelectiveItem(9));
		SelectiveItem_9.setText(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM9));
		SelectiveItem_9.setTextColor(Color.BLACK);
		GuideLayout.addView(SelectiveItem_9, new RelativeLayout.LayoutParams(WidthSize, ViewGroup.LayoutParams.WRAP_CONTENT));

		SelectiveItem_9.setOnClickListener(arg0 -> {

			// Same write-back pattern as the other boxes, for item 9.
			KeyPGM.SetSelectiveItem(9, SelectiveItem_9.isChecked());
			FuncKeySet.IsChanged = true;

		});

	}

	/*******************************************************************************
	 * 背景・文字色設定エリアの作成
	 *
	 *******************************************************************************/
	private void CreateWinColor() {


		// 新しい行を追加する
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_KEYTAXCHANGECOLOR), Color.BLACK, ScreenPos.COLORHEIGTHSIZE);

		// スピナー式の色設定
		final Spinner	TextColorSpinner = new Spinner(ClassContext);
		// The spinner fills the row's height and has a fixed width of SPINNERWIDTHSIZE.
		GuideLayout.addView(TextColorSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE,
														   ViewGroup.LayoutParams.MATCH_PARENT));

		// Adapter生成
		List<String> Layout = new ArrayList<>();
		// An empty list is passed here, so what the spinner shows comes from the ColorAdapter
		// built from this context and layout.
		TextColorSpinner.setAdapter(new ColorAdapter(ClassContext, R.layout.color_spinner, Layout));

		// 初期表示選択
		TextColorSpinner.setSelection(KeyPGM.GetWinColor());

		// The spinner delivers an onItemSelected callback for its initial selection too;
		// IsAutoSelect lets the listener tell that first call apart from a real user choice.
		TextColorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// True only until the first callback has been handled.
			boolean IsAutoSelect = true;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

				// Any position above 0 is stored as is; 0 and a negative position such as
				// AdapterView.INVALID_POSITION (-1) are both stored as 0.
				if (TextColorSpinner.getSelectedItemPosition() > 0) {
					KeyPGM.SetWinColor(TextColorSpinner.getSelectedItemPosition());

				} else {
					KeyPGM.SetWinColor(0);
				}

				if (!IsAutoSelect) {	// 初期表示時の自動選択は変更扱いにしない
					FuncKeySet.IsChanged = true;
				}

				// From here on, every selection counts as a user change and sets IsChanged.
				IsAutoSelect = false;

			}

			// With no selection, the color already held in KeyPGM is left unchanged.
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

	}




}
