/*
 * Builds and parses the fixed-layout byte packets exchanged with a hotel server. RoomRequest
 * serializes room and charge fields into a 257-byte frame. RoomResponce decodes a reply into room
 * state and eight print lines. The IDC classes each serialize one 60-byte record from register
 * state: a transaction header, a sold item, a finalize entry or an end record. Every serializer
 * writes its fields through a ByteBuffer in a fixed sequence, so a field's wire offset depends
 * only on the put order and the lengths of the arrays before it. Amounts and counts are filled as
 * BCD through EBCD.GetBCDData, while machine and clerk numbers are cut down to one byte.
 */
package de.gartemex.android.cashreg.HotelServer;

import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.Library;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * The outer class itself holds only the intToByteArray helper and two private constants; each
 * nested static class owns one packet layout.
 */
public class UKServerPacket {

    /**
     * Packs the low 24 bits of value big-endian into three bytes and drops anything above them.
     * For example, 5 gives {0x00,0x00,0x05}, 0x012345 gives {0x01,0x23,0x45} and -1 gives
     * {0xFF,0xFF,0xFF}. IdcDataEnd uses it to fill its 3-byte Records field.
     */
    public final static byte[] intToByteArray(int value) {
        return new byte[]{
                (byte)(value >>> 16),
                (byte)(value >>> 8),
                (byte)value};
    }

    // パケットの定義

    // データ構造体の作成
    public static class RoomRequest {

        /**
         * Writes the room header, then the 23-byte response block (eData through reserved2), then
         * the charge data. With the declared lengths the puts add up to exactly 257 bytes (29 + 23
         * + 205). Replacing any array with one of another length shifts every later offset, and a
         * longer one makes put throw BufferOverflowException.
         */
        byte[] GetBuffer() {

            byte[] Buffer = new byte[257];
            // wrap shares Buffer, so buff.array() at the end returns this same array rather than a
            // copy.
            ByteBuffer buff = ByteBuffer.wrap(Buffer);

            // シーケンス番号
            buff.put(ECR_ID);
            //      SHORT  外部端末からの要求フレーム連番
            buff.put(FrameSize);
            //      SHORT  ECRからの返信パケットの最大長
            buff.put(len);
            //      SHORT  パケット長
            buff.put(cmd);
            //      BYTE   要求コマンド
            buff.put(sts);
            //      BYTE   ステータス
            buff.put(txt);
            //      BYTE   TXT
            buff.put(roomNo);
            //      BYTE[] RoomNo
            buff.put(gestKey);
            //      BYTE   Gest key position 0-6
            buff.put(OpenSts);
            //      BYTE   0=close 1=open
            buff.put(reserved);
            //      byte[10]  to be used

            buff.put(eData);
            //      byte[10] 応答データ
            buff.put(count);
            //      BYTE  応答データの数
            buff.put(base);
            //      BYTE[] The template
            buff.put(reserved1);
            //      BYTE  to be used
            buff.put(fc);
            //      BYTE  the number of free characters フリーコメント
            buff.put(reserved2);
            //      BYTE[] to be used
            buff.put(CheckNumber);
            //      BYTE[6]   チェックＮｏ
            buff.put(_Reserved1);
            //      BYTE[]  to be used
            buff.put(Mode);
            //      BYTE    Mode
            buff.put(ClerkNumber);
            //      BYTE[]  担当ロッククラークＮｏ
            buff.put(EcrNumber);
            //      BYTE[3]   ECR No
            buff.put(ConsecutiveNum);
            //      BYTE[3]   sequential number
            buff.put(Date);
            //      BYTE[3]   BCD (SSAADD)
            buff.put(Time);
            //      BYTE[2]   BCD (HH MM)
            buff.put(_Reserved2);
            //      BYTE[]  to be used
            buff.put(NumOfCustomer);
            //      BYTE[5]   number of customers
            buff.put(TableNumber);
            //      BYTE[3]   tisch no 卓番
            buff.put(_Reserved3);
            //      BYTE[2] to be used
            buff.put(NumOfItems);
            //      BYTE[5] number of items
            buff.put(_Reserved4);
            //      BYTE[5] to be used
            buff.put(ST);
            //      BYTE[5] subtotal
            buff.put(TotalST);
            //      BYTE[5] total subtotal
            buff.put(Net);
            //      BYTE[5] total amount
            buff.put(MDST);
            //      BYTE[5] discount
            buff.put(Gross);
            //      BYTE[5] total tax sales
            buff.put(_Reserved5);
            //      BYTE[10] to be used
            buff.put(TA1);
            //      BYTE[5]   amount of tax 1
            buff.put(TA2);
            //      BYTE[5]   amount of tax 2
            buff.put(TA3);
            //      BYTE[5]   amount of tax 3
            buff.put(TA4);
            //      BYTE[5]   amount of tax 4
            buff.put(_Reserved6);
            //      BYTE[5] to be used
            buff.put(TX1);
            //      BYTE[5]   tax 1
            buff.put(TX2);
            //      BYTE[5]   tax 2
            buff.put(TX3);
            //      BYTE[5]   tax 3
            buff.put(TX4);
            //      BYTE[5]   tax 4
            buff.put(Category0);
            //      BYTE[5]   Category 0
            buff.put(Category1);
            //      BYTE[5]   Category 1
            buff.put(Category2);
            //      BYTE[5]   Category 2
            buff.put(Category3);
            //      BYTE[5]   Category 3
            buff.put(Category4);
            //      BYTE[5]   Category 4
            buff.put(Category5);
            //      BYTE[5]   Category 5
            buff.put(Category6);
            //      BYTE[5]   Category 6
            buff.put(Category7);
            //      BYTE[5]   Category 7

            buff.put(_Reserved7);
            //      BYTE[23]  to be used

            return buff.array();

        }

