/*
 * Shows a scrollable order-entry list over the register's main layout, lets the operator key
 * values into the highlighted row, and then buffers, prints or books those values.
 * ShowOrderEntryDisplay builds the window from the pressed key's program and fills it through
 * ShowAllItems, either from rows buffered for that level or from the level's configured items.
 * Each row is a RegView with a consecutive view ID starting at the MAINDISP_ID screen ID plus
 * 2000. SetItemOrderEntry writes a value into the highlighted row, updates the running total and
 * moves the highlight on. The escape button buffers the rows for later reopening, the save button
 * books them into the order, retoure or inventory sales table, and the print button prints a
 * temporary report; all three walk the same ID range. StartScheduleSave books buffered detail for
 * a named key without opening the window, and returns early while the window is open because it
 * reuses the shared program object.
 */
package de.gartemex.android.cashreg.bakery.orderentry;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.OrderEntry.OrderBufferDB;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.database.sales.InventorySalesDB;
import de.gartemex.android.cashreg.database.sales.OrderEntrySalesDB;
import de.gartemex.android.cashreg.database.sales.RetoureEntrySalesDB;
import de.gartemex.android.cashreg.database.system.AddItemDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.OrderCharDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.ReportFMT;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.ScreenID;
import de.gartemex.android.cashreg.main.define.ColoredButton;
import de.gartemex.android.cashreg.main.define.ColoredTextView;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.MainScrollView;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.FreeOrderEntryKey;
import de.gartemex.android.cashreg.main.key.pgm.OrderEntryKeyPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.print.PrintBuffer;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.print.RctMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as click listener for the escape, save and print buttons and for every row view, telling
 * them apart by view ID in onClick.
 */
public class OrderEntryDisplay implements View.OnClickListener {
	
	/**
	 * Program of the key that opened the window (or of the key named in StartScheduleSave); its
	 * flags decide the header source, total line, add or replace mode, printing, saving and which
	 * items load.
	 */
	private       OrderEntryKeyPGM  OrderPGM = new OrderEntryKeyPGM();
	private       LinearLayout      OrderViewWindow;	
	private       RelativeLayout    MainLayout;
	private       Context           MyContext;	
	/**
	 * Running sum of all row amounts, shown by SetTotalValue and printed by PrintOrder.
	 */
	private       EBCD              TotalValue = new EBCD();
	private       TextView          TotalArea;
	/**
	 * Set to the row ID base when the window opens; ShowAllItems advances it per row, leaving it
	 * one past the last row ID, which is the end bound of every row loop.
	 */
	private       int               MainDispItemID = 0;
	/**
	 * ID of the highlighted row, the row SetItemOrderEntry writes into.
	 */
	private       int               InversItemID   = 0;	
	private       ScrollView        ScrollArea = null;
	/**
	 * Header text, reused as the title line of the printed report.
	 */
	private       String            HeadString = new String();
	/**
	 * Level number of the list shown last; ShowAllItems compares it to decide whether to keep the
	 * previous highlight or restart at the first row.
	 */
	private       int               LastOrderID = 0;	
	/**
	 * True between a completed ShowOrderEntryDisplay and ClearOrderWindow; StartScheduleSave
	 * refuses to run while it is set.
	 */
	public        boolean           IsInOrderEntry = false;
	
