package de.gartemex.android.cashreg.pgm;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.VRLibrary.NavigationBar;
import de.gartemex.android.cashreg.database.system.AddItemDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.main.pgm.ItemDataPGM;
import de.gartemex.android.cashreg.pgm.table.DevicePGMTable;
import de.gartemex.android.cashreg.pgm.table.RspFunc;

/**************************************************************************************************
 * Description:
 * This class implements the program screen for item, department, group and sub-department
 * settings.
 *
 *
 * Class:         ItemSetting
 *
* Example
* Call: <p>
* Intent i = new Intent(MyContext, ItemSetting.class);
* i.putExtra("KindOfPGM", KindOfPGM);
* i.putExtra("RandomCode", "");
* startActivity(i);
 *
**************************************************************************************************/
public class ItemSetting extends PGMDisplay implements RspFunc {

    RelativeLayout      KeyButtonLayout;
    RadioGroup.OnCheckedChangeListener ItemGroup_3, PriceGroup_3;
    RadioGroup.OnCheckedChangeListener ItemGroup_2, PriceGroup_2;
    RadioGroup.OnCheckedChangeListener ItemGroup_1, PriceGroup_1;

    EditText      KeyOrderInput, KeyNameInput, RandomCodeInput;
    int           MaxKeys=6;                        // some setting need less than 6 keys
    private int   TextSize=0;

    private boolean  IsChanged = false;
    private boolean  IsNewItem = true;
    private String   OldDeptName = "";
    private String   ItemCode = "";
    private int      ItemPGMID = 0;
    private ItemDataPGM PGMData = new ItemDataPGM();
    private ItemDB.ItemPGMData PluData = new ItemDB.ItemPGMData();
    private int      DBRecNo = 0;
    private int      SortRecNo = 0;
    private EBCD     Price = new EBCD();
    private int      KindOfPGM = 0;
    private AddItemDB.AddItemData AddData = new AddItemDB.AddItemData();
    private boolean  IsFromKey = false;

    private ErrorGuide PGMErrorGuide;

    /**
     * Called when the activity is first created. This is where you should do all of your normal
     * static set up: create views, bind data to lists, and so on. This method is passed a Bundle
     * object containing the activity's previous state, if that state was captured. Always followed
     * by onStart().
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hide the title bar and show full screen
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature above must run before setContentView, since Android rejects window
        // features once content is set.
        setContentView(R.layout.main);
        MainLayout = (RelativeLayout)findViewById(R.id.MainScreen);
        MainLayout.setBackgroundColor(Color.rgb(211, 211, 211));
        // ErrorGuide is attached to MainLayout, so it must follow its lookup.
        PGMErrorGuide = new ErrorGuide(this, MainLayout);

        NavigationBar.DoHideSysBar(this, findViewById(R.id.MainScreen));

        // get the selected PGM parameter - get all parameters as a Bundle interface
        // in the target PGM - the same keys are used.
        ItemPGMID = PGMScreenIds.GetScreenID(PGMScreenIds.EndID);
        Bundle SendBack = getIntent().getExtras();
        if (SendBack != null) {
            KindOfPGM = SendBack.getInt("KindOfPGM");
            // DepLink is read only for kinds 21 and 23. For every other kind PluData.DeptLink
            // keeps its initial value.
            if (KindOfPGM == 23 || KindOfPGM == 21 ){
                PluData.DeptLink = SendBack.getString("DepLink"); // add PLU to current Department
            }
            ItemCode = SendBack.getString("RandomCode");
            DBRecNo = SendBack.getInt("DBRecNo");
            if ( SendBack.containsKey("SortRecNo") )
                SortRecNo = SendBack.getInt("SortRecNo");
            // A missing DBRecNo reads as 0, so the screen opens for a new item. Only a positive
            // record number switches it to editing an existing record.
            if (DBRecNo > 0)
                IsNewItem = false; // change PLU Item record
            // Price is parsed only when the key is present, because getString returns null for a
            // missing key and getBytes on it would throw. The bytes use the platform default
            // charset.
            if ( SendBack.containsKey("Price") )
                Price.fromFormatedString(SendBack.getString("Price").getBytes());
        }

        MyContext = this;
        if (KindOfPGM == 1)
            MaxKeys=6;
        // set headline
        switch (KindOfPGM){
            case 1:
                CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_ITEMSETTING));
                break;
            case 2:
                CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_DEPTSETTING));
                MaxKeys=3;
                break;
            case 3:
                CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_GROUPPGM));
                MaxKeys=3;
                break;
            case 4:
                CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_SUB_DEPARTMENT));
                MaxKeys=3;
                break;
            case 21:
                CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_ITEM_BY_DEPARTMENT));
                break;
            case 23:
                CreateHeadLine(SysMsg.GetPGMText(SysMsg.PGM_ITEM_SHORT_PGM));
                break;

        }
        // The scroll area fills the space between headline and key line, e.g. a height of 800 with
        // sizes 60 and 80 leaves 660.
        CreateVerticalScrollArea(DispWidth, DispHeight - ScreenPos.HeadLineSize - ScreenPos.KeyLineSize );
        CreateKeyButtonArea();
        CreatePGMEntry();
        DevicePGMTable.SetResponce(this);

        /* Hide the system bars again whenever the navigation bar becomes visible */
        View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility){
                        // A cleared hide-navigation flag means the bar has reappeared, so it is
                        // hidden again. This uses MyContext, which is set above.
                        if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0){
                            NavigationBar.DoHideSysBar(MyContext, getWindow().getDecorView());
                        }
                    }
                });

        // Applied only above SDK 30: the window pans to keep the focused field visible instead of
        // resizing.
        if (Build.VERSION.SDK_INT > 30){
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }

    }


}