        /**
         * Uses the same layout as GetBuffer but skips eData, count, base, reserved1, fc and
         * reserved2. The charge data therefore starts at offset 29 instead of 52, only 234 bytes
         * are written, and the last 23 bytes of the 257-byte array stay zero.
         */
        byte[] GetChargeBuffer() {

            byte[] Buffer = new byte[257];
            ByteBuffer buff = ByteBuffer.wrap(Buffer);

            // シーケンス番号
            buff.put(ECR_ID);
            // Header offsets 0-28 match GetBuffer exactly.
            buff.put(FrameSize);
            buff.put(len);
            buff.put(cmd);
            buff.put(sts);
            buff.put(txt);
            buff.put(roomNo);
            buff.put(gestKey);
            buff.put(OpenSts);
            buff.put(reserved);
            // From here on each field lands 23 bytes earlier than in GetBuffer; CheckNumber, for
            // example, sits at 29-34 here and at 52-57 there.
            buff.put(CheckNumber);
            buff.put(_Reserved1);
            buff.put(Mode);
            buff.put(ClerkNumber);
            buff.put(EcrNumber);
            buff.put(ConsecutiveNum);
            buff.put(Date);
            buff.put(Time);
            buff.put(_Reserved2);
            buff.put(NumOfCustomer);
            buff.put(TableNumber);
            buff.put(_Reserved3);
            buff.put(NumOfItems);
            buff.put(_Reserved4);
            buff.put(ST);
            buff.put(TotalST);
            buff.put(Net);
            buff.put(MDST);
            buff.put(Gross);
            buff.put(_Reserved5);
            buff.put(TA1);
            buff.put(TA2);
            buff.put(TA3);
            buff.put(TA4);
            buff.put(_Reserved6);
            buff.put(TX1);
            buff.put(TX2);
            buff.put(TX3);
            buff.put(TX4);
            buff.put(Category0);
            buff.put(Category1);
            buff.put(Category2);
            buff.put(Category3);
            buff.put(Category4);
            buff.put(Category5);
            buff.put(Category6);
            buff.put(Category7);
            // _Reserved7 ends at offset 233, leaving bytes 234-256 at their zero initial value.
            buff.put(_Reserved7);

            return buff.array();

        }

        // シーケンス番号
        byte[] ECR_ID = new byte[2];  //要求フレーム連番
        /**
         * None of these three are computed in this class, so a caller must set them before either
         * buffer method, or they go out as zeros.
         */
        byte[] FrameSize = new byte[2];
        byte[] len = new byte[2];

        // PMS --> ECR	Hotel Server Information
        byte cmd = 0;//要求コマンド
        byte sts = 0;//応答ステータス
        byte txt = 0;//TXT