	public void ShowOrderEntryDisplay(KeyButton ClickedKey) {		
		
		ColoredTextView         OrderView     = new ColoredTextView(MainActivity.getMainInflator());
		ColoredButton           ButtonView    = new ColoredButton(MainActivity.getMainInflator());
		RelativeLayout.LayoutParams MainViewLayout;	
		
		TextView                MainWindow;
		TextView                HeadArea;
		TextView                JournalArea;
		
		KeyButton               EscapeKey;
		KeyButton               SaveOrderKey;
		KeyButton               PrintOrderKey;
		
		
		// Base ID for the row views; ShowAllItems hands out consecutive IDs from here, and
		// BufferOrderItems, PrintOrder, SaveOrderEntry and the scroll code recompute the same base
		// to walk or index the rows.
		MainDispItemID = ScreenID.GetScreenID(ScreenID.MAINDISP_ID)+2000;
		int OrderWinWidth = ScreenPos.MAXSCREEN_WIDTH-ScreenPos.KEYPAD_WIDTH; 
		
		MyContext = MainActivity.getMainContext();
		MainLayout = new RelativeLayout(MyContext);
		// The program must be read first, since its flags decide the header source, whether a
		// total area exists and which items ShowAllItems loads.
		OrderPGM.ReadPGM(ClickedKey.GetFuncPGM());		
		
		// The overlay takes the screen width minus the keypad and sits right of the display view
		// and below the info view of the main layout.
		MainViewLayout = new RelativeLayout.LayoutParams(OrderWinWidth,ScreenPos.FUNCMAIN_HEIGTH);             
	    MainViewLayout.addRule(RelativeLayout.RIGHT_OF,ScreenID.GetScreenID(ScreenID.DisplayViewID));
	    MainViewLayout.addRule(RelativeLayout.BELOW,   ScreenID.GetScreenID(ScreenID.InfoViewID));
	    MainViewLayout.setMargins(3, 3, 3, 3);                
	    MainLayout.setBackgroundColor(MainActivity.GetBaseColor());
	    MainActivity.getMainLayout().addView(MainLayout,MainViewLayout);
	    
	    // Create the background main window
		MainWindow = OrderView.GetColoredTextView(Color.BLUE);
		
		RelativeLayout.LayoutParams FunctionViewLayout = new RelativeLayout.LayoutParams(OrderWinWidth,ScreenPos.FUNCMAIN_HEIGTH);                                  
	    FunctionViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
	    FunctionViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        MainLayout.addView(MainWindow,FunctionViewLayout);
	    
		HeadArea = OrderView.GetColoredTextView(0xFF87CEFA);
		
		RelativeLayout.LayoutParams HeadAreaLayout = new RelativeLayout.LayoutParams(OrderWinWidth-16,ScreenPos.KEYPD_CANCEL_HEIGTH);                                                                               
		HeadAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		HeadAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		HeadAreaLayout.setMargins(3, 3, 3, 0);
		
		HeadArea.setIncludeFontPadding(false);
	    HeadArea.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
	    HeadArea.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
	    // Giving the header this ID lets the journal, scroll and total areas be placed below it
	    // with BELOW rules inside MainLayout.
	    HeadArea.setId(ScreenID.GetScreenID(ScreenID.InfoViewID));
	    
		// Header text size depends on the display model; the checks run in order, so the first
		// matching model wins.
		if (ModelSupport.getInstance().IsSVGADisplay()) {
			HeadArea.setTextSize(22F);
		}
		else if (ModelSupport.getInstance().IsGalaxiTabHardware()) {
			HeadArea.setTextSize(28F);
		}
		else if (ModelSupport.getInstance().IsFECOldHardware()) {
			if (GeneralSysPGM.getInstance().Use_Layout_3()) {
				HeadArea.setTextSize(22F);
			}
			else {
				HeadArea.setTextSize(28F);
			}
		}
		else {
			HeadArea.setTextSize(35F);
		}
		
		// Make the Order Head, fix Text or Head From Database
		
		if (OrderPGM.IsOrderTextFromDB()) {
			HeadString = new OrderCharDB().GetCharDataDirect(OrderPGM.GetLevelNo());
		}
		else {
			HeadString = ClickedKey.GetKeyString();
		}
	    HeadArea.setText(HeadString);
		 
		MainLayout.addView(HeadArea,HeadAreaLayout);
		
		// Create ESC Button
		   
		EscapeKey = ButtonView.GetEscapeButtom();
		
		RelativeLayout.LayoutParams  ESCLayout = new RelativeLayout.LayoutParams(ScreenPos.KEYPD_CANCEL_HEIGTH,ScreenPos.KEYPD_CANCEL_HEIGTH-10);                                                                               
		ESCLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		ESCLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		ESCLayout.setMargins(0, 9, 12, 0);
		
		EscapeKey.setGravity(Gravity.CENTER);
		EscapeKey.setTextSize(ScreenPos.KEYPD_ESCTEXTSIZE);
		EscapeKey.setText("X");
		EscapeKey.setOnClickListener(this);
		// The button IDs set here are what onClick compares against to dispatch escape, save and
		// print.
		EscapeKey.setId(ScreenID.GetScreenID(ScreenID.Key_C_ID));
		
		MainLayout.addView(EscapeKey,ESCLayout);
		
		// Create Save Button
		   
		SaveOrderKey = ButtonView.GetEscapeButtom();
		
		RelativeLayout.LayoutParams  ArrowDownLayout = new RelativeLayout.LayoutParams(ScreenPos.KEYPD_CANCEL_HEIGTH,ScreenPos.KEYPD_CANCEL_HEIGTH-10);
		ArrowDownLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		// Save is placed left of the escape button and print left of save, chaining the buttons by
		// their IDs.
		ArrowDownLayout.addRule(RelativeLayout.LEFT_OF, ScreenID.GetScreenID(ScreenID.Key_C_ID));
		ArrowDownLayout.setMargins(0, 9, 12, 0);
		SaveOrderKey.setId(ScreenID.GetScreenID(ScreenID.SaveKey_ID));
		SaveOrderKey.setBackground(MyContext.getResources().getDrawable(R.drawable.data_floppy_disk));
		SaveOrderKey.setOnClickListener(this);
		
		MainLayout.addView(SaveOrderKey,ArrowDownLayout);
		
		// Create Print Button
		   
		PrintOrderKey = ButtonView.GetEscapeButtom();
		
		RelativeLayout.LayoutParams  ArrowUpLayout = new RelativeLayout.LayoutParams(ScreenPos.KEYPD_CANCEL_HEIGTH,ScreenPos.KEYPD_CANCEL_HEIGTH-10);
		ArrowUpLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		ArrowUpLayout.addRule(RelativeLayout.LEFT_OF, ScreenID.GetScreenID(ScreenID.SaveKey_ID));
		ArrowUpLayout.setMargins(0, 9, 12, 0);
		
		PrintOrderKey.setBackground(MyContext.getResources().getDrawable(R.drawable.receipt_printer));
		PrintOrderKey.setOnClickListener(this);
		PrintOrderKey.setId(ScreenID.GetScreenID(ScreenID.PrintKey_ID));
		
		MainLayout.addView(PrintOrderKey,ArrowUpLayout);
		
		// Create Middle Area for Display Orders
		if (OrderPGM.IsShowTotalValue()) {
			int LineSize = 20;
			int WinHeigth = ScreenPos.FUNCMAIN_HEIGTH-ScreenPos.FILELIST_SCROLLAREA-ScreenPos.KEYPD_CANCEL_HEIGTH;
			
		    if (ModelSupport.getInstance().IsSVGADisplay()) {
		    	LineSize = 5;
			}
		    
		    if (ModelSupport.getInstance().IsFECPosHardware()) {
		    	WinHeigth += 76;
		    }
			
			JournalArea = OrderView.GetColoredTextView(Color.WHITE);
			
			RelativeLayout.LayoutParams JournalAreaLayout = new RelativeLayout.LayoutParams(OrderWinWidth-16,WinHeigth);                                                                               
			JournalAreaLayout.addRule(RelativeLayout.BELOW,        ScreenID.GetScreenID(ScreenID.InfoViewID));
			JournalAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			JournalAreaLayout.setMargins(3, 3, 3, 0);
		    // This ID anchors the total area, which is placed BELOW the journal.
		    JournalArea.setId(ScreenID.GetScreenID(ScreenID.MAINDISP_ID));
		    JournalArea.setIncludeFontPadding(false);
		    
		    MainLayout.addView(JournalArea,JournalAreaLayout);        
		    
			// The scroll area uses the same top rule as the journal but is LineSize shorter and
			// inset by margins, so the white journal shows as a frame around the list.
			ScrollArea = new MainScrollView(MainActivity.getMainContext(),true);
			
			RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(OrderWinWidth-16,WinHeigth-LineSize);                                                                               
			ScrollAreaLayout.addRule(RelativeLayout.BELOW,        ScreenID.GetScreenID(ScreenID.InfoViewID));
			ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			
			if (ModelSupport.getInstance().IsSVGADisplay()) {
				ScrollAreaLayout.setMargins(5, 5, 3, 5);
			} else {
				ScrollAreaLayout.setMargins(20, 20, 3, 20);
			}
			
			ScrollArea.setScrollbarFadingEnabled(false);
			
			MainLayout.addView(ScrollArea,ScrollAreaLayout);        
		   
			// Create Total Area for Display Total Value
			TotalArea = OrderView.GetColoredTextView(Color.WHITE);
			
			RelativeLayout.LayoutParams TotalAreaLayout = new RelativeLayout.LayoutParams(OrderWinWidth-16,ScreenPos.KEYPD_CANCEL_HEIGTH+5);                                                                               
			TotalAreaLayout.addRule(RelativeLayout.BELOW,        ScreenID.GetScreenID(ScreenID.MAINDISP_ID));
			TotalAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			TotalAreaLayout.setMargins(3, 3, 3, 0);
			
			TotalArea.setIncludeFontPadding(false);
			TotalArea.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			TotalArea.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
			TotalArea.setTextSize(ScreenPos.PULDDOWNHEADTEXTSIZE);
		    TotalArea.setText(ClickedKey.GetKeyString());
			 
			MainLayout.addView(TotalArea,TotalAreaLayout); 
			
			// In the configured-item case ShowAllItems does not call SetTotalValue again, so this
			// zero total stays shown until the first entry.
			TotalValue.Clear();
			SetTotalValue(TotalValue);
		}			
		else {
			// Without a total line the journal takes the extra height, and TotalArea is set to
			// null so SetTotalValue does nothing.
			int WinHeigth = ScreenPos.FUNCMAIN_HEIGTH-ScreenPos.FILELIST_SCROLLAREA;
			
			WinHeigth = WinHeigth + 8;
		    if (ModelSupport.getInstance().IsFECPosHardware()) {
		    	WinHeigth += 67;
		    }
			
			JournalArea = OrderView.GetColoredTextView(Color.WHITE);
			
			RelativeLayout.LayoutParams JournalAreaLayout = new RelativeLayout.LayoutParams(OrderWinWidth-16,WinHeigth+8);                                                                               
			JournalAreaLayout.addRule(RelativeLayout.BELOW,        ScreenID.GetScreenID(ScreenID.InfoViewID));
			JournalAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			JournalAreaLayout.setMargins(3, 3, 3, 0);
			
			JournalArea.setIncludeFontPadding(false);
	       
		    MainLayout.addView(JournalArea,JournalAreaLayout); 
			
			 ScrollArea = new MainScrollView(MainActivity.getMainContext(),true);
			
				RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(OrderWinWidth-16,WinHeigth);                                                                               
				ScrollAreaLayout.addRule(RelativeLayout.BELOW,        ScreenID.GetScreenID(ScreenID.InfoViewID));
				ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
				
				if (ModelSupport.getInstance().IsSVGADisplay()) {
					ScrollAreaLayout.setMargins(5, 5, 3, 5);
				} else {
					ScrollAreaLayout.setMargins(20, 20, 3, 20);
				}
				
				ScrollArea.setScrollbarFadingEnabled(false);
				
				MainLayout.addView(ScrollArea,ScrollAreaLayout);    
				
			TotalArea = null;	
		}
		
		 // Create OrderViewWindow
	   
	    OrderViewWindow = new LinearLayout(MainActivity.getMainContext());
	    OrderViewWindow.setOrientation(LinearLayout.VERTICAL);
	    OrderViewWindow.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		
		// The list is a vertical LinearLayout inside the scroll area; -1 is the MATCH_PARENT value
		// for its height.
		ScrollArea.addView(OrderViewWindow,new ViewGroup.LayoutParams(OrderWinWidth-20,-1));
		
		ShowAllItems(OrderPGM.GetKindOfFunktion());
		
		// The flag is raised only after the rows have been built.
		IsInOrderEntry = true;
	}
	
