/*
 * Drives a second, HDMI-attached screen that faces the customer. StartCustDisplay finds the
 * presentation display through the media router, stores its pixel size in the shared DispSize, and
 * shows one of two Presentation subclasses. With the customer display licence it shows a full
 * layout: advertisement, shop logo, receipt rows, subtotal, amount, time and check number. Without
 * it, it shows a two-line text screen. The static forwarding methods pass register events to the
 * full layout only when the licence is set. A shared handler and runnable rotate advertisement
 * images from the customer display database, each on its own interval, until the display is
 * removed.
 */
package de.gartemex.android.cashreg.device;

import android.app.Presentation;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRouter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.system.CustDisplayDB;
import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.datamanagment.MainScreenLogo;
import de.gartemex.android.cashreg.datamanagment.SDCardLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.ScreenID;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.MainScrollView;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.key.FreeOrderEntryKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.File;
import java.util.List;

public class HDMIDisplay {
    private static MediaRouter mMediaRouter;

    /**
     * Presentation currently on screen. StartCustDisplay dismisses it before creating a new one,
     * so this class keeps at most one at a time.
     */
    private static Presentation mCurrentPresentation;

    /**
     * Pixel size of the target display, shared by both presentation classes. It is filled before
     * show() because their onCreate methods size every view from it.
     */
    private static Point DispSize = new Point();

    /**
     * Set after a presentation has been shown and reset on restart. The advertisement runnable
     * stops rescheduling itself while it is false.
     */
    public static boolean IsHDMICustActive = false;

    /**
     * Restarts the customer display. It removes any active presentation and its rotation timer,
     * then looks for a presentation display on the selected live-video route. It records the
     * display size and shows the full or the small presentation depending on the licence. If no
     * route or display is found, it returns and IsHDMICustActive stays false.
     */
    public void StartCustDisplay(Point mDispSize)
    {
            // The running presentation is dismissed and the matching class's Remove cancels the
            // pending advertisement step, so the restart begins with no presentation and no queued
            // rotation.
            if (IsHDMICustActive)  {
                mCurrentPresentation.dismiss();
                mCurrentPresentation = null;
                if (MainActivity.HasCustomerDisplayLicence) {
                    CustHDMIDisplay.Remove();
                }
                else {
                    SmallCustHDMIDisplay.Remove();
                }
                IsHDMICustActive = false;
            }
         // If the media router service cannot be obtained, nothing is started.
         try  {
            mMediaRouter = (MediaRouter) MainActivity.GetActivity().  getSystemService(Context.MEDIA_ROUTER_SERVICE);
       }
       catch(Exception e) {
           return;
       }
            // Only the currently selected live-video route is considered. Without a route, or
            // without a presentation display on it, the method returns with nothing shown.
            MediaRouter.RouteInfo route = mMediaRouter.getSelectedRoute(MediaRouter.ROUTE_TYPE_LIVE_VIDEO);
            Display presentationDisplay = null;
            if (route != null) {
                presentationDisplay = route.getPresentationDisplay();
            }

            if (presentationDisplay == null) {
                return;
            }
            // Pax800 hardware uses a fixed 1920x1080 size instead of the size the display reports.
            // Every layout example below assumes 1920x1080.
            if (ModelSupport.getInstance().IsPax800Hardware()) {
                DispSize.x = 1920;
                DispSize.y = 1080;
            } else {
                presentationDisplay.getRealSize(DispSize);
            }

            // The licence flag chooses the layout. The forwarding methods below test the same
            // flag, so they only reach CustHDMIDisplay when that class was the one created here.
            if (MainActivity.HasCustomerDisplayLicence) {
                mCurrentPresentation = new CustHDMIDisplay(MainActivity.GetActivity(), presentationDisplay);
            } else {
                mCurrentPresentation = new SmallCustHDMIDisplay(MainActivity.GetActivity(), presentationDisplay);
            }
        // show() runs the presentation's onCreate, which builds every view from DispSize. That is
        // why the size is set above, before this call.
        if (mCurrentPresentation != null) {
            mCurrentPresentation.show();
            IsHDMICustActive = true;
            LogCat.LogDebug("HDMI Size : " + DispSize.x + "/" + DispSize.y);
        }
    }

    public static void CloseCustDisplay()
    {
    }

    /**
     * Each forwarding method below acts only with the customer display licence. Without it the
     * small two-line presentation is in use and the call does nothing here.
     */
    public static void Clear(boolean wCheckLine) {
        if (MainActivity.HasCustomerDisplayLicence) {
            CustHDMIDisplay.Clear(wCheckLine);
        }
    }

    public static void StartFullScreenAdvertisment() {
        if (MainActivity.HasCustomerDisplayLicence) {
            CustHDMIDisplay.StartFullScreenAdvertisment();
        }
    }
    public static void UpdateTime(CharSequence TimeText) {
        if (MainActivity.HasCustomerDisplayLicence) {
            CustHDMIDisplay.UpdateTime(TimeText);
        }
    }
    /**
     * Shows an item name and quantity on the subtotal line and the amount on the right of the full
     * layout.
     */
    public static void UpdateAmountArea(String Name, EBCD Amount, EBCD Quantity) {
        if (MainActivity.HasCustomerDisplayLicence) {
            CustHDMIDisplay.UpdateAmountArea(Name, Amount, Quantity);
        }
    }

    /**
     * Same as UpdateAmountArea, except that the quantity slot on the subtotal line is formatted as
     * a currency amount.
     */
    public static void UpdateSTAmountArea(String Name, EBCD Amount, EBCD Quantity) {
        if (MainActivity.HasCustomerDisplayLicence) {
            CustHDMIDisplay.UpdateSTAmountArea(Name, Amount, Quantity);
        }
    }

    public static void UpdateCheckNo(String CheckString) {
        if (MainActivity.HasCustomerDisplayLicence) {
            CustHDMIDisplay.UpdateCheckNo(CheckString);
        }
    }

    public static void AddMainView(RegView Item) {
        if (MainActivity.HasCustomerDisplayLicence) {
            CustHDMIDisplay.AddMainView(Item);
        }
    }


    public static void AddLinkDetail(EDetailReg DtlItem) {
        if (MainActivity.HasCustomerDisplayLicence) {
            CustHDMIDisplay.AddLinkDetail(DtlItem);
        }
    }

    /**
     * Places the bitmap in a 400x400 view centred on the advertisement area of the full layout.
     */
    public static void CreateQRCode(Bitmap QrCode) {
        if (MainActivity.HasCustomerDisplayLicence) {
            CustHDMIDisplay.ShowQRCode(QrCode);
        }
    }

