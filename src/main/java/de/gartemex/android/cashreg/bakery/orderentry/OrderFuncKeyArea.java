/*
 * Builds the scrollable order-entry function key panel as two horizontal rows of buttons loaded
 * from PreorderKeysDB. Keys with KeyBoardPos 1 go to the top row and all others to the bottom. Key
 * size is derived from the real display size and the widest row. Each button carries its key's
 * program data, and clicks go to the OrderProposalEntryGUI instance.
 */
package de.gartemex.android.cashreg.bakery.orderentry;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import de.gartemex.android.cashreg.database.OrderEntry.PreorderKeysDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.KeyLogoDB;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.ScreenID;
import de.gartemex.android.cashreg.main.define.ColoredButton;
import de.gartemex.android.cashreg.main.define.ColoredTextView;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.MainScrollView;
import de.gartemex.android.cashreg.main.define.ScreenPos;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OrderFuncKeyArea {

    /**
     * Vertical container holding the two key rows; it is assigned only inside CreateFuncKeyArea.
     */
    public LinearLayout KeyWindow;
    private Context MyContext;

    public void CreateFuncKeyArea(Context NewContext, RelativeLayout MyLayout, Display MyDisplay) {

        ColoredTextView DeptView = new ColoredTextView(MainActivity.getMainInflator());
        ColoredButton ButtonView = new ColoredButton(MainActivity.getMainInflator());
        // IDs start at OrderProposalEntryGUI.KeyButtonID and rise by one per key across both rows.
        int ButtonID=OrderProposalEntryGUI.KeyButtonID;

        MyContext = NewContext;
        Point size = new Point();
        MyDisplay.getRealSize(size);

        // A blue text view is placed first with the same ViewLayout object as the scroll area, so
        // it sits behind the keys, right of the key view and below the info view.
        TextView MainView = DeptView.GetColoredTextView(Color.BLUE);

        RelativeLayout.LayoutParams ViewLayout = new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        ViewLayout.addRule(RelativeLayout.RIGHT_OF,ScreenID.GetScreenID(ScreenID.KeyViewID));
        ViewLayout.addRule(RelativeLayout.BELOW,ScreenID.GetScreenID(ScreenID.InfoViewID));
        ViewLayout.setMargins(3,0,3, 3);
        MyLayout.addView(MainView,ViewLayout);

        ScrollView ScrollArea = new MainScrollView(this.MyContext,false);


        ScrollArea.setHorizontalScrollBarEnabled(false);
        ScrollArea.setScrollbarFadingEnabled(false);
        MyLayout.addView(ScrollArea,ViewLayout);

        KeyWindow = new LinearLayout(this.MyContext);
        KeyWindow.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams ScrollLayout = new ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT);


        ScrollArea.addView(KeyWindow,ScrollLayout);


        PreorderKeysDB PreorderKeys = new PreorderKeysDB();

        List<FunctionDB.FuncPGMData> AllFuncKeys = PreorderKeys.GetAllFunction();

        List<FunctionDB.FuncPGMData> TopKeys = new ArrayList<FunctionDB.FuncPGMData>();
        List<FunctionDB.FuncPGMData> BottomKeys = new ArrayList<FunctionDB.FuncPGMData>();



        // Any KeyBoardPos other than 1, including 0, lands in the bottom row.
        for (FunctionDB.FuncPGMData Data : AllFuncKeys) {

            if (Data.KeyBoardPos == 1) {
                TopKeys.add(Data);
            } else  {
                BottomKeys.add(Data);
            }

        }

        // The longer row sets the key width; forcing a minimum of 1 avoids a division by zero when
        // no keys exist.
        int MaxKeys = TopKeys.size();

        if (MaxKeys < BottomKeys.size())
            MaxKeys = BottomKeys.size();
        if (MaxKeys == 0)
            MaxKeys = 1;


        // The vertical space left after the head, the order main display and two entry areas is
        // split into two rows, less 3 pixels. For example, a screen height of 800 with a sum of
        // 300 gives (800-300)/2-3 = 247.
        int KeyHeigth = (size.y - (ScreenPos.MAINHEAD_HEIGTH + OrderMainWindow.MainDispHigth + ScreenPos.KEYPAD_ENTRYAREA + ScreenPos.KEYPAD_ENTRYAREA))/2;
        KeyHeigth -= 3;

        // Example: a width of 1280 with a keypad width of 400 and 4 keys gives (1280-408)/4 = 218.
        // The shorter row leaves empty space on the right.
        int KeyWidth = (size.x - (ScreenPos.KEYPAD_WIDTH + 8))/MaxKeys;

        for (int Line=1; Line<=2; Line++) {

            Iterator<FunctionDB.FuncPGMData> iterator;

            if (Line==1) {
                iterator = TopKeys.iterator();
            } else {
                iterator = BottomKeys.iterator();
            }

                // A row is added even for an empty list, so both rows always take KeyHeigth.
                LinearLayout ItemKeyWindow = new LinearLayout(this.MyContext);
                ItemKeyWindow.setOrientation(LinearLayout.HORIZONTAL);
                ViewGroup.LayoutParams KeyRowLayout = new ViewGroup.LayoutParams(MATCH_PARENT, KeyHeigth);
                KeyWindow.addView(ItemKeyWindow, KeyRowLayout);

                    while (iterator.hasNext()) {
                        FunctionDB.FuncPGMData FuncData = iterator.next();
                        KeyButton ItemKey = ButtonView.GetColoredButtom(0xFFBFEFFF);
                        ItemKey.setId(ButtonID);
                        ButtonID++;
                        ItemKey.setText(FuncData.KeyName.trim());
                        ItemKey.setTextSize(FuncData.KeySize);
                        String BmpLink = FuncData.BMPLink.trim();
                        // A linked image is applied first; a nonzero BackColor later replaces it
                        // with a solid fill. Colour 0 means unset for both text and background.
                        if (BmpLink.length() > 0) {
                            KeyLogoDB KeyImage = new KeyLogoDB(MainActivity.getMainContext());
                            Bitmap KeyBitmap = KeyImage.GetBitmapImage(FuncData.BMPLink);
                            if (KeyBitmap != null) {
                                ItemKey.SetBackgroundBitmap(KeyBitmap, KeyWidth, KeyHeigth);
                            }
                        }
                        if (FuncData.TextColor != 0) {
                            ItemKey.setTextColor(FuncData.TextColor);
                        }

                        if (FuncData.BackColor != 0) {
                            Bitmap FuncKeyBitmap = Bitmap.createBitmap(KeyWidth, KeyHeigth, Bitmap.Config.ARGB_8888);
                            FuncKeyBitmap.eraseColor(FuncData.BackColor);
                            ItemKey.SetBackgroundBitmap(FuncKeyBitmap, KeyWidth, KeyHeigth);
                        }

                        // These values are stored on the button so the click handler can read the
                        // key's codes, programs, links and price from the view.
                        ItemKey.SetKeyString(FuncData.ItemText);
                        ItemKey.setGravity(Gravity.CENTER);
                        ItemKey.SetFunctionCode(FuncData.FunctionCode);
                        ItemKey.SetFuncRecordNo(FuncData.FunctionID);
                        ItemKey.SetFuncPGM(FuncData.ItemPGM);
                        ItemKey.SetAddFuncPGM(FuncData.AddFuncPGM);
                        ItemKey.SetLinkString(FuncData.KeyLink);
                        ItemKey.SetPGMLinkString(FuncData.PGMLink);
                        ItemKey.SetPrice(FuncData.Price);
                        ItemKey.SetKeyTextColor(FuncData.TextColor);
                        ItemKey.SetKeyBackGround(FuncData.BackColor);

                        ItemKey.removeCallbacks(null);
                        ItemKey.setOnClickListener(OrderProposalEntryGUI.getInstance());

                        ItemKey.SetKeyDBRecNo(FuncData.DBRecNo);
                        // Every key gets the same fixed width and fills the row height.
                        ViewGroup.LayoutParams SaleKeyLayout = new ViewGroup.LayoutParams(KeyWidth, MATCH_PARENT);
                        ItemKeyWindow.addView(ItemKey, SaleKeyLayout);
                    }

        }


    }
}
