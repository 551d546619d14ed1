/*
 * Remaps a fixed set of hardware keys and assigns applications to launch on a key press by editing
 * the device's HiJackData table through a KeyManager created on first use. Every public operation
 * follows the same order: checkSupportedKey validates the key ID against a freshly fetched table,
 * a second getAllHiJackData call fetches the table to work on, a switch maps the ID to that key's
 * default key code, and the first entry whose default key code matches is read or changed in
 * place. Setters then push the whole array back through changeProperty, while getters only read.
 * Results are CONSTANT.RETURN codes, and RemoteException from the fetches reaches the caller.
 */
package jp.dradania.ht.devicelibrary;

import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;

import device.common.HiJackData;
import device.sdk.KeyManager;

/**
 * キーに関するライブラリクラス
 * <p>
 *   KeyLibraryクラスでは以下の操作を行うことができます。
 *   <ul>
 *   <li>ソフトウェア的なキー操作 (キーのリマッピング操作)</li>
 *   <li>キー押下時に起動するアプリケーションの設定</li>
 *   </ul>
 *   </br>
 *   </br>
 *
 *   0. ソフトウェア的なキー操作とは<br>
 *        ソフトウェア的なキー操作には以下の2つの特徴があります。<br>
 *        <br>
 *        1. きっかけとなったキーコードと、代替送出されるキーコードの2種類を設定することができます。<br>
 *        2. 任意のキーコードを別のキーコードでリマッピングすることが可能です。<br>
 *        <br>
 *        "ソフトウェア的なキー操作" 機能を使えるKeyCodeは以下のもののみとなります。<br>
 *        ・ KEYCODE_SCAN_RIGHT<br>
 *        ・ KEYCODE_SCAN_LEFT<br>
 *        ・ KEYCODE_APP_SWITCH<br>
 *        ・ KEYCODE_BACK<br>
 *        ・ KEYCODE_FUNCTION<br>
 *        ・ KEYCODE_VOLUME_UP<br>
 *        ・ KEYCODE_VOLUME_DOWN<br>
 *        <br>
 *        ・ きっかけとなるキーコードは上記の7つが可能ですが、<br>
 *        　代替送出出来るキーコードはこれに加えていかなるキーコードも設定することができます。<br>
 *        <br>
 *   1. キー押下時に起動するアプリケーションの設定とは<br>
 *        特定のキー押下時に起動するアプリケーションを指定することができます。<br>
 *        <br>
 *        "キー押下時に起動するアプリケーションの設定" 機能を使えるキーは上記の7つのキーのみとなります。<br>
 *        <br>
 *
 */
public class KeyLibrary {
    /**
     * Log tag used by dumpHiJackData.
     */
    private static final String TAG = "KeyLibrary";

    /** 押下されたキーのKey Code名定数定義(前面キー) */
    private static String KEYCODE_TRIGGER_FRONT_NANME = "KEYCODE_SCAN_FRONT";
    /** 押下されたキーのKey Code名定数定義(RightScan) */
    private static String KEYCODE_TRIGGER_RIGHT_NANME = "KEYCODE_SCAN_RIGHT";
    /** 押下されたキーのKey Code名定数定義(LeftScan) */
    private static String KEYCODE_TRIGGER_LEFT_NANME = "KEYCODE_SCAN_LEFT";
    /** 押下されたキーのKey Code名定数定義(登録/集計キー) */
    private static String KEYCODE_TRIGGER_REAR_NANME = "KEYCODE_SCAN_REAR";

    /** 押下されたキーのKey Code名定数定義(ダミー値) */
    private static String KEYCODE_BLANK_NANME = "KEYCODE_BLANK";

    /**
     * allHiJackData 用オブジェクト<br>
     * このライブラリのみで使用するKeyManagerの先行宣言
     */
    private KeyManager mKeyManager;

    /**
     * constructor<br>
     * KeyManagerは初回使用時に生成する
     */
    public KeyLibrary() {

    }

