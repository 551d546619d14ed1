package de.gartemex.android.cashreg.device;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.system.IOParameterDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.Library;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.tools.LogCat;

public class EvisReader {

  private SeriellPort Seriell = new SeriellPort();
  private Library Lib = new Library();
  private boolean				 IsPortOpen = false;

  public class CardStatus{
    public byte Status = 0;
    public byte Info = 0;
  }

  public class Category {
    public int    ErrorNo = 0;
    public byte   Department = 0;
    public byte   User = 0;
    public byte   SftPrice = 0;
    public String Number = new String();
  }

  public static final int      Success= 0;
  public static final int      UNKNOWNCMD = 1;
  public static final int      NoCardInsert = 2;
  public static final int      NoReader = 3;
  public static final int      NoResponce = 4;
  public static final int      WrongCMD = 5;
  public static final int      WrongFormat = 6;
  public static final int      GeneralError = 7;
  public static final int      InvalidCmd = 8;
  public static final int      WrongOperation= 9;
  public static final int      WrongValue = 10;
  public static final int      CardReadError = 11;
  public static final int      CardWriteError = 12;
  public static final int      LoginError = 13;
  public static final int      LoginOKMsg = 14;

  final char DirectAccess    =    (int)'>';
  final char DisplayCntrl    =    (int)'?';
  final char BuzzerCntrl     =    (int)'@';
  final char SyncCntrl       =    (int)'G';
  final char ValueWrite      =    (int)'N';
  final char ValueRead       =    (int)'O';
  final char CategoryRead    =    (int)'Q';
  final char SerialNoRead    =    (int)'R';
  final char StatusRead      =    (int)'U';
  final char ControlAdvice   =    (int)'V';
  final char SpecAplRead     =    (int)'W';
  final char SpecAplWrite    =    (int)'X';
  final char SlaveAdressSet  =    (int)'Z';
  final char HardPortRead    =    (int)'[';
  final char HardPortSet     =    (int)'\\';
  final char CardIDRead      =    (int)']';
  final char ParameterRead   =    (int)'_';
  final char ParameterWrite  =    (int)'`';

  final char ERR_LOGIC       =    (int)'~';
  final char ERR_COM         =    (int)'\u007f';

  final char ReaderError     =    (int)'\u00ff';
  final char ReaderPassiv    =    (int)'\u00fe';
  final char AccessError     =    (int)'\u00fd';
  final char WriteError      =    (int)'\u00fc';
  final char ReadError       =    (int)'\u00fb';
  final char AplError        =    (int)'\u00fa';
  final char LimitError      =    (int)'\u00f9';
  final char ChgCardError    =    (int)'\u00f8';
  final char AdrChgError     =    (int)'\u00f7';
  final char NoValueError    =    (int)'\u00f6';
  final char NoPortError     =    (int)'\u00f5';
  final char WrongPortError  =    (int)'\u00f4';
  final char BusyError       =    (int)'\u00f3';
  final char ParaFuncError   =    (int)'\u00f2';
  final char ParaNoError     =    (int)'\u00f1';
  final char ParaRightError  =    (int)'\u00f0';
  final char ParaAreaError   =    (int)'\u00ef';
  final char ParaAccError    =    (int)'\u00ee';
  final char InternalError   =    (int)'\u00ed';
  final char TimeAccess      =    (int)'\u0080';
  final char CardMove        =    (int)'@';
  final char SpecApp         =    (int)' ';
  final char CardClamp       =    (int)'\u0010';
  final char CardExist       =    (int)'\u0008';
  final char KeyPressExist   =    (int)'\u0004';
  final char CashCard        =    (int)'\u0002';

  final char EvisDead        =    (int)'\u0001';


  public EvisReader() {


  }

  public boolean OpenPort() {
    if ( IsPortOpen )
      return true;

    IOParameterDB.SerielValues ComValues = new IOParameterDB().GetComPortByDevice( MainActivity.getMainContext().getString(R.string.init_card) );

    if ( !(IsPortOpen = Seriell.OpenComport( ComValues )) )
    {
      Seriell.CloseComPort();
      IsPortOpen = Seriell.OpenComport( ComValues );
    }

    return IsPortOpen;
  }

  public boolean ClosePort() {
    if ( IsPortOpen ) {
      Seriell.CloseComPort();
      IsPortOpen = false;
    }
    return true;
  }

