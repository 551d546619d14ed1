package com.android.common.osapi.impl;

import android.content.ComponentName;

import com.android.common.osapi.entity.OsPackageInstallerResult;

/*
 * 描述：软件控制类
 */
public interface IApplicationControl {
    /**
     * 设置设备所有者
     *
     * @param componentName 组件名
     */
    public int setDeviceOwner(ComponentName componentName);

    /**
     * 静默安装一个包
     *
     * @param path 包绝对路径
     */
    public OsPackageInstallerResult installApk(String path);

    /**
     * 静默卸载一个包
     *
     * @param pkgName 包名
     */
    public OsPackageInstallerResult unInstallApp(String pkgName);

    /**
     * get package name info
     *
     */
    public String getLauncher();

    /**
     * set package name info
     *
     */
    public int setLauncher(String PkgName);

    /**
     * 设置filesystem权限
     * 1   拥有执行apk之外权限 需要提权
     * 0   拥有执行的只能执行apk权限
     */
    public int setAppUpperPermission(int mode, String path,int permission);

    /**
     * control app auto run
     * 1   run
     * 0   disable
     */
    public int setAppEnable(String packageName, int enabled);

    /**
     * get control app auto run state
     * return 1 auto run
     * return 0 disable
     */
    public int getAppEnable(String packageName);

    /**
     * controlled package name info
     *
     */
    public int setSystemAppDisable(String PkgName);

    /**
     * get controlled package name info
     *
     */
    public String getSystemAppDisable();

	/**
     * install whitelist package name info
     *
     */
    public int setAppInstallWhiteList(String PkgName);

    /**
     * get install whitelist package name info
     *
     */
    public String getAppInstallWhiteList();

    /**
     * install blacklist package name info
     *
     */
    public int setAppInstallBlackList(String PkgName);

    /**
     * get install blacklist package name info
     *
     */
    public String getAppInstallBlackList();

    /**
     * not allow uninstall pkg
     *
     */
    public int setAppUninstallable(String PkgName);

    /**
     * get not allow uninstall pkg list
     *
     */
    public String getAppUninstallable();
    /**
     * 启动app保活
     */
    public int startAppKeepAlive(ComponentName componentName);

    /**
     * 停止app保活
     */
    public int stopAppKeepAlive();
    /**
     * set kiosk
     *
     */
    public int setKioskEnable(String packagePath,int mode);

    /**
     * get set kiosk running state
     *
     */
    public int getKioskEnable(String packagePath);

    /**
     * set google service
     * 1   enable
     * 0   diable
     */
    public int setGoogleServiceEnable(int enabled);

    /**
     * get google service running state
     * 1   enabled
     * 0   diabled
     * -1  not found
     */
    public int getGoogleServiceEnable();
    /**
     * set device device administrators
     * 0 禁用设备管理员器
     */
    public int setDeviceAdminEnable(ComponentName componentName,int enable);

    /**
     * get device device administrators is enable
     * 1设备管理器是开启的
     * 0设备管理器是禁用的
     */
    public int getDeviceAdminEnable(ComponentName componentName);
}