    /**
     * allHiJackData 用オブジェクト<br>
     * このライブラリのみで使用するKeyManagerオブジェクトの取得
     */
    private KeyManager getKeyManager() {

        // Created on the first call and then reused, so every method of this instance talks to the
        // same KeyManager.
        if (mKeyManager == null) {
            mKeyManager = new KeyManager();
        }
        return mKeyManager;
    }

    /**
     * setAllHiJackData の実行<br>
     * 呼び出し元から渡ってきたHiJackDataの設定をこの関数で一括して行う。<br>
     * @param mHiJackDataList 設定するHiJackDataの一覧
     * @return 戻り値(0:成功 その他:失敗)
     */
    private int changeProperty(HiJackData[] mHiJackDataList) {
        // Starts at -1 so that a RemoteException, which skips the assignment, falls through to the
        // failure result.
        int ret = -1;
        try {
            // The whole array is written in one call, including entries the caller did not touch.
            ret = getKeyManager().setAllHiJackData(mHiJackDataList);
        } catch (RemoteException e) {
            e.printStackTrace();
        } finally {
            // The return inside finally decides the result on every path: a positive count from
            // setAllHiJackData becomes SUCCESS (0), and zero or negative becomes -1. For example,
            // 7 gives 0 and 0 gives -1. Callers only compare the result with SUCCESS.
            if (ret > 0) {
                return 0;
            } else {
                return -1;
            }
        }
    }

    /**
     * HiJackData 出力
     * 現在保持しているHiJackDataをprintする。<br>
     * （デバッグ用）
     * @param mHiJackDataList 出力するHiJackDataの一覧
     */
    private void dumpHiJackData(HiJackData[] mHiJackDataList) {
        // Logs one line per entry with ID, label, the default, define and convert symbol-code
        // pairs, the flag, and the launch activity and package.
        for (HiJackData data : mHiJackDataList) {
            Log.d(TAG, "dumpHiJackData:ID(" + data.getID() + ")" +
                ", Label(" + data.getLabel() + "), " +
                "DefaultKey(" + data.getDefaultSymbol() + ""
                + "-"
                + "" + data.getDefaultKeyCode() + "), " +
                "DefineKey(" + data.getDefineSymbol() + ""
                + "-"
                + "" + data.getDefineKeyCode() + "), " +
                "ConvertKey(" + data.getConvertSymbol() + ""
                + "-"
                + "" + data.getConvertKeyCode() + "), " +
                "Flag(" + data.getFlag() + "), " +
                "Act(" + data.getActivityNameOfExecuteApp() + "), " +
                "Pac(" + data.getPackageNameOfExecuteApp() + ")");
        }
    }

    /**
     * キーの存在状態確認
     * 指定されたキーが存在するかどうかを返す。<br>
     * 渡ってきた値が定数の範囲外のときはfalseを返す。<br>
     * そのほかの場合はgetAllHiJackDataで取得したデータのgetDefaultKeyCodeで取得できる値が存在するのか判定して返す<br>
     * @param nID キーID
     * @return キーが存在する場合はtrue、しない場合はfalse になる
     * @throws RemoteException
     */
    private boolean checkSupportedKey(int nID) throws RemoteException {
        // This fetch is used only to test presence, so support is judged on a snapshot taken
        // before the caller's own fetch.
        HiJackData[] mHiJackDataList = getKeyManager().getAllHiJackData();

        int nKeyCode;
        // IDs 1 to 7 map to key codes; any other ID, for example 0 or 8, returns false before the
        // table is searched.
        switch (nID) {
            case CONSTANT.KEYID.RIGHTTRIGGER:
                nKeyCode = KeyLibrary.CONSTANT.KEYCODE.KEYCODE_TRIGGER_RIGHT;
                break;
            case CONSTANT.KEYID.LEFTTRIGGER:
                nKeyCode = KeyLibrary.CONSTANT.KEYCODE.KEYCODE_TRIGGER_LEFT;
                break;
            case CONSTANT.KEYID.APPSWITCH:
                nKeyCode = KeyEvent.KEYCODE_APP_SWITCH;
                break;
            case CONSTANT.KEYID.BACK:
                nKeyCode = KeyEvent.KEYCODE_BACK;
                break;
            case CONSTANT.KEYID.FUNCTION:
                nKeyCode = KeyEvent.KEYCODE_FUNCTION;
                break;
            case CONSTANT.KEYID.VOLUMEDOWN:
                nKeyCode = KeyEvent.KEYCODE_VOLUME_DOWN;
                break;
            case CONSTANT.KEYID.VOLUMEUP:
                nKeyCode = KeyEvent.KEYCODE_VOLUME_UP;
                break;
            default:
                return false;
        }

        // A valid ID counts as supported only if the device table has an entry whose default key
        // code equals the mapped code, so a device without that key reports it unsupported.
        for (HiJackData data : mHiJackDataList) {
            if (data.getDefaultKeyCode() == nKeyCode) {
                return true;
            }
        }
        return false;
    }

