/*
 * Maps integer function codes to an entry that names the FuncKey subclass handling the code,
 * together with eight boolean flags for the follow-up steps that DtlKeyTbl lists, and creates
 * handler objects from those classes. The constructor fills a single SparseArray with every
 * mapping, and getInstance lazily builds one shared table and returns it on every later call. A
 * caller looks up a code with GetFunction, reads the flags from the returned DtlKeyTbl, and then
 * passes its KeyClass to GetFuncInstance to get a new handler object. Lookup returns null for code
 * 0 or an unregistered code, and creation returns null when reflection fails with one of the
 * caught errors, so callers must check both results for null.
 */
package de.gartemex.android.cashreg.main.define;

import android.util.SparseArray;

import de.gartemex.android.cashreg.customer.CustCardInfo;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.main.key.AbsorptionKey;
import de.gartemex.android.cashreg.main.key.AddPaymentyKey;
import de.gartemex.android.cashreg.main.key.AddTextKey;
import de.gartemex.android.cashreg.main.key.BackupKey;
import de.gartemex.android.cashreg.main.key.CETotal;
import de.gartemex.android.cashreg.main.key.CLerkTransKey;
import de.gartemex.android.cashreg.main.key.CancelKey;
import de.gartemex.android.cashreg.main.key.CashBackKey;
import de.gartemex.android.cashreg.main.key.ClerkNameKey;
import de.gartemex.android.cashreg.main.key.CouponKey;
import de.gartemex.android.cashreg.main.key.CouponSaleKey;
import de.gartemex.android.cashreg.main.key.CurrencyKey;
import de.gartemex.android.cashreg.main.key.CustAccountKey;
import de.gartemex.android.cashreg.main.key.CustAdjustKey;
import de.gartemex.android.cashreg.main.key.CustInquiryKey;
import de.gartemex.android.cashreg.main.key.CustNoEntry;
import de.gartemex.android.cashreg.main.key.CustTblTrsKey;
import de.gartemex.android.cashreg.main.key.CustomerNoKey;
import de.gartemex.android.cashreg.main.key.DepartmentKey;
import de.gartemex.android.cashreg.main.key.DepositKey;
import de.gartemex.android.cashreg.main.key.DiscountKey;
import de.gartemex.android.cashreg.main.key.EANCodeKey;
import de.gartemex.android.cashreg.main.key.EFTPaymentKey;
import de.gartemex.android.cashreg.main.key.EatInKey;
import de.gartemex.android.cashreg.main.key.FinChange;
import de.gartemex.android.cashreg.main.key.FinTA;
import de.gartemex.android.cashreg.main.key.FinTAX;
import de.gartemex.android.cashreg.main.key.FinTotal;
import de.gartemex.android.cashreg.main.key.FinalizeKey;
import de.gartemex.android.cashreg.main.key.FreeCheckKey;
import de.gartemex.android.cashreg.main.key.HouseBonKey;
import de.gartemex.android.cashreg.main.key.ItemKey;
import de.gartemex.android.cashreg.main.key.JournalViewKey;
import de.gartemex.android.cashreg.main.key.LoanKey;
import de.gartemex.android.cashreg.main.key.MDSubTotalKey;
import de.gartemex.android.cashreg.main.key.MnyDecKey;
import de.gartemex.android.cashreg.main.key.NBKey;
import de.gartemex.android.cashreg.main.key.NetPgmDmyKey;
import de.gartemex.android.cashreg.main.key.NoSaleKey;
import de.gartemex.android.cashreg.main.key.NumberKey;
import de.gartemex.android.cashreg.main.key.OrderChangeKey;
import de.gartemex.android.cashreg.main.key.PaymentChgKey;
import de.gartemex.android.cashreg.main.key.PledgeFinKey;
import de.gartemex.android.cashreg.main.key.PledgeKey;
import de.gartemex.android.cashreg.main.key.PoinzKey;
import de.gartemex.android.cashreg.main.key.PreOrderKey;
import de.gartemex.android.cashreg.main.key.PriceChangeKey;
import de.gartemex.android.cashreg.main.key.PriceInquiryKey;
import de.gartemex.android.cashreg.main.key.ProductInfoKey;
import de.gartemex.android.cashreg.main.key.RCPOKey;
import de.gartemex.android.cashreg.main.key.ReOpenKey;
import de.gartemex.android.cashreg.main.key.ReceiptKey;
import de.gartemex.android.cashreg.main.key.RedPriceKey;
import de.gartemex.android.cashreg.main.key.RefoundSelKey;
import de.gartemex.android.cashreg.main.key.RequestKey;
import de.gartemex.android.cashreg.main.key.RestoreKey;
import de.gartemex.android.cashreg.main.key.SepChkKey;
import de.gartemex.android.cashreg.main.key.ShopInfoKey;
import de.gartemex.android.cashreg.main.key.StockEntryKey;
import de.gartemex.android.cashreg.main.key.StockInquiryKey;
import de.gartemex.android.cashreg.main.key.SubDeptKey;
import de.gartemex.android.cashreg.main.key.SubTotalKey;
import de.gartemex.android.cashreg.main.key.SwissRoundKey;
import de.gartemex.android.cashreg.main.key.TblTransKey;
import de.gartemex.android.cashreg.main.key.TextKey;
import de.gartemex.android.cashreg.main.key.TextRecallKey;
import de.gartemex.android.cashreg.main.key.TimeAttendKey;
import de.gartemex.android.cashreg.main.key.TipKey;
import de.gartemex.android.cashreg.main.key.VoidKey;

