/*
 * Reads and writes blocks of a Mifare Classic customer card through Android's MifareClassic API.
 * The tag, connection and intent live in static fields that SetMifareReader fills and the card
 * methods then use. Before each block access the code connects if needed and authenticates the
 * block's sector, trying the custom key A, then the custom key B, then the default key A.
 * ReadCardData and WriteCardData reject blocks that SegmentInfo marks read-only, and can pass
 * block data through the AES card context. GetRegInformation walks blocks 1, 8, 16 and 40, and the
 * card program read from block 1 decides which later records are decoded and whether they are
 * decrypted.
 */
package de.gartemex.android.cashreg.device;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;

import de.gartemex.android.cashreg.customer.CustomerCardPGM;
import de.gartemex.android.cashreg.customer.CustomerElatecCard;
import de.gartemex.android.cashreg.library.AES;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.Library;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;

import java.io.IOException;
import java.util.Arrays;

public class MifareReader extends ElatecReader {

    /**
     * Static, so every instance shares one current card; SetMifareReader must run before the card
     * methods, which all report no card or error while this is null.
     */
    static Tag      tagFromIntent = null;
    static MifareClassic mfc = null;
    static Intent MfcIntent = null;
    private static MifareReader ReaderInstance = null;
    /**
     * Block numbers of the card records; DiscountRec, PriceSftRec and CheckNumberRec equal blocks
     * 8, 16 and 40, which GetRegInformation reads.
     */
    protected final int CardOwnerCodeRec = 1;
    protected final int CustomerCodeRec = 2;
    protected final int AccountRec = 4;
    protected final int DiscountRec = 8;
    protected final int PointsValueRec = 14;
    protected final int PriceSftRec = 16;
    protected final int PrePaidValueRec = 22;
    protected final int BonusValueRec = 26;
    protected final int CustNameRec = 32;
    protected final int CheckNumberRec = 40;
    /**
     * A SegmentInfo entry equal to MyFare_ReadOnly makes both ReadCardData and WriteCardData
     * return WrongOperation for that block.
     */
    private final char MyFare_ReadOnly = 2;
    private final char MyFare_ReadWrite = 1;
    public final byte[] KEY_DEFAULT = {(byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff};
    public final byte[] KEY_MIFARE_A = {};
    public final byte[] KEY_MIFARE_B = {};
    // The same Mifare Classic 1K block table as the Elatec reader's.
    private char[] SegmentInfo = super.SegmentInfo;
    private Library Lib;

    public MifareReader()
   {
       Lib =new Library();
   }
    /**
     * Replaces the shared tag, its MifareClassic handle and the intent for every instance; it does
     * not connect.
     */
    public void SetMifareReader(Tag newTag, Intent MyIntent)
    {
        tagFromIntent = newTag;
        mfc = MifareClassic.get(newTag);
        MfcIntent = MyIntent;
    }

    /**
     * Synchronized lazy creation, so concurrent first calls still get one shared instance.
     */
    public static synchronized MifareReader getInstance() {
        if (ReaderInstance == null)
            ReaderInstance = new MifareReader();
        return ReaderInstance;
    }

    public CardResponce ReadSerialNo(CardResponce SerialNo)
    {

        if(tagFromIntent != null)
        {
            try{
                if(!mfc.isConnected())
                {
                    mfc.connect();
                }
                if(mfc.isConnected()){

                    // Room for two characters per ID byte plus at least one zero char, on which
                    // the copy loop below stops; a 4-byte ID gives max(20, 9) = 20, a 10-byte ID
                    // gives 21.
                    char[] NFC_ID = new char[Math.max(20, tagFromIntent.getId().length * 2 + 1)];
                    StringBuffer MyID = new StringBuffer();

                    Library.hex2char(NFC_ID, tagFromIntent.getId(), tagFromIntent.getId().length, true);

                    for(int index=0; NFC_ID[index] != 0;index++)
                    {
                        MyID.append(NFC_ID[index]);
                    }

                    // Only the error code is set; the built ID string is not stored in SerialNo.
                    SerialNo.ErrorCode = Success;

                    return SerialNo;
                }

            }catch (IOException ex)
            {
                ex.printStackTrace();
            }

        }

        // Reached both with no tag and after a failed connect, so both report NoCardInsert.
        SerialNo.ErrorCode = NoCardInsert;
        return SerialNo;
    }


    /**
     * Connects to the current tag and reports Success once connect has not thrown; no tag or an
     * IOException gives NoReader.
     */
    public int ReadSerialNo()
    {
        if(tagFromIntent != null) {
            try {
                if (!mfc.isConnected()) {
                    mfc.connect();
                }
                mfc.isConnected();
                return Success;

            } catch (IOException ex) {
                ex.printStackTrace();
                return NoReader;
            }
        }
        return NoReader;
    }

    public CardResponce ReadCardData(int BlockNo,boolean DoDecrypt, boolean DoLogin){

        CardResponce  Responce = new CardResponce();

        // Range check comes first so the SegmentInfo lookup below cannot index outside the table.
        if(BlockNo < 0 || BlockNo >= SegmentInfo.length)
        {
            Responce.ErrorCode=WrongOperation;//unzulässiger zweiter Parameter
            return Responce;
        } else if(SegmentInfo[BlockNo] == MyFare_ReadOnly) {
            Responce.ErrorCode=WrongOperation;//unzulässiger zweiter Parameter
            return Responce;
        }

        // The tag is taken afresh from the stored intent, and this local handle shadows the static
        // mfc for the rest of the method.
        Tag MytagFromIntent= (Tag) MfcIntent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        MifareClassic mfc = MifareClassic.get(MytagFromIntent);

        if(tagFromIntent != null) {
            try {
                if (!mfc.isConnected()) {
                    mfc.connect();
                }
                if (mfc.isConnected()) {

                    // Mifare Classic 1K has four blocks per sector, so block 9 authenticates
                    // sector 2.
                    int Sector = BlockNo/4;

                    // Keys are tried in order until one succeeds; if all three fail, nothing is
                    // read and Responce keeps its initial error code.
                    boolean auth = mfc.authenticateSectorWithKeyA(Sector, KEY_MIFARE_A);

                    if (!auth) {
                        auth = mfc.authenticateSectorWithKeyB(Sector, KEY_MIFARE_B);
                    }

                    if (!auth) {
                        auth = mfc.authenticateSectorWithKeyA(Sector, KEY_DEFAULT);
                    }

                    if(auth)
                    {
                        byte[] ReadBuf = mfc.readBlock(BlockNo);
                        StringBuffer CardData = new StringBuffer();
                        char[] InCardData = new char[16];
                        char[] OutCardData = new char[16];

                        // Decryption converts the 16 bytes to chars, runs AES decryption in the
                        // card context and copies the result back into ReadBuf before the text
                        // conversion.
                        if(SegmentInfo[BlockNo] != MyFare_ReadOnly &&  DoDecrypt){
                            AES  MyAES = new AES();
                            MyAES.SetCardEncryptContext();
                            InCardData = Lib.CopyByte2Char(ReadBuf,0,InCardData,0,ReadBuf.length);
                            OutCardData = MyAES.Decrypt(InCardData,OutCardData,1);
                            Lib.CopyChar2Byte(OutCardData,0,ReadBuf,0,ReadBuf.length);
                            CardData.append(Lib.byte2HexString(ReadBuf));
                        }else{
                            CardData.append(Lib.byte2HexString(ReadBuf));
                        }

                        Responce.Answer = CardData.toString();
                        Responce.ErrorCode = Success;
                        return Responce;
                    }
                }

            } catch (IOException ex) {
            }
        }
        return Responce;
    }


    /**
     * Narrows up to 16 chars into a block buffer, optionally AES-encrypts it, then authenticates
     * the sector with the same key order as reading and writes the block.
     */
    public int WriteCardData(int BlockNo, char[] WriteData, boolean DoEncrypt, boolean  DoLogin) {

        byte [] WriteBuf= new byte[16];

        // Checked before OpenPort and before indexing SegmentInfo, so an out-of-range block
        // touches neither.
        if(BlockNo >= SegmentInfo.length || BlockNo < 0)
        {
            return WrongOperation;//unzulässiger zweiter Parameter
        }

        OpenPort();

        if(SegmentInfo[BlockNo] == MyFare_ReadOnly)
        {
            return WrongOperation;
        }

        // More than 16 chars cannot fit one block; fewer leave the remaining bytes zero, since a
        // new byte array starts zeroed.
        if(WriteData.length >  WriteBuf.length ){
            return WriteError;
        }

        // chars are narrowed to bytes one by one
        for(int index = 0; index < WriteData.length; index++)
        {
            WriteBuf[index] = (byte) WriteData[index];
        }

        // The encrypted bytes replace the narrowed ones in WriteBuf; encryption reads the first 16
        // chars of WriteData directly.
        if(DoEncrypt)
        {
            AES  MyAES = new AES();
            char[] CryptBuf = new char[16];
            char[] TmpBuf= new char[16];
            System.arraycopy(WriteData,0,CryptBuf,0,16);
            MyAES.SetCardEncryptContext();
            TmpBuf = MyAES.Encrypt(CryptBuf,TmpBuf,  1);
            Lib.CopyChar2Byte(TmpBuf,0,WriteBuf,0,WriteBuf.length);
        }

        if(tagFromIntent != null) {
            try {
                if (!mfc.isConnected()) {
                    mfc.connect();
                }
                if (mfc.isConnected()) {

                    boolean auth = mfc.authenticateSectorWithKeyA(BlockNo / 4, KEY_MIFARE_A);

                    if (!auth) {
                        auth = mfc.authenticateSectorWithKeyB(BlockNo / 4, KEY_MIFARE_B);
                    }

                    if (!auth) {
                        auth = mfc.authenticateSectorWithKeyA(BlockNo / 4, KEY_DEFAULT);
                    }

                    if (auth) {
                        mfc.writeBlock(BlockNo, WriteBuf);
                    }
                }
            } catch (IOException ex) {
            }
            // Returned whenever a tag is set, whatever the authentication or write outcome.
            return Success;
        }
        return WriteError;
    }

    /**
     * Writes 16 zero bytes without encryption to each block index in turn; WriteCardData's own
     * checks skip out-of-range and read-only blocks, and the method returns 0 regardless.
     */
    public int ClearCustomerCard()
   {
       char[] Buffer = new char[16];

       Arrays.fill(Buffer,(char) 0);

       for(int BlockNo = 0; BlockNo <= SegmentInfo.length; BlockNo++)
       {
           WriteCardData(BlockNo,Buffer,false,true);
       }
       return 0;
    }

    /**
     * Returns an empty CardInfo when no tag or no MifareClassic handle is set.
     */
    public CustomerElatecCard.CardInfo GetRegInformation()
    {
        CustomerElatecCard.CardInfo CardContent = new CustomerElatecCard.CardInfo();
        int BlockNo = 0;
        boolean IsProtected = true;

        if(tagFromIntent != null)
        {
            AES  MyAES = new AES();
            byte[] ReadBuf;
            char[] InCardData = new char[16];
            char[] OutCardData = new char[16];

            try{

                if(mfc == null){
                    return CardContent;
                }

                if(!mfc.isConnected())
                {
                    mfc.connect();
                }

                char[] NFC_ID = new char[Math.max(20, tagFromIntent.getId().length * 2 + 1)];
                StringBuffer MyID = new StringBuffer();
                Library.hex2char(NFC_ID, tagFromIntent.getId(), tagFromIntent.getId().length, true);
                for(int index=0; NFC_ID[index] != 0;index++) {
                    MyID.append(NFC_ID[index]);
                }

                // The serial number is stored before any block is read, so it is filled even if
                // later steps fail.
                CardContent.CardSerialNo = MyID.toString();

                CustomerCardPGM CardPGM = new CustomerCardPGM();

                BlockNo = 1;
                // The jumps below step from block 1 to 8 (1+6+1), then to 16 (8+7+1), then to 40
                // (16+23+1), and 40+1 ends the loop; a failed authentication instead advances one
                // block at a time.
                while((BlockNo <= 40) && mfc.isConnected())
                {
                    int Sector = BlockNo/4;

                    EBCD Data = new EBCD();

                    boolean auth = mfc.authenticateSectorWithKeyA(Sector, KEY_MIFARE_A);

                    if (!auth) {
                        auth = mfc.authenticateSectorWithKeyB(Sector, KEY_MIFARE_B);
                    }

                    if (!auth) {
                        auth = mfc.authenticateSectorWithKeyA(Sector, KEY_DEFAULT);
                    }

                    if(auth) {
                        ReadBuf = mfc.readBlock(BlockNo);
                    }else
                        {
                        BlockNo++;
                        continue;
                    }

                    // Block 1 holds the card program that decides which records follow and whether
                    // they are encrypted, so it must be read before blocks 8, 16 and 40.
                    if(BlockNo == 1)
                    {
                        CardContent.CardIDPGM.fromFormatedString(ReadBuf);
                        CardPGM.ReadPGM(CardContent.CardIDPGM);

                        IsProtected = CardPGM.IsCustCardDecrypted();

                        BlockNo +=6;

                        // A card whose customer card ID differs from the system setting is marked
                        // ERR_CARD_READ_ERROR and no further block is read.
                        if((GeneralSysPGM.getInstance().GetCustomerCardID().GetInt() != CardPGM.GetCustCardID()))// Dont read an unassigned card
                        {
                            CardContent.Status = ErrorNo.ERR_CARD_READ_ERROR;
                            break;
                        }

                        BlockNo++;
                        continue;

                    }
                    // Block 8 is decoded as the discount group only when the card program enables
                    // customer discount; decryption applies when IsProtected is true.
                    if( BlockNo == 8)
                   {
                       if(CardPGM.IsCustomerDiscount())
                       {

                           if(IsProtected)
                           {
                               MyAES.SetCardEncryptContext();
                               Lib.CopyByte2Char(ReadBuf,0,InCardData,0,ReadBuf.length);
                               OutCardData = MyAES.Decrypt(InCardData,OutCardData,1);
                               Lib.CopyChar2Byte(OutCardData,0,ReadBuf,0,ReadBuf.length);
                           }

                           Data.fromFormatedString(ReadBuf);
                           CardContent.DiscountGroup = Data.toString(20);
                       }

                       BlockNo += 7;

                   } else if(BlockNo == 16) {

                        if (CardPGM.IsCustomerPrcSft()) {
                            if (IsProtected) {
                                MyAES.SetCardEncryptContext();
                                Lib.CopyByte2Char(ReadBuf, 0, InCardData, 0, ReadBuf.length);
                                OutCardData = MyAES.Decrypt(InCardData, OutCardData, 1);
                                Lib.CopyChar2Byte(OutCardData, 0, ReadBuf, 0, ReadBuf.length);
                            }

                            Data.fromFormatedString(ReadBuf);
                            CardContent.PrcSftGroup = Data.toString(20);
                        }
                        BlockNo += 23;

                    } else if(BlockNo == 40) {
                        if(CardPGM.IsCheckNoAssignment())
                        {
                            if(IsProtected)
                            {
                                MyAES.SetCardEncryptContext();
                                Lib.CopyByte2Char(ReadBuf,0,InCardData,0,ReadBuf.length);
                                OutCardData = MyAES.Decrypt(InCardData,OutCardData,1);
                                Lib.CopyChar2Byte(OutCardData,0,ReadBuf,0,ReadBuf.length);
                            }

                            CardContent.CheckNo.fromFormatedString(ReadBuf);

                        }
                    }
                    BlockNo++;
                    continue;
                }

                // Closing here means the next call reconnects; it runs after the loop ends
                // normally or after the card ID mismatch break.
                mfc.close();

            }catch (IOException ex)
            {
                // An IOException zeroes the card program value and sets a numeric status so
                // callers can tell the read failed.
                ex.printStackTrace();
                CardContent.CardIDPGM.SetInt(0);
                CardContent.Status = 11;
            }


        }

        return CardContent;
    }
}