    /**
     * デフォルトキーコード設定
     * @param nID キーID
     * @return 0:正常 0以外:失敗
     * @throws RemoteException
     */
    public int setDefaultKeyCode(int nID) throws RemoteException {
        int nTargetKeyCode = 0;
        String strConvertKeyName    = null;
        boolean bSetData = false;
        int nConvertKeyCode = 0;

        // An unknown or unsupported ID returns ERROR_NOTSUPPORTED (-1) before anything is fetched
        // for editing or written.
        if (!checkSupportedKey(nID)) {
            return CONSTANT.RETURN.ERROR_NOTSUPPORTED;
        }

        HiJackData[] mHiJackDataList = getKeyManager().getAllHiJackData();

        // キーIDから対象のキーコードを決定する
        switch (nID) {
            // Same ID-to-code mapping as checkSupportedKey; the default branch, which would leave
            // 0, is not reached once that check has passed.
            case CONSTANT.KEYID.RIGHTTRIGGER:
                nTargetKeyCode = KeyLibrary.CONSTANT.KEYCODE.KEYCODE_TRIGGER_RIGHT;
                break;                  // 277
            case CONSTANT.KEYID.LEFTTRIGGER:
                nTargetKeyCode = KeyLibrary.CONSTANT.KEYCODE.KEYCODE_TRIGGER_LEFT;
                break;                  // 278
            case CONSTANT.KEYID.APPSWITCH:
                nTargetKeyCode = KeyEvent.KEYCODE_APP_SWITCH;
                break;        // 187
            case CONSTANT.KEYID.BACK:
                nTargetKeyCode = KeyEvent.KEYCODE_BACK;
                break;                  // 4
            case CONSTANT.KEYID.FUNCTION:
                nTargetKeyCode = KeyEvent.KEYCODE_FUNCTION;
                break;            // 119
            case CONSTANT.KEYID.VOLUMEDOWN:
                nTargetKeyCode = KeyEvent.KEYCODE_VOLUME_DOWN;
                break;            // 25
            case CONSTANT.KEYID.VOLUMEUP:
                nTargetKeyCode = KeyEvent.KEYCODE_VOLUME_UP;
                break;                // 24
            default:
                break;
        }

        // Only the first entry with a matching default key code is edited; the loop breaks after
        // it.
        for (HiJackData data : mHiJackDataList) {
            if (data.getDefaultKeyCode() == nTargetKeyCode) {
                // 変換後のキーをデフォルトのキーに戻す
                strConvertKeyName = data.getDefaultSymbol();
                // Setting the convert pair to the entry's own default pair makes the key send its
                // original code again, for example 4 for BACK.
                nConvertKeyCode = data.getDefaultKeyCode();
                bSetData   = true;
                // Flag value 2 is written by every method here that edits an entry, together with
                // the changed fields.
                data.setFlag(2);
                data.setConvertSymbol(strConvertKeyName);
                data.setConvertKeyCode(nConvertKeyCode);
                break;
            }
        }
        // Stays false only if the table fetched here lacks the key that checkSupportedKey found,
        // and then nothing is written.
        if (!bSetData) {
            return CONSTANT.RETURN.ERROR_FUNCTION;
        }

        // Any failure from the write, including a RemoteException swallowed in changeProperty, is
        // reported as ERROR_FUNCTION (-2).
        if (changeProperty(mHiJackDataList) != KeyLibrary.CONSTANT.RETURN.SUCCESS) {
            return CONSTANT.RETURN.ERROR_FUNCTION;
        }

        return CONSTANT.RETURN.SUCCESS;
    }

