package com.android.common.osapi.impl;

import com.android.common.osapi.entity.OsApnConfiguration;
import com.android.common.osapi.entity.OsEthernetConfiguration;
import com.android.common.osapi.entity.OsWifiConfiguration;

/*
 * 描述：系统控制类
 */
public interface ISystemControl {

    /**
     * 打开关闭系统WIFI的开关
     *
     * @param able 参考 AbleType
     */
    public int setWifiEnable(int able);

    /**
     * 获取系统WIFI的开关的状态
     *
     * @return 1:打开状态，0:关闭状态
     */
    public int getWifiEnable();

    /**
     * 配置WiFi
     *
     * @param wifiConfiguration 配置对象
     * @return
     */
    public int setWifiConfiguration(OsWifiConfiguration wifiConfiguration);

    /**
     * 设置蓝牙的开关
     *
     * @param able 参考 AbleType
     * @return
     */
    public int setBluetoothEnable(int able);

    /**
     * 获取系统BT的开关的状态
     *
     * @return 1:打开状态，0:关闭状态
     */
    public int getBluetoothEnable();

    /**
     * 设置移动网络的开关
     *
     * @param able 参考 AbleType
     * @return
     */
    public int setMobileDataEnable(int able);

    /**
     * 获取移动网络的开关的状态
     *
     * @return 1:打开状态，0:关闭状态
     */
    public int getMobileDataEnable();

    /**
     * 设置飞行模式的开关
     *
     * @param able 参考 AbleType
     * @return
     */
    public int setAirplaneModeEnable(int able);

    /**
     * 获取飞行模式的开关的状态
     *
     * @return 1:打开状态，0:关闭状态
     */
    public int getAirplaneModeEnable();

    /**
     * 设置有线以太网的开关
     *
     * @param able 参考 AbleType
     * @return
     */
    public int setEthernetEnable(int able);

    /**
     * 获取有线以太网的开关的状态
     *
     * @return 1:打开状态，0:关闭状态
     */
    public int getEthernetEnable();

    /**
     * 设置定位的开关
     *
     * @param able 参考 AbleType
     * @return
     */
    public int setLocationEnable(int able);

    /**
     * 获取定位的开关的状态
     *
     * @return 1:打开状态，0:关闭状态
     */
    public int getLocationEnable();

    /**
     * 设置锁屏的开关
     *
     * @param able 参考 AbleType
     * @return
     */
    public int setLockScreenEnable(int able);

    /**
     * 获取锁屏的开关的状态
     *
     * @return 1:打开状态，0:关闭状态
     */
    public int getLockScreenEnable();

    /**
     * 设置 NFC 的开关
     *
     * @param able 参考 AbleType
     * @return
     */
    public int setNfcEnable(int able);

    /**
     * 获取 NFC 的开关的状态
     *
     * @return 1:打开状态，0:关闭状态
     */
    public int getNfcEnable();

    /**
     * 设置物理按键的开关的状态
     *
     * @param key 参考KeyType
     * @param able 参考 AbleType
     * @return
     */
    public int setKeyEnable(String key, int able);


    /**
     * 获取物理按键的开关的状态
     *
     * @param key 参考KeyType
     * @return
     */
    public int getKeyEnable(String key);

    /**
     * 关机
     */
    public int shutdown();

    /**
     *  开机
     */
    public int wakeup();

    /**
     * 重启
     */
    public int reboot();

    /**
     * 休眠
     */
    public int sleep();

    /**
     * 擦除数据(相当于恢复出厂设置，清除所有数据)
     */
    public int wipeData();
    /**
     * 截图
     * system/xxx/abc.jpg
     */
    public int doScreenCapture(int delay,String path);
    /**
     * 获取自动设置时间开关的状态
     *
     * @return 1:打开状态，0:关闭状态
     */
    public int getAutoTimeEnable();

    /**
     * 设置自动设置时间的开关
     *
     * @param able 参考 AbleType
     * @return
     */
    public int setAutoTimeEnable(int able);