        /**
         * Eight raw bytes copied into the frame as they are, with no padding or encoding applied
         * here.
         */
        byte[] roomNo = new byte[8];
        byte   gestKey = 0x00;
        byte   OpenSts = 0x00;
        /**
         * Ten zero bytes unless a caller fills them; they bring the header to 29 bytes, so eData
         * starts at offset 29.
         */
        byte[] reserved = new byte[10];

        // ECR --> PMS	応答データ
        byte[] eData = new byte[10];  //応答データ
        /**
         * Written at offset 39 by GetBuffer only; GetChargeBuffer leaves the whole block from
         * eData to reserved2 out.
         */
        byte   count = 0x00;          //応答データ数
        /**
         * Occupies offsets 40-46 in GetBuffer, followed by reserved1 at 47, fc at 48 and reserved2
         * at 49-51.
         */
        byte[] base = new byte[7];

        byte   reserved1 = 0x00;
        byte   fc = 0x00;
        byte[] reserved2 = new byte[3];

        // Charge data
        byte[] CheckNumber = new byte[6];  //チェックＮｏ
        /**
         * Pads the charge block so that Mode falls at offset 60 in GetBuffer (37 in
         * GetChargeBuffer).
         */
        byte[] _Reserved1 = new byte[2];
        byte   Mode = 0x00;      //Mode
        byte[] ClerkNumber = new byte[2];  //担当ロッククラークＮｏ
        byte[] EcrNumber = new byte[3];//ECR No
        byte[] ConsecutiveNum = new byte[3];//通し番号
        byte[] Date = new byte[3]; //年年月月日日　ｂｃｄ
        /**
         * Two bytes of two digits each, so 12:34 would be stored as 0x12 0x34; nothing in this
         * class encodes it, so the caller must.
         */
        byte[] Time = new byte[2]; //時分　ｂｃｄ
        byte[] _Reserved2 = new byte[20];
        byte[] NumOfCustomer = new byte[5];//お客さんの数
        byte[] TableNumber = new byte[3];  //テーブル番号
        byte[] _Reserved3 = new byte[2];
        byte[] NumOfItems = new byte[5];
        byte[] _Reserved4 = new byte[5];
        /**
         * The five totals from ST to Gross are contiguous: 25 bytes at offsets 114-138 in
         * GetBuffer and 91-115 in GetChargeBuffer.
         */
        byte[] ST = new byte[5];
        byte[] TotalST = new byte[5];
        byte[] Net = new byte[5];
        byte[] MDST = new byte[5];
        byte[] Gross = new byte[5];
        byte[] _Reserved5 = new byte[10];
        /**
         * TA1 to TA4 fill offsets 149-168 in GetBuffer; TX1 to TX4 follow the 5-byte _Reserved6 at
         * 174-193.
         */
        byte[] TA1 = new byte[5];
        byte[] TA2 = new byte[5];
        byte[] TA3 = new byte[5];
        byte[] TA4 = new byte[5];
        byte[] _Reserved6 = new byte[5];
        byte[] TX1 = new byte[5];
        byte[] TX2 = new byte[5];
        byte[] TX3 = new byte[5];
        byte[] TX4 = new byte[5];
        /**
         * The eight Category arrays take 40 bytes at offsets 194-233 in GetBuffer.
         */
        byte[] Category0 = new byte[5];
        byte[] Category1 = new byte[5];
        byte[] Category2 = new byte[5];
        byte[] Category3 = new byte[5];
        byte[] Category4 = new byte[5];
        byte[] Category5 = new byte[5];
        byte[] Category6 = new byte[5];
        byte[] Category7 = new byte[5];
        /**
         * Sized so GetBuffer's total reaches exactly 257 bytes.
         */
        byte[] _Reserved7 = new byte[23];

    }

    /**
     * One print line: a column byte plus 21 data bytes, the same 22-byte shape GetFromPacket reads
     * eight times into col0..col7 and prndata0..prndata7.
     */
    public static class PrintData {
        byte col = 0x00;
        byte[] prndata = new byte[21];
    }

    /**
     * Holds one decoded server reply; GetFromPacket overwrites its fields in place.
     */
    public static class RoomResponce {

