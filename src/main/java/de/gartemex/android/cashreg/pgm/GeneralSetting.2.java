package de.gartemex.android.cashreg.pgm;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ExtCheckBox;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PGMDisplay;
import de.gartemex.android.cashreg.main.define.EditView;
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.pgm.table.RspFunc;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings page for EAN printing, general rounding and stock control. Each control writes its
 * value straight into GeneralSysPGM as soon as it changes; nothing is buffered on this page.
 */
public class GeneralSetting extends PGMDisplay implements RspFunc
{
   private int     TextColor;
   /**
    * Every check box and spinner takes the next value of this counter as its view id, so ids stay
    * unique only while each new control uses ItemPGMID++.
    */
   private int     ItemPGMID;                          // Hilfsfeld für definition der ID Nummern für die CheckBox

   /**
    * Set only by user actions. Building the page must not set it, which is why the spinner skips
    * its first selection callback.
    */
   private boolean IsChanged;                          // Status hat sich geändert

   /**
    * Builds the EAN block: a check digit box, a flag code field of up to 3 digits and an item code
    * field of up to 5 digits.
    */
   private void CreateEANPrintPGM()
   {
      CheckBox       Box2;

      LinearLayout GuideLayout = AddNextLine( SysMsg.GetPGMText( SysMsg.PGM_EAN_SETTING ) );

      // Test Kasten erstellen
      Box2 = new ExtCheckBox( this );
      Box2.setChecked( GeneralSysPGM.getInstance().IsPriceProofDigit() );
      Box2.setText( SysMsg.GetPGMText( SysMsg.PGM_INCL_CHECKDIGIT ) );
      Box2.setTextColor( Color.BLACK );
      Box2.setId( ItemPGMID++ );
      GuideLayout.addView( Box2, new RelativeLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT ) );
      Box2.setOnClickListener( new View.OnClickListener() {
         @Override
         public void onClick( View v ) {
            GeneralSysPGM.getInstance().SetPriceProofDigit( Box2.isChecked() );
            IsChanged = true;
         }
      } );

      // Neue Zeile
      GuideLayout = AddNextLine( null );