/**
 * 
 * 機能キーの対応を管理するクラス
 *
 */
public class FuncKeyTable {
	/**
	 * 入力条件を管理するクラス
	 * 
	 *
	 */
	public class DtlKeyTbl {
		/**
		 * キー入力に対応した機能クラス
		 */
		public Class<? extends FuncKey> KeyClass;
		/**
		 * 勘定作成の後iOrderPrinterに送信する
		 */
		public boolean DoOrderPrint;
		/**
		 * 勘定作成後プリンターに送信する
		 */
		public boolean DoPostPrint;
		/**
		 * 付加消費税、軽減税率の印字、ジャーナルの作成を行う
		 */
		public boolean DoGstPrint;
		/**
		 * ジャーナルの作成を行う
		 */
		public boolean DoJounal;
		/**
		 * ファイル上、勘定、項目数の更新を行う
		 */
		public boolean DoFileCalc;
		/**
		 * 分割会計の集計を行う
		 */
		public boolean DoSepCheckCalc;
		/**
		 * デイスプレイへの表示を行う
		 */
		public boolean DoDispData;
		/**
		 * 親勘定に子勘定の勘定を加算する
		 */
		public boolean DoSepCheck;

		/**
		 * All eight flags are positional booleans, so every table row must give them in this
		 * order: DoOrderPrint, DoPostPrint, DoGstPrint, DoJounal, DoFileCalc, DoSepCheckCalc,
		 * DoDispData, DoSepCheck. Swapping two of them compiles without error but silently changes
		 * the behaviour of that code. DtlKeyTbl is a non-static inner class, so each instance
		 * belongs to an enclosing FuncKeyTable and is created through one, as the FuncKeyTable
		 * constructor does implicitly.
		 */
		public DtlKeyTbl(Class<? extends FuncKey> KeyClass,
						 boolean DoOrderPrint,
						 boolean DoPostPrint,
						 boolean DoGstPrint,
						 boolean DoJounal,
						 boolean DoFileCalc,
						 boolean DoSepCheckCalc,
						 boolean DoDispData,
						 boolean DoSepCheck) {
			// The fields are public and not final, and GetFunction hands out this same object
			// rather than a copy. A caller that changes a flag on a returned entry therefore
			// changes it for every later lookup of that code through the shared instance.
			this.KeyClass = KeyClass;
			this.DoOrderPrint  = DoOrderPrint;
			this.DoPostPrint   = DoPostPrint;
			this.DoGstPrint    = DoGstPrint;
			this.DoJounal      = DoJounal;
			this.DoFileCalc    = DoFileCalc;
			this.DoSepCheckCalc = DoSepCheckCalc;
			this.DoDispData    = DoDispData;
			this.DoSepCheck    = DoSepCheck;
		}
	}

