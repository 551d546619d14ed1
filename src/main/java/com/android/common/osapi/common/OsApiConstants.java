/*
 * Collects the fixed values that callers pass to the control interfaces or read back from them:
 * key names, on/off flags, app-op codes, screen-off timeouts in milliseconds, battery and traffic
 * types, settings namespaces and audio stream types. Classes nested in an interface are implicitly
 * public and static. They are reached as OsApiConstants.KeyType.KEY_TYPE_HOME with no instance.
 */
package com.android.common.osapi.common;

/**
 * 描述：公共常量
 **/

public interface  OsApiConstants {

    /**
     * 系统按键
     */
    final class KeyType {
        /**
         * Key identifiers are compared as strings, so setKeyEnable and getKeyEnable need these
         * exact values.
         */
        public static final String KEY_TYPE_HOME = "key_type_home"; //HOME按键
        public static final String KEY_TYPE_BACK = "key_type_back"; //BACK按键
        public static final String KEY_TYPE_MENU = "key_type_menu"; //MENU按键
        public static final String KEY_TYPE_RECENT = "key_type_recent"; //RECENT按键
        public static final String KEY_TYPE_POWER = "key_type_power"; //POWER按键
        public static final String KEY_TYPE_VOLUME_UP = "key_type_volume_up"; //VOLUME_UP按键
        public static final String KEY_TYPE_VOLUME_DOWN = "key_type_volume_down"; //VOLUME_DOWN按键
        public static final String KEY_TYPE_FUNCTION = "key_type_function";  //功能按键
    }

    /**
     * 功能开关
     */
    final class AbleType {
        /**
         * These are the same 0 and 1 that the ISystemControl getters document as their off and on
         * results.
         */
        public static final int ABLE_TYPE_DISABLE = 0; //禁用/关闭
        public static final int ABLE_TYPE_ENABLE = 1; //启用/允许
    }

    /**
     * 权限变更
     */
    final class AppOpPermissions {
        public static final int OP_SYSTEM_ALERT_WINDOW = 24; //系统显示窗口，比如浮窗
        public static final int OP_REQUEST_INSTALL_PACKAGES = 66; //安装应用权限
        public static final int OP_WRITE_SETTINGS = 23; //修改设置
    }

    /**
     * 亮屏时间单位常量
     */
    final class ScreenOffTimeout {
        /**
         * Products are computed in int and widened to long. The largest, 30 minutes, is 1000 * 60
         * * 30 = 1,800,000.
         */
        public static final long TIMEOUT_15_SECONDS = 1000 * 15; //15秒
        public static final long TIMEOUT_30_SECONDS = 1000 * 30; //30秒
        public static final long TIMEOUT_1_MINUTE = 1000 * 60; //1分钟
        public static final long TIMEOUT_2_MINUTES = 1000 * 60 * 2; //2分钟
        public static final long TIMEOUT_5_MINUTES = 1000 * 60 * 5; //5分钟
        public static final long TIMEOUT_10_MINUTES = 1000 * 60 * 10; //10分钟
        public static final long TIMEOUT_30_MINUTES = 1000 * 60 * 30;//30分钟
        /**
         * Integer.MAX_VALUE is 2,147,483,647 ms, about 24.8 days, so "never" is a large finite
         * timeout, not a special flag.
         */
        public static final long TIMEOUT_NEVER = Integer.MAX_VALUE; //不休眠
    }

    /**
     * 电池状态
     *  0 正在放电
     *  1 正在充电
     */
    final class BatteryStatus {
        public static final int BATTERY_STATUS_DISCHARGING = 0;
        public static final int BATTERY_STATUS_CHARGING = 1;
    }

    /**
     * 数据流量类型
     */
    final class DataTrafficType {
        public static final int DATA_TRAFFIC_TYPE_MOBILE = 0; //移动网络流量
        public static final int DATA_TRAFFIC_TYPE_WIFI = 1; //WiFi 网络流量
    }

    /**
     * 设置类型
     */
    final class SettingsType {
        public static final String SETTINGS_TYPE_SYSTEM = "settings_type_system";
        public static final String SETTINGS_TYPE_SECURE = "settings_type_secure";
        public static final String SETTINGS_TYPE_GLOBAL = "settings_type_global";
    }

    /**
     * 音量类型
     */
    final class StreamType {
        /**
         * The values skip 2, so check input against these constants rather than against a 0-4
         * range.
         */
        public static final int STREAM_TYPE_VOICE_CALL = 0; //通话
        public static final int STREAM_TYPE_SYSTEM = 1; //系统
        public static final int STREAM_TYPE_MUSIC = 3; //媒体
        public static final int STREAM_TYPE_ALARM = 4; //闹钟
    }
}
