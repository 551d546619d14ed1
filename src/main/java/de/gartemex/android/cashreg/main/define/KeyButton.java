/*
 * A cash-register key button that carries its key's data (function codes, record numbers, link
 * strings, EBCD amounts, status, position) for callers to set and read, shows a stock-count icon
 * at its left edge, paints an optional scaled background image, and can shrink its text to fit.
 * Auto-resize runs only while IsAutoResize is true: text or size changes raise mNeedsResize, and
 * onLayout then measures the inner area and calls resizeText. resizeText picks a size from
 * mTextSize downward and applies it through super.setTextSize, so mTextSize stays the base. It
 * does nothing while mTextSize is 0.
 */
package de.gartemex.android.cashreg.main.define;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ECRSound;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;

public class KeyButton extends android.widget.Button  {

    /**
     * Colour values kept only for callers through the getters and setters; nothing in this class
     * applies them to the view.
     */
    private int KeyTextColor = 0;
    private int KeyBackGround = 0;

    private int FunctionCode = 0;
    /**
     * Cleared and refilled in place by its setter, so the buffer object never changes; the getter
     * returns a fresh String.
     */
    private StringBuffer FuncRecordNo = new StringBuffer(14);

    private StringBuffer KeyString = new StringBuffer(24);
    private String NextLink= new String();
    private String PGMLink= new String();

    /**
     * The EBCD setters hand the value to SetEBCD or SetInt on the instance held here instead of
     * replacing the field, and the getters return that same instance rather than a copy.
     */
    private EBCD PGM = new EBCD();
    private EBCD AddPGM = new EBCD();
    private EBCD Price = new EBCD();
    private EBCD Amount = new EBCD();
    private EBCD Quantity = new EBCD();
    /**
     * Set by SetCurrentStock for any quantity and by KeySetStock; only ResetCurrentStock clears
     * it.
     */
    private boolean HasStock  = false;

    private int Status;
    private int KeyPos = 0;
    private int DBRecNo = 0;

    private OnTextResizeListener mTextResizeListener;
    /**
     * Raised by text or size changes and cleared at the end of a resizeText run that gets past its
     * early returns; onLayout resizes when this is set even if the bounds are unchanged.
     */
    private boolean mNeedsResize = false;
    /**
     * Base pixel size the auto-resize starts from; 0 means none recorded yet.
     */
    private float mTextSize;
    /**
     * Upper cap for the chosen size, ignored while 0; resetTextSize sets it equal to mTextSize.
     */
    private float mMaxTextSize = 0;
    private float mMinTextSize = MIN_TEXT_SIZE;

    private float mSpacingMult = 1.0f;
    private float mSpacingAdd = 0.0f;
    private boolean mAddEllipsis = true;

    private static final String mEllipsis = "...";

    public static final float MIN_TEXT_SIZE = 2;
    public boolean IsAutoResize = false;

    /**
     * Left as the identity matrix, so the background image is drawn at the canvas origin, which
     * onDraw first shifts by one pixel.
     */
    private Matrix backgroundMatrix = new Matrix();
    private Paint backgroundPaint = new Paint();
    private Bitmap  BackImage;

    public KeyButton(Context context)
    {
        super(context);
        backgroundPaint.setFilterBitmap(true);
        BackImage = null;
        // The platform click sound is off; DoKeyClick is the path for the register's own key tone.
        this.setSoundEffectsEnabled(false);
    }

