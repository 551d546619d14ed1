/*
 * Computes and stores, in public static fields, the pixel sizes, positions and text sizes the
 * register screens read: keypad, main display, function and department key columns, item key grid,
 * error, guide, pull-down, file, customer and money windows. Reload picks one of four fixed tables
 * when ModelSupport reports a matching display or hardware model, and otherwise derives all values
 * from the real display size and density, with separate landscape and portrait formulas. The text
 * helpers measure a run of 'M' characters in a monospace Paint, either to find the largest text
 * size that fits a width or to get the width or wrapped height a text needs. State is shared
 * through the static fields and the static activity, so an instance must be constructed (directly
 * or via getInstance) before Reload or the helpers that query the window manager run.
 */
package de.gartemex.android.cashreg.main.define;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.Display;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.init.InitSetting;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.StringTokenizer;

/**
 * Instances hold no state of their own; every result is a static field, so values written by one
 * Reload are seen by all readers and are replaced by the next Reload.
 */
public class ScreenPos 
{
	/**
	 * Activity used for window metrics, resources and settings; each constructor call replaces it,
	 * and the static helpers read it to fetch the density and the status bar height.
	 */
	static Activity MyActivity;
	
	
	/**
	 * In the computed paths MAXSCREEN_WIDTH ends up as the longer display side; PGMScreenHeigth is
	 * assigned only there, so the fixed tables leave it at its previous value.
	 */
	static public int MAXSCREEN_HEIGTH, MAXSCREEN_WIDTH, HeigthWoMenubar, PGMScreenHeigth, GuideAreaWidth;
	/**
	 * Initial margins for the error boxes; only the computed paths recalculate them from
	 * ERROR_WIDTH.
	 */
	static public int ERROR_MarginBorder = 8, ERROR_MarginHead = 10;
	static public int ERROR_WIDTH, ERROR_HEIGTH;
	static public int ERRORBORDER_WIDTH, ERRORBORDER_HEIGTH, ERRORHEAD_WIDTH, ERRORHEAD_HEIGTH, ERRORMAIN_HEIGTH;
	static public int ERRORSINGLEBORDER_HEIGTH, ERRORSINGLEMAIN_HEIGTH;
	/**
	 * The error text resize and button sizes stay 0 unless the computed path has run, because no
	 * fixed table assigns them.
	 */
	static public int ERROR_TextReSize = 0, ERROR_ButtonHeight = 0, ERROR_ButtonWidth = 0, ERRORHEAD_TOP;
	static public int SINGLEERROR_WIDTH, SINGLEERROR_HEIGTH;
	/**
	 * Initial values kept by any branch that does not assign them; the HD720 table and the
	 * computed paths overwrite them.
	 */
	static public int HeadLineSize = 80, GuideLineSize = 60, InfoSize = 60, HeadTextSize = 54, KeyLineSize = 80;
	static public int KeySizeHeigth = 60, EntrySizeHeigth = 60, MAX_KEYPAD_LEN, QTY_KEYPAD_POS, AMT_KEYPAD_POS;
	static public int CUST_DISPLAY_LEN;
	static public int KEYPAD_WIDTH, KEYPAD_HEIGTH, KEYPAD_ENTRYAREA, KEYPAD_TEXTSIZE, KEYPAD_ENTRYTEXTSIZE, KEYPAD_ENTRYEXTENDSIZE;
	static public int KEYPAD_KEYWIDTH, KEYPAD_KEYHEIGTH, KEYPAD_DOUBLEKEYHEIGTH, EntryAreaLen, MaxEntryAreaLen;
	static public int MAINHEAD_HEIGTH, MAINDISP_HEIGTH, MAINHEAD_TEXTSIZE, MAINDISP_TEXTSIZE, SCROLLMAIN_WIDTH, SCROLLMAIN_HEIGTH, MAINDISP_TEXTHEIGTH, MAINDISP_LINEHEIGTH;
	static public int SCROLLITEM_WIDTH, SCROLLITEM_HEIGTH, KEYITEM_WIDTH_6, KEYITEM_WIDTH_5, KEYITEM_WIDTH_4, KEYITEM_WIDTH_3;
	static public int KEYITEM_HEIGTH_NORMAL, KEYITEM_HEIGTH_ONEHALF, KEYITEM_HEIGTH_DOUBLE, KEYITEM_HEIGTH_TRIPLE;
	static public int DEPTMAIN_SCROLLWIDTH, DEPTMAIN_SCROLLHEIGTH, DEPTMAIN_HEIGTH, DEPTKEY_WIDTH, DEPTKEY_HEIGTH, DEPTKEY_SINGLEHEIGTH, DEPTKEY_WIDTH_5, DEPTKEY_WIDTH_6, DEPTKEY_WIDTH_7, DEPTKEY_WIDTH_8, DEPTKEY_WIDTH_9, DEPTKEY_WIDTH_10;
	static public int INFOMAIN_HEIGTH, INFOMAIN_TEXTSIZE, GUIDEMAIN_WIDTH, GUIDEMAIN_HEIGTH, GUIDE_BORDER_WIDTH, GUIDE_BORDER_HEIGTH, GUIDEMARGIN_X, GUIDEMARGIN_Y;
	static public int GUIDANCE_STARTPOS, GUIDANCE_TEXTSIZE, PRCLEVEL_STARTPOS, PRCLEVEL_TEXTSIZE;
	static public int GUIDE_HEIGTH, CONDIMENTEMPTYSIZE, MSGSELECTWIDTHSIZE, SPEEDWIDTHSIZE, BITLENWIDTHSIZE, RADIOWIDTHSIZE, CHECKBOXWIDTHSIZE;
	static public int SPINNERWIDTHSIZE, COLORWIDTHSIZE = 180, COLORHEIGTHSIZE = 60, ITEMPGMSIZE, RCTMSGSIZE, KEYPADSPLITTSIZE, FUNCPGMTEXTSIZE;
	static public int FUNCMAIN_WIDTH, FUNCMAIN_HEIGTH, FUNCSCROLL_WIDTH, FUNCSCROLL_HEIGTH, FUNCKEY_WIDTH, FUNCKEY_HEIGTH_NORMAL, FUNCKEY_HEIGTH_ONEHALF, FUNCKEY_HEIGTH_DOUBLE;
	static public int KEYPD_HEIGTH_NORMAL, KEYPD_WIDTH_4, KEYPD_WIDTH_3, KEYPD_WIDTH_2, KEYPD_TEXTSIZE, KEYPD_CANCEL_HEIGTH, KEYPD_ESCTEXTSIZE, KEYPD_SCROLLAREA, KEYPD_MARGINTOP;
	static public int FILETEXTSIZE, FileWinHeigth, FILELIST_SCROLLAREA, FileWinWidth, FILESMALLTEXTSIZE;
	static public int OPENCHECKTEXTSIZE, PULDDOWNHEADTEXTSIZE;
	static public int BOLDJMEMTEXTSIZE, DOUBLEJMEMTEXTSIZE, JMEMTEXTSIZE;
	static public int PDWinPosX, PDWinPosY, PDWinWidth, PDWinHeigth, KeyTextSize, KEYSIZEAREA = 70, SepDisplayHeigth, SEPDispWidth, SEPHEAD_TEXTSIZE;
	static public int DblEditViewSize = 400, EditViewSize = 200, AddTextSize = 16, AddTextHigth = 50, SelectTextHigth = 30, RctTextSize = 550, MediaMainSize = 900, MediaWinSize = 160, EntryMarginTop;
	static public int CustEntryHeigth = 75, MnyEntrySize, CustEntrySize = 500, EntryBoxTextSize = 30, ListTextSize = 24;
	static public int MnyWinPosX, MnyWinPosY, MnyWinWidth, MnyWinHeigth, CustDiscription = 100;
	static public int CustWinPosX, CustWinPosY, CustWinWidth, CustWinHeigth, EntryBoxMargin = 80, EntryBoxText = 400, SepHeadAreaHigth, SepCheckTextSize = 0;
	static public int MAX_CHECKKEY_LEN = 16;
	/**
	 * Fallback spacing units for the fixed tables; the computed paths rebuild them all from
	 * DOT_4_SIZE, which is 1/200 of a screen side.
	 */
	static public int DOT_20_SIZE = 20, DOT_16_SIZE = 16, DOT_12_SIZE = 12, DOT_10_SIZE = 10, DOT_8_SIZE = 8, DOT_4_SIZE = 4;
	/**
	 * Set to true the first time the display-metrics path runs and never reset here, so a later
	 * Reload through a fixed table leaves it true.
	 */
	static public boolean IsCalcDisplay = false;
	static public int MnyLineHeigth = 50;
	/**
	 * DENSITY is written only by the computed paths and lazily by the public GetTextPixelSize
	 * overloads, so under a fixed table it stays 0 until one of those overloads fetches it;
	 * DoubleSize is written by every branch of Reload.
	 */
	static public float DENSITY, DoubleSize;
	
	private static ScreenPos ScreenPosInstance = null;
	
	/**
	 * Synchronized so concurrent first calls create a single instance; after that the argument is
	 * ignored, and MyActivity keeps the first activity unless the public constructor is called
	 * again.
	 */
	public static synchronized ScreenPos getInstance(Activity NewActivity) 
	{	
		if (ScreenPosInstance == null) ScreenPosInstance = new ScreenPos(NewActivity);
		return ScreenPosInstance;
	}
	
	/**
	 * Only records the activity; no size is computed until Reload is called.
	 */
	public ScreenPos(Activity NewActivity) 
	{
		MyActivity = NewActivity;
	}
	