        /**
         * Reads sequentially from offset 0, starting at len with no ECR_ID or FrameSize prefix,
         * and returns this so a new instance can be filled and used in one expression. The layout
         * takes 225 bytes: 49 for the fields up to dot, then eight 22-byte print lines. A shorter
         * array throws an index-out-of-bounds exception after earlier fields are already
         * overwritten, and bytes past 225 are ignored.
         */
        RoomResponce GetFromPacket(byte[] data) {

            // Read cursor; each step advances it by exactly the bytes consumed, so the next field
            // starts right after the previous one.
            int  index = 0;
            System.arraycopy(data, index, len, 0, len.length);
            index += len.length;

            cmd = data[index++];
            sts = data[index++];

            txt = data[index++];//  BYTE   TXT
            System.arraycopy(data, index, roomNo, 0, roomNo.length);
            index += roomNo.length;

            gestKey =  data[index++]; //BYTE   Gest key position 0-6
            OpenSts = data[index++]; //BYTE   0=close 1=open
            System.arraycopy(data, index, reserved, 0, reserved.length);
            index += reserved.length;
            // next is at offset 25 and buzz at 26; seg7 then covers 27-36 and dot 37-48, so the
            // first print line begins at 49.
            next = data[index++];
            buzz = data[index++];//  BYTE   Buzzer control
            System.arraycopy(data, index, seg7, 0, seg7.length);
            index+= seg7.length;
            System.arraycopy(data, index, dot, 0, dot.length);
            index += dot.length;

            // Print line n starts at 49 + 22n; for example, col3 is at 115 and prndata3 at
            // 116-136.
            col0 = data[index++];
            // The literal 21 equals the prndata arrays' length, so resizing them means changing
            // every copy and index step together.
            System.arraycopy(data, index, prndata0, 0, 21);
            index += 21;

            col1 = data[index++];
            System.arraycopy(data, index, prndata1, 0, 21);
            index += 21;

            col2 = data[index++];
            System.arraycopy(data, index, prndata2, 0, 21);
            index += 21;

            col3 = data[index++];
            System.arraycopy(data, index, prndata3, 0, 21);
            index += 21;

            col4 = data[index++];
            System.arraycopy(data, index, prndata4, 0, 21);
            index += 21;

            col5 = data[index++];
            System.arraycopy(data, index, prndata5, 0, 21);
            index += 21;

            col6 = data[index++];
            System.arraycopy(data, index, prndata6, 0, 21);
            index += 21;

            col7 = data[index++];
            // prndata7 covers offsets 204-224; index is not advanced because nothing follows.
            System.arraycopy(data, index, prndata7, 0, 21);

            return this;
        }

            // PMS --> ECR	Hotel Server Information
            byte[] len = new byte[2];       //パケット長
            byte   cmd = 0x00;       //要求コマンド
            byte   sts = 0x00;       //応答ステータス
            byte   txt = 0x00;       //TXT
            /**
             * Raw bytes from offsets 5-12, kept without interpretation.
             */
            byte[] roomNo = new byte[8];
            byte gestKey = 0x00;       //Gest key position 0-6
            byte   OpenSts = 0x00;   //0=close 1=open
            byte[] reserved = new byte[10];
            byte  next = 0x00; //Next/Stop
            byte buzz   = 0x00;//Buzzer control 0=off
            /**
             * Ten bytes from offsets 27-36, copied as they are.
             */
            byte[] seg7 = new byte[10];
            /**
             * Twelve bytes from offsets 37-48.
             */
            byte[] dot = new byte[12];
            byte col0 = 0x00;
            byte[] prndata0 = new byte[21];
            byte col1 = 0x00;
            byte[] prndata1 = new byte[21];
            byte col2 = 0x00;
            byte[] prndata2 = new byte[21];
            byte col3 = 0x00;
            byte[] prndata3 = new byte[21];
            byte col4 = 0x00;
            byte[] prndata4 = new byte[21];
            byte col5 = 0x00;
            byte[] prndata5 = new byte[21];
            byte col6 = 0x00;
            byte[] prndata6 = new byte[21];
            byte col7 = 0x00;
            byte[] prndata7 = new byte[21];

        }

        /**
         * Serializes the transaction header of the IDC stream from an EIndexReg and the global
         * register settings.
         */
        public static class IDCHeader {

