/*
 * Binds numeric key codes to key handler classes, each with two numeric settings, for the register
 * state that puts up the compulsory change guide, and decides where that state goes after each key
 * entry. The constructor fills the inherited FuncTable once; PreExecute shows the guide on entry;
 * ExecutePostEntry then runs after each key and either reports an error or picks the next register
 * status. That choice checks, in order, a pending NextTable, the shared RegStart.IsCompulsoryEnd
 * flag, and the amount of one financial record, so the state is left only once one of these says
 * so.
 */
package de.gartemex.android.cashreg.main.reg.table;

import de.gartemex.android.cashreg.database.sales.FinancialDB;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.key.AbsorptionKey;
import de.gartemex.android.cashreg.main.key.BackupKey;
import de.gartemex.android.cashreg.main.key.BatchReportKey;
import de.gartemex.android.cashreg.main.key.BrowserKey;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.DallasKey;
import de.gartemex.android.cashreg.main.key.DepartmentKey;
import de.gartemex.android.cashreg.main.key.ExternalAppKey;
import de.gartemex.android.cashreg.main.key.FreeCheckKey;
import de.gartemex.android.cashreg.main.key.FunctionKey;
import de.gartemex.android.cashreg.main.key.JournalViewKey;
import de.gartemex.android.cashreg.main.key.LoanKey;
import de.gartemex.android.cashreg.main.key.LocationKey;
import de.gartemex.android.cashreg.main.key.LogoSendKey;
import de.gartemex.android.cashreg.main.key.ManagerKey;
import de.gartemex.android.cashreg.main.key.MnyDecKey;
import de.gartemex.android.cashreg.main.key.NFCKey;
import de.gartemex.android.cashreg.main.key.NetBatchPGMKey;
import de.gartemex.android.cashreg.main.key.NetworkBatchKey;
import de.gartemex.android.cashreg.main.key.NetworkPGMKey;
import de.gartemex.android.cashreg.main.key.NetworkReportKey;
import de.gartemex.android.cashreg.main.key.NoSaleKey;
import de.gartemex.android.cashreg.main.key.OpenCheckKey;
import de.gartemex.android.cashreg.main.key.OpenCompulsoryKey;
import de.gartemex.android.cashreg.main.key.PGMPrintKey;
import de.gartemex.android.cashreg.main.key.PaymentChgKey;
import de.gartemex.android.cashreg.main.key.PriceChangeKey;
import de.gartemex.android.cashreg.main.key.PriceInquiryKey;
import de.gartemex.android.cashreg.main.key.ProgramKey;
import de.gartemex.android.cashreg.main.key.ReOrgKey;
import de.gartemex.android.cashreg.main.key.ReceiptCopyKey;
import de.gartemex.android.cashreg.main.key.ReceiptKey;
import de.gartemex.android.cashreg.main.key.ReceiptOnOffKey;
import de.gartemex.android.cashreg.main.key.RefoundKey;
import de.gartemex.android.cashreg.main.key.RefoundSelKey;
import de.gartemex.android.cashreg.main.key.ReportKey;
import de.gartemex.android.cashreg.main.key.ReporterKey;
import de.gartemex.android.cashreg.main.key.RestoreKey;
import de.gartemex.android.cashreg.main.key.SelectionKey;
import de.gartemex.android.cashreg.main.key.SepChkKey;
import de.gartemex.android.cashreg.main.key.ShutDownKey;
import de.gartemex.android.cashreg.main.key.SlipPrintKey;
import de.gartemex.android.cashreg.main.key.StockInquiryKey;
import de.gartemex.android.cashreg.main.key.ValidationKey;

/**
 * Every entry uses 2 as its first KeyTbl value; handlers whose third value is 0 share that value
 * with the others set to 0.
 */
public class ChangeCompulsoryTable extends TableDef {

