/*
 * Builds a scrolling list of pre-order lines above the keypad and moves a highlight cursor through
 * it. CreateMainWindow must run first, because it sizes the rows from the display and creates
 * ScrollArea, OrderViewWindow and BaseString, which all other methods use. ShowAllItems turns each
 * PreOrderData record into an OrderRegView whose text is a fixed-column line from CreateItemLine,
 * with view IDs counting up from ItemButtonID + 1. SetCursor and SetPageCursor highlight one row
 * and an eight-character quantity field and post delayed scrolls; SetOrderValue rewrites that
 * quantity column in the row text. The static LastCursor and MaxItems are shared by every
 * instance.
 */
package de.gartemex.android.cashreg.bakery.orderentry;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import de.gartemex.android.cashreg.database.OrderEntry.PreOrderEntryDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.ScreenID;
import de.gartemex.android.cashreg.main.define.ColoredTextView;
import de.gartemex.android.cashreg.main.define.MainScrollView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.List;

public class OrderMainWindow 
{
	/**
	 * Blank template that every item line starts from; it stays empty until CreateMainWindow fills
	 * it with spaces.
	 */
	private String					BaseString = new String();
	protected Context				MyContext;
	/**
	 * Number of rows built by the last ShowAllItems call; the cursor methods clamp record numbers
	 * to it.
	 */
	private static int 				MaxItems = 1;
	/**
	 * View ID of the highlighted row, not its record number; 0 means no row has been highlighted
	 * yet.
	 */
	private static int				LastCursor = 0;
	public static int				MainDispHigth = 0;
	public static int				LineSize = 0;
	/**
	 * Rows per page: 8 by default, and 11 on old hardware. Because the field is static, once it is
	 * set to 11 it stays 11 for later windows.
	 */
	public static int				MaxItemsPerPage = 8;
	/**
	 * Half a page, recomputed in CreateMainWindow; SetCursor uses it as a look-ahead distance when
	 * deciding whether to scroll.
	 */
	private int						MiddlePos = 6;
	private ScrollView				ScrollArea;
	private LinearLayout			OrderViewWindow;
	