            /**
             * The fixed-size fields take 45 bytes, so checkNo and custNo (each
             * EIndexReg.CheckNoLen()/2 bytes) must fit together in the remaining 15, or put throws
             * BufferOverflowException; any bytes after _filler stay zero. MyIndex and its fields
             * are dereferenced without null checks.
             */
            byte[] GetIDCHeader(EIndexReg MyIndex) {

                Library lib = new Library();
                // Input is reused below, first for the customer number and then for OpenMCID.
                EBCD Input = new EBCD();
                ClockLib cLib = new ClockLib();

                // Machine Number
                MachineID = (byte)MainActivity.SysPGMData.EcrNumber.GetInt();
                // IDC type
                IdcType = 1;
                // Check No
                if (MyIndex.CheckNo.IsMinus() == false) {
                    // A non-negative check number copies the first checkNo.length bytes, so
                    // GetCheckNo must return at least that many; a negative one sends all zeros.
                    byte[] Buffer = MyIndex.CheckNo.GetCheckNo();
                    System.arraycopy(Buffer, 0, checkNo, 0, checkNo.length);
                }
                else
                    Arrays.fill(checkNo, (byte)0);
                // Sequence No in Z/X
                MyIndex.SeqNo.GetBCDData(seqNo, 0, seqNo.length);
                // Mode
                mode = 1;
                // Training Clerk ?
                if (MyIndex.IsTrainingClerk)
                    TrnBillStatus = 0x01;
                else
                    TrnBillStatus = 0x00;
                // Opened Clerk No.
                clerk1st = (byte)MyIndex.OpenClerkNo.GetInt();
                // Previous Clerk No.
                clerkLast = (byte)MyIndex.LastClerkNo.GetInt();
                // Current Clerk No.
                clerkCurrent = (byte)MyIndex.CurrentClerkNo.GetInt();
                // Date / Time
                EBCD DateTime = cLib.GetDateInBCD(MyIndex.Date, MyIndex.Time);
                // Year, month, day, hour and minute are two-digit groups read at digit offsets 10,
                // 8, 6, 3 and 1 of the BCD date-time, each converted to one byte by lib.ConvToHex.
                year = (byte)lib.ConvToHex((char)DateTime.GetDigitData(10, 2));
                month = (byte)lib.ConvToHex((char)DateTime.GetDigitData(8, 2));
                day = (byte)lib.ConvToHex((char)DateTime.GetDigitData(6, 2));
                hour = (byte)lib.ConvToHex((char)DateTime.GetDigitData(3, 2));
                minute = (byte)lib.ConvToHex((char)DateTime.GetDigitData(1, 2));
                // Item Count
                MyIndex.TLQuantity.GetBCDData(itemCt, 0, 5);
                // Net Sales
                MyIndex.TLALLAmount.GetBCDData(net, 0, 5);
                // Gross Sales
                MyIndex.TLALLAmount.GetBCDData(st, 0, 5);
                // Total Sales
                MyIndex.TLALLAmount.GetBCDData(sttl, 0, 5);
                // Customer Number
                Input.fromFormatedString(MyIndex.CustNumber.getBytes());
                // A zero customer number yields an all-zero custNo; otherwise the first
                // custNo.length bytes of GetCheckNo are copied.
                if (Input.IsZero() == false) {
                    byte[] Buffer = Input.GetCheckNo();
                    System.arraycopy(Buffer, 0, custNo, 0, custNo.length);
                }
                else
                    Arrays.fill(custNo, (byte)0);
                // Customer Payment ?
                cust_payment = 0;
                // Invoice No
                Arrays.fill(invoiceNo, (byte)0);
                // The cast keeps only the low 8 bits of BonPosCt, so 300 becomes 44.
                OpenCt = (byte)MyIndex.BonPosCt;
                // Z Counter
                Arrays.fill(ZCounter, (byte)0);
                // OpenMCID
                Input.fromFormatedString(MyIndex.OpenMCID.getBytes());
                // Reloading Input here replaces the customer number, which is safe only because
                // custNo was already copied above; only the low byte of the parsed value is kept.
                OpenMCID = (byte)Input.GetInt();
                // _filler
                Arrays.fill(_filler, (byte)0);


                // Transform Buffer
                byte[] Buffer = new byte[60];
                // The fields below go in at consecutive offsets: MachineID at 0, IdcType at 1,
                // then checkNo from 2.
                ByteBuffer buff = ByteBuffer.wrap(Buffer);
                // Hotel Server IDC Header
                buff.put(MachineID);
                buff.put(IdcType);
                buff.put(checkNo);
                buff.put(seqNo);
                buff.put(mode);
                buff.put(TrnBillStatus);
                buff.put(clerk1st);
                buff.put(clerkLast);
                buff.put(clerkCurrent);
                buff.put(year);
                buff.put(month);
                buff.put(day);
                buff.put(hour);
                buff.put(minute);
                // itemCt, net, st and sttl are 5 bytes each, 20 contiguous bytes; net, st and sttl
                // all carry the same TLALLAmount digits.
                buff.put(itemCt);
                buff.put(net);
                buff.put(st);
                buff.put(sttl);
                buff.put(custNo);
                buff.put(cust_payment);
                buff.put(invoiceNo);
                buff.put(OpenCt);
                buff.put(ZCounter);
                buff.put(OpenMCID);
                buff.put(_filler);
                return buff.array();
            }