	//強制入金テーブル
	public ChangeCompulsoryTable() {
	
		//ローン
		FuncTable.put(19, new KeyTbl(2, LoanKey.class,0));
		// ClerkKey is reachable from two codes, 20 and 528, and both share the third value 550
		// with DallasKey and DepartmentKey.
		FuncTable.put(20, new KeyTbl(2, ClerkKey.class,550));
		FuncTable.put(1002, new KeyTbl(2, DallasKey.class,550));
		FuncTable.put(528, new KeyTbl(2, ClerkKey.class,550));
		//部門キー
		FuncTable.put(11, new KeyTbl(2, DepartmentKey.class,550));
		// Code 140 goes to SelectionKey, which is why the FunctionKey run below jumps from 139 to
		// 141.
		FuncTable.put(140, new KeyTbl(2, SelectionKey.class,550));
		//ファンクションキー
		FuncTable.put(130, new KeyTbl(2, FunctionKey.class,0));
		// Codes 130 to 146, except 140, all go to FunctionKey with a third value of 0.
		FuncTable.put(131, new KeyTbl(2, FunctionKey.class,0));
		FuncTable.put(132, new KeyTbl(2, FunctionKey.class,0));
		FuncTable.put(133, new KeyTbl(2, FunctionKey.class,0));
		FuncTable.put(134, new KeyTbl(2, FunctionKey.class,0));
		FuncTable.put(135, new KeyTbl(2, FunctionKey.class,0));
		FuncTable.put(136, new KeyTbl(2, FunctionKey.class,0));
		FuncTable.put(137, new KeyTbl(2, FunctionKey.class,0));
		FuncTable.put(138, new KeyTbl(2, FunctionKey.class,0));
		FuncTable.put(139, new KeyTbl(2, FunctionKey.class,0));
		FuncTable.put(141, new KeyTbl(2, FunctionKey.class,0));
		FuncTable.put(142, new KeyTbl(2, FunctionKey.class,0));
		FuncTable.put(143, new KeyTbl(2, FunctionKey.class,0));
		FuncTable.put(144, new KeyTbl(2, FunctionKey.class,0));
		FuncTable.put(145, new KeyTbl(2, FunctionKey.class,0));
		FuncTable.put(146, new KeyTbl(2, FunctionKey.class,0));
		
		//オープンチェック
		FuncTable.put(65, new KeyTbl(2, OpenCheckKey.class,0));
		//プログラム
		FuncTable.put(400, new KeyTbl(2, ProgramKey.class,0));
		//レポート
		FuncTable.put(410, new KeyTbl(2, ReportKey.class,0));
		//レシートコピー
		FuncTable.put(41, new KeyTbl(2, ReceiptCopyKey.class,554));
		// A second code, 1010, also opens ReceiptCopyKey with the same value 554 as code 41.
		FuncTable.put(1010, new KeyTbl(2, ReceiptCopyKey.class,554));
		//レシート
		FuncTable.put(40, new KeyTbl(2, ReceiptKey.class,0));
		//ロケーション
		FuncTable.put(70, new KeyTbl(2, LocationKey.class,0));
		//バックアップ
		FuncTable.put(405, new KeyTbl(2, BackupKey.class,552));
		//リストア
		FuncTable.put(406, new KeyTbl(2, RestoreKey.class,553));
		//価格照会
		FuncTable.put(128, new KeyTbl(2, PriceInquiryKey.class,10));
		//在庫照会
		FuncTable.put(127, new KeyTbl(2, StockInquiryKey.class,13));
		//ジャーナル表示
		FuncTable.put(129, new KeyTbl(2, JournalViewKey.class,555));
		//バッチレポート
		FuncTable.put(411, new KeyTbl(2, BatchReportKey.class,0));
		//MnyDec
		FuncTable.put(415, new KeyTbl(2, MnyDecKey.class,558));
		//電源OFF(ShutDown)
		FuncTable.put(200, new KeyTbl(2, ShutDownKey.class,556));
		//消込
		FuncTable.put(22, new KeyTbl(2, AbsorptionKey.class,0));
		//ノーセール
		FuncTable.put(81, new KeyTbl(2, NoSaleKey.class,0));
		//再初期化
		FuncTable.put(201, new KeyTbl(2, ReOrgKey.class,0));
		//支払変更
		FuncTable.put(118, new KeyTbl(2, PaymentChgKey.class,12));
		//ネットワークプログラム
		FuncTable.put(403, new KeyTbl(2, NetworkPGMKey.class,610));
		// NetBatchPGMKey uses the same third value, 610, as NetworkPGMKey on code 403.
		FuncTable.put(404, new KeyTbl(2, NetBatchPGMKey.class,610));
		//ロゴプログラム送信
		FuncTable.put(401, new KeyTbl(2, LogoSendKey.class,0));
		//フリーチェック
		FuncTable.put(150, new KeyTbl(2, FreeCheckKey.class,0));
		//ネットワークレポート
		FuncTable.put(412, new KeyTbl(2, NetworkReportKey.class,611));
		//ネットワークバッチ
		FuncTable.put(413, new KeyTbl(2, NetworkBatchKey.class,612));
		//リポータ
		FuncTable.put(419, new KeyTbl(2, ReporterKey.class,0));
		//ブラウザ
		FuncTable.put(421, new KeyTbl(2, BrowserKey.class,0));
		//分割チェック
		FuncTable.put(64, new KeyTbl(2, SepChkKey.class,0));	
		//マネージャ
		FuncTable.put(210, new KeyTbl(2, ManagerKey.class,557));
		//NFC
		FuncTable.put(1004, new KeyTbl(2, NFCKey.class,550));
		//外部アプリ
		FuncTable.put(422, new KeyTbl(2, ExternalAppKey.class,0));
		//PGMプリント
		FuncTable.put(402, new KeyTbl(2, PGMPrintKey.class,0));
		//レシートオン/オフ
		FuncTable.put(76, new KeyTbl(2, ReceiptOnOffKey.class,0));
		//バリデーション
		FuncTable.put(37, new KeyTbl(2, ValidationKey.class,0));
		//スリッププリント
		FuncTable.put(55, new KeyTbl(2, SlipPrintKey.class,0));
		//価格変更
		FuncTable.put(18, new KeyTbl(2, PriceChangeKey.class,0));
		// Code 67 is bound to OpenCompulsoryKey with no comment heading, between the price change
		// and return entries.
		FuncTable.put(67, new KeyTbl(2, OpenCompulsoryKey.class,0));
		//個別返品
		FuncTable.put(29, new KeyTbl(2, RefoundKey.class,0));
		//返品選択
		FuncTable.put(625, new KeyTbl(2, RefoundSelKey.class,0));
		// Both 625 and 635 resolve to RefoundSelKey, so either code starts the same return
		// selection.
		FuncTable.put(635, new KeyTbl(2, RefoundSelKey.class,0));
	}
	
