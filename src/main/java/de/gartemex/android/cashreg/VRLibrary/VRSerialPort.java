/*
 * Drives a device over a SerialCom port. It opens the port from explicit constants or from stored
 * setting strings, sends with writeData and receives through a background reader thread. GetBytes
 * resets the shared ReadData, starts GetReadBytes and then loops until that thread sets
 * ReadData.Error to a nonzero value. The result is ERR_COM_SUCCESS or ERR_COM_TIMEOUT, and
 * GetBytes then copies it into the caller's SerialData. ReadData is the only hand-off between the
 * calling thread and the reader thread. The port must be opened before sending or receiving, and
 * CloseComPort disconnects and closes it.
 */
package de.gartemex.android.cashreg.VRLibrary;

import android.util.Log;

import de.gartemex.android.cashreg.database.system.IOParameterDB;
import de.gartemex.android.cashreg.device.SeriellPort;
import de.gartemex.android.cashreg.library.Library;
import de.gartemex.android.cashreg.tools.LogCat;

import jp.co.casio.vx.framework.device.SerialCom;

public class VRSerialPort implements SerialCom.StatCallback
{
    SerialCom Serial = new SerialCom();

    /*
     * 受信結果を格納している構造体
     */
    public SeriellPort.SerialData ReadData = new SeriellPort.SerialData();

    /**
     * BP-D201関係で必要な定数値
     */
    static final int REMAIN_SEND_BYTES		= 0;
    static final int REMAIN_RECIEVE_BYTES	= 2;
    static final int CONTROL_STATUS_BYTE	= 4;
    static final int ERROR_STATUS_BYTE		= 5;

    /**
     * SDK共通のエラーコード値
     */
    public static final int ERR_COM_NONE	= 0;
    public static final int ERR_COM_SUCCESS		= 1;

    public static final int ERR_COM_TIMEOUT  = -6;

    static final int ERR_COM_SENDBUFOVER = -20;
    static final int ERR_COM_PARITY		= -21;
    static final int ERR_COM_FRAME		= -22;
    static final int ERR_COM_OVERRUN		= -23;
    static final int ERR_COM_RECVBUFOVER	= -24;
    static final int ERR_COM_UNKNOWN		= -25;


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

    /**
     * BP-D201から送られてくるのステータスの種類
     */
    public final int STATUS_OF_SENDING    = 0;
    public final int STATUS_OF_RECIEVING  = 1;
    public final int STATUS_OF_FLOWCNTRL  = 2;
    public final int STATUS_OF_ERROR  = 3;

    public final int RTS_ON     = 0x8;
    public final int CTS_ON     = 0x4;
    public final int DSR_ON     = 0x2;
    public final int DTR_ON     = 0x1;

    /********************************************************************/
    /* Comポートの設定やオーポンなどの処理                                       */
    /********************************************************************/
    public int OpenComport( int ComPort, int BaudRate, int DataBits, int Parity, int StopBits, int FlowControl )
    {
        // -1 stands for a failed open; the other arguments go to connectCom unchanged, so callers
        // must pass this class's BPS, BITLEN, PARITY, STOPBIT and FLOWCNTRL values.
        if( Serial.open( ComPort, 1, "localhost" ) != 0 )
        {
            return -1;
        }

        /*
         *  comport open
         */
        int res = Serial.connectCom( BaudRate, DataBits, Parity, StopBits, FlowControl );

        return res;
    }

    public int OpenComportByValue( IOParameterDB.SerielValues ComValues )
    {
        if( Serial.open( ComValues.ComPortNo, 1, "localhost" ) != 0 )
        {
            return -1;
        }

        // The callback is registered only on this path, after a successful open.
        Serial.setCallback( this );
        // com port set up
        return Serial.connectCom( GetIOBaudRate( ComValues.Speed ), GetDataBits(ComValues.BitLen),
                GetParity( ComValues.Parity ), GetStopBit( ComValues.StopBit ), GetFlowControl( ComValues.FlowCtrl ) );
    }

    public int CloseComPort()
    {
        Serial.disconnectCom();
        return Serial.close();
    }

