/*
 * Carries the Wi-Fi network settings handed to ISystemControl.setWifiConfiguration. SSID and
 * encryption type are final and set only by a constructor, while the password and IP fields stay
 * mutable through setters. The three-argument constructor leaves the IP assignment and address
 * fields null. The eight-argument one sets them all without validation.
 */
package com.android.common.osapi.entity;

import java.io.Serializable;

/**
 要保存的 wifi 信息
 **/

public final class OsWifiConfiguration implements Serializable {

    /**
     * Changing this value makes previously serialized instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private final String ssid; // 网络名称(SSID）

    private final EncryptionType encryptionType; //网络加密类型
    private String password;

    /**
     * Null means no assignment was chosen, which is distinct from DHCP; the short constructor
     * leaves it null.
     */
    private IpAssignment ipAssignment = null; //IP分配方式
    private String ipaddress = null; //IP地址
    private String netmask = null; //子网掩码
    private String dns = null; //DNS
    private String gateway = null; //网关

    public enum IpAssignment {
        DHCP, STATIC
    }

    public enum EncryptionType {
        WEP, WPA, NO_PASSWORD
    }

    public OsWifiConfiguration(String ssid, EncryptionType encryptionType, String password) {
        this.ssid = ssid;
        this.encryptionType = encryptionType;
        this.password = password;
    }

    /**
     * Addresses are stored as raw strings and never parsed, so their format is not checked here.
     */
    public OsWifiConfiguration(String ssid, EncryptionType encryptionType, String password, IpAssignment ipAssignment, String ipaddress, String netmask, String dns, String gateway) {
        this.ssid = ssid;
        this.encryptionType = encryptionType;
        this.password = password;
        this.ipAssignment = ipAssignment;
        this.ipaddress = ipaddress;
        this.netmask = netmask;
        this.dns = dns;
        this.gateway = gateway;
    }

    public String getSsid() {
        return ssid;
    }

    public EncryptionType getEncryptionType() {
        return encryptionType;
    }

    public String getPassword() {
        return password;
    }

    /**
     * The password can be replaced after construction, unlike ssid and encryptionType.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public IpAssignment getIpAssignment() {
        return ipAssignment;
    }

    public void setIpAssignment(IpAssignment ipAssignment) {
        this.ipAssignment = ipAssignment;
    }

    public String getIpaddress() {
        return ipaddress;
    }

    public void setIpaddress(String ipaddress) {
        this.ipaddress = ipaddress;
    }

    public String getNetmask() {
        return netmask;
    }

    public void setNetmask(String netmask) {
        this.netmask = netmask;
    }

    public String getDns() {
        return dns;
    }

    public void setDns(String dns) {
        this.dns = dns;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    @Override
    public String toString() {
        // Null fields print as the text null. For example, the short constructor gives
        // ipAssignment=null, ipaddress='null'.
        return "OsWifiConfiguration{" +
                "ssid='" + ssid + '\'' +
                ", encryptionType=" + encryptionType +
                ", password='" + password + '\'' +
                ", ipAssignment=" + ipAssignment +
                ", ipaddress='" + ipaddress + '\'' +
                ", netmask='" + netmask + '\'' +
                ", dns='" + dns + '\'' +
                ", gateway='" + gateway + '\'' +
                '}';
    }
}