    /**
     * 将系统时间设置为指定的时间戳
     *
     * @param timestamp 你传进来的时间戳，例如：1731486000
     */
    public int setTime(long timestamp);

    /**
     * 获取系统启动到现在多久（单位毫秒），例如： 直接返回的就是 1731486000 毫秒
     *
     * @return
     */
    public String getUpTime();

    /**
     * 获取当前时区
     *
     * @return
     */
    public String getTimeZoneConfiguration();

    /**
     * 获取自动设置时区开关的状态
     *
     * @return 1:打开状态，0:关闭状态
     */
    public int getAutoTimeZoneEnable();

    /**
     * 设置自动设置时区的开关
     *
     * @param able 参考 AbleType
     * @return
     */
    public int setAutoTimeZoneEnable(int able);

    /**
     * 设置当前时区
     *
     * @param timeZone 例如：GMT+8:00
     * @return
     */
    public int setTimeZoneConfiguration(String timeZone);

    /**
     * 获取当前系统语言
     *
     * @return
     */
    public String getLanguageConfiguration();

    /**
     * 设置当前系统语言
     *
     * @param language 例如：zh_CN
     * @return
     */
    public int setLanguageConfiguration(String language);

    /**
     * 设置 媒体 音量
     *
     * @param streamType 参考StreamType
     * @param volume     音量
     * @return
     */
    public int setSystemStreamVolumeConfigure(int streamType, int volume);

    /**
     * 获取通话、系统、媒体、铃声的音量
     *
     * @param streamType 参考StreamType
     * @return
     */
    public int getSystemStreamVolumeConfigure(int streamType);

    /**
     * 获取系统亮屏时间
     *
     * @return 单位毫秒久无操作，亮屏时间到、进入休眠状态
     */
    public long getScreenOffTimeoutConfiguration();

    /**
     * 设置系统亮屏时间
     *
     * @param timeout 参考 ScreenOffTimeout
     * @return
     */
    public int setScreenOffTimeoutConfiguration(long timeout);

    /**
     * 设置热点是否打开
     *
     * @param able 参考 AbleType
     * @return
     */
    public int setWifiApEnable(int able);

    /**
     * 获取当前热点的开关的状态
     *
     * @return 1:打开状态，0:关闭状态
     */
    public int getWifiApEnable();

    /**
     * 设置热点名称和密码
     *
     * @param ssid
     * @param pwd
     */
    public int setWifiApConfiguration(String ssid,String pwd);

    /**
     * 启动 adb 模式
     * 启动adb后  后面使用需要重启
     */
    public int setAdbModeEnable(int able);

    /**
     * 获取当前adb状态
     *
     * @return 1:打开状态，0:关闭状态
     */
    public int getAdbModeEnable();

    /**
     * 设置生产厂商名称
     *
     * @param name
     */
    public int setManufacturerConfiguration(String name);

    /**
     * 获取生产厂商名称
     */
    public String getManufacturerConfiguration();

    /**
     * 设置外部型号
     *
     * @param name
     */
    public int setExternalModelConfiguration(String name);

    /**
     * 获取外部型号
     */
    public String getExternalModelConfiguration();

    /**
     *  允许或禁止 root 权限
     */
    public int setAppRootEnable(int able);

    /**
     *  获取 root 权限允许或禁止状态
     */
    public int getAppRootEnable();

    /**
     *  允许或禁止录屏
     */
    public int setScreenRecordEnable(int able);

    /**
     *  获取录屏允许或禁止状态
     */
    public int getScreenRecordEnable();

    /**
     * systemtools方法
     *
     * type    system global  secure
     * key
     * value
     */
    public int setSettings(String type, String key,String value);

     /**
     * systemtools方法
     * type    system global  secure
     * key
     */
    public String getSettings(String type, String key);

    /**
     * 配置以太网
     */
    public int setEthernetConfiguration(OsEthernetConfiguration configuration);

    /**
     * 配置apn
     *
     * @param configuration 配置对象
     * @return
     */
    public int setApnConfiguration(OsApnConfiguration configuration);
}
