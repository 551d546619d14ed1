/*
 * Builds the programming screen for a coupon function key. StartPGMSetting loads the key's stored
 * program into FinKeyPGM, and CreateNewPGMArea then lays out rows of spinners, checkboxes and a
 * price field, picking the rows from the flags currently set on FinKeyPGM. Each control writes its
 * new value straight into FinKeyPGM and sets FuncKeySet.IsChanged. Controls that change which rows
 * apply also call CreateNewPGMArea again, which removes the rows it added before and builds the
 * area from scratch. GetFuncPGM hands the edited program back as an EBCD.
 */
package de.gartemex.android.cashreg.pgm.function;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.gartemex.android.cashreg.database.system.TaxPgmDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ExtEditText;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.CouponKeyPGM;
import de.gartemex.android.cashreg.pgm.FuncKeySet;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;

public class CouponActivity extends KeyPGMActivity
{
    /**
     * The key program being edited, shared by every row builder and listener; it starts as a fresh
     * CouponKeyPGM and holds the stored settings only after ReadPGM in StartPGMSetting has run.
     */
    CouponKeyPGM    FinKeyPGM = new CouponKeyPGM();

    @Override
    public void StartPGMSetting()
    {
        // Without a context no view can be created, so the program is neither read nor drawn.
        if (ClassContext == null)   return;
        FinKeyPGM.ReadPGM(ClassFunkPGM);

        CreateNewPGMArea();
    }

    @Override
    public EBCD GetFuncPGM()
    {
        // Returns the program data of FinKeyPGM, including every change the listeners below have
        // written into it.
        return FinKeyPGM.GetPGMData();
    }

    /**
     * Picks the rows from the flags. With the DoGuradoUsing or e_guma flag set: if the coupon sale
     * flag is set, it adds the sale and add-on checkboxes, the tax link spinner and the price
     * field; if only the info flag is set, it adds just the info checkbox; if neither is set, it
     * adds both checkboxes plus the print and drawer rows. With the Blue Code flag, it adds the
     * price field only when discount add-on is set. In every other case it adds the price field,
     * print rows and drawer row.
     */
    private void CreateNewPGMArea()
    {
        //--- create area ---
        if (CountViews > 0) ScrollViewLayout.removeViews(StartView, CountViews);
        CountViews = 0;

        //--- e_guma / coupon entry ---
        SetCouponEntry();

        // Both systems take the same branch, so they show the same rows here; the rows differ only
        // inside SetRctPrinting.
        if ((FinKeyPGM.DoGuradoUsing() || FinKeyPGM.Is_e_guma_Using()))
        {
            // In the sale and info layouts the print and drawer rows are left out completely.
            if (FinKeyPGM.KeyIsCouponSale() || FinKeyPGM.KeyIsCouponInfo())
            {
                if (FinKeyPGM.KeyIsCouponSale())
                {
                    SetCouponSaleEntry();
                    SetCouponAddOn();
                    CreateSaleTaxLink();
                    CreateItemPrice();
                } else SetCouponSaleInfo();
            }
            else
            {
                SetCouponSaleEntry();
                SetCouponSaleInfo();
                SetRctPrinting();
                SetDrawerOpen();
            }
        }
        else
        {
            // The price field appears here only while discount add-on is ticked, so its checkbox
            // rebuilds the area when it changes.
            if (FinKeyPGM.DoBlueCodeUsing())
            {
                if (FinKeyPGM.IsDiscountAddOn()) CreateItemPrice();
                SetRctPrinting();
                SetDrawerOpen();
            }
            else
            {
                // Covers the "no link" choice and the EAN coupon choice; for EAN coupons
                // CreateItemPrice labels the field as the minimum coupon amount.
                CreateItemPrice();
                SetRctPrinting();
                SetDrawerOpen();
            }
        }
    }

