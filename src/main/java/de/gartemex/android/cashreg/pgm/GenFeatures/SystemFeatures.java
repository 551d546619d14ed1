/*
 * Shows a settings screen of on/off switches for general register behaviour and applies each
 * switch to the GeneralSysPGM singleton as soon as it is clicked. StartDispSetting builds the
 * screen: a root layout over the main activity layout, a headline, a scrolling area filled by
 * CreateGeneralSystemSetting, and a row with a Cancel and a Save key. Save calls
 * GeneralJournal.StoreChanges and GeneralSysPGM.SaveSettings, then reloads
 * MainActivity.SysPGMData. Cancel warns once if a switch was clicked and calls
 * GeneralSysPGM.ReadPGM on the next press. Either exit removes the screen and sets the next
 * register status to CLERKINTERRUPTBL.
 */
package de.gartemex.android.cashreg.pgm.GenFeatures;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import de.gartemex.android.cashreg.database.system.SysPGM;
import de.gartemex.android.cashreg.library.ExtButton;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.pgm.FuncKeySet;
import de.gartemex.android.cashreg.pgm.PGMScreenIds;
import de.gartemex.android.cashreg.pgm.journal.GeneralJournal;
import de.gartemex.android.cashreg.pgm.table.DevicePGMTable;
import de.gartemex.android.cashreg.pgm.table.RspFunc;
import de.gartemex.android.cashreg.main.define.ErrorNo;

/**
 * Registered with DevicePGMTable as its RspFunc while the screen is open, so scanner, Dallas key,
 * NFC and button events reach the stub handlers at the end of this class.
 */
public class SystemFeatures extends PGMDisplay implements OnClickListener, RspFunc
{
   /**
    * Created in StartDispSetting, so the Cancel and Save handlers, which call ClearError on it,
    * depend on StartDispSetting having run first.
    */
   private ErrorGuide   PGMErrorGuide;
   private int          LastTouchPos=0;
   /**
    * Set by the checkbox handlers and read by Cancel. Cancel clears it after showing the warning,
    * which is why the next Cancel press leaves the screen.
    */
   private boolean      IsChanged=false;
   /**
    * Text colour for only three checkboxes (check track mirroring, closed check track and
    * automatic sub-department link). StartDispSetting turns it gray in the Lite app. All other
    * boxes are always black.
    */
   private int          TextColor=Color.BLACK;


   public SystemFeatures()
   {
   }

   /**
    * Only stores the context and target layout and works out sizes. No views are built until
    * StartDispSetting runs.
    */
   public SystemFeatures(Context context, LinearLayout scrollViewLayout)
   {
    	super();
        MyContext        = context;
        ScrollViewLayout = scrollViewLayout;

     	DispWidth        = ScreenPos.MAXSCREEN_WIDTH;
    	// The usable height is the full screen height minus the status bar. For example, 800 minus
    	// a 40 status bar gives 760, unless the calculator display case below replaces it.
    	DispHeight       = ScreenPos.MAXSCREEN_HEIGTH - ScreenPos.GetStatusBarHeight();
    	GuideAreaWidth   = DispWidth / 3;

      // On a calculator-style display the height comes straight from ScreenPos.PGMScreenHeigth,
      // and the status bar deduction above is discarded.
      if (ScreenPos.IsCalcDisplay)
      {
         DispHeight   = ScreenPos.PGMScreenHeigth;
      }

      HeadLineSize     = ScreenPos.HeadLineSize;
      GuideLineSize    = ScreenPos.GuideLineSize;

   }


   /**
    * Entry point that builds the whole screen. MsgNo picks the headline text through
    * SysMsg.GetPGMText. The order matters: TextColor must be set before
    * CreateGeneralSystemSetting, because some checkboxes read it when they are created.
    */
   public void StartDispSetting(int MsgNo)
   {

      // Forces landscape on mobile devices and on models with a vertical program layout. Both exit
      // paths of the key row request the same orientation again.
      if (MainActivity.IsMobile || ModelSupport.getInstance().IsVerticalPGM())
      {
         MainActivity.GetActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) ;
      }

      Guidance.getInstance().ClearGuidanceMSGBox();

