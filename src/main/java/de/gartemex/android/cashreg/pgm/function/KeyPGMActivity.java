/*
 * Base for the per-key settings panels: a caller passes the context, scroll layout, line size,
 * area width and stored key record to SetParameter, then asks the subclass to StartPGMSetting,
 * which appends guide lines to the shared scroll layout through the AddNextLine helpers. The EBCD
 * fields are filled from that record with SetEBCD, and the getters hand them back. Each helper
 * adds one horizontal row, optionally led by a caption, and bumps CountViews.
 */
package de.gartemex.android.cashreg.pgm.function;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.define.ScreenPos;

public abstract class KeyPGMActivity
{
	Context			ClassContext;
	LinearLayout	ScrollViewLayout;			//ガイドスクロールのレイアウト
	int				GuideLineSize;				//ガイドエリアの行サイズ
	int				GuideAreaWidth;				//ガイドエリアの幅
	/**
	 * Child index of the scroll layout where this key's lines begin, captured in SetParameter
	 * before any line is added.
	 */
	int				StartView = 0;
	/**
	 * Number of guide lines added by the AddNextLine helpers; each call adds exactly one.
	 */
	int				CountViews = 0;
	int				KeyCode;	
	
	EBCD			ClassFunkPGM = new EBCD();
	EBCD			ClassAddPGM = new EBCD();					//追加PGM付き
	EBCD			ClassPrice = new EBCD();
	String			ClassLink = new String();
	int				TextColor = Color.BLACK;
	
	/**
	 * Must run before StartPGMSetting: subclasses return early while ClassContext is null, and the
	 * helpers rely on ScrollViewLayout, GuideLineSize and GuideAreaWidth set here. ScrollLayout
	 * must be non-null because its child count is read.
	 */
	public void SetParameter(Context NewContext, LinearLayout ScrollLayout, int GuideSize, int GuideWidth, FunctionDB.FuncPGMData FuncPGM) {
		ClassContext = NewContext;
		ScrollViewLayout = ScrollLayout;
		GuideLineSize = GuideSize;
		GuideAreaWidth = GuideWidth;
		ClassFunkPGM.SetEBCD(FuncPGM.ItemPGM);
		KeyCode = FuncPGM.FunctionCode;
		ClassPrice.SetEBCD(FuncPGM.Price);
		ClassLink = FuncPGM.PGMLink;
		
		StartView = ScrollViewLayout.getChildCount();
		ClassAddPGM.SetEBCD(FuncPGM.AddFuncPGM);
	}
	
	//追加ファンクションPGMの取得
	public EBCD GetAddFuncPGM() { return ClassAddPGM; }
	//抽象メソッドの設定
	abstract public EBCD GetFuncPGM();
	abstract public void StartPGMSetting();
	public String GetKeyString() { return null; }
	
	//設定金額の設定
	public void SetPrice(EBCD Price) { ClassPrice.SetEBCD(Price); }
	//設定金額の獲得
	public EBCD GetPrice() { ClassPrice.SetDpCt(EBCD.GetAmtDpCt()); return ClassPrice; }
	//リンクファンクションのセット
	public void SetKeyLink(String KeyFuncLink) { ClassLink = KeyFuncLink; }
	//リンクファンクションの取得
	public String GetLinkString() { return ClassLink; }
	
