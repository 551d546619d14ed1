package com.android.common.osapi.impl;

/*
 * some misc control interface
 */

public interface IMiscControl {

    /**
     * 重置屏幕密码
     */
    public int clearLockScreenPassword();

    /**
     * 设置锁屏密码
     *
     * @param password
     * @return
     */
    public int setLockScreenPassword(String password);

    /**
     * 设置锁屏PIN
     *
     * @param pin
     * @return
     */
    public int setLockScreenPin(String pin);

    /**
     * 设置开机启动应用
     *
     * @param packageName
     * @return
     */
    public int setStartupApp(String packageName);

    /**
     * 复制app文件到指定目录下
     *
     * @param packageName
     * @param destDir
     * @return
     */
    public int copyFile(String packageName, String destDir);

    /**
     * get Attestation Key
     *
     * @return
     */
     public String getAttestationKey();

    /**
     * 自定义写入key到master key文件存储中
     *
     * @param sKey
     * @return
     */
    public int setAttestationKey(String sKey);

    /**
     * This takes no arguments and returns an int code, like the other methods here. The interface
     * fixes no meaning for the value, so callers must follow the implementation.
     */
    public int dataTransmissionCheck();

    /**
     * 运行 logcat 命令获取日志文件
     *
     * @param duration 间隔，单位：秒
     * @return
     */
    public String startLogCollect(int duration);

    /**
     停止收集日志  如果在运行中需要调用此方法
     **/
    public int stopLogCollect();

}