      MyContext    = MainActivity.getMainContext();
      PGMErrorGuide = new ErrorGuide();
      
      // The root layout is sized to the full screen width and the height without the menu bar,
      // pinned top-left. The -1 in addRule is RelativeLayout.TRUE. Cancel and Save later remove
      // this same view from the main layout.
      MainLayout    = new RelativeLayout(MyContext);
      RelativeLayout.LayoutParams ImageLayout = new RelativeLayout.LayoutParams(ScreenPos.MAXSCREEN_WIDTH,ScreenPos.HeigthWoMenubar);
      ImageLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
      ImageLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
      MainActivity.getMainLayout().addView(MainLayout,ImageLayout);
      MainLayout.setBackgroundColor(Color.rgb(211, 211, 211));

      MyContext    = MainActivity.getMainContext();

      // Headline, then scroll area, then key row. The key row is placed BELOW the view whose id
      // PGMScreenIds returns for ScrollAreaID.
      CreateHeadLine(SysMsg.GetPGMText(MsgNo));
      // The scroll area gets whatever height is left after the headline and key row. For example,
      // 760 - 60 - 80 leaves 620.
      CreateVerticalScrollArea(DispWidth, DispHeight-ScreenPos.HeadLineSize-ScreenPos.KeyLineSize);
      CreateKeyButtonArea(2);
      