  ////////////////////////////////////////////////////////////////////////////
  // Synchronize
  private int Synchronize()
  {

    SeriellPort.SerialData SndPacket = new SeriellPort.SerialData(), RcvPacket = new SeriellPort.SerialData();

    if ( !OpenPort() )
      return( NoResponce );

    SndPacket.Buffer[0]= SyncCntrl;
    SndPacket.Buffer[1]= (int)'4';
    SndPacket.Buffer[2]= (int)'7';
    SndPacket.Buffer[3]= 0x0d;

    SndPacket.Length = 4;

    for (int attempt=0; attempt<10; attempt++)
    {

      if ( Seriell.SendBytes( SndPacket ) != 0 )
        return( NoResponce );

      RcvPacket = Seriell.GetBytes( RcvPacket, 5 );
      if ( RcvPacket.Error == 1 && RcvPacket.Buffer[0] == SyncCntrl ) {
        return Success;
      }
    }
    return( NoResponce );

  }

  ////////////////////////////////////////////////////////////////////////////
  // ReadSerialNo
  ////////////////////////////////////////////////////////////////////////////
  public ElatecReader.CardResponce ReadSerialNo( ElatecReader.CardResponce SerialNo )
  {

    SeriellPort.SerialData SndPacket = new SeriellPort.SerialData(), RcvPacket = new SeriellPort.SerialData();

    CardStatus CurStatus = new CardStatus();

    if ( Synchronize() == Success ) {

      CurStatus = GetStatus();

      if( (CurStatus.Status & CardExist)==CardExist ) {

        SndPacket.Buffer[0]= SerialNoRead;
        SndPacket.Buffer[1]= (int)'5';
        SndPacket.Buffer[2]= (int)'2';
        SndPacket.Buffer[3]= 0x0d;

        SndPacket.Length = 4;

        if ( Seriell.SendBytes( SndPacket ) != 0 )
        {
          SerialNo.ErrorCode = NoResponce;
          return SerialNo;
        }

        RcvPacket = Seriell.GetBytes( RcvPacket, 10 );

        if ( RcvPacket.Error == 1 ) {

          if ( RcvPacket.Buffer[0] == ERR_LOGIC )	{
            char Number[] = new char[4];
            Lib.CopyByte2Char(RcvPacket.Buffer, 1, Number, 0, 4);
            LogCat.LogCust("Error SerienNum: "+String.copyValueOf(Number,0,4));
            SerialNo.ErrorCode = NoResponce;
            return SerialNo;
          }

          if ( RcvPacket.Buffer[0] == SerialNoRead ) {

            StringBuffer CardNo = new StringBuffer();

            for (int n=1; n<=3; n++ )
              CardNo.append( (char)RcvPacket.Buffer[n] );

            SerialNo.Answer = CardNo.toString();

            SerialNo.ErrorCode = Success;
          }
        }
      }
    }
    return SerialNo;
  }

  ////////////////////////////////////////////////////////////////////////////
  // GetCategory
  ////////////////////////////////////////////////////////////////////////////
  public Category GetCategory( )
  {

    SeriellPort.SerialData SndPacket = new SeriellPort.SerialData(), RcvPacket = new SeriellPort.SerialData();

    CardStatus CurStatus = new CardStatus();

    Category CardCategory = new Category();
    CardCategory.ErrorNo = NoReader;

    if ( Synchronize() == Success ) {
      CardCategory.ErrorNo = NoCardInsert;

      CurStatus = GetStatus();

      if( (CurStatus.Status & CardExist)==CardExist ) {

        CardCategory.ErrorNo = NoResponce;
        SndPacket.Buffer[0]= CategoryRead;
        SndPacket.Buffer[1]= (int)'5';
        SndPacket.Buffer[2]= (int)'1';
        SndPacket.Buffer[3]= 0x0d;

        SndPacket.Length = 4;

        if ( Seriell.SendBytes( SndPacket ) != 0 )
            return CardCategory;

        RcvPacket = Seriell.GetBytes( RcvPacket, 5 );

        if ( RcvPacket.Error == 1 ) {

          if ( RcvPacket.Buffer[0] == ERR_LOGIC )	{
            char Number[] = new char[4];
            Lib.CopyByte2Char(RcvPacket.Buffer, 1, Number, 0, 4);
            LogCat.LogCust("Error Kategorie: "+String.copyValueOf(Number,0,4));
            CardCategory.ErrorNo = (int)ChgCardError;
            return CardCategory;
          }

          if ( RcvPacket.Buffer[0] == CategoryRead ) {

            CardCategory.Department = (byte)Lib.ConvFromDblAscii( RcvPacket.Buffer, 1,2 );
            CardCategory.User       = (byte)Lib.ConvFromDblAscii( RcvPacket.Buffer, 3,2 );
            CardCategory.SftPrice   = (byte)Lib.ConvFromDblAscii( RcvPacket.Buffer, 5,2 );

            LogCat.LogCust("PK=" + CardCategory.SftPrice + " BK=" + CardCategory.User);

            StringBuffer Number = new StringBuffer();

            char chCardNo[] = new char[6];
            Lib.CopyByte2Char( RcvPacket.Buffer, 7, chCardNo, 0, 6 );
            Number.append( String.copyValueOf(chCardNo, 0, 6)  );

            LogCat.LogCust("Number " + Number);

            CardCategory.Number = Number.toString();
            CardCategory.ErrorNo = Success;

          }
        }
      }
    }
    return CardCategory;
  }

