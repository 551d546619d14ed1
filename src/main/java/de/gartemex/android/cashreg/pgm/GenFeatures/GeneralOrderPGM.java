/*
 * Builds a full-screen settings page of checkboxes for order-ticket printing options, plus one
 * option in a dry-cleaner section. Each checkbox takes its starting state from the GeneralSysPGM
 * singleton. A click writes the new state back to that singleton at once and sets IsChanged. Save
 * then journals the changes, stores the settings and reloads the activity's SysPGMData. Cancel
 * re-reads the stored settings to throw the edits away. StartDispSetting must run before anything
 * else, because it creates the layouts, context and error guide that the other methods use.
 */
package de.gartemex.android.cashreg.pgm.GenFeatures;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import de.gartemex.android.cashreg.database.system.SysPGM;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.pgm.PGMScreenIds;
import de.gartemex.android.cashreg.pgm.journal.GeneralJournal;
import de.gartemex.android.cashreg.pgm.table.DevicePGMTable;
import de.gartemex.android.cashreg.pgm.table.RspFunc;
import de.gartemex.android.cashreg.main.define.ErrorNo;

/**
 * Serves as a PGMDisplay screen and as the RspFunc receiver for device input; StartDispSetting
 * registers it with DevicePGMTable.
 */
public class GeneralOrderPGM extends PGMDisplay implements OnClickListener, RspFunc {
	private int LastTouchPos = 0;
	/**
	 * Set by every checkbox listener and read only by the Cancel button, which uses it to decide
	 * between warning and discarding.
	 */
	private boolean IsChanged = false;
	/**
	 * Starts black and switches to gray in the lite app; only the dry-cleaner section uses it, and
	 * every order checkbox hard-codes black.
	 */
	private int TextColor = Color.BLACK;

	/**
	 * Created in StartDispSetting and used by both the Cancel and Save handlers, so those buttons
	 * only work after that call.
	 */
	private ErrorGuide PGMErrorGuide;

	/**
	 * MsgNo picks the headline text. The steps run in order: orientation, layouts, headline,
	 * scroll area, key area, checkbox rows, and finally registration for device input.
	 */
	public void StartDispSetting(int MsgNo) {
		// Mobile and vertical-PGM models are forced to landscape for this screen; both exit paths
		// repeat the same request.
		if ((MainActivity.IsMobile) || (ModelSupport.getInstance().IsVerticalPGM()))
			MainActivity.GetActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		Guidance.getInstance().ClearGuidanceMSGBox();
		MyContext = MainActivity.getMainContext();

		PGMErrorGuide = new ErrorGuide();

		// The root layout is as wide as the screen and as tall as the area below the menu bar,
		// pinned top-left, and is added to the activity's main layout. Both buttons remove it
		// again.
		MainLayout = new RelativeLayout(MyContext);
		RelativeLayout.LayoutParams ImageLayout =
				new RelativeLayout.LayoutParams(ScreenPos.MAXSCREEN_WIDTH,
						ScreenPos.HeigthWoMenubar);
		ImageLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		ImageLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		MainActivity.getMainLayout().addView(MainLayout, ImageLayout);
		MainLayout.setBackgroundColor(-2894893);

		MyContext = MainActivity.getMainContext();

		CreateHeadLine(SysMsg.GetPGMText(MsgNo));
		// The scroll area takes whatever height is left after the headline and the key line. For
		// example, a DispHeight of 600 with a headline of 60 and a key line of 80 leaves 460 for
		// the checkbox rows.
		CreateVerticalScrollArea(DispWidth, DispHeight - ScreenPos.HeadLineSize
				- ScreenPos.KeyLineSize);

		// Must come after the scroll area, because the key layout is placed BELOW the scroll
		// area's screen ID.
		CreateKeyButtonArea(2);
		if (MainActivity.IsKlaRCashLiteApp) {
			TextColor = Color.GRAY;
		}
		// The checkbox rows are added only after both areas exist.
		SetGeneralPGM();
		// From here on, device inputs such as scanner, Dallas key, NFC and the delete and break
		// buttons are routed to this object's Execute methods.
		DevicePGMTable.SetResponce(this);
	}

