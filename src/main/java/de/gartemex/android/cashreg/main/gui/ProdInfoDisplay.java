/*
 * Builds and removes a product information popup that is layered over the activity's main layout
 * on the register screen. CreateProdInfoDisplay draws the frame, a header bar and three header
 * keys. It then fills the top half with the description, a nutrition table and the product
 * picture, and the bottom half with ingredient and allergen lists, each read from the info
 * database classes. The single instance keeps the popup container and header between building and
 * ClearProdInfoDisplay, and the static IsWinShown flag records whether a popup is attached.
 * Pressing the escape key closes the popup and passes an escape code on to the register.
 */
package de.gartemex.android.cashreg.main.gui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.UnderlineSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.info.AllergensDB;
import de.gartemex.android.cashreg.database.info.IngredientsDB;
import de.gartemex.android.cashreg.database.info.ItemAllergensDB;
import de.gartemex.android.cashreg.database.info.ItemIngredientsDB;
import de.gartemex.android.cashreg.database.info.ItemNutritionalDB;
import de.gartemex.android.cashreg.database.info.NutritionalDB;
import de.gartemex.android.cashreg.database.info.ProdinfoDB;
import de.gartemex.android.cashreg.database.info.ProducerDB;
import de.gartemex.android.cashreg.datamanagment.SDCardLib;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.ScreenID;
import de.gartemex.android.cashreg.main.define.ColoredButton;
import de.gartemex.android.cashreg.main.define.ColoredTextView;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.reg.table.RegTable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lazily created singleton that acts as click listener for its own header keys, so onClick tells
 * them apart by view id.
 */
public class ProdInfoDisplay implements View.OnClickListener {