    /**
     *ユーザーキーコード設定
     * @param nID キーID
     * @param KeyCode
     * @return 0:正常 0以外:失敗
     * @throws RemoteException
     */
    public int setUserKeyCode(int nID, int KeyCode) throws RemoteException {
        int nTargetKeyCode = 0;
        int nSetKeyCode = 0;
        String nSetKeyCodeName = null;
        boolean bSetData = false;

        // Unsupported IDs are rejected before KeyCode is looked at, so an invalid ID with any
        // KeyCode returns -1.
        if (!checkSupportedKey(nID)) {
            return CONSTANT.RETURN.ERROR_NOTSUPPORTED;
        }

        HiJackData[] mHiJackDataList = getKeyManager().getAllHiJackData();

        // キーIDから対象のキーコードを決定する
        switch (nID) {
            case CONSTANT.KEYID.RIGHTTRIGGER:
                nTargetKeyCode = KeyLibrary.CONSTANT.KEYCODE.KEYCODE_TRIGGER_RIGHT;
                break;                  // 277
            case CONSTANT.KEYID.LEFTTRIGGER:
                nTargetKeyCode = KeyLibrary.CONSTANT.KEYCODE.KEYCODE_TRIGGER_LEFT;
                break;                  // 278
            case CONSTANT.KEYID.APPSWITCH:
                nTargetKeyCode = KeyEvent.KEYCODE_APP_SWITCH;
                break;        //187
            case CONSTANT.KEYID.BACK:
                nTargetKeyCode = KeyEvent.KEYCODE_BACK;
                break;                  //4
            case CONSTANT.KEYID.FUNCTION:
                nTargetKeyCode = KeyEvent.KEYCODE_FUNCTION;
                break;            //119
            case CONSTANT.KEYID.VOLUMEDOWN:
                nTargetKeyCode = KeyEvent.KEYCODE_VOLUME_DOWN;
                break;            //25
            case CONSTANT.KEYID.VOLUMEUP:
                nTargetKeyCode = KeyEvent.KEYCODE_VOLUME_UP;
                break;                //24
            default:
                break;
        }

        for (HiJackData data : mHiJackDataList) {
            // The trigger key is matched by its default key code; the new code goes into the
            // convert fields of that same entry.
            if (data.getDefaultKeyCode() == nTargetKeyCode) {
                // 設定するキーコードから変換後のキー名とキーコードを決める
                switch (KeyCode) {
                    // The two scan trigger codes (277 and 278) are stored under this library's own
                    // symbol names instead of the name keyCodeToString would give for those
                    // numbers.
                    case CONSTANT.KEYCODE.KEYCODE_TRIGGER_RIGHT:
                        nSetKeyCodeName = KEYCODE_TRIGGER_RIGHT_NANME;
                        nSetKeyCode = KeyCode;                                  //Trigger_Right(Key_Scan_Right)のキーコードを設定
                        break;
                    case CONSTANT.KEYCODE.KEYCODE_TRIGGER_LEFT:
                        nSetKeyCodeName = KEYCODE_TRIGGER_LEFT_NANME;
                        nSetKeyCode = KeyCode;                                 //Trigger_Left(Key_Scan_Left)のキーコードを設定
                        break;
                    // The blank dummy value is never stored as a code: the entry gets symbol
                    // KEYCODE_BLANK and code 0, and getUserKeyCode turns that pair back into
                    // KEYCODE_BLANK.
                    case CONSTANT.KEYCODE.KEYCODE_BLANK:
                        nSetKeyCodeName = KEYCODE_BLANK_NANME;
                        nSetKeyCode = 0;
                        break;
                    default:
                        // Any other code is taken as given, with no range check, and named by
                        // keyCodeToString; for example, 66 is stored as "KEYCODE_ENTER" with code
                        // 66.
                        nSetKeyCodeName = KeyEvent.keyCodeToString(KeyCode);
                        nSetKeyCode = KeyCode;                             //ユーザーが設定したキーコード(setUserKeyCodeの引数)をStringに変換する
                        break;
                }

                bSetData = true;

                // Flag, symbol and code are set together on the matched entry before the whole
                // array is written back below.
                data.setFlag(2);
                data.setConvertSymbol(nSetKeyCodeName);
                data.setConvertKeyCode(nSetKeyCode);
                break;
            }
        }

        if (!bSetData) {
            return CONSTANT.RETURN.ERROR_FUNCTION;
        }

        // If the write fails, the in-memory edit is discarded with the local array, and the method
        // returns ERROR_FUNCTION.
        if (changeProperty(mHiJackDataList) != KeyLibrary.CONSTANT.RETURN.SUCCESS) {
            return CONSTANT.RETURN.ERROR_FUNCTION;
        }

        return CONSTANT.RETURN.SUCCESS;
    }

