/*
 * Talks to a web voucher service to check, sell, top up, redeem and show gift vouchers, and feeds
 * the results into the register's coupon handling and message guide. Each public static operation
 * calls StartVoucherSystem one or more times. That method runs a start_Voucher task on the thread
 * pool and blocks for up to ten seconds. The task builds the URL from login record 1, sends a GET
 * or POST, and passes the parsed JSON reply to a callback that stores it in the static ResultMsg.
 * Callers must read ResultMsg right after each call, before the next call replaces it, and treat a
 * reply as usable only when the return is 0 and ResultMsg is non-null.
 */
package de.gartemex.android.cashreg.Voucher;

import android.os.AsyncTask;
import android.os.Message;

import de.gartemex.android.cashreg.database.system.LoginDataDB;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.key.CouponKey;
import de.gartemex.android.cashreg.main.key.CouponSaleKey;
import de.gartemex.android.cashreg.main.key.pgm.CouponKeyPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.main.reg.table.LowValueTable;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class e_guma {
	/**
	 * Appended after the command, so every request path ends in .json and carries the login
	 * password as the apikey query parameter.
	 */
	private static String APIKey = ".json?apikey=";
	/**
	 * Path segment for every command except Activate, ActivateSts and DeActivate, which go under
	 * Depot instead.
	 */
	private static String Voucher = "vouchers/";
	private static String Depot = "depot_vouchers/";
	private static String Balance = "/balance"; //abfragen
	private static String Redeem = "/redeem"; 	//einlösen
	private static String Cancel = "/cancel_redemption"; //Storno
	private static String ActivateSts = "/activate_status"; //CheckVerkauf
	private static String Activate = "/activate"; //Verkauf
	private static String DeActivate_Sts = "/deactivate_status";
	private static String DeActivate = "/deactivate";
	private static String ChargeSts = "/charge_status";
	private static String Charge = "/charge";
	private static String CancelCharge = "/cancel_charge";
	private static String Info = "/info";

	/**
	 * Reply of the most recent request, shared by all callers; reset to null at the start of every
	 * StartVoucherSystem call and set from the worker thread.
	 */
	public static JSONObject ResultMsg = null;

	/**
	 * Returns 47 unless the task's callback ran, which sets 0. The callback runs for any HTTP
	 * status, so 0 with a null ResultMsg means a non-success reply. 47 means a timeout, or an
	 * exception before the callback.
	 */
	public int StartVoucherSystem(String Cmd, String VoucherID, int Amount) {
		final int[] result = { 47 };
		ResultMsg = null;

		try {
			new start_Voucher(new start_Voucher.AsyncResponse(){
				@Override
				public void processFinish(int Res, JSONObject ResMsg) throws IOException {
					ResultMsg = ResMsg;
					LogCat.LogDebug("Result " + Res + " " + ResultMsg);
					result[0] = 0;
				}
			}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[] {Cmd, VoucherID, Amount})
					.get(10000L, TimeUnit.MILLISECONDS);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result[0];
	}

	public static int SaleVoucher(final String CouponCode, final EDetailReg Dtl) throws JSONException {
		MainActivity.DontReact = true;
		int ret;
		try {

		// Depot status query; ActivateSts is a GET without a body, so the 0 amount is never sent.
		ret = new e_guma().StartVoucherSystem(ActivateSts, CouponCode, 0);
		char[] Sign = new char[3];
		EBCD Amount = new EBCD();
		final CouponKeyPGM KeyPGM = new CouponKeyPGM();
		KeyPGM.ReadPGM(Dtl.PGM);
		if ((ret == 0) && (ResultMsg != null)) {
			if (ResultMsg.getBoolean("can_be_activated")) {
				Amount.fromFormatedString(ResultMsg.getString("amount_in_cents").getBytes());
				Sign = new SpecialChar().GetCurrencySign(Sign);
				
				// Fixed-value voucher: with the add-on sale option and no amount entered, the
				// server's amount is taken over. Otherwise the entered amount must equal it.
				if (!ResultMsg.getBoolean("free_amount")) {
					if (KeyPGM.UseAddOnCouponSale() && Dtl.Amount.IsZero()) {
						// Über Zusatzcode wird Wert bestimmt, Festwert vorgegeben
						if (ResultMsg.getBoolean("can_be_activated")) {
							Dtl.Amount.SetEBCD(Amount);
							Dtl.Quantity.SetInt(10000);
							Dtl.Price.SetEBCD(Dtl.Amount);
							// Amount and price were taken from the server here, so Activate posts
							// 0 as amount_in_cents.
							ret = new e_guma().StartVoucherSystem(Activate, CouponCode, 0);
							if ((ret == 0) && (ResultMsg != null)) {
								// The return of ExecuteCouponKey is not kept, so a successful sale
								// returns the 0 from the activation call.
								new CouponSaleKey().ExecuteCouponKey(Dtl);
							} else {
								ret = DisplayErrorMsg("Gutschein konnte nicht aktiviert werden!");
							}
						} else {
							ret = DisplayErrorMsg(ResultMsg.getString("message"));
						}
					} else {
						if (!Dtl.Amount.IsSame(Amount)) {
							// A mismatch refuses the sale with -1 and shows the voucher's fixed
							// amount with the currency sign.
							ret = DisplayErrorMsg("Dieser Gutschein hat einen Festbetrag von " + Amount.toFormatedAmountString(Sign) + "!");
						} else {
							Dtl.Amount.SetDpCt(0);
							ret = new e_guma().StartVoucherSystem(Activate, CouponCode, Dtl.Amount.GetInt());
							if ((ret == 0) && (ResultMsg != null)) {
								new CouponSaleKey().ExecuteCouponKey(Dtl);
							} else {
								ret = DisplayErrorMsg("Gutschein konnte nicht aktiviert werden!");
							}
						}
					}
				} else {
					// Wert von Gutschein vorhanden da eingabe möglich
					Dtl.Amount.SetDpCt(0);
					// Free-amount voucher: the amount entered at the register is posted as the
					// activation value.
					ret = new e_guma().StartVoucherSystem(Activate, CouponCode, Dtl.Amount.GetInt());
					if ((ret == 0) && (ResultMsg != null)) {
						new CouponSaleKey().ExecuteCouponKey(Dtl);
					} else {
						ret = DisplayErrorMsg("Gutschein konnte nicht aktiviert werden!");
					}
				}
			} else {
				// A voucher that cannot be activated is topped up instead, but only for a manually
				// entered non-zero amount without the add-on sale option.
				if (!KeyPGM.UseAddOnCouponSale() && !Dtl.Amount.IsZero()) {
					// Saved before the charge-status call replaces ResultMsg, so it can still be
					// shown if that call fails.
					String ActivateMsg = ResultMsg.getString("code")+"\n"+ResultMsg.getString("message");
					ret = new e_guma().StartVoucherSystem(ChargeSts, CouponCode, 0);
					if ((ret == 0) && (ResultMsg != null)) {
						if (ResultMsg.getBoolean("can_be_charged")) {
							Dtl.Amount.SetDpCt(0);
							ret = new e_guma().StartVoucherSystem(Charge, CouponCode, Dtl.Amount.GetInt());
							if ((ret == 0) && (ResultMsg != null)) {
								new CouponSaleKey().ExecuteCouponKey(Dtl);
							} else {
								ret = DisplayErrorMsg("Gutschein konnte nicht aufgeladen werden!");
							}
						} else {
							ret = DisplayErrorMsg(ResultMsg.getString("code")+"\n"+ResultMsg.getString("message"));
						}
					} else {
						ret = DisplayErrorMsg(ActivateMsg);
					}
				} else {
					ret = DisplayErrorMsg(ResultMsg.getString("code")+"\n"+ResultMsg.getString("message"));
				}
			}
		} else {
			// Reached when the status query timed out, threw, or got a non-success reply; -1 is
			// returned.
			ret = DisplayErrorMsg("Code unbekannt / ungültig");
		}

		return ret;
		} finally {
			// Cleared in finally, so a JSONException from a missing reply field does not leave
			// DontReact set.
			MainActivity.DontReact = false;
		}
	}
	
	public static int BalanceVoucher(final String CouponCode, final EBCD Amount) throws JSONException {
		MainActivity.DontReact = true;
		int ret = ErrorNo.ERR_COUPON_SERVER;
		
		// Balance is a GET, so only the code reaches the server; the amount is compared locally
		// below.
		ret = new e_guma().StartVoucherSystem(e_guma.Balance, CouponCode, Amount.GetInt());
		if ((ret == 0) && (ResultMsg != null)) {
			EBCD Balance = new EBCD();
			Balance.fromFormatedString(ResultMsg.getString("balance_in_cents").getBytes());
			// Requested amount above the balance: a zero balance fails outright; otherwise balance
			// and code are stored in LowValueTable.
			if (Amount.IsGreaterAs(Balance)) {
				if (Balance.IsZero()) {
					ret = ErrorNo.ERR_COUPON_NOVALUE;
					ErrorNo.getInstance().SetError(ret);
				} else {
					LowValueTable.Amount.SetEBCD(Balance);
					LowValueTable.Code = CouponCode;
					ret = ErrorNo.ERR_COUPON_LOWVALUE;
					ErrorNo.getInstance().SetError(ret);
				}
			} else {
				// Enough balance: redeem at once. RedeemVoucher posts its own table entry and
				// clears DontReact, so this returns straight away.
				return RedeemVoucher(CouponCode, Amount);
			}
		} else {
			ret = ErrorNo.ERR_COUPON_SERVER;
		}
		MainActivity.ClearMSGGuide.sendEmptyMessage(0);
		// The low-value case posts no coupon table entry here.
		if (ret != ErrorNo.ERR_COUPON_LOWVALUE) {
			TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_COUPON);
			RegTable.ExecuteTablePostEntry(ret, FuncCode.FC_COUPON);
		}
		MainActivity.DontReact = false;
		return ret;
	}
	
	public static int RedeemVoucher(final String CouponCode, final EBCD Amount) throws JSONException {
		MainActivity.DontReact = true;
		int ret = ErrorNo.ERR_COUPON_SERVER;
		
		ret = new e_guma().StartVoucherSystem(e_guma.Redeem, CouponCode, Amount.GetInt());
		if ((ret == 0) && (ResultMsg != null)) {
			// The coupon detail records the requested amount as entry, amount and price, the
			// balance from the redeem reply as Discount, and the voucher code as LinkRndCode.
			CouponKey.CouponDetail.Entry.SetEBCD(Amount);
			CouponKey.CouponDetail.Discount.fromFormatedString(ResultMsg.getString("balance_in_cents").getBytes());
			CouponKey.CouponDetail.Discount.SetDpCt(0);
			CouponKey.CouponDetail.Amount.SetEBCD(Amount);
			CouponKey.CouponDetail.Price.SetEBCD(CouponKey.CouponDetail.Amount);
			CouponKey.CouponDetail.LinkRndCode = CouponCode;
			// Unlike SaleVoucher, the coupon key's result becomes the return value.
			ret = new CouponKey().ExecuteCouponKey(CouponKey.CouponDetail, false, null);
		} else {
			ret = ErrorNo.ERR_COUPON_SERVER;
		}
		MainActivity.ClearMSGGuide.sendEmptyMessage(0);
		TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_COUPON);
		RegTable.ExecuteTablePostEntry(ret, FuncCode.FC_COUPON);
		MainActivity.DontReact = false;
		return ret;
	}

	public static int DisplayVoucherValue(String Code) throws JSONException {
		int ret = 0;

		ret = new e_guma().StartVoucherSystem(Info, Code, 0);
		if ((ret == 0) && (ResultMsg != null)) {
			char[] Sign = new char[3];
			EBCD Amount = new EBCD();
			Amount.fromFormatedString(ResultMsg.getString("balance_in_cents").getBytes());
			Sign = new SpecialChar().GetCurrencySign(Sign);
			String Msg = ResultMsg.getString("name") + " " + Amount.toFormatedAmountString(Sign) +
					"\nGültig bis: " + ClockLib.ConverVouchertDate(ResultMsg.getString("valid_until"));
			// Shows the voucher name, its balance with currency sign, and valid_until converted by
			// ClockLib.
			MainActivity.CreateExternalMSGGuide.sendMessage(MainActivity.CreateExternalMSGGuide.obtainMessage(0, Msg));
		} else {
			DisplayErrorMsg("Code unbekannt / ungültig");
		}
		// Runs on success and failure alike, posting an ESC entry with ret.
		TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_ESC);
		RegTable.ExecuteTablePostEntry(ret, FuncCode.FC_ESC);
		return ret;
	}

	/**
	 * Sends the text to the external guide handler with what and arg2 set to 1. Returns -1, which
	 * callers assign as their failure code.
	 */
	private static int DisplayErrorMsg(String DispMsg) {
		Message Msg;

		Msg = new Message();
		Msg.what = 1;
		Msg.arg2 = 1;
		Msg.obj = DispMsg;
		MainActivity.CreateExternalMSGGuide.sendMessage(Msg);

		return -1;
	}

	public static class start_Voucher extends AsyncTask<Object, Object, Void> {
		public AsyncResponse delegate = null;

		public start_Voucher(AsyncResponse delegate) {
			this.delegate = delegate;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			//send command to show Progress Dialog
			MainActivity.CreateExternalMSGGuide.sendMessage(MainActivity.CreateExternalMSGGuide.obtainMessage(Guidance.REC_DATAMODE, ""));
		}

		@Override
		protected Void doInBackground(Object... Data) {
			JSONObject SendJObject;
			int VoucherLoginRec = 1;
			String aData = new String();
			String Method = "GET";
			String Command = (String) Data[0];
			String VoucherID = (String) Data[1];
			// Data holds command, code and amount in that order; the cast unboxes the Integer.
			int Amount = (int) Data[2];
			LoginDataDB.LoginData VoucherLoginData = new LoginDataDB().GetLoginData(VoucherLoginRec);
			String myURL;
			if ((Command.compareTo(Activate) == 0) || (Command.compareTo(ActivateSts) == 0) || (Command.compareTo(DeActivate) == 0)) {
				myURL = "https://"+VoucherLoginData.UserName+Depot+VoucherID+Command+APIKey+VoucherLoginData.Password;
			} else {
				myURL = "https://"+VoucherLoginData.UserName+Voucher+VoucherID+Command+APIKey+VoucherLoginData.Password;
			}
			// log the URL without the API key
			LogCat.LogDebug("myURL: " + myURL.substring(0, myURL.indexOf(APIKey)));
			SendJObject = null;

			try {
				// Only these four commands are POSTed with an amount_in_cents body; all others,
				// including the status queries, are GETs.
				if ((Command.compareTo(Redeem) == 0) || (Command.compareTo(Activate) == 0) || (Command.compareTo(DeActivate) == 0) || (Command.compareTo(Charge) == 0)){
					SendJObject = new JSONObject();
					Method = "POST";
					SendJObject.put("amount_in_cents", Amount);
				}
				URL url = new URL(myURL);
				HttpURLConnection http = (HttpURLConnection) url.openConnection();
				http.setRequestMethod(Method);
				http.setRequestProperty("Content-Type", "application/json");
				if (SendJObject != null) {
					byte[] outputBytes = SendJObject.toString().getBytes("UTF-8");
					OutputStream os = http.getOutputStream();
					os.write(outputBytes);
					os.close();
				}
				int respCode = http.getResponseCode();
				LogCat.LogDebug(respCode+" + "+ http.getResponseMessage());
				// Statuses 200 to 210 count as success. An empty body yields an empty JSONObject,
				// not null.
				if ((respCode >= 200) && (respCode <= 210)) {
					BufferedReader br = new BufferedReader(new InputStreamReader(http.getInputStream()));
					String strCurrentLine;
					StringBuilder AllString = new StringBuilder();
					while ((strCurrentLine = br.readLine()) != null) {
						AllString.append(strCurrentLine);
					}
					JSONObject jObject = new JSONObject();
					if (!AllString.toString().isEmpty()) {
						jObject = new JSONObject(AllString.toString());
					}
					br.close();
					delegate.processFinish(respCode, jObject);
				} else {
					// Other statuses still call the callback, with null, so StartVoucherSystem
					// returns 0 and the null ResultMsg marks the failure.
					delegate.processFinish(respCode, null);
				}
				try {
					// HttpURLConnection.getInputStream throws for error statuses, so its exception
					// is ignored here.
					http.getInputStream().close();
				} catch (Exception e) {
				}
				http.disconnect();
			} catch (IOException | JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Object... Data) {
			super.onProgressUpdate(Data);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}

		public interface AsyncResponse {
			/**
			 * Called on the worker thread, so ResultMsg is written there before get() returns to
			 * the caller.
			 */
			void processFinish(int result, JSONObject ResultMsg) throws IOException;
		}
	}
}