	/**
	 * Popup container; every view the builder methods create hangs below it, so removing it from
	 * ActivityLayout takes the whole popup away in one step.
	 */
	private RelativeLayout MainLayout;
	/**
	 * Kept as a field because CreateMainInfo runs after the header is built and appends the
	 * producer name to its text.
	 */
	private TextView HeadArea;
	/**
	 * Parent the popup is attached to; ClearProdInfoDisplay needs the same reference to detach
	 * MainLayout again.
	 */
	private RelativeLayout ActivityLayout;
	/**
	 * Set true once the frame is attached and false on clearing; ClearProdInfoDisplay acts only
	 * while it is true, so repeated clears do nothing.
	 */
	public static boolean IsWinShown=false;
	private static ProdInfoDisplay CurRegInstance=null;
	/**
	 * Synchronized so that two threads asking at once cannot each create an instance; later calls
	 * return the same object and its saved views.
	 */
	public static synchronized ProdInfoDisplay getInstance() {
		if(CurRegInstance==null) CurRegInstance=new ProdInfoDisplay(); 
        return CurRegInstance;
	}
	/**
	 * Builds the whole popup for one item; ItemText becomes the header and ItemNo is the key used
	 * by every database lookup below. Always returns 0.
	 */
	public int CreateProdInfoDisplay(String ItemNo, String ItemText)
	{
		ColoredTextView CustomerView=new ColoredTextView(MainActivity.getMainInflator());
		ColoredButton ButtonView=new ColoredButton (MainActivity.getMainInflator());
    	// Geometry scales with ScreenPos constants; with MAXSCREEN_HEIGTH 800 the popup starts 63
    	// px from the top and is 666 px high.
    	int PDWinPosY=(int)(ScreenPos.MAXSCREEN_HEIGTH/12.53f);
    	int PDWinPosX=(ScreenPos.MAXSCREEN_WIDTH-ScreenPos.FUNCMAIN_WIDTH-ScreenPos.SCROLLITEM_WIDTH+10)/2;
    	int PDWinWidth=ScreenPos.FUNCMAIN_WIDTH+ScreenPos.SCROLLITEM_WIDTH-30;
    	int PDWinHeigth=(int)(ScreenPos.MAXSCREEN_HEIGTH/1.2f);
    	
		ActivityLayout=MainActivity.getMainLayout();
		MainLayout=new RelativeLayout(MainActivity.getMainContext());
		RelativeLayout.LayoutParams MainViewLayout=new RelativeLayout.LayoutParams(PDWinWidth, 
				PDWinHeigth);
				MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
				MainViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
				MainViewLayout.setMargins(PDWinPosX, PDWinPosY, 0, 0);
		MainLayout.setBackgroundColor(MainActivity.GetBaseColor());
		// The popup is added on top of the existing activity views without replacing them, so the
		// register screen stays underneath.
		ActivityLayout.addView(MainLayout,MainViewLayout);				
		
		TextView BackGround=CustomerView.GetColoredTextView(Color.BLUE);
		// The grey background is inset by DOT_4_SIZE on every side (width and height shrink by
		// DOT_8_SIZE), leaving a thin frame in the base color.
		RelativeLayout.LayoutParams BackViewLayout=new RelativeLayout.LayoutParams(PDWinWidth-ScreenPos.DOT_8_SIZE, 
				PDWinHeigth-ScreenPos.DOT_8_SIZE);
				BackViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
				BackViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
				BackViewLayout.setMargins(ScreenPos.DOT_4_SIZE, ScreenPos.DOT_4_SIZE, 0, 0);
		BackGround.setBackgroundColor(0xFFD3D3D3);
		MainLayout.addView(BackGround,BackViewLayout);				
		

		HeadArea=CustomerView.GetColoredTextView(0xFF87CEFA);
		RelativeLayout.LayoutParams HeadAreaLayout=new RelativeLayout.LayoutParams(PDWinWidth-ScreenPos.DOT_16_SIZE, 
				ScreenPos.KEYPD_CANCEL_HEIGTH);
				HeadAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
				HeadAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
				HeadAreaLayout.setMargins(ScreenPos.DOT_8_SIZE, ScreenPos.DOT_8_SIZE, 0, 0);
		HeadArea.setIncludeFontPadding(false);
		HeadArea.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		HeadArea.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
		// The fixed screen id gives the header a known identity among the MainLayout children.
		HeadArea.setId(ScreenID.GetScreenID(ScreenID.InfoViewID));
		// The calculator-style display uses the pull-down head text size; other screens use the
		// keypad size.
		if(ScreenPos.IsCalcDisplay) HeadArea.setTextSize(ScreenPos.PULDDOWNHEADTEXTSIZE);
		else HeadArea.setTextSize(ScreenPos.KEYPD_TEXTSIZE);		
		HeadArea.setText(ItemText);
		MainLayout.addView(HeadArea,HeadAreaLayout);				
		
		// The three header keys form a row from the right edge: escape is aligned to the parent's
		// right, print sits left of escape and register left of print, each found through the id
		// set on its neighbour.
		KeyButton EscapeKey=ButtonView.GetEscapeButtom();
		RelativeLayout.LayoutParams ESCLayout=new RelativeLayout.LayoutParams(ScreenPos.KEYPD_CANCEL_HEIGTH, 
				ScreenPos.KEYPD_CANCEL_HEIGTH-ScreenPos.DOT_10_SIZE);
				ESCLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
				ESCLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
				ESCLayout.setMargins(0, ScreenPos.DOT_12_SIZE, ScreenPos.DOT_12_SIZE, 0);
		EscapeKey.setGravity(Gravity.CENTER);
		EscapeKey.setTextSize(ScreenPos.KEYPD_ESCTEXTSIZE);		
		EscapeKey.setText("X");
		if(ScreenPos.IsCalcDisplay)
		{
			// Only on the calculator display does the "X" shrink to fit its button, down to a
			// minimum size of 2.
			EscapeKey.IsAutoResize=true;
			EscapeKey.setMinTextSize(2);
			EscapeKey.resizeText();
		}
		// All three keys share this listener, but onClick reacts only to the escape key's id.
		EscapeKey.setOnClickListener(this);				
		EscapeKey.setId(ScreenID.GetScreenID(ScreenID.Key_C_ID));
		MainLayout.addView(EscapeKey,ESCLayout);				

		KeyButton PrintKey=ButtonView.GetEscapeButtom();
		RelativeLayout.LayoutParams PrintLayout=new RelativeLayout.LayoutParams(
				ScreenPos.KEYPD_CANCEL_HEIGTH, 
				ScreenPos.KEYPD_CANCEL_HEIGTH-ScreenPos.DOT_10_SIZE);
				PrintLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
				PrintLayout.addRule(RelativeLayout.LEFT_OF, 
						ScreenID.GetScreenID(ScreenID.Key_C_ID));
				PrintLayout.setMargins(0, ScreenPos.DOT_12_SIZE, ScreenPos.DOT_12_SIZE, 0);
		PrintKey.setBackground(MainActivity.GetActivity().getResources().
				getDrawable(R.drawable.receipt_printer));	
		PrintKey.setOnClickListener(this);				
		PrintKey.setId(ScreenID.GetScreenID(ScreenID.PrintKey_ID));
		MainLayout.addView(PrintKey,PrintLayout);				

		KeyButton RegisterKey=ButtonView.GetEscapeButtom();
		RelativeLayout.LayoutParams RegisterLayout=new RelativeLayout.LayoutParams(
				ScreenPos.KEYPD_CANCEL_HEIGTH, 
				ScreenPos.KEYPD_CANCEL_HEIGTH-ScreenPos.DOT_10_SIZE);
				RegisterLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
				RegisterLayout.addRule(RelativeLayout.LEFT_OF, 
						ScreenID.GetScreenID(ScreenID.PrintKey_ID));
				RegisterLayout.setMargins(0, ScreenPos.DOT_8_SIZE, 
						ScreenPos.DOT_12_SIZE, 0);
		RegisterKey.setBackground(MainActivity.GetActivity().getResources().
				getDrawable(R.drawable.element_add));	
		RegisterKey.setOnClickListener(this);				
		RegisterKey.setId(ScreenID.GetScreenID(ScreenID.SaveKey_ID));
		MainLayout.addView(RegisterKey,RegisterLayout);				
		// Set before the content is built, so the flag is already true while the content methods
		// run.
		IsWinShown=true;
		// Content gets the popup size minus 50 px in width and minus the header height in height;
		// CreateMainInfo must run after the header text is set because it appends to it.
		CreateMainInfo(ItemNo,PDWinWidth-50,PDWinHeigth-ScreenPos.KEYPD_CANCEL_HEIGTH);
		CreateIngredients(ItemNo,PDWinWidth-50,PDWinHeigth-ScreenPos.KEYPD_CANCEL_HEIGTH);
		CreateAllergens(ItemNo,PDWinWidth-50,PDWinHeigth-ScreenPos.KEYPD_CANCEL_HEIGTH);
		return(0);
	}