    /**
     *ユーザーキーコード取得
     * @param nID キーID
     * @return 設定されているキーコード (-1:未対応 -2:失敗)
     * @throws RemoteException
     */
    public  int getUserKeyCode(int nID) throws RemoteException {
        int nTargetKeyCode = 0;
        int nGetKeyCode = 0;
        String strGetKeyCodeName = "";
        boolean bGetData = false;

        // The result mixes key codes and error codes: -1 means unsupported and -2 means no
        // matching entry.
        if(!checkSupportedKey(nID)){
            return CONSTANT.RETURN.ERROR_NOTSUPPORTED;
        }

        HiJackData[] mHiJackDataList = getKeyManager().getAllHiJackData();

        //タグキーコードをローカル変数へ代入
        switch (nID) {
            case CONSTANT.KEYID.RIGHTTRIGGER:
                nTargetKeyCode = KeyLibrary.CONSTANT.KEYCODE.KEYCODE_TRIGGER_RIGHT;               //277
                break;
            case CONSTANT.KEYID.LEFTTRIGGER:
                nTargetKeyCode = KeyLibrary.CONSTANT.KEYCODE.KEYCODE_TRIGGER_LEFT;                //278
                break;
            case CONSTANT.KEYID.APPSWITCH:
                nTargetKeyCode = KeyEvent.KEYCODE_APP_SWITCH;                      //187
                break;
            case CONSTANT.KEYID.BACK:
                nTargetKeyCode = KeyEvent.KEYCODE_BACK;                                //4
                break;
            case CONSTANT.KEYID.FUNCTION:
                nTargetKeyCode = KeyEvent.KEYCODE_FUNCTION;                          //119
                break;
            case CONSTANT.KEYID.VOLUMEDOWN:
                nTargetKeyCode = KeyEvent.KEYCODE_VOLUME_DOWN;                           //25
                break;
            case CONSTANT.KEYID.VOLUMEUP:
                nTargetKeyCode = KeyEvent.KEYCODE_VOLUME_UP;                             //24
                break;
            default:
                break;
        }

        // Reads the convert pair of the first matching entry without writing anything back.
        for (HiJackData data : mHiJackDataList) {
            if (data.getDefaultKeyCode() == nTargetKeyCode) {

                strGetKeyCodeName = data.getConvertSymbol();
                nGetKeyCode = data.getConvertKeyCode();
                bGetData = true;
                break;
            }
            }

            if (!bGetData) {
                return CONSTANT.RETURN.ERROR_FUNCTION;
            }

            // A code of 0 stored with the blank symbol is reported as KEYCODE_BLANK (0x70000001 =
            // 1879048193), undoing the mapping in setUserKeyCode. A code of 0 with any other
            // symbol is returned as 0.
            if (nGetKeyCode == 0 && strGetKeyCodeName.equalsIgnoreCase(KEYCODE_BLANK_NANME)) {
            nGetKeyCode = CONSTANT.KEYCODE.KEYCODE_BLANK;
        }

        // After setDefaultKeyCode, this equals the key's own default code, for example 24 for
        // VOLUMEUP.
        return nGetKeyCode;
    }