    // Static Advertisement Update Time
    private static Handler UpdateHandler = new Handler();
    /**
     * Advertisement rotation step, run on the thread that created UpdateHandler. It advances
     * AdvertismentCt through the records and loads the image for the new record, falling back to
     * the main screen logo. It sets that image on whichever advertisement view is visible, then
     * schedules itself again after that record's interval.
     */
    private static Runnable UpdateRunnable = new Runnable() {
        @Override
        public void run() {
            // Ends the cycle when no presentation is active or no advertisements are stored.
            // Nothing is rescheduled in that case, so only a new postDelayed restarts it.
            if (IsHDMICustActive == false) {
                return;
            }
            if (new CustDisplayDB().GetMaxItems() == 0) {
                return;
            }

             // Wraps back to 1 after the last record. With three items, the counter goes 3, then
             // 4, which is reset to 1.
             CustHDMIDisplay.AdvertismentCt++;
            if (CustHDMIDisplay.AdvertismentCt > new CustDisplayDB().GetMaxItems()) {
                CustHDMIDisplay.AdvertismentCt = 1;
            }
            // Records are looked up here by record number. The first image in onCreate is looked
            // up by sequence number instead.
            CustDisplayDB.CustDispContents NewItem = new CustDisplayDB().GetByRecNo( CustHDMIDisplay.AdvertismentCt);

            Drawable MyScreenLogo = CustHDMIDisplay.GetNextAdvertisment(NewItem);
            if (MyScreenLogo == null) {
                MainScreenLogo mainLogo = new MainScreenLogo(MainActivity.getMainContext());
                MyScreenLogo = mainLogo.GetScreenLogo(MyScreenLogo);
            }
            try  {
                // In full-screen mode the image goes to the full-size view; otherwise it goes to
                // the advertisement area beside the receipt.
                if (CustHDMIDisplay.IsFullScreen) {
                    CustHDMIDisplay.FullAdvertisementView.setBackground(MyScreenLogo);
                }
                else {
                    CustHDMIDisplay.AdvertisementView.setBackground(MyScreenLogo);
                }
            }
            catch (Exception e) {
                // A failure to set the image is only printed, so the step still reschedules itself
                // below.
                e.printStackTrace();
            }
            // An interval of 0 is treated as 100 seconds. A record with interval 10 stays for 10 *
            // 1000 = 10000 ms before the next step.
            if (NewItem.IntervalTime == 0) {
                NewItem.IntervalTime = 100;
            }
            UpdateHandler.postDelayed(this, NewItem.IntervalTime * 1000);
        }
    };


    public static class SmallCustHDMIDisplay extends Presentation {
        private static Context mContext;
        private static RelativeLayout MainLayout;
        /**
         * Currency sign, filled by SpecialChar in onCreate.
         */
        private static char[] Sign = new char[3];

        public SmallCustHDMIDisplay(Context outerContext, Display display) {
            super(outerContext, display);
            mContext = outerContext;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The layout's MainScreen RelativeLayout is the parent of every view added below.
            setContentView(R.layout.main);
            MainLayout = (RelativeLayout) findViewById(R.id.MainScreen);
            MainLayout.setBackgroundColor(Color.GRAY);
            SpecialChar get = new SpecialChar();
            get.GetCurrencySign(Sign);
            CreateLine1Area();
            CreateLine2Area();
        }

        /**
         * View IDs start at a fixed offset from the item button ID and count up by one, so the
         * RelativeLayout BELOW and ABOVE rules can refer to the black bands.
         */
        final int TopID = ScreenID.GetScreenID(ScreenID.ItemButtonID) + 16010;
        final int Line1ID = TopID + 1;
        final int Line2ID = Line1ID + 1;
        final int BottonID = Line2ID + 1;

        private static TextView Line1View = null;
        private static TextView Line2View = null;
        private static ImageView QRCodeView = null;

        private void CreateLine1Area() {
            TextView EmptyView = new TextView(mContext);
            RelativeLayout.LayoutParams EmptyViewLayout = new RelativeLayout.LayoutParams(DispSize.x, DispSize.y / 4);
            EmptyViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            EmptyViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            EmptyView.setId(TopID);
            EmptyView.setBackgroundColor(Color.BLACK);
            MainLayout.addView(EmptyView, EmptyViewLayout);

            Line1View = new TextView(mContext);
            RelativeLayout.LayoutParams Line1ViewLayout = new RelativeLayout.LayoutParams(DispSize.x, DispSize.y / 4);
            Line1ViewLayout.addRule(RelativeLayout.BELOW, TopID);
            Line1ViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            Line1View.setId(Line2ID);
            Line1View.setBackgroundColor(Color.LTGRAY);
            Line1View.setTextColor(Color.BLACK);
            MainLayout.addView(Line1View, Line1ViewLayout);
            Line1View.setTextSize(ScreenPos.GetTextPixelSize(25, DispSize.x));
            Line1View.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        }
        private void CreateLine2Area() {
            TextView EmptyView = new TextView(mContext);
            RelativeLayout.LayoutParams EmptyViewLayout = new RelativeLayout.LayoutParams(DispSize.x, DispSize.y / 4);
            EmptyViewLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            EmptyViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            EmptyView.setId(BottonID);
            EmptyView.setBackgroundColor(Color.BLACK);
            MainLayout.addView(EmptyView, EmptyViewLayout);

            Line2View = new TextView(mContext);
            RelativeLayout.LayoutParams Line2ViewLayout = new RelativeLayout.LayoutParams(DispSize.x, DispSize.y / 4);
            Line2ViewLayout.addRule(RelativeLayout.ABOVE, BottonID);
            Line2ViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            Line2View.setId(Line2ID);
            Line2View.setBackgroundColor(Color.LTGRAY);
            Line2View.setTextColor(Color.BLACK);
            MainLayout.addView(Line2View, Line2ViewLayout);
            Line2View.setTextSize(ScreenPos.GetTextPixelSize(25, DispSize.x));
            Line2View.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        }

        /**
         * Only cancels the pending advertisement step; the views stay as they are.
         */
        public static void Remove() {
            UpdateHandler.removeCallbacks(UpdateRunnable);
        }

        /**
         * Needs onCreate to have run, since the line views are null before that.
         */
        public static void Clear() {
            Line1View.setText("");
            Line2View.setText("");
        }