    public KeyButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        backgroundPaint.setFilterBitmap(true);
        BackImage = null;
        this.setSoundEffectsEnabled(false);
    }

    public KeyButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        backgroundPaint.setFilterBitmap(true);
        BackImage = null;
        this.setSoundEffectsEnabled(false);
        // Only this constructor records the inherited text size as the auto-resize base.
        mTextSize = getTextSize();
    }

    public void DoKeyClick()
    {
        // Posts message 0 to ECRSound.KeyClick only when the system setting for key tones is on.
        if( GeneralSysPGM.getInstance().UseKeytone() )
        {
            // Spiele Tastensound ab
            ECRSound.KeyClick.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // The image is skipped while pressed, so the view's own background shows then. Scaled two
        // pixels smaller than the key and shifted by (1,1), it leaves a one-pixel border; the
        // shift stays on the canvas for super.onDraw, so the label also moves one pixel right and
        // down.
        if (BackImage != null && !isPressed())
        {
            // Verschiebe den Screen um 1 Pixel
            canvas.translate(1,1);
            canvas.drawBitmap(BackImage, backgroundMatrix, backgroundPaint);
        }
        super.onDraw(canvas);
    }

    public void SetCurrentStock(int StockQty)
    {
        // Icons go on the left edge only: 0 and every negative value show the empty icon, 1 to 9
        // their numbered icons, and anything above 9 the 9-plus icon, e.g. 12 takes the default
        // branch and passes its >9 test.
        switch( StockQty )
        {
            case 0:
                this.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_filter_none_black_24dp, 0,0,0);
                break;
            case 1:
                this.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_filter_1_black_24dp, 0,0,0);
                break;
            case 2:
                this.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_filter_2_black_24dp, 0, 0, 0);
                break;
            case 3:
                this.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_filter_3_black_24dp, 0, 0, 0);
                break;
            case 4:
                this.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_filter_4_black_24dp, 0, 0, 0);
                break;
            case 5:
                this.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_filter_5_black_24dp, 0, 0, 0);
                break;
            case 6:
                this.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_filter_6_black_24dp, 0, 0, 0);
                break;
            case 7:
                this.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_filter_7_black_24dp, 0, 0, 0);
                break;
            case 8:
                this.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_filter_8_black_24dp, 0, 0, 0);
                break;
            case 9:
                this.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_filter_9_black_24dp, 0, 0, 0);
                break;
            default:
                if( StockQty > 9 )
                {
                    this.setCompoundDrawablesWithIntrinsicBounds(R.drawable. ic_filter_9_plus_black_24dp, 0, 0, 0);
                }
                else
                {
                    if( StockQty < 0 )
                    {
                        this.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_filter_none_black_24dp, 0,0,0);
                    }
                }
                break;
        }
        this.HasStock = true;
    }

    public void ResetCurrentStock()
    {
        // Zeros remove all four compound drawables, so the stock icon disappears and onLayout no
        // longer reserves width for it.
        this.setCompoundDrawablesWithIntrinsicBounds(0,0, 0,0);
        this.HasStock = false;
    }

    public boolean KeyHasStock()
    {
        return this.HasStock;
    }

    public void  KeySetStock()
    {
        this.HasStock = true;
    }

    public void SetBackgroundBitmap(Bitmap BackGroundImg, int width, int height)
    {
        // Scaled once here, not per frame, to width-2 by height-2, e.g. 120x80 gives a 118x78
        // image; both arguments must exceed 2 because a scaled bitmap needs positive sizes.
        BackImage = Bitmap.createScaledBitmap(BackGroundImg, width-2,height-2,true);
    }

    public void ClearBackgroundBitmap()
    {
        BackImage = null;
    }

    public int GetKeyTextColor()
    {
        return KeyTextColor;
    }

    public void SetKeyTextColor(int Color)
    {
        KeyTextColor = Color;
    }

    public int GetKeyBackGround()
    {
        return KeyBackGround;
    }

    public void SetKeyBackGround(int Color)
    {
        KeyBackGround = Color;
    }

    public int GetFunctionCode()
    {
        return  FunctionCode;
    }

    public void SetFunctionCode(int KeyFunction)
    {
        FunctionCode = KeyFunction;
    }

    public void SetFuncRecordNo(String NewString )
    {
        FuncRecordNo.setLength(0);
        FuncRecordNo.append(NewString);
    }

    public String GetFuncRecordNo()
    {
        return FuncRecordNo.toString();
    }

    public void SetKeyString(String NewString )
    {
        KeyString.setLength(0);
        KeyString.append( NewString );
    }

    public String GetKeyString()
    {
        return KeyString.toString();
    }

    public void SetLinkString(String LinkString)
    {
        NextLink = LinkString;
    }

    public String GetLinkString()
    {
        return NextLink;
    }

    public void SetPGMLinkString(String PGMString)
    {
        PGMLink = PGMString;
    }

    public String GetPGMLinkString()
    {
        return PGMLink;
    }

    public void SetFuncPGM(int Value)
    {
        PGM.SetInt(Value);
    }

    public void SetFuncPGM(EBCD FuncPGM)
    {
        PGM.SetEBCD(FuncPGM);
    }

    public EBCD GetFuncPGM()
    {
        return PGM;
    }

    public void SetAddFuncPGM(EBCD FuncPGM)
    {
        AddPGM.SetEBCD(FuncPGM);
    }

    public EBCD GetAddFuncPGM()
    {
        return AddPGM;
    }

    public void SetPrice(EBCD Price)
    {
        this.Price.SetEBCD(Price);
    }

    public EBCD GetPrice()
    {
        return this.Price;
    }

    public void SetAmount(EBCD Amount)
    {
        this.Amount.SetEBCD(Amount);
    }

    public EBCD GetAmount()
    {
        return this.Amount;
    }

    public void SetQuantity(EBCD QTY)
    {
        Quantity.SetEBCD(QTY);
    }

    public EBCD GetQuantity()
    {
        return Quantity;
    }

    public int GetStatus()
    {
        return this.Status;
    }

    public void SetStatus(int STS)
    {
        this.Status = STS;
    }

    public void AddStatus(int STS)
    {
        this.Status += STS;
    }

    public int GetKeyPos()
    {
        return this.KeyPos;
    }

    public void SetKeyPos(int STS)
    {
        this.KeyPos = STS;
    }

    public int GetKeyDBRecNo()
    {
        return this.DBRecNo;
    }

    public void SetKeyDBRecNo(int STS)
    {
        this.DBRecNo = STS;
    }

    // Begin Autoszie Source

    @Override
    protected void onTextChanged(CharSequence text, int start,
                                 int before, int after)
    {
        if(IsAutoResize)
        {
            // resetTextSize restores the base size and lifts the cap to it, so a label shrunk for
            // earlier long text can grow back for shorter text.
            mNeedsResize = true;
            // Since this view may be reused, it is good to reset the text size
            resetTextSize();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw || h != oldh)
        {
            // Assigns rather than sets, so with auto-resize off a size change also clears a
            // pending resize.
            mNeedsResize = IsAutoResize;
        }
    }

    public void setOnResizeListener(OnTextResizeListener NewListener) {
        mTextResizeListener = NewListener;
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        // Keeps the resulting pixel size as the base for auto-resize. resizeText applies its
        // result past this override, so the base stays the size set here.
        mTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        mTextSize = getTextSize();
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        // Remembered for the StaticLayout measurements; resizeText calls this override again with
        // the same values after applying the size.
        mSpacingMult = mult;
        mSpacingAdd = add;
    }

    public void setMaxTextSize(float maxTextSize) {
        mMaxTextSize = maxTextSize;
        // The new cap is used on the next resizeText run; onLayout starts one only when the bounds
        // changed or mNeedsResize is set.
        requestLayout();
        invalidate();
    }

    public float getMaxTextSize() {
        return mMaxTextSize;
    }

    public void setMinTextSize(float minTextSize) {
        mMinTextSize = minTextSize;
        requestLayout();
        invalidate();
    }

    public float getMinTextSize() {
        return mMinTextSize;
    }

    public void setAddEllipsis(boolean addEllipsis) {
        mAddEllipsis = addEllipsis;
    }

    public boolean getAddEllipsis() {
        return mAddEllipsis;
    }

    public void resetTextSize() {
        // Guarded so a view with no recorded base is not set to size 0; applied through super so
        // mTextSize keeps its value.
        if(mTextSize > 0)
        {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            mMaxTextSize = mTextSize;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        if((changed || mNeedsResize) && IsAutoResize)
        {
            // Compound paddings include the stock icon's width, so a key showing a stock count
            // wraps its label in less space.
            int widthLimit = (right - left) - getCompoundPaddingLeft()
                    - getCompoundPaddingRight();
            int heightLimit = (bottom - top) - getCompoundPaddingBottom()
                    - getCompoundPaddingTop();
            resizeText(widthLimit, heightLimit);
        }

        super.onLayout(changed, left, top, right, bottom);
    }

    public void resizeText()
    {
        // Unlike onLayout, this uses the plain paddings, so space taken by a stock icon is not
        // subtracted.
        int heightLimit = getHeight() - getPaddingBottom() - getPaddingTop();
        int widthLimit = getWidth() - getPaddingLeft() - getPaddingRight();
        resizeText(widthLimit, heightLimit);
    }

    public void resizeText(int width, int height)
    {

        if(!IsAutoResize)
        {
            return;
        }

        CharSequence text = getText();
        // Do not resize if the view does not have dimensions or there is no
        // text
        // or if mTextSize has not been initialized
        if (text == null || text.length() == 0 || height <= 0 || width <= 0
                || mTextSize == 0) {
            return;
        }

        // Get the text view's paint object
        TextPaint textPaint = getPaint();
        // These settings change the view's own paint, so the drawn label becomes monospace, not
        // just the measurement.
        textPaint.setTypeface(Typeface.MONOSPACE );
        textPaint.setStyle(Paint.Style.FILL);

        // Store the current text size
        float oldTextSize = textPaint.getTextSize();

        // If there is a max text size set, use the lesser of that and the
        // default text size
        float targetTextSize = mMaxTextSize > 0 ? Math.min(mTextSize,
                mMaxTextSize) : mTextSize;



        // Get the required text height
        int textHeight = getTextHeight(text, textPaint, width, targetTextSize);

        // Until we either fit within our text view or we had reached our min
        // text size, incrementally try smaller sizes
        while ((textHeight > height) && targetTextSize > mMinTextSize)
        {
            // Steps down 2 px per try and clamps at the minimum, so the last try lands exactly on
            // mMinTextSize, which the ellipsis test below compares with ==; e.g. base 30, cap 24,
            // min 2, fitting at 18: 24 is measured first, then 22, 20 and 18.
            targetTextSize = Math.max(targetTextSize - 2, mMinTextSize);
            textHeight = getTextHeight(text, textPaint, width, targetTextSize);
        }

        // If we had reached our minimum text size and still don't fit, append
        // an ellipsis
        if (mAddEllipsis && targetTextSize == mMinTextSize && textHeight > height)
        {
            // Draw using a static layout
            StaticLayout layout = new StaticLayout(text, new TextPaint(textPaint), width,
                    Layout.Alignment.ALIGN_NORMAL, mSpacingMult, mSpacingAdd, false);

            // Check that we have a least one line of rendered text
            if (layout.getLineCount() > 0) {
                // Since the line at the specific vertical position would be
                // cut off,
                // we must trim up to the previous line
                int lastLine = layout.getLineForVertical(height) - 1;
                // If the text would not even fit on a single line, clear it
                if (lastLine < 0) {
                    // getLineForVertical(height) is the line cut by the bottom edge; stepping back
                    // one gives the last whole line, and -1 means even the first line does not
                    // fit, so the label is emptied.
                    setText("");
                }
                // Otherwise, trim to the previous line and add an ellipsis
                else {
                    // This layout uses the view's paint at its current size, not yet
                    // targetTextSize, and the kept text runs from the start of the label to the
                    // end of the last whole line.
                    int start = layout.getLineStart(lastLine);
                    int end = layout.getLineEnd(lastLine);
                    float lineWidth = layout.getLineWidth(lastLine);
                    float ellipseWidth = textPaint.measureText(mEllipsis);

                    // Trim characters off until we have enough room to draw the
                    // ellipsis
                    while (width < lineWidth + ellipseWidth) {
                        // Each pass drops one character from the end and re-measures that line
                        // alone until it plus the ellipsis fits the width.
                        lineWidth = textPaint.measureText(text.subSequence(
                                start, --end + 1).toString());
                    }
                    // setText re-enters onTextChanged, which resets to the base size and raises
                    // mNeedsResize; the size applied after this block and the flag cleared at the
                    // end take precedence.
                    setText(text.subSequence(0, end) + mEllipsis);
                }
            }
        }

        // Some devices try to auto adjust line spacing, so force default line
        // spacing
        // and invalidate the layout as a front for further layouts to parse.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, targetTextSize);
        setLineSpacing(mSpacingAdd, mSpacingMult);



        if (mTextResizeListener != null) {
            mTextResizeListener.onTextResize(this, oldTextSize, targetTextSize);
        }

        // Reset force resize flag
        mNeedsResize = false;
    }

    // Set the text size of the text paint object and use a static layout to
    // render text off screen before measuring
    private int getTextHeight(CharSequence source, TextPaint paint, int width,
                              float textSize) {
        // Update the text paint object
        TextPaint paintCopy = new TextPaint(paint);
        // A copy, so trying many sizes never changes the view's own paint.
        paintCopy.setTextSize(textSize);
        // Draw using a static layout
        StaticLayout layout = new StaticLayout(source, paintCopy, width,
                Layout.Alignment.ALIGN_NORMAL, mSpacingMult, mSpacingAdd, true);
        return layout.getHeight();
    }

    /**
     * Callback for each completed resizeText run, receiving this view, the paint size before
     * resizing and the size chosen.
     */
    public static abstract interface OnTextResizeListener {
        public abstract void onTextResize(android.widget.Button textView, float oldSize, float newSize);
    }
}