    /**
     * LaunchApplicationモード設定
     * 引数で渡されたnIDに該当するキーの押下時に起動するアプリケーションを設定します
     * @param nID キーID
     * @param appInfo
      * @return 0:正常 0以外:失敗
     * @throws RemoteException
     */
    public int setLaunchApplication(int nID, ApplicationInfo appInfo) throws RemoteException {
        int nTargetKeyCode = 0;
        boolean bSetData = false;

        // The ID is checked before appInfo is used, so an unsupported ID returns -1 even when
        // appInfo is null.
        if (!checkSupportedKey(nID)) {
            return CONSTANT.RETURN.ERROR_NOTSUPPORTED;
        }

        // ハイジャックデータ取得
        HiJackData[] mHiJackDataList = getKeyManager().getAllHiJackData();

        switch (nID) {
            case CONSTANT.KEYID.RIGHTTRIGGER:
                nTargetKeyCode = KeyLibrary.CONSTANT.KEYCODE.KEYCODE_TRIGGER_RIGHT;               //277
                break;
            case CONSTANT.KEYID.LEFTTRIGGER:
                nTargetKeyCode = KeyLibrary.CONSTANT.KEYCODE.KEYCODE_TRIGGER_LEFT;                //278
                break;
            case CONSTANT.KEYID.APPSWITCH:
                nTargetKeyCode = KeyEvent.KEYCODE_APP_SWITCH;                      //187
                break;
            case CONSTANT.KEYID.BACK:
                nTargetKeyCode = KeyEvent.KEYCODE_BACK;                                //4
                break;
            case CONSTANT.KEYID.FUNCTION:
                nTargetKeyCode = KeyEvent.KEYCODE_FUNCTION;                          //119
                break;
            case CONSTANT.KEYID.VOLUMEDOWN:
                nTargetKeyCode = KeyEvent.KEYCODE_VOLUME_DOWN;                           //25
                break;
            case CONSTANT.KEYID.VOLUMEUP:
                nTargetKeyCode = KeyEvent.KEYCODE_VOLUME_UP;                             //24
                break;
            default:
                break;
         }

        // Only the package and activity names and the flag change; the entry's key-conversion
        // fields are written back as they were fetched.
        for (HiJackData data : mHiJackDataList) {
            if (data.getDefaultKeyCode() == nTargetKeyCode) {
                bSetData = true;
                data.setFlag(2);
                // appInfo is dereferenced only when a matching entry exists; a null appInfo then
                // throws NullPointerException.
                data.setPackageNameOfExecuteApp(appInfo.packageName);
                data.setActivityNameOfExecuteApp(appInfo.activityName);
                break;
            }
        }

        if (!bSetData) {
            return CONSTANT.RETURN.ERROR_FUNCTION;
        }

        // The launch setting takes effect only through this write of the whole array.
        if (changeProperty(mHiJackDataList) != KeyLibrary.CONSTANT.RETURN.SUCCESS) {
            return CONSTANT.RETURN.ERROR_FUNCTION;
        }

        return CONSTANT.RETURN.SUCCESS;
    }