        public static void Write(String Name, EBCD Amount) {
            MakeFMT CustDispFMT =new MakeFMT();
            Line1View.setText("   " + Name);
            Line2View.setText(CustDispFMT.EntryAmount(Amount, 20).toString() + "   ");
        }

        /**
         * Like Write with an amount, but formats it with the given currency sign through
         * EntryCEAmount.
         */
        public static void WriteCE(String Name, EBCD Amount, String CESign) {

            MakeFMT CustDispFMT =new MakeFMT();
            Line1View.setText("   " + Name);
            Line2View.setText(CustDispFMT.EntryCEAmount(Amount, CESign, 20).toString() + "   ");
        }

        public static void WriteQTY(String Name, EBCD Quantity) {
            MakeFMT CustDispFMT =new MakeFMT();
            Line1View.setText("   " + Name);
            Line2View.setText(CustDispFMT.EntryValue(Quantity, 20, Quantity.GetDpCt()).toString() + "   ");
        }

        public static void Write(String Line1, String Line2) {
            Line1View.setText("   " + Line1);
            Line2View.setText(Line2 + "   ");
        }

        public static void Write(String Line1) {
            Line1View.setText("   " + Line1);
            Line2View.setText("");
        }

        public static void Write(OutString DispString) {
            Line1View.setText("   " + DispString.GetString(1));
            Line2View.setText(DispString.GetString(2)  + "   ");
        }

        /**
         * Removing the view and clearing the reference makes the next CreateQRCode build and place
         * a new one.
         */
        public static void ClearQRCode() {
            if (QRCodeView != null) {
                MainLayout.removeView(QRCodeView);
            }
            QRCodeView = null;
        }

        /**
         * On first use, creates a 400x400 view centred on the whole display, then reuses it. At
         * 1920x1080 the top-left margins are (1920-400)/2 = 760 and (1080-400)/2 = 340. A null
         * bitmap keeps the current image.
         */
        public static void CreateQRCode(Bitmap QRCode) {
            if (QRCodeView == null) {
                QRCodeView = new ImageView(mContext);
                RelativeLayout.LayoutParams ImageLayout = new RelativeLayout.LayoutParams(400, 400);
                ImageLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
                ImageLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                int StartWidth = (DispSize.x - 400) / 2;
                int StartHeigth = (DispSize.y - 400) / 2;
                ImageLayout.setMargins(StartWidth, StartHeigth, 0, 0);
                LogCat.LogDebug("QrCodeImage " + StartWidth + " " + StartHeigth);
                MainLayout.addView(QRCodeView, ImageLayout);
            }
            if (QRCode != null) {
                QRCodeView.setBackground(new BitmapDrawable(mContext.getResources(), QRCode));
            }
        }
    }

    /**
     * Full layout used with the licence. The advertisement image sits top-left and the shop logo
     * bottom-left, with the subtotal line and amount along the bottom. On the right are the time,
     * the check number and a scrolling list of receipt rows. All views and sizes are static, so
     * the static update methods act on the last created instance and need its onCreate to have
     * run. Remove drops the view references and stops the rotation.
     */
    public static class CustHDMIDisplay extends Presentation {
        static Context mContext;
        private static ImageView AdvertisementView = null;
        private static ImageView LogoView = null;
        private static TextView SubTotalView = null;
        private static TextView AmountView = null;
        private static TextView TimeView = null;
        private static TextView CheckLineView = null;

        private static ImageView FullAdvertisementView = null;
        private static VideoView FullVideoView = null;
        private static ImageView QRCodeView = null;


        public static LinearLayout MainDisplay;
        private static RelativeLayout MainLayout;
        public static ScrollView ScrollArea;


        /**
         * Width of the right-hand column that holds the time, the check number and the receipt
         * rows. It is set in onCreate.
         */
        static int SCROLLMAIN_WIDTH = 0;
        /**
         * Text size of the receipt rows and height per used row line. Both come from the stored
         * system settings when those are nonzero.
         */
        static int mTextSize = 0;
        static int mTextHeigth = 0;

        /**
         * Text size of the subtotal line. It drops by 2 on each update where the line has wrapped,
         * and the lowered value carries over to later updates.
         */
        static int SubtotalSize = 50;

        /**
         * True while the full-screen advertisement covers the layout. Time updates are skipped
         * while it is set, and Clear leaves full screen only when a clerk is signed on.
         */
        static boolean IsFullScreen = false;
        static char[] Sign = new char[3];
        /**
         * Width and height of the advertisement area, used to centre the QR code inside it.
         */
        static int QRCodePosWidth = 0;
        static int QRCodePosHeigth = 0;



        /**
         * Current advertisement position. The rotation runnable advances it, and full-screen start
         * and stop use it to pick the record shown.
         */
        public static int AdvertismentCt = 1;

        public CustHDMIDisplay(Context outerContext, Display display) {
            super(outerContext, display);
            mContext = outerContext;
        }

