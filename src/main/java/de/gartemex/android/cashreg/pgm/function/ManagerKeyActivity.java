/*
 * Builds the settings screen for a manager key and keeps its programmed options in a ManagerPGM.
 * StartPGMSetting loads the stored data into KeyPGM, then lays out eight options as radio buttons
 * spread over three radio groups, and GetFuncPGM hands the edited data back. The three groups act
 * as one choice: picking a button in one group clears the other two groups, sets the matching
 * KeyPGM flag and clears the other seven. Two of the options bring an extra checkbox line below
 * the groups, which is swapped in and out at the end of the scroll layout. User changes set
 * FuncKeySet.IsChanged.
 */
package de.gartemex.android.cashreg.pgm.function;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ExtRadioButton;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.ManagerPGM;
import de.gartemex.android.cashreg.pgm.FuncKeySet;

/**
 * Relies on state inherited from KeyPGMActivity: ClassContext, ClassFunkPGM, ScrollViewLayout,
 * TextColor and the AddNextLine helpers.
 */
public class ManagerKeyActivity extends KeyPGMActivity {

	/**
	 * Holds the manager options being edited: StartPGMSetting loads it with ReadPGM, every
	 * listener below writes to it, and GetFuncPGM returns its data.
	 */
	ManagerPGM KeyPGM = new ManagerPGM();
	
	/**
	 * Kept in fields so each group's listener can detach and re-attach the other groups' listeners
	 * around clearCheck; CreateAddPGM assigns all three before any user input can fire them.
	 */
	RadioGroup.OnCheckedChangeListener ItemGroup_1;
	RadioGroup.OnCheckedChangeListener ItemGroup_2;
	RadioGroup.OnCheckedChangeListener ItemGroup_3;
	
	@Override
	public void StartPGMSetting() {
		// No views can be created without a context, so the method returns before KeyPGM is loaded
		// or any view is built.
		if ( ClassContext == null ) return;

		// Must run before CreatePGMSetting, because every button and checkbox takes its initial
		// state from KeyPGM.
		KeyPGM.ReadPGM(ClassFunkPGM);
		
        // In the lite app TextColor turns grey; in this file it colours the item-stock entry, the
        // top-sell item and the override-stock checkbox, while the other labels stay black.
        if ( MainActivity.IsKlaRCashLiteApp != false ) {
        	TextColor = Color.GRAY;
        }
		CreatePGMSetting();
	}

	@Override
	public EBCD GetFuncPGM() {
		// Returns the EBCD data held by KeyPGM, which carries every change made through the
		// listeners.
		return KeyPGM.GetPGMData();
	}
	
	private void CreatePGMSetting() {
		// The radio groups are added first, so an extra checkbox line, if any, becomes the last
		// child of ScrollViewLayout, which is the child the two Create*Setting methods remove.
		CreateAddPGM();
		
		// At most one extra line per flag is added at start. IsItemStockInput and IsJMemCopy
		// are passed in as DoDisplay, which is therefore always true here.
		if ( KeyPGM.IsItemStockInput() != false ) CreateAddPGMSetting( KeyPGM.IsItemStockInput() );		
		if ( KeyPGM.IsJMemCopy() != false ) CreateSavePGMSetting( KeyPGM.IsJMemCopy() );
	}
	
	/**
	 * 精算機在庫数の更新維持のパラメータ確定直下に追加表示するPGM
	 */
	private void CreateAddPGMSetting( boolean DoDisplay ) {
		// Horizontal layouts give the checkbox this fixed width, 100 wider on FECST hardware;
		// vertical layouts wrap the content instead.
		int width = ScreenPos.RADIOWIDTHSIZE;
		if ( ModelSupport.getInstance().IsFECSTHardware() != false ) width+= 100;
		
		int n = ScrollViewLayout.getChildCount();
		// Above 17 children the last child is removed before one line is appended, so a repeated
		// call replaces the trailing line instead of stacking another. Example: with 18 children a
		// call removes the 18th and adds one, leaving 18; with 17 or fewer nothing is removed and
		// the count grows by one.
		if ( n > 17 ) ScrollViewLayout.removeViewAt(n-1);
		
		// When DoDisplay is false a blank line is appended instead, so the child count matches the
		// shown case and the next call's threshold test removes that blank line in turn.
		if ( DoDisplay != false ) {
			LinearLayout NewGuideLayout = AddNextLine(null); 
	
			final CheckBox CheckBox1 = new ExtCheckBox(ClassContext);
			// The box starts from the stored override-stock flag; the listener is attached
			// afterwards and reacts only to clicks, so this does not count as a change.
			CheckBox1.setChecked( KeyPGM.IsOverrideStock() );
			CheckBox1.setText( SysMsg.GetPGMText(SysMsg.PGM_OVERRIDE_STOCK ) );
			CheckBox1.setTextColor( TextColor );
			
			if ( ModelSupport.getInstance().IsVerticalPGM() != false ) NewGuideLayout.addView( CheckBox1 , new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT) );
			else NewGuideLayout.addView( CheckBox1 , new RelativeLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT) );

