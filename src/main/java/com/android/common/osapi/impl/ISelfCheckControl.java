package com.android.common.osapi.impl;

import com.android.common.osapi.selfcheck.impl.ExaminationResult;

/*
 * about selfcheck info control interface
 */

public interface ISelfCheckControl {

    /*
      是否开启开机自检 启用1 ,  禁用   0
     */
    public int  setBootSelfCheckEnable(int enable);

    /*
      获取开机自检启动状态  启用并启动没系统完毕    1 ,     禁用 未启动0
     */
    public int  getBootSelfCheckEnable();

    /*
      设置设备自检自检时间 单位（s）
     */
    public int  setHardwareCheckPollingTime(int time);

    /*
      获取设备自检自检时间  单位（s）
     */
    public int getHardwareCheckPollingTime();

    /*
     获取电池状态、SIM卡状态、摄像头状态、USB状态、语音状态、触摸屏状态
     */
    public ExaminationResult getHardwareStatus(String type);

    /*
     获取全部硬件状态
     */
    public ExaminationResult[] getAllHardwareStatus();

}