	/**
	 * Books the buffered order detail of the function key with the given name without showing the
	 * window: optional auto print, then save, then clearing the level's buffer.
	 */
	public void StartScheduleSave(String LinkFuncName) {
		
		FunctionDB.FuncPGMData KeyData = new FunctionDB().GetFunctionKeyByKeyName(270, LinkFuncName.trim());
		List<EDetailReg>  AllDtlData = new ArrayList<EDetailReg>();
		OrderBufferDB     BufferDB;
		
		// A DBRecNo of 0 means no key with that name was found, and nothing happens.
		if (KeyData.DBRecNo==0) {
			return;
		}
		
		// While the window is open OrderPGM belongs to it, so reading another key's program here
		// would change the open window's flags.
		if (IsInOrderEntry) {
			return;
		}
		
		OrderPGM.ReadPGM(KeyData.ItemPGM);
		AllDtlData.addAll(new FreeOrderEntryKey().GetBufferdDetail(OrderPGM.GetLevelNo()));

		// An empty detail list leaves the buffer untouched; otherwise printing comes before saving
		// and the buffer is cleared only after the save call.
		if (!AllDtlData.isEmpty()) {
			BufferDB = new OrderBufferDB(MainActivity.getMainContext());
			if (OrderPGM.DoAutoPrint()) {
				new FreeOrderEntryKey().PrintOrder(false, AllDtlData); 
			}	
			new FreeOrderEntryKey().SaveOrderEntry(AllDtlData);
			BufferDB.DoClearDatabase(OrderPGM.GetLevelNo());
		}

	}
	
