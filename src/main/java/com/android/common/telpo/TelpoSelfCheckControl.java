/*
 * Implements the self-check interface by sending numbered commands through
 * LocalSocketClient.transmit and decoding each ProtocolRespond. Each call passes a command byte, a
 * payload length and an optional payload. Status lookups rebuild ExaminationResult objects from
 * the reply bytes through a Parcel. The polling-time and boot-check calls send or read one
 * little-endian int. The instance keeps no state, so the calls need no particular order.
 */
package com.android.common.telpo;

import android.os.Parcel;
import android.text.TextUtils;

import com.android.common.osapi.impl.ISelfCheckControl;
import com.android.common.osapi.selfcheck.impl.ExaminationResult;
import com.android.common.osapi.selfcheck.server.socket.DataProtocol.ProtocolRespond;
import com.android.common.telpo.utils.Util;

import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class TelpoSelfCheckControl implements ISelfCheckControl {

    private static final String TAG = "TelpoSelfCheckControl";

    /**
     * The JVM initializes this holder only on the first getInstance call, so the single instance
     * is created lazily and shared by all callers without locking.
     */
    private static final class ControlHolder {
        private static final TelpoSelfCheckControl INSTANCE = new TelpoSelfCheckControl();
    }

    private TelpoSelfCheckControl() {}

    public static TelpoSelfCheckControl getInstance() {
        return TelpoSelfCheckControl.ControlHolder.INSTANCE;
    }

    @Override
    public ExaminationResult[] getAllHardwareStatus() {
        ProtocolRespond respond = LocalSocketClient.transmit(
                (byte) 1, 0, null);
        // A missing, failed or empty reply yields an empty array rather than null, so callers can
        // iterate the result directly.
        if (respond == null || respond.getResult() != 0 || respond.getData() == null) {
            return new ExaminationResult[0];
        }

        Parcel p = Util.getParcelableFromByteArray(respond.getData(), 0, respond.getDataLen());
        // createTypedArray reads an element count and then each entry, so the reply bytes must
        // follow the Parcel.writeTypedArray layout for ExaminationResult.
        return p.createTypedArray(ExaminationResult.CREATOR);
    }

    @Override
    public ExaminationResult getHardwareStatus(String checkitem) {
        ProtocolRespond respond;
        // A null or empty item sends command 2 with no payload. Otherwise the declared length
        // counts UTF-8 bytes, not characters, so "é" is sent with length 2.
        if (TextUtils.isEmpty(checkitem)) {
            respond = LocalSocketClient.transmit((byte) 2,
                    0, null);
        } else {
            byte[] data = checkitem.getBytes(StandardCharsets.UTF_8);
            respond = LocalSocketClient.transmit((byte) 2,
                    data.length, data);
        }
        if (respond == null || respond.getResult() != 0 || respond.getData() == null) {
            // Failure here returns null, not an empty array as in getAllHardwareStatus, so callers
            // must null-check.
            return null;
        }

        Parcel p = Util.getParcelableFromByteArray(respond.getData(), 0, respond.getDataLen());
        return ExaminationResult.CREATOR.createFromParcel(p);
    }

    @Override
    public int setHardwareCheckPollingTime(int time) {
        // The declared length is fixed at 4, the size of an int; in little-endian order 300 is
        // sent as bytes 2C 01 00 00.
        byte[] data = Util.intToByteArray(time, ByteOrder.LITTLE_ENDIAN);
        ProtocolRespond respond = LocalSocketClient.transmit(
                (byte) 3, 4, data);
        if (respond == null) {
            return -8;
        }

        return respond.getResult();
    }

    @Override
    public int getHardwareCheckPollingTime() {
        ProtocolRespond respond = LocalSocketClient.transmit(
                (byte) 4, 0, null);
        if (respond == null) {
            return -8;
        }

        if (respond.getResult() != 0) {
            return respond.getResult();
        }

        // Requiring dataLen >= 4 and an array at least dataLen long guarantees four readable bytes
        // at offset 0. A reply with dataLen 2 returns -8 instead of being read.
        if (respond.getDataLen() < 4 || respond.getData() == null
                || respond.getData().length < respond.getDataLen()) {
            return -8;
        }

        return Util.byteArrayToIntWithOffset(respond.getData(), 0, ByteOrder.LITTLE_ENDIAN);
    }

    @Override
    public int setBootSelfCheckEnable(int enable) {
        byte[] data = Util.intToByteArray(enable, ByteOrder.LITTLE_ENDIAN);
        ProtocolRespond respond = LocalSocketClient.transmit(
                (byte) 5, 4, data);
        if (respond == null) {
            return -8;
        }

        return respond.getResult();
    }

    @Override
    public int getBootSelfCheckEnable() {
        ProtocolRespond respond = LocalSocketClient.transmit(
                (byte) 6, 0, null);
        if (respond == null) {
            return -8;
        }

        if (respond.getResult() != 0) {
            return respond.getResult();
        }

        if (respond.getDataLen() < 4 || respond.getData() == null
                || respond.getData().length < respond.getDataLen()) {
            return -8;
        }

        return Util.byteArrayToIntWithOffset(respond.getData(), 0, ByteOrder.LITTLE_ENDIAN);
    }
}