	/**
	 * Places the picture in the top-left corner below the header at half the given width and
	 * height; the drawable comes from GetProdItemPicture.
	 */
	void CreateProdPicture(String ImageName, int Width, int Heigth)
	{
		ImageView ProdImage=new ImageView(MainActivity.getMainContext());
		RelativeLayout.LayoutParams ImageLayout=new RelativeLayout.LayoutParams(Width/2, 
				Heigth/2);
				ImageLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
				ImageLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
				ImageLayout.setMargins(ScreenPos.DOT_8_SIZE, 
						ScreenPos.KEYPD_CANCEL_HEIGTH+ScreenPos.DOT_8_SIZE, 
						ScreenPos.DOT_4_SIZE, ScreenPos.DOT_20_SIZE);
		MainLayout.addView(ProdImage,ImageLayout);				

		Drawable ProdItemImage=GetProdItemPicture(ImageName);
		// GetProdItemPicture can return null when no SD card path is found, which leaves the image
		// view without a background.
		ProdImage.setBackground(ProdItemImage);
	}
	
	/**
	 * Fills the top-right block: producer appended to the header, a description box, a nutrition
	 * header row and a scrolling table, then calls CreateProdPicture for the top-left area.
	 */
	void CreateMainInfo(String RndCode, int Width, int Heigth)
	{
		RelativeLayout MainInfoView=new RelativeLayout(MainActivity.getMainContext());		
		// These ids need to be unique only among the children of MainInfoView, because the BELOW
		// rules are resolved among siblings; the other blocks can therefore reuse 500.
		final int DescID=500;
		final int NutriID=501;
		// With Width 700 and both DOT sizes at 8, CalcWidth is 350+8+8+175 = 541 px.
		int CalcWidth=Width/2+ScreenPos.DOT_20_SIZE+ScreenPos.DOT_8_SIZE+175;
		int DescHeigth=110;
		int NutriHead=30;
		// The table takes what is left of the half height after the 110 px description and 30 px
		// header; with Heigth 600 that is 300-110-30 = 160 px.
		int ScrollSize=Heigth/2-DescHeigth-NutriHead;
		
		ProdinfoDB.ProductInfoData ProductItem=new ProdinfoDB().GetInfoByRandomCode(RndCode);
		// A producer is looked up only for a non-zero ProducerID; a non-empty result is added to
		// the header after one space.
		if(!ProductItem.ProducerID.IsZero())
		{
			String ProduceData=new ProducerDB().GetProducer(ProductItem.ProducerID.toFormatedString(6));
			if(!ProduceData.isEmpty())
			{
				String HeadString=HeadArea.getText()+" "+ProduceData;
				HeadArea.setText(HeadString);
			}
		}
		RelativeLayout.LayoutParams MainInfoLayout=new RelativeLayout.LayoutParams(
				CalcWidth, Heigth/2);
				MainInfoLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
				MainInfoLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
				MainInfoLayout.setMargins(0, 
						ScreenPos.KEYPD_CANCEL_HEIGTH+ScreenPos.DOT_8_SIZE,
						ScreenPos.DOT_8_SIZE,ScreenPos.DOT_20_SIZE);
		MainLayout.addView(MainInfoView,MainInfoLayout);				
		
		TextView Description=new TextView(MainActivity.getMainContext());
		RelativeLayout.LayoutParams DescriptLayout=new RelativeLayout.LayoutParams(
				CalcWidth, DescHeigth);
				DescriptLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
				DescriptLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		Description.setText(ProductItem.Description);		
		Description.setTextColor(Color.BLACK);
		Description.setBackgroundColor(0xFFD3D3D3);
		Description.setTextSize(20);
		Description.setTypeface(Typeface.MONOSPACE);
		Description.setId(DescID);
		MainInfoView.addView(Description,DescriptLayout);								
		
		TextView Nutritional=new TextView(MainActivity.getMainContext());
		RelativeLayout.LayoutParams NutritLayout=new RelativeLayout.LayoutParams(
				CalcWidth, NutriHead);
				NutritLayout.addRule(RelativeLayout.BELOW, DescID);
				NutritLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		// Builds the header row from spans: the title at 24 px and underlined, and the three
		// column labels at 14 px.
		SpannableString span1 = new SpannableString("N\u00E4hrwert");
		span1.setSpan(new AbsoluteSizeSpan(24), 0, 
				("N\u00E4hrwert").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		span1.setSpan(new UnderlineSpan(), 0, 
				("N\u00E4hrwert").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		SpannableString span2 = new SpannableString("Volume");
		span2.setSpan(new AbsoluteSizeSpan(14), 0, 
				("Volume").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		SpannableString span3 = new SpannableString("Menge");
		span3.setSpan(new AbsoluteSizeSpan(14), 0, 
				("Menge").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		SpannableString span4 = new SpannableString("GDA");
		span4.setSpan(new AbsoluteSizeSpan(14), 0, 
				("GDA").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The runs of spaces push the labels towards the right-aligned value columns that each
		// table row uses.
		CharSequence finalText = TextUtils.concat(span1, 
				"                                     ", span2, "      ", span3, "         ", span4);
		Nutritional.setText(finalText);		
		Nutritional.setTextColor(Color.BLACK);
		Nutritional.setBackgroundColor(0xFFD3D3D3);
		Nutritional.setTypeface(Typeface.MONOSPACE);
		Nutritional.setId(NutriID);
		Nutritional.setGravity(Gravity.BOTTOM);
		MainInfoView.addView(Nutritional,NutritLayout);								
		
		ScrollView ScrollArea=new ScrollView(MainActivity.getMainContext());
		RelativeLayout.LayoutParams ScrollLayout=new RelativeLayout.LayoutParams(
				CalcWidth, ScrollSize);
				ScrollLayout.addRule(RelativeLayout.BELOW, NutriID);
				ScrollLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		ScrollArea.setBackgroundColor(0xFFD3D3D3);
		MainInfoView.addView(ScrollArea,ScrollLayout);				
		
		LinearLayout ScrollViewLayout=new LinearLayout(MainActivity.getMainContext());
		ScrollViewLayout.setOrientation(LinearLayout.VERTICAL);
		ScrollViewLayout.setGravity(Gravity.CENTER);
		ScrollArea.addView(ScrollViewLayout,new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));			
						
		List<ItemNutritionalDB.ItemNutritValueData> ItemNutrit=new ArrayList<ItemNutritionalDB.ItemNutritValueData>();
		SparseArray<NutritionalDB.NutritValueData> NutritData=new SparseArray<NutritionalDB.NutritValueData>(); 
		NutritionalDB.NutritValueData DmyData=new NutritionalDB.NutritValueData();	
		// Rows for this item are fetched, then the complete nutrient catalogue is loaded once as a
		// SparseArray keyed by nutrient id.
		ItemNutrit.addAll(new ItemNutritionalDB().GetItemNutrit(RndCode));
		NutritData=new NutritionalDB().GetAllNutrits();
			
		for(ItemNutritionalDB.ItemNutritValueData NutritItem:ItemNutrit)
		{
			TextView Line=new TextView(MainActivity.getMainContext());
			StringBuilder Text=new StringBuilder();		
			// A nutrient id missing from the catalogue yields the default-constructed DmyData
			// instead of null.
			NutritionalDB.NutritValueData ItemData=NutritData.get(NutritItem.NutritID.GetInt(),DmyData);
			char SpaceLine[] =new char[40];
			Arrays.fill(SpaceLine, ' ');
			// Volume, quantity and GDA are right-aligned, ending at columns 38, 46 and 54
			Text.append(SpaceLine);
			// Replacing indexes 0 to 30-len with the name leaves it left-aligned: "Fett" (4) cuts
			// 26 spaces and gives "Fett" plus 14 spaces, 18 characters. A name longer than 30
			// makes end less than start, and replace throws StringIndexOutOfBoundsException.
			Text.replace(0, (30-ItemData.Text.trim().length()), ItemData.Text.trim());	
			Text.append(SpaceLine);
			// Each append of 40 spaces keeps the text long enough for the next right-aligned
			// field; "100g" replaces indexes 34 to 38 so it ends just before column 38.
			Text.replace((38-NutritItem.Volume.trim().length()), 38, NutritItem.Volume.trim());	
			Text.append(SpaceLine);
			Text.replace((46-NutritItem.Quantity.trim().length()), 46, NutritItem.Quantity.trim());	
			Text.append(SpaceLine);
			Text.replace((54-NutritItem.GDA.trim().length()), 54, NutritItem.GDA.trim());	
			// Cuts the padding after the GDA field, leaving 56 characters per row.
			Text.setLength(56);
			Line.setText(Text);		
			Line.setTypeface(Typeface.MONOSPACE);
			Line.setTextColor(Color.BLACK);
			Line.setTextSize(20);
			ScrollViewLayout.addView(Line,new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));			
		}
		// The picture gets Width minus 350 so its half width stays left of the info block.
		CreateProdPicture(ProductItem.Picture,Width-350,Heigth);
	}	
	
	/**
	 * Fills the bottom-left block with an underlined "Zutaten" header and a scrolling list of
	 * ingredient names for the item.
	 */
	void CreateIngredients(String ItemNo, int Width, int Heigth)
	{
		final int HeadID=500;
		// Half the content width plus two DOT margins; the allergen block uses the same width on
		// the right side.
		int CalcWidth=Width/2+ScreenPos.DOT_20_SIZE+ScreenPos.DOT_8_SIZE;
		int AllerHeadSize=30;
		int ScrollSize=Heigth/2-ScreenPos.DOT_20_SIZE-AllerHeadSize;

		RelativeLayout IngredientsView=new RelativeLayout(MainActivity.getMainContext());		
		RelativeLayout.LayoutParams IngredientsLayout=new RelativeLayout.LayoutParams(
				CalcWidth, Heigth/2-ScreenPos.DOT_20_SIZE);
				// Pinned to the bottom, with height half the content area minus DOT_20_SIZE, so it
				// sits below the picture and info block.
				IngredientsLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
				IngredientsLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
				IngredientsLayout.setMargins(ScreenPos.DOT_8_SIZE, 
						ScreenPos.DOT_8_SIZE,ScreenPos.DOT_8_SIZE, ScreenPos.DOT_8_SIZE);
		MainLayout.addView(IngredientsView,IngredientsLayout);				

		TextView IngredHead=new TextView(MainActivity.getMainContext());
		RelativeLayout.LayoutParams HeadLayout=new RelativeLayout.LayoutParams(
				CalcWidth, AllerHeadSize);
				HeadLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
				HeadLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		IngredHead.setPaintFlags(IngredHead.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
		IngredHead.setText("Zutaten");		
		IngredHead.setTextColor(Color.BLACK);
		IngredHead.setBackgroundColor(0xFFD3D3D3);
		IngredHead.setTypeface(Typeface.MONOSPACE);
		IngredHead.setTextSize(24);
		IngredHead.setId(HeadID);
		IngredHead.setGravity(Gravity.BOTTOM);
		IngredientsView.addView(IngredHead,HeadLayout);								

		ScrollView ScrollArea=new ScrollView(MainActivity.getMainContext());
		RelativeLayout.LayoutParams ScrollLayout=new RelativeLayout.LayoutParams(
				CalcWidth, ScrollSize);
				ScrollLayout.addRule(RelativeLayout.BELOW, HeadID);
				ScrollLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		ScrollArea.setBackgroundColor(0xFFD3D3D3);
		IngredientsView.addView(ScrollArea,ScrollLayout);				
		
		LinearLayout ScrollViewLayout=new LinearLayout(MainActivity.getMainContext());
		ScrollViewLayout.setOrientation(LinearLayout.VERTICAL);
		ScrollViewLayout.setGravity(Gravity.CENTER);
		ScrollArea.addView(ScrollViewLayout,new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));			
						
		List<ItemIngredientsDB.ItemIngredientsData> ItemData=new ArrayList<ItemIngredientsDB.ItemIngredientsData>();
		SparseArray<IngredientsDB.IngredientData> AllIngredientsData=new SparseArray<IngredientsDB.IngredientData>(); 
		IngredientsDB.IngredientData DmyData=new IngredientsDB.IngredientData();	
		ItemData.addAll(new ItemIngredientsDB().GetItemIngredients(ItemNo));
		AllIngredientsData=new IngredientsDB().GetAllIngredients();
			
		for(ItemIngredientsDB.ItemIngredientsData SingleData:ItemData)
		{
			StringBuilder Text=new StringBuilder();		
			TextView Line=new TextView(MainActivity.getMainContext());
			// Unknown ingredient ids fall back to the default-constructed DmyData.
			IngredientsDB.IngredientData LineData=AllIngredientsData.get(SingleData.IngredientsID.GetInt(),DmyData);
			char SpaceLine[] =new char[40];
			Arrays.fill(SpaceLine, ' ');
			Text.append(SpaceLine);
			// Replacing 0 to 40-len with the name keeps 2*len characters: "Salz" gives "Salz" plus
			// 4 spaces. Names over 40 characters make replace throw.
			Text.replace(0, (40-LineData.Name.trim().length()), LineData.Name.trim());	
			// Text longer than 40 characters is cut to exactly 40.
			Text.setLength(40);
			Line.setTypeface(Typeface.MONOSPACE);
			Line.setTextColor(Color.BLACK);
			Line.setTextSize(20);
			Line.setText(Text);		
			ScrollViewLayout.addView(Line,new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));			
		}	
	}

	/**
	 * Same layout as CreateIngredients but pinned bottom-right; each row shows the E number in an
	 * 8-column field followed by the allergen name.
	 */
	void CreateAllergens(String ItemNo, int Width, int Heigth)
	{
		final int HeadID=500;
		int CalcWidth=Width/2+ScreenPos.DOT_20_SIZE+ScreenPos.DOT_8_SIZE;
		int AllerHeadSize=30;
		int ScrollSize=Heigth/2-ScreenPos.DOT_20_SIZE-AllerHeadSize;

		RelativeLayout Allergens=new RelativeLayout(MainActivity.getMainContext());		
		RelativeLayout.LayoutParams AllergensLayout=new RelativeLayout.LayoutParams(
				CalcWidth, Heigth/2-ScreenPos.DOT_20_SIZE);
				AllergensLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
				AllergensLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
				AllergensLayout.setMargins(0, 
						ScreenPos.DOT_8_SIZE,ScreenPos.DOT_8_SIZE, ScreenPos.DOT_8_SIZE);
		MainLayout.addView(Allergens,AllergensLayout);				

		TextView AllerHead=new TextView(MainActivity.getMainContext());
		RelativeLayout.LayoutParams HeadLayout=new RelativeLayout.LayoutParams(
				CalcWidth, AllerHeadSize);
				HeadLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
				HeadLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		AllerHead.setPaintFlags(AllerHead.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
		AllerHead.setText("Allergene");		
		AllerHead.setTextColor(Color.BLACK);
		AllerHead.setBackgroundColor(0xFFD3D3D3);
		AllerHead.setTypeface(Typeface.MONOSPACE);
		AllerHead.setTextSize(24);
		AllerHead.setId(HeadID);
		AllerHead.setGravity(Gravity.BOTTOM);
		Allergens.addView(AllerHead,HeadLayout);								

		ScrollView ScrollArea=new ScrollView(MainActivity.getMainContext());
		RelativeLayout.LayoutParams ScrollLayout=new RelativeLayout.LayoutParams(
				CalcWidth, ScrollSize);
				ScrollLayout.addRule(RelativeLayout.BELOW, HeadID);
				ScrollLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		ScrollArea.setBackgroundColor(0xFFD3D3D3);
		Allergens.addView(ScrollArea,ScrollLayout);				
		
		LinearLayout ScrollViewLayout=new LinearLayout(MainActivity.getMainContext());
		ScrollViewLayout.setOrientation(LinearLayout.VERTICAL);
		ScrollViewLayout.setGravity(Gravity.CENTER);
		ScrollArea.addView(ScrollViewLayout,new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));			
						
		List<ItemAllergensDB.ItemAllergenData> ItemData=new ArrayList<ItemAllergensDB.ItemAllergenData>();
		SparseArray<AllergensDB.AllergenData> AllAllergenData=new SparseArray<AllergensDB.AllergenData>(); 
		AllergensDB.AllergenData DmyData=new AllergensDB.AllergenData();	
		ItemData.addAll(new ItemAllergensDB().GetItemAllergens(ItemNo));
		AllAllergenData=new AllergensDB().GetAllAllergens();
			
		for(ItemAllergensDB.ItemAllergenData SingleData:ItemData)
		{
			StringBuilder Text=new StringBuilder();		
			TextView Line=new TextView(MainActivity.getMainContext());
			// Unknown allergen ids fall back to the default-constructed DmyData.
			AllergensDB.AllergenData LineData=AllAllergenData.get(SingleData.AllergenID.GetInt(),DmyData);
			char SpaceLine[] =new char[40];
			Arrays.fill(SpaceLine, ' ');
			Text.append(SpaceLine);
			// An E number of 4 characters replaces indexes 0 to 4, giving the number plus 36
			// spaces; one longer than 8 characters makes replace throw.
			Text.replace(0, (8-LineData.ENumber.trim().length()), LineData.ENumber.trim());	
			Text.append(SpaceLine);
			// After the second append the text has 80 characters; replacing 8 to 50-len puts the
			// name at column 8, so "Milch" gives 48 characters before the cut to 40.
			Text.replace(8, (50-LineData.Name.trim().length()), LineData.Name.trim());	
			Text.setLength(40);
			Line.setTypeface(Typeface.MONOSPACE);
			Line.setTextColor(Color.BLACK);
			Line.setTextSize(20);
			Line.setText(Text);		
			ScrollViewLayout.addView(Line,new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));			
		}	
	}
	
	/**
	 * Children are removed first and then the container is detached; the flag is cleared up front,
	 * so a second call finds it false and returns at once.
	 */
	public void  ClearProdInfoDisplay()
	{
		if(IsWinShown)
		{
			IsWinShown=false;
			MainLayout.removeAllViews();
			ActivityLayout.removeView(MainLayout);
		}
	}		
	
	@Override
	public void onClick(View v) 
	{
		// The popup is closed before the escape code is sent, so the register handles ESC with the
		// popup already removed.
		if(v.getId()==ScreenID.GetScreenID(ScreenID.Key_C_ID))
		{
			ClearProdInfoDisplay();
			// A throwaway key object is used only for its click feedback.
			KeyButton PressedKey=new KeyButton(MainActivity.getMainContext());
			PressedKey.DoKeyClick();
			TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_ESC);
			RegTable.ExecuteCurPostEntry(0,FuncCode.FC_ESC);
		}	
	}
	