	/**
	 * Highlights the row whose trimmed random code equals RndCode and scrolls it into place. The
	 * old highlight is cleared first; if several rows match, each is set inverse and InversItemID
	 * ends on the last one, and if none matches InversItemID keeps its old value with no row
	 * highlighted.
	 */
	public void SetInversItemID(String RndCode) {
		
		ClearTouchedItem();
		
		int MaxRecords = OrderViewWindow.getChildCount();
		RegView OrderItem;
		
		for (int count=0; count < MaxRecords; count++) {
			OrderItem = (RegView) OrderViewWindow.getChildAt(count);
			if (OrderItem.DetailItem.RndCode.trim().equals(RndCode.trim())) {
				ShowCurrentItemInvers(OrderItem.getId());
			}	
		}
	}
	
	// Set the entry for the highlighted item in the OrderEntry 		
	public int SetItemOrderEntry(EBCD Entry, boolean DoOneStep) {		
		
		// With no row under InversItemID nothing changes; the return value is -1 in every case.
		RegView InversItem = (RegView) OrderViewWindow.findViewById(InversItemID);
		if (InversItem != null) {
			EBCD Total = new EBCD(Entry);
			// MiddlePos is how many rows below the highlight must be visible before the list
			// scrolls; the checks are independent, so a later matching model overrides an earlier
			// one.
			int  MiddlePos = 5; 
			
			if (ModelSupport.getInstance().IsSVGADisplay()) {
				MiddlePos = 8;
			}
			if (ModelSupport.getInstance().IsGalaxiTabHardware()) {
				MiddlePos = 8;
			}
			if (ModelSupport.getInstance().IsFECPosHardware()) {
				MiddlePos = 7;
			}
			
			// set the position of decimal point
	    	
			// Make the total value for displaying 			
			Total.ShiftLeft(3-Total.GetDpCt());
			Total.SetDpCt(3);
			
			Total.Mul(InversItem.DetailItem.Price);
			Total.ShiftRigth(1);
			
			// The new amount is added to the total now; in replace mode the row's old amount is
			// subtracted below, so the total stays the sum of all row amounts.
			TotalValue.Add(Total);
			// The caller's Entry object is rescaled in place as well, since it is stored into the
			// row.
			Entry.ShiftLeft(3-Entry.GetDpCt());
			Entry.SetDpCt(3);
			InversItem.DetailItem.IsConsolidate = true; 
			 
			// Add the value to the current value or replace it
		    
			if (OrderPGM.IsUseAddMode()) {
				InversItem.DetailItem.Amount.Add(Total);
				InversItem.DetailItem.Entry.Add(Entry);
			}
			else {
				TotalValue.Sub(InversItem.DetailItem.Amount);
				InversItem.DetailItem.Amount.SetEBCD(Total);	
				InversItem.DetailItem.Entry.SetEBCD(Entry);
			}
			
			
			// The row text is rebuilt so the new entry shows in its column.
			InversItem.SetDispData(CreateItemString(InversItem));
			
		    // Reset Invers for last pushed item 
			
			ClearTouchedItem();
			
			// move to the next item
			
			ShowItemInvers(InversItemID+1);
			
			SetTotalValue(TotalValue);
			
			// Go to next position  
			if (!isViewVisible(InversItemID+MiddlePos) && DoOneStep) {
				int ScrollY = InversItem.getHeight();
				
				for (int i=MiddlePos-1; i > 0; i--) {
					if (!isViewVisible(InversItemID+i)) {
						ScrollY += InversItem.getHeight();
					}
					else {
						break;
					}
				}				 
				
				final int Scroll = ScrollY;
				
				new Handler().postDelayed(new Runnable() {
					public void run() {						
						ScrollArea.scrollBy(0,Scroll);
					}
				}, 30);
			}
		}
		
		return -1;
	}
	