      if (MainActivity.IsKlaRCashLiteApp)
      {
         TextColor = Color.GRAY;
      }
      CreateGeneralSystemSetting();
      // From here on, device input such as scanner or Dallas key events goes to this object's
      // RspFunc methods, which ignore it and return 0.
      DevicePGMTable.SetResponce(this);
   }


   /**
    * Adds one checkbox per setting to the scroll area, one line each. Every box starts from the
    * current GeneralSysPGM getter value, and its click handler writes isChecked() back through the
    * matching setter straight away. Values in the singleton therefore change before Save is
    * pressed. Two boxes depend on the platform or model: kiosk mode needs Lollipop or later, and
    * check track mirroring only appears on stand-alone hardware.
    */
   public void CreateGeneralSystemSetting()
   {
 	   LinearLayout        GuideLayout;
 	   GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_SYSTEM));

      // The pattern set by this first box repeats for each setting below: read the value, set the
      // label from SysMsg, add the box to a new line, then attach a click handler that calls the
      // setter and sets IsChanged.
      final CheckBox  Box1       = new ExtCheckBox(MyContext);
      Box1.setChecked(GeneralSysPGM.getInstance().DoAutostart());
      Box1.setText(SysMsg.GetPGMText(SysMsg.PGM_PERFORM_AUTOSTART));

      Box1.setTextColor(Color.BLACK);

      GuideLayout.addView(Box1, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
      // isChecked() already holds the toggled state when onClick runs, so the stored value matches
      // what the user now sees.
      Box1.setOnClickListener(v -> {
          GeneralSysPGM.getInstance().SetDoAutoStart(Box1.isChecked());
          IsChanged = true;
      });

      GuideLayout = AddNextLine("    ");

      final CheckBox Box1_1 = new ExtCheckBox(MyContext);
      Box1_1.setChecked(GeneralSysPGM.getInstance().DoZeroPriceDigit());
      Box1_1.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_ZEROPRICEDIGIT));
      Box1_1.setTextColor(Color.BLACK);

      GuideLayout.addView(Box1_1, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
      Box1_1.setOnClickListener(new OnClickListener()
      {
         public void onClick(View v)
         {
            GeneralSysPGM.getInstance().SetZeroPriceDigit(Box1_1.isChecked());
            IsChanged = true;
         }

      });

      // This line is added even when the kiosk box below is skipped. On devices older than
      // Lollipop an empty line stays in the list.
      GuideLayout = AddNextLine("    ");

      // Kiosk mode is offered only from API level 21 (LOLLIPOP). Lower versions never get the box,
      // so their kiosk setting cannot be changed here.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
      {
         final CheckBox Box1_11 = new ExtCheckBox(MyContext);
         Box1_11.setChecked(GeneralSysPGM.getInstance().UseKioskMode());
         Box1_11.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_KIOSK_MODE));
         Box1_11.setTextColor(Color.BLACK);

         GuideLayout.addView(Box1_11, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
         Box1_11.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
               GeneralSysPGM.getInstance().SetUseKioskMode(Box1_11.isChecked());
               IsChanged = true;
            }

         });
      }

     GuideLayout = AddNextLine("    ");

     final CheckBox Box1_2 = new ExtCheckBox(MyContext);
     Box1_2.setChecked(GeneralSysPGM.getInstance().IsDeptSearchInOneLine());
     Box1_2.setText(SysMsg.GetPGMText(SysMsg.PGM_DEPT_SINGLELINE));
     Box1_2.setTextColor(Color.BLACK);

     GuideLayout.addView(Box1_2, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
     Box1_2.setOnClickListener(new OnClickListener()
     {
       public void onClick(View v)
       {
         GeneralSysPGM.getInstance().SetDeptSearchInOneLine(Box1_2.isChecked());
         IsChanged = true;
       }

     });

     GuideLayout = AddNextLine("    ");

     final CheckBox Box2 = new ExtCheckBox(MyContext);
     Box2.setChecked(GeneralSysPGM.getInstance().IsNoSignOnAllowed());
     // The label is built from two message numbers in a row, PGM_NO_SIGNON and the next one,
     // joined with a space. Boxes Box4 and Box7 follow the same scheme.
     Box2.setText(SysMsg.GetPGMText(SysMsg.PGM_NO_SIGNON) + " " + SysMsg.GetPGMText(SysMsg.PGM_NO_SIGNON + 1));
     Box2.setTextColor(Color.BLACK);

     GuideLayout.addView(Box2, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
     Box2.setOnClickListener(new OnClickListener()
     {
       public void onClick(View v)
       {
         GeneralSysPGM.getInstance().SetNoSignOnAllowed(Box2.isChecked());
         IsChanged = true;
       }

     });

     GuideLayout = AddNextLine("    ");

     final CheckBox Box3 = new ExtCheckBox(MyContext);
     Box3.setChecked(GeneralSysPGM.getInstance().IsNoCheckOperation());
     Box3.setText(SysMsg.GetPGMText(SysMsg.PGM_NO_CHECK_ENTRY));
     Box3.setTextColor(Color.BLACK);

     GuideLayout.addView(Box3, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
     Box3.setOnClickListener(new OnClickListener()
     {
       public void onClick(View v)
       {
         GeneralSysPGM.getInstance().SetNoCheckOperation(Box3.isChecked());
         IsChanged = true;
       }

     });


     GuideLayout = AddNextLine(null);

     final CheckBox Box3_1 = new ExtCheckBox(MyContext);
     Box3_1.setChecked(GeneralSysPGM.getInstance().IsNoNewBalanceOperation());
     Box3_1.setText(SysMsg.GetPGMText(SysMsg.PGM_NO_NB_ON_MAINKEY));
     Box3_1.setTextColor(Color.BLACK);

     GuideLayout.addView(Box3_1, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
     Box3_1.setOnClickListener(new OnClickListener()
     {
       public void onClick(View v)
       {
         GeneralSysPGM.getInstance().SetNoNewBalanceOperation(Box3_1.isChecked());
         IsChanged = true;
       }

     });

     GuideLayout = AddNextLine(null);

     final CheckBox Box4 = new ExtCheckBox(MyContext);
     Box4.setChecked(GeneralSysPGM.getInstance().IsNoNegativCheckOut());
     Box4.setText(SysMsg.GetPGMText(SysMsg.PGM_NO_MINUS_CASH) + " " + SysMsg.GetPGMText(SysMsg.PGM_NO_MINUS_CASH + 1));
     Box4.setTextColor(Color.BLACK);

     GuideLayout.addView(Box4, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
     Box4.setOnClickListener(new OnClickListener()
     {
       public void onClick(View v)
       {
         GeneralSysPGM.getInstance().SetNoNegativCheckOut(Box4.isChecked());
         IsChanged = true;
       }

     });

     GuideLayout = AddNextLine(null);

     final CheckBox Box5 = new ExtCheckBox(MyContext);
     Box5.setChecked(GeneralSysPGM.getInstance().IsAutoCashClerkInterrupt());
     // Same two-message label, but joined with no space in between, as is Box12.
     Box5.setText(SysMsg.GetPGMText(SysMsg.PGM_DALLAS_CLERK) + SysMsg.GetPGMText(SysMsg.PGM_DALLAS_CLERK + 1));
     Box5.setTextColor(Color.BLACK);

     GuideLayout.addView(Box5, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
     Box5.setOnClickListener(new OnClickListener()
     {
       public void onClick(View v)
       {
         GeneralSysPGM.getInstance().SetAutoCashClerkInterrupt(Box5.isChecked());
         IsChanged = true;
       }

     });


     GuideLayout = AddNextLine(null);

     final CheckBox Box12 = new ExtCheckBox(MyContext);
     Box12.setChecked(GeneralSysPGM.getInstance().IsAutoCashCheck());
     Box12.setText(SysMsg.GetPGMText(SysMsg.PGM_DALLAS_CHECK) + SysMsg.GetPGMText(SysMsg.PGM_DALLAS_CHECK + 1));
     Box12.setTextColor(Color.BLACK);

     GuideLayout.addView(Box12, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
     Box12.setOnClickListener(new OnClickListener()
     {
       public void onClick(View v)
       {
         GeneralSysPGM.getInstance().SetAutoCashCheck(Box12.isChecked());
         IsChanged = true;
       }

     });


     GuideLayout = AddNextLine(null);

     final CheckBox Box6 = new ExtCheckBox(MyContext);
     Box6.setChecked(GeneralSysPGM.getInstance().IsAutoCashZeroCheckAmount());
     Box6.setText(SysMsg.GetPGMText(SysMsg.PGM_DALLAS_ZERO_CHECK));
     Box6.setTextColor(Color.BLACK);

     GuideLayout.addView(Box6, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
     Box6.setOnClickListener(new OnClickListener()
     {
       public void onClick(View v)
       {
         GeneralSysPGM.getInstance().SetAutoCashZeroCheckAmount(Box6.isChecked());
         IsChanged = true;
       }

     });


     GuideLayout = AddNextLine(null);

     final CheckBox Box7 = new ExtCheckBox(MyContext);
     Box7.setChecked(GeneralSysPGM.getInstance().IsMultiSignAfterQty());
     Box7.setText(SysMsg.GetPGMText(SysMsg.PGM_X_AFTER_QTY) + " " + SysMsg.GetPGMText(SysMsg.PGM_X_AFTER_QTY + 1));
     Box7.setTextColor(Color.BLACK);

     GuideLayout.addView(Box7, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
     Box7.setOnClickListener(new OnClickListener()
     {
       public void onClick(View v)
       {
         GeneralSysPGM.getInstance().SetMultiSignAfterQty(Box7.isChecked());
         IsChanged = true;
       }

     });


     // The check track mirroring option appears only when ModelSupport reports stand-alone
     // hardware.
     if (ModelSupport.getInstance().IsStandAloneHardware())
     {
       GuideLayout = AddNextLine(null);

       final CheckBox Box8 = new ExtCheckBox(MyContext);
       Box8.setChecked(GeneralSysPGM.getInstance().IsCheckTrackMirroring());
       Box8.setText(SysMsg.GetPGMText(SysMsg.PGM_CHECKTRACK_MIRRORING));
       Box8.setTextColor(TextColor);

       GuideLayout.addView(Box8, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
       Box8.setOnClickListener(new OnClickListener()
       {
         public void onClick(View v)
         {
           GeneralSysPGM.getInstance().SetCheckTrackMirroring(Box8.isChecked());
           IsChanged = true;
         }

       });

     }


     GuideLayout = AddNextLine(null);

     final CheckBox Box9 = new ExtCheckBox(MyContext);
     Box9.setChecked(GeneralSysPGM.getInstance().IsCheckTrackClosed());
     Box9.setText(SysMsg.GetPGMText(SysMsg.PGM_CLOSE_CONNECTION_TBL));
     Box9.setTextColor(TextColor);

     GuideLayout.addView(Box9, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
     Box9.setOnClickListener(new OnClickListener()
     {
       public void onClick(View v)
       {
         GeneralSysPGM.getInstance().SetCheckTrackClosed(Box9.isChecked());
         IsChanged = true;
       }

     });

     GuideLayout = AddNextLine(null);

     final CheckBox Box10 = new ExtCheckBox(MyContext);
     Box10.setChecked(GeneralSysPGM.getInstance().IsOnlyManagerUseNFP());
     Box10.setText(SysMsg.GetPGMText(SysMsg.PGM_NFP_ONLY_FOR_MANGER ));
     Box10.setTextColor(Color.BLACK);

     GuideLayout.addView(Box10, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

     Box10.setOnClickListener(new OnClickListener()
     {
       public void onClick(View v)
       {
         GeneralSysPGM.getInstance().SetOnlyManagerUseNFP(Box10.isChecked());
         IsChanged = true;
       }

     });

     GuideLayout = AddNextLine(null);

     final CheckBox Box10_1 = new ExtCheckBox(MyContext);
     Box10_1.setChecked(GeneralSysPGM.getInstance().IsAutoSubDeptLinkForNFP());
     Box10_1.setText(SysMsg.GetPGMText(SysMsg.PGM_AUTO_SUBDEPT_LINK ));
     Box10_1.setTextColor(TextColor);

     GuideLayout.addView(Box10_1, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

     Box10_1.setOnClickListener(new OnClickListener()
     {
       public void onClick(View v)
       {
         GeneralSysPGM.getInstance().SetAutoSubDeptLinkForNFP(Box10_1.isChecked());
         IsChanged = true;
       }

     });

     GuideLayout = AddNextLine(null);

     final CheckBox Box13 = new ExtCheckBox(MyContext);
     Box13.setChecked(GeneralSysPGM.getInstance().IsInHouseWithChkCompulsory());
     Box13.setText(SysMsg.GetPGMText(SysMsg.PGM_NO_CHK_COMP_INHOUSE ));
     Box13.setTextColor(Color.BLACK);

     GuideLayout.addView(Box13, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
     Box13.setOnClickListener(new OnClickListener()
     {
       public void onClick(View v)
       {
         GeneralSysPGM.getInstance().SetInHouseWithChkCompulsory(Box13.isChecked());
         IsChanged = true;
       }

     });

     GuideLayout = AddNextLine(null);

     final CheckBox Box11 = new ExtCheckBox(MyContext);
     Box11.setChecked(GeneralSysPGM.getInstance().IsExternalDrawer());
     Box11.setText(SysMsg.GetPGMText(SysMsg.PGM_EXTERNAL_DRAWER ));
     Box11.setTextColor(Color.BLACK);

     GuideLayout.addView(Box11, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

     Box11.setOnClickListener(new OnClickListener()
     {
       public void onClick(View v)
       {
         GeneralSysPGM.getInstance().SetExternalDrawer(Box11.isChecked());
         IsChanged = true;
       }

     });


     GuideLayout = AddNextLine(null);

     final CheckBox Box15 = new ExtCheckBox(MyContext);
     Box15.setChecked(GeneralSysPGM.getInstance().UseNoQtyExtension());
     Box15.setText(SysMsg.GetPGMText(SysMsg.PGM_USE_NO_QTYEXTENSION ));
     Box15.setTextColor(Color.BLACK);

     GuideLayout.addView(Box15, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
     Box15.setOnClickListener(new OnClickListener()
     {
       public void onClick(View v)
       {
         GeneralSysPGM.getInstance().SetUseNoQtyExtension(Box15.isChecked());
         IsChanged = true;
       }

     });


     GuideLayout = AddNextLine(null);

     final CheckBox Box17 = new ExtCheckBox(MyContext);
     Box17.setChecked(GeneralSysPGM.getInstance().IsPrintNoPGMChange());
     Box17.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINT_PGMCHANGE ));
     Box17.setTextColor(Color.BLACK);

     GuideLayout.addView(Box17, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
     Box17.setOnClickListener(new OnClickListener()
     {
       public void onClick(View v)
       {
         GeneralSysPGM.getInstance().SetPrintNoPGMChange(Box17.isChecked());
         IsChanged = true;
       }

     });

      // The last three boxes set the static FuncKeySet.IsChanged in their handlers rather than
      // this screen's IsChanged field.
      GuideLayout = AddNextLine(null);
      final CheckBox CheckBox_5       = new ExtCheckBox(MyContext);
      CheckBox_5.setChecked(GeneralSysPGM.getInstance().IsNoAutoCalc());
      CheckBox_5.setText(SysMsg.GetPGMText(SysMsg.PGM_NO_AUTO_PERSONS));

    	CheckBox_5.setTextColor(Color.BLACK);
    	GuideLayout.addView(CheckBox_5, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
      CheckBox_5.setOnClickListener(new View.OnClickListener()
        {
           public void onClick(View view)
          {
        	  GeneralSysPGM.getInstance().SetNoAutoCalc(CheckBox_5.isChecked());
             FuncKeySet.IsChanged           = true;
          };
      });

        GuideLayout = AddNextLine(null);
    	final CheckBox CheckBox_6       = new ExtCheckBox(MyContext);
        CheckBox_6.setChecked(GeneralSysPGM.getInstance().IsNoLizenzWarning());
        CheckBox_6.setText(SysMsg.GetPGMText(SysMsg.PGM_LIZENZ_ERROR));

    	CheckBox_6.setTextColor(Color.BLACK);
    	GuideLayout.addView(CheckBox_6, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
      CheckBox_6.setOnClickListener(new View.OnClickListener()
        {
           public void onClick(View view)
          {
        	  GeneralSysPGM.getInstance().SetNoLizenzWarning(CheckBox_6.isChecked());
             FuncKeySet.IsChanged           = true;
          };
      });

      GuideLayout = AddNextLine(null);
      final CheckBox CheckBox_7       = new ExtCheckBox(MyContext);
      CheckBox_7.setChecked(GeneralSysPGM.getInstance().IsSendItemChanges());
      CheckBox_7.setText(SysMsg.GetPGMText(SysMsg.PGM_SEND_ITEM_CHANGES));

      CheckBox_7.setTextColor(Color.BLACK);
      GuideLayout.addView(CheckBox_7, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
      CheckBox_7.setOnClickListener(new View.OnClickListener()
      {
         public void onClick(View view)
         {
      	     GeneralSysPGM.getInstance().SetSendItemChanges(CheckBox_7.isChecked());
             FuncKeySet.IsChanged           = true;
         };
      });


   }


    /**
     * Builds the bottom key row. MAXKEYNO splits the row width between the keys, and two are
     * passed in. Cancel is given the id KEY_CANCEL_ID before Save is positioned RIGHT_OF that id.
     */
    private void CreateKeyButtonArea(int MAXKEYNO)
    {
    	 KeyButtonLayout   = new RelativeLayout(MyContext);

         // The row is 30 pixels narrower than the display. Each key then gets (Width-24)/MAXKEYNO.
         // For example, DispWidth 1280 gives Width 1250 and keys of 1226/2 = 613 pixels, with
         // 8-pixel left margins.
         int  Width        = DispWidth-30;
         RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(Width,ScreenPos.KeyLineSize);

         ScrollAreaLayout.addRule(RelativeLayout.BELOW, PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID));
         ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);

         MainLayout.addView(KeyButtonLayout,ScrollAreaLayout);


         Button CancelButton = new ExtButton(MyContext);

         RelativeLayout.LayoutParams  ButtonLayout    = new RelativeLayout.LayoutParams((Width-24)/MAXKEYNO, ScreenPos.KeySizeHeigth);
         ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
         ButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
         ButtonLayout.setMargins(8, 5, 0, 0);


         CancelButton.setText(SysMsg.GetPGMText(SysMsg.PGM_CANCEL));
         CancelButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));

         KeyButtonLayout.addView(CancelButton,ButtonLayout);

         // Cancel uses two presses when something has changed. The first press clears the flag and
         // shows ERR_PGMCHANGE without leaving. The next press, or the first one if nothing was
         // clicked, leaves the screen.
         CancelButton.setOnClickListener(new View.OnClickListener()
         {
            @Override
            public void onClick(View v)
            {
            	PGMErrorGuide.ClearError();
             	if (IsChanged)
             	{
                  IsChanged  = false;
              	  PGMErrorGuide.CreateError(ErrorNo.ERR_PGMCHANGE);
             	}
             	else
             	{
                   // Called on the exit path before the views are removed. Settings already
                   // written by the checkbox handlers are not saved here.
                   GeneralSysPGM.getInstance().ReadPGM();

                   if (MainActivity.IsMobile || ModelSupport.getInstance().IsVerticalPGM())
                   {
                      MainActivity.GetActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                   }

                   // Empties the root layout and detaches it from the main activity layout, so the
                   // screen built in StartDispSetting is fully removed.
                   MainLayout.removeAllViews();
                   MainActivity.getMainLayout().removeView(MainLayout);

                   // Hands control back to the register by setting the next status to
                   // CLERKINTERRUPTBL and restoring the file list display defaults. Save ends the
                   // same way.
                   RegTable.SetNextRegStatus(RegTable.CLERKINTERRUPTBL);
                   MainActivity.FileListDisp.RestoreDefaultValue();

             	}
             }
         });


         Button SaveButton = new ExtButton(MyContext);

         RelativeLayout.LayoutParams  SaveLayout    = new RelativeLayout.LayoutParams((Width-24)/MAXKEYNO, ScreenPos.KeySizeHeigth);
         SaveLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
         // Placed to the right of the Cancel key, so Cancel must be added and given its id first.
         SaveLayout.addRule(RelativeLayout.RIGHT_OF, PGMScreenIds.GetScreenID(PGMScreenIds.KEY_CANCEL_ID));
         SaveLayout.setMargins(8, 5, 0, 0);

         SaveButton.setText(SysMsg.GetPGMText(SysMsg.PGM_SAVE));

         // Only landscape Full HD models get the larger 25sp text. Cancel keeps the ExtButton
         // default size.
         if (ModelSupport.getInstance().IsLandscapeFullHDDisplay())
         {
            SaveButton.setTextSize(25.0f);
         }

         SaveButton.setId(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID));

         KeyButtonLayout.addView(SaveButton,SaveLayout);

         // Save does not look at IsChanged. It always records the journal changes, saves the
         // settings and reloads the shared data, then leaves like Cancel.
         SaveButton.setOnClickListener(new View.OnClickListener()
         {
            @Override
            public void onClick(View v)
            {
               PGMErrorGuide.ClearError();

               new GeneralJournal().StoreChanges();
               GeneralSysPGM.getInstance().SaveSettings();
               // MainActivity.SysPGMData is replaced with a fresh read from SysPGM after saving,
               // so other code that reads it sees the new values.
               MainActivity.SysPGMData  = new SysPGM().GetSysPGMData();

               if (MainActivity.IsMobile || ModelSupport.getInstance().IsVerticalPGM())
               {
                  MainActivity.GetActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
               }

               MainLayout.removeAllViews();
               MainActivity.getMainLayout().removeView(MainLayout);

               RegTable.SetNextRegStatus(RegTable.CLERKINTERRUPTBL);
               MainActivity.FileListDisp.RestoreDefaultValue();
            }
         });


    }

	/**
	 * This class is a View.OnClickListener, but each button and checkbox has its own handler, so
	 * this method does nothing.
	 */
	@Override
	public void onClick(View v)
	{
	}

   /**
    * These RspFunc methods return null for the context and layout, and each Execute method returns
    * 0 without acting on its input.
    */
   @Override
   public Context GetMainContext()
   {
      return null;
   }

   @Override
   public RelativeLayout GetMainLayout()
   {
      return null;
   }

   @Override
   public int ExecuteScanner(String EANCode)
   {
      return 0;
   }

   @Override
   public int ExecuteDallasKey(String DallasID)
   {
      return 0;
   }

   @Override
   public int ExecuteNFCKey(String NFCID)
   {
      return 0;
   }

   @Override
   public int ExecuteDelButton()
   {
      return 0;
   }

   @Override
   public int ExecuteBreakButton()
   {
      return 0;
   }


}