			/*---------------------------------------------------------------------------*/
			// チェック処理
			/*---------------------------------------------------------------------------*/
		    CheckBox1.setOnClickListener(new OnClickListener() {
		       @Override
		       public void onClick(View view) {
		          
		    	   // CheckBox toggles its state before calling onClick, so isChecked already holds
		    	   // the new value written to KeyPGM.
		    	   KeyPGM.SetOverrideStock( CheckBox1.isChecked() );
		    	  
		    	   // Static flag on FuncKeySet recording that the manager data now differs from
		    	   // what was loaded.
		    	   FuncKeySet.IsChanged = true;
		       }
		    });
		}
		else {
			AddNextLine(null); 
		}
	}

	/**
	 * TSEインクリメンタル保存のチェックボックスを追加表示するPGM
	 */
	private void CreateSavePGMSetting( boolean DoDisplay ) {
		// Same width and replacement rule as CreateAddPGMSetting; this method binds the
		// incremental TAR flag instead, and its label stays black even in the lite app.
		int width = ScreenPos.RADIOWIDTHSIZE;
		if ( ModelSupport.getInstance().IsFECSTHardware() != false ) width+= 100;

		int n = ScrollViewLayout.getChildCount();
		if ( n > 17 ) ScrollViewLayout.removeViewAt(n-1);
		
		if ( DoDisplay != false ) {
			LinearLayout NewGuideLayout = AddNextLine(null); 
	
			final CheckBox CheckBox1 = new ExtCheckBox(ClassContext);
			// Initial state comes from KeyPGM's incremental TAR flag and is written back on each
			// click below.
			CheckBox1.setChecked( KeyPGM.IsIncrementalTAR() );
			CheckBox1.setText( SysMsg.GetPGMText(SysMsg.PGM_TSE_INCREMENTAL_SAVE ) );
			CheckBox1.setTextColor( Color.BLACK );
			
			if ( ModelSupport.getInstance().IsVerticalPGM() != false ) NewGuideLayout.addView( CheckBox1 , new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT) );
			else NewGuideLayout.addView( CheckBox1 , new RelativeLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT) );

			/*---------------------------------------------------------------------------*/
			// チェック処理
			/*---------------------------------------------------------------------------*/
		    CheckBox1.setOnClickListener(new OnClickListener() {
		       @Override
		       public void onClick(View view) {
		          
		    	   KeyPGM.SetIncrementalTAR( CheckBox1.isChecked() );
		    	  
		    	   FuncKeySet.IsChanged = true;
		       }
		    });
		}
		else {
			AddNextLine(null);
		}
	}

	/**
	 * 追加PGMのラジオボタンのセット
	 */
	private void CreateAddPGM() {
		
		LinearLayout GuideLayout; 
		int width = ScreenPos.RADIOWIDTHSIZE;
		// Horizontal button width shared by all three groups; FECST hardware adds 100.
		if ( ModelSupport.getInstance().IsFECSTHardware() != false ) width+= 100;

		//----------------------------------------------------------------------------------------
		// 追加PGM・セットィング
		//----------------------------------------------------------------------------------------
		
		if ( ModelSupport.getInstance().IsVerticalPGM() != false ) GuideLayout = AddNextLineTop(SysMsg.GetPGMText(SysMsg.PGM_ADDITIONAL_PGM), Color.BLACK);
		else GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ADDITIONAL_PGM), Color.BLACK);
	
		// First of three groups holding the eight exclusive options: three here, three in
		// KindOfItemGroup2 and two in KindOfItemGroup3.
		final RadioGroup KindOfItemGroup = new RadioGroup(ClassContext);
		if ( ModelSupport.getInstance().IsVerticalPGM() != false ) {
			KindOfItemGroup.setOrientation(LinearLayout.VERTICAL);
			GuideLayout.addView( KindOfItemGroup , new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		else {
			KindOfItemGroup.setOrientation(LinearLayout.HORIZONTAL);
			// Horizontal groups get a fixed line height of ScreenPos.GuideLineSize; vertical
			// groups grow with their buttons.
			GuideLayout.addView( KindOfItemGroup , new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenPos.GuideLineSize));
		}
		KindOfItemGroup.setGravity(Gravity.CENTER_VERTICAL);
		
		// Ids restart at 0 in each group and equal the position passed to addView; the listeners
		// switch on these ids, so reordering buttons means changing both places.
		int IdNum = 0;
		final RadioButton OtherClerkButton = new ExtRadioButton(ClassContext);
		OtherClerkButton.setId(IdNum++);
		OtherClerkButton.setText( SysMsg.GetPGMText(SysMsg.PGM_SIGN_ON_AS) );
		OtherClerkButton.setTextColor( Color.BLACK );
		OtherClerkButton.setChecked(false);
		// Each button starts checked when its KeyPGM flag is set, so the screen opens on the
		// stored option.
		if ( KeyPGM.IsWorkAsOtherClerk() != false ) OtherClerkButton.setChecked(true);
		if ( ModelSupport.getInstance().IsVerticalPGM() != false ) KindOfItemGroup.addView(OtherClerkButton, 0, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		else KindOfItemGroup.addView(OtherClerkButton, 0, new RelativeLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT));

		final RadioButton ItemStockButton = new ExtRadioButton(ClassContext);
		ItemStockButton.setId(IdNum++);
		ItemStockButton.setText( SysMsg.GetPGMText(SysMsg.PGM_ITEMSTOCK_ENTRY) );
		ItemStockButton.setChecked(false);
		ItemStockButton.setTextColor(TextColor);
		if ( KeyPGM.IsItemStockInput() != false ) ItemStockButton.setChecked(true);
		if ( ModelSupport.getInstance().IsVerticalPGM() != false ) KindOfItemGroup.addView(ItemStockButton, 1, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		else KindOfItemGroup.addView(ItemStockButton, 1, new RelativeLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT));

		final RadioButton JMemSave = new ExtRadioButton(ClassContext);
		JMemSave.setId(IdNum++);
		JMemSave.setText( SysMsg.GetPGMText(SysMsg.PGM_JMEM_COPY) );
		JMemSave.setChecked(false);
		JMemSave.setTextColor( Color.BLACK );
		if ( KeyPGM.IsJMemCopy() != false ) JMemSave.setChecked(true);
		if ( ModelSupport.getInstance().IsVerticalPGM() != false ) KindOfItemGroup.addView(JMemSave, 2, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		else KindOfItemGroup.addView(JMemSave, 2, new RelativeLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT));

		// Opens a new line with the given colour and height to host the second group; GuideLayout
		// is reused for each group's host line.
		GuideLayout = AddNextLine(null, Color.BLACK, ScreenPos.COLORHEIGTHSIZE);

		final RadioGroup KindOfItemGroup2 = new RadioGroup(ClassContext);
		if ( ModelSupport.getInstance().IsVerticalPGM() != false ) {
			KindOfItemGroup2.setOrientation(LinearLayout.VERTICAL);
			GuideLayout.addView( KindOfItemGroup2 , new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		else {
			KindOfItemGroup2.setOrientation(LinearLayout.HORIZONTAL);
			GuideLayout.addView( KindOfItemGroup2 , new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenPos.GuideLineSize));
		}
		KindOfItemGroup2.setGravity(Gravity.CENTER_VERTICAL);
		
		// Reset so this group's ids again run 0 to 2, the checkedId values handled by ItemGroup_2.
		IdNum = 0;
		final RadioButton SellOutItem = new ExtRadioButton(ClassContext);
		SellOutItem.setId(IdNum++);
		SellOutItem.setText( SysMsg.GetPGMText(SysMsg.PGM_USE_TOPSELL_ITEM) );
		SellOutItem.setChecked(false);
		SellOutItem.setTextColor(TextColor);
		if ( KeyPGM.IsSellOutInput() != false ) SellOutItem.setChecked(true);
		if ( ModelSupport.getInstance().IsVerticalPGM() != false ) KindOfItemGroup2.addView(SellOutItem, 0, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		else KindOfItemGroup2.addView(SellOutItem, 0, new RelativeLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT));

		final RadioButton CreateLogFile = new ExtRadioButton(ClassContext);
		CreateLogFile.setId(IdNum++);
		CreateLogFile.setText( SysMsg.GetPGMText(SysMsg.PGM_CREATE_LOGFILE) );
		CreateLogFile.setChecked(false);
		CreateLogFile.setTextColor(Color.BLACK);
		if ( KeyPGM.IsCreateLogFile() != false ) CreateLogFile.setChecked(true);
		if ( ModelSupport.getInstance().IsVerticalPGM() != false ) KindOfItemGroup2.addView(CreateLogFile, 1, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		else KindOfItemGroup2.addView(CreateLogFile, 1, new RelativeLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT));

		final RadioButton CreateDSFINVKFile = new ExtRadioButton(ClassContext);
		CreateDSFINVKFile.setId(IdNum++);
		CreateDSFINVKFile.setText( SysMsg.GetPGMText(SysMsg.PGM_MANAGER_DSFINVK) );
		CreateDSFINVKFile.setChecked(false);
		CreateDSFINVKFile.setTextColor(Color.BLACK);
		if ( KeyPGM.IsCreateDSFINVK() != false ) CreateDSFINVKFile.setChecked(true);
		if ( ModelSupport.getInstance().IsVerticalPGM() != false ) KindOfItemGroup2.addView(CreateDSFINVKFile, 2, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		else KindOfItemGroup2.addView(CreateDSFINVKFile, 2, new RelativeLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT));

		GuideLayout = AddNextLine(null, Color.BLACK, ScreenPos.COLORHEIGTHSIZE);
	
		final RadioGroup KindOfItemGroup3 = new RadioGroup(ClassContext);
		if ( ModelSupport.getInstance().IsVerticalPGM() != false ) {
			KindOfItemGroup3.setOrientation(LinearLayout.VERTICAL);
			GuideLayout.addView( KindOfItemGroup3 , new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		else {
			KindOfItemGroup3.setOrientation(LinearLayout.HORIZONTAL);
			GuideLayout.addView( KindOfItemGroup3 , new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenPos.GuideLineSize));
		}
		KindOfItemGroup3.setGravity(Gravity.CENTER_VERTICAL);
		
		// This group has two buttons, ids 0 and 1, matching the two branches of ItemGroup_3.
		IdNum = 0;
		final RadioButton PrintLostZReport = new ExtRadioButton(ClassContext);
		PrintLostZReport.setId(IdNum++);
		PrintLostZReport.setText( SysMsg.GetPGMText(SysMsg.PGM_PRINT_LOST_REPORT) );
		PrintLostZReport.setChecked(false);
		PrintLostZReport.setTextColor(Color.BLACK);
		if ( KeyPGM.IsPrintLostFinReport() != false ) PrintLostZReport.setChecked(true);
		// In horizontal layout this button gets 30 more than the common width; in vertical layout
		// it fills the row.
		if ( ModelSupport.getInstance().IsVerticalPGM() != false ) KindOfItemGroup3.addView(PrintLostZReport, 0, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		else KindOfItemGroup3.addView(PrintLostZReport, 0, new RelativeLayout.LayoutParams(width+30, LayoutParams.WRAP_CONTENT));

		final RadioButton CreateTSEReceipt = new ExtRadioButton(ClassContext);
		CreateTSEReceipt.setId(IdNum++);
		CreateTSEReceipt.setText( SysMsg.GetPGMText(SysMsg.PGM_CREATETSERECEIPT) );
		CreateTSEReceipt.setChecked(false);
		CreateTSEReceipt.setTextColor(Color.BLACK);
		if ( KeyPGM.IsCreateTSEReceipt() != false ) CreateTSEReceipt.setChecked(true);
		if ( ModelSupport.getInstance().IsVerticalPGM() != false ) KindOfItemGroup3.addView(CreateTSEReceipt, 1, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		else KindOfItemGroup3.addView(CreateTSEReceipt, 1, new RelativeLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT));

		/*---------------------------------------------------------------------------*/
		// チェック処理
		/*---------------------------------------------------------------------------*/
		
		KindOfItemGroup.setOnCheckedChangeListener( ItemGroup_1 = new RadioGroup.OnCheckedChangeListener() {
		    // Listeners are attached after the initial states are set, so every callback comes
		    // from the user and marks the settings as changed.
		    boolean IsAutoSelect = false;
		    @Override
		    public void onCheckedChanged(RadioGroup group, int checkedId) {
		        // The listener is removed around clearCheck because clearCheck fires
		        // onCheckedChanged; otherwise ItemGroup_2 would run with checkedId -1, clear this
		        // group in turn and undo the user's choice.
		        KindOfItemGroup2.setOnCheckedChangeListener(null);
		        KindOfItemGroup2.clearCheck();
		        KindOfItemGroup2.setOnCheckedChangeListener(ItemGroup_2);
		        
		        KindOfItemGroup3.setOnCheckedChangeListener(null);
		        KindOfItemGroup3.clearCheck();
		        KindOfItemGroup3.setOnCheckedChangeListener(ItemGroup_3);
		        
		        // Each branch sets exactly one of the eight KeyPGM flags and clears the other
		        // seven, so the stored data matches the single choice across all three groups.
		        if (checkedId == 0) {

		        	KeyPGM.SetWorkAsOtherClerk(true);
		        	
		        	KeyPGM.SetItemStockInput(false);
		    		KeyPGM.SetJMemCopy(false);
		    		KeyPGM.SetSellOutInput(false); 
		    		KeyPGM.SetCreateLogFile(false);
		    		KeyPGM.SetCreateDSFINVK(false);
		    		KeyPGM.SetPrintLostFinReport(false);
		    		KeyPGM.SetCreateTSEReceipt(false);

		    		// Each of the two calls replaces the trailing line, and the second call's line
		    		// is the one left; here both are blank, so any checkbox line from an earlier
		    		// choice disappears.
		    		CreateAddPGMSetting(false);
		    		CreateSavePGMSetting(false);
		        }
				else if (checkedId == 1) { 

					KeyPGM.SetWorkAsOtherClerk(false);
					
		        	KeyPGM.SetItemStockInput(true);
		    		KeyPGM.SetJMemCopy(false);
		    		KeyPGM.SetSellOutInput(false); 
		    		KeyPGM.SetCreateLogFile(false);
		    		KeyPGM.SetCreateDSFINVK(false);
		    		KeyPGM.SetPrintLostFinReport(false);
		    		KeyPGM.SetCreateTSEReceipt(false);

		    		// Order matters: CreateSavePGMSetting(false) swaps any trailing line for a
		    		// blank, then CreateAddPGMSetting(true) replaces that blank with the
		    		// override-stock checkbox. Example with 18 children: 17, 18, 17, 18, ending on
		    		// the checkbox.
		    		CreateSavePGMSetting(false);
		    		CreateAddPGMSetting(true);
		        }
				else if (checkedId == 2) { 

					KeyPGM.SetWorkAsOtherClerk(false);
					
		        	KeyPGM.SetItemStockInput(false);
		    		KeyPGM.SetJMemCopy(true);
		    		KeyPGM.SetSellOutInput(false); 
		    		KeyPGM.SetCreateLogFile(false);
		    		KeyPGM.SetCreateDSFINVK(false);
		    		KeyPGM.SetPrintLostFinReport(false);
		    		KeyPGM.SetCreateTSEReceipt(false);

		    		// Reverse order of the previous branch, so the incremental TAR checkbox is the
		    		// line that remains.
		    		CreateAddPGMSetting(false);
		    		CreateSavePGMSetting(true);
		        }
		        
			    // Reached for any checkedId, including one that matches no branch; IsAutoSelect is
			    // reset after each callback and nothing in this file sets it to true.
			    if ( IsAutoSelect != true ) FuncKeySet.IsChanged = true;
				IsAutoSelect = false;
		    }
		});
		
		KindOfItemGroup2.setOnCheckedChangeListener(ItemGroup_2 = new RadioGroup.OnCheckedChangeListener() {
		    boolean IsAutoSelect = false;
		    @Override
		    public void onCheckedChanged(RadioGroup group, int checkedId) {
		        // Same detach, clear and re-attach pattern as ItemGroup_1, here applied to the
		        // first and third groups.
		        KindOfItemGroup.setOnCheckedChangeListener(null);
		        KindOfItemGroup.clearCheck();
		        KindOfItemGroup.setOnCheckedChangeListener(ItemGroup_1);
		        
		        KindOfItemGroup3.setOnCheckedChangeListener(null);
		        KindOfItemGroup3.clearCheck();
		        KindOfItemGroup3.setOnCheckedChangeListener(ItemGroup_3);
		        
		        // None of this group's options has an extra checkbox, so each branch leaves only a
		        // blank trailing line.
		        if (checkedId == 0) { 

					KeyPGM.SetWorkAsOtherClerk(false);
					
		        	KeyPGM.SetItemStockInput(false);
		    		KeyPGM.SetJMemCopy(false);
		    		KeyPGM.SetSellOutInput(true); 
		    		KeyPGM.SetCreateLogFile(false);
		    		KeyPGM.SetCreateDSFINVK(false);
		    		KeyPGM.SetPrintLostFinReport(false);
		    		KeyPGM.SetCreateTSEReceipt(false);

		    		CreateAddPGMSetting(false);
		    		CreateSavePGMSetting(false);
		        }
				if (checkedId == 1) { 

					KeyPGM.SetWorkAsOtherClerk(false);
					
		        	KeyPGM.SetItemStockInput(false);
		    		KeyPGM.SetJMemCopy(false);
		    		KeyPGM.SetSellOutInput(false); 
		    		KeyPGM.SetCreateLogFile(true);
		    		KeyPGM.SetCreateDSFINVK(false);
		    		KeyPGM.SetPrintLostFinReport(false);
		    		KeyPGM.SetCreateTSEReceipt(false);

		    		CreateAddPGMSetting(false);
		    		CreateSavePGMSetting(false);
		        }
		        if (checkedId == 2) { 

					KeyPGM.SetWorkAsOtherClerk(false);
					
		        	KeyPGM.SetItemStockInput(false);
		    		KeyPGM.SetJMemCopy(false);
		    		KeyPGM.SetSellOutInput(false); 
		    		KeyPGM.SetCreateLogFile(false);
		    		KeyPGM.SetCreateDSFINVK(true);
		    		KeyPGM.SetPrintLostFinReport(false);
		    		KeyPGM.SetCreateTSEReceipt(false);

		    		CreateAddPGMSetting(false);
		    		CreateSavePGMSetting(false);
		        }
		        
			    if ( IsAutoSelect != true ) FuncKeySet.IsChanged = true;
				IsAutoSelect = false;
		    }
		});

		KindOfItemGroup3.setOnCheckedChangeListener(ItemGroup_3 = new RadioGroup.OnCheckedChangeListener() {
		    boolean IsAutoSelect = false;
		    @Override
		    public void onCheckedChanged(RadioGroup group, int checkedId) {
		        // Clears both other groups the same way before this group's choice is stored.
		        KindOfItemGroup.setOnCheckedChangeListener(null);
		        KindOfItemGroup.clearCheck();
		        KindOfItemGroup.setOnCheckedChangeListener(ItemGroup_1);
		        
		        KindOfItemGroup2.setOnCheckedChangeListener(null);
		        KindOfItemGroup2.clearCheck();
		        KindOfItemGroup2.setOnCheckedChangeListener(ItemGroup_2);
		        
		        // Id 0 stores the lost-report printing flag and id 1 the TSE receipt flag; both
		        // remove any checkbox line.
		        if (checkedId == 0) { 

					KeyPGM.SetWorkAsOtherClerk(false);
					
		        	KeyPGM.SetItemStockInput(false);
		    		KeyPGM.SetJMemCopy(false);
		    		KeyPGM.SetSellOutInput(false); 
		    		KeyPGM.SetCreateLogFile(false);
		    		KeyPGM.SetCreateDSFINVK(false);
		    		KeyPGM.SetPrintLostFinReport(true);
		    		KeyPGM.SetCreateTSEReceipt(false);

		    		CreateAddPGMSetting(false);
		    		CreateSavePGMSetting(false);
		        }
		        if (checkedId == 1) { 

					KeyPGM.SetWorkAsOtherClerk(false);
					
		        	KeyPGM.SetItemStockInput(false);
		    		KeyPGM.SetJMemCopy(false);
		    		KeyPGM.SetSellOutInput(false); 
		    		KeyPGM.SetCreateLogFile(false);
		    		KeyPGM.SetCreateDSFINVK(false);
		    		KeyPGM.SetPrintLostFinReport(false);
		    		KeyPGM.SetCreateTSEReceipt(true);

		    		CreateAddPGMSetting(false);
		    		CreateSavePGMSetting(false);
		        }
		        
			    // As in the other groups, the change flag is set only after the flags and trailing
			    // lines are updated.
			    if ( IsAutoSelect != true ) FuncKeySet.IsChanged = true;
				IsAutoSelect = false;
		    }
		});
	}
}
