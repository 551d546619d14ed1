/*
 * Turns one closed registration, an index record plus its detail lines, into a binary frame and
 * sends it to the hotel server through UKServerClient. The frame holds the header record, then one
 * record per payment or PLU detail, each followed by a terminator, and then an end record carrying
 * the detail count. A nine-byte IDCRequest prefix goes in front of all of it. The calling thread
 * waits for the send to finish, and the reply is ignored.
 */
package de.gartemex.android.cashreg.HotelServer;

import android.os.AsyncTask;
import android.os.Message;

import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.ExecutionException;

/*

    Diese Klasse erzeugt die Daten der Abrechnungen um diese an die
    Hotelsoftware zu überstragen

 */

public class UKServerIDC {

    /**
     * The terminators differ only in their last byte; the variant ending in 0x80 follows payment
     * records.
     */
    public static byte[] EndOfPacket =  { 1,0 ,'A',0 , '?',0 , 14,0 , 0};
    public static byte[] EndOfFinPacket =  { 1,0 ,'A',0 , '?',0 , 14,0 , (byte) 0x80};

    public static final int IDCDATA_Index            =   1;        //Kopf Daten
    public static final int IDCDATA_Item             =   3;
    public static final int IDCDATA_End              =   9;        //Ende Daten

    /**
     * Builds the frame and sends it; the calling thread blocks until the client task finishes.
     */
    public void CreateIDCData(EIndexReg MyIndex, List<EDetailReg> Details)
    {
        ByteArrayOutputStream bis = new ByteArrayOutputStream();
        ByteArrayOutputStream All = new ByteArrayOutputStream();
        UKServerPacket.IDCHeader Header = new UKServerPacket.IDCHeader();
        IDCRequest HeadData = new IDCRequest();
        int counter = 0;
        try {
            bis.write(Header.GetIDCHeader(MyIndex));
            bis.write(EndOfPacket);
            for(EDetailReg Dtl: Details)
            {
                // The counter is raised before the switch, so it counts every detail, including
                // skipped types, and ends equal to Details.size().
                counter++;
                // All four payment types use the finalize record, PLU lines use the item record,
                // and any other type adds no bytes.
                switch (Dtl.DtlType) {
                    case DTLTYPE.CASH_TYPE:
                    case DTLTYPE.CHEQUE_TYPE:
                    case DTLTYPE.CREDIT_TYPE:
                    case DTLTYPE.CARD_TYPE:
                        UKServerPacket.IdcDataFinalize IDCFin = new UKServerPacket.IdcDataFinalize();
                        bis.write(IDCFin.GetItemData(Dtl));
                        bis.write(EndOfFinPacket);
                        break;
                    case DTLTYPE.PLU_TYPE:
                        UKServerPacket.IdcDataItem IDCItem = new UKServerPacket.IdcDataItem();
                        bis.write(IDCItem.GetItemData(Dtl));
                        bis.write(EndOfPacket);
                        break;
                    default:
                        break;  //Nicht implementiert
                }
            }
            UKServerPacket.IdcDataEnd IDCEnd = new UKServerPacket.IdcDataEnd();
            bis.write(IDCEnd.GetEndData(counter));

            // Only the first byte holds the ECR number, cut to its low 8 bits, and the second byte
            // stays zero.
            HeadData.ECR_ID[0] = (byte) MainActivity.SysPGMData.EcrNumber.GetInt();
            HeadData.FrameSize[0] = 65;

            // FrameSize and len are fixed values and do not depend on how many bytes bis holds.
            HeadData.len[0] =  63;
            HeadData.cmd = 14;
            HeadData.sts = 0;
            HeadData.txt= 1;

            All.write(HeadData.toByteArray());
            All.write(bis.toByteArray());

        } catch (IOException e) {
            e.printStackTrace();
        }

        Message ReqMsg = new Message();
        ReqMsg.what = 14;
        // arg1 carries the ECR number minus one, so ECR 1 is sent as 0; what matches cmd 14.
        ReqMsg.arg1 = MainActivity.SysPGMData.EcrNumber.GetInt()-1;
        ReqMsg.obj = All.toByteArray();
        LogCat.LogDebug("UKServerIDC "+bis.size()+" "+All.size());
        try {
            // Calling get() makes this method wait for the async task, and processFinish does
            // nothing with the reply.
            new UKServerClient(new UKServerClient.AsyncResponse() {
                @Override
                public void processFinish(Message Obj) throws UnsupportedEncodingException {
                    return;
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ReqMsg).get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * The nine-byte frame prefix is two bytes each of ECR id, frame size and length, then one byte
     * each of command, status and text flag.
     */
    public static class IDCRequest
    {
        byte[] ECR_ID = new byte[2];            // Krz des anfordernden ECR
        byte[] FrameSize = new byte[2];         // always 0x41 == 65
        byte[] len = new byte[2];
        byte   cmd = 0;                         // 14, 0x0e
        byte   sts = 0;
        byte   txt = 0;

        public byte[] toByteArray() {
            byte[] Buffer = new byte[9];
            ByteBuffer buff = ByteBuffer.wrap(Buffer);
            // The put order fixes the byte layout, and the three arrays must stay two bytes each
            // to fill the nine-byte buffer exactly.
            buff.put(ECR_ID);
            buff.put(FrameSize);
            buff.put(len);
            buff.put(cmd);
            buff.put(sts);
            buff.put(txt);
            return buff.array();
        }
    }
}
