/*
 * Builds and maintains one check's column on a split-check screen: a clickable header that shows
 * the check label plus a running total, and a scrolling vertical list of RegView rows. Create or
 * CreateDest must run first, because they create HeadArea, which most other methods use.
 * SetItemsToDisplay then fills the rows from detail records. InsertItem, RemoveItem and UpdateItem
 * reorder the list by detaching the trailing rows, changing the target, and re-adding the detached
 * rows in order. DispCount must always equal the number of rows, and each row's DispDtl its child
 * index, because lookups index children directly. Almost every change ends in
 * CalcSepCheckAddAmount, which rewrites the header total.
 */
package de.gartemex.android.cashreg.sepcheck;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.CalcDisplayFile;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.ScreenID;
import de.gartemex.android.cashreg.main.define.ColoredTextView;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.FuncKeyTable;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.MainScrollView;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;

public class SepCheckWindow
{
	/**
	 * Indicator view from the last DisplayIndikator call; IsShown says whether it is still
	 * attached to MyMainLayout.
	 */
	private TextView IndikatorArea;
	/**
	 * Height reserved below the window and subtracted from Height in Create and CreateDest; the
	 * constructor may replace the default of 70 depending on the device.
	 */
	private int KEYSIZEAREA=70;
	
	/**
	 * Header view, null until Create or CreateDest runs; its clickable flag also serves as the
	 * window's active state (IsActive, SetHeadSelect, ResetClickable).
	 */
	private TextView HeadArea=null;
	/**
	 * Holds the RegView rows, created once in the constructor and placed inside the ScrollView by
	 * Create or CreateDest; child index N must be the row whose DispDtl is N.
	 */
	private LinearLayout SourceDisplay=null;
	
	private RelativeLayout MyMainLayout=null;
	private LayoutInflater MyLayoutInflater=null;
	private Context MyContext;
	
	/**
	 * Copy of the check index with its totalizer cleared, taken in SetItemsToDisplay and returned
	 * by GetIndex.
	 */
	private EIndexReg MyIndex=new EIndexReg();
	/**
	 * Next view id for rows added without an explicit id; AddItemToDisplay increments it once per
	 * such row.
	 */
	private int StartDispItemID=0;
	/**
	 * Number of rows in SourceDisplay; the rebuild methods lower it temporarily and raise it again
	 * as rows are re-added.
	 */
	private int DispCount=0;
	/**
	 * Sequence number for the next row in SetItemsToDisplay; rows are ordered and found by this
	 * value, not by their position.
	 */
	private int SepDtl=0;
	/**
	 * View id of the row currently shown inverted; 0 means no row is highlighted.
	 */
	private int LastTouchID=0;
	/**
	 * Row height used for every row LayoutParams; -1 is the value of MATCH_PARENT. It is a field,
	 * so a height computed for one row carries over to later rows on devices that do not recompute
	 * it.
	 */
	private int ItemHeigth=-1;
	
	/**
	 * Header text size; the constructor loads it from the display settings and falls back to
	 * SEPHEAD_TEXTSIZE when the stored value is 0.
	 */
	private int	MainHeadTextSize=ScreenPos.SEPHEAD_TEXTSIZE;
	/**
	 * Header label without the amount, captured once the header text is set, so
	 * CalcSepCheckAddAmount can rebuild the header as label plus total.
	 */
	private String CheckString="";
	
	public boolean IsExistingCheck=false;

	/**
	 * Indicator size taken from the header in Create; CreateDest does not set these, so they stay
	 * 0 in a window built that way.
	 */
	private int IndikatorWidth=0;
	private int IndikatorHeight=0;
	
	/**
	 * Row text size, used only by the IsHD720Display branch of AddItemToDisplay.
	 */
	private int ItemTextSize=0;
	
	private boolean IsShown=false;
	
	/**
	 * Works out device-dependent sizes before any view is built. The checks run in order, so a
	 * later match overrides an earlier one; for example, tablet or small-display hardware sets
	 * KEYSIZEAREA again after the mobile and calc-display branches.
	 */
	SepCheckWindow(RelativeLayout MainLayout, Context context,LayoutInflater layoutinflator)
	   {
		MyLayoutInflater=layoutinflator;
		MyMainLayout=MainLayout;
		MyContext=context;
		
		// Created once here, so Create or CreateDest only attach it to their ScrollView and do not
		// replace it.
		SourceDisplay=new LinearLayout(context);
		
		if(MainActivity.IsMobile==true)
			KEYSIZEAREA=ScreenPos.KeySizeHeigth+50;
		
		if(ScreenPos.IsCalcDisplay==true)
			KEYSIZEAREA=ScreenPos.KEYSIZEAREA;
		
		// Text size slot 4 from the display file sets the header size; 0 means unset and keeps the
		// default.
		CalcDisplayFile MyCalc=new CalcDisplayFile(MainActivity.getMainContext());
		MainHeadTextSize=(int)MyCalc.GetTextSizeValue(4);
		if(MainHeadTextSize==0)
			MainHeadTextSize=ScreenPos.SEPHEAD_TEXTSIZE;
		
		// Row text size comes from how MaxDisplayLen characters fit into SCROLLMAIN_WIDTH; the
		// hardware checks below may overwrite it.
		ItemTextSize=(int)ScreenPos.GetTextPixelSize(MakeFMT.getInstance().MaxDisplayLen,ScreenPos.SCROLLMAIN_WIDTH);
		if(ModelSupport.getInstance().IsFECRD62EHardware())
			{
			ItemTextSize=15;
			}
		if(ModelSupport.getInstance().IsFECOldHardware())
			{
			ItemHeigth=50;
			ItemTextSize=26;
			}
		
		// These two branches change the static ScreenPos.SepCheckTextSize, so they affect every
		// window that reads it, not only this one.
		if(android.os.Build.MODEL.trim().compareToIgnoreCase("L2s_PRO")==0)
			ScreenPos.SepCheckTextSize=15;

		if(ModelSupport.getInstance().IsSumniV2Hardware())
			ScreenPos.SepCheckTextSize=13;
		
		// Tablet and small-display hardware also fix the row height at 70 instead of the
		// MATCH_PARENT default.
		if(ModelSupport.getInstance().IsFECTabletHardware() || ModelSupport.getInstance().IsSmallDisplayHardware())
			{
			KEYSIZEAREA=ScreenPos.KEYSIZEAREA;
			ItemHeigth=70;
			}
		
		 if(ModelSupport.getInstance().IsPaxA920Hardware())
			 ItemTextSize=12;
		}
	