    /**
     * LaunchApplicationモードの起動するアプリの情報の取得<br>
     * LaunchApplicationモードの起動するアプリの情報を取得します。<br>
     * @param nID キーID
     * @param applicationInfo 取得したアプリの情報の格納先
     * @return 0:正常 0以外:失敗
     * @throws RemoteException
     */
    public int getLaunchApplication(int nID, ApplicationInfo applicationInfo) throws RemoteException {
        int nTargetKeyCode = 0;
        boolean bGetData = false;

        // On any error return, applicationInfo is left unchanged.
        if (!checkSupportedKey(nID)) {
            return CONSTANT.RETURN.ERROR_NOTSUPPORTED;
        }

        //現在のHiJackData(フラッグ状態)を取得する
        HiJackData[] mHiJackDataList = getKeyManager().getAllHiJackData();

        switch (nID) {
            case CONSTANT.KEYID.RIGHTTRIGGER:
                nTargetKeyCode = KeyLibrary.CONSTANT.KEYCODE.KEYCODE_TRIGGER_RIGHT;               //277
                break;
            case CONSTANT.KEYID.LEFTTRIGGER:
                nTargetKeyCode = KeyLibrary.CONSTANT.KEYCODE.KEYCODE_TRIGGER_LEFT;                //278
                break;
            case CONSTANT.KEYID.APPSWITCH:
                nTargetKeyCode = KeyEvent.KEYCODE_APP_SWITCH;                      //187
                break;
            case CONSTANT.KEYID.BACK:
                nTargetKeyCode = KeyEvent.KEYCODE_BACK;                                //4
                break;
            case CONSTANT.KEYID.FUNCTION:
                nTargetKeyCode = KeyEvent.KEYCODE_FUNCTION;                          //119
                break;
            case CONSTANT.KEYID.VOLUMEDOWN:
                nTargetKeyCode = KeyEvent.KEYCODE_VOLUME_DOWN;                           //25
                break;
            case CONSTANT.KEYID.VOLUMEUP:
                nTargetKeyCode = KeyEvent.KEYCODE_VOLUME_UP;                             //24
                break;
            default:
                break;
        }

        // Fills the caller's object in place as the output; nothing is written back, so
        // changeProperty is not called.
        for (HiJackData data : mHiJackDataList) {
            if (data.getDefaultKeyCode() == nTargetKeyCode) {
                bGetData = true;
                // Both names are copied as the table holds them; a key with no app set gives
                // whatever the table stores, which clearLaunchApplication sets to empty strings.
                applicationInfo.packageName = data.getPackageNameOfExecuteApp();
                applicationInfo.activityName = data.getActivityNameOfExecuteApp();
                break;
            }
        }

        // ERROR_FUNCTION here means the table changed between the support check and this fetch.
        if (!bGetData) {
            return CONSTANT.RETURN.ERROR_FUNCTION;
        }

        return CONSTANT.RETURN.SUCCESS;
    }