	/**
	 * Loads a product picture from the prodinfo folder for this device model on external storage.
	 * Returns null without a storage path, and the nopicture resource when the folder is missing
	 * or the file cannot be decoded.
	 */
	public static Drawable GetProdItemPicture(String PictureName) 
	{
		Drawable MyScreenLogo = null;	
		String SDCardPath = new SDCardLib().GetSDCardPath(MainActivity.getMainContext());
		if (SDCardPath != null) 
		{
			File LogoDirectory = new File(SDCardPath + "//KlarCash//" 
					+ Build.MODEL.trim() + "//prodinfo");
			if (LogoDirectory.exists()) 
			{
				BitmapFactory.Options bmOptions = new BitmapFactory.Options();
				bmOptions.inDither = false;
				bmOptions.inPurgeable = true;
				bmOptions.inInputShareable = true;
				bmOptions.inTempStorage = new byte[32 * 1024];
				// A sample size of 2 decodes at half width and height, a quarter of the pixels,
				// which keeps memory low for large photos.
				bmOptions.inSampleSize = 2;
				// The name is trimmed, so padded database values still match the file name.
				Bitmap logo = BitmapFactory.decodeFile(LogoDirectory + "//"+PictureName.trim(), bmOptions);
				if (logo != null) 
				{
					MyScreenLogo = new BitmapDrawable(MainActivity.getMainContext().getResources(), logo);
				} 
				else 
				{
					MyScreenLogo = MainActivity.GetActivity().getResources().getDrawable(R.drawable.nopicture);
				}
			} 
			else 
			{
				MyScreenLogo = MainActivity.GetActivity().getResources().getDrawable(R.drawable.nopicture);
			}
		}
		return(MyScreenLogo);
	}
   }
