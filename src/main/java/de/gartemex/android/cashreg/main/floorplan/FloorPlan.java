/*
 * Builds and maintains the floor plan overlay through one shared instance. CreateFloorScreen
 * removes any earlier overlay, adds a new RelativeLayout to the main layout, draws the keys and
 * starts the refresh timer. RefreschFloorPlan rebuilds all keys from the database and colours
 * tables that have open checks. CloseFloorPlan removes the overlay and clears DoFloorPlanActive,
 * which stops later redraws. A click either stays inside the plan or closes it and replays a
 * function key through KeyClick.ManualClick.
 */
package de.gartemex.android.cashreg.main.floorplan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import de.gartemex.android.cashreg.NetCheckTrack.NetCheckTrack;
import de.gartemex.android.cashreg.database.system.FloorPlanDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.KeyLogoDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.KeyClick;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.scheduler.Scheduler;

import java.util.List;

/**
 * Table floor plan drawn over the main screen from the FloorPlanDB keys of one floor. A table key
 * (code 61, check number in KeyPGM digits 1 to 6) opens its check like an open-check button, 100
 * closes the plan, 536/537 go to the floor in KeyPGM or the previous/next one, and any other code
 * runs that function with KeyPGM in the ten-key. A manager's long press edits the key in
 * FloorPlanPGM (request code 5, answered by UpdateFloorPlan).
 */
public class FloorPlan implements View.OnClickListener, View.OnLongClickListener {
	/**
	 * Created lazily by getInstance; every caller shares its layout and floor id.
	 */
	private static FloorPlan FloorInstance = null;

	/**
	 * Set only while the overlay is shown; refresh calls made after closing return at once.
	 */
	public static boolean DoFloorPlanActive = false;

	private RelativeLayout FloorLayout;
	/**
	 * The floor whose keys are drawn; 536 and 537 step from it.
	 */
	private int CurrentFloorID = 0;

	public static synchronized FloorPlan getInstance() {
		if (FloorInstance == null)
			FloorInstance = new FloorPlan();
		return FloorInstance;
	}

	public void CreateFloorScreen(int FloorPlanID) {
		// Removes any overlay already shown, so switching floors never stacks two layouts.
		CloseFloorPlan();
		CurrentFloorID = FloorPlanID;
		FloorLayout = new RelativeLayout(MainActivity.getMainContext());
		FloorLayout.setBackgroundColor(0xffd3d3d3);
		// keeps touches away from the register screen below
		FloorLayout.setClickable(true);
		RelativeLayout.LayoutParams FloorParams;
		// The mobile layout passes height as width and width as height, as for the screen logo.
		if (MainActivity.IsMobile)
			FloorParams = new RelativeLayout.LayoutParams(ScreenPos.MAXSCREEN_HEIGTH, ScreenPos.MAXSCREEN_WIDTH);
		else
			FloorParams = new RelativeLayout.LayoutParams(ScreenPos.MAXSCREEN_WIDTH, ScreenPos.HeigthWoMenubar);
		FloorParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		FloorParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		MainActivity.getMainLayout().addView(FloorLayout, FloorParams);
		// Must be set before RefreschFloorPlan, which returns at once while the flag is false.
		DoFloorPlanActive = true;
		RefreschFloorPlan();
		// The scheduler refreshes the tables every 2 seconds while DoFloorPlanActive stays set.
		MainActivity.InternalScheduler.StartScheduler(Scheduler.FLOORPLANTIMER, 2, 0, 0, 7, null, 0);
	}

	public void CloseFloorPlan() {
		if (FloorLayout != null)
			MainActivity.getMainLayout().removeView(FloorLayout);
		FloorLayout = null;
		DoFloorPlanActive = false;
	}

	/** Redraws every key of the current floor with the state of the open checks. */
	public void RefreschFloorPlan() {
		if (!DoFloorPlanActive)
			return;
		// Every key is rebuilt on each redraw, so table states always follow the latest list of
		// open checks.
		FloorLayout.removeAllViews();
		// Open checks are fetched once per redraw and then searched for every table key.
		List<EIndexReg> OpenChecks = new NetCheckTrack().GetOpenChecks();
		for (FloorPlanContent Content : new FloorPlanDB().GetFloorPlanContent(CurrentFloorID)) {
			KeyButton FloorKey = new KeyButton(MainActivity.getMainContext());
			String KeyText = Content.KeyName.trim();
			int BackColor = Content.BackColor;
			if (Content.KeyCode == FuncCode.FC_CHECKNO) {
				for (EIndexReg Index : OpenChecks) {
					// The first open check with the same number decides the table's colour and its
					// second line.
					if (Index.CheckNo.GetInt() == Content.KeyPGM.GetDigitData(1, 6)) {
						// busy checks as in the open check window, other open tables red
						BackColor = Index.BusyFlag > 0 ? -23296 : Color.RED;
						KeyText = KeyText + "\n" + GetCheckInfo(Index);
						break;
					}
				}
			}
			GradientDrawable KeyShape = new GradientDrawable();
			// KeyType 1 is a square key, anything else a round one.
			KeyShape.setShape(Content.KeyType == 1 ? GradientDrawable.RECTANGLE : GradientDrawable.OVAL);
			KeyShape.setColor(BackColor);
			FloorKey.setBackground(KeyShape);
			// The logo is drawn only while the key keeps its programmed colour, so an occupied
			// table shows its status colour instead of the image.
			Bitmap KeyBitmap = BackColor == Content.BackColor && Content.Image.trim().length() > 0 ? new KeyLogoDB().GetBitmapImage(Content.Image) : null;
			if (KeyBitmap != null)
				FloorKey.SetBackgroundBitmap(KeyBitmap, Content.Width, Content.Heigth);
			FloorKey.setText(KeyText);
			// A text colour of 0 is treated as unset and replaced by black.
			FloorKey.setTextColor(Content.TextColor != 0 ? Content.TextColor : Color.BLACK);
			if (Content.KeyTextSize > 0)
				FloorKey.setTextSize(Content.KeyTextSize);
			FloorKey.setGravity(Gravity.CENTER);
			// The record travels with the view so both click handlers can read it back.
			FloorKey.setTag(Content);
			FloorKey.setOnClickListener(this);
			FloorKey.setOnLongClickListener(this);
			RelativeLayout.LayoutParams KeyParams = new RelativeLayout.LayoutParams(Content.Width, Content.Heigth);
			// Keys are placed absolutely: PosX and PosY become the left and top margins.
			KeyParams.setMargins(Content.PosX, Content.PosY, 0, 0);
			FloorLayout.addView(FloorKey, KeyParams);
		}
	}

