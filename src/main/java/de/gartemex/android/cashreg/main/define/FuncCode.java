package de.gartemex.android.cashreg.main.define;

/**
 * FUNC CODE 定義
 *
 */
public class FuncCode {
	// キー定義
	public static final int FC_NOP				=0;	// 無動作
	/**
	 * All of these are compile-time constants, so other classes copy the values in when they are
	 * compiled; after changing a value, rebuild every class that uses it. FC_NF is negative so it
	 * cannot clash with any real key code, all of which are zero or above.
	 */
	public static final int FC_NF				=-1;	// ファンクションテーブルエラー値
	// 決済
	public static final int FC_CASH				=1;		// 現金
	/**
	 * FC_CHARGE and FC_CHEQUE share the value 2, so code that receives 2 cannot tell them apart.
	 * They also cannot both be case labels in one switch, because the compiler rejects duplicate
	 * case values.
	 */
	public static final int FC_CHARGE			=2;		// チャージ
	public static final int FC_CHEQUE			=2;		// 小切手
	public static final int FC_CREDIT			=3;		// 掛勘定
	public static final int FC_CARD				=4;		// クレジット
	public static final int FC_COUPON			=5;		// クーポン
	public static final int FC_NB				=6;		// ネットバンキング
	public static final int FC_PRICECHANGE		=18;	// 勘定間決済
	public static final int FC_MDST				=31;	// その他決済
	public static final int FC_VOUCHER_SALES	=32;	// 商品券売り上げ
	public static final int FC_DEPOSIT			=33;	// 預り
	public static final int FC_TIP				=34;	// チップ
	public static final int FC_EFT				=80;	// クレジット（ＥＦＴ）
	public static final int FC_CASHBACK			=119;	// CASHBACK/特定支払方法
	public static final int FC_PAYMENTCHG		=118;	// 支払方法変更
	public static final int FC_CHECK			=60;	// 会計
	public static final int FC_CHECKNO			=61;	// 会計ナンバ
	public static final int FC_SHUT_DOWN		=200;	// シャットダウン
	public static final int FC_REORG			=201;	// リオーガナイズ

	// レポート系
	public static final int FC_REPORTS			=3000;	// 各種レポート表示・印刷
		/**
		 * The deeper indentation only groups these keys visually under FC_REPORTS and FC_SETTING.
		 * The nested setting keys use 400..406, which are not derived from 3003.
		 */
		public static final int FC_ANALYSE		=3001;	// 商品別分析
		public static final int FC_BONVIEW		=3002;	// 伝票レビュー(汎用版)
		public static final int FC_SETTING		=3003;	// レジ設定環境
			public static final int FC_LOGO_SEND		=401;	// Logo設定
			public static final int FC_PGM				=400;	// お気に入りプログラム
			public static final int FC_BACKUP			=405;	// バックアップ
			public static final int FC_RESTORE			=406;	// 修復
			public static final int FC_NETBATCH_PGM		=404;	// ネットバッチ
			public static final int FC_NETWORK_PGM		=403;	// ネットワーク
			public static final int FC_PRINT_PGM		=402;	// プリンター接続設定
			public static final int FC_DALLAS			=1002;	// DALLAS情報設定
		public static final int FC_DATAMANAGER	=3004;	// データ管理
		public static final int FC_EMAILJOBS	=3005;	// ブラウザ参照/電子メール送信状況
		public static final int FC_DAILY		=3006;	// デイリージャーナル表示
		public static final int FC_PERIODIC		=3007;	// メインメニュー
		public static final int FC_SHOWREPORT	=3008;	// 各種レポート専用表示
		public static final int FC_PRINTREPORT	=3009;	// 各種レポート専用プリント
		public static final int FC_A4REPORT		=3010;	// A4レポート表示現未実装
		public static final int FC_EMAILSEND	=3011;	// ジャーナルのメール送信

	public static final int FC_REPORT			=410;	// レポート
	public static final int FC_BATCHREPORT		=411;	// バッチレポート
	public static final int FC_NET_REPORT		=412;	// ネットレポート
	public static final int FC_NET_BATCHREPORT	=413;	// ネットバッチレポート

