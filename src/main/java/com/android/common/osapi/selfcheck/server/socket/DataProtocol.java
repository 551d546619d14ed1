/*
 * Wire constants and message holders for a local-socket exchange. A request header holds a
 * two-byte flag, a data length and a one-byte API id, and a response header holds a flag, a result
 * and a data length; each message also carries a data payload. ProtocolRequest is fixed at
 * construction, while ProtocolRespond is mutable so it can be filled field by field.
 */
package com.android.common.osapi.selfcheck.server.socket;

public interface DataProtocol {

    class Constants {
        public static final String LOCAL_SOCKET_ADDRESS = "os_api_self_check_local_socket";
        public static final int LOCAL_SOCKET_SO_TIMEOUT = 30000;
        /**
         * 7 bytes: 2 flag + 4 data length + 1 API id; the respond header is 2 flag + 4 result + 4
         * data length = 10 bytes.
         */
        public static final int REQUEST_HEAD_LEN = 2/*FLAG*/ + 4/*数据长度*/ + 1/*apiId*/;
        public static final int RESPOND_HEAD_LEN = 2/*FLAG*/ + 4/*返回值*/ + 4/*数据长度*/;

    }

    /**
     * API ids 1 to 6 all fit in the single byte that ProtocolRequest keeps as apiId.
     */
    class Api {

        // 一次性返回所有硬件状态。
        public final static int API_GET_ALL_HARDWARE_STATUS = 1;

        // 获取指定硬件状态。
        public final static int API_GET_SPECIAL_HARDWARE_STATUS = 2;

        // 设置硬件自检间隔时间。
        public final static int API_SET_HARDWARE_CHECK_POLLING_TIME = 3;

        // 获取硬件自检间隔时间。
        public final static int API_GET_HARDWARE_CHECK_POLLING_TIME = 4;

        // 设置开机自检开关。
        public final static int API_SET_BOOT_CHECK_ENABLE = 5;

        // 获取开机自检开关。
        public final static int API_GET_BOOT_CHECK_ENABLE = 6;
    }

    class ProtocolRespond {
        /**
         * Holds the request flag's two bytes in reverse order.
         */
        public final static byte[] FLAG = new byte[]{(byte) 0xBF, (byte) 0xFB};

        /**
         * A response built with the no-argument constructor reports result -8, length 0 and null
         * data until the setters change them.
         */
        private int result = -8;
        private int dataLen = 0;
        private byte[] data = null;

        public ProtocolRespond() {

        }

        public ProtocolRespond(int result, int dataLen, byte[] data) {
            this.result = result;
            this.dataLen = dataLen;
            this.data = data;
        }

        public int getResult() {
            return result;
        }

        public void setResult(int result) {
            this.result = result;
        }

        public int getDataLen() {
            return dataLen;
        }

        public void setDataLen(int dataLen) {
            this.dataLen = dataLen;
        }

        public byte[] getData() {
            return data;
        }

        public void setData(byte[] data) {
            this.data = data;
        }
    }

    class ProtocolRequest {
        public final static byte[] FLAG = new byte[]{(byte) 0xFB, (byte) 0xBF};

        private final byte apiId;
        private final int dataLen;
        private final byte[] data;

        /**
         * dataLen is stored as given and is not checked against data.length.
         */
        public ProtocolRequest(byte apiId, int dataLen, byte[] data) {
            this.apiId = apiId;
            this.dataLen = dataLen;
            this.data = data;
        }

        public byte getApiId() {
            return apiId;
        }

        public int getDataLen() {
            return dataLen;
        }

        public byte[] getData() {
            return data;
        }
    }
}