        /**
         * Consecutive IDs used by the RelativeLayout rules that chain the views together.
         */
        final int LogoID = ScreenID.GetScreenID(ScreenID.ItemButtonID) + 16010;
        final int AmountID = LogoID + 1;
        final int SubTotalID = AmountID + 1;
        final int TimeAreaID = SubTotalID + 1;
        final int CheckNoAreaID = TimeAreaID + 1;
        final int LineID = CheckNoAreaID + 1;
        /**
         * Builds the layout from DispSize. At 1920x1080 the advertisement is 1920/1.7 = 1129 by
         * 1080/1.17 = 923, and the logo is 1920/10.66 = 180 wide and 1080 - 923 = 157 high. The
         * right column is 1920 - 1129 = 791 wide. The amount area is 611x141, the subtotal
         * 1129x141, the time and check number 791x78 each, and the receipt list 791 by 1080 - 314
         * - 16 = 750.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.main);
            MainLayout = (RelativeLayout) findViewById(R.id.MainScreen);
            MainLayout.setBackgroundColor(Color.WHITE);
            SpecialChar get = new SpecialChar();
            get.GetCurrencySign(Sign);

            int AdvWidth = (int)(DispSize.x / 1.7F);
            int AdvHigth = (int)(DispSize.y / 1.17F);

            int LogoWidth = (int)(DispSize.x / 10.66F);
            int LogoHigth = DispSize.y - AdvHigth;

            SCROLLMAIN_WIDTH = DispSize.x - AdvWidth;
            // Check on Empty
            if (new CustDisplayDB().isEmpty()) {
                // An empty advertisement table is first filled from the PNG files on the SD card,
                // so the lookups below have records to find.
                LoadAdvertisment();
            }
            // First advertisement update after 12 seconds
            UpdateHandler.postDelayed(UpdateRunnable, 12000);

            // The first image is looked up by sequence number, while later rotation steps use
            // record number.
            Drawable MyScreenLogo = GetNextAdvertisment(new CustDisplayDB().GetBySequenceNo(AdvertismentCt));

            // Without an advertisement image, the main screen logo fills the area.
            if (MyScreenLogo == null) {
                MainScreenLogo mainLogo = new MainScreenLogo(MainActivity.getMainContext());
                MyScreenLogo = mainLogo.GetScreenLogo(MyScreenLogo);
            }

            ShowAdvertismentArea(AdvWidth, AdvHigth, MyScreenLogo);

            Drawable MyShopLogo = GetShopLogo();

            ShowLogoArea(LogoWidth, LogoHigth, MyShopLogo);

            // Order matters here because RelativeLayout rules refer to views added earlier. The
            // subtotal is placed left of AmountID, and the separator from ShowLineArea goes above
            // SubTotalID.
            CreateAmountArea(DispSize.x - AdvWidth - LogoWidth, LogoHigth - 16);
            CreateSubTotalArea(AdvWidth, LogoHigth - 16);

            // When no HDMI text height is stored, the separator above the subtotal is drawn and a
            // row height of 60 (Pax800) or 30 pixels is saved. When a height is already stored,
            // this block and its separator are skipped.
            mTextHeigth = GeneralSysPGM.getInstance().GetHDMITextHigth();
            if (mTextHeigth == 0) {
                if (ModelSupport.getInstance().IsPax800Hardware()) {
                    ShowLineArea(LogoWidth+50,  DispSize.x - LogoWidth - 100);
                    mTextHeigth = 60;
                } else {
                    ShowLineArea(LogoWidth + 10, DispSize.x - LogoWidth - 20);
                    mTextHeigth = 30;
                }
                GeneralSysPGM.getInstance().SetHDMITextHigth(mTextHeigth);
            }

            // The time area is created before the check number area, which is placed below
            // TimeAreaID. The check area's LineID separator must exist before the main window,
            // which is placed below it.
            CreateTimeArea(DispSize.x - AdvWidth, LogoHigth / 2);
            ShowCheckNoArea(DispSize.x - AdvWidth, LogoHigth / 2);
            CreateMainWindow(DispSize.x - AdvWidth, DispSize.y - LogoHigth * 2 - 16);

            // At 1920x1080 this centres the QR code at margins (1129-400)/2 = 364 and (923-400)/2
            // = 261.
            QRCodePosWidth = AdvWidth;
            QRCodePosHeigth = AdvHigth;

            // Without a stored size, the receipt row text size is scaled from 34 for the right
            // column width and saved for later presentations.
            mTextSize = GeneralSysPGM.getInstance().GetHDMITextSize();
            if (mTextSize == 0) {
                mTextSize = (int) ScreenPos.GetTextPixelSize(34, SCROLLMAIN_WIDTH);
                GeneralSysPGM.getInstance().SetHDMITextSize(mTextSize);
            }

            // With no clerk signed on, the display starts covered by the full-screen
            // advertisement.
            if (!CurrentClerk.getInstance().IsClerkSignOn()) {
                StartFullScreenAdvertisment();
            }
        }

        /**
         * Drops the static view references and flags so the next presentation starts with fresh
         * views, and cancels the pending rotation step. MainLayout, MainDisplay and ScrollArea
         * keep their references until the next onCreate replaces them.
         */
        public static void Remove() {
            AdvertisementView = null;
            LogoView = null;
            SubTotalView = null;
            AmountView = null;
            TimeView = null;
            CheckLineView = null;
            FullAdvertisementView = null;
            FullVideoView = null;
            QRCodeView = null;
            IsFullScreen = false;
            IsVideoPlaying = false;
            UpdateHandler.removeCallbacks(UpdateRunnable);
        }

        /**
         * Covers the whole layout with the current advertisement image, then tries to start a
         * looping video above it. Returns at once while a video is already playing. Any QR code
         * view is dropped.
         */
        public static void StartFullScreenAdvertisment() {
            if (IsVideoPlaying)
                return;
            // An existing full-screen view is removed and added again so that it becomes the last
            // child of the layout and is drawn above all other views.
            if (FullAdvertisementView == null) {
                FullAdvertisementView = new ImageView(mContext);
            } else {
                MainLayout.removeView(FullAdvertisementView);
            }
            try {
                MainLayout.addView(FullAdvertisementView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            }
            catch (Exception e) {

            }


            // Uses the current AdvertismentCt by record number, the same lookup the rotation step
            // uses.
            CustDisplayDB.CustDispContents NewItem = new CustDisplayDB().GetByRecNo( CustHDMIDisplay.AdvertismentCt);

            Drawable MyScreenLogo = CustHDMIDisplay.GetNextAdvertisment(NewItem);
            if (MyScreenLogo == null) {
                MainScreenLogo mainLogo = new MainScreenLogo(MainActivity.getMainContext());
                MyScreenLogo = mainLogo.GetScreenLogo(MyScreenLogo);
            }
            FullAdvertisementView.setBackground(MyScreenLogo);
            // The image stays underneath. A video, if one is found, is added above it as a later
            // child.
            StartVideoView();

            // Entering full screen removes the QR code view, so a later ShowQRCode creates and
            // places a new one.
            IsFullScreen =true;
            if (QRCodeView != null) {
                MainLayout.removeView(QRCodeView);
                QRCodeView = null;
            }

        }

        /**
         * True from the start of a looping video until RemoveFullScreenAdvertisment or Remove
         * resets it.
         */
        private static boolean IsVideoPlaying = false;

        /**
         * Plays the first file ending in .mp4 or .MP4 in the model's Screenlogo directory on the
         * SD card, full size over the layout. It restarts the video on each completion so it
         * loops. It returns without changes if the directory is missing, cannot be listed or holds
         * no such file. File.listFiles has no guaranteed order, so with several videos the chosen
         * one is not fixed.
         */
        private static void StartVideoView() {
            File VideoPath = new File( new SDCardLib().GetSDCardPath(MainActivity.GetActivity()) + "//KlarCash//" + Build.MODEL.trim() + "//Screenlogo");
            // Read FileName
            if (VideoPath.exists()) {
                File[] filenames = VideoPath.listFiles();
                if (filenames == null)
                    return;

                for(File tmpf : filenames)
                {
                    // Try to Load MP4 File
                    if (tmpf.isFile()) {
                        if (tmpf.toString().endsWith(".MP4") ||
                            tmpf.toString().endsWith(".mp4")) {
                            FullVideoView = new VideoView(mContext);
                            MainLayout.addView(FullVideoView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                            FullVideoView.setVideoPath(tmpf.toString());
                            FullVideoView.start();
                            IsVideoPlaying = true;
                            FullVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mediaPlayer) {
                                    FullVideoView.start();
                                }
                            });
                            return;
                        }
                    }
                }
            }
        }

