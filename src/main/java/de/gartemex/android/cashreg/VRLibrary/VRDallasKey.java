/*
 * Watches an iButton reader and reports each key that is placed or removed to a caller's Handler.
 * WaitForDallasKey registers a power-recovery receiver and opens the reader with this object as
 * callback. onChangeIbutton posts to a Handler created on the opening thread; that Handler stores
 * the key as hex in the static DallasString and sends it as message 0. The receiver closes and
 * reopens the reader and registers the callback again. IsActive and DallasString are static and
 * shared by all instances.
 */
package de.gartemex.android.cashreg.VRLibrary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;

import de.gartemex.android.cashreg.tools.LogCat;

import java.util.Locale;

import jp.co.casio.vx.framework.device.IButton;

public class VRDallasKey implements jp.co.casio.vx.framework.device.IButton.StatCallback {
	public static boolean IsActive=false;
	public static String DallasString = new String();

	Context 	MyContext;
	Handler		ReturnHandler;
	Handler handler;
	Thread callback;
	private IButton ibutton;
	
	IntentFilter intentFilter = new IntentFilter("jp.co.casio.vx.regdevice.comm.POWER_RECOVERY");
	private BroadcastReceiver intentReceiver;
	public void WaitForDallasKey(Context NewContext,Handler RetHandler) {
	
		ibutton = new IButton();
		MyContext = NewContext;
		ReturnHandler = RetHandler;
        // The receiver is registered before the reader is opened, and it is registered even if
        // StartIbtn fails to open the reader.
        receiveIntent(ibutton);
		StartIbtn();
		
	}
	
	public void CloseDallasKey() {
		try {
			// Only an active session is closed. Exceptions from closing or unregistering are
			// swallowed, and IsActive is cleared either way.
			if (IsActive==true) {
				EndIbtn();
				if (intentReceiver != null)	MyContext.unregisterReceiver(intentReceiver);
			}
		} catch (Exception e) {
			
		}
		IsActive=false;
	}
	
	
	@Override
	public void onChangeIbutton(boolean present, final byte[] data) {
		final boolean isPresent = present;
		// Calls with null data are dropped, so no message reaches ReturnHandler.
		if (data == null) return;
		handler.post(new Runnable() {
			public void run() {
				DallasString = new String();
				if (isPresent == true) {
					// A present key gives 12 hex characters from bytes 2 to 7. Removal gives six
					// spaces.
					DallasString=toHexString(data,2,6);
				}
				else {
					DallasString="      ";
				}
				ReturnHandler.sendMessage(ReturnHandler.obtainMessage(0, DallasString));
				
			}
		});

	}
	public String GetCurrentDallasKey() {
		return DallasString;
	}

	private void StartIbtn() {
		if (ibutton == null) ibutton = new IButton();
		// オープン
		int ret = ibutton.open(1, "localhost");
		if (ret < 0) {
			Log.i("Debug", "Can't Start DallasKey ");
			return;
		}
		IsActive=true;
		// The no-argument Handler binds to the calling thread's Looper, so WaitForDallasKey must
		// run on a thread that has one, such as the main thread.
		handler = new Handler();
		// コールバックの登録
		ibutton.setCallback(this);
		DallasString = "   ";
		
	}
	private void EndIbtn() {
		if (ibutton != null) {
			ibutton.setCallback(null);
			ibutton.close();
			DallasString = "   ";
		}
	}
    /**
     * 電源復帰インテント受信用メソッド
     */
	 private void  	receiveIntent(final IButton ibutton) {

	/*
	  
	  ブロードキャストレシーバ BroadcastReceiver 
	  
	  を生成 
	  
	  */
	 intentReceiver = new BroadcastReceiver() {
	 	/**
	 	 * @param context
	 	 *            現在のAndroidの動作するインテントの情報を取得します。
	 	 * @param data
	 	 *            イベントで受け取ったIntentの情報を格納します。
	 	 */
	 	public void onReceive(Context context, Intent data) {
	 		/*
	 		 * 指定時間空ける
	 		 */
	 		try {
	 			// The 500 ms pause blocks the thread that delivers the broadcast before the reader
	 			// is reopened.
	 			Thread.sleep(500);
	 		} catch (Exception e) {
	 			// 無視
	 		}
	 		if (ibutton != null) {
	 			// ボタンの現在状態
	 			byte receiveData[] = new byte[9];
	 			boolean exist[] = new boolean[1];
	 			if (ibutton != null) {
	 				// いったん閉じて再度開く
	 				EndIbtn();
	 				// オープン
	 				int ret = ibutton.open(1, "localhost");
	 				if (ret < 0) {
	 					LogCat.LogDebug("IButton open error.");
	 					return;
	 				}
	 	
	 				// readData fills the nine-byte buffer and sets exist[0]. The result is only
	 				// logged and is not sent to ReturnHandler.
	 				ret = ibutton.readData(receiveData, exist);
	 				if (ret < 0) {
	 					LogCat.LogDebug("IButton open error.");
	 					return;
	 				}
	 	
	 				// IButtonの現在存在状態
	 				if (exist[0]) {
	 					LogCat.LogDebug("IButton exist. data= "
	 							+  toHexString(receiveData,2,6));
	 				} else {
	 					LogCat.LogDebug("IButton not exist.");
	 				}
	 	
	 				// IButtonのボタンコールバック設定
	 				callback = new Thread() {
	 					public void run() {
	 						ibutton.setCallback(VRDallasKey.this);
	 					}
	 				};
	 				callback.start();
	 		
	 			}
	 	
	 			
	 		}
	 	}
	 };

	// 現在のコンテキストに登録します。
	MyContext.registerReceiver(intentReceiver, intentFilter);
	 }

	 /**
    * バイト配列を16進数文字列に変換
    */
   	public String toHexString(byte[] bytes,int Whence,int Lenght) {
       // Example: Whence 2 and Lenght 6 read bytes 2 to 7. A byte of 0x0A becomes "0A" through the
       // zero pad, and -13 is masked to 243 and becomes "F3". The bytes array must hold at least
       // Whence+Lenght entries.
       final int DEF_CAPACITY_BYTES = 2;
       StringBuffer strBuf = new StringBuffer(bytes.length
               * DEF_CAPACITY_BYTES);
       int tmp;
       for (int i = Whence; i < Whence+Lenght; i++) {
           tmp = ((int) bytes[i]) & 0x000000FF;
           if(tmp<0x10)strBuf.append("0");
           strBuf.append(Integer.toHexString(tmp)
                   .toUpperCase(Locale.GERMAN));
       }
       return strBuf.toString();
   	}
}