	public static final int FC_OPENCHK			=65;	// 会計内容再表示
	public static final int FC_OPEN_1			=67;	// オープン１
	public static final int FC_OPEN_2			=68;	// オープン２
	public static final int FC_REOPEN			=69;	// 再オープン

	public static final int FC_DP				=512;	// 割引・割増(*1)
	public static final int FC_MUL				=520;	// 乗算実行(*2)
	public static final int FC_DIV				=521;	// 除算実行(*2)
	public static final int FC_ADD				=522;	// 加算実行(*2)
	public static final int FC_SUB				=523;	// 減算実行(*2)
	public static final int FC_SPLITT			=524;	// 割振(*2)
	public static final int FC_PER_PLUS			=51;	// ％加算
	public static final int FC_PER_MINUS		=50;	// ％減算
	public static final int FC_EURO_PLUS		=53;	// ユーロ加算
	public static final int FC_EURO_MINUS		=52;	// ユーロ減算
	public static final int FC_PLEDGE			=42;	// プレッジ
	public static final int FC_PLEDGEFIN		=43;	// プレッジ終了
	public static final int FC_HOUSEBON			=44;	// 内部使用
	public static final int FC_CURRENCY			=49;	// 外貨
	public static final int FC_RC				=48;	// 入金
	public static final int FC_EATIN			=45;	// 店内
	public static final int FC_TAKEOUT			=46;	// 持帰
	public static final int FC_RCT_ON_OFF		=76;	// 再印刷オン/オフ

	/**
	 * 30 = FC_ST (25) + 5, which is the position the trailing comment records.
	 */
	public static final int FC_CANCEL			=30;	// キャンセル	= FC_ST + 5

	/**
	 * FC_ERRCOR to FC_REFOUND (26..29) and FC_CANCEL (30) are recorded as FC_ST + 1 to FC_ST + 5.
	 * They are plain literals, so changing FC_ST does not move them; keep the run in step by hand
	 * if any code relies on the offset.
	 */
	public static final int FC_ST				=25;	// サブトータル
	public static final int FC_DEPTNO			=13;	// DEPTNo.
	public static final int FC_ITEMNO			=12;	// ItemNo.
	public static final int FC_SUBDEPTNO		=24;	// SubDeptNo.
	public static final int FC_ABSORPTION		=22;	// アブソープション

	// モード解除
	public static final int FC_ERRCOR			=26;	// 合計前取消		= FC_ST + 1 (0)
	/**
	 * The number in brackets on these lines is the zero-based index within the run. For example,
	 * FC_VOIDCOR = 28 = 25 + 3, which is index 2.
	 */
	public static final int FC_VOID				=27;	// 取消			= FC_ST + 2 (1)
	public static final int FC_VOIDCOR			=28;	// 合計後取消		= FC_ST + 3 (2)
	public static final int FC_REFOUND			=29;	// 返品			= FC_ST + 4 (3)
	public static final int FC_PRICE			=16;	// ﾌﾟﾗｲｽ
	public static final int FC_REDPRICE			=17;	// 割引価格
	public static final int FC_PDITEM			=14;	// プライスダウン
	public static final int FC_PRICESIFT		=120;	// 価格シフト

	// モード呼び出し
	public static final int FC_CONDIITEM		=9;		// トッピング Condiment Item
	public static final int FC_PREPITEM			=8;		// ＊を超える単品
	public static final int FC_CONDIMENT		=110;	// トッピング Condiment(*2)
	public static final int FC_PREPARATION		=111;	// ドラフトバンク単品
	public static final int FC_KETTENBON		=113;	// プリプリンタ
	public static final int FC_PULLDOWN			=112;	// プルダウンメニュー
	public static final int FC_ORDERCHANGE		=115;	// 注文変更メニュー