            byte MachineID;
            byte IdcType;
            /**
             * Size comes from integer division, so an odd CheckNoLen() rounds down; custNo uses
             * the same size.
             */
            byte[] checkNo = new byte[EIndexReg.CheckNoLen() / 2];
            byte[] seqNo = new byte[3];
            byte mode;
            /**
             * 0x01 for a training clerk and 0x00 otherwise.
             */
            byte TrnBillStatus;
            byte clerk1st;
            byte clerkLast;
            byte clerkCurrent;
            byte year;
            byte month;
            byte day;
            byte hour;
            byte minute;
            byte[] itemCt = new byte[5];
            byte[] net = new byte[5];
            byte[] st = new byte[5];
            byte[] sttl = new byte[5];
            byte[] custNo = new byte[EIndexReg.CheckNoLen() / 2];
            byte cust_payment;
            byte[] invoiceNo = new byte[3];
            byte OpenCt;
            byte[] ZCounter = new byte[3];
            byte OpenMCID;
            byte[] _filler = new byte[1];
        }

        /**
         * Serializes one sold item as an IDC detail record with DetailType 20 and FileNo {4, 0}.
         */
        public static class IdcDataItem {

            /**
             * Writes 56 bytes into a 60-byte array and leaves the last four zero. MachineID,
             * IdcType and DetailType take offsets 0-2, FileNo 3-4, RecordNo 5-8 and status 11-12.
             * Detail must be non-null, with its RndCode, PGM, Status, Quantity, Amount, Price and
             * ItemName set.
             */
            byte[] GetItemData(EDetailReg Detail) {
                EBCD Input = new EBCD();

                // Machine Number
                MachineID = (byte)MainActivity.SysPGMData.EcrNumber.GetInt();
                // IDC type
                IdcType = 3;
                // Detail Type
                DetailType = 20;
                // ﾚﾜｰﾄﾞPLUﾌｧｲﾙを示すﾌｧｲﾙﾀｲﾌﾟｺｰﾄﾞのﾌｨｰﾙﾄﾞ
                FileNo[0] = 4; FileNo[1] = 0;
                // ﾗﾝﾀﾞﾑPLU
                Input.fromFormatedString(Detail.RndCode.getBytes());
                // The same parsed RndCode fills RecordNo here over 4 bytes and PLUrandom later
                // over 3, so both hold the code in BCD at different widths.
                Input.GetBCDData(RecordNo, 0, RecordNo.length);
                // Tax Status
                taxStatus[0] = 0;
                // Only one digit, at digit offset 3 of the item's PGM value, is used as the tax
                // status.
                taxStatus[1] = (byte)Detail.PGM.GetDigitData(3, 1);
                // STS flag
                status[0] = 0; status[1] = 0;
                // status[1] is a bit set: 0x01 void, 0x02 refund, 0x04 house bon, 0x10 when
                // PriceSft is 2. A voided refund with PriceSft 2 gives 0x13, while status[0] stays
                // 0.
                if (Detail.Status.IsVoidSTS())
                    status[1] |= 0x01;
                if (Detail.Status.IsRefundSTS())
                    status[1] |= 0x02;
                if (Detail.Status.IsHouseBonSTS())
                    status[1] |= 0x04;
                // Only the value 2 sets this bit, but SftPrice below carries any PriceSft value,
                // cut to one byte.
                if (Detail.PriceSft == 2)
                    status[1] |= 0x10;
                // Void Selling Item No
                Arrays.fill(recnoVoidSel, (byte)0);
                // Quantity
                Detail.Quantity.GetBCDData(quantity, 0, 5);
                // Amount
                Detail.Amount.GetBCDData(amount, 0, 5);
                // Price
                Detail.Price.GetBCDData(price, 0, 5);
                // ﾚﾜｰﾄﾞPDMﾌｧｲﾙ
                Arrays.fill(recnoPDM, (byte)0);
                // ﾚﾜｰﾄﾞDPLﾌｧｲﾙ***大項目
                recnoDPL = 0;
                // ﾚﾜｰﾄﾞGPLﾌｧｲﾙ***中項目
                recnoGPL = 0;
                // ﾗﾝﾀﾞﾑPLU
                Input.GetBCDData(PLUrandom, 0, PLUrandom.length);
                // 单价变更标志
                SftPrice = (byte)Detail.PriceSft;
                // Item Discount Type
                IsDiscountType = 0;
                // Item String
                Arrays.fill(ItemString, (byte)0x20);
                // Names up to 16 characters are copied over the spaces from the fill, so "Tea"
                // gives T, e, a followed by 13 spaces; longer names are cut to 16.
                int Length = Detail.ItemName.length();
                if (Length > 16)
                    Length = ItemString.length;
                System.arraycopy(Detail.ItemName.getBytes(), 0, ItemString, 0, Length);
                // Void Item No
                Arrays.fill(recnoVoid, (byte)0);

                // Transform Buffer
                byte[] Buffer = new byte[60];
                ByteBuffer buff = ByteBuffer.wrap(Buffer);
                // Hotel Server IDC Item
                buff.put(MachineID);
                buff.put(IdcType);
                buff.put(DetailType);
                buff.put(FileNo);
                buff.put(RecordNo);
                buff.put(taxStatus);
                buff.put(status);
                buff.put(recnoVoidSel);
                buff.put(quantity);
                buff.put(amount);
                buff.put(price);
                buff.put(recnoPDM);
                buff.put(recnoGPL);
                buff.put(PLUrandom);
                buff.put(SftPrice);
                buff.put(IsDiscountType);
                // ItemString sits at offsets 38-53 and recnoVoid at 54-55.
                buff.put(ItemString);
                buff.put(recnoVoid);
                return buff.array();
            }