  public int ReadSerialNo( )
  {
    if ( Synchronize() == Success ) {
      return Success;
    }
    ClosePort();
    return NoReader;
  }

  ////////////////////////////////////////////////////////////////////////////
  // ReadCardValue
  ////////////////////////////////////////////////////////////////////////////
  public ElatecReader.CardResponce ReadCardValue()
  {
    ElatecReader.CardResponce Responce = new ElatecReader.CardResponce();

    SeriellPort.SerialData SndPacket = new SeriellPort.SerialData(), RcvPacket = new SeriellPort.SerialData();

    CardStatus CurStatus = new CardStatus();

    if ( Synchronize() == Success ) {

      CurStatus = GetStatus();

      if( (CurStatus.Status & CardExist)==CardExist ) {

        if( (CurStatus.Status & CashCard)!=CashCard ) {

          Responce.ErrorCode = ErrorNo.ERR_NO_CARD_INSERT;
          return Responce;

        }
        SndPacket.Buffer[0]= ValueRead;
        SndPacket.Buffer[1]= (int)'4';
        SndPacket.Buffer[2]= (int)'F';
        SndPacket.Buffer[3]= 0x0d;

        SndPacket.Length = 4;

        if ( Seriell.SendBytes( SndPacket ) != 0 ) {
          Responce.ErrorCode = ErrorNo.ERR_CARD_READ_ERROR;
          return Responce;
        }

        RcvPacket = Seriell.GetBytes( RcvPacket, 10 );

        if ( RcvPacket.Error == 1 ) {

          if ( RcvPacket.Buffer[0] == (int)'~' ){
            char Number[] = new char[4];
            Lib.CopyByte2Char(RcvPacket.Buffer, 1, Number, 0, 4);
            LogCat.LogCust("Error Lesen: "+String.copyValueOf(Number,0,4));
            Responce.ErrorCode = ErrorNo.ERR_CARD_READ_ERROR;
          }

          if ( RcvPacket.Buffer[0] == ValueRead ) {

            int Value=0;
            Value = Lib.ConvFromDblAscii( RcvPacket.Buffer, 1,6 );
            Responce.Answer = String.valueOf(Value);

            Value = Lib.ConvFromDblAscii( RcvPacket.Buffer, 7,6 );
            Responce.Answer2 = String.valueOf(Value);

            LogCat.LogCust("Cur Wert: "+ Responce.Answer + " Max Wert: "+Responce.Answer2);
          }
        }
      }
    }
    return Responce;
  }

  ////////////////////////////////////////////////////////////////////////////
  // WriteCardValue
  ////////////////////////////////////////////////////////////////////////////
  public int WriteCardValue(EBCD Value)
  {
    CardStatus CurStatus = new CardStatus();
    SeriellPort.SerialData SndPacket = new SeriellPort.SerialData(), RcvPacket = new SeriellPort.SerialData();

    SndPacket.Length = 14;
    SndPacket.Buffer[0] = ValueWrite;
    SndPacket.Buffer[1] = (int)'F';
    SndPacket.Buffer[2] = (int)'F';
    SndPacket.Buffer[3] = (int)'F';
    SndPacket.Buffer[4] = (int)'F';

    Lib.Value2DblAscii(Value, SndPacket.Buffer, 3, 5);

    SndPacket.Buffer = DoEvisCRC( SndPacket.Buffer, 11 );

    GetCardStatus(); // first synchronizing !!!

    if ( Seriell.SendBytes( SndPacket ) != 0 )
        return ErrorNo.ERR_CARD_WRITE_ERROR;

    RcvPacket = Seriell.GetBytes( RcvPacket, 50 );

    if ( RcvPacket.Error == 1 ) {

      if ( RcvPacket.Buffer[0] == ERR_LOGIC )	{
        char Number[] = new char[4];
        Lib.CopyByte2Char(RcvPacket.Buffer, 1, Number, 0, 4);
        LogCat.LogCust("Write Error: "+String.copyValueOf(Number,0,4));
        return ErrorNo.ERR_CARD_WRITE_ERROR;
      }

      if ( RcvPacket.Buffer[0] == ValueWrite ) {
        for ( int n=0; n<10; n++) {
          CurStatus = GetStatus(); /* wait until new value written */
          if ( CurStatus.Info == 0 ) {
            return Success;
          }
        }
      }
    }

    return ErrorNo.ERR_CARD_WRITE_ERROR;

  }
  ////////////////////////////////////////////////////////////////////////////
  // GetCardStatus
  ////////////////////////////////////////////////////////////////////////////
  public boolean GetCardStatus() {

    CardStatus CardSTS = GetStatus();
    return ((CardSTS.Status & CardExist) == CardExist);
  }