	/**
	 * Lays out the window at the parent's top-left. With Height 800 and KEYSIZEAREA 70:
	 * DisplayHeigth = (800-51) - 800/2.5 = 429, the header is 429/6 = 71, and the list is 730-71-5
	 * = 654. On an HD720 display DisplayHeigth becomes 459, the header 459/5 = 91 and the list
	 * 730-91-10 = 629. A calc display instead uses the fixed SepHeadAreaHigth.
	 */
	public void Create(int Width,int Height,int ScreenID,EBCD CheckNo)
   {
	   ColoredTextView EntryView=new ColoredTextView(MyLayoutInflater);
	   int HeadHeigth=0;
	   int DisplayHeigth=(int)((Height-51)-(Height/2.5f));
	   int HelpHeigth=6;
	   
	   int DisplayViewHeigth=(Height-KEYSIZEAREA);
	   int ScrollViewHeigth=(Height-KEYSIZEAREA)-(DisplayHeigth/6)-5;
	   if(ModelSupport.getInstance().IsHD720Display())
	   {
		DisplayHeigth+=30;
		HelpHeigth=5;
		ScrollViewHeigth=(Height-KEYSIZEAREA)-(DisplayHeigth/HelpHeigth)-10;
	   }
	   
	   HeadHeigth=DisplayHeigth/HelpHeigth;
	   
	   if(ScreenPos.IsCalcDisplay==true)
		   {
		   DisplayViewHeigth=(Height-KEYSIZEAREA);
		   HeadHeigth=ScreenPos.SepHeadAreaHigth;
		   ScrollViewHeigth=(Height-KEYSIZEAREA)-HeadHeigth-ScreenPos.DOT_10_SIZE;
		   }   
	   
	   // Records the header size so DisplayIndikator can place its view at the header's right
	   // edge.
	   IndikatorHeight=HeadHeigth;
	   IndikatorWidth=Width;

	   // A white view as tall as the column, added first so the header and list are drawn over it.
	   TextView DisplayView=EntryView.GetColoredTextView(Color.WHITE);
	   RelativeLayout.LayoutParams DisplayViewLayout=new RelativeLayout.LayoutParams(Width,DisplayViewHeigth);
	   DisplayViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
	   DisplayViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
	   DisplayViewLayout.setMargins(ScreenPos.DOT_16_SIZE,ScreenPos.DOT_10_SIZE,ScreenPos.DOT_4_SIZE,ScreenPos.DOT_4_SIZE);
	   MyMainLayout.addView(DisplayView,DisplayViewLayout);
	   
	   HeadArea=EntryView.GetColoredTextView(0xff0000cd);
	   RelativeLayout.LayoutParams DisplayHeadLayout=new RelativeLayout.LayoutParams(Width,HeadHeigth);
	   DisplayHeadLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
	   DisplayHeadLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
	   DisplayHeadLayout.setMargins(ScreenPos.DOT_16_SIZE,ScreenPos.DOT_10_SIZE,0,ScreenPos.DOT_4_SIZE);
	   // The header gets ScreenID as its view id so the scroll area below can be placed with the
	   // BELOW rule.
	   HeadArea.setId(ScreenID);
	   HeadArea.setTextSize(MainHeadTextSize);
	   // On mobile devices without direct split-check hardware, clicks go to the SepChkActivity
	   // singleton; otherwise they go to SepCheckMain. AddItemToDisplay routes row clicks the same
	   // way.
	   if(MainActivity.IsMobile==true  && ModelSupport.getInstance().IsSepCheckDirectHardware()==false)
		   HeadArea.setOnClickListener(SepChkActivity.getInstance());
	   else
	   		HeadArea.setOnClickListener(SepCheckMain.getInstance());
	   HeadArea.setLongClickable(false);
	   // A negative check number makes the header show the current clerk's name instead of a check
	   // number.
	   if(CheckNo.IsMinus()==true)
		 {
		 EBCD ClerkNo=new EBCD(CheckNo);
		 ClerkNo.ChangeSign();
		 HeadArea.setText(ClerkKey.getClerkPGM().ClerkName.trim());
		 }
	   else
		 HeadArea.setText(new SpecialChar().GetCheckNoString()+" "+CheckNo.toFormatedString(EIndexReg.CheckNoLen()));
	   MyMainLayout.addView(HeadArea, DisplayHeadLayout);

	   ScrollView ScrollArea =new MainScrollView(MyContext,false);
	   RelativeLayout.LayoutParams ScrollAreaLayout=new RelativeLayout.LayoutParams(Width-ScreenPos.DOT_20_SIZE,ScrollViewHeigth);
	   ScrollAreaLayout.addRule(RelativeLayout.BELOW, ScreenID);
	   ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
	   ScrollAreaLayout.setMargins(ScreenPos.DOT_20_SIZE,0,0,ScreenPos.DOT_10_SIZE);
	   ScrollArea.setScrollbarFadingEnabled(false);
	   MyMainLayout.addView(ScrollArea,ScrollAreaLayout);
	   SourceDisplay.setOrientation(LinearLayout.VERTICAL);
	   SourceDisplay.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
	   // Read back only after setText, so CheckString holds exactly what the header shows before
	   // any total is added.
	   CheckString=HeadArea.getText().toString();
	   ScrollArea.addView(SourceDisplay,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					   																   RelativeLayout.LayoutParams.MATCH_PARENT));
	  }
	
	/**
	 * Same structure as Create, but the column goes to the right of the view LastWinID (0 puts it
	 * at the parent's left edge). It has no top margin and a gray, unselected header. It does not
	 * recompute the list height for HD720 or calc displays, does not set the indicator size, and
	 * always shows the check number, even when the number is negative.
	 */
	public void CreateDest(int Width,int Height,int ScreenID,EBCD CheckNo,int LastWinID)
	   {
	   ColoredTextView EntryView=new ColoredTextView(MyLayoutInflater);
	   int HeadHeigth=0;
	   int DisplayHeigth=(int)((Height-51)-(Height/2.5f));
	   int HelpHeigth=6;
	   EBCD NowCheckNo=new EBCD(CheckNo);
	   int DisplayViewHeigth=(Height-KEYSIZEAREA);
	   int ScrollViewHeigth=(Height-KEYSIZEAREA)-(DisplayHeigth/6)-5;
	   if(ModelSupport.getInstance().IsHD720Display())
	   {
		DisplayHeigth+=30;
		HelpHeigth=5;
	   }
	   
	   HeadHeigth=DisplayHeigth/HelpHeigth;

	   if(ScreenPos.IsCalcDisplay==true)
		   {
		   DisplayViewHeigth=(Height-KEYSIZEAREA);
		   HeadHeigth=ScreenPos.SepHeadAreaHigth;
		   }   
	   
	   TextView DisplayView=new ColoredTextView(MyLayoutInflater).GetColoredTextView(Color.WHITE);
	   RelativeLayout.LayoutParams DisplayViewLayout=new RelativeLayout.LayoutParams(Width,DisplayViewHeigth);
	   DisplayViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
	   if(LastWinID==0)
			   DisplayViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
	   else
		   DisplayViewLayout.addRule(RelativeLayout.RIGHT_OF, LastWinID);
	   DisplayViewLayout.setMargins(ScreenPos.DOT_16_SIZE,0,ScreenPos.DOT_4_SIZE,ScreenPos.DOT_4_SIZE);
	   MyMainLayout.addView(DisplayView,DisplayViewLayout);
	   
	   HeadArea=EntryView.GetColoredTextView(0xff0000cd);
	   RelativeLayout.LayoutParams DisplayHeadLayout=new RelativeLayout.LayoutParams(Width,HeadHeigth);
	   DisplayHeadLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
	   if(LastWinID==0)
		   DisplayHeadLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
	   else
		   DisplayHeadLayout.addRule(RelativeLayout.RIGHT_OF, LastWinID);
	   DisplayHeadLayout.setMargins(ScreenPos.DOT_16_SIZE,0,0,ScreenPos.DOT_4_SIZE);
	   HeadArea.setId(ScreenID);
	   HeadArea.setTextSize(MainHeadTextSize);
	   HeadArea.setLongClickable(false);
	   if(MainActivity.IsMobile==true  && ModelSupport.getInstance().IsSepCheckDirectHardware()==false)
		   HeadArea.setOnClickListener(SepChkActivity.getInstance());
	   else
	   		HeadArea.setOnClickListener(SepCheckMain.getInstance());
	   HeadArea.setTextColor(Color.GRAY);
	   HeadArea.setText(new SpecialChar().GetCheckNoString()+" "+NowCheckNo.toFormatedString(EIndexReg.CheckNoLen()));
	   MyMainLayout.addView(HeadArea, DisplayHeadLayout);

	   ScrollView ScrollArea =new MainScrollView(MyContext,false);
	   RelativeLayout.LayoutParams ScrollAreaLayout=new RelativeLayout.LayoutParams(Width-ScreenPos.DOT_20_SIZE,ScrollViewHeigth);
	   ScrollAreaLayout.addRule(RelativeLayout.BELOW, ScreenID);
	   if(LastWinID==0)
		   ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
	   else
		   ScrollAreaLayout.addRule(RelativeLayout.RIGHT_OF, LastWinID);
	   ScrollAreaLayout.setMargins(ScreenPos.DOT_20_SIZE,0,0,ScreenPos.DOT_10_SIZE);
	   ScrollArea.setScrollbarFadingEnabled(false);
	   MyMainLayout.addView(ScrollArea,ScrollAreaLayout);
	   SourceDisplay.setOrientation(LinearLayout.VERTICAL);
	   SourceDisplay.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
	   CheckString=HeadArea.getText().toString();
	   ScrollArea.addView(SourceDisplay,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
																  RelativeLayout.LayoutParams.MATCH_PARENT));
	  }
	
	/**
	 * Turns the detail records into rows, numbering them from StartNo and giving them view ids
	 * from ItemID, and returns the next unused sequence number. For example, StartNo 5 with three
	 * shown records gives rows 5, 6 and 7 and returns 8. A record without a function table entry
	 * or key instance is skipped.
	 */
	public int SetItemsToDisplay(EIndexReg ChkIndex,List<EDetailReg> AllDetails, int ItemID,int SepNo,int StartNo,boolean IsDestItems) 
	   {
		FuncKeyTable.DtlKeyTbl DtlKey;
		FuncKey ScreenItem;
		int MainItemDispID=0;  
		
		// Clearing the copy's totalizer leaves ChkIndex itself unchanged.
		MyIndex.Copy(ChkIndex);
		MyIndex.ClearTotalizer();
	   
		StartDispItemID=ItemID;
		SepDtl=StartNo;
		
		LogCat.LogDebug("SetItemToDisplay "+MyIndex.OpenCt+" "+MyIndex.CheckNo.toFormatedString(6));
		
		for(EDetailReg ScreenDetail:AllDetails)
			{
			DtlKey=FuncKeyTable.getInstance().GetFunction(ScreenDetail.DtlType);
			
			if(DtlKey==null)
			   continue;
			
			ScreenItem=FuncKeyTable.getInstance().GetFuncInstance(DtlKey.KeyClass);
	
			if(ScreenItem==null)
			   continue;
			
			// Only function types marked DoSepCheck become rows; preparation and text lines only
			// update their main row, further below.
			if(DtlKey.DoSepCheck==true) 
			   {
			   RegView ItemView=new RegView(MyContext,true);
			   // A set-menu item with an amount but a zero price gets a unit price: Amount shifted
			   // left by two places, then divided by Quantity. Item discounts are excluded.
			   if(ScreenDetail.Amount.IsZero()==false && ScreenDetail.Price.IsZero()==true)
				   if(DTLTYPE.IsDtlTypeItemDiscount(ScreenDetail.DtlType)==false)
					   {
					   ItemDB MyItemData=new ItemDB();
					   ItemDB.ItemPGMData ItemData=MyItemData.GetItemByRandomCode(ScreenDetail.RndCode,ScreenDetail.PriceSft);
					   if(ItemData.SetMenu.trim().isEmpty()==false)
						  {
						  ScreenDetail.Price.SetEBCD(ScreenDetail.Amount);
						  ScreenDetail.Price.ShiftLeft(2);
						  ScreenDetail.Price.Div(ScreenDetail.Quantity);
						  }
					   }
			   
			   if(DTLTYPE.IsDtlTypeItemDiscount(ScreenDetail.DtlType)==true)
				   ScreenDetail.Status.SetDepenceSetItem();
			   
			   ItemView.DetailItem=ScreenDetail;
			   
			   ItemView.SetDispData(ScreenItem.DisplayWrite(ItemView.DetailItem));
			  
			   // A dependent line links to the sequence number of the last main row and removes
			   // the underline from the row above it. Any other row becomes the new main row.
			   // Before the first main row, MainItemDispID is still 0.
			   if(DTLTYPE.IsSepDepenceDtlType(ScreenDetail.DtlType)==true)
				   {
				   ItemView.DetailItem.MainItemRecNo=MainItemDispID;
				   RemoveLastDtlLine();
				   }
			   else
				   MainItemDispID=SepDtl;

			   // Post-increment gives consecutive rows consecutive sequence numbers.
			   ItemView.SepDtl=SepDtl++;
			   ItemView.SepCheckNo=SepNo;
			   ItemView.DetailItem.DtlPos=SepNo;
			   if(IsDestItems==true)
				   ItemView.DetailItem.Status.SetOldDtlSTS();
			   // Every row also carries the source check's CheckID in BonPos.
			   ItemView.DetailItem.BonPos=ChkIndex.CheckID;
			   
			   AddItemToDisplay(ItemView,0);
			   }
			else
			if(ScreenDetail.DtlType==DTLTYPE.PREPARATION_TYPE ||
			   ScreenDetail.DtlType==DTLTYPE.RECALLTEXT_ITEM_TYPE ||
			   ScreenDetail.DtlType==DTLTYPE.TEXTENTRY_ITEM_TYPE )
				{
				// A preparation or text line lowers LinkItemCt on the main row it follows; if that
				// row is not displayed (-1), the line has no effect.
				int DtlPos=IsItemExist(MainItemDispID);
				if(DtlPos>=0)
				  {
				  ((RegView)SourceDisplay.getChildAt(DtlPos)).DetailItem.LinkItemCt--;
				  ((RegView)SourceDisplay.getChildAt(DtlPos)).DetailItem.BonPos=ChkIndex.CheckID;
				  }
				}
			}
		// AddItemToDisplay already recalculates after each row; this call also covers the case
		// where no row was added.
		CalcSepCheckAddAmount();
		return(SepDtl);
	   }
	
	/**
	 * Does nothing when the list is empty. Otherwise it detaches the last row, clears its
	 * underline and appends it again at the same index, so DispCount and DispDtl stay valid. With
	 * IsVR100ModelType or IsHD720Display, the height is recomputed from the text height plus 12.
	 */
	public void RemoveLastDtlLine()
	   {
		if(DispCount>0)
		  {
		  RegView OldItem=(RegView)SourceDisplay.getChildAt(DispCount-1);
		  SourceDisplay.removeViewAt(DispCount-1);
		  OldItem.ResetUnderline();
		  if(ModelSupport.getInstance().IsVR100ModelType())
			  ItemHeigth=OldItem.GetTexHeigth()+12;
		  
		  if(ModelSupport.getInstance().IsHD720Display())
			  ItemHeigth=OldItem.GetTexHeigth()+12;
		  
		  SourceDisplay.addView(OldItem,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				    												ItemHeigth));
		  CalcSepCheckAddAmount();
		  }
	   }
	
	/**
	 * Keeps rows ordered by SepDtl. Example: rows with SepDtl 1, 2, 4 at indices 0 to 2, inserting
	 * 3: GeInsertItemPos returns 2, row 4 is detached, DispCount is set to 2, the new row takes
	 * index 2, and row 4 returns at index 3, leaving DispCount at 4.
	 */
	public void InsertItem(RegView Items)
	   {	
		if(DispCount==0)
		  AddItem(Items,0);
		else
		  {
		  List<RegView> SaveView=new ArrayList<RegView>();
		 
		  int DtlPos=GeInsertItemPos(Items.SepDtl);
		  if(DtlPos==DispCount)
			 AddItem(Items,0);
		  else
			 {
			 // Detaches rows from the end backwards, so SaveView holds them in reverse order and
			 // its last element is the row that was at DtlPos.
			 for(int loop=(DispCount-1);loop>=DtlPos;loop--)
				{
				SaveView.add((RegView)SourceDisplay.getChildAt(loop));
				SourceDisplay.removeViewAt(loop);
				}

			 // When a dependent line is inserted, the row that will follow it loses its underline.
			 if(DTLTYPE.IsSepDepenceDtlType(Items.DetailItem.DtlType)==true)
				 SaveView.get(SaveView.size()-1).ResetUnderline();
			 
			 // Rewinding DispCount to the first detached row's index makes AddItem give the new
			 // row that index.
			 DispCount=SaveView.get(SaveView.size()-1).DispDtl;
			 AddItem(Items,0);
			 // Re-adds the detached rows in their original order and renumbers DispDtl, which
			 // shifts each by one.
			 for(int loop=SaveView.size()-1; loop>=0; loop--)
				{
				SaveView.get(loop).DispDtl=DispCount++;
				
				if(ModelSupport.getInstance().IsVR100ModelType())
					ItemHeigth=SaveView.get(loop).GetTexHeigth()+12;
				
				if(ModelSupport.getInstance().IsHD720Display())
					ItemHeigth=SaveView.get(loop).GetTexHeigth()+12;
			
				SourceDisplay.addView(SaveView.get(loop),new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					    													ItemHeigth));
			    CalcSepCheckAddAmount();
				}
			}
		  }
		}
	
	/**
	 * Item.DispDtl must be the row's current index. Rows after it are detached, it is removed, and
	 * the detached rows are re-added one index lower. Example: with 4 rows, removing index 1
	 * detaches 3 and 2, sets DispCount to 1, re-adds them as 1 and 2, and ends with DispCount 3.
	 */
	public void RemoveItem(RegView Item)
	   {
		List<RegView> SaveView=new ArrayList<RegView>();
		for(int loop=DispCount-1;loop>Item.DispDtl;loop--)
		   {
		   SaveView.add((RegView)SourceDisplay.getChildAt(loop));
		   SourceDisplay.removeViewAt(loop);
		   }
		
		SourceDisplay.removeViewAt(Item.DispDtl);
		
		DispCount=Item.DispDtl;
		
		for(int loop=SaveView.size()-1; loop>= 0;loop--)
		   {
			if(ModelSupport.getInstance().IsVR100ModelType())
				ItemHeigth=SaveView.get(loop).GetTexHeigth()+12;
			
			if(ModelSupport.getInstance().IsHD720Display())
				ItemHeigth=SaveView.get(loop).GetTexHeigth()+12;
			
			SaveView.get(loop).DispDtl=DispCount++;
			SourceDisplay.addView(SaveView.get(loop),new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					   																   ItemHeigth));
		   }
	
		CalcSepCheckAddAmount();
		// Cleared because the removed row may have been the highlighted one.
		LastTouchID=0;
		}
	
	/**
	 * Replaces the displayed row whose SepDtl matches Item.SepDtl, so such a row must exist. The
	 * new view gets the old row's id, so an id stored in LastTouchID still finds the row at that
	 * position.
	 */
	public void UpdateItem(RegView Item)
	   {
		List<RegView> SaveView=new ArrayList<RegView>();
		int DtlPos=IsItemExist(Item.SepDtl);
		for(int loop=DispCount-1; loop>DtlPos; loop--)
		   {
		   SaveView.add((RegView)SourceDisplay.getChildAt(loop));
		   SourceDisplay.removeViewAt(loop);
		   }
		
		// Rewinding DispCount to the old row's index makes AddItem put the replacement at that
		// same index.
		DispCount=((RegView)SourceDisplay.getChildAt(DtlPos)).DispDtl;
		int LastID=SourceDisplay.getChildAt(DtlPos).getId();
		SourceDisplay.removeViewAt(DtlPos);
		AddItem(Item,LastID);
		for(int loop=SaveView.size()-1; loop>=0; loop--)
		   {
			if(ModelSupport.getInstance().IsVR100ModelType())
				ItemHeigth=SaveView.get(loop).GetTexHeigth()+12;
			
			if(ModelSupport.getInstance().IsHD720Display())
				ItemHeigth=SaveView.get(loop).GetTexHeigth()+12;
			
			SaveView.get(loop).DispDtl=DispCount++;
			SourceDisplay.addView(SaveView.get(loop),new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					   																   ItemHeigth));
		    CalcSepCheckAddAmount();
		    }
		}
	
	/**
	 * Sets underlines so they mark the end of each group made of a main row and its dependent
	 * lines. Between two main rows, the first gets an underline. Between two dependent lines, the
	 * first loses it. A dependent line followed by a main row gets one. A main row followed by a
	 * dependent line is left unchanged. The last row is always underlined.
	 */
	public void SetUnderline()
	   {
		RegView SaveView;
		RegView NextView;
		
		for(int loop=0; loop<DispCount-1;loop++)
		  {
		  SaveView=(RegView)SourceDisplay.getChildAt(loop);
		  NextView=(RegView)SourceDisplay.getChildAt(loop+1);
		  if(DTLTYPE.IsMainDtlType(SaveView.DetailItem.DtlType)==true && 
			 DTLTYPE.IsMainDtlType(NextView.DetailItem.DtlType)==true)
		   	{
			if(SaveView.HasUnderline()==false)
				{
				// A row is changed by detaching it and adding it back at the same index with a
				// fresh height, so the other rows keep their indices.
				SourceDisplay.removeViewAt(loop);
				
				if(ModelSupport.getInstance().IsVR100ModelType())
					ItemHeigth=SaveView.GetTexHeigth()+12;
				
				if(ModelSupport.getInstance().IsHD720Display())
					ItemHeigth=SaveView.GetTexHeigth()+12;
				
				SaveView.SetUnderline();
				SourceDisplay.addView(SaveView,loop,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
	   																	ItemHeigth));
			    CalcSepCheckAddAmount();
				}
		   	}
		  else
			if(DTLTYPE.IsSepDepenceDtlType(SaveView.DetailItem.DtlType)==true &&
			   DTLTYPE.IsSepDepenceDtlType(NextView.DetailItem.DtlType)==true)
				{
				if(SaveView.HasUnderline()==true)
					{
					if(ModelSupport.getInstance().IsVR100ModelType())
					ItemHeigth=SaveView.GetTexHeigth()+12;

					if(ModelSupport.getInstance().IsHD720Display())
					ItemHeigth=SaveView.GetTexHeigth()+12;

					SourceDisplay.removeViewAt(loop);
					SaveView.ResetUnderline();
					SourceDisplay.addView(SaveView,loop,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
																						ItemHeigth));
					CalcSepCheckAddAmount();
					}
				}
			else
			if(DTLTYPE.IsSepDepenceDtlType(SaveView.DetailItem.DtlType)==true &&
			   DTLTYPE.IsMainDtlType(NextView.DetailItem.DtlType)==true)
				{
				if(SaveView.HasUnderline()==false)
					{
					if(ModelSupport.getInstance().IsVR100ModelType())
					ItemHeigth=SaveView.GetTexHeigth()+12;

					if(ModelSupport.getInstance().IsHD720Display())
					ItemHeigth=SaveView.GetTexHeigth()+12;

					SourceDisplay.removeViewAt(loop);
					SaveView.SetUnderline();
					SourceDisplay.addView(SaveView,loop,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
																						ItemHeigth));
					CalcSepCheckAddAmount();
					}
				}
		  }
		
		// On an empty list getChildAt(-1) returns null, so this step is skipped.
		RegView LastView=(RegView)SourceDisplay.getChildAt(DispCount-1);
		
		if(LastView!=null)
		  if(LastView.HasUnderline()==false)
			{
			if(ModelSupport.getInstance().IsVR100ModelType())
				ItemHeigth=LastView.GetTexHeigth()+12;

			if(ModelSupport.getInstance().IsHD720Display())
				ItemHeigth=LastView.GetTexHeigth()+12;
			
			SourceDisplay.removeViewAt(DispCount-1);
			LastView.SetUnderline();
			SourceDisplay.addView(LastView,DispCount-1,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
 																				   ItemHeigth));
			CalcSepCheckAddAmount();
			}
		}
	
	/**
	 * Looks a row up by sequence number, not by position; returns null when the list is empty or
	 * no row matches.
	 */
	public RegView GetItemAtPos(int SepID)
	   {
	   if(DispCount==0)
		  return(null);
	   
	   int Pos=IsItemExist(SepID);
	   if(Pos<0)
		  return(null);
	 
	   return((RegView)SourceDisplay.getChildAt(Pos));
	   }
	
	/**
	 * Looks a row up by display index; an index at or past DispCount gives null from getChildAt.
	 */
	public RegView GetRegViewFromDispPos(int Pos)
	{
	   	if(DispCount==0)
	   		return(null);
	   
	   	if(Pos<0)
	   		return(null);
	 
		return((RegView)SourceDisplay.getChildAt(Pos));
   	}

	/**
	 * Returns the row records themselves in display order and clears IsConsolidate on each of
	 * them.
	 */
	public List<EDetailReg> GetDetailData()
	   {
		List<EDetailReg> DetailData=new ArrayList<EDetailReg>();
		for(int loop=0;loop<DispCount;loop++)
		  {
		  RegView DtlItem=(RegView)SourceDisplay.getChildAt(loop);
		  DtlItem.DetailItem.IsConsolidate=false;
		  DetailData.add(DtlItem.DetailItem);
		  }
	   
		return(DetailData);
	   }
	
	public int GetCurDataNo() {return(DispCount);}
	
	public EIndexReg GetIndex()
	   {
	   return(MyIndex);
	   }
	
	/**
	 * Unselected look: gray, but only while the header is still clickable, so a window turned off
	 * by ResetClickable keeps its black text.
	 */
	public void ResetHeadSelect()
	   {
		if(HeadArea.isClickable()==true)
  		   HeadArea.setTextColor(Color.GRAY);
	   }
	
	/**
	 * Shows the header as selected (white), optionally with a key click, and returns false without
	 * changes when the window is inactive.
	 */
	public boolean SetHeadSelect(boolean DoKeyClick)		// BonID selektiert
	   {
		if(HeadArea.isClickable()==true)
		  {
  		  HeadArea.setTextColor(Color.WHITE);
  		  if(DoKeyClick==true)
        	  {
        	  KeyButton Button=new KeyButton(MyContext);
        	  Button.DoKeyClick();
        	  }
  		  return(true);
		  }
		
		return(false);
	   }
	
	/**
	 * Sums the rows into the header total. Quantity keeps the quantity of the most recent main
	 * row, so an amount-plus or amount-minus discount after a main row of quantity 3 adds or
	 * subtracts its Entry times 3. Entry is read with 4 decimal places and the product brought
	 * back to 2. Percent discounts add their Discount field, and every other row adds its Amount.
	 */
	public void CalcSepCheckAddAmount()
	   {
	   EBCD Amount=new EBCD();
	   EBCD Quantity=new EBCD();
	   String AmtString;
	   char Sign[]=new char[3];
	   
	   // Reduction of the amount's size against the label on displays that are neither HD720 nor
	   // IsGalaxiTabHardware: 10, or 5 on SVGA.
	   int SpanSize=10;
	   if(ModelSupport.getInstance().IsSVGADisplay())
		   SpanSize=5;
	   
	   if(DispCount>0)
		  {
		  for(int loop=0;loop<DispCount;loop++)
			 {
			 RegView DtlItem=(RegView)SourceDisplay.getChildAt(loop);
			 if(DtlItem!=null)
			   {
			   if(DTLTYPE.IsMainDtlType(DtlItem.DetailItem.DtlType)==true)
			      Quantity.SetEBCD(DtlItem.DetailItem.Quantity);
			   if(DtlItem.DetailItem.DtlType==DTLTYPE.DISC_AMTPLUS_TYPE)
			      {
			      EBCD Rate=new EBCD();
			      Rate.SetEBCD(DtlItem.DetailItem.Entry);
			      Rate.SetDpCt(4);
			      Rate.Mul(Quantity);
			      Rate.SetDpCt(2);
			      
			      Amount.Add(Rate);
			      }
			   else
				   if(DtlItem.DetailItem.DtlType==DTLTYPE.DISC_AMTMINUS_TYPE)
				      {
				      EBCD Rate=new EBCD();
				      Rate.SetEBCD(DtlItem.DetailItem.Entry);
				      Rate.SetDpCt(4);
				      Rate.Mul(Quantity);
				      Rate.SetDpCt(2);
				      
				      Amount.Sub(Rate);
				      }
				   else
				    if(DtlItem.DetailItem.DtlType==DTLTYPE.DISC_PERMINUS_TYPE ||
					   DtlItem.DetailItem.DtlType==DTLTYPE.DISC_PERPLUS_TYPE)
			          Amount.Add(DtlItem.DetailItem.Discount);
				    else
					   Amount.Add(DtlItem.DetailItem.Amount);
			   }
			 }
		  
		  // Sign receives the currency sign, which is passed into the amount formatter.
		  AmtString=new String(Amount.toFormatedAmountString(new SpecialChar().GetCurrencySign(Sign)));
		  		  
		  // The header becomes label, three spaces, then amount, each with its own
		  // AbsoluteSizeSpan in pixels. HD720 uses the base size plus 20 and plus 15,
		  // IsGalaxiTabHardware plus 10 and the base size, and other displays the base size and
		  // the base size minus SpanSize.
		  if(ModelSupport.getInstance().IsHD720Display()==true)
		  	{
		  	SpannableString span = new SpannableString(CheckString);
		  	span.setSpan( new AbsoluteSizeSpan(ScreenPos.SEPHEAD_TEXTSIZE+20), 0, CheckString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		  	SpannableString span2 = new SpannableString(AmtString);
		  	span2.setSpan( new AbsoluteSizeSpan((ScreenPos.SEPHEAD_TEXTSIZE+15)), 0, AmtString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		  	CharSequence finalText = TextUtils.concat(span, "   ", span2);
		  	HeadArea.setText((finalText));
		  	}
		  else
		  if(ModelSupport.getInstance().IsGalaxiTabHardware()==true)
		  	{
		  	SpannableString span = new SpannableString(CheckString);
		  	span.setSpan( new AbsoluteSizeSpan(ScreenPos.SEPHEAD_TEXTSIZE+10), 0, CheckString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		  	SpannableString span2 = new SpannableString(AmtString);
		  	span2.setSpan( new AbsoluteSizeSpan((ScreenPos.SEPHEAD_TEXTSIZE)), 0, AmtString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		  	CharSequence finalText = TextUtils.concat(span, "   ", span2);
		  	HeadArea.setText((finalText));
		  	}
		  else
		  	{
		  	SpannableString span = new SpannableString(CheckString);
		  	span.setSpan( new AbsoluteSizeSpan(ScreenPos.SEPHEAD_TEXTSIZE), 0, CheckString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		  	SpannableString span2 = new SpannableString(AmtString);
		  	span2.setSpan( new AbsoluteSizeSpan((ScreenPos.SEPHEAD_TEXTSIZE-SpanSize)), 0, AmtString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		  	CharSequence finalText = TextUtils.concat(span, "   ", span2);
		  	HeadArea.setText((finalText));
		  	}
		  }
		else
		  HeadArea.setText(CheckString);
	   }

	/**
	 * Scales only the first occurrence of path by increaseTime; path must occur in the text,
	 * because indexOf would otherwise give -1 as the span start.
	 */
	public void increaseFontSizeForPath(Spannable spannable, String path, float increaseTime)
	   {
	      int startIndexOfPath = spannable.toString().indexOf(path);
	      spannable.setSpan(new RelativeSizeSpan(increaseTime), startIndexOfPath, startIndexOfPath + path.length(), 0);
	   }

	
	/**
	 * Turns the window inactive: SetHeadSelect and ResetHeadSelect then change nothing and
	 * IsActive returns false.
	 */
	public void ResetClickable()
	   {	
	   HeadArea.setClickable(false);
	   HeadArea.setTextColor(Color.BLACK);
	   }
	
	public boolean IsActive()
	   {
		return(HeadArea.isClickable()==true);
	   }
	
	/**
	 * Only clears the highlight; LastTouchID keeps its value.
	 */
	public void ResetTouchedItem()
	   {
		if(LastTouchID!=0)
	      {
		  RegView LastItem=(RegView)SourceDisplay.findViewById(LastTouchID);
		  if(LastItem!=null)
			 LastItem.ResetInvers();
	      }
	   }
	
	/**
	 * Looks a row up by view id. On a hit, it plays the key click, clears the previous highlight
	 * and inverts the new row; on a miss, it returns null and leaves the highlight as it was.
	 */
	public RegView GetTouchedItem(int TouchID)
	   {
		RegView Item=(RegView)SourceDisplay.findViewById(TouchID);
       
		if(Item!=null)
  		  {
	      KeyButton BellBtn=new KeyButton(MyContext);
		  BellBtn.DoKeyClick();
	      if(LastTouchID!=0)
		       {
		       RegView LastItem=(RegView)SourceDisplay.findViewById(LastTouchID);
		       if(LastItem!=null)
			      LastItem.ResetInvers();
		       }
			LastTouchID=TouchID;
			Item.SetInvers();
		    }
	    return(Item);
	    }
		
	/**
	 * Despite the name, this returns the display index of the row with the given sequence number,
	 * or -1 when no row has it.
	 */
	public int IsItemExist(int DtlPos)
	   {
	   if(DispCount==0)
		 return(-1);
		 
	   for(int loop=0;loop<DispCount;loop++)
	      if((((RegView)SourceDisplay.getChildAt(loop))).SepDtl==DtlPos)
		      return(loop);
	   
	   return(-1);
	   }
	
	/**
	 * Returns null when the row is first (index 0) or absent.
	 */
	public RegView GetPreviousItem(int SepID)
	   {
	   int Pos=IsItemExist(SepID);
	   if(Pos>0)
		 return(((RegView)SourceDisplay.getChildAt(Pos-1)));
	   
	   return(null);
	   }
	
	/**
	 * Returns the index of the first row with a larger SepDtl, or DispCount, so an equal value
	 * goes after existing rows. Example: rows 1, 3, 5 and SepID 3 give index 2.
	 */
	private int GeInsertItemPos(int SepID)
	   {
	   if(DispCount==0)
		 return(0);
	   
	   for(int loop=0;loop<DispCount;loop++)
	      if(((RegView)SourceDisplay.getChildAt(loop)).SepDtl>SepID)
		     return(loop);
	   
	   return(DispCount);
	   }
	
	/**
	 * Builds the row text from its function key class and appends the row. If the table lookup
	 * fails, it returns without adding anything. A dependent line first removes the underline of
	 * the current last row.
	 */
	private void AddItem(RegView Item,int NewID)
	   {
		FuncKeyTable.DtlKeyTbl DtlKey=FuncKeyTable.getInstance().GetFunction(Item.DetailItem.DtlType);
		if(DtlKey==null)
		   	return;
		
		FuncKey ScreenItem=FuncKeyTable.getInstance().GetFuncInstance(DtlKey.KeyClass);
		if(ScreenItem==null)
			return;
		
		Item.SetDispData(ScreenItem.DisplayWrite(Item.DetailItem));
		
		if(DTLTYPE.IsSepDepenceDtlType(Item.DetailItem.DtlType)==true)
			RemoveLastDtlLine();
		AddItemToDisplay(Item,NewID);
		}
	
	/**
	 * Always appends at the end, because DispDtl is taken from DispCount, so callers that insert
	 * must first detach the following rows. NewID 0 means the next id from StartDispItemID.
	 */
	private void AddItemToDisplay(RegView Item,int NewID)
	   {
	   if(MainActivity.IsMobile==true  && ModelSupport.getInstance().IsSepCheckDirectHardware()==false)
		{
		Item.setOnClickListener(SepChkActivity.getInstance());
		Item.setOnLongClickListener(SepChkActivity.getInstance());
		}
	   else
		{
	   	Item.setOnClickListener(SepCheckMain.getInstance());
		Item.setOnLongClickListener(SepCheckMain.getInstance());
		}
	   
	   if(NewID==0)
		  Item.setId(StartDispItemID++);
	   else
		  Item.setId(NewID);
	   Item.DispDtl=DispCount++;

	   // Calc displays use the shared SepCheckTextSize and a fixed SCROLLMAIN_WIDTH width; one
	   // specific model string gets MATCH_PARENT width instead.
	   if(ScreenPos.IsCalcDisplay==true)
		 {
		 Item.setTextSize(ScreenPos.SepCheckTextSize);
		 
		 if(ModelSupport.getInstance().IsFECOldHardware())
 			 ItemHeigth=Item.GetTexHeigth()+12;
		 
		 if(android.os.Build.MODEL.trim().compareToIgnoreCase("E940-2797-01")==0)
			 {
			 SourceDisplay.addView(Item,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					   		 	 	 							    	ItemHeigth));
			 }
		 else
			 SourceDisplay.addView(Item,new RelativeLayout.LayoutParams(ScreenPos.SCROLLMAIN_WIDTH,
					   							 					    ItemHeigth));
		 }
	   else
		   if(ModelSupport.getInstance().IsHD720Display())
			 {
			   Item.setTextSize(ItemTextSize);
			   ItemHeigth=Item.GetTexHeigth()+12;
	    	   SourceDisplay.addView(Item,new RelativeLayout.LayoutParams(ScreenPos.SCROLLMAIN_WIDTH,
                     																			   ItemHeigth));
			   }
		   else
			{
		   // Other devices get fixed text sizes by hardware type; only IsVR100ModelType also
		   // recomputes the height, and the rest keep the current ItemHeigth.
		   if(ModelSupport.getInstance().IsVR7000Hardware() || ModelSupport.getInstance().isSAM4S_Hardware())
			 Item.setTextSize(25f);
		   else
			   if(ModelSupport.getInstance().IsSmallDisplayHardware())
				Item.setTextSize(23f);
		   else
			  if(ModelSupport.getInstance().IsGalaxiTabHardware())
			   Item.setTextSize(ScreenPos.SepCheckTextSize);
			   else
				   if(ModelSupport.getInstance().IsVR100ModelType())
		   			  {
					   Item.setTextSize(14f);
					   ItemHeigth=Item.GetTexHeigth()+12;
		   			  } 
		   SourceDisplay.addView(Item,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					   								  			  ItemHeigth));
			}	

	   CalcSepCheckAddAmount();
	   }
	
	   /**
	    * Removes the indicator only if one is attached, so it is safe to call repeatedly.
	    */
	   public void ResetIndikator()
	   {
		 if(IsShown==true)
		 {
		 MyMainLayout.removeView(IndikatorArea);
	     IsShown=false;
		 }
	   }
	   
	   public void DisplayIndikator(int KindOfIndikator)			   /* 1: wlan50; 2: wlan25; 3: error */
	   {
		 ColoredTextView InfoView;
		 RelativeLayout.LayoutParams TextViewLayout ;
			 
		 // The indicator takes the header's height and sits above the main scroll view. Its left
		 // margin is IndikatorWidth - PRCLEVEL_STARTPOS + DOT_12_SIZE; for example, width 400,
		 // start 100 and a 12-pixel dot give 312, near the header's right edge.
		 TextViewLayout=new RelativeLayout.LayoutParams(ScreenPos.PRCLEVEL_STARTPOS,IndikatorHeight);
		 TextViewLayout.addRule(RelativeLayout.ABOVE, ScreenID.GetScreenID(ScreenID.MainScrollID));
		 TextViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		 TextViewLayout.setMargins(IndikatorWidth-ScreenPos.PRCLEVEL_STARTPOS+ScreenPos.DOT_12_SIZE,ScreenPos.DOT_12_SIZE,0,ScreenPos.DOT_4_SIZE);
		 
		 // Removing the old indicator first keeps at most one attached; any kind other than 1 to 3
		 // just leaves none shown.
		 ResetIndikator();
		 
		 if(KindOfIndikator==1)
			{
			InfoView=new ColoredTextView(MainActivity.getMainInflator());
			IndikatorArea=InfoView.GetSftTextView(0xff70c656);
			IndikatorArea.setIncludeFontPadding(false);
			IndikatorArea.setGravity(Gravity.CENTER);
			IndikatorArea.setTypeface(Typeface.MONOSPACE,Typeface.BOLD);
			IndikatorArea.setBackground(MainActivity.getMainContext().getResources().getDrawable(R.drawable.wlan50));
			MyMainLayout.addView(IndikatorArea,TextViewLayout);
			IsShown=true;
			}
		 else
		  if(KindOfIndikator==2)
			   {
			   InfoView=new ColoredTextView(MainActivity.getMainInflator());
			   IndikatorArea=InfoView.GetSftTextView(0xff70c656);
			   IndikatorArea.setIncludeFontPadding(false);
			   IndikatorArea.setGravity(Gravity.CENTER);
			   IndikatorArea.setTypeface(Typeface.MONOSPACE,Typeface.BOLD);
			   IndikatorArea.setBackground(MainActivity.getMainContext().getResources().getDrawable(R.drawable.wlan25));
			   MyMainLayout.addView(IndikatorArea,TextViewLayout);
			   IsShown=true;
			   }
		  else
			   if(KindOfIndikator==3)
				   {
				   InfoView=new ColoredTextView(MainActivity.getMainInflator());
				   IndikatorArea=InfoView.GetSftTextView(0xff70c656);
				   IndikatorArea.setIncludeFontPadding(false);
				   IndikatorArea.setGravity(Gravity.CENTER);
				   IndikatorArea.setTypeface(Typeface.MONOSPACE,Typeface.BOLD);
				   IndikatorArea.setBackground(MainActivity.getMainContext().getResources().getDrawable(R.drawable.error));
				   MyMainLayout.addView(IndikatorArea,TextViewLayout);
				   IsShown=true;
				   }
	   }
	   
	   
	}