	public static final int FC_DEPT				=11;	// ＤＥＰＴ
	public static final int FC_ITEM				=10;	// Item
	public static final int FC_CUSTOMER				=170;	// 顧客マスター画面
	public static final int FC_SUBDEPT			=23;	// サブＤＥＰＴ
	public static final int FC_NORMRCT			=15;	// 通常領収書

	public static final int FC_VLD				=37;	// 合計レシート
	public static final int FC_QRCODE			=38;	// QRCode
	public static final int FC_RECEIPT			=40;	// 領収書印刷
	public static final int FC_RECEIPTCOPY		=41;	// 領収書のコピー
	public static final int FC_ERROROK			=1005;	// エラー時ＯＫキー(実行)
	public static final int FC_ERRORCANCEL		=1006;	// エラー時キャンセルキー(キャンセル)

	public static final int FC_BATCHSTART		=1019;	// バッチスタート
	public static final int FC_BACKUP_START		=1008;	// 締：バックアップ実行
	public static final int FC_RESTORE_START	=1009;	// 締：復元実行
	public static final int FC_RESTORE_END		=1012;	// 開局修復復帰
	public static final int FC_BACKUP_END		=1011;	// 開局バックアップ復帰
	public static final int FC_RECEIPT_START	=1010;	// スプール通信
	public static final int FC_REPORT_START		=1013;	// レポート
	public static final int FC_COUPON_START		=1014;	// クーポン引換
	public static final int FC_REOPEN_START		=1015;	// 再オープン
	// ジャーナル系
	public static final int FC_JOURNAL			=129;	// ジャーナル
	public static final int FC_STOCKINQUIRY		=127;	// 在庫照会
	public static final int FC_PRICEINQUIRY		=128;	// ＰＣ単品照発行
	// 締め系
	public static final int FC_END				=535;	// 終了
	public static final int FC_SEPCHK			=64;	// セパレートチェック
	public static final int FC_TBLTRS			=63;	// テーブル移動
	public static final int FC_CLKTRANS			=66;	// 担当者移動
	// ナビゲーター系
	public static final int FC_ADJUST			=173;	// 釣銭補正
	public static final int FC_INQUIRY			=172;	// 照会
	public static final int FC_CUSTSEARCH_123	=1177;	// 顧客検索１２３
	public static final int FC_CUSTSEARCH_ABC	=1178;	// 顧客検索ＡＢＣ
	/**
	 * FC_SEARCHITEM has the same value as FC_CUSTSEARCH_ABC (1178). The same single-switch rule as
	 * FC_CHARGE and FC_CHEQUE applies, and a handler keyed on 1178 receives both.
	 */
	public static final int FC_SEARCHITEM		=1178;	// 商品検索
	public static final int FC_CUSTTRANSFER		=1176;	// 顧客転送
	public static final int FC_CUSTNOENTRY		=71;	// 顧客ナンバー
	public static final int FC_SEATNO			=72;	// 座席ナンバー
	public static final int FC_CUSTTABLETRANS	=174;	// テーブル移動
	public static final int FC_CUSTDETAILS		=175;	// 顧客詳細
	public static final int FC_CUSTPAYMENT		=176;	// 顧客支払
	//
	public static final int FC_CLOUDMANAGER		=424;	// クラウドへ接続
	public static final int FC_EXTERNAL_APP		=422;	// 外部アプリ
	public static final int FC_ACCOUNT			=171;	// 会計
	public static final int FC_ACCOUNTPRINT		=1024;	// 途中会計印刷
	public static final int FC_ACCOUNTADD		=1025;	// 仮伝追加

	public static final int FC_ADDTEXT			=121;	// テキスト追加
	public static final int FC_ITEM_SEARCH		=122;	// ItemTextSearch
	public static final int FC_TEXTRECALL		=123;	// テキストリコール

	// 各系
	public static final int FC_COUPON_SALE		=160;	// クーポン発行
	public static final int FC_COUPON_INFO		=161;	// クーポン情報

