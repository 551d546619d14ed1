/*
 * Reads barcode scanner input from a SerialCom port on a background thread and delivers each scan
 * to a caller's Handler. WaitForScanner stores the handler, registers this object as the SerialCom
 * callback and starts the reader thread. The thread opens the port from ScanComValues, which must
 * be filled before the call, and raises RTS. It then polls: each burst of bytes is gathered until
 * a read comes back empty, converted by ScannerDriver.ConvertScanData and posted as a message.
 * StopThread clears the static DoRunThread flag, which all instances share, and closes the port.
 * The private Get helpers turn the stored setting strings into the int values passed to
 * connectCom.
 */
package de.gartemex.android.cashreg.VRLibrary;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import de.gartemex.android.cashreg.database.system.IOParameterDB;
import de.gartemex.android.cashreg.device.ScannerDriver;
import de.gartemex.android.cashreg.device.SeriellPort;

import jp.co.casio.vx.framework.device.SerialCom;

public class VRScanner implements SerialCom.StatCallback
{
    /**
     * Port handle for this scanner; the reader thread opens it and StopThread closes it.
     */
    SerialCom Serial = new SerialCom();

    /**
     * Settings read once when the reader thread starts; a ComPortNo of 0 makes the thread exit
     * before opening anything.
     */
    public IOParameterDB.SerielValues ScanComValues = new IOParameterDB.SerielValues();

    /**
     * Kept copy of the handler; the thread posts to the RetHandler parameter it captured, which is
     * the same object.
     */
    Handler ReturnHandler;

    /**
     * UART接続のBPS設定用定数
     */
    public final int BPS_1200  = 0x0080;
    public final int BPS_2400  = 0x0001;
    public final int BPS_4800  = 0x0002;
    public final int BPS_9600  = 0x0003;
    public final int BPS_19200 = 0x0004;
    public final int BPS_38400 = 0x0082;
    public final int BPS_115000 = 0x05;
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

    /**
     * Bits passed to setControl and tested against the word returned by getControl in
     * SetControlSignal.
     */
    public final int RTS_ON     = 0x08;
    public final int DTR_ON     = 0x01;
    /********************************************************************/
    /* 外部に公開するメソッド                                          */
    /********************************************************************/
    public void WaitForScanner( Context NewContext, Handler RetHandler )
    {
        ReturnHandler = RetHandler;
        // Registered before the thread opens the port, so SerialCom has this object as its
        // StatCallback from the start.
        Serial.setCallback(this);
        _WaitScannerInput( NewContext, RetHandler );
    }

    /**
     * ユーザが読み取り医療を押しているかどうかを監視するスレッド
     */
    public static boolean DoRunThread = true;

    /********************************************************************/
    /* スレッドについて                                                         */
    /********************************************************************/
    private synchronized void _WaitScannerInput( Context NewContext, final Handler RetHandler )
    {
        // Set back to true so a new thread can run after an earlier StopThread; being static, a
        // StopThread on any VRScanner ends every running loop.
        DoRunThread = true;
        new Thread( new Runnable()
        {

            @Override
            public void run()
            {

                if( ScanComValues.ComPortNo == 0 )
                    return;

                // A negative result is either -1 from a failed open or an error from connectCom;
                // it is only logged and the handler never hears of it.
                int ret = OpenComportByValue( ScanComValues );

                if( ret < 0 )
                {
                    Log.i("Critical Error", "V-R7 Scanner = " + ret);
                    return;
                }

                // RTS is raised once after the port is set up; the returned value is not checked.
                SetControlSignal( RTS_ON );

                SeriellPort.SerialData ScanData = new SeriellPort.SerialData();
                // Each readData call fills at most these 128 bytes; ScanData accumulates a whole
                // burst across several calls.
                byte[] Buffer = new byte[128];


                while( DoRunThread )
                {
                    int ReadBytes = Serial.readData( Buffer );

                    if( ReadBytes > 0 )
                    {
                        // ScanData.Length is 0 here after the reset at the end of each delivered
                        // scan, so the first chunk lands at the start of the buffer.
                        System.arraycopy( Buffer, 0, ScanData.Buffer, ScanData.Length, ReadBytes);
                        ScanData.Length = ReadBytes;

                        // Further chunks are read every 100 ms until a read returns 0 or less, so
                        // a pause ends the scan; for example, chunks of 10 and 5 bytes followed by
                        // an empty read give Length 15.
                        while( ReadBytes > 0 )
                        {
                            try
                            {
                                Thread.sleep( 100 );
                            } catch( InterruptedException e )
                            {
                                e.printStackTrace();
                            }

                            ReadBytes = Serial.readData( Buffer );

                            if( ReadBytes > 0 )
                            {
                                System.arraycopy( Buffer, 0, ScanData.Buffer, ScanData.Length, ReadBytes );
                                ScanData.Length += ReadBytes;
                            }
                        }

                        // Message code 0 carries the converted scan as its object; Length is reset
                        // right after, so the next burst starts at offset 0.
                        RetHandler.sendMessage( RetHandler.obtainMessage( 0, ScannerDriver.ConvertScanData(ScanData.Buffer, ScanData.Length) ) );
                        ScanData.Length = 0;
                    }

                    try
                    {
                        // Idle poll interval; DoRunThread is only rechecked after this sleep, so a
                        // stop can take up to about 300 ms to be noticed.
                        Thread.sleep( 300 );
                    } catch( InterruptedException e )
                    {
                        e.printStackTrace();
                    }
                }
            }
        } ).start();
    }

    public void StopThread()
    {
        // The flag is cleared before the port is closed, while the thread may still be inside
        // readData or sleeping.
        DoRunThread = false;
        Serial.close();
    }

    @Override
    public void onChangeControl( byte[] data )
    {
        // Control-line changes are only logged.
        Log.i("Debug", "ChangeControl = Test" );
    }

    /********************************************************************/
    /* IO関係について                                                          */
    /********************************************************************/
    private int OpenComportByValue( IOParameterDB.SerielValues ComValues )
    {
        // comport open
        if( Serial.open( ComValues.ComPortNo, 1, "localhost" ) != 0 )
        {
            // -1 stands for a failed open; otherwise the result of connectCom is returned as is.
            return -1;
        }

        // com port set up
        return Serial.connectCom( GetIOBaudRate( ComValues.Speed ), GetDataBits(ComValues.BitLen),
                GetParity( ComValues.Parity ), GetStopBit( ComValues.StopBit ), GetFlowControl( ComValues.FlowCtrl ) );
    }

    /**
     * Exact string match; any unlisted rate such as "57600" gives 0. A null string throws
     * NullPointerException.
     */
    private int GetIOBaudRate( String Baudrate )
    {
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
     * Only "7" selects 7 data bits; "8", an empty string or anything else gives 8.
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
     * Case-sensitive: "odd" or "ODD" fall through to no parity.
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
     * Only "2" selects two stop bits; every other value gives one.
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
     * Sets the signal and reads it back. If the read-back control word is nonzero and the
     * requested bit is set in that control word, the result becomes the signal's own value. For
     * example, 0x0B with RTS_ON requested gives 8. Otherwise getControl's result is returned
     * unchanged.
     */
    public int SetControlSignal( int KindOfSignal )
    {
        int[] contrl = {0};

        Serial.setControl( KindOfSignal );
        // getControl writes the current control word into contrl[0]; its own return value is the
        // result unless a matching bit is found below.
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

}
