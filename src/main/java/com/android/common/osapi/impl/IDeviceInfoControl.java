package com.android.common.osapi.impl;

/*
 * some device info control interface
 */

public interface IDeviceInfoControl {

    /**
     * 获取当前设备的 SN 序列号
     *
     * @return
     */
    public String getSerialNumber();

    /**
     * 获取当前设备的 ProductModel，如 MINI1S-00
     *
     * @return
     */
    public String getProductModel();
    /**
     * 获取当前设备的 DeviceModel，如 M172E
     *
     * @return
     */
    public String getDeviceModel();

    /**
     * 获取当前设备的 bootloader
     *
     * @return
     */
    public String getBootloader();

    /**
     * 获取当前手机的 IMEI 号
     *
     * @param slotId 卡槽ID ,0 或者 1
     * @return
     */
    public String getIMEI(int slotId);

    /**
     * get current sim part number
     *
     * @return
     */
    public String getPartNumber();

    /**
     * get current sim rsrp signal
     *
     * @return
     */
    public int getSimRSRP(int slotId) ;

    /**
     * get current sim rssi signal
     *
     * @return
     */
    public int getSimRSSINR(int slotId) ;

    /**
     * get current sim cell location info
     *
     * @return
     */
    public String getSimCellLocationInfo();

    /**
     * get current phone security os version
     *
     * @return
     */
    public String getSecurityOS();

    /**
     * 获取当前手机的 IMSI 号
     *
     * @param slotId 卡槽ID ,0 或者 1
     * @return
     */
    public String getIMSI(int slotId);


    /**
     * 获取当前手机的 MEID 号
     *
     * @param slotId 卡槽ID ,0 或者 1
     * @return
     */
    public String getMEID(int slotId);

    /**
     * 获取当前手机的信号 strength
     *
     *  return如  8
     * @return
     */
    public int getSimSignalStrength(int slotId);

    /**
     * 获取当前手机的 PCI 号
     *
     * @return
     */
    public String getSimPCI();

    /**
     * 获取当前设备的 wifi mac
     */
    public String getWifiMac();

    /**
     * 获取当前设备的 蓝牙 mac
     */
    public String getBluetoothMac();

    /**
     * 获取当前设备的 以太网 mac
     */
    public String getEthernetMac();

    /**
     * 获取当前设备的 信号覆盖级别
     * return如  4
     */
    public int getSimSignalCoverageLevel();

    /**
     * 获取当前设备的 usb 设备列表
     * return如 【"U1","U2"】
     */
    public String getUsbDevices();

    /**
     * 获取设备屏幕的分辨率
     *
     * @return 分辨率
     */
    public String getScreenInfo(int dpi);

    /**
     * 获取设备系统版本
     *
     * @return 版本
     */
    public String getBuildNumber();

    /**
     * Baseband (modem firmware) version, as TelpoDeviceInfoControl returns it.
     */
    public String getBaseband();

    /**
     * 获取当前设备的 cpu 温度
     * rerurn如 45.6
     * @return
     */
    public float getCpuTemperature();

    /**
     * 获取当前设备的 cpu 使用率
     *
     * @return
     */
    public float getTotalCpuUsage();

    /**
     * 获取当前设备的 内存占用量
     *
     * @return
     */
    public float getMemoryUsage();

    /**
     * 获取当前设备所耗电池电压，单位：mV
     */
    public int getBatteryVoltage();

    /**
     * 获取当前设备的 内存大小
     *
     * @return
     */
    public long getMemorySize();

    /**
     * 获取当前 存储使用率
     *
     * @return
     */
    public float getStorageUsage();

    /**
     * 获取当前存储大小总大小
     *
     * @return
     */
    public long getStorageSize();

    /**
     * 获取当前设备的 当前网络类型
     */
    public String getCurrentNetWorkType();

    /**
     * 获取当前手机的电池状态
     */
    public int getBatteryStatus();

    /**
     * 获取当前手机电池电量
     */
    public int getBatteryLevel();

    /**
     * 获取主板型号
     * */
    public String getHardwareVersion();

    /**
     * 安全BOOT 验证值
     * */
    public String getBootWizard();

    /**
     * 安卓硬件特征值
     * */
    public String getHardwareFeatures();

}