            byte MachineID;
            byte IdcType;
            byte DetailType;
            byte[] FileNo = new byte[2];
            byte[] RecordNo = new byte[4];
            byte[] taxStatus = new byte[2];
            byte[] status = new byte[2];
            byte[] recnoVoidSel = new byte[2];
            byte[] quantity = new byte[5];
            byte[] amount = new byte[5];
            byte[] price = new byte[5];
            byte[] recnoPDM = new byte[2];
            byte recnoDPL;
            byte recnoGPL;
            /**
             * Holds the same RndCode as RecordNo, as three BCD bytes.
             */
            byte[] PLUrandom = new byte[3];
            byte SftPrice;
            byte IsDiscountType;
            /**
             * Fixed at 16 bytes; the copy never writes more because its length is clamped to 16.
             */
            byte[] ItemString = new byte[16];
            byte[] recnoVoid = new byte[2];
        }

        /**
         * Serializes one finalize entry as an IDC detail record with DetailType 0x47 and FileNo
         * {2, 0}.
         */
        public static class IdcDataFinalize {

            /**
             * Writes 57 bytes into the 60-byte array and leaves the last three zero; entry, amount
             * and change are at offsets 16-20, 21-25 and 26-30. The change field takes
             * Detail.Price, and RecordNo comes from the newly created Input, which is never loaded
             * from Detail.
             */
            byte[] GetItemData(EDetailReg Detail) {
                // 注意：尽管 Entry 本应为 11 位,
                //       但是在该数据中，仅取 10 位

                EBCD Input = new EBCD();

                // Machine Number
                MachineID = (byte)MainActivity.SysPGMData.EcrNumber.GetInt();
                // IDC type
                IdcType = 3;
                // Detail Type
                DetailType = 0x47;
                // Finalize File No
                FileNo[0] = 2; FileNo[1] = 0;
                // Finalize Record No
                Input.GetBCDData(RecordNo, 0, RecordNo.length);
                // Void Entry Type
                Arrays.fill(recnoCE, (byte)0);
                // Entry Type
                Arrays.fill(entryCE, (byte)0);
                // Entry
                Detail.Entry.GetBCDData(entry, 0, 5);
                // Amount
                Detail.Amount.GetBCDData(amount, 0, 5);
                // Change
                Detail.Price.GetBCDData(change, 0, 5);
                // F-Item No
                finType = 0;
                // Room No
                Arrays.fill(RoomNo, (byte)0);
                // Finalize String
                Arrays.fill(ItemString, (byte)0x20);
                // Guest No
                RoomGst = 0;
                // Copy item name into Finalize String
                int Length = Detail.ItemName.length();
                // Uses the same clamp as IdcDataItem: at most 16 bytes are copied, and shorter
                // names keep trailing spaces only because the fill above runs first.
                if (Length > 16)
                    Length = ItemString.length;
                System.arraycopy(Detail.ItemName.getBytes(), 0, ItemString, 0, Length);

                // Transform Buffer
                byte[] Buffer = new byte[60];
                // The put order fixes the wire offsets; RoomNo goes out as eight zeros at 32-39
                // and RoomGst as 0 at 40.
                ByteBuffer buff = ByteBuffer.wrap(Buffer);
                // Hotel Server IDC Finalize
                buff.put(MachineID);
                buff.put(IdcType);
                buff.put(DetailType);
                buff.put(FileNo);
                buff.put(RecordNo);
                buff.put(recnoCE);
                buff.put(entryCE);
                buff.put(entry);
                buff.put(amount);
                buff.put(change);
                buff.put(finType);
                buff.put(RoomNo);
                buff.put(RoomGst);
                buff.put(ItemString);
                return buff.array();
            }