	/** Called with the result of FloorPlanPGM: the saved record number, or 0 after cancel. */
	public void UpdateFloorPlan(int ResultCode) {
		// Only a saved record triggers a redraw; a cancel leaves the plan as it is.
		if (ResultCode > 0)
			RefreschFloorPlan();
	}

	/** The second key line, chosen in the general floor plan settings. */
	private String GetCheckInfo(EIndexReg Index) {
		// The options are tested in this order and the first one set wins; with none set the
		// second line is empty.
		GeneralSysPGM GenPGM = GeneralSysPGM.getInstance();
		if (GenPGM.DoFloorPlanKeyWithSubTotal()) {
			// The key shows TLAmount plus STAmount, formatted for a check key.
			EBCD Amount = new EBCD(Index.TLAmount);
			Amount.Add(Index.STAmount);
			return MakeFMT.getInstance().AmtForCheckKey(Amount);
		}
		if (GenPGM.DoFloorPlanKeyWithClerk())
			return new ClerkKey().GetClerkName(Index.OpenClerkNo).trim();
		if (GenPGM.DoFloorPlanKeyWithOrderTime())
			return Index.Time;
		if (GenPGM.DoFloorPlanKeyWithOpenTime())
			return Index.OpenTime;
		return "";
	}

	@Override
	public void onClick(View v) {
		FloorPlanContent Content = (FloorPlanContent) v.getTag();
		int FuncCode = Content.KeyCode;
		// Codes 100, 536 and 537 act inside the plan and return. Every other code, including 61
		// after it is changed, falls through and runs as a function key.
		switch (FuncCode) {
			case 100:
				CloseFloorPlan();
				return;
			case 536:
			case 537:
				int NextFloorID = Content.KeyPGM.GetDigitData(1, 6);
				if (NextFloorID == 0)
					NextFloorID = CurrentFloorID + (FuncCode == 536 ? -1 : 1);
				// A floor that does not exist leaves the current plan on screen.
				if (new FloorPlanDB().DoesFloorPlanExist(NextFloorID))
					CreateFloorScreen(NextFloorID);
				return;
			case 61:
				// a table opens its check by number, as the open check buttons do
				FuncCode = 60;
				break;
		}
		// The plan is closed first, so the function runs on the register screen.
		CloseFloorPlan();
		// A nonzero KeyPGM value is put into the ten-key as input for the function, for a table
		// its check number.
		if (Content.KeyPGM.GetDigitData(1, 6) > 0)
			MainActivity.KeyPad.SetTenkey(Content.KeyPGM.GetDigitData(1, 6), 0, false);
		// Text, program and record id come from FunctionDB, so the key built below behaves like
		// the programmed keyboard key with this code.
		FunctionDB.FuncPGMData FuncData = new FunctionDB().GetKeyBoardFuncCode(FuncCode);
		KeyButton FuncKey = new KeyButton(MainActivity.getMainContext());
		FuncKey.SetFunctionCode(FuncCode);
		FuncKey.SetKeyString(FuncData.ItemText);
		FuncKey.SetFuncPGM(FuncData.ItemPGM);
		FuncKey.SetFuncRecordNo(FuncData.FunctionID.trim());
		new KeyClick().ManualClick(FuncKey);
	}

	@Override
	public boolean onLongClick(View v) {
		// only a manager may change the floor plan
		if (CurrentClerk.getInstance().GetClerkType() != 1)
			return false;
		Intent FloorIntent = new Intent(MainActivity.getMainContext(), FloorPlanPGM.class);
		// FloorPlanPGM receives the record number of the pressed key under "DBRecNo".
		FloorIntent.putExtra("DBRecNo", ((FloorPlanContent) v.getTag()).DBRecNo);
		MainActivity.IsFromExternal = true;
		MainActivity.GetActivity().startActivityForResult(FloorIntent, 5);
		return true;
	}
}
