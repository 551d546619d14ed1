/*
 * Network policy and traffic queries run through a lazily created singleton backed by the osapi
 * native library. IP address lists are serialized to a byte array and sent with its length, then
 * deserialized back into a List<String> on the way out. Per-app traffic arrives as a string that
 * Util.mapStringToMap turns into a map of Long values. Other rule and traffic calls pass their
 * arguments through unchanged.
 */
package com.android.common.telpo;

import com.android.common.osapi.impl.INetworkControl;
import com.android.common.telpo.utils.Util;

import java.util.List;
import java.util.Map;

public class TelpoNetworkControl implements INetworkControl {

    private static final String TAG = "TelpoNetworkControl";

    private TelpoNetworkControl() {
    }

    public static TelpoNetworkControl getInstance() {
        return ControlHolder.INSTANCE;
    }

    private static final class ControlHolder {
        private static final TelpoNetworkControl INSTANCE = new TelpoNetworkControl();
    }

    static {
        System.loadLibrary("osapi");
    }

    @Override
    public int setIpAddressBlackList(List<String> addressList) {
        byte[] data = Util.getDataArrayFromInstance(addressList);
        // A list that serializes to null or zero bytes is rejected with -2 before any native call,
        // and the whitelist setter applies the same rule.
        if (null == data || data.length == 0) {
            return -2;
        }
        return set_ip_address_blacklist(data, data.length);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<String> getIpAddressBlackList() {
        byte[] data = get_ip_address_blacklist();
        // Only the List type is checked at runtime; because of erasure, a non-String element fails
        // later, when it is read as a String.
        List<String> rest = (List<String>) Util.getInstanceFromByteArray(data);

        return rest;
    }

    @Override
    public int clearIpAddressBlackList () {
        return clear_ip_address_blacklist();
    }

    @Override
    public int setIpAddressWhiteList(List<String> addressList) {
        byte[] data = Util.getDataArrayFromInstance(addressList);
        if (null == data || data.length == 0) {
            return -2;
        }
        return set_ip_address_whitelist(data, data.length);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<String> getIpAddressWhiteList () {
        byte[] data = get_ip_address_whitelist();
        List<String> rest = (List<String>) Util.getInstanceFromByteArray(data);

        return rest;
    }

    @Override
    public int clearIpAddressWhiteList () {
        return clear_ip_address_whitelist();
    }

    @Override
    public long queryTotalDataTraffic(int netType, long beginTime, long endTime) {
        return query_total_data_traffic(netType, beginTime, endTime);
    }

    @Override
    public Map<String, Long> queryAllAppDataTraffic(int netType, long beginTime, long endTime) {
        String json = query_all_app_data_traffic(netType, beginTime, endTime);
        Map<String, Long> rest = Util.mapStringToMap(json, Long.class);

        return rest;
    }

    @Override
    public int addIpRule(String ipAddress, String netMask, String type) {
        // The address, mask and type strings are forwarded without parsing or validation in Java.
        return add_ip_rule(ipAddress, netMask, type);
    }

    @Override
    public int clearIpRule() {
        return clear_ip_rule();
    }

    private native int set_ip_address_blacklist (byte[] data, int len);
    private native byte[] get_ip_address_blacklist ();
    private native int clear_ip_address_blacklist ();
    private native int set_ip_address_whitelist (byte[] data, int len);
    private native byte[] get_ip_address_whitelist ();
    private native int clear_ip_address_whitelist ();
    private native long query_total_data_traffic(int networkTyp, long beginTime, long endTime);
    private native String query_all_app_data_traffic(int networkTyp, long beginTime, long endTime);
    private native int add_ip_rule(String ipaddr, String netmask, String type);
    private native int clear_ip_rule();
}