	/**
	 * Shows the compulsory guide each time this table is entered and always returns 0, with no
	 * other checks.
	 */
	@Override
	public int PreExecute() {
		
		//強制入金ガイドを表示する
		Guidance.getInstance().SetCompulsoryMessage(Guidance.REC_CHANGE_COMPULSORY);
		return 0;
	}

	/**
	 * Runs after a key has been handled, with ErrNo being the handler's result; the branches below
	 * are exclusive, so exactly one outcome happens per call.
	 */
	@Override
	public void ExecutePostEntry(int ErrNo) {
		
		// An error counts if ErrNo is positive or the shared ErrorNo holds a nonzero code. When
		// ErrNo is 0 but ErrorNo is set, CreateError is still called with 0.
		if(ErrNo > 0 || ErrorNo.getInstance().GetError() != 0){
			
			MainActivity.ErrorGuide.CreateError(ErrNo);
		}
		else{
			
			// A next table set by the handler takes priority over the compulsory checks below.
			if(NextTable != 0){
				
				RegTable.SetNextRegStatus(NextTable);
			}
			else if(RegStart.IsCompulsoryEnd){
				
				// When RegStart.IsCompulsoryEnd is set, the state returns to REGSTART without
				// reading any amount, and the guide is cleared.
				RegTable.SetNextRegStatus(RegTable.REGSTART);
				//ガイドをクリアする
				Guidance.getInstance().ResetGuideLineMsg();
			}
			else{
				
				// A new FinancialDB is made and record 32 is read on each entry that gets this
				// far, so the check uses the stored amount after the key was handled.
				FinancialDB.FinancialData	FinData = new FinancialDB().GetFinRecData(32);
				
				// A nonzero amount leads back to REGSTART. For example, with ErrNo 0, NextTable 0,
				// IsCompulsoryEnd false and a zero amount, the else branch only shows the guide
				// again and asks for no status change.
				if(!FinData.Amount.IsZero()){
					//入金した場合
					RegTable.SetNextRegStatus(RegTable.REGSTART);
					//ガイドをクリアする
					Guidance.getInstance().ResetGuideLineMsg();
				}
				else{
					//強制入金ガイドを表示する
					Guidance.getInstance().SetCompulsoryMessage(Guidance.REC_CHANGE_COMPULSORY);
				}
			}
		}
	}
}