	/*
	 * variable
	 */
	private static FuncKeyTable FuncKeyInstance = null;
	/**
	 * Keyed by function code, with SparseArray storing int keys without boxing. A key with no
	 * entry reads back as null. The field is public and mutable, so entries put or replaced here
	 * from outside affect every user of the singleton.
	 */
	public SparseArray<DtlKeyTbl> FuncTable;

	/**
	 * Builds the whole table eagerly, with one put per code. The order of the puts does not matter
	 * except where a key repeats, in which case the later put wins. Codes often share a handler
	 * class but differ in flags. For example, 50 and 52 both go to VoidKey, but only 52 sets
	 * DoOrderPrint, DoPostPrint and DoGstPrint. An entry for key 0 would be unreachable, because
	 * GetFunction rejects 0 before it reads the map.
	 */
	public FuncKeyTable() {
		FuncTable = new SparseArray<FuncKeyTable.DtlKeyTbl>();
		// Reading one row: code 100 selects ItemKey with all eight flags true, so every follow-up
		// step from order print through DoSepCheck applies to it.
		FuncTable.put(100, new DtlKeyTbl(ItemKey.class     , true, true, true, true, true, true, true, true));
		FuncTable.put(113, new DtlKeyTbl(ItemKey.class     , true, true, true, true, true, true, true, true));
		FuncTable.put(112, new DtlKeyTbl(ItemKey.class     , true, true, true, true, true, true, true, true));
		FuncTable.put(109, new DtlKeyTbl(ItemKey.class     , true, true, true, true, true, true, true, true));
		FuncTable.put(114, new DtlKeyTbl(SubDeptKey.class  , true, true, true, true, true, true, true, true));
		FuncTable.put(105, new DtlKeyTbl(DepartmentKey.class   , true, true, true, true, true, true, true, true));
		FuncTable.put(101, new DtlKeyTbl(ItemKey.class     , true, true, true, true, true, true, true, true));
		// Worked example of a mixed row. Code 102 selects ItemKey with DoOrderPrint true,
		// DoPostPrint false, DoGstPrint false, DoJounal true, DoFileCalc true, DoSepCheckCalc
		// false, DoDispData true and DoSepCheck false. It differs from the other ItemKey codes in
		// four of the flags.
		FuncTable.put(102, new DtlKeyTbl(ItemKey.class     , true, false, false,true,true,false, true, false));
		FuncTable.put(107, new DtlKeyTbl(ItemKey.class     , true, true, true, true, true, true, true, true));
		// Codes 50 and 51 set only DoJounal and DoFileCalc. Code 52, which uses the same class,
		// also sets the three print flags. Codes 55 and 56 set the print flags and the journal but
		// clear DoFileCalc.
		FuncTable.put(50 , new DtlKeyTbl(VoidKey.class, false, false, false, true, true, false, false, false));
		FuncTable.put(51 , new DtlKeyTbl(VoidKey.class, false, false, false, true, true, false, false, false));
		FuncTable.put(52 , new DtlKeyTbl(VoidKey.class, true, true, true, true, true, false, false, false));
		FuncTable.put(54 , new DtlKeyTbl(CancelKey.class,  true, true, false, true, true, false, false, false));
		FuncTable.put(55 , new DtlKeyTbl(VoidKey.class , true, true, true, true, false, false, false, false));
		FuncTable.put(56 , new DtlKeyTbl(VoidKey.class , true, true, true, true, false, false, false, false));
		FuncTable.put(5  , new DtlKeyTbl(NBKey.class   , true, true, false,true, true, true, true, false));
		FuncTable.put(1  , new DtlKeyTbl(FinalizeKey.class  , true, true, true, true, true, false, false, false));
		FuncTable.put(3  , new DtlKeyTbl(FinalizeKey.class , true, true, true, true, true, false, false, false));
		FuncTable.put(2  , new DtlKeyTbl(FinalizeKey.class , true, true, true, true, true, false, false, false));
		FuncTable.put(4  , new DtlKeyTbl(FinalizeKey.class , true, true, true, true, true, false, false, false));
		// Code 159 is the only FinalizeKey row with DoOrderPrint and DoFileCalc false. Codes 1 to
		// 4 keep both true and otherwise match it.
		FuncTable.put(159, new DtlKeyTbl(FinalizeKey.class   , false, true, true, true, false, false, false, false));
		FuncTable.put(6  , new DtlKeyTbl(PledgeFinKey.class, true, true, true, true, true, false, false, false));
		FuncTable.put(60 , new DtlKeyTbl(TblTransKey.class, true, true, false, true, true, false, false, false));
		FuncTable.put(40 , new DtlKeyTbl(SubTotalKey.class, false, true, true, true, false, false, true, false));
		FuncTable.put(39 , new DtlKeyTbl(MDSubTotalKey.class, false, true, true, true, false, false, true, false));
		FuncTable.put(41 , new DtlKeyTbl(DiscountKey.class, false, true, true, true, true, true, true, true));
		FuncTable.put(42 , new DtlKeyTbl(DiscountKey.class, false, true, true, true, true, true, true, true));
		FuncTable.put(43 , new DtlKeyTbl(DiscountKey.class, false, true, true, true, true, true, true, true));
		FuncTable.put(44 , new DtlKeyTbl(DiscountKey.class, false, true, true, true, true, true, true, true));
		FuncTable.put(45 , new DtlKeyTbl(DiscountKey.class, false, true, true, true, true, true, true, true));
		// SparseArray.put replaces the value already stored for a key. This row therefore
		// supersedes the previous one for 45, and a lookup of 45 returns DoSepCheckCalc and
		// DoSepCheck false, not true.
		FuncTable.put(45 , new DtlKeyTbl(DiscountKey.class, false, true, true, true, true, false, true, false));
		FuncTable.put(46 , new DtlKeyTbl(DiscountKey.class, false, true, true, true, true, false, true, false));
		FuncTable.put(47 , new DtlKeyTbl(DiscountKey.class, false, true, true, true, true, false, true, false));
		FuncTable.put(48 , new DtlKeyTbl(DiscountKey.class, false, true, true, true, true, false, true, false));
		FuncTable.put(181, new DtlKeyTbl(DiscountKey.class, false, true, true, true, true, false, true, false));
		FuncTable.put(180, new DtlKeyTbl(DiscountKey.class, false, true, true, true, true, false, true, false));
		FuncTable.put(25 , new DtlKeyTbl(EatInKey.class, true, true, true, true, true, false, true, false));
		FuncTable.put(26 , new DtlKeyTbl(EatInKey.class, true, true, true, true, true, false, true, false));
		FuncTable.put(110, new DtlKeyTbl(TextRecallKey.class, true, true, true, true, true, false, true, false));
		FuncTable.put(120, new DtlKeyTbl(TextRecallKey.class, true, true, true, true, true, false, true, false));
		FuncTable.put(111, new DtlKeyTbl(AddTextKey.class, true, true, true, true, true, false, true, false));
		FuncTable.put(121, new DtlKeyTbl(AddTextKey.class, true, true, true, true, true, false, true, false));
		FuncTable.put(30 , new DtlKeyTbl(RCPOKey.class, false, true, false, true, true, false, true, false));
		FuncTable.put(31 , new DtlKeyTbl(RCPOKey.class, false, true, false, true, true, false, true, false));
		FuncTable.put(37 , new DtlKeyTbl(LoanKey.class, false, true, false, true, true, false, true, false));
		FuncTable.put(38 , new DtlKeyTbl(AbsorptionKey.class, false, true, false, true, true, false, true, false));
		// Codes 7, 8, 9 and 34 and the FinTA and FinTAX codes 10 to 22 below all share the same
		// flag set. Post print, tax print, journal and file update are on, while order print,
		// split-check totals, display and DoSepCheck are off.
		FuncTable.put(8  , new DtlKeyTbl(FinTotal.class, false, true, true, true, true, false, false, false));
		FuncTable.put(7  , new DtlKeyTbl(CETotal.class, false, true, true, true, true, false, false, false));
		FuncTable.put(34 , new DtlKeyTbl(SwissRoundKey.class, false, true, true, true, true, false, false, false));
		FuncTable.put(9  , new DtlKeyTbl(FinChange.class, false, true, true, true, true, false, false, false));
		FuncTable.put(11 , new DtlKeyTbl(FinTA.class, false, true, true, true, true, false, false, false));
		FuncTable.put(13 , new DtlKeyTbl(FinTA.class, false, true, true, true, true, false, false, false));
		FuncTable.put(15 , new DtlKeyTbl(FinTA.class, false, true, true, true, true, false, false, false));
		FuncTable.put(17 , new DtlKeyTbl(FinTA.class, false, true, true, true, true, false, false, false));
		FuncTable.put(19 , new DtlKeyTbl(FinTA.class, false, true, true, true, true, false, false, false));
		FuncTable.put(21 , new DtlKeyTbl(FinTA.class, false, true, true, true, true, false, false, false));
		FuncTable.put(10 , new DtlKeyTbl(FinTAX.class, false, true, true, true, true, false, false, false));
		FuncTable.put(12 , new DtlKeyTbl(FinTAX.class, false, true, true, true, true, false, false, false));
		FuncTable.put(14 , new DtlKeyTbl(FinTAX.class, false, true, true, true, true, false, false, false));
		FuncTable.put(16 , new DtlKeyTbl(FinTAX.class, false, true, true, true, true, false, false, false));
		FuncTable.put(18 , new DtlKeyTbl(FinTAX.class, false, true, true, true, true, false, false, false));
		FuncTable.put(20 , new DtlKeyTbl(FinTAX.class, false, true, true, true, true, false, false, false));
		FuncTable.put(22 , new DtlKeyTbl(FinTAX.class, false, true, true, true, true, false, false, false));
		// Code 200 sets only DoJounal. The Backup, Restore, Request, SepChk, ShopInfo and
		// TimeAttend rows have the same single-flag pattern.
		FuncTable.put(200, new DtlKeyTbl(TextKey.class, false,false, false, true, false, false, false, false));
		FuncTable.put(151, new DtlKeyTbl(CLerkTransKey.class, false, true, false, true, false, false, true, false));
		FuncTable.put(152, new DtlKeyTbl(CLerkTransKey.class, false, true, false, true, false, false, true, false));
		FuncTable.put(153, new DtlKeyTbl(CLerkTransKey.class, false, true, false, true, false, false, true, false));
		FuncTable.put(150, new DtlKeyTbl(CLerkTransKey.class, false, false, false, true, true, false, true, false));
		FuncTable.put(61 , new DtlKeyTbl(SepChkKey.class, false, false, false, true, false, false, false, false));
		FuncTable.put(23 , new DtlKeyTbl(PledgeKey.class, false, true, true, true, true, false, true, false));
		FuncTable.put(24 , new DtlKeyTbl(HouseBonKey.class, false, false, false, true, true, false, true, false));
		// Codes 201 and 211 print but clear DoJounal. Codes 224 and 239 are the only other rows
		// with DoJounal false.
		FuncTable.put(201, new DtlKeyTbl(EANCodeKey.class, false, true, true, false, false, false, false, false));
		FuncTable.put(211, new DtlKeyTbl(PoinzKey.class, false, true, true, false, false, false, false, false));
		FuncTable.put(202, new DtlKeyTbl(BackupKey.class, false, false, false, true, false, false, false, false));
		FuncTable.put(203, new DtlKeyTbl(BackupKey.class, false, false, false, true, false, false, false, false));
		FuncTable.put(205, new DtlKeyTbl(RestoreKey.class, false, false, false, true, false, false, false, false));
		FuncTable.put(27 , new DtlKeyTbl(RedPriceKey.class, false, false, false, true, true, false, false, false));
		FuncTable.put(35 , new DtlKeyTbl(CurrencyKey.class, false, true, true, true, true, false, false, false));
		FuncTable.put(57 , new DtlKeyTbl(CurrencyKey.class, false, true, true, true, true, false, false, false));
		FuncTable.put(36 , new DtlKeyTbl(CurrencyKey.class, false, true, true, true, false, false, false, false));
		FuncTable.put(160, new DtlKeyTbl(ReceiptKey.class, false, false, false, true, true, false, false, false));
		FuncTable.put(161, new DtlKeyTbl(ReceiptKey.class, false, false, false, true, true, false, false, false));
		FuncTable.put(170, new DtlKeyTbl(ReOpenKey.class, false, false, false, true, true, false, false, false));
		FuncTable.put(204, new DtlKeyTbl(RequestKey.class, false, false, false, true, false, false, false, false));
		FuncTable.put(62 , new DtlKeyTbl(TipKey.class, false, true, true, true, true, true, true, true));
		FuncTable.put(63 , new DtlKeyTbl(DepositKey.class, false, true, true, true, true, true, true, true));
		FuncTable.put(64 , new DtlKeyTbl(CouponKey.class, false, true, true, true, true, false, true, false));
		FuncTable.put(66 , new DtlKeyTbl(CouponKey.class, false, true, true, true, false, false, true, false));
		FuncTable.put(206, new DtlKeyTbl(CouponKey.class, false, true, true, true, false, false, false, false));
		FuncTable.put(32 , new DtlKeyTbl(CouponSaleKey.class, false, true, true, true, true, false, true, false));
		FuncTable.put(33 , new DtlKeyTbl(NoSaleKey.class, false, true, false, true, true, false, true, false));
		FuncTable.put(122, new DtlKeyTbl(OrderChangeKey.class, false, false, false, true, false, false, true, false));
		FuncTable.put(123, new DtlKeyTbl(JournalViewKey.class, false, false, false, true, false, false, true, false));
		FuncTable.put(124, new DtlKeyTbl(PriceInquiryKey.class, false, false, false, true, false, false, true, false));
		FuncTable.put(28 , new DtlKeyTbl(PriceChangeKey.class, false, false, false, true, false, false, true, false));
		FuncTable.put(29 , new DtlKeyTbl(PriceChangeKey.class, false, false, false, true, false, false, true, false));
		FuncTable.put(175, new DtlKeyTbl(MnyDecKey.class, false, true, false, true, true, false, false, false));
		FuncTable.put(176, new DtlKeyTbl(MnyDecKey.class, false, true, false, true, false, false, false, false));
		FuncTable.put(154, new DtlKeyTbl(ClerkNameKey.class, false, true, true, true, false, false, true, false));
		FuncTable.put(158, new DtlKeyTbl(PaymentChgKey.class, false, true, true, true, true, false, true, false));
		FuncTable.put(208, new DtlKeyTbl(NetPgmDmyKey.class, false, true, true, true, true, false, true, false));
		FuncTable.put(209, new DtlKeyTbl(NetPgmDmyKey.class, false, false,false, true, false, false, false, false));
		// Code 199 is the only row where DoSepCheck is true while DoSepCheckCalc is false. Every
		// other row with DoSepCheck true also has DoSepCheckCalc true.
		FuncTable.put(199, new DtlKeyTbl(NumberKey.class, true, true, true, true, true, false, true, true));
		FuncTable.put(125, new DtlKeyTbl(StockInquiryKey.class, false, false, false, true, false, false, true, false));
		FuncTable.put(127, new DtlKeyTbl(StockEntryKey.class, false, false, false, true, false, false, true, false));
		FuncTable.put(198, new DtlKeyTbl(CustNoEntry.class, false, false, false, true, true, false, true, false));

		// The rows from here on are keyed by codes not used above, so each adds a new entry and
		// replaces nothing.
		FuncTable.put(49 , new DtlKeyTbl(AddPaymentyKey.class, false, true, true, true, true, false, true, false));
		FuncTable.put(65 , new DtlKeyTbl(CouponKey.class, false, true, true, true, true, false, true, false));
		FuncTable.put(72 , new DtlKeyTbl(CustomerNoKey.class, false, true, true, true, true, false, true, false));
		FuncTable.put(75 , new DtlKeyTbl(CustomerNoKey.class, false, true, true, true, true, false, true, false));
		FuncTable.put(83 , new DtlKeyTbl(CustInquiryKey.class, false, true, true, true, true, false, true, false));
		FuncTable.put(84 , new DtlKeyTbl(CustInquiryKey.class, false, true, true, true, true, false, true, false));
		FuncTable.put(85 , new DtlKeyTbl(CustInquiryKey.class, false, true, true, true, true, false, true, false));
		FuncTable.put(80 , new DtlKeyTbl(CustAdjustKey.class, false, true, true, true, true, false, true, false));
		FuncTable.put(81 , new DtlKeyTbl(CustAdjustKey.class, false, true, true, true, true, false, true, false));
		FuncTable.put(86 , new DtlKeyTbl(CustAdjustKey.class, false, true, true, true, true, false, true, false));
		// CustCardInfo comes from the customer package rather than main.key. The Class<? extends
		// FuncKey> parameter still requires it to be a FuncKey subtype at compile time, and
		// GetFuncInstance needs it to have an accessible no-argument constructor.
		FuncTable.put(70 , new DtlKeyTbl(CustCardInfo.class, false, true, true, true, false, false, true, false));
		FuncTable.put(172, new DtlKeyTbl(FreeCheckKey.class, false, false, false, true, false, false, false, false));
		FuncTable.put(171, new DtlKeyTbl(FreeCheckKey.class, false, false, false, true, false, false, false, false));
		FuncTable.put(210, new DtlKeyTbl(NetPgmDmyKey.class, false, false, false, true, false, false, false, false));

		FuncTable.put(90 , new DtlKeyTbl(CustTblTrsKey.class, true, true, false, true, true, false, false, false));
		FuncTable.put(91 , new DtlKeyTbl(CustAccountKey.class, false, true, true, true, true, false, true, false));
		FuncTable.put(92 , new DtlKeyTbl(CustAccountKey.class, false, true, true, true, true, false, true, false));
		FuncTable.put(212, new DtlKeyTbl(ShopInfoKey.class, false, false, false, true, false, false, false, false));
		// Codes 273 and 274 both map to PreOrderKey and differ only in DoFileCalc, which is false
		// here and true on the next row.
		FuncTable.put(273, new DtlKeyTbl(PreOrderKey.class, false, true, true, true, false, false, false, false));
		FuncTable.put(274, new DtlKeyTbl(PreOrderKey.class, false, true, true, true, true, false, false, false));
		// Among the EFTPaymentKey codes 220 to 224, only 221 sets DoFileCalc, and only 224 also
		// clears DoJounal. The remaining flag pattern is the same for all five.
		FuncTable.put(220, new DtlKeyTbl(EFTPaymentKey.class, false, true, true, true, false, false, false, false));
		FuncTable.put(221, new DtlKeyTbl(EFTPaymentKey.class, false, true, true, true, true, false, false, false));
		FuncTable.put(223, new DtlKeyTbl(EFTPaymentKey.class, false, true, true, true, false, false, false, false));
		FuncTable.put(222, new DtlKeyTbl(EFTPaymentKey.class, false, true, true, true, false, false, false, false));
		FuncTable.put(224, new DtlKeyTbl(EFTPaymentKey.class, false, true, true, false, false, false,false, false));
		// Code 239 is the only row with all eight flags false. Its entry only selects
		// ProductInfoKey and turns on none of the follow-up steps.
		FuncTable.put(239, new DtlKeyTbl(ProductInfoKey.class, false, false, false, false, false, false, false, false));
		FuncTable.put(237, new DtlKeyTbl(TimeAttendKey.class, false, false, false, true, false, false, false, false));
		FuncTable.put(119, new DtlKeyTbl(RefoundSelKey.class, true, true, true, true, true, false, true, false));
		// Code 157 is the last put. Its flags match the TipKey and DepositKey rows: everything
		// except DoOrderPrint is true.
		FuncTable.put(157, new DtlKeyTbl(CashBackKey.class,  false, true, true, true, true, true, true, true));
	}
	