    /*
     * 指定されたデータをBP-D201に送信
     */
    public int SendBytes( SeriellPort.SerialData SendData )
    {
        // writeData's result is kept in SendData.Error; when it equals ERR_COM_NONE, getEndStatus
        // is returned instead, otherwise the write error.
        if( (SendData.Error = Serial.writeData(SendData.Buffer, SendData.Length)) == ERR_COM_NONE )
        {
            return Serial.getEndStatus();
        }

        return SendData.Error;
    }

    /**
     * BP-D201から送られてくる受信データを格納してシリアルポートからきたデータ
     */
    public SeriellPort.SerialData GetBytes( SeriellPort.SerialData RcvData, int TimeOut )
    {
        // Both fields are cleared before the thread starts: the thread appends at Length, and the
        // loop below waits for Error to leave 0.
        ReadData.Length = 0;
        ReadData.Error = 0;

        // Returns at once; the reading happens on the new thread.
        GetReadBytes( TimeOut );

        // GetComStatus returns 0 and changes nothing, so this keeps looping until the reader
        // thread writes a nonzero Error.
        while( ReadData.Error == 0 )
        {
            GetComStatus(STATUS_OF_RECIEVING);
        }

        // On timeout the caller's buffer and Length are left as they were; only Error is copied.
        if( ReadData.Error == ERR_COM_SUCCESS )
        {
            System.arraycopy( ReadData.Buffer, 0, RcvData.Buffer, 0, ReadData.Length );
            RcvData.Length = ReadData.Length;
        }

        RcvData.Error = ReadData.Error;


        return RcvData;
    }

    public int GetComStatus( int KindOfInfo )
    {
        // Returns 0 for every kind of status.
        return 0;
    }



    public int SetControlSignal( int KindOfSignal )
    {
        int[] contrl = {0};

        Serial.setControl( KindOfSignal );
        int ret = Serial.getControl( contrl );

        if( contrl[0] != 0 )
        {
            if( KindOfSignal == RTS_ON )
            {
                if( (contrl[0] & RTS_ON) == RTS_ON )
                    ret = 8;	      //RTS_ON
            }
            else if( KindOfSignal ==DTR_ON )
            {
                if( (contrl[0] & DTR_ON) == DTR_ON )
                    ret = 1;
            }
        }

        return ret;
    }

    public int GetControlSignal()
    {
        int[] contrl = {0};
        // getControl's return code is dropped; only the control word it wrote is returned.
        Serial.getControl( contrl );

        return contrl[0];
    }

    private synchronized void GetReadBytes( final int TimeOut )
    {
        final int MyTimeOut;
        // TimeOut counts idle 100 ms polls, so 0 or a negative value gives 10 polls, about one
        // second, and 30 gives about three seconds.
        if( TimeOut <= 0 )	MyTimeOut = 10;
        else		        MyTimeOut = TimeOut;

    new Thread( new Runnable()
    {
        int ReadBytes;
        // Copy of the chosen timeout held by the Runnable; CountTimeOut counts empty polls toward
        // it.
        int ThreeadTimeOut = MyTimeOut;
        int CountTimeOut = 0;

        @Override
        public void run()
        {
            final int TIMEOUT_VALUE = 100;
            byte[] Buffer = new byte[1024];

            CountTimeOut = 0;

            // Each empty read sleeps 100 ms and counts once; the first non-empty read ends the
            // polling after its burst is gathered.
            while( CountTimeOut < ThreeadTimeOut )
            {
                ReadBytes = Serial.readData( Buffer );

                if( ReadBytes > 0 )
                {
                    try
                    {
                        System.arraycopy(Buffer, 0, ReadData.Buffer, ReadData.Length, ReadBytes);
                    }
                    catch( Exception e )
                    {
                        e.printStackTrace();
                    }
                    // Length is set to the first chunk's size; later chunks are appended after it.
                    ReadData.Length = ReadBytes;


                    // Further chunks are read every 50 ms until a read returns nothing; for
                    // example, chunks of 20 and 12 bytes give Length 32.
                    while( ReadBytes > 0)
                    {
                        try
                        {
                            Thread.sleep( TIMEOUT_VALUE/2 );
                        } catch( InterruptedException e )
                        {
                            e.printStackTrace();
                        }

                        ReadBytes = Serial.readData( Buffer );
                        if( ReadBytes > 0 )
                        {
                            System.arraycopy(Buffer, 0, ReadData.Buffer, ReadData.Length , ReadBytes);

                            ReadData.Length += ReadBytes;
                        }
                }

                // The local 1024-byte Buffer is logged, not ReadData, so the log shows the last
                // chunk read plus whatever remained in the array.
                LogCat.LogDebug("ComPort: " + Library.GetStringOfPacket(Buffer, Buffer.length));
                // 受信成功したらフラグを変える
                ReadData.Error = ERR_COM_SUCCESS;
                // Error is set only after the whole burst is in ReadData, which releases the wait
                // in GetBytes.
                break;
            }
            else
            {
                try
                {
                    Thread.sleep( TIMEOUT_VALUE );
                } catch( InterruptedException e )
                {
                    e.printStackTrace();
                }
                CountTimeOut++;
            }
        } // end of while

        // If nothing arrived within the polls, Length is still 0 and the result becomes a timeout;
        // a successful read keeps ERR_COM_SUCCESS.
        if( ReadData.Length <= 0 )
        {
            ReadData.Error = ERR_COM_TIMEOUT;
        }
        }
    } ).start();
    }

