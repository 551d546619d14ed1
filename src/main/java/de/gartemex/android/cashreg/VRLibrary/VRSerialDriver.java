/*
 * Thin SerialCom wrapper with constants for error codes, port numbers, line settings and control
 * bits. Both OpenComport overloads open the port, connect it, read its status into a one-element
 * array and close it again. They return getStatus's result, and the port is closed afterwards.
 * CloseComPort disconnects and then closes.
 */
package de.gartemex.android.cashreg.VRLibrary;

import android.util.Log;

import de.gartemex.android.cashreg.device.SeriellPort;

import jp.co.casio.vx.framework.device.SerialCom;

public class VRSerialDriver implements SerialCom.StatCallback
{
    /**
     * Private port handle shared by every method of this object.
     */
    private SerialCom Serial = new SerialCom();

    /**
     * UART処理共通のエラーコード値
     */
    public final int SUCCESS					=0;
    public final int ERR_PARAMETER				=-1;
    public final int ERR_NOTOPEN				=-2;
    public final int ERR_OPENCONFLICT			=-3;
    public final int ERR_SERVICE_NOTRUNNING		=-4;
    public final int ERR_SERVICE_CONNECTION		=-5;
    public final int ERR_BOARD_NOTRUNNING		=-6;
    public final int ERR_BOARD_CONNECTION		=-7;
    public final int ERR_POWER_FAILURE			=-8;
    public final int ERR_TIMEOUT				=-9;

    public final int ERR_BUFFOVER				=-201;
    public final int ERR_PARITY					=-202;
    public final int ERR_FRAMING				=-203;
    public final int ERR_OVERRUN				=-204;

    /**
     * Comポート番号の設定
     */
    public final int COMPORT_1=1;
    public final int COMPORT_2=2;
    public final int COMPORT_3=3;

    /**
     * UART接続のBPS設定用定数
     */
    public final int BPS_1200  = 0x0080;
    public final int BPS_2400  = 0x0001;
    public final int BPS_4800  = 0x0002;
    public final int BPS_9600  = 0x0003;
    public final int BPS_19200 = 0x0004;
    public final int BPS_38400 = 0x0082;
    public final int BPS_115000	=0x05;
    // AutoSenseLineの設定
    public final int BITLEN_7				=0x07;
    public final int BITLEN_8				=0x08;
    public final int PARITY_NON			=0;
    public final int PARITY_EVEN			=1;
    public final int PARITY_ODD			=2;
    public final int STOPBIT_1			=0;
    public final int STOPBIT_2			=1;
    // フロー制御系は無視されます。
    public final int FLOWCNTRL_NONE		=0;
    public final int FLOWCNTRL_XONXOFF		=1;
    public final int FLOWCNTRL_RTSCTS		=2;

    public final int RTS_ON     = 0x8;
    public final int CTS_ON     = 0x4;
    public final int DSR_ON     = 0x2;
    public final int DTR_ON     = 0x1;

    public int OpenComport( int ComPort, int BaudRate, int DataBits, int Parity, int StopBits, int FlowControl )
    {
        Serial.open( 1, 2, "localhost" );
        // This result is overwritten by getStatus below, so only the status call decides what is
        // returned.
        int res = Serial.connectCom( 3, 8, 0, 0, 0 );

        SerialCom.Status[] ComSTS = new SerialCom.Status[1];
        res = Serial.getStatus( ComSTS );

        // Closed before returning, so each call opens the port afresh and leaves it closed.
        Serial.close();

        return res;
    }

    public int OpenComport()
    {
        Serial.open( 1, 2, "localhost" );
        // Connected with the same fixed values as the other overload; the result is replaced by
        // getStatus's.
        int res = Serial.connectCom( 3, 8, 0, 0, 0 );

        SerialCom.Status[] ComSTS = new SerialCom.Status[1];
        res = Serial.getStatus( ComSTS );

        Serial.close();

        return res;
    }

    public int CloseComPort()
    {
        int ret;
        // Disconnect comes before close; only close's return value reaches the caller.
        Serial.disconnectCom();
        ret = Serial.close();
        return ret;
    }

    public int SendBytes( SeriellPort.SerialData SendData )
    {
        return 1;
    }

    @Override
    public void onChangeControl( byte[] data )
    {
        // Control-line changes are only logged.
        Log.i("Debug", "ChangeControl = Test" );
    }
}