        /**
         * Leaves full-screen mode. It removes the video and image views, resets both flags, and
         * puts the current advertisement back into the smaller advertisement view that onCreate
         * created.
         */
        private static void RemoveFullScreenAdvertisment() {
            if (IsVideoPlaying) {
                MainLayout.removeView(FullVideoView);
            }
            MainLayout.removeView(FullAdvertisementView);
            FullAdvertisementView = null;
            IsFullScreen = false;
            IsVideoPlaying = false;
            CustDisplayDB.CustDispContents NewItem = new CustDisplayDB().GetByRecNo( CustHDMIDisplay.AdvertismentCt);

            Drawable MyScreenLogo = CustHDMIDisplay.GetNextAdvertisment(NewItem);
            if (MyScreenLogo == null) {
                MainScreenLogo mainLogo = new MainScreenLogo(MainActivity.getMainContext());
                MyScreenLogo = mainLogo.GetScreenLogo(MyScreenLogo);
            }
            AdvertisementView.setBackground(MyScreenLogo);
        }


        /**
         * Resets the display for a new transaction. It leaves full screen if a clerk is signed on
         * and shows a blank name with an empty amount. It blanks the check number when wCheckLine
         * is set and removes all receipt rows from the scrolling list.
         */
        public static void Clear(boolean wCheckLine) {
            if (IsFullScreen) {
                if (CurrentClerk.getInstance().IsClerkSignOn()) {
                    RemoveFullScreenAdvertisment();
                }
            }
            EBCD Amount = new EBCD();
            // Giving the empty amount the amount decimal count sends it through the currency
            // formatting branch of UpdateAmountArea whenever that count is nonzero.
            Amount.SetDpCt(EBCD.GetAmtDpCt());
            EBCD Qty = new EBCD();
            UpdateAmountArea(" ", Amount, Qty);
            if (wCheckLine) {
                UpdateCheckNo(" ");
            }
            MainDisplay.removeAllViews();
        }

        public static void UpdateTime(CharSequence TimeText) {
            // The time area is hidden under the full-screen view, so updates are skipped. TimeView
            // is null before onCreate and after Remove, which is why it is checked.
            if (IsFullScreen) {
                return;
            }
            if (TimeView != null) {
                TimeView.setText(TimeText);
            }
        }


        /**
         * Shows the amount on the right, and the name with the quantity in a 24-column subtotal
         * line. Returns without changes during free order entry. An amount with no decimals prints
         * as a plain number; any other amount prints with the currency sign.
         */
        public static void UpdateAmountArea(String Name, EBCD Amount, EBCD Quantity) {

            StringBuffer DispString = new StringBuffer();
            if (FreeOrderEntryKey.IsDuringOrder) {
                return;
            }
            if (SubTotalView.getLineCount() > 1) {
                SubtotalSize = SubtotalSize - 2;
            }
            if (Amount.GetDpCt() == 0) {
                AmountView.setText(Amount.toString() + " ");
            } else {
                String AmtString = Amount.toFormatedAmountString(Sign) + " ";
                AmountView.setText(AmtString);
            }

            // The line starts as 24 spaces and the name is written from column 2. A name of 24 or
            // more characters is cut to 20.
            for (int i = 1; i <= 24; i++) {
                DispString.append(' ');
            }
            if (Name.length() >= 24) {
                Name = Name.substring(0, 20);
            }
            DispString.replace(2, 2 + Name.length(), Name);
            // The quantity is shown only when it is not below 1. For the name Cola and a quantity
            // string of length 1, the first replace writes nine blanks over columns 21 to 23,
            // growing the buffer to 30 characters. The second replace puts the quantity in column
            // 23, with Cola in columns 2 to 5.
            if (Quantity.IsLessThan(1) == false) {
                String Qty = Quantity.toFormatedQuantityString(true);
                DispString.replace(24 - Qty.length() - 2, 24, "         ");
                DispString.replace(24 - Qty.length(), 24, Qty);
            }
            SubTotalView.setTextSize(SubtotalSize);
            SubTotalView.setText(DispString);
        }

        /**
         * Same steps as UpdateAmountArea, but the right-hand value on the subtotal line is the
         * quantity formatted as an amount with the currency sign and a trailing space.
         */
        public static void UpdateSTAmountArea(String Name, EBCD Amount, EBCD Quantity) {

            StringBuffer DispString = new StringBuffer();
            if (FreeOrderEntryKey.IsDuringOrder) {
                return;
            }
            if (SubTotalView.getLineCount() > 1) {
                SubtotalSize = SubtotalSize - 2;
            }
            if (Amount.GetDpCt() == 0) {
                AmountView.setText(Amount.toString() + " ");
            } else {
                String AmtString = Amount.toFormatedAmountString(Sign) + " ";
                AmountView.setText( AmtString);
            }

            for (int i = 1; i <= 24; i++) {
                DispString.append(' ');
            }
            if (Name.length() >= 24) {
                Name = Name.substring(0, 20);
            }
            DispString.replace(2, 2 + Name.length(), Name);
            if (Quantity.IsLessThan(1) == false) {
                String QtyString = Quantity.toFormatedAmountString(Sign) + " ";
                DispString.replace(24 - QtyString.length() - 2, 24, "         ");
                DispString.replace(24 - QtyString.length(), 24, QtyString);
            }
            SubTotalView.setTextSize(SubtotalSize);
            SubTotalView.setText(DispString);
        }

        /**
         * Writes the check number after a leading space. Skipped during free order entry.
         */
        public static void UpdateCheckNo(String CheckString) {
            if (FreeOrderEntryKey.IsDuringOrder) {
                return;
            }
            CheckLineView.setText(" " + CheckString);
        }