	private void SetGeneralPGM() {
		// The order sections appear first and the dry-cleaner section below them, since each
		// AddNextLine appends a row.
		CreateGeneralOrderPrint();
		CreateDryCleanerOptions();
	}

	@Override
	public void onClick(View view) {

	}

	/**
	 * Each block follows one pattern: a new row, a checkbox seeded from a GeneralSysPGM getter,
	 * and a listener that pushes isChecked() into the matching setter and marks the screen as
	 * changed. The checkboxes are declared final so the anonymous listeners can read them.
	 */
	private void CreateGeneralOrderPrint() {
		final CheckBox OrderSinglePrice, OrderItemNo, OrderConsolidation, OrderDepenceCons, OrderDashLine;
		// A titled AddNextLine opens the section; each later AddNextLine(null) starts an untitled
		// row for the next checkbox.
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ORDERSYSPGM));

		OrderSinglePrice = new ExtCheckBox(MyContext);
		OrderSinglePrice.setChecked(GeneralSysPGM.getInstance().IsOrderSinglePrice());
		OrderSinglePrice.setText(SysMsg.GetPGMText(SysMsg.PGM_ORDERSINGLEPRICE));
		OrderSinglePrice.setTextColor(Color.BLACK);
		GuideLayout.addView(OrderSinglePrice, new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		OrderSinglePrice.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Changes go straight into the singleton rather than being buffered, which is why
				// Cancel has to call ReadPGM to undo them.
				GeneralSysPGM.getInstance().SetOrderSinglePrice(OrderSinglePrice.isChecked());
				IsChanged = true;
			}
		});

		// Each option gets a fresh row. Reusing GuideLayout without calling AddNextLine would put
		// two checkboxes on the same row.
		GuideLayout = AddNextLine(null);
		final CheckBox Box1_1 = new ExtCheckBox(MyContext);
		Box1_1.setChecked(GeneralSysPGM.getInstance().PrintCheckNameOnOrder());
		Box1_1.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINTCHECKNAME));
		Box1_1.setTextColor(Color.BLACK);
		GuideLayout.addView(Box1_1, new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		Box1_1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GeneralSysPGM.getInstance().SetPrintCheckNameOnOrder(Box1_1.isChecked());
				IsChanged = true;
			}
		});
		GuideLayout = AddNextLine(null);

		final CheckBox Box1_2 = new ExtCheckBox(MyContext);
		Box1_2.setChecked(GeneralSysPGM.getInstance().PrintIncludeCheckNameOnOrder());
		Box1_2.setText(SysMsg.GetPGMText(SysMsg.PGM_ADD_PRINTCHECKNAME));
		Box1_2.setTextColor(Color.BLACK);
		GuideLayout.addView(Box1_2, new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		Box1_2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GeneralSysPGM.getInstance().SetPrintIncludeCheckNameOnOrder(Box1_2.isChecked());
				IsChanged = true;
			}
		});

		GuideLayout = AddNextLine(null);


		OrderItemNo = new ExtCheckBox(MyContext);
		OrderItemNo.setChecked(GeneralSysPGM.getInstance().IsOrderItemNo());
		OrderItemNo.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINT_PLUNO));
		OrderItemNo.setTextColor(Color.BLACK);
		GuideLayout.addView(OrderItemNo, new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		OrderItemNo.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GeneralSysPGM.getInstance().SetOrderItemNo(OrderItemNo.isChecked());
				IsChanged = true;
			}
		});
		GuideLayout = AddNextLine(null);

		OrderDashLine = new ExtCheckBox(MyContext);
		OrderDashLine.setChecked(GeneralSysPGM.getInstance().IsOrderDashLine());
		OrderDashLine.setText(SysMsg.GetPGMText(SysMsg.PGM_ORDERSEPARATOR));
		OrderDashLine.setTextColor(Color.BLACK);
		GuideLayout.addView(OrderDashLine, new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		OrderDashLine.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GeneralSysPGM.getInstance().SetOrderDashLine(OrderDashLine.isChecked());
				IsChanged = true;
			}
		});

		GuideLayout = AddNextLine(null);

		OrderConsolidation = new ExtCheckBox(MyContext);
		OrderConsolidation.setChecked(GeneralSysPGM.getInstance().IsOrderItemConsolidation());
		// The label joins two message texts with a space, "item" and "consolidation"; the next
		// block reuses the same second text.
		OrderConsolidation.setText(SysMsg.GetPGMText(SysMsg.PGM_ORDERITEMCONS) + " "
				+ SysMsg.GetPGMText(SysMsg.PGM_ORDERCONOLIDATION));
		OrderConsolidation.setTextColor(Color.BLACK);
		GuideLayout.addView(OrderConsolidation, new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		OrderConsolidation.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GeneralSysPGM.getInstance().SetOrderItemConsolidation(OrderConsolidation.isChecked());
				IsChanged = true;
			}
		});

		GuideLayout = AddNextLine(null);

		OrderDepenceCons = new ExtCheckBox(MyContext);
		OrderDepenceCons.setChecked(GeneralSysPGM.getInstance().IsOrderDepenceConsolidation());
		OrderDepenceCons.setText(SysMsg.GetPGMText(SysMsg.PGM_ORDERDEPENCECONS) + " "
				+ SysMsg.GetPGMText(SysMsg.PGM_ORDERCONOLIDATION));
		OrderDepenceCons.setTextColor(Color.BLACK);
		GuideLayout.addView(OrderDepenceCons, new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		OrderDepenceCons.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GeneralSysPGM.getInstance().SetOrderDepenceConsolidation(
						OrderDepenceCons.isChecked());
				IsChanged = true;
			}
		});

		GuideLayout = AddNextLine(null);

		final CheckBox Box_1 = new ExtCheckBox(MyContext);
		Box_1.setChecked(GeneralSysPGM.getInstance().IsOrderInOrderGroupSorting());
		Box_1.setText(SysMsg.GetPGMText(SysMsg.PGM_ORDER_SORTING));
		Box_1.setTextColor(Color.BLACK);
		GuideLayout.addView(Box_1, new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		Box_1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GeneralSysPGM.getInstance().SetOrderInOrderGroupSorting(Box_1.isChecked());
				IsChanged = true;
			}
		});

		GuideLayout = AddNextLine(null);

		final CheckBox Box_7 = new ExtCheckBox(MyContext);
		Box_7.setChecked(GeneralSysPGM.getInstance().IsOrderDepartmentSort());
		Box_7.setText(SysMsg.GetPGMText(SysMsg.PGM_DEPT_SORTING));

		Box_7.setTextColor(Color.BLACK);
		GuideLayout.addView(Box_7, new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		Box_7.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GeneralSysPGM.getInstance().SetOrderDepartmentSort(Box_7.isChecked());
				IsChanged = true;
			}
		});
		GuideLayout = AddNextLine(null);

		final CheckBox PrintBigLetter = new ExtCheckBox(MyContext);
		PrintBigLetter.setChecked(GeneralSysPGM.getInstance().IsOrderInBigLetter());
		PrintBigLetter.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINT_BIGLETTER));
		PrintBigLetter.setTextColor(Color.BLACK);
		GuideLayout.addView(PrintBigLetter, new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		PrintBigLetter.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GeneralSysPGM.getInstance().SetOrderInBigLetter(PrintBigLetter.isChecked());
				IsChanged = true;
			}
		});

		GuideLayout = AddNextLine(null);

		final CheckBox Box_2 = new ExtCheckBox(MyContext);
		Box_2.setChecked(GeneralSysPGM.getInstance().IsNewBalanceOnOrderticket());
		Box_2.setText(SysMsg.GetPGMText(SysMsg.PGM_NB_ORDERBON));
		Box_2.setTextColor(Color.BLACK);
		GuideLayout.addView(Box_2, new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		Box_2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GeneralSysPGM.getInstance().SetNewBalanceOnOrderticket(Box_2.isChecked());
				IsChanged = true;
			}
		});
		GuideLayout = AddNextLine(null);

		final CheckBox Box_4 = new ExtCheckBox(MyContext);
		Box_4.setChecked(GeneralSysPGM.getInstance().IsOrderCheckNoAtTheEnd());
		Box_4.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINT_CHECKNO_END));
		Box_4.setTextColor(Color.BLACK);
		GuideLayout.addView(Box_4, new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		Box_4.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GeneralSysPGM.getInstance().SetOrderCheckNoAtTheEnd(Box_4.isChecked());
				IsChanged = true;
			}
		});
		GuideLayout = AddNextLine(null);

		final CheckBox Box_6 = new ExtCheckBox(MyContext);
		Box_6.setChecked(GeneralSysPGM.getInstance().IsPrinterNameOnOrder());
		Box_6.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINTKPNAME));
		Box_6.setTextColor(Color.BLACK);
		GuideLayout.addView(Box_6, new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		Box_6.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GeneralSysPGM.getInstance().SetPrinterNameOnOrder(Box_6.isChecked());
				IsChanged = true;
			}
		});
		GuideLayout = AddNextLine(null);

		final CheckBox Box_3 = new ExtCheckBox(MyContext);
		Box_3.setChecked(GeneralSysPGM.getInstance().IsSendOrderSignal());
		Box_3.setText(SysMsg.GetPGMText(SysMsg.PGM_SEND_ORDERSIGNAL));
		Box_3.setTextColor(Color.BLACK);
		GuideLayout.addView(Box_3, new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		Box_3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GeneralSysPGM.getInstance().SetSendOrderSignal(Box_3.isChecked());
				IsChanged = true;
			}
		});
		GuideLayout = AddNextLine(null);

		final CheckBox Box_5 = new ExtCheckBox(MyContext);
		Box_5.setChecked(GeneralSysPGM.getInstance().IsNoReverseLineFeed());
		// The label is built from two consecutive message numbers, PGM_REVERSE_ORDER_FEED and the
		// one after it, so those two texts must stay adjacent in SysMsg.
		Box_5.setText(SysMsg.GetPGMText(SysMsg.PGM_REVERSE_ORDER_FEED) + " "
				+ SysMsg.GetPGMText(SysMsg.PGM_REVERSE_ORDER_FEED + 1));
		Box_5.setTextColor(Color.BLACK);
		GuideLayout.addView(Box_5, new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		Box_5.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The checked state is passed unchanged to SetNoReverseLineFeed, so a checked box
				// means "no reverse line feed".
				GeneralSysPGM.getInstance().SetNoReverseLineFeed(Box_5.isChecked());
				IsChanged = true;
			}
		});
	}


	/**
	 * Holds one payment-status option. Its header and checkbox use TextColor, so they are gray in
	 * the lite app and black otherwise.
	 */
	private void CreateDryCleanerOptions() {
		final CheckBox Box3;
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_DRYCLEANER), TextColor);

		Box3 = new ExtCheckBox(MyContext);
		Box3.setChecked(GeneralSysPGM.getInstance().IsPaymentInfoOnRct());
		Box3.setText(SysMsg.GetPGMText(SysMsg.PGM_PAYMENTSTATUS));
		Box3.setTextColor(TextColor);
		GuideLayout.addView(Box3, new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		Box3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GeneralSysPGM.getInstance().SetPaymentInfoOnRct(Box3.isChecked());
				IsChanged = true;
			}
		});

	}

	/**
	 * Lays out MAXKEYNO equal-width buttons in a row below the scroll area; Cancel is on the left
	 * and Save is to its right.
	 */
	private void CreateKeyButtonArea(int MAXKEYNO) {
		KeyButtonLayout = new RelativeLayout(MyContext);
		// For example, with DispWidth 800 and MAXKEYNO 2, Width is 770 and each button is (770 -
		// 24) / 2 = 373 wide, with an 8-pixel left margin before each.
		int Width = DispWidth - 30;

		RelativeLayout.LayoutParams ScrollAreaLayout =
				new RelativeLayout.LayoutParams(Width, ScreenPos.KeyLineSize);
		ScrollAreaLayout.addRule(RelativeLayout.BELOW,
				PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
		ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		MainLayout.addView(KeyButtonLayout, ScrollAreaLayout);

		Button CancelButton = new ExtButton(MyContext);
		RelativeLayout.LayoutParams ButtonLayout =
				new RelativeLayout.LayoutParams((Width - 24) / MAXKEYNO,
						ScreenPos.KeySizeHeigth);
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		ButtonLayout.setMargins(8, 5, 0, 0);
		CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
		// The ID must be set before Save is laid out, because SaveLayout positions Save RIGHT_OF
		// this ID.
		CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
		KeyButtonLayout.addView(CancelButton, ButtonLayout);
		CancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Any earlier error message is cleared first, so each press shows at most the
				// current one.
				PGMErrorGuide.ClearError();
				// Cancel takes two presses when there are edits. The first clears IsChanged and
				// shows ERR_PGMCHANGE; the second, or a first press with no edits, discards and
				// leaves the screen.
				if (IsChanged) {
					// First press with unsaved changes only warns
					IsChanged = false;
					PGMErrorGuide.CreateError(ErrorNo.ERR_PGMCHANGE);
				} else {
					// Cancel Changes!
					GeneralSysPGM.getInstance().ReadPGM();
					if ((MainActivity.IsMobile) || (ModelSupport.getInstance().IsVerticalPGM()))
						MainActivity.GetActivity().setRequestedOrientation(
								ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					// Tearing down the screen removes its child views, detaches the root layout,
					// hands control back to the register at CLERKINTERRUPTBL and restores the file
					// list's defaults. The Save path repeats the same steps.
					MainLayout.removeAllViews();
					MainActivity.getMainLayout().removeView(MainLayout);
					RegTable.SetNextRegStatus(RegTable.CLERKINTERRUPTBL);
					MainActivity.FileListDisp.RestoreDefaultValue();
				}
			}
		});
		Button SaveButton = new ExtButton(MyContext);
		RelativeLayout.LayoutParams SaveLayout =
				new RelativeLayout.LayoutParams((Width - 24) / MAXKEYNO,
						ScreenPos.KeySizeHeigth);
		SaveLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		SaveLayout.addRule(RelativeLayout.RIGHT_OF,
				PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
		SaveLayout.setMargins(8, 5, 0, 0);
		SaveButton.setText(SysMsg.GetPGMText(SysMsg.PGM_SAVE));
		// Only landscape full-HD models get the larger text on Save; Cancel keeps its default
		// size.
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
			SaveButton.setTextSize(25);
		SaveButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));
		KeyButtonLayout.addView(SaveButton, SaveLayout);
		SaveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PGMErrorGuide.ClearError();
				// A journal of the changes is stored before SaveSettings persists the singleton's
				// current values.
				GeneralJournal Journal = new GeneralJournal();
				Journal.StoreChanges();
				GeneralSysPGM.getInstance().SaveSettings();
				// After saving, the activity's SysPGMData is rebuilt from SysPGM, so code that
				// reads MainActivity.SysPGMData sees the new values.
				MainActivity.SysPGMData = new SysPGM().GetSysPGMData();
				// Save leaves the screen without asking for confirmation, whatever the state of
				// IsChanged.
				if ((MainActivity.IsMobile) || (ModelSupport.getInstance().IsVerticalPGM()))
					MainActivity.GetActivity().setRequestedOrientation(
							ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				MainLayout.removeAllViews();
				MainActivity.getMainLayout().removeView(MainLayout);
				RegTable.SetNextRegStatus(RegTable.CLERKINTERRUPTBL);
				MainActivity.FileListDisp.RestoreDefaultValue();
			}
		});
	}

	/***************************************************************************************/
	/**************************** Scanner and dallas key implementation ********************/
	/***************************************************************************************/
	@Override
	public int ExecuteScanner(String EANCode) {
		// The scanner code is ignored and 0 is returned, so scanning has no effect while this
		// screen is shown.
		return 0;
	}


	@Override
	public int ExecuteDallasKey(String DallasID) {
		// A Dallas key ID is ignored and 0 is returned.
		return 0;
	}

	@Override
	public int ExecuteNFCKey(String NFCID) {
		// An NFC ID is ignored and 0 is returned.
		return 0;
	}

	@Override
	public int ExecuteDelButton() {
		// The delete button does nothing here and returns 0; changes are made only through the
		// checkboxes.
		return 0;
	}

	@Override
	public int ExecuteBreakButton() {
		// The break button does nothing here and returns 0; leaving the screen works only through
		// the Cancel and Save buttons.
		return 0;
	}




	@Override
	public Context GetMainContext() {
		return null;
	}

	@Override
	public RelativeLayout GetMainLayout() {
		return null;
	}
}