    /**
     * LaunchApplicationモードを解除します。<br>
     *
     * @param nID キーID
     * @return 0:正常 0以外:失敗
     * @throws RemoteException
     */
    public int clearLaunchApplication(int nID) throws RemoteException {
        int nTargetKeyCode = 0;
        boolean bSetData = false;

        // Unsupported IDs return -1 before the table is changed.
        if (!checkSupportedKey(nID)) {
            return CONSTANT.RETURN.ERROR_NOTSUPPORTED;
        }

        HiJackData[] mHiJackDataList = getKeyManager().getAllHiJackData();

        switch (nID) {
            case CONSTANT.KEYID.RIGHTTRIGGER:
                nTargetKeyCode = KeyLibrary.CONSTANT.KEYCODE.KEYCODE_TRIGGER_RIGHT;               //277
                break;
            case CONSTANT.KEYID.LEFTTRIGGER:
                nTargetKeyCode = KeyLibrary.CONSTANT.KEYCODE.KEYCODE_TRIGGER_LEFT;                //278
                break;
            case CONSTANT.KEYID.APPSWITCH:
                nTargetKeyCode = KeyEvent.KEYCODE_APP_SWITCH;                      //187
                break;
            case CONSTANT.KEYID.BACK:
                nTargetKeyCode = KeyEvent.KEYCODE_BACK;                                //4
                break;
            case CONSTANT.KEYID.FUNCTION:
                nTargetKeyCode = KeyEvent.KEYCODE_FUNCTION;                          //119
                break;
            case CONSTANT.KEYID.VOLUMEDOWN:
                nTargetKeyCode = KeyEvent.KEYCODE_VOLUME_DOWN;                           //25
                break;
            case CONSTANT.KEYID.VOLUMEUP:
                nTargetKeyCode = KeyEvent.KEYCODE_VOLUME_UP;                             //24
                break;
            default:
                break;
        }

        //対象キーの起動アプリケーションの設定を空にする
        for (HiJackData data : mHiJackDataList) {
            // Empty strings, not null, are what this library writes to mark a key with no
            // application to launch.
            if (data.getDefaultKeyCode() == nTargetKeyCode) {
                bSetData = true;
                data.setFlag(2);
                data.setPackageNameOfExecuteApp("");
                data.setActivityNameOfExecuteApp("");
                break;
            }
         }

        if (!bSetData) {
            return CONSTANT.RETURN.ERROR_FUNCTION;
        }

        // Clearing is only stored by writing the whole array back; a failed write returns -2.
        if (changeProperty(mHiJackDataList) != KeyLibrary.CONSTANT.RETURN.SUCCESS) {
            return CONSTANT.RETURN.ERROR_FUNCTION;
        }

        return CONSTANT.RETURN.SUCCESS;
    }

    /**
     * Constant(定数定義クラス)<br>
     * Constant.RETURNは戻り値定数で共通に使用できる 0以外はエラー<br>
     * Constant.KEYIDはメンバ変数タグキーと対応するキーIDを定義<br>
     * Constant.KEYCODEはキーコードの定義<br>
     */
    public static class CONSTANT {

        /**
         * 戻り値定数
         */
        public static class RETURN {
            /**
             * Shared by all public KeyLibrary methods; every value other than SUCCESS is an error.
             */
            public static final int SUCCESS = 0;
            public static final int ERROR_NOTSUPPORTED = -1;
            public static final int ERROR_FUNCTION = -2;
        }

        /**
         * IDs accepted by checkSupportedKey; any value outside 1 to 7 is reported as
         * ERROR_NOTSUPPORTED.
         */
        public static class KEYID {
            public static final int RIGHTTRIGGER = 1;
            public static final int LEFTTRIGGER = 2;
            public static final int APPSWITCH = 3;
            public static final int BACK = 4;
            public static final int FUNCTION = 5;
            public static final int VOLUMEUP = 6;
            public static final int VOLUMEDOWN = 7;
        }

        /**
         * 独自KeyCode定義
         */
        public static class KEYCODE {
            /** RightScanキー */
            public static final int KEYCODE_TRIGGER_RIGHT = 0x00000115;
            /** LeftScanキー */
            public static final int KEYCODE_TRIGGER_LEFT = 0x00000116;
            /**
             * Key Code (ダミー値）
             */
            public static final int KEYCODE_BLANK = 0x70000001;
        }
    }

    /**
     * ApplicationInfoの定義
     */
    public static class ApplicationInfo {
        /**
         * Both names default to empty strings, so an object that getLaunchApplication never filled
         * reads as having no application.
         */
        public String packageName = "";
        public String activityName = "";

        /**
         * Sets the same empty defaults as the field initializers.
         */
        public ApplicationInfo() {
            packageName = "";
            activityName = "";
        }
    }
}
