/*
 * Builds the settings screen for the no-sale key, with settings held in an RCPOKeyPGM.
 * StartPGMSetting loads ClassFunkPGM into KeyPGM, then adds rows for the clerk drawer, drawer 1,
 * drawer 2 and the receipt options. Every check box starts from KeyPGM, writes its new state back
 * on click and sets FuncKeySet.IsChanged. GetFuncPGM returns the data packed by KeyPGM, so edits
 * are read from KeyPGM and not from ClassFunkPGM.
 */
package de.gartemex.android.cashreg.pgm.function;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.RCPOKeyPGM;
import de.gartemex.android.cashreg.pgm.FuncKeySet;

// ノーセールキー
// /////////////////////////////////////////////////////////////////////////////
public class NoSaleActivity extends KeyPGMActivity {
    /**
     * Holds the decoded no-sale settings between ReadPGM in StartPGMSetting and the packing in
     * GetFuncPGM.
     */
    RCPOKeyPGM KeyPGM = new RCPOKeyPGM();

    @Override
    public void StartPGMSetting() {
        // Without a context no rows are built and KeyPGM stays unloaded.
        if (ClassContext == null) {
            return;
        }

        if(ClassContext == null){
            return;
        }
        
        // Must run before the rows are added, because each check box takes its starting state from
        // KeyPGM.
        KeyPGM.ReadPGM(ClassFunkPGM);
        // ドロア開閉で使用する場合のチェック
        SetDrawerOpen();
        // ドロア開閉させるドロアを選択するチェック
        SetDrawerSelection_1();
        // ドロア開閉させるドロアを選択するチェック
        SetDrawerSelection_2();

        // 入力欄の設定部分を貼り付け
        CreateKeyPGM();
    }

    @Override
    public EBCD GetFuncPGM() {
        // Packs KeyPGM's current state, which includes every check box change made on this screen.
        return(KeyPGM.GetPGMData());
    }
            
    /**
     * Adds the labelled drawer row whose check box controls the clerk drawer setting in KeyPGM.
     */
    private void SetDrawerOpen()
    {
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_FINDRAWER));

        // 特殊設定を追加
        CheckBox DrawerOpen = new ExtCheckBox(ClassContext);
        DrawerOpen.setChecked(KeyPGM.DoClerkOpenDrawer());
        DrawerOpen.setText(SysMsg.GetPGMText(SysMsg.PGM_OPEN_CLERKDRAWER));
        DrawerOpen.setTextColor(Color.BLACK);
        GuideLayout.addView(DrawerOpen,new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, ViewGroup.LayoutParams.WRAP_CONTENT));
        DrawerOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyPGM.SetClerkOpenDrawer(DrawerOpen.isChecked());

                // 設定を変化させた現在をRAMにセット
                FuncKeySet.IsChanged = true;
            }
        });
    }

    /**
     * Adds an unlabelled row below the drawer heading for the drawer 1 setting, which changes
     * independently of the other drawer boxes.
     */
    private void SetDrawerSelection_1()
    {
        LinearLayout GuideLayout = AddNextLine(null);

        // 特殊設定を追加
        CheckBox DrawerOpen = new ExtCheckBox(ClassContext);
        DrawerOpen.setChecked(KeyPGM.DoOpenDrawer_1());
        DrawerOpen.setText(SysMsg.GetPGMText(SysMsg.PGM_OPEN_DRAWER_1));
        DrawerOpen.setTextColor(Color.BLACK);
        GuideLayout.addView(DrawerOpen,new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, ViewGroup.LayoutParams.WRAP_CONTENT));
        DrawerOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyPGM.SetOpenDrawer_1(DrawerOpen.isChecked());

                // 設定を変化させた現在をRAMにセット
                FuncKeySet.IsChanged = true;
            }
        });
    }

    /**
     * Like SetDrawerSelection_1, but reads and writes the drawer 2 setting.
     */
    private void SetDrawerSelection_2()
    {
        LinearLayout GuideLayout = AddNextLine(null);

        // 特殊設定を追加
        CheckBox DrawerOpen = new ExtCheckBox(ClassContext);
        DrawerOpen.setChecked(KeyPGM.DoOpenDrawer_2());
        DrawerOpen.setText(SysMsg.GetPGMText(SysMsg.PGM_OPEN_DRAWER_2));
        DrawerOpen.setTextColor(Color.BLACK);
        GuideLayout.addView(DrawerOpen,new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, ViewGroup.LayoutParams.WRAP_CONTENT));
        DrawerOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyPGM.SetOpenDrawer_2(DrawerOpen.isChecked());

                // 設定を変化させた現在をRAMにセット
                FuncKeySet.IsChanged = true;
            }
        });
    }
    
    /**
     * Adds the additional-settings row with the receipt-printing and sign-area check boxes.
     */
    private void CreateKeyPGM()
    {
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ADDITIONALPGM), Color.BLACK);

        // 特殊設定を追加
        CheckBox RctPrintType = new ExtCheckBox(ClassContext);
        RctPrintType.setChecked(KeyPGM.DoRctPrinting());
        RctPrintType.setText(SysMsg.GetPGMText(SysMsg.PGM_FINGUESTRCT));
        RctPrintType.setTextColor(Color.BLACK);
        GuideLayout.addView(RctPrintType,new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, ViewGroup.LayoutParams.WRAP_CONTENT));
        RctPrintType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isChecked already shows the toggled state when onClick runs, so the new value is
                // stored.
                KeyPGM.SetRctPrinting(RctPrintType.isChecked());

                // 設定を変化させた現在をRAMにセット
                FuncKeySet.IsChanged = true;
            }
        });

        // 縦設定対応
        if ( ModelSupport.getInstance().IsVerticalPGM() ) {
            // 次の行に切り替えて表示（縦ならそっちの方が見やすい）
            GuideLayout = AddNextLine(null);
        }

        // With a vertical layout this box sits on its own unlabelled line. Otherwise it shares the
        // row with the receipt box.
        CheckBox PrintSignAreaCheck = new ExtCheckBox(ClassContext);
        PrintSignAreaCheck.setChecked(KeyPGM.DoPrintSignArea());
        PrintSignAreaCheck.setText(SysMsg.GetPGMText(SysMsg.PGM_PRINTSIGNAREA));
        PrintSignAreaCheck.setTextColor(Color.BLACK);
        GuideLayout.addView(PrintSignAreaCheck,new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, ViewGroup.LayoutParams.WRAP_CONTENT));
        PrintSignAreaCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyPGM.SetPrintSignArea(PrintSignAreaCheck.isChecked());

                // 設定を変化させた現在をRAMにセット
                FuncKeySet.IsChanged = true;
            }
        });
    }
}