    /**
     * Spinner of the five ticket systems; positions 0 to 4 match the no-link, Gurado, Blue Code,
     * EAN coupon and e_guma entries added below.
     */
    private void SetCouponEntry()
    {
        LinearLayout GuideLayout;
        GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_TICKETSYSTEM));

        Spinner CouponGroup = new Spinner(ClassContext);
        GuideLayout.addView(CouponGroup, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));

        List<String> MainSpinnerLayout;
        MainSpinnerLayout = new ArrayList<>();
        MainSpinnerLayout.add(SysMsg.GetPGMText(SysMsg.PGM_NOLINK));
        MainSpinnerLayout.add(SysMsg.GetPGMText(SysMsg.PGM_GURADOSYSTEM));
        MainSpinnerLayout.add(SysMsg.GetPGMText(SysMsg.PGM_BLUECODESYSTEM));
        MainSpinnerLayout.add(SysMsg.GetPGMText(SysMsg.PGM_COUPONEAN));
        MainSpinnerLayout.add(SysMsg.GetPGMText(SysMsg.PGM_USE_E_GUMA_VOUCHER));

        ArrayAdapter<String> HeigthAdapter = new ArrayAdapter<> (ClassContext, android.R.layout.simple_spinner_item, MainSpinnerLayout);
        HeigthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        CouponGroup.setAdapter(HeigthAdapter);
        CouponGroup.setSelection(0);

        // The checks run in order, so a later match overrides an earlier one. For example, with
        // the e_guma flag set, the selection becomes 1 here and then 4 below.
        if (FinKeyPGM.DoGuradoUsing() || FinKeyPGM.Is_e_guma_Using()) CouponGroup.setSelection(1);

        if (FinKeyPGM.DoBlueCodeUsing())
        {
            CouponGroup.setSelection(2);
        }

        if (FinKeyPGM.DoEANCouponUsing())
        {
            CouponGroup.setSelection(3);
        }

        if (FinKeyPGM.Is_e_guma_Using())
        {
            CouponGroup.setSelection(4);
        }

        CouponGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            // The first callback after the spinner is shown only reports the preset selection;
            // this flag lets it pass without clearing the program's flags.
            boolean IsAutoSelect = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
            {
                // On a landscape Full HD display, the selected item's text is enlarged to size 25.
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) ((TextView) view).setTextSize(25);
                if (!IsAutoSelect)
                {
                    // All system flags, and the coupon info and sale flags, are cleared first.
                    // This leaves at most one system set, none at position 0, and a change of
                    // system drops any earlier sale or info choice.
                    FinKeyPGM.SetGuradoUsing(false);
                    FinKeyPGM.SetKeyIsCouponInfo(false);
                    FinKeyPGM.SetKeyIsCouponSale(false);
                    FinKeyPGM.SetBlueCodeUsing(false);
                    FinKeyPGM.SetEANCouponUsing(false);
                    FinKeyPGM.Set_e_guma_Using(false);
                    switch (pos)
                    {
                        case 1:
                            FinKeyPGM.SetGuradoUsing(true);
                            break;

                        case 2:
                            FinKeyPGM.SetBlueCodeUsing(true);
                            break;

                        case 3:
                            FinKeyPGM.SetEANCouponUsing(true);
                            break;
                        case 4:
                            FinKeyPGM.Set_e_guma_Using(true);
                            break;

                    }
                    FuncKeySet.IsChanged = true;
                    // The rebuild removes this spinner too; the new spinner gets its own
                    // IsAutoSelect, so its first callback is skipped again.
                    CreateNewPGMArea();
                }
                IsAutoSelect = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Checkbox for the add-on coupon sale flag; each click stores the state and rebuilds the area.
     */
    private void SetCouponAddOn()
    {
        LinearLayout GuideLayout;

        GuideLayout = AddNextLine(null);
        CheckBox Box1 = new ExtCheckBox(ClassContext);
        Box1.setChecked(FinKeyPGM.UseAddOnCouponSale());
        Box1.setText(SysMsg.GetPGMText(SysMsg.PGM_KEY_USE_ADDON));
        Box1.setTextColor(Color.BLACK);
        GuideLayout.addView(Box1, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));

        Box1.setOnClickListener(v -> {
            FinKeyPGM.SetAddOnCouponSale(Box1.isChecked());
            FuncKeySet.IsChanged = true;
            CreateNewPGMArea();
        });
    }

    /**
     * Checkbox for the coupon sale flag. Ticking it moves CreateNewPGMArea into the sale layout on
     * the rebuild, which adds the add-on, tax link and price rows.
     */
    private void SetCouponSaleEntry()
    {
        LinearLayout GuideLayout;
        
        GuideLayout = AddNextLine(null);
        CheckBox Box1 = new ExtCheckBox(ClassContext);
        LogCat.LogInfo("SetCouponSaleEntry " + FinKeyPGM.KeyIsCouponSale() + " " + MainActivity.HasGuradoLicence + " " +  FinKeyPGM.KeyPGM.toString(10));
        Box1.setChecked(FinKeyPGM.KeyIsCouponSale());
        Box1.setText(SysMsg.GetPGMText(SysMsg.PGM_KEY_IS_COUPONSALE));
        Box1.setTextColor(Color.BLACK);
        GuideLayout.addView(Box1, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));
        Box1.setOnClickListener(v -> {
            FinKeyPGM.SetKeyIsCouponSale(Box1.isChecked());
            FuncKeySet.IsChanged = true;
            CreateNewPGMArea();
        });

    }

    /**
     * Checkbox for the coupon info flag; when the sale flag is not set, ticking it reduces the
     * area to this single checkbox on the rebuild.
     */
    private void SetCouponSaleInfo()
    {
        LinearLayout GuideLayout;

        GuideLayout = AddNextLine(null);
        CheckBox Box1 = new ExtCheckBox(ClassContext);
        LogCat.LogInfo("SetCouponSaleInfo " + FinKeyPGM.KeyIsCouponSale() + " " + MainActivity.HasGuradoLicence);
        Box1.setChecked(FinKeyPGM.KeyIsCouponInfo());
        Box1.setText(SysMsg.GetPGMText(SysMsg.PGM_KEY_IS_COUPONINFO));
        Box1.setTextColor(Color.BLACK);
        GuideLayout.addView(Box1, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));

        Box1.setOnClickListener(v -> {
            FinKeyPGM.SetKeyIsCouponInfo(Box1.isChecked());
            FuncKeySet.IsChanged = true;
            CreateNewPGMArea();
        });
    }
    
    /**
     * Builds the extra-option rows and the final receipt rows. Which checkboxes appear depends on
     * the system flags, and how they wrap onto new rows depends on the display type reported by
     * ModelSupport.
     */
    private void SetRctPrinting()
    {
        // additional print
        LinearLayout NewGuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ADDITIONALPGM), Color.BLACK);

        // Checkboxes use the fixed width by default and fall back to their own width on vertical
        // or landscape Full HD layouts, or when the hardware check below is true.
        int Width = ScreenPos.CHECKBOXWIDTHSIZE;
        if (ModelSupport.getInstance().IsVerticalPGM() || ModelSupport.getInstance().IsLandscapeFullHDDisplay()) Width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        if (ModelSupport.getInstance().isSAM4S_Hardware()) Width = RelativeLayout.LayoutParams.WRAP_CONTENT;

        // ST compulsory
        CheckBox       CheckBox1 = new ExtCheckBox(ClassContext);
        CheckBox1.setChecked(FinKeyPGM.IsST_Compulsory());
        String keyText = SysMsg.GetPGMText(SysMsg.PGM_ST_COMPULSORY) + "  ";
        CheckBox1.setText(keyText);
        CheckBox1.setTextColor(Color.BLACK);
        NewGuideLayout.addView(CheckBox1, new RelativeLayout.LayoutParams(Width, RelativeLayout.LayoutParams.WRAP_CONTENT));

        // Clicks on these option checkboxes only store the value and mark the program as changed;
        // no rebuild is needed because no row depends on them.
        CheckBox1.setOnClickListener(v -> {
            FinKeyPGM.SetST_Compulsory(CheckBox1.isChecked());
            FuncKeySet.IsChanged = true;
        });

        // On a landscape Full HD display the next checkboxes share the row with the compulsory-ST
        // box; on other displays they start a new row.
        if (!ModelSupport.getInstance().IsLandscapeFullHDDisplay()) NewGuideLayout = AddNextLine(null);
        // EAN coupons get the two coupon tax calculation options; all other systems get the
        // no-tender option plus their own extras.
        if (FinKeyPGM.DoEANCouponUsing())
        {
            CheckBox CheckBox6 = new ExtCheckBox(ClassContext);
            CheckBox6.setChecked(FinKeyPGM.IsDiscountTaxCalc());
            keyText = SysMsg.GetPGMText(SysMsg.PGM_COUPON_TAX_CALC) + "  ";
            CheckBox6.setText(keyText);
            CheckBox6.setTextColor(Color.BLACK);
            NewGuideLayout.addView(CheckBox6, new RelativeLayout.LayoutParams(Width, RelativeLayout.LayoutParams.WRAP_CONTENT));

            CheckBox6.setOnClickListener(v -> {
                FinKeyPGM.SetDiscountTaxCalc(CheckBox6.isChecked());
                FuncKeySet.IsChanged = true;
            });

            // On vertical or small displays the second tax option moves to its own row.
            if (ModelSupport.getInstance().IsVerticalPGM() || ModelSupport.getInstance().IsSmallDisplayHardware()) NewGuideLayout = AddNextLine(null);

            CheckBox CheckBox7 = new ExtCheckBox(ClassContext);
            CheckBox7.setChecked(FinKeyPGM.IsDiscountCalcByTax());
            keyText = SysMsg.GetPGMText(SysMsg.PGM_COUPON_CALC_BY_TAX) + "  ";
            CheckBox7.setText(keyText);
            CheckBox7.setTextColor(Color.BLACK);
            NewGuideLayout.addView(CheckBox7, new RelativeLayout.LayoutParams(Width, RelativeLayout.LayoutParams.WRAP_CONTENT));

            CheckBox7.setOnClickListener(v -> {
                FinKeyPGM.SetDiscountCalcByTax(CheckBox7.isChecked());
                FuncKeySet.IsChanged = true;
            });
        }
        else
        {
            CheckBox CheckBox6 = new ExtCheckBox(ClassContext);
            CheckBox6.setChecked(FinKeyPGM.IsNoTenderAmount());
            String KeyText = SysMsg.GetPGMText(SysMsg.PGM_NO_TENDER) + "  ";
            CheckBox6.setText(KeyText);
            CheckBox6.setTextColor(Color.BLACK);
            NewGuideLayout.addView(CheckBox6, new RelativeLayout.LayoutParams(Width, RelativeLayout.LayoutParams.WRAP_CONTENT));

            CheckBox6.setOnClickListener(v -> {
                FinKeyPGM.SetNoTenderAmount(CheckBox6.isChecked());
                FuncKeySet.IsChanged = true;
            });

            // Only for the DoGuradoUsing flag, not for e_guma. This box always sizes to its own
            // content instead of using Width.
            if (FinKeyPGM.DoGuradoUsing())
            {
                CheckBox Box3 = new ExtCheckBox(ClassContext);
                Box3.setChecked(FinKeyPGM.IsNoPartPayement());
                Box3.setText(SysMsg.GetPGMText(SysMsg.PGM_ACCKEY_NO_TENDER_AMOUNT));
                Box3.setTextColor(Color.BLACK);
                NewGuideLayout.addView(Box3, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

                Box3.setOnClickListener(v -> {
                    FinKeyPGM.SetIsNoPartPayement(Box3.isChecked());
                    FuncKeySet.IsChanged = true;
                });
            }

            // The Blue Code add-on option always starts a new row; it triggers a rebuild because
            // it decides whether CreateNewPGMArea shows the price field and how CreateItemPrice
            // labels it.
            if (FinKeyPGM.DoBlueCodeUsing())
            {
                NewGuideLayout = AddNextLine(null);
                CheckBox   CheckBox5    = new ExtCheckBox(ClassContext);
                CheckBox5.setChecked(FinKeyPGM.IsDiscountAddOn());
                KeyText     = SysMsg.GetPGMText(SysMsg.PGM_FINALIZE_ADDITION) + "  ";
                CheckBox5.setText(KeyText);
                CheckBox5.setTextColor(Color.BLACK);
                NewGuideLayout.addView(CheckBox5, new RelativeLayout.LayoutParams(Width, RelativeLayout.LayoutParams.WRAP_CONTENT));

                CheckBox5.setOnClickListener(v -> {
                    FinKeyPGM.SetDiscountAddOn(CheckBox5.isChecked());
                    FuncKeySet.IsChanged = true;
                    CreateNewPGMArea();
                });
            }
        }

        // --------- finalize print ----- //
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_FINRCTPRINTING));
        // The three final-receipt checkboxes share one row unless a vertical or small display, or
        // a mobile device, splits them.
        CheckBox PostRctPrintType = new ExtCheckBox(ClassContext);
        PostRctPrintType.setChecked(FinKeyPGM.DoPostRctPrinting());
        keyText = SysMsg.GetPGMText(SysMsg.PGM_FINPOSTRCT) + "  ";
        PostRctPrintType.setText(keyText);
        PostRctPrintType.setTextColor(Color.BLACK);
        GuideLayout.addView(PostRctPrintType, new RelativeLayout.LayoutParams(Width, RelativeLayout.LayoutParams.WRAP_CONTENT));

        PostRctPrintType.setOnClickListener(v -> {
            FinKeyPGM.SetPostRctPrinting(PostRctPrintType.isChecked());
            FuncKeySet.IsChanged = true;
        });

        if (ModelSupport.getInstance().IsVerticalPGM() || ModelSupport.getInstance().IsSmallDisplayHardware()) GuideLayout = AddNextLine(null);

        CheckBox RctPrintType = new ExtCheckBox(ClassContext);
        RctPrintType.setChecked(FinKeyPGM.DoRctPrinting());
        keyText = SysMsg.GetPGMText(SysMsg.PGM_FINGUESTRCT) + "  ";
        RctPrintType.setText(keyText);
        RctPrintType.setTextColor(Color.BLACK);
        GuideLayout.addView(RctPrintType, new RelativeLayout.LayoutParams(Width, RelativeLayout.LayoutParams.WRAP_CONTENT));

        RctPrintType.setOnClickListener(v -> {
            FinKeyPGM.SetRctPrinting(RctPrintType.isChecked());
            FuncKeySet.IsChanged = true;
        });

        if (MainActivity.IsMobile) GuideLayout = AddNextLine(null);

        CheckBox AddOnPrintType = new ExtCheckBox(ClassContext);
        AddOnPrintType.setChecked(FinKeyPGM.DoAddOnRct());
        keyText = SysMsg.GetPGMText(SysMsg.PGM_FINADDONRCT) + "  ";
        AddOnPrintType.setText(keyText);
        AddOnPrintType.setTextColor(Color.BLACK);
        GuideLayout.addView(AddOnPrintType, new RelativeLayout.LayoutParams(Width, RelativeLayout.LayoutParams.WRAP_CONTENT));

        AddOnPrintType.setOnClickListener(v -> {
            FinKeyPGM.SetAddOnPrinting(AddOnPrintType.isChecked());
            FuncKeySet.IsChanged = true;
        });

        // Receipt copy and customer entry are offered only when neither the Gurado nor the e_guma
        // flag is set.
        if (!FinKeyPGM.DoGuradoUsing() && !FinKeyPGM.Is_e_guma_Using())
        {
            GuideLayout = AddNextLine(null);
            CheckBox CheckBox3 = new ExtCheckBox(ClassContext);
            CheckBox3.setChecked(FinKeyPGM.IsReceiptCopy());
            keyText = SysMsg.GetPGMText(SysMsg.PGM_RECEIPT_COPY) + "  ";
            CheckBox3.setText(keyText);
            CheckBox3.setTextColor(Color.BLACK);
            GuideLayout.addView(CheckBox3, new RelativeLayout.LayoutParams(Width, RelativeLayout.LayoutParams.WRAP_CONTENT));

            CheckBox3.setOnClickListener(v -> {
                FinKeyPGM.SetReceiptCopy(CheckBox3.isChecked());
                FuncKeySet.IsChanged = true;
            });

            if (ModelSupport.getInstance().IsVerticalPGM() || ModelSupport.getInstance().IsSmallDisplayHardware()) GuideLayout = AddNextLine(null);
            CheckBox CheckBox4 = new ExtCheckBox(ClassContext);
            CheckBox4.setChecked(FinKeyPGM.IsCustomerEntry());
            keyText = SysMsg.GetPGMText(SysMsg.PGM_CUST_ON_RCT_ENTRY) + "  ";
            CheckBox4.setText(keyText);
            CheckBox4.setTextColor(Color.BLACK);
            GuideLayout.addView(CheckBox4, new RelativeLayout.LayoutParams(Width, RelativeLayout.LayoutParams.WRAP_CONTENT));

            CheckBox4.setOnClickListener(v -> {
                FinKeyPGM.SetCustomerEntry(CheckBox4.isChecked());
                FuncKeySet.IsChanged = true;
            });
        }

        // The A4 option goes onto the current row or onto a new one on vertical or small displays.
        if (ModelSupport.getInstance().IsVerticalPGM() || ModelSupport.getInstance().IsSmallDisplayHardware()) GuideLayout = AddNextLine(null);
        // A4
        CheckBox A4Print = new ExtCheckBox(ClassContext);
        A4Print.setChecked(FinKeyPGM.IsA4Print());
        keyText = SysMsg.GetPGMText(SysMsg.REP_A4_PRINT) + "  ";
        A4Print.setText(keyText);
        A4Print.setTextColor(Color.BLACK);
        GuideLayout.addView(A4Print, new RelativeLayout.LayoutParams(Width, RelativeLayout.LayoutParams.WRAP_CONTENT));

        A4Print.setOnClickListener(v -> {
            FinKeyPGM.SetA4Print(A4Print.isChecked());
            FuncKeySet.IsChanged = true;
        });
    }

    /**
     * Single checkbox for the drawer-open flag, under its own heading row.
     */
    private void SetDrawerOpen()
    {
        LinearLayout  GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_FINDRAWER));
        CheckBox DrawerOpen = new ExtCheckBox(ClassContext);
        DrawerOpen.setChecked(FinKeyPGM.DoOpenDrawer());
        DrawerOpen.setText(SysMsg.GetPGMText(SysMsg.PGM_FINOPENDRAWER));
        DrawerOpen.setTextColor(Color.BLACK);
        GuideLayout.addView(DrawerOpen, new RelativeLayout.LayoutParams(ScreenPos.CHECKBOXWIDTHSIZE, RelativeLayout.LayoutParams.WRAP_CONTENT));

        DrawerOpen.setOnClickListener(v -> {
            FinKeyPGM.SetOpenDrawer(DrawerOpen.isChecked());
            FuncKeySet.IsChanged = true;
        });
    }

    /**
     * Spinner linking the coupon sale to a tax entry; the stored tax status is the spinner
     * position itself.
     */
    private void CreateSaleTaxLink()
    {
        int TaxLink = FinKeyPGM.GetTaxStatus();

        // Class Spinner Tax link
        int ActiveColor = Color.BLACK;
        LinearLayout GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_TAXLINK), ActiveColor);

        Spinner TaxLinkSpinner = new Spinner(ClassContext);
        GuideLayout.addView(TaxLinkSpinner, new RelativeLayout.LayoutParams(ScreenPos.SPINNERWIDTHSIZE, RelativeLayout.LayoutParams.MATCH_PARENT));

        // from db
        TaxPgmDB DBTax = new TaxPgmDB();
        List<String> Layout;
        Layout = DBTax.GetAllTaxLink();
        // The "no tax link" entry is inserted at position 0, so database entries occupy positions
        // 1 to n and a stored status of 0 means no link.
        Layout.add(0, SysMsg.GetPGMText(SysMsg.PGM_NOTAXLINK));
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(ClassContext, android.R.layout.simple_spinner_item, Layout);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        TaxLinkSpinner.setAdapter(dataAdapter);
        // An out-of-range status falls back to 0. For example, with three database entries the
        // count is 4, so a stored status of 5 is shown as "no tax link".
        if (TaxLink >= TaxLinkSpinner.getCount()) TaxLink = 0;
        TaxLinkSpinner.setSelection(TaxLink);

        TaxLinkSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            boolean IsAutoSelect = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
            {
                if (ModelSupport.getInstance().IsLandscapeFullHDDisplay()) ((TextView) view).setTextSize(25);
                // The first, automatic callback also writes the position back, so a status clamped
                // above (5 becoming 0) is stored, but only a user's choice marks the program as
                // changed.
                FinKeyPGM.SetTaxStatus(TaxLinkSpinner.getSelectedItemPosition());
                if (!IsAutoSelect) FuncKeySet.IsChanged = true;
                IsAutoSelect = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Amount field. It is labelled as the coupon minimum amount for EAN coupons, as the minus rate
     * when discount add-on is set, and as the item price otherwise. The value is read and written
     * through the inherited GetPrice and SetPrice.
     */
    private void CreateItemPrice()
    {
        // Item Price

        LinearLayout GuideLayout;
        if (FinKeyPGM.DoEANCouponUsing())
        {
            GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_COUPON_MIN_AMOUNT));
        } else
        {
            if (FinKeyPGM.IsDiscountAddOn()) GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_MINUSRATE));
            else GuideLayout = AddNextLine(SysMsg.GetPGMText(SysMsg.PGM_ITEMPRICE));
        }

        EditText ItemPriceInput;
        ItemPriceInput = new ExtEditText(ClassContext);
        // SetDpCt(2) is applied to the stored price before it is formatted into the field below.
        GetPrice().SetDpCt(2);
        ItemPriceInput.setMaxLines(1);
        ItemPriceInput.setMaxWidth(ScreenPos.EditViewSize);
        ItemPriceInput.setWidth(ScreenPos.EditViewSize);
        ItemPriceInput.setMaxEms(10);
        ItemPriceInput.setTypeface(Typeface.MONOSPACE);
        ItemPriceInput.setGravity(Gravity.END);
        ItemPriceInput.setText(GetPrice().toFormatedString(10));
        // Number input makes the soft keyboard offer digits only, and Done is the IME action
        // handled below.
        ItemPriceInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        ItemPriceInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        ItemPriceInput.setSelectAllOnFocus(true);
        GuideLayout.addView(ItemPriceInput, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth));

        ItemPriceInput.setOnFocusChangeListener((v, hasFocus) ->
        {
            // While editing, the text is limited to 7 characters. The program is marked changed as
            // soon as the field gains focus, even if nothing is then typed.
            if (hasFocus)
            {
                InputFilter[] FilterArray = new InputFilter[1];
                FilterArray[0] = new InputFilter.LengthFilter(7);
                ItemPriceInput.setFilters(FilterArray);
                FuncKeySet.IsChanged = true;
            }
            else
            {
                // On leaving the field, the keyboard is hidden and the text is parsed and stored
                // as the new price.
                InputMethodManager InputManager = (InputMethodManager) ClassContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                InputManager.hideSoftInputFromWindow(ItemPriceInput.getWindowToken(), 0);

                EBCD Rate = new EBCD();
                Rate.fromFormatedString(ItemPriceInput.getText().toString().getBytes());
                SetPrice(Rate);

                Rate.SetDpCt(EBCD.GetAmtDpCt());
                // Filters also apply to setText, so they are removed before the 10-wide formatted
                // value is written back; otherwise the 7-character limit would cut it short.
                // Afterwards a limit of 8 is set.
                ItemPriceInput.setFilters(new InputFilter[0]);
                ItemPriceInput.setText(GetPrice().toFormatedString(10));

                InputFilter[] FilterArray = new InputFilter[1];
                FilterArray[0] = new InputFilter.LengthFilter(8);
                ItemPriceInput.setFilters(FilterArray);
            }
        });

        ItemPriceInput.setOnEditorActionListener((v, actionId, event) -> {
            // Done stores the value the same way as losing focus. clearFocus then fires the focus
            // listener, which parses and stores the text again and sets the 8-character limit.
            if (actionId == EditorInfo.IME_ACTION_DONE)
            {
                InputMethodManager InputManager = (InputMethodManager) ClassContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                InputManager.hideSoftInputFromWindow(ItemPriceInput.getWindowToken(), 0);

                EBCD Rate = new EBCD();
                Rate.fromFormatedString(ItemPriceInput.getText().toString().getBytes());
                SetPrice(Rate);

                Rate.SetDpCt(EBCD.GetAmtDpCt());

                ItemPriceInput.setFilters(new InputFilter[0]);
                ItemPriceInput.setText(GetPrice().toFormatedString(10));
                ItemPriceInput.clearFocus();
            }
            // Returning false leaves the editor action to the default handling as well.
            return false;
        });
    }

}