	// FuncTable上のキー
	public static final int FC_FUNCTBL_0		=130;	// アプリ起動アイコン0
	/**
	 * FC_FUNCTBL_n is 130 + n for n = 0..9, so the icons fill 130..139 with no gaps.
	 */
	public static final int FC_FUNCTBL_1		=131;	// アプリ起動アイコン1
	public static final int FC_FUNCTBL_2		=132;	// アプリ起動アイコン2
	public static final int FC_FUNCTBL_3		=133;	// アプリ起動アイコン3
	public static final int FC_FUNCTBL_4		=134;	// アプリ起動アイコン4
	public static final int FC_FUNCTBL_5		=135;	// アプリ起動アイコン5
	public static final int FC_FUNCTBL_6		=136;	// アプリ起動アイコン6
	public static final int FC_FUNCTBL_7		=137;	// アプリ起動アイコン7
	public static final int FC_FUNCTBL_8		=138;	// アプリ起動アイコン8
	public static final int FC_FUNCTBL_9		=139;	// アプリ起動アイコン9
	/**
	 * FC_FUNCKEY_n is 140 + n. The value 140 itself belongs to FC_SELECTION, so n must not be 0.
	 */
	public static final int FC_FUNCKEY_1		=141;	// FunctionKey 1
	public static final int FC_FUNCKEY_2		=142;	// FunctionKey 2
	public static final int FC_FUNCKEY_3		=143;	// FunctionKey 3
	public static final int FC_FUNCKEY_4		=144;	// FunctionKey 4
	public static final int FC_FUNCKEY_5		=145;	// FunctionKey 5
	public static final int FC_FUNCKEY_6		=146;	// FunctionKey 6
	/**
	 * FC_MACRO has the same value as FC_FUNCKEY_4 (144), so a switch may list only one of them,
	 * and 144 reaches both meanings.
	 */
	public static final int FC_MACRO			=144;	// マクロ
	public static final int FC_SELECTION		=140;	// セレクション
	public static final int FC_NUMBER			=82;	// 数字調整
	public static final int FC_NOSALE			=81;	// No Sale
	public static final int FC_EFT_RSP			=1080;	// EFT応答
	public static final int FC_EFT_WAIT			=1081;	// EFT処理待ち
	public static final int FC_EFT_ERROR		=1083;	// EFTエラー
	public static final int FC_AUTO_PAYMENT		=1082;	// 自動精算
	// オーダーブックメイン画面　
	public static final int FC_CLR				=101;	// クリア
	public static final int FC_CHECK_FREE		=150;	// 会計選択
	public static final int FC_ESC				=100;	// ＥＳＣ
	public static final int FC_OK				=103;	// ＯＫ
	public static final int FC_X				=104;	// Ｘ
	public static final int FC_SLIP				=55;	// 控発行
	public static final int FC_CLERK			=20;	// 担当者変更
	public static final int FC_INFOBAR			=528;	// 情報バー
	public static final int FC_MAINBAR			=529;	// メインバー
	public static final int FC_MANAGER			=210;	// 担当者モード
	public static final int FC_UP				=530;	// ↑
	public static final int FC_LEFT				=536;	// ←
	public static final int FC_RIGHT			=537;	// →
	public static final int FC_HOME				=534;	// ホーム
	public static final int FC_DOWN				=531;	// ↓
	public static final int FC_PAGEUP			=532;	// ↑↑
	public static final int FC_PAGEDOWN			=533;	// ↓↓
	public static final int FC_LOCATION			=70;	// ロケーション
	public static final int FC_GROUPNO			=21;	// Group No.
	public static final int FC_LOAN				=19;	// 釣銭準備金
	public static final int FC_PO				=47;	// パワーオン
	/**
	 * The tank keys do not follow digit order. Digits 1 to 9 are 500 + n (501..509), while 0 is
	 * 510 and double zero is 511. Any digit arithmetic must handle 0 and 00 on their own.
	 */
	public static final int FC_TNK0				=510;	// Ｔａｎｋ ０
	public static final int FC_TNK00			=511;	// Ｔａｎｋ ００
	public static final int FC_TNK1				=501;	// Ｔａｎｋ １
	public static final int FC_TNK2				=502;	// Ｔａｎｋ ２
	public static final int FC_TNK3				=503;	// Ｔａｎｋ ３
	public static final int FC_TNK4				=504;	// Ｔａｎｋ ４
	public static final int FC_TNK5				=505;	// Ｔａｎｋ ５
	public static final int FC_TNK6				=506;	// Ｔａｎｋ ６
	public static final int FC_TNK7				=507;	// Ｔａｎｋ ７
	public static final int FC_TNK8				=508;	// Ｔａｎｋ ８
	public static final int FC_TNK9				=509;	// Ｔａｎｋ ９
	public static final int FC_SCANNER			=1001;	// JANコードスキャン
	public static final int FC_DALLASKEY		=1003;	// DALLAS情報クリア
	public static final int FC_NFC				=1004;	// NFC送信