	/**
	 * Reports whether any part of the view with ViewID is on screen, taking the answer from
	 * getLocalVisibleRect, which overwrites the rectangle filled by getHitRect. An ID without a
	 * view counts as visible.
	 */
	private boolean isViewVisible(int ViewID) {
		View view = OrderViewWindow.findViewById(ViewID);
		if (view == null) {
			return true;
		}

		Rect scrollBounds = new Rect();
		this.ScrollArea.getHitRect(scrollBounds);
		if (view.getLocalVisibleRect(scrollBounds)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Drops the overlay and clears IsInOrderEntry; rows are not buffered here, so callers that
	 * keep them call BufferOrderItems first.
	 */
	private void ClearOrderWindow() {
		MainLayout.removeAllViews();
		MainActivity.getMainLayout().removeView(MainLayout);
		IsInOrderEntry = false;
	}
	
	/**
	 * Writes the label plus colon, padded with spaces so the formatted amount ends at column 33: a
	 * 6-character label with colon and an 8-character amount get 19 spaces (6 + 19 + 8 = 33),
	 * while a longer label gets no padding. Does nothing when the window has no total area.
	 */
	private void SetTotalValue(EBCD Value) {		
		if (TotalArea != null) {
			
			char[]       Sign = new char[3];
			SpecialChar  CharPGM = new SpecialChar();
			StringBuffer TotalString = new StringBuffer();
			String       StringValue       = new String();
					
			StringValue = Value.toFormatedAmountString(CharPGM.GetCurrencySign(Sign));
			
			TotalString.append(new SpecialChar().GetOrderValue());
			TotalString.append(":");
			
			for(int len = TotalString.length(); len <= 32-StringValue.length(); len++) {
				TotalString.append(" ");
			}
			
			TotalString.append(StringValue);
			
			// Text size is set again on every call, chosen by display model with the first
			// matching branch winning.
			if (ModelSupport.getInstance().IsSVGADisplay()) {
				TotalArea.setTextSize(26F);
			}
			else if (ModelSupport.getInstance().IsGalaxiTabHardware()) {
				TotalArea.setTextSize(33F);
			}
			else if (ModelSupport.getInstance().IsFECPosHardware()) {
				if (ModelSupport.getInstance().IsFECOldHardware()) {
					if (GeneralSysPGM.getInstance().Use_Layout_3()) {
						TotalArea.setTextSize(22F);
					}
					else {
						TotalArea.setTextSize(33F);
					}
				}
				else {
					if (GeneralSysPGM.getInstance().Use_Layout_3()) {
						TotalArea.setTextSize(50F);
					}
					else {
						TotalArea.setTextSize(60F);
					}	
				}
			}
			else if (ModelSupport.getInstance().isSAM4S_Hardware()) {
				TotalArea.setTextSize(36F);
			}
			else {
				TotalArea.setTextSize(49F);
			}
			TotalArea.setText(TotalString.toString());
		}
	}
	
	/**
	 * Fills the list and sets the starting highlight. When the level differs from the last shown
	 * one the highlight restarts at the first row; for the same level InversItemID keeps its
	 * previous value, so reopening after escape returns to the same row. Rows come from the
	 * level's buffer if it has any, otherwise from the configured items selected by KindOfItem.
	 */
	private void ShowAllItems(int KindOfItem) {
		int     TextSize = 22;
		int     LineSize = 20;
		
		if (LastOrderID != OrderPGM.GetLevelNo()) {
			LastOrderID = OrderPGM.GetLevelNo();
			InversItemID = MainDispItemID; 
		}
		
		OrderBufferDB.OrderBufferData          ItemData;
		List<OrderBufferDB.OrderBufferData>    OldOrderData = new ArrayList<OrderBufferDB.OrderBufferData>();
		
		// LineSize is the extra height added to each row's text height; TextSize is the row font
		// size.
		if (ModelSupport.getInstance().IsSVGADisplay()) {
			TextSize = 15;
			LineSize = 8;
		}
		else if (ModelSupport.getInstance().IsGalaxiTabHardware()) {
			TextSize = 18;
			LineSize = 8;
		}
		else if (ModelSupport.getInstance().IsFECPosHardware()) {
			if (ModelSupport.getInstance().IsFECOldHardware()) { 
				if (GeneralSysPGM.getInstance().Use_Layout_3()) {
					TextSize = 12;
					LineSize = 6;
				}
				else {
					TextSize = 18;
					LineSize = 8;
				}
			}
			else {
				if (GeneralSysPGM.getInstance().Use_Layout_3()) {
					TextSize = 26;
					LineSize = 12;
				}
				else {
					TextSize = 30;
					LineSize = 12;
				}
			}
		}
		else if (ModelSupport.getInstance().isSAM4S_Hardware()) {
			TextSize = 20;
		}
		
		TotalValue.Clear();
		
		OrderBufferDB BufferDB = new OrderBufferDB(MainActivity.getMainContext());
		
		OldOrderData.addAll(BufferDB.GetAllBufferData(OrderPGM.GetLevelNo()));
		
		// No buffered rows: one row per configured item, with name and price looked up by random
		// code and price level and the entry left empty.
		if (OldOrderData.isEmpty()) {
			AddItemDB.AddItemData          AddData;
			List<AddItemDB.AddItemData>    AllItems = new ArrayList<AddItemDB.AddItemData>();
			
			AllItems.addAll(new AddItemDB().GetAllOrderItems(KindOfItem));
			
			for (Iterator<AddItemDB.AddItemData> item = AllItems.iterator();  item.hasNext(); ) {
				  AddData = item.next();
				  
				  RegView Item = new RegView(MyContext);
				  
				  ItemDB.ItemPGMData  ItemPGM = new ItemDB().GetItemByRandomCode(AddData.RandomCode, AddData.PriceLevel);
				  
				  // DispDtl keeps the configured item's record number; BufferOrderItems stores it
				  // as ItemDataDBRecNo and the buffered branch reads it back.
				  Item.DispDtl = AddData.DBRecNo;
				  Item.DetailItem.RndCode         = ItemPGM.RandomCode;  
				  Item.DetailItem.ItemName        = ItemPGM.ItemText;
				  Item.DetailItem.Price.SetEBCD(ItemPGM.Price);
				  Item.DetailItem.Price.SetDpCt(EBCD.GetAmtDpCt());
				  Item.DetailItem.Quantity.SetEBCD(AddData.LotSize);
				  Item.DetailItem.Quantity.SetDpCt(3);
				  Item.DetailItem.PGM.SetEBCD(AddData.ItemPGM);
				  Item.DetailItem.Entry.Clear();
				  Item.SetDispData(CreateItemString(Item));
				  Item.setTextSize(TextSize);
				  Item.SetUnderline();
				  
				  // Consecutive IDs leave MainDispItemID one past the last row, the end bound used
				  // by the row loops.
				  Item.setId(MainDispItemID++);
				  Item.setOnClickListener(this);
				    
				  OrderViewWindow.addView(Item,new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,Item.GetTexHeigth()+LineSize));
		      }	
		}
		else {
			// Buffered rows restore their stored entry and amount and add each amount to the
			// total; the level's buffer is cleared once loaded, so the same rows are not loaded
			// twice.
			BufferDB = new OrderBufferDB(MainActivity.getMainContext());

			for (Iterator<OrderBufferDB.OrderBufferData> item = OldOrderData.iterator();  item.hasNext(); ) {
			  ItemData = item.next();
			  
			  RegView Item = new RegView(MyContext);
			  
			  Item.DispDtl    = ItemData.ItemDataDBRecNo;
			  Item.DetailItem.RndCode         = ItemData.RandomCode;  
			  Item.DetailItem.ItemName        = ItemData.ItemText;
			  Item.DetailItem.Price.SetEBCD(ItemData.Price);
			  Item.DetailItem.Price.SetDpCt(EBCD.GetAmtDpCt());
			  Item.DetailItem.Quantity.SetEBCD(ItemData.LotSize);
			  Item.DetailItem.Quantity.SetDpCt(3);
			  Item.DetailItem.PGM.SetEBCD(ItemData.PGM);
			  Item.DetailItem.Entry.SetEBCD(ItemData.Entry);
			  Item.DetailItem.Entry.SetDpCt(3);
			  Item.DetailItem.Amount.SetEBCD(ItemData.Amount);
			  
			  Item.SetDispData(CreateItemString(Item));
			  Item.setTextSize(TextSize);
			  Item.SetUnderline();
			  
			  Item.setId(MainDispItemID++);
			  Item.setOnClickListener(this);
			  
			  OrderViewWindow.addView(Item,new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,Item.GetTexHeigth()+LineSize));
			  TotalValue.Add(ItemData.Amount);			 
		    }
			
			BufferDB.DoClearDatabase(OrderPGM.GetLevelNo());
			SetTotalValue(TotalValue);
		}		
		
		// For a new level InversItemID is the first row; otherwise the row highlighted before.
		ShowFirstItemInvers(InversItemID);
	}	
	