  ////////////////////////////////////////////////////////////////////////////
  // GetStatus
  ////////////////////////////////////////////////////////////////////////////
  private CardStatus GetStatus()
  {

    SeriellPort.SerialData SndPacket = new SeriellPort.SerialData(), RcvPacket = new SeriellPort.SerialData();

    CardStatus CurStatus = new CardStatus();

    if ( Synchronize() == Success ) {

      SndPacket.Buffer[0]= StatusRead;
      SndPacket.Buffer[1]= '5';
      SndPacket.Buffer[2]= '5';
      SndPacket.Buffer[3]= 0x0d;
      SndPacket.Length = 4;

      if ( Seriell.SendBytes( SndPacket ) != 0 )
          return CurStatus;

      RcvPacket = Seriell.GetBytes( RcvPacket, 5 );

      if ( RcvPacket.Error == 1 ) {

        if ( RcvPacket.Buffer[0] == ERR_LOGIC ){
          char Number[] = new char[4];
          Lib.CopyByte2Char(RcvPacket.Buffer, 1, Number, 0, 4);
          LogCat.LogCust("Error Status: "+String.copyValueOf(Number,0,4));
          return CurStatus;
        }

        if ( RcvPacket.Buffer[0] == StatusRead ) {

          CurStatus.Status = (byte)Lib.ConvFromDblAscii( RcvPacket.Buffer, 1,2 );

          CurStatus.Info   = (byte)Lib.ConvFromDblAscii( RcvPacket.Buffer, 3,2 );

          LogCat.LogCust("Status: "+Integer.toBinaryString((CurStatus.Status+256)%256)+" Info: "+Integer.toHexString(CurStatus.Info));

        }
      }
    }
    return CurStatus;
  }

  ////////////////////////////////////////////////////////////////////////////
  // CardControl
  ////////////////////////////////////////////////////////////////////////////
  public void CardControl( )
  {
    SeriellPort.SerialData SndPacket = new SeriellPort.SerialData(), RcvPacket = new SeriellPort.SerialData();

    if ( Synchronize() == Success ) {

      SndPacket.Buffer[0]= ControlAdvice;
      SndPacket.Buffer[1]= '0';
      SndPacket.Buffer[2]= '2';
      SndPacket.Buffer[3]= 0x00;


      SndPacket.Buffer[4]= 0x00;
      SndPacket.Buffer[5]= 0x00;
      SndPacket.Length = 6;

      SndPacket.Buffer = DoEvisCRC( SndPacket.Buffer, 3 );

      if ( Seriell.SendBytes( SndPacket ) != 0 )
          return;

      RcvPacket = Seriell.GetBytes( RcvPacket, 10 );

      if ( RcvPacket.Error == 1 ) {

        if ( RcvPacket.Buffer[0] == ERR_LOGIC )	{
          char Number[] = new char[4];
          Lib.CopyByte2Char(RcvPacket.Buffer, 1, Number, 0, 4);
          LogCat.LogCust("Error Status: "+String.copyValueOf(Number,0,4));
          return;
        }
      }
    }
    return;
  }

  ////////////////////////////////////////////////////////////////////////////
  // DoEvisCRC
  ////////////////////////////////////////////////////////////////////////////

  private byte[] DoEvisCRC( byte[] Buffer, int EndPos )
  {
    int count;
    char OrCRC;

    OrCRC='\0';
    for (count=0; count<EndPos; count++ )
    {
      OrCRC ^= Buffer[count];
    }

    Lib.ConvToSingleAscii( Buffer, OrCRC, EndPos );

    Buffer[EndPos+2]=0x0d;
    return Buffer;

  }

}