	/**
	 * @return the instance
	 */
	public static synchronized FuncKeyTable getInstance() {
		// The method is synchronized on the class, so concurrent first calls still create only one
		// table. Later calls just return the cached instance. The public constructor still allows
		// separate tables to be created with new, and getInstance does not see those.
		if (null == FuncKeyInstance) {
			FuncKeyInstance = new FuncKeyTable();
		}
		return FuncKeyInstance;
	}

	/**
	 * @param FuncCode 機能コード
	 */
	public DtlKeyTbl GetFunction(int FuncCode) {
		// The result stays null unless a stored entry is found.
		DtlKeyTbl CurTable = null;
		// Code 0 returns null without consulting the map, so 0 always means no function, whatever
		// the table holds.
		if(0 == FuncCode)
			return null;
		
		// SparseArray.get yields null for an unregistered key, and the branches below return
		// either that null or the stored object itself. For example, GetFunction(45) returns the
		// second entry put for 45, with DoSepCheck false, and GetFunction(999) returns null
		// because 999 is never put.
		CurTable = this.FuncTable.get(FuncCode);
		if(null == CurTable)
			return null;

		else
			return CurTable;
	}
	
	/**
	 * 機能定義クラスのインスタンスを生成する
	 */
	public FuncKey GetFuncInstance(Class<? extends FuncKey> Function){
		// Stays null if reflection fails, which is how callers learn that no handler could be
		// made.
		FuncKey NextTable = null;
		try {
			// Class.newInstance calls the class's no-argument constructor, and every call creates
			// a new handler because nothing is cached. A null Function argument throws
			// NullPointerException here, which none of the catch clauses below handle.
			NextTable = Function.newInstance();
		} catch (IllegalAccessException e) {
			// Thrown when the class or its no-argument constructor is not accessible from here.
			// The trace is printed, and null is returned.
			e.printStackTrace();
		} catch (InstantiationException e) {
			// Thrown when the class is abstract, an interface, or lacks a no-argument constructor.
			// The trace is printed, and null is returned.
			e.printStackTrace();
		} catch (ExceptionInInitializerError e) {
			// Thrown when the class's static initialisation fails on first use. It is caught here
			// so that a broken handler class yields null instead of escaping. Exceptions thrown by
			// the constructor itself are not caught here.
			e.printStackTrace();
		}
		// The result is either a new handler or null after one of the caught failures. Callers
		// must test for null before they use it.
		return NextTable;
	}
}
