/*
 * Builds hotel-server packets from cash register state and sends them through UKServerClient,
 * waiting for each exchange to end before returning. GetRoomRequest fills a room-request packet in
 * one of two ways. If no room is held yet, it uses the typed room number. Otherwise it uses the
 * room already in GuestData and moves to the next folio. It then sends the packet and copies the
 * decoded reply into the caller's GuestData. PutRoomCharge fills a charge packet with the
 * transaction header, totals, per-tax amounts and per-category sums taken from the displayed
 * detail lines, and marks those lines as room charges. Exceptions are printed and swallowed. A
 * connection failure or empty reply leaves guestData as it was passed in.
 */
package de.gartemex.android.cashreg.HotelServer;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;

import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.Library;
import de.gartemex.android.cashreg.library.TaxCalc;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.pgm.ItemDataPGM;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class UKServer
{

    /**
     * Command codes come in request/response pairs. Only CMD_ReqRoom, CMD_PutCharge and CMD_PutIDC
     * are sent by the shown code, and UKServerClient uses them to pick the base port and to decide
     * whether to read a reply.
     */
    public static final int CMD_PutIDC = 14;
    public static final int CMD_ResPutIDC = 15;
    public static final int CMD_ReqRoom = 16;
    public static final int CMD_ResReqRoom = 17;
    public static final int CMD_PutCharge = 18;
    public static final int CMD_ResPutCharge = 19;

    /**
     * Byte widths passed to the EBCD GetBCDData/SetBCDData calls: RoomKeySize for the room number
     * fields, RoomResSize for a typed room number in eData, and TotalizerSize for every amount and
     * count field.
     */
    public static final int RoomKeySize = 8;
    public static final int RoomResSize = 10;
    public static final int ECRkeyPGMsize = 6;
    public static final int TotalizerSize = 5;
    public static final int IDCPACKETSIZE = 59;

    /***********************************************
     *
     * Guest data of a room
     *
     ***********************************************/


    public static class GuestData
    {

        /**
         * A zero RoomNo makes GetRoomRequest send the typed room number; a non-zero one makes it
         * cycle folios of this room.
         */
        public EBCD RoomNo;
        /**
         * FolioNo is the folio key copied from the last reply; MaxFolio is the folio count,
         * decoded from an ASCII digit.
         */
        public int FolioNo;
        public int MaxFolio;
        public String Guest;
        /**
         * HasMessage and Limit are both decoded from the reply's reserved bytes.
         */
        public boolean HasMessage;
        public EBCD Limit;
        /**
         * Msg1 to Msg8 hold the eight print-data blocks of the reply, decoded in order.
         */
        public String Msg1;
        public String Msg2;
        public String Msg3;
        public String Msg4;
        public String Msg5;
        public String Msg6;
        public String Msg7;
        public String Msg8;


        /**
         * Fields start as empty objects rather than null, so the packet code can read any of them
         * without null checks.
         */
        public GuestData()
        {
            RoomNo = new EBCD();
            FolioNo = 0;
            MaxFolio = 0;
            Guest = new String();
            HasMessage = false;
            Limit = new EBCD();
            Msg1 = new String();
            Msg2 = new String();
            Msg3 = new String();
            Msg4 = new String();
            Msg5 = new String();
            Msg6 = new String();
            Msg7 = new String();
            Msg8 = new String();
        }
    }


    /**
     * Sends one room request and writes the reply into guestData in place, returning that same
     * object. The RoomNo parameter is read only when guestData.RoomNo is zero.
     */
    public GuestData GetRoomRequest(EBCD RoomNo, final GuestData guestData)
    {
        UKServerPacket.RoomRequest ReqPacket=new UKServerPacket.RoomRequest();
        Message ReqMsg;

        // The (byte) cast keeps only the low 8 bits of the register number.
        ReqPacket.ECR_ID[0]=(byte) MainActivity.SysPGMData.EcrNumber.GetInt();
        ReqPacket.FrameSize[0]=(byte) 0xFE;
        ReqPacket.len[0]=(byte)0xFC;
        ReqPacket.cmd=CMD_ReqRoom;
        ReqPacket.txt=(byte)0x81;

        // First lookup: the typed number goes into eData, with its digit count in count. Follow-up
        // lookup: the held room goes into roomNo and the next folio into gestKey.
        if (guestData.RoomNo.IsZero()==true) {
            RoomNo.GetBCDData(ReqPacket.eData, 0, RoomResSize);
            ReqPacket.count=(byte)RoomNo.GetIntDigit();
        }
        else {
            guestData.RoomNo.GetBCDData(ReqPacket.roomNo,0,RoomKeySize);
            // Folio cycling, traced. With FolioNo 2 and MaxFolio 3, CurFolio becomes 3 and gestKey
            // 2. With FolioNo 3, CurFolio becomes 4, which exceeds 3, so it wraps to 1 and gestKey
            // becomes 0.
            int CurFolio=guestData.FolioNo;
            CurFolio+=1;
            if (CurFolio>guestData.MaxFolio)
                CurFolio=1;
            ReqPacket.gestKey=(byte)(CurFolio-1);
        }
        ReqPacket.fc=100;

        ReqMsg =new Message();
        ReqMsg.what=CMD_ReqRoom;
        // The server port is offset by the cash register number minus one
        ReqMsg.arg1=MainActivity.SysPGMData.EcrNumber.GetInt()-1;
        ReqMsg.obj=ReqPacket;

        try {
            // get() blocks the calling thread until doInBackground returns. processFinish runs
            // inside doInBackground, so guestData is already updated when get returns.
            new UKServerClient(
                    new UKServerClient.AsyncResponse(){

                        public void processFinish(Message Msg) throws UnsupportedEncodingException
                        {
                            Bundle Responce;
                            byte[] ResData;

                            // Msg.what echoes the request command. The Bundle is empty unless the
                            // client actually read reply bytes.
                            if (Msg.what==CMD_ReqRoom){
                                Responce=Msg.getData();
                                if (!Responce.isEmpty()) {
                                    ResData=Responce.getByteArray("Responce");
                                    UKServerPacket.RoomResponce ResPacket=new UKServerPacket.RoomResponce();

                                    // GetFromPacket splits the raw reply bytes into the named
                                    // fields read below.
                                    ResPacket.GetFromPacket(ResData);

                                    LogCat.LogDebug("Result "+new String(ResPacket.dot));
                                    // new String(byte[]) decodes with the platform default charset
                                    // and keeps every byte of the field.
                                    guestData.Guest=new String(ResPacket.dot);
                                    guestData.FolioNo=ResPacket.gestKey;
                                    // reserved[0] is an ASCII digit, e.g. '3' (0x33) gives
                                    // MaxFolio 3. reserved[1] is compared as a signed byte, so
                                    // only values 1 to 0x7F set HasMessage. The limit is read from
                                    // reserved starting at offset 2.
                                    guestData.MaxFolio=ResPacket.reserved[0]-0x30;
                                    guestData.HasMessage=ResPacket.reserved[1]>0;
                                    guestData.Limit.SetBCDData(ResPacket.reserved,2,TotalizerSize);
                                    guestData.RoomNo.SetBCDData(ResPacket.roomNo,0,RoomKeySize);
                                    guestData.Msg1=new String(ResPacket.prndata0);
                                    guestData.Msg2=new String(ResPacket.prndata1);
                                    guestData.Msg3=new String(ResPacket.prndata2);
                                    guestData.Msg4=new String(ResPacket.prndata3);
                                    guestData.Msg5=new String(ResPacket.prndata4);
                                    guestData.Msg6=new String(ResPacket.prndata5);
                                    guestData.Msg7=new String(ResPacket.prndata6);
                                    guestData.Msg8=new String(ResPacket.prndata7);
                                }
                            }
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,ReqMsg).get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Returns the caller's own object, so the caller sees the same changes whether it uses the
        // return value or its reference.
        return (guestData);
    }

    // Put room charge
    public void PutRoomCharge(GuestData guestData,EIndexReg MyIndex,FunctionDB.FuncPGMData FuncData)
    {
        // Builds one charge packet from the current transaction index, the function program record
        // and the displayed detail lines, then sends it. guestData may be null; the room fields
        // are then left at packet defaults and no line is marked as a room charge.
        UKServerPacket.RoomRequest ChargePacket=new UKServerPacket.RoomRequest();
        Message ReqMsg=new Message();
        Library Lib=new Library();;
        EBCD Input=new EBCD();
        EBCD DateTime;
        ClockLib Clock=new ClockLib();

        // Same header layout as the room request, but with the charge-frame constants.
        ChargePacket.ECR_ID[0]=(byte) MainActivity.SysPGMData.EcrNumber.GetInt();
        ChargePacket.FrameSize[0]=(byte)0xE8;
        ChargePacket.len[0]=(byte)0xE6;
        ChargePacket.cmd=CMD_PutCharge;
        ChargePacket.sts=0;
        ChargePacket.txt=(byte)0x81;

        if (guestData!=null){
            guestData.RoomNo.GetBCDData(ChargePacket.roomNo,0,RoomKeySize);
            ChargePacket.gestKey=(byte)guestData.FolioNo;
        }
        // Bytes 0 to 5 of reserved carry three 2-byte BCD values: function code, database record
        // number, and the function ID parsed from its formatted string.
        Lib.long2BCD(FuncData.FunctionCode,ChargePacket.reserved,0,2);
        Lib.long2BCD(FuncData.DBRecNo,ChargePacket.reserved,2,2);
        Input.fromFormatedString(FuncData.FunctionID.getBytes());
        Lib.long2BCD(Input.GetInt(),ChargePacket.reserved,4,2);

        // GetCheckNo must return at least CheckNumber.length bytes, or arraycopy throws
        // IndexOutOfBoundsException.
        System.arraycopy(MyIndex.CheckNo.GetCheckNo(),0,ChargePacket.CheckNumber,0,ChargePacket.CheckNumber.length);
        ChargePacket.Mode=(byte) 1;
        MyIndex.CurrentClerkNo.GetBCDData(ChargePacket.ClerkNumber,0,ChargePacket.ClerkNumber.length);
        MainActivity.SysPGMData.EcrNumber.GetBCDData(ChargePacket.EcrNumber,0,ChargePacket.EcrNumber.length);
        MyIndex.SeqNo.GetBCDData(ChargePacket.ConsecutiveNum,0, ChargePacket.ConsecutiveNum.length);
        // Date bytes come from digit offsets 10, 8 and 6 of the BCD date-time, and time bytes from
        // offsets 3 and 1. Each is two digits passed through ConvToHex.
        DateTime=Clock.GetDateInBCD(MyIndex.Date,MyIndex.Time);
        ChargePacket.Date[0]=(byte)Lib.ConvToHex((char)DateTime.GetDigitData(10,2));
        ChargePacket.Date[1]=(byte)Lib.ConvToHex((char)DateTime.GetDigitData(8, 2));
        ChargePacket.Date[2]=(byte)Lib.ConvToHex((char)DateTime.GetDigitData(6,2));
        ChargePacket.Time[0] = (byte) Lib.ConvToHex((char) DateTime.GetDigitData(3, 2));
        ChargePacket.Time[1]=(byte)Lib.ConvToHex((char)DateTime.GetDigitData(1,2));
        // The customer count goes at offset 3, 2 bytes wide, so NumOfCustomer must hold at least 5
        // bytes.
        Lib.long2BCD(MyIndex.CustCt,ChargePacket.NumOfCustomer,3,2);
        MyIndex.TLQuantity.GetBCDData(ChargePacket.NumOfItems,0, TotalizerSize);

        // Fill Totalizer
        Input.SetEBCD(MyIndex.STAmount);
        // Input is reused here. SetEBCD replaces the function ID value, and the sum STAmount plus
        // TLAmount is written identically to ST, Net and MDST.
        Input.Add(MyIndex.TLAmount);
        Input.GetBCDData(ChargePacket.ST,0, TotalizerSize);
        Input.GetBCDData(ChargePacket.Net,0, TotalizerSize);
        Input.GetBCDData(ChargePacket.MDST,0, TotalizerSize);

        // Gross collects the taxable amount of every rate whose CalType is 2, then adds TaxFree.
        EBCD Gross= new EBCD();
        TaxCalc TaxCalculation=new TaxCalc();

        // Tax rates 1 to 6 are checked; only those with CalType 2 are computed. The packet has
        // TA/TX fields for rates 1 to 4 only, so rates 5 and 6 reach the packet only through
        // Gross.
        for (int TaxNo=1;TaxNo<=6;TaxNo++) {
            TaxCalc.TaxData CurTaxData=TaxCalculation.GetTaxData(TaxNo);
            if(CurTaxData.CalType==2)
            {
                EBCD CalcTax=new EBCD();

                TaxCalc.TaxCalData AddTaxData=new TaxCalc.TaxCalData();

                switch(TaxNo)
                {
                    case 1:
                        CalcTax=MyIndex.Tax1;
                        break;
                    case 2:
                        CalcTax=MyIndex.Tax2;
                        break;

                    case 3:
                        CalcTax=MyIndex.Tax3;
                        break;

                    case 4:
                        CalcTax=MyIndex.Tax4;
                        break;

                    case 5:
                        CalcTax=MyIndex.Tax5;
                        break;

                    case 6:
                        CalcTax=MyIndex.Tax6;
                        break;

                }

                // DoTaxCalculation returns the taxable amount (Ta) and tax (Tax) for this rate's
                // accumulated MyIndex value.
                AddTaxData=TaxCalculation.DoTaxCalculation(TaxNo,CalcTax);
                switch (TaxNo) {
                    case 1:
                        AddTaxData.Ta.GetBCDData(ChargePacket.TA1,0,TotalizerSize);
                        AddTaxData.Tax.GetBCDData(ChargePacket.TX1,0,TotalizerSize);
                        break;
                    case 2:
                        AddTaxData.Ta.GetBCDData(ChargePacket.TA2,0,TotalizerSize);
                        AddTaxData.Tax.GetBCDData(ChargePacket.TX2,0,TotalizerSize);
                        break;

                    case 3:
                        AddTaxData.Ta.GetBCDData(ChargePacket.TA3,0,TotalizerSize);
                        AddTaxData.Tax.GetBCDData(ChargePacket.TX3,0,TotalizerSize);
                        break;

                    case 4:
                        AddTaxData.Ta.GetBCDData(ChargePacket.TA4,0,TotalizerSize);
                        AddTaxData.Tax.GetBCDData(ChargePacket.TX4,0,TotalizerSize);
                        break;

                }
                // Add to Gross Total
                Gross.Add(AddTaxData.Ta);
            }

        }
        // Example: taxable 10.00 under rate 1, 5.00 under rate 2, and 2.00 tax-free give a Gross
        // of 17.00.
        Gross.Add(MyIndex.TaxFree);
        Gross.GetBCDData(ChargePacket.Gross,0, TotalizerSize);

        // Each displayed line's Amount is summed into the category from its item program's
        // department category. Categories 1 to 7 have their own totals; any other value lands in
        // Category0.
        List<RegView> DetailData= MainActivity.MainDisp.GetRegViewData();
        EBCD Category0=new EBCD();
        EBCD Category1=new EBCD();
        EBCD Category2=new EBCD();
        EBCD Category3=new EBCD();
        EBCD Category4=new EBCD();
        EBCD Category5=new EBCD();
        EBCD Category6=new EBCD();
        EBCD Category7=new EBCD();

        // Fill the Detail Register
        for (RegView SingleDtl:DetailData) {
            ItemDataPGM ItemPGM=new ItemDataPGM();
            // ReadPGM loads the program data for this line's item, which supplies the department
            // category.
            ItemPGM.ReadPGM(SingleDtl.DetailItem);

            // Marks the line itself, so the flag persists in the list written back to the display
            // below.
            if (guestData!=null)
                SingleDtl.DetailItem.Status.SetRoomCharge();

            switch (ItemPGM.GetDeptCategory()) {

                case 1: // DPT Cat. 1
                    if (SingleDtl.DetailItem.Status.IsRefundSTS()==true) {
                        Category1.Add(SingleDtl.DetailItem.Amount);
                    }
                    else {
                        Category1.Add(SingleDtl.DetailItem.Amount);
                    }
                    break;

                case 2: // DPT Cat. 2
                    if (SingleDtl.DetailItem.Status.IsRefundSTS()==true) {
                        Category2.Add(SingleDtl.DetailItem.Amount);
                    }
                    else {
                        Category2.Add(SingleDtl.DetailItem.Amount);
                    }
                    break;

                case 3: // DPT Cat. 3
                    if (SingleDtl.DetailItem.Status.IsRefundSTS()==true) {
                        Category3.Add(SingleDtl.DetailItem.Amount);
                    }
                    else {
                        Category3.Add(SingleDtl.DetailItem.Amount);
                    }
                    break;

                case 4: // DPT Cat. 4
                    if (SingleDtl.DetailItem.Status.IsRefundSTS()==true) {
                        Category4.Add(SingleDtl.DetailItem.Amount);
                    }
                    else {
                        Category4.Add(SingleDtl.DetailItem.Amount);
                    }
                    break;

                case 5: // DPT Cat. 5
                    if (SingleDtl.DetailItem.Status.IsRefundSTS()==true) {
                        Category5.Add(SingleDtl.DetailItem.Amount);
                    }
                    else {
                        Category5.Add(SingleDtl.DetailItem.Amount);
                    }
                    break;

                case 6: // DPT Cat 6
                    if (SingleDtl.DetailItem.Status.IsRefundSTS()==true) {
                        Category6.Add(SingleDtl.DetailItem.Amount);
                    }
                    else {
                        Category6.Add(SingleDtl.DetailItem.Amount);
                    }
                    break;

                case 7:
                    if (SingleDtl.DetailItem.Status.IsRefundSTS()==true) {
                        Category7.Add(SingleDtl.DetailItem.Amount);
                    }
                    else {
                        Category7.Add(SingleDtl.DetailItem.Amount);
                    }
                    break;

                default:
                    if (SingleDtl.DetailItem.Status.IsRefundSTS()==true) {
                        Category0.Add(SingleDtl.DetailItem.Amount);
                    }
                    else
                        Category0.Add(SingleDtl.DetailItem.Amount);
                    break;


            }


        }
        // Must run after the loop, so the display shows the room-charge flags just set.
        MainActivity.MainDisp.UpdateRegView(DetailData);
        Category0.GetBCDData(ChargePacket.Category0,0, TotalizerSize);
        Category1.GetBCDData(ChargePacket.Category1,0, TotalizerSize);
        Category2.GetBCDData(ChargePacket.Category2,0, TotalizerSize);
        Category3.GetBCDData(ChargePacket.Category3,0, TotalizerSize);
        Category4.GetBCDData(ChargePacket.Category4,0, TotalizerSize);
        Category5.GetBCDData(ChargePacket.Category5,0, TotalizerSize);
        Category6.GetBCDData(ChargePacket.Category6,0, TotalizerSize);
        Category7.GetBCDData(ChargePacket.Category7,0, TotalizerSize);

        // The client reads no reply for CMD_PutCharge and pauses instead. The Bundle seen by the
        // callback below is therefore empty, and the caller gets no result.
        ReqMsg.what=CMD_PutCharge;
        // The server port is offset by the cash register number minus one
        ReqMsg.arg1=MainActivity.SysPGMData.EcrNumber.GetInt()-1;
        ReqMsg.obj=ChargePacket;

        try {
            // Blocks the calling thread until the send and the client's pause finish, or until an
            // exception ends the task.
            new UKServerClient(
                    new UKServerClient.AsyncResponse(){

                        public void processFinish(Message Msg) throws UnsupportedEncodingException {
                            Bundle Responce;

                            if (Msg.what==CMD_PutCharge){
                                Responce=Msg.getData();
                                if (!Responce.isEmpty()) {
                                    Responce.getByteArray("Responce");


                                }
                            }
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,ReqMsg).get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }


    }

}
