/*
 * Shows one register display entry as a monospace text view with an optional thin line under its
 * last text line. Text size comes from the stored display settings, or from the ScreenPos default
 * when that value is 0. DetailItem supplies the colours, and SetInvers and ResetInvers swap them.
 * SetDispData formats an OutString through MakeFMT and shows it. GetTexHeigth then reports the
 * height that string needs, based on its number of used lines.
 */
package de.gartemex.android.cashreg.main.define;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.main.CalcDisplayFile;
import de.gartemex.android.cashreg.main.MainActivity;

public class RegView extends TextView {
	
	/**
	 * Supplies the key text and background colours read by the constructors and the invert
	 * methods, plus the detail type and function code returned by the getters.
	 */
	public EDetailReg DetailItem = new EDetailReg();
	/**
	 * Replaced by SetDispData. GetTexHeigth reads its used-line count, so the height follows the
	 * last string that was set.
	 */
	public OutString DispData = new OutString();
	
	public boolean IsOldDtl = false;
	
	public int DispDtl = 0;
	public int SepDtl = 0;
	public int SepCheckNo = 0;
	
	public float MainTextSize;
	private Rect mRect;
	private Paint mPaint;
	private boolean DoUnderLine;
	
	public RegView(Context context) {
		super(context);
		CalcDisplayFile Size = new CalcDisplayFile(MainActivity.getMainContext());
		
		// Index 1 selects the main display size. A stored value of 0 means no setting, so the
		// ScreenPos default is used instead.
		MainTextSize = Size.GetTextSizeValue(1);
		if (MainTextSize == 0)
			MainTextSize = ScreenPos.MAINDISP_TEXTSIZE;
		
	    // Must run before KeyTextColor and KeyBackGround are read a few lines below.
	    DetailItem.Init();
		setTextSize(MainTextSize);
		setGravity(Gravity.START);
		setTypeface(Typeface.MONOSPACE);
		setTextColor(DetailItem.KeyTextColor);
		setBackgroundColor(DetailItem.KeyBackGround);

		mRect = new Rect();
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(0xffdcdcdc);
		DoUnderLine = false;
	}

	/**
	 * Same setup as the one-argument constructor, except that the underline starts in the state
	 * given by the caller.
	 */
	public RegView(Context context, boolean DoUnderLine) {
		super(context);
		CalcDisplayFile Size = new CalcDisplayFile(MainActivity.getMainContext());
		
		MainTextSize = Size.GetTextSizeValue(1);
		if (MainTextSize == 0)
			MainTextSize = ScreenPos.MAINDISP_TEXTSIZE;
		
	    DetailItem.Init();
		setTextSize(MainTextSize);
		setGravity(Gravity.START);
		setTypeface(Typeface.MONOSPACE);
		setTextColor(DetailItem.KeyTextColor);
		setBackgroundColor(DetailItem.KeyBackGround);

		mRect = new Rect();
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(0xffdcdcdc);
		this.DoUnderLine = DoUnderLine;
	}

		@Override
	protected void onDraw(Canvas canvas) {

		if (DoUnderLine) {
			Rect r = mRect;
			Paint paint = mPaint;

			// getLineBounds fills r with the bounds of the last text line and returns its
			// baseline. The line is drawn 5 px below that baseline, inset 10 px on the left and 20
			// px on the right.
			int baseline = getLineBounds(this.getLineCount() - 1, r);

			canvas.drawLine(r.left + 10, baseline + 5, r.right - 20, baseline + 5, paint);
		}
		// The underline is drawn before the text, so any glyph that reaches below the baseline is
		// painted over it.
		super.onDraw(canvas);
	}
	public boolean HasUnderline() {
		return DoUnderLine;
	}
	
	public void SetUnderline() {
		DoUnderLine = true;
	}
	
	public void ResetUnderline() {
		DoUnderLine = false;
	}
	
	public int GetTexHeigth() {		
		// Adds one line height for each used line after the first. With 3 used lines, for example,
		// two line heights are added to the base text height.
		return ScreenPos.MAINDISP_TEXTHEIGTH + (ScreenPos.MAINDISP_LINEHEIGTH * (DispData.GetUsedLines()-1));
	}
	
	public float GetNewTextSize() { 
		return MainTextSize;
	}

	/**
	 * Updates the stored size as well as the view, so GetNewTextSize stays in step.
	 */
	public void SetNewTextSize(float TextSize) {
		MainTextSize = TextSize;
		setTextSize(TextSize);
	}

	/**
	 * White text on the key text colour, or on black when that colour is 0. ResetInvers undoes
	 * this.
	 */
	public void SetInvers() {
		setTextColor(Color.WHITE);
		if (DetailItem.KeyTextColor == 0)
			setBackgroundColor(Color.BLACK);
		else
			setBackgroundColor(DetailItem.KeyTextColor);
	}
	
	public void ResetInvers() {
		if (DetailItem.KeyTextColor == 0)
			setTextColor(Color.BLACK);
		else
			setTextColor(DetailItem.KeyTextColor);
		setBackgroundColor(DetailItem.KeyBackGround);
	}

	/**
	 * Keeps the given object itself as DispData. An empty string shows a single space so the view
	 * keeps one text line. If a NullPointerException occurs while formatting, the previous text
	 * stays on screen.
	 */
	public void SetDispData(OutString DispString) {
		DispData = DispString;
		
		CharSequence DispIs;
		try {
			if (DispString.GetUsedLines() == 0) {
				setText(" ");   
				Log.d("Debug", "SetDispData is null");
			} else {
				DispIs = MakeFMT.getInstance().ExpandString(DispData.GetAllString());
				setText(DispIs);
			}
		} catch (NullPointerException e) {
			
		}

	}

	public int GetDtlType() {
		return DetailItem.DtlType;
	}
	
	public int GetFunctionCode() { 
		return DetailItem.FunctionCode; 
	}
	
}