	/**
	 * Writes every row, in ID order, into the order buffer for the current level in one bulk
	 * insert so ShowAllItems can restore them. The row quantity is stored as both lot size and
	 * quantity, and the restore path reads it back from the lot size.
	 */
	private void BufferOrderItems() {
		
		int count=ScreenID.GetScreenID(ScreenID.MAINDISP_ID)+2000;
		List<ContentValues> ContentData = new ArrayList<ContentValues>();
		OrderBufferDB BufferDB = new OrderBufferDB(MainActivity.getMainContext());
		
		for (; count < MainDispItemID; count++) {
			RegView OrderItem = (RegView) OrderViewWindow.findViewById(count);
			
			OrderBufferDB.OrderBufferData ItemData = new OrderBufferDB.OrderBufferData();
			ItemData.LevelNo = OrderPGM.GetLevelNo();
			ItemData.RandomCode = OrderItem.DetailItem.RndCode;
			ItemData.ItemText = OrderItem.DetailItem.ItemName;
			ItemData.Amount.SetEBCD(OrderItem.DetailItem.Amount);
			ItemData.Price.SetEBCD(OrderItem.DetailItem.Price);
			ItemData.LotSize.SetEBCD(OrderItem.DetailItem.Quantity);
			ItemData.Quantity.SetEBCD(OrderItem.DetailItem.Quantity);
			ItemData.Entry.SetEBCD(OrderItem.DetailItem.Entry);
			ItemData.PGM.SetEBCD(OrderItem.DetailItem.PGM);
			ItemData.ItemDataDBRecNo = OrderItem.DispDtl;
			
			ContentData.add(BufferDB.SetContentValues(ItemData));
		}
		
		BufferDB.DoBulkInsert(ContentData);		
	}
	