	@SuppressWarnings({ "deprecation", "null" })
	public void CreateMainWindow(Context NewContext, RelativeLayout MyLayout, Display MyDisplay)
	{
		ColoredTextView  EntryView = new ColoredTextView(MainActivity.getMainInflator());
		
		MyContext = NewContext;
		Point size = new Point();
		MyDisplay.getRealSize(size);
		// The list gets the real screen height minus the keypad and header heights. For example,
		// 800 pixels over 8 rows gives a LineSize of 100 and a MiddlePos of 4.
		MainDispHigth = size.y - ScreenPos.KEYPAD_HEIGTH - ScreenPos.MAINHEAD_HEIGTH;
		if (ModelSupport.getInstance().IsFECOldHardware())
			MaxItemsPerPage = 11;
		LineSize = MainDispHigth / MaxItemsPerPage;
		MiddlePos = MaxItemsPerPage / 2;
		// A white view of the full height is added first, so the scroll area added after it draws
		// on top of it as a backdrop.
		TextView DisplayView = EntryView.GetColoredTextView(Color.WHITE);
		RelativeLayout.LayoutParams DisplayViewLayout = new RelativeLayout.LayoutParams(size.x, MainDispHigth);
	    DisplayViewLayout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.KeyViewID));
		DisplayViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, View.NO_ID);
		DisplayViewLayout.setMargins(3, 1, 3, 3);
		DisplayView.setId(ScreenID.GetScreenID(ScreenID.MainScrollID));
	    MyLayout.addView(DisplayView,DisplayViewLayout);
	    // The scroll area is LineSize * rows high, which can be a few pixels shorter than
	    // MainDispHigth after integer division: 805 / 8 = 100 gives 800.
	    DisplayViewLayout = new RelativeLayout.LayoutParams(size.x, LineSize * MaxItemsPerPage );
	    DisplayViewLayout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.KeyViewID));
		DisplayViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, View.NO_ID);
		ScrollArea = new MainScrollView(MainActivity.getMainContext(), true);
		ScrollArea.setScrollbarFadingEnabled(false);
		ScrollArea.setPadding(0,3,0,3);
		MyLayout.addView(ScrollArea,DisplayViewLayout);
		DisplayViewLayout = new RelativeLayout.LayoutParams(size.x - 10, LineSize * MaxItemsPerPage);
	    DisplayViewLayout.setMargins(5, 0, 5, 5); 
	    OrderViewWindow = new LinearLayout(MainActivity.getMainContext());
	    OrderViewWindow.setOrientation(LinearLayout.VERTICAL);
	    OrderViewWindow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	    ScrollArea.addView(OrderViewWindow,DisplayViewLayout);
		// CreateItemLine builds from this blank template, so items must not be shown before this
		// method has run.
		BaseString = "                                                                                   ";
	}
	
	public void ShowAllItems(List<PreOrderEntryDB.PreOrderData> AllPreData)
	{
		int  MainDispItemID;
		
		// Scroll position and old rows are reset so the list is rebuilt from the top.
		ScrollArea.scrollTo(0, 0);
		OrderViewWindow.removeAllViews();
		// Record n gets view ID ItemButtonID + n; SetCursor and SetPageCursor use the same mapping
		// to find a row by its record number.
		MainDispItemID = ScreenID.GetScreenID(ScreenID.ItemButtonID) + 1;
		// The counter starts at 1 and is decremented after the loop, so it ends equal to the
		// record count, which is 0 for an empty list.
		MaxItems = 1;
	    for (PreOrderEntryDB.PreOrderData OrderData : AllPreData) 
	    {
	    	OrderRegView Item = new OrderRegView(MyContext);
			Item.setId(MainDispItemID++);
	    	Item.SepDtl = MaxItems++;
	    	Item.DispDtl = OrderData.DBRecNo;
	    	// Values are copied into the view's existing OrderData object, so later edits on the
	    	// row don't touch the source list.
	    	Item.OrderData = CopySrcData(OrderData, Item.OrderData);
	    	Item.SetDispData(CreateItemLine(OrderData));
	    	// Keeps the plain, unhighlighted text so the cursor methods can restore the row when
	    	// the cursor leaves it.
	    	Item.DetailItem.ItemName = Item.getText().toString();
	    	if (ModelSupport.getInstance().IsFECPosHardware())
	    	{
	    		if (ModelSupport.getInstance().IsFECOldHardware())
	    			Item.setTextSize(20);
	    		else
	    			Item.setTextSize(38);
	    	}
	    	else
	    	{
	    		Item.setTextSize(26);
	    	}	
	    	// A ColorLink of 0 keeps the default text colour.
	    	if (Item.OrderData.ColorLink != 0)
	    		Item.setTextColor(Item.OrderData.ColorLink);
	    	Item.setOnClickListener(OrderProposalEntryGUI.getInstance());
	    	OrderViewWindow.addView(Item, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, LineSize)); 
	    }
	    MaxItems--;
	}
	
	private OutString CreateItemLine(PreOrderEntryDB.PreOrderData OrderData)
	{
    	StringBuffer 			OrderBuffer = new StringBuffer();
		OutString				OrderString = new OutString();
		String					NewString = new String();
		EBCD					NewUnitQty;
		String					UnitQty;
		int						UnitStart;
		boolean					ShowCustQty = true;
		
		// Column layout: weekday at 0, code at 3, item text at 19, unit quantity with its integer
		// part ending at 48, "PA" logic at 54, advice quantity ending at 64, extension at 70,
		// customer quantity ending at 79.
		OrderBuffer.append(BaseString);
		// Loads this record's program, so every AdvicePGM query below refers to this record.
		OrderProposalEntryGUI.AdvicePGM.ReadPGM(OrderData.OrderPGM);
		// Kind 3 or more draws a line of dashes with the item text, framed by one space on each
		// side, starting at column 30.
		if (OrderProposalEntryGUI.AdvicePGM.GetKindOfItemLine() >= 3) 
		{
    		NewString = OrderBuffer.toString();
    		OrderBuffer = new StringBuffer();
    		OrderBuffer.append(NewString.replace(' ', '-'));
    		OrderBuffer.replace(30, OrderData.ItemText.length() + 32, " " + OrderData.ItemText + " ");
		}
		else
		{
	    	if (OrderData.DeliveryWeekDay > 0 && OrderProposalEntryGUI.AdvicePGM.GetKindOfItemLine() != 1)
				OrderBuffer.replace(0, 2, "T" + String.valueOf(OrderData.DeliveryWeekDay));
			if (OrderProposalEntryGUI.AdvicePGM.GetKindOfItemLine() != 2)
				OrderBuffer.replace(3, OrderData.RandomCode.length() + 3, OrderData.RandomCode);
			OrderBuffer.replace(19, OrderData.ItemText.length() + 19, OrderData.ItemText);
			if (OrderProposalEntryGUI.AdvicePGM.GetKindOfItemLine() != 2)
			{
				NewUnitQty = new EBCD(OrderData.Unit_QTY);
				if (OrderProposalEntryGUI.AdvicePGM.OrderQtyX10())
					NewUnitQty.ShiftLeft(1);
				UnitQty = NewUnitQty.toFormatedOrderString(false);
				// Right-aligns on the integer part: a quantity with two integer digits starts at
				// column 46, and its decimals follow column 48.
				UnitStart = 48 - NewUnitQty.GetIntDigit();
				OrderBuffer.replace(UnitStart, UnitQty.length() + UnitStart, UnitQty);
				if (OrderData.OrderLogic > 0)
					OrderBuffer.replace(54, 57, "PA" + String.valueOf(OrderData.OrderLogic));
			}
			UnitQty = OrderData.Advice_QTY.toFormatedOrderString(false);
			UnitStart = 64 - OrderData.Advice_QTY.GetIntDigit();
			// The same zero adjustment is used in SetOrderValue, so an edited value lands in the
			// same columns as the built one.
			if (OrderData.Advice_QTY.IsZero())
				UnitStart--;
			OrderBuffer.replace(UnitStart, UnitQty.length() + UnitStart, UnitQty);
			OrderBuffer.replace(70, OrderData.Extension.length() + 70, OrderData.Extension);
			// Kind 2 leaves the customer quantity blank unless the program allows customer
			// quantities.
			if (OrderProposalEntryGUI.AdvicePGM.GetKindOfItemLine() == 2)
				if (!OrderProposalEntryGUI.AdvicePGM.CustQtyAllowed())
					ShowCustQty = false;
			if (ShowCustQty)
			{
				UnitQty = OrderData.Customer_QTY.toFormatedOrderString(false);
				UnitStart = 79 - OrderData.Customer_QTY.GetIntDigit();
				if (OrderData.Customer_QTY.IsZero())
					UnitStart--;
				OrderBuffer.replace(UnitStart, UnitQty.length() + UnitStart, UnitQty);
			}
		}
		OrderString.SetString(OrderBuffer.toString());
		return OrderString;
	}
	
	public int SetCursor(int CurrentRecNo, int QtySide, boolean IsDown)
	{
		OrderRegView			CurrentView;
		OrderRegView			LastView;
		Spannable				wordtoSpan;
		int						MainDispItemID,CurPos;
		int						StartPos;
		boolean					IsEnd = false;
		
		CurPos = 0;
		// Clamps the requested record to the range 1..MaxItems.
		if (CurrentRecNo > MaxItems)
			CurrentRecNo = MaxItems;
		if (CurrentRecNo <= 0)
			CurrentRecNo = 1;
		MainDispItemID = ScreenID.GetScreenID(ScreenID.ItemButtonID) + CurrentRecNo;
		CurrentView = (OrderRegView) OrderViewWindow.findViewById(MainDispItemID);
		if (CurrentView != null)
		{
			// Restores the previous row's plain text and white background. CurPos receives its
			// 1-based position and stays 0 when there was no previous row.
			if (LastCursor > 0)
			{
				LastView = (OrderRegView) OrderViewWindow.findViewById(LastCursor);
				if (LastView != null)
				{
					CurPos = LastView.SepDtl;
					LastView.setText(LastView.DetailItem.ItemName);
					LastView.setBackgroundColor(Color.WHITE);
				}
			}
			// Rows whose program digit is above 2 cannot hold the cursor, so it steps in the
			// direction of travel. If it runs past the last view it backs off by two and stops.
			// Example: moving down onto row 10, the last row and a skipped one: ID 11 is missing,
			// so the cursor lands on row 9 and IsEnd is set.
			while(CurrentView.OrderData.OrderPGM.GetDigitData(6, 1) > 2)
			{
				if (IsDown)
				{
					CurrentRecNo++;
					MainDispItemID++;
				}
				else
				{
					CurrentRecNo--;
					MainDispItemID--;
				}
		    	CurrentView = (OrderRegView) OrderViewWindow.findViewById(MainDispItemID);
				if (CurrentView == null)
				{
					IsEnd = true;
					if (IsDown)
					{
						CurrentRecNo -= 2;
						MainDispItemID -= 2;
					}
					else
					{
						CurrentRecNo += 2;
						MainDispItemID += 2;
					}
			    	CurrentView = (OrderRegView) OrderViewWindow.findViewById(MainDispItemID);
					break;
				}
			}
			CurrentView.setBackgroundColor(Color.LTGRAY);
			wordtoSpan = new SpannableString(CurrentView.getText());
			// Highlights columns 60–67, the advice quantity, or 75–82, the customer quantity, when
			// QtySide is 2.
			StartPos = 60;
			if (QtySide == 2)
				StartPos = 75;
			wordtoSpan.setSpan(new ForegroundColorSpan(Color.WHITE), StartPos, StartPos + 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			wordtoSpan.setSpan(new BackgroundColorSpan(Color.BLACK), StartPos, StartPos + 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			LogCat.LogDebug("SetCursor = " + wordtoSpan.toString());
			CurrentView.setText(wordtoSpan);
			LastCursor = MainDispItemID;
			// No scrolling happens when the cursor stayed on the same record or there was no
			// previous row.
			if (CurPos == CurrentRecNo || CurPos == 0)
				return CurrentRecNo;
			// Moving toward the bottom scrolls one line, plus one more for each hidden row between
			// the cursor and half a page ahead. With MiddlePos 4 it checks offsets 3, 2 and 1,
			// stopping at the first visible one.
			if (!isViewVisible(MainDispItemID + MiddlePos) || CurrentRecNo == MaxItems)
			{
				int ScrollY = LineSize;
				for(int offset = MiddlePos - 1; offset > 0; offset--)
				{
					if (isViewVisible(LastCursor + offset))
						break;
					ScrollY += LineSize;
				}
				final int Scroll = ScrollY;
				// The scroll is posted 30 ms later on this thread's Handler instead of being
				// applied immediately.
				new Handler().postDelayed(new Runnable() 
				{
					  public void run() 
					  {
			    		  ScrollArea.scrollBy(0,Scroll);
					  }
				}, 30);
			}
			// Moving up scrolls back exactly one line when the row above is hidden, the walk hit
			// the end, or the cursor reached record 1.
			if (!IsDown && (!isViewVisible(LastCursor - 1) || IsEnd || CurrentRecNo == 1))
			{
				final int ScrollY;
				int RecNo = CurrentRecNo - 1;
				if (IsEnd)
					RecNo = 0;
				ScrollY = LineSize * RecNo;
				new Handler().postDelayed(new Runnable() 
				{
			    	public void run() 
			    	{
			    		int TestValue = LineSize * -1;					//push one line up
			    		ScrollArea.scrollBy(0,TestValue);

			    	}
				}, 30);
			}
		}
		return CurrentRecNo;
	}
	
	public int SetPageCursor(int CurrentRecNo, int QtySide, boolean IsDown)
	{
		OrderRegView			CurrentView;
		OrderRegView			LastView;
		Spannable				wordtoSpan;
		int						MainDispItemID;
		int						CurPos;
		int						StartPos;
		boolean					IsEnd = false;
		
		// Same clamping, restore and skip walk as SetCursor, but the scroll that follows is
		// absolute rather than stepwise.
		if (CurrentRecNo > MaxItems)
			CurrentRecNo = MaxItems;
		if (CurrentRecNo <= 0)
			CurrentRecNo = 1;
		MainDispItemID = ScreenID.GetScreenID(ScreenID.ItemButtonID) + CurrentRecNo;
		CurrentView = (OrderRegView) OrderViewWindow.findViewById(MainDispItemID);
		if (CurrentView != null)
		{
			if (LastCursor > 0)
			{
				LastView = (OrderRegView) OrderViewWindow.findViewById(LastCursor);
				if (LastView != null)
				{
					LastView.setText(LastView.DetailItem.ItemName);
					LastView.setBackgroundColor(Color.WHITE);
					CurPos = LastView.SepDtl;
				}
			}
			while(CurrentView.OrderData.OrderPGM.GetDigitData(6, 1) > 2)
			{
				if (IsDown)
				{
					CurrentRecNo++;
					MainDispItemID++;
				}
				else
				{
					CurrentRecNo--;
					MainDispItemID--;
				}
		    	CurrentView = (OrderRegView) OrderViewWindow.findViewById(MainDispItemID);
				if (CurrentView == null)
				{
					IsEnd = true;
					if (IsDown)
					{
						CurrentRecNo -= 2;
						MainDispItemID -= 2;
					}
					else
					{
						CurrentRecNo += 2;
						MainDispItemID += 2;
					}
			    	CurrentView = (OrderRegView) OrderViewWindow.findViewById(MainDispItemID);
					break;
				}
			}
			CurrentView.setBackgroundColor(Color.LTGRAY);
			wordtoSpan = new SpannableString(CurrentView.getText());
			StartPos = 60;
			if (QtySide == 2)
				StartPos = 75;
			wordtoSpan.setSpan(new ForegroundColorSpan(Color.WHITE), StartPos, StartPos + 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			wordtoSpan.setSpan(new BackgroundColorSpan(Color.BLACK), StartPos, StartPos + 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			LogCat.LogDebug("SetPageCursor = " + wordtoSpan.toString());
			CurrentView.setText(wordtoSpan);
			LastCursor = MainDispItemID;
			final int Scroll;
			// Puts the cursor row at the top: record 9 with a LineSize of 100 scrolls to 800.
			// After hitting the end while moving up, the target is two lines higher.
			int RecNo = CurrentRecNo - 1;
			if (IsEnd && !IsDown)
				RecNo -= 2;
			Scroll = LineSize * RecNo;
			new Handler().postDelayed(new Runnable() 
			{
		    	public void run() 
		    	{
		    		ScrollArea.scrollTo(0, Scroll);
		    	}
			}, 30);
		}
		LogCat.LogDebug("SetPageCursor " + CurrentRecNo + " " + MaxItems);
		return CurrentRecNo;
	}
	
	public void SetOrderValue(int RecNo, EBCD Value, int QtySide)
	{
		OrderRegView			LastView;
		String					UnitQty = new String();
		int						UnitStart;
		int						MainDispItemID;
		StringBuffer 			OrderBuffer;

		// RecNo is 0-based here because of the + 1, unlike the 1-based record numbers in the
		// cursor methods.
		MainDispItemID = ScreenID.GetScreenID(ScreenID.ItemButtonID) + RecNo + 1;
		LastView = (OrderRegView) OrderViewWindow.findViewById(MainDispItemID);
		if (LastView != null)
		{
	    	OrderBuffer = new StringBuffer();
			OrderBuffer.append(LastView.DetailItem.ItemName);
			// Value is shifted by 3 minus its decimal-place count before it is stored into the
			// row's quantity.
			Value.ShiftLeft(3 - Value.GetDpCt());
			if (QtySide == 2)
			{
				LastView.OrderData.Customer_QTY.SetEBCD(Value);
				UnitQty = LastView.OrderData.Customer_QTY.toFormatedOrderString(false);
				UnitStart = 79 - LastView.OrderData.Customer_QTY.GetIntDigit();
				// Clears the whole eight-column field first, so a shorter new value leaves no old
				// digits behind.
				OrderBuffer.replace(75, 83, "        ");
			}
			else
			{
				LastView.OrderData.Advice_QTY.SetEBCD(Value);
				UnitQty = LastView.OrderData.Advice_QTY.toFormatedOrderString(false);
				UnitStart = 64 - LastView.OrderData.Advice_QTY.GetIntDigit();
				OrderBuffer.replace(60, 68, "        ");
			}
			if (Value.IsZero())
				UnitStart--;
			OrderBuffer.replace(UnitStart, UnitQty.length() + UnitStart, UnitQty);
			// Updating ItemName makes the new value survive the cursor's later restore; setText
			// also removes the highlight span.
			LastView.DetailItem.ItemName = OrderBuffer.toString();
			LastView.setText(OrderBuffer);
		}
	}
	
	public void SetOrderValue(EBCD Value, int QtySide)
	{
		OrderRegView			LastView;
		String					UnitQty = new String();
		int						UnitStart;
		StringBuffer 			OrderBuffer;

		// Edits the row under the cursor and does nothing when no row has been highlighted.
		LastView = (OrderRegView) OrderViewWindow.findViewById(LastCursor);
		if (LastView != null)
		{
	    	OrderBuffer = new StringBuffer();
			OrderBuffer.append(LastView.DetailItem.ItemName);
			Value.ShiftLeft(3 - Value.GetDpCt());
			if (QtySide == 2)
			{
				LastView.OrderData.Customer_QTY.SetEBCD(Value);
				UnitQty = LastView.OrderData.Customer_QTY.toFormatedOrderString(false);
				UnitStart = 79 - LastView.OrderData.Customer_QTY.GetIntDigit();
				OrderBuffer.replace(75, 83, "        ");
			}
			else
			{
				LastView.OrderData.Advice_QTY.SetEBCD(Value);
				UnitQty = LastView.OrderData.Advice_QTY.toFormatedOrderString(false);
				UnitStart = 64 - LastView.OrderData.Advice_QTY.GetIntDigit();
				OrderBuffer.replace(60, 68, "        ");
			}
			if (Value.IsZero())
				UnitStart--;
			OrderBuffer.replace(UnitStart, UnitQty.length() + UnitStart, UnitQty);
			LogCat.LogDebug("SetOrderValue = " + OrderBuffer.toString());
			LastView.DetailItem.ItemName = OrderBuffer.toString();
			LastView.setText(OrderBuffer);
		}
	}
	
	private boolean isViewVisible(int ViewID)
	{
		// A missing view counts as visible, so look-ahead past the end of the list never triggers
		// a scroll.
		View view = OrderViewWindow.findViewById(ViewID);
		if (view == null)
			return true;

		Rect scrollBounds = new Rect();
		ScrollArea.getHitRect(scrollBounds);
		if (view.getLocalVisibleRect(scrollBounds))
			return true;
		else
			return false;
	}
	
	/**
	 * Copies field by field into the existing Dst. EBCD fields go through SetEBCD into Dst's own
	 * objects, while strings and ints are assigned directly.
	 */
	private PreOrderEntryDB.PreOrderData CopySrcData(PreOrderEntryDB.PreOrderData Src, PreOrderEntryDB.PreOrderData Dst)
	{
		Dst.CustNumber = Src.CustNumber;
		Dst.OrderDate = Src.OrderDate;
		Dst.RandomCode = Src.RandomCode;
		Dst.ItemText = Src.ItemText;
		Dst.Normal_Price.SetEBCD(Src.Normal_Price);
		Dst.Special_Price.SetEBCD(Src.Special_Price);
		Dst.Advice_QTY.SetEBCD(Src.Advice_QTY);
		Dst.DeliveryWeekDay = Src.DeliveryWeekDay;
		Dst.Customer_QTY.SetEBCD(Src.Customer_QTY);
		Dst.Max_QTY.SetEBCD(Src.Max_QTY);
		Dst.Min_QTY.SetEBCD(Src.Min_QTY);
		Dst.Unit_QTY.SetEBCD(Src.Unit_QTY);
		Dst.OrderLogic = Src.OrderLogic;
		Dst.Extension = Src.Extension;
		Dst.ColorLink = Src.ColorLink;
		Dst.OrderPGM.SetEBCD(Src.OrderPGM);
		Dst.LastDate = Src.LastDate;
		Dst.LastOrder.SetEBCD(Src.LastOrder);
		Dst.LastReturn.SetEBCD(Src.LastReturn);
		Dst.LastDate1 = Src.LastDate1;
		Dst.LastOrder1.SetEBCD(Src.LastOrder1);
		Dst.LastReturn1.SetEBCD(Src.LastReturn1);
		Dst.LastDate2 = Src.LastDate2;
		Dst.LastOrder2.SetEBCD(Src.LastOrder2);
		Dst.LastReturn2.SetEBCD(Src.LastReturn2);
		Dst.LastDate3 = Src.LastDate3;
		Dst.LastOrder3.SetEBCD(Src.LastOrder3);
		Dst.LastReturn3.SetEBCD(Src.LastReturn3);
		Dst.LastEntry.SetEBCD(Src.LastEntry);
		return Dst;
	}
}
