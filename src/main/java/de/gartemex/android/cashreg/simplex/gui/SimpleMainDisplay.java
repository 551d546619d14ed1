/*
 * Builds the main display area of the simple register screen. It first writes static sizing values
 * into ScreenPos, choosing them by the detected hardware model, then adds three views to the main
 * RelativeLayout: a colored head view below the info view, a white background view, and a scroll
 * view. The background view and the scroll view both fill the space between the head view and the
 * key view. The head view must get its id before the other two views' layout rules are built,
 * because both rules anchor BELOW that id.
 */
package de.gartemex.android.cashreg.simplex.gui;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.CalcDisplayFile;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.ScreenID;
import de.gartemex.android.cashreg.main.define.ColoredTextView;
import de.gartemex.android.cashreg.main.define.MainScrollView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.gui.MainDisplay;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.simplex.SimpleScreen;

public class SimpleMainDisplay extends MainDisplay {

	@Override
	public void CreateDisplayArea() {
		// These defaults stay in effect only on VR200 hardware, because every other model
		// recalculates some of them in the block below.
		ScreenPos.MAINDISP_TEXTSIZE = 20;
		ScreenPos.MAINDISP_TEXTHEIGTH = 23;
		ScreenPos.MAINDISP_LINEHEIGTH = 26;
		ScreenPos.SCROLLMAIN_WIDTH = SimpleScreen.MAINSCREEN_WIDTH;
		ScreenPos.DoubleSize = (float) 1.9;

		if (!ModelSupport.getInstance().IsVR200Hardware()) {
			CalcDisplayFile DisplayFile = new CalcDisplayFile(
					MainActivity.getMainContext());

			// The line height is scaled from the screen width and the current text size with
			// factor 0.5. The VR7000/FECPos check and the later model branches can overwrite it
			// again.
			ScreenPos.MAINDISP_LINEHEIGTH = (int) ScreenPos
					.GetTextPixelHigth(30, SimpleScreen.MAINSCREEN_WIDTH,
							ScreenPos.MAINDISP_TEXTSIZE, (float) 0.5);
			if (ModelSupport.getInstance().IsVR7000Hardware()
					|| ModelSupport.getInstance().IsFECPosHardware()) {
				ScreenPos.MAINDISP_LINEHEIGTH = 52;
			}
			// The text size is recomputed before the branches because the GetTextPixelHigth calls
			// that set MAINDISP_TEXTHEIGTH below read this new MAINDISP_TEXTSIZE.
			ScreenPos.MAINDISP_TEXTSIZE = (int) ScreenPos.GetTextPixelSize(34,
					SimpleScreen.MAINSCREEN_WIDTH);

			if (ModelSupport.getInstance().IsSumniT2miniHardware() || ModelSupport.getInstance().IsSunmiM2MAXHardware())  {
				// The T2 Lite test is reached only when one of the outer T2mini or M2MAX checks is
				// true.
				if (ModelSupport.getInstance().IsSumniT2LiteHardware())
					ScreenPos.MAINDISP_TEXTHEIGTH = 60;
				else
					ScreenPos.MAINDISP_TEXTHEIGTH = 80;
				ScreenPos.MAINDISP_LINEHEIGTH = 50;
			} else if (ModelSupport.getInstance().IsSumniD2miniHardware() 
					|| ModelSupport.getInstance().IsSmallDisplayHardware()) {
				ScreenPos.MAINDISP_TEXTHEIGTH = (int) ScreenPos
						.GetTextPixelHigth(30, SimpleScreen.MAINSCREEN_WIDTH,
								ScreenPos.MAINDISP_TEXTSIZE, (float) 0.6);
				ScreenPos.MAINDISP_LINEHEIGTH = 40;
				ScreenPos.MAINHEAD_TEXTSIZE = 30;
				// keep the stored head text size in sync
				if ((int) DisplayFile.GetTextSizeValue(4) != ScreenPos.MAINHEAD_TEXTSIZE) {
					DisplayFile.SetTextSizeValue(4, ScreenPos.MAINHEAD_TEXTSIZE);
				}
			} else if (ModelSupport.getInstance().isSAM4S_Hardware()) {
				ScreenPos.MAINDISP_LINEHEIGTH = 32;
				ScreenPos.MAINDISP_TEXTHEIGTH = (int) ScreenPos
						.GetTextPixelHigth(30, SimpleScreen.MAINSCREEN_WIDTH,
								ScreenPos.MAINDISP_TEXTSIZE, (float) 0.6);
			} else
				ScreenPos.MAINDISP_TEXTHEIGTH = (int) ScreenPos
						.GetTextPixelHigth(30, SimpleScreen.MAINSCREEN_WIDTH,
								ScreenPos.MAINDISP_TEXTSIZE, (float) 0.6);
		}

		HeadArea = new ColoredTextView(MainActivity.getMainInflator())
				.GetColoredTextView(0xFF0000CD);

		RelativeLayout.LayoutParams layout2 = new RelativeLayout.LayoutParams(
				SimpleScreen.MAINSCREEN_WIDTH, ScreenPos.KEYPAD_KEYHEIGTH);
		layout2.addRule(RelativeLayout.BELOW,
				ScreenID.GetScreenID(ScreenID.InfoViewID));
		layout2.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		layout2.setMargins(3, 3, 0, 0);

		// The id is set here so that the background view and scroll view rules below can place
		// themselves BELOW the head view.
		HeadArea.setId(ScreenID.GetScreenID(ScreenID.DisplayViewID));
		HeadArea.setTextSize(ScreenPos.MAINHEAD_TEXTSIZE);

		// GetKeyPadData returns the view that is kept. The listeners are attached after this call
		// so that they sit on the returned view.
		HeadArea = GetKeyPadData(HeadArea, 529,
				ScreenPos.KEYPAD_WIDTH, ScreenPos.MAINHEAD_HEIGTH);

		HeadArea.setOnClickListener(this);
		HeadArea.setOnLongClickListener(this);
		ClearDisplayHeadArea();

		MainActivity.getMainLayout().addView(HeadArea, layout2);

		// The background view occupies the same rectangle as ScrollArea. It is added first, so the
		// scroll area is drawn on top of it.
		TextView DisplayView = new ColoredTextView(
				MainActivity.getMainInflator()).GetColoredTextView(0xFFFFFFFF);
		RelativeLayout.LayoutParams layout1 = new RelativeLayout.LayoutParams(
				SimpleScreen.MAINSCREEN_WIDTH, SimpleScreen.MAINSCREEN_HEIGTH);
		layout1.addRule(RelativeLayout.ABOVE,
				ScreenID.GetScreenID(ScreenID.KeyViewID));
		layout1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		layout1.addRule(RelativeLayout.BELOW,
				ScreenID.GetScreenID(ScreenID.DisplayViewID));
		layout1.setMargins(3, 2, 0, 3);

		DisplayView.setId(ScreenID.GetScreenID(ScreenID.MainScrollID));

		MainActivity.getMainLayout().addView(DisplayView, layout1);

		// Gesture handling in the scroll view is on unless the system program sets
		// NoGestureControl.
		ScrollArea = new MainScrollView(MainActivity.getMainContext(),
				!GeneralSysPGM.getInstance().NoGestureControl());

		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
				SimpleScreen.MAINSCREEN_WIDTH, SimpleScreen.MAINSCREEN_HEIGTH);
		layout.addRule(RelativeLayout.ABOVE,
				ScreenID.GetScreenID(ScreenID.KeyViewID));
		layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		layout.addRule(RelativeLayout.BELOW,
				ScreenID.GetScreenID(ScreenID.DisplayViewID));
		ScrollArea.setPadding(10, 10, 0, 14);
		ScrollArea.setScrollbarFadingEnabled(false);
		MainActivity.getMainLayout().addView(ScrollArea, layout);

		MainDisplay_2 = new LinearLayout(MainActivity.getMainContext());
		MainDisplay_2.setOrientation(LinearLayout.VERTICAL);
		MainDisplay_2.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
		// Each display line lives in this vertical layout, which is sized to the full width and to
		// the MAINDISP_TEXTHEIGTH chosen above.
		ScrollArea.addView(MainDisplay_2,
				new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ScreenPos.MAINDISP_TEXTHEIGTH));
	}

}