	/**
	 * Recomputes the layout fields. The four model checks are tried in order and the first that
	 * holds wins, so a device matching several gets the earliest table; anything unmatched goes
	 * through CalcScreenPosByDisplayMetrics. Fields a chosen branch does not assign keep their
	 * initializer or previous values: for example the HD720 table leaves CONDIMENTEMPTYSIZE
	 * untouched, and no fixed table sets DENSITY. The context argument is not read.
	 */
	public void Reload(Context MyContext)
	{
		// Keypad lengths and positions and the customer display length are reset first; only the
		// HD720 table and the portrait path then change the keypad values, and CUST_DISPLAY_LEN is
		// set only here.
		ScreenPos.MAX_KEYPAD_LEN = 25;
		ScreenPos.QTY_KEYPAD_POS = 7;	
		ScreenPos.AMT_KEYPAD_POS = 25;
		ScreenPos.CUST_DISPLAY_LEN = 34;
				
		// Fixed 800x600 table. Derived entries are integer arithmetic on the constants, e.g.
		// GuideAreaWidth = 800 / 15 = 53 and SEPDispWidth = (int)(800 / 2.4) = 333.
		if (ModelSupport.getInstance().IsSVGADisplay())
		{
			MAXSCREEN_WIDTH = 800;
			MAXSCREEN_HEIGTH = 600;
			DoubleSize = 1.8f;
			HeigthWoMenubar = MAXSCREEN_HEIGTH + 30;
			GuideAreaWidth = MAXSCREEN_WIDTH / 15;
			SEPDispWidth = (int)(MAXSCREEN_WIDTH / 2.4f);
			AddTextHigth = 40;

			KEYPAD_WIDTH = 228; KEYPAD_HEIGTH = 280;
			KEYPAD_KEYWIDTH = 53; KEYPAD_KEYHEIGTH = 53;
			KEYPAD_DOUBLEKEYHEIGTH = 109;

			KEYPAD_ENTRYAREA = 50; KEYPAD_ENTRYTEXTSIZE = 30; KEYPAD_ENTRYEXTENDSIZE = 17; KEYPAD_TEXTSIZE = 14;
			EntryAreaLen = 11; MaxEntryAreaLen = 20;
			MAINDISP_HEIGTH = 259;
			// The main scroll area is inset 10 pixels from the keypad width and the display
			// height, giving 218 by 249.
			SCROLLMAIN_WIDTH = KEYPAD_WIDTH - 10;
			SCROLLMAIN_HEIGTH = MAINDISP_HEIGTH - 10;

			MAINHEAD_HEIGTH = 51; MAINHEAD_TEXTSIZE = 20; SEPHEAD_TEXTSIZE = 20; MAINDISP_TEXTSIZE = 12;
			MAINDISP_TEXTHEIGTH = 20; MAINDISP_LINEHEIGTH = 15;
			SCROLLITEM_WIDTH = 469; SCROLLITEM_HEIGTH = 412;
			KEYITEM_WIDTH_6 = 77; KEYITEM_WIDTH_5 = 92; KEYITEM_WIDTH_4 = 115; KEYITEM_WIDTH_3 = 154;
			KEYITEM_HEIGTH_NORMAL = 69; KEYITEM_HEIGTH_ONEHALF = 103; KEYITEM_HEIGTH_DOUBLE = 137; KEYITEM_HEIGTH_TRIPLE = 212;
			DEPTMAIN_SCROLLWIDTH = 463; DEPTMAIN_SCROLLHEIGTH = 132 ; DEPTMAIN_HEIGTH = 135;
			DEPTKEY_WIDTH = 116; DEPTKEY_WIDTH_5 = 93; DEPTKEY_WIDTH_6 = 77; DEPTKEY_HEIGTH = 63; 
			DEPTKEY_WIDTH_7 = 66; DEPTKEY_WIDTH_8 = 58; DEPTKEY_WIDTH_9 = 51; DEPTKEY_WIDTH_10 = 46; 
			DEPTKEY_SINGLEHEIGTH = 126; INFOMAIN_HEIGTH = 30; INFOMAIN_TEXTSIZE = 12;
			GUIDANCE_STARTPOS = 215; GUIDANCE_TEXTSIZE = 16;
			PRCLEVEL_STARTPOS = 60; PRCLEVEL_TEXTSIZE = 12;
			FUNCMAIN_WIDTH = 89; FUNCMAIN_HEIGTH = 567; FUNCSCROLL_WIDTH = 87; FUNCSCROLL_HEIGTH = 552; FUNCKEY_WIDTH = 81;
			FUNCKEY_HEIGTH_NORMAL = 69; FUNCKEY_HEIGTH_ONEHALF = 105;  FUNCKEY_HEIGTH_DOUBLE = 138;
			ERROR_WIDTH = 340; ERROR_HEIGTH = 250; SINGLEERROR_HEIGTH = 200; 
			// Border sizes subtract 16 from the box sizes; in this table both border heights
			// derive from SINGLEERROR_HEIGTH, so each is 200 - 16 = 184, and the border width is
			// 340 - 16 = 324.
			ERRORBORDER_WIDTH = ERROR_WIDTH - 16;
			ERRORSINGLEBORDER_HEIGTH = SINGLEERROR_HEIGTH - 16;
			ERRORBORDER_HEIGTH = SINGLEERROR_HEIGTH - 16;
			ERRORHEAD_WIDTH = ERROR_WIDTH - 20;
			ERRORHEAD_HEIGTH = 50;
			ERRORSINGLEMAIN_HEIGTH = 129; ERRORMAIN_HEIGTH = 129; ERRORHEAD_TOP = 61;
			// The guide box nests by 4 pixels per level: height 130, border 126, inner 122; width
			// 340, border 336, inner 332. In every branch GUIDEMARGIN_Y is twice GUIDEMARGIN_X.
			GUIDE_HEIGTH = 130; GUIDE_BORDER_HEIGTH = GUIDE_HEIGTH - 4; GUIDE_BORDER_WIDTH = ERROR_WIDTH - 4;
			GUIDEMAIN_HEIGTH = GUIDE_BORDER_HEIGTH - 4; GUIDEMAIN_WIDTH = GUIDE_BORDER_WIDTH - 4;
			GUIDEMARGIN_X = 2; GUIDEMARGIN_Y = GUIDEMARGIN_X * 2;
			CONDIMENTEMPTYSIZE = 50; MSGSELECTWIDTHSIZE = 140; SPEEDWIDTHSIZE = 120;
			BITLENWIDTHSIZE = 80; SPINNERWIDTHSIZE = 180; COLORWIDTHSIZE = 180; RADIOWIDTHSIZE = 180;
			CHECKBOXWIDTHSIZE = 180; ITEMPGMSIZE = 25; RCTMSGSIZE = 18; KEYPADSPLITTSIZE = 13;
			FUNCPGMTEXTSIZE = 20;
			KEYPD_HEIGTH_NORMAL = 92; KEYPD_WIDTH_4 = 106; KEYPD_WIDTH_3 = 138; KEYPD_WIDTH_2 = 211;
			KEYPD_TEXTSIZE = 15; KEYPD_CANCEL_HEIGTH = 56; KEYPD_ESCTEXTSIZE = 22;
			KEYPD_SCROLLAREA = 60; KEYPD_MARGINTOP = 70;
			FILETEXTSIZE = 24;
			OPENCHECKTEXTSIZE = 14;
			PULDDOWNHEADTEXTSIZE = 14;
			FILELIST_SCROLLAREA = 85;
			GuideLineSize = 72;
			CustEntrySize = 350;

			// Pull-down and customer windows use the same divisors as the other fixed tables:
			// PDWinPosX = (int)(800 / 2.37) = 337, PDWinWidth = 437, PDWinHeigth = (int)(600 /
			// 1.122) = 534, CustWinWidth = 655, and CustWinPosX = (800 - 655) / 2 = 72 centres it
			// horizontally.
			PDWinPosX = (int)(MAXSCREEN_WIDTH / 2.37f);
			PDWinPosY = (int)(MAXSCREEN_HEIGTH / 12.53f);
			PDWinWidth = (int)(MAXSCREEN_WIDTH / 1.828f);
			PDWinHeigth = (int)(MAXSCREEN_HEIGTH / 1.122f);
			CustWinPosY = (int)(MAXSCREEN_HEIGTH / 12.53f);
			CustWinWidth = (int)(MAXSCREEN_WIDTH / 1.22f);
			CustWinHeigth = (int)(MAXSCREEN_HEIGTH / 2.1f);
			CustWinPosX = (MAXSCREEN_WIDTH - CustWinWidth) / 2;
			// Derived from the width, not the height: (int)(800 - 51 - 320) = 429.
			SepDisplayHeigth = (int)(MAXSCREEN_WIDTH - 51 - MAXSCREEN_WIDTH / 2.5f);

			MnyWinHeigth = 280;
			MnyWinWidth = 650;
			// Centres the 650-pixel money window: 400 - 325 = 75.
			MnyWinPosX = (MAXSCREEN_WIDTH /2) - (MnyWinWidth/2);
			MnyWinPosY = 30;
			// Width of 24 'M' characters at text size 25, through the public overload that applies
			// no density.
			MnyEntrySize = GetTextSpace(24, 38 - 13);

		}	
		else if (ModelSupport.getInstance().IsHD720Display())
		{
			// Fixed 1280x720 table, reached only when the 800x600 check fails.
			MAXSCREEN_WIDTH = 1280;
			MAXSCREEN_HEIGTH = 720;
			DoubleSize = 2.1f;
			HeigthWoMenubar = MAXSCREEN_HEIGTH + 30;
			GuideAreaWidth = MAXSCREEN_WIDTH / 15;

			INFOMAIN_HEIGTH = 60; INFOMAIN_TEXTSIZE = 10;
			MAINHEAD_HEIGTH = 90; MAINHEAD_TEXTSIZE = 20; SEPHEAD_TEXTSIZE = 18;
			KEYPAD_WIDTH = 480; KEYPAD_HEIGTH = 415; KEYPAD_KEYWIDTH = 120; KEYPAD_KEYHEIGTH = 96;
			KEYPAD_DOUBLEKEYHEIGTH = 194;
			KEYPAD_ENTRYAREA = 105; KEYPAD_ENTRYTEXTSIZE = 33; KEYPAD_ENTRYEXTENDSIZE = 18;
			KEYPAD_TEXTSIZE = 18;
			EntryAreaLen = 11; MaxEntryAreaLen = 19;
			MAINDISP_HEIGTH = 600; MAINDISP_TEXTSIZE = 12; MAINDISP_TEXTHEIGTH = 40; MAINDISP_LINEHEIGTH = 32;
			SCROLLMAIN_WIDTH = KEYPAD_WIDTH - 4;
			SCROLLMAIN_HEIGTH = MAINDISP_HEIGTH - 18;

			// Department keys divide a 709-pixel span by the key count: 709 / 4 = 177 down to 709
			// / 10 = 70.
			DEPTMAIN_SCROLLWIDTH = 480 / 2;	DEPTMAIN_SCROLLHEIGTH = 707; DEPTMAIN_HEIGTH = 709;
			DEPTKEY_WIDTH = 709 / 4; DEPTKEY_WIDTH_5 = 709 / 5; DEPTKEY_WIDTH_6 = 709 / 6; DEPTKEY_WIDTH_7 = 709 / 7; DEPTKEY_WIDTH_8 = 709 / 8; DEPTKEY_WIDTH_9 = 709 / 9; DEPTKEY_WIDTH_10 = 709 / 10; DEPTKEY_HEIGTH = 225; DEPTKEY_SINGLEHEIGTH = 450; 


			SCROLLITEM_WIDTH = 725; SCROLLITEM_HEIGTH = 396;
			KEYITEM_WIDTH_6 = 118; KEYITEM_WIDTH_5 = 142; KEYITEM_WIDTH_4 = 176; KEYITEM_WIDTH_3 = 234;
			// Item key heights are fractions of the 396-pixel scroll item: 66, 99, 132 and 198 for
			// normal, one-and-a-half, double and triple.
			KEYITEM_HEIGTH_NORMAL = SCROLLITEM_HEIGTH/6; KEYITEM_HEIGTH_ONEHALF = SCROLLITEM_HEIGTH/4; 
			KEYITEM_HEIGTH_DOUBLE = SCROLLITEM_HEIGTH/3; KEYITEM_HEIGTH_TRIPLE = SCROLLITEM_HEIGTH/2;
			GUIDANCE_STARTPOS = 300; GUIDANCE_TEXTSIZE = 12;


			ERROR_WIDTH = 540; ERROR_HEIGTH = 340; SINGLEERROR_HEIGTH = 280;
			ERRORBORDER_WIDTH = ERROR_WIDTH - 12;
			ERRORSINGLEBORDER_HEIGTH = SINGLEERROR_HEIGTH - 12;
			// In this table the error border height comes from ERROR_HEIGTH: 340 - 77 = 263.
			ERRORBORDER_HEIGTH = ERROR_HEIGTH - 77;
			ERRORHEAD_WIDTH = ERROR_WIDTH - 18;
			ERRORHEAD_HEIGTH = 74;
			ERRORMAIN_HEIGTH = 182;
			ERRORSINGLEMAIN_HEIGTH = 186; ERRORHEAD_TOP = 84;

			GUIDE_HEIGTH = 247; GUIDE_BORDER_HEIGTH = GUIDE_HEIGTH - 4; GUIDE_BORDER_WIDTH = ERROR_WIDTH - 4;
			GUIDEMAIN_HEIGTH = GUIDE_BORDER_HEIGTH - 8; GUIDEMAIN_WIDTH = GUIDE_BORDER_WIDTH - 8;
			GUIDEMARGIN_X = 4; GUIDEMARGIN_Y = GUIDEMARGIN_X * 2;

			FUNCMAIN_WIDTH = 0; FUNCMAIN_HEIGTH = 0; FUNCSCROLL_WIDTH = 71; FUNCSCROLL_HEIGTH = 340; FUNCKEY_WIDTH = 67;
			FUNCKEY_HEIGTH_NORMAL = 43; FUNCKEY_HEIGTH_ONEHALF = 54;  FUNCKEY_HEIGTH_DOUBLE = 85;

			// Overrides the values set at the start of Reload: entry length 20, quantity position
			// 3, amount position 20.
			MAX_KEYPAD_LEN = 20;
			QTY_KEYPAD_POS = 3;
			AMT_KEYPAD_POS = 20;
			GuideLineSize = 90;
			HeadLineSize = 80;
			InfoSize = 75;
			HeadTextSize = 30;
			KeyLineSize = 90;
			KeySizeHeigth = 75; EntrySizeHeigth = 100;

			SPINNERWIDTHSIZE = 400; RADIOWIDTHSIZE = 275; CHECKBOXWIDTHSIZE = 450; ITEMPGMSIZE = 18;
			AddTextSize = 15; AddTextHigth = 90; SelectTextHigth = 20;
			EditViewSize = 400; DblEditViewSize = 600; RctTextSize = 950; CustEntrySize = 520;
			ListTextSize = 15;

			MSGSELECTWIDTHSIZE = 400; KEYPADSPLITTSIZE = 25; FUNCPGMTEXTSIZE = 20; COLORHEIGTHSIZE = 125; RCTMSGSIZE = 15;
			SPEEDWIDTHSIZE = 250; BITLENWIDTHSIZE = 200;

			OPENCHECKTEXTSIZE = 12;
			KEYPD_HEIGTH_NORMAL = 144; KEYPD_WIDTH_4 = 163; KEYPD_WIDTH_3 = 217; KEYPD_WIDTH_2 = 325;
			KEYPD_TEXTSIZE = 12; KEYPD_CANCEL_HEIGTH = 100; KEYPD_ESCTEXTSIZE = 22;
			KEYPD_SCROLLAREA = 30; KEYPD_MARGINTOP = 103; 
			FILETEXTSIZE = 20;
			PULDDOWNHEADTEXTSIZE = 13;
			FILELIST_SCROLLAREA = 93;
			PRCLEVEL_STARTPOS = 90; PRCLEVEL_TEXTSIZE = 20;
			EntryBoxMargin = 110;
			EntryBoxText = 400;
			EntryBoxTextSize = 18;
			
			PDWinPosX = (int)(MAXSCREEN_WIDTH / 2.37f);
			PDWinPosY = (int)(MAXSCREEN_HEIGTH / 12.53f);
			PDWinWidth = (int)(MAXSCREEN_WIDTH / 1.828f);
			PDWinHeigth = (int)(MAXSCREEN_HEIGTH / 1.122f);
			CustWinPosY = (int)(MAXSCREEN_HEIGTH / 12.53f);
			CustWinWidth = (int)(MAXSCREEN_WIDTH / 1.22f);
			CustWinHeigth = (int)(MAXSCREEN_HEIGTH / 2.1f);
			CustWinPosX = (MAXSCREEN_WIDTH - CustWinWidth) / 2;
			SepDisplayHeigth = (int)(MAXSCREEN_WIDTH - 51 - MAXSCREEN_WIDTH / 2.5f);
			
			// Money window uses absolute sizes and a fixed 20-pixel offset here instead of
			// centring.
			MnyWinHeigth = 800;
			MnyWinWidth = 680;
			MnyWinPosY = 20;
			MnyWinPosX = 20;
			MnyEntrySize = 480;
		}
		else if (ModelSupport.getInstance().IsGalaxiTabHardware())
		{
			// Fixed 1280x800 table for the third model check.
			MAXSCREEN_HEIGTH = 800;
			MAXSCREEN_WIDTH = 1280;
			DoubleSize = 1.88f;
			HeigthWoMenubar = MAXSCREEN_HEIGTH + 30;
			GuideAreaWidth = MAXSCREEN_WIDTH / 15;


			KEYPAD_WIDTH = 359; KEYPAD_HEIGTH = 350;
			KEYPAD_KEYWIDTH = 86; KEYPAD_KEYHEIGTH = 66;
			KEYPAD_DOUBLEKEYHEIGTH = 135;
			KEYPAD_ENTRYAREA = 68; KEYPAD_ENTRYTEXTSIZE = 42;
			KEYPAD_ENTRYEXTENDSIZE = 32; KEYPAD_TEXTSIZE = 24;
			EntryAreaLen = 11; MaxEntryAreaLen = 19;

			MAINDISP_HEIGTH = 365; MAINHEAD_HEIGTH = 70;
			SCROLLMAIN_WIDTH = KEYPAD_WIDTH - 4;
			SCROLLMAIN_HEIGTH = MAINDISP_HEIGTH - 10;

			MAINHEAD_TEXTSIZE = 20; SEPHEAD_TEXTSIZE = 24; MAINDISP_TEXTSIZE = 14; MAINDISP_TEXTHEIGTH = 30;
			MAINDISP_LINEHEIGTH = 25;
			FUNCMAIN_WIDTH = 142; FUNCMAIN_HEIGTH = 750; FUNCSCROLL_WIDTH = 141; FUNCSCROLL_HEIGTH = 745; FUNCKEY_WIDTH = 133;
			FUNCKEY_HEIGTH_NORMAL = 93; FUNCKEY_HEIGTH_ONEHALF = 139;  FUNCKEY_HEIGTH_DOUBLE = 186;
			DEPTMAIN_SCROLLWIDTH = 760;
			DEPTMAIN_SCROLLHEIGTH = 170 ; DEPTMAIN_HEIGTH = 170;
			DEPTKEY_WIDTH = 190; DEPTKEY_WIDTH_5 = 152; DEPTKEY_WIDTH_6 = 126; DEPTKEY_HEIGTH = 81; 
			DEPTKEY_WIDTH_7 = 108; DEPTKEY_WIDTH_8 = 95; DEPTKEY_WIDTH_9 = 84; DEPTKEY_WIDTH_10 = 76; 
			DEPTKEY_SINGLEHEIGTH = 162; 
			// A further model check inside this table raises the info bar from 38 to 50 pixels.
			INFOMAIN_HEIGTH = 38; if (ModelSupport.getInstance().IsP2LiteHardware()) INFOMAIN_HEIGTH = 50; INFOMAIN_TEXTSIZE = 12;
			GUIDANCE_STARTPOS = 450; GUIDANCE_TEXTSIZE = 20;
			SCROLLITEM_WIDTH = 765; SCROLLITEM_HEIGTH = 568;
			KEYITEM_WIDTH_6 = 126; KEYITEM_WIDTH_5 = 152; KEYITEM_WIDTH_4 = 189; KEYITEM_WIDTH_3 = 252;
			KEYITEM_HEIGTH_NORMAL = 95; KEYITEM_HEIGTH_ONEHALF = 142; KEYITEM_HEIGTH_DOUBLE = 189; KEYITEM_HEIGTH_TRIPLE = 285;
			// Price level text starts a fifth into the keypad: 359 / 5 = 71.
			PRCLEVEL_STARTPOS = KEYPAD_WIDTH / 5; PRCLEVEL_TEXTSIZE = 12;

			ERROR_WIDTH = 544; ERROR_HEIGTH = 313; SINGLEERROR_HEIGTH = 240;
			ERRORBORDER_WIDTH = ERROR_WIDTH - 16;
			ERRORSINGLEBORDER_HEIGTH = SINGLEERROR_HEIGTH - 16;
			// Here the error border height is SINGLEERROR_HEIGTH plus 8, i.e. 248.
			ERRORBORDER_HEIGTH = SINGLEERROR_HEIGTH + 8;
			ERRORHEAD_WIDTH = ERROR_WIDTH - 20;
			ERRORHEAD_HEIGTH = 70;
			ERRORMAIN_HEIGTH = 173;
			ERRORSINGLEMAIN_HEIGTH = 149; ERRORHEAD_TOP = 81;

			GUIDE_HEIGTH = 174; GUIDE_BORDER_HEIGTH = GUIDE_HEIGTH - 8; GUIDE_BORDER_WIDTH = ERROR_WIDTH - 8;
			GUIDEMAIN_HEIGTH = GUIDE_BORDER_HEIGTH - 8; GUIDEMAIN_WIDTH = GUIDE_BORDER_WIDTH - 8;
			GUIDEMARGIN_X = 4; GUIDEMARGIN_Y = GUIDEMARGIN_X * 2;

			CONDIMENTEMPTYSIZE = 100; MSGSELECTWIDTHSIZE = 170; SPEEDWIDTHSIZE = 140;
			BITLENWIDTHSIZE = 120; SPINNERWIDTHSIZE = 200; 
			RADIOWIDTHSIZE = 200;
			// A model check inside this table narrows checkboxes to 350 and widens radio groups to
			// 300; other devices get 400-pixel checkboxes and keep 200 for radios.
			if (ModelSupport.getInstance().IsFECPosHardware())
			{	
				CHECKBOXWIDTHSIZE = 350;
				RADIOWIDTHSIZE = 300;
			}
			else 
				CHECKBOXWIDTHSIZE = 400;
			
			ITEMPGMSIZE = 30; RCTMSGSIZE = 18; KEYPADSPLITTSIZE = 25; FUNCPGMTEXTSIZE = 25;
			KEYPD_HEIGTH_NORMAL = 114; KEYPD_WIDTH_4 = 169; KEYPD_WIDTH_3 = 225; KEYPD_WIDTH_2 = 338;
			KEYPD_TEXTSIZE = 25; KEYPD_CANCEL_HEIGTH = 70; KEYPD_ESCTEXTSIZE = 24;
			KEYPD_SCROLLAREA = 85; KEYPD_MARGINTOP = 80; 
			FILETEXTSIZE = 32;
			OPENCHECKTEXTSIZE = 14;
			PULDDOWNHEADTEXTSIZE = 18;
			FILELIST_SCROLLAREA = 85;
			GuideLineSize = 72;
			PDWinPosX = (int)(MAXSCREEN_WIDTH / 2.37f);
			PDWinPosY = (int)(MAXSCREEN_HEIGTH / 12.53f);
			PDWinWidth = (int)(MAXSCREEN_WIDTH / 1.828f);
			PDWinHeigth = (int)(MAXSCREEN_HEIGTH / 1.122f);
			CustWinPosY = (int)(MAXSCREEN_HEIGTH / 12.53f);
			CustWinWidth = (int)(MAXSCREEN_WIDTH / 1.22f);
			CustWinHeigth = (int)(MAXSCREEN_HEIGTH / 2.1f);
			CustWinPosX = (MAXSCREEN_WIDTH - CustWinWidth) / 2;
			SepDisplayHeigth = (int)(MAXSCREEN_WIDTH - 51 - MAXSCREEN_WIDTH / 2.5f);
			// Uses whatever KeySizeHeigth holds, since this table does not assign it; with its
			// initial value of 60 the result is 110.
			KEYSIZEAREA = KeySizeHeigth + 50;
			// DENSITY is not set on this path, so these sizes are measured with density 1.0: the
			// largest sizes fitting 40, 53 and 30 'M's into PDWinWidth, (int)(1280 / 1.828) = 700
			// pixels.
			BOLDJMEMTEXTSIZE = (int) GetTextPixelSize(40, PDWinWidth, 1.0f, Typeface.DEFAULT_BOLD);
			JMEMTEXTSIZE = (int) GetTextPixelSize(53, PDWinWidth, 1.0f, Typeface.DEFAULT_BOLD);
			DOUBLEJMEMTEXTSIZE = (int) GetTextPixelSize(30, PDWinWidth, 1.0f, Typeface.DEFAULT_BOLD);
			SepCheckTextSize = 16;
			if (ModelSupport.getInstance().IsFECTabletHardware())
				SepCheckTextSize = 24;
			
			// The money window reuses the customer window's width and position; its height is
			// (int)(830 / 2.1) = 395.
			MnyWinWidth = CustWinWidth;
			MnyWinHeigth = (int)(HeigthWoMenubar / 2.1f);
			MnyWinPosY = CustWinPosY;
			MnyWinPosX = CustWinPosX;
			// Calls the instance overload with density 1.0, measuring 20 'M's at ITEMPGMSIZE 30.
			MnyEntrySize = GetTextSpace(20, ITEMPGMSIZE, 1.0f);
			MnyLineHeigth = 70;
		}
		else if (ModelSupport.getInstance().isVRLike_Hardware())
		{
			// Fixed 1366x752 table for the fourth model check; HeigthWoMenubar adds 28 here,
			// giving 780.
			MAXSCREEN_HEIGTH = 752;
			MAXSCREEN_WIDTH = 1366;
			DoubleSize = 1.92f;
			HeigthWoMenubar = MAXSCREEN_HEIGTH + 28;
			GuideAreaWidth = MAXSCREEN_WIDTH / 15;


			KEYPAD_WIDTH = 359; KEYPAD_HEIGTH = 350;
			KEYPAD_KEYWIDTH = 86; KEYPAD_KEYHEIGTH = 66;
			KEYPAD_DOUBLEKEYHEIGTH = 135;
			KEYPAD_ENTRYAREA = 68; KEYPAD_ENTRYTEXTSIZE = 36 + 13;
			KEYPAD_ENTRYEXTENDSIZE = 25 + 3; KEYPAD_TEXTSIZE = 22;
			EntryAreaLen = 11; MaxEntryAreaLen = 19;

			MAINDISP_HEIGTH = 330; MAINHEAD_HEIGTH = 100;
			SCROLLMAIN_WIDTH = KEYPAD_WIDTH - 4;
			SCROLLMAIN_HEIGTH = MAINDISP_HEIGTH - 10;

			MAINHEAD_TEXTSIZE = 30; SEPHEAD_TEXTSIZE = 30; MAINDISP_TEXTSIZE = 18; MAINDISP_TEXTHEIGTH = 30;
			MAINDISP_LINEHEIGTH = 21;
			FUNCMAIN_WIDTH = 142; FUNCMAIN_HEIGTH = 719; FUNCSCROLL_WIDTH = 141; FUNCSCROLL_HEIGTH = 712; FUNCKEY_WIDTH = 133;
			FUNCKEY_HEIGTH_NORMAL = 89; FUNCKEY_HEIGTH_ONEHALF = 133; FUNCKEY_HEIGTH_DOUBLE = 178; 
			DEPTMAIN_SCROLLWIDTH = 850; 
			DEPTMAIN_SCROLLHEIGTH = 170; DEPTMAIN_HEIGTH = 170; 
			DEPTKEY_WIDTH = 212; DEPTKEY_WIDTH_5 = 170; DEPTKEY_WIDTH_6 = 141; DEPTKEY_HEIGTH = 81; 
			DEPTKEY_WIDTH_7 = 121; DEPTKEY_WIDTH_8 = 106; DEPTKEY_WIDTH_9 = 94; DEPTKEY_WIDTH_10 = 85; 
			DEPTKEY_SINGLEHEIGTH = 162; 
			INFOMAIN_HEIGTH = 38; INFOMAIN_TEXTSIZE = 19;
			GUIDANCE_STARTPOS = 500; GUIDANCE_TEXTSIZE = 20;
			SCROLLITEM_WIDTH = 855; SCROLLITEM_HEIGTH = 540;
			KEYITEM_WIDTH_6 = 141; KEYITEM_WIDTH_5 = 169; KEYITEM_WIDTH_4 = 212; KEYITEM_WIDTH_3 = 281;
			KEYITEM_HEIGTH_NORMAL = 90; KEYITEM_HEIGTH_ONEHALF = 135; KEYITEM_HEIGTH_DOUBLE = 180;
			PRCLEVEL_STARTPOS = 90; PRCLEVEL_TEXTSIZE = 20;

			ERROR_WIDTH = 544; ERROR_HEIGTH = 313; SINGLEERROR_HEIGTH = 240;
			ERRORBORDER_WIDTH = ERROR_WIDTH - 16;
			ERRORSINGLEBORDER_HEIGTH = SINGLEERROR_HEIGTH - 16;
			ERRORBORDER_HEIGTH = SINGLEERROR_HEIGTH + 8;
			ERRORHEAD_WIDTH = ERROR_WIDTH - 20;
			ERRORHEAD_HEIGTH = 70;
			ERRORMAIN_HEIGTH = 173;
			ERRORSINGLEMAIN_HEIGTH = 149; ERRORHEAD_TOP = 81;

			GUIDE_HEIGTH = 174; GUIDE_BORDER_HEIGTH = GUIDE_HEIGTH - 8; GUIDE_BORDER_WIDTH = ERROR_WIDTH - 8;
			GUIDEMAIN_HEIGTH = GUIDE_BORDER_HEIGTH - 8; GUIDEMAIN_WIDTH = GUIDE_BORDER_WIDTH - 8;
			GUIDEMARGIN_X = 4; GUIDEMARGIN_Y = GUIDEMARGIN_X * 2;

			CONDIMENTEMPTYSIZE = 100; MSGSELECTWIDTHSIZE = 170; SPEEDWIDTHSIZE = 140;
			BITLENWIDTHSIZE = 120; SPINNERWIDTHSIZE = 200; RADIOWIDTHSIZE = 200;
			CHECKBOXWIDTHSIZE = 200; ITEMPGMSIZE = 30; RCTMSGSIZE = 17; KEYPADSPLITTSIZE = 25; FUNCPGMTEXTSIZE = 30;
			KEYPD_HEIGTH_NORMAL = 116; KEYPD_WIDTH_4 = 183; KEYPD_WIDTH_3 = 243; KEYPD_WIDTH_2 = 364;
			KEYPD_TEXTSIZE = 25; KEYPD_CANCEL_HEIGTH = 70; KEYPD_ESCTEXTSIZE = 30;
			KEYPD_SCROLLAREA = 85; KEYPD_MARGINTOP = 80; 
			EntryAreaLen = 11; MaxEntryAreaLen = 19;
			FILETEXTSIZE = 40;
			OPENCHECKTEXTSIZE = 20;
			PULDDOWNHEADTEXTSIZE = 22;
			FILELIST_SCROLLAREA = 85;
			PDWinPosX = (int)(MAXSCREEN_WIDTH / 2.37f);
			PDWinPosY = (int)(MAXSCREEN_HEIGTH / 12.53f);
			PDWinWidth = (int)(MAXSCREEN_WIDTH / 1.828f);
			PDWinHeigth = (int)(MAXSCREEN_HEIGTH / 1.122f);
			CustWinPosY = (int)(MAXSCREEN_HEIGTH / 12.53f);
			CustWinWidth = (int)(MAXSCREEN_WIDTH / 1.22f);
			CustWinHeigth = (int)(MAXSCREEN_HEIGTH / 2.1f);
			CustWinPosX = (MAXSCREEN_WIDTH - CustWinWidth) / 2;
			SepDisplayHeigth = (int)(MAXSCREEN_WIDTH - 51 - MAXSCREEN_WIDTH / 2.5f);
		}
		else 
		{
			// Unmatched hardware: read the default display's metrics and compute the fields from
			// them; this needs MyActivity to have been set by a constructor.
			DisplayMetrics dm = new DisplayMetrics();
			MyActivity.getWindowManager().getDefaultDisplay().getMetrics( dm );
			CalcScreenPosByDisplayMetrics(dm);
		};
	}
	