      final EditView FlagCodeInput = new EditView( this );
      FlagCodeInput.setMaxLines( 1 );
      FlagCodeInput.setMaxWidth( ScreenPos.EditViewSize );
      FlagCodeInput.setWidth( ScreenPos.EditViewSize );
      FlagCodeInput.setMaxEms( 3 );
      FlagCodeInput.setTypeface( Typeface.MONOSPACE );
      FlagCodeInput.setGravity( Gravity.RIGHT | Gravity.CENTER_VERTICAL );
      FlagCodeInput.setText( String.valueOf( GeneralSysPGM.getInstance().GetEANFlagCode() ) );
      if( ModelSupport.getInstance().IsLandscapeFullHDDisplay() ) FlagCodeInput.setTextSize( 30 );
      FlagCodeInput.setInputType( InputType.TYPE_CLASS_NUMBER );
      FlagCodeInput.setImeOptions( EditorInfo.IME_ACTION_DONE );
      GuideLayout.addView( FlagCodeInput, new RelativeLayout.LayoutParams( LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth ) );
      FlagCodeInput.setOnFocusChangeListener( new View.OnFocusChangeListener() {
         @Override
         public void onFocusChange( View v, boolean hasFocus ) {
            // The length filter is attached when the field gains focus. The limit only applies
            // while typing, not to the text filled in from the stored value.
            if( hasFocus ) {
               final int maxLength = 3;
               InputFilter[] FilterArray = { new InputFilter.LengthFilter( maxLength ) };
               FlagCodeInput.setFilters( FilterArray );
               FuncKeySet.IsChanged = true;
            }
            else {
               InputMethodManager imm = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE );
               imm.hideSoftInputFromWindow( FlagCodeInput.getWindowToken(), 0 );

               // Pressing Done has already stored the value and set IsUpDated before clearFocus()
               // brings us here. The flag prevents a second write, and resetting it lets the next
               // focus loss without Done store the value again.
               if( !FlagCodeInput.IsUpDated ) {
                  EBCD Value = new EBCD();
                  // The typed digits go through EBCD and are stored as an int, so an entry like
                  // "007" is saved as 7 and shown again as "7".
                  Value.fromFormatedString( FlagCodeInput.getText().toString().getBytes() );
                  GeneralSysPGM.getInstance().SetEANFlagCode( Value.GetInt() );
               }
               FlagCodeInput.IsUpDated = false;
            }
         }
      } );

      FlagCodeInput.setOnEditorActionListener( new TextView.OnEditorActionListener() {
         @Override
         public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if( actionId == EditorInfo.IME_ACTION_DONE ) { // Beim drücken von ok
               // Soft keyboard verbergen (ausblenden)
               InputMethodManager imm = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE );
               imm.hideSoftInputFromWindow( FlagCodeInput.getWindowToken(), 0 );
               // Set before clearFocus() below, because clearing focus calls the focus listener at
               // once and it must see that this value is already saved.
               FlagCodeInput.IsUpDated = true;
               EBCD Value = new EBCD();
               Value.fromFormatedString( FlagCodeInput.getText().toString().getBytes() );
               GeneralSysPGM.getInstance().SetEANFlagCode( Value.GetInt() );
               FlagCodeInput.clearFocus();
            }
            // Returning false leaves the action unconsumed, so the default Done handling still
            // runs after the value is stored.
            return false;
         }
      } );

      // Text Ausgeben
      TextView FlagCodeText = new TextView( this );
      FlagCodeText.setText( SysMsg.GetPGMText( SysMsg.PGM_FLAGCODE ) );
      FlagCodeText.setTextColor( Color.BLACK );
      FlagCodeText.setTextSize( ScreenPos.AddTextSize );

      RelativeLayout.LayoutParams FlagCodeTextLayout = new RelativeLayout.LayoutParams( LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth );
      FlagCodeTextLayout.setMargins( 15, 10, 0, 0 );

      RelativeLayout KeyOKView = new RelativeLayout( this );
      GuideLayout.addView( KeyOKView, new RelativeLayout.LayoutParams( LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth ) );
      KeyOKView.addView( FlagCodeText, FlagCodeTextLayout );

      // Neue Zeile
      GuideLayout = AddNextLine( null );

      final EditView ItemCodeInput = new EditView( this );
      ItemCodeInput.setMaxLines( 1 );
      ItemCodeInput.setMaxWidth( ScreenPos.EditViewSize );
      ItemCodeInput.setWidth( ScreenPos.EditViewSize );
      ItemCodeInput.setMaxEms( 5 );
      ItemCodeInput.setTypeface( Typeface.MONOSPACE );
      ItemCodeInput.setGravity( Gravity.RIGHT | Gravity.CENTER_VERTICAL );
      ItemCodeInput.setText( String.valueOf( GeneralSysPGM.getInstance().GetEANItemCode() ) );
      if( ModelSupport.getInstance().IsLandscapeFullHDDisplay() ) ItemCodeInput.setTextSize( 30 );
      ItemCodeInput.setInputType( InputType.TYPE_CLASS_NUMBER );
      ItemCodeInput.setImeOptions( EditorInfo.IME_ACTION_DONE );
      GuideLayout.addView( ItemCodeInput, new RelativeLayout.LayoutParams( LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth ) );
      ItemCodeInput.setOnFocusChangeListener( new View.OnFocusChangeListener() {
         @Override
         public void onFocusChange( View v, boolean hasFocus ) {
            if( hasFocus ) {
               // Same focus handling as the flag code field, but with a 5 digit limit instead of
               // 3.
               final int maxLength = 5;
               InputFilter[] FilterArray = { new InputFilter.LengthFilter( maxLength ) };
               ItemCodeInput.setFilters( FilterArray );
               FuncKeySet.IsChanged = true;
            }
            else {
               InputMethodManager imm = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE );
               imm.hideSoftInputFromWindow( ItemCodeInput.getWindowToken(), 0 );

               if( !ItemCodeInput.IsUpDated ) {
                  EBCD Value = new EBCD();
                  Value.fromFormatedString( ItemCodeInput.getText().toString().getBytes() );
                  GeneralSysPGM.getInstance().SetEANItemCode( Value.GetInt() );
                  ItemCodeInput.clearFocus();
               }
               ItemCodeInput.IsUpDated = false;
            }
         }
      } );

      ItemCodeInput.setOnEditorActionListener( new TextView.OnEditorActionListener() {
         @Override
         public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if( actionId == EditorInfo.IME_ACTION_DONE ) { // Beim drücken von ok
               // Soft keyboard verbergen (ausblenden)
               InputMethodManager imm = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE );
               imm.hideSoftInputFromWindow( ItemCodeInput.getWindowToken(), 0 );
               // Set before clearFocus() so the focus-loss handler skips its own store; see the
               // flag code field.
               ItemCodeInput.IsUpDated = true;
               EBCD Value = new EBCD();
               Value.fromFormatedString( ItemCodeInput.getText().toString().getBytes() );
               GeneralSysPGM.getInstance().SetEANItemCode( Value.GetInt() );
               ItemCodeInput.clearFocus();
            }
            return false;
         }
      } );

      // Text Ausgeben
      TextView ItemCodeText = new TextView( this );
      ItemCodeText.setText( SysMsg.GetPGMText( SysMsg.PGM_PLEDGE_ITEM ) );
      ItemCodeText.setTextColor( Color.BLACK );
      ItemCodeText.setTextSize( ScreenPos.AddTextSize );

      RelativeLayout.LayoutParams ItemCodeLayout = new RelativeLayout.LayoutParams( LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth );
      ItemCodeLayout.setMargins( 15, 10, 0, 0 );

      RelativeLayout ItemCodeView = new RelativeLayout( this );
      GuideLayout.addView( ItemCodeView, new RelativeLayout.LayoutParams( LayoutParams.WRAP_CONTENT, ScreenPos.AddTextHigth ) );
      ItemCodeView.addView( ItemCodeText, ItemCodeLayout );
   }

   /**
    * Builds the rounding block: Swiss rounding, the smallest coin unit used for rounding, and
    * rounding on price entry.
    */
   private void CreateGeneralRounding()
   {
      CheckBox       Box1, Box2;

      // Text Ausgeben mit Titel
      LinearLayout GuideLayout = AddNextLine( SysMsg.GetPGMText( SysMsg.PGM_GENERALROUNDING ) );

      // Test Kasten erstellen
      Box1 = new ExtCheckBox( this );
      Box1.setChecked( GeneralSysPGM.getInstance().IsSwissRounding() );
      Box1.setText( SysMsg.GetPGMText( SysMsg.PGM_SWISSROUNDING ) );
      Box1.setTextColor( Color.BLACK );
      Box1.setId( ItemPGMID++ );
      GuideLayout.addView( Box1, new RelativeLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT ) );

      Box1.setOnClickListener( new View.OnClickListener() {
         @Override
         public void onClick( View v ) {
            GeneralSysPGM.getInstance().SetSwissRounding( Box1.isChecked() );
            IsChanged = true;
         }
      } );

      // Zeile 2
      GuideLayout = AddNextLine( SysMsg.GetPGMText( SysMsg.PGM_USE_UNIT_COINS ) );

      final Spinner KeyWidthSpinner = new Spinner( this );
      // ID erstellen
      KeyWidthSpinner.setId( ItemPGMID++ );
      GuideLayout.addView( KeyWidthSpinner, new RelativeLayout.LayoutParams( ScreenPos.SPINNERWIDTHSIZE, ViewGroup.LayoutParams.MATCH_PARENT ) );

      // Spinner Drop down elements
      List<String> Layout = new ArrayList<String>();
      Layout.add( "5" );
      Layout.add( "10" );
      Layout.add( "20" );
      Layout.add( "25" );
      Layout.add( "50" );

      ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>( this, android.R.layout.simple_spinner_item, Layout );
      dataAdapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
      KeyWidthSpinner.setAdapter( dataAdapter );
      // The stored value is used as a list position, 0..4. A value outside that range does not
      // match any entry.
      KeyWidthSpinner.setSelection( GeneralSysPGM.getInstance().GetRoundingCoinsValue() );
      KeyWidthSpinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
         // The spinner reports the initial setSelection() as a selection once. The first callback
         // is treated as automatic so that only a user choice marks the page as changed.
         boolean IsAutoSelect = true;

         @Override
         public void onItemSelected( AdapterView<?> parent, View view, int pos, long id ) {
            // On a landscape Full HD display the shown item text is enlarged on each selection,
            // because the adapter's standard item layout uses the default size.
            if( ModelSupport.getInstance().IsLandscapeFullHDDisplay() ) ( (TextView) view ).setTextSize( 25 );
            // With an ArrayAdapter the item id equals the position. Picking "25" therefore stores
            // 3, not 25.
            GeneralSysPGM.getInstance().SetRoundingCoinsValue( (int) KeyWidthSpinner.getSelectedItemId() );

            if( !IsAutoSelect ) IsChanged = true;
            IsAutoSelect = false;
         }

         @Override
         public void onNothingSelected( AdapterView<?> parent ) {
         }
      } );

      // Neue Zeile
      GuideLayout = AddNextLine( null );

      // Test Kasten erstellen
      Box2 = new ExtCheckBox( this );
      Box2.setChecked( GeneralSysPGM.getInstance().IsPriceSwissRounding() );
      Box2.setText( SysMsg.GetPGMText( SysMsg.PGM_ENTRY_ROUNDING ) );
      Box2.setTextColor( Color.BLACK );
      Box2.setId( ItemPGMID++ );
      GuideLayout.addView( Box2, new RelativeLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT ) );

      Box2.setOnClickListener( new View.OnClickListener() {
         @Override
         public void onClick( View v ) {
            GeneralSysPGM.getInstance().SetPriceSwissRounding( Box2.isChecked() );
            IsChanged = true;
         }
      } );

   }

   /**
    * Builds the stock control block. Unlike the other blocks, its title and boxes use TextColor
    * instead of black.
    */
   private void CreateGeneralStockControl()
   {
      CheckBox       Box1, Box2, Box3;

      // Text Ausgeben mit Titel
      LinearLayout GuideLayout = AddNextLine( SysMsg.GetPGMText( SysMsg.PGM_ITEMSTOCK_ENTRY ), TextColor );

      // Test Kasten erstellen Stock Minus
      Box1 = new ExtCheckBox( this );
      Box1.setChecked( GeneralSysPGM.getInstance().IsErrorMsgStockMinus() );
      // The label is made from two consecutive message entries, the given id and id + 1, joined by
      // a space. The same pattern is used for the other two stock boxes.
      Box1.setText( SysMsg.GetPGMText( SysMsg.PGM_ERR_STOCK_MINUS ) + " " + SysMsg.GetPGMText( SysMsg.PGM_ERR_STOCK_MINUS + 1 ) );
      Box1.setTextColor( TextColor );
      Box1.setId( ItemPGMID++ );
      GuideLayout.addView( Box1, new RelativeLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT ) );

      Box1.setOnClickListener( new View.OnClickListener() {
         @Override
         public void onClick( View v ) {
            GeneralSysPGM.getInstance().SetErrorMsgStockMinus( Box1.isChecked() );
            IsChanged = true;
         }
      } );

      // Zeile 2 Stock Minimum
      GuideLayout = AddNextLine( null );

      // Test Kasten erstellen Stock Minimum
      Box2 = new ExtCheckBox( this );
      Box2.setChecked( GeneralSysPGM.getInstance().IsErrorMsgStockMinimum() );
      Box2.setText( SysMsg.GetPGMText( SysMsg.PGM_ERR_STOCK_MINIMUM ) + " " + SysMsg.GetPGMText( SysMsg.PGM_ERR_STOCK_MINIMUM + 1 ) );
      Box2.setTextColor( TextColor );
      Box2.setId( ItemPGMID++ );
      GuideLayout.addView( Box2, new RelativeLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT ) );

      Box2.setOnClickListener( new View.OnClickListener() {
         @Override
         public void onClick( View v ) {
            GeneralSysPGM.getInstance().SetErrorMsgStockMinimum( Box2.isChecked() );
            IsChanged = true;
         }
      } );

      // Zeile 3 Rf Bestandserhöhung
      GuideLayout = AddNextLine( null );

      // Test Kasten erstellen Bestand erhöhen RF
      Box3 = new ExtCheckBox( this );
      // Controls whether stock is increased in RF mode. It is stored on click like the other
      // boxes.
      Box3.setChecked( GeneralSysPGM.getInstance().IsIncreaseStockRFMode() );
      Box3.setText( SysMsg.GetPGMText( SysMsg.PGM_INCREASE_STOCK_RF ) + " " + SysMsg.GetPGMText( SysMsg.PGM_INCREASE_STOCK_RF + 1 ) );
      Box3.setTextColor( TextColor );
      Box3.setId( ItemPGMID++ );
      GuideLayout.addView( Box3, new RelativeLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT ) );

      Box3.setOnClickListener( new View.OnClickListener() {
         @Override
         public void onClick( View v ) {
            GeneralSysPGM.getInstance().SetIncreaseStockRFMode( Box3.isChecked() );
            IsChanged = true;
         }
      } );

   }

}
