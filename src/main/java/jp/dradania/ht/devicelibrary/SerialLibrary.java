/*
 * Wraps one SerialPort opened on the fixed device path /dev/ttyHSL0: a constructor opens it, the
 * write and read overloads delegate to it, and close releases it and clears the field. Opening is
 * the only step that lets IOException reach the caller. After close, every write returns false and
 * read returns -1 instead of throwing. IOException from write and read is printed and turned into
 * those same results.
 */
package jp.dradania.ht.devicelibrary;

import device.common.SerialPort;

import java.io.IOException;

/**
 * シリアルポートデバイスに関するライブラリクラス
 * <p>
 *   SerialLibraryクラスでは以下の操作を行うことができます。
 *   <ul>
 *   <li>ITG400 シリアルポートデバイスのオープン・クローズ</li>
 *   <li>ITG400 シリアルポートデバイスの書き込み・読み込み</li>
 *   </ul>
 * </p>
 */
public class SerialLibrary
{
    /*==============================================================================================
                                             定数定義
    ==============================================================================================*/
    /** ログ出力用TAG */
    private static final String TAG = "SerialLibrary";

    /** ITG400 シリアルポートデバイスファイル */
    private static final String ITG400_SERIALPORT_PATH = "/dev/ttyHSL0";

    /*==============================================================================================
                                             メンバ変数
    ==============================================================================================*/
    /** シリアルポートデバイスクラス */
    private SerialPort serialPort = null;



    /*==============================================================================================
                                              public
    ==============================================================================================*/
    /**
     * コンストラクタ<br>
     * ITG400 シリアルポートデバイスを指定された設定でオープンする
     * 
     * @param baudrate      ボーレート
     * @param flags         フラグ
     * @param hwflow        フロー制御(true:ハードフロー false:ノーマル)
     * 
     * @throws IOException
     */
    // **********************************************************************************************
    public SerialLibrary(int baudrate, int flags, boolean hwflow) throws IOException
    {
        // The field is always null at this point, because each constructor runs on a new object.
        if (serialPort != null)
        {
            serialPort.closePort();
            serialPort = null;
        }
        
        // If opening fails, the IOException leaves the constructor, so no SerialLibrary exists
        // with a half-open port.
        serialPort = new SerialPort(ITG400_SERIALPORT_PATH, baudrate, flags, hwflow);
    }

    /**
     * コンストラクタ<br>
     * ITG400 シリアルポートデバイスを指定されたボーレートでオープンする
     *
     * @param baudrate      ボーレート
     *
     * @throws IOException
     */
    // **********************************************************************************************
    public SerialLibrary(int baudrate) throws IOException
    {
        // Opens with flags 0 and no hardware flow control.
        this(baudrate, 0, false);
    }

    /**
     * シリアルポートデバイスのクローズ
     * 
     * @return　なし
     */
    // **********************************************************************************************
    public void close()
    {
        // Calling close again does nothing, because the field is cleared after the first close.
        if (serialPort != null)
        {
            serialPort.closePort();
            
            serialPort = null;
        }
    }

    /**
     * バイトデータの書き込み
     * 
     * @param data      出力するデータ1byte
     * 
     * @return    true:正常 false:失敗
     */
    // **********************************************************************************************
    public boolean write(byte data)
    {
        // Stays true unless the port write throws; false means either no open port or an
        // IOException.
        boolean ret = true;
        if(null == serialPort)
        {
            return false;
        }

        try
        {
            // Sends the single byte as a one-element array.
            serialPort.write(new byte[] { (byte) (data & 0xFF) });
        }
        catch (IOException ioE)
        {
            ioE.printStackTrace();
            ret = false;
        }

        return ret;
    }

    /**
     * バイト配列データの書き込み
     * 
     * @param buffer    出力するデータ
     * 
     * @return    true:正常 false:失敗
     */
    // **********************************************************************************************
    public boolean write(byte[] buffer)
    {
        boolean ret = true;
        // After close, writes return false without touching the port.
        if(null == serialPort)
        {
            return false;
        }

        try
        {
            serialPort.write(buffer);
        }
        catch (IOException ioE)
        {
            ioE.printStackTrace();
            ret = false;
        }

        return ret;
    }

    /**
     * バイト配列データの書き込み
     * 
     * @param buffer    出力するデータ
     * @param offset    書き込みデータの開始オフセット
     * @param length    書き込みデータのサイズ
     * 
     * @return    true:正常 false:失敗
     */
    // **********************************************************************************************
    public boolean write(byte[] buffer, int offset, int length)
    {
        boolean ret = true;
        if(null == serialPort)
        {
            return false;
        }

        try
        {
            // offset and length go to SerialPort without checks here; for example, offset 2 and
            // length 3 send buffer[2] to buffer[4].
            serialPort.write(buffer, offset, length);
        }
        catch (IOException ioE)
        {
            ioE.printStackTrace();
            ret = false;
        }

        return ret;
    }

    /**
     * 文字列データ（String）の書き込み
     * 
     * @param data      出力するデータ
     * 
     * @return    true:正常 false:失敗
     */
    // **********************************************************************************************
    public boolean write(String data)
    {
        boolean ret = true;
        // A null string returns false before the port is checked.
        if(null == data)
        {
            return false;
        }
        if(null == serialPort)
        {
            return false;
        }

        try
        {
            // getBytes() encodes with the platform's default charset, so non-ASCII text is sent as
            // that charset's bytes.
            serialPort.write(data.getBytes());
        }
        catch (IOException ioE)
        {
            ioE.printStackTrace();
            ret = false;
        }

        return ret;
    }

    /**
     * 受信バイト配列データ読み込み
     * 
     * @param buffer    読み込みデータ取得引数
     * 
     * @return    読み込みデータ数 (0以下：失敗)
     */
    // **********************************************************************************************
    public int read(byte[] buffer)
    {
        int ret = 0;
        if(null == serialPort)
        {
            // -1 for a closed port keeps "0 or less means failure" consistent with the IOException
            // case.
            return -1;
        }

        try
        {
            // Returns the count SerialPort reports into buffer; the caller reads only that many
            // bytes from the buffer.
            ret = serialPort.read(buffer);
        }
        catch (IOException ioE)
        {
            ioE.printStackTrace();
            ret = -1;
        }
        
        return ret;
    }

    /*==============================================================================================
                                    Constant(定数定義クラス)
    ==============================================================================================*/
    // **********************************************************************************************
    public static class CONSTANT
    {
        /**
         * シリアルポートのボーレート定義
         */
        public static class BAUDRATE {
            /** ボーレート：9600bps */
            public static final int BAUDRATE_9600 = 9600;
            /** ボーレート：19200bps */
            public static final int BAUDRATE_19200 = 19200;
            /** ボーレート：38400bps */
            public static final int BAUDRATE_38400 = 38400;
            /** ボーレート：57600bps */
            public static final int BAUDRATE_57600 = 57600;
            /** ボーレート：115200bps */
            public static final int BAUDRATE_115200 = 115200;
        }
    }
}