            byte MachineID;
            byte IdcType;
            byte DetailType;
            byte[] FileNo = new byte[2];
            byte[] RecordNo = new byte[4];
            byte[] recnoCE = new byte[2];
            byte[] entryCE = new byte[5];
            byte[] entry = new byte[5];
            byte[] amount = new byte[5];
            /**
             * Filled from Detail.Price.
             */
            byte[] change = new byte[5];
            byte finType;
            /**
             * Zeroed on every call.
             */
            byte[] RoomNo = new byte[8];
            byte RoomGst;
            byte[] ItemString = new byte[16];
        }

        /**
         * Serializes the end record of an IDC stream: a 3-byte count derived from RecordNo plus a
         * 54-byte filler with two bytes set.
         */
        public static class IdcDataEnd {

            /**
             * The layout is exactly 60 bytes: MachineID at 0, IdcType at 1, DetailType at 2,
             * Records at 3-5 and _filler at 6-59. For RecordNo 10, Records becomes
             * {0x00,0x00,0x09} and _filler[11] (offset 17) becomes 7. A RecordNo below 3 makes
             * that byte wrap, so 2 gives 0xFF.
             */
            byte[] GetEndData(int RecordNo) {
                new EBCD();

                // Machine Number
                MachineID = (byte)MainActivity.SysPGMData.EcrNumber.GetInt();
                // IDC type
                IdcType = 9;
                // Detail Type
                DetailType = -1;
                // IDC Size
                Records = UKServerPacket.intToByteArray(RecordNo - 1);
                // _filler  54
                Arrays.fill(_filler, (byte) 0);
                // -16 is the byte 0xF0, at packet offset 14; it must be set after the fill or the
                // fill would wipe it.
                _filler[8] = -16;
                // IDC Record No.
                _filler[11] = (byte)(RecordNo - 3);

                // Transform Buffer
                byte[] Buffer = new byte[60];
                ByteBuffer buff = ByteBuffer.wrap(Buffer);
                // Hotel Server IDC End
                buff.put(MachineID);
                buff.put(IdcType);
                buff.put(DetailType);
                buff.put(Records);
                buff.put(_filler);
                return buff.array();
            }

            byte MachineID;
            byte IdcType;
            byte DetailType;
            /**
             * Replaced on each call by the 3-byte result of intToByteArray, so its length stays 3
             * and the total stays 60.
             */
            byte[] Records = new byte[3];
            /**
             * 54 bytes, so the three one-byte fields, the 3 Records bytes and this array reach
             * exactly 60.
             */
            byte[] _filler = new byte[54];
        }

        /**
         * Eight lines of 21 bytes, matching the col/prndata pairs in RoomResponce and the size of
         * PrintData.prndata.
         */
        private final static int PRINT_LINES = 8;
        private final static int PRINT_LINE_SIZE = 21;
    }