    /********************************************************************/
    /* IO関係について                                                          */
    /********************************************************************/
    private int GetIOBaudRate( String Baudrate )
    {
        // Exact string match; an unlisted rate such as "57600" gives 0, and a null string throws
        // NullPointerException.
        if( Baudrate.equals( "115200" ) )
        {
            return BPS_115000;
        }
        else if( Baudrate.equals( "38400" ) )
        {
            return BPS_38400;
        }
        else if( Baudrate.equals( "19200" ) )
        {
            return BPS_19200;
        }
        else if( Baudrate.equals( "9600" ) )
        {
            return BPS_9600;
        }
        else if( Baudrate.equals( "4800" ) )
        {
            return BPS_4800;
        }
        else if( Baudrate.equals( "2400" ) )
        {
            return BPS_2400;
        }
        else if( Baudrate.equals( "1200" ) )
        {
            return BPS_1200;
        }

        return 0;
    }

    /**
     * Only "7" selects 7 data bits; every other value gives 8.
     */
    private int GetDataBits( String DataBits )
    {
        if( DataBits.equals( "7" ) )
        {
            return BITLEN_7;
        }

        return BITLEN_8;
    }

    /**
     * Case-sensitive: "odd" or "even" in lower case give no parity.
     */
    private int GetParity( String Parity )
    {
        if( Parity.equals( "Odd" ) )
        {
            return PARITY_ODD;
        }
        else if( Parity.equals( "Even" ) )
        {
            return PARITY_EVEN;
        }

        return PARITY_NON;
    }

    /**
     * Only "2" selects two stop bits.
     */
    private int GetStopBit( String StopBit )
    {
        if( StopBit.equals( "2" ) )
        {
            return STOPBIT_2;
        }

        return STOPBIT_1;
    }

    /**
     * All three returns give FLOWCNTRL_NONE, so no flow control is requested whatever the stored
     * setting says.
     */
    private int GetFlowControl( String FlowControl )
    {
        if( FlowControl.equals( "RTS/CTS" ) )
        {
            return FLOWCNTRL_NONE;
        }
        else if( FlowControl.equals( "XON/XOFF" ) )
        {
            return FLOWCNTRL_NONE;
        }

        return FLOWCNTRL_NONE;
    }

    /**
     * Serial Portから直読みするために使用します。
     * @param Data 読み込みデータ
     */
    public byte[] ReadData( byte[] Data )
    {
        // The byte count from readData is discarded; the caller gets back the same array it passed
        // in.
        Serial.readData( Data );

        return Data;
    }

    @Override
    public void onChangeControl( byte[] data )
    {
        // Control-line changes are only logged.
        Log.i("Debug", "ChangeControl = Test" );
    }
}