        /**
         * Copies a receipt row onto the customer display, scrolls to the end and updates the
         * amount area. For item rows it can also switch the advertisement to one linked to the
         * item's department or random code. Skipped during free order entry.
         */
        public static void AddMainView(RegView Item) {
            if (FreeOrderEntryKey.IsDuringOrder) {
                return;
            }
            // A new RegView is built from copies of the detail and display data because an Android
            // view can have only one parent. The register screen's own view therefore cannot be
            // added here.
            RegView NewItem = new RegView(mContext);
            NewItem.DetailItem.CopySrcDetail(Item.DetailItem);
            NewItem.SetDispData(Item.DispData);
            NewItem.setTextSize(mTextSize);
            // Row height is the number of used display lines times mTextHeigth. For example, 2
            // lines at 30 pixels give a 60-pixel row.
            MainDisplay.addView(NewItem,new RelativeLayout.LayoutParams(SCROLLMAIN_WIDTH, NewItem.DispData.GetUsedLines() * mTextHeigth));
            // Scroll to End
            Handler handler = new Handler();
            // The scroll is posted 100 ms later so that it runs after the new row has been laid
            // out and the list height includes it.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ScrollArea.fullScroll(ScrollView.FOCUS_DOWN);
                }
            },100);

            // With auto subtotal on, the amount area shows the running total, STAmount plus
            // TLAmount of the current index, with the amount decimal count. Otherwise it shows the
            // item itself, using the price instead of the amount for CHANGE_TYPE rows.
            if (DTLTYPE.IsItemDtlType(NewItem.DetailItem.DtlType)) {
                if (GeneralSysPGM.getInstance().DoAutoSubtotal())  {
                    EBCD Total = new EBCD(CurrentReg.getInstance().GetCurrentIndex().STAmount);
                    EBCD Qty = new EBCD();
                    Total.Add(CurrentReg.getInstance().GetCurrentIndex().TLAmount);
                    Total.SetDpCt(EBCD.GetAmtDpCt());
                    UpdateAmountArea(new SpecialChar().GetSubTotalString(), Total, Qty);
                } else {
                    if (NewItem.DetailItem.DtlType == DTLTYPE.CHANGE_TYPE) {
                        UpdateAmountArea(NewItem.DetailItem.ItemName, NewItem.DetailItem.Price, NewItem.DetailItem.Quantity);
                    } else {
                        UpdateAmountArea(NewItem.DetailItem.ItemName, NewItem.DetailItem.Amount, NewItem.DetailItem.Quantity);
                    }
                }
                // Finds the first advertisement record linked to this item. Records with PGM bit
                // 1,1 set match the department's code; the others match the item's own random
                // code. If nothing matches, DispItem stays a freshly built record.
                CustDisplayDB.CustDispContents DispItem = new CustDisplayDB.CustDispContents();
                List<CustDisplayDB.CustDispContents> AllDispItems = new CustDisplayDB().GetAllAdvertisment();
                String DeptCode = new DepartmentDB().GetDeptRandomByName(NewItem.DetailItem.DepartmenLink).trim();

                for (CustDisplayDB.CustDispContents dispItem : AllDispItems ) {
                    if (dispItem.PGM.GetBitData(1, 1)) {
                        // Check for Department
                        if (dispItem.RandomCode.trim().compareTo(DeptCode) == 0) {
                            DispItem = dispItem;
                            break;
                        }
                    }
                    else {
                        // Check for RandomCode
                        if (dispItem.RandomCode.trim().compareTo(NewItem.DetailItem.RndCode.trim()) == 0) {
                            DispItem = dispItem;
                            break;
                        }
                    }
                }

                // Only a matched record with a positive DBRecNo interrupts the rotation. Its image
                // is shown at once, and the next rotation step is scheduled after its interval, or
                // after 100 seconds if that interval is 0.
                if(DispItem.DBRecNo > 0) {
                    UpdateHandler.removeCallbacks(UpdateRunnable);

                    Drawable MyScreenLogo = CustHDMIDisplay.GetNextAdvertisment(DispItem);
                    if (MyScreenLogo == null) {
                        MainScreenLogo mainLogo = new MainScreenLogo(MainActivity.getMainContext());
                        MyScreenLogo = mainLogo.GetScreenLogo(MyScreenLogo);
                    }
                    AdvertisementView.setBackground(MyScreenLogo);
                    if (DispItem.IntervalTime == 0) {
                        DispItem.IntervalTime = 100;
                    }
                    UpdateHandler.postDelayed(UpdateRunnable, DispItem.IntervalTime * 1000);
                }

            } else  {
                // Non-item rows update the amount area directly and never change the
                // advertisement.
                if (NewItem.DetailItem.DtlType == DTLTYPE.CHANGE_TYPE) {
                    UpdateAmountArea(NewItem.DetailItem.ItemName, NewItem.DetailItem.Price, NewItem.DetailItem.Quantity);
                } else {
                    UpdateAmountArea(NewItem.DetailItem.ItemName, NewItem.DetailItem.Amount, NewItem.DetailItem.Quantity);
                }
            }
        }


        /**
         * Adds a linked detail row that shows only the item name, as a single-string OutString.
         * Unlike AddMainView, it leaves the amount area and the advertisement unchanged. Skipped
         * during free order entry.
         */
        public static void AddLinkDetail(EDetailReg DtlItem) {
            if (FreeOrderEntryKey.IsDuringOrder) {
                return;
            }
            OutString DispString = new OutString();
            RegView NewItem = new RegView(mContext);
            NewItem.DetailItem.CopySrcDetail(DtlItem);
            DispString.SetString(DtlItem.ItemName);
            NewItem.setTextSize(mTextSize);
            NewItem.SetDispData(DispString);

            MainDisplay.addView(NewItem,new RelativeLayout.LayoutParams(SCROLLMAIN_WIDTH, NewItem.DispData.GetUsedLines() * mTextHeigth));
            // Scroll to End
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ScrollArea.fullScroll(ScrollView.FOCUS_DOWN);
                }
            },100);
        }

        /**
         * Returns the packaged logo drawable unless ownerlogo.png in the model's screenlogo
         * directory on the SD card exists and decodes. In that case the decoded file is used
         * instead.
         */
        public static Drawable GetShopLogo() {
            Drawable MyScreenLogo = null;

            SDCardLib sdCard = new SDCardLib();
            String SDCardPath = sdCard.GetSDCardPath(mContext);
            MyScreenLogo = mContext.getResources().getDrawable(R.drawable.logo);
            if (SDCardPath != null) {
                File LogoDirectory = new File(SDCardPath + "//KlarCash//"+ Build.MODEL.trim() + "//screenlogo");
                if (LogoDirectory.exists()) {
                    Bitmap logo = BitmapFactory.decodeFile(LogoDirectory + "//ownerlogo.png");
                    if (logo != null) {
                        MyScreenLogo = new BitmapDrawable(mContext.getResources(), logo);
                    }
                }
            }
            return MyScreenLogo;
        }

        /**
         * Loads the advertisement image named by the record from the model's custdisplay
         * directory. It returns null when there is no SD card path, no such directory, or a
         * DBRecNo that is not positive; callers then fall back to the main screen logo. A file
         * that fails to decode falls back to the main screen logo inside this method.
         */
        public static Drawable GetNextAdvertisment(CustDisplayDB.CustDispContents Content) {

           Drawable MyScreenLogo = null;

            SDCardLib sdCard = new SDCardLib();
            String SDCardPath = sdCard.GetSDCardPath(mContext);
            if (SDCardPath != null) {
                File LogoDirectory = new File(SDCardPath + "//KlarCash//"+ Build.MODEL.trim() + "//custdisplay");
                if (LogoDirectory.exists()) {
                    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                    bmOptions.inDither = false;                     //Disable Dithering mode
                    bmOptions.inPurgeable = true;                   //Tell to gc that whether it needs free memory, the Bitmap can be cleared
                    bmOptions.inInputShareable = true;              //Which kind of reference will be used to recover the Bitmap data after being clear, when it will be used in the future
                    bmOptions.inTempStorage = new byte[32 * 1024];
                   // Decodes at half width and height, so a 1920x1080 image becomes a 960x540
                   // bitmap with a quarter of the pixels.
                   bmOptions.inSampleSize = 2;

                    if (Content.DBRecNo > 0) {
                        Bitmap logo = BitmapFactory.decodeFile(LogoDirectory + "//" + Content.AdvertismentName.trim(), bmOptions);
                        if (logo != null) {
                            MyScreenLogo = new BitmapDrawable(mContext.getResources(), logo);
                        }
                        if (MyScreenLogo == null) {
                            MainScreenLogo mainLogo = new MainScreenLogo(mContext);
                            MyScreenLogo = mainLogo.GetScreenLogo(MyScreenLogo);
                        }
                    }
                }
            }
            return MyScreenLogo;
        }

        /**
         * Centres the code in the advertisement area whose size onCreate stored.
         */
        public static void ShowQRCode(Bitmap QRCode) {
            CreateQRCodeArea(QRCodePosWidth, QRCodePosHeigth, QRCode);
       }


        /**
         * Fills an empty advertisement table from the PNG files in the model's custdisplay
         * directory. Each file gets the next sequence number from 1, a 10-second interval, an
         * active flag and random code 0. The sequence follows listFiles order, which is not
         * guaranteed.
         */
        private void LoadAdvertisment() {
            SDCardLib sdCard = new SDCardLib();
            String SDCardPath = sdCard.GetSDCardPath(mContext);
            if (SDCardPath != null) {
                File LogoDirectory = new File(SDCardPath + "//KlarCash//"+ Build.MODEL.trim() + "//custdisplay");
                if(LogoDirectory.exists()) {
                    File[] filenames = LogoDirectory.listFiles();
                    int Ct =1;
                    if (filenames != null) {
                        for (File tmpf : filenames) {
                            CustDisplayDB.CustDispContents Advertisement = new CustDisplayDB.CustDispContents();
                            if (tmpf.isFile()) {
                                if (tmpf.toString().endsWith(".PNG") ||
                                        tmpf.toString().endsWith(".png")) {
                                    Advertisement.Sequence = Ct++;
                                    Advertisement.AdvertismentName = tmpf.getName();
                                    Advertisement.IntervalTime = 10;
                                    Advertisement.IsActive = true;
                                    Advertisement.RandomCode = "0";
                                    Advertisement.FUTURE_1 = " ";
                                    new CustDisplayDB().InsertData(Advertisement);
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Edge length in pixels of the square QR code view.
         */
        final static int QRCODESIZE = 400;

        /**
         * Creates the view once, anchored at the top-left, and later calls only replace the image.
         */
        private void ShowAdvertismentArea(int Width, int Heigth, Drawable MyAdvertisment) {
            if (AdvertisementView == null) {
                AdvertisementView = new ImageView(mContext);
                RelativeLayout.LayoutParams ImageLayout = new RelativeLayout.LayoutParams(Width, Heigth);
                ImageLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
                ImageLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                MainLayout.addView(AdvertisementView, ImageLayout);
            }
            AdvertisementView.setBackground(MyAdvertisment);
       }

        /**
         * Creates the logo view once in the bottom-left corner. Its LogoID sets the base of the ID
         * chain used by the other rules.
         */
        private void ShowLogoArea(int Width, int Heigth, Drawable MyLogo) {
            if (LogoView == null) {
                LogoView = new ImageView(mContext);
                RelativeLayout.LayoutParams ImageLayout = new RelativeLayout.LayoutParams(Width, Heigth);
                ImageLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                ImageLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                LogoView.setId(LogoID);
                MainLayout.addView(LogoView, ImageLayout);
            }
            LogoView.setBackground(MyLogo);
        }
        /**
         * Bottom-right amount area in bold monospace and right-aligned. The text size is 30 when
         * ModelSupport reports IsSumniT2miniHardware and 50 otherwise. It starts with an empty
         * EBCD formatted with the currency sign.
         */
        private void CreateAmountArea(int Width, int Height) {
            AmountView = new TextView(mContext);
            RelativeLayout.LayoutParams SubTotalLayout = new RelativeLayout.LayoutParams(Width, Height);
            SubTotalLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            SubTotalLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            AmountView.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
            if (ModelSupport.getInstance().IsSumniT2miniHardware()) {
                AmountView.setTextSize(30);
            } else {
                AmountView.setTextSize(50);
            }
            AmountView.setTextColor(Color.BLACK);
            AmountView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            AmountView.setBackgroundColor(Color.WHITE);
            AmountView.setId(AmountID);

            MainLayout.addView(AmountView, SubTotalLayout);
            EBCD Amount = new EBCD();
            AmountView.setText(Amount.toFormatedAmountString(Sign) + " ");

        }

        /**
         * Bottom subtotal line placed left of AmountID, so CreateAmountArea must run first. Its
         * text size starts from SubtotalSize.
         */
        private void CreateSubTotalArea(int Width, int Heigth) {
            SubTotalView =new TextView(mContext);
            RelativeLayout.LayoutParams SubTotalLayout = new RelativeLayout.LayoutParams(Width, Heigth);
            SubTotalLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            SubTotalLayout.addRule(RelativeLayout.LEFT_OF, AmountID);
            SubTotalView.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
            SubTotalView.setTextSize(SubtotalSize);
            SubTotalView.setTextColor(Color.BLACK);
            SubTotalView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            SubTotalView.setBackgroundColor(Color.WHITE);
            SubTotalView.setId(SubTotalID);

            MainLayout.addView(SubTotalView, SubTotalLayout);
        }

        /**
         * Draws a black separator, StartWidths pixels from the left edge and Width wide, just
         * above the subtotal line. It is 3 pixels thick, or 8 on Pax800. At a width of 1920 on
         * other hardware it starts at 190 and is 1720 wide.
         */
        private void ShowLineArea(int StartWidths, int Width) {
            int LineHeigth = 3;
            if (ModelSupport.getInstance().IsPax800Hardware()) {
                LineHeigth = 8;
            }

            TextView LineView = new TextView(mContext);
            RelativeLayout.LayoutParams LineViewLayout = new RelativeLayout.LayoutParams(Width, LineHeigth);
            LineViewLayout.addRule(RelativeLayout.ABOVE, SubTotalID);
            LineViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            LineViewLayout.setMargins(StartWidths,0,0,0);
            LineView.setBackgroundColor(Color.BLACK);
            MainLayout.addView(LineView, LineViewLayout);
        }
        /**
         * Top-right time box. The text size is 30/3*2 = 20 in integer arithmetic on the two small
         * models ModelSupport names, and 30 otherwise.
         */
        private void CreateTimeArea(int Width, int Heigth) {
            TimeView = new TextView(mContext);
            RelativeLayout.LayoutParams MyLayout = new RelativeLayout.LayoutParams(Width, Heigth);
            MyLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            MyLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            TimeView.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
            if (ModelSupport.getInstance().IsSumniT2miniHardware() || ModelSupport.getInstance().IsSumniD2miniHardware()) {
                TimeView.setTextSize(30 / 3 * 2);
            } else {
                TimeView.setTextSize(30);
            }
            TimeView.setTextColor(Color.BLACK);
            TimeView.setGravity(Gravity.CENTER);
            TimeView.setBackgroundColor(Color.WHITE);
            TimeView.setId(TimeAreaID);

            MainLayout.addView(TimeView, MyLayout);
        }

        /**
         * Creates the check number box below the time area, and under it a separator Width - 80
         * wide with a right margin of 40. At a width of 791 that gives 711 pixels ending 40 pixels
         * from the right edge. The separator's LineID anchors the receipt list.
         */
        private void ShowCheckNoArea(int Width, int Heigth) {
            if (CheckLineView == null) {
                CheckLineView = new TextView(mContext);
                RelativeLayout.LayoutParams MyLayout = new RelativeLayout.LayoutParams(Width, Heigth);
                MyLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                MyLayout.addRule(RelativeLayout.BELOW, TimeAreaID);
                CheckLineView.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
                if (ModelSupport.getInstance().IsSumniT2miniHardware() || ModelSupport.getInstance().IsSumniD2miniHardware()) {
                    CheckLineView.setTextSize(30 / 3 * 2);
                } else {
                    CheckLineView.setTextSize(30);
                }
                CheckLineView.setTextColor(Color.BLACK);
                CheckLineView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                CheckLineView.setBackgroundColor(Color.WHITE);
                CheckLineView.setId(CheckNoAreaID);

                MainLayout.addView(CheckLineView, MyLayout);

                TextView LineView = new TextView(mContext);
                int LineHeigth = 3;
                if (ModelSupport.getInstance().IsPax800Hardware()) {
                    LineHeigth = 8;
                }

                RelativeLayout.LayoutParams LineViewLayout = new RelativeLayout.LayoutParams(Width - 80, LineHeigth);
                LineViewLayout.addRule(RelativeLayout.BELOW, CheckNoAreaID);
                LineViewLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                LineViewLayout.setMargins(0, 0, 40, 0);
                LineView.setBackgroundColor(Color.BLACK);
                LineView.setId(LineID);
                MainLayout.addView(LineView, LineViewLayout);
            }
        }

        /**
         * Places a blank view and the scroll area below the separator. The scroll area is 30
         * pixels smaller in each direction and inset by its margins. MainDisplay, a vertical
         * LinearLayout inside it, holds the receipt rows that AddMainView adds and Clear removes.
         */
        private void CreateMainWindow(int Width, int Heigth) {
            TextView DisplayView = new TextView(mContext);
            RelativeLayout.LayoutParams DisplayViewLayout = new RelativeLayout.LayoutParams(Width, Heigth);
            DisplayViewLayout.addRule(RelativeLayout.BELOW, LineID);
            DisplayViewLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
             MainLayout.addView(DisplayView, DisplayViewLayout);

            ScrollArea = new MainScrollView(mContext, false);
            RelativeLayout.LayoutParams ScrollAreaLayout = new RelativeLayout.LayoutParams(Width - 30, Heigth - 30);
            ScrollAreaLayout.addRule(RelativeLayout.BELOW, LineID);
            ScrollAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            ScrollAreaLayout.setMargins(20, 20, 10,10);
            ScrollArea.setScrollbarFadingEnabled(false);
            MainLayout.addView(ScrollArea, ScrollAreaLayout);

            MainDisplay = new LinearLayout(mContext);
            MainDisplay.setOrientation(LinearLayout.VERTICAL);
            MainDisplay.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            ScrollArea.addView(MainDisplay, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        }
        
        /**
         * Creates the QR view once, centred within a width by heigth region anchored top-left, and
         * reuses it afterwards. A null bitmap keeps the current image. With a region smaller than
         * 400 pixels the margins become negative.
         */
        public static void CreateQRCodeArea(int width, int heigth, Bitmap QRCode) {
            if (QRCodeView == null) {
                QRCodeView = new ImageView(mContext);
                RelativeLayout.LayoutParams ImageLayout = new RelativeLayout.LayoutParams(QRCODESIZE, QRCODESIZE);
                ImageLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
                ImageLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                int StartWidth = (width - QRCODESIZE) / 2;
                int StartHeigth = (heigth - QRCODESIZE) / 2 ;
                ImageLayout.setMargins(StartWidth , StartHeigth, 0, 0);
                LogCat.LogDebug("QrCodeImage " + StartWidth + " " + StartHeigth);
                MainLayout.addView(QRCodeView, ImageLayout);
            }
            if (QRCode != null) {
                QRCodeView.setBackground(new BitmapDrawable(mContext.getResources(), QRCode));
            }
        }
     }
  }