	  // WebBrowser起動キー定義
	  public static final int FC_WEBBROUSER =421;

	// 予約客対応
	public static final int FC_ROOMTRS			=1092;	// 予約客対応
	public static final int FC_ROOM				=90;	// 宿泊
	public static final int FC_ROOMCHARGE		=1031;	// 宿泊チャージ
	public static final int FC_ROOMMSG			=1030;	// 収受印
	public static final int FC_ROOMMSGPRINT		=1034;	// 収受印ロギング
	public static final int FC_ROOMNEXT			=1032;	// 収受印次へ
	public static final int FC_ROOMCANCEL		=1033;	// 収受印キャンセル
	
	// アプリインストール
	public static final int FC_REQUEST			=420;	// アプリインストール
	public static final int FC_MEDIAPLAYER		=418;	// MediaPlayer
	public static final int FC_REPORTER			=419;	// Reporter起動
	public static final int FC_LICENSEMANAGER	=423;	// LicenseManager起動
	
	// 手形印刷
	public static final int FC_MNYDEC      =415;   // 桁数設定(千円単位表示)
	
	// DSP修正
	public static final int FC_PREORDER = 273;
	public static final int FC_ORDERENTRY = 238;
	public static final int FC_PRODUCTINFO = 239;
	public static final int FC_TIMEATTEND = 237;
	public static final int FC_ORDERPROPOSAL = 270;
	
	// オーダーブック用キー定義
	public static final int FC_NEWPREORDER			= 1273;	// 新規事前注文
	public static final int FC_SELPREORDER			= 1274;	// 事前注文選択
	
	// ジャーナル
	public static final int FC_JOURNAL_UP			= 1017;
	public static final int FC_JOURNAL_DOWN			= 1018;
	public static final int FC_JOURNAL_END			= 1020;
	public static final int FC_JOURNAL_VIEW			= 1021;
	public static final int FC_JOURNAL_PRT			= 1022;
	public static final int FC_RECEIPTPRINT			= 1023;
	public static final int FC_ORDER_SELECT			= 1016;

	//アウトプットモード
	public static final int FC_AUTOPD				= 1112;	// オートプライスダウン
	//領収証整理券
	public static final int FC_MANUAL_REFOUND		= 635;
	public static final int FC_MANUAL_CANCEL		= 636;
	public static final int FC_SEL_REFOUND			= 625;
	public static final int FC_SEL_VOID				= 627;
	public static final int FC_SEL_VOIDCOR			= 628;
	public static final int FC_SEL_CANCEL			= 626;
	public static final int FC_SEL_ATTEND			= 637;

	public static final int FC_B					= 545;
	public static final int FC_H					= 546;
	public static final int FC_T					= 543;
	public static final int FC_U					= 544;
	// ターゲット画面用
	public static final int FC_P					= 542;
	public static final int FC_M					= 540;
	public static final int FC_S					= 541;
	
	// A10Vシリーズ対応 VoiceWith
	public static final int FC_Z_MODE				= 452;

	//デバッグ用キー
	public static final int FC_KEYLOGGER			= 2000;
	public static final int FC_KEYLOGSTART			= 2001;

	public static final int FC_G					= 547;
	// ONLINE-ESC対応
	public static final int FC_ONLINE_ESC			= 451;
	/**
	 * Created on first use by getInstance. The class holds no other state, so the instance only
	 * serves as a receiver for the check methods below.
	 */
	private static FuncCode FuncCodeInstance = null;