	/**
	 * Builds a report for the printer named by the REPORTPRINTER string and queues it; without
	 * such a printer record (DBRecNo 0) nothing is printed. Every line is tagged with one job
	 * number from PrintQueue, buffered through PrintBuffer and queued under that number. Only rows
	 * with a non-zero entry are printed, and the total only when the program asks for it.
	 */
	private void PrintOrder(boolean IsTemporary) {
		
		RctMessage                   RctMesg = new RctMessage();
		PrinterDB                    CurPrinter = new PrinterDB();
		PrinterDB.PrinterData        PrinterTypeData = new PrinterDB.PrinterData();			
		
		PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER), PrinterTypeData);
		
		if (PrinterTypeData.DBRecNo == 0) {
				return;
		}
		
		ReportFMT PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);

		List<PrintBufferDB.PrintData>         PrintDetail = new ArrayList<PrintBufferDB.PrintData>();
		
		int PrinterID = PrintQueue.GetNextJobNo();
		PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTLOGO), PrinterTypeData.PrinterType));
		
		// Mark a temporary print
		if (IsTemporary) {				
			// The print button passes true and gets this extra heading before the order header;
			// save passes false.
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_TEMPORARYPRINT), true,true,0,true),true,false));
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1)  , false,false));
		}
		
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(HeadString, true,true,0,true),true,false));
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1)  , false,false));
		

	    int count=ScreenID.GetScreenID(ScreenID.MAINDISP_ID)+2000;
		for (; count < MainDispItemID; count++) {
			RegView OrderItem = (RegView) OrderViewWindow.findViewById(count);
			if (OrderItem != null) {
				if (!OrderItem.DetailItem.Entry.IsZero()) {
				
				  PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.OrderReport(OrderItem.DetailItem.ItemName,OrderItem.DetailItem.RndCode,
						      																				         OrderItem.DetailItem.Entry),false,false));
				}
			}
		}
		
		// For Printing Total Value
		
		if (OrderPGM.DoPrintTotalAmount()) {
		   PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), false,false));
		   PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.DBLCharDBLAmount(new SpecialChar().GetOrderValue(), TotalValue,false, false), false,false));
		}
		
		// Create the Date and Time and Clerk Part of report and buffer the data
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1)  , false,false));
		// Date and clerk lines close the report; the clerk line uses the current clerk program's
		// SecretNo.
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportDateLine(), true,false));
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportClerkLine(ClerkKey.getClerkPGM().SecretNo), true,false));
		
		new PrintBuffer().PutDetailData(PrintDetail);
		PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false,0, false,null );	
	}
	
	/**
	 * Books each row's entry into the sales table picked by the program kind. With
	 * DoSaveOnlyChangedItems rows with a zero entry are skipped. A row whose random code and level
	 * already have a record gets its entry added to the stored quantity and is queued as an
	 * update; otherwise a new record is queued for insert.
	 */
	private void SaveOrderEntry() {
		
		boolean  OnlyExisting = OrderPGM.DoSaveOnlyChangedItems(); 
		
		OrderEntrySalesDB.OrderEntryData OrderData;
		OrderEntrySalesDB.OrderEntryData OldOrderData;
		OrderEntrySalesDB                OrderSaleDB = new OrderEntrySalesDB();
		
		List<ContentValues> AddContentData = new ArrayList<ContentValues>();
		// Update batch of at most 100; when full it is written and replaced by an empty one.
		MyDBHelper.UpdateContent[]         UpdateData = new MyDBHelper.UpdateContent[100];
		int pos = 0;
		
		int count=ScreenID.GetScreenID(ScreenID.MAINDISP_ID)+2000;
		for (; count < MainDispItemID; count++) {
			RegView OrderItem = (RegView) OrderViewWindow.findViewById(count);
			if (OrderItem != null) {
				OrderData = new OrderEntrySalesDB.OrderEntryData();
				OldOrderData = new OrderEntrySalesDB.OrderEntryData();
				if (OnlyExisting) {
					if (OrderItem.DetailItem.Entry.IsZero()) {
						continue;
					}
				}
				
				// 0,1: order entry  2,3: retoure entry  4: inventory
				switch(OrderPGM.GetKindOfFunktion()) {
				case 0:
				case 1:
					OldOrderData = OrderSaleDB.GetSalesRecData(OrderItem.DetailItem.RndCode, OrderPGM.GetLevelNo());
					break;
				case 2:	
				case 3:
					OldOrderData = new RetoureEntrySalesDB().GetSalesRecData(OrderItem.DetailItem.RndCode, OrderPGM.GetLevelNo());
					break;	
				case 4:
					OldOrderData = new InventorySalesDB().GetSalesRecData(OrderItem.DetailItem.RndCode, OrderPGM.GetLevelNo());
					break;	
				default:
					break;	
				}	
				
				// DBRecNo 0 means no stored record yet for this code and level.
				if (OldOrderData.DBRecNo == 0) {
					OrderData.Level      = OrderPGM.GetLevelNo();
					OrderData.RandomCode = OrderItem.DetailItem.RndCode;
					OrderData.ItemText   = OrderItem.DetailItem.ItemName;
					OrderData.Quantity.SetEBCD(OrderItem.DetailItem.Entry);
					
					// Kinds above 1 (retoure and inventory) are written without a date.
					if (OrderPGM.GetKindOfFunktion() > 1) {
						OrderData.Date = null;	
					}
					
					switch(OrderPGM.GetKindOfFunktion()) {
					case 0:
					case 1:
						AddContentData.add(OrderSaleDB.getContentData(OrderData));
						break;
					case 2:	
					case 3:
						AddContentData.add(new RetoureEntrySalesDB().getContentData(OrderData));
						break;	
					case 4:
						AddContentData.add(new InventorySalesDB().getContentData(OrderData));
						break;	
					default:
						break;	
					}
				}
				else {
					// The entry adds to the stored quantity, e.g. stored 4.000 plus entry 2.000
					// gives 6.000.
					OldOrderData.Quantity.Add(OrderItem.DetailItem.Entry);
					UpdateData[pos] = new MyDBHelper.UpdateContent();
					UpdateData[pos].RecNo = OldOrderData.DBRecNo;
					
					switch(OrderPGM.GetKindOfFunktion()) {
					case 0:
					case 1:
						UpdateData[pos++].ContentData = OrderSaleDB.getContentData(OldOrderData);
						break;
					case 2:	
					case 3:
						UpdateData[pos++].ContentData = new RetoureEntrySalesDB().getContentData(OldOrderData);
						break;	
					case 4:
						UpdateData[pos++].ContentData = new InventorySalesDB().getContentData(OldOrderData);
						break;	
					default:
						break;	
					}
					
					if (pos >= 100) {
						switch(OrderPGM.GetKindOfFunktion()) {
						case 0:
						case 1:
							OrderSaleDB.DoBulkUpdate(UpdateData);
							break;
						case 2:	
						case 3:
							new RetoureEntrySalesDB().DoBulkUpdate(UpdateData);
							break;	
						case 4:
							new InventorySalesDB().DoBulkUpdate(UpdateData);
							break;	
						default:
							break;	
						}
						pos = 0;
						UpdateData = new MyDBHelper.UpdateContent[100];
					}
					
				}
			}
			// Clearing LastOrderID makes the next ShowAllItems treat the level as new and start
			// the highlight at the first row.
			LastOrderID = 0;
		}
		
		// Writes all queued inserts and the updates left in the current batch.
		switch(OrderPGM.GetKindOfFunktion()) {
		case 0:
		case 1:
			OrderSaleDB.DoBulkInsert(AddContentData);
			OrderSaleDB.DoBulkUpdate(UpdateData);
			break;
		case 2:	
		case 3:
			new RetoureEntrySalesDB().DoBulkInsert(AddContentData);
			new RetoureEntrySalesDB().DoBulkUpdate(UpdateData);
			break;	
		case 4:
			new InventorySalesDB().DoBulkInsert(AddContentData);
			new InventorySalesDB().DoBulkUpdate(UpdateData);
			break;	
		default:
			break;	
		}	
	}
	
	/**
	 * Highlights the row and, 30 ms later, scrolls from the current position so the row lands
	 * MiddlePos rows from the top: offset 12 with MiddlePos 5 and 40-pixel rows scrolls 7 × 40 =
	 * 280 pixels. Rows at offset MiddlePos or less do not scroll. The delay gives freshly added
	 * rows time to be laid out, since getHeight is zero before layout.
	 */
	private void ShowFirstItemInvers(int ItemID) {
		final RegView InversItem = (RegView) OrderViewWindow.findViewById(ItemID);
		if (InversItem != null) {
			InversItemID = ItemID;
			InversItem.SetInvers();
			
			new Handler().postDelayed(new Runnable() {
				public void run() {
					RegView ScrollItem = (RegView) OrderViewWindow.findViewById(InversItemID);
					
					int pos = InversItemID - (ScreenID.GetScreenID(ScreenID.MAINDISP_ID) + 2000);
					int MiddlePos = 5; 
					
					if (ModelSupport.getInstance().IsSVGADisplay()) {
						MiddlePos = 8;
					}
					
					if (pos > MiddlePos) {
						int ScrollY = ScrollItem.getHeight() * (pos - MiddlePos);
						ScrollArea.scrollBy(0, ScrollY);
					}						
				}
			}, 30);
		}
	}
	
	/**
	 * Works like ShowFirstItemInvers, except it scrolls to the top first, so the resulting
	 * position does not depend on the current scroll.
	 */
	private void ShowCurrentItemInvers(int ItemID) {
		final RegView InversItem = (RegView) OrderViewWindow.findViewById(ItemID);
		if (InversItem != null) {
			InversItemID = ItemID;
			InversItem.SetInvers();
			
			new Handler().postDelayed(new Runnable() {
				public void run() {
					RegView ScrollItem = (RegView) OrderViewWindow.findViewById(InversItemID);
					
					int pos = InversItemID - (ScreenID.GetScreenID(ScreenID.MAINDISP_ID) + 2000);
					int MiddlePos = 5; 
					
					if (ModelSupport.getInstance().IsSVGADisplay()) {
						MiddlePos = 8;
					}
					
					if (pos > MiddlePos) {
						ScrollArea.scrollTo(0,0);
						int ScrollY = ScrollItem.getHeight() * (pos - MiddlePos);
						ScrollArea.scrollBy(0, ScrollY);
					}						
				}
			}, 30);
		}
	}
	
	/**
	 * Highlights without scrolling; a missing ID leaves InversItemID unchanged. Used for taps and
	 * for stepping to the next row, where SetItemOrderEntry scrolls on its own.
	 */
	private void ShowItemInvers(int ItemID) {
		RegView InversItem = (RegView) OrderViewWindow.findViewById(ItemID);
		if (InversItem != null) {
			InversItemID = ItemID;
			InversItem.SetInvers();
			
		}
	}
	
	private void ClearTouchedItem() {
	    // Reset Invers for last pushed item 
		RegView InversItem = (RegView) OrderViewWindow.findViewById(InversItemID);
		if (InversItem != null) {
			InversItem.ResetInvers();
		}
	}
	
	/**
	 * Lays out one fixed-column row: random code right-aligned to end at column 13, name from
	 * column 15, lot size or price (lot size wins when both flags are set) right-aligned to end at
	 * column 48, and the entry right-aligned to end at column 60, or at 52 when no price column is
	 * shown. Example: code 1234 fills columns 9 to 12 and a five-character price fills 43 to 47.
	 */
	private OutString CreateItemString(RegView Item) {
		
		OutString ItemString = new OutString();
		
		StringBuffer    DispString = new StringBuffer();
		int  			EntryPos = 60;
        String          PriceString;
        String          EntryString;
        
        // first build an empty String
        
        for(int i=0; i < (64-2); i++) {
        	DispString.append(' ');
        }
        
        // Insert the RandomCode
        DispString.setLength(60);
        int len = Item.DetailItem.RndCode.trim().length();
        // The code must fit in 13 characters; a longer one gives a negative start index and
        // replace throws StringIndexOutOfBoundsException.
        DispString.replace(13-len,13,Item.DetailItem.RndCode.trim());
        
        // Insert the ItemName
        len = Item.DetailItem.ItemName.trim().length();
        DispString.replace(15,15+len,Item.DetailItem.ItemName.trim());
        
        // Insert Price or lotsize, if the flag set
        
        if(OrderPGM.IsShowLotsize()) {
        	PriceString = Item.DetailItem.Quantity.toFormatedDpString(3, false);
        }
        else if (OrderPGM.IsShowPrice()) {        	
        	PriceString = Item.DetailItem.Price.toFormatedDpString(EBCD.GetAmtDpCt(), false);
        }
        else PriceString = "";        
        
        len = PriceString.trim().length();
        if(len > 0) {
        	int PricePos = 48-len;
        	// Replacing three characters with two clears the gap before the price, cutting off a
        	// long name, and shortens the buffer by one, so the price written next still ends at
        	// column 48.
        	DispString.replace(PricePos-3,PricePos,"  ");
        	DispString.replace(PricePos,PricePos+len,PriceString.trim());
        }
        else {
        	// Without a price column the entry moves left to end at column 52.
        	EntryPos = 52;
        }
        
        EntryString = Item.DetailItem.Entry.toFormatedDpString(3, false);
        len = EntryString.trim().length();
        DispString.replace(EntryPos-len,EntryPos,EntryString.trim());
        
        // copy the data in a outstring and return it
        
        ItemString.SetStringBuffer(DispString);
		return ItemString;
	}
	

	@Override
	public void onClick(View arg0) {
		
		if (arg0.getId() == ScreenID.GetScreenID(ScreenID.Key_C_ID)) {
				
			new KeyButton(MyContext).DoKeyClick();
					
			// Buffering runs before ClearOrderWindow so the rows are written out before the window
			// is dropped.
			BufferOrderItems();		
			ClearOrderWindow();
												
			RegTable.ExecuteCurPostEntry(0, FuncCode.FC_ESC);
			
		}	
		else if (arg0.getId() == ScreenID.GetScreenID(ScreenID.PrintKey_ID)) {
			
			new KeyButton(MyContext).DoKeyClick();
					
			PrintOrder(true);
		}
		else if (arg0.getId() == ScreenID.GetScreenID(ScreenID.SaveKey_ID)) {
			
			new KeyButton(MyContext).DoKeyClick();
					
			
			if (OrderPGM.DoAutoPrint()) {
				PrintOrder(false); 
			}	
			
			// Save does not buffer, and ShowAllItems emptied the buffer on opening, so the next
			// opening of this level starts from the configured items.
			SaveOrderEntry();
			
			ClearOrderWindow();
												
			RegTable.ExecuteCurPostEntry(0, FuncCode.FC_ESC);
			
		}
		else {
			ClearTouchedItem();
			ShowItemInvers(arg0.getId());
		}
		    
	}
}