	//ガイドラインの追加
	public LinearLayout AddNextLine(String Text) {
		
		//グイドラインレイアウト
		LinearLayout GuideLayout = new LinearLayout(ClassContext);
		GuideLayout.setOrientation(LinearLayout.HORIZONTAL);	//横並びに表示
		// 0x13 is Gravity.LEFT (0x03) combined with Gravity.CENTER_VERTICAL (0x10).
		GuideLayout.setGravity(0x13);
		GuideLayout.setFocusableInTouchMode(true);
		ScrollViewLayout.addView(GuideLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                															  RelativeLayout.LayoutParams.FILL_PARENT));
		// With a caption, a 10-pixel spacer precedes the text and the text is narrowed by the same
		// 10, so the row stays GuideAreaWidth wide: a width of 400 gives spacer 10 plus text 390.
		// With null Text no spacer is added and the empty text view takes the full width.
		int Sub_X = 0;
		TextView TextGuide = new TextView(ClassContext);
		if(Text != null) {
																			  
			TextView DummyView = new TextView(ClassContext);
			GuideLayout.addView(DummyView, new RelativeLayout.LayoutParams(10, GuideLineSize));
			
			TextGuide.setTextSize(ScreenPos.ITEMPGMSIZE);
			TextGuide.setGravity(0x13);										//左もしくは上に寄せる
			TextGuide.setText(Text);
			TextGuide.setTextColor(Color.BLACK);
			Sub_X = 10;		
		}
		GuideLayout.addView(TextGuide, new RelativeLayout.LayoutParams(GuideAreaWidth - Sub_X, GuideLineSize));
		CountViews++;	
		return GuideLayout;
	}
	
	//ガイドラインの追加（色変更あり）
	public LinearLayout AddNextLine(String Text, int Color) {
		
		//グイドラインレイアウト
		LinearLayout GuideLayout = new LinearLayout(ClassContext);
		GuideLayout.setOrientation(LinearLayout.HORIZONTAL);	//横並びに表示
		GuideLayout.setGravity(0x13);
		GuideLayout.setFocusableInTouchMode(true);
		ScrollViewLayout.addView(GuideLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                															  RelativeLayout.LayoutParams.FILL_PARENT));
		int Sub_X = 0;
		TextView TextGuide = new TextView(ClassContext);
		if(Text != null) {
																			  
			TextView DummyView = new TextView(ClassContext);
			GuideLayout.addView(DummyView, new RelativeLayout.LayoutParams(10, GuideLineSize));
			
			TextGuide.setTextSize(ScreenPos.ITEMPGMSIZE);
			TextGuide.setGravity(0x13);										//左もしくは上に寄せる
			TextGuide.setText(Text);
			TextGuide.setTextColor(Color);
			Sub_X = 10;		
		}
		GuideLayout.addView(TextGuide, new RelativeLayout.LayoutParams(GuideAreaWidth - Sub_X, GuideLineSize));
		CountViews++;	
		return GuideLayout;
	}
	
	//ガイドラインの追加（色変更あり）
	public LinearLayout AddNextLineTop(String Text, int Color) {
		
		//グイドラインレイアウト
		LinearLayout GuideLayout = new LinearLayout(ClassContext);
		GuideLayout.setOrientation(LinearLayout.HORIZONTAL);	//横並びに表示
		// Unlike the other helpers, the row and caption align to the top-left instead of being
		// centred vertically.
		GuideLayout.setGravity(Gravity.TOP | Gravity.LEFT);
		GuideLayout.setFocusableInTouchMode(true);
		ScrollViewLayout.addView(GuideLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                															  RelativeLayout.LayoutParams.FILL_PARENT));
		int Sub_X = 0;
		TextView TextGuide = new TextView(ClassContext);
		if(Text != null) {
																			  
			TextView DummyView = new TextView(ClassContext);
			GuideLayout.addView(DummyView, new RelativeLayout.LayoutParams(10, GuideLineSize));
			
			TextGuide.setTextSize(ScreenPos.ITEMPGMSIZE);
			TextGuide.setGravity(Gravity.TOP | Gravity.LEFT);									//左もしくは上に寄せる
			TextGuide.setText(Text);
			TextGuide.setTextColor(Color);
			Sub_X = 10;		
		}
		GuideLayout.addView(TextGuide, new RelativeLayout.LayoutParams(GuideAreaWidth - Sub_X, GuideLineSize));
		CountViews++;	
		return GuideLayout;
	}
	
	//ガイドラインの追加（色とサイズの変更あり）
	public LinearLayout AddNextLine(String Text, int Color, int Size) {
		
		//グイドラインレイアウト
		LinearLayout GuideLayout = new LinearLayout(ClassContext);
		GuideLayout.setOrientation(LinearLayout.HORIZONTAL);	//横並びに表示
		GuideLayout.setGravity(0x13);
		GuideLayout.setFocusableInTouchMode(true);
		ScrollViewLayout.addView(GuideLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                															  RelativeLayout.LayoutParams.FILL_PARENT));
		int Sub_X = 0;
		TextView TextGuide = new TextView(ClassContext);
		if(Text != null) {
																			  
			TextView DummyView = new TextView(ClassContext);
			GuideLayout.addView(DummyView, new RelativeLayout.LayoutParams(10, Size));
			
			TextGuide.setTextSize(ScreenPos.ITEMPGMSIZE);
			TextGuide.setGravity(0x13);										//左もしくは上に寄せる
			TextGuide.setText(Text);
			TextGuide.setTextColor(Color);
			Sub_X = 10;		
		}
		GuideLayout.addView(TextGuide, new RelativeLayout.LayoutParams(GuideAreaWidth - Sub_X, Size));
		CountViews++;	
		return GuideLayout;
	}
	
}