	/**
	 * The method is synchronized so that two threads calling it for the first time at the same
	 * moment still get the same object.
	 */
	public static synchronized FuncCode getInstance(){
		if(FuncCodeInstance == null){
			FuncCodeInstance = new FuncCode();
		}
		return FuncCodeInstance;
	}

	/**
	 * No Free Function Key Check
	 * @param FuncKey
	 * @return
	 */
	public boolean IsNoFreeFuncKey(int FuncKey){
		// This returns true only for FC_ITEM (10), FC_DEPT (11), FC_SUBDEPT (23) and FC_SCANNER
		// (1001). Every other code returns false, including FC_NF, FC_NOP and values not defined
		// here.
		boolean  res = false;

		switch(FuncKey){
		case FC_ITEM:		// ＩＴＥＭ．．　10
		case FC_DEPT:		// ＤＥＰＴ 11
		case FC_SUBDEPT:	// ＳＤＥＰＴ 23
		case FC_SCANNER:	// JANコードスキャン 1001
			res = true;
			break;
		default:
			break;
		}
		return res;
	}
	/**
	 * マルチDSPアプリへの伝票投入可能ボタン認識
	 * @param FuncKey
	 * @return
	 */
	public boolean IsMainDispKey(int FuncKey){
		// This is a fixed allow-list: any code not named in the cases returns false, including
		// FC_NF and unknown values. When adding a key, keep in mind that case values must be
		// distinct. Listing FC_CHEQUE next to the existing FC_CHARGE-valued code, or FC_MACRO next
		// to FC_FUNCKEY_4, would not compile.
		boolean  res = false;

		switch(FuncKey){
		case FC_COUPON:			// クーポン
		case FC_REFOUND:		// 返品
		case FC_RECEIPT:		// 領収書印刷
		case FC_CUSTNOENTRY:	// 顧客ナンバ
		case FC_NOSALE:			// ＮＯ ＳＡＬＥ
		case FC_KETTENBON:		// プリプリンタ
		case FC_ORDERCHANGE:	// (選択項目)印字順序変更 注文変更
		case FC_PRICESIFT:		// 価格シフト
		case FC_SELECTION:		// セレクション
		case FC_ADJUST:			// 釣銭補正
		case FC_PRODUCTINFO:	// DC10 商品情報ヘルプ
		case FC_PRINT_PGM:		// プリンター接続設定
		case FC_SEL_REFOUND:	// 選択返品
		// FC_SCANNER, FC_ITEM, FC_DEPT and FC_SUBDEPT also return true from IsNoFreeFuncKey, so
		// these codes pass both checks.
		case FC_SCANNER:		// JANコードスキャン
		case FC_ORDER_SELECT:	// オーダー選択
		case FC_ITEM:			// ＩＴＥＭ＿＿相当
		case FC_DEPT:			// ＤＥＰＴ
		case FC_ITEMNO:			// ＩＴＥＭ．．
		case FC_DEPTNO:			// ＤＥＰ．．
		case FC_NORMRCT:		// 通常領収書
		case FC_PRICE:			// ｐｒｉｃｅ
		case FC_REDPRICE:		// 割引価格
		case FC_PRICECHANGE:	// 勘定間決済
		case FC_LOAN:			// 釣銭準備金
		case FC_CLERK:			// 担当者変更
		case FC_ABSORPTION:		// アブソープション
		case FC_SUBDEPT:		// ＳＤＥＰＴ
		case FC_SUBDEPTNO:		// ＳＤＥＰ．．
		case FC_PO:				// パワーオン
		case FC_RC:				// 入金
		case FC_CURRENCY:		// 外貨
		case FC_STOCKINQUIRY:	// 在庫照会
		case FC_PRICEINQUIRY:	// ＰＣ単品照会
		case FC_JOURNAL:		// ジャーナル
			res = true;
			break;
		default:
			break;
		}
		return res;
	}
}
