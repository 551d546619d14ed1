package de.gartemex.android.cashreg.pgm;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtEditText;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.pgm.table.RspFunc;

/**
 * Programming screen for one item record. It edits department kind, item type and price in PluData
 * and sets IsChanged on edits.
 */
public class ItemSetting extends PGMDisplay implements RspFunc {

    /* Display Variable */
	private boolean IsChanged = false;
	/**
	 * Counter for view ids. It is incremented once per radio group and edit field created.
	 */
	private int ItemPGMID = 0;

	private ItemDB.ItemPGMData PluData = new ItemDB.ItemPGMData();

	/**
	 * Kept in fields so each group's listener can restore the other groups' listeners after
	 * detaching them to clear them.
	 */
	RadioGroup.OnCheckedChangeListener ItemGroup_1, ItemGroup_2, ItemGroup_3;
	
	private EBCD    Price = new EBCD();

	private void CreateDeptTypeSelect() {
        RadioGroup KindOfItemGroup = new RadioGroup(this);

        // In the vertical layout the two buttons are stacked, so the group gets twice the guide
        // line height.
        if (ModelSupport.getInstance().IsVerticalPGM()) {
            LinearLayout GuideLayout = AddNextLineTop(SysMsg.GetPGMText(SysMsg.PGM_KINDOFDEPT), Color.BLACK);
            KindOfItemGroup.setOrientation(LinearLayout.VERTICAL);
            RelativeLayout.LayoutParams RParam = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, ScreenPos.GuideLineSize * 2);
            GuideLayout.addView(KindOfItemGroup, RParam);
        }   else    {
            LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_KINDOFDEPT), Color.BLACK);
            KindOfItemGroup.setOrientation(LinearLayout.HORIZONTAL);
            KindOfItemGroup.setGravity(Gravity.CENTER_VERTICAL);
            RelativeLayout.LayoutParams RParam = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, ScreenPos.GuideLineSize);
            GuideLayout.addView(KindOfItemGroup, RParam);
        }

        // ItemPGMID hands out sequential view ids to each group and edit field as it is created.
        KindOfItemGroup.setId(ItemPGMID++);
		
		/* Normal Item */
		int ID = 0;
		RadioButton NormalItem = new RadioButton(this);
		NormalItem.setId(ID);
		NormalItem.setText(SysMsg.GetPGMText(SysMsg.PGM_NORMALDEPT));
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
			NormalItem.setTextSize(25);
		NormalItem.setTextColor(Color.BLACK);
		NormalItem.setChecked(false);
		// Normal is preselected only when neither the condiment flag nor the preparation flag is
		// set.
		if ((PluData.IsCondimentDept == false) && (PluData.IsPreparationDept == false)) {
		    NormalItem.setChecked(true);
		}
		if (!ModelSupport.getInstance().IsHD720Display() && !ScreenPos.IsCalcDisplay) {
		    KindOfItemGroup.addView(NormalItem, 0, new RelativeLayout.LayoutParams(ScreenPos.RADIOWIDTHSIZE, LayoutParams.WRAP_CONTENT));
		} else {
		    KindOfItemGroup.addView(NormalItem, 0, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
		
		/* Condiment */
		RadioButton Condiment = new RadioButton(this);
		Condiment.setId(ID + 1);
		Condiment.setText(SysMsg.GetPGMText(SysMsg.PGM_HIDDENDEPT));
		Condiment.setTextColor(Color.BLACK);
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
			Condiment.setTextSize(25);
		Condiment.setChecked(PluData.IsCondimentDept);
		if (!ModelSupport.getInstance().IsHD720Display() && !ScreenPos.IsCalcDisplay) {
            KindOfItemGroup.addView(Condiment, 1, new RelativeLayout.LayoutParams(ScreenPos.RADIOWIDTHSIZE, LayoutParams.WRAP_CONTENT));
        } else {
            KindOfItemGroup.addView(Condiment, 1, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
		
        KindOfItemGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Clear both flags first so that at most one is true after the switch.
                PluData.IsCondimentDept = false;
                PluData.IsPreparationDept = false;
                
                /* 1 = hidden (condiment) department, 2 = preparation department */
                switch (group.getCheckedRadioButtonId()) {
                    case 1 :
                        PluData.IsCondimentDept = true;
                        break;
                    case 2 :
                        PluData.IsPreparationDept = true;
                        break;
                }
                IsChanged = true;
            }
        });
	}

	/**
	 * Builds three radio groups on three lines for item types 0 to 6. The listeners make them act
	 * as one selection.
	 */
	private void CreateItemTypeSelect() {
		// ***************************************************************
		// Kind of Items
		// ***************************************************************
	    LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_KINDOFITEM), Color.BLACK);

	    RadioGroup KindOfItemGroup = new RadioGroup(this);
		KindOfItemGroup.setOrientation(LinearLayout.HORIZONTAL);
		KindOfItemGroup.setGravity(Gravity.CENTER_VERTICAL);
		KindOfItemGroup.setId(ItemPGMID++);
		GuideLayout.addView(KindOfItemGroup, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, ScreenPos.GuideLineSize));
		
		/* Normal Item */
		int ID = 0;
		RadioButton NormalItem = new RadioButton(this);
		NormalItem.setId(ID);
		NormalItem.setText(SysMsg.GetPGMText(SysMsg.PGM_NORMALITEM));
		NormalItem.setTextColor(Color.BLACK);
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
			NormalItem.setTextSize(25);
		NormalItem.setChecked(false);
		// Exactly one button across the three groups is preselected, the one whose id equals
		// ItemType (0 to 6).
		if (PluData.ItemType == 0) {
		    NormalItem.setChecked(true);
		}
		KindOfItemGroup.addView(NormalItem, 0, new RelativeLayout.LayoutParams(ScreenPos.RADIOWIDTHSIZE, LayoutParams.WRAP_CONTENT));
		
		/* Single Item */
		RadioButton SingleItem = new RadioButton(this);
		SingleItem.setId(ID + 1);
		SingleItem.setText(SysMsg.GetPGMText(SysMsg.PGM_SINGLEITEM));
		SingleItem.setChecked(false);
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
			SingleItem.setTextSize(25);
		SingleItem.setTextColor(Color.BLACK);
		if (PluData.ItemType == 1) {
		    SingleItem.setChecked(true);
		}
		KindOfItemGroup.addView(SingleItem, 1, new RelativeLayout.LayoutParams(ScreenPos.RADIOWIDTHSIZE, LayoutParams.WRAP_CONTENT));
		
		/* Preparation*/
		RadioButton Preparation = new RadioButton(this);
		Preparation.setId(ID + 2);
		Preparation.setText(SysMsg.GetPGMText(SysMsg.PGM_PREPARATION));
		Preparation.setChecked(false);
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
			Preparation.setTextSize(25);
		Preparation.setTextColor(Color.BLACK);
        if (PluData.ItemType == 2) {
            Preparation.setChecked(true);
        }
        KindOfItemGroup.addView(Preparation, 2, new RelativeLayout.LayoutParams(ScreenPos.RADIOWIDTHSIZE, LayoutParams.WRAP_CONTENT));

        /* Second Line */
        
        GuideLayout = AddNextLine(null, Color.BLACK);
        RadioGroup KindOfItemGroup2 = new RadioGroup(this);
        KindOfItemGroup2.setOrientation(LinearLayout.HORIZONTAL);
        KindOfItemGroup2.setGravity(Gravity.CENTER_VERTICAL);
        KindOfItemGroup2.setId(ItemPGMID++);
        GuideLayout.addView(KindOfItemGroup2, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, ScreenPos.GuideLineSize));
        
		/* Condiment */
		RadioButton Condiment = new RadioButton(this);
		Condiment.setId(ID + 3);
		Condiment.setText(SysMsg.GetPGMText(SysMsg.PGM_CONDIMENT));
		Condiment.setTextColor(Color.BLACK);
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
			Condiment.setTextSize(25);
		Condiment.setChecked(false);
		if (PluData.ItemType == 3) {
            Condiment.setChecked(true);
        }
		KindOfItemGroup2.addView(Condiment, 0, new RelativeLayout.LayoutParams(ScreenPos.RADIOWIDTHSIZE, LayoutParams.WRAP_CONTENT));
		
		/* Bottle Item */
		RadioButton BottleItem = new RadioButton(this);
		BottleItem.setId(ID + 4);
		BottleItem.setText(SysMsg.GetPGMText(SysMsg.PGM_BOTTLEITEM));
		BottleItem.setTextColor(Color.BLACK);
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
			BottleItem.setTextSize(25);
		BottleItem.setChecked(false);
		if (PluData.ItemType == 4) {
            BottleItem.setChecked(true);
        }
		KindOfItemGroup2.addView(BottleItem, 1, new RelativeLayout.LayoutParams(ScreenPos.RADIOWIDTHSIZE, LayoutParams.WRAP_CONTENT));
		
		/* Scale Item */
		RadioButton ScaleItem = new RadioButton(this);
		ScaleItem.setId(ID + 5);
		ScaleItem.setText(SysMsg.GetPGMText(SysMsg.PGM_SCALEIEM));
		if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
			ScaleItem.setTextSize(25);
		// Without a scale connection the scale item is only greyed in colour. It stays in the
		// group.
		if (GeneralSysPGM.getInstance().GetScaleConnection() > 0) {
			ScaleItem.setTextColor(Color.BLACK);
		} else {
			ScaleItem.setTextColor(Color.GRAY);
		}
        if (ModelSupport.getInstance().IsITGHardware()) {
            // On ITG hardware the text size is fitted so the label plus 2 characters fits in
            // RADIOWIDTHSIZE. For example, an 8-character label is sized for 10 characters.
            int width = SysMsg.GetPGMText(SysMsg.PGM_SCALEIEM).length() + 2;
            ScaleItem.setTextSize(ScreenPos.GetTextPixelSize(width, ScreenPos.RADIOWIDTHSIZE));
        }

		ScaleItem.setChecked(false);
		if (PluData.ItemType == 5) {
            ScaleItem.setChecked(true);
        }
		KindOfItemGroup2.addView(ScaleItem, 2, new RelativeLayout.LayoutParams(ScreenPos.RADIOWIDTHSIZE, LayoutParams.WRAP_CONTENT));
		
		
        /* Third Line */
        
        GuideLayout = AddNextLine(null, Color.BLACK);
        RadioGroup KindOfItemGroup3 = new RadioGroup(this);
        KindOfItemGroup3.setOrientation(LinearLayout.HORIZONTAL);
        KindOfItemGroup3.setGravity(Gravity.CENTER_VERTICAL);
        KindOfItemGroup3.setId(ItemPGMID++);
        GuideLayout.addView(KindOfItemGroup3, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, ScreenPos.GuideLineSize));
        
		/* Petrol Item */
		RadioButton PetrolItem = new RadioButton(this);
		PetrolItem.setId(ID + 6);
		PetrolItem.setText(SysMsg.GetPGMText(SysMsg.PGM_PETROLITEM));
		PetrolItem.setTextColor(Color.BLACK);
        if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
            PetrolItem.setTextSize(25);
		PetrolItem.setChecked(false);
		if (PluData.ItemType == 6) {
		    PetrolItem.setChecked(true);
		}
		KindOfItemGroup3.addView(PetrolItem, 0, new RelativeLayout.LayoutParams(ScreenPos.RADIOWIDTHSIZE, LayoutParams.WRAP_CONTENT));
		
		/* handle changes */
		KindOfItemGroup.setOnCheckedChangeListener(ItemGroup_1 = new RadioGroup.OnCheckedChangeListener() {

		    // The first callback of each listener does not mark the data as changed. Every later
		    // callback sets IsChanged.
		    boolean IsAutoSelect = true;
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Detach the other group's listener before clearing it. Otherwise clearCheck would
				// fire that listener, which would clear this group and overwrite ItemType. The
				// listener is reattached right after, so the next user tap is handled again.
				KindOfItemGroup2.setOnCheckedChangeListener(null);
				KindOfItemGroup2.clearCheck();
				KindOfItemGroup2.setOnCheckedChangeListener(ItemGroup_2);

				KindOfItemGroup3.setOnCheckedChangeListener(null);
				KindOfItemGroup3.clearCheck();
				KindOfItemGroup3.setOnCheckedChangeListener(ItemGroup_3);

				// Radio button ids 0 to 6 are unique across all three groups, so the checked id is
				// stored directly as ItemType. The value is never -1 here, because clearCheck only
				// runs while the affected listener is detached.
				PluData.ItemType = checkedId;

				if (!IsAutoSelect) {
				    IsChanged = true;
				}
				IsAutoSelect = false;
			}
		});
		// Same scheme as the first group: clear the other two groups silently, then store the
		// checked id.
		KindOfItemGroup2.setOnCheckedChangeListener(ItemGroup_2 = new RadioGroup.OnCheckedChangeListener() {

		    boolean IsAutoSelect = true;
            @Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				KindOfItemGroup.setOnCheckedChangeListener(null);
				KindOfItemGroup.clearCheck();
				KindOfItemGroup.setOnCheckedChangeListener(ItemGroup_1);

				KindOfItemGroup3.setOnCheckedChangeListener(null);
				KindOfItemGroup3.clearCheck();
				KindOfItemGroup3.setOnCheckedChangeListener(ItemGroup_3);

				PluData.ItemType = checkedId;

				if (!IsAutoSelect) {
				    IsChanged = true;
				}
				IsAutoSelect = false;
			}
		});
		// Same scheme again, for the third group, which holds only the petrol item (id 6).
		KindOfItemGroup3.setOnCheckedChangeListener(ItemGroup_3 = new RadioGroup.OnCheckedChangeListener() {

		    boolean IsAutoSelect = true;
            @Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				KindOfItemGroup.setOnCheckedChangeListener(null);
				KindOfItemGroup.clearCheck();
				KindOfItemGroup.setOnCheckedChangeListener(ItemGroup_1);

				KindOfItemGroup2.setOnCheckedChangeListener(null);
				KindOfItemGroup2.clearCheck();
				KindOfItemGroup2.setOnCheckedChangeListener(ItemGroup_2);

				PluData.ItemType = checkedId;

				if (!IsAutoSelect) {
                    IsChanged = true;
                }
				IsAutoSelect = false;
			}
		});
	}

	/**
	 * Builds the price field. It shows the formatted price and parses the typed value back into
	 * PluData.Price when focus leaves the field.
	 */
	private void CreateItemPrice() {
		// ***************************************************************
		// Item Price
		// ***************************************************************
		LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ITEMPRICE), Color.BLACK);
		
		/* Price Edit Window*/
		final EditText ItemPriceInput = new ExtEditText(this);
		ItemPriceInput.setId(ItemPGMID++);
		ItemPriceInput.setMaxLines(1);
		ItemPriceInput.setMaxWidth(ScreenPos.EditViewSize);
		ItemPriceInput.setWidth(ScreenPos.EditViewSize);
		ItemPriceInput.setMaxEms(10);
		ItemPriceInput.setTypeface(Typeface.MONOSPACE);
		ItemPriceInput.setGravity(Gravity.RIGHT + Gravity.CENTER_VERTICAL);
		// Type 6 (petrol item) uses the petrol decimal count; every other type uses the amount
		// decimal count. Set this before formatting, or the text shows the wrong decimals.
		if (PluData.ItemType == 6) {
		    PluData.Price.SetDpCt(EBCD.GetPetrolDpCt());
		} else {
		    PluData.Price.SetDpCt(EBCD.GetAmtDpCt());
		}
		ItemPriceInput.setText(PluData.Price.toFormatedString(10));
		ItemPriceInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		ItemPriceInput.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
		ItemPriceInput.setSelectAllOnFocus(true);
		GuideLayout.addView(ItemPriceInput, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));
        
		ItemPriceInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputFilter[] FilterArray = new InputFilter[1];
                    // While the field has focus, typed input is limited to 7 characters.
                    FilterArray[0] = new InputFilter.LengthFilter(7);
                    ItemPriceInput.setFilters(FilterArray);
                    // Gaining focus alone marks the data as changed, even if nothing is typed.
                    IsChanged = true;
                } else {
                    // Hide the soft keyboard when the field loses focus.
                    InputMethodManager MyImputManager = (InputMethodManager) getSystemService(
                            INPUT_METHOD_SERVICE);
                    MyImputManager.hideSoftInputFromWindow(ItemPriceInput.getWindowToken(), 0);
                    
                    // Parse the typed text, then set the decimal count again from the item type.
                    // The value is then redisplayed with petrol decimals for type 6 and amount
                    // decimals for any other type.
                    PluData.Price.fromFormatedString(ItemPriceInput.getText().toString().getBytes());
                    if (PluData.ItemType == 6) {
                        PluData.Price.SetDpCt(EBCD.GetPetrolDpCt());
                    } else {
                        PluData.Price.SetDpCt(EBCD.GetAmtDpCt());
                    }

                    InputFilter[] FilterArray = new InputFilter[1];
                    // The limit is raised from 7 to 8 before setText. TextView applies input
                    // filters to setText, so the formatted price would otherwise be cut to 7
                    // characters. Keep this order.
                    FilterArray[0] = new InputFilter.LengthFilter(8);
                    ItemPriceInput.setFilters(FilterArray);
                    ItemPriceInput.setText(PluData.Price.toFormatedString(10));
                }
            }
        });
	}

}
