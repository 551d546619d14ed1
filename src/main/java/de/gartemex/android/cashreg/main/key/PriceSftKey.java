/*
 * Handles the price-shift function key. It turns a key press, a keypad entry, a clerk setting, a
 * scheduler call or a check location into a price level, and keeps that level in static fields and
 * in RegStatus bits 128, 256, 512, 1024 and 2048. GetPriceSftLevel and GetPriceKeyLevel read the
 * level back, and which field they return depends on those bits. SetPrcSftMsg shows the level as a
 * tappable text view on the main layout, and a tap re-enters the key through onClick. All state is
 * static, so every instance, including the getInstance singleton, shares one level. Most
 * calculation and print interface methods do nothing; GetFuncPGMReportData lists a key's
 * programmed options for a report.
 */
package de.gartemex.android.cashreg.main.key;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.customer.CustomerGroupUpdate;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.KeyClick;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.ScreenID;
import de.gartemex.android.cashreg.main.define.ColoredTextView;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.SftPrcKeyPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;

import java.util.ArrayList;
import java.util.List;

public class PriceSftKey extends SftPrcKeyPGM
                          implements FuncKey, View.OnClickListener
{
    /**
     * Level that stays in effect. GetPriceSftLevel returns it whenever status 2048 or 1024 is set.
     */
    public static int PriceStayLevel = 0;
    /**
     * Level picked by the last key press or entry. ExecuteKey keeps it at 0 or 2..9, and
     * GetPriceSftLevel returns it when only status 256 is set.
     */
    public static int PriceSftLevel = 0;
    /**
     * Level handed to item keys through GetPriceKeyLevel. It is forced to 0 whenever the
     * only-price-shift-items option or the show-all-items flag is active.
     */
    public static int PriceKeyLevel = 0;

    /**
     * View currently attached to the main layout. SetPrcSftMsg removes it before it creates a
     * replacement.
     */
    private static TextView SftArea;
    /**
     * Print flags and item colour are copied from the register of the pressed key, or from the
     * first stored price-shift key whose level matches the clerk level.
     */
    private static boolean IsPrintOnOrder = false;
    private static boolean IsPrintOnRct = false;
    private static int ItemKeyColor = 0;
    /**
     * Name shown in the keypad entry area and passed on again by onClick.
     */
    private static String PrcSftKeyName = new String();
    
    private static PriceSftKey PriceSftKeyInstance = null;
    
    // Variable to ReStart from Scheduler
    public static boolean IsSchedulerSts = false;
    public static boolean SchedulerAllItem = false;
    public static int SchedulerLvl = 0;
   
      
    /**
     * Lazy creation under the class lock, so concurrent first calls get one object. The fields are
     * static, so this object's state is shared by any instance.
     */
    public static synchronized PriceSftKey getInstance()
    {
        if (PriceSftKeyInstance == null)
        {
        	PriceSftKeyInstance = new PriceSftKey();
        }
        return PriceSftKeyInstance;
    }

    
	@Override
	public void SetFuncCode(int FuncCode)
	{}


	/**
	 * Returns 0 on success or an error number. ReadPGM must run first, because GetChangeColor,
	 * GetSftLevel and every option test below read the register it loads.
	 */
	@Override
	public int ExecuteKey(KeyButton ClickedKey)
	{	/** read PGM register of the pressed key */
		ReadPGM(ClickedKey.GetFuncPGM());
    
        /* exit if KlaR Cash Lite app */
        if (MainActivity.IsKlaRCashLiteApp)
        { return 851; }
        
        // Get ChangeColor
        ItemKeyColor = GetChangeColor();

        // No digits entered. A key programmed with level 0 steps through 0, 2, 3, ..., 9, 0. From
        // 0 the increment gives 1, which is skipped to 2; from 9 it gives 10, which wraps to 0.
        if (MainActivity.KeyPad.KeyPadData.KeyCount == 0)
        {
           if (GetSftLevel() == 0)
           {
        	   PriceSftLevel++;
        	   if (PriceSftLevel == 1) PriceSftLevel++; // Exclude Level 1 (= off)  
        	   if (PriceSftLevel > 9) PriceSftLevel = 0;                               
           }      
           else
           {    	   
        	   // A key with a fixed programmed level sets that level directly; a programmed level
        	   // of 1 switches the level off.
        	   PriceSftLevel = GetSftLevel();                   
        	   if (PriceSftLevel == 1) PriceSftLevel = 0; // Take OFF by one key entry
           }
        }
        else
        {
           // Get Level and Test
           int SftLevel = MainActivity.KeyPad.GetEntry().GetInt();
           // Entries above 9 are rejected before any state changes, so a failed entry leaves the
           // current level as it was.
           if (SftLevel > 9)
           {
               return ErrorNo.ERR_ENTRY_GREAT;
           }
           
           // A key with a fixed level above 1 accepts only an entry of 0. Keys programmed with 0
           // or 1 accept any entry from 0 to 9.
           if (GetSftLevel() > 1 && SftLevel != 0)
           { return ErrorNo.ERR_FIXENTRY; } // Only OFF possible when level set by keypad
           
           // Example: an entry of 1 stores 0, like the key path; an entry of 5 stores 5.
           PriceSftLevel = SftLevel;
           if (SftLevel == 1) PriceSftLevel = 0;
        }

        // Set Message on screen
        SetPrcSftMsg(PriceSftLevel, false);
        // With the only-price-shift-items option, item keys get level 0, while the displayed level
        // stays PriceSftLevel.
        if(!IsOnlyPriceSftItems())
        {
        	PriceKeyLevel = PriceSftLevel;
        }
        else
        {
        	PriceKeyLevel = 0;	
        }
        
        // Reset Clerk Level Status and Set Price Level Status
        RegStatus.getInstance().ResetStatus(2048);
        RegStatus.getInstance().ResetStatus(1024);
        RegStatus.getInstance().SetStatus(256);
        // Status 512 is what makes the clerk methods skip their level, so a level chosen here wins
        // over the clerk level.
        RegStatus.getInstance().SetStatus(512);
        
        if(IsPriceSftStatus())
        {
        	RegStatus.getInstance().SetStatus(2048);
        	// In stay or finalize mode, the chosen level is also copied to PriceStayLevel, which
        	// GetPriceSftLevel then returns.
        	PriceStayLevel = PriceSftLevel;
        }
        if(IsPriceSftFinalize())
        {
        	RegStatus.getInstance().SetStatus(1024);
        	PriceStayLevel = PriceSftLevel;
        }

        // Reset One Time Status
    	RegStatus.getInstance().ResetStatus(128);
        
        // Change Listview from Price Sft Items
        MainActivity.ItemDisp.PriceLevelChangeItemArea();
        
        // Get Print Status
        IsPrintOnOrder = PrintNameOnOrder();
        IsPrintOnRct = PrintNameOnRct();
        
	    // Set Key Name as Description 
	    if(GetNameFromSpecChar())
	    {
	    	// Get Symbols from Spec. Char. 
	    	PrcSftKeyName = (new SpecialChar()).GetPrcLevelString(PriceSftLevel);
	    }
	    else
	    {
	    	PrcSftKeyName = ClickedKey.GetKeyString();
	    }
	     
	    // Shows the key name together with the level, for example name and 5, in the keypad entry
	    // area.
	    EBCD Qty = new EBCD(PriceSftLevel);
	    MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringQtyForKeyPad(PrcSftKeyName, Qty));
	     
        // With the subsequent-calculation option, the new level and colour are also passed to
        // CustomerGroupUpdate.
        if (IsSubsqenceCalculation())
        {
        	CustomerGroupUpdate.UpdatePrcSft(PriceSftLevel, GetChangeColor());
		}

        return 0;
	}

    /**
     * Returns false only in the Lite app and true otherwise. Level 1 clears all levels, status
     * bits and scheduler data. Any other level becomes the stay level, with statuses 256, 512 and
     * 2048 set and 1024 cleared, and is saved for ResetPriceSftLevel to replay.
     */
    public boolean ExecuteFromScheduler(int PriceLevel, boolean ShowAllItems)
    {
        /* exit if KlaR Cash Lite app */
        if (MainActivity.IsKlaRCashLiteApp)
        { return false; }
       
    	
        // The field is assigned before the level-1 test, so the else branch can copy it into
        // PriceStayLevel and SchedulerLvl.
        PriceSftLevel = PriceLevel;
        if (PriceLevel == 1)
        {
        	PriceSftLevel = 0;
            RegStatus.getInstance().ResetStatus(512);
            RegStatus.getInstance().ResetStatus(2048);
        	RegStatus.getInstance().ResetStatus(1024);
        	RegStatus.getInstance().ResetStatus(128);
        	PriceStayLevel   = 0;
        	PriceSftLevel    = 0;
            PriceKeyLevel    = 0;
            
            // Reset Scheduler Info
            IsSchedulerSts = false;
            SchedulerLvl = 0;
            SchedulerAllItem = false;
        }	
        else
        {
            // Set Key Level cause of Show All Item Status
        	if(!ShowAllItems)
        		PriceKeyLevel = PriceLevel;
        	else
        		PriceKeyLevel = 0;
        	
        	RegStatus.getInstance().ResetStatus(1024);
        	RegStatus.getInstance().SetStatus(256);
        	RegStatus.getInstance().SetStatus(512);
            RegStatus.getInstance().SetStatus(2048);
            RegStatus.getInstance().ResetStatus(128);
            
            PriceStayLevel = PriceSftLevel;
            
            // Save Scheduler Data
            IsSchedulerSts = true;
            SchedulerLvl = PriceSftLevel;
            SchedulerAllItem = ShowAllItems;
        }
        
        // Send Message to Execute SchedulerService
        MainActivity.ExecuteSchedulerMsg.sendMessage(MainActivity.ExecuteSchedulerMsg.obtainMessage(1, PriceLevel, 0));
        
        return true;
    }
    
    
	/**
	 * This key adds nothing to calculation or output: these interface methods return null or do
	 * nothing.
	 */
	@Override
	public EBCD CalculateIndex(EDetailReg Detail, 
					           EIndexReg Index,					          
					           CalFileContext.CalContext Context)
	{ return null; }

	
	@Override
	public void CalculateFile(EDetailReg DtlData, 
					           EIndexReg Index)
	{}

	
	@Override
	public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl)
	{}

	
	@Override
	public OutString WriteReceipt(EDetailReg DtlData, String PrinterType)
	{ return null; }

	
	/**
	 * Journal output is the receipt output, so it is null as well.
	 */
	@Override
	public OutString WriteJournal(EDetailReg DtlData, String PrinterType)
	{ return WriteReceipt(DtlData, PrinterType); }
	
	
	@Override
	public OutString WriteOrder(EDetailReg DtlData, String PrinterType)
	{ return null; }
	
	
	@Override
	public OutString DisplayWrite(EDetailReg DtlData)
	{ return null; }

	
	/**
	 * Applies the clerk's price level, but only while status 512 is clear. That bit is set by
	 * ExecuteKey and by scheduler calls, so those levels take precedence. Status 128 is cleared on
	 * every call except in the Lite app, even when no level is applied.
	 */
	public void GetClerkPriceSftLvl()
	{    
		// Get Price Level from Clerk Register if no Level set from User.
				
		/* exit if KlaR Cash Lite app */
	    if (MainActivity.IsKlaRCashLiteApp)
	    { return; }
	    	       
	    // Only if running Sequence has not a Standing Price Level
	    if ((CurrentClerk.getInstance().GetClerkSftLevel() > 0))
	    {
	       if (!(RegStatus.getInstance().IsStatus(512)))
	       {   	   
	            PriceStayLevel = CurrentClerk.getInstance().GetClerkSftLevel();
	            
	            // Set message to Function View
	            SetPrcSftMsg(PriceStayLevel, false);
	            
	            // Set Price Level in Item Key
	            RegStatus.getInstance().SetStatus(256);
	            // Both 256 and 2048 are set, so GetPriceSftLevel returns the clerk level through
	            // PriceStayLevel.
	            RegStatus.getInstance().SetStatus(2048);
		
	            // Set Price Key for Print On Order/Rct.
	            
	            // Get PGM Register from All Price Sft Keys
	            List<FunctionDB.FuncPGMData> AllFuncData = ((new FunctionDB(MainActivity.getMainContext())).
	            		                         GetAllFunctionByKeyCode(120));
	                   
	            // Loads the register of every stored function with key code 120 and takes the
	            // print flags and colour of the first one whose level equals the stay level. If
	            // none match, the earlier flags and colour stay.
	            for (FunctionDB.FuncPGMData FuncData : AllFuncData)
	            {
	               SftPrcKeyPGM KeyPGM = new SftPrcKeyPGM();
	               KeyPGM.ReadPGM(FuncData.ItemPGM);
	                
	               // Search Price Sft Key fit to stay level
	               if (PriceStayLevel == KeyPGM.GetSftLevel())
	               {
	                  IsPrintOnOrder = KeyPGM.PrintNameOnOrder();
	                  IsPrintOnRct = KeyPGM.PrintNameOnRct();
	                  ItemKeyColor = KeyPGM.GetChangeColor();
	                  break;
	               }
	            }               
	            
	            // If Only Price Sft. Items Active, reset Key Level
	            if(!CurrentClerk.getInstance().IsOnlyPriceSftItems())
	            	PriceKeyLevel = PriceStayLevel;
	            else
	            	PriceKeyLevel = 0;
	       }
	    }
	    
	    // Reset Status
		RegStatus.getInstance().ResetStatus(128);
	}
 
	
    /**
     * Same as GetClerkPriceSftLvl, but with the level passed in. The level is not mapped from 1 to
     * 0 here, so PrcLvl 1 stores stay level 1 and SetPrcSftMsg draws nothing for it. A level of 0
     * or below clears all levels and print flags while 512 is clear; the message then finds level
     * 0 and only removes the view.
     */
    public void SetClerkPriceSftLvl(int PrcLvl)
    {
		/* exit if KlaR Cash Lite app */
	    if (MainActivity.IsKlaRCashLiteApp)
	    { return; }

    	// If price Level not already set
    	if (PrcLvl > 0)
		{	    		
    		if (!(RegStatus.getInstance().IsStatus(512)))
    		{   	   
		        PriceStayLevel = PrcLvl;
    		 
	            // Set message to Function View
	            SetPrcSftMsg(PriceStayLevel, false);
    		        		         
	            // Set Price Level in Item Key
	            RegStatus.getInstance().SetStatus(256);
	            RegStatus.getInstance().SetStatus(2048);
		
	            // Set Price Key for Print On Order/Rct.
	            // Get PGM Register from All Price Sft Keys
	            List<FunctionDB.FuncPGMData> AllFuncData = ((new FunctionDB(MainActivity.getMainContext())).
	            		                         GetAllFunctionByKeyCode(120));
	                   
	            for (FunctionDB.FuncPGMData FuncData : AllFuncData)
	            {
	               SftPrcKeyPGM KeyPGM = new SftPrcKeyPGM();
	               KeyPGM.ReadPGM(FuncData.ItemPGM);
	                
	               // Search Price Sft Key fit to stay level
	               if (PriceStayLevel == KeyPGM.GetSftLevel())
	               {
	                  IsPrintOnOrder = KeyPGM.PrintNameOnOrder();
	                  IsPrintOnRct = KeyPGM.PrintNameOnRct();
	                  ItemKeyColor = KeyPGM.GetChangeColor();
	                  break;
	               }
	            }               
	            
	            // If Only Price Sft. Items Active, reset Key Level
	            if(!CurrentClerk.getInstance().IsOnlyPriceSftItems())
	            	PriceKeyLevel = PriceStayLevel;
	            else
	            	PriceKeyLevel = 0;
    		}
		}
    	else if (!(RegStatus.getInstance().IsStatus(512)))
    	{
	         // If no Restart Level then take Off old Level
    		PriceStayLevel   = 0;
    		PriceSftLevel    = 0;
            PriceKeyLevel    = 0;
            IsPrintOnRct = false;
            IsPrintOnOrder = false;
            
            // Set message to Function View
            SetPrcSftMsg();
    	}
    	RegStatus.getInstance().ResetStatus(128);
    }


    /**
     * Clerk variant without a parameter, which ResetPriceSftLevel calls. It also redraws the
     * message for PriceSftLevel when status 512 is set, so the view of a level set by key or
     * scheduler survives a clerk change.
     */
    public void SetClerkPriceSftLvl()
    {
		/* exit if KlaR Cash Lite app */
	    if (MainActivity.IsKlaRCashLiteApp)
	    { return; }

	    // Take the Clerk Level if no Level is already set
	    if ((CurrentClerk.getInstance().GetClerkSftLevel() > 0) && !(RegStatus.getInstance().IsStatus(512)))
	    {
	        PriceStayLevel = CurrentClerk.getInstance().GetClerkSftLevel();

	        // Set message to Function View
	        SetPrcSftMsg(PriceStayLevel, false);

	        // Set Price Level in Item Key
	        RegStatus.getInstance().SetStatus(256);
	        RegStatus.getInstance().SetStatus(2048);

	        // Get PGM Register from All Price Sft Keys
	        List<FunctionDB.FuncPGMData> AllFuncData = ((new FunctionDB(MainActivity.getMainContext())).
	        		                         GetAllFunctionByKeyCode(120));

	        for (FunctionDB.FuncPGMData FuncData : AllFuncData)
	        {
	           SftPrcKeyPGM KeyPGM = new SftPrcKeyPGM();
	           KeyPGM.ReadPGM(FuncData.ItemPGM);

	           // Search Price Sft Key fit to stay level
	           if (PriceStayLevel == KeyPGM.GetSftLevel())
	           {
	              IsPrintOnOrder = KeyPGM.PrintNameOnOrder();
	              IsPrintOnRct = KeyPGM.PrintNameOnRct();
	              ItemKeyColor = KeyPGM.GetChangeColor();
	              break;
	           }
	        }

	        // If Only Price Sft. Items Active, reset Key Level
	        if(!CurrentClerk.getInstance().IsOnlyPriceSftItems())
	        	PriceKeyLevel = PriceStayLevel;
	        else
	        	PriceKeyLevel = 0;
	    }
	    else if (!(RegStatus.getInstance().IsStatus(512)))
	    {
	        // No Clerk Level, take Off old Level
	        PriceStayLevel   = 0;
	        PriceSftLevel    = 0;
	        PriceKeyLevel    = 0;
	        IsPrintOnOrder = false;
	        IsPrintOnRct = false;

	        // Set message to Function View
	        SetPrcSftMsg();
	    }

	    // Keep the message of a running Price Level
	    if (RegStatus.getInstance().IsStatus(512))
	    {
	        SetPrcSftMsg(PriceSftLevel, false);
	    }
	    RegStatus.getInstance().ResetStatus(128);
    }
    
	
    /**
     * Sets the level without checking status 512, so it overrides key and scheduler levels.
     * Setting 1024 makes GetPriceSftLevel return PriceStayLevel, and PriceKeyLevel is forced to 0.
     * It uses PriceLevelItemArea rather than the item-list call in ExecuteKey.
     */
    public void SetCheckLocationPriceSftLvl(int PrcShft)
    {
    	
		/* exit if KlaR Cash Lite app */
	    if (MainActivity.IsKlaRCashLiteApp)
	    { return; }
    	
    	PriceSftLevel = PrcShft;
    	PriceKeyLevel = 0;
    	PriceStayLevel = PrcShft;
    	SetPrcSftMsg(PrcShft, false);
    	
    	// Set Price Level
    	RegStatus.getInstance().SetStatus(256);
    	RegStatus.getInstance().SetStatus(1024);
    	
    	
    	// Update Items
    	MainActivity.ItemDisp.PriceLevelItemArea();	
    	
    }
    
    
    /**
     * Checked in order: 2048, then 1024, then 256. Example: after the check-location setter, 1024
     * and 256 are set, so PriceStayLevel is returned. With no bit set the result is 0, whatever
     * the fields hold.
     */
    public int GetPriceSftLevel()
    {
    	// Return the current Price Shift level
        if (RegStatus.getInstance().IsStatus(2048))
        { return PriceStayLevel; }
        if (RegStatus.getInstance().IsStatus(1024))
        { return PriceStayLevel; }
        else if (RegStatus.getInstance().IsStatus(256))
        { return PriceSftLevel; }
        
        return 0;
    }
    
  
    /**
     * PriceKeyLevel counts only while status 256 is set; otherwise item keys get 0.
     */
    public int GetPriceKeyLevel()
    {	
        if (RegStatus.getInstance().IsStatus(256))
        { return PriceKeyLevel; }
        else
        	return 0;
    }
    
    
    /**
     * While a scheduler level is active, ExecuteFromScheduler is replayed, which also posts the
     * scheduler message again. Otherwise RegSts 2048 copies the stay level into PriceSftLevel, and
     * RegSts 256 clears 512 and 256 and zeroes all levels. The clerk level is then reapplied. The
     * print flags are cleared after that call, so flags copied by SetClerkPriceSftLvl do not
     * survive it.
     */
    public void ResetPriceSftLevel(int RegSts)
    {
    	if(IsSchedulerSts)
    	{   // Level set by Scheduler
    		ExecuteFromScheduler(SchedulerLvl, SchedulerAllItem);
            SetPrcSftMsg(SchedulerLvl, false);    		
    	}
    	else
    	{
    		// Return Level from Scheduler
    		if(SchedulerLvl > 0)
    		{
    			// A saved scheduler level is restored into all three fields. PriceKeyLevel drops
    			// to 0 if show-all-items was saved.
    			PriceSftLevel = SchedulerLvl;
    			PriceStayLevel = SchedulerLvl;
    			PriceKeyLevel = SchedulerLvl;
    			
    			if(SchedulerAllItem)
    				PriceKeyLevel = 0;
    			
    			// Save Status
                RegStatus.getInstance().SetStatus(2048);
                RegStatus.getInstance().SetStatus(256);
                
                // Set message to Function View
                SetPrcSftMsg(SchedulerLvl, false);  
    		}
    		else
    		{		
		    	// Set Price Level 
		    	if (RegSts == 2048)
		    	{ PriceSftLevel = PriceStayLevel; }
		    	else if (RegSts == 256)
		    	{ 
		    		// Reset Level Status
					RegStatus.getInstance().ResetStatus(512);
					RegStatus.getInstance().ResetStatus(256);
		    		
		    		// Reset Level if no price level set by clerk
		    		PriceStayLevel   = 0;
		    		PriceSftLevel    = 0;
		            PriceKeyLevel    = 0;      
		    	}
	
		    	// If one clerk User is active reset Level to Clerk Level 
		    	if (CurrentClerk.getInstance().GetClerkSftLevel() > 0)  	 		
		    	{ SetClerkPriceSftLvl(); }
		    				    
		    	IsPrintOnRct = false;
		    	IsPrintOnOrder = false;    		
		    	// Set message to Function View
		        SetPrcSftMsg();     		    	
    		}
    	}
    }
    
    
    /**
     * Restores the saved scheduler level if there is one. Otherwise only PriceSftLevel is zeroed,
     * and PriceStayLevel and the status bits are left as they are.
     */
    public void ResetCondimetSftLevel()
    {	
    	if (SchedulerLvl > 0)
    	{
    		PriceSftLevel = SchedulerLvl;
    		PriceStayLevel = SchedulerLvl;
    		PriceKeyLevel = SchedulerLvl;    		
    		if(SchedulerAllItem)
				PriceKeyLevel = 0;
    		
			// Save Status
            RegStatus.getInstance().SetStatus(2048);
            RegStatus.getInstance().SetStatus(256);
    	}
    	else
    	{
    		PriceSftLevel = 0;
    	}
        // Set message to Function View
        SetPrcSftMsg();     
    }
    
    
    /**
     * Redraws the view for the level GetPriceSftLevel currently reports.
     */
    public void SetPrcSftMsg()
    {
        // Get Price Level
    	int PrcLvl = GetPriceSftLevel();
    	SetPrcSftMsg(PrcLvl, false);
    }
    
    
    /**
     * Always removes the old view and adds a new one only for levels above 1, so 0 and 1 just hide
     * it. Views drawn with FromScheduler true get no click listener.
     */
    public void SetPrcSftMsg(int PriceLevel, boolean FromScheduler)
    {
       MainActivity.getMainLayout().removeView(SftArea);

       if (PriceLevel > 1)
       {
          RelativeLayout.LayoutParams TextViewLayout;
          // A new coloured view is built on each call. SftArea keeps only the latest one, which is
          // why removal must come first.
          SftArea = new ColoredTextView(MainActivity.getMainInflator()).GetSftTextView(0xFF70C656);
          
          // Price Sft. Info
          String SftInfo = new String();
      		
          // Set Symbols from Spec. Char. 
          SftInfo = (new SpecialChar()).GetPrcLevelString(PriceLevel);
          
          // Placement rules: below the info view on mobile; above the scroll area and left of the
          // function view with a simplex licence; otherwise above the scroll area, to the right of
          // the function view or at the left edge depending on the layout option.
          if (MainActivity.IsMobile)
          {
              TextViewLayout = new RelativeLayout.LayoutParams(ScreenPos.PRCLEVEL_STARTPOS, 
        		  		                                             ScreenPos.MAINHEAD_HEIGTH);
              TextViewLayout.addRule(RelativeLayout.BELOW, 
        		                         ScreenID.GetScreenID(ScreenID.InfoViewID));
	  		  TextViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
          }
          else
          {	
        	  if(MainActivity.HasSimplexAppLicence)
        	  {	  
				  TextViewLayout = new RelativeLayout.LayoutParams(ScreenPos.PRCLEVEL_STARTPOS, 
                                                                       ScreenPos.KEYPAD_KEYHEIGTH);
				  TextViewLayout.addRule(RelativeLayout.ABOVE, 
			        		                 ScreenID.GetScreenID(ScreenID.MainScrollID));
				  TextViewLayout.addRule(RelativeLayout.LEFT_OF,
                         ScreenID.GetScreenID(ScreenID.FunctionViewID));
        		  TextViewLayout.setMargins(3, 12, 2, 0);
        	  }
              else
              {	 	  
	              TextViewLayout = new RelativeLayout.LayoutParams(ScreenPos.PRCLEVEL_STARTPOS, 
	        		  		                                             ScreenPos.MAINHEAD_HEIGTH);
	              TextViewLayout.addRule(RelativeLayout.ABOVE, 
	        		                         ScreenID.GetScreenID(ScreenID.MainScrollID));
	              if (GeneralSysPGM.getInstance().Use_Layout_4())
	              {
	                 TextViewLayout.addRule(RelativeLayout.RIGHT_OF, 
	                                            ScreenID.GetScreenID(ScreenID.FunctionViewID));
	              }
	              else
	              {
	            	  TextViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
	              }
	              TextViewLayout.setMargins(3, 6, 0, 3);
              }
          } 
           
          SftArea.setIncludeFontPadding(false);
          SftArea.setGravity(Gravity.CENTER);
          SftArea.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);

	  		
		  // Uses the smaller of the size fitted to the trimmed text length within
		  // PRCLEVEL_STARTPOS and the PRCLEVEL_TEXTSIZE cap, so long symbol strings shrink and
		  // short ones do not grow past the cap.
		  int NewKeySize = (int)ScreenPos.GetTextPixelSize(SftInfo.trim().length(), ScreenPos.PRCLEVEL_STARTPOS);
		  if (NewKeySize < ScreenPos.PRCLEVEL_TEXTSIZE)
          { SftArea.setTextSize(NewKeySize); }        
          else
          { SftArea.setTextSize(ScreenPos.PRCLEVEL_TEXTSIZE); }
           
          
          SftArea.setText(SftInfo);
          
          // Add Listner to change Price Level in listview
          if (!FromScheduler)
          {  
             // Tapping the view runs onClick, which sends a price-shift key press back through the
             // normal key handling.
             SftArea.setOnClickListener(this);
          }

          // Add Area to View
          MainActivity.getMainLayout().addView(SftArea, TextViewLayout);
       }
    }
 
 
    public int GetItemColor()
    {
    	return ItemKeyColor;
    }
    
    
	/**
	 * Returns a newly constructed EBCD, not null, unlike the other calculation methods.
	 */
	@Override
	public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc)
	{
        return new EBCD();
	}
	

	@Override
	public EBCD CalcDiscount(EDetailReg DtlData,
			                  List<CalDetailFile.CalcDetail> Detail)
	{ return null; }


	@Override
	public EBCD CalcDiscountDetail(EDetailReg DtlData,
			                        List<EDetailReg> Detail)
	{ return null; }
	

	/**
	 * ReadPGM replaces this object's register with the one in FuncData; ExecuteKey reloads its own
	 * at the start of each press. Adds one print entry per enabled option in a fixed order, and
	 * the level line only when the level is above 0. The list is empty when no option is set.
	 */
	@Override
	public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID,
			                                    PrintFMT PrintFormat, EIndexReg MyIndex)
	{
		List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<PrintBufferDB.PrintData>();
		ReadPGM(FuncData.ItemPGM);
        if (GetSftLevel() > 0)
        {
            FuncPrintData.addAll(PrintLibrary.getInstance().
            Put2PrintData(PrinterID, 
            	          PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SFTLEVEL), 
                                                     GetSftLevel()), true, MyIndex.IsTrainingClerk));
        }  

        if (IsOnlyPriceSftItems())
        {
            FuncPrintData.addAll(PrintLibrary.getInstance().
            Put2PrintData(PrinterID, 
                       PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SCHOWALLITEMS), true),
                       true, MyIndex.IsTrainingClerk));
        }  

        if (IsPriceSftOneTime())
        {
            FuncPrintData.addAll(PrintLibrary.getInstance().
            Put2PrintData(PrinterID, 
                       PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SFTONETIME), true),
                       true, MyIndex.IsTrainingClerk));
        } 
        
        if (IsPriceSftStatus())
        {
            FuncPrintData.addAll(PrintLibrary.getInstance().
            Put2PrintData(PrinterID, 
                       PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SFTSTATUS), true),
                       true, MyIndex.IsTrainingClerk));
        }  

        if (IsPriceSftFinalize())
        {
            FuncPrintData.addAll(PrintLibrary.getInstance().
            Put2PrintData(PrinterID, 
                       PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SFTFINALIZE), true),
                       true, MyIndex.IsTrainingClerk));
        }  
        
        if (PrintNameOnOrder())
        {
            FuncPrintData.addAll(PrintLibrary.getInstance().
            Put2PrintData(PrinterID, 
                          PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PRCLVL_ORDER), true),
                          true, MyIndex.IsTrainingClerk));
        }
        
        if (PrintNameOnRct())
        {
            FuncPrintData.addAll(PrintLibrary.getInstance().
            Put2PrintData(PrinterID, 
                          PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PRCLVL_RCT), true),
                          true, MyIndex.IsTrainingClerk));
        }
        
        if (GetNameFromSpecChar())
        {
            FuncPrintData.addAll(PrintLibrary.getInstance().
            Put2PrintData(PrinterID,
            PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PRCLVL_SPECCHAR) , true), 
                          true, MyIndex.IsTrainingClerk));
        }
         
        if (IsSubsqenceCalculation())
        {  	
			FuncPrintData.addAll(PrintLibrary.getInstance().
			Put2PrintData(PrinterID, 
					PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SUBSEQENCE_CALCULATION), true),
					true, MyIndex.IsTrainingClerk));
		}
	      
		return FuncPrintData;
	}
 
	
    public boolean PrintOnOrder()
    { return IsPrintOnOrder; }

    
    public boolean PrintOnRct()
    { return IsPrintOnRct; }
	
    
    public String GetKeyName()
    { return PrcSftKeyName; }
    
	
    /**
     * Print flags are cleared only when no level is selected, so the flags of an active level stay
     * for later receipts and orders.
     */
    public void ClearPrintSTS()
    {
    	if (PriceSftLevel == 0)
    	{
    		IsPrintOnOrder = false;
    		IsPrintOnRct = false;
    	}
    }
	
    
	/**************************************************************
    *  Name        : onClick
    *------------------------------------------------------------
    *  Description : Price Level KeyPAD, used to change Price
    *                 Level on realized Items.
    **************************************************************/
	@Override
	public void onClick(View view)
	{
		// Fakes a keypad entry of 0 with one digit counted, then clicks a new key with the
		// price-shift function code and the stored key name. If it reaches ExecuteKey, the entry
		// branch takes level 0, which even a fixed-level key accepts.
		KeyButton ClickedKey = new KeyButton(MainActivity.getMainContext());
		KeyClick PressedKey = new KeyClick();
		
		MainActivity.KeyPad.KeyPadData.KeyCount = 1;
		MainActivity.KeyPad.GetEntry().SetInt(0);
		ClickedKey.SetFunctionCode(FuncCode.FC_PRICESIFT);
		ClickedKey.SetKeyString(PrcSftKeyName);
		
		PressedKey.ManualClick(ClickedKey);
	}


}