	/**
	 * Derives sizes from the real display size and the density. getRealSize reports the full
	 * display including system bar areas. The landscape branch runs when the configuration is not
	 * portrait and InitSetting does not request a vertical display; every other case takes the
	 * portrait branch. Most values are proportions of a screen side cast to int, so they truncate;
	 * fixed pixel values replace them for specific model checks.
	 */
	private void CalcScreenPosByDisplayMetrics(DisplayMetrics dm)
	{
		IsCalcDisplay = true;
		Display display = MyActivity.getWindowManager().getDefaultDisplay();
		int Len;
		int RealScreenWidth, RealScreenHeigth;
		Point size = new Point();
		display.getRealSize(size);

		// Only the vertical-display flag is read from these settings.
		InitSetting DispSet = new InitSetting(MyActivity);
		
		// landscape layout
		if ( MyActivity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT 
				&& !DispSet.IsDisplayVertical())
		{
			// Width takes the longer side: if the real size is reported taller than wide, width
			// becomes size.y, height comes from the metrics' widthPixels and HeigthWoMenubar from
			// size.x. The worked numbers below assume a 1920x1080 landscape display.
			MAXSCREEN_WIDTH = size.x;
			MAXSCREEN_HEIGTH = size.y;
			ScreenPos.DENSITY = dm.density;
			ScreenPos.HeigthWoMenubar = size.y;
			if (MAXSCREEN_HEIGTH > MAXSCREEN_WIDTH)
			{		
				MAXSCREEN_WIDTH = size.y;
				MAXSCREEN_HEIGTH = dm.widthPixels;
				ScreenPos.HeigthWoMenubar = size.x;
			}
			// PGMScreenHeigth is the full height except for one model check, where the status bar
			// height is subtracted.
			PGMScreenHeigth = HeigthWoMenubar;
			if (ModelSupport.getInstance().IsPaxHardware()) PGMScreenHeigth -= GetStatusBarHeight();
			DoubleSize = 2.0f;
						
			LogCat.LogDebug("CalcScreen2 x-y "+MAXSCREEN_WIDTH+" "+ MAXSCREEN_HEIGTH+" "+HeigthWoMenubar);
			
			GuideAreaWidth = MAXSCREEN_WIDTH / 15;
			// Head text size is the largest that fits 34 'M's into the full width; the head line
			// height is the wrapped height of those 34 'M's at that size plus 2, scaled by
			// density.
			ScreenPos.HeadTextSize = (int)ScreenPos.GetTextPixelSize(34, MAXSCREEN_WIDTH, dm.density, Typeface.DEFAULT_BOLD);
			ScreenPos.HeadLineSize = (int) ScreenPos.GetTextPixelHigth(34, MAXSCREEN_WIDTH, ScreenPos.HeadTextSize+2, dm.density);
			// Key line and key heights are a tenth of the height: 108.
			ScreenPos.KeyLineSize = HeigthWoMenubar / 10;
			ScreenPos.KeySizeHeigth = HeigthWoMenubar / 10;
			// On 1920 wide: CONDIMENTEMPTYSIZE 150, SPINNERWIDTHSIZE 300, AddTextHigth 75, and
			// EditViewSize and CHECKBOXWIDTHSIZE 300 each.
			ScreenPos.CONDIMENTEMPTYSIZE = (int)(MAXSCREEN_WIDTH /  12.8);
			if (ModelSupport.getInstance().IsSunmiM2MAXHardware())
				ScreenPos.ITEMPGMSIZE = 24;
			else
				ScreenPos.ITEMPGMSIZE = (int)ScreenPos.GetTextPixelSize(25, (MAXSCREEN_WIDTH / 3), dm.density, Typeface.DEFAULT);
			ScreenPos.SPINNERWIDTHSIZE = (int)(MAXSCREEN_WIDTH /  6.4);
			// Add text size is fixed on three model checks, in that order; otherwise it is the
			// largest size fitting 38 'M's into a fifth of the width.
			if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) ScreenPos.AddTextSize = 25;
			else if (ModelSupport.getInstance().IsXGAHardware()) ScreenPos.AddTextSize = 18;
			else if (ModelSupport.getInstance().IsSunmiM2MAXHardware()) ScreenPos.AddTextSize = 16;
			else ScreenPos.AddTextSize =  (int)ScreenPos.GetTextPixelSize(38, (MAXSCREEN_WIDTH / 5), dm.density, Typeface.DEFAULT);
			ScreenPos.AddTextHigth =  (int)(MAXSCREEN_WIDTH /  25.6);
			ScreenPos.EditViewSize =  (int)(MAXSCREEN_WIDTH /  6.4);
			ScreenPos.CHECKBOXWIDTHSIZE =  (int)(MAXSCREEN_WIDTH /  6.4);
			// One model check stores the negative value -2 as the checkbox width and a fixed
			// 60-pixel add text height.
			if (ModelSupport.getInstance().IsFECSTHardware())
			{
				ScreenPos.CHECKBOXWIDTHSIZE =  -2;
				ScreenPos.AddTextHigth =  60;
			}
			// These divisors give whole results on a 1920-wide screen: 255 for message select, 210
			// for speed, 180 for bit length and 300 for radio widths.
			ScreenPos.MSGSELECTWIDTHSIZE =  (int)(MAXSCREEN_WIDTH /  7.5294);
			ScreenPos.SPEEDWIDTHSIZE =  (int)(MAXSCREEN_WIDTH /  9.1428);
			ScreenPos.BITLENWIDTHSIZE =  (int)(MAXSCREEN_WIDTH /  10.6666);
			ScreenPos.RADIOWIDTHSIZE =  (int)(MAXSCREEN_WIDTH /  6.4);
			ScreenPos.RCTMSGSIZE = (int) ScreenPos.GetTextPixelSize(14, ScreenPos.MSGSELECTWIDTHSIZE, dm.density, Typeface.DEFAULT);
			
			// Receipt text width is (int)(1920 / 2.3) = 834 under the full-HD landscape check and
			// 270 otherwise; the color width copies it, and the color height is -1 under that
			// check, else a third of the color width, 90.
			if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) ScreenPos.RctTextSize =  (int)(MAXSCREEN_WIDTH /  2.3);
			else ScreenPos.RctTextSize =  (int)(MAXSCREEN_WIDTH /  7.1111);
			ScreenPos.COLORWIDTHSIZE =  ScreenPos.RctTextSize;
			ScreenPos.GuideLineSize =  (int)(MAXSCREEN_WIDTH /  17.7777);
			if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) ScreenPos.COLORHEIGTHSIZE =  - 1;
			else ScreenPos.COLORHEIGTHSIZE =  ScreenPos.COLORWIDTHSIZE / 3;
			// Half the width, 960, serves as the fitting width for the function and list text
			// sizes.
			ScreenPos.KeyTextSize = (MAXSCREEN_WIDTH / 2);
			ScreenPos.FUNCPGMTEXTSIZE = (int)ScreenPos.GetTextPixelSize(35, ScreenPos.KeyTextSize, dm.density, Typeface.DEFAULT_BOLD);
			ScreenPos.ListTextSize = (int)ScreenPos.GetTextPixelSize(25, ScreenPos.KeyTextSize, dm.density, Typeface.DEFAULT_BOLD);
			// Select text height is picked by a chain of model checks where the first match wins:
			// nested checks give 28, 24 or 48, others 24 or 30, and any remaining device uses
			// ListTextSize.
			if (ModelSupport.getInstance().IsFECPosHardware()) 
			{
				if (ModelSupport.getInstance().IsFECSTHardware()) ScreenPos.SelectTextHigth =  28;
				else if (ModelSupport.getInstance().IsFECOldHardware()) ScreenPos.SelectTextHigth =  24;
				else ScreenPos.SelectTextHigth = 48; 
			}
			else if (ModelSupport.getInstance().IsSunmiM2MAXHardware()) 
				ScreenPos.SelectTextHigth = 24;
			else 
				if (ModelSupport.getInstance().IsETL10Hardware() 
						|| ModelSupport.getInstance().IsPaxHardware()
						|| ModelSupport.getInstance().IsSumniT2miniHardware()) 
					ScreenPos.SelectTextHigth = 30; 
				else ScreenPos.SelectTextHigth = ScreenPos.ListTextSize;
			
			ScreenPos.InfoSize = ScreenPos.GuideLineSize;
			ScreenPos.DblEditViewSize =  MAXSCREEN_WIDTH / 3;
			ScreenPos.EntryMarginTop =  MAXSCREEN_WIDTH / 21;
			// Spacing units scale from the height: 1080 / 200 = 5, so DOT_8 10, DOT_10 10 + 2 =
			// 12, DOT_12 15, DOT_16 20, DOT_20 24.
			ScreenPos.DOT_4_SIZE =  HeigthWoMenubar / 200;
			ScreenPos.DOT_8_SIZE =  DOT_4_SIZE * 2;
			ScreenPos.DOT_10_SIZE =  DOT_8_SIZE + (DOT_4_SIZE / 2);
			ScreenPos.DOT_12_SIZE =  DOT_4_SIZE * 3;
			ScreenPos.DOT_16_SIZE =  DOT_4_SIZE * 4;
			ScreenPos.DOT_20_SIZE =  DOT_10_SIZE * 2;
			MaxEntryAreaLen = 19;
			EntryAreaLen = 12;
			// Keypad width is 1920 / 3.2 = 600; a model check combined with layout 3 forces 500,
			// and another model check writes the proportional value again.
			KEYPAD_WIDTH =  (int)(MAXSCREEN_WIDTH /  3.2f);
			if (ModelSupport.getInstance().IsFECPosHardware() 
					&& GeneralSysPGM.getInstance().Use_Layout_3()) 
				KEYPAD_WIDTH = 500;
			if (ModelSupport.getInstance().IsFECOldHardware()) 
				KEYPAD_WIDTH =  (int)(MAXSCREEN_WIDTH /  3.2f);
			// Keypad height (int)(1080 / 2.2857) = 472, entry area 94, and each of four keys gets
			// a quarter of the width less 2: 148.
			KEYPAD_HEIGTH =  (int)(HeigthWoMenubar /  2.2857f);
			KEYPAD_ENTRYAREA =  (int)(HeigthWoMenubar /  11.4285);
			KEYPAD_KEYWIDTH =  KEYPAD_WIDTH / 4 - 2;
			
			// Key height is fixed at 90 or 63 on two model checks, else the keypad height left
			// after the entry area and DOT_10_SIZE split into four rows: (472 - 94 - 12) / 4 = 91.
			if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) KEYPAD_KEYHEIGTH = 90;
			else if (ModelSupport.getInstance().IsXGAHardware()) KEYPAD_KEYHEIGTH = 63;
			else KEYPAD_KEYHEIGTH =  (KEYPAD_HEIGTH - KEYPAD_ENTRYAREA - DOT_10_SIZE) / 4;
			
			// A double key is about two keys tall: (int)(91 * 2.03) = 184 in the general case; two
			// model checks use 66 and 135, and another uses 129 with a 76-pixel key width.
			if (ModelSupport.getInstance().IsFECSTHardware()
					|| ModelSupport.getInstance().IsSumniD2miniHardware())
			{
				KEYPAD_KEYHEIGTH = 66;
				KEYPAD_DOUBLEKEYHEIGTH = 135;
			} else 
			   if (ModelSupport.getInstance().IsXGAHardware())
			   {
					KEYPAD_DOUBLEKEYHEIGTH = 129;
					KEYPAD_KEYWIDTH = 76;
			   }
               else KEYPAD_DOUBLEKEYHEIGTH =  (int)(KEYPAD_KEYHEIGTH * 2.03f);
			// Keypad text fits 24 'M's into the keypad width; entry text fits EntryAreaLen (12)
			// and extended text MaxEntryAreaLen (19) 'M's, so the short entry text is the larger.
			KEYPAD_TEXTSIZE = (int)ScreenPos.GetTextPixelSize(24, KEYPAD_WIDTH, dm.density, Typeface.DEFAULT);
			KEYPAD_ENTRYTEXTSIZE = (int)ScreenPos.GetTextPixelSize(EntryAreaLen, KEYPAD_WIDTH, dm.density, Typeface.DEFAULT_BOLD);
			KEYPAD_ENTRYEXTENDSIZE = (int)ScreenPos.GetTextPixelSize(MaxEntryAreaLen, KEYPAD_WIDTH, dm.density, Typeface.DEFAULT_BOLD);
			MAINHEAD_TEXTSIZE = (int)ScreenPos.GetTextPixelSize(16, KEYPAD_WIDTH, dm.density, Typeface.DEFAULT_BOLD);
			// Info bar (int)(1080 / 18.4615) = 58 high; guidance starts at 675, and its text fits
			// 30 'M's into the 1920 - 600 - 675 = 645 pixels that remain.
			INFOMAIN_HEIGTH =  (int)(HeigthWoMenubar /  18.4615);
			INFOMAIN_TEXTSIZE = (int)ScreenPos.GetTextPixelSize(76, MAXSCREEN_WIDTH - KEYPAD_WIDTH, dm.density, Typeface.DEFAULT);	
			GUIDANCE_STARTPOS =  (int)(MAXSCREEN_WIDTH /  2.8444f);
			GUIDANCE_TEXTSIZE = (int)ScreenPos.GetTextPixelSize(30, MAXSCREEN_WIDTH - KEYPAD_WIDTH - GUIDANCE_STARTPOS, dm.density, Typeface.DEFAULT);	
			// Main display (int)(1080 / 2.1505) = 502; the head takes the rest, 1080 - 472 - 502 =
			// 106, so head, display and keypad heights always sum to HeigthWoMenubar.
			MAINDISP_HEIGTH =  (int)(HeigthWoMenubar /  2.1505);	
			MAINHEAD_HEIGTH =  HeigthWoMenubar - KEYPAD_HEIGTH - MAINDISP_HEIGTH;	
			SCROLLMAIN_WIDTH =  KEYPAD_WIDTH - DOT_4_SIZE;
			// One model check uses the full keypad width and a larger DOT_16 inset; otherwise the
			// scroll area is 595 by 492.
			if (ModelSupport.getInstance().IsFECOldHardware()) 
			{
				SCROLLMAIN_HEIGTH =  MAINDISP_HEIGTH - DOT_16_SIZE;
				SCROLLMAIN_WIDTH =  KEYPAD_WIDTH;
			}
			else
				SCROLLMAIN_HEIGTH =  MAINDISP_HEIGTH - DOT_8_SIZE;
			MAINDISP_TEXTSIZE = (int)ScreenPos.GetTextPixelSize(28, KEYPAD_WIDTH, dm.density, Typeface.DEFAULT_BOLD);
			// Text height is a twelfth of the scroll height, 41; line height is the main text size
			// times 1.5, 2.5 or 2.2 depending on the model checks.
			MAINDISP_TEXTHEIGTH  = SCROLLMAIN_HEIGTH / 12;
			if (ModelSupport.getInstance().IsFECPosHardware()) MAINDISP_LINEHEIGTH = (int)(MAINDISP_TEXTSIZE * 1.5f);
			else if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) MAINDISP_LINEHEIGTH = (int)(MAINDISP_TEXTSIZE * 2.5f);
			else MAINDISP_LINEHEIGTH = (int)(MAINDISP_TEXTSIZE * 2.2f);
			// Price level area is a seventh of the keypad, 85, with text fitting 4 'M's into it.
			PRCLEVEL_STARTPOS =  KEYPAD_WIDTH / 7;
			PRCLEVEL_TEXTSIZE = (int)ScreenPos.GetTextPixelSize(4, PRCLEVEL_STARTPOS, dm.density, Typeface.DEFAULT_BOLD);
			
			// Function column: 213 wide and 1080 - 58 = 1022 high; scroll 211 by 1017; keys 206
			// wide and 127, 169 or 254 high for eighth, sixth and quarter of the scroll height.
			FUNCMAIN_WIDTH =  (int)(MAXSCREEN_WIDTH /  9.014);
			FUNCMAIN_HEIGTH =  HeigthWoMenubar - INFOMAIN_HEIGTH;
			FUNCSCROLL_WIDTH =  (int)(MAXSCREEN_WIDTH /  9.078);
			FUNCSCROLL_HEIGTH =  FUNCMAIN_HEIGTH - DOT_4_SIZE;
			FUNCKEY_WIDTH =  FUNCSCROLL_WIDTH - DOT_4_SIZE;
			FUNCKEY_HEIGTH_NORMAL =  FUNCSCROLL_HEIGTH / 8;
			FUNCKEY_HEIGTH_ONEHALF =  FUNCSCROLL_HEIGTH / 6;
			FUNCKEY_HEIGTH_DOUBLE =  FUNCSCROLL_HEIGTH / 4;
			// Department row width 1920 / 1.7647 = 1088; its height equals a double function key,
			// 254, scroll 249, and DEPTKEY_HEIGTH (249 - 5) / 2 = 122 so two rows fit; key widths
			// run 272 down to 108 for 4 to 10 keys.
			DEPTMAIN_SCROLLWIDTH =  (int)(MAXSCREEN_WIDTH /  1.7647);
			if (ModelSupport.getInstance().IsFECOldHardware()) 
				DEPTMAIN_SCROLLWIDTH -= 7;
			DEPTMAIN_HEIGTH =  FUNCKEY_HEIGTH_DOUBLE;
			DEPTMAIN_SCROLLHEIGTH =  DEPTMAIN_HEIGTH - DOT_4_SIZE;
			DEPTKEY_WIDTH =  DEPTMAIN_SCROLLWIDTH / 4;
			DEPTKEY_WIDTH_5 =  DEPTMAIN_SCROLLWIDTH / 5;
			DEPTKEY_WIDTH_6 =  DEPTMAIN_SCROLLWIDTH / 6;
			DEPTKEY_WIDTH_7 =  DEPTMAIN_SCROLLWIDTH / 7;
			DEPTKEY_WIDTH_8 =  DEPTMAIN_SCROLLWIDTH / 8;
			DEPTKEY_WIDTH_9 =  DEPTMAIN_SCROLLWIDTH / 9;
			DEPTKEY_WIDTH_10 =  DEPTMAIN_SCROLLWIDTH / 10;
			DEPTKEY_HEIGTH =  (DEPTMAIN_SCROLLHEIGTH - DOT_4_SIZE) / 2;
			DEPTKEY_SINGLEHEIGTH =  DEPTKEY_HEIGTH * 2;

			// The item grid shares the department width and takes the height left below the info
			// bar, department row and DOT_12: 1080 - 58 - 254 - 15 = 753, giving rows of 125, 188,
			// 251 and 376.
			SCROLLITEM_WIDTH =  DEPTMAIN_SCROLLWIDTH;
			SCROLLITEM_HEIGTH =  (HeigthWoMenubar - INFOMAIN_HEIGTH - DEPTMAIN_HEIGTH - DOT_12_SIZE);
			KEYITEM_WIDTH_6 =  SCROLLITEM_WIDTH / 6;
			KEYITEM_WIDTH_5 =  SCROLLITEM_WIDTH / 5;
			KEYITEM_WIDTH_4 =  SCROLLITEM_WIDTH / 4;
			KEYITEM_WIDTH_3 =  SCROLLITEM_WIDTH / 3;
			KEYITEM_HEIGTH_NORMAL =  SCROLLITEM_HEIGTH / 6;
			KEYITEM_HEIGTH_ONEHALF =  SCROLLITEM_HEIGTH / 4;
			KEYITEM_HEIGTH_DOUBLE =  SCROLLITEM_HEIGTH / 3;
			KEYITEM_HEIGTH_TRIPLE =  SCROLLITEM_HEIGTH / 2;

			// Error box 816 by 422, single box 324 high; margins 816 / 68 = 12 and (int)(816 /
			// 53.3) = 15.
			ERROR_WIDTH =  (int)(MAXSCREEN_WIDTH /  2.3529);
			ERROR_HEIGTH =  (int)(HeigthWoMenubar /  2.5559);
			SINGLEERROR_HEIGTH =  (int)(HeigthWoMenubar /  3.3333);
			ERROR_MarginBorder =  ERROR_WIDTH /  68;
			ERROR_MarginHead =  (int)(ERROR_WIDTH /  53.3f);
			// Becomes negative when the size fitting 40 'M's into the error width exceeds 14.
			ScreenPos.ERROR_TextReSize = 14 - (int)ScreenPos.GetTextPixelSize(40, ERROR_WIDTH, dm.density, Typeface.DEFAULT_BOLD);
			ERROR_ButtonHeight =  ERROR_HEIGTH / 6;
			// Button height is a sixth of the box, 70; button width 816 - 15 - 3 = 798.
			ERROR_ButtonWidth =  ERROR_WIDTH - ERROR_MarginHead - (ERROR_MarginHead - ERROR_MarginBorder);
			// Derived from the margins: border 792 wide and 422 - 24 - 70 = 328 high; head 786 by
			// 84; main 422 - 84 - 30 - 3 - 70 = 235; single main 324 - 84 - 30 - 3 = 207; head top
			// 84 + 15 + 3 = 102.
			ERRORBORDER_WIDTH =  ERROR_WIDTH - (2 * ERROR_MarginBorder);
			ERRORSINGLEBORDER_HEIGTH =  SINGLEERROR_HEIGTH - (2 * ERROR_MarginBorder);
			ERRORBORDER_HEIGTH =  ERROR_HEIGTH - (2 * ERROR_MarginBorder) - ERROR_ButtonHeight;
			ERRORHEAD_WIDTH =  ERROR_WIDTH - (2 * ERROR_MarginHead);
			ERRORHEAD_HEIGTH =  ERROR_HEIGTH /  5;
			ERRORMAIN_HEIGTH =  ERROR_HEIGTH - ERRORHEAD_HEIGTH - (2 * ERROR_MarginHead) - (ERROR_MarginHead - ERROR_MarginBorder) - ERROR_ButtonHeight ;
			ERRORSINGLEMAIN_HEIGTH =  SINGLEERROR_HEIGTH - ERRORHEAD_HEIGTH - (2 * ERROR_MarginHead) - (ERROR_MarginHead - ERROR_MarginBorder) ;
			ERRORHEAD_TOP =  ERRORHEAD_HEIGTH + ERROR_MarginHead + (ERROR_MarginHead - ERROR_MarginBorder);

			// Guide box (int)(1080 / 4.5714) = 236 high, shrinking by the border margin per level
			// to 224 and 212; widths 804 and 792; margins 6 and 12.
			GUIDE_HEIGTH =  (int)(HeigthWoMenubar /  4.5714);
			GUIDE_BORDER_HEIGTH =  GUIDE_HEIGTH - ERROR_MarginBorder;
			GUIDE_BORDER_WIDTH =  ERROR_WIDTH - ERROR_MarginBorder;
			GUIDEMAIN_HEIGTH =  GUIDE_BORDER_HEIGTH - ERROR_MarginBorder;
			GUIDEMAIN_WIDTH =  GUIDE_BORDER_WIDTH - ERROR_MarginBorder;
			GUIDEMARGIN_X =  ERROR_MarginBorder / 2;
			GUIDEMARGIN_Y =  GUIDEMARGIN_X * 2;

			// Pull-down window 1050 by 886; PosX = 600 + (213 + 1088) / 2 - 525 = 725 places its
			// centre at the keypad width plus half the function and department widths; PosY
			// (int)(1080 / 12.53) = 86.
			PDWinWidth =  (int)(MAXSCREEN_WIDTH /  1.828f);
			PDWinHeigth =  (int)(HeigthWoMenubar /  1.2182f);
			PDWinPosX =  KEYPAD_WIDTH + ((FUNCMAIN_WIDTH + DEPTMAIN_SCROLLWIDTH) / 2) - (PDWinWidth / 2);
			PDWinPosY =  (int)(HeigthWoMenubar /  12.53f);
			// Cancel row 94 high; the scroll area 886 - 94 - 20 = 772 holds five rows of 154; key
			// widths (1050 - 20) / 4 = 257, 343 and 515 for four, three or two columns.
			KEYPD_CANCEL_HEIGTH =  (int)(HeigthWoMenubar /  11.4285f);
			KEYPD_SCROLLAREA =  PDWinHeigth - KEYPD_CANCEL_HEIGTH - DOT_16_SIZE;
			KEYPD_MARGINTOP =  KEYPD_CANCEL_HEIGTH + DOT_8_SIZE;
			KEYPD_HEIGTH_NORMAL =  KEYPD_SCROLLAREA / 5;
			KEYPD_WIDTH_4 =  (PDWinWidth - (2 * DOT_8_SIZE)) / 4;
			KEYPD_WIDTH_3 =  (PDWinWidth - (2 * DOT_8_SIZE)) / 3;
			KEYPD_WIDTH_2 =  (PDWinWidth - (2 * DOT_8_SIZE)) / 2;
			// Escape text fits 3 'M's into the cancel row height; one model check shrinks it by 6
			// more.
			KEYPD_ESCTEXTSIZE = (int)ScreenPos.GetTextPixelSize(3, KEYPD_CANCEL_HEIGTH, dm.density, Typeface.DEFAULT_BOLD);
			if (ModelSupport.getInstance().IsFECOldHardware()) 
				KEYPD_ESCTEXTSIZE -= 6;
			PULDDOWNHEADTEXTSIZE = (int)ScreenPos.GetTextPixelSize(50, PDWinWidth, dm.density, Typeface.DEFAULT_BOLD);
			KEYPD_TEXTSIZE = (int)ScreenPos.GetTextPixelSize(30, PDWinWidth, dm.density, Typeface.DEFAULT_BOLD);

			// File window 1038 wide and 772 / 7 = 110 high; the list scroll area is a fixed 170.
			FileWinWidth =  PDWinWidth - ERROR_MarginBorder;
			FileWinHeigth =  KEYPD_SCROLLAREA / 7;
			FILETEXTSIZE = (int)ScreenPos.GetTextPixelSize(30, FileWinWidth, dm.density, Typeface.DEFAULT_BOLD);
			FILESMALLTEXTSIZE = (int)ScreenPos.GetTextPixelSize(50, FileWinWidth, dm.density, Typeface.DEFAULT_BOLD);
			FILELIST_SCROLLAREA =  170;

			BOLDJMEMTEXTSIZE = (int) GetTextPixelSize(40, PDWinWidth, dm.density, Typeface.DEFAULT_BOLD);
			JMEMTEXTSIZE = (int) GetTextPixelSize(53, PDWinWidth, dm.density, Typeface.DEFAULT_BOLD);
			DOUBLEJMEMTEXTSIZE = (int) GetTextPixelSize(30, PDWinWidth, dm.density, Typeface.DEFAULT_BOLD);

			// Entry box margin (int)(212 / 2.2) = 96 and text width 792 - 48 = 744.
			EntryBoxMargin = (int) (GUIDEMAIN_HEIGTH / 2.2F);
			EntryBoxText =  GUIDEMAIN_WIDTH - ERROR_MarginBorder*4;
			EntryBoxTextSize = (int)ScreenPos.GetTextPixelSize(24, EntryBoxText, dm.density, Typeface.DEFAULT_BOLD);

			EntrySizeHeigth =  KeySizeHeigth;
			// Uses the public overload, which finds DENSITY already stored above.
			KEYPADSPLITTSIZE = (int)ScreenPos.GetTextPixelSize(6, KEYPAD_KEYWIDTH);

			// Separate display width is a third of the width, 640, or 600 on one model;
			// KEYSIZEAREA equals the key height, 108, leaving 1080 - 108 - 12 = 960 for the
			// separate display, whose head area is 120.
			if (ModelSupport.getInstance().IsSunmiM2MAXHardware())
				SEPDispWidth = (int)(MAXSCREEN_WIDTH / 3.2f);
			else
				SEPDispWidth = (int)(MAXSCREEN_WIDTH / 3.0f);
			SEPHEAD_TEXTSIZE = (int)ScreenPos.GetTextPixelSize(25, SEPDispWidth);
			ScreenPos.KEYSIZEAREA = ScreenPos.KeySizeHeigth;
			SepDisplayHeigth =  MAXSCREEN_HEIGTH - KEYSIZEAREA - DOT_10_SIZE;
			SepHeadAreaHigth = (int)(SepDisplayHeigth / 8.0F);
			if (ModelSupport.getInstance().IsSunmiM2MAXHardware())
				SepCheckTextSize = 18;
			else 
				SepCheckTextSize = (int)ScreenPos.GetTextPixelSize(33, SEPDispWidth);
			
			// Len is the width of the confirmation label plus DOT_8_SIZE extra 'M's at
			// ITEMPGMSIZE; if fetching the label throws NullPointerException, 24 characters are
			// assumed.
			try
			{
				Len = MyActivity.getString(R.string.init_ok).trim().length();
				Len = ScreenPos.GetTextSpace(DOT_8_SIZE + Len, ITEMPGMSIZE);
			}
			catch (NullPointerException Fehler)
			{
				Len = ScreenPos.GetTextSpace(24, ITEMPGMSIZE);
			}
			
			
			// Entry width is 24 'M's at ITEMPGMSIZE scaled by density; entry height 1920 / 20 = 96
			// and description width 1920 / 16 = 120.
			ScreenPos.CustEntrySize = GetTextSpace(24, ITEMPGMSIZE, dm.density);
			ScreenPos.CustEntryHeigth = ScreenPos.MAXSCREEN_WIDTH / 20;
			ScreenPos.CustDiscription = ScreenPos.MAXSCREEN_WIDTH / 16;
			if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
			{
				CustWinHeigth = (int)(HeigthWoMenubar / 1.9f); 
				CustWinPosY = (int)(MAXSCREEN_HEIGTH / 12.53f);
				CustWinWidth = (int)(MAXSCREEN_WIDTH / 1.22f); 
			} else if (ModelSupport.getInstance().IsFECOldHardware())
			{
				CustWinHeigth = (int)(HeigthWoMenubar / 1.9f); 
				CustWinPosY = (int)(MAXSCREEN_HEIGTH / 12.53f);
				CustWinWidth = (int)(MAXSCREEN_WIDTH / 1.22f); 
			} else
			{
				// Default case: height (int)(1080 / 2.1) = 514, PosY (int)((540 - 514) / 2) + 20 =
				// 33, and the width sums description, label, entry and four DOT_12 gaps.
				CustWinHeigth = (int)(MAXSCREEN_HEIGTH / 2.1f); 
				CustWinPosY = (int)((((MAXSCREEN_HEIGTH / 2.0f) - CustWinHeigth) / 2.0f)) + DOT_16_SIZE;
				CustWinWidth = ScreenPos.CustDiscription + Len + ScreenPos.CustEntrySize + DOT_12_SIZE * 4;
			}
			
			// Centres the customer window; the money window then copies its width and position.
			CustWinPosX = (int)((ScreenPos.MAXSCREEN_WIDTH - CustWinWidth) / 2.0F);
			ScreenPos.MnyWinWidth = CustWinWidth;
			if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
				ScreenPos.MnyWinHeigth = (int)(ScreenPos.HeigthWoMenubar / 1.8f);
			else	
				ScreenPos.MnyWinHeigth = (int)(ScreenPos.HeigthWoMenubar / 2.1f);
			ScreenPos.MnyWinPosY = CustWinPosY;
			ScreenPos.MnyWinPosX = CustWinPosX;
			ScreenPos.MnyEntrySize = GetTextSpace(20, ITEMPGMSIZE, dm.density);
			ScreenPos.OPENCHECKTEXTSIZE = 20;
			// Media sizes on 1080 high: 808 and 174.
			ScreenPos.MediaMainSize = (int)(ScreenPos.MAXSCREEN_HEIGTH / 1.335F);
			ScreenPos.MediaWinSize = (int)(ScreenPos.MAXSCREEN_HEIGTH / 6.2F);
			
		}	
		else
		{
		    // Portrait or vertical-setting path. Three device model strings get a fixed reported
		    // height before anything reads the size.
		    LogCat.LogInfo("RealSize x-y "+size.x+" "+ size.y);
			if (android.os.Build.MODEL.trim().compareToIgnoreCase("SM-A405FN") == 0)	size.y = 2115;
			if (android.os.Build.MODEL.trim().compareToIgnoreCase("DT93I_printer") == 0)	size.y = 1010;
			if (android.os.Build.MODEL.trim().compareToIgnoreCase("E940-2797-01") == 0)	size.y = 1500;
			// After this block RealScreenWidth is the shorter side, RealScreenHeigth and
			// HeigthWoMenubar the longer, MAXSCREEN_WIDTH the longer and MAXSCREEN_HEIGTH the
			// shorter. Example: 1080x1920 needs no swap and yields MAX 1920x1080, Real 1080x1920;
			// 1920x1080 swaps to the same result. The worked numbers below assume 1080x1920.
			RealScreenWidth = size.x;
			RealScreenHeigth = size.y;
			MAXSCREEN_WIDTH = size.y;
			MAXSCREEN_HEIGTH = size.x;
			ScreenPos.DENSITY = dm.density;
			ScreenPos.HeigthWoMenubar = size.y;
			if (MAXSCREEN_HEIGTH > MAXSCREEN_WIDTH)
			{		
				RealScreenWidth = size.y;
				RealScreenHeigth = size.x;
				MAXSCREEN_WIDTH = size.x;
				MAXSCREEN_HEIGTH = size.y;
				ScreenPos.HeigthWoMenubar = size.x;
			}
			DoubleSize = 2.0f;
			// Here the program screen height is the shorter side.
			PGMScreenHeigth = MAXSCREEN_HEIGTH;
			LogCat.LogDebug("CalcScreen x-y "+MAXSCREEN_WIDTH+" "+ MAXSCREEN_HEIGTH+" "+HeigthWoMenubar);
						
			GuideAreaWidth = MAXSCREEN_WIDTH / 15;
			ScreenPos.HeadTextSize = (int)ScreenPos.GetTextPixelSize(34, MAXSCREEN_WIDTH, dm.density, Typeface.DEFAULT_BOLD);
			ScreenPos.HeadLineSize = (int) ScreenPos.GetTextPixelHigth(34, MAXSCREEN_WIDTH, ScreenPos.HeadTextSize+2, dm.density);
			ScreenPos.KeyLineSize = HeigthWoMenubar / 12;
			if (ModelSupport.getInstance().IsETL10Hardware())
				ScreenPos.KeySizeHeigth = HeigthWoMenubar / 14;
			else
				ScreenPos.KeySizeHeigth = HeigthWoMenubar / 15;
			ScreenPos.CONDIMENTEMPTYSIZE = (int)(MAXSCREEN_WIDTH / 12.8);
			ScreenPos.ITEMPGMSIZE = (int)ScreenPos.GetTextPixelSize(25, (MAXSCREEN_WIDTH / 3), dm.density, Typeface.DEFAULT);
			ScreenPos.SPINNERWIDTHSIZE = (int)(MAXSCREEN_WIDTH / 4.5);
			ScreenPos.AddTextSize =  (int)ScreenPos.GetTextPixelSize(38, (MAXSCREEN_WIDTH / 2), dm.density, Typeface.DEFAULT);
			ScreenPos.AddTextHigth = (int)(MAXSCREEN_WIDTH / 14.9);
			ScreenPos.EditViewSize =  (int)(MAXSCREEN_WIDTH / 4.5);
			ScreenPos.CHECKBOXWIDTHSIZE =  -2;
			// True for a size reported upright, as in the example, so the fixed widths of 220, or
			// 280 on one model, apply.
			if (IsWideXGAPortrait(size.x, size.y))
			{
				if (ModelSupport.getInstance().IsETL10Hardware())
				{
					ScreenPos.MSGSELECTWIDTHSIZE = 280;
					ScreenPos.SPEEDWIDTHSIZE = 280;
				} else 
				{
					ScreenPos.MSGSELECTWIDTHSIZE = 220;
					ScreenPos.SPEEDWIDTHSIZE = 220;
				}
			}	
			else
			{
				ScreenPos.MSGSELECTWIDTHSIZE =  (int)(MAXSCREEN_WIDTH /  7.5294);
				ScreenPos.SPEEDWIDTHSIZE =  (int)(MAXSCREEN_WIDTH /  9.1428);
			}
			ScreenPos.BITLENWIDTHSIZE =  (int)(MAXSCREEN_WIDTH /  10.6666);
			ScreenPos.RADIOWIDTHSIZE =  (int)(MAXSCREEN_WIDTH /  4.800);
			ScreenPos.RCTMSGSIZE = (int) ScreenPos.GetTextPixelSize(14, ScreenPos.MSGSELECTWIDTHSIZE, dm.density, Typeface.DEFAULT);

			// Upright sizes use a fixed 600-pixel receipt text width; others use MAXSCREEN_WIDTH /
			// 7.1111.
			if (IsWideXGAPortrait(size.x, size.y)) ScreenPos.RctTextSize = 600;
			else ScreenPos.RctTextSize =  (int)(MAXSCREEN_WIDTH /  7.1111);
			ScreenPos.COLORWIDTHSIZE =  ScreenPos.RctTextSize;
			ScreenPos.COLORHEIGTHSIZE =  (int)(MAXSCREEN_WIDTH / 11.16);
			ScreenPos.GuideLineSize =  (int)(MAXSCREEN_WIDTH /  17.7777);
			ScreenPos.KeyTextSize = (MAXSCREEN_WIDTH / 2);
			ScreenPos.FUNCPGMTEXTSIZE = (int)ScreenPos.GetTextPixelSize(35, ScreenPos.KeyTextSize, dm.density, Typeface.DEFAULT_BOLD);
			ScreenPos.ListTextSize = (int)ScreenPos.GetTextPixelSize(25, ScreenPos.KeyTextSize, dm.density, Typeface.DEFAULT_BOLD);
			if (IsWideXGAPortrait(size.x, size.y)) ScreenPos.SelectTextHigth = ITEMPGMSIZE;
			else ScreenPos.SelectTextHigth = ScreenPos.ListTextSize;

			ScreenPos.InfoSize = ScreenPos.GuideLineSize;
			ScreenPos.DblEditViewSize =  MAXSCREEN_WIDTH / 3;
			ScreenPos.EntryMarginTop =  MAXSCREEN_WIDTH / 21;
			// Spacing from the long side: 1920 / 200 = 9, then 18, 22, 27, 36 and 44.
			ScreenPos.DOT_4_SIZE =  RealScreenHeigth / 200;
			ScreenPos.DOT_8_SIZE =  DOT_4_SIZE * 2;
			ScreenPos.DOT_10_SIZE =  DOT_8_SIZE + (DOT_4_SIZE / 2);
			ScreenPos.DOT_12_SIZE =  DOT_4_SIZE * 3;
			ScreenPos.DOT_16_SIZE =  DOT_4_SIZE * 4;
			ScreenPos.DOT_20_SIZE =  DOT_10_SIZE * 2;

			// Stacked layout: keypad (int)(1080 / 1.5151) = 712 wide; info 90, head 135, display
			// 900 and entry 157 high, and the keypad gets the rest, 1920 - 90 - 135 - 157 - 900 =
			// 638, so the five heights sum to the real height. Keys are 173 by 148, double 298.
			ScreenPos.KEYPAD_WIDTH = (int)(RealScreenWidth / 1.5151F);	
			ScreenPos.INFOMAIN_HEIGTH = (int) (RealScreenHeigth / 21.333F);
			ScreenPos.INFOMAIN_TEXTSIZE = (int)ScreenPos.GetTextPixelSize(76, RealScreenWidth - ScreenPos.KEYPAD_WIDTH, dm.density, Typeface.DEFAULT);
			ScreenPos.MAINHEAD_HEIGTH = (int) (RealScreenHeigth / 14.222F);
			ScreenPos.MAINHEAD_TEXTSIZE = (int)ScreenPos.GetTextPixelSize(16, ScreenPos.KEYPAD_WIDTH, dm.density, Typeface.DEFAULT_BOLD);
			ScreenPos.MAINDISP_HEIGTH = (int) (RealScreenHeigth / 2.1333F);
			ScreenPos.KEYPAD_ENTRYAREA = (int) (RealScreenHeigth / 12.1904F);
			ScreenPos.KEYPAD_HEIGTH = RealScreenHeigth - ScreenPos.INFOMAIN_HEIGTH
					- ScreenPos.MAINHEAD_HEIGTH - ScreenPos.KEYPAD_ENTRYAREA - ScreenPos.MAINDISP_HEIGTH; 
			ScreenPos.KEYPAD_KEYWIDTH =  (int)(ScreenPos.KEYPAD_WIDTH / 4.1f);
			ScreenPos.KEYPAD_KEYHEIGTH =  (int)(ScreenPos.KEYPAD_HEIGTH / 4.3f);
			ScreenPos.KEYPAD_DOUBLEKEYHEIGTH =  (int)(ScreenPos.KEYPAD_KEYHEIGTH * 2.02f);
			MaxEntryAreaLen = 19;
			EntryAreaLen = 12;
			ScreenPos.KEYPAD_TEXTSIZE = (int)ScreenPos.GetTextPixelSize(24, ScreenPos.KEYPAD_WIDTH, dm.density, Typeface.DEFAULT);
			ScreenPos.KEYPAD_ENTRYTEXTSIZE = (int)ScreenPos.GetTextPixelSize(EntryAreaLen, ScreenPos.KEYPAD_WIDTH, dm.density, Typeface.DEFAULT_BOLD);
			ScreenPos.KEYPAD_ENTRYEXTENDSIZE = (int)ScreenPos.GetTextPixelSize(MaxEntryAreaLen, ScreenPos.KEYPAD_WIDTH, dm.density, Typeface.DEFAULT_BOLD);
			
			// Replaces the keypad lengths set at the start of Reload: entry 25, quantity at 3,
			// amount at 25.
			ScreenPos.MAX_KEYPAD_LEN = 25;
			ScreenPos.QTY_KEYPAD_POS = 3;
			ScreenPos.AMT_KEYPAD_POS = 25;
			
			ScreenPos.PRCLEVEL_STARTPOS =  ScreenPos.KEYPAD_WIDTH / 7;
			ScreenPos.PRCLEVEL_TEXTSIZE = (int)ScreenPos.GetTextPixelSize(4, ScreenPos.PRCLEVEL_STARTPOS, dm.density, Typeface.DEFAULT_BOLD);
			
			// Scroll area 712 - 6 = 706 wide and 900 - 33 = 867 high.
			ScreenPos.SCROLLMAIN_WIDTH = ScreenPos.KEYPAD_WIDTH - RealScreenWidth / 180;	
			ScreenPos.SCROLLMAIN_HEIGTH = ScreenPos.MAINDISP_HEIGTH - (int) (RealScreenHeigth / 56.8888F);	
			ScreenPos.MAINDISP_TEXTSIZE = (int)ScreenPos.GetTextPixelSize(28, ScreenPos.KEYPAD_WIDTH, dm.density, Typeface.DEFAULT_BOLD);
			ScreenPos.MAINDISP_TEXTHEIGTH  = ScreenPos.SCROLLMAIN_HEIGTH / 12;
			ScreenPos.MAINDISP_LINEHEIGTH = (int) (ScreenPos.MAINDISP_TEXTSIZE * 2.2F); 

			// Function column 119 wide and 1830 high; scroll 118 by 1755; keys 112 wide with
			// heights 219, 292 and 438.
			ScreenPos.FUNCMAIN_WIDTH =  (int)(RealScreenWidth /  9.014);
			ScreenPos.FUNCMAIN_HEIGTH =  RealScreenHeigth - INFOMAIN_HEIGTH;
			ScreenPos.FUNCSCROLL_WIDTH =  (int)(RealScreenWidth /  9.078);
			ScreenPos.FUNCSCROLL_HEIGTH =  FUNCMAIN_HEIGTH - (int) (RealScreenHeigth / 25.5F);
			ScreenPos.FUNCKEY_WIDTH =  (int)(RealScreenWidth /  9.624);
			ScreenPos.FUNCKEY_HEIGTH_NORMAL =  FUNCSCROLL_HEIGTH / 8;
			ScreenPos.FUNCKEY_HEIGTH_ONEHALF =  FUNCSCROLL_HEIGTH / 6;
			ScreenPos.FUNCKEY_HEIGTH_DOUBLE =  FUNCSCROLL_HEIGTH / 4;

			// Department area 157 + 900 + 4 = 1061 high beside the keypad, 368 wide; here key
			// widths divide DEPTMAIN_HEIGTH (1061 / 4 = 265) and DEPTKEY_HEIGTH comes from the
			// scroll width, 368 - 15 = 353, the axes being exchanged compared with landscape.
			ScreenPos.DEPTMAIN_HEIGTH =  KEYPAD_ENTRYAREA + MAINDISP_HEIGTH + (DOT_4_SIZE / 2);
			ScreenPos.DEPTMAIN_SCROLLWIDTH = RealScreenWidth - ScreenPos.KEYPAD_WIDTH;	
			ScreenPos.DEPTMAIN_SCROLLHEIGTH = DEPTMAIN_HEIGTH - (int) (DOT_4_SIZE / 1.5F);	
			ScreenPos.DEPTKEY_WIDTH =  ScreenPos.DEPTMAIN_HEIGTH / 4;
			ScreenPos.DEPTKEY_WIDTH_5 =  ScreenPos.DEPTMAIN_HEIGTH / 5;
			ScreenPos.DEPTKEY_WIDTH_6 =  ScreenPos.DEPTMAIN_HEIGTH / 6;
			ScreenPos.DEPTKEY_WIDTH_7 =  ScreenPos.DEPTMAIN_HEIGTH / 7;
			ScreenPos.DEPTKEY_WIDTH_8 =  ScreenPos.DEPTMAIN_HEIGTH / 8;
			ScreenPos.DEPTKEY_WIDTH_9 =  ScreenPos.DEPTMAIN_HEIGTH / 9;
			ScreenPos.DEPTKEY_WIDTH_10 =  ScreenPos.DEPTMAIN_HEIGTH / 10;
			ScreenPos.DEPTKEY_HEIGTH =  (DEPTMAIN_SCROLLWIDTH - (int) (RealScreenWidth / 68.2666));
			ScreenPos.DEPTKEY_SINGLEHEIGTH =  ScreenPos.DEPTKEY_HEIGTH * 2;
			
			// Item grid 1070 wide; height 638 - 40 = 598 for upright sizes, else the keypad height
			// less DOT_12; rows of 149, 199, 299 and 598.
			ScreenPos.SCROLLITEM_WIDTH =  RealScreenWidth - RealScreenWidth / 100;
			if (IsWideXGAPortrait(size.x, size.y)) ScreenPos.SCROLLITEM_HEIGTH = KEYPAD_HEIGTH - (DOT_10_SIZE + DOT_8_SIZE);
			else ScreenPos.SCROLLITEM_HEIGTH =  KEYPAD_HEIGTH - DOT_12_SIZE;
			ScreenPos.KEYITEM_WIDTH_6 =  SCROLLITEM_WIDTH / 6;
			ScreenPos.KEYITEM_WIDTH_5 =  SCROLLITEM_WIDTH / 5;
			ScreenPos.KEYITEM_WIDTH_4 =  SCROLLITEM_WIDTH / 4;
			ScreenPos.KEYITEM_WIDTH_3 =  SCROLLITEM_WIDTH / 3;
			ScreenPos.KEYITEM_HEIGTH_NORMAL = (int) (SCROLLITEM_HEIGTH / 4.0F);
			ScreenPos.KEYITEM_HEIGTH_ONEHALF =  SCROLLITEM_HEIGTH / 3;
			ScreenPos.KEYITEM_HEIGTH_DOUBLE =  SCROLLITEM_HEIGTH / 2;
			ScreenPos.KEYITEM_HEIGTH_TRIPLE =  SCROLLITEM_HEIGTH / 1;

			// Guidance starts halfway across, 540, with text fitting 30 'M's into the remaining
			// 540.
			ScreenPos.GUIDANCE_STARTPOS =  RealScreenWidth /  2;
			ScreenPos.GUIDANCE_TEXTSIZE = (int)ScreenPos.GetTextPixelSize(30, RealScreenWidth - ScreenPos.GUIDANCE_STARTPOS, dm.density, Typeface.DEFAULT);

			// Error box 810 by 637, margins 11 and 15; head top 156, single box 525, head 138
			// high; single main 525 - 156 - 15 = 354; buttons 106 high and 810 - 15 - 4 = 791
			// wide.
			ScreenPos.ERROR_WIDTH =  (int)(RealScreenWidth /  1.3333);
			ScreenPos.ERROR_HEIGTH =  (int)(RealScreenHeigth /  3.0117);
			ScreenPos.ERROR_MarginBorder =  ERROR_WIDTH /  68;
			ScreenPos.ERROR_MarginHead =  (int)(ERROR_WIDTH /  53.3f);
			ScreenPos.ERROR_TextReSize = 14 - (int)ScreenPos.GetTextPixelSize(40, ERROR_WIDTH, dm.density, Typeface.DEFAULT_BOLD);
			ScreenPos.ERRORHEAD_TOP = (int)(RealScreenHeigth /  12.2488);
			ScreenPos.SINGLEERROR_HEIGTH = (int)(RealScreenHeigth /  3.6571);
			ScreenPos.ERRORBORDER_WIDTH =  ERROR_WIDTH - (2 * ERROR_MarginBorder);
			ScreenPos.ERRORSINGLEBORDER_HEIGTH =  SINGLEERROR_HEIGTH - (2 * ERROR_MarginBorder);
			ScreenPos.ERRORHEAD_WIDTH =  ERROR_WIDTH - (2 * ERROR_MarginHead);
			ScreenPos.ERRORHEAD_HEIGTH =  (int)(RealScreenHeigth /  13.8378);
			ScreenPos.ERRORSINGLEMAIN_HEIGTH =  ScreenPos.SINGLEERROR_HEIGTH - ScreenPos.ERRORHEAD_TOP - ERROR_MarginHead;
			ScreenPos.ERRORMAIN_HEIGTH =  (int)(RealScreenHeigth /  5.5652);
			ScreenPos.ERRORBORDER_HEIGTH =  (int)(RealScreenHeigth /  3.8935);
			ScreenPos.ERROR_ButtonHeight = ERROR_HEIGTH / 6;
			ScreenPos.ERROR_ButtonWidth =  ERROR_WIDTH - ERROR_MarginHead - (ERROR_MarginHead - ERROR_MarginBorder);
			// Upright sizes recompute these from the margins: border 637 - 22 - 106 = 509, main
			// 637 - 138 - 30 - 4 - 106 = 359.
			if (IsWideXGAPortrait(size.x, size.y))
			{
				ScreenPos.ERRORBORDER_HEIGTH =  ScreenPos.ERROR_HEIGTH - (2 * ERROR_MarginBorder) - ScreenPos.ERROR_ButtonHeight;
				ScreenPos.ERRORMAIN_HEIGTH =  ScreenPos.ERROR_HEIGTH - ScreenPos.ERRORHEAD_HEIGTH - (2 * ERROR_MarginHead) - 
						(ERROR_MarginHead - ERROR_MarginBorder) - ScreenPos.ERROR_ButtonHeight;
			}
			
			// Guide box 370 high, then 359 and 348; widths 799 and 788; margins 5 and 10.
			ScreenPos.GUIDE_HEIGTH = (int)(RealScreenHeigth /  5.1821);
			ScreenPos.GUIDE_BORDER_HEIGTH =  GUIDE_HEIGTH - ERROR_MarginBorder;
			ScreenPos.GUIDE_BORDER_WIDTH =  ERROR_WIDTH - ERROR_MarginBorder;
			ScreenPos.GUIDEMAIN_HEIGTH =  GUIDE_BORDER_HEIGTH - ERROR_MarginBorder;
			ScreenPos.GUIDEMAIN_WIDTH =  GUIDE_BORDER_WIDTH - ERROR_MarginBorder;
			ScreenPos.GUIDEMARGIN_X =  ERROR_MarginBorder / 2;
			ScreenPos.GUIDEMARGIN_Y =  GUIDEMARGIN_X * 2;

			// Pull-down window 1920 - 675 = 1245 high and 1080 - 75 = 1005 wide, centred at 37 and
			// 337; one model instead subtracts fixed amounts from the screen sides.
			ScreenPos.PDWinHeigth = RealScreenHeigth - (int)(RealScreenHeigth / 2.8444f);
			ScreenPos.PDWinWidth = RealScreenWidth - (int)(RealScreenWidth / 14.4f);
			if (ModelSupport.getInstance().IsETL10Hardware())
			{
				ScreenPos.PDWinHeigth = ScreenPos.MAXSCREEN_WIDTH - 170;
				ScreenPos.PDWinWidth = ScreenPos.MAXSCREEN_HEIGTH - 50;
			}
			ScreenPos.PDWinPosX =  (RealScreenWidth - PDWinWidth) / 2;
			ScreenPos.PDWinPosY =  (RealScreenHeigth - PDWinHeigth) / 2;
			// MAXSCREEN_HEIGTH is the short side here, so a 1080 short side gives (int)(1080 /
			// 8.3) = 130; upright sizes then use a fixed 100.
			if (ScreenPos.MAXSCREEN_HEIGTH == 1080)
				ScreenPos.KEYPD_CANCEL_HEIGTH =  (int)(RealScreenWidth /  8.3f);
			else
				ScreenPos.KEYPD_CANCEL_HEIGTH =  (int)(RealScreenWidth /  12.8f);
			if (IsWideXGAPortrait(size.x, size.y))
				ScreenPos.KEYPD_CANCEL_HEIGTH = 100;
			// With cancel 100: scroll area 1245 - 100 - 22 - 9 = 1114, five rows of 222; key
			// widths (1005 - 54) / 4 = 237, 317 and 475.
			ScreenPos.KEYPD_SCROLLAREA =  ScreenPos.PDWinHeigth - KEYPD_CANCEL_HEIGTH - DOT_10_SIZE - DOT_4_SIZE;
			ScreenPos.KEYPD_MARGINTOP =  KEYPD_CANCEL_HEIGTH + DOT_8_SIZE;
			ScreenPos.KEYPD_HEIGTH_NORMAL =  KEYPD_SCROLLAREA / 5;
			ScreenPos.KEYPD_WIDTH_4 =  (PDWinWidth - (3 * DOT_8_SIZE)) / 4;
			ScreenPos.KEYPD_WIDTH_3 =  (PDWinWidth - (3 * DOT_8_SIZE)) / 3;
			ScreenPos.KEYPD_WIDTH_2 =  (PDWinWidth - (3 * DOT_8_SIZE)) / 2;
			ScreenPos.KEYPD_ESCTEXTSIZE = (int)ScreenPos.GetTextPixelSize(3, KEYPD_CANCEL_HEIGTH, dm.density, Typeface.DEFAULT_BOLD);
			ScreenPos.PULDDOWNHEADTEXTSIZE = (int)ScreenPos.GetTextPixelSize(40, PDWinWidth, dm.density, Typeface.DEFAULT_BOLD);
			ScreenPos.KEYPD_TEXTSIZE = (int)ScreenPos.GetTextPixelSize(24, PDWinWidth, dm.density, Typeface.DEFAULT_BOLD);
			// Open check text fits 12 'M's into a sixth of the item grid.
			ScreenPos.OPENCHECKTEXTSIZE = (int)ScreenPos.GetTextPixelSize(12, ScreenPos.KEYITEM_WIDTH_6, dm.density, Typeface.DEFAULT_BOLD);
			
			// File window 950 wide and 1114 / 8 = 139 high; list scroll area 1920 / 11.2941 = 170.
			FileWinWidth =  KEYPD_WIDTH_2 * 2;
			FileWinHeigth =  KEYPD_SCROLLAREA / 8;
			FILETEXTSIZE = (int)ScreenPos.GetTextPixelSize(30, FileWinWidth, dm.density, Typeface.DEFAULT_BOLD);
			FILESMALLTEXTSIZE = (int)ScreenPos.GetTextPixelSize(50, FileWinWidth, dm.density, Typeface.DEFAULT_BOLD);
			FILELIST_SCROLLAREA =  (int) (HeigthWoMenubar /  11.2941F);
			
			EntryBoxMargin = (int) (GUIDEMAIN_HEIGTH / 2.2F);
			EntryBoxText =  GUIDEMAIN_WIDTH - ERROR_MarginBorder * 4;
			EntryBoxTextSize = (int)ScreenPos.GetTextPixelSize(24, EntryBoxText, dm.density, Typeface.DEFAULT_BOLD);

			EntrySizeHeigth =  KeySizeHeigth;
			BOLDJMEMTEXTSIZE = (int) GetTextPixelSize(40, PDWinWidth, dm.density, Typeface.DEFAULT_BOLD);
			JMEMTEXTSIZE = (int) GetTextPixelSize(53, PDWinWidth, dm.density, Typeface.DEFAULT_BOLD);
			DOUBLEJMEMTEXTSIZE = (int) GetTextPixelSize(30, PDWinWidth, dm.density, Typeface.DEFAULT_BOLD);
			

			// Customer window 1020 high and 990 wide, at X (1080 - 990) / 2 = 45 and Y (1920 -
			// 1020) / 4 = 225; the money window uses the same formulas, so both get the same
			// geometry.
			ScreenPos.CustWinHeigth = (int)( ScreenPos.MAXSCREEN_WIDTH / 1.8823F);
			ScreenPos.CustWinWidth = (int)( ScreenPos.MAXSCREEN_HEIGTH / 1.0909F);
			ScreenPos.CustWinPosX = (int)((ScreenPos.MAXSCREEN_HEIGTH - ScreenPos.CustWinWidth) / 2.0F);
			ScreenPos.CustWinPosY = (int)((ScreenPos.MAXSCREEN_WIDTH - ScreenPos.CustWinHeigth) / 4.0F);
			ScreenPos.CustEntrySize = GetTextSpace(24, ITEMPGMSIZE, dm.density);
			// Upright sizes get fixed entry height and description width, 70 and 80 or 100 and 110
			// on one model; others get 1080 / 16 = 67 and 1080 / 12 = 90.
			if (IsWideXGAPortrait(size.x, size.y))
			{
				ScreenPos.CustEntryHeigth = 70;
				ScreenPos.CustDiscription = 80;
				
				if (ModelSupport.getInstance().IsETL10Hardware())
				{
					ScreenPos.CustEntryHeigth = 100;
					ScreenPos.CustDiscription = 110;
				}
			} else
			{
				ScreenPos.CustEntryHeigth = (int)(ScreenPos.MAXSCREEN_HEIGTH / 16.0F);
				ScreenPos.CustDiscription = (int)(ScreenPos.MAXSCREEN_HEIGTH / 12.0F);
			}
			
			
			ScreenPos.MnyWinHeigth = (int)( ScreenPos.MAXSCREEN_WIDTH / 1.8823F);
			ScreenPos.MnyWinWidth = (int)( ScreenPos.MAXSCREEN_HEIGTH / 1.0909F);
			ScreenPos.MnyWinPosX = (int)((ScreenPos.MAXSCREEN_HEIGTH - ScreenPos.CustWinWidth) / 2.0F);
			ScreenPos.MnyWinPosY = (int)((ScreenPos.MAXSCREEN_WIDTH - ScreenPos.CustWinHeigth) / 4.0F);
			ScreenPos.MnyEntrySize = GetTextSpace(24, ITEMPGMSIZE, dm.density);
			// Upright: separate display 1920 / 2.5 = 768 wide, or 685 with 13-point check text on
			// two model checks; KEYSIZEAREA is key height plus 50; height 1920 - 51 - 768 = 1101;
			// head area 135.
			if (IsWideXGAPortrait(size.x, size.y))
			{
				ScreenPos.SEPDispWidth = (int)(RealScreenHeigth / 2.5f);
				ScreenPos.KEYPADSPLITTSIZE = 25;
				ScreenPos.SEPHEAD_TEXTSIZE = 24;
				ScreenPos.KEYSIZEAREA = ScreenPos.KeySizeHeigth + 50;
				ScreenPos.SepDisplayHeigth = (int)(ScreenPos.MAXSCREEN_WIDTH - 51 - ScreenPos.MAXSCREEN_WIDTH / 2.5f);
				ScreenPos.SepHeadAreaHigth = (int)(RealScreenWidth / 8.0f);
				ScreenPos.SepCheckTextSize = (int)ScreenPos.GetTextPixelSize(30, ScreenPos.SEPDispWidth);
				if (ModelSupport.getInstance().IsETL10Hardware())
				{
					ScreenPos.SEPDispWidth = (int)(RealScreenHeigth / 2.8f);
					ScreenPos.SepCheckTextSize = 13;
				}
				if (ModelSupport.getInstance().IsSumniV2Hardware())
				{
					ScreenPos.SEPDispWidth = (int)(RealScreenHeigth / 2.8f);
					ScreenPos.SepCheckTextSize = 13;
				}
					
				
			}	
			else
			{
				// Other portrait sizes size the separate display from the real sizes, with a
				// larger DOT_16 gap and narrower check text when the short side is 1080.
				ScreenPos.KEYPADSPLITTSIZE = (int)ScreenPos.GetTextPixelSize(6, KEYPAD_KEYWIDTH);
				ScreenPos.SEPDispWidth = (int)(RealScreenHeigth / 2.5f);
				ScreenPos.SEPHEAD_TEXTSIZE = (int)ScreenPos.GetTextPixelSize(18, ScreenPos.SEPDispWidth);
				ScreenPos.KEYSIZEAREA = ScreenPos.KeySizeHeigth;
				if (ScreenPos.MAXSCREEN_HEIGTH == 1080)
				{
					ScreenPos.SepHeadAreaHigth = (int)(RealScreenWidth / 8.0f);
					ScreenPos.SepDisplayHeigth = RealScreenWidth - ScreenPos.KEYSIZEAREA - DOT_16_SIZE;
					ScreenPos.SepCheckTextSize = (int)ScreenPos.GetTextPixelSize(30, ScreenPos.SEPDispWidth - (ScreenPos.DOT_20_SIZE + ScreenPos.DOT_20_SIZE));
				} else
				{
					ScreenPos.SepHeadAreaHigth = (int)(RealScreenWidth / 10.0f);
					ScreenPos.SepDisplayHeigth = RealScreenWidth - ScreenPos.KEYSIZEAREA - DOT_10_SIZE;
					ScreenPos.SepCheckTextSize = (int)ScreenPos.GetTextPixelSize(30, ScreenPos.SEPDispWidth);
				}
			}
			ScreenPos.MediaMainSize = (int)(RealScreenHeigth / 2.1333F);
			ScreenPos.MediaWinSize = (int)(RealScreenHeigth / 12.0F);
			
		};
	}
	
	   /**
	    * Returns the pixel width of TextLen 'M' characters in monospace at TextSize without
	    * density scaling; a TextLen of 0 or less measures an empty string.
	    */
	   public static int  GetTextSpace(int TextLen, float TextSize)
	   {	   
			Paint paint = new Paint();
			float Len;
			StringBuffer Text = new StringBuffer();
			for (int n=0;n<TextLen;n++)
				Text.append("M");
			
			paint.setTypeface(Typeface.MONOSPACE);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.BLACK);
	        paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(TextSize);
			Len = paint.measureText(Text.toString());
				return (int) Len;
	   }
	   
       /**
        * Same measurement as the public overload but with an integer size and the result
        * multiplied by Density; the fixed tables pass 1.0 and the computed paths the display
        * density.
        */
       private int  GetTextSpace(int TextLen, int TextSize, float Density)
	   {	   
			Paint paint = new Paint();
			float Len;
			StringBuffer Text = new StringBuffer();
			for (int n=0;n<TextLen;n++)
				Text.append("M");
			
			paint.setTypeface(Typeface.MONOSPACE);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.BLACK);
	        paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(TextSize);
			Len = paint.measureText(Text.toString()) * Density;
				return (int) Len;
	   }

	   /**
	    * Fetches the density on first use if no Reload path stored it; without an activity it
	    * stays 0, every measured length is then 0, and the search below returns its fallback of
	    * 20.
	    */
	   public static float  GetTextPixelSize(int TextLen, int Width)
	   {	   
		   if (ScreenPos.DENSITY == 0 && ScreenPos.MyActivity != null)
		   {
				DisplayMetrics dm = new DisplayMetrics();
				MyActivity.getWindowManager().getDefaultDisplay().getMetrics( dm );
				ScreenPos.DENSITY = dm.density;
		   };
			return GetTextPixelSize(TextLen, Width, ScreenPos.DENSITY, Typeface.DEFAULT_BOLD);
	    }

	   /**
	    * Sizes a key label by its longer part. TextLen starts at length + 2; the label is split on
	    * spaces, else dots, else hyphens. With several parts, a first part longer than half
	    * TextLen becomes the length, else it is subtracted. "CASH OUT": 10, first part 4 is not
	    * above 5, so 6 'M's fit. "SUBTOTAL AMT": 14, first part 8 is above 7, so 8.
	    */
	   public static float  GetTextPixelSize(String KeyName, int Width)
	   {	   
		   if (ScreenPos.DENSITY == 0 && ScreenPos.MyActivity != null)
		   {
				DisplayMetrics dm = new DisplayMetrics();
				MyActivity.getWindowManager().getDefaultDisplay().getMetrics( dm );
				ScreenPos.DENSITY = dm.density;
		   };
			String NewToken;
			StringTokenizer SplittString = new StringTokenizer(KeyName," ");
			int TextLen = KeyName.length()+2;
			if (SplittString.countTokens() == 1)
				SplittString = new StringTokenizer(KeyName,".");
			if (SplittString.countTokens() == 1)
				SplittString = new StringTokenizer(KeyName,"-");
			if (SplittString.countTokens() > 1)
			{
				NewToken = SplittString.nextToken();
				if (NewToken.length() > (TextLen / 2))
					TextLen = NewToken.length();
				else TextLen -= NewToken.length();
			}	
			return GetTextPixelSize(TextLen, Width, ScreenPos.DENSITY, Typeface.DEFAULT_BOLD);
	    }

	   /**
	    * Finds the largest text size whose run of TextLen 'M's, scaled by Density, still fits in
	    * Width.
	    */
	   private static float  GetTextPixelSize(int TextLen, int Width, float Density, Typeface face)
	   {	   
			float Len, LastSize = 0;
			int TextSize;
			StringBuffer Text = new StringBuffer();
			for (int n=0;n<TextLen;n++)
				Text.append("M");
			Paint paint = new Paint(Paint.LINEAR_TEXT_FLAG);
			paint.setTypeface(Typeface.MONOSPACE);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.BLACK);
	        paint.setTextAlign(Paint.Align.CENTER);
	        // Tries sizes 2 to 99 and returns the one before the first that overflows. Example: if
	        // at density 1 the run measures 300 at size 20 and 315 at size 21 with Width 310, the
	        // result is 20; overflowing at size 2 already returns 1.
	        for (TextSize=2;TextSize<100;TextSize++)
	        {
				paint.setTextSize(TextSize);
				Len = paint.measureText(Text.toString()) * Density;
				if (Len > (float)Width) 
				{
					paint.setTextSize(TextSize-1);
					LastSize = paint.getTextSize();
					return LastSize;
				}
			};
			// No size below 100 overflowed, so 20 is returned instead of the largest fitting size.
			return (float) 20;
	    }

       /**
        * Returns the height of TextLen 'M's wrapped to Width at TextSize, multiplied by Density.
        */
       public static float  GetTextPixelHigth(int TextLen, int Width, int TextSize, float Density)
	   {	   
			float Height;
			StringBuffer Text = new StringBuffer();
			for (int n=0;n<TextLen;n++)
				Text.append("M");
	        TextPaint myTextPaint = new TextPaint();
	        myTextPaint.setAntiAlias(true);
	        myTextPaint.setTextSize(TextSize);
	        myTextPaint.setColor(Color.BLACK);

	        // Wraps at Width with line spacing multiplier 1 and no extra spacing, so the height
	        // grows by whole lines as TextLen grows.
	        StaticLayout dynamicLayout = new StaticLayout( Text, myTextPaint, Width, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);

			Height = dynamicLayout.getHeight() * Density;
			LogCat.LogInfo("Text dimensions Heigth: "+Height);
			return Height;
	    }

       /**
        * Returns 0 for one model check, when no activity is set, or when the platform dimension
        * resource is not found; otherwise its pixel size.
        */
       public static int GetStatusBarHeight()
       {
    	   if (ModelSupport.getInstance().IsVRHardware()) return 0;
    	   int result = 0;
           if (MyActivity != null)
           {
	           int resourceId = MyActivity.getResources()
	                   .getIdentifier("status_bar_height", "dimen", "android");
	           if (resourceId > 0)
	        	   result = MyActivity.getResources().getDimensionPixelSize(resourceId);
           }
           return result;
       }
       
       /**
        * In the portrait path this is true exactly when size.x <= size.y: without a swap both
        * comparisons hold, and after a swap size.x equals MAXSCREEN_HEIGTH only if the sides are
        * equal. 1080x1920 gives true, 1920x1080 false.
        */
       private boolean IsWideXGAPortrait(int SizeX, int SizeY)
       {
			if (SizeX == MAXSCREEN_HEIGTH
			    && SizeY == MAXSCREEN_WIDTH) return true;
			return false;
       }
}
