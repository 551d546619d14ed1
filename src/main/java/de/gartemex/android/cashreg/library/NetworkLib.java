/*
 * Reports this device's addresses and the state of its WLAN. Address lookups walk
 * java.net.NetworkInterface in enumeration order and take the first match from an interface that
 * is up and not loopback, so the result depends on that order. WLAN lookups fetch WifiManager
 * through MainActivity's context on every call. They give "" or 0 when there is no context, no
 * manager or no connected network. GetCurrentWLan supplies the name used by the level, scan and
 * journal methods.
 */
package de.gartemex.android.cashreg.library;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.tools.LogCat;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Addresses of this device (from java.net.NetworkInterface) and the state of the current WLAN
 * (from WifiManager). Lookups that find nothing give "" or level 0.
 */
public class NetworkLib {

    /**
     * First IPv4 address of an active interface other than loopback, e.g. "192.0.2.17".
     */
    public String getLocalIpAddress(Context MyContext) {
        return GetAddress(false);
    }

    /**
     * First IPv6 address of an active interface other than loopback, without the scope suffix.
     */
    public String getLocalIpV6Address(Context MyContext) {
        return GetAddress(true);
    }

    public String getLocalMacAdress(Context MyContext) {
        return getLocalMacAdress();
    }

    /**
     * Hardware address of the first active interface that reports one, as "AA:BB:CC:DD:EE:FF".
     * Android 10 and later hide it from apps; then "" is returned.
     */
    public String getLocalMacAdress() {
        try {
            for (NetworkInterface Interface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Read before the checks, since the null and length tests need it.
                byte[] Mac = Interface.getHardwareAddress();
                // Only 6-byte addresses count; interfaces that report none or another length are
                // skipped.
                if (Interface.isLoopback() || !Interface.isUp() || Mac == null || Mac.length != 6)
                    continue;
                StringBuilder MacString = new StringBuilder();
                for (byte Part : Mac)
                    MacString.append(MacString.length() > 0 ? ":" : "").append(String.format("%02X", Part));
                return MacString.toString();
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Proposal for a new network printer: the local IPv4 network ("192.0.2.") for the user to
     * complete with the printer's host number; "" without a network.
     */
    public String getPrinterIpAddress() {
        String LocalIP = GetAddress(false);
        return LocalIP.isEmpty() ? "" : LocalIP.substring(0, LocalIP.lastIndexOf('.') + 1);
    }

    /**
     * SSID of the connected WLAN, "" without WLAN.
     */
    public String GetCurrentWLan() {
        WifiInfo Info = GetWifiInfo();
        // A network id of -1 means a WifiInfo exists but no network is connected.
        return (Info == null || Info.getNetworkId() == -1) ? "" : Info.getSSID();
    }

    /**
     * Signal of the connected WLAN from 0 to 100; 0 without WLAN.
     */
    public int GetCurrentWLanLevel() {
        WifiInfo Info = GetWifiInfo();
        if (Info == null || Info.getNetworkId() == -1)
            return 0;
        // With 101 levels, calculateSignalLevel maps the RSSI onto 0 to 100, which is then used as
        // a percentage.
        return WifiManager.calculateSignalLevel(Info.getRssi(), 101);
    }

    /**
     * Signal (0 to 100) of the current WLAN in the last scan results, written to the log; a new
     * scan is requested for the next call.
     */
    public int GetScanLevelOfWLan() {
        WifiManager Wifi = GetWifiManager();
        int Level = 0;
        if (Wifi == null)
            return Level;
        // getSSID() wraps a UTF-8 name in double quotes while ScanResult.SSID has none, so the
        // quotes are stripped before comparing.
        String SSID = GetCurrentWLan().replace("\"", "");
        // When several access points carry the same network name, the strongest one wins.
        for (ScanResult Result : Wifi.getScanResults()) {
            if (Result.SSID.equals(SSID))
                Level = Math.max(Level, WifiManager.calculateSignalLevel(Result.level, 101));
        }
        // Scan results arrive later, so each call reports the scan started by the call before.
        Wifi.startScan();
        LogCat.LogTime("WLAN scan " + SSID + " " + Level);
        return Level;
    }

    /**
     * Writes a journal line with the reason, the WLAN name and its level.
     */
    public void JMemWLanStatus(String Reason) {
        // Produces a line such as 'WLAN Error 3: "Shop" 72%'; the SSID keeps its quotes here.
        JMemo.getInstance().SaveJMemoTextData("WLAN " + Reason + ": " + GetCurrentWLan() + " " + GetCurrentWLanLevel() + "%");
    }

    public void JMemWLanStatus(int ErrNo) {
        JMemWLanStatus("Error " + ErrNo);
    }

    private String GetAddress(boolean IPv6) {
        try {
            for (NetworkInterface Interface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (Interface.isLoopback() || !Interface.isUp())
                    continue;
                for (InetAddress Address : Collections.list(Interface.getInetAddresses())) {
                    // The flag picks the address family. The first address of that family on the
                    // first active interface is returned.
                    if (IPv6 ? Address instanceof Inet6Address : Address instanceof Inet4Address) {
                        String Host = Address.getHostAddress();
                        // An IPv6 host string may end in a scope, which is cut off: fe80::1%wlan0
                        // gives fe80::1.
                        return Host.contains("%") ? Host.substring(0, Host.indexOf('%')) : Host;
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }

    private WifiManager GetWifiManager() {
        Context MyContext = MainActivity.getMainContext();
        // Null while MainActivity has no context; callers then return "" or 0.
        return MyContext == null ? null : (WifiManager) MyContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    private WifiInfo GetWifiInfo() {
        WifiManager Wifi = GetWifiManager();
        return Wifi == null ? null : Wifi.getConnectionInfo();
    }
}
